/*
 * Lets the technician pick up to three labels from a list fetched from the server, then save them.
 * On create it reads the stored token, sets up a wrapping flexbox list of labels, and posts the
 * token to fetch every label. Each label's isSelect flag in the adapter's data holds the
 * selection: the item click handler toggles it and the confirm button reads it. Confirming joins
 * the selected names with commas and posts them. On a 200 code it stores the same string under
 * "label" in the "Technician" preferences, opens the personal information screen and finishes.
 */
package com.teldevia.Technician.view.activity;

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

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.BiaoQianGridNewAdapter;
import com.teldevia.Technician.entity.BiaoQianBean;
import com.teldevia.Technician.utils.ToastUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

public class MyBiaoQianActivity extends BaseActivity {
    private TextView submit;
    private RelativeLayout yonghu_xieyi,shangmen_xieyi,yinsi_zhengce,changjian_wenti;
    private LinearLayout que_ding_but;
    private RelativeLayout transaction_records_button;
    private ListView transaction_records_list;
    private TextView money;
    private RelativeLayout bank_card;
    private EditText complaints_content;

    RecyclerView biaoqian_recyclerview;
    /**
     * One adapter instance is shared by the item click handler, the fetch callback and the confirm
     * handler, and the isSelect flags in its data are the only record of the current selection.
     */
    private BiaoQianGridNewAdapter biaoQianGridAdapter = new BiaoQianGridNewAdapter();
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode_biaoqian_activity);
        SharedPreferences preferences = getSharedPreferences("Technician", MODE_PRIVATE);
        // Falls back to an empty string when no token is stored, and that value is sent as-is in
        // both requests.
        token = preferences.getString("token","");
        que_ding_but = findViewById(R.id.que_ding_but);

        biaoqian_recyclerview = findViewById(R.id.biaoqian_recyclerview);

        // ROW with WRAP lays labels left to right and starts a new line when one is full, so
        // labels of different widths pack like tags instead of sitting in fixed columns.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.BASELINE);

        biaoqian_recyclerview.setLayoutManager(layoutManager);
        biaoqian_recyclerview.setAdapter(biaoQianGridAdapter);
        biaoQianGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Recounts the selection by scanning all items on each click instead of keeping a
                // counter, so the count stays correct after setNewData replaces the list.
                int selectedCount = 0;
                for (BiaoQianBean.DataBean bean : biaoQianGridAdapter.getData()){
                    if (bean.isSelect){
                        selectedCount += 1;
                    }
                }

                // Only selecting is capped: tapping an already selected item always clears it, so
                // the count stays between 0 and 3. Example: with A, B and C selected, tapping D
                // finds a count of 3 and is rejected with a toast; tapping B clears it and the
                // count drops to 2.
                if (!biaoQianGridAdapter.getItem(position).isSelect){
                    //判断选chen
                    if (selectedCount == 3){
                        ToastUtils.showToast("最多可三个标签");
                        return;
                    }else {
                        biaoQianGridAdapter.getItem(position).isSelect = true;
                        // Redraws just this position so the item shows its new selection state.
                        biaoQianGridAdapter.notifyItemChanged(position);
                    }

                }else {
                    biaoQianGridAdapter.getItem(position).isSelect = false;
                    biaoQianGridAdapter.notifyItemChanged(position);
                }


            }
        });

        HttpParams httpParams = new HttpParams();
        httpParams.put("token",token);
        HttpTool.getInstance().setActivity(this)
                .post("https://api.example/api/My/labelAll", httpParams, BiaoQianBean.class, false, new RequestResultCallBackListener<BiaoQianBean>() {
            @Override
            public void requestResultCallBackSuccess(BiaoQianBean bean) {
                // A non-200 code is ignored with no message, and an empty list shows a toast and
                // leaves the adapter's current data in place.
                if (bean.getCode()==200){
                    if (bean.getData().size()>0){
                        biaoQianGridAdapter.setNewData(bean.getData());
                    }else {
                        Toast.makeText(MyBiaoQianActivity.this,"暂无标签数据",Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void requestResultCallBackError(String error) {
                Toast.makeText(MyBiaoQianActivity.this,error,Toast.LENGTH_SHORT).show();
            }
        });


        que_ding_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the names in adapter order with a trailing comma, then trims the last
                // character. For example, A and C selected gives "A,C," and then "A,C".
                String selected = "";
                for (BiaoQianBean.DataBean bean : biaoQianGridAdapter.getData()){
                    if (bean.isSelect){
                        selected += bean.getName()+",";
                    }
                }

                if (selected.length() > 0){
                    selected = selected.substring(0,selected.length()-1);
                }

                // The string is never null here, so the length check is what matters: with nothing
                // selected no request is sent and a prompt toast is shown.
                if (selected != null && selected.length() != 0){
                    HttpParams params = new HttpParams();
                    params.put("token",token);
                    params.put("label",selected);
                    // The anonymous callback can only capture effectively final locals, and
                    // selected is reassigned above, so it is copied first.
                    String finalSelected = selected;
                    HttpTool.getInstance().setActivity(MyBiaoQianActivity.this)
                            .post("https://api.example/api/My/labelUp", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                        @Override
                        public void requestResultCallBackSuccess(JsonObject bean) {
                            // Only code 200 saves, navigates and finishes; any other code leaves
                            // the screen as it is with no message.
                            if (bean.get("code").getAsInt() == 200){
                                //保存数据到本地
                                SharedPreferences.Editor editor = getSharedPreferences("Technician",MODE_PRIVATE).edit();
                                editor.putString("label",finalSelected);
                                // commit writes synchronously, so the label string is persisted
                                // before the next screen starts.
                                editor.commit();

                                //跳转
                                Intent intent = new Intent();
                                intent.setClass(MyBiaoQianActivity.this, PersonalInformationActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, so going back from the personal
                                // information screen does not return here.
                                finish();
                                //提示
                                Toast.makeText(MyBiaoQianActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void requestResultCallBackError(String error) {
                            Toast.makeText(MyBiaoQianActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });

                }else {
                    Toast.makeText(MyBiaoQianActivity.this,"请选择标签",Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Leaves without saving, so the current selection is lost.
        LinearLayout  return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
