/*
 * Shows a list of string maps as two-line rows: getCount follows the list's size, and getView
 * reads the map at the row's position to fill the title and subtitle views of a newly inflated
 * row. The adapter keeps the caller's list itself, not a copy, so rows show whatever it holds when
 * they are drawn.
 */
package com.renrivik.wh15aus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds each row from a map with keys lv_title and lv_subtitle, the subtitle under the title.
 */
public class CustomMultiLineListviewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every new adapter replaces the inflater that all instances share with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;

	public CustomMultiLineListviewAdapter(Activity act, ArrayList<HashMap<String, String>> items) {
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
		// Gives the position back rather than the row's map; callers who want the data must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused; with a null parent
		// the layout width and height set on the row's root are not applied.
		View vi = inflater.inflate(R.layout.activity_listview_multiline_item, null);
		// A map without one of the two keys yields null for it, which leaves that text view empty.
		HashMap<String, String> tmpData = data.get(position);
		((TextView) vi.findViewById(R.id.list_item)).setText(tmpData.get("lv_title"));
		((TextView) vi.findViewById(R.id.list_subitem)).setText(tmpData.get("lv_subtitle"));
		return vi;
	}
}
