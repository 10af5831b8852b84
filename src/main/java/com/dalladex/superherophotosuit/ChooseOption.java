/*
 * Lets the user take a photo or pick one from the gallery, then either crop it to a rectangle or
 * cut out a freehand shape. The result is saved as a PNG under external storage, and
 * EditImageActivity is opened with its uri and the category extra this screen was started with.
 * onActivityResult decodes the picture and fits it to the screen in selectedBitmap. The crop path
 * saves CropImageView's output directly, while the cut path masks selectedBitmap with the
 * FreeCropView points, trims the empty border, then screenshots the rootRelative layout and saves
 * that. Alongside, two background tasks download and parse an XML list of apps into three parallel
 * arrays that feed the grid, and a banner ad and an app-wide fullscreen ad are loaded. Several
 * steps are timed Handler posts on the main thread, so FinalImage must finish before saveImage
 * captures the screen.
 */
package com.dalladex.superherophotosuit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one working image at a time in selectedBitmap; every new pick replaces it, and both the
 * crop panel and the cut panel read from it.
 */
public class ChooseOption extends AppCompatActivity
{

    ImageButton cameraButton, galleryButton;
    /**
     * The picked image after fitting to the screen. Reset, the cut button and FinalImage all
     * rebuild from it, so a picture must have been chosen before those panels are used.
     */
    Bitmap selectedBitmap;
    GridView gridView;
    RelativeLayout noInternetLayout;
    Animation pulseAnimation;
    ProgressDialog progressDialog;

    AdView bannerAdView;
    /**
     * Selects the camera flow. At 19 and below the photo is read from the result intent's data; at
     * 20 and above it is read from the file uri passed as EXTRA_OUTPUT.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    TextView headerTextView;
    /**
     * Uri of the last file written by saveBitmap. It is set to null when each save starts and
     * stays null if that save writes nothing.
     */
    Uri savedImageUri;
    FreeCropView freeCropView;
    ImageView showImageView, ourImageView, overlayImageView;
    RelativeLayout cropItLayout, freeCropLayout, closeViewLayout, rootLayout, overlayLayout;
    /**
     * Full display size in pixels, set in onCreate. FinalImage sizes its mask canvas to it, unlike
     * the box 50 dp shorter that onActivityResult fits images into.
     */
    int screenWidth, screenHeight;
    Button squareButton, freeSizeButton, rotateButton, doneCropButton;
    ImageButton resetButton, doneButton, closeViewButton, drawOnImageButton, cropButton, cutButton;
    RelativeLayout cropActivityLayout, cropCutLayout;
    TextView cropTextView, cutTextView, resetTextView, doneTextView;
    CropImageView cropImageView;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    /**
     * File uri the camera writes to at API 20 and above. It is kept across activity recreation
     * through the saved instance state, because onActivityResult still needs it after the camera
     * app returns.
     */
    private Uri selectedImageUri = null;
    private static final String FOLDER_NAME = "photoedit/imageview/";
    int rotation = 0;
    String category, manufacturer;
    /**
     * The activity itself, used as the toast context in the camera result branches.
     */
    Context context = this;
    String adXmlUrl = "http://ads.example/ftp/startad_version1.xml";
    /**
     * Parallel arrays of the parsed app list: index i of each array describes the same application
     * element. They stay null until ReadUrlTask parses the XML, and the grid adapter and the click
     * handler index them directly.
     */
    String[] appIds = null;
    String[] appNames = null;
    String[] imageUrls = null;
    InterstitialAd interstitialAd;
    boolean fullscreenAdShown = false; // set once the fullscreen ad has been shown

    /**
     * Crops away the all-zero border. Four scans find the first column from the left, the first
     * column from the right, the first row from the top and the first row from the bottom that
     * hold any pixel whose ARGB value is not 0. Each scan stops at its first hit, and the bounds
     * are inclusive, so a lone pixel at (5, 7) yields a 1 by 1 bitmap. If every pixel is 0, all
     * bounds stay at 0 and the result is the single pixel at the origin.
     */
    public static Bitmap TrimBitmap(Bitmap srcBmp)
    {
        int imgHeight = srcBmp.getHeight();
        int imgWidth = srcBmp.getWidth();

        // bounds of the non-transparent area
        int smallX = 0;
        int largeX = 0;
        int smallY = 0;
        int largeY = 0;

        boolean oFoundPixel = false;

        // Left edge: columns are walked from 0 upward, and within a column a hit in any row ends
        // the search.
        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (srcBmp.getPixel(i, j) != 0) {
                    smallX = i;
                    oFoundPixel = true;
                    break;
                }
            }

            if (oFoundPixel) {
                break;
            }
        }

        // Shared stop flag for the nested loops; it is cleared before each scan so that the
        // previous hit does not end the next scan at once.
        oFoundPixel = false;

        // Right edge: the same column walk, starting from the last column.
        for (int i = imgWidth - 1; i >= 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (srcBmp.getPixel(i, j) != 0) {
                    largeX = i;
                    oFoundPixel = true;
                    break;
                }
            }

            if (oFoundPixel) {
                break;
            }
        }

        oFoundPixel = false;
        // Top edge: rows are walked from 0 downward, and a hit in any column ends the search.
        for (int j = 0; j < imgHeight; j++) {
            for (int i = 0; i < imgWidth; i++) {
                if (srcBmp.getPixel(i, j) != 0) {
                    smallY = j;
                    oFoundPixel = true;
                    break;
                }
            }

            if (oFoundPixel) {
                break;
            }
        }

        oFoundPixel = false;
        // Bottom edge: the same row walk, starting from the last row.
        for (int j = imgHeight - 1; j >= 0; j--) {
            for (int i = 0; i < imgWidth; i++) {
                if (srcBmp.getPixel(i, j) != 0) {
                    largeY = j;
                    oFoundPixel = true;
                    break;
                }
            }
            if (oFoundPixel) {
                break;
            }
        }

        //And now for the actual crop... (the bounds are inclusive)
        return Bitmap.createBitmap(srcBmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Deletes the app cache directory, the directory itself included. Any exception is swallowed,
     * so a failure leaves the cache partly removed without notice.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a non-empty directory. The first child that cannot be deleted stops the walk and returns
     * false, leaving its later siblings and the parent in place. A null path, or one that is
     * neither a directory nor a file, returns false.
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
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Camera flow for API 19 and below. No output file is given, so the picture comes back as the
     * returned intent's data uri, which onActivityResult reads.
     */
    public void Camera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Builds the freehand cut. The FreeCropView points are joined into a path, filled with a
     * blurred paint on a screen-sized transparent canvas, and selectedBitmap is then drawn through
     * that mask at the origin. With value true, SRC_IN keeps only the image inside the shape; with
     * false, SRC_OUT keeps only the image outside it. TrimBitmap then drops the empty border and
     * the result goes to ourImageView. The points list must not be empty, since its first point
     * starts the path; the done button calls this only with more than 10 points.
     */
    public void FinalImage(boolean value) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight, selectedBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint();
        // The 40 pixel normal blur gives the mask a soft edge, so the kept image fades out instead
        // of ending on a hard line.
        shadowPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setAntiAlias(true);
        Path blurPath = new Path();
        // The path moves to the first point and then lines to every point, the first one included.
        // Filling it with the default fill style closes the shape back to its start.
        blurPath.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            blurPath.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        canvas.drawPath(blurPath, shadowPaint);
        // The transfer mode is set only after the mask is drawn, so it applies to the bitmap draw
        // alone, which is combined with the mask's alpha.
        if (value) {
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(selectedBitmap, 0, 0, shadowPaint);
        Bitmap trimBitmap = TrimBitmap(result);
        ourImageView.setImageBitmap(trimBitmap);
    }

    /**
     * Clears the shown cut result and puts a new freehand view over selectedBitmap. cropItLayout
     * is first sized to the bitmap so the new view's area matches the image. The old view is
     * removed before the new one is added, so the layout never holds two FreeCropViews.
     */
    public void Reset() {
        ourImageView.setImageBitmap(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        params.height = selectedBitmap.getHeight();
        params.width = selectedBitmap.getWidth();
        cropItLayout.setLayoutParams(params);
        cropItLayout.removeView(freeCropView);
        freeCropView = new FreeCropView(this, selectedBitmap, overlayImageView, overlayLayout);
        cropItLayout.addView(freeCropView);
    }

    /**
     * Only requests finalization and garbage collection; the runtime may treat these as hints, so
     * nothing is guaranteed to be freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Draws the rootRelative layout into a new ARGB_8888 bitmap of the layout's measured size. Any
     * exception is logged and null is returned, for example when a zero measured width or height
     * makes createBitmap fail. saveImage then reaches the "Image not saved" toast, because
     * saveBitmap returns null for a null bitmap.
     */
    public Bitmap getScreenShot() {
        RelativeLayout layout = null;
        Bitmap b = null;
        try {
            layout = findViewById(R.id.rootRelative);
            // The transparent background is not restored anywhere here, so the layout stays
            // transparent after the first capture.
            layout.setBackgroundColor(Color.TRANSPARENT);
            b = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            layout.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state. Returns false when the service or its list is missing, or when no network is
     * connected. It shows only that some network is up, not that the XML host answers.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Creates the fullscreen ad, stores it in MyApplicationClass.interstitialAd_admob straight
     * away, and starts a load. When the load succeeds, the listener stores it again and broadcasts
     * AdLoadedNotification and AdLoadedNotification_share with adLoaded set to true. After the ad
     * is closed, a new request is loaded so that the next show has one ready.
     */
    public void loadAdmobFullScreenAd() {
        interstitialAd = new InterstitialAd(ChooseOption.this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
         AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads after each close, because a shown fullscreen ad is spent.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("ADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILED");
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Stored again on success, so showFullscreenAd, which also requires isLoaded,
                // finds a ready ad.
                MyApplicationClass.interstitialAd_admob=interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ChooseOption.this).sendBroadcast(intent);
                Intent intent3 = new Intent("AdLoadedNotification_share");
                intent3.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ChooseOption.this).sendBroadcast(intent3);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
        // Published before loading completes, so any caller must check isLoaded before showing it.
        MyApplicationClass.interstitialAd_admob=interstitialAd;

    }



    /**
     * Three branches share one pipeline: open the picture's uri, decode it, fit it into a box of
     * the display width by the display height minus 50 dp, size cropImageView to the result, and
     * show the crop panel in free-size mode. They differ only in where the uri comes from: the
     * returned intent at API 19 and below, selectedImageUri for camera shots at 20 and above, and
     * the returned intent for gallery picks. Cancelled results and other request codes change
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((sdkVersion <= 19) && (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)) {
            // At these versions the camera returns its picture through the intent's data; a
            // missing intent or uri skips the branch.
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                try {
                    // A failed open only prints the trace. decodeStream then gets null and returns
                    // null, so the null check below skips the panel without showing a toast.
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(stream);
                    if (stream != null) {
                        stream.close();
                    }
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // These locals shadow the fields of the same name, so the full-screen size
                    // kept for FinalImage is unchanged. 50 dp is taken off the height: at density
                    // 3.0 that is 150 px, so a 1080 by 2340 display gives a 1080 by 2190 box.
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    int val = (int) (50 * getResources().getDisplayMetrics().density);
                    screenHeight = screenHeight - val;
                    if(selectedBitmap!=null){
                        cropCutLayout.setVisibility(View.VISIBLE);
                        cropActivityLayout.setVisibility(View.VISIBLE);
                        selectedBitmap = resizeImageToNewSize(selectedBitmap, screenWidth, screenHeight);
                        // The crop view is sized to the fitted bitmap, so its frame covers only
                        // the image.
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        // A 5:5 ratio is prepared for square mode, but the fixed ratio is switched
                        // off, so the panel opens in free-size mode to match the button colours
                        // set next.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));}
                } catch (Exception e) {
                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }

        }
        if ((sdkVersion >= 20) && (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)) {

            // The camera wrote to the file named in openCamera, so the result intent is not read
            // here. The uri survives recreation through onSaveInstanceState and
            // onRestoreInstanceState.
            if (selectedImageUri != null) {
                try {
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(selectedImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(stream);
                    if (stream != null) {
                        stream.close();
                    }
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    int val = (int) (50 * getResources().getDisplayMetrics().density);
                    screenHeight = screenHeight - val;
                    if(selectedBitmap!=null) {
                        cropCutLayout.setVisibility(View.VISIBLE);
                        cropActivityLayout.setVisibility(View.VISIBLE);
                        selectedBitmap = resizeImageToNewSize(selectedBitmap, screenWidth, screenHeight);
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // ACTION_GET_CONTENT returns the chosen picture's uri in the intent's data.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {

                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(stream);
                    if (stream != null) {
                        stream.close();
                    }
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    int val = (int) (50 * getResources().getDisplayMetrics().density);
                    screenHeight = screenHeight - val;
                    if(selectedBitmap!=null) {
                        cropCutLayout.setVisibility(View.VISIBLE);
                        cropActivityLayout.setVisibility(View.VISIBLE);
                        selectedBitmap = resizeImageToNewSize(selectedBitmap, screenWidth, screenHeight);
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));}
                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    @Override
    public void onBackPressed() {
          // Back first closes whichever crop or cut panel is open, together with the strip that
          // switches between them, and stays on this screen. Only when neither panel is open does
          // it try the fullscreen ad, register the ad-loaded receiver and let the default handling
          // finish the activity.
          if (((cropActivityLayout.getVisibility() == RelativeLayout.VISIBLE) || (freeCropLayout.getVisibility() == RelativeLayout.VISIBLE))) {
            cropCutLayout.setVisibility(RelativeLayout.INVISIBLE);
            if (cropActivityLayout.getVisibility() == RelativeLayout.VISIBLE) {
                cropActivityLayout.setVisibility(RelativeLayout.INVISIBLE);
            } else if (freeCropLayout.getVisibility() == RelativeLayout.VISIBLE) {
                freeCropLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        } else {
            // show the fullscreen ad on back press
            showFullscreenAd();
            // Listens for AdLoadedNotification until onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("AdLoadedNotification"));
            super.onBackPressed();

        }
    }

    /**
     * Sets a full-screen window without a title, looks up the views, starts the pulse animation on
     * the pick buttons, starts the app-list download when online, wires every button and loads the
     * banner ad. The crop, cut and root panels start hidden.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.choose_option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        gridView = findViewById(R.id.gridView1);
        noInternetLayout = findViewById(R.id.rel_noInternet);
        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneCropButton = findViewById(R.id.done_crop);
        cropTextView = findViewById(R.id.crop_text);
        cutTextView = findViewById(R.id.cut_text);
        freeCropLayout = findViewById(R.id.rel_freecrop);
        cropCutLayout = findViewById(R.id.rel_crop_cut);
        cropItLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);
        showImageView = findViewById(R.id.show);
        ourImageView = findViewById(R.id.our_image);
        resetTextView = findViewById(R.id.reset_text);
        doneTextView = findViewById(R.id.done_text);
        cutButton = findViewById(R.id.cut);
        cropButton = findViewById(R.id.crop);
        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Full display size; FinalImage draws its mask on a canvas of exactly this size.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Passed on unchanged to EditImageActivity by both save paths.
        category = getIntent().getStringExtra("category");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        headerTextView = findViewById(R.id.text2);
        manufacturer = android.os.Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);
        // Stays visible until populateAds fills the grid; when offline parseUrl starts nothing, so
        // it remains.
        noInternetLayout.setVisibility(View.VISIBLE);
        parseUrl();
        // Opens the store app's details page for the tapped app id. If no activity handles the
        // market scheme, the same id is opened as a web page instead. Taps arrive only once the
        // adapter exists, and the adapter exists only after the arrays are parsed.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appIds[position]));
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appIds[position]));
                    startActivity(i);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the camera flow that matches how onActivityResult reads the result on this
                // API level.
                if (sdkVersion <= 19) {
                    Camera(v);
                } else {
                    openCamera(v);
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(v);
            }
        });

        // The crop tab starts highlighted, and free size is the default crop mode.
        cropTextView.setTextColor(getResources().getColor(R.color.selected_color));
        cropButton.setColorFilter(getResources().getColor(R.color.selected_color));
        cropCutLayout.setVisibility(RelativeLayout.INVISIBLE);
        freeCropLayout.setVisibility(RelativeLayout.INVISIBLE);
        cropActivityLayout = findViewById(R.id.Crop_Activity);
        cropActivityLayout.setVisibility(RelativeLayout.INVISIBLE);

        cropImageView = findViewById(R.id.CropImageView);
        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Square mode fixes the ratio to the 5:5 set when the picture was loaded.
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.selected_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Briefly highlights the button, restoring the default colour after 200 ms.
                rotateButton.setTextColor(getResources().getColor(R.color.selected_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        rotateButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 200);
                // The step is rotation + 90, and this handler only ever resets rotation to 0, so
                // each tap asks the crop view to rotate by 90 degrees.
                int degrees = rotation + 90;
                if (rotation == 360) {
                    rotation = 0;
                }
                cropImageView.rotateImage(degrees);
                System.out.println("###################" + selectedBitmap.getWidth() + " ### " + "&&&&&&&&& " + selectedBitmap.getHeight());
            }
        });
        findViewById(R.id.done_crop).setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Disabled until the save fails or onResume runs on return from the editor, so
                // repeated taps cannot start several saves.
                doneCropButton.setEnabled(false);
                doneCropButton.setTextColor(getResources().getColor(R.color.selected_color));
                Handler handler = new Handler();
                // The work runs 400 ms later on the main thread, so the highlighted colour is
                // drawn before the crop and the PNG write block the thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Bitmap cropped = cropImageView.getCroppedImage();
                        // Each save overwrites the same temp_100.png, so the editor always
                        // receives the newest crop.
                        Uri uri = saveBitmap(cropped);
                        if (uri == null) {
                            Toast.makeText(ChooseOption.this, "Image not saved", Toast.LENGTH_SHORT).show();
                            doneCropButton.setEnabled(true);
                            doneCropButton.setTextColor(getResources().getColor(R.color.defalut_color));
                            return;
                        }
                        Intent editIntent = new Intent(ChooseOption.this, EditImageActivity.class);
                        editIntent.putExtra("image_Uri", uri.toString());
                        editIntent.putExtra("category", category);
                        startActivity(editIntent);
                        // The panels are hidden after the editor is launched, so returning here
                        // shows the picker again.
                        cropCutLayout.setVisibility(RelativeLayout.INVISIBLE);
                        cropActivityLayout.setVisibility(RelativeLayout.INVISIBLE);
                        doneCropButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 400);

            }
        });
        // Switches to rectangular cropping: the crop panel is shown, the freehand panel is hidden,
        // and the tab colours follow.
        cropButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                cropCutLayout.setVisibility(RelativeLayout.VISIBLE);
                cropButton.setColorFilter(getResources().getColor(R.color.selected_color));
                cropTextView.setTextColor(getResources().getColor(R.color.selected_color));
                cutButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                cutTextView.setTextColor(getResources().getColor(R.color.defalut_color));
                cropActivityLayout.setVisibility(RelativeLayout.VISIBLE);
                freeCropLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        // Switches to freehand cutting. A fresh FreeCropView over selectedBitmap replaces the
        // previous one in cropItLayout, which is sized to the bitmap so the recorded points line
        // up with the bitmap that FinalImage draws at the origin. A picture must already be
        // picked, since selectedBitmap's size is read.
        cutButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
                params.height = selectedBitmap.getHeight();
                params.width = selectedBitmap.getWidth();
                cropItLayout.setLayoutParams(params);
                cropItLayout.removeView(freeCropView);
                freeCropView = new FreeCropView(ChooseOption.this, selectedBitmap, overlayImageView, overlayLayout);
                cropItLayout.addView(freeCropView);
                cropButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                cropTextView.setTextColor(getResources().getColor(R.color.defalut_color));
                cutButton.setColorFilter(getResources().getColor(R.color.selected_color));
                cutTextView.setTextColor(getResources().getColor(R.color.selected_color));
                cropCutLayout.setVisibility(RelativeLayout.VISIBLE);
                cropActivityLayout.setVisibility(RelativeLayout.INVISIBLE);
                freeCropLayout.setVisibility(RelativeLayout.VISIBLE);

            }
        });

        // Flashes the reset colours for 350 ms and rebuilds the freehand view through Reset,
        // discarding the current outline.
        resetButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                doneButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                doneTextView.setTextColor(Color.WHITE);
                resetButton.setColorFilter(Color.parseColor("#00BCD4"), PorterDuff.Mode.MULTIPLY);
                resetTextView.setTextColor(Color.parseColor("#00BCD4"));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        resetButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        resetTextView.setTextColor(Color.WHITE);
                    }
                }, 350);
                Reset();

            }
        });

        // Hides the closeView layout and does nothing else.
        closeViewButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                closeViewLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        // Fewer than 11 recorded points counts as no cut: the user is asked to crop and the
        // freehand view is rebuilt. Otherwise a progress dialog covers a 1500 ms wait. FinalImage
        // then masks and trims the image into ourImageView, and saveImage schedules the screenshot
        // 500 ms later. The dialog is dismissed right after scheduling, before that screenshot is
        // taken.
        doneButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneTextView.setTextColor(getResources().getColor(R.color.selected_color));
                Handler handler = new Handler();
                // Example: a 10-point outline is rejected, while an 11-point outline is processed.
                if (FreeCropView.points.size() <= 10) {
                    Toast.makeText(ChooseOption.this, "Please crop it", Toast.LENGTH_SHORT).show();
                    Reset();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                            doneTextView.setTextColor(getResources().getColor(R.color.defalut_color));
                        }
                    }, 350);
                } else {
                    progressDialog = ProgressDialog.show(ChooseOption.this, "Please Wait", "Image is processing");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // FreeCropView's answer picks the mask mode: true keeps the inside of
                            // the outline, false keeps the outside.
                            boolean value = FreeCropView.GetValue();
                            System.out.println("boolean_value" + value);
                            FinalImage(value);
                            saveImage();
                            progressDialog.dismiss();
                            doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                            doneTextView.setTextColor(getResources().getColor(R.color.defalut_color));
                        }
                    }, 1500);
                }

            }
        });
        drawOnImageButton = findViewById(R.id.draw_on_image);
        // Shows only a toast; no drawing mode is opened from here.
        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ChooseOption.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * LOAD BANNER AD
         */
        bannerAdView = findViewById(R.id.bannerAd);
        // The banner loads with a default request; its listener logs failures and ignores every
        // other event.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("on adfailedtoload" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver that a back press registers goes with the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Unregistering a receiver that was never registered just returns with
        // LocalBroadcastManager, so this is also safe when back was never pressed. The cache is
        // emptied on every destroy.
        super.onDestroy();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the camera output uri from the savedInstanceState.
        selectedImageUri =  savedInstanceState.getParcelable("picUri");
    }
    /**
     * Re-enables the crop done button that was disabled while the editor was being launched.
     */
    @Override protected void onResume() {
        super.onResume();
        doneCropButton.setEnabled(true);
    }


    /**
     * The bundle is cleared after super fills it, so the only entry restored later is picUri.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
        outState.putParcelable("picUri",selectedImageUri);
    }

/**
 * Camera flow for API 20 and above. It creates a file in the external storage root, named after
 * the current time in milliseconds, passes its file uri as EXTRA_OUTPUT, and keeps that uri in
 * selectedImageUri so onActivityResult can read what the camera wrote.
 */
public void openCamera(View view) {
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    File path = null;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        path = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
    } else {
        path = new File(getCacheDir(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
    }
    File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
    selectedImageUri = Uri.fromFile(photo);
    startActivityForResult(cameraIntent, CAMERA_REQUEST);
}

/**
 * Offers any app that can return an image of any type, through a chooser titled "Select Picture".
 */
public void openGallery(View view) {
    Intent pickPictureIntent = new Intent();
    pickPictureIntent.setType("image/*");
    pickPictureIntent.setAction(Intent.ACTION_GET_CONTENT);
    Intent intent = Intent.createChooser(pickPictureIntent, "Select Picture");
    startActivityForResult(intent, IMAGE_GALLERY_REQUEST);

}

/**
 * When some network is up, starts the download task and then the parse task. AsyncTask.execute
 * runs tasks one at a time on a shared serial executor by default, so the parse reads the file
 * only after the download has finished. With no network nothing runs and the no-internet layout
 * stays.
 */
public void parseUrl() {
    if (isConnectingToInternet()) {
        System.out.println("++++++++Entered");
        new DownloadurlTask().execute(new String[0]);
        new ReadUrlTask().execute(new String[0]);
    }
}

/**
 * Scales to fit inside maxWidth by maxHeight, keeping the aspect ratio by using the smaller of the
 * two scale factors; images smaller than the box are enlarged. Example: 4000 by 3000 into 1080 by
 * 2190 gives xScale 0.27 and yScale 0.73, so the scale is 0.27 and the result is 1080 by 810. Only
 * an exact size match skips scaling, and a new scaled bitmap is still returned then.
 */
public Bitmap resizeImageToNewSize(Bitmap bitmap, int maxWidth, int maxHeight) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float boxWidth = maxWidth;
    float boxHeight = maxHeight;
    float scale = boxHeight;
    if (height != maxHeight || width != maxWidth) {
        float xScale = boxWidth / width;
        float yScale = boxHeight / height;
        scale = (xScale <= yScale) ? xScale : yScale;
        // Compound assignment truncates back to int, for example 3000 × 0.27 = 810.0 gives 810.
        width *= scale;
        height *= scale;
    }

    return Bitmap.createScaledBitmap(bitmap, width, height, true);
}

/**
 * Writes the bitmap as a PNG to Temp/temp_100.png in external storage, records the path in the
 * media store and returns the file uri. The whole Temp folder is emptied and removed first, so
 * each save replaces the previous one. A null or recycled bitmap, or a failed write, returns null
 * and leaves savedImageUri null.
 */
public Uri saveBitmap(Bitmap bitmap) {
    savedImageUri = null;
    File temp = new File(Environment.getExternalStorageDirectory() + "/Temp");
    // Files are deleted before the folder, because File.delete fails on a non-empty directory.
    if (temp.isDirectory()) {
        String[] children = temp.list();
        for (int i = 0; i < children.length; i++) {
            new File(temp, children[i]).delete();
        }
    }
    temp.delete();
    if (null != bitmap && !bitmap.isRecycled()) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // String.format with "temp" and 100 gives the fixed name temp_100.png.
        File file = new File(dir, String.format("%s_%d.png", "temp", 100));
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // A failed write returns null: nothing is registered or opened.
        try (OutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output; compress
            // returning false means the image was not written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // Callers receive a file uri, not the media store row's content uri.
        savedImageUri = Uri.fromFile(file.getAbsoluteFile());
        // The path keeps one media store row: added on its first save, updated after.
        if (getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
    return savedImageUri;
}

/**
 * After 500 ms, screenshots the root layout, saves it through saveBitmap and opens the editor with
 * the saved uri and the category. A null screenshot ends in the "Image not saved" toast.
 */
public void saveImage() {
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
        public void run() {
            Bitmap bitmap = getScreenShot();
            if (bitmap == null) {
                System.out.println("############### image null");
            } else {
                System.out.println("############### image not null");
            }
            Uri uri = saveBitmap(bitmap);
            if (uri == null) {
                Toast.makeText(ChooseOption.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent editIntent = new Intent(ChooseOption.this, EditImageActivity.class);
            // savedImageUri holds the same value as uri here, since saveBitmap sets both.
            editIntent.putExtra("image_Uri", savedImageUri.toString());
            editIntent.putExtra("category", category);
            startActivity(editIntent);
        }
    }, 500);
}

/**
 * Shows the app-wide fullscreen ad if one is stored and loaded, marking it shown and unregistering
 * the receiver first so a later load notification cannot show it twice. With no stored ad it
 * starts a load, but the local reference is still null, so this call shows nothing and records the
 * ad as not shown. Any later show then depends on AdLoadedNotification reaching mMessageReceiver.
 */
public void showFullscreenAd() {

        System.out.println("isadshowvalue"+fullscreenAdShown);
    InterstitialAd admobAd = MyApplicationClass.interstitialAd_admob;
    if(admobAd == null) {
        loadAdmobFullScreenAd();
    }
        if ((admobAd != null)&&admobAd.isLoaded()) {
            fullscreenAdShown = true;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            admobAd.show();
        }
    else{
            fullscreenAdShown = false;
            System.out.println("######################################");
        }
}

/**
 * Reacts to AdLoadedNotification: if the extra says loaded and no ad has been shown yet, it tries
 * to show one. getExtras is read without a null check, so senders must attach the adLoaded extra,
 * as loadAdmobFullScreenAd does.
 */
private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if ((adLoaded)&&!fullscreenAdShown) {
                showFullscreenAd();
            }
        }
};


/********************************************************************
 *
 * Asynctaks for Fetching Url of XML and parsing XML
 *
 ********************************************************************/
///Downloading the XML from the Url into a file
///
public class DownloadurlTask extends AsyncTask {

    protected void onPreExecute() {
    }

    /**
     * Fetches adXmlUrl and streams the body into a fixed file name in the external storage root,
     * replacing any earlier copy; the params are ignored. It always returns null, so onDownloaded
     * receives null. Network or file errors are printed and leave whatever was written up to that
     * point.
     */
    protected URLConnection downloadXmlFile(String... params) {
        try {

            URL url = new URL(adXmlUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();
            File sdCard = Environment.getExternalStorageDirectory();

            /**
             * Remove an earlier download before writing the new one
             */

            File xmlFile = new File(sdCard, "2131623975chooseOptad.xml");
            if (xmlFile.exists()) {
                if (xmlFile.delete()) {
                    System.out.println("file Deleted :");
                } else {
                    System.out.println("file not Deleted :");
                }
            }
            xmlFile.createNewFile();

            // The file, the input and the connection are closed on a read error too.
            try (FileOutputStream f = new FileOutputStream(xmlFile);
                 InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies in 1 KB chunks until read reports the end of the body.
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }
            } finally {
                c.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onDownloaded(URLConnection a) {
    }

    /**
     * The untyped Object[] is cast to String[]. The cast works because parseUrl passes new
     * String[0] as the whole varargs array.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return downloadXmlFile((String[]) params);
    }

    /**
     * Runs on the main thread after the download; onDownloaded receives null and does nothing with
     * it.
     */
    @Override
    protected void onPostExecute(Object result) {
        onDownloaded((URLConnection) result);
    }
}

///////////
///Parsing XML file to readable data
///
public class ReadUrlTask extends AsyncTask {
    protected void onPreExecute() {
    }

    /**
     * Parses the downloaded file and returns all application elements. It also sizes the three
     * arrays to their count, so they exist before populateAds fills them. Any failure, such as a
     * missing file or malformed XML, is printed and returns null, leaving the arrays as they were.
     */
    protected NodeList parseXmlFile(String... a) {
        try {

            File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard, "2131623975chooseOptad.xml");
            FileInputStream fileInputStream = new FileInputStream(file.getPath());
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new org.xml.sax.InputSource(fileInputStream));
            fileInputStream.close();
            // normalize merges adjacent text nodes, so the first child of each field tag later
            // holds the whole value.
            document.getDocumentElement().normalize();
            NodeList nodeList = document.getElementsByTagName("application");
            System.out.println("Node" + nodeList.getLength());
            appIds = new String[nodeList.getLength()];
            appNames = new String[nodeList.getLength()];
            imageUrls = new String[nodeList.getLength()];
            return nodeList;
        } catch (Exception e) {
            System.out.println("XML Pasing Excpetion = " + e);
        }
        return null;
    }

    /**
     * Runs on the main thread. It copies the text of each application's first apkid, appname and
     * imageurl tag into the arrays at the same index, then hides the no-internet layout and
     * attaches the grid adapter. A missing tag or empty text throws, as does a null list from a
     * failed parse. The empty catch then leaves the grid without an adapter and the no-internet
     * layout unchanged.
     */
    protected void populateAds(NodeList nodeList) {
        try {

            for (int i = 0; i < nodeList.getLength(); i++) {

                Node node = nodeList.item(i);
                Element elem = (Element) node;

                // Only the first matching tag inside each application is used; extra ones are
                // ignored.
                NodeList idLists = elem.getElementsByTagName("apkid");
                Element idElem = (Element) idLists.item(0);
                idLists = idElem.getChildNodes();
                String value = idLists.item(0).getNodeValue();
                appIds[i] = value;
                System.out.println("+++++value1" + appIds.length);

                NodeList nameLists = elem.getElementsByTagName("appname");
                Element nameElem = (Element) nameLists.item(0);
                nameLists = nameElem.getChildNodes();
                String name = (nameLists.item(0)).getNodeValue();
                appNames[i] = name;
                System.out.println("++++++value2" + appNames.length);

                NodeList imageUrlLists = elem.getElementsByTagName("imageurl");
                Element imageUrlElem = (Element) imageUrlLists.item(0);
                imageUrlLists = imageUrlElem.getChildNodes();
                String imageUrl = imageUrlLists.item(0).getNodeValue();
                imageUrls[i] = imageUrl;
                System.out.println("+++++++++++value3" + imageUrls.length);
            }
            if (appIds != null && imageUrls != null && appNames != null) {
                noInternetLayout.setVisibility(View.INVISIBLE);

                // The adapter reads the arrays on every getView, so they must not be replaced
                // while the grid is shown.
                gridView.setAdapter(new ImageAdapter(ChooseOption.this));
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same cast as in the download task; parseUrl passes a String[] here as well.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return parseXmlFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        populateAds((NodeList) result);
    }
}

/**
 * One grid cell per parsed app, reading appNames and imageUrls at the cell's position. getCount
 * uses appIds, so the three arrays must have equal length, which parseXmlFile ensures by
 * allocating them together.
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater = null;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return appIds.length;

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid passes one and inflates gridimagelist otherwise.
        View view = convertView;

        if (view == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gridimagelist, null);
        }
        // A new Holder is made on every call and is not stored on the view, so the three view
        // lookups repeat for each bind.
        Holder holder = new Holder();
        holder.layoutShape = view.findViewById(R.id.layout_shape);
        holder.imageView = view.findViewById(R.id.imageView1);
        holder.textView = view.findViewById(R.id.textView1);
        holder.textView.setText(appNames[position]);
        // The font is loaded from assets again on every bind.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
        holder.textView.setTypeface(font);
        // Shows the placeholder logo while the remote image loads, then scales the image to the
        // view's bounds, keeping its aspect ratio.
        Picasso.with(context).load(imageUrls[position]).placeholder(R.drawable.ad_logo).fit().centerInside().into(holder.imageView);
        return view;
    }

    /**
     * Groups the three views of one cell for a single getView call.
     */
    public class Holder {
        RelativeLayout layoutShape;
        ImageView imageView;
        TextView textView;
    }


}
}
