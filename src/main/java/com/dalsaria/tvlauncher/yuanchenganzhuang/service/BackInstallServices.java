/*
 * Background service that, on each start, picks a download directory into the shared static SDPATH
 * fields, then creates and starts a RemoteInstallAppService; on destroy it asks to be started
 * again and shuts that helper down.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.dalsaria.tvlauncher.yuanchenganzhuang.SDPermission;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.RemoteInstallAppService;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.SDPATH;

import java.io.File;

public class BackInstallServices extends Service {
	
	private RemoteInstallAppService rs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asking to start this same service from its own onDestroy means a stopped instance is
		// brought straight back up.
		Intent i = new Intent();
		i.setClass(this, BackInstallServices.class);
		startService(i);
		if(rs!=null){
			rs.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both static flags are set first because the branch below reads them to choose SD_PATH.
		SDPATH.sdcardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		SDPATH.sdCardPer = SDPermission.checkFsWritable();
		if(SDPATH.sdcardExit){
			if(!SDPATH.sdCardPer){
				// Storage that is mounted but not writable falls back to the app cache directory,
				// just as unmounted storage does.
				SDPATH.SD_PATH = this.getCacheDir().toString();
			}else{
				// <external storage>/Download/
				SDPATH.SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
				File f = new File(SDPATH.SD_PATH);
				if(!f.exists()){
					// 创建一个新的文件夹
					f.mkdirs();
				}
			}
		}else{
			SDPATH.SD_PATH = this.getCacheDir().toString();
		}
		// Each start command builds a fresh helper and overwrites the reference, so onDestroy
		// reaches only the latest one.
		rs = new RemoteInstallAppService(getApplication());
		rs.onStartCommand();
		// With START_NOT_STICKY, the system does not recreate the service by itself if the process
		// is killed.
		return START_NOT_STICKY;
	}

}
