/*
 * Builds and shows three centered dialogs: a privacy consent prompt, a permission explanation and
 * an account cancellation confirm. Each is returned so the caller can keep or dismiss it. All go
 * through create, which sizes the window to four fifths of the screen width and to its content's
 * height. Button handlers either act directly (cancel, finish, a network call) or forward the
 * click to a listener passed in by the caller.
 */
package com.teldevia.Technician.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MyApplication;
import com.teldevia.Technician.R;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;
import com.zhouyou.http.model.HttpParams;

public class DialogBuilder {

    private static MyDialog create(Context context, View layout) {
        // Integer maths on pixels: a 1080 px wide screen gives 864 px. Multiplying before dividing
        // keeps the rounding to a single step.
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        return new MyDialog(context, width, ViewGroup.LayoutParams.WRAP_CONTENT, layout, R.style.utils_dialog_style);
    }

    //首次启动的隐私协议弹窗，同意后初始化SDK再执行agree，不同意关闭页面
    public static MyDialog yinsi(final Activity activity, final View.OnClickListener agree) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_yinsi, null);
        final MyDialog dialog = create(activity, view);
        // Neither back nor an outside tap closes it, so the user must pick one of the two choice
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.yinsi_yonghu_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open the same web page activity and differ only in the
                // "xieyi" and "biaoti" extras. The dialog stays open underneath.
                Intent intent = new Intent(activity, WebViewTwoActivity.class).putExtra("xieyi", "2").putExtra("biaoti", "用户协议");
                activity.startActivity(intent);
            }
        });
        view.findViewById(R.id.yinsi_yinsi_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewTwoActivity.class).putExtra("xieyi", "44").putExtra("biaoti", "隐私协议");
                activity.startActivity(intent);
            }
        });
        view.findViewById(R.id.yinsi_tongyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isInit check keeps MyApplication.init from running again if agree is tapped
                // twice. Init runs before agree is called. This code does not close the dialog
                // here, so closing it is left to agree or to whoever holds the returned dialog.
                if (!MyApplication.isInit) {
                    MyApplication.init();
                }
                agree.onClick(v);
            }
        });
        view.findViewById(R.id.yinsi_bu_tongyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes the dialog and finishes the host activity.
                dialog.cancel();
                activity.finish();
            }
        });
        dialog.show();
        return dialog;
    }

    //申请权限前的说明弹窗，确定后由调用方申请权限
    public static MyDialog quanxian(Context context, String content, final View.OnClickListener sure) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_quanxian, null);
        final MyDialog dialog = create(context, view);
        ((TextView) view.findViewById(R.id.quanxian_content)).setText(content);
        // The confirm listener is attached as is, so this code does not close the dialog on
        // confirm. The listener or the caller must dismiss the returned dialog.
        view.findViewById(R.id.quanxian_queding).setOnClickListener(sure);
        view.findViewById(R.id.quanxian_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        return dialog;
    }

    //注销账号确认弹窗，注销成功后清除登录信息回到登录页
    public static MyDialog zhuxiao(final Activity activity, final String token) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zhuxiao, null);
        final MyDialog dialog = create(activity, view);
        view.findViewById(R.id.zhuxiao_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.zhuxiao_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams params = new HttpParams();
                params.put("token", token);
                HttpTool.getInstance().setActivity(activity).post("https://api.example/api/My/cancellation", params, JsonObject.class, true, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject result) {
                        // On code 200 every key in the "Technician" preferences is removed, not
                        // just the token. commit writes this synchronously before the login page
                        // starts.
                        if (result.get("code").getAsInt() == 200) {
                            dialog.cancel();
                            SharedPreferences sp = activity.getSharedPreferences("Technician", Context.MODE_PRIVATE);
                            sp.edit().clear().commit();
                            Toast.makeText(activity, "账号已注销", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK starts the login page as the root of a
                            // fresh task, so back cannot return to the earlier screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (result.has("msg")) {
                            Toast.makeText(activity, result.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }
}
