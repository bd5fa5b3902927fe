/*
 * Shows a list of destinations for the app named by pkg, and records the choice in the
 * "wenjianjia" preferences as an int under the pkg key. The list starts with one fixed row, then
 * one row per custom folder stored as "name2" through "name"+size. After those come a row that
 * stores 0 and a row that opens XinJianWenJianJiaXuanZeDialog. Click positions are matched against
 * cu.WenJianJiaNum, so that counter must agree with the stored "size" for rows to map correctly.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dalsaria.tvlauncher.Adapter.WenJianJiaAdapter;
import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择已有文件夹的dialog
 */
public class WenJianJiaXuanZeDialog extends Dialog implements OnKeyListener{

	private Context context;
	private ListView list;
	private String pkg;
	public WenJianJiaXuanZeDialog(Context context, int theme,String pkg) {
		super(context, theme);
		this.context=context;
		this.pkg=pkg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		Build build=new Build();
		String model=build.MODEL;
		// Screens at 240 dpi or less get dialog_wenjianjia unless the model string contains
		// "MiBOX"; every other case gets the _hdpi variant.
		if(densityDpi<=240&&!model.contains("MiBOX")){
			setContentView(R.layout.dialog_wenjianjia);
		}else{
			setContentView(R.layout.dialog_wenjianjia_hdpi);
		}
		
		ArrayList<HashMap<String, Object>> lxName = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_xitongyingyong);
		map.put("text", "系统应用");
		lxName.add(map);
		SharedPreferences use = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE); // 私有数据
		// Names start at index 2 and run through size inclusive: size 4 adds "name2", "name3" and
		// "name4" as rows 1 to 3, while a missing size or a size below 2 adds none.
		for(int i=2;i<=use.getInt("size", 0);i++){
			map = new HashMap<String, Object>();
			map.put("icon", R.drawable.icon_zidingyiwenjianjia);
			map.put("text", use.getString("name"+i, ""));
			lxName.add(map);
		}
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_weifenlei);
		map.put("text", "移到桌面");
		lxName.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.main_jia);
		map.put("text", "新建文件夹");
		lxName.add(map);
		list=(ListView)findViewById(R.id.list);
		WenJianJiaAdapter adapter=new WenJianJiaAdapter(context, lxName);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SharedPreferences use = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE); // 私有数据
				SharedPreferences.Editor etit = use.edit();

				// Position 0 stores 9999, and a custom row at position p stores p, which is its
				// "name"+(p+1) index less one. With WenJianJiaNum 4, the row at 4 stores 0 and the
				// row at 5 opens the new-folder dialog.
				if(position==0){
					//移动到系统应用
					etit.putInt(pkg, 9999);
				}else if(position==(cu.WenJianJiaNum)&&cu.WenJianJiaNum>=1){
					//移动到桌面
					etit.putInt(pkg, 0);
				}else if(position==(cu.WenJianJiaNum+1)){
					//新建文件夹
					XinJianWenJianJiaXuanZeDialog dialog=new XinJianWenJianJiaXuanZeDialog(context,R.style.MyDialog,pkg);
					dialog.show();
					Window mWindow = dialog.getWindow();
			    	
					WindowManager.LayoutParams mParams = mWindow.getAttributes();
		            mWindow.setGravity(Gravity.CENTER); 
		            mParams.width=uiUtil.dip2px(context, 800);
					mWindow.setAttributes(mParams);
					dismiss();
				}else{
					//已有文件夹
					etit.putInt(pkg, position);
				}
				etit.commit();
				dismiss();
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}
