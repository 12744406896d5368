/*
 * Binds a list of order beans to rows in which the technician can accept an order, refuse it or
 * open its details. The caller passes in the bean list and a token. getView fills a reused row
 * through its holder, then sets three click handlers that capture the bean for that position.
 * Accept and refuse post the token and the order id to the order service and show a toast on
 * reply. The details area starts the order detail screen with the id as a string extra. The
 * adapter never changes the list, so rows only change when the owner updates the list and notifies
 * the adapter.
 */
package com.teldevia.Technician.adaptor.WaybillCenterAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.AllOrderBean;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

/*
* 订单中心待接单列表
* */
public class DaiJieDanAdaptor extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the count and rows follow the caller's list; after changing it the
     * owner must call notifyDataSetChanged for the rows to redraw.
     */
    private List<AllOrderBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;
    /**
     * Sent as the token parameter of both the accept and the refuse request, and fixed for the
     * adapter's lifetime.
     */
    private final String token;

    public DaiJieDanAdaptor(
            Context context,
            List<AllOrderBean.DataBeanX.DataBean> mList,
            String token
    ) {
        this.context = context;
        this.mList = mList;
        this.token = token;
        // Built once from the passed context and reused for each new row.
        mInflater =  LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift when items are inserted or removed ahead of
        // a row.
        return position;
    }

    /**
     * Caches a row's child views, stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder{

        public TextView shi_jian;
        public TextView order_zt;
        public ImageView shili_tu;
        public TextView project_name;
        public TextView project_price;
        public TextView lianxiren_xm;
        public TextView shengyu_jiedan_time;
        public TextView zong_jiage;
        public TextView ju_li;
        public TextView jujue_order;
        public TextView jie_dan_but;
        public LinearLayout jx_order_details;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row is free for reuse, so a fresh one is inflated and its
        // children are looked up once; otherwise the holder comes back from the tag.
        if (convertView==null){
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            convertView = mInflater.inflate(
                    R.layout.daijiedan_order_list_item,
                    null);

            viewHolder.shi_jian =  convertView.findViewById(R.id.shi_jian);        //日期
            viewHolder.order_zt = convertView.findViewById(R.id.order_zt);

            viewHolder.shili_tu = convertView.findViewById(R.id.shili_tu);         //图片
            viewHolder.project_name = convertView.findViewById(R.id.project_name); //项目名字
            viewHolder.project_price = convertView.findViewById(R.id.project_price);//项目价格

            viewHolder.lianxiren_xm = convertView.findViewById(R.id.lianxiren_xm);
            viewHolder.shengyu_jiedan_time = convertView.findViewById(R.id.shengyu_jiedan_time);
            viewHolder.zong_jiage = convertView.findViewById(R.id.zong_jiage);
            viewHolder.ju_li = convertView.findViewById(R.id.ju_li);
            viewHolder.jujue_order = convertView.findViewById(R.id.jujue_order);
            viewHolder.jie_dan_but = convertView.findViewById(R.id.jie_dan_but);

            viewHolder.jx_order_details = convertView.findViewById(R.id.jx_order_details);//查看详情按钮

            // Storing the holder on the row is what lets the else branch recover it when this row
            // is recycled for another position.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handlers below can capture the order this row shows now; the handlers
        // are set again on every bind because a recycled row would otherwise keep the handlers of
        // the order it showed before.
        final AllOrderBean.DataBeanX.DataBean bean = mList.get(position);

        viewHolder.jie_dan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams httpKeyValue = new HttpParams();
                httpKeyValue.put("token",token);
                // The id goes as text, e.g. id 42 is sent as "42".
                httpKeyValue.put("id",bean.getId()+"");
                HttpTool.getInstance().post("https://orders.example/api/Orders/orderReceiving",
                        httpKeyValue,
                        JsonObject.class, true,
                        new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject result) {
                        // Only a code of 200 gives feedback; any other code leaves the screen
                        // unchanged, and the row stays in the list either way.
                        int code = result.get("code").getAsInt();


                        if (code == 200) {
                            Toast.makeText( context,"接单成功",Toast.LENGTH_SHORT ).show();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String result) {
                        // The error text from the HTTP helper is shown as it arrives.
                        Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        viewHolder.jujue_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams httpKeyValue = new HttpParams();
                httpKeyValue.put("token",token);
                // Same parameters as accepting; only the endpoint differs.
                httpKeyValue.put("id",bean.getId()+"");
                HttpTool.getInstance().post("https://orders.example/api/Orders/orderReceivingRefuse",
                        httpKeyValue,
                        JsonObject.class, true,
                        new RequestResultCallBackListener<JsonObject>() {
                     @Override
                     public void requestResultCallBackSuccess(JsonObject result) {
                         int code = result.get("code").getAsInt();
                         if (code == 200) {
                             Toast.makeText( context,"已拒绝接单",Toast.LENGTH_SHORT ).show();
                         }

                     }

                     @Override
                     public void requestResultCallBackError(String result) {
                         Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
                     }
                 });
            }
        });
        viewHolder.jx_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent o_details_intent = new Intent();
                // The detail screen receives the order id as a string extra under the key id.
                o_details_intent.putExtra("id",bean.getId()+"");
                o_details_intent.setClass( context, OrderDetilsActivity.class );
                context.startActivity(o_details_intent);
            }
        });
//                设置图片
        Glide.with(context).load(
                bean.getImage()).into(
                viewHolder.shili_tu);
        viewHolder.shi_jian.setText(bean.getAddTime());
        // Status 7 is the only value that sets this label here; for any other status the label
        // keeps the layout's text, or on a recycled row the text set for an earlier item.
        if (bean.getStatus()==7){
            viewHolder.order_zt.setText("待接单");
        }
        viewHolder.project_name.setText(bean.getProjectName());
        viewHolder.project_price.setText( "¥  "+bean.getPrice());
        viewHolder.zong_jiage.setText("¥"+bean.getMoney());
        // Distance is shown as the value's string form followed by Km, e.g. 3.5 becomes 3.5Km.
        viewHolder.ju_li.setText(bean.getJuli()+"Km");
        return convertView;
    }
}
