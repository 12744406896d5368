/*
 * Shows a read-only list of order beans in which each row's details area and its view-details text
 * both open the order detail screen. The caller owns the bean list. getView reuses rows through a
 * holder kept in the view tag, fills date, image, name, unit price, total and distance from the
 * bean at that position, and sets both click handlers again so they refer to that bean. The
 * adapter sends no requests and never changes the list.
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

import com.bumptech.glide.Glide;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.AllOrderBean;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;

import java.util.List;

public class DaiPingJiaAdaptor extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the owner must notify the adapter after changing it for the rows to
     * redraw.
     */
    private List<AllOrderBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;

    public DaiPingJiaAdaptor(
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Caches a row's child views on the row's tag so a recycled row needs no new lookups.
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
        public TextView chakan_xiangqing;
        public LinearLayout jx_order_details;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // No reusable row was supplied, so one is inflated with a null parent and its children are
        // looked up once.
        if (convertView==null){
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.dai_pingjia_list_item,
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
            viewHolder.chakan_xiangqing = convertView.findViewById(R.id.chakan_xiangqing);

            viewHolder.jx_order_details = convertView.findViewById(R.id.jx_order_details);//查看详情按钮

            // The else branch depends on this tag to get the holder back when the row is recycled.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Captured for the click handlers; they are replaced on every bind so a recycled row opens
        // the order it currently shows.
        final AllOrderBean.DataBeanX.DataBean bean = mList.get(position);

        viewHolder.jx_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent o_details_intent = new Intent();
                o_details_intent.putExtra("id",bean.getId()+"");
                o_details_intent.setClass( context, OrderDetilsActivity.class );
                context.startActivity(o_details_intent);
            }
        });
        // Same action as the details area, so either view opens the same order id.
        viewHolder.chakan_xiangqing.setOnClickListener(new View.OnClickListener() {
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
        // The status label is never set here, so it keeps the text the layout defines.
        viewHolder.shi_jian.setText(bean.getAddTime());
        viewHolder.project_name.setText(bean.getProjectName());
        viewHolder.project_price.setText( "¥  "+bean.getPrice());
        viewHolder.zong_jiage.setText("¥"+bean.getMoney());
        // Distance is the value's string form followed by Km.
        viewHolder.ju_li.setText(bean.getJuli()+"Km");
        return convertView;
    }
}
