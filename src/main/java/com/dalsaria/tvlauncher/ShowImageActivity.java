/*
 * Shows a grid of image paths passed in the intent and keeps a highlight image positioned over
 * whichever cell is selected. The paths feed ChildAdapter; if loading fails, a toast is shown and
 * the activity finishes. When the grid's layout animation ends, the highlight is placed on the
 * first cell, and each later selection moves and resizes it to the new cell. Clicking a cell opens
 * YuLan_ShowActivity with that cell's path.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Adapter.ChildAdapter;
import com.dalsaria.tvlauncher.ui.uiUtil;

import java.util.List;

public class ShowImageActivity extends Activity {

    private GridView mGridView;
    private List<String> list;
    private ChildAdapter adapter;
    private Point mPoint = new Point(0, 0);
    ImageView textview_focus;
    RelativeLayout relative_layout;
    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 70 dp gives 140 + 0.5, truncated
     * to 140 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_show_image_activity);
        textview_focus = (ImageView) findViewById(R.id.textview_focus);
        //初始化控件
        mGridView = (GridView) findViewById(R.id.child_grid);
        // Any failure while reading the list or building the adapter is treated as too many
        // images: the user is told and the screen closes.
        try {
            list = getIntent().getStringArrayListExtra("list_data");// 取出查看的图片列表
            adapter = new ChildAdapter(this, list, mGridView);
            mGridView.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(ShowImageActivity.this, "图片数量过大,请稍后再试！", Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }


        // Hides the highlight while cells animate in, then shows it over the first cell once they
        // settle; this relies on at least one child being laid out when the animation ends.
        mGridView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams textviewlp = (RelativeLayout.LayoutParams) textview_focus.getLayoutParams();
                textviewlp.width = mGridView.getChildAt(0).getWidth();
                textviewlp.height = uiUtil.dip2px(ShowImageActivity.this, 70);
                textview_focus.setVisibility(View.VISIBLE);
                textview_focus.setLayoutParams(textviewlp);

                //这个是获取x轴偏移量
                float gridViewX = mGridView.getChildAt(0).getX();
                textview_focus.setX(gridViewX + dip2px(ShowImageActivity.this, 10));
                //设置焦点文字框在gridview的中间位置
                textview_focus.setY(mGridView.getChildAt(0).getY() + mGridView.getChildAt(0).getHeight()/2 - uiUtil.dip2px(ShowImageActivity.this, 20));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                textview_focus.setVisibility(View.GONE);
            }
        });



        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Highlight is as wide as the cell and 70 dp tall, shifted 10 dp right. Example at
                // density 2.0: a cell at y=200 that is 300 px high puts the highlight at 200 + 150
                // - 40 = 310, 140 px tall.
                int w = view.getWidth();
                int h = dip2px(ShowImageActivity.this, 70);
                float left = view.getX();
                float top = view.getY();
                //重置焦点文件位置的宽度，高度
                RelativeLayout.LayoutParams textviewlp = (RelativeLayout.LayoutParams) textview_focus.getLayoutParams();
                textviewlp.width = w; // 焦点相对Item
                textviewlp.height = h;
                textview_focus.setLayoutParams(textviewlp);
                //设置文件的位置
                textview_focus.setX(left + dip2px(ShowImageActivity.this, 10));
                textview_focus.setY(top + view.getHeight() / 2 - dip2px(ShowImageActivity.this, 20));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes the same list the adapter was built from, so the clicked cell
                // maps directly to its path, which is sent as "path_show1".
                String itemdata = list.get(position);
                Intent intent = new Intent(ShowImageActivity.this, com.dalsaria.tvlauncher.YuLan_ShowActivity.class);
                intent.putExtra("path_show1", itemdata);
                startActivity(intent);
            }
        });

    }


}
