/*
 * Forwards three custom broadcast actions to a DownloadServiceListener as cancel, pause or resume
 * calls. register creates one receiver per Context and subscribes it to those actions; unregister
 * removes and unsubscribes it. The key and pn extras select what the listener acts on, and a
 * broadcast missing either is dropped.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public class DownloadServiceReceiver extends BroadcastReceiver {

    private final static String TAG = "DownloadServiceReceiver";
    private final static boolean DEBUG = false;

    /**
     * Action strings senders must use exactly; register adds all three to the filter.
     */
    public static final String ACTION_DOWNLOADSERVICE_CANCEL = "com.dangbeimarket.downloadservice.cancel";
    public static final String ACTION_DOWNLOADSERVICE_PAUSE = "com.dangbeimarket.downloadservice.pause";
    public static final String ACTION_DOWNLOADSERVICE_RESUME = "com.dangbeimarket.downloadservice.resume";

    private static Map<Context, DownloadServiceReceiver> mMapReceiver = new HashMap<Context, DownloadServiceReceiver>();

    private DownloadServiceListener mListener;

    public DownloadServiceReceiver(DownloadServiceListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String key = intent.getStringExtra("key");
            String pn = intent.getStringExtra("pn");
            // Both extras are required for every action, even though only onCancel receives pn; an
            // intent lacking either is ignored.
            if (key != null && pn != null) {
                /* 取消下载 */
                if (action.equals(ACTION_DOWNLOADSERVICE_CANCEL)) {
                    if (mListener != null)
                        mListener.onCancel(key,pn);
                }
                /* 暂停下载 */
                else if (action.equals(ACTION_DOWNLOADSERVICE_PAUSE)) {
                    if (mListener != null)
                        mListener.onPause(key);
                }
                /* 继续下载 */
                else if (action.equals(ACTION_DOWNLOADSERVICE_RESUME)) {
                    // The resume state defaults to -1 when the sender omits the extra.
                    int state = intent.getIntExtra("state", -1);
                    if (mListener != null)
                        mListener.onResume(key, state);
                }
            }
    }

    /**
     * A second call for a Context already in the map changes nothing, keeping the first listener.
     */
    public static void register(final Context context, DownloadServiceListener listener) {
        if (!mMapReceiver.containsKey(context)) {
            DownloadServiceReceiver receiver = new DownloadServiceReceiver(listener);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DOWNLOADSERVICE_CANCEL);
            filter.addAction(ACTION_DOWNLOADSERVICE_PAUSE);
            filter.addAction(ACTION_DOWNLOADSERVICE_RESUME);

            context.registerReceiver(receiver, filter);

            mMapReceiver.put(context, receiver);
        }
    }

    public static void unregister(Context context) {

        // Removing before unregistering makes repeated calls harmless: only the first finds a
        // receiver.
        DownloadServiceReceiver receiver = mMapReceiver.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

}
