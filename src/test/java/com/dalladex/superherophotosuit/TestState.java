package com.dalladex.superherophotosuit;

import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;

import org.robolectric.util.ReflectionHelpers;

/** Clears what outlives one test in the sandbox: the shared ad, the fill and old receivers. */
final class TestState {
    private TestState() {
    }

    static void reset() {
        MyApplicationClass.interstitialAd_admob = null;
        MobileAds.setTestFill(false, null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
