/*
 * Shows the values of one measurement record, passed in the intent as a serializable record extra,
 * in a table of labelled fields. Weight is titled and formatted by the static
 * UtilConstants.CHOICE_KG unit, while bone and muscle follow the unit of the static
 * UtilConstants.CURRENT_USER, so both must be set before this screen opens with a record. Other
 * body values are shown as stored. The close image and the back key finish the screen, and the
 * home key also stops the saved service and cancels the notification.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.service.ExitApplication;
import com.dornenex.es.util.UtilTooth;
import com.dornenex.es.view.MyTextView4;

/**
 * 列表中用到的查看详情的方法
 * 
 */
public class DetailListItemActivity extends Activity implements View.OnClickListener {
	
	
	/**
	 * 当前测量对象
	 */
	private Records record = null;
	
	TextView tvdetail_weight_title, tvdetail_bone_title, tvdetail_muscle_title;
	MyTextView4 tvdetail_weight;
	TextView tvdetail_bone;

	/**
	 * 人体属性
	 * */
	TextView tvdetail_bmr, tvdetail_bodyfat, tvdetail_muscle,
			tvdetail_bodywater, tvdetail_visceral, tvdetail_bmi;
	TextView tvdetail_phsicalage;
	private TableRow row_phsicalage;

	ImageView chaImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		// Window features must be requested before setContentView, which is why they come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detaillistitem);
		initResourceRefs(); 
		

		// Without a record extra this is null, and creatView then leaves every field with its
		// layout text.
		record = (Records) this.getIntent().getSerializableExtra("record");
		creatView(record);
	}
 
	private void initResourceRefs(){
		chaImage = (ImageView) findViewById(R.id.cha_imageview);
		tvdetail_weight_title = (TextView) findViewById(R.id.tvdetail_weight_title);
		tvdetail_weight = (MyTextView4) findViewById(R.id.tvdetail_weight);
		tvdetail_bmr = (TextView) findViewById(R.id.tvdetail_bmr);
		tvdetail_bone = (TextView) findViewById(R.id.tvdetail_bone);
		tvdetail_bodyfat = (TextView) findViewById(R.id.tvdetail_bodyfat);
		tvdetail_muscle = (TextView) findViewById(R.id.tvdetail_muscle);
		tvdetail_phsicalage = (TextView) findViewById(R.id.tvdetail_phsicalage);
		row_phsicalage = (TableRow) findViewById(R.id.row_phsicalage);
		tvdetail_bodywater = (TextView) findViewById(R.id.tvdetail_bodywater);
		tvdetail_visceral = (TextView) findViewById(R.id.tvdetail_visceral);
		tvdetail_bmi = (TextView) findViewById(R.id.tvdetail_bmi);
		tvdetail_bone_title = (TextView) findViewById(R.id.tvdetail_bone_title);
		tvdetail_muscle_title = (TextView) findViewById(R.id.tvdetail_muscle_title);
		
		chaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 创建view
	 */
	public void creatView(Records record) {

		if (record != null) {

			/**
			 * 体重,要加上单位转换
			 */
			if (UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_KG)) {
				tvdetail_weight_title.setText(getText(R.string.Weightkg_cloun).toString());
				if (tvdetail_weight != null) {
					tvdetail_weight.setTexts(""+ record.getRweight(),null);
				}
			} else if (UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_LB)) {
				tvdetail_weight_title.setText(getText(R.string.Weightlb_cloun).toString());
				if (tvdetail_weight != null) {
					tvdetail_weight.setTexts(""+ UtilTooth.kgToLB_new(record.getRweight()),null);
				}
			} else if (UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_ST)) {
				tvdetail_weight_title.setText(getText(R.string.Weightstlb_cloun).toString());
				if (tvdetail_weight != null) {
					tvdetail_weight.setTexts(""+ UtilTooth.kgToStLb_B(record.getRweight()),null);
				}
				// In stone the value set just above is replaced: kgToStLbForScaleFat2 gives two
				// parts, shown as two texts when the second holds a slash past its first
				// character, otherwise as the first part with the stone-pound unit appended.
				String[] fatTemp = UtilTooth.kgToStLbForScaleFat2(record.getRweight());
				if (fatTemp[1] != null && fatTemp[1].indexOf("/") > 0) {
					tvdetail_weight.setTexts(fatTemp[0], fatTemp[1]);
				} else {
					tvdetail_weight.setTexts("" + fatTemp[0]
							+ getText(R.string.stlb_danwei), null);
				}
			}

	
			// The user's unit must be non-null here; lb and fat-lb share one branch, and stone
			// users get pound values from kgToLB under the stone titles.
			if (UtilConstants.CURRENT_USER.getDanwei().equals(UtilConstants.UNIT_KG)) {
				tvdetail_bone_title.setText(getText(R.string.bonekg_cloun).toString());
				tvdetail_muscle_title
						.setText(getText(R.string.musclekg_cloun).toString());

				tvdetail_bone.setText("" + record.getRbone());
				tvdetail_muscle.setText("" + record.getRmuscle());
			} else if (UtilConstants.CURRENT_USER.getDanwei().equals(
					UtilConstants.UNIT_LB)
					|| UtilConstants.CURRENT_USER.getDanwei().equals(
							UtilConstants.UNIT_FATLB)) {
				tvdetail_bone_title.setText(getText(R.string.bonelb_cloun).toString());
				tvdetail_muscle_title
						.setText(getText(R.string.musclelb_cloun).toString());
				 
				tvdetail_bone
						.setText("" + UtilTooth.kgToLB(record.getRbone()));
				tvdetail_muscle.setText(""
						+ UtilTooth.kgToLB(record.getRmuscle()));
			} else if (UtilConstants.CURRENT_USER.getDanwei().equals(
					UtilConstants.UNIT_ST)) {
				tvdetail_bone_title.setText(getText(R.string.bonestlb_cloun)
						.toString());
				tvdetail_muscle_title.setText(getText(R.string.musclestlb_cloun)
						.toString());

				tvdetail_bone
						.setText("" + UtilTooth.kgToLB(record.getRbone()));
				tvdetail_muscle.setText(""
						+ UtilTooth.kgToLB(record.getRmuscle()));
			}

			/**
			 * 生理年龄判断是否出现
			 */
			if (record.getBodyAge() > 0) {
				
				tvdetail_phsicalage.setText(""+ record.getBodyAge());
			} else {
				row_phsicalage.setVisibility(View.GONE);
			}

			// These null checks cover views the layout may lack, since findViewById returns null
			// for them; the remaining values are shown as stored, with no unit conversion.
			if (tvdetail_bmr != null) {
				tvdetail_bmr.setText("" + record.getRbmr());
			}
			// Bone and muscle are written again here in kg, for a kg user only: the lb values set
			// above stay under the lb or stone titles.
			if (tvdetail_bone != null && UtilConstants.CURRENT_USER.getDanwei().equals(UtilConstants.UNIT_KG)) {
				tvdetail_bone.setText("" + record.getRbone());
			}
			if (tvdetail_bodyfat != null) {
				tvdetail_bodyfat.setText("" + record.getRbodyfat());
			}
			if (tvdetail_muscle != null && UtilConstants.CURRENT_USER.getDanwei().equals(UtilConstants.UNIT_KG)) {
				tvdetail_muscle.setText("" + record.getRmuscle());
			}
			if (tvdetail_bodywater != null) {
				tvdetail_bodywater.setText("" + record.getRbodywater());
			}
			if (tvdetail_visceral != null) {
				tvdetail_visceral
						.setText("" + record.getRvisceralfat());
			}
			if (tvdetail_bmi != null) {
				tvdetail_bmi.setText("" + record.getRbmi());
			}
		}
	}
 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sure_select, menu);
		return true;
	}
 

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
 

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; repeats of a held key go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			this.finish();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME) { // 删除通知栏内容，停止服务
			// The service is stopped only if its intent was saved, and the notification with id 0
			// is cancelled either way.
			if (UtilConstants.serveIntent != null) {
				stopService(UtilConstants.serveIntent);
			}
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			nm.cancel(0);

			// The main screen kept in LoadingActivity is finished before this one, then
			// ExitApplication is asked to exit; the key event still goes on to the superclass.
			if (LoadingActivity.mainActivty != null) {
				LoadingActivity.mainActivty.finish();
			}
			finish();
			ExitApplication.getInstance().exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
