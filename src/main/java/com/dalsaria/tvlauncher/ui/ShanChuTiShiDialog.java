/*
 * Asks the user to confirm deleting folder number wenjianjiahao and, on confirmation, rewrites the
 * "wenjianjia" preferences. Packages in that folder get the value 0, the folder count is reduced
 * by one, and later folders are renumbered down by one, with their names moved and their packages'
 * folder numbers decremented. It then reloads the app and folder lists through AppsDialog. Cancel
 * only closes the dialog.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShanChuTiShiDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout layout2;
    private Button go, canncel;

    private int width, height, densityDpi, wenjianjiahao;

    ArrayList<HashMap<String, Object>> sysLaunchers = new ArrayList<HashMap<String, Object>>();

    public ShanChuTiShiDialog(Context context, int theme, int wenjianjiahao) {
        super(context, theme);
        this.context = context;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        this.wenjianjiahao = wenjianjiahao;
    }


    @Override
    public void onClick(View v) {
        if (v == go) {
            /**写入*/
            SharedPreferences sharedPreferences1 = context.getSharedPreferences("wenjianjia",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences1.edit();

            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            // Loads the folder's entries; each holds its package under "pkg" and its folder number
            // under "wenjianjia".
            list = AppsDialog.loadWenJianJia(context, wenjianjiahao, false);

            for (int i = 0; i < list.size(); i++) {
                // The int is boxed to an Integer, so an entry matches only if its stored number is
                // an Integer of equal value.
                if (list.get(i).get("wenjianjia").equals(wenjianjiahao)) {
                    editor.putInt(list.get(i).get("pkg").toString(), 0);
                    editor.commit();
                }
            }

            SharedPreferences sharedPreferences0 = context
                    .getSharedPreferences("wenjianjia",
                            Context.MODE_PRIVATE);
            // size defaults to 1, so with no stored count the result is 0. It is not committed
            // until the end, so the loop below still reads the old size.
            editor.putInt("size", sharedPreferences0.getInt("size", 1) - 1);

            Log.e("mGrid.getSelectedItemPosition() + 1", (wenjianjiahao + 1) + "");
            /**删除文件夹下文件并 重新命名*/
            for (int i = wenjianjiahao + 1; i < sharedPreferences0.getInt("size", 1); i++) {
                // Shifts later folder names down one key; e.g. old size 4 and folder 1 run i = 2
                // and 3, so name2 takes old name3, name3 takes old name4, and name4 is removed.
                editor.remove("name" + (i + 1));
                editor.putString("name" + (i), sharedPreferences0.getString("name" + (i + 1), ""));
                ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
                list1 = AppsDialog.loadWenJianJia(context, i, false);
                for (int j = 0; j < list1.size(); j++) {
                    // Each package listed for folder i has its stored folder number reduced by
                    // one, read from the committed values with a default of 1.
                    editor.putInt(list1.get(j).get("pkg").toString(), sharedPreferences0.getInt(list1.get(j).get("pkg").toString(), 1) - 1);
                }
            }
            editor.commit();
            this.dismiss();
            // Reloads the app and folder lists after the commit, so they reflect the renumbered
            // folders.
            AppsDialog.loadApps(context);
            AppsDialog.loadAppsSys(context);
            AppsDialog.loadWenJianJiaAll(context, true);

        } else if (v == canncel) {
            this.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shanchutishi);
        go = (Button) findViewById(R.id.go);
        canncel = (Button) findViewById(R.id.canncel);
        go.setOnClickListener(this);
        canncel.setOnClickListener(this);
    }

}
