package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.taltetor.common.ui.view.SelectAndClearEditText;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Steps the service-area tests share: a logged-in member, the form fields' pickers, the latest dialog. */
public final class ServicesSteps {
    private ServicesSteps() {
    }

    /** the member as the login leaves it (UserInfo with its account) */
    public static void login(String id) {
        StandIn.api();
        UserInfo.init(id, "52010219900101123" + id, "1380000000" + id);
        UserAccount a = new UserAccount();
        a.ID = id;
        a.RealName = "张三";
        a.IdentityID = "52010219900101123" + id;
        a.Phone = "1380000000" + id;
        a.IsBankCard = "否";
        UserInfo.getInstance().account = a;
    }

    /** how many requests so far asked a path containing the text */
    public static long asked(String path) {
        return StandIn.api().requests().stream().filter(r -> r.contains(path)).count();
    }

    public static SelectAndClearEditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /** taps the field's right-hand button, then picks the row with this text in the list dialog it opens */
    public static void pick(Activity a, int fieldId, String text) {
        field(a, fieldId).findViewById(R.id.tv_select).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.list_select);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** taps tab i of the activity's top indicator */
    public static void tab(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.top_indicator)).getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the message of the latest alert dialog once one shows (waiting for the stand-in's answer) */
    public static String alert() {
        StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** lets the app's pending requests come back (for checking that nothing more happens) */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        StandIn.until(() -> System.currentTimeMillis() > end);
    }

    public static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
