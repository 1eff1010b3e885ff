/*
 * Binder-style interface whose single call starts an ad load from params and a wrapped object.
 */
package ads.async.futures;

import android.os.IInterface;

public interface AdRequestListener extends IInterface {
    void loadAd(AdLoadParams params, com.google.android.gms.dynamic.ObjectWrapper wrapper);
}
