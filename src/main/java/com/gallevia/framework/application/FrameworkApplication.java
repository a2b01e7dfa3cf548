/*
 * Base application that publishes itself in a static field, installs LeakCanary and builds the
 * shared components at startup. The order in onCreate is required: getApplication must return this
 * object before ComponentProvider.getInstance runs, since that method compares its application
 * against it.
 */
package com.gallevia.framework.application;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Base application: publishes the instance, installs the leak watcher and builds the components.
 */
public class FrameworkApplication extends Application {
    /**
     * Stays null until onCreate runs, so static helpers that read it fail if called earlier.
     */
    private static Application application;
    private static RefWatcher refWatcher;

    public static Application getApplication() {
        return application;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        refWatcher = LeakCanary.install(this);
        ComponentProvider.getInstance();
    }
}
