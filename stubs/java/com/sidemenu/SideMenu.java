/*
 * Stand-in for the com.sidemenu library, which no registry serves: a small side menu that lies over the
 * left part of the activity's content, hidden until it is toggled.
 */
package com.sidemenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SideMenu extends FrameLayout {

    public SideMenu(Activity activity) {
        super(activity);
        setVisibility(GONE);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setMenuLayout(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    public void toggle() {
        setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    public void closeMenu() {
        hideMenu();
    }
}
