/*
 * Between events it keeps the last taken angle, the latest delta and whether two fingers are down;
 * every event other than a running move recomputes that flag and sets a new base angle. Only the
 * first two fingers by index define the line, so a third finger is ignored while it stays down.
 * getRotationDegreesDelta returns the latest move's delta, so a listener reads it inside onRotate.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers down and reports how far it has turned since the
 * last event the listener took, in degrees; a counter-clockwise turn on the screen is positive.
 * A listener that returns false leaves the turn to add up until it takes it. Each finger that
 * lands or lifts starts the measure afresh, so a change of fingers is not reported as a turn.
 */
public class RotateGestureDetector {
    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    /**
     * From atan2, so within -180 to 180 degrees.
     */
    private float mPrevAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A move with fewer than two fingers falls through below, where mInProgress stays false.
        if (action == MotionEvent.ACTION_MOVE && mInProgress) {
            float angle = angle(event, -1);
            // Screen y grows downwards, so the previous angle minus the new one is the
            // counter-clockwise turn; kept within -180..180 where atan2 wraps round.
            mDelta = (mPrevAngle - angle) % 360f;
            // From 170 to -170 the raw difference is 340, which becomes -20: a 20-degree clockwise
            // turn across the wrap.
            if (mDelta > 180f) {
                mDelta -= 360f;
            } else if (mDelta < -180f) {
                mDelta += 360f;
            }
            if (mListener.onRotate(this)) {
                mPrevAngle = angle;
            }
            return true;
        }
        // The lifting finger is still in a POINTER_UP event; it is left out of the new measure.
        int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // A POINTER_UP that leaves at least two fingers keeps the gesture going, measured afresh:
        // three fingers with one lifting leaves 2.
        mInProgress = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                && event.getPointerCount() - (lifting < 0 ? 0 : 1) >= 2;
        if (mInProgress) {
            mPrevAngle = angle(event, lifting);
        }
        return mInProgress;
    }

    /** Angle in degrees of the line from the first to the second finger, leaving out skip. */
    private static float angle(MotionEvent event, int skip) {
        // With skip 0 the pair is 1 and 2, with skip 1 it is 0 and 2, otherwise 0 and 1; a lifting
        // third or later finger leaves the pair as it is.
        int first = skip == 0 ? 1 : 0;
        int second = skip == 0 || skip == 1 ? 2 : 1;
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    public interface OnRotateGestureListener {
        /** Returns true when the turn is used, so the next one is measured from here. */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
