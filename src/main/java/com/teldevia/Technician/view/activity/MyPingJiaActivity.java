/*
 * Shows the technician's evaluations in a list. It reads the stored token and posts it with page 1
 * and limit 500 in a single request. On a 200 code with a non-empty nested list, it binds that
 * list to a ListView adapter; an empty list shows a no-data toast, and a failed request shows the
 * error text. The back control finishes the screen.
 */
package com.teldevia.Technician.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.MyPingJiaAdaptor;
import com.teldevia.Technician.entity.MyPingJiaBean;
import com.zhouyou.http.model.HttpParams;

public class MyPingJiaActivity extends BaseActivity {
    private TextView submit;
    private RelativeLayout yonghu_xieyi,shangmen_xieyi,yinsi_zhengce,changjian_wenti;
    private RelativeLayout transaction_records_button;
    private ListView transaction_records_list;
    private TextView money;
    private RelativeLayout bank_card;
    private EditText complaints_content;
    private String token;
    private ListView ma_pj_list;
    private MyPingJiaAdaptor adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pingjia_activity);
        SharedPreferences preferences = getSharedPreferences("Technician",MODE_PRIVATE);
        token = preferences.getString("token","");

        HttpParams params = new HttpParams();
        params.put("token",token);
        // Only this one page of up to 500 entries is requested; no further pages are fetched, so
        // any entries past 500 are not shown.
        params.put("page","1");
        params.put("limit","500");
        HttpTool.getInstance().setActivity(this)
                .post("https://api.example/api/My/evaluateList", params, MyPingJiaBean.class, false, new RequestResultCallBackListener<MyPingJiaBean>() {
            @Override
            public void requestResultCallBackSuccess(MyPingJiaBean bean) {

                if (bean.getCode()==200){
                    // The entries sit two levels deep: the response's data wraps an object whose
                    // own data holds the list.
                    if (bean.getData().getData().size() > 0){
                        // The view lookup and adapter creation happen only when entries arrive, so
                        // with an empty result or a non-200 code the list has no adapter and stays
                        // blank.
                        ma_pj_list = findViewById(R.id.ma_pj_list);
                        adapter = new MyPingJiaAdaptor(MyPingJiaActivity.this,bean.getData().getData());
                        ma_pj_list.setAdapter(adapter);
                    }else {
                        Toast.makeText(MyPingJiaActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestResultCallBackError(String error) {
                Toast.makeText(MyPingJiaActivity.this,error,Toast.LENGTH_SHORT).show();
            }
        });


        LinearLayout  return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
