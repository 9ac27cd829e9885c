/*
 * Shows one project that is under construction, in four tabs: its details, then progress, log and
 * inspection lists, and opens related screens from them. onCreate reads the project id from the
 * intent, binds the views, sets the add-button visibility and starts a thread whose runnable asks
 * ApiPrj for the project. The reply comes back as a string through handler, on the thread that
 * built the activity. handleMessage fills the detail views and passes the Rows_Log, Rows_XJ and
 * Rows_Doing arrays to the LoadData_* methods. Each of those rewrites its parallel lstItem_*
 * arrays and installs a fresh adapter and click listener, and each listener reads the clicked
 * row's GID back from the row view to choose the next screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

// 在建工程-查看资料、进度、日志、巡检界面
public class PrjMyProject03ViewActivity extends ActionActivity {

	/**
	 * Item id that onCreateOptionsMenu gives the 竣工 entry and that onOptionsItemSelected matches
	 * to open PrjMyProjectJGActivity.
	 */
	public static final int Menu_JG = 1;
	
	private TabHost mTabHost;
	/**
	 * Index of the tab to show first. It comes from the TabIndex extra and stays 0 when the extra
	 * is absent.
	 */
	private int iCurrentTabIndex = 0;
	
	
	private int FromID = 3; // 来源：我的工程-在建工程
	/**
	 * Project id from the id extra. onCreate copies it into txtGID; the runnable and the add
	 * handlers read that copy, while the menu and the list clicks use this field.
	 */
	private String GID;
	private TextView txtGID;
	private TextView txtPrjName;
	private TextView txtClientName;
	private TextView txtProjectStateName;
	private TextView txtLPName;
	private TextView txtKGDate;
	private TextView txtJGDatePlan;
	private TextView txtMgrUserName;
	private TextView txtJLUserName;
	private TextView txtSJSUserName;
	private TextView txtAddressBookName;
	/**
	 * txtMobile and the three *UserMobile views each hold a bare number. The call and SMS handlers
	 * read them, so whatever handleMessage writes here is what gets dialed or texted.
	 */
	private TextView txtMobile;
	private TextView txtAdd;
	private TextView txtMgrUserMobile;
	private TextView txtJLUserMobile;
	private TextView txtSJSUserMobile;

	/**
	 * Codes passed to login.chkMenuCode. LoadInit tests the Log and XJ codes, and
	 * onCreateOptionsMenu tests strMenuCode_KG.
	 */
	private String strMenuCodeMgr_Doing = "350501";
	private String strMenuCodeMgr_DoingV2 = "3502";
	private String strMenuCodeMgr_Log = "350505";
	private String strMenuCodeMgr_XJ = "350510";
	private String strMenuCode_KG = "350515"; // 竣工菜单权限
	private String strMenuCodeMgr_DoingEdit = "350520";

	private TextView labDoingMsg;
	/**
	 * Add buttons for the three list tabs; LoadInit sets their visibility before any data is
	 * loaded.
	 */
	private ImageButton btn_Add_Doing;
	private TextView labLogMsg;
	private ImageButton btn_Add_Log;
	private TextView labXJMsg;
	private ImageButton btn_Add_XJ;

	
	// --进度、日志、巡检列表--------------------------------------------------------
	ListView listView_Doing;
	ListView listView_Log;
	ListView listView_XJ;
	
	
	// --列表：进度--------------------------------------------------------
	String[] lstItem_DoingGID = { "" };
	/**
	 * Parallel arrays for the progress list: element i of each describes row i, so all of them
	 * must have the same length. Each starts as one empty element, so none is null before data
	 * arrives. LoadData_Doing replaces them, and getView of ListViewAdapter_Doing reads them by
	 * position.
	 */
	String[] lstItem_DoingTitle = { "" };
	String[] lstItem_DoingText = { "" };
	String[] lstItem_DoingText2 = { "" };
	String[] lstItem_DoingZD = { "" };// 置顶标记
	/**
	 * A Tip of "1" makes the adapter show the clock image. LoadData_Doing sets it once a
	 * not-started stage reaches its planned start date.
	 */
	String[] lstItem_DoingTip = { "" };

	// --列表：通用日志--------------------------------------------------------
	String[] lstItem_LogGID = { "" };
	/**
	 * Same parallel-array layout for the log list, filled by LoadData_Log and read by
	 * ListViewAdapter_Log.
	 */
	String[] lstItem_LogTitle = { "" };
	String[] lstItem_LogText = { "" };
	String[] lstItem_LogText2 = { "" };
	String[] lstItem_LogZD = { "" };// 置顶标记
	String[] lstItem_LogTip = { "" };

	// --列表：通用巡检--------------------------------------------------------
	String[] lstItem_XJGID = { "" };
	/**
	 * Inspection arrays, filled by LoadData_XJ. Besides the shared six, they carry five value
	 * arrays that the row view holds so that ItemClickListener_XJ can read them back.
	 */
	String[] lstItem_XJTitle = { "" };
	String[] lstItem_XJText = { "" };
	String[] lstItem_XJText2 = { "" };
	String[] lstItem_XJZD = { "" };// 置顶标记
	String[] lstItem_XJTip = { "" };
	String[] lstItem_XJ_value_01 = { "" }; // BaseTemplateGID
	String[] lstItem_XJ_value_02 = { "" }; // LogState
	/**
	 * LoadData_XJ fills value_03 to value_05 with empty strings for every row.
	 */
	String[] lstItem_XJ_value_03 = { "" };
	String[] lstItem_XJ_value_04 = { "" };
	String[] lstItem_XJ_value_05 = { "" };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project03_view);
		// 设置顶部标题
		setTitle("在建工程");
		
		// init TabHost
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		// A TabHost found by id, rather than one hosted by a TabActivity, needs setup() before
		// addTab can be called.
		mTabHost.setup();
		// The order of the addTab calls fixes the indexes: 0 details, 1 progress, 2 log, 3
		// inspection. The TabIndex extra uses this numbering.
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator("资料", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("进度")
				.setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("日志")
				.setContent(R.id.tab3));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("巡检")
				.setContent(R.id.tab4));
		
		// 获取参数
		Intent intent = getIntent();
		GID = intent.getStringExtra("id");
		try {
			// getIntExtra returns the default 0 when the extra is missing.
			iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
		} catch (Exception e) {
			iCurrentTabIndex =0;
		}
		
		// This call must come after the addTab calls so that the index exists. TabHost ignores an
		// index outside 0 to 3 and keeps the current tab.
		mTabHost.setCurrentTab(iCurrentTabIndex);

		// 初始化控件
		txtGID = (TextView) findViewById(R.id.txtGID);
		// Views are bound before LoadInit and before the query thread starts, because both of them
		// use these fields.
		txtPrjName = (TextView) findViewById(R.id.txtPrjName);
		txtClientName = (TextView) findViewById(R.id.txtClientName);
		txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
		txtLPName = (TextView) findViewById(R.id.txtLPName);
		txtKGDate = (TextView) findViewById(R.id.txtKGDate);
		txtJGDatePlan = (TextView) findViewById(R.id.txtJGDatePlan);
		txtMgrUserName = (TextView) findViewById(R.id.txtMgrUserName);
		txtJLUserName = (TextView) findViewById(R.id.txtJLUserName);
		txtSJSUserName = (TextView) findViewById(R.id.txtSJSUserName);
		txtAddressBookName = (TextView) findViewById(R.id.txtAddressBookName);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		txtMgrUserMobile = (TextView) findViewById(R.id.txtMgrUserMobile);
		txtJLUserMobile = (TextView) findViewById(R.id.txtJLUserMobile);
		txtSJSUserMobile = (TextView) findViewById(R.id.txtSJSUserMobile);

		// --进度、日志等
		labDoingMsg = (TextView) findViewById(R.id.labDoingMsg);
		btn_Add_Doing = (ImageButton) findViewById(R.id.btn_Add_Doing);
		labLogMsg = (TextView) findViewById(R.id.labLogMsg);
		btn_Add_Log = (ImageButton) findViewById(R.id.btn_Add_Log);
		labXJMsg = (TextView) findViewById(R.id.labXJMsg);
		btn_Add_XJ = (ImageButton) findViewById(R.id.btn_Add_XJ);

		listView_Doing = (ListView) findViewById(R.id.listView_Doing);
		listView_Log = (ListView) findViewById(R.id.listView_Log);
		listView_XJ = (ListView) findViewById(R.id.listView_XJ);
	
		// 显示信息
		txtGID.setText(GID);
		
		// 加载并初始化
		LoadInit();

		// 查询
		tUtils.showWaiting_Query(this);
		// The query runs off the main thread, and its result returns through handler, which builds
		// the lists. The runnable reads the id from txtGID, so the thread must start only after
		// txtGID has been set above.
		new Thread(runnable).start();

	}
		
	// 菜单：竣工
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When login.chkMenuCode rejects strMenuCode_KG, the method returns true without calling
		// super and the menu gets no 竣工 item.
		boolean bln = true;
		
		if (login.chkMenuCode(strMenuCode_KG)) {
			// SHOW_AS_ACTION_ALWAYS keeps the item in the action bar instead of the overflow menu.
			menu.add(0, Menu_JG, 1, "竣工").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			bln = super.onCreateOptionsMenu(menu);
		}
		
		return bln;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = true;

		int id = item.getItemId();
		// 竣工 opens PrjMyProjectJGActivity with the project id, the name currently shown and
		// FromID. It then finishes this screen so that this instance is not kept below the new
		// one.
		if (id == Menu_JG) {
			
			Intent intent = new Intent(this, PrjMyProjectJGActivity.class);
			intent.putExtra("id", GID);
			intent.putExtra("PrjName", txtPrjName.getText());
			intent.putExtra("FromID", FromID);

			startActivity(intent);
			finish();
			
		} else if (id == android.R.id.home) {
			
			// Up navigation explicitly starts the project list screen and finishes, the same as
			// the back key handling in onKeyDown.
			Intent intent = new Intent(this, PrjMyProject03Activity.class);
			startActivity(intent);
			finish();
			
		}else {
			// Any other item goes to the base class, and its result is returned.
			bln = super.onOptionsItemSelected(item);
		}

		return bln;
	}

	//侦听按键-返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back starts PrjMyProject03Activity and finishes instead of doing the default pop.
		// Returning true stops the system from also handling the key. Every other key goes to
		// super.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			Intent intent = new Intent(this, PrjMyProject03Activity.class);
			startActivity(intent);
			finish();
			
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	// 加载并初始化--------------------------------------------------------
	private void LoadInit() {
		// 模块权限设置
		
		// --按钮
		btn_Add_Doing.setVisibility(View.INVISIBLE);
		// btn_Add_Doing above is hidden whatever the codes are. The log and inspection add buttons
		// show only when login.chkMenuCode returns true for their code. INVISIBLE keeps each
		// button's space in the layout.
		if (login.chkMenuCode(strMenuCodeMgr_Log)) {
			btn_Add_Log.setVisibility(View.VISIBLE);
		} else {
			btn_Add_Log.setVisibility(View.INVISIBLE);
		}
		if (login.chkMenuCode(strMenuCodeMgr_XJ)) {
			btn_Add_XJ.setVisibility(View.VISIBLE);
		} else {
			btn_Add_XJ.setVisibility(View.INVISIBLE);
		}
		
	}

	// 初始化-获取信息
	private boolean LoadData_Doing(JSONArray _JsonData) {
		// Returns true only after the adapter and listener are installed. Any failure shows an
		// error dialog and returns false: null input, a missing key, or a non-numeric
		// FirstTaskState or DoState.
		boolean bln = false;

		try {

			// A null array is turned into an exception so that it takes the same error path as bad
			// data.
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty array becomes one placeholder row with an empty GID.
			// ItemClickListener_Doing ignores rows whose GID is empty, so tapping the placeholder
			// does nothing.
			if (_JsonData.length() == 0) {

				lstItem_DoingGID = new String[1];
				lstItem_DoingTitle = new String[1];
				lstItem_DoingText = new String[1];
				lstItem_DoingText2 = new String[1];
				lstItem_DoingZD = new String[1];
				lstItem_DoingTip = new String[1];

				lstItem_DoingGID[0] = "";
				lstItem_DoingTitle[0] = "[暂无施工进度]";
				lstItem_DoingText[0] = "";
				lstItem_DoingText2[0] = "";
				lstItem_DoingZD[0] = "";
				lstItem_DoingTip[0] = "";

			} else {

				// There is one slot per JSON row, so index iRow in every array matches the list
				// position.
				lstItem_DoingGID = new String[_JsonData.length()];
				lstItem_DoingTitle = new String[_JsonData.length()];
				lstItem_DoingText = new String[_JsonData.length()];
				lstItem_DoingText2 = new String[_JsonData.length()];
				lstItem_DoingZD = new String[_JsonData.length()];
				lstItem_DoingTip = new String[_JsonData.length()];

				String strPrjStatus;

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

					JSONObject objData = _JsonData.getJSONObject(iRow);

					// getString throws when a key is absent, and that aborts the whole load
					// through the outer catch. trim drops surrounding spaces from each value.
					String strDataGID = objData.getString("GID").trim();
					String strTitle = objData.getString("Name").trim();
					String strMgrUserName = objData.getString("MgrUserName").trim();
					String strPlanStartDate = objData.getString("PlanStartDate").trim();
					String strPlanEndDate = objData.getString("PlanEndDate").trim();
					String strStartDate = objData.getString("StartDate").trim();
					String strEndDate = objData.getString("EndDate").trim();
					String strFirstTaskName = objData.getString("FirstTaskName").trim();
					// getInt accepts a number or a numeric string. Anything else throws into the
					// outer catch.
					int iFirstTaskState = objData.getInt("FirstTaskState");
					int iDoState = objData.getInt("DoState");
					String strDoStateName = objData.getString("DoStateName").trim();
					
					String strText = "";
					String strText2 = "";
					String strTip = "";
					
					// DoState picks the text layout. A value of 0 or below means not started and
					// shows the planned dates. A value of 9 or above means finished and shows the
					// actual dates. Values 1 to 8 show the actual start and the planned end.
					if(iDoState <= 0){
						// 未开工
						
						if(strDoStateName.length() == 0){
						}
						
						strText = "计划施工时间：" + strPlanStartDate + " — " + strPlanEndDate ;
						
						if(strMgrUserName.length() > 0){
							strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
						}
						
						if(strFirstTaskName.length() > 0){
							strText2 = strText2 + "前置任务：" + strFirstTaskName;
							// For not-started rows the first task's state is added after its name:
							// 1 adds [开工], 2 adds [完工], and any other value adds nothing.
							if(iFirstTaskState == 1){
								strText2 = strText2 + "[开工]";
							}else if(iFirstTaskState == 2){
								strText2 = strText2 + "[完工]";
							}
						}
						
						// 已到计划开工日期，显示提醒标记
						if(DateUtil.getNow_View().compareTo(strPlanStartDate) >= 0){
							strTip = "1";
						}
						
					}else if(iDoState >= 9){
						// 完成
						
						if(strDoStateName.length() == 0){
							// Finished rows fall back to a default state name so that the bracket
							// in Text2 is never empty.
							strDoStateName = "完成";
						}
						
						strText = "施工时间：" + strStartDate + " — " + strEndDate ;
						
						strText2 = strText2 + "[" + strDoStateName + "] ";
						
						if(strMgrUserName.length() > 0){
							strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
						}
						
					}else {
						// 进行中等
						
						if(strDoStateName.length() > 0){
							// Example: DoState 1, DoStateName X, StartDate S, PlanEndDate E and
							// manager M give Text "[X] 开工时间：S  计划完工：E" and Text2 "[X] 负责人：M   ".
							// With an empty DoStateName, Text loses its bracket but Text2 still
							// starts with "[] ".
							strText = "[" + strDoStateName + "] ";
						}
						
						strText = strText + "开工时间：" + strStartDate + "  计划完工：" + strPlanEndDate ;
						
						strText2 = strText2 + "[" + strDoStateName + "] ";
						
						if(strMgrUserName.length() > 0){
							strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
						}
						
					}
					
					try {
						// The title prefix comes from DoState read as a string; Android's
						// getString turns the number 1 into "1". Codes 0, 1, 2, 3, 6, 7 and 9 get
						// a bracketed label, and any other code leaves the title as it is. A
						// failure here is swallowed, so the row is still added.
						strPrjStatus = objData.getString("DoState").trim();
						if (strPrjStatus.equals("0")) {
							strTitle = "[未开工]" + strTitle;
						} else if (strPrjStatus.equals("1")) {
							strTitle = "[已开工]" + strTitle;
						} else if (strPrjStatus.equals("2")) {
							strTitle = "[验收未通过]" + strTitle;
						} else if (strPrjStatus.equals("3")) {
							strTitle = "[暂停施工]" + strTitle;
						} else if (strPrjStatus.equals("6")) {
							strTitle = "[验收审核]" + strTitle;
						} else if (strPrjStatus.equals("7")) {
							strTitle = "[验收通过]" + strTitle;
						} else if (strPrjStatus.equals("9")) {
							strTitle = "[完成]" + strTitle;
						}
					} catch (Exception e) {
					}

					lstItem_DoingGID[iRow] = strDataGID;
					lstItem_DoingTitle[iRow] = strTitle;
					lstItem_DoingText[iRow] = strText;
					lstItem_DoingText2[iRow] = strText2;
					// ZD is always "0" here, and the adapters draw the star only for "2", so
					// progress rows show no star.
					lstItem_DoingZD[iRow] = "0";// 置顶标记
					lstItem_DoingTip[iRow] = strTip;
				}
			}

			ListViewAdapter_Doing adapter;
			// Every load sets a new adapter and listener in place of the old ones. The adapter
			// must receive exactly the arrays just stored in the fields, because its getView reads
			// those fields.
			adapter = new ListViewAdapter_Doing(lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText,
					lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip);
			listView_Doing.setAdapter(adapter);
			listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());
			
			bln = true;

		} catch (Exception ex) {
			// The error is shown here, so the caller only receives false.
			tUtils.showDialog_Err(context, "数据解析失败。");
		}

		return bln;
	}

	/**
	 * Follows the same contract as LoadData_Doing: it returns true once the log adapter is
	 * installed, and false with an error dialog on null input or a missing key. All eight keys,
	 * Time included, must be present because each one is read with getString.
	 */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean bln = false;

		try {

			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			
			// An empty array gives the [暂无施工日志] placeholder with an empty GID, and
			// ItemClickListener_Log skips that row.
			if (_JsonData.length() == 0) {

				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];

				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无施工日志]";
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

					String strDataGID = objData.getString("GID").trim();
					String strTitle = objData.getString("Title").trim();
					String strUserList = objData.getString("UserList").trim();
					String strUserName = objData.getString("UserName").trim();
					String strYear = objData.getString("Year").trim();
					String strMonth = objData.getString("Month").trim();
					String strDay = objData.getString("Day").trim();
					String strTime = objData.getString("Time").trim();

					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					// Example: UserName A with Year Y, Month M and Day D gives "A  Y-M-D". The
					// parts are joined exactly as sent, without padding.
					lstItem_LogText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay;
					lstItem_LogText2[iRow] = "相关人员：" + strUserList;
					// ZD is fixed at "0" and Tip is empty, so log rows never show the star or
					// clock image.
					lstItem_LogZD[iRow] = "0";// 置顶标记
					lstItem_LogTip[iRow] = "";
				}
			}

			ListViewAdapter_Log adapter;
			adapter = new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText,
					lstItem_LogText2, lstItem_LogZD, lstItem_LogTip);
			listView_Log.setAdapter(adapter);
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			bln = true;

		} catch (Exception ex) {
			tUtils.showDialog_Err(context, "数据解析失败。");
		}

		return bln;
	}

	/**
	 * Builds the inspection list in the same way, and also stores value_01 (BaseTemplateGID) and
	 * value_02 (LogState as text) for each row. ItemClickListener_XJ reads these from the clicked
	 * row to pick the next screen. A non-numeric LogState sends the whole load into the catch.
	 */
	private boolean LoadData_XJ(JSONArray _JsonData) {
		boolean bln = false;

		try {

			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			
			// In the empty case all eleven arrays get one element, so the adapter's reads at each
			// index stay in range.
			if (_JsonData.length() == 0) {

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

				lstItem_XJGID[0] = "";
				lstItem_XJTitle[0] = "[暂无巡检记录]";
				lstItem_XJText[0] = "";
				lstItem_XJText2[0] = "";
				lstItem_XJZD[0] = "";
				lstItem_XJTip[0] = "";
				lstItem_XJ_value_01[0] = "";
				lstItem_XJ_value_02[0] = "";
				lstItem_XJ_value_03[0] = "";
				lstItem_XJ_value_04[0] = "";
				lstItem_XJ_value_05[0] = "";

			} else {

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
				
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

					JSONObject objData = _JsonData.getJSONObject(iRow);

					String strDataGID = objData.getString("GID").trim();
					String strTitle = objData.getString("Title").trim();
					String strUserList = objData.getString("UserList").trim();
					String strUserName = objData.getString("UserName").trim();
					String strYear = objData.getString("Year").trim();
					String strMonth = objData.getString("Month").trim();
					String strDay = objData.getString("Day").trim();
					String strTime = objData.getString("Time").trim();
					String strBaseTemplateGID = objData.getString("BaseTemplateGID").trim();
					int iLogState = objData.getInt("LogState");
					
					String strText2 = "";
					String strZD = "0";// 置顶标记
					String strTip = "";
					
					// Rows with a template depend on LogState. State 1 is a draft: it sets the Tip
					// flag (clock image) and a reminder text. State 2 shows a completed note. Any
					// other state leaves Text2 empty. Rows without a template list the related
					// users instead.
					if(strBaseTemplateGID.length() > 0){
						// 巡检基地，显示当前编辑的是否为草稿状态
						if(iLogState == 1){
							strTip = "1";// 草稿状态-标记
							strText2 = " [草稿] 请尽快完成巡检记录";
						}else if(iLogState == 2){
							strText2 = " [巡检已完成]";
						}
					}else {
						strText2 = "相关人员：" + strUserList;
					}
					
					// Kept as text because the row's value_02 view and the LogState extra both
					// carry a string; for example, 2 becomes "2".
					String strLogState = "" + iLogState;

					lstItem_XJGID[iRow] = strDataGID;
					lstItem_XJTitle[iRow] = strTitle;
					// Unlike the log list, the time is added after the date, separated by a space.
					lstItem_XJText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay + " " + strTime;
					lstItem_XJText2[iRow] = strText2;
					lstItem_XJZD[iRow] = strZD;
					lstItem_XJTip[iRow] = strTip;
					
					lstItem_XJ_value_01[iRow] = strBaseTemplateGID;
					lstItem_XJ_value_02[iRow] = strLogState;
					lstItem_XJ_value_03[iRow] = "";
					lstItem_XJ_value_04[iRow] = "";
					lstItem_XJ_value_05[iRow] = "";
					
				}
			}

			ListViewAdapter_XJ adapter;
			// All eleven arrays are passed in, and getView of ListViewAdapter_XJ reads the same
			// fields by position.
			adapter = new ListViewAdapter_XJ(
					lstItem_XJGID, 
					lstItem_XJTitle, 
					lstItem_XJText,
					lstItem_XJText2, 
					lstItem_XJZD, 
					lstItem_XJTip,
					lstItem_XJ_value_01,
					lstItem_XJ_value_02,
					lstItem_XJ_value_03,
					lstItem_XJ_value_04,
					lstItem_XJ_value_05
					);
			listView_XJ.setAdapter(adapter);
			listView_XJ.setOnItemClickListener(new ItemClickListener_XJ());
			
			bln = true;

		} catch (Exception ex) {
			tUtils.showDialog_Err(context, "数据解析失败。");
		}

		return bln;
	}

	/**
	 * Asks for confirmation before dialing the client's number from txtMobile. An empty number
	 * throws, and the catch shows the exception message instead of opening the dialog.
	 */
	public void btn_CallPhone_OnClick(View view) {

		try {

			String strPhone = txtMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			//弹出对话框提醒
			String strClientName = txtClientName.getText().toString().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The message shows the client name and the number so the user can check both before
			// dialing.
			builder.setMessage(strClientName + " " + strPhone);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The number is read again when 拨打 is tapped, so the call uses the view's text
					// at that moment.
					String strPhone = txtMobile.getText().toString().trim();
					tUtils.CallPhone_System(context, strPhone);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * Opens SMS to the txtMobile number with an empty body, with no confirmation step, unlike the
	 * call handler.
	 */
	public void btn_SendSms_OnClick(View view) {

		try {

			String strPhone = txtMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			tUtils.SendSms_System(context, strPhone, "");

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * Uses the same confirm-then-dial flow for the SJS user's number. The dialog message is the
	 * txtSJSUserName text, which handleMessage fills with the name and the mobile together.
	 */
	public void btn_SJSUserName_CallPhone_OnClick(View view) {

		try {

			String strPhone = txtSJSUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}
			
			//弹出对话框提醒
			String strClientName = txtSJSUserName.getText().toString().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("" + strClientName);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String strPhone = txtSJSUserMobile.getText().toString().trim();
					tUtils.CallPhone_System(context, strPhone);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * SMS counterpart for txtSJSUserMobile; an empty number is reported through the catch block.
	 */
	public void btn_SJSUserName_SendSms_OnClick(View view) {

		try {

			String strPhone = txtSJSUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			tUtils.SendSms_System(context, strPhone, "");

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * Confirm-then-dial for the number in txtMgrUserMobile, titled with the txtMgrUserName text.
	 */
	public void btn_MgrUserName_CallPhone_OnClick(View view) {

		try {

			String strPhone = txtMgrUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			//弹出对话框提醒
			String strClientName = txtMgrUserName.getText().toString().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("" + strClientName);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String strPhone = txtMgrUserMobile.getText().toString().trim();
					tUtils.CallPhone_System(context, strPhone);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * SMS to txtMgrUserMobile with an empty body.
	 */
	public void btn_MgrUserName_SendSms_OnClick(View view) {

		try {

			String strPhone = txtMgrUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			tUtils.SendSms_System(context, strPhone, "");

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * Confirm-then-dial for the number in txtJLUserMobile, titled with the txtJLUserName text.
	 */
	public void btn_JLUserName_CallPhone_OnClick(View view) {

		try {

			String strPhone = txtJLUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			//弹出对话框提醒
			String strClientName = txtJLUserName.getText().toString().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("" + strClientName);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String strPhone = txtJLUserMobile.getText().toString().trim();
					tUtils.CallPhone_System(context, strPhone);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * SMS to txtJLUserMobile with an empty body.
	 */
	public void btn_JLUserName_SendSms_OnClick(View view) {

		try {

			String strPhone = txtJLUserMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			tUtils.SendSms_System(context, strPhone, "");

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	public void btn_Add_Doing_OnClick(View view) {
		// 添加进度

		try {

			// Checks txtGID before anything else; an empty id shows 参数错误.
			String strGID = txtGID.getText().toString().trim();
			String strClientName = txtClientName.getText().toString().trim();

			if (strGID.length() == 0) {
				throw new Exception("参数错误");
			}
			
			// 仅提示，不打开编辑界面
			tUtils.showDialog(context,"添加进度");
			
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * Opens PrjMyProjectLogInfoActivity with the project id from txtGID, FromID, an empty GID
	 * extra and the project name. LogTypeID 1 matches the value that a click in the log list
	 * sends.
	 */
	public void btn_Add_Log_OnClick(View view) {
		// 添加日志

		try {

			String strGID = txtGID.getText().toString().trim();
			String strPrjName = txtPrjName.getText().toString().trim();

			if (strGID.length() == 0) {
				throw new Exception("参数错误");
			}

			Intent intent = new Intent(this, PrjMyProjectLogInfoActivity.class);
			intent.putExtra("PrjGID", strGID);
			intent.putExtra("FromID", FromID);
			intent.putExtra("LogTypeID", 1);
			intent.putExtra("GID", "");
			intent.putExtra("PrjName", strPrjName);

			startActivity(intent);
			// finish() ends this instance, so it is not kept below the log screen.
			finish();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}

	/**
	 * An inspection starts at PrjMyProjectLogXJSelectTemplateActivity with LogTypeID 2, the same
	 * value that clicks in the inspection list send.
	 */
	public void btn_Add_XJ_OnClick(View view) {
		// 添加巡检

		try {

			String strGID = txtGID.getText().toString().trim();
			String strPrjName = txtPrjName.getText().toString().trim();

			if (strGID.length() == 0) {
				throw new Exception("参数错误");
			}

			Intent intent = new Intent(this, PrjMyProjectLogXJSelectTemplateActivity.class);
			intent.putExtra("PrjGID", strGID);
			intent.putExtra("FromID", FromID);
			intent.putExtra("LogTypeID", 2);
			intent.putExtra("GID", "");
			intent.putExtra("PrjName", strPrjName);

			startActivity(intent);
			finish();

		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}

	}


	
	
	/**
	 * Built during field initialisation, so its default constructor binds it to the looper of the
	 * thread creating the activity. Messages posted from the query thread are handled there, which
	 * is what allows the view updates below.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			// value holds either the raw JSON reply or an error code string.
			String val = b.getString("value");
			
			try {
				// -1 and -101 are the error codes. The runnable sends -101 from both of its
				// failure callbacks.
				if ("-1".equalsIgnoreCase(val)) {

					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");

				} else if ("-101".equalsIgnoreCase(val)) {

					tUtils.showDialog(context, "请检查网络设置");

				} else {

					/*
				 	 * 解析返回的Json数据
					 */
					JSONTokener jsonParser = new JSONTokener(val);
					// nextValue returns the first JSON value in the text. A reply that is not an
					// object fails the cast and lands in the outer catch.
					JSONObject person = (JSONObject) jsonParser.nextValue();// 此时就可按照名称获取其值

					int State = person.getInt("State");
					// Msg is read before State is tested, so a reply without Msg fails even when
					// State is 1.
					String Msg = person.getString("Msg");
					// State 1 means success; any other State shows Msg as an error dialog.
					if (State == 1) {

						PrjMyProject03ViewActivity.this.setTitle(person.getString("Name"));

						txtPrjName.setText(person.getString("Name"));
						txtClientName.setText(person.getString("ClientName"));
						txtProjectStateName.setText(person.getString("ProjectStateName"));
						txtLPName.setText(person.getString("LPName"));
						txtKGDate.setText(person.getString("KGDate"));
						txtJGDatePlan.setText(person.getString("JGDatePlan"));

						// The name views show the name and the mobile together. The separate
						// *Mobile views keep the bare number for the call and SMS handlers.
						txtSJSUserName.setText(person.getString("SJSUserName") + "  " + person.getString("SJSUserMobile"));
						txtMgrUserName.setText(person.getString("MgrUserName") + "  " + person.getString("MgrUserMobile"));
						txtJLUserName.setText(person.getString("JLUserName") + "  " + person.getString("JLUserMobile"));
						txtSJSUserMobile.setText(person.getString("SJSUserMobile"));
						txtMgrUserMobile.setText(person.getString("MgrUserMobile"));
						txtJLUserMobile.setText(person.getString("JLUserMobile"));

						txtAddressBookName.setText(person.getString("AddressBookName") + " " + person.getString("SexName"));
						txtMobile.setText(person.getString("Mobile"));
						txtAdd.setText(person.getString("Add"));

						// Lists load in the order log, inspection, progress. Each LoadData_* shows
						// its own error dialog, and a false result does not stop the next list. A
						// missing Rows_* key makes getJSONArray throw, which skips every list
						// after it.
						boolean bln = false;

						// --日志 Rows_Log
						JSONArray jsonData_Log = person.getJSONArray("Rows_Log");
						bln = LoadData_Log(jsonData_Log);
						if (bln == false) {

						}

						// --巡检 Rows_XJ
						JSONArray jsonData_XJ = person.getJSONArray("Rows_XJ");
						bln = LoadData_XJ(jsonData_XJ);
						if (bln == false) {

						}

						// --进度 Rows_Doing
						JSONArray jsonData_Doing = person.getJSONArray("Rows_Doing");
						bln = LoadData_Doing(jsonData_Doing);
						if (bln == false) {

						}

					} else {

						tUtils.showDialog_Err(context, Msg);

					}

				}
			} catch (Exception ex) {
				// Catches failures while parsing the reply or filling the detail views; lists
				// already built before the failure stay on screen.
				tUtils.showDialog_Err(context, "数据解析失败。");
			}

		}
	};
	
	/**
	 * Runs on the thread started in onCreate. It passes the id from txtGID to
	 * ApiPrj.GetPrjMyProjectInfo and turns each callback into a Message whose value key holds the
	 * reply or -101. All UI work is left to handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			String strGID = txtGID.getText().toString();

			ApiPrj.GetPrjMyProjectInfo(context, strGID, 0, 0, 
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// onSuccess must deliver a String; any other type fails this cast
							// inside the callback.
							String strData = (String) data;
							
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("value", strData);
							msg.setData(b);

							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							// Failure and error send no detail to the handler, and both end in the
							// network-settings message.
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("value", "-101");
							msg.setData(b);
							
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("value", "-101");
							msg.setData(b);
							
							handler.sendMessage(msg);
						}
					});
			
		}
	};

	// 自定义Adapter－巡检
	public class ListViewAdapter_XJ extends BaseAdapter {

		/**
		 * Rows built by makeItemView in the constructor. Their count is what getCount reports, and
		 * getItem returns them.
		 */
		View[] itemViews;

		/**
		 * Every argument array must be at least as long as itemGID, because each one is indexed up
		 * to itemGID.length - 1.
		 */
		public ListViewAdapter_XJ(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip,
				String[] itemValue01, String[] itemValue02, String[] itemValue03, String[] itemValue04, String[] itemValue05
				) {

			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i],
						itemValue01[i], itemValue02[i], itemValue03[i], itemValue04[i], itemValue05[i]);
			}
		}

		@Override
		public int getCount() {
			// The count comes from the constructor arrays, but getView reads the activity's
			// lstItem_XJ* fields. Those fields must therefore keep at least this many elements
			// while this adapter is set.
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		/**
		 * Inflates a new row and fills every field. A ZD of "2" shows the star and a Tip of "1"
		 * shows the clock; any other value gets the image looked up as "no".
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip, 
				String strValue01, String strValue02, String strValue03, String strValue04, String strValue05
				) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与Layout联系起来
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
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

			TextView txtValue01;
			txtValue01 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_01);
			txtValue01.setText(strValue01);

			TextView txtValue02;
			txtValue02 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_02);
			txtValue02.setText(strValue02);

			TextView txtValue03;
			txtValue03 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_03);
			txtValue03.setText(strValue03);

			TextView txtValue04;
			txtValue04 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_04);
			txtValue04.setText(strValue04);

			TextView txtValue05;
			txtValue05 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_item_value_05);
			txtValue05.setText(strValue05);

			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			// Only "2" shows the star, and "0" or "" falls to the no image.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		
		/**
		 * Reuses convertView when the list offers one. ViewHolder, kept in the view's tag, avoids
		 * repeating the findViewById lookups. Every field is rewritten on each call, value_01 to
		 * value_05 included, so a recycled row never keeps another row's template id or state for
		 * the click listener to read.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;
			if (convertView == null) {
				
				// Inflating with a null parent means the layout root's own layout params are not
				// applied.
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,
						null);
				holder = new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);

				holder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);

				holder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);

				holder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);

				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);

				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				
				holder.data_list_no_img_item_value_01 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_item_value_01);
				
				holder.data_list_no_img_item_value_02 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_item_value_02);
				
				holder.data_list_no_img_item_value_03 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_item_value_03);
				
				holder.data_list_no_img_item_value_04 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_item_value_04);
				
				holder.data_list_no_img_item_value_05 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_item_value_05);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示信息
			holder.data_list_no_img_itemGID
					.setText(lstItem_XJGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_XJTitle[position]);
			holder.data_list_no_img_itemText
					.setText(lstItem_XJText[position]);
			holder.data_list_no_img_itemText2
					.setText(lstItem_XJText2[position]);
			
			holder.data_list_no_img_item_value_01
					.setText(lstItem_XJ_value_01[position]);
			holder.data_list_no_img_item_value_02
					.setText(lstItem_XJ_value_02[position]);
			holder.data_list_no_img_item_value_03
					.setText(lstItem_XJ_value_03[position]);
			holder.data_list_no_img_item_value_04
					.setText(lstItem_XJ_value_04[position]);
			holder.data_list_no_img_item_value_05
					.setText(lstItem_XJ_value_05[position]);

			// Both image branches set a resource, which also clears a star or clock left on a
			// recycled row.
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
		 * Holds one row's views. It is created once per inflated row and attached with setTag.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
			TextView data_list_no_img_item_value_01;
			TextView data_list_no_img_item_value_02;
			TextView data_list_no_img_item_value_03;
			TextView data_list_no_img_item_value_04;
			TextView data_list_no_img_item_value_05;
		}

	}

	// 列表点击事件监听器－日志
	class ItemClickListener_Log implements AdapterView.OnItemClickListener {

		/**
		 * Reads the GID from the clicked row's view rather than from the arrays. The placeholder
		 * row's empty GID makes the click do nothing. Otherwise it opens
		 * PrjMyProjectLogViewActivity for that record with LogTypeID 1 and finishes this screen.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			if (strGID.length() > 0) {

				Intent intent = new Intent(PrjMyProject03ViewActivity.this, PrjMyProjectLogViewActivity.class);
				intent.putExtra("PrjGID", GID);
				intent.putExtra("PrjName", txtPrjName.getText());
				intent.putExtra("FromID", FromID);
				intent.putExtra("LogTypeID", 1);
				intent.putExtra("id", strGID);

				startActivity(intent);
				finish();

			} else {

			}

		}

	}

	// 列表点击事件监听器－巡检
	class ItemClickListener_XJ implements AdapterView.OnItemClickListener {

		/**
		 * The next screen depends on value_01. A row with a BaseTemplateGID opens
		 * PrjMyProjectLogXJListActivity with the record's GID, title and LogState text. A row
		 * without one opens PrjMyProjectLogViewActivity like a log row, but with LogTypeID 2.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);
			TextView txtValue01 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_01); // BaseTemplateGID
			TextView txtValue02 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_02); // LogState

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			String strValue01 = txtValue01.getText().toString();
			String strValue02 = txtValue02.getText().toString();

			// The placeholder row from an empty inspection list has an empty GID and is ignored.
			if (strGID.length() > 0) {
				
				if(strValue01.length() > 0){
					// 有配置巡检基地，进入巡检列表界面
					
					Intent intent = new Intent(PrjMyProject03ViewActivity.this, PrjMyProjectLogXJListActivity.class);
					intent.putExtra("PrjGID", GID);
					intent.putExtra("PrjName", txtPrjName.getText());
					intent.putExtra("FromID", FromID);
					intent.putExtra("LogTypeID", 2);
					intent.putExtra("XJGID", strGID);
					intent.putExtra("XJName", strTitle);
					// LogState is passed as the text stored in value_02, for example "1" for a
					// draft.
					intent.putExtra("LogState", strValue02);

					startActivity(intent);
					finish();
					
				}else{
					// 直接查看巡检记录
					
					Intent intent = new Intent(PrjMyProject03ViewActivity.this, PrjMyProjectLogViewActivity.class);
					intent.putExtra("PrjGID", GID);
					intent.putExtra("PrjName", txtPrjName.getText());
					intent.putExtra("FromID", FromID);
					intent.putExtra("LogTypeID", 2);
					intent.putExtra("id", strGID);

					startActivity(intent);
					finish();

				}

			} else {

			}

		}

	}

	// 自定义Adapter－日志
	public class ListViewAdapter_Log extends BaseAdapter {

		/**
		 * Prebuilt log rows. Their length sets getCount, while getView draws from lstItem_Log* by
		 * position.
		 */
		View[] itemViews;

		/**
		 * Expects the six log arrays at equal length, as LoadData_Log builds them.
		 */
		public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {
			
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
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
		 * Builds one detached log row with the same star and clock rules as the inspection
		 * adapter, but without the value fields.
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与Layout联系起来
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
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
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		
		/**
		 * Recycles rows through ViewHolder and fills them from lstItem_Log* at position, resetting
		 * both images on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,
						null);
				holder = new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);

				holder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);

				holder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);

				holder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);

				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);

				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示信息
			holder.data_list_no_img_itemGID
					.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText
					.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2
					.setText(lstItem_LogText2[position]);

			// ZD "2" shows the star and anything else shows the no image, which also resets a
			// recycled row.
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
		 * Caches the six views of a log row in its tag.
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

	// 列表点击事件监听器－进度
	class ItemClickListener_Doing implements AdapterView.OnItemClickListener {

		/**
		 * Opens PrjMyProjectDoingV2Activity for the clicked stage. PGID is the row GID, and PName
		 * is the row title as displayed, including the status prefix that LoadData_Doing added.
		 * The placeholder row's empty GID makes the click do nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			if (strGID.length() > 0) {

				Intent intent = new Intent(PrjMyProject03ViewActivity.this, PrjMyProjectDoingV2Activity.class);
				intent.putExtra("PrjGID", GID);
				intent.putExtra("PrjName", txtPrjName.getText());
				
				intent.putExtra("PGID", strGID);
				intent.putExtra("PName", strTitle);
				intent.putExtra("FromID", FromID);

				startActivity(intent);
				finish();

			} else {

			}

		}

	}

	// 自定义Adapter－进度
	public class ListViewAdapter_Doing extends BaseAdapter {

		/**
		 * Prebuilt progress rows; getCount and getItem use this array.
		 */
		View[] itemViews;

		/**
		 * The six progress arrays must have equal length; the loop indexes all of them by
		 * itemGID's positions.
		 */
		public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {
			
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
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
		 * Builds one detached progress row and sets the clock image when Tip is "1", which marks a
		 * stage whose planned start has been reached.
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与Layout联系起来
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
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
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		
		/**
		 * Fills recycled or new rows from lstItem_Doing* at position, so those fields must stay
		 * the arrays given to this adapter.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img,
						null);
				holder = new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);

				holder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);

				holder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);

				holder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);

				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);

				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示信息
			holder.data_list_no_img_itemGID
					.setText(lstItem_DoingGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_DoingTitle[position]);
			holder.data_list_no_img_itemText
					.setText(lstItem_DoingText[position]);
			holder.data_list_no_img_itemText2
					.setText(lstItem_DoingText2[position]);

			if (lstItem_DoingZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}
			
			// Tip "1" shows the clock; every other value resets it to the no image.
			if (lstItem_DoingTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return convertView;
		}

		/**
		 * Caches the six views of a progress row in its tag.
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
