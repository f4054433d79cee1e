/*
 * Checks that the admin statistics screens show counts equal to the sizes of tables in StandIn's
 * store. The first test sets account ID 2 on UserInfo, opens UnionAdminActivity, taps the manage
 * tab and reads TongJiActivity from its LocalActivityManager under the key manageActivity. The
 * second builds ManageActivity on its own and compares the first two lines of its info text.
 */
package com.dalrevex.cloud.ui.manage;

import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unionapi.Store;

import static org.junit.Assert.assertEquals;

/** The admin's 统计 tab: the counts the stand-in computes from its data. */
@RunWith(AppTestRunner.class)
public class CoreStatsTest {
    @Test
    public void theStatisticsTabShowsTheStoredCounts() {
        Store store = StandIn.api().store();
        UserInfo.init("13800000002", "", "");
        UserInfo.getInstance().account = new UserAccount();
        // The admin host reads the signed-in account, so the account is set before the activity is
        // built.
        UserInfo.getInstance().account.ID = "2";
        UnionAdminActivity host = Robolectric.buildActivity(UnionAdminActivity.class).setup().get();
        host.findViewById(R.id.fun_index_manage).performClick();
        TongJiActivity tab = (TongJiActivity) host.getLocalActivityManager().getActivity("manageActivity");
        TextView members = tab.findViewById(R.id.tv_zhuce_count);
        String expected = String.valueOf(store.table("members").size());
        // The expected text is computed from the table before waiting, so the wait ends once the
        // loaded count matches it.
        StandIn.until(() -> expected.equals(members.getText().toString()));
        assertEquals(expected, members.getText().toString());
        assertEquals(String.valueOf(store.table("union-members").size()),
                ((TextView) tab.findViewById(R.id.tv_ruhui_count)).getText().toString());
    }

    @Test
    public void theOlderStatisticsScreenShowsTheCountsInItsShape() {
        Store store = StandIn.api().store();
        TextView info = Robolectric.buildActivity(ManageActivity.class).setup().get().findViewById(R.id.tv_info);
        StandIn.until(() -> info.getText().toString().startsWith("建会数量"));
        // Only the text before "\n劳动维权" is compared; for example, tables of 3 and 12 rows give
        // "建会数量：3\n会员人数：12".
        assertEquals("建会数量：" + store.table("union-foundings").size() + "\n会员人数：" + store.table("members").size(),
                info.getText().toString().substring(0, info.getText().toString().indexOf("\n劳动维权")));
    }
}
