/*
 * Screen for editing the nickname. The field is prefilled from the "name" Intent extra, and the
 * save button posts the new text with the stored token to update_name. The reply is read as a raw
 * Gson JsonObject rather than a bean, and the screen closes only after a 200 code.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

//修改昵称
public class AlertNameActivity extends BaseActivity {

    private String token;
    private EditText alert_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nick_name_activity);
        SharedPreferences sp = getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        alert_et = findViewById(R.id.alert_et);
          // A missing "name" extra leaves the field empty, so the user must type a name before
          // saving.
          alert_et.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.bao_cun_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text passes this check, since TextUtils.isEmpty only tests for
                // null or zero length.
                if (TextUtils.isEmpty(alert_et.getText().toString())) {
                    ToastUtils.showToast("请输入昵称");
                    return;
                }

                HttpParams httpParams = new HttpParams();
                httpParams.put("token", token);
                httpParams.put("artificer_name", alert_et.getText().toString());
                HttpTool.getInstance().setActivity(AlertNameActivity.this)
                        .post("https://api.example/api/my/update_name", httpParams,
                                JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                                    @Override
                                    public void requestResultCallBackSuccess(JsonObject result) {
                                        // On code 200 the server's msg is shown and the screen
                                        // finishes; any other code leaves the screen open with no
                                        // feedback.
                                        if (result.get("code").getAsInt() == 200) {
                                            ToastUtils.showToast(result.get("msg").getAsString());
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void requestResultCallBackError(String msg) {
                                        // Request errors show the message from HttpTool and keep
                                        // the screen open for another try.
                                        Toast.makeText(AlertNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
            }
        });
        // Back without saving; nothing is sent.
        LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
