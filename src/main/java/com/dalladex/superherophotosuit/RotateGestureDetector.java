package com.dalladex.superherophotosuit;

import android.content.Context;
import android.view.MotionEvent;

// Bare members for now; the gesture comes with its own issue.
public class RotateGestureDetector {
    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
    }

    public float getRotationDegreesDelta() {
        return 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
