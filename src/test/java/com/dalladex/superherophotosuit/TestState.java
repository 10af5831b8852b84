/*
 * Called at the start of every test, and after each test in SplashAndMainTest and StickerTextTest
 * too, so ad state and receivers never carry over between tests.
 */
package com.dalladex.superherophotosuit;

import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Clears what outlives one test in the sandbox (the shared ad, the fill, old receivers) and lets
 * saved pictures be registered.
 */
final class TestState {
    private TestState() {
    }

    static void reset() {
        MyApplicationClass.interstitialAd_admob = null;
        MobileAds.setTestFill(false, null);
        // Nulling the singleton by reflection drops receivers registered by earlier tests; the
        // next getInstance builds a fresh manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Robolectric's media store refuses the _data column that the app (target SDK 22) still
        // sets when it registers a saved picture; no provider answers instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }
}
