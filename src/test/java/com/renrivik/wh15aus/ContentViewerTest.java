/*
 * Robolectric tests of the page viewer, each reaching it the way a user does: MainActivity is
 * started on Workouts.xml, a row is tapped, and the intent that tap started builds the
 * ContentViewer. The checks then read what the screen holds, such as the header text, the web
 * view's last loaded URL, the jump list rows and the sliding menu's state and margin, after
 * driving it through UserActions' taps, swipes and menu clicks. ContentViewer.menu_sliding and
 * ZOOMIMAGE_URL are static, so each check reads the state that the last viewer built left behind.
 */
package com.renrivik.wh15aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentViewerTest {

	/**
	 * Rows 1 and 3 of the main list that Workouts.xml fills; a negative value makes open tap that
	 * position in the side menu instead, so -1 taps its second entry, Impressum.
	 */
	private static final int PLANK = 1, DEHNEN = 3, IMPRESSUM = -1;

	/** Opens the viewer as a tap does: on a main list row, or on a side menu entry when negative. */
	private ContentViewer open(int row) {
		// These statics outlive each test, so open sets them every time before MainActivity is
		// built.
		MainActivity.URL = "xml/Workouts.xml";
		MainActivity.LIST_TTL = "Workouts";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserActions.tapRow((ListView) main.findViewById(row < 0 ? R.id.list_view : R.id.list_view2), Math.abs(row));
		// The viewer is built from the very intent the tap started, together with whatever static
		// state the tap left, as the host would start it.
		return Robolectric.buildActivity(ContentViewer.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static WebView web(Activity viewer) {
		return (WebView) viewer.findViewById(R.id.webview2);
	}

	@Test
	public void showsThePageWithJavaScriptUnderTheListTitle() {
		ContentViewer viewer = open(DEHNEN);
		// The header is the list title in upper case.
		assertEquals("WORKOUTS", UserActions.text(viewer, R.id.CustomTextViewHearder));
		// The page URL is the row's name plus .html under the www asset folder.
		assertEquals("file:///android_asset/www/Dehnen.html", shadowOf(web(viewer)).getLastLoadedUrl());
		assertTrue(web(viewer).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void pageJumpsListEntriesAndRunTheirJavaScript() {
		ContentViewer viewer = open(PLANK);
		ListView jumps = (ListView) viewer.findViewById(R.id.options_list_view);
		// Each jump row is its title and subtitle joined by " / ", and the rows are joined by " |
		// ", as UserActions.rows writes them.
		assertEquals("Aufwärmen / 2 Minuten | Übung / 3 x 30 Sekunden", UserActions.rows(jumps));
		TypedValue bar = new TypedValue();
		// The expected thumbnail height is the theme's action bar size, converted from a complex
		// dimension into pixels for this display.
		viewer.getTheme().resolveAttribute(android.R.attr.actionBarSize, bar, true);
		assertEquals(TypedValue.complexToDimensionPixelSize(bar.data, viewer.getResources().getDisplayMetrics()),
				viewer.findViewById(R.id.thumbnail).getLayoutParams().height);
		// menu_sliding is static, so this reads the menu of the viewer that open built last.
		assertFalse(ContentViewer.menu_sliding.isMenuShowing());
		assertTrue(UserActions.optionsMenu(viewer).findItem(R.id.submenu).isVisible());
		shadowOf(viewer).clickMenuItem(R.id.submenu);
		assertTrue(ContentViewer.menu_sliding.isMenuShowing());
		// Tapping a jump closes the menu and runs that entry's script in the page as a javascript:
		// URL; the second row gives mark('exercise').
		UserActions.tapRow(jumps, 1);
		assertFalse(ContentViewer.menu_sliding.isMenuShowing());
		assertEquals("javascript:mark('exercise')", shadowOf(web(viewer)).getLastLoadedUrl());
		// Two more clicks end with the menu hidden, which shows that the item toggles the menu
		// rather than only opening it.
		shadowOf(viewer).clickMenuItem(R.id.submenu);
		shadowOf(viewer).clickMenuItem(R.id.submenu);
		assertFalse(ContentViewer.menu_sliding.isMenuShowing());
	}

	@Test
	public void noOrEmptyJumpFileGivesNeitherMenuNorItem() {
		// Neither page has jump entries, so the viewer attaches no jump list and adds no submenu
		// item; a null from findViewById shows the list was never added.
		for (int page : new int[] {DEHNEN, IMPRESSUM}) {
			ContentViewer viewer = open(page);
			assertNull(viewer.findViewById(R.id.options_list_view));
			assertNull(UserActions.optionsMenu(viewer).findItem(R.id.submenu));
		}
	}

	@Test
	public void behindOffsetIsAFifthOfWideScreensAndLessOnNarrowOnes() {
		// Robolectric's default screen is 320dp wide at mdpi, so pixels equal dp and the offset is
		// 320 * 18 / 100 = 57 px; after the w480dp qualifier it is 480 * 20 / 100 = 96 px.
		assertEquals(320 * 18 / 100, menuMargin(open(PLANK)));
		RuntimeEnvironment.setQualifiers("w480dp");
		assertEquals(480 * 20 / 100, menuMargin(open(PLANK)));
	}

	private static int menuMargin(ContentViewer viewer) {
		// The jump list's parent is the menu layout's root, and the SlidingMenu stub puts the
		// behind offset into that root's left margin when the menu sits on the right.
		View menu = (View) viewer.findViewById(R.id.options_list_view).getParent();
		return ((FrameLayout.LayoutParams) menu.getLayoutParams()).leftMargin;
	}

	@Test
	public void imageLinksOpenTheImageViewerAndOtherLinksLoadHere() {
		ContentViewer viewer = open(PLANK);
		WebView web = web(viewer);
		// A link with the image: scheme is taken over (the call returns true) and starts
		// ImageViewer, leaving the rest of the link in the static ZOOMIMAGE_URL for it to read.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "image:images/plank.png"));
		Intent next = shadowOf(viewer).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), next.getComponent().getClassName());
		assertEquals("images/plank.png", ContentViewer.ZOOMIMAGE_URL);
		// Any other link is loaded in this same web view and starts no activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/www/Dehnen.html");
		assertEquals("file:///android_asset/www/Dehnen.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void upArrowAndRightSwipeCloseTheViewer() {
		ContentViewer viewer = open(DEHNEN);
		// android.R.id.home is the action bar's up arrow.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
		viewer = open(DEHNEN);
		// 200 px to the right and 10 px down within 50 ms counts as a right swipe.
		UserActions.swipe(web(viewer), 200, 10);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shortOrSlantedSwipeLeavesTheViewerOpen() {
		ContentViewer viewer = open(DEHNEN);
		// These three swipes are too short, mostly vertical and leftward in turn; none of them
		// closes the viewer.
		UserActions.swipe(web(viewer), 20, 0);
		UserActions.swipe(web(viewer), 200, 150);
		UserActions.swipe(web(viewer), -200, 0);
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void imageViewerShowsThePictureAndZooms() {
		ContentViewer viewer = open(PLANK);
		shadowOf(web(viewer)).getWebViewClient().shouldOverrideUrlLoading(web(viewer), "image:images/plank.png");
		ImageViewer images = Robolectric.buildActivity(ImageViewer.class, shadowOf(viewer).getNextStartedActivity())
				.setup().get();
		ImageView image = (ImageView) images.findViewById(R.id.zoom_image);
		// The plank picture decodes at 40 by 30 pixels.
		assertEquals(40, image.getDrawable().getIntrinsicWidth());
		assertEquals(30, image.getDrawable().getIntrinsicHeight());
		UserActions.pinch(image);
		float[] m = new float[9];
		// m[0] is the matrix's x scale, which is the zoom when there is no rotation or skew; a
		// value past 1.2 shows that the pinch reached the scale listener.
		image.getImageMatrix().getValues(m);
		assertTrue(m[0] > 1.2f);
	}
}
