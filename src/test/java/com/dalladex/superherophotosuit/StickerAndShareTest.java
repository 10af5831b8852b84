/*
 * Exercises the sticker and save flow of StickerAndTextActivity, opened on a 50x100 PNG filled
 * with PHOTO, so any pixel inside the fitted photo compares equal to it. Helpers write that PNG
 * and send touches straight to mainLayout in its own coordinates, idling after each one. Another
 * helper adds a sticker by tapping a picker thumbnail. Results are read from getScreenShot,
 * stickerViews and currentStickerView, and for saving from the written file, the media row and the
 * ShareImage intent. setUp resets the static ad and receiver state first.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerAndShareTest {

    // A 50x100 photo fits the 320x355 editing area as 177x355, centred: x 72 to 248 is photo.
    static final int PHOTO = Color.GREEN;
    StickerAndTextActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        Intent intent = new Intent().putExtra("image_Uri", writePng(50, 100, "photo.png").toString());
        activity = Robolectric.buildActivity(StickerAndTextActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Writes a w x h bitmap of PHOTO as a PNG under external storage and returns its file uri. PNG
     * is lossless and ignores the quality argument, so every decoded pixel is exactly Color.GREEN
     * and tests can compare with assertEquals.
     */
    static Uri writePng(int w, int h, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Decodes the resource at the sandbox's density and reads one pixel, giving the expected
     * colour for a screenshot check.
     */
    int colour(int drawable, int x, int y) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(x, y);
    }

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event goes to mainLayout directly,
        // so coordinates are in its frame, and the idle afterwards lets posted redraws run before
        // the next event or assertion.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.mainLayout.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // The midpoint move splits the drag into two steps, so handlers that apply movement per
        // event see more than one delta.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Opens the picker and taps thumbnail n; the sticker lands 80x80 on the photo's centre. */
    StickerView1 addSticker(int n) {
        activity.findViewById(R.id.sticker).performClick();
        LinearLayout grid = (LinearLayout) activity.stickerScroll.getChildAt(0);
        ((LinearLayout) grid.getChildAt(n / 2)).getChildAt(n % 2).performClick();
        idle();
        return (StickerView1) activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
    }

    @Test
    public void eachBackgroundShowsUnderThePictureAndCarriesTheHighlight() {
        ImageButton previous = (ImageButton) activity.findViewById(R.id.bg0);
        // Buttons bg0 to bg11 and drawables background_0 to background_11 are found by name. (10,
        // 10) lies left of the photo, which spans x 72 to 248, so it shows the background, while
        // (160, 177) is inside the photo. For i = 0, previous is bg0 itself, hence the guard.
        for (int i = 0; i < 12; i++) {
            ImageButton button = (ImageButton) activity.findViewById(
                    activity.getResources().getIdentifier("bg" + i, "id", activity.getPackageName()));
            button.performClick();
            idle();
            Bitmap shot = activity.getScreenShot();
            int background = activity.getResources().getIdentifier("background_" + i, "drawable", activity.getPackageName());
            assertEquals(colour(background, 2, 2), shot.getPixel(10, 10));
            assertEquals(PHOTO, shot.getPixel(160, 177));
            assertTrue(button.getBackground() instanceof BitmapDrawable);
            if (i > 0) {
                assertEquals(Color.TRANSPARENT, ((ColorDrawable) previous.getBackground()).getColor());
            }
            previous = button;
        }
    }

    @Test
    public void pickerListsTwoStickersARowAndATapAddsThatOne() {
        StickerView1 sticker = addSticker(3);
        LinearLayout grid = (LinearLayout) activity.stickerScroll.getChildAt(0);
        // 13 rows of two, with one in the last, make 25 thumbnails: 12 x 2 + 1.
        assertEquals(13, grid.getChildCount());
        assertEquals(2, ((LinearLayout) grid.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) grid.getChildAt(12)).getChildCount());
        // Choosing closes the picker, and the sticker's centre now covers the photo's centre
        // pixel.
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(Arrays.asList(sticker), activity.stickerViews);
        assertEquals(colour(R.drawable.sticker_3, 40, 40), activity.getScreenShot().getPixel(160, 177));
    }

    @Test
    public void draggingTheStickerMovesIt() {
        addSticker(0);
        // Moving the centre 100 px down puts the sticker's middle at (160, 277) and uncovers the
        // photo at its old centre.
        drag(160, 177, 160, 277);
        Bitmap shot = activity.getScreenShot();
        assertEquals(colour(R.drawable.sticker_0, 40, 40), shot.getPixel(160, 277));
        assertEquals(PHOTO, shot.getPixel(160, 177));
    }

    @Test
    public void cornerControlScalesAndRotatesAndDeleteRemoves() {
        // In numbers: the corner sits (40, 40) from the centre, 56.6 px away, and the drop point
        // sits (0, 113.1) from it, twice as far and 45 degrees on. The opposite corner (-40, -40),
        // doubled and turned the same way, lands at (0, -113.1), the point touched next.
        StickerView1 sticker = addSticker(0);
        // The corner at (199.5, 216.5) goes to twice its distance, a quarter turn on: the sticker
        // is now 160 px wide and turned 45 degrees, so its delete corner points straight up.
        drag(199.5f, 216.5f, 159.5f, 176.5f + 113.1f);
        touch(MotionEvent.ACTION_DOWN, 159.5f, 176.5f - 113.1f);
        assertEquals(-1, activity.mainLayout.indexOfChild(sticker));
        assertTrue(activity.stickerViews.isEmpty());
    }

    @Test
    public void touchesBesideTheStickerPassThroughAndEndEditing() {
        addSticker(0);
        // (120, 137) is the top-left corner of the 80x80 sticker centred on (160, 177). It differs
        // from the photo only while the sticker is being edited.
        assertNotEquals(PHOTO, activity.getScreenShot().getPixel(120, 137));
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        // The layout's own listener got the touch and took the frame off the sticker.
        assertEquals(PHOTO, activity.getScreenShot().getPixel(120, 137));
    }

    @Test
    public void touchingAStickerPutsOnlyItInEditAndBringsItToTop() {
        StickerView1 first = addSticker(0);
        drag(160, 177, 160, 237); // its top 20 rows now lie under the second one
        StickerView1 second = addSticker(1);
        // After the drag, the first sticker spans y 197 to 277 and the second y 137 to 217, so
        // (160, 207) lies in their overlap and shows whichever is drawn on top.
        assertEquals(colour(R.drawable.sticker_1, 40, 40), activity.getScreenShot().getPixel(160, 207));

        // (160, 257) lies below the second sticker, so only the first can take this touch.
        touch(MotionEvent.ACTION_DOWN, 160, 257);
        touch(MotionEvent.ACTION_UP, 160, 257);
        Bitmap shot = activity.getScreenShot();
        // Corner (120, 197) belongs to the first sticker and now shows its editing frame, while
        // corner (120, 137) of the second is back to photo.
        assertNotEquals(PHOTO, shot.getPixel(120, 197));
        assertEquals(PHOTO, shot.getPixel(120, 137));
        assertEquals(colour(R.drawable.sticker_0, 40, 40), shot.getPixel(160, 207));
        assertSame(first, activity.currentStickerView);
        // The touched sticker moves to the end of stickerViews, matching its place on top.
        assertEquals(Arrays.asList(second, first), activity.stickerViews);
        // where they overlap, touches now go to the first one
        touch(MotionEvent.ACTION_DOWN, 160, 207);
        touch(MotionEvent.ACTION_UP, 160, 207);
        assertSame(first, activity.currentStickerView);
    }

    /** Takes the media rows saving registers; the sandbox's own media store refuses a file path. */
    static class MediaRows extends ContentProvider {
        /**
         * Every inserted ContentValues in arrival order; tests read the saved file's path from the
         * DATA column.
         */
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Answers with the given uri plus an id equal to the new row count, so the first insert
         * gets id 1.
         */
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void saveHidesHandlesWritesThePngAndOpensShare() throws Exception {
        // Registering under MediaStore.AUTHORITY replaces the null provider that TestState.reset
        // put there, so the save's insert lands in media.rows.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        addSticker(0);
        activity.findViewById(R.id.save).performClick();
        // The background strip is hidden at once, before any delayed work runs.
        assertEquals(View.INVISIBLE, activity.backgroundScroll.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), started.getComponent().getClassName());
        File file = new File(Uri.parse(started.getStringExtra("imageToShare")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SuperHeroPhotoSuit"), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        // The saved PNG is the 320x355 editing area. The sticker's centre shows at (160, 177)
        // while its corner (120, 137) is plain photo, so the editing frame was off when the
        // picture was taken.
        assertEquals(320, saved.getWidth());
        assertEquals(355, saved.getHeight());
        assertEquals(colour(R.drawable.sticker_0, 40, 40), saved.getPixel(160, 177));
        assertEquals(PHOTO, saved.getPixel(120, 137));
        assertEquals(file.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void aFailedSaveOpensNoShareScreenAndASaveKeepsEarlierPhotos() throws Exception {
        // A file stands where the folder should be, so the picture can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "SuperHeroPhotoSuit");
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());

        // Every name that the first pick can give is taken already.
        assertTrue(folder.delete() && folder.mkdir());
        for (int i = 0; i < 1000; i++) {
            assertTrue(new File(folder, "SuperHeroPhotoSuit_" + i + ".png").createNewFile());
        }
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        File file = new File(Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("imageToShare")).getPath());
        // With files _0 to _999 already there, 1001 entries show the save added a new file instead
        // of overwriting one. The width of 320 shows that file is the new picture.
        assertEquals(1001, folder.list().length);
        assertEquals(320, BitmapFactory.decodeStream(new FileInputStream(file)).getWidth());
    }

    @Test
    public void shareScreenShowsThePictureAndSharesItThroughAChooser() throws Exception {
        Uri uri = writePng(30, 40, "saved.png");
        ShareImage share = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageToShare", uri.toString())).setup().get();
        ImageView image = (ImageView) share.findViewById(R.id.share_img);
        // (15, 20) is the centre of the 30x40 PNG, so the shown bitmap holds the written pixels.
        assertEquals(PHOTO, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(15, 20));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareScreenShowsTheSharedInterstitialOnce() throws Exception {
        // setUp already built an editing screen. Resetting again clears the shared interstitial
        // and the broadcast manager before the fill is switched on, so the one dialog counted
        // comes from ShareImage.
        TestState.reset();
        MobileAds.setTestFill(true, null);
        // The load this screen starts answers with the "_share" broadcast it listens for.
        ShareImage share = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageToShare", writePng(30, 40, "saved.png").toString())).setup().get();
        idle();
        assertTrue(share.adShown);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Closing it reloads; the screen no longer listens, so it does not show again.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(MyApplicationClass.interstitialAd_admob.isLoaded());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksBeforeLeaving() {
        View exit = activity.findViewById(R.id.exit_layout);
        // Back only opens exit_layout; no leaves the screen open, and yes finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
