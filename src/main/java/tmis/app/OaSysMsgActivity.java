/*
 * Shows a paged list of system messages for the menu passed in the launching intent, and opens the
 * detail screen for a tapped row. A worker thread calls ApiOa.GetOA_SysMsg_List with mLastGID as
 * the paging cursor and hands the raw reply string to handler, which parses it on the UI thread.
 * An empty cursor marks a first-page request, whose rows replace the list through LoadData. A
 * non-empty cursor, set by pulling up from the end, appends rows through LoadDataFY. Five parallel
 * lists hold each row's fields at the same index, and the adapter reads them together with
 * itemViews.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tmsg.app.R;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiOa;

public class OaSysMsgActivity extends ActionActivity {
	
	private String MenuCode="";
	private String MenuName="";
	/**
	 * Paging cursor: "" requests the first page, otherwise it holds the GID of the last row shown.
	 * The handler reads it again when the reply arrives, so its value at that moment decides
	 * between replacing and appending.
	 */
	private String mLastGID="";
	private String mKey="";
	
	/**
	 * Parallel row lists: index i of each list belongs to the same row, so every add or clear has
	 * to touch all five. lstItemImg holds "1" for an unread message and "" otherwise.
	 */
	ArrayList<String> lstItemGID = new ArrayList<String>();
	ArrayList<String> lstItemTitle = new ArrayList<String>();
	ArrayList<String> lstItemText = new ArrayList<String>();
	ArrayList<String> lstItemText2 = new ArrayList<String>();
	ArrayList<String> lstItemImg = new ArrayList<String>();
	
	PullToRefreshListView listView;
	private ListViewAdapter mAdapter;
	/**
	 * One inflated view per row, rebuilt by each ListViewAdapter constructor. getCount returns its
	 * size while getView reads the parallel lists, so it has to grow in step with them or getView
	 * indexes past their end.
	 */
	private ArrayList<View> itemViews;	
	
	/**
	 * Created with the activity, so its messages run on the UI thread whichever thread the API
	 * callback posts from. "-1" and "-101" are error markers; any other value is parsed as JSON
	 * with State, Msg and Rows. On each error path a paging request ends the pull indicator with
	 * FinishRefresh, because LoadDataFY, which normally does that, is not reached.
	 */
	Handler handler = new Handler(){
	    @Override
		public void handleMessage(Message msg) 
		{
	        super.handleMessage( msg ) ;
	        String val=msg.getData().getString("value");
	        
	        try
	        {
	        	if ("-1".equalsIgnoreCase(val))
	        	{
	        		tUtils.showDialog(context,"请检查网络设置","数据请求失败");
	        		if (!mLastGID.equals("")){new FinishRefresh().execute();}
	        	}
	        	else if ("-101".equalsIgnoreCase(val))
	        	{
	        		tUtils.showDialog(context,"请检查网络设置");
	        		if (!mLastGID.equals("")){new FinishRefresh().execute();}
	        	}
	        	else{
		        	JSONTokener jsonParser = new JSONTokener(val);
		        	JSONObject person = (JSONObject) jsonParser.nextValue();
		
		        	int State=person.getInt("State");
		        	String Msg=person.getString("Msg");
	        	
		        	if(State==1)
		        	{		
		        		JSONArray jsonData = person.getJSONArray("Rows");
		        		
		        		// An empty cursor means first page, so the list is replaced; otherwise the
		        		// next page is appended.
		        		if (mLastGID.equals("")){
		        			if(LoadData(jsonData)){
		        				;
		        			}
		        		}
		        		else{
		        			if(LoadDataFY(jsonData)){
		        				;
		        			}
		        		}
		        	}
		        	else{
		        		tUtils.showDialog_Err(context,Msg);
		        		if (!mLastGID.equals("")){new FinishRefresh().execute();}
		        	}
	        	} 
	        }
	        catch(Exception e)
	        {
	        	tUtils.showDialog_Err(context,"数据解析失败。");
	        	if (!mLastGID.equals("")){new FinishRefresh().execute();}
	        }     
	    }
	};
	
	
	Handler handler_scoll = new Handler(){
	    @Override
		public void handleMessage(Message msg) 
		{
	        super.handleMessage( msg ) ;
	        msg.getData().getString("value");
	        
	        try
	        {
	        	UUID uuid = UUID.randomUUID();
	    		itemViews.add(mAdapter.makeItemView(uuid.toString(), "hello", "ok,good",
	    				"我很好!", "1"));
	    		mAdapter.notifyDataSetChanged();
	    		new FinishRefresh().execute();
	        }
	        catch(Exception ex)
	        {
	        	tUtils.showDialog_Err(context,ex.getMessage());
	        }     
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_sys_msg);
		
		Intent intent = this.getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		this.setTitle(MenuName);	
		
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		
		LoadInit();	
		
		// The adapter starts over the still-empty lists; rows appear once the first reply reaches
		// LoadData, which installs a fresh adapter.
		mAdapter = new ListViewAdapter(
				lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemImg);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());		
		
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {									
						 // The GID of the last row is the paging cursor. When the first page was
						 // empty, the only row is the "[暂无数据]" placeholder with GID "", so no
						 // request is made. If the list itself is empty, the cursor stays "" and
						 // no request is made either.
						 mLastGID=lstItemGID.isEmpty() ? "" : lstItemGID.get(lstItemGID.size()-1);
						 if (!"".equals(mLastGID)){	 
							 new Thread(runnable).start();	
						 }
						 else{
							 // With no cursor no reply will arrive to close the pull indicator, so
							 // it is closed here.
							 new FinishRefresh().execute();							 
						 }
					}
				});
		
		// Clearing the cursor before the first request makes the handler route the reply to
		// LoadData.
		mLastGID="";
		mKey="";
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) 
        {
            finish();
            return true;
        }
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK 
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	finish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void LoadInit(){
		
	}

	/**
	 * Replaces all rows with the first page. An empty Rows array yields one placeholder row with
	 * GID "" and title "[暂无数据]", which item clicks and paging both skip because of the empty GID.
	 * After filling the lists it builds a new adapter, which rebuilds itemViews, and reattaches
	 * the click listener. Returns false when the array is null or a row fails to parse; the lists
	 * then hold only the rows read before the failure and no new adapter is set.
	 */
	private boolean LoadData(JSONArray _JsonData)
	{
		boolean bln=false;
		
		try{		
			if (_JsonData!=null)
			{	
				lstItemGID.clear();
				lstItemTitle.clear();
				lstItemText.clear();
				lstItemText2.clear();
				lstItemImg.clear();
				
				if (_JsonData.length()==0)
				{	
					lstItemGID.add("");
					lstItemTitle.add("[暂无数据]");
					lstItemText.add("");	
					lstItemText2.add("");	
					lstItemImg.add("");
				}
				else
				{ 
	        		// Each row needs GID, Name, Time, Mero, SendUserName and IsRead, since
	        		// getString and getInt throw on a missing key and abort the whole load.
	        		for (int iRow = 0; iRow < _JsonData.length(); iRow++) 
	        		{
	        			JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);			
	        			
	        			String strDataGID = objData.getString("GID").trim();
	        			String strTitle="";
	        			String strName = objData.getString("Name").trim();
	        			String strTime = objData.getString("Time").trim();
	        			String strMero = objData.getString("Mero").trim();
	        			String strSendUserName = objData.getString("SendUserName").trim();
	        			int iIsRead=objData.getInt("IsRead");
	        			
	        			String strReadState="";
	        			// IsRead 0 marks unread: the row gets "1", which later selects the
	        			// "sys_msg" icon. Any other value gives "" and the "no" icon.
	        			if (iIsRead==0){strReadState="1";}  	        			
	        			
	        			strTitle+=strName;
	        			
	        			// For example Time "09:15" and SendUserName "Admin" give "09:15  来自Admin"
	        			// for itemText, while Mero goes to itemText2.
	        			String strTxt = strTime+"  来自"+strSendUserName;
	        			String strTxt2 = strMero;
	    	        	
	        			lstItemGID.add(strDataGID);
	        			lstItemTitle.add(strTitle);
	        			lstItemText.add(strTxt);
	        			lstItemText2.add(strTxt2);
	        			lstItemImg.add(strReadState);
	        		}
	        	}        	
				
				mAdapter = new ListViewAdapter(
						lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemImg);
				
				listView.setAdapter(mAdapter); 
				listView.setOnItemClickListener(new ItemClickListener());
				
				bln=true;
			}		
		}catch(Exception e){
			;
		}		
		
		return bln;
	}
		
	/**
	 * Appends a further page after the existing rows without replacing the adapter. Each row is
	 * added to the five lists and then a view for the same index is added to itemViews, keeping
	 * the count and the lists aligned. An empty page appends nothing. Whether parsing succeeds or
	 * fails, FinishRefresh runs at the end to close the pull indicator.
	 */
	private boolean LoadDataFY(JSONArray _JsonData)
	{
		boolean bln=false;			
		
		try{		
			if (_JsonData!=null)
			{				
				if (_JsonData.length()==0)
				{
				}
				else
				{
	        		for (int iRow = 0; iRow < _JsonData.length(); iRow++) 
	        		{	        			
	        			JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);        			
	        			
	        			String strDataGID = objData.getString("GID").trim();
	        			String strTitle="";
	        			String strName = objData.getString("Name").trim();
	        			String strTime = objData.getString("Time").trim();
	        			String strMero = objData.getString("Mero").trim();
	        			String strSendUserName = objData.getString("SendUserName").trim();
	        			int iIsRead=objData.getInt("IsRead");
	        			
	        			String strReadState="";
	        			if (iIsRead==0){strReadState="1";}  	        			
	        			
	        			strTitle+=strName;
	        			
	        			String strTxt = strTime+"  来自"+strSendUserName;
	        			String strTxt2 = strMero;
	        			
	        			// ii is the index the new row will take, e.g. 20 when 20 rows are already
	        			// shown, so the view is built from the values just added.
	        			int ii=lstItemGID.size();	        			
	        			
	        			lstItemGID.add(strDataGID);
	        			lstItemTitle.add(strTitle);
	        			lstItemText.add(strTxt);
	        			lstItemText2.add(strTxt2);
	        			lstItemImg.add(strReadState);
	        			
	        			itemViews.add(mAdapter.makeItemView(lstItemGID.get(ii),lstItemTitle.get(ii), lstItemText.get(ii),
	        					lstItemText2.get(ii), lstItemImg.get(ii)));
	        		}
	        	}     
				
				mAdapter.notifyDataSetChanged();
				
				bln=true;
			}
		}catch(Exception e)
			{
			tUtils.showDialog_Err(context,"数据解析失败。");
			}
		
		new FinishRefresh().execute();		
		
		return bln;
	}
	
	/**
	 * Reads the GID and title back from the clicked row's TextViews. Rows with an empty GID, such
	 * as the placeholder, do nothing. Otherwise it opens OaSysMsgViewActivity with the GID as "id"
	 * plus MenuCode, MenuName and the title, then finishes this screen. The detail screen passes
	 * MenuCode and MenuName back when it reopens this list.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener  
    {  	   
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened  
                View arg1,//The view within the AdapterView that was clicked  
                int arg2,//The position of the view in the adapter  
                long arg3//The row id of the item that was clicked  
        		)
        {        	
        	TextView txtGID=(TextView)arg1.findViewById(R.id.activity_oa_article_temple_itemGID);
        	TextView txtTitle=(TextView)arg1.findViewById(R.id.activity_oa_article_temple_itemTitle);
        	
        	String strGID = txtGID.getText().toString();
        	String strTitle = txtTitle.getText().toString();
        	
        	if (strGID.length()>0){	        	        	    
	        	Intent it = new Intent(OaSysMsgActivity.this, OaSysMsgViewActivity.class); 	        	
	        	it.putExtra("id", strGID);
	        	it.putExtra("MenuCode", MenuCode);
	        	it.putExtra("MenuName", MenuName);
	        	it.putExtra("Title", strTitle);
	        	
	        	startActivity(it);
	        	finish();
        	}        	
        } 
	}
	
	/**
	 * Runs on a new thread for each request and sends the cursor current at that time. Every
	 * outcome becomes one handler message under key "value": the reply string on success, "-101"
	 * on failure or error.
	 */
	Runnable runnable = new Runnable()  
    {  	  
        @Override  
        public void run()  
        {  
        	 ApiOa.GetOA_SysMsg_List(context,mLastGID, new ApiOa.ClientCallback() { 
             @Override
             public void onSuccess(Object data) {            	
            	 String strData = (String)data;
            	 
            	 Message msg = new Message();        
            	 Bundle data2 = new Bundle();        
            	 data2.putString("value",strData);        
            	 msg.setData(data2);
            	 handler.sendMessage(msg);
             }
  
             @Override
             public void onFailure(String message) {
            	 Message msg = new Message();        
            	 Bundle data = new Bundle();        
            	 data.putString("value","-101");        
            	 msg.setData(data);
            	 handler.sendMessage(msg);
             }
             
             @Override
             public void onError(Exception e) {
            	 Message msg = new Message();        
            	 Bundle data = new Bundle();        
            	 data.putString("value","-101");        
            	 msg.setData(data);
            	 handler.sendMessage(msg);
             }
             }); 
            	
        }  
    };  
   
	/**
	 * The constructor builds itemViews from the lists passed in, but getView reads the activity's
	 * own lists, so both must be the same lists for rows to match the count.
	 */
	public class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter(ArrayList<String> itemGID, ArrayList<String> itemTitle, ArrayList<String> itemText, 
				ArrayList<String> itemText2, ArrayList<String> itemImg) {

			itemViews = new ArrayList<View>();
			// 载入条目视图列表
			for (int i = 0; i < itemGID.size(); i++) {
				// 设置GID,Title,Text,图像名
				itemViews.add(makeItemView(itemGID.get(i),
						itemTitle.get(i), itemText.get(i), itemText2.get(i), itemImg.get(i)));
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
		
		//自定义控件集合
        class ViewHolder 
        {
        	TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle; 
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
        }

		//创建一个ItemView
		public View makeItemView(String strGID, String strTitle, String strText,
				String strText2,String strImg) {
			// Inflates a fresh row with no parent and fills it the same way getView does. getCount
			// uses only the number of these views, since getView builds the displayed rows itself.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View itemView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
			
			// Supply text views with data      		
			TextView txtGID=(TextView)itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
			txtGID.setText(strGID);
			
			TextView title = (TextView) itemView
					.findViewById(R.id.activity_oa_article_temple_itemTitle);
			title.setText(strTitle);
			
			TextView text = (TextView) itemView
					.findViewById(R.id.activity_oa_article_temple_itemText);
			text.setText(strText);
			
			TextView text2 = (TextView) itemView
					.findViewById(R.id.activity_oa_article_temple_itemText2);
			text2.setText(strText2);
						
			ImageView image = (ImageView) itemView
					.findViewById(R.id.activity_oa_article_temple_itemImgStar);
			if(strImg.equals("1")){
				image.setImageResource(tUtils.getImageId("sys_msg"));
			}
			else{
				image.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}
		
		/**
		 * Reuses convertView when one is given, keeping its child views in a ViewHolder tag so
		 * findViewById runs once per inflated row. Values come from the parallel lists at
		 * position, with the title indented by two spaces.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
           ViewHolder holder;
           LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           
           if (convertView == null)
           {  
        	   convertView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
	           holder = new ViewHolder();
	           
	           holder.data_list_no_img_itemGID=(TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemGID);
	           holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemTitle);
	           holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemText);
	           holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemText2);
	           
	           holder.data_list_no_img_itemImgStar= (ImageView)convertView.findViewById(R.id.activity_oa_article_temple_itemImgStar);           
	           
	           convertView.setTag(holder);
           }
           else
           {
            	holder = (ViewHolder) convertView.getTag();
           }
           
           holder.data_list_no_img_itemGID.setText(lstItemGID.get(position));
           holder.data_list_no_img_itemTitle.setText("  "+lstItemTitle.get(position));
           holder.data_list_no_img_itemText.setText(lstItemText.get(position));
           holder.data_list_no_img_itemText2.setText(lstItemText2.get(position));
           
           if(lstItemImg.get(position).equals("1")){
        	   holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("sys_msg"));
           }
           else{
        	   holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
           }           
           
           return convertView;
		}		
	}
	/**
	 * Does no background work. onPostExecute calls listView.onRefreshComplete on the UI thread
	 * after the current callback has returned, so the pull indicator closes on a later pass.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.onRefreshComplete();// 通知列表刷新完成
		}
	}
}
