/*
 * Shows a list of CRM clients matching a keyword and filters, loads more rows on pull-up, and
 * opens a client when a row is tapped. Each query runs on a new thread through
 * ApiCrm.GetCrmClientQuery, and its callback posts the raw reply, tagged with a request sequence
 * number, to a main-thread Handler. The Handler drops replies from outdated requests, parses the
 * JSON, and then either rebuilds the list through LoadData or appends rows through LoadDataFY.
 * mLastGID is sent with each query; when it is empty the reply replaces the list, otherwise the
 * reply is appended. The seven parallel lstItem arrays and the shared itemViews list hold the rows
 * and must stay in step with each other.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiCrm;

/**
 * 客户查询
 */
public class CrmClientQueryActivity extends ActionActivity {
	/**
	 * Item id of the "筛选" action-bar entry, matched in onOptionsItemSelected.
	 */
	public static final int Menu_Search = 2;

	/**
	 * Sent as the "FromID" extra when a client row opens CrmMyClientViewActivity.
	 */
	private int FromID = 2002;
	/**
	 * GID of the last row already shown, used as the paging cursor. An empty value means the next
	 * reply is treated as a first page and replaces the whole list.
	 */
	private String mLastGID = ""; //最后一项
	private String mKey ="";
	/**
	 * Bumped on the UI thread for each new search and read by the query thread, so it is volatile.
	 * Replies carrying an older value are discarded.
	 */
	private volatile int mRequestSeq = 0;

	PullToRefreshListView listView;
	private ListViewAdapter mAdapter;

	private SearchEditText mSearchView;

	/**
	 * Seven parallel arrays, indexed by row, that feed ListViewAdapter. They start as a single
	 * hint row with an empty GID, and ItemClickListener ignores taps on a row with an empty GID.
	 */
	String[] lstItemGID = {""};
	String[] lstItemTitle = {
			"请输入关键字查询"
	};
	String[] lstItemText = {
			"可包含：客户名称及简码、楼盘、手机号码"
	};
	String[] lstItemText2 = {
			""
	};
	String[] lstItemText3 = {
			""
	};
	String[] lstItemZD = {
			""
	};
	String[] lstItemTip = {
			""
	};
	/**
	 * Filter values read from the launching Intent and passed on to the filter screen. strKey also
	 * tracks the live search text.
	 */
	public String strKey="";
	public String strProjectStateGID="";
	public String strProjectStateName="";
	public String strDateStart="";
	public String strDateEnd="";

	/**
	 * Created as an activity field with the no-argument constructor, so it is bound to the main
	 * looper and every reply is handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			// Ignores any reply tagged with a sequence number other than the current one. For
			// example, typing "a" then "ab" sends requests 1 and 2, and a late reply to request 1
			// is dropped.
			if (msg.arg1 != mRequestSeq) {
				return;
			}

			try {
				// The query callbacks send "-101" on failure or error. The value "-1" is also
				// treated as a failed request.
				if ("-1".equalsIgnoreCase(val)) {
					listView.onRefreshComplete();
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					listView.onRefreshComplete();
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// A successful reply must be a JSON object with an int "State", a string "Msg"
					// and, when State is 1, a "Rows" array. A missing key throws and ends in the
					// catch below.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						JSONArray jsonData = person.getJSONArray("Rows");
						// The cursor decides the mode. An empty mLastGID completes the refresh now
						// and rebuilds the list; otherwise the page is appended and LoadDataFY
						// finishes the refresh itself.
						if (mLastGID.equals("")) {
							listView.onRefreshComplete();
							if (LoadData(jsonData)) {

							}
						} else {
							if (LoadDataFY(jsonData)) {

							}
						}
					} else {
						// Any State other than 1 shows the server's Msg as an error.
						listView.onRefreshComplete();
						tUtils.showDialog_Err(CrmClientQueryActivity.this.context, Msg);
					}
				}
			} catch (Exception ex) {
				// Catches bad JSON or missing keys at the top level. Row-level failures are
				// handled inside LoadData and LoadDataFY.
				tUtils.showDialog_Err(CrmClientQueryActivity.this.context, "数据解析失败。");
			}
		}

	};

	/**
	 * Shared body for every query thread: the initial load, each text change and each pull-up. It
	 * reads the filter fields and mLastGID at the moment it runs.
	 */
	Runnable runnable  = new Runnable() {
		public void run() {
			// Captures the sequence number when the request starts, so the Handler can tell
			// whether the reply still matches the latest search.
			final int seq = mRequestSeq;
			ApiCrm.GetCrmClientQuery(context, strKey, mLastGID, 0, strDateStart, strDateEnd, strProjectStateGID, new ApiCrm.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					msg.arg1 = seq;
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					msg.arg1 = seq;
					Bundle dataBundle = new Bundle();
					// Failures and exceptions both arrive at the Handler as "-101", which shows
					// the network dialog.
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					msg.arg1 = seq;
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
			});
		}
	};

	/**
	 * The listener is attached in LoadInit before the saved key is written into the search box,
	 * then the first query is started at the end of this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_client_query);
		setTitle("客户查询");

		Intent intent = this.getIntent();
		// getStringExtra returns null for any extra the caller did not supply, so these fields can
		// be null until the user types.
		strProjectStateGID = intent.getStringExtra("ProjectStateGID");
		strProjectStateName = intent.getStringExtra("ProjectStateName");
		strKey = intent.getStringExtra("key");
		strDateStart = intent.getStringExtra("DateStart");
		strDateEnd = intent.getStringExtra("DateEnd");

		//获得ListView
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		LoadInit();

		mSearchView.setText(strKey);

		// The first adapter shows the placeholder hint row and fills itemViews with one view.
		mAdapter = new ListViewAdapter(
				lstItemGID,
				lstItemTitle,
				lstItemText,
				lstItemText2,
				lstItemZD,
				lstItemTip,
				lstItemText3
		);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());


		// Only pull-from-end is enabled, so loading more is the only refresh gesture and the
		// pull-down callback stays empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the last GID of the current arrays as the cursor. After LoadDataFY these
				// arrays hold only the most recent page, so its last row is the cursor. If the
				// list shows the hint or "无数据" row, the GID is "" and the reply rebuilds the list
				// instead of appending.
				mLastGID = lstItemGID[lstItemGID.length - 1];
				Thread thread = new Thread(runnable);
				thread.start();
			}
		});

		//读取任务
		mLastGID = "";
		// Runs with the current mRequestSeq and no cursor, so its reply goes through LoadData.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	//代码创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SHOW_AS_ACTION_ALWAYS keeps the filter entry visible in the action bar.
		MenuItem item2 = menu.add(0,  Menu_Search, 1, "筛选");
		item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	//菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = true;
		int id = item.getItemId();
		if(id == Menu_Search){
			//前往筛选
			Intent intent = new Intent(this, CrmMyClientSearchBoxActivity.class);
			// Sends the literal value 2 as "FromID", not the FromID field, together with the
			// current filters. This screen then finishes.
			intent.putExtra("FromID",2);
			intent.putExtra("ProjectStateGID",strProjectStateGID);
			intent.putExtra("ProjectStateName",strProjectStateName);
			intent.putExtra("key",strKey);
			intent.putExtra("DateStart",strDateStart);
			intent.putExtra("DateEnd",strDateEnd);
			startActivity(intent);
			this.finish();
		}else if(id == android.R.id.home) {
			this.finish();
		} else {
			bln = super.onOptionsItemSelected(item);
		}
		return bln;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln = false;
		// Back finishes the screen at once and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			bln = true;
		} else {
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}


	/**
	 * Every edit restarts the search from the first page.
	 */
	private void LoadInit(){
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change starts a new first-page query with the current text. Replies
				// to queries started before the latest one are ignored.
				String key = s.toString();
				strKey = key;
				mLastGID = "";
				// The increment makes all earlier in-flight replies stale, while the cursor reset
				// makes this reply replace the list.
				mRequestSeq++;
				Thread thread = new Thread(runnable);
				thread.start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Replaces all rows with a first page. All arrays are built as new objects, and the adapter is
	 * built only after every row has parsed, so a failure part-way leaves the visible list and
	 * itemViews untouched.
	 */
	private boolean LoadData(JSONArray _JsonData){
		boolean bln = false;
		// Keeps references to the current arrays. They are only replaced, never written into, so
		// restoring these references undoes a failed load.
		String[][] oldLists = saveLists();
		try {
			if(_JsonData==null){
				throw new Exception("无数据。");
			}else if(_JsonData.length()==0){
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemText3 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：客户名称及简码、楼盘、手机号码 查询";
				lstItemText2[0] = "";
				lstItemText3[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";

			}else{
				//装入数据
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemText3 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// Every key read with getString or getInt is required, and a missing one
					// throws and fails the whole page. SYUserName is the only optional field.
					String strDataGID = objData.getString("GID").trim();
					String strClientName= objData.getString("ClientName").trim();

					String  strLPName= objData.getString("LPName").trim();
					String strProjectStateName = objData.getString("ProjectStateName").trim();

					String strLastTime = objData.getString("LastTime").trim();
					String strNextTime = objData.getString("NextTime").trim();
					int iZDState = objData.getInt("ZDState");

					String  SYMgrUserName = "";
					// A missing SYUserName leaves the value empty, and its line is then skipped.
					try {
						SYMgrUserName = objData.getString("SYUserName").trim();
					}catch(Exception ex){}

					String  YWUserName = objData.getString("YWUserName").trim();
					String  SJSUserName = objData.getString("SJSUserName").trim();
					String  YSUserName = objData.getString("YSUserName").trim();

					// Joins each non-empty staff name as its own labelled line with "\r\n" between
					// lines. The last three labels come from login's SysConfig fields.
					String strRYInfo = "";
					if(!SYMgrUserName.equals("")) {
						if(strRYInfo.length()>0)strRYInfo += "\r\n";
						strRYInfo += "事业部经理：" + SYMgrUserName + "  ";
					}
					if(!YWUserName.equals("")) {
						if(strRYInfo.length()>0)strRYInfo += "\r\n";
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_YWUserName + "：" + YWUserName + "  ";
					}
					if(!SJSUserName.equals("")){
						if(strRYInfo.length()>0)strRYInfo += "\r\n";
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_SJSUserName + "："+SJSUserName+"  ";
					}
					if(!YSUserName.equals("")){
						if(strRYInfo.length()>0)strRYInfo += "\r\n";
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_YSYUserName + "："+YSUserName+" ";
					}

					// With state "A" and LPName "B" this gives "A   B". If only LPName is present,
					// it gives "B".
					String strDataName = "";
					if(strProjectStateName.length() > 0)strDataName += strProjectStateName + "   ";
					if(strLPName.length() > 0)strDataName += strLPName;

					String strDataTxt = "";
					String strTip = "";
					// Picks the second line of text. A next-contact time other than "无" is shown
					// first. Otherwise the last-contact time is shown, and if neither exists
					// "[暂无联系记录]" is shown. The tip flag "1" is set when there is no contact
					// record, or when the next time is due.
					if(strNextTime.length()>0 && !strNextTime.equals("无")){
						strDataTxt = "下次联系："+ strNextTime;
						// This is a plain string comparison, so it gives time order only when
						// getNow_View and NextTime use the same fixed-width format.
						if(DateUtil.getNow_View().compareTo(strNextTime)>=0){
							strTip = "1";
						}
					}else if(strLastTime.length()>0){
						strDataTxt = "无下次联系，上次联系："+ strLastTime;
					}else {
						strDataTxt = "[暂无联系记录]";
						strTip = "1";
					}

					//数据装入list
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strClientName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemText3[iRow] = strRYInfo;
					lstItemZD[iRow] = "" + iZDState;
					lstItemTip[iRow] = strTip;

				}

			}
			//初始化视图
			mAdapter = new ListViewAdapter(
					lstItemGID,
					lstItemTitle,
					lstItemText,
					lstItemText2,
					lstItemZD,
					lstItemTip,
					lstItemText3
					);
			// A new adapter also rebuilds itemViews and gives the list a fresh click listener.
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception ex) {
			restoreLists(oldLists);
			tUtils.showDialog_Err(CrmClientQueryActivity.this.context, "数据解析失败。");
		}
		return bln;
	}

	/**
	 * Order matters: restoreLists reads the arrays back by these same indices.
	 */
	private String[][] saveLists() {
		return new String[][] {lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemText3, lstItemZD, lstItemTip};
	}

	private void restoreLists(String[][] lists) {
		lstItemGID = lists[0];
		lstItemTitle = lists[1];
		lstItemText = lists[2];
		lstItemText2 = lists[3];
		lstItemText3 = lists[4];
		lstItemZD = lists[5];
		lstItemTip = lists[6];
	}

	/**
	 * Prebuilt row views shared by the adapter and LoadDataFY. Each ListViewAdapter constructor
	 * replaces this list, and LoadDataFY appends to it.
	 */
	private ArrayList<View> itemViews;
	private boolean LoadDataFY(JSONArray _JsonData) {
		boolean bln = false;
		String[][] oldLists = saveLists();
		// Remembers the row count so views added before a failure can be trimmed off.
		int iOldCount = itemViews.size();
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			} else if (_JsonData.length() != 0) {
				//装入数据
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemText3 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					String strDataGID = objData.getString("GID").trim();
					String strClientName= objData.getString("ClientName").trim();

					String  strLPName= objData.getString("LPName").trim();
					String strProjectStateName = objData.getString("ProjectStateName").trim();

					String strLastTime = objData.getString("LastTime").trim();
					String strNextTime = objData.getString("NextTime").trim();
					int iZDState = objData.getInt("ZDState");
					String  YWUserName = objData.getString("YWUserName").trim();
					String  SJSUserName = objData.getString("SJSUserName").trim();
					String  YSUserName = objData.getString("YSUserName").trim();


					// Paged rows put the staff names on one line with short fixed labels and do
					// not read SYUserName. Rows from a first load are labelled differently.
					String strRYInfo = "";
					if(!YWUserName.equals(""))strRYInfo += "业务:"+YWUserName+"  ";
					if(!SJSUserName.equals(""))strRYInfo += "设计:"+SJSUserName+"  ";
					if(!YSUserName.equals(""))strRYInfo += "预算:"+YSUserName;

					String strDataName = "";
					if(strProjectStateName.length() > 0)strDataName += strProjectStateName + "   ";
					if(strLPName.length() > 0)strDataName += strLPName;

					String strDataTxt = "";
					String strTip = "";
					if(strNextTime.length()>0 && !strNextTime.equals("无")){
						strDataTxt = "下次联系："+ strNextTime;
						if(DateUtil.getNow_View().compareTo(strNextTime)>=0){
							strTip = "1";
						}
					}else if(strLastTime.length()>0){
						strDataTxt = "无下次联系，上次联系："+ strLastTime;
					}else {
						strDataTxt = "[暂无联系记录]";
						strTip = "1";
					}

					//数据装入list
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strClientName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemText3[iRow] = strRYInfo;
					lstItemZD[iRow] = "" + iZDState;
					lstItemTip[iRow] = strTip;

					// Appends the new row's view to the list the adapter already shows. The
					// lstItem arrays now hold only this page, which pull-up uses as its cursor.
					itemViews.add(
							mAdapter.makeItemView(
									lstItemGID[iRow],
									lstItemTitle[iRow],
									lstItemText[iRow],
									lstItemText2[iRow],
									lstItemZD[iRow],
									lstItemTip[iRow],
									lstItemText3[iRow]

							)
					);

				}
			}
			// An empty page changes nothing: the arrays and views stay as they were, and the list
			// is simply refreshed.
			mAdapter.notifyDataSetChanged();

			bln = true;
		} catch (Exception ex) {

		}

		// On failure, restores the arrays and removes the views appended in this call. For
		// example, with 20 old views and a failure on new row 3, the two views added for rows 1
		// and 2 are removed.
		if (!bln) {
			restoreLists(oldLists);
			while (itemViews.size() > iOldCount) {
				itemViews.remove(itemViews.size() - 1);
			}
			tUtils.showDialog_Err(CrmClientQueryActivity.this.context, "数据解析失败。");
		}
		// Completes the pull-up through an AsyncTask whose onPostExecute runs on the main thread,
		// instead of calling onRefreshComplete directly here.
		new FinishRefresh().execute();
		return bln;
	}

	/**
	 * Has no background work; it exists only to call onRefreshComplete from onPostExecute.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			listView.onRefreshComplete();
		}

	}


	/**
	 * Reads the GID and title from the tapped row's own TextViews rather than from the arrays,
	 * which may hold only the last page.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			// Rows with an empty GID, such as the hint and "无数据" rows, do nothing when tapped.
			if(strGID.length()>0){
				//传值
				Intent intent = new Intent(CrmClientQueryActivity.this, CrmMyClientViewActivity.class);
				//3.2、传递参数
				intent.putExtra("id", strGID);
				// Opens the client with FromID 2002 and closes this list.
				intent.putExtra("FromID", FromID);
				//3.3、执行intent
				startActivity(intent);
				CrmClientQueryActivity.this.finish();
			}

		}

	}

	/**
	 * Keeps one prebuilt View per row in itemViews and copies its contents into recycled views in
	 * getView.
	 */
	public class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter(String strItemGID[], String strItemTitle[], String strItemText[], String strItemText2[], String strItemZD[], String strItemTip[],String strItemText3[]) {
			// Each of the seven arrays must be at least as long as strItemGID. Note that the
			// parameter order (ZD, Tip, Text3) differs from the field order.
			itemViews = new ArrayList<View>();
			for (int i = 0; i < strItemGID.length; ++i) {
				itemViews.add(makeItemView(strItemGID[i], strItemTitle[i],strItemText[i], strItemText2[i], strItemZD[i],strItemTip[i],strItemText3[i]));
			}
		}

		@Override
		public int getCount() {
			return itemViews.size();
		}

		@Override
		public View getItem(int position) {
			return itemViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a detached row from activity_data_list_no_img and fills its text and icons.
		 * getSystemService here is the activity's, since this is an inner class.
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip, String strText3) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

			//通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			TextView text3 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText3);
			text3.setText(strText3);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// Shows the "tmis_star_22x22_01" image only when the ZD value is "2". Every other
			// value gets the image named "no".
			if(strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}else{
				image.setImageResource(tUtils.getImageId("no"));
			}

			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			// The clock image appears only for tip "1", as set by the contact-time rules in
			// LoadData and LoadDataFY.
			if(strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}else{
				imageTip.setImageResource(tUtils.getImageId("no"));
			}
			return itemView;
		}

		/**
		 * Uses the view-holder pattern: the row layout is inflated only when convertView is null,
		 * and the lookups are then cached in its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemText3 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText3);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Copies the text and drawables from the prebuilt view at this position, so itemViews,
			// not the arrays, is the source of truth for the display.
			holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
			holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
			holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
			holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());
			holder.data_list_no_img_itemText3.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText3)).getText());
			holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
			holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

			//说明为空时隐藏
			String tmpstr = ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText3)).getText().toString();
			// Hides the staff line when it is empty, so recycled rows do not keep a blank gap or
			// another row's text.
			if(tmpstr.equals("")) {
				holder.data_list_no_img_itemText3.setVisibility(View.GONE);
			}else{
				holder.data_list_no_img_itemText3.setVisibility(View.VISIBLE);
				holder.data_list_no_img_itemText3.setText(tmpstr);
			}

			return convertView;
		}

		/**
		 * Caches the seven child views of one recycled row, so findViewById runs once per inflated
		 * row.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			TextView data_list_no_img_itemText3;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}

	}
}
