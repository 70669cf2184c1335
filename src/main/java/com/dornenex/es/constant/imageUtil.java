package com.dornenex.es.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class imageUtil {

	/** The picture saved at path, or null when there is none. */
	public static Bitmap getBitmapfromPath(String path) {
		// Also null when the file cannot be decoded as a picture.
		return BitmapFactory.decodeFile(path);
	}
}
