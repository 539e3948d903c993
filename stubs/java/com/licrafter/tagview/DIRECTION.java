/*
 * Stand-in for the TagView library (com.licrafter.tagview), which no registry serves: the sides a
 * tag can take beside the point it marks.
 */
package com.licrafter.tagview;

public enum DIRECTION {
    RIGHT_CENTER, RIGHT_TOP, RIGHT_BOTTOM, LEFT_CENTER
}
