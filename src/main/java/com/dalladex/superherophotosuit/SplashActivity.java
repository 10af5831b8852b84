/*
 * Shows a full-screen splash layout, starts loading an AdMob interstitial, and opens MainActivity
 * after a fixed delay. The ad object is kept in the static MyApplicationClass.interstitialAd_admob
 * so other screens can reuse it. showFullscreenAd is called from onCreate and again from
 * mMessageReceiver. When no shared ad exists it triggers loadAdmobFullScreenAd, whose listener
 * broadcasts "AdLoadedNotification" on load; that broadcast calls showFullscreenAd again, which
 * now finds a loaded ad and shows it. adShowing and unregistering the receiver keep the ad from
 * being shown twice.
 */
package com.dalladex.superherophotosuit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * The ad this activity created; the same object is also published to the shared static field.
     */
    InterstitialAd interstitialAd;
    /**
     * Set true just before show() so a later load broadcast does not show it again; reset to false
     * whenever no loaded ad is ready.
     */
    boolean adShowing = false;
    /**
     * Kept as a field so onDestroy can cancel the delayed launch posted through it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showFullscreenAd();

        // The receiver reads the boolean extra "adLoaded" that onAdLoaded puts on this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AdLoadedNotification"));

        // MainActivity opens after 2000 ms (2 seconds) whether or not an ad has loaded or shown,
        // unless the user has left this screen before then.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // finish() takes the splash off the back stack, so Back from MainActivity does not
                // return here.
                Intent showMainActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(showMainActivity);
                finish();
            }
        }, 2000);


    }

    @Override
    protected void onDestroy() {

        // Unregisters the receiver so load notifications no longer reach this activity once it is
        // destroyed, and drops the pending start of MainActivity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // A null token removes every callback and message posted to this handler, including the
        // pending launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Publishes the ad to the shared field right away, before it has loaded, so a non-null shared
     * ad is not necessarily ready; showFullscreenAd therefore also checks isLoaded().
     */
    public void loadAdmobFullScreenAd() {


        interstitialAd = new InterstitialAd(this);
        String adId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        interstitialAd.setAdUnitId(adId);

        // Registers the test device with the Facebook ads SDK; the AdMob request below registers
        // it separately.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");





        AdRequest  adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();

                // Preload the next interstitial once the current one is dismissed
                AdRequest  adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                // Reloads the same object, so the shared field still points to it and its
                // onAdLoaded will broadcast again.
                interstitialAd.loadAd(adRequest);


            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Only logs: nothing is broadcast, so the splash just waits for the 2000 ms timer.
                System.out.println("ADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILED");
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                MyApplicationClass.interstitialAd_admob =  interstitialAd;


                System.out.println("Admob Ad loaded ___________________________________");
                // Two actions carry the same extra: this activity listens for
                // "AdLoadedNotification", and the "_share" action is for receivers elsewhere.
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);


                Intent intent_share = new Intent("AdLoadedNotification_share");
                intent_share.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent_share);



            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

        MyApplicationClass.interstitialAd_admob =  interstitialAd;

    }




    /**
     * Trace: on the first call the shared ad is null, so loading starts, the local admobAd stays
     * null and adShowing becomes false. When the ad loads, the broadcast reaches mMessageReceiver.
     * The second call finds the ad with isLoaded() true and shows it.
     */
    public void showFullscreenAd(){

        System.out.println("isadshowvalue"+adShowing);






        InterstitialAd admobAd = MyApplicationClass.interstitialAd_admob;
        // admobAd is still null after this call, so the else branch runs and showing waits for the load
        // broadcast.
        if (admobAd == null) {
            loadAdmobFullScreenAd();
        }
        if (admobAd != null && admobAd.isLoaded()) {
            adShowing = true;
            // Stops listening before show(), so the load broadcast after the preload in onAdClosed
            // cannot show the ad a second time.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            admobAd.show();



        } else {
            adShowing = false;
            System.out.println("######################################");
        }

    }





    // Shows the interstitial as soon as it finishes loading, unless one is already showing
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getBoolean returns false when the key is absent; both broadcasts in this file set it
            // to true.
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");

            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            if (adLoaded && !adShowing) {
                showFullscreenAd();
            }


        }
    };





}
