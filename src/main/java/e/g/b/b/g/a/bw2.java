/*
 * Binder interface with a single no-argument call, o0.
 */
package e.g.b.b.g.a;

import android.os.IInterface;

public interface bw2 extends IInterface {
    void o0();
}
