/*
 * Lets the user create a folder for the app pkg, either by typing a name or by switching to the
 * preset-name list. The go button increments cu.WenJianJiaNum and stores the typed name, or a
 * default, as "name"+N, with N as "size" and N-1 under pkg in the "wenjianjia" preferences. It
 * then calls the AppsDialog loaders and closes. The KuaiSuXuanZe button instead opens
 * XinJianWenJianJiaDialog and closes this one, and both buttons share one focus listener that
 * swaps backgrounds.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsaria.tvlauncher.R;

/**
 * 新建文件夹弹出对话框
 */
public class XinJianWenJianJiaXuanZeDialog extends Dialog implements OnKeyListener, OnClickListener, OnFocusChangeListener {
    private String[] mItems;
    private RelativeLayout r_all;
    private EditText ZiDingYi;
    private Button go, KuaiSuXuanZe;
    private LinearLayout xuanze_ll;
    private Context context;
    private String pkg;

    public XinJianWenJianJiaXuanZeDialog(Context context, int theme, String pkg) {
        super(context, theme);
        this.context = context;
        this.pkg = pkg;
    }

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xinjianwenjianjia);
        ZiDingYi = (EditText) findViewById(R.id.ZiDingYi);
        go = (Button) findViewById(R.id.go);
        KuaiSuXuanZe = (Button) findViewById(R.id.KuaiSuXuanZe);
        r_all = (RelativeLayout) findViewById(R.id.r_all);
        xuanze_ll = (LinearLayout) findViewById(R.id.xuanze_ll);
        go.setOnClickListener(this);
        KuaiSuXuanZe.setOnFocusChangeListener(this);
        go.setOnFocusChangeListener(this);
        KuaiSuXuanZe.setOnClickListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.go:
                if (hasFocus) {
                    go.setBackgroundResource(R.drawable.b2);
                } else {
                    go.setBackgroundResource(R.drawable.b1);
                }
                break;
            case R.id.KuaiSuXuanZe:
                if (hasFocus) {
                    KuaiSuXuanZe.setBackgroundColor(Color.TRANSPARENT);
                    xuanze_ll.setBackgroundResource(R.drawable.a1);
                } else {
                    KuaiSuXuanZe.setBackgroundColor(Color.TRANSPARENT);
                    xuanze_ll.setBackgroundResource(R.drawable.a2);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.KuaiSuXuanZe:
                // The preset list receives pkg, so it completes the same folder creation after
                // this dialog is dismissed.
                new XinJianWenJianJiaDialog(context, R.style.MainDialog, pkg).show();
                dismiss();
                break;
            case R.id.go:
                // The counter is raised first, so with 2 before the click the new folder becomes
                // "name3", size becomes 3, and pkg maps to 2.
                cu.WenJianJiaNum++;
                SharedPreferences use = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE); // 私有数据
                SharedPreferences.Editor etit = use.edit();
                // An empty text box falls back to the same name as the first preset in
                // XinJianWenJianJiaDialog; whitespace-only text is not empty and is saved as
                // typed.
                if (!ZiDingYi.getText().toString().equals("")) {
                    etit.putString("name" + cu.WenJianJiaNum, ZiDingYi.getText().toString());
                } else {
                    etit.putString("name" + cu.WenJianJiaNum, "影视");
                }
                etit.putInt("size", cu.WenJianJiaNum);
                etit.putInt(pkg, cu.WenJianJiaNum - 1);
                // The synchronous commit stores the entries before the AppsDialog loaders are
                // called.
                etit.commit();

                AppsDialog.loadApps(context);
                AppsDialog.loadAppsSys(context);
                AppsDialog.loadWenJianJiaAll(context, true);
                dismiss();
                break;
            default:
                break;
        }
    }
}
