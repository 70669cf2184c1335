/*
 * Adds nothing to MyTextView but its two constructors, so it joins and shows parts just as its
 * parent does.
 */
package com.dornenex.es.view;

import android.content.Context;
import android.util.AttributeSet;

/** The weight on the details screen. */
public class MyTextView4 extends MyTextView {

	public MyTextView4(Context context) {
		super(context);
	}

	public MyTextView4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
