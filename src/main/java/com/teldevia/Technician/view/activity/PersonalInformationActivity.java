/*
 * Shows the technician's profile, first from values cached in the "Technician" preferences and
 * then from the indexHome response. onCreate only finds views and wires buttons that open four
 * other pages. onResume reads the token and does both loads every time the screen comes to the
 * front, so it is redrawn after returning from any of those pages. A "请登录" error clears the token
 * and sends the user to login.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.UserBean;
import com.zhouyou.http.model.HttpParams;

//个人信息
public class PersonalInformationActivity extends BaseActivity {

    private String token;
    private ImageView touxiang;
    /**
     * Filled by show, first from preferences and then from the server.
     */
    private TextView nicheng, phone, jianjie, biaoqian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_activity);
        touxiang = findViewById(R.id.touxiang);
        nicheng = findViewById(R.id.nicheng);
        phone = findViewById(R.id.phone);
        jianjie = findViewById(R.id.jianjie);
        biaoqian = findViewById(R.id.biaoqian);

        findViewById(R.id.nicheng_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname currently on screen goes as the "name" extra, so the next page gets
                // whatever was shown at the tap, cached or from the server.
                startActivity(new Intent(PersonalInformationActivity.this, AlertNameActivity.class)
                        .putExtra("name", nicheng.getText().toString()));
            }
        });
        findViewById(R.id.jianjie_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, the shown intro text goes as the "jianjie" extra.
                startActivity(new Intent(PersonalInformationActivity.this, GeRenJianJieActivity.class)
                        .putExtra("jianjie", jianjie.getText().toString()));
            }
        });
        findViewById(R.id.biaoqian_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInformationActivity.this, MyBiaoQianActivity.class));
            }
        });
        findViewById(R.id.xiangce_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInformationActivity.this, MyXiangCeActivity.class));
            }
        });
        findViewById(R.id.return_one_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("Technician", Context.MODE_PRIVATE);
        // The token is re-read on every resume, so this request uses whatever token is saved at
        // that moment.
        token = sp.getString("token", "");
        // Cached values are shown at once so the screen is not blank while the request runs.
        // Missing keys show as empty text.
        show(sp.getString("image", ""), sp.getString("nick_name", ""), sp.getString("phone", ""),
                sp.getString("sign_name", ""), sp.getString("label", ""));

        HttpParams params = new HttpParams();
        params.put("token", token);
        HttpTool.getInstance().setActivity(this)
                .post("https://technician.example/api/Index/indexHome", params, UserBean.class, false, new RequestResultCallBackListener<UserBean>() {
                    @Override
                    public void requestResultCallBackSuccess(UserBean bean) {
                        // Server values replace the cached ones only for code 200 with data
                        // present. They are shown but not written back to preferences here.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            show(bean.getData().getArtificer_image(), bean.getData().getArtificer_name(), bean.getData().getPhone(),
                                    bean.getData().getSign_name(), bean.getData().getLabel());
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        // Matched by exact error text: "请登录" sets the saved token to an empty
                        // string, opens login and closes this page. Any other error only shows a
                        // toast over the values already displayed.
                        if (error.equals("请登录")) {
                            getSharedPreferences("Technician", Context.MODE_PRIVATE).edit().putString("token", "").commit();
                            startActivity(new Intent(PersonalInformationActivity.this, LoginActivity.class));
                            Toast.makeText(PersonalInformationActivity.this, "登录过期重新登陆", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(PersonalInformationActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void show(String image, String name, String phoneText, String signName, String label) {
        // Glide.with(this) ties the avatar load to this activity's lifecycle.
        Glide.with(this).load(image).into(touxiang);
        nicheng.setText(name);
        phone.setText(phoneText);
        jianjie.setText(signName);
        biaoqian.setText(label);
    }
}
