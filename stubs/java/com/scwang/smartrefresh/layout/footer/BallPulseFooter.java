/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.BallPulseFooter),
 * which no registry serves: three dots that pulse in turn while the footer shows; in the Scale
 * style they grow with the footer's shown height.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends LinearLayout implements RefreshFooter {
    private final View[] balls = new View[3];
    private final int fullHeight;
    private SpinnerStyle spinnerStyle;
    private int step;

    private final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            step++;
            for (int i = 0; i < balls.length; i++) {
                balls[i].setAlpha(i == step % balls.length ? 1f : 0.35f);
            }
            if (getHeight() > 0 && isAttachedToWindow()) postDelayed(this, 150);
        }
    };

    public BallPulseFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        fullHeight = (int) (60 * density);
        int size = (int) (10 * density);
        for (int i = 0; i < balls.length; i++) {
            balls[i] = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.GRAY);
            balls[i].setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(balls[i], lp);
        }
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        for (View ball : balls) {
            if (colors.length > 1) ((GradientDrawable) ball.getBackground()).setColor(colors[1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float scale = spinnerStyle == SpinnerStyle.Scale ? Math.min(1f, h / (float) fullHeight) : 1f;
        for (View ball : balls) {
            ball.setScaleX(scale);
            ball.setScaleY(scale);
        }
        removeCallbacks(pulse);
        if (h > 0) post(pulse);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pulse);
        super.onDetachedFromWindow();
    }
}
