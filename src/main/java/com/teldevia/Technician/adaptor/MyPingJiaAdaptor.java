/*
 * ListView adapter for MyPingJiaBean.DataBeanX.DataBean entries. Each my_pingjia_list_item row
 * gets an avatar loaded by Glide, a nickname, a time, the content text and the value of getZan.
 * Rows are recycled through convertView with a tagged ViewHolder, so the seven views are looked up
 * once per inflated row and then rebound on each getView call. No click handling is attached.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.MyPingJiaBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyPingJiaAdaptor extends BaseAdapter {
    private Context context;
    private List<MyPingJiaBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;


    public MyPingJiaAdaptor(Context context, List<MyPingJiaBean.DataBeanX.DataBean> mList) {
        this.context = context;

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

        // A new row is inflated and its views cached only when no recycled view is passed in.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.my_pingjia_list_item, null);
            holder.zhuye_touxiang = convertview.findViewById(R.id.zhuye_touxiang);
            holder.xingming = convertview.findViewById(R.id.xingming);
            holder.pj_time = convertview.findViewById(R.id.pj_time);
            holder.pi_neirong = convertview.findViewById(R.id.pi_neirong);
            holder.liulan_liang = convertview.findViewById(R.id.liulan_liang);
            holder.dianzan_shu = convertview.findViewById(R.id.dianzan_shu);
            holder.pj_detils = convertview.findViewById(R.id.pj_detils);

            convertview.setTag(holder);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        final MyPingJiaBean.DataBeanX.DataBean bean = mList.get(position);

        // Glide.with(context) ties the load to the context's lifecycle. Loading into a reused
        // ImageView replaces any request still pending from the row's previous item, so an avatar
        // cannot land on the wrong row.
        Glide.with(context).load(bean.getImage()).into(holder.zhuye_touxiang);

        holder.xingming.setText(bean.getNickName());
        holder.pj_time.setText(bean.getAddTime());
        holder.pi_neirong.setText(bean.getContent());
        // Concatenating with an empty string passes text to setText, so a number is shown as
        // digits rather than taken as a string resource id.
        holder.dianzan_shu.setText(bean.getZan()+"");

        return convertview;
    }

    class ViewHolder {
        public RoundedImageView zhuye_touxiang;
        public TextView xingming;
        public TextView pj_time;
        public TextView pi_neirong;
        public TextView liulan_liang;
        public TextView dianzan_shu;
        public LinearLayout pj_detils;
    }
}
