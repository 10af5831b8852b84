/*
 * Robolectric tests for ChooseOption. They cover picking a picture from the gallery or camera,
 * cropping it with a CropImageView, cutting it out along a drawn outline, and starting
 * EditImageActivity with the saved file. Further tests cover the feed-driven grid of apps. Each
 * test builds the activity with start, writes bitmaps to external storage, returns them as
 * activity results, and drives views with synthetic MotionEvents. Time moves only when a test
 * advances the main looper with idle, so delayed work runs just when enough time is idled. setUp
 * calls TestState.reset, and a started HTTP server is stopped after each test.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {
    /**
     * Set by start to the created activity.
     */
    private ChooseOption activity;

    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        TestState.reset();
    }

    @After
    public void stopServer() {
        // Only the feed tests start a server; others leave it null.
        if (server != null) server.stop(0);
    }

    // a feed url replaces the default one before create()
    private void start(String feedUrl) {
        ActivityController<ChooseOption> controller = Robolectric.buildActivity(ChooseOption.class,
                new Intent().putExtra("category", "man"));
        // With null, the activity keeps its own adXmlUrl.
        if (feedUrl != null) controller.get().adXmlUrl = feedUrl;
        activity = controller.setup().get();
        // idle(0) runs what the main looper already has due, without moving its clock.
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static File write(Bitmap bitmap, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // PNG is lossless, so the exact colours checked later survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return file;
    }

    // A photo whose four quarters are red, green (top), blue, yellow (bottom).
    private static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, colors[(x < w / 2 ? 0 : 1) + (y < h / 2 ? 0 : 2)]);
        return b;
    }

    private void pick(File file) {
        activity.findViewById(R.id.gallery).performClick();
        // The gallery intent itself isn't checked; it is answered as if the file had been chosen.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets a fresh down time and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // xy holds x,y pairs: the first is the down point, the rest are moves, and the up repeats
        // the last point.
        for (int i = 2; i < xy.length; i += 2) touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private Bitmap startedEditImage() throws Exception {
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("man", edit.getStringExtra("category"));
        // The image_Uri extra's path is opened directly, so the test needs a file-path URI.
        return BitmapFactory.decodeStream(new FileInputStream(Uri.parse(edit.getStringExtra("image_Uri")).getPath()));
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void galleryPictureIsFittedToTheScreenInTheCropPanel() throws Exception {
        start(null);
        pick(write(quarters(160, 100), "p.png"));
        assertTrue(visible(R.id.rel_crop_cut) && visible(R.id.Crop_Activity));
        // 160x100 in, 320x200 out: both sides doubled and the 8:5 ratio kept.
        assertEquals(320, activity.selectedBitmap.getWidth());
        assertEquals(200, activity.selectedBitmap.getHeight());
    }

    @Test
    public void aPickedFileThatIsNoPictureLeavesThePanelClosed() throws Exception {
        start(null);
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        new FileOutputStream(text).write("no picture".getBytes());
        pick(text);
        // A file that doesn't decode as a picture leaves the crop panel hidden.
        assertFalse(visible(R.id.rel_crop_cut));
    }

    @Test
    public void cameraPhotoIsReadBackFromTheUriItWasHanded() throws Exception {
        start(null);
        // SDK 35 hands a file:// output of an old app to the media scanner, which Robolectric lacks
        activity.getApplicationInfo().targetSdkVersion = 30;
        activity.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the file name the activity put in EXTRA_OUTPUT, so the
        // read-back finds it; 100x210 comes back at 200x420.
        write(quarters(100, 210), new File(output.getPath()).getName());
        // A null data intent: the result itself carries nothing, so the photo must come from the
        // output file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(visible(R.id.rel_crop_cut) && visible(R.id.Crop_Activity));
        assertEquals(200, activity.selectedBitmap.getWidth());
        assertEquals(420, activity.selectedBitmap.getHeight());
    }

    @Test
    public void doneCropSavesThePixelsUnderTheMovedWindow() throws Exception {
        start(null);
        pick(write(quarters(160, 100), "p.png"));
        View crop = activity.findViewById(R.id.CropImageView);
        // Coordinates are in the crop view's pixels, over the 320x200 picture; the window's
        // top-left corner goes from (0,0) to (160,100), leaving the bottom-right quarter.
        drag(crop, 0, 0, 80, 50, 160, 100); // top-left corner to the middle
        // The window starts at x 160 and is pulled 180 px left, further than the edge allows; the
        // blue centre asserted below shows it ends over the bottom-left quarter.
        drag(crop, 240, 150, 160, 150, 60, 150); // the window to the left
        activity.findViewById(R.id.done_crop).performClick();
        // Advances looper time, so work posted with a delay after the click can run before the
        // started intent is read.
        idle(400);
        Bitmap saved = startedEditImage();
        assertEquals(160, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(80, 50));
    }

    @Test
    public void rotateTurnsTheImageAndSquareKeepsTheWindowSquare() throws Exception {
        start(null);
        pick(write(quarters(160, 100), "p.png"));
        CropImageView crop = (CropImageView) activity.findViewById(R.id.CropImageView);
        activity.findViewById(R.id.rotate).performClick();
        idle(0);
        Bitmap turned = crop.getCroppedImage();
        // A quarter turn swaps the sides, so 320x200 becomes 200x320.
        assertEquals(200, turned.getWidth());
        assertEquals(320, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(190, 10)); // top-left went to top-right
        activity.findViewById(R.id.square).performClick();
        // Square gives a 200x200 window, the full width of the turned picture.
        assertEquals(200, crop.getCroppedImage().getHeight());
        drag(crop, 222, 162, 180, 150, 160, 140); // bottom-right corner up and left
        Bitmap square = crop.getCroppedImage();
        assertEquals(square.getWidth(), square.getHeight());
        // The drag shrinks the window below 150 px while its sides stay equal.
        assertTrue(square.getWidth() < 150);
        activity.findViewById(R.id.free_size).performClick();
        // In free size the bottom edge moves alone, so the window becomes wider than it is high.
        drag(crop, 130, 100, 130, 80); // bottom edge up
        Bitmap free = crop.getCroppedImage();
        assertTrue(free.getHeight() < free.getWidth());
    }

    private View cut(int w, int h) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // its bottom tenth red
        for (int y = h * 9 / 10; y < h; y++) for (int x = 0; x < w; x++) photo.setPixel(x, y, Color.RED);
        pick(write(photo, "p.png"));
        activity.findViewById(R.id.cut).performClick();
        idle(0);
        ViewGroup panel = activity.findViewById(R.id.crop_it);
        // The last child of crop_it is the view the outline tests draw on.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    // An outline around (x0,y0)-(x1,y1), ending a little short of its start.
    private static void outline(View view, float x0, float y0, float x1, float y1, boolean lift) {
        // For (160,200)-(260,300): down at (160,210), along the top to (260,200), down to
        // (260,300), back to (160,300), and last to (160,220), 10 px short of the start.
        touch(view, MotionEvent.ACTION_DOWN, x0, y0 + 10);
        // Each side has 11 points, both of its ends included.
        for (int i = 0; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0);
        for (int i = 0; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x1, y0 + (y1 - y0) * i / 10);
        for (int i = 0; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x1 - (x1 - x0) * i / 10, y1);
        touch(view, MotionEvent.ACTION_MOVE, x0, y0 + 20);
        // Without the lift the gesture gets no ACTION_UP.
        if (lift) touch(view, MotionEvent.ACTION_UP, x0, y0 + 20);
    }

    @Test
    public void doneCutsOutTheClosedOutline() throws Exception {
        start(null);
        View freeCrop = cut(320, 320);
        outline(freeCrop, 160, 200, 260, 300, true);
        // True after this lifted outline; the open-outline test below expects false when there is
        // no lift.
        assertTrue(FreeCropView.GetValue());
        Bitmap shown = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        freeCrop.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
        // (215,200) is on the top edge, between x 160 and 260.
        assertEquals(Color.WHITE, shown.getPixel(215, 200)); // a dash of the outline
        activity.findViewById(R.id.done).performClick();
        idle(2100);
        Bitmap saved = startedEditImage();
        assertTrue(saved.getWidth() < 250); // no wedge to the corner
        // The middle of the cut-out is opaque.
        assertTrue(Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) > 200);
    }

    @Test
    public void aTallPhotoShowsWholeInTheCutPanelAndItsOutlineReachesTheBottomRow() throws Exception {
        start(null);
        outline(cut(240, 120), 20, 20, 200, 100, true); // a wide photo is cut out first
        activity.findViewById(R.id.done).performClick();
        idle(2100);
        startedEditImage();
        View freeCrop = cut(90, 180); // fitted to 210x420, in a panel 374 px high
        assertEquals("Draw", ((TextView) activity.findViewById(R.id.draw_on_image_text)).getText().toString());
        View panel = activity.findViewById(R.id.crop_it);
        Bitmap shown = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(shown));
        // A pixel just above the view's bottom is red, so the photo's red bottom tenth is shown
        // and not cut off.
        assertEquals(Color.RED, shown.getPixel(5, freeCrop.getHeight() - 2));
        for (int x = 188; x < shown.getWidth(); x++) // beside the shrunk photo, no earlier photo shows
            for (int y = 0; y < shown.getHeight(); y++) assertEquals(0xFF212121, shown.getPixel(x, y));
        // The bottom edge sits half a pixel above the view's height, on its last row.
        outline(freeCrop, 20, 250, 180, freeCrop.getHeight() - 0.5f, true);
        int bottom = 0;
        for (Point p : FreeCropView.points) bottom = Math.max(bottom, p.y);
        // 419 is the last row of the 420-high fitted photo, so the stored points are in photo
        // pixels, not view pixels.
        assertEquals(419, bottom); // in the photo's own coordinates
        activity.findViewById(R.id.done).performClick();
        idle(2100);
        Bitmap saved = startedEditImage();
        int redAlpha = 0;
        for (int x = 0; x < saved.getWidth(); x++)
            for (int y = 0; y < saved.getHeight(); y++)
                if (Color.red(saved.getPixel(x, y)) > 200) redAlpha = Math.max(redAlpha, Color.alpha(saved.getPixel(x, y)));
        assertTrue(redAlpha > 200); // the red bottom rows are in the cut-out
    }

    @Test
    public void anOpenOutlineKeepsTheOutsideAndAShortOneAsksAgain() throws Exception {
        start(null);
        View freeCrop = cut(320, 200);
        // A single short drag is not an outline.
        drag(freeCrop, 10, 10, 20, 20);
        activity.findViewById(R.id.done).performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        // Rejection clears the stored points.
        assertTrue(FreeCropView.points.isEmpty());
        idle(2100);
        // Even after 2100 ms no edit screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the rejection, the drawing view is the first child of crop_it.
        View fresh = ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0);
        outline(fresh, 100, 30, 260, 170, false);
        assertFalse(FreeCropView.GetValue());
        activity.findViewById(R.id.done).performClick();
        idle(2100);
        Bitmap saved = startedEditImage();
        // The outside at (50,100) stays opaque, while (180,100) inside the open outline becomes
        // nearly transparent.
        assertTrue(Color.alpha(saved.getPixel(50, 100)) > 230);
        assertTrue(Color.alpha(saved.getPixel(180, 100)) < 30); // the outline's middle
    }

    @Test
    public void backClosesTheOpenPanelFirstThenLeaves() throws Exception {
        start(null);
        pick(write(quarters(160, 100), "p.png"));
        activity.onBackPressed();
        // The first back hides the crop panel, the second hides the cut panel, and only the third
        // finishes.
        assertFalse(visible(R.id.rel_crop_cut) || visible(R.id.Crop_Activity));
        activity.findViewById(R.id.cut).performClick();
        activity.onBackPressed();
        assertFalse(visible(R.id.rel_crop_cut) || visible(R.id.rel_freecrop));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static String app(String id, String name, String image) {
        // One application entry with apkid, appname and imageurl elements.
        return "<application><apkid>" + id + "</apkid><appname>" + name + "</appname><imageurl>"
                + image + "</imageurl></application>";
    }

    // Serves a feed of two apps and their pictures from this machine; returns the feed's url.
    private String serveFeed() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        quarters(8, 8).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        // Port 0 lets the system pick a free port, read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] feed = ("<?xml version=\"1.0\"?><apps>" + app("com.example.one", "First App", base + "/one.png")
                + app("com.example.two", "Second App", base + "/two.png") + "</apps>").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // Any path ending in .xml gets the feed and every other path gets the 8x8 PNG, so both
            // app pictures return the same bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".xml") ? feed : picture;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return base + "/startad.xml";
    }

    // The download and the parse run one after the other on AsyncTask's serial executor.
    private void waitForFeed() throws Exception {
        CountDownLatch bothRan = new CountDownLatch(1);
        // A task queued on the serial executor runs only after those queued before it, so its
        // countdown shows the feed's tasks have run.
        AsyncTask.SERIAL_EXECUTOR.execute(bothRan::countDown);
        assertTrue(bothRan.await(10, TimeUnit.SECONDS));
        // Then the looper runs the results those tasks posted to the main thread.
        idle(100);
    }

    @Test
    public void feedAppsFillTheGridAndATapOpensTheMarket() throws Exception {
        start(serveFeed());
        waitForFeed();
        assertFalse(visible(R.id.rel_noInternet));
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        View item = grid.getChildAt(0);
        TextView name = item.findViewById(R.id.textView1);
        assertEquals("First App", name.getText().toString());
        // The name must use the typeface loaded from the asset font.
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/MyriadPro-Cond.otf"), name.getTypeface());
        ImageView picture = item.findViewById(R.id.imageView1);
        // The ad_logo placeholder shows before the app's picture arrives.
        assertEquals(R.drawable.ad_logo, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Polls up to 100 times, sleeping 50 ms and idling the looper each time, about 5 s of real
        // time, until the first picture is requested.
        for (int i = 0; i < 100 && !requested.contains("/one.png"); i++) {
            Thread.sleep(50);
            idle(20);
        }
        assertTrue(requested.contains("/one.png"));

        grid.performItemClick(item, 0, 0);
        // The market link is built from the app's apkid.
        assertEquals("market://details?id=com.example.one", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAMarketATapOpensTheStoreLink() throws Exception {
        start(serveFeed());
        waitForFeed();
        // With checkActivities on, starting an intent that no activity resolves fails, so only the
        // registered store link can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.two"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        GridView grid = activity.findViewById(R.id.gridView1);
        // The second item, so its apkid com.example.two is used.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAFeedTheNoInternetPanelStays() throws Exception {
        start(null);
        waitForFeed();
        // Without a reachable feed the panel stays visible and the grid gets no adapter.
        assertTrue(visible(R.id.rel_noInternet));
        assertNull(((GridView) activity.findViewById(R.id.gridView1)).getAdapter());
    }
}
