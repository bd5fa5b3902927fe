/*
 * Shows one image button that turns automatic clearing on or off. The state is the "isAutoClear"
 * boolean in the "data" preferences, off by default; each change is committed there, starts or
 * stops the monitorApp service, swaps the button image and shows a toast. A click toggles either
 * way, D-pad right only turns it on and D-pad left only turns it off, and Back returns to
 * SheZhiActivity.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Service.monitorApp;

public class ZiDongQingLiActivity extends Activity {

    private String TAG = "ZiDongQingLiActivity";
    private ImageButton zidongqingli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_dong_qing_li);

        zidongqingli = (ImageButton) findViewById(R.id.zidongqingli);
        // Focus swaps only the background, leaving the on or off image in place.
        zidongqingli.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zidongqingli.setBackgroundResource(R.drawable.img_focus);

                } else {
                    zidongqingli.setBackgroundResource(R.drawable.button_shezhi);
                }

            }

        });
        final SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);// 创建XML

        // The image reflects the saved flag on open; it does not check whether the service is
        // running.
        if (!sp.getBoolean("isAutoClear", false)) {
            zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan);
        } else {
            zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai);
        }
        zidongqingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSharedPreferences returns the same cached object for "data", so sp sees each
                // value committed through the editors below.
                if (!sp.getBoolean("isAutoClear", false)) {
                    SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                    editor.putBoolean("isAutoClear", true);
                    editor.commit();

                    startService(new Intent(ZiDongQingLiActivity.this, monitorApp.class));
                    zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai);
                    Toast.makeText(ZiDongQingLiActivity.this, "自动清理已打开", Toast.LENGTH_SHORT).show();

                } else {
                    zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan);
                    SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                    editor.putBoolean("isAutoClear", false);
                    editor.commit();

                    stopService(new Intent(ZiDongQingLiActivity.this, monitorApp.class));
                    Toast.makeText(ZiDongQingLiActivity.this, "自动清理已关闭", Toast.LENGTH_SHORT).show();

                }
            }
        });
        zidongqingli.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act; key-up returns false at once and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (sp.getBoolean("isAutoClear", false)) {
                    // Repeat count 0 limits the change to the first press, so holding the key does
                    // not repeat the write, service stop and toast.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getRepeatCount() == 0) {

                        zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan);
                        SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                        editor.putBoolean("isAutoClear", false);
                        editor.commit();

                        stopService(new Intent(ZiDongQingLiActivity.this, monitorApp.class));
                        Toast.makeText(ZiDongQingLiActivity.this, "自动清理已关闭", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getRepeatCount() == 0) {
                        if (!sp.getBoolean("isAutoClear", false)) {
                            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                            editor.putBoolean("isAutoClear", true);
                            editor.commit();

                            startService(new Intent(ZiDongQingLiActivity.this, monitorApp.class));

                            zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai);
                            Toast.makeText(ZiDongQingLiActivity.this, "自动清理已打开", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
                // Returning false leaves the event unconsumed, so focus movement and the
                // center-key click still happen.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens SheZhiActivity with this screen's TAG as an extra, skips the transition
        // animation and finishes; false is returned for every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ZiDongQingLiActivity.this, SheZhiActivity.class);
            intent.putExtra("TAG", TAG);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        return false;
    }

}
