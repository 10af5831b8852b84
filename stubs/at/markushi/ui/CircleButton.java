// Replacement for the round button library, which is not served: a round button filled with its android:color.
package at.markushi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        circlePaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset so a highlight set as the background shows as a ring round the colour.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        // Only a filled circle is drawn; the library's CircleButton also animates a ring when
        // pressed.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
    }
}
