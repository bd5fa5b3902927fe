/*
 * Once created, the service runs a cleanup pass at once and then every 60 seconds on a main-thread
 * handler. Each pass kills the background processes of every package that is neither on util's
 * white list nor this app. onDestroy removes the pending pass, which ends the loop.
 */
package com.dalsaria.tvlauncher.Service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dalsaria.tvlauncher.util.util;

import java.util.List;

// 自动清理：运行期间定时结束不在白名单中的后台应用（与应用列表的清理按钮同一规则）
public class monitorApp extends Service {
	private static final long JIANGE = 60 * 1000;
	private Handler handler = new Handler();
	private Runnable qingli = new Runnable() {
		@Override
		public void run() {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
			if (procList != null) {
				for (RunningAppProcessInfo procInfo : procList) {
					// A larger importance value means less important. Only processes ranked below
					// a running service, such as cached ones, are considered.
					if (procInfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
						// A process can host several packages, and each one is checked and killed
						// separately.
						for (String pkg : procInfo.pkgList) {
							if (!util.isBelongToWhiteList(monitorApp.this, pkg)
									&& !getPackageName().equals(pkg)) {
								am.killBackgroundProcesses(pkg);
							}
						}
					}
				}
			}
			// The next pass is scheduled after every pass, including when the process list is
			// null.
			handler.postDelayed(this, JIANGE);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(qingli);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(qingli);
		super.onDestroy();
	}
}
