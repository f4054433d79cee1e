package com.dalrevex.cloud;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: starts a screen, follows the screens it starts as the system would, and reads what it shows. */
public final class AppHost {
    private AppHost() {
    }

    /** starts the activity, then each activity it starts in turn, until one starts none (10 s for each step at most) */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        Activity current = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int hop = 0; hop < 10; hop++) {
            final Activity a = current;
            final Intent[] next = new Intent[1];
            StandIn.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
            if (next[0] == null || next[0].getComponent() == null) {
                return current;
            }
            current = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
        return current;
    }

    /** the activity's name, the tab's activity inside a tab host, and the texts the user sees, one a line */
    public static String screen(Activity a) {
        StringBuilder out = new StringBuilder(a.getClass().getName());
        if (a instanceof ActivityGroup) {
            try { // the tab hosts keep the shown tab's id in "showid"
                Object id = a.getClass().getField("showid").get(a);
                Activity tab = ((ActivityGroup) a).getLocalActivityManager().getActivity(String.valueOf(id));
                out.append(" > ").append(tab == null ? id : tab.getClass().getName());
            } catch (ReflectiveOperationException e) {
                // a group without tabs
            }
        }
        texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('\n').append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
