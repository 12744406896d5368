/*
 * Edits the technician's personal introduction. The current text arrives in the "jianjie" extra
 * and is shown in an editable field. On save, the text is posted to introduceUp as sign_name with
 * the token. On a 200 reply the text is stored in the "Technician" preferences under sign_name,
 * PersonalInformationActivity is started with the new text, and this screen finishes.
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
import com.teldevia.Technician.R;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

public class GeRenJianJieActivity extends BaseActivity {

	private TextView submit;
	private RelativeLayout changjian_wenti;
	private RelativeLayout yinsi_zhengce;
	private RelativeLayout yonghu_xieyi;
	private ListView transaction_records_list;
	private RelativeLayout transaction_records_button;
	private RelativeLayout bank_card;
	private RelativeLayout shangmen_xieyi;
	private TextView money;
	private EditText complaints_content;
	private String token;
	private EditText jianjie_content;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.geren_jianjie_activity);
		SharedPreferences pre = getSharedPreferences("Technician",  Context.MODE_PRIVATE);
		token = pre.getString("token", "");

		Intent intent = getIntent();

		String jianjie = intent.getStringExtra("jianjie");

		jianjie_content = findViewById(R.id.jianjie_content);
		// A missing extra gives null, which leaves the field empty.
		jianjie_content.setText(jianjie);


		TextView bao_cun_but = findViewById(R.id.bao_cun_but);
		bao_cun_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a truly empty field is refused; text made only of spaces is sent.
				if(jianjie_content.getText().toString().isEmpty()){
					Toast.makeText(GeRenJianJieActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				}else{
					HttpParams params = new HttpParams();
					params.put("token",token);
					params.put("sign_name",jianjie_content.getText().toString());

					HttpTool.getInstance().setActivity(GeRenJianJieActivity.this).post("https://service.example/api/My/introduceUp", params,JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
						@Override
						public void requestResultCallBackSuccess(JsonObject entity) {
							if(entity.get("code").getAsInt() == 200){

								// commit writes the preference synchronously, so the value is
								// already stored when the next screen starts.
								SharedPreferences.Editor editor = getSharedPreferences("Technician", MODE_PRIVATE).edit();
								editor.putString("sign_name", jianjie_content.getText().toString());
								editor.commit();

								// The text goes forward in a new PersonalInformationActivity start
								// rather than as a result for the caller, and finish then removes
								// this screen.
								Intent intent = new Intent();
								intent.putExtra("jianjie",jianjie_content.getText().toString());
								intent.setClass(GeRenJianJieActivity.this,PersonalInformationActivity.class);
								startActivity(intent);

								finish();
								Toast.makeText(GeRenJianJieActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void requestResultCallBackError(String error) {
							// Transport errors are shown as a toast and the field keeps its text,
							// so the user can tap save again; replies with a code other than 200
							// show nothing.
							Toast.makeText(GeRenJianJieActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});
		LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
		return_one_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}
}
