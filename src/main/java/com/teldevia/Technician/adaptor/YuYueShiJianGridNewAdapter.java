/*
 * Renders the same time-slot rows as YuYueShiJianGridAdapter from the same yuyue_time_list_item
 * layout, using BaseQuickAdapter, which inflates the layout and calls convert once for each bound
 * item. Status 0 gets the "闲时" label, #333333 text and divider and the ms_qx_img background; any
 * other status gets "忙时", white text and divider and ms_qm_img. No list is passed to the
 * constructor, so the data is given through BaseQuickAdapter's own methods.
 */
package com.teldevia.Technician.adaptor;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ShiJianSheZhiBean;

public class YuYueShiJianGridNewAdapter extends BaseQuickAdapter<ShiJianSheZhiBean.DataBean.TextBean, BaseViewHolder> {
    public YuYueShiJianGridNewAdapter() {
        // The layout id goes to the base class, which inflates it for each new row.
        super(R.layout.yuyue_time_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShiJianSheZhiBean.DataBean.TextBean item) {
        helper.setText(R.id.xuanxiang_op,item.getStartTime());
        helper.setText(R.id.xuanxinag_opp,item.getEndTime());
        // Every view is set in both branches, so a recycled row never keeps the previous slot's
        // colours or background.
        if (item.getStatus() == 0) {
            helper.setText(R.id.zhuang_tai, "闲时");
            helper.setTextColor(R.id.zhuang_tai,Color.parseColor("#333333") );
            helper.setTextColor(R.id.xuanxiang_op,Color.parseColor("#333333") );
            helper.setTextColor(R.id.xuanxinag_opp,Color.parseColor("#333333") );
            helper.setBackgroundColor(R.id.view_xian,Color.parseColor("#333333") );
            helper.setBackgroundRes(R.id.father_rl,R.mipmap.ms_qx_img );
        } else {
            helper.setText(R.id.zhuang_tai, "忙时");
            helper.setTextColor(R.id.zhuang_tai,Color.parseColor("#ffffff") );
            helper.setTextColor(R.id.xuanxiang_op,Color.parseColor("#ffffff") );
            helper.setTextColor(R.id.xuanxinag_opp,Color.parseColor("#ffffff") );
            helper.setBackgroundColor(R.id.view_xian,Color.parseColor("#ffffff") );
            helper.setBackgroundRes(R.id.father_rl,R.mipmap.ms_qm_img );
        }
    }
}
