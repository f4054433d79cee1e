/*
 * Tests the family record screens for a member who signed in through a saved login. familyInfo
 * adds a member row to StandIn's store, starts with that login and opens the family info screen
 * from the user menu. editor then opens the record's edit screen; both helpers wait for the
 * loading dialog in ClassPublicAndroid to clear. The first test seeds a record with one family
 * member, checks the shown values, edits that member's income and the monthly income, and checks
 * the stored rows. The second starts with no record and checks the family size rule before adding
 * a member and saving.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.CoreLoginTest;
import com.dalrevex.cloud.ui.bangfu.AddFamliesInfoActivity;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family record (ShowPerson) and its change (helpFirstStepSave, helpSaveFamily);
 * after a saved-login start, adding a member and editing a stored one; a member without a record.
 */
@RunWith(AppTestRunner.class)
public class FamilyRecordTest {

    @Test
    public void showAndSaveRecord() throws Exception {
        java.lang.reflect.Field fresh = BangFuInfo.class.getDeclaredField("currentBangFuInfo"); // as a new process has it
        // setAccessible lets the static field be written whatever its declared access.
        fresh.setAccessible(true);
        fresh.set(null, null);
        // The stored codes show as text: Health 2 reads back as 一般 and SingleParent 1 as 是.
        StandIn.api().store().table("services-memberdata").add(JSONObject.parseObject("{\"UserID\":\"51\","
                + "\"Health\":\"2\",\"MarryState\":\"2\",\"HealthInsurance\":\"有\",\"SingleParent\":\"1\","
                + "\"MonthIncome\":\"1800\",\"FamilyCount\":\"3\"}"));
        StandIn.api().store().table("services-family").add(JSONObject.parseObject("{\"UserID\":\"51\",\"Name\":\"张小三\","
                + "\"IDNumber\":\"520102201001011234\",\"Health\":\"1\",\"Relation\":\"2\",\"FamilyIdentity\":\"3\","
                + "\"Income\":\"0\",\"HealthInsurance\":\"1\",\"Company\":\"\"}"));
        // FamilyCount is 3 but only one family row is stored, and the list shows that one row.
        UserFamliyInfoActivity view = familyInfo("51");
        assertEquals("一般", field(view, R.id.edit_base_jiankang).getText());
        assertEquals("是", field(view, R.id.edit_base_ifDq).getText());
        assertEquals(1, ((ListView) view.findViewById(R.id.list_famlies)).getAdapter().getCount());

        UpdateUserFamliyInfoActivity a = editor(view);
        // With a family count set, tapping add starts the add-member screen, which is only checked
        // by class.
        click(a, R.id.img_addFamliy);
        assertEquals(AddFamliesInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ListView members = a.findViewById(R.id.list_famlies);
        // The swipe action 修改 on row 0 opens the same add screen for editing the stored member.
        com.dalrevex.cloud.ui.bangfu.ServicesHardshipTest.swipeTap(members, 0, "修改");
        AddFamliesInfoActivity member = Robolectric.buildActivity(AddFamliesInfoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        // The member form needs the identity options loaded before its fields are filled.
        StandIn.until(() -> DangAnInfo.getInstance().familyIdentityList.size() > 0);
        settle();
        field(member, R.id.edit_famliy_yueshouru).setText("300");
        click(member, R.id.btn_apply);
        // Saving the member finishes its form; the editor's own fields are saved separately below.
        StandIn.until(member::isFinishing);
        field(a, R.id.edit_base_yueshouru).setText("2600");
        // The top right button saves the whole record, and alert() handles the dialog it raises.
        click(a, R.id.tv_top_right);
        alert();
        JSONObject saved = StandIn.api().store().find("services-memberdata", "UserID", "51");
        // Only MonthIncome changed; SingleParent and Health keep their seeded values.
        assertEquals("2600", saved.getString("MonthIncome"));
        assertEquals("1", saved.getString("SingleParent"));
        assertEquals("2", saved.getString("Health"));
        JSONObject kept = StandIn.api().store().find("services-family", "UserID", "51");
        // The member keeps Relation 2 and FamilyIdentity 3, while Income becomes 300.
        assertEquals("300 2 3", kept.getString("Income") + " " + kept.getString("Relation") + " " + kept.getString("FamilyIdentity"));
    }

    @Test
    public void memberWithoutRecordAddsByTheTypedSizeAndSavesWithoutMembers() throws Exception {
        // Member 53 has no rows in services-memberdata or services-family.
        UpdateUserFamliyInfoActivity a = editor(familyInfo("53"));
        pick(a, R.id.edit_base_jiankang, "健康");
        field(a, R.id.edit_base_yueshouru).setText("4100");
        click(a, R.id.img_addFamliy); // 家庭人数 still empty
        assertEquals("请正确填写家庭人数", ShadowToast.getTextOfLatestToast());
        // A family size of 2 lets add open the member form.
        field(a, R.id.edit_base_jiatingrenshu).setText("2");
        click(a, R.id.img_addFamliy);
        assertEquals(AddFamliesInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The size is then set to 1, and saving with no members added goes through.
        field(a, R.id.edit_base_jiatingrenshu).setText("1");
        click(a, R.id.tv_top_right);
        assertEquals("您的资料修改已提交到系统，请等待系统工作人员审核", alert());
        JSONObject saved = StandIn.api().store().find("services-memberdata", "UserID", "53");
        // Picking 健康 stores Health 1, while the typed count and income are stored as typed.
        assertEquals("1 1 4100", saved.getString("Health") + " " + saved.getString("FamilyCount") + " " + saved.getString("MonthIncome"));
    }

    /** a new member (phone 139000000id) started with a saved login, in 我的 → 个人资料 → 家庭信息 with its record loaded */
    static UserFamliyInfoActivity familyInfo(String id) throws Exception {
        // The phone is 139000000 followed by the id, and the IdentityID also ends in the id; for
        // example, id 51 gives a phone and ID both ending in 51.
        StandIn.api().store().table("members").add(JSONObject.parseObject("{\"ID\":\"" + id + "\",\"Phone\":\"139000000" + id
                + "\",\"Password\":\"123456\",\"IdentityID\":\"5201021990010112" + id + "\",\"RoleID\":\"0\",\"Status\":\"1\"}"));
        CoreLoginTest.startWithSavedLogin("139000000" + id, "123456");
        UserInfoMenuActivity menu = Robolectric.buildActivity(UserInfoMenuActivity.class).setup().get();
        click(menu, R.id.tv_familyInfo);
        UserFamliyInfoActivity view = Robolectric.buildActivity(UserFamliyInfoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        StandIn.until(() -> ClassPublicAndroid.dialog == null); // closed by ShowPerson's answer
        return view;
    }

    /** the record's edit screen (top right), once its option lists have arrived */
    static UpdateUserFamliyInfoActivity editor(UserFamliyInfoActivity view) {
        click(view, R.id.tv_top_right);
        // The edit screen is started for a result, so its intent comes from the started-for-result
        // record.
        Intent edit = shadowOf(view).getNextStartedActivityForResult().intent;
        UpdateUserFamliyInfoActivity a = Robolectric.buildActivity(UpdateUserFamliyInfoActivity.class, edit).setup().get();
        StandIn.until(() -> ClassPublicAndroid.dialog == null); // closed by helpFirstStep's answer
        return a;
    }
}
