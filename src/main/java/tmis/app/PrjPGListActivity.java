/*
 * Shows a searchable list of bills that it fetches from ApiPrj.GetProjectPrjPGBillList for the
 * step and menu passed in the intent. A background thread makes the request and turns the callback
 * result into a Message for handler. The handler parses the JSON reply, reads the permission flags
 * and hands "Rows" to LoadData. LoadData rebuilds six parallel String arrays and sets a new
 * ListViewAdapter, whose getView reads those same activity fields by position. Every change to the
 * search text re-runs the request. Tapping a row, the add item, Back or Home each start another
 * activity and finish this one.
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
import android.widget.AdapterView.OnItemClickListener;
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
import tmis.utility.service.ApiPrj;

/**
 * PrjPGListActivity
 * @描述：派工单列表
 */
public class PrjPGListActivity  extends ActionActivity {
	
	/**
	 * Used both as the item id and as its order in onCreateOptionsMenu; onOptionsItemSelected
	 * matches on this id.
	 */
	public static final int Menu_Add = Menu.FIRST;
	private String MenuCode; //菜单编号
	private String MenuName; //菜单名称
	/**
	 * Sent with MenuCode to every list request and forwarded to the edit, view and select screens.
	 */
	private String WfStepGID; //流程步骤GUID
    private String WfStepName; //流程步骤名称
    /**
     * These "" initializers are overwritten by getStringExtra in onCreate, so onCreate applies the
     * "" default again after reading. The five values are only passed on to the next screens.
     */
    private String WfValue01 = ""; //工作流
    private String WfValue02 = ""; //工作流
    private String WfValue03 = ""; //工作流
    private String WfValue04 = ""; //工作流
    private String WfValue05 = ""; //工作流
	/**
	 * Stays 0 until a reply with State 1 sets it from ModuleIsAdd. The value 1 shows the add item,
	 * lets f_add run, and sends row taps to the edit screen instead of the view screen.
	 */
	private int iModuleIsAdd = 0; //按钮权限-是否增加按钮权限
	private int iModuleIsCheck = 0; //按钮权限-是否执行校验按钮权限
	private int iModuleIsDo = 0; //按钮权限-是否执行完成确认按钮权限
	private int iModuleIsYS = 0; //按钮权限-是否验收按钮权限
	private int ModuleIsFile = 0; //按钮权限-是否上传附件权限
	
	ListView listView;
	private SearchEditText mSearchView;
	MenuItem item1;
		
	/**
	 * Six parallel arrays with one entry per row: index i in each array describes the same row.
	 * The initial single entry is a hint row with an empty GID, so tapping it does nothing.
	 * LoadData always replaces all six together, so their lengths stay equal.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	/**
	 * A value of "2" shows the star icon and a Tip value of "1" shows the clock icon. LoadData
	 * writes "0" and "", so loaded rows show neither icon.
	 */
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	/**
	 * Holds the current search text. The text watcher writes it, and runnable reads it when it
	 * builds the request.
	 */
	public String strKey = "";
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_pg_list);               
               
        //取参数
        Intent intent = getIntent();
        this.MenuCode = intent.getStringExtra("MenuCode");
        this.MenuName = intent.getStringExtra("MenuName");
        this.WfStepGID = intent.getStringExtra("WfStepGID");
        this.WfStepName = intent.getStringExtra("WfStepName");
    	this.WfValue01 = intent.getStringExtra("WfValue01");
    	this.WfValue02 = intent.getStringExtra("WfValue02");
    	this.WfValue03 = intent.getStringExtra("WfValue03");
    	this.WfValue04 = intent.getStringExtra("WfValue04");
    	this.WfValue05 = intent.getStringExtra("WfValue05");
    	// getStringExtra returns null for an absent extra. Only the five WfValue fields get this
    	// default; a missing WfStepName or MenuName appears as "null" in the title.
    	if (this.WfValue01 == null) { this.WfValue01=""; }
    	if (this.WfValue02 == null) { this.WfValue02=""; }
    	if (this.WfValue03 == null) { this.WfValue03=""; }
    	if (this.WfValue04 == null) { this.WfValue04=""; }
    	if (this.WfValue05 == null) { this.WfValue05=""; }
                
        //标题
        setTitle(this.WfStepName+" - "+this.MenuName);
         
        //列表
        listView = (ListView) findViewById(R.id.listView1);
        
        //搜索
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
                
        //初始化
        LoadInit();
        
        //加载数据
        listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));
        // This first adapter shows the hint row from the field initializers until handler calls
        // LoadData with the first reply.
        listView.setOnItemClickListener(new ItemClickListener());
        
        //加载明细
        new Thread(runnable).start();
    }  
    
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	// The item keeps a reference in item1 so that handler can show it when ModuleIsAdd is 1;
    	// that reply may come before this menu is made.
    	item1 = menu.add(Menu.NONE, Menu_Add, Menu.FIRST, "添加");  
    	item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);  
    	item1.setVisible(iModuleIsAdd == 1); 
        return super.onCreateOptionsMenu(menu);  
    }  
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) { 
    	boolean bln = true;
        int id = item.getItemId();        
        if (id == Menu_Add){   
        	// Permission is checked again here, so the item does nothing but show a dialog unless
        	// the flag is 1.
        	if (iModuleIsAdd == 1){
        		f_add();
        	}else{
        		tUtils.showDialog(context, "无权限");
        	}
        	
        }
        else if (id == android.R.id.home)
        {      	
        	// Returns explicitly to the step list with MenuCode and MenuName, then finishes, so
        	// this list does not stay on the back stack. onKeyDown does the same for Back.
        	Intent intent=new Intent(this, TWFWorkFlowStepListActivity.class);	
        	intent.putExtra("MenuCode", this.MenuCode);
        	intent.putExtra("MenuName", this.MenuName);
        	startActivity(intent);
        	this.finish();    	
        }
        else
        {    
        	bln = super.onOptionsItemSelected(item);
        }        
        return bln;  
    }   
   
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln = false;
		
		// Only the ACTION_DOWN of Back is handled. Returning true consumes it, so the default Back
		// handling in super does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent=new Intent(this, TWFWorkFlowStepListActivity.class);	
			intent.putExtra("MenuCode", this.MenuCode);
        	intent.putExtra("MenuName", this.MenuName);
        	startActivity(intent);
        	this.finish();
        	
			bln = true;
		}else{
			bln = super.onKeyDown(keyCode, event);
		}
		
		return bln;
	}
    
    
  	//UI初始化
      private void LoadInit()
      {    
      	//搜索
  		mSearchView.setFocusable(true);
  		// Each change starts its own request thread with the whole current text; typing three
  		// characters starts three requests, each ending in a handler message.
  		mSearchView.addTextChangedListener(new TextWatcher() {  
              @Override  
              public void onTextChanged(CharSequence s, int start, int before, int count) {   
  				// strKey is set before the thread starts, so the new request reads this text.
  				String key = s.toString();
  				strKey = key;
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
     
    //加载数据
  	private boolean LoadData(JSONArray _JsonData)
  	{
  		// Returns true only after the adapter has been replaced. Any exception is swallowed and
  		// gives false, and the list keeps its current adapter.
  		boolean bln = false;    
  		  
  		try{
  			  			  			
  			// A null array is thrown into the catch below, so the call returns false.
  			if (_JsonData == null){
  				throw new Exception("无数据。");				
  			}
  			// An empty array gives one placeholder row titled "无数据" with an empty GID, which
  			// onItemClick ignores.
  			if (_JsonData.length() == 0){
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
  			}else{
  				//明细数据
  				String[] newGID = new String[_JsonData.length()];
  				String[] newTitle = new String[_JsonData.length()];
  				String[] newText = new String[_JsonData.length()];
  				String[] newText2 = new String[_JsonData.length()];
  				String[] newZD = new String[_JsonData.length()];
  				String[] newTip = new String[_JsonData.length()];	
  				
  				//明细数据
  				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
  					// getString throws on a missing key, so one bad row aborts the whole load
  					// through the catch.
  					JSONObject objData = _JsonData.getJSONObject(iRow);
  					String strDataGID = objData.getString("GID").trim();
  					String billCode = objData.getString("Code").trim();
  					String money = objData.getString("WorkMoneyPlan").trim();
  					String PrjCode = objData.getString("PrjCode").trim();
  					String PrjName = objData.getString("PrjName").trim();
  					String PrjAdd = objData.getString("PrjAdd").trim();
  					String strTip = "";
  					
  					String gz = objData.getString("WorkTypeListName").trim();
  					String gr = objData.getString("GRUserName").trim();
  				
  					// For example, PrjCode "P01" and WorkMoneyPlan "500" give the title
  					// "P01[申请：500元]".
  					String strDataTitle = PrjCode + "[申请："+money+"元]";
  					String strDataTxt = "单        号:"+billCode;
  					// Text2 is three lines joined by \r\n: work type with worker, then project
  					// name, then project address.
  					String strDataTxt2 = "工种:"+gz+"  工人:"+gr+"\r\n";
  					strDataTxt2 = strDataTxt2+"工程名称:"+PrjName+"\r\n";
  					strDataTxt2 = strDataTxt2+"工程地址:"+PrjAdd;
  	
  					newGID[iRow] = strDataGID;
  					newTitle[iRow] = strDataTitle;
  					newText[iRow] = strDataTxt;
  					newText2[iRow] = strDataTxt2;
  					newZD[iRow] = "0";
  					newTip[iRow] = strTip;	
  					if (iRow == _JsonData.length() - 1) {
  						lstItemGID = newGID;
  						lstItemTitle = newTitle;
  						lstItemText = newText;
  						lstItemText2 = newText2;
  						lstItemZD = newZD;
  						lstItemTip = newTip;
  					}
  					
  				}
  			}
  			
  			//加载数据
  			listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));
  	        listView.setOnItemClickListener(new ItemClickListener());
  	       
  			bln=true;
  		}catch(Exception ex){
  		}    		    		
  	
  		return bln;
  	}
  	
    //数据
  	public class ListViewAdapter extends BaseAdapter{    
  		/**
  		 * Holds one row view per entry, inflated up front. These views serve getCount and getItem
  		 * only; getView inflates or recycles its own views.
  		 */
  		View[] itemViews; 
  		
  		public ListViewAdapter(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2
  				,String[] itemZD,String[] itemTip){ 
  			//生成动态数组，并且转入数据   
  			itemViews = new View[itemGID.length];
  			// The row count comes from itemGID, so the other five arrays must be at least as long.
  			for(int i=0;i<itemViews.length;i++){  
  				itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i]
  						,itemZD[i],itemTip[i]); 
  			}  
  	    }  	  			
  	   
  		//配置适配器  
  	    public int getCount() {   
  	      return itemViews.length;   
  	    }  
  	  	
  	    /**
  	     * Returns the prebuilt view rather than the row's data.
  	     */
  	    public View getItem(int position) {   
  	    	return itemViews[position];   
  	    }  
  		
  	    public long getItemId(int position) {   
  	      return position;   
  	    }  
  	      
  	    //使用自定义的activity_data_list_no_img  
  	    private View makeItemView(String strGID, String strTitle, String strText,String strText2
  	    		,String strZD,String strTip) {   
  	    	// Fills the same layout as getView from the passed strings. The star appears only for
  	    	// "2" and the clock only for "1"; otherwise the image named "no" from
  	    	// tUtils.getImageId is used.
  	    	LayoutInflater mInflater = (LayoutInflater) 
  	    			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		       
  	    	//配置自定义的布局
  	    	View itemView = mInflater.inflate(R.layout.activity_data_list_no_img, null); 

  	    	//根据GUID建索引
  	    	TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);  
  	    	txtGID.setText(strGID); 	    	
  	    	
  	    	//工程编号,申请金额
  	    	TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);   
  	    	title.setText(strTitle);   

  	    	//单号
  	    	TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);   
  	    	text.setText(strText); 
  	    	
  	    	//工种,工人,工程名称,工程地址
  	    	TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);   
  	    	text2.setText(strText2); 
  	    	
  	    	//数据标记：重点标记
  	    	ImageView image = (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgStar);
  	    	if (strZD.equals("2")){	    		
  	    		image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
  	    	}else{
  	    		image.setImageResource(tUtils.getImageId("no"));
  	    	}
  	    	
  	    	//数据标记1：提醒
  	    	ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);   
  	    	if (strTip.equals("1")){
  	    		imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
  	    	}else{
  	    		imageTip.setImageResource(tUtils.getImageId("no"));
  	    	}

  	    	return itemView;   
  	    }  
  	     
  	     
  	     
  	    /**
  	     * Reads the activity's lstItem arrays at this position rather than the constructor
  	     * arguments, so the row shows whatever the fields currently hold.
  	     */
  	    public View getView(int position, View convertView, ViewGroup parent) {
  	    	LayoutInflater mInflater = (LayoutInflater) 
  	    			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	    	ViewHolder holder;
  	    	// A view is inflated only when none is offered for reuse. Its child lookups are stored
  	    	// in a ViewHolder tag, so a recycled view skips findViewById.
  	    	if (convertView == null){
  		    	//使用自定义的activity_data_list_no_img 
  	    		convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null); 	    		
  	    		holder = new ViewHolder();
  	    		holder.data_list_no_img_itemGID=(TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);  
  	    		holder.data_list_no_img_itemTitle=(TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);  
  	    		holder.data_list_no_img_itemText=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText);  
  	    		holder.data_list_no_img_itemText2=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);  
  	    		holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);  
  	    		holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);  
  	    		convertView.setTag(holder);
	  	    }else{   	     		     	  
  		    	  holder=(ViewHolder)convertView.getTag();   
		    }  
  	     
  	    	//根据GUID建索引
  	    	holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
  		    	
  	    	//工程编号,申请金额
  	    	holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
  	     
  	    	//单号 
  	    	holder.data_list_no_img_itemText.setText(lstItemText[position]);
  	    	
  	    	//工种,工人,工程名称,工程地址 
  	    	holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
  	    	
  	    	//数据标记：重点标记
  	    	if (lstItemZD[position].equals("2")){
  	    		holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
  	    	}else{
  	    		holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
  	    	}
  	    	
  	    	//数据标记1：提醒
  	    	if (lstItemTip[position].equals("1")){
  	    		holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
  	    	}else{
  	    		holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
  	    	}
  		    	 
  	    	return convertView;
  	    	
  	    }
  	     
  	    /**
  	     * Caches the six child views of one row view so getView can refill them without searching
  	     * again.
  	     */
  	    class ViewHolder{
  	    	TextView data_list_no_img_itemGID; 
  	    	TextView data_list_no_img_itemTitle; 
  	    	TextView data_list_no_img_itemText;
  	    	TextView data_list_no_img_itemText2;
  	    	ImageView data_list_no_img_itemImgStar; 
  	    	ImageView data_list_no_img_itemImgTip; 
  	    } 
  	    
  	}  
  	
  	//ListView的点击事件
    class ItemClickListener implements OnItemClickListener
    {
    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {    		
    		// The GID and title are read back from the tapped row's TextViews, not from the
    		// arrays.
    		TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);  
    		TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);  

    		String strGID = txtGID.getText().toString();
    		String strTitle = txtTitle.getText().toString();
    		
    		// An empty GID marks the hint row or the "无数据" row, and those taps are ignored.
    		if (strGID.length()>0)
    		{     						
				Intent intent;				
				// With add permission the row opens in the edit screen; otherwise it opens in the
				// view screen.
				if(iModuleIsAdd == 1){
					intent=new Intent(PrjPGListActivity.this, PrjPGEditActivity.class);	
				}else{
					intent=new Intent(PrjPGListActivity.this, PrjPGViewActivity.class);
				}
	  				
				intent.putExtra("id", strGID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);				
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);	
				// DoingListGID is always empty here; DoingListName carries the tapped row's title
				// text.
				intent.putExtra("DoingListGID", "");
				intent.putExtra("DoingListName", strTitle);	
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				startActivity(intent);						
					
				//结束当前页面
				PrjPGListActivity.this.finish();
    			
    		}		
    		
    	}		
    }
	
    //数据请求
  	Handler handler = new Handler() {  
          @Override  
          public void handleMessage(Message msg) {  
              super.handleMessage(msg);               	
              // The value is either "-101", sent by the failure and error callbacks, or the reply
              // text from onSuccess. A value of "-1" is also checked.
              String val = msg.getData().getString("value"); 
              String reqKey = msg.getData().getString("key");
              if (reqKey != null && !reqKey.equals(strKey)) {
              	return;
              }
              try{
              	if ("-1".equalsIgnoreCase(val)){
              		tUtils.showDialog(PrjPGListActivity.this.context, "请检查网络设置","数据请求失败");
              	}else if ("-101".equalsIgnoreCase(val)) {
              		tUtils.showDialog(PrjPGListActivity.this.context,"请检查网络设置");
                  }else{
                  	// The reply must be a JSON object. Msg is read before State is checked, so a
                  	// reply without Msg also goes to the parse-failure dialog.
                  	JSONTokener jsonParser = new JSONTokener(val);
          			JSONObject person = (JSONObject) jsonParser.nextValue();	
          			int State = person.getInt("State");
          			String Msg = person.getString("Msg");  
          			// Only State 1 loads rows and permissions; any other state shows the server's
          			// Msg as an error.
          			if (State==1){
          				//可操作按钮权限
          				iModuleIsAdd = person.getInt("ModuleIsAdd");
          				iModuleIsCheck = person.getInt("ModuleIsCheck");
          				// item1 is set in onCreateOptionsMenu; a reply before that leaves the
          				// item to it.
          				if (item1 != null){
          					item1.setVisible(iModuleIsAdd == 1);
          				}
          				
          				//加载数据
              			JSONArray jsonData = person.getJSONArray("Rows");
              			if (LoadData(jsonData)){	              				
              				
              			}								
              			
          			}else{
          				tUtils.showDialog_Err(PrjPGListActivity.this.context,Msg);
          			}
                  }
              }catch(Exception ex){           
      			// Any parse problem ends here, such as non-JSON text, a top-level array
      			// (ClassCastException from the cast) or a missing key.
      			tUtils.showDialog_Err(PrjPGListActivity.this.context,"数据解析失败。");
      		}
              
              
  		    
          }  
  	};
  	
  	//数据请求线程
      Runnable runnable = new Runnable() {
          // Runs on a worker thread and passes MenuCode, WfStepGID, 0 and the current strKey. Each
          // callback wraps its result under the key "value" and sends it to handler, which was
          // created with the activity, so its parsing and UI updates happen on that thread's
          // looper.
          public void run() {
          	//请求数据
          	final String key = strKey;
          	ApiPrj.GetProjectPrjPGBillList(context,MenuCode,WfStepGID,0,key,new ApiPrj.ClientCallback() {
  				@Override
  				public void onSuccess(Object obj) {					
  					// The success object is cast to String, so any other result type throws here.
  					String strData = (String)obj;
  				    Message msg = new Message();    
  		            Bundle data = new Bundle();  
  		            data.putString("value",strData); 				    
  		            data.putString("key",key);
  		            msg.setData(data);
  		            handler.sendMessage(msg); 												
  				}
  				
  				@Override
  				public void onFailure(String msg) {
  					Message msg1 = new Message();    
  		            Bundle data = new Bundle();  
  		            // Failure and error both send "-101" and so show the same network dialog; the
  		            // failure message text is dropped.
  		            data.putString("value","-101"); 				    
  		            msg1.setData(data);
  		            handler.sendMessage(msg1);
  				}
  				
  				@Override
  				public void onError(Exception e) {
  					Message msg1 = new Message();    
  		            Bundle data = new Bundle();  
  		            data.putString("value","-101"); 				    
  		            msg1.setData(data);
  		            handler.sendMessage(msg1);
  				}
  			});
          }  
      };
      
      //跳转到新增页面
      private void f_add(){
      	// Opens the select screen with an empty id, forwards the workflow context and all four
      	// permission flags, then finishes this list.
      	Intent intent=new Intent(PrjPGListActivity.this, PrjSelectActivity.class);	
			intent.putExtra("id", "");
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);				
			intent.putExtra("WfStepGID", WfStepGID);
			intent.putExtra("WfStepName", WfStepName);
			intent.putExtra("WfValue01", WfValue01);
			intent.putExtra("WfValue02", WfValue02);
			intent.putExtra("WfValue03", WfValue03);
			intent.putExtra("WfValue04", WfValue04);
			intent.putExtra("WfValue05", WfValue05);	
			intent.putExtra("DoingListGID", "");
			intent.putExtra("DoingListName", "");	
			intent.putExtra("ModuleIsAdd", iModuleIsAdd);
			intent.putExtra("ModuleIsCheck", iModuleIsCheck);
			intent.putExtra("ModuleIsDo", iModuleIsDo);
			intent.putExtra("ModuleIsYS", iModuleIsYS);
			startActivity(intent);					
			
		//结束当前页面
		PrjPGListActivity.this.finish();
      }

    
  	
}
