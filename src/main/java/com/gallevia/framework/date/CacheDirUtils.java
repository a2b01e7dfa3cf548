package com.gallevia.framework.date;

import com.gallevia.framework.application.FrameworkApplication;

import java.io.File;

public class CacheDirUtils {
    /** The app's external cache folder, or its internal one when external storage is missing. */
    public static File getCacheDir() {
        File dir = FrameworkApplication.getApplication().getExternalCacheDir();
        if (dir == null) {
            dir = FrameworkApplication.getApplication().getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
