/*
 * Keeps one process-wide record of live activities and fragments, plus a name that callers set.
 * Callers add and remove entries from their lifecycle callbacks, and the list methods synchronize
 * on the single instance. findFragment looks a fragment up by class name, and exitApp finishes
 * every registered activity before ending the process.
 */
package com.gallevia.framework.application;

import android.app.Activity;
import android.os.Process;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities and fragments, and the name of the last resumed activity.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private String name;

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public synchronized void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
    }

    /**
     * Matches the runtime class name exactly, for example "a.b.HomeFragment", so a subclass never
     * matches; the first match in add order wins, and null means there was none.
     */
    public synchronized Fragment findFragment(String className) {
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getName().equals(className)) {
                return fragment;
            }
        }
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void exitApp(int code) {
        // Iterates over a copy, so a removeActivity call made while an activity finishes cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // Ends this app's own process, so nothing after exitApp runs.
        Process.killProcess(Process.myPid());
    }
}
