/*
 * Network helpers. An eager singleton tests whether a port is free, and static methods check for a
 * wired connection and look up the device's Wi‑Fi address or its first non-loopback IPv4 address.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsaria.tvlauncher.wifi.WifiAdmin;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;

public class Utils {
	private static Utils singleton = new Utils();

	public static Utils getSingleton() {
		return singleton;
	}

	/** 端口是否已被占用 */
	public boolean isLocalPortInUse(int port) {
		try {
			// Binding succeeds only if the port is free; the socket is closed at once, and an
			// IOException is read as in use.
			new ServerSocket(port).close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** 是否用有线网络连接 */
	public static boolean checkEthernet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// getNetworkInfo gives null on devices without that network type, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/** 无线网络的 IP 地址 */
	public static String getLocalIpwifiAddress(Context context) {
		WifiAdmin wifiAdmin = new WifiAdmin(context);
		return wifiAdmin.ipIntToString(wifiAdmin.getIpAddress());
	}

	/** 本机网卡上的 IPv4 地址 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first match in interface enumeration order, or null when none is found
			// or enumeration fails.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getIP() {
		return getLocalIpAddress();
	}
}
