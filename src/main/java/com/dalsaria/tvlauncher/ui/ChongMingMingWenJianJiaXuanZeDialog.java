/*
 * Rename dialog that reuses the new-folder layout with its selection area hidden. On the button
 * press, a non-empty name is saved under "name" + (index + 1) in the "wenjianjia" preferences, and
 * then AppsDialog's app and folder lists are reloaded. The dialog closes on every press, whether
 * or not a name was saved.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.dalsaria.tvlauncher.R;

/**
 * 文件夹重命名对话框
 */
public class ChongMingMingWenJianJiaXuanZeDialog extends Dialog implements OnClickListener {
	private EditText ZiDingYi;
	private Button go;
	private Context context;
	/**
	 * Zero-based folder index. The stored key is one-based, so index 0 writes "name1".
	 */
	private int wenjianjiahao;

	public ChongMingMingWenJianJiaXuanZeDialog(Context context, int theme, int wenjianjiahao) {
		super(context, theme);
		this.context = context;
		this.wenjianjiahao = wenjianjiahao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_xinjianwenjianjia);
		ZiDingYi = (EditText) findViewById(R.id.ZiDingYi);
		go = (Button) findViewById(R.id.go);
		findViewById(R.id.xuanze_ll).setVisibility(View.GONE);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An empty field saves nothing and only closes the dialog.
		if (!ZiDingYi.getText().toString().equals("")) {
			SharedPreferences.Editor etit = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE).edit();
			etit.putString("name" + (wenjianjiahao + 1), ZiDingYi.getText().toString());
			etit.commit();
			// The reloads run after commit, which writes synchronously, so they see the new name.
			AppsDialog.loadApps(context);
			AppsDialog.loadAppsSys(context);
			AppsDialog.loadWenJianJiaAll(context, true);
		}
		dismiss();
	}
}
