/*
 * Drives EditImageActivity under Robolectric. Before each test, setUp writes a fresh 200x100 PNG
 * whose left half is blue and right half is green. Each test opens the screen on that photo with a
 * suit category, then clicks buttons or dispatches synthetic touches. It checks what the suit
 * layer (topImage) and the photo layer (bottomImage) show. Helpers compare the suit layer with a
 * drawable looked up by name, read the photo's placement back out of its image matrix, and decode
 * the files whose URIs the activity hands to the next screen.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    /**
     * The two halves' colours, so any mirroring shows up as the two being swapped at the photo's
     * edges.
     */
    static final int LEFT = Color.BLUE, RIGHT = Color.GREEN;
    /**
     * Index c in the three arrays describes one category: its intent value, its suit resource
     * prefix and how many suits it has. For example, "man" runs from man_0 to man_31.
     */
    static final String[] CATEGORIES = {"boys_kids", "girls_kids", "man", "women"};
    static final String[] PREFIXES = {"boy", "girl", "man", "women"};
    static final int[] COUNTS = {21, 15, 32, 12};
    /**
     * A file URI, so the activity and saved() can reach the same PNG by path; one test points it
     * at a file that is never written.
     */
    Uri photo;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // A wide photo, blue on its left half and green on its right.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(LEFT);
        Canvas c = new Canvas(b);
        // clipRect limits the drawColor below to x 100 to 199, so only the right half turns green;
        // without it the whole bitmap would.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(RIGHT);
        File f = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG at quality 100 is lossless, so the exact colours survive for the getPixel equality
        // checks.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        photo = Uri.fromFile(f);
    }

    EditImageActivity open(String category) {
        Intent intent = new Intent().putExtra("image_Uri", photo.toString()).putExtra("category", category);
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs whatever it posted, so both layers are set before any assertion.
        EditImageActivity a = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Holds only while the view's drawable is a BitmapDrawable; any other drawable would make the
     * cast throw.
     */
    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    boolean showsSuit(EditImageActivity a, String name) {
        // Looks the suit up by name at run time, so the name can be built from PREFIXES and an
        // index.
        int id = a.getResources().getIdentifier(name, "drawable", a.getPackageName());
        // sameAs compares size, config and every pixel, so this holds only when the shown bitmap
        // is the suit as decoded, unscaled.
        return shown(a.topImage).sameAs(BitmapFactory.decodeResource(a.getResources(), id));
    }

    static Bitmap saved(Intent intent, String extra) throws Exception {
        // The extra holds a URI string; getPath() turns the file URI back into a path that
        // FileInputStream can open.
        return BitmapFactory.decodeStream(new FileInputStream(Uri.parse(intent.getStringExtra(extra)).getPath()));
    }

    @Test
    public void opensWithThePhotoUnderTheCategorysFirstSuit() {
        for (int c = 0; c < CATEGORIES.length; c++) {
            EditImageActivity a = open(CATEGORIES[c]);
            assertTrue(showsSuit(a, PREFIXES[c] + "_0"));
            Bitmap p = shown(a.bottomImage);
            // Pixel 1 and pixel width - 2 lie well inside each half, so blue on the left and green
            // on the right show the photo is not mirrored.
            assertEquals(LEFT, p.getPixel(1, 1));
            assertEquals(RIGHT, p.getPixel(p.getWidth() - 2, 1));
        }
    }

    @Test
    public void aPhotoThatCannotBeOpenedClosesTheScreenWithAMessage() {
        // Nothing is ever written to gone.png, so opening it fails.
        photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"));
        Intent intent = new Intent().putExtra("image_Uri", photo.toString()).putExtra("category", "man");
        ActivityController<EditImageActivity> screen = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        assertTrue(screen.get().isFinishing());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        // Takes the finishing activity through the rest of its lifecycle.
        screen.pause().stop().destroy();
    }

    @Test
    public void suitsPanelListsThumbnailsTwoARowAndATapShowsThatSuit() {
        EditImageActivity a = open("boys_kids");
        a.suitsButton.performClick();
        assertEquals(View.VISIBLE, a.suitsPanel.getVisibility());
        // The scroll view's single child holds one row view per pair of thumbnails.
        ViewGroup rows = (ViewGroup) a.suitScrollView.getChildAt(0);
        // 21 boys_kids suits at two a row make (21 + 1) / 2 = 11 rows, and the last row holds the
        // odd suit alone.
        assertEquals(11, rows.getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(10)).getChildCount());
        // Row r, column k is thumbnail 2r + k, so this is suit 3. The thumbnail is decoded from
        // resource boy3, while the suit layer then shows boy_3.
        ImageView thumb = (ImageView) ((ViewGroup) rows.getChildAt(1)).getChildAt(1);
        assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.boy3)));

        thumb.performClick();
        assertTrue(showsSuit(a, "boy_3"));
        assertEquals(View.INVISIBLE, a.suitsPanel.getVisibility());
        // Next continues from the tapped suit.
        a.nextButton.performClick();
        assertTrue(showsSuit(a, "boy_4"));

        a.suitsButton.performClick();
        a.cancelButton.performClick();
        assertEquals(View.INVISIBLE, a.suitsPanel.getVisibility());
    }

    @Test
    public void nextAndPreviousWalkTheSuitsAndStopAtBothEnds() {
        EditImageActivity a = open("women");
        // At suit 0, Previous only raises the toast and the suit stays women_0.
        a.previousButton.performClick();
        assertEquals("No more images", ShadowToast.getTextOfLatestToast());
        assertTrue(showsSuit(a, "women_0"));
        a.nextButton.performClick();
        assertTrue(showsSuit(a, "women_1"));
        a.previousButton.performClick();
        assertTrue(showsSuit(a, "women_0"));
    }

    @Test
    public void eachCategoryEndsAtItsLastSuitInPanelAndNext() {
        for (int c = 0; c < CATEGORIES.length; c++) {
            EditImageActivity a = open(CATEGORIES[c]);
            a.suitsButton.performClick();
            ViewGroup rows = (ViewGroup) a.suitScrollView.getChildAt(0);
            ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
            // Same rule for every category; for example, girls_kids has 15 suits, giving (15 + 1)
            // / 2 = 8 rows.
            assertEquals((COUNTS[c] + 1) / 2, rows.getChildCount());
            // The panel's last thumbnail is the last suit that Next reaches.
            last.getChildAt(last.getChildCount() - 1).performClick();
            assertTrue(showsSuit(a, PREFIXES[c] + "_" + (COUNTS[c] - 1)));
            // Clears earlier toasts, so the check below sees only the one that Next raises.
            ShadowToast.reset();
            a.nextButton.performClick();
            assertEquals("No more images", ShadowToast.getTextOfLatestToast());
            assertTrue(showsSuit(a, PREFIXES[c] + "_" + (COUNTS[c] - 1)));
            a.previousButton.performClick();
            // Previous still steps back from the end, to suit COUNTS - 2.
            assertTrue(showsSuit(a, PREFIXES[c] + "_" + (COUNTS[c] - 2)));
        }
    }

    @Test
    public void flipMirrorsThePhotoAndASecondFlipRestoresIt() {
        EditImageActivity a = open("man");
        Bitmap original = shown(a.bottomImage);
        a.flipButton.performClick();
        Bitmap flipped = shown(a.bottomImage);
        assertEquals(RIGHT, flipped.getPixel(1, 1));
        assertEquals(LEFT, flipped.getPixel(flipped.getWidth() - 2, 1));
        a.flipButton.performClick();
        // Two mirrors give back a bitmap equal, pixel for pixel, to the one first shown.
        assertTrue(shown(a.bottomImage).sameAs(original));
    }

    /**
     * Builds one MotionEvent with a pointer for each (x, y) pair, with ids 0, 1, 2 in order. A
     * POINTER_DOWN or POINTER_UP action must carry its pointer's index shifted left by 8, as (1 <<
     * 8) does for the second finger.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // After the coords come meta state and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Where the photo's centre lands, then its scale and its clockwise rotation in degrees. */
    static float[] placement(EditImageActivity a) {
        Matrix m = a.bottomImage.getImageMatrix();
        Bitmap b = shown(a.bottomImage);
        // Mapping the bitmap's centre through the matrix gives where it sits on screen, and a pure
        // drag moves it by exactly the finger's shift.
        float[] p = {b.getWidth() / 2f, b.getHeight() / 2f};
        m.mapPoints(p);
        // For scale s and rotation θ the matrix has v[0] = s·cosθ and v[3] = s·sinθ, so hypot
        // gives s and atan2 gives θ. With screen y pointing down, a positive θ is a clockwise
        // turn.
        float[] v = new float[9];
        m.getValues(v);
        return new float[]{p[0], p[1], (float) Math.hypot(v[0], v[3]),
                (float) Math.toDegrees(Math.atan2(v[3], v[0]))};
    }

    @Test
    public void touchesMoveScaleAndRotateThePhoto() {
        EditImageActivity a = open("man");
        View v = a.mainLayout; // through the suit layer to the photo
        float[] start = placement(a);
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The finger moves by (10, 20), and the photo's centre is expected to move by the same
        // amount.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 120));
        float[] moved = placement(a);
        assertEquals(start[0] + 10, moved[0], 0.01);
        assertEquals(start[1] + 20, moved[1], 0.01);

        // A second finger lands; spreading them from 240 to 300 px apart scales by 1.25.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 110, 120, 310, 120));
        // Both fingers move out by the same amount, so their midpoint stays at (210, 120) while
        // they spread.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 120, 330, 120));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 120, 360, 120));
        float[] scaled = placement(a);
        assertEquals(1.0, scaled[2], 0.001);
        // Both fingers stay on y = 120, so the pair's angle, and with it the photo's rotation,
        // stays 0.
        assertEquals(0, scaled[3], 0.01);

        // Turning the fingers 30 degrees clockwise on the screen turns the photo with them.
        double r = Math.toRadians(30);
        // Each finger sits 150 px from the midpoint (210, 120) along the 30° line, so the spread
        // stays 300 and only the angle changes. y grows with the angle because screen y points
        // down.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 210 - 150 * (float) Math.cos(r),
                120 - 150 * (float) Math.sin(r), 210 + 150 * (float) Math.cos(r), 120 + 150 * (float) Math.sin(r)));
        assertEquals(30, placement(a)[3], 0.01);
    }

    @Test
    public void editSavesBothLayersAndOpensTheEraser() throws Exception {
        EditImageActivity a = open("boys_kids");
        a.editButton.performClick();
        // Runs posted and delayed main-looper work for up to 1000 ms, so the save and the start of
        // the next screen finish before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Eraser.class.getName(), started.getComponent().getClassName());
        Bitmap zoom = saved(started, "zoom");
        Bitmap suit = saved(started, "suit");
        float[] centre = placement(a);
        // The saved layers are checked at the photo's on-screen centre, so they are expected to
        // use the view's coordinates.
        int cx = (int) centre[0], cy = (int) centre[1];
        // The photo layer holds the photo alone, the suit layer the suit over nothing.
        assertEquals(Color.TRANSPARENT, zoom.getPixel(5, 5));
        // 5 px right of the centre lies in the photo's green half.
        assertEquals(RIGHT, zoom.getPixel(cx + 5, cy));
        assertEquals(Color.TRANSPARENT, suit.getPixel(cx + 5, 5));
        assertEquals(Color.rgb(201, 29, 29), suit.getPixel(cx, suit.getHeight() - 5));
    }

    @Test
    public void doneSavesTheWholePictureAndOpensStickers() throws Exception {
        EditImageActivity a = open("boys_kids");
        // The finger moves 150 px straight up, taking the photo with it.
        a.mainLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        a.mainLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
        a.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerAndTextActivity.class.getName(), started.getComponent().getClassName());
        Bitmap whole = saved(started, "image_Uri");
        float[] centre = placement(a);
        // The photo was moved up to where the suit is clear, so both show in the picture.
        assertEquals(RIGHT, whole.getPixel((int) centre[0] + 5, (int) centre[1]));
        assertEquals(Color.rgb(201, 29, 29), whole.getPixel((int) centre[0], whole.getHeight() - 5));
    }

    @Test
    public void backClosesThePanelFirstThenAsksBeforeLeaving() {
        EditImageActivity a = open("girls_kids");
        a.suitsButton.performClick();
        // With the panel open, the first Back only hides the panel; the exit prompt stays hidden.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.suitsPanel.getVisibility());
        assertEquals(View.INVISIBLE, a.exitLayout.getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.exitLayout.getVisibility());
        // No hides the prompt and keeps the screen open; Yes at the next prompt finishes it.
        a.noButton.performClick();
        assertEquals(View.INVISIBLE, a.exitLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.yesButton.performClick();
        assertTrue(a.isFinishing());
    }
}
