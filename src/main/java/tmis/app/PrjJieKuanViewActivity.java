/*
 * Shows one loan bill read-only across three tabs (basic fields, attachment images and approval
 * history) and sends the user on to a check screen, an add screen or back to the list it came
 * from. onCreate copies the launching Intent's extras into fields, binds the views, writes the id
 * into txtGID and starts runnable on a new thread. That thread calls ApiPrj.GetJieKuanInfo, and
 * each callback posts a Bundle "value" string to handler, which fills the views on the thread that
 * created the activity. Failure callbacks post the sentinel "-101" instead of JSON, and each
 * handler here checks the "-1" and "-101" sentinels before parsing. Save and delete use the same
 * thread-to-handler pattern, guarded by the blnSaving and blnSavingSubmit flags, and f_back picks
 * the return screen from iFromIndex.
 */
package tmis.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjJieKuanViewActivity extends ActionActivity {
	/**
	 * Holds the "Code" of the last successful load; it starts empty and is not reset when a later
	 * load fails.
	 */
	private String BillCode = "";
	
	private String GID;					// 接收前窗体传递过来的参数：GID
	/**
	 * Launch source from the "FromIndex" extra, 0 when absent; the value 8099052 selects the
	 * project bill-list title in onCreate and the matching return screen in f_back, and any other
	 * value selects the workflow list.
	 */
	private int iFromIndex = 0;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * The five WfValue fields are turned from null into "" in onCreate, so they can be forwarded
	 * unchanged as extras to the next screen.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID;
	private String DoingListName;
	/**
	 * Permission flags from the Intent, 0 when absent; iModuleIsCheck equal to 1 makes the check
	 * menu item appear, and iModuleIsAdd decides the value LoadInit gives iIsLoadInit.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;
	private String PrjGID;
	private String PrjName;	
	private String BillTypeGID;
	private String BillTypeName;
	
	private TabHost mTabHost;    //设置Tab的容器
	private RelativeLayout panPrjAdd;
	private ImageButton btn_Add_Log;
	private ImageButton btn_Add_XJ;
	private TextView labLogMsg;
	private TextView labXJMsg;
	/**
	 * Hidden holder of the bill id; runnable reads the id back from this view rather than from
	 * GID, so onCreate must fill it before it starts the thread.
	 */
	private TextView txtGID;
	private TextView txtCode;
	private TextView txtsqr;
	private TextView txtsqdate;
	private TextView txtjkrmb;
	private TextView txtbxrmb;
	private TextView txtReClient;
	private TextView txtPrjNb;
	private TextView txtMero;
	private TextView txtBugType;
	private TextView txtMgrUserName;
	private TextView txtStatus;
	private TextView txtWfStepName;
	private TextView txtWriteUserName;
	private TextView txtYSUserName;
	/**
	 * Renders the HTML built by LoadData_File; an empty string leaves the attachment tab blank.
	 */
	private WebView webFile;
	
	ListView listView_Log;
	ListView listView_XJ;
	/**
	 * Option-menu item ids offset from Menu.FIRST; onCreateOptionsMenu adds Menu_Chk only.
	 */
	public static final int Menu_Chk = Menu.FIRST + 0;
	public static final int Menu_AddSubmit = Menu.FIRST + 1;
	public static final int Menu_Del = Menu.FIRST + 2;
	public static final int Menu_Save = Menu.FIRST + 3;
	
	/**
	 * Parallel arrays that back the approval list, where index i of each array describes row i.
	 * They start as one-element arrays of "" so they are never null, and LoadData_Log replaces all
	 * six together with arrays of equal length.
	 */
	String[] lstItem_LogGID = {""};
	String[] lstItem_LogTitle = {""};
	String[] lstItem_LogText = {""};
	String[] lstItem_LogText2 = {""};
	
	String[] lstItem_LogZD = {""};
	String[] lstItem_LogTip = {""};
	
	String[] lstItem_XJGID = {""};
	String[] lstItem_XJTitle = {""};
	String[] lstItem_XJText = {""};
	String[] lstItem_XJText2 = {""};
	String[] lstItem_XJZD = {""};
	String[] lstItem_XJTip = {""};
	String[] lstItem_XJ_value_01 = {""};
	String[] lstItem_XJ_value_02 = {""};
	String[] lstItem_XJ_value_03 = {""};
	String[] lstItem_XJ_value_04 = {""};
	String[] lstItem_XJ_value_05 = {""};
		
	/**
	 * Tab shown on open, taken from the "TabIndex" extra; 0 is the basic-info tab.
	 */
	private int iCurrentTabIndex = 0;
	/**
	 * Sent to ApiPrj.GetJieKuanInfo on each load. It starts at 0, and LoadInit sets it to 1 when
	 * iModuleIsAdd is 1.
	 */
	private int iIsLoadInit = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");  	
			
			try {

				// The sentinels must be caught before parsing: "-101" would otherwise parse as the
				// number -101, the cast to JSONObject would fail, and the user would see the
				// parse-failure dialog instead of the network hint.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				} 
				else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				} 
					
				JSONTokener jsonParser = new JSONTokener(val);
				// The cast assumes the body is a JSON object; an array or a bare value throws
				// ClassCastException, which reaches the catch at the end.
				JSONObject person = (JSONObject) jsonParser.nextValue();
				
				int State = person.getInt("State");	
				String Msg = person.getString("Msg");		
				
				// A State of 1 means success; any other value shows the server's Msg as an error.
				if(State == 1)
				{
					// Every key is read with getString, which throws when the key is missing, so
					// one absent field stops the rest of the update and shows the parse-failure
					// dialog.
					BillCode = person.getString("Code");
					
					String sGID = person.getString("GID");
					String sCode = person.getString("Code");
					String sSqr = person.getString("UserName");
					String sdate = person.getString("Date");
					String jkrmb = person.getString("Money");
					String bxrmb = person.getString("BXMoney");
					String sclient = person.getString("ClientName");
					String sprj = person.getString("PrjCode");
					String sMero = person.getString("Mero");
					
					//都为str格式，后期如需格式化运算，需另外定义
					txtCode.setText(sCode);
					txtsqr.setText(sSqr);
					txtsqdate.setText(sdate);
					txtjkrmb.setText(jkrmb);
					txtbxrmb.setText(bxrmb);
					txtReClient.setText(sclient);
					txtPrjNb.setText(sprj);
					txtMero.setText(sMero);
					
					String strWebFile;
					strWebFile = "";
					// Attachments are optional here: a missing or malformed Rows_File array is
					// caught and yields an empty page instead of failing the whole load.
					try{
						JSONArray jsonData_File = person.getJSONArray("Rows_File");
						strWebFile = LoadData_File(jsonData_File);
					}
					catch(Exception err){
						strWebFile = "";
					}
					if(strWebFile.length()==0){
						
					}
					// Relative src paths would resolve against about:blank, so LoadData_File turns
					// each one into an absolute URL first.
					webFile.loadDataWithBaseURL("about:blank", strWebFile, "text/html", "utf-8", null);
					
					// Unlike Rows_File, Rows_TaskList is required. getJSONArray throws when it is
					// missing, and the outer catch shows the parse-failure dialog, but the text
					// fields set above stay filled.
					JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
					if(LoadData_Log(jsonData_Log))
					{
						
					}
					
				}
				else{
					tUtils.showDialog_Err(context, Msg);
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/**
	 * Runs on a worker thread started from onCreate, and again from Save_Add_Handler to reload the
	 * bill. It only forwards results: success posts the raw response string, failure and error
	 * both post "-101", and all view updates happen in handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			String strGID = txtGID.getText().toString();
			ApiPrj.GetJieKuanInfo(context, strGID,iIsLoadInit,WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// The cast assumes ApiPrj delivers the success payload as a String.
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
						@Override
						public void onError(Exception e) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
					});

		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_prj_project_jiekuan_view);
		
		// 获取前一页面传递过来的参数
		Intent intent = this.getIntent();
		// Missing string extras come back null, and only the WfValue ones are replaced by ""
		// below; a null DoingListName, for example, would appear as the text null in the title.
		GID = intent.getStringExtra("id");
		iFromIndex = intent.getIntExtra("FromIndex", 0);
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		if(WfValue01 == null){ WfValue01 = "";}
		if(WfValue02 == null){ WfValue02 = "";}
		if(WfValue03 == null){ WfValue03 = "";}
		if(WfValue04 == null){ WfValue04 = "";}
		if(WfValue05 == null){ WfValue05 = "";}
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		PrjGID = intent.getStringExtra("PrjGID");
		PrjName = intent.getStringExtra("PrjName");
		BillTypeGID = intent.getStringExtra("BillTypeGID");
		BillTypeName = intent.getStringExtra("BillTypeName");

		// The title depends on the launch source: the report path shows the bill type, project and
		// menu names, and any other path shows the to-do list and step names.
		if (iFromIndex == 8099052) {
			this.setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
		}
		else {
			this.setTitle(DoingListName + " - " + WfStepName);
		}
		// setup() must run before addTab when the TabHost is found with findViewById. The order of
		// the addTab calls fixes the indexes: 0 is basic info, 1 is attachments and 2 is approval
		// info (tag "tab4").
		mTabHost = (TabHost) findViewById(R.id.tabHost);
         mTabHost.setup();    //初始化TabHost组件
         mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
        		 .setContent(R.id.tab1)); 
         mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件")
        		 .setContent(R.id.tab2));
         mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息")
        		 .setContent(R.id.tab4));
         
         // If selecting the requested tab throws, the catch resets the recorded index to 0.
         try{
	         iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
	         mTabHost.setCurrentTab(iCurrentTabIndex); //设置当前的TAB
         }
         catch(Exception ex2){
        	 iCurrentTabIndex = 0;
         }
         
		/* 绑定文本框 */
         txtGID = (TextView) findViewById(R.id.txtGID);

         txtCode = (TextView) findViewById(R.id.txtCode);
         txtsqr = (TextView) findViewById(R.id.txtspr);
         txtsqdate = (TextView) findViewById(R.id.txtsqdate);
         txtjkrmb = (TextView) findViewById(R.id.txtjkrmb);
         txtbxrmb = (TextView) findViewById(R.id.txtbxrmb);
         txtReClient = (TextView) findViewById(R.id.txtReClient);
         txtPrjNb = (TextView) findViewById(R.id.txtPrjNb);
         txtMero = (TextView) findViewById(R.id.txtMero);
         // Lets a long remark scroll inside its box.
         txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());
         
         listView_Log = (ListView) findViewById(R.id.listView_Log);
 		
         webFile = (WebView) findViewById(R.id.webFile);
		/* 取得相对应的“参数” */
		txtGID.setText(GID);
		
		// The waiting indicator is shown before the request starts.
		tUtils.showWaiting_Query(this);
		// The load starts last, after txtGID holds the id.
		new Thread(runnable).start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean blnMenu = true;
		if(iModuleIsCheck==1) {
			menu.add(Menu.NONE, Menu_Chk, 1, "审核").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			blnMenu = super.onCreateOptionsMenu(menu);
		}
		else if(iModuleIsAdd==1) {

		}
		
		return blnMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnMenu = true;
		Intent intent;
		try {
			int id = item.getItemId();
			if(id==Menu_Chk) {
				if(iModuleIsAdd==1) {
					
				}
				
				intent = new Intent(PrjJieKuanViewActivity.this, PrjJieKuanWfCheckActivity.class);
				intent.putExtra("id", GID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);
				intent.putExtra("DoingListGID", DoingListGID);
				intent.putExtra("DoingListName", DoingListName);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsDo", iModuleIsDo);
				intent.putExtra("ModuleIsYS", iModuleIsYS);
				intent.putExtra("ModuleIsFile", ModuleIsFile);
				
				startActivity(intent);
				
				this.finish();
			}
			else if (id == android.R.id.home) {
				this.f_back();
			}
			else {
				blnMenu = super.onOptionsItemSelected(item);
			}
				
		} catch (Exception ex) {
			tUtils.showDialog_Err(context, ex.getMessage());
		}			
		return blnMenu;
	}


	
	/**
	 * A Back key-down is consumed and replaced by f_back, which opens the source list explicitly
	 * instead of popping the stack; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean blnReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			this.f_back();
			blnReturn = true;
		}
		else{
			blnReturn = super.onKeyDown(keyCode, event);
		}
		
		return blnReturn;
	}
	
	/**
	 * Chooses iIsLoadInit from iModuleIsAdd. The visibility call runs first, so if it throws, the
	 * empty catch leaves iIsLoadInit at its previous value.
	 */
	private void LoadInit(){
		try{
			if(this.iModuleIsAdd==1){
				btn_Add_XJ.setVisibility(View.INVISIBLE);	
				iIsLoadInit = 1;
			}
			else {
				btn_Add_XJ.setVisibility(View.VISIBLE);
				iIsLoadInit = 0;//0不加载底表明细中的子数据  1全部加载
			}
			
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * Turns the approval records into the lstItem_Log arrays, then installs a new adapter and
	 * click listener on listView_Log. It returns true once the adapter is set. It returns false if
	 * a record lacks a key or parsing fails; in that case the list keeps its old adapter, even
	 * though some arrays may already have been replaced.
	 */
	private boolean LoadData_Log(JSONArray _JsonData)
	{
		boolean blnReturn = false;
		
		try{
			// Null or empty input produces a single placeholder row instead of an empty list, so
			// the approval tab always shows at least one row.
			if(_JsonData != null && _JsonData.length() != 0)
			{
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];
				
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) 
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID;	
					String strDealTime;
					String strStepName;
					String strUserName;	
					String strDealResult;
					String strDealStateName;
					int iDealState;
					String strTitle;
					String strText;

					
					strDataGID = objData.getString("GID").trim();
					strDealTime = objData.getString("DealTime").trim();
					strStepName = objData.getString("StepName").trim();
					strUserName = objData.getString("UserName").trim();
					strDealResult = objData.getString("DealResult").trim();
					strDealStateName = objData.getString("DealStateName").trim();
					// DealState is read with getInt, so a missing or non-numeric value fails the
					// whole list through the catch.
					iDealState = objData.getInt("DealState");
					
					// Example: StepName "S", DealTime "T", UserName "U" and DealStateName "Done"
					// give the title "S" and the first line "T  U [Done]"; with an empty
					// DealStateName the first line is just "T  U". An empty DealResult is shown as
					// "[无]" on the second line.
					strTitle = strStepName;
					strText = strDealTime + "  " + strUserName;
					if(strDealStateName.length()>0){
						strText = strText + " [" + strDealStateName + "]";
					}
					if(strDealResult.length()==0){
						strDealResult = "[无]";
					}
					
					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
					// ZD "0" and Tip "" mean the adapter shows neither the star nor the clock for
					// rows built from data.
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";					
					
				}
			}
			else
			{
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];
				
				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无审批记录]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
				lstItem_LogZD[0] = "";
				lstItem_LogTip[0] = "";
			}
			
			//定义一个适配器  设置视图
			ListViewAdapter_Log adapter = new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, 
					lstItem_LogZD,lstItem_LogTip);
			listView_Log.setAdapter(adapter);
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
		
			blnReturn = true;
		}
		catch(Exception ex){
			
		}		
		
		return blnReturn;
	}
	
	/**
	 * Clicks on approval rows are accepted and do nothing.
	 */
	class ItemClickListener_Log implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0,
				View arg1,
				int arg2,
				long arg3)
		{
		
		}	
	}	
	
    /**
     * Adapter over the approval arrays. getCount comes from the arrays passed to the constructor,
     * while getView reads the activity's lstItem_Log fields directly; the two agree because
     * LoadData_Log passes those same fields.
     */
    public class ListViewAdapter_Log extends BaseAdapter{  
        
        View[] itemViews;  
        /**创建适配器 
         *  
         * @param itemGID GID
         * @param itemTitle 标题
         * @param itemText 第1行内容
         * @param itemText2 第2行内容
         * @param itemZD 星标，"2" 时显示
         * @param itemTip 闹钟，"1" 时显示
         */  
		@SuppressLint("UseValueOf")
		public ListViewAdapter_Log(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,
				String[] itemZD,String[] itemTip){  
			// Inflates one view per row up front through makeItemView; these views are returned
			// only by getItem, never by getView. The other five arrays must be at least as long as
			// itemGID.
			itemViews = new View[itemGID.length];
			
			for(int i = 0; i< itemViews.length ; i ++){
				itemViews[i] = makeItemView(itemGID[i] 
						,itemTitle[i]
						,itemText[i]
						,itemText2[i]
						,itemZD[i]
						,itemTip[i]);
			}  
		}  
  
        public int getCount() {  
            return itemViews.length;  
        }  
  
        public View getItem(int position) {  
            return itemViews[position];  
        }  
  
        /**
         * The row id is simply the position.
         */
        public long getItemId(int position) {  
            return position;  
        }

        /**
         * Inflates a fresh row and fills it. The star image is set only when strZD equals "2" and
         * the clock only when strTip equals "1"; otherwise the image named "no" is used. A null
         * strZD or strTip would throw at equals.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
            
        	LayoutInflater inflater = (LayoutInflater) PrjJieKuanViewActivity.this  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
           
            // 使用View的对象itemView与R.layout.activity_data_list_no_img关联  
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);  
            
            // 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件  
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);  
            txtGID.setText(strGID);
            
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);  
            title.setText(strTitle);
            
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);  
            text.setText(strText);  

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);  
            text2.setText(strText2);  
            
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar); 
            if(strZD.equals("2")){
            	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else{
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
			
			LayoutInflater mInflater = (LayoutInflater) PrjJieKuanViewActivity.this  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			ViewHolder holder;
			
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,null);
				holder = new ViewHolder();
				
				holder.data_list_no_img_itemGID = (TextView) 
						 convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) 
						 convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) 
						 convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) 
						 convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) 
						convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) 
						convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
			
			if ( lstItem_LogZD[position].equals("2"))
			{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} 
			else 
			{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
	
			if (lstItem_LogTip[position].equals("1")) 
			{
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} 
			else 
			{
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
        	return convertView;  
		}
		
		/**
		 * Cached child views of one row, kept as the row view's tag.
		 */
		class ViewHolder {
			public TextView data_list_no_img_itemGID;
			public TextView data_list_no_img_itemTitle;
			public TextView data_list_no_img_itemText;
			public TextView data_list_no_img_itemText2;
			public ImageView data_list_no_img_itemImgStar;
			public ImageView data_list_no_img_itemImgTip;
		}
    }
	
	/**
	 * Blocks a second Save_Add while one is pending. It is set when the add screen is launched and
	 * cleared by Save_Add_Handler or by an exception in Save_Add.
	 */
	boolean blnSaving = false;
	/**
	 * Public with a single View parameter, the signature android:onClick requires; any exception
	 * from Save_Add is shown as a dialog.
	 */
	public void btn_Add_XJ_OnClick(View view) {
		try {
			
			Save_Add();			
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}	

	Runnable Save_Add_Runnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler Save_Add_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			
			try {
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}
				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				int State = person.getInt("State");
				String Msg = person.getString("Msg");
				if (State == 1) {
					
					tUtils.showWaiting(context, "验收表添加成功");	
					
					if(Msg.length()>0){
						f_DoListData(Msg,"1");
					}
					else{
						new Thread(runnable).start();						
					}
				} else {
					tUtils.showDialog_Err(context, Msg);
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/**
	 * Opens PrjProjectBugCommentAddActivity with the current id, workflow, permission and
	 * launch-source extras, then finishes this screen. After a normal launch blnSaving stays true,
	 * since this activity is closing.
	 */
	private void Save_Add() {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在添加中，请稍后...");
			return;
		}
		blnSaving = true;
		
		try {
			
			Intent intent;
			intent = new Intent(PrjJieKuanViewActivity.this, PrjProjectBugCommentAddActivity.class);
			intent.putExtra("id", GID);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("WfStepGID", WfStepGID);
			intent.putExtra("WfStepName", WfStepName);
			intent.putExtra("WfValue01", WfValue01);
			intent.putExtra("WfValue02", WfValue02);
			intent.putExtra("WfValue03", WfValue03);
			intent.putExtra("WfValue04", WfValue04);
			intent.putExtra("WfValue05", WfValue05);
			intent.putExtra("DoingListGID", DoingListGID);
			intent.putExtra("DoingListName", DoingListName);
			intent.putExtra("ModuleIsAdd", iModuleIsAdd);
			intent.putExtra("ModuleIsCheck", iModuleIsCheck);
			intent.putExtra("ModuleIsDo", iModuleIsDo);
			intent.putExtra("ModuleIsYS", iModuleIsYS);
			
			intent.putExtra("FromIndex", iFromIndex);
			intent.putExtra("PrjGID", PrjGID);
			intent.putExtra("PrjName", PrjName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);
			
			startActivity(intent);
			
			this.finish();	
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSaving = false;
		}
	}

	private void f_DoListData(String _GID, String _State) {
	}

	/**
	 * Inputs for SaveSubmit_Runnable. It reads them when the thread runs, so they must be set
	 * before the thread starts, as Save_Submit does with strSaveMero.
	 */
	int iSaveChkState = 0;
	String strSaveChkMsg = "";
	String strSaveBugName = "";
	String strSaveMero = "";
	String strSaveBugTypeGID = "";
	String strSaveBugTypeName = "";
	String strSaveReqCloseDate = "";
	String strSaveMgrUserGID = "";
	String strSaveMgrUserName = "";
	String strSaveYSUserGID = "";
	String strSaveYSUserName = "";
	String strSaveImage01 = "";
	String strSaveImage02 = "";
	String strSaveImage03 = "";
	String strSaveImage04 = "";
	String strSaveImage05 = "";
	String strSaveImage06 = "";
	String strSaveImage07 = "";
	String strSaveImage08 = "";
	String strSaveImage09 = "";
	String strSaveImage10 = "";
	String strSaveImageName01 = "";
	String strSaveImageName02 = "";
	String strSaveImageName03 = "";
	String strSaveImageName04 = "";
	String strSaveImageName05 = "";
	String strSaveImageName06 = "";
	String strSaveImageName07 = "";
	String strSaveImageName08 = "";
	String strSaveImageName09 = "";
	String strSaveImageName10 = "";

	/**
	 * One busy flag shared by submit and delete, so only one of them can be in flight at a time.
	 * It is cleared by SaveSubmit_Handler, SaveDel_Handler, the delete cancel button or an
	 * exception.
	 */
	boolean blnSavingSubmit = false;
	
	int iArrayIndex = -1;
	
	/**
	 * 1 saves and submits, 0 saves only; the dialog buttons in Save_Submit set it just before the
	 * thread starts.
	 */
	int iSaveIsSubmit = 0;
	/**
	 * Sends the edit request on a worker thread and posts the raw response, or "-101" on failure
	 * or error, to SaveSubmit_Handler.
	 */
	Runnable SaveSubmit_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBug_Edit(context, 
					GID,
					strSaveBugName, 
					strSaveMero, 
					strSaveBugTypeGID,
					strSaveBugTypeName,
					strSaveReqCloseDate, 
					strSaveMgrUserGID,
					strSaveMgrUserName, 
					strSaveYSUserGID,
					strSaveYSUserName,
					strSaveImage01, 
					strSaveImage02,
					strSaveImage03, 
					strSaveImage04,
					strSaveImage05,
					strSaveImage06, 
					strSaveImage07,
					strSaveImage08, 
					strSaveImage09,
					strSaveImage10,
					strSaveImageName01, 
					strSaveImageName02,
					strSaveImageName03, 
					strSaveImageName04,
					strSaveImageName05,
					strSaveImageName06, 
					strSaveImageName07,
					strSaveImageName08, 
					strSaveImageName09, 
					strSaveImageName10,
					iSaveIsSubmit,
					WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}
						@Override
						public void onError(Exception e) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}
					});
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler SaveSubmit_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			
			try {
				blnSavingSubmit = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}
				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				int State = person.getInt("State");
				String Msg = person.getString("Msg");
				if (State == 1 || State == 2) {
					
					tUtils.showWaiting(context, "提交成功");					
					
					f_back();
				} else {
					tUtils.showDialog_Err(context, Msg);
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
	
	/**
	 * Deletes the bill with id GID at the current workflow step, posting to SaveDel_Handler in the
	 * same way.
	 */
	Runnable SaveDel_Runnable = new Runnable() {
		@Override
		public void run() {

			ApiPrj.SaveProjectBug_Del(context, 
					GID,
					WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}
						@Override
						public void onError(Exception e) {
							android.os.Message msg = new android.os.Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}
					});
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler SaveDel_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			
			try {
				blnSavingSubmit = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}
				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				int State = person.getInt("State");
				String Msg = person.getString("Msg");
				if (State == 1 || State == 2) {		
					tUtils.showWaiting(context, "删除成功");		
					
					f_back();
				} else {
					tUtils.showDialog_Err(context, Msg);
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
	
	
	/**
	 * Reads the remark text, then asks whether to submit after saving. Both buttons start the same
	 * request and differ only in iSaveIsSubmit.
	 */
	private void Save_Submit() {
		
		if (blnSavingSubmit) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		}
		blnSavingSubmit = true;
		
		try {
			iSaveChkState = 0;
			
			iSaveChkState = 1;
			
		// 保存
			strSaveChkMsg = "";
			strSaveMero = txtMero.getText().toString().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);  
			builder.setMessage("保存后是否提交？");  
			builder.setTitle("提示");  
			builder.setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();
					
					iSaveIsSubmit = 1;
					tUtils.showWaiting(context, "提交中...");
					new Thread(SaveSubmit_Runnable).start();
				}  
			});  
			builder.setNegativeButton("不提交", new android.content.DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();	
					
					iSaveIsSubmit = 0;
					tUtils.showWaiting(context, "保存中...");
					new Thread(SaveSubmit_Runnable).start();	
				}  
			});  
			builder.create().show();
			
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}
	}
	

	/**
	 * Asks for confirmation. Only the delete button starts SaveDel_Runnable, and cancel releases
	 * blnSavingSubmit.
	 */
	private void Save_Del() {
		
		if (blnSavingSubmit) {
			tUtils.showWaiting(context, "正在处理中，请稍后...");
			return;
		}
		blnSavingSubmit = true;
		
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);  
			builder.setMessage("确认删除吗？");  
			builder.setTitle("提示");  
			builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();	
					
					tUtils.showWaiting(context, "删除中...");
					new Thread(SaveDel_Runnable).start();	
				}  
			});  
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();	
					
					blnSavingSubmit = false;
				}  
			});  
			builder.create().show();
			
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}
	}

	/**
	 * Builds an HTML fragment: a bold heading, then one img per attachment with a non-empty Url,
	 * each capped at 300px wide. It returns "" for null or empty input, because the thrown
	 * exception jumps to the catch. It also returns "" when any row lacks GID, Name or Url, since
	 * strReturn is assigned only after the loop.
	 */
	private String LoadData_File(JSONArray _JsonData)
	{
		String strReturn = "";
		String strDataGID;	
		String strDataName;
		
		try{
			
			if(_JsonData == null || _JsonData.length() == 0)
			{
				throw new Exception("无数据。");
			}
			
			int iRow;
			StringBuffer sbHtml = new StringBuffer();
			sbHtml.append("<br><b>附件：</b><br>");		
			
			for (iRow = 0; iRow < _JsonData.length(); iRow++) 
			{
				JSONObject objData = _JsonData.getJSONObject(iRow);

				strDataGID = objData.getString("GID").trim();
				strDataName = objData.getString("Name").trim();
				String strDataUrl = objData.getString("Url").trim();
				
				if(strDataUrl.length()>0){
					// Example: the Url "/files/a.png" loses its leading slash and becomes
					// HttpUtil.BASE_URL + "files/a.png", so the path is joined to the base without
					// a slash of its own.
					if (strDataUrl.indexOf("/") == 0) {
						strDataUrl = strDataUrl.substring(1);
					}
					strDataUrl = HttpUtil.BASE_URL + strDataUrl;
					sbHtml.append("<br><img src='"+strDataUrl+"' style='max-width:300px;' /> ");
					if(strDataName.length()>0){
					}
				}
			}

			strReturn = sbHtml.toString();
			
		}
		catch(Exception ex){
			
		}
		return strReturn;
	}
	
	/**
	 * A launch source of 8099052 returns to ReportA8099PrjListBillListActivity with the menu,
	 * project and bill-type extras; any other value returns to PrjJieKuanListActivity with the
	 * menu and workflow extras.
	 */
	private void f_back(){
		
		Intent intent;
		if (iFromIndex == 8099052) {
			intent = new Intent(this, ReportA8099PrjListBillListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("PrjGID", PrjGID);
			intent.putExtra("PrjName", PrjName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);

		}else {
			intent = new Intent(this, PrjJieKuanListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("WfStepGID", WfStepGID);
			intent.putExtra("WfStepName", WfStepName);
			intent.putExtra("WfValue01", WfValue01);
			intent.putExtra("WfValue02", WfValue02);
			intent.putExtra("WfValue03", WfValue03);
			intent.putExtra("WfValue04", WfValue04);
			intent.putExtra("WfValue05", WfValue05);
		}
		// Starting the list screen and finishing this one replaces the default Back behaviour, so
		// the list is opened again rather than resumed from the stack.
		startActivity(intent);
		this.finish();
	}
}
