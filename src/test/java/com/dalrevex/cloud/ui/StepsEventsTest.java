/*
 * Drives the events screens under Robolectric against the API reached through StandIn:
 * HuoDongMainActivity's list and its two tabs, signing up on HuoDongShowActivity, and the draw on
 * StepHuoDongShowActivity. The static helpers log a member in, wait for a list's adapter, read a
 * row's text, tap a row and build the activity it starts, and wait for a button label or a toast
 * text. Tests share what StandIn.api() keeps. They read its store before and after an action to
 * see what the app changed, and login replaces UserInfo's singleton account.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events list, signing up, the step events and their draw. */
@RunWith(AppTestRunner.class)
public class StepsEventsTest {

    @BeforeClass
    public static void server() {
        // Reaches StandIn.api() once before the first test of the class, ahead of any activity
        // built here.
        StandIn.api();
    }

    static void login(String uid) {
        // Unlike ServicesSteps.login, the other two init values are empty and the account carries
        // only ID. A later call replaces the account, which the draw test relies on when it
        // switches from member 1 to member 3.
        UserInfo.init(uid, "", "");
        UserInfo.getInstance().account = new UserAccount();
        UserInfo.getInstance().account.ID = uid;
    }

    static ListView list(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        // Returns only after the adapter is non-null, so callers can count rows straight away.
        StandIn.until(() -> list.getAdapter() != null);
        return list;
    }

    static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so any
        // position can be read whether or not it is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** taps the row and opens the screen it starts */
    static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> expected) {
        // Passes null for the view, so the item listener gets only the position and id.
        // getNextStartedActivity removes the intent it returns, so two opens in a row each read
        // the intent of their own tap.
        list.performItemClick(null, position, position);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static Button button(Activity a, String text) {
        Button b = a.findViewById(R.id.baoming_btn);
        // The assert after the wait reports the actual label if the wait ends without the expected
        // one.
        StandIn.until(() -> text.equals(b.getText().toString()));
        assertEquals(text, b.getText().toString());
        return b;
    }

    static void toast(String text) {
        // As in button, the assert shows the latest toast text if the wait ends without a match.
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsSplitIntoCurrentAndEndedTabs() {
        // With no login, the first tab lists four events and right_tview leaves two. Tapping
        // left_tview brings back the first list, where row 0 opens StepHuoDongShowActivity and row
        // 2 opens HuoDongShowActivity, so the screen a row opens depends on the event.
        HuoDongMainActivity main = Robolectric.buildActivity(HuoDongMainActivity.class).setup().get();
        ListView list = list(main);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("万步健走挑战", row(list, 0, R.id.huo_tx_1));
        assertEquals("目标步数10000", row(list, 0, R.id.huo_bao_1));
        assertEquals("职工趣味运动会", row(list, 2, R.id.huo_tx_1));
        main.findViewById(R.id.right_tview).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("春季植树活动", row(list, 1, R.id.huo_tx_1));
        main.findViewById(R.id.left_tview).performClick();
        open(main, list, 0, StepHuoDongShowActivity.class);
        HuoDongShowActivity show = open(main, list, 2, HuoDongShowActivity.class);
        assertEquals("职工趣味运动会", ((TextView) show.findViewById(R.id.ad_name)).getText().toString());
    }

    @Test
    public void signUpThenShowsSignedUpAndARefusalShowsItsInfo() {
        login("5");
        HuoDongMainActivity main = Robolectric.buildActivity(HuoDongMainActivity.class).setup().get();
        ListView list = list(main);
        // hits is read before the show screen opens, so the later greater-than check passes on an
        // increase from either opening the screen or signing up.
        int hits = StandIn.api().store().find("steps-events", "id", "1").getIntValue("hits");
        Activity show = open(main, list, 2, HuoDongShowActivity.class);
        button(show, "立即报名").performClick();
        // Once the sign-up returns, the button must switch to 已报名 and be disabled.
        assertFalse(button(show, "已报名").isEnabled());
        toast("报名成功");
        // The store must then hold a steps-signups row for uid 5 whose id is 1.
        assertNotNull(StandIn.api().store().where("steps-signups", "uid", "5").stream()
                .filter(s -> "1".equals(s.getString("id"))).findFirst().orElse(null));
        assertTrue(StandIn.api().store().find("steps-events", "id", "1").getIntValue("hits") > hits);
        // the second event has one place, already taken
        Activity full = open(main, list, 3, HuoDongShowActivity.class);
        button(full, "立即报名").performClick();
        toast("报名人数已满");
        // A refused sign-up keeps the first label and leaves the button enabled.
        assertTrue(button(full, "立即报名").isEnabled());
    }

    @Test
    public void drawWinsShowsTheCodeAgainOnReopeningAndRefusesTooFewSteps() {
        login("1");
        StepHuoDongMainActivity main = Robolectric.buildActivity(StepHuoDongMainActivity.class).setup().get();
        ListView list = list(main);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("活动步数:10000", row(list, 0, R.id.huo_address_1));
        Activity show = open(main, list, 0, StepHuoDongShowActivity.class);
        // The draw button is tapped only after the app has asked the total steps for event 11 and
        // uid 1.
        StandIn.until(() -> StandIn.api().requests().stream().anyMatch(r -> r.endsWith("getTotalSteps/id/11/uid/1/default.shtml")));
        button(show, "立即抽奖").performClick();
        // Any alert dialog appearing is taken as the sign that the draw has answered.
        StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The code comes from the steps-draws row the draw stored for uid 1. It must be 6
        // characters long and show after the 中奖验证码： prefix, both now and on a fresh open of the
        // same row.
        String code = StandIn.api().store().where("steps-draws", "uid", "1").get(0).getString("usercode");
        assertEquals(6, code.length());
        assertEquals("中奖验证码：" + code, ((TextView) show.findViewById(R.id.ad_code)).getText().toString());
        Activity again = open(main, list, 0, StepHuoDongShowActivity.class);
        assertFalse(button(again, "已参加抽奖").isEnabled());
        assertEquals("中奖验证码：" + code, ((TextView) again.findViewById(R.id.ad_code)).getText().toString());
        // an event whose prizes are gone: the draw is lost
        button(open(main, list, 1, StepHuoDongShowActivity.class), "立即抽奖").performClick();
        toast("很遗憾，没有抽中奖品！");
        // 7500 steps in the event's time: below its 10000
        login("3");
        // main stays built, and only UserInfo changes. The row opened afresh then runs for member
        // 3 and must show the disabled 未达到抽奖要求步数 label.
        assertFalse(button(open(main, list, 0, StepHuoDongShowActivity.class), "未达到抽奖要求步数").isEnabled());
    }
}
