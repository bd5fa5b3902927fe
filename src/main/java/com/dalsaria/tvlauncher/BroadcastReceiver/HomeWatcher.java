/*
 * Turns the close-system-dialogs broadcast into Home callbacks. A "reason" extra of "homekey"
 * calls onHomePressed, and "recentapps" calls onHomeLongPressed. startWatch registers the receiver
 * on the given context and stopWatch unregisters it, so the two calls must be paired.
 */
package com.dalsaria.tvlauncher.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键
 */
public class HomeWatcher {
	private Context context;
	private IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// A missing listener or reason, or any other reason value, is ignored.
			if (listener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				listener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				listener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Unregistering a receiver that is not registered throws, so only call this after startWatch.
	 */
	public void stopWatch() {
		context.unregisterReceiver(receiver);
	}

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
