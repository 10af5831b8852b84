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

// Shows the photo at its own (0,0) and records the finger's outline on it, in the photo's coordinates.
public class FreeCropView extends View {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closed) {
            return false; // the outline is done; Reset starts a new one
        }
        for (int i = 0; i < event.getHistorySize(); i++) {
            points.add(new Point((int) event.getHistoricalX(i), (int) event.getHistoricalY(i)));
        }
        points.add(new Point((int) event.getX(), (int) event.getY()));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closed = true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
