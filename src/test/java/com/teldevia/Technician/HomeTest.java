/*
 * Robolectric tests of the home tab, run against the backend server from AppHost.server(). setUp
 * resets it, signs a technician in and turns GPS on, and each test opens MainActivity and drives
 * it with clicks. post() changes backend data directly, to check that the screen picks it up.
 * follow() opens whatever a screen started, and answer() plays the system's permission reply.
 * Answers arrive on OkHttp threads, so each check on server data goes through AppHost.waitFor.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teldevia.Technician.view.activity.FuWuQyMapActivity;
import com.teldevia.Technician.view.activity.GongGaoActivity;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;
import com.teldevia.Technician.zxing.activity.CaptureActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home tab's profile, notices, share, order QR scan and service area map. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Robolectric's application, whose preferences, permissions and system services the app reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Token of the technician signed in by setUp, used for direct backend calls.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Resets the server to its seed before signing in, so each test starts from the same data.
        AppHost.server();
        // Saves the token and phone in the "Technician" preferences, as a finished login would.
        token = AppHost.signIn("13800138000");
        // Location is switched on with the GPS provider enabled, so the service-area map can
        // locate the device.
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Status, identity and avatar verification, shop and introduction as the home tab shows them. */
    private static String shown(Activity a) {
        // Joined with single spaces in the order status, identity, avatar, shop, introduction,
        // which is the order the expected strings below use.
        return text(a, R.id.kongxian_zt) + " " + text(a, R.id.shiming_ren_zheng) + " " + text(a, R.id.touxiang_ren_zheng) + " "
                + text(a, R.id.jiaru_sh) + " " + text(a, R.id.geren_jianjie);
    }

    /**
     * form holds names and values in turn; an odd count throws ArrayIndexOutOfBoundsException,
     * e.g. with 3 entries the loop reaches i = 2 and reads form[3].
     */
    private static JSONObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // path is appended after the host's trailing slash, so it is given without a leading one.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.service.example/" + path)
                .post(body.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /**
     * The filled shop field shows that the profile answer has been applied.
     */
    private Activity home() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> text(main, R.id.jiaru_sh).length() > 0));
        return main;
    }

    /** The system's answer to the latest permission request, as the user gives it. */
    private void answer(Activity activity, boolean grant) {
        // Drains every started intent and keeps the last REQUEST_PERMISSIONS one, so the result
        // goes back to the request the activity is waiting on.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent asked = null, next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) asked = next;
        }
        // One result per requested permission, all alike, so a request for several permissions is
        // granted or denied as a whole.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant is also recorded on the application, so later permission checks see it.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // With a condition that is already true, waitFor just idles the main looper once, running
        // whatever the result posted.
        AppHost.waitFor(() -> true);
    }


    @Test
    public void homeShowsTheProfileRefreshedOnResumeWithEachStatus() throws Exception {
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ImageView avatar = main.findViewById(R.id.pi_touxiang);
        // Waits for both the avatar image and the shop text before reading the fields.
        assertTrue(AppHost.waitFor(() -> avatar.getDrawable() != null && text(main, R.id.jiaru_sh).length() > 0));
        assertEquals("空闲 已认证 已认证 康悦养生馆 从业八年，擅长中式推拿与肩颈调理。", shown(main));
        // Checks which drawable the status background was made from; the second account below
        // expects a different one for its status.
        assertEquals(R.drawable.huise_rounded_corners, shadowOf(main.findViewById(R.id.kongxian_zt).getBackground()).getCreatedFromResId());

        // The introduction and shop membership are changed on the server, so only a fresh fetch
        // can show them.
        assertEquals(200, post("api/My/introduceUp", "token", token, "sign_name", "周末也接单").getInt("code"));
        assertEquals(200, post("api/My/joinMerchantOut", "token", token).getInt("code"));
        // Pausing and resuming the same activity proves the profile is fetched again on resume.
        controller.pause().resume();
        assertTrue(AppHost.waitFor(() -> shown(main).equals("空闲 已认证 已认证 未加入商户 周末也接单")));

        // A second sign-in replaces the saved token, so the next home screen shows that account.
        AppHost.signIn("13900139000");
        Activity other = home();
        assertEquals("忙时 审核中 未认证 未加入商户 专注足疗与精油SPA。", shown(other));
        assertEquals(R.drawable.juse_rounded_corners_4, shadowOf(other.findViewById(R.id.kongxian_zt).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tabsLeftBeforeTheirProfileAnswersStayQuiet() {
        // This activity is destroyed right after setup, possibly before its profile answer
        // arrives.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) left.get().findViewById(R.id.main_tabs)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        left.pause().stop().destroy();
        home();
        // Gives late answers meant for the destroyed activities 300 ms to arrive; the test passes
        // if none of them throws.
        long settled = System.currentTimeMillis() + 300;
        assertTrue(AppHost.waitFor(() -> System.currentTimeMillis() > settled));
    }

    @Test
    public void expiredLoginOpensLoginWithTheSavedFieldsCleared() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("Technician", Context.MODE_PRIVATE);
        // Extra fields are saved so the test can check that more than the token is cleared.
        prefs.edit().putString("nick_name", "李师傅").putString("openid", "wx_bound001").commit();
        // Signing out on the server makes the token the app still holds invalid.
        assertEquals(200, post("api/My/signOut", "token", token).getInt("code"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("登录过期重新登陆")));
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        // Each key must read as an empty string; a removed key would read as null here and fail.
        for (String key : new String[]{"token", "phone", "nick_name", "openid"}) assertEquals("", prefs.getString(key, null));
    }


    @Test
    public void noticesListAndOpenANotice() throws Exception {
        Activity main = home();
        main.findViewById(R.id.gonggao_button).performClick();
        Activity notices = AppHost.follow(main);
        assertTrue(notices instanceof GongGaoActivity);
        ListView list = notices.findViewById(R.id.gongao_list_view);
        // The seed holds three notices; waits until all three rows are laid out.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3));
        assertTrue(AppHost.texts(list).contains("端午节期间接单安排"));
        // Taps the second row, index 1.
        list.getChildAt(1).performClick();
        Activity page = AppHost.follow(notices);
        assertTrue(page instanceof GongGaoDetilsActivity);
        // The URL the WebView was told to load is fetched directly to check the page content.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.isSuccessful() && served.body().string().contains("端午节期间订单量较大"));
        }
    }


    @Test
    public void shareOffersWeChatAndRecordsQqAndQzoneShares() throws Exception {
        // The share fields are static, so they are cleared to keep an earlier share from passing
        // this test.
        Tencent.lastShareTarget = null;
        Activity main = home();
        main.findViewById(R.id.fenxiang_zy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.weixin_share).performClick();
        // WeChat is not installed in this test, so both WeChat targets end in the not-installed
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Cleared between the two WeChat taps, so the second check cannot pass on the first tap's
        // toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.pengyouquan_share).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.qq_share).performClick();
        assertEquals("QQ", Tencent.lastShareTarget);
        assertEquals("李师傅提供上门按摩服务", Tencent.lastShare.getString("title"));
        // The share link carries the signed-in technician's token.
        assertEquals("https://share.example/fenxiang/#/?token=" + token, Tencent.lastShare.getString("targetUrl"));
        assertEquals("http://service.example/uploads/avatar_1.png", Tencent.lastShare.getString("imageUrl"));
        dialog.findViewById(R.id.kongjian_share).performClick();
        assertEquals("Qzone", Tencent.lastShareTarget);
        // The Qzone share takes a list of image URLs, with the avatar first.
        assertEquals("http://service.example/uploads/avatar_1.png", Tencent.lastShare.getStringArrayList("imageUrl").get(0));
    }


    /** An NV21 640x480 preview frame (ShadowCamera's size) holding text as a QR code, or blank. */
    private static byte[] frame(String text) throws Exception {
        // 640*480 luminance bytes plus half as many chroma bytes: 307200 + 153600 = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // All 0xFF gives a white frame, which decodes to nothing.
        Arrays.fill(nv21, (byte) 0xFF);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Dark modules are drawn into the luminance plane at an offset of 120 and 40,
                    // which centres the 400x400 code: (640-400)/2 = 120 and (480-400)/2 = 40.
                    if (m.get(x, y)) nv21[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return nv21;
    }

    /** Taps the QR button, grants camera and storage, previews the frames and hands the result back. */
    private CaptureActivity scan(Activity main, String order) throws Exception {
        main.findViewById(R.id.btn_qrcode).performClick();
        // Camera permission is asked first, and storage only after the camera has been granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(main, true);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(main, true);
        // The capture screen is started only once both permissions are granted.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand, which is what makes CaptureActivity open
        // its camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Reads the private camera field to drive that camera's preview frames.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // A blank frame must leave the scanner running.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(order));
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        // Hands the scan result back to MainActivity, as the system would on finish.
        shadowOf(main).receiveResult(open, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    @Test
    public void scanningAnOrderAwaitingServiceOpensItsDetails() throws Exception {
        Activity main = home();
        CaptureActivity capture = scan(main, "DD20240531003");
        assertEquals("DD20240531003", shadowOf(capture).getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity details = AppHost.follow(main);
        assertTrue(details instanceof OrderDetilsActivity);
        // The details screen is opened by the order's id, not its number; the seed maps this
        // number to id "103".
        assertEquals("103", details.getIntent().getStringExtra("id"));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(details.getWindow().getDecorView()).contains("DD20240531003")));
    }

    @Test
    public void scanningAnOrderNotAwaitingServiceShowsTheReason() throws Exception {
        Activity main = home();
        scan(main, "DD20240601001");
        // For an order in another state, only the reason toast appears and no screen opens.
        assertTrue(AppHost.waitFor(() -> "该订单不在待服务状态".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void refusedCameraPermissionTellsWhereToAllowIt() {
        Activity main = home();
        main.findViewById(R.id.btn_qrcode).performClick();
        // After camera is denied, storage is never asked.
        answer(main, false);
        assertEquals("请至权限中心打开本应用的相机访问权限", ShadowToast.getTextOfLatestToast());
        // No capture screen is started after the denial.
        assertNull(shadowOf(main).getNextStartedActivity());
    }


    @Test
    public void serviceAreaLocatesLoadsTheRadiusAndSavesIt() throws Exception {
        // Simulated GPS location; the map must centre on exactly these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2585);
        here.setLongitude(120.1645);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Activity main = home();
        main.findViewById(R.id.ss_dy_but).performClick();
        Activity map = AppHost.follow(main);
        assertTrue(map instanceof FuWuQyMapActivity);
        // Before the system request, the map screen shows its own dialog explaining what location
        // is used for.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("位置信息仅用于获取当前所在城市"));
        // Confirming closes that dialog and leads to the system request answered below.
        ask.findViewById(R.id.quanxian_queding).performClick();
        assertFalse(ask.isShowing());
        answer(map, true);

        // The map's private fields are read by reflection: markers, camera target, zoom and
        // my-location.
        Object aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // A marker on the map shows that the location and the area have loaded.
        assertTrue(AppHost.waitFor(() -> !((List<?>) ReflectionHelpers.getField(aMap, "markers")).isEmpty()));
        LatLng target = ReflectionHelpers.getField(aMap, "target");
        assertEquals(30.2585, target.latitude, 1e-9);
        assertEquals(120.1645, target.longitude, 1e-9);
        // The zoom must be exactly 17.
        assertEquals(17f, (float) ReflectionHelpers.getField(aMap, "zoom"), 0f);
        assertNotNull(ReflectionHelpers.getField(aMap, "myLocation"));

        EditText amount = map.findViewById(R.id.amount_edit);
        // The radius field shows the seed's saved radius of 5.
        assertTrue(AppHost.waitFor(() -> amount.getText().toString().equals("5")));
        map.findViewById(R.id.xiugai_but).performClick();
        assertTrue(AppHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Read back from the server to check that the save sent the radius and the located
        // coordinates, which come back as strings.
        JSONObject saved = post("api/My/areaShow", "token", token).getJSONObject("data");
        assertEquals(5, saved.getInt("radius"));
        assertEquals(30.2585, Double.parseDouble(saved.getString("artificerLat")), 1e-9);
        assertEquals(120.1645, Double.parseDouble(saved.getString("artificerLng")), 1e-9);
    }
}
