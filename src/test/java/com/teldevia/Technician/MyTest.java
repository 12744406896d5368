package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.teldevia.Technician.view.activity.HomeAddressActivity;
import com.teldevia.Technician.view.activity.LoginActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.frament.MyFragment;
import com.teldevia.Technician.view.activity.AboutUsActivity;
import com.teldevia.Technician.view.activity.AddShopActivity;
import com.teldevia.Technician.view.activity.MyPingJiaActivity;
import com.teldevia.Technician.view.activity.PersonalInformationActivity;
import com.teldevia.Technician.view.activity.ProjectFuWuActivity;
import com.teldevia.Technician.view.activity.ProjectServiceTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MyTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    /** Signs in, gives the first-start consent as LoginActivity's dialog does, opens the 我的 tab. */
    private MainActivity main;
    private View my;

    /** Signs in, gives the first-start consent as LoginActivity's dialog does, opens the 我的 tab. */
    private void myTab(String phone) throws Exception {
        AppHost.signIn(phone);
        SystemParams.getInstance().setBoolean("isOneLogin", false);
        MyApplication.init();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        assertTrue(AppHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null) my = f.getView();
            }
            return my != null && text(my, R.id.nicheng).length() > 0;
        }));
        shadowOf(main).getNextStartedActivity();
    }

    private String opened(int id) {
        my.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /** Classes of the activities that the main screen started since last asked. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        myTab("13800138000");
        assertEquals("李师傅", text(my, R.id.nicheng));
        assertEquals("已认证", text(my, R.id.sm_rz));
        assertEquals("空闲", text(my, R.id.jd_zt));
        assertEquals("所属店名:康悦养生馆", text(my, R.id.shop_name));
        System.out.println("COUNTS " + text(my, R.id.two_tv) + " " + text(my, R.id.three_tv));
        assertEquals(PersonalInformationActivity.class.getName(), opened(R.id.geren_xinxi_button));
        assertEquals(ProjectFuWuActivity.class.getName(), opened(R.id.fuwu_project));
        assertEquals(ProjectServiceTimeActivity.class.getName(), opened(R.id.fuwu_time));
        assertEquals(PersonalInformationActivity.class.getName(), opened(R.id.geren_zhuye));
        assertEquals(AddShopActivity.class.getName(), opened(R.id.add_shop_but));
        assertEquals(AboutUsActivity.class.getName(), opened(R.id.guanyu_women));
        assertEquals(MyPingJiaActivity.class.getName(), opened(R.id.jinri_pingja));
    }

    @Test
    public void serviceLocationExplainsAndAsksForLocationFirst() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.fuwu_quyu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("您的位置还没授权"));
        dialog.findViewById(R.id.quanxian_queding).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已拒绝定位相关权限，如要使用该功能请打开应用设置开放相关权限", ShadowToast.getTextOfLatestToast());
        assertFalse(started().contains(HomeAddressActivity.class.getName()));

        my.findViewById(R.id.fuwu_quyu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quanxian_queding).performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(started().contains(HomeAddressActivity.class.getName()));
        assertEquals(HomeAddressActivity.class.getName(), opened(R.id.fuwu_quyu));
    }

    @Test
    public void bindWeChatSendsTheAuthRequestToWeChat() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.bangding_weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(main.getPackageManager()).installPackage(weChat);
        my.findViewById(R.id.bangding_weixin).performClick();
        Intent sent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void logOutSignsOutClearsTheSavedFieldsAndOpensLogin() throws Exception {
        myTab("13800138000");
        String token = prefs().getString("token", "");
        my.findViewById(R.id.tuichu_denglu).performClick();
        assertTrue(AppHost.waitFor(() -> main.isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().contains("token"));
        assertFalse(prefs().contains("nick_name"));
        assertEquals("请登录", call("api/Index/indexHome", token).getString("msg"));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Technician", Context.MODE_PRIVATE);
    }

    private static JSONObject call(String path, String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://backend.example/" + path)
                .post(new FormBody.Builder().add("token", token).build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    // The signing certificate that the WeChat SDK checks an installed WeChat app against.
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
