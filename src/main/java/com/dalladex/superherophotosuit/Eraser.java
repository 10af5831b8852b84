/*
 * Lets the user edit a picture over a suit image and then passes the result on. onCreate reads two
 * image URIs from the intent extras ("zoom" and "suit"), scales each to fit the screen minus a 120
 * dp band, shows the suit in an ImageView and hands the other bitmap to an EraserView added to
 * rootLayout. Tool buttons set the static mode flags, highlight themselves, pass a mode number and
 * brush category to the view and show the sidebar sliders that apply to that tool. The done button
 * captures main_layout to a bitmap, writes it as a PNG, and starts StickerAndTextActivity with the
 * saved file's Uri. Native app-install ads are loaded at startup and on demand through the ad
 * button.
 */
package com.dalladex.superherophotosuit;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Public static fields outlive each instance, so onCreate reassigns the layouts, sliders and mode
 * flags on every launch rather than relying on their earlier values.
 */
public class Eraser extends AppCompatActivity {

    /**
     * Mode flags. onCreate and each tool button write all four; the done button clears three and
     * leaves ZoomEnabled as it was. After any of these writes, at most one flag is true.
     */
    public static boolean EraserEnabled = true;
    public static boolean RepairEnabled;
    public static boolean AutoEraser;
    public static boolean ZoomEnabled;

    /**
     * Container for the native ad. The ad button, the close button and a failed load all toggle or
     * hide it.
     */
    public static RelativeLayout admobNativeShow;
    /**
     * The layout that getScreenShot draws into the saved image. Its background alternates between
     * two drawables through the background button.
     */
    public static RelativeLayout mainLayout;
    /**
     * Host view into which onCreate adds canvasView.
     */
    public static RelativeLayout rootLayout;
    ImageView suitImage;

    /**
     * Starts as the scaled input image given to canvasView. The done flow replaces it with the
     * screenshot, and onDestroy recycles it.
     */
    Bitmap originalBitmap;
    ProgressDialog progressDialog;

    ImageButton autoEraserButton;
    ImageButton eraserButton;
    ImageButton repairButton;
    ImageButton zoomButton;
    ImageButton bgColorButton;
    ImageButton adToggleButton;
    ImageButton undoButton;
    ImageButton redoButton;
    ImageButton doneEraserButton;
    TextView autoEraseText;
    TextView eraserText;
    TextView repairText;
    TextView zoomText;
    TextView bgColorText;
    TextView undoText;
    TextView redoText;
    TextView adText;
    TextView doneEraserText;
    /**
     * Tracks which of the two background drawables main_layout shows; each click of the background
     * button flips it.
     */
    boolean transparentBackground = false;
    /**
     * Display width and height in pixels. onCreate then shrinks screenHeight by 120 dp, and both
     * values bound the image scaling.
     */
    int screenWidth;
    int screenHeight;
    EraserView canvasView;
    Bitmap suitBitmap;
    /**
     * Cleared when the done flow finishes and in onDestroy. The ad-loaded callback checks it so
     * that an ad arriving after the screen closes is not inflated.
     */
    boolean active = true;
    /**
     * Holds the input image's Uri at first. After a successful save it holds the file Uri of the
     * written PNG, which the done flow passes on.
     */
    Uri zoomUri = null;
    Uri suitUri = null;
    final Context context = this;
    /**
     * Created on the thread that constructs the activity, the main thread. Its delayed runnables
     * therefore run where they may change views.
     */
    Handler handler = new Handler();

    // Side Bar UI
    public static LinearLayout brush_offset_layout;
    public static RelativeLayout threshold_layout;
    public static RelativeLayout smoothness_layout;
    public static SeekBar seek_brush;
    public static SeekBar seek_offset;
    public static SeekBar seek_threshold;
    public static SeekBar seek_smooth;

    Button yesButton;
    Button noButton;
    RelativeLayout exitLayout;

    /**
     * Crops to the smallest rectangle holding every pixel that is not exactly Color.TRANSPARENT.
     * Four scans find the first such column from the left and right and the first such row from
     * the top and bottom. Example: on a 10x10 bitmap whose only opaque pixels are (2,3) and (7,5),
     * the scans give minX 2, maxX 7, minY 3, maxY 5, and the crop is 6x3 at (2,3). If every pixel
     * is transparent, all bounds stay 0 and the result is the 1x1 pixel at the top-left.
     */
    public static Bitmap TrimBitmap(Bitmap source) {

        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;

        int width = source.getWidth();
        int height = source.getHeight();

        boolean foundPixel = false;

        // Find Left edge of image

        for (int x = 0; x < width; x++) {
            // Ends the outer scan once the inner loop has recorded a bound. The flag is reset
            // before each following scan.
            if (foundPixel)
                break;
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    minX = x;
                    foundPixel = true;
                    break;
                }
            }
        }

        foundPixel = false;

        // Find Right edge of image

        for (int x = width - 1; x >= 0; x--) {
            if (foundPixel)
                break;
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    maxX = x;
                    foundPixel = true;
                    break;
                }
            }
        }

        foundPixel = false;

        // Find Top edge of image

        for (int y = 0; y < height; y++) {
            if (foundPixel)
                break;
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    minY = y;
                    foundPixel = true;
                    break;
                }
            }
        }

        foundPixel = false;

        // Find Bottom edge of image

        for (int y = height - 1; y >= 0; y--) {
            if (foundPixel)
                break;
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    maxY = y;
                    foundPixel = true;
                    break;
                }
            }
        }
        // The crop starts at (minX, minY); the bounds found above are inclusive, so one is added
        // to each difference.
        return Bitmap.createBitmap(source, minX, minY, (maxX - minX + 1),
                (maxY - minY + 1));

    }

    /**
     * Empties the app's cache directory, deleting the directory itself as well. Any exception is
     * swallowed, and the boolean result is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first recursive delete. It returns false at the first child that cannot be deleted,
     * leaving that child, any remaining children and the directory in place. It also returns false
     * for null or for a path that is neither a directory nor a file.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // A directory can only be removed once it is empty, so this comes after all children
            // are deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Back shows the exit prompt instead of leaving. Only the prompt's yes button, or the done
     * flow, calls the superclass to finish the activity.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);

        suitImage = findViewById(R.id.suit_image);
        mainLayout = findViewById(R.id.main_layout);

        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adToggleButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneEraserButton = findViewById(R.id.done_eraser);
        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        bgColorText = findViewById(R.id.bg_color_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        adText = findViewById(R.id.ad_text);
        doneEraserText = findViewById(R.id.done_eraser_text);

        // Side Bar's Layout
        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        // Reserves 120 dp of the height. For example, at density 2.0 a 1920 px tall screen leaves
        // 1920 − 240 = 1680 px for the images.
        screenHeight = screenHeight - ((int) (120 * scale));

        // Both extras must be URI strings of readable images. If opening fails, no bitmap is
        // decoded for the resize below.
        String zoomActivityUri = getIntent().getStringExtra("zoom");
        String suitActivityUri = getIntent().getStringExtra("suit");

        zoomUri = Uri.parse(zoomActivityUri);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(zoomUri);
            originalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fits the input image inside screenWidth by the reduced screenHeight, keeping its aspect
        // ratio.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, screenHeight);

        suitUri = Uri.parse(suitActivityUri);
        InputStream inputStream1 = null;
        try {
            inputStream1 = getContentResolver().openInputStream(suitUri);
            suitBitmap = BitmapFactory.decodeStream(inputStream1);
            inputStream1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The suit is scaled to the same bounds, so both images share one fitting rule.
        suitBitmap = resizeImageToNewSize(suitBitmap, screenWidth, screenHeight);

        suitImage.setImageBitmap(suitBitmap);

        // The view receives the already scaled bitmap. Adding it to rootLayout places it in the
        // layout tree.
        canvasView = new EraserView(this, originalBitmap);
        rootLayout.addView(canvasView);
        // The screen opens in zoom mode, with both brush categories off and the zoom tool
        // highlighted.
        EraserEnabled = false;
        RepairEnabled = false;
        AutoEraser = false;
        ZoomEnabled = true;
        canvasView.UpdateCategoryBrush(EraserEnabled, RepairEnabled);
        zoomButton.setColorFilter(getResources().getColor(R.color.selected_color));
        zoomText.setTextColor(getResources().getColor(R.color.selected_color));

        // Undo highlights its button, asks canvasView to step back, and restores the default
        // colour 300 ms later as a brief flash.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoButton.setColorFilter(getResources().getColor(R.color.selected_color));
                undoText.setTextColor(getResources().getColor(R.color.selected_color));
                canvasView.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undoButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        undoText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
            }
        });

        // Redo flashes the same way and asks canvasView to step forward.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoButton.setColorFilter(getResources().getColor(R.color.selected_color));
                redoText.setTextColor(getResources().getColor(R.color.selected_color));
                canvasView.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redoButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        redoText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
            }
        });

        // Done: clears the tools, hides the sidebars, then after a delay captures, saves and opens
        // the next screen.
        doneEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown first so it stays up while the delayed capture and save run;
                // every exit path of the runnable dismisses it.
                progressDialog = ProgressDialog.show(Eraser.this, "Please Wait", "Image is processing");
                resetColor();
                doneEraserButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneEraserText.setTextColor(getResources().getColor(R.color.selected_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                canvasView.UpdateCategoryBrush(EraserEnabled, RepairEnabled);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

                // The capture and save run 500 ms later on the main thread, after the tool state
                // and sidebar visibility above have been set.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // saveBitmap replaces zoomUri with the saved file's Uri. It must run
                        // before the putExtra below, or the next screen gets the original input
                        // instead of the edited result. A failed save keeps this screen open.
                        originalBitmap = getScreenShot();
                        if (!saveBitmap(originalBitmap)) {
                            Toast.makeText(Eraser.this, "Image not saved", Toast.LENGTH_SHORT).show();
                            doneEraserButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                            doneEraserText.setTextColor(getResources().getColor(R.color.defalut_color));
                            progressDialog.dismiss();
                            return;
                        }

                        Intent sticker = new Intent(Eraser.this, StickerAndTextActivity.class);
                        sticker.putExtra("image_Uri", zoomUri.toString());
                        startActivity(sticker);
                        doneEraserButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        doneEraserText.setTextColor(getResources().getColor(R.color.defalut_color));
                        progressDialog.dismiss();
                        active = false;
                        // Calls the superclass directly to finish this activity, bypassing the
                        // override that would show the exit prompt.
                        Eraser.super.onBackPressed();
                    }
                }, 500);

            }
        });

        // Auto eraser: sets mode 2 on the view and passes the literal pair (false, true) as the
        // brush category. It shows the threshold and brush/offset sliders and hides smoothness.
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                autoEraserButton.setColorFilter(getResources().getColor(R.color.selected_color));
                autoEraseText.setTextColor(getResources().getColor(R.color.selected_color));
                AutoEraser = true;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = false;
                canvasView.setMode(2);
                canvasView.UpdateCategoryBrush(false, true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Eraser: sets mode 0 and passes the flags as the brush category. It shows the
        // brush/offset and smoothness sliders and hides threshold.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                eraserButton.setColorFilter(getResources().getColor(R.color.selected_color));
                eraserText.setTextColor(getResources().getColor(R.color.selected_color));
                AutoEraser = false;
                EraserEnabled = true;
                RepairEnabled = false;
                ZoomEnabled = false;
                canvasView.setMode(0);
                canvasView.UpdateCategoryBrush(EraserEnabled, RepairEnabled);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });

        // Repair: sets mode 1 and passes the literal pair (true, false). It shows only the
        // brush/offset sliders.
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                repairButton.setColorFilter(getResources().getColor(R.color.selected_color));
                repairText.setTextColor(getResources().getColor(R.color.selected_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = true;
                ZoomEnabled = false;
                canvasView.setMode(1);
                canvasView.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Zoom calls no setMode. It only clears the brush category through the flags, which are
        // both false here, and hides all sidebars.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                zoomButton.setColorFilter(getResources().getColor(R.color.selected_color));
                zoomText.setTextColor(getResources().getColor(R.color.selected_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = true;
                canvasView.UpdateCategoryBrush(EraserEnabled, RepairEnabled);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Flashes only the label, since the button image is swapped instead. Each click alternates
        // the icon and main_layout's background drawable along with transparentBackground.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgColorText.setTextColor(getResources().getColor(R.color.selected_color));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgColorText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
                if (!transparentBackground) {
                    transparentBackground = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    transparentBackground = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent);

                }
            }
        });

        // Every sidebar starts hidden; each tool button then shows its own subset.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);

        // Progress 0..100 maps to stroke width 8..108. The initial progress is set before the
        // listener is attached, so no callback fires for it, and the view's width changes only
        // when the user moves the slider.
        seek_brush.setMax(100);
        seek_brush.setProgress(30);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                canvasView.setPaintStrokeWidth(i + 8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Offset range is 0..200, starting in the middle at 100. The raw progress is passed to the
        // view.
        seek_offset.setMax(200);
        seek_offset.setProgress(100);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                canvasView.OffsetDistance(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Threshold range is 0..50 with a starting value of 20, passed unchanged to the view.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                canvasView.setThresholdSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0..40 maps to a smoothness of 2..42. As with the other sliders, the initial
        // value set here triggers no callback.
        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                canvasView.setSmoothness(i + 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Exit prompt shown by onBackPressed. "No" hides it; "yes" hides it and finishes the
        // activity through the superclass.
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitLayout.setVisibility(View.INVISIBLE);
                Eraser.super.onBackPressed();
            }
        });

        // Looks up the same R.id.ad view as adToggleButton, so both fields refer to one button.
        adButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);

        // When online: if an ad has loaded and the container is hidden, it is shown. In every
        // other case, including a press while the ad is visible or before any ad has loaded, the
        // container is hidden and a new request is started. When offline, only a toast appears.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    if (nativeAdLoaded && admobNativeShow.getVisibility() == View.INVISIBLE) {
                        admobNativeShow.setVisibility(View.VISIBLE);
                    } else {
                        admobNativeShow.setVisibility(View.INVISIBLE);
                        loadAdmobNativeAd();
                    }
                } else {
                    Toast.makeText(Eraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closing hides the ad and immediately requests a replacement, so the next press can show
        // a fresh one.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobNativeShow.setVisibility(View.INVISIBLE);
                loadAdmobNativeAd();
            }
        });

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(myAnim);

        // Preloads an ad at startup only when a connection is reported; otherwise the first load
        // waits for the ad button.
        if (isConnectingToInternet()) {
            loadAdmobNativeAd();
        }
    }

    /**
     * Teardown: marks the screen inactive, recycles the bitmap, empties a root layout, clears the
     * view's undo and redo lists and deletes the cache directory.
     */
    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();

        // Set before anything else is released, so an ad callback arriving later skips inflation.
        active = false;
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        canvasView.UndoArray.clear();
        canvasView.RedoArray.clear();


        // This also removes anything this screen or others wrote under the cache directory.
        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    // admob

    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    /**
     * True only after an ad has been inflated into the placeholder, and reset by a failed load.
     * The ad button checks it before showing the container.
     */
    boolean nativeAdLoaded;
    ImageButton adButton;
    ImageButton closeAdButton;

    /**
     * Binds the ad's headline, body, call-to-action and icon to the inflated layout. It shows the
     * media view for video content, or else the first image, and also puts the ad's icon on
     * adButton. setNativeAd is called last, after every asset view has been registered and filled.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // The media view and the image view share space, so exactly one of them is hidden
        // depending on whether the ad has video.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Without video, the ad must carry at least one image, since element 0 is read
            // directly.
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        adButton.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Each call initializes MobileAds and starts a new app-install ad request with muted video and
     * a test device. A successful result replaces the placeholder's contents; a failure hides the
     * container and clears nativeAdLoaded.
     */
    public void loadAdmobNativeAd() {
        MobileAds.initialize(this, ADMOB_APP_ID);
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        AdRequest.Builder builder1 = new AdRequest.Builder();
        builder1.addTestDevice("TEST_DEVICE_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Ads that arrive after the done flow or onDestroy are dropped here.
                if (active) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(ad, adView);
                    // Removes the previous ad view so the placeholder holds only one ad.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    nativeAdLoaded = true;
                }
            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                admobNativeShow.setVisibility(View.INVISIBLE);
                nativeAdLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        adLoader.loadAd(builder1.build());
    }

    /**
     * Draws main_layout at its measured size into a new ARGB_8888 bitmap and returns it. Any
     * exception is logged and null is returned, which makes saveBitmap fail and keeps the screen
     * open.
     */
    public Bitmap getScreenShot() {
        Bitmap screenshot = null;
        try {
            RelativeLayout mainLayout = findViewById(R.id.main_layout);
            // Clears the checkered background before drawing so it does not appear in the image.
            // The layout keeps this transparent background after the capture.
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            screenshot = Bitmap.createBitmap(mainLayout.getMeasuredWidth(),
                    mainLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            mainLayout.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());
        }
        return screenshot;
    }

    /**
     * Returns true as soon as any network reported by the system is in the CONNECTED state. It
     * returns false when the service or its list is null or no entry is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Resets only the four tool buttons and their labels. Undo, redo, done and background manage
     * their own colours.
     */
    public void resetColor() {
        autoEraserButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        autoEraseText.setTextColor(getResources().getColor(R.color.defalut_color));
        eraserButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        eraserText.setTextColor(getResources().getColor(R.color.defalut_color));
        repairButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        repairText.setTextColor(getResources().getColor(R.color.defalut_color));
        zoomButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        zoomText.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    /**
     * Scales by the smaller of the width and height ratios so the result fits inside both bounds;
     * the int casts truncate. Example: a 1000x500 bitmap with bounds 1080x1680 gives ratios 1.08
     * and 3.36, so 1.08 is used and the result is 1080x540. A bitmap already at the exact size
     * keeps its dimensions but still goes through createScaledBitmap.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int deviceWidth, int deviceHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Scale up or down to fit inside the given size, keeping the aspect ratio
        if (bitmapHeight != deviceHeight || bitmapWidth != deviceWidth) {
            float scaleWidth = ((float) deviceWidth) / bitmapWidth;
            float scaleHeight = ((float) deviceHeight) / bitmapHeight;

            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = scaleHeight;
            }
            bitmapHeight = (int) (bitmapHeight * scaleHeight);
            bitmapWidth = (int) (bitmapWidth * scaleWidth);
        }
        return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
    }

    /**
     * Writes to Temp/temp_100.png on external storage; the name is fixed, so each call overwrites
     * the previous file. Returns false for a recycled or null bitmap and for a failed write, with
     * zoomUri left as it was.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Creates the directory if needed. The mkdirs result is not checked, so a missing
            // directory surfaces as a failed stream open, which returns false.
            File saveFile = new File(Environment.getExternalStorageDirectory() + "/Temp");
            saveFile.mkdirs();
            String fname = String.format("%s_%d.png", "temp", 100);
            File file = new File(saveFile, fname);
            try (FileOutputStream outstr = new FileOutputStream(file)) {
                // A failed write sets neither zoomUri nor the MediaStore entry below.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            // These three columns describe the file; the DATA path is also the key in the update
            // below.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Set only after the PNG has been written, so the done flow passes on the new file
            // rather than the input.
            zoomUri = Uri.fromFile(file.getAbsoluteFile());
            // The path keeps one MediaStore row: added on its first save, updated after.
            if (getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return true;
        }
        return false;
    }
}
