package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;

public interface nf extends IInterface {
    /**
     * Takes a wrapper and returns a raw IBinder to the caller.
     */
    IBinder q(e.g.b.b.e.a_2 wrapper);
}
