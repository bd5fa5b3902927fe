/*
 * Turns system package broadcasts into AppInstallOrUnInstallListener calls, keeping one receiver
 * per Context. register creates the receiver and subscribes it to add, change, replace and remove
 * broadcasts. It also subscribes a shared receiver to Config.SYS_UNINSTALL_ACTION and loads the
 * preferences that onReceive later reads. unregister undoes both subscriptions for that Context.
 * Removal broadcasts also set MainActivity.canRemove and may call
 * YuanchengAnZhuang_my_activity.hasUninstall before the listener is told.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalsaria.tvlauncher.MainActivity;
import com.dalsaria.tvlauncher.YuanchengAnZhuang_my_activity;
import com.dalsaria.tvlauncher.yuanchenganzhuang.Tile;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Config;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppInstallOrUnInstallReceiver extends BroadcastReceiver {

    private final static String TAG = "AppInstallOrUnInstallReceiver";
    private final static boolean DEBUG = false;

    /**
     * Package-name keyed maps holding Tiles through weak references, so an entry never keeps its
     * Tile from being collected; a later put for the same package replaces the earlier entry.
     */
    private static HashMap<String, WeakReference<Tile>> install = new HashMap<String, WeakReference<Tile>>();
    private static HashMap<String, WeakReference<Tile>> uninstall = new HashMap<String, WeakReference<Tile>>();
    private static HashMap<String, WeakReference<Tile>> update = new HashMap<String, WeakReference<Tile>>();

    private static Map<Context, AppInstallOrUnInstallReceiver> mMapReceiver = new HashMap<Context, AppInstallOrUnInstallReceiver>();

    private AppInstallOrUnInstallListener mAppInstallListener;

    /**
     * Static and assigned in register, so it holds the preferences of the last newly registered
     * Context; onReceive reads it on every removal with a package.
     */
    private static SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    public static void putInstall(String packageName, Tile tile) {
        install.put(packageName, new WeakReference<Tile>(tile));
    }

    public static void putUpdate(String packageName, Tile tile) {
        update.put(packageName, new WeakReference<Tile>(tile));
    }

    public AppInstallOrUnInstallReceiver(AppInstallOrUnInstallListener listener) {
        mAppInstallListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // During an upgrade Android sends REMOVED and ADDED with EXTRA_REPLACING true, then
        // REPLACED; this flag lets both branches tell that apart from a fresh install or a real
        // removal.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();

            if (packageName != null) {
                // strip the "package:" prefix
                packageName = packageName.substring(8);
                if (mySharedPreferences.getBoolean("isRemotepage", false) ){

                    if(YuanchengAnZhuang_my_activity.uninstall_flag == true) {
                        YuanchengAnZhuang_my_activity.hasUninstall();
                    }


                }
                uninstall(packageName);
                MainActivity.getInstance();
                MainActivity.canRemove = true;
                // Skipped for the removal half of an upgrade, so updating an app is not reported
                // as an uninstall.
                if (!replacing) {
                    mAppInstallListener.unInstall(packageName);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) {
            // substring(8) drops the scheme, e.g. "package:com.example.app" becomes
            // "com.example.app".
            mAppInstallListener.install(intent.getDataString().substring(8),
                    intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED));
        }

    }

    /**
     * One static receiver shared by every registered Context; the package comes from the
     * packageName string extra, not from the intent data.
     */
    private static BroadcastReceiver SysUninstallReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Config.SYS_UNINSTALL_ACTION)) {
	            String packageName = intent.getStringExtra("packageName");
	            uninstall(packageName);
	            Log.i("================", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + packageName);
	        }
	    }
    };

    private static void uninstall(String packageName) {
    }


    /**
     * Does nothing if this Context already has a receiver, so the first listener stays in effect.
     * The package filter needs the "package" data scheme because these broadcasts carry a package:
     * URI.
     */
    public static void register(Context context, AppInstallOrUnInstallListener listener) {
        if (!mMapReceiver.containsKey(context)) {
            AppInstallOrUnInstallReceiver receiver = new AppInstallOrUnInstallReceiver(listener);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
            /* 系统卸载广播 */
            filter = new IntentFilter();
            filter.addAction(Config.SYS_UNINSTALL_ACTION);
            context.registerReceiver(SysUninstallReceiver, filter);

            mMapReceiver.put(context, receiver);
            mySharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        }
    }

    /**
     * The mapping is removed first, so a second call for the same Context finds null and skips
     * both unregister calls.
     */
    public static void unregister(Context context) {
        AppInstallOrUnInstallReceiver receiver = mMapReceiver.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            context.unregisterReceiver(SysUninstallReceiver);
        }
    }
}
