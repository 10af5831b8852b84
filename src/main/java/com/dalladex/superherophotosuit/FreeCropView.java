/*
 * The outline lives in the static points list and closed flag, so they can be read through points
 * and GetValue apart from any one view, and each new view clears both. Every touch event appends
 * its historical samples and current point divided by the display scale, and the lift closes the
 * outline and stops further input. onDraw applies the same scale before drawing the photo and the
 * dashed path, so the outline lies on the picture.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

// Shows the photo at (0,0) on the panel's dark background, shrunk if the panel is smaller than it,
// and records the finger's outline on it in the photo's own coordinates.
public class FreeCropView extends View {
    /**
     * Points are in photo pixels; repeated samples are all kept.
     */
    public static List<Point> points = new ArrayList<>();
    private static boolean closed = false; // set when the finger lifts and the outline is closed

    private Bitmap bitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeCropView(Context context, Bitmap bitmap, ImageView overlayImageView, RelativeLayout overlayLayout) {
        super(context);
        this.bitmap = bitmap;
        // a new view starts a fresh outline
        points.clear();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    public static boolean GetValue() {
        return closed;
    }

    // The photo's scale on screen: whole when it fits, else shrunk to fit the view.
    private float scale() {
        // For a 2000 by 1000 photo in a 1000 by 1500 view this is min(1, 0.5, 1.5) = 0.5; a
        // smaller photo stays at 1, never enlarged.
        return Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closed) {
            return false; // the outline is done; Reset starts a new one
        }
        float scale = scale();
        // Historical samples first, then the current one, so a fast stroke keeps every point in
        // order.
        for (int i = 0; i < event.getHistorySize(); i++) {
            points.add(new Point((int) (event.getHistoricalX(i) / scale), (int) (event.getHistoricalY(i) / scale)));
        }
        points.add(new Point((int) (event.getX() / scale), (int) (event.getY() / scale)));
        // The lift point is already the last one added, so closing joins it back to the first.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closed = true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF212121); // covers earlier views beside a shrunk photo
        // The points are in photo pixels, so scaling the canvas lines them up with the shrunk
        // photo; the dashes and 3-pixel stroke shrink with it.
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }
}
