/*
 * Builds a picture browser that first asks the MediaStore for JPEG and PNG images and groups their
 * paths by parent folder name. The groups are shown as one GridView tile per folder, and a tap
 * opens ShowImageActivity with that folder's paths. If the MediaStore returns nothing, a
 * background thread walks the storage root instead, keeps image files that fail to decode or
 * exceed 800x600, and shows them through My_Two_Adapter. mHandler links the steps with SCAN_OK,
 * SCAN_OK_TWO and SCAN_OK_THREE. MyHandler reacts to USB state messages by relaunching the
 * activity so the scan runs again.
 */
package com.dalsaria.tvlauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Adapter.GroupAdapter;
import com.dalsaria.tvlauncher.Adapter.My_Two_Adapter;
import com.dalsaria.tvlauncher.BroadcastReceiver.UsbStatesReceiver;
import com.dalsaria.tvlauncher.bean.ImageBean;
import com.dalsaria.tvlauncher.ui.cu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocationImageActivity extends Activity {
    String Img_usb, parentName;
    private GridView mGroupGridView;
    private ProgressDialog mProgressDialog;
    private static final int SCAN_OK = 1;
    private static final int SCAN_OK_TWO = 2;
    private static final int SCAN_OK_THREE = 3;
    /**
     * Maps a parent folder's bare name to the image paths found in it; filled by getImages and
     * read by subGroupOfImage and the folder click listener.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    private List<ImageBean> list = new ArrayList<ImageBean>();
    private GroupAdapter adapter;
    static LocationImageActivity instance;
    My_Two_Adapter myAdapter;
    /**
     * Rows for the fallback grid: each map holds "path_cc" (a file path or the "cui" marker) and
     * "pathname" (the file name).
     */
    private ArrayList<HashMap<String, String>> list_cy;
    public MyHandler cyhandler;
    private ArrayList<File> fileList = new ArrayList<File>();
    private HashMap<String, String> map;
    UsbStatesReceiver usbstates;

    /**
     * Converts dp to pixels and rounds to the nearest integer, e.g. 10dp at density 1.5 gives
     * 10*1.5+0.5 = 15.5, truncated to 15.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 给定一个根目录，获取所定目录下的所有文件
     */
    private void getAllFiles(File root) {
        // listFiles returns null for an unreadable directory, which is skipped. Every regular file
        // found at any depth is appended to the shared fileList, so callers clear it first.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    getAllFiles(f);
                } else {
                    fileList.add(f);
                }
            }

    }

    /**
     * 判断文件类型是否为图片
     */
    private Boolean getBookType(File file) {
        String fileName = file.getName();
        String ext;
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole lowercased
        // name is compared: "IMG.JPG" gives "jpg" and matches, while "photo" does not.
        ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("bmp")
                || ext.equals("png") || ext.equals("gif") ? true : false;
    }

	/*
     * 利用ContentProvider扫描手机中的图片，并按所在文件夹分组
	 */

    private void getImages() {
        // The dialog stays up until SCAN_OK finds folders or SCAN_OK_THREE finishes the fallback
        // scan.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // The query runs on the calling thread and sorts ascending by modification time, so each
        // folder's list starts with its oldest image.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            // A path with no parent, or a null DATA value, throws NullPointerException here, and
            // that row is skipped.
            try {
                parentName = new File(path).getParentFile().getName();
            } catch(NullPointerException e) {
                continue;
            }

            // Only the last path segment is the key, so "/a/DCIM" and "/b/DCIM" end up in one
            // group.
            if (!mGruopMap.containsKey(parentName)) {
                List<String> chileList = new ArrayList<String>();
                chileList.add(path);
                mGruopMap.put(parentName, chileList);
            } else {
                mGruopMap.get(parentName).add(path);
            }
        }
        mCursor.close();
        mHandler.sendEmptyMessage(SCAN_OK);
    }


    /**
     * Created on the thread that builds the activity, so every case below runs on that thread's
     * looper, including SCAN_OK_THREE sent from the scan thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // subGroupOfImage returns null only when mGruopMap is empty; that case
                    // switches to the file-system scan.
                    list = subGroupOfImage(mGruopMap);
                    if (list == null) {
                        mHandler.sendEmptyMessage(SCAN_OK_TWO);
                    } else {
                        mProgressDialog.dismiss();
                        adapter = new GroupAdapter(LocationImageActivity.this,
                                list = subGroupOfImage(mGruopMap), mGroupGridView);
                        mGroupGridView.setAdapter(adapter);

                        mGroupGridView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {

                                        try {
                                            Toast.makeText(LocationImageActivity.this,
                                                    "正在打开，请稍候...", Toast.LENGTH_SHORT).show();
                                            // Looks up the full path list for the tapped folder by
                                            // its name, which is the key used in mGruopMap.
                                            List<String> list_data = mGruopMap.get(list
                                                    .get(position).getFolderName());

                                            Intent intent = new Intent(
                                                    LocationImageActivity.this,
                                                    ShowImageActivity.class);
                                            intent.putStringArrayListExtra("list_data",
                                                    (ArrayList<String>) list_data);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            // Any failure while building or starting the intent
                                            // shows a toast and closes this activity.
                                            Toast.makeText(LocationImageActivity.this, "图片数量过大,请稍后再试！", Toast.LENGTH_SHORT).show();
                                            LocationImageActivity.this.finish();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                    break;

                case SCAN_OK_TWO: {

                    // The recursive walk and the bitmap decoding run off the UI thread; the result
                    // is handed back through SCAN_OK_THREE.
                    new Thread() {
                        @Override
                        public void run() {
                            fileList.clear();
                            // list_cy is created in onCreate, which runs before getImages can lead
                            // here.
                            list_cy.clear();
                            getAllFiles(new File(isSdcard()));
                            // A non-null cu.cypath puts a marker row first, which the click
                            // listener below recognises by its "cui" value.
                            if (cu.cypath != null) {
                                map = new HashMap<String, String>();
                                map.put("path_cc", "cui");

                                list_cy.add(map);

                            }
                            for (int i = 0; i < fileList.size(); i++) {
                                String path = fileList.get(i).toString();
                                if (getBookType(new File(path)) == true) {
                                    // Takes the text after the last slash, e.g. "/sdcard/a/b.png"
                                    // gives "b.png".
                                    String pathname = path.substring(path.lastIndexOf("/") + 1,
                                            path.length());

                                    map = new HashMap<String, String>();

                                    try {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // RGB_565 uses two bytes per pixel, which halves the
                                        // memory of a full decode compared with ARGB_8888.
                                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                                        options.inPurgeable = true;
                                        options.inInputShareable = true;

                                        InputStream is = new FileInputStream(new File(path));
                                        Bitmap bmp_p = BitmapFactory.decodeStream(is, null,
                                                options);
                                        is.close();
                                        map.put("path_cc", path);
                                        map.put("pathname", pathname);
                                        if (bmp_p == null) {// 解码失败时 bmp_p 为 null
                                            list_cy.add(map);
                                        } else {
                                            int width = bmp_p.getWidth();
                                            int height = bmp_p.getHeight();

                                            // Both sides must be strictly larger: 1024x768 is
                                            // kept, while 800x600 and 1920x500 are dropped.
                                            if (width > 800 && height > 600) {
                                                list_cy.add(map);
                                            }
                                        }
                                        if (bmp_p != null) {
                                            // The bitmap is only used to read its size, so it is
                                            // freed right away.
                                            bmp_p.recycle();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            mHandler.sendEmptyMessage(SCAN_OK_THREE);

                        }
                    }.start();

                    // Set at once, before the scan thread has finished; positions follow list_cy,
                    // which My_Two_Adapter is built from.
                    mGroupGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    // The marker row opens UsbActivity while cu.cypath is still
                                    // non-null; otherwise a toast is shown and the activity stays.
                                    if (list_cy.get(position).get("path_cc").equals("cui")) {
                                        if (cu.cypath != null) {
                                            Intent intent = new Intent(
                                                    LocationImageActivity.this,
                                                    UsbActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(LocationImageActivity.this, "U盘未插入！",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {

                                        // A normal row passes its full file path to
                                        // YuLan_ShowActivity under "path_show1".
                                        String path = list_cy.get(position).get("path_cc");
                                        Intent intent = new Intent(LocationImageActivity.this,
                                                YuLan_ShowActivity.class);
                                        intent.putExtra("path_show1", path);
                                        startActivity(intent);

                                    }

                                }

                            });
                    break;
                }

                case SCAN_OK_THREE:
                    // Closes the dialog opened by getImages and binds the filled list_cy to the
                    // grid.
                    mProgressDialog.dismiss();
                    myAdapter = new My_Two_Adapter(LocationImageActivity.this,
                            list_cy, mGroupGridView);

                    mGroupGridView.setAdapter(myAdapter);
                    break;

            }
        }
        ;
    };

    @SuppressLint("NewApi")
    private String isSdcard() {
        String sdcrad;
        // Uses the external storage root when it is mounted, or else the data directory, as the
        // root for getAllFiles.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdcrad = Environment.getExternalStorageDirectory().toString();
        } else {
            sdcrad = Environment.getDataDirectory().toString();
        }
        return sdcrad;
    }

    /**
     * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
     */
    private List<ImageBean> subGroupOfImage(
            HashMap<String, List<String>> mGruopMap) {
        // An empty map gives null instead of an empty list, which SCAN_OK treats as the signal to
        // fall back to the file scan.
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<ImageBean> list = new ArrayList<ImageBean>();

        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet()
                .iterator();
        // Output order follows HashMap iteration, so folder order in the grid is not fixed.
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            ImageBean mImageBean = new ImageBean();
            String key = entry.getKey();
            List<String> value = entry.getValue();

            mImageBean.setFolderName(key);
            // The count is the number of paths grouped under the folder name.
            mImageBean.setImageCounts(value.size());
            if (value.size() > 0) {
                // With the ascending DATE_MODIFIED sort, the first path is the folder's oldest
                // image.
                mImageBean.setTopImagePath(value.get(0));// 获取该组的第一张图片

                list.add(mImageBean);
            }
        }

        return list;

    }

    /**
     * Returns the static instance set in onCreate, not necessarily this object.
     */
    public LocationImageActivity getInstance() {
        return instance;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dalsaria.tvlauncher.R.layout.location_activity_main);
        // MyHandler's delayed runnables call start() through this static field.
        instance = this;
        mGroupGridView = (GridView) findViewById(com.dalsaria.tvlauncher.R.id.main_grid);
        list_cy = new ArrayList<HashMap<String, String>>();
        cyhandler = new MyHandler();
        // Registered in onStart and unregistered in onStop, so it only listens while the activity
        // is started.
        usbstates = new UsbStatesReceiver(this);

        getImages();

    }

    protected void onStart() {
        super.onStart();

        usbstates.registerReceiver();


    }

    protected void onStop() {
        super.onStop();
        usbstates.unregisterReceiver();

    }

    /**
     * Messages are told apart by arg1. Each branch acts only while its cu flag is true and clears
     * it, so a repeated message of the same kind does nothing until the flag is set again.
     */
    public class MyHandler extends Handler {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            System.out.println(message.obj);
            if (message.arg1 == UsbStatesReceiver.USB_STATE_ON) {// USB插入
                if (cu.cypath_charu) {
                    cu.cypath_charu = false;

                    Handler handler1 = new Handler();
                    // After 3000 ms start() relaunches the activity, so the scan repeats and can
                    // add the marker row.
                    handler1.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            instance.start();

                        }
                    }, 3000);
                    Toast.makeText(LocationImageActivity.this, "U盘已插入,正在读取,请稍候...",
                            Toast.LENGTH_LONG).show();

                }

            } else if (message.arg1 == UsbStatesReceiver.USB_STATE_OFF) {// USB拔出
                if (cu.cypath_bachu) {

                    cu.cypath_bachu = false;


                    // Clearing cu.cypath stops the rescan from adding the marker row and makes a
                    // marker tap show the toast instead.
                    cu.cypath = null;
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            instance.start();
                        }
                    }, 3000);

                    Toast.makeText(LocationImageActivity.this, "U盘已拔出", Toast.LENGTH_LONG)
                            .show();
                }

            }

        }
    }

    /**
     * Finishes this instance and starts a new one with the same intent, so onCreate and getImages
     * run again from an empty state.
     */
    public void start() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);

    }

}
