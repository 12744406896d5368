/*
 * ListView adapter for ChangJianWtBean.DataBean entries. Each row shows the entry's name, and a
 * tap on its details area starts GongGaoDetilsActivity with the entry's url as the "url" extra.
 * Rows are recycled through convertView, with a ViewHolder stored as the view tag, so findViewById
 * runs only when a row is first inflated. Count and item come straight from the list, and the id
 * is the position.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ChangJianWtBean;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChangjianWtAdaptor extends BaseAdapter {
    private Context context;
    private List<ChangJianWtBean.DataBean> mList;
    private LayoutInflater mInflater;


    /**
     * mList must be non-null because getCount reads its size directly. It is kept by reference, so
     * later edits to it show only after notifyDataSetChanged.
     */
    public ChangjianWtAdaptor(Context context, List<ChangJianWtBean.DataBean> mList) {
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

        // A null convertview means no recycled row is available, so a new row is inflated and its
        // holder attached as the tag. Otherwise the holder is taken back from the tag.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.cj_wt_list_item, null);
            holder.wenti_content = convertview.findViewById(R.id.wenti_content);
            holder.details = convertview.findViewById(R.id.details);
            convertview.setTag(holder);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        // Final so the click listener below can capture the item for this position.
        final ChangJianWtBean.DataBean bean = mList.get(position);

        // Set on every call, replacing the listener from the row's previous use, so a tap always
        // opens the url of the item shown now.
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GongGaoDetilsActivity.class).putExtra("url", bean.url);
                context.startActivity(intent);
            }
        });


        holder.wenti_content.setText(bean.getName());


        return convertview;
    }

    /**
     * Holds the row views that are looked up once, when the row is inflated.
     */
    class ViewHolder {
        public RoundedImageView pi_touxiang;
        public TextView wenti_content;
        public LinearLayout details;
    }
}
