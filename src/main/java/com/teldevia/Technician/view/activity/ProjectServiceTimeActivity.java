/*
 * Shows and edits a technician's bookable time slots for one of six consecutive days starting
 * today, keeping the chosen date in the shared field day that every request sends with the stored
 * token. onCreate reads the token, loads today's slots, builds six day tabs and wires the buttons.
 * QingQiuTime fills a five-column grid from the server. XuanDingYuYueTime, UpPeiZhiTime and the
 * clear-all handler send changes and reload through QingQiuTime on a 200 code. The range picker
 * behind select_rl is built by setPeriodData at the end of onCreate, and UpPeiZhiTime reads the
 * startTime and endTime that the picker's confirm handler stores.
 */
package com.teldevia.Technician.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.ProjectFuWuTimeGridNewAdapter;
import com.teldevia.Technician.entity.ShiJianSheZhiBean;
import com.teldevia.Technician.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProjectServiceTimeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String token;
    /**
     * Holds the slot list for the grid; its items' isSelect flags are the only record of which
     * slots the user has picked before submitting.
     */
    private ProjectFuWuTimeGridNewAdapter projectfuwutime = new ProjectFuWuTimeGridNewAdapter();
    private TextView timeTv;
    OptionsPickerView pvOptionsPeriod;
    private RelativeLayout selectRl;
    /**
     * First picker column: 48 half-hour start times, filled once by setPeriodData.
     */
    ArrayList<String> listPeriodOne = new ArrayList<>();
    /**
     * Second picker column: for each start index, the list of end times after that start, in the
     * same order as listPeriodOne.
     */
    ArrayList<ArrayList<String>> listPeriodTwo = new ArrayList<>();
    /**
     * Stay empty strings until the picker is first confirmed, and UpPeiZhiTime sends whatever they
     * hold at that moment.
     */
    String startTime = "";
    String endTime = "";
    private LinearLayout but_an_niu1;
    private LinearLayout but_an_niu2;
    private LinearLayout but_an_niu3;
    private LinearLayout but_an_niu4;
    private LinearLayout but_an_niu5;
    private LinearLayout but_an_niu6;
    private TextView riqi_1;
    private TextView riqi_2;
    private TextView riqi_3;
    private TextView riqi_4;
    private TextView riqi_5;
    private TextView riqi_6;
    private TextView week_one;
    private TextView week_two;
    private TextView week_three;
    private TextView week_four;
    private TextView week_five;
    private TextView week_six;
    /**
     * Full yyyy-MM-dd dates for the six tabs, today first; a tab click copies one into day.
     */
    String oneDay;
    String twoDay;
    String threeDay;
    String fourDay;
    String fiveDay;
    String sixDay;
    /**
     * Date whose slots are shown, sent as the day parameter of every request so reloads and
     * updates stay on the same tab.
     */
    private String day;
    private TextView qingkong_suoyou_but;
    private String xzzt;
    private String year;
    private ImageView weixuanzong_zt;
    private ImageView xuanzhong_zt;
    /**
     * Underline views; exactly one is made visible when a tab is clicked, marking the active day.
     */
    private View xian_1;
    private View xian_2;
    private View xian_3;
    private View xian_4;
    private View xian_5;
    private View xian_6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_time_activity);

        // An empty string is the default when no token has been saved, and it is then sent as is.
        token = getSharedPreferences("Technician", Context.MODE_PRIVATE).getString("token", "");

        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));   //获取某一个字段的值


        // Today's date in the same yyyy-MM-dd form the tab dates and requests use.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date date = new Date(System.currentTimeMillis());
        //获取日期
        day = simpleDateFormat.format(date);

        //星期缩写
        SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("E", Locale.CHINA);
        //当天星期
        String dayOfWeek = dayOfWeekFormat.format(date) ;

        weixuanzong_zt = findViewById(R.id.weixuanzong_zt);
        xuanzhong_zt = findViewById(R.id.xuanzhong_zt);
        qingkong_suoyou_but = findViewById(R.id.qingkong_suoyou_but) ;
        xzzt = "0";
        // Loads today's slots so the grid has data before any tab is clicked.
        QingQiuTime();

        selectRl = findViewById(R.id.select_rl);
        timeTv = findViewById(R.id.time_tv);
        riqi_1 = findViewById(R.id.riqi_1);
        riqi_2 = findViewById(R.id.riqi_2);
        riqi_3 = findViewById(R.id.riqi_3);
        riqi_4 = findViewById(R.id.riqi_4);
        riqi_5 = findViewById(R.id.riqi_5);
        riqi_6 = findViewById(R.id.riqi_6);

        week_one = findViewById(R.id.week_one);
        week_two = findViewById(R.id.week_two);
        week_three = findViewById(R.id.week_three);
        week_four = findViewById(R.id.week_four);
        week_five = findViewById(R.id.week_five);
        week_six = findViewById(R.id.week_six);

        xian_1 = findViewById(R.id.xian_1);
        xian_2 = findViewById(R.id.xian_2);
        xian_3 = findViewById(R.id.xian_3);
        xian_4 = findViewById(R.id.xian_4);
        xian_5 = findViewById(R.id.xian_5);
        xian_6 = findViewById(R.id.xian_6);




        // Submit: gathers the start times of every selected grid item into one comma-separated
        // string and sends it for the current day.
        findViewById(R.id.mi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xtime = "";
                for (ShiJianSheZhiBean.DataBean.TextBean datum : projectfuwutime.getData()) {
                    if (datum.isSelect){
                        xtime += datum.getStartTime()+",";
                    }
                }
                // Drops the trailing comma left by the loop; for two selected slots with start
                // times s1 and s2 the string goes from "s1,s2," to "s1,s2".
                if (xtime.length() > 0){
                    xtime = xtime.substring(0,xtime.length()-1);
                }
                // Nothing selected gives an empty string, so a toast is shown and no request is
                // made.
                if (TextUtils.isEmpty(xtime)){ ToastUtil.showToast(ProjectServiceTimeActivity.this, "请选择时间段");
                    return;
                }
                XuanDingYuYueTime(xtime);
            }
        });

        recyclerView = findViewById(R.id.shijian_recyclerview);
        // Lays the slots out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(projectfuwutime);

        projectfuwutime.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items with status 1 respond to taps; others keep their state.
                // notifyItemChanged redraws just the tapped cell.
                if (projectfuwutime.getData().get(position).getStatus() == 1){
                    projectfuwutime.getData().get(position).isSelect = !projectfuwutime.getData().get(position).isSelect;
                    projectfuwutime.notifyItemChanged(position);
                }
            }
        });

        selectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvOptionsPeriod is built by setPeriodData, called at the end of onCreate, so it
                // exists before any tap can reach this handler.
                pvOptionsPeriod.show();
            }
        });

        //获取当前日期
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = fmt.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);

            // Today's date is split into year, month and day, giving the full date for requests
            // and the MM-dd text for the first tab label.
            String[] split = day.split("-");
            String oneDay2 = split[1] + "-" + split[2];
            oneDay = split[0] + "-" + oneDay2;
            // Each add of one day goes through Calendar, so month and year ends roll over: the day
            // after a month's last day shows as the next month with day 01.
            calendar.add(Calendar.DATE, 1);
            //再转换为字符串
            String format = fmt.format(calendar.getTime());
            String[] split2 = format.split("-");
            String twoDay2 = split2[1] + "-" + split2[2];
            twoDay = format;
            calendar.add(Calendar.DATE,1);
            //再转换为字符串
            String format2 = fmt.format(calendar.getTime());
            String[] split3 = format2.split("-");
            String threeDay2 = split3[1] + "-" + split3[2];
            threeDay = format2;
            calendar.add(Calendar.DATE,1);
            //再转换为字符串
            String format3 = fmt.format(calendar.getTime());
            String[] split4 = format3.split("-");
            String fourDay2 = split4[1] + "-" + split4[2];
            fourDay = format3;
            calendar.add(Calendar.DATE,1);
            //再转换为字符串
            String format4 = fmt.format(calendar.getTime());
            String[] split5 = format4.split("-");
            String fiveDay2 = split5[1] + "-" + split5[2];
            fiveDay = format4;
            calendar.add(Calendar.DATE,1);
            //再转换为字符串
            String format5 = fmt.format(calendar.getTime());
            String[] split6 = format5.split("-");
            String sixDay2 = split6[1] + "-" + split6[2];
            sixDay = format5;


            // Tab labels show only MM-dd; the full dates stay in oneDay to sixDay for requests.
            week_one.setText(oneDay2);
            week_two.setText(twoDay2);
            week_three.setText(threeDay2);
            week_four.setText(fourDay2);
            week_five.setText(fiveDay2);
            week_six.setText(sixDay2);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Sets the weekday names of tabs four to six from today's short weekday name in
        // Locale.CHINA, three to five days ahead: when today is Monday (周一) they read Thursday,
        // Friday, Saturday. An unmatched name leaves them unchanged.
        if (dayOfWeek.equals("周一")){
            riqi_4.setText("周四");
            riqi_5.setText("周五");
            riqi_6.setText("周六");
        }else if (dayOfWeek.equals("周二")){
            riqi_4.setText("周五");
            riqi_5.setText("周六");
            riqi_6.setText("周日");
        }else if (dayOfWeek.equals("周三")){
            riqi_4.setText("周六");
            riqi_5.setText("周日");
            riqi_6.setText("周一");
        }else if (dayOfWeek.equals("周四")){
            riqi_4.setText("周日");
            riqi_5.setText("周一");
            riqi_6.setText("周二");
        }else if (dayOfWeek.equals("周五")){
            riqi_4.setText("周一");
            riqi_5.setText("周二");
            riqi_6.setText("周三");
        }else if (dayOfWeek.equals("周六")){
            riqi_4.setText("周二");
            riqi_5.setText("周三");
            riqi_6.setText("周四");
        }else if (dayOfWeek.equals("周日")){
            riqi_4.setText("周三");
            riqi_5.setText("周四");
            riqi_6.setText("周五");
        }

        // Each of the six tab handlers sets day to its own date, reloads the grid for it, and
        // shows only its own underline.
        but_an_niu1 = findViewById(R.id.but_an_niu1);
        but_an_niu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = oneDay;
                QingQiuTime();
                xian_1.setVisibility(View.VISIBLE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });
        but_an_niu2 = findViewById(R.id.but_an_niu2);
        but_an_niu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = twoDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.VISIBLE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });
        but_an_niu3 = findViewById(R.id.but_an_niu3);
        but_an_niu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = threeDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.VISIBLE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });
        but_an_niu4 = findViewById(R.id.but_an_niu4);
        but_an_niu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = fourDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.VISIBLE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });
        but_an_niu5 = findViewById(R.id.but_an_niu5);
        but_an_niu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = fiveDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.VISIBLE);
                xian_6.setVisibility(View.GONE);
            }
        });
        but_an_niu6 = findViewById(R.id.but_an_niu6);
        but_an_niu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = sixDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.VISIBLE);
            }
        });

        // Applies the picker's last range with all set to "1", unlike confirming the picker, which
        // sends "0".
        TextView xuanze = findViewById(R.id.xuanze) ;
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpPeiZhiTime("1");
            }
        });

        // Clears the current day with type 1 and reloads the grid only when the server answers
        // code 200; other codes show nothing.
        qingkong_suoyou_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", token);
                httpParams.put("day", day);
                httpParams.put("type", "1");
                HttpTool.getInstance().setActivity(ProjectServiceTimeActivity.this).post("https://api.service.example/api/My/timeUpAllBusy"
                        , httpParams, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                            @Override
                            public void requestResultCallBackSuccess(JsonObject jsonObject) {
                                int code = jsonObject.get("code").getAsInt();
                                if (code == 200){
                                    QingQiuTime();
                                    Toast.makeText(ProjectServiceTimeActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void requestResultCallBackError(String e) {
                                Toast.makeText(ProjectServiceTimeActivity.this, e, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        //返回按钮
        RelativeLayout return_one_layer= findViewById(R.id.return_one_layer);
        // Closes this screen and returns to the previous one.
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Builds the picker data and the picker itself last, after all views are found.
        setPeriodData();
    }


    /*====================时间段picker设置==================*/

    void setPeriodData() {
        // 48 starts at 30-minute steps from 00:00, so the last is 23:30 (47 × 30 = 1410 minutes).
        for (int i = 0; i < 48; i++) {
            listPeriodOne.add(addDate("00:00",
                    i * 30));
        }
        // For start index i, ends run from 30 minutes after it up to 24:00, giving 48 − i entries.
        // For i = 0 that is 00:30 to 24:00 (48 items); for i = 47 (23:30) it is the single entry
        // 24:00.
        for (int i = 0; i < listPeriodOne.size(); i++) {
            String strLeft = listPeriodOne.get(i);
            ArrayList<String> strs = new ArrayList<>();
            for (int j = 1; j < 49 - i; j++) {
                String s = addDate(strLeft, j * 30);
                // addDate wraps past midnight to 00:00, so that value is shown as 24:00 to mark
                // the end of the same day.
                if (s.equals("00:00")) {
                    s = "24:00";
                }
                strs.add(s);
            }
            listPeriodTwo.add(strs);
        }
        initPeriod();
    }

    /**
     * Adds minutes to an HH:mm time and returns HH:mm. Only the clock fields are printed, so the
     * result wraps past midnight: "23:30" plus 30 gives "00:00". An unparseable input is logged
     * and yields an empty string.
     */
    public static String addDate(String date, int minute) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d == null) return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.MINUTE, minute);// 24小时制
        d = cal.getTime();
        System.out.println("front:" + d);
        return simpleDateFormat.format(d);
    }

    /**
     * Creates the two-column range picker; its confirm handler stores the chosen range, shows it,
     * and sends it at once as a single-range update.
     */
    void initPeriod() {
        pvOptionsPeriod = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // The guards avoid index errors when the lists are empty, leaving an empty start
                // or end in the label and request.
                String startTime2 = "";
                if (listPeriodOne.size() > 0)
                    startTime2 = listPeriodOne.get(options1);
                String endTime2 = "";
                if (listPeriodTwo.size() > 0 && listPeriodTwo.get(options1).size() > 0) {
                    // options2 indexes the end list of the chosen start, so with start 08:00
                    // (index 16) the list begins at 08:30, and options2 = 1 gives 09:00.
                    endTime2 = listPeriodTwo.get(options1).get(options2);
                }
                String s = startTime2 + "-" + endTime2;
                startTime = startTime2;
                endTime = endTime2;

                timeTv.setText(s);

                UpPeiZhiTime("0");
            }
        }).setTitleText("选择服务时间").
                setCancelText("取消").
                setSubCalSize(15).
                setCancelColor(Color.parseColor("#1677FF")).
                setSubmitText("确定").
                setSubCalSize(15).
                setTitleSize(15).
                setTitleBgColor(Color.parseColor("#FFFFFF")).
                setSubmitColor(Color.parseColor("#1677FF")).
                setTextColorCenter(Color.parseColor("#333333")).
                setTextColorOut(Color.parseColor("#999999")).
                setContentTextSize(20).build();
        // Passing both lists makes the second column follow the first, switching to
        // listPeriodTwo.get(options1) when the start changes.
        pvOptionsPeriod.setPicker(listPeriodOne, listPeriodTwo);
    }


    /**
     * Loads the slots for the current day. On code 200 with a non-empty list it replaces the grid
     * data, dropping any unsent selections, and sets the time label to the server's start-end
     * range.
     */
    private void QingQiuTime() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("day", day);
        HttpTool.getInstance().setActivity(this).post("https://api.service.example/api/My/timeShow"
                , httpParams, ShiJianSheZhiBean.class, false, new RequestResultCallBackListener<ShiJianSheZhiBean>() {
                    @Override
                    public void requestResultCallBackSuccess(ShiJianSheZhiBean shiJianSheZhiBean) {
                        if (shiJianSheZhiBean.getCode() == 200) {
                            // An empty list leaves the grid showing the previous day's data and
                            // only shows a toast. A non-200 code is ignored without feedback.
                            if (shiJianSheZhiBean.getData().getText().size() > 0) {
                                projectfuwutime.setNewData(shiJianSheZhiBean.getData().getText());
                                timeTv.setText(shiJianSheZhiBean.getData().getStartTime() + "-" + shiJianSheZhiBean.getData().getEndTime());
                            } else {
                                Toast.makeText(ProjectServiceTimeActivity.this, "暂无时间信息", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String e) {
                        Toast.makeText(ProjectServiceTimeActivity.this, e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the comma-joined start times from the submit handler as start_time for the current
     * day. On code 200 it shows the server message and reloads, so the grid reflects the server's
     * state.
     */
    private void XuanDingYuYueTime(String xtime) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("day", day);
        httpParams.put("start_time", xtime);
        HttpTool.getInstance().setActivity(this).post("https://api.service.example/api/My/timeUpOne"
                , httpParams, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 200){
                            Toast.makeText(ProjectServiceTimeActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            QingQiuTime();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String e) {
                        Toast.makeText(ProjectServiceTimeActivity.this, e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the range held in startTime and endTime for the current day. all is "0" when called
     * from the picker and "1" from the xuanze button, and a 200 reply triggers a reload.
     */
    private void UpPeiZhiTime(String all) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("day", day);
        httpParams.put("start_time", startTime);
        httpParams.put("end_time", endTime);
        httpParams.put("all", all);
        HttpTool.getInstance().setActivity(this).post("https://api.service.example/api/My/timeUp"
                , httpParams, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 200){
                            Toast.makeText(ProjectServiceTimeActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            QingQiuTime();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String e) {
                        Toast.makeText(ProjectServiceTimeActivity.this, e, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
