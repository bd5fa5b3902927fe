/*
 * Shows a full-screen preview of a wallpaper and, when the set button is clicked, saves it as the
 * new background. The wallpaper is either an image file path or a one-character number that picks
 * a built-in wallpaper, read with x/y offsets and a position from the launching intent. onCreate
 * decodes the preview once into imageBitmap, and the click handler reuses it, or decodes again if
 * it is null. A worker thread stores the offsets in the "dataxy" preferences and writes myBack.jpg
 * plus a downscaled, blurred ss.jpg. It then posts message 1 to handler, which on the UI thread
 * dismisses the progress dialog, opens MainActivity and finishes this screen.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.ui.FastBlur;
import com.dalsaria.tvlauncher.ui.cu;
import com.dalsaria.tvlauncher.ui.uiUtil;
import com.dalsaria.tvlauncher.util.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YuLan_ShowActivity extends Activity {

	/**
	 * A string longer than one character is handled as a file path; a one-character string is used
	 * as a 1-based index into util.Resources.
	 */
	String showPath = null;// 查看大图路径

	// 目标图片
	Bitmap bmp;

	/**
	 * The three offset strings are parsed with Float.parseFloat only when all three are non-null.
	 */
	String bizhix = null;// 这张壁纸的x轴偏移量
	String bizhiy = null;// 这张壁纸的y轴偏移量
	String mposition = null;// 位置

	private ProgressDialog progressDialog;// 进度条
	
	Button button_no;// 准备点击设置的虚拟按钮
	
	Button button_dianji;// 点击设置的按钮
	
	RelativeLayout layout;// 此Activity的主布局
	
	Animation animation;
	
	// 加载时间 日期 和 地点
	private TextView time;
	
	private TextView date;
	
	private LinearLayout r_local;
	
	private TextView local;// 地点
	
	private TextView wd1;// 温度及天气状况
	
	 Bitmap imageBitmap;// 预览图片
	 
	 /**
	  * Compared one by one against showPath in onCreate's preview loop.
	  */
	 String[] numbers = new String[]{"1","2","3","4","5","6","7","8","9"};
	
	// 图片缩放(压缩)
	private Bitmap compressImageFromFile(String srcPath){    
		BitmapFactory.Options newOpts = new BitmapFactory.Options();    
		newOpts.inJustDecodeBounds = true;//只读边,不读内容    
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;  
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// With inJustDecodeBounds set, this call returns no bitmap; it only fills the size fields
		// read below.
		BitmapFactory.decodeFile(srcPath,newOpts);    

		newOpts.inJustDecodeBounds = false;    
		int w = newOpts.outWidth;    
		int h = newOpts.outHeight;    
		float hh = 900f;//这里设置高度为900f   
		float ww = 1600f;//这里设置宽度为1600f   
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可    
		int be = 1;//be=1表示不缩放    
		if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放    
			be = (int) (newOpts.outWidth / ww);    
		} else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放    
			be = (int) (newOpts.outHeight / hh);    
		}  
		if (be <= 0)    
			be = 1;    
		newOpts.inSampleSize = be;//设置缩放比例    
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;  
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		//重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦    
		return BitmapFactory.decodeFile(srcPath, newOpts);    
	}
	
	// 释放目标图片
		  public void distoryBitmap() { 
		      if (bmp != null) { 
		          if (!bmp.isRecycled()) { 
		              bmp.recycle(); 
		          } 
		      } 
		  } 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 DisplayMetrics metric = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(metric);
		   float density  = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
		   
		   
		  int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
		   
		  Build mybuild = new Build();
		  String deviceName  = mybuild.MODEL;
		   
		  // Screens above 240 dpi, or models whose name contains "MiBOX", get the hdpi layout.
		  if(densityDpi > 240 || deviceName.contains("MiBOX")){
			   setContentView(R.layout.location_yulan_show_main_hdpi);
		   }else{
			   setContentView(R.layout.location_yulan_show_main);
		   }
		layout = (RelativeLayout) findViewById(R.id.yulan_show_layout);
		
		button_dianji = (Button) findViewById(R.id.shezhi_bizhi_dianji);// 点击设置的按钮
		
		button_no = (Button) findViewById(R.id.shezhi_bizhi_no);// 准备点击设置的虚拟按钮
		
		 animation = AnimationUtils.loadAnimation(this,
				R.anim.list_anim_bizhi_anniu);
		final Animation animationEnd = AnimationUtils.loadAnimation(this,
				R.anim.list_anim_bizhi_anniu_end);
		// The two animations restart each other from their end callbacks, so the button pulses
		// without stopping. animationEnd's listener is set again on every cycle.
		button_dianji.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {


			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				button_dianji.startAnimation(animationEnd);
				animationEnd.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						button_dianji.startAnimation(YuLan_ShowActivity.this.animation);
					}
				});
				
			}
		});
		
		
		

		Intent intent = getIntent();
		// 查看大图路径
		showPath = intent.getStringExtra("path_show1");

		// 这张壁纸的x轴偏移量
		bizhix = intent.getStringExtra("bizhix");
		bizhiy = intent.getStringExtra("bizhiy");
		mposition = intent.getStringExtra("position");

		// 预览界面的ImageView(放大后占满整个屏幕)
		ImageView iv = (ImageView) findViewById(R.id.img_view);
		
		time = (TextView) findViewById(R.id.time);// 时间
		
		local = (TextView) findViewById(R.id.local);// 地点
		
		date = (TextView) findViewById(R.id.date);// 日期
		
		r_local = (LinearLayout) findViewById(R.id.r_local);
		
		wd1 = (TextView) findViewById(R.id.wd1);// 温度及天气状况
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf"); 

		time.setTypeface(tf);
		local.setTypeface(tf);
		date.setTypeface(tf);
		wd1.setTypeface(tf);
		
		// 1，2，3，4等为系统默认壁纸
		for (String s : numbers) {
			if (!s.equals(showPath) && showPath.length()>1) {
					try {
						
						// The null check limits decoding to the first pass that succeeds, so later
						// iterations do nothing.
						if (imageBitmap == null) {
							imageBitmap = compressImageFromFile(showPath);
							if ( imageBitmap != null) {
								iv.setImageBitmap(uiUtil.zoomDrawable(imageBitmap,
										imageBitmap.getWidth(),
										imageBitmap.getHeight()));
							} else {
								// 若图片无法打开
								System.gc();
								// 隐藏按钮
								button_dianji.setVisibility(View.GONE);
								button_no.setVisibility(View.GONE);
								// An unreadable file closes the screen and leaves the loop; the
								// toast is still shown after finish().
								YuLan_ShowActivity.this.finish();;
								Toast.makeText(YuLan_ShowActivity.this,
										"无法打开该格式的图片！", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					} catch (OutOfMemoryError e) {
						// 内存溢出处理
						System.gc();
						// After an OutOfMemoryError imageBitmap stays null, so the next loop
						// iteration tries to decode again.
						Toast.makeText(YuLan_ShowActivity.this, "您切换的太频繁啦,请稍后再试!",
								Toast.LENGTH_SHORT).show();
				}
				
			}else{
				// 按编号(从1开始)加载系统默认壁纸作为预览图片
				iv.setImageBitmap(uiUtil.loadBmpG(YuLan_ShowActivity.this,
						util.Resources[Integer.parseInt(showPath)- 1]));
			}
			
		}
		
		
		// 预览界面 点击设置 按钮实现:
		button_dianji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The dialog cannot be cancelled and stays up until handler receives message 1
				// from the thread below.
				progressDialog = ProgressDialog.show(YuLan_ShowActivity.this, null, "正在设置图片...");
			    progressDialog.setCancelable(false);// 进度条对话框不能返回
				// 存取数据
				SharedPreferences sp = getSharedPreferences(
						"dataxy", Context.MODE_PRIVATE);
				// The editor is final so the anonymous thread can use it.
				final SharedPreferences.Editor spEdit = sp.edit();

				// 进入线程
				Thread main_tiao_back = new Thread() {

					public void run() {

						try {

							// 如果bizhix，bizhiy，mposition为空
							if (bizhix == null || bizhiy == null
									|| mposition == null) {
								spEdit.putFloat("mybizhix", 0);
								spEdit.commit();

							} else {
								// 这张壁纸的x轴偏移量
								spEdit.putFloat("mybizhix",
										Float.parseFloat(bizhix));
								// 这张壁纸的y轴偏移量
								spEdit.putFloat("mybizhiy",
										Float.parseFloat(bizhiy));
								// position
								spEdit.putFloat("myposition",
										Float.parseFloat(mposition));
								spEdit.commit();
							}

							// A null imageBitmap means there is no decoded preview, either a
							// built-in number was shown or decoding failed, so the image is loaded
							// again here.
							if (imageBitmap == null) {
								try {
									// 点击设置-未预览
									// 启用壁纸Id(或预览未能载入的图片文件)转成bitmap信息并保存
									bmp = showPath.length() > 1 ? compressImageFromFile(showPath) : uiUtil.loadBmpG(
											YuLan_ShowActivity.this,
											util.Resources[Integer.parseInt(showPath) -1]);

									saveFile(bmp, "myBack.jpg");

									// 模糊处理
									Bitmap bmp2 = FastBlur.doBlur(uiUtil.zoomDrawable(bmp ,bmp.getWidth() / 8,
											bmp.getHeight() /8), 30, false);
									
									saveFile(bmp2, "ss.jpg");
								} catch (OutOfMemoryError e) {

									// Called from this worker thread; afterwards the code still
									// falls through to send message 1.
									showTooFrequentAndGoHome();
									e.printStackTrace();
								}
								
							} else { // 点击设置-已经预览

								try {

									// 在点击事件中取得选中图片并且保存
									// 获取选择的图片bitmap信息并保存
									saveFile(imageBitmap, "myBack.jpg");

									// 模糊处理
									Bitmap bmp2 = FastBlur.doBlur(uiUtil.zoomDrawable(imageBitmap ,imageBitmap.getWidth() / 4,
											imageBitmap.getHeight() /4), 30, false);
									saveFile(bmp2, "ss.jpg");
									
								} 
								catch (IOException e) {
									// When writing fails, mposition is stored under "forTclImg" in
									// the "data" preferences.
									SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
									editor.putString("forTclImg", mposition);
									editor.commit();
									e.printStackTrace();
								}
								catch (OutOfMemoryError e) {

									showTooFrequentAndGoHome();
									e.printStackTrace();
								}
							}
							
						} catch (IOException e) {
							SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
							editor.putString("forTclImg", mposition);
							editor.commit();
							e.printStackTrace();
						}
						
						// Reached after success and after each caught failure, so the dialog is
						// dismissed and MainActivity opened in those cases.
						Message m_message=new Message();
						m_message.what=1;
						handler.sendMessage(m_message);
					}
					
				};
				
				main_tiao_back.start();
				
				
			}
		});

	}



	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. That is why the worker posts a message instead of touching views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				progressDialog.dismiss();
				Intent intent = new Intent(YuLan_ShowActivity.this,
						MainActivity.class);
				startActivity(intent);
				YuLan_ShowActivity.this.finish();
				break;
			}
		};
	};





	protected void onDestroy() {
		super.onDestroy();

		// Frees the preview pixels when the screen is destroyed.
		if (imageBitmap != null) {
			imageBitmap.recycle();
		}
		
	}


	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event, not key repeats. The method returns false for every
		// key, so no key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(imageBitmap != null)
				imageBitmap.recycle();
			YuLan_ShowActivity.this.finish();
		}
		return false;
	}

	/** 切换太频繁（内存不足）：在界面线程提示，并回到桌面 */
	private void showTooFrequentAndGoHome() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						YuLan_ShowActivity.this,
						"您切换的太频繁啦,请稍后再试",
						Toast.LENGTH_LONG).show();
			}
		});
		startActivity(new Intent(
				YuLan_ShowActivity.this,
				MainActivity.class));
	}

	/**
	 * Writes bmp as JPEG at quality 80, replacing any file of the same name. filename is appended
	 * directly to cu.ALBUM_PATH, so that path needs its own trailing separator. mkdir creates only
	 * the last directory level.
	 */
	public void saveFile(Bitmap bmp, String filename) throws IOException {

		File file = new File(cu.ALBUM_PATH);
		if (!file.exists()) {
			file.mkdir();
		}

		File myCaptureFile = new File(cu.ALBUM_PATH + filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			
			bos.flush();
		} finally {
			// Closing in finally releases the file even if compress or flush fails.
			bos.close();
		}

	}
}
