package com.dalrevex.cloud.ui;

import android.app.AlertDialog;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older account framework's login screen: Account.Login through Server.runWithAuth, the stored credential. */
@RunWith(AppTestRunner.class)
public class CoreAccountFrameworkTest {
    @Test
    public void loginRefusesAWrongPasswordThenStoresTheCredential() {
        StandIn.api();
        // A one-element array lets the callback lambda set the flag that the wait polls.
        boolean[] ready = new boolean[1];
        Server.init(RuntimeEnvironment.getApplication(), (ok, message, data) -> ready[0] = true);
        StandIn.until(() -> ready[0]);
        // The login screen is built only after init has answered, so the login runs against a
        // set-up Server.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CoreAccountsTest.type(a, R.id.edit_account, "13800000001");
        CoreAccountsTest.type(a, R.id.edit_password, "wrong-password");
        CoreAccountsTest.click(a, R.id.btn_login);
        // The refusal arrives in the background, so the test waits until an alert exists before
        // reading its message.
        StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码不正确", shadowOf(refused).getMessage().toString());

        // The same screen is reused: only the password changes before the button is tapped again.
        CoreAccountsTest.type(a, R.id.edit_password, "123456");
        CoreAccountsTest.click(a, R.id.btn_login);
        StandIn.until(a::isFinishing);
        assertEquals("示例会员", Account.getCurrentAccount().UserName);
        assertEquals("123456", Account.getStoredCer().password);
    }
}
