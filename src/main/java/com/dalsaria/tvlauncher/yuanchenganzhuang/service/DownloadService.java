/*
 * Download service that registers two broadcast receivers when created and unregisters both when
 * destroyed. One receiver reports app install and uninstall events, and the other reports download
 * pause, resume and cancel events. Both reach this class through its listener callbacks. Of these
 * callbacks, only unInstall does anything: it shows a toast. The download bookkeeping lists are
 * never filled here; onDestroy only clears them and sets them to null.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.dalsaria.tvlauncher.yuanchenganzhuang.database.DownloadApkEntityDao;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.AppInstallOrUnInstallListener;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.AppInstallOrUnInstallReceiver;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.DownloadServiceListener;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.DownloadServiceReceiver;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载服务
 */
public class DownloadService extends Service implements
		AppInstallOrUnInstallListener, DownloadServiceListener {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context is stored before the receivers are registered, so a callback that arrives
		// right after registration already finds it set.
		mContext = this;

		/**
		 * 注册应用安装和卸载监听
		 */
		AppInstallOrUnInstallReceiver.register(this, this);
		/**
		 * 注册下载服务广播监听
		 */
		DownloadServiceReceiver.register(this, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each list is null-checked before clear() because all of them start as null and nothing
		// in this class assigns them.
		if (mCurrentDownloadingLists != null) {
			mCurrentDownloadingLists.clear();
		}
		mCurrentDownloadingLists = null;

		if (mWaitingDownloadLists != null) {
			mWaitingDownloadLists.clear();
		}
		mWaitingDownloadLists = null;

		if (mDownloaderLists != null) {
			mDownloaderLists.clear();
		}
		mDownloaderLists = null;

		/**
		 * 反注册应用安装和卸载监听
		 */
		AppInstallOrUnInstallReceiver.unregister(this);
		/**
		 * 反注册下载服务广播监听
		 */
		DownloadServiceReceiver.unregister(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_REDELIVER_INTENT makes the system restart the service after its process is killed
		// and deliver the last intent again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void install(String packageName, boolean replace) {
	}

	@Override
	public void unInstall(String packageName) {
		// Each uninstall event shows the same fixed text, using the context saved in onCreate.
		Toast.makeText(mContext, "\u970d\u970d\u970d", 3000).show();
	}

	@Override
	public void onPause(String apkUrl) {
	}

	@Override
	public void onResume(String apkUrl, int state) {
	}

	@Override
	public void onCancel(String apkUrl, String packageName) {
	}

	/**
	 * Starts as null, and nothing in this class assigns it.
	 */
	private DownloadApkEntityDao dao = null;

	private final String TAG = "DownloadService";
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 线程数量
	 */
	private int threadNum = 3;

	/**
	 * 下载任务数量
	 */
	private int mTaskNum = 2;

	/**
	 * 当前正在下载的downloader信息列表
	 */
	private ArrayList<HashMap<String, String>> mCurrentDownloadingLists = null;

	/**
	 * 等待下载的downloader信息列表
	 */
	private ArrayList<HashMap<String, String>> mWaitingDownloadLists = null;

	/**
	 * 下载器列表
	 */
	private HashMap<String, WeakReference<FileDownloader>> mDownloaderLists = null;
}
