/*
 * Shows VideoBean.DataBean.ListBean items as video player rows: each row's JZVideoPlayerStandard
 * is set up with the item's URL in normal window mode, and its thumbnail is loaded from
 * getVideoImage with Picasso. A click anywhere on a row passes that item's URL to the listener
 * registered through setOnItemClickListener, so the listener must be set before the first click.
 * Each row's shan_chu_but opens a DeleteXiangCeDialog with the token and the item id, and its
 * callback removes the item from the shared list and redraws all rows.
 */
package com.teldevia.Technician.adaptor.JiShiJianJieAdaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.teldevia.Technician.R;
import com.teldevia.Technician.dialog.DeleteXiangCeDialog;
import com.teldevia.Technician.entity.VideoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.Holder> {
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    /**
     * Kept by reference from the constructor; the delete callback removes from this same list, so
     * the caller's list shrinks too.
     */
    private List<VideoBean.DataBean.ListBean> mList;
    /*
    上下文
     */
    private Context context;
    private String token ;

    public VideoGridAdapter(Context context, List<VideoBean.DataBean.ListBean> mList, String token) {
        this.context = context;
        this.mList = mList;
        this.token=token;
    }
/*
重写的方法
 */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, null);
        // The row click listener is attached once here, at creation, rather than on every bind, so
        // it must find the item's position at click time.
        final  Holder holder = new Holder(view);
        //点击事件
        holder.rowView.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // getAdapterPosition gives the row's position at the moment of the click, which
                // can differ from the position it was first bound with after earlier rows were
                // removed; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                int position = holder.getAdapterPosition();
                onItemClickListener.onItemClick(v,mList.get(position).getUrl());
            }
        });

        return holder;
    }

    /**
     * 设置控件的值
     */
    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

       // The URL is set again on every bind so a recycled player row plays its new item; "" is
       // passed as the title.
       holder.jzVideoPlayerStandard.setUp(mList.get(position).getUrl() ,JZVideoPlayer.SCREEN_WINDOW_NORMAL,"");
        // The thumbnail goes into the player's own thumbImageView, so it shows in the row before
        // playback starts.
        Picasso.with(context)
                .load(mList.get(position).getVideoImage())
                .into(holder.jzVideoPlayerStandard.thumbImageView);

        // Replaced on each bind so a recycled holder always deletes the item it currently shows.
        holder.shan_chu_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getId() + "" turns the id into its text form for the dialog, e.g. an int 7
                // becomes "7".
                new DeleteXiangCeDialog(context, token, mList.get(position).getId() + "", new DeleteXiangCeDialog.ChangeLanguageStateListener() {
                    @Override
                    public void changeLanguageState() {
                        // The size check stops a remove on an empty list; notifyDataSetChanged
                        // rebinds every row because all positions after the removed one shift down
                        // by one.
                        if (mList.size() > 0) {
                            mList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });
    }

    class  Holder extends RecyclerView.ViewHolder {
       private View rowView;
        private JZVideoPlayerStandard jzVideoPlayerStandard;
         private TextView mApplyNameTv;
         private ImageView mApplyImageIv;
        private LinearLayout shan_chu_but;

        /**
         * Only the player and shan_chu_but are looked up, once per inflated row.
         */
        public Holder(View  itemView) {
            super(itemView);
           this.rowView = itemView;
            jzVideoPlayerStandard = itemView.findViewById(R.id.videoplayer);
            shan_chu_but=itemView.findViewById(R.id.shan_chu_but) ;

        }
    }
    /*
    多少项
     */
    @Override
    public int getItemCount() {
       return mList==null?0:mList.size();
    }

    //点击事件
    public  void  setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener=onItemClickListener ;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, String  data);
    }

}
