/*
 * The application: keeps the running instance, the list of open activities (finished together on
 * logout or exit) and the few values screens share (last location fix, fight flag, chosen type id).
 */
package com.jalvotec.wec.constant;

import android.app.Activity;
import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    /**
     * Set in onCreate. Before that runs, getApplication returns null and getActivityManage throws
     * a NullPointerException.
     */
    private static MyApp application;
    private final ActivityManage activityManage = new ActivityManage();

    public static AMapLocation appLocations;
    public static boolean isFire;
    public static String typeId = "";

    public static class ActivityManage {
        private final List<Activity> activities = new ArrayList<>();

        public void finishAll() {
            // Loops over a copy, so an addActivity or removeActivity call made while finishing
            // cannot change the list being iterated, which would throw
            // ConcurrentModificationException.
            for (Activity activity : new ArrayList<>(activities)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Cleared even of activities that were already finishing, so the list holds no stale
            // entries afterwards.
            activities.clear();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static MyApp getApplication() {
        return application;
    }

    public static ActivityManage getActivityManage() {
        return application.activityManage;
    }

    public void addActivity(Activity activity) {
        activityManage.activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityManage.activities.remove(activity);
    }

    public void exitApp() {
        activityManage.finishAll();
        // finish() is only requested on each activity before this kill follows at once, so those
        // activities may never reach onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
