/*
 * Shows the technician's service items in a list. onCreate reads the saved token, binds an adaptor
 * to mList and wires the back button. Each onResume posts the token to the project-list endpoint
 * and, on a 200 answer, refills mList and notifies the adaptor. The adaptor holds the same list
 * object, so mList is changed in place with clear and addAll, never reassigned, or the view would
 * keep the old items. A failed request shows its error text as a toast.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.ProjectFuWuAdaptor;
import com.teldevia.Technician.entity.ProjectFuWuiBean;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

//服务项目
public class ProjectFuWuActivity extends BaseActivity {

    /**
     * Read from the "Technician" preferences at creation; an empty string when nothing is saved,
     * and also handed to the adaptor.
     */
    private String token;
    /**
     * Owned here and shared with the adaptor, so it is only ever mutated in place.
     */
    private List<ProjectFuWuiBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private ProjectFuWuAdaptor adaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_fuwu_activity);
        token = getSharedPreferences("Technician", Context.MODE_PRIVATE).getString("token", "");
        adaptor = new ProjectFuWuAdaptor(this, mList, token);
        ListView project_list = findViewById(R.id.project_list);
        project_list.setAdapter(adaptor);
        findViewById(R.id.return_one_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The list is fetched on every resume, not only at creation, so changes made on another screen
     * appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HttpParams params = new HttpParams();
        params.put("token", token);
        HttpTool.getInstance().setActivity(this)
                .post("https://api.service.example/api/My/projectList", params, ProjectFuWuiBean.class, false, new RequestResultCallBackListener<ProjectFuWuiBean>() {
                    @Override
                    public void requestResultCallBackSuccess(ProjectFuWuiBean bean) {
                        // Any code other than 200 is ignored, leaving the previous items on
                        // screen.
                        if (bean.getCode() == 200) {
                            mList.clear();
                            // A missing data wrapper or inner list leaves mList empty after the
                            // clear instead of throwing.
                            if (bean.getData() != null && bean.getData().getData() != null) {
                                mList.addAll(bean.getData().getData());
                            }
                            adaptor.notifyDataSetChanged();
                            // The empty-list toast comes after the notify, so the cleared list is
                            // already shown when it appears.
                            if (mList.isEmpty()) {
                                Toast.makeText(ProjectFuWuActivity.this, "暂无服务项目", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(ProjectFuWuActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
