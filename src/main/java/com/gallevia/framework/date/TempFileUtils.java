package com.gallevia.framework.date;

import java.io.File;

public class TempFileUtils {
    /** Folder for pictures made while picking, removed when the picker closes. */
    public static File getTempDir() {
        File dir = new File(CacheDirUtils.getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
