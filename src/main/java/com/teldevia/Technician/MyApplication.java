/*
 * Keeps the application context for static use, loads the province and city lists from assets once
 * at start, and starts the map and WeChat SDKs through init. init runs at start only when the
 * "isOneLogin" flag in SystemParams is false. Otherwise it runs only when other code calls it,
 * after which isInit is true. SystemParams reads its preferences through getContext, so context is
 * set before that check.
 */
package com.teldevia.Technician;

import android.app.Application;
import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.ContextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Set in onCreate and null before it; SystemParams.preferences depends on it.
     */
    private static Context context;

    //微信回调用途,如 "login"
    public static String WXType;
    //隐私协议同意后才初始化第三方SDK
    public static boolean isInit;

    //省份,及每个省份的城市,城市选择器用
    public static List<String> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: index i of both lists belongs to the same province.
     */
    public static List<List<String>> options2Items = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Reset to false on each process start, whatever an earlier run did.
        isInit = false;
        loadCities();
        // The default true means that, until the flag is stored as false, the SDKs are not started
        // here.
        if (!SystemParams.getInstance().getBoolean("isOneLogin", true)) {
            init();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void init() {
        ContextUtil.setContext(context);
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // Set only after every SDK call has returned, so an exception on the way leaves it false.
        isInit = true;
    }

    //从 assets/province.json 读取省市
    private void loadCities() {
        // Cleared first so that the static lists hold a single copy of the data.
        options1Items.clear();
        options2Items.clear();
        try {
            InputStream in = getAssets().open("province.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in 4096-byte chunks until read returns -1, and the whole buffer is
            // decoded as UTF-8 only at the end.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray cities = province.getJSONArray("city");
                List<String> cityList = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    cityList.add(cities.getString(j));
                }
                // The name and the city list are added together after the inner loop. A province
                // that fails to parse therefore adds neither, which keeps both lists aligned.
                options1Items.add(province.getString("name"));
                options2Items.add(cityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
