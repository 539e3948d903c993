/*
 * Stand-in for the LoadingBar library (com.dyhdyh.widget.loading), which no registry serves:
 * puts the factory's view over the parent (the parent itself when it is a ViewGroup, else its
 * nearest ViewGroup ancestor) and removes it again on cancel.
 */
package com.dyhdyh.widget.loading.bar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dyhdyh.widget.loading.factory.LoadingFactory;

public class LoadingBar {
    private final ViewGroup host;
    private final View loadingView;

    private LoadingBar(ViewGroup host, View loadingView) {
        this.host = host;
        this.loadingView = loadingView;
    }

    private static ViewGroup hostOf(View parent) {
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }
        return parent != null && parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
    }

    public static LoadingBar make(View parent, LoadingFactory factory) {
        ViewGroup host = hostOf(parent);
        return new LoadingBar(host, host == null ? null : factory.onCreateView(host));
    }

    public LoadingBar show() {
        if (host != null && loadingView != null && loadingView.getParent() == null) {
            loadingView.setTag(LoadingBar.class.getName());
            host.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public static void cancel(View parent) {
        ViewGroup host = hostOf(parent);
        if (host == null) {
            return;
        }
        for (int i = host.getChildCount() - 1; i >= 0; i--) {
            if (LoadingBar.class.getName().equals(host.getChildAt(i).getTag())) {
                host.removeViewAt(i);
            }
        }
    }
}
