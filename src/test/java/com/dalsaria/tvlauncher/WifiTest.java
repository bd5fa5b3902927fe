/*
 * Tests the Wi-Fi list, the password screen and the status dialog against Robolectric's Wi-Fi
 * manager shadow, extended by DropOnDisconnect so that disconnect() clears the connection info.
 * setUp turns touch mode off, gives two scan results, "home" with WPA2 capabilities and "cafe"
 * with only ESS, and reports the device connected to "home" with network id 3 and address
 * 192.168.1.5. Tests open WifiListActivity, read each row as "name|state|strength" and select rows
 * with performItemClick.
 */
package com.dalsaria.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.wifi.WifiListActivity;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = WifiTest.DropOnDisconnect.class)
public class WifiTest {
	/** Android drops the connection on disconnect(); the host's Wi-Fi manager does not, so this plays that part. */
	@Implements(WifiManager.class)
	public static class DropOnDisconnect extends ShadowWifiManager {
		@Implementation
		protected boolean disconnect() {
			// Clears the connection the shadow reports; returning true reports that the disconnect
			// worked.
			setConnectionInfo(null);
			return true;
		}
	}

	private WifiManager wm;

	@Before
	public void setUp() throws Exception {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false); // a TV
		wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The row checks below show level -40 as 强 and level -80 as 一般.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("cafe", "00:11:22:33:44:66", "[ESS]", -80, 2437)));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(info).setNetworkId(3);
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 5}));
		shadowOf(wm).setConnectionInfo(info);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WifiListActivity openList() {
		WifiListActivity a = Robolectric.buildActivity(WifiListActivity.class).setup().get();
		idle();
		return a;
	}

	private static String row(WifiListActivity a, int pos) {
		// getChildAt counts on-screen rows; with two networks both fit, so the child index equals
		// the list position.
		View v = ((ListView) a.findViewById(R.id.wifi_list)).getChildAt(pos);
		return text(v, R.id.wifi_name) + "|" + text(v, R.id.wifi_state) + "|" + text(v, R.id.wifi_level);
	}

	private static void choose(WifiListActivity a, int pos) {
		ListView lv = a.findViewById(R.id.wifi_list);
		// The position doubles as the row id.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		idle();
	}

	@Test
	public void listShowsScannedNetworksWithStrength_backFocusesWifiInSettings() {
		WifiListActivity a = openList();
		assertEquals("home|已连接|强", row(a, 0));
		assertEquals("cafe||一般", row(a, 1));

		// Only the down half of BACK is sent, and it already starts the settings screen and
		// finishes the list.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(SheZhiActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(a.isFinishing());
		SheZhiActivity s = Robolectric.buildActivity(SheZhiActivity.class, back).setup().get();
		idle();
		// Settings built from BACK's intent must focus its wifi entry.
		assertTrue(s.findViewById(R.id.wifi).isFocused());
	}

	@Test
	public void otherNetworkAsksPassword_emptyIsRefused_passwordJoinsWithWpa() {
		WifiListActivity a = openList();
		// Row 1, cafe, is not the connected network, so choosing it asks for a password.
		choose(a, 1);
		Intent pwd = shadowOf(a).getNextStartedActivity();
		assertEquals(InputPwdActivity.class.getName(), pwd.getComponent().getClassName());
		assertEquals("cafe", pwd.getStringExtra("SSID"));

		InputPwdActivity p = Robolectric.buildActivity(InputPwdActivity.class, pwd).setup().get();
		// The count is taken first so the empty try can be shown to add no network.
		int before = wm.getConfiguredNetworks().size();
		p.findViewById(R.id.sureId).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, wm.getConfiguredNetworks().size());

		((EditText) p.findViewById(R.id.pwdId)).setText("secret88");
		p.findViewById(R.id.sureId).performClick();
		List<WifiConfiguration> nets = wm.getConfiguredNetworks();
		WifiConfiguration c = nets.get(nets.size() - 1);
		// The SSID and the key are stored wrapped in double quotes, the form WifiConfiguration
		// takes for text values.
		assertEquals("\"cafe\"", c.SSID);
		assertEquals("\"secret88\"", c.preSharedKey);
		assertTrue(c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		// getLastEnabledNetwork pairs a network id with a flag, and that id must be the new
		// configuration's.
		assertEquals(c.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);
		assertTrue(shadowOf(wm).isNetworkEnabled(c.networkId));
	}

	@Test
	public void connectedNetworkShowsStatus_disconnectUpdatesList() {
		WifiListActivity a = openList();
		// Choosing the connected row opens a status dialog instead of the password screen.
		choose(a, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		View w = d.getWindow().getDecorView();
		assertEquals("home", text(w, R.id.txt_wifi_name));
		assertEquals("已连接", text(w, R.id.txt_conn_status));
		assertEquals("强", text(w, R.id.txt_signal_strength));
		assertEquals("[WPA2-PSK-CCMP][ESS]", text(w, R.id.txt_security_level));
		assertEquals("192.168.1.5", text(w, R.id.txt_ip_address));

		// After cancel, the dialog is gone, and row 0 keeps its strength but no longer shows a
		// state.
		w.findViewById(R.id.txt_btn_cancel).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("home||强", row(a, 0));
	}
}
