/*
 * Thin wrapper over the system WifiManager. It reads the current connection's IP, network id, SSID
 * and MAC, disconnects, starts scans and returns scan results, and it formats signal strength and
 * IPv4 integers.
 */
package com.dalsaria.tvlauncher.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {
    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    //信号强度
    public static String singlLevToStr(int rssi) {
        // Thresholds are inclusive dBm bounds, e.g. -60 is below -55 but at least -70, so it gives
        // "较强".
        if (rssi >= -55) {
            return "强";
        } else if (rssi >= -70) {
            return "较强";
        } else if (rssi >= -85) {
            return "一般";
        }
        return "弱";
    }

    public String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public int getIpAddress() {
        return mWifiManager.getConnectionInfo().getIpAddress();
    }

    public int getConnNetId() {
        return mWifiManager.getConnectionInfo().getNetworkId();
    }

    //当前连接的网络名(带引号)
    public String getSSID() {
        return mWifiManager.getConnectionInfo().getSSID();
    }

    public void disConnectionWifi(int netId) {
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    public String getMacAddress() {
        String mac = mWifiManager.getConnectionInfo().getMacAddress();
        // An absent address becomes the literal text "NULL", not null.
        return mac == null ? "NULL" : mac;
    }

    public void startScan() {
        // Asynchronous; the results arrive later with a SCAN_RESULTS_AVAILABLE_ACTION broadcast.
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }
}
