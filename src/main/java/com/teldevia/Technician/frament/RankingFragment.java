/*
 * Hosts the order lists as five tabbed pages and a button that opens a customer-service web page.
 * initViews builds five AllOrdersFrament pages, with arguments "0" to "4", in a ViewPager linked
 * to a TabLayout. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView, so a ToDaiFuWuEvent can switch the pager to the third page only while the view
 * exists.
 */
package com.teldevia.Technician.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.RankingFragmentPagerAdapter;
import com.teldevia.Technician.event.ToDaiFuWuEvent;
import com.teldevia.Technician.frament.WaybillCenterFrament.AllOrdersFrament;
import com.teldevia.Technician.view.activity.WebViewTwoActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingFragment extends Fragment {
    private View rankingview;
    private Intent intent;
    private String content;
    private ImageView sousuo,xiaoxi;
    private ArrayList<Fragment> fragments;
    private ViewPager ranking_vpager;
    private ViewPager waybill_vpager;
    private TabLayout mTabLayout;


    public RankingFragment(){
    }

    public RankingFragment(String content){
        this.content = content;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rankingview = inflater.inflate(R.layout.ranking_content,container,false);
        // onCreateView can run again on the same instance, for example when it returns from the
        // back stack, and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        xiaoxi = rankingview.findViewById(R.id.xiaoxi);
        xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes a fixed page key and a title as extras to the web view screen.
                intent.putExtra("xieyi","53");
                intent.putExtra("biaoti","联系客服");
                intent.setClass(getContext(), WebViewTwoActivity.class);
                startActivity(intent);
            }
        });
        initViews();
        return rankingview;
    }

    //切换到待服务的fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toDaiFuWu(ToDaiFuWuEvent messageEvent) {
        // Index 2 is the third page, the one built with argument "2" and the tab 待服务; it runs on
        // the main thread because it changes the pager.
        waybill_vpager.setCurrentItem(2);
    }

    private void initViews() {
        fragments = new ArrayList<Fragment>();
        // Page arguments "0" to "4" follow page order, so each page matches the tab at the same
        // position.
        fragments.add(AllOrdersFrament.newInstance("0"));
        fragments.add(AllOrdersFrament.newInstance("1"));
        fragments.add(AllOrdersFrament.newInstance("2"));
        fragments.add(AllOrdersFrament.newInstance("3"));
        fragments.add(AllOrdersFrament.newInstance("4"));

        waybill_vpager = rankingview.findViewById(R.id.ranking_vpager);
        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        RankingFragmentPagerAdapter mRankingFragmentPagerAdapter = new RankingFragmentPagerAdapter(getChildFragmentManager(), fragments);
        waybill_vpager.setAdapter(mRankingFragmentPagerAdapter);

        mTabLayout = rankingview.findViewById(R.id.raking_tablayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待接单"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待服务"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已服务"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待退款"));
        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // page titles.
        mTabLayout.setupWithViewPager(waybill_vpager);
        // Sets the labels again after setupWithViewPager, since the rebuilt tabs take their text
        // from the adapter.
        mTabLayout.getTabAt(0).setText("全部");
        mTabLayout.getTabAt(1).setText("待接单");
        mTabLayout.getTabAt(2).setText("待服务");
        mTabLayout.getTabAt(3).setText("已服务");
        mTabLayout.getTabAt(4).setText("待退款");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in the callback that matches onCreateView, so no event reaches
        // waybill_vpager after the view is gone.
        EventBus.getDefault().unregister(this);
    }



}
