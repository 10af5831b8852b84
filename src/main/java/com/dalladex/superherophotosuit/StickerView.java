/*
 * An abstract base for movable items whose content comes from a subclass's getMainView, wrapped at
 * construction in a bordered frame with two corner controls. All three constructors run init, so
 * getMainView is called inside this class's constructor, before any subclass field initialisers
 * have run. The move listener on the whole item and the scale listener on the blue control each
 * keep their own drag state in fields. Both use raw screen coordinates, so the parent's position
 * and the item's own rotation don't skew the numbers. Callers show or hide the controls through
 * setControlItemsHidden and learn of touches through an OperationListener.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A movable item: the main view sits in a bordered frame, with a delete control at the top left
 * and a scale/rotate control at the bottom right. Dragging the item moves it, a touch reports
 * onEdit and onTop, and a double tap reports onClick.
 */
public abstract class StickerView extends FrameLayout {
    // Size of each control in dp; the frame is inset by half of it so the controls sit on its corners.
    private static final int BUTTON_SIZE_DP = 30;

    /**
     * Holds the main view and carries the border; setControlsVisible swaps its background between
     * the border and none.
     */
    private FrameLayout frame;
    private GradientDrawable border;
    private ImageView iv_delete, iv_scale;
    private OperationListener operationListener;
    private GestureDetector gestureDetector;
    /**
     * The finger's last screen position during a move drag; each ACTION_MOVE becomes a delta from
     * it.
     */
    private float lastRawX, lastRawY;
    // Scale/rotate drag: the item's centre on screen, and the size, rotation, distance and angle at its start.
    private float centerX, centerY, startWidth, startHeight, startRotation, startDistance;
    private double startAngle;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts dp to whole pixels; at density 2 each control is 60 px and the frame is inset
        // 30 px on every side.
        int buttonSize = (int) (BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
        int margin = buttonSize / 2;

        frame = new FrameLayout(context);
        frame.addView(getMainView());
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameParams.setMargins(margin, margin, margin, margin);
        addView(frame, frameParams);

        border = new GradientDrawable();
        border.setStroke(2, Color.WHITE);
        frame.setBackground(border);

        iv_delete = new ImageView(context);
        iv_delete.setImageDrawable(circle(Color.RED));
        // Added after the frame, so the control draws above the frame's corner rather than under
        // it.
        addView(iv_delete, new LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.LEFT));
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });

        iv_scale = new ImageView(context);
        iv_scale.setImageDrawable(circle(Color.BLUE));
        addView(iv_scale, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.RIGHT));
        iv_scale.setOnTouchListener(scaleTouchListener);

        // Only double taps are handled here; the detector sees events only because
        // moveTouchListener feeds it every one.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (operationListener != null) {
                    operationListener.onClick(e);
                }
                return true;
            }
        });
        // Set on the item itself, so it gets the touches no child consumes; the delete control
        // consumes its clicks and the scale control has its own listener.
        setOnTouchListener(moveTouchListener);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(2, Color.WHITE);
        return drawable;
    }

    // A touch brings the item to the top layer and reports onEdit and onTop; a drag moves the item
    // by the finger's travel on screen, so a rotated item follows the finger too.
    private final OnTouchListener moveTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Fed before the switch, so a double tap is seen even though the same events also move
            // the item.
            gestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    // Reorders the item among its siblings so it draws above them and is offered
                    // touches first.
                    StickerView.this.bringToFront();
                    if (operationListener != null) {
                        // Here this is the anonymous listener, not the StickerView, so onEdit and
                        // onTop receive the move listener.
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Screen coordinates don't shift as the item moves under the finger; a finger
                    // going from raw x 100 to 130 moves the item 30 px right.
                    setX(getX() + event.getRawX() - lastRawX);
                    setY(getY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
            }
            // True for every action keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    // Dragging the scale control scales the item's box by the finger's distance from the item's
    // centre and turns it by the change in the finger's angle round that centre.
    private final OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    int[] parentOnScreen = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentOnScreen);
                    // Screen-space centre: the parent's screen position plus the item's x and half
                    // its laid-out width. Rotation turns about this centre, so it doesn't move it.
                    centerX = parentOnScreen[0] + getX() + getWidth() / 2f;
                    centerY = parentOnScreen[1] + getY() + getHeight() / 2f;
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startRotation = getRotation();
                    startDistance = distanceFromCenter(event);
                    startAngle = angleFromCenter(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Scale is relative to the drag's start; a finger that starts 100 px from the
                    // centre and is now 150 px away gives 1.5, so a 200x120 box becomes 300x180.
                    float scale = distanceFromCenter(event) / startDistance;
                    // Neither side goes below twice the control's width, 120 px for a 60 px
                    // control, so the two controls stay apart.
                    int minSize = iv_scale.getWidth() * 2;
                    int width = (int) Math.max(startWidth * scale, minSize);
                    int height = (int) Math.max(startHeight * scale, minSize);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = width;
                    params.height = height;
                    setLayoutParams(params);
                    // Keeps the centre in place while the box changes size.
                    int[] parentOnScreenNow = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentOnScreenNow);
                    // Uses the new width and height rather than getWidth, because layout hasn't
                    // run yet after setLayoutParams.
                    setX(centerX - parentOnScreenNow[0] - width / 2f);
                    setY(centerY - parentOnScreenNow[1] - height / 2f);
                    // Adds the turn since the drag began; a finger at 0° at the start and 30° now
                    // adds 30°. A jump of atan2 from 180 to -180 gives a 360° difference, which
                    // looks the same.
                    setRotation(startRotation + (float) (angleFromCenter(event) - startAngle));
                    break;
            }
            return true;
        }
    };

    private float distanceFromCenter(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    private double angleFromCenter(MotionEvent event) {
        // Screen y grows downward, so these angles grow clockwise, the same direction as View
        // rotation.
        return Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    public abstract View getMainView();

    /**
     * The base item has no text view; null here tells callers so.
     */
    public StickerTextView getCurrentTextView() {
        return null;
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' space, so the frame's inset and the item's
     * size don't change.
     */
    protected void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        frame.setBackground(visible ? border : null);
        iv_delete.setVisibility(visibility);
        iv_scale.setVisibility(visibility);
    }

    public void setControlItemsHidden(boolean hidden) {
        setControlsVisible(!hidden);
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Called on the UI thread from touch handling; onClick carries the double tap's event.
     */
    public interface OperationListener {
        void onClick(MotionEvent event);

        void onEdit(View.OnTouchListener onTouchListener);

        void onTop(View.OnTouchListener onTouchListener);
    }
}
