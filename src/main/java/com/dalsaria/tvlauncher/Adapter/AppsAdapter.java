/*
 * Feeds a launcher grid in which the first cu.WenJianJiaNum cells are folders and every later cell
 * is an app taken from mApps at position minus that count. Each getView call inflates a new item
 * and picks a compact or hdpi layout from densityDpi and the device model. It sizes the icon from
 * the screen width and sets the folder count from the "wenjianjia" preferences, writing five
 * default folder names there when no size is stored. setWenJianJia fills folder cells: cell 0
 * previews packages from sApps; other cells preview fApps icons tagged with that folder's number,
 * or show one add image when none match.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.bean.myPackage;
import com.dalsaria.tvlauncher.ui.cu;
import com.dalsaria.tvlauncher.ui.uiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"ViewHolder", "InflateParams"})
public class AppsAdapter extends BaseAdapter {
    private int selectPic = -1;
    private LayoutInflater mInflater;
    // Apps shown after the folder cells; cell p with p >= cu.WenJianJiaNum shows mApps[p -
    // cu.WenJianJiaNum].
    private List<myPackage> mApps;
    private Context context;
    // Each map needs a "wenjianjia" value whose text parses as a folder position and an "icon"
    // value that is a Drawable.
    private ArrayList<HashMap<String, Object>> fApps;
    private List<PackageInfo> sApps;
    private int width;
    private int height;
    private int densityDpi;

    public AppsAdapter(Context context, List<myPackage> mApps,
                       List<PackageInfo> sApps,
                       ArrayList<HashMap<String, Object>> fApps, int width,
                       int height, int densityDpi) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mApps = mApps;
        this.fApps = fApps;
        this.width = width;
        this.height = height;
        this.sApps = sApps;
        this.densityDpi = densityDpi;
    }

    // Folder cells come before app cells, so 20 apps with cu.WenJianJiaNum 5 give 25 cells; the
    // count comes from the static field that getView refreshes from preferences.
    public final int getCount() {

        return mApps.size() + cu.WenJianJiaNum;

    }

    public final Object getItem(int position) {
        return mApps.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    // Inflates a new item on every call instead of reusing convertView, so views added into the
    // folder area never pile up across calls.
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        Build bd = new Build();
        String model = bd.MODEL;
        // Screens at 240 dpi or below, on models whose name lacks MiBOX, get the compact layout;
        // all other devices get the hdpi one.
        if (densityDpi <= 240 && !model.contains("MiBOX")) {
            convertView = mInflater.inflate(
                    R.layout.item_main, null);
        } else {
            convertView = mInflater.inflate(
                    R.layout.item_main_hdpi, null);
        }
        // Only the compact layout gets a fixed cell size: a fifth of the width by a quarter of the
        // height plus 20dp, so 1280x720 gives 256 px by 180 px plus 20dp.
        if (densityDpi <= 240 && !model.contains("MiBOX")) {
            convertView
                    .setLayoutParams(new AbsListView.LayoutParams(
                            (width / 5),
                            (height / 4) + uiUtil.dip2px(context, 20.0f)));
        }
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        holder.text = (TextView) convertView.findViewById(R.id.text);
        holder.r_img = (RelativeLayout) convertView.findViewById(R.id.r_img);
        holder.folder = (LinearLayout) convertView.findViewById(R.id.folder);
        // Icon side is half of 90% of a fifth of the width, minus 30 px: width 1920 gives 345.6
        // truncated to 345, halved to 172, minus 30, so 142 px square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // 根据运行屏幕的尺寸锁定适合自身的ICON
        params.width = ((int) (width * 0.9 / 5)) / 2 - 30;
        params.height = ((int) (width * 0.9 / 5)) / 2 - 30;
        holder.img.setLayoutParams(params);

        // The folder area gets the same params object, so it matches the icon size and any later
        // change to params affects both views.
        holder.folder.setLayoutParams(params);

        SharedPreferences csp = context.getSharedPreferences("wenjianjia",
                context.MODE_PRIVATE);
        // 检查是否存在文件夹
        int size = csp.getInt("size", 0);
        // A size of 0, or no stored size, means nothing is saved yet; commit writes synchronously
        // so the defaults exist before the count is used below.
        if (size == 0) {
            // 设置默认文件夹
            SharedPreferences sp = context.getSharedPreferences("wenjianjia",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("size", 5);
            // Starting at 1 stores name1 to name(n-1) from titles 0 to n-2; setWenJianJia reads
            // name(position+1), so folder 1 shows the second title.
            for (int i = 1; i < cu.WenJianJiaListTitles.length; i++) {
                editor.putString("name" + i, cu.WenJianJiaListTitles[i - 1]);
            }
            editor.commit();
            // Writing the static count here makes later getCount calls follow the stored folder
            // number.
            cu.WenJianJiaNum = 5;
        } else {
            cu.WenJianJiaNum = csp.getInt("size", 1);
        }
        // With 5 folders, position 3 is a folder cell and position 7 shows mApps[2].
        if (position < cu.WenJianJiaNum) {
            setWenJianJia(holder, cu.WenJianJiaListTitles, position);
        } else {
            holder.img.setImageDrawable(mApps.get(position
                    - cu.WenJianJiaNum).getIcon());
            holder.text.setText((mApps.get(position - cu.WenJianJiaNum))
                    .getLabel().toString());
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView text;
        public LinearLayout folder;
        public RelativeLayout r_img;
    }

    // Swaps the lists only when an app list is already held and does not redraw; the grid shows
    // them after a notify such as setNotifyDataChange.
    public void setList(List<myPackage> mApps,
                        ArrayList<HashMap<String, Object>> fApps) {
        if (this.mApps != null) {
            this.mApps = mApps;
            this.fApps = fApps;
        }
    }

    // Rebuilt on each setWenJianJia call for a folder other than 0 and holds only that folder's
    // icons.
    ArrayList<HashMap<String, Object>> wenjianjiaList;

    public void setNotifyDataChange(int selectPic) {
        this.selectPic = selectPic;
        super.notifyDataSetChanged();
    }

    public void setWenJianJia(ViewHolder holder, String[] titles, int position) {
        holder.img.setImageResource(R.drawable.folder1);
        SharedPreferences sp = context.getSharedPreferences("wenjianjia",
                context.MODE_PRIVATE);
        if (position == 0) {
            holder.text.setText("系统应用");
        } else {
            // A missing name key yields an empty label.
            String name = sp.getString("name" + (position + 1), "");
            holder.text.setText(name);
        }

        if (position == 0) {
            // index runs across both rows, so row 0 shows sApps[0] and [1] and row 1 shows [2] and
            // [3]; with fewer packages the inner loop stops early, yet each row is still added,
            // possibly empty.
            int index = 0;
            for (int i = 0; i < 2; i++) {
                // 创建线性布局
                LinearLayout linearLayout = new LinearLayout(context);

                // 设置LayoutParams，将ImageView放入LinearLayout中
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        uiUtil.dip2px(context, 30),
                        uiUtil.dip2px(context, 30), Gravity.CENTER);
                for (int j = 0; j < 2; j++, index++) {
                    if (index >= sApps.size()) {
                        break;
                    }
                    PackageInfo pi = sApps.get(index);
                    // 创建ImageView，放入这个布局中
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageDrawable(pi.applicationInfo
                            .loadIcon(context.getPackageManager()));
                    // 创建LinearLayout放入imageView的实际布局参数
                    imageView.setLayoutParams(layoutParams);
                    linearLayout.addView(imageView);
                }
                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so each row spans
                // holder.folder's width and wraps its height.
                holder.folder.addView(linearLayout, new TableLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (fApps.size() >= 1) {
                wenjianjiaList = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < fApps.size(); i++) {
                    // new一个新HashMap
                    HashMap<String, Object> map = null;
                    // Compares by text, so "3" and Integer 3 both match folder 3; a value that is
                    // not an integer string makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(fApps.get(i).get("wenjianjia")
                            .toString()) == position) {
                        map = new HashMap<String, Object>();
                        map.put("icon", fApps.get(i).get("icon"));
                        wenjianjiaList.add(map);
                    }
                }
                if (wenjianjiaList.size() >= 1) {
                    int i = 0;
                    // Starting at -1 and incrementing before use gives slots 0 to 3 over the 2x2
                    // grid, so only the first four matching icons appear.
                    int index = -1;
                    for (i = 0; i < 2; i++) {
                        // 创建线性布局
                        LinearLayout linearLayout = new LinearLayout(context);

                        // 设置LayoutParams，将ImageView放入LinearLayout中
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                uiUtil.dip2px(context, 30),
                                uiUtil.dip2px(context, 30), Gravity.CENTER);
                        layoutParams.setMargins(0, 5, 0, 0);
                        int j = 0;
                        for (j = 0; j < 2; j++) {
                            index++;

                            // 创建ImageView，放入这个布局中
                            ImageView imageView = new ImageView(context);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Slots past the matched icons get menu_fen, e.g. two matches fill row
                            // 0 and leave both row 1 slots as that image.
                            if (wenjianjiaList.size() <= index) {
                                imageView.setImageResource(R.drawable.menu_fen);
                            } else {
                                imageView.setImageDrawable((Drawable) (wenjianjiaList
                                        .get(index).get("icon")));
                            }
                            // 创建LinearLayout放入imageView的实际布局参数
                            imageView.setLayoutParams(layoutParams);
                            linearLayout.addView(imageView);
                        }
                        holder.folder.addView(linearLayout, new TableLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    // No app carries this folder's number, so one main_jia image replaces the
                    // grid.
                    LinearLayout.LayoutParams layoutParams;
                    Build bd = new Build();
                    String model = bd.MODEL;
                    // Compact screens use a fifth of 90% of a fifth of the width, in dp: width
                    // 1280 gives 230, then 46, so 46dp; other screens use half that base minus
                    // 150, e.g. width 1920 gives 172 - 150 = 22dp.
                    if (densityDpi <= 240 && !model.contains("MiBOX")) {
                        layoutParams = new LinearLayout.LayoutParams(
                                uiUtil.dip2px(context,
                                        (((int) (width * 0.9 / 5)) / 5)),
                                uiUtil.dip2px(context,
                                        (((int) (width * 0.9 / 5)) / 5)),
                                Gravity.CENTER);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(
                                uiUtil.dip2px(context,
                                        ((((int) (width * 0.9 / 5)) / 2) - 150)),
                                uiUtil.dip2px(context,
                                        ((((int) (width * 0.9 / 5)) / 2) - 150)),
                                Gravity.CENTER);
                    }
                    LinearLayout linearLayout = new LinearLayout(context);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(R.drawable.main_jia);
                    // 创建LinearLayout放入imageView的实际布局参数
                    imageView.setLayoutParams(layoutParams);
                    linearLayout.addView(imageView);
                    holder.folder.addView(linearLayout, new TableLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                // Same single add image, here because fApps is empty.
                Build bd = new Build();
                String model = bd.MODEL;
                LinearLayout.LayoutParams layoutParams;
                if (densityDpi <= 240 && !model.contains("MiBOX")) {
                    layoutParams = new LinearLayout.LayoutParams(
                            uiUtil.dip2px(context,
                                    (((int) (width * 0.9 / 5)) / 5)),
                            uiUtil.dip2px(context,
                                    (((int) (width * 0.9 / 5)) / 5)),
                            Gravity.CENTER);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(
                            uiUtil.dip2px(
                                    context,
                                    ((((int) (width * 0.9 / 5)) / 2) - 150)),
                            uiUtil.dip2px(
                                    context,
                                    ((((int) (width * 0.9 / 5)) / 2) - 150)),
                            Gravity.CENTER);
                }
                LinearLayout linearLayout = new LinearLayout(context);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.main_jia);
                // 创建LinearLayout放入imageView的实际布局参数
                imageView.setLayoutParams(layoutParams);
                linearLayout.addView(imageView);
                holder.folder.addView(linearLayout, new TableLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        }

    }

}
