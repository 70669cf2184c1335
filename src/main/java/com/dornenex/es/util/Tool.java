package com.dornenex.es.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class Tool {

	/** The device can serve the app: it has Bluetooth to talk to the scale. */
	public static boolean isValidate(Context context) {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}
}
