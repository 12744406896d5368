/*
 * Drives the technician app's sign-in flows under Robolectric against the backend from AppHost. It
 * covers privacy consent, the SMS code and its countdown, phone login and its refusal toasts,
 * registration, WeChat and QQ logins with phone binding, and the agreement pages. Every test
 * begins at MainActivity and follows it to the login screen. Helpers type into views, click them,
 * read the latest toast, fetch the code the server recorded for a phone, and pop queued activity
 * starts from the application shadow. Results are judged by toasts, finishing screens, started
 * intents and the "Technician" shared preferences.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.view.activity.BdPhoneActivity;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.RegisterActivity;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.utils.ContextUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * The test reads codes from this server with lastSmsCode and changes its login-open answer
     * with setLoginOpen.
     */
    private BackendServer server;
    /**
     * Holds every LoginActivity made by start(), so that tearDown can find each one that is still
     * registered.
     */
    private final List<Object> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppHost.server();
    }

    /** Screens that stay registered on EventBus must not hear the next test's events. */
    @After
    public void tearDown() {
        for (Object a : opened) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
    }

    /** The app from its launcher: no token, so MainActivity hands over to the login screen. */
    private LoginActivity start() {
        // The cast throws ClassCastException if the launcher forwards to any screen other than
        // LoginActivity.
        LoginActivity login = (LoginActivity) AppHost.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        opened.add(login);
        return login;
    }

    /** The login screen with the privacy dialog agreed to and the agreement box ticked. */
    private LoginActivity ready() {
        LoginActivity login = start();
        // The latest dialog after start() is the privacy dialog, and clicking yinsi_tongyi agrees
        // to it, as the first test checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.yinsi_tongyi).performClick();
        click(login, R.id.rb_xieyi);
        return login;
    }

    private static void type(Activity a, int id, String text) {
        a.<EditText>findViewById(id).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only the most recent toast counts. With no toast the latest text is null, and equals gives
     * false.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Works on any screen with phone_number and obtain_YZ_code: login, register and binding. It
     * waits for the send toast before reading, so the server has already recorded the code it
     * returns for that phone.
     */
    private String sms(Activity a, String phone) {
        type(a, R.id.phone_number, phone);
        click(a, R.id.obtain_YZ_code);
        assertTrue(AppHost.waitFor(() -> toast("验证码发送成功")));
        return server.lastSmsCode(phone);
    }

    private static SharedPreferences prefs() {
        return getApplication().getSharedPreferences("Technician", Context.MODE_PRIVATE);
    }

    /**
     * Pops the intent rather than peeking at it, so each call consumes one start and a second call
     * waits for the next one.
     */
    private static Intent started() {
        assertTrue(AppHost.waitFor(() -> shadowOf(getApplication()).peekNextStartedActivity() != null));
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    private static String startedName() {
        return started().getComponent().getClassName();
    }

    /**
     * Empties the queue of started intents, so a later started() sees only screens opened after
     * this point.
     */
    private static void drainStarted() {
        while (shadowOf(getApplication()).getNextStartedActivity() != null) ;
    }

    @Test
    public void privacyDialogShowsUntilAgreedAndConsentEnablesTheSdks() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(MyApplication.isInit);
        dialog.findViewById(R.id.yinsi_tongyi).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MyApplication.isInit);
        // Consent also hands the application context to Umeng's ContextUtil.
        assertSame(getApplication(), ContextUtil.getContext());
        // Resetting clears the latest dialog, so the null below shows that the second launch
        // opened no dialog.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void getCodeSendsAnSmsAndCountsDownSixtySeconds() {
        LoginActivity login = ready();
        TextView get = login.findViewById(R.id.obtain_YZ_code);
        get.performClick();
        // With an empty phone the tap only toasts: the label keeps its idle text and no countdown
        // starts.
        assertTrue(toast("请输入手机号"));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(sms(login, "13800138000").matches("\\d{4,6}"));
        assertEquals("60s", get.getText().toString());
        assertFalse(get.isEnabled());
        // The paused main looper advances 61 seconds, one past the 60-second countdown, which
        // restores the label and re-enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
    }

    @Test
    public void phoneAndCodeLogInSaveTheProfileAndOpenTheMainScreen() {
        LoginActivity login = ready();
        type(login, R.id.verification_code, sms(login, "13800138000"));
        click(login, R.id.denglu_button);
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(toast("登陆成功"));
        SharedPreferences p = prefs();
        // The test requires only that a token was saved; its value comes from the server.
        assertFalse(p.getString("token", "").isEmpty());
        assertEquals("李师傅", p.getString("nick_name", ""));
        assertEquals("320", p.getString("integral", ""));
        Activity main = AppHost.follow(login);
        assertEquals(4, main.<TabLayout>findViewById(R.id.main_tabs).getTabCount());
    }

    @Test
    public void loginRefusesWithTheCodesToasts() {
        // Uses start() rather than ready(), so the agreement box is unticked and the first refusal
        // is the agreement toast.
        LoginActivity login = start();
        click(login, R.id.denglu_button);
        assertTrue(toast("请勾选用户协议"));
        click(login, R.id.rb_xieyi);   // ticking the box starts the SDKs, even before the dialog is agreed to
        assertTrue(MyApplication.isInit);
        assertSame(getApplication(), ContextUtil.getContext());
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入手机号"));
        type(login, R.id.phone_number, "13800138000");
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入验证码"));
        // Each tap shows the toast of the first check that fails, in this order: agreement, empty
        // phone, empty code, phone format. Here both fields are filled and 1380013800 has ten
        // digits, so only the format check fails.
        type(login, R.id.phone_number, "1380013800");
        type(login, R.id.verification_code, "1234");
        click(login, R.id.denglu_button);
        assertTrue(toast("请输入有效的手机号码！"));

        // A real code with a digit appended passes every local check, so it is the server that
        // refuses it. No token is saved and the screen stays open.
        type(login, R.id.verification_code, sms(login, "13800138000") + "9");
        click(login, R.id.denglu_button);
        assertTrue(AppHost.waitFor(() -> toast("验证码错误")));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void registerByPhoneAndCodeLogsInAndClosesTheLoginScreen() {
        LoginActivity login = ready();
        click(login, R.id.zhuce_bt);
        Activity register = AppHost.follow(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.verification_code, sms(register, "13700137000"));
        // The register screen has its own rb_xieyi box, which is unticked even though the login
        // screen's box is ticked.
        click(register, R.id.zhuce_button);
        assertTrue(toast("请勾选用户协议"));
        click(register, R.id.rb_xieyi);
        click(register, R.id.zhuce_button);
        assertTrue(AppHost.waitFor(register::isFinishing));
        assertTrue(toast("注册成功"));
        // A successful registration starts MainActivity and also finishes the login screen beneath
        // it.
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(login.isFinishing());
        assertEquals("技师7000", prefs().getString("nick_name", ""));
    }

    @Test
    public void loginOpenDecidesWhetherTheQqButtonShows() {
        LoginActivity shown = start();
        // Button visibility follows the login-open answer, so it is polled rather than read at
        // once.
        assertTrue(AppHost.waitFor(() -> shown.findViewById(R.id.qq_login_but).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.san_view).getVisibility());

        server.setLoginOpen("qq", "0");
        LoginActivity hidden = start();
        // A GONE check alone would not show that the reply was handled. The test therefore first
        // waits until the app logs the JSON reply containing "qq":"0".
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag("http_post_json_string").stream()
                .anyMatch(l -> l.msg.contains("\"qq\":\"0\""))));
        assertEquals(View.GONE, hidden.findViewById(R.id.qq_login_but).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.san_view).getVisibility());
    }

    @Test
    public void weChatLoginSendsTheAuthRequestThenBindsOrLogsInByOpenid() throws Exception {
        LoginActivity login = ready();
        click(login, R.id.wx_login_but);
        assertTrue(toast("您还未安装微信客户端"));
        AppHost.installWeChat();
        click(login, R.id.wx_login_but);
        // The auth request goes out as an activity start aimed at the package com.tencent.mm, with
        // the snsapi_userinfo scope.
        Intent sent = started();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        // An openid the backend does not know leads to BdPhoneActivity with type 1 and a numeric
        // userid. The login screen stays open during the binding.
        AppHost.weChatAnswers("new042");
        Intent bind = started();
        assertEquals(BdPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("1", bind.getStringExtra("type"));
        assertTrue(bind.getStringExtra("userid").matches("\\d+"));
        assertFalse(login.isFinishing());

        AppHost.weChatAnswers("bound001");
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), startedName());
        assertEquals("李师傅", prefs().getString("nick_name", ""));
        // The stored openid is the answered one with a wx_ prefix.
        assertEquals("wx_bound001", prefs().getString("openid", ""));

        // after a logout the system has destroyed that screen; WeChat's next answer logs in once
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        // Clearing the preferences removes the token, so ready() opens a fresh login screen.
        prefs().edit().clear().commit();
        LoginActivity again = ready();
        click(again, R.id.wx_login_but);
        // Drops the auth request started by the click, so the loop below collects only the screens
        // opened by the answer.
        drainStarted();
        AppHost.weChatAnswers("bound001");
        assertTrue(AppHost.waitFor(again::isFinishing));
        List<String> mains = new ArrayList<>();
        // The condition is meant never to hold. The loop gathers every started screen until the
        // wait gives up, and waitFor's result is left unchecked. The assertion then demands
        // exactly one MainActivity, so the destroyed screen must not open a second one.
        AppHost.waitFor(() -> {
            for (Intent i; (i = shadowOf(getApplication()).getNextStartedActivity()) != null; ) mains.add(i.getComponent().getClassName());
            return mains.size() > 1;
        });
        assertEquals(List.of(MainActivity.class.getName()), mains);
    }

    /** The QQ button, then the QQ app's answer for openid; returns the screen the login opened. */
    private static Intent qqAnswers(LoginActivity login, String openid) {
        assertTrue(AppHost.waitFor(() -> login.findViewById(R.id.qq_login_but).getVisibility() == View.VISIBLE));
        click(login, R.id.qq_login_but);
        // The QQ login must have been started with the scope "all".
        assertEquals("all", Tencent.lastLoginScope);
        // A successful answer: ret 0, the given openid, and an access_token made of "qq" followed
        // by the openid.
        Intent data = new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"qq" + openid + "\",\"expires_in\":\"7776000\"}");
        drainStarted();
        // The answer reaches the login screen through onActivityResult, with request code 11101
        // and RESULT_OK.
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, data);
        return started();
    }

    @Test
    public void bindingAPhoneAfterQqLoginLogsInAndLaterQqLoginsGoStraightIn() {
        LoginActivity login = ready();
        Intent toBind = qqAnswers(login, "QQOPENID7");
        // QQ bindings carry type 3, whereas the WeChat binding carried 1.
        assertEquals("3", toBind.getStringExtra("type"));
        // The binding screen is built from the intent the login started, so it receives the type
        // and the other extras.
        BdPhoneActivity bind = Robolectric.buildActivity(BdPhoneActivity.class, toBind).setup().get();
        click(bind, R.id.obtain_YZ_code);
        assertTrue(toast("请输入手机号"));
        type(bind, R.id.verification_code, sms(bind, "13900139000"));
        click(bind, R.id.bd_button);
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertTrue(toast("登陆成功"));
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(login.isFinishing());
        assertEquals("王技师", prefs().getString("nick_name", ""));
        assertFalse(prefs().getString("token", "").isEmpty());

        // In the second round the preferences are cleared, and the same openid, now bound, goes
        // straight to MainActivity.
        prefs().edit().clear().commit();
        LoginActivity again = ready();
        assertEquals(MainActivity.class.getName(), qqAnswers(again, "QQOPENID7").getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private static String page(Activity from, int link, String title) throws Exception {
        from.findViewById(link).performClick();
        Activity web = AppHost.follow(from);
        assertTrue(web instanceof WebViewTwoActivity);
        // The title bar shows "<", two spaces, then the page title.
        assertEquals("<  " + title, web.<TextView>findViewById(R.id.return_one_layer).getText().toString());
        // Robolectric's WebView loads nothing, so the page at the URL it was given is fetched with
        // OkHttp instead.
        String url = shadowOf(web.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            String html = r.body().string();
            // Returns the text of the first h3 element. For "<h3>用户协议</h3>", indexOf gives 0,
            // adding 4 skips the tag, and the text ends where "</h3>" starts.
            return html.substring(html.indexOf("<h3>") + 4, html.indexOf("</h3>"));
        }
    }

    @Test
    public void agreementPagesOpenUnderTheirTitlesFromLogin() throws Exception {
        // Uses start() without agreeing, so the links are tried while the privacy dialog is still
        // unanswered.
        LoginActivity login = start();
        assertEquals("用户协议", page(login, R.id.user_agreement, "用户协议"));
        assertEquals("隐私协议", page(login, R.id.privacy_policy, "隐私协议"));
        assertEquals("上门按摩协议", page(login, R.id.shangmen_anmo_xieyi, "上门按摩协议"));
    }
}
