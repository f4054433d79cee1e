/*
 * Drives the search flow end to end under Robolectric. The home screen's search button yields one
 * intent, which is launched twice as SearchListActivity. The first launch searches a typed keyword
 * and opens a result. The second checks that the keyword shows in the history list and that a
 * keyword with no matches empties the results. StandIn.api() runs once before the test, and
 * StandIn.until gates each check that depends on loaded data.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.NewsBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home screen: results by keyword open the item; the keyword is kept in the search history; a search
 * that finds nothing shows no results.
 */
@RunWith(AppTestRunner.class)
public class NewsSearchTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    @Test
    public void searchOpensResultAndKeepsHistory() {
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        // The home screen is a child activity of UnionActivity, looked up in its
        // LocalActivityManager under the id indexActivity.
        Activity home = host.getLocalActivityManager().getActivity("indexActivity");
        home.findViewById(R.id.btn_user_search).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("通知");
        search.findViewById(R.id.btn_search).performClick();
        ListView results = search.findViewById(R.id.listview_search_result);
        StandIn.until(() -> results.getCount() == 2);
        assertEquals("[关于春节慰问困难职工的通知, 关于开展职工疗休养活动的通知]", NewsTabTest.titles(results).toString());
        // Position 1 is the second title asserted above, so the started intent must carry the
        // NewsBean whose ID is 1101.
        results.performItemClick(results, 1, 1);
        Intent item = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("1101", ((NewsBean) item.getSerializableExtra("news")).ID);
        assertTrue(search.isFinishing());

        // Reusing the same intent builds a fresh SearchListActivity, and its history list must
        // still hold the keyword typed into the first instance.
        Activity again = Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
        ListView history = again.findViewById(R.id.listview_history);
        assertEquals("通知", history.getAdapter().getItem(0));
        history.performItemClick(history, 0, 0);
        ListView found = again.findViewById(R.id.listview_search_result);
        StandIn.until(() -> found.getCount() == 2);
        ((EditText) again.findViewById(R.id.edit_search)).setText("无此字样");
        again.findViewById(R.id.btn_search).performClick();
        StandIn.until(() -> "没有找到您想要的数据".equals(ShadowToast.getTextOfLatestToast()));
        // found was taken before the second search, so this reads the same list the history tap
        // filled, now emptied.
        assertEquals(0, found.getAdapter().getCount());
    }
}
