/*
 * Feeds synthetic touch streams, built with EditImageActivityTest.touch, straight into
 * RotateGestureDetector, MoveGestureDetector and ShoveGestureDetector, each given a null context.
 * Each listener records what the detector reports and returns take. A test can therefore decline
 * one event and check that the next change is measured from the last event taken. check() compares
 * the recorded values with the expected list, in order.
 */
package com.dalladex.superherophotosuit;

import static com.dalladex.superherophotosuit.EditImageActivityTest.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    /**
     * The pointer index sits in bits 8 and up of the action. SECOND_DOWN is index 1 and THIRD_DOWN
     * is index 2, while FIRST_UP, unshifted, is the finger at index 0 lifting.
     */
    static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE,
            SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << 8),
            THIRD_DOWN = MotionEvent.ACTION_POINTER_DOWN | (2 << 8), FIRST_UP = MotionEvent.ACTION_POINTER_UP;
    /**
     * Filled by the listeners in call order, so its size also counts the callbacks made.
     */
    final List<Float> seen = new ArrayList<>();
    /**
     * Returned by the listeners; false declines the event.
     */
    boolean take = true;

    void check(float[] want) {
        // The size is checked first, so a missing or extra callback fails even when the values
        // present match.
        assertEquals(want.length, seen.size());
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], seen.get(i), 0.01);
        }
    }

    @Test
    public void rotateReportsTheCounterClockwiseTurnSinceTheLastEventTaken() {
        RotateGestureDetector d = new RotateGestureDetector(null, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            public boolean onRotate(RotateGestureDetector detector) {
                seen.add(detector.getRotationDegreesDelta());
                return take;
            }
        });
        // One finger gives no pair to measure, so no turn is reported.
        d.onTouchEvent(touch(DOWN, 100, 100));
        d.onTouchEvent(touch(SECOND_DOWN, 100, 100, 200, 100));
        // The second finger moves from straight right to 100·cos30 right and 50 up, a 30 degree
        // counterclockwise turn on screen.
        d.onTouchEvent(touch(MOVE, 100, 100, 100 + 100 * (float) Math.sqrt(.75), 50));
        // Across the point where atan2 wraps round, 179.43 to -179.43 degrees, is a turn of 1.15.
        d.onTouchEvent(touch(MOVE, 100, 100, 0, 99));
        d.onTouchEvent(touch(MOVE, 100, 100, 0, 101));
        // A third finger landing and the first lifting change the pair, not the turn.
        d.onTouchEvent(touch(THIRD_DOWN, 100, 100, 0, 101, 0, 300));
        d.onTouchEvent(touch(MOVE, 100, 100, 0, 101, 0, 300));
        d.onTouchEvent(touch(FIRST_UP, 100, 100, 0, 101, 0, 300));
        // Only the fingers at (0, 101) and (0, 300) remain, so the pair points straight down.
        d.onTouchEvent(touch(MOVE, 0, 101, 0, 300));
        // A declined turn adds up: 45 then 90 degrees clockwise from the last one taken.
        take = false;
        d.onTouchEvent(touch(MOVE, 0, 101, -199, 300));
        take = true;
        d.onTouchEvent(touch(MOVE, 0, 101, -199, 101));
        // After the last finger lifts, the single-finger move adds nothing, leaving seven values
        // in all.
        d.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 101));
        d.onTouchEvent(touch(MOVE, 0, 101));
        float[] want = {30, 149.43f, 1.15f, 0, 0, -45, -90};
        check(want);
    }

    @Test
    public void moveReportsTheFocusShiftButNotAChangeOfFingers() {
        MoveGestureDetector d = new MoveGestureDetector(null, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            public boolean onMove(MoveGestureDetector detector) {
                seen.add(detector.getFocusDelta().x);
                seen.add(detector.getFocusDelta().y);
                return take;
            }
        });
        // Each callback reports the focus shift since the last event taken; the down itself
        // reports none.
        d.onTouchEvent(touch(DOWN, 10, 10));
        // The focus goes from (10, 10) to (15, 30), a shift of (5, 20).
        d.onTouchEvent(touch(MOVE, 15, 30));
        // The focus jumps to the midpoint (115, 130) here, and the jump is not reported.
        d.onTouchEvent(touch(SECOND_DOWN, 15, 30, 215, 230));
        // Both fingers move 10 right, and so does their midpoint: (10, 0).
        d.onTouchEvent(touch(MOVE, 25, 30, 225, 230));
        // The focus jumps to the remaining finger at (225, 230), again unreported.
        d.onTouchEvent(touch(FIRST_UP, 25, 30, 225, 230));
        take = false;
        // This shift is declined and reported as (0, 1).
        d.onTouchEvent(touch(MOVE, 225, 231));
        take = true;
        // Measured from 230, the last focus taken, rather than from 231: (0, 3).
        d.onTouchEvent(touch(MOVE, 225, 233));
        float[] want = {5, 20, 10, 0, 0, 1, 0, 3};
        check(want);
    }

    @Test
    public void shoveIsTwoFingersSideBySideMovingUpOrDownTogether() {
        ShoveGestureDetector d = new ShoveGestureDetector(null, new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            public boolean onShove(ShoveGestureDetector detector) {
                seen.add(0f);
                return true;
            }
        });
        d.onTouchEvent(touch(DOWN, 100, 100));
        // One finger moving up or down is not a shove.
        d.onTouchEvent(touch(MOVE, 100, 130));
        d.onTouchEvent(touch(SECOND_DOWN, 100, 130, 200, 130));
        // Fingers 100 px apart on y 130 both move down, by 20 and 22; a 2 px difference still
        // counts.
        d.onTouchEvent(touch(MOVE, 100, 150, 200, 152));
        assertEquals(1, seen.size());
        // Moving up together counts as well.
        d.onTouchEvent(touch(MOVE, 100, 120, 201, 121));
        assertEquals(2, seen.size());
        // Not shoves: a vertical pinch, a sideways drag, fingers one above the other.
        d.onTouchEvent(touch(MOVE, 100, 110, 201, 131));
        d.onTouchEvent(touch(MOVE, 130, 112, 231, 133));
        d.onTouchEvent(touch(MOVE, 130, 112, 130, 233));
        d.onTouchEvent(touch(MOVE, 130, 132, 130, 253));
        assertEquals(2, seen.size());
    }
}
