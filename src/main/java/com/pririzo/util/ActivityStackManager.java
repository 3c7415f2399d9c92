/*
 * Tracks live activities through the lifecycle callbacks that AdmobApplication registers. Creation
 * puts an activity at the front and destruction removes it, so the list runs newest first. Lookups
 * walk it from the front, skip activities that are finishing, and return the most recent live one
 * of the requested class.
 */
package com.pririzo.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's live activities, newest first, kept from the activity callbacks.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager instance = new ActivityStackManager();
    /**
     * Copy-on-write lets a lookup iterate over a snapshot while callbacks change the list.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /** The newest activity that is not finishing, or null. */
    public Activity currentActivity() {
        return getActivity(Activity.class);
    }

    /** The newest activity of that class that is not finishing, or null. */
    public static Activity getActivity(Class<? extends Activity> cls) {
        for (Activity activity : instance.activities) {
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Inserting at index 0 is what keeps the list newest first.
        activities.add(0, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
