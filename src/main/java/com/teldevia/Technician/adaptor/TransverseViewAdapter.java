/*
 * Shows ProjectBean items as rows in a RecyclerView, each row titled with the bean's
 * getProject_name. The ArrayList given to the constructor is used directly, and add and refresh
 * change it in place before notifying the RecyclerView. add appends a batch at the end with a
 * range insertion, so only the new rows are bound, while refresh replaces all content and redraws
 * every row.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class TransverseViewAdapter extends RecyclerView.Adapter<TransverseViewAdapter.ViewHolder> {

    /**
     * Must not be null: getItemCount and onBindViewHolder use it without a check.
     */
    private ArrayList<ProjectBean> mList;
    private Context mContext;

    public TransverseViewAdapter(Context context, ArrayList<ProjectBean> data) {
        this.mList = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_main_notice_list, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProjectBean bean = mList.get(position);

        holder.title.setText((bean.getProject_name()));

        // The listener has an empty body, so it makes video_game_item clickable but takes no
        // action; it is set again on every bind.
        holder.video_game_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void add(List<ProjectBean> items) {
        // The insertion point is the old size, e.g. 5 existing items plus 3 new ones are inserted
        // at 5 and positions 5 to 7 are notified.
        int position = mList.size();
        mList.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void refresh(List<ProjectBean> items){
        // Removing every element of the list from itself empties it, so the following addAll
        // leaves exactly the given items; notifyDataSetChanged is used because the whole range has
        // changed.
        mList.removeAll(mList);
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Static, so holders keep no reference to the adapter; the fields are looked up once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView imageView;
        TextView title;
        private LinearLayout video_game_item;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            imageView = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
            video_game_item=itemView.findViewById(R.id.video_game_item);
        }
    }
}
