/*
 * Shows one project goods-plan bill: a header with code, project address, sale totals and
 * loan/reimbursement amounts, plus an approval log and a goods list, each on its own tab. onCreate
 * copies the workflow and module-permission extras from the launching Intent, decides which panels
 * show, and starts a background thread that calls ApiMaterial. The JSON reply is handed back
 * through a Handler that fills the header views and rebuilds both ListViews. Which action-bar
 * items appear depends on the permission flags. Submit and delete confirm first, share one
 * in-flight flag, and on success go back to the bill list. Item taps and the add button open
 * further screens, carrying the same extras forward.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import tmis.utility.service.ApiMaterial;

/**
 * Each network call here is a pair: a Runnable run on a new Thread calls ApiMaterial, and its
 * callback posts a Message whose "value" string goes to a matching Handler. That Handler parses
 * the string on the thread that created it.
 */
public class MatPrjGoodsPlanInfoActivity extends ActionActivity {

	/**
	 * Id of the bill being shown, from the "id" extra; it is sent with the submit and delete calls
	 * and forwarded to the screens this one opens.
	 */
	private String GID;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * The five workflow values start as empty strings, and onCreate turns any null extra back into
	 * "", so they are never null when forwarded.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID;	
	private String DoingListName;
	/**
	 * Set from the "Code" field of the load reply; stays "" if the add screen is opened before the
	 * load finishes.
	 */
	private String BillCode = "";
	
	/**
	 * Each module flag is read from an Intent extra with default 0 and is treated as on only when
	 * equal to 1; all of them are forwarded unchanged to the next screen.
	 */
	private int iModuleIsAdd = 0; // 新增、修改、删除等操作
	private int iModuleIsCheck = 0; // 审核等操作
	private int iModuleIsPrint = 0; // 打印等操作
	private int iModuleIsQR = 0; // 二次确认
	private int iModuleIsJK = 0; // 借款
	private int iModuleIsCG = 0; // 采购
	private int iModuleIsBXSQ = 0; // 报销申请
	private int iModuleIsBXChk = 0; // 报销审核
	private int iModuleIsFileUp = 0; // 附件上传
	private int iModuleIsViewSalePrice=0; //查看销售单价和销售总价 
	/**
	 * Comes from the load reply; any value other than 1 hides the loan/reimbursement panel. It is
	 * forwarded to the check screen and is still 0 if the load has not finished.
	 */
	private int iIsZJCG = 0;
	
	private TabHost mTabHost;
	private TextView txtGID;
	private TextView txtCode;
	private TextView txtPrjAdd;
	private TextView txtMero;
	private TextView labLogMsg;
	private TextView labXJMsg;
	private ImageButton btn_Add_Log;
	private ImageButton btn_Add_XJ;
	ListView listView_Log;
	ListView listView_XJ;
	
	//panSalePrice
	private RelativeLayout panPrjAdd;
	/**
	 * Panel and divider for the sale totals, shown only when iModuleIsViewSalePrice is 1.
	 */
	private RelativeLayout panSalePrice;
	private View lineSalePrice;
	private TextView txtSaleSumPrice;
	private TextView txtPrjSaleSumPrice;	
	
	//panSQMoney
	private RelativeLayout panSQMoney;
	/**
	 * Each amount has a read-only label and TextView and an editable pair; LoadInit shows only the
	 * read-only pair, while the load handler fills both.
	 */
	private View lineSQMoney;
	private TextView labSQJKMoney;
	private TextView labSQJKMoney_Edit;
	private TextView txtSQJKMoney;
	private EditText txtSQJKMoney_Edit;
	private TextView labSQBXMoney;
	private TextView labSQBXMoney_Edit;
	private TextView txtSQBXMoney;
	private EditText txtSQBXMoney_Edit;
	

	
	/*** 操作项 ***/	
	public static final int Menu_Chk=1;
	/**
	 * Item ids for the options menu; onOptionsItemSelected compares the selected id against these
	 * values.
	 */
	public static final int Menu_AddSubmit=2;
	public static final int Menu_Del=3;
	

	
	/*** LISTVIEW ***/
	String[] lstItem_LogGID={""};
	/**
	 * Parallel arrays backing the log list: index i of every array describes row i, so all six
	 * must always have the same length. They start as one empty entry and are replaced in full by
	 * LoadData_Log.
	 */
	String[] lstItem_LogTitle={""};
	String[] lstItem_LogText={""};	
	String[] lstItem_LogText2={""};
	String[] lstItem_LogZD={""};
	String[] lstItem_LogTip={""};

	
	/**
	 * Parallel arrays backing the goods list, kept the same length as lstItem_XJGID and rebuilt
	 * together in LoadData_XJ.
	 */
	String[] lstItem_XJGID={""};
	String[] lstItem_XJTitle={""};
	String[] lstItem_XJText={""};	
	String[] lstItem_XJText2={""};
	String[] lstItem_XJZD={""};
	String[] lstItem_XJTip={""};
	
	/**
	 * The five extra per-row values; LoadData_XJ fills each one with an empty string.
	 */
	String[] lstItem_XJ_value_01={""};
	String[] lstItem_XJ_value_02={""};
	String[] lstItem_XJ_value_03={""};
	String[] lstItem_XJ_value_04={""};
	String[] lstItem_XJ_value_05={""};


	/**
	 * Handles the load reply. Because the Handler is created with the activity, it runs on the
	 * main thread, so touching views here is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {

				// "-1" and "-101" are failure codes and never reach the JSON parser; the load
				// callbacks post "-101" on both failure and error.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// nextValue must yield a JSON object; an array, bad text or a missing key
					// throws, and the catch below shows one generic parse-error dialog for all of
					// these.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// State 1 means the bill data is present; any other state shows the server's
					// Msg as an error and leaves the views as they were.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						BillCode=person.getString("Code");
						txtCode.setText(BillCode);
						txtPrjAdd.setText(person.getString("PrjAdd"));

						// INVISIBLE keeps the panel's space in the layout. This runs after
						// LoadInit and can override the VISIBLE that LoadInit set.
						iIsZJCG=person.getInt("IsZJCG");
						if(iIsZJCG!=1){
							panSQMoney.setVisibility(View.INVISIBLE);
							lineSQMoney.setVisibility(View.INVISIBLE);
						}
						// getDouble throws if a field is missing, and that abandons all updates
						// below it, including both lists.
						double dobSQJKMoney=person.getDouble("SQJKMoney");
						double dobJKMoney=person.getDouble("JKMoney");
						double dobSQBXMoney=person.getDouble("SQBXMoney");
						double dobBXMoney=person.getDouble("BXMoney");
						
						double dobSaleSumPrice=person.getDouble("SaleSumPrice");
						double dobPrjSaleSumPrice=person.getDouble("PrjSaleSumPrice");
						// A double concatenated to "" prints in Java's default format, so a total
						// of 1500 is shown as "1500.0".
						txtSaleSumPrice.setText(dobSaleSumPrice+"");
						txtPrjSaleSumPrice.setText(dobPrjSaleSumPrice+"");						

						txtSQJKMoney.setText(dobSQJKMoney+"");
						txtSQJKMoney_Edit.setText(dobSQJKMoney+"");
						
						txtSQBXMoney.setText(dobSQBXMoney+"");
						txtSQBXMoney_Edit.setText(dobSQBXMoney+"");
						
						// The log array is filled before the goods array; if LoadData_Log fails it
						// returns false and the goods list still loads.
						JSONArray jsonData_Log=person.getJSONArray("Rows_TaskList");
						if(LoadData_Log(jsonData_Log)){
							
						}
						
						JSONArray jsonData_XJ=person.getJSONArray("Rows_GoodsList");
						if(LoadData_XJ(jsonData_XJ)){
							
						}
						
					} else {
						tUtils.showDialog_Err(context,Msg);
					}
				}
			} catch (Exception e) {
				// Any exception in this branch, including one thrown from a view update, lands
				// here.
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};

	/**
	 * Loads the bill. It reads the id back from txtGID rather than the GID field, so txtGID must
	 * already be set when the thread starts.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strGID=txtGID.getText().toString();
			// Every callback outcome is turned into a Message for handler, because the callback
			// may arrive off the main thread and the views must only be updated on it.
			ApiMaterial.GetMatPrjGoodsPlanInfo(context, strGID,new ApiMaterial.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                	// The success payload is cast to String; a non-string payload would throw a
                	// ClassCastException in this callback.
                	String strData=(String)data;
    		    	Message msg = new Message();
    		    	Bundle dataBundle = new Bundle();
    		    	dataBundle.putString("value", strData);
    		    	msg.setData(dataBundle);
    		    	handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
    		    	// Failure and error both map to "-101", so the user sees the same network
    		    	// message for either.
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
	 * Guards the add action against repeat taps; it is set in Save_Add and cleared by
	 * Save_Add_Handler or when Save_Add hits an exception.
	 */
	boolean blnSaving=false;
	Runnable Save_Add_Runnable = new Runnable() {
		@Override
		public void run() {

		}
	};

	/**
	 * Handles an add reply: the flag is cleared first, so every path, including a parse error,
	 * allows another attempt.
	 */
	Handler Save_Add_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				blnSaving=false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// On success a non-empty Msg is taken as the id of the new row, and that row
					// is opened at once; an empty Msg reloads the bill instead.
					if (State == 1) {
						tUtils.showWaiting(context, "验收表添加成功");
						// f_DoListData picks the edit or view screen from the module flags and
						// passes Msg as the row id.
						if(Msg.length()>0){//Msg返回新增的GID							
							f_DoListData(Msg,"1");
						}else{
							new Thread(runnable).start();
						}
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
	 * Inputs to SaveSubmit_Runnable. Save_Submit sets them on the main thread just before starting
	 * the worker, so the worker reads the values captured at that moment.
	 */
	int iSaveChkState=0;
	String strSaveChkMsg="";
	double dobSQJKMoney=0;
	double dobSQBXMoney=0;
	boolean blnSavingSubmit=false;
	/**
	 * Sends the workflow step check for this bill, with the state, message and the two amounts
	 * prepared by Save_Submit.
	 */
	Runnable SaveSubmit_Runnable = new Runnable() {
		@Override
		public void run() {
			// GID and WfStepGID identify the bill and its current step; results come back to
			// SaveSubmit_Handler.
			ApiMaterial.SaveMatPrjGoodsPlanWfStepCheck(context, GID, WfStepGID, strSaveChkMsg,iSaveChkState,dobSQJKMoney,dobSQBXMoney, new ApiMaterial.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                	String strData=(String)data;
    		    	Message msg = new Message();
    		    	Bundle dataBundle = new Bundle();
    		    	dataBundle.putString("value", strData);
    		    	msg.setData(dataBundle);
    		    	SaveSubmit_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
    		    	Message msg = new Message();
    		    	Bundle dataBundle = new Bundle();
    		    	dataBundle.putString("value", "-101");
    		    	msg.setData(dataBundle);
    		    	SaveSubmit_Handler.sendMessage(msg);
                }

                @Override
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
	 * Handles the submit reply and releases blnSavingSubmit before any branch, so the user can
	 * retry after a failure.
	 */
	Handler SaveSubmit_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				// Resetting here is what unblocks the back key and home button, which refuse to
				// leave while the flag is set.
				blnSavingSubmit=false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// Both State 1 and State 2 count as success and return to the bill list; any
					// other value shows Msg and stays on this screen.
					if (State == 1||State == 2) {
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
	 * Deletes the bill at its current workflow step; the reply goes to SaveDel_Handler.
	 */
	Runnable SaveDel_Runnable = new Runnable() {
		@Override
		public void run() {
			// Uses the same GID and WfStepGID pair as submit, so both calls act on the step this
			// screen was opened for.
			ApiMaterial.SaveMatPrjGoodsPlan_Del_V1(context, GID, WfStepGID, new ApiMaterial.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                	String strData=(String)data;
    		    	Message msg = new Message();
    		    	Bundle dataBundle = new Bundle();
    		    	dataBundle.putString("value", strData);
    		    	msg.setData(dataBundle);
    		    	SaveDel_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
    		    	Message msg = new Message();
    		    	Bundle dataBundle = new Bundle();
    		    	dataBundle.putString("value", "-101");
    		    	msg.setData(dataBundle);
    		    	SaveDel_Handler.sendMessage(msg);
                }

                @Override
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
	 * Handles the delete reply. It shares blnSavingSubmit with submit, so it clears the flag that
	 * Save_Del set.
	 */
	Handler SaveDel_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				// Cleared before parsing, so a parse failure still lets the user try again or
				// leave.
				blnSavingSubmit=false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// Same success rule as submit: State 1 or 2 returns to the list after a short
					// notice.
					if (State == 1||State == 2) {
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


	/**
	 * The steps run in a fixed order: read extras, bind views, apply the flag-based visibility,
	 * then show the waiting indicator and start the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mat_prj_goods_plan_info);

		Intent intent = getIntent();
		// GID may be null if the caller omitted "id"; it is then shown and sent as-is.
		GID= intent.getStringExtra("id");
		MenuCode= intent.getStringExtra("MenuCode");
		MenuName= intent.getStringExtra("MenuName");
		WfStepGID= intent.getStringExtra("WfStepGID");
		WfStepName= intent.getStringExtra("WfStepName");
		WfValue01= intent.getStringExtra("WfValue01");
		WfValue02= intent.getStringExtra("WfValue02");
		WfValue03= intent.getStringExtra("WfValue03");
		WfValue04= intent.getStringExtra("WfValue04");
		WfValue05= intent.getStringExtra("WfValue05");
		// Null extras become "" so that later concatenation and forwarding never carry null.
		if(WfValue01==null){WfValue01="";}
		if(WfValue02==null){WfValue02="";}
		if(WfValue03==null){WfValue03="";}
		if(WfValue04==null){WfValue04="";}
		if(WfValue05==null){WfValue05="";}
		DoingListGID= intent.getStringExtra("DoingListGID");
		DoingListName= intent.getStringExtra("DoingListName");
		// getIntExtra with default 0 means a missing flag counts as off.
		iModuleIsAdd= intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck= intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsPrint= intent.getIntExtra("ModuleIsPrint", 0);
		iModuleIsQR= intent.getIntExtra("ModuleIsQR", 0);
		iModuleIsJK= intent.getIntExtra("ModuleIsJK", 0);
		iModuleIsCG= intent.getIntExtra("ModuleIsCG", 0);
		iModuleIsBXSQ= intent.getIntExtra("ModuleIsBXSQ", 0);
		iModuleIsBXChk= intent.getIntExtra("ModuleIsBXChk", 0);
		iModuleIsFileUp= intent.getIntExtra("ModuleIsFileUp", 0);
		iModuleIsViewSalePrice= intent.getIntExtra("ModuleIsViewSalePrice", 0);
		
		// If either extra is missing, the title reads "null - ..." because string concatenation
		// prints null.
		setTitle(DoingListName+" - "+WfStepName);

        // setup() must be called before addTab when the TabHost is taken from the layout with
        // findViewById; without it addTab throws.
        mTabHost = (TabHost)findViewById(R.id.tabHost);
        mTabHost.setup();               
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.tab1));                
        mTabHost.addTab(mTabHost.newTabSpec("tab2")
                .setIndicator("审核信息")
                .setContent(R.id.tab2));                


		// All views must be bound before LoadInit and before the load thread starts, because both
		// dereference these fields.
		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtPrjAdd = (TextView) findViewById(R.id.txtPrjAdd);
		txtMero = (TextView) findViewById(R.id.txtMero);
		labLogMsg = (TextView) findViewById(R.id.labLogMsg);
		labXJMsg = (TextView) findViewById(R.id.labXJMsg);
		btn_Add_XJ = (ImageButton) findViewById(R.id.btn_Add_XJ);
		listView_Log = (ListView) findViewById(R.id.listView_Log);
		listView_XJ = (ListView) findViewById(R.id.listView_XJ);
		
		panPrjAdd = (RelativeLayout) findViewById(R.id.panPrjAdd);
		panSalePrice = (RelativeLayout) findViewById(R.id.panSalePrice);
		lineSalePrice = (View) findViewById(R.id.lineSalePrice);
		txtSaleSumPrice = (TextView) findViewById(R.id.txtSaleSumPrice);
		txtPrjSaleSumPrice = (TextView) findViewById(R.id.txtPrjSaleSumPrice);
		
		panSQMoney = (RelativeLayout) findViewById(R.id.panSQMoney);
		lineSQMoney = (View) findViewById(R.id.lineSQMoney);
		labSQJKMoney = (TextView) findViewById(R.id.labSQJKMoney);
		labSQJKMoney_Edit = (TextView) findViewById(R.id.labSQJKMoney_Edit);
		txtSQJKMoney = (TextView) findViewById(R.id.txtSQJKMoney);
		txtSQJKMoney_Edit = (EditText) findViewById(R.id.txtSQJKMoney_Edit);
		labSQBXMoney = (TextView) findViewById(R.id.labSQBXMoney);
		labSQBXMoney_Edit = (TextView) findViewById(R.id.labSQBXMoney_Edit);
		txtSQBXMoney = (TextView) findViewById(R.id.txtSQBXMoney);
		txtSQBXMoney_Edit = (EditText) findViewById(R.id.txtSQBXMoney_Edit);

		// Must precede the thread start below, since runnable reads the id from this view.
		txtGID.setText(GID);
		//初始化控件显示
		LoadInit();
		
		// The waiting indicator is shown before the request; the shown code does not dismiss it
		// explicitly, and the load handler only shows dialogs.
		tUtils.showWaiting_Query(MatPrjGoodsPlanInfoActivity.this);
		// The request runs on a plain new Thread. Its callbacks reach the UI only through handler.
		new Thread(runnable).start();
	}	
	
	
    /**
     * The check permission takes priority: with iModuleIsCheck 1 only the check item is added,
     * even if iModuleIsAdd is also 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean flag=true;
    	if(this.iModuleIsCheck==1){
    		MenuItem item1 = menu.add(Menu.NONE, Menu_Chk, 1, "审核");
        	item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	flag=super.onCreateOptionsMenu(menu);
    	}else if(iModuleIsAdd==1){
    		MenuItem item1 = menu.add(Menu.NONE, Menu_AddSubmit, 1, "提交");
        	item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    		MenuItem item2 = menu.add(Menu.NONE, Menu_Del, 1, "删除");
        	item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	flag=super.onCreateOptionsMenu(menu);
    	}
    	// Returning true lets the menu show; the items above are always shown on the action bar.
    	return flag;
    }
    
    /**
     * Routes the menu actions. Any exception is caught and shown as a dialog, and the method then
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean flag=true;
    	try {
    		// Handle item selection
        	int id=item.getItemId();
        	// Check opens the workflow check screen, handing over every extra this screen received
        	// plus the current amounts, then closes this screen.
        	if (id==Menu_Chk){
        		if(iModuleIsAdd==1){
        			
        		}
        		Intent intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanInfoWfCheckActivity.class);
        		intent.putExtra("id",GID );
        		intent.putExtra("MenuCode",MenuCode );
        		intent.putExtra("MenuName",MenuName );
        		intent.putExtra("WfStepGID",WfStepGID );
        		intent.putExtra("WfStepName",WfStepName );
        		intent.putExtra("WfValue01",WfValue01 );
        		intent.putExtra("WfValue02",WfValue02 );
        		intent.putExtra("WfValue03",WfValue03 );
        		intent.putExtra("WfValue04",WfValue04 );
        		intent.putExtra("WfValue05",WfValue05 );
        		intent.putExtra("DoingListGID",DoingListGID );
        		intent.putExtra("DoingListName",DoingListName );
        		
        		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
        		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        		intent.putExtra("ModuleIsPrint", iModuleIsPrint);
        		intent.putExtra("ModuleIsQR", iModuleIsQR);
        		intent.putExtra("ModuleIsJK", iModuleIsJK);
        		intent.putExtra("ModuleIsCG", iModuleIsCG);
        		intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
        		intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
            	intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
            	intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);
            	
            	// The amounts are taken from the read-only TextViews as text, so before the load
            	// finishes they hold whatever the layout set.
            	intent.putExtra("SQJKMoney", txtSQJKMoney.getText().toString());
            	intent.putExtra("SQBXMoney", txtSQBXMoney.getText().toString());
            	intent.putExtra("IsZJCG", iIsZJCG);
        		
        		startActivity(intent);
        		// finish() removes this screen from the back stack, so returning from the check
        		// screen does not land here.
        		finish();
        	}else{
        		// Submit and delete each run behind a confirmation dialog and both use
        		// blnSavingSubmit to block repeats.
        		if(id==Menu_AddSubmit){
        		
        			this.Save_Submit();
        		
        		}else if(id==Menu_Del){
        		
        			this.Save_Del();
        		
        		}else if (id==android.R.id.home){//点击返回图标事件
        			// f_back opens the list screen anew instead of relying on the back stack.
        			if(blnSavingSubmit){
        				tUtils.showWaiting(context,"正在处理中，请稍后...");
        			}else{
        				this.f_back();
        			}
        			// Returning here skips super, so the framework does not handle home a second
        			// time.
        			return flag;
        		}
            	// Any other item is passed to the framework.
            	flag=super.onOptionsItemSelected(item);
        	}
		} catch (Exception ex) {
			tUtils.showDialog_Err(context,ex.getMessage());
		}
		return flag;
    }
    
    
	/**
	 * Replaces the default back behaviour with the same rule as the up button: wait while busy,
	 * otherwise go to the list screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln=false;
		// Only the down event of the back key is handled; other keys go to the framework.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(blnSavingSubmit){
				tUtils.showWaiting(context,"正在处理中，请稍后...");
			}else{
				this.f_back();
			}
			// Returning true consumes the back press in both branches, so the default finish never
			// runs.
			bln=true;
		}else{
			bln=super.onKeyDown(keyCode, event);
		}
		return bln;
	}
	
    /**
     * Sets panel visibility from the module flags alone, before any data arrives. Any exception is
     * swallowed, leaving the layout defaults.
     */
    private void LoadInit(){
    	try {
    		//btn_Add_XJ
    		if(this.iModuleIsAdd==1){
    			// Only editors see the add-goods button; others get GONE, which frees its space.
    			btn_Add_XJ.setVisibility(View.VISIBLE);
    		}else{
    			btn_Add_XJ.setVisibility(View.GONE);
    		}
    		//panSQMoney
    		if(this.iModuleIsCheck==1||this.iModuleIsQR==1||this.iModuleIsJK==1||this.iModuleIsBXSQ==1||this.iModuleIsBXChk==1){
    			// The amount panel shows if any of check, confirm, loan, reimbursement request or
    			// reimbursement check is on; the load handler may still hide it when IsZJCG is not
    			// 1.
    			panSQMoney.setVisibility(View.VISIBLE);
    			lineSQMoney.setVisibility(View.VISIBLE);
    		}else{
    			panSQMoney.setVisibility(View.GONE);
    			lineSQMoney.setVisibility(View.GONE);
    		}
    		//默认显示文字
    		labSQJKMoney.setVisibility(View.VISIBLE);
    		// Only the read-only label and value are shown; the editable pair stays GONE.
    		txtSQJKMoney.setVisibility(View.VISIBLE);
    		labSQJKMoney_Edit.setVisibility(View.GONE);
    		txtSQJKMoney_Edit.setVisibility(View.GONE);
    			    		
    		labSQBXMoney.setVisibility(View.VISIBLE);
    		txtSQBXMoney.setVisibility(View.VISIBLE);
    		labSQBXMoney_Edit.setVisibility(View.GONE);
    		txtSQBXMoney_Edit.setVisibility(View.GONE);
    		
    		
    		// The sale totals panel follows the same flag that LoadData_XJ uses to add per-row
    		// sale prices.
    		if(this.iModuleIsViewSalePrice==1){
    			panSalePrice.setVisibility(View.VISIBLE);
    			lineSalePrice.setVisibility(View.VISIBLE);
    		}else{
    			panSalePrice.setVisibility(View.GONE);
    			lineSalePrice.setVisibility(View.GONE);
    		}

		} catch (Exception e) {
		}
    }
    
	/**
	 * Rebuilds all six log arrays from the reply and installs a new adapter. It returns true only
	 * if every row parsed and the adapter was set.
	 */
	private boolean LoadData_Log(JSONArray _JsonData){
		boolean bln=false;
		try {
			// An empty or null array still yields one placeholder row with an empty GID, so the
			// list shows a message rather than nothing.
			if (_JsonData == null||_JsonData.length()==0) {
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];
				
				lstItem_LogGID[0]="";
				lstItem_LogTitle[0]="[暂无审批记录]";
				lstItem_LogText[0]="";
				lstItem_LogText2[0]="";
				lstItem_LogZD[0]="";
				lstItem_LogTip[0]="";
				
			}else{
				// The arrays are reassigned before the adapter is created, because the adapter's
				// getView reads these fields directly.
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];

				// A row missing any of the read keys throws, and the method returns false with the
				// arrays partly filled and the old adapter still in place.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String strDealTime = objData.getString("DealTime").trim();
					String strStepName = objData.getString("StepName").trim();
					String strUserName = objData.getString("UserName").trim();
					String strDealResult = objData.getString("DealResult").trim();
					String strDealStateName = objData.getString("DealStateName").trim();
					int iDealState = objData.getInt("DealState");

					// Example: StepName "Check", DealTime "T", UserName "U", DealStateName "OK"
					// gives title "Check" and text "T  U [OK]"; an empty state name drops the
					// bracket part.
					String strTitle=strStepName;
					String strText=strDealTime+"  "+strUserName;
					if(strDealStateName.length()>0){
						strText=strText+" ["+strDealStateName+"]";
					}					
					// An empty result is replaced by a bracketed placeholder, so the second line
					// never ends bare after its prefix.
					if(strDealResult.length()==0){strDealResult="[无]";}

					lstItem_LogGID[iRow]=strDataGID;
					lstItem_LogTitle[iRow]=strTitle;
					lstItem_LogText[iRow]=strText;
					lstItem_LogText2[iRow]="审批意见："+strDealResult;
					lstItem_LogZD[iRow]="0";
					lstItem_LogTip[iRow]="";
				}
			}
			
			// A new adapter is built each time, so it always matches the array lengths just set.
			listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip));
			// The log listener does nothing on tap.
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
						
			bln=true;
		} catch (Exception e) {
		}
		return bln;
	}
	
	/**
	 * Rebuilds the eleven goods arrays from the reply and installs a new adapter. It returns false
	 * if any row is missing a required key.
	 */
	private boolean LoadData_XJ(JSONArray _JsonData) {
		boolean bln = false;
		try {
			// As with the log list, an empty reply gives one placeholder row with an empty GID;
			// ItemClickListener_XJ ignores taps on rows with an empty GID.
			if (_JsonData == null||_JsonData.length()==0) {
				lstItem_XJGID = new String[1];
				lstItem_XJTitle = new String[1];
				lstItem_XJText = new String[1];
				lstItem_XJText2 = new String[1];
				lstItem_XJZD = new String[1];
				lstItem_XJTip = new String[1];
				
				lstItem_XJ_value_01 = new String[1];
				lstItem_XJ_value_02 = new String[1];
				lstItem_XJ_value_03 = new String[1];
				lstItem_XJ_value_04 = new String[1];
				lstItem_XJ_value_05 = new String[1];

				lstItem_XJGID[0]="";
				lstItem_XJTitle[0]="[暂无材料清单]";
				lstItem_XJText[0]="";
				lstItem_XJText2[0]="";
				lstItem_XJZD[0]="";
				lstItem_XJTip[0]="";

				lstItem_XJ_value_01[0]="";
				lstItem_XJ_value_02[0]="";
				lstItem_XJ_value_03[0]="";
				lstItem_XJ_value_04[0]="";
				lstItem_XJ_value_05[0]="";
				
			} else {
				// All eleven arrays get the reply's length, so the adapter may index any of them
				// by the same position.
				lstItem_XJGID = new String[_JsonData.length()];
				lstItem_XJTitle = new String[_JsonData.length()];
				lstItem_XJText = new String[_JsonData.length()];
				lstItem_XJText2 = new String[_JsonData.length()];
				lstItem_XJZD = new String[_JsonData.length()];
				lstItem_XJTip = new String[_JsonData.length()];
				
				lstItem_XJ_value_01 = new String[_JsonData.length()];
				lstItem_XJ_value_02 = new String[_JsonData.length()];
				lstItem_XJ_value_03 = new String[_JsonData.length()];
				lstItem_XJ_value_04 = new String[_JsonData.length()];
				lstItem_XJ_value_05 = new String[_JsonData.length()];				
				
				// Every listed key is read for each row, even those not shown, so a missing price
				// field throws and the method returns false for the whole list.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();

					// Every row gets "0" and "", so neither the star nor the clock icon is ever
					// shown for goods.
					String strZD ="0";
					String strTip ="";
					String strGoodsCode = objData.getString("GoodsCode").trim();
					String strGoodsName = objData.getString("GoodsName").trim();
					String strGoodsSpec = objData.getString("GoodsSpec").trim();
					String strGoodsModel = objData.getString("GoodsModel").trim();
					String strGoodsUnit = objData.getString("GoodsUnit").trim();
					String strOfferName = objData.getString("OfferName").trim();
					// Numbers are printed as doubles, so a quantity of 3 appears as "3.0".
					double dobNumber = objData.getDouble("Number");
					
					double dobYSAvgPrice = objData.getDouble("YSAvgPrice");					
					double dobYSSumPrice = objData.getDouble("YSSumPrice");
					double dobSaleAvgPrice = objData.getDouble("SaleAvgPrice");					
					double dobSaleSumPrice = objData.getDouble("SaleSumPrice");
					String strReqDate = objData.getString("ReqDate").trim();
					String strMero = objData.getString("Mero").trim();
					
					// The title ends up being the goods name alone.
					String strTitle="";
					if(strGoodsCode.length()>0){
					}
					strTitle=strTitle+strGoodsName;

					// strText starts with the quantity, so it is never empty and each later field
					// always begins on a new line.
					String strText="数量："+dobNumber+" ";
					// Example: Number 3, empty ReqDate and unit "m" give the quantity line, a
					// newline, and the unit line, each ending in a space.
					if(strReqDate.length()>0){
						if(strText.length()>0){strText=strText+"\n";}
						strText=strText+"需用时间："+strReqDate+" ";
					}					
					if(strGoodsUnit.length()>0){
						if(strText.length()>0){strText=strText+"\n";}
						strText=strText+"单位："+strGoodsUnit+" ";
					}					
					
					String strText2="";					
					if(strGoodsSpec.length()>0){
						if(strText2.length()>0){strText2=strText2+"\n";}
						strText2=strText2+"规格："+strGoodsSpec+" ";
					}
					if(strGoodsModel.length()>0){
						if(strText2.length()>0){strText2=strText2+"\n";}
						strText2=strText2+"型号："+strGoodsModel+" ";
					}					
										
					// Sale unit and total prices are added only with the sale-price flag, the same
					// flag that shows the sale totals panel.
					if(this.iModuleIsViewSalePrice==1){
						if(strText2.length()>0){strText2=strText2+"\n";}
						strText2=strText2+"销售单价："+dobSaleAvgPrice+"  总价："+dobSaleSumPrice+" ";
					}
					if(strOfferName.length()>0){
						if(strText2.length()>0){strText2=strText2+"\n";}
						strText2=strText2+"供货商："+strOfferName+" ";
					}
					
					
					// Writing every array at the same index keeps the parallel arrays aligned row
					// by row.
					lstItem_XJGID[iRow]=strDataGID;
					lstItem_XJTitle[iRow]=strTitle;
					lstItem_XJText[iRow]=strText;
					lstItem_XJText2[iRow]=strText2;
					lstItem_XJZD[iRow]=strZD;
					lstItem_XJTip[iRow]=strTip;

					// The extra values are set to empty strings, so the value_02 that
					// ItemClickListener_XJ reads is empty for every row.
					lstItem_XJ_value_01[iRow]="";
					lstItem_XJ_value_02[iRow]="";
					lstItem_XJ_value_03[iRow]="";
					lstItem_XJ_value_04[iRow]="";
					lstItem_XJ_value_05[iRow]="";
				}

			}

			// The adapter gets the fields just assigned; its getView reads those same fields, so
			// the two stay in step.
			listView_XJ.setAdapter(new ListViewAdapter_XJ(lstItem_XJGID,
					lstItem_XJTitle, lstItem_XJText,lstItem_XJText2, lstItem_XJZD,lstItem_XJTip,lstItem_XJ_value_01,lstItem_XJ_value_02,lstItem_XJ_value_03,lstItem_XJ_value_04,lstItem_XJ_value_05));
			listView_XJ.setOnItemClickListener(new ItemClickListener_XJ());
			bln = true;
		} catch (Exception e) {

		}
		return bln;
	}

	/**
	 * Bound as the click handler of the add button, by method name, from outside this class;
	 * errors from Save_Add are shown as a dialog.
	 */
	public void btn_Add_XJ_OnClick(View view_btn) {
		try {			
			this.Save_Add();
		} catch (Exception ex) {
			tUtils.showDialog(MatPrjGoodsPlanInfoActivity.this, ex.getMessage());
		}
	}    
    
	/**
	 * Opens the goods-selection screen for this bill and closes this one. blnSaving blocks a
	 * second tap while the launch is under way.
	 */
	private void Save_Add()  {
		// A second tap while the flag is set only shows a notice.
		if(blnSaving){
			tUtils.showWaiting(context,"正在添加中，请稍后...");
			return;
		}
		// The flag is not cleared on the success path, because finish() ends this screen.
		blnSaving=true;
		try {
			//选择材料信息
    		Intent intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanInfoSelectGoodsActivity.class);
    		// The bill id and code go under "BillGID" and "BillCode" so the next screen can tie
    		// new goods to this bill.
    		intent.putExtra("BillGID",GID );
    		intent.putExtra("BillCode",BillCode );
    		intent.putExtra("MenuCode",MenuCode );
    		intent.putExtra("MenuName",MenuName );
    		intent.putExtra("WfStepGID",WfStepGID );
    		intent.putExtra("WfStepName",WfStepName );
    		intent.putExtra("WfValue01",WfValue01 );
    		intent.putExtra("WfValue02",WfValue02 );
    		intent.putExtra("WfValue03",WfValue03 );
    		intent.putExtra("WfValue04",WfValue04 );
    		intent.putExtra("WfValue05",WfValue05 );
    		intent.putExtra("DoingListGID",DoingListGID );
    		intent.putExtra("DoingListName",DoingListName );
    		
    		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
    		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
    		intent.putExtra("ModuleIsPrint", iModuleIsPrint);
    		intent.putExtra("ModuleIsQR", iModuleIsQR);
    		intent.putExtra("ModuleIsJK", iModuleIsJK);
    		intent.putExtra("ModuleIsCG", iModuleIsCG);
    		intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
    		intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
    		intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
    		intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);
    		
    		startActivity(intent);
    		// Closing here means the selection screen cannot return to this instance.
    		finish();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			// On failure the flag is cleared so the user can try again.
			blnSaving=false;
		}
	}
	
	/**
	 * Reads the row's id from the hidden GID TextView in the tapped view rather than from the
	 * arrays by position.
	 */
	class ItemClickListener_XJ implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TextView txtGID = null;
			TextView txtTitle = null;
			TextView txtValue01 = null;
			TextView txtValue02 = null;
			
			// The ids belong to the row layout inflated by ListViewAdapter_XJ; the title and
			// value_01 views are read but do not affect the result.
			txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
			txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);
			txtValue01 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_01);
			txtValue02 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_02);
						
			String strGID=txtGID.getText().toString();
			String strTitle=txtTitle.getText().toString();
			String strValue01=txtValue01.getText().toString();
			String strValue02=txtValue02.getText().toString();
			
			// The placeholder row has an empty GID, so tapping it opens nothing.
			if(strGID.length()>0){
				f_DoListData(strGID,strValue02);
			}					
		}

	}

	/**
	 * Opens one goods row: editors get the base editor, confirmers the price editor, and everyone
	 * else a read-only view, in that order of priority.
	 */
	private void f_DoListData(String _GID,String _State) {

		Intent intent =null;
		// With both flags set, iModuleIsAdd wins and the price editor is never chosen.
		if(iModuleIsAdd==1){
			intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanInfoEditBaseActivity.class);
		}else if(iModuleIsQR==1){
			intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanInfoEditAvgPriceActivity.class);
		}else{
			intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanInfoViewActivity.class);
		}
		// "id" carries the row id, while "BillGID" and "BillCode" identify the parent bill.
		intent.putExtra("id",_GID );
		intent.putExtra("BillGID",GID );
		intent.putExtra("BillCode",BillCode );
		intent.putExtra("MenuCode",MenuCode );
		intent.putExtra("MenuName",MenuName );
		intent.putExtra("WfStepGID",WfStepGID );
		intent.putExtra("WfStepName",WfStepName );
		intent.putExtra("WfValue01",WfValue01 );
		intent.putExtra("WfValue02",WfValue02 );
		intent.putExtra("WfValue03",WfValue03 );
		intent.putExtra("WfValue04",WfValue04 );
		intent.putExtra("WfValue05",WfValue05 );
		intent.putExtra("DoingListGID",DoingListGID );
		intent.putExtra("DoingListName",DoingListName );
		
		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
		intent.putExtra("ModuleIsPrint", iModuleIsPrint);
		intent.putExtra("ModuleIsQR", iModuleIsQR);
		intent.putExtra("ModuleIsJK", iModuleIsJK);
		intent.putExtra("ModuleIsCG", iModuleIsCG);
		intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
		intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
		intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
		intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);
		
		// Unlike the other launches, this one does not call finish(), so going back returns to
		// this screen.
		startActivity(intent);

	}

	/**
	 * Attached to the log list on each load; its click method has an empty body.
	 */
	class ItemClickListener_Log implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}


	/**
	 * Adapter for the log list. The constructor builds a view per entry for getItem, while getView
	 * reads the outer lstItem_Log arrays by position.
	 */
	public class ListViewAdapter_Log extends BaseAdapter {
		/**
		 * Views built up front, one per entry; getCount uses their number, so the outer arrays
		 * must be at least this long or getView throws.
		 */
		View[] itemViews;

		/**
		 * All six arrays must be as long as itemGID, or the constructor throws an
		 * ArrayIndexOutOfBoundsException.
		 */
		public ListViewAdapter_Log(String[] itemGID, String[] itemTitle,
				String[] itemText,String[] itemText2, String[] itemZD,String[] itemTip) {
			// The size is fixed at construction; later changes to the outer arrays need a new
			// adapter, which LoadData_Log always sets.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],itemText[i],itemText2[i], itemZD[i],itemTip[i]);
			}
		}

		/**
		 * The count is the length of the prebuilt array, not of the current outer fields.
		 */
		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the prebuilt view at this position, not the view the list is displaying.
		 */
		public View getItem(int position) {
			return itemViews[position];
		}

		/**
		 * The position itself is the id, so ids are not stable across reloads.
		 */
		public long getItemId(int position) {
			return position;
		}

		// 绘制Item的函数
		private View makeItemView(String strGID, String strTitle,
				String strText,String strText2, String strZD,String strTip) {

			// 使用View的对象itemView与布局关联
			View itemView = ((LayoutInflater) MatPrjGoodsPlanInfoActivity.this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_data_list_no_img, null);

			// 通过findViewById()方法实例布局内各组件
			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			// makeItemView fills a freshly inflated row from the values given, with no reuse.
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
			// The star shows only when ZD is "2" and the clock only when Tip is "1"; any other
			// value sets the image returned for "no".
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils
						.getImageId("no"));
			}
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Reuses recycled row views: the ViewHolder stored in the tag saves repeated findViewById
		 * calls, and every field is rebound on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater)MatPrjGoodsPlanInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// A new view is inflated only when no recycled one is offered; its holder is stored in
			// the tag for later reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each call sets every field, including both images, so a recycled view shows no stale
			// data from its previous row.
			holder.data_list_no_img_itemGID
					.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
			// Same icon rule as makeItemView, applied to the outer array value at this position.
			if (lstItem_LogZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}
			if (lstItem_LogTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row so a recycled row is rebound without another lookup.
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
	 * Adapter for the goods list, built like the log adapter but also binding the five value
	 * fields that ItemClickListener_XJ reads from the row.
	 */
	public class ListViewAdapter_XJ extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter_XJ(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip,String[] itemValue01,String[] itemValue02,String[] itemValue03,String[] itemValue04,String[] itemValue05) {
			// Every one of the eleven arrays must be as long as itemGID, or construction throws.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],itemText[i],itemText2[i], itemZD[i],itemTip[i],itemValue01[i],itemValue02[i],itemValue03[i],itemValue04[i],itemValue05[i]);
			}
		}

		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the view built in the constructor, which is separate from the one getView shows.
		 */
		public View getItem(int position) {
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position;
		}

		// 绘制Item的函数
		private View makeItemView(String strGID, String strTitle,
				String strText,String strText2, String strZD,String strTip,String strValue01,String strValue02,String strValue03,String strValue04,String strValue05) {

			// 使用View的对象itemView与布局关联
			View itemView = ((LayoutInflater) MatPrjGoodsPlanInfoActivity.this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_data_list_no_img, null);

			// 通过findViewById()方法实例布局内各组件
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

			TextView txtValue01 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_01);
			txtValue01.setText(strValue01);
			TextView txtValue02 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_02);
			txtValue02.setText(strValue02);
			TextView txtValue03 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_03);
			txtValue03.setText(strValue03);						
			TextView txtValue04 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_04);
			txtValue04.setText(strValue04);						
			TextView txtValue05 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_05);
			txtValue05.setText(strValue05);						

						
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils
						.getImageId("no"));
			}
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Binds a goods row, reading the outer lstItem_XJ arrays by position; they must be as long
		 * as getCount.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater)MatPrjGoodsPlanInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				
				holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
				holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
				holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
				holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
				holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// GID and the value fields are written into views too, because the item click listener
			// reads them back from the row.
			holder.data_list_no_img_itemGID
					.setText(lstItem_XJGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_XJTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);
						
			// Rebinding the value fields on every call keeps a recycled row from keeping another
			// row's value_02.
			holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
			holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
			holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
			holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
			holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);

			if (lstItem_XJZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}
			if (lstItem_XJTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return convertView;
		}

		/**
		 * Holds the text and image views of one goods row, including the five value fields.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			TextView data_list_no_img_item_value_01;
			TextView data_list_no_img_item_value_02;
			TextView data_list_no_img_item_value_03;
			TextView data_list_no_img_item_value_04;
			TextView data_list_no_img_item_value_05;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;

		}

	}
		
	/**
	 * Asks for confirmation and then submits the current step with the displayed amounts.
	 * blnSavingSubmit stays set from here until the dialog is declined or the reply arrives.
	 */
	private void Save_Submit() {
		if(blnSavingSubmit){
			tUtils.showWaiting(context,"正在提交中，请稍后...");
			return;
		}
		// Set before the dialog opens, so a second tap while the dialog is up only shows a notice.
		blnSavingSubmit=true;
		try {
			
			// The state ends as 1 and the message as empty before the request is built.
			iSaveChkState=0;
			iSaveChkState=1;
			strSaveChkMsg="";
			
			// The amounts come from the read-only TextViews, which the load handler filled with
			// numbers such as "1500.0".
			dobSQJKMoney=tUtils.getStringToDouble(txtSQJKMoney.getText().toString(), 0.0);
			dobSQBXMoney=tUtils.getStringToDouble(txtSQBXMoney.getText().toString(), 0.0);
			
			// The dialog is shown right away; the request starts only from the positive button.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认提交吗？");
			builder.setTitle("提示");
			// The flag is not cleared here; SaveSubmit_Handler clears it when the reply arrives.
			builder.setPositiveButton("提交",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();

							tUtils.showWaiting(context, "提交中...");
							//提交保存
							new Thread(SaveSubmit_Runnable).start();
						}
					});

			// Declining clears the flag so the user can submit or delete later.
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							blnSavingSubmit=false;
						}
					});
			// Back or a touch outside the dialog cancels it; the cancel listener then clears the
			// flag, while dismissing from a button does not trigger it.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							blnSavingSubmit=false;
						}
					});

			// Shown from the main thread, as the menu handler calls this method.
			builder.create().show();

		} catch (Exception ex) {
			// The flag is cleared on any exception so the screen is not stuck in the busy state.
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit=false;
		}
	}


	/**
	 * Works like Save_Submit but deletes the bill; sharing blnSavingSubmit means a submit and a
	 * delete can never run at once.
	 */
	private void Save_Del() {
		if(blnSavingSubmit){
			tUtils.showWaiting(context,"正在处理中，请稍后...");
			return;
		}
		// Set before the dialog so repeated taps are refused until it is resolved.
		blnSavingSubmit=true;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认删除吗？");
			builder.setTitle("提示");
			// The worker posts its result to SaveDel_Handler, which clears the flag.
			builder.setPositiveButton("删除",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

							tUtils.showWaiting(context, "删除中...");
							new Thread(SaveDel_Runnable).start();
						}
					});

			// Declining leaves the bill and clears the flag.
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							blnSavingSubmit=false;
						}
					});
			// Cancelling by back or an outside touch also clears the flag, the same as declining.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							blnSavingSubmit=false;
						}
					});

			builder.create().show();

		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit=false;
		}
	}
	
	/**
	 * Returns to the bill list by starting it fresh with the menu and workflow extras only;
	 * neither the bill id nor the module flags are passed.
	 */
	private void f_back(){
		// A new list activity is started rather than relying on the back stack.
		Intent intent = new Intent(MatPrjGoodsPlanInfoActivity.this, MatPrjGoodsPlanListActivity.class);	
		intent.putExtra("MenuCode",MenuCode );
		intent.putExtra("MenuName",MenuName );
		intent.putExtra("WfStepGID",WfStepGID );
		intent.putExtra("WfStepName",WfStepName );
		intent.putExtra("WfValue01",WfValue01 );
		intent.putExtra("WfValue02",WfValue02 );
		intent.putExtra("WfValue03",WfValue03 );
		intent.putExtra("WfValue04",WfValue04 );
		intent.putExtra("WfValue05",WfValue05 );
		// finish() follows the launch so this screen does not stay behind the list.
		startActivity(intent);
		finish();
	}	

}
