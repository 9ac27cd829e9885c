/*
 * Shows a searchable, paged list of CRM questions loaded through ApiCrm.GetCrmQuestion on a
 * background thread. Typing in the search box sets strKey, clears mLastGID and requests a first
 * page. Pulling up at the list end sets mLastGID from the last row and requests the next page.
 * Each reply goes to handler, which drops it if its key or cursor is no longer current, then
 * rebuilds the list with LoadData or appends rows with LoadDataFY. Row views are prebuilt into the
 * shared itemViews list, and tapping a row opens an answer or view screen by the row's answer
 * state.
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

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

public class CrmQuestionActivity extends ActionActivity {
	/**
	 * Pull-to-refresh list; the refresh mode set in onCreate lets only a pull from the end trigger
	 * loading.
	 */
	PullToRefreshListView listView;
	/**
	 * One prebuilt view per row, owned by the activity: the adapter constructor refills it,
	 * LoadDataFY appends to it, and getCount and getView read it, so its size is the visible row
	 * count.
	 */
	private ArrayList<View> itemViews;
	/**
	 * Replaced by LoadData on every first page; LoadDataFY keeps the current instance and only
	 * notifies it.
	 */
	private ListViewAdapter mAdapter;
	
	private SearchEditText mSearchView;
	/**
	 * Paging cursor: empty means a first-page request, otherwise the GID string of the last row
	 * already loaded.
	 */
	private String mLastGID = "";
	private String mKey = "";
	
	/**
	 * Six parallel arrays with one entry per row at the same index; they start as a single prompt
	 * row asking for a search keyword. After LoadDataFY they hold only the latest page.
	 */
	String[] lstItemGID = new String[] { "" };
	String[] lstItemTitle = new String[] { "请输入关键字查询" };//标题
	String[] lstItemText = new String[] { "可包含：工单号、主题、问题描述" };
	String[] lstItemText2 = new String[] { "" };
	String[] lstItemZD = new String[] { "" };
	String[] lstItemTip = new String[] { "" };
	
	/**
	 * Current search text; runnable sends it, and handler compares replies against it.
	 */
	public String strKey = "";
	/**
	 * Created with the activity, so handleMessage runs on its thread and may update views.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Raw reply body, or "-101" when the request failed or threw.
            String val = msg.getData().getString("value");
            // A reply to a request whose key or cursor is no longer current is dropped.
            if(!strKey.equals(msg.getData().getString("key")) || !mLastGID.equals(msg.getData().getString("gid")))
            {
            	return;
            }
            try{
            	// "-1" and "-101" both show a network-settings dialog; "-101" is what the
            	// callbacks in runnable send.
            	if("-1".equalsIgnoreCase(val))
            	{
            		tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
            	}
            	else if("-101".equalsIgnoreCase(val))
            	{
            		tUtils.showDialog(context, "请检查网络设置");
            	}
            	else
            	{
            		// Expects an object with State and Msg, plus a Rows array when State is 1; a
            		// parse error or missing field lands in the catch below.
            		JSONTokener jsonParser = new JSONTokener(val);
            		JSONObject person = (JSONObject) jsonParser.nextValue();
            		int State = person.getInt("State");
            		String Msg = person.getString("Msg");	 
            		if(State == 1){
            			JSONArray jsonData = person.getJSONArray("Rows");
            			// An empty cursor means the reply is a first page and replaces the list;
            			// otherwise its rows are appended.
            			if(mLastGID.equals(""))
            			{
	            			if(LoadData(jsonData)){ 
	            			}
            			}
            			else
            			{
	            			if (LoadDataFY(jsonData)){
	            			}
            			}
            		}else{
            			// Any State other than 1 shows the server's Msg.
            			tUtils.showDialog_Err(context, Msg);
                    }
            	}
            }catch (Exception e){
				tUtils.showDialog_Err(context, "数据解析失败。");
            }finally{
            	//结束上拉刷新状态
            	new FinishRefresh().execute();
            }
        }
    };
	/**
	 * Started on a new Thread for each request, so several requests can be in flight at once.
	 */
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	    	// Key and cursor are captured before the call and echoed in the reply. For example,
	    	// after typing "ab" then "abc", the "ab" reply arrives with key "ab" while strKey is
	    	// "abc", and handler drops it.
	    	final String reqKey = strKey;
	    	final String reqGID = mLastGID;
	    	ApiCrm.GetCrmQuestion(context, reqKey, reqGID, new ApiCrm.ClientCallback() {
		         @Override
		         public void onSuccess(Object data) {
		             // The success payload is cast to String and passed to handler in a message
		             // bundle.
		             String strData = (String) data;
		             Message msg = new Message();
		             Bundle dataBundle = new Bundle();
		             dataBundle.putString("value", strData);
		             dataBundle.putString("key", reqKey);
		             dataBundle.putString("gid", reqGID);
		             msg.setData(dataBundle);
		             handler.sendMessage(msg);
		         }
		         @Override
		         public void onFailure(String message) {
		        	    // Failure and error are both reported as "-101", so handler treats them
		        	    // alike.
		        	    Message msg = new Message();
		         		Bundle dataBundle = new Bundle();
		         		dataBundle.putString("value", "-101");
		         		dataBundle.putString("key", reqKey);
		         		dataBundle.putString("gid", reqGID);
		         		msg.setData(dataBundle);
		         		handler.sendMessage(msg); 
		         }
		         @Override
		         public void onError(Exception e) {
		        	    Message msg = new Message();
		         		Bundle dataBundle = new Bundle();
		         		dataBundle.putString("value", "-101");
		         		dataBundle.putString("key", reqKey);
		         		dataBundle.putString("gid", reqGID);
		         		msg.setData(dataBundle);
		         		handler.sendMessage(msg); 
		         }
		     });
	    }
	};	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用自定义的视图
		setContentView(R.layout.activity_crm_question);
		
		setTitle("有问必答");
		
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText)findViewById(R.id.searchView);
		
		// Must run after mSearchView is looked up, since it attaches the text listener.
		LoadInit();//初始化控件
		
		//自定义的数据适配器
		mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip);
		// Until the first reply arrives, the adapter shows the single prompt row from the initial
		// arrays.
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
		// Only pulling from the end fires onPullUpToRefresh; the pull-down callback is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
        		// The cursor is the last lstItemGID entry, e.g. "123{|}0" for an unanswered row
        		// with GID "123". With the prompt or "no data" row it is "", so the request counts
        		// as a first page again.
        		mLastGID=mLastGID = lstItemGID[lstItemGID.length-1];
        		//新的线程来获取数据
        		new Thread(runnable).start();
			}
        });
        // The initial load uses an empty key and cursor, so the first page is requested without a
        // filter.
        mLastGID="";
        mKey="";
        //启动线程来执行任务
        new Thread(runnable).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated here.
		return true;
	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the activity; the add-action case does nothing and falls through to the
		// superclass.
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_crm_my_client_action_add:
			
		break;
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回按钮的功能
		// Back on key-down finishes the activity and consumes the event; other keys get default
		// handling.
		boolean blnRst = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			blnRst = true;
		} else {
			blnRst = super.onKeyDown(keyCode, event);
		}
		return blnRst;
	}	 
	// 初始化控件
	private void LoadInit() {
		mSearchView.setFocusable(true);
		// Every text change starts a request with no delay between them. Only the reply matching
		// the latest strKey and cursor is shown.
		mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	String key = s.toString();
            	strKey = key;
        		// Resetting the cursor makes the reply replace the list rather than append to it.
        		mLastGID="";
        		//启动线程来执行任务
             	new Thread(runnable).start();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}	
	//加载数据
	private boolean LoadData(JSONArray _JsonData){
		// Rebuilds all six arrays and a new adapter from a first-page Rows array. Returns false if
		// anything throws, and handler ignores the result. An empty array gives one "no data" row
		// whose GID is "".
		boolean bln = false;
		try{
			// A null array is turned into an exception so the catch returns false and leaves the
			// list unchanged.
			if(_JsonData == null){
				throw new Exception("无数据。");
			}
			if(_JsonData.length() == 0){
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD =  new String[1];
				lstItemTip = new String[1];
				
				lstItemGID[0]="";
				lstItemTitle[0]="无数据";
				lstItemText[0]="暂无【未回复】内容";
				lstItemText2[0]="";
				lstItemZD[0]="";
				lstItemTip[0]="";
				 
			}
			else{
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD =  new String[_JsonData.length()];
				lstItemTip =   new String[_JsonData.length()];
				
				for (int iRow = 0; iRow < _JsonData.length(); iRow++){
					// Each row needs GID, Name, Code, ClientName, WriteTime and IsAnswer. A
					// missing key throws, leaving the arrays partly filled and the old adapter in
					// place.
					JSONObject objData =  (JSONObject) _JsonData.getJSONObject(iRow);
					
					String strDataGID = objData.getString("GID").trim();
					String strTip = "";
					String strZDState = "";
					
					String strName = objData.getString("Name").trim();
					String strCode = objData.getString("Code").trim();
					String strClientName = objData.getString("ClientName").trim();//客户名称
					String strWriteTime = objData.getString("WriteTime").trim();
					int iIsAnswer = objData.getInt("IsAnswer");
					 
					// The answer state is joined to the GID with "{|}" so ItemClickListener can
					// split them apart again; GID "A7" with IsAnswer 0 gives "A7{|}0".
					strDataGID = strDataGID+"{|}"+iIsAnswer;//GID和回复状态
					// Unanswered rows get "1" for the clock tip and "2" for the star; other rows
					// keep "" and show the "no" image.
					if(iIsAnswer==0)
					{
						strTip = "1";
						strZDState= "2";
					}
					
					// Each part is added only when non-empty, followed by its spacer, so missing
					// fields leave no label.
					String strDataTitle = "";
					if (strName.length() > 0){
						strDataTitle = strDataTitle + strName + "   ";
					}
					
					String strDataName = "";
					// Second line: code then time, e.g. Code "Q1" and WriteTime "10:00" give
					// "单号：Q1  时间：10:00".
					if (strCode.length() > 0){
						strDataName = strDataName + "单号：" + strCode + "  ";
					}
					if (strWriteTime.length() > 0){
						strDataName = strDataName + "时间：" + strWriteTime;
					}
					
					String strDataTxt = "";
					if (strClientName.length() > 0){
						strDataTxt = strDataTxt + "客户：" + strClientName+ "   ";
					}
					
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemZD[iRow] = strZDState;
					lstItemTip[iRow] = strTip;
					 
				}
			}
			// A new adapter refills itemViews from these arrays, dropping earlier rows; the click
			// listener is attached again with it.
			mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new ItemClickListener());
			bln = true;
		}catch(Exception err){
		}
		return bln;
	}
	//分页加载数据
    private boolean LoadDataFY(JSONArray _JsonData) {
		// Appends a later page to the current list and returns true even when the page is empty.
		boolean bln = false;
		
		try{
			if(_JsonData == null){
				throw new Exception("无数据。");
			}
			// An empty page appends nothing; the arrays keep the previous page, so the next pull
			// reuses the same cursor.
			if(_JsonData.length() != 0){ 
				// The arrays are overwritten with only this page, so the next pull's cursor is
				// this page's last GID.
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD =  new String[_JsonData.length()];
				lstItemTip =   new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++){
					JSONObject objData =  (JSONObject) _JsonData.getJSONObject(iRow);
					
					String strDataGID = objData.getString("GID").trim();
					String strTip = "";
					String strZDState = "";
					
					String strName = objData.getString("Name").trim();
					String strCode = objData.getString("Code").trim();
					String strClientName = objData.getString("ClientName").trim();//客户名称
					String strWriteTime = objData.getString("WriteTime").trim();
					int iIsAnswer = objData.getInt("IsAnswer");
					  
					strDataGID = strDataGID+"{|}"+iIsAnswer;//GID和回复状态
					 
					if(iIsAnswer==0)
					{
						strTip = "1";
						strZDState= "2";
					}
					
					
					String strDataTitle = "";
					if (strName.length() > 0){
						strDataTitle = strDataTitle + strName + "   ";
					}
					
					String strDataName = "";
					if (strCode.length() > 0){
						strDataName = strDataName + "单号：" + strCode + "  ";
					}
					if (strWriteTime.length() > 0){
						strDataName = strDataName + "时间：" + strWriteTime;
					}
					
					String strDataTxt = "";
					if (strClientName.length() > 0){
						strDataTxt = strDataTxt + "客户：" + strClientName+ "   ";
					}
					
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemZD[iRow] = strZDState;
					lstItemTip[iRow] = strTip;
					
					// The row is added straight to itemViews, which the existing adapter reads, so
					// getCount grows without a new adapter.
					itemViews.add(mAdapter.makeItemView(lstItemGID[iRow], lstItemTitle[iRow], lstItemText[iRow],lstItemText2[iRow],lstItemZD[iRow],lstItemTip[iRow]));
				}
			}
			// Notifying makes the list ask getCount and getView again and show the appended rows.
			mAdapter.notifyDataSetChanged();
			bln = true;
		}catch(Exception err){
		}
		//结束上拉刷新状态
 		new FinishRefresh().execute();
		return bln;
	}
	/**
	 * The background step is empty; onPostExecute runs later on the main thread and ends the pull
	 * indicator after the current handling has finished.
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
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View listView, int position, long id) {
				
			// The row view passed in, named listView here, holds the hidden GID text.
			TextView txtGID = (TextView)listView.findViewById(R.id.data_list_no_img_itemGID);
			TextView teImg = (TextView)listView.findViewById(R.id.data_list_no_img_itemTitle);
			String strDataGIDList = (String)txtGID.getText().toString();
			String[] DataGID;

			if (strDataGIDList.length() > 0){
				// The text is split on the literal "{|}" and used only when it has exactly two
				// parts. The prompt and "no data" rows have "" and are skipped by the length check
				// above.
				DataGID = strDataGIDList.split("\\{\\|\\}");
				if (DataGID != null && DataGID.length == 2){
					//记录GID
					String strGID = (String)DataGID[0];
					//回复状态：0.未回复
					String strIsAnswer = (String)DataGID[1];
					if (strGID.length() > 0){
						// "0" opens the answer screen and any other state the view screen; both
						// pass the GID as "id" and close this activity.
						if(strIsAnswer.equals("0"))
						{
							Intent intent = new Intent(CrmQuestionActivity.this,CrmQuestionAnswerActivity.class);
							intent.putExtra("id", strGID);
							startActivity(intent);
							finish();
						}
						else
						{
							Intent intent = new Intent(CrmQuestionActivity.this,CrmQuestionViewActivity.class);
							intent.putExtra("id", strGID);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		}
	}	
	public class ListViewAdapter extends BaseAdapter {	
		 
		public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip) {
			// Resets the activity's shared itemViews, so building an adapter discards all rows of
			// the previous one.
			itemViews = new ArrayList<View>();
			for (int i = 0; i < itemGID.length; ++i) {
				itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i],itemText2[i],itemZD[i],itemTip[i]));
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
		/**
		 * Inflates a fresh row and fills its texts. The star shows when strZD is "2" and the clock
		 * when strTip is "1"; otherwise each gets the "no" image.
		 */
		private View makeItemView(String strGID,String strTitle, String strText,String strText2,String strZD,String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 加载列表项布局
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
			
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(
					strTitle
			);
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(
					strText
			);
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
			
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if(strZD.equals("2"))
			{
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}
			else
			{
				image.setImageResource(tUtils.getImageId("no"));
			}
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if(strTip.equals("1"))
			{
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}
			else
			{
				imageTip.setImageResource(tUtils.getImageId("no"));
			}
			return itemView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through ViewHolder, then copies the texts and drawables from the
			// prebuilt view at the same position in itemViews.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				
				holder.data_list_no_img_itemGID = (TextView)convertView.findViewById( R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById( R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
			holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
			holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
			holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());
			
			holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
			holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());
			 
			return convertView;
		}		
		class ViewHolder {
			 TextView data_list_no_img_itemGID;
			 TextView data_list_no_img_itemTitle;
			 TextView data_list_no_img_itemText;
			 TextView data_list_no_img_itemText2;
			 ImageView data_list_no_img_itemImgStar;
			 ImageView data_list_no_img_itemImgTip;  
		 }		
	} 
}
