/*
 * Keeps the two fingers' last taken positions in mPrev as x0, y0, x1, y1. Any event other than a
 * move, and any move while not running, sets a new base: the gesture runs only while exactly two
 * fingers stay down, so a third finger or a lift ends it. Each later move compares the new
 * positions with mPrev and returns whether it was a shove.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a shove: exactly two fingers, nearer side by side than one above the other, both moving
 * up or both moving down, each more up or down than sideways, since the last event the listener
 * took. A listener that returns false leaves the movement to add up; a movement that is no shove
 * (a pinch, a twist, a sideways drag) starts the measure afresh.
 */
public class ShoveGestureDetector {
    private final OnShoveGestureListener mListener;
    private boolean mInProgress;
    private final float[] mPrev = new float[4];

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The lifting finger is still in a POINTER_UP event; it is left out.
        int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        if (action != MotionEvent.ACTION_MOVE || !mInProgress) {
            mInProgress = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                    && event.getPointerCount() - (lifting < 0 ? 0 : 1) == 2;
            if (mInProgress) {
                read(event, lifting, mPrev);
            }
            return mInProgress;
        }
        float[] now = new float[4];
        read(event, -1, now);
        float dx0 = now[0] - mPrev[0], dy0 = now[1] - mPrev[1];
        float dx1 = now[2] - mPrev[2], dy1 = now[3] - mPrev[3];
        // Fingers at (100,500) and (300,505) each moving 10 up and 2 sideways: dy0*dy1 = 100 > 0,
        // 10 > 2 for both, and 5 apart vertically against 200 across, so it is a shove.
        boolean shove = dy0 * dy1 > 0 && Math.abs(dy0) > Math.abs(dx0) && Math.abs(dy1) > Math.abs(dx1)
                && Math.abs(now[3] - now[1]) < Math.abs(now[2] - now[0]);
        // A move that is no shove sets the base at once, so only an unbroken run of shove movement
        // adds up.
        if (!shove || mListener.onShove(this)) {
            System.arraycopy(now, 0, mPrev, 0, 4);
        }
        return shove;
    }

    /** Puts x and y of the two fingers, leaving out skip, into out. */
    private static void read(MotionEvent event, int skip, float[] out) {
        int first = skip == 0 ? 1 : 0;
        // With skip 0 the pair is 1 and 2, with skip 1 it is 0 and 2, otherwise 0 and 1.
        int second = skip == 0 || skip == 1 ? 2 : 1;
        out[0] = event.getX(first);
        out[1] = event.getY(first);
        out[2] = event.getX(second);
        out[3] = event.getY(second);
    }

    public interface OnShoveGestureListener {
        /** Returns true when the shove is used, so the next one is measured from here. */
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
