/*
 * Shows an HTML page from the app's assets, chosen by MainActivity.CONTENT_URL, in a WebView. If a
 * matching XML file under qjump_xml lists "dict" entries, it also builds a right-hand sliding menu
 * whose rows run each entry's javascript in that page. onCreate parses the XML first and sets
 * vanmenu to 1 or 0, and onCreateOptionsMenu later reads it to decide whether to add the submenu
 * action. That action and every list click toggle the shared static menu_sliding. Touches on the
 * page go through a gesture detector, where a mostly horizontal rightward fling closes the screen,
 * while links starting with image: open ImageViewer.
 */
package com.renrivik.wh15aus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentViewer extends SherlockActivity {
	public WebView wvContent;
	public NodeList nl;
	/**
	 * Set to 1 once the sliding menu has been built and to 0 when the XML is missing or has no
	 * entries; onCreateOptionsMenu inflates the submenu action only when it is 1.
	 */
	public Integer vanmenu = 0;
	static SlidingMenu menu_sliding;
	private ListView lv;
	
	/**
	 * Static, so the value outlives this instance; the link handler sets it just before starting
	 * ImageViewer.
	 */
	static String ZOOMIMAGE_URL = ""; 
	public ActionBar CActionBar;
	
	BitmapDrawable actionBarBackground2;
	CustomMultiLineListviewAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		
	
		
		CActionBar = getSupportActionBar();
		CActionBar.setDisplayHomeAsUpEnabled(true); 
		Resources res = getResources();
		Bitmap bMap = BitmapFactory.decodeResource(res, R.drawable.actionbar_background_png);
		actionBarBackground2 = new BitmapDrawable(res, bMap);
		CActionBar.setBackgroundDrawable(actionBarBackground2);
		CActionBar.setDisplayShowTitleEnabled(false);
		CActionBar.setLogo(R.drawable.btn_zuruck);
		
		
		XMLParser parser = new XMLParser(); 
			
		// Ellenorizzuk, hogy van -e submenu
		AssetManager  am = getAssets();
		InputStream  is = null;
		int size;
		// A missing XML asset lands in the IOException handler, leaving vanmenu at 0; the WebView
		// setup after the try block still runs.
		try {
			is = am.open("qjump_xml/" +MainActivity.CONTENT_URL +".xml");
			size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
		
			// Decoded with the platform default charset.
			String xml = new String(buffer);
			Document doc = parser.getDomElement(xml); 
			nl = doc.getElementsByTagName("dict");  
			
			// slidingMenu beallitas
			int width = getWindowManager().getDefaultDisplay().getWidth();
		
			int SlidingMenuWidth;
			// The menu's behind offset is a share of the screen width with integer division, e.g.
			// 720 px gives 720*20/100 = 144 and 320 px gives 320*18/100 = 57.
			if (width > 479) {
				SlidingMenuWidth = width*20/100;
			} else {
				SlidingMenuWidth = width*18/100;
			}
			
			if(nl.getLength()>0) {
				menu_sliding = new SlidingMenu(this);
				menu_sliding.setMode(SlidingMenu.RIGHT);
				menu_sliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				menu_sliding.setFadeDegree(0.35f);
				menu_sliding.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
				menu_sliding.setMenu(R.layout.activity_optionsmenu);
				menu_sliding.setBehindOffset(SlidingMenuWidth);	
				
				String[] option_menu_name =  new String[nl.getLength()];
				String[] option_menu_sname =  new String[nl.getLength()];
				final String[] option_menu_code =  new String[nl.getLength()];
				
				
				ArrayList<HashMap<String, String>> adapter_multiline = new ArrayList<HashMap<String, String>>();
				
				
				// Fallback of 100 pixels, kept when the theme does not resolve an action bar size.
				Integer actionBarHeight = 100; 
				TypedValue tv = new TypedValue();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
				    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
				        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
				}
				else
				{
				    // Before Honeycomb the framework has no actionBarSize attribute, so the
				    // ActionBarSherlock attribute is resolved instead.
				    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
				}
				
				
				LinearLayout LayoutThumbnail = (LinearLayout) findViewById(R.id.thumbnail);
				LayoutParams LayoutParamsThumbnail = LayoutThumbnail.getLayoutParams(); 
				// Gives the thumbnail strip the same height as the action bar.
				LayoutParamsThumbnail.height = actionBarHeight;
							
				
				// Rows are added in the same order as the arrays are filled, so list position i
				// matches option_menu_code[i].
				for (int i = 0; i < nl.getLength(); i++) {
		           Element e = (Element) nl.item(i);
		           option_menu_name[i] = parser.getValue(e, "title");
		           option_menu_sname[i] = parser.getValue(e, "subtitle");
		           option_menu_code[i] = parser.getValue(e, "javascript");
		           // creating new HashMap
		           HashMap<String, String> map = new HashMap<String, String>();
		   		   map.put("lv_title", parser.getValue(e, "title"));
		   		   map.put("lv_subtitle", parser.getValue(e, "subtitle"));
		   		   adapter_multiline.add(map);
				}
				
				lv = (ListView) findViewById(R.id.options_list_view); 
				adapter = new CustomMultiLineListviewAdapter(this, adapter_multiline);
				lv.setAdapter(adapter);
				
		        // wvContent is assigned further down in onCreate, but clicks can only arrive after
		        // onCreate returns, so the field is set by then.
		        lv.setOnItemClickListener(new OnItemClickListener() { 
				  public void onItemClick(AdapterView<?> parent, View view,
					       int position, long id) {
					
					  menu_sliding.toggle();	
					  // Running the entry as a javascript: URL needs JavaScript to be enabled,
					  // which happens below.
					  String bookmarkurl = "javascript:"+option_menu_code[position];
					  wvContent.loadUrl(bookmarkurl);
					  
				   }
				});
		        
		        vanmenu = 1;
			} else {
				vanmenu = 0;
			}
			
		  } catch (IOException e) {
			  vanmenu = 0;
		}
			
		CustomTextView header = (CustomTextView) findViewById(R.id.CustomTextViewHearder);
		header.setText(MainActivity.LIST_TTL.toUpperCase());
		
		wvContent = (WebView) findViewById(R.id.webview2);
		// Passing true also drops cached files on disk, not just memory.
		wvContent.clearCache(true);
		wvContent.loadUrl("file:///android_asset/www/"+ MainActivity.CONTENT_URL + ".html");
		wvContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wvContent.setWebViewClient(new HelloWebViewClientContent());
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.setFocusableInTouchMode(false);
		wvContent.setFocusable(false);
		
		// Returning true consumes every long press, so the WebView shows no text selection or
		// context menu.
		wvContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
		    public boolean onLongClick(View v) {
		        return true;
		    }
		});
		
		// Each touch on the page is handed to gestureDetector, and its return value decides
		// whether the WebView still gets the event.
		wvContent.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View v, MotionEvent event) {
			       return gestureDetector.onTouchEvent(event);
			   }
		});
		
		wvContent.setLongClickable(false);
	    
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
	    boolean retval = true;
	    switch(item.getItemId()) {
	    case R.id.submenu:
	        // Reached only when the submenu action was inflated, which happens only after
	        // menu_sliding was built.
	        menu_sliding.toggle();
	        break;
	        
	    case android.R.id.home:
	    	finish();
	    	break;
	    default:
	        retval = super.onOptionsItemSelected(item);
	        break;
	    }
	    return retval;
	}
		
	/**
	 * Built as a field initializer, so it already exists before onCreate wires the touch listener.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener
    = new GestureDetector.SimpleOnGestureListener() {

	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, 
	            float velocityX, float velocityY) {
	          float sensitvity = 30;
	          
	          // Only a rightward fling of more than 30 px whose vertical change stays strictly
	          // between -100 and 100 finishes the screen, e.g. from (50,200) to (200,260) gives dx
	          // 150 and dy -60.
	          if(e1.getX() - e2.getX() > sensitvity){
	               // swipe left: no action
	          }else if(e2.getX() - e1.getX() > sensitvity){
	        	  // Action Back
	        	  if((e1.getY() - e2.getY()<100) && (e1.getY() - e2.getY() >-100)) { 
	        		  finish();
	        	  }
	          }
	           
	          // These vertical checks have no effect.
	          if(e1.getY() - e2.getY() > sensitvity){
	               // vertical swipes are ignored
	          }else if(e2.getY() - e1.getY() > sensitvity){
	               // vertical swipes are ignored
	          }

	          // The base listener's result is returned, so a fling does not mark the touch as
	          // consumed.
	          return super.onFling(e1, e2, velocityX, velocityY);      }
	   };
	   
	   GestureDetector gestureDetector
	   = new GestureDetector(simpleOnGestureListener);

	
	// Options menu is only shown when a submenu exists
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(vanmenu==1) { 
		 MenuInflater inflater = getSupportMenuInflater();
	     inflater.inflate(R.menu.activity_content, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	
	//////////////////////////////////////////////
	//            WebView link handling         //
	/////////////////////////////////////////////
		private class HelloWebViewClientContent extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    
			// The anchor makes only a URL that begins with image: match.
			Pattern mPattern = Pattern.compile("^image:");
			Matcher matcher = mPattern.matcher(url);
			
			// Only a link that starts with image: opens the image viewer.
			if(matcher.find()) {
				// replace removes every occurrence of image:, not just the prefix, e.g.
				// image:pics/a.jpg becomes pics/a.jpg.
				ZOOMIMAGE_URL = url.replace("image:", "");
				
				Intent intent =  new Intent(ContentViewer.this,ImageViewer.class);
				startActivity(intent);
				 
			} else {
			
			view.loadUrl(url);
			}
		    
		    // Returning true in both branches means the client handles every navigation itself,
		    // loading ordinary links back into the same view.
		    return true;
		  }
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			
		}
		
		/////////////////////////////////////////////////////////////////////////////////
		
		
		
		public class javaObjectCallback {

		      private Activity activity;

		     

		}
}
