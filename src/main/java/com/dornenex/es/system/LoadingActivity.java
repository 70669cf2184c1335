/*
 * Acts as the launch screen: each time it resumes it starts a background thread that loads the
 * saved scale, user and unit into UtilConstants, then opens the add-user setup, the bathroom-scale
 * screen or the body-fat screen. onCreate has to run first, because it creates the
 * SharedPreferencesUtil that run reads and the UserService that run queries. Destroying the
 * activity stops any service held in UtilConstants.serveIntent and then ends the process. Two
 * helpers fill the database with demo users and random demo records, but nothing shown here calls
 * them.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.zalralor.cn.system.R;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.ExitApplication;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.util.SharedPreferencesUtil;
import com.dornenex.es.util.UtilTooth;

import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Implements Runnable so that onResume can pass this instance to a new Thread, which keeps the
 * preference reads and database queries in run off the main thread.
 */
public class LoadingActivity extends Activity implements Runnable{

	private UserService uservice;
	private static final String TAG = "LoadingActivity";
	/**
	 * Set to the current instance in onCreate, so it always points at the most recently created
	 * LoadingActivity.
	 */
	public static LoadingActivity mainActivty=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mainActivty=this;
		// run reads every saved setting through this object, so it must exist before onResume
		// starts the thread; the activity lifecycle guarantees that order.
		UtilConstants.su = new SharedPreferencesUtil(LoadingActivity.this);
		uservice = new UserService(this);
		
		// Registers this screen with the ExitApplication singleton along with the app's other
		// activities.
		ExitApplication.getInstance().addActivity(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A new thread is started on every resume, so the routing runs again each time the user
		// comes back to this screen.
		new Thread(this).start();
		
	}

	@Override
	protected void onDestroy() {
		// The intent is null unless some other code stored one, so the check prevents stopService
		// from being called without an intent.
		if(UtilConstants.serveIntent!=null)
		{
			stopService(UtilConstants.serveIntent);
		}
		System.exit(0);
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loading, menu);
		return true;
	}

	/**
	 * Routes to a screen from saved config. If the scale is empty or the user is 0, the saved user
	 * count is 0, or no user exists at all, it goes to AddUserSelScareActivity to choose the scale and
	 * add a user; the unit is read back with them. Otherwise it opens
	 * BathScaleActivity when the scale equals BATHROOM_SCALE, else BodyFatActivity.
	 */
	@Override
	public void run() {
		
		// When a key has never been saved, the defaults apply: an empty scale, user 0 and UNIT_KG,
		// and any of these sends the user to setup.
		UtilConstants.CURRENT_SCALE=(String) UtilConstants.su.readbackUp("lefuconfig", "scale", "");
		UtilConstants.SELECT_USER=(Integer)UtilConstants.su.readbackUp("lefuconfig", "user", 0);
		// intern() gives back the UNIT_ constant itself, since CHOICE_KG is compared with ==.
		UtilConstants.CHOICE_KG=((String)UtilConstants.su.readbackUp("lefuconfig", "unit", UtilConstants.UNIT_KG)).intern();
		
		// For example, a saved scale with user 0, or user 3 with an empty scale, both open
		// AddUserSelScareActivity.
		if("".equals(UtilConstants.CURRENT_SCALE)||UtilConstants.SELECT_USER==0){
			try {
				Intent it = new Intent();
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClass(LoadingActivity.this, AddUserSelScareActivity.class);
				startActivity(it);
				
			} catch (Exception e) {
				Log.e("LoadingActivity", "==run== getAllDatas()...");
				Intent it = new Intent();
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClass(LoadingActivity.this, AddUserSelScareActivity.class);
				startActivity(it);
			}
		}else{
			// If getCount throws, the exception is swallowed and ucount stays 0, so the user is
			// sent to setup instead of the app crashing.
			Long ucount = 0L;
			try {
				ucount = uservice.getCount();
			} catch (Exception e2) {
			}
			if(ucount>0){
				if(UtilConstants.SELECT_USER==0){
					Intent it = new Intent();
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setClass(LoadingActivity.this, AddUserSelScareActivity.class);
					startActivity(it);
				}
				else{
					UserModel us=null;
					try {
						// If find throws, us stays null, which leads to the same fallback as a
						// user that does not exist.
						us = uservice.find(UtilConstants.SELECT_USER);
					} catch (Exception e) {
					}
					// When the saved user is not found, the first stored user becomes
					// CURRENT_USER, but ItemID still carries the old SELECT_USER. For example,
					// with saved user 3 and only users 1 and 2 stored, user 1 is loaded and ItemID
					// is still 3.
					if(us==null){
						try {
							List<UserModel> ls = uservice.getAllDatas();
							if(ls!=null && ls.size()>0){
								UtilConstants.CURRENT_USER = ls.get(0);
								
								if(UtilConstants.BATHROOM_SCALE.equals(UtilConstants.CURRENT_SCALE)){
									Intent it = new Intent(LoadingActivity.this,BathScaleActivity.class);
									it.putExtra("ItemID", UtilConstants.SELECT_USER);
									startActivity(it);
								}else{
									Intent it = new Intent(LoadingActivity.this,BodyFatActivity.class);
									it.putExtra("ItemID", UtilConstants.SELECT_USER);
									startActivity(it);
								}
							}else{
								Intent it = new Intent();
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								it.setClass(LoadingActivity.this, AddUserSelScareActivity.class);
								startActivity(it);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						UtilConstants.CURRENT_USER = us;
						if(UtilConstants.BATHROOM_SCALE.equals(UtilConstants.CURRENT_SCALE)){
							Intent it = new Intent(LoadingActivity.this,BathScaleActivity.class);
							it.putExtra("ItemID", UtilConstants.SELECT_USER);
							startActivity(it);
						}else{
							Intent it = new Intent(LoadingActivity.this,BodyFatActivity.class);
							it.putExtra("ItemID", UtilConstants.SELECT_USER);
							startActivity(it);
						}
					}	
				}
			}else{
				Intent it = new Intent();
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClass(LoadingActivity.this, AddUserSelScareActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Holds the most recent record looked up by saveRecord, and is overwritten on every iteration
	 * of all four loops.
	 */
	Records lastRecod=null;
	
	// Inserts demo users for both scale types.
	public void saveUser() throws Exception {

		// Four users are saved in this order: the first two with BODY_SCALE and the last two with
		// BATHROOM_SCALE.
		UserService userService = new UserService(this);
		
		UserModel userModel2 = new UserModel("Demo A0", "P0", "0", "0", 167f,
				30, 0, 1, UtilConstants.BODY_SCALE, "", "05-12-1983");
		userService.save(userModel2);

		UserModel userModel3 = new UserModel("Demo A1", "P1", "0", "1", 172f,
				25, 0, 2, UtilConstants.BODY_SCALE, "", "02-16-1987");
		userService.save(userModel3);
		
		UserModel userModel4 = new UserModel("Demo B0", "P0", "1", "1", 160f,
				34, 0, 1, UtilConstants.BATHROOM_SCALE, "", "08-22-1992");
		userService.save(userModel4);

		UserModel userModel5 = new UserModel("Demo B1", "P1", "0", "2", 176f,
				30, 0, 2, UtilConstants.BATHROOM_SCALE, "", "09-09-1993");
		userService.save(userModel5);

	}
	
	// Inserts random demo records dated within the last 30 days.
	public void saveRecord()throws Exception  {

		
		Random ran = new Random();
		
		long timeall=System.currentTimeMillis();
		
		Date da_now=new Date(timeall);
		
		RecordService recordService = new RecordService(this);
		// Each loop adds up to ten records for one user id, and the ids are 1 to 4. Each iteration
		// moves timeall forward one minute and then goes back 1 to 30 whole days. For example,
		// round=3 on the second iteration gives now plus 2 minutes minus 3 days.
		for(int i=0;i<10;i++){
			timeall+=60000;
			int round=ran.nextInt(30)+1;
			Date da=new Date(timeall-round*24L*60*60*1000);
			// Only dates earlier than the start time are saved.
			if(da.before(da_now)){
				// Both random values are bounded: the sixth argument is 30 to 59 and the seventh
				// is 10 to 19.
				Records re=new Records(1,UtilConstants.BODY_SCALE,"P0", UtilTooth.dateTimeChange(da), "", ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0);
				// The lookup happens before save, so the new record is compared against a stored
				// record and never against itself.
				lastRecod = recordService.findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, String.valueOf(1));
				Log.e("test", "获取上次测量记录:************"+(lastRecod==null?"null":lastRecod.getSweight()));
				if(lastRecod!=null){
					// The difference in rweight is passed through myround and stored as text. For
					// example, 45 against a previous 38 stores myround(7).
					re.setCompareRecord(UtilTooth.myround(re.getRweight()-lastRecod.getRweight())+"");
					Log.e("test", "<<<<<<<<"+re.getRweight()+"-"+lastRecod.getRweight()+"="+re.getCompareRecord());
				}else{
					// A user with no earlier record gets the fixed value "9.9".
					re.setCompareRecord("9.9");
				}
				
				recordService.save(re);
				
			}
			
		}
		// Same steps as the first loop, for user id 2 with BODY_SCALE.
		for(int i=0;i<10;i++){
			timeall+=60000;
			int round=ran.nextInt(30)+1;
			Date da=new Date(timeall-round*24L*60*60*1000);
			
			if(da.before(da_now)){
				Records re=new Records(2,UtilConstants.BODY_SCALE,"P1", UtilTooth.dateTimeChange(da), "", ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0);
				lastRecod = recordService.findLastRecordsByScaleTypeAndUser(UtilConstants.BODY_SCALE, String.valueOf(2));
				Log.e("test", "获取上次测量记录:************"+(lastRecod==null?"null":lastRecod.getSweight()));
				if(lastRecod!=null){
					re.setCompareRecord(UtilTooth.myround(re.getRweight()-lastRecod.getRweight())+"");
					Log.e("test", "<<<<<<<<"+re.getRweight()+"-"+lastRecod.getRweight()+"="+re.getCompareRecord());
				}else{
					re.setCompareRecord("9.9");
				}
				recordService.save(re);
			}
			
		}
		
		// Same steps again, for user id 3 with BATHROOM_SCALE.
		for(int i=0;i<10;i++){
			timeall+=60000;
			int round=ran.nextInt(30)+1;
			Date da=new Date(timeall-round*24L*60*60*1000);
			
			if(da.before(da_now)){
				Records re=new Records(3,UtilConstants.BATHROOM_SCALE,"P0", UtilTooth.dateTimeChange(da), "", ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0);
				lastRecod = recordService.findLastRecordsByScaleTypeAndUser(UtilConstants.BATHROOM_SCALE, String.valueOf(3));
				Log.e("test", "获取上次测量记录:************"+(lastRecod==null?"null":lastRecod.getSweight()));
				if(lastRecod!=null){
					re.setCompareRecord(UtilTooth.myround(re.getRweight()-lastRecod.getRweight())+"");
					Log.e("test", "<<<<<<<<"+re.getRweight()+"-"+lastRecod.getRweight()+"="+re.getCompareRecord());
				}else{
					re.setCompareRecord("9.9");
				}
				
				recordService.save(re);
				
			}
			
		}
		// Same steps again, for user id 4 with BATHROOM_SCALE. timeall carries on from the earlier
		// loops, so by this loop it is up to forty minutes past the start time.
		for(int i=0;i<10;i++){
			timeall+=60000;
			int round=ran.nextInt(30)+1;
			Date da=new Date(timeall-round*24L*60*60*1000);
			
			if(da.before(da_now)){
				Records re=new Records(4,UtilConstants.BATHROOM_SCALE,"P1", UtilTooth.dateTimeChange(da), "", ran.nextInt(30)+30, ran.nextInt(10)+10,10f,10f,0f,0f,0,0);
				lastRecod = recordService.findLastRecordsByScaleTypeAndUser(UtilConstants.BATHROOM_SCALE, String.valueOf(4));
				Log.e("test", "获取上次测量记录:************"+(lastRecod==null?"null":lastRecod.getSweight()));
				if(lastRecod!=null){
					re.setCompareRecord(UtilTooth.myround(re.getRweight()-lastRecod.getRweight())+"");
					Log.e("test", "<<<<<<<<"+re.getRweight()+"-"+lastRecod.getRweight()+"="+re.getCompareRecord());
				}else{
					re.setCompareRecord("9.9");
				}
				recordService.save(re);
			}
		}
	}
}
