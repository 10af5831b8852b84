/*
 * Lets the user decorate a photo passed in by URI with a background, movable stickers and styled
 * text, then saves the result as a PNG and opens the sharing screen. onCreate must run first: it
 * binds every view, including the static fields the static helpers use, scales the photo to the
 * screen, and wires the toolbar and panel listeners. The current sticker and the current text item
 * are the only targets of edit and style actions; each toolbar button hides the other panels
 * before toggling its own. saveImage captures the layout one second after clearing the edit state,
 * writes it through saveBitmap, and starts ShareImage. An interstitial ad is shown at startup if
 * one is loaded, or later through a local broadcast when loading finishes.
 */
package com.dalladex.superherophotosuit;

import android.annotation.SuppressLint;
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Most toolbar and panel views are static so that the static helpers below can reach them without
 * an instance. Each onCreate overwrites them, so they always refer to the most recently created
 * instance of this activity.
 */
public class StickerAndTextActivity extends AppCompatActivity {

    /**
     * mainLayout is the rel_main layout that holds the background, the photo, and every added
     * sticker and text view; it is also what getScreenShot captures.
     */
    static RelativeLayout mainLayout, stickerLayout;
    static HorizontalScrollView backgroundScroll;
    /**
     * selectedBackgroundButton is the background thumbnail that currently carries the
     * transparent_bg highlight; onCreate starts it at bg0, and Background moves it.
     */
    static ImageButton backgroundButton, stickerButton, saveButton, selectedBackgroundButton;
    static TextView backgroundText, stickerText, saveText;
    static LinearLayout modifyTextLayout, formatAlignmentLayout;
    static HorizontalScrollView colorScroll, fontScroll, shadowColorScroll;
    static SeekBar textOpacitySeek, shadowColorSeek;
    static ImageButton addTextButton, changeColorButton, fontChangeButton, fontAlignButton, textSizeButton,
            shadowButton, rightAlignButton, leftAlignButton, centerAlignButton, boldButton, underlineButton;
    static TextView addTextLabel, formatLabel, colorLabel, fontLabel, textSizeLabel, shadowLabel;
    ProgressDialog progressDialog;
    /**
     * Set to true by a sticker's delete callback. While it is true, a sticker's onEdit callback no
     * longer recolours the sticker label, and nothing in this class sets it back to false.
     */
    static boolean stickerDeleted;
    /**
     * Lists of added stickers and text items in the order that the onTop callbacks maintain.
     * Moving an entry here does not reorder the views inside mainLayout.
     */
    ArrayList<View> stickerViews , textViews;
    /**
     * The one sticker in edit state, or null before the first sticker is placed. setCurrentEdit
     * and the onEdit callback replace it.
     */
    StickerView1 currentStickerView;
    ScrollView stickerScroll;
    Typeface currentTypeface = null;
    /**
     * Target of every text style action: fonts, colours, shadow, alignment, bold, underline and
     * size. It stays null until the first text item is added; applycolor checks for that and
     * returns.
     */
    StickerTextView currentTextView;
    /**
     * Highlighted swatch, shared by the text colour and shadow colour panels, so picking in one
     * panel clears the highlight in the other. It starts at color1_indian_red.
     */
    CircleButton selectedColorButton;
    /**
     * textSize mirrors the size seek bar. shadowRadius is set by the shadow seek bar and used by
     * every later shadow colour change and by each new text item. shadowColor holds the last
     * colour read back from the current text item.
     */
    int textSize = 10, shadowRadius = 3, shadowColor = Color.RED;
    DialogView_Window textDialog;
    /**
     * imageUriString comes from the "image_Uri" intent extra. drawablePrefix and itemPrefix hold
     * the arguments of the last addThumbnailButtons call.
     */
    String imageUriString, drawablePrefix, itemPrefix;
    ImageButton[] optionButtons;
    Uri imageUri, shareUri;
    /**
     * Drawable resource ids looked up by name in addThumbnailButtons, in index order.
     * getIdentifier yields 0 for a name with no matching resource.
     */
    ArrayList<Integer> drawableIds = new ArrayList<>();
    RelativeLayout exitLayout;
    Button noButton, yesButton;
    /**
     * screenWidth is the full display width. screenHeight is the display height minus 115 dp, the
     * area that the photo and mainLayout are sized to. imageWidth and imageHeight are the photo's
     * size after scaling.
     */
    int screenWidth, screenHeight,imageWidth,imageHeight;
    float density;
    InterstitialAd interstitialAd;
    ImageView topImage, backgroundImage;
    /**
     * sourceBitmap is the photo after resizeImageToNewSize; screenShot is the most recent capture
     * made by saveImage.
     */
    Bitmap sourceBitmap,screenShot;
    Handler handler;
    /**
     * Becomes true once showFullscreenAd has displayed an ad; the broadcast receiver checks it so
     * an ad that finishes loading later is not shown a second time.
     */
    boolean adShown=false;




    /**
     * Clears the app's cache directory when the activity is destroyed. Any exception is swallowed
     * so that onDestroy carries on with its remaining steps.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: every child is removed before its parent, and the directory passed in
     * is deleted last. For example, cache/a/b.tmp is deleted, then a, then cache. The first
     * failure returns false at once and leaves the remaining entries in place. A plain file is
     * deleted directly, and a null or missing path returns false.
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
        } else if(dir!= null && dir.isFile())
            return dir.delete();
        else {
            return false;
        }
    }

    /**
     * Hides every text option panel and both text seek bars. The sticker picker and the background
     * strip are left for each caller to handle.
     */
    public static void makeInvisible() {
        colorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        modifyTextLayout.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        formatAlignmentLayout.setVisibility(View.INVISIBLE);
        textOpacitySeek.setVisibility(View.INVISIBLE);
        shadowColorSeek.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the main toolbar icons and labels to white. The sticker entry has only its label
     * reset, since no colour filter is ever applied to stickerButton.
     */
    public static void resetButtonColor() {
        addTextButton.setColorFilter(Color.parseColor("#ffffff"));
        addTextLabel.setTextColor(Color.parseColor("#ffffff"));
        backgroundButton.setColorFilter(Color.parseColor("#ffffff"));
        backgroundText.setTextColor(Color.parseColor("#ffffff"));
        stickerText.setTextColor(Color.parseColor("#ffffff"));
        saveButton.setColorFilter(Color.parseColor("#ffffff"));
        saveText.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Clears the highlight from all five format buttons; the format click listeners call this
     * before highlighting the button that was tapped.
     */
    public static void resetFormatButtonColor() {

        rightAlignButton.setColorFilter(Color.parseColor("#ffffff"));
        leftAlignButton.setColorFilter(Color.parseColor("#ffffff"));
        centerAlignButton.setColorFilter(Color.parseColor("#ffffff"));
        boldButton.setColorFilter(Color.parseColor("#ffffff"));
        underlineButton.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * Clears the highlight from the five text option buttons and their labels before one of them
     * is highlighted again.
     */
    public static void resetTextOptionButtonColor() {
        fontAlignButton.setColorFilter(Color.parseColor("#ffffff"));
        textSizeButton.setColorFilter(Color.parseColor("#ffffff"));
        changeColorButton.setColorFilter(Color.parseColor("#ffffff"));
        fontChangeButton.setColorFilter(Color.parseColor("#ffffff"));
        shadowButton.setColorFilter(Color.parseColor("#ffffff"));
        formatLabel.setTextColor(Color.parseColor("#ffffff"));
        colorLabel.setTextColor(Color.parseColor("#ffffff"));
        fontLabel.setTextColor(Color.parseColor("#ffffff"));
        textSizeLabel.setTextColor(Color.parseColor("#ffffff"));
        shadowLabel.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Keeps at most one sticker in edit state: the previous sticker is switched off before the new
     * one is switched on.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        currentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same rule for text items: the previous item's control items are hidden before the new item
     * shows its own.
     */
    private void setCurrentTextEdit(StickerTextView stickerText) {
        if (currentTextView != null) {
            currentTextView.setControlItemsHidden(true);
        }
        currentTextView = stickerText;
        stickerText.setControlItemsHidden(false);
    }

    /**
     * Shared by every thumbnail button that addThumbnailButtons creates. It places the sticker
     * that matches the tapped thumbnail and then closes the picker.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStickerView(v);
            stickerLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Fills stickerScroll with a two-column grid of count thumbnail buttons. drawableIds is
     * rebuilt on every call.
     */
    public void addThumbnailButtons(int count, String drawable, String prefix) {

        // Both prefixes are kept in fields; only drawablePrefix is used to build the names.
        drawablePrefix = drawable;
        itemPrefix = prefix;
        // The list is cleared so that indices match positions in the new grid rather than
        // continuing from the last time the picker was opened.
        if (drawableIds.size() != 0)
            drawableIds.clear();
        for (int i = 0; i < count; i++) {
            // Names are prefix plus index: with count 25 and "sticker", this looks up "sticker0"
            // through "sticker24".
            int idValue = getApplicationContext().getResources().getIdentifier(drawablePrefix + i, "drawable",
                    getApplicationContext().getPackageName());
            drawableIds.add(idValue);
        }
        LinearLayout mainL = new LinearLayout(getApplicationContext());
        mainL.setOrientation(LinearLayout.VERTICAL);
        mainL.setBackgroundColor(Color.parseColor("#ffffff"));
        mainL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Sized to count, so every index from 0 to count - 1 has a slot, whichever row it ends up
        // in.
        optionButtons = new ImageButton[count];
        // two buttons per row
        for (int i = 0; i < count; i++) {

            // Each pass of the loop builds one horizontal row. It places index i, then advances i
            // inside the body so the row also gets i + 1, and the loop's own i++ moves on to the
            // next pair. With 25 thumbnails this gives rows 0/1 through 22/23, and a last row that
            // holds only 24 because 25 < 25 fails.
            LinearLayout ll = new LinearLayout(getApplicationContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell is half the screen width and one fifth of the reduced screen height, so
            // two thumbnails fill a row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, screenHeight / 5);
            System.out.println("$$$$$$$$ i value " + i);
            if (i <= drawableIds.size()) {
                optionButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                optionButtons[i].setLayoutParams(params);
                optionButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                optionButtons[i].setBackgroundColor(Color.TRANSPARENT);
                // The tag carries the thumbnail's index; addStickerView reads it back to choose
                // the full size sticker.
                optionButtons[i].setTag(i);
                optionButtons[i].setId(i);
                optionButtons[i].setImageResource(drawableIds.get(i));
                optionButtons[i].setOnClickListener(optionClickListener);
                ll.addView(optionButtons[i]);
            }
            i++;
            System.out.println("$$$$$$$$ i value " + i);
            // This guard is what stops a final row from getting a second button when count is odd.
            if (i < drawableIds.size()) {
                optionButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                optionButtons[i].setLayoutParams(params);
                optionButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                optionButtons[i].setBackgroundColor(Color.TRANSPARENT);
                optionButtons[i].setTag(i);
                optionButtons[i].setId(i);
                optionButtons[i].setImageResource(drawableIds.get(i));
                optionButtons[i].setOnClickListener(optionClickListener);
                ll.addView(optionButtons[i]);
            }


            mainL.addView(ll);

        }
        // stickerScroll must be empty here, because a ScrollView accepts only one direct child;
        // the sticker button empties it before calling this method.
        stickerScroll.addView(mainL);
        // Scrolls back to the top so a reopened picker does not keep an earlier scroll position.
        stickerScroll.fullScroll(ScrollView.FOCUS_UP);
        stickerScroll.smoothScrollTo(0, 0);

    }

    /**
     * Registered in onCreate for the "AdLoadedNotification" action that loadAdmobFullScreenAd's
     * listener broadcasts. It shows the ad only if no ad has been shown yet by this activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if (adLoaded && !adShown) {
                showFullscreenAd();
            }
        }
    };

    /**
     * The tapped button's tag is the index set in addThumbnailButtons, so tag 3 places
     * "sticker_3". Text handles are hidden so that only the new sticker is in edit mode.
     */
    private void addStickerView(View view) {

        final ImageButton stickerImage = (ImageButton) view;
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        int stickerTag = (Integer) stickerImage.getTag();
        // The full size sticker is looked up by the "sticker_" prefix plus the tag, so thumbnail
        // "sticker3" places "sticker_3".
        final int stickerId = getApplicationContext().getResources().getIdentifier("sticker_" + stickerTag, "drawable",
                getApplicationContext().getPackageName());
        stickerView.setImageResource(stickerId);
        if (currentTextView != null) {
            currentTextView.setControlItemsHidden(true);
        }
        // The callbacks capture this particular stickerView, so each sticker's delete and onTop
        // actions act on itself.
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the layout; currentStickerView is
                // left as it is.
                stickerViews.remove(stickerView);
                mainLayout.removeView(stickerView);
                stickerDeleted = true;
            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // Moves edit state to the sticker that was touched, then clears the toolbar
                // highlights and closes the text panels. The sticker label is highlighted again
                // unless a sticker has been deleted.
                currentStickerView.setInEdit(false);
                currentStickerView = stickerView;
                currentStickerView.setInEdit(true);
                resetButtonColor();
                makeInvisible();
                if (!stickerDeleted) {
                    stickerText.setTextColor(getResources().getColor(R.color.selected_color));
                }
                if (currentTextView != null) {
                    currentTextView.setControlItemsHidden(true);
                }
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                // Moves the sticker to the end of stickerViews. For example, [A, B, C] with
                // onTop(A) becomes [B, C, A]; a sticker that is already last returns without
                // changing anything.
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                View stickerTemp = stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
            }
        });
        // The sticker view fills the whole of mainLayout; where it draws its image is up to
        // StickerView1.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        // Placing a sticker always puts it into edit state and takes edit state away from the
        // previous sticker.
        setCurrentEdit(stickerView);
    }

    /**
     * onClick handler for the background thumbnails. Each case shows background_N for button bgN
     * and clears the old highlight. An unknown id returns from the default branch before the
     * highlight moves, so the previous selection stays intact.
     */
    public void Background(View view) {
        int removeFrame = 0;
        switch (view.getId()) {
            case R.id.bg0:
                backgroundImage.setImageResource(R.drawable.background_0);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg0;
                break;
            case R.id.bg1:
                backgroundImage.setImageResource(R.drawable.background_1);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg1;
                break;
            case R.id.bg2:
                backgroundImage.setImageResource(R.drawable.background_2);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg2;
                break;
            case R.id.bg3:
                backgroundImage.setImageResource(R.drawable.background_3);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg3;
                break;
            case R.id.bg4:
                backgroundImage.setImageResource(R.drawable.background_4);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg4;
                break;
            case R.id.bg5:
                backgroundImage.setImageResource(R.drawable.background_5);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg5;
                break;
            case R.id.bg6:
                backgroundImage.setImageResource(R.drawable.background_6);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg6;
                break;
            case R.id.bg7:
                backgroundImage.setImageResource(R.drawable.background_7);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg7;
                break;
            case R.id.bg8:
                backgroundImage.setImageResource(R.drawable.background_8);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg8;
                break;
            case R.id.bg9:
                backgroundImage.setImageResource(R.drawable.background_9);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg9;
                break;
            case R.id.bg10:
                backgroundImage.setImageResource(R.drawable.background_10);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg10;
                break;
            case R.id.bg11:
                backgroundImage.setImageResource(R.drawable.background_11);
                selectedBackgroundButton.setBackgroundColor(Color.TRANSPARENT);
                removeFrame = R.id.bg11;
                break;

            default:
                return;
        }
        // The id recorded by the case is looked up again here, so tapping bg3 moves the
        // transparent_bg highlight from the old button to bg3.
        selectedBackgroundButton = findViewById(removeFrame);
        selectedBackgroundButton.setBackgroundResource(R.drawable.transparent_bg);

    }

    /**
     * Requires a current text item. Each tap loads a fresh Typeface from assets and keeps it in
     * currentTypeface. The asset paths match the preview fonts loaded in onCreate for the same
     * buttons.
     */
    public void applyFonts(View view) {
        // Every case follows one pattern: load the asset font, keep it in currentTypeface, and
        // apply it with NORMAL style, which drops any bold that apply_format added earlier. An id
        // not listed in the switch changes nothing.
        switch (view.getId()) {

            case R.id.btn1:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn2:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn3:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn4:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn5:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn6:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn7:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn8:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn9:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn10:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn11:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn12:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn13:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn14:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn15:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn16:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/kitten.swash.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn17:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn18:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn19:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn20:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/remachinescript_personal_use.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn21:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn22:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn23:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn24:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn25:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn26:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn27:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn28:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn29:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn30:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn31:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn32:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn33:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;
            case R.id.btn34:
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                currentTextView.setFontFace(currentTypeface, Typeface.NORMAL);
                break;


            default:
                break;
        }
    }

    /**
     * onClick handler for the text colour swatches. Each case sets an opaque colour on the current
     * text item and clears the previous swatch highlight; an unknown id returns before the
     * highlight moves.
     */
    public void applycolor(View view) {

        // Without a text item nothing is coloured, and the highlight also stays where it was.
        if (currentTextView == null)
            return;
        int colorChange = 0;
        switch (view.getId()) {
            case R.id.color1_indian_red:
                currentTextView.setTextColor(Color.argb(255, 176, 23, 31));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color1_indian_red;
                break;
            case R.id.color2:
                currentTextView.setTextColor(Color.argb(255, 255, 255, 0));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color2;
                break;
            case R.id.color3:
                currentTextView.setTextColor(Color.argb(255, 255, 0, 0));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color3;
                break;
            case R.id.color4:
                currentTextView.setTextColor(Color.argb(255, 0, 255, 255));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color4;
                break;
            case R.id.color5:
                currentTextView.setTextColor(Color.parseColor("#1A37DF"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color5;
                break;

            case R.id.color6:
                currentTextView.setTextColor(Color.argb(255, 255, 0, 255));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color6;
                break;
            case R.id.color7:
                currentTextView.setTextColor(Color.argb(255, 142, 56, 142));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color7;
                break;
            case R.id.color8:
                currentTextView.setTextColor(Color.argb(255, 113, 113, 198));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color8;
                break;
            case R.id.color9:
                currentTextView.setTextColor(Color.argb(255, 142, 142, 56));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color9;
                break;
            case R.id.color10:
                currentTextView.setTextColor(Color.argb(255, 198, 113, 113));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color10;
                break;
            case R.id.color11:
                currentTextView.setTextColor(Color.argb(255, 255, 165, 0));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color11;
                break;

            case R.id.color12:
                currentTextView.setTextColor(Color.parseColor("#2e9f83"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color12;
                break;
            case R.id.color13:
                currentTextView.setTextColor(Color.parseColor("#666633"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color13;
                break;

            case R.id.color14:
                currentTextView.setTextColor(Color.parseColor("#ffcc66"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color14;
                break;

            case R.id.color15:
                currentTextView.setTextColor(Color.parseColor("#006699"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color15;
                break;

            case R.id.color17:
                currentTextView.setTextColor(Color.parseColor("#f58996"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color17;
                break;
            case R.id.color18:
                currentTextView.setTextColor(Color.parseColor("#900c3e"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color18;
                break;
            case R.id.color19:
                currentTextView.setTextColor(Color.parseColor("#FFFFFF"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color19;
                break;
            case R.id.color20:
                currentTextView.setTextColor(Color.parseColor("#000000"));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.color20;
                break;


            default:
                return;
        }
        // The swatch that was tapped is found by the id that its case recorded, then given the
        // shape_effect_btn highlight.
        selectedColorButton = findViewById(colorChange);
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }

    /**
     * onClick handler for the shadow swatches. Each case passes the current shadowRadius, so the
     * radius chosen on the shadow seek bar is kept when the colour changes. For example, radius 7
     * plus shadow_color19 gives a black shadow of radius 7.
     */
    public void applyShadowColor(View view) {
        int colorChange = 0;
        switch (view.getId()) {
            case R.id.shadow_color1:
                currentTextView.setShadowColor(Color.argb(255, 176, 23, 31), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color1;
                break;
            case R.id.shadow_color2:
                currentTextView.setShadowColor(Color.argb(255, 255, 255, 0), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color2;
                break;
            case R.id.shadow_color3:
                currentTextView.setShadowColor(Color.argb(255, 255, 0, 0), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color3;
                break;
            case R.id.shadow_color4:
                currentTextView.setShadowColor(Color.argb(255, 0, 255, 255), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color4;
                break;
            case R.id.shadow_color5:
                currentTextView.setShadowColor(Color.parseColor("#1A37DF"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color5;
                break;

            case R.id.shadow_color6:
                currentTextView.setShadowColor(Color.parseColor("#ff00ff"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color6;
                break;
            case R.id.shadow_color7:
                currentTextView.setShadowColor(Color.argb(255, 142, 56, 142), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color7;
                break;
            case R.id.shadow_color8:
                currentTextView.setShadowColor(Color.argb(255, 113, 113, 198), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color8;
                break;
            case R.id.shadow_color9:
                currentTextView.setShadowColor(Color.argb(255, 142, 142, 56), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color9;
                break;
            case R.id.shadow_color10:
                currentTextView.setShadowColor(Color.argb(255, 198, 113, 113), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color10;
                break;
            case R.id.shadow_color11:
                currentTextView.setShadowColor(Color.argb(255, 255, 165, 0), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color11;
                break;

            case R.id.shadow_color12:
                currentTextView.setShadowColor(Color.parseColor("#2e9f83"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color12;
                break;

            case R.id.shadow_color13:
                currentTextView.setShadowColor(Color.parseColor("#666633"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color13;
                break;

            case R.id.shadow_color14:
                currentTextView.setShadowColor(Color.parseColor("#ffcc66"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color14;
                break;

            case R.id.shadow_color15:
                currentTextView.setShadowColor(Color.parseColor("#006699"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color15;
                break;

            case R.id.shadow_color16:
                currentTextView.setShadowColor(Color.parseColor("#f58996"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color16;
                break;
            case R.id.shadow_color17:
                currentTextView.setShadowColor(Color.parseColor("#900c3e"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color17;
                break;
            case R.id.shadow_color18:
                currentTextView.setShadowColor(Color.parseColor("#FFFFFF"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color18;
                break;
            case R.id.shadow_color19:
                currentTextView.setShadowColor(Color.parseColor("#000000"), shadowRadius);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                colorChange = R.id.shadow_color19;
                break;

            default:
                return;
        }
        // This uses the same selectedColorButton field as applycolor, so a shadow pick removes the
        // highlight from a text colour swatch and the reverse.
        selectedColorButton = findViewById(colorChange);
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }

    /**
     * Renders mainLayout into a new ARGB_8888 bitmap at its measured size. Any exception, such as
     * a zero width or height that createBitmap rejects, is logged and null is returned; saveBitmap
     * treats null as a failed save.
     */
    public Bitmap getScreenShot() {
        View v = null;
        Bitmap bitmap = null;
        try {
            v = findViewById(R.id.rel_main);
            // The layout's own background is cleared to transparent before drawing, so only its
            // child views, such as the background image, photo, stickers and text, reach the
            // bitmap.
            v.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Applies one format action to currentTextView, chosen by the id of the tapped view. The three
     * alignment cases pass the matching Gravity constant, and an unknown id does nothing.
     */
    public void apply_format(View view) {
        switch (view.getId()) {
            case R.id.leftAlign:
                currentTextView.setTextGravity(Gravity.LEFT);
                break;
            case R.id.center_align:
                currentTextView.setTextGravity(Gravity.CENTER);
                break;
            case R.id.right_align:
                currentTextView.setTextGravity(Gravity.RIGHT);
                break;
            case R.id.bold:
                // Toggles bold on the text item's own typeface, so another item's font is never
                // carried over.
                Typeface itemTypeface = currentTextView.getFontType();
                // A null typeface, or one that is not bold, gets the BOLD style. A bold one is
                // rebuilt with Typeface.create as NORMAL, so a second tap on bold text takes the
                // else branch and turns bold off.
                if (itemTypeface == null || !itemTypeface.isBold()) {
                    currentTextView.setFontFace(itemTypeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(Typeface.create(itemTypeface, Typeface.NORMAL), Typeface.NORMAL);
                }
                break;
            case R.id.underline:
                // setUnderline takes no argument; whether it toggles or only sets the underline is
                // decided inside StickerTextView.
                currentTextView.setUnderline();
                break;
            default:
                break;

        }
    }

    /**
     * Creates an interstitial, starts loading it, and publishes it through
     * MyApplicationClass.interstitialAd_admob, where showFullscreenAd looks for it.
     */
    public void loadAdmobFullScreenAd()
    {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdSettings.addTestDevice("TEST_DEVICE_ID");
        AdRequest adReq = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();

        interstitialAd.loadAd(adReq);
        //admob fullscreen listener
        interstitialAd.setAdListener(new AdListener() {
            // After an ad is closed a new request is loaded at once, so that the shared instance
            // is ready for the next time it is shown.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adReq = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                interstitialAd.loadAd(adReq);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                System.out.println("ADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILEDADFAILED");
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A finished load broadcasts two actions, and this class registers only for
                // "AdLoadedNotification". Its receiver then calls showFullscreenAd, which shows
                // the ad if none has been shown yet.
                MyApplicationClass.interstitialAd_admob = interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(StickerAndTextActivity.this).sendBroadcast(intent);// to call when ad loaded
                Intent intent1 = new Intent("AdLoadedNotification_share");
                intent1.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(StickerAndTextActivity.this).sendBroadcast(intent1);// to call when ad loaded
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // The instance is stored before loading finishes, so later showFullscreenAd calls find it
        // non-null and check isLoaded instead of starting another load.
        MyApplicationClass.interstitialAd_admob = interstitialAd;
    }

    /**
     * Runs listener once, after the next global layout pass of view, when its measured size is
     * known, and then removes itself so it does not fire on every later layout.
     */
    public void notifyWhenMeasured(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    listener.onGlobalLayout();
                    ViewTreeObserver vto = view.getViewTreeObserver();

                    // removeGlobalOnLayoutListener is the older name, used only below Jelly Bean,
                    // where removeOnGlobalLayoutListener is not available.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        vto.removeGlobalOnLayoutListener(this);
                    } else {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                }
            });

    }
        /**
         * Back does not close the screen; it shows the exit overlay, and only its yes button calls
         * finish.
         */
        @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_and_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every view lookup depends on the layout set just above. The static fields bound here are
        // what the static helpers and all later handlers use.
        mainLayout = findViewById(R.id.rel_main);
        topImage = findViewById(R.id.top_img);
        backgroundImage = findViewById(R.id.bg_img);
        backgroundScroll = findViewById(R.id.scrollview_bgs);
        backgroundButton = findViewById(R.id.background);
        backgroundText = findViewById(R.id.background_text);
        stickerButton = findViewById(R.id.sticker);
        stickerText = findViewById(R.id.sticker_text);
        saveButton = findViewById(R.id.save);
        saveText = findViewById(R.id.save_text);
        stickerScroll = findViewById(R.id.sticker_scrollview);
        addTextButton = findViewById(R.id.add_text);
        fontAlignButton = findViewById(R.id.font_alligment);
        changeColorButton = findViewById(R.id.changeColor);
        fontChangeButton = findViewById(R.id.font_changing);
        textSizeButton = findViewById(R.id.Text_size);
        shadowButton = findViewById(R.id.shadow_btnID);
        formatAlignmentLayout = findViewById(R.id.format_allignment);
        rightAlignButton = findViewById(R.id.right_align);
        leftAlignButton = findViewById(R.id.leftAlign);
        centerAlignButton = findViewById(R.id.center_align);
        boldButton = findViewById(R.id.bold);
        underlineButton = findViewById(R.id.underline);
        colorScroll = findViewById(R.id.color_test);
        fontScroll = findViewById(R.id.font_test);
        textOpacitySeek = findViewById(R.id.textOpacoty_seek);
        shadowColorScroll = findViewById(R.id.shadow_color_test);
        shadowColorSeek = findViewById(R.id.seek_shadowColor);
        modifyTextLayout = findViewById(R.id.linear_modifytextButton);
        addTextLabel = findViewById(R.id.addText_text);
        formatLabel = findViewById(R.id.format_text);
        colorLabel = findViewById(R.id.color_text);
        fontLabel = findViewById(R.id.font_text);
        textSizeLabel = findViewById(R.id.textSize_text);
        shadowLabel = findViewById(R.id.shadow_text);
        stickerLayout = findViewById(R.id.rel_sticker);
        // The first colour swatch and the first background start out as the selected ones, and bg0
        // gets the highlight.
        selectedColorButton = findViewById(R.id.color1_indian_red);
        selectedBackgroundButton = findViewById(R.id.bg0);
        selectedBackgroundButton.setBackgroundResource(R.drawable.transparent_bg);
        // A loaded ad is shown right away. Otherwise a load is started, and the receiver
        // registered next shows the ad when the load-complete broadcast arrives, unless adShown is
        // already true.
        showFullscreenAd();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AdLoadedNotification"));


        backgroundImage.setImageResource(R.drawable.background_0);
        final View image_bg = findViewById(R.id.bg_img);

        // The callback only logs the measured size of the background image; nothing here depends
        // on it.
        notifyWhenMeasured(image_bg, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                int img_width = image_bg.getMeasuredWidth();
                int img_height = image_bg.getMeasuredHeight();

                System.out.println("###################### bg_img width  "+img_width);
                System.out.println("###################### bg_img height  "+img_height);


            }
        });

        textDialog = new DialogView_Window(this);
        My_Application.img_effect = this;
        // Both lists start empty on each creation; they fill as stickers and text items are added.
        textViews = new ArrayList<>();
        stickerViews = new ArrayList<>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        // The reserved 115 dp is scaled by the screen density. For example, with density 2.0 and a
        // 1920 pixel tall display, 1920 - 230 = 1690.
        screenHeight = (int) (screenHeight - (115 * density));
        System.out.println("################# d_height " + screenHeight);
        // The caller passes the photo as a URI string in the "image_Uri" extra, which is parsed
        // here and read through the content resolver.
        imageUriString = getIntent().getStringExtra("image_Uri");
        imageUri = Uri.parse(imageUriString);
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(imageUri);
            // The photo is decoded at full size first; it is scaled down or up to the screen area
            // after the log lines.
            sourceBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("###################### bitmap width before " + sourceBitmap.getWidth());
        System.out.println("###################### bitmap height before " + sourceBitmap.getHeight());
        // Fits the photo inside screenWidth by the reduced screenHeight while keeping its aspect
        // ratio; see resizeImageToNewSize for the arithmetic.
        sourceBitmap = resizeImageToNewSize(sourceBitmap,screenWidth,screenHeight);
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        System.out.println("###################### bitmap width " + sourceBitmap.getWidth());
        System.out.println("###################### bitmap height " + sourceBitmap.getHeight());
        // Half the screen plus half the image on each axis. For example, screenWidth 1080 with
        // imageWidth 800 gives 540 + 400 = 940.
        SlideApplication.width= (screenWidth/2) + (imageWidth/2);
        SlideApplication.height= (screenHeight/2) + (imageHeight/2);
        SlideApplication.bit_width =imageWidth;
        SlideApplication.bit_height =imageHeight;

        // mainLayout and topImage are both sized to the reduced screen area, so the capture in
        // getScreenShot covers exactly that area.
        mainLayout.getLayoutParams().width = screenWidth;
        mainLayout.getLayoutParams().height = screenHeight;
        topImage.getLayoutParams().width = screenWidth;
        topImage.getLayoutParams().height = screenHeight;
        topImage.setImageBitmap(sourceBitmap);
        // The screen opens with the background strip showing and the background button
        // highlighted.
        backgroundScroll.setVisibility(View.VISIBLE);
        backgroundButton.setColorFilter(getResources().getColor(R.color.selected_color));
        backgroundText.setTextColor(getResources().getColor(R.color.selected_color));

        // Each font button previews its own font. The asset paths here must match the ones used in
        // applyFonts for the same button, or the preview and the applied font differ.
        Button btn1 = findViewById(R.id.btn1);
        Typeface ItcFont = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
        btn1.setTypeface(ItcFont);

        Button btn2 = findViewById(R.id.btn2);
        Typeface ItcFont2 = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
        btn2.setTypeface(ItcFont2);

        Button btn3 = findViewById(R.id.btn3);
        Typeface ItcFont3 = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
        btn3.setTypeface(ItcFont3);

        Button btn4 = findViewById(R.id.btn4);
        Typeface ItcFont4 = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
        btn4.setTypeface(ItcFont4);

        Button btn5 = findViewById(R.id.btn5);
        Typeface ItcFont5 = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
        btn5.setTypeface(ItcFont5);

        Button btn6 = findViewById(R.id.btn6);
        Typeface ItcFont6 = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
        btn6.setTypeface(ItcFont6);

        Button btn7 = findViewById(R.id.btn7);
        Typeface ItcFont7 = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
        btn7.setTypeface(ItcFont7);

        Button btn8 = findViewById(R.id.btn8);
        Typeface ItcFont8 = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
        btn8.setTypeface(ItcFont8);

        Button btn9 = findViewById(R.id.btn9);
        Typeface ItcFont9 = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
        btn9.setTypeface(ItcFont9);

        Button btn10 = findViewById(R.id.btn10);
        Typeface ItcFont10 = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        btn10.setTypeface(ItcFont10);

        Button btn11 = findViewById(R.id.btn11);
        Typeface ItcFont11 = Typeface.createFromAsset(getAssets(), "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf");
        btn11.setTypeface(ItcFont11);

        Button btn12 = findViewById(R.id.btn12);
        Typeface ItcFont12 = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
        btn12.setTypeface(ItcFont12);

        Button btn13 = findViewById(R.id.btn13);
        Typeface ItcFont13 = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
        btn13.setTypeface(ItcFont13);

        Button btn14 = findViewById(R.id.btn14);
        Typeface ItcFont14 = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
        btn14.setTypeface(ItcFont14);

        Button btn15 = findViewById(R.id.btn15);
        Typeface ItcFont15 = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
        btn15.setTypeface(ItcFont15);

        Button btn16 = findViewById(R.id.btn16);
        Typeface ItcFont16 = Typeface.createFromAsset(getAssets(), "fonts/kitten.swash.ttf");
        btn16.setTypeface(ItcFont16);

        Button btn17 = findViewById(R.id.btn17);
        Typeface ItcFont17 = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
        btn17.setTypeface(ItcFont17);

        Button btn18 = findViewById(R.id.btn18);
        Typeface ItcFont18 = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
        btn18.setTypeface(ItcFont18);

        Button btn19 = findViewById(R.id.btn19);
        Typeface ItcFont19 = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
        btn19.setTypeface(ItcFont19);

        Button btn20 = findViewById(R.id.btn20);
        Typeface ItcFont20 = Typeface.createFromAsset(getAssets(), "fonts/remachinescript_personal_use.ttf");
        btn20.setTypeface(ItcFont20);

        Button btn21 = findViewById(R.id.btn21);
        Typeface ItcFont21 = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
        btn21.setTypeface(ItcFont21);

        Button btn22 = findViewById(R.id.btn22);
        Typeface ItcFont22 = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
        btn22.setTypeface(ItcFont22);

        Button btn23 = findViewById(R.id.btn23);
        Typeface ItcFont23 = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
        btn23.setTypeface(ItcFont23);

        Button btn24 = findViewById(R.id.btn24);
        Typeface ItcFont24 = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
        btn24.setTypeface(ItcFont24);

        Button btn25 = findViewById(R.id.btn25);
        Typeface ItcFont25 = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
        btn25.setTypeface(ItcFont25);

        Button btn26 = findViewById(R.id.btn26);
        Typeface ItcFont26 = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
        btn26.setTypeface(ItcFont26);

        Button btn27 = findViewById(R.id.btn27);
        Typeface ItcFont27 = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
        btn27.setTypeface(ItcFont27);

        Button btn28 = findViewById(R.id.btn28);
        Typeface ItcFont28 = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
        btn28.setTypeface(ItcFont28);

        Button btn29 = findViewById(R.id.btn29);
        Typeface ItcFont29 = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
        btn29.setTypeface(ItcFont29);

        Button btn30 = findViewById(R.id.btn30);
        Typeface ItcFont30 = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
        btn30.setTypeface(ItcFont30);

        Button btn31 = findViewById(R.id.btn31);
        Typeface ItcFont31 = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
        btn31.setTypeface(ItcFont31);

        Button btn32 = findViewById(R.id.btn32);
        Typeface ItcFont32 = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
        btn32.setTypeface(ItcFont32);

        Button btn33 = findViewById(R.id.btn33);
        Typeface ItcFont33 = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
        btn33.setTypeface(ItcFont33);

        Button btn34 = findViewById(R.id.btn34);
        Typeface ItcFont34 = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
        btn34.setTypeface(ItcFont34);

        //#################    OnTouchListener of mainLayout   ######################
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            // A touch on the main layout leaves edit mode for both the current text item and the
            // current sticker, closes the sticker picker and the text panels, and ends with the
            // add text and sticker entries in defalut_color. Returning false leaves the touch
            // unconsumed, so normal touch handling of the layout still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(currentTextView != null)
                {
                    currentTextView.setControlItemsHidden(true);
                }
                if(currentStickerView != null)
                {
                    currentStickerView.setInEdit(false);
                }
                // These white values are replaced by defalut_color a few lines below in the same
                // call, so only defalut_color is ever displayed.
                addTextButton.setColorFilter(Color.parseColor("#ffffff"));
                addTextLabel.setTextColor(Color.parseColor("#ffffff"));
                stickerText.setTextColor(Color.parseColor("#ffffff"));
                stickerLayout.setVisibility(View.INVISIBLE);
                makeInvisible();

                addTextButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                addTextLabel.setTextColor(getResources().getColor(R.color.defalut_color));
                stickerText.setTextColor(getResources().getColor(R.color.defalut_color));

                return false;
            }
        });


            /*#######################################################      Add Text Button       ########################################################################################*/
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the text panel. Opening it also creates a new text item, so each opening
                // adds one item, while closing it only hides the panel and the option panels
                // inside it.
                resetButtonColor();
                resetTextOptionButtonColor();
                if(currentStickerView != null)
                {
                    currentStickerView.setInEdit(false);

                }
                if(currentTextView != null)
                {
                    currentTextView.setControlItemsHidden(true);
                }
                stickerLayout.setVisibility(View.INVISIBLE);
                backgroundScroll.setVisibility(View.INVISIBLE);
                if  (modifyTextLayout.getVisibility() == View.VISIBLE) {
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                    makeInvisible();
                }
                else if (modifyTextLayout.getVisibility() == View.INVISIBLE) {
                    modifyTextLayout.setVisibility(View.VISIBLE);
                    addTextButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    addTextLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    // A new text item starts as black "Double tap to edit" in the BELL font at
                    // size 24, with a white shadow at the current shadowRadius.
                    final StickerTextView textView = new StickerTextView(getApplicationContext());
                    textView.setText("Double tap to edit");
                    textView.setTextColor(Color.BLACK);
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                    textView.setShadowColor(Color.WHITE, shadowRadius);
                    textView.setTextSize(24.0f);
                    textView.setOperationListener(new StickerView.OperationListener() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onClick(MotionEvent event) {
                            // A tap on the text item opens the edit dialog for that item, whether
                            // or not it is currentTextView.
                            textDialog.setUpdateText(textView);
                            textDialog.show();
                        }

                        @Override
                        public void onEdit(View.OnTouchListener onTouchListener) {
                            // Touching a text item turns off the current sticker and the previous
                            // text item, then makes this item the one that the style actions
                            // target.
                            if(currentStickerView != null)
                            {
                                currentStickerView.setInEdit(false);
                            }
                            if(currentTextView != null)
                            {
                                currentTextView.setControlItemsHidden(true);
                            }
                            currentTextView = textView;
                            currentTextView.setControlItemsHidden(false);

                        }

                        @Override
                        public void onTop(View.OnTouchListener onTouchListener) {
                            // Moves this item to the end of textViews in the same way that onTop
                            // does for stickers: [T1, T2] with onTop(T1) becomes [T2, T1].
                            int position = textViews.indexOf(textView);
                            if (position == textViews.size() - 1) {
                                return;
                            }
                            View textTemp = textViews.remove(position);
                            textViews.add(textViews.size(), textTemp);
                        }
                    });
                    mainLayout.addView(textView);
                    textViews.add(textView);
                    // The new item becomes current right away, so style changes apply to it before
                    // it has ever been touched.
                    setCurrentTextEdit(textView);


                }

            }
        });
            /*#######################################################            Color fill change        ########################################################################################*/

        changeColorButton.setOnClickListener(new View.OnClickListener() {
            // Closes every other text option panel and then toggles the colour strip. The button
            // and label are highlighted only when the strip opens; closing leaves them white after
            // resetTextOptionButtonColor.
            @Override
            public void onClick(View v) {
                resetTextOptionButtonColor();
                textOpacitySeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                formatAlignmentLayout.setVisibility(View.INVISIBLE);
                shadowColorSeek.setVisibility(View.INVISIBLE);
                if (colorScroll.getVisibility() == View.INVISIBLE) {
                    colorScroll.setVisibility(View.VISIBLE);
                    colorLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    changeColorButton.setColorFilter(getResources().getColor(R.color.selected_color));
                } else
                    colorScroll.setVisibility(View.INVISIBLE);
            }
        });

        // The same toggle as the colour button, for the alignment and style row; the format button
        // highlights are also cleared when this row opens or closes.
        fontAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextOptionButtonColor();
                resetFormatButtonColor();
                textOpacitySeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                shadowColorSeek.setVisibility(View.INVISIBLE);
                if (formatAlignmentLayout.getVisibility() == View.INVISIBLE) {
                    formatAlignmentLayout.setVisibility(View.VISIBLE);
                    formatLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    fontAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                } else
                    formatAlignmentLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Toggles the font strip after closing the other text option panels; it is highlighted
        // only on opening.
        fontChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextOptionButtonColor();
                resetFormatButtonColor();
                textOpacitySeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                formatAlignmentLayout.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                shadowColorSeek.setVisibility(View.INVISIBLE);
                if (fontScroll.getVisibility() == View.INVISIBLE) {
                    fontChangeButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    fontLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    fontScroll.setVisibility(View.VISIBLE);
                } else if (fontScroll.getVisibility() == View.VISIBLE)
                    fontScroll.setVisibility(View.INVISIBLE);
            }
        });

        // The shadow colour strip and the shadow seek bar open and close together. The pair opens
        // only when both are hidden; any other combination closes both.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextOptionButtonColor();
                resetFormatButtonColor();
                textOpacitySeek.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                formatAlignmentLayout.setVisibility(View.INVISIBLE);
                if (shadowColorScroll.getVisibility() == View.INVISIBLE && shadowColorSeek.getVisibility() == View.INVISIBLE) {
                    shadowColorScroll.setVisibility(View.VISIBLE);
                    shadowColorSeek.setVisibility(View.VISIBLE);
                    shadowLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    shadowButton.setColorFilter(getResources().getColor(R.color.selected_color));
                } else {
                    shadowColorScroll.setVisibility(View.INVISIBLE);
                    shadowColorSeek.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Toggles the size seek bar after closing the other panels. Only one text option panel is
        // open at a time.
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextOptionButtonColor();
                resetFormatButtonColor();
                shadowColorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                formatAlignmentLayout.setVisibility(View.INVISIBLE);
                shadowColorSeek.setVisibility(View.INVISIBLE);
                if (textOpacitySeek.getVisibility() == View.INVISIBLE) {
                    textOpacitySeek.setVisibility(View.VISIBLE);
                    textSizeLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    textSizeButton.setColorFilter(getResources().getColor(R.color.selected_color));
                } else
                    textOpacitySeek.setVisibility(View.INVISIBLE);
            }
        });

        textOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar progress is used directly as the text size, so progress 30 gives
                // setTextSize(30).
                textSize = progress;
                currentTextView.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // textSize already equals the last reported progress at this point, so the bar
                // keeps the position at which it was released.
                seekBar.setProgress(textSize);
            }
        });

        shadowColorSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The radius comes from the progress. The current shadow colour is read back and
                // set again with the new radius, so moving the bar changes only the spread and
                // never the colour.
                shadowRadius = progress;
                shadowColor = currentTextView.getShadowColor();
                currentTextView.setShadowColor(shadowColor, shadowRadius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // Each format button clears all five format highlights, applies its action, and then
        // highlights itself. The highlight shows the last button tapped, not which styles are
        // active on the text.
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFormatButtonColor();
                apply_format(v);
                rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        });

        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFormatButtonColor();
                apply_format(v);
                leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        });
        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFormatButtonColor();
                apply_format(v);
                centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        });
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFormatButtonColor();
                apply_format(v);
                boldButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        });
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFormatButtonColor();
                apply_format(v);
                underlineButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        });

            /*#######################################################            Sticker Button        ########################################################################################*/

        stickerButton.setOnClickListener(new View.OnClickListener() {
            // Toggles the sticker picker after closing the text panels and background strip and
            // taking edit state off the current items. Opening it builds a grid of 25 thumbnails.
            @Override
            public void onClick(View v) {

                resetButtonColor();
                makeInvisible();
                backgroundScroll.setVisibility(View.INVISIBLE);
                if(currentTextView != null)
                {
                    currentTextView.setControlItemsHidden(true);
                }
                if(currentStickerView != null)
                {
                    currentStickerView.setInEdit(false);
                }
                // This must run before addThumbnailButtons adds its grid, because ScrollView
                // allows only one direct child and throws when a second is added. As a result the
                // grid is rebuilt every time the picker opens.
                stickerScroll.removeAllViews();
                // Closing only hides the picker; because the grid was emptied just above, the next
                // opening builds it again.
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setVisibility(View.INVISIBLE);
                } else {
                    stickerText.setTextColor(getResources().getColor(R.color.selected_color));
                    stickerLayout.setVisibility(View.VISIBLE);
                    addThumbnailButtons(25, "sticker", "sticker_");
                }
            }
        });

            /*#######################################################            Background Button        ########################################################################################*/

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            // Toggles the background strip after closing the sticker picker and the text panels
            // and taking edit state off the current items; it is highlighted only on opening.
            @Override
            public void onClick(View v) {
                resetButtonColor();
                makeInvisible();
                if(currentTextView != null)
                {
                    currentTextView.setControlItemsHidden(true);
                }
                if(currentStickerView != null)
                {
                    currentStickerView.setInEdit(false);
                }
                stickerLayout.setVisibility(View.INVISIBLE);
                if (backgroundScroll.getVisibility() == View.VISIBLE) {
                    backgroundScroll.setVisibility(View.INVISIBLE);
                } else {

                    backgroundScroll.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    backgroundText.setTextColor(getResources().getColor(R.color.selected_color));
                }
            }
        });




        // The exit overlay starts hidden and is shown by onBackPressed. No hides it again; yes
        // hides it and finishes the activity.
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The receiver may already have been unregistered by showFullscreenAd when an ad was
        // shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        Runtime.getRuntime().gc();
        // deleteCache removes the whole cache directory recursively, including the directory
        // itself.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }



    /**
     * Scales the bitmap to fit inside newWidth by newHeight while keeping its aspect ratio, using
     * the smaller of the two ratios. For example, 2000x1500 into 1080x1690 gives ratios 0.54 and
     * about 1.127, so the result is 1080x810. Small images are scaled up the same way: 500x500
     * becomes 1080x1080.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {

        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();
        float bitmapWidth = 0.0f;
        float bitmapHeight = 0.0f;
        // An exact size match skips the ratio arithmetic and keeps the same dimensions.
        if (orgHeight == newHeight && orgWidth == newWidth) {
            bitmapWidth = newWidth;
            bitmapHeight = newHeight;
        } else {
            // keep aspect ratio, fit inside the target size
            float wRatio = newWidth / (float) orgWidth;
            float hRatio = newHeight / (float) orgHeight;
            if (wRatio < hRatio) {
                bitmapWidth = orgWidth * wRatio;
                bitmapHeight = orgHeight * wRatio;
            } else {
                bitmapWidth = orgWidth * hRatio;
                bitmapHeight = orgHeight * hRatio;
            }
        }

        // The float sizes are truncated by the int casts, and filtering is on so scaled edges are
        // smoothed.
        return Bitmap.createScaledBitmap(bitmap, (int) bitmapWidth, (int) bitmapHeight, true);
    }

    /**
     * Writes the bitmap as a PNG into a SuperHeroPhotoSuit folder on external storage and
     * registers it with MediaStore. Returns false, with shareUri left as it was, for a null or
     * recycled bitmap and when the file can't be written.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The folder sits directly under the external storage root. mkdirs does nothing if the
            // folder already exists.
            File sdCard = new File(Environment.getExternalStorageDirectory() + "/"+ "SuperHeroPhotoSuit");
            sdCard.mkdirs();
            Random random = new Random();
            // The number starts at random below 1000; a name already taken moves on to the next
            // number, so an earlier photo is never overwritten.
            int id = random.nextInt(1000);
            // For example, a random id of 417 gives SuperHeroPhotoSuit_417.png. If that name is
            // taken, the loop tries 418, 419 and so on.
            File file = new File(sdCard, String.format("%s_%d.png", "SuperHeroPhotoSuit", id));
            while (file.exists()) {
                file = new File(sdCard, String.format("%s_%d.png", "SuperHeroPhotoSuit", ++id));
            }
            // The stream is closed by try with resources, whether the write succeeds, fails or
            // throws.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect. A failed write is
                // neither registered nor shared.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // MediaStore gets a title, the PNG MIME type and the absolute file path; the insert
            // happens only after the file has been written.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.TITLE, "SuperHeroPhotoSuit");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            // shareUri is a file URI for the new picture, which saveImage passes on to ShareImage
            // as a string.
            shareUri = Uri.fromFile(file.getAbsoluteFile());
            StickerAndTextActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        return false;
    }


    /**
     * onClick handler for the save button. It shows a wait dialog, clears every highlight, panel
     * and edit state so that none of them appears in the capture, then captures and saves after a
     * delay.
     */
    public void saveImage(View v) {
        progressDialog=ProgressDialog.show(StickerAndTextActivity.this, "Please wait",
                "image is saving");
        resetButtonColor();
        resetFormatButtonColor();
        resetTextOptionButtonColor();
        makeInvisible();
        backgroundScroll.setVisibility(View.INVISIBLE);
        stickerLayout.setVisibility(View.INVISIBLE);
        if(currentTextView != null)
        {
            currentTextView.setControlItemsHidden(true);
        }
        if(currentStickerView != null)
        {
            currentStickerView.setInEdit(false);
        }
        saveButton.setColorFilter(getResources().getColor(R.color.selected_color));
        saveText.setTextColor(getResources().getColor(R.color.selected_color));

        // A Handler created with no arguments posts to the thread that created it, here the main
        // thread, so the capture and the activity start run on the UI thread.
        handler=new Handler();
        // The one second delay gives the view time to redraw without handles before the capture.
        // ShareImage opens only when saveBitmap has written the picture and set shareUri.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
        // getScreenShot renders mainLayout at this moment; anything still in edit state would
        // appear in the saved picture.
        screenShot = getScreenShot();
        if (saveBitmap(screenShot)) {
            Intent tosave = new Intent(StickerAndTextActivity.this, ShareImage.class);
            tosave.putExtra("imageToShare", shareUri.toString());
            startActivity(tosave);
        } else {
            Toast.makeText(StickerAndTextActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
        // The save highlight is reset to defalut_color whether saving worked or not.
        saveButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        saveText.setTextColor(getResources().getColor(R.color.defalut_color));
                // The dialog is dismissed only after ShareImage has been started or the save failed.
                progressDialog.dismiss();
            }
        },1000);

    }

    /**
     * Shows the shared interstitial if it is loaded. If no instance exists yet, a load is started,
     * but this call still goes down the null branch with adShown false. The receiver or a later
     * call shows the ad when it is ready.
     */
    public void showFullscreenAd()
    {

        System.out.println("isadshowvalue"+adShown);
        InterstitialAd admobAd = MyApplicationClass.interstitialAd_admob;
        if(admobAd == null)
        {
            loadAdmobFullScreenAd();
        }

        if(admobAd!=null)
        {
            if(admobAd.isLoaded())
            {
                // The receiver is unregistered before showing, so no load-complete broadcast
                // triggers a second showing in this activity.
                adShown=true;
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                admobAd.show();
            }
            else {
                adShown=false;
                System.out.println("######################################");
            }

        }
        else {
            adShown=false;
            System.out.println("######################################");
        }

    }

    /**
     * Opens the edit dialog for whichever text item is current, the same dialog a tap on a text
     * item opens.
     */
    public void showTextForEdit() {
        textDialog.setUpdateText(currentTextView);
        textDialog.show();
    }
}
