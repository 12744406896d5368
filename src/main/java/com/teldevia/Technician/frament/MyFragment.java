/*
 * Builds the technician's profile page, wires each row to its screen, refreshes the profile from
 * the server on every resume, and handles sign-out. The saved token is read from the "Technician"
 * shared preferences. getUserInfor posts that token, writes the returned profile back into the
 * same preferences, then reads some of those values back to fill the header views. The sign-out
 * row posts the token; a 200 reply clears the preferences and opens LoginActivity. Both network
 * callbacks treat the error text "请登录" as an expired session: they blank the stored login keys and
 * open LoginActivity.
 */
package com.teldevia.Technician.frament;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MyApplication;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.UserBean;
import com.teldevia.Technician.utils.DialogBuilder;
import com.teldevia.Technician.utils.MyDialog;
import com.teldevia.Technician.utils.ToastUtils;
import com.teldevia.Technician.utils.Util;
import com.teldevia.Technician.view.activity.AboutUsActivity;
import com.teldevia.Technician.view.activity.AddShopActivity;
import com.teldevia.Technician.view.activity.HomeAddressActivity;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.MyPingJiaActivity;
import com.teldevia.Technician.view.activity.PersonalInformationActivity;
import com.teldevia.Technician.view.activity.ProjectFuWuActivity;
import com.teldevia.Technician.view.activity.ProjectServiceTimeActivity;
import com.teldevia.Technician.wxapi.WxLogin;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.utils.ContextUtil;
import com.zhouyou.http.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MyFragment extends Fragment {
    private View view;
    private Intent intent;
    private String content;
    private TextView nicheng,sm_rz,jd_zt,shop_name;
    /**
     * Session token sent with both requests; it is read in onCreateView and read again before each
     * profile request, because that request stores a new token from the server.
     */
    private String token;
    private ImageView jishi_tx;
    private TextView twoTv,threeTv;

    /**
     * No-argument constructor the framework uses when it re-creates the fragment, for example
     * after a configuration change.
     */
    public  MyFragment(){
    }

    /**
     * Stores content only in a field, not in the arguments bundle, so it is set only when this
     * constructor is used directly.
     */
    public  MyFragment(String content){
        this.content = content;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.my_fm,container,false);
        // Falls back to an empty string when no token has been saved, so the requests then send an
        // empty token.
        token = getContext().getSharedPreferences("Technician", Activity.MODE_PRIVATE).getString("token","");
        sm_rz = view.findViewById(R.id.sm_rz);
        nicheng = view.findViewById(R.id.nicheng);
        jd_zt = view.findViewById(R.id.jd_zt);
        shop_name = view.findViewById(R.id.shop_name);
        jishi_tx = view.findViewById(R.id.jishi_tx);
        twoTv = view.findViewById(R.id.two_tv);
        threeTv = view.findViewById(R.id.three_tv);
        // Must run after view is assigned, because every row and button is looked up from it.
        initViews();
        return view;
    }

    private void initViews() {
        // One Intent is shared by most row clicks; each handler calls setClass just before
        // startActivity, so the previous target never carries over.
        this.intent = new Intent();
        RelativeLayout geren_xinxi_button_home = view.findViewById(R.id.geren_xinxi_button);
        geren_xinxi_button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), PersonalInformationActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout fuwu_project_home = view.findViewById(R.id.fuwu_project);
        fuwu_project_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), ProjectFuWuActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout fuwu_time_home = view.findViewById(R.id.fuwu_time);
        fuwu_time_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), ProjectServiceTimeActivity.class);
                startActivity(intent);
            }
        });
        //服务区域需要定位权限，未授权时先弹窗说明再申请
        LinearLayout fuwu_quyu_home = view.findViewById(R.id.fuwu_quyu);
        fuwu_quyu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either location permission is missing, an explanation dialog is shown first;
                // otherwise the address screen opens directly.
                if (Util.lacksPermissions(MyFragment.this.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                    // Kept in the myDialog field so the dialog's own button listener can cancel
                    // it; the field is assigned before that button can be pressed.
                    myDialog=DialogBuilder.quanxian(getContext(), "您的位置还没授权,为了更好的体验请先授权,位置信息仅用于获取当前所在城市", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();

                            // RxPermissions emits a single Boolean for the two permissions, true
                            // only when both are granted.
                            RxPermissions permissions = new RxPermissions(MyFragment.this.getActivity());
                            permissions
                                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {

                                        }

                                        @Override
                                        public void onNext(Boolean granted) {
                                            if (granted) {
                                                startActivity(new Intent(getContext(), HomeAddressActivity.class));
                                            } else {
                                                //被拒绝时引导用户去应用设置页开启权限
                                                ToastUtils.showToast("您已拒绝定位相关权限，如要使用该功能请打开应用设置开放相关权限");
                                                // On denial, opens this app's system details screen
                                                // so the user can grant location there;
                                                // FLAG_ACTIVITY_NEW_TASK is added for that system
                                                // activity.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // Builds a URI of the form "package:<name>", which
                                                // the details settings action uses to pick the app.
                                                Uri uri = Uri.fromParts("package", ContextUtil.getPackageName(), null);
                                                intent.setData(uri);
                                                // Starts the settings screen only if some activity
                                                // resolves the intent, which avoids
                                                // ActivityNotFoundException on devices without that
                                                // screen.
                                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    });
                } else {
                    startActivity(new Intent(getContext(), HomeAddressActivity.class));
                }



            }
        });
        LinearLayout geren_zhuye_home = view.findViewById(R.id.geren_zhuye);
        geren_zhuye_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), PersonalInformationActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout bangding_weixin_home = view.findViewById(R.id.bangding_weixin);
        bangding_weixin_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static flag before WxLogin.loginWx() starts the WeChat flow, so
                // the flag is already in place when that flow runs.
                MyApplication.WXType = "bind";
                WxLogin.loginWx();
            }
        });
        LinearLayout add_shop_but_home = view.findViewById(R.id.add_shop_but);
        add_shop_but_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), AddShopActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout guanyu_women_home = view.findViewById(R.id.guanyu_women);
        guanyu_women_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout jinri_pingja_home = view.findViewById(R.id.jinri_pingja);
        jinri_pingja_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getContext(), MyPingJiaActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        LinearLayout tuichu_denglu_home = view.findViewById(R.id.tuichu_denglu);
        tuichu_denglu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out sends the cached token; the local session is cleared only after the
                // server answers.
                HttpParams params = new HttpParams();
                params.put("token",token);
                HttpTool.getInstance().setActivity(getActivity()).post("https://backend.example/api/My/signOut", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject result) {
                        // Only code 200 clears the session; any other code in a success reply does
                        // nothing and shows no message.
                        if (result.get("code").getAsInt()==200){
                            SharedPreferences sp = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
                            // clear() removes every key, including the profile fields getUserInfor
                            // wrote; commit() writes synchronously, so the store is empty before
                            // LoginActivity starts.
                            sp.edit().clear().commit();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            // Finishing the host activity keeps the user from going back to this
                            // page after signing out.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String results) {
                        // For the expired-session text, a fixed set of keys is blanked instead of
                        // cleared, so keys such as is_identity, label and artificer_status keep
                        // their old values; any other error text is shown as a toast.
                        if (results.equals("请登录")){
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp = getActivity().getSharedPreferences("Technician",  Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("token", "");
                            editor.putString("nick_name", "");
                            editor.putString("sex", "");
                            editor.putString("image", "");
                            editor.putString("phone","");
                            editor.putString("vip","");
                            editor.putString("integral","");
                            editor.putString("openid","");
                            editor.commit();
                            Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),results,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Finishes the host activity, then ends the whole process with System.exit(0).
     */
    private void exit() {
        getActivity().finish();
        System.exit(0);
    }


    /**
     * Reloads the profile each time the fragment resumes, so changes made on the screens opened
     * from this page show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfor();
    }

    /**
     * Explanation dialog for the location request; it is assigned in the service-area click
     * handler.
     */
    MyDialog myDialog;
    private void getUserInfor() {
        // Re-reads the token because an earlier response may have replaced it in preferences.
        token = getContext().getSharedPreferences("Technician", Activity.MODE_PRIVATE).getString("token","");
        HttpParams params = new HttpParams();
        params.put("token",token);
        HttpTool.getInstance().setActivity(getActivity()).post("https://backend.example/api/Index/indexHome", params, UserBean.class, false, new RequestResultCallBackListener<UserBean>() {
            @Override
            public void requestResultCallBackSuccess(UserBean bean) {
                if (getContext() == null) return; //页面已离开,不再更新
                // Nothing happens unless code is 200; other codes are dropped without a message.
                if (bean.getCode()==200){
                    if (bean.getData()!=null){
                        SharedPreferences sp = getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The token returned by the server replaces the stored one, and the next
                        // request sends it.
                        editor.putString("token", bean.getData().getArtificer_token());
                        editor.putString("nick_name", bean.getData().getArtificer_name());
                        // Numeric fields are stored as text through +"", for example sex 1 becomes
                        // "1".
                        editor.putString("sex", bean.getData().getSex()+"");
                        editor.putString("image", bean.getData().getArtificer_image());
                        editor.putString("phone",bean.getData().getPhone());
                        editor.putString("is_identity",bean.getData().getIs_identity()+"");
                        editor.putString("is_image",bean.getData().getIs_image()+"");
                        editor.putString("is_seniority",bean.getData().getIs_seniority()+"");
                        editor.putString("sign_name",bean.getData().getSign_name()+"");
                        editor.putString("label",bean.getData().getLabel()+"");
                        editor.putString("vip",bean.getData().getVip()+"");
                        editor.putString("integral",bean.getData().getIntegral()+"");
                        editor.putString("artificer_status",bean.getData().getArtificer_status()+"");
                        editor.commit();

                        // These values are read back from the store right after commit(), so they
                        // match what was just written, for example is_identity 2 becomes "2".
                        String is_identitys = sp.getString("is_identity","");
                        String nick_names = sp.getString("nick_name","");
                        String images = sp.getString("image","");
                        String artificer_statusS =sp.getString("artificer_status","");

                        //没有 rad_name 时按认证状态显示
                        if (!TextUtils.isEmpty(bean.getData().rad_name)){
                            sm_rz.setText(bean.getData().rad_name);
                        }else {
                            // The identity status maps 0 to 未认证, 1 to 已认证, 2 to 审核中 and 3 to 认证失败;
                            // any other value leaves the previous text in place.
                            if (is_identitys.equals("0")) {
                                sm_rz.setText("未认证");
                            } else if (is_identitys.equals("1")) {
                                sm_rz.setText("已认证");
                            } else if (is_identitys.equals("2")) {
                                sm_rz.setText("审核中");
                            } else if (is_identitys.equals("3")) {
                                sm_rz.setText("认证失败");
                            }
                        }
                        nicheng.setText(nick_names);
                        // Glide loads the avatar URL into jishi_tx and ties the request to this
                        // context's lifecycle.
                        Glide.with(getContext()).load(images).into(jishi_tx);
                        // Only "0" shows 空闲; any other value, including "" or "null", shows 忙时.
                        if (artificer_statusS.equals("0")){
                            jd_zt.setText("空闲");
                        }else {
                            jd_zt.setText("忙时");
                        }
                        twoTv.setText(bean.getData().getJiedan());
                        // The completed count is shown with the unit 单, so 5 becomes "5单".
                        threeTv.setText(bean.getData().getComplete_num()+"单");
                        shop_name.setText("所属店名:"+bean.getData().getShop_name());
                    }else {
                        // Code 200 with no data shows a toast and leaves the views unchanged.
                        Toast.makeText(getContext(),"暂无个人信息",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestResultCallBackError(String results) {
                if (getContext() == null) return; //页面已离开,不再更新
                // Same expired-session handling as in sign-out: the same keys are blanked and
                // LoginActivity is opened.
                if (results.equals("请登录")){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences sp = getActivity().getSharedPreferences("Technician",  Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", "");
                    editor.putString("nick_name", "");
                    editor.putString("sex", "");
                    editor.putString("image", "");
                    editor.putString("phone","");
                    editor.putString("vip","");
                    editor.putString("integral","");
                    editor.putString("openid","");
                    editor.commit();
                    Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(),results,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
