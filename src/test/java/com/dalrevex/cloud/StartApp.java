package com.dalrevex.cloud;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): the stand-in server, then the launcher activity in its host,
 * followed to the screen it reaches, which is printed. -Dstart.user / -Dstart.password put a saved login in place first,
 * as "remember me" leaves it.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIn.api();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                    .putString("userId", user).putString("userPwd", System.getProperty("start.password", "")).commit();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println(AppHost.screen(AppHost.follow(launch)));
    }
}
