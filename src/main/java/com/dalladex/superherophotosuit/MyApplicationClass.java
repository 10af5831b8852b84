/*
 * A single static field, null until some screen first starts a load; it then holds that ad whether
 * or not it has loaded, so callers check isLoaded.
 */
package com.dalladex.superherophotosuit;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The application. Holds the one interstitial that every screen shares: the first screen that
 * finds none starts its load, and whichever screen asks once it has loaded shows it.
 */
public class MyApplicationClass extends Application {
    public static InterstitialAd interstitialAd_admob;
}
