/*
 * Produces a stable device identifier string, computed once and saved in preferences, so later
 * calls and later instances return the same value. The raw input is the serial number joined with
 * the Wi-Fi MAC address, with the Android ID as fallback. That input is hashed into a name-based
 * UUID, and a random UUID is used only when no raw input exists. Any failure yields an empty
 * string.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import com.dalsaria.tvlauncher.wifi.WifiAdmin;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUuidFactory {
	protected final String PREFS_FILE = "device_id.xml";
	protected final String PREFS_DEVICE_ID = "device_id";
	protected String uuid;

	@SuppressLint("NewApi") public String getDeviceId(Context context) {

		try {
			if (uuid == null) {
				// Checked again inside the class-wide lock so concurrent first calls compute and
				// store only one value.
				synchronized (DeviceUuidFactory.class) {
					if (uuid == null) {
						final SharedPreferences prefs = context
								.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
						final String id = prefs.getString(PREFS_DEVICE_ID,
								null);

						if (id != null) {
							// Use the ids previously computed and stored in the
							// prefs file
							uuid = id;

						} else {

							// Build the id from the serial number and the MAC address,
							// falling back on the Android ID, then on a random UUID
							String rawId;
							try {
								String serialnum;
								// Older platforms lack Build.SERIAL, so the ro.serialno system
								// property is read by reflection, defaulting to "unknown".
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
									serialnum = Build.SERIAL;
								} else {
									Class<?> c = Class
											.forName("android.os.SystemProperties");
									Method get = c.getMethod(
											"get",
											new Class[] { String.class,
													String.class });
									serialnum = (String) (get.invoke(c, new Object[] {
											"ro.serialno", "unknown" }));
								}
								String mac = new WifiAdmin(context).getMacAddress();
								// When WifiAdmin reports the text "NULL", the Android ID takes the
								// MAC's place in the raw input.
								if (mac.equals("NULL")) {
									mac = Settings.Secure.getString(
											context.getContentResolver(),
											Settings.Secure.ANDROID_ID);
								}
								rawId = serialnum + mac;
							} catch (Exception e) {
								rawId = Settings.Secure.getString(
										context.getContentResolver(),
										Settings.Secure.ANDROID_ID);
							}
							try {
								if (rawId != null) {
									// nameUUIDFromBytes is deterministic, so the same serial and
									// MAC give the same UUID even if the stored preference is
									// lost.
									uuid = UUID.nameUUIDFromBytes(
											rawId.getBytes("utf-8")).toString();
								} else {
									uuid = UUID.randomUUID().toString();
								}
							} catch (UnsupportedEncodingException e) {
							}

							// Write the value out to the prefs file
							prefs.edit()
									.putString(PREFS_DEVICE_ID, uuid).commit();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// If uuid is still null here, toString throws and the caught exception becomes an empty
		// result.
		try {
			return uuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
