/*
 * Settings-style screen that links to the common-questions list, three agreement pages and an
 * account dialog. Each row's click listener builds an Intent. The question row opens
 * ChangjianWtActivity, while the three agreement rows all open WebViewTwoActivity and differ only
 * in the xieyi code and biaoti title they pass. The stored token is read once in onCreate and
 * handed to DialogBuilder.zhuxiao.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;
import com.teldevia.Technician.utils.DialogBuilder;

public class AboutUsActivity extends BaseActivity {

    private RelativeLayout changjian_wenti,bank_card,transaction_records_button;
    private RelativeLayout yonghu_xieyi,yinsi_zhengce,shangmen_xieyi;
    private ListView transaction_records_list;
    private TextView money, submit;
    private EditText complaints_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_activity);
        changjian_wenti = findViewById(R.id.changjian_wenti);
        yonghu_xieyi = findViewById(R.id.yonghu_xieyi);
        yinsi_zhengce = findViewById(R.id.yinsi_zhengce);
        shangmen_xieyi = findViewById(R.id.shangmen_xieyi);

        // The token comes from the private "Technician" preferences file; if none is stored it
        // falls back to an empty string, and that value is what the dialog receives.
        SharedPreferences sp = getSharedPreferences("Technician", Context.MODE_PRIVATE);
        String token = sp.getString("token","");

        // The token is captured once in onCreate, so a token changed while this screen stays open
        // is not seen by the dialog.
        findViewById(R.id.zhuxiao_zh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.zhuxiao(AboutUsActivity.this,token);
            }
        });

        changjian_wenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AboutUsActivity.this, ChangjianWtActivity.class);
                startActivity(i);
            }
        });

        // The three agreement rows share one target screen, which tells them apart by the xieyi
        // extra: "2" here, with "3" and "4" used by the next two rows.
        yonghu_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xieyi","2");
                intent.putExtra("biaoti","用户协议");
                intent.setClass(AboutUsActivity.this, WebViewTwoActivity.class);
                startActivity(intent);
            }
        });
        yinsi_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xieyi","3");
                intent.putExtra("biaoti","隐私政策");
                intent.setClass(AboutUsActivity.this, WebViewTwoActivity.class);
                startActivity(intent);
            }
        });
        shangmen_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xieyi","4");
                intent.putExtra("biaoti","上门协议");
                intent.setClass(AboutUsActivity.this, WebViewTwoActivity.class);
                startActivity(intent);
            }
        });



        // The back strip simply finishes this activity, returning to whatever screen started it.
        LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
