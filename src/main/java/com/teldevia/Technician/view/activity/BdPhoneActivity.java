/*
 * Binds a phone number to an account identified by the userid and type Intent extras, then
 * completes login. The code button sends a verification-code request for the typed number and
 * starts a countdown on itself. The bind button validates the inputs and posts phone, code, type
 * and user_id to bindingPhone. A 200 reply writes the returned user fields into the "Technician"
 * preferences, opens MainActivity, posts a LoginFinishEvent and closes this screen.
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
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MainActivity;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.UserBean;
import com.teldevia.Technician.entity.YzmBean;
import com.teldevia.Technician.event.LoginFinishEvent;
import com.teldevia.Technician.utils.CountDownTimerUtils;
import com.teldevia.Technician.utils.IsMobileNOutils;
import com.zhouyou.http.model.HttpParams;
import org.greenrobot.eventbus.EventBus;

//绑定手机号
public class BdPhoneActivity extends BaseActivity {

    private RelativeLayout changjian_wenti, bank_card, transaction_records_button;
    private RelativeLayout yonghu_xieyi, yinsi_zhengce, shangmen_xieyi;
    private ListView transaction_records_list;
    private TextView money, submit;
    private EditText complaints_content;
    private EditText phone_number, verification_code;
    private TextView obtain_YZ_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdphone_activity);

        // userid and type are not used locally; they are forwarded unchanged as user_id and type
        // in the bind request, and are null if the starting Intent omitted them.
        Intent intent = getIntent();
        String userid = intent.getStringExtra("userid");
        String type = intent.getStringExtra("type");

        phone_number = findViewById(R.id.phone_number);
        verification_code = findViewById(R.id.verification_code);
        obtain_YZ_code = findViewById(R.id.obtain_YZ_code);
        obtain_YZ_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked before a code is requested; the mobile-number format
                // check happens at binding time, so a code request can go out for a malformed
                // number.
                if (phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(BdPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown is started before the request is sent, so it starts even when
                    // sending fails.
                    new CountDownTimerUtils(obtain_YZ_code, 60000L, 1000L).start();
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("phone", phone_number.getText().toString());
                    // phone_codes and status are fixed values sent with every code request.
                    httpParams.put("phone_codes", "86");
                    httpParams.put("status", "0");
                    HttpTool.getInstance().setActivity(BdPhoneActivity.this)
                            .post("https://api.example/web/login/code", httpParams, YzmBean.class, false, new RequestResultCallBackListener<YzmBean>() {
                                @Override
                                public void requestResultCallBackSuccess(YzmBean info) {
                                    // Only a 200 reply confirms sending with a toast; other codes
                                    // show nothing.
                                    if (info.getCode() == 200) {
                                        Toast.makeText(BdPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void requestResultCallBackError(String msg) {
                                    Toast.makeText(BdPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });


        TextView bd = findViewById(R.id.bd_button);
        bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: an empty phone, then an empty
                // code, then an invalid number; for example, an empty phone with an empty code
                // shows only the phone toast.
                if (phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(BdPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (verification_code.getText().toString().isEmpty()) {
                    Toast.makeText(BdPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!IsMobileNOutils.isMobileNO(phone_number.getText().toString())) {
                    Toast.makeText(BdPhoneActivity.this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                } else {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("phone", phone_number.getText().toString());
                    httpParams.put("code", verification_code.getText().toString());
                    httpParams.put("type", type);
                    httpParams.put("user_id", userid);
                    HttpTool.getInstance().setActivity(BdPhoneActivity.this)
                            .post("https://api.example/web/login/bindingPhone", httpParams, UserBean.class, false, new RequestResultCallBackListener<UserBean>() {
                                @Override
                                public void requestResultCallBackSuccess(UserBean info) {
                                    if (info.getCode() == 200) {
                                        // Numeric fields are turned into strings with + "" so
                                        // every value is stored as a String in the same
                                        // "Technician" file the other screens read their token
                                        // from.
                                        SharedPreferences.Editor editor = getSharedPreferences("Technician", Context.MODE_PRIVATE).edit();
                                        editor.putString("token", info.getData().getToken());
                                        editor.putString("nick_name", info.getData().getNick_name());
                                        editor.putString("sex", info.getData().getSex() + "");
                                        editor.putString("image", info.getData().getImage());
                                        editor.putString("phone", info.getData().getPhone());
                                        editor.putString("vip", info.getData().getVip() + "");
                                        editor.putString("integral", info.getData().getIntegral() + "");
                                        // commit writes synchronously, so the preferences are
                                        // written before MainActivity is started.
                                        editor.commit();

                                        Intent intent = new Intent();
                                        intent.setClass(BdPhoneActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        // Subscribers of LoginFinishEvent, if any, are notified
                                        // before this screen finishes.
                                        EventBus.getDefault().post(new LoginFinishEvent());
                                        finish();
                                        Toast.makeText(BdPhoneActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Failures toast the message and leave the inputs as typed so the
                                // user can retry.
                                @Override
                                public void requestResultCallBackError(String msg) {
                                    Toast.makeText(BdPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            }
        });
        // Leaves without binding; nothing is saved.
        LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
