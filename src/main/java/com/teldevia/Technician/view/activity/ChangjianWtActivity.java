/*
 * Common-questions screen that loads a list for the stored token from the problem endpoint and
 * shows it in a ListView through ChangjianWtAdaptor. The request is sent from onCreate before the
 * back button is wired. The adapter is built inside the success callback, so the list stays blank
 * until a reply arrives.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.ChangjianWtAdaptor;
import com.teldevia.Technician.entity.ChangJianWtBean;
import com.zhouyou.http.model.HttpParams;

/**
 *
 * 常见问题
 */

public class ChangjianWtActivity extends BaseActivity {

    private ListView xuanze_jishi_list;
    private ChangjianWtAdaptor adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cjwt_activity);

        SharedPreferences sp = getSharedPreferences("Technician", Context.MODE_PRIVATE);
        // Falls back to an empty string when no token is stored; that value is still sent.
        String token = sp.getString("token","");

        xuanze_jishi_list = findViewById(R.id.xuanze_jishi_list);

        HttpParams httpParams = new HttpParams();
        httpParams.put("token",token);
        HttpTool.getInstance().setActivity(ChangjianWtActivity.this).
                post("https://api.example/api/My/problem", httpParams, ChangJianWtBean.class, false,
                        new RequestResultCallBackListener<ChangJianWtBean>() {

                            @Override
                            public void requestResultCallBackSuccess(ChangJianWtBean info) {
                                // An adapter is created only for a 200 reply with at least one
                                // entry; an empty list or any other code leaves the ListView
                                // without an adapter, so nothing is shown.
                                if (info.getCode() == 200) {
                                    if(info.getData().size()>0){
                                        adapter = new ChangjianWtAdaptor(ChangjianWtActivity.this,info.getData());
                                        xuanze_jishi_list.setAdapter(adapter);
                                    }

                                }
                            }

                            @Override
                            public void requestResultCallBackError(String msg) {
                                // Errors surface only as a toast; the request is not retried.
                                Toast.makeText(ChangjianWtActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
        // Back finishes the screen even while the request is still pending.
        LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
