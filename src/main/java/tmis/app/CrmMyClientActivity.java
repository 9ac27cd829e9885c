/*
 * Shows a searchable, paged list of CRM clients fetched through ApiCrm, using the project-state,
 * keyword and date filters passed in the launching intent. Each search keystroke or pull-up calls
 * queueRequest and starts a thread running runnable, which polls one request bundle, calls
 * ApiCrm.GetCrmMyClient and posts the reply, tagged with that request's key, cursor and seq, to
 * handler on the UI thread. The handler drops replies whose seq differs from mSeq, then rebuilds
 * the list from a first page (empty cursor) with LoadData or appends a page with LoadDataFY. The
 * lstItem* arrays, itemViews and mAdapter are shared state changed only on the UI thread, and
 * queueRequest has to run before each thread start so the queue holds one bundle per started
 * thread.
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
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiCrm;

public class CrmMyClientActivity extends ActionActivity {

	/**
	 * Option-menu item ids; Menu_Search is one above Menu_ADD, so the two never collide in
	 * onOptionsItemSelected.
	 */
	public static final int Menu_ADD = Menu.FIRST;
	public static final int Menu_Search = Menu.FIRST+1;
	
	
	private ArrayList<View> itemViews;
	private ListViewAdapter mAdapter;
	private SearchEditText mSearchView;
	PullToRefreshListView listView;

	/**
	 * Seven parallel arrays where index i of each describes list row i. The starting single row is
	 * a search prompt with an empty GID, and both the pull-up handler and ItemClickListener treat
	 * an empty GID as a row that can't be paged from or opened. lstItemZD holds ZDState as text
	 * ("2" shows a star) and lstItemTip holds "1" when the clock icon should show.
	 */
	String[] lstItemGID = {""};
	String[] lstItemTitle = {"请输入关键字查询"};
	String[] lstItemText = {"可包含：客户名称及简码、楼盘、手机号码"};
	String[] lstItemText2 = {""};
	String[] lstItemText3 = {""};
	String[] lstItemZD = {""};
	String[] lstItemTip = {""};//1：联系提醒

	/**
	 * Paging cursor: empty asks for the first page; otherwise it holds the GID of the last loaded
	 * row and is sent as the request's "cursor".
	 */
	private String mLastGID = "";
	private String mKey = "";
	// Parameters of pending requests, handed from the UI thread to the request threads.
	private final ConcurrentLinkedQueue<Bundle> mRequests = new ConcurrentLinkedQueue<Bundle>();
	/**
	 * mSeq counts first-page queries; mShownSeq is the seq of the first page now on screen. Page
	 * requests are stamped with mShownSeq, so a page reply is kept only if no newer first-page
	 * query was sent since. Example: shown list has seq 3, a pull-up sends seq 3, the user types
	 * and mSeq becomes 4, so the page reply with seq 3 is dropped.
	 */
	private int mSeq = 0;
	private int mShownSeq = 0;
	
	/**
	 * Current search text; it is sent with each request and handed to the search box activity.
	 */
	public String strKey = "";
	
	/**
	 * Filters read from the intent, sent with every request and forwarded unchanged to the search
	 * box activity so they carry over.
	 */
	public String strProjectStateGID = "";
	public String strProjectStateName = "";
	
	public String strDateStart = "";
	public String strDateEnd = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crm_my_client);
		
		setTitle("我的客户");
		
		Intent intent = this.getIntent();
        strProjectStateGID = intent.getStringExtra("ProjectStateGID");
        strProjectStateName = intent.getStringExtra("ProjectStateName");
        strKey = intent.getStringExtra("key");
        strDateStart = intent.getStringExtra("DateStart");
        strDateEnd = intent.getStringExtra("DateEnd");
        
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) this
				.findViewById(R.id.searchView);

		// The text watcher is attached before the search box gets its starting text.
		LoadInit();

		mSearchView.setText(strKey);
		
		
		// Starts with an adapter over the placeholder arrays so the prompt row shows until the
		// first reply arrives.
		mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip,lstItemText3);
		listView.setAdapter(mAdapter);		
		listView.setOnItemClickListener(new ItemClickListener());   
		
		// Only pulling from the end triggers a refresh, and it is used to fetch the next page;
		// onPullDownToRefresh does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page is requested after the last row's GID. A placeholder or no-data
				// row has an empty GID, so no request is sent and FinishRefresh just closes the
				// pull indicator.
				mLastGID = lstItemGID[lstItemGID.length-1];
				if (!"".equals(mLastGID)) {
					queueRequest();
					new Thread(runnable).start();
				} else {
					new FinishRefresh().execute();
				}
			}

		});
		
		// Sends the first-page query at startup, with an empty cursor, so it gets a fresh seq.
		mLastGID = "";
		mKey = "";
		queueRequest();
		new Thread(runnable).start();		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The add item appears only when login grants the client-add module code; the filter item
    	// is always added.
    	if(login.chkModuleCode("Module_CRM_Client_Add"))
    	{
	        MenuItem item1 = menu.add(Menu.NONE,Menu_ADD,1,"添加");
	        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	}
        
    	MenuItem item2 = menu.add(Menu.NONE,Menu_Search,1,"筛选");
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
	   
	       case android.R.id.home:
	    	   finish();
	           return true;
	           
	       // Opens the client editor with an empty id and finishes this list.
	       case Menu_ADD:
	    	   Intent intent = new Intent(CrmMyClientActivity.this, CrmMyClientInfoActivity.class);
	           intent.putExtra("id", "");
	           startActivity(intent);
 			   finish();
	           
	           return true;
	       // Opens the filter screen with FromID 1 and every current filter, then finishes this
	       // list.
	       case Menu_Search:
	    	   intent = new Intent(CrmMyClientActivity.this, CrmMyClientSearchBoxActivity.class);
	           intent.putExtra("FromID", 1);
	           intent.putExtra("ProjectStateGID", strProjectStateGID);
	           intent.putExtra("ProjectStateName", strProjectStateName);
	           intent.putExtra("key", strKey);
	           intent.putExtra("DateStart", strDateStart);
	           intent.putExtra("DateEnd", strDateEnd);
	           startActivity(intent);
			   finish();
	           return true;
   
	    }
	   return super.onOptionsItemSelected(item);
	}
    
    /**
     * A back key press finishes the activity and consumes the event; all other keys go to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = true;
	    
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
	    {		    	
	         finish();
	    	result = true;
	    }
	    else
	    {
	    	result = super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
    
    }
   
	/**
	 * Created as a field initializer while the activity is built, so it uses the UI thread's
	 * looper and request-thread replies are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// value is the raw reply or an error code such as "-101" from runnable; cursor comes
			// from the request bundle, and an empty cursor marks a first-page reply.
			String val = msg.getData().getString("value");
			String cursor = msg.getData().getString("cursor");
			// Replies to requests sent before the latest first-page query are ignored.
			if (msg.getData().getInt("seq") != mSeq) {
				// A stale page reply still has to close the pull indicator started for it.
				if (!"".equals(cursor)) {
					new FinishRefresh().execute();
				}
				return;
			}
			try {
				// On an error code the message shows, and for a page request the pull indicator
				// closes; a first-page error leaves the list as it was.
				if("-1".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置","数据请求失败");
					if("".equals(cursor) == false)
					{
						new FinishRefresh().execute();
					}
				}
				else if("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
					if("".equals(cursor) == false)
					{
						new FinishRefresh().execute();
					}
				}
				else
				{
					// The reply is a JSON object whose State of 1 means success with rows in
					// "Rows"; any other State shows Msg.
					JSONTokener jsonParser = new JSONTokener(val);
	
					JSONObject person = (JSONObject) jsonParser.nextValue();
	
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					JSONArray jsonData = null;
	
					if (State == 1) {
						jsonData = person.getJSONArray("Rows");
						// A first-page reply replaces the whole list, and on success mShownSeq
						// records which query the list now shows. A page reply goes to LoadDataFY,
						// which closes the pull indicator itself.
						if ("".equals(cursor)) {
							if (LoadData(jsonData)) {
								mShownSeq = mSeq;
							}
						} else {
							if (LoadDataFY(jsonData)) {
							}
						}
					} else {
	
						tUtils.showDialog_Err(context, Msg);
						
						if("".equals(cursor) == false)
						{
							new FinishRefresh().execute();
						}
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
	
	/**
	 * Shared by every request thread; each run takes one bundle from mRequests. Each callback
	 * copies that bundle into the message, so key, cursor and seq travel with the reply to
	 * handler, and failures and errors both become "-101".
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			final Bundle req = mRequests.poll();
			ApiCrm.GetCrmMyClient(context,req.getString("key"),req.getString("cursor"),0,strDateStart,strDateEnd,strProjectStateGID, new ApiCrm.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String)data;
	
					Message msg = new Message();
					Bundle dataBundle = new Bundle(req);
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
	
				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle(req);
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
	
				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle(req);
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
			});
		}
	};
	
	// Records one request's parameters for the next request thread. A first-page query starts a
	// new sequence; a page request carries the sequence of the list it extends.
	private void queueRequest() {
		Bundle req = new Bundle();
		req.putString("key", strKey);
		req.putString("cursor", mLastGID);
		req.putInt("seq", "".equals(mLastGID) ? ++mSeq : mShownSeq);
		mRequests.add(req);
	}
	
	private void LoadInit() 
	{
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				// Updated before queueRequest so the new request carries the text just typed.
				strKey = key;
				// Every keystroke resets the cursor and starts a new first-page query. Replies to
				// earlier queries are ignored once a newer one has been sent.
				mLastGID = "";
				queueRequest();
				new Thread(runnable).start();				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	/**
	 * Rebuilds the arrays and a new adapter from a first-page reply and returns true; a null array
	 * or any row error ends in the catch and returns false, leaving the current list on screen.
	 */
	private boolean LoadData(JSONArray _JsonData)
	{
		boolean bln = false;
		
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result becomes one no-data row with an empty GID, so it can't be clicked or
			// paged from.
			if (_JsonData.length() == 0) {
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
				
			} else {
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemText3 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				// org.json getString and getInt throw on a missing field, which aborts the whole
				// load; only SYUserName may be missing and is caught on its own.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String strClientName = objData.getString("ClientName").trim();
					String strLPName = objData.getString("LPName").trim();
					String strProjectStateName = objData.getString("ProjectStateName").trim();
					String strLastTime = objData.getString("LastTime").trim();
					String strNextTime = objData.getString("NextTime").trim();
					int iZDState = objData.getInt("ZDState");
				
					String SYMgrUserName = "";
					try {
						SYMgrUserName = objData.getString("SYUserName").trim();
					} catch (Exception ex) {
						SYMgrUserName = "";
					}
					
					String YWUserName = objData.getString("YWUserName").trim();
					String SJSUserName = objData.getString("SJSUserName").trim();
					String YSUserName = objData.getString("YSUserName").trim();
					
					String WriteUserName = objData.getString("WriteUserName").trim();
					String WriteTime = objData.getString("WriteTime").trim();
					
					// Builds the staff text from non-empty names, each on its own line joined by
					// CRLF; the last three labels come from login's config strings. Example: no SY
					// name, YW "A", SJS "B" gives the YW label and A, then CRLF, then the SJS
					// label and B.
					String strRYInfo = "";
					
					if(!SYMgrUserName.equals(""))
					{
						if(strRYInfo.length() > 0)
						{
							strRYInfo += "\r\n";
						}
						strRYInfo += "事业部经理：" + SYMgrUserName + "  ";
					}					
					
					if(!YWUserName.equals(""))
					{
						if(strRYInfo.length() > 0)
						{
							strRYInfo += "\r\n";
						}
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_YWUserName + "：" + YWUserName + "  ";
					}
					
					
					if(!SJSUserName.equals(""))
					{
						if(strRYInfo.length() > 0)
						{
							strRYInfo += "\r\n";
						}
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_SJSUserName + "：" + SJSUserName + "  ";
					}
					if(!YSUserName.equals(""))
					{
						if(strRYInfo.length() > 0)
						{
							strRYInfo += "\r\n";
						}
						strRYInfo += login.SysConfig_Filed_Txt_PRJ_YSYUserName + "：" + YSUserName + " ";
					}
					
					

					// Project state and building name, separated by three spaces when both are
					// present.
					String strDataName = "";
					if(strProjectStateName.length() > 0)
					{
						strDataName += strProjectStateName + "   ";
					}
					if(strLPName.length() > 0)
					{
						strDataName += strLPName;
					}
					
					String strTip = "";
					String strDataTxt = "";
					// A NextTime of "无" counts as no next contact. The clock tip is set when the
					// current time string sorts at or after NextTime by plain string comparison,
					// and also when there is no contact record at all.
					if(strNextTime.length() > 0 && !strNextTime.equals("无"))
					{
						strDataTxt = "下次联系：" + strNextTime;
						if(DateUtil.getNow_View().compareTo(strNextTime) >= 0)
						{
							strTip = "1";
						}
					}
					else
					{
						if(strLastTime.length() > 0)
						{
							strDataTxt = "无下次联系，上次联系："+ strLastTime;
						}
						else
						{
							strDataTxt = "[暂无联系记录]" ;
							strTip = "1";
						}
						
					}
					
					if(strRYInfo.length() > 0)
					{
						strRYInfo += "\r\n";
					}
					// The creator and creation-time lines are always appended, so the third text
					// of a loaded row is never empty.
					strRYInfo += "录 入 人：" + WriteUserName + "\r\n录入时间：" + WriteTime;
					
					
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strClientName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemText3[iRow] = strRYInfo;
					lstItemZD[iRow] = "" + iZDState;
					lstItemTip[iRow] = strTip;
				}
			}			
			
			// The new adapter's constructor reassigns itemViews, so the old rows are discarded;
			// the click listener is bound again.
			mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip,lstItemText3);
			listView.setAdapter(mAdapter);		
			listView.setOnItemClickListener(new ItemClickListener());  
			bln = true;
		} catch (Exception ex) {
		}		
		return bln;
	}


	// Appends the next page of rows to the existing list
	private boolean LoadDataFY(JSONArray _JsonData) {
		boolean bln = false;

		try 
		{
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			if (_JsonData.length() == 0) 
			{
								
			} else {
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemText3 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				String strDataGID, strClientName,strLPName,strProjectStateName, strLastTime,strNextTime;
				int iZDState;
				String YWUserName = "";
				String SJSUserName = "";
				String YSUserName = "";
				
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					strDataGID = objData.getString("GID").trim();
					strClientName = objData.getString("ClientName").trim();
					strLPName = objData.getString("LPName").trim();
					strProjectStateName = objData.getString("ProjectStateName").trim();
					strLastTime = objData.getString("LastTime").trim();
					strNextTime = objData.getString("NextTime").trim();
					iZDState = objData.getInt("ZDState");
					
					YWUserName = objData.getString("YWUserName").trim();
					SJSUserName = objData.getString("SJSUserName").trim();
					YSUserName = objData.getString("YSUserName").trim();
					
					// Page rows use short fixed labels on one line and omit the department manager
					// and creator lines that LoadData shows.
					String strRYInfo = "";

					if (!YWUserName.equals("")) {
						strRYInfo += "业务:" + YWUserName + "  ";
					}
					if (!SJSUserName.equals("")) {
						strRYInfo += "设计:" + SJSUserName + "  ";
					}
					if (!YSUserName.equals("")) {
						strRYInfo += "预算:" + YSUserName + " ";
					}

					String strDataName = "";
					if (strProjectStateName.length() > 0) {
						strDataName += strProjectStateName + "   ";
					}
					if (strLPName.length() > 0) {
						strDataName += strLPName;
					}

					String strTip = "";
					String strDataTxt = "";
					if (strNextTime.length() > 0 && !strNextTime.equals("无")) {
						strDataTxt = "下次联系：" + strNextTime;
						if(DateUtil.getNow_View().compareTo(strNextTime) >= 0)
						{
							strTip = "1";
						}
					} else 
					{
						if (strLastTime.length() > 0) 
						{
							strDataTxt = "无下次联系，上次联系：" + strLastTime;
						} 
						else 
						{
							strDataTxt = "[暂无联系记录]";
							strTip = "1";
						}
					}


					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strClientName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemText3[iRow] = strRYInfo;
					lstItemZD[iRow] = "" + iZDState;
					lstItemTip[iRow] = strTip;

					// Builds each row's view through the current adapter and adds it to itemViews,
					// which the adapter reads for count and content.
					itemViews.add(mAdapter.makeItemView(lstItemGID[iRow],
							lstItemTitle[iRow], 
							lstItemText[iRow], 
							lstItemText2[iRow],
							lstItemZD[iRow],
							lstItemTip[iRow],
							lstItemText3[iRow]));
				}
			}
			// Tells the list that getCount grew, so the appended rows get drawn.
			mAdapter.notifyDataSetChanged();
			bln = true;
		} catch (Exception ex) {
		}
		new FinishRefresh().execute();
		return bln;
	}
	
	   /**
	    * Reads the GID from the tapped row's view, which getView filled in, and opens the client
	    * view with it, then finishes this list. Placeholder rows have an empty GID and are
	    * ignored.
	    */
	   class ItemClickListener implements AdapterView.OnItemClickListener 
   	   {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	TextView txtGID = (TextView)view.findViewById(R.id.data_list_no_img_itemGID); 
		    	TextView txtTitle = (TextView)view.findViewById(R.id.data_list_no_img_itemTitle); 
		        String strGID = txtGID.getText().toString();
		        String strTitle = txtTitle.getText().toString();
		        
		        if(strGID.length()>0)
		        {
		        	Intent intent = new Intent(CrmMyClientActivity.this, CrmMyClientViewActivity.class);
		        	intent.putExtra("id",strGID);
		        	startActivity(intent);
		 		    finish();
		        }
		      }
	    }	
	
	/**
	 * Holds one inflated template view per row in the outer itemViews field; getView copies their
	 * text and images into recycled views rather than returning them.
	 */
	public class ListViewAdapter extends BaseAdapter
	{
		public ListViewAdapter(String[] itemGID, String[] itemTitles, String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip, String[] itemText3) 
		{
			itemViews = new ArrayList<View>();
			for (int i = 0; i < itemGID.length; ++i) {
				itemViews.add(makeItemView(itemGID[i],
						itemTitles[i], 
						itemText[i], 
						itemText2[i],
						itemZD[i],
						itemTip[i],
						itemText3[i]));
			}
		}
		
		public int getCount() {
			return itemViews.size();
		}

		public View getItem(int position) {
			return itemViews.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(String strGID,String strTitle, String strText,
				String strText2,String strZD,String strTip, String strText3)
		{
			// Inflated with no parent, so the template is never attached to the list.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_img, null);


	        TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
	        txtGID.setText(strGID);
	        
	        // 姓名
	        TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
	        title.setText(strTitle);

	        TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
	        text.setText(strText);

	        TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
	        text2.setText(strText2);   
	        
	        TextView text3 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText3);
	        text3.setText(strText3); 
	        
	        ImageView imageF = (ImageView) itemView.findViewById(R.id.data_list_img_itemImgF);
	        imageF.setImageResource(tUtils.getImageId("tmis_kh"));
	        
	        ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
	        // A ZDState of "2" gets the star image; any other value gets the "no" image.
	        if(strZD.equals("2")){
	        	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        }
	        else
	        {
	        	image.setImageResource(tUtils.getImageId("no"));
	        }
	        
	        ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
	        if(strTip.equals("1")){
	        	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_02"));
	        }
	        else
	        {
	        	imageTip.setImageResource(tUtils.getImageId("no"));
	        }
	        
	        return itemView;
		}
		
		/**
		 * Reuses convertView and its ViewHolder, then copies the GID, titles, texts and the star
		 * and tip images from the template at this position. The third text line is hidden when it
		 * is empty, as on the placeholder rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// General ListView optimization code.
			LayoutInflater mInflater = (LayoutInflater) CrmMyClientActivity.this.getSystemService(
    			  Context.LAYOUT_INFLATER_SERVICE);
			  
			final ViewHolder holder;
			if (convertView == null) {

			    convertView = mInflater.inflate(
			    R.layout.activity_data_list_img, null);

				holder = new ViewHolder();
			    holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);			    
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemText3 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText3);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				holder.data_img_f = (ImageView) convertView.findViewById(R.id.data_list_img_itemImgF);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
			holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
			holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
			holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());
			holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
			holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());
			holder.data_img_f.setImageResource(tUtils.getImageId("tmis_kh"));
			String tmpstr = ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText3)).getText().toString();
			if(tmpstr.equals(""))
			{
				holder.data_list_no_img_itemText3.setVisibility(View.GONE);
			}
			else
			{
				holder.data_list_no_img_itemText3.setVisibility(View.VISIBLE);
				holder.data_list_no_img_itemText3.setText(tmpstr);
			}
			
	        return convertView;
		}
		
		
		
		 /**
		  * Caches the row's child views in the view's tag so recycled rows skip the findViewById
		  * lookups.
		  */
		 class ViewHolder {
			TextView data_list_no_img_itemGID;
	        TextView data_list_no_img_itemTitle;
	        TextView data_list_no_img_itemText;
	        TextView data_list_no_img_itemText2;
	        TextView data_list_no_img_itemText3;
	        ImageView data_list_no_img_itemImgStar;
	        ImageView data_list_no_img_itemImgTip;
	        
	        ImageView data_img_f;
	    }
	}



	/**
	 * Does no background work; onPostExecute calls onRefreshComplete on the UI thread in a later
	 * turn, after the pull or reply callback that started it has returned.
	 */
	private class FinishRefresh extends  AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		 @Override  
	        protected void onPostExecute(Void result) {  
			 listView.onRefreshComplete();  
	    }  

	}
	
}
