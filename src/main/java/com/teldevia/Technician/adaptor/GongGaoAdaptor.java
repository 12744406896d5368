/*
 * ListView adapter for GongGaoBean.DataBeanX.DataBean entries that shows each entry's title. A tap
 * on the row's gongao_detils area opens GongGaoDetilsActivity with that entry's id and url. It
 * uses convertView with a tagged ViewHolder, so views are looked up once per inflated row and only
 * the text and the listener are refreshed on reuse. The position doubles as the item id.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.GongGaoBean;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;

import java.util.List;

public class GongGaoAdaptor extends BaseAdapter {
    private Context context;
    private List<GongGaoBean.DataBeanX.DataBean> mList;
    private LayoutInflater mInflater;


    public GongGaoAdaptor(Context context, List<GongGaoBean.DataBeanX.DataBean> mList) {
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

        // A new row is inflated and tagged with its holder only when no recycled view is offered.
        // Otherwise the tag holder is reused.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.gong_gao_list_item, null);
            holder.gonggao_title = convertview.findViewById(R.id.gonggao_title);
            holder.gongao_detils =convertview.findViewById(R.id.gongao_detils);
            convertview.setTag(holder);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        // Final so the click listener can capture the entry for this position.
        final GongGaoBean.DataBeanX.DataBean bean = mList.get(position);

        // Replaced on every call, so a reused row opens the entry it now shows and not the one it
        // showed before.
        holder.gongao_detils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Concatenating with an empty string makes both extras Strings, so the activity
                // must read them as strings. A null value arrives as the text "null" rather than
                // as an absent extra.
                intent.putExtra("id", bean.getId() + "");
                intent.putExtra("url", bean.getUrl() + "");
                intent.setClass(context, GongGaoDetilsActivity.class);
                context.startActivity(intent);
            }
        });


        holder.gonggao_title.setText(bean.getTitle());


        return convertview;
    }

    class ViewHolder {
      public TextView gonggao_title;
      public RelativeLayout gongao_detils;
    }
}
