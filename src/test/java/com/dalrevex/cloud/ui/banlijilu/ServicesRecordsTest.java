/*
 * Drives the records screen (BanLijiLuActivity) under Robolectric. A helper walks the view pager's
 * tree to collect its ListViews in child order, so the first is the open page and the second the
 * finished one. Other helpers read a row's title and state, or tap a row and build the detail
 * activity it started. The first test counts one open record for member 4, files a complaint
 * through LaoDongWeiQuanActivity, reloads with btn_user and expects two open rows and four
 * finished ones, then opens each kind of detail and checks its fields. The second expects the
 * no-data text for member 5.
 */
package com.dalrevex.cloud.ui.banlijilu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.falvyuanzhu.FaLvYuanZhuApplyInfoActivity;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongApplyInfoActivity;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongWeiQuanActivity;
import com.dalrevex.cloud.ui.xinliguanai.XinLiGuanAiAllpyInfoActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.YiLiaoHuZhuApplyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.cloud.ui.ServicesSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 办理记录 split into 未完成 / 已完成, each record opening its detail. */
@RunWith(AppTestRunner.class)
public class ServicesRecordsTest {

    /**
     * Collects every ListView under v into out, depth-first in child order, and returns out so
     * callers can pass a fresh list. A ListView's own children are not searched, and a view that
     * is neither a ListView nor a ViewGroup adds nothing.
     */
    static List<ListView> lists(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** rows in the 未完成 page, -1 before it shows */
    static int openCount(BanLijiLuActivity a) {
        List<ListView> l = lists(a.findViewById(R.id.id_page_vp), new ArrayList<>());
        // An empty result means the pager has not yet built its pages, and the -1 keeps that apart
        // from a page with zero rows.
        return l.isEmpty() ? -1 : l.get(0).getAdapter().getCount();
    }

    static String row(ListView l, int i) {
        // Builds the row view from the adapter with no view to recycle, so the bound text can be
        // read without the row being on screen.
        View v = l.getAdapter().getView(i, null, l);
        // A row titled 劳动维权 with state 审核中 gives "劳动维权 审核中"; callers match on the title prefix or
        // on the whole string.
        return ((TextView) v.findViewById(R.id.banli_title)).getText() + " " + ((TextView) v.findViewById(R.id.banli_state)).getText();
    }

    /** taps the record with this title, opens the detail it starts once its field "shown" fills */
    static <T extends Activity> T open(BanLijiLuActivity a, ListView l, String title, Class<T> c, int shown) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Matches by title prefix, so the record's position does not matter; every matching
            // row is clicked.
            if (row(l, i).startsWith(title)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
            }
        }
        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand; if no row matched, there is no intent to read.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        T d = Robolectric.buildActivity(c, next).setup().get();
        // The detail fills its fields from an answer that arrives later, so the caller names a
        // field that stays empty until then.
        StandIn.until(() -> !field(d, shown).getText().isEmpty());
        return d;
    }

    @Test
    public void aNewComplaintShowsAfterAReloadAndEachRecordOpensItsDetail() {
        login("4");
        BanLijiLuActivity a = Robolectric.buildActivity(BanLijiLuActivity.class).setup().get();
        // Member 4 starts with one open record; the wait covers both the pager being built and the
        // list loading.
        StandIn.until(() -> openCount(a) == 1);
        assertEquals(1, openCount(a));

        LaoDongWeiQuanActivity apply = Robolectric.buildActivity(LaoDongWeiQuanActivity.class).setup().get();
        tab(apply, 1);
        // The form is filled only after the request for member 4's labour data has been made and
        // has settled.
        StandIn.until(() -> asked("/Labor/id/4") > 0);
        settle();
        field(apply, R.id.edit_laodong_danwei).setText("某某餐饮公司");
        pick(apply, R.id.edit_laodong_xiaqu, "乌当区");
        ((EditText) apply.findViewById(R.id.edit_laodong_tousuneirong)).setText("加班无加班费");
        ((EditText) apply.findViewById(R.id.edit_laodong_suqiu)).setText("补发加班费");
        click(apply, R.id.btn_apply);
        // The submit's result dialog is handled by alert() before the records screen is reloaded.
        alert();

        // btn_user reloads the records, and only then does the new complaint appear, so the wait
        // is for two open rows.
        click(a, R.id.btn_user);
        StandIn.until(() -> openCount(a) == 2);
        List<ListView> pages = lists(a.findViewById(R.id.id_page_vp), new ArrayList<>());
        ListView open = pages.get(0);
        ListView done = pages.get(1);
        // The new complaint sits second, after the record that was already open.
        assertEquals("劳动维权 审核中", row(open, 1));
        assertEquals("困难帮扶 审核中", row(open, 0));
        assertEquals(4, done.getAdapter().getCount());

        // The 困难帮扶 record leads to BangFuResultActivity; it is only checked by class and is not
        // built.
        open.performItemClick(open.getAdapter().getView(0, null, open), 0, 0);
        assertEquals(com.dalrevex.cloud.ui.bangfu.BangFuResultActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        LaoDongApplyInfoActivity labour = open(a, open, "劳动维权", LaoDongApplyInfoActivity.class, R.id.edit_laodong_danwei);
        assertEquals("某某餐饮公司", field(labour, R.id.edit_laodong_danwei).getText());
        assertEquals("乌当区", field(labour, R.id.edit_laodong_xiaqu).getText());
        assertEquals("审核中", field(labour, R.id.edit_laodong_state).getText());

        // Switches the pager to the finished page before its rows are tapped.
        tab(a, 1);
        FaLvYuanZhuApplyInfoActivity legal = open(a, done, "法律援助", FaLvYuanZhuApplyInfoActivity.class, R.id.edit_xiaoqu);
        assertEquals("南明区", field(legal, R.id.edit_xiaoqu).getText());
        assertEquals("审核未通过", field(legal, R.id.edit_falv_state).getText());
        assertEquals("请先申请劳动仲裁", ((EditText) legal.findViewById(R.id.edit_falv_check_info)).getText().toString());

        // The care detail is waited on through its state field.
        XinLiGuanAiAllpyInfoActivity care = open(a, done, "心理关爱", XinLiGuanAiAllpyInfoActivity.class, R.id.edit_xinli_state);
        assertEquals("审核通过", field(care, R.id.edit_xinli_state).getText());
        assertEquals("睡眠不好，情绪低落", ((EditText) care.findViewById(R.id.edit_xinliguanai_reasons)).getText().toString());

        YiLiaoHuZhuApplyInfoActivity medical = open(a, done, "医疗互助", YiLiaoHuZhuApplyInfoActivity.class, R.id.edit_yiliao_danwei);
        assertEquals("贵阳市乌当区总工会", field(medical, R.id.edit_yiliao_danwei).getText());
        assertEquals("12000", ((EditText) medical.findViewById(R.id.edit_yiliao_allzhichu)).getText().toString());
    }

    @Test
    public void aMemberWithoutRecordsIsToldSo() {
        login("5");
        BanLijiLuActivity a = Robolectric.buildActivity(BanLijiLuActivity.class).setup().get();
        StandIn.until(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("没有查到任何办理记录!", ((TextView) a.findViewById(R.id.tv_nodata)).getText().toString());
    }
}
