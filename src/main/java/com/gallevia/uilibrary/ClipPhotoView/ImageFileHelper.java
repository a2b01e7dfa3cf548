/*
 * Helpers to choose a storage root, write a Bitmap as a timestamped JPEG under it, and shrink a
 * Bitmap's encoded size by re-encoding at lower JPEG quality. getStorageRoot caches its first
 * answer in a static field, and saveBitmap builds its folder and file path from that cached root.
 */
package com.gallevia.uilibrary.ClipPhotoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 保存或读取Bitmap对象时所需要的工具
 * 
 */
public final class ImageFileHelper {
    public static String formatsPath = Environment.getExternalStorageDirectory() + "/formats/";



    private static final File externalDir = Environment
            .getExternalStorageDirectory();
    private static final File rootDir = Environment.getRootDirectory();
    /**
     * An empty string means not yet resolved; once set it is never recomputed, so a later change
     * in mount state is ignored.
     */
    private static String storageRoot = "";

    /**
     * 获取存储根路径
     */
    public static String getStorageRoot() {
        if (storageRoot.equals("")) {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                storageRoot = externalDir.getAbsolutePath();
            } else {
                storageRoot = rootDir.getAbsolutePath();
            }
        }
        return storageRoot;
    }


    /**
     * 保存图片至存储根路径
     * 
     * @param bitmap
     *            需要保存的图片
     * @return 保存路径，null为保存失败
     */
    public static String saveBitmap(Bitmap bitmap) {
        // 检查目标存储文件夹
        String root = getStorageRoot();
        final File store = new File(root + "/chooseImage");
        // mkdir creates only the last folder and its result is unchecked; if creation fails,
        // opening the file throws, and the catch returns null.
        if (!store.exists()) {
            /** 创建文件夹 */
            store.mkdir();
        }

        // The name uses the current time in milliseconds, so two saves in the same millisecond
        // target the same file.
        final String path = root + "/chooseImage" + "/image"
                + new Date().getTime() + ".jpg";

        // 保存
        try {
            FileOutputStream fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    /**
     * 循环压缩图片,压缩在maxkb以内
     * 
     */
    public static Bitmap compressBitmap(Bitmap source,int maxkb){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	int options = 100;
    	Log.i("test", "原始大小 ="+baos.toByteArray().length);
    	// Integer division truncates, so with maxkb 200 an output of 205,700 bytes (200.9 KB)
    	// counts as 200 and passes. Quality steps 100, 90, and so on down to 0, so there are at
    	// most ten re-encodes, and the loop stops at 0 even if the data is still too large.
    	while(baos.toByteArray().length/1024>maxkb && options > 0){	//循环判断压缩后图片是否大于maxkb,大于继续压缩,质量最低降到0
    		baos.reset();//重置baos即清空baos
    		
    		options -= 10;//每次都减少10
    		source.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
    	
    	}
    	Log.i("test", "压缩后大小 ="+baos.toByteArray().length/1024+"K");
    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
    	// The result is a newly decoded Bitmap with the same dimensions as the source, so only the
    	// encoded size was limited, not its size in memory.
    	Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);//把ByteArrayInputStream数据生成图片
    	// Closing byte-array streams releases nothing; any exception is ignored.
    	try {
			baos.close();
			bais.close();
		} catch (Exception e) {
			
		}    	
    	return bitmap;
    }    
}
