/*
 * Shows a two-level browser over bundled XML asset lists. A sliding left menu is built once from
 * xml/MenuItems.xml, and a main list is rebuilt by ListCreator from whichever asset URL names,
 * optionally filtered by search text. Every list is read from elements named by xmllist, whose
 * children are title, type and param, plus image and keywords for the main list. A tap either
 * loads another asset list, starts ContentViewer after storing the choice in the static
 * CONTENT_URL, or opens a browser. Back key, home button and right swipe share one rule: inside a
 * sublist they reload the section root, and at the root they show the menu or finish.
 */
package com.renrivik.wh15aus;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.urbanairship.Logger;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends SherlockActivity {

	ConnectionDetector cd;
	static final String lv_item = "";
	static final String lv_id = "";
	static final String lv_image = "";
	/**
	 * Tag name of the repeated item element in every asset list, for both the side menu and the
	 * main list.
	 */
	static final String xmllist = "dict";
	static Display display;
	/**
	 * Static, so every handler below toggles the sliding menu created by the latest onCreate.
	 */
	static SlidingMenu menu;
	/**
	 * WhereIAm and TheTitle start as the list onCreate shows. WhereIAmSub uses the literal string
	 * "null", not a Java null, to mean "at the section root". Any other value means back, home or
	 * a right swipe reloads WhereIAm.
	 */
	String WhereIAm = URL;
	String WhereIAmSub = "null";
	String TheTitle = LIST_TTL;
	/**
	 * Asset currently shown in the main list; search refilters it, and listCell taps and returns
	 * overwrite it. Being static, it outlives the activity instance.
	 */
	static String URL = "xml/Workouts.xml";
	/**
	 * Set just before ContentViewer is started; no intent extra carries the selection.
	 */
	static String CONTENT_URL = "Workouts";
	/**
	 * The next ListCreator call shows this, uppercased, as the header, so it must be set before
	 * that call.
	 */
	static String LIST_TTL = "Workouts";
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	public ActionBar CActionBarMain;
	private ListView lv;
	private ListView lv2;
	ImageView sb_btn;
	/**
	 * Parallel arrays indexed by row in the currently shown, possibly filtered, list. ListCreator
	 * sizes them to all items in the asset and fills only the first ones, leaving the rest null.
	 */
	String[] sub_menu_name;
	String[] sub_menu_type;
	String[] sub_menu_param;
	// Search popup
	String[] sub_menu_keywords;

	String type;
	/**
	 * Static, so the menu opens by itself only on the first onCreate in the process, not on later
	 * recreations.
	 */
	static int first_time = 1;
	MenuItem menuSearch;
	EditText editsearch;
	static String name = "display_name";
	static String email = "";
	ArrayAdapter<String> adapter;
	ArrayAdapter<String> adapter2;
	CustomListviewAdapter adapter3;
	// Actionbar Background
	BitmapDrawable actionBarBackground2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Display
		display = getWindowManager().getDefaultDisplay();
		cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet()) {
			// Log the Urban Airship push APID
			 String apid = PushManager.shared().getAPID();
			 Logger.info("MainActivity onCreate - App APID: " + apid);
		}
		
		// Navigation Bar Initialization
		CActionBarMain = getSupportActionBar();
		CActionBarMain.setDisplayHomeAsUpEnabled(true);
		// Setup Action bar background
		Resources res = getResources();
		Bitmap bMap = BitmapFactory.decodeResource(res,
				R.drawable.actionbar_background_png);
		// Bitmap2Drawable
		this.actionBarBackground2 = new BitmapDrawable(res, bMap);
		CActionBarMain.setBackgroundDrawable(actionBarBackground2);
		CActionBarMain.setDisplayShowTitleEnabled(false);
		CActionBarMain.setDisplayUseLogoEnabled(true);
		CActionBarMain.setDisplayShowHomeEnabled(true);
		CActionBarMain.setLogo(R.drawable.btn_zuruck);

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.activity_menu);
		menu.setBehindOffset(0);
		// Dragging is disabled, so the menu opens or closes only through the toggle and showMenu
		// calls in this class.
		menu.setSlidingEnabled(false);

		if (first_time == 1) {
			menu.showMenu();
			first_time = 0;
		}
		// ###### MENU POPULATE #####
		XMLParser parser = new XMLParser();
		String xml = "";
		AssetManager am = this.getAssets();
		try {
			InputStream is = am.open("xml/MenuItems.xml");
			// The buffer is sized from available() and filled by a single read, then decoded with
			// the platform default charset. On IOException xml stays empty and a toast is shown,
			// but parsing still goes ahead.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			xml = new String(buffer);

		} catch (IOException e) {
			Toast.makeText(MainActivity.this, "CError 0", Toast.LENGTH_LONG)
					.show();
		}

		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList nl = doc.getElementsByTagName(xmllist);
		String[] main_menu_name = new String[nl.getLength()];
		String[] main_menu_type = new String[nl.getLength()];
		String[] main_menu_param = new String[nl.getLength()];

		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			main_menu_name[i] = parser.getValue(e, "title");
			main_menu_type[i] = parser.getValue(e, "type");
			main_menu_param[i] = parser.getValue(e, "param");
		}

		lv = (ListView) findViewById(R.id.list_view);
		// Rows in this adapter line up with the indexes of the three main_menu arrays, which the
		// click listener relies on.
		adapter = new ArrayAdapter<String>(this, R.layout.activity_menu_singelitem, R.id.list_item, main_menu_name);
		lv.setAdapter(adapter);		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = main_menu_type[position];
				// Type "0" makes the chosen asset the new section root (WhereIAm, TheTitle) as
				// well as the shown list; param Abs, for example, loads xml/Abs.xml.
				if (type.equals("0")) {
					String tmpUrl = "xml/" + main_menu_param[position] + ".xml";
					LIST_TTL = main_menu_name[position];
					WhereIAm = tmpUrl;
					TheTitle = main_menu_name[position];
					URL = tmpUrl;
					ListCreator(tmpUrl, "");
					menu.toggle();
				}

				// Type "1" passes the selection only through the static CONTENT_URL and LIST_TTL
				// fields.
				if (type.equals("1")) {
					CONTENT_URL = main_menu_param[position];
					LIST_TTL = main_menu_name[position];	
					Intent intent = new Intent(MainActivity.this, ContentViewer.class);
					startActivity(intent);
				}

				// Type "2" hands param as a URI to whatever app handles ACTION_VIEW.
				if (type.equals("2")) {
					Uri uriUrl = Uri.parse(main_menu_param[position]);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
							uriUrl);
					startActivity(launchBrowser);
				}
			}
		});

		// First build of the main list, from URL, which keeps any static value left by an earlier
		// instance.
		ListCreator(URL, "");

	}

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// At the section root the home button only toggles the menu. Inside a sublist it
			// restores the root URL and title, reloads that list and marks the position as root
			// again.
			if (WhereIAmSub.equals("null")) {
				menu.toggle();
			}

			if (!WhereIAmSub.equals("null")) {
				LIST_TTL = TheTitle;
				URL = WhereIAm;
				ListCreator(WhereIAm, "");
				WhereIAmSub = "null";
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// adding item to main activity menu
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		// Here menu is the options-menu parameter, which shadows the static SlidingMenu field. The
		// search item's action view is an EditText, and each edit refilters the list through
		// textWatcher.
		editsearch = (EditText) menu.findItem(R.id.menu_search).getActionView();
		editsearch.addTextChangedListener(textWatcher);
		menuSearch = menu.findItem(R.id.menu_search);		
		menuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Clearing the text sends an empty string through textWatcher, which reloads the
				// unfiltered list as search closes.
				editsearch.setText("");
				editsearch.clearFocus();
				// hide keyboard when dismissing editText
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);
				// reset orinal background color of actionbar
				CActionBarMain.setBackgroundDrawable(actionBarBackground2);
				return true;
			}

			public boolean onMenuItemActionExpand(MenuItem item) {
				ActionBar mActionBar = getSupportActionBar();
				mActionBar.setIcon(R.drawable.onepixel);

				editsearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				// Marks search mode with a solid action bar color; collapse puts back the stored
				// bitmap background.
				CActionBarMain.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ed0c6e")));
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back follows the same rule as home and right swipe, except that at the root with the
		// menu already open it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (WhereIAmSub.equals("null")) {
				if (menu.isMenuShowing()) {
					finish();
				} else {
					menu.toggle();
				}
			}

			if (!WhereIAmSub.equals("null")) {
				LIST_TTL = TheTitle;
				URL = WhereIAm;
				ListCreator(WhereIAm, "");
				WhereIAmSub = "null";
			}
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Matching is case-insensitive because both this text and the item fields are
			// lowercased with the default locale. Each change refilters the current URL, so
			// results stay within the shown list.
			String text = editsearch.getText().toString()
					.toLowerCase(Locale.getDefault());
			ListCreator(URL, text);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	// Main List Creator using CustomListview
	public void ListCreator(String url, String filter) {
		// Initializing TextView
		CustomTextView header = (CustomTextView) findViewById(R.id.CustomTextViewHearder);
		// Header text comes from LIST_TTL, not from the url argument.
		header.setText(LIST_TTL.toUpperCase());
		// ########### xml DATA ###########################
		XMLParser parser = new XMLParser();
		AssetManager am = this.getAssets();
		String xml = "";
		// Creating list CListViewItem
		ArrayList<HashMap<String, String>> CListViewItem = new ArrayList<HashMap<String, String>>();

		// Starting Try CatCH TO GET XML
		try {
			// Same single-read loading as onCreate; on failure a toast is shown and the empty
			// string is parsed.
			InputStream is = am.open(url);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			xml = new String(buffer);
		} catch (IOException e) {
			Toast.makeText(MainActivity.this, "CError 1", Toast.LENGTH_LONG)
					.show();
		}

		Document doc = parser.getDomElement(xml); // getting DOM element
		NodeList nl = doc.getElementsByTagName(xmllist);

		sub_menu_name = new String[nl.getLength()];
		sub_menu_type = new String[nl.getLength()];
		sub_menu_param = new String[nl.getLength()];
		// Search popup
		sub_menu_keywords = new String[nl.getLength()];
		// Counts items kept so far and is the next free slot in the sub_menu arrays, so a kept
		// item's array index equals its row in CListViewItem.
		Integer talalt = 0;
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value
			String tmpMenuName = parser.getValue(e, "title");
			String tmpMenuImage = parser.getValue(e, "image");
			String tmpMenuType = parser.getValue(e, "type");
			String tmpMenuParam = parser.getValue(e, "param");
			// KEYWORDS FROM XML
			String tmpMenuKeywords = parser.getValue(e, "keywords");
			// ---------------- filter if EMPTY SEARCHBOX -----------------------------
			if (filter.equals("")) {
				map.put("lv_item", tmpMenuName);
				// Looks up a drawable by the lowercased image name. getIdentifier yields 0 when no
				// such resource exists, and the id is stored as a string for
				// CustomListviewAdapter.
				int resId = this.getResources().getIdentifier(
						"drawable/" + tmpMenuImage.toLowerCase(), null,
						this.getPackageName());

				map.put("lv_image", Integer.toString(resId));
				CListViewItem.add(map);
				sub_menu_name[talalt] = tmpMenuName;
				sub_menu_type[talalt] = tmpMenuType;
				sub_menu_param[talalt] = tmpMenuParam;
				// Search popup
				sub_menu_keywords[talalt] = tmpMenuKeywords;
				talalt = talalt + 1;
			} else {
				// the search text is matched literally, not as a regex
				String tmpPattern = Pattern.quote(filter) + ".*";
				Pattern mPattern = Pattern.compile(tmpPattern);
				Matcher matcher_title = mPattern.matcher(tmpMenuName
						.toLowerCase(Locale.getDefault()));
				Matcher matcher_keywords = mPattern.matcher(tmpMenuKeywords
						.toLowerCase(Locale.getDefault()));
				if (matcher_title.find() || matcher_keywords.find()) {
					map.put("lv_item", tmpMenuName);
					int resId = this.getResources().getIdentifier(
							"drawable/" + tmpMenuImage.toLowerCase(), null,
							this.getPackageName());

					map.put("lv_image", Integer.toString(resId));
					CListViewItem.add(map);
					sub_menu_name[talalt] = tmpMenuName;
					sub_menu_type[talalt] = tmpMenuType;
					sub_menu_param[talalt] = tmpMenuParam;
					// Search popup
					sub_menu_keywords[talalt] = tmpMenuKeywords;
					talalt = talalt + 1;
				}
			}
		}
		// Custom Listview Adapter
		lv2 = (ListView) findViewById(R.id.list_view2);
		// Each call replaces the previous adapter and listeners with new ones.
		adapter3 = new CustomListviewAdapter(this, CListViewItem);
		lv2.setAdapter(adapter3);
		// Adding Swip Function to the Adapter
		
		lv2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches pass through gestureDetector so swipes are seen, and its result decides
				// whether the touch is consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
		// Set On Click
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				type = sub_menu_type[position];
				// listCell opens a sublist. WhereIAmSub is set only when leaving the root, so
				// however deep the user goes, going back returns straight to WhereIAm, not to the
				// previous sublist.
				if (type.equals("listCell")) {
					String tmpUrl = "xml/" + sub_menu_param[position] + ".xml";
					if (WhereIAmSub.equals("null")) {
						WhereIAmSub = URL;
					}

					URL = tmpUrl;
					LIST_TTL = sub_menu_name[position];
					ListCreator(tmpUrl, "");
					// Closes search; its collapse handler clears the text, and any refilter that
					// follows uses URL, which now names the sublist.
					menuSearch.collapseActionView();
				}

				if (type.equals("detailCell")) {
					// Unlike the side menu's type "1", detailCell leaves LIST_TTL unchanged.
					CONTENT_URL = sub_menu_param[position];
					Intent i = new Intent(MainActivity.this,
							ContentViewer.class);
					startActivity(i);
				}

				// sponsorCell ignores the item's param and always opens one fixed web address.
				if (type.equals("sponsorCell")) {
					Uri uriUrl = Uri.parse("http://sponsor.example/");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
		});

	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener 
	= new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts as a right swipe when it moves more than 30 px rightward with less
			// than 100 px vertical drift either way. From (50,200) to (120,250) gives dx 70 and dy
			// -50, so it goes back. Left swipes hit the empty first branch and fall through to the
			// default result.
			float sensitvity = 30;
			if ((e1.getX() - e2.getX()) > sensitvity) {
			} else if ((e2.getX() - e1.getX()) > sensitvity
					&& (e1.getY() - e2.getY()) < 100
					&& (e1.getY() - e2.getY()) > -100) {
				// A mostly horizontal swipe right goes back
				if (WhereIAmSub.equals("null")) {
					if (menu.isMenuShowing()) {
						finish();
					} else {
						menu.toggle();
					}
					return true;
				}

				if (!WhereIAmSub.equals("null")) {
					LIST_TTL = TheTitle;
					URL = WhereIAm;
					ListCreator(WhereIAm, "");
					WhereIAmSub = "null";
				}

				return true;
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/**
	 * Declared after simpleOnGestureListener, so that field is already set when this initializer
	 * runs.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);
}
