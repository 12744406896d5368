/*
 * Shows ShiJianSheZhiBean.DataBean.TextBean time slots as rows with a start time, an end time and
 * a status label. Status 0 shows "闲时" in #333333 text on the ms_qx_img background; any other
 * status shows "忙时" in white on ms_qm_img, with the divider line in the same colour as the text. A
 * row click passes the slot's start time and its current adapter position to the listener from
 * setOnItemClickListener, which must be set before rows are clicked. mList is public and kept by
 * reference, so callers can change it directly, but they must then notify the adapter themselves.
 */
package com.teldevia.Technician.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ShiJianSheZhiBean;

import java.util.List;

public class YuYueShiJianGridAdapter extends RecyclerView.Adapter<YuYueShiJianGridAdapter.Holder> {
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    public List<ShiJianSheZhiBean.DataBean.TextBean> mList;
    private int mPosition;

    public int getmPosition() {
        return mPosition;
    }

    /**
     * Plain setter; no code in this class reads the stored value.
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /*
    上下文
     */
    private Context context;
    /**
     * Overwritten with the position of each row as it is bound, so it holds the last bound
     * position, which need not be a selected or visible row.
     */
    private int currentPosition = 0;
    private int index = -1;

    public YuYueShiJianGridAdapter(Context context, List<ShiJianSheZhiBean.DataBean.TextBean> mList) {
        this.context = context;
        this.mList = mList;
    }
/*
重写的方法
 */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuyue_time_list_item, null);
        return new Holder(view);
    }
/*
设置控件的值
 */
    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        currentPosition = position;
        holder.xuanxiang_op.setText(mList.get(position).getStartTime());
        holder.xuanxinag_opp.setText(mList.get(position).getEndTime());

        // Both branches set every colour and the background, so a recycled row never keeps the
        // look of the slot it showed before.
        if (mList.get(position).getStatus( )==0){
            holder.zhuang_tai.setText("闲时");
            holder.zhuang_tai.setTextColor(Color.parseColor("#333333"));

            holder.xuanxiang_op.setTextColor(Color.parseColor("#333333"));
            holder.xuanxinag_opp.setTextColor(Color.parseColor("#333333"));

            // The divider takes the same colour as the text in each state.
            holder.lineView.setBackgroundColor(Color.parseColor("#333333"));

            holder.xianshi_buju.setBackgroundResource(R.mipmap.ms_qx_img);


        }else {
            holder.zhuang_tai.setText("忙时");

            holder.zhuang_tai.setTextColor(Color.parseColor("#ffffff"));
            holder.xuanxiang_op.setTextColor(Color.parseColor("#ffffff"));
            holder.xuanxinag_opp.setTextColor(Color.parseColor("#ffffff"));

            holder.lineView.setBackgroundColor(Color.parseColor("#ffffff"));

            holder.xianshi_buju.setBackgroundResource(R.mipmap.ms_qm_img);

        }

        //点击事件
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local hides the bound position parameter; reading the position again at
                // click time from the holder means rows removed since binding are accounted for.
                int position = holder.getAdapterPosition();

                // For example, a click on the third row sends that slot's getStartTime text and
                // position 2.
                onItemClickListener.onItemClick(v,mList.get(position).getStartTime(),position);
            }
        });



    }
    /*
    多少项
     */
    @Override
    public int getItemCount() {
       // A null list counts as zero rows.
       return mList==null?0:mList.size();
    }

    class  Holder extends RecyclerView.ViewHolder {
       private TextView xuanxiang_op,xuanxinag_opp,zhuang_tai;
       private View rowView;
       private View lineView;
       private  LinearLayout xianshi_buju;
        public Holder(View  itemView) {
            super(itemView);
            this.rowView = itemView;
            // view_xian is the divider whose colour follows the status.
            lineView=itemView.findViewById(R.id.view_xian);

            xuanxiang_op = itemView.findViewById(R.id.xuanxiang_op);
            xuanxinag_opp = itemView.findViewById(R.id.xuanxinag_opp);
            zhuang_tai = itemView.findViewById(R.id.zhuang_tai);
            //用于设置背景图片
            xianshi_buju=itemView.findViewById(R.id.father_rl) ;


        }
    }

    //点击事件
    public  void  setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener=onItemClickListener ;
    }
    /**
     * position is the adapter position read at the time of the click, not at binding.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, String  data,int position);
    }


}
