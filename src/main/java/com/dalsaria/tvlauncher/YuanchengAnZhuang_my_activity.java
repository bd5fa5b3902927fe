package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.yuanchenganzhuang.LayoutInformation;
import com.dalsaria.tvlauncher.yuanchenganzhuang.ViewSizeAdapter;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Config;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * "远程安装"
 * 
 */
public class YuanchengAnZhuang_my_activity extends Activity{

	private RelativeLayout main;
	/**
	 * These static views hold the widgets of the most recently created instance, since the static
	 * handler and hasUninstall have no instance to use.
	 */
	private static TextView tv_Title;
	public static TextView tv_ip;
	private ViewSizeAdapter myLayout;


	private List<LayoutInformation> listinfo;
	
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	
	Bitmap mBgBitmap = null;
	static ImageView img;

	/******卸载重名的基本配置*******/
	static ImageView conflict_bg;
	static ImageButton btn_uninstall;
	static ImageButton btn_cancel;
	static TextView tv_uninstall;
	static TextView tv_cancel;
	/**
	 * Set when the uninstall screen is launched; cleared by hasUninstall and by the back key.
	 */
	public static boolean uninstall_flag = false;
	/**
	 * Install location taken from the last conflict message and passed to install by hasUninstall.
	 */
	public static String path;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.yuanchenganzhuang_mymain);
		
		mySharedPreferences= getSharedPreferences("test",Activity.MODE_PRIVATE); 
		editor = mySharedPreferences.edit();
		
	    // Marks the remote page as showing; onDestroy and the back key set it to false.
	    editor.putBoolean("isRemotepage", true);
		editor.commit();
		
		initPopView();
	}

	/**
	 * 当卸载成功时执行,调用install方法实现覆盖安装
	 */
	public static void hasUninstall() {
		
		install(MainActivity.getInstance(), "", path);
		uninstall_flag = false;
		img.setVisibility(View.VISIBLE);
		tv_ip.setVisibility(View.VISIBLE);
		conflict_bg.setVisibility(View.INVISIBLE);
		btn_uninstall.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		tv_uninstall.setVisibility(View.INVISIBLE);
		tv_cancel.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Builds the URI by appending filePath to path. FLAG_ACTIVITY_NEW_TASK lets this start even
	 * when context is not an Activity.
	 */
	public static void install(Context context, String filePath, String path) {	
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + path + filePath),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 must carry a Bundle with the keys "mPackageName" and "path".
				Bundle data = msg.getData();
				final String mPackageName = data.getString("mPackageName");
				path=data.getString("path");
				
			    img.setVisibility(View.INVISIBLE);
				tv_ip.setVisibility(View.INVISIBLE);
				conflict_bg.setVisibility(View.VISIBLE);
				btn_uninstall.setVisibility(View.VISIBLE);
				btn_uninstall.requestFocus();
				btn_uninstall.setFocusable(true);
				btn_cancel.setVisibility(View.VISIBLE);
				tv_uninstall.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.VISIBLE);
				// The listeners are replaced on each message, so they always act on the latest
				// package name.
				btn_uninstall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						uninstall_flag = true;
						Uri packageURI = Uri.parse("package:" + mPackageName);
						Intent uninstallIntent = new Intent();
						uninstallIntent.setAction(Intent.ACTION_DELETE);
						uninstallIntent.setData(packageURI);
						// Started through MainActivity's instance with request code 0, not through
						// this activity.
						MainActivity.getInstance().startActivityForResult(uninstallIntent, 0);
						
					}
				});
				
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel opens a fresh copy of this screen, with the panel hidden again,
						// and finishes the MainActivity instance.
						Intent intent = new Intent(MainActivity.getInstance(),YuanchengAnZhuang_my_activity.class);
						MainActivity.getInstance().startActivity(intent);
						MainActivity.getInstance().finish();
						MainActivity.getInstance().overridePendingTransition(R.anim.zoomin, R.anim.fade);
					}
				});
				
				break;

			default:
				break;
			}
		}
	};


	
	/**
	 * 初始化基本配置
	 */
	@SuppressWarnings("deprecation")
	private void initPopView(){
		/* 适配屏幕 */
		myLayout = new ViewSizeAdapter(this, 1920, 1080);
		listinfo = new ArrayList<LayoutInformation>();
		
		main = (RelativeLayout) this.findViewById(R.id.remote_main);
		
		img = new ImageView(this);
		
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving the background's
		// memory.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 配置减少内存
		mBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.zhuomian_yuanchenganzhuan1, opt);
		img.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		
		tv_Title = new TextView(this);
		tv_Title.setText("远程安装");
		tv_Title.setFocusable(false);
		
		
		tv_ip = new TextView(this);
		// Without Ethernet the Wi-Fi address is shown; otherwise the general local IP is used.
		if(!Utils.checkEthernet(YuanchengAnZhuang_my_activity.this)){
			tv_ip.setText("http://"+Utils.getLocalIpwifiAddress(YuanchengAnZhuang_my_activity.this)+":"+Config.PORT);
		}else{
			tv_ip.setText("http://"+Utils.getLocalIpAddress()+":"+Config.PORT);
		}
		tv_ip.setTextColor(Color.BLACK);

		conflict_bg = new ImageView(this);
		conflict_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.conflict_bg));
		// The conflict panel and its buttons start GONE and are shown only by mHandler.
		conflict_bg.setVisibility(View.GONE);

		btn_uninstall = new ImageButton(this);
		btn_uninstall.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_uninstall1));
		btn_uninstall.setVisibility(View.GONE);
		// Focus swaps the artwork: btn_uninstall when focused, btn_uninstall1 otherwise; cancel
		// below works the same way.
		btn_uninstall.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if(isFocus){
					btn_uninstall.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_uninstall));
				}else{
					btn_uninstall.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_uninstall1));
				}
				
			}
		});
		
		
		btn_cancel = new ImageButton(this);
		btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cancel1));
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if(isFocus){
					btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cancel));
				}else{
					btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cancel1));
				}
				
			}
		});
		
		// RelativeLayout draws children in the order they are added, so later views sit on top:
		// the panel over the background, the labels over their buttons.
		main.addView(img);
		main.addView(tv_Title);
		main.addView(tv_ip);
		main.addView(conflict_bg);
		main.addView(btn_uninstall);
		main.addView(btn_cancel);
		tv_uninstall = buttonWord("卸载");
		tv_cancel = buttonWord("取消");
		main.addView(tv_uninstall);
		main.addView(tv_cancel);

		initWildcard();
	}
	
	

	/**
	 * 按钮上的字
	 */
	private TextView buttonWord(String word) {
		TextView tv = new TextView(this);
		tv.setText(word);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		// The font size of 42 is given on the 1920 by 1080 grid and converted by myLayout.
		tv.setTextSize(myLayout.setTextSize(42));
		tv.setVisibility(View.GONE);
		return tv;
	}

	/**
	 * 设置控件大小及位置
	 */
	private void initWildcard() {
		listinfo.add(new LayoutInformation(img, 1920, 1080, 0, 0,LayoutInformation.R));
		listinfo.add(new LayoutInformation(tv_Title, 350, 300, 80, 80,LayoutInformation.R));
		tv_Title.setTextSize(myLayout.setTextSize(53));
		listinfo.add(new LayoutInformation(tv_ip, 800, 300, 660, 750,LayoutInformation.R));
		tv_ip.setTextSize(myLayout.setTextSize(42));
		
		
		listinfo.add(new LayoutInformation(conflict_bg,887,310,480,300,LayoutInformation.R));
		listinfo.add(new LayoutInformation(btn_uninstall,222,101,700,440,LayoutInformation.R));
		listinfo.add(new LayoutInformation(btn_cancel,222,101,950,440,LayoutInformation.R));
		// The labels reuse their buttons' four numbers, so each word sits exactly over its button.
		listinfo.add(new LayoutInformation(tv_uninstall,222,101,700,440,LayoutInformation.R));
		listinfo.add(new LayoutInformation(tv_cancel,222,101,950,440,LayoutInformation.R));
		myLayout.setViewLayout(listinfo);
	}

	
	

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		
		// Clears the flag and frees the background bitmap before the superclass teardown.
		editor.putBoolean("isRemotepage", false);
		editor.commit();

		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the page flag and any pending uninstall, then returns to MainActivity. The
		// event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			editor.putBoolean("isRemotepage", false);
			editor.commit();
			uninstall_flag = false;
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}
			
			
		return super.onKeyDown(keyCode, event);
	}
	

}
