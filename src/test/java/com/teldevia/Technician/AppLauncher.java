package com.teldevia.Technician;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (see README): starts the backend stand-in, opens the manifest's launcher activity under
 * Robolectric, follows the screen it hands on to, prints the texts on screen and saves target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppHost.server();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity next;
        while ((next = AppHost.follow(screen)) != null) {
            screen = next;
        }
        AppHost.waitFor(() -> false);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(AppHost.texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            System.out.print(AppHost.texts(dialog.getWindow().getDecorView()));
        }
        AppHost.savePng(screen, new File("target/screen.png"));
        System.out.println("== saved target/screen.png");
    }
}
