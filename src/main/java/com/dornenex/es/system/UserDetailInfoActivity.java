/*
 * Shows the current user's settings screen: the user's name and photo, and rows that open the
 * profile editor, a unit picker, a save-as-text dialog, a scale-type picker, a help page, or a
 * system share sheet. Dialogs are built each time they are opened and kept in fields. The shared
 * click listeners that handle their buttons use those fields to dismiss them. A chosen unit or
 * scale is written to the "lefuconfig" preferences and also copied into static fields of
 * UtilConstants. The back key and home button read CURRENT_SCALE to choose between
 * BathScaleActivity and BodyFatActivity, and both read CURRENT_USER's id.
 */
package com.dornenex.es.system;

import static com.dornenex.es.constant.UtilConstants.BATHROOM_SCALE;
import static com.dornenex.es.constant.UtilConstants.BODY_SCALE;
import static com.dornenex.es.constant.UtilConstants.CHOICE_KG;
import static com.dornenex.es.constant.UtilConstants.CURRENT_SCALE;
import static com.dornenex.es.constant.UtilConstants.CURRENT_USER;
import static com.dornenex.es.constant.UtilConstants.UNIT_KG;
import static com.dornenex.es.constant.UtilConstants.UNIT_LB;
import static com.dornenex.es.constant.UtilConstants.UNIT_ST;
import static com.dornenex.es.constant.UtilConstants.su;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.constant.imageUtil;
import com.dornenex.es.entity.Records;
import com.dornenex.es.util.FileUtils;

import java.io.IOException;

public class UserDetailInfoActivity extends Activity {

	private RelativeLayout info_layout; //用户信息
	private RelativeLayout unit_layout; // 单位转换
	private RelativeLayout save_layout; // 保存
	private RelativeLayout share_layout; // 分享
	private RelativeLayout scale_layout; // 偏好设置
	private RelativeLayout about_layout; // 帮助
	private ImageView home_img_btn;
	/**
	 * The record passed in by the caller; only the share row reads it, and that row does nothing
	 * while it is null.
	 */
	private Records curRecord;
	private ImageView head_img;
	private TextView name_tv;

	// 提示框
	private AlertDialog alertDialog; // 单位转换
	/**
	 * Each dialog field holds the dialog most recently shown by its show method, so a button
	 * listener can dismiss it; it stays null until that dialog has been opened once.
	 */
	private AlertDialog savesAlertDialog;// 保存
	private AlertDialog shareAlertDialog;// 分享
	private AlertDialog scaleAlertDialog; // 偏好设置

	/**
	 * 保存为
	 */
	private Button txt_btn;
	private Button close_btn;

	/**
	 * 分享
	 */
	private Button weixin_btn;
	private Button msg_btn;
	private Button xinlang_btn;

	/**
	 * 转换单位
	 */
	private Button kg_btn;
	private Button lb_btn;
	private Button st_btn;

	/**
	 * 偏好设置
	 */
	private Button bodyfat_btn;
	private Button bathroom_btn;
	/**
	 * Lets other classes reach the live instance of this screen; onDestroy clears it only if it
	 * still points here.
	 */
	public static UserDetailInfoActivity detailActivty = null;

	private FileUtils fileutil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail_info);

		// If the caller did not put a "com.record" extra, this is null and sharing is skipped.
		curRecord = (Records) getIntent()
				.getSerializableExtra("com.record");

		// initview must run before setOnclik, because the listeners are attached to the views that
		// initview looks up.
		initview();
		setOnclik();
		UserDetailInfoActivity.detailActivty = this;
	}

	@Override
	protected void onDestroy() {
		// A closed screen is let go, so the static field does not keep it and its views alive.
		if (UserDetailInfoActivity.detailActivty == this) {
			UserDetailInfoActivity.detailActivty = null;
		}
		super.onDestroy();
	}

	private void initview() {
		fileutil = new FileUtils(this);
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		unit_layout = (RelativeLayout) findViewById(R.id.unit_layout);
		save_layout = (RelativeLayout) findViewById(R.id.save_layout);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		scale_layout = (RelativeLayout) findViewById(R.id.scale_layout);
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		home_img_btn = (ImageView) findViewById(R.id.home_img_btn);
		home_img_btn.setOnClickListener(imgOnClickListener);
		head_img = (ImageView) findViewById(R.id.reviseHead);
		name_tv = (TextView) findViewById(R.id.username_tv);
		if (CURRENT_USER != null) {
			name_tv.setText(CURRENT_USER.getUserName());
			// A photo path is loaded only when it is non-null, non-empty and not the literal text
			// "null", so a stored "null" string never reaches the bitmap loader.
			if (CURRENT_USER.getPer_photo() != null
					&& !"".equals(CURRENT_USER.getPer_photo())
					&&!CURRENT_USER.getPer_photo().equals("null")
					) {
				System.out.println("------------->>>>"+CURRENT_USER.getPer_photo());
				Bitmap bitmap = imageUtil.getBitmapfromPath(CURRENT_USER
						.getPer_photo());
				head_img.setImageBitmap(bitmap);
			}
		}
	}

	private void setOnclik() {
		info_layout.setOnClickListener(itemOnClickListener);
		unit_layout.setOnClickListener(itemOnClickListener);
		save_layout.setOnClickListener(itemOnClickListener);
		share_layout.setOnClickListener(itemOnClickListener);
		scale_layout.setOnClickListener(itemOnClickListener);
		about_layout.setOnClickListener(itemOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 makes a held back key navigate once instead of on every
		// repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// 当前为浴室秤时回到浴室秤页面
			if (BATHROOM_SCALE.equals(CURRENT_SCALE)) {
				Intent i = new Intent(UserDetailInfoActivity.this, BathScaleActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// CURRENT_USER is dereferenced without a check here, so it must be set whenever
				// the back key is pressed.
				i.putExtra("ItemID", CURRENT_USER.getId());
				startActivityForResult(i, 99);
			} else {
				Intent i = new Intent(UserDetailInfoActivity.this, BodyFatActivity.class);
				i.putExtra("ItemID", CURRENT_USER.getId());
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(i, 99);
			}

			// Finishing and returning true consumes the key, so the default back handling does not
			// also run after the chosen screen is started.
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	android.view.View.OnClickListener itemOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows are matched by object identity against the fields set in initview, not by view
			// id.
			if (v == info_layout) {
				// UserAddActivity
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(UserDetailInfoActivity.this,
						UserAddActivity.class);
				startActivity(intent);
			} else if (v == unit_layout) {

				showSetUnitDialog();

			} else if (v == save_layout) {
				showSaveasDialog();
			} else if (v == share_layout) {

				// The share text is the user name, when known, followed by one line of the
				// record's time and measures. For example, it might read "Tom
				// 2020-01-01体重:60Kg,..." with each value taken from the getters below.
				if (curRecord != null) {
					String sb = "";
					if (CURRENT_USER != null)
						sb += CURRENT_USER.getUserName() + " ";

					if (curRecord != null) {
						sb += curRecord.getRecordTime() + "体重:"
								+ curRecord.getRweight() + "Kg,水分含量:"
								+ curRecord.getRbodywater() + "%,身体脂肪:"
								+ curRecord.getRbodyfat() + "%,骨骼:"
								+ curRecord.getRbone() + "%,内脏脂肪:"
								+ curRecord.getRvisceralfat() + ",基础代谢率:"
								+ curRecord.getRbmr() + "，肌肉含量:"
								+ curRecord.getRmuscle() + "%";
					}

					// A plain ACTION_SEND with text/plain lets the system pick the receiving app;
					// the share dialog buttons are not used on this path.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, sb);
					intent.setType("text/plain"); // #开始分享
					UserDetailInfoActivity.this.startActivity(intent);

				}

			} else if (v == scale_layout) {
				showScaleDialog();
			} else if (v == about_layout) {
				Intent about = new Intent();
				about.setClass(UserDetailInfoActivity.this,
						HelperActivity.class);
				about.putExtra("IsHelp", true);
				about.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(about);

			}
		}
	};

	android.view.View.OnClickListener unitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each button stores its unit under "unit" in the "lefuconfig" preferences so the
			// choice persists, and copies it into CHOICE_KG so already-running code sees it at
			// once.
			switch (v.getId()) {
			case R.id.kg_button:
				su.editSharedPreferences("lefuconfig", "unit", UNIT_KG);
				CHOICE_KG = UNIT_KG;
				alertDialog.dismiss();
				break;

			case R.id.st_button:
				su.editSharedPreferences("lefuconfig", "unit", UNIT_ST);
				CHOICE_KG = UNIT_ST;
				alertDialog.dismiss();
				break;

			case R.id.lb_button:
				su.editSharedPreferences("lefuconfig", "unit", UNIT_LB);
				CHOICE_KG = UNIT_LB;
				alertDialog.dismiss();
				break;
			}

		}
	};

	/**
	 * One listener serves the home button and the buttons of the save, scale and share dialogs,
	 * told apart by view id.
	 */
	android.view.View.OnClickListener imgOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_img_btn:
				home_img_btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.home_xml));

				// As with the back key, only BATHROOM_SCALE leads to BathScaleActivity; every
				// other value opens BodyFatActivity.
				if (BATHROOM_SCALE.equals(CURRENT_SCALE)) {
					Intent homeIntent = new Intent(UserDetailInfoActivity.this, BathScaleActivity.class);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					homeIntent.putExtra("ItemID", CURRENT_USER.getId());
					UserDetailInfoActivity.this.startActivity(homeIntent);
				} else {
					Intent homeIntent = new Intent(UserDetailInfoActivity.this,	BodyFatActivity.class);
					homeIntent.putExtra("ItemID", CURRENT_USER.getId());
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					UserDetailInfoActivity.this.startActivity(homeIntent);
				}

				UserDetailInfoActivity.this.finish();
				break;

			case R.id.txt_button:
				if (fileutil.hasSD()) {

					// Saving needs storage and at least one cached record; each failure path shows
					// its own toast instead of writing.
					if (CacheHelper.recordListDesc != null
							&& CacheHelper.recordListDesc.size() != 0) {
						try {
							fileutil.createSDFile("myrecords.txt");
							// The text starts with a newline and adds one newline-terminated line
							// per record in list order. Two records give "\n" + line1 + "\n" +
							// line2 + "\n".
							String content = "\n";
							for (Records curRecord : CacheHelper.recordListDesc) {
								content = content + curRecord.getRecordTime()
										+ " 体重:" + curRecord.getRweight()
										+ "Kg,水分含量:" + curRecord.getRbodywater()
										+ "%,身体脂肪:" + curRecord.getRbodyfat()
										+ "%,骨骼:" + curRecord.getRbone()
										+ "%,内脏脂肪:"
										+ curRecord.getRvisceralfat()
										+ ",基础代谢率:" + curRecord.getRbmr()
										+ "，肌肉含量:" + curRecord.getRmuscle()
										+ "% " + "\n";
							}
							// The file is created first and then written in a single call; an
							// IOException from either call ends in the same failure toast.
							fileutil.writeSDFile(content, "myrecords.txt");
							Toast.makeText(UserDetailInfoActivity.this,
									R.string.txtsavesuccess, 3000).show();
						} catch (IOException e) {
							Toast.makeText(UserDetailInfoActivity.this,
									R.string.createfilefailed, 3000)
									.show();
						}
					} else {
						Toast.makeText(UserDetailInfoActivity.this,
								R.string.norecordtosave, 3000).show();
					}

				} else {
					Toast.makeText(UserDetailInfoActivity.this,
							R.string.nosdcard, 3000).show();
				}
				// The save dialog is closed whatever the outcome, so the toast is the only report
				// of success or failure.
				savesAlertDialog.dismiss();
				break;
			case R.id.close_button:
				savesAlertDialog.dismiss();
				break;
			case R.id.bodyfat_button:
				// The scale choice is saved under "scale" and copied into CURRENT_SCALE, which the
				// back key and home button read later.
				su.editSharedPreferences("lefuconfig", "scale", BODY_SCALE);
				CURRENT_SCALE = BODY_SCALE;
				scaleAlertDialog.dismiss();
				break;
			case R.id.bathroom_button:
				su.editSharedPreferences("lefuconfig", "scale", BATHROOM_SCALE);
				CURRENT_SCALE = BATHROOM_SCALE;
				scaleAlertDialog.dismiss();

				break;
			// The three share buttons only close their dialog; they start no sharing.
			case R.id.weixin_button:
				shareAlertDialog.dismiss();
				break;
			case R.id.xinlang_button:
				shareAlertDialog.dismiss();
				break;
			case R.id.msg_button:
				shareAlertDialog.dismiss();
				break;
			}

		}
	};

	/**
	 * Each call inflates a new unit layout and rebinds the three buttons to unitOnClickListener.
	 * alertDialog is then replaced, so a dismiss acts on the newest dialog.
	 */
	private void showSetUnitDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View dialog_layout = inflater.inflate(R.layout.unitchoice,(ViewGroup) findViewById(R.id.customDialog));
		

		kg_btn = (Button) dialog_layout.findViewById(R.id.kg_button);
		st_btn = (Button) dialog_layout.findViewById(R.id.st_button);
		lb_btn = (Button) dialog_layout.findViewById(R.id.lb_button);

		kg_btn.setOnClickListener(unitOnClickListener);
		st_btn.setOnClickListener(unitOnClickListener);
		lb_btn.setOnClickListener(unitOnClickListener);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialog_layout);
		// The builder's show() both displays the dialog and returns it, and the window settings
		// below are applied after it is visible.
		alertDialog = dialog.show();
		Window window = alertDialog.getWindow();
		// All four dialog methods anchor their window to the bottom of the screen and apply the
		// same mystyle animation.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

	}

	/**
	 * 保存为
	 */
	private void showSaveasDialog() {

		// The save layout's two buttons go to imgOnClickListener, whose txt_button branch writes
		// myrecords.txt and whose close_button branch only dismisses.
		LayoutInflater inflater = getLayoutInflater();
		View dialog_layout = inflater.inflate(R.layout.savesa,	(ViewGroup) findViewById(R.id.customDialog));

		txt_btn = (Button) dialog_layout.findViewById(R.id.txt_button);
		close_btn = (Button) dialog_layout.findViewById(R.id.close_button);

		txt_btn.setOnClickListener(imgOnClickListener);
		close_btn.setOnClickListener(imgOnClickListener);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialog_layout);
		savesAlertDialog = dialog.show();
		Window window = savesAlertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

	}

	/**
	 * 分享
	 */
	private void showShareDialog() {

		// Builds the share dialog the same way; its three buttons are routed to
		// imgOnClickListener, where each one only dismisses shareAlertDialog.
		LayoutInflater inflater = getLayoutInflater();
		View dialog_layout = inflater.inflate(R.layout.share,	(ViewGroup) findViewById(R.id.customDialog));

		weixin_btn = (Button) dialog_layout.findViewById(R.id.weixin_button);
		msg_btn = (Button) dialog_layout.findViewById(R.id.msg_button);
		xinlang_btn = (Button) dialog_layout.findViewById(R.id.xinlang_button);

		weixin_btn.setOnClickListener(imgOnClickListener);
		msg_btn.setOnClickListener(imgOnClickListener);
		xinlang_btn.setOnClickListener(imgOnClickListener);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialog_layout);
		shareAlertDialog = dialog.show();
		Window window = shareAlertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

	}

	/**
	 * 偏好设置
	 */
	private void showScaleDialog() {

		// The scale buttons also go to imgOnClickListener, which updates CURRENT_SCALE and
		// dismisses scaleAlertDialog.
		LayoutInflater inflater = getLayoutInflater();
		View dialog_layout = inflater.inflate(R.layout.scale_chioce,	(ViewGroup) findViewById(R.id.customDialog));

		bodyfat_btn = (Button) dialog_layout.findViewById(R.id.bodyfat_button);
		bathroom_btn = (Button) dialog_layout.findViewById(R.id.bathroom_button);

		bodyfat_btn.setOnClickListener(imgOnClickListener);
		bathroom_btn.setOnClickListener(imgOnClickListener);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(dialog_layout);
		scaleAlertDialog = dialog.show();
		Window window = scaleAlertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

	}

	/**
	 * Returning true makes the inflated user_detail_info menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_detail_info, menu);
		return true;
	}
}
