/*
 * RecyclerView adapter that lists FileBean entries by project name in file_notice_list rows. It is
 * backed by a caller-supplied ArrayList that it changes in place. add appends a batch and
 * announces only the inserted range, while refresh replaces the whole contents and redraws every
 * row.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.FileBean;

import java.util.ArrayList;
import java.util.List;

public class FileViewAdapter  extends RecyclerView.Adapter<FileViewAdapter.ViewHolder>{

    private ArrayList<FileBean> mList;
    private Context mContext;

    public FileViewAdapter(Context context, ArrayList<FileBean> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    /**
     * Caches the row views found once, when the holder is created, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView imageView;
        TextView title;
        private LinearLayout video_game_item;

        public ViewHolder(View view) {
            super(view);
            myView = view;
            imageView = view.findViewById(R.id.iv_image);
            title = view.findViewById(R.id.tv_title);
            video_game_item = view.findViewById(R.id.video_game_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null parent drops the root's XML layout params, as in the other RecyclerView
        // adapters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_notice_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileBean fileBean = mList.get(position);
        holder.title.setText(fileBean.getProject_name());

        //添加点击事件。
        holder.video_game_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, since the constructor stores it without a check.
        return mList.size();
    }

    /**
     * Example: with 10 items and a batch of 5, startPos is 10, the new items take positions 10 to
     * 14, and notifyItemRangeInserted(10, 5) rebinds only those rows.
     */
    public void add(List<FileBean> items) {
        int startPos = mList.size();
        mList.addAll(startPos, items);
        notifyItemRangeInserted(startPos, items.size());
    }

    public void refresh(List<FileBean> items) {
        // Removing every element the list contains empties it. The new items are then added and
        // all rows are rebound.
        mList.removeAll(mList);
        mList.addAll(items);
        notifyDataSetChanged();
    }
}
