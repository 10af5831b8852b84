// Stand-in for AdMob's native AdLoader: a load answers no fill unless a test has supplied a
// native ad through MobileAds.setTestFill; then the app-install listener receives that ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener listener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        listener = builder.listener;
    }

    public void loadAd(AdRequest request) {
        final NativeAppInstallAd ad = MobileAds.nativeAd();
        MobileAds.answer(new Runnable() {
            @Override
            public void run() {
                if (ad != null && appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(ad);
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, listener);
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener listener;

        /**
         * The context and ad unit id are ignored in this stub; AdMob's builder uses the unit id to
         * choose which ad a load requests.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoaded) {
            appInstallListener = onAppInstallAdLoaded;
            return this;
        }

        /**
         * The options are dropped here, while AdMob applies them to the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
