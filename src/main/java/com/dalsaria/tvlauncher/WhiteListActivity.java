/*
 * Shows the installed non-system apps, other than this one, in a grid. Clicking a tile adds or
 * removes its package name in a saved string set, and a switch button turns an auto-clear flag on
 * or off and starts or stops the monitorApp service. onCreate reads the saved set into packsList,
 * fills the static myApps from loadApps and binds WhiteListAdapter, which reads the saved set
 * again in each getView to draw a check mark. A highlight image, fthis, follows the selected tile
 * with a translate animation, unless the last pressed key calls for scrolling the grid by a row
 * instead.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Service.monitorApp;
import com.dalsaria.tvlauncher.ui.myAnim;
import com.dalsaria.tvlauncher.ui.uiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListActivity extends Activity {
	private GridView mGrid;
	private Button btn;
	public ImageView fthis;
	/**
	 * Set in onCreate and given to the adapter as the same list, so a click position indexes the
	 * same entry the tile shows.
	 */
	public static List<PackageInfo> myApps;

	private WhiteListAdapter mWhiteListAdapter;
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	private DisplayMetrics metrics;
	private int screenWidth;
	private int screenHeigh;
	private int densityDpi;
	private ImageButton kaiguan;
	private SharedPreferences sp;
	private Set set;
	private SharedPreferences.Editor editor;
	/**
	 * Working copy of the saved package set; it stays empty until onCreate finds a stored set.
	 */
	private  ArrayList<String> packsList = new ArrayList<String>();
	/**
	 * Walks getInstalledPackages(0) in the order the PackageManager returns it and returns only
	 * the non-system packages that are not this app.
	 */
	public static List<PackageInfo> loadApps(Context context) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		List<PackageInfo> otherApps = new ArrayList<PackageInfo>();
		List<PackageInfo> systemApps = new ArrayList<PackageInfo>();
		SharedPreferences sp = context.getSharedPreferences("wenjianjia", MODE_PRIVATE);
		String pkgName = context.getPackageName();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = packages.get(i);
			// A clear FLAG_SYSTEM bit marks an app that is not part of the system image, so only
			// those go into the returned list.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				
				if (!info.applicationInfo.packageName.equals(pkgName))
						otherApps.add(info);
			} else {
				systemApps.add(info); 
			}
		}
		return otherApps;
	}

	/**
	 * Fills the pixel size and density that the adapter uses to size tiles, so it must run before
	 * the adapter is built.
	 */
	public void getScreen(){
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
	    screenWidth = metrics.widthPixels;
	    screenHeigh = metrics.heightPixels;
	    densityDpi = metrics.densityDpi;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("sp_white_list",MODE_PRIVATE);
		set = new HashSet();
		// getStringSet returns null when "lists" was never saved, and packsList then keeps its
		// empty initial value.
		set = sp.getStringSet("lists", null);
		editor = sp.edit();
		if(set!=null)
			packsList = new ArrayList<String>(set);

		setContentView(R.layout.activity_whitelist);
		getScreen();
		myApps = WhiteListActivity.loadApps(this);
		mGrid = (GridView) findViewById(R.id.whitelist);
		// Records the key code on ACTION_DOWN and returns false, so the grid still handles
		// navigation; onItemSelected reads keyEven to tell an up move from a down move.
		mGrid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					keyEven = keyCode;// 最近一次按下的键
				}
				return false;
			}
		});
		mWhiteListAdapter = new WhiteListAdapter(this, myApps,screenWidth,screenHeigh,densityDpi);
		mGrid.setAdapter(mWhiteListAdapter);
		fthis = (ImageView) findViewById(R.id.fthis);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(packsList!=null){
	        		// Adds the package if it is absent and removes it if present, then writes a
	        		// new HashSet under "lists" with commit, so the next getView reads the new
	        		// state.
	        		if(packsList.contains(myApps.get(position).applicationInfo.packageName)){
	        			packsList.remove(myApps.get(position).applicationInfo.packageName);
	        			editor.putStringSet("lists", new HashSet(packsList));
	        			editor.commit();
	        		}else{
	        			packsList.add(myApps.get(position).applicationInfo.packageName);
	        			editor.putStringSet("lists", new HashSet(packsList));
	        			editor.commit();
	        		}
				}else{
					packsList.add(myApps.get(position).applicationInfo.packageName);
        			editor.putStringSet("lists", new HashSet(packsList));
        			editor.commit();
				}
        		// Redraws the tiles; getView reads "lists" from preferences again to place or
        		// clear each check mark.
        		mWhiteListAdapter.notifyDataSetChanged();
			}
		});
		LayoutAnimationController[] lac = new LayoutAnimationController[] {
				myAnim.none(mGrid), myAnim.TleUp(this), myAnim.pop_nrl(),
				myAnim.pop_rdm() };
		// Of the four layout animations built, only the first is applied.
		mGrid.setLayoutAnimation(lac[0]);
		mGrid.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) fthis
						.getLayoutParams();
				// Once the layout animation ends, the highlight takes one fifth of the grid width
				// (five columns) and the first child's height, and selecting position 0 then runs
				// onItemSelected to place it.
				fLayoutParams.width = mGrid.getWidth() / 5;
				fLayoutParams.height = mGrid.getChildAt(0).getHeight();
				fthis.setLayoutParams(fLayoutParams);
				mGrid.setSelection(0);
			}
		});
		mGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) fthis
						.getLayoutParams();
				fLayoutParams.width = view.getWidth();
				fLayoutParams.height =view.getHeight();
				fthis.setLayoutParams(fLayoutParams);

				// Counts the items in the last visible row of five: last visible position 12 gives
				// 13 % 5 = 3, while position 14 gives 15 % 5 = 0, which is read as a full row of
				// 5.
				int lastRowCount = (mGrid.getLastVisiblePosition() + 1) % 5 == 0 ? 5
						: (mGrid.getLastVisiblePosition() + 1) % 5;
				try {
					// Scrolls down one row height plus spacing over 100 ms when the last key was
					// DPAD_DOWN, more items lie below, and the selection is past first visible +
					// 9; with first visible 0, selecting 10 in the third row scrolls.
					if (mGrid.getSelectedItemPosition() > mGrid
							.getFirstVisiblePosition() + (4 * 2 + 1)
							&& mGrid.getLastVisiblePosition() < (mGrid
									.getCount() - 1) && keyEven==KeyEvent.KEYCODE_DPAD_DOWN) {
							mGrid.smoothScrollBy(view.getHeight()
									+ mGrid.getVerticalSpacing(), 100);
					}else if (keyEven==KeyEvent.KEYCODE_DPAD_UP&& mGrid.getFirstVisiblePosition() != 0
							&& mGrid.getSelectedItemPosition() <= mGrid
								.getLastVisiblePosition() - (lastRowCount + 5)) {
							// Reached on DPAD_UP when the grid is not at the top and the selection
							// is at or above last visible - (lastRowCount + 5); with last visible
							// 19 and a full last row, positions up to 9 scroll back one row over
							// 300 ms.
							mGrid.smoothScrollBy(
									-(view.getHeight() + mGrid
											.getVerticalSpacing()), 300);
					} else {
						// Otherwise the highlight slides from its last offset to the centre of the
						// selected view minus half its own size; a view spanning left 200 to right
						// 400 with a 200 px highlight gives x = 300 - 100 = 200.
						fthis.setAlpha(1f);
						translateAnimation = new TranslateAnimation(FthisX,
								(view.getLeft() + view.getRight()) / 2
										- fthis.getWidth() / 2, FthisY,
								(view.getTop() + view.getBottom()) / 2
										- fthis.getHeight() / 2);
						// Fill-after keeps the highlight at its end point, and the stored offsets
						// below become the start of the next slide.
						translateAnimation.setFillAfter(true);
						translateAnimation.setDuration(100);
						fthis.startAnimation(translateAnimation);
						FthisX = (view.getLeft() + view.getRight()) / 2
								- fthis.getWidth() / 2;
						FthisY = (view.getTop() + view.getBottom()) / 2
								- fthis.getHeight() / 2;
					}
				} catch (NoSuchMethodError e) {
					// If a call in the scroll test raises NoSuchMethodError, the highlight is
					// moved just as in the branch above.
					fthis.setAlpha(1f);
					translateAnimation = new TranslateAnimation(FthisX,
							(view.getLeft() + view.getRight()) / 2
									- fthis.getWidth() / 2, FthisY,
							(view.getTop() + view.getBottom()) / 2
									- fthis.getHeight() / 2);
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
		mGrid.requestFocus();
		kaiguan = (ImageButton) findViewById(R.id.kaiguan);
		kaiguan.setBackgroundResource(R.drawable.button_shezhi);
		// This local shadows the field and reads the "data" preferences, where "isAutoClear" picks
		// the switch icon.
		SharedPreferences sp=getSharedPreferences("data", MODE_PRIVATE);
		boolean isAutoClear=sp.getBoolean("isAutoClear", false);
		if(!isAutoClear){
			kaiguan.setImageResource(R.drawable.icon_zidongqingli_guan1);
		}else{
			kaiguan.setImageResource(R.drawable.icon_zidongqingli_kai1);
		}
		kaiguan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the switch has focus the grid highlight is hidden with alpha 0, and it is
				// shown again when focus leaves.
				switch (v.getId()) {
				case R.id.kaiguan:
					if (hasFocus) {
						fthis.setAlpha(0f);
						kaiguan.setBackgroundResource(R.drawable.img_focus);
					}
					else{
						fthis.setAlpha(1f);
						kaiguan.setBackgroundResource(R.drawable.button_shezhi);
					}
					break;

				default:
					break;
				}
			}
		});
		
		kaiguan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the flag from the "data" preferences captured above; off turns it on and
				// starts monitorApp, on turns it off and stops the service, and each change is
				// written with commit.
				if(!sp.getBoolean("isAutoClear", false)){
					SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isAutoClear", true);
					editor.commit();
					startService(new Intent(WhiteListActivity.this,monitorApp.class));
					kaiguan.setImageResource(R.drawable.icon_zidongqingli_kai1);
					Toast.makeText(WhiteListActivity.this, "自动清理已打开", Toast.LENGTH_SHORT).show();
				}else{
					kaiguan.setImageResource(R.drawable.icon_zidongqingli_guan1);
					SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isAutoClear", false);
					editor.commit();
					stopService(new Intent(WhiteListActivity.this,monitorApp.class));
					Toast.makeText(WhiteListActivity.this, "自动清理已关闭", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * Offsets of the last highlight animation's end point, used as the start of the next one.
	 */
	private float FthisX = 0;
	private float FthisY = 0;
	public static Animation translateAnimation;
	/**
	 * Last key code pressed on the grid; it is 0 before any key is pressed.
	 */
	private int keyEven = 0;

	public class WhiteListAdapter extends BaseAdapter {

		private Context context;
		private List<PackageInfo> myApps;
		private int width;
		private int height;
		private int densityDpi;
		private LayoutInflater mInflater;

		public WhiteListAdapter(Context context, List<PackageInfo> myApps,int width,int height,int densityDpi) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.myApps = myApps;
			this.width=width;
			this.height=height;
			this.densityDpi= densityDpi;
		}

		public int getCount() {
			return myApps.size();
		}

		public Object getItem(int position) {
			return myApps.get(position);
		}

		/**
		 * The position is used as the id, since items have no other stable key.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Build build = new Build();
            String model = build.MODEL;
			ViewHolder holder;
			if (convertView == null) {
				// Devices at 240 dpi or less whose model does not contain "MiBOX" get
				// item_whitelist2 and a fixed tile of width/5 by height/4 plus 20 dp; 1920x1080
				// gives 384 by 270 plus the 20 dp.
				if(densityDpi<=240 && !model.contains("MiBOX"))
					convertView = mInflater.inflate(R.layout.item_whitelist2, null);
				else
				convertView = mInflater.inflate(R.layout.item_whitelist, null);
				if(densityDpi<=240 && !model.contains("MiBOX"))
					convertView.setLayoutParams(new AbsListView.LayoutParams(width/5, height/4+uiUtil.dip2px(this.context, 20.0F)));
				holder = new ViewHolder(convertView);
				// Storing the holder as the tag lets recycled views skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams imgparams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
			// Icon side in pixels: for width 1920, (int)(1920 * 0.9 / 5) = 345, 345 / 2 = 172 in
			// integer math, and 172 - 30 = 142.
			imgparams.width = (int) (width*0.9/5)/2-30;
			imgparams.height = (int) (width*0.9/5)/2-30;
			holder.img.setLayoutParams(imgparams);
			holder.img.setImageDrawable(myApps.get(position).applicationInfo
					.loadIcon(context.getPackageManager()));
			holder.text.setText(myApps.get(position).applicationInfo
					.loadLabel(context.getPackageManager()));
			// Uses the activity's "sp_white_list" preferences, so the mark matches the last
			// committed toggle; when no set is stored the mark is left as it is.
			Set set = sp.getStringSet("lists", null);
			if(set!=null){
				ArrayList packsList = new ArrayList<String>(set);
				if(packsList!=null){
					if(packsList.contains(myApps.get(position).applicationInfo.packageName)){
						// The "gou" image shows as a background on tiles whose package is in the
						// saved set, and background 0 removes it.
						holder.gou.setBackgroundResource(R.drawable.gou);
					}else{
						holder.gou.setBackgroundResource(0);
					}
				}
			}
			return convertView;
		}

		public final class ViewHolder {
			private TextView text;
			private ImageView img;
			private ImageView gou;

			public ViewHolder(View view) {
				this.text = (TextView) view.findViewById(R.id.text);
				this.img = (ImageView) view.findViewById(R.id.img);
				this.gou=(ImageView) view.findViewById(R.id.gou);

			}
		}

	}
}
