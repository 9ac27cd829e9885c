/*
 * Shows a searchable list of projects fetched through ApiPrj, refiltered each time the search text
 * changes. onCreate shows a single prompt row and starts the first request with an empty key, and
 * each keystroke in the search box starts another request. Each successful response carries the
 * key it was made with, and the main-thread handler parses it and passes the Rows array to
 * LoadData. LoadData rebuilds six parallel string arrays, one entry per row, and installs a new
 * ListViewAdapter over them. Back or home returns to PrjMyProjectActivity with the menu extras it
 * was opened with.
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
import android.widget.TextView;

import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

public class PrjMyProject01Activity extends ActionActivity {

	/**
	 * Entry i of each lstItem* array below forms row i; the arrays must stay the same length,
	 * because the adapter takes its count from one and its text from the others.
	 */
	ListView listView;
	private SearchEditText mSearchView;
	/**
	 * Initial content is one prompt row with an empty GID, so clicking it does nothing.
	 */
	String[] lstItemGID = {""};
	String[] lstItemTitle = {"请输入关键字查询"};
	String[] lstItemText = {"可包含：工程名称、楼盘、地址"};
	String[] lstItemText2 = {""};
	String[] lstItemZD = {""};
	String[] lstItemTip = {""};
	
	/** 查询关键字 */
	public String strKey = "";
	
	/**
	 * Read from the launching intent and passed back unchanged when navigating to
	 * PrjMyProjectActivity.
	 */
	private String MenuCode = "";
	private String MenuName = "";
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project01);
		
		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		
		this.setTitle("施工计划");//设置窗口标题
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		
		// Registers the text watcher before the first request is started, so edits made while it
		// runs start their own requests.
		LoadInit();
		
		ListViewAdapter mlost = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);  
		listView.setAdapter(mlost);  
		listView.setOnItemClickListener(new ItemClickListener());
		
		// strKey is still empty here, so the first request is made with an empty key.
		new Thread(runnable).start(); // 启动线程
	}

	// 定义Handler对象
	Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is being constructed, so messages from the
			// worker thread are handled on the main thread, where touching the list is allowed.
			super.handleMessage(msg);
			// 处理UI
			Bundle data = msg.getData();

			String val = data.getString("value");
			String key = data.getString("key");
			// Failure messages carry no key, so they always get past this check; success messages
			// for text that has since changed are dropped.
			if (key != null && !key.equals(strKey)) {
				return;
			}
			try {
				// Sentinel values are checked before parsing, so they never reach the JSON parser.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					// The cast fails if the body is not a JSON object, and so does any missing
					// field below; each of these lands in the catch, which shows the parse-failure
					// dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if ( State ==1 ){
						
						JSONArray jsonData = person.getJSONArray("Rows");
						
						// The returned flag is not acted on; on failure, LoadData has already put
						// back the previous arrays.
						Boolean blnLoad = LoadData(jsonData);
						
						if (blnLoad){
							// 加载数据成功
						}					
					} else {
						tUtils.showDialog_Err(context, Msg);
					}				
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/**
	 * This runnable is started once on create and again on every text change. It reads strKey when
	 * it runs, and each request posts its own message tagged with that key, so the handler drops
	 * responses whose key no longer matches strKey.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// strKey is copied when the worker thread runs, not when the thread is created, so the
			// tag is the text current at that moment.
			final String key = strKey;
			ApiPrj.GetPrjMyProject01(context, key, new ApiPrj.ClientCallback(){
				@Override
				public void onSuccess(Object data) { 
					String strData = (String) data;
					Message msg = new Message();
					Bundle data2 = new Bundle();
					data2.putString("value", strData);	
					data2.putString("key", key);
					msg.setData(data2);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle data2 = new Bundle();
					// "-101" makes the handler show the network-settings dialog.
					data2.putString("value", "-101");	
					msg.setData(data2);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle data2 = new Bundle();
					data2.putString("value", "-101");	
					msg.setData(data2);
					handler.sendMessage(msg);
				}
			});
	    }
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			// Opens the parent list again with the same menu extras, then finishes this screen so
			// it does not stay on the back stack.
			Intent intent = new Intent(PrjMyProject01Activity.this, PrjMyProjectActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			this.startActivity(intent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the home button; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(PrjMyProject01Activity.this, PrjMyProjectActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			this.startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void LoadInit()
	{
		// Each change to the search text overwrites strKey and starts a new request thread. For
		// example, typing "ab" starts requests for "a" and then "ab". If the "a" response arrives
		// last, its key no longer matches and the handler drops it.
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				strKey = key;

				new Thread(runnable).start(); // 启动线程
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Returns true only after the arrays are rebuilt and a new adapter is installed; otherwise it
	 * returns false with the fields unchanged.
	 */
	private boolean LoadData(JSONArray _JsonData){
		boolean bln = false;
		// Keeps the current arrays so the catch can restore them. The adapter already on the list
		// reads these fields in getView, so a half-built set would not match its count.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		
		try{
			if (_JsonData == null){
				// A null Rows array is treated as a failure, so it takes the restore path.
				throw new Exception("无数据。");
			} else {
				if (_JsonData.length() == 0){
					// An empty result still shows one row: a "no data" message with an empty GID.
					lstItemGID = new String[1];
					lstItemTitle = new String[1];
					lstItemText = new String[1];
					lstItemText2 = new String[1];
					lstItemZD = new String[1];
					lstItemTip = new String[1];

					
					lstItemGID[0] = "";
					lstItemTitle[0] = "无数据";
					lstItemText[0] = "请输入：工程名称、楼盘、地址 查询";
					lstItemText2[0] = "";
					lstItemZD[0] = "";
					lstItemTip[0] = "";
				} else {
					lstItemGID = new String[_JsonData.length()];
					lstItemTitle = new String[_JsonData.length()];
					lstItemText = new String[_JsonData.length()];
					lstItemText2 = new String[_JsonData.length()];
					lstItemZD = new String[_JsonData.length()];
					lstItemTip = new String[_JsonData.length()];
					
					// 获取数据
					for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
						JSONObject objData = _JsonData.getJSONObject(iRow);

						// Each of these fields is required, and getString throws if one is
						// missing. One bad row therefore discards the whole result and keeps the
						// previous list.
						String strDataGID = objData.getString("GID").trim();
						String strPrjName = objData.getString("PrjName").trim();
						String strLPName = objData.getString("LPName").trim();
						String strAdd = objData.getString("Add").trim();
						String strQDDate = objData.getString("QDDate").trim();
						String strKGDatePlan = objData.getString("KGDatePlan").trim();
						String strPrjDoingStateName = objData.getString("PrjDoingStateName").trim();

						String strDataName = "";
						// PrjCode is optional. If it is absent, the code line is left out. For
						// example, PrjCode "P01", LPName "A" and Add "B" give "工程编号:P01\r\n[A]B".
						try{
							String strPrjCode = objData.getString("PrjCode").trim();
							strDataName = "工程编号:" + strPrjCode + "\r\n";
						}catch(Exception ex){}

						if (strLPName.length() > 0){
							strDataName = strDataName + "[" + strLPName + "]";
						}
						if (strAdd.length() > 0){
							strDataName = strDataName + strAdd;
						}
						
						String strTip = "";
						String strDataTxt = "";
						if (strPrjDoingStateName.length() > 0){
							strDataTxt = strDataTxt + "[" + strPrjDoingStateName + "]";
						}
						if (strQDDate.length() > 0){
							strDataTxt = strDataTxt + "签单时间：" + strQDDate + "  ";
						}
						// A plan date of "无" is treated as no date.
						if (strKGDatePlan.length() > 0 && !strKGDatePlan.equals("无")){
							strDataTxt = strDataTxt + "签单开工时间：" + strKGDatePlan;
							
							// This is a string comparison, so the clock icon is set when the
							// current-date text sorts at or after the planned start text,
							// character by character.
							if ( DateUtil.getNow_View().compareTo(strKGDatePlan) >=0 ){
								strTip = "1";
							}
						}
						
						lstItemGID[iRow] = strDataGID;
						lstItemTitle[iRow] = strPrjName;
						lstItemText[iRow] = strDataName ;
						lstItemText2[iRow] = strDataTxt ;
						// Always "0" here, so rows built from server data get the "no" image
						// rather than the star.
						lstItemZD[iRow] = "0";
						lstItemTip[iRow] = strTip;
					}
					
				}
				
				// A new adapter is built on every load instead of updating the old one, because
				// the adapter's count is fixed by the arrays it is given.
				ListViewAdapter mlost = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);  
				listView.setAdapter(mlost);  
				listView.setOnItemClickListener(new ItemClickListener());
				
				bln = true;
			}
		}catch(Exception ex){
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
		}
		
		return bln;
	}

	/**
	 * Reads the GID from the clicked row's own view rather than from the arrays.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			
			// Rows with an empty GID (the prompt and no-data rows) ignore clicks; any other row
			// only shows the showDialog_NoOpen dialog.
			if ( strGID.length() > 0 ){
				tUtils.showDialog_NoOpen(context);
				
				return;
			}			
		}
	}

	public class ListViewAdapter extends BaseAdapter {  
	    /**
	     * Rows inflated eagerly in the constructor; only getCount and getItem use them, while
	     * getView builds its own rows.
	     */
	    View[] itemViews;  
	  
	    public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) { 
	        // The count is fixed here from itemGID's length, while getView reads the outer
	        // lstItem* fields by position. The two agree because callers pass those same fields.
	        itemViews = new View[itemGID.length]; 
	        for (int i = 0; i < itemViews.length; i++) {  
	        	itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);  
	        }  
	    }  
	  
	    public int getCount() {  
	    	return itemViews.length;  
	    }  
	  
	    public View getItem(int position) {  
	    	// Returns the prebuilt row, not the view the list actually shows.
	    	return itemViews[position];  
	    }  
	  
	    public long getItemId(int position) {  
	    	return position;  
	    }  
	  
	    /**
	     * Fills one inflated row with the four texts. The star image is shown only for ZD "2" and
	     * the clock image only for Tip "1"; otherwise each image is set to the "no" image.
	     */
	    private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {  
	    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	  
	        // 使用View的对象itemView与R.layout.activity_data_list_no_img关联  
	        View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);  
	  
	        TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);  
	        txtGID.setText(strGID);  

	        TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);  
	        title.setText(strTitle);
	        
	        TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);  
	        text.setText(strText);  
	  
	        TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);  
	        text2.setText(strText2);  
	        
	        ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);  
	        if ( strZD.equals("2") ){
	        	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        }else {
	        	image.setImageResource(tUtils.getImageId("no"));
	        }

	        ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);  
	        if ( strTip.equals("1") ){
	        	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
	        }else {
	        	imageTip.setImageResource(tUtils.getImageId("no"));
	        }

	        return itemView;  
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 获得ViewHolder对象
			ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so the child lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate( R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置资源
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			
	        // Same icon rules as makeItemView, applied to the recycled view.
	        if ( lstItemZD[position].equals("2") ){
	        	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        }else {
	        	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
	        }

	        if ( lstItemTip[position].equals("1") ){
	        	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
	        }else {
	        	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
	        }
	        
			return convertView;
		}

		/**
		 * Caches a row's child views so that getView, when it reuses a row, does not look them up
		 * again.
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
