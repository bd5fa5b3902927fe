/*
 * Supplies picker cells: cell 0 shows the button_bizhi_hei background and each later cell a
 * downsampled thumbnail of util.Resources[position - 1]. The cell count is the length of myImages
 * plus one, so util.Resources must hold at least myImages.length entries. Each getView inflates a
 * new item and decodes a new bitmap, keeping only the latest in bmp for distoryBitmap.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.util.roundedimageview.RoundedImageView;
import com.dalsaria.tvlauncher.util.util;

//继承BaseAdapter类
public class BiZhi_ImageAdapter extends BaseAdapter {

    private int temp = -1;
    //图片Id的数组
    private int[] myImages;
    //定义上下文
    private Context myContext;
    //设定布局管理器
    private LayoutInflater mInflater;
    Bitmap bmp;
    Activity activity;
    String mImage_but;
    int densityDpi;


    //定义构造器
    public BiZhi_ImageAdapter(Context context, int[] myImages, String mImage_but, int densityDpi) {
        super();
        myContext = context;
        this.myImages = myImages;
        this.mImage_but = mImage_but;
        mInflater = LayoutInflater.from(context);
        this.densityDpi = densityDpi;
    }

    /**
     * Decodes at an eighth of each side in RGB_565, 2 bytes per pixel: a 1920x1080 resource
     * becomes 240x135, 64,800 bytes, against 8,294,400 at full ARGB_8888 size.
     */
    public static Bitmap GetThumbnailImage(Context context, int id) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 8;

        bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);

        return bitmap;
    }

    /**
     * Recycles only the bitmap from the most recent getView call; earlier thumbnails are still
     * held by their image views.
     */
    public void distoryBitmap() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * One extra cell at position 0, ahead of the image cells.
     */
    public int getCount() {
        return myImages.length + 1;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        Build bd = new Build();
        String model = bd.MODEL;
        convertView = mInflater.inflate(R.layout.activity_bizhi_item_main,
                null);
        holder.img = (RoundedImageView) convertView.findViewById(R.id.img);
        holder.r_img = (RelativeLayout) convertView.findViewById(R.id.r_img);
        if (position != 0) {
            bmp = GetThumbnailImage(myContext, util.Resources[position - 1]);
            holder.img.setImageBitmap(bmp);
        } else {
            holder.r_img.setBackgroundResource(R.drawable.button_bizhi_hei);
        }

        return convertView;
    }

    public final class ViewHolder {
        public RoundedImageView img;
        public RadioButton radioButton;
        public TextView text;
        public RelativeLayout r_img;
    }

}
