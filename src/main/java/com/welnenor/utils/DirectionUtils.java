package com.welnenor.utils;

import com.licrafter.tagview.DIRECTION;

/**
 * Stores a tag's direction as a number: RIGHT_CENTER is 0, which the editor saves as "right".
 */
public class DirectionUtils {
    private static final DIRECTION[] VALUES = {DIRECTION.RIGHT_CENTER, DIRECTION.RIGHT_TOP, DIRECTION.RIGHT_BOTTOM, DIRECTION.LEFT_CENTER};

    public static int getValue(DIRECTION direction) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == direction) {
                return i;
            }
        }
        return 0;
    }

    public static DIRECTION getDirection(int value) {
        return value >= 0 && value < VALUES.length ? VALUES[value] : DIRECTION.RIGHT_CENTER;
    }
}
