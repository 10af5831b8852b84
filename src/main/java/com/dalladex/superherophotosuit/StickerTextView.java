/*
 * A sticker whose content is a single AutoResizeTextView, created lazily and cached by
 * getMainView. Every text accessor delegates to that view. Until the view exists, setters do
 * nothing and getters return null or 0. The shadow color and radius are kept in fields because
 * setShadowColor sets them together; the getters return those fields.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class StickerTextView extends StickerView {
    int defaultSize = 150;
    /**
     * Last color passed to setShadowColor; it stays 0 until then, even though getMainView draws a
     * black glow.
     */
    int shadowColor;
    /**
     * Last radius passed to setShadowColor; it stays 0 until then, although the initial radius is
     * 10.
     */
    int shadowWidth;
    private AutoResizeTextView tv_main;

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Divides by scaledDensity; for example, 60 px with a scaledDensity of 3.0 gives 20 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
    }

    @Override
    public StickerTextView getCurrentTextView() {
        return this;
    }

    public Typeface getFontType() {
        if (this.tv_main != null) {
            return this.tv_main.getTypeface();
        }
        return null;
    }

    @Override
    public View getMainView() {
        // Returns the cached instance, so repeated calls do not replace the view or reset its text
        // and style.
        if (this.tv_main != null) {
            return this.tv_main;
        }
        this.tv_main = new AutoResizeTextView(getContext());
        this.tv_main.setTextColor(Color.WHITE);
        this.tv_main.setGravity(Gravity.CENTER);
        // The float overload is in sp, so this starts the text at 100 sp.
        this.tv_main.setTextSize(100.0f);
        // A radius of 10 with zero offsets draws an opaque black glow around the text.
        this.tv_main.setShadowLayer(10.0f, 0.0f, 0.0f, Color.BLACK);
        this.tv_main.setMaxLines(10);
        // FILL_PARENT is the older name for MATCH_PARENT; the text fills the sticker frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.tv_main.setLayoutParams(layoutParams);
        return this.tv_main;
    }

    public int getShadowColor() {
        if (this.tv_main != null) {
            return this.shadowColor;
        }
        return 0;
    }

    public int getShadowWidth() {
        if (this.tv_main != null) {
            return this.shadowWidth;
        }
        return 0;
    }

    public String getText() {
        if (this.tv_main != null) {
            return this.tv_main.getText().toString();
        }
        return null;
    }

    /**
     * Returns pixels while setTextSize takes sp: at a scaledDensity of 2, setTextSize(100) reads
     * back as 200, and pixelsToSp converts it back to 100.
     */
    public float getTextSize() {
        if (this.tv_main != null) {
            return this.tv_main.getTextSize();
        }
        return 0.0f;
    }

    public void highlight() {
    }

    public void setFontFace(Typeface typeface, int style) {
        if (this.tv_main != null) {
            this.tv_main.setTypeface(typeface, style);
        }
    }

    /**
     * Sets the shadow color and blur radius; offsets stay at zero.
     */
    public void setShadowColor(int color, int radius) {
        // If the view does not exist yet, the fields are not updated either, so the shadow getters
        // keep returning 0.
        if (this.tv_main != null) {
            this.shadowColor = color;
            this.shadowWidth = radius;
            this.tv_main.setShadowLayer(radius, 0.0f, 0.0f, color);
        }
    }

    public void setText(String text) {
        if (this.tv_main != null) {
            this.tv_main.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (this.tv_main != null) {
            this.tv_main.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (this.tv_main != null) {
            this.tv_main.setTextSize(size);
        }
    }

    public void setTextGravity(int gravity) {
        if (this.tv_main != null) {
            this.tv_main.setGravity(gravity);
        }
    }

    // Toggles the underline and keeps the other paint flags
    public void setUnderline() {
        if (this.tv_main != null) {
            // Anti-aliasing and the other flags stay as they are.
            this.tv_main.setPaintFlags(this.tv_main.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
