/*
 * Stand-in for the LoadingBar library (com.dyhdyh.widget.loading), which no registry serves:
 * makes the view that LoadingBar puts over a parent.
 */
package com.dyhdyh.widget.loading.factory;

import android.view.View;
import android.view.ViewGroup;

public interface LoadingFactory {
    View onCreateView(ViewGroup parent);
}
