/*
 * Tests founding a union through WoYaoRuHuiActivity and the BulidXiaoZuActivity form, and supplies
 * form steps that UnionFoundOldTest also uses. field finds a SelectAndEditTextView, pick chooses a
 * row from its list dialog, and photo answers the photo dialog's gallery intent with a file.
 * photosAndSend fills the three photo grids and submits until the form finishes. The first test
 * goes from the host's second tab through the form, then checks the stored founding and the state
 * text. The second submits once with the network off and checks that the camera photo is still
 * there for the next submit.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.ServicesSteps;
import com.taltetor.common.ui.view.SelectAndEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.dalrevex.cloud.ui.ServicesSteps.click;
import static com.dalrevex.cloud.ui.ServicesSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Founding a union through 我要建会 and a founding form, then its state shows. */
@RunWith(AppTestRunner.class)
public class UnionFoundTest {

    static SelectAndEditTextView field(Activity a, int id) {
        // The result is typed as SelectAndEditTextView, so an id naming another view type fails
        // here with a ClassCastException.
        return a.findViewById(id);
    }

    /** taps the field's right-hand button and picks the row in the list dialog; the number of rows shown */
    static int pick(Activity a, int id, String text) {
        // tv_select is looked up inside the field, so each field's own button is tapped.
        field(a, id).findViewById(R.id.tv_select).performClick();
        ShadowLooper.idleMainLooper();
        // The list is read from the latest dialog, the one the button just opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_select);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched with equals against the adapter item, so the item must be exactly
            // this text.
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                // Returns the row count after picking; for example, the street list gives 6 in
                // foundSmallGroupThenStateShows.
                return list.getAdapter().getCount();
            }
        }
        // A text not in the list fails the test, naming the text.
        throw new AssertionError("no " + text);
    }

    /** picks a gallery photo for the grid through the photo dialog */
    static void photo(Activity a, int grid, File file) {
        GridView g = a.findViewById(grid);
        // Cell 0 opens the dialog whose buttons offer a gallery pick or the camera.
        g.performItemClick(null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getWindow().findViewById(R.id.selectPhotoBtn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery request must be ACTION_PICK, and the answer carries the file URI as its
        // data.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** the form's three photos (both sides of the legal person's ID card, the licence), then 提交 until it closes */
    static void photosAndSend(Activity a) throws java.io.IOException {
        // One 40 by 30 PNG file serves all three grids.
        File img = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(img));
        photo(a, R.id.grid_photos_faren_z, img);
        photo(a, R.id.grid_photos_faren_f, img);
        photo(a, R.id.grid_photos_zhizhao, img);
        click(a, R.id.btn_apply);
        // The form finishing marks a submit that went through.
        StandIn.until(a::isFinishing);
    }

    @Test
    public void foundSmallGroupThenStateShows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServicesSteps.login("22");
        Robolectric.buildActivity(WoYaoRuHuiActivity.class).setup(); // an earlier visit: its streets are not repeated
        // The first visit's request for member 22's union has to have been made once before the
        // second host is built.
        StandIn.until(() -> ServicesSteps.asked("Mobile/union/id/22") == 1);
        WoYaoRuHuiActivity host = Robolectric.buildActivity(WoYaoRuHuiActivity.class).setup().get();
        tab(host, 1);
        View chooser = host.findViewById(R.id.layout_select);
        StandIn.until(() -> chooser.getVisibility() == View.VISIBLE);
        // The chooser's parent is the tab page, and its submit button and info text are looked up
        // from it.
        View page = (View) chooser.getParent();
        click(host, R.id.type_xiaozu);
        page.findViewById(R.id.btn_subimit).performClick();
        Intent form = shadowOf(host).getNextStartedActivityForResult().intent;
        // Choosing type_xiaozu puts union_type 1 in the started form.
        assertEquals("1", form.getStringExtra("union_type"));

        BulidXiaoZuActivity a = Robolectric.buildActivity(BulidXiaoZuActivity.class, form).setup().get();
        field(a, R.id.edit_danweimingcheng).setText("示例电子有限公司");
        pick(a, R.id.edit_qiyexingzhi, "非公企业");
        field(a, R.id.edit_xiangxidizhi).setText("观山湖区示例大道9号");
        // The street list has 6 rows, and 金阳街道 is stored as street 5.
        assertEquals(6, pick(a, R.id.edit_suoshujiedao, "金阳街道"));
        field(a, R.id.edit_linker).setText("李四");
        field(a, R.id.edit_phoneNumber).setText("13900000022");
        field(a, R.id.edit_personNumber).setText("0");
        field(a, R.id.edit_zhizhaohao).setText("520100000000022");
        click(a, R.id.btn_apply);
        // A worker count of 0 is refused with this message; 18 is then accepted.
        assertEquals("请输入正确的职工人数", ShadowToast.getTextOfLatestToast());
        field(a, R.id.edit_personNumber).setText("18");

        photosAndSend(a);
        assertEquals("提交成功,请到pc端网站添加员工花名册！", ShadowToast.getTextOfLatestToast());

        JSONObject f = StandIn.api().store().find("union-foundings", "userid", "22");
        // union_type 1 from the intent is stored as enterprise.
        assertEquals("enterprise", f.getString("union_type"));
        assertEquals("示例电子有限公司", f.getString("unionName"));
        assertEquals("5", f.getString("street"));
        // file3 is the key of an uploaded file in the store's files map, and that file is not
        // empty.
        assertTrue(StandIn.api().store().files.get(f.getString("file3")).length > 0);

        // After the result is passed back, the page's info text comes to start with the 待审核 state.
        shadowOf(host).receiveResult(form, shadowOf(a).getResultCode(), null);
        TextView info = page.findViewById(R.id.tv_info);
        StandIn.until(() -> info.getText().toString().contains("待审核"));
        assertTrue(info.getText().toString().startsWith("您已经申请了一个工会，状态：待审核"));
    }

    @Test
    public void aSendLostToTheNetworkKeepsTheCameraPhotoForTheNextSend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServicesSteps.login("23");
        Robolectric.buildActivity(WoYaoRuHuiActivity.class).setup(); // the streets
        StandIn.until(() -> ServicesSteps.asked("Mobile/union/id/23") == 1);
        // The form is built straight from an intent carrying union_type 1, without the host.
        BulidXiaoZuActivity a = Robolectric.buildActivity(BulidXiaoZuActivity.class,
                new Intent().putExtra("union_type", "1")).setup().get();
        field(a, R.id.edit_danweimingcheng).setText("示例机电有限公司");
        pick(a, R.id.edit_qiyexingzhi, "非公企业");
        field(a, R.id.edit_xiangxidizhi).setText("观山湖区示例大道10号");
        pick(a, R.id.edit_suoshujiedao, "金阳街道");
        field(a, R.id.edit_linker).setText("赵六");
        field(a, R.id.edit_phoneNumber).setText("13900000023");
        field(a, R.id.edit_personNumber).setText("12");
        field(a, R.id.edit_zhizhaohao).setText("520100000000023");
        File img = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(img));
        photo(a, R.id.grid_photos_faren_z, img);
        photo(a, R.id.grid_photos_faren_f, img);
        ((GridView) a.findViewById(R.id.grid_photos_zhizhao)).performItemClick(null, 0, 0);
        // The third photo uses the camera button, so the form names an output file in
        // EXTRA_OUTPUT.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.playCameraBtn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes the image to the file the camera intent named, which is where the form reads the
        // shot from.
        java.nio.file.Files.copy(img.toPath(), shot.toPath());
        // The camera's result carries no data intent, since the picture is only in the file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // The first submit runs with StandIn offline and fails with a toast.
        StandIn.offline(() -> {
            click(a, R.id.btn_apply);
            StandIn.until(() -> "提交失败，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("提交失败，请联系管理员", ShadowToast.getTextOfLatestToast());
        // The camera file still exists after the failed submit, so the next submit can send it.
        assertTrue(shot.exists());
        // Back online, the second submit goes through and finishes the form.
        click(a, R.id.btn_apply);
        StandIn.until(a::isFinishing);
        assertEquals("提交成功,请到pc端网站添加员工花名册！", ShadowToast.getTextOfLatestToast());
    }
}
