/*
 * Fits a text view's words to the box its parent offers by lowering the font size before each
 * measure. setTextSize records the size asked for as the ceiling, and both size and text changes
 * request a new layout so onMeasure fits again. onMeasure steps down from that ceiling in whole
 * pixels, asking fits about each size, then passes the chosen size to the base class before it
 * measures.
 */
package com.dalladex.superherophotosuit;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps the size last set as the largest one and, on each measure, shrinks the drawn text one
 * pixel at a time until it fits the box it is given: within its height and line limit, with no
 * word wider than a line.
 */
public class AutoResizeTextView extends TextView {
    /**
     * The loop stops once the size is at or below this, so a fractional start such as 20.5 can end
     * at 7.5, and text that still does not fit is drawn at that size anyway.
     */
    private static final float MIN_TEXT_SIZE = 8.0f;
    /**
     * In pixels; onMeasure always starts from here, so an earlier shrink never lowers the next
     * starting point.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
        // Breaks lines the way the fitting below measures them.
        if (Build.VERSION.SDK_INT >= 23) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Read back in pixels whatever unit was passed, since the fitting works in pixels.
        maxTextSize = getTextSize();
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // With no height bound, only the width and the line limit restrict the fit.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        float size = maxTextSize;
        // An unbounded width, or a box with no room after padding, keeps the full size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && height > 0) {
            while (size > MIN_TEXT_SIZE && !fits(size, width, height)) {
                size -= 1.0f;
            }
        }
        // Calls the base setter so maxTextSize keeps the largest size; the overridden one would
        // make the shrunk size the new ceiling and ask for yet another layout.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fits(float size, int width, int height) {
        // A copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        String text = getText().toString();
        // A word wider than a line would be split mid-word by StaticLayout, which the height test
        // alone would accept.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
    }
}
