package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.entity.YzmBean;
import com.teldevia.Technician.view.activity.AboutUsActivity;
import com.teldevia.Technician.view.activity.BdPhoneActivity;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.RegisterActivity;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;
import com.teldevia.Technician.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.utils.ContextUtil;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.server.BackendServer;

@RunWith(AppTestRunner.class)
public class SignInTest {
    private BackendServer server;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppHost.server();
    }

    /** The login screen registers on EventBus for good; keep one test's screens from hearing the next test's events. */
    @After
    public void tearDown() {
        for (Activity a : opened) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    private <T extends Activity> T track(T a) {
        opened.add(a);
        return a;
    }

    /** The app from its launcher: no token, so MainActivity hands over to the login screen. */
    private LoginActivity start() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return track((LoginActivity) AppHost.follow(main));
    }

    /** The login screen with the privacy dialog agreed to and the agreement box ticked. */
    private LoginActivity ready() {
        LoginActivity login = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.yinsi_tongyi).performClick();
        login.<View>findViewById(R.id.rb_xieyi).performClick();
        return login;
    }

    private static void type(Activity a, int id, String text) {
        a.<EditText>findViewById(id).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code on this screen and returns what the SMS gateway sent. */
    private String sms(Activity a, String phone) {
        type(a, R.id.phone_number, phone);
        click(a, R.id.obtain_YZ_code);
        assertTrue(AppHost.waitFor(() -> toast("验证码发送成功")));
        return server.lastSmsCode(phone);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Technician", Context.MODE_PRIVATE);
    }

    /** The screen started last (from any context), once one is started. */
    private static Intent started() {
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static boolean startedMain() {
        return MainActivity.class.getName().equals(started().getComponent().getClassName());
    }

    // ---- job 1 ----
    @Test
    public void privacyDialogShowsUntilAgreedAndConsentEnablesTheSdks() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(MyApplication.isInit);
        dialog.findViewById(R.id.yinsi_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MyApplication.isInit);
        assertSame(RuntimeEnvironment.getApplication(), ContextUtil.getContext());

        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tickingTheAgreementBoxInitialisesTheSdksOnce() {
        LoginActivity login = start();
        assertFalse(MyApplication.isInit);
        click(login, R.id.rb_xieyi);
        assertTrue(MyApplication.isInit);
        ContextUtil.setContext(login);   // a second init() would set the application context back
        click(login, R.id.rb_xieyi);
        click(login, R.id.rb_xieyi);
        assertSame(login.getApplicationContext(), ContextUtil.getContext());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the box is not consent to the dialog
    }

    // ---- job 2 ----
    @Test
    public void getCodeSendsAnSmsAndCountsDownSixtySeconds() {
        LoginActivity login = ready();
        TextView get = login.findViewById(R.id.obtain_YZ_code);
        get.performClick();
        assertTrue(toast("请输入手机号"));
        assertEquals("获取验证码", get.getText().toString());

        String code = sms(login, "13800138000");
        assertTrue(code.matches("\\d{4,6}"));
        assertEquals("60s", get.getText().toString());
        assertFalse(get.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", get.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
    }

    // ---- job 3 ----
    @Test
    public void phoneAndCodeLogInSaveTheProfileAndOpenTheMainScreen() {
        LoginActivity login = ready();
        String code = sms(login, "13800138000");
        type(login, R.id.verification_code, code);
        click(login, R.id.denglu_button);
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(toast("登陆成功"));
        Activity main = AppHost.follow(login);
        assertTrue(main instanceof MainActivity);
        SharedPreferences p = prefs();
        assertFalse(p.getString("token", "").isEmpty());
        assertEquals("李师傅", p.getString("nick_name", ""));
        assertEquals("13800138000", p.getString("phone", ""));
        assertEquals("1", p.getString("is_identity", ""));
        assertEquals("320", p.getString("integral", ""));
        assertEquals("手法专业,准时守约", p.getString("label", ""));
        assertEquals("0", p.getString("artificer_status", ""));
        assertEquals(4, main.<TabLayout>findViewById(R.id.main_tabs).getTabCount());
    }

    @Test
    public void loginRefusesWithTheCodesToastsAndShowsTheServersMessage() {
        LoginActivity login = start();
        click(login, R.id.denglu_button);
        assertTrue(toast("请勾选用户协议"));
        click(login, R.id.rb_xieyi);
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入手机号"));
        type(login, R.id.phone_number, "13800138000");
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入验证码"));
        type(login, R.id.phone_number, "1380013800");
        type(login, R.id.verification_code, "1234");
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入有效的手机号码！"));

        String code = sms(login, "13800138000");
        type(login, R.id.verification_code, code + "9");
        click(login, R.id.denglu_button);
        assertTrue(AppHost.waitFor(() -> toast("验证码错误")));
        assertFalse(login.isFinishing());
        // only the latest code counts: an earlier one is dead once a new one is sent
        String first = code;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        } while (sms(login, "13800138000").equals(first));
        type(login, R.id.verification_code, first);
        click(login, R.id.denglu_button);
        assertTrue(AppHost.waitFor(() -> toast("验证码错误")));
        assertEquals("", prefs().getString("token", ""));
    }

    // ---- job 4 ----
    @Test
    public void registerByPhoneAndCodeLogsInAndClosesTheLoginScreen() {
        LoginActivity login = ready();
        click(login, R.id.zhuce_bt);
        Activity register = track(AppHost.follow(login));
        assertTrue(register instanceof RegisterActivity);
        String code = sms(register, "13700137000");
        type(register, R.id.verification_code, code);
        click(register, R.id.zhuce_button);
        assertTrue(toast("请勾选用户协议"));
        click(register, R.id.rb_xieyi);
        click(register, R.id.zhuce_button);
        assertTrue(AppHost.waitFor(register::isFinishing));
        assertTrue(toast("注册成功"));
        assertTrue(startedMain());
        assertTrue(login.isFinishing());
        assertEquals("技师7000", prefs().getString("nick_name", ""));
        assertEquals("13700137000", prefs().getString("phone", ""));
    }

    // ---- job 5 ----
    @Test
    public void loginOpenDecidesWhetherTheQqButtonShows() {
        LoginActivity shown = start();
        assertTrue(AppHost.waitFor(() -> shown.findViewById(R.id.qq_login_but).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.san_view).getVisibility());

        server.setLoginOpen("qq", "0");
        LoginActivity hidden = start();
        // HttpTool logs the answer just before handing it to the screen
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag("http_post_json_string").stream()
                .anyMatch(l -> l.msg.contains("\"qq\":\"0\""))));
        assertEquals(View.GONE, hidden.findViewById(R.id.qq_login_but).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.san_view).getVisibility());
    }

    // ---- job 6 ----
    /** Puts the WeChat app on the device, signed as the opensdk expects it. */
    private static void installWeChat() throws Exception {
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the app's auth request, sent to the app's WXEntryActivity as WeChat sends it. */
    private void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void weChatLoginSendsTheAuthRequestAndABoundAccountLogsIn() throws Exception {
        LoginActivity login = ready();
        click(login, R.id.wx_login_but);
        assertTrue(toast("您还未安装微信客户端"));
        installWeChat();
        click(login, R.id.wx_login_but);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        weChatAnswers("bound001");
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(startedMain());
        assertEquals("李师傅", prefs().getString("nick_name", ""));
        assertEquals("wx_bound001", prefs().getString("openid", ""));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void anUnknownWeChatOrQqUserIsSentToPhoneBinding() {
        LoginActivity login = ready();
        drainStarted();
        weChatAnswers("new042");
        Intent bind = started();
        assertEquals(BdPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("1", bind.getStringExtra("type"));
        assertTrue(bind.getStringExtra("userid").matches("\\d+"));
        assertFalse(login.isFinishing());

        Intent bindQq = qqAnswers(login, "QQOPENID0042");
        assertEquals(BdPhoneActivity.class.getName(), bindQq.getComponent().getClassName());
        assertEquals("3", bindQq.getStringExtra("type"));
        assertFalse(bind.getStringExtra("userid").equals(bindQq.getStringExtra("userid")));
    }

    /** A tap on the QQ button and the QQ app's answer for this openid; returns the screen the login opened. */
    private Intent qqAnswers(LoginActivity login, String openid) {
        assertTrue(AppHost.waitFor(() -> login.findViewById(R.id.qq_login_but).getVisibility() == View.VISIBLE));
        click(login, R.id.qq_login_but);
        assertEquals("all", Tencent.lastLoginScope);
        Intent data = new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"qq" + openid + "\",\"expires_in\":\"7776000\"}");
        drainStarted();
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, data);
        return started();
    }

    // ---- job 7 ----
    @Test
    public void bindingAPhoneAfterQqLoginLogsInAndLaterQqLoginsGoStraightIn() {
        LoginActivity login = ready();
        Intent toBind = qqAnswers(login, "QQOPENID7");
        BdPhoneActivity bind = track(Robolectric.buildActivity(BdPhoneActivity.class, toBind).setup().get());
        click(bind, R.id.obtain_YZ_code);
        assertTrue(toast("请输入手机号"));
        String code = sms(bind, "13900139000");
        type(bind, R.id.verification_code, "0" + code);
        click(bind, R.id.bd_button);
        assertTrue(AppHost.waitFor(() -> toast("验证码错误")));
        code = sms(bind, "13900139000");
        type(bind, R.id.verification_code, code);
        click(bind, R.id.bd_button);
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertTrue(toast("登陆成功"));
        assertTrue(startedMain());
        assertTrue(login.isFinishing());
        assertEquals("王技师", prefs().getString("nick_name", ""));
        assertEquals("13900139000", prefs().getString("phone", ""));

        prefs().edit().clear().commit();
        LoginActivity again = ready();
        assertEquals(MainActivity.class.getName(), qqAnswers(again, "QQOPENID7").getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("王技师", prefs().getString("nick_name", ""));
    }

    // ---- job 8 ----
    private String page(Activity from, int link, String title) throws Exception {
        from.findViewById(link).performClick();
        Activity web = AppHost.follow(from);
        assertTrue(web instanceof WebViewTwoActivity);
        assertEquals("<  " + title, web.<TextView>findViewById(R.id.return_one_layer).getText().toString());
        String url = shadowOf(web.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    @Test
    public void agreementPagesOpenUnderTheirTitlesFromLoginAboutUsAndOrders() throws Exception {
        LoginActivity login = start();
        assertTrue(page(login, R.id.user_agreement, "用户协议").contains("<h3>用户协议</h3>"));
        assertTrue(page(login, R.id.privacy_policy, "隐私协议").contains("<h3>隐私协议</h3>"));
        assertTrue(page(login, R.id.zg_yidong, "隐私协议").contains("<h3>隐私协议</h3>"));
        assertTrue(page(login, R.id.shangmen_anmo_xieyi, "上门按摩协议").contains("<h3>上门按摩协议</h3>"));

        AppHost.signIn("13800138000");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(page(about, R.id.yonghu_xieyi, "用户协议").contains("<h3>用户协议</h3>"));
        assertTrue(page(about, R.id.yinsi_zhengce, "隐私政策").contains("<h3>隐私政策</h3>"));
        assertTrue(page(about, R.id.shangmen_xieyi, "上门协议").contains("<h3>上门按摩协议</h3>"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<TabLayout>findViewById(R.id.main_tabs).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main, R.id.xiaoxi, "联系客服").contains("<h3>联系客服</h3>"));
    }

    // ---- HttpTool's rules under these calls ----
    private String answer(String url, HttpParams params) {
        final String[] got = new String[1];
        HttpTool.getInstance().post(url, params, YzmBean.class, false, new RequestResultCallBackListener<YzmBean>() {
            @Override
            public void requestResultCallBackSuccess(YzmBean bean) {
                got[0] = "code " + bean.getCode();
            }

            @Override
            public void requestResultCallBackError(String errorMsg) {
                got[0] = errorMsg;
            }
        });
        assertTrue(AppHost.waitFor(() -> got[0] != null));
        return got[0];
    }

    @Test
    public void failedAnswersReachTheListenerAsTheirMessages() {
        HttpParams phone = new HttpParams();
        phone.put("phone", "138");
        assertEquals("请输入正确的手机号", answer("http://api.service.example/web/login/code", phone));
        phone.put("phone", "13800138000");
        assertEquals("code 200", answer("http://api.service.example/web/login/code", phone));
        HttpParams token = new HttpParams();
        token.put("token", "nobody");
        assertEquals("请登录", answer("http://api.service.example/api/Index/indexHome", token));
        assertEquals("服务器未知错误404", answer("http://api.service.example/web/login/nothing", phone));
        assertEquals("网络未连接,请检查网络设置", answer("http://127.0.0.1:9/web/login/code", phone));
    }
}
