/*
 * Shows one record fetched from the server across three tabs: basic fields, attachment images
 * drawn as HTML in a WebView, and an approval log list. onCreate reads the launch extras, builds
 * the tabs and starts a worker thread running runnable, which calls ApiPrj.GetGCPGInfo and turns
 * every callback into a Message for handler; handler parses the JSON reply and fills the views
 * through LoadData_File and LoadData_Log. The save-or-submit and delete paths use the same
 * runnable-to-handler pattern, share the blnSavingSubmit busy flag, and return through f_back on
 * success. The check menu item forwards the launch extras to PrjPGWfCheckActivity, and f_back
 * picks which list screen to reopen from FromIndex.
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
 * Every network call runs on a plain Thread, and each ApiPrj callback only packs a String under
 * the key "value" into a Message. All parsing and view updates therefore happen in the Handler
 * subclasses, which are created with the activity and so run on its thread.
 */
public class PrjPGViewActivity extends ActionActivity {

	/**
	 * Consecutive ids starting at Menu.FIRST; each id also serves as the item's order when it is
	 * added in onCreateOptionsMenu.
	 */
	public static final int Menu_Chk = Menu.FIRST;
	public static final int Menu_AddSubmit = Menu.FIRST + 1;
	public static final int Menu_Del = Menu.FIRST + 2;
	public static final int Menu_Save = Menu.FIRST + 3;

	/**
	 * Record id taken from the "id" extra; onCreate copies it into txtGID, and the load runnable
	 * reads it back from there.
	 */
	private String GID;
	private String BillCode = "";

	/**
	 * The caller's code; only the value 8099052 is tested, and it switches both the title and the
	 * back target.
	 */
	private int iFromIndex = 0;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * These start as "" but onCreate overwrites them with the extras and then resets any null back
	 * to "". Later putExtra calls therefore forward empty strings rather than nulls.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID;
	private String DoingListName;
	/**
	 * Module flags come from the extras with default 0; only iModuleIsCheck == 1 changes this
	 * screen, by adding the check menu item, and all five are forwarded unchanged to the check
	 * screen.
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

	private TabHost mTabHost;
	private RelativeLayout panPrjAdd;

	private TextView txtGID;
	private TextView txtCode;
	private TextView txtprj;
	private TextView txtgz;
	private TextView txtgr;
	private TextView txtneed_date;
	private TextView txtRmb;
	private TextView txtMero;
	private TextView txtBugType;
	private TextView txtMgrUserName;
	private TextView txtWfStepName;
	private TextView txtWriteUserName;
	private TextView txtYSUserName;

	ListView listView_XJ;
	ListView listView_Log;
	private WebView webFile;

	/**
	 * Parallel arrays for the log list; index i of each array describes row i, so LoadData_Log
	 * always replaces all six with equal lengths. The single-element initial values keep the
	 * adapter's indexing in range before any load.
	 */
	String[] lstItem_LogGID = { "" };
	String[] lstItem_LogTitle = { "" };
	String[] lstItem_LogText = { "" };
	String[] lstItem_LogText2 = { "" };
	String[] lstItem_LogZD = { "" };
	String[] lstItem_LogTip = { "" };

	/**
	 * ListViewAdapter_Rec.getView reads these by position; in this class they only ever hold their
	 * initial single empty entry.
	 */
	String[] lstItem_LKGID = { "" };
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

	private int iCurrentTabIndex = 0;
	/**
	 * Passed as-is to GetGCPGInfo on every load; nothing in this class changes it from 0.
	 */
	private int iIsLoadInit = 0;

	/**
	 * Handles the reply of the detail load. "-1" and "-101" are sentinel values checked before any
	 * parsing; any other value must be a JSON object with integer State and string Msg.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				// The load callbacks below only ever send "-101" (failure or error), but "-1" is
				// also handled so both sentinels stop before JSON parsing is attempted.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}

				// nextValue is cast to JSONObject, so a top-level array or malformed text throws
				// here and lands in the outer catch, which shows the parse-failure dialog.
				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				int State = person.getInt("State");
				String Msg = person.getString("Msg");

				// State 1 alone counts as success here; any other State shows the server's Msg as
				// an error.
				if (State == 1) {
					BillCode = person.getString("Code");

					person.getString("GID");

					String sCode = person.getString("Code");
					String mtxtprj = person.getString("PrjName");
					String mtxtgz = person.getString("WorkTypeListName");
					String mtxtgr = person.getString("GRUserName");
					String mtxtneed_date = person.getString("WorkDayPlan");
					String mtxtRmb = person.getString("WorkMoneyPlan");
					String sMero = person.getString("Mero");

					txtCode.setText(sCode);
					txtprj.setText(mtxtprj);
					txtgz.setText(mtxtgz);
					txtgr.setText(mtxtgr);
					txtneed_date.setText(mtxtneed_date);
					txtRmb.setText(mtxtRmb);
					txtMero.setText(sMero);

					String strWebFile = "";

					// Attachments are optional: if Rows_File is missing the exception is
					// swallowed, strWebFile stays "" and the WebView below loads an empty page.
					try {
						JSONArray jsonData_File = person.getJSONArray("Rows_File");
						strWebFile = LoadData_File(jsonData_File);
					} catch (Exception e) {
					}

					if (strWebFile.length() == 0) {
					}
					// The base URL is about:blank; the image sources built by LoadData_File are
					// full URLs prefixed with HttpUtil.BASE_URL, so they do not depend on it.
					webFile.loadDataWithBaseURL("about:blank", strWebFile, "text/html", "utf-8", null);

					// Unlike Rows_File, Rows_TaskList is required: if the key is missing
					// getJSONArray throws and the outer catch shows the parse-failure dialog, even
					// though the text fields above are already filled.
					JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
					boolean blnLoad_LogList = LoadData_Log(jsonData_Log);
					if (blnLoad_LogList == false) {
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
	 * Runs on a worker thread started from onCreate or after a successful add. The id is read from
	 * txtGID, so txtGID must be set before this thread starts.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String strGID = txtGID.getText().toString();

			ApiPrj.GetGCPGInfo(context, strGID, iIsLoadInit, WfStepGID, new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					// The success payload is assumed to be a String; a payload of any other type
					// would throw ClassCastException inside the callback.
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

				// Failure and error are not told apart: both post "-101", which handler turns into
				// the network-settings dialog.
				@Override
				public void onFailure(String message) {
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

	boolean blnSaving = false;
	Runnable Save_Add_Runnable = new Runnable() {
		public void run() {

		}
	};

	/**
	 * On State 1 a non-empty Msg is passed to f_DoListData as an id with state "1"; an empty Msg
	 * instead reloads the record by starting runnable again. blnSaving is cleared first so that
	 * every outcome, including the sentinel returns, releases it.
	 */
	Handler Save_Add_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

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
					if (Msg.length() > 0) {
						f_DoListData(Msg, "1");
					} else {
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
	 * The strSave* fields below are the inputs SaveSubmit_Runnable sends to SaveProjectBug_Edit;
	 * in this class only strSaveMero, taken from txtMero in Save_Submit, is filled, so the others
	 * go out as "".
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
	 * 1 means save and submit, 0 means save only; a button in Save_Submit's dialog sets it just
	 * before starting SaveSubmit_Runnable, so the worker always sees the value of the button that
	 * was pressed.
	 */
	int iSaveIsSubmit = 0;

	/**
	 * A single busy flag shared by save and delete: Save_Submit and Save_Del set it when their
	 * dialog opens, and it is cleared by the matching handler, by the delete dialog's cancel
	 * button, or when building a dialog throws.
	 */
	boolean blnSavingSubmit = false;
	int iArrayIndex = -1;

	/**
	 * Sends the record id, the strSave* fields, iSaveIsSubmit and WfStepGID in one edit call; the
	 * reply goes to SaveSubmit_Handler in the same String-in-a-Message form used by the load.
	 */
	Runnable SaveSubmit_Runnable = new Runnable() {
		public void run() {

			ApiPrj.SaveProjectBug_Edit(context, GID, strSaveBugName, strSaveMero, strSaveBugTypeGID, strSaveBugTypeName,
					strSaveReqCloseDate, strSaveMgrUserGID, strSaveMgrUserName, strSaveYSUserGID, strSaveYSUserName,
					strSaveImage01, strSaveImage02, strSaveImage03, strSaveImage04, strSaveImage05, strSaveImage06,
					strSaveImage07, strSaveImage08, strSaveImage09, strSaveImage10, strSaveImageName01,
					strSaveImageName02, strSaveImageName03, strSaveImageName04, strSaveImageName05, strSaveImageName06,
					strSaveImageName07, strSaveImageName08, strSaveImageName09, strSaveImageName10, iSaveIsSubmit,
					WfStepGID, new ApiPrj.ClientCallback() {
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
	 * Clears blnSavingSubmit before checking the sentinels so that a network failure still allows
	 * a retry. Either State 1 or State 2 counts as success and leaves the screen through f_back.
	 */
	Handler SaveSubmit_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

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
	 * Deletes the record identified by GID at step WfStepGID; the reply is routed to
	 * SaveDel_Handler.
	 */
	Runnable SaveDel_Runnable = new Runnable() {
		public void run() {

			ApiPrj.SaveProjectBug_Del(context, GID, WfStepGID, new ApiPrj.ClientCallback() {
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
	 * Same parsing and busy-flag release as SaveSubmit_Handler; State 1 or 2 means the delete
	 * succeeded and the screen closes through f_back.
	 */
	Handler SaveDel_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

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
	 * The layout must be set before any findViewById call, and every view field must be assigned
	 * before the load thread starts, because handler writes to them when the reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prj_project_pg_view);

		Intent intent = getIntent();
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
		// A missing extra yields null; normalising to "" here keeps f_back and the check screen
		// from forwarding nulls.
		if (WfValue01 == null) {
			WfValue01 = "";
		}
		if (WfValue02 == null) {
			WfValue02 = "";
		}
		if (WfValue03 == null) {
			WfValue03 = "";
		}
		if (WfValue04 == null) {
			WfValue04 = "";
		}
		if (WfValue05 == null) {
			WfValue05 = "";
		}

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

		// With FromIndex 8099052 the title is built from the bill type, project and menu names;
		// otherwise it uses the to-do list name and the workflow step name.
		if (iFromIndex == 8099052) {
			setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
		} else {
			setTitle(DoingListName + " - " + WfStepName);
		}

		mTabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() must run before addTab when the TabHost is looked up by id rather than hosted by
		// a TabActivity.
		mTabHost.setup();

		// The tag names tab1, tab2 and tab4 match the content view ids; the tabs are at positions
		// 0, 1 and 2, which is what the TabIndex extra selects.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));

		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));

		// If setCurrentTab throws, only the stored index falls back to 0; the host keeps whatever
		// tab it already showed.
		try {
			iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);

			mTabHost.setCurrentTab(iCurrentTabIndex);
		} catch (Exception ex2) {
			iCurrentTabIndex = 0;
		}

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtprj = (TextView) findViewById(R.id.txtprj);
		txtgz = (TextView) findViewById(R.id.txtgz);
		txtgr = (TextView) findViewById(R.id.txtgr);
		txtneed_date = (TextView) findViewById(R.id.txtneed_date);
		txtRmb = (TextView) findViewById(R.id.txtRmb);
		txtMero = (TextView) findViewById(R.id.txtMero);
		// Lets a long Mero text scroll inside its own TextView instead of being cut off.
		txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());

		listView_Log = (ListView) findViewById(R.id.listView_Log);
		webFile = (WebView) findViewById(R.id.webFile);

		// Must happen before the thread starts, because runnable reads the id from this view
		// rather than from the GID field.
		txtGID.setText(GID);

		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();

	}

	/**
	 * Only when iModuleIsCheck is 1 is the check item added and the superclass menu also built;
	 * otherwise the method returns true with nothing added by this class.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean blnReturn = true;

		if (iModuleIsCheck == 1) {
			menu.add(Menu.NONE, Menu_Chk, Menu_Chk, "审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			blnReturn = super.onCreateOptionsMenu(menu);
		} else if (iModuleIsAdd == 1) {
		}

		return blnReturn;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnReturn = true;
		try {
			int id = item.getItemId();

			if (id == Menu_Chk) {
				if (iModuleIsAdd == 1) {
				}

				// All launch extras are forwarded unchanged, and hs_day and hs_rmb are copied from
				// the planned-days and amount views. Those hold server values only after handler
				// has filled them, so pressing check before the load finishes forwards whatever
				// the layout shows.
				Intent intentChk = new Intent(this, PrjPGWfCheckActivity.class);
				intentChk.putExtra("id", GID);

				intentChk.putExtra("MenuCode", MenuCode);
				intentChk.putExtra("MenuName", MenuName);
				intentChk.putExtra("WfStepGID", WfStepGID);
				intentChk.putExtra("WfStepName", WfStepName);
				intentChk.putExtra("WfValue01", WfValue01);
				intentChk.putExtra("WfValue02", WfValue02);
				intentChk.putExtra("WfValue03", WfValue03);
				intentChk.putExtra("WfValue04", WfValue04);
				intentChk.putExtra("WfValue05", WfValue05);

				intentChk.putExtra("DoingListGID", DoingListGID);
				intentChk.putExtra("DoingListName", DoingListName);
				intentChk.putExtra("ModuleIsAdd", iModuleIsAdd);
				intentChk.putExtra("ModuleIsCheck", iModuleIsCheck);
				intentChk.putExtra("ModuleIsDo", iModuleIsDo);
				intentChk.putExtra("ModuleIsYS", iModuleIsYS);
				intentChk.putExtra("ModuleIsFile", ModuleIsFile);

				intentChk.putExtra("hs_day", txtneed_date.getText());
				intentChk.putExtra("hs_rmb", txtRmb.getText());

				startActivity(intentChk);
				// Finishing here means the check screen replaces this one instead of stacking on
				// top of it.
				finish();

			} else if (id == Menu_Save || id == Menu_AddSubmit || id == Menu_Del || id != android.R.id.home) {
				blnReturn = super.onOptionsItemSelected(item);
			} else {
				f_back();
			}
		} catch (Exception ex) {
			tUtils.showDialog_Err(context, ex.getMessage());
		}
		return blnReturn;
	}

	/**
	 * The back key is consumed and routed through f_back, so the previous list is relaunched with
	 * its extras instead of the system simply popping this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnReturn = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			f_back();
			blnReturn = true;
		} else {
			blnReturn = super.onKeyDown(keyCode, event);
		}
		return blnReturn;
	}

	private void LoadInit() {
	}

	class ItemClickListener_Rec implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	class ItemClickListener_Log implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * The constructor builds one view per entry to size the list and back getItem, but getView
	 * fills rows from the lstItem_LK* fields, not from the constructor's arrays. Those fields must
	 * therefore be at least as long as the itemGID array passed in.
	 */
	public class ListViewAdapter_Rec extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter_Rec(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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
		 * Inflates a fresh row for the constructor's eager list; a ZD of "2" shows the star icon
		 * and a Tip of "1" shows the clock icon, while any other value shows the "no" image.
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {

			View itemView = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) PrjPGViewActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder;
			// Inflates and caches the child views only when ListView has no recycled row to offer;
			// a recycled row reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemGID);

				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(
						R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(
						R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.data_list_no_img_itemGID.setText(lstItem_LKGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LKTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LKText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LKText2[position]);

			if (lstItem_LKZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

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

	/**
	 * Same structure as ListViewAdapter_Rec, but getView reads the lstItem_Log* fields.
	 * LoadData_Log passes those same arrays to the constructor, so getCount and getView always
	 * agree on length.
	 */
	public class ListViewAdapter_Log extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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

		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {

			View itemView = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) PrjPGViewActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder;
			// A recycled row keeps the child views cached in its ViewHolder, so findViewById runs
			// only once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemGID);

				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(
						R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(
						R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(
						R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

			if (lstItem_LogZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			if (lstItem_LogTip[position].equals("1")) {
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

	/**
	 * Returns true once the adapter is set. A null or empty array gives one placeholder row so the
	 * list never shows blank, and otherwise each JSON element becomes one row. Any missing key or
	 * parse error returns false with no new adapter set.
	 */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean blnReturn = false;
		try {
			if (_JsonData == null || _JsonData.length() == 0) {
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

			} else {
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// getString throws when a key is missing, so one bad row makes the whole load
					// fail; the arrays have already been reallocated by then.
					String strDataGID = objData.getString("GID").trim();
					String strDealTime = objData.getString("DealTime").trim();
					String strStepName = objData.getString("StepName").trim();
					String strUserName = objData.getString("UserName").trim();
					String strDealResult = objData.getString("DealResult").trim();
					String strDealStateName = objData.getString("DealStateName").trim();
					// The value is discarded, but the call still throws if DealState is missing or
					// not a number, which fails the load like a missing string field would.
					objData.getInt("DealState");

					String strTitle = strStepName;
					// Example: DealTime "t", UserName "u" and DealStateName "s" give "t  u [s]"
					// with two spaces; an empty state name leaves it as "t  u".
					String strText = strDealTime + "  " + strUserName;
					if (strDealStateName.length() > 0) {
						strText = strText + " [" + strDealStateName + "]";
					}

					// An empty DealResult is replaced by a fixed placeholder so the opinion line
					// is never blank.
					if (strDealResult.length() == 0) {
						strDealResult = "[无]";
					}

					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";
				}
			}

			// The adapter is built only after every array is filled, because its constructor reads
			// all six at each index.
			ListViewAdapter_Log listAdapter_Log = new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle,
					lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip);
			listView_Log.setAdapter(listAdapter_Log);
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());

			blnReturn = true;

		} catch (Exception ex) {
			blnReturn = false;
		}
		return blnReturn;
	}

	private void f_DoListData(String _GID, String _State) {

	}

	/**
	 * A second call while blnSavingSubmit is set only shows a waiting note. Otherwise the flag is
	 * set and a dialog asks whether to submit after saving; both buttons start the same runnable
	 * and differ only in iSaveIsSubmit.
	 */
	private void Save_Submit() {
		if (blnSavingSubmit == true) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
		} else {
			blnSavingSubmit = true;
			try {
				iSaveChkState = 0;
				iSaveChkState = 1;
				strSaveChkMsg = "";
				// The remark is the only value taken from the screen for the save; it is trimmed
				// before sending.
				strSaveMero = txtMero.getText().toString().trim();

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("保存后是否提交？");
				builder.setTitle("提示");

				builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						iSaveIsSubmit = 1;
						tUtils.showWaiting(context, "提交中...");
						new Thread(SaveSubmit_Runnable).start();
					}
				});

				builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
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
	}

	/**
	 * Uses the same busy flag as Save_Submit, so a save and a delete cannot be started together.
	 * Here the cancel button clears the flag, whereas the confirm button leaves it set until
	 * SaveDel_Handler runs.
	 */
	private void Save_Del() {
		if (blnSavingSubmit == true) {
			tUtils.showWaiting(context, "正在处理中，请稍后...");
		} else {
			blnSavingSubmit = true;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");

				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tUtils.showWaiting(context, "删除中...");
						new Thread(SaveDel_Runnable).start();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	}

	/**
	 * Builds an HTML fragment with a heading and one img tag per row that has a Url. Any
	 * exception, including the deliberate one for a null or empty array or a row missing GID, Name
	 * or Url, returns "" for the whole list, because strReturn is assigned only after the loop
	 * completes.
	 */
	private String LoadData_File(JSONArray _JsonData) {
		String strReturn = "";
		try {
			if (_JsonData == null || _JsonData.length() == 0) {
				throw new Exception("无数据。");
			} else {
				StringBuffer sbHtml = new StringBuffer();

				sbHtml.append("<br><b>附件：</b><br>");

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					objData.getString("GID").trim();
					String strDataName = objData.getString("Name").trim();
					String strDataUrl = objData.getString("Url").trim();
					if (strDataUrl.length() > 0) {
						// A leading slash is removed before the URL is appended to BASE_URL; for
						// example "/up/a.jpg" becomes BASE_URL + "up/a.jpg", while "up/a.jpg" is
						// appended unchanged.
						if (strDataUrl.indexOf("/") == 0) {
							strDataUrl = strDataUrl.substring(1);
						}

						strDataUrl = HttpUtil.BASE_URL + strDataUrl;

						// The inline max-width keeps each image at most 300 CSS pixels wide inside
						// the WebView; rows with an empty Url add nothing.
						sbHtml.append("<br><img src='" + strDataUrl + "' style='max-width:300px;' /> ");
						if (strDataName.length() > 0) {
						}
					}
				}
				strReturn = sbHtml.toString();
			}
		} catch (Exception ex) {
		}
		return strReturn;
	}

	/**
	 * Chooses the list screen to relaunch: FromIndex 8099052 reopens
	 * ReportA8099PrjListBillListActivity with the project and bill-type extras, and any other
	 * value reopens PrjPGListActivity with the workflow extras. It then finishes this activity so
	 * it does not remain under the list.
	 */
	private void f_back() {
		Intent intent;
		if (iFromIndex == 8099052) {
			intent = new Intent(this, ReportA8099PrjListBillListActivity.class);

			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);

			intent.putExtra("PrjGID", PrjGID);
			intent.putExtra("PrjName", PrjName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);

		} else {
			intent = new Intent(this, PrjPGListActivity.class);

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

}
