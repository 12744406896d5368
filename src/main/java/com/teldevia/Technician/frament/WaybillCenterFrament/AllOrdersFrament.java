/*
 * Shows one order tab as a list, loaded from the order list endpoint with the status passed to
 * newInstance, and lets the technician act on each order from its buttons. onCreateView reads the
 * saved token and the status, builds the adapter and registers with EventBus. loadData runs on
 * every onResume and on each ReEvent, and replaces the adapter's rows with the server's first
 * page. Button taps either go through caoZuo, which posts the order id and reloads on success, or
 * through chaKanXiangQing, which opens the detail page. The token, status and adapter fields are
 * set in onCreateView and shared by all later calls.
 */
package com.teldevia.Technician.frament.WaybillCenterFrament;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.WaybillCenterAdapter.OrderNewAdapter;
import com.teldevia.Technician.entity.AllOrderBean;
import com.teldevia.Technician.event.ReEvent;
import com.teldevia.Technician.event.ToDaiFuWuEvent;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 订单中心: one tab's orders, status 0 = all, 1 待接单, 2 待服务, 3 已服务, 4 待退款
 * */
public class AllOrdersFrament extends Fragment {
    /**
     * Page size sent with every request. Since page is fixed at "1", at most this many orders are
     * requested per tab, and no further pages are fetched.
     */
    private static final String LIMIT = "500";
    private View view;
    private String token;
    private String status;
    private OrderNewAdapter orderNewAdapter;

    /**
     * The status travels in the fragment arguments rather than a constructor parameter, so it
     * survives the system recreating the fragment. onCreateView reads it back under the same
     * "status" key.
     */
    public static AllOrdersFrament newInstance(String status) {
        AllOrdersFrament frament = new AllOrdersFrament();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        frament.setArguments(bundle);
        return frament;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_frament, container, false);
        // The check stops a second onCreateView, such as after the view is rebuilt, from
        // registering twice, which EventBus rejects with an exception. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An absent token becomes an empty string, which is still sent as the token parameter.
        token = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE).getString("token", "");
        status = getArguments().getString("status");

        RecyclerView order_recyclerview = view.findViewById(R.id.order_recyclerview);
        order_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        orderNewAdapter = new OrderNewAdapter();
        order_recyclerview.setAdapter(orderNewAdapter);

        orderNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row itself, outside its buttons, always opens the detail page for
                // that position.
                chaKanXiangQing(orderNewAdapter.getItem(position));
            }
        });

        // The three buttons mean different things per status (see OrderNewAdapter), so the
        // action is chosen by status and button id.
        orderNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AllOrderBean.DataBeanX.DataBean item = orderNewAdapter.getItem(position);
                String id = item.getId() + "";
                int zhuangtai = item.getStatus();
                // Status 4 counts as a contact case only while reason_status is "0". For example,
                // status 4 with reason_status "1" falls through to the detail page for every
                // button.
                boolean daiTuiKuan = zhuangtai == 4 && "0".equals(item.reason_status);
                // Checked top to bottom. Status 1 with three_bt accepts, status 1 with two_bt
                // refuses, and status 5 with two_bt deletes. Status 2 or the refund case with
                // three_bt fills the dialer with the address phone without placing the call. Every
                // other status and button pair, such as status 3 with any button, opens the detail
                // page.
                if (zhuangtai == 1 && view.getId() == R.id.three_bt) {
                    //接单
                    caoZuo("https://api.example/api/Orders/orderReceiving", id, true);
                } else if (zhuangtai == 1 && view.getId() == R.id.two_bt) {
                    //拒绝接单
                    caoZuo("https://api.example/api/Orders/orderReceivingRefuse", id, false);
                } else if (zhuangtai == 5 && view.getId() == R.id.two_bt) {
                    //删除订单
                    caoZuo("https://api.example/api/Orders/orderDel", id, false);
                } else if ((zhuangtai == 2 || daiTuiKuan) && view.getId() == R.id.three_bt) {
                    //联系客户
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getAddressPhone())));
                } else {
                    //查看详情
                    chaKanXiangQing(item);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time the user comes back, for example
        // from the detail page opened by chaKanXiangQing.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so ReEvent is no longer delivered once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    //倒计时结束等,重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoad(ReEvent reEvent) {
        // Any ReEvent posted reloads every registered tab, each with its own status.
        loadData();
    }

    private void loadData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("status", status);
        httpParams.put("page", "1");
        httpParams.put("limit", LIMIT);
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://api.example/api/Orders/orderList", httpParams, AllOrderBean.class, false, new RequestResultCallBackListener<AllOrderBean>() {
                    @Override
                    public void requestResultCallBackSuccess(AllOrderBean bean) {
                        // Only code 200 replaces the rows. Any other code leaves the previous list
                        // on screen with no message.
                        if (bean.getCode() == 200) {
                            // setNewData swaps the whole list rather than appending, which matches
                            // the single-page request.
                            orderNewAdapter.setNewData(bean.getData().getData());
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void chaKanXiangQing(AllOrderBean.DataBeanX.DataBean item) {
        Intent intent = new Intent();
        // The numeric id is turned into a string by concatenation and sent under the "id" key.
        intent.putExtra("id", item.getId() + "");
        intent.setClass(getContext(), OrderDetilsActivity.class);
        startActivity(intent);
    }

    //接单、拒绝、删除订单: same params as OrderDetilsActivity, then reload
    private void caoZuo(String url, String id, final boolean jieDan) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", id);
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post(url, httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        // The code is read as an int. The "msg" toast and the reload happen only
                        // for 200, so other codes produce nothing.
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(getContext(), data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            // Only accepting (jieDan true) posts ToDaiFuWuEvent. Refusing and
                            // deleting just reload this tab.
                            if (jieDan) {
                                //切换到待服务
                                EventBus.getDefault().post(new ToDaiFuWuEvent());
                            }
                            // Fetches this tab's list again, so the rows reflect the server state
                            // after the action.
                            loadData();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        // A failed action leaves the list unchanged and only shows the error text.
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
