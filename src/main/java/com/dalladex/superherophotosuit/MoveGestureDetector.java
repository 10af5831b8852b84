package com.dalladex.superherophotosuit;

import android.content.Context;
import android.view.MotionEvent;

// Bare members for now; the gesture comes with its own issue.
public class MoveGestureDetector {
    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
    }

    public android.graphics.PointF getFocusDelta() {
        return new android.graphics.PointF();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
