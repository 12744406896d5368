/*
 * Screen for joining a merchant by invite code and showing the merchant the technician currently
 * belongs to. On creation it reads the stored token, registers with EventBus, wires the buttons
 * and posts to joinMerchant. A 200 reply fills the adapter from data.problem, stores shops_id, and
 * shows or hides the shop name and release button depending on shop_name. The confirm button posts
 * the entered invite code to joinMerchantUp, and an AddShopReEvent re-runs the joinMerchant
 * request to refresh the shop fields. The EventBus registration made in onCreate is released in
 * onDestroy.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.AddShopNewAdapter;
import com.teldevia.Technician.dialog.GeneralDialog;
import com.teldevia.Technician.entity.QuAnBean;
import com.teldevia.Technician.entity.YzmBean;
import com.teldevia.Technician.event.AddShopReEvent;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 添加商户
 *
 * */

public class AddShopActivity extends BaseActivity {

    /**
     * Created with the activity so it exists before onCreate attaches it to the RecyclerView; only
     * the initial load fills it with data.
     */
    AddShopNewAdapter addShopNewAdapter=new AddShopNewAdapter();
    private RecyclerView recyclerView;
    /**
     * Holds shops_id from the latest successful joinMerchant reply; it is null until then, so
     * tapping the shop name early opens the shop page with a null shopId extra.
     */
    String shopId;
    private EditText yaoqingma;
    private TextView shopName,queren,jie_yue_but;
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this);
        }
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.addshop_activity);
        SharedPreferences sp =  getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sp.getString("token","");
        yaoqingma=findViewById(R.id.yaoqingma);
        shopName=findViewById(R.id.shaop_tv);
        queren=findViewById(R.id.queren);
        recyclerView=findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(addShopNewAdapter);

        // The invite code is only checked for emptiness; any non-empty text, including spaces
        // only, is sent as shop_invite_code together with the token.
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yaoqingma.getText().toString().isEmpty()){
                    Toast.makeText(AddShopActivity.this,"请输入邀请码",Toast.LENGTH_SHORT).show();
                }else {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", token);
                    httpParams.put("shop_invite_code",yaoqingma.getText().toString());
                    HttpTool.getInstance().setActivity(AddShopActivity.this).
                            post("https://api.example/api/My/joinMerchantUp", httpParams, YzmBean.class, false,
                                    new RequestResultCallBackListener<YzmBean>() {


                                        @Override
                                        public void requestResultCallBackSuccess(YzmBean info) {
                                            // Only a 200 code produces the success toast; any
                                            // other code is silent, and the shop fields and list
                                            // are not reloaded after joining.
                                            if (info.getCode()==200){
                                                Toast.makeText(AddShopActivity.this,"加入成功",Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void requestResultCallBackError(String msg) {
                                            Toast.makeText(AddShopActivity.this,msg,Toast.LENGTH_SHORT).show();
                                        }

                                    });

                }
            }
        });
        // Looked up before the initial request below, whose callback shows, hides and relabels
        // this button.
        jie_yue_but=findViewById(R.id.jie_yue_but);
        jie_yue_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GeneralDialog receives the token captured in onCreate.
                new GeneralDialog(AddShopActivity.this,token).show();

            }
        });
        shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddShopActivity.this, WebViewShopActivity.class)
                        .putExtra("shopId",shopId));
            }
        });
        LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Initial load; it runs once per onCreate, and its reply is the only one that fills the
        // list adapter.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        HttpTool.getInstance().setActivity(AddShopActivity.this).
                post("https://api.example/api/My/joinMerchant", httpParams, QuAnBean.class, false,
                        new RequestResultCallBackListener<QuAnBean>() {


                            @Override
                            public void requestResultCallBackSuccess(QuAnBean quAnBean) {
                                if (quAnBean.code==200){
                                    addShopNewAdapter.setNewData(quAnBean.data.problem);
                                    shopId= quAnBean.data.shops_id;
                                    // TextUtils.isEmpty treats both null and "" as empty, so a
                                    // reply without a shop name hides the name and the release
                                    // button together; a name such as "A" shows both and puts "A"
                                    // on shopName.
                                    if (TextUtils.isEmpty(quAnBean.data.shop_name)){
                                        shopName.setVisibility(View.GONE);
                                        jie_yue_but.setVisibility(View.GONE);
                                    }else {
                                        shopName.setVisibility(View.VISIBLE);
                                        jie_yue_but.setVisibility(View.VISIBLE);
                                        jie_yue_but.setText("商户已下线？立即解约");
                                        shopName.setText(quAnBean.data.shop_name);
                                    }
                                }
                            }

                            @Override
                            public void requestResultCallBackError(String msg) {
                                Toast.makeText(AddShopActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }

                        });


    }
    /**
     * Unregisters the subscriber registered in onCreate, so the bus keeps no reference to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, which lets the reply update the views directly; it repeats the
     * joinMerchant request but, unlike the initial load, leaves the adapter's list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  finishEvent(AddShopReEvent addShopReEvent){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        HttpTool.getInstance().setActivity(AddShopActivity.this).
                post("https://api.example/api/My/joinMerchant", httpParams, QuAnBean.class, false,
                        new RequestResultCallBackListener<QuAnBean>() {


                            @Override
                            public void requestResultCallBackSuccess(QuAnBean quAnBean) {
                                if (quAnBean.code==200){
                                    shopId= quAnBean.data.shops_id;
                                    if (TextUtils.isEmpty(quAnBean.data.shop_name)){
                                        shopName.setVisibility(View.GONE);
                                        jie_yue_but.setVisibility(View.GONE);
                                    }else {
                                        shopName.setVisibility(View.VISIBLE);
                                        jie_yue_but.setVisibility(View.VISIBLE);
                                        jie_yue_but.setText("商户已下线？立即解约");
                                        shopName.setText(quAnBean.data.shop_name);
                                    }
                                }
                            }

                            // Failures show the returned message as a toast, the same as the
                            // initial load.
                            @Override
                            public void requestResultCallBackError(String msg) {
                                Toast.makeText(AddShopActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }

                        });
    }
}
