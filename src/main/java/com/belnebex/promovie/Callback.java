package com.belnebex.promovie;

import e.g.b.b.a.x.b_2;

/**
 * The constructor ignores its argument, and onResult does nothing.
 */
public class Callback {

    public Callback(AppleiMovieApp app) {
    }

    public void  onResult(b_2 whether) {}
}
