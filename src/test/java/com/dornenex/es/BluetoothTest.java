/*
 * Drives the app against a Robolectric-shadowed Bluetooth scale. Before each test a scale device
 * is made bonded to an enabled adapter. The tests that feed or read the scale first connect
 * through the menu and device list, then write frame bytes into its socket's input and read what
 * the app writes to its output. The link lives in the static BluetoolUtil.mChatService. Frames are
 * hex strings turned into bytes with StringUtils.hexStringToByteArray, and the screens they open
 * get them back as the duedate extra.
 */
package com.dornenex.es;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.BluetoolUtil;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.BluetoothChatService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.system.BodyFatActivity;
import com.dornenex.es.system.DataDealActivity;
import com.dornenex.es.system.DeviceListActivity;
import com.dornenex.es.system.Exit;
import com.dornenex.es.system.MainActivity;
import com.dornenex.es.system.TestWaitingActivity;
import com.dornenex.es.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/** The scale is a device: Robolectric's Bluetooth shadows stand in for it. */
public class BluetoothTest extends Screens {
	private static final String FRAME = "cf039eaa02bc00c81e01900502260640";
	private BluetoothDevice scale;

	@Before
	public void pairScale() {
		// The bonded set holds only this device, so connectFromMenu can tap row 0 of the paired
		// list.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		scale = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(scale).setName("Scale-1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
	}

	/** Connects the app to the scale the way a person does: menu, device list, tap. */
	private void connectFromMenu(MainActivity home) {
		shadowOf(home).clickMenuItem(R.id.secure_connect_scan);
		// The intent is kept so receiveResult below can hand the chosen device back under the same
		// request.
		Intent list = shadowOf(home).getNextStartedActivityForResult().intent;
		DeviceListActivity devices = open(list);
		ListView paired = (ListView) devices.findViewById(R.id.paired_devices);
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		// Tapping a row must finish the list. Its result code and intent are then passed to home
		// by hand, since Robolectric does not deliver them on its own.
		assertTrue(devices.isFinishing());
		shadowOf(home).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		// The state is polled until it is connected; the assert makes a timeout fail the test.
		assertTrue(await(() -> BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_CONNECTED));
	}

	private void scaleSends(String frame) throws Exception {
		shadowOf(scale.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
				.write(StringUtils.hexStringToByteArray(frame));
	}

	/**
	 * Swallows the IOException so the method can sit inside an await condition; -1 is below any
	 * wanted count and just keeps the wait going.
	 */
	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	@Test
	public void aPairedScaleIsConnectedThroughTheDeviceList() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		connectFromMenu(home);
	}

	@Test
	public void withoutAPairedScaleTheFirstPairingDialogOpensTheDeviceList() {
		// Overrides the @Before setup: with nothing bonded, start-up shows the pairing dialog.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.pass_tiitle), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void testSendsTheShownUsersDataAndWaitsUntilTheLinkBreaks() throws Exception {
		UserModel dan = HomeTest.userWithRecord(UtilConstants.BODY_SCALE, 70.0f);
		BodyFatActivity home = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
		connectFromMenu(home);
		await(() -> texts(home).contains("P0  Dan"));
		home.findViewById(R.id.btn_test).performClick();
		// FE, group, sex, level, height 170 (aa), age 30 (1e), unit kg, then the XOR of the data.
		byte[] data = StringUtils.hexStringToByteArray("000100aa1e01");
		byte[] sent = new byte[8];
		// The app's writes come out of the output side of the device's shadowed socket as a
		// readable stream.
		InputStream sink = shadowOf(scale.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		assertTrue(await(() -> available(sink) >= 8));
		assertEquals(8, sink.read(sent));
		// The expected bytes are FE, the six data bytes, then the BCC, which ConversionTest pins
		// at B4 for this same data.
		assertArrayEquals(StringUtils.hexStringToByteArray("FE000100AA1E01" + StringUtils.getBCC(data)), sent);
		// 0xaa is 170, Dan's height in cm as it was sent.
		assertEquals(dan.getBheigth(), 0xaa, 0);
		TestWaitingActivity waiting = open(nextStarted());
		// The scale drops the link: the waiting screen tells of the failure and closes.
		shadowOf(scale.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().close();
		// Closing the feeder ends the scale's input, and the waiting screen must then finish.
		assertTrue(await(waiting::isFinishing));
		assertEquals(home.getString(R.string.mesuefat__error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedSendTellsThatTheScaleIsNotConnected() {
		HomeTest.userWithRecord(UtilConstants.BODY_SCALE, 70.0f);
		BodyFatActivity home = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
		// A newly made chat service, one connectFromMenu never ran on, replaces the shared one, so
		// pressing test finds no link.
		BluetoolUtil.mChatService = new BluetoothChatService(home);
		await(() -> texts(home).contains("P0  Dan"));
		home.findViewById(R.id.btn_test).performClick();
		assertEquals(home.getString(R.string.bluetooth_plus), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFrameOpensTheMeasurementScreenOfItsUserOrANewOne() throws Exception {
		new UserService(app()).save(new UserModel("Fay", "P3", "1", "0", 170, 30, 0, 3, UtilConstants.BODY_SCALE, ""));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		connectFromMenu(home);
		// Clears what connecting started, so nextStarted sees only what the frames open.
		shadowOf(app()).clearNextStartedActivities();
		scaleSends(FRAME);
		Intent deal = nextStarted();
		assertEquals(DataDealActivity.class.getName(), deal.getComponent().getClassName());
		// Fay exists in P3, so the frame opens the measurement screen with the hex unchanged in
		// duedate.
		assertEquals(FRAME, deal.getStringExtra("duedate"));

		// A frame of a group without a user, in two pieces after some noise: a new user is made on Exit.
		String p4 = FRAME.substring(0, 3) + "4" + FRAME.substring(4);
		// p4 is FRAME with its fourth hex digit set to 4. Its 32 digits go in as a noise byte 00
		// plus its first five bytes, then the remaining eleven bytes, so the app must skip the
		// noise and join the pieces.
		scaleSends("00" + p4.substring(0, 10));
		scaleSends(p4.substring(10));
		Intent exit = nextStarted();
		assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
		assertEquals(p4, exit.getStringExtra("duedate"));

		// While a measurement is being handled, frames are not handed on.
		TimeService.setIsdoing(true);
		scaleSends(FRAME);
		assertNull(nextStartedNow());
	}

	@Test
	public void aLongFrameIsCutFromItsFfffcStart() throws Exception {
		new UserService(app()).save(new UserModel("Fay", "P0", "1", "0", 170, 30, 0, 0, UtilConstants.BODY_SCALE, ""));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		connectFromMenu(home);
		shadowOf(app()).clearNextStartedActivities();
		// A frame of 48 hex digits starting ffffc. Although Fay is in P0, it leads to Exit, which
		// receives all of it unchanged.
		String frame = "ffffcf0300001e0a00aa02bc00c81e0190052602260640aa";
		scaleSends(frame);
		Intent exit = nextStarted();
		assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
		assertEquals(frame, exit.getStringExtra("duedate"));
	}
}
