/*
 * Drives the splash and main screens under Robolectric. The launcher intent must reach
 * SplashActivity, which hands over to MainActivity after about two seconds of main-looper time.
 * Each MainActivity category button must start ChooseOption with its category extra. The ad tests
 * switch the fill with MobileAds.setTestFill and check that SplashActivity shows the shared
 * interstitial held statically in MyApplicationClass exactly once. That interstitial outlives a
 * single test, so TestState.reset brackets each one.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

    /**
     * Carrying both annotations makes the reset run before and after every test, so a fill
     * switched on in one test cannot leak into the next.
     */
    @Before
    @After
    public void noSharedAd() {
        TestState.reset();
    }

    @Test
    public void launcherSplashOpensTheMainScreenAfterItsDelay() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalladex.superherophotosuit");
        // Resolving the launch intent from the manifest proves SplashActivity is the launcher
        // entry, not just that it can be built directly.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Together the two idles bound the hand-over delay between 1900 and 2100 ms: nothing is
        // started at 1.9 s, and MainActivity is started at 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachCategoryStartsTheChooserWithItsName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.boys_kids, R.id.girls_kids, R.id.man, R.id.women};
        String[] categories = {"boys_kids", "girls_kids", "man", "women"};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the start
        // caused by its own click; button i must send categories[i].
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(ChooseOption.class.getName(), started.getComponent().getClassName());
            assertEquals(categories[i], started.getStringExtra("category"));
        }
    }

    @Test
    public void withoutFillNoAdShows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MyApplicationClass.interstitialAd_admob.isLoaded());
        assertFalse(splash.adShowing);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aFilledInterstitialIsShownOnceBySplash() {
        MobileAds.setTestFill(true, null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().adShowing);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // the ad's label stands out from its full-screen background
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(ad.getWidth(), ad.getHeight(), Bitmap.Config.ARGB_8888);
        ad.draw(new Canvas(shot));
        // Brightest luminance in the 30x30 block at the top-left corner; it must pass 0.5 while
        // the pixel at (200, 300) stays under 0.1.
        float lightest = 0;
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 30; y++) lightest = Math.max(lightest, Color.luminance(shot.getPixel(x, y)));
        assertTrue(Color.luminance(shot.getPixel(200, 300)) < 0.1f && lightest > 0.5f);

        // Closing the ad reloads it; the splash no longer listens, so it is not shown again.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplicationClass.interstitialAd_admob.isLoaded());
        // ShadowDialog keeps every dialog shown since the test began, so a count still at 1 rules
        // out a second show.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
