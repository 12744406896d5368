/*
 * Shows a shop's details page in a WebView with JavaScript enabled; the shop id comes from the
 * "shopId" extra and is appended to the shop URL, and the title text also acts as the back button.
 */
package com.teldevia.Technician.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;

//店铺页面
public class WebViewShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_two_activity);
        TextView return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setText("<  店铺详情");
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        web_view.setWebViewClient(new WebViewClient());
        // A missing "shopId" extra appends the text "null", since Java string concatenation turns
        // a null String into "null".
        web_view.loadUrl("https://api.service.example/api/Index/shop?id=" + getIntent().getStringExtra("shopId"));
    }
}
