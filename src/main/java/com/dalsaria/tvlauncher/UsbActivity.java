/*
 * Recursively lists files under cu.cypath, keeps those whose extension marks them as images, and
 * shows their paths and names in a grid. Clicking a grid item opens YuLan_ShowActivity with that
 * image's full path. If nothing is found, a dialog appears, and Back, from either the dialog or
 * the screen, returns to LocationImageActivity and finishes this one.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalsaria.tvlauncher.Adapter.Usb_Adapter;
import com.dalsaria.tvlauncher.ui.cu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UsbActivity extends Activity {
    Usb_Adapter myAdapter;
    private GridView usb_grid;
    //读取文件将路径放到集合中
    private ArrayList<File> fileListcy = new ArrayList<>();
    //存放图片的路径集合
    private ArrayList<HashMap<String, String>> list_cycyy;
    private HashMap<String, String> mapcy;

    /**
     * 设置压缩
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // The first decode reads only the dimensions, so no pixels are allocated, which lets the
        // sample size be chosen before the real decode.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        float w = newOpts.outWidth;
        float h = newOpts.outHeight;
        float hh = 720f;// 这里设置高度为720f
        float ww = 1280f;// 这里设置宽度为1280f
        int be = 1;
        // Downsamples by an integer factor only on the longer side. For example, 3840x2160 gives
        // 3840/1280 = 3, and 1080x1920 gives 1920/720 = 2. A square image matches neither branch
        // and stays at 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    //获得指定路径 下的 文件  到 集合中
    private ArrayList<File> getAllFiles(File root) {

        // listFiles returns null for an unreadable path or a non-directory, which is skipped.
        // Subdirectories recurse into the same shared list, so their return value can be ignored.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    getAllFiles(f);
                } else {
                    fileListcy.add(f);

                }

            }
        return fileListcy;

    }

    /**
     * 按扩展名判断文件是否为图片
     */
    private Boolean getBookType(File fileNZPD) {
        String fileName_cclx = "";
        // Takes the text after the last dot, lowercased, so "IMG.JPG" gives "jpg". A name with no
        // dot is compared whole.
        fileName_cclx = fileNZPD.getName().substring(fileNZPD.getName().lastIndexOf(".") + 1, fileNZPD.getName().length()).toLowerCase();
        if (fileName_cclx.equals("jpg") || fileName_cclx.equals("jpeg") || fileName_cclx.equals("bmp") || fileName_cclx.equals("png") || fileName_cclx.equals("gif")) {
            return true;
        }

        return false;
    }


    /**
     * 俩函数结合   获取文件路径
     */
    private void getinfo(ArrayList<File> list_cl_cc) {
        for (int i = 0; i < list_cl_cc.size(); i++) {

            String path = list_cl_cc.get(i).toString();
            Boolean isImage = getBookType(new File(path));
            //图片过滤 将符合条件的图片放到集合中
            if (isImage == true) {
                // The display name is everything after the last "/". For example, "/mnt/usb/a.png"
                // gives "a.png".
                String pathnamecyy = path.substring(path.lastIndexOf("/") + 1, path.length());
                mapcy = new HashMap<String, String>();
                mapcy.put("path_cccyy", path);
                mapcy.put("pathnamecyy", pathnamecyy);
                list_cycyy.add(mapcy);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb);
        usb_grid = (GridView) findViewById(R.id.usb_grid);

        // Must exist before getinfo, which adds to it.
        list_cycyy = new ArrayList<HashMap<String, String>>();
        getinfo(getAllFiles(new File(cu.cypath)));
        // The adapter is still attached below when the list is empty; the dialog only tells the
        // user nothing was found.
        if (list_cycyy.size() == 0) {
            Dialog dialog = new Dialog(this, R.style.NotitleDialog);
            dialog.setContentView(R.layout.usb_dialog);
            dialog.setOnKeyListener(onKeyListener);
            dialog.show();
        }

        myAdapter = new Usb_Adapter(UsbActivity.this, list_cycyy, usb_grid);
        usb_grid.setAdapter(myAdapter);

        usb_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item的路径
                String path_cyy1 = list_cycyy.get(position).get("path_cccyy");


                Intent intent_cyy = new Intent(UsbActivity.this, YuLan_ShowActivity.class);
                intent_cyy.putExtra("path_show1", path_cyy1);
                startActivity(intent_cyy);
            }
        });
    }

    /**
     * 按返回键按钮 跳转
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press acts, so a held key does not start LocationImageActivity
        // repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //重新定位推荐页面
            startActivity(new Intent(this, LocationImageActivity.class));
            this.finish();
        }
        return false;
    }

    /**
     * 无图片时对话框的按键监听
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back while the dialog is up closes it and leaves the screen directly, mirroring
            // onKeyDown.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //按返回键 dismiss 对话框
                dialog.dismiss();
                Intent intent = new Intent(UsbActivity.this, LocationImageActivity.class);
                startActivity(intent);
                UsbActivity.this.finish();
            }

            return false;
        }
    };

}
