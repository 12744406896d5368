/*
 * Renders all orders in one list with BaseQuickAdapter. The bean's status, and for status 4 its
 * reason_status, choose the status label, which of three buttons are shown and their captions. The
 * three buttons keep the same ids across statuses, so a tap is reported only through the adapter's
 * child-click listener, and its meaning depends on the item's status at that time. Image, name,
 * prices, distance and the contact or refund-reason line are filled after the switch.
 * formatDateTime turns the remaining accept time, in seconds, into a day, hour, minute and second
 * string.
 */
package com.teldevia.Technician.adaptor.WaybillCenterAdapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.AllOrderBean;

/*
 * 订单中心所有列表
 * */
public class OrderNewAdapter extends BaseQuickAdapter<AllOrderBean.DataBeanX.DataBean, BaseViewHolder> {

    public OrderNewAdapter() {
        // The base class inflates this layout for each new holder and calls convert to bind an
        // item to it.
        super(R.layout.all_order_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllOrderBean.DataBeanX.DataBean item) {

        // The top line shows the service time slot, prefixed with its label.
        helper.setText(R.id.shi_jian, ("服务时间:" + item.getServerTimeQuantum()));
        //按订单状态设置状态文字和按钮
        switch (item.getStatus()) {
            // setGone(id, true) shows a view and false hides it as GONE, so status 1 shows the
            // second and third buttons as refuse and accept plus the countdown line; statuses
            // outside 1 to 5 match no case and keep whatever visibility and captions the holder
            // last had.
            case 1:
                helper.setText(R.id.order_zt, "待接单");
                helper.setGone(R.id.one_bt, false);
                helper.setGone(R.id.two_bt, true);
                helper.setGone(R.id.three_bt, true);

                helper.setText(R.id.two_bt, "拒绝");
                helper.setText(R.id.three_bt, "接单");

                helper.setGone(R.id.shengyu_jiedan_time,true);
//                剩余接单时间
                helper.setText(R.id.shengyu_jiedan_time,"剩余接单时间: "+formatDateTime(item.yuTime));

                helper.setGone(R.id.tichu_time, false);
                break;

            case 2:
                helper.setText(R.id.order_zt, "待服务");
                helper.setGone(R.id.one_bt, false);
                helper.setGone(R.id.two_bt, false);
                helper.setGone(R.id.three_bt, true);

                helper.setText(R.id.two_bt, "完成");
                helper.setText(R.id.three_bt, "联系客户");

                helper.setGone(R.id.shengyu_jiedan_time,false);
                helper.setGone(R.id.tichu_time, false);
                break;

            // Status 3 shows only the second button, used as view details, and hides both time
            // lines.
            case 3:

                helper.setText(R.id.order_zt, "已服务");
                helper.setGone(R.id.one_bt, false);
                helper.setGone(R.id.two_bt, true);
                helper.setGone(R.id.three_bt, false);

                helper.setText(R.id.two_bt, "查看详情");

                helper.setGone(R.id.shengyu_jiedan_time,false);
                helper.setGone(R.id.tichu_time, false);
                break;
            // Status 4 shows the request-time line and hands the label and buttons to
            // reason_status; a null reason_status throws NullPointerException at the String
            // switch, and a value other than 0, 1 or 2 leaves the label and buttons as the
            // previous item bound to this holder left them.
            case 4:

                helper.setGone(R.id.shengyu_jiedan_time,false);
                helper.setGone(R.id.tichu_time, true);
                switch (item.reason_status) {
                    case "0":
//                                    待退款
                        helper.setText(R.id.order_zt, "待退款");
                        helper.setGone(R.id.one_bt, false);
                        helper.setGone(R.id.two_bt, false);
                        helper.setGone(R.id.three_bt, true);

                        helper.setText(R.id.one_bt, "退款");
                        helper.setText(R.id.two_bt, "拒绝");
                        helper.setText(R.id.three_bt, "联系客户");

//                        提出时间
                        helper.setText(R.id.tichu_time, "提出时间： " + item.getTuiTime());

                        break;
                    // Values 1 and 2 both show only the second button with the same caption; only
                    // the label differs.
                    case "1":
//                                    已退款
                        helper.setText(R.id.order_zt, "已退款");
                        helper.setGone(R.id.one_bt, false);
                        helper.setGone(R.id.two_bt, true);
                        helper.setGone(R.id.three_bt, false);

                        helper.setText(R.id.two_bt, "退款失败");
                        break;
                    case "2":
//                                    退款失败
                        helper.setText(R.id.order_zt, "退款失败");
                        helper.setGone(R.id.one_bt, false);
                        helper.setGone(R.id.two_bt, true);
                        helper.setGone(R.id.three_bt, false);

                        helper.setText(R.id.two_bt, "退款失败");
                        break;
                }
                break;
            // Status 5 hides both time lines and shows only the second button, captioned delete
            // order.
            case 5:

                helper.setGone(R.id.tichu_time, false);
                helper.setGone(R.id.shengyu_jiedan_time,false);

                helper.setText(R.id.order_zt, "订单关闭");
                helper.setGone(R.id.one_bt, false);
                helper.setGone(R.id.two_bt, true);
                helper.setGone(R.id.three_bt, false);

                helper.setText(R.id.two_bt, "删除订单");
                break;

        }

        // Registered on every bind so taps on any of the three buttons reach the item-child click
        // listener, whichever of them the status left visible.
        helper.addOnClickListener(R.id.one_bt);
        helper.addOnClickListener(R.id.two_bt);
        helper.addOnClickListener(R.id.three_bt);
        //设置图片
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.shili_tu));
        //设置项目名字
        helper.setText(R.id.project_name, item.getProjectName());
        //设置该项目单价
        helper.setText(R.id.project_price, "¥" + item.getPrice());
        // The total shows the artificer amount rather than getMoney.
        helper.setText(R.id.zong_jiage, "¥" + item.getArtificerMoney());
        helper.setText(R.id.ju_li, item.getJuli() + "km");
        //联系人
        if (item.getStatus()==4){
            // For status 4 the contact line shows the refund reason in place of the contact name.
            helper.setText(R.id.lianxiren_xm, "退款原因: "+item.getReasonMsg());
        }else {
            helper.setText(R.id.lianxiren_xm, "联系人: "+item.getAddressName());
        }

    }

    /**
     * Takes seconds: 90061 gives 1天1小时1分钟1秒 and 3605 gives 1小时0分钟5秒. Leading zero units
     * are dropped and inner zeros are kept. A negative input ends in the last branch, e.g. -30
     * gives -30秒.
     */
    public String formatDateTime(long seconds)
    {
        // A day is 86400 seconds; e.g. 200000 gives day 2, hour 27200 / 3600 = 7, minute 2000 / 60
        // = 33 and second 20, i.e. 2天7小时33分钟20秒.
        long day = seconds / ( 60 * 60 * 24 );
        long hour = (seconds % ( 60 * 60 * 24 )) / (60 * 60);
        // Taking the remainder by 3600 first keeps the minute within its hour even when days are
        // present.
        long minute = (seconds % ( 60 * 60)) / 60;
        long second = seconds % 60;
        // The branches test the largest unit first; for a negative input every unit is zero or
        // negative, because Java's % keeps the dividend's sign, so no earlier test passes.
        if(day>0)return day+"天"+hour+"小时"+minute+"分钟"+second+"秒";
        else if(hour>0)return hour+"小时"+minute+"分钟"+second+"秒";
        else if(minute>0)return  minute+"分钟"+second+"秒";
        else return  second+"秒";
    }

}
