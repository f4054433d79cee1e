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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10 job 6: the family record (ShowPerson) and its change (helpFirstStepSave, helpSaveFamily); issue 16 fault 2:
 * after a saved-login start, adding a member and editing a stored one.
 */
@RunWith(AppTestRunner.class)
public class FamilyRecordTest {

    @Test
    public void showAndSaveRecord() throws Exception {
        java.lang.reflect.Field fresh = BangFuInfo.class.getDeclaredField("currentBangFuInfo"); // as a new process has it
        fresh.setAccessible(true);
        fresh.set(null, null);
        StandIn.api().store().table("members").add(JSONObject.parseObject("{\"ID\":\"51\",\"Phone\":\"13900000051\","
                + "\"Password\":\"123456\",\"IdentityID\":\"520102199001011251\",\"RoleID\":\"0\",\"Status\":\"1\"}"));
        CoreLoginTest.startWithSavedLogin("13900000051", "123456");
        StandIn.api().store().table("services-memberdata").add(JSONObject.parseObject("{\"UserID\":\"51\","
                + "\"Health\":\"2\",\"MarryState\":\"2\",\"HealthInsurance\":\"有\",\"SingleParent\":\"1\","
                + "\"MonthIncome\":\"1800\",\"FamilyCount\":\"3\"}"));
        StandIn.api().store().table("services-family").add(JSONObject.parseObject("{\"UserID\":\"51\",\"Name\":\"张小三\","
                + "\"IDNumber\":\"520102201001011234\",\"Health\":\"1\",\"Relation\":\"2\",\"FamilyIdentity\":\"3\","
                + "\"Income\":\"0\",\"HealthInsurance\":\"1\",\"Company\":\"\"}"));

        UserInfoMenuActivity menu = Robolectric.buildActivity(UserInfoMenuActivity.class).setup().get();
        click(menu, R.id.tv_familyInfo);
        UserFamliyInfoActivity view = Robolectric.buildActivity(UserFamliyInfoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        StandIn.until(() -> field(view, R.id.edit_base_jiankang).getText().length() > 0);
        assertEquals("一般", field(view, R.id.edit_base_jiankang).getText());
        assertEquals("是", field(view, R.id.edit_base_ifDq).getText());
        assertEquals(1, ((ListView) view.findViewById(R.id.list_famlies)).getAdapter().getCount());

        click(view, R.id.tv_top_right);
        Intent edit = shadowOf(view).getNextStartedActivityForResult().intent;
        UpdateUserFamliyInfoActivity a = Robolectric.buildActivity(UpdateUserFamliyInfoActivity.class, edit).setup().get();
        StandIn.until(() -> asked("helpFirstStep") > 0 && !a.isFinishing());
        settle();
        click(a, R.id.img_addFamliy);
        assertEquals(AddFamliesInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ListView members = (ListView) a.findViewById(R.id.list_famlies);
        com.dalrevex.cloud.ui.bangfu.ServicesHardshipTest.swipeTap(members, 0, "修改");
        AddFamliesInfoActivity member = Robolectric.buildActivity(AddFamliesInfoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        StandIn.until(() -> DangAnInfo.getInstance().familyIdentityList.size() > 0);
        settle();
        field(member, R.id.edit_famliy_yueshouru).setText("300");
        click(member, R.id.btn_apply);
        StandIn.until(member::isFinishing);
        field(a, R.id.edit_base_yueshouru).setText("2600");
        click(a, R.id.tv_top_right);
        alert();
        JSONObject saved = StandIn.api().store().find("services-memberdata", "UserID", "51");
        assertEquals("2600", saved.getString("MonthIncome"));
        assertEquals("1", saved.getString("SingleParent"));
        assertEquals("2", saved.getString("Health"));
        JSONObject kept = StandIn.api().store().find("services-family", "UserID", "51");
        assertEquals("300 2 3", kept.getString("Income") + " " + kept.getString("Relation") + " " + kept.getString("FamilyIdentity"));
    }
}
