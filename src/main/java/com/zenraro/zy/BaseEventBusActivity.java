/*
 * Registration comes after the parent's onCreate, and unregistration comes before the parent's
 * onDestroy. A subclass's subscriber methods therefore get events only between those two points.
 */
package com.zenraro.zy;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * A BaseActivity that receives EventBus messages ("login", "logout", ...) while it exists.
 */
public abstract class BaseEventBusActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call for the same instance from reaching EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
