/*
 * Runs a keyword search over projects and shows the results in a pull-to-refresh list that loads
 * more rows on pull-up. Each keystroke, and the first load, resets the paging cursor and starts a
 * worker thread that calls the query API with the current key and cursor. The API callbacks pack
 * the reply, cursor and request number into a Message for the handler, which drops stale replies,
 * checks the reply's State, and hands the rows to LoadData (rebuild the list) or LoadDataFY
 * (append rows). Six parallel string arrays hold the latest rows by index, and the adapter's
 * row-view list is shared with the activity through the itemViews field. Tapping a row with a
 * non-empty GID opens the detail activity and closes this one.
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
import tmis.utility.service.ApiPrj;

public class PrjMyProjectQueryActivity   extends ActionActivity {

	PullToRefreshListView listView;
	/**
	 * Row views built by makeItemView. The ListViewAdapter constructor replaces this list and its
	 * getCount, getItem and getView read it, while LoadDataFY appends to it, so the activity
	 * shares it with whichever adapter was built last.
	 */
	private ArrayList<View> itemViews;
	
	/**
	 * Paging cursor sent with each request. Empty asks for the first page; otherwise it holds the
	 * GID of the last row of the latest page, e.g. rows with GIDs a, b, c give c on pull-up.
	 */
	private String mLastGID = "";
	private String mKey = "";
	/**
	 * Request number, bumped on the UI thread by each keystroke and read by worker threads, hence
	 * volatile. Example: a request captures 3, the user types once more so it becomes 4, and the
	 * reply tagged 3 is then dropped.
	 */
	private volatile int mSeq = 0;
	private SearchEditText mSearchView;
	
	
	/**
	 * Six parallel arrays with one entry per row at the same index. They start with a single
	 * prompt row whose empty GID makes it ignore taps, and both loaders replace them with new
	 * arrays sized to the rows received.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：工程名称、楼盘、地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project_query);		
		
		this.setTitle("工程查询");
		
		//定义控件
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		// Must be looked up before LoadInit runs, since LoadInit attaches the text watcher to it.
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
				
		//初始化组件
		LoadInit() ;
		
		// This first adapter shows the prompt row until the first reply arrives.
		mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip);	
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new  PrjMyProjectQueryActivity.ItemClickListener());
		// Only a pull from the list's end triggers a refresh, which is why the pull-down callback
		// is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
				// The cursor becomes the GID of the last row in the current arrays. mSeq is not
				// bumped, so the reply passes the handler's check unless a keystroke comes in
				// first.
				mLastGID = mLastGID = lstItemGID[lstItemGID.length - 1];
				//获得信息
				new Thread(runnable).start();		
			}
		});
		
		// Initial load with an empty cursor and the empty strKey, so the handler treats the reply
		// as a first page.
		mLastGID = "";
		mKey = "";
	    //获得信息
		new Thread(runnable).start();		
		
	}
	
	/**
	 * Search text the worker reads when it calls the API; the text watcher overwrites it on every
	 * change.
	 */
	public String strKey = "";
	/**
	 * Created without a Looper argument while the activity is being constructed, so messages are
	 * delivered on that thread, where the views may be changed.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // value is the raw reply body or the sentinel -1 or -101; gid is the cursor the
            // request was sent with.
            String val = msg.getData().getString("value");
            String gid = msg.getData().getString("gid");
            // The spinner is stopped before the stale check, so a dropped reply still ends a
            // pending pull-up.
            new PrjMyProjectQueryActivity.FinishRefresh().execute();
            // Replies to requests sent before the latest keystroke are ignored.
            if (msg.getData().getInt("seq") != mSeq) {
                return;
            }
            try {
                 // Sentinel codes get their own dialogs before any JSON parsing; the API callbacks
                 // below send -101 on failure and on error.
                 if ("-1".equalsIgnoreCase(val)){
                	 tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                     return;
                 } 
                else if ("-101".equalsIgnoreCase(val)){
               	 tUtils.showDialog(context,"请检查网络设置");
                    return;
                } 

                // The reply must be a JSON object with State and Msg. A non-object value makes the
                // cast throw, and a missing key makes getInt or getString throw; both end in the
                // parse-failure dialog.
                JSONTokener jsonParser = new JSONTokener(val);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                int  State= person.getInt("State");                	 
                String Msg = person.getString("Msg"); 
  
                // State 1 means success and Rows must be present; any other State shows the
                // server's Msg.
                if (State == 1){          
               	 	JSONArray jsonData  = person.getJSONArray("Rows");          
                	// An empty request cursor marks a first page: typing, the initial load and
                	// anything else that resets the cursor come through here and rebuild the list.
                	if (gid.equals("")){
                		//第一条数据
                		if (!LoadData(jsonData))
                		{
                		}
                		
                	} else
                	{
                		
                		// A non-empty cursor means this reply is the page after that row, so rows
                		// are appended instead of rebuilding the list.
                		if (!LoadDataFY(jsonData))
                		{
                		}
                		
                	}
                	
                    return;
                } 
                else
                {
               	 	tUtils.showDialog_Err(context,Msg);
               	 	return;
                }
                
          	 
            } catch (Exception e) {
           	 
           		tUtils.showDialog_Err(context,"数据解析失败。");
                return;
            }

        }
    };
    
    private ListViewAdapter mAdapter;  
    
    
    /**
     * One instance is shared by every request thread. Each run reads the cursor and request number
     * once at its start, so the reply carries the values it was issued with even if the fields
     * change before the callback fires.
     */
    Runnable runnable = new Runnable() {
	     
        @Override
        public void run(){
       	 
       	 final String gid = mLastGID;
       	 final int seq = mSeq;
       	 // strKey is read when the call is made. Each callback forwards its result as a Message
       	 // with the captured gid and seq and does not touch views itself.
       	 ApiPrj.GetPrjMyProjectQuery(context,strKey,gid, new ApiPrj.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					// The success payload is cast to String; it becomes the value the handler
					// parses.
					String strData = (String) data;
					Message msg = new Message();
					Bundle data2 = new Bundle();
					data2.putString("value", strData);
					data2.putString("gid", gid);
					data2.putInt("seq", seq);
					msg.setData(data2);
					handler.sendMessage(msg);
	    		}

				@Override
				public void onFailure(String message) {
	        	 // Failures and exceptions both map to -101, which the handler reports as a
	        	 // network problem.
	        	 Message msg = new Message();
	             Bundle data = new Bundle();
	             data.putString("value", "-101");
	             data.putString("gid", gid);
	             data.putInt("seq", seq);
	             msg.setData(data);
	             handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
		             Bundle data = new Bundle();
		             data.putString("value", "-101");
		             data.putString("gid", gid);
		             data.putInt("seq", seq);
		             msg.setData(data);
		             handler.sendMessage(msg);
				}
	         	 
            });
	          
        }
        
   };
   
	/**
	 * No menu resource is inflated here; returning true still lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Settings is consumed with no action, Home closes the screen, and any other item goes to
		// the superclass.
		if (id == R.id.action_settings) {			
			 
		} else if (android.R.id.home == id)
		{
			
			finish();
		}
		else{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		boolean finish = false;
		// Back on key-down closes the activity and reports the key as consumed; all other keys and
		// actions fall through to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				finish = true;
			}
		}
		if(!finish)
		{
			finish = super.onKeyDown(keyCode, event);
		}
		return finish;
	}
	
	//初始化控件，数据
	private void LoadInit() {
		// onTextChanged fires for every edit, deletions included, so clearing the box also sends a
		// request, with an empty key.
		mSearchView.setFocusable(true);
		 
		 mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				    // Every keystroke clears the paging cursor and starts a new request thread;
				    // replies to requests sent before the latest keystroke are ignored.
				    String key = s.toString();  
	            	strKey = key;
					mLastGID = "";
					// The increment happens before the thread starts, so the new thread captures
					// the new number and only its reply will be accepted.
					mSeq++;
					//获得信息
					new Thread(runnable).start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			 
		});
		 
	}
  
    //加载首页数据
	private boolean LoadData(JSONArray _JsonData)
	{
		// Rebuilds the whole list from a first page and returns true only if the adapter was
		// replaced. A null array or any JSON error is swallowed and yields false.
		boolean bln = false;		
		try
		{
			if (_JsonData == null)
			{
				throw new Exception("无数据。");
			}
			
			int iRow;
			// An empty page still leaves one row, a no-data message with an empty GID, so the list
			// never goes blank and that row ignores taps.
			if (_JsonData.length() == 0){
				lstItemGID = new String[1] ; 
				lstItemTitle = new String[1] ; 
				lstItemText = new String[1] ;  
				lstItemText2 = new String[1] ;  
				lstItemZD = new String[1] ; 	
				lstItemTip = new String[1] ;
				
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：工程名称、楼盘、地址 查询";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			}
			else
			{
				lstItemGID = new String[_JsonData.length()] ; 
				lstItemTitle = new String[_JsonData.length()] ; 
				lstItemText = new String[_JsonData.length()] ;  
				lstItemText2 = new String[_JsonData.length()] ;  
				lstItemZD = new String[_JsonData.length()] ; 	
				lstItemTip = new String[_JsonData.length()] ;
				
				for (iRow = 0; iRow < _JsonData.length(); iRow++) {	                   
		             JSONObject objData = _JsonData.getJSONObject(iRow);
		                             		           
		            // These six keys are required. A missing one makes getString throw, and the
		            // catch then skips the adapter rebuild for the whole page.
		            String strDataGID = objData.getString("GID").trim();
		            String strPrjName = objData.getString("PrjName").trim();
		            String strLPName = objData.getString("LPName").trim(); 
		            String strAdd = objData.getString("Add").trim();
		            String strKGDate = objData.getString("KGDate").trim();
		            String strJGDatePlan = objData.getString("JGDatePlan").trim();
		            
		            String strDataName = "";
		            // PrjCode is optional. When present, its labelled value and a CRLF start the
		            // second line; when absent, that line starts with the bracketed LPName.
		            try {
		            	String strPrjCode = objData.getString("PrjCode").trim();
		            	strDataName = "工程编号:" + strPrjCode + "\r\n";
					} catch (Exception ex) {
					}
		            
		            //显示工程状态
		            try {
		            	// The status is optional too. Codes 0, 1 and 2 prefix the title with a
		            	// bracketed label, and any other value or a missing key leaves the title
		            	// as it is.
		            	String strPrjStatus = objData.getString("PrjSGState").trim();
		            	if (strPrjStatus.equals("0")){
		            		strPrjName = "[未开工]" + strPrjName;
		            	}
		            	else if (strPrjStatus.equals("1")){
		            		strPrjName = "[施工中]" + strPrjName;
		            	}
		            	else if (strPrjStatus.equals("2")){
		            		strPrjName = "[已完工]" + strPrjName;
		            	}
					} catch (Exception ex) {
					}
		            

		            // Example: PrjCode P1, LPName L and Add A give the code label with P1, a line
		            // break, then [L]A.
		            if (strLPName.length() > 0) {
		            	strDataName += "[" + strLPName + "]";
		            }
		            if (strAdd.length() > 0) {
		                strDataName += strAdd;
		            }
		            String strTip = "";
		
		            String strDataTxt = "";

		            // Only date parts that have values appear. For example, KGDate set and
		            // JGDatePlan empty leaves the start-date label, the date and two trailing
		            // spaces.
		            if (strKGDate.length() > 0) {
		            	strDataTxt = "开工时间：" + strKGDate + "  ";
		            }

		            if (strJGDatePlan.length() > 0)
		            {
		            	strDataTxt += "签单竣工时间：" + strJGDatePlan;
		            }
		            
		            lstItemGID[iRow] = strDataGID;
		            lstItemTitle[iRow] = strPrjName;
		            lstItemText[iRow] = strDataName;
		            lstItemText2[iRow] = strDataTxt;		            
		            // Both loaders set ZD to 0 and Tip to empty, so makeItemView shows the image
		            // named no for both icons on these rows.
		            lstItemZD[iRow] = "0";
		            lstItemTip[iRow] = strTip;
		            
				}
			}
			
			// The new adapter also builds a new itemViews list from the arrays, and the click
			// listener is set again.
			mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new  PrjMyProjectQueryActivity.ItemClickListener());
			bln = true;
		}
		catch (Exception ex)
		{
		}		
		
		return bln;
	}
	
	
    //加载数据
	private boolean LoadDataFY(JSONArray _JsonData)
	{
		// Appends a follow-on page. Each row gets the same fields as in LoadData but without the
		// code line or status prefix, and its view is added to the shared itemViews list.
		boolean bln = false;		
		try
		{
			if (_JsonData == null)
			{
				throw new Exception("无数据。");
			}
			
			int iRow;
			// An empty page adds nothing and leaves the arrays as they were, so the next pull-up
			// sends the same cursor again.
			if (_JsonData.length() == 0){
				
			}
			else
			{
				// The arrays are replaced by this page alone while earlier views stay in
				// itemViews, so the next cursor is this page's last GID.
				lstItemGID = new String[_JsonData.length()] ; 
				lstItemTitle = new String[_JsonData.length()] ; 
				lstItemText = new String[_JsonData.length()] ;  
				lstItemText2 = new String[_JsonData.length()] ;  
				lstItemZD = new String[_JsonData.length()] ; 	
				lstItemTip = new String[_JsonData.length()] ;
				
				for (iRow = 0; iRow < _JsonData.length(); iRow++) {	                   
		             JSONObject objData = _JsonData.getJSONObject(iRow);
		             
		             String strDataGID = objData.getString("GID").trim();
		             String strPrjName = objData.getString("PrjName").trim();
		             String strLPName = objData.getString("LPName").trim(); 
		             String strAdd = objData.getString("Add").trim();
		             String strKGDate = objData.getString("KGDate").trim();
		             String strJGDatePlan = objData.getString("JGDatePlan").trim();
		             
		             
		             String strDataName = "";
		             if (strLPName.length() > 0) {
		             	strDataName += "[" + strLPName + "]";
		             }
		             if (strAdd.length() > 0) {
		                 strDataName += strAdd;
		             }
		             String strTip = "";

		             String strDataTxt = "";

		             
		             if (strKGDate.length() > 0) {
		             	strDataTxt = "开工时间：" + strKGDate + "  ";
		             }

		             if (strJGDatePlan.length() > 0)
		             {
		             	strDataTxt += "签单竣工时间：" + strJGDatePlan;
		             }
		             
		             
		             lstItemGID[iRow] = strDataGID;
		             lstItemTitle[iRow] = strPrjName;
		             lstItemText[iRow] = strDataName;
		             lstItemText2[iRow] = strDataTxt;		            
		             lstItemZD[iRow] = "0";
		             lstItemTip[iRow] = strTip;
		             
					 // mAdapter's makeItemView only inflates and fills the row; the view is added
					 // to the list that adapter reads.
					 itemViews.add(mAdapter.makeItemView(
								 lstItemGID[iRow],
								 lstItemTitle[iRow], 
								 lstItemText[iRow], 
								 lstItemText2[iRow],								 
								 lstItemZD[iRow],
								 lstItemTip[iRow]));
				}
			}
			
			// Makes the list query getCount and getView again, so the appended views appear after
			// the existing rows.
			mAdapter.notifyDataSetChanged(); 
			
			bln = true;
		}
		catch (Exception ex)
		{
		
		}		
		
		// Runs on success and on failure, so the pull indicator is cleared either way.
		new PrjMyProjectQueryActivity.FinishRefresh().execute();
		
		return bln;
	}

	/**
	 * Does no background work. onPostExecute runs on the UI thread, so executing it calls
	 * onRefreshComplete from a later UI-thread callback instead of inline.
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
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Reads the GID and title from the tapped row's views, which getView copied from the
            // prebuilt view at that position.
            TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

         
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
     
            // Rows with an empty GID, such as the prompt and no-data rows, ignore taps. Otherwise
            // the detail screen receives the GID under id and this screen finishes.
            if (strGID.length() > 0) {
                Intent intent = new Intent(PrjMyProjectQueryActivity.this, PrjMyProjectQueryViewActivity.class);
                intent.putExtra("id", strGID);
                startActivity(intent);
                finish();
            }
        }
    }
	
    /**
     * Serves pre-inflated row views. getCount and getItem use itemViews, and getView copies text
     * and images from the matching prebuilt view into a recycled row.
     */
    public class ListViewAdapter extends BaseAdapter {
    	 
    	
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText,
                String[] itemText2, String[] itemZD, String[] itemTip) {
        	
        	// Assigns the activity's field, so after construction the activity and this adapter
        	// share the list. Every array must be at least as long as itemGID.
        	itemViews = new ArrayList<View>();
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(
                		itemGID[i], 
                		itemTitle[i], 
                		itemText[i], 
                		itemText2[i],                		
                		itemZD[i],
                		itemTip[i]));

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
         * Inflates and fills one standalone row. The star image shows only when ZD is 2 and the
         * clock only when Tip is 1; otherwise the image looked up by the name no is set.
         */
        private View makeItemView(String strGID,String strTitle, String strText, String strText2,
        						String strZD,String strTip) {

            LayoutInflater inflater = (LayoutInflater) PrjMyProjectQueryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            
            TextView title = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // 星星
            ImageView image = (ImageView) itemView
                    .findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
            	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else{
            	image.setImageResource(tUtils.getImageId("no"));
            }
            // 闹钟
            ImageView imageTip = (ImageView) itemView
                    .findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
            	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else
            {
            	imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;


        }

        
        /**
         * ViewHolder pattern: a row is inflated and its six child views cached in its tag only
         * when convertView is null, and reused rows take the cached holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
          
            LayoutInflater mInflater = (LayoutInflater) PrjMyProjectQueryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                holder = new ViewHolder();
                holder.data_list_no_img_itemGID=(TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle=(TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar=(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip=(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Content comes from the prebuilt view at the same position, so itemViews must have an
            // entry for every position up to getCount.
            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(
                    R.id.data_list_no_img_itemGID)).getText());
            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(
                    R.id.data_list_no_img_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(
                    R.id.data_list_no_img_itemText)).getText());
            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(
                    R.id.data_list_no_img_itemText2)).getText());
            // The same Drawable instance is set on both the prebuilt view and the displayed row.
            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            return convertView;
        }


        /**
         * Caches a row's child views so that a recycled row needs no further findViewById calls.
         */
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
