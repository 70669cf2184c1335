/*
 * Shows the cached measurement records of one user and scale type in a list, and lets the user
 * select one to delete, delete all, or move to the graph, detail and settings screens. The user
 * and scale come from the starting intent's extras and are passed on unchanged to the graph and
 * detail screens it opens. The list always binds to CacheHelper.recordList, so deletions change
 * both the database, through RecordService, and the static cache lists. A ProgressThread then
 * posts a message that findHandler handles on the UI thread by rebuilding the adapter from the
 * cache.
 */
package com.dornenex.es.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalralor.cn.system.R;
import com.dornenex.es.adapter.RecordDetailAdaptor;
import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailListActivity extends Activity {
	private SimpleAdapter mSimpleAdapter;
	private RecordDetailAdaptor recordAdaptor;
	/**
	 * The record last tapped in the list; null until a tap and again after a single delete, and a
	 * single delete does nothing but warn while it is null.
	 */
	private Records lastRecod;
	private ArrayList<HashMap<String, String>> list;
	private ListView lv;
	private Button detailBtn;
	private String scaleKind;
	private String usergroup;
	private int userid;
	private UserService uservice;
	private RecordService recordService;
	
	/**
	 * Value stored under key state in the message Bundle; findHandler rebuilds the list only for
	 * this value.
	 */
	public static final int FIND_ATION = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_detail);

		uservice = new UserService(this);
		recordService = new RecordService(this);

		// The starting intent must carry extras, since getExtras returns null without them; a
		// missing userid reads as 0.
		Bundle bundle = getIntent().getExtras();
		scaleKind = bundle.getString("scaletype");
		usergroup = bundle.getString("usergroup");
		userid = bundle.getInt("userid");
	
		detailBtn = (Button)findViewById(R.id.details_btn);
		// The details button is only made visible for the body scale; for other scale types it
		// keeps the visibility set in the layout.
		if(scaleKind != null && scaleKind.equals(UtilConstants.BODY_SCALE)){
			detailBtn.setVisibility(View.VISIBLE);
		}
		
		lv = (ListView) findViewById(R.id.detailist_contains);
		lv.setOnItemClickListener(itemClickListener);
		lv.setSelector(R.drawable.listview_bg);
		intiListView(CacheHelper.recordList);
	}

	private void intiListView(List<Records> recordList) {
		// A null or empty list still gets an adapter over a new empty list, so the ListView and
		// recordAdaptor are always set before a click or delete uses them.
		if(recordList != null && recordList.size() > 0){
			recordAdaptor = new RecordDetailAdaptor(getApplicationContext(), recordList,lv,
					R.layout.listview_item);
			lv.setAdapter(recordAdaptor);
		}else{
			List<Records> list = new ArrayList<Records>();
			recordAdaptor = new RecordDetailAdaptor(getApplicationContext(), list,lv,
					R.layout.listview_item);
			lv.setAdapter(recordAdaptor);
		}

	}
	
	private void AsyncLoadView() {
	}
	
	private final class AsyncLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The adapter is given the selected position and invalidated so the rows redraw with
			// the highlight; the tapped record is then kept for a later single delete.
			recordAdaptor.setSelectedPosition(position);
			recordAdaptor.notifyDataSetInvalidated();

			ListView lv = (ListView) parent;
			lastRecod = (Records) lv.getItemAtPosition(position);
		}
	};

	/**
	 * These navigation methods take a View so they can serve as click handlers; each passes
	 * userid, usergroup and scaletype, and REORDER_TO_FRONT brings back an existing instance of
	 * the target instead of stacking a new one.
	 */
	public void toGraphActive(View v){
		Intent intent = new Intent();
		intent.setClass(this, RecordDetailsActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("usergroup", usergroup);
		intent.putExtra("scaletype", scaleKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void toDeatilsActive(View v){
		Intent intent = new Intent();
		intent.setClass(this, DetailShowActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("usergroup", usergroup);
		intent.putExtra("scaletype", scaleKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	/**
	 * This opens the RecordDetailsActivity of the list's own user, bringing back an existing
	 * instance with REORDER_TO_FRONT.
	 */
	public void chat_back(View v){
		Intent intent = new Intent();
		intent.setClass(this, RecordDetailsActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("usergroup", usergroup);
		intent.putExtra("scaletype", scaleKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Unlike toGraphActive, this also closes the list.
		finish();
	}
	
	public void openIntentate(View v){
		Intent intent = new Intent();
		// Opens UtilConstants.homeUrl with ACTION_VIEW, leaving the choice of app to the system.
		intent.setData(Uri.parse(UtilConstants.homeUrl));
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The clicked button's id picks the warning text and is passed to dialog, which uses the same
	 * id to choose between deleting one record and deleting all.
	 */
	public void deleteOrAll(View v){
		if(v != null){
			switch (v.getId()) {
			case R.id.delate_graph_btn:
				dialog(this.getString(R.string.deleted_waring), v.getId());
				break;
			case R.id.delate_all_graph_btn:
				dialog(this.getString(R.string.deleteall_waring), v.getId());
				break;
			default:
				break;
			}
		}
	}
	
	
	public void settingUser(View v){
		
		try {
			// A user matched by group and scale is preferred; the id from the intent is only the
			// fallback when that lookup returns null.
			UserModel user = uservice.findUserByGupandScale(usergroup, scaleKind);
			if (user == null) {
				user = uservice.find(userid);
			}
			Intent mIntent = new Intent(this, UserSettingActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("usersetting", user);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		} catch (Exception e) {

		}
		
	}
	
	/**
	 * Cancel only closes the dialog; Ok runs the delete chosen by id and closes the dialog
	 * afterwards, even if the delete threw.
	 */
	protected void dialog(String title, final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					switch (id) {
					case R.id.delate_graph_btn:
						
						// No record selected: a second dialog asks for a selection and nothing is
						// deleted.
						if(lastRecod == null){
							dialogWaring();
						}else{
							recordService.delete(lastRecod);
							// The list is rebuilt from CacheHelper, so the cache drops the record too.
							CacheHelper.recordList.remove(lastRecod);
							CacheHelper.recordListDesc.remove(lastRecod);
							lastRecod = null;
							// The thread only posts FIND_ATION. The list is then rebuilt from
							// CacheHelper.recordList.
							new ProgressThread(findHandler).start();
						}
						break;
					case R.id.delate_all_graph_btn:
						// Deletes every record of this user group and scale in the database, then
						// empties both cache lists so the rebuilt list shows nothing.
						recordService.deleteByUserAndScale(usergroup, scaleKind);
						CacheHelper.recordList.clear();
						CacheHelper.recordListDesc.clear();
						new ProgressThread(findHandler).start();
						break;
					default:
						break;
					}
				} catch (Exception e) {

				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	protected void dialogWaring() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("waring! Please select a record.");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Created without a Looper argument while the activity is being constructed, this Handler runs
	 * handleMessage on the UI thread, so intiListView may touch views here even though the message
	 * comes from another thread.
	 */
	private final Handler findHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int state = data.getInt("state");

			switch (state) {
			case FIND_ATION:
				try{
					intiListView(CacheHelper.recordList);
				}catch(Exception e){
					
				}
				break;
			default:
				break;
			}
		}
	};


	private class ProgressThread extends Thread {

		private Handler handler;

		public ProgressThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {

			// The message is obtained from the same handler it is sent to, and its Bundle key
			// state must match the key findHandler reads.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("state", FIND_ATION);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
	
}
