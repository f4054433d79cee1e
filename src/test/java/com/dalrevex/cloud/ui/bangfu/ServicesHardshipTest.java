/*
 * Walks the hardship-aid screens under Robolectric, from BangFuActivity's apply tab through
 * AddBaseInfoActivity, AddHomeInfoActivity with AddFamliesInfoActivity and AddproveInfo1Activity,
 * to the result, update and older screens. It checks the toasts and alerts the app shows and the
 * rows it leaves in the store behind StandIn.api(). applyForm fills and sends the form, and next
 * takes the screen an activity starts and builds it. takePhoto feeds a camera result into a photo
 * grid, member fills one family member and hands the result back, and swipeTap opens a row's swipe
 * menu. The static field asked holds the last intent next took, and receiveResult calls reuse it,
 * so those calls must follow the order in which screens start.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.FamliesInfo;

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
import java.util.List;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hardship-aid application, from its form through the wizard to the stored application and its result. */
@RunWith(AppTestRunner.class)
public class ServicesHardshipTest {

    /** the apply tab filled in and sent: returns the screen CheckHelp leads to */
    static BangFuActivity applyForm(String hard, String type, String... more) {
        // Opens the form on tab 1 and waits until the reasons grid has entries before anything is
        // tapped.
        BangFuActivity a = Robolectric.buildActivity(BangFuActivity.class).setup().get();
        tab(a, 1);
        StandIn.until(() -> ((GridView) a.findViewById(R.id.kunReasons_grid)).getCount() > 0);
        click(a, R.id.btn_apply);
        // A first send with nothing picked must be refused with the category toast.
        assertEquals("请选择困难类别", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.edit_hardType, hard);
        pick(a, R.id.edit_applyType, type);
        pick(a, R.id.edit_zhuyao, "因病致困");
        GridView grid = a.findViewById(R.id.kunReasons_grid);
        // Each further reason is matched by name among the grid's items and tapped, once for each
        // matching cell. A name not in the grid is passed over without failing.
        for (String m : more) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (m.equals(((com.dalrevex.cloud.ui.entity.SelectMoreNodes) grid.getItemAtPosition(i)).getName())) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
        }
        ((android.widget.RadioGroup) a.findViewById(R.id.ifhasCard_radioGroup)).check(R.id.rad_no);
        // Sends again with the card radio set to no. Callers then read whatever screen or alert
        // the send started.
        click(a, R.id.btn_apply);
        return a;
    }

    /**
     * The intent the last next call took. receiveResult is given this same intent so the result
     * matches the start it answers.
     */
    static Intent asked;

    static <T extends Activity> T next(Activity from, Class<T> c) {
        // Waits for a started intent, then takes it. Taking it removes it, so the next call sees
        // only later starts.
        StandIn.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        asked = i;
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        // Runs the main looper after setup so work the new screen posts is done before the caller
        // uses it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** a photo taken with the camera into grid's "add" cell */
    static void takePhoto(Activity a, int gridId) throws Exception {
        GridView g = a.findViewById(gridId);
        // Tapping cell 0 opens a dialog whose camera button starts the camera intent read below.
        g.performItemClick(g.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.playCameraBtn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // A few bytes are written to the file at the path the app put in EXTRA_OUTPUT, and
        // RESULT_OK is then returned to the screen with no data intent.
        File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMemberAppliesThroughToTheStoredApplication() throws Exception {
        // Member 2 goes from the form to the stored application and then applies again, once for
        // the same type and once for another.
        login("2");
        // External storage is set to mounted before any photo step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BangFuActivity form = applyForm("意外致困户", "生活救助", "子女就学", "失业下岗");
        AddBaseInfoActivity base = next(form, AddBaseInfoActivity.class);
        StandIn.until(() -> com.dalrevex.cloud.ui.entity.DangAnInfo.getInstance().healthInfoList.size() > 0);
        pick(base, R.id.edit_base_jiankang, "健康");
        pick(base, R.id.edit_base_ifmarry, "已婚");
        field(base, R.id.edit_base_yueshouru).setText("六百");
        field(base, R.id.edit_base_jiatingrenshu).setText("1");
        click(base, R.id.btn_apply);
        // A non-numeric income such as 六百 is refused with a toast. The number 600 is then entered
        // and sent.
        assertEquals("请填入正确的月收入情况", ShadowToast.getTextOfLatestToast());
        field(base, R.id.edit_base_yueshouru).setText("600");
        click(base, R.id.btn_apply);

        AddproveInfo1Activity prove = next(base, AddproveInfo1Activity.class);
        StandIn.until(() -> asked("/Editupload/UserID/2") > 0);
        // After the Editupload request for user 2 is seen, settle lets pending answers come back
        // before photos are added.
        settle();
        for (int i = 0; i < 3; i++) {
            takePhoto(prove, R.id.grid_photos_card);
        }
        click(prove, R.id.btn_apply);
        // Three card photos are not enough: without the two application-form photos the send is
        // refused.
        assertEquals("请上传申请表正反两面照片", ShadowToast.getTextOfLatestToast());
        takePhoto(prove, R.id.grid_photos_appinfo);
        takePhoto(prove, R.id.grid_photos_appinfo);
        click(prove, R.id.btn_apply);
        assertEquals("您的申请已提交，请等待工作人员审核！", alert());
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button of the submit alert must finish both the proof screen and the form.
        assertTrue(prove.isFinishing() && form.isFinishing());

        List<JSONObject> apps = StandIn.api().store().where("services-applications", "UserID", "2");
        // Application rows for user 2 are narrowed to kind help. The first must have category 3
        // and further reasons 4,5, and five pictures point at it through HelpIndex, 3 card photos
        // plus 2 form photos.
        apps.removeIf(r -> !"help".equals(r.getString("kind")));
        JSONObject app = apps.get(0);
        assertEquals("3", app.getString("HardCategory"));
        assertEquals("the further reasons by name", "4,5", app.getString("otherpoorreason"));
        assertEquals(5, StandIn.api().store().where("services-pics", "HelpIndex", app.getString("ID")).size());
        assertEquals("600", StandIn.api().store().find("services-memberdata", "UserID", "2").getString("MonthIncome"));

        BangFuActivity again = applyForm("意外致困户", "生活救助");
        // A second apply for the same type while it is under review asks whether to view it. Yes
        // leads to BangFuResultActivity, whose text must list the further reasons by name.
        assertEquals("您已提交\"生活救助\"申请，正在审核中，是否查看？", alert());
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        BangFuResultActivity result = next(again, BangFuResultActivity.class);
        String text = ((android.widget.TextView) result.findViewById(R.id.tv_bangfu_result)).getText().toString();
        assertTrue(text, text.contains("次要致困原因：子女就学，失业下岗") && text.contains("审核状态："));

        app.put("state", "2"); // reviewed
        applyForm("意外致困户", "生活救助");
        // With state 2 set on the record, the same type is refused for this year, while 医疗救助 goes
        // on to a proof screen.
        assertEquals("您今年已申请过\"生活救助\"了，明年才可以再次申请生活救助，请选择其他申请类别", alert());
        AddproveInfo1Activity more = next(applyForm("意外致困户", "医疗救助"), AddproveInfo1Activity.class);
        GridView cards = more.findViewById(R.id.grid_photos_card);
        // The card grid must show four cells, and cell 1 has a visible delete button. After the
        // delete the count drops to 3.
        StandIn.until(() -> cards.getCount() == 4);
        android.view.View delete = cards.getAdapter().getView(1, null, cards).findViewById(R.id.img_delete);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        delete.performClick();
        StandIn.until(() -> cards.getCount() == 3);
        List<JSONObject> ids = StandIn.api().store().where("services-pics", "UserID", "2");
        ids.removeIf(r -> !"1".equals(r.getString("Type")));
        // Two Type 1 pictures must remain for user 2. The first is then marked as passed.
        assertEquals(2, ids.size());
        ids.get(0).put("IsIDcardPass", "是");
        click(more, R.id.btn_user);
        // Editupload requests for user 2 reach 3: one per proof screen opened, and one more
        // expected after btn_user. After that, cell 1's delete must be GONE.
        StandIn.until(() -> cards.getCount() == 3 && asked("/Editupload/UserID/2") == 3);
        assertEquals("locked once passed", android.view.View.GONE,
                cards.getAdapter().getView(1, null, cards).findViewById(R.id.img_delete).getVisibility());
    }

    /** a member filled in on AddFamliesInfoActivity and handed back to the family list */
    static AddFamliesInfoActivity member(AddHomeInfoActivity home, String name, String card) {
        AddFamliesInfoActivity f = next(home, AddFamliesInfoActivity.class);
        // Waits for the family identity list before filling. The relation, health and identity
        // pickers are set only when the relation field starts empty, so an edit of an already
        // filled member keeps them.
        StandIn.until(() -> com.dalrevex.cloud.ui.entity.DangAnInfo.getInstance().familyIdentityList.size() > 0);
        field(f, R.id.edit_famliy_name).setText(name);
        if (field(f, R.id.edit_famliy_guanxi).getText().isEmpty()) {
            field(f, R.id.edit_famliy_guanxi).findViewById(R.id.tv_select).performClick();
            ListView relations = ShadowDialog.getLatestDialog().findViewById(R.id.list_select);
            // For this unmarried applicant the relation list must start with 父子. That dialog is
            // dismissed before pick opens the list again.
            assertEquals("no 夫妻 for the unmarried", "父子", relations.getAdapter().getItem(0));
            ShadowDialog.getLatestDialog().dismiss();
            pick(f, R.id.edit_famliy_guanxi, "母子");
            pick(f, R.id.edit_famliy_jiankang, "健康");
            pick(f, R.id.edit_famliy_shenfen, "学生");
        }
        field(f, R.id.edit_famliy_card).setText(card);
        click(f, R.id.btn_apply);
        StandIn.until(f::isFinishing);
        // The finished screen's result code and intent go back to the home screen with the intent
        // next recorded.
        shadowOf(home).receiveResult(asked, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        ShadowLooper.idleMainLooper();
        return f;
    }

    /** swipes the row left to open its menu, then taps the menu's item with that text */
    public static void swipeTap(ListView list, int row, String item) {
        android.view.View v = list.getChildAt(row);
        float y = v.getTop() + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        float w = list.getWidth();
        // A left swipe through the row's middle: down at 90% of the list width, moves at 70% and
        // 40%, up at 10%, 10 ms apart. On a 1000 px list that is 900, 700, 400 and 100 px.
        float[] xs = {w * 0.9f, w * 0.7f, w * 0.4f, w * 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length - 1
                    ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds the menu item by its text in the row after the swipe. If none shows, found.get(0)
        // throws.
        list.getChildAt(row).findViewsWithText(found, item, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void familyMembersAreAddedEditedAndSavedBeforeTheProof() {
        login("3");
        // Member 3 is unmarried and declares a family of 3. Sending the home screen with no
        // members must be refused with the count toast.
        BangFuActivity form = applyForm("低保户", "金秋助学");
        AddBaseInfoActivity base = next(form, AddBaseInfoActivity.class);
        StandIn.until(() -> com.dalrevex.cloud.ui.entity.DangAnInfo.getInstance().healthInfoList.size() > 0);
        pick(base, R.id.edit_base_jiankang, "患病");
        pick(base, R.id.edit_base_ifmarry, "未婚");
        field(base, R.id.edit_base_yueshouru).setText("400");
        field(base, R.id.edit_base_jiatingrenshu).setText("3");
        click(base, R.id.btn_apply);
        AddHomeInfoActivity home = next(base, AddHomeInfoActivity.class);
        click(home, R.id.btn_apply);
        assertEquals("你添加的家庭成员数与所填家庭人数不相同，请完善", ShadowToast.getTextOfLatestToast());

        click(home, R.id.tv_top_right);
        AddFamliesInfoActivity f = member(home, "张小明", "520102199001011233");
        // member returns after its send is refused because the card number is the applicant's own.
        // The card is corrected and sent, and the result is handed back by hand, as member would
        // do.
        assertEquals("请输入家庭成员身份证号码，而不是自己的", ShadowToast.getTextOfLatestToast());
        field(f, R.id.edit_famliy_card).setText("520102201201011234");
        click(f, R.id.btn_apply);
        StandIn.until(f::isFinishing);
        shadowOf(home).receiveResult(asked, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        ShadowLooper.idleMainLooper();
        ListView list = home.findViewById(R.id.list_home_persons);
        assertEquals(1, list.getAdapter().getCount());

        swipeTap(list, 0, "修改");
        member(home, "张晓明", "520102201201011234");
        // Editing row 0 through the swipe menu must rename it in place.
        assertTrue(((FamliesInfo) list.getAdapter().getItem(0)).Name.equals("张晓明"));
        click(home, R.id.tv_top_right);
        member(home, "张小红", "520102201301011234");

        click(home, R.id.btn_apply);
        click(next(home, AddproveInfo1Activity.class), R.id.btn_back); // back from the proof
        // Coming back from the proof screen hands result code 111111 to the home screen with the
        // recorded intent. Row 1 can then still be deleted and replaced.
        shadowOf(home).receiveResult(asked, 111111, null);
        ShadowLooper.idleMainLooper();
        swipeTap(list, 1, "删除");
        click(home, R.id.tv_top_right);
        member(home, "张小兰", "520102201301011234");
        // Deleting 张小红 and adding 张小兰 with the same card number leaves two rows.
        assertEquals(2, list.getAdapter().getCount());
        click(home, R.id.btn_apply);
        next(home, AddproveInfo1Activity.class);
        List<JSONObject> family = StandIn.api().store().where("services-family", "UserID", "3");
        // Only the two listed members are stored, in list order, and 母子 is stored as Relation 3.
        // FamilyCount keeps the 3 from the base screen while two members are stored.
        assertEquals(2, family.size());
        assertEquals("张晓明", family.get(0).getString("Name"));
        assertEquals("张小兰", family.get(1).getString("Name"));
        assertEquals("母子", "3", family.get(0).getString("Relation"));
        assertEquals("3", StandIn.api().store().find("services-memberdata", "UserID", "3").getString("FamilyCount"));
    }

    @Test
    public void aStoredApplicationShowsFromTheRecordsAndIsChanged() throws Exception {
        login("4");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.dalrevex.cloud.ui.entity.BanLijiLu jilu = new com.dalrevex.cloud.ui.entity.BanLijiLu();
        jilu.ID = "5";
        jilu.type = "困难帮扶";
        jilu.state = "1";
        BangFuResultActivity result = Robolectric.buildActivity(BangFuResultActivity.class,
                new Intent().putExtra("intype", "jilu").putExtra("jilu", jilu)).setup().get();
        android.widget.TextView text = (android.widget.TextView) result.findViewById(R.id.tv_bangfu_result);
        StandIn.until(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("申请类别：医疗救助\n主要致困原因：因病致困\n次要致困原因：失业下岗"));

        click(result, R.id.tv_top_right);
        UpdateBangFuMenuActivity menu = next(result, UpdateBangFuMenuActivity.class);
        click(menu, R.id.tv_bangfu_info);
        UpdateBangFuApplyActivity change = next(menu, UpdateBangFuApplyActivity.class);
        // The change screen must first show the stored main reason, which is then replaced with
        // 因残致困.
        StandIn.until(() -> "因病致困".equals(field(change, R.id.edit_zhuyao).getText()));
        pick(change, R.id.edit_zhuyao, "因残致困");
        click(change, R.id.btn_apply);
        // Without a card choice the change is refused with the bank toast.
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioGroup) change.findViewById(R.id.ifhasCard_radioGroup)).check(R.id.rad_no);
        click(change, R.id.btn_apply);
        assertEquals("您的申请内容已经修改成功，请等待工作人员审核！", alert());
        // The change stores 因残致困 as firstpoorreason 2.
        assertEquals("2", StandIn.api().store().find("services-applications", "ID", "5").getString("firstpoorreason"));

        click(menu, R.id.tv_bangfu_porve);
        UpdateBangFuProveActivity prove = next(menu, UpdateBangFuProveActivity.class);
        // The proof change shows four card cells. A send without the medical proof is refused, and
        // after one medical and one unit photo seven pictures point at application 5.
        StandIn.until(() -> ((GridView) prove.findViewById(R.id.grid_photos_card)).getCount() == 4);
        click(prove, R.id.btn_apply);
        assertEquals("请上传医疗费用证明照片", ShadowToast.getTextOfLatestToast());
        takePhoto(prove, R.id.grid_photos_yiliao);
        takePhoto(prove, R.id.grid_photos_danweizhengming);
        click(prove, R.id.btn_apply);
        assertEquals("您的申请证明已经修改成功，请等待工作人员审核！", alert());
        assertEquals(7, StandIn.api().store().where("services-pics", "HelpIndex", "5").size());
    }

    @Test
    public void theChoiceListsWithTheNetworkGoneAndAfterTheMemberHasLeft() {
        login("9");
        // Inside StandIn.offline the tab's request fails and the network toast must show. The test
        // checks again after offline returns.
        StandIn.offline(() -> {
            tab(Robolectric.buildActivity(BangFuActivity.class).setup().get(), 1);
            StandIn.until(() -> ShadowToast.showedToast("网络请求异常"));
        });
        assertTrue(ShadowToast.showedToast("网络请求异常"));

        // Counts earlier helpChoose requests so the wait below sees the new screen's own request.
        long before = asked("helpChoose/UserID/9");
        org.robolectric.android.controller.ActivityController<BangFuActivity> c = Robolectric.buildActivity(BangFuActivity.class).setup();
        tab(c.get(), 1);
        c.pause().stop().destroy();
        // The screen is destroyed right after its tab is opened. Its request must still be
        // answered and the API idle, with no alert dialog shown afterwards.
        StandIn.until(() -> asked("helpChoose/UserID/9") > before && StandIn.api().idle());
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void screensNothingStartsWorkFromTheirOwnStart() {
        login("6");
        BangFuActivity applied = applyForm("低保户", "医疗救助");
        StandIn.until(() -> shadowOf(applied).peekNextStartedActivity() != null);
        shadowOf(applied).getNextStartedActivity(); // CheckHelp's next screen, not this test's
        // The older proof screen is built from its class with no intent. It asks Editupload with
        // UserId spelled this way, shows the medical photos section and refuses an empty send.
        Activity older = Robolectric.buildActivity(com.dalrevex.cloud.ui.AddProveInfoActivity.class).setup().get();
        StandIn.until(() -> asked("/Editupload/UserId/6") > 0);
        assertEquals(android.view.View.VISIBLE, older.findViewById(R.id.layout_photos_yiliao).getVisibility());
        click(older, R.id.btn_apply);
        assertEquals("请上传身份证的正反两面和本人正面照", ShadowToast.getTextOfLatestToast());

        UpdateBaseInfoActivity base = Robolectric.buildActivity(UpdateBaseInfoActivity.class).setup().get();
        StandIn.until(() -> com.dalrevex.cloud.ui.entity.DangAnInfo.getInstance().healthInfoList.size() > 0);
        pick(base, R.id.edit_base_jiankang, "一般");
        pick(base, R.id.edit_base_ifmarry, "离异");
        field(base, R.id.edit_base_yueshouru).setText("300");
        click(base, R.id.btn_apply);
        // An empty family count is refused. With 2 the screen goes on to AddHomeInfoActivity and
        // stores FamilyCount 2.
        assertEquals("请填写家庭成员人数", ShadowToast.getTextOfLatestToast());
        field(base, R.id.edit_base_jiatingrenshu).setText("2");
        click(base, R.id.btn_apply);
        next(base, AddHomeInfoActivity.class);
        assertEquals("2", StandIn.api().store().find("services-memberdata", "UserID", "6").getString("FamilyCount"));

        Activity work = Robolectric.buildActivity(com.dalrevex.cloud.ui.AddWorkInfoActivity.class).setup().get();
        // The work date must equal today as yyyy-MM-dd, formatted in the default time zone and
        // locale, as the expected value here is.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                field(work, R.id.edit_work_date).getText());
    }

    @Test
    public void theBankCardOnRecordFillsTheForm() {
        // Logs in through CoreAccountsTest.login and waits for that screen to finish. The apply
        // tab must then fill the bank and account number from the stored account.
        StandIn.until(com.dalrevex.cloud.ui.CoreAccountsTest.login("13800000001", "123456")::isFinishing);
        BangFuActivity a = Robolectric.buildActivity(BangFuActivity.class).setup().get();
        tab(a, 1);
        assertEquals("中国工商银行", field(a, R.id.edit_kaihuhang).getText());
        assertEquals("6222000000000001", field(a, R.id.edit_zhanghao).getText());
    }
}
