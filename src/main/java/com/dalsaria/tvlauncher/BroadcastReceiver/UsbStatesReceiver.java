/*
 * Listens for media mount and unmount broadcasts on behalf of the given activity and records the
 * mount path and flags in cu's static fields. Each event is forwarded to the activity's cyhandler
 * as a Message, with arg1 set to USB_STATE_ON or USB_STATE_OFF and obj holding the original
 * Intent. registerReceiver and unregisterReceiver must be called in pairs.
 */
package com.dalsaria.tvlauncher.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.dalsaria.tvlauncher.LocationImageActivity;
import com.dalsaria.tvlauncher.ui.cu;

/**
 * 监听U盘插入(33)和拔出(34),通知LocationImageActivity
 */
public class UsbStatesReceiver extends BroadcastReceiver {
	public static final int USB_STATE_ON = 33;
	public static final int USB_STATE_OFF = 34;
	private LocationImageActivity activity;
	private IntentFilter filter = new IntentFilter();

	public UsbStatesReceiver(LocationImageActivity activity) {
		this.activity = activity;
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI, and a filter without a data scheme would match none
		// of them.
		filter.addDataScheme("file");
	}

	public void registerReceiver() {
		activity.registerReceiver(this, filter);
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// The mount point is taken from the path of the intent's URI.
			cu.cypath = intent.getData().getPath();
			cu.cypath_charu = true;
			msg.arg1 = USB_STATE_ON;
		} else {// 拔出时先收到UNMOUNTED
			// This branch receives every action other than MEDIA_MOUNTED, which under this filter
			// can only be MEDIA_UNMOUNTED.
			cu.cypath_bachu = true;
			msg.arg1 = USB_STATE_OFF;
		}
		msg.obj = intent;
		// Both events reach the handler in broadcast order, with the Intent attached in obj.
		activity.cyhandler.sendMessage(msg);
	}
}
