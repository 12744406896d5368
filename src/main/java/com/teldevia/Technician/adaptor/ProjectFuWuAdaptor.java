/*
 * ListView adapter for ProjectFuWuiBean.DataBeanX.DataBean projects. Each row shows the project's
 * image, name, price, service time, vip price and label, plus one of two toggle buttons picked by
 * the item's getXuan value. Tapping xuanze_but posts the token and project id through HttpTool,
 * and a response with code 200 sets the item's value to 1 and swaps the buttons. yi_xuanze_but
 * does the reverse through another URL and sets the value to 0. Because the item itself is
 * updated, later getView calls redraw the same state.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ProjectFuWuiBean;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

public class ProjectFuWuAdaptor extends BaseAdapter {
    private Context context;
    private List<ProjectFuWuiBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;
    /**
     * Sent unchanged with every select and remove request made from any row.
     */
    private final String token;

    public ProjectFuWuAdaptor(Context context, List<ProjectFuWuiBean.DataBeanX.DataBean> mList,String token) {
        this.context = context;
        this.token=token;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        final ViewHolder holder;

        // A new row is inflated and its eight views cached only when no recycled view is offered.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.project_fuwu_list_item, null);
            holder.jishi_touxiang = convertview.findViewById(R.id.touxiang);
            holder.project_name = convertview.findViewById(R.id.project_name);
            holder.project_jiage = convertview.findViewById(R.id.project_jiage);
            holder.project_shichang = convertview.findViewById(R.id.project_shichang);
            holder.biaoqian_name = convertview.findViewById(R.id.biaoqian_name);
            holder.xuanze_but = convertview.findViewById(R.id.xuanze_but);
            holder.yi_xuanze_but = convertview.findViewById(R.id.yi_xuanze_but);
            holder.vip_Pirce = convertview.findViewById(R.id.vip_price);


            convertview.setTag(holder);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        // Final so the click listeners and the network callbacks below can capture the item for
        // this row.
        final ProjectFuWuiBean.DataBeanX.DataBean bean = mList.get(position);
        // Replaced on every bind, so each tap acts on the item this row shows now.
        holder.xuanze_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only token and project_id. HttpTool posts it and reports
                // back through the callback passed with it.
                final  HttpParams params = new HttpParams();
                params.put("token", token);
                params.put("project_id", bean.getProjectId());
                HttpTool.getInstance().post("https://api.service.example/api/My/projectSelect", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject response) {
                        // Only code 200 changes anything. Any other code leaves the item and
                        // buttons as they were and shows nothing, while failures passed to
                        // requestResultCallBackError are shown as a toast.
                        if (response.get("code").getAsInt() == 200) {
                            // Updating the item, and not only the views, keeps the selected state
                            // when this position is bound again later.
                            bean.setXuan(1);
                            holder.xuanze_but.setVisibility(View.GONE);
                            holder.yi_xuanze_but.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "选择成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        holder.yi_xuanze_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final  HttpParams params = new HttpParams();
                params.put("token", token);
                params.put("project_id", bean.getProjectId());
                // Same parameters as the select request, sent to a different URL, with the same
                // rule that only code 200 takes effect.
                HttpTool.getInstance().post("https://api.service.example/api/My/projectOut", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject response) {
                        if (response.get("code").getAsInt() == 200) {
                            // Setting the value back to 0 means the next bind shows xuanze_but
                            // again.
                            bean.setXuan(0);
                            holder.xuanze_but.setVisibility(View.VISIBLE);
                            holder.yi_xuanze_but.setVisibility(View.GONE);
                            Toast.makeText(context, "移除成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });



        Glide.with(context).load(bean.getImage()).into(holder.jishi_touxiang);

        holder.project_name.setText(bean.getProjectName());
        holder.project_jiage.setText(bean.getPrice());
        // Example: a getServerTime of 60 shows as 60 followed by the suffix.
        holder.project_shichang.setText(bean.getServerTime() + "分钟");

        // vip_price is read directly as a field after the label and the currency sign. A null
        // value shows as the text "null".
        holder.vip_Pirce.setText("会员价:"+"¥"+bean.vip_price);

        holder.biaoqian_name.setText(bean.getLabel());

        // recycled rows may still show the other button, so hide it explicitly
        if (bean.getXuan()==1){
            // Only a value of exactly 1 counts as selected. 0 or any other value goes to the else
            // branch and shows xuanze_but.
            holder.yi_xuanze_but.setVisibility(View.VISIBLE);
            holder.xuanze_but.setVisibility(View.GONE);
        }else {
            holder.xuanze_but.setVisibility(View.VISIBLE);
            holder.yi_xuanze_but.setVisibility(View.GONE);
        }



        return convertview;
    }

    /**
     * Holds the row's views, found once per inflated row. xuanze_but and yi_xuanze_but are never
     * both visible after a bind.
     */
    class ViewHolder {
       public ImageView jishi_touxiang;
       public TextView project_name;
       public TextView project_jiage;
       public TextView project_shichang;
       public TextView biaoqian_name;
       public TextView xuanze_but;
       public TextView yi_xuanze_but;
       public TextView vip_Pirce;

        public RelativeLayout jisi_detils_button;


    }
}
