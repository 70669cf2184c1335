/*
 * Shows a weighing result that arrives as a hex frame in the launching intent's "duedate" extra,
 * and lets the user pick who it belongs to before saving it. onCreate parses the frame into a
 * Records object, shows the weight in the chosen unit and starts a ProgressThread that loads the
 * users for that scale type; findHandler then fills the list on the UI thread. Tapping a user sets
 * clickUser and lastRecod, and the save button copies that user onto the record, recomputes the
 * derived values, stores it, broadcasts it and returns to MainActivity. A
 * "android.intent.action.DATA" broadcast reloads the user list while the screen is open.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.cn.system.R;
import com.dornenex.es.adapter.UserAdaptor;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.service.UserService;
import com.dornenex.es.util.StringUtils;
import com.dornenex.es.util.UtilTooth;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataDealActivity extends Activity {
	
	/**
	 * Value put under the "state" key by ProgressThread; findHandler acts only on this value.
	 */
	public static final int FIND_ATION = 1;
	private UserService uservice;
	private RecordService recordService;
	/**
	 * Set by the list click listener; saving does nothing while it is null.
	 */
	private UserModel clickUser;
	/**
	 * First read for the parsed record's own group in onCreate, then replaced on each list click
	 * by the chosen user's latest record, so saving compares against that user.
	 */
	private Records lastRecod;
	//保存的记录
	private Records recod;
	
	private TextView scaleView,dateView;
	private UserAdaptor userAdaptor;
	private List<UserModel> usList;	
	/**
	 * Stays -1 until ProgressThread finishes, so addNewUser passes its limit check before the
	 * query has returned.
	 */
	private int maxGroup = -1;
	private String addGroup = "";
	private ListView lv;
	private ArrayList<HashMap<String, String>> list;
	private SimpleAdapter mSimpleAdapter;
	Button unitBtn = null;
	TextView tv_weightkg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm;
		dm = new DisplayMetrics();
        // The new DisplayMetrics is discarded; the resource metrics give the current screen size.
        dm = getResources().getDisplayMetrics();
        UtilConstants.deviceWidth = dm.widthPixels;
        int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels ;		
		// A wider-than-tall screen marks landscape in the shared MainActivity.isV flag, which
		// picks the layout below.
		if(screenWidth > screenHeight ){
			MainActivity.isV =false;
		}else{
			MainActivity.isV =true;
		}		
		// Tablets follow the user's rotation and use the landscape layout when wide; phones are
		// locked to portrait with the portrait layout.
		if(MainActivity.isPad){			
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			if(MainActivity.isV){
			 setContentView(R.layout.activity_data_deal);
			}else{
				 setContentView(R.layout.activity_data_deal_land);
			}
			
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_data_deal);
		}	
		
		//标记正在处理数据
		TimeService.setIsdoing(true);
		// Both parsing branches test for null here, but getExtras() itself is assumed non-null, so
		// the activity must be started with extras.
		String data = this.getIntent().getExtras().getString("duedate");
		// Must run after setContentView, because it looks up views, and before the parsing,
		// because it creates recordService and uservice used below.
		getInitView();
		// Long frame: 48 chars with the "ffffc" prefix. Its header fields sit 4 chars later and
		// its body fields 16 chars later than in the 32-char frame below, e.g. scale type 4..6
		// against 0..2 and weight 24..28 against 8..12.
		if(data!=null&&data.startsWith("ffffc")&&data.length()==48){
			Log.e("test","**********1");
			recod = new Records();
			recod.setScaleType(data.substring(4,6));
			recod.setUgroup("P"+StringUtils.hexToTen(data.substring(7,8)));
			recod.setLevel(StringUtils.hexToTen(data.substring(6,7))+"");
			String sex=StringUtils.hexToBirary(data.substring(20,22));
			// The padding makes the bit string exactly 8 chars, e.g. "101" becomes "00000101";
			// char 0 becomes the sex and the remaining seven chars go to binaryToTen for the age.
			if(sex.length()<8){//二进制前面补零到8位
				for(int g=sex.length();g<8;g++){
					sex="0"+sex;
				}
			}
			recod.setSex(sex.substring(0,1));
			recod.setsAge(StringUtils.binaryToTen(sex.substring(1))+"");
			recod.setsHeight(StringUtils.hexToTen(data.substring(22,24))+"");
			// Four-char fields scaled by 0.1 are stored as strings, so a parsed value of 500
			// becomes "50.0"; the R* numeric fields are then parsed back from these strings.
			recod.setSweight((StringUtils.hexToTen(data.substring(24,28))*0.1)+"");
			recod.setSbodyfat((StringUtils.hexToTen(data.substring(28,32))*0.1)+"");
			recod.setSbone((StringUtils.hexToTen(data.substring(32,34))*0.1)+"");
			recod.setSmuscle((StringUtils.hexToTen(data.substring(34,38))*0.1)+"");
			recod.setSvisceralfat(StringUtils.hexToTen(data.substring(38,40))+"");
			recod.setSbodywater((StringUtils.hexToTen(data.substring(40,44))*0.1)+"");
			recod.setSbmr(StringUtils.hexToTen(data.substring(44,48))*1+"");
			recod.setRbmi(StringUtils.isNumber(recod.getSbmi())?Float.parseFloat(recod.getSbmi()):0);
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr())?Integer.parseInt(recod.getSbmr()):0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())?Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())?Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone())?Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())?Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())?Integer.parseInt(recod.getSvisceralfat()):0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight())?Float.parseFloat(recod.getSweight()):0);
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr())?(Integer.parseInt(recod.getSbmr())/1):0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())?Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())?Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone())?Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())?Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())?Integer.parseInt(recod.getSvisceralfat())/1:0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight())?Float.parseFloat(recod.getSweight()):0);
			// Baby-scale weight is scaled by 0.1 again and rounded with myround2, so the "50.0"
			// example gives 5.0; other scales keep 50.0 rounded with myround.
			if(UtilConstants.BABY_SCALE.equals(recod.getScaleType())){
				recod.setRweight(UtilTooth.myround2((float)(recod.getRweight()*0.1)));
			}else{
				recod.setRweight(UtilTooth.myround(recod.getRweight()));
			}
			// BMI needs a numeric, non-zero height, given in centimetres and divided by 100, so
			// "170" is passed as 1.7.
			if(StringUtils.isNumber(recod.getsHeight())&&!("0".equals(recod.getsHeight()))){
				recod.setSbmi(UtilTooth.countBMI((recod.getRweight()),Float.parseFloat(recod.getsHeight())/100));
			}
			if(StringUtils.isNumber(recod.getSbmi())){
				recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi())));
			}
			
			// The difference from the last record of the same scale type and group becomes the
			// comparison, or "0.0" when there is none; a failing lookup is swallowed and leaves
			// the comparison unset.
			try {
				lastRecod = recordService.findLastRecordsByScaleType(recod.getScaleType(), recod.getUgroup());
				if(lastRecod!=null){
					recod.setCompareRecord(UtilTooth.myround(recod.getRweight()-lastRecod.getRweight())+"");
				}else{
					recod.setCompareRecord("0.0");
				}
			} catch (Exception e) {
			} 
			this.setWeightDate(recod);
			// The user query runs off the UI thread; usList is passed but the thread reads its
			// result back into the activity's usList field.
			new ProgressThread(findHandler, usList,recod.getScaleType()).start();
		}
		else if(data!=null&&data.startsWith("c")&&data.length()==32){
			Log.e("test","**********2");
			recod = new Records();
			recod.setScaleType(data.substring(0,2));
			recod.setUgroup("P"+StringUtils.hexToTen(data.substring(3,4)));
			recod.setLevel(StringUtils.hexToTen(data.substring(2,3))+"");
			String sex=StringUtils.hexToBirary(data.substring(4,6));
			// Same 8-bit padding as the long frame; the first bit is the sex and the other seven
			// are the age.
			if(sex.length()<8){//二进制前面补零到8位
				for(int g=sex.length();g<8;g++){
					sex="0"+sex;
				}
			}
			recod.setSex(sex.substring(0,1));
			recod.setsAge(StringUtils.binaryToTen(sex.substring(1))+"");
			recod.setsHeight(StringUtils.hexToTen(data.substring(6,8))+"");
			recod.setSweight((StringUtils.hexToTen(data.substring(8,12))*0.1)+"");
			recod.setSbodyfat((StringUtils.hexToTen(data.substring(12,16))*0.1)+"");
			recod.setSbone((StringUtils.hexToTen(data.substring(16,18))*0.1)+"");
			recod.setSmuscle((StringUtils.hexToTen(data.substring(18,22))*0.1)+"");
			recod.setSvisceralfat(StringUtils.hexToTen(data.substring(22,24))+"");
			recod.setSbodywater((StringUtils.hexToTen(data.substring(24,28))*0.1)+"");
			recod.setSbmr(StringUtils.hexToTen(data.substring(28,32))*1+"");
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr())?(Integer.parseInt(recod.getSbmr())/1):0);
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())?Float.parseFloat(recod.getSbodyfat()):0);
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())?Float.parseFloat(recod.getSbodywater()):0);
			recod.setRbone(StringUtils.isNumber(recod.getSbone())?Float.parseFloat(recod.getSbone()):0);
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())?Float.parseFloat(recod.getSmuscle()):0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())?Integer.parseInt(recod.getSvisceralfat())/1:0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight())?Float.parseFloat(recod.getSweight()):0);
			// Same baby-scale rule as above: one extra 0.1 factor and two-place rounding.
			if(UtilConstants.BABY_SCALE.equals(recod.getScaleType())){
				recod.setRweight(UtilTooth.myround2((float)(recod.getRweight()*0.1)));
			}else{
				recod.setRweight(UtilTooth.myround(recod.getRweight()));
			}
			if(StringUtils.isNumber(recod.getsHeight()) && !("0".equals(recod.getsHeight()))){
				recod.setSbmi(UtilTooth.countBMI((recod.getRweight()),Float.parseFloat(recod.getsHeight())/100));
			}
			if(StringUtils.isNumber(recod.getSbmi())){
				recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi())));
			}
			// Any exception here leaves the comparison unset instead of stopping the screen.
			try {
				lastRecod = recordService.findLastRecordsByScaleType(recod.getScaleType(), recod.getUgroup());
				if(lastRecod!=null){
					recod.setCompareRecord(UtilTooth.myround(recod.getRweight()-lastRecod.getRweight())+"");
					Log.e("test","<<<<<<<<"+recod.getRweight()+"-"+lastRecod.getRweight()+"="+recod.getCompareRecord());
				}else{
					recod.setCompareRecord("0.0");
				}
			} catch (Exception e) {
			}
			this.setWeightDate(recod);
			new ProgressThread(findHandler, usList,recod.getScaleType()).start();
		}
		// This runs after both branches. A frame of neither shape builds no record, so no scale type
		// is shown.
		if(recod!=null)
			setScaleTypeView(recod.getScaleType());
		//注册广播
		IntentFilter intentFilter = new IntentFilter("android.intent.action.DATA");// 要接听的广播名称
		// The receiver reloads the user list for the current scale type; it is unregistered in
		// onDestroy.
		this.registerReceiver(mReceiver, intentFilter);
    }
	
	
	/**
	 * 按当前单位显示体重
	 */
	public void setWeightDate(Records record){
		// The size is reset to 50 on every call because the stone branch for baby scales drops it
		// to 40, which would otherwise persist after a unit change.
		if(tv_weightkg!=null)
			tv_weightkg.setTextSize(50);
		// CHOICE_KG is a shared setting read on each call, so the unit button cycling it and then
		// calling this method redraws the weight.
		if(UtilConstants.CHOICE_KG == UtilConstants.UNIT_KG) {
			//KG是kg类型
			if(unitBtn!=null)
				unitBtn.setText(R.string.kg_danwei);
			if(tv_weightkg!=null)
				tv_weightkg.setText(record.getRweight()+"");
		}else if(UtilConstants.CHOICE_KG == UtilConstants.UNIT_LB || UtilConstants.CHOICE_KG == UtilConstants.UNIT_FATLB) {
			//LB是磅类型
			if(record.getScaleType().equals(UtilConstants.BABY_SCALE))
			{
				if(tv_weightkg!=null) {
					String wg=UtilTooth.kgToLbForScaleBaby(record.getRweight());
					// A baby-scale pound value containing ":" is split there, with the pound label
					// put before the colon and the ounce label after the remainder; without ":"
					// the value is shown unchanged.
					if(wg!=null&&wg.indexOf(":")>0) {
						wg=wg.substring(0, wg.indexOf(":"))+getText(R.string.lb_danwei)+":"+ wg.substring(wg.indexOf(":")+1, wg.length())+getText(R.string.oz_danwei) ;
						tv_weightkg.setText(wg);
					}else {
						tv_weightkg.setText(wg);
					}
				}
				if(unitBtn!=null)
					unitBtn.setText(R.string.lboz_danwei);
			}else	{
				if(tv_weightkg!=null)
					tv_weightkg.setText(UtilTooth.kgToLB(record.getRweight()));
				if(unitBtn!=null)
					unitBtn.setText(R.string.lb_danwei);
			}
		}else if(UtilConstants.CHOICE_KG == UtilConstants.UNIT_ST) {
			//ST .lb 单位
			if(record.getScaleType().equals(UtilConstants.BABY_SCALE))
			{
				if(tv_weightkg!=null) {
					String wg=UtilTooth.kgToLbForScaleBaby(record.getRweight());
					if(wg!=null&&wg.indexOf(":")>0) {
						// Unlike the pound branch, the literal "lb" and "oz" texts are used here,
						// and the longer result gets the smaller 40 text size.
						wg=wg.substring(0, wg.indexOf(":")) + "lb:"+ wg.substring(wg.indexOf(":")+1, wg.length()) + "oz";
						tv_weightkg.setText(wg);
						if(tv_weightkg!=null)
							tv_weightkg.setTextSize(40);
					}else {
						tv_weightkg.setText(wg);
					}
				}
				if(unitBtn!=null)
					unitBtn.setText(R.string.lboz_danwei);
			}else	{
				if(tv_weightkg!=null)
					tv_weightkg.setText(UtilTooth.kgToStLb(record.getRweight()));
				if(unitBtn!=null)
					unitBtn.setText(R.string.stlb_danwei);
			}
		}
	}
		
		/**
		 * 保存后，返回时，返回第一页面
		 */
		private void backToMain() {
			// Clears the busy flag set in onCreate before leaving; REORDER_TO_FRONT brings an
			// existing MainActivity forward instead of stacking a new one, and finish removes this
			// screen.
			Intent intent = new Intent();
	        intent.setClass(DataDealActivity.this,
	    			MainActivity.class);
	        //重新进行休眠
			TimeService.setIsdoing(false);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	startActivity(intent);
	    	finish();
		}
		/**
		 * 设置显示类型
		 */
		void setScaleTypeView(String scale){
			// Case-insensitive match on the two-char scale type; any other value leaves the view's
			// text as it was.
			if("CF".equalsIgnoreCase(scale)){
				scaleView.setText(R.string.fatscale);
			}else if("CE".equalsIgnoreCase(scale)){
				scaleView.setText(R.string.bathroomscale);
			}else if("CB".equalsIgnoreCase(scale)){
				scaleView.setText(R.string.babyscale);
			}
		}
		/**
		 * 子线程做类型查询操作，UI线程做view加载操作
		 */
		private class ProgressThread extends Thread {
			/**
			 * Only the handler and scale are read in run; results go into the activity's maxGroup,
			 * addGroup and usList fields.
			 */
			private Handler handler;
			private List<UserModel> data;
			private String scale;
			public ProgressThread(Handler h, List<UserModel> data,String scale) {
				this.handler = h;
				this.data = data;
				this.scale = scale;
			}

			@Override
			public void run() {
				try {
					// A failure in any query is swallowed, and the message is still sent below, so
					// the handler draws whatever usList holds, which may be null.
					maxGroup = uservice.getMaxGroup(scale);
					addGroup = uservice.getAddUserGroup(scale);
					// The list view still shows the old list, so it is let go here rather than
					// cleared off the UI thread.
					usList = null;
					usList = uservice.getAllUserByScaleType(scale);
				} catch (Exception e) {
				}
				// Send the final result along
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("state", FIND_ATION);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Runs on the thread that created it, the UI thread, so the adapter is built there from
		 * the usList the worker filled in.
		 */
		private final Handler findHandler = new Handler() {
			public void handleMessage(Message msg) {
				int total = msg.getData().getInt("state");
				switch (total) {
				case FIND_ATION:
					try {
						// A null or empty list sets a null adapter, which clears rows left from an
						// earlier load.
						if (usList != null && usList.size() > 0) {
							userAdaptor = new UserAdaptor(getApplicationContext(),
									usList, R.layout.userview_item);
							lv.setAdapter(userAdaptor);
						} else {
							lv.setAdapter(null);
						}
					} catch (Exception e) {

					}
					break;
				default:
					break;
				}
			}
		};

		/**
		 * 初始化视图，并设置单位切换
		 */
		void getInitView() {
			recordService = new RecordService(this);
			uservice = new UserService(this);
			unitBtn = (Button) findViewById(R.id.unit_btn);
			tv_weightkg = (TextView) findViewById(R.id.tv_dealweight);
			scaleView = (TextView) findViewById(R.id.tv_scaletype);
			dateView = (TextView) findViewById(R.id.textView3);
			// The date view shows the time the screen opened, formatted with StringUtils format 5,
			// not a time taken from the frame.
			dateView.setText(StringUtils.getDateString(new Date(System.currentTimeMillis()),5));
			lv = (ListView) findViewById(R.id.adduser_list);
			lv.setSelector(R.drawable.listview_bg);
			lv.setOnItemClickListener(itemClickListener);
			list = new ArrayList<HashMap<String, String>>();
			unitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no parsed record there is no scale type to choose a cycle from, so the
					// tap is ignored.
					if(recod==null)
						return;
					// Bathroom scales cycle kg → lb → st → kg; any other scale toggles between kg
					// and the fat-scale pound unit, so a stone setting left from a bathroom scale
					// returns to kg.
					if(recod.getScaleType().equals(UtilConstants.BATHROOM_SCALE))	{
						if(UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_KG)){
							UtilConstants.CHOICE_KG =UtilConstants.UNIT_LB;
						}else if(UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_LB)){
							UtilConstants.CHOICE_KG =UtilConstants.UNIT_ST;
						}else{
							UtilConstants.CHOICE_KG =UtilConstants.UNIT_KG;
						}
					}else	{
						if(UtilConstants.CHOICE_KG.equals(UtilConstants.UNIT_KG)){
							UtilConstants.CHOICE_KG =UtilConstants.UNIT_FATLB;	
						}else{
							UtilConstants.CHOICE_KG =UtilConstants.UNIT_KG;
						}
					}
					// Redraws with the new unit; the weight itself is not changed.
					setWeightDate(recod);
				}
			});
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.data_deal, menu);
			return true;
		}
		
		/**
		 * item点击事件，增加选择背景
		 */
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The selection is only highlighted and remembered here; nothing is saved until
				// the save button. With no adapter set the exception is swallowed.
				try {
					userAdaptor.setSelectedPosition(position);
					userAdaptor.notifyDataSetInvalidated();
					ListView listV = (ListView)parent; 
					//使用getItemAtPosition()方法获取Adapter中的数据,设置一个bean将值存放在bean中，用于跳转时获取传递的值
					clickUser = (UserModel)listV.getItemAtPosition(position);
					//获取上次
					lastRecod =recordService.findLastRecordsByScaleType(clickUser.getScaleType(),clickUser.getGroup());
				} catch (Exception e) {
				}
			}
		};
		
		@Override
		protected void onDestroy() {
			// Releases the busy flag and the receiver registered in onCreate, so every pass
			// through onCreate is matched here.
			TimeService.setIsdoing(false);
			this.unregisterReceiver(mReceiver);
			super.onDestroy();
		}
		
		/**
		 * 增加新用户
		 * @param v
		 */	
		public void addNewUser(View v){
			// The limit is checked against the last loaded maximum group; at or above
			// UtilConstants.MAX_GROUP only a toast is shown.
			if(maxGroup<UtilConstants.MAX_GROUP){
				if(v instanceof Button){
					Intent intent = new Intent();
					// The scale type falls back to an empty string when no frame was parsed; the
					// group values come from the last ProgressThread run.
					intent.putExtra("scaletype",recod==null?"":recod.getScaleType());
					intent.putExtra("group",maxGroup);
					intent.putExtra("addgroup",addGroup);
					intent.setClass(this,UserAddActivity.class);
			    	startActivity(intent);
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.useristomany, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 选择用户后进入记录界面，进行后续处理
		 * @param v
		 */
		public void saveOrCancle(View v) {
			// Handles both the cancel and save buttons by view id; cancel discards the parsed
			// record.
			switch (v.getId()) {
			case R.id.cancle_btn:
				backToMain();
				break;
			case R.id.save_btn:
				try {
					// Saving needs both a tapped user and a parsed record; otherwise the tap does
					// nothing and the screen stays open.
					if (clickUser != null && recod!=null) {
						// The chosen user's group, id, level and sex replace the values parsed
						// from the frame.
						recod.setUgroup(clickUser.getGroup());
						recod.setUseId(clickUser.getId());
						recod.setLevel(clickUser.getLevel());
						recod.setSex(clickUser.getSex());
						if(lastRecod!=null&&recod.getSweight() != null&&StringUtils.isNumber(recod.getSweight())){
							// This comparison uses the unrounded weight difference, while onCreate
							// rounded it with myround.
							recod.setCompareRecord((recod.getRweight()-lastRecod.getRweight())+"");
							Log.e("test","<<<<<<<<"+recod.getRweight()+"-"+lastRecod.getRweight()+"="+recod.getCompareRecord());
						}else{
							recod.setCompareRecord("0.0");
						}
						
						// The numeric fields are rebuilt from the stored strings, not from the
						// current R* values, so the baby-scale 0.1 factor is applied once more
						// from the string and not on top of the earlier result.
						recod.setRbmr(StringUtils.isNumber(recod.getSbmr())?(Integer.parseInt(recod.getSbmr())/1):0);
						recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())?Float.parseFloat(recod.getSbodyfat()):0);
						recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())?Float.parseFloat(recod.getSbodywater()):0);
						recod.setRbone(StringUtils.isNumber(recod.getSbone())?Float.parseFloat(recod.getSbone()):0);
						recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())?Float.parseFloat(recod.getSmuscle()):0);
						recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())?Integer.parseInt(recod.getSvisceralfat()):0);
						recod.setRweight(StringUtils.isNumber(recod.getSweight())?Float.parseFloat(recod.getSweight()):0);
						if(UtilConstants.BABY_SCALE.equals(recod.getScaleType())){
							recod.setRweight(UtilTooth.myround2((float)(recod.getRweight()*0.1)));
						}else{
							recod.setRweight(UtilTooth.myround(recod.getRweight()));
						}
						if(StringUtils.isNumber(recod.getsHeight()) && !("0".equals(recod.getsHeight())))
						{
							recod.setSbmi(UtilTooth.countBMI((recod.getRweight()),Float.parseFloat(recod.getsHeight())/100));
						}
						if(StringUtils.isNumber(recod.getSbmi())){
							// Here the BMI is stored without the myround step used in onCreate.
							recod.setRbmi(Float.parseFloat(recod.getSbmi()));
						}
						// Any exception from storing or sending shows the save-failed toast and
						// keeps the screen open, so backToMain runs only after a successful save.
						recordService.save(recod);
						//发送数据广播
						Intent intent=new Intent("android.intent.action.MAINREFRESH");
						Bundle mBundle = new Bundle(); 						
						// The whole record travels in the broadcast as a Serializable under
						// "freshrecord".
						mBundle.putSerializable("freshrecord", recod);
						intent.putExtras(mBundle); 
						this.sendBroadcast(intent);
						//记录保存完毕，选择显示界面需要刷新
						UtilConstants.isJump = true;
						UtilConstants.sType = recod.getScaleType();
						UtilConstants.uGroup = recod.getUgroup();
						backToMain();
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.recordsavefaile, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}		
		
		//注册广播
		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast starts a new query thread; an empty scale type is used when no
				// frame was parsed.
				ProgressThread pt = new ProgressThread(findHandler, usList,recod==null?"":recod.getScaleType());
				pt.start();
			}
		};

}
