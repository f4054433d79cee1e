/*
 * Hosts WoYaoJianHuiApplyFragment in a plain FragmentActivity, submits the committee founding form
 * BulidWeiYuanHuiActivity for member 71, and checks the stored founding. It also checks the state
 * the fragment shows after the form's result is passed back. field, pick and photosAndSend come
 * from UnionFoundTest. The zip code is first given with four digits to raise the format message,
 * then with six.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.ServicesSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.cloud.ui.ServicesSteps.click;
import static com.dalrevex.cloud.ui.woyaoruhui.UnionFoundTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older founding page (addunion) and its committee form (lianheadd), from their own start. */
@RunWith(AppTestRunner.class)
public class UnionFoundOldTest {

    @Test
    public void committeeFormThenStateShows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServicesSteps.login("71");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WoYaoJianHuiApplyFragment page = new WoYaoJianHuiApplyFragment();
        // commitNow attaches the fragment at once, so its views can be looked up right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View chooser = host.findViewById(R.id.layout_select);
        StandIn.until(() -> chooser.getVisibility() == View.VISIBLE);
        // The submit starts the form for a result, and that result is passed back to host later.
        click(host, R.id.btn_subimit);
        Intent form = shadowOf(host).getNextStartedActivityForResult().intent;

        BulidWeiYuanHuiActivity a = Robolectric.buildActivity(BulidWeiYuanHuiActivity.class, form).setup().get();
        field(a, R.id.edit_danweimingcheng).setText("示例机械厂");
        pick(a, R.id.edit_qiyexingzhi, "国有集体");
        pick(a, R.id.edit_suoshujiedao, "花溪街道");
        field(a, R.id.edit_dizhi).setText("花溪区示例路3号");
        // Four digits, which is refused on submit with the format message.
        field(a, R.id.edit_youbian).setText("5500");
        field(a, R.id.edit_linker).setText("王五");
        field(a, R.id.edit_phoneNumber).setText("13900000071");
        field(a, R.id.edit_personNumber).setText("40");
        click(a, R.id.btn_apply);
        assertEquals("邮编格式不正确", ShadowToast.getTextOfLatestToast());
        field(a, R.id.edit_youbian).setText("550025");
        // Adds the photos and submits; this returns once the form is finishing.
        photosAndSend(a);

        JSONObject f = StandIn.api().store().find("union-foundings", "userid", "71");
        // This form is stored with union_type lianheadd and the six-digit zip code.
        assertEquals("lianheadd", f.getString("union_type"));
        assertEquals("550025", f.getString("zipcode"));
        // Once the result is passed back, the info text comes to show 待审核 together with the picked
        // enterprise nature and street.
        shadowOf(host).receiveResult(form, shadowOf(a).getResultCode(), null);
        TextView info = host.findViewById(R.id.tv_info);
        StandIn.until(() -> info.getText().toString().contains("待审核"));
        assertTrue(info.getText().toString().contains("待审核"));
        assertEquals("国有集体", ServicesSteps.field(host, R.id.edit_danweixingzhi).getText());
        assertEquals("花溪街道", ServicesSteps.field(host, R.id.edit_jiedao).getText());
    }
}
