/*
 * Checks that external storage is writable by making sure its DCIM directory exists, then creating
 * and deleting a hidden .probe file. Returns false if the directory can't be made, the file can't
 * be created, or an IOException occurs.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 远程安装应用SdPermission 权限
 */
public class SDPermission {
    public static boolean checkFsWritable() {
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs())
                return false;
        }
        File f = new File(directoryName, ".probe");
        try {
            if (f.exists()) {
                f.delete();
            }
            if (!f.createNewFile())
                return false;
            f.delete();
            return true;
        } catch (IOException e) {
        }
        return false;
    }
}
