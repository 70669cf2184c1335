/*
 * Lets the user pick one of two scale types by tapping one of two images, then either go on to add
 * a user for that type or return to the list of existing users. The tap handler only records the
 * choice in choice_scale and swaps both images, so the picked one shows its selected drawable.
 * Save commits the choice to the static UtilConstants.CURRENT_SCALE and to shared preferences
 * before moving on. Cancel and the back key run the same check and leave only when CURRENT_SCALE
 * already has users.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.UserService;
import com.dornenex.es.util.SharedPreferencesUtil;

import java.util.List;

public class AddUserSelScareActivity extends Activity {
	 
	private ImageView fatBtn;
	private ImageView bodyBtn;
	private Button imageCancel;
	private Button imageSave;
	private UserService uservice;
	/**
	 * Empty until an image is tapped, so Save before any tap takes the SureSelectActivity path
	 * instead of saving.
	 */
	private String choice_scale = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user_sel_scare);
		initResourceRefs();
	}
	
	/**
	 * Both images share one listener and both buttons share another; each listener tells its views
	 * apart by view id.
	 */
	private void initResourceRefs(){
		fatBtn = (ImageView) findViewById(R.id.fat_imageView);
		bodyBtn = (ImageView) findViewById(R.id.body_imageView);
		imageCancel = (Button) findViewById(R.id.userCancel);
		imageSave = (Button) findViewById(R.id.userSave);
		
		fatBtn.setOnClickListener(scaleOnClickListener);
		bodyBtn.setOnClickListener(scaleOnClickListener);
		
		imageCancel.setOnClickListener(imgOnClickListener);
		imageSave.setOnClickListener(imgOnClickListener);
	}
	
	
	View.OnClickListener scaleOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The fat image maps to BODY_SCALE and the body image to BATHROOM_SCALE; the drawables
			// are set in pairs so exactly one image shows the selected state.
			case R.id.fat_imageView:
				choice_scale = UtilConstants.BODY_SCALE;
				fatBtn.setImageDrawable(getResources().getDrawable(R.drawable.fat_scaled));
				bodyBtn.setImageDrawable(getResources().getDrawable(R.drawable.body_scale));
				break;
			case R.id.body_imageView:
				choice_scale = UtilConstants.BATHROOM_SCALE;
				fatBtn.setImageDrawable(getResources().getDrawable(R.drawable.fat_scale));
				bodyBtn.setImageDrawable(getResources().getDrawable(R.drawable.body_scaled));
				break;
			default:
				break;
			}
		}
		
	};
	
	
	View.OnClickListener imgOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userCancel:
				
				// The service is created on first use and kept in the field, which onKeyDown also
				// uses.
				if(uservice == null){
					uservice = new UserService(AddUserSelScareActivity.this);
				}
				
				try {
					List<UserModel> users = uservice.getAllUserByScaleType(UtilConstants.CURRENT_SCALE);
					// With no users for the current scale the screen stays open and only shows a
					// hint, so the user cannot leave to an empty list.
					if(users == null || users.size() == 0){
						Toast.makeText(AddUserSelScareActivity.this, R.string.pleaseaddauser,
			                    Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.setClass(AddUserSelScareActivity.this, UserEditListActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.userSave:
				if(choice_scale != null && !"".equals(choice_scale.trim())){
					// The static value is set first, and the same value is then saved under key
					// scale in the lefuconfig preferences.
					UtilConstants.CURRENT_SCALE = choice_scale;
					
					SharedPreferencesUtil util = new SharedPreferencesUtil(AddUserSelScareActivity.this);
					util.editSharedPreferences("lefuconfig", "scale", UtilConstants.CURRENT_SCALE);
					Intent settingIntent = new Intent();
					settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					settingIntent.setClass(AddUserSelScareActivity.this, UserAddActivity.class);
					startActivity(settingIntent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(AddUserSelScareActivity.this, SureSelectActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
		
	};

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeats of a held key fall through to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
			if(uservice == null){
				uservice = new UserService(AddUserSelScareActivity.this);
			}
			
			try {
				List<UserModel> users = uservice.getAllUserByScaleType(UtilConstants.CURRENT_SCALE);
				if(users == null || users.size() == 0){
					Toast.makeText(AddUserSelScareActivity.this, R.string.pleaseaddauser,
		                    Toast.LENGTH_LONG).show();
					// An empty list returns false; every other back press, including one that hit
					// an exception, returns true without calling the superclass.
					return false;
				}else{
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(AddUserSelScareActivity.this, UserEditListActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_user_sel_scare, menu);
		return true;
	}

	

}
