package com.dornenex.es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows several parts together, such as a weight and its fraction; a null part is left out. */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null parts are skipped and the rest are joined by single spaces, so ("70.0", null) shows
	 * "70.0" with no trailing space.
	 */
	protected void setParts(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		setText(text);
	}

	public void setTexts(String text, String fraction) {
		setParts(text, fraction);
	}
}
