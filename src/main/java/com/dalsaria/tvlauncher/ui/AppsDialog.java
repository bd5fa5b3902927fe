/*
 * Shows the launcher's full-screen app grid as a Dialog. onCreate loads unfiled user apps,
 * launchable system apps and every filed app into static fields, then init binds them to an
 * AppsAdapter and wires selection, click and scroll handling. Grid positions below
 * cu.WenJianJiaNum are folder entries, with position 0 being the system folder; later positions
 * map to myApps at position minus cu.WenJianJiaNum. Folder membership is stored in the
 * "wenjianjia" preferences as package name to folder number, and launch counts, which decide the
 * order of myApps, are stored in the "data" preferences. The MENU key opens an app or folder
 * overlay whose buttons act through onClick, and a side bar offers process clearing and two
 * activities.
 */
package com.dalsaria.tvlauncher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Adapter.AppsAdapter;
import com.dalsaria.tvlauncher.BroadcastReceiver.HomeWatcher;
import com.dalsaria.tvlauncher.MainActivity;
import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.SheZhiActivity;
import com.dalsaria.tvlauncher.YuanchengAnZhuang_my_activity;
import com.dalsaria.tvlauncher.bean.myPackage;
import com.dalsaria.tvlauncher.util.NeiCunUtil;
import com.dalsaria.tvlauncher.util.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The dialog is itself the click listener and the grid's key listener, so one onClick and one
 * onKey serve the side buttons, every overlay button and the grid; the HomeWatcher callbacks are
 * empty.
 */
@SuppressLint("ResourceAsColor")
public class AppsDialog extends Dialog implements View.OnClickListener, View.OnKeyListener ,HomeWatcher.OnHomePressedListener{
	/**
	 * Used for its application context when the lists are loaded in onCreate. The context field is
	 * the one used for views, preferences and launching.
	 */
	private Activity activity;

	private int screenWidth;
	private  int screenHeigh;
	private int densityDpi;
	private GridView mGrid;
	/**
	 * Grid focus highlight. It is moved with fillAfter translate animations rather than layout
	 * changes, and it is static, so every instance of this dialog shares it.
	 */
	public static ImageView fthis;
	/**
	 * fthis1, fthis2 and fthis3 highlight qingli, xitongshezhi_yuancheng and shezhi. The focus
	 * listeners in onCreate show only one of them at a time.
	 */
	private ImageView fthis1;
	private ImageView fthis2;
	private ImageView fthis3;
	/**
	 * First-run hint mask. It is visible only while "ShouCiKaiJi" is still true in the data
	 * preferences, and onKey hides it on the first key-down.
	 */
	private ImageView tishizhezhao;
	RelativeLayout r_all;
	private RelativeLayout r_main;
	/**
	 * Root of the menu overlay. It is non-null exactly while an overlay is open; both add methods
	 * check it, and removeNemuView resets it to null.
	 */
	private LinearLayout layout2;
	private LinearLayout clearFinshLayout;
	private Button guilei;
	private Button dakai;
	private Button xiezai;
	private Button shiyongcishu;
	private Button zhiding;
	private TextView openNum;
	private RelativeLayout r_appList;
	private RelativeLayout r_bianlan;
	private RelativeLayout r_qingli;
	private RelativeLayout r_shezhi;
	private RelativeLayout r_xitongshezhi;

	private ImageView imBlur;
	/**
	 * Static so the static load methods can push fresh lists into the grid. Each of them skips the
	 * refresh while it is still null, before init has run.
	 */
	private static AppsAdapter appsAdapter;
	private ImageButton qingli;
	private ImageButton shezhi;
	private TextView qinglijieguo;
	private ImageButton xitongshezhi_yuancheng;
	private ImageView bianlanxian;
	public ImageView jiantou;
	/**
	 * Offset of the last translate target for fthis. Because a fillAfter animation leaves the
	 * layout position unchanged, each new animation must start from these stored values, not from
	 * zero.
	 */
	private float FthisX = 0;
	private float FthisY = 0;
	int screenHeighTemp = 0;
	/**
	 * User apps not filed in any folder, sorted by launch count with the highest first.
	 * loadAppsSys rebuilds it, and it is indexed by grid position minus cu.WenJianJiaNum.
	 */
	public static List<myPackage> myApps;
	public static Animation translateAnimation;
	private boolean isClick = false;
	/**
	 * Direction of the last single D-pad press, or 0 after a held repeat. onItemSelected only
	 * scrolls the grid when this is UP or DOWN.
	 */
	private int keyEven = 0;
	int smoothHigth = 0;
	/**
	 * Set once the entry animation and the side-bar slide have finished. Until then, UP on the top
	 * row does not close the dialog.
	 */
	private boolean isListOn = false; 
	/**
	 * Cleared after the first UP-triggered downBack, so a second press during the fade does not
	 * start another close.
	 */
	private boolean isDialogClick = true;
	private HomeWatcher mHomeWatcher;
	Dialog tianJiaFolderDialog = null;
	/**
	 * Every installed app filed in any folder, as maps with the keys pkg, icon, title and
	 * wenjianjia; the adapter receives it with myApps.
	 */
	public static ArrayList<HashMap<String, Object>> wenjianjiaList;
	private Button WenJianJiaTianJiaApp;
	private Button WenJianJiaShanChu;
	private Button WenJianJiaChongMingMing;
	List<myPackage> mAppsTemp = new ArrayList<myPackage>();
	private Context context;
	Dialog folderDialog;
	long availMemory;//可分配内存
	long totalMemory;//总内存
	/**
	 * Sets cu.isCanClear again two minutes after a clear. A cancelled java.util.Timer cannot be
	 * rescheduled, so the handler replaces it with a new one each time.
	 */
	Timer timer = new Timer();
	private List<PackageInfo> mApps;
	/**
	 * Launchable system apps from loadAppsSys. The system folder at grid position 0 previews and
	 * lists these.
	 */
	private List<PackageInfo> sApps;
	/**
	 * Created only by startTimer; stopTimer assumes it is non-null.
	 */
	private Timer backTimer;
	/**
	 * Used-memory readings taken on the clearing thread, before and after killAll. Each reading is
	 * (total - available) / 10, using the NeiCunUtil figures.
	 */
	private long before;
	private long after;
	/**
	 * Created with the no-argument constructor, so messages run on the thread that builds the
	 * dialog. The clearing thread posts message 1 here so that it never touches views itself.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case 1://更新手机内存
				// Shows the measured gain when the flag allows it and the gain is over 10. For
				// example, before 130 and after 120 give (10) * 6 = 60, which is shown as 60 MB,
				// and the flag is then cleared.
				if(cu.isCanClear==true && (before-after)*6 >10){
				finshClear("已清理内存"+((before-after)*6)+"MB");
				cu.isCanClear=false;
				}else{
					// Otherwise shows a figure from 10 to 20: nextInt(20) gives 0..19, and % 11
					// folds that into 0..10.
					int mb =10+(new Random().nextInt(20)%11);
					finshClear("已清理内存"+mb+"MB");
					// Restarting the timer means the flag is set again only two minutes after the
					// latest clear that took this branch.
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							cu.isCanClear=true;
						}
					}, 2*60*1000);
				}
				// Stops the endless spin that onClick started on qingli.
				qingli.clearAnimation();
				break;
			case 2://后退
				// Message 2 closes the dialog with the fade-out in downBack.
				downBack();
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Only stores the screen size, the density and both contexts. No views exist until onCreate
	 * calls setContentView and init.
	 */
	public AppsDialog(Context context,Activity activity, int theme,int Width ,int Heigh ,int densityDpi) {
		super(context, theme);
		this.context =context;
		this.screenWidth = Width;
		this.screenHeigh =Heigh;
		this.densityDpi = densityDpi;
		this.activity=activity;
	}


	/**
	 * Builds the per-app overlay for the selected grid item: its icon, label and launch count
	 * above a bar of five action buttons. Only one overlay can exist at a time. removeNemuView
	 * undoes the dimming, the focus changes and the view added here. The method assumes the
	 * selection is an app entry, because it indexes myApps by the selected position minus
	 * cu.WenJianJiaNum.
	 */
	private void addMenuView() {
		if (layout2 == null) {


			// Fades the grid and side bar to 5% and drops the highlight to 10%, so the overlay
			// stands out. fillAfter keeps the faded state until removeNemuView clears the
			// animations.
			this.mGrid.clearAnimation();
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.05f);
			fadeOut.setDuration(200);
			fadeOut.setFillAfter(true);
			this.mGrid.setAnimation(fadeOut);
			this.r_bianlan.setAnimation(fadeOut);
			fthis.setAlpha(0.1f);


			// Making the side buttons and the grid unfocusable keeps D-pad focus inside the
			// overlay's buttons.
			qingli.setFocusable(false);
			shezhi.setFocusable(false);
			xitongshezhi_yuancheng.setFocusable(false);
			mGrid.setFocusable(false);

			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 17);
			layout2 = new LinearLayout(context);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setGravity(Gravity.CENTER);
			// addContentView lays the overlay over the dialog's existing content instead of
			// replacing it. This is why removeNemuView must detach it from its parent.
			addContentView(layout2, lp5);

			ImageView tishi = new ImageView(context);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
					uiUtil.dip2px(context, 128),uiUtil.dip2px(context, 128));
			tishi.setLayoutParams(iconLp);
			// The same index, selected position minus cu.WenJianJiaNum, feeds the icon, the label
			// and the count lookup below.
			tishi.setImageDrawable(myApps
					.get(mGrid.getSelectedItemPosition() -cu.WenJianJiaNum).getIcon());
			layout2.addView(tishi);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(400);
			fadeIn.setFillAfter(true);
			tishi.setAnimation(fadeIn);

			TextView tishi2 = new TextView(context);
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			titleLp.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			tishi2.setLayoutParams(titleLp);
			tishi2.setText(myApps
					.get(mGrid.getSelectedItemPosition() -cu.WenJianJiaNum).getLabel());
			TextPaint tp = tishi2.getPaint();
			tp.setFakeBoldText(true);
			tishi2.setTextColor(Color.parseColor("#ffffff"));
			tishi2.setTextSize(28);
			tishi2.setShadowLayer(5, 2, 2,Color.parseColor("#000000"));
			layout2.addView(tishi2);
			tishi2.setAnimation(fadeIn);
			
			
			// Launch counts are stored in the "data" preferences, keyed by package name; a missing
			// key shows 0.
			SharedPreferences mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

			openNum = new TextView(context);
			LinearLayout.LayoutParams openNumLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			openNumLp.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			openNum.setLayoutParams(titleLp);
			openNum.setText("启动次数:"+mSharedPreferences.getInt(myApps
					.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg(), 0));
			openNum.setTextColor(Color.parseColor("#ffffff"));
			openNum.setTextSize(16);
			openNum.setShadowLayer(5, 2, 2,Color.parseColor("#000000"));
			layout2.addView(openNum);
			tishi2.setAnimation(fadeIn);
			

			LinearLayout layout3 = new LinearLayout(context);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			barLp.setMargins(0, uiUtil.dip2px(context, 20), 0, 0);
			layout3.setLayoutParams(barLp);
			layout3.setGravity(Gravity.CENTER);
			layout3.setBackgroundColor(Color.parseColor("#000000"));
			layout3.setAlpha(0.7f);
			layout2.addView(layout3);

			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
					uiUtil.dip2px(context, 150), uiUtil.dip2px(context, 80));
			// The vertical margins here are raw pixels, unlike the dip-converted button size
			// above.
			buttonLp.setMargins(0, 10, 0, 10);

			guilei = new Button(context);
			guilei.setLayoutParams(buttonLp);
			guilei.setText("归类");
			guilei.setTextColor(Color.parseColor("#ffffff"));
			guilei.setTextSize(20);
			// Every button starts INVISIBLE and is revealed only after the bar has finished
			// unfolding, further below.
			guilei.setVisibility(View.INVISIBLE);
			guilei.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(guilei);
			// Each button swaps between the focus drawable and the normal drawable as focus moves;
			// this is the only focus cue inside the overlay.
			guilei.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						guilei.setBackgroundResource(R.drawable.img_focus);
					} else {
						guilei.setBackgroundResource(R.drawable.button_shezhi);
					}

				}

			});

			dakai = new Button(context);
			dakai.setLayoutParams(buttonLp);
			dakai.setText("打开");
			dakai.setVisibility(View.INVISIBLE);
			dakai.setTextColor(Color.parseColor("#ffffff"));
			dakai.setTextSize(20);
			// dakai starts with the focused drawable and requests focus, which makes opening the
			// app the default action.
			dakai.setBackgroundResource(R.drawable.img_focus);
			layout3.addView(dakai);
			dakai.requestFocus();
			dakai.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						dakai.setBackgroundResource(R.drawable.img_focus);
					} else {
						dakai.setBackgroundResource(R.drawable.button_shezhi);
					}

				}

			});

			xiezai = new Button(context);
			xiezai.setLayoutParams(buttonLp);
			xiezai.setText("卸载");
			xiezai.setTextColor(Color.parseColor("#ffffff"));
			xiezai.setTextSize(20);
			xiezai.setVisibility(View.INVISIBLE);
			xiezai.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(xiezai);
			xiezai.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						xiezai.setBackgroundResource(R.drawable.img_focus);
					} else {
						xiezai.setBackgroundResource(R.drawable.button_shezhi);
					}

				}

			});

			shiyongcishu = new Button(context);
			shiyongcishu.setLayoutParams(buttonLp);
			shiyongcishu.setText("重置次数");
			shiyongcishu.setTextColor(Color.parseColor("#ffffff"));
			shiyongcishu.setTextSize(20);
			shiyongcishu.setBackgroundResource(R.drawable.button_shezhi);
			shiyongcishu.setVisibility(View.INVISIBLE);
			layout3.addView(shiyongcishu);

			shiyongcishu.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						shiyongcishu.setBackgroundResource(R.drawable.img_focus);
					} else {
						shiyongcishu.setBackgroundResource(R.drawable.button_shezhi);
					}

				}

			});

			zhiding = new Button(context);
			zhiding.setLayoutParams(buttonLp);
			zhiding.setText("置顶");
			zhiding.setTextColor(Color.parseColor("#ffffff"));
			zhiding.setTextSize(20);
			zhiding.setVisibility(View.INVISIBLE);
			zhiding.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(zhiding);

			zhiding.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						zhiding.setBackgroundResource(R.drawable.img_focus);
					} else {
						zhiding.setBackgroundResource(R.drawable.button_shezhi);
					}

				}

			});

			// Unfolds the bar by scaling it vertically from 0 to full height over 200 ms. When
			// that ends, the buttons fade in over 500 ms. When the fade ends, their animations are
			// cleared and they are made VISIBLE, so they stay shown and can take focus.
			ScaleAnimation unfold = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			unfold.setDuration(200);
			unfold.setInterpolator(new DecelerateInterpolator());
			layout3.startAnimation(unfold);
			unfold.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// One animation object is shared by all five buttons, so its single listener
					// fires once for all of them.
					AlphaAnimation buttonsFadeIn = new AlphaAnimation(0, 1);
					buttonsFadeIn.setDuration(500);
					buttonsFadeIn.setFillAfter(true);
					dakai.startAnimation(buttonsFadeIn);
					xiezai.startAnimation(buttonsFadeIn);
					shiyongcishu.startAnimation(buttonsFadeIn);
					zhiding.startAnimation(buttonsFadeIn);
					guilei.startAnimation(buttonsFadeIn);
					buttonsFadeIn.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							dakai.clearAnimation();
							xiezai.clearAnimation();
							shiyongcishu.clearAnimation();
							zhiding.clearAnimation();
							guilei.clearAnimation();

							dakai.setVisibility(View.VISIBLE);
							xiezai.setVisibility(View.VISIBLE);
							shiyongcishu.setVisibility(View.VISIBLE);
							zhiding.setVisibility(View.VISIBLE);
							guilei.setVisibility(View.VISIBLE);

						}

					});

				}

			});

			// All five buttons route to onClick, which tells them apart by reference.
			dakai.setOnClickListener(this);
			xiezai.setOnClickListener(this);
			shiyongcishu.setOnClickListener(this);
			zhiding.setOnClickListener(this);
			guilei.setOnClickListener(this);

		}
	}
	/**
	 * Builds the folder overlay for the folder entry at grid position wenjianjiaHao; callers pass
	 * the selected position. It shows a 2x2 preview of the folder's first four icons, the folder's
	 * name and a button bar. The system folder at position 0 gets only the add button, because
	 * delete and rename are GONE there.
	 */
	private void addWenJianJiaView(int  wenjianjiaHao) {
		if (this.layout2 == null) {
			mGrid.clearAnimation();
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.05f);
			fadeOut.setDuration(200);
			fadeOut.setFillAfter(true);
			mGrid.setAnimation(fadeOut);
			r_bianlan.setAnimation(fadeOut);
			fthis.setAlpha(0.1f);


			qingli.setFocusable(false);
			shezhi.setFocusable(false);
			xitongshezhi_yuancheng.setFocusable(false);
			mGrid.setFocusable(false);

			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 17);
			layout2 = new LinearLayout(context);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setGravity(Gravity.CENTER);
			addContentView(layout2, lp5);




			PackageManager pm = context.getPackageManager();
			ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
			// Position 0 previews sApps. Any other position reads the installed apps whose stored
			// folder number equals that position.
			if(mGrid.getSelectedItemPosition()==0){
				for (int i = 0; i < sApps.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					PackageInfo info = sApps.get(i);
					map.put("pkg", info.applicationInfo.packageName);
					map.put("icon", info.applicationInfo.loadIcon(pm));
					mylist.add(map);
				}
			}else{
				mylist=loadWenJianJia(context,  mGrid.getSelectedItemPosition(), false );
			}
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(R.drawable.folder1);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					uiUtil.dip2px(context, 128), uiUtil.dip2px(context, 128));
			linearLayout.setLayoutParams(lp2);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// index runs from 0 to 3 across two rows of two. Slots beyond the list's size show the
			// placeholder; for example, a one-app folder shows its icon and then three
			// placeholders.
			int index = 0;
			// 文件夹图标：2x2 的应用图标预览
			for (int i = 0; i < 2; i++) {
				LinearLayout rowWrapper = new LinearLayout(context);

				LinearLayout row = new LinearLayout(context);

				LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
						uiUtil.dip2px(context, 60), uiUtil.dip2px(context, 60),
						17);
				iconLp.setMargins(0, 5, 0, 0);

				for (int j = 0; j < 2; j++) {

					ImageView img = new ImageView(context);

					img.setScaleType(ScaleType.FIT_CENTER);
					// The maps built above store the icon under the "icon" key as a Drawable, so
					// the cast matches how the maps were filled.
					if (mylist.size() <= index) {
						img.setImageResource(R.drawable.menu_fen);
					} else {
						img.setImageDrawable((Drawable) mylist.get(index).get("icon"));

					}
					img.setLayoutParams(iconLp);
					row.addView(img);
					index++;
				}

				TableLayout.LayoutParams rowlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				rowWrapper.addView(row, rowlp);
				linearLayout.addView(rowWrapper);

			}
			layout2.addView(linearLayout);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(400);
			fadeIn.setFillAfter(true);
			linearLayout.setAnimation(fadeIn);

			TextView tishi2 = new TextView(context);
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			titleLp.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			tishi2.setLayoutParams(titleLp);
			SharedPreferences wenjianjiaName = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);

			// Folder names are stored under "name" plus the position plus one, so position 2 reads
			// "name3". Position 0 uses a fixed title instead.
			if(mGrid.getSelectedItemPosition()==0){
				tishi2.setText("系统应用");
			}else{
				tishi2.setText(wenjianjiaName.getString("name"+(mGrid.getSelectedItemPosition()+1), ""));
			}
			TextPaint tp = tishi2.getPaint();
			tp.setFakeBoldText(true);
			tishi2.setTextColor(Color.parseColor("#ffffff"));
			tishi2.setTextSize(28);
			tishi2.setShadowLayer(5, 2, 2,Color.parseColor("#000000"));
			layout2.addView(tishi2);
			tishi2.setAnimation(fadeIn);


			LinearLayout layout3 = new LinearLayout(context);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			barLp.setMargins(0, uiUtil.dip2px(context, 20), 0, 0);
			layout3.setLayoutParams(barLp);
			layout3.setGravity(Gravity.CENTER);
			layout3.setBackgroundColor(Color.parseColor("#000000"));
			layout3.setAlpha(0.7f);
			layout2.addView(layout3);

			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
					uiUtil.dip2px(context, 150), uiUtil.dip2px(context, 80));
			buttonLp.setMargins(0, 10, 0, 10);

			WenJianJiaTianJiaApp = new Button(context);
			WenJianJiaTianJiaApp.setLayoutParams(buttonLp);
			WenJianJiaTianJiaApp.setText("添加应用");
			WenJianJiaTianJiaApp.setTextColor(Color.parseColor("#ffffff"));
			WenJianJiaTianJiaApp.setTextSize(20);
			WenJianJiaTianJiaApp.setVisibility(View.INVISIBLE);
			WenJianJiaTianJiaApp.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(WenJianJiaTianJiaApp);
			WenJianJiaTianJiaApp.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						WenJianJiaTianJiaApp.setBackgroundResource(R.drawable.img_focus);
					} else {
						WenJianJiaTianJiaApp.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});

			WenJianJiaShanChu = new Button(context);
			WenJianJiaShanChu.setLayoutParams(buttonLp);
			WenJianJiaShanChu.setText("删除");
			WenJianJiaShanChu.setTextColor(Color.parseColor("#ffffff"));
			WenJianJiaShanChu.setTextSize(20);
			// For the system folder the button is GONE rather than INVISIBLE, so it takes no space
			// and the bar centres the add button alone.
			if(wenjianjiaHao>0){
				WenJianJiaShanChu.setVisibility(View.INVISIBLE);
			}else{
				WenJianJiaShanChu.setVisibility(View.GONE);
			}
			WenJianJiaShanChu.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(WenJianJiaShanChu);
			WenJianJiaShanChu.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						WenJianJiaShanChu.setBackgroundResource(R.drawable.img_focus);
					} else {
						WenJianJiaShanChu.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});

			WenJianJiaChongMingMing = new Button(context);
			WenJianJiaChongMingMing.setLayoutParams(buttonLp);
			WenJianJiaChongMingMing.setText("重命名");
			WenJianJiaChongMingMing.setTextColor(Color.parseColor("#ffffff"));
			WenJianJiaChongMingMing.setTextSize(20);
			if(wenjianjiaHao>0){
				WenJianJiaChongMingMing.setVisibility(View.INVISIBLE);
			}else{
				WenJianJiaChongMingMing.setVisibility(View.GONE);
			}
			WenJianJiaChongMingMing.setBackgroundResource(R.drawable.button_shezhi);
			layout3.addView(WenJianJiaChongMingMing);
			WenJianJiaChongMingMing.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						WenJianJiaChongMingMing.setBackgroundResource(R.drawable.img_focus);
					} else {
						WenJianJiaChongMingMing.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});

			// All three buttons go to onClick, which compares them by reference.
			WenJianJiaTianJiaApp.setOnClickListener(this);
			WenJianJiaShanChu.setOnClickListener(this);
			WenJianJiaChongMingMing.setOnClickListener(this);

			ScaleAnimation unfold = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			unfold.setDuration(200);
			unfold.setInterpolator(new DecelerateInterpolator());
			layout3.startAnimation(unfold);
			unfold.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AlphaAnimation buttonsFadeIn = new AlphaAnimation(0, 1);
					buttonsFadeIn.setDuration(500);
					buttonsFadeIn.setFillAfter(true);
					WenJianJiaTianJiaApp.startAnimation(buttonsFadeIn);
					// Only the buttons that will end up shown are faded in; the final listener
					// makes the same choice by wenjianjiaHao.
					if(wenjianjiaHao>0){
						WenJianJiaShanChu.startAnimation(buttonsFadeIn);
						WenJianJiaChongMingMing.startAnimation(buttonsFadeIn);
					}


					buttonsFadeIn.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							WenJianJiaTianJiaApp.clearAnimation();
							WenJianJiaShanChu.clearAnimation();
							WenJianJiaChongMingMing.clearAnimation();

							WenJianJiaTianJiaApp.setVisibility(View.VISIBLE);
							if(wenjianjiaHao>0){
								WenJianJiaShanChu.setVisibility(View.VISIBLE);
								WenJianJiaChongMingMing.setVisibility(View.VISIBLE);
							}


						}

					});

				}

			});

		}

	}

	/**
	 * Closes the dialog with a 200 ms fade of r_all, after first making MainActivity.r_main
	 * visible again underneath. It is reached from handler message 2 and from UP on the top row in
	 * onKey.
	 */
	private void downBack() {
		MainActivity.r_main.clearAnimation();
		MainActivity.r_main.setVisibility(View.VISIBLE);
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(200);
		fadeOut.setFillAfter(true);
		r_all.startAnimation(fadeOut);

		fadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissal waits for the end of the fade so the fade is seen; fillAfter keeps
				// r_all transparent until then.
				dismiss();//销毁对话框
			}

		});
	}
	/**
	 * Shows the clearing result as a bubble beside the side bar. Its left edge is at fthis1's
	 * width, its top at qingli's on-screen Y, and its height matches r_qingli. The bubble pops in
	 * with a horizontal stretch and fade, stays for two seconds and pops out. Only then are qingli
	 * re-enabled and cu.isClearFinsh set, so no new clear can start while a bubble is showing.
	 */
	private void finshClear(String jieguo) {
		int loc[] = new int[2];  
		// getLocationOnScreen fills loc with x and then y; only y is used.
		qingli.getLocationOnScreen(loc); 

		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,r_qingli.getHeight(), 17);
		clearFinshLayout = new LinearLayout(context);
		clearFinshLayout.setOrientation(LinearLayout.VERTICAL);
		clearFinshLayout.setGravity(Gravity.CENTER);
		clearFinshLayout.setBackgroundResource(R.drawable.yuanjiao_qingli);
		clearFinshLayout.setAlpha(0.7f);
		clearFinshLayout.setX(fthis1.getWidth());
		clearFinshLayout.setY(loc[1]);
		addContentView(clearFinshLayout, lp5);

		TextView jieguoText = new TextView(context);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textLp.setMargins(uiUtil.dip2px(context, 30), uiUtil.dip2px(context, 10), uiUtil.dip2px(context, 30), uiUtil.dip2px(context, 10));
		jieguoText.setLayoutParams(textLp);
		jieguoText.setText(jieguo);
		TextPaint tp = jieguoText.getPaint();
		tp.setFakeBoldText(true);
		jieguoText.setTextColor(Color.parseColor("#ffffff"));
		jieguoText.setTextSize(22);
		jieguoText.setShadowLayer(8, 1, 1,Color.parseColor("#40ffffff"));
		clearFinshLayout.addView(jieguoText);



		// Both parts share the set's overshoot interpolator. The stretch takes 300 ms and the fade
		// takes 500 ms, so the bubble is full width before it is fully opaque.
		AnimationSet popIn = new AnimationSet(context,null);
		ScaleAnimation stretchIn = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
		stretchIn.setDuration(300);// 动画时间
		popIn.addAnimation(stretchIn);

		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(500);// 动画时间
		popIn.addAnimation(fadeIn);

		popIn.setInterpolator(new OvershootInterpolator(1.5f));
		clearFinshLayout.startAnimation(popIn);

		popIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// This Handler is created inside an animation callback on the UI thread, so the
				// pop-out also runs there, two seconds after the pop-in ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimationSet popOut = new AnimationSet(context,null);
						ScaleAnimation shrinkOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
						shrinkOut.setDuration(200);// 动画时间
						shrinkOut.setInterpolator(new OvershootInterpolator(2));
						popOut.addAnimation(shrinkOut);
						AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
						fadeOut.setDuration(100);
						popOut.addAnimation(fadeOut);
						clearFinshLayout.startAnimation(popOut);
						popOut.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// The layout itself stays in the content; emptying it and making
								// its background transparent leaves nothing visible.
								clearFinshLayout.removeAllViews();
								qingli.setClickable(true);
								clearFinshLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
								cu.isClearFinsh = true;

							}
						});
					}
				}, 2000);

			}
		});
	}
	/**
	 * Finds the views, sets the background image and binds the adapter to the static lists loaded
	 * in onCreate, then attaches the grid's selection, click and scroll listeners. It must run
	 * after setContentView, which provides the views, and after the list loads, which provide the
	 * adapter's data.
	 */
	private void init() {
		r_all=(RelativeLayout) findViewById(R.id.r_all);

		this.activity.getResources();
		imBlur = (ImageView) findViewById(R.id.imBlur);

		// The background is decoded from the ss.jpg file under cu.ALBUM_PATH. If the file is
		// missing, decodeFile yields null, and the check below sets the bundled blur drawable as
		// the background instead.
		Bitmap bmp = BitmapFactory.decodeFile(cu.ALBUM_PATH
				+ "ss.jpg");

		imBlur.setImageBitmap(bmp);
		mGrid = (GridView) findViewById(R.id.apps_list);

		fthis = (ImageView) findViewById(R.id.fthis);
		fthis1 = (ImageView) findViewById(R.id.fthis1);
		fthis2 = (ImageView) findViewById(R.id.fthis2);
		fthis3 = (ImageView) findViewById(R.id.fthis3);
		tishizhezhao = (ImageView) findViewById(R.id.tishizhezhao);

		r_appList=(RelativeLayout) findViewById(R.id.r_appList);

		r_bianlan=(RelativeLayout) findViewById(R.id.r_bianlan);

		r_bianlan=(RelativeLayout) findViewById(R.id.r_bianlan);
		r_qingli=(RelativeLayout) findViewById(R.id.r_qingli);		
		r_shezhi=(RelativeLayout) findViewById(R.id.r_shezhi);		
		r_xitongshezhi=(RelativeLayout) findViewById(R.id.r_yuanchenganzhuang);		
		qingli=(ImageButton) findViewById(R.id.qingli);
		shezhi=(ImageButton) findViewById(R.id.shezhi);
		xitongshezhi_yuancheng=(ImageButton) findViewById(R.id.xitongshezhi_yuancheng);
		qinglijieguo = (TextView) findViewById(R.id.qinglijieguo);
		File file=new File(cu.ALBUM_PATH
				+ "ss.jpg");
		if(!file.exists()){
			imBlur.setBackgroundResource(R.drawable.blur);
		}
		//显示应用详情
		appsAdapter = new AppsAdapter(context, myApps,sApps,wenjianjiaList, screenWidth, screenHeigh, densityDpi);
		mGrid.setAdapter(appsAdapter);

		// Four entry animations, chosen by index from the "donghua" preference, which defaults to
		// 1. The value 4 uses lac[0] with the grid hidden, and the end listener then scales the
		// grid in from its centre.
		LayoutAnimationController lac[] = new LayoutAnimationController[4];
		lac[0] = myAnim.none(mGrid);
		lac[1] = myAnim.TleUp(context);
		lac[2] = myAnim.pop_nrl();
		lac[3] = myAnim.pop_rdm();
		final SharedPreferences shareData = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		if (shareData.getInt("donghua", 1) == 4)// 默认是1
		{
			mGrid.setAlpha(0);
			mGrid.setLayoutAnimation(lac[0]);
		} else {
			mGrid.setLayoutAnimation(lac[shareData.getInt("donghua", 1)]);
		}
		mGrid.setLayoutAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The background fades in over 200 ms as the grid's entry animation starts.
				Animation BgAnim = new AlphaAnimation(0, 1);
				BgAnim.setDuration(200);
				imBlur.startAnimation(BgAnim);
				imBlur.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Reads the same preference with a different default. When the key is absent,
				// neither read yields 4, so the two branches agree.
				if (shareData.getInt("donghua", 0) == 4) {

					mGrid.setAlpha(1);

					Animation scaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleIn.setDuration(600);// 动画时间
					scaleIn.setInterpolator(new OvershootInterpolator(1.0f));
					mGrid.startAnimation(scaleIn);
				}

				// Sizes the highlight to one fifth of the grid's width, matching five columns, and
				// to the height of the first child.
				android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis.getLayoutParams();
				lp.width = mGrid.getWidth() / 5;
				lp.height = mGrid.getChildAt(0).getHeight();
				fthis.setLayoutParams(lp);

				fthis.setVisibility(View.VISIBLE);
				// Selecting position 0 fires onItemSelected, which moves the highlight onto the
				// first item.
				mGrid.setSelection(0);
				r_bianlan.clearAnimation();
				r_bianlan.setVisibility(View.VISIBLE);
				// Slides the side bar in from one bar-width off the left edge over 50 ms. Its end
				// listener sets isListOn, which enables UP-to-close in onKey.
				Animation slideIn = new TranslateAnimation(-r_bianlan.getWidth(),
						0f, 0, 0);
				slideIn.setDuration(50);
				slideIn.setInterpolator(new DecelerateInterpolator());
				slideIn.setFillAfter(true);
				r_bianlan.startAnimation(slideIn);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						r_bianlan.clearAnimation();
						r_bianlan.setVisibility(View.VISIBLE);
						isListOn = true;
					}
				});
			}
		});

		mGrid.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Resizes the highlight to the selected cell each time before deciding between
				// scrolling and moving it.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis
						.getLayoutParams();
				lp.width = view.getWidth();
				lp.height = view.getHeight();
				fthis.setLayoutParams(lp);

				// Counts the items in the last visible row, assuming five per row: (last + 1) % 5,
				// where 0 means a full row. For example, last visible 12 gives 13 % 5 = 3.
				int dangqianHang = (mGrid.getLastVisiblePosition() + 1) % 5 == 0 ? 5
						: (mGrid.getLastVisiblePosition() + 1) % 5;// 左右为5个
				try {
					// Scrolls down one row (cell height plus vertical spacing) when DOWN has moved
					// the selection past the first ten visible items, that is onto the third
					// visible row or lower, and the last item is not yet visible. For example,
					// with first visible 0, selected 10 gives 10 > 9, so the grid scrolls.
					if (mGrid.getSelectedItemPosition() > mGrid
							.getFirstVisiblePosition() + 9
							&& mGrid.getLastVisiblePosition() < mGrid.getCount() - 1 // 最后一个没有出现
							&& keyEven == KeyEvent.KEYCODE_DPAD_DOWN) {
						mGrid.smoothScrollBy(view.getHeight() // 平滑移动
								+ mGrid.getVerticalSpacing(), 100);// 中间的间距还要加上
					} else if (keyEven == KeyEvent.KEYCODE_DPAD_UP && mGrid.getFirstVisiblePosition() != 0  // 第一排没有出现
							&& mGrid.getSelectedItemPosition() <= mGrid.getLastVisiblePosition() - (dangqianHang + 5)) {
						// Scrolls up one row when UP lands above the last two visible rows and row
						// 0 is out of view. For example, with first visible 5 and last visible 19
						// (dangqianHang 5), the grid scrolls for a selection of 9 or less.
						mGrid.smoothScrollBy(
								-(view.getHeight() + mGrid.getVerticalSpacing()),
								300);
					} else {
						// When no scroll is needed, the highlight glides from its stored offset to
						// centre on the selected cell over 100 ms. The new offset is saved so the
						// next move starts from there.
						fthis.setAlpha(1);

						translateAnimation = new TranslateAnimation(FthisX,
								(view.getLeft() + view.getRight()) / 2- fthis.getWidth() / 2,
								FthisY,
								(view.getTop() + view.getBottom()) / 2- fthis.getHeight() / 2);
						translateAnimation.setFillAfter(true);
						translateAnimation.setDuration(100);
						fthis.startAnimation(translateAnimation);

						FthisX = (view.getLeft() + view.getRight()) / 2
								- fthis.getWidth() / 2;
						FthisY = (view.getTop() + view.getBottom()) / 2
								- fthis.getHeight() / 2;
					}
				} catch (NoSuchMethodError e) {
					// A platform without smoothScrollBy throws NoSuchMethodError. In that case
					// this branch only moves the highlight, with the same centring and offset
					// bookkeeping.
					fthis.setAlpha(1);
					translateAnimation = new TranslateAnimation(FthisX,
							(view.getLeft() + view.getRight()) / 2- fthis.getWidth() / 2,
							FthisY,
							(view.getTop() + view.getBottom()) / 2- fthis.getHeight() / 2);
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(100);
					fthis.startAnimation(translateAnimation);
					FthisX = (view.getLeft() + view.getRight()) / 2
							- fthis.getWidth() / 2;
					FthisY = (view.getTop() + view.getBottom()) / 2
							- fthis.getHeight() / 2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});


		mGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position< cu.WenJianJiaNum){//文件夹条目
					if(position == 0){//
						// The system folder lists every entry of sApps and then every installed
						// package stored under folder number 9999. Each map also carries its
						// stored folder number.
						ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
						PackageManager pm = context.getPackageManager();
						SharedPreferences mSharedPreferences = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
						for (int i = 0; i < sApps.size(); i++) {// 只要是系统应用就把他放进list里来（可能有禁止显示的）
							PackageInfo info = sApps.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("pkg", info.packageName);
							map.put("icon", info.applicationInfo.loadIcon(pm));
							map.put("title", info.applicationInfo.loadLabel(pm));
							map.put("wenjianjia", mSharedPreferences.getInt(info.packageName, 0));
							mylist.add(map);
						}
						List<PackageInfo> allapp = context.getPackageManager().getInstalledPackages(0);
						for (int i = 0; i < allapp.size(); i++) {// 再加入归到系统应用文件夹（9999）的应用
							PackageInfo info = allapp.get(i);
							if(mSharedPreferences.getInt(info.packageName, 0)==9999){
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("pkg", info.packageName);
								map.put("icon", info.applicationInfo.loadIcon(pm));
								map.put("title", info.applicationInfo.loadLabel(pm));
								map.put("wenjianjia", mSharedPreferences.getInt(info.packageName, 0));
								mylist.add(map);
							}
						}

						// Child dialogs are centred and sized to the screen minus 200 by 100
						// pixels. The grid and the highlight stay dimmed to 15% until the child
						// dialog is dismissed.
						folderDialog = new FolderDialog(context, R.style.MyDialog, mylist, screenWidth, screenHeigh);//显示普通文件夹，系统应用
						folderDialog.show();
						Window dialogWindow = folderDialog.getWindow();
						LayoutParams lps = dialogWindow.getAttributes();
						dialogWindow.setGravity(Gravity.CENTER);
						lps.width = screenWidth - 200;
						lps.height = screenHeigh - 100;
						dialogWindow.setAttributes(lps);
						mGrid.setAlpha(0.15f);
						fthis.setAlpha(0.15f);
						folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								mGrid.setAlpha(1);
								fthis.setAlpha(1);
							}
						});
					}else{
						ArrayList<HashMap<String, Object>> folderApps= new ArrayList<HashMap<String, Object>>();
						folderApps = loadWenJianJia(context, position, false);
						// An empty folder opens the add-apps dialog instead. It offers every user
						// app not yet in a folder (loadWenJianJiaWai with 0) and targets this
						// position as the folder number.
						if(folderApps.size()<1){
							ArrayList<HashMap<String, Object>> allListTemp = loadWenJianJiaWai(context, 0, false);
							if(position==0){
								tianJiaFolderDialog = new TianJiaFolderDialog(context, R.style.MyDialog, allListTemp, screenWidth, screenHeigh,9999);//显示以上未添加文件夹
								tianJiaFolderDialog.show();
							}else{
								tianJiaFolderDialog = new TianJiaFolderDialog(context, R.style.MyDialog,allListTemp, screenWidth, screenHeigh,position);//显示以上未添加文件夹
								tianJiaFolderDialog.show();
							}

							Window dialogWindow = tianJiaFolderDialog.getWindow();
							LayoutParams lpp = dialogWindow.getAttributes();
							dialogWindow.setGravity(Gravity.CENTER);
							lpp.width = screenWidth - 200;
							lpp.height = screenHeigh - 100;
							dialogWindow.setAttributes(lpp);
							mGrid.setAlpha(0.15f);
							fthis.setAlpha(0.15f);
							tianJiaFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									mGrid.setAlpha(1);
									fthis.setAlpha(1);
								}
							});
						}else{//普通文件夹
							folderDialog = new FolderDialog(context, R.style.MyDialog, folderApps, screenWidth, screenHeigh);//显示普通文件夹
							folderDialog.show();
							Window dialogWindow = folderDialog.getWindow();
							LayoutParams lps = dialogWindow.getAttributes();
							dialogWindow.setGravity(Gravity.CENTER);
							lps.width = screenWidth - 200;
							lps.height = screenHeigh - 100;
							dialogWindow.setAttributes(lps);
							mGrid.setAlpha(0.15f);
							fthis.setAlpha(0.15f);
							folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									mGrid.setAlpha(1);
									fthis.setAlpha(1);
								}
							});
						}
					}
				}else
				{
					// On models whose name contains "EDU", the dialog is dismissed and shown again
					// before the app is launched.
					new Build();
					if(Build.MODEL.contains("EDU")){
						dismiss();
						show();
					}
					PackageManager pm = context.getPackageManager();

					// Records the launch before starting the app: the count for pkg goes up by one
					// and "lastOpen" is set. commit writes synchronously, so the new count is
					// stored before the app starts.
					String pkg =myApps.get(position - cu.WenJianJiaNum ).getPkg();
					int num = (context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt(pkg, 0))+1;
					Editor edit = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
					edit.putInt(pkg, num);
					edit.putString("lastOpen", pkg);
					edit.commit();
					Intent intent = new Intent();
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity or is gone. A toast is shown instead of launching.
					intent = pm.getLaunchIntentForPackage(pkg);
					if (intent == null) {
						System.out.println("APP not found!");
						Toast.makeText(context, "应用程序信息获取失败,请检查应用程序状态或将电视盒退出安全模式", Toast.LENGTH_SHORT).show();
					} else {
						context.startActivity(intent);
						cu.isOne=true;
					}
				}
			}

		});

		mGrid.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// After a scroll, the highlight is moved vertically onto the selected cell and the
				// flag is cleared, but only when cu.xiezai is set and the selection is within the
				// first two visible rows or the list is at its end. A NullPointerException when
				// there is no selected view is swallowed, which leaves the flag set for the next
				// scroll callback.
				if (cu.xiezai
						&& (mGrid.getSelectedItemPosition() <= mGrid.getFirstVisiblePosition() + 9 || mGrid.getLastVisiblePosition() >= mGrid.getCount() - 1)) {
					try {
						fthis.setAlpha(1);

						translateAnimation = new TranslateAnimation(FthisX,
								FthisX,
								FthisY,
								(mGrid.getSelectedView().getTop()+ mGrid.getSelectedView().getBottom()) / 2- fthis.getHeight() / 2);
						translateAnimation.setFillAfter(true);
						translateAnimation.setDuration(100);
						translateAnimation.setInterpolator(new OvershootInterpolator(1.0f));
						fthis.startAnimation(translateAnimation);

						FthisX = (mGrid.getSelectedView().getLeft() + mGrid.getSelectedView().getRight()) / 2
								- fthis.getWidth() / 2;
						FthisY = (mGrid.getSelectedView().getTop() + mGrid.getSelectedView().getBottom()) / 2
								- fthis.getHeight() / 2;
						cu.xiezai = false;
					} catch (NullPointerException e) {
					}
				}
			}
		});

		// The arrow starts fully transparent, and onKey sets it back to transparent when UP is
		// pressed on the top row.
		bianlanxian = (ImageView) findViewById(R.id.bianlanxian);
		jiantou = (ImageView) findViewById(R.id.jiantou);
		jiantou.setAlpha(0);

	}

	/**
	 * Returns installed non-system apps that are not filed in a folder (stored number 0),
	 * excluding this launcher's own package. If the adapter exists, it is also refreshed with the
	 * current static myApps and wenjianjiaList; this method does not rebuild either list.
	 */
	public static List<PackageInfo> loadApps(Context context) {
		Intent main = new Intent(Intent.ACTION_MAIN, null);//加载用户应用模式
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List<PackageInfo> apps = new ArrayList<PackageInfo>();//用户应用列表
		List<PackageInfo> sysApps = new ArrayList<PackageInfo>();//系统应用列表
		SharedPreferences mSharedPreferences =context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		String pkgTemp = context.getPackageName();
		for (int i = 0; i < packages.size(); i++) {
			final PackageInfo info = packages.get(i);
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 用户应用
				if(!(info.applicationInfo.packageName).equals(pkgTemp) && mSharedPreferences.getInt(info.packageName, 0) == 0){//排除程序自身
					apps.add(info);
				}
			} else {
				if(mSharedPreferences.getInt(info.packageName, 0) == 0){
					sysApps.add(info);
				}
			}
		}
		// The refresh uses the static lists as they stand, so callers that need new data also call
		// loadAppsSys and loadWenJianJiaAll, as onClick does.
		if (appsAdapter != null) {
			appsAdapter.setList(myApps,wenjianjiaList);
			appsAdapter.notifyDataSetChanged();//刷新adapter
		}
		return apps;
	}

	/**
	 * Rebuilds myApps from unfiled non-system apps other than this package, each with its icon,
	 * label and launch count, and sorts it. Returns the system apps that have a launcher activity.
	 * Because of the sort, storing 99999 for an app moves it to the front, and storing 0 moves it
	 * back among the unused apps.
	 */
	public static List<PackageInfo> loadAppsSys(Context context) {
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		List<PackageInfo> sysApps = new ArrayList<PackageInfo>();
		myApps = new ArrayList<myPackage>();//使用对象来封装数据
		SharedPreferences mSharedPreferences =context.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor edit = context
				.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		// Stores the count of all installed packages, not the number kept in myApps.
		edit.putInt("myAppsSize", packages.size());
		String pkgTemp = context.getPackageName();
		SharedPreferences wenjianjiaSp =context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		for (int i = 0; i < packages.size(); i++) {// 遍历已安装应用
			PackageInfo info = packages.get(i);
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if(!(info.applicationInfo.packageName).equals(pkgTemp) && wenjianjiaSp.getInt(info.packageName, 0) == 0){
					apps.add(info);
					edit.putInt(info.packageName, mSharedPreferences.getInt(info.packageName, 0));//把已安装的应用的pkg和次数放入edit
					myPackage myPkg = new myPackage();//加载完数据后使用adapter显示
					myPkg.setIcon(info.applicationInfo.loadIcon(context.getPackageManager()));
					myPkg.setLabel(info.applicationInfo.loadLabel(context.getPackageManager()).toString());
					myPkg.setPkg(info.packageName);
					myPkg.setOpenNum(mSharedPreferences.getInt(info.packageName, 0));
					myApps.add(myPkg);
				}
			} else {//系统应用程序
					Intent intent = new Intent();
					intent = pm.getLaunchIntentForPackage(info.packageName);//有的系统应用的启动意图为空
					// A system app is kept only if it has a launch intent and an ACTION_MAIN plus
					// CATEGORY_LAUNCHER activity inside that package resolves.
					if(intent!=null){
						Intent intent_tv = new Intent(Intent.ACTION_MAIN,null);
						intent_tv.addCategory(Intent.CATEGORY_LAUNCHER);
						intent_tv.setPackage(info.packageName);
						if(context.getPackageManager().resolveActivity(intent_tv, PackageManager.GET_INTENT_FILTERS)!=null){
							sysApps.add(info);
						}
					}
			}
		}
		edit.commit();
		// Orders by launch count, highest first. Collections.sort is stable, so apps with equal
		// counts keep the order of the installed-package list.
		Collections.sort(myApps, new Comparator<myPackage>() {
			public int compare(myPackage o1, myPackage o2) {
				return o2.getOpenNum().compareTo(o1.getOpenNum());
			}
		});
		if (appsAdapter != null) {
			appsAdapter.setList(myApps,wenjianjiaList);
			appsAdapter.notifyDataSetChanged();//刷新adapter
		}
		return sysApps;
	}

	/**
	 * Returns every installed package whose stored folder number equals hao, as maps with pkg,
	 * icon, title and wenjianjia. Packages absent from the "wenjianjia" preferences count as 0, so
	 * hao 0 returns every unfiled package, system apps included.
	 */
	public static ArrayList<HashMap<String, Object>> loadWenJianJia (Context context, int hao,boolean isNeedShuaXinAdapter){
		List<PackageInfo> allapp = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		PackageManager pm = context.getPackageManager();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		for (int i = 0; i < allapp.size(); i++) {// 属于该文件夹的应用
			PackageInfo info = allapp.get(i);
			if(mSharedPreferences.getInt(info.packageName, 0)==hao){
				map = new HashMap<String, Object>();
				map.put("pkg", info.packageName);
				map.put("icon", info.applicationInfo.loadIcon(pm));
				map.put("title", info.applicationInfo.loadLabel(pm));
				map.put("wenjianjia", mSharedPreferences.getInt(info.packageName, 0));
				mylist.add(map);
			}}
		// With the refresh flag, the result becomes the adapter's folder list alongside myApps.
		if(isNeedShuaXinAdapter && appsAdapter!=null){
			appsAdapter.setList(myApps,mylist);
			appsAdapter.notifyDataSetChanged();//刷新adapter
		}
		return mylist;
	}
	/**
	 * Builds the same maps for every package filed in any folder (stored number not 0), including
	 * the 9999 system folder. onCreate and onClick store or push the result as the folder list.
	 */
	public static ArrayList<HashMap<String, Object>> loadWenJianJiaAll (Context context, boolean isNeedShuaXinAdapter){
		List<PackageInfo> allapp = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		PackageManager pm = context.getPackageManager();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		for (int i = 0; i < allapp.size(); i++) {// 所有已归入文件夹的应用
			PackageInfo info = allapp.get(i);
			if(mSharedPreferences.getInt(info.packageName, 0)!=0){
				map = new HashMap<String, Object>();
				map.put("pkg", info.packageName);
				map.put("icon", info.applicationInfo.loadIcon(pm));
				map.put("title", info.applicationInfo.loadLabel(pm));
				map.put("wenjianjia", mSharedPreferences.getInt(info.packageName, 0));
				mylist.add(map);
			}}
		if(isNeedShuaXinAdapter && appsAdapter!=null){
			appsAdapter.setList(myApps,mylist);
			appsAdapter.notifyDataSetChanged();//刷新adapter
		}
		return mylist;
	}
	/**
	 * Works like loadWenJianJia but keeps only non-system packages other than this launcher. With
	 * hao 0 it yields the user apps not yet filed, which is the candidate list for adding apps to
	 * a folder.
	 */
	public static ArrayList<HashMap<String, Object>> loadWenJianJiaWai (Context context, int hao,boolean isNeedShuaXinAdapter){
		List<PackageInfo> allapp = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		PackageManager pm = context.getPackageManager();
		String pkgTemp = context.getPackageName();
		SharedPreferences sp = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		for (int i = 0; i < allapp.size(); i++) {// 属于该文件夹的用户应用（排除程序自身）
			PackageInfo info = allapp.get(i);
			if(sp.getInt(info.packageName, 0)==hao  && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !(info.applicationInfo.packageName).equals(pkgTemp)){
				map = new HashMap<String, Object>();
				map.put("pkg", info.packageName);
				map.put("icon", info.applicationInfo.loadIcon(pm));
				map.put("title", info.applicationInfo.loadLabel(pm));
				map.put("wenjianjia", sp.getInt(info.packageName, 0));
				mylist.add(map);
			}}
		if(isNeedShuaXinAdapter && appsAdapter!=null){
			appsAdapter.setList(myApps,mylist);
			appsAdapter.notifyDataSetChanged();//刷新adapter
		}
		return mylist;
	}

	/**
	 * Closes whichever overlay is open. It detaches layout2 from its parent, sets it to null so a
	 * new overlay can be built, clears the dimming of the grid and side bar, and restores
	 * focusability. Callers check that layout2 is non-null first, because this method dereferences
	 * it.
	 */
	private void removeNemuView() {
		this.layout2.removeAllViews();
		((ViewGroup) this.layout2.getParent()).removeView(this.layout2);
		this.layout2 = null;
		mGrid.clearAnimation();
		r_bianlan.clearAnimation();
		this.fthis.setVisibility(View.VISIBLE);

		this.fthis.setAlpha(1);
		mGrid.setFocusable(true);
		qingli.setFocusable(true);
		xitongshezhi_yuancheng.setFocusable(true);
		shezhi.setFocusable(true);
	}

	/**
	 * After delay milliseconds, dismisses this dialog and any folder or add-apps dialog it opened.
	 * The TimerTask runs on the Timer's own thread.
	 */
	private void startTimer(int delay) {
		backTimer = new Timer();
		backTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				AppsDialog.this.dismiss();
				if(folderDialog!=null){
					folderDialog.dismiss();
				}
				if(tianJiaFolderDialog!=null){
					tianJiaFolderDialog.dismiss();
				}
			}
		}, delay);
	}

	/**
	 * Requires an earlier startTimer, because backTimer is only created there.
	 */
	private void stopTimer() {
		backTimer.cancel();
		backTimer = null;
	}

	/**
	 * Side-bar buttons are matched by view id and overlay buttons by reference. Every overlay
	 * button that acts on an app indexes myApps by the selected position minus cu.WenJianJiaNum,
	 * so the selection must not move while an overlay is open.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.qingli){

			// qingli stays unclickable until finshClear's bubble has gone, so clears cannot
			// overlap.
			qingli.setClickable(false);
			cu.isClearFinsh = false;
			// Spinner: one full anticlockwise turn every 300 ms, repeating until handler message 1
			// clears it.
			Animation animationClearLoading = new RotateAnimation(0, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animationClearLoading.setDuration(300);// 设置动画持续时间
			animationClearLoading.setRepeatCount(Animation.INFINITE);// -1是循环，写多少是循环多少次
			animationClearLoading.setInterpolator(new LinearInterpolator());// 不停顿
			animationClearLoading.setFillBefore(true);
			qingli.startAnimation(animationClearLoading);
			new Thread() {
				// Stops the packages of every running process whose importance value is above
				// IMPORTANCE_SERVICE, where a larger value means less important. Whitelisted
				// packages and this launcher's own package are skipped.
				public int killAll(Context context) {
					ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					List <ActivityManager.RunningAppProcessInfo>procList = am.getRunningAppProcesses();
					//初始化查询内存
					int sum = 0;
					if (procList != null) {
						for(int i = 0;i<procList.size();i++){
							RunningAppProcessInfo procInfo =procList.get(i);
							int[] myMempid = new int[] { procInfo.pid
							};
							//根据进程ID查询内存
							Debug.MemoryInfo[] memoryInfo =am.getProcessMemoryInfo(myMempid); 
							sum = memoryInfo[0].dalvikPrivateDirty;
							//获取进程下的包名
							String[] pkgList =procInfo.pkgList;
							String pkgTemp = context.getPackageName();

							//进程重要级大于300（IMPORTANCE_SERVICE）时，结束其下的包
							if (procInfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
								for(int j=0; j<pkgList.length; j++) {//pkgList 得到该进程下运行的包名
									if (!util.isBelongToWhiteList(context, pkgList[j]) 
											&& !pkgTemp.equals(pkgList[j])) {// 防止杀自身 //判断是否属于白名单
										// Each process can host several packages, and every
										// package in the list is stopped unless it is exempt.
										am.restartPackage(pkgList[j]);
									}
								}
							}
						}
						return sum;
					}
					return sum;
				}

				@Override
				public void run() {
					// Runs on a separate thread because killAll queries and stops many processes.
					// The result reaches the views only through handler message 1.
					totalMemory = NeiCunUtil.getTotalMemory(context);//获取总内存，便于参照计算
					availMemory = NeiCunUtil.getAvailMemory(context);//获取可用内存
					before = (totalMemory - availMemory)/10;//获取清理之前的已用内存
					killAll(context);
					totalMemory = NeiCunUtil.getTotalMemory(context);//获取总内存，便于参照计算
					availMemory = NeiCunUtil.getAvailMemory(context);//获取可用内存
					after = (totalMemory - availMemory)/10;//获取清理之后的已用内存
					Message msg = new Message(); 
					msg.what = 1; 
					handler.sendMessage(msg);
				};
			}.start();

		}else if(v.getId()==R.id.shezhi){
			// Opening either activity also finishes the context, which must therefore be an
			// Activity for the cast to succeed.
			Intent intent = new Intent(context,  SheZhiActivity.class);
			context.startActivity(intent);
			((Activity) context).finish();
		}else if(v.getId()==R.id.xitongshezhi_yuancheng){
			Intent intent = new Intent(context,  YuanchengAnZhuang_my_activity.class);
			context.startActivity(intent);
			((Activity) context).finish();
		}else if(v==dakai){
			// Same launch bookkeeping as a grid click: the count goes up by one and "lastOpen" is
			// committed before the app starts.
			PackageManager pm = context.getPackageManager();
			String pkg =myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg();
			int num = (context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt(pkg, 0))+1;
			Editor edit = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			edit.putInt(pkg, num);
			edit.putString("lastOpen", pkg);
			edit.commit();
			Intent intent = new Intent();
			intent = pm.getLaunchIntentForPackage(pkg);
			if (intent == null) {
				System.out.println("APP not found!");
				Toast.makeText(context, "应用程序信息获取失败,请检查应用程序状态或将电视盒退出安全模式", Toast.LENGTH_SHORT ).show();
			} else {
				context.startActivity(intent);
			}
		}else if(v==xiezai){
			if(myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg().equals(" ") || myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg()==null){
				Toast.makeText(context.getApplicationContext(), "该应用不存在！", Toast.LENGTH_SHORT).show();
			}else{
				// Starts the system uninstall screen for the package. If starting it throws,
				// util.uninstall is tried instead.
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DELETE");
					intent.setData(Uri.parse("package:"+ myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg()));
					context.startActivity(intent);
				} catch (Exception e) {
					util.uninstall(myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg());
				}
			}
			// The overlay is closed whichever way the uninstall was started.
			removeNemuView();

		}else if(v==shiyongcishu){

			// Resets the launch count to 0 and then reloads every list, so the app's place in the
			// count-sorted grid updates.
			Editor edit = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			edit.putInt(myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg(), 0);
			edit.commit();
			openNum.setText("启动次数:0");

			if(layout2!=null){
				removeNemuView();
			}
			// Each load refreshes the adapter; the last call sets its folder list from a fresh
			// loadWenJianJiaAll.
			loadApps(context);
			loadAppsSys(context);
			loadWenJianJiaAll(context, true);
		}else if(v==zhiding){
			// Storing 99999 as the launch count makes loadAppsSys sort the app first.
			Editor edit = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			edit.putInt(myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg(), 99999);
			edit.commit();
			openNum.setText("启动次数:99999");
			if(layout2!=null){
				removeNemuView();
			}
			loadApps(context);
			loadAppsSys(context);
			loadWenJianJiaAll(context, true);
		}else if(v==guilei){
			if(layout2!=null){
				removeNemuView();
			}
			// The package is read before the chooser opens, using the index from the selection at
			// the time of the click.
			WenJianJiaXuanZeDialog wenjianjiaxuanzedialog = new WenJianJiaXuanZeDialog(context, R.style.MainDialog,myApps.get(mGrid.getSelectedItemPosition() - cu.WenJianJiaNum).getPkg());
			wenjianjiaxuanzedialog.show();
			wenjianjiaxuanzedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					loadApps(context);
					loadAppsSys(context);
					loadWenJianJiaAll(context, true);
				}
			});

		}else if(v==WenJianJiaTianJiaApp){
			if(layout2!=null){
				removeNemuView();
			}
			ArrayList<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> allListTemp=loadWenJianJiaWai(context, 0, false);
			Dialog tianJiaDialog;
			// Position 0 adds to the system folder, stored as 9999. Any other folder uses its grid
			// position as its number.
			if(mGrid.getSelectedItemPosition()==0){
				tianJiaDialog = new TianJiaFolderDialog(context, R.style.MyDialog, allListTemp, screenWidth, screenHeigh,9999);//显示以上未添加文件夹
				tianJiaDialog.show();
			}else{
				tianJiaDialog = new TianJiaFolderDialog(context, R.style.MyDialog,allListTemp, screenWidth, screenHeigh,mGrid.getSelectedItemPosition());//显示以上未添加文件夹
				tianJiaDialog.show();
			}
			Window dialogWindow = tianJiaDialog.getWindow();
			LayoutParams lps = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lps.width = screenWidth - 200;
			lps.height = screenHeigh - 100;
			dialogWindow.setAttributes(lps);
			mGrid.setAlpha(0.15f);
			fthis.setAlpha(0.15f);

			tianJiaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mGrid.setAlpha(1);
					fthis.setAlpha(1);
				}
			});
		}else if(v==WenJianJiaShanChu){
			// The delete and rename dialogs receive the folder's grid position. The overlay is
			// removed only after they close.
			ShanChuTiShiDialog shanChuTiShiDialog = new ShanChuTiShiDialog(context, R.style.MyDialog, mGrid.getSelectedItemPosition());
			shanChuTiShiDialog.show();
			shanChuTiShiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if(layout2!=null){
						removeNemuView();
					}
				}
			});
		}else if(v==WenJianJiaChongMingMing){
			ChongMingMingWenJianJiaXuanZeDialog chongMingMingWenJianJiaXuanZeDialog = new ChongMingMingWenJianJiaXuanZeDialog(context, R.style.MyDialog, mGrid.getSelectedItemPosition());
			chongMingMingWenJianJiaXuanZeDialog.show();
			Window dialogWindow = chongMingMingWenJianJiaXuanZeDialog.getWindow();
			LayoutParams lps = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// The rename dialog is 800 dip wide and keeps its own height, unlike the screen-sized
			// folder dialogs.
			lps.width = uiUtil.dip2px(context, 800);
			dialogWindow.setAttributes(lps);
			chongMingMingWenJianJiaXuanZeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if(layout2!=null){
						removeNemuView();
					}
				}
			});
		}
	}

	/**
	 * Loads the three lists before setContentView and init, because init builds the adapter from
	 * them. Shows the first-run mask once, storing "ShouCiKaiJi" as false, then wires the side
	 * buttons, the grid key listener and the focus listeners that swap the highlights.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags are set before the content view is attached.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The loads use the application context, and their results fill both the instance fields
		// and the static fields the adapter reads.
		mApps = loadApps(activity.getApplicationContext());
		sApps = loadAppsSys(activity.getApplicationContext());
		wenjianjiaList=loadWenJianJiaAll(activity.getApplicationContext(), false);

		setContentView(R.layout.activity_apps);
		this.getWindow().setWindowAnimations(R.style.mystyle);

		init();// 视图初始化
		Editor tishi = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		SharedPreferences mSharedPreferences =context.getSharedPreferences("data", Context.MODE_PRIVATE);
		boolean shouciKaiji =mSharedPreferences.getBoolean("ShouCiKaiJi", true);
		if(shouciKaiji){
			tishizhezhao.setVisibility(View.VISIBLE);
			tishi.putBoolean("ShouCiKaiJi", false);
			tishi.commit();	
		}else{
			tishizhezhao.setVisibility(View.GONE);
		}

		qingli.setOnClickListener(this);;
		shezhi.setOnClickListener(this);;
		xitongshezhi_yuancheng.setOnClickListener(this);;
		// The grid's key listener is this dialog, so onKey sees D-pad and MENU events before the
		// grid moves its selection.
		mGrid.setOnKeyListener(this);

		qingli.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each side-button focus listener sizes its own highlight to the side bar's width
				// and to the button's row, places it at the button's Y and hides fthis. Losing
				// focus hides all three side highlights and shows fthis again.
				if(v.getId()==R.id.qingli){
					if(hasFocus==true){
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis1
								.getLayoutParams();
						lp.width = r_bianlan.getWidth();
						lp.height = r_qingli.getHeight();
						fthis1.setLayoutParams(lp);

						fthis1.setX(r_bianlan.getX());
						fthis1.setY(qingli.getY());

						fthis.setAlpha(0);
						fthis2.setVisibility(View.GONE);
						fthis3.setVisibility(View.GONE);
						fthis1.setVisibility(View.VISIBLE);
					}else{
						fthis2.setVisibility(View.GONE);
						fthis1.setVisibility(View.GONE);
						fthis3.setVisibility(View.GONE);
						Log.e("setSelection", mGrid.getSelectedItemPosition()+"");

						fthis.setAlpha(1);
					}
				}
			}
		});


		shezhi.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(v.getId()==R.id.shezhi){
					if(hasFocus==true){

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis3
								.getLayoutParams();
						lp.width = r_bianlan.getWidth();
						lp.height = r_shezhi.getHeight()-uiUtil.dip2px(context, 16);
						fthis3.setLayoutParams(lp);

						fthis3.setX(r_bianlan.getX());
						fthis3.setY(shezhi.getY());

						fthis.setAlpha(0);
						fthis1.setVisibility(View.GONE);
						fthis3.setVisibility(View.VISIBLE);
						fthis2.setVisibility(View.GONE);
					}else{
						fthis2.setVisibility(View.GONE);
						fthis1.setVisibility(View.GONE);
						fthis3.setVisibility(View.GONE);
						fthis.setAlpha(1);
					}
				}
			}
		});
		xitongshezhi_yuancheng.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(v.getId()==R.id.xitongshezhi_yuancheng){
					if(hasFocus==true){

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis2
								.getLayoutParams();
						lp.width = r_bianlan.getWidth();
						lp.height = r_xitongshezhi.getHeight()+5;
						fthis2.setLayoutParams(lp);

						fthis2.setX(r_bianlan.getX());
						fthis2.setY(xitongshezhi_yuancheng.getY());

						fthis.setAlpha(0);
						fthis1.setVisibility(View.GONE);
						fthis2.setVisibility(View.VISIBLE);
						fthis3.setVisibility(View.GONE);
					}else{
						fthis2.setVisibility(View.GONE);
						fthis1.setVisibility(View.GONE);
						fthis3.setVisibility(View.GONE);
						fthis.setAlpha(1);
					}
				}

			}
		});

	}

	/**
	 * Grid key listener. On key-up, MENU opens the folder overlay for positions below
	 * cu.WenJianJiaNum and the app overlay for later positions. Every other action hides the
	 * first-run mask and records the D-pad direction for onItemSelected. It always returns false,
	 * so the grid still handles every key.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {


		if(event.getAction() == event.ACTION_UP) {

			// 菜单键：文件夹条目显示文件夹菜单，应用条目显示应用菜单
			if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
				// The check uses the selection when the key is released, and this decides which
				// overlay is built.
				if(mGrid.getSelectedItemPosition() < cu.WenJianJiaNum){
					addWenJianJiaView(mGrid.getSelectedItemPosition());
				}else{
					addMenuView();
				}
			}
		}else{
			// The first-run mask disappears on any key-down that reaches the grid.
			tishizhezhao.setVisibility(View.GONE);

			// 向左
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& event.getRepeatCount() == 0) {
				// A first press (repeat count 0) records the direction, and a held repeat resets
				// keyEven to 0. Holding a key therefore never triggers the scroll branches in
				// onItemSelected, which only move the highlight.
				this.keyEven = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& event.getRepeatCount() >= 0) {
				this.keyEven = 0;
			}

			// 向上
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& event.getRepeatCount() == 0) {
				this.keyEven = KeyEvent.KEYCODE_DPAD_UP;

				// UP from the top visible row, meaning a selection within the first five visible
				// items, closes the dialog through downBack. This happens only when isClick is
				// false and the entry animations have finished, and only once per dialog.
				if(mGrid.getSelectedItemPosition() < mGrid.getFirstVisiblePosition() + 5){
					if(!isClick){
						if(isListOn  && isDialogClick){

							downBack();
							isDialogClick = false;
						}
						// The arrow is set transparent whether or not downBack ran.
						jiantou.clearAnimation();
						jiantou.setAlpha(0);
					}

				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& event.getRepeatCount() >= 0) {
				this.keyEven = 0;
			}

			// 向下
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getRepeatCount() == 0) {
				this.keyEven = KeyEvent.KEYCODE_DPAD_DOWN;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getRepeatCount() >= 0) {
				this.keyEven = 0;
			}

			// 向右
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& event.getRepeatCount() == 0) {
				this.keyEven = KeyEvent.KEYCODE_DPAD_RIGHT;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& event.getRepeatCount() >= 0) {
				this.keyEven = 0;
			}
		}


		return false;
	}

	@Override
	public void onHomePressed() {

	}
	@Override
	public void onHomeLongPressed() {

	}
	/**
	 * BACK first closes an open overlay and consumes the key. Without an overlay, the default
	 * Dialog handling applies to the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
                                 
			if(this.layout2 != null){
				removeNemuView();
				return true;
			}			
			
		}


		return super.onKeyDown(keyCode, event);
	}





	/**
	 * Not a Dialog lifecycle method, so it runs only when something calls it. mHomeWatcher is
	 * created only in onResume, so onResume must have run first.
	 */
	public void onPause() {

		mHomeWatcher.setOnHomePressedListener(null);

		mHomeWatcher.stopWatch();

	}

	/**
	 * Creates a new HomeWatcher on each call and registers this dialog, whose home-press callbacks
	 * do nothing.
	 */
	public void onResume() {

		mHomeWatcher = new HomeWatcher(context);
		mHomeWatcher.setOnHomePressedListener(AppsDialog.this);
		mHomeWatcher.startWatch();	

	}

}
