package com.zenraro.zy.custom;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The ultra-ptr pull-to-refresh frame for a scrolling content view such as WebView4Scroll.
 */
public class PtrClassicFrameLayout4Scroll extends PtrClassicFrameLayout {

    public PtrClassicFrameLayout4Scroll(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
