// Stand-in for Google Mobile Ads' InitializationStatus (obfuscated in the code as e.g.b.b.a.x.b_2):
// only a parameter type of com.belnebex.promovie.Callback.onResult.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
