package com.dornenex.es.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.system.DataDealActivity;
import com.dornenex.es.system.Exit;
import com.dornenex.es.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial link to the scale over RFCOMM. It listens for the scale (start), or connects to it, and
 * reads what the scale sends as lower-case hex. A whole frame, 32 characters from "c" or 48 from
 * "ffffc", is handed to DataDealActivity when a user of its scale and group exists, else to Exit,
 * as the extra "duedate"; while TimeService is busy with a measurement, frames are dropped. A link
 * that breaks while connected sets UtilConstants.isError.
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	/**
	 * The Serial Port Profile UUID, used both to listen and to connect.
	 */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context context;
	private final BluetoothAdapter adapter;
	/**
	 * Read and written only while holding this object's lock.
	 */
	private int state = STATE_NONE;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	public BluetoothChatService(Context context) {
		// The application context, so that the service keeps no screen alive.
		this.context = context.getApplicationContext();
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Closing each thread's socket ends its blocking accept, connect or read with an IOException.
	 */
	private synchronized void cancelAll() {
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/** Waits for the scale to connect. */
	public synchronized void start() {
		// At most one of the three threads runs at a time.
		cancelAll();
		try {
			acceptThread = new AcceptThread(adapter.listenUsingRfcommWithServiceRecord(TAG, SERIAL_PORT));
			acceptThread.start();
			state = STATE_LISTEN;
		} catch (IOException e) {
			Log.e(TAG, "listen failed", e);
			state = STATE_NONE;
		}
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelAll();
		try {
			BluetoothSocket socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
					: device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
			connectThread = new ConnectThread(socket);
			connectThread.start();
			state = STATE_CONNECTING;
		} catch (IOException e) {
			Log.e(TAG, "socket failed", e);
			state = STATE_NONE;
		}
	}

	private synchronized void connected(BluetoothSocket socket) {
		connectThread = null; // its socket is the one now in use
		// This also closes the listening server socket, so no second scale is accepted.
		cancelAll();
		try {
			connectedThread = new ConnectedThread(socket);
			connectedThread.start();
			state = STATE_CONNECTED;
		} catch (IOException e) {
			Log.e(TAG, "streams failed", e);
			state = STATE_NONE;
		}
	}

	/**
	 * Called when a thread's link ends; a thread already replaced or cancelled changes nothing.
	 */
	private synchronized void lost(Thread thread) {
		if (thread == connectedThread) {
			UtilConstants.isError = true; // a send in progress is told that the link broke
		}
		if (thread == connectThread || thread == connectedThread) {
			state = STATE_NONE;
		}
	}

	public synchronized void stop() {
		cancelAll();
		state = STATE_NONE;
	}

	/** Sends the bytes to the scale; false when no scale is connected or the write fails. */
	public boolean write(byte[] out) {
		ConnectedThread thread;
		// The thread is taken under the lock, but the write runs outside it, so a slow write does
		// not hold up start, connect or stop.
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return false;
			}
			thread = connectedThread;
		}
		return thread.write(out);
	}

	/** Takes the first whole frame out of the hex read so far, or null while none has arrived. */
	static String nextFrame(StringBuilder hex) {
		// The search is over hex characters; anything before the start found is dropped.
		int c = hex.indexOf("c");
		if (c < 0) {
			return null;
		}
		int f = hex.indexOf("ffffc");
		// The frame is long only when the first "c" is the "c" of the first "ffffc".
		boolean isLong = f >= 0 && c == f + 4;
		int start = isLong ? f : c;
		int length = isLong ? 48 : 32;
		// If the frame is still partial, only what comes before its start is removed. The rest
		// waits for the next read; for example "12c" plus 20 characters leaves "c" plus 20
		// characters.
		if (hex.length() - start < length) {
			hex.delete(0, start);
			return null;
		}
		// For example "ab" plus 32 characters from "c" returns those 32 and leaves any rest.
		String frame = hex.substring(start, start + length);
		hex.delete(0, start + length);
		return frame;
	}

	private void dispatch(String frame) {
		// Frames that arrive during a measurement are dropped, not queued.
		if (TimeService.isIsdoing()) {
			return;
		}
		boolean isLong = frame.length() == 48;
		// The scale type is chars 0–1 of a short frame, or chars 4–5 of a long one, so "ffffcf…"
		// gives "cf". The group digit is char 3 of a short frame, or char 7 of a long one.
		String scale = isLong ? frame.substring(4, 6) : frame.substring(0, 2);
		String group = "P" + StringUtils.hexToTen(isLong ? frame.substring(7, 8) : frame.substring(3, 4));
		boolean known = new UserService(context).findUserByGupandScale(group, scale) != null;
		Intent intent = new Intent(context, known ? DataDealActivity.class : Exit.class);
		// Needed to start a screen from a context that is not a screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("duedate", frame);
		context.startActivity(intent);
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket serverSocket;

		AcceptThread(BluetoothServerSocket serverSocket) {
			this.serverSocket = serverSocket;
		}

		public void run() {
			try {
				// Accepts one connection only; connected then closes the server socket through
				// cancelAll.
				connected(serverSocket.accept());
			} catch (IOException e) {
				Log.d(TAG, "accept ended");
			}
		}

		void cancel() {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket socket;

		ConnectThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		public void run() {
			// A running discovery slows the connection, so it is stopped first.
			adapter.cancelDiscovery();
			try {
				socket.connect();
			} catch (IOException e) {
				cancel();
				lost(this);
				return;
			}
			connected(socket);
		}

		void cancel() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream out;
		private final StringBuilder hex = new StringBuilder();

		ConnectedThread(BluetoothSocket socket) throws IOException {
			this.socket = socket;
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				int n;
				// read returns -1 at end of stream, which ends the loop as a lost link.
				while ((n = in.read(buffer)) >= 0) {
					for (int i = 0; i < n; i++) {
						// Each byte becomes two hex characters; & 0xff keeps a negative byte such
						// as -49 from printing as ffffffcf instead of "cf".
						hex.append(String.format("%02x", buffer[i] & 0xff));
					}
					String frame;
					// One read may hold several frames or part of one; what is left stays in hex.
					while ((frame = nextFrame(hex)) != null) {
						dispatch(frame);
					}
				}
			} catch (IOException e) {
				Log.d(TAG, "connection lost");
			}
			// Reached after an end of stream and after an error alike.
			lost(this);
		}

		boolean write(byte[] data) {
			try {
				out.write(data);
				out.flush();
				return true;
			} catch (IOException e) {
				UtilConstants.isError = true;
				return false;
			}
		}

		void cancel() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
