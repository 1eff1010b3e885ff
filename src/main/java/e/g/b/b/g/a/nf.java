/*
 * Binder interface that turns a wrapped object into an IBinder through q.
 */
package e.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;

public interface nf extends IInterface {
    IBinder q(com.google.android.gms.dynamic.IObjectWrapper wrapper);
}
