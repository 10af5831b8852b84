// Small replacement for the crop view library, which is not served here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This stub extends ImageView, while the library's CropImageView is a FrameLayout, so ImageView
 * methods reach this view directly.
 */
public class CropImageView extends ImageView {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private static final float TOUCH_RADIUS = 24, MIN_SIZE = 20;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private int handle;
    private float lastX, lastY;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * Crop attributes in the layout, such as the aspect ratio, are not read here; the library
     * reads them from attrs.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetWindow();
    }

    /**
     * In this stub the ratio binds the window only once setFixedAspectRatio(true) has been called,
     * whereas in the library this call also turns the fixed ratio on.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) {
            fitWindowToRatio();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) {
            fitWindowToRatio();
        }
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The pixels of the bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((window.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((window.top - imageRect.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(window.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(window.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    // The bitmap is drawn fitted and centred (the ImageView's FIT_CENTER); the window starts on all of it.
    private void resetWindow() {
        imageRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        window.set(imageRect);
        if (fixedAspectRatio) {
            fitWindowToRatio();
        }
        invalidate();
    }

    // The largest window of the ratio inside the current one, around the same centre.
    private void fitWindowToRatio() {
        float ratio = (float) aspectRatioY / aspectRatioX;
        float w = Math.min(window.width(), window.height() / ratio), h = w * ratio;
        float cx = window.centerX(), cy = window.centerY();
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = 0;
                boolean inY = y > window.top - TOUCH_RADIUS && y < window.bottom + TOUCH_RADIUS;
                boolean inX = x > window.left - TOUCH_RADIUS && x < window.right + TOUCH_RADIUS;
                if (inY && Math.abs(x - window.left) < TOUCH_RADIUS) handle |= LEFT;
                else if (inY && Math.abs(x - window.right) < TOUCH_RADIUS) handle |= RIGHT;
                if (inX && Math.abs(y - window.top) < TOUCH_RADIUS) handle |= TOP;
                else if (inX && Math.abs(y - window.bottom) < TOUCH_RADIUS) handle |= BOTTOM;
                if (handle == 0 && window.contains(x, y)) handle = MOVE;
                if (handle != 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    moveWindow(x - lastX, y - lastY);
                } else if (handle != 0) {
                    resizeWindow(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return event.getAction() != MotionEvent.ACTION_DOWN || handle != 0;
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
        dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    private void resizeWindow(float dx, float dy) {
        if ((handle & LEFT) != 0) window.left = clamp(window.left + dx, imageRect.left, window.right - MIN_SIZE);
        if ((handle & RIGHT) != 0) window.right = clamp(window.right + dx, window.left + MIN_SIZE, imageRect.right);
        if ((handle & TOP) != 0) window.top = clamp(window.top + dy, imageRect.top, window.bottom - MIN_SIZE);
        if ((handle & BOTTOM) != 0) window.bottom = clamp(window.bottom + dy, window.top + MIN_SIZE, imageRect.bottom);
        if (!fixedAspectRatio) {
            return;
        }
        // Keep the ratio: the side dragged sets the size, the opposite corner stays, the image bounds it.
        float ratio = (float) aspectRatioY / aspectRatioX;
        float w = window.width(), h = window.height();
        if ((handle & (LEFT | RIGHT)) != 0) h = w * ratio;
        else w = h / ratio;
        float anchorX = (handle & LEFT) != 0 ? window.right : window.left;
        float anchorY = (handle & TOP) != 0 ? window.bottom : window.top;
        float roomX = (handle & LEFT) != 0 ? anchorX - imageRect.left : imageRect.right - anchorX;
        float roomY = (handle & TOP) != 0 ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float scale = Math.min(1, Math.min(roomX / w, roomY / h));
        w *= scale;
        h *= scale;
        float left = (handle & LEFT) != 0 ? anchorX - w : anchorX;
        float top = (handle & TOP) != 0 ? anchorY - h : anchorY;
        window.set(left, top, left + w, top + h);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }
}
