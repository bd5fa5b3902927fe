/*
 * Shows a grid of wallpaper choices with a floating highlight image (bizhi_fthis) that follows the
 * selected cell and a check mark (radiobutton_xuanzhong) over the chosen one. Clicking cell 0
 * opens LocationImageActivity, and any other cell opens YuLan_ShowActivity with that position and
 * the place where a mark should sit. When the grid's layout animation ends, the highlight is sized
 * to the selected cell and the mark is restored from coordinates saved in the "dataxy"
 * preferences. Focus starts on b1 and passes to the grid only after that animation. Back returns
 * to SheZhiActivity, tagged with this activity's name.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dalsaria.tvlauncher.Adapter.BiZhi_ImageAdapter;
import com.dalsaria.tvlauncher.ui.uiUtil;
import com.dalsaria.tvlauncher.util.util;

public class BiZhiActivity extends Activity {
	private String TAG="BiZhiActivity";
	Button b1;
	private GridView gridView;
	private ImageView bizhi_fthis;
	private float FthisX = 0.0f,FthisY=0.0f;
	BiZhi_ImageAdapter imageAdapter;
	int densityDpi;
	String Image_but;
	ImageView radiobutton_xuanzhong;
	LinearLayout r_img12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏去掉代码必须放在setContentView之前
		// 获取屏幕密度（方法1）
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		// Only densityDpi is passed on, to the image adapter below.
		densityDpi = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		setContentView(R.layout.activity_bizhi_main);

		b1 = (Button) findViewById(R.id.b1);
		// b1 holds focus while the grid animates; onAnimationEnd hands focus to the grid and makes
		// b1 non-focusable.
		b1.requestFocus();




		gridView = (GridView) findViewById(R.id.bizhi_gridView);
		bizhi_fthis = (ImageView) findViewById(R.id.bizhi_fthis);
		radiobutton_xuanzhong = (ImageView) findViewById(R.id.radiobutton_xuanzhong);

		 imageAdapter = new BiZhi_ImageAdapter(this,
				util.Resources,Image_but,densityDpi);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 is the entry that opens LocationImageActivity; every other position
				// goes to the preview screen.
				if (position == 0) {
					Intent i = new Intent(BiZhiActivity.this,
							LocationImageActivity.class);
					startActivity(i);
				}
				else {
					String str = String.valueOf(position);

					// The mark sits at the tapped cell's right edge minus 60dp and at its top: a
					// cell at x 100 and 300 wide gives 400 minus 60dp in pixels.
					Float bizhix = view.getX() + view.getWidth() - uiUtil.dip2px(BiZhiActivity.this, 60);
					Float bizhiy = view.getY() ;

					String Str_bizhix = String.valueOf(bizhix);
					String Str_bizhiy = String.valueOf(bizhiy);

					String current_position = String.valueOf(position);

					Intent i = new Intent(BiZhiActivity.this, YuLan_ShowActivity.class);
					// path_show1 and position both carry the same position string; the coordinates
					// travel as strings, not floats.
					i.putExtra("path_show1",str) ;
					i.putExtra("bizhix",Str_bizhix) ;
					i.putExtra("bizhiy",Str_bizhiy) ;
					i.putExtra("position",current_position);
					startActivity(i);
				}

			}
		});
		gridView.setLayoutAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The highlight and mark are hidden while cells move, so they don't sit at old
				// positions during the animation.
				bizhi_fthis.setAlpha(0.0f);
				radiobutton_xuanzhong.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				bizhi_fthis.setAlpha(1.0f);
				bizhi_fthis.setBackgroundResource(R.drawable.buttonbizhi_c);
				LayoutParams layoutParams = (LayoutParams) bizhi_fthis
						.getLayoutParams();
				layoutParams.width = gridView.getSelectedView().getWidth();
				layoutParams.height = gridView.getSelectedView().getHeight();
				bizhi_fthis.setLayoutParams(layoutParams);
				// The highlight is sized from the selected view but placed over child 0, the first
				// visible cell.
				bizhi_fthis.setX(gridView.getChildAt(0).getX()); // x坐标
				bizhi_fthis.setY(gridView.getChildAt(0).getY());

				float child9X=gridView.getChildAt(9).getX();

				//------用来回显-----
				SharedPreferences data = getSharedPreferences("dataxy", MODE_PRIVATE);
				// The getFloat default of 0 means no mark has been saved, so a saved x of exactly
				// 0 is also treated as none.
				float bizhixxx = data.getFloat("mybizhix", 0);
				if (bizhixxx != 0) {
					radiobutton_xuanzhong.setVisibility(View.VISIBLE);
					// Because x was found nonzero, the stored x is used and the child-9 default is
					// not reached; y falls back to child 9's top only if mybizhiy was never
					// stored.
					radiobutton_xuanzhong.setX(data.getFloat("mybizhix",gridView.getChildAt(9).getX() + gridView.getChildAt(9).getWidth() - uiUtil.dip2px(BiZhiActivity.this, 60)));
					radiobutton_xuanzhong.setY(data.getFloat("mybizhiy", gridView.getChildAt(9).getY()));
				} else {
					radiobutton_xuanzhong.setVisibility(View.GONE);
				}
				//------用来回显-----



				gridView.setSelected(true);
				gridView.setFocusable(true);
				gridView.requestFocus();
				b1.setFocusable(false);
			}
		});
		
		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Cell 0 gets a full-cell buttonbizhi_c frame; other cells get a 55dp focus_bizhi
				// strip inset 3px on each side, with its top at the cell's middle minus 20dp (a
				// cell at y 200 and 300 high puts it at 350 minus 20dp).
				if (position==0) {

					bizhi_fthis
							.setBackgroundResource(R.drawable.buttonbizhi_c);
					LayoutParams layoutParams = (LayoutParams) bizhi_fthis
							.getLayoutParams();
					layoutParams.width = view.getWidth();
					layoutParams.height = view.getHeight();
					bizhi_fthis.setLayoutParams(layoutParams);
					bizhi_fthis.setX(gridView.getChildAt(position).getX()); // x
																			// 坐标
					bizhi_fthis.setY(gridView.getChildAt(position).getY());
				}
				else
				{
					bizhi_fthis.setBackgroundResource(R.drawable.focus_bizhi);
					LayoutParams layoutParams = (LayoutParams) bizhi_fthis.getLayoutParams();
					layoutParams.width = view.getWidth()-6;
					layoutParams.height = uiUtil.dip2px(BiZhiActivity.this, 55);
					bizhi_fthis.setLayoutParams(layoutParams);
					bizhi_fthis.setX(view.getX() + 3); // x
					// 坐标
					bizhi_fthis.setY(view.getY()+view.getHeight()/2- uiUtil.dip2px(BiZhiActivity.this, 20));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 手机物理按键监听;按键触发函数
		// A repeat count of 0 means holding Back opens SheZhiActivity only once; false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(BiZhiActivity.this, SheZhiActivity.class);
			i.putExtra("TAG", TAG);
			startActivity(i);
			finish();

		}
		return false;
	}

}
