/*
 * Adds nothing to a plain TextView and offers only the context-and-attributes constructor that
 * layout inflation calls.
 */
package com.renrivik.wh15aus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The header text view of the main screen and the content viewer.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
