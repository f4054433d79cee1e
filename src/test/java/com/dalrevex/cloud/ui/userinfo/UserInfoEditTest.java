/*
 * Changes a member's nickname and phone through UpdateUserInfoActivity and checks the result on
 * UserInfoActivity1. The test seeds member 31 in StandIn's store and on the signed-in account,
 * then requests a code. It enters a wrong code, then the stored one, and feeds the edit screen's
 * result code back to the info screen so it shows the new values. waitToast waits for a given
 * toast text and then asserts it.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.ServicesSteps;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.taltetor.common.ui.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.cloud.ui.ServicesSteps.click;
import static com.dalrevex.cloud.ui.ServicesSteps.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 用户信息 and its change of nickname and phone with an SMS code. */
@RunWith(AppTestRunner.class)
public class UserInfoEditTest {

    static void waitToast(String text) {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhoneWithCode() {
        ServicesSteps.login("31");
        JSONObject me = new JSONObject();
        me.put("ID", "31");
        me.put("Phone", "13800000031");
        me.put("IdentityID", "520102199001011231");
        me.put("NickName", "");
        me.put("MemberCardID", "");
        // The same JSONObject goes into the store, and the later checks read the saved phone and
        // nickname straight from it.
        StandIn.api().store().table("members").add(me);
        UserInfo.getInstance().account.Phone = "13800000031";
        UserInfo.getInstance().account.IdentityID = me.getString("IdentityID");
        UserInfo.getInstance().account.MemberCardID = "";

        UserInfoActivity1 info = Robolectric.buildActivity(UserInfoActivity1.class).setup().get();
        // The phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0031", field(info, R.id.edit_phone).getText());
        click(info, R.id.tv_top_right);
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateUserInfoActivity a = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        field(a, R.id.edit_nickname).setText("小王");
        field(a, R.id.edit_newphone).setText("13900000031");
        click(a, R.id.btn_getYanXhengMa);
        // The code is sent to the current phone, not to the new one.
        waitToast("验证码已发送至手机13800000031,请注意查收");
        String code = StandIn.api().store().sms.get("13800000031");

        ((EditText) a.findViewById(R.id.edit_yangzhengma)).setText("000000".equals(code) ? "111111" : "000000");
        click(a, R.id.btn_apply);
        waitToast("验证码错误，请重新输入");

        ((ClearEditText) a.findViewById(R.id.edit_yangzhengma)).setText(code);
        click(a, R.id.btn_apply);
        waitToast("修改成功");
        assertEquals("13900000031", me.getString("Phone"));
        assertEquals("小王", me.getString("NickName"));
        // Handing the edit screen's result code back lets the info screen show the new phone and
        // nickname.
        shadowOf(info).receiveResult(edit, shadowOf(a).getResultCode(), null);
        assertEquals("139****0031", field(info, R.id.edit_phone).getText());
        assertEquals("小王", field(info, R.id.edit_nickname).getText());
    }
}
