package com.zenraro.zy.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the pull-to-refresh screens. The refresh layout around it asks its content
 * whether it can still scroll up (canScrollVertically(-1)), which a WebView answers from its own
 * scroll position: so a pull starts a refresh only when the page is at its top.
 */
public class WebView4Scroll extends WebView {

    public WebView4Scroll(Context context) {
        super(context);
    }

    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
