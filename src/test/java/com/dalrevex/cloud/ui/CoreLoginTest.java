/*
 * Drives the start screen three ways and checks where it lands: with nothing saved, with saved
 * credentials for an admin member, and with a password the API refuses. startWithSavedLogin writes
 * the credentials into the "userInfo" preferences before the start intent is followed, so
 * StartActivity finds them on its first run. AppHost.follow returns the activity that the chain of
 * starts ends on. StandIn.api() runs once before any test, so its server is up for every request.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrevex.cloud.AppHost;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.manage.UnionAdminActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start's login against the stand-in's members: an admin lands on the admin host, a refused password on the guest's. */
@RunWith(AppTestRunner.class)
public class CoreLoginTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    public static Activity startWithSavedLogin(String user, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the keys "userId" and "userPwd" before it returns, so they are stored
        // before StartActivity is launched on the next line.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userId", user).putString("userPwd", password).commit();
        return AppHost.follow(new Intent(app, StartActivity.class));
    }

    @Test
    public void withoutSavedLoginTheHomeTabShowsItsGridAndNotices() throws Exception {
        Activity shown = AppHost.follow(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        String screen = AppHost.screen(shown);
        assertEquals(UnionActivity.class, shown.getClass());
        assertTrue(screen, screen.contains("困难帮扶") && screen.contains("工会动态") && screen.contains("公告"));
    }

    @Test
    public void savedAdminLoginOpensTheAdminHost() throws Exception {
        Activity shown = startWithSavedLogin("13800000002", "admin123");
        assertTrue(shown.getClass().getName(), shown instanceof UnionAdminActivity);
        // The admin lands on UnionAdminActivity, and the account that the login filled in carries
        // the admin's RealName.
        assertEquals("工会管理员", UserInfo.getInstance().account.RealName);
    }

    @Test
    public void refusedPasswordStartsAsGuest() throws Exception {
        Activity shown = startWithSavedLogin("13800000001", "wrong-password");
        assertEquals(UnionActivity.class, shown.getClass());
        // A refused login is seen only in the recorded requests, whose path carries the user and
        // the password as segments.
        assertTrue(StandIn.api().requests().toString().contains("/loginMobile/username/13800000001/password/wrong-password"));
    }
}
