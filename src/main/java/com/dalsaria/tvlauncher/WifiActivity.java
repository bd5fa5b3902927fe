/*
 * Builds a WifiConfiguration from an SSID, a password and a security type, then asks WifiManager
 * to add it and connect. Passing true to enableNetwork disables the other configured networks
 * while it connects.
 */
package com.dalsaria.tvlauncher;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiActivity {
	private WifiManager wifiManager;

	public WifiActivity(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 按加密方式建立网络配置并连接 type: 0 WEP, 1 WPA, 2 无密码 (InputPwdActivity.WifiCipherType)
	 */
	public void createWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID and text keys wrapped in double quotes, and reads
		// unquoted values as hex.
		config.SSID = "\"" + ssid + "\"";
		if (type == 0) {
			// WEP uses key slot 0 and allows both open and shared authentication.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 1) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// Any type other than 0 or 1 is set up as an open network with no key management.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
	}
}
