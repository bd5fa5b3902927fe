/*
 * Shows one image button that toggles the boolean "home_buzaitixing" in the "data" preferences,
 * which defaults to true. The button's image is set from the stored value on start, and changes
 * with it on click, on D-pad left (on to off) and on D-pad right (off to on). Back returns to
 * SheZhiActivity and passes a TAG so that screen can focus the matching entry.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ImageButton;

public class MoRenXhuoMianActivity extends Activity {
	
	ImageButton kaiguan;
	private String TAG="MoRenXhuoMian";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mo_ren_xhuo_mian);
		kaiguan=(ImageButton) findViewById(R.id.kaiguan);
		kaiguan.requestFocus();
		final SharedPreferences sp=getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing key counts as true, so the button shows the "kai" image until the value is
		// first set to false.
		if (!sp.getBoolean("home_buzaitixing", true)) {
			kaiguan.setImageResource(R.drawable.icon_zidongqingli_guan);
		}else{
			kaiguan.setImageResource(R.drawable.icon_zidongqingli_kai);
		}
		kaiguan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is read again on each click, so the image and the stored value flip
				// together; commit writes synchronously before returning.
				if (!getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("home_buzaitixing", true)) {
					kaiguan.setImageResource(R.drawable.icon_zidongqingli_kai);
					Editor e=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
					e.putBoolean("home_buzaitixing", true);
					e.commit();
				}else{
					kaiguan.setImageResource(R.drawable.icon_zidongqingli_guan);
					Editor e=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
					e.putBoolean("home_buzaitixing", false);
					e.commit();
				}
			}
		});
		kaiguan.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events act; up events go on unhandled.
				if (event.getAction()==KeyEvent.ACTION_UP) {
					return false;
				}
				if (sp.getBoolean("home_buzaitixing", true)) {//开
					// A repeat count of 0 means holding the key toggles once, not once per
					// auto-repeat.
					if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT&&event.getRepeatCount()==0){
						kaiguan.setImageResource(R.drawable.icon_zidongqingli_guan);
						Editor e=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
						e.putBoolean("home_buzaitixing", false);
						e.commit();
					}
				}else{//关
					if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getRepeatCount()==0&&!sp.getBoolean("home_buzaitixing", true)){
						kaiguan.setImageResource(R.drawable.icon_zidongqingli_kai);
						Editor e=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
						e.putBoolean("home_buzaitixing", true);
						e.commit();
					}
				}
				// Returning false lets the system still move focus with the D-pad after the
				// toggle.
				return false;
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// SheZhiActivity matches the TAG "MoRenXhuoMian" and focuses its zidongqingli button.
		if (keyCode == event.KEYCODE_BACK) {
			Intent i =new Intent(this,SheZhiActivity.class);
			i.putExtra("TAG", TAG);
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}
			
		return false;
		}
}
