/*
 * Holds the previous focus and the latest delta between events; getFocusDelta returns the same
 * PointF each time, overwritten by the next move, so a listener reads it inside onMove. Every
 * event of the gesture has to be fed in, lands and lifts included, since those set the base point.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus, the mean point of the fingers down, and reports how far it has moved since
 * the last event the listener took. A listener that returns false leaves the movement to add up.
 * Each finger that lands or lifts starts the measure afresh, so the jump of the mean point that a
 * change of fingers makes is not reported as a move.
 */
public class MoveGestureDetector {
    private final OnMoveGestureListener mListener;
    /**
     * True from the first event after a lift until UP or CANCEL; a move is measured only while it
     * holds.
     */
    private boolean mInProgress;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mInProgress = false;
            return false;
        }
        // The lifting finger is still in a POINTER_UP event; it is left out of the mean.
        int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifting) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // Mean of the fingers that stay down; two fingers at x 100 and 300 give 200.
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE && mInProgress) {
            // Measured from the last taken focus, so if moves to 205 and then 212 from 200 are
            // refused, the second reports 12.
            mFocusDelta.set(focusX - mPrevFocus.x, focusY - mPrevFocus.y);
            if (!mListener.onMove(this)) {
                // Returning before mPrevFocus is updated is what lets the refused movement add up.
                return true;
            }
        }
        // Lands and lifts reach here without reporting, so the base becomes the mean of the new
        // set of fingers.
        mPrevFocus.set(focusX, focusY);
        mInProgress = true;
        return true;
    }

    public interface OnMoveGestureListener {
        /** Returns true when the move is used, so the next one is measured from here. */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
