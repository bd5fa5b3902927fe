/*
 * Drives the launcher's picture screens in Robolectric with key presses and checks what each
 * screen lists, which screen a press starts and which files "set" writes. Before each test, setUp
 * empties the shared media list, pauses the choreographer, registers FakeMediaStore under the
 * MediaStore authority and points cu.ALBUM_PATH into a fresh temporary folder, so every written
 * wallpaper file lands there. A test creates pictures with pic, puts them in media or on external
 * storage, opens a screen with open and presses keys with keys. It then reads the started intent
 * with next and opens the following screen with that same intent. waitFor and frames advance the
 * main looper's clock so background loading and layout animations finish before views are read.
 */
package com.dalsaria.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.ui.cu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 1280x720 landscape at mdpi gives one pixel per dp, and native graphics make bitmaps decode,
 * compress and draw real pixels, which the color checks read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/** What the stand-in MediaStore answers: the paths of the pictures it knows. */
	static final List<String> media = new ArrayList<>();

	/**
	 * Because it is registered under MediaStore.AUTHORITY, the app's image queries reach this
	 * provider. query ignores projection, selection and sort order and returns a single DATA
	 * column with one row per path in media, in list order, so the order of the media.add calls
	 * decides the order of the paths the screens pass on.
	 */
	public static class FakeMediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String s : media) {
				c.addRow(new Object[] { s });
			}
			return c;
		}

		/**
		 * The remaining provider methods answer with no type, no row and zero changes; the tests
		 * only read through this provider.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// media is static and outlives each test, so it is emptied before the provider can be
		// queried again.
		media.clear();
		// a TV has no touch screen: keys move the selection
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		// frames come with the clock, as on a screen: the preview's endless button pulse then lets the looper idle
		ShadowChoreographer.setPaused(true);
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
		// The tests read and write myBack.jpg, ss.jpg and screenshots under this folder, so each
		// test starts with an empty one.
		cu.ALBUM_PATH = tmp.getRoot() + "/album/";
		// With cypath null the local screen lists no USB entry, as the two-folder count in the
		// grouped-pictures test shows.
		cu.cypath = null;
		// no weather request leaves this machine when the home screen starts
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
				.putString("weatherUrl", "http://127.0.0.1:1/").commit();
	}

	/**
	 * Writes a w×h picture of one color and returns its path. A name ending in "png" gives PNG,
	 * any other name JPEG at quality 95, so "BIG2.JPG" and "big.bmp.txt" both hold JPEG data; the
	 * small JPEG color drift is absorbed by near.
	 */
	static String pic(File dir, String name, int w, int h, int color) throws Exception {
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, o);
		}
		return f.getPath();
	}

	static void idle() {
		// Moves the paused main looper's clock on by 20 ms and runs every message that falls due
		// by then, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Lets background threads and the main looper run until c holds (5 s at most). */
	static void waitFor(BooleanSupplier c) throws InterruptedException {
		// At most 250 rounds of 20 ms sleep plus 20 ms of looper time: the sleep gives worker
		// threads real time, and the idle delivers what they post back.
		for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Fails the test when the condition still does not hold after the last round.
		assertTrue(c.getAsBoolean());
	}

	/** The host's screen refresh: draws the window frame by frame, so layout animations play to their end. */
	static void frames(Activity a) {
		// 1280x720 matches the configured screen at one pixel per dp.
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		View decor = a.getWindow().getDecorView();
		// 40 frames, each followed by 50 ms of looper time, cover 2 s of animation.
		for (int i = 0; i < 40; i++) {
			// the frame's time, as ViewRootImpl sets it before it draws
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(screen));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void keys(Activity a, int... codes) {
		for (int k : codes) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
			// Each key gets its own idle so the focus change or click it posts settles before the
			// next key.
			idle();
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(); // a grid filled while the activity starts is laid out in the frame after
		idle();
		return a;
	}

	static Intent next(Activity a, Class<?> c) {
		// Pops the oldest intent the activity started; if nothing was started it is null and
		// getComponent throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Only children currently laid out are read, and into a set, so order and repeats are lost;
	 * tests that need a position use getChildAt.
	 */
	static Set<String> names(GridView g) {
		Set<String> s = new HashSet<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			s.add(((TextView) g.getChildAt(i).findViewById(R.id.textview_name)).getText().toString());
		}
		return s;
	}

	/** Whether this process holds the file f open. */
	static boolean opened(File f) throws IOException {
		// Reads this process's descriptor links under /proc, which Linux provides;
		// getCanonicalPath resolves each link to the file it points at.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(f.getCanonicalPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when red, green and blue each differ by less than 12; for example 0xFF0000 against
	 * 0xF40308 differs by 11, 3 and 8 and passes. Alpha is not compared.
	 */
	static boolean near(int c1, int c2) {
		return Math.abs(Color.red(c1) - Color.red(c2)) < 12 && Math.abs(Color.green(c1) - Color.green(c2)) < 12
				&& Math.abs(Color.blue(c1) - Color.blue(c2)) < 12;
	}

	/** Presses "set", waits for the saving thread, and checks it went back to the home screen. */
	static void setWallpaper(YuLan_ShowActivity y) throws Exception {
		y.findViewById(R.id.shezhi_bizhi_dianji).performClick();
		// The test then reads the written files, relying on the finish coming after they are
		// saved.
		waitFor(() -> y.isFinishing());
		next(y, MainActivity.class);
	}

	@Test
	public void wallpaperChosenIsSetShownAtHomeAndMarked() throws Exception {
		// A home screen is started and stopped first, so the later restart shows whether an
		// already running home picks up the new wallpaper.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		BiZhiActivity b = open(BiZhiActivity.class, null);
		frames(b);
		GridView g = b.findViewById(R.id.bizhi_gridView);
		assertEquals(10, g.getChildCount());
		assertTrue(g.hasFocus());
		// From the first cell, two RIGHT presses reach index 2, and its extra is the string "2"
		// rather than a file path.
		keys(b, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent i = next(b, YuLan_ShowActivity.class);
		assertEquals("2", i.getStringExtra("path_show1"));

		YuLan_ShowActivity y = open(YuLan_ShowActivity.class, i);
		setWallpaper(y);
		// myBack.jpg must be 128 wide with its pixel (64,36) near the resource's pixel (5,5);
		// ss.jpg is a copy 16 wide.
		int color = BitmapFactory.decodeResource(y.getResources(), R.drawable.bizhi2).getPixel(5, 5);
		Bitmap back = BitmapFactory.decodeFile(cu.ALBUM_PATH + "myBack.jpg");
		assertEquals(128, back.getWidth());
		assertTrue(near(color, back.getPixel(64, 36)));
		assertEquals(16, BitmapFactory.decodeFile(cu.ALBUM_PATH + "ss.jpg").getWidth());

		// the home screen that was already running shows it when it comes back
		home.restart().resume();
		// r_main is a static view of MainActivity, read here after the resume.
		assertTrue(near(color, ((BitmapDrawable) MainActivity.r_main.getBackground()).getBitmap().getPixel(64, 36)));
		keys(home.get(), KeyEvent.KEYCODE_DPAD_DOWN); // the drawer shows the blur
		Bitmap blur = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imBlur)).getDrawable()).getBitmap();
		// The drawer's blurred image has the same 16 width as ss.jpg.
		assertTrue(blur.getWidth() == 16 && near(color, blur.getPixel(8, 4)));
		home.pause().stop().destroy();

		// opened again: the chosen wallpaper carries the mark
		BiZhiActivity b2 = open(BiZhiActivity.class, null);
		frames(b2);
		View chosen = ((GridView) b2.findViewById(R.id.bizhi_gridView)).getChildAt(2);
		ImageView mark = b2.findViewById(R.id.radiobutton_xuanzhong);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The mark sits at the chosen cell's top, 60 px in from its right edge, within 1 px.
		assertEquals(chosen.getX() + chosen.getWidth() - 60, mark.getX(), 1);
		assertEquals(chosen.getY(), mark.getY(), 1);
	}

	@Test
	public void localPicturesGroupedByFolderOpenPreviewAndSet() throws Exception {
		File camera = new File(tmp.getRoot(), "DCIM/camera");
		String a = pic(camera, "a.png", 1000, 700, Color.RED);
		String c = pic(new File(tmp.getRoot(), "shots"), "c.png", 1000, 700, Color.BLUE);
		String bb = pic(camera, "b.png", 300, 200, Color.GREEN);
		// Media order a, c, bb is the row order the provider returns; a and bb share DCIM/camera.
		media.add(a);
		media.add(c);
		media.add(bb);
		LocationImageActivity l = open(LocationImageActivity.class, null);
		GridView g = l.findViewById(R.id.main_grid);
		// Folders, not single pictures, become grid entries, each labelled with its folder name
		// and picture count.
		assertEquals(2, g.getAdapter().getCount());
		assertEquals(Set.of("camera(2)", "shots(1)"), names(g));
		// The order of the two folders is not fixed by the test, so the camera entry's index is
		// found from its label.
		int cam = ((TextView) g.getChildAt(0).findViewById(R.id.textview_name)).getText().toString()
				.startsWith("camera") ? 0 : 1;
		// the folder's first picture comes as a thumbnail, loaded off the main thread
		waitFor(() -> ((ImageView) g.getChildAt(cam).findViewById(R.id.img_two)).getDrawable() instanceof BitmapDrawable d
				&& d.getBitmap().getPixel(1, 1) == Color.RED);

		// Selection starts on the first entry; one RIGHT reaches camera when it is second.
		if (cam == 1) {
			keys(l, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		keys(l, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent i = next(l, ShowImageActivity.class);
		// Only the camera folder's paths go on, in provider order; c from the other folder is left
		// out.
		assertEquals(List.of(a, bb), i.getStringArrayListExtra("list_data"));

		ShowImageActivity s = open(ShowImageActivity.class, i);
		frames(s);
		GridView sg = s.findViewById(R.id.child_grid);
		assertEquals(Set.of("a.png", "b.png"), names(sg));
		assertEquals(View.VISIBLE, s.findViewById(R.id.textview_focus).getVisibility());
		// RIGHT moves to the second picture, b.png, which CENTER opens.
		keys(s, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		i = next(s, YuLan_ShowActivity.class);
		assertEquals(bb, i.getStringExtra("path_show1"));

		YuLan_ShowActivity y = open(YuLan_ShowActivity.class, i);
		Bitmap shown = ((BitmapDrawable) ((ImageView) y.findViewById(R.id.img_view)).getDrawable()).getBitmap();
		// The preview decodes the chosen file, and b.png was filled green.
		assertEquals(Color.GREEN, shown.getPixel(1, 1));
		setWallpaper(y);
		// A picture set from a file keeps its own width, 300, in myBack.jpg, and ss.jpg is 300/4 =
		// 75 wide; the built-in wallpaper gave 128 and 16.
		assertEquals(300, BitmapFactory.decodeFile(cu.ALBUM_PATH + "myBack.jpg").getWidth());
		assertEquals(75, BitmapFactory.decodeFile(cu.ALBUM_PATH + "ss.jpg").getWidth());

		// the preview ran out of memory and kept no picture: "set" still sets the file
		new File(cu.ALBUM_PATH + "myBack.jpg").delete();
		// myBack.jpg was deleted and imageBitmap is cleared, so a 300-wide file afterwards proves
		// this save wrote it without the decoded picture.
		y = open(YuLan_ShowActivity.class, i);
		y.imageBitmap = null;
		setWallpaper(y);
		assertEquals(300, BitmapFactory.decodeFile(cu.ALBUM_PATH + "myBack.jpg").getWidth());
	}

	@Test
	public void emptyMediaStoreScansStorageForLargePicturesAndOffersUsb() throws Exception {
		// With no rows from the provider the screen scans external storage, which therefore must
		// report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		// Size cases: 1000x700 in a subfolder and 801x601 are listed, while 1000x600 and 800x700
		// are not, so both sides must exceed the limit and the scan descends into folders.
		// big.bmp.txt is skipped despite its size, and an uppercase JPG still counts.
		pic(new File(sd, "Pictures"), "big.jpg", 1000, 700, Color.RED);
		pic(sd, "BIG2.JPG", 801, 601, Color.RED);
		pic(sd, "wide.png", 1000, 600, Color.RED);
		pic(sd, "narrow.png", 800, 700, Color.RED);
		pic(sd, "big.bmp.txt", 1000, 700, Color.RED);
		// Text bytes under an image name make a file whose bounds can't be decoded.
		try (FileOutputStream o = new FileOutputStream(new File(sd, "broken.gif"))) {
			o.write("not a picture".getBytes());
		}
		// Any non-null cypath, here an empty folder, is enough for the USB entry.
		cu.cypath = tmp.newFolder("usb").getPath();

		LocationImageActivity l = open(LocationImageActivity.class, null);
		GridView g = l.findViewById(R.id.main_grid);
		// The scan runs off the main thread, so the grid fills later.
		waitFor(() -> g.getChildCount() > 0);
		// the scan leaves no picture open (these two, not listed, get no thumbnail)
		assertTrue(!opened(new File(sd, "wide.png")) && !opened(new File(sd, "narrow.png")));
		// the USB entry first, then the pictures larger than 800x600 (and those that can't be decoded)
		assertEquals(Set.of("U盘", "big.jpg", "BIG2.JPG", "broken.gif"), names(g));
		assertEquals("U盘", ((TextView) g.getChildAt(0).findViewById(R.id.textview_name)).getText().toString());
		// CENTER on the first entry starts UsbActivity and finishes this screen.
		keys(l, KeyEvent.KEYCODE_DPAD_CENTER);
		next(l, UsbActivity.class);
		assertTrue(l.isFinishing());
	}

	@Test
	public void usbMountAndRemovalFollowedAndUsbPicturesListed() throws Exception {
		File usb = tmp.newFolder("usb");
		String u = pic(new File(usb, "photos"), "u.jpg", 400, 300, Color.BLUE);
		media.add(pic(tmp.getRoot(), "x.png", 100, 100, Color.RED));
		LocationImageActivity l = open(LocationImageActivity.class, null);

		// The broadcast's data path becomes cu.cypath.
		l.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		idle();
		assertEquals(usb.getPath(), cu.cypath);
		assertEquals("U盘已插入,正在读取,请稍候...", ShadowToast.getTextOfLatestToast());
		// Three seconds of looper time let the delayed step run: this screen finishes and starts
		// itself again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(l.isFinishing());
		next(l, LocationImageActivity.class);

		UsbActivity a = open(UsbActivity.class, null);
		GridView g = a.findViewById(R.id.usb_grid);
		// UsbActivity also lists pictures in subfolders of cypath, here photos/u.jpg.
		assertEquals(Set.of("u.jpg"), names(g));
		keys(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(u, next(a, YuLan_ShowActivity.class).getStringExtra("path_show1"));

		// Unmounting clears cypath to null and shows a second toast.
		l.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb)));
		idle();
		assertEquals(null, cu.cypath);
		assertEquals("U盘已拔出", ShadowToast.getTextOfLatestToast());

		// a stick without pictures: the dialog says so; BACK returns to the local pictures
		cu.cypath = tmp.newFolder("empty").getPath();
		a = open(UsbActivity.class, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// BACK goes to the dialog, not the activity, and the dialog's key handling finishes the
		// activity.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		next(a, LocationImageActivity.class);
	}

	@Test
	public void folderActivityShowsScreenshotBlurred() throws Exception {
		// Left half black and right half white, with the edge between x = 99 and x = 100.
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLACK);
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				b.setPixel(x, y, Color.WHITE);
			}
		}
		new File(cu.ALBUM_PATH).mkdirs();
		// Screen_1.png in the album folder is the picture FolderActivity loads into its background
		// view.
		try (FileOutputStream o = new FileOutputStream(cu.ALBUM_PATH + "Screen_1.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		FolderActivity f = open(FolderActivity.class, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) f.findViewById(R.id.back)).getDrawable()).getBitmap();
		// The shown bitmap keeps the saved width of 200.
		assertEquals(200, shown.getWidth());
		// x = 99 was pure black, so a red value strictly between 20 and 235 shows that white has
		// spread across the edge.
		int edge = Color.red(shown.getPixel(99, 50));
		assertTrue(edge > 20 && edge < 235);
		// x = 95 must differ from x = 5, far from the edge, so the blur spreads several pixels
		// into the black half.
		assertNotEquals(shown.getPixel(95, 50), shown.getPixel(5, 50));
	}
}
