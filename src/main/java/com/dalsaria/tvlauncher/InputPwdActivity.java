/*
 * Asks for the password of the Wi-Fi network named by the "SSID" extra. On the confirm button it
 * passes the SSID and password, with type 1, to createWifiInfo on a WifiActivity built around this
 * activity; an empty field only shows a toast.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class InputPwdActivity extends Activity implements OnClickListener{

	 private EditText edText;
	 private Button sureBtn;
	 private WifiActivity wifi;
	 private String SSID ;
		public enum WifiCipherType {  
		    WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID  
		} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_pwd);
		wifi = new WifiActivity(this) ;
		SSID = getIntent().getStringExtra("SSID");

		
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		edText = (EditText) findViewById(R.id.pwdId);
		sureBtn = (Button) findViewById(R.id.sureId);
		sureBtn.setFocusable(true);
		sureBtn.setFocusableInTouchMode(true);
		sureBtn.setBackgroundResource(R.drawable.sure);
		edText.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 手机物理按键监听;按键触发函数

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and still passes the key to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureId:
			// Only a fully empty field is refused; a password of spaces goes through.
			if (edText.getText().toString().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				break;
			}
			wifi.createWifiInfo(SSID, edText.getText().toString(), 1);

			
			break;

		default:
			break;
		}
	}
}
