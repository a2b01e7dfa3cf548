/*
 * Image file helpers built on BitmapFactory and Glide. compressImageFile decides whether a file is
 * over a kilobyte limit. If it is, compressBitmapToFile decodes a subsampled bitmap and re-encodes
 * it as JPEG into a new file from createCacheImageFile. If the file is under the limit or
 * compression fails, the original file is returned. The remaining helpers create timestamped JPEG
 * files, load a URL into an ImageView, and read pixel dimensions without decoding pixels.
 */
package com.gallevia.framework.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallevia.framework.R;
import com.gallevia.uilibrary.util.BitmapCropper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image Utils
 */

public class ImageUtils extends BitmapCropper {

    /**
     * 如果图片的大小大于指定 KB 数，则压缩图片并返回 File 。
     *
     * @param file      原始文件
     * @param maxSizeKB 限定大小
     */
    public static File compressImageFile(File file, float maxSizeKB) {
        // The size is truncated to whole kilobytes, so a 1535-byte file counts as 1 KB in the
        // comparison.
        int oldImgSize = (int) file.length() / 1024;
        if (oldImgSize > maxSizeKB) {
            // 压缩图片
            return compressBitmapToFile(file, maxSizeKB);
        } else {
            return file;
        }
    }

    private static File compressBitmapToFile(File file, float compressToKB) {
        // The square root of the size ratio becomes the sample size because subsampling by n
        // divides the pixel count by n squared. A 2000 KB file with a 500 KB target gives sqrt(4)
        // = 2, halving width and height.
        float bitmapSize = (int) file.length() / 1024;
        double zoom = Math.sqrt(bitmapSize / compressToKB);
        int size = ((int) Math.ceil(zoom));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = size;
        // This is reached only from compressImageFile after the size exceeded a positive limit, so
        // the ratio is above 1, size is at least 2, and a real bitmap is decoded rather than
        // bounds only.
        options.inJustDecodeBounds = size == 1 ? true : false;
        Bitmap bitmap = null;
        // Created before decoding; if decoding or writing below fails, the source file is
        // returned instead.
        File compressFile = createCacheImageFile();
        boolean compressed = false;
        FileOutputStream fileOutputStream = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 75 whatever the source format, writing to memory
                // before any bytes reach the cache file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                byte[] data = bos.toByteArray();
                fileOutputStream = new FileOutputStream(compressFile.getPath());
                fileOutputStream.write(data);
                fileOutputStream.close();
                // compressed stays false if either catch level fires. Both levels also catch
                // OutOfMemoryError, log it and request a garbage collection instead of letting it
                // escape.
                compressed = true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError er) {
                er.printStackTrace();
                // 释放内存
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError er) {
            er.printStackTrace();
            // 释放内存
            System.gc();
        }finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != bitmap) {
                try {
                    // The decoded bitmap is recycled on every path, so its pixel memory is not
                    // held until a later GC; callers receive only files.
                    bitmap.recycle();
                } catch (Exception ex) {
                }
            }
        }
        // 返回文件即可
        return compressed ? compressFile : file;
    }

    public static File createDcimImageFile() {
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Creates the public DCIM directory, with its parents, when it does not exist yet.
        if (!dcimDir.exists()) {
            dcimDir.mkdirs();
        }
        File file = null;
        try {
            // Names are IMG_ plus the current millisecond time with a .jpg extension. An
            // IOException from createNewFile is swallowed and the File object is still returned.
            File tempFile = new File(dcimDir.getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = Uri.fromFile(tempFile);
            file = new File(uri.getPath());
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    public static File createCacheImageFile() {
        File cacheDir = CacheDirUtils.getCacheDir();
        File file = null;
        try {
            // Uses the same naming as createDcimImageFile, inside the directory from
            // CacheDirUtils.getCacheDir; compressBitmapToFile writes its output here.
            File tempFile = new File(cacheDir.getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = Uri.fromFile(tempFile);
            file = new File(uri.getPath());
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    public static void loadImage(Context context, ImageView v, String u) {
        // An empty or null URL leaves the view untouched. Otherwise the image is center-cropped,
        // and the same drawable is shown while loading and on error.
        if (!TextUtils.isEmpty(u)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.icon_head_seat)
                    .error(R.drawable.icon_head_seat);
            Glide.with(context).load(u).apply(options).into(v);
        }
    }

    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixel memory is allocated and only outWidth and outHeight are
        // filled, returned as {width, height}.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
