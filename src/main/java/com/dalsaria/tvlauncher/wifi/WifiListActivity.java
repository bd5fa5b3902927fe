/*
 * Shows the scanned Wi‑Fi networks, each with a strength word and a connected mark. The list is
 * refreshed when a scan finishes, on resume, and when the status dialog reports a change. Picking
 * the connected network opens WifiStatusDialog with this activity as its listener; picking any
 * other opens InputPwdActivity with the SSID. The scan receiver is registered in onCreate and
 * unregistered in onDestroy, and BACK goes to SheZhiActivity.
 */
package com.dalsaria.tvlauncher.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalsaria.tvlauncher.InputPwdActivity;
import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.SheZhiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiListActivity extends Activity implements WifiNetworkChangeListener {
    /**
     * Sent as the "TAG" extra to SheZhiActivity on BACK.
     */
    private String TAG = "WifiListActivity";
    private ListView wifiList;
    private WifiAdmin wifiAdmin;
    /**
     * Scan results behind the current adapter; rows map to this list by index, so it must be
     * replaced together with the adapter, as showList does.
     */
    private List<ScanResult> list;
    //扫描结束后刷新列表
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_list);
        wifiAdmin = new WifiAdmin(this);
        wifiList = (ListView) findViewById(R.id.wifi_list);
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is already set, because onResume's showList runs before any click can
                // arrive.
                ScanResult scanResult = list.get(position);
                if (isConnected(scanResult)) {
                    new WifiStatusDialog(WifiListActivity.this, R.style.NotitleDialog, scanResult, WifiListActivity.this).show();
                } else {
                    Intent i = new Intent(WifiListActivity.this, InputPwdActivity.class);
                    i.putExtra("SSID", scanResult.SSID);
                    startActivity(i);
                }
            }
        });
        // The receiver is registered before startScan, so the finished-scan broadcast cannot be
        // missed.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiAdmin.startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list on return, e.g. from the password screen.
        showList();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    private boolean isConnected(ScanResult scanResult) {
        // getSSID returns the name in quotes, so the scan SSID is quoted before comparing, e.g.
        // Home becomes "Home" with the quote marks.
        return ("\"" + scanResult.SSID + "\"").equals(wifiAdmin.getSSID());
    }

    private void showList() {
        list = wifiAdmin.getWifiList();
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (ScanResult scanResult : list) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", scanResult.SSID);
            map.put("level", WifiAdmin.singlLevToStr(scanResult.level));
            map.put("state", isConnected(scanResult) ? "已连接" : "");
            data.add(map);
        }
        wifiList.setAdapter(new SimpleAdapter(this, data, R.layout.wifi_list_item,
                new String[]{"name", "level", "state"}, new int[]{R.id.wifi_name, R.id.wifi_level, R.id.wifi_state}));
    }

    @Override
    public void onNetWorkChange() {
        showList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, SheZhiActivity.class);
            i.putExtra("TAG", TAG);
            startActivity(i);
            // No transition animation; finish removes this activity so it is not returned to.
            overridePendingTransition(0, 0);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
