/*
 * Shows an agreement page in a WebView on the same layout as the shop page: the title text comes
 * from the "biaoti" extra, the page id from the "xieyi" extra, and tapping the title closes the
 * screen.
 */
package com.teldevia.Technician.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;

//协议页面
public class WebViewTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_two_activity);
        TextView return_one_layer = findViewById(R.id.return_one_layer);
        // A missing "biaoti" extra yields the title "<  null", because the null is concatenated as
        // text.
        return_one_layer.setText("<  " + getIntent().getStringExtra("biaoti"));
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view.
        web_view.setWebViewClient(new WebViewClient());
        // The "xieyi" value is appended without encoding, so it must already be URL-safe.
        web_view.loadUrl("https://api.service.example/api/Index/agreement?id=" + getIntent().getStringExtra("xieyi"));
    }
}
