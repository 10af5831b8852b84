/*
 * Keeps a mutable ARGB copy of the photo and draws every edit into it through bitmapCanvas, while
 * the untouched photo feeds the repair brush. A brush stroke snapshots the copy when the finger
 * lands and, on each move, rebuilds the copy from that snapshot plus the whole path so far; the
 * auto eraser flood-fills when the finger lifts. Each edit pushes the prior bitmap on UndoArray
 * and clears RedoArray, and undo and redo swap whole bitmaps between the two stacks.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The photo layer of the Eraser screen. It draws the photo centred in itself, as the suit image
 * above it is centred, and edits it with the tool Eraser picks: 0 eraser, 1 repair, 2 auto eraser.
 * With no cursor shown (zoom mode, or done) touches zoom: pinch and drag scale and move the whole
 * captured area (main_layout), so photo and suit stay lined up and the saved capture is unzoomed.
 */
public class EraserView extends View {
    // Snapshots of the photo before each stroke or fill, and of the states undone.
    public ArrayList<Bitmap> UndoArray = new ArrayList<>();
    public ArrayList<Bitmap> RedoArray = new ArrayList<>();

    /**
     * Never drawn into; the repair shader paints pixels back from it.
     */
    private final Bitmap original;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * The same object is also the top of UndoArray; each move of the stroke redraws from it.
     */
    private Bitmap strokeStart;
    private final Path path = new Path();
    /**
     * Given DST_OUT in the constructor, so it removes photo alpha where the stroke falls, by the
     * stroke's own alpha.
     */
    private final Paint erasePaint = strokePaint();
    private final Paint repairPaint = strokePaint();
    private final Paint cursorPaint = new Paint();

    private int mode;
    private boolean brushCursor;
    private boolean autoCursor;
    // The seek bars' starting values, which Eraser sets before it listens to them.
    private int strokeWidth = 38;
    private int offset = 100;
    private int threshold = 20;
    /**
     * Cursor position in this view's coordinates; set to the centre once the size is known.
     */
    private float cursorX, cursorY;
    /**
     * The zoom gesture's last focus in the area's parent frame and last mean finger spread, used
     * by the next move.
     */
    private float lastX, lastY, lastDistance;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap;
        // A copy, so edits never reach the bitmap passed in, which repair reads from.
        setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setSmoothness(17);
        repairPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // SRC puts the photo's pixels back under the stroke, alpha included, so erased parts
        // return.
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2);
    }

    private static Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        // A new canvas each time, because a canvas is bound to one bitmap and undo and redo swap
        // bitmaps.
        bitmapCanvas = new Canvas(bitmap);
        invalidate();
    }

    /** Which cursor shows: the brush circle, the auto eraser cross, or neither (touches zoom). */
    public void UpdateCategoryBrush(boolean brush, boolean autoBrush) {
        brushCursor = brush;
        autoCursor = autoBrush;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void OffsetDistance(int offset) {
        this.offset = offset;
    }

    public void setThresholdSize(int threshold) {
        this.threshold = threshold;
    }

    /** Softens the eraser's edge: solid inside the stroke, fading over this many pixels outside. */
    public void setSmoothness(int smoothness) {
        erasePaint.setMaskFilter(new BlurMaskFilter(smoothness, BlurMaskFilter.Blur.SOLID));
    }

    public void undo() {
        if (!UndoArray.isEmpty()) {
            RedoArray.add(bitmap);
            setBitmap(UndoArray.remove(UndoArray.size() - 1));
        }
    }

    public void redo() {
        if (!RedoArray.isEmpty()) {
            UndoArray.add(bitmap);
            setBitmap(RedoArray.remove(RedoArray.size() - 1));
        }
    }

    private float left() {
        // Rounded to whole pixels; a 1080-wide view with a 1000-wide photo gives 40.
        return Math.round((getWidth() - bitmap.getWidth()) * 0.5f);
    }

    private float top() {
        return Math.round((getHeight() - bitmap.getHeight()) * 0.5f);
    }

    private View zoomArea() {
        // Looked up from the root on every call; its scale is the current zoom.
        return getRootView().findViewById(R.id.main_layout);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cursorX = w / 2f;
        cursorY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left(), top(), null);
        if (brushCursor) {
            // At zoom 2 a width of 38 gives radius 9.5 here, which shows as 19 on screen, half of
            // the 19-pixel stroke that shows at double size.
            canvas.drawCircle(cursorX, cursorY, strokeWidth / zoomArea().getScaleX() / 2, cursorPaint);
        }
        if (autoCursor) {
            canvas.drawLine(cursorX - 15, cursorY, cursorX + 15, cursorY, cursorPaint);
            canvas.drawLine(cursorX, cursorY - 15, cursorX, cursorY + 15, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No cursor shown means zoom mode, so the event moves the area instead of editing.
        if (!brushCursor && !autoCursor) {
            zoom(event);
            return true;
        }
        // Sizes are kept on screen: the zoom scale shrinks them on the picture.
        float scale = zoomArea().getScaleX();
        cursorX = event.getX();
        // Keeps the cursor offset screen pixels above the finger; offset 100 at zoom 2 is 50 view
        // units.
        cursorY = event.getY() - offset / scale;
        // From view to photo coordinates, as the photo is drawn at (left(), top()).
        float x = cursorX - left();
        float y = cursorY - top();
        int action = event.getActionMasked();
        if (mode == 2) {
            // The fill happens where the finger lifts, after the cursor has followed it into
            // place.
            if (action == MotionEvent.ACTION_UP) {
                fill((int) x, (int) y);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Taken before any of the stroke is drawn; it is both the undo point and the base each
            // move redraws on.
            strokeStart = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            UndoArray.add(strokeStart);
            // A new edit drops the states that were undone.
            RedoArray.clear();
            path.reset();
            path.moveTo(x, y);
            // A zero-length segment, so a tap without moving still paints a round dot.
            path.lineTo(x, y);
            drawStroke(scale);
        } else if (action == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            drawStroke(scale);
        }
        invalidate();
        return true;
    }

    // Redraws the whole stroke over the photo as it was before it, so its soft edge is even.
    private void drawStroke(float scale) {
        Paint paint = mode == 1 ? repairPaint : erasePaint;
        paint.setStrokeWidth(strokeWidth / scale);
        // Cleared first because drawing the snapshot blends rather than replaces, so pixels partly
        // erased by the stroke's earlier pass would stay erased.
        bitmap.eraseColor(Color.TRANSPARENT);
        bitmapCanvas.drawBitmap(strokeStart, 0, 0, null);
        bitmapCanvas.drawPath(path, paint);
    }

    /** Clears the area joined to (x, y) whose colour is within threshold of it on each channel. */
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A lift outside the photo does nothing and records no undo step.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // Starting on a fully clear pixel does nothing and records no undo step.
        if (Color.alpha(seed) == 0) {
            return;
        }
        UndoArray.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        RedoArray.clear();
        boolean[] seen = new boolean[w * h];
        // Each pixel is pushed at most once, guarded by seen, so w*h slots always suffice.
        int[] stack = new int[w * h];
        int count = 0;
        stack[count++] = y * w + x;
        seen[y * w + x] = true;
        while (count > 0) {
            int p = stack[--count];
            // Clearing on pop leaves the test below sound: a neighbour is checked only while
            // unseen, so its colour is still the original.
            pixels[p] = Color.TRANSPARENT;
            int px = p % w;
            // Left and right are blocked at the row ends so an index doesn't wrap into the next
            // row; up and down out of range fail the bounds test below. For w = 10, p = 19 ends
            // row 1, so it has no right neighbour although 20 is a valid index.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int q : next) {
                if (q >= 0 && q < w * h && !seen[q] && near(pixels[q], seed)) {
                    seen[q] = true;
                    stack[count++] = q;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int color, int seed) {
        // With threshold 20 and a seed red of 200, reds from 180 to 220 match, and likewise on
        // each other channel.
        return Math.abs(Color.alpha(color) - Color.alpha(seed)) <= threshold
                && Math.abs(Color.red(color) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(color) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= threshold;
    }

    /** One finger moves the area, two also scale it about the point between them. */
    private void zoom(MotionEvent event) {
        View area = zoomArea();
        float s = area.getScaleX();
        int action = event.getActionMasked();
        // The pointer lifting is still in its own UP or POINTER_UP event; leaving it out makes the
        // saved focus and spread describe the fingers that stay.
        int lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                ? event.getActionIndex() : -1;
        // Points in the area's unzoomed frame, where they don't move as the zoom changes.
        float fx = 0, fy = 0, distance = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                fx += event.getX(i);
                fy += event.getY(i);
                n++;
            }
        }
        // Only when the last finger lifts; the saved values stay as they were.
        if (n == 0) {
            return;
        }
        fx /= n;
        fy /= n;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                // Mean distance from the focus times s, so it is in the same frame as the mapped
                // focus; two fingers 100 apart at zoom 2 give 100.
                distance += s * (float) Math.hypot(event.getX(i) - fx, event.getY(i) - fy) / n;
            }
        }
        // Maps the focus into the area's parent frame with the scale about (0,0) and the
        // translation, where it matches the fingers on screen.
        fx = fx * s + area.getTranslationX();
        fy = fy * s + area.getTranslationY();
        if (action == MotionEvent.ACTION_MOVE) {
            // Zoom only enlarges: the area never gets smaller than it opens.
            float k = Math.max(lastDistance > 0 ? distance / lastDistance : 1, 1 / s);
            area.setPivotX(0);
            area.setPivotY(0);
            area.setScaleX(s * k);
            area.setScaleY(s * k);
            // The picture point under the old focus ends under the new one: its distance from the
            // translation grows by k, and the area then follows the fingers' move.
            area.setTranslationX(fx - k * (lastX - area.getTranslationX()));
            area.setTranslationY(fy - k * (lastY - area.getTranslationY()));
        }
        // Saved on every event, lands and lifts included, so a change of fingers starts the
        // measure afresh instead of jumping.
        lastX = fx;
        lastY = fy;
        lastDistance = distance;
    }
}
