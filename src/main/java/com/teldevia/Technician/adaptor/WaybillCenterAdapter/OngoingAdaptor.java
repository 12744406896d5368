/*
 * Lists order beans with a fixed status label, a button that dials the customer and a link to the
 * order detail screen. Rows are reused through a holder stored as the view tag. Each bind reads
 * the bean at that position and replaces both click handlers so they act on it. Dialing only opens
 * the phone dialer with the number filled in, so no call permission is needed. The adapter never
 * alters the list it is given.
 */
package com.teldevia.Technician.adaptor.WaybillCenterAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.AllOrderBean;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;

import java.util.List;

public class OngoingAdaptor extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; count and rows follow the caller's list once the owner notifies the
     * adapter.
     */
    private List<AllOrderBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;

    public OngoingAdaptor(
            Context context,
            List<AllOrderBean.DataBeanX.DataBean> mList
    ) {
        this.context = context;
        this.mList = mList;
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
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    /**
     * Cached child views, kept as the row's tag so a recycled row skips findViewById.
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
        public TextView lianxi_kehu_but;
        public TextView wancheng_order_but;
        public LinearLayout jx_order_details;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a freshly inflated row needs the lookups; a recycled row returns its holder from
        // the tag.
        if (convertView==null){
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.ongoing_order_list_item,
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
            viewHolder.lianxi_kehu_but = convertView.findViewById(R.id.lianxi_kehu_but);

            viewHolder.jx_order_details = convertView.findViewById(R.id.jx_order_details);//进行中订单  查看详情按钮

            // Without this tag the else branch would get no holder back for a recycled row.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Captured by both handlers below, which are set again on each bind so a reused row dials
        // and opens the order it shows now.
        final AllOrderBean.DataBeanX.DataBean bean = mList.get(position);
        //联系客户
        viewHolder.lianxi_kehu_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address phone goes straight into a tel: URI, e.g. 13800000000 becomes
                // tel:13800000000, and the dialer opens with it prefilled.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getAddressPhone()));
                context.startActivity(intent);
            }
        });

        viewHolder.jx_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent o_details_intent = new Intent();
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
        // The label is the same fixed text for every row, whatever the bean's status.
        viewHolder.order_zt.setText("待服务");
        viewHolder.project_name.setText(bean.getProjectName());
        viewHolder.project_price.setText( "¥  "+bean.getPrice());
        viewHolder.zong_jiage.setText("¥"+bean.getMoney());
        // Distance is the value's string form followed by Km.
        viewHolder.ju_li.setText(bean.getJuli()+"Km");
        return convertView;
    }
}
