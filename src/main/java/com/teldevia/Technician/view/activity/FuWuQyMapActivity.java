/*
 * Shows a map centred on the technician's current position and saves their service position and
 * radius. On create it reads the saved token, sets this activity as the map's location source, and
 * starts a one-shot location request. The request starts at once if location permission is held,
 * or after the user taps the explanation dialog and grants it. The saved radius is loaded from
 * areaShow into the amount view. The amount change listener keeps the current value in Amont, and
 * onLocationChanged keeps the first fix's coordinates in weidu and jingdu. The save button posts
 * the token, those coordinates when present, and the radius to areaUp.
 */
package com.teldevia.Technician.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.FuWuWeiZhiBean;
import com.teldevia.Technician.utils.AmountView;
import com.teldevia.Technician.utils.DialogBuilder;
import com.teldevia.Technician.utils.MyDialog;
import com.teldevia.Technician.utils.ToastUtils;
import com.teldevia.Technician.utils.Util;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhouyou.http.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FuWuQyMapActivity extends BaseActivity implements LocationSource,
		AMapLocationListener {

	private AMap aMap;
	private MapView mapView;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Set by activate and cleared by deactivate; the first successful fix is passed to it so the
	 * map's own location layer shows the position.
	 */
	private OnLocationChangedListener mListener = null;
	private boolean isFirstLoc = true; // 是否首次定位
	private String token;
	/**
	 * Radius as text, copied from the amount view; stays null until its change listener fires.
	 */
	private String Amont;
	/**
	 * Latitude and longitude of the first successful fix as decimal strings; both stay null until
	 * that fix arrives.
	 */
	private String weidu;
	private String jingdu;
	MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwumap_activity);

		SharedPreferences pre = getSharedPreferences("Technician",
				Context.MODE_PRIVATE);
		// An empty string is used when no token was stored, and it is sent as-is in both requests
		// below.
		token = pre.getString("token", "");

		mapView = findViewById(R.id.map);
		// Passing savedInstanceState lets the map view restore the state that onSaveInstanceState
		// stores in the same bundle.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		// With this activity as the source, the map calls activate with its listener; without this
		// mListener would never be set.
		aMap.setLocationSource(this);// 设置定位监听
		uiSettings.setMyLocationButtonEnabled(true);//必须要写
		// 设置是否可触发定位并显示定位层
		aMap.setMyLocationEnabled(true);//必须要写
		//自定义定位蓝点图标
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.radiusFillColor(android.R.color.transparent);// 设置圆形的填充颜色
		myLocationStyle.strokeColor(android.R.color.transparent);// 设置圆形的边框颜色
		aMap.setMyLocationStyle(myLocationStyle);

		// When Util.lacksPermissions reports true for these two permissions, a dialog explains the
		// use first, and the system request only runs after the user taps its button.
		if (Util.lacksPermissions(FuWuQyMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION)){
			myDialog = DialogBuilder.quanxian(FuWuQyMapActivity.this,"您的位置还没授权,为了更好的体验请先授权,位置信息仅用于获取当前所在城市", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.cancel();

					RxPermissions rxPermissions = new RxPermissions(FuWuQyMapActivity.this);

					// RxPermissions emits one Boolean for the whole request, true only when every
					// listed permission was granted.
					rxPermissions
							.request(Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION)
							.subscribe(new Observer<Boolean>() {
								@Override
								public void onSubscribe(Disposable d) {
								}

								@Override
								public void onNext(Boolean granted) {
									if (granted) {
										// Any exception from initLoc is dropped here, which leaves
										// the map without a fix and weidu null.
										try {
											initLoc();
										} catch (Exception e) {

										}
									} else {
										ToastUtils.showToast("您已拒绝定位相关权限，如要使用该功能请打开应用设置开放相关权限");
										// 跳转到应用详情设置页
										Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										localIntent.setData(Uri.fromParts("package",
												getPackageName(), null));
										// The resolveActivity check skips startActivity when no
										// installed activity handles the intent, so no
										// ActivityNotFoundException can be thrown.
										if (localIntent.resolveActivity(getPackageManager()) != null){
											startActivity(localIntent);
										}
									}
								}

								@Override
								public void onError(Throwable e) {
								}

								@Override
								public void onComplete() {
								}
							});
				}
			});
		}else{
			try {
				// Permissions are already held, so location starts without the dialog.
				initLoc();
			} catch (Exception e) {

			}
			}


		AmountView mAmountView = findViewById(R.id.amount_view);
		TextView xiugaiBut = findViewById(R.id.xiugai_but);

		HttpParams httpParams = new HttpParams();
		httpParams.put("token", token);
		// Only a reply with code 200 fills the amount view with the saved radius; other codes are
		// ignored without a message, and transport errors are shown as a toast.
		HttpTool.getInstance().post("https://service.example/api/My/areaShow", httpParams, FuWuWeiZhiBean.class, false, new RequestResultCallBackListener<FuWuWeiZhiBean>() {
			@Override
			public void requestResultCallBackSuccess(FuWuWeiZhiBean entity) {
				if(entity.getCode() == 200){
					mAmountView.setGoods_storage(entity.getData().getRadius());
				}
			}

			@Override
			public void requestResultCallBackError(String error) {
				Toast.makeText(FuWuQyMapActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});


		xiugaiBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new parameter set is built on each tap, so each save sends the values current
				// at that moment.
				HttpParams httpParams = new HttpParams();
				httpParams.put("token", token);
				// weidu and jingdu are set only by the first successful fix in onLocationChanged;
				// before it no position is sent, so the saved one is not overwritten with blanks.
				if (weidu != null) {
					httpParams.put("artificer_lat", weidu);
					httpParams.put("artificer_lng", jingdu);
				}

				// Amont is set by the amount change listener below, also when areaShow loads the
				// saved radius into the view. Until it fires, "1" is sent.
				if(Amont == null){
					httpParams.put("radius", "1");
				}else{
					httpParams.put("radius", Amont);
				}
				HttpTool.getInstance().post("https://service.example/api/My/areaUp", httpParams, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
					@Override
					public void requestResultCallBackSuccess(JsonObject result) {
						// Only code 200 gives feedback; any other code shows nothing to the user.
						if(result.get("code").getAsInt() == 200){
							Toast.makeText(FuWuQyMapActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestResultCallBackError(String error) {
						Toast.makeText(FuWuQyMapActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
			@Override
			public void onAmountChange(View view, int amount) {
				 // The latest value is stored as text, for example an amount of 5 becomes "5" and
				 // is sent as the radius on the next save.
				 Amont = String.valueOf(amount);
			}
		});


		LinearLayout fanhui = findViewById(R.id.return_one_layer);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}


	/**
	 * Creates the location client on the application context, registers this activity as its
	 * listener, and starts a single high-accuracy request that includes the address; mock
	 * locations are not allowed.
	 */
	private void initLoc(){
		// 初始化定位
		try {
			// If construction throws, mLocationClient stays null and the next line throws; both
			// callers of initLoc catch that exception.
			mLocationClient = new AMapLocationClient(getApplicationContext());
		}catch (Exception e){
			e.printStackTrace();
		}

		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();

		// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);

		// 设置是否只定位一次
		mLocationOption.setOnceLocation(true);

		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);

		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);

		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);

		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * Only a successful fix while isFirstLoc is true moves the camera, feeds mListener, adds a
	 * marker and stores the coordinates. Later fixes change nothing, and failures are only logged.
	 * The getter calls at the top read values without keeping them.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				//可在其中解析amapLocation获取相应内容。
				amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
				amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getStreet();//街道信息
				amapLocation.getStreetNum();//街道门牌号信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码
				// 如果不设置标志位，此时再拖动地图时，它会不断将地图移动到当前的位置
				if (isFirstLoc){
					//设置缩放级别
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
					//将地图移动到定位点
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
					// 点击定位按钮 能够将地图的中心移动到定位点
					mListener.onLocationChanged(amapLocation);
					//添加图钉
					aMap.addMarker(getMarkerOptions(amapLocation));

					StringBuffer buffer = new StringBuffer();

					buffer.append(amapLocation.getCountry()+amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getProvince()+amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum());

					// Coordinates come from String.valueOf on the doubles, for example a latitude
					// of 30.25 becomes "30.25".
					weidu = String.valueOf(amapLocation.getLatitude());
					jingdu = String.valueOf(amapLocation.getLongitude());

					// Clearing the flag last makes this block run at most once for each activity
					// instance.
					isFirstLoc = false;//设置标志位

				}
			} else {
				//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
				Log.e("AmapError","location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());

			}
		}
	}

	/*
	* 绘制位置
	* */

	private MarkerOptions getMarkerOptions(AMapLocation amapLocation){
		// Builds a marker at the fix. Its title joins country, province, city, district, street
		// and street number with no separators, it has a fixed snippet, and it refreshes every 60
		// frames.
		MarkerOptions options = new MarkerOptions();
		//设置图钉的位置
		options.position(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()));
		//设置图钉的标题
		StringBuffer buffer = new StringBuffer();
		buffer.append(amapLocation.getCountry()+amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum());
		options.title(buffer.toString());


		options.snippet("这里好火");
		//设置多少帧刷新一次图片资源
		options.period(60);
		return options;
	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this after setLocationSource and setMyLocationEnabled; the listener it
		// passes is the one used in onLocationChanged.
		mListener = listener;
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

//当activity生命周期执行的时候，需要将地图生命周期与之绑定
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The map state goes into the same bundle that onCreate later passes to mapView.onCreate.
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		mapView.onDestroy();
	}
}
