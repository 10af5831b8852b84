package com.dalladex.superherophotosuit;

import android.content.Context;
import android.view.MotionEvent;

// Bare members for now; the gesture comes with its own issue.
public class ShoveGestureDetector {
    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
