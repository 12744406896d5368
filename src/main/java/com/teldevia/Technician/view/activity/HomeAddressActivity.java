/*
 * Lets a user pick a new service location: it loads the saved location from the server, requests a
 * one-shot device fix, and lists places from a keyword search in the chosen city. Location fixes,
 * geocoded city names and text edits all update lat, lon or the city label and then rerun
 * doSearchQuery, whose results fill the list. Tapping a list entry posts that place's coordinates,
 * city and address with the stored token and closes the screen on success. Searches read the city
 * from the label at the moment they start, so the label must be set before a search runs.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MyApplication;
import com.teldevia.Technician.R;
import com.teldevia.Technician.SystemParams;
import com.teldevia.Technician.adaptor.HomeAddressdapter;
import com.teldevia.Technician.entity.FuWuWeiZhiBean;
import com.teldevia.Technician.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

public class HomeAddressActivity extends BaseActivity {
    @BindView(R.id.city_tv)
    TextView cityTv;
    @BindView(R.id.content_et)
    EditText contentTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.re_tv)
    TextView reTv;
    @BindView(R.id.now_ll)
    LinearLayout nowLl;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Built by initCity near the end of onCreate; the city label only calls show() after onCreate
     * has returned, so it is assigned by then.
     */
    OptionsPickerView pvOptions;
    PoiSearch poiSearch;
    /**
     * Holds the most recent query; onPoiSearched compares each result against it so that replies
     * to older keywords are dropped.
     */
    PoiSearch.Query query;
    /**
     * Holds the PoiItem entries shown in the list; its data is replaced by each search result that
     * matches the current query.
     */
    HomeAddressdapter homeAddressdapter = new HomeAddressdapter();
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * lat/lon stay null until a location fix or a geocode result arrives. Until then doSearchQuery
     * centres on the saved position held in item, once areaShow has answered.
     */
    Double lat;
    Double lon;
    @BindView(R.id.now_tv)
    TextView nowTv;
    /**
     * Saved service location from areaShow; it stays null until that request answers with code
     * 200, and it serves as a fallback search centre.
     */
    FuWuWeiZhiBean.DataBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_address);
        ButterKnife.bind(this);
        // The token read here is also captured by the list click handler below and sent again with
        // the update request; an absent token becomes an empty string.
        SharedPreferences share = getSharedPreferences("Technician", Context.MODE_PRIVATE);
        String token = share.getString("token", "");
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        HttpTool.getInstance().post("https://api.service.example/api/My/areaShow", httpParams, FuWuWeiZhiBean.class, false, new RequestResultCallBackListener<FuWuWeiZhiBean>() {
            @Override
            public void requestResultCallBackSuccess(FuWuWeiZhiBean bean) {

                // Only code 200 stores the data; any other code leaves item null and the label
                // unchanged.
                if (bean.getCode() == 200) {
                    item = bean.getData();
                    nowTv.setText("当前服务位置:" + bean.getData().city + bean.getData().artificer_address);
                }

            }

            @Override
            public void requestResultCallBackError(String error) {
                Toast.makeText(HomeAddressActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        // Each tap builds a new client and asks for a single high-accuracy fix whose result
        // arrives in mLocationListener. Exceptions during setup are swallowed, so a failed start
        // shows nothing.
        reTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mLocationOption = new AMapLocationClientOption();
                    //初始化定位
                    mLocationClient = new AMapLocationClient(HomeAddressActivity.this);
                    //设置定位回调监听
                    mLocationClient.setLocationListener(mLocationListener);
                    //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mLocationOption.setOnceLocation(true);
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.startLocation();
                } catch (Exception e) {

                }
            }
        });
        // The same one-shot request also runs once when the screen opens, so the list can be
        // recentred on the device position without a tap.
        try {
            mLocationOption = new AMapLocationClientOption();
            //初始化定位
            mLocationClient = new AMapLocationClient(HomeAddressActivity.this);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {

        }
        // Tapping a place sends its coordinates as strings, its city name, and an address made of
        // snippet followed directly by title; for example, snippet "No. 5 Road" and title "Park"
        // give "No. 5 RoadPark".
        homeAddressdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", token);
                httpParams.put("artificer_lat", String.valueOf(homeAddressdapter.getData().get(position).getLatLonPoint().getLatitude()));
                httpParams.put("artificer_lng", String.valueOf(homeAddressdapter.getData().get(position).getLatLonPoint().getLongitude()));
                httpParams.put("city", homeAddressdapter.getData().get(position).getCityName());
                httpParams.put("artificer_address", homeAddressdapter.getData().get(position).getSnippet() + homeAddressdapter.getData().get(position).getTitle());
                HttpTool.getInstance().post("https://api.service.example/api/My/areaUp", httpParams, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject result) {
                        // Only code 200 closes the screen; any other code leaves it open and shows
                        // no message.
                        if (result.get("code").getAsInt() == 200) {
                            Toast.makeText(HomeAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(HomeAddressActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeAddressActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(homeAddressdapter);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit starts a new search with the full text, so clearing the field searches
            // with an empty keyword in the current city.
            @Override
            public void afterTextChanged(Editable s) {
                doSearchQuery(s.toString());
            }
        });
        initCity();
        // The fix is asynchronous, so at this point the label still holds its earlier text. If
        // that text matches the stored located city, the search starts at once; otherwise the name
        // is geocoded first and the search runs from that callback.
        if (cityTv.getText().toString().equals(SystemParams.getInstance().getString("locationCity"))) {
            doSearchQuery("");
        } else {
            getLatlon(cityTv.getText().toString());
        }
    }


    /**
     * Handles a location fix. On success it stores the coordinates, shows the city and area name,
     * then reruns the search with the current keyword in that city. A null location is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // A failed fix shows a toast and keeps the previous lat, lon and labels.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lat = amapLocation.getLatitude();
                    lon = amapLocation.getLongitude();
                    cityTv.setText(amapLocation.getCity());
                    addressTv.setText(amapLocation.getAoiName());
                    // The keyword typed so far is kept, so only the centre and the city change.
                    doSearchQuery(contentTv.getText().toString());
                } else {
                    ToastUtils.showToast("当前无法获取到位置信息请稍后再试");

                }
            }


        }
    };

    /**
     * Builds a fresh query on every call, so the latest keyword wins. The city comes from the
     * label at call time, only the first page of 20 results is requested, and the search runs
     * asynchronously, answering in the listener below.
     */
    protected void doSearchQuery(String keyWord) {

        query = new PoiSearch.Query(keyWord, "", cityTv.getText().toString());
        query.setPageSize(20);
        query.setPageNum(1);
        try {
            poiSearch = new PoiSearch(this, query);
            // Centre is the last fix or geocode if there is one. Otherwise it is the saved server
            // coordinates, parsed from strings. Before either is known the search has no centre.
            Double centerLat = null, centerLon = null;
            if (lat != null) {
                centerLat = lat;
                centerLon = lon;
            } else if (item != null) {
                centerLat = Double.parseDouble(item.getArtificerLat());
                centerLon = Double.parseDouble(item.getArtificerLng());
            }
            if (centerLat != null) {
                // The bound is a circle around that centre with a radius of 10000000 metres.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerLat, centerLon), 10000000));
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Codes other than success are shown to the user.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.getQuery() != null) {
                        // Only a result whose query equals the current one replaces the list, so a
                        // slow reply for an earlier keyword cannot overwrite a newer one.
                        if (poiResult.getQuery().equals(query)) {
                            homeAddressdapter.setNewData(poiResult.getPois());
                        }
                    } else {
                        ToastUtils.showToast("无搜索结果");
                    }
                } else {
                    ToastUtils.showToast("错误码" + rCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Sets up a two-column picker over the city lists held by MyApplication; the third selection
     * index is ignored.
     */
    void initCity() {
        pvOptions = new OptionsPickerBuilder(HomeAddressActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                // The guard keeps tx empty when there are no second-level lists or the chosen
                // first column has none. For positions 1 and 0, tx becomes
                // options2Items.get(1).get(0).
                if (MyApplication.options2Items.size() > 0 && MyApplication.options2Items.get(options1).size() > 0) {
                    tx = MyApplication.options2Items.get(options1).get(options2);
                }
                addressTv.setText(tx);
                // The geocode answers asynchronously, so its callback runs after cityTv is set on
                // the next line, and the rerun search uses the new city.
                getLatlon(tx);
                cityTv.setText(tx);

            }
        })
                .setTitleText("城市选择")
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(16)
                .setSubCalSize(14)
                .setDividerColor(Color.parseColor("#eeeeee"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#EE6028"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#80333333"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        pvOptions.setPicker(MyApplication.options1Items, MyApplication.options2Items);
    }

    /**
     * Converts a place name to coordinates. On success, the first match becomes the new search
     * centre and the search is rerun with the current keyword. A failure or an empty match list
     * leaves lat and lon unchanged and shows nothing.
     */
    private void getLatlon(final String name) {
        GeocodeSearch geocoderSearch = null;
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                        && geocodeResult.getGeocodeAddressList().size() > 0) {
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    lat = geocodeAddress.getLatLonPoint().getLatitude();//纬度
                    lon = geocodeAddress.getLatLonPoint().getLongitude();//经度
                    doSearchQuery(contentTv.getText().toString());
                }


            }

        });

        GeocodeQuery geocodeQuery = new GeocodeQuery(name.trim(), "30000");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);// 设置异步地理编码请求
    }

}
