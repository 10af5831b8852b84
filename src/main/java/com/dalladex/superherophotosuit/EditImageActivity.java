package com.dalladex.superherophotosuit;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditImageActivity extends AppCompatActivity implements View.OnTouchListener {

    RelativeLayout mainLayout, suitsPanel , exitLayout;
    ImageView topImage,bottomImage;
    String categoryName,imageNamePrefix;
    ImageButton suitsButton, flipButton, editButton, doneButton, cancelButton ,nextButton ,previousButton;
    Drawable currentDrawable;
    TextView suitText, flipText, editText, doneText , titleText;
    ScrollView suitScrollView;
    /**
     * Index of the suit shown in topImage. It starts at 0 to match the category's "_0" drawable
     * set in onCreate, is set from a thumbnail's id on a grid tap, and is moved by one by the next
     * and previous buttons.
     */
    int imageIndex = 0;
    /**
     * True while bottomImage shows originalBitmap unmirrored; the flip button toggles it and picks
     * the bitmap from it.
     */
    Boolean flipped = true;
    /**
     * imageUri is the source photo from the intent; saveBitmap sets suitUri and saveZoomBitmap
     * sets zoomUri to the PNG files they write.
     */
    Uri imageUri,suitUri,zoomUri;
    /**
     * Holds the activity itself, not the application context; the next and previous buttons
     * resolve suit drawable names through it.
     */
    Context appContext = EditImageActivity.this;
    /**
     * Drawable ids of the thumbnails, filled by addThumbnailButtons so that position n holds the
     * thumbnail for suit n.
     */
    ArrayList<Integer> suitResourceIds = new ArrayList<Integer>();
    /**
     * Rebuilt on every opening of the suits panel, with one button per thumbnail at the same index
     * as suitResourceIds.
     */
    ImageButton[] suitButtons;
    AdView bannerAd,secondBannerAd;
    String imageUriString , category;
    Button yesButton,noButton ;
    InterstitialAd interstitialAd;
    public static int IMAGE_PICKER = 1;
    /**
     * Shared by the edit, done, next and previous actions; each of them assigns a new Handler
     * before posting to it.
     */
    Handler handler;

    ProgressDialog progressDialog;
    /**
     * originalBitmap is the photo after resizing and is the source for every flip;
     * screenShotBitmap is the full capture made by the done action.
     */
    Bitmap originalBitmap, screenShotBitmap,currentBitmap;
    int screenWidth,screenHeight ;
    float density;
    //Variables to perform actions
    private Matrix mMatrix = new Matrix();
    /**
     * Current photo scale, starting at 0.8; ScaleListener multiplies it by each pinch factor and
     * keeps it between 0.1 and 3.0.
     */
    private float mScaleFactor = .8f;
    private float minScaleFactor = .1f;
    /**
     * Accumulated rotation in degrees; onTouch applies it about the centre of the scaled photo.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Screen point where the photo's centre is drawn. onCreate sets it to the display centre,
     * MoveListener shifts and clamps it, and ZoomListener uses it as its pivot.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Size of the resized photo in pixels, used to centre it in the matrix and as the bounds in
     * MoveListener.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Image alpha from 0 to 255, applied to the touched view on every event; nothing in this class
     * changes it from full opacity.
     */
    private int mAlpha = 255;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Pinch detector for touches that reach the activity's onTouchEvent; its listener writes the
     * scaled matrix through zoomMatrix.
     */
    ScaleGestureDetector zoomDetector;
    Matrix zoomMatrix;
    /**
     * Set once the interstitial is shown, so the ad-loaded broadcast doesn't show it a second
     * time.
     */
    boolean fullscreenAdShown = false;


    //--------------------------------OnViewClick to show Suits----------------------------------------//
    View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View thumbnail) {
            // The id equals the thumbnail's index, set in addThumbnailButtons, so next and
            // previous carry on from the suit tapped here.
            imageIndex = thumbnail.getId();
            // The full-size name is the prefix plus the tag, the same index; for the boys category
            // and tag 3 the name looked up is "boy_3".
            int resourceId =  getApplicationContext().getResources().getIdentifier(imageNamePrefix + thumbnail.getTag(), "drawable",
                    getApplicationContext().getPackageName());
            // The cast requires a BitmapDrawable; currentBitmap keeps that bitmap and topImage
            // shows it.
            currentDrawable = getResources().getDrawable(resourceId);
            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            topImage.setImageBitmap(currentBitmap);
            // Empties the grid and hides the panel; the next tap on the suits button builds the
            // grid again.
            suitScrollView.removeAllViews();
            suitsPanel.setVisibility(View.INVISIBLE);
        }
    };


    //---------------------------------------Create and Add the Suits to scrollview,-------------------------------------------------//
    public void addThumbnailButtons(int numberOfSupermanSuits, String category, String imgPrefix) {
        // Builds the suit grid two thumbnails per row. category is the thumbnail name prefix (such
        // as "boy") and imgPrefix the full-size prefix (such as "boy_"), so thumbnail "boy4" opens
        // suit "boy_4".
        this.categoryName = category;
        this.imageNamePrefix = imgPrefix;

        // Clearing the list restarts it at index 0, so positions line up with the buttons built
        // below.
        if (suitResourceIds.size() != 0) {
            suitResourceIds.clear();
        }

        // Thumbnail names are the prefix followed by 0 to count-1; with "girl" and 15 they run
        // from "girl0" to "girl14".
        for (int n = 0; n < numberOfSupermanSuits; n++) {
            int resources = getApplicationContext().getResources().getIdentifier(this.categoryName + n, "drawable",
                    getApplicationContext().getPackageName());
            suitResourceIds.add(resources);
        }

        // A single vertical column that holds all the rows, because the scroll view takes exactly
        // one child.
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.suitButtons = new ImageButton[numberOfSupermanSuits];

        // Each pass fills two slots: i, then i again after the increment further down, before the
        // loop's own increment moves to the next pair. With 21 suits the passes start at 0, 2, …,
        // 20, giving 11 rows; the last row holds only button 20 because 21 is not below 21.
        for (int i = 0; i < numberOfSupermanSuits; i++) {
            LinearLayout newLayout = new LinearLayout(getApplicationContext());
            newLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Each button is half the screen wide and a third of it tall; on a 1080 by 1920 screen
            // that is 540 by 640 pixels, so about three rows fit at once.
            LinearLayout.LayoutParams supermanparams = new LinearLayout.LayoutParams(this.screenWidth / 2, this.screenHeight / 3);

            System.out.println("$$$$$$$$ i value " + i);
            if (i <= numberOfSupermanSuits) {
                suitButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                suitButtons[i].setLayoutParams(supermanparams);
                suitButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                suitButtons[i].setBackgroundColor(Color.TRANSPARENT);
                // Tag and id both hold the index: the click listener builds the drawable name from
                // the tag and sets imageIndex from the id.
                suitButtons[i].setTag(i);
                suitButtons[i].setId(i);
                suitButtons[i].setImageResource(suitResourceIds.get(i));
                suitButtons[i].setOnClickListener(thumbnailClickListener);
                newLayout.addView(suitButtons[i]);
            }

            ++i;
            System.out.println("$$$$$$$$ i value " + i);

            // The second slot of a row is filled only while indexes remain, so an odd count ends
            // with a one-button row.
            if (i < numberOfSupermanSuits) {
                suitButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                suitButtons[i].setLayoutParams(supermanparams);
                suitButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                suitButtons[i].setBackgroundColor(Color.TRANSPARENT);
                suitButtons[i].setTag(i);
                suitButtons[i].setId(i);
                suitButtons[i].setImageResource(suitResourceIds.get(i));
                suitButtons[i].setOnClickListener(thumbnailClickListener);
                newLayout.addView(suitButtons[i]);
            }
            linearLayout.addView(newLayout);
        }

        // Adds the finished grid and scrolls to its top, so each opening of the panel starts at
        // the first suits.
        suitScrollView.addView(linearLayout);
        suitScrollView.fullScroll(ScrollView.FOCUS_UP);
        suitScrollView.smoothScrollTo(0, 0);

    }

    //-------------------------------------Edit and Save Image-------------------------------------------//
    public void EditImage(View view) {
        // Dispatches on the tapped view's id: edit captures the photo and suit layers separately,
        // done captures the whole composition, and suits toggles the thumbnail panel.
        switch (view.getId()) {
            case R.id.edit:
                // The work is posted 1000 ms later, so the dialog and the highlight colour can
                // draw before the captures run on the main thread.
                progressDialog = ProgressDialog.show(this, "Please wait", "image is processing");
                editButton.setColorFilter(getResources().getColor(R.color.selected_color));
                editText.setTextColor(getResources().getColor(R.color.selected_color));
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The zoom layer is captured and saved first and the suit layer second;
                        // saveBitmap sets suitUri, which the intent reads only after it has
                        // returned true.
                        Bitmap zoomBitmap = getScreenShotZoom();
                        Bitmap suitBitmap = getScreenShotSuit();
                        zoomUri = saveZoomBitmap(zoomBitmap);
                        // The eraser opens only when both layers were written.
                        if (zoomUri != null && saveBitmap(suitBitmap)) {
                            // Both extras carry file URIs as strings, the photo layer under "zoom"
                            // and the suit layer under "suit".
                            Intent intent = new Intent(EditImageActivity.this, Eraser.class);
                            intent.putExtra("zoom" , zoomUri.toString());
                            intent.putExtra("suit" , suitUri.toString());
                            startActivity(intent);
                        } else {
                            Toast.makeText(EditImageActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                        }
                        // Reached on success and on failure, so the highlight and the dialog are
                        // always cleared.
                        editButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        editText.setTextColor(getResources().getColor(R.color.defalut_color));
                        progressDialog.dismiss();
                    }
                },1000);
                break;

            case R.id.done:
                progressDialog = ProgressDialog.show(this, "Please wait", "image is processing");
                doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneText.setTextColor(getResources().getColor(R.color.selected_color));

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Captures the whole relativeLayout, photo and suit together, as one image
                        // to pass on.
                        screenShotBitmap = getScreenShot();
                        if (saveBitmap(screenShotBitmap)) {
                            Intent intent = new Intent(EditImageActivity.this, StickerAndTextActivity.class);
                            // Passes the saved file under the same "image_Uri" key that this
                            // activity reads its own photo from.
                            intent.putExtra("image_Uri", suitUri.toString());
                            startActivity(intent);
                        } else {
                            Toast.makeText(EditImageActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                        }
                        doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
                        progressDialog.dismiss();
                    }
                }, 1000);

                break;

            case R.id.suits:
                // A ScrollView accepts only one direct child, so the old grid is removed before
                // addThumbnailButtons adds a new one. This also runs when the tap closes the
                // panel.
                suitScrollView.removeAllViews();
                // Opens the panel with the category's thumbnails or closes it. The counts here are
                // one more than the upper limits used by the next button, for example 32 suits
                // "man0" to "man31" for the man category against that button's limit of 31. An
                // unknown category opens an empty panel.
                if (this.suitsPanel.getVisibility() == View.INVISIBLE) {
                    this.suitsPanel.setVisibility(View.VISIBLE);
                    int nb;
                    String thumbnailPrefix;
                    String prefix;
                    switch (category) {
                        case "boys_kids":
                            nb = 21;
                            thumbnailPrefix = "boy";
                            prefix = "boy_";
                            addThumbnailButtons(nb, thumbnailPrefix, prefix);
                            break;
                        case "girls_kids":
                            nb = 15;
                            thumbnailPrefix = "girl";
                            prefix = "girl_";
                            addThumbnailButtons(nb, thumbnailPrefix, prefix);
                            break;
                        case "man":
                            nb = 32;
                            thumbnailPrefix = "man";
                            prefix = "man_";
                            addThumbnailButtons(nb, thumbnailPrefix, prefix);
                            break;
                        case "women":
                            nb = 12;
                            thumbnailPrefix = "women";
                            prefix = "women_";
                            addThumbnailButtons(nb, thumbnailPrefix, prefix);
                            break;
                    }
                } else {
                    this.suitsPanel.setVisibility(View.INVISIBLE);
                }
                break;


        }
    }


    //--------------------Screen Shot----------------------------//

    public Bitmap getScreenShot() {
        // Draws the view into a new ARGB_8888 bitmap of its measured size. The background is made
        // transparent first, so only the drawn images are captured, and it stays transparent
        // afterwards. Any exception, such as a zero width before layout, is logged and null is
        // returned, which saveBitmap then reports as failure.
        Bitmap bitmap = null;
        try {
            RelativeLayout v = findViewById(R.id.relativeLayout);
            v.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }
    //----------------------------------------Screen Shot Suit-------------------------------------//

    public Bitmap getScreenShotSuit() {
        // Captures only the suit_layout container in the same way as getScreenShot, giving the
        // suit layer on its own for the eraser.
        Bitmap b = null;
        try {
            RelativeLayout v = findViewById(R.id.suit_layout);
            v.setBackgroundColor(Color.TRANSPARENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    //-----------------------------------------------Screen shot of zoom-----------------------------------//

    public  Bitmap getScreenShotZoom(){
        // Captures only the zoom_layout container, the photo layer, and returns null after logging
        // if the capture throws.
        Bitmap b = null;
        try {
            RelativeLayout v = findViewById(R.id.zoom_layout);
            v.setBackgroundColor(Color.TRANSPARENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
        }
        catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because: " + e.getMessage());
        }
        return b;
    }

    //---------------------------------------------------loadAdmob Fullscreen Ad------------------------------------------//
    public void loadAdmobFullScreenAd() {
        // Creates the interstitial and stores it in MyApplicationClass right away, before it has
        // loaded, so showFullscreenAd finds it there and starts no second load. When it loads, the
        // listener sends "AdLoadedNotification", which this activity's receiver handles, and
        // "AdLoadedNotification_share".
        interstitialAd = new InterstitialAd(EditImageActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSettings.addTestDevice("TEST_DEVICE_ID");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads a fresh ad into the same object after each close, so the shared instance
                // is ready for its next showing.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("ADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILED");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyApplicationClass.interstitialAd_admob = interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                // Both broadcasts carry adLoaded=true; the receiver here is registered only for
                // the first action.
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(intent);
                Intent intent1 = new Intent("AdLoadedNotification_share");
                intent1.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(intent1);
            }
        });
        MyApplicationClass.interstitialAd_admob = interstitialAd;
    }


    //-------------------------------------------On Back Press.--------------------------------------------//
    @Override
    public void onBackPressed() {
        // The first back press closes the suits panel; otherwise back doesn't finish the screen
        // but shows the exit layout, whose yes button finishes.
        if (suitsPanel.getVisibility() == View.VISIBLE) {
            suitsPanel.setVisibility(View.INVISIBLE);
        } else
            exitLayout.setVisibility(View.VISIBLE);
    }

    //--------------------------------ON Create----------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainLayout = this.findViewById(R.id.relativeLayout);
        bottomImage = this.findViewById(R.id.bottom_img);
        topImage = this.findViewById(R.id.top_img);
        suitsPanel = this.findViewById(R.id.rel_supermanImages);
        suitScrollView = this.findViewById(R.id.scrollview_superman);
        suitsButton = this.findViewById(R.id.suits);
        suitText = this.findViewById(R.id.suit_text);
        flipButton = this.findViewById(R.id.flip);
        flipText = this.findViewById(R.id.flip_text);
        editButton = this.findViewById(R.id.edit);
        editText = this.findViewById(R.id.edit_text);
        doneButton = this.findViewById(R.id.done);
        doneText = this.findViewById(R.id.done_text);
        titleText = findViewById(R.id.text_super);
        cancelButton = findViewById(R.id.cancel);
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        // Called before the receiver is registered. If no ad is ready this call only starts
        // loading, and the receiver registered next shows the ad when the load broadcast arrives.
        showFullscreenAd();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AdLoadedNotification"));

        // Screen size and density feed the thumbnail sizes and the box the photo is fitted into.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        density = displaymetrics.density;


        // The category picks the starting suit, always index 0 to match imageIndex, plus the suits
        // button icon and the title; the same string later selects name prefixes and limits.
        category = getIntent().getStringExtra("category");
        switch (category) {
            case "boys_kids":

                topImage.setImageResource(R.drawable.boy_0);
                suitsButton.setImageResource(R.drawable.boysuit);
                titleText.setText("Boy Suits");
                break;
            case "girls_kids":
                topImage.setImageResource(R.drawable.girl_0);
                suitsButton.setImageResource(R.drawable.girlsuit);
                titleText.setText("Girl Suits ");
                break;
            case "man":
                topImage.setImageResource(R.drawable.man_0);
                suitsButton.setImageResource(R.drawable.mansuit);
                titleText.setText("Man Suits");
                break;
            case "women":
                topImage.setImageResource(R.drawable.women_0);
                suitsButton.setImageResource(R.drawable.womensuit);
                titleText.setText("Woman Suits");
                break;

        }

        // The photo arrives as a URI string and is read through the content resolver, so content
        // URIs from a picker can be opened.
        imageUriString = getIntent().getStringExtra("image_Uri");
        imageUri = Uri.parse(imageUriString);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
            originalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A photo that can't be opened or decoded closes the screen with a message.
        if (originalBitmap == null) {
            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The box is the screen width less 100 pixels by the screen height less 115 dp and 100
        // pixels. On a 1080 by 1920 screen at density 3 that is 980 by 1475 (1920 − 345 − 100).
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth - 100, (int) ((screenHeight - 115 * density) - 100));

        mImageWidth = originalBitmap.getWidth();
        mImageHeight = originalBitmap.getHeight();

        // bottomImage shows the photo and takes all the gestures; topImage above it holds the
        // suit.
        bottomImage.setImageBitmap(originalBitmap);

        // Get Focal point.  This will be our image center point after each transformation
        Display display = getWindowManager().getDefaultDisplay();
        mFocusX = display.getWidth() / 2.f;
        mFocusY = display.getHeight() / 2.f;

        ImageView imageView = findViewById(R.id.bottom_img);
        imageView.setOnTouchListener(this);

        //Used for first display of image
        float offsetX = (mImageWidth * mScaleFactor) / 2.f;
        // Places the photo at 0.8 scale with its centre on the display centre. For a 980 by 735
        // photo the scaled size is 784 by 588, the offsets are 392 and 294, and with focus (540,
        // 960) the translation is (148, 666).
        float offsetY = (mImageHeight * mScaleFactor) / 2.f;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - offsetX, mFocusY - offsetY);
        imageView.setImageMatrix(mMatrix);


        // These four detectors get every touch on bottomImage in onTouch; their listeners change
        // fields only and do not touch the matrix.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());


        // Separate matrix for ZoomListener, so mMatrix stays the product of the gesture fields.
        zoomMatrix = new Matrix();
        zoomDetector = new ScaleGestureDetector(this, new ZoomListener());

        // ----------------------------first banner AD--------------------------------------//

        bannerAd = findViewById(R.id.bannerAd);
        // Each banner loads its own request; its listener only logs failures.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("on adfailedtoload" + i);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        //--------------------------------------------second banner AD--------------------------------------//

        secondBannerAd = findViewById(R.id.bannerAd1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        secondBannerAd.loadAd(adRequest1);
        secondBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("on adfailedtoload" + i);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        //------------------------------------------CancelButton on Click!------------------------------------------//
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the suit panel; the grid is emptied the next time the suits button is
                // tapped.
                suitsPanel.setVisibility(View.INVISIBLE);
            }
        });
        //---------------------------------------FLLip Button on click-------------------------------------------//
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any flip also closes the suit panel. A mirrored bitmap is made from
                // originalBitmap each time, so flipping twice always returns to the unmirrored
                // photo.
                suitsPanel.setVisibility(View.INVISIBLE);
                if (bottomImage.getDrawable() == null)
                    return;

                Handler handler;

                if (flipped) {
                    flipped = false;
                    // Type 2 mirrors left to right; the button icon changes to show the current
                    // state.
                    bottomImage.setImageBitmap(flipBitmap(originalBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);
                    flipButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    flipText.setTextColor(getResources().getColor(R.color.selected_color));
                    handler = new Handler();
                    // Restores the default colour after 250 ms, so the button only flashes the
                    // selected colour.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                            flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                        }
                    }, 250);

                } else {
                    flipped = true;
                    bottomImage.setImageBitmap(originalBitmap);
                    flipButton.setImageResource(R.drawable.flip_1);
                    flipButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    flipText.setTextColor(getResources().getColor(R.color.selected_color));
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                            flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                        }
                    }, 250);
                }
            }
        });


        //------------------------Next Button On Click----------------------------------//
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit per category is the last suit index, one less than the count; at
                // the limit a toast appears and the index doesn't change. For girls an index of 13
                // moves to 14 and loads "girl_14", and at 14 the toast shows.
                nextButton.setColorFilter(getResources().getColor(R.color.selected_color));

                switch (category){
                    case "boys_kids":
                        int boySuit = 20;
                        if(imageIndex >= boySuit){
                            Toast.makeText(EditImageActivity.this,"No more images",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            imageIndex ++;
                            int resources = appContext.getResources().getIdentifier("boy_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "girls_kids":
                        int girlSuit = 14;
                        if(imageIndex >= girlSuit){
                            Toast.makeText(EditImageActivity.this, "No more images", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            imageIndex ++;
                            int resources = appContext.getResources().getIdentifier("girl_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "man":
                        int manSuit = 31;
                        if(imageIndex >= manSuit){
                            Toast.makeText(EditImageActivity.this,"No more images",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            imageIndex ++;
                            int resources = appContext.getResources().getIdentifier("man_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "women":
                        int womanSuit = 11;
                        if(imageIndex >= womanSuit){
                            Toast.makeText(EditImageActivity.this,"No more images",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            imageIndex ++;
                            int resources = appContext.getResources().getIdentifier("women_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                }

                // Assigned after the switch and used only for the 250 ms colour reset.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                    }
                },250);


            }
        });
    //-----------------------------next Button Onclick Ends here---------------------------------------------//


        //------------------------Previous Button On Click----------------------------------//
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousButton.setColorFilter(getResources().getColor(R.color.selected_color));
                // The lower limit is index 0 for every category; from 1 the button loads suit 0
                // and stops there on the next tap.
                handler = new Handler();

                switch (category) {
                    case "boys_kids":
                        if (imageIndex <= 0) {
                            Toast.makeText(EditImageActivity.this, "No more images", Toast.LENGTH_SHORT).show();
                        } else {
                            imageIndex--;
                            int resources = appContext.getResources().getIdentifier("boy_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "girls_kids":
                        if (imageIndex <= 0) {
                            Toast.makeText(EditImageActivity.this, "No more images", Toast.LENGTH_SHORT).show();
                        } else {
                            imageIndex--;
                            int resources = appContext.getResources().getIdentifier("girl_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "man":
                        if (imageIndex <= 0) {
                            Toast.makeText(EditImageActivity.this, "No more images", Toast.LENGTH_SHORT).show();
                        } else {
                            imageIndex--;
                            int resources = appContext.getResources().getIdentifier("man_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                    case "women":
                        if (imageIndex <= 0) {
                            Toast.makeText(EditImageActivity.this, "No more images", Toast.LENGTH_SHORT).show();
                        } else {
                            imageIndex--;
                            int resources = appContext.getResources().getIdentifier("women_" + imageIndex, "drawable",
                                    appContext.getPackageName());
                            currentDrawable = getResources().getDrawable(resources);
                            currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                            topImage.setImageBitmap(currentBitmap);
                        }
                        break;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previousButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                    }
                }, 250);
            }
        });
    //-----------------------------previous Button Onclick Ends here---------------------------------------------//

        //----------------------------ExitLayout YesButton on Click--------------------------------------------//

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing runs onDestroy, which deletes the cache and releases the banners.
                finish();
            }
        });

        //----------------------------ExitLayout NoButton on Click---------------------------------//
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    //----------------------------------------------ON DESTROY----------------------------------------------//

    @Override
    protected void onDestroy() {
        // Unregisters the ad receiver here as well, since it stays registered unless the ad was
        // shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // The banners are null when onCreate closed the screen on a photo it couldn't open.
        if (bannerAd != null) {
            bannerAd.destroy();
            secondBannerAd.destroy();
        }
        // Deletes the whole cache directory of the app each time this screen is destroyed, then
        // asks the runtime for finalization and collection, which the runtime may delay or skip.
        deleteCache(EditImageActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

//----------------------------------Delete Cache------------------------------------------//

    public static void deleteCache(Context context) {
        // Exceptions are swallowed, so a failed cache deletion never stops the teardown.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because a directory can only be deleted once it is empty. It stops and
     * returns false at the first failed child; null or a path that is neither a file nor a
     * directory also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    //------------------------------Handling zoom gestures------------------------------------//
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Receives only touches that no view has consumed; onTouch returns true for bottomImage,
        // so its gestures never reach zoomDetector.
        zoomDetector.onTouchEvent(ev);
        return true;
    }


    /**
     * Zoom here changes bottomImage's matrix directly, without touching mScaleFactor.
     */
    public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        /**
         * Scales bottomImage's current matrix by each event's factor about the photo's centre, so
         * the photo keeps its place and rotation. The next touch on bottomImage sets mMatrix back.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event's factor is clamped to 0.1–3.0; normal pinch factors lie near 1, so the
            // clamp only catches extreme jumps.
            float scale = detector.getScaleFactor();
            scale = Math.max(0.1f,Math.min(scale,3.0f));
            zoomMatrix.set(bottomImage.getImageMatrix());
            zoomMatrix.postScale(scale, scale, mFocusX, mFocusY);
            bottomImage.setImageMatrix(zoomMatrix);
            return true;
        }
    }
    //-----------------------ZOOM gesture ends here----------------------------------//

    //----------------------------Touch Event---------------------------------------//

    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to all four detectors before the matrix is rebuilt, so it reflects
        // changes from this event.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        // The matrix is rebuilt from nothing in this order: scale, rotate about the scaled centre,
        // then translate that centre onto the focus point. For width 980 at 0.8 the centre is x
        // 392, and a focus x of 540 gives a shift of 148.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        // Resetting discards any scaling ZoomListener put on the view, so a zoom lasts only until
        // the next touch on the photo.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX,
                mFocusY - scaledImageCenterY);

        ImageView view1 = (ImageView) view;
        view1.setImageMatrix(mMatrix);
        // Sets the image alpha on the 0–255 scale for the touched view.
        view1.setAlpha(mAlpha);
        return true;
    }

    /**
     * Consumes tilt gestures and changes no field, so they have no effect on the matrix.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across events; from 0.8 a pinch factor of 1.1 gives 0.88, and
            // onTouch uses the new value.
            mScaleFactor *= detector.getScaleFactor();

        /*
         * Don't let the object get too small or too large.
         */
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 3.0f));

            return true;
        }


    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Adds this event's change into the running total, so rotation builds up across the
            // gesture and carries over to the next one.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }


    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus moves by the finger movement since the last event, then is clamped to x
            // from 0 to mImageWidth and y from 0 to mImageHeight plus 150. A focus x of 50 moved
            // by −80 gives −30, which is clamped to 0.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            // Each bound is clamped on its own, so both axes stay in range
            if (mFocusX<=0){
                mFocusX=0;
            }
            if (mFocusY<=0){
                mFocusY=0;
            }
            if (mFocusX>mImageWidth){
                mFocusX=mImageWidth;
            }
            if (mFocusY>mImageHeight+150){
                mFocusY=mImageHeight+150;
            }

            return true;
        }
    }

    //-------------------------Flip Bitmap------------------------------------------//
    public static Bitmap flipBitmap(Bitmap bitmap, int type) {
        // Type 1 mirrors top to bottom and type 2 left to right, with any other value giving null.
        // createBitmap applies the matrix to build a new bitmap of the same size with filtering
        // on.
        Matrix m = new Matrix();
        if (type == 1) {
            m.preScale(1, -1); // vertical
        } else if (type == 2) {
            m.preScale(-1, 1); // horizontal
        } else {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    //-----------------------------------Resize Image-------------------------------------------//
    public Bitmap resizeImageToNewSize(Bitmap realImage, int maxWidth, int maxHeight) {

        // Scales the image to the largest size that fits the box with its aspect ratio kept,
        // enlarging small images as well. A 4000 by 3000 photo in a 980 by 1475 box gives ratios
        // 0.245 and 0.4917; the smaller wins, so the result is 980 by 735.
        int width = realImage.getWidth();
        int height = realImage.getHeight();

        float finalWidth = maxWidth;
        float finalHeight = maxHeight;
        // An image already of exactly the box size is copied at that size without computing
        // ratios.
        if (height != maxHeight || width != maxWidth) {
            float widthRatio = finalWidth / width;
            float ratio = finalHeight / height;
            // keep the smaller ratio so the image fits in both directions
            if (widthRatio < ratio) {
                ratio = widthRatio;
            }
            finalWidth = width * ratio;
            finalHeight = height * ratio;
        }
        return Bitmap.createScaledBitmap(realImage, (int) finalWidth, (int) finalHeight, true);
    }

    //-----------------------------------------save bitmap---------------------------------------//
    public boolean saveBitmap(Bitmap bitmap) {
        // Writes to Temp/temp_100.png under external storage, replacing whatever the last edit or
        // done action wrote there. Returns false for a null or recycled bitmap, for a failed write
        // or for a failed compression.
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Temp");
            file.mkdirs();
            // The file name is always "temp_100.png"; the zoom layer uses temp_101.png, so both
            // layers of an edit exist side by side.
            file = new File(file, String.format("%s_%d.png", "temp", 100));
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return false;
                }
            }catch (Exception e){
                return false;
            }
        // The media store row holds the title, the PNG MIME type and the absolute path, which
        // serves as its key.
        ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, "temp");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Updated only when the file was written; callers read suitUri right after this call.
            suitUri = Uri.fromFile(file.getAbsoluteFile());

            // The file keeps one media store row: added on its first save, updated after.
            if (getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the photo layer to Temp/temp_101.png, deleting and recreating any existing file
     * first, and records it in the media store in the same way as saveBitmap.
     */
    public Uri saveZoomBitmap(Bitmap bitmap){
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Temp");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, String.format("%s_%d.png", "temp",  101));
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, "temp");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Set only once the PNG has been written, before the media store update.
            zoomUri = Uri.fromFile(file.getAbsoluteFile());
            if (getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
        }
    // Returns the field, so a null or recycled bitmap yields the URI from the previous call, or
    // null on the first. A file that can't be written returns null.
    return zoomUri;
    }

    //------------------------------BroadCast Function to listen to the Ad load--------------------------------//

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both ad broadcasts set adLoaded to true; the ad is shown only while
            // fullscreenAdShown is still false.
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            if (adLoaded) {
                if(!fullscreenAdShown){
                    showFullscreenAd();
                }
            }
        }
    };

    //----------------Function to show the AD-------------------------------------------------//
    public void showFullscreenAd() {
        // Reads the shared ad first. If there is none, loading starts and stores the new ad in
        // MyApplicationClass, but the local value stays null, so nothing is shown in this call and
        // the receiver shows the ad later. A ready ad is marked shown, the receiver is dropped and
        // the ad is shown.
        InterstitialAd interstitialAd = MyApplicationClass.interstitialAd_admob;

        System.out.println("isadshowvalue" + fullscreenAdShown );
        if (interstitialAd == null) {
            loadAdmobFullScreenAd();
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            fullscreenAdShown = true;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            interstitialAd.show();
        }
        else{
            fullscreenAdShown = false;
            System.out.println("######################################");
        }
    }

}
