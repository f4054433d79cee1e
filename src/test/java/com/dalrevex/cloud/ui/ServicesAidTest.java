/*
 * Drives the union service screens that pair an information tab with an application form: legal
 * aid, labour complaints, counselling, medical aid and workers' mutual aid, plus the home grid
 * that opens them. Shared steps come from ServicesSteps by static import. Most tests call login
 * with a user id, switch to the form tab, fill fields and submit. They then check the toast or
 * alert and the row stored under services-applications for that user. Request counts from asked
 * show how often a tab loaded its data, while user 9 and a guest cover the no-union and no-login
 * paths.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.falvyuanzhu.FaLvYuanZhuActivity;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongWeiQuanActivity;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;
import com.dalrevex.cloud.ui.xinliguanai.XinLiGuanAiActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.YiLiaoHuZhuActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabbed aid screens, their info pages and application forms. */
@RunWith(AppTestRunner.class)
public class ServicesAidTest {

    /**
     * Idling the main looper after setup runs work the activity posted while starting, so tests
     * see its settled first state.
     */
    static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Rows are first selected by UserID, then those whose kind differs are removed. removeIf
     * changes the returned list, so where must hand back a mutable list.
     */
    static List<JSONObject> stored(String uid, String kind) {
        List<JSONObject> out = StandIn.api().store().where("services-applications", "UserID", uid);
        out.removeIf(a -> !kind.equals(a.getString("kind")));
        return out;
    }

    /**
     * Repeating the check as an assertion after the wait makes a mismatch report the actual toast
     * text.
     */
    static void waitToast(String text) {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalAidFromItsTabsOnceAndInTheFuture() {
        login("1");
        FaLvYuanZhuActivity a = open(FaLvYuanZhuActivity.class);
        assertEquals("http://www.union-portal.example/application/mobilehome/view/qwe/falvyuanzhuinfo.html",
                shadowOf((WebView) find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // For a logged-in user btn_user is hidden, while the guest test expects it visible.
        assertEquals(View.GONE, a.findViewById(R.id.btn_user).getVisibility());
        // The request count for this user's Labor path is taken before the tap, so the check below
        // can require exactly one more.
        long before = asked("/Labor/id/1");
        tab(a, 1);
        StandIn.until(() -> asked("/helpChoose/UserID/1") > 0 && asked("/Labor/id/1") > before);
        settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.id_page_vp)).getCurrentItem());
        assertEquals("one load per tab tap", before + 1, asked("/Labor/id/1"));

        ((EditText) a.findViewById(R.id.edit_reasons)).setText("劳动合同纠纷");
        click(a, R.id.btn_apply);
        // With reasons filled but no date, submission stops at the date rule.
        assertEquals("预约时间不能再今天或之前", ShadowToast.getTextOfLatestToast());

        field(a, R.id.edit_time).findViewById(R.id.tv_select).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The chosen date is tomorrow. Calendar.MONTH counts from 0 as DatePicker.updateDate
        // expects, and add rolls over month and year ends.
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DATE, 1);
        ((DatePicker) d.findViewById(R.id.select_date)).updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DATE));
        d.findViewById(R.id.btn_sure).performClick();
        click(a, R.id.btn_apply);
        // A valid date is not yet enough, because the district is still empty, so the
        // incomplete-information toast follows.
        waitToast("提交失败，您的信息不完整");

        pick(a, R.id.edit_xiaoqu, "花溪区");
        click(a, R.id.btn_apply);
        assertEquals("您的申请已提交，请等待工作人员审核！", alert());
        // The last stored support row is the one just made. The district lands under WorkStatus
        // and the reasons under ApplyReasons.
        JSONObject row = stored("1", "support").get(stored("1", "support").size() - 1);
        assertEquals("花溪区", row.getString("WorkStatus"));
        assertEquals("劳动合同纠纷", row.getString("ApplyReasons"));

        // A second submission by the same user is refused.
        click(a, R.id.btn_apply);
        waitToast("您已经申请过了");

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.id_page_vp)).setCurrentItem(0); // a swipe back
        // Changing the page in code must move the indicator selection as well: tab 0 becomes
        // selected and tab 1 does not.
        assertTrue(((ViewGroup) a.findViewById(R.id.top_indicator)).getChildAt(0).isSelected());
        assertFalse(((ViewGroup) a.findViewById(R.id.top_indicator)).getChildAt(1).isSelected());
    }

    @Test
    public void labourComplaintIsStored() {
        login("2");
        LaoDongWeiQuanActivity a = open(LaoDongWeiQuanActivity.class);
        assertEquals("file:///android_asset/Cloud/pages/laodongweiquanInfo.html",
                shadowOf((WebView) find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        tab(a, 1);
        StandIn.until(() -> asked("/Labor/id/2") > 0 && asked("/helpChoose/UserID/2") > 0);
        settle();
        // Company and district are filled first, so the empty complaint text is the only gap when
        // applying.
        field(a, R.id.edit_laodong_danwei).setText("某某物业公司");
        pick(a, R.id.edit_laodong_xiaqu, "云岩区");
        click(a, R.id.btn_apply);
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_laodong_tousuneirong)).setText("未签劳动合同");
        ((EditText) a.findViewById(R.id.edit_laodong_suqiu)).setText("补签合同");
        click(a, R.id.btn_apply);
        assertEquals("您的申请已提交，请等待工作人员审核！", alert());
        // The form stores the company under complaint and the district under Name.
        JSONObject row = stored("2", "labor").get(0);
        assertEquals("某某物业公司", row.getString("complaint"));
        assertEquals("云岩区", row.getString("Name"));
    }

    @Test
    public void counsellingSendsTheWayOfBooking() {
        login("2");
        XinLiGuanAiActivity a = open(XinLiGuanAiActivity.class);
        tab(a, 1);
        StandIn.until(() -> asked("/heart/id/2") > 0);
        settle();
        // Leaving the form tab and coming back loads /heart a second time, which is the case the
        // district count below is checked against.
        tab(a, 0);
        tab(a, 1);
        StandIn.until(() -> asked("/heart/id/2") > 1);
        settle();
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DATE, 2);
        // %tY, %<tm and %<td all format t, giving a year-month-day date two days ahead with
        // zero-padded month and day, followed by 9:30.
        field(a, R.id.edit_xianliguanai_time).setText(String.format("%tY-%<tm-%<td 9:30", t));
        ((EditText) a.findViewById(R.id.edit_xinliguanai_reasons)).setText("工作压力大");
        ((RadioGroup) a.findViewById(R.id.yuyue_radioGroup)).check(R.id.yuyue_shangmen);
        click(a, R.id.btn_apply);
        assertEquals("请选择所属辖区", ShadowToast.getTextOfLatestToast());
        field(a, R.id.edit_xinliguanai_xiaqu).findViewById(R.id.tv_select).performClick();
        assertEquals("districts listed once after two loads", 6,
                ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_select)).getAdapter().getCount());
        // The chooser is dismissed so it is not left showing when pick runs.
        ShadowDialog.getLatestDialog().dismiss();
        pick(a, R.id.edit_xinliguanai_xiaqu, "花溪区");
        click(a, R.id.btn_apply);
        assertEquals("您的申请已提交，请等待工作人员审核！", alert());
        JSONObject row = stored("2", "heart").get(0);
        // The on-site radio choice is stored as ApplyAtyle 上门服务, and the district is stored as
        // street.
        assertEquals("上门服务", row.getString("ApplyAtyle"));
        assertEquals("花溪区", row.getString("street"));
    }

    @Test
    public void medicalAidClaimFromItsOwnStart() {
        login("3");
        YiLiaoHuZhuActivity a = open(YiLiaoHuZhuActivity.class);
        tab(a, 1);
        // For this user the form fills in the unit and district on its own, so the test only waits
        // for them.
        StandIn.until(() -> "贵阳市花溪区总工会".equals(field(a, R.id.edit_yiliao_danwei).getText()));
        assertEquals("花溪区", field(a, R.id.edit_yiliao_xiaqu).getText());
        int[] amounts = {R.id.edit_yiliao_allzhichu, R.id.edit_yiliao_jibenyibao, R.id.edit_yiliao_dabingyiliao,
                R.id.edit_yiliao_yiliaokunnan};
        for (int id : amounts) {
            ((EditText) a.findViewById(id)).setText("1000");
        }
        // The four amounts are filled but the personal payment is not, so that field's toast is
        // expected.
        click(a, R.id.btn_apply);
        assertEquals("请输入个人支付金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_yiliao_gerenzhifu)).setText("500");
        click(a, R.id.btn_apply);
        assertEquals("您的申请已提交，请等待工作人员审核！", alert());
        JSONObject row = stored("3", "medical").get(0);
        assertEquals("贵阳市花溪区总工会", row.getString("unionname"));
        assertEquals("500", row.getString("personal"));
    }

    @Test
    public void aMemberOutsideAUnionIsSentToJoin() {
        // User 9 belongs to no union, so opening the form tab gives an alert instead of the form.
        login("9");
        XinLiGuanAiActivity a = open(XinLiGuanAiActivity.class);
        tab(a, 1);
        assertEquals("您还未加入工会，请加入工会。", alert());
        // Idling first lets any further dialog from the same tap appear before the count is taken.
        ShadowLooper.idleMainLooper();
        assertEquals("one dialog for one tap", 1, ShadowAlertDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()).count());
        // The positive button starts WoYaoRuHuiActivity and finishes this screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WoYaoRuHuiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The medical aid screen applies the same union check on its form tab.
        YiLiaoHuZhuActivity m = open(YiLiaoHuZhuActivity.class);
        tab(m, 1);
        assertEquals("您还未加入工会，请加入工会。", alert());
    }

    /**
     * Concatenates, depth-first, the text of every view with id content_news, each followed by |.
     * For two such views reading A and B the result is A|B|, and a tree without one gives an empty
     * string.
     */
    static String pages(View v) {
        if (v.getId() == R.id.content_news) {
            return ((TextView) v).getText() + "|";
        }
        String out = "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out += pages(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    @Test
    public void workersMutualAidShowsItsArticlesToAGuest() {
        StandIn.api();
        // After UserInfo.init the screen behaves as for a guest: btn_user is visible and opens
        // LoginSelectActivity.
        UserInfo.init("", "", "");
        ZhiGongHuZhuActivity a = open(ZhiGongHuZhuActivity.class);
        View root = a.getWindow().getDecorView();
        StandIn.until(() -> pages(root).contains("职工互助保障是工会组织会员互助互济"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_user).getVisibility());
        click(a, R.id.btn_user);
        assertEquals(LoginSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        LinearLayout pics = a.findViewById(R.id.news_layout);
        // The picture area fills in later, so its first ImageView is waited for before it is
        // tapped to show the dialog.
        StandIn.until(() -> find(pics, ImageView.class) != null);
        settle();
        find(pics, ImageView.class).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Tab 2 shows a different article, which is found again through pages.
        tab(a, 2);
        StandIn.until(() -> pages(root).contains("凭病历、费用清单等材料"));
        assertTrue(pages(root).contains("凭病历、费用清单等材料"));
    }

    @Test
    public void workersMutualAidNewsListFromItsOwnStart() {
        StandIn.api();
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The fragment is hosted alone in a plain FragmentActivity, with newsType 900 as its only
        // argument.
        com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuFragment f = new com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("newsType", "900");
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        android.widget.ListView list = (android.widget.ListView) find(host.findViewById(R.id.list_gonghuidongtai), android.widget.ListView.class);
        // Header and footer views are part of the adapter count, so they are subtracted to count
        // the three news rows.
        StandIn.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // The first news row sits right after the headers. That index is passed as both position
        // and id, and it must open the item whose ID is 1446.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1446", ((com.dalrevex.cloud.ui.entity.NewsBean) next.getSerializableExtra("news")).ID);
    }

    @Test
    public void theHomeCellsOpenThePackagedServiceScreens() {
        login("1");
        IndexOfGridActivity home = open(IndexOfGridActivity.class);
        android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.main_gridview);
        Class<?>[] screens = {com.dalrevex.cloud.ui.bangfu.BangFuActivity.class, LaoDongWeiQuanActivity.class,
                FaLvYuanZhuActivity.class, ZhiGongHuZhuActivity.class, XinLiGuanAiActivity.class};
        // Grid positions 0 to 4 must start the screens in the order of the array; positions 5 and
        // 6 are not clicked.
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7); // 在线咨询: its page
        // The intent from position 7 is launched so its title and asset page can be checked.
        WebShowActivity web = Robolectric.buildActivity(WebShowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("在线咨询", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/Cloud/pages/zaixianzixun.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
