/*
 * Builds the storage paths for photos taken from the web page's file chooser. The base is the
 * external cache directory when external storage is mounted, otherwise a Cache folder under the
 * internal files directory, and an Image folder is added on top. createImageFile makes sure that
 * folder exists and returns a timestamp-named jpg File for the camera to write into.
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    
    public static final String CACHE_DIR_NAME = "Cache";
    public static final String IMAGE_DIR_NAME = "Image";
    
    ///Cache/
    public static final String cacheDirPath = File.separator + CACHE_DIR_NAME + File.separator;
    
    ///Image/
    public static final String imageDirPath = File.separator + IMAGE_DIR_NAME + File.separator;
    
    /**
     * 获取缓存路径，优先取外置的SD卡
     * /mnt/sdcard/Android/data/packageName/cache
     * /data/data/packageName/files/Cache/
     *
     * @param context Context
     * @return /mnt/sdcard/Android/data/packageName/cache
     * /data/data/packageName/files/Cache/
     */
    public static String getCacheDir(Context context) {
        // The branches differ in shape: the external path has no Cache segment, while the internal
        // one ends in /Cache/.
        return isExternalStorageMounted() ?
                context.getExternalCacheDir().getAbsolutePath() :
                context.getFilesDir().getAbsolutePath() + cacheDirPath;
    }
    
    /**
     * 检测外置的SD卡是不是已经安装
     *
     * @return true:外置的SD卡已经安装 false:外置的SD卡没有被安装
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static String getImageDir(Context context) {
        // Internally this yields files dir plus "/Cache//Image/", because both parts carry their
        // own separator; java.io.File collapses the doubled separator on Android.
        return getCacheDir(context) + imageDirPath;
    }
    
    public static File createImageFile(Context context) {
        File storageDir = new File(getImageDir(context));
        
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        
        // Names follow IMG_ plus the yyyyMMdd_HHmmss pattern and .jpg, so they are unique only to
        // the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        
        // Nothing is written here; the returned File exists on disk only once something writes to
        // it.
        return new File(storageDir.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
