/*
 * Reads the device's external image store through MediaStore and groups it into ImageFolder
 * entries of ImageItem records, newest first by date taken. A single shared instance keeps two
 * maps: folders keyed by bucket id, and thumbnail paths keyed by image id. loadFolders triggers
 * buildFolders, which fills the thumbnail map before walking the image rows, so each ImageItem can
 * look up its thumbnail. listImages builds a flat list from a fresh query and reuses whatever
 * thumbnail map the last build left.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageFolder;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：图片扫描类
 */
public final class ImageScanner {

    /**
     * The shared instance; the Context given when it is created is kept for all later queries.
     */
    private static ImageScanner instance;
    private Context context;
    /**
     * Set once a build finishes without throwing, which lets loadFolders skip a rescan.
     */
    private boolean loaded = false;
    private final HashMap<String, ImageFolder> folders;
    private final HashMap<String, String> thumbnails;

    private ImageScanner() {
        this.folders = new HashMap<String, ImageFolder>();
        this.thumbnails = new HashMap<String, String>();
    }

    private ImageScanner(Context context) {
        this.folders = new HashMap<String, ImageFolder>();
        this.thumbnails = new HashMap<String, String>();
        this.context = context;
    }

    /**
     * 使用单例类实例化
     */
    public static ImageScanner getInstance(Context context) {
        // Only the first call creates the instance, so later calls ignore the context they pass.
        if (instance == null) {
            synchronized (ImageScanner.class) {
                instance = new ImageScanner(context);
            }
        }
        return instance;
    }

    public List<ImageFolder> loadFolders(boolean reload) {
        // Rebuilds when reload is true or no build has finished yet. Clearing both maps first
        // keeps entries from an earlier scan out of the new result.
        if (reload || !reload && !loaded) {
            folders.clear();
            thumbnails.clear();
            buildFolders();
        }
        // This local list shadows the field and is new on each call. It is filled in HashMap
        // iteration order, which need not match the order folders were found.
        final List<ImageFolder> folders = new ArrayList<ImageFolder>();
        for (final Map.Entry<String, ImageFolder> entry : this.folders.entrySet()) {
            folders.add(entry.getValue());
        }
        return folders;
    }

    private void buildFolders() {
        Cursor cursor = null;
        try {

            final long then = System.currentTimeMillis();
            // Thumbnails must be loaded before the image walk so the lookup by id below can find
            // them.
            loadThumbnails();

            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
            if (cursor != null && cursor.moveToFirst()) {
                int columnId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                int columnBucketName = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int indexCount = 0;
                do {
                    final String id = cursor.getString(columnId);
                    final String path = cursor.getString(columnPath);
                    final String bucketName = cursor.getString(columnBucketName);
                    final String bucketId = cursor.getString(columnBucketId);

                    // Rows are grouped by bucket id; the first row seen for a bucket creates its
                    // folder and fixes its name.
                    ImageFolder folder = folders.get(bucketId);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folders.put(bucketId, folder);
                        folder.images = new ArrayList<ImageItem>();
                        folder.name = bucketName;
                    }
                    folder.count++;
                    final ImageItem image = new ImageItem();
                    image.id = id;
                    image.path = path;
                    //获取图片所对应的级显示图片
                    image.thumbnailPath = thumbnails.get(id);
                    // position counts across all buckets in date order. For example, rows in
                    // buckets 1, 2, 1 give bucket 1 positions 0 and 2, and bucket 2 position 1.
                    image.position = indexCount++;
                    folder.images.add(image);
                } while (cursor.moveToNext());
            }
            // Reached only if the query and the walk did not throw, so a failed scan is tried
            // again on the next loadFolders.
            loaded = true;
            final long now = System.currentTimeMillis();
            Log.d(ImageScanner.class.getName(), "use time: " + (now - then) + " ms");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void loadThumbnails() {
        Cursor cursor = null;
        try {
            final String[] projection = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null,
                    null);
            readThumbnails(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void readThumbnails(final Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            final int columnImageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            final int columnData = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                final int imageId = cursor.getInt(columnImageId);
                final String data = cursor.getString(columnData);

                // The integer id becomes a decimal string so the key matches the string _ID read
                // in buildFolders. A later row for the same image replaces an earlier one.
                thumbnails.put("" + imageId, data);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Builds a flat, newest-first list from a fresh query on the given context. Thumbnails come
     * from the map left by the last build, so without an earlier loadFolders every thumbnailPath
     * is null. Returns null, not an empty list, when the query yields no rows.
     */
    public List<ImageItem> listImages(Context context) {
        List<ImageItem> listall = null;
        List<ImageItem> images = new ArrayList<ImageItem>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int indexCount = 0;
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    File file = new File(filePath);
                    // Rows whose file is gone are skipped before indexCount advances, so positions
                    // stay gapless. For example, kept, missing, kept gives positions 0 and 1.
                    if (!file.exists()) {
                        continue;
                    }
                    final ImageItem image = new ImageItem();
                    image.path = filePath;
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    image.thumbnailPath = thumbnails.get(id);
                    image.position = indexCount++;
                    images.add(image);
                }
                listall = images;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listall;
    }

}
