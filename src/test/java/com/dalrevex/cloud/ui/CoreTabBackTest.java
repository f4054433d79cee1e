package com.dalrevex.cloud.ui;

import android.view.KeyEvent;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Back on the 工具 tab returns to the home tab instead of leaving the app (issue 4, item 2). */
@RunWith(RobolectricTestRunner.class)
public class CoreTabBackTest {
    @Test
    public void backOnTheToolsTabGoesHome() {
        StandIn.api();
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        host.findViewById(R.id.fun_index_jiuYe).performClick();
        assertEquals("JiuYeActivity", host.showid);
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("indexActivity", host.showid);
        assertFalse(host.isFinishing());
    }
}
