/*
 * Scales a bitmap uniformly by the larger of the width and height ratios so that it covers the
 * target size. It then cuts out the centered width by height region. For example, 400x200 cropped
 * to 100x100 gives ratios 0.25 and 0.5. It scales by 0.5 to 200x100 and keeps the columns starting
 * at x=50.
 */
package com.gallevia.uilibrary.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapCropper {
    /* 根据需要的宽高，居中裁剪bitmap */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        int srcBitmapW = bitmap.getWidth();
        int srcBitmapH = bitmap.getHeight();

        float scaleWidth = (float) width / srcBitmapW;

        float scaleHeight = (float) height / srcBitmapH;

        Matrix matrix = new Matrix();
        Bitmap tempBitmap;
        Bitmap scaledBitmap;
        if (scaleWidth > scaleHeight) {
            // 按宽的缩放比例，缩放图片
            matrix.postScale(scaleWidth, scaleWidth);
            // Scaling by the larger ratio makes the width exactly the target and the height at
            // least the target, so the vertical offset is never negative.
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcBitmapW, srcBitmapH, matrix, true);
            // 缩放后的图片高有剩余，上下裁剪
            tempBitmap = Bitmap.createBitmap(scaledBitmap, 0, (scaledBitmap.getHeight() - height) / 2, width, height, null, false);
            // The intermediate scaled bitmap is freed once the crop has been copied out, unless at
            // scale 1 it is the caller's bitmap itself.
            if (scaledBitmap != bitmap) scaledBitmap.recycle();
            return tempBitmap;

        } else if (scaleWidth < scaleHeight) {

            // 按高的缩放比例，缩放图片
            matrix.postScale(scaleHeight, scaleHeight);
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcBitmapW, srcBitmapH, matrix, true);
            // 缩放后的图片宽有剩余，左右裁剪
            tempBitmap = Bitmap.createBitmap(scaledBitmap, (scaledBitmap.getWidth() - width) / 2, 0, width, height, null, false);
            if (scaledBitmap != bitmap) scaledBitmap.recycle();
            return tempBitmap;

        } else {
            // When the two ratios are equal, the scaled image already has the target size, so no
            // crop step is needed.
            matrix.postScale(scaleWidth, scaleWidth);
            tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcBitmapW, srcBitmapH, matrix, true);
            return tempBitmap;
        }
    }
}
