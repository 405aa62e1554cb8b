/*
 * Stand-in for the SlidingMenu library (not served): takes over an activity's content and
 * holds a left menu view over it, shown and hidden by toggle().
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(int layoutResID) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResID, this, false);
		menu.setVisibility(View.GONE);
		addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	/** Moves the activity's content into this view, under the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0);
		parent.addView(this);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	/**
	 * The animate flag is ignored and the menu just shows or hides; the library slides it over the
	 * content.
	 */
	public void toggle(boolean animate) {
		menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}
}
