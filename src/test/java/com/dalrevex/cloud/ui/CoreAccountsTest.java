package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.manage.UnionAdminActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unionapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members' accounts: log in, register, reset the password, activate, log out. */
@RunWith(AppTestRunner.class)
public class CoreAccountsTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    static Store store() {
        return StandIn.api().store();
    }

    /**
     * Sets the text directly, as the end result of typing, without sending key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Returns without waiting for the answer; callers wait either on a toast or on the screen
     * finishing.
     */
    public static LoginSelectActivity login(String user, String password) {
        LoginSelectActivity a = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        a.edit_user.setText(user);
        a.edit_password.setText(password);
        a.btn_login.performClick();
        return a;
    }

    /**
     * Polls until the latest toast matches, then asserts, so after the 10 s limit the failure
     * shows both texts.
     */
    static void toast(String text) {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns null when nothing was started. Robolectric's getNextStartedActivity removes the
     * intent it returns, so each call sees the next one.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** asks for the SMS code and returns the one the stand-in recorded */
    static String smsCode(Activity a, String phone) {
        // Dropping any old code for this phone makes the wait below pass only for a code sent by
        // this tap, not for one left by an earlier test.
        store().sms.remove(phone);
        click(a, R.id.btn_getYanXhengMa);
        StandIn.until(() -> store().sms.containsKey(phone));
        return store().sms.get(phone);
    }

    @Test
    public void loginMessagesForAWrongPasswordAnUnknownUserAndAShortPassword() {
        // Each attempt uses a fresh screen, and each failure has its own toast: a wrong password,
        // an unknown user, then a password too short.
        LoginSelectActivity a = login("13800000001", "wrong-password");
        toast("密码不正确，请重新输入");
        login("13899999999", "123456");
        toast("用户不存在！");
        // Five characters are refused before any login, so this screen has to stay open.
        a = login("13800000001", "12345");
        toast("密码长度应该大于6，请重新输入");
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLoginNotRememberedKeepsNoPasswordAndTheSavedLoginsStayInTheAppsOwnFolder() {
        // The remember box is left unticked, so the saved password must be an empty string rather
        // than the real one.
        LoginSelectActivity a = login("13800000001", "123456");
        StandIn.until(a::isFinishing);
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("cloud_pref", Context.MODE_PRIVATE).getString("loginpassword", null));
        // the handle is opened once a run, in the files folder of the first test's app
        String saved = com.dalrevex.cloud.db.DBManager.mdb_work.getPath();
        // The path ends in the sandbox's data directory, which places the database inside the
        // app's own files folder.
        assertTrue(saved, saved.endsWith("-dataDir/files/db/cloud.db"));
    }

    @Test
    public void anAdminLandsOnTheAdminHostAndAMemberOnTheMemberHost() {
        // Clears the static admin-host reference, then opens a member host. The admin login must
        // finish that member host and start UnionAdminActivity.
        UnionAdminActivity.unionAdminActivity = null;
        UnionActivity member = Robolectric.buildActivity(UnionActivity.class).setup().get();
        LoginSelectActivity a = login("13800000002", "admin123");
        StandIn.until(a::isFinishing);
        assertTrue(member.isFinishing());
        assertEquals(UnionAdminActivity.class.getName(), next(a));

        // The mirror case: with the member-host reference cleared, a member login must finish the
        // open admin host and start UnionActivity.
        UnionActivity.unionActivity = null;
        UnionAdminActivity admin = Robolectric.buildActivity(UnionAdminActivity.class).setup().get();
        a = login("13800000001", "123456");
        StandIn.until(a::isFinishing);
        assertTrue(admin.isFinishing());
        assertEquals(UnionActivity.class.getName(), next(a));
        // The real name shows that the member's account record was loaded into UserInfo.
        assertEquals("示例会员", UserInfo.getInstance().account.RealName);
    }

    @Test
    public void registerWithCardAndSmsCodeThenLogIn() {
        String phone = "13900000009";
        LoginSelectActivity login = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        // Registration is started for a result, so the register screen is built from that intent,
        // and its result is later fed back to this login screen.
        login.btn_register.performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity reg = Robolectric.buildActivity(RegisterWithCardActivity.class, toRegister).setup().get();
        type(reg, R.id.edit_card, "520102199505050055");
        type(reg, R.id.edit_realName, "新会员");
        type(reg, R.id.edit_user, phone);
        type(reg, R.id.edit_pwd, "pass#654");
        type(reg, R.id.edit_repwd, "pass#654");
        // A made-up code comes first: registration must be refused with the wrong-code toast
        // before the real code is tried.
        type(reg, R.id.edit_yanzhengma, "000000");
        click(reg, R.id.btn_register);
        toast("验证码错误");
        type(reg, R.id.edit_yanzhengma, smsCode(reg, phone));
        click(reg, R.id.btn_register);
        StandIn.until(reg::isFinishing);

        ShadowActivity result = shadowOf(reg);
        // Hands the register screen's result to the login screen, as the system would; the login
        // screen then shows the new phone in its user field.
        shadowOf(login).receiveResult(toRegister, result.getResultCode(), result.getResultIntent());
        assertEquals(phone, login.edit_user.getText());
        login.edit_password.setText("pass#654");
        login.btn_login.performClick();
        StandIn.until(login::isFinishing);
        assertEquals(phone, UserInfo.getInstance().userId);
        assertEquals("新会员", UserInfo.getInstance().account.RealName);
    }

    /** a member the stand-in knows by phone and password, with no ID-card number yet */
    static void member(String phone, String password) {
        // An empty IdentityID leaves this member without a card number, as the comment above
        // states; RoleID and Status are set as strings.
        JSONObject m = new JSONObject();
        m.put("Phone", phone);
        m.put("IdentityID", "");
        m.put("RoleID", "0");
        m.put("Status", "1");
        m.put("Password", password);
        store().insert("members", "ID", m);
    }

    @Test
    public void resetPasswordThenTheNewPasswordLogsIn() {
        String phone = "13900000010";
        // The member is put straight into the store, so the test needs no registration step.
        member(phone, "oldpass1");
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.edit_user, phone);
        type(reset, R.id.edit_yanzhengma, smsCode(reset, phone));
        type(reset, R.id.edit_pwd, "newpass1");
        type(reset, R.id.edit_repwd, "newpass1");
        click(reset, R.id.btn_register);
        StandIn.until(reset::isFinishing);
        // The reset screen hands the phone back in its result intent under "phone".
        assertEquals(phone, shadowOf(reset).getResultIntent().getStringExtra("phone"));

        LoginSelectActivity a = login(phone, "newpass1");
        StandIn.until(a::isFinishing);
        // The store's record must now hold the new password.
        assertEquals("newpass1", store().find("members", "Phone", phone).getString("Password"));
        // Opening the handling-records screen after the login checks that it reaches the server as
        // this member and shows the no-records message.
        Activity records = Robolectric.buildActivity(com.dalrevex.cloud.ui.banlijilu.BanLijiLuActivity.class).setup().get();
        TextView none = records.findViewById(R.id.tv_nodata);
        // The message is filled in when the background answer arrives, so the wait holds until the
        // label has text.
        StandIn.until(() -> none.getText().length() > 0);
        assertEquals("没有查到任何办理记录!", none.getText().toString());
    }

    @Test
    public void activationBindsThePhoneAndGoesOnToTheProfile() {
        String phone = "13900000011", card = "520102199203030033";
        Activity jihuo = Robolectric.buildActivity(JiHuoActivity.class).setup().get();
        type(jihuo, R.id.edit_realname, "待激活会员");
        type(jihuo, R.id.edit_card, card);
        type(jihuo, R.id.edit_phone, phone);
        // A wrong code first, so activation must be refused with the same wrong-code toast that
        // registration uses.
        type(jihuo, R.id.edit_code, "000000");
        click(jihuo, R.id.btn_jihuo);
        toast("验证码错误");
        type(jihuo, R.id.edit_code, smsCode(jihuo, phone));
        click(jihuo, R.id.btn_jihuo);
        Intent[] next = new Intent[1];
        // Polls for the started activity itself, because activation moves on by starting the
        // profile screen rather than by finishing.
        StandIn.until(() -> (next[0] = shadowOf(jihuo).getNextStartedActivity()) != null);
        assertEquals(UpdateRuHuiInfoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("3", next[0].getStringExtra("userId"));
        assertEquals(card, UserInfo.getInstance().identifyId);
        assertEquals(phone, UserInfo.getInstance().phoneNumber);
        // Looking the record up by card shows that activation wrote the phone onto the member that
        // holds that card.
        assertEquals(phone, store().find("members", "IdentityID", card).getString("Phone"));
    }

    @Test
    public void logOutFromTheMineTabClearsTheSavedLogin() {
        LoginSelectActivity a = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        a.edit_user.setText("13800000001");
        a.edit_password.setText("123456");
        // Ticking remember saves a login first, so the test can check that logout clears it.
        a.check_saveUser.setChecked(true);
        a.btn_login.performClick();
        StandIn.until(a::isFinishing);

        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView label = mine.findViewById(R.id.tv_userid);
        assertEquals("示例会员", label.getText().toString());
        // Logout must reset the label to the not-logged-in text at once and start the login
        // screen.
        click(mine, R.id.btn_loginout);
        assertEquals("未登录", label.getText().toString());
        assertEquals(LoginSelectActivity.class.getName(), next(mine));
        Map<String, ?> saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll();
        // The saved user id is overwritten with an empty string, not removed.
        assertEquals("", saved.get("userId"));
    }
}
