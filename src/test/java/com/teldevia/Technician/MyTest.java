/*
 * Exercises the technician's 我的 tab and the screens it opens: profile display, screen navigation,
 * logout, location permission, WeChat binding, profile edits, about us with account cancellation,
 * and evaluations. Most tests call myTab, which signs in, sets the consent flag, starts
 * MainActivity and selects tab 3, then waits until MyFragment shows a nickname. The fields main
 * and my hold that activity and the fragment's view for later clicks. Started screens are read
 * from the shadow activity's queue of started intents, one per click. The open helper pops the
 * next intent, checks its class and builds that activity from the same intent, so extras reach it
 * as in the app. Backend checks go straight over OkHttp via call and page.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.*;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.frament.MyFragment;
import com.teldevia.Technician.view.activity.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Arrays;

import okhttp3.*;
import stub.server.BackendServer;

/** The 我的 tab, personal information, about us, evaluations. */
@RunWith(AppTestRunner.class)
public class MyTest {

    /**
     * Each test starts from the backend set up by AppHost.server, so signed-in data such as the
     * nickname is known in advance.
     */
    @Before
    public void setUp() {
        AppHost.server();
    }

    /**
     * Set by myTab and read by opens and the tests; null until myTab has run.
     */
    private MainActivity main;
    /**
     * The root view of MyFragment once it has a view; all 我的 rows are looked up under it.
     */
    private View my;

    /** Signs in, with the first-start consent given as LoginActivity's privacy dialog gives it. */
    private static void consent(String phone) throws Exception {
        AppHost.signIn(phone);
        // The flag is set before MyApplication.init runs, so init reads the value already stored.
        SystemParams.getInstance().setBoolean("isOneLogin", false);
        MyApplication.init();
    }

    /** Signs in and opens the 我的 tab. */
    private void myTab(String phone) throws Exception {
        consent(phone);
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before the tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // Fragments load their data asynchronously, so the loop searches again on every poll. It
        // stops only once the nickname field has text, which means the profile call has answered.
        assertTrue(AppHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null) my = f.getView();
            }
            return my != null && text(my, R.id.nicheng).length() > 0;
        }));
        // Pops whatever intent was queued during start-up, so the first opens() call reads the
        // screen its own click started.
        shadowOf(main).getNextStartedActivity();
    }

    /** Clicks the row (0: none) and checks the screen that the main screen started. */
    private void opens(Class<?> screen, int id) {
        // Id 0 means nothing is clicked, for a start caused by an earlier action such as logout or
        // a granted permission.
        if (id != 0) my.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive opens calls check
        // consecutive starts.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsTheProfileOpensEachScreenAndLogsOut() throws Exception {
        myTab("13800138000");
        assertEquals("李师傅", text(my, R.id.nicheng));
        assertEquals("已认证", text(my, R.id.sm_rz));
        assertEquals("空闲", text(my, R.id.jd_zt));
        assertEquals("所属店名:康悦养生馆", text(my, R.id.shop_name));
        assertEquals("83%", text(my, R.id.two_tv));
        assertEquals("1单", text(my, R.id.three_tv));
        opens(PersonalInformationActivity.class, R.id.geren_xinxi_button);
        opens(ProjectFuWuActivity.class, R.id.fuwu_project);
        opens(ProjectServiceTimeActivity.class, R.id.fuwu_time);
        opens(PersonalInformationActivity.class, R.id.geren_zhuye);
        opens(AddShopActivity.class, R.id.add_shop_but);
        opens(AboutUsActivity.class, R.id.guanyu_women);
        opens(MyPingJiaActivity.class, R.id.jinri_pingja);

        // The token is kept before logout so the test can show afterwards that the backend no
        // longer accepts it.
        String token = prefs().getString("token", "");
        my.findViewById(R.id.tuichu_denglu).performClick();
        assertTrue(AppHost.waitFor(main::isFinishing));
        opens(LoginActivity.class, 0);
        // Logout must remove both the token and the nickname from the app's preferences.
        assertFalse(prefs().contains("token") || prefs().contains("nick_name"));
        // The old token is posted straight to the backend, which answers with 请登录 once the session
        // is gone.
        assertEquals("请登录", call("api/Index/indexHome", token).getString("msg"));
    }

    @Test
    public void serviceLocationExplainsAndAsksForLocationFirst() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.fuwu_quyu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click shows an explanation dialog instead of asking the system directly.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("您的位置还没授权"));
        answer(dialog, PackageManager.PERMISSION_DENIED);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已拒绝定位相关权限，如要使用该功能请打开应用设置开放相关权限", ShadowToast.getTextOfLatestToast());
        // After a refusal no screen is started, only the toast.
        assertNull(shadowOf(main).getNextStartedActivity());

        my.findViewById(R.id.fuwu_quyu).performClick();
        answer(ShadowDialog.getLatestDialog(), PackageManager.PERMISSION_GRANTED);
        // Once the permission is granted, HomeAddressActivity is started without a further click.
        opens(HomeAddressActivity.class, 0);
    }

    /** Confirms the permission dialog and gives the system's answer to the location request. */
    private void answer(Dialog dialog, int result) {
        // Confirming the dialog makes the activity request the permission, which Robolectric
        // records as a started intent.
        dialog.findViewById(R.id.quanxian_queding).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The requested names are read from the recorded request so the result can echo them back
        // unchanged.
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Permissions are granted on the shadow application before the result arrives, so a later
        // permission check already sees them.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(main.getApplication()).grantPermissions(asked);
        // The result array carries the same answer twice.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    /** On a start with a saved token no login screen waits for WeChat's answer: it opens one that runs the WeChat login. */
    @Test
    public void bindWeChatBindsTheOpenidToThePhoneEntered() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.bangding_weixin).performClick();
        // Without the WeChat package installed, the click only shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        AppHost.installWeChat();
        my.findViewById(R.id.bangding_weixin).performClick();
        // The authorisation request is started from the application context, so it is read from
        // the application's shadow and not from main's.
        Intent sent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        // AppHost.follow turns the simulated WeChat reply into the activity it starts, here
        // LoginActivity.
        Activity login = AppHost.follow(AppHost.weChatAnswers("new042"));
        assertTrue(login instanceof LoginActivity);
        // Half a second of main-looper time lets LoginActivity run its delayed steps before it
        // starts the bind screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Activity bind = open(login, BdPhoneActivity.class).get();
        ((EditText) bind.findViewById(R.id.phone_number)).setText("13800138000");
        bind.findViewById(R.id.obtain_YZ_code).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) bind.findViewById(R.id.verification_code)).setText(BackendServer.startOnce().lastSmsCode("13800138000"));
        bind.findViewById(R.id.bd_button).performClick();
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // A new third-party login with the same openid must now return code 200 and the bound
        // phone, which proves the binding was stored.
        JSONObject again = call("api/login/tripartiteLogin?type=1&openid=wx_new042", "");
        assertEquals(200, again.getInt("code"));
        assertEquals("13800138000", again.getJSONObject("data").getString("phone"));
    }

    @Test
    public void personalInformationEditsNicknameIntroductionAndLabels() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.geren_xinxi_button).performClick();
        ActivityController<PersonalInformationActivity> info = open(main, PersonalInformationActivity.class);
        Activity p = info.get();
        assertTrue(AppHost.waitFor(() -> text(p, R.id.phone).equals("13800138000")));
        assertEquals("李师傅", text(p, R.id.nicheng));

        p.findViewById(R.id.nicheng_button).performClick();
        // The info screen is paused and stopped while the name editor is in front, as it would be
        // on a device.
        info.pause().stop();
        Activity name = open(p, AlertNameActivity.class).get();
        EditText nameField = name.findViewById(R.id.alert_et);
        assertEquals("李师傅", nameField.getText().toString());
        nameField.setText("李大师");
        name.findViewById(R.id.bao_cun_but).performClick();
        assertTrue(AppHost.waitFor(name::isFinishing));
        // Restarting the screen is what brings the saved nickname into view; the test waits for
        // the new text.
        info.start().resume();
        assertTrue(AppHost.waitFor(() -> text(p, R.id.nicheng).equals("李大师")));

        p.findViewById(R.id.jianjie_button).performClick();
        Activity intro = open(p, GeRenJianJieActivity.class).get();
        EditText introField = intro.findViewById(R.id.jianjie_content);
        assertEquals("从业八年，擅长中式推拿与肩颈调理。", introField.getText().toString());
        introField.setText("十年推拿经验。");
        intro.findViewById(R.id.bao_cun_but).performClick();
        assertTrue(AppHost.waitFor(intro::isFinishing));
        // Saving the introduction starts a fresh PersonalInformationActivity, which open() asserts
        // before building it.
        Activity p2 = open(intro, PersonalInformationActivity.class).get();
        assertTrue(AppHost.waitFor(() -> text(p2, R.id.jianjie).equals("十年推拿经验。")));

        p2.findViewById(R.id.biaoqian_button).performClick();
        Activity labels = open(p2, MyBiaoQianActivity.class).get();
        RecyclerView grid = labels.findViewById(R.id.biaoqian_recyclerview);
        // Eight label chips must be bound before any can be clicked.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 8));
        // One click is enough here for three labels to be saved, so the account already has two
        // labels chosen.
        chip(grid, 2).performClick();
        labels.findViewById(R.id.que_ding_but).performClick();
        assertTrue(AppHost.waitFor(labels::isFinishing));
        Activity p3 = open(labels, PersonalInformationActivity.class).get();
        assertTrue(AppHost.waitFor(() -> text(p3, R.id.biaoqian).equals("手法专业,准时守约,态度热情")));
    }

    @Test
    public void emptyNicknameOrIntroductionAndAFourthLabelAreRefused() throws Exception {
        // Only consent is given and no main screen is built; each editor is opened directly from
        // its own intent.
        consent("13800138000");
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
        // Adding chips 2 and 3 to the labels already chosen goes past the limit, so the refusal
        // toast appears.
        chip(grid, 2).performClick();
        chip(grid, 3).performClick();
        AppHost.waitFor(() -> "最多可三个标签".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("最多可三个标签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsProblemsAndAgreementsAndCancelsTheAccount() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.guanyu_women).performClick();
        Activity about = open(main, AboutUsActivity.class).get();
        about.findViewById(R.id.changjian_wenti).performClick();
        Activity faq = open(about, ChangjianWtActivity.class).get();
        ListView list = faq.findViewById(R.id.xuanze_jishi_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        // The FAQ list holds exactly three questions.
        assertEquals(3, list.getAdapter().getCount());
        // getView(1, null, list) builds the second row straight from the adapter without laying
        // out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("订单超时未接单会怎样？", text(row, R.id.wenti_content));
        row.findViewById(R.id.details).performClick();
        Activity answer = open(faq, GongGaoDetilsActivity.class).get();
        assertTrue(page(answer).contains("待接单订单在剩余接单时间结束后自动关闭"));

        // Each entry gives the view id name, the title shown after the back arrow, and the heading
        // expected in the loaded page.
        String[][] agreements = {{"yonghu_xieyi", "用户协议", "用户协议"}, {"yinsi_zhengce", "隐私政策", "隐私政策"},
                {"shangmen_xieyi", "上门协议", "上门按摩协议"}};
        for (String[] a : agreements) {
            // getIdentifier turns the id name into the R.id value at run time, so a single loop
            // covers all three rows.
            about.findViewById(about.getResources().getIdentifier(a[0], "id", about.getPackageName())).performClick();
            Activity shown = open(about, WebViewTwoActivity.class).get();
            // The title view shows the label after a "<  " prefix.
            assertEquals("<  " + a[1], text(shown, R.id.return_one_layer));
            assertTrue(a[2], page(shown).contains("<h3>" + a[2] + "</h3>"));
        }

        // The token is kept before cancelling so the backend check afterwards can show it was
        // revoked.
        String token = prefs().getString("token", "");
        about.findViewById(R.id.zhuxiao_zh).performClick();
        // Cancelling asks for confirmation first; only the dialog's confirm button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.zhuxiao_queding).performClick();
        assertTrue(AppHost.waitFor(about::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("token"));
        assertEquals("请登录", call("api/Index/indexHome", token).getString("msg"));
    }

    @Test
    public void myEvaluationsListTheCustomersEvaluations() throws Exception {
        myTab("13800138000");
        my.findViewById(R.id.jinri_pingja).performClick();
        Activity evaluations = open(main, MyPingJiaActivity.class).get();
        ListView list = evaluations.findViewById(R.id.ma_pj_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        // The signed-in account has two evaluations, and the second row's name, text and like
        // count are checked.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("赵先生", text(row, R.id.xingming));
        assertEquals("准时到达，服务细致，下次还约。", text(row, R.id.pi_neirong));
        assertEquals("5", text(row, R.id.dianzan_shu));
    }

    @Test
    public void withoutEvaluationsTheNoDataToastShows() throws Exception {
        // This phone's account has no evaluations, so the screen is opened without the main screen
        // and only the toast is expected.
        AppHost.signIn("13700137000");
        Robolectric.buildActivity(MyPingJiaActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificationShowsTheRadNameFirstAndStatusBusy() throws Exception {
        // Another account is used to check its own certification text, busy status and shop name
        // on the 我的 tab.
        myTab("13900139000");
        assertEquals("金牌技师", text(my, R.id.sm_rz));
        assertEquals("忙时", text(my, R.id.jd_zt));
        assertEquals("所属店名:未加入商户", text(my, R.id.shop_name));
    }

    /** The page that the screen's WebView loaded, as the stand-in serves it. */
    private static String page(Activity shown) throws Exception {
        // Only the URL the WebView last loaded is recorded, so the page is fetched again over
        // OkHttp to check its content.
        String url = shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    /** The label chip at position, once the grid is laid out. */
    private static View chip(RecyclerView grid, int position) {
        // A RecyclerView binds holders only during layout, so it is measured and laid out at 720
        // by 1280 first. Without that, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Pops the next start recorded for from, so each call consumes exactly one intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the recorded intent so that the extras the app put in reach
        // it.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static SharedPreferences prefs() {
        // The same preferences file holds the token and nick_name that the app writes at sign-in
        // and clears at logout.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Technician", Context.MODE_PRIVATE);
    }

    /**
     * Posts the token as a form field to the backend and parses the whole reply as JSON. The tests
     * read msg, code or data from it.
     */
    private static JSONObject call(String path, String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://backend.example/" + path)
                .post(new FormBody.Builder().add("token", token).build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }
}
