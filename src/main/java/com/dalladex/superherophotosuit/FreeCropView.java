package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

// Bare members for now; the cut-out comes with its own issue.
public class FreeCropView extends View {
    public static List<Point> points = new ArrayList<>();

    public FreeCropView(Context context, Bitmap bitmap, ImageView overlayImageView, RelativeLayout overlayLayout) {
        super(context);
    }

    public static boolean GetValue() {
        return false;
    }
}
