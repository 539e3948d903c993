/*
 * Stand-in for ZLoading's Z_TYPE (com.zyao89.view.zloading), which no registry serves: the loading style.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SINGLE_CIRCLE
}
