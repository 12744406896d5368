/*
 * Draws ShiJianSheZhiBean.DataBean.TextBean time slots in fuwu_time_list_item rows. Each row shows
 * the slot's start and end times, a marker driven by its isSelect flag, and an icon and background
 * chosen from its status code.
 */
package com.teldevia.Technician.adaptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.ShiJianSheZhiBean;

public class ProjectFuWuTimeGridNewAdapter extends BaseQuickAdapter<ShiJianSheZhiBean.DataBean.TextBean, BaseViewHolder> {

    public ProjectFuWuTimeGridNewAdapter() {
        super(R.layout.fuwu_time_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShiJianSheZhiBean.DataBean.TextBean item) {

        helper.setText(R.id.star_keyuyue_time,item.getStartTime());
        helper.setText(R.id.end_keyuyue_time,item.getEndTime());


        // Both branches together amount to passing isSelect straight to setGone for xuanzhong_zt1,
        // so a recycled row is always reset.
        if (item.isSelect){
            helper.setGone(R.id.xuanzhong_zt1, true);
        }else {
            helper.setGone(R.id.xuanzhong_zt1, false);
        }


        // Statuses 0 and 2 share bg_fuwu_one but use different icons, and status 1 uses
        // bg_fuwu_two. Any other status sets neither, so a recycled row keeps the icon and
        // background of the item it last showed.
        switch (item.getStatus()){
            case 0:
                helper.setImageResource(R.id.right_top_iv,R.mipmap.fwsj_kyy_icon);
                helper.setBackgroundRes(R.id.ke_yu_yue_buju, R.drawable.bg_fuwu_one);
                break;
            case 1:
                helper.setImageResource(R.id.right_top_iv,R.mipmap.fwsj_bkyy_icon);
                helper.setBackgroundRes(R.id.ke_yu_yue_buju, R.drawable.bg_fuwu_two);
                break;
            case 2:
                helper.setImageResource(R.id.right_top_iv,R.mipmap.fwsj_yxd_icon);
                helper.setBackgroundRes(R.id.ke_yu_yue_buju, R.drawable.bg_fuwu_one);
                break;
        }
    }
}
