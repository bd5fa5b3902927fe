/*
 * Shows a single image button that flips the boolean "Time12" stored in the private preferences
 * file "data", where a missing value counts as true. The button's icon is chosen from the stored
 * value on creation and swapped at every change: a click flips the value, D-pad left turns it off
 * only when it is on, and D-pad right turns it on only when it is off. The listeners read through
 * one preferences handle and write through freshly fetched handles on the same file, so reads and
 * writes always agree. Back opens SheZhiActivity, tagged with this screen's TAG, and finishes this
 * one.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class ShiJianSheZhiActivity extends Activity {
    /**
     * Sole interactive control; its image always mirrors the current "Time12" value, and its
     * background mirrors focus.
     */
    private ImageButton zidongqingli;
    /**
     * Sent as the "TAG" extra when returning to the settings screen.
     */
    private String TAG = "ShiJianSheZhi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_jian_she_zhi);
        zidongqingli = (ImageButton) findViewById(R.id.zidongqingli);

        // Swaps the background between the focused highlight and the normal button drawable as
        // D-pad focus enters or leaves.
        zidongqingli.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zidongqingli.setBackgroundResource(R.drawable.img_focus);
                } else {
                    zidongqingli
                            .setBackgroundResource(R.drawable.button_shezhi);
                }
            }
        });
        // Captured as final so the anonymous listeners below can read it; with no stored value the
        // switch starts in the "kai" (on) icon state.
        final SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        if (!sp.getBoolean("Time12", true)) {
            zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan_notext);
        } else {
            zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai_notext);
        }
        zidongqingli.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Toggle rule: false becomes true and shows the "kai" icon, true becomes false and
                // shows the "guan" icon; commit() writes synchronously before the icon changes.
                if (!sp.getBoolean("Time12", true)) {
                    SharedPreferences sp = ShiJianSheZhiActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("Time12", true);
                    editor.commit();
                    zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai_notext);
                } else {
                    zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan_notext);
                    SharedPreferences sp = ShiJianSheZhiActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("Time12", false);
                    editor.commit();
                }
            }

        });

        zidongqingli.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the key press rather than the release, so one tap changes the value
                // once.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    if (sp.getBoolean("Time12", true)) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Ignores auto-repeat while the key is held, so holding left does
                                // not keep rewriting the value.
                                if (event.getRepeatCount() == 0) {
                                    zidongqingli.setImageResource(R.drawable.icon_zidongqingli_guan_notext);
                                    SharedPreferences sp = ShiJianSheZhiActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("Time12", false);
                                    editor.commit();
                                }
                                break;
                        }
                    } else {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (event.getRepeatCount() == 0) {
                                    if (!sp.getBoolean("Time12", false)) {
                                        SharedPreferences sp = ShiJianSheZhiActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("Time12", true);
                                        editor.commit();
                                        zidongqingli.setImageResource(R.drawable.icon_zidongqingli_kai_notext);
                                    }
                                }
                                break;
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so normal focus navigation still
                // happens after the value changes.
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled; every other key falls through untouched.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(ShiJianSheZhiActivity.this, SheZhiActivity.class);
                intent.putExtra("TAG", TAG);
                ShiJianSheZhiActivity.this.startActivity(intent);
                // Zero animation ids make the switch to the settings screen instant.
                overridePendingTransition(0, 0);
                ShiJianSheZhiActivity.this.finish();
                break;
            default:
                break;
        }
        return false;
    }


}
