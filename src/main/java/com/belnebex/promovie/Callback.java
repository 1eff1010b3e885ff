/*
 * Holds an ads initialisation callback whose constructor and onResult do nothing.
 */
package com.belnebex.promovie;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class Callback {

    public Callback(AppleiMovieApp app) {
    }

    public void  onResult(InitializationStatus whether) {}
}
