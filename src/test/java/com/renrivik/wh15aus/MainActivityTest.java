/*
 * Robolectric tests of the main screen started from the manifest's launcher intent on
 * Workouts.xml: the root list, the side menu, search, and the three ways back (up arrow, back key,
 * right swipe). Each test taps and types through UserActions, then reads the header, the list rows
 * and the static MainActivity.menu, so the expected strings trace the navigation rules row by row.
 * The statics that MainActivity reads are reset in start because they outlive each test.
 */
package com.renrivik.wh15aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() {
		// URL, LIST_TTL and first_time are static and changed by navigation, so each test resets
		// them before the activity is built.
		MainActivity.URL = "xml/Workouts.xml";
		MainActivity.LIST_TTL = "Workouts";
		MainActivity.first_time = 1;
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher entry names MainActivity, so the tests start it as
		// the host would.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.list_view2);
	}

	private ListView sideMenu() {
		return (ListView) activity.findViewById(R.id.list_view);
	}

	private MenuItem search() {
		return UserActions.optionsMenu(activity).findItem(R.id.menu_search);
	}

	private void assertRoot() {
		// The root shows the list title upper-cased and four rows, the third being the sponsor
		// banner with no text.
		assertEquals("WORKOUTS", UserActions.text(activity, R.id.CustomTextViewHearder));
		assertEquals("[picture] Bauch | Plank | [banner] | [picture] Beine & Po", UserActions.rows(list()));
	}

	@Test
	public void startShowsHeaderSideMenuListAndActionBar() {
		assertRoot();
		// On a fresh start with first_time at 1, the side menu is already open.
		assertTrue(MainActivity.menu.isMenuShowing());
		assertEquals("Programme | Impressum | Website", UserActions.rows(sideMenu()));
		int options = activity.getActionBar().getDisplayOptions();
		// Masks four display flags and expects three of them, so the action bar must show the home
		// icon, logo and up arrow but no title.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO,
				options & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
						| ActionBar.DISPLAY_SHOW_TITLE));
		// These log lines come from the EasyTracker and Logger stubs, so they show that
		// MainActivity started tracking and logged the push id.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("activityStart MainActivity"));
		assertTrue(ShadowLog.getLogsForTag("UrbanAirship").get(0).msg.contains("App APID: "));
	}

	@Test
	public void sideMenuListEntryBecomesTheSectionRoot() {
		// A side menu entry that is a list replaces the root: the header and rows switch to that
		// section and the menu closes.
		UserActions.tapRow(sideMenu(), 0);
		assertEquals("PROGRAMME", UserActions.text(activity, R.id.CustomTextViewHearder));
		assertEquals("4-Wochen-Plan", UserActions.rows(list()));
		assertFalse(MainActivity.menu.isMenuShowing());
		UserActions.tapRow(list(), 0);
		// Tapping a page row leaves the page name in the static CONTENT_URL for the viewer to
		// read.
		assertEquals("Dehnen", MainActivity.CONTENT_URL);
		// Back after that still shows PROGRAMME, so the section has become the new root rather
		// than a sub list of Workouts.
		UserActions.pressBack(activity);
		assertEquals("PROGRAMME", UserActions.text(activity, R.id.CustomTextViewHearder));
	}

	@Test
	public void sideMenuPageEntryOpensTheViewerUnderItsTitle() {
		UserActions.tapRow(sideMenu(), 1);
		// A side menu page entry starts ContentViewer directly, with the entry's title as its
		// header.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentViewer.class.getName(), next.getComponent().getClassName());
		ContentViewer viewer = Robolectric.buildActivity(ContentViewer.class, next).setup().get();
		assertEquals("IMPRESSUM", UserActions.text(viewer, R.id.CustomTextViewHearder));
	}

	@Test
	public void sideMenuAddressEntryOpensTheBrowser() {
		UserActions.tapRow(sideMenu(), 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// An address entry starts an implicit view intent carrying the address and no component,
		// which the browser handles.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.example.com/", next.getDataString());
	}

	@Test
	public void rowsShowPictureTextOrScaledSponsorBanner() {
		assertEquals("[picture] Bauch", UserActions.row(list(), 0));
		assertEquals("Plank", UserActions.row(list(), 1));
		android.view.View banner = list().getAdapter().getView(2, null, list()).findViewById(R.id.PoweredByBanner);
		// The banner keeps a 640 by 150 ratio to the display width; on the default 320 px display
		// its height is 320 * 150 / 640 = 75 px.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() * 150 / 640,
				banner.getLayoutParams().height);
	}

	@Test
	public void listCellOpensItsListAndCollapsesSearch() {
		search().expandActionView();
		((EditText) search().getActionView()).setText("bau");
		// With "bau" typed, row 0 of the filtered list is Bauch; opening it must also collapse the
		// search field.
		UserActions.tapRow(list(), 0);
		assertEquals("BAUCH", UserActions.text(activity, R.id.CustomTextViewHearder));
		assertEquals("Crunch | Seitstütz", UserActions.rows(list()));
		assertFalse(search().isActionViewExpanded());
	}

	@Test
	public void detailCellOpensTheViewerOnItsPage() {
		UserActions.tapRow(list(), 1);
		assertEquals(ContentViewer.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A detail cell stores its page name in CONTENT_URL before starting the viewer.
		assertEquals("Plank", MainActivity.CONTENT_URL);
	}

	@Test
	public void sponsorCellOpensTheSponsorAddress() {
		// Row 2 is the banner row, which starts a view intent on the sponsor address.
		UserActions.tapRow(list(), 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://sponsor.example/", next.getDataString());
	}

	@Test
	public void upBackAndSwipeBringBackTheRootFromASubList() {
		// Each way back is tried in turn from the Bauch sub list; afterwards the root must be
		// restored, the app kept open, and search must still filter the restored root list.
		Runnable[] ways = {
				() -> shadowOf(activity).clickMenuItem(android.R.id.home),
				() -> UserActions.pressBack(activity),
				() -> UserActions.swipe(list(), 200, 10)};
		EditText field = (EditText) search().getActionView();
		for (Runnable goBack : ways) {
			UserActions.tapRow(list(), 0);
			goBack.run();
			assertRoot();
			assertFalse(activity.isFinishing());
			field.setText("plank");
			assertEquals("Plank", UserActions.rows(list()));
			// Clearing the field brings back the full root list, so that row 0 on the next round
			// is Bauch again.
			field.setText("");
		}
	}

	@Test
	public void atTheRootBackAndSwipeCloseTheAppOnlyWhenTheMenuIsOpen() {
		// Starting with the menu open, the up arrow toggles it; back at the root with the menu
		// hidden opens it instead of leaving.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(MainActivity.menu.isMenuShowing());
		UserActions.pressBack(activity);
		assertTrue(MainActivity.menu.isMenuShowing());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// A right swipe at the root with the menu hidden also opens it and leaves the app running.
		UserActions.swipe(list(), 200, 10);
		assertTrue(MainActivity.menu.isMenuShowing());
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(MainActivity.menu.isMenuShowing());
		// The second click reopens the menu, and only then does back close the app.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(activity.isFinishing());
		UserActions.pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipeAtTheRootWithTheMenuOpenClosesTheApp() {
		// A right swipe at the root while the menu is open, as it is at start, closes the app.
		UserActions.swipe(list(), 200, 10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortOrSlantedSwipeDoesNothing() {
		UserActions.tapRow(list(), 0);
		// A 20 px swipe, a steep one, and a leftward one all leave the Bauch sub list showing.
		UserActions.swipe(list(), 20, 0);
		UserActions.swipe(list(), 200, 150);
		UserActions.swipe(list(), -200, 0);
		assertEquals("BAUCH", UserActions.text(activity, R.id.CustomTextViewHearder));
	}

	@Test
	public void searchFiltersTitlesAndKeywordsLiterallyAndClosingRestores() {
		search().expandActionView();
		EditText field = (EditText) search().getActionView();
		// Matching ignores case: PLAN finds Plank.
		field.setText("PLAN");
		assertEquals("Plank", UserActions.rows(list()));
		// Keywords count too: sixpack is not in any title but finds Bauch.
		field.setText("sixpack");
		assertEquals("[picture] Bauch", UserActions.rows(list()));
		// The text is matched literally, not as a regular expression: "(x+" would be invalid as a
		// pattern yet still finds a row, and ".*" finds nothing.
		field.setText("(x+");
		assertEquals("[picture] Beine & Po", UserActions.rows(list()));
		field.setText(".*");
		assertEquals("", UserActions.rows(list()));
		// Collapsing clears the text, restores the root and hides the keyboard.
		search().collapseActionView();
		assertEquals("", field.getText().toString());
		assertRoot();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void displayMessageBroadcastsTheText() {
		// displayMessage sends a broadcast with the fixed action and the text as an extra; get(0)
		// is the only broadcast this test sent.
		CommonUtilities.displayMessage(activity, "hallo");
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, sent.getAction());
		assertEquals("hallo", sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
