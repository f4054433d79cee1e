package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.ServicesSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10 job 6: the family record (ShowPerson) and its change (helpFirstStepSave, helpSaveFamily). */
@RunWith(AppTestRunner.class)
public class FamilyRecordTest {

    @Test
    public void showAndSaveRecord() {
        ServicesSteps.login("51");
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
        field(a, R.id.edit_base_yueshouru).setText("2600");
        click(a, R.id.tv_top_right);
        alert();
        JSONObject saved = StandIn.api().store().find("services-memberdata", "UserID", "51");
        assertEquals("2600", saved.getString("MonthIncome"));
        assertEquals("1", saved.getString("SingleParent"));
        assertEquals("2", saved.getString("Health"));
    }
}
