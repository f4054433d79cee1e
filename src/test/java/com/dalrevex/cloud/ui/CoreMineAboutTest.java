/*
 * Walks the screens reached from the 我的 tab: logging out, each menu item and the two settings
 * entries, the prompt that asks to complete the profile, and the About screen's update check. Each
 * login goes through CoreAccountsTest.login and then waits for the login screen to finish before
 * anything reads UserInfo. A screen is opened by taking the next started intent from the shadow
 * and building that activity with it, so the new screen gets the extras that the tapping screen
 * set. The tests share the server's store, so the update test removes the row it adds in a finally
 * block.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppHost;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.banlijilu.BanLijiLuActivity;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongWeiQuanActivity;
import com.dalrevex.cloud.ui.userinfo.UserInfoActivity1;
import com.dalrevex.cloud.zxing.CommonScanActivity;
import com.taltetor.common.ui.view.SelectAndEditTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.dalrevex.cloud.ui.CoreAccountsTest.click;
import static com.dalrevex.cloud.ui.CoreAccountsTest.next;
import static com.dalrevex.cloud.ui.CoreAccountsTest.store;
import static com.dalrevex.cloud.ui.CoreAccountsTest.toast;
import static com.dalrevex.cloud.ui.ServicesSteps.alert;
import static com.dalrevex.cloud.ui.ServicesSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from its own screen, the 我的 tab and the profile completion, About. */
@RunWith(AppTestRunner.class)
public class CoreMineAboutTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    private static void logIn(String user, String password) {
        LoginSelectActivity a = CoreAccountsTest.login(user, password);
        // Returns once the login screen is finishing, which these tests take as the point where
        // UserInfo holds the member.
        StandIn.until(a::isFinishing);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** taps the item, checks the screen it starts and opens that screen */
    private static Activity opens(Activity a, int id, Class<? extends Activity> screen) {
        click(a, id);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the returned screen is laid out and can be
        // clicked at once, as the settings screen is at the end.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static void confirm(String message) {
        // The message is checked first, so a wrong or missing dialog fails here before its
        // positive button is pressed.
        assertEquals(message, alert());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void logOutScreenClearsTheSavedLoginSoTheNextStartIsAGuests() throws Exception {
        LoginSelectActivity a = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        a.edit_user.setText("13800000002");
        a.edit_password.setText("admin123");
        a.check_saveUser.setChecked(true);
        a.btn_login.performClick();
        StandIn.until(a::isFinishing);

        LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
        assertEquals("13800000002", out.tv_userid.getText().toString());
        out.btn_loginout.performClick();
        assertEquals(LoginSelectActivity.class.getName(), next(out));
        assertTrue(out.isFinishing());
        // A fresh start after the log-out lands on UnionActivity with no account, though save-user
        // was checked at login, so the saved login must be gone.
        Activity shown = AppHost.follow(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(UnionActivity.class, shown.getClass());
        assertNull(UserInfo.getInstance().account);
    }

    @Test
    public void mineTabOpensEachItemOrTheLoginOrTheProfileCompletion() {
        // Three empty strings leave the tab logged out, which shows 未登录 and sends the member-group
        // item to the login screen.
        UserInfo.init("", "", "");
        ActivityController<UnionActivity> host = Robolectric.buildActivity(UnionActivity.class).setup();
        host.get().findViewById(R.id.fun_index_Mine).performClick();
        Activity mine = host.get().getLocalActivityManager().getActivity("MineActivity");
        assertEquals("未登录", text(mine, R.id.tv_userid));
        click(mine, R.id.tv_usergroup);
        assertEquals(LoginSelectActivity.class.getName(), next(mine));

        logIn("13800000001", "123456");
        // The host is paused and resumed before the label is read again; that is the point where
        // the already-created 我的 tab is expected to show the new member's name.
        host.pause().resume();
        assertEquals("示例会员", text(mine, R.id.tv_userid));
        opens(mine, R.id.tv_info, UserInfoActivity1.class);
        opens(mine, R.id.tv_usergroup, RuhuiInfoActivity.class);
        opens(mine, R.id.tv_userapply, BanLijiLuActivity.class);
        Activity settings = opens(mine, R.id.tv_setting, MySettingsActivity.class);
        opens(mine, R.id.tv_about, AboutActivity.class);
        opens(mine, R.id.tv_sao, CommonScanActivity.class);

        // With IdentityID emptied, the same item that just opened BanLijiLuActivity asks to
        // complete the profile, and confirming leads to AddUserInfoActivity.
        UserInfo.getInstance().account.IdentityID = "";
        click(mine, R.id.tv_userapply);
        confirm("用户信息不全，是否补全资料？");
        assertEquals(AddUserInfoActivity.class.getName(), next(mine));

        // 设置: 修改密码 opens the password reset (CoreAccountsTest resets), 退出登录 the log-out screen (tested above)
        opens(settings, R.id.tv_change_pwd, ResetPwdActivity.class);
        opens(settings, R.id.tv_loginout, LoginOutActivity.class);
    }

    @Test
    public void completingTheProfileOpensTheGridCellsThatNeedIt() {
        String phone = "13900000020";
        // The member is newly registered with only a phone and password, and grid position 1 first
        // asks to complete the profile.
        CoreAccountsTest.member(phone, "123456");
        logIn(phone, "123456");
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        Activity home = host.getLocalActivityManager().getActivity("indexActivity");
        AdapterView<?> grid = home.findViewById(R.id.main_gridview);
        grid.performItemClick(null, 1, 1);
        confirm("资料不全，是否补全资料？");

        Activity add = Robolectric.buildActivity(AddUserInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((SelectAndEditTextView) add.findViewById(R.id.edit_nickname)).setText("新昵称");
        ((SelectAndEditTextView) add.findViewById(R.id.edit_realname)).setText("新会员");
        ((SelectAndEditTextView) add.findViewById(R.id.edit_card)).setText("5201021990");
        click(add, R.id.btn_saveInfo);
        // The ten-digit number is refused with a toast and the form stays open; the eighteen-digit
        // one below is saved, and the screen finishes.
        toast("身份证错误，请重新填写");
        ((SelectAndEditTextView) add.findViewById(R.id.edit_card)).setText("520102199606060066");
        click(add, R.id.btn_saveInfo);
        StandIn.until(add::isFinishing);
        // Reads the server's members row for this phone, so the check covers the save reaching the
        // store and not only local state.
        assertEquals("520102199606060066", store().find("members", "Phone", phone).getString("IdentityID"));

        // With the profile complete, the same cell starts LaoDongWeiQuanActivity directly, with no
        // prompt.
        grid.performItemClick(null, 1, 1);
        assertEquals(LaoDongWeiQuanActivity.class.getName(), next(home));
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensFeedbackAndTheIntroduction() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", text(about, R.id.tv_version));
        click(about, R.id.tv_update);
        confirm("暂无更新,当前版本v1.0");

        // The list is changed in place: a row with version 2 makes the next check show the row's
        // updateDetail under the title 有重要更新.
        List<JSONObject> published = store().table("update");
        JSONObject newer = JSONObject.parseObject("{\"version\":2,\"versionSub\":\"2.0\",\"updateDetail\":\"修复问题\"}");
        published.add(newer);
        try {
            click(about, R.id.tv_update);
            assertEquals("修复问题", alert());
            assertEquals("有重要更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            // Removing the row keeps the store as it was for other tests, even when an assertion
            // above fails.
            published.remove(newer);
        }

        opens(about, R.id.tv_yijian, YiJianActivity.class);
        opens(about, R.id.tv_union_info, NanMingJieShaoActivity.class);
    }
}
