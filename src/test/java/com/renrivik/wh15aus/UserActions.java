/*
 * Test helpers that act on real views the way a user would and render screens as short strings for
 * the assertions and for StartApp. Actions go through the views' own entry points
 * (performItemClick, dispatchTouchEvent, dispatchKeyEvent), so the app's listeners and gesture
 * detectors see the events a device would deliver. The readers build each row with the adapter's
 * getView and describe it by which known view ids it contains, so both sides rely on the layout
 * ids list_item, list_subitem, list_image and PoweredByBanner.
 */
package com.renrivik.wh15aus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What a user does on the screens (taps, keys, swipes) and what the screens show, for the tests
 * and the start.
 */
final class UserActions {

	static void tapRow(ListView list, int position) {
		// The row view is built fresh from the adapter and the position doubles as the id, which
		// fires the list's item click listener without any layout or drawing.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A swipe of dx, dy pixels from (50, 200) over the view within 50 ms. */
	static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// For swipe(view, 200, 10) the events are down at (50, 200), move at (150, 205) after 25
		// ms and up at (250, 210) after 50 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 50 + dx / 2, 200 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50 + dx, 200 + dy, 0));
	}

	/** Two fingers spread apart from 40 px to 280 px. */
	static void pinch(View view) {
		long t = SystemClock.uptimeMillis();
		// The pointer index 1 is shifted into the action, so the second finger lands and lifts as
		// pointer 1.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
		for (int i = 0; i < actions.length; i++) {
			// The first event carries one finger and every later one carries two.
			int count = i == 0 ? 1 : 2;
			MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int p = 0; p < count; p++) {
				props[p] = new MotionEvent.PointerProperties();
				props[p].id = p;
				coords[p] = new MotionEvent.PointerCoords();
				// The fingers sit at 160 - half and 160 + half: half is 20, 80, 140, 200, 200 for
				// events 0 to 4, so the spread between two fingers goes 160, 280, 400 px and stays
				// there for the lift.
				float half = Math.min(i, 3) * 60 + 20;
				coords[p].x = 160 + (p == 0 ? -half : half);
				coords[p].y = 200;
			}
			// Events are 20 ms apart; the arguments after the coordinates set meta state, button
			// state and edge flags to 0 and both precisions to 1.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	static void pressBack(Activity activity) {
		// Down and up are both sent because an activity acts on back only at key up, after
		// tracking the key from key down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The window's real options menu, which the action bar shows. */
	static android.view.Menu optionsMenu(Activity activity) {
		// Reads the window's private panel state for the options menu through reflection, so this
		// depends on the platform's internal method and field names.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A row as it shows: its texts, and [picture] or [banner] for its image. */
	static String row(AdapterView<?> list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		if (v.findViewById(R.id.PoweredByBanner) != null) {
			sb.append("[banner]");
		}
		if (v.findViewById(R.id.list_image) != null) {
			sb.append("[picture] ");
		}
		for (int id : new int[] {R.id.list_item, R.id.list_subitem}) {
			TextView tv = (TextView) v.findViewById(id);
			if (tv != null) {
				// " / " goes only before a subtitle that follows other text, so a row with only a
				// subtitle shows it bare.
				sb.append(sb.length() > 0 && id == R.id.list_subitem ? " / " : "").append(tv.getText());
			}
		}
		return sb.toString();
	}

	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		// An empty list gives "".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? " | " : "").append(row(list, i));
		}
		return sb.toString();
	}

	/** What the screen shows, a line each. */
	static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		// The picture screen shows only the decoded size and the matrix's x scale, its zoom.
		if (activity instanceof ImageViewer) {
			ImageView image = (ImageView) activity.findViewById(R.id.zoom_image);
			float[] m = new float[9];
			image.getImageMatrix().getValues(m);
			return sb.append("picture: ").append(image.getDrawable().getIntrinsicWidth()).append("x")
					.append(image.getDrawable().getIntrinsicHeight()).append(", zoom ").append(m[0]).toString();
		}
		sb.append("header: ").append(text(activity, R.id.CustomTextViewHearder)).append('\n');
		// Both menus are static fields, so this reads the menu of the activity of that kind that
		// was built last.
		SlidingMenu menu = activity instanceof MainActivity ? MainActivity.menu : ContentViewer.menu_sliding;
		ListView side = (ListView) activity.findViewById(activity instanceof MainActivity ? R.id.list_view : R.id.options_list_view);
		// A viewer whose page has no jumps has no side list, so that line is left out.
		if (side != null) {
			sb.append("side menu (").append(menu.isMenuShowing() ? "shown" : "hidden").append("): ")
					.append(rows(side)).append('\n');
		}
		if (activity instanceof MainActivity) {
			return sb.append("list: ").append(rows((ListView) activity.findViewById(R.id.list_view2))).toString();
		}
		// The page line is the last URL given to the web view, which after a jump tap is the
		// javascript: URL, not the page.
		return sb.append("page: ").append(shadowOf((WebView) activity.findViewById(R.id.webview2)).getLastLoadedUrl()).toString();
	}
}
