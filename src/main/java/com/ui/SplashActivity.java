package com.ui;

import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;

/** The splash under the name the ad and alarm code (com.g, com.n, com.u) starts: the app's own splash. */
public class SplashActivity extends SplashIMoiveActivity {
}
