// Stand-in for AdMob's AdRequest (the ad service is not rebuilt here): a request carries nothing
// the stand-in reads; see MobileAds for when loads fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The device id is ignored in this stub.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
