/*
 * Exercises the news tab hosted by UnionActivity through static helpers that other test classes
 * reuse. newsTab builds the host and switches to the tab's child activity, and showTab clicks an
 * indicator and returns the matching fragment's view. find walks a view tree, titles reads
 * NewsBean titles from an adapter, pull fakes a drag, and nextStarted reads the next started
 * intent from the application. The two tests use these to check each category's list, the
 * slideshow, paging by pull gestures, the empty panel and what a tap opens.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshListView;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 工会动态 tab of UnionActivity: one list per category, paging, the no-data panel, a tap opens the item. */
@RunWith(AppTestRunner.class)
public class NewsTabTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    /**
     * Clicking fun_index_news switches UnionActivity to the child activity registered as
     * newsActivity, and that activity is returned.
     */
    static Activity newsTab() {
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        host.findViewById(R.id.fun_index_news).performClick();
        return host.getLocalActivityManager().getActivity("newsActivity");
    }

    /** shows the tab's page i and returns the view of its fragment once made */
    static View showTab(Activity tab, int i, Class<?> fragment) {
        ((ViewGroup) tab.findViewById(R.id.top_indicator)).getChildAt(i).performClick();
        // A one-element array lets the lambda below record the view, since a captured local must
        // be effectively final.
        View[] page = new View[1];
        StandIn.until(() -> {
            for (android.support.v4.app.Fragment f : ((GonghuiDongTaiActivity) tab).getSupportFragmentManager().getFragments()) {
                // A fragment can be in the manager before its view exists, so only one with a
                // non-null view counts. If several match, the last one in the list wins.
                if (fragment.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * Depth-first, pre-order search. It returns root itself when root matches, otherwise the first
     * match among the children in index order, or null when nothing in the tree has that type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Every adapter item is cast to NewsBean, so an adapter that returns anything else at some
     * position makes this throw ClassCastException.
     */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((NewsBean) list.getAdapter().getItem(i)).Title);
        }
        return out;
    }

    /** a finger drag on the view: dy > 0 pulls down, dy < 0 pulls up */
    static void pull(View v, float dy) {
        // All three events share x = 100 and start at y = 300, with event times 0, 10 and 20. With
        // dy = -400, both the move and the up end at y = -100.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    static Intent nextStarted() {
        // Reads from the application's shadow rather than one activity's, so the caller needs no
        // reference to the activity that started the intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachCategoryHasItsList() {
        Activity tab = newsTab();
        assertTrue(tab instanceof GonghuiDongTaiActivity);
        // Indicator indices map to fragments: 1 is TongZhiGongGaoFragment, 2 is
        // JiCengDongTaiFragment and 0 is GongHuiYaoWenFragment. Each list count is waited for
        // before its titles are read.
        ListView notices = find(showTab(tab, 1, com.dalrevex.cloud.ui.fragment.TongZhiGongGaoFragment.class),
                PullToRefreshListView.class).getRefreshableView(); // 通知公告, category 113
        StandIn.until(() -> notices.getCount() == 3);
        assertEquals("[关于举办职工技能大赛的公告, 关于春节慰问困难职工的通知, 关于开展职工疗休养活动的通知]", titles(notices).toString());
        ListView local = find(showTab(tab, 2, com.dalrevex.cloud.ui.fragment.JiCengDongTaiFragment.class),
                PullToRefreshListView.class).getRefreshableView(); // 基层动态
        StandIn.until(() -> local.getCount() == 2);
        assertEquals("[西区工会举办法律知识讲座, 东区工会开展送清凉活动]", titles(local).toString());
        // 工会要闻's slideshow: the picture news; a tap on a slide opens that item
        View first = showTab(tab, 0, com.dalrevex.cloud.ui.fragment.GongHuiYaoWenFragment.class);
        android.support.v4.view.ViewPager slides = find(first.findViewById(R.id.slideshowView),
                android.support.v4.view.ViewPager.class);
        // The adapter count is read only after the pager has made child pages, so by then the five
        // picture items are loaded.
        StandIn.until(() -> slides.getChildCount() > 0);
        assertEquals(5, slides.getAdapter().getCount());
        // Child 0 of the pager is taken as the first slide, and its tap must start an intent whose
        // NewsBean has the asserted title.
        slides.getChildAt(0).performClick();
        assertEquals("视频：劳模访谈", ((NewsBean) nextStarted().getSerializableExtra("news")).Title);
    }

    @Test
    public void pagingEmptyPanelAndTap() {
        Activity tab = newsTab();
        // 工会要闻 (12 items): first page 10, pull up for the next 2, then nothing more; pull down reloads page one
        View first = showTab(tab, 0, com.dalrevex.cloud.ui.fragment.GongHuiYaoWenFragment.class);
        // This page scrolls a PullToRefreshScrollView that holds a NoScrollListview. Paging
        // gestures go to the scroll view, while rows are read from the list.
        PullToRefreshScrollView scroll = find(first, PullToRefreshScrollView.class);
        NoScrollListview list = find(first, NoScrollListview.class);
        StandIn.until(() -> list.getCount() == 10);
        assertEquals("工会要闻第12期：职工代表大会召开", titles(list).get(0));
        // Scrolling to 100000 reaches the bottom before the pull up. With 12 items and 10 per
        // page, the count goes from 10 to 12, and a further pull only yields the toast.
        scroll.getRefreshableView().scrollTo(0, 100000);
        pull(scroll, -400);
        StandIn.until(() -> list.getCount() == 12);
        assertEquals("工会要闻第1期：职工代表大会召开", titles(list).get(11));
        pull(scroll, -400);
        StandIn.until(() -> "没有可以加载的数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Back at the top, a pull down reloads page one, so the count drops from 12 back to 10.
        scroll.getRefreshableView().scrollTo(0, 0);
        pull(scroll, 400);
        StandIn.until(() -> list.getCount() == 10);
        assertEquals(10, list.getCount());

        // Rows come newest first, so position 1 holds the 第11期 item, after 第12期 at position 0.
        list.performItemClick(list, 1, 1);
        Intent open = nextStarted();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("工会要闻第11期：职工代表大会召开", ((NewsBean) open.getSerializableExtra("news")).Title);

        // Index 5 has no items, so its fragment shows the message panel and the error button
        // instead of rows.
        View empty = showTab(tab, 5, com.dalrevex.cloud.ui.fragment.XiangSheDongtaiFragment.class); // 乡社动态: no items
        TextView message = empty.findViewById(R.id.textViewMessage);
        StandIn.until(() -> message.isShown());
        assertEquals("没有任何数据", message.getText().toString());
        assertTrue(empty.findViewById(R.id.buttonError).isShown());

        ListView videos = find(showTab(tab, 6, com.dalrevex.cloud.ui.fragment.DongTaiOfOneFragment.class),
                PullToRefreshListView.class).getRefreshableView(); // 视频, category 162: a tap opens the video screen
        StandIn.until(() -> videos.getCount() == 2);
        // Unlike the other tabs, a row here starts VideoActivity rather than NewsActivity.
        videos.performItemClick(videos, 0, 0);
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
