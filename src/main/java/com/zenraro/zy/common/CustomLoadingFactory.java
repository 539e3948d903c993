package com.zenraro.zy.common;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dyhdyh.widget.loading.factory.LoadingFactory;

/**
 * The loading view LoadingBar shows over a screen while a page or a request loads: a spinner on a
 * light veil that swallows touches.
 */
public class CustomLoadingFactory implements LoadingFactory {
    @Override
    public View onCreateView(ViewGroup parent) {
        FrameLayout veil = new FrameLayout(parent.getContext());
        veil.setBackgroundColor(Color.argb(64, 255, 255, 255));
        veil.setClickable(true);
        ProgressBar spinner = new ProgressBar(parent.getContext());
        veil.addView(spinner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return veil;
    }
}
