/*
 * Stand-in for CheckVersionLib's RequestVersionListener (com.allenliu.versionchecklib.v2), which no
 * registry serves.
 */
package com.allenliu.versionchecklib.v2.callback;

import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** Gets the response body; the UIData returned, if any, is shown to the user. */
    @Nullable
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
