/*
 * Shows one money-request record (applicant, date, project, amount, remark) across four tabs, with
 * its attachments, approval history and money-movement history, and lets the user open the check
 * screen or go back to the list it came from. onCreate reads the record GID and the workflow and
 * permission extras, builds the tabs, then starts runnable on a worker thread. ApiPrj.GetGRLKInfo
 * answers through a callback that wraps either the JSON text or "-101" in a Message for handler,
 * which parses it on the main thread and fills the fields, the WebView and both lists. The list
 * adapters read the activity's parallel lstItem_* arrays by position, so each loader replaces
 * every array of its list before installing a new adapter. Save, submit and delete use the same
 * worker-thread-then-Handler pattern, guarded by blnSaving and blnSavingSubmit.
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
 * The context and tUtils members used throughout are not declared here, so they come from
 * ActionActivity or one of its ancestors.
 */
public class PrjLKViewActivity extends ActionActivity {

	/**
	 * Sent as the record key to every ApiPrj call and forwarded as "id" to the check and add
	 * screens.
	 */
	private String GID;                // 列表传递：编码
	
	private String PrjGID;
	private String PrjName;
	private String BillTypeGID;
	private String BillTypeName;
	
	/**
	 * Overwritten from the response's "Code" on each successful load; the local of the same name
	 * in LoadData_LK shadows it and does not touch this field.
	 */
	private String BillCode = "";      // 查看得到的单号
	private String MenuCode;                  // 列表传递：菜单编号
	private String MenuName;             // 列表传递：菜单名称
    /**
     * When it equals 8099052, onCreate builds the title from the bill type, project and menu names
     * and f_back returns to ReportA8099PrjListBillListActivity; any other value, including the
     * default 0, uses the to-do title and PrjLKListActivity.
     */
    private int iFromIndex=0;           // 列表传递：来自哪个列表

	private String WfStepGID;            // 列表传递：步骤GID
	private String WfStepName;         // 列表传递：步骤名称
	private String WfValue01 = "";      // 列表传递：对应步骤配置的值01
	private String WfValue02 = "";      // 列表传递：对应步骤配置的值02
	private String WfValue03 = "";      // 列表传递：对应步骤配置的值03
	private String WfValue04 = "";      // 列表传递：对应步骤配置的值04
	private String WfValue05 = "";      // 列表传递：对应步骤配置的值05
	private String DoingListGID;      // 列表传递：对应步骤对应的我来处理的某条数据
	private String DoingListName;   // 列表传递：对应步骤对应的我来处理的某条数据
	private int iModuleIsAdd = 0;    // 列表传递：模块是否可以新建 0/1
	/**
	 * Only a value of exactly 1 adds the always-visible 审核 action in onCreateOptionsMenu; the
	 * other flags are just carried along in outgoing intents.
	 */
	private int iModuleIsCheck = 0; // 列表传递：是否可以审核 0/1
	private int iModuleIsDo = 0;    // 列表传递：
	private int iModuleIsYS = 0;    // 列表传递：
	private int ModuleIsFile = 0;   // 列表传递：模块是否显示文件附件菜单 0/1

	private TabHost mTabHost;
    /**
     * Index into the tab order built in onCreate (0 基础信息, 1 附件, 2 审核信息, 3 领款记录); reset to 0 if
     * selecting the requested tab throws.
     */
    private int iCurrentTabIndex = 0;
    /**
     * Passed unchanged to GetGRLKInfo; LoadInit sets it to 1 when iModuleIsAdd is 1 and to 0
     * otherwise.
     */
    private int iIsLoadInit=0;

    private TextView labXJMsg;
    private TextView labLogMsg; 
    ListView listView_XJ;
    ListView listView_Log;
    ListView listView_Rec;
    private ImageButton btn_Add_XJ;
    private ImageButton btn_Add_Log;
    private WebView webFile;
    private RelativeLayout panPrjAdd;

    /**
     * Holds the GID for the loader: runnable reads the key from this view, not from the GID field.
     */
    private TextView txtGID; // 当前记录的GID
    private TextView txtCode;
    private TextView txtsqr;//申请人
    private TextView txtsqdate;//申请日期
    private TextView txtprjnb;//项目编号
	private TextView txtprjName;//项目名称
	private TextView txtprjaddress;//项目地址
	private TextView txtrmb;//申请金额
	private TextView txtMero;//备注
	private TextView txtBugType;
	private TextView txtMgrUserName;
	private TextView txtStatus;
	private TextView txtWriteUserName;
	private TextView txtYSUserName;
	private TextView txtdays;
	
	private TextView txtWfStepName;

	/**
	 * Six parallel arrays for the approval list, one entry per row; LoadData_Log always replaces
	 * all six with the same length, because ListViewAdapter_Log.getView indexes them by position
	 * up to the adapter's count.
	 */
	String[] lstItem_LogGID = { "" }; // 意见
	String[] lstItem_LogTitle = { "" };
	String[] lstItem_LogText = { "" };
    String[] lstItem_LogText2 = { "" };
    String[] lstItem_LogZD = { "" };
    String[] lstItem_LogTip = { "" };
    
	/**
	 * Same six-array layout for the money-movement list, filled by LoadData_LK and read by
	 * ListViewAdapter_Rec.getView.
	 */
	String[] lstItem_LKGID = { "" }; // 领款记录
	String[] lstItem_LKTitle = { "" };
	String[] lstItem_LKText = { "" };
    String[] lstItem_LKText2 = { "" };
    String[] lstItem_LKZD = { "" };
    String[] lstItem_LKTip = { "" };
    
	String[] lstItem_XJGID = { "" };
	String[] lstItem_XJTitle = { "" };
	String[] lstItem_XJText = { "" };
    String[] lstItem_XJText2 = { "" };
    String[] lstItem_XJZD = { "" };
    String[] lstItem_XJTip = { "" };
    String[] lstItem_XJ_value_01 = { "" };
    String[] lstItem_XJ_value_02 = { "" };
    String[] lstItem_XJ_value_03 = { "" };
    String[] lstItem_XJ_value_04 = { "" };
    String[] lstItem_XJ_value_05 = { "" };
    
	/**
	 * Ids are offsets from Menu.FIRST so they stay distinct; onCreateOptionsMenu adds only
	 * Menu_Chk.
	 */
	public static final int Menu_Chk = Menu.FIRST;
	public static final int Menu_AddSubmit = Menu.FIRST + 1;
	public static final int Menu_Del = Menu.FIRST + 2;
	public static final int Menu_Save = Menu.FIRST + 3;
	//
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// A top-level value that is not an object fails the cast, and a missing State
					// or Msg makes getInt/getString throw; both land in the outer catch and show
					// 数据解析失败.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// Only State 1 fills the screen; any other value shows the server's Msg. The
					// header text is set first, so if a later key such as Rows_TaskList is
					// missing, the header and attachments are already shown when the parse-error
					// dialog appears.
					if (State == 1) {
						BillCode = person.getString("Code");
						person.getString("GID");
						String sCode = person.getString("Code");
						String sSqr = person.getString("GRUserName");
						String sdate = person.getString("Date");
						String sprjnb = person.getString("PrjCode");
						String sname = person.getString("PrjName");
						String saddress = person.getString("PrjAdd");
						String srmb = person.getString("SQMoney");
						String sMero = person.getString("Mero");
						
						txtCode.setText(sCode);
						txtsqr.setText(sSqr);
						txtsqdate.setText(sdate);
						txtprjnb.setText(sprjnb);
						txtprjName.setText(sname);
						txtprjaddress.setText(saddress);
						txtrmb.setText(srmb);
						txtMero.setText(sMero);
						//搜索附件
						String strWebFile = "";
						// Wrapped separately so a missing or malformed Rows_File leaves strWebFile
						// at "" and the rest of the record still loads.
						try {
							JSONArray jsonData_File = person.getJSONArray("Rows_File");
							strWebFile = LoadData_File(jsonData_File);
						} catch (Exception e) {
						}
						if (strWebFile.length() == 0) {
						}
						// An empty string still loads, which clears any previous attachment page.
						webFile.loadDataWithBaseURL("about:blank", strWebFile, "text/html", "utf-8", null);
						//搜索审核信息
						JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
                        // The boolean is ignored; LoadData_Log swallows its own errors and only
                        // reports them through the return value.
                        if (LoadData_Log(jsonData_Log)) { }
						//搜索领款记录
						JSONArray jsonData_Log1 = person.getJSONArray("Rows_LKInOut");
                        if (LoadData_LK(jsonData_Log1)) { }
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
	/**
	 * Started on a new Thread from onCreate and from Save_Add_Handler. Each of the three callbacks
	 * sends exactly one message to handler: success forwards the raw response text, while failure
	 * and error both send "-101", so the user sees the same network dialog for either.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			// Read from the view rather than GID, so onCreate must set txtGID before starting this
			// thread.
			String strGID = txtGID.getText().toString();
			ApiPrj.GetGRLKInfo(context, strGID, iIsLoadInit, WfStepGID, new ApiPrj.ClientCallback() {

				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);

					handler.sendMessage(msg);
				}

				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);

					handler.sendMessage(msg);
				}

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
	//
	boolean blnSaving = false;
	Runnable Save_Add_Runnable = new Runnable() {
		public void run() {
		}
	};
	/**
	 * Clears blnSaving before parsing, so even a parse failure lets the user try again. On State
	 * 1, a non-empty Msg goes to f_DoListData with state "1"; an empty Msg reloads the record by
	 * running runnable again.
	 */
	Handler Save_Add_Handler = new Handler() {
		@Override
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

					if (State == 1) {
						tUtils.showWaiting(context, "验收表添加成功");
						if (Msg.length() > 0) {
                            f_DoListData(Msg, "1");
						} else {
						    // 刷新数据
						    new Thread(runnable).start();
					    }
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

    // 全部保存
	int iSaveChkState = 0;
	String strSaveChkMsg = "";
    String strSaveBugName="";
	String strSaveMero="";
	String strSaveBugTypeGID="";
    String strSaveBugTypeName="";
    String strSaveReqCloseDate="";
    String strSaveMgrUserGID="";
    String strSaveMgrUserName="";
    String strSaveYSUserGID="";
    String strSaveYSUserName="";
    String strSaveImage01="";
    String strSaveImage02="";
    String strSaveImage03="";
    String strSaveImage04="";
    String strSaveImage05="";
    String strSaveImage06="";
    String strSaveImage07="";
    String strSaveImage08="";
    String strSaveImage09="";
    String strSaveImage10="";
    String strSaveImageName01="";
    String strSaveImageName02="";
    String strSaveImageName03="";
    String strSaveImageName04="";
    String strSaveImageName05="";
    String strSaveImageName06="";
    String strSaveImageName07="";
    String strSaveImageName08="";
    String strSaveImageName09="";
    String strSaveImageName10="";
    /**
     * 1 when the user picks 提交 in Save_Submit's dialog, 0 for 不提交; sent with the save request.
     */
    int iSaveIsSubmit = 0;
	/**
	 * Shared guard for save/submit and delete, so the two requests cannot overlap; cleared by
	 * either result handler, by the delete dialog's cancel button or by an exception while
	 * building a dialog.
	 */
	boolean    blnSavingSubmit  = false;
    int iArrayIndex = -1;
    /**
     * Sends the record GID, the stored strSave* values, iSaveIsSubmit and WfStepGID in one
     * request; every outcome posts one message to SaveSubmit_Handler, with "-101" for failure or
     * error.
     */
    Runnable SaveSubmit_Runnable = new Runnable() {
        public void run() {
            ApiPrj.SaveProjectBug_Edit(context, GID,
            		strSaveBugName, strSaveMero, strSaveBugTypeGID, strSaveBugTypeName, strSaveReqCloseDate,
                    strSaveMgrUserGID, strSaveMgrUserName, strSaveYSUserGID, strSaveYSUserName,
                    strSaveImage01, strSaveImage02, strSaveImage03, strSaveImage04, strSaveImage05,
                    strSaveImage06, strSaveImage07, strSaveImage08, strSaveImage09, strSaveImage10,
                    strSaveImageName01, strSaveImageName02, strSaveImageName03, strSaveImageName04, strSaveImageName05,
                    strSaveImageName06, strSaveImageName07, strSaveImageName08, strSaveImageName09, strSaveImageName10,
                    iSaveIsSubmit, 
                    WfStepGID, 
                    new ApiPrj.ClientCallback() {
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);

                    SaveSubmit_Handler.sendMessage(msg);
                }

                public void onFailure(String message) {
                	Message msg = new Message();
                	Bundle dataBundle = new Bundle();
                	dataBundle.putString("value", "-101");
                	msg.setData(dataBundle);
                	
                	SaveSubmit_Handler.sendMessage(msg);
                }
                
                public void onError(Exception e) {
                	Message msg = new Message();
                	Bundle dataBundle = new Bundle();
                	dataBundle.putString("value", "-101");
                	msg.setData(dataBundle);
                	
                	SaveSubmit_Handler.sendMessage(msg);
                }
            });
        }
    };
    /**
     * Clears blnSavingSubmit first. State 1 and State 2 both count as success and leave through
     * f_back; any other State shows Msg and stays on the screen.
     */
    Handler SaveSubmit_Handler = new Handler() {
        @Override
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
                    
                    if (State==1 || State == 2) {
                    	tUtils.showWaiting(context, "提交成功");
		                f_back();
                    } else {
                    	tUtils.showDialog_Err(context,Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };
    
    /**
     * Asks the server to delete the record for the current workflow step; results go to
     * SaveDel_Handler with the same "-101" convention as the other loaders.
     */
    Runnable SaveDel_Runnable = new Runnable() {
        public void run() {
            ApiPrj.SaveProjectBug_Del(context, GID, WfStepGID, new ApiPrj.ClientCallback() {
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    
                    SaveDel_Handler.sendMessage(msg);
                }
                
                public void onFailure(String message) {
                	Message msg = new Message();
                	Bundle dataBundle = new Bundle();
                	dataBundle.putString("value", "-101");
                	msg.setData(dataBundle);
                	
                	SaveDel_Handler.sendMessage(msg);
                }
                
                public void onError(Exception e) {
                	Message msg = new Message();
                	Bundle dataBundle = new Bundle();
                	dataBundle.putString("value", "-101");
                	msg.setData(dataBundle);
                	
                	SaveDel_Handler.sendMessage(msg);
                }
            });
        }
    };
    /**
     * Same State rules as SaveSubmit_Handler: 1 or 2 shows 删除成功 and returns via f_back, anything
     * else shows Msg.
     */
    Handler SaveDel_Handler = new Handler() {
        @Override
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
                    
                    if (State==1 || State == 2) {
                    	tUtils.showWaiting(context, "删除成功");
		                f_back();
                    } else {
                    	tUtils.showDialog_Err(context,Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout
		setContentView(R.layout.activity_prj_project_lk_view);
		// 列表传递
		Intent intent = getIntent();
		// Missing string extras come back as null; FromIndex defaults to 0, which selects the
		// to-do branch everywhere.
		GID = intent.getStringExtra("id");
		iFromIndex= intent.getIntExtra("FromIndex", 0);
		// 菜单权限传递
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        // 步骤控制
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		//
        if (WfValue01 == null) WfValue01 = "";
        if (WfValue02 == null) WfValue02 = "";
        if (WfValue03 == null) WfValue03 = "";
        if (WfValue04 == null) WfValue04 = "";
        if (WfValue05 == null) WfValue05 = "";
        // 流程待办事宜
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
		// 权限
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		// 来源数据：项目
		PrjGID = intent.getStringExtra("PrjGID");
		PrjName = intent.getStringExtra("PrjName");
		// 来源数据：单据类型
		BillTypeGID = intent.getStringExtra("BillTypeGID");
		BillTypeName = intent.getStringExtra("BillTypeName");
		// 标题
        if (iFromIndex==8099052){            // 来自报表
            setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
        } else {
        	setTitle(DoingListName + " - " + WfStepName);
        }
	    // 加载选项卡
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup();
		// Tabs are added in this order, so the TabIndex extra 0 to 3 selects 基础信息, 附件, 审核信息 or
		// 领款记录.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息",
				this.getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));
		mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator("领款记录").setContent(R.id.tab5));

        // If setCurrentTab throws for the passed index, the stored index falls back to 0.
        try{
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            mTabHost.setCurrentTab(iCurrentTabIndex);
        } catch (Exception e) {
            iCurrentTabIndex=0;
        }
		// 控件
		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtsqr = (TextView) findViewById(R.id.txtspr);//申请人
		txtprjnb = (TextView) findViewById(R.id.txtprjnb);//项目编号
		txtprjName = (TextView) findViewById(R.id.txtprjName);//项目名称
		txtprjaddress = (TextView) findViewById(R.id.txtprjaddress);//项目地址
		txtsqdate = (TextView) findViewById(R.id.txtsqdate);//申请日期
		txtrmb = (TextView) findViewById(R.id.txtrmb);//申请金额
		txtMero = (TextView) findViewById(R.id.txtMero);//备注
		// Lets a long remark scroll inside its own TextView.
		txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		listView_Log = (ListView) findViewById(R.id.listView_Log);
		listView_Rec = (ListView) findViewById(R.id.listView_Rec);
		

		webFile = (WebView) findViewById(R.id.webFile);  // 附件文件WEB模式
		// 赋值
		txtGID.setText(GID);

		// 载入数据
		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // 判断是否可以审核
        if (iModuleIsCheck == 1) {
        	menu.add(0, Menu_Chk, 1, "审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return super.onCreateOptionsMenu(menu);
        } else if (iModuleIsAdd == 1) {
        	return true;
        } else {
        	return true;
        }
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			if (id == Menu_Chk) {
				if (iModuleIsAdd == 1) {
				}
				Intent intent = new Intent(this, PrjLKWfCheckActivity.class);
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
				// Passes the displayed amount as a CharSequence, so the check screen gets whatever
				// handler last wrote into txtrmb.
				intent.putExtra("SQRMB", txtrmb.getText());  //请款金额
				
				startActivity(intent);
				finish();
			} else if (id==android.R.id.home){
				f_back();
			} else {
				return super.onOptionsItemSelected(item);
			}
		} catch (Exception ex) {
			tUtils.showDialog_Err(context, ex.getMessage());
		}

		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			f_back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	// 载入初始
	private void LoadInit() {
		try { 
			if (iModuleIsAdd == 1) {
				btn_Add_XJ.setVisibility(View.INVISIBLE  );
			    iIsLoadInit = 1;
			} else {
				btn_Add_XJ.setVisibility(View.VISIBLE  );
                iIsLoadInit = 0;
			}
		} catch (Exception e ) {
		}
	}
	// 加载 Log 数据
	@SuppressWarnings("static-access")
	private boolean LoadData_Log(JSONArray _JsonData) {
		
		boolean bln = false;
		
		try {
			// 判断是否有数据
			if (_JsonData == null || _JsonData.length() == 0) {
				// ------------
				// 无数据
				// ------------
				// 数组
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
                lstItem_LogText2  = new String[1];
                lstItem_LogZD = new String[1];
                lstItem_LogTip  = new String[1];
				// 赋值
				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无审批记录]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
                lstItem_LogZD[0] = "";
                lstItem_LogTip[0] = "";
				
			} else {
				//-------------------
				// 有数据处理
				//-------------------

				// 数组
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
			    lstItem_LogZD = new String[_JsonData.length()];
			    lstItem_LogTip = new String[_JsonData.length()];
				// Each row must have GID, DealTime, StepName, UserName, DealResult, DealStateName
				// and a numeric DealState, or getString/getInt throws and the method stops with
				// false.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String strDealTime = objData.getString("DealTime").trim();
                    String strStepName  = objData.getString("StepName" ).trim();
                    String strUserName  = objData.getString("UserName" ).trim();
                    String strDealResult  = objData.getString("DealResult" ).trim();
                    String strDealStateName  = objData.getString("DealStateName" ).trim();
                    int    iDealState  = objData.getInt("DealState" );

                    // Example: StepName "S", DealTime "T", UserName "U", DealStateName "P",
                    // DealResult "" gives title "S", text "T  U [P]" and second line "审批意见：[无]";
                    // with DealStateName "" the bracket part is left out.
                    String strTitle  = strStepName  ;
                    String strText  = strDealTime  + "  " + strUserName  ;
                    if (strDealStateName.length()>0){
                        strText  = strText  + " [" + strDealStateName  + "]" ;
                    }
                    if (strDealResult.length()==0){
                        strDealResult = "[无]";
                    }
					// 赋值
					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle ;
					lstItem_LogText[iRow] = strText ;
	                lstItem_LogText2[iRow] = "审批意见：" + strDealResult ;
			        // 重点
	                lstItem_LogZD[iRow] = "0";
	                lstItem_LogTip[iRow] = "";
				}
			}

			// ListView
			listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip));
			// 添加事件
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			bln = true;
		} catch (Exception e) {
		}

		return bln;
	}
	//加载领款记录
	private boolean LoadData_LK(JSONArray _JsonData) {
		
		boolean bln = false;
		
		try {
			// 判断是否有数据
			if (_JsonData == null || _JsonData.length() == 0) {
				// ------------
				// 无数据
				// ------------
				// 数组
				lstItem_LKGID = new String[1];
				lstItem_LKTitle = new String[1];
				lstItem_LKText = new String[1];
				lstItem_LKText2  = new String[1];
				lstItem_LKZD = new String[1];
				lstItem_LKTip  = new String[1];
				// 赋值
				lstItem_LKGID[0] = "";
				lstItem_LKTitle[0] = "[暂无领款记录]";
				lstItem_LKText[0] = "";
				lstItem_LKText2[0] = "";
                lstItem_LKZD[0] = "";
                lstItem_LKTip[0] = "";
				
			} else {
				//-------------------
				// 有数据处理
				//-------------------

				// 数组
				lstItem_LKGID = new String[_JsonData.length()];
				lstItem_LKTitle = new String[_JsonData.length()];
				lstItem_LKText = new String[_JsonData.length()];
				lstItem_LKText2 = new String[_JsonData.length()];
			    lstItem_LKZD = new String[_JsonData.length()];
			    lstItem_LKTip = new String[_JsonData.length()];
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String sDate = objData.getString("Date").trim();
					String TypeName = objData.getString("TypeName").trim();
					// Local variable: it shadows the BillCode field, which keeps the value handler
					// stored.
					String BillCode = objData.getString("BillCode").trim();
					String BeforeMoney = objData.getString("BeforeMoney").trim();
					String InMoney = objData.getString("InMoney").trim();
					String OutMoney = objData.getString("OutMoney").trim();
					String SinceMoney = objData.getString("SinceMoney").trim();

                    // Example: Date "D", TypeName "K", BillCode "B", BeforeMoney 100, InMoney 50,
                    // OutMoney 30, SinceMoney 120 gives title "D[K]", text "单号:B" and four
                    // CRLF-separated lines 期初:100, 批准:50, 领用:30, 期末:120.
                    String strTitle  = sDate  + "[" + TypeName + "]" ;
                    String strText  = "单号:" + BillCode;
                    String strDealResult  = "期初:" + BeforeMoney + "\r\n" ;
                    strDealResult += "批准:" + InMoney + "\r\n";
                    strDealResult += "领用:" + OutMoney + "\r\n";
                    strDealResult += "期末:" + SinceMoney;
                    
					// 赋值
					lstItem_LKGID[iRow] = strDataGID;
					lstItem_LKTitle[iRow] = strTitle ;
					lstItem_LKText[iRow] = strText ;
					lstItem_LKText2[iRow] = strDealResult ;
			        // 重点
					lstItem_LKZD[iRow] = "0";
					lstItem_LKTip[iRow] = "";
				}
			}

			// ListView
			listView_Rec.setAdapter(new ListViewAdapter_Rec(lstItem_LKGID, lstItem_LKTitle, lstItem_LKText, lstItem_LKText2, lstItem_LKZD, lstItem_LKTip));
			// 添加事件
			listView_Rec.setOnItemClickListener(new ItemClickListener_Rec());
			
			bln = true;
		} catch (Exception e) {
		}

		return bln;
	}
		
    // 添加XJ
    public void btn_Add_XJ_OnClick(View view) {
        try {
            Save_Add();
        } catch (Exception ex) {
            tUtils.showDialog(PrjLKViewActivity.this, ex.getMessage());
        }
    }

    // 添加
    private void Save_Add() {
        if (blnSaving) {
            tUtils.showWaiting(context, "正在添加中，请稍后...");
        } else {
            blnSaving = true;
            try {
            	Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
                intent.putExtra("id", GID);	// 来自PrjLK_View
                
                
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
                
        		intent.putExtra("FromIndex", iFromIndex );
                
        		intent.putExtra("PrjGID", PrjGID);
        		intent.putExtra("PrjName", PrjName);
        		
        		intent.putExtra("BillTypeGID", BillTypeGID);
        		intent.putExtra("BillTypeName", BillTypeName);
                
                startActivity(intent);
                // Finishing here means the add screen's own back navigation decides where the user
                // returns.
                finish();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    private void f_DoListData(String _GID, String _State) {
    }

    // 保存
    private void Save_Submit() {
    	if (blnSavingSubmit) {
    		tUtils.showWaiting(context, "正在保存中，请稍后...");
    	}else {
    		blnSavingSubmit = true;
    		try {

    			iSaveChkState = 0;

    			iSaveChkState = 1;
    			strSaveChkMsg = "";

                strSaveMero = this.txtMero.getText().toString().trim();

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("保存后是否提交？");
				builder.setTitle("提示");

				// 提交 sets iSaveIsSubmit to 1 before the thread starts, so the worker reads the
				// chosen value.
				builder.setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
                        iSaveIsSubmit = 1;
					    // 提交
						tUtils.showWaiting(context, "提交中...");
					    new Thread(SaveSubmit_Runnable).start();
					}
				});

				// 不提交 sends the same request with iSaveIsSubmit 0.
				builder.setNegativeButton("不提交", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
				    	iSaveIsSubmit = 0;
				    	// 保存 不提交
				    	tUtils.showWaiting(context, "保存中...");
					    new Thread(SaveSubmit_Runnable).start();
					}
				});
				builder.create().show();
				
            } catch (Exception ex) {
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSavingSubmit = false;
            }
    	}
    }
    /**
     * Confirms before deleting; the confirm button starts SaveDel_Runnable and leaves
     * blnSavingSubmit set until SaveDel_Handler runs, while the cancel button clears it at once.
     */
    private void Save_Del(){
        if (blnSavingSubmit) {
        	tUtils.showWaiting(context, "正在处理中，请稍后...");
        }else {
        	blnSavingSubmit = true;
        	try{
        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        		builder.setMessage("确认删除吗？");
        		builder.setTitle("提示");
    			
        		builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(android.content.DialogInterface dialog, int which) {
        				dialog.dismiss();
        				// 删除
        				tUtils.showWaiting(context, "删除中...");
        				new Thread(SaveDel_Runnable).start();
        			}                
        		});
        		
        		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(android.content.DialogInterface dialog, int which) {
        				dialog.dismiss();
        				blnSavingSubmit=false;
        			}
        		});
        		builder.create().show();
        	} catch (Exception ex) {
        		tUtils.showDialog(context,ex.getMessage().toString());
        		blnSavingSubmit = false;
        	}
        }
    }

    // 加载 文件 数据
    private String LoadData_File(JSONArray _JsonData) {

        String strReturn = "";

        try {
            // 判断是否有数据
            if (_JsonData == null || _JsonData.length() == 0) {
                // Thrown only to jump to the catch, so the empty case returns "" rather than a
                // lone heading.
                throw new Exception("无数据。");

            } else {
                //-------------------
                // 有数据处理
                //-------------------

                StringBuffer sbHtml = new StringBuffer();
                sbHtml.append("<br><b>附件：</b><br>");

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strDataName = objData.getString("Name").trim();
                    String strDataUrl = objData.getString("Url").trim();
                    
					// 处理
					if (strDataUrl.length() > 0) {
						// Removes one leading slash before prefixing HttpUtil.BASE_URL; for
						// example "/up/a.jpg" becomes BASE_URL + "up/a.jpg", while "//up/a.jpg"
						// keeps one slash.
						if (strDataUrl.indexOf("/") == 0) {
							strDataUrl = strDataUrl.substring(1);
						}
						//
						strDataUrl = HttpUtil.BASE_URL + strDataUrl;  // 服务器地址
						// max-width keeps wide images at or below 300 CSS pixels inside the
						// WebView.
						sbHtml.append("<br><img src='" +  strDataUrl + "' style='max-width:300px;' /> ");

						if (strDataName.length() > 0) {
						}
                        
                    }

                }
                
                strReturn = sbHtml.toString();

            }
        } catch (Exception e) {
        }

        return strReturn;
    }
	// 返回上一级
	private void f_back() {
		Intent intent;
		
		if (iFromIndex==8099052){
	  	    // 返回到来自-报表
			intent = new Intent(this, ReportA8099PrjListBillListActivity.class); 

            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
    		// 来源数据：项目
            intent.putExtra("PrjGID", PrjGID);
    		intent.putExtra("PrjName", PrjName);
    		// 来源数据：单据类型
    		intent.putExtra("BillTypeGID", BillTypeGID);
    		intent.putExtra("BillTypeName", BillTypeName);

		} else {	
		  // 返回到来自-待办事宜
		  intent = new Intent(this, PrjLKListActivity.class);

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
		startActivity(intent);
		finish();
	}

	// 自定义 ListItem 控件 事件 - Log
    class ItemClickListener_Log implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        }
    }

    // 自定义 ListItem 控件 Adapter(样式修改) - Log
    public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;

        /**
         * All six arrays must be at least as long as itemGID, or makeItemView's indexing throws.
         */
        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip) {
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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

        // 通过参数练成View
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 加载 data_list_no_img.xml Layout
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
            // GID
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            // 标题
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);
            // text
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);
            // text2
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);
            // 重点
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")){
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }
            
            // 闹钟提醒
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")){
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService("layout_inflater");

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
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

            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
            // 重点
            if (lstItem_LogZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            // 提示
            if (lstItem_LogTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the six child views of one row so recycled rows skip findViewById.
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
    
    // 自定义 ListItem 控件 事件 - 领款记录
    class ItemClickListener_Rec implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
        }
    }

    // 自定义 ListItem 控件 Adapter(样式修改) - 领款记录
    public class ListViewAdapter_Rec extends BaseAdapter {
    	View[] itemViews;
    	
    	public ListViewAdapter_Rec(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip) {
    		itemViews = new View[itemGID.length];
    		for (int i = 0; i < itemViews.length; i++) {
    			itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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
    	
    	// 通过参数练成View
    	private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		// 加载 data_list_no_img.xml Layout
    		View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
    		// GID
    		TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
    		txtGID.setText(strGID);
    		// 标题
    		TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
    		title.setText(strTitle);
    		// text
    		TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
    		text.setText(strText);
    		// text2
    		TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
    		text2.setText(strText2);
    		// 重点
    		ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
    		if (strZD.equals("2")){
    			image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		} else {
    			image.setImageResource(tUtils.getImageId("no"));
    		}
    		
    		// 闹钟提醒
    		ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
    		if (strTip.equals("1")){
    			imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		} else {
    			imageTip.setImageResource(tUtils.getImageId("no"));
    		}
    		
    		return itemView;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup arg2) {
    		LayoutInflater mInflater = (LayoutInflater) getSystemService("layout_inflater");
    		
    		ViewHolder holder;
    		if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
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
    		
    		holder.data_list_no_img_itemGID.setText(lstItem_LKGID[position]);
    		holder.data_list_no_img_itemTitle.setText(lstItem_LKTitle[position]);
    		holder.data_list_no_img_itemText.setText(lstItem_LKText[position]);
    		holder.data_list_no_img_itemText2.setText(lstItem_LKText2[position]);
    		// 重点
    		if (lstItem_LKZD[position].equals("2")) {
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
    		} else {
    			holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
    		}
    		// 提示
    		if (lstItem_LKTip[position].equals("1")) {
    			holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
    		} else {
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
    
}
