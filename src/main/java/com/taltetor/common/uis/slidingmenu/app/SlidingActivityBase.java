/*
 * Contract for an activity that hosts a sliding menu. Callers supply the view shown behind the
 * main content, reach the menu object, and switch or toggle between the content, the menu and the
 * secondary menu.
 */
package com.taltetor.common.uis.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.taltetor.common.uis.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

    public void setBehindContentView(int viewId);

    public void setBehindContentView(View view);

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public SlidingMenu getSlidingMenu();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void toggle();

    void setSlidingActionBarEnabled(boolean b);
}
