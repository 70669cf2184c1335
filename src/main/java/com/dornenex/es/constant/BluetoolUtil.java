/*
 * Static holders for the shared Bluetooth adapter and chat service; both are null until assigned.
 */
package com.dornenex.es.constant;

import android.bluetooth.BluetoothAdapter;

import com.dornenex.es.service.BluetoothChatService;

public class BluetoolUtil {
	public static BluetoothAdapter mBluetoothAdapter = null;
	public static BluetoothChatService mChatService = null;
}
