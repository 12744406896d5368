/*
 * Shows one service order to a technician and lets them act on it according to its status.
 * onCreate reads the saved token and the order id from the launching intent, binds views and click
 * handlers, then calls loadData, which posts both values to the order-details endpoint and stores
 * the reply in orderDetilsBean, phone, jingdu and weidu. The three shared buttons oneBt, twoBt and
 * threeBt change label, visibility and action with the order's status and refund status, so their
 * handlers read the same orderDetilsBean that loadData last stored. Each action method posts token
 * and id to its own endpoint and, on code 200, either reloads the details or, for deletion, closes
 * the screen.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.OrderDetilsBean;
import com.teldevia.Technician.event.ReEvent;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

public class OrderDetilsActivity extends BaseActivity {


    /**
     * Customer phone copied from the loaded order's address phone; the two dial buttons bound in
     * onCreate read it, so it stays null until the first successful loadData.
     */
    private String phone;
    private EditText complaints_content;
    private RelativeLayout transaction_records_button;
    private ListView transaction_records_list;
    private RelativeLayout changjian_wenti;
    private RelativeLayout yonghu_xieyi;
    private RelativeLayout yinsi_zhengce;
    private RelativeLayout shangmen_xieyi;
    private RelativeLayout bank_card;
    private TextView submit;
    private Button oneBt, twoBt, threeBt;
    private TextView shengyu_jiedan_time;

    private String token;

    private LinearLayout dai_jiedan_buju_but, dai_tui_kuan_but, dai_fuwu_but_buju;

    private TextView lian_xi_ren, order_tible, order_numb;
    private TextView xx_address, car_price, order_price, order_zt;
    private TextView money;
    /**
     * Longitude and latitude strings taken from getAddress_lng and getAddress_lat, passed on to
     * the map navigation intent.
     */
    private String jingdu, weidu;

    /**
     * Runs only while the order is waiting to be accepted (status 1); loadData and onDestroy
     * cancel and null it, so at most one instance writes to shengyu_jiedan_time at a time.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detils_activity);
        // Empty string when no token has been saved under this key; the same value is sent with
        // every request this screen makes.
        token = getSharedPreferences("Technician", Context.MODE_PRIVATE)
                .getString("token", "");
        // getStringExtra returns null when the intent carries no "id" extra, and that null is then
        // put into every request.
        orderId = getIntent().getStringExtra("id");
        oneBt = findViewById(R.id.one_bt);
        twoBt = findViewById(R.id.two_bt);
        threeBt = findViewById(R.id.three_bt);

        xx_address = findViewById(R.id.xx_address);
        car_price = findViewById(R.id.car_price);
        order_price = findViewById(R.id.order_price);
        lian_xi_ren = findViewById(R.id.lian_xi_ren);
        order_tible = findViewById(R.id.order_tible);
        order_numb = findViewById(R.id.order_numb);
        shengyu_jiedan_time = findViewById(R.id.shengyu_jiedan_time);

        order_zt = findViewById(R.id.order_zt);

        dai_jiedan_buju_but = findViewById(R.id.dai_jiedan_buju_but);
        dai_tui_kuan_but = findViewById(R.id.dai_tui_kuan_but);
        dai_fuwu_but_buju = findViewById(R.id.dai_fuwu_but_buju);

        // Acts only when the order is in refund (status 4) with reason_status 0, where it calls
        // tingyi; for any other status a click does nothing.
        oneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three button handlers dereference orderDetilsBean, so they depend on
                // loadData having succeeded before the user taps.
                int status = orderDetilsBean.getStatus();
                switch (status) {
                    case 4:
                        if (orderDetilsBean.getReason_status() == 0) {
                            //同意
                            tingyi();
                        }
                        break;//退款中---拒绝同意
                }
            }
        });

        // Status 1 rejects the pending order through jujue, status 4 with reason_status 0 calls
        // butui, and status 5 deletes the order through delete.
        twoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = orderDetilsBean.getStatus();
                switch (status) {
                    case 1:
                        //拒绝
                        jujue();
                        break;//待接单---拒绝接单
                    case 4:
                        if (orderDetilsBean.getReason_status() == 0) {
                            //拒绝
                            butui();
                        }
                        break;//退款中---拒绝同意
                    case 5:

                        delete();

                        break;//删除订单

                }

            }
        });

        // Status 1 accepts the order through jiedan; status 2, and status 4 with reason_status 0,
        // open the dialer with the address phone read straight from orderDetilsBean.
        threeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = orderDetilsBean.getStatus();
                switch (status) {
                    case 1:
                        //待接单---接单
                        jiedan();
                        break;//接单
                    case 2:
                        //待服务
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetilsBean.getAddress_phone())));
                        break;//联系客户
                    case 4:
                        if (orderDetilsBean.getReason_status() == 0) {
                            //待退款--联系客户
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetilsBean.getAddress_phone())));
                        }
                        break;//联系客户
                }

            }
        });


        TextView tuikuan_but, jujue_order_but, lianxi_kehu_but, dai_jiedan_but, dai_fuwu_wc_order_but, dai_fuwu_lianxi_kehu;
        tuikuan_but = findViewById(R.id.tuikuan_but);
        jujue_order_but = findViewById(R.id.jujue_order_but);

        lianxi_kehu_but = findViewById(R.id.lianxi_kehu_but);
        dai_jiedan_but = findViewById(R.id.dai_jiedan_but);
        dai_fuwu_wc_order_but = findViewById(R.id.dai_fuwu_wc_order_but);

        dai_fuwu_lianxi_kehu = findViewById(R.id.dai_fuwu_lianxi_kehu);

        // Both dial handlers use the phone field rather than orderDetilsBean, which gives the same
        // number once loadData has run.
        lianxi_kehu_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });

        dai_fuwu_lianxi_kehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });


        tuikuan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        jujue_order_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        dai_jiedan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        TextView chakan_weizhi = findViewById(R.id.chakan_weizhi);
        chakan_weizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes weidu as the lat argument and jingdu as lon; both are still null if the
                // details have not loaded yet.
                openGaoDeNavi(weidu, jingdu);
            }
        });


        LinearLayout return_button = findViewById(R.id.return_one_layer);
        return_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Besides this first call, every successful action except delete calls loadData again, so
        // the screen is always rebuilt from the server's state rather than patched locally.
        loadData();


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancelling here stops further ticks from touching views of a finished activity and keeps
        // onFinish from posting ReEvent after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Latest data from the details endpoint; replaced on every successful load and never cleared,
     * so a failed reload leaves the previous order in place.
     */
    OrderDetilsBean.DataBean orderDetilsBean;
    String orderId;

    /**
     * Sends token and id, and on a 200 reply with data rebuilds the status text, the button set,
     * the countdown and the detail fields in that order.
     */
    void loadData() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);

        HttpTool.getInstance()
                .setActivity(this)
                .post("https://api.example/api/Orders/orderDetails", httpParams, OrderDetilsBean.class, false, new RequestResultCallBackListener<OrderDetilsBean>() {
                    @Override
                    public void requestResultCallBackSuccess(OrderDetilsBean bean) {

                        // Any other code falls through silently; only the error callback shows a
                        // message.
                        if (bean.getCode() == 200) {
                            if (bean.getData() != null) {
                                orderDetilsBean = bean.getData();
                                phone = bean.getData().getAddress_phone();
                                jingdu = bean.getData().getAddress_lng();
                                weidu = bean.getData().getAddress_lat();

                                // Cancels the old timer before branching, because a reload after
                                // an action may move the order out of status 1; without it an old
                                // timer would keep writing text and would still post ReEvent when
                                // it ran out.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // Branches on status: 1 waiting for acceptance, 2 waiting for
                                // service, 3 served, 4 refund, and anything else treated as
                                // closed.
                                if (bean.getData().getStatus() == 1) {
                                    //待接单
                                    oneBt.setVisibility(View.GONE);
                                    twoBt.setVisibility(View.VISIBLE);
                                    threeBt.setVisibility(View.VISIBLE);
                                    twoBt.setText("拒绝");
                                    threeBt.setText("接单");
                                    order_zt.setText("待接单");
                                    shengyu_jiedan_time.setVisibility(View.VISIBLE);

                                    // A null or zero yu_time means no timer, and the label stays
                                    // visible with whatever text it already had.
                                    if (orderDetilsBean.getYu_time() != null && (!orderDetilsBean.getYu_time().equals(0L))) {
                                        // yu_time is in seconds; for example 300 becomes 300000
                                        // ms, ticking once per second.
                                        Long millisInFuture = orderDetilsBean.getYu_time() * 1000;
                                        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Integer division truncates, so 299400 ms left
                                                // gives 299 seconds, which formatDateTime renders as
                                                // "4分钟59秒".
                                                Long timeLeftSeconds = millisUntilFinished / 1000;
                                                String timeLeft = formatDateTime(timeLeftSeconds);
                                                //剩余时间
                                                shengyu_jiedan_time.setText("剩余接单时间: " + timeLeft);

                                            }

                                            @Override
                                            //结束后调用
                                            public void onFinish() {
                                                // When the countdown reaches zero this only posts
                                                // ReEvent on the default bus for its subscribers;
                                                // this screen neither reloads nor changes its own
                                                // buttons here.
                                                EventBus.getDefault().post(new ReEvent());
                                            }
                                        };
                                        countDownTimer.start();
                                    }
                                } else if (bean.getData().getStatus() == 2) {
                                    //待服务
                                    dai_fuwu_but_buju.setVisibility(View.VISIBLE);
                                    oneBt.setVisibility(View.GONE);
                                    twoBt.setVisibility(View.GONE);
                                    threeBt.setVisibility(View.VISIBLE);
                                    threeBt.setText("联系客户");

                                    order_zt.setText("联系客户");
                                    shengyu_jiedan_time.setVisibility(View.GONE);


                                } else if (bean.getData().getStatus() == 3) {
                                    //已服务
                                    order_zt.setText("已服务");
                                    oneBt.setVisibility(View.GONE);
                                    twoBt.setVisibility(View.GONE);
                                    threeBt.setVisibility(View.GONE);

                                    shengyu_jiedan_time.setVisibility(View.GONE);
                                } else if (bean.getData().getStatus() == 4) {
                                    // The refund layout is shown for every refund state;
                                    // reason_status 0 leaves only threeBt visible, and values
                                    // other than 0, 1 and 2 leave the buttons as the previous load
                                    // set them.
                                    dai_tui_kuan_but.setVisibility(View.VISIBLE);
                                    int refund_status = bean.getData().getReason_status();
                                    switch (refund_status) {
                                        case 0:
                                            //待退款


                                            order_zt.setText("待退款");
                                            oneBt.setVisibility(View.GONE);
                                            twoBt.setVisibility(View.GONE);
                                            threeBt.setVisibility(View.VISIBLE);

                                            oneBt.setText("拒绝");
                                            twoBt.setText("同意");
                                            threeBt.setText("联系客户");
                                            break;//退款中---拒绝同意
                                        case 1:
                                            order_zt.setText("退款成功");
                                            oneBt.setVisibility(View.GONE);
                                            twoBt.setVisibility(View.GONE);
                                            threeBt.setVisibility(View.GONE);
                                            break;//退款成功
                                        case 2:
                                            order_zt.setText("退款失败");
                                            oneBt.setVisibility(View.GONE);
                                            twoBt.setVisibility(View.GONE);
                                            threeBt.setVisibility(View.GONE);
                                            break;//退款失败

                                    }
                                    shengyu_jiedan_time.setVisibility(View.GONE);
                                } else {
                                    //订单关闭
                                    dai_fuwu_but_buju.setVisibility(View.GONE);
                                    oneBt.setVisibility(View.GONE);
                                    twoBt.setVisibility(View.GONE);
                                    threeBt.setVisibility(View.GONE);
                                    order_zt.setText("订单关闭");
                                    shengyu_jiedan_time.setVisibility(View.GONE);

                                }
                                // These fields are filled for every status after the branch;
                                // values are concatenated as returned, so a null getter result
                                // prints as the text "null".
                                xx_address.setText("详细地址" + bean.getData().getAddress_details());
                                car_price.setText("¥" + bean.getData().getCar_money());
                                order_price.setText("¥" + bean.getData().getMoney());
                                lian_xi_ren.setText("联系人：" + bean.getData().getAddress_name());
                                order_tible.setText("订单标签：" + bean.getData().getLabel());
                                order_numb.setText("订单编号：" + bean.getData().getOrder());


                            } else {
                                // A 200 reply without data keeps the previously shown values and
                                // only shows this toast.
                                Toast.makeText(OrderDetilsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds and prints only from the
     * largest non-zero unit downward.
     */
    public String formatDateTime(long mTime) {
        // For example 90061 gives day 1 (86400 s), hour 3661 / 3600 = 1, minute 61 / 60 = 1 and
        // second 1, giving "1天1小时1分钟1秒".
        long day = mTime / (24 * 60 * 60);
        long hour = (mTime % (24 * 60 * 60)) / (60 * 60);
        long minute = (mTime % (60 * 60)) / 60;
        long second = mTime % 60;
        // Once a larger unit is printed, the smaller zero units still appear: 3600 gives
        // "1小时0分钟0秒", while 59 gives just "59秒".
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分钟" + second + "秒";

        } else if (hour > 0) {
            return hour + "小时" + minute + "分钟" + second + "秒";

        } else if (minute > 0) {
            return minute + "分钟" + second + "秒";

        } else

            return second + "秒";


    }

    /**
     * Deletes the order and, on code 200, shows the server's msg and closes the screen instead of
     * reloading, since there is nothing left to show.
     */
    void delete() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);

        HttpTool.getInstance()
                .post("https://api.example/api/Orders/orderDel", httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        // Reads code and msg straight from the reply object; a non-200 code shows
                        // nothing and leaves the screen as it is.
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(OrderDetilsActivity.this, data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            OrderDetilsActivity.this.finish();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Refuses the pending refund; on code 200 it shows the server's msg and reloads so the new
     * refund state drives the buttons.
     */
    void butui() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);

        HttpTool.getInstance()
                .post("https://api.example/api/Orders/refundOrderRefuse", httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(OrderDetilsActivity.this, data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            loadData();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Agrees to the pending refund; on success it reloads, after which reason_status decides the
     * label and hides the action buttons for 1 or 2.
     */
    void tingyi() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);

        HttpTool.getInstance()
                .post("https://api.example/api/Orders/refundOrderAgree", httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(OrderDetilsActivity.this, data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            loadData();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Refuses an order waiting for acceptance; the reload afterwards cancels the countdown and
     * renders whatever status the server now reports.
     */
    void jujue() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);
        HttpTool.getInstance()
                .post("https://api.example/api/Orders/orderReceivingRefuse", httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(OrderDetilsActivity.this, data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            loadData();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Accepts the order; after the reload a status of 2 hides the countdown label and turns
     * threeBt into the contact button.
     */
    void jiedan() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("id", orderId);

        HttpTool.getInstance()
                .post("https://api.example/api/Orders/orderReceiving", httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject data) {
                        int code = data.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(OrderDetilsActivity.this, data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            loadData();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(OrderDetilsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a navigation URI with the given lat and lon, a fixed source name and fixed dev and
     * style flags, and limits the intent to the package set below; startActivity throws
     * ActivityNotFoundException when no app in that package handles it.
     */
    private void openGaoDeNavi(String lat, String lon) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("yitu8_driver")
                .append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(1)
                .append("&style=").append(0);
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(stringBuffer.toString()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * Builds the navigation location from fixed coordinate strings rather than from the loaded
     * order, and limits the intent to the named map package.
     */
    private void openBaiduNavi() {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=")
                .append("28.680242")
                .append(",")
                .append("115.980541")
                .append("&type=TIME");
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        startActivity(intent);
    }

    /***
     * 获取手机号码
     */
    public String GetPhoneNum() {
        // getLine1Number may return null or an empty string when the device does not expose the
        // number.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();//电话号码
    }


}
