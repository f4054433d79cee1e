package com.dalvatix.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalrevex.cloud.AppHost;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.StepHuoDongMainActivity;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalvatix.step.bean.StepData;
import com.dalvatix.step.utils.DbUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step counter, its service, the upload of steps and the older local history. */
@RunWith(AppTestRunner.class)
public class StepsCounterTest {
    /**
     * Computed once at class load in the yyyy-MM-dd form that the history rows and the local
     * StepData rows are compared against.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @BeforeClass
    public static void server() {
        StandIn.api();
        // Set in BeforeClass, before any test here builds an activity.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Unlike ServicesSteps.login, only the ID is set: identity, phone and the other account fields
     * stay blank.
     */
    static void login(String uid) {
        UserInfo.init(uid, "", "");
        UserInfo.getInstance().account = new UserAccount();
        UserInfo.getInstance().account.ID = uid;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view (no recycled view) and reads one TextView in it, so
     * the check sees what the row would show without laying the list out.
     */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Fails with a NullPointerException rather than an assertion if the click starts nothing,
     * since getNextStartedActivity then returns null.
     */
    static Activity next(Activity from, int click, Class<?> expected) {
        from.findViewById(click).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), i).setup().get();
    }

    @Test
    public void todayRankingEventNotificationShareHistoryAndPlan() {
        login("1");
        ActivityController<StepMainActivity> c = Robolectric.buildActivity(StepMainActivity.class).setup();
        StepMainActivity a = c.get();
        ListView top = a.findViewById(R.id.listview);
        // The count, the ranking list and the goal text arrive by separate answers, so all three
        // are waited for together.
        StandIn.until(() -> "8000".equals(text(a, R.id.tv_num)) && top.getAdapter() != null
                && text(a, R.id.numtext).startsWith("计步达到"));
        assertEquals("计步达到10000步, 即可参加万步健走挑战!", text(a, R.id.numtext));
        assertEquals("12000步", row(top, 0, R.id.scoreText));
        assertEquals("8000步", row(top, 1, R.id.scoreText));
        // The step notification is the one posted with id 0.
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("今日步数8000 步", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(8000, ((ArcProgress) a.findViewById(R.id.cc)).progress);

        a.findViewById(R.id.share_im).performClick();
        Map<String, Object> share = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertTrue(share.get("text").toString().contains("今天走了8000步了"));
        assertTrue(new File(share.get("imagePath").toString()).isFile());

        Activity history = next(a, R.id.tv_data, HistoryActivity.class);
        ListView lv = history.findViewById(R.id.lv);
        StandIn.until(() -> lv.getAdapter() != null);
        // Two history rows, today's first with the same 8000 the main screen shows.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(TODAY, row(lv, 0, R.id.tv_date));
        assertEquals("8000步", row(lv, 0, R.id.tv_step));
        next(a, R.id.gone_11, StepHuoDongMainActivity.class);
        // The plan screen is read through AppHost.screen, which joins all shown texts, so contains
        // finds the goal line wherever it sits.
        assertTrue(AppHost.screen(next(a, R.id.tv_set, SetPlanActivity.class)).contains("每日目标步数：10000步"));
        c.destroy();
    }

    @Test
    public void serviceCountsAccelerometerStepsIntoTodaysRowAndTheArc() {
        login("3");
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built, so the counter finds a sensor
        // when it registers its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        ActivityController<StepMainActivity> c = Robolectric.buildActivity(StepMainActivity.class).setup();
        StepMainActivity a = c.get();
        StandIn.until(() -> "3000".equals(text(a, R.id.tv_num)) && !shadowOf(sm).getListeners().isEmpty());
        for (int i = 0; i < 10; i++) {
            // Timestamps are in nanoseconds: cycle i starts at 1 s plus 0.5 s per cycle, e.g. i =
            // 0 gives 1.0 s and 1.25 s, i = 9 gives 5.5 s and 5.75 s. Each cycle sends a z peak of
            // 12.5 then a trough of 8.
            long t = 1_000_000_000L + i * 500_000_000L;
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, 12.5f}).setTimestamp(t).build());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, 8f}).setTimestamp(t + 250_000_000L).build());
        }
        assertEquals(3010, ((ArcProgress) a.findViewById(R.id.cc)).progress);
        StepData today = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{TODAY}).get(0);
        assertEquals("3010", today.getStep());
        c.destroy();
    }

    @Test
    public void backFromBackgroundUploadsTheHoursCount() {
        login("4");
        ActivityController<StepMainActivity> c = Robolectric.buildActivity(StepMainActivity.class).setup();
        // The full pause, stop, restart, start, resume sequence is what counts as leaving and
        // returning.
        c.pause().stop().restart().start().resume(); // left and come back to
        StandIn.until(() -> !StandIn.api().store().where("steps-records", "uid", "4").isEmpty());
        // "H" gives the hour without padding, 0 to 23, e.g. "9" at nine o'clock, matching the
        // stored hours field.
        assertEquals(new SimpleDateFormat("H").format(new Date()),
                StandIn.api().store().where("steps-records", "uid", "4").get(0).getString("hours"));
        assertEquals("0", SharePreferenceUtils.getPref(RuntimeEnvironment.getApplication(), "isback"));
        c.destroy();
        synchronized (StandIn.api().store()) { // an estimate from 07:00 by the clock: kept out of the day's ranking
            StandIn.api().store().table("steps-records").removeIf(r -> "4".equals(r.getString("uid")));
        }
    }

    @Test
    public void olderHistoryListsTheLocalDays() {
        // The database must be created before insert, and is created under the name the app opens.
        DbUtils.createDb(RuntimeEnvironment.getApplication(), "jingzhi");
        StepData old = new StepData();
        old.setToday("2020-05-01");
        old.setStep("4321");
        DbUtils.insert(old);
        Activity a = Robolectric.buildActivity(CopyOfHistoryActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // The check reads no answer and waits for nothing, so the list is filled during setup,
        // with the inserted older day in the last row.
        int last = lv.getAdapter().getCount() - 1;
        assertEquals("2020-05-01", row(lv, last, R.id.tv_date));
        assertEquals("4321步", row(lv, last, R.id.tv_step));
    }
}
