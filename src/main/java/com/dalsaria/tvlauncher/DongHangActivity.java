/*
 * Lets the user choose how the app grid animates into view. The installed apps, system apps and
 * folders are loaded through AppsDialog and shown in a grid, with a list of animation modes beside
 * it. Clicking a mode plays that animation on the grid and saves its index as "donghua" in the
 * "data" preferences, which marks the same row on the next start. Back returns to SheZhiActivity
 * with no transition.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsaria.tvlauncher.Adapter.AppsAdapter;
import com.dalsaria.tvlauncher.Adapter.DongHuaAdapter;
import com.dalsaria.tvlauncher.bean.myPackage;
import com.dalsaria.tvlauncher.ui.AppsDialog;
import com.dalsaria.tvlauncher.ui.myAnim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DongHangActivity extends Activity {
	private String TAG="DongHangActivity";
	private List<PackageInfo> mApps;
	private List<PackageInfo> sApps;
	public static List<myPackage> myApps;
	public static ArrayList<HashMap<String, Object>> wenjianjiaList;
	private ImageView im;
	private GridView mGrid;
	private static AppsAdapter appsAdapter;
	DongHuaAdapter dongHuaAdapter;
	private ListView listView;

	private int screenWidth,screenHeigh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are loaded before the layout is set; the adapter below takes AppsDialog.myApps
		// rather than mApps.
		mApps = AppsDialog.loadApps(getApplicationContext());
		sApps = AppsDialog.loadAppsSys(getApplicationContext());
		// wenjianjiaList is static, so it keeps the last loaded folder list across instances.
		wenjianjiaList = AppsDialog.loadWenJianJiaAll(getApplicationContext(),false);
		setContentView(R.layout.activity_dong_hang);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		// 获取屏幕密度（方法1）
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		// A second read of the same display, kept only for its DPI, which the adapter takes.
		int densityDpi = dm1.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		// 动画
		im = (ImageView) findViewById(R.id.im);
		mGrid = (GridView) findViewById(R.id.apps_list);
		mGrid.setSelected(false);
		// The grid is not focusable, so D-pad focus stays on the mode list.
		mGrid.setFocusable(false);
	
		// Array index matches list position 0 to 3; position 4 uses a scale animation instead of
		// an entry here.
		LayoutAnimationController lac[] = {
			myAnim.none(mGrid),	// 无动画
			myAnim.TleUp(this),	// 紧凑
			myAnim.pop_nrl(),	// 逆风轮
			myAnim.pop_rdm()	// 随机
		};

		 appsAdapter = new AppsAdapter(this, AppsDialog.myApps, sApps,wenjianjiaList,screenWidth,screenHeigh,densityDpi);
		mGrid.setAdapter(appsAdapter);

		// ------------------ ListView-----------------
	
		listView = (ListView) findViewById(R.id.listView);
		dongHuaAdapter = new DongHuaAdapter(this);
		listView.setAdapter(dongHuaAdapter);

		//-------------------------读取存储的模式--------
		SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
		// With nothing saved, mode 1 is marked.
		int tag = data.getInt("donghua", 1);
		dongHuaAdapter = (DongHuaAdapter) listView.getAdapter();
		dongHuaAdapter.setNotifyDataChange(tag);


		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dongHuaAdapter = (DongHuaAdapter) parent.getAdapter();
				dongHuaAdapter.setNotifyDataChange(position);

				// 加动画
				if (position==4) {
					// Grows the whole grid from 0 to full size around its centre in 500ms; the
					// overshoot tension of 2 pushes it past full size before it settles.
					ScaleAnimation scaleAnimation=new ScaleAnimation(0, 1, 0, 1,ScaleAnimation.RELATIVE_TO_SELF ,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					scaleAnimation.setDuration(500);
					OvershootInterpolator overshootInterpolator=new OvershootInterpolator(2.0f);
					scaleAnimation.setInterpolator(overshootInterpolator);
					mGrid.startAnimation(scaleAnimation);
				}
				else {
					mGrid.setLayoutAnimation(lac[position]);
					mGrid.startLayoutAnimation();
				}

				//-------------------------存储模式--------
				SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
				//存数据
				Editor edit = data.edit();
				// commit writes at once, so the index is there for the read at the next start.
				edit.putInt("donghua", position);
				edit.commit();
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every Back press, repeats included, opens SheZhiActivity; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(DongHangActivity.this, SheZhiActivity.class);
			i.putExtra("TAG", TAG) ;
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}
		return false;

	}



}
