/*
 * Static package-archive helpers: getFileName takes the last path segment or makes a random .apk
 * name, getUninatllApkInfo reads an archive's package name through PackageManager, returning ""
 * when it cannot, and isOlderApk compares an archive's versionCode with the installed package of
 * the same name.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class TestUtils {
    public static String getFileName(String path) {
        // Example: "/a/b.apk" gives "b.apk"; a path ending in '/' gives "", which is replaced by a
        // random UUID name.
        String filename = path.substring(path.lastIndexOf('/') + 1);
        if (filename == null || "".equals(filename.trim())) {//如果获取不到文件名称
            filename = UUID.randomUUID() + ".apk";//默认取一个文件名
        }
        return filename;
    }

    public static String getUninatllApkInfo(Context context, String filePath) {
        String result = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            // Only set when getPackageArchiveInfo parses the file; otherwise the "" initial value
            // is returned.
            result = info.applicationInfo.packageName;
        }
        return result;
    }

    /**
     * 比较安装的版本是否更低
     *
     * @param app
     * @param filePath
     * @return
     */
    public static boolean isOlderApk(Application app, String filePath) {
        PackageManager pm = app.getPackageManager();
        PackageInfo apkInfo = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (apkInfo != null) {
            String apkPkgName = apkInfo.applicationInfo.packageName;
            String apkVersion = apkInfo.versionName;
            PackageInfo installedPkgInfo;
            try {
                installedPkgInfo = pm.getPackageInfo(apkPkgName, PackageManager.GET_ACTIVITIES);

                if (installedPkgInfo != null) {
                    String installedVersionName = installedPkgInfo.versionName;
                    // True only when the archive's versionCode is below the installed one; an
                    // unreadable archive or a package that is not installed gives false.
                    return apkInfo.versionCode < installedPkgInfo.versionCode;

                }
            } catch (PackageManager.NameNotFoundException e) {

            }

        }
        return false;
    }
}
