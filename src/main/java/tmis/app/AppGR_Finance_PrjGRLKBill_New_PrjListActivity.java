/*
 * Shows a searchable list of projects to choose from for a wage request and opens the request
 * screen for the chosen one. Each search-box change stores the text in strKey and starts a worker
 * thread that asks GR_ApiFinance for matching projects. Replies are tagged with the key they
 * answer and passed to the main-thread handler. The handler drops replies for an outdated key,
 * parses the JSON and hands the rows to LoadData, which rebuilds six parallel arrays and a new
 * adapter. Clicking a row splits its stored ID pair and opens the info screen as a new bill or an
 * existing one.
 */
package tmis.app;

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
import android.widget.TextView;

import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.GR_ApiFinance;

/**
 *	名称：选择工程
 */
public class AppGR_Finance_PrjGRLKBill_New_PrjListActivity extends ActionActivity {
	
    /**
     * List whose adapter is replaced on every successful load.
     */
    ListView listView;
    private SearchEditText mSearchView;
    /**
     * Six parallel arrays, one entry per list row at the same index, always replaced together. The
     * starting single entry is a prompt row with an empty ID, so clicking it does nothing.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：工程名称、地址"};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    /**
     * Current search text, written on the UI thread and read by worker threads and the handler to
     * match replies to the latest query.
     */
    public String strKey="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_gr__finance__prj_grlkbill__new__prj_list);
		setTitle("工资申请 - 工程列表");
		//
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		//
		LoadInit();
		//
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));    
		// LoadData attaches this listener again each time it swaps the adapter. The worker thread
		// started next runs a first query with the still-empty key.
		listView.setOnItemClickListener(new ItemClickListener());   
		//
		new Thread(runnable).start(); 
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_app_gr__finance__prj_grlkbill__new__prj_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean flag = true;
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			flag = true;
		} else if (android.R.id.home == id) {
			// Up navigation goes back to the bill list explicitly and closes this screen instead
			// of popping the back stack.
			Intent intent = new Intent(this,  AppGR_Finance_PrjGRLKBillListActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		//
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press is handled the same way as the home button: open the bill list and
		// finish. Every other key falls through to the default.
		boolean flag = true;
	    //覆写手机返回键
	    if (keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN){  
			Intent intent = new Intent(this,  AppGR_Finance_PrjGRLKBillListActivity.class);
			startActivity(intent);
			this.finish();
	    } else {
	    	flag = super.onKeyDown(keyCode, event);	    	
	    }
	    //
	    return flag;
	}
	
    /**=============================================
     * 名称：LoadInit
     * 描述：加载初始化数据
     =============================================*/
    private void LoadInit() {  
		mSearchView.setFocusable(true);
		// Every keystroke starts its own request thread, so several queries can be in flight at
		// once. The handler's key check keeps only the reply for the latest text.
		mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key  = s.toString();
				strKey  = key;
				//查询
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
    
	/**=============================================
	 * 名称：LoadData
	 * 描述：加载数据行
	 =============================================*/
	private boolean LoadData(JSONArray _JsonData) {
		// Reports whether the list was rebuilt. On any failure the old arrays are put back, so the
		// rows shown and the arrays stay in step.
		boolean bln = false;
		// Keeps the current arrays so they can be restored if parsing fails part-way, after the
		// fields have already been reassigned.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText;
		String[] oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		try {
			// A null array is treated as a failure, so the previous list stays.
			if (_JsonData == null) { 
				throw new Exception("无数据。");
			} else {
				if (_JsonData.length() > 0) {
					// Arrays are sized to the row count. A missing key in any row makes getString
					// or getDouble throw, and the whole load is abandoned.
					lstItemGID = new String[_JsonData.length()];
					lstItemTitle = new String[_JsonData.length()];
					lstItemText = new String[_JsonData.length()];
					lstItemText2 = new String[_JsonData.length()];
					lstItemZD = new String[_JsonData.length()];
					lstItemTip = new String[_JsonData.length()];
					//
					for(int iRow=0; iRow<_JsonData.length(); iRow++) {
						JSONObject objData = _JsonData.getJSONObject(iRow);
						String strDataGID = objData.getString("GID").trim();
						String strDataTxt2 = "";
						objData.getString("Code").trim();
						String strName = objData.getString("Name").trim();
						String strAdd = objData.getString("Add").trim();
						// SumMoney is shown as the amount already received, and SumSQMoney as the
						// amount already applied for.
						double dobSumMoney = objData.getDouble("SumMoney");
						double dobSumSQMoney = objData.getDouble("SumSQMoney");
						String strBillGID = objData.getString("BillGID").trim();
						//
						String strDataTitle = strName;
						// For example, SumSQMoney 1500 and SumMoney 800 give "已申请金额：1500.0
						// 已领款：800.0". With SumMoney 0 only the first part appears.
						String strDataTxt = "已申请金额："+dobSumSQMoney;
						if (dobSumMoney > 0.00) {
							strDataTxt = strDataTxt + "  已领款："+dobSumMoney;
						}
						if (strAdd .length() > 0) {
							strDataTxt2 += "工程地址："+strAdd;
						}
				
						String strTip = "";
						// A non-empty BillGID marks the row with the clock icon.
						if (strBillGID.length() > 0) {
							strTip = "1";
						}
						//
						strDataGID = strDataGID+"{|}"+strBillGID;
						//
						lstItemGID[iRow] = strDataGID;
						lstItemTitle[iRow] = strDataTitle;
						lstItemText[iRow] = strDataTxt;
						lstItemText2[iRow] = strDataTxt2;
						// Set to "0", so data rows never show the star.
						lstItemZD[iRow] = "0";
						lstItemTip[iRow] = strTip;		
					}
				} else {
					// An empty result becomes a single "无数据" row with an empty ID, which the click
					// handler ignores.
					lstItemGID = new String[1];
					lstItemTitle = new String[1];
					lstItemText = new String[1];
					lstItemText2 = new String[1];
					lstItemZD = new String[1];
					lstItemTip = new String[1];
					//
					lstItemGID[0] = "";
					lstItemTitle[0] = "无数据";
					lstItemText[0] = "请输入：工程名称、地址 查询";
					lstItemText2[0] = "";
					lstItemZD[0] = "";
					lstItemTip[0] = "";
				}
			}
			
			// Only reached when every row parsed, so a failed load leaves the old adapter in
			// place.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));    
			listView.setOnItemClickListener(new ItemClickListener());     
			//
			bln = true;	
		} catch (Exception e) {
			
		}
		// Undoes the field reassignment done before the exception.
		if (!bln) {
			lstItemGID = oldGID; lstItemTitle = oldTitle; lstItemText = oldText;
			lstItemText2 = oldText2; lstItemZD = oldZD; lstItemTip = oldTip;
		}
		return bln;
	}

    
	/**
	 * Opens the bill screen for the clicked row. It reads the combined ID from the row's view, not
	 * from the arrays.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
		{
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			//
			String strDataGIDList = txtGID.getText().toString();
			txtTitle.getText().toString();
			//
			if (strDataGIDList.length() > 0) {
				String [] DataGID;
				String strPrjGID = "";
				String strBillGID = "";
				//
				DataGID = strDataGIDList.split("\\{\\|\\}");
				if (DataGID != null) {
					if (DataGID.length == 2) {
						strPrjGID = DataGID[0];
						strBillGID = DataGID[1];
					}
					else if (DataGID.length == 1) {
						strPrjGID = DataGID[0];
					}
					//
					Intent intent = new Intent(AppGR_Finance_PrjGRLKBill_New_PrjListActivity.this,  AppGR_Finance_PrjGRLKBillInfoActivity.class);
					intent.putExtra("PrjGID", strPrjGID);
					intent.putExtra("id", strBillGID);
					// Action "2" opens an existing bill (the id extra holds its ID), and "1"
					// starts a new one for the project.
					if (strBillGID.length() > 0) {
						intent.putExtra("Action", "2");
					} else {
						intent.putExtra("Action", "1");
					}
					//
					startActivity(intent);
					// Finishes this screen so that back from the bill screen does not return here.
					AppGR_Finance_PrjGRLKBill_New_PrjListActivity.this.finish();
				}
			}
		}
    }
	
	/**
	 * Adapter built from the six arrays passed in. LoadData always passes the current fields, so
	 * getCount, which uses itemViews' length, matches the arrays that getView reads.
	 */
	public class ListViewAdapter extends BaseAdapter
	{
		/**
		 * One eagerly inflated view per row, used only for the count and getItem.
		 */
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip)
		{
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i)
			{
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i],  itemText2[i],  itemZD[i], itemTip[i]);
			}
		}

		public int getCount()
		{
			return itemViews.length;
		}

		public View getItem(int position)
		{
			return itemViews[position];
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		/**=============================================
		 * 名称：makeItemView
		 * 描述：生成行；如果采用直接生成行则要用以下语法  
		 =============================================*/
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip)
		{
			// Inflated with no parent, so the row is not attached to any view group.
			View itemView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_data_list_no_img, null);
			//
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			//
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);
			//
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
			//
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
			//
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// The star appears only for "2", the clock only for "1", and any other value gets the
			// "no" image.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			//
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}
			//
			return itemView;
		}

		/**
		 * Reuses recycled row views via the ViewHolder stored in the tag, so findViewById runs
		 * only when a row is first inflated. Values come from the activity's current arrays at
		 * this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
			ViewHolder holder;  
			LayoutInflater mInflater = (LayoutInflater) AppGR_Finance_PrjGRLKBill_New_PrjListActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {  
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);  

				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				////
				convertView.setTag(holder);  
			} else {  
				holder = (ViewHolder) convertView.getTag();  
			}
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			//
			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			//
			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
			//
			return convertView;  
		}  

		/**
		 * Caches the six child views of one row layout.
		 */
		class ViewHolder {  
			//
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		} 
	}
    
	/**=============================================
	 * 名称：Handler
	 * 描述：和主线程保持同步
	 =============================================*/
	Handler handler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);  
			String val = msg.getData().getString("value"); 
			// 
			try { 
				String key = msg.getData().getString("key");
				// Drops replies for an outdated query: if the user typed "a" then "ab", the reply
				// for "a" arriving late is ignored. Failure messages carry no key, so they are
				// never dropped.
				if (key != null && !key.equals(strKey)) {
					return;
				}
				if ("-1".equalsIgnoreCase(val)) {
	        		tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					//
					JSONTokener jsonParser = new JSONTokener(val);
					//此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject person = (JSONObject) jsonParser.nextValue();
					//接下来的就是JSON对象的操作了
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// 
					if (State == 1) {
						JSONArray jsonData = person.getJSONArray("Rows");
						if (LoadData(jsonData)) {
						}
					} else {//错误信息
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}  
	};  
	
	/**=============================================
	 * 名称：Runnable
	 * 描述：子线程
	 =============================================*/
	Runnable runnable = new Runnable(){  
		@Override  
		public void run() {		
			// Captures the key when the request starts, so the reply is tagged with the query it
			// answers even if strKey changes meanwhile.
			final String key = strKey;
			// Callbacks only post messages; all parsing and UI work happens in the handler.
			GR_ApiFinance.GetPrjGRLKBill_New_PrjList(context, "", key, new GR_ApiFinance.ClientCallback(){  
				@Override  
				public void onSuccess(Object data){ 
					// 
					String strData = (String)data;
					//
					Message msg = new Message();  
					Bundle dataBundle = new Bundle();  
					dataBundle.putString("value", strData);  
					dataBundle.putString("key", key);
					msg.setData(dataBundle);  
					handler.sendMessage(msg);
				}  

				@Override  
				public void onFailure(String message){ 
					//
					Message msg = new Message();  
					Bundle dataBundle = new Bundle();  
					// Failure and error are both reported as "-101", which shows the
					// network-settings dialog.
					dataBundle.putString("value", "-101");  
					msg.setData(dataBundle);  
					handler.sendMessage(msg);
				}  

				@Override  
				public void onError(Exception error){ 
					//
					Message msg = new Message();  
					Bundle dataBundle = new Bundle();  
					dataBundle.putString("value", "-101");  
					msg.setData(dataBundle);  
					handler.sendMessage(msg);
				}  
			}); 
		}  
	};  
}
