/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a small working
 * replacement with only the members this app calls. It wraps the window's content, lays the
 * menu layout over it at the side that setMode names, leaving the behind offset uncovered, and
 * shows or hides it. It does not animate or slide by touch, so touch mode, fade and sliding are
 * ignored.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	private int mode = LEFT;
	private int behindOffset;
	private View menuView;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	/** Takes the window's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored in this stub, which always moves the decor view's first child; the
		// library does so only for SLIDING_WINDOW and wraps the content view's child for
		// SLIDING_CONTENT.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(menuView);
		placeMenu();
	}

	/** The width in pixels that the open menu leaves uncovered on the other side. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		placeMenu();
	}

	public void showMenu() {
		showing = true;
		placeMenu();
	}

	public void toggle() {
		showing = !showing;
		placeMenu();
	}

	public boolean isMenuShowing() {
		return showing;
	}

	private void placeMenu() {
		if (menuView == null) {
			return;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
		if (mode == LEFT) {
			lp.rightMargin = behindOffset;
		} else {
			lp.leftMargin = behindOffset;
		}
		menuView.setLayoutParams(lp);
		menuView.setVisibility(showing ? VISIBLE : GONE);
	}
}
