/*
 * Runs one shared scenario on IndexActivity and IndexNewActivity. The first ten news items load,
 * and a pull at the bottom of the scroll view adds ten more. The twenty items must come in
 * strictly falling ID order, and taps on the list and on grid cells must start the expected
 * screens. MainActivity1 is only checked for its nine-cell grid and the label of its last cell.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home screens (started by the host): all news with paging, and the grid's cells. */
@RunWith(AppTestRunner.class)
public class NewsOldHomeTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    static void newsAndGrid(Class<? extends Activity> screen) {
        Activity home = Robolectric.buildActivity(screen).setup().get();
        ListView list = home.findViewById(R.id.main_listView);
        StandIn.until(() -> list.getCount() == 10);
        PullToRefreshScrollView scroll = home.findViewById(R.id.scrollview);
        // Scrolls far past the content to reach the bottom first, so the pull of -400 on the next
        // line starts from the end of the list.
        scroll.getRefreshableView().scrollTo(0, 100000);
        NewsTabTest.pull(scroll, -400);
        StandIn.until(() -> list.getCount() == 20);
        for (int i = 1; i < 20; i++) { // all categories, newest first, the second page below the first
            // Each ID must be strictly below the one before it, which also rules out a second page
            // that repeats the first.
            assertTrue(id(list, i) < id(list, i - 1));
        }
        list.performItemClick(list, 0, 0);
        assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        GridView grid = home.findViewById(R.id.main_gridview);
        grid.performItemClick(grid, 0, 0);
        assertEquals(BangFuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Position 2 starts WebShowActivity, not a native screen, and passes the cell's name as
        // the "title" extra.
        grid.performItemClick(grid, 2, 2);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("法律援助", web.getStringExtra("title"));
    }

    static int id(ListView list, int i) {
        // Adapter items are NewsBean objects whose ID is a String; an ID that is not numeric makes
        // parseInt throw, which fails the test.
        return Integer.parseInt(((com.dalrevex.cloud.ui.entity.NewsBean) list.getAdapter().getItem(i)).ID);
    }

    @Test
    public void indexActivity() {
        newsAndGrid(IndexActivity.class);
    }

    @Test
    public void indexNewActivity() {
        newsAndGrid(IndexNewActivity.class);
    }

    @Test
    public void mainActivity1ShowsItsGrid() {
        GridView grid = (GridView) Robolectric.buildActivity(MainActivity1.class).setup().get().findViewById(R.id.main_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        // Index 8 is the ninth and last of the adapter's nine cells.
        android.view.View cell = grid.getAdapter().getView(8, null, grid);
        assertEquals("我要入会", ((android.widget.TextView) cell.findViewById(R.id.index_grid_item_text)).getText().toString());
    }
}
