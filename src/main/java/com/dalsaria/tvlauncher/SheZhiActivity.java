/*
 * Shows a settings menu of image buttons that each open another screen on click, mostly finishing
 * this one so it leaves the back stack. Focus changes swap each button's background between a
 * highlight and the normal drawable. On start, a "TAG" extra from the screen the user came back
 * from picks which button gets focus, and the "ZhiJieJinLaiDe" tag also sets a flag read when Back
 * is pressed. Back always opens MainActivity with this class's TAG.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalsaria.tvlauncher.ui.AppsDialog;
import com.dalsaria.tvlauncher.wifi.WifiListActivity;

import java.util.List;

public class SheZhiActivity extends Activity implements OnClickListener,
		OnFocusChangeListener {
	private ImageButton bizhi, zidongqingli, wifi, tianqi, zhuti, xitongshezhi,
			donghua, shijian, whitelist;
	private LinearLayout first;
	private String TAG = "SheZhiActivity";

	/**
	 * Must run after setContentView, since every view here is looked up in that layout; it wires
	 * each button to this class's click and focus handlers.
	 */
	private void init() {

		bizhi = (ImageButton) findViewById(R.id.bizhi);
		zidongqingli = (ImageButton) findViewById(R.id.zidongqingli);
		wifi = (ImageButton) findViewById(R.id.wifi);
		tianqi = (ImageButton) findViewById(R.id.tianqi);
		zhuti = (ImageButton) findViewById(R.id.zhuti);
		xitongshezhi = (ImageButton) findViewById(R.id.xitongshezhi);
		shijian = (ImageButton) findViewById(R.id.shijian);
		whitelist = (ImageButton) findViewById(R.id.whitelist);
		donghua = (ImageButton) findViewById(R.id.donghua);
		bizhi.setOnClickListener(this);
		zidongqingli.setOnClickListener(this);
		wifi.setOnClickListener(this);
		tianqi.setOnClickListener(this);
		zhuti.setOnClickListener(this);
		xitongshezhi.setOnClickListener(this);
		shijian.setOnClickListener(this);
		whitelist.setOnClickListener(this);
		donghua.setOnClickListener(this);
		bizhi.setOnFocusChangeListener(this);
		zidongqingli.setOnFocusChangeListener(this);
		wifi.setOnFocusChangeListener(this);
		tianqi.setOnFocusChangeListener(this);
		zhuti.setOnFocusChangeListener(this);
		xitongshezhi.setOnFocusChangeListener(this);
		shijian.setOnFocusChangeListener(this);
		donghua.setOnFocusChangeListener(this);
		whitelist.setOnFocusChangeListener(this);
		first = (LinearLayout) findViewById(R.id.first);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bizhi:
			// Each button except whitelist and zhuti finishes this activity after starting the
			// next one; the next screen brings the user back here through an intent.
			startActivity(new Intent(this, BiZhiActivity.class));
			finish();
			break;
		case R.id.zidongqingli:
			startActivity(new Intent(this, MoRenXhuoMianActivity.class));
			finish();
			break;
		case R.id.wifi:
			startActivity(new Intent(this, WifiListActivity.class));
			finish();
			break;
		case R.id.tianqi:
			startActivity(new Intent(this, TianQiXuanZeActivity.class));
			finish();
			break;
		case R.id.zhuti:
			// This button has no action.
			break;
		case R.id.xitongshezhi:
			try {
				// The "/" action is replaced by VIEW below; the explicit component picks the
				// platform Settings activity.
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.Settings");
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				// 系统设置不可用时，启动包名中含有 "setting" 的应用
				PackageManager pm = this.getPackageManager();
				List<PackageInfo> packageInfo = AppsDialog
						.loadAppsSys(SheZhiActivity.this);
				// Goes through the list in order, starts the first package whose name contains
				// "setting" and has a launch intent, then stops; each earlier match with no launch
				// intent shows a toast.
				for (int i = 0; i < packageInfo.size(); i++) {
					PackageInfo info = packageInfo.get(i);
					if (info.packageName.contains("setting")) {
						Intent launchIntent = new Intent();
						launchIntent = pm.getLaunchIntentForPackage(info.packageName);
						if (launchIntent == null) {
							System.out.println("APP not found!");
							Toast.makeText(this, "信息获取失败,请联系服务商",
									Toast.LENGTH_SHORT).show();
						} else {
							startActivity(launchIntent);
							break;
						}
					}
				}
			}
			break;
		case R.id.donghua:
			startActivity(new Intent(this, DongHangActivity.class));
			finish();
			break;
		case R.id.shijian:
			startActivity(new Intent(this, ShiJianSheZhiActivity.class));
			finish();
			break;
		case R.id.whitelist:
			startActivity(new Intent(this, WhiteListActivity.class));
			// Unlike the other entries, this one does not finish, so this menu stays underneath.
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi);
		init();
		Intent i = getIntent();
		// The TAG names the screen the user returned from, e.g. "MoRenXhuoMian" focuses
		// zidongqingli; an unknown TAG leaves focus to the layout default.
		if (i.getStringExtra("TAG") != null) {
			if (i.getStringExtra("TAG").equals("BiZhiActivity")) {
				bizhi.requestFocus();
			} else if (i.getStringExtra("TAG").equals("DongHangActivity")) {
				donghua.requestFocus();
			} else if (i.getStringExtra("TAG").equals("WifiListActivity")) {
				wifi.requestFocus();
			} else if (i.getStringExtra("TAG").equals("TianQiXuanZeActivity")) {
				tianqi.requestFocus();
			} else if (i.getStringExtra("TAG").equals("ZiDongQingLiActivity")) {
				zidongqingli.requestFocus();
			} else if (i.getStringExtra("TAG").equals("ZhiJieJinLaiDe")) {
				// Remembers that the user arrived from this tag, for use when Back is pressed.
				ZhiJieJinLaiDe = true;
				bizhi.requestFocus();
			} else if (i.getStringExtra("TAG").equals("ShiJianSheZhi")) {
				shijian.requestFocus();
			} else if (i.getStringExtra("TAG").equals("MoRenXhuoMian")) {
				zidongqingli.requestFocus();
			}
		} else {
			bizhi.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Called for every button registered in init, so all of them share the same focused and
		// unfocused backgrounds.
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.img_focus);
		} else {
			v.setBackgroundResource(R.drawable.button_shezhi);
		}
	}

	/**
	 * Set only in onCreate for the "ZhiJieJinLaiDe" tag; read in onKeyDown.
	 */
	private boolean ZhiJieJinLaiDe = false;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches open MainActivity with this class's TAG and no transition animation;
		// returning false leaves every key, Back included, unconsumed.
		if (keyCode == event.KEYCODE_BACK) {
			if (ZhiJieJinLaiDe) {
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("TAG", TAG);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("TAG", TAG);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();
			}
		}
		return false;
	}
}
