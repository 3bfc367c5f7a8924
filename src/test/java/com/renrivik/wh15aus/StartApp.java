/*
 * Runs the app headless from the manifest's launcher intent and prints each screen as
 * UserActions.screen renders it, then replays the steps property one step at a time. Started
 * activities are kept on a stack like the host's back stack. Each step acts on the top activity;
 * an intent that names a class is built and pushed, one without a component, such as a browser
 * address, is only printed, and finished activities are popped. The run ends when the stack
 * empties or the steps run out.
 */
package com.renrivik.wh15aus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: as the host does, opens the manifest's launcher activity and prints what the screen
 * shows. The steps property, separated by ";", drives it as a user would: "menu N", "tap N",
 * "back", "home", "swipe", "search TEXT", "close" (the search field), "jumps" (the submenu item),
 * "link URL", "pinch". Not a test: Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The top of the stack is the screen the user would see; push and peek work at the head.
		ArrayDeque<Activity> shown = new ArrayDeque<>();
		shown.push(open(launch));
		System.out.println(UserActions.screen(shown.peek()));
		// With no property the split gives one empty string, which the blank check skips, so only
		// the first screen is printed.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isBlank()) {
				continue;
			}
			System.out.println("> " + step);
			try {
				// Splitting into at most two parts keeps the spaces inside an argument, so "search
				// beine po" searches for "beine po".
				act(shown.peek(), step.trim().split(" ", 2));
			} catch (RuntimeException e) {
				System.out.println("not on this screen: " + e);
			}
			// Only the top activity is asked, and getNextStartedActivity consumes the intent, so
			// each start is handled once.
			Intent next = shadowOf(shown.peek()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				System.out.println("browser opens " + next.getData());
			} else if (next != null) {
				shown.push(open(next));
			}
			// A step can finish more than one screen in a row; an empty stack means the launcher
			// activity closed, and the run ends there.
			while (shown.peek().isFinishing()) {
				System.out.println(shown.pop().getClass().getSimpleName() + " closed");
				if (shown.isEmpty()) {
					return;
				}
			}
			System.out.println(UserActions.screen(shown.peek()));
		}
	}

	/** Starts the activity that the intent names, as the host does. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws if the named class is not an Activity; the exception is not caught, so
		// the run stops.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static void act(Activity a, String[] step) {
		// tap and swipe pick their view by screen: the main list and side menu on MainActivity,
		// the jump list or web view otherwise; on ImageViewer they find nothing and fail as a
		// runtime exception.
		boolean main = a instanceof MainActivity;
		switch (step[0]) {
		case "menu":
			UserActions.tapRow((ListView) a.findViewById(R.id.list_view), Integer.parseInt(step[1]));
			break;
		case "tap":
			UserActions.tapRow((ListView) a.findViewById(main ? R.id.list_view2 : R.id.options_list_view),
					Integer.parseInt(step[1]));
			break;
		case "back":
			UserActions.pressBack(a);
			break;
		case "home":
			shadowOf(a).clickMenuItem(android.R.id.home);
			break;
		case "swipe":
			UserActions.swipe(a.findViewById(main ? R.id.list_view2 : R.id.webview2), 200, 10);
			break;
		case "search":
			((MainActivity) a).menuSearch.expandActionView();
			((EditText) ((MainActivity) a).menuSearch.getActionView()).setText(step[1]);
			break;
		case "close":
			((MainActivity) a).menuSearch.collapseActionView();
			break;
		case "jumps":
			shadowOf(a).clickMenuItem(R.id.submenu);
			break;
		case "link":
			WebView web = (WebView) a.findViewById(R.id.webview2);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, step[1]);
			break;
		case "pinch":
			UserActions.pinch((ImageView) a.findViewById(R.id.zoom_image));
			break;
		default:
			System.out.println("unknown step");
		}
	}
}
