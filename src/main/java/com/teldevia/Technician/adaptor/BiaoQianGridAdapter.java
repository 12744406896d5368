/*
 * Shows BiaoQianBean.DataBean names in a RecyclerView grid where one position, held in mPosition,
 * is drawn highlighted with a filled background and white text, and the rest get an outlined
 * background and black text. A tap reads the tapped name and position, forwards them to the
 * registered OnItemClickListener, then redraws every row. The adapter itself never changes
 * mPosition, so the highlight only moves if the caller calls setmPosition, typically in that
 * callback. The list passed to the constructor is held by reference.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.BiaoQianBean;

import java.util.List;

public class BiaoQianGridAdapter extends RecyclerView.Adapter<BiaoQianGridAdapter.Holder>{
    private Context context;
    /**
     * Overwritten with the position of each row as it is bound, so it carries no state from one
     * bind to the next.
     */
    private int currentPosition = 0;
    private List<BiaoQianBean.DataBean> mList;
    private int index = -1;
    /**
     * After a bind it holds either the highlighted row's name or an empty string, depending on
     * which row was bound last.
     */
    private String tagName;
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;

    public BiaoQianGridAdapter(Context context, List<BiaoQianBean.DataBean> mList){
        this.context = context;
        this.mList = mList;
    }



    @NonNull
    @Override
    public BiaoQianGridAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout_width and layout_height
        // are not applied, and the RecyclerView supplies default layout params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biao_qian_list_item,null);

        return new BiaoQianGridAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BiaoQianGridAdapter.Holder holder, int currentPosition) {
        this.currentPosition = currentPosition;
        holder.xuanxiang_op.setText(mList.get(currentPosition).getName());
        //在adapter中设置好监听，只需点击的时候回调响应监听
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bound index, so
                // the click stays correct after items shift without a rebind.
                int position = holder.getAdapterPosition();
                tagName =mList.get(position).getName();
                // The listener must be set before any row is tapped, because it is called here
                // without a null check.
                onItemClickListener.onItemClick(v,tagName,position);
                // Redraws every row so the highlight follows whatever mPosition the listener has
                // just set.
                notifyDataSetChanged();
            }
        });


        // Example: after setmPosition(2), row 2 gets the juse_bian background with #ffffff text,
        // and every other row gets heibian with #000000. mPosition starts at 0, so the first row
        // is highlighted until the caller changes it.
        if (currentPosition==getmPosition()){
            tagName =mList.get(currentPosition).getName();
            Drawable drawable = context.getResources().getDrawable(R.drawable.juse_bian_rounded_corners_23);
            holder.xuanxiang_op.setBackground(drawable);
            holder.xuanxiang_op.setTextColor(Color.parseColor("#ffffff"));
        }else {
            tagName ="";
            Drawable drawable = context.getResources().getDrawable(R.drawable.heibian_rounded_corners4);
            holder.xuanxiang_op.setBackground(drawable);
            holder.xuanxiang_op.setTextColor(Color.parseColor("#000000"));
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the item root, which takes the click listener, and the TextView that shows the name
     * and carries the selection styling.
     */
    class  Holder extends  RecyclerView.ViewHolder{
        private TextView xuanxiang_op;
        private View rowView;
        public Holder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            xuanxiang_op = itemView.findViewById(R.id.xuanxiang_op);
        }
    }
    /**
     * Receives the tapped row's name and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String tagName,int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Index of the highlighted row. A value outside the list range leaves no row highlighted.
     */
    private int mPosition;
    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
