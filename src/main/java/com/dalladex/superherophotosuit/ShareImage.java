/*
 * onCreate asks for the ad and registers for the share notice, then decodes the picture through
 * the content resolver into the image view and wires the share button. loadAdmobFullScreenAd
 * stores the new ad in the application-wide field at once and again when it loads, reloads it
 * after each close, and on load broadcasts "AdLoadedNotification" for other screens and
 * "AdLoadedNotification_share" for this one. Once showFullscreenAd shows the ad it stops
 * listening, so later notices don't show it again here.
 */
package com.dalladex.superherophotosuit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;

/**
 * Shows the saved picture named by the "imageToShare" extra and shares it through a chooser.
 * Like the other screens it shows the shared interstitial, listening for
 * "AdLoadedNotification_share".
 */
public class ShareImage extends AppCompatActivity {

    ImageView sharedImage;
    Button shareButton;
    Uri imageUri;
    InterstitialAd interstitialAd;
    /**
     * Set when this screen shows the ad; the receiver checks it before showing.
     */
    boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);

        showFullscreenAd();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AdLoadedNotification_share"));

        // The same URI is decoded for display and sent with the share intent.
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare"));
        sharedImage = findViewById(R.id.share_img);
        try {
            // If the stream can't be opened the view stays empty, and sharing still sends the URI.
            sharedImage.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the adLoaded flag is read; a notice after this screen has shown the ad is
            // ignored.
            boolean isadshow = intent.getExtras().getBoolean("adLoaded");
            if (isadshow && !adShown) {
                showFullscreenAd();
            }
        }
    };

    public void loadAdmobFullScreenAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSettings.addTestDevice("TEST_DEVICE_ID");
        AdRequest adReq = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();

        interstitialAd.loadAd(adReq);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adReq = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                // After a close a fresh ad loads into the same object, so the shared field stays
                // usable for the next screen.
                interstitialAd.loadAd(adReq);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Both broadcasts carry adLoaded true; other screens listen for the first, this
                // one for the second.
                MyApplicationClass.interstitialAd_admob = interstitialAd;
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ShareImage.this).sendBroadcast(intent);
                Intent intent1 = new Intent("AdLoadedNotification_share");
                intent1.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ShareImage.this).sendBroadcast(intent1);
            }
        });

        // Set before loading finishes, so other screens find an ad and start no load of their own;
        // they still need isLoaded.
        MyApplicationClass.interstitialAd_admob = interstitialAd;
    }

    /**
     * Shows the shared interstitial if it has loaded; with none yet it starts a load, whose
     * broadcast comes back through mMessageReceiver.
     */
    public void showFullscreenAd() {
        // Read before any load starts, so on the first call it is null and nothing shows; the ad
        // shows only when the load notice calls back here.
        InterstitialAd admobAd = MyApplicationClass.interstitialAd_admob;
        if (admobAd == null) {
            loadAdmobFullScreenAd();
        }
        if (admobAd != null && admobAd.isLoaded()) {
            adShown = true;
            // Stops listening before showing, so the reload after this ad closes doesn't show it
            // again on this screen.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            admobAd.show();
        } else {
            adShown = false;
        }
    }
}
