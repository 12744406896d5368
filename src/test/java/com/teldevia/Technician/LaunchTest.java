package com.teldevia.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;


import com.google.android.material.tabs.TabLayout;
import com.teldevia.Technician.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LaunchTest {
    @Test
    public void withoutTokenTheLauncherEndsOnTheLoginScreen() {
        AppHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Activity login = AppHost.follow(main);
        assertTrue(login instanceof LoginActivity);
        Button button = login.findViewById(R.id.denglu_button);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void withTokenTheMainScreenShowsFourTabs() throws Exception {
        AppHost.server();
        AppHost.signIn("13800138000");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getTabCount());
    }
}
