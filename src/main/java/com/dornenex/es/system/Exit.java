/*
 * Decodes a hex measurement string from the "duedate" intent extra into a Records object and shows
 * the user profile it carries (group, height, age, sex, level) on a mostly read-only form. On save
 * it stores or updates the matching UserModel, then the record. onCreate runs getViews first,
 * parses the message, picks metric or feet-inches height handling, then calls initView, which may
 * create and save a user for a new group and scale pair. cancleOrSave reuses recod and the sex and
 * level fields that initView seeded. TimeService's doing flag is set when the screen opens and
 * cleared on save, cancel, back-navigation and destroy.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.util.StringUtils;
import com.dornenex.es.util.UtilTooth;

public class Exit extends Activity {
	private UserService uservice;
	private RecordService recordService;
	private UserModel user;
	/**
	 * Stays null unless the intent message matched one of the two accepted formats; cancleOrSave
	 * checks this before saving anything.
	 */
	private Records recod;
	private EditText nameET,idET;
	private TextView heightET,ageET,groupTV,cmTV;
	private Button femaleBtn, maleBtn,amatuerBtn,professBtn,ordinaryBtn;
	/**
	 * Codes as set by selectSex and selectLevel: sex "1" male, "0" female; level "0" ordinary, "1"
	 * amateur, "2" professional. initView overwrites both from the decoded record.
	 */
	private String sex = "1",level="0";
	private TextView levelTV,monthTV;
	private EditText monthET;
	private LinearLayout layout;
	private boolean isBabyScale = false;
	private String readMessage;
	/**
	 * Chosen once in onCreate; it decides whether height is shown and typed in cm or as feet and
	 * inches.
	 */
	private boolean isKG = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(MainActivity.isPad){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
		}
		
		this.setContentView(R.layout.userseting);
		// Cleared again in onDestroy, backToMain and both save exits, so every way out of this
		// screen resets it.
		TimeService.setIsdoing(true);
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing "duedate" key gives null, which skips both parse branches.
		readMessage = this.getIntent().getExtras().getString("duedate");
		// Services and widgets must exist before cmTV.setText, the key listeners and initView
		// below use them.
		getViews();//查找组件
		
		// A 48-char message starting "ffffc" is parsed with a 4-char prefix; a 32-char message
		// starting "c" uses the same field order without it. Any other shape leaves recod null,
		// and the form is left empty.
		if(readMessage != null && readMessage.startsWith("ffffc") && (readMessage.length() == 48) ) {
			//ffffc018 210008 0 30ec0ae213 0258 45673f70 1d5a 00000000 2001 1900 4e20;带水分的数据
			Log.e("test", "readMessage:"+readMessage);
			recod = new Records();
			
			// Header nibbles follow the 4-char prefix: scale type is chars 4-5, level is char 6
			// and group is char 7, so a group nibble of 3 becomes "P3".
			recod.setScaleType(readMessage.substring(4, 6));
			recod.setUgroup("P"+StringUtils.hexToTen(readMessage.substring(7, 8)));
			recod.setLevel(StringUtils.hexToTen(readMessage.substring(6, 7))+"");
			// Chars 20-21 are one byte whose top bit is sex and whose lower 7 bits are age. Zeros
			// are prepended to reach 8 digits so index 0 is always the top bit: hex "1e" gives
			// "11110", padded to "00011110", so sex "0" and age 30.
			String binStr=StringUtils.hexToBirary(readMessage.substring(20, 22));
			if(binStr.length() < 8){
				for (int i = binStr.length(); i < 8; i++) {
					binStr = "0"+binStr;
				}
			}
			// Raw integers in tenths, kept unscaled for getBone so the bone ratio is computed from
			// the raw counts.
			int weight = StringUtils.hexToTen(readMessage.substring(24, 28));
			int bone = StringUtils.hexToTen(readMessage.substring(32, 34));
			
			recod.setSex(binStr.substring(0, 1)); //性别 
			recod.setsAge(StringUtils.binaryToTen(binStr.substring(1)) + ""); //年龄
			recod.setsHeight(StringUtils.hexToTen(readMessage.substring(22, 24))+""); //身高
			// Weight and muscle are raw counts times 0.1; body fat and water below are raw times
			// 0.001.
			recod.setSweight((StringUtils.hexToTen(readMessage.substring(24, 28)) * 0.1)+""); //体重

			recod.setSbodyfat((StringUtils.hexToTen(readMessage.substring(28, 32)) * 0.001)+""); //脂肪率
			
			recod.setSbone(getBone(bone,weight)); //骨骼
			recod.setSmuscle((StringUtils.hexToTen(readMessage.substring(34, 38)) * 0.1)+""); //肌肉
			recod.setSvisceralfat(StringUtils.hexToTen(readMessage.substring(38, 40)) + "");//内脂
			recod.setSbodywater((StringUtils.hexToTen(readMessage.substring(40, 44)) * 0.001)+""); //水分
			// Multiplying an int by 1 keeps an integer string with no decimal point, which lets
			// Integer.parseInt accept Sbmr; visceral fat is stored the same way.
			recod.setSbmr((StringUtils.hexToTen(readMessage.substring(44, 48)) * 1)+""); // 基础代谢
			
			//赋值到R类型的用户
			recod.setRbmi(StringUtils.isNumber(recod.getSbmi()) ? Float.parseFloat(recod.getSbmi()): 0);
			// Each numeric R field mirrors its S string, falling back to 0 when
			// StringUtils.isNumber rejects the string.
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? Integer.parseInt(recod.getSbmr()) : 0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? Integer.parseInt(recod.getSvisceralfat()):0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float.parseFloat(recod.getSweight()):0);
			
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? (Integer.parseInt(recod.getSbmr())/1) : 0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? (Integer.parseInt(recod.getSvisceralfat())/1) : 0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float.parseFloat(recod.getSweight()):0);
			
			// Baby-scale weight gets a further factor of 0.1 and is rounded with myround2; other
			// scales use myround.
			if (UtilConstants.BABY_SCALE.equals(recod.getScaleType()) ) {
				recod.setRweight(UtilTooth.myround2((float) (recod.getRweight() * 0.1))); // 增加宝宝秤的判断
			} else {
				recod.setRweight(UtilTooth.myround(recod.getRweight())); //保留一位小数，并且四舍五入
			}
			// BMI is computed only for a numeric, non-"0" height, converted from cm to metres
			// (e.g. "170" becomes 1.7), using the already rounded Rweight.
			if(StringUtils.isNumber(recod.getsHeight()) && !"0".equals(recod.getsHeight())){
				recod.setSbmi(UtilTooth.countBMI(recod.getRweight(), Float.parseFloat(recod.getsHeight())/100)); //计算BMI
			}
			if(StringUtils.isNumber(recod.getSbmi())){  
				recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi()))); // 四舍五入，保留一位小数
			}
			// Compare record is "0.0" for a freshly decoded record.
			recod.setCompareRecord("0.0");
		}else if(readMessage != null && readMessage.startsWith("c") && (readMessage.length() == 32)) {//不带水分的数据
			Log.e("test", "else readMessage:"+readMessage);
			// Compared with the 48-char branch, header fields (scale type, level, group) sit 4
			// chars earlier and the measurement fields sit 16 chars earlier.
			recod = new Records();
			
			recod.setScaleType(readMessage.substring(0, 2));
			recod.setUgroup("P"+StringUtils.hexToTen(readMessage.substring(3, 4)));
			recod.setLevel(StringUtils.hexToTen(readMessage.substring(2, 3))+"");
			
			// Same sex and age byte layout and 8-digit padding as the first branch, now read from
			// chars 4-5.
			String binStr=StringUtils.hexToBirary(readMessage.substring(4, 6));
			if(binStr.length() < 8){
				for (int i = binStr.length(); i < 8; i++) {
					binStr = "0"+binStr;
				}
			}
			int weight = StringUtils.hexToTen(readMessage.substring(8, 12));
			// Raw tenths of weight and bone, passed unscaled to getBone as in the first branch.
			int bone = StringUtils.hexToTen(readMessage.substring(16, 18));
			
			recod.setSex(binStr.substring(0, 1)); //性别
			recod.setsAge(StringUtils.binaryToTen(binStr.substring(1)) + ""); //年龄
			recod.setsHeight(StringUtils.hexToTen(readMessage.substring(6, 8)) + "");
			recod.setSweight((StringUtils.hexToTen(readMessage.substring(8, 12)) * 0.1)+""); //体重
			recod.setSbodyfat((StringUtils.hexToTen(readMessage.substring(12, 16)) * 0.001)+""); //脂肪率
			recod.setSbone(getBone(bone,weight)); //骨骼
			recod.setSmuscle((StringUtils.hexToTen(readMessage.substring(18, 22)) * 0.1)+""); //肌肉
			recod.setSvisceralfat(StringUtils.hexToTen(readMessage.substring(22, 24))+"");//内脂
			recod.setSbodywater((StringUtils.hexToTen(readMessage.substring(24, 28)) * 0.001)+""); //水分
			recod.setSbmr((StringUtils.hexToTen(readMessage.substring(28, 32)) * 1)+""); // 基础代谢
			
			
			//赋值到R类型的用户
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? (Integer.parseInt(recod.getSbmr())/1) : 0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? (Integer.parseInt(recod.getSvisceralfat())/1) : 0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float.parseFloat(recod.getSweight()):0);
			
			// Same weight rounding rule as the first branch: baby scale scaled by 0.1 and
			// myround2, otherwise myround.
			if (UtilConstants.BABY_SCALE.equals(recod.getScaleType())) {
				recod.setRweight(UtilTooth.myround2((float) (recod.getRweight() * 0.1)));
			}else {
				recod.setRweight(UtilTooth.myround(recod.getRweight())); //保留一位小数，并且四舍五入
			}
			if(StringUtils.isNumber(recod.getsHeight()) && !"0".equals(recod.getsHeight())){
				recod.setSbmi(UtilTooth.countBMI(recod.getRweight(), Float.parseFloat(recod.getsHeight())/100)); //计算BMI
			}
			if(StringUtils.isNumber(recod.getSbmi())){  
				recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi()))); // 四舍五入，保留一位小数
			}
			recod.setCompareRecord("0.0");
		}
		
		// Compares two UtilConstants values; any choice other than the kg unit switches the form
		// to feet and inches.
		if(UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_KG)){
			isKG = true;
			cmTV.setText("cm");
		}else{
			isKG = false;
			cmTV.setText("ft:in");
		}
		
		//设置身高的输入类型
		if(isKG){
			// Accepts only digits; the phone input class brings up a numeric keypad.
			NumberKeyListener numberFormat0 = new NumberKeyListener() {
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0' };
					return numberChars;
				}
			};
			heightET.setKeyListener(numberFormat0);
		}else{
			// Imperial height also accepts the ' and " marks so values like 5'7" can be typed.
			NumberKeyListener numberFormat0 = new NumberKeyListener() {
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0' ,'\'','"'};
					return numberChars;
				}
			};
			heightET.setKeyListener(numberFormat0);
		}
		
		// The null check must come first because recod is null when the message was not
		// recognised; baby scales get narrower height and age hints.
		if (recod != null && recod.getScaleType().equals(UtilConstants.BABY_SCALE)) { // 如果是宝宝秤
			if(isKG){
				heightET.setHint("30-120");
			}else{
				heightET.setHint("0'12\"-3'11\"");
			}
			ageET.setHint("0-5");
			isBabyScale = true;
		} else {
			isBabyScale = false;
			if(isKG){
				heightET.setHint("50-300");
			}else{
				heightET.setHint("1'8\"-9'10\"");
			}
			
			ageET.setHint("5-120");
		}
		
		// With a null recod, initView does nothing and the form keeps its hints only.
		initView(recod);
		
	}
	
	/**
	 * Returns bone mass as a percentage of weight, as a rounded string: raw bone 25 and raw weight
	 * 600 give 2.5 / 60 * 100 ≈ 4.17 before myroundString.
	 */
	private String getBone(int bone, int weight) {
		Log.e("test", " == getBone == " + weight + "_" + bone);
		return UtilTooth.myroundString(bone * 0.1 / (weight * 0.1) * 100 + "");
	}

	/**
	 * Fills the form from a decoded record, first making sure a UserModel exists for its group and
	 * scale type; a null record leaves the form untouched.
	 */
	private void initView(Records record) {
		if (record != null) {
			try {
				// Lookup, defaulting and saving share one try block whose exception is swallowed,
				// so the form is still filled even if storing the new user fails.
				user = uservice.findUserByGupandScale(record.getUgroup(),record.getScaleType());
				if (user == null) {
					user = new UserModel();
					user.setLevel(record.getLevel()); // 用户级别
					user.setSex(record.getSex()); // 性别
					user.setGroup(record.getUgroup()); // 用户组别
					user.setScaleType(record.getScaleType()); // 设置产品类型
					
					// Empty or null age and height become "0" and "0.0" so the parse calls below
					// do not throw.
					if (record.getsAge() == null || "".equals(record.getsAge())) {
						record.setsAge("0");
					}
					if (record.getsHeight() == null || "".equals(record.getsHeight())) {
						record.setsHeight("0.0");
					}
					user.setAgeYear(Integer.parseInt(record.getsAge())); // 年龄
					user.setBheigth(Float.parseFloat(record.getsHeight())); // 身高
					// A two-char group such as "P3" yields user number 3; longer groups such as
					// "P12" leave the number unset.
					if(record.getUgroup() != null && record.getUgroup().length() == 2){
						user.setNumber(Integer.parseInt(record.getUgroup().substring(1))); // 序号
					}
					uservice.save(user);
				}
			} catch (Exception e) {

			}
			// user may still be null here if the lookup threw.
			if (user != null) {
				nameET.setText(user.getUserName());
			}
			groupTV.setText(record.getUgroup());
			try { 
				// The ft:in conversion is wrapped so that an unparsable height leaves the field
				// blank instead of aborting initView.
				if(isKG){
					heightET.setText(record.getsHeight());
				}else{
					heightET.setText(UtilTooth.cm2FT_IN(Float.parseFloat(record.getsHeight()) ) );
				}
				
			} catch (Exception e) {
			}
			// Height and age come from the scale and cannot be edited.
			heightET.setEnabled(false);
			ageET.setEnabled(false);
			ageET.setText(record.getsAge());
			
			// Seeds the fields cancleOrSave writes into the user and record, so saving without
			// touching the buttons keeps the decoded values.
			sex = record.getSex();
			level = record.getLevel();
			if ("1".equals(record.getSex())) {// 性别 1=>male
				maleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_darkblueshap));
				femaleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_shap));
			} else {
				maleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_shap));
				femaleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_darkblueshap));
			}
			// Any level other than "1" or "2", including null, highlights the ordinary button.
			if ("1".equals(record.getLevel())) {
				amatuerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyeyu_selected));
			} else if ("2".equals(record.getLevel())) {
				professBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyundong_selected));
			} else {
				ordinaryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pcomm_selected));
			}
			// Only baby-scale records reveal the month label and input.
			if (record.getScaleType() != null && record.getScaleType().equals(UtilConstants.BABY_SCALE)) { // 如果是宝宝秤
				monthTV.setVisibility(View.VISIBLE);
				monthET.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Click handler; only updates the sex field and swaps the two button backgrounds, without
	 * touching the record until save.
	 */
	public void selectSex(View v) {
		if (v instanceof Button) {
			switch (v.getId()) {
			case R.id.fat_male_btn:
				sex = "1";
				maleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_darkblueshap));
				femaleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_shap));
				break;
			case R.id.fat_female_btn:
				sex = "0";
				maleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_shap));
				femaleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebg_darkblueshap));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Click handler; marks the chosen level button as selected and resets the other two to their
	 * plain drawables.
	 */
	public void selectLevel(View v) {
		if (v instanceof Button) {
			switch (v.getId()) {
			case R.id.fat_profess_btn:
				level = "2";
				ordinaryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pcomm));
				amatuerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyeyu));
				professBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyundong_selected));
				break;
			case R.id.fat_ordinary_btn:
				level = "0";
				ordinaryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pcomm_selected));
				amatuerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyeyu));
				professBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyundong));
				break;
			case R.id.fat_amateur_btn:
				level = "1";
				ordinaryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pcomm));
				amatuerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyeyu_selected));
				professBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pyundong));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Services are created here, so this must run before initView or cancleOrSave use them. The
	 * sex and level buttons are disabled, making those values display-only.
	 */
	private void getViews() {
		recordService = new RecordService(this);
		idET = (EditText) this.findViewById(R.id.Unique_edit);
		cmTV = (TextView) this.findViewById(R.id.userseting_tv_height_unit);
		monthTV = (TextView) this.findViewById(R.id.userage_monthtv);
		monthET = (EditText) this.findViewById(R.id.userage_monthedit);
		
		
		uservice = new UserService(this);
		maleBtn = (Button) this.findViewById(R.id.fat_male_btn);
		femaleBtn = (Button) this.findViewById(R.id.fat_female_btn);
		ordinaryBtn = (Button) this.findViewById(R.id.fat_ordinary_btn);
		amatuerBtn = (Button) this.findViewById(R.id.fat_amateur_btn);
		professBtn = (Button) this.findViewById(R.id.fat_profess_btn);
		maleBtn.setEnabled(false);
		femaleBtn.setEnabled(false);
		ordinaryBtn.setEnabled(false);
		amatuerBtn.setEnabled(false);
		professBtn.setEnabled(false);
		
		groupTV = (TextView) this.findViewById(R.id.fat_group_tv);
		nameET = (EditText) this.findViewById(R.id.fat_username_edit);
		heightET = (TextView) this.findViewById(R.id.fat_height_edit);
		ageET = (TextView) this.findViewById(R.id.fat_age_edit);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the flag resets however the screen is closed.
		TimeService.setIsdoing(false);
		super.onDestroy();
	}

	/**
	 * Click handler for cancel and save; save needs a decoded record and, on success, hands
	 * control back to MainActivity.
	 */
	public void cancleOrSave(View v) {
		switch (v.getId()) {
		case R.id.fat_cancle_btn:
			backToMain();
			break;
		case R.id.fat_save_btn:
			try {
				// Without a record there is nothing to store; the flag is cleared but the screen
				// stays open.
				if (recod == null) {
					TimeService.setIsdoing(false);
					return;
				}
				// An existing user keeps its group, age and height; only name, sex, level and
				// unique id are taken from the form.
				user = uservice.findUserByGupandScale(recod.getUgroup(),recod.getScaleType());
				if (user != null) {
					user.setUserName(nameET.getText().toString()); // 名称
					user.setSex(sex); // 性别
					user.setLevel(level); // 级别
					user.setUniqueID(idET.getText().toString());//id
					uservice.update(user);

				} else {
					// A new user gets age and height only when the record's strings are numeric,
					// and a number only for a two-char group.
					user = new UserModel();
					user.setGroup(recod.getUgroup());
					if(StringUtils.isNumber(recod.getsAge())){
						
						user.setAgeYear(Integer.parseInt(recod.getsAge())); // 年龄
					}
					if(StringUtils.isNumber(recod.getsHeight())){
						user.setBheigth(Float.parseFloat(recod.getsHeight())); // 身高
					}
					user.setScaleType(recod.getScaleType());
					if(recod.getUgroup() != null && !"".equals(recod.getUgroup()) && recod.getUgroup().length() == 2){
						user.setNumber(Integer.parseInt(recod.getUgroup().substring(1)));
					}
					user.setUserName(nameET.getText().toString()); // 名称
					user.setSex(sex); // 性别
					user.setLevel(level);// 级别
					user.setUniqueID(idET.getText().toString());//id
					uservice.save(user);
				}
				// Re-read after save so the record can carry the stored user's id; a newly saved
				// user has no id until it is read back.
				user = uservice.findUserByGupandScale(recod.getUgroup(),recod.getScaleType());
				if (user != null) {
					recod.setUseId(user.getId()); // 这里需要先更新用户里面的表，否则找不到的
				}
				// R values are rebuilt from the S strings, so the rounded Rweight and Rbmi from
				// onCreate are replaced by unrounded values here.
				recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? (Integer.parseInt(recod.getSbmr())/1) : 0);
				recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float.parseFloat(recod.getSbodyfat()):0);
				recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float.parseFloat(recod.getSbodywater()):0);
				recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float.parseFloat(recod.getSbone()):0);
				recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float.parseFloat(recod.getSmuscle()):0);
				recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? Integer.parseInt(recod.getSvisceralfat()):0);
				recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float.parseFloat(recod.getSweight()):0);
				
				// Baby-scale weight is scaled by 0.1 again from Sweight, without the myround2
				// rounding onCreate applied.
				if (UtilConstants.BABY_SCALE.equals(recod.getScaleType())) {
					recod.setRweight((float) (recod.getRweight() * 0.1));
				}
				if(StringUtils.isNumber(recod.getsHeight()) && !"0".equals(recod.getsHeight())){
					recod.setSbmi(UtilTooth.countBMI(recod.getRweight(), Float.parseFloat(recod.getsHeight())/100)); // 计算BMI
				}
				if(StringUtils.isNumber(recod.getSbmi())){  
					recod.setRbmi(Float.parseFloat(recod.getSbmi()));
				}
				if(StringUtils.isNumber(recod.getSbmi())){  
					recod.setRbmi(Float.parseFloat(recod.getSbmi()));
				}
				// The record stores the sex and level currently held in the fields, matching what
				// was written to the user.
				recod.setSex(sex);
				recod.setLevel(level);
				
				recordService.save(recod);
				// Static flags read elsewhere to reload data and jump to this scale type and group
				// after returning.
				UtilConstants.isReLoad = true;
				UtilConstants.isJump = true;
				UtilConstants.sType = recod.getScaleType();
				UtilConstants.uGroup = recod.getUgroup();
				backToMain();

			} catch (Exception e) {
				// Any failure in the save path shows a toast and keeps the user on this screen.
				Toast.makeText(this, R.string.recordsavefaile, Toast.LENGTH_SHORT).show();
			}
			// Reached after both success and failure, so the flag is cleared even when saving
			// threw.
			TimeService.setIsdoing(false);
			break;
		}

	}

	/**
	 * Returns to MainActivity and closes this screen; REORDER_TO_FRONT brings an existing
	 * MainActivity instance forward instead of stacking a new one.
	 */
	private void backToMain() {
		Intent intent = new Intent();
		intent.setClass(Exit.this, MainActivity.class);
		TimeService.setIsdoing(false);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * Closes the screen without going through backToMain; the doing flag is then cleared by
	 * onDestroy.
	 */
	public void exitbutton1(View v) {
		Exit.this.finish();
	}

	public void exitbutton0(View v) {
		Exit.this.finish();
	}
}
