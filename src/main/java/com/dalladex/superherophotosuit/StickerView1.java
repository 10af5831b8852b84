/*
 * Draws one bitmap sticker through a Matrix that holds all of its moves, scales and turns, so the
 * view itself is never resized. setImageResource loads the bitmap and centres it on the photo from
 * SlideApplication's shared fields, which must be set first. Touches are hit-tested against the
 * mapped corners and, for the body, against the inverse matrix. onTouchEvent picks a mode on
 * ACTION_DOWN, ACTION_MOVE applies it, and ACTION_UP or ACTION_CANCEL clears it. The owner learns
 * of delete, edit and top events through OperationListener and calls setInEdit to show or hide the
 * frame.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One sticker on the sticker and text screen. The view covers the whole picture, but it draws
 * the sticker through its own matrix and takes only touches that hit the sticker or, while in
 * edit, its controls; every other touch passes to the views below. In edit it draws a frame with
 * a delete control on the top-left corner and a scale and rotate control on the bottom-right one.
 * A touch on the sticker brings it to the top layer.
 */
public class StickerView1 extends ImageView {

    /**
     * The mode is chosen on ACTION_DOWN and read by later moves, so a drag keeps its mode even
     * after the finger leaves the control.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE_SCALE = 2;

    private Bitmap stickerBitmap;
    /**
     * Maps bitmap coordinates to view coordinates; every change is post-applied, so each step acts
     * in view space.
     */
    private final Matrix matrix = new Matrix();
    private boolean inEdit;
    private int mode = MODE_NONE;
    /**
     * The last touch point in view coordinates; each move is measured from it.
     */
    private float lastX, lastY;
    private final float controlRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;

    public StickerView1(Context context) {
        super(context);
        // The same radius is used for the drawn circle and the hit test, so a control is hit where
        // it is seen.
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Takes the sticker at its own size and puts its centre on the centre of the photo.
     */
    @Override
    public void setImageResource(int resId) {
        stickerBitmap = BitmapFactory.decodeResource(getResources(), resId);
        matrix.reset();
        // With width 500 and bit_width 400 the photo's centre x is 300; a 100 px wide sticker then
        // gets its left edge at 250.
        matrix.postTranslate(SlideApplication.width - SlideApplication.bit_width / 2f - stickerBitmap.getWidth() / 2f,
                SlideApplication.height - SlideApplication.bit_height / 2f - stickerBitmap.getHeight() / 2f);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * The sticker's corners on the view: top-left, top-right, bottom-right, bottom-left, then the
     * centre.
     */
    private float[] corners() {
        float w = stickerBitmap.getWidth(), h = stickerBitmap.getHeight();
        // The last pair is the bitmap's centre, so c[8] and c[9] in onTouchEvent follow it through
        // every scale and turn.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stickerBitmap == null) {
            return;
        }
        canvas.drawBitmap(stickerBitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            // Steps over the four corners; modulo 8 wraps the last edge back to the first corner.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            // The controls follow the mapped corners, so they stay on the sticker as it turns.
            drawControl(canvas, p[0], p[1], Color.RED);
            drawControl(canvas, p[4], p[5], Color.BLUE);
        }
    }

    /**
     * The cross is drawn with framePaint, so it has the frame's white stroke.
     */
    private void drawControl(Canvas canvas, float x, float y, int color) {
        controlPaint.setColor(color);
        canvas.drawCircle(x, y, controlRadius, controlPaint);
        float r = controlRadius / 2;
        canvas.drawLine(x - r, y - r, x + r, y + r, framePaint);
        canvas.drawLine(x - r, y + r, x + r, y - r, framePaint);
    }

    private boolean onControl(float[] p, int index, float x, float y) {
        // p holds x,y pairs, so index 0 is the top-left corner and 4 the bottom-right.
        return Math.hypot(x - p[index], y - p[index + 1]) <= controlRadius;
    }

    private boolean onSticker(float x, float y) {
        // Maps the touch back into bitmap space, so the test is a plain box check even when the
        // sticker is rotated.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= stickerBitmap.getWidth()
                && point[1] <= stickerBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the touch is declined and goes to the views below.
        if (stickerBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Controls are tested only in edit, and delete before scale, so delete wins where
                // the two circles overlap on a tiny sticker.
                if (inEdit && onControl(p, 0, x, y)) {
                    // Clearing the mode makes any moves in this gesture do nothing.
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && onControl(p, 4, x, y)) {
                    mode = MODE_ROTATE_SCALE;
                } else if (onSticker(x, y)) {
                    mode = MODE_MOVE;
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // False on ACTION_DOWN means this view gets nothing more of the gesture, so
                    // the views below can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // postTranslate moves in view space, so the drag follows the finger whatever
                    // the rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE_SCALE) {
                    float[] c = corners();
                    // The centre is read afresh on each move; scaling and turning about it leave
                    // it in place.
                    float cx = c[8], cy = c[9];
                    double oldDistance = Math.hypot(lastX - cx, lastY - cy);
                    double newDistance = Math.hypot(x - cx, y - cy);
                    // A corner pulled onto the centre would shrink the sticker to nothing.
                    if (newDistance < controlRadius) {
                        return true;
                    }
                    // Incremental: each move applies only the change since the last one. A last
                    // point 100 px from the centre and a new one 110 px away give 1.1, plus the
                    // angle between them as the turn.
                    float scale = (float) (newDistance / oldDistance);
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed without effect.
        return true;
    }

    /**
     * onEdit and onTop receive the sticker itself.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }
}
