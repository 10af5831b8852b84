// Stand-in for AdMob's MobileAds. No ad service is reached: every load is answered on the main
// looper, with no fill unless a test has called setTestFill; then loads fill, and the native
// loader hands over the ad that the test supplied.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class MobileAds {
    private static boolean fill;
    private static NativeAppInstallAd nativeAd;

    /**
     * Does nothing in this stub, whereas AdMob starts its SDK here with the application id.
     */
    public static void initialize(Context context, String applicationId) {
    }

    /** For tests only: makes later loads fill (or not), handing nativeAd to native loaders. */
    public static void setTestFill(boolean fillLoads, NativeAppInstallAd testNativeAd) {
        fill = fillLoads;
        nativeAd = testNativeAd;
    }

    static boolean fills() {
        return fill;
    }

    static NativeAppInstallAd nativeAd() {
        return nativeAd;
    }

    /** Answers a load later on the main looper, as the real service answers from the network. */
    static void answer(final Runnable filled, final AdListener listener) {
        final boolean filling = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filling) {
                    filled.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
