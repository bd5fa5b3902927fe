/*
 * Tests the remote-install path. BackInstallServices starts a WebServer thread on Config.PORT that
 * serves an upload page, takes multipart APK uploads at /upload and download links at /send, saves
 * each APK under SDPATH.SD_PATH and starts an ACTION_VIEW install intent. The tests talk to it
 * over real HTTP on the loopback interface, build real APKs with aapt and read started intents
 * from Robolectric's shadow application. setUp picks a free port before each test, and tearDown
 * destroys the services and helper HTTP server a test started. Further tests cover the install
 * screen's scaling and conflict flow, the package broadcast receiver and the download log DAO.
 */
package com.dalsaria.tvlauncher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.tvlauncher.yuanchenganzhuang.database.DownloadApkEntityDao;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.AppInstallOrUnInstallListener;
import com.dalsaria.tvlauncher.yuanchenganzhuang.receiver.AppInstallOrUnInstallReceiver;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.SDPATH;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.WebServer;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.BackInstallServices;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A 1280x720 screen at mdpi, the size the install screen's scaled layout is checked against.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RemoteInstallTest {
	/**
	 * The reply http returns for an accepted /send: status code, a space, then the body.
	 */
	private static final String OK = "200 callback({\"status\":\"ok\"})";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	/**
	 * Controllers and the helper server a test may start; tearDown releases the non-null ones so
	 * no service or open port carries over to the next test.
	 */
	private ServiceController<BackInstallServices> server;
	private ServiceController<DownloadService> downloads;
	private HttpServer host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 asks the system for a free port, and closing the socket right away leaves it for
		// the server; Config.PORT is static, so each test sets it fresh.
		ServerSocket s = new ServerSocket(0);
		com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Config.PORT = s.getLocalPort();
		s.close();
	}

	@After
	public void tearDown() {
		if (server != null) server.destroy();
		if (downloads != null) downloads.destroy();
		if (host != null) host.stop(0);
	}

	private static int port() {
		return com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Config.PORT;
	}

	/** The home screen starts the server; wait until it accepts requests. */
	private void startServer() throws Exception {
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1.
		server = Robolectric.buildService(BackInstallServices.class).create().startCommand(0, 1);
		// Ready when some thread is a WebServer whose isLoop is true; await does not fail on
		// timeout, so a server that never starts shows up as a failed request.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof WebServer && ((WebServer) t).isLoop()));
	}

	private void await(BooleanSupplier done) throws Exception {
		// At most 200 × 50 ms = 10 s, and each round also runs the main looper so posted work and
		// broadcasts are delivered. It returns quietly when time runs out, and callers assert
		// afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	private Intent started() throws Exception {
		// A one-slot array lets the lambda keep the intent it polled; each poll also removes that
		// intent from the queue.
		Intent[] it = new Intent[1];
		await(() -> (it[0] = shadowOf(app).getNextStartedActivity()) != null);
		return it[0];
	}

	private String http(String path, String type, byte[] body) throws Exception {
		// Uses the port now in Config.PORT, which the server may have moved.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
		c.setReadTimeout(10000);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			// Writing a body makes the request a POST.
			c.getOutputStream().write(body);
		}
		int code = c.getResponseCode();
		// Codes of 400 and up carry their body on the error stream. A null stream gives an empty
		// body, so a bare refusal reads "403 ".
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		return code + " " + (in == null ? "" : new String(IOUtils.toByteArray(in), "UTF-8"));
	}

	private String upload(File apk) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// A single-part multipart body with boundary XyZ: a part header naming field "file" and
		// the APK's file name, the raw bytes, then the closing boundary.
		b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + apk.getName()
				+ "\"\r\nContent-Type: application/vnd.android.package-archive\r\n\r\n").getBytes("UTF-8"));
		b.write(Files.readAllBytes(apk.toPath()));
		b.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		return http("/upload", "multipart/form-data; boundary=XyZ", b.toByteArray());
	}

	/** A real (tiny) APK made by aapt. */
	private File apk(String name, String pkg, int versionCode) throws Exception {
		File dir = tmp.newFolder();
		File manifest = new File(dir, "AndroidManifest.xml");
		// The manifest holds only package, versionCode and versionName "<code>.0"; for example,
		// versionCode 3 gives "3.0".
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + ".0\"/>").getBytes("UTF-8"));
		File apk = new File(dir, name);
		// Needs aapt on the PATH and framework resources at the given path. inheritIO shows aapt's
		// output in the test log, and a non-zero exit fails the test.
		Process p = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return apk;
	}

	private void installed(String pkg, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		// Makes the package manager report pkg at versionCode, the version the conflict checks
		// compare against.
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	/** Android is asked to install the copy of apk saved as SD_PATH/name. */
	private void assertInstalls(File apk, String name) throws Exception {
		// Waits up to 10 s for the install intent; if none arrives it is null and the next line
		// throws.
		Intent it = started();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		// The intent names the saved file by path, and its bytes must equal the uploaded or
		// downloaded APK exactly.
		File saved = new File(it.getData().getPath());
		assertEquals(new File(SDPATH.SD_PATH, name).getAbsolutePath(), saved.getAbsolutePath());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void screenShowsAddressScaledToTheScreen() throws Exception {
		// The WifiManager reports this address, and the screen shows it with the server's port.
		WifiInfo wi = ShadowWifiInfo.newInstance();
		((ShadowWifiInfo) shadowOf(wi)).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
		YuanchengAnZhuang_my_activity act = Robolectric.buildActivity(YuanchengAnZhuang_my_activity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		TextView ip = YuanchengAnZhuang_my_activity.tv_ip;
		assertEquals("http://192.168.1.23:" + port(), ip.getText().toString());
		// designed for 1920x1080 at (660,750) 800x300, text 42px; this screen is 1280x720
		assertEquals(440, ip.getLeft());
		assertEquals(500, ip.getTop());
		assertEquals(533, ip.getWidth());
		assertEquals(28f, ip.getTextSize(), 0.1f);
		// Opening the screen sets isRemotepage in the "test" preferences; BACK clears it, starts
		// the home screen and finishes the screen.
		assertTrue(app.getSharedPreferences("test", 0).getBoolean("isRemotepage", false));

		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(app.getSharedPreferences("test", 0).getBoolean("isRemotepage", true));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void serverServesThePageOnTheNextFreePort() throws Exception {
		// Holding the chosen port makes the server take another and store it in Config.PORT, which
		// port() then returns.
		ServerSocket busy = new ServerSocket(port());
		try {
			startServer();
			assertNotEquals(busy.getLocalPort(), port());
			// The root page is an HTML form that posts multipart file uploads to /upload, and
			// /index.html returns the same page.
			String page = http("/", null, null);
			assertTrue(page, page.startsWith("200 ") && page.contains("action=\"/upload\"")
					&& page.contains("multipart/form-data") && page.contains("type=\"file\""));
			assertEquals(page, http("/index.html", null, null));
		} finally {
			busy.close();
		}
	}

	@Test
	public void uploadSavesApkAndAsksToInstall() throws Exception {
		startServer();
		File apk = apk("up.apk", "com.example.up", 1);
		// A successful upload answers a plain "ok", unlike the callback body of /send.
		assertEquals("200 ok", upload(apk));
		assertInstalls(apk, "up.apk");

		// A non-multipart body and a bodiless GET are both refused with 403 and an empty body, and
		// neither starts an install.
		assertEquals("403 ", http("/upload", "text/plain", "x".getBytes()));
		assertEquals("403 ", http("/upload", null, null));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sendDownloadsApkAndAsksToInstall() throws Exception {
		File apk = apk("x.apk", "com.example.send", 1);
		// Port 0 gives a free port for the helper server that hosts the APK.
		host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/x.apk", ex -> {
			byte[] b = Files.readAllBytes(apk.toPath());
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		host.start();
		startServer();
		String send = "/send?url=http://127.0.0.1:" + host.getAddress().getPort() + "/x.apk";

		// Without attid the push fails; attid names the saved file, so 42 gives 42.apk.
		assertEquals("200 callback({\"status\":\"fail\"})", http(send, null, null));
		assertEquals(OK, http(send + "&attid=42", null, null));
		assertInstalls(apk, "42.apk");

		// a server that gives no length, and a push retried after its download failed
		host.createContext("/c.apk", ex -> {
			// A length of 0 makes the helper send the body chunked, with no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(Files.readAllBytes(apk.toPath()));
			ex.close();
		});
		assertEquals(OK, http(send.replace("x.apk", "c.apk") + "&attid=43", null, null));
		assertInstalls(apk, "43.apk");
		// No context matches gone.apk, so the helper answers 404, yet /send still answers ok and
		// the download fails afterwards.
		assertEquals(OK, http(send.replace("x.apk", "gone.apk") + "&attid=44", null, null));
		// Waits until no 44.apk exists before the retry; await does not fail if one stays.
		await(() -> !new File(SDPATH.SD_PATH, "44.apk").exists());
		assertEquals(OK, http(send + "&attid=44", null, null));
		assertInstalls(apk, "44.apk");

		// an APK already received is installed again without downloading
		host.stop(0);
		// The helper is stopped, so this install must come from the 42.apk already saved.
		assertEquals(OK, http(send + "&attid=42", null, null));
		assertInstalls(apk, "42.apk");
	}

	@Test
	public void olderUploadWhileScreenOpenUninstallsThenInstalls() throws Exception {
		// The device reports version 2 of the package, and the upload below is version 1.
		installed("com.example.old", 2);
		// Sends the home screen's weather request to port 1 on the loopback interface, so it stays
		// on this machine.
		app.getSharedPreferences("data", 0).edit().putString("weatherUrl", "http://127.0.0.1:1/").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		downloads = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		startServer();
		// The install screen is open when the older upload arrives, and that sends it to the
		// conflict view instead of the installer.
		Robolectric.buildActivity(YuanchengAnZhuang_my_activity.class).setup();

		File apk = apk("old.apk", "com.example.old", 1);
		assertEquals("200 ok", upload(apk));
		// The conflict view replaces the address line, and nothing has been handed to the
		// installer yet.
		await(() -> YuanchengAnZhuang_my_activity.conflict_bg.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, YuanchengAnZhuang_my_activity.btn_uninstall.getVisibility());
		assertEquals(View.INVISIBLE, YuanchengAnZhuang_my_activity.tv_ip.getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Uninstall asks Android to delete the installed package through a package: URI.
		YuanchengAnZhuang_my_activity.btn_uninstall.performClick();
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.old", delete.getDataString());

		// The removal broadcast releases the held APK: its install intent follows, and the address
		// line returns.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
		assertInstalls(apk, "old.apk");
		assertEquals(View.INVISIBLE, YuanchengAnZhuang_my_activity.conflict_bg.getVisibility());
		assertEquals(View.VISIBLE, YuanchengAnZhuang_my_activity.tv_ip.getVisibility());
	}

	@Test
	public void onlyAnOlderCopyWhileTheScreenIsOpenWaitsForUninstall() throws Exception {
		installed("com.example.old", 2);
		startServer();
		ActivityController<YuanchengAnZhuang_my_activity> screen =
				Robolectric.buildActivity(YuanchengAnZhuang_my_activity.class).setup();
		// Version 3 is newer than the installed version 2, so it installs at once even with the
		// screen open.
		File newer = apk("newer.apk", "com.example.old", 3);
		assertEquals("200 ok", upload(newer));
		assertInstalls(newer, "newer.apk");

		// With the screen destroyed, version 1 under the installed version 2 goes to the installer
		// without the conflict step.
		screen.pause().stop().destroy();
		File older = apk("older.apk", "com.example.old", 1);
		assertEquals("200 ok", upload(older));
		assertInstalls(older, "older.apk");
	}

	@Test
	public void packageBroadcastsReachTheListenerUntilUnregistered() {
		List<String> heard = new ArrayList<String>();
		// register keeps a receiver for the package actions and calls the listener for each one.
		AppInstallOrUnInstallReceiver.register(app, new AppInstallOrUnInstallListener() {
			public void install(String packageName, boolean replace) { heard.add("install " + packageName + " " + replace); }
			public void unInstall(String packageName) { heard.add("unInstall " + packageName); }
		});
		// ADDED reports replace false, REPLACED reports true, and REMOVED reports an uninstall;
		// delivery happens when the main looper idles.
		for (String action : new String[] {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED}) {
			app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.a")));
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("install com.example.a false", "install com.example.a true", "unInstall com.example.a"), heard);

		AppInstallOrUnInstallReceiver.unregister(app);
		// unregister removes that receiver from the application.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void downloadLogKeepsUpdatesAndAnswersStates() {
		DownloadApkEntityDao dao = new DownloadApkEntityDao(app);
		// isDownloading and getOnDownLoadingTaskNum answer from these rows: true for the waiting
		// appId 7, false for appId 8, and a count of 1.
		dao.saveInWaitingState("http://127.0.0.1/a.apk", 7, "com.example.a", 3);
		dao.saveInDownloadingState("http://127.0.0.1/b.apk", 8, "com.example.b", 2);
		assertEquals(5, dao.find().size());
		assertTrue(dao.isDownloading("appId", 7));
		assertFalse(dao.isDownloading("appId", 8));
		assertEquals(DownloadApkEntityDao.STATE_WAITING, dao.queryState("packName", "com.example.a"));
		assertEquals(1, dao.getOnDownLoadingTaskNum());

		// The map goes from part index to bytes done: 100 + 50 = 150 is the current length for
		// appId 8, 400 is its total length, and the same map comes back as pause data.
		Map<Integer, Integer> done = new HashMap<Integer, Integer>();
		done.put(1, 100);
		done.put(2, 50);
		dao.insertOrUpdateData(done, "http://127.0.0.1/b.apk", 400, 8, "com.example.b");
		assertEquals(150, dao.getCurrentDownloadFileLength("appId", 8));
		assertEquals(400, dao.getFileLength("appId", 8));
		assertEquals(done, dao.getFilePauseData("appId", 8));

		// Marking appId 8 done leaves no task counted, and getStatesRT maps each package name to
		// its state.
		dao.updateState(8, DownloadApkEntityDao.STATE_DONE);
		assertEquals(DownloadApkEntityDao.STATE_DONE, dao.queryState("appId", 8));
		assertEquals(0, dao.getOnDownLoadingTaskNum());
		Map<String, Integer> states = new HashMap<String, Integer>();
		states.put("com.example.a", DownloadApkEntityDao.STATE_WAITING);
		states.put("com.example.b", DownloadApkEntityDao.STATE_DONE);
		assertEquals(states, dao.getStatesRT());

		// A deleted appId reads as state -1.
		dao.deleteForEq("appId", 7);
		assertEquals(-1, dao.queryState("appId", 7));
		assertEquals(2, dao.find().size());
	}
}
