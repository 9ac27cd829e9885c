/*
 * Shows one record, looked up by the GID from the launch extras, across three tabs: basic fields,
 * attachment images rendered as HTML in a WebView, and an approval log list. onCreate copies the
 * extras into fields, builds the tabs and views, then starts a background thread. On that thread
 * the ApiPrj.GetJCDInfo callback posts the raw JSON reply, or "-101" on failure, to a Handler that
 * fills the views on the UI thread. That reply also replaces PrjGID and PrjName, which later
 * navigation forwards. Save, submit and delete helpers follow the same thread-then-Handler path
 * behind busy flags that turn away repeat requests. Every exit written here starts another
 * activity and finishes this one.
 */
package tmis.app;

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

/**
 * tUtils and context, used throughout for dialogs and as the Context argument to ApiPrj, are not
 * declared in this class and so come from ActionActivity.
 */
public class PrjJCViewActivity extends ActionActivity{
	
	/**
	 * Menu item IDs handled by onOptionsItemSelected. onCreateOptionsMenu adds only Menu_Chk; the
	 * other three IDs, if they arrive, are passed to the superclass.
	 */
	public static final int Menu_Chk = 1;
	public static final int Menu_AddSubmit = 2;
	public static final int Menu_Del = 3;
	public static final int Menu_Save = 4;
	
	private TextView txtdays ,txtGID ,txtCode ,txtStatus,txtWriteUserName;
	private TextView txtWfStepName,txtsqr,txtBugType,txtprjaddress;
	private TextView txtMgrUserName; //执行人
	private TextView txtYSUserName; //验证人
	private TextView txtsqdate,txtgoodsname,txtgoodsunit;
	private TextView txtgoodsspec,txtgoodsxx,txtgoodsnumber;
	private TextView txtgoodsprice;
	
	private TextView txtprjName,txtjsrman;
	private TextView txtSumPrice; //申请金额;
	/**
	 * Filled from the reply's LKMoney field, next to txtSumPrice which holds SumPrice.
	 */
	private TextView txtPZSumPrice;
	
	private TextView labLogMsg;
	private TextView labXJMsg;
	/**
	 * Made scrollable in onCreate so a long memo fits the view; Save_Submit reads its trimmed text
	 * back as the memo to save.
	 */
	private TextView txtMero;
	
	//显示页
	private RelativeLayout panPrjAdd;
	/**
	 * Receives the HTML string built by LoadData_File; an empty string is loaded when there are no
	 * attachments.
	 */
	private WebView webFile;
	
	private ImageButton btn_Add_Log;
	private ImageButton btn_Add_XJ;
	
	ListView listView_Log; //审批记录
	ListView listView_XJ; //项目子表记录
	
	private TabHost mTabHost;
	
	/**
	 * Taken from the "id" extra and copied into txtGID, which the loading runnable reads back as
	 * the key to request.
	 */
	private String GID;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	private String DoingListGID; //待办事宜GID
	private String DoingListName; //待办事宜名称
	/**
	 * Starts from the launch extras but is overwritten by the loaded record, so f_back and
	 * Save_Add forward the server's values.
	 */
	private String PrjGID; //计划GID
	private String PrjName; //计划名称
	private String BillTypeGID;
	private String BillTypeName;
	
	/**
	 * Set from the reply's Code field. The local variable of the same name in LoadData_LK shadows
	 * it and leaves this field unchanged.
	 */
	private String BillCode = ""; //单据编号
	/**
	 * When this equals 8099052, both the window title and the f_back target switch to the
	 * bill-type report list; any other value uses the workflow list.
	 */
	private int iFromIndex = 0; //8099052-返回项目单据报表
	/**
	 * Each WfValue field starts as "" and onCreate turns a missing extra back into "", so these
	 * fields never hold null when they are forwarded in intents.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";	
	private String WfValue05 = "";

	/**
	 * These flags come from launch extras with default 0 and are forwarded unchanged to the next
	 * screen; only iModuleIsCheck changes this screen, by adding the check menu item.
	 */
	private int iModuleIsAdd = 0; //1可增加 0不可增加
	private int iModuleIsCheck = 0; //1可审核 0不可审核
	private int iModuleIsInOut = 0; //1可出入库 0不可出入库
	private int iModuleIsDo = 0; //1可操作其他功能 0不可操作其他功能
	private int iModuleIsYS = 0; //1可验收 0不可验收
	private int ModuleIsFile = 0; //1可上传附件 0不可上传附件
	
	//审批记录
	String[] lstItem_LogGID = new String[] { "" };
	/**
	 * The six lstItem_Log arrays run in parallel, with index i describing row i, so all six must
	 * keep the same length. Each starts with one "" entry, so it holds a non-null value before any
	 * data arrives.
	 */
	String[] lstItem_LogTitle = new String[] { "" };
	String[] lstItem_LogText = new String[] { "" };
	String[] lstItem_LogText2 = new String[] { "" };
	/**
	 * In the ZD arrays "2" selects the star icon, and in the Tip arrays "1" selects the clock
	 * icon; any other value, "" included, shows the image named "no".
	 */
	String[] lstItem_LogZD = new String[] { "" };
	String[] lstItem_LogTip = new String[] { "" };
	
	//领款记录
	String[] lstItem_LKGID = new String[] { "" };
	/**
	 * Filled by LoadData_LK and read by position in ListViewAdapter_Rec.getView, with the same
	 * parallel-array rule as the log arrays.
	 */
	String[] lstItem_LKTitle = new String[] { "" };
	String[] lstItem_LKText = new String[] { "" };
	String[] lstItem_LKText2 = new String[] { "" };
	String[] lstItem_LKZD = new String[] { "" };
	String[] lstItem_LKTip = new String[] { "" };
	
	//项目子表
	String[] lstItem_XJGID = new String[] { "" };
	String[] lstItem_XJTitle = new String[] { "" };
	String[] lstItem_XJText = new String[] { "" };
	String[] lstItem_XJText2 = new String[] { "" };
	String[] lstItem_XJZD = new String[] { "" };
	String[] lstItem_XJTip = new String[] { "" };
	
	String[] lstItem_XJ_value_01 = new String[] { "" };
	String[] lstItem_XJ_value_02 = new String[] { "" };
	String[] lstItem_XJ_value_03 = new String[] { "" };
	String[] lstItem_XJ_value_04 = new String[] { "" };
	String[] lstItem_XJ_value_05 = new String[] { "" };
	
	/**
	 * Holds the TabIndex extra; it is reset to 0 if reading the extra or selecting the tab throws.
	 */
	private int iCurrentTabIndex = 0;
	/**
	 * Passed as a flag to ApiPrj.GetJCDInfo with each load request; LoadInit sets it to 1 or 0
	 * from iModuleIsAdd.
	 */
	private int iIsLoadInit = 0;
	
	/**
	 * The order matters: extras are read first because the title and tabs depend on them, then
	 * views are bound, txtGID is filled, and the background load starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_jcd_view);
		
		Intent intent = getIntent();
		// A missing "id" leaves GID null, and txtGID then shows no text, so an empty key would be
		// requested.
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
		// getStringExtra returns null for an absent key; replacing it with "" keeps later putExtra
		// calls forwarding empty strings rather than nulls.
		if(WfValue01 == null) {WfValue01 = "";}
		if(WfValue02 == null) {WfValue02 = "";}
		if(WfValue03 == null) {WfValue03 = "";}
		if(WfValue04 == null) {WfValue04 = "";}
		if(WfValue05 == null) {WfValue05 = "";}
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
		iModuleIsInOut = intent.getIntExtra("ModuleIsInOut",0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo",0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS",0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile",0);
		
		PrjGID = intent.getStringExtra("PrjGID");
		PrjName = intent.getStringExtra("PrjName");
		BillTypeGID = intent.getStringExtra("BillTypeGID");
		BillTypeName = intent.getStringExtra("BillTypeName");
		// Example: with FromIndex 8099052, BillTypeName "A", PrjName "B" and MenuName "C", the
		// title is "A - B - C"; otherwise it is "DoingListName - WfStepName".
		if(iFromIndex==8099052) {
			this.setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
		}else {
			this.setTitle(DoingListName + " - " + WfStepName);
		}
		//
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		// A TabHost obtained with findViewById must have setup() called before addTab, or adding
		// tabs fails.
		mTabHost.setup();

		// Tabs are added in the order tab1, tab2, tab4, so the TabIndex extra counts by position:
		// 0 is basic info, 1 is attachments, 2 is approval info.
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("基础信息",
						this.getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件")
				.setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息")
				.setContent(R.id.tab4));

		try {
			iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
			mTabHost.setCurrentTab(iCurrentTabIndex);
		} catch (Exception ex) { iCurrentTabIndex=0; }
		//
		txtGID=(TextView)findViewById(R.id.txtGID);
		txtCode=(TextView)findViewById(R.id.txtCode);
		this.txtprjName = (TextView) findViewById(R.id.txtprjName);
		this.txtjsrman = (TextView) findViewById(R.id.txtjsrman);
		this.txtgoodsname=(TextView)findViewById(R.id.txtgoodsname);
		this.txtgoodsunit=(TextView)findViewById(R.id.txtgoodsunit);
		this.txtgoodsspec=(TextView)findViewById(R.id.txtgoodsspec);
		this.txtgoodsxx=(TextView)findViewById(R.id.txtgoodsxx);
		this.txtgoodsnumber=(TextView)findViewById(R.id.txtgoodsnumber);
		this.txtgoodsprice=(TextView)findViewById(R.id.txtgoodsprice);
		this.txtSumPrice=(TextView)findViewById(R.id.txtSumPrice);
		this.txtMero = (TextView) findViewById(R.id.txtMero);
		// Without a movement method a TextView does not scroll its own content, so a long memo
		// would be cut off.
		this.txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.listView_Log = (ListView) findViewById(R.id.listView_Log);
		this.txtPZSumPrice = (TextView) findViewById(R.id.txtPZSumPrice);
		this.webFile = (WebView) findViewById(R.id.webFile);
		
		// This must run before the thread starts, because the runnable reads the GID from this
		// view and not from the field.
		this.txtGID.setText(GID);
		
		tUtils.showWaiting_Query(this);
		// The network call runs off the UI thread; its result comes back through handler, which
		// alone touches the views.
		new Thread(runnable).start();
	}

	/**
	 * The check item is added only when iModuleIsCheck is 1, and the superclass menu is added only
	 * in that case too. Otherwise true is returned with an empty menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bln = true;
		
		if (iModuleIsCheck == 1) {
			menu.add(Menu.NONE, Menu_Chk, 1, "审核").setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
			bln = super.onCreateOptionsMenu(menu);
		}
		return bln;
	}

	/**
	 * Exceptions thrown while handling an item are shown in an error dialog, and the method still
	 * returns bln, which stays true unless the superclass set it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = true;
		try {
			switch (item.getItemId()) {
			case Menu_Chk:
				if(iModuleIsAdd==1){
				}
				// Forwards the same extras this screen received so the check screen can later
				// rebuild the workflow context.
				Intent intent = new Intent(this, PrjJCWfCheckActivity.class);
				String sqje=txtSumPrice.getText().toString();
				intent.putExtra("id", GID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				//
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);
				//
				intent.putExtra("DoingListGID", DoingListGID);
				intent.putExtra("DoingListName", DoingListName);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsInOut", iModuleIsInOut);
				intent.putExtra("ModuleIsDo", iModuleIsDo);
				intent.putExtra("ModuleIsYS", iModuleIsYS);
				intent.putExtra("ModuleIsFile", ModuleIsFile);

				// SQRMB carries the amount as displayed in txtSumPrice, so it reflects the last
				// loaded SumPrice, or the layout's initial text if the reply has not arrived yet.
				intent.putExtra("SQRMB", sqje);
				startActivity(intent);
				// Finishing here means going back from the check screen does not return to this
				// instance.
				finish();
				break;
			case Menu_AddSubmit:
				bln = super.onOptionsItemSelected(item);
				break;
			case Menu_Del:
				bln = super.onOptionsItemSelected(item);
				break;
			case Menu_Save:
				bln = super.onOptionsItemSelected(item);
				break;
			// The action-bar home button takes the same path as the hardware back key.
			case android.R.id.home:
				f_back();
				break;
			default:
				bln = super.onOptionsItemSelected(item);
			}
		} catch (Exception ex) {
			this.tUtils.showDialog_Err(context, ex.getMessage());
		}
		return bln;
	}

	/**
	 * Back on key-down is consumed and routed to f_back, which opens the parent list as a new
	 * activity instead of simply popping this one; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			f_back();
			bln = true;
		} else {
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the UI
	 * thread, so handleMessage may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The payload is either the raw JSON text or a sentinel: "-1" and "-101" both mean the
			// request failed, and the callbacks in this class send "-101".
			String val = msg.getData().getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					PrjJCViewActivity.this.tUtils.showDialog(
							PrjJCViewActivity.this.context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					PrjJCViewActivity.this.tUtils.showDialog(
							PrjJCViewActivity.this.context, "请检查网络设置");
				} else {
					// The reply must be a JSON object; if nextValue yields any other type the cast
					// throws, and the outer catch shows the parse-failure dialog.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// State and Msg are both read before the branch, so a reply missing either key
					// is reported as a parse failure even when the request succeeded.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						// All fields are read before any view is set, so one missing key aborts
						// the whole fill and leaves every basic-info view as it was.
						BillCode = person.getString("Code");
						// The value is discarded; the call only requires the reply to contain a
						// GID key.
						person.getString("GID");
						String sJsr = person.getString("WriteUserName"); 
						String sPrj = person.getString("PrjName"); 
						String sPrjGID = person.getString("PrjGID"); 
						String sGoodsName = person.getString("GoodsName"); 
						String sUnit = person.getString("GoodsUnit"); 
						String sSpec = person.getString("GoodsSpec"); 
						String sModel = person.getString("GoodsModel");
						String sNumber = person.getString("Number"); 
						String sAvg = person.getString("AvgPrice"); 
						String sMero = person.getString("Mero"); 
						String SumPrice = person.getString("SumPrice");
						String PZPrice = person.getString("LKMoney");
						
						txtPZSumPrice.setText(PZPrice);
						
						txtCode.setText(BillCode);
						txtjsrman.setText(sJsr);
						txtprjName.setText(sPrj);
						txtgoodsname.setText(sGoodsName);
						txtgoodsunit.setText(sUnit);
						txtgoodsspec.setText(sSpec);
						txtgoodsxx.setText(sModel);
						txtgoodsnumber.setText(sNumber);
						txtgoodsprice.setText(sAvg);
						txtMero.setText(sMero);
						
						txtSumPrice.setText(SumPrice);
						
						// Replacing the project fields with server values keeps f_back and
						// Save_Add aligned with the loaded record, not with the launch extras.
						PrjGID = sPrjGID;
						PrjName = sPrj;
						
						JSONArray jsonData_File = null;
						
						// 附件明细
						String strWebFile = "";
						// Attachments are optional: a missing Rows_File array is swallowed here
						// and leaves strWebFile as "", so the rest of the fill goes on.
						try {
							jsonData_File = person.getJSONArray("Rows_File");
							strWebFile = LoadData_File(jsonData_File);
						} catch (Exception ex) {
						}
						if(strWebFile.length() == 0) {
						}
						// The "about:blank" base URL means relative links resolve nowhere, so
						// LoadData_File builds absolute image URLs from HttpUtil.BASE_URL.
						webFile.loadDataWithBaseURL("about:blank", strWebFile, "text/html", "utf-8", null);
						//
						
						// 活动任务明细
						JSONArray jsonData_Log = null;
						// Unlike Rows_File, this read is not guarded, so a reply without
						// Rows_TaskList jumps to the parse-failure dialog after the basic fields
						// are already shown.
						jsonData_Log = person.getJSONArray("Rows_TaskList");
						if (LoadData_Log(jsonData_Log)) {
						}
						
					}  else {
						PrjJCViewActivity.this.tUtils.showDialog_Err(PrjJCViewActivity.this.context, Msg);
					}
				}
			} catch (Exception ex) {
				PrjJCViewActivity.this.tUtils.showDialog_Err(
						PrjJCViewActivity.this.context, "数据解析失败。");
			}
		}
	};

	/**
	 * Runs on a worker thread. Each of the three callback outcomes is packed into a Bundle under
	 * "value" and handed to handler, never applied to views directly.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String strGID = txtGID.getText().toString();
			// iIsLoadInit and WfStepGID are read at run time, so their values when the thread
			// starts are what the request sends.
			ApiPrj.GetJCDInfo(context, strGID, iIsLoadInit, WfStepGID, new ApiPrj.ClientCallback() {
	            @Override
	            public void onSuccess(Object data) {
	            	String strData = (String)data;
	            	Message msg = new Message();
		        	Bundle dataBundle = new Bundle();
		        	dataBundle.putString("value",strData);
		        	msg.setData(dataBundle);
		        	handler.sendMessage(msg);
	            }
	          	@Override
			      	public void onFailure(String message) {
	            	Message msg = new Message();
		        	Bundle dataBundle = new Bundle();
		        	// Failure and error both collapse to the same "-101" sentinel, so handler
		        	// shows one network message and the exception details are dropped.
		        	dataBundle.putString("value","-101");
		        	msg.setData(dataBundle);
		        	handler.sendMessage(msg);
	          	}
	          	@Override
	          	public void onError(Exception e) {
	            	Message msg = new Message();
		        	Bundle dataBundle = new Bundle();
		        	dataBundle.putString("value","-101");
		        	msg.setData(dataBundle);
		        	handler.sendMessage(msg);
	            }
	        });
		}
	};

	private void LoadInit() {
		try {
			if (iModuleIsAdd == 1) {
				btn_Add_XJ.setVisibility(ImageButton.INVISIBLE);
				iIsLoadInit = 1;
			} else {
				btn_Add_XJ.setVisibility(ImageButton.VISIBLE);
				iIsLoadInit = 0;
			}
		} catch (Exception ex) {
		}
	}

	// do Log 列表
	private boolean LoadData_Log(JSONArray _JsonData) {
		// Rebuilds the six lstItem_Log arrays from Rows_TaskList, installs a new adapter on
		// listView_Log and returns true. Any JSON error, such as a missing key, returns false
		// without setting the adapter.
		boolean bln = false;
		try {
			String strDataGID = "";
			String strTitle = "";
			String strText = "";
			// A null or empty array takes the else branch and yields a single placeholder row, so
			// the list is never empty.
			if (_JsonData != null && _JsonData.length() != 0) {
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];
				//
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					//
					strDataGID = objData.getString("GID").trim();
					String strDealTime = objData.getString("DealTime").trim();
					String strStepName = objData.getString("StepName").trim();
					String strUserName = objData.getString("UserName").trim();
					String strDealResult = objData.getString("DealResult").trim();
					String strDealStateName = objData.getString("DealStateName").trim();
					// The value is discarded; getInt only requires DealState to be present and
					// numeric.
					objData.getInt("DealState");
					//
					strTitle = strStepName;
					// Example: DealTime "T", UserName "U", DealStateName "Done" gives "T  U
					// [Done]"; an empty DealStateName gives just "T  U".
					strText = strDealTime + "  " + strUserName;
					if(strDealStateName.length()>0) {
						strText += " [" + strDealStateName + "]";
					}
					// An empty DealResult becomes "[无]", so the second line reads "审批意见：[无]"
					// instead of ending in nothing.
					if(strDealResult.length()==0) {strDealResult = "[无]";}
					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
					// ZD "0" and Tip "" mean log rows never show the star or clock icon.
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";
				}
			} else {
				// The placeholder keeps all six arrays at length one, so the adapter still finds
				// an entry at position 0; its ZD of "" also maps to the "no" image.
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];
				//
				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无审批记录]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
				lstItem_LogZD[0] = "";
				lstItem_LogTip[0] = "";
			}
			// 显示列表
			listView_Log
					.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,
							lstItem_LogTitle, lstItem_LogText, lstItem_LogText2,
							lstItem_LogZD, lstItem_LogTip));
			// The listener is replaced on every load together with the adapter.
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			bln = true;
		} catch (Exception ex) {
			
			bln = false;
		}
		return bln;
	}
	class ItemClickListener_Log implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	}
	// 任务 列表
		public class ListViewAdapter_Log extends BaseAdapter {
			/**
			 * One prebuilt row per entry, used by getCount and getItem; getView builds its own
			 * rows and does not use these.
			 */
			View[] itemViews;

			/**
			 * All six arrays are indexed up to itemGID.length, so each must be at least that long
			 * or the loop throws ArrayIndexOutOfBoundsException.
			 */
			public ListViewAdapter_Log(String[] itemGID, String[] itemTitle,
					String[] itemText, String[] itemText2, String[] itemZD,
					String[] itemTip) {
				itemViews = new View[itemGID.length];
				for (int i = 0; i < itemViews.length; ++i) {
					itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
							itemText[i], itemText2[i], itemZD[i], itemTip[i]);
				}
			}

			@Override
			public int getCount() {
				return itemViews.length;
			}

			@Override
			public View getItem(int position) {
				return itemViews[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Inflates a standalone row with no parent and fills the GID, title and two text
			 * lines, then picks the star and clock images by resource name through
			 * tUtils.getImageId.
			 */
			private View makeItemView(String strGID, String strTitle,
					String strText, String strText2, String strZD, String strTip) {
				// 使用View的对象itemView与R.layout.activity_data_list_no_img关联
				View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_data_list_no_img, null);
				//
				TextView txtGID = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemGID);
				txtGID.setText(strGID);
				// 显示标题
				TextView title = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemTitle);
				title.setText(strTitle);
				// 显示说明文字
				TextView text = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemText);
				text.setText(strText);
				// 显示说明文字
				TextView text2 = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemText2);
				text2.setText(strText2);
				
				//当前状态标志
				ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
				// Example: strZD "2" gives the star resource, while "0" or "" gives the image
				// named "no".
				if (strZD.equals("2")) {
					image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				} else {
					image.setImageResource(tUtils.getImageId("no"));
				}
				//提醒标志
				ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
				if (strTip.equals("1")) {
					imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				} else {
					imageTip.setImageResource(tUtils.getImageId("no"));
				}

				return itemView;
			}

			/**
			 * Caches the six child views of a row so a recycled row skips repeated findViewById
			 * lookups.
			 */
			class ViewHolder {
				public TextView data_list_no_img_itemGID;
				public TextView data_list_no_img_itemTitle;
				public TextView data_list_no_img_itemText;
				public TextView data_list_no_img_itemText2;
				public ImageView data_list_no_img_itemImgStar;
				public ImageView data_list_no_img_itemImgTip;
			}

			/**
			 * Reads the activity's current lstItem_Log arrays by position, not the arrays passed
			 * to the constructor, so those fields must still hold at least getCount() entries
			 * whenever the list draws.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				//
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.activity_data_list_no_img,
							null);
					holder = new ViewHolder();
					/*得到各个控件的对象*/
					holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
					holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle); 
					holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText); 
					holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2); 
					holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar); 
					holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip); 
					convertView.setTag(holder);//绑定ViewHolder对象
				} else {
					holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
				}
				
				/*设置TextView显示的内容，即我们存放在动态数组中的数据*/
				holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
				holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
				holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
				holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
				if(lstItem_LogZD[position].equals("2")) {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				}else {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
				}
				if(lstItem_LogTip[position].equals("1")) {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				}else {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
				}
				
				return convertView;
			}
		}
		
		class ItemClickListener_Rec implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		}
	
		// 任务 列表
		public class ListViewAdapter_Rec extends BaseAdapter {
			/**
			 * Same structure as ListViewAdapter_Log, but getView reads the lstItem_LK arrays that
			 * LoadData_LK fills.
			 */
			View[] itemViews;

			public ListViewAdapter_Rec(String[] itemGID, String[] itemTitle,
					String[] itemText, String[] itemText2, String[] itemZD,
					String[] itemTip) {
				itemViews = new View[itemGID.length];
				for (int i = 0; i < itemViews.length; ++i) {
					itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
							itemText[i], itemText2[i], itemZD[i], itemTip[i]);
				}
			}

			@Override
			public int getCount() {
				return itemViews.length;
			}

			@Override
			public View getItem(int position) {
				return itemViews[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			private View makeItemView(String strGID, String strTitle,
					String strText, String strText2, String strZD, String strTip) {
				// 使用View的对象itemView与R.layout.activity_data_list_no_img关联
				View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_data_list_no_img, null);
				//
				TextView txtGID = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemGID);
				txtGID.setText(strGID);
				// 显示标题
				TextView title = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemTitle);
				title.setText(strTitle);
				// 显示说明文字
				TextView text = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemText);
				text.setText(strText);
				// 显示说明文字
				TextView text2 = (TextView) itemView
						.findViewById(R.id.data_list_no_img_itemText2);
				text2.setText(strText2);
				
				//当前状态标志
				ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
				if (strZD.equals("2")) {
					image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				} else {
					image.setImageResource(tUtils.getImageId("no"));
				}
				//提醒标志
				ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
				if (strTip.equals("1")) {
					imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				} else {
					imageTip.setImageResource(tUtils.getImageId("no"));
				}

				return itemView;
			}

			class ViewHolder {
				public TextView data_list_no_img_itemGID;
				public TextView data_list_no_img_itemTitle;
				public TextView data_list_no_img_itemText;
				public TextView data_list_no_img_itemText2;
				public ImageView data_list_no_img_itemImgStar;
				public ImageView data_list_no_img_itemImgTip;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				//
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.activity_data_list_no_img,
							null);
					holder = new ViewHolder();
					/*得到各个控件的对象*/
					holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
					holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle); 
					holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText); 
					holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2); 
					holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar); 
					holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip); 
					convertView.setTag(holder);//绑定ViewHolder对象
				} else {
					holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
				}
				
				/*设置TextView显示的内容，即我们存放在动态数组中的数据*/
				holder.data_list_no_img_itemGID.setText(lstItem_LKGID[position]);
				holder.data_list_no_img_itemTitle.setText(lstItem_LKTitle[position]);
				holder.data_list_no_img_itemText.setText(lstItem_LKText[position]);
				holder.data_list_no_img_itemText2.setText(lstItem_LKText2[position]);
				if(lstItem_LKZD[position].equals("2")) {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				}else {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
				}
				if(lstItem_LKTip[position].equals("1")) {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				}else {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
				}
				
				return convertView;
			}
		}
		// 领款记录
		private boolean LoadData_LK(JSONArray _JsonData) {
			// Rebuilds the six lstItem_LK arrays from the given rows and returns true, or false if
			// a row is missing a key. It does not attach any adapter itself.
			boolean bln = false;
			try {
				String strDataGID = "";
				String strTitle = "";
				String strText = "";
				String strText2 = "";
				if (_JsonData != null && _JsonData.length() != 0) {
					lstItem_LKGID = new String[_JsonData.length()];
					lstItem_LKTitle = new String[_JsonData.length()];
					lstItem_LKText = new String[_JsonData.length()];
					lstItem_LKText2 = new String[_JsonData.length()];
					lstItem_LKZD = new String[_JsonData.length()];
					lstItem_LKTip = new String[_JsonData.length()];
					//
					for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
						JSONObject objData = _JsonData.getJSONObject(iRow);
						//
						strDataGID = objData.getString("GID").trim();
						String sDate = objData.getString("Date").trim();
						String TypeName = objData.getString("TypeName").trim();
						// This local shadows the BillCode field, so the record's own code set by
						// handler stays unchanged.
						String BillCode = objData.getString("BillCode").trim();
						String BeforeMoney = objData.getString("BeforeMoney").trim();
						String InMoney = objData.getString("InMoney").trim();
						String OutMoney = objData.getString("OutMoney").trim();
						String SinceMoney = objData.getString("SinceMoney").trim();
						//
						strTitle = sDate + "[" + TypeName + "]";
						strText = "单号:" + BillCode;
						// Example: BeforeMoney 100, InMoney 50, OutMoney 30, SinceMoney 120 give
						// "期初:100\r\n批准:50\r\n领用:30\r\n期末:120", four lines in the second text.
						strText2 = "期初:" + BeforeMoney + "\r\n";
						strText2 += "批准:" + InMoney + "\r\n";
						strText2 += "领用:" + OutMoney + "\r\n";
						strText2 += "期末:" + SinceMoney;
						
						lstItem_LKGID[iRow] = strDataGID;
						lstItem_LKTitle[iRow] = strTitle;
						lstItem_LKText[iRow] = strText;
						lstItem_LKText2[iRow] = strText2;
						lstItem_LKZD[iRow] = "0";
						lstItem_LKTip[iRow] = "";
					}
				} else {
					// As with the log list, no data gives a single placeholder row, here
					// "[暂无领款记录]", so position 0 always exists.
					lstItem_LKGID = new String[1];
					lstItem_LKTitle = new String[1];
					lstItem_LKText = new String[1];
					lstItem_LKText2 = new String[1];
					lstItem_LKZD = new String[1];
					lstItem_LKTip = new String[1];
					//
					lstItem_LKGID[0] = "";
					lstItem_LKTitle[0] = "[暂无领款记录]";
					lstItem_LKText[0] = "";
					lstItem_LKText2[0] = "";
					lstItem_LKZD[0] = "";
					lstItem_LKTip[0] = "";
				}
				bln = true;
			} catch (Exception ex) {
				bln = false;
			}
			return bln;
		}
		
		/**
		 * Public, takes a View and returns void, the signature a layout onClick attribute
		 * requires; any exception from Save_Add is shown as a dialog.
		 */
		public void btn_Add_XJ_OnClick(View view) {
			try {
				Save_Add();
			}catch (Exception ex) {
				tUtils.showDialog(this, ex.getMessage());
			}
		}
		
		// 跳转到添加子表详情页面
		boolean blnSaving = false;
		/**
		 * Opens PrjProjectBugCommentAddActivity for this record, passing the workflow, module and
		 * project context, then finishes this screen.
		 */
		private void Save_Add() {
			// blnSaving guards against a second tap; while set, a further tap only shows a waiting
			// notice.
			if (blnSaving) {
				tUtils.showWaiting(context, "正在添加中，请稍后...");
			} else {
				// The flag is set before the intent is built and cleared only if launching throws;
				// on success this activity finishes, so it is never cleared.
				blnSaving = true;
				try {
					Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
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
					intent.putExtra("ModuleIsInOut", iModuleIsInOut);
					intent.putExtra("ModuleIsDo", iModuleIsDo);
					intent.putExtra("ModuleIsYS", iModuleIsYS);
					
					// FromIndex is forwarded so the next screen can apply the same
					// report-versus-workflow choice.
					intent.putExtra("FromIndex", iFromIndex);
					
					intent.putExtra("PrjGID", PrjGID);
					intent.putExtra("PrjName", PrjName);
					intent.putExtra("BillTypeGID", BillTypeGID);
					intent.putExtra("BillTypeName", BillTypeName);

					startActivity(intent);
					finish();
				} catch (Exception ex) {
					tUtils.showDialog(context, ex.getMessage().toString());
					blnSaving = false;
				}
			}
		}
		
		Runnable Save_Add_Runnable = new Runnable() {
			public void run() {
			}
		};
		/**
		 * Clears blnSaving first so any reply, success or failure, allows another attempt.
		 */
		Handler Save_Add_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String val = msg.getData().getString("value");
				try {
					blnSaving = false;
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State");
						String Msg = person.getString("Msg");
						// On State 1 a non-empty Msg is passed to f_DoListData as the new row's
						// GID with state "1"; an empty Msg starts runnable again to reload the
						// whole record.
						if (State == 1) {
							tUtils.showWaiting(context, "验收表添加成功");
							if (Msg.length() > 0) {
								f_DoListData(Msg, "1");
							} else {
								new Thread(runnable).start();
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
		
		private void f_DoListData(String _GID,String _State) {
		}
		
		
		/**
		 * Captures the memo, then asks whether to submit after saving; both buttons start
		 * SaveSubmit_Runnable, which differs only in iSaveIsSubmit.
		 */
		private void Save_Submit() {
			// blnSavingSubmit is shared with Save_Del, so a save and a delete can't run at once;
			// the handlers clear it when a reply arrives.
			if (blnSavingSubmit) {
				tUtils.showWaiting(context, "正在保存中，请稍后...");
			} else {
				blnSavingSubmit = true;
				try {
					iSaveChkState = 0;
					iSaveChkState = 1;
					strSaveChkMsg = "";
					
					// The memo is read here on the UI thread into a field, so the worker thread
					// reads a plain string instead of touching the view.
					strSaveMero = txtMero.getText().toString().trim();

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("保存后是否提交？");
					builder.setTitle("提示");
					builder.setPositiveButton("提交",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// 1 asks the server to save and submit; the "不提交" button sets
									// 0 to save only.
									iSaveIsSubmit = 1;
									tUtils.showWaiting(context, "提交中...");
									new Thread(SaveSubmit_Runnable).start();
								}
							});
					builder.setNegativeButton("不提交",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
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
		}
		
		/**
		 * Asks for confirmation before starting SaveDel_Runnable; choosing "取消" clears
		 * blnSavingSubmit so another action can start.
		 */
		private void Save_Del() {
			if (blnSavingSubmit) {
				tUtils.showWaiting(context, "正在处理中，请稍后...");
			} else {
				blnSavingSubmit = true;
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									tUtils.showWaiting(context, "删除中...");
									new Thread(SaveDel_Runnable).start();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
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
		}
		
		/**
		 * Request values for SaveProjectBug_Edit are kept in fields so the worker thread sends
		 * what the UI thread set before starting it; any value not assigned is sent as "".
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
		 * 1 means save and submit, 0 means save only; set by the Save_Submit dialog buttons just
		 * before the thread starts.
		 */
		int iSaveIsSubmit = 0;
		/**
		 * Shared busy flag for save/submit and delete, set by Save_Submit or Save_Del and cleared
		 * by their handlers.
		 */
		boolean blnSavingSubmit = false;
		int iArrayIndex = -1;
		Runnable SaveSubmit_Runnable = new Runnable() {
			public void run() {
				// Sends the record GID, the captured fields, the submit choice and the current
				// WfStepGID in one call; each callback outcome goes to SaveSubmit_Handler.
				ApiPrj.SaveProjectBug_Edit(
						context, 
						GID, strSaveBugName,strSaveMero,
						strSaveBugTypeGID,strSaveBugTypeName,strSaveReqCloseDate,
						strSaveMgrUserGID,strSaveMgrUserName,
						strSaveYSUserGID,strSaveYSUserName,
						strSaveImage01,strSaveImage02,strSaveImage03,strSaveImage04,
						strSaveImage05,strSaveImage06,strSaveImage07,strSaveImage08,
						strSaveImage09,strSaveImage10,
						strSaveImageName01,strSaveImageName02,strSaveImageName03,strSaveImageName04,
						strSaveImageName05,strSaveImageName06,strSaveImageName07,strSaveImageName08,
						strSaveImageName09,strSaveImageName10,
						iSaveIsSubmit,WfStepGID,
						new ApiPrj.ClientCallback() {
					  @Override
			          public void onSuccess(Object data) {
			        	String strData = (String)data;
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	dataBundle.putString("value",strData);
			        	msg.setData(dataBundle);
			        	SaveSubmit_Handler.sendMessage(msg);
			          }
			          @Override
				      public void onFailure(String message) {
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	// Failure and error both become "-101", which the handler shows as the
			        	// network message.
			        	dataBundle.putString("value","-101");
			        	msg.setData(dataBundle);
			        	SaveSubmit_Handler.sendMessage(msg);
			          }
			          @Override
			          public void onError(Exception e) {
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	dataBundle.putString("value","-101");
			        	msg.setData(dataBundle);
			        	SaveSubmit_Handler.sendMessage(msg);
			          }
				});
			}
		};
		/**
		 * Clears blnSavingSubmit first so a failed save can be retried. States 1 and 2 both count
		 * as success and lead back through f_back; any other state shows Msg.
		 */
		Handler SaveSubmit_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String val = msg.getData().getString("value");
				try {
					blnSavingSubmit = false;
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State");
						String Msg = person.getString("Msg");
						if ((State == 1) || (State == 2)) {

							tUtils.showWaiting(
									context,
									"提交成功");

							// f_back finishes this activity, so the success notice is shown just
							// before the screen closes.
							f_back();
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
		 * Deletes by GID for the current WfStepGID; replies go to SaveDel_Handler in the same
		 * "value" Bundle format used by the other loaders.
		 */
		Runnable SaveDel_Runnable = new Runnable() {
			public void run() {
				ApiPrj.SaveProjectBug_Del(context,  GID, WfStepGID, 
						new ApiPrj.ClientCallback() {
					  @Override
			          public void onSuccess(Object data) {
			        	String strData = (String)data;
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	dataBundle.putString("value",strData);
			        	msg.setData(dataBundle);
			        	SaveDel_Handler.sendMessage(msg);
			          }
			          @Override
				      public void onFailure(String message) {
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	dataBundle.putString("value","-101");
			        	msg.setData(dataBundle);
			        	SaveDel_Handler.sendMessage(msg);
			          }
			          @Override
			          public void onError(Exception e) {
			        	Message msg = new Message();
			        	Bundle dataBundle = new Bundle();
			        	dataBundle.putString("value","-101");
			        	msg.setData(dataBundle);
			        	SaveDel_Handler.sendMessage(msg);
			          }
				});
			}
		};
		/**
		 * Mirrors SaveSubmit_Handler: the flag is cleared first, State 1 or 2 is treated as a
		 * successful delete and returns through f_back, and any other state shows Msg.
		 */
		Handler SaveDel_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String val = msg.getData().getString("value");
				try {
					blnSavingSubmit = false;
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State");
						String Msg = person.getString("Msg");
						if ((State == 1) || (State == 2)) {
							tUtils.showWaiting(
									context,
									"删除成功");
							f_back();
						} else {
							tUtils.showDialog_Err(context, Msg);
						}
					}
				} catch (Exception ex) {
					tUtils.showDialog_Err(context, "数据解析失败。");
				}
			}
		};
		
		// 把附件数据组合成Html
		private String LoadData_File(JSONArray _JsonData) {
			// Returns an HTML fragment with a heading and one img tag per attachment that has a
			// URL, or "" when the array is null, empty or any row lacks GID, Name or Url.
			String strReturn = "";
			
			String strDataName = "";
			String strDataUrl = "";
			
			try {
				// Throwing sends an empty input to the catch below, so callers get "" instead of a
				// bare heading.
				if ((_JsonData == null) || (_JsonData.length() == 0)) {
					throw new Exception("无数据。");
				}
				// 循环组合附件图片
				StringBuffer sbHtml = new StringBuffer();
				sbHtml.append("<br><b>附件：</b><br>");
				// strReturn is assigned only after the loop finishes, so a failure in any row
				// discards the images already built and returns "".
				for (int i = 0; i < _JsonData.length(); i++) {
					JSONObject objData = _JsonData.getJSONObject(i);
					objData.getString("GID").trim();
					strDataName = objData.getString("Name").trim();
					strDataUrl = objData.getString("Url").trim();
					if(strDataUrl.length()>0){
						// Drops one leading slash before the base URL is added. Example:
						// "/upload/a.jpg" becomes "upload/a.jpg", then HttpUtil.BASE_URL +
						// "upload/a.jpg".
						if(strDataUrl.indexOf("/")==0){
							strDataUrl=strDataUrl.substring(1);
						}
						strDataUrl=HttpUtil.BASE_URL + strDataUrl;
					}
					// Rows with an empty Url add nothing, so they are skipped instead of producing
					// an img tag with an empty source.
					if (strDataUrl.length() > 0) {
						sbHtml.append("<br><img src='"+ strDataUrl + "' style='max-width:300px;' /> ");
						if(strDataName.length()>0) {
							
						}
					}
				}
				strReturn = sbHtml.toString();

			} catch (Exception ex) {
				
			}
			return strReturn;
		}

		// 返回上级页面
		private void f_back() {
			// Opens the parent list as a new activity and finishes this one; both back paths and
			// successful save or delete end here.
			Intent intent;
			// For the report path only menu, project and bill-type extras are sent, with PrjGID
			// and PrjName as updated by the loaded record.
			if(iFromIndex == 8099052) {
				intent = new Intent(PrjJCViewActivity.this,
						ReportA8099PrjListBillListActivity.class);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("PrjGID", PrjGID);
				intent.putExtra("PrjName", PrjName);
				intent.putExtra("BillTypeGID", BillTypeGID);
				intent.putExtra("BillTypeName", BillTypeName);
			}else {
				// The workflow list gets the menu, step and WfValue extras it needs to reopen on
				// the same step.
				intent = new Intent(PrjJCViewActivity.this,
						PrjJCListActivity.class);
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
			//
			startActivity(intent);
			// Finishing after startActivity removes this screen from the back stack, so back from
			// the list does not return here.
			finish();
		}
	
	}
