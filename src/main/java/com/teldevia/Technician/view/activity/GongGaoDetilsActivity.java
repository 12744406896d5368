/*
 * Shows a single announcement as a web page. The address comes from the "url" extra and is loaded
 * into a WebView with JavaScript and zoom enabled and caching disabled. Links opened from the page
 * also load inside the same view.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;

public class GongGaoDetilsActivity extends BaseActivity {

	private String token;
	private TextView gongao_neirong;
	private TextView gg_time;
	private TextView gg_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggao_detila_activity);
		SharedPreferences pre = getSharedPreferences("Technician",  Context.MODE_PRIVATE);
		token = pre.getString("token", "");

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		WebView mWebView = findViewById(R.id.web_view);

		//支持javascript
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置可以支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.loadUrl(url);
		//设置Web视图
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// The back button finishes the screen instead of moving back through the WebView's page
		// history.
		LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
		return_one_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

}
}
