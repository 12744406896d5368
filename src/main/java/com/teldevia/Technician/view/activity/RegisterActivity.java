/*
 * Registers or logs in a technician by phone and SMS code. The code button checks only that a
 * phone is entered, starts a 60-second countdown on itself, and posts the phone with "86" and
 * status "0" to the code endpoint. The register button checks the agreement, the phone, the code
 * and the phone length in that order, then posts phone and code. On a 200 answer the returned
 * profile is written to the "Technician" preferences, MainActivity is opened, a LoginFinishEvent
 * is posted and this screen finishes.
 */
package com.teldevia.Technician.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MainActivity;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.LoginUserBean;
import com.teldevia.Technician.entity.YzmBean;
import com.teldevia.Technician.event.LoginFinishEvent;
import com.teldevia.Technician.utils.CountDownTimerUtils;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

//注册
public class RegisterActivity extends BaseActivity {
    /**
     * Read by both click handlers at the moment of each tap, so edits between taps are picked up.
     */
    private EditText phone_number, verification_code;
    /**
     * Tapped to request a code, and also the view the countdown timer is given.
     */
    private TextView obtain_YZ_code;
    private CheckBox rb_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        phone_number = findViewById(R.id.phone_number);
        verification_code = findViewById(R.id.verification_code);
        obtain_YZ_code = findViewById(R.id.obtain_YZ_code);
        rb_xieyi = findViewById(R.id.rb_xieyi);

        obtain_YZ_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the 11-character rule is applied only at
                // registration, so a code can be requested for a shorter number.
                if (phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request goes out, so it runs even when the
                    // request then fails.
                    new CountDownTimerUtils(obtain_YZ_code, 60000, 1000).start();

                    HttpParams httpParams = new HttpParams();
                    httpParams.put("phone", phone_number.getText().toString());
                    httpParams.put("phone_codes", "86");
                    httpParams.put("status", "0");
                    HttpTool.getInstance().setActivity(RegisterActivity.this).post("https://api.service.example/web/login/code", httpParams, YzmBean.class, false,
                            new RequestResultCallBackListener<YzmBean>() {
                                @Override
                                public void requestResultCallBackSuccess(YzmBean bean) {
                                    // A non-200 answer shows no toast at all, so the user sees
                                    // neither success nor the reason.
                                    if (bean.getCode() == 200) {
                                        Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void requestResultCallBackError(String errorMsg) {
                                    Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        findViewById(R.id.zhuce_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and only the first failing one shows a toast; for
                // example, an unchecked agreement box with an empty phone reports the agreement,
                // not the phone.
                if (!rb_xieyi.isChecked()) {
                    Toast.makeText(RegisterActivity.this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                } else if (phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (verification_code.getText().toString().isEmpty()) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (phone_number.getText().toString().length() != 11) {
                    Toast.makeText(RegisterActivity.this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                } else {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("phone", phone_number.getText().toString());
                    httpParams.put("code", verification_code.getText().toString());
                    HttpTool.getInstance().setActivity(RegisterActivity.this).post("https://api.service.example/api/login/registerLogin", httpParams, LoginUserBean.class, false,
                            new RequestResultCallBackListener<LoginUserBean>() {
                                @Override
                                public void requestResultCallBackSuccess(LoginUserBean bean) {
                                    if (bean.getCode() == 200) {
                                        // Every profile value is stored as a string; values joined
                                        // with "" turn a null object into the text "null", so
                                        // readers of these keys must expect that text.
                                        SharedPreferences.Editor ed = getSharedPreferences("Technician", MODE_PRIVATE).edit();
                                        ed.putString("token", bean.getData().getArtificer_token());
                                        ed.putString("nick_name", bean.getData().getArtificer_name());
                                        ed.putString("sex", bean.getData().getSex() + "");
                                        ed.putString("image", bean.getData().getArtificer_image());
                                        ed.putString("phone", bean.getData().getPhone());
                                        ed.putString("is_identity", bean.getData().getIs_identity() + "");
                                        ed.putString("is_image", bean.getData().getIs_image() + "");
                                        ed.putString("is_seniority", bean.getData().getIs_seniority() + "");
                                        ed.putString("sign_name", bean.getData().getSign_name() + "");
                                        ed.putString("label", bean.getData().getLabel() + "");
                                        ed.putString("vip", bean.getData().getVip() + "");
                                        ed.putString("integral", bean.getData().getIntegral() + "");
                                        ed.putString("artificer_status", bean.getData().getArtificer_status() + "");
                                        // commit writes synchronously, so all values are stored
                                        // before MainActivity is started.
                                        ed.commit();
                                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                        // Posted after the new screen is started, so every
                                        // LoginFinishEvent subscriber is told only once
                                        // registration has gone through.
                                        EventBus.getDefault().post(new LoginFinishEvent());
                                        finish();
                                        // The toast still shows, since finish only schedules the
                                        // close of this activity.
                                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void requestResultCallBackError(String errorMsg) {
                                    Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        // The back button closes only this screen, leaving the earlier screens in place.
        findViewById(R.id.return_one_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
