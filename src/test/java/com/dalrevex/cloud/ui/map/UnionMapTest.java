/*
 * Exercises MapActivity's two dialog fragments, the point list and the search box, both found
 * through UnionJoinTest.shown. One test checks that the back key closes neither dialog and that
 * recreating the activity leaves no dialog shown. The other starts the map from the home grid's
 * seventh item, picks a point from a list of 21, searches by part of a name, and checks that the
 * chosen result becomes the first history entry. It then searches for a name that matches nothing.
 */
package com.dalrevex.cloud.ui.map;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.IndexOfGridActivity;
import com.dalrevex.cloud.ui.woyaoruhui.UnionJoinTest;
import com.taltetor.common.ui.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Home → 工会地图, the list of points and the search with its history. */
@RunWith(AppTestRunner.class)
public class UnionMapTest {

    static ListView list(DialogFragment d, int id) {
        // Looks the list up in the fragment's own view rather than in the activity.
        return d.getView().findViewById(id);
    }

    static void search(DialogFragment d, String text) {
        ((ClearEditText) d.getView().findViewById(R.id.edit_search)).setText(text);
        d.getView().findViewById(R.id.btn_search).performClick();
        // Runs the main looper so the search results are bound before the caller reads the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBackKeyLeavesTheListOpenAndARestartDropsTheDialogs() {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        // Both buttons go through the same check, each on the activity left behind by the previous
        // recreate.
        for (int button : new int[]{R.id.btn_map_list, R.id.btn_map_search}) {
            c.get().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment shown = UnionJoinTest.shown(c.get());
            shown.getDialog().onBackPressed();
            ShadowLooper.idleMainLooper();
            // The same fragment is still showing after back, so back did not dismiss it.
            assertSame(shown, UnionJoinTest.shown(c.get()));
            // Recreating destroys and rebuilds the activity, and afterwards no dialog is restored.
            c.recreate();
            ShadowLooper.idleMainLooper();
            assertNull(UnionJoinTest.shown(c.get()));
        }
    }

    @Test
    public void pickFromListAndSearch() {
        // the history table is the news search's too, and the test clock may date earlier searches later
        com.dalrevex.cloud.db.DBManager.mdb_work.delete("tb_map_search_history", null, null);
        IndexOfGridActivity home = Robolectric.buildActivity(IndexOfGridActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_gridview);
        // Position 6, the seventh grid item, is the one that starts MapActivity.
        grid.performItemClick(null, 6, 6);
        Intent started = shadowOf(home).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        TextView info = map.findViewById(R.id.tv_point_info);

        map.findViewById(R.id.btn_map_list).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment points = UnionJoinTest.shown(map);
        // There are 21 points in all; position 2 is the third, whose name and number end in 03.
        assertEquals(21, list(points, R.id.listView_list).getAdapter().getCount());
        list(points, R.id.listView_list).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("示例站点03\n电话：000-0000-0003", info.getText().toString());
        // Picking a point closes the list dialog.
        assertNull(UnionJoinTest.shown(map));

        map.findViewById(R.id.btn_map_search).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment box = UnionJoinTest.shown(map);
        // "站点1" matches 10 of the 21 names, those numbered 10 to 19, so position 4 of the results
        // is point 14.
        search(box, "站点1");
        ListView results = list(box, R.id.listview_search_result);
        assertEquals(10, results.getAdapter().getCount());
        results.performItemClick(null, 4, 4);
        // After the tapped result, search is pressed again, and the info then shows point 14.
        box.getView().findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("示例站点14\n电话：000-0000-0014", info.getText().toString());

        map.findViewById(R.id.btn_map_search).performClick();
        ShadowLooper.idleMainLooper();
        box = UnionJoinTest.shown(map);
        // The search box, opened again, shows the last chosen point first in its history.
        assertEquals("示例站点14", list(box, R.id.listview_history).getAdapter().getItem(0));
        search(box, "没有的工会");
        assertEquals(0, list(box, R.id.listview_search_result).getAdapter().getCount());
        // A search with no match leaves the result list empty and raises a toast.
        assertEquals("没有找到相关工会", ShadowToast.getTextOfLatestToast());
    }
}
