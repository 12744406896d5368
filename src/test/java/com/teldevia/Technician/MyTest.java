package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.view.activity.AlertNameActivity;
import com.teldevia.Technician.view.activity.ChangjianWtActivity;
import com.teldevia.Technician.view.activity.GeRenJianJieActivity;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;
import com.teldevia.Technician.view.activity.HomeAddressActivity;
import com.teldevia.Technician.view.activity.MyBiaoQianActivity;
import com.teldevia.Technician.view.activity.LoginActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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

    @Test
    public void personalInformationEditsNicknameIntroductionAndLabels() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.geren_xinxi_button).performClick();
        ActivityController<PersonalInformationActivity> info = open(main, PersonalInformationActivity.class);
        Activity p = info.get();
        assertTrue(AppHost.waitFor(() -> text(p, R.id.phone).equals("13800138000")));
        assertEquals("李师傅", text(p, R.id.nicheng));
        assertEquals("手法专业,准时守约", text(p, R.id.biaoqian));

        p.findViewById(R.id.nicheng_button).performClick();
        info.pause().stop();
        Activity name = open(p, AlertNameActivity.class).get();
        EditText nameField = name.findViewById(R.id.alert_et);
        assertEquals("李师傅", nameField.getText().toString());
        nameField.setText("李大师");
        name.findViewById(R.id.bao_cun_but).performClick();
        assertTrue(AppHost.waitFor(name::isFinishing));
        info.start().resume();
        assertTrue(AppHost.waitFor(() -> text(p, R.id.nicheng).equals("李大师")));

        p.findViewById(R.id.jianjie_button).performClick();
        Activity intro = open(p, GeRenJianJieActivity.class).get();
        EditText introField = intro.findViewById(R.id.jianjie_content);
        assertEquals("从业八年，擅长中式推拿与肩颈调理。", introField.getText().toString());
        introField.setText("十年推拿经验。");
        intro.findViewById(R.id.bao_cun_but).performClick();
        assertTrue(AppHost.waitFor(intro::isFinishing));
        Activity p2 = open(intro, PersonalInformationActivity.class).get();
        assertTrue(AppHost.waitFor(() -> text(p2, R.id.jianjie).equals("十年推拿经验。")));

        p2.findViewById(R.id.biaoqian_button).performClick();
        Activity labels = open(p2, MyBiaoQianActivity.class).get();
        RecyclerView grid = labels.findViewById(R.id.biaoqian_recyclerview);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 8));
        chip(grid, 2).performClick();
        labels.findViewById(R.id.que_ding_but).performClick();
        assertTrue(AppHost.waitFor(labels::isFinishing));
        Activity p3 = open(labels, PersonalInformationActivity.class).get();
        assertTrue(AppHost.waitFor(() -> text(p3, R.id.biaoqian).equals("手法专业,准时守约,态度热情")));

        JSONObject later = call("api/Index/indexHome", prefs().getString("token", "")).getJSONObject("data");
        assertEquals("李大师", later.getString("artificer_name"));
        assertEquals("十年推拿经验。", later.getString("sign_name"));
        assertEquals("手法专业,准时守约,态度热情", later.getString("label"));
    }

    @Test
    public void emptyNicknameOrIntroductionAndAFourthLabelAreRefused() throws Exception {
        String token = AppHost.signIn("13800138000");
        SystemParams.getInstance().setBoolean("isOneLogin", false);
        MyApplication.init();
        Activity name = Robolectric.buildActivity(AlertNameActivity.class,
                new Intent().putExtra("name", "李师傅")).setup().get();
        ((EditText) name.findViewById(R.id.alert_et)).setText("");
        name.findViewById(R.id.bao_cun_but).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        Activity intro = Robolectric.buildActivity(GeRenJianJieActivity.class,
                new Intent().putExtra("jianjie", "")).setup().get();
        intro.findViewById(R.id.bao_cun_but).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());

        Activity labels = Robolectric.buildActivity(MyBiaoQianActivity.class).setup().get();
        RecyclerView grid = labels.findViewById(R.id.biaoqian_recyclerview);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 8));
        chip(grid, 2).performClick();
        chip(grid, 3).performClick();
        AppHost.waitFor(() -> "最多可三个标签".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("最多可三个标签", ShadowToast.getTextOfLatestToast());
        labels.findViewById(R.id.que_ding_but).performClick();
        assertTrue(AppHost.waitFor(labels::isFinishing));

        JSONObject saved = call("api/Index/indexHome", token).getJSONObject("data");
        assertEquals("李师傅", saved.getString("artificer_name"));
        assertEquals("从业八年，擅长中式推拿与肩颈调理。", saved.getString("sign_name"));
        assertEquals("手法专业,准时守约,态度热情", saved.getString("label"));
    }

    @Test
    public void aboutUsListsTheProblemsAndOpensTheirPagesAndTheAgreements() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.guanyu_women).performClick();
        Activity about = open(main, AboutUsActivity.class).get();
        about.findViewById(R.id.changjian_wenti).performClick();
        Activity faq = open(about, ChangjianWtActivity.class).get();
        ListView list = faq.findViewById(R.id.xuanze_jishi_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("订单超时未接单会怎样？", text(row, R.id.wenti_content));
        row.findViewById(R.id.details).performClick();
        Activity answer = open(faq, GongGaoDetilsActivity.class).get();
        assertTrue(page(answer).contains("待接单订单在剩余接单时间结束后自动关闭"));

        String[][] agreements = {{"yonghu_xieyi", "用户协议", "用户协议"}, {"yinsi_zhengce", "隐私政策", "隐私政策"},
                {"shangmen_xieyi", "上门协议", "上门按摩协议"}};
        for (String[] a : agreements) {
            about.findViewById(about.getResources().getIdentifier(a[0], "id", about.getPackageName())).performClick();
            Activity shown = open(about, WebViewTwoActivity.class).get();
            assertEquals("<  " + a[1], text(shown, R.id.return_one_layer));
            assertTrue(a[2], page(shown).contains("<h3>" + a[2] + "</h3>"));
        }
    }

    @Test
    public void cancellingTheAccountDeletesItAndReturnsToLogin() throws Exception {
        String token = AppHost.signIn("13800138000");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.zhuxiao_zh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhuxiao_queding).performClick();
        assertTrue(AppHost.waitFor(about::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("token"));
        assertEquals("请登录", call("api/Index/indexHome", token).getString("msg"));
        String again = AppHost.signIn("13800138000");
        assertEquals("技师8000", call("api/Index/indexHome", again).getJSONObject("data").getString("artificer_name"));
    }

    @Test
    public void myEvaluationsListTheCustomersEvaluations() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.jinri_pingja).performClick();
        Activity evaluations = open(main, MyPingJiaActivity.class).get();
        ListView list = evaluations.findViewById(R.id.ma_pj_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("赵先生", text(row, R.id.xingming));
        assertEquals("准时到达，服务细致，下次还约。", text(row, R.id.pi_neirong));
        assertEquals("2024-05-28 20:45", text(row, R.id.pj_time));
        assertEquals("5", text(row, R.id.dianzan_shu));
    }

    @Test
    public void withoutEvaluationsTheNoDataToastShows() throws Exception {
        AppHost.signIn("13700137000");
        Activity evaluations = Robolectric.buildActivity(MyPingJiaActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) evaluations.findViewById(R.id.ma_pj_list)).getAdapter());
    }

    @Test
    public void certificationShowsTheRadNameFirstAndStatusBusy() throws Exception {
        myTab("13900139000");
        assertEquals("金牌技师", text(my, R.id.sm_rz));
        assertEquals("忙时", text(my, R.id.jd_zt));
        assertEquals("所属店名:未加入商户", text(my, R.id.shop_name));
    }

    /** The page that the screen's WebView loaded, as the stand-in serves it. */
    private static String page(Activity shown) throws Exception {
        String url = shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    /** The label chip at position, once the grid is laid out. */
    private static View chip(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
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
