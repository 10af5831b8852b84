/*
 * Drives the Eraser screen under Robolectric. open() saves a photo and a suit as PNG files and
 * passes their URIs as the zoom and suit extras. Tests then press buttons by id and dispatch
 * single-finger strokes or two-finger pinches. Results are read by rendering canvasView into a
 * bitmap and checking alpha, which is 0 where the photo was erased, or by reading the zoom area's
 * scale and translation. The ad tests fill MobileAds with a TestAd before open(), so the ad panel
 * has content to show.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * Opaque, so erased pixels read alpha 0 against 255 elsewhere, and repaired pixels can be
     * compared exactly.
     */
    static final int BLUE = 0xFF1040C0;
    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    ActivityController<Eraser> controller;
    Eraser eraser;
    View view;

    @Before
    public void reset() {
        TestState.reset();
    }

    // The photo fills the 320x350 box Eraser fits it into (it is shown 12 px down in the view);
    // the suit has a green band across its top 20 rows.
    void open(Bitmap photo) throws Exception {
        Bitmap suit = Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(suit).drawRect(0, 0, 320, 20, green);
        // Each bitmap goes through a PNG file, and the extras carry file URI strings.
        Intent intent = new Intent().putExtra("zoom", png(photo, "zoom")).putExtra("suit", png(suit, "suit"));
        controller = Robolectric.buildActivity(Eraser.class, intent).setup();
        eraser = controller.get();
        // Runs what the activity posted during setup, so canvasView has its images before any test
        // reads view.
        idle();
        view = eraser.canvasView;
    }

    void open() throws Exception {
        // The same 320x350 size as the suit, in solid BLUE.
        Bitmap photo = Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);
        open(photo);
    }

    /**
     * Writes to external storage under a fixed name, so a later call with the same name overwrites
     * the file.
     */
    static String png(Bitmap b, String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f).toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        eraser.findViewById(id).performClick();
    }

    // A stroke by one finger through the view's own coordinates.
    void stroke(View target, float... xy) {
        long t = SystemClock.uptimeMillis();
        // last is the index of the final x, so a single pair gives last = 0: a tap made of DOWN
        // then UP at one point.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares one down and event time t, with meta state 0.
            target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
        // UP at the last point ends the stroke before idle() runs the posted work.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        idle();
    }

    // What the view shows, cursor included.
    Bitmap shown() {
        // Renders through draw(), so the result includes anything the view paints on top, such as
        // the cursor.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    int alpha(int x, int y) {
        // Renders the whole view again for each pixel read, so every call reflects the latest
        // state.
        return Color.alpha(shown().getPixel(x, y));
    }

    // Two fingers on the row y = 200 go down at ax and bx and move to ax2 and bx2.
    static void pinch(ViewGroup root, float ax, float bx, float ax2, float bx2) {
        // The first pointer keeps the default id 0; only the second needs id 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The first two steps only place the fingers; the third moves them.
        float[][] steps = {{ax, bx}, {ax, bx}, {ax2, bx2}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = steps[i][0];
            b.x = steps[i][1];
            a.y = b.y = 200;
            // A pointer count of 1 makes the ACTION_DOWN carry only the first finger, while the
            // other two events carry both.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], i == 0 ? 1 : 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void zoomPinchAndDragScaleAndMoveTheCapturedArea() throws Exception {
        open();
        // Scale and translation are read from main_layout, while touches go to its parent.
        View area = eraser.findViewById(R.id.main_layout);
        ViewGroup root = (ViewGroup) area.getParent();
        // Fingers 40 px apart spread to 80 px, giving a scale of 80 / 40 = 2 about their midpoint
        // at x 160.
        pinch(root, 140, 180, 120, 200);
        assertEquals(2f, area.getScaleX(), 0.01f);
        // The point between the fingers stays put: 160 - 2 * 160 = -160.
        assertEquals(-160f, area.getTranslationX(), 0.5f);

        // One finger from (100, 200) to (130, 240) drags the area 30 px right: -160 + 30 = -130,
        // with the scale unchanged.
        stroke(root, 100, 200, 130, 240);
        assertEquals(2f, area.getScaleX(), 0.01f);
        assertEquals(-130f, area.getTranslationX(), 0.5f);

        // Pinching in, even till the fingers meet, stops at the size the picture opened at.
        pinch(root, 60, 260, 155, 165);
        assertEquals(1f, area.getScaleX(), 0.01f);
        // Fingers meeting at 150 leave a spread of 0, and the scale still reads 1.
        pinch(root, 100, 200, 150, 150);
        assertEquals(1f, area.getScaleX(), 0.01f);
    }

    @Test
    public void touchesOnThePanelsAndThePromptStayThere() throws Exception {
        // The fill is set before open(), so the ad panel has something to show when R.id.ad is
        // clicked.
        MobileAds.setTestFill(true, new TestAd("ad"));
        open();
        final List<MotionEvent> reached = new ArrayList<>();
        // The listener only records events; returning false leaves the view's own touch handling
        // running.
        view.setOnTouchListener((v, e) -> {
            reached.add(e);
            return false;
        });
        // Touches go to the root, so each panel gets the chance to take them before canvasView
        // does.
        ViewGroup root = (ViewGroup) view.getRootView();
        click(R.id.eraser); // size and offset, smoothness
        touchPanel(root, R.id.brush_offset_layout);
        touchPanel(root, R.id.smoothness_layout);
        click(R.id.auto_eraser);
        touchPanel(root, R.id.threshold_layout);
        click(R.id.ad);
        touchPanel(root, R.id.ad_layout);
        click(R.id.close_ad);
        eraser.onBackPressed();
        touchPanel(root, R.id.exit_layout);
        // None of the panel touches reached the canvas view.
        assertTrue(reached.isEmpty());
        click(R.id.no);
        // With the prompt closed, a tap in the canvas area reaches the view.
        stroke(root, 160, 200);
        assertFalse(reached.isEmpty());
    }

    // A touch near the panel's top-left corner, on its background or a label.
    void touchPanel(ViewGroup root, int id) {
        View panel = eraser.findViewById(id);
        // A panel that is not visible would let the touch fall through, so each panel must be
        // shown first.
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] at = new int[2];
        // Window coordinates match those the root receives, so +3 lands just inside the panel's
        // corner.
        panel.getLocationInWindow(at);
        stroke(root, at[0] + 3, at[1] + 3);
    }

    @Test
    public void eraserClearsAWidthSoftEdgedStrokeOffsetAboveTheFinger() throws Exception {
        open();
        click(R.id.eraser);
        // The finger runs along y = 250 from x 100 to x 200.
        stroke(view, 100, 250, 200, 250);
        // The target is 100 px above the finger, the width 38, the edge soft for 17 px.
        assertEquals(0, alpha(150, 150));
        assertEquals(0, alpha(150, 150 - 16));
        // 24 px from the target row lies past the cleared core but inside the soft edge, so it is
        // partly transparent.
        int edge = alpha(150, 150 - 24);
        assertTrue(edge > 0 && edge < 255);
        assertEquals(255, alpha(150, 150 - 60));
        // The finger's own row is untouched because the target is offset.
        assertEquals(255, alpha(150, 250));

        ((SeekBar) eraser.findViewById(R.id.seek_brush)).setProgress(92);
        ((SeekBar) eraser.findViewById(R.id.seek_offset)).setProgress(0);
        // With offset 0 the eraser works on the finger's own path, and progress 92 widens the
        // brush.
        stroke(view, 100, 300, 200, 300);
        // 48 px from the path is cleared, so progress 92 gives a brush that reaches at least that
        // far.
        assertEquals(0, alpha(150, 300 - 48));
        assertEquals(0, alpha(120, 300));
    }

    @Test
    public void repairBringsTheOriginalPixelsBack() throws Exception {
        open();
        click(R.id.eraser);
        stroke(view, 100, 250, 200, 250);
        click(R.id.repair);
        // Repairs x 120 to 140 of the same row, again 100 px above the finger.
        stroke(view, 120, 250, 140, 250);
        // The restored pixel equals BLUE exactly, so repair brings back the photo's own pixels.
        assertEquals(BLUE, shown().getPixel(130, 150));
        // Outside the repaired stretch, the erase remains.
        assertEquals(0, alpha(180, 150));
    }

    @Test
    public void autoEraserClearsTheJoinedAreaWithinTheThreshold() throws Exception {
        // Bands: the touched colour, +20 and +21 on each channel, the touched colour again.
        Bitmap photo = Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888);
        int[] bands = {0xFF405060, 0xFF546474, 0xFF556575, 0xFF405060};
        // x / 80 picks the band, giving four 80 px columns: 0–79, 80–159, 160–239 and 240–319.
        for (int x = 0; x < 320; x++) for (int y = 0; y < 350; y++) photo.setPixel(x, y, bands[x / 80]);
        open(photo);
        click(R.id.auto_eraser);
        // A tap inside band 0.
        stroke(view, 40, 250);
        Bitmap b = shown();
        assertEquals(0, Color.alpha(b.getPixel(10, 300)));
        // Band 1 differs by 20 on each channel and is cleared up to its last column, 159.
        assertEquals(0, Color.alpha(b.getPixel(159, 300)));
        // Band 2 differs by 21 and keeps its colour, so the threshold lets 20 through but not 21.
        assertEquals(bands[2], b.getPixel(160, 300));
        // Band 3 matches the tapped colour but can only be reached through band 2, so it stays.
        assertEquals(bands[3], b.getPixel(300, 300));

        // Touching a cleared pixel does nothing, not even an undo step.
        stroke(view, 40, 250);
        // Only the first tap made an undo entry.
        assertEquals(1, eraser.canvasView.UndoArray.size());
    }

    /**
     * Picks out the strongly red pixels that these tests take as the cursor; the blue photo and
     * the green band both fail this check.
     */
    static boolean red(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 100;
    }

    @Test
    public void cursorFollowsTheChosenTool() throws Exception {
        open();
        click(R.id.eraser);
        Bitmap b = shown();
        // Brush circle of radius 19 round the view's centre (160, 187).
        assertTrue(red(b.getPixel(160 + 19, 187)));
        // The circle is hollow, so its centre still shows the photo.
        assertFalse(red(b.getPixel(160, 187)));
        click(R.id.auto_eraser);
        // The auto eraser's cursor covers the centre instead.
        assertTrue(red(shown().getPixel(160, 187)));
        click(R.id.zoom);
        // With the zoom tool, neither point shows a cursor.
        assertFalse(red(shown().getPixel(160, 187)));
        assertFalse(red(shown().getPixel(160 + 19, 187)));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() throws Exception {
        open();
        click(R.id.eraser);
        // Two short strokes far apart, each erasing near y 150 over its own x range.
        stroke(view, 50, 250, 60, 250);
        stroke(view, 250, 250, 260, 250);
        // One undo takes back only the later stroke.
        click(R.id.undo);
        assertEquals(0, alpha(55, 150));
        assertEquals(255, alpha(255, 150));
        click(R.id.undo);
        // Undoing past the first stroke leaves both areas opaque again.
        click(R.id.undo);
        assertEquals(255, alpha(55, 150));
        // Redo brings back only the first stroke; the second is still undone.
        click(R.id.redo);
        assertEquals(0, alpha(55, 150));
        assertEquals(255, alpha(255, 150));
        // A new stroke drops what could be redone.
        stroke(view, 150, 250);
        click(R.id.redo);
        // The dropped second stroke's area stays opaque.
        assertEquals(255, alpha(255, 150));
    }

    @Test
    public void backgroundButtonSwitchesCheckers() throws Exception {
        open();
        View area = eraser.findViewById(R.id.main_layout);
        // The label is read before any click.
        assertEquals("Background", ((TextView) eraser.findViewById(R.id.bg_color_text)).getText().toString());
        click(R.id.bg_color);
        // getCreatedFromResId tells which drawable resource the background came from; each click
        // swaps between transparent_2 and transparent.
        assertEquals(R.drawable.transparent_2, shadowOf(area.getBackground()).getCreatedFromResId());
        click(R.id.bg_color);
        assertEquals(R.drawable.transparent, shadowOf(area.getBackground()).getCreatedFromResId());
    }

    @Test
    public void doneSavesThePictureAndOpensStickers() throws Exception {
        open();
        click(R.id.eraser);
        stroke(view, 100, 250, 200, 250);
        click(R.id.done_eraser);
        // The save and the start of the next screen run as posted work, so 500 ms of idling lets
        // both finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(StickerAndTextActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(
                eraser.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("image_Uri"))));
        // The picture is saved at the view's size.
        assertEquals(view.getWidth(), saved.getWidth());
        // The erased area is transparent in the file, while the finger's row below it keeps BLUE.
        assertEquals(0, Color.alpha(saved.getPixel(150, 150)));
        assertEquals(BLUE, saved.getPixel(150, 250));
        // The cursor circle round the last target (200, 150), with radius 19, is not in the saved
        // file.
        assertFalse(red(saved.getPixel(200 + 19, 150)));
        // The suit's green band, placed 12 px down as in the view, is included.
        assertEquals(Color.GREEN, saved.getPixel(5, 12 + 5));
        assertTrue(eraser.isFinishing());
    }

    /**
     * A fixed ad with known texts; the icon and the single image share one red ColorDrawable.
     */
    static class TestAd extends NativeAppInstallAd {
        final String headline;
        final NativeAd.Image image = new NativeAd.Image() {
            public android.graphics.drawable.Drawable getDrawable() {
                return new ColorDrawable(Color.RED);
            }
        };

        TestAd(String headline) {
            this.headline = headline;
        }

        public CharSequence getHeadline() { return headline; }
        public CharSequence getBody() { return "body"; }
        public CharSequence getCallToAction() { return "Install"; }
        public NativeAd.Image getIcon() { return image; }
        public List<NativeAd.Image> getImages() { return Collections.singletonList(image); }
        /**
         * Returns a new controller on every call.
         */
        public VideoController getVideoController() { return new VideoController(); }
    }

    String headline() {
        return ((TextView) eraser.findViewById(R.id.appinstall_headline)).getText().toString();
    }

    @Test
    public void aFilledAdShowsOnTheAdButtonAndCloseLoadsAnother() throws Exception {
        // Its headline is already shown while the ad panel is still hidden.
        MobileAds.setTestFill(true, new TestAd("first"));
        open();
        View panel = eraser.findViewById(R.id.ad_layout);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals("first", headline());

        click(R.id.ad);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Changing the fill before closing makes the reloaded ad tell itself apart by headline.
        MobileAds.setTestFill(true, new TestAd("second"));
        click(R.id.close_ad);
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // After the reload the placeholder holds one ad view, the new one.
        assertEquals(1, ((ViewGroup) eraser.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals("second", headline());
    }

    @Test
    public void withoutFillOrOfflineThePanelStaysHidden() throws Exception {
        open();
        View panel = eraser.findViewById(R.id.ad_layout);
        // With no fill, pressing the ad button leaves the panel hidden and the placeholder empty.
        click(R.id.ad);
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(0, ((ViewGroup) eraser.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // Marks the network inactive, after which the ad button only raises the toast.
        shadowOf((ConnectivityManager) eraser.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        click(R.id.ad);
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open();
        View prompt = eraser.findViewById(R.id.exit_layout);
        eraser.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(R.id.no);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(eraser.isFinishing());
        eraser.onBackPressed();
        click(R.id.yes);
        assertTrue(eraser.isFinishing());
        // Once destroyed, rootRelative12 holds no children.
        controller.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) eraser.findViewById(R.id.rootRelative12)).getChildCount());
    }
}
