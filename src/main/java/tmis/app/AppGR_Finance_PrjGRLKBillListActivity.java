/*
 * Shows a searchable list of bill records fetched from a finance service and opens one when it is
 * tapped. Each edit in the search box stores the text in strKey and starts a worker thread that
 * sends it to GR_ApiFinance. The reply is posted to handler, which drops replies tagged with an
 * older key, parses the JSON and passes the rows to LoadData. LoadData rebuilds six parallel
 * string arrays and installs a new ListViewAdapter, whose getView reads those arrays directly. A
 * tap decodes the row's hidden GID text to choose an edit screen or a read-only screen, then
 * closes this activity.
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
import tmis.utility.service.GR_ApiFinance;

public class AppGR_Finance_PrjGRLKBillListActivity extends ActionActivity {
		
		ListView listView;
		private SearchEditText mSearchView;
		
		/**
		 * Six parallel arrays with one entry per row: hidden GID, title, two text lines, star flag
		 * and clock flag. They start as a single hint row and LoadData replaces all of them
		 * together; getView indexes all six by the same position, so they must keep equal lengths.
		 */
		String[] lstItemGID = {""};
		String[] lstItemTitle = {"请输入关键字查询"};
		String[] lstItemText = {"可包含：单据编号、工程名称、地址"};
		String[] lstItemText2 = {""};		
		String[] lstItemZD = {""};
		String[] lstItemTip = {""};
		
		/**
		 * Volatile so that a worker thread starting a request sees the latest value the UI thread
		 * wrote.
		 */
		public volatile String strKey = "";
		
		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_app_gr_finance_prjgrlkbill_list);
			setTitle("工资申请"); 
			
			listView = (ListView)findViewById(R.id.listView1);
			mSearchView = (SearchEditText)findViewById(R.id.searchView);
			
			LoadInit();
						
			// Until the first reply arrives, the list holds only the one-row hint built from the
			// field initialisers.
			listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());
			
			// The first request uses the empty strKey, so the list fills before anything is typed.
			new Thread(runnable).start();
		}	 	
		
		public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.menu_app_gr__finance__prj_grlkbill_list, menu);
	        return true;
	    }

	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean bln = false;
	        
	        // Add opens the project list for a new bill and finishes this activity, so this list
	        // is not left on the back stack.
	        if (item.getItemId() == R.id.add){
	            Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBill_New_PrjListActivity.class);
	            startActivity(intent);
	            finish();        	
	            bln = true;
	        }
	        else {
	        	bln = super.onOptionsItemSelected(item);
	        }      
	        
	        return bln;
	    }
	    
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean bln = false;
			
			// Back is handled on the down event by finishing, and true stops further handling of
			// the key.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				bln = true;
			}
			else{
				bln = super.onKeyDown(keyCode, event);
			}
			
			return bln;
		}	
		
	    private void LoadInit(){
	    	mSearchView.setFocusable(true);
			mSearchView.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key = s.toString();
					// Written on the UI thread and read by the worker thread in runnable; each
					// keystroke starts a new request, and handler drops replies for an older key.
					strKey = key;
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
	    
	    /**
	     * Returns true only when the rows were turned into a new adapter. Any exception, including
	     * a missing JSON field or a null array, is swallowed and yields false, leaving the list as
	     * it was.
	     */
	    private boolean LoadData(JSONArray _JsonData){
	     	boolean bln = false;
			
			try{
				if (_JsonData == null){
					throw new Exception("无数据。");  
				}
				
				// An empty result still yields one non-clickable row, because its GID is empty,
				// showing a "no data" hint instead of a blank list.
				if (_JsonData.length()==0){
					
					lstItemGID = new String[1];
					lstItemTitle = new String[1];
					lstItemText = new String[1];
					lstItemText2 = new String[1];		
					lstItemZD = new String[1];
					lstItemTip = new String[1];	

					lstItemGID[0] = "";
					lstItemTitle[0] = "无数据";
					lstItemText[0] = "请输入：单据编号、工程名称、地址 查询";
					lstItemText2[0] = "";		
					lstItemZD[0] = "";
					lstItemTip[0] = "";									
				} 
				else{
					// The rows are filled into local arrays and assigned to the fields only after
					// the whole loop succeeds. A bad row that throws partway through therefore
					// leaves the previous list untouched.
					String[] arrGID = new String[_JsonData.length()];
					String[] arrTitle = new String[_JsonData.length()];
					String[] arrText = new String[_JsonData.length()];
					String[] arrText2 = new String[_JsonData.length()];
					String[] arrZD = new String[_JsonData.length()];
					String[] arrTip = new String[_JsonData.length()];
								
					int iRow = 0;
					for (iRow=0;iRow<_JsonData.length();iRow++){					
						JSONObject objData = _JsonData.getJSONObject(iRow);
						
						String strDataGID = objData.getString("GID").trim();
						String strDataTxt2 = "";
						
						String strCode  = objData.getString("Code").trim();
						double dobSQMoney = objData.getDouble("SQMoney");
						double dobMoney = objData.getDouble("Money");
						objData.getString("ProjectInfoName").trim();
						
						String strAdd = objData.getString("Add").trim();
						String strStepName = objData.getString("StepName").trim();
						int iWFState = objData.getInt("WFState");
						
						// Example: Code "GR001" with StepName "审核" gives the title "GR001 [审核]";
						// an empty StepName leaves just "GR001".
						String strDataTitle = strCode ;
						if (strStepName.length()>0){
							strDataTitle = strDataTitle + " [" + strStepName + "]";
						}
						
						// Example: SQMoney 1500 and Money 0 give "申请金额：1500.0" only; the paid
						// amount is appended only when it is above zero.
						String strDataTxt = "申请金额：" + dobSQMoney;
						if (dobMoney>0){
							strDataTxt = strDataTxt + "  领款金额：" + dobMoney;
						}						
						if (strAdd.length()>0){
							strDataTxt2 = strDataTxt2 + "工程地址：" + strAdd;
						}						
						
						// the GID carries the workflow flag after "{|}" for the click handler
						String strTip = "";
						// Example: GID "abc" with WFState 0 becomes "abc{|}1" and gets the clock
						// tip; any other state gives "abc{|}0" with no tip.
						if (iWFState == 0){
							strTip = "1";
							strDataGID = strDataGID + "{|}1";
						}
						else{
							strDataGID = strDataGID + "{|}0";
						}
						
						arrGID[iRow] = strDataGID;
						arrTitle[iRow] = strDataTitle;
						arrText[iRow] = strDataTxt;
						arrText2[iRow] = strDataTxt2;		
						// Every loaded row gets "0", so the star image stays blank for rows built
						// here.
						arrZD[iRow] = "0";
						arrTip[iRow] = strTip;
					}
					lstItemGID = arrGID;
					lstItemTitle = arrTitle;
					lstItemText = arrText;
					lstItemText2 = arrText2;
					lstItemZD = arrZD;
					lstItemTip = arrTip;
				}
				
				// A fresh adapter is built instead of refreshing the old one, because that
				// adapter's count comes from its own prebuilt views.
				listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));
				listView.setOnItemClickListener(new ItemClickListener());			
								
				bln = true;
			}
			catch(Exception e){
			}
					
			return bln;
		}
	    
	    /**
	     * Reads the GID from the tapped row's hidden TextView rather than from the arrays, so it
	     * works from the row that is actually shown.
	     */
	    class ItemClickListener implements AdapterView.OnItemClickListener {
			public void onItemClick(AdapterView<?> arg0,
									View arg1,
									int arg2,
									long arg3) {
				TextView txtGID = (TextView)arg1.findViewById(R.id.data_list_no_img_itemGID);
				
				TextView txtTitle = (TextView)arg1.findViewById(R.id.data_list_no_img_itemTitle);
				
				String strDataGIDList = txtGID.getText().toString();
				txtTitle.getText().toString();
				
				if (strDataGIDList.length()>0){
					// The separator is escaped because split takes a regex. "abc{|}1" gives
					// ["abc","1"]; a value without the separator gives one part and the tap is
					// ignored.
					String[] DataGID = strDataGIDList.split("\\{\\|\\}");
		            if (DataGID!=null && DataGID.length==2){
		            	String strGID = DataGID[0];
		            	String strState = DataGID[1];
		            	if (strGID.length()>0){
		            		// Flag "1" (WFState 0) opens the info screen with Action "2"; other
		            		// flags open the view screen with only the id.
		            		if (strState.equals("1")){
			            		Intent intent = new Intent(AppGR_Finance_PrjGRLKBillListActivity.this, AppGR_Finance_PrjGRLKBillInfoActivity.class);  
			    				intent.putExtra("id", strGID);
			    				intent.putExtra("Action", "2");
			    		        startActivity(intent);	
			    		        finish();
		            		}
		            		else{
		            			Intent intent = new Intent(AppGR_Finance_PrjGRLKBillListActivity.this, AppGR_Finance_PrjGRLKBillViewActivity.class);  
			    				intent.putExtra("id", strGID);
			    		        startActivity(intent);	
			    		        finish();
		            		}	            		
		            	}	            	
		            }			            
				}	
			}
		 }
	    
		/**
		 * Created on the main thread while the activity is constructed, so handleMessage runs
		 * there and may touch listView safely.
		 */
		Handler handler = new Handler() {
		    public void handleMessage(Message msg) {
		       super.handleMessage(msg);
		
		       String val = msg.getData().getString("value");	            
		       String reqKey = msg.getData().getString("key");
		       // Failure replies carry no key, so they always pass this check. Successful replies
		       // for a key the user has since changed are dropped, so a slow reply for "a" cannot
		       // overwrite the results for "ab".
		       if (reqKey != null && !reqKey.equals(strKey)){
		    	   return;
		       }
		       try{     
		    	   if ("-1".equalsIgnoreCase(val)){
		    		   tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
		       		}
		       		else if ("-101".equalsIgnoreCase(val)){
		       			tUtils.showDialog(context, "请检查网络设置");
		       		}
		       		else{
		
		       			// The cast throws if the reply is not a JSON object; that exception, like
		       			// a missing State, Msg or Rows field, lands in the catch and shows the
		       			// parse-error dialog.
		       			JSONTokener jsonParser = new JSONTokener(val);  
		       			JSONObject person = (JSONObject) jsonParser.nextValue();
		
		       			int State = person.getInt("State");  
		       			String Msg = person.getString("Msg");						
		
		       			// State 1 means success and Rows holds the records; any other State shows
		       			// the server's Msg.
		       			if (State==1){  
		       				JSONArray jsonData = person.getJSONArray("Rows");
		       				
		       				if (LoadData(jsonData)){			            		
		
		       				}
		       			}    				
		       			else{     
		       				tUtils.showDialog_Err(context, Msg);
		       				
		       			} 
		       		}
		       		
		       		
		       }catch (Exception e) {  
		    	   tUtils.showDialog_Err(context, "数据解析失败。");  
		       }	   
		
		   }
		
		};
		
		//运行线程
		Runnable runnable = new Runnable(){
		    @Override
		    public void run() {
		    	// Captured once, before the call, so the reply is tagged with the key it was
		    	// actually requested for, even if strKey changes meanwhile.
		    	final String strReqKey = strKey;
		    	GR_ApiFinance.GetPrjGRLKBillList(context, "", 9, strReqKey, new GR_ApiFinance.ClientCallback() {  

		    	@Override  
		    	public void onSuccess(Object data) {  
		    		String strData = (String) data;
		                
		    		Message msg = new Message();
		    		Bundle data1 = new Bundle();
		    		data1.putString("value", strData);
		    		data1.putString("key", strReqKey);
		    		msg.setData(data1);
		    		handler.sendMessage(msg);
		    	}  
		    		   
		    	@Override  
		    	public void onFailure(String message) {  
		    		Message msg = new Message();
		    		Bundle data1 = new Bundle();
		    		// Both failure paths send "-101" without a key, which handler shows as the
		    		// network-settings dialog.
		    		data1.putString("value", "-101");
		    		msg.setData(data1);
		    		handler.sendMessage(msg);
	
		    	}  
		    		   
		    	@Override  
		    	public void onError(Exception e) {  
		    		Message msg = new Message();
		    		Bundle data1 = new Bundle();
		    		data1.putString("value", "-101");
		    		msg.setData(data1);
		    		handler.sendMessage(msg);  
		    	}  
	
		    });	
		    		    
		    }
		};
	    
	   /**
	    * Inner class so it can reach the activity's arrays, getSystemService and tUtils.
	    */
	   public class ListViewAdapter extends BaseAdapter{	
		View[] itemViews;   
		    
		public ListViewAdapter(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip) {	        
			// Every row is inflated up front, and the number of prebuilt views fixes getCount. The
			// other five arrays must be at least as long as itemGID, or this loop throws.
			itemViews = new View[itemGID.length];	        
			for(int i=0;i<itemViews.length;i++){	        	
				itemViews[i]=makeItemView(		        			        			
	                    itemGID[i],		        			        			
	                    itemTitle[i],		        			        			
	                    itemText[i],		        			        			
	                    itemText2[i],		        			        			
	                    itemZD[i],
	                    itemTip[i]
	            );		        
			}	    
					    
		}	    
			
	    public int getCount() {    	   	    	
	        return itemViews.length;	    
	    }	    
	       
	    /**
	     * Returns the prebuilt view, not the one getView shows; row contents on screen come from
	     * getView.
	     */
	    public View getItem(int position) {    	 
	        return itemViews[position];	    
	    }	       
	    
	    public long getItemId(int position) {		    	
	        return position;	    
	    }	    
	       
	    /*auto create item view */
	    private View makeItemView(String strGID,String strTitle, String strText,String strText2,String strZD,String strTip) {	        
	    	// get layout from activity_data_list_no_img.xml file 					
	    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
	    	View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);	        

	         // get data TextView view from layout by TextView component 	        	        					
	    	TextView data_list_no_img_itemGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);			
	    	data_list_no_img_itemGID.setText(strGID);	        
	            
	        // get page title view from layout by TextView component 	        		        					
	        TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);	        			
	        title.setText(strTitle);	        
	        
	        // get page text view from layout by TextView component 	        	        					
	        TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);			
	        text.setText(strText);	  
	        
	        TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);			
	        text2.setText(strText2);
	          
	        ImageView data_list_no_img_itemImgStar = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
	        // Only "2" shows the star; every other value, including "0", sets the "no" image.
	        if (strZD.equals("2"))
	        	data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        else
	        	data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
	        
	        ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
	        if (strTip.equals("1"))
	        	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
	        else
	        	imageTip.setImageResource(tUtils.getImageId("no"));
	            
	        return itemView;    
	    }	       
	       
	    
	    /**
	     * Reuses convertView when the ListView passes one and keeps its child lookups in a
	     * ViewHolder tag. Contents are read from the activity's current arrays at this position,
	     * which match the adapter because LoadData swaps the arrays before installing it.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        
	    	ViewHolder holder;
	    	if(convertView == null) {	   
	    		convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
	    		holder = new ViewHolder();
	    		holder.data_list_no_img_itemGID = (TextView)convertView.findViewById( R.id.data_list_no_img_itemGID);
	    		holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById( R.id.data_list_no_img_itemTitle);
	    		holder.data_list_no_img_itemText = (TextView)convertView.findViewById( R.id.data_list_no_img_itemText);
	    		holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById( R.id.data_list_no_img_itemText2);
	    		holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
	    		holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
	    		convertView.setTag(holder);
	    	}
	    	else{
	    		holder = (ViewHolder) convertView.getTag(); 
	    	}		    
	    		holder.data_list_no_img_itemGID.setText(lstItemGID[position]);		        
	    		holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
	    		holder.data_list_no_img_itemText.setText(lstItemText[position]);
	    		holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
	     		    		
	    		if (lstItemZD[position].equals("2"))
	    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        	else
	        		holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
	    		
	    		if (lstItemTip[position].equals("1"))
	    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
	        	else
	        		holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));

	    		 
		    return convertView;
	    }
	    
	    /**
	     * Caches the six child views of one row layout so recycled rows skip findViewById.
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
