/*
 * Opens MyVipActivity, switches to its second page and adds a gallery photo through the photo
 * dialog. It then builds LinShiUnionActivity and checks that its 我的 tab hosts MineActivity. Both
 * screens start signed in as member 81.
 */
package com.dalrevex.cloud.ui.wodehuiyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.LinShiUnionActivity;
import com.dalrevex.cloud.ui.MineActivity;
import com.dalrevex.cloud.ui.ServicesSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.dalrevex.cloud.ui.ServicesSteps.click;
import static com.dalrevex.cloud.ui.ServicesSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的会员 with its two pages, and the older tab host, from their own start. */
@RunWith(AppTestRunner.class)
public class UnionVipTest {

    @Test
    public void vipPagesAndOldTabHost() {
        ServicesSteps.login("81");
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        tab(vip, 1);
        GridView photos = vip.findViewById(R.id.grid_photos);
        // The photo grid is shown once the second page is selected.
        assertTrue(photos.isShown());
        // Tapping the first cell opens the dialog with the photo choices.
        photos.performItemClick(null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getWindow().findViewById(R.id.selectPhotoBtn).performClick();
        Intent pick = shadowOf(vip).getNextStartedActivityForResult().intent;
        // The gallery answers with a file URI; after the looper runs, the grid holds two items.
        shadowOf(vip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        ShadowLooper.idleMainLooper();
        assertEquals(2, photos.getAdapter().getCount());

        LinShiUnionActivity host = Robolectric.buildActivity(LinShiUnionActivity.class).setup().get();
        click(host, R.id.fun_index_Mine);
        // The host keeps its tab activities in LocalActivityManager under string keys.
        assertTrue(host.getLocalActivityManager().getActivity("MineActivity") instanceof MineActivity);
    }
}
