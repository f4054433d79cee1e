/*
 * Checks list screens that each show one category. The home screen's two tiles start
 * TongZhiGongGaoActivity and ZhiGongHuoDongActivity, which are built from the recorded intents and
 * must list the expected titles. KunnanActivity's list is checked before three of its tiles are
 * clicked in turn. The list helper unwraps the pull-to-refresh widget and waits for an exact row
 * count, and titles are read with NewsTabTest.titles.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeActivity;
import com.dalrevex.cloud.ui.indexActvity.KunnanActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuActivity;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The single-category lists: notices and staff activities from the home screen, and KunnanActivity. */
@RunWith(AppTestRunner.class)
public class NewsSingleListsTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    /**
     * Returns the ListView inside the PullToRefreshListView with id list_gonghuidongtai once
     * ListView.getCount equals count exactly; any other count keeps the wait going.
     */
    static ListView list(Activity a, int count) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_gonghuidongtai)).getRefreshableView();
        StandIn.until(() -> list.getCount() == count);
        return list;
    }

    @Test
    public void noticesAndActivitiesFromHome() {
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        Activity home = host.getLocalActivityManager().getActivity("indexActivity");
        // The tile is clicked only after the wait sees it shown.
        StandIn.until(() -> home.findViewById(R.id.layout_app_sound).isShown());
        home.findViewById(R.id.layout_app_sound).performClick();
        Intent notices = shadowOf(home).getNextStartedActivity();
        assertEquals(TongZhiGongGaoActivity.class.getName(), notices.getComponent().getClassName());
        ListView list = list(Robolectric.buildActivity(TongZhiGongGaoActivity.class, notices).setup().get(), 3);
        assertEquals("关于举办职工技能大赛的公告", NewsTabTest.titles(list).get(0));

        // getNextStartedActivity removes the intent it returns, so after the notices intent was
        // taken, the next one recorded for home comes from this click.
        home.findViewById(R.id.image_index_log).performClick();
        Intent activities = shadowOf(home).getNextStartedActivity();
        list = list(Robolectric.buildActivity(ZhiGongHuoDongActivity.class, activities).setup().get(), 2);
        assertEquals("[职工读书月活动, 职工健步走活动报名开始]", NewsTabTest.titles(list).toString());
    }

    @Test
    public void kunnanTilesAndList() {
        KunnanActivity a = Robolectric.buildActivity(KunnanActivity.class).setup().get();
        ListView list = list(a, 4);
        assertEquals("[春风行动专场招聘会, 就业培训班招生, 金秋助学活动启动, 困难职工帮扶政策解读]",
                NewsTabTest.titles(list).toString());
        // tiles and screens are parallel arrays: clicking tiles[i] must start screens[i]. For
        // example, R.id.hudong at index 1 starts ZhiGongHuZhuActivity.
        int[] tiles = {R.id.bangz, R.id.hudong, R.id.jiuye};
        Class<?>[] screens = {BangFuActivity.class, ZhiGongHuZhuActivity.class, IndexOfJiuYeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
