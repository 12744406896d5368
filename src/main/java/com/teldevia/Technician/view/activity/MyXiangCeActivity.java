/*
 * Hosts a two-tab album screen, videos first and photos second, with each tab a fragment inside a
 * ViewPager. initViews builds the fragment list in the order that matches tab indices 0 and 1,
 * gives it to the pager adapter and ties the TabLayout to the pager. Video playback follows the
 * activity: a back press first goes to the player, and pausing releases all videos. Activity
 * results are passed on to every fragment in the fragment manager, and a helper asks for camera
 * and storage permissions.
 */
package com.teldevia.Technician.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayerStandard;

import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;
import com.teldevia.Technician.adaptor.RankingFragmentPagerAdapter;
import com.teldevia.Technician.frament.JiShiJianJieFrament.PhotoFrament;
import com.teldevia.Technician.frament.JiShiJianJieFrament.VideoFrament;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MyXiangCeActivity extends BaseActivity {
    private RelativeLayout transaction_records_button;
    private ListView transaction_records_list;
    private TextView money;
    private RelativeLayout bank_card;
    private ArrayList<Fragment> fragments;
    private ViewPager registered_vpager;
    private TabLayout mTabLayout;
    private String token;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_xiagnce_activity);
        SharedPreferences preferences = getSharedPreferences("Technician",MODE_PRIVATE);
        token = preferences.getString("token","");
        initViews();
        LinearLayout  return_one_layer = findViewById(R.id.return_one_layer);
        return_one_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        // The order of these adds fixes the page positions: index 0 is video and index 1 is photo.
        fragments = new ArrayList<>();
        VideoFrament videoFrament = new VideoFrament();
        PhotoFrament photoFrament = new PhotoFrament();
        fragments.add(videoFrament);
        fragments.add(photoFrament);
        registered_vpager = findViewById(R.id.registered_vpager);
        RankingFragmentPagerAdapter mRankingFragmentPagerAdapter = new RankingFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        registered_vpager.setAdapter(mRankingFragmentPagerAdapter);
        mTabLayout = findViewById(R.id.js_jj_tablayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("视频"));
        mTabLayout.addTab(mTabLayout.newTab().setText("照片"));
        //建立联系
        mTabLayout.setupWithViewPager(registered_vpager);
        // getTabAt returns null past the last tab, so this relies on the adapter reporting two
        // pages, matching the two fragments in the list.
        mTabLayout.getTabAt(0).setText("视频");
        mTabLayout.getTabAt(1).setText("照片");


    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player has used the back press itself, for example to
        // leave fullscreen, and the activity then stays open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }


    public void applyWritePermission() {
        String[] permission = {
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};

        // Below API 23 permissions are granted at install time, so nothing is requested. Only the
        // camera grant is checked: when it is already granted, no request is made, even for
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MyXiangCeActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value that onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(MyXiangCeActivity.this, permission, 1);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the toast for any other request code, for an empty result array such as a
        // cancelled request, or when the first result, the camera, is denied. The storage results
        // are not examined.
        if (requestCode != 1 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MyXiangCeActivity.this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every fragment receives every result with the same codes, so each fragment has to filter
        // by its own request code.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() >0){
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

}
