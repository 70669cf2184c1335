package com.dornenex.es.view;

import android.content.Context;
import android.util.AttributeSet;

/** The difference from the last weight: text, fraction and unit. */
public class MyTextView2 extends MyTextView {

	public MyTextView2(Context context) {
		super(context);
	}

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The unit is a third part under the same rule: any null part is left out.
	 */
	public void setTexts(String text, String fraction, String unit) {
		setParts(text, fraction, unit);
	}
}
