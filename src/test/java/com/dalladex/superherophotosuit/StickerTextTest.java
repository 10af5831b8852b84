/*
 * Checks the text items of StickerAndTextActivity, opened on a 200x300 green photo. It covers
 * adding an item, editing its words on a double tap, moving, scaling, turning and deleting it by
 * its child controls, and fitting text size to its box. It also covers styles applying to the
 * current item only. Touches go to the window's decor view at screen coordinates with explicit
 * down and event times, so gesture timing such as the double tap is real. Item centres come from
 * centerOnScreen, and edit state is read from child 2's visibility.
 */
package com.dalladex.superherophotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    private StickerAndTextActivity activity;

    @Before
    public void openScreen() throws Exception {
        TestState.reset();
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerAndTextActivity.class)
                .putExtra("image_Uri", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(StickerAndTextActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void clear() {
        TestState.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "Text" until its panel opens, which adds an item. */
    private StickerTextView addText() {
        // Returns currentTextView after idling, so it depends on the activity making the new item
        // current.
        do {
            activity.findViewById(R.id.add_text).performClick();
        } while (activity.findViewById(R.id.linear_modifytextButton).getVisibility() != View.VISIBLE);
        idle();
        return activity.currentTextView;
    }

    /** The view's centre on screen, from its unrotated place in its parent. */
    private static float[] centerOnScreen(View v) {
        // Adds the parent's screen position to the item's x and y, then half its width and height,
        // with no rotation applied. For example, a parent at (0, 50), an item at (100, 40) and a
        // size of 120x60 give (160, 120).
        int[] at = new int[2];
        ((View) v.getParent()).getLocationOnScreen(at);
        return new float[]{at[0] + v.getX() + v.getWidth() / 2f, at[1] + v.getY() + v.getHeight() / 2f};
    }

    /**
     * Both times come from the caller, so all events of one gesture share a down time; the events
     * are not recycled.
     */
    private void touch(View target, long down, long time, int action, float x, float y) {
        target.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    private void tap(float[] at, long time) {
        View root = activity.getWindow().getDecorView();
        touch(root, time, time, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Down and up 10 ms apart form one tap. Two taps 100 ms apart fall well inside Android's
        // default 300 ms double-tap timeout.
        touch(root, time, time + 10, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private static boolean controlsShown(StickerView item) {
        // Child 2 is the scale control dragged below; its visibility stands for the item being in
        // edit.
        return item.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void addTextPlacesAnItemWhoseDoubleTapEditsItsWords() {
        int before = StickerAndTextActivity.mainLayout.getChildCount();
        StickerTextView item = addText();
        assertEquals(before + 1, StickerAndTextActivity.mainLayout.getChildCount());
        assertSame(item, StickerAndTextActivity.mainLayout.getChildAt(before));
        assertEquals("Double tap to edit", item.getText());
        assertTrue(controlsShown(item));

        long t = SystemClock.uptimeMillis();
        tap(centerOnScreen(item), t);
        tap(centerOnScreen(item), t + 100);
        DialogView_Window dialog = (DialogView_Window) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opens pre-filled with the current words, and Done writes the edited words
        // back and closes it.
        assertEquals("Double tap to edit", dialog.editText.getText().toString());
        dialog.editText.setText("Hero");
        dialog.doneButton.performClick();
        assertEquals("Hero", item.getText());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemIsDraggedScaledAndRotatedAndDeletedByItsControls() {
        StickerTextView item = addText();
        View root = activity.getWindow().getDecorView();
        float[] c = centerOnScreen(item);
        float x = item.getX();
        float y = item.getY();
        long t = SystemClock.uptimeMillis();
        touch(root, t, t, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(root, t, t + 50, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        touch(root, t, t + 60, MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        assertEquals(x + 40, item.getX(), 0.01f);
        assertEquals(y + 30, item.getY(), 0.01f);

        // The scale control is dragged to half its distance from the centre, a quarter turn on.
        idle();
        c = centerOnScreen(item);
        int width = item.getWidth();
        View scale = item.getChildAt(2);
        // The control's screen centre is the item's centre plus the control's offset from the
        // item's centre.
        float sx = c[0] + scale.getX() + scale.getWidth() / 2f - item.getWidth() / 2f;
        float sy = c[1] + scale.getY() + scale.getHeight() / 2f - item.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        touch(root, t, t, MotionEvent.ACTION_DOWN, sx, sy);
        float dx = sx - c[0];
        float dy = sy - c[1];
        // The drop point turns the offset (dx, dy) into (-dy / 2, dx / 2), a quarter turn
        // clockwise on screen at half the length. For example, (100, 50) becomes (-25, 50),
        // shrinking from 111.8 px to 55.9 px. The item should then be half as wide and turned 90
        // degrees, with its centre x within 2 px.
        touch(root, t, t + 50, MotionEvent.ACTION_MOVE, c[0] - dy / 2, c[1] + dx / 2);
        touch(root, t, t + 60, MotionEvent.ACTION_UP, c[0] - dy / 2, c[1] + dx / 2);
        idle();
        assertEquals(width / 2f, item.getWidth(), 2);
        assertEquals(90, item.getRotation(), 0.5f);
        assertEquals(c[0], centerOnScreen(item)[0], 2);

        // Child 1 is the delete control; clicking it takes the item out of its parent.
        item.getChildAt(1).performClick();
        assertNull(item.getParent());
    }

    @Test
    public void textShrinksOnlyWhenItDoesNotFitItsBox() {
        StickerTextView item = addText();
        TextView words = (TextView) item.getMainView();
        SeekBar size = activity.findViewById(R.id.textOpacoty_seek);
        // While the text fits, progress maps straight to pixels: 30 gives a 30 px text size.
        size.setProgress(30);
        idle();
        assertEquals(30, words.getTextSize(), 0.01f);

        // At 100 the text no longer fits, so the size is lowered until the laid-out text is no
        // wider or taller than the view.
        size.setProgress(100);
        idle();
        assertTrue(words.getTextSize() < 100);
        assertTrue(words.getLayout().getHeight() <= words.getHeight());
        assertTrue(words.getLayout().getWidth() <= words.getWidth());
    }

    @Test
    public void stylesChangeTheCurrentItemOnly() {
        StickerTextView other = addText();
        StickerTextView item = addText();
        TextView words = (TextView) item.getMainView();
        TextView otherWords = (TextView) other.getMainView();
        Typeface otherFont = other.getFontType();

        activity.findViewById(R.id.color3).performClick();
        assertEquals(Color.RED, words.getCurrentTextColor());

        activity.findViewById(R.id.shadow_color2).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_shadowColor)).setProgress(12);
        assertEquals(Color.YELLOW, words.getShadowColor());
        assertEquals(12, words.getShadowRadius(), 0.01f);

        ((SeekBar) activity.findViewById(R.id.textOpacoty_seek)).setProgress(40);
        idle();
        assertEquals(40, words.getTextSize(), 0.01f);

        int[] aligns = {R.id.leftAlign, R.id.center_align, R.id.right_align};
        int[] gravities = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
        for (int i = 0; i < aligns.length; i++) {
            activity.findViewById(aligns[i]).performClick();
            // Masking keeps only the horizontal gravity bits, so vertical gravity does not affect
            // the comparison.
            assertEquals(gravities[i], words.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        activity.findViewById(R.id.underline).performClick();
        assertTrue((words.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue((words.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);

        // Each font button sets the font its own preview shows.
        Paint preview = new Paint();
        Paint applied = new Paint();
        // Buttons btn1 to btn34 are found by name. Equal widths for a sample string, measured with
        // the button's own typeface and with the item's, show the same font was applied without
        // comparing Typeface objects.
        for (int i = 1; i <= 34; i++) {
            Button font = activity.findViewById(activity.getResources()
                    .getIdentifier("btn" + i, "id", activity.getPackageName()));
            font.performClick();
            assertSame(activity.currentTypeface, item.getFontType());
            preview.setTypeface(font.getTypeface());
            applied.setTypeface(item.getFontType());
            assertEquals("btn" + i, preview.measureText("Super Hero 123"), applied.measureText("Super Hero 123"), 0.01f);
        }
        activity.findViewById(R.id.btn1).performClick();
        assertFalse(words.getTypeface().isBold());
        // Bold toggles: btn1's font starts non-bold, and one press makes it bold.
        activity.findViewById(R.id.bold).performClick();
        assertTrue(words.getTypeface().isBold());

        // The other item keeps the values it started with: black text, white shadow, 24 px,
        // centred, its old font and no underline.
        assertEquals(Color.BLACK, otherWords.getCurrentTextColor());
        assertEquals(Color.WHITE, otherWords.getShadowColor());
        assertEquals(24, otherWords.getTextSize(), 0.01f);
        assertEquals(Gravity.CENTER, otherWords.getGravity());
        assertSame(otherFont, other.getFontType());
        assertEquals(0, otherWords.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    @Test
    public void aTouchMakesAnItemTheOnlyOneInEditAndBringsItToTop() {
        StickerTextView first = addText();
        // Each item gets its own font, btn1 for the first and btn2 for the second, so bold can
        // later be checked against the right one.
        activity.findViewById(R.id.btn1).performClick();
        StickerTextView second = addText();
        activity.findViewById(R.id.btn2).performClick();
        assertTrue(controlsShown(second));
        assertFalse(controlsShown(first));

        // Both start at the same place: the newer one, on top, is dragged half off the first.
        View root = activity.getWindow().getDecorView();
        float[] c = centerOnScreen(second);
        // The second item is dragged down by half its height. The first then spans c[1] - half to
        // c[1] + half and the second c[1] to c[1] + 2 * half. So c[1] - half / 2 hits only the
        // first, while c[1] + half / 2 lies in the overlap.
        float half = second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(root, t, t, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(root, t, t + 50, MotionEvent.ACTION_MOVE, c[0], c[1] + half);
        touch(root, t, t + 60, MotionEvent.ACTION_UP, c[0], c[1] + half);
        // Taps a full second apart cannot form a double tap, so no edit dialog opens.
        tap(new float[]{c[0], c[1] - half / 2}, t + 1000);
        assertSame(first, activity.currentTextView);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));
        // The touched item moves to the end of textViews, matching its place as mainLayout's last
        // child.
        assertEquals(Arrays.<View>asList(second, first), activity.textViews);
        // it is drawn over the second one, and touches where they overlap go to it
        assertSame(first, StickerAndTextActivity.mainLayout.getChildAt(StickerAndTextActivity.mainLayout.getChildCount() - 1));
        tap(new float[]{c[0], c[1] + half / 2}, t + 2000);
        assertSame(first, activity.currentTextView);

        activity.findViewById(R.id.color3).performClick();
        assertEquals(Color.RED, ((TextView) first.getMainView()).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) second.getMainView()).getCurrentTextColor());

        // Bold thickens the touched item's own font, not the one last picked for the other item.
        Paint own = new Paint();
        // The expected bold is built from the first item's own font, from btn1, while
        // currentTypeface still holds btn2's.
        own.setTypeface(Typeface.create(first.getFontType(), Typeface.BOLD));
        activity.findViewById(R.id.bold).performClick();
        assertTrue(first.getFontType().isBold());
        Paint applied = new Paint();
        applied.setTypeface(first.getFontType());
        assertEquals(own.measureText("Super Hero 123"), applied.measureText("Super Hero 123"), 0.01f);
        activity.findViewById(R.id.bold).performClick();
        assertFalse(first.getFontType().isBold());
    }

    @Test
    public void colourWithoutATextItemChangesNothing() {
        // With no text item, the colour button does nothing, not even moving the highlight.
        View highlighted = activity.selectedColorButton;
        activity.findViewById(R.id.color3).performClick();
        assertSame(highlighted, activity.selectedColorButton);
    }
}
