/*
 * Builds a six-day schedule screen where a technician views and changes the bookable time slots
 * for today and the next five days. onCreateView reads the saved token, loads today's slots into a
 * five-column grid, and fills six date tabs with labels computed from the current date. Tapping a
 * tab stores that tab's date in the shared day field and reloads through QingQiuTime. The all-busy
 * and all-free buttons, and taps on single slots, post changes for whatever date day holds, then
 * call QingQiuTime so the grid shows the server's updated list.
 */
package com.teldevia.Technician.frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.YuYueShiJianGridNewAdapter;
import com.teldevia.Technician.entity.ShiJianSheZhiBean;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ApprovalFragment extends Fragment {

    private LinearLayout but_an_niu1;
    private LinearLayout but_an_niu2;
    private LinearLayout but_an_niu3;
    private LinearLayout but_an_niu4;
    private LinearLayout but_an_niu5;
    private LinearLayout but_an_niu6;
    private TextView riqi_1,riqi_2,riqi_3,riqi_4,riqi_5,riqi_6;
    private TextView week_one,week_two,week_three,week_four,week_five,week_six;
    private View xian_1,xian_2,xian_3,xian_4,xian_5,xian_6;
    private String content;
    private View view;
    /**
     * The six tab dates in yyyy-MM-dd form, today first; set once in onCreateView, and each tab's
     * click handler copies its own value into day.
     */
    String oneDay,twoDay,threeDay,fourDay,fiveDay,sixDay;
    /**
     * Session token read from the "Technician" preferences and sent with every request this
     * fragment makes.
     */
    private String token;
    /**
     * Date that every slot request and update targets; it starts as today and changes only when a
     * tab is tapped, so busy/free edits always apply to the last tab selected.
     */
    private String day;
    private String year;
    private String shijian;
    /**
     * Created with the fragment, before any view exists, so onCreateView can attach it to the grid
     * and all later calls refill this one instance.
     */
    private YuYueShiJianGridNewAdapter yuyueGridAdapter = new YuYueShiJianGridNewAdapter();

    /**
     * Public no-argument constructor, which the framework needs to recreate a fragment.
     */
    public ApprovalFragment(){
    }

    public ApprovalFragment(String content){
        this.content=content;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.approval_fm,container,false);

        // Falls back to an empty string when no token is stored, and that value is sent unchanged.
        SharedPreferences sp = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
        token = sp.getString("token","");

        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        RecyclerView shijian_recyclerview=view.findViewById(R.id.shijian_recyclerview);
        // Span count 5 lays the slot cells out five per row.
        GridLayoutManager manager= new GridLayoutManager(getContext(), 5);
        shijian_recyclerview.setLayoutManager(manager);
        shijian_recyclerview.setAdapter(yuyueGridAdapter);
        // The position given here indexes the adapter's current list, which DandianAniu reads to
        // find the tapped slot.
        yuyueGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //单点按钮
                DandianAniu(position);

            }
        });

        //当前日期获取星期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // The yyyy-MM-dd form is the format the server expects for day, and it is parsed again
        // below to build the tab dates.
        day = format.format(date);

        // Short weekday name for today in Chinese, such as "周一"; the chain near the end of this
        // method matches on these exact strings.
        SimpleDateFormat weekFormat = new SimpleDateFormat("E", Locale.CHINA);
        String weekday = weekFormat.format(date);

        HttpParams params=new HttpParams();
        params.put("token",token);
        params.put("day",day);
        // First load, for today's slots; tab taps later reload through QingQiuTime instead.
        HttpTool.getInstance().setActivity(getActivity()).post("https://api.example/api/My/timeShow", params, ShiJianSheZhiBean.class, false, new RequestResultCallBackListener<ShiJianSheZhiBean>() {
            @Override
            public void requestResultCallBackSuccess(ShiJianSheZhiBean bean) {
                if (getContext() == null) return; //页面已离开,不再更新
                // Any code other than 200 is ignored here, unlike QingQiuTime, which also handles
                // 900 as an expired login.
                if (bean.getCode() == 200) {
                    // On an empty list only a toast appears; the grid keeps whatever it already
                    // shows, which is nothing on first load.
                    if (bean.getData().getText().size() > 0) {
                        yuyueGridAdapter.setNewData(bean.getData().getText());
                    } else {
                        Toast.makeText(getContext(),"暂无时间信息",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestResultCallBackError(String content) {
                if (getContext() == null) return; //页面已离开,不再更新
                // An expired login arrives here as the error message "请登录" and is matched exactly;
                // any other message is just shown as a toast.
                if(content.equals("请登录")){
                    Intent intent=new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                    // Blanks the token and the seven profile keys under the same preferences file,
                    // so the next read of token gets an empty value.
                    SharedPreferences sp =  getActivity().getSharedPreferences("Technician", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", "");
                    editor.putString("nick_name", "");
                    editor.putString("sex", "");
                    editor.putString("image", "");
                    editor.putString("phone", "");
                    editor.putString("vip", "");
                    editor.putString("integral", "");
                    editor.putString("openid", "");
                    // commit writes synchronously, so the cleared values are stored before this
                    // callback returns.
                    editor.commit();
                    Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
                }

            }
        });

        riqi_1 = view.findViewById(R.id.riqi_1);
        riqi_2 = view.findViewById(R.id.riqi_2);
        riqi_3 = view.findViewById(R.id.riqi_3);
        riqi_4 = view.findViewById(R.id.riqi_4);
        riqi_5 = view.findViewById(R.id.riqi_5);
        riqi_6 = view.findViewById(R.id.riqi_6);

        week_one = view.findViewById(R.id.week_one);
        week_two = view.findViewById(R.id.week_two);
        week_three = view.findViewById(R.id.week_three);
        week_four = view.findViewById(R.id.week_four);
        week_five = view.findViewById(R.id.week_five);
        week_six = view.findViewById(R.id.week_six);

        xian_1 = view.findViewById(R.id.xian_1);
        xian_2 = view.findViewById(R.id.xian_2);
        xian_3 = view.findViewById(R.id.xian_3);
        xian_4 = view.findViewById(R.id.xian_4);
        xian_5 = view.findViewById(R.id.xian_5);
        xian_6 = view.findViewById(R.id.xian_6);

        // Uses the same pattern that produced day, so parsing day back gives today's date for the
        // calendar arithmetic.
        SimpleDateFormat sdf  =   new SimpleDateFormat("yyyy-MM-dd");
        //按天
        try {
            Date today = sdf.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // Splitting a yyyy-MM-dd string on "-" gives year, month and day parts; joining parts
            // 1 and 2 yields the MM-dd label shown on each tab.
            String [] one_parts = day.split("-");
            String one_start = one_parts[1]+"-"+one_parts[2];


            // Rebuilds the full yyyy-MM-dd string, so oneDay equals today's day value.
            oneDay = one_parts[0]+"-"+one_start;
            // Calendar.add carries over month and year, so adding a day to the last day of
            // December gives the first of January, and the year part rolls over too.
            calendar.add(Calendar.DAY_OF_MONTH,1);
            String two_day = sdf.format(calendar.getTime());
            String [] two_parts = two_day.split("-");
            String two_start = two_parts[1]+"-"+two_parts[2];

            twoDay = two_day;
            calendar.add(Calendar.DAY_OF_MONTH,1);
            String three_day = sdf.format(calendar.getTime());
            String [] three_parts = three_day.split("-");
            String three_start = three_parts[1]+"-"+three_parts[2];
            threeDay = three_day;

            calendar.add(Calendar.DAY_OF_MONTH,1);
            String four_day = sdf.format(calendar.getTime());
            String [] four_parts = four_day.split("-");
            String four_start = four_parts[1]+"-"+four_parts[2];
            fourDay = four_day;

            calendar.add(Calendar.DAY_OF_MONTH,1);
            String five_day = sdf.format(calendar.getTime());
            String [] five_parts = five_day.split("-");
            String five_start = five_parts[1]+"-"+five_parts[2];
            fiveDay = five_day;
            calendar.add(Calendar.DAY_OF_MONTH,1);
            String six_day = sdf.format(calendar.getTime());
            String [] six_parts = six_day.split("-");
            String six_start = six_parts[1]+"-"+six_parts[2];
            sixDay = six_day;

            // Tab labels show month and day only; the full date for each tab lives in oneDay
            // through sixDay.
            week_one.setText(one_start);
            week_two.setText(two_start);
            week_three.setText(three_start);
            week_four.setText(four_start);
            week_five.setText(five_start);
            week_six.setText(six_start);

        } catch (ParseException e) {
            // If parsing fails, the tab labels stay as the layout set them and oneDay through
            // sixDay stay null, so tapping a tab would set day to null.
            e.printStackTrace();
        }

        // Names the weekdays of the fourth to sixth tabs, that is today plus three, four and five
        // days. For example, when today is 周一 the fourth tab is 周四. If weekday matches none of
        // these seven strings, the three labels are left unchanged.
        if(weekday.equals("周一")){
            riqi_4.setText("周四");
            riqi_5.setText("周五");
            riqi_6.setText("周六");
        }else if(weekday.equals("周二")){
            riqi_4.setText("周五");
            riqi_5.setText("周六");
            riqi_6.setText("周日");
        }else if(weekday.equals("周三")){
            riqi_4.setText("周六");
            riqi_5.setText("周日");
            riqi_6.setText("周一");
        }else if(weekday.equals("周四")){
            riqi_4.setText("周日");
            riqi_5.setText("周一");
            riqi_6.setText("周二");
        }else if(weekday.equals("周五")){
            riqi_4.setText("周一");
            riqi_5.setText("周二");
            riqi_6.setText("周三");
        }else if(weekday.equals("周六")){
            riqi_4.setText("周二");
            riqi_5.setText("周三");
            riqi_6.setText("周四");
        }else if(weekday.equals("周日")){
            riqi_4.setText("周三");
            riqi_5.setText("周四");
            riqi_6.setText("周五");
        }

        but_an_niu1 = view.findViewById(R.id.but_an_niu1);
        but_an_niu1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Stores the tab's date first, because QingQiuTime and the busy/free calls below
                // all read day.
                day =oneDay;

                QingQiuTime();

                // Only the tapped tab's indicator line stays visible; each of the six handlers
                // repeats this pattern for its own index.
                xian_1.setVisibility(View.VISIBLE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });

        but_an_niu2 = view.findViewById(R.id.but_an_niu2);
        but_an_niu2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                day =twoDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.VISIBLE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });

        but_an_niu3 = view.findViewById(R.id.but_an_niu3);
        but_an_niu3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                day =threeDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.VISIBLE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });

        but_an_niu4 = view.findViewById(R.id.but_an_niu4);
        but_an_niu4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                day =fourDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.VISIBLE);
                xian_5.setVisibility(View.GONE);
                xian_6.setVisibility(View.GONE);
            }
        });

        but_an_niu5 = view.findViewById(R.id.but_an_niu5);
        but_an_niu5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                day =fiveDay;
                QingQiuTime();
                xian_1.setVisibility(View.GONE);
                xian_2.setVisibility(View.GONE);
                xian_3.setVisibility(View.GONE);
                xian_4.setVisibility(View.GONE);
                xian_5.setVisibility(View.VISIBLE);
                xian_6.setVisibility(View.GONE);
            }
        });

        but_an_niu6= view.findViewById(R.id.but_an_niu6);
        but_an_niu6.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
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

        //全忙点击
        TextView quan_mang=view.findViewById(R.id.quan_mang);
        quan_mang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams params=new HttpParams();
                params.put("token",token);
                params.put("day",day);
                // Type 1 is the all-busy code; type 2, sent by the all-free button, uses the same
                // endpoint.
                params.put("type","1");
                HttpTool.getInstance().setActivity(getActivity()).post("https://api.example/api/My/timeUpAllBusy", params, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {
                        // Reloads only on code 200; a response with any other code shows nothing.
                        if(jsonObject.get("code").getAsInt()==200){
                            QingQiuTime();
                            Toast.makeText(getContext(),"设置全忙成功",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String content) {
                        Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //全闲点击
        TextView quan_xian=view.findViewById(R.id.quan_xian);
        quan_xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams params=new HttpParams();
                params.put("token",token);
                params.put("day",day);
                // Type 2 marks the whole day as free on the same endpoint the all-busy button
                // uses.
                params.put("type","2");
                HttpTool.getInstance().setActivity(getActivity()).post("https://api.example/api/My/timeUpAllBusy", params, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject jsonObject) {
                        if(jsonObject.get("code").getAsInt()==200){
                            QingQiuTime();
                            Toast.makeText(getContext(),"设置全闲成功",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String content) {
                        Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        return view;
    }

    //请求网络重新排列数据
    private void QingQiuTime() {
        // Clears the grid before requesting, so slots from the previously shown date cannot be
        // tapped while the new list loads; if the request fails or returns no slots, the grid
        // stays empty.
        yuyueGridAdapter.setNewData(new ArrayList<>());
        HttpParams params=new HttpParams();
        params.put("token",token);
        params.put("day",day);
        HttpTool.getInstance().setActivity(getActivity()).post("https://api.example/api/My/timeShow", params, ShiJianSheZhiBean.class, false, new RequestResultCallBackListener<ShiJianSheZhiBean>() {
            @Override
            public void requestResultCallBackSuccess(ShiJianSheZhiBean bean) {
                // The grid is filled only when the reply has code 200 and a non-empty list; other
                // codes leave the cleared grid empty.
                if (bean.getCode() == 200) {
                    if (bean .getData().getText().size() > 0) {
                        yuyueGridAdapter.setNewData(bean.getData().getText());
                    } else {
                    Toast.makeText(getContext(),"暂无时间信息",Toast.LENGTH_SHORT).show();
                    }
                }
                // Code 900 is handled as an expired login in the same way as the "请登录" error in
                // onCreateView: open login, then blank the stored session keys.
                if(bean.getCode()==900){
                    Intent intent=new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences sp =  getActivity().getSharedPreferences("Technician", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", "");
                    editor.putString("nick_name", "");
                    editor.putString("sex", "");
                    editor.putString("image", "");
                    editor.putString("phone", "");
                    editor.putString("vip", "");
                    editor.putString("integral", "");
                    editor.putString("openid", "");
                    editor.commit();
                    Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void requestResultCallBackError(String content) {
                // Any transport or server error message is only shown as a toast, and the grid
                // stays empty.
                Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //单点按钮
    private void DandianAniu(int position){
        // Reads the slot at position from the adapter's current list, so it relies on the grid
        // showing the slots for the present value of day.
        String start_time = yuyueGridAdapter.getData().get(position).getStartTime();
        int status=yuyueGridAdapter.getData().get(position).getStatus();
        String type="";
        // Status 0 sends type 1, the code the all-busy button uses, and any other status sends
        // type 2, the all-free code. This mirrors the day-wide buttons at the level of a single
        // slot.
        if(status==0){
            type="1";
        }else{
            type="2";
        }
        HttpParams params=new HttpParams();
        params.put("token",token);
        // The slot is identified by the selected date plus its start_time, so both must belong to
        // the same loaded list.
        params.put("day",day);
        params.put("start_time",start_time);
        params.put("type",type);
        HttpTool.getInstance().setActivity(getActivity()).post("https://api.example/api/My/timeUpOneBusy", params, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
            @Override
            public void requestResultCallBackSuccess(JsonObject jsonObject) {
                // On code 200 the whole day is reloaded rather than patching one cell, so the grid
                // shows the status the server now reports.
                if(jsonObject.get("code").getAsInt()==200){
                    QingQiuTime();
                    Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void requestResultCallBackError(String content) {
                Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
