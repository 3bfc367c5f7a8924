/*
 * Turns a list of string maps into list rows, choosing one of three layouts per row from the
 * "lv_image" and "lv_item" values. A value of "", "NaN" or "0" for lv_image gives a text-only row,
 * or a sponsor banner when lv_item is sponsorCell. Any other value is parsed as a drawable
 * resource id and shown beside the text. Each getView call inflates a new view rather than reusing
 * convertView.
 */
package com.renrivik.wh15aus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomListviewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and shared by all instances, so each new adapter replaces it.
	 */
	private static LayoutInflater inflater = null;
	
	
	public CustomListviewAdapter(Activity act, ArrayList<HashMap<String, String>> items) {
		activity = act;
		data = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		HashMap<String, String> tmpData = data.get(position);
		String typetxt = tmpData.get("lv_item");
		
		// lv_image must be present, because a missing key gives null and the checks below throw.
		String kep_nev = tmpData.get("lv_image");
		
		
		if(kep_nev.equals("") || kep_nev.equals("NaN") || kep_nev.equals("0")) {
			
			/// kep nelkueli elem
			if(typetxt.equals("sponsorCell")) {
				vi = inflater.inflate(R.layout.activity_listview_zero_item, null);
				
				int BannerNewWidth = MainActivity.display.getWidth();
				int BannerOldWidth = 640;
				int BannerOldHeight = 150;
				// Keeps the banner's 640:150 ratio at the screen width, e.g. a 1080 px width gives
				// 1080*150/640 = 253.
				int BannerNewHeight = (BannerNewWidth*BannerOldHeight)/BannerOldWidth;  
				
				
				// Any exception here is swallowed, so the banner keeps its layout height if the
				// lookup fails.
				try {
				ImageView imgSponzor = (ImageView) vi.findViewById(R.id.PoweredByBanner);
				ViewGroup.LayoutParams  imgParams = imgSponzor.getLayoutParams();
			
				imgParams.height = BannerNewHeight;	
				} catch (Exception e) {
					
				}
				
				
			} else {
				vi = inflater.inflate(R.layout.activity_listview_nopic_item, null);
				TextView list_item = (TextView) vi.findViewById(R.id.list_item);
				String tmpTxt = tmpData.get("lv_item");
				list_item.setText(tmpTxt);
				
			}
		
		} else {
			// A value that is not an integer throws NumberFormatException here.
			int id = Integer.parseInt(kep_nev);
			
			String tmpTxt = tmpData.get("lv_item");
			
		    vi = inflater.inflate(R.layout.activity_listview_item, null);
		    TextView list_item = (TextView) vi.findViewById(R.id.list_item);
			
			ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
			list_item.setText(tmpTxt);
						
			thumb_image.setImageResource(id);
			
		}
		
		return vi;
	}

	
	
	
}
