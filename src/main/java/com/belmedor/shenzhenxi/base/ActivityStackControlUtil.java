/*
 * Process-wide registry of activities. Callers add each activity when it is created, look up the
 * newest one or the newest of a class, and finish one, one class or all of them. Entries leave the
 * stack only through finishActivity.
 */
package com.belmedor.shenzhenxi.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the app's live activities in creation order; the last one added is the current one.
 */
public class ActivityStackControlUtil {
    private static final ActivityStackControlUtil INSTANCE = new ActivityStackControlUtil();
    /**
     * The Stack is used as an ordered list: the last element is the newest entry.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityStackControlUtil() {
    }

    public static ActivityStackControlUtil getActivityStackControlUtil() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        // Returns null when no activity has been added.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The newest live instance of the class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        // Searches from the end so that the newest matching instance wins.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            // The class must match exactly; instances of subclasses do not count.
            if (activityStack.get(i).getClass().equals(cls)) {
                return activityStack.get(i);
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // Removes the entry first, then finishes only if the activity is not already finishing, so
        // calling this twice does no harm.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes from activityStack; iterating the
        // stack directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Closes every activity, which leaves the app.
     */
    public void AppExit(Context context) {
        // Uses a copy for the same reason; afterwards the stack is empty.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
    }
}
