// Stand-in for AdMob's banner AdView: an empty frame in the layout; a load answers no fill
// unless a test allows fills (see MobileAds), and then the banner shows a plain "Ad" label.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * The request is ignored here, and whether the load fills depends only on
     * MobileAds.setTestFill.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answer(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Ad");
                addView(label);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
