package com.dalrevex.cloud.ui.woyaoruhui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.AddUserInfoActivity;
import com.dalrevex.cloud.ui.ServicesSteps;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.taltetor.common.ui.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A member applies to join through 我要入会 and then sees the membership. */
@RunWith(AppTestRunner.class)
public class UnionJoinTest {

    /** taps a row of the list in the latest dialog */
    public static void row(int listId, String text) {
        // Matches by contains, not by equality as ServicesSteps.pick does, so a part of the row's
        // text is enough; passing null as the view works as long as the dialog's listener uses
        // only the position.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** the platform dialog fragment the activity shows */
    public static DialogFragment shown(android.app.Activity a) {
        // Returns the first platform DialogFragment still added to the activity, or null when none
        // is; the province picker is a fragment, not a Dialog, so ShadowDialog cannot find it.
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** opens the workplace search (SelectUnionDialog) and searches; the result list once the answer is in */
    public static ListView units(android.app.Activity a, String key) {
        field(a, R.id.edit_workspace).findViewById(R.id.tv_select).performClick();
        ShadowLooper.idleMainLooper();
        Dialog units = ShadowDialog.getLatestDialog();
        ((ClearEditText) units.findViewById(R.id.edit_search)).setText(key);
        units.findViewById(R.id.btn_search).performClick();
        ListView found = units.findViewById(R.id.select_union_list);
        StandIn.until(() -> found.getAdapter().getCount() > 0);
        return found;
    }

    @Test
    public void applyThenShowsMembership() {
        // With the identity number and phone left blank, the screen is expected to open with the
        // complete-profile question, and its positive button to start AddUserInfoActivity.
        UserInfo.init("20", "", "");
        WoYaoRuHuiActivity noProfile = Robolectric.buildActivity(WoYaoRuHuiActivity.class).setup().get();
        assertEquals("用户信息不全，是否补全资料？", alert());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AddUserInfoActivity.class.getName(),
                shadowOf(noProfile).getNextStartedActivity().getComponent().getClassName());

        ServicesSteps.login("21");
        WoYaoRuHuiActivity a = Robolectric.buildActivity(WoYaoRuHuiActivity.class).setup().get();
        View form = a.findViewById(R.id.layout_inunion_info);
        StandIn.until(() -> form.getVisibility() == View.VISIBLE);

        // On an empty form the first check to fail is the home address.
        click(a, R.id.btn_subimit);
        assertEquals("请输入居住地地址", ShadowToast.getTextOfLatestToast());

        field(a, R.id.edit_juzhudi).setText("南明区示例路5号A&B栋");
        field(a, R.id.edit_native).findViewById(R.id.tv_select).performClick();
        ShadowLooper.idleMainLooper();
        // Picks position 23 in the province list and 0 in the city list; the stored Address
        // checked at the end is the result of these two positions.
        DialogFragment p = shown(a);
        ((ListView) p.getView().findViewById(R.id.list_province)).performItemClick(null, 23, 23);
        ((ListView) p.getView().findViewById(R.id.list_city)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        field(a, R.id.edit_minzu).findViewById(R.id.tv_select).performClick();
        row(R.id.listView_list, "汉族");
        field(a, R.id.edit_workStreet).setText("中华路街道"); // typed, not picked from a unit's streets
        click(a, R.id.btn_subimit);
        assertEquals("请选择所属街道", ShadowToast.getTextOfLatestToast());
        ListView found = units(a, "示例科技");
        // The first page of the search holds 15 units; "add more" loads the next page, raising the
        // count to 18. Position 16 is then the 17th row, one of the newly loaded ones, which the
        // success text names.
        assertEquals(15, found.getAdapter().getCount());
        found.getRootView().findViewById(R.id.btn_addmore).performClick();
        StandIn.until(() -> found.getAdapter().getCount() == 18);
        found.performItemClick(null, 16, 16);
        ShadowLooper.idleMainLooper();
        pick(a, R.id.edit_workType, "合同");
        field(a, R.id.edit_workstyle).setText("技术员");
        click(a, R.id.btn_subimit);

        TextView info = a.findViewById(R.id.tv_info);
        StandIn.until(() -> info.getText().toString().startsWith("您已成功入会"));
        assertEquals("您已成功入会，入会单位是示例科技有限公司17工会，修改入会资料请进入“我的工会”", info.getText().toString());
        JSONObject rec = StandIn.api().store().find("union-members", "MemberID", "21");
        assertEquals("贵州省贵阳市", rec.getString("Address"));
        assertEquals("南明区示例路5号A&B栋", rec.getString("HomeAdress"));
        assertEquals("5", rec.getString("Community"));
        assertEquals("汉族", rec.getString("Nation"));
    }
}
