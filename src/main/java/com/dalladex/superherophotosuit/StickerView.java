package com.dalladex.superherophotosuit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

// Bare members for now; the text item frame comes with its own issue.
public abstract class StickerView extends FrameLayout {
    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract View getMainView();

    public StickerTextView getCurrentTextView() {
        return null;
    }

    protected void setControlsVisible(boolean visible) {
    }

    public void setControlItemsHidden(boolean hidden) {
    }

    public void setOperationListener(OperationListener listener) {
    }

    public interface OperationListener {
        void onClick(MotionEvent event);

        void onEdit(View.OnTouchListener onTouchListener);

        void onTop(View.OnTouchListener onTouchListener);
    }
}
