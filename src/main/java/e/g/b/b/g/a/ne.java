/*
 * Dialog button listener that reports a refusal to le.a with a fixed message, whichever button was
 * pressed.
 */
package e.g.b.b.g.a;

import android.content.DialogInterface;

public final class ne implements DialogInterface.OnClickListener {
    public final le a;

    public ne(le target) {
        this.a = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.a.a("Operation denied by user.");
    }
}
