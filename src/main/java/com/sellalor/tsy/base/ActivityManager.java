package com.sellalor.tsy.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The payment module's stack of open screens, so that a result screen can close the checkout.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishes every tracked screen of the class; throws when none is tracked.
     */
    public void finishActivity(Class<?> cls) throws Exception {
        boolean found = false;
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
                found = true;
            }
        }
        if (!found) {
            throw new Exception(cls.getSimpleName() + " is not open");
        }
    }
}
