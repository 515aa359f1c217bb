package com.fenriza.cloud.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The one stack of open activities: ui.BaseActivity registers here, record.activity.BaseActivity
 * through record.utils.StackUtils, which works on this same stack.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity added last, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Takes the activity off the stack and finishes it unless it is finishing already (as it is
     * when called from its onDestroy).
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        finishAllActivity(null, null);
    }

    /**
     * Finishes every open activity except those of the two classes given (either may be null).
     */
    public void finishAllActivity(Class<?> keep, Class<?> keepToo) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            Class<?> cls = activity.getClass();
            if (!cls.equals(keep) && !cls.equals(keepToo)) {
                finishActivity(activity);
            }
        }
    }
}
