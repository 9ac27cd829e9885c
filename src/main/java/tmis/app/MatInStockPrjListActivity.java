/*
 * Shows two lists of stock-in project documents fetched through ApiMaterial, one under each tab of
 * a TabHost; the first is requested with list flag 0 and the second with flag 1. Each list has its
 * own search box, key field, background Runnable, Handler, loader and adapter. Typing stores the
 * key and starts a thread; the API callback posts the reply text, tagged with the key, to the
 * Handler on the main thread. The Handler drops outdated replies, checks State and passes Rows to
 * the loader, which rebuilds six parallel String arrays and sets a new adapter. Tapping a row with
 * a non-empty GID opens MatInStockPrjInfoActivity and finishes this one.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

/**
 * 项目备货清单
 */
public class MatInStockPrjListActivity extends ActionActivity {

	/**
	 * Menu code and name come from the launching Intent. They are passed on unchanged to the
	 * detail screen, and MenuName is also used as the title.
	 */
	private String MenuCode;
	private String MenuName;
/*
 * 
定义变量
 */
	private TabHost mTabHost;

	/**
	 * Search box of the first tab; each text change triggers a fresh request for the first list.
	 */
	private SearchEditText mSearchView;
	ListView listView;
	
	//没有数据时显示
	String[] lstItemGID = { "" };
	/**
	 * The six lstItem* arrays are parallel: index i of each describes row i, so they must always
	 * be reassigned together and have equal length. The initial single entry is a hint row whose
	 * empty GID makes it unclickable.
	 */
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号" };	
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };
	
	
	/**
	 * Latest text of the first search box. runnable copies it for each request and handler
	 * compares each reply against it, so only the reply for the newest key is shown.
	 */
	public String strKey = "";
	
	
	
	/**
	 * Same role as mSearchView, for the query tab; it drives runnable_Search through
	 * strKey_Search.
	 */
	private SearchEditText mSearchView_Search;
	ListView listView_Search;
	
	//没有数据时显示
	String[] lstItemGID_Search = { "" };
	/**
	 * Parallel arrays for the query list, with the same equal-length rule and unclickable hint row
	 * as the first list.
	 */
	String[] lstItemTitle_Search = { "请输入关键字查询" };
	String[] lstItemText_Search = { "可包含：单号" };	
	String[] lstItemText2_Search = { "" };
	String[] lstItemZD_Search = { "" };
	String[] lstItemTip_Search = { "" };
	
	
	/**
	 * Latest query-tab key, compared by handler_Search against the key each reply was requested
	 * with.
	 */
	public String strKey_Search = "";
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mat_in_stock_prj_list);
		
		
		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		
		this.setTitle(MenuName);
		
		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity; adding tabs without it fails.
		mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        
        // Tab order matters: index 0 is the tab labelled 待验收 and index 1 the query tab. These
        // indexes match the IsQuery values used at setCurrentTab and in the two click listeners.
        mTabHost.addTab(mTabHost.newTabSpec("tab1")  
                .setIndicator("待验收",getResources().getDrawable(R.drawable.ic_launcher))  
                .setContent(R.id.tab1));

        mTabHost.addTab(mTabHost.newTabSpec("tab2")  
                .setIndicator("查询")  
                .setContent(R.id.tab2));
        
        TabWidget tabWidget = mTabHost.getTabWidget();        
        // Each indicator's height is forced to 110 pixels, because layout params are in px. Its
        // title text is set to 13 sp, and this applies to every tab added above.
        for(int i = 0; i < tabWidget.getChildCount(); i++) {        
          //view_tab  为tab布局文件，其中包含TextView和ImageView   
          View view_tab = tabWidget.getChildAt(i);  
          view_tab.getLayoutParams().height = 110;
          
            TextView tv = (TextView) view_tab.findViewById(android.R.id.title);  
            tv.setTextSize(13); 
        } 
		
		listView = (ListView) this.findViewById(R.id.listView1);
		mSearchView=(SearchEditText) this.findViewById(R.id.searchView);
		
		
		listView_Search = (ListView) this.findViewById(R.id.listView1_Search);
		mSearchView_Search=(SearchEditText) this.findViewById(R.id.searchView_Search);


		
		// IsQuery selects the starting tab: 0 shows the first list and is also the default when
		// the extra is absent, while 1 shows the query list.
		int IsQuery=0;
		try {
			IsQuery = intent.getIntExtra("IsQuery", 0);  
		} catch (Exception e) {
			IsQuery=0;
		}
		
		mTabHost.setCurrentTab(IsQuery);
		
		// LoadInit only attaches the text watchers; the first data load comes from the thread
		// started below, which uses the empty initial key.
		LoadInit();		
		// Until the first reply arrives, the list shows the single hint row from the field
		// initialisers.
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());
	    //启动线程加载列表
        new Thread(runnable).start();
        
        
		// The query list uses ListViewAdapter_Search with the *_Search arrays. LoadData_Search
		// later sets a new ListViewAdapter_Search.
		listView_Search.setAdapter(new ListViewAdapter_Search(lstItemGID_Search, lstItemTitle_Search, lstItemText_Search, lstItemText2_Search, lstItemZD_Search, lstItemTip_Search));
		// Both lists load in parallel at start-up, each with an empty key. Their replies may
		// arrive in either order, since each list has its own handler and arrays.
		listView_Search.setOnItemClickListener(new ItemClickListener_Search());
	    //启动线程加载查询列表
        new Thread(runnable_Search).start();
	}

	/**
	 * 加载按钮、事件等初始化
	 */
	private void LoadInit(){
		/**
		 * 文本变化事件
		 */
        mSearchView.setFocusable(true);
        // Every keystroke starts a new thread, so several requests can be in flight and the key
        // check in handler discards all but the one matching the current text. Example: typing "A"
        // then "AB" sends two requests; if the "A" reply arrives after strKey became "AB", it is
        // dropped.
        mSearchView.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        	String key = s.toString();
	        	strKey = key;
		        //启动线程
		        new Thread(runnable).start();	          
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	        }  
	  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        }  
        }); 
        
        
		/**
		 * 文本变化事件
		 */
        mSearchView_Search.setFocusable(true);
        // Same per-keystroke request pattern for the query tab, reported through handler_Search.
        mSearchView_Search.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        	String key = s.toString();
	        	strKey_Search = key;
		        //启动线程
		        new Thread(runnable_Search).start();	          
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
     * This Handler is created on the main thread while the activity is constructed, so
     * handleMessage runs on the main thread and may touch views. The background callbacks reach
     * the UI only through sendMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            String key = msg.getData().getString("key");
            // Only success messages carry a key. Failure messages have a null key, so they are
            // always shown, even for an outdated request.
            if (key != null && !key.equals(strKey)) {
            	return;
            }
            try {
            	// "-101" is what the callbacks below send on failure or error; any other value is
            	// treated as the JSON body.
            	if ("-1".equalsIgnoreCase(val)) {
              		tUtils.showDialog( context, "请检查网络设置", "数据请求失败");
    			} else if ("-101".equalsIgnoreCase(val)) {
    				tUtils.showDialog(context, "请检查网络设置");
    			} else {
    				// The body must be a JSON object with an int State and a string Msg, plus a
    				// Rows array when State is 1. Msg is required even on success, because
    				// getString runs before the State test, and a missing field throws into the
    				// catch below.
    				JSONTokener jsonParser = new JSONTokener(val);
    				JSONObject person = (JSONObject) jsonParser.nextValue();
    				int State = person.getInt("State");
    				String Msg = person.getString("Msg").toString();
    				// Any State other than 1 shows the server's Msg as the error and keeps the
    				// current list.
    				if (State==1) {
					JSONArray jsonData = person.getJSONArray("Rows");
					// A false result leaves the list as it was and shows the parse-failure message.
					if (!LoadData(jsonData)) {
						tUtils.showDialog_Err(context, "数据解析失败。");
						
					}
                  }else{
                	  tUtils.showDialog_Err(context, Msg);
                  }
    		  }
            }  catch (Exception e) {
            	// Any failure while reading the reply, including a top-level value that is not an
            	// object, shows the parse-failure message and leaves the list unchanged.
            	tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    
    /**
     * 加载待验收列表数据
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
           // The key is copied before the call, so the reply is tagged with the key it was
           // requested for, not whatever strKey holds when it returns.
           final String strReqKey = strKey;
           // The third argument is 0 here and 1 in runnable_Search; that flag and the target
           // handler are the only differences between the two loaders.
           ApiMaterial.GetMatInStockPrjList_V1(context,strReqKey,0, new ApiMaterial.ClientCallback() {
               @Override
               public void onSuccess(Object data) {
                   String strData = (String) data;
                   Message msg = new Message();
                   Bundle dataBundle = new Bundle();
                   dataBundle.putString("value", strData);
                   dataBundle.putString("key", strReqKey);
                   msg.setData(dataBundle);
                   handler.sendMessage(msg);
               }

               @Override
               public void onFailure(final String message) {
                  // Failure and error both map to "-101", so the user sees the same network
                  // message for either. No key is attached.
                  Message msg = new Message();
                  Bundle dataBundle = new Bundle();
                  dataBundle.putString("value", "-101");
                  msg.setData(dataBundle);
                  handler.sendMessage(msg);
               }

               @Override
               public void onError(Exception e) {
                  Message msg = new Message();
                  Bundle dataBundle = new Bundle();
                  dataBundle.putString("value", "-101");
                  msg.setData(dataBundle);
                  handler.sendMessage(msg);
               }
           });
       }
    };	
   
	/**
	 * @param _JsonData 从服务器返回数据填充到界面
	 * @return
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		// Old array references are kept so that a parse failure part-way through the rows can put
		// all six fields back, keeping them parallel and matching the adapter still on screen.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		try {
			// A null array counts as a failure, which is caught below and returns false. An empty
			// array is a valid result, shown as one "无数据" row with an empty GID that the click
			// listener ignores.
			if (_JsonData == null) {
				throw new Exception("无数据。");
			} else if (_JsonData.length()==0) {
				
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			} else{
				// All arrays are sized to the row count up front and filled by index, so row i of
				// the JSON becomes row i of the list.
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				String strDataGID;
				String strDataTitle;
				String strDataTxt;
				String strDataTxt2;
				String strTip;

				for ( int iRow = 0; iRow<_JsonData.length(); iRow++)
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// Every field read here must be present, because getString throws on a missing
					// key. That aborts the whole load and restores the previous arrays.
					strDataGID = objData.getString("GID").trim(); 
					strDataTxt2 = "";
					String strCode = objData.getString("Code").trim();
					// 仅校验字段存在
					objData.getString("Date").trim();
					
					String strProjectName= objData.getString("ProjectName").trim();
					String strOfferName = objData.getString("OfferName").trim();
					String strWriteUserName = objData.getString("WriteUserName").trim();
					String strTJTime = objData.getString("TJTime").trim();
					// Read only to require the field, in the same way as Date above.
					objData.getString("Mero").trim();

					strTip = "";


					strDataTxt = "";
					strDataTitle =""+strProjectName;
					strDataTxt =strDataTxt+"单号："+strCode+"　　";
					// Text2 has two or three lines: supplier, submitter, and the submit time only
					// when TJTime is non-empty. Example: OfferName "S", WriteUserName "U" and
					// TJTime "" give "供货商：S\n提交人：U".
					strDataTxt2 =strDataTxt2+"供货商："+strOfferName+"\n";
					strDataTxt2 =strDataTxt2+"提交人："+strWriteUserName;

					if (strTJTime.length()>0) {
						strDataTxt2 =strDataTxt2+"\n提交时间："+strTJTime;
					}

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// ZD is always "0" and Tip always "" here, so the adapter shows the "no" image
					// in both icon slots for these rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;					
				}
					
			}
            // The adapter receives the new arrays, but its getView reads the fields directly, so
            // the fields must already hold the new arrays when this runs.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());
			// Set to true only once the new adapter is in place.
			bln = true;
		} catch (Exception e) {
			// Restoring the references undoes any partial reassignment; the adapter on screen
			// still points at the same old arrays.
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
			bln = false;
		}

		return bln;

	}
	
    /**
     * 项目列表适配器
     *
     */
    public class ListViewAdapter extends BaseAdapter {

    	/**
    	 * One prebuilt row per entry, made in the constructor. Only getCount and getItem use
    	 * these, while getView inflates and fills its own views from the lstItem* fields.
    	 */
    	View[] itemViews;

    	public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {

    		// The row count comes from the GID array, so the other five arrays must be at least
    		// that long.
    		itemViews = new View[itemGID.length];

    		for (int i = 0; i < itemViews.length; ++i) {
    			itemViews[i] = makeItemView(
    					itemGID[i], 
    					itemTitle[i], 
    					itemText[i], 
    					itemText2[i], 
    					itemZD[i], 
    					itemTip[i]);
    		}
    	}

    	/**
    	 * Equals the length the arrays had when this adapter was built; LoadData replaces the
    	 * adapter whenever the arrays change.
    	 */
    	public int getCount() {
    		return itemViews.length;
    	}

    	/**
    	 * Returns the prebuilt view, not the view shown on screen for that position.
    	 */
    	public View getItem(int position) {
    		return itemViews[position];
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * Builds a standalone row view. The GID is written into a TextView of the layout, which is
    	 * how the click listener reads it back from a row.
    	 */
    	private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		// 加载列表项布局
    		View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

    		TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID); 
    		txtGID.setText(strGID);

    		// 通过findViewById()方法获取布局内各组件
    		TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle); 
    		title.setText(strTitle);

    		TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText); 
    		text.setText(strText);
    		
    		TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2); 
    		text2.setText(strText2);

    		ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar); 
    		// The star appears only when ZD is "2" and the clock icon only when Tip is "1"; any
    		// other value uses the image named "no".
    		if (strZD.equals("2")) {
    			image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		}else{
    			image.setImageResource(tUtils.getImageId("no"));
    		}


    		ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip); 
    		if (strTip.equals("1")) {
    			imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		}else{
    			imageTip.setImageResource(tUtils.getImageId("no"));
    		}

    		return itemView;
    	}

    	//优化
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Recycles rows: a new view is inflated only when convertView is null. Its child views
    		// are cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
    		ViewHolder holder;

    		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    		if (convertView == null) {
    			// 获得容器
    			convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

    			holder = new ViewHolder();
    			holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID); 
    			holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
    			holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
    			holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
    			holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
    			holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);

    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		// Values come from the activity fields, not the constructor arguments, so position
    		// must stay below the current field length. This holds because LoadData replaces the
    		// fields and the adapter together.
    		holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
    		holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
    		holder.data_list_no_img_itemText.setText(lstItemText[position]);
    		holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
    		if (lstItemZD[position].equals("2")) {
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		}else{
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
    		}

    		if (lstItemTip[position].equals("1")) {
    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		}else{
    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
    		}

    		return convertView;
    	}

    	/**
    	 * Caches the six child views of one row layout.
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
    
    /**
     * 列表项单击事件
     *
     */
    class ItemClickListener implements ListView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> arg0, View arg1,
    			int arg2, long arg3) {

    		// The GID and title are read from the clicked row's TextViews rather than looked up in
    		// the arrays by position.
    		TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID); 
    		String strGID = txtGID.getText().toString();
    		
    		TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle); 
    		String strTitle = txtTitle.getText().toString();    		
    		
    		// The hint row and the "无数据" row have an empty GID, so tapping them does nothing.
    		if(strGID.length()>0){
    			Intent intent = new Intent(MatInStockPrjListActivity.this, MatInStockPrjInfoActivity.class);
    			intent.putExtra("id", strGID);  					
    			intent.putExtra("MenuCode", MenuCode); 
    			intent.putExtra("MenuName", MenuName); 
    			intent.putExtra("DoingListName", strTitle); 
    			
    			// 0 marks a click from the first tab, while ItemClickListener_Search sends 1. The
    			// value matches the tab index this activity reads in onCreate.
    			intent.putExtra("IsQuery", 0);     		
    			startActivity(intent);
    			// This activity finishes after starting the detail screen, so it does not stay on
    			// the back stack.
    			finish();
    		}
    	}
    }
    
	/**
	 * @param _JsonData 从服务器返回数据填充到界面
	 * @return
	 */
	private boolean LoadData_Search(JSONArray _JsonData) {
		boolean bln = false;
		// Same restore-on-failure scheme as LoadData, applied to the query arrays.
		String[] oldGID = lstItemGID_Search, oldTitle = lstItemTitle_Search, oldText = lstItemText_Search, oldText2 = lstItemText2_Search, oldZD = lstItemZD_Search, oldTip = lstItemTip_Search;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			} else if (_JsonData.length()==0) {
				
				lstItemGID_Search = new String[1];
				lstItemTitle_Search = new String[1];
				lstItemText_Search = new String[1];
				lstItemText2_Search = new String[1];
				lstItemZD_Search = new String[1];
				lstItemTip_Search = new String[1];

				lstItemGID_Search[0] = "";
				lstItemTitle_Search[0] = "无数据";
				lstItemText_Search[0] = "";
				lstItemText2_Search[0] = "";
				lstItemZD_Search[0] = "";
				lstItemTip_Search[0] = "";
			} else{
				lstItemGID_Search = new String[_JsonData.length()];
				lstItemTitle_Search = new String[_JsonData.length()];
				lstItemText_Search = new String[_JsonData.length()];
				lstItemText2_Search = new String[_JsonData.length()];
				lstItemZD_Search = new String[_JsonData.length()];
				lstItemTip_Search = new String[_JsonData.length()];

				String strDataGID;
				String strDataTitle;
				String strDataTxt;
				String strDataTxt2;
				String strTip;

				for ( int iRow = 0; iRow<_JsonData.length(); iRow++)
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);

					strDataGID = objData.getString("GID").trim(); 
					strDataTxt2 = "";
					String strCode = objData.getString("Code").trim();
					// 仅校验字段存在
					objData.getString("Date").trim();
					
					String strProjectName= objData.getString("ProjectName").trim();
					String strOfferName = objData.getString("OfferName").trim();
					String strWriteUserName = objData.getString("WriteUserName").trim();
					String strTJTime = objData.getString("TJTime").trim();
					objData.getString("Mero").trim();

					strTip = "";


					strDataTxt = "";
					strDataTitle =""+strProjectName;
					strDataTxt =strDataTxt+"单号："+strCode+"　　";
					strDataTxt2 =strDataTxt2+"供货商："+strOfferName+"\n";
					strDataTxt2 =strDataTxt2+"提交人："+strWriteUserName;

					if (strTJTime.length()>0) {
						strDataTxt2 =strDataTxt2+"\n提交时间："+strTJTime;
					}

					// Rows for the query list are formatted exactly as in LoadData, including the
					// fixed ZD and Tip values.
					lstItemGID_Search[iRow] = strDataGID;
					lstItemTitle_Search[iRow] = strDataTitle;
					lstItemText_Search[iRow] = strDataTxt;
					lstItemText2_Search[iRow] = strDataTxt2;
					lstItemZD_Search[iRow] = "0";
					lstItemTip_Search[iRow] = strTip;					
				}
					
			}
            // This replaces the adapter set in onCreate. ListViewAdapter_Search reads the
            // *_Search fields, which must be reassigned before this call.
            listView_Search.setAdapter(new ListViewAdapter_Search(lstItemGID_Search, lstItemTitle_Search, lstItemText_Search, lstItemText2_Search, lstItemZD_Search, lstItemTip_Search));
            listView_Search.setOnItemClickListener(new ItemClickListener_Search());
			bln = true;
		} catch (Exception e) {
			lstItemGID_Search = oldGID;
			lstItemTitle_Search = oldTitle;
			lstItemText_Search = oldText;
			lstItemText2_Search = oldText2;
			lstItemZD_Search = oldZD;
			lstItemTip_Search = oldTip;
			bln = false;
		}

		return bln;

	}
	
    /**
     * 项目列表适配器
     *
     */
    public class ListViewAdapter_Search extends BaseAdapter {

    	/**
    	 * Same structure as ListViewAdapter, except that its getView reads the *_Search fields.
    	 */
    	View[] itemViews;

    	public ListViewAdapter_Search(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {

    		itemViews = new View[itemGID.length];

    		for (int i = 0; i < itemViews.length; ++i) {
    			itemViews[i] = makeItemView(
    					itemGID[i], 
    					itemTitle[i], 
    					itemText[i], 
    					itemText2[i], 
    					itemZD[i], 
    					itemTip[i]);
    		}
    	}

    	public int getCount() {
    		return itemViews.length;
    	}

    	public View getItem(int position) {
    		return itemViews[position];
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * Same row builder as ListViewAdapter.makeItemView.
    	 */
    	private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		// 加载列表项布局
    		View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

    		TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID); 
    		txtGID.setText(strGID);

    		// 通过findViewById()方法获取布局内各组件
    		TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle); 
    		title.setText(strTitle);

    		TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText); 
    		text.setText(strText);
    		
    		TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2); 
    		text2.setText(strText2);

    		ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar); 
    		if (strZD.equals("2")) {
    			image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		}else{
    			image.setImageResource(tUtils.getImageId("no"));
    		}


    		ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip); 
    		if (strTip.equals("1")) {
    			imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		}else{
    			imageTip.setImageResource(tUtils.getImageId("no"));
    		}

    		return itemView;
    	}

    	//优化
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;

    		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    		if (convertView == null) {
    			// 获得容器
    			convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

    			holder = new ViewHolder();
    			holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID); 
    			holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
    			holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
    			holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
    			holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
    			holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);

    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		// Reads the query fields, so position must be within their current length.
    		holder.data_list_no_img_itemGID.setText(lstItemGID_Search[position]);
    		holder.data_list_no_img_itemTitle.setText(lstItemTitle_Search[position]);
    		holder.data_list_no_img_itemText.setText(lstItemText_Search[position]);
    		holder.data_list_no_img_itemText2.setText(lstItemText2_Search[position]);
    		if (lstItemZD_Search[position].equals("2")) {
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		}else{
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
    		}

    		if (lstItemTip_Search[position].equals("1")) {
    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		}else{
    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
    		}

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
    
    /**
     * 列表项单击事件
     *
     */
    class ItemClickListener_Search implements ListView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> arg0, View arg1,
    			int arg2, long arg3) {

    		TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID); 
    		String strGID = txtGID.getText().toString();
    		
    		TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle); 
    		String strTitle = txtTitle.getText().toString();    		
    		
    		// Same empty-GID guard as the first list.
    		if(strGID.length()>0){
    			Intent intent = new Intent(MatInStockPrjListActivity.this, MatInStockPrjInfoActivity.class);
    			intent.putExtra("id", strGID);  					
    			intent.putExtra("MenuCode", MenuCode); 
    			intent.putExtra("MenuName", MenuName); 
    			intent.putExtra("DoingListName", strTitle); 
    			
    			// 1 marks the query tab, the index that onCreate passes to setCurrentTab.
    			intent.putExtra("IsQuery", 1);     		
    			startActivity(intent);
    			finish();
    		}
    	}
    }
    
    /**
     * Mirror of handler for the query tab: it filters replies by strKey_Search and hands Rows to
     * LoadData_Search.
     */
    Handler handler_Search = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            String key = msg.getData().getString("key");
            // A reply tagged with an older query key is dropped. Failure messages carry no key, so
            // they always pass.
            if (key != null && !key.equals(strKey_Search)) {
            	return;
            }
            try {
            	if ("-1".equalsIgnoreCase(val)) {
              		tUtils.showDialog( context, "请检查网络设置", "数据请求失败");
    			} else if ("-101".equalsIgnoreCase(val)) {
    				tUtils.showDialog(context, "请检查网络设置");
    			} else {
    				JSONTokener jsonParser = new JSONTokener(val);
    				JSONObject person = (JSONObject) jsonParser.nextValue();
    				int State = person.getInt("State");
    				String Msg = person.getString("Msg").toString();
    				if (State==1) {
					JSONArray jsonData = person.getJSONArray("Rows");
					// A false return means the query list kept its previous contents.
					if (!LoadData_Search(jsonData)) {
						tUtils.showDialog_Err(context, "数据解析失败。");
					}
                  }else{
                	  tUtils.showDialog_Err(context, Msg);
                  }
    		  }
            }  catch (Exception e) {
            	tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    
    /**
     * 加载查询列表数据
     */
    Runnable runnable_Search = new Runnable() {
        @Override
        public void run() {
           // Copy of the query key, sent back with the reply for the staleness check in
           // handler_Search.
           final String strReqKey = strKey_Search;
           // Same call as in runnable, but with flag 1 and replies routed to handler_Search.
           ApiMaterial.GetMatInStockPrjList_V1(context,strReqKey,1, new ApiMaterial.ClientCallback() {
               @Override
               public void onSuccess(Object data) {
                   String strData = (String) data;
                   Message msg = new Message();
                   Bundle dataBundle = new Bundle();
                   dataBundle.putString("value", strData);
                   dataBundle.putString("key", strReqKey);
                   msg.setData(dataBundle);
                   handler_Search.sendMessage(msg);
               }

               @Override
               public void onFailure(final String message) {
                  Message msg = new Message();
                  Bundle dataBundle = new Bundle();
                  // Both failure paths send the same "-101" value, without a key.
                  dataBundle.putString("value", "-101");
                  msg.setData(dataBundle);
                  handler_Search.sendMessage(msg);
               }

               @Override
               public void onError(Exception e) {
                  Message msg = new Message();
                  Bundle dataBundle = new Bundle();
                  dataBundle.putString("value", "-101");
                  msg.setData(dataBundle);
                  handler_Search.sendMessage(msg);
               }
           });
       }
    };	
    /**
     * Adds no items; returning true still lets the menu be shown.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button finishes the activity, while action_settings is consumed without
		// doing anything.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// 监听Back键按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this activity on key down and returns true, so the default back handling
		// does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			return true;
		}				
		return super.onKeyDown(keyCode, event);
	}
}
