/*
 * Checks UnionActivity's tabs through its LocalActivityManager, where each tab's activity is found
 * by a string id. Switching back to a tab must return the same instance and put that instance's
 * decor view first in containerBody. The selected label is marked by colour. The 我的 tab, once
 * created, must follow logins and log-outs after the host is paused and resumed. Back on a side
 * tab returns home, and on home a second press is needed to leave.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The member's tab host: switching tabs, Back, 我的 shown again. */
@RunWith(AppTestRunner.class)
public class CoreTabBackTest {
    private static UnionActivity host() {
        // This class has no @BeforeClass, so each test starts the API here or, as the second test
        // does, itself.
        StandIn.api();
        return Robolectric.buildActivity(UnionActivity.class).setup().get();
    }

    private static void back(Activity a) {
        // Back is sent as a down event and then an up event, the pair that one real key press
        // produces.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachTabIsStartedOnceShownAgainAndMarked() {
        UnionActivity host = host();
        Activity home = host.getLocalActivityManager().getActivity("indexActivity");
        host.findViewById(R.id.fun_index_news).performClick();
        Activity news = host.getLocalActivityManager().getActivity("newsActivity");
        assertTrue(news instanceof GonghuiDongTaiActivity);
        // The selected tab's label turns #63C8FD, and home's label is white again.
        assertEquals(Color.parseColor("#63C8FD"), ((TextView) host.findViewById(R.id.tv_index_news)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) host.findViewById(R.id.tv_index_home)).getCurrentTextColor());
        host.findViewById(R.id.fun_index_Mine).performClick();
        assertTrue(host.getLocalActivityManager().getActivity("MineActivity") instanceof MineActivity);
        host.findViewById(R.id.fun_index_news).performClick();
        assertSame(news, host.getLocalActivityManager().getActivity("newsActivity"));
        // A tab shown again is the same instance, and its window's decor view is the first child
        // of the container.
        assertSame(news.getWindow().getDecorView(), ((ViewGroup) host.findViewById(R.id.containerBody)).getChildAt(0));
        host.findViewById(R.id.fun_index_home).performClick();
        assertSame(home, host.getLocalActivityManager().getActivity("indexActivity"));
    }

    @Test
    public void mineShownAgainFollowsTheLoginAndLogoutMadeFromIt() {
        StandIn.api();
        UserInfo.init("", "", "");
        ActivityController<UnionActivity> c = Robolectric.buildActivity(UnionActivity.class).setup();
        // Opening 我的, leaving it and opening it again means the checks below run on a tab that was
        // shown a second time.
        for (int tab : new int[]{R.id.fun_index_Mine, R.id.fun_index_news, R.id.fun_index_Mine}) {
            c.get().findViewById(tab).performClick();
        }
        Activity mine = c.get().getLocalActivityManager().getActivity("MineActivity");
        mine.findViewById(R.id.tv_userid).performClick();
        assertEquals(LoginSelectActivity.class.getName(), CoreAccountsTest.next(mine));
        StandIn.until(CoreAccountsTest.login("13800000001", "123456")::isFinishing);
        c.pause().resume();
        assertEquals("示例会员", ((TextView) mine.findViewById(R.id.tv_userid)).getText().toString());
        Robolectric.buildActivity(LoginOutActivity.class).setup().get().btn_loginout.performClick();
        c.pause().resume();
        // After the log-out, the resumed 我的 tab has its log-out button disabled.
        assertFalse(mine.findViewById(R.id.btn_loginout).isEnabled());
    }

    @Test
    public void backOnTheToolsTabGoesHomeAndTwiceOnHomeLeaves() {
        UnionActivity host = host();
        host.findViewById(R.id.fun_index_jiuYe).performClick();
        assertEquals("JiuYeActivity", host.showid);
        back(host);
        assertEquals("indexActivity", host.showid);
        assertFalse(host.isFinishing());
        // On the home tab, the first Back only shows the toast 再按一次退出程序 and leaves the host
        // running.
        back(host);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        // The next Back, pressed while that toast is current, finishes the host.
        back(host);
        assertTrue(host.isFinishing());
    }
}
