/*
 * Lets the user pick a weather location through three linked lists (province, city, county) built
 * from the bundled city_code XML, then saves the chosen county's weather code and shows a weather
 * preview. ParseXml fills three flat lists once in onCreate. Selecting a province filters cities
 * into CityArrayTemp by id prefix, and selecting a city filters counties into CountyArrayTemp in
 * the same way. Choosing a county commits "weatherCode" to the "data" preferences and starts a
 * worker thread that calls weather.getWeather. That thread then posts message 1 to the main-thread
 * handler, which reads the "wd1", "tqqk1" and "tqzt1" keys from the same preferences into the
 * preview views.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Adapter.TianQiXuanZeAdapter;
import com.dalsaria.tvlauncher.util.util;
import com.dalsaria.tvlauncher.util.weather.weather;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TianQiXuanZeActivity extends Activity implements View.OnKeyListener {

    private String TAG = "TianQiXuanZeActivity";
    private ListView sheng;
    private ListView shi;
    private ListView qu;
    /**
     * Every province parsed from the XML, each map holding "id" and "name"; the province list's
     * positions index into it directly.
     */
    private ArrayList<HashMap<String, Object>> ProvinceArray = new ArrayList<HashMap<String, Object>>(); // 省份集合
    private HashMap<String, Object> ProvinceMap = new HashMap<String, Object>();
    /**
     * Every city parsed from the XML, unfiltered. The city list shows a filtered copy instead.
     */
    private ArrayList<HashMap<String, Object>> CityArray = new ArrayList<HashMap<String, Object>>(); // 城市集合
    private HashMap<String, Object> CityMap = new HashMap<String, Object>();
    /**
     * Cities of the currently selected province, rebuilt on each province selection; positions in
     * the city list index into this list.
     */
    private ArrayList<HashMap<String, Object>> CityArrayTemp = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> CityMapTemp = new HashMap<String, Object>();
    private ArrayList<HashMap<String, Object>> CountyArray = new ArrayList<HashMap<String, Object>>(); // 地区县级集合
    private HashMap<String, Object> CountyMap = new HashMap<String, Object>();
    /**
     * Counties of the currently selected city, each with "id", "name" and "weatherCode"; the
     * county list's click, selection, focus and OK handlers all index into this by position.
     */
    private ArrayList<HashMap<String, Object>> CountyArrayTemp = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> CountyMapTemp = new HashMap<String, Object>();
    private TextView wd1, tqqk;
    private ImageView TianQiTuPian;
    private ArrayList<HashMap<String, String>> TianQiList = new ArrayList<HashMap<String, String>>();
    boolean isClick = true;
    /**
     * 最近一次按下的方向键
     */
    private int keyEven = 0;
    /**
     * Shows "地区:" followed by the county name most recently stored.
     */
    private TextView xuanzedidian;
    private Button ok;

    /**
     * 初始化需要的视图
     */
    private void init() {
        sheng = (ListView) findViewById(R.id.sheng);
        shi = (ListView) findViewById(R.id.shi);
        qu = (ListView) findViewById(R.id.qu);
        wd1 = (TextView) findViewById(R.id.wd1);
        tqqk = (TextView) findViewById(R.id.tqqk);
        TianQiTuPian = (ImageView) findViewById(R.id.TianQiTuPian);
        ok = (Button) findViewById(R.id.ok);
        xuanzedidian = (TextView) findViewById(R.id.xuanzedidian);
    }

    /**
     * 截取字符串的方法
     */
    private String[] stringSplit(String str) {
        // Keeps empty trailing segments out of the array; callers take element 0. For example,
        // "20~25℃" gives "20", and a string with no "~" comes back whole.
        return str.split("~");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These are screen metrics; only densityDpi affects which layout is used below.
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        Build bd=new Build();
        String model = bd.MODEL;// 获取当前的设备型号
        // The standard layout is used only for 240 dpi or less on a model whose name lacks
        // "MiBOX"; every other device gets the hdpi layout.
        if (densityDpi <= 240 && !model.contains("MiBOX")) { // 判断设备的屏幕密度
            // 显示第一个布局
            setContentView(R.layout.activity_tian_qi_xuan_ze);
        } else {
            setContentView(R.layout.activity_tian_qi_xuan_ze_hdpi);
        }
        // Must run after setContentView, because findViewById searches the layout that was just
        // inflated.
        init();
        // OK starts unfocusable and becomes focusable only when the county list gains focus, so
        // D-pad navigation cannot reach it before a county list is active.
        ok.setFocusable(false);
        // The lists must be filled before the province adapter is built from ProvinceArray.
        // ParseXml's return value is not used; its results land in the fields.
        XmlResourceParser cityCode = this.getResources().getXml(R.xml.city_code);
        ParseXml(cityCode); // 解析xml文件中的代码
        cityCode.close();
        TianQiXuanZeAdapter TqAdapter = new TianQiXuanZeAdapter(this, ProvinceArray); // 创建省份适配器
        sheng.setAdapter(TqAdapter); // 添加省份集合
        // 注册列表的键盘监听事件
        sheng.setOnKeyListener(this);
        // All three lists share onKey, which only records the last D-pad direction and lets the
        // list handle the key as usual.
        shi.setOnKeyListener(this);
        qu.setOnKeyListener(this);

        sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityArrayTemp = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < CityArray.size(); i++) {
                    // A city belongs to a province when the first two characters of the city id
                    // equal the province id. For example, a city "0103" joins province "01". An id
                    // shorter than two characters would throw StringIndexOutOfBoundsException.
                    if (CityArray.get(i).get("id").toString().substring(0, 2)
                            .equals(ProvinceArray.get(position).get("id"))) {
                        CityMapTemp = new HashMap<String, Object>();
                        CityMapTemp.put("id", CityArray.get(i).get("id"));
                        CityMapTemp.put("name", CityArray.get(i).get("name"));
                        CityArrayTemp.add(CityMapTemp);
                    }
                }
                // Replacing the city adapter on every province change clears whatever county
                // filter was shown for the previous city only when the city list next reports a
                // selection.
                TianQiXuanZeAdapter TqAdapter = new TianQiXuanZeAdapter(TianQiXuanZeActivity.this, CityArrayTemp);
                shi.setAdapter(TqAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CountyArrayTemp = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < CountyArray.size(); i++) {
                    // The county matches on its first four id characters against the selected
                    // city's id. For example, county "010305" belongs to city "0103".
                    if (CountyArray.get(i).get("id").toString().substring(0, 4)
                            .equals(CityArrayTemp.get(position).get("id").toString())) {
                        CountyMapTemp = new HashMap<String, Object>();
                        CountyMapTemp.put("id", CountyArray.get(i).get("id"));
                        CountyMapTemp.put("name", CountyArray.get(i).get("name"));
                        CountyMapTemp.put("weatherCode", CountyArray.get(i).get("weatherCode"));
                        CountyArrayTemp.add(CountyMapTemp);
                    }
                }
                TianQiXuanZeAdapter TqAdapter = new TianQiXuanZeAdapter(TianQiXuanZeActivity.this, CountyArrayTemp);
                qu.setAdapter(TqAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        qu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a county stores its code, marks the clicked row in the adapter, and
                // fetches weather off the main thread so the network or parsing work inside
                // getWeather does not block the UI.
                Log.e("cityCode", CountyArrayTemp.get(position).get("weatherCode").toString());
                SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("weatherCode", CountyArrayTemp.get(position).get("weatherCode").toString());
                ed.commit();
                xuanzedidian.setText("地区:" + CountyArrayTemp.get(position).get("name").toString());
                ((TianQiXuanZeAdapter) qu.getAdapter()).setNotifyDataChange(qu.getSelectedItemPosition());
                // The worker reads the code back from the preferences just committed, so
                // "101010100" is used only if nothing was stored. Message 1 hands control to the
                // handler on the main thread, where the views may be touched.
                new Thread() {
                    public void run() {
                        Looper.prepare();
                        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                        TianQiList = new ArrayList<>();
                        weather.getWeather(TianQiXuanZeActivity.this, sharedPreferences.getString("weatherCode", "101010100"));
                        Message msg = new Message();
                        // 设置标识
                        msg.what = 1;
                        // 发消息
                        handler.sendMessage(msg);
                        // 已无工作: looper处理完已有消息即退出
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }.start();
            }
        });
        qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("cityCode", CountyArrayTemp.get(position).get("weatherCode").toString());
                // Only acts while the county list has focus. This keeps adapter swaps caused by
                // province or city navigation from saving a county or starting a fetch.
                if (qu.isFocused()) {
                    SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("weatherCode", CountyArrayTemp.get(position).get("weatherCode").toString());
                    ed.commit();
                    xuanzedidian.setText("地区:" + CountyArrayTemp.get(position).get("name").toString());
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                            TianQiList = new ArrayList<>();
                            weather.getWeather(TianQiXuanZeActivity.this, sharedPreferences.getString("weatherCode", "101010100"));
                            Message msg = new Message();
                            // 设置标识
                            msg.what = 1;
                            // 发消息
                            handler.sendMessage(msg);
                            // 已无工作: looper处理完已有消息即退出
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        qu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus, the selected position goes to the adapter and the selector is
                // hidden. On gaining focus, -1 goes to the adapter instead and the highlight
                // selector is shown. The province and city lists follow the same pattern.
                if (hasFocus == false) {
                    ((TianQiXuanZeAdapter) qu.getAdapter()).setNotifyDataChange(qu.getSelectedItemPosition());
                    qu.setSelector(R.color.transparent);
                } else {
                    ((TianQiXuanZeAdapter) qu.getAdapter()).setNotifyDataChange(-1);
                    qu.setSelector(R.drawable.button_tianqi_c);
                    // Gaining focus on the county list is the one place OK becomes focusable.
                    // Focusing the province or city list turns it off again.
                    ok.setFocusable(true);
                }
                // Entering the county list counts as choosing its current selection: the same
                // save-and-fetch path as a click runs for qu.getSelectedItemPosition().
                if (qu.isFocused()) {
                    SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("weatherCode",
                            CountyArrayTemp.get(qu.getSelectedItemPosition()).get("weatherCode").toString());
                    ed.commit();
                    xuanzedidian.setText("地区:" + CountyArrayTemp.get(qu.getSelectedItemPosition()).get("name").toString());
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                            TianQiList = new ArrayList<>();
                            weather.getWeather(TianQiXuanZeActivity.this,
                                    sharedPreferences.getString("weatherCode", "101010100"));
                            Message msg = new Message();
                            // 设置标识
                            msg.what = 1;
                            // 发消息
                            handler.sendMessage(msg);
                            // 已无工作: looper处理完已有消息即退出
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative position means nothing is selected in the county list, so nothing is
                // saved. MainActivity starts without this activity being finished.
                if (qu.getSelectedItemPosition() >= 0) {
                    SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("weatherCode",
                            CountyArrayTemp.get(qu.getSelectedItemPosition()).get("weatherCode").toString());
                    ed.commit();
                    Intent intent = new Intent(TianQiXuanZeActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        sheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    ((TianQiXuanZeAdapter) sheng.getAdapter()).setNotifyDataChange(sheng.getSelectedItemPosition());
                    sheng.setSelector(R.color.transparent);
                } else {
                    ((TianQiXuanZeAdapter) sheng.getAdapter()).setNotifyDataChange(-1);
                    TianQiXuanZeAdapter tianQiXuanZeAdapter = (TianQiXuanZeAdapter) shi.getAdapter();
                    if (tianQiXuanZeAdapter != null) {
                        tianQiXuanZeAdapter.setNotifyDataChange(-1);
                    }
                    TianQiXuanZeAdapter quAdapter = (TianQiXuanZeAdapter) qu.getAdapter();
                    if (quAdapter != null) {
                        quAdapter.setNotifyDataChange(-1);
                    }
                    ok.setFocusable(false);
                    sheng.setSelector(R.drawable.button_tianqi_c);
                }
            }
        });
        shi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    ((TianQiXuanZeAdapter) shi.getAdapter()).setNotifyDataChange(shi.getSelectedItemPosition());
                    shi.setSelector(R.color.transparent);
                } else {
                    ((TianQiXuanZeAdapter) shi.getAdapter()).setNotifyDataChange(-1);
                    TianQiXuanZeAdapter tianQiXuanZeAdapter = (TianQiXuanZeAdapter) qu.getAdapter();
                    if (tianQiXuanZeAdapter != null) {
                        tianQiXuanZeAdapter.setNotifyDataChange(-1);
                    }
                    ok.setFocusable(false);
                    shi.setSelector(R.drawable.button_tianqi_c);
                }
            }
        });


    }

    /**
     * 解析xml文件
     */
    public ArrayList<HashMap<String, Object>> ParseXml(XmlPullParser xmlPullParser) {
        try {
            int type = xmlPullParser.getEventType();
            // A streaming pass over the XML: only start tags matter. Each province, city or county
            // tag becomes a new map appended to its list, in document order.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if (name.equals("province")) {
                            ProvinceMap = new HashMap<String, Object>();
                            // Attributes are read by position, not by name, so the XML must list
                            // id, name and (for counties) weatherCode in that order.
                            ProvinceMap.put("id", xmlPullParser.getAttributeValue(0));
                            ProvinceMap.put("name", xmlPullParser.getAttributeValue(1));
                            ProvinceArray.add(ProvinceMap);
                        } else if (name.equals("city")) {
                            CityMap = new HashMap<String, Object>();
                            CityMap.put("id", xmlPullParser.getAttributeValue(0));
                            CityMap.put("name", xmlPullParser.getAttributeValue(1));
                            CityArray.add(CityMap);
                        } else if (name.equals("county")) {
                            CountyMap = new HashMap<String, Object>();
                            CountyMap.put("id", xmlPullParser.getAttributeValue(0));
                            CountyMap.put("name", xmlPullParser.getAttributeValue(1));
                            CountyMap.put("weatherCode", xmlPullParser.getAttributeValue(2));
                            CountyArray.add(CountyMap);
                        }
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return CityArray; // 返回的是市镇集
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it binds to the
     * main Looper. Worker threads post to it to update the views safely.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 获取get属性。
                    SharedPreferences sp = TianQiXuanZeActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
                    // "--" is the fallback when "wd1" is absent, shown as "--℃". A stored "20~25"
                    // becomes "20~25℃" and is cut to "20".
                    wd1.setText(stringSplit(sp.getString("wd1", "--") + "℃")[0]);
                    tqqk.setText(sp.getString("tqqk1", "--"));
                    // The value of "tqzt1" picks the icon index. Both "99" and any value of 54 or
                    // more use index 33, as does a missing key (default "33"). For example, "7"
                    // shows tqImgs[7]. A non-numeric value would make parseInt throw.
                    if (!sp.getString("tqzt1", "33").equals("99")) {
                        if (Integer.parseInt(sp.getString("tqzt1", "33")) >= 54) {
                            TianQiTuPian.setImageResource(util.tqImgs[33]);
                        } else {
                            TianQiTuPian.setImageResource(util.tqImgs[Integer.parseInt(sp.getString("tqzt1", "33"))]);
                        }
                    } else {
                        TianQiTuPian.setImageResource(util.tqImgs[33]);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Records only the first press of a direction (repeat count 0), ignoring key-up events and
        // auto-repeats. Returning false lets the list still move its selection.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (event.getRepeatCount() == 0) {
                    keyEven = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getRepeatCount() == 0) {
                    keyEven = KeyEvent.KEYCODE_DPAD_UP;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getRepeatCount() == 0) {
                    keyEven = KeyEvent.KEYCODE_DPAD_DOWN;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getRepeatCount() == 0) {
                    keyEven = KeyEvent.KEYCODE_DPAD_RIGHT;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens SheZhiActivity with no transition animation, tagging the intent with this
        // activity's TAG, and finishes this screen. Returning false for every key means the
        // default key handling is never called from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断返回按钮键盘码
            Intent intent = new Intent(TianQiXuanZeActivity.this, SheZhiActivity.class);
            intent.putExtra("TAG", TAG);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        return false;
    }

}
