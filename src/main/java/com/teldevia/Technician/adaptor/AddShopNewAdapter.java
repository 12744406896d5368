/*
 * Binds QuAnBean.DataBean.ProblemBean rows into item_qu_an through BaseQuickAdapter. Each row
 * shows the item's name in R.id.qr and its text in R.id.an, and passes the item's isOpen flag to
 * setGone for R.id.an. A tap on R.id.qr opens GongGaoDetilsActivity with the item's url as the
 * "url" extra.
 */
package com.teldevia.Technician.adaptor;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.QuAnBean;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;

public class AddShopNewAdapter extends BaseQuickAdapter<QuAnBean.DataBean.ProblemBean, BaseViewHolder> {

    public AddShopNewAdapter() {
        super(R.layout.item_qu_an);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuAnBean.DataBean.ProblemBean item) {

        helper.setText(R.id.an, item.text);
        helper.setText(R.id.qr, item.name);

        // Both branches together amount to passing isOpen straight to setGone for the answer view,
        // so a recycled row is always reset rather than keeping the previous item's state.
        if (item.isOpen) {
            helper.setGone(R.id.an, true);
        } else {
            helper.setGone(R.id.an, false);
        }

        // The listener is attached again on every bind, so the captured url is the current item's
        // and not that of the item a recycled holder showed before.
        helper.setOnClickListener(R.id.qr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, GongGaoDetilsActivity.class).putExtra("url", item.url));

            }
        });

    }
}
