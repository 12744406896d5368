/*
 * Robolectric tests drive the screens reached from the main activity's fourth tab: album photo and
 * video upload and delete, service project selection, service location by device fix, keyword
 * search and city picker, and the merchant page's join and terminate flow. Each test taps real
 * views, then checks both the screen and what the backend returns when queried directly over HTTP
 * with the same sign-in token. The helpers open that tab, follow the activity a tap starts, find
 * fragments, force RecyclerView layout so rows exist, grant the last permission request and answer
 * gallery picker intents. Asynchronous results are polled through AppHost.waitFor before anything
 * is asserted.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.PictureConfig;
import com.teldevia.Technician.frament.JiShiJianJieFrament.PhotoFrament;
import com.teldevia.Technician.frament.JiShiJianJieFrament.VideoFrament;
import com.teldevia.Technician.view.activity.AddShopActivity;
import com.teldevia.Technician.view.activity.GongGaoDetilsActivity;
import com.teldevia.Technician.view.activity.HomeAddressActivity;
import com.teldevia.Technician.view.activity.MyXiangCeActivity;
import com.teldevia.Technician.view.activity.ProjectFuWuActivity;
import com.teldevia.Technician.view.activity.WebViewShopActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(AppTestRunner.class)
public class ProfileExtrasTest {
    /**
     * One shared client used only by fetch, so the tests read server state by their own requests
     * and not through the app's code.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Set in setUp and sent by album(); the merchant test reassigns it after logging out and in
     * again, so later album queries carry the newest sign-in.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // Every test runs as this one account, so what album() reads is what the app's screens
        // uploaded under the same sign-in.
        token = AppHost.signIn("13800138000");
    }

    /** MainActivity with its 我的 tab open. */
    private static Activity myTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // The add-shop row appearing marks the tab's content as inflated; callers then find rows
        // on it by id.
        AppHost.waitFor(() -> main.findViewById(R.id.add_shop_but) != null);
        return main;
    }

    /** Taps the 我的 tab's row with this id; returns the screen it opens. */
    private static Activity fromMyTab(int row) {
        Activity main = myTab();
        main.findViewById(row).performClick();
        // Returns the activity that the click started from main, which is what the helper's
        // callers assert on.
        return AppHost.follow(main);
    }

    /**
     * Scans only the activity's own support fragment manager, not child managers, and returns the
     * first instance of the class or null when none matches.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static RecyclerView grid(Fragment f) {
        // The photo and video fragments both use this id for their grid, so one helper serves
        // both.
        return f.getView().findViewById(R.id.photo_recyclerview);
    }

    private static int rows(RecyclerView list) {
        // A missing adapter counts as zero rows, so waitFor can poll this before any data has
        // arrived without throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Views are not laid out on their own here; measuring at an exact 720 by 4000 and laying
        // out binds the holders that fit that area, so only positions inside it have a holder for
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** GETs url, or POSTs the form when one is given; the stand-in's answer. */
    private static byte[] fetch(String url, FormBody form) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        // A null form sends a GET, any other form a POST; try-with-resources closes the response
        // after the whole body is read into bytes.
        try (Response r = HTTP.newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** The user grants what the activity asked the system for last. */
    private static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants the same permissions on the shadow application, so later permission checks by the
        // app also succeed, not just the callback below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        // One granted result per requested permission, in the same order, as the callback expects
        // arrays of matching length.
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Delivers the answer with the activity's own request code, so its handler matches it like
        // a real system reply.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Adds through the fragment's add row: the permission dialog, the system's grant, then the gallery answers file. */
    private static void addFromGallery(Activity album, Fragment page, File file, int requestCode) {
        page.getView().findViewById(R.id.tianjia_shipin).performClick();
        // Confirms the app's explanation dialog first; the system permission request follows from
        // that tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.quanxian_queding).performClick();
        grantAsked(album);
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        while (!Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction())) picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        // Answers the picker with the file's URI as the chosen data, which the app then uploads.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The album as the stand-in keeps it. */
    private JSONArray album(String type) throws Exception {
        FormBody form = new FormBody.Builder().add("token", token).add("type", type).build();
        // Type "0" lists photos and "1" videos, as the album tests use them; the list is read from
        // data.list of the JSON reply.
        return new JSONObject(new String(fetch("https://api.service.example/api/My/albumShow", form), "UTF-8")).getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void albumPhotoIsPickedUploadedAddedAndDeleted() throws Exception {
        Activity info = fromMyTab(R.id.geren_xinxi_button);
        info.findViewById(R.id.xiangce_button).performClick();
        // The album is reached through the personal info screen, not directly from the tab.
        Activity album = AppHost.follow(info);
        assertTrue(album instanceof MyXiangCeActivity);
        PhotoFrament photos = fragment(album, PhotoFrament.class);
        // The account starts with two photos, so a third row means the upload was added.
        assertTrue(AppHost.waitFor(() -> rows(grid(photos)) == 2));

        File image = new File(album.getCacheDir(), "gallery.png");
        // A short file of fixed bytes is enough, since only its bytes are compared after the round
        // trip.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        addFromGallery(album, photos, image, PictureConfig.CHOOSE_REQUEST);
        assertTrue(AppHost.waitFor(() -> rows(grid(photos)) == 3));
        String url = album("0").getJSONObject(2).getString("url");
        // Downloading the new entry's url and comparing bytes shows the uploaded content matches
        // the picked file exactly.
        assertArrayEquals(Files.readAllBytes(image.toPath()), fetch(url, null));
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // Fails, naming the thread, if any thread whose name starts with OkHttp has
            // Looper.loop on its stack.
            assertFalse(t.getKey().getName(), t.getKey().getName().startsWith("OkHttp") && Arrays.toString(t.getValue()).contains("Looper.loop"));
        }

        row(grid(photos), 2).findViewById(R.id.shan_chu_but).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the delete dialog must leave the window's alpha at fully opaque.
        assertEquals(1f, album.getWindow().getAttributes().alpha, 0f);
        // The second tap confirms, so the delete request is sent only this time.
        row(grid(photos), 2).findViewById(R.id.shan_chu_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_but).performClick();
        assertTrue(AppHost.waitFor(() -> rows(grid(photos)) == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The array's toString writes each slash as \/, so the url is escaped the same way before
        // checking it is gone.
        assertFalse(album("0").toString().contains(url.replace("/", "\\/")));
    }

    @Test
    public void albumVideoIsPickedUploadedAddedAndDeleted() throws Exception {
        // Opens the album directly, since the route through the profile tab is covered by the
        // photo test.
        Activity album = Robolectric.buildActivity(MyXiangCeActivity.class).setup().get();
        VideoFrament videos = fragment(album, VideoFrament.class);
        // The account starts with one video.
        assertTrue(AppHost.waitFor(() -> rows(grid(videos)) == 1));
        ImageView cover = ((JZVideoPlayerStandard) row(grid(videos), 0).findViewById(R.id.videoplayer)).thumbImageView;
        // Picasso hands its images over in timed batches: let the clock run
        assertTrue(AppHost.waitFor(() -> {
            // Each poll advances the main looper clock by 100 ms before checking the cover.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cover.getDrawable() != null;
        }));

        File clip = new File(album.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 5, 6, 7});
        addFromGallery(album, videos, clip, 189);
        assertTrue(AppHost.waitFor(() -> rows(grid(videos)) == 2));
        // The photo list still has its two entries, so adding a video leaves photos untouched.
        assertEquals(2, album("0").length());
        String url = album("1").getJSONObject(1).getString("url");
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(url, null));
        row(grid(videos), 1).performClick();
        ViewGroup content = album.findViewById(android.R.id.content);
        // The fullscreen player is added as the last child of the content view, so it is read from
        // there.
        JZVideoPlayer player = (JZVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(url, player.getCurrentUrl());
        // Leaves fullscreen before the delete steps tap rows in the grid again.
        JZVideoPlayer.backPress();

        row(grid(videos), 1).findViewById(R.id.shan_chu_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_but).performClick();
        assertTrue(AppHost.waitFor(() -> rows(grid(videos)) == 1));
        // The server's video list is back to one entry, not just the grid.
        assertEquals(1, album("1").length());
    }

    private static View projectRow(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.project_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row each call, bound to the item
            // and carrying its listeners; null is returned when no name matches.
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.project_name)).getText().toString().equals(name)) return v;
        }
        return null;
    }

    private static boolean chosen(Activity screen, String name) {
        // A project counts as chosen when its already-chosen button is visible.
        return projectRow(screen, name).findViewById(R.id.yi_xuanze_but).getVisibility() == View.VISIBLE;
    }

    @Test
    public void serviceProjectsAreSelectedAndRemoved() {
        Activity projects = fromMyTab(R.id.fuwu_project);
        assertTrue(projects instanceof ProjectFuWuActivity);
        // Four projects are listed; initially only the first checked one is chosen.
        assertTrue(AppHost.waitFor(() -> ((ListView) projects.findViewById(R.id.project_list)).getAdapter().getCount() == 4));
        assertTrue(chosen(projects, "中式推拿"));
        assertFalse(chosen(projects, "足底按摩"));

        View foot = projectRow(projects, "足底按摩");
        foot.findViewById(R.id.xuanze_but).performClick();
        // Polls the same row object that was clicked, so the click handler must change that view's
        // own buttons.
        assertTrue(AppHost.waitFor(() -> foot.findViewById(R.id.yi_xuanze_but).getVisibility() == View.VISIBLE));
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        View tuina = projectRow(projects, "中式推拿");
        tuina.findViewById(R.id.yi_xuanze_but).performClick();
        assertTrue(AppHost.waitFor(() -> tuina.findViewById(R.id.xuanze_but).getVisibility() == View.VISIBLE));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        // Fresh rows from the adapter confirm the underlying data changed, not just the clicked
        // views.
        assertTrue(chosen(projects, "足底按摩"));
        assertFalse(chosen(projects, "中式推拿"));

        // A new activity loads the list again, showing both changes were saved on the server.
        Activity again = Robolectric.buildActivity(ProjectFuWuActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ((ListView) again.findViewById(R.id.project_list)).getAdapter().getCount() == 4));
        assertTrue(chosen(again, "足底按摩"));
        assertFalse(chosen(again, "中式推拿"));
    }

    private static void placeDevice(double lat, double lng) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location and the GPS provider are both switched on, then a fix stamped with the current
        // time is simulated for listeners and last-known queries.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Joins each row's title with a semicolon after every one, so rows A and B give "A;B;";
        // each row must fit inside row()'s layout height.
        for (int i = 0; i < rows(list); i++) out.append(((TextView) row(list, i).findViewById(R.id.one_tv)).getText()).append(';');
        return out.toString();
    }

    @Test
    public void serviceLocationIsLocatedSearchedPickedAndSaved() {
        // The fix is placed before the screen opens, so it is there when the app starts locating.
        placeDevice(30.2740, 120.1550);
        Activity main = myTab();
        main.findViewById(R.id.fuwu_quyu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quanxian_queding).performClick();
        // The grant comes after the explanation dialog; only then does the tab start the location
        // screen.
        grantAsked(main);
        Activity where = AppHost.follow(main);
        assertTrue(where instanceof HomeAddressActivity);
        TextView now = where.findViewById(R.id.now_tv);
        TextView city = where.findViewById(R.id.city_tv);
        RecyclerView list = where.findViewById(R.id.recycler_view);
        // The current place is read back from the device fix, then the city and nearby list
        // follow.
        assertTrue(AppHost.waitFor(() -> now.getText().toString().equals("当前服务位置:杭州市西湖区文三路90号")));
        assertTrue(AppHost.waitFor(() -> city.getText().toString().equals("杭州市") && rows(list) > 0));
        assertEquals("湖滨银泰in77", ((TextView) where.findViewById(R.id.address_tv)).getText().toString());
        assertTrue(titles(list).startsWith("湖滨银泰in77;西湖风景名胜区;"));

        ((EditText) where.findViewById(R.id.content_et)).setText("西溪");
        // Typing a keyword replaces the nearby list with the matching search results, here a
        // single row.
        assertTrue(AppHost.waitFor(() -> titles(list).equals("西溪国家湿地公园;")));
        row(list, 0).performClick();
        assertTrue(AppHost.waitFor(where::isFinishing));
        // Picking a result saves it and finishes the screen with a success toast.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A new screen shows the picked place, so the choice was saved.
        Activity again = Robolectric.buildActivity(HomeAddressActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ((TextView) again.findViewById(R.id.now_tv)).getText().toString()
                .equals("当前服务位置:杭州市天目山路518号西溪国家湿地公园")));
    }

    private static void collectPickers(View v, List<NumberPicker> out) {
        // Depth-first in child order, so pickers are collected in layout order and the first is
        // the province wheel.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns the picker's two wheels to province and city, as a user scrolls them, and confirms. */
    private static void pickCity(Dialog picker, String province, String city) {
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(picker.getWindow().getDecorView(), wheels);
        for (int w = 0; w < 2; w++) {
            NumberPicker wheel = wheels.get(w);
            // The target index is the name's position in the wheel's displayed values.
            int old = wheel.getValue(), to = Arrays.asList(wheel.getDisplayedValues()).indexOf(w == 0 ? province : city);
            wheel.setValue(to);
            // setValue does not notify the listener, so it is called by hand as a scroll would;
            // turning province first lets the city wheel be refilled before it is set.
            if (shadowOf(wheel).getOnValueChangeListener() != null) shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, to);
        }
        View confirm = null;
        // Keeps the last touchable TextView whose text is the confirm label; if none exists, the
        // click below throws.
        for (View t : picker.getWindow().getDecorView().getTouchables()) if (t instanceof TextView && "确认".equals(((TextView) t).getText().toString())) confirm = t;
        confirm.performClick();
    }

    @Test
    public void serviceLocationWithoutAFixSearchesAroundTheSavedPlaceAndByPickedCity() {
        MyApplication.init();
        // No fix is simulated and no location permission granted here, so the screen has no device
        // position.
        Activity where = Robolectric.buildActivity(HomeAddressActivity.class).setup().get();
        TextView city = where.findViewById(R.id.city_tv);
        EditText keyword = where.findViewById(R.id.content_et);
        RecyclerView list = where.findViewById(R.id.recycler_view);
        assertTrue(AppHost.waitFor(() -> "当前无法获取到位置信息请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        // Without a fix the current place falls back to the one saved earlier.
        assertTrue(AppHost.waitFor(() -> ((TextView) where.findViewById(R.id.now_tv)).getText().toString().endsWith("文三路90号")));

        keyword.setText("西湖");
        // The keyword search runs around that saved place.
        assertTrue(AppHost.waitFor(() -> titles(list).equals("西湖风景名胜区;")));

        city.performClick();
        pickCity(ShadowDialog.getLatestDialog(), "广东省", "深圳市");
        assertEquals("深圳市", city.getText().toString());
        keyword.setText("");
        // With the picked city and an empty keyword, the list shows six results for that city.
        assertTrue(AppHost.waitFor(() -> rows(list) == 6));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Now granted and given a fix, the screen can locate the device again when relocate is
        // tapped.
        placeDevice(30.2740, 120.1550);
        where.findViewById(R.id.re_tv).performClick();
        // Relocating restores the device's city and its nearby list.
        assertTrue(AppHost.waitFor(() -> city.getText().toString().equals("杭州市") && titles(list).startsWith("湖滨银泰in77;")));
    }

    @Test
    public void merchantPageJoinsShowsShopAndTerminates() throws Exception {
        // a merchant page from before a logout, closed by now, must not answer this one's events
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(fromMyTab(R.id.add_shop_but));
        Activity main = myTab();
        main.findViewById(R.id.tuichu_denglu).performClick();
        assertTrue(AppHost.waitFor(main::isFinishing));
        // Signing in again gives a new token, which later requests use.
        token = AppHost.signIn("13800138000");

        Activity shop = fromMyTab(R.id.add_shop_but);
        assertTrue(shop instanceof AddShopActivity);
        TextView name = shop.findViewById(R.id.shaop_tv);
        RecyclerView problems = shop.findViewById(R.id.recycler_view);
        // The shop name and two FAQ rows both come from the server, so both are awaited.
        assertTrue(AppHost.waitFor(() -> name.getText().toString().equals("康悦养生馆") && rows(problems) == 2));

        TextView first = row(problems, 0).findViewById(R.id.qr);
        assertEquals("如何获得商户邀请码？", first.getText().toString());
        first.performClick();
        Activity page = AppHost.follow(shop);
        assertTrue(page instanceof GongGaoDetilsActivity);
        String faq = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The FAQ page's loaded url is fetched directly to check its text.
        assertTrue(new String(fetch(faq, null), "UTF-8").contains("请联系您所在门店的店长获取六位邀请码"));

        name.performClick();
        Activity shopPage = AppHost.follow(shop);
        assertTrue(shopPage instanceof WebViewShopActivity);
        String shopUrl = shadowOf((WebView) shopPage.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Tapping the shop name opens the shop's own web page, checked the same way.
        assertTrue(new String(fetch(shopUrl, null), "UTF-8").contains("杭州市西湖区文三路100号"));

        TextView join = shop.findViewById(R.id.queren);
        EditText code = shop.findViewById(R.id.yaoqingma);
        join.performClick();
        // Asserted without waiting, so the empty-code check happens on the tap itself, before any
        // request.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("AB0000");
        join.performClick();
        assertTrue(AppHost.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast())));

        shop.findViewById(R.id.jie_yue_but).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // As with the album, cancelling the terminate dialog must leave the window fully opaque.
        assertEquals(1f, shop.getWindow().getAttributes().alpha, 0f);
        shop.findViewById(R.id.jie_yue_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_but).performClick();
        assertTrue(AppHost.waitFor(() -> name.getVisibility() == View.GONE));
        assertEquals("解约成功", ShadowToast.getTextOfLatestToast());
        // After terminating, the shop name and the terminate button are both hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.jie_yue_but).getVisibility());
        code.setText("KY2024");
        join.performClick();
        assertTrue(AppHost.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
        // showedToast covers every toast in this test, so it fails if any screen, the destroyed
        // one included, asked to log in.
        assertFalse(ShadowToast.showedToast("请登录"));
    }
}
