/*
 * Shows PhotoBean.DataBean.ListBean items as image rows in a RecyclerView, loading each item's
 * getUrl into an ImageView with Glide. The list given to the constructor is kept by reference, so
 * removals made here also change the caller's list. Each row's shan_chu_but opens a
 * DeleteXiangCeDialog built with the stored token and the item's id. When that dialog calls back
 * through ChangeLanguageStateListener, the item at the bound position is removed and every row is
 * redrawn.
 */
package com.teldevia.Technician.adaptor.JiShiJianJieAdaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.R;
import com.teldevia.Technician.dialog.DeleteXiangCeDialog;
import com.teldevia.Technician.entity.PhotoBean;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    /**
     * Assigned directly from the constructor, not copied; getItemCount treats null as zero rows,
     * but onBindViewHolder and the delete callback read it without a null check.
     */
    private List<PhotoBean.DataBean.ListBean> mList;
    /*
    上下文
     */
    private Context context;

    /**
     * Passed unchanged to every DeleteXiangCeDialog this adapter creates.
     */
    private String token ;

    public PhotoGridAdapter(Context context, List<PhotoBean.DataBean.ListBean> mList,String token) {
        this.context = context;
        this.mList = mList;
        this.token=token;
    }

    /*
    重写的方法
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new row view is inflated for each holder; RecyclerView reuses holders, so this runs
        // only when no recycled row is free.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item, null);

        return new Holder(view);
    }

    /**
     * 设置控件的值
     */
    @Override
    public void onBindViewHolder(final Holder holder, final int position) {


        // Glide is started with the adapter's context rather than the parent's, and the URL is
        // loaded as is, with no placeholder set here.
        Glide.with(context)
                .load(mList.get(position).getUrl())
                .into(holder.mApplyImageIv);

        // The listener is replaced on each bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.shan_chu_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getId() + "" turns the id into text, e.g. an int 42 becomes "42", which is the
                // form the dialog constructor takes.
                new DeleteXiangCeDialog(context, token,mList.get(position).getId()+"",new DeleteXiangCeDialog.ChangeLanguageStateListener() {
                    @Override
                    public void changeLanguageState() {
                        // The size check stops a remove on an empty list; notifyDataSetChanged
                        // then rebinds every row so later rows pick up their shifted positions.
                        if (mList.size() > 0) {
                            mList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them instead of
     * searching the view tree again.
     */
    class  Holder extends RecyclerView.ViewHolder {
        private View rowView;
        private ImageView mApplyImageIv;
        private JZVideoPlayerStandard jzVideoPlayerStandard;
        private LinearLayout shan_chu_but;

        public Holder(View  itemView) {
            super(itemView);
            this.rowView = itemView;
            mApplyImageIv   =   itemView.findViewById(R.id.iv_apply_image);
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
    /**
     * Callback shape for a row click that carries a String payload.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, String  data);
    }

}
