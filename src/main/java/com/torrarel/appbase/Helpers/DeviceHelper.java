/*
 * Reads device facts: whether removable external storage is mounted, the screen orientation as a
 * word, and free and total bytes of internal and external storage. Storage sizes come from StatFs
 * as block count times block size, and the external ones depend on hasSDcard, returning -1 when it
 * is false.
 */
package com.torrarel.appbase.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceHelper {

    /**
     * Both mounted and removable are needed, so built-in non-removable external storage counts as
     * no card.
     */
    public static boolean hasSDcard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                Environment.isExternalStorageRemovable();
    }
    public static String ScreenOrientation (Context context){
        int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, reports "landscape".
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            return "portrait";
        }else{
            return "landscape";
        }
    }
    public static long getAvailableInternalMemory() {
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stats.getBlockSizeLong();
        long availableBlocks = stats.getAvailableBlocksLong();

        // Result in bytes: for example 1,000 free blocks of 4,096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }
    public static long getTotalInternalMemory() {
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stats.getBlockSizeLong();
        long totalBlocks = stats.getBlockCountLong();

        return totalBlocks * blockSize;
    }
    public static long getAvailableExternalMemory() {
        if(hasSDcard()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(path.getPath());
            long blockSize = stats.getBlockSizeLong();
            long availableBlocks = stats.getAvailableBlocksLong();

            return availableBlocks * blockSize;
        }

        // -1 marks that no removable card is mounted, so callers can tell it from a real size of
        // 0.
        return -1;
    }
    public static long getTotalExternalMemory() {
        if(hasSDcard()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(path.getPath());
            long blockSize = stats.getBlockSizeLong();
            long totalBlocks = stats.getBlockCountLong();
            return  totalBlocks * blockSize;
        }
        return -1;
    }
}
