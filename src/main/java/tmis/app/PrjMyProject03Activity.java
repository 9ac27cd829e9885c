/*
 * Shows a searchable, paged list of projects. Each search text change or pull-up starts a
 * background thread running runnable, which asks ApiPrj for rows using strKey and the cursor
 * mLastGID and posts the reply to handler. handler drops replies with a stale sequence number,
 * rebuilds the list through LoadData when the cursor was empty, and otherwise passes the page to
 * LoadDataFY, which appends views to the shared itemViews list. The six lstItem arrays hold only
 * the latest load, so their last GID is the cursor for the next page. Tapping a row with a
 * non-empty GID opens the detail screen; back and home return to PrjMyProjectActivity.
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

public class PrjMyProject03Activity extends ActionActivity {
	

	/**
	 * Paging cursor sent with each request: empty asks for the first page, otherwise it is the GID
	 * of the last row of the latest load.
	 */
	private String mLastGID = "";
	private String mKey = "";
	/**
	 * Incremented on each search text change; runnable stamps replies with it so handler can
	 * ignore replies to older queries. Pull-up does not change it, so a page request shares the
	 * number of the query it extends.
	 */
	private int mReqSeq = 0;
    /**
     * Prebuilt row views the adapter reads from; the adapter constructor replaces this list and
     * LoadDataFY appends to it, so it can hold more rows than the lstItem arrays.
     */
    private ArrayList<View> itemViews;

    /**
     * Parallel arrays, one entry per row and always of equal length. They start as a single hint
     * row whose empty GID makes pull-up and taps do nothing, and each load replaces them with only
     * the rows it received.
     */
    String[] lstItemGID = new String[]{
    		""};
    String[] lstItemTitle = new String[]{
    		"请输入关键字查询"
    		};
    String[] lstItemText = new String[]{
    		"可包含：工程名称、楼盘、地址"
    		};
    String[] lstItemText2 = new String[]{
    		""
    		};
    String[] lstItemZD = new String[]{
    		""};
    String[] lstItemTip = new String[]{
    		""
    		};
    private ListViewAdapter mAdapter;
    PullToRefreshListView listView;
	private SearchEditText  mSearchView;
	
	/**
	 * Current search text, read by runnable when a request thread runs.
	 */
	public String strKey = "";

	/**
	 * Menu values received from the caller and passed back when leaving for PrjMyProjectActivity.
	 */
	private String MenuCode ="";
	private String MenuName ="";
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the list. Every message first ends the pull-up animation, even a reply that is
	 * then dropped.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			String gid = msg.getData().getString("gid");
			new FinishRefresh().execute();
			
			try{
				if (msg.getData().getInt("seq") != mReqSeq) {
					// A newer query has been sent since, so this reply is dropped.
				}else if ("-1".equalsIgnoreCase(val)) {
					// runnable's callbacks send -101 on failure and error, so -1 can only arrive
					// as the success payload itself.
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");	
                }else if("-101".equalsIgnoreCase(val)){
                	tUtils.showDialog(context, "请检查网络设置");	
                }else {
					JSONTokener jsonParser = new JSONTokener(val);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					
					// A reply that is not a JSON object, or lacks State or Msg, throws here and
					// ends in the parse-failure dialog below.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State==1){
						JSONArray jsonData= person.getJSONArray("Rows");	
						// An empty request cursor means a fresh query (first load or changed search
						// text), so the list is rebuilt. Otherwise the rows are a further page and
						// are appended.
						if (gid.equals("")){
							if (LoadData(jsonData)){
							}
						}else{
							if (LoadDataFY(jsonData)){
							
							}
						}
					}
					else
					{
						// Any State other than 1 shows the server's Msg and leaves the list as it
						// was.
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
				
			}
			
		}
		
	};	
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Copies the sequence number and cursor when the thread runs, so the reply carries its
			// own request's values even if a later keystroke changes the fields.
			final int seq = mReqSeq;
			final String gid = mLastGID;
			// Each callback path only packs value, seq and gid into a Message and leaves all view
			// work to handler.
			ApiPrj.GetPrjMyProject03(context,strKey,gid,new ApiPrj.ClientCallback()  {
    	 		@Override
    	 		public void onSuccess(Object data) {
    	 			String strData = (String) data;
    	 			Message msg = new Message();
    	 			Bundle dataBundle = new Bundle();
    	 			dataBundle.putString("value",strData);
    	 			dataBundle.putInt("seq",seq);
    	 			dataBundle.putString("gid",gid);
    	 			msg.setData(dataBundle);
    	 			handler.sendMessage(msg);
    	 		}

    	 		// Failure and error are reported alike as -101, which handler turns into the
    	 		// network dialog.
    	 		@Override
    	 		public void onFailure(String message) {
    	 			Message msg = new Message();
    	 			Bundle dataBundle = new Bundle();
    	 			dataBundle.putString("value","-101");
    	 			dataBundle.putInt("seq",seq);
    	 			dataBundle.putString("gid",gid);
    	 			msg.setData(dataBundle);
        	        handler.sendMessage(msg);
    	 		}
    	 		@Override
    	 		public void onError(Exception e) {
    	 			Message msg = new Message();
    	 			Bundle dataBundle = new Bundle();
    	 			dataBundle.putString("value","-101");
    	 			dataBundle.putInt("seq",seq);
    	 			dataBundle.putString("gid",gid);
    	 			msg.setData(dataBundle);
        	        handler.sendMessage(msg);
    	 		}
    	 	});
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project03);
		setTitle("在建工程");
        //接收参数
		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		listView= (PullToRefreshListView) findViewById(R.id.listView1);	
		
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		// The search watcher is attached before the first request is started below.
		LoadInit();
		// Shows the single hint row until the first reply arrives.
		mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip);
		
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
		// Only pulling from the end is enabled, so onPullDownToRefresh has nothing to do.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {   
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
				// The arrays hold just the latest page, so their last GID is the cursor; after a
				// page ending in GID g7 the next request is sent with g7. An empty GID means the
				// hint or no-data row, so no request is sent and the animation is just closed.
				mLastGID = lstItemGID[lstItemGID.length-1];
				if(!"".equals(mLastGID)){
		    		new Thread(runnable).start();
				}else {
					new FinishRefresh().execute();
				}
			}

		});
		
		// Starts the first-page load with empty search text and the current sequence number.
		mLastGID = "";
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

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		// Home and the back key both start PrjMyProjectActivity with the received menu values and
		// finish this screen.
		if (id==android.R.id.home){
			Intent intent = new Intent(this,PrjMyProjectActivity.class);
			intent.putExtra("MenuCode",MenuCode);
			intent.putExtra("MenuName",MenuName);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时回到上级页面
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same return path as the home button.
			Intent intent = new Intent(this,PrjMyProjectActivity.class);
			intent.putExtra("MenuCode",MenuCode);
			intent.putExtra("MenuName",MenuName);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void LoadInit(){
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	String key = s.toString();
            	// Every keystroke starts a new request for page one with the current text.
            	// Only the reply to the most recent query is applied.
            	strKey = key;
            	// Resetting the cursor makes handler treat the reply as a fresh query and rebuild
            	// the list through LoadData.
            	mLastGID = "";
            	mReqSeq++;
        		new Thread(runnable).start();  
            }  
                
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                 
            }  
            public void afterTextChanged(Editable s) {  
             
            }  
		}); 	
		

	}
	
	/**
	 * Replaces the list with the rows of a first-page reply and returns true, or false if the
	 * array is null or a row lacks a required field; then the arrays may already be replaced while
	 * the adapter is not rebuilt.
	 */
	private boolean LoadData(JSONArray _JsonData){
		boolean bln = false;
	 	try{
	 		if (_JsonData==null)
	 		{
	 			throw new Exception("无数据。");
	 		}
	 		
		    int iRow = 0  ; 
		    // An empty result still yields one no-data row with an empty GID, so the list is never
		    // blank and pull-up stops without a request.
		    if (_JsonData.length()==0){
		    	lstItemGID = new String[1];
		    	lstItemTitle = new String[1]; 
		    	lstItemText = new String[1]; 
		        lstItemText2 = new String[1]; 
		        lstItemZD = new String[1]; 
		        lstItemTip = new String[1]; 
		        lstItemGID[0] = "" ; 
		        lstItemTitle[0] = "无数据"; 
		    	lstItemText[0] = "请输入：工程名称、楼盘、地址 查询"; 
		    	lstItemText2[0] = "";
		    	lstItemZD[0] = ""; 
		    	lstItemTip[0] = "";
		    }else{		    
	            lstItemGID = new String[_JsonData.length()];
		    	lstItemTitle = new String[_JsonData.length()]; 
		    	lstItemText = new String[_JsonData.length()]; 
		        lstItemText2 = new String[_JsonData.length()]; 
		        lstItemZD = new String[_JsonData.length()]; 
		        lstItemTip = new String[_JsonData.length()]; 
		       
			    for (iRow = 0  ; iRow < _JsonData.length();iRow++){
			    	JSONObject objData = _JsonData.getJSONObject(iRow);
			    	// GID, PrjName, LPName, Add, KGDate and JGDatePlan are required: getString
			    	// throws if any is missing, which aborts the whole load.
			    	String strDataGID = objData.getString("GID").trim();
			    	String strPrjName = objData.getString("PrjName").trim();
			    	String strLPName = objData.getString("LPName").trim();
			    	String strAdd = objData.getString("Add").trim();
			    	String strKGDate = objData.getString("KGDate").trim();
			    	String strJGDatePlan = objData.getString("JGDatePlan").trim();
			    	
			    	String strDataName = "";
			    	
			    	// PrjCode is optional; without it the text starts straight with the estate and
			    	// address. Example: PrjCode A1, LPName Park, Add Road 5 gives the code label
			    	// with A1, a line break, then [Park]Road 5.
			    	try{
				    	String strPrjCode = objData.getString("PrjCode").trim();
				    	strDataName ="工程编号:"+strPrjCode+"\r\n";
				    	
			    	}catch(Exception e){}
			    	
			    	if (strLPName.length()>0){
			    		strDataName =strDataName +"["+ strLPName +"]";
			    	}
			    	if (strAdd.length()>0){
			    		strDataName =strDataName +strAdd;
			    	}
			    	String strTip = "";
			    	
			    	String strDataTxt = "";
			    	// Each date part is added only when present; with only JGDatePlan the line
			    	// holds just the planned-completion label and date.
			    	if (strKGDate.length()>0){
			    		strDataTxt = "开工时间："+ strKGDate+"  ";
			    	}
			    	if (strJGDatePlan.length()>0){
			    		strDataTxt =strDataTxt + "签单竣工时间：" +strJGDatePlan ;
			    	}
			    	
			    	
			    	// PrjSGState is optional too; 0, 1 and 2 prefix the title with a status tag,
			    	// and any other value leaves the title unchanged.
			    	try{
			    		String strPrjStatus = objData.getString("PrjSGState").trim();
			    		
			    		if (strPrjStatus.equals("0")){
			    			strPrjName = "[未开工]" + strPrjName;
			    		}else if (strPrjStatus.equals("1")){
			    			strPrjName = "[施工中]" + strPrjName;
			    		}else if (strPrjStatus.equals("2")){
			    			strPrjName = "[已完工]" + strPrjName;
			    		}	
			    	}catch(Exception e){} 
			    	
			    	
			    	lstItemGID[iRow]=strDataGID; 
					lstItemTitle[iRow]=strPrjName; 
			    	lstItemText[iRow]=strDataName; 
			    	lstItemText2[iRow]=strDataTxt; 
			    	// Rows from the server always get ZD 0 and an empty tip, so makeItemView sets
			    	// the no image for both icons.
			    	lstItemZD[iRow]="0";
			    	lstItemTip[iRow]=strTip;
			    
			    }
			
	            
		    }
		    
		    // A new adapter also rebuilds itemViews from these arrays, dropping rows appended by
		    // earlier pages.
		    mAdapter = new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip);
	        listView.setAdapter(mAdapter);
	        listView.setOnItemClickListener(new ItemClickListener());
	        
		    bln = true;
	 	}catch (Exception e){
	 	}
	 	return bln;
	
	}
	

	/**
	 * Appends a further page: the arrays are replaced by this page alone, each row view is added
	 * to itemViews, and the existing adapter is told to refresh. An empty page changes nothing but
	 * still returns true.
	 */
	private boolean LoadDataFY(JSONArray _JsonData){
		boolean bln = false;
	 	try{
	 		if (_JsonData==null)
	 		{
	 			throw new Exception("无数据。");
	 		}
	 		
		    int iRow = 0  ; 
		    if (_JsonData.length()!=0){
		    
	            lstItemGID = new String[_JsonData.length()];
		    	lstItemTitle = new String[_JsonData.length()]; 
		    	lstItemText = new String[_JsonData.length()]; 
		        lstItemText2 = new String[_JsonData.length()]; 
		        lstItemZD = new String[_JsonData.length()]; 
		        lstItemTip = new String[_JsonData.length()]; 
		       
			    for (iRow = 0  ; iRow < _JsonData.length();iRow++){
			    	JSONObject objData = _JsonData.getJSONObject(iRow);
			    	String strDataGID = objData.getString("GID").trim();
			    	String strPrjName = objData.getString("PrjName").trim();
			    	String strLPName = objData.getString("LPName").trim();
			    	String strAdd = objData.getString("Add").trim();
			    	String strKGDate = objData.getString("KGDate").trim();
			    	String strJGDatePlan = objData.getString("JGDatePlan").trim();
			    	
			    	
			    	String strDataName = "";
			    	try{
				    	String strPrjCode = objData.getString("PrjCode").trim();
				    	strDataName ="工程编号:"+strPrjCode+"\r\n";
			    	}catch(Exception e){}
			    	if (strLPName.length()>0){
			    		strDataName =strDataName +"["+ strLPName +"]";
			    	}
			    	if (strAdd.length()>0){
			    		strDataName =strDataName +strAdd;
			    	}
			    	String strTip = "";
			    	String strDataTxt = "";
			    	if (strKGDate.length()>0){
			    		strDataTxt = "开工时间："+ strKGDate+"  ";
			    	}
			    	if (strJGDatePlan.length()>0){
			    		strDataTxt =strDataTxt + "签单竣工时间：" +strJGDatePlan ;
			    	}
			    	try{
			    		String strPrjStatus = objData.getString("PrjSGState").trim();
			    		if (strPrjStatus.equals("0")){
			    			strPrjName = "[未开工]" + strPrjName;
			    		}else if (strPrjStatus.equals("1")){
			    			strPrjName = "[施工中]" + strPrjName;
			    		}else if (strPrjStatus.equals("2")){
			    			strPrjName = "[已完工]" + strPrjName;
			    		}
			    	}catch(Exception e){}
			    	lstItemGID[iRow]=strDataGID; 
					lstItemTitle[iRow]=strPrjName; 
			    	lstItemText[iRow]=strDataName; 
			    	lstItemText2[iRow]=strDataTxt; 
			    	lstItemZD[iRow]="0";
			    	lstItemTip[iRow]=strTip;
			    	// mAdapter is used only to build the view; getCount reads itemViews, so the
			    	// new rows appear after notifyDataSetChanged.
			    	itemViews.add(mAdapter.makeItemView(
			                lstItemGID[iRow],lstItemTitle[iRow],lstItemText[iRow], lstItemText2[iRow], lstItemZD[iRow],lstItemTip[iRow]));
			    }
			
	            
		    }
		    mAdapter.notifyDataSetChanged();
		    
	        
		    bln = true;
	 	}catch (Exception e){
	 	}
	 	// Closes the pull-up animation again; handler already scheduled one close for this
	 	// message.
	 	new FinishRefresh().execute();
	 	return bln;
	}
	
	/**
	 * The background step is empty; onPostExecute runs on the UI thread afterwards, so the refresh
	 * completes after the current callback returns rather than inside it.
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

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

	        // The GID is read back from the tapped row's view rather than from the arrays, which
	        // hold only the latest page.
	        TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
	        // 标题
	        TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

	        	
        	String strGID= txtGID.getText().toString();
        	String strTitle = txtTitle.getText().toString();
        	
        	// Hint and no-data rows have an empty GID, so taps on them are ignored.
        	if (strGID.length()>0){
        		Intent intent = new Intent(PrjMyProject03Activity.this,PrjMyProject03ViewActivity.class);
 				
 				intent.putExtra("id",strGID);
 					
 				PrjMyProject03Activity.this.startActivity(intent);	
 				
 				// This screen finishes as the detail screen opens.
 				PrjMyProject03Activity.this.finish();	
 				
		        
        	}

	        
		}
	}

	public class ListViewAdapter extends BaseAdapter{
	
		/**
		 * Builds one view per array index up front and stores them in the activity's itemViews,
		 * shared with LoadDataFY; every array must be at least as long as itemGID.
		 */
		public ListViewAdapter(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip){ 
		      
		        itemViews = new ArrayList<View>(); 
		        
		 
		        for (int i = 0; i < itemGID.length; ++i) { 
		            itemViews.add(makeItemView(
		                    itemGID[i],itemTitle[i],itemText[i], itemText2[i], itemZD[i],itemTip[i])); 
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
		        // Positions double as ids, since the rows carry no numeric key.
		        return position; 
		    } 
		    
		    /**
		     * Inflates one row with no parent; ZD 2 shows the star and tip 1 shows the clock, and
		     * any other value sets the no image.
		     */
		    private View makeItemView(String strGID,String strTitle, String strText,String strText2, String strZD,String strTip) { 
		        LayoutInflater inflater = (LayoutInflater) getSystemService( 
		                Context.LAYOUT_INFLATER_SERVICE); 
		        // 使用View的对象itemView与R.layout.activity_data_list_no_img关联 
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
		       
		        ImageView image = (ImageView) itemView 
		                .findViewById(R.id.data_list_no_img_itemImgStar);
		        if (strZD.equals("2")){
		        	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
		        }else{
					image.setImageResource(tUtils.getImageId("no")); 
		        }

		        ImageView imageTip = (ImageView) itemView 
		                .findViewById(R.id.data_list_no_img_itemImgTip);
		        if (strTip.equals("1")){
		        	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
		        }else{
		        	imageTip.setImageResource(tUtils.getImageId("no")); 
		        }
		 
		        return itemView; 
		    } 
		    @Override 
		    public View getView(int position, View convertView, ViewGroup parent) { 
		    	LayoutInflater mInflater = (LayoutInflater)
		    	        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	
		    	
		        ViewHolder holder; 
		    	// The holder caches the six child lookups, so a recycled row skips findViewById on
		    	// itself.
		    	if (convertView == null) {

	    	        convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
	    	        holder = new ViewHolder(); 
	    	        holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
	    	        holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);	    	
	    	        holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
	    	        holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
	    	        holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
	    	        holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
	    	        convertView.setTag(holder);

	    	    } else {
	    	        holder = (ViewHolder) convertView.getTag();
	    	    }
		    	
		    	holder.data_list_no_img_itemGID.setText( ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText() );
		    	holder.data_list_no_img_itemTitle.setText( ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText() );
		    	holder.data_list_no_img_itemText.setText( ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText() );    	
		    	holder.data_list_no_img_itemText2.setText( ((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText() ); 
		    	

		    	holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
		    	holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());
		        return convertView; 
  
		    }
		    
		    /**
		     * Child views of one recycled row, stored as that row's tag.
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
