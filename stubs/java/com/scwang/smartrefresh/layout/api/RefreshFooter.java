/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter), which no
 * registry serves: a View shown below the content while the user pulls up and while loading more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
    /** colors[0] is the background, colors[1] (if given) the indicator. */
    void setPrimaryColors(int... colors);
}
