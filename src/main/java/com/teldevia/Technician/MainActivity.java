/*
 * Decides at launch between the login screen and the tabbed home, then swaps four fragments in one
 * container by hiding and showing them. The token check reads the same "Technician" preferences
 * file the screens write. Each fragment is built the first time its tab is shown. showTab keeps
 * `current` and the fragments array in step, and after the system rebuilds the activity it finds
 * the fragments again by their tab title, which is used as the tag.
 */
package com.teldevia.Technician;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.frament.ApprovalFragment;
import com.teldevia.Technician.frament.HomePageFragment;
import com.teldevia.Technician.frament.MyFragment;
import com.teldevia.Technician.frament.RankingFragment;
import com.teldevia.Technician.view.activity.LoginActivity;

/**
 * Launcher: without a saved token it opens the login screen, otherwise four bottom tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each title is also its fragment's tag and the argument that fragment is built with. Their
     * order sets the tab positions that newFragment's switch maps.
     */
    private static final String[] TITLES = {"首页", "订单", "预约", "我的"};

    /**
     * Slots are indexed by tab position. A slot stays null until its tab is first shown or its
     * fragment is found by tag.
     */
    private final Fragment[] fragments = new Fragment[TITLES.length];
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default means a missing key and a saved empty token both lead to login.
        String token = getSharedPreferences("Technician", Context.MODE_PRIVATE).getString("token", "");
        if (token.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes this screen, so going back from login does not land on an empty
            // main screen.
            finish();
            // The return skips setContentView and all tab setup on the finished activity.
            return;
        }
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.main_tabs);
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is added after the tabs, so it has received no selection event yet; the
        // first page is therefore shown directly.
        showTab(0);
    }

    //每个页面第一次选中时才创建,之后只切换显示
    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // current is null only on this instance's first call. Any fragments the manager has
        // already restored are hidden then, so they don't overlap the page being shown.
        if (current != null) {
            transaction.hide(current);
        } else {
            //系统重建页面时已恢复的页面先全部隐藏,按标签找回
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                transaction.hide(restored);
            }
        }
        // Looking up by tag reuses a restored fragment instead of adding a second one under the
        // same tag.
        if (fragments[position] == null) {
            fragments[position] = getSupportFragmentManager().findFragmentByTag(TITLES[position]);
        }
        // Example: on the first tap on tab 2 the slot is empty and no fragment is tagged "预约", so
        // a new ApprovalFragment is added under that tag. Later taps only show it.
        if (fragments[position] == null) {
            fragments[position] = newFragment(position);
            transaction.add(R.id.main_content, fragments[position], TITLES[position]);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();
        current = fragments[position];
    }

    /**
     * Position 3, and any position outside 0 to 2, falls to the default and gets MyFragment.
     */
    private Fragment newFragment(int position) {
        switch (position) {
            case 0:
                return new HomePageFragment(TITLES[0]);
            case 1:
                return new RankingFragment(TITLES[1]);
            case 2:
                return new ApprovalFragment(TITLES[2]);
            default:
                return new MyFragment(TITLES[3]);
        }
    }
}
