/*
 * Lists announcements. On create it posts the stored token to noticeList with page 1 and a limit
 * of 500. The inner data list of a successful reply is bound to the list view through
 * GongGaoAdaptor. The screen makes a single request, with no further pages and no refresh.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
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
import com.teldevia.Technician.adaptor.GongGaoAdaptor;
import com.teldevia.Technician.entity.GongGaoBean;
import com.zhouyou.http.model.HttpParams;

public class GongGaoActivity extends BaseActivity {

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
	private GongGaoAdaptor adapter;
	private ListView gongao_list_view;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gonggao_activity);
		SharedPreferences pre = getSharedPreferences("Technician",  Context.MODE_PRIVATE);
		token = pre.getString("token", "");
		gongao_list_view = findViewById(R.id.gongao_list_view);

		HttpParams httpParams = new HttpParams();
		httpParams.put("token",token);
		// One page of at most 500 announcements is requested; any beyond that are never loaded.
		httpParams.put("page","1");
		httpParams.put("limit","500");

		HttpTool.getInstance().setActivity(GongGaoActivity.this).post("https://service.example/api/Index/noticeList", httpParams, GongGaoBean.class, false, new RequestResultCallBackListener<GongGaoBean>() {
			@Override
			public void requestResultCallBackSuccess(GongGaoBean entity) {
				// A 200 reply with no data wrapper shows a "no data" toast. A reply with any other
				// code shows nothing, and transport errors show the error text.
				if(entity.getCode() == 200){
					if(entity.getData()!=null){
						// The reply nests the list inside a second data object, so getData is
						// called twice.
						adapter = new GongGaoAdaptor(GongGaoActivity.this,entity.getData().getData());
						gongao_list_view.setAdapter(adapter);
					}else{
						Toast.makeText(GongGaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			public void requestResultCallBackError(String error) {
				Toast.makeText(GongGaoActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
		// The back area only finishes this screen.
		LinearLayout return_one_layer = findViewById(R.id.return_one_layer);
		return_one_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}
}
