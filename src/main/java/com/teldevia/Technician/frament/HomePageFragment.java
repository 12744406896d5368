/*
 * Shows a technician's home screen. On creation it checks whether GPS is on, reads the saved login
 * token and requests the profile from the indexHome endpoint. The reply fills the avatar, the
 * idle/busy badge, two verification labels, the shop name and the signature. onResume sends the
 * same request through gengxin, so the screen refreshes each time it comes back to the foreground.
 * Buttons open the profile, notice, map and share screens, and the QR entry asks for camera and
 * storage permission before it launches the scanner. A scanned order number is posted to
 * orderArrive, which opens that order's details, and an expired login clears the stored session
 * keys and opens LoginActivity.
 */
package com.teldevia.Technician.frament;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.MapsInitializer;
import com.bumptech.glide.Glide;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.entity.UserBean;
import com.teldevia.Technician.utils.ShareWeChatQQDialog;
import com.teldevia.Technician.view.activity.GongGaoActivity;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.FuWuQyMapActivity;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;
import com.teldevia.Technician.view.activity.PersonalInformationActivity;
import com.teldevia.Technician.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhouyou.http.model.HttpParams;

/**
 * The fragment holds the fetched profile in fields so the share button can use the latest avatar
 * and name without sending another request.
 */
public class HomePageFragment extends Fragment {
    /**
     * The root view from subscribe_fm; every findViewById in onCreateView looks up children from
     * it.
     */
    private View view;
    /**
     * Read once in onCreateView and sent as the "token" parameter in every request here. It is ""
     * when nothing is saved, and the fragment never reloads it after the logout branches blank the
     * stored copy.
     */
    private String token;
    private RoundedImageView pi_touxiang;
    /**
     * Bound in onCreateView before any request is sent, so the callbacks and gengxin can write to
     * them.
     */
    private TextView kongxian_zt,shiming_ren_zheng,touxiang_ren_zheng,zhi_cheng_name,jiaru_sh,geren_jianjie;
    /**
     * Set only by the one-argument constructor; none of the code shown reads it.
     */
    private String content;
    /**
     * Avatar URL and name from the last successful indexHome reply. They stay null until a reply
     * with data arrives, so a share tap before that passes nulls to ShareWeChatQQDialog.
     */
    private String fxtouxiang,xingming;
    public HomePageFragment() {
    }

    /**
     * Stores the given string in content and does nothing else.
     */
    public HomePageFragment(String content) {
        this.content = content;
    }

    /**
     * Inflates the layout, binds the widgets and sends the first profile request. It wires the
     * five click listeners synchronously, so they work even while the request is still pending.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscribe_fm,container,false);
        // Runs before anything else uses the context. If GPS is off it may start the system
        // location settings screen, while the rest of the setup continues.
        initView();
        // Uses the "Technician" preferences file, the same one the logout branches blank; a
        // missing key yields "".
        token = getContext().getSharedPreferences("Technician",Context.MODE_PRIVATE).getString("token","");
        pi_touxiang = view.findViewById(R.id.pi_touxiang);
        kongxian_zt = view.findViewById(R.id.kongxian_zt);
        shiming_ren_zheng = view.findViewById(R.id.shiming_ren_zheng);
        touxiang_ren_zheng = view.findViewById(R.id.touxiang_ren_zheng);
        zhi_cheng_name = view.findViewById(R.id.zhi_cheng_name);
        jiaru_sh = view.findViewById(R.id.jiaru_sh);
        geren_jianjie = view.findViewById(R.id.geren_jianjie);
        HttpParams params = new HttpParams();
        params.put("token",token);
        // An asynchronous POST parsed into UserBean. Because onResume also calls gengxin after
        // this method returns, the first display sends two indexHome requests.
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://technician.example/api/Index/indexHome", params,UserBean.class,false, new RequestResultCallBackListener<UserBean>() {
                    @Override
                    public void requestResultCallBackSuccess(UserBean bean) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        // Only code 200 updates the screen. Other codes fall through silently
                        // here, unlike gengxin, which also handles 900.
                        if(bean.getCode() == 200){
                            // A 200 reply with null data shows the "no personal info" toast and
                            // leaves the widgets as inflated.
                            if(bean.getData() != null){
                                fxtouxiang = bean.getData().getArtificer_image();
                                xingming = bean.getData().getArtificer_name();
                                Glide.with(getContext()).load(bean.getData().getArtificer_image()).into(pi_touxiang);
                                // Only status 0 counts as idle (grey badge). Any other value, such
                                // as 1 or -1, shows the busy label with the other drawable.
                                if(bean.getData().getArtificer_status() == 0){
                                    kongxian_zt.setText("空闲");
                                    kongxian_zt.setBackground(getContext().getResources().getDrawable(R.drawable.huise_rounded_corners));
                                }else{
                                    kongxian_zt.setText("忙时");
                                    kongxian_zt.setBackground(getContext().getResources().getDrawable(R.drawable.juse_rounded_corners_4));
                                }
                                // Maps 0 to 3 onto four labels. A value outside that range, for
                                // example 4, matches no branch and leaves whatever text was there
                                // before.
                                if(bean.getData().getIs_identity() ==0){
                                    shiming_ren_zheng.setText("未认证");
                                }else if(bean.getData().getIs_identity() ==1){
                                    shiming_ren_zheng.setText("已认证");
                                }else if(bean.getData().getIs_identity() ==2){
                                    shiming_ren_zheng.setText("审核中");
                                }else if(bean.getData().getIs_identity() ==3){
                                    shiming_ren_zheng.setText("认证失败");
                                }
                                // Follows the same 0 to 3 mapping as identity verification,
                                // applied to avatar verification.
                                if(bean.getData().getIs_image() ==0){
                                    touxiang_ren_zheng.setText("未认证");
                                }else if(bean.getData().getIs_image() ==1){
                                    touxiang_ren_zheng.setText("已认证");
                                }else if(bean.getData().getIs_image() ==2){
                                    touxiang_ren_zheng.setText("审核中");
                                }else if(bean.getData().getIs_image() ==3){
                                    touxiang_ren_zheng.setText("认证失败");
                                }
                                jiaru_sh.setText(bean.getData().getShop_name());
                                geren_jianjie.setText(bean.getData().getSign_name());
                            }else {
                                Toast.makeText(getContext(),"暂无个人信息",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // The request layer reports failures as plain text. Only the exact string
                    // "请登录" is treated as an expired session; any other text is shown as a toast.
                    @Override
                    public void requestResultCallBackError(String error) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        if(error.equals("请登录")){
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                            // Blanks each session key rather than removing it, so later reads get
                            // "" instead of their defaults.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Technician", Context.MODE_PRIVATE).edit();
                            editor.putString("token", "");
                            editor.putString("nick_name", "");
                            editor.putString("sex", "");
                            editor.putString("image", "");
                            editor.putString("phone", "");
                            editor.putString("vip", "");
                            editor.putString("integral", "");
                            editor.putString("openid", "");
                            // commit writes synchronously, so the cleared values are on disk
                            // before the toast appears.
                            editor.commit();
                            Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        //个人信息
        RelativeLayout geren_xinxi_button = view.findViewById(R.id.geren_xinxi_button);
        // These listeners carry no data; each target activity loads its own content.
        geren_xinxi_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), PersonalInformationActivity.class);
                startActivity(intent);
            }
        });
        //公告按键
        RelativeLayout gonggao_button = view.findViewById(R.id.gonggao_button);
        gonggao_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), GongGaoActivity.class);
                startActivity(intent);
            }
        });
        //地图按钮
        TextView ss_dy_but = view.findViewById(R.id.ss_dy_but);
        ss_dy_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), FuWuQyMapActivity.class);
                startActivity(intent);
            }
        });
        //分享
        TextView fenxiang_zy = view.findViewById(R.id.fenxiang_zy);
        fenxiang_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the token and the avatar/name captured from the last reply. These are
                // read at tap time, not when the listener is created.
                new ShareWeChatQQDialog(getContext(),token,fxtouxiang,xingming).show();
            }
        });
        //二维码扫码入口
        LinearLayout btn_qrcode = view.findViewById(R.id.btn_qrcode);
        btn_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission handling lives in startQrCode, so a tap and a granted-permission
                // callback take the same path.
                startQrCode();
            }
        });
        return view;
    }

    /**
     * Checks one permission at a time and returns after each request; onRequestPermissionsResult
     * calls back in on a grant. For example, with neither permission held, a tap asks for the
     * camera (11003), the grant re-enters and asks for storage (11004), and that grant re-enters
     * and launches CaptureActivity.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used so the result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        // 申请文件读写权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Reached only once the camera is already granted.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }
        // 二维码扫码
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // 11002 is the request code onActivityResult matches to pick out the scanner result.
        startActivityForResult(intent, 11002);
    }

    /**
     * 接收扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 11002 is handled; cancelled scans and other
        // request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && requestCode == 11002) {
            // The scanner returns its decoded text under "qr_scan_result", and it is sent
            // unchanged as the order parameter.
            String order = data.getStringExtra("qr_scan_result");
            //提交扫码得到的订单
            HttpParams params = new HttpParams();
            params.put("token",token);
            params.put("order",order);
            HttpTool.getInstance()
                    .setActivity(getActivity())
                    .post("https://technician.example/api/Orders/orderArrive", params,JsonObject.class,false, new RequestResultCallBackListener<JsonObject>() {
                        @Override
                        public void requestResultCallBackSuccess(JsonObject bean) {
                            // On code 200, "data" is read as a string and passed as the order id;
                            // any other code does nothing.
                            if(bean.get("code").getAsInt() == 200){
                                startActivity(new Intent(getContext(),OrderDetilsActivity.class).putExtra("id",bean.get("data").getAsString()));
                            }
                        }

                        @Override
                        public void requestResultCallBackError(String error) {
                            // Uses the same "请登录" string test and key-blanking logout as the first
                            // profile request.
                            if(error.equals("请登录")){
                                Intent intent = new Intent();
                                intent.setClass(getContext(), LoginActivity.class);
                                startActivity(intent);
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Technician", Context.MODE_PRIVATE).edit();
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
                            }else {
                                Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 11003 and 11004 match the codes used in startQrCode; results for other codes are
        // ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            // 摄像头权限申请
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling startQrCode again moves to the next check instead of launching the
                // scanner directly, so the storage permission is still verified.
                startQrCode();
            } else {
                Toast.makeText(getContext(), "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 11004) {
            // 文件读写权限申请
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                // On denial the flow stops here; a new tap on the QR entry starts again from the
                // camera check.
                Toast.makeText(getContext(), "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 隐私政策弹框
     */
    private void privacyCompliance() {
        // updatePrivacyShow 隐私政策是否弹窗展示告知用户
        // updatePrivacyAgree 隐私政策是否已取得用户同意
        MapsInitializer.updatePrivacyShow(getContext(), true, true);
        // The notice text that the AlertDialog below shows as its message.
        String str = "\"亲，感谢您对XXX一直以来的信任！我们依据最新的监管要求更新了XXX《隐私权政策》，特向您说明如下\n" +
                "1.为向您提供交易相关基本功能，我们会收集、使用必要的信息；\n" +
                "2.基于您的明示授权，我们可能会获取您的位置（为您提供附近的商品、店铺及优惠资讯等）等信息，您有权拒绝或取消授权；\n" +
                "3.我们会采取业界先进的安全措施保护您的信息安全；\n" +
                "4.未经您同意，我们不会从第三方处获取、共享或向提供您的信息；\n";
        // A SpannableStringBuilder lets part of the message be colored while the rest keeps the
        // default style.
        SpannableStringBuilder spannedString = new SpannableStringBuilder(str);
        // Colors the characters at indices 35 through 41 blue, since the end index 42 is
        // exclusive. If the text is edited, these indices must be moved to match.
        spannedString.setSpan(new ForegroundColorSpan(Color.BLUE), 35, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog is shown with the privacy-shown flags already set, and one of the two buttons
        // records the user's choice with the map SDK.
        new AlertDialog.Builder(getContext())
                .setTitle("温馨提示(隐私合规示例)")
                .setMessage(spannedString)
                .setPositiveButton("同意",
                        new DialogInterface.OnClickListener() {

                            // Records consent as true, which the map SDK's privacy check needs
                            // before its features are used.
                            public void onClick(DialogInterface dialog, int which) {
                                // 隐私政策是否已取得用户同意
                                MapsInitializer.updatePrivacyAgree(getContext(), true);
                            }
                        })
                .setNegativeButton("不同意",
                        new DialogInterface.OnClickListener() {

                            // Records refusal as false, so the SDK's privacy consent stays unset.
                            public void onClick(DialogInterface dialog, int which) {
                                // 隐私政策是否已取得用户同意
                                MapsInitializer.updatePrivacyAgree(getContext(), false);
                            }
                        }).show();
    }
    /**
     * Runs after onCreateView on first display and again each time the fragment returns to the
     * foreground, refreshing the profile every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新
        gengxin();
    }

    /**
     * Repeats the indexHome request made in onCreateView and fills the same widgets. It differs in
     * how logout is detected: code 900 in a successful reply, not the error text.
     */
    private void gengxin() {
        HttpParams params = new HttpParams();
        params.put("token",token);
        // Depends on token having been set in onCreateView, which always runs before onResume.
        HttpTool.getInstance()
                .setActivity(getActivity())
                .post("https://technician.example/api/Index/indexHome", params,UserBean.class,false, new RequestResultCallBackListener<UserBean>() {
                    @Override
                    public void requestResultCallBackSuccess(UserBean bean) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        // A 200 reply updates the widgets with the same mappings as onCreateView:
                        // status 0 is idle, and identity and image values 0 to 3 map to four
                        // labels.
                        if(bean.getCode() == 200){
                            if(bean.getData() != null){
                                // Here the avatar loads before the share fields are updated. Both
                                // happen on the same thread, so the order has no visible effect.
                                Glide.with(getContext()).load(bean.getData().getArtificer_image()).into(HomePageFragment.this.pi_touxiang);
                                fxtouxiang = bean.getData().getArtificer_image();
                                xingming = bean.getData().getArtificer_name();
                                if(bean.getData().getArtificer_status() == 0){
                                    HomePageFragment.this.kongxian_zt.setText("空闲");
                                    HomePageFragment.this.kongxian_zt.setBackground(getContext().getResources().getDrawable(R.drawable.huise_rounded_corners));
                                }else{
                                    HomePageFragment.this.kongxian_zt.setText("忙时");
                                    HomePageFragment.this.kongxian_zt.setBackground(getContext().getResources().getDrawable(R.drawable.juse_rounded_corners_4));
                                }
                                if(bean.getData().getIs_identity() ==0){
                                    HomePageFragment.this.shiming_ren_zheng.setText("未认证");
                                }else if(bean.getData().getIs_identity() ==1){
                                    HomePageFragment.this.shiming_ren_zheng.setText("已认证");
                                }else if(bean.getData().getIs_identity() ==2){
                                    HomePageFragment.this.shiming_ren_zheng.setText("审核中");
                                }else if(bean.getData().getIs_identity() ==3){
                                    HomePageFragment.this.shiming_ren_zheng.setText("认证失败");
                                }
                                if(bean.getData().getIs_image() ==0){
                                    HomePageFragment.this.touxiang_ren_zheng.setText("未认证");
                                }else if(bean.getData().getIs_image() ==1){
                                    HomePageFragment.this.touxiang_ren_zheng.setText("已认证");
                                }else if(bean.getData().getIs_image() ==2){
                                    HomePageFragment.this.touxiang_ren_zheng.setText("审核中");
                                }else if(bean.getData().getIs_image() ==3){
                                    HomePageFragment.this.touxiang_ren_zheng.setText("认证失败");
                                }
                                HomePageFragment.this.jiaru_sh.setText(bean.getData().getShop_name());
                                HomePageFragment.this.geren_jianjie.setText(bean.getData().getSign_name());
                            }else {
                                Toast.makeText(getContext(),"暂无个人信息",Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Code 900 is checked separately after the 200 block. The two codes cannot
                        // both match, so a reply either updates the screen or logs out.
                        if(bean.getCode() == 900){
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Technician", Context.MODE_PRIVATE).edit();
                            editor.putString("token", "");
                            editor.putString("nick_name", "");
                            editor.putString("sex", "");
                            editor.putString("image", "");
                            editor.putString("phone", "");
                            editor.putString("vip", "");
                            editor.putString("integral", "");
                            editor.putString("openid", "");
                            // Synchronous write, so the blanked token is stored before the toast
                            // is shown.
                            editor.commit();
                            Toast.makeText(getContext(),"登录过期重新登陆",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Unlike the other two error handlers, this one never logs out; every error
                    // string, including "请登录", is only shown as a toast.
                    @Override
                    public void requestResultCallBackError(String error) {
                        if (getContext() == null) return; //页面已离开,不再更新
                        Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Only the GPS provider is checked, so a device with network location but GPS turned off still
     * gets the settings screen.
     */
    private void initView() {
        boolean enable;
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Asks whether the GPS provider is enabled; the result decides whether the settings screen
        // is opened.
        enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //判断定位服务是否开启
        if (!enable) {
            Intent intent_gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // resolveActivity returns null when no app can handle the settings intent; starting it
            // anyway would throw, so a toast is shown instead.
            if (intent_gps.resolveActivity(getContext().getPackageManager()) != null) {//可以接收
                // Request code 1 does not match the 11002 that onActivityResult handles, so
                // returning from settings triggers nothing here.
                startActivityForResult(intent_gps, 1);
            } else {
                Toast.makeText(getContext(), "该设备不支持位置服务", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
