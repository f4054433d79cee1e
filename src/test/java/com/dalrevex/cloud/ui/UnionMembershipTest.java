/*
 * Checks RuhuiInfoActivity's membership record and its change through UpdateRuHuiInfoActivity,
 * using the ServicesSteps helpers for login, fields, clicks and alerts. The record is put straight
 * into the store's union-members table, read on the info screen and changed on the edit screen.
 * The edit screen's result code is then handed back to the info screen, which must show the new
 * values.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.UnionJoinTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 入会信息 shows the membership record, and 修改 changes it. */
@RunWith(AppTestRunner.class)
public class UnionMembershipTest {

    @Test
    public void withTheAccountLostTheEditAsksToCompleteTheProfile() {
        login("41");
        // A full login followed by a null account: building the edit screen on its own must raise
        // the 补全资料 alert.
        UserInfo.getInstance().account = null;
        Robolectric.buildActivity(UpdateRuHuiInfoActivity.class).setup();
        assertEquals("用户信息不全，是否补全资料？", alert());
    }

    @Test
    public void showAndChangeRecord() {
        login("42");
        RuhuiInfoActivity none = Robolectric.buildActivity(RuhuiInfoActivity.class).setup().get();
        TextView noneInfo = none.findViewById(R.id.tv_info);
        // Member 42 has no stored record, so tv_info must fill with the not-joined text.
        StandIn.until(() -> noneInfo.getText().length() > 0);
        assertEquals("您还未加入工会，请先入会", noneInfo.getText().toString());

        login("41");
        JSONObject rec = JSONObject.parseObject("{\"MemberID\":\"41\",\"Name\":\"张三\",\"Address\":\"贵州省遵义市\","
                + "\"IsOut\":\"否\",\"HomeAdress\":\"云岩区示例巷2号\",\"Job\":\"职员\",\"WorkMold\":\"临聘\",\"State\":\"2\","
                + "\"Quyu\":\"南明区\",\"Community\":\"3\",\"Company\":\"3\",\"Nation\":\"苗族\"}");
        // The record is keyed by ID. The info screen must show unit and street names on screen,
        // not the raw Community and Company values stored here.
        StandIn.api().store().insert("union-members", "ID", rec);
        RuhuiInfoActivity info = Robolectric.buildActivity(RuhuiInfoActivity.class).setup().get();
        StandIn.until(() -> field(info, R.id.edit_workspace).getText().length() > 0);
        assertEquals("贵阳市花溪区总工会", field(info, R.id.edit_workspace).getText());
        assertEquals("贵乌路街道", field(info, R.id.edit_workStreet).getText());

        click(info, R.id.tv_top_right);
        // The edit screen is started for a result, so the test takes that intent, builds the edit
        // screen from it and later returns its result code through receiveResult.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateRuHuiInfoActivity a = Robolectric.buildActivity(UpdateRuHuiInfoActivity.class, edit).setup().get();
        View send = a.findViewById(R.id.btn_subimit);
        // Fields are edited only once the submit button has become visible.
        StandIn.until(() -> send.getVisibility() == View.VISIBLE);
        field(a, R.id.edit_workstyle).setText("");
        click(a, R.id.btn_subimit);
        assertEquals("请输入单位职务", ShadowToast.getTextOfLatestToast());

        field(a, R.id.edit_workstyle).setText("主管");
        // Picking the first unit matching 白云 must also set the street field to 金阳街道.
        UnionJoinTest.units(a, "白云").performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("金阳街道", field(a, R.id.edit_workStreet).getText());
        click(a, R.id.edit_district);
        UnionJoinTest.row(R.id.list_select, "云岩区");
        click(a, R.id.btn_subimit);
        StandIn.until(a::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // The edit screen's result code goes back to the info screen. The wait that follows ends
        // once the unit shows the new name, and the job and district are then checked too.
        shadowOf(info).receiveResult(edit, shadowOf(a).getResultCode(), null);
        StandIn.until(() -> field(info, R.id.edit_workspace).getText().equals("贵阳市白云区总工会"));
        assertEquals("贵阳市白云区总工会", field(info, R.id.edit_workspace).getText());
        assertEquals("主管", field(info, R.id.edit_workstyle).getText());
        assertEquals("云岩区", ((Button) info.findViewById(R.id.edit_district)).getText().toString());
    }
}
