/*
 * Drives the order centre, the tab the main screen opens at position 1, and OrderDetilsActivity
 * against the backend. The tests check order rows, status labels, button actions, countdowns and
 * recreation. orderCentre builds MainActivity, remembers it in mains and selects the orders tab.
 * shownList finds the order list of the pager page now shown, and rows lays that list out tall
 * enough to bind every row so texts can be searched. After each test, tearDown unregisters from
 * the default EventBus every fragment of the remembered screens. Countdowns are checked by parsing
 * the remaining-time text with LEFT and moving main-looper time forward.
 */
package com.teldevia.Technician;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.view.activity.OrderDetilsActivity;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The order centre and order details against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class OrdersTest {
    /**
     * Hours and minutes are optional groups and seconds are required. For example, "剩余接单时间:
     * 1小时59分钟30秒" gives 1, 59 and 30, which secondsLeft turns into 3600 + 3540 + 30 = 7170.
     */
    private static final Pattern LEFT = Pattern.compile("剩余接单时间: (?:(\\d+)小时)?(?:(\\d+)分钟)?(\\d+)秒");
    /**
     * Every main screen a test builds is recorded here so tearDown can unregister its fragments.
     */
    private final List<FragmentActivity> mains = new ArrayList<>();
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The token of this account is kept for the direct backend call in the countdown test.
        token = AppHost.signIn("13800138000");
    }

    @After
    public void tearDown() {
        // EventBus outlives the test: let no screen of this test hear the next test's events.
        for (FragmentActivity main : mains) {
            // The order-list pages are child fragments of the order-centre fragment, so both
            // levels are checked for registrations.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                List<Fragment> all = new ArrayList<>(f.getChildFragmentManager().getFragments());
                all.add(f);
                for (Fragment g : all) {
                    if (EventBus.getDefault().isRegistered(g)) {
                        EventBus.getDefault().unregister(g);
                    }
                }
            }
        }
    }

    @Test
    public void orderCentreListsTabsAndAcceptingSwitchesToTheServiceTab() {
        FragmentActivity main = orderCentre();
        TabLayout tabs = main.findViewById(R.id.raking_tablayout);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"全部", "待接单", "待服务", "已服务", "待退款"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The 全部 tab loads eight orders for this account.
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 8));
        String first = AppHost.texts(rows(shownList(main)).get(0));
        // The first row must carry the pending status, the service, the contact, both action
        // buttons and a countdown LEFT can parse.
        assertTrue(first, first.contains("待接单") && first.contains("中式推拿") && first.contains("联系人: 张女士")
                && first.contains("拒绝") && first.contains("接单") && LEFT.matcher(first).find());

        tabs.getTabAt(1).select();
        // The 待接单 tab holds two orders.
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 2));
        View zhang = row(shownList(main), "张女士");
        // three_bt is the accept button of a pending row.
        zhang.findViewById(R.id.three_bt).performClick();
        assertTrue(AppHost.waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast())));
        ViewPager pager = main.findViewById(R.id.ranking_vpager);
        // After accepting, the pager moves to page 2, the 待服务 tab, which then holds two orders
        // including the one just accepted.
        assertTrue(AppHost.waitFor(() -> pager.getCurrentItem() == 2 && rows(shownList(main)).size() == 2));
        assertNotNull(row(shownList(main), "刘女士"));
        zhang = row(shownList(main), "张女士");
        assertTrue(AppHost.texts(zhang).contains("待服务"));

        zhang.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetilsActivity.class.getName(), details.getComponent().getClassName());
        // Clicking the row itself opens the details of order 101.
        assertEquals("101", details.getStringExtra("id"));

        main.findViewById(R.id.xiaoxi).performClick();
        Activity page = AppHost.follow(main);
        assertTrue(page instanceof WebViewTwoActivity);
        // The support entry opens the web screen with xieyi 53 and the 联系客服 title.
        assertEquals("53", page.getIntent().getStringExtra("xieyi"));
        assertEquals("<  联系客服", ((TextView) page.findViewById(R.id.return_one_layer)).getText().toString());
    }

    @Test
    public void tabsComeBackOnceEachWhenTheSystemRecreatesTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.main_tabs);
        // Tabs 3, 2 and 1 are selected in that order, so each has been shown before recreation and
        // the order centre ends up selected.
        for (int i = 3; i >= 1; i--) tabs.getTabAt(i).select();
        assertTrue(AppHost.waitFor(() -> rows(shownList(controller.get())).size() == 8));
        // Holds the fragment that was showing before recreation, to check afterwards that it no
        // longer listens on EventBus.
        Fragment ranking = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        List<Fragment> before = controller.get().getSupportFragmentManager().getFragments();

        controller.recreate();
        FragmentActivity main = controller.get();
        mains.add(main);
        assertFalse(EventBus.getDefault().isRegistered(ranking));
        // After recreation the fragment count stays the same, so restoring the saved state added
        // no second copies of the tabs.
        assertEquals(before.size(), main.getSupportFragmentManager().getFragments().size());
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 8));
        int shown = 0;
        // Exactly one top-level fragment may be visible, or the tabs would be drawn on top of each
        // other.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void aTabListsAllItsOrdersBeyondTen() throws Exception {
        AppHost.signIn("13900139000");
        FragmentActivity main = orderCentre();
        // This account has 11 orders in the 全部 tab, and the list must show all of them.
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 11));
    }

    @Test
    public void listButtonsActAsTheirStatusLabelsThem() {
        FragmentActivity main = orderCentre();
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 8));

        View chen = row(shownList(main), "陈先生");
        assertEquals("拒绝", ((TextView) chen.findViewById(R.id.two_bt)).getText().toString());
        // two_bt on a pending row refuses it, and the row changes to 订单关闭.
        chen.findViewById(R.id.two_bt).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(row(shownList(main), "陈先生")).contains("订单关闭")));
        assertEquals("已拒绝接单", ShadowToast.getTextOfLatestToast());

        clickAndExpectDial(main, row(shownList(main), "刘女士"), "tel:13733334444");
        View refund = row(shownList(main), "临时有事无法在家");
        // A refund row hides the first two buttons; only contact stays, and it dials the customer.
        assertEquals(View.GONE, refund.findViewById(R.id.one_bt).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.two_bt).getVisibility());
        clickAndExpectDial(main, refund, "tel:13955556666");

        // Each case gives a row's text, the label of its second button, and the order id that
        // button opens.
        for (String[] shown : new String[][]{{"赵先生", "查看详情", "104"}, {"预约时间填错", "退款失败", "106"}}) {
            TextView two = row(shownList(main), shown[0]).findViewById(R.id.two_bt);
            assertEquals(shown[1], two.getText().toString());
            two.performClick();
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(OrderDetilsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(shown[2], details.getStringExtra("id"));
        }

        TextView delete = row(shownList(main), "郑先生").findViewById(R.id.two_bt);
        assertEquals("删除订单", delete.getText().toString());
        delete.performClick();
        // Deleting removes the row, leaving seven.
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 7));
        assertNull(row(shownList(main), "郑先生"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsOfAnOrderAwaitingAcceptanceCountDownAcceptAndNavigate() {
        OrderDetilsActivity details = details("101");
        assertTrue(AppHost.waitFor(() -> "待接单".equals(text(details, R.id.order_zt))));
        String shown = AppHost.texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("订单编号：DD20240601001") && shown.contains("联系人：张女士")
                && shown.contains("详细地址西湖区教工路18号3幢502") && shown.contains("¥20.00") && shown.contains("¥218.00"));
        assertEquals(View.GONE, details.findViewById(R.id.one_bt).getVisibility());
        assertEquals("拒绝", text(details, R.id.two_bt));
        assertEquals("接单", text(details, R.id.three_bt));

        long left = secondsLeft(text(details, R.id.shengyu_jiedan_time));
        // The countdown starts just under two hours, between 7000 and 7200 seconds.
        assertTrue(left > 7000 && left <= 7200);
        // Ten minutes of main-looper time are run, and the shown time must drop by exactly 600
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(left - 600, secondsLeft(text(details, R.id.shengyu_jiedan_time)));

        details.findViewById(R.id.chakan_weizhi).performClick();
        Intent navi = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // Viewing the location starts a navigation intent with the order's latitude and longitude.
        assertEquals("androidamap://navi?sourceApplication=yitu8_driver&lat=30.287&lon=120.142&dev=1&style=0",
                navi.getData().toString());

        details.findViewById(R.id.three_bt).performClick();
        // Once accepted, the status reads 联系客户, the refuse button hides, and the third button
        // dials the customer.
        assertTrue(AppHost.waitFor(() -> "联系客户".equals(text(details, R.id.order_zt))));
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.two_bt).getVisibility());
        assertEquals("联系客户", text(details, R.id.three_bt));
        details.findViewById(R.id.three_bt).performClick();
        assertEquals("tel:13511112222", shadowOf(details).getNextStartedActivity().getData().toString());
        details.findViewById(R.id.dai_fuwu_lianxi_kehu).performClick();
        assertEquals("tel:13511112222", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void detailsShowTheButtonsOfEachStatus() {
        // order id, status text, shown buttons (one, two, three)
        String[][] cases = {
                {"103", "联系客户", "001"}, {"104", "已服务", "000"}, {"105", "待退款", "001"},
                {"106", "退款成功", "000"}, {"107", "退款失败", "000"}, {"108", "订单关闭", "000"}};
        int[] buttons = {R.id.one_bt, R.id.two_bt, R.id.three_bt};
        for (String[] c : cases) {
            OrderDetilsActivity details = details(c[0]);
            assertTrue(c[0], AppHost.waitFor(() -> c[1].equals(text(details, R.id.order_zt))));
            for (int i = 0; i < 3; i++) {
                assertEquals(c[0] + " button " + i, c[2].charAt(i) == '1',
                        details.findViewById(buttons[i]).getVisibility() == View.VISIBLE);
            }
        }
        OrderDetilsActivity refund = details("105");
        assertTrue(AppHost.waitFor(() -> "待退款".equals(text(refund, R.id.order_zt))));
        assertEquals("联系客户", text(refund, R.id.three_bt));
        // For a refund, both three_bt and lianxi_kehu_but dial the customer's number.
        refund.findViewById(R.id.three_bt).performClick();
        assertEquals("tel:13955556666", shadowOf(refund).getNextStartedActivity().getData().toString());
        refund.findViewById(R.id.lianxi_kehu_but).performClick();
        assertEquals("tel:13955556666", shadowOf(refund).getNextStartedActivity().getData().toString());

        OrderDetilsActivity pending = details("102");
        assertTrue(AppHost.waitFor(() -> "待接单".equals(text(pending, R.id.order_zt))));
        // Refusing from the details screen closes order 102 and hides both remaining buttons.
        pending.findViewById(R.id.two_bt).performClick();
        assertTrue(AppHost.waitFor(() -> "订单关闭".equals(text(pending, R.id.order_zt))));
        assertEquals("已拒绝接单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pending.findViewById(R.id.two_bt).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.three_bt).getVisibility());
    }

    @Test
    public void countdownRunningOutReloadsTheOrderLists() throws Exception {
        FragmentActivity main = orderCentre();
        assertTrue(AppHost.waitFor(() -> rows(shownList(main)).size() == 8));
        row(shownList(main), "张女士").performClick();
        Activity details = AppHost.follow(main);
        assertTrue(AppHost.waitFor(() -> LEFT.matcher(text(details, R.id.shengyu_jiedan_time)).find()));
        long left = secondsLeft(text(details, R.id.shengyu_jiedan_time));

        // meanwhile the order of 陈先生 is refused elsewhere: the shown list does not know yet
        new OkHttpClient().newCall(new Request.Builder().url("https://api.example/api/Orders/orderReceivingRefuse")
                .post(new FormBody.Builder().add("token", token).add("id", "102").build()).build()).execute().close();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppHost.texts(row(shownList(main), "陈先生")).contains("待接单"));

        // Running one second past the remaining time ends the countdown, and that alone makes the
        // lists reload and show the closed order.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(left + 1));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(row(shownList(main), "陈先生")).contains("订单关闭")));
    }

    // ---- helpers ----

    /** The main screen signed in, with its 订单 tab chosen. */
    private FragmentActivity orderCentre() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mains.add(main);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // Runs the main-looper tasks queued by the tab switch so the order-centre fragment is
        // attached before the test goes on.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static OrderDetilsActivity details(String id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(OrderDetilsActivity.class, intent).setup().get();
    }

    /** The order list of the tab shown in the order centre. */
    private static RecyclerView shownList(FragmentActivity main) {
        ViewPager pager = main.findViewById(R.id.ranking_vpager);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" +
            // position, which finds the page of the current tab.
            Fragment page = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ranking_vpager + ":" + pager.getCurrentItem());
            // The page's root view is the order RecyclerView. Only the visible outer fragment
            // counts, since hidden tabs can hold pages too.
            if (f.isVisible() && page != null) return (RecyclerView) page.getView();
        }
        // Null while no page exists yet; rows then returns an empty list, so waitFor simply tries
        // again.
        return null;
    }

    /** The list's rows, laid out tall enough to hold them all. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        if (list == null) {
            return rows;
        }
        // A height of 40000 lets every order be laid out at once, so children beyond one screen
        // are bound as well.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Returns the first row whose texts contain the given string, or null when none does.
     */
    private static View row(RecyclerView list, String shown) {
        for (View row : rows(list)) {
            if (AppHost.texts(row).contains(shown)) {
                return row;
            }
        }
        return null;
    }

    private static void clickAndExpectDial(Activity main, View row, String tel) {
        TextView three = row.findViewById(R.id.three_bt);
        assertEquals("联系客户", three.getText().toString());
        three.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel, dial.getData().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Groups 1 and 2 are null when the hours or minutes part is absent. For example, "5分钟3秒" gives
     * 5 × 60 + 3 = 303.
     */
    private static long secondsLeft(String shown) {
        Matcher m = LEFT.matcher(shown);
        assertTrue(shown, m.find());
        long seconds = Long.parseLong(m.group(3));
        if (m.group(2) != null) {
            seconds += Long.parseLong(m.group(2)) * 60;
        }
        if (m.group(1) != null) {
            seconds += Long.parseLong(m.group(1)) * 3600;
        }
        return seconds;
    }
}
