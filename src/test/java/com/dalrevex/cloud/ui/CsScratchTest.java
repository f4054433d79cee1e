package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.dlg.*;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsScratchTest {
    @Test
    public void all() throws Exception {
        StandIn.api();
        UserInfo.init("13800000002", "", "");
        UserInfo.getInstance().account = new UserAccount();
        UserInfo.getInstance().account.ID = "2";
        Class<?>[] cs = {AboutActivity.class, YiJianActivity.class, MySettingsActivity.class, NanMingJieShaoActivity.class,
            com.dalrevex.cloud.zxing.CommonScanActivity.class, com.dalrevex.cloud.ui.manage.ManageActivity.class,
            LoginActivity1.class, RegisterActivity.class, MainActivity1.class, LoginOutActivity.class, SettingsActivity.class,
            WebActivity.class, WebViewActivity.class, LoginActivity.class, MineActivity.class, StartActivity.class};
        StringBuilder errs = new StringBuilder();
        for (Class<?> c : cs) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", "http://www.union-portal.example/index.php/api/wap/about").putExtra("title", "t");
                Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().get();
                StandIn.until(() -> false == true && a != null);
                System.out.println("OK " + c.getSimpleName() + " " + com.dalrevex.cloud.AppHost.screen(a).replace('\n', '|'));
            } catch (Throwable t) {
                errs.append(c.getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace(System.out);
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFragment[] ds = {new SettingsDialog(), new AccountInfoDialog(), new ChangePasswordDialog(), new WebContentDialog(), new BarcodeScannerDialog(null)};
        for (DialogFragment d : ds) {
            try {
                if (d instanceof WebContentDialog) ((WebContentDialog) d).setUrl("http://www.union-portal.example/x");
                d.show(host.getFragmentManager(), null);
                host.getFragmentManager().executePendingTransactions();
                System.out.println("OK " + d.getClass().getSimpleName());
            } catch (Throwable t) {
                errs.append(d.getClass().getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace(System.out);
            }
        }
        for (android.app.Fragment f : new android.app.Fragment[]{new MainSettingsFragment(), new LiteBannerFragment(), new MainBannerFragment(), new LiteTabbarFragment()}) {
            try {
                Activity h = Robolectric.buildActivity(Activity.class).setup().get();
                h.getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
                h.getFragmentManager().executePendingTransactions();
                System.out.println("OK " + f.getClass().getSimpleName());
            } catch (Throwable t) {
                errs.append(f.getClass().getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace(System.out);
            }
        }
        System.out.println("ERRS\n" + errs);
    }
}
