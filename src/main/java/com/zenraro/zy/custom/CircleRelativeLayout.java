/*
 * Paints a circle centred in the view, with the smaller side as its diameter, before the children
 * draw. setColor recolours the circle and redraws. For example, a 120x80 view gets radius 40
 * centred at (60, 40).
 */
package com.zenraro.zy.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn as a filled circle behind its children (the round floating buttons).
 */
public class CircleRelativeLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // ViewGroups skip onDraw by default; turning this off lets the circle be drawn.
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        // The circle is drawn first so the layout's own drawing and its children sit on top of it.
        super.onDraw(canvas);
    }
}
