/*
 * Shows the apps in fApps as a grid and saves the app the user picks as shortcut slot KenWeiHao.
 * onKey records the last D-pad direction in keyEven. onItemSelected then uses it either to scroll
 * the grid by one row or to slide the fthis highlight onto the newly selected cell, with
 * FthisX/FthisY carrying the highlight's offset from one move to the next. A click writes the
 * chosen package name and the cell's screen position to the "kenwei" preferences, then closes the
 * dialog. When the grid's layout animation ends, the first item is selected and the highlight is
 * sized to one cell.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Adapter.folderAdapter;
import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KuaiJieFangShiDialog extends Dialog implements View.OnKeyListener {
    Context context;

    private ArrayList<HashMap<String, Object>> fApps;
    private GridView mGrid;// 应用列表
    private int width, height;
    /**
     * Highlight frame drawn over the selected cell; it is moved with TranslateAnimation offsets
     * rather than by layout position.
     */
    private ImageView fthis;
    /**
     * Offsets where the last highlight animation ended, used as the start of the next one so each
     * move continues from the current spot.
     */
    private float FthisX = 0, FthisY = 0;
    /**
     * Last D-pad key code seen by onKey; 0 until a direction key is pressed.
     */
    private int keyEven = 0;

    /**
     * Slot number appended to the "kenwei" preference key, so each slot keeps its own app.
     */
    private int KenWeiHao = 0;

    public KuaiJieFangShiDialog(Context context, int theme,
                                ArrayList<HashMap<String, Object>> fApps, int width,
                                int height, int KenWeiHao) {
        super(context, theme);
        this.context = context;
        this.width = width;
        this.height = height;
        this.fApps = fApps;
        this.KenWeiHao = KenWeiHao;
    }

    /**
     * Returns only packages flagged FLAG_SYSTEM that have a launch intent and also resolve a
     * MAIN/LAUNCHER activity, i.e. system apps a user can open.
     */
    private List<PackageInfo> loadAppsSys() {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> packageInfoSys = new ArrayList<>();
        List<PackageInfo> packageInfoNo = new ArrayList<>();
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo pi = packageInfo.get(i);
            // A zero result means FLAG_SYSTEM is not set, so the package is not a system app.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageInfoSys.add(pi);
            } else {
                if (context.getPackageManager().getLaunchIntentForPackage(pi.packageName) != null) {
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pi.packageName);
                    ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(resolveIntent, PackageManager.GET_INTENT_FILTERS);
                    if (resolveinfo != null) {
                        packageInfoNo.add(pi);
                    }

                }
            }
        }
        return packageInfoNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.folderialog);
        TextView textView = (TextView) this.findViewById(R.id.tishi);
        // The layout is shared with the folder dialog; its hint text is hidden here.
        textView.setVisibility(View.GONE);
        mGrid = (GridView) findViewById(R.id.apps_list);
        fthis = (ImageView) findViewById(R.id.fthis);
        mGrid.setAdapter(new folderAdapter(context, fApps, width, height));
        mGrid.setOnItemClickListener(listener);
        // onKey returns false, so the grid still handles the key and moves the selection after
        // keyEven has been recorded.
        mGrid.setOnKeyListener(this);
        mGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {
                // Resizes the highlight to match the selected cell before moving it, in case cells
                // differ in size.
                RelativeLayout.LayoutParams RLP = (RelativeLayout.LayoutParams) fthis.getLayoutParams();
                RLP.width = view.getWidth();
                RLP.height = view.getHeight();
                fthis.setLayoutParams(RLP);
                fthis.setVisibility(View.VISIBLE);
                // Counts the items in the last visible row of a 5-column grid; e.g. last visible
                // position 13 gives 14 % 5 = 4, and position 14 gives 0, which is read as a full
                // row of 5.
                int lastRowCount = (mGrid.getLastVisiblePosition() + 1) % 5 == 0 ? 5
                        : (mGrid.getLastVisiblePosition() + 1) % 5;
                try {
                    // Scrolls down when moving down to the third visible row or lower (more than 9
                    // past the first visible item) while items remain below; the scroll is one
                    // cell height plus vertical spacing over 100 ms.
                    if ((mGrid.getSelectedItemPosition() > mGrid
                            .getFirstVisiblePosition() + 9)
                            && (mGrid.getLastVisiblePosition() < mGrid
                            .getCount() - 1)
                            && (keyEven == KeyEvent.KEYCODE_DPAD_DOWN)) {
                        mGrid.smoothScrollBy(
                                view.getHeight()
                                        + mGrid.getVerticalSpacing(), 100);

                    } else if (keyEven == KeyEvent.KEYCODE_DPAD_UP
                            && mGrid.getFirstVisiblePosition() != 0
                            && mGrid.getSelectedItemPosition() <= mGrid
                            .getLastVisiblePosition() - (lastRowCount + 5)) {
                        // Scrolls up one row when moving up into the top visible row while earlier
                        // rows exist; e.g. first visible 5 and last 19 give lastRowCount 5, so
                        // this fires for selections at 9 or less.
                        mGrid.smoothScrollBy(
                                -(view.getHeight()
                                        + mGrid.getVerticalSpacing()), 100);

                    } else {
                        // Otherwise slides the highlight from its previous offset to centre it on
                        // the cell; integer division can put it up to a pixel off centre.
                        TranslateAnimation animation = new TranslateAnimation(
                                FthisX, (view.getLeft() + view.getRight()) / 2
                                - fthis.getWidth() / 2, FthisY,
                                (view.getTop() + view.getBottom()) / 2
                                        - fthis.getHeight() / 2);
                        // Keeps the highlight at the animation's end position, because its layout
                        // position itself never changes.
                        animation.setFillAfter(true);
                        animation.setDuration(100);
                        fthis.startAnimation(animation);
                        // Stores the new offsets so the next animation starts where this one
                        // ended.
                        FthisX = (view.getLeft() + view.getRight()) / 2
                                - fthis.getWidth() / 2;
                        FthisY = (view.getTop() + view.getBottom()) / 2
                                - fthis.getHeight() / 2;
                    }
                } catch (NoSuchMethodError e) {
                    // If smoothScrollBy is not available at runtime, the highlight just moves the
                    // same way as in the non-scrolling branch.
                    TranslateAnimation animation = new TranslateAnimation(
                            FthisX, (view.getLeft() + view.getRight()) / 2
                            - fthis.getWidth() / 2, FthisY,
                            (view.getTop() + view.getBottom()) / 2
                                    - fthis.getHeight() / 2);
                    animation.setFillAfter(true);
                    animation.setDuration(100);
                    fthis.startAnimation(animation);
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
        mGrid.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fthis.setVisibility(View.VISIBLE);
                mGrid.requestFocus();
                // Selecting position 0 starts navigation at the first app once the grid has
                // finished animating in.
                mGrid.setSelection(0);
                RelativeLayout.LayoutParams RLP = (RelativeLayout.LayoutParams) fthis.getLayoutParams();
                // Sizes the highlight to one column of five; this needs at least one child in the
                // grid, since getChildAt(0) is read.
                RLP.width = mGrid.getWidth() / 5;
                RLP.height = mGrid.getChildAt(0).getHeight();
                fthis.setLayoutParams(RLP);
            }
        });


    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Uses the selected position rather than the clicked one; on a D-pad click the two are
            // the same.
            SharedPreferences sharedPreferences = context.getSharedPreferences("kenwei",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("kenwei" + KenWeiHao, fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());
            editor.putString("kenwei" + KenWeiHao, fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());
            editor.putString("kenwei" + KenWeiHao, fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());
            editor.putString("kenwei" + KenWeiHao, fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());

            // The selected cell's on-screen coordinates go under the shared keys "x" and "y", so
            // each click overwrites the previous slot's position.
            int[] location = new int[2];
            mGrid.getSelectedView().getLocationOnScreen(location);
            editor.putInt("x", location[0]);
            editor.putInt("y", location[1]);
            // commit writes synchronously, so the values are stored before the dialog closes.
            editor.commit();

            KuaiJieFangShiDialog.this.dismiss();
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first press of each direction is recorded; auto-repeat events leave keyEven
        // unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && event.getRepeatCount() == 0) {
            keyEven = KeyEvent.KEYCODE_DPAD_LEFT;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && event.getRepeatCount() == 0) {
            keyEven = KeyEvent.KEYCODE_DPAD_UP;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getRepeatCount() == 0) {
            keyEven = KeyEvent.KEYCODE_DPAD_DOWN;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getRepeatCount() == 0) {
            keyEven = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        return false;
    }

}
