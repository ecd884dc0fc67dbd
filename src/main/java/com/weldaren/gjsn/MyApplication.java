/*
 * Counts the app's started activities through lifecycle callbacks, so isForeground() can tell
 * whether any activity is visible; the other callbacks do nothing.
 */
package com.weldaren.gjsn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    // activities of the app that are started now
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in the application's onCreate, before any activity starts, keeps the count
        // from missing a start.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Relies on starts and stops pairing up: with one started activity the count is 1 and this
     * returns true, and after its stop it is 0 and false.
     */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
