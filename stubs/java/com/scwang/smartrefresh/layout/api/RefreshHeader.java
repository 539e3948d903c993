/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), which no
 * registry serves: a View shown above the content while the user pulls down and while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
    /** colors[0] is the background, colors[1] (if given) the indicator. */
    void setPrimaryColors(int... colors);
}
