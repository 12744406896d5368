/*
 * Shows BiaoQianBean.DataBean names in biao_qian_list_item rows and styles each row from that
 * item's own isSelect flag. Selection therefore lives on the data items, and a change shows up
 * once the caller updates the flags and refreshes the adapter.
 */
package com.teldevia.Technician.adaptor;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.BiaoQianBean;

public class BiaoQianGridNewAdapter extends BaseQuickAdapter<BiaoQianBean.DataBean, BaseViewHolder> {

    public BiaoQianGridNewAdapter() {
        super(R.layout.biao_qian_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BiaoQianBean.DataBean item) {

        // Both branches set the background and the text colour, so a recycled view never keeps the
        // previous item's selected styling. Selected rows get white text and the others get
        // #333333.
        if (item.isSelect) {
            helper.setBackgroundRes(R.id.xuanxiang_op, R.drawable.juse_bian_rounded_corners_23);
            helper.setTextColor(R.id.xuanxiang_op, Color.parseColor("#ffffff"));
        } else {
            helper.setBackgroundRes(R.id.xuanxiang_op, R.drawable.heibian_rounded_corners4);
            helper.setTextColor(R.id.xuanxiang_op, Color.parseColor("#333333"));
        }

        helper.setText(R.id.xuanxiang_op, item.getName());
    }
}
