/*
 * Lists AMap PoiItem results in item_home_address rows, with each point's title in one_tv and its
 * snippet in two_tv. It holds no state beyond the items that BaseQuickAdapter supplies.
 */
package com.teldevia.Technician.adaptor;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;

public class HomeAddressdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public HomeAddressdapter() {
        super(R.layout.item_home_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.one_tv, item.getTitle());
        helper.setText(R.id.two_tv, item.getSnippet());
    }
}
