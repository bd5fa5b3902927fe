/*
 * Offers five preset folder names, and on a click creates a new folder with the chosen name and
 * places the app pkg in it. The click increments cu.WenJianJiaNum, writes it as "size", stores the
 * name as "name"+N and maps pkg to N-1 in the "wenjianjia" preferences. It then calls AppsDialog's
 * loadApps, loadAppsSys and loadWenJianJiaAll before closing.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dalsaria.tvlauncher.Adapter.WenJianJiaAdapter;
import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XinJianWenJianJiaDialog extends Dialog implements OnKeyListener{

	private Context context;
	private ListView list;
	ArrayList<HashMap<String, Object>> WenJianJiaS ;
	String pkg;
	public XinJianWenJianJiaDialog(Context context, int theme,String pkg) {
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
		// Uses the same layout choice as the folder picker: 240 dpi or less with no "MiBOX" in the
		// model gets the regular layout, and anything else gets the _hdpi one.
		if(densityDpi<=240&&!model.contains("MiBOX")){
			setContentView(R.layout.dialog_wenjianjia);
		}else{
			setContentView(R.layout.dialog_wenjianjia_hdpi);
		}
		
		// Each row is a map holding "icon" and "text"; the clicked row's "text" becomes the stored
		// folder name.
		WenJianJiaS = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_zhibo);
		map.put("text", "影视");
		WenJianJiaS.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_jiaoyu);
		map.put("text", "教育");
		WenJianJiaS.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_dianbo);
		map.put("text", "音乐");
		WenJianJiaS.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_youxi);
		map.put("text", "游戏");
		WenJianJiaS.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.icon_shiyonggongju);
		map.put("text", "实用工具");
		WenJianJiaS.add(map);
		list=(ListView)findViewById(R.id.list);
		WenJianJiaAdapter adapter=new WenJianJiaAdapter(context, WenJianJiaS);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Raising the counter from 3 to 4 writes size 4 and "name4", and maps pkg to 3,
				// which is the row where WenJianJiaXuanZeDialog lists "name4".
				cu.WenJianJiaNum++;
				SharedPreferences use = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE); // 私有数据
				SharedPreferences.Editor etit = use.edit();
				etit.putInt("size", cu.WenJianJiaNum);
				etit.putString("name"+cu.WenJianJiaNum, WenJianJiaS.get(position).get("text").toString());
				etit.putInt(pkg, cu.WenJianJiaNum-1);
				// commit is synchronous, so the new entries are stored before the AppsDialog
				// loaders are called.
				etit.commit();
				
				AppsDialog.loadApps(context);
	    		AppsDialog.loadAppsSys(context);
	    		AppsDialog.loadWenJianJiaAll(context,true);
				dismiss();
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
}
