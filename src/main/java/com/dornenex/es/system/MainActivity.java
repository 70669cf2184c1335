/*
 * Shows the latest saved weight records for one of three scale kinds as swipeable pages, with one
 * page per record and a blank page added at each end. It also lets the user switch scale, change
 * display units and send the current user's profile to a Bluetooth scale. Scale changes from
 * button clicks, the MAINREFRESH broadcast and ProgressThread each post a FIND_ATION message whose
 * bundle names the scale type; findHandler then reloads the records, rebuilds the pages through
 * creatView and redraws the page dots. A second handler made in onCreate reselects a scale button
 * after start-up or after a jump, steered by the static DEL_POINT and SCALE_ID fields and by the
 * jump fields that onResume copies out of UtilConstants. When the user table is empty, a
 * background thread seeds sample users and records.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.adapter.MyPageAdapter;
import com.dornenex.es.constant.BluetoolUtil;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.BluetoothChatService;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.update.UpdateManager;
import com.dornenex.es.util.DisplayUtil;
import com.dornenex.es.util.StringUtils;
import com.dornenex.es.util.Tool;
import com.dornenex.es.util.UtilTooth;
import com.dornenex.es.view.MyTextView;
import com.dornenex.es.view.MyTextView2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instance fields hold the page list and its views, while the static fields keep the scale
 * selection, page position and screen shape at class level, where handlers, threads and later
 * instances all read the same values.
 */
public class MainActivity extends Activity {
	// Debugging
	private static final boolean D = true;
	/**
	 * TAG labels the lifecycle and discoverability log lines; most other log lines in this class
	 * use the tag "test".
	 */
	private final static String TAG = "BluetoothChat";
	/**
	 * Marker stored under the "state" key of every scale-reload message; findHandler reloads pages
	 * only when a message's state equals it, and a message without that key reads as 0 and skips
	 * the reload.
	 */
	public static final int FIND_ATION = 1;
	/**
	 * Square size for the three scale buttons, picked in onCreate from a pad or phone dimension
	 * resource before the buttons are looked up.
	 */
	private LinearLayout.LayoutParams scaleBtnParams;
	
	/**
	 * Scale code 1 body fat, 2 bathroom, 3 baby. scaleClicked sets it from the button being
	 * deselected and onCreate resets it to 1; when DEL_POINT is true, handler case 1 and
	 * ProgressThread use it to choose which button to reselect.
	 */
	public static int SCALE_ID = 1;
	/**
	 * When true, the next handler case 1 or ProgressThread run reselects the button named by
	 * SCALE_ID and then clears this flag, and findHandler moves the pager to
	 * MAIN_PAGE_CURRENT_ITEM minus one. onCreate sets it true unless a jump is pending.
	 */
	public static boolean DEL_POINT = false;
	/**
	 * Last position passed to onPageSelected, counting the leading blank page as 0.
	 */
	public static int MAIN_PAGE_CURRENT_ITEM = 1;
	/**
	 * True when the screen diagonal computed in onCreate is at least 6 inches; the screen then
	 * rotates with the user and creatView may use the landscape page layout.
	 */
	public static boolean isPad = false;
	/**
	 * True when the screen was not wider than tall in onCreate; together with isPad it picks the
	 * portrait or landscape layouts.
	 */
	public static boolean isV = true;
	/**
	 * Set only by the back key in onKeyDown. onDestroy stops the chat service and the service
	 * started in onCreate, and ends the process, only when this is true, so an ordinary destroy
	 * keeps the Bluetooth connection.
	 */
	public static boolean isD = false;
	/**
	 * Scale code (1 body fat, 2 bathroom, 3 baby) of the button scaleClicked just highlighted;
	 * save2Device builds a frame only when it is 1.
	 */
	public static int SELCCT_SCLE = 1;

	/**
	 * Button chosen by ProgressThread on its background thread and read by handler case 2 on the
	 * main thread, which passes it to scaleClicked.
	 */
	private View jumpView;
	private Button btnAdd, btnTest;
	private ViewPager pager;
	/**
	 * Pages currently shown: a blank page, one page per record in rList order, then a second blank
	 * page, so page i shows rList entry i - 1.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per page, built by Init_Point; the first and last dots stay hidden to match the
	 * blank pages.
	 */
	private ArrayList<ImageView> imageViews;
	private ImageView mPage0, mPage1;
	private TimerTask task;
	private Timer timer;
	/**
	 * lastBtn is the highlighted scale button and starts as the body fat button; the other three
	 * always refer to the fixed body fat, bathroom and baby buttons, whose ids the switches
	 * compare.
	 */
	private ImageButton lastBtn, bodyBtn, bathroomBtn, babyBtn;
	/**
	 * Pairing prompt built by firstPaired and kept so that a later call can dismiss a prompt still
	 * on screen before building a new one.
	 */
	AlertDialog dialog;

	/**
	 * Bundle key under which reload messages carry the scale type to findHandler and
	 * ProgressThread's message.
	 */
	private String message_flag = "scaletype";
	/**
	 * True while a jump from another screen is being shown. findHandler then selects checkedIndex
	 * instead of the first record, and handler case 2 clears the flag one second after reselecting
	 * the button.
	 */
	private boolean isJump = false;

	// if is jump
	private String sType = "";
	/**
	 * Together with sType, copied from UtilConstants in onResume. InitView selects the page whose
	 * record has this group and sType's scale, and the literal string "null" selects the page of
	 * the last record.
	 */
	private String uGroup = "P0";
	/**
	 * Pager position of the record InitView matched, which is its list index plus one for the
	 * leading blank page; it is -1 when nothing matched.
	 */
	private int checkedIndex = -1;

	/**
	 * Latest records for the current scale. ProgressThread writes it on a background thread and
	 * findHandler writes it again on the main thread; the send and lookup methods index it with
	 * pager position minus one.
	 */
	private List<Records> rList;
	private RecordService recordService;
	private UserService uservice;
	
	/**
	 * Lets creatView reset the chosen unit to kg once, for the first page this instance builds.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Ends the retry loop started by save2Device; a timer thread sets it three seconds after each
	 * send.
	 */
	private boolean isTimeOut = false;

	/**
	 * Main-thread handler for button reselection, set up in onCreate: it receives message 1 from
	 * onCreate and message 2 from ProgressThread.
	 */
	private Handler handler;
	private LayoutInflater inflater;
	private int inum = 0;
	private LinearLayout layout2;

	private MyPageAdapter adapter = null;
	Intent serveIntent;
	private boolean isFirst = true;

	private boolean refreash = false;
	/**
	 * Handles the MAINREFRESH broadcast registered in onCreate. It takes the scale type from the
	 * record extra, or from "scaleKind" when the record or its type is missing, moves the
	 * highlight to that scale's button and posts a FIND_ATION message so findHandler reloads that
	 * scale's pages.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("test", "onReceive  " + isJump);
			refreash = true;
			Records recod = (Records) intent.getSerializableExtra("freshrecord");
			String scale = intent.getStringExtra("scaleKind");
			// When neither extra is present, the broadcast changes nothing but the refresh flag.
			if ((recod != null && recod.getScaleType() != null) || scale != null) {
				String scaletype = "";
				if (recod != null && recod.getScaleType() != null) {
					scaletype = recod.getScaleType();
				} else if (scale != null) {
					scaletype = scale;
				}
				// Make the old button non-light.
				if (lastBtn != null) {
					switch (lastBtn.getId()) {
					case R.id.bodyfat_scale_btn:
						bodyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.fatscale));
						break;
					case R.id.bathroom_scale_btn:
						bathroomBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.bodyscale));
						break;
					case R.id.baby_scale_btn:
						babyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.babyscale));
						break;

					default:
						break;
					}
				}

				// msg and bundle are shared activity fields, refilled here and in scaleClicked
				// before each send; both writers run on the main thread, so one send completes
				// before the other refills them.
				msg = findHandler.obtainMessage();
				bundle = new Bundle();

				// An unrecognised type leaves the old icon cleared, lastBtn unchanged and no scale
				// string in the bundle, so findHandler then queries with a null scale.
				if (scaletype.equals(UtilConstants.BODY_SCALE)) {
					UtilConstants.SELECT_SCALE = UtilConstants.BODY_SCALE;
					bodyBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.fatscaled));
					bundle.putString(message_flag, UtilConstants.BODY_SCALE);
					lastBtn = bodyBtn;
				} else if (scaletype.equals(UtilConstants.BATHROOM_SCALE)) {
					UtilConstants.SELECT_SCALE = UtilConstants.BATHROOM_SCALE;
					bathroomBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.bodyscaled));
					bundle.putString(message_flag, UtilConstants.BATHROOM_SCALE);
					lastBtn = bathroomBtn;
				} else if (scaletype.equals(UtilConstants.BABY_SCALE)) {
					UtilConstants.SELECT_SCALE = UtilConstants.BABY_SCALE;
					babyBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.babyscaled));
					bundle.putString(message_flag, UtilConstants.BABY_SCALE);
					lastBtn = babyBtn;
				}
				bundle.putInt("state", FIND_ATION);
				msg.setData(bundle);
				findHandler.sendMessage(msg);
			}
		}

	};
	/**
	 * Scratch message and bundle reused by the receiver, scaleClicked and scaleClicked2; each use
	 * obtains a fresh Message before filling it.
	 */
	Message msg = null;
	Bundle bundle = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inum = 1;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Publishes the screen width in pixels through UtilConstants; isMainActivty marks this
		// screen as active until onDestroy clears it.
		UtilConstants.deviceWidth = dm.widthPixels;
		UtilConstants.isMainActivty = true;

		// View is the width in the pixels.
		int width = dm.widthPixels;
		// View is the height in the pixels.
		int height = dm.heightPixels;
		// LogicaL density of the screen
		float density = dm.density;
		// Screen density expressed as dots-per-inch
		int densityDpi = dm.densityDpi;
		// Converts the diagonal to inches: density is dpi divided by 160, so 160 * density is the
		// dpi. Example: 1080 x 1920 at density 3 gives about 2203 px / 480, roughly 4.6 inches,
		// which is a phone.
		double diagonalPixels = Math.sqrt(Math.pow(width, 2)
				+ Math.pow(height, 2));
		double screenSize = diagonalPixels / (160 * density);
		Log.e("test", "\ufffd\ufffd\u013b\ufffd\u07f4\u78fa" + screenSize);
		if (width > height) {
			isV = false;
		} else {
			isV = true;
		}
		// Pads keep user rotation and get a layout for their current orientation; phones are
		// locked to portrait and always use the portrait layout.
		if (screenSize >= 6) {
			isPad = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			if (isV)
				setContentView(R.layout.activity_main);
			else
				setContentView(R.layout.activity_main_land);
		} else {
			isPad = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_main);
		}

		Log.e("test", "==MainActivity== onCreate...");
		if (isPad) {
			// getDimension returns pixels for the current density; the cast drops the fraction.
			float bs = getResources().getDimension(R.dimen.main_scale_btn_pad);
			int w = (int) bs;

			this.scaleBtnParams = new LinearLayout.LayoutParams(w, w);
		} else {
			float bs = getResources().getDimension(R.dimen.main_scale_btn_size);
			int w = (int) bs;
			this.scaleBtnParams = new LinearLayout.LayoutParams(w, w);
		}
		// Created on the main thread, so scaleClicked runs there even when ProgressThread posts
		// from its own thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Log.e("test", "=========  case 1");
					// Start-up path. Example: after onCreate, SCALE_ID is 1 and lastBtn is already
					// the body fat button, so scaleClicked(bodyBtn) returns without change and the
					// pages come from the ProgressThread started in onCreate.
					if (MainActivity.DEL_POINT == true) {
						if (SCALE_ID == 1) {
							scaleClicked(bodyBtn);
							Log.e("test", "=========  SCALE_ID 1");
						} else if (SCALE_ID == 2) {
							scaleClicked(bathroomBtn);
							Log.e("test", "=========  SCALE_ID 2");
						} else {
							scaleClicked(babyBtn);
							Log.e("test", "=========  SCALE_ID 3");
						}
						// Cleared so that later case-1 messages take the jump branch instead.
						MainActivity.DEL_POINT = false;
					} else {// if is jump
						if (isJump) {
							// Any sType other than the body fat and bathroom types, including an
							// empty one, falls to the baby button.
							if (sType.equals(UtilConstants.BODY_SCALE)) {
								scaleClicked(bodyBtn);
								Log.e("test", "=========  isJump 1");
							} else if (sType
									.equals(UtilConstants.BATHROOM_SCALE)) {
								scaleClicked(bathroomBtn);
								Log.e("test", "=========  isJump 2");
							} else {
								scaleClicked(babyBtn);
								Log.e("test", "=========  isJump 3");
							}
						}
					}
					break;
				case 2:
					Log.e("test", "========= handele case 2 " + isJump);
					// jumpView was set by ProgressThread just before it sent this message.
					scaleClicked(jumpView);
					if (isJump) {
						Log.e("test", "========= handele case 2  2");
						// Clears isJump after one second off the main thread, so FIND_ATION
						// messages handled in that window still select checkedIndex.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {

								}
								isJump = false;
							}

						}).start();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// finish() does not return, so the rest of onCreate still runs when validation fails.
		if (!Tool.isValidate(this)) {
			finish();
		}
		// Shared, so that the other screens can stop the service when the app is left from them.
		UtilConstants.serveIntent = serveIntent = new Intent(this, TimeService.class);
		startService(serveIntent);

		// Both services are created before initDateThread and ProgressThread start, because both
		// threads use them.
		recordService = new RecordService(MainActivity.this);
		uservice = new UserService(MainActivity.this);

		// Seeds sample data on a background thread when the user table is empty.
		new initDateThread().start();

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnTest = (Button) findViewById(R.id.btn_test);
		pager = (ViewPager) findViewById(R.id.vp_contains);
		layout2 = (LinearLayout) findViewById(R.id.iv_pager);
		// Body fat starts highlighted; lastBtn and bodyBtn point at the same button until a scale
		// click moves lastBtn.
		lastBtn = (ImageButton) findViewById(R.id.bodyfat_scale_btn);
		lastBtn.setLayoutParams(this.scaleBtnParams);
		bodyBtn = lastBtn;
		bathroomBtn = (ImageButton) findViewById(R.id.bathroom_scale_btn);
		bathroomBtn.setLayoutParams(this.scaleBtnParams);
		babyBtn = (ImageButton) findViewById(R.id.baby_scale_btn);
		babyBtn.setLayoutParams(this.scaleBtnParams);

		// draw_Point highlights the dot before the blank-page bounce below; the bounce calls
		// setCurrentItem, which selects the inner page as well.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				draw_Point(position); // Set the page number of the corresponding point
				// The empty first and last pages scroll back to the neighbouring record
				if (pageViews != null && pageViews.size() > 0) {
					// Example with three records: pages run from 0 to 4, so selecting page 4 moves
					// to page 3 and selecting page 0 moves to page 1.
					if (position == pageViews.size() - 1 || position == 0) {
						if (position == 0) {
							pager.setCurrentItem(position + 1);
						} else {
							pager.setCurrentItem(position - 1);
						}
					}
				}
				MAIN_PAGE_CURRENT_ITEM = position;
				// Refreshes the static currentRecord to the record on the new page; on blank pages
				// it keeps the previous one.
				getCurrentRecord();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// On a jump (read in onResume) the pages of the jump's scale load from the start, so that a
		// late body-fat page list cannot replace them.
		new ProgressThread(findHandler, UtilConstants.isJump ? UtilConstants.sType : UtilConstants.BODY_SCALE).start();

		// Registered on every creation and released in onDestroy, so each instance holds one
		// registration.
		IntentFilter intentFilter = new IntentFilter(
				"android.intent.action.MAINREFRESH");
		registerReceiver(mReceiver, intentFilter);

		// An update check starts on each creation.
		this.checkUpdate();

		try {
			if (this.handler != null) {
				// With a jump pending, DEL_POINT is false and case 1 takes the jump branch instead
				// of the start-up reselection.
				MainActivity.DEL_POINT = !UtilConstants.isJump;
				SCALE_ID = 1;
				// Posted rather than run, so the case-1 handling happens after onCreate returns.
				this.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
		}


		// Get local Bluetooth adapter
		BluetoolUtil.mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// If BT is not on, request that it be enabled.
		// firstPaired() will then be called during onActivityResult
		if (BluetoolUtil.mBluetoothAdapter != null
				&& !BluetoolUtil.mBluetoothAdapter.isEnabled()) {
			// Asks the user to turn Bluetooth on; onActivityResult with request code 3 then runs
			// firstPaired.
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 3);
		} else {
			// Otherwise, check the paired devices
			firstPaired();
			// With an existing chat service, firstPaired runs a second time through setupChat; the
			// dismiss step in firstPaired keeps only one prompt on screen.
			if (BluetoolUtil.mChatService != null)
				setupChat();
		}
		inum = 0;
	}

	
	
	/**
	 * Uses the same lookup as onClickTest: pager position minus one for the leading blank page
	 * gives the rList index. Example with three records: position 1 maps to rList[0], while the
	 * blank positions 0 and 4 map to -1 and 3, which fail the range check, so nothing is sent.
	 */
	public void sendDate2Scale(){
		if (pager != null) {
			int curItemIndex = pager.getCurrentItem() - 1;

			if (rList.size() > curItemIndex && curItemIndex >= 0) {
				Records curRecord = rList.get(curItemIndex);

				if (curRecord != null) {
					try {
						// The record's user id finds the profile to encode; lookup failures are
						// printed and nothing is sent.
						UserModel userModel = uservice.find(curRecord
								.getUseId());
						if (userModel != null)
							save2Device(userModel);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
	/**
	 * the current record is need the send date
	 */
	public static Records currentRecord;

	/**
	 * Returns the record on the visible page and stores it in the static currentRecord. On a blank
	 * page, or before the pager exists, it returns the previous value unchanged, which may be
	 * null.
	 */
	public Records getCurrentRecord() {

		if (pager != null) {
			int curItemIndex = pager.getCurrentItem() - 1;
			if (rList.size() > curItemIndex && curItemIndex >= 0) {
				currentRecord = rList.get(curItemIndex);
			}

		}

		return currentRecord;
	}

	/**
	 * show add the view of user.
	 * 
	 * @param View
	 *            v
	 */
	public void onClickAdd(View v) {
		// New users are always added to the body fat scale, whatever scale is shown.
		String scale = UtilConstants.BODY_SCALE;
		int maxGroup = uservice.getMaxGroup(scale);
		Log.e("test", "max\ufffd\ufffdP" + maxGroup);
		// Opens the add screen only up to a maximum group of 10; onResume already disables the add
		// button once the maximum group exceeds 9.
		if (maxGroup <= 10) {

			// The next free group from UserService is passed along with the current maximum as
			// extras to UserAddActivity.
			String addGroup = uservice.getAddUserGroup(scale);
			Intent intent = new Intent();
			intent.putExtra("scaletype", UtilConstants.BODY_SCALE);
			intent.putExtra("group", maxGroup);
			intent.putExtra("addgroup", addGroup);
			intent.setClass(MainActivity.this, UserAddActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * send data to scale.
	 * 
	 * @param View
	 *            v
	 */
	public void onClickTest(View v) {
		// Sends the profile of the user behind the visible page; blank pages and empty lists send
		// nothing. It uses the same index rule as sendDate2Scale.
		if (pager != null) {
			int curItemIndex = pager.getCurrentItem() - 1;

			if (rList.size() > curItemIndex && curItemIndex >= 0) {
				Records curRecord = rList.get(curItemIndex);

				if (curRecord != null) {
					try {
						UserModel userModel = uservice.find(curRecord
								.getUseId());
						if (userModel != null)
							save2Device(userModel);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Builds a hex frame for the body fat scale only (SELCCT_SCLE 1); other scale codes return
	 * without sending.
	 */
	private void save2Device(final UserModel userModel) {

		if (userModel != null) {
			if (SELCCT_SCLE == 1) {
				StringBuffer sb = new StringBuffer();
				// Every "P" becomes "0", turning group "P3" into the byte "03".
				sb.append(userModel.getGroup().replace("P", "0"));
				// Sex and level are each prefixed with "0", so a one-digit value such as "1"
				// becomes the byte "01".
				sb.append("0").append(userModel.getSex());
				sb.append("0").append(userModel.getLevel());
				// Height is written as a whole number in lowercase hex, zero-padded to two digits
				// up to 15. Example: 167 gives "a7" and 9 gives "09".
				int height = (int) userModel.getBheigth();
				if (height > 15) {
					sb.append(Integer.toHexString(height));
				} else {
					sb.append("0" + Integer.toHexString(height));

				}
				// Age uses the same encoding: 30 gives "1e" and 5 gives "05".
				int age = userModel.getAgeYear();
				if (age > 15) {
					sb.append(Integer.toHexString(age));
				} else {
					sb.append("0" + Integer.toHexString(age));

				}
				// Unit byte: kg is 01, lb is 02, st and the baby lb:oz unit are 04, and anything
				// else is 01. Example payload for group P0, sex 0, level 1, height 167 and age 30
				// in kg: "00" "00" "01" "a7" "1e" "01", giving "000001a71e01".
				if (UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_KG)) {
					sb.append("01");
				} else if (UtilConstants.CHOICE_KG
						.equals(UtilConstants.UNIT_LB)) {
					sb.append("02");
				} else if (UtilConstants.CHOICE_KG
						.equals(UtilConstants.UNIT_ST)) {
					sb.append("04");
				} else if (UtilConstants.CHOICE_KG
						.equals(UtilConstants.UNIT_FATLB)) {
					sb.append("04");
				} else {
					sb.append("01");
				}
				Log.e("test",
						"=================================================");
				Log.e("test", userModel.getUserName() + "_" + userModel.getSex() + "_"
						+ userModel.getBheigth() + "_" + userModel.getAgeYear());
				Log.e("test", sb.toString());
				// Without a chat service, only the refresh flag is reset; no frame, dialog or
				// toast follows.
				if (BluetoolUtil.mChatService != null) {

					Log.e("test", "\ufffd\ufffd\u0763\ufffd" + sb.toString());
					// StringUtils.getBCC computes a check value over the payload bytes, which is
					// appended after the payload, and the frame starts with the FE byte. Example:
					// "FE" + "000001a71e01" + check.
					String bcc = StringUtils.getBCC(StringUtils
							.hexStringToByteArray(sb.toString()));
					final String out = "FE" + sb.toString() + bcc;
					Log.e("test", "\u0434\ufffd\ufffd\ufffd\ufffd\u0763\ufffd"
							+ out);
					// Both flags are reset before the threads start, so an error or timeout left
					// over from an earlier send cannot stop this one at once.
					UtilConstants.isError = false;
					isTimeOut = false;
					final byte[] dataArray = StringUtils
							.hexStringToByteArray(out);

					// Retry watcher that checks UtilConstants.isError every 100 ms. The first two
					// errors each clear the flag and rewrite the frame; the third notifies
					// TestWaitingActivity with message 1 and stops. Example: errors at 0.5 s and
					// 1.2 s give two resends, and a third at 1.9 s ends the loop. Without errors
					// the loop runs until isTimeOut.
					new Thread(new Runnable() {
						public void run() {
							int count = 0;
							while (!isTimeOut) {
								Log.e("test", "\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ufffd"
										+ UtilConstants.isError);
								if (UtilConstants.isError) {
									UtilConstants.isError = false;
									if (++count > 2) {
										try {
											TestWaitingActivity.handler
													.sendEmptyMessage(1);
										} catch (Exception e) {
										}
										break;
									}
									boolean isok = BluetoolUtil.mChatService
											.write(dataArray);
									// A failed resend also notifies the waiting screen, but the
									// loop keeps going until the next error or the timeout.
									if (!isok) {
										TestWaitingActivity.handler
												.sendEmptyMessage(1);
									}
								}
								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
							}
						}

					}).start();
					// Sets isTimeOut after three seconds, which bounds the watcher loop.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(3 * 1000);
							} catch (InterruptedException e) {
							}
							isTimeOut = true;
						}

					}).start();

					// The first write follows 200 ms after the watcher and timer start; when
					// called from a click, this sleep blocks the main thread.
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
					// On success, TestWaitingActivity opens with "error" set to "1"; on failure,
					// the bluetooth_plus toast appears and the watcher runs on until the timeout.
					boolean isok = BluetoolUtil.mChatService.write(dataArray);
					if (isok) {
						Intent openDialog = new Intent(this,
								TestWaitingActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("error", "1");
						openDialog.putExtras(mBundle);
						startActivity(openDialog);
					} else {
						Toast.makeText(this, R.string.bluetooth_plus,
								10000).show();
					}
				}
				refreash = false;
				Log.e("test",
						"=================================================");
			}
		}
	}

	/** Automatic updates */
	private void checkUpdate() {
		// The update check runs through UpdateManager with this activity as context.
		UpdateManager manager = new UpdateManager(MainActivity.this);
		manager.checkUpdate();
	}

	/** Get the screen width */
	public int getWidth(Context context) {
		// Returns the width in pixels from the current display metrics; creatView uses it to size
		// the BMI guide.
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		// View is the width in the pixels.
		int width = dm.widthPixels;
		return width;
	}


	/**
	 * Seeds fourteen sample users: ten body fat users in groups P0 to P9, plus two bathroom users
	 * and two baby users, each pair in P0 and P1. Group names repeat across scales, so a group
	 * alone does not identify a user. Any save failure propagates to initDateThread.
	 */
	public void saveUser() throws Exception{

		// Make sure there is data
		UserService userService = new UserService(this);
		// Save the character information to the database
		UserModel modeA0 = new UserModel("\u6f14\u793a\u7528\u6237 A0", "P0", "0",
				"0", 167, 30, 0, 1, UtilConstants.BODY_SCALE,
				"");
		userService.save(modeA0);
		UserModel modeA1 = new UserModel("\u6f14\u793a\u7528\u6237 A1", "P1", "0",
				"1", 172, 25, 0, 2, UtilConstants.BODY_SCALE,
				"");
		userService.save(modeA1);
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A2", "P2", "0",
				"1", 172, 26, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A3", "P3", "0",
				"1", 172, 27, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A4", "P4", "0",
				"1", 172, 28, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A5", "P5", "0",
				"1", 172, 29, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A6", "P6", "0",
				"1", 172, 30, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A7", "P7", "0",
				"1", 172, 31, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A8", "P8", "0",
				"1", 172, 32, 0, 2, UtilConstants.BODY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 A9", "P9", "0",
				"1", 172, 33, 0, 2, UtilConstants.BODY_SCALE,
				""));
		
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 B0", "P0", "1",
				"1", 160, 34, 0, 1, UtilConstants.BATHROOM_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 B1", "P1", "0",
				"2", 176, 30, 0, 2, UtilConstants.BATHROOM_SCALE,
				""));

		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 C0", "P0", "1",
				"1", 56, 1, 0, 1, UtilConstants.BABY_SCALE,
				""));
		userService.save(new UserModel("\u6f14\u793a\u7528\u6237 C1", "P1", "0",
				"2", 78, 1, 2, 2, UtilConstants.BABY_SCALE,
				""));
	}
	/**
	 * Seeds sample records with dates scattered before now. Records are saved one at a time, so a
	 * failure stops the remaining saves.
	 */
	public void saveRecord() throws Exception{
		RecordService recordService = new RecordService(this);
		// Gets the current time later than the first test to
		Date currentTimeDate = new Date(System.currentTimeMillis());
		// 86400000 ms is one day; time31, time21 and time11 are three days ago, one day ago and
		// now, and the three fixed baby records at the end use them.
		Date currentTimeDate2 = new Date(System.currentTimeMillis()
				- 86400000L);
		String time31 = UtilTooth
				.dateTimeChange(new Date(System.currentTimeMillis()-86400000L * 3));
		String time21 = UtilTooth
				.dateTimeChange(currentTimeDate2);
		String time11 = UtilTooth.dateTimeChange(currentTimeDate);
		Random ran = new Random();

		long time = System.currentTimeMillis();
		Date currentDate = new Date(time);

		// Save a lot of test data

		for (int i = 0; i < 100; i++) {
			// Each pass moves time forward one minute before subtracting a random whole number of
			// days, so two records drawn on the same day still differ. Across all 180 loop passes
			// time gains at most 180 minutes, less than the one-day minimum offset, so each date
			// lands before currentDate.
			time += 60000;
			// ran.nextInt(150) + 1 gives 1 to 150 days back; the two random values range from 30
			// to 59 and from 10 to 19.
			Date after = new Date(time-86400000L*(ran.nextInt(150) +1 ));
			if (after.before(currentDate)) {
				// Add records to the database
				recordService.save(new Records(1, UtilConstants.BODY_SCALE,
						"P0", UtilTooth.dateTimeChange(after), "",
						ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0));
			}
		}
		// Twenty body fat P1 draws within the last 1 to 30 days.
		for (int i = 0; i < 20; i++) {
			time += 60000;
			Date after = new Date(time-86400000L*(ran.nextInt(30) +1 ));
			if (after.before(currentDate)) {
				// Add records to the database
				recordService.save(new Records(2, UtilConstants.BODY_SCALE,
						"P1", UtilTooth.dateTimeChange(after), "",
						ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0));
			}
		}
		
		
		// Twenty bathroom scale draws for group P0 within the last 30 days.
		for (int i = 0; i < 20; i++) {
			time += 60000;
			Date after = new Date(time-86400000L*(ran.nextInt(30) +1 ));
			if (after.before(currentDate)) {
				// Add records to the database
				recordService.save(new Records(11, UtilConstants.BATHROOM_SCALE,
						"P0", UtilTooth.dateTimeChange(after), "",
						ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0));
			}
		}
		// Twenty bathroom scale draws for group P1 over the same range.
		for (int i = 0; i < 20; i++) {
			time += 60000;
			Date after = new Date(time-86400000L*(ran.nextInt(30) +1 ));
			if (after.before(currentDate)) {
				// Add records to the database
				recordService.save(new Records(12, UtilConstants.BATHROOM_SCALE,
						"P1", UtilTooth.dateTimeChange(after), "",
						ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0));
			}
		}
		
		
		
		
		// Baby P0 draws spread over 1 to 205 days, with a first value of 1 to 20 instead of 30 to
		// 59.
		for (int i = 0; i < 20; i++) {
			time += 60000;
			Date after = new Date(time-86400000L*(ran.nextInt(205) +1 ));
			if (after.before(currentDate)) {
				// Add records to the database
				recordService.save(new Records(13, UtilConstants.BABY_SCALE,
						"P0", UtilTooth.dateTimeChange(after), "",
						ran.nextInt(20)+1, ran.nextInt(10)+10,10f,10f,0f,0f,0,0));
			}
		}
		
		// The three fixed baby P1 records share the first argument 14 and carry preset values
		// instead of random ones.
		Records mrecord = new Records(14,
				UtilConstants.BABY_SCALE, "P1", time31, "",
				6.53F, 23F, 20F, 10F,0f,0f,0,0);
		recordService.save(mrecord);

		Records mrecord2 = new Records(14, UtilConstants.BABY_SCALE, "P1",
				time21, "", 9.52f, 24.5f, 20F, 10F,0f,0f,0,0);
		recordService.save(mrecord2);
		Records mrecord3 = new Records(14, UtilConstants.BABY_SCALE, "P1",
				time11, "", 5.36F, 18.5F, 15F, 10F,0f,0f,0,0);
		recordService.save(mrecord3);

	
	}
	/**
	 * Set the number of pages
	 * 
	 * @param index
	 */
	public void draw_Point(int index) {
		// Marks the dot for index and resets all others. The loop starts at 1 because dot 0
		// belongs to the hidden leading blank page, and an index beyond the dots highlights none.
		if (imageViews != null) {
			for (int i = 1; i < imageViews.size(); i++) {
				if (index == i) {
					imageViews.get(i).setBackgroundResource(R.drawable.page_now);
				} else {
					imageViews.get(i).setBackgroundResource(R.drawable.page);
				}
			}
		}
	}

	/**
	 * Rebuilds one dot per page under layout2 and hides the two dots of the blank pages. The
	 * highlighted dot is 1, or checkedIndex during a jump; with checkedIndex at -1, none is
	 * highlighted until the next page change.
	 */
	void Init_Point() {
		Log.e("test", "Init_Point()");
		// Set the point view
		imageViews = new ArrayList<ImageView>();
		if (pageViews != null) {
			layout2.removeAllViews();

			int x = 1;
			if (isJump) {
				x = checkedIndex;
			}
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(MainActivity.this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(5, 5));
				imageView.setBackgroundResource(R.drawable.page);

				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				mParams.leftMargin = 5;
				mParams.rightMargin = 5;
				layout2.addView(imageView, mParams);

				if (i == 0 || i == pageViews.size() - 1) {
					imageView.setVisibility(ImageView.GONE);
				}
				if (i == x) {
					imageView.setBackgroundResource(R.drawable.page_now);
				}
				imageViews.add(imageView);
			}
		}
	}

	/**
	 * Initialize the data to view the view
	 * 
	 * @param List
	 *            ls
	 * @return void
	 */
	private void InitView(List<Records> rList) {
		// Resets the match and the page list, builds a blank page, the record pages and another
		// blank page, then selects the matched page or the first record page. An empty or null
		// list only clears the pager's views and the page list.
		checkedIndex = -1;
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		} else {
			pageViews.clear();
			// Child views are removed before the new adapter is built; the old adapter stays
			// attached until setAdapter below replaces it.
			pager.removeAllViews();
		}
		if (rList != null && rList.size() > 0) {

			LayoutInflater mLi = LayoutInflater.from(this);
			View view0 = mLi.inflate(R.layout.nullwhats, null);
			pageViews.add(view0);

			for (int i = 0; i < rList.size(); i++) {
				Records record = rList.get(i);
				View pageView = creatView(record, null);
				pageViews.add(pageView);
				// Later matches overwrite earlier ones, so the last matching record wins. Example:
				// four records with a match at index 2 give page 3, while uGroup "null" gives page
				// 4, the last record page, since page 5 is blank.
				if (record.getScaleType().equals(sType)
						&& (record.getUgroup()).equals(uGroup)) {
					checkedIndex = i + 1;
				} else if (uGroup.equals("null")) {
					checkedIndex = rList.size();
				}

			}
			View view00 = mLi.inflate(R.layout.nullwhats, null);
			pageViews.add(view00);

			adapter = new MyPageAdapter(pageViews);
			pager.setAdapter(adapter);
			Log.e("test", "InitView " + checkedIndex);
			// checkedIndex is -1 when nothing matched, which falls back to the first record page.
			if (checkedIndex >= 0) {
				pager.setCurrentItem(checkedIndex);
			} else {
				pager.setCurrentItem(1);
			}
		} else {
			pager.removeAllViews();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Request codes 1 and 2 tell onActivityResult to connect securely or insecurely to the
		// chosen device.
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.secure_connect_scan:// Comparator safe connection
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, 1);
			return true;
		case R.id.insecure_connect_scan:// An insecure connection of matching
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, 2);
			return true;
		case R.id.discoverable:
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	private void ensureDiscoverable() {
		// Asks for 300 seconds of discoverability, but only when the adapter exists and is not
		// already connectable and discoverable.
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (BluetoolUtil.mBluetoothAdapter != null
				&& BluetoolUtil.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");
		UtilConstants.isMainActivty = true;
	}

	/**
	 * Shows the pairing prompt when Bluetooth is on and either nothing is bonded or no bonded
	 * device name contains "scale" in any letter case. It does nothing when the adapter is missing
	 * or off. Callers are onCreate, setupChat and onActivityResult after the enable request.
	 */
	protected synchronized void firstPaired() {
		Log.e("test", "---------------- firstPaired()");
		if (BluetoolUtil.mBluetoothAdapter != null
				&& BluetoolUtil.mBluetoothAdapter.isEnabled()) {
			Set<BluetoothDevice> pairedDevices = BluetoolUtil.mBluetoothAdapter
					.getBondedDevices();
			// A prompt still showing is dismissed first, so repeated calls leave at most one on
			// screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A new prompt is built on each call, even when it is not shown.
			dialog = dialog();
			boolean hasConed = false;
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// Example: a bonded device named "My Scale 2" counts, while a device with a
					// null name is skipped.
					if (device.getName() != null && device.getName().toLowerCase().contains("scale")) {
						hasConed = true;
					}
				}
				if (!hasConed) {
					if (!dialog.isShowing())
						dialog.show();
				}
			} else {
				if (!dialog.isShowing())
					dialog.show();
			}

		}
	}
	/**
	 * setupChat only reruns the pairing check.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");
		firstPaired();
	}

	protected AlertDialog dialog() {
		// building a dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The prompt cannot be cancelled, so the user must pick a button; "yes" opens
		// DeviceListActivity with request code 1, the secure-connect path in onActivityResult.
		builder.setMessage(R.string.pass_tiitle)
				.setTitle(R.string.firstpaired).setCancelable(false)
				.setPositiveButton(R.string.yes_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent serverIntent = new Intent(getApplicationContext(),
								DeviceListActivity.class);
						startActivityForResult(serverIntent, 1);
					}
				}).setNegativeButton(R.string.no_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * Refreshes the add button, consumes any pending jump or reload request left in UtilConstants,
	 * and restarts the chat service when it is idle.
	 */
	public synchronized void onResume() {
		super.onResume();
		UtilConstants.isMainActivty = true;
		int maxGroup = uservice.getMaxGroup(UtilConstants.BODY_SCALE);
		Log.e("test", "max\ufffd\ufffdP" + maxGroup);

		// More than nine body fat groups disables and greys the add button; onClickAdd applies its
		// own limit of 10.
		if (maxGroup > 9) {

			if (btnAdd != null) {
				btnAdd.setTextColor(Color.GRAY);
				btnAdd.setEnabled(false);
			}

		} else {
			if (btnAdd != null) {
				btnAdd.setEnabled(true);
				btnAdd.setTextColor(Color.WHITE);
			}
		}
		Log.e("test", "==MainActivity== onResume ");
		// A reload request only sets the jump fields; no reload starts here unless
		// UtilConstants.isJump is also set.
		if (UtilConstants.isReLoad && lastBtn != null) {
			UtilConstants.isReLoad = false;
			isJump = true;
			sType = UtilConstants.sType;
			uGroup = UtilConstants.uGroup;
		}

		// The global flag is cleared so each jump is handled once; ProgressThread then loads
		// sType's records and asks handler case 2 to reselect that scale's button.
		if (UtilConstants.isJump) {
			isJump = true;
			UtilConstants.isJump = false;
			sType = UtilConstants.sType;
			uGroup = UtilConstants.uGroup;

			Log.e("test", ">>>> onResume()" + sType + "_" + uGroup);
			Log.e("test", "ISjump  " + isJump);
			Log.e("test", "$$ 2");
			new ProgressThread(findHandler, sType).start();
		}
		if (D)
			Log.e(TAG, "+ ON RESUME +");
		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (BluetoolUtil.mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we havent started
			// already
			if (BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Nothing happens when no chat service exists yet; onActivityResult creates it on
				// the first connect.
				BluetoolUtil.mChatService.start();
			}
		}
	}

	/**
	 * Always unregisters the receiver; the Bluetooth, service and notification teardown and the
	 * process exit run only when the back key set isD.
	 */
	public void onDestroy() {
		super.onDestroy();
		UtilConstants.isMainActivty = false;
		// Registered in every onCreate, so released at every destroy, not only after the back key.
		unregisterReceiver(mReceiver);
		if (isD) {
			if (D)
				Log.e(TAG, "--- ON DESTROY ---");
			if (BluetoolUtil.mChatService != null) {
				BluetoolUtil.mChatService.stop();
			}
			if (serveIntent != null)
				stopService(serveIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Cancels notification id 0.
			notificationManager.cancel(0);
			System.exit(0);
		}
	}

	public void openIntentate(View v) {
		// Opens UtilConstants.homeUrl with whatever app handles ACTION_VIEW for it.
		Intent intent = new Intent();
		intent.setData(Uri.parse(UtilConstants.homeUrl));
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent); // Start Activity
	}

	/** Person then open the weight and fat and other items */
	public void onClickPersonItem(View v) {
		// The clicked view's tag is the Records that creatView set. RecordTypesActivity starts
		// with request code 5, and any result code 5 renames the page label in onActivityResult.
		if (v != null && v.getTag() != null) {
			Records reco = (Records) v.getTag();
			if (reco != null) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("record", reco);
				intent.putExtras(mBundle);
				intent.setClass(MainActivity.this, RecordTypesActivity.class);
				startActivityForResult(intent, 5);
			}
		}
	}

	/** Open the help view */
	public void onClickBack(View v) {
		// REORDER_TO_FRONT brings an existing HelperActivity forward instead of stacking another
		// one.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, HelperActivity.class);
		intent.putExtra("IsHelp", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/** Click the button to lb kg st conversion */
	public void unitClick(View v) {
		// Cycles the display unit from the unit button's current label. Body fat and bathroom
		// pages go kg, lb, st:lb and back to kg, while baby pages go kg, lb:oz and back to kg. The
		// highlighted scale button decides which cycle applies, and each step rewrites all built
		// pages.
		Button btn = (Button) v;
		if (v != null && btn.getText() != null && lastBtn != null) {
			if (lastBtn.getId() != v.getId()) {
				switch (lastBtn.getId()) {
				case R.id.bodyfat_scale_btn:
					if (btn.getText().equals(getText(R.string.kg_danwei))) {
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_LB;
						changeKgToLbViewText();

					} else if (btn.getText().equals(getText(R.string.lb_danwei))) {
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_ST;
						changeKgToStText();
					} else if (btn.getText().equals(getText(R.string.stlb_danwei))) {
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_KG;
						changeStTokg();

					}
					break;
				case R.id.bathroom_scale_btn:
					if (btn.getText().equals(getText(R.string.kg_danwei))) {
						Log.e("tag", "<1>");
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_LB;
						changeKgToLbViewText();

					} else if (btn.getText().equals(getText(R.string.lb_danwei))) {
						Log.e("tag", "<2>");
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_ST;
						changeKgToStText();
					} else if (btn.getText().equals(getText(R.string.stlb_danwei))) {
						Log.e("tag", "<3>");
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_KG;
						changeStTokg();

					}

					break;
				case R.id.baby_scale_btn:
					if (btn.getText().equals(getText(R.string.kg_danwei))) {
						// Baby pages use the separate lb:oz unit, which save2Device encodes like
						// st.
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_FATLB;
						changeKgToLbViewText();

					} else if (btn.getText().equals(getText(R.string.lboz_danwei))) {
						UtilConstants.CHOICE_KG = UtilConstants.UNIT_KG;
						changeStTokg();
					}
					break;

				default:
					break;
				}

			}
		}
	}

	/** Change the weight as kg */
	public void changeStTokg() {
		// Rewrites every built page in kg. Pages whose unit button is missing or untagged are
		// skipped, as are records flagged isNull.
		if (pageViews != null && pageViews.size() > 0) {
			MyTextView tv_weightkg = null;
			MyTextView2 tv_comparekg = null;
			Button unitBtn = null;
			for (View view : pageViews) {
				tv_weightkg = (MyTextView) view.findViewById(R.id.tv_weightkg);
				unitBtn = (Button) view.findViewById(R.id.unit_btn);
				tv_comparekg = (MyTextView2) view.findViewById(R.id.tv_comparekg);
				if (unitBtn != null && unitBtn.getTag() != null) {
					Records record = (Records) unitBtn.getTag();
					if (!record.isNull) {
						if (tv_weightkg != null) {
							tv_weightkg.setTexts(String.valueOf(record.getRweight()), null);
						}
						if (unitBtn != null) {
							unitBtn.setText(getText(R.string.kg_danwei));
						}
						if (tv_comparekg != null) {
							// An empty difference is stored back as "0" so that later conversions
							// can parse it.
							if (record.getCompareRecord() == null
									|| "".equals(record.getCompareRecord().trim())) {
								record.setCompareRecord("0");
								tv_comparekg.setTexts(
										"0.0" + " " + getText(R.string.kg_danwei), null);
							} else {
								// The difference is rounded half-up to two decimals before its
								// sign picks an arrow. Example: "-2.5" gives -2.50, shown as a
								// down arrow, 2.5 and kg; "0" shows "0.0 kg".
								BigDecimal b = new BigDecimal(Double.parseDouble(record
										.getCompareRecord()));
								float f = b.setScale(2, BigDecimal.ROUND_HALF_UP)
										.floatValue();
								if (f > 0)
									tv_comparekg.setTexts(
											"\u2191"
													+ UtilTooth.myroundString3(Math.abs(f) + " ")
													+ getText(R.string.kg_danwei), null);
								else if (f < 0)
									tv_comparekg.setTexts(
											"\u2193"
													+ UtilTooth.myroundString3(Math.abs(f) + " ")
													+ getText(R.string.kg_danwei), null);
								else
									tv_comparekg.setTexts("0.0 "
											+ getText(R.string.kg_danwei), null);
							}

						}
					}
				}
			}
		}
	}

	/** Change the weight as lb */
	public void changeKgToLbViewText() {
		// Rewrites every built page in pounds: baby records as lb:oz and other scales as plain lb.
		// It skips the same pages as changeStTokg.
		if (pageViews != null && pageViews.size() > 0) {
			MyTextView tv_weightkg = null;
			MyTextView2 tv_comparekg = null;
			Button unitBtn = null;
			for (View view : pageViews) {
				tv_weightkg = (MyTextView) view.findViewById(R.id.tv_weightkg);
				unitBtn = (Button) view.findViewById(R.id.unit_btn);
				tv_comparekg = (MyTextView2) view.findViewById(R.id.tv_comparekg);
				if (unitBtn != null && unitBtn.getTag() != null) {
					Records record = (Records) unitBtn.getTag();
					if (!record.isNull) {
						if (record.getScaleType().equals(UtilConstants.BABY_SCALE)) {
							if (tv_weightkg != null) {
								String wg = UtilTooth.kgToLbForScaleBaby(record
										.getRweight());
								// The baby converter joins its two parts with a colon, and the
								// unit labels are inserted around it, so "A:B" becomes A, the lb
								// label, ":", B and the oz label. A result without a colon, or one
								// starting with a colon, is shown as returned.
								if (wg.indexOf(":") > 0) {
									wg = wg.substring(0, wg.indexOf(":"))
											+ getText(R.string.lb_danwei)
											+ ":"
											+ wg.substring(wg.indexOf(":") + 1,
													wg.length())
											+ getText(R.string.oz_danwei);
									tv_weightkg.setTexts(wg, null);
								} else {
									tv_weightkg.setTexts(UtilTooth
											.kgToLbForScaleBaby(record.getRweight()),
											null);
								}
							}
							if (unitBtn != null) {
								unitBtn.setText(getText(R.string.lboz_danwei));
							}
							if (tv_comparekg != null) {
								if (record.getCompareRecord() == null
										|| "".equals(record.getCompareRecord().trim())) {
									record.setCompareRecord("0");
									tv_comparekg.setTexts(
											"0" + getText(R.string.lb_danwei) + ":0.0"
													+ getText(R.string.oz_danwei), null);
								} else {

									float f = Float.parseFloat(record
											.getCompareRecord());
									String fs = UtilTooth.kgToLbForScaleBaby(Math
											.abs(Float.parseFloat(record
													.getCompareRecord())));

									if (fs != null && fs.indexOf(":") > 0) {
										fs = fs.substring(0, fs.indexOf(":"))
												+ getText(R.string.lb_danwei)
												+ ":"
												+ fs.substring(fs.indexOf(":") + 1,
														fs.length())
												+ getText(R.string.oz_danwei);
									}

									// The sign comes from the stored difference and the digits
									// from its absolute value.
									if (f > 0) {
										tv_comparekg.setTexts("\u2191" + fs + " ", null);
									} else if (f < 0)
										tv_comparekg.setTexts("\u2193" + fs + " ", null);
									else
										tv_comparekg.setTexts("0"
												+ getText(R.string.lb_danwei) + ":0.0"
												+ getText(R.string.oz_danwei), null);
								}

							}

						} else {
							if (tv_weightkg != null) {
								tv_weightkg.setTexts(
										UtilTooth.kgToLB((record.getRweight())), null);
							}
							if (unitBtn != null) {
								unitBtn.setText(getText(R.string.lb_danwei));
							}
							if (tv_comparekg != null) {
								if (record.getCompareRecord() == null
										|| "".equals(record.getCompareRecord().trim())) {
									record.setCompareRecord("0");
									tv_comparekg.setTexts("0.0 "
											+ getText(R.string.lb_danwei), null);

								} else {
									float f = Float.parseFloat(record
											.getCompareRecord());
									// A zero difference shows kgToLB of zero followed by the lb
									// label.
									if (f > 0)
										tv_comparekg.setTexts(
												"\u2191"
														+ UtilTooth.kgToLB(Math
																.abs(Float
																		.parseFloat(record
																				.getCompareRecord())))
														+ getText(R.string.lb_danwei),
												null);
									else if (f < 0)
										tv_comparekg.setTexts(
												"\u2193"
														+ UtilTooth.kgToLB(Math
																.abs(Float
																		.parseFloat(record
																				.getCompareRecord())))
														+ getText(R.string.lb_danwei),
												null);
									else
										tv_comparekg.setTexts(
												UtilTooth.kgToLB(Float.parseFloat(record
														.getCompareRecord()))
														+ getText(R.string.lb_danwei), null);
								}

							}
						}

					}
				}
			}
		}
	}

	/** Change the kg as lb st */
	public void changeKgToStText() {
		// Rewrites every built page in stone. Baby pages stay lb:oz, body fat pages use the
		// two-part converter and bathroom pages the single-string one; records of any other type
		// are left as they were.
		if (pageViews != null && pageViews.size() > 0) {
			MyTextView tv_weightkg = null;
			MyTextView2 tv_comparekg = null;
			Button unitBtn = null;
			for (View view : pageViews) {
				tv_weightkg = (MyTextView) view.findViewById(R.id.tv_weightkg);
				unitBtn = (Button) view.findViewById(R.id.unit_btn);
				tv_comparekg = (MyTextView2) view.findViewById(R.id.tv_comparekg);
				if (unitBtn != null && unitBtn.getTag() != null) {
					Records record = (Records) unitBtn.getTag();
					if (!record.isNull) {
						Log.e("test", "<<<<<<<<<" + record.getRweight()
								+ " ScaleType:" + record.getScaleType());
						if (record.getScaleType().equals(UtilConstants.BABY_SCALE)) {
							if (tv_weightkg != null) {
								String wg = UtilTooth.kgToLbForScaleBaby(record
										.getRweight());
								if (wg.indexOf(":") > 0) {
									wg = wg.substring(0, wg.indexOf(":"))
											+ getText(R.string.lb_danwei)
											+ ":"
											+ wg.substring(wg.indexOf(":") + 1,
													wg.length())
											+ getText(R.string.oz_danwei);
									tv_weightkg.setTexts(wg, null);
								} else {
									tv_weightkg.setTexts(UtilTooth
											.kgToLbForScaleBaby(record.getRweight()),
											null);
								}
							}
							if (unitBtn != null) {
								unitBtn.setText(getText(R.string.lboz_danwei));
							}
							if (tv_comparekg != null) {
								if (record.getCompareRecord() == null
										|| "".equals(record.getCompareRecord().trim())) {
									record.setCompareRecord("0");
									tv_comparekg.setTexts(
											"0" + getText(R.string.lb_danwei) + ":0.0"
													+ getText(R.string.oz_danwei), null);
								} else {

									float f = Float.parseFloat(record
											.getCompareRecord());
									String fs = UtilTooth.kgToLbForScaleBaby(Math
											.abs(Float.parseFloat(record
													.getCompareRecord())));

									if (fs != null && fs.indexOf(":") > 0) {
										fs = fs.substring(0, fs.indexOf(":"))
												+ getText(R.string.lb_danwei)
												+ ":"
												+ fs.substring(fs.indexOf(":") + 1,
														fs.length())
												+ getText(R.string.oz_danwei);
									}
									if (f > 0) {
										tv_comparekg.setTexts("\u2191" + fs + " ", null);
									} else if (f < 0)
										tv_comparekg.setTexts("\u2193" + fs + " ", null);
									else
										tv_comparekg.setTexts("0"
												+ getText(R.string.lb_danwei) + ":0.0"
												+ getText(R.string.oz_danwei), null);

								}

							}

						} else {
							// kgToStLbForScaleFat2 returns two strings, which go to MyTextView as
							// its two text parts.
							if (record.getScaleType().equals(UtilConstants.BODY_SCALE)) {
								String tempS[] = UtilTooth
										.kgToStLbForScaleFat2(record.getRweight());
								if (tv_weightkg != null) {
									tv_weightkg.setTexts(tempS[0], tempS[1]);
								}
								if (unitBtn != null) {
									unitBtn.setText(getText(R.string.stlb_danwei));
								}

								if (tv_comparekg != null) {
									if (record.getCompareRecord() == null
											|| "".equals(record.getCompareRecord()
													.trim())) {
										record.setCompareRecord("0");
										tv_comparekg.setTexts("0:0 "
												+ getText(R.string.stlb_danwei), null);
									} else {
										float f = Float.parseFloat(record
												.getCompareRecord());
										// The arrow is prefixed to the first part, and the st:lb
										// label goes in as a third argument.
										if (f > 0) {
											String fatTemp[] = UtilTooth
													.kgToStLbForScaleFat2(Math
															.abs(Float.parseFloat(record
																	.getCompareRecord())));
											tv_comparekg.setTexts("\u2191"
													+ fatTemp[0], fatTemp[1],
													getText(R.string.stlb_danwei)
															.toString());
										} else if (f < 0) {
											String fatTemp[] = UtilTooth
													.kgToStLbForScaleFat2(Math
															.abs(Float.parseFloat(record
																	.getCompareRecord())));
											tv_comparekg.setTexts("\u2193"
													+ fatTemp[0], fatTemp[1],
													getText(R.string.stlb_danwei)
															.toString());
										} else {
											tv_comparekg.setTexts("0:0 "
													+ getText(R.string.stlb_danwei), null);
										}
									}

								}
							} else if (record.getScaleType().equals(
									UtilConstants.BATHROOM_SCALE)) {
								if (tv_weightkg != null) {
									tv_weightkg.setTexts(
											(UtilTooth.kgToStLb(record.getRweight())),
											null);
								}
								if (unitBtn != null) {
									unitBtn.setText(getText(R.string.stlb_danwei));
								}

								if (tv_comparekg != null) {
									if (record.getCompareRecord() == null
											|| "".equals(record.getCompareRecord()
													.trim())) {
										record.setCompareRecord("0");
										tv_comparekg.setTexts(
												("0:0 " + getText(R.string.stlb_danwei)),
												null);
									} else {

										// Wi is converted from the absolute difference, so the
										// arrow alone carries the sign.
										String Wi = UtilTooth.kgToStLb(Math
												.abs(Float.parseFloat(record
														.getCompareRecord())));
										float f = Float.parseFloat(record
												.getCompareRecord());

										if (f > 0)
											tv_comparekg.setTexts(
													"\u2191" + Wi
															+ getText(R.string.stlb_danwei),
													null);
										else if (f < 0)
											tv_comparekg.setTexts(
													"\u2193" + Wi
															+ getText(R.string.stlb_danwei),
													null);
										else
											tv_comparekg.setTexts(
													Wi + getText(R.string.stlb_danwei), null);
									}

								}
							}
						}
					}
				}
			}
		}
	}

	/** Click on the weight, body fat, fat and other handle the click event */
	public void scaleClicked(View v) {

		// Ignores non-ImageButton views and clicks on the already highlighted button. Otherwise it
		// restores the old button's icon and records the old scale in SCALE_ID, then highlights
		// the new button and records it in SELCCT_SCLE and SELECT_SCALE. Finally it posts a
		// FIND_ATION message so findHandler reloads that scale.
		Log.e("test", "^^^  scaleClicked");
		if (v instanceof ImageButton) {
			if (lastBtn != null) {

				if (lastBtn.getId() != v.getId()) {
					switch (lastBtn.getId()) {
					case R.id.bodyfat_scale_btn:
						bodyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.fatscale));
						SCALE_ID = 1;
						break;
					case R.id.bathroom_scale_btn:
						bathroomBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.bodyscale));
						SCALE_ID = 2;

						break;
					case R.id.baby_scale_btn:
						babyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.babyscale));
						SCALE_ID = 3;

						break;

					default:
						break;
					}

					msg = findHandler.obtainMessage();
					bundle = new Bundle();

					switch (v.getId()) {
					case R.id.bodyfat_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BODY_SCALE;
						bodyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.fatscaled));
						bundle.putString(message_flag, UtilConstants.BODY_SCALE);
						SELCCT_SCLE = 1;
						break;
					case R.id.bathroom_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BATHROOM_SCALE;
						bathroomBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.bodyscaled));
						bundle.putString(message_flag, UtilConstants.BATHROOM_SCALE);
						SELCCT_SCLE = 2;
						break;
					case R.id.baby_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BABY_SCALE;
						babyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.babyscaled));
						bundle.putString(message_flag, UtilConstants.BABY_SCALE);

						// Baby pages have no st display, so lb or st becomes the lb:oz unit.
						// Example: CHOICE_KG UNIT_ST becomes UNIT_FATLB, so creatView takes the
						// lb:oz branch; kg stays kg.
						if (UtilConstants.UNIT_LB
								.equals(UtilConstants.CHOICE_KG)
								|| UtilConstants.UNIT_ST
										.equals(UtilConstants.CHOICE_KG)) {
							UtilConstants.CHOICE_KG = UtilConstants.UNIT_FATLB;
						}

						SELCCT_SCLE = 3;
						break;

					default:
						break;
					}
					bundle.putInt("state", FIND_ATION);
					msg.setData(bundle);
					Log.e("test", "$$ 1");

					findHandler.sendMessage(msg);
					// lastBtn moves only after the old button's icon has been reset, because the
					// first switch reads its id.
					lastBtn = (ImageButton) v;
				}
			}
		}
	}

	/**
	 * Moves the highlight, SCALE_ID and SELECT_SCALE like scaleClicked, but leaves SELCCT_SCLE as
	 * it was and sends no reload message. It also sets lastBtn when the same button is clicked
	 * again.
	 */
	public void scaleClicked2(View v) {

		Log.e("test", "^^^  scaleClicked");
		if (v instanceof ImageButton) {

			if (lastBtn != null) {
				if (lastBtn.getId() != v.getId()) {
					switch (lastBtn.getId()) {
					case R.id.bodyfat_scale_btn:
						bodyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.fatscale));
						SCALE_ID = 1;
						break;
					case R.id.bathroom_scale_btn:
						bathroomBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.bodyscale));
						SCALE_ID = 2;
						break;
					case R.id.baby_scale_btn:
						babyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.babyscale));
						SCALE_ID = 3;
						break;

					default:
						break;
					}

					msg = findHandler.obtainMessage();
					bundle = new Bundle();

					switch (v.getId()) {
					case R.id.bodyfat_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BODY_SCALE;
						bodyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.fatscaled));
						bundle.putString(message_flag, UtilConstants.BODY_SCALE);
						break;
					case R.id.bathroom_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BATHROOM_SCALE;
						bathroomBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.bodyscaled));
						bundle.putString(message_flag, UtilConstants.BATHROOM_SCALE);
						break;
					case R.id.baby_scale_btn:
						UtilConstants.SELECT_SCALE = UtilConstants.BABY_SCALE;
						babyBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.babyscaled));
						bundle.putString(message_flag, UtilConstants.BABY_SCALE);
						break;

					default:
						break;
					}
				}
			}
			lastBtn = (ImageButton) v;
		}

	}

	/**
	 * Builds the same blank, records, blank page list with an inline adapter and no match lookup;
	 * an empty list shows a no-data toast and leaves the pager empty.
	 */
	private void Init(List<Records> ls) {
		if (mPage0 == null) {
			mPage0 = (ImageView) findViewById(R.id.page0);
		}
		if (mPage1 == null) {
			mPage1 = (ImageView) findViewById(R.id.page1);
		}
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		} else {
			pageViews.clear();
		}
		pager.removeAllViews();

		if (ls != null && ls.size() > 0) {

			LayoutInflater mLi = LayoutInflater.from(this);
			View view0 = mLi.inflate(R.layout.nullwhats, null);
			pageViews.add(view0);

			for (Records record : ls) {
				pageViews.add(creatView(record, null));
			}
			View view00 = mLi.inflate(R.layout.nullwhats, null);
			pageViews.add(view00);
			// Adds and removes page views from pageViews by position; isViewFromObject works
			// because instantiateItem returns the page view itself.
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return pageViews.size();
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(pageViews.get(position));

				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pageViews.get(position));
					return pageViews.get(position);
				}
			};
			pager.setAdapter(mPagerAdapter);
		} else {
			Toast.makeText(this, R.string.nodate_mesg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * View
	 * 
	 * @param Records
	 *            record
	 * @param ViewGroup
	 *            viewGroup
	 * @return View
	 */

	public View creatView(Records record, ViewGroup viewGroup) {
		// Inflates one record page and fills the group label, date, weight, difference and BMI
		// marker in the current unit. It tags the record on the page so that clicks and unit
		// changes can find it, and gives an isNull record a no-data page.
		View convertView = null;
		Log.e("test", "View ");
		TextView tv_mgroup = null, tv_mdate = null;
		MyTextView tv_weightkg = null;
		MyTextView2 tv_comparekg = null;
		Button unitBtn = null;
		RelativeLayout rlGuide = null;
		TextView tvBmi = null;
		UserModel user = null;
		if (convertView == null) {
			if (isPad) {
				if (isV)
					convertView = inflater.inflate(R.layout.personweightitem,
							null);
				else
					convertView = inflater.inflate(
							R.layout.personweightitem_land, null);
			} else {
				convertView = inflater.inflate(R.layout.personweightitem, null);
			}

			tv_mgroup = (TextView) convertView.findViewById(R.id.tv_mgroup);
			tv_mdate = (TextView) convertView.findViewById(R.id.tv_mdate);
			tv_weightkg = (MyTextView) convertView
					.findViewById(R.id.tv_weightkg);

			tv_comparekg = (MyTextView2) convertView
					.findViewById(R.id.tv_comparekg);
			unitBtn = (Button) convertView.findViewById(R.id.unit_btn);
			// Only the first page this instance builds resets the unit to kg; later pages follow
			// the current CHOICE_KG.
			if(isFirstLoad){
				isFirstLoad = false;
				UtilConstants.CHOICE_KG = UtilConstants.UNIT_KG;
				unitBtn.setText(getText(R.string.kg_danwei));
			}
			rlGuide = ((RelativeLayout) convertView.findViewById(R.id.rl_guide));
			tvBmi = (TextView) convertView.findViewById(R.id.tv_guide_value);
			ImageView view = (ImageView) convertView
					.findViewById(R.id.guide_imageview);
			RelativeLayout relayout = (RelativeLayout) convertView
					.findViewById(R.id.person_relativeLayout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Calculated bmi values
			try {
				// BMI comes from the record's weight and the user's height divided by 100, and is
				// stored rounded on the record. When the user lookup fails, the exception is
				// swallowed and the record keeps its previous BMI.
				user = uservice.find(record.getUseId());
				float bmi = UtilTooth.countBMI2(record.getRweight(),
						user.getBheigth() / 100);
				record.setRbmi(UtilTooth.myround(bmi));

				tvBmi.setText(String.valueOf(record.getRbmi()));

			} catch (Exception e1) {
			}
			// The guide width is the screen width minus dp20 on each side, and changeBMI turns the
			// BMI into a left margin within it. Example: if dp20 is 60 px, a 1080 px screen leaves
			// 960 px.
			int dp20 = DisplayUtil.dip2px(this, 20);
			final int rlWidth = getWidth(this) - dp20 * 2;
			Log.e("test", "^^^^^" + dp20);
			lp.setMargins(
					(int) UtilTooth.changeBMI((record.getRbmi()), rlWidth), 0, 0,
					0);
			rlGuide.setLayoutParams(lp);
			// When a user is found, the label shows group and name, and the user is attached to
			// the record for the rename path in onActivityResult.
			if (tv_mgroup != null) {
				tv_mgroup.setText("");
				if (user != null) {
					record.setUser(user);
					tv_mgroup.setText(user.getGroup() + "  " + user.getUserName());
				} else {
					tv_mgroup.setText(record.getUgroup());
				}
			}

			// The record is tagged on the root, the unit button and the inner layout.
			// onActivityResult reads the root's tag, the unit converters read the button's, and
			// onClickPersonItem reads the clicked view's.
			convertView.setTag(record);
			unitBtn.setTag(record);
			relayout.setTag(record);
		}
		// A no-data record shows the warning text and hides the date, difference, unit button and
		// BMI guide.
		if (record.isNull) {
			tv_mdate.setVisibility(View.INVISIBLE);
			tv_weightkg.setTexts(this.getString(R.string.nodata_waring), null);
			tv_comparekg.setVisibility(View.INVISIBLE);
			unitBtn.setVisibility(View.INVISIBLE);
			tvBmi.setVisibility(View.INVISIBLE);
			rlGuide.setVisibility(View.INVISIBLE);
			Log.e("test", "View 1");
		} else {

			if (tv_mdate != null) {
				Date iDate = UtilTooth.stringToTime(record.getRecordTime());
				tv_mdate.setText(StringUtils.getDateString(iDate, 5));
			}
			// Display branches on the chosen unit: kg first, then lb or lb:oz, then st. A unit
			// matching none of them leaves the weight text from the layout.
			if (UtilConstants.CHOICE_KG == UtilConstants.UNIT_KG) {
				if (unitBtn != null) {
					unitBtn.setText(getText(R.string.kg_danwei));
				}
				if (tv_weightkg != null) {
					tv_weightkg.setTexts(String.valueOf(record.getRweight()), null);
				}
				// Calculate the kg value
				// Weight and the last difference when the text
				if (tv_comparekg != null) {
					if (record.getCompareRecord() == null
							|| "".equals(record.getCompareRecord())) {
						// The second call replaces the first, so an empty difference shows "0.0
						// kg".
						tv_comparekg.setTexts("0.0", null);
						tv_comparekg.setTexts("0.0" + " " + getText(R.string.kg_danwei),null);
					} else {
						BigDecimal b = new BigDecimal(Double.parseDouble(record
								.getCompareRecord()));
						float f = b.setScale(2, BigDecimal.ROUND_HALF_UP)
								.floatValue();
						if (f > 0)
							tv_comparekg.setTexts("\u2191"
									+ UtilTooth.myroundString3(String.valueOf(Math.abs(f)))
									+ getText(R.string.kg_danwei), null);
						else if (f < 0)
							tv_comparekg.setTexts("\u2193"
									+ UtilTooth.myroundString3(String.valueOf(Math.abs(f)))
									+ getText(R.string.kg_danwei), null);
						else
							tv_comparekg.setTexts(
									UtilTooth.myroundString3(record.getCompareRecord())
											+ getText(R.string.kg_danwei), null);

					}

				}

			} else if (UtilConstants.CHOICE_KG == UtilConstants.UNIT_LB
					|| UtilConstants.CHOICE_KG == UtilConstants.UNIT_FATLB) {
				// Baby records always show lb:oz in this branch, while other scales show plain lb.
				if (record.getScaleType().equals(UtilConstants.BABY_SCALE)) {
					if (tv_weightkg != null) {
						String wg = UtilTooth.kgToLbForScaleBaby(record
								.getRweight());
						if (wg != null && wg.indexOf(":") > 0) {
							wg = wg.substring(0, wg.indexOf(":"))
									+ getText(R.string.lb_danwei)
									+ ":"
									+ wg.substring(wg.indexOf(":") + 1,
											wg.length())
									+ getText(R.string.oz_danwei);
							tv_weightkg.setTexts(wg, null);
						} else {
							tv_weightkg.setTexts(UtilTooth.kgToLbForScaleBaby(record.getRweight()),null);
						}
					}
					if (unitBtn != null) {
						unitBtn.setText(getText(R.string.lboz_danwei));
					}
					if (tv_comparekg != null) {
						if (record.getCompareRecord() == null
								|| "".equals(record.getCompareRecord().trim())) {
							record.setCompareRecord("0");
							tv_comparekg.setTexts(
									"0" + getText(R.string.lb_danwei) + ":0.0"
											+ getText(R.string.oz_danwei), null);
						} else {

							float f = Float.parseFloat(record
									.getCompareRecord());
							String fs = UtilTooth.kgToLbForScaleBaby(Math
									.abs(Float.parseFloat(record
											.getCompareRecord())));

							if (fs != null && fs.indexOf(":") > 0) {
								fs = fs.substring(0, fs.indexOf(":"))
										+ getText(R.string.lb_danwei)
										+ ":"
										+ fs.substring(fs.indexOf(":") + 1,
												fs.length())
										+ getText(R.string.oz_danwei);
							}

							if (f > 0) {
								tv_comparekg.setTexts("\u2191" + fs + " ", null);
							} else if (f < 0)
								tv_comparekg.setTexts("\u2193" + fs + " ", null);
							else
								tv_comparekg.setTexts("0"
										+ getText(R.string.lb_danwei) + ":0.0"
										+ getText(R.string.oz_danwei), null);
						}

					}

				} else {
					if (tv_weightkg != null) {
						tv_weightkg.setTexts(
								UtilTooth.kgToLB((record.getRweight())), null);
					}
					if (unitBtn != null) {
						unitBtn.setText(getText(R.string.lb_danwei));
					}
					if (tv_comparekg != null) {
						if (record.getCompareRecord() == null
								|| "".equals(record.getCompareRecord().trim())) {
							record.setCompareRecord("0");
							tv_comparekg.setTexts(
									"0.0  " + getText(R.string.lb_danwei), null);
						} else {
							float f = Float.parseFloat(record
									.getCompareRecord());
							if (f > 0)
								tv_comparekg.setTexts(
										"\u2191"
												+ UtilTooth.kgToLB(Math
														.abs(Float
																.parseFloat(record
																		.getCompareRecord())))
												+ " "
												+ getText(R.string.lb_danwei),
										null);
							else if (f < 0)
								tv_comparekg.setTexts(
										"\u2193"
												+ UtilTooth.kgToLB(Math
														.abs(Float
																.parseFloat(record
																		.getCompareRecord())))
												+ " "
												+ getText(R.string.lb_danwei),
										null);
							else
								tv_comparekg.setTexts(
										"0.0 " + getText(R.string.lb_danwei), null);
						}
					}

				}

			} else if (UtilConstants.CHOICE_KG == UtilConstants.UNIT_ST) {
				// Under st, baby pages still show lb:oz; body fat and bathroom pages show st:lb
				// from different converters.
				if (record.getScaleType().equals(UtilConstants.BABY_SCALE)) {
					if (tv_weightkg != null) {
						String wg = UtilTooth.kgToLbForScaleBaby(record
								.getRweight());
						if (wg != null && wg.indexOf(":") > 0) {
							wg = wg.substring(0, wg.indexOf(":"))
									+ getText(R.string.lb_danwei)
									+ ":"
									+ wg.substring(wg.indexOf(":") + 1,
											wg.length())
									+ getText(R.string.oz_danwei);
							tv_weightkg.setTexts(wg, null);
						} else {
							tv_weightkg.setTexts(UtilTooth
									.kgToLbForScaleBaby(record.getRweight()),
									null);
						}
					}
					if (unitBtn != null) {
						unitBtn.setText(getText(R.string.lboz_danwei));
					}
					if (tv_comparekg != null) {
						if (record.getCompareRecord() == null
								|| "".equals(record.getCompareRecord().trim())) {
							record.setCompareRecord("0");
							tv_comparekg.setTexts(
									"0" + getText(R.string.lb_danwei) + ":0.0"
											+ getText(R.string.oz_danwei), null);
						} else {

							float f = Float.parseFloat(record
									.getCompareRecord());
							String fs = UtilTooth.kgToLbForScaleBaby(Math
									.abs(Float.parseFloat(record
											.getCompareRecord())));

							if (fs != null && fs.indexOf(":") > 0) {
								fs = fs.substring(0, fs.indexOf(":"))
										+ getText(R.string.lb_danwei)
										+ ":"
										+ fs.substring(fs.indexOf(":") + 1,
												fs.length())
										+ getText(R.string.oz_danwei);
							}
							if (f > 0) {
								tv_comparekg.setTexts("\u2191" + fs + " ", null);
							} else if (f < 0)
								tv_comparekg.setTexts("\u2193" + fs + " ", null);
							else
								tv_comparekg.setTexts("0"
										+ getText(R.string.lb_danwei) + ":0.0"
										+ getText(R.string.oz_danwei), null);

						}

					}

				} else {
					if (record.getScaleType().equals(UtilConstants.BODY_SCALE)) {
						if (tv_weightkg != null) {
							String sArray[] = UtilTooth
									.kgToStLbForScaleFat2(record.getRweight());
							tv_weightkg.setTexts(sArray[0], sArray[1]);
						}
					} else {

						if (tv_weightkg != null) {
							tv_weightkg.setTexts(
									UtilTooth.kgToStLb((record.getRweight())),
									null);
						}
					}

					if (unitBtn != null) {
						unitBtn.setText(getText(R.string.stlb_danwei));
					}
					if (tv_comparekg != null) {
						// An empty difference is stored as "0" and then parsed below, so the zero
						// branch finally shows "0.0 st:lb".
						if (record.getCompareRecord() == null
								|| "".equals(record.getCompareRecord().trim())) {
							record.setCompareRecord("0");
							tv_comparekg.setTexts(
									"0.0 " + getText(R.string.stlb_danwei),
									null);
						}
						float f = Float.parseFloat(record.getCompareRecord());
						String wei = UtilTooth.kgToStLb(Math.abs(Float
								.parseFloat(record.getCompareRecord())));
						String fatTemp[] = UtilTooth
								.kgToStLbForScaleFat2(Math.abs(Float
										.parseFloat(record.getCompareRecord())));
						if (f > 0) {
							if (record.getScaleType().equals(
									UtilConstants.BODY_SCALE)) {
								// When the converter returns no second part, the st:lb label is
								// appended to the first part instead.
								if (fatTemp[1] != null) {
									tv_comparekg.setTexts("\u2191" + fatTemp[0],
											fatTemp[1]);
								} else {
									tv_comparekg.setTexts("\u2191" + fatTemp[0]
											+ getText(R.string.stlb_danwei), null);
								}
							} else {
								tv_comparekg.setTexts(
										"\u2191"
												+ wei
												+ getText(R.string.stlb_danwei),
										null);
							}
						} else if (f < 0) {
							if (record.getScaleType().equals(
									UtilConstants.BODY_SCALE)) {
								if (fatTemp[1] != null) {
									tv_comparekg.setTexts("\u2193" + fatTemp[0],
											fatTemp[1]);
								} else {
									tv_comparekg.setTexts("\u2193" + fatTemp[0]
											+ getText(R.string.stlb_danwei), null);
								}
							} else {
								tv_comparekg.setTexts(
										"\u2193"
												+ wei
												+ getText(R.string.stlb_danwei),
										null);
							}
						} else
							tv_comparekg.setTexts(
									"0.0 " + getText(R.string.stlb_danwei), null);

					}
				}

			}

			Log.e("test", "View 2");
		}

		return convertView;
	}

	/**
	 * The back key stops the service started in onCreate, sets isD so onDestroy tears down the
	 * rest, cancels notification 0, finishes and exits the process, and returns true. The home key
	 * only cancels the notification before the default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			if (serveIntent != null)
				stopService(serveIntent);

			isD = true;

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			finish();
			System.exit(0);

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(0);

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request code 3 returns from the enable prompt, and codes 1 and 2 return from
	 * DeviceListActivity with a device address; result code 5 carries a new user name for the
	 * visible page.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 3) {
			// Runs the pairing check only if Bluetooth actually came on; a refusal leaves
			// everything as it is.
			if ((BluetoolUtil.mBluetoothAdapter != null)
					&& (BluetoolUtil.mBluetoothAdapter.isEnabled())) {
				firstPaired();
			}
		} else if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			// Connect to the device that DeviceListActivity returned: 1 secure, 2 insecure
			BluetoothDevice device = BluetoolUtil.mBluetoothAdapter.getRemoteDevice(data
					.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
			// The shared chat service is created on the first connect, and the boolean is true for
			// the secure request code 1.
			if (BluetoolUtil.mChatService == null)
				BluetoolUtil.mChatService = new BluetoothChatService(this);
			BluetoolUtil.mChatService.connect(device, requestCode == 1);
		} else if (resultCode == 5) {
			// Click Menu update by name
			try {
				// Updates only the label of the visible page, using its tagged record's user group
				// and the new name. Errors, such as a missing intent, are swallowed.
				String name = data.getStringExtra("ucname");
				if (name != null) {
					if (pager != null && pageViews != null) {
						int i = pager.getCurrentItem();
						if (i >= 0 && i <= pageViews.size() - 1) {
							View v = pageViews.get(i);
							if (v != null && v.getTag() != null) {
								Records re = (Records) v.getTag();
								TextView tv_mgroup = (TextView) v
										.findViewById(R.id.tv_mgroup);
								if(tv_mgroup!=null&&re!=null&&re.getUser()!=null){
									tv_mgroup.setText("");
									if (re.getUser() != null) {
										tv_mgroup.setText(re.getUser().getGroup() + "  " + name);
									} else {
										tv_mgroup.setText(re.getUgroup());
									}
								}
								
							}
						}
					}
				}
			} catch (Exception e) {
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads one scale's latest records off the main thread, then posts a FIND_ATION message for
	 * that scale to findHandler. On a start-up or jump pass, it also asks handler case 2 to
	 * reselect the matching scale button.
	 */
	private class ProgressThread extends Thread {
		private String scale;
		// Each thread sends its own message: two threads (onCreate, and onResume on a jump) run at once.
		private Message msg;
		private Bundle bundle;
		/**
		 * Without a scale, the thread queries with a null scale type and posts it.
		 */
		public ProgressThread(Handler handler) {
			// The Message comes from the handler passed in but is sent with findHandler; both call
			// sites pass findHandler.
			msg = handler.obtainMessage();
			bundle = new Bundle();
		}

		public ProgressThread(Handler handler, String scaletype) {
			msg = handler.obtainMessage();
			bundle = new Bundle();
			scale = scaletype;
		}

		@Override
		public void run() {
			try {
				// A failed query is printed and the message is still sent. findHandler queries
				// again on the main thread, so the rList written here is replaced there.
				rList = recordService.findLastRecordsByScaleType(scale);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bundle.putString(message_flag, scale);
			bundle.putInt("state", FIND_ATION);
			msg.setData(bundle);
			findHandler.sendMessage(msg);
			// DEL_POINT is cleared here as well as in handler case 1; whichever runs first takes
			// the start-up path, and the other falls to the jump path.
			if (MainActivity.DEL_POINT == true) {
				if (SCALE_ID == 1) {
					jumpView = bodyBtn;
					handler.sendEmptyMessage(2);
				} else if (SCALE_ID == 2) {
					jumpView = bathroomBtn;
					handler.sendEmptyMessage(2);
				} else {
					jumpView = babyBtn;
					handler.sendEmptyMessage(2);
				}
				MainActivity.DEL_POINT = false;
			} else {
				// if is jump
				if (isJump) {
					if (sType.equals(UtilConstants.BODY_SCALE)) {
						jumpView = bodyBtn;
						handler.sendEmptyMessage(2);
					} else if (sType.equals(UtilConstants.BATHROOM_SCALE)) {
						jumpView = bathroomBtn;
						handler.sendEmptyMessage(2);
					} else {
						jumpView = babyBtn;
						handler.sendEmptyMessage(2);
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread: reloads the scale named in the message, rebuilds the pages and
	 * dots, then selects the jump target or the first record page.
	 */
	private final Handler findHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("tag", "UtilConstants:" + UtilConstants.CHOICE_KG);
			// Messages without the FIND_ATION state skip the reload but still reach the DEL_POINT
			// step.
			int key = msg.getData().getInt("state");
			switch (key) {
			case FIND_ATION:
				try {
					Log.e("test", "ISjump  " + isJump);
					String scale = msg.getData().getString(message_flag);

					// The query runs again here, so the pages always come from this result.
					rList = recordService.findLastRecordsByScaleType(scale);
					InitView(rList);
					Init_Point();
					if (rList != null && rList.size() > 0) {
						// During a jump, checkedIndex, the page InitView matched, is selected;
						// otherwise page 1, the first record, is selected.
						if (isJump) {
							pager.setCurrentItem(checkedIndex);
						} else {
							Log.e("test", "findHandler  1");
							pager.setCurrentItem(1);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("test", "case FIND_ATION: end");
				break;
			}
			if (MainActivity.DEL_POINT == true) {
				// Example: with MAIN_PAGE_CURRENT_ITEM at 3, the pager moves to page 2; with it at
				// 1, the pager moves to blank page 0, which onPageSelected bounces back to 1.
				pager.setCurrentItem(MainActivity.MAIN_PAGE_CURRENT_ITEM - 1);
				Log.e("test", "if(DEL_POINT)");
			}

		}
	};

	/**
	 * Seeds sample users and records when UserService reports no users. Both seeds share one try
	 * block, so a failure in saveUser also skips saveRecord.
	 */
	private class initDateThread extends Thread {
		@Override
		public void run() {
			try {
				List<UserModel> list = uservice.getAllDatas();
				if (list == null || list.size() == 0) {
					saveUser();
					saveRecord();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}
}
