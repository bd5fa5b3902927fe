/*
 * Modal dialog that shows details of the currently connected Wi-Fi network and lets the user
 * disconnect from it. The public four-argument constructor copies the SSID, signal level and
 * capability string out of a ScanResult. onCreate runs on the first show() and inflates the
 * layout, fills the labels and wires the buttons. Disconnecting goes through WifiAdmin and then
 * notifies the supplied WifiNetworkChangeListener. show() sizes the window to 90% of the display
 * width.
 */
package com.dalsaria.tvlauncher.wifi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.R;

public class WifiStatusDialog extends Dialog {
    private Context context;
    // Ui
    private TextView txtWifiName;   //wifi名称
    private TextView txtConnStatus; //显示连接状态
    private TextView txtSinglStrength;  //显示信号强度
    private TextView txtSecurityLevel;  //加密方式
    private TextView txtIpAddress;  //ip地址

    private Button txtBtnCancel;    //取消连接按钮
    private Button txtBtnDisConn;   //关闭菜单

    // value
    private String wifiName;
    /**
     * Raw signal level from the ScanResult, turned into display text by WifiAdmin.singlLevToStr in
     * initView.
     */
    private int level = 0;
    /**
     * Capability string of the scan result, shown unchanged in the security label.
     */
    private String securigyLevel;
    private ScanResult scanResult;

    private WifiAdmin wifiAdmin;
    private WifiNetworkChangeListener onNetworkChangeListener;

    public WifiStatusDialog(Context context, int themeResId) {
        super(context, themeResId);
        wifiAdmin = new WifiAdmin(context);

    }

    public WifiStatusDialog(Context context, int themeResId, ScanResult scanResult, WifiNetworkChangeListener onNetworkChangeListener) {
        // Delegates so the displayed values come straight from the ScanResult fields; scanResult
        // must not be null because its fields are read here.
        this(context, themeResId, scanResult.SSID, scanResult.level, scanResult.capabilities);
        this.scanResult = scanResult;
        wifiAdmin = new WifiAdmin(context);
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    private WifiStatusDialog(Context context, int themeResId,String wifiName, int level, String securigyLevel) {
        super(context, themeResId);
        this.context = context;
        this.wifiName = wifiName;
        this.level = level;
        this.securigyLevel = securigyLevel;
        wifiAdmin = new WifiAdmin(context);

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The status
     * label is fixed text, and the IP shown is the device's current address from WifiAdmin, not
     * anything taken from the scan result.
     */
    private void initView() {
        txtWifiName = (TextView) findViewById(R.id.txt_wifi_name);
        txtConnStatus = (TextView) findViewById(R.id.txt_conn_status);
        txtSinglStrength = (TextView) findViewById(R.id.txt_signal_strength);
        txtSecurityLevel = (TextView) findViewById(R.id.txt_security_level);
        txtIpAddress = (TextView) findViewById(R.id.txt_ip_address);

        txtBtnCancel = (Button) findViewById(R.id.txt_btn_cancel);
        txtBtnDisConn = (Button) findViewById(R.id.txt_btn_disconnect);

        txtWifiName.setText(wifiName);
        txtConnStatus.setText("已连接");
        txtSinglStrength.setText(WifiAdmin.singlLevToStr(level));
        txtSecurityLevel.setText(securigyLevel);
        txtIpAddress.setText(wifiAdmin.ipIntToString(wifiAdmin.getIpAddress()));
    }

    private void setListener() {

        txtBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the id of the network currently connected and disconnects it, then
                // notifies the listener before closing the dialog.
                int connNetId = wifiAdmin.getConnNetId();
                wifiAdmin.disConnectionWifi(connNetId);
                onNetworkChangeListener.onNetWorkChange();
                dismiss();
            }
        });

        txtBtnDisConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // focus change
        txtBtnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Buttons swap background colour on focus so the selected one stays visible when
                // focus is moved without touch.
                if (hasFocus) {
                    txtBtnCancel.setBackgroundColor(Color.parseColor("#53abf5"));
                } else {
                    txtBtnCancel.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
        });
        txtBtnDisConn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtBtnDisConn.setBackgroundColor(Color.parseColor("#53abf5"));
                } else {
                    txtBtnDisConn.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
        });
    }

    private void showShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_view_status);
        // Touching outside the window does not dismiss the dialog; the buttons or the back key
        // close it.
        setCanceledOnTouchOutside(false);
        initView();
        setListener();
    }

    @Override
    public void show() {
        // Reads the display size in pixels to derive the window width, e.g. a 1920-pixel-wide
        // display gives 1920 * 9 / 10 = 1728.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        super.show();
        // Applied after super.show(), which has already run onCreate, so the layout set here is
        // the one in effect; height wraps the content.
        this.getWindow().setLayout(size.x * 9 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
