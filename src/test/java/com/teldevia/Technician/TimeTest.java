/*
 * Checks the technician's time settings under Robolectric. Tab 2 holds bookable time: six day
 * labels and a 48-cell grid, where cell i is the half hour starting i×30 minutes. An expired token
 * on that tab returns the user to login. Tab 3 opens the service-time screen, with its period
 * picker, slot picking, all-day and clear actions. Each grid change goes to the server and the
 * grid reloads, so the checks poll with AppHost.waitFor. The helpers force a tall layout so that
 * every cell has a view holder, then read each cell's state text or the resource id of its corner
 * icon.
 */
package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.frament.ApprovalFragment;
import com.teldevia.Technician.frament.MyFragment;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.teldevia.Technician.view.activity.ProjectServiceTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(AppTestRunner.class)
public class TimeTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar.SUNDAY is 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Before
    public void setUp() {
        AppHost.server();
    }

    /** The 预约 tab shows six days and today's slots; a tap toggles one slot, 全忙/全闲 set the day. */
    @Test
    public void bookableTimeTabTogglesSlotsAndWholeDays() throws Exception {
        AppHost.signIn("13800138000");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, 2, ApprovalFragment.class);
        RecyclerView grid = view.findViewById(R.id.shijian_recyclerview);
        // There are 48 half-hour cells. Cell 15 is 07:30-08:00 and cell 16 is 08:00-08:30, as
        // checked below.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 48));

        Calendar day = Calendar.getInstance();
        SimpleDateFormat md = new SimpleDateFormat("MM-dd", Locale.CHINA);
        int[] weeks = {R.id.week_one, R.id.week_two, R.id.week_three, R.id.week_four, R.id.week_five, R.id.week_six};
        int[] names = {R.id.riqi_1, R.id.riqi_2, R.id.riqi_3, R.id.riqi_4, R.id.riqi_5, R.id.riqi_6};
        for (int i = 0; i < 6; i++) {
            assertEquals(md.format(day.getTime()), ((TextView) view.findViewById(weeks[i])).getText().toString());
            // The first three days get fixed names and later days get weekday names. For example,
            // a Saturday has DAY_OF_WEEK 7, which gives WEEK[6], 周六.
            String name = i == 0 ? "今天" : i == 1 ? "明天" : i == 2 ? "后天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
            assertEquals(name, ((TextView) view.findViewById(names[i])).getText().toString());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The seed's technician works 08:00-22:00; an accepted order holds 19:00-20:00 today.
        assertEquals("07:30\n08:00\n忙时\n", AppHost.texts(cell(main, grid, 15)));
        assertEquals("08:00\n08:30\n闲时\n", AppHost.texts(cell(main, grid, 16)));
        // Cell 38 is 19:00-19:30, inside the accepted order.
        assertEquals("忙时", state(main, grid, 38));

        cell(main, grid, 16).performClick();
        assertTrue(AppHost.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // The grid reloads after each reply, so the wait checks for all 48 cells again before
        // reading cell 16.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 48 && "忙时".equals(state(main, grid, 16))));
        cell(main, grid, 16).performClick();
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 48 && "闲时".equals(state(main, grid, 16))));

        view.findViewById(R.id.quan_mang).performClick();
        assertTrue(AppHost.waitFor(() -> "设置全忙成功".equals(ShadowToast.getTextOfLatestToast())));
        // 全忙 turns all 48 of today's cells busy.
        assertTrue(AppHost.waitFor(() -> count(main, grid, "忙时") == 48));

        // Another day is its own: tomorrow still follows the working hours.
        view.findViewById(R.id.but_an_niu2).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.xian_2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.xian_1).getVisibility());
        // Working hours 08:00-22:00 cover cells 16 to 43, which gives 28 free cells for tomorrow.
        assertTrue(AppHost.waitFor(() -> count(main, grid, "闲时") == 28));

        view.findViewById(R.id.but_an_niu1).performClick();
        // Back on today, the whole-day busy setting is still in place.
        assertTrue(AppHost.waitFor(() -> count(main, grid, "忙时") == 48));
        view.findViewById(R.id.quan_xian).performClick();
        assertTrue(AppHost.waitFor(() -> "设置全闲成功".equals(ShadowToast.getTextOfLatestToast())));
        // The order's two slots stay busy.
        assertTrue(AppHost.waitFor(() -> count(main, grid, "闲时") == 46));
        assertEquals("忙时", state(main, grid, 39));
    }

    /** An expired login on the 预约 tab goes back to the login screen. */
    @Test
    public void bookableTimeSendsAnExpiredLoginBackToTheLoginScreen() {
        // This token is stored before MainActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Technician", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity starts a screen. That start and all earlier toasts are cleared, so
        // the checks below see only what the tab causes.
        assertTrue(AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        shadowOf(again).clearNextStartedActivities();
        ShadowToast.reset();
        tab(again, 2, ApprovalFragment.class);
        assertTrue(AppHost.waitFor(() -> "登录过期重新登陆".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppHost.follow(again) instanceof LoginActivity);
        // The default passed is null, yet "" is expected, so the token is kept as an empty string
        // rather than removed.
        assertEquals("", again.getSharedPreferences("Technician", Context.MODE_PRIVATE).getString("token", null));
    }

    /** 我的 -> 服务时间: period picker, selected slots, all day, clear, and an empty selection refused. */
    @Test
    public void serviceTimeSettingsSavePeriodSlotsAllAndClear() throws Exception {
        AppHost.signIn("13800138000");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 holds MyFragment, whose fuwu_time row opens the service-time screen.
        tab(main, 3, MyFragment.class).findViewById(R.id.fuwu_time).performClick();
        Activity time = AppHost.follow(main);
        assertTrue(time instanceof ProjectServiceTimeActivity);
        RecyclerView grid = time.findViewById(R.id.shijian_recyclerview);
        TextView period = time.findViewById(R.id.time_tv);
        assertTrue(AppHost.waitFor(() -> "08:00-22:00".equals(period.getText().toString())));
        assertEquals(48, grid.getAdapter().getItemCount());
        // Cell 15 (07:30) is outside 08:00-22:00, cell 16 (08:00) is inside, and cell 38 is held
        // by the order; each shows a different icon.
        assertEquals(R.mipmap.fwsj_bkyy_icon, icon(time, grid, 15));
        assertEquals(R.mipmap.fwsj_kyy_icon, icon(time, grid, 16));
        assertEquals(R.mipmap.fwsj_yxd_icon, icon(time, grid, 38));

        // Period 09:00-12:00 through the picker: 48 starts, and the ends after the chosen start.
        time.findViewById(R.id.select_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first two NumberPickers in the dialog are the start wheel and the end wheel.
        List<View> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        NumberPicker starts = (NumberPicker) wheels.get(0), ends = (NumberPicker) wheels.get(1);
        assertEquals(48, starts.getDisplayedValues().length);
        // NumberPicker.setValue does not call the value-change listener, so the private
        // setValueInternal is called with notify set to true, which makes the end wheel rebuild.
        // Index 18 is 09:00.
        ReflectionHelpers.callInstanceMethod(starts, "setValueInternal",
                ClassParameter.from(int.class, 18), ClassParameter.from(boolean.class, true));
        // Ends after 09:00 run from 09:30 to 24:00, which is 30 values. Index 5 is therefore 09:30
        // plus 5×30 minutes, or 12:00.
        assertEquals(30, ends.getDisplayedValues().length);
        assertEquals("09:30", ends.getDisplayedValues()[0]);
        ends.setValue(5);
        okView(picker).performClick();
        assertEquals("09:00-12:00", period.getText().toString());
        assertTrue(AppHost.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // Cells 18 to 23 (09:00-12:00) are now inside the period, while cells 16 and 24 are
        // outside it.
        assertTrue(AppHost.waitFor(() -> icon(time, grid, 16) == R.mipmap.fwsj_bkyy_icon));
        assertEquals(R.mipmap.fwsj_kyy_icon, icon(time, grid, 18));
        assertEquals(R.mipmap.fwsj_kyy_icon, icon(time, grid, 23));
        assertEquals(R.mipmap.fwsj_bkyy_icon, icon(time, grid, 24));

        // Only unbookable slots can be picked; 确定 makes them bookable.
        cell(time, grid, 30).performClick();
        cell(time, grid, 31).performClick();
        cell(time, grid, 18).performClick();
        // Cell 30 (15:00) was outside the period and shows the selected mark. Cell 18 was inside,
        // and the tap left it unmarked.
        assertEquals(View.VISIBLE, cell(time, grid, 30).findViewById(R.id.xuanzhong_zt1).getVisibility());
        assertEquals(View.GONE, cell(time, grid, 18).findViewById(R.id.xuanzhong_zt1).getVisibility());
        time.findViewById(R.id.mi_tv).performClick();
        // mi_tv saves the picked cells 30 and 31. Cell 32 was never picked and keeps the outside
        // icon.
        assertTrue(AppHost.waitFor(() -> icon(time, grid, 30) == R.mipmap.fwsj_kyy_icon));
        assertEquals(R.mipmap.fwsj_kyy_icon, icon(time, grid, 31));
        assertEquals(R.mipmap.fwsj_bkyy_icon, icon(time, grid, 32));

        time.findViewById(R.id.xuanze).performClick();
        assertTrue(AppHost.waitFor(() -> "00:00-24:00".equals(period.getText().toString())));
        assertTrue(AppHost.waitFor(() -> icon(time, grid, 0) == R.mipmap.fwsj_kyy_icon));
        // xuanze sets the whole day, yet the order's cell 39 keeps its own icon.
        assertEquals(R.mipmap.fwsj_yxd_icon, icon(time, grid, 39));

        time.findViewById(R.id.qingkong_suoyou_but).performClick();
        assertTrue(AppHost.waitFor(() -> icon(time, grid, 0) == R.mipmap.fwsj_bkyy_icon));
        // Called only for its layout pass, so that the loop finds a holder at every position.
        cell(time, grid, 0);
        for (int i = 0; i < 48; i++) {
            ImageView iv = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.right_top_iv);
            assertEquals(i == 38 || i == 39 ? R.mipmap.fwsj_yxd_icon : R.mipmap.fwsj_bkyy_icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
        }

        ShadowToast.reset();
        time.findViewById(R.id.mi_tv).performClick();
        // With nothing picked, saving is refused with a toast.
        assertTrue(AppHost.waitFor(() -> "请选择时间段".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- helpers ----

    private static View tab(FragmentActivity main, int index, Class<? extends Fragment> type) {
        // Selects the tab, then returns the view of the first attached fragment of the given type.
        // It throws AssertionError if there is none.
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getTabAt(index).select();
        AppHost.waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The grid cell at a position, with the screen laid out tall enough to hold every row. */
    private static View cell(Activity activity, RecyclerView grid, int position) {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 8000 layout lets the RecyclerView lay out all 48 cells. Otherwise cells
        // below the screen have no holder, and the lookup returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 8000);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no cell " + position);
        return holder.itemView;
    }

    private static String state(Activity activity, RecyclerView grid, int position) {
        return ((TextView) cell(activity, grid, position).findViewById(R.id.zhuang_tai)).getText().toString();
    }

    private static int count(Activity activity, RecyclerView grid, String state) {
        // While the grid is reloading and not full, -1 matches no expected count, so waitFor keeps
        // polling rather than failing.
        if (grid.getAdapter().getItemCount() != 48) return -1;
        cell(activity, grid, 0);
        int n = 0;
        for (int i = 0; i < 48; i++) {
            TextView shown = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.zhuang_tai);
            if (state.equals(shown.getText().toString())) n++;
        }
        return n;
    }

    private static int icon(Activity activity, RecyclerView grid, int position) {
        // 0 matches no icon id, so a partly loaded grid or an empty image keeps the wait polling.
        if (grid.getAdapter().getItemCount() != 48) return 0;
        ImageView iv = cell(activity, grid, position).findViewById(R.id.right_top_iv);
        // The resource id that Robolectric's shadow recorded for the drawable.
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static View okView(Dialog dialog) {
        // Finds the confirm button by its 确定 text among the dialog's TextViews.
        for (View v : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if ("确定".equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no 确定");
    }

    private static List<View> find(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(view);
        // The children of a NumberPicker are not searched, so a wheel's inner text field is never
        // returned as a TextView.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}
