/*
 * Shows one CRM client's details in a tabbed screen and sends the user on to related screens for
 * editing, assignment, new appointments and quote details. onCreate reads the intent extras,
 * builds the tabs according to menu permissions, binds the views and starts a background thread
 * whose runnable asks ApiCrm for the client record. Every callback outcome is packed into a
 * Message and handed to handler, which parses the JSON and fills the views on the thread that
 * created the activity. The handler also passes the Rows_YY and Rows_Quote arrays to
 * LoadDataContent and LoadData_Quote, which rebuild the shared row arrays and bind a fresh adapter
 * to each list. FromID, read from the intent, picks the permission codes, the options menu and the
 * screen that back navigation returns to.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lib.util.common.tool_utils;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

/**
 * The context and tUtils members used throughout for dialogs, system services and image ids are
 * not declared here, so they come from the inherited class.
 */
public class CrmMyClientViewActivity extends ActionActivity {
	private TabHost mTabHost;
	/**
	 * Tab to open on start, taken from the TabIndex extra; 0 selects the basic-information tab.
	 */
	private int iCurrentTabIndex = 0;

	/* 菜单定义 */
	public static final int Menu_ZP = Menu.FIRST;

	/* 参数 */
	private String GID;
	/**
	 * 2002 switches the permission codes, the options menu, the appointment-button rule and the
	 * back target to the client-query branch; any other value, including the default 0, uses the
	 * my-client branch.
	 */
	private int FromID = 0; // 来源

	/**
	 * Set once in onCreate from a menu code that depends on FromID, and decides whether the 预算 tab
	 * is added at all.
	 */
	private boolean blnModuleViewQuote = false; // 是否有报价功能模块权限

	/**
	 * These four are filled only when the handler receives State 1; until then they stay empty,
	 * and f_do_client_zp forwards empty strings.
	 */
	private String strSYUserGID = "";   // 项目负责人GID
	private String strYWUserGID = "";   // 业务员GID
	private String strSJSUserGID = "";  // 设计师GID
	private String strYSUserGID = "";   // 验收员GID

	/* 控件定义 */
	private TextView txtGID;
	private TextView txtClientName;
	private TextView txtClientTypeName;
	private TextView txtProjectStateName;
	private TextView txtLPName;
	private TextView txtHXName;
	private TextView txtAreaJZ;
	private TextView txtArea;
	private TextView txtJFDate;
	private TextView txtAddressBookName;
	private TextView txtMobile;
	private TextView txtTel;
	private TextView txtQQ;
	private TextView txtEMail;
	private TextView txtAdd;
	private TextView txtMero;
	private TextView txtSYMgrUserName;
	private TextView txtTywy;
	private TextView txtTsjs;
	private TextView txtTysy;
	private TextView txtWriteUserName;
	private TextView txtWriteTime;
	private TextView txtWXName;
	private WebView webWXView;
	private TextView labNextTime;

	private TextView labYWUserName;
	private TextView labSJSUserName;
	private TextView labYSYUserName;

	private LinearLayout tab5;


	// 定义ListView控件的引用
	ListView listView;

	// 新增预约按钮
	private ImageButton btn_Add_YY;

	// 定义ListView控件的引用
	ListView listView_Quote;

	// 预算提示
	private TextView labQuoteMsg;

	/**
	 * Row arrays for the contact-record list are index-aligned, so entry i of each array describes
	 * row i, and ListViewAdapter.getView reads them by position. They are replaced only when
	 * LoadDataContent receives at least one row, and no adapter is ever built from these initial
	 * values.
	 */
	String[] lstItemGID = new String[] { "A", "B", "C", "D" };
	String[] lstItemMonth = new String[] { "2014-01", "2014-01", "2014-01",
			"2014-01" };
	String[] lstItemDay = new String[] { "01", "02", "03", "04" };
	String[] lstItemWeek = new String[] { "周一", "周二", "周三", "周四" };
	String[] lstItemTitle = new String[] { "标题1", "B", "C", "D" };
	String[] lstItemTxt = new String[] { "内容1", "B", "C", "D" };
	String[] lstItemNextTime = new String[] { "2014-12-30 23:33", "B", "C",
			"D" };
	String[] lstItemNextType = new String[] { "短信", "B", "C", "D" };

	// 定义ListView控件的数据数组，预算
	String[] lstItem_QuoteGID = new String[] { "" };
	/**
	 * Quote row arrays are index-aligned like the contact arrays and are read by
	 * ListViewAdapter_Quote.getView; LoadData_Quote replaces all six before binding, so their
	 * lengths match the adapter's count.
	 */
	String[] lstItem_QuoteTitle = new String[] { "" };
	String[] lstItem_QuoteText = new String[] { "" };
	String[] lstItem_QuoteText2 = new String[] { "" };
	String[] lstItem_QuoteZD = new String[] { "" };
	String[] lstItem_QuoteTip = new String[] { "" };

	///////////////////////////////////////////////////////////////////////////////////////////
	// 显示客户基础信息
	///////////////////////////////////////////////////////////////////////////////////////////
	Handler handler = new Handler() {
		// 接收消息
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			super.handleMessage(msg);
			// The payload is either the raw JSON text from onSuccess or a sentinel string; -101 is
			// what the runnable posts for both onFailure and onError.
			Bundle b = msg.getData();
			String val = b.getString("value");
			// 显示返回
			String strInfo = "";

			try {
				// Both sentinels end in a network dialog; only -1 adds the failure text.
				if ("-1".equalsIgnoreCase(val)) {
					strInfo = "数据请求失败";
					tUtils.showDialog(context, "请检查网络设置", strInfo);
				} else if ("-101".equalsIgnoreCase(val)) {
					strInfo = "";
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// nextValue must yield a JSONObject, or the cast fails and the outer catch
					// reports a parse failure. Any missing required key also throws, so no later
					// field or list on this screen is updated.
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// State 1 means success; any other value shows the server's Msg in an error
					// dialog.
					if (State == 1) {
						// Replaces the fixed 客户查看 title set in onCreate with the client's name.
						setTitle(person.getString("ClientName"));

						txtClientName.setText(person.getString("ClientName"));
						txtClientTypeName.setText(person.getString("ClientTypeName"));
						txtProjectStateName.setText(person.getString("ProjectStateName"));
						txtLPName.setText(person.getString("LPName"));
						txtHXName.setText(person.getString("HXName"));
						// getDouble plus an empty string gives Java's double text, so a value of
						// 120 shows as 120.0.
						txtAreaJZ.setText(person.getDouble("AreaJZ") + "");
						txtArea.setText(person.getDouble("Area") + "");
						txtJFDate.setText(person.getString("JFDate"));
						txtAddressBookName.setText(person.getString("AddressBookName") + " " + person.getString("SexName"));
						txtMobile.setText(person.getString("Mobile"));
						txtTel.setText(person.getString("Tel"));
						txtQQ.setText(person.getString("QQ"));
						txtEMail.setText(person.getString("EMail"));
						txtAdd.setText(person.getString("Add"));
						txtMero.setText(person.getString("Mero"));

						// Kept for f_do_client_zp, which forwards them to the assignment screen
						// together with the displayed names.
						strSYUserGID = person.getString("SYUserGID");
						strYWUserGID = person.getString("YWUserGID");
						strSJSUserGID = person.getString("SJSUserGID");
						strYSUserGID = person.getString("YSUserGID");

						txtSYMgrUserName.setText(person.getString("SYUserName"));
						txtTywy.setText(person.getString("YWUserName"));
						txtTsjs.setText(person.getString("SJSUserName"));
						txtTysy.setText(person.getString("YSUserName"));

						// A blank or whitespace-only NextTime shows the no-appointment text. This
						// label can be overwritten further down when Rows_YY is empty.
						if (person.getString("NextTime").trim().length() > 0) {
							labNextTime.setText("下次联系："
									+ person.getString("NextTime"));
						} else {
							labNextTime.setText("[无下次预约]");
						}

						txtWriteUserName.setText(person.getString("WriteUserName"));
						txtWriteTime.setText(person.getString("WriteTime"));

						//////////////////////////////////////////////////////////////////////////
						// 显示关联的微信公众号：已关联显示名称，否则显示二维码图片
						try {
							// This block has its own try, so a missing WeChat key only skips this
							// block instead of aborting the two lists below.
							String strOTOUserListGID = person.getString("OTOUserListGID");
							String strOTOUserListName = person.getString("OTOUserListName");
							String strWxImgUrl = person.getString("WxImgUrl");

							// A linked account (non-empty OTOUserListGID) takes priority over the
							// QR image; if neither value is present, both views keep the
							// visibility they had before.
							if ((strOTOUserListGID != null)
									&& (strOTOUserListName != null)
									&& (strOTOUserListGID.length() > 0)) {
								txtWXName.setText(strOTOUserListName);
								txtWXName.setVisibility(View.VISIBLE);
								webWXView.setVisibility(View.GONE);
							} else if ((strWxImgUrl != null)
									&& (strWxImgUrl.length() > 0)) {
								// 显示图片
								String strHtmlData = "<img src='" + TextUtils.htmlEncode(strWxImgUrl)
										+ "' width='150' height='150' />";
								// The URL is HTML-escaped so quotes inside it cannot end the src
								// attribute early; the markup is a single 150x150 img tag.
								webWXView.loadDataWithBaseURL(
										"about:blank",
										strHtmlData,
										"text/html",
										"utf-8",
										null);
								txtWXName.setVisibility(View.GONE);
								webWXView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
						//////////////////////////////////////////////////////////////////////////

						// 获取数据
						JSONArray jsonData = person.getJSONArray("Rows_YY");
						// Called after labNextTime is set, so an empty Rows_YY replaces the
						// next-appointment text with the no-record text.
						if (LoadDataContent(jsonData)) {

						}

						// A missing Rows_Quote key throws here and lands in the parse-failure
						// dialog, although the contact list above is already bound by then.
						JSONArray jsonData_Quote = person.getJSONArray("Rows_Quote");
						if (LoadData_Quote(jsonData_Quote)) {

						}
						
					} else { // 失败
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	///////////////////////////////////////////////////////////////////////////////////////////
	// 显示客户基础信息
	///////////////////////////////////////////////////////////////////////////////////////////
	// 获取数据
	Runnable runnable = new Runnable() {
		public void run() {
			// The id is read from txtGID, so onCreate must set that text before starting the
			// thread.
			String strGID = txtGID.getText().toString();

			// The callbacks touch no views; each one posts a Message, so all view updates happen
			// in handler.
			ApiCrm.GetCrmMyClientInfo(context, strGID, 0, new ApiCrm.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					// The success payload is cast to String and passed on unchanged for the
					// handler to parse.
					String strData = (String)data;
					
					Message msg = new Message();
					Bundle data1 = new Bundle();
					data1.putString("value", strData);
					msg.setData(data1);
					handler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(String message) {
					// The API's failure message is dropped, and the handler only sees -101.
					Message msg = new Message();
					Bundle data1 = new Bundle();
					data1.putString("value", "-101");
					msg.setData(data1);
					handler.sendMessage(msg);
				}
				
				@Override
				public void onError(Exception e) {
					// Exceptions are reduced to the same -101 sentinel as onFailure.
					Message msg = new Message();
					Bundle data1 = new Bundle();
					data1.putString("value", "-101");
					msg.setData(data1);
					handler.sendMessage(msg);
				}
				
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_my_client_view);

		// 来源需在权限判断前读取
		FromID = getIntent().getIntExtra("FromID", 0);

		// 权限
		if (FromID == 2002) {
			// The client-query origin (2002) checks menu code 200245; every other origin checks
			// 20012502.
			blnModuleViewQuote = login.chkMenuCode("200245");
		} else // 客户方案（客户审核）
		{
			blnModuleViewQuote = login.chkMenuCode("20012502");
		}
		setTitle("客户查看");

		// 初始化选项卡mTabHost
		mTabHost = (TabHost) findViewById(R.id.tabHost);

		// setup must run before addTab because this TabHost comes from findViewById rather than
		// from a TabActivity.
		mTabHost.setup();

		// tab1
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("基础信息",
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1));

		// tab2
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("备注")
				.setContent(R.id.tab2));

		// tab3
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("联系记录")
				.setContent(R.id.tab3));

		// tab5
		if (blnModuleViewQuote) {
			// When added, this is the fourth tab, at index 3, which ItemClickListener_Quote passes
			// on as TabIndex.
			mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator("预算")
					.setContent(R.id.tab5));
		} else {
			// No tab spec owns R.id.tab5 in this case, so its layout is hidden directly.
			tab5 = (LinearLayout) findViewById(R.id.tab5);
			tab5.setVisibility(View.GONE);
		}

		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// The height of 110 is in pixels, and setTextSize(13) uses the TextView default unit,
			// scaled pixels. The loop covers only the tabs added above, so three or four.
			tabWidget.getChildAt(i).getLayoutParams().height = 110;
			((TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title)).setTextSize(13);
		}

		// 获取传递的数据
		final Intent intent = getIntent();

		GID = intent.getStringExtra("id");
		// This reads FromID again with the same key and default, so the value used for the
		// permission check is unchanged.
		FromID = intent.getIntExtra("FromID", 0); 
		try {
			// A missing TabIndex extra gives 0, the basic-information tab.
			iCurrentTabIndex = intent.getIntExtra("TabIndex", 0); 
		} catch (Exception e) {
			iCurrentTabIndex = 0;
		}

		mTabHost.setCurrentTab(iCurrentTabIndex);

		// 对象参照
		labYWUserName = (TextView) findViewById(R.id.crm_my_client_view_labYWUserName);
		labSJSUserName = (TextView) findViewById(R.id.crm_my_client_view_labSJSUserName);
		labYSYUserName = (TextView) findViewById(R.id.crm_my_client_view_labYSYUserName);

		// The three role captions come from login configuration values instead of fixed text.
		labYWUserName.setText(login.SysConfig_Filed_Txt_PRJ_YWUserName);
		labSJSUserName.setText(login.SysConfig_Filed_Txt_PRJ_SJSUserName);
		labYSYUserName.setText(login.SysConfig_Filed_Txt_PRJ_YSYUserName);

		// 对象参照
		txtGID = (TextView) findViewById(R.id.txtGID);
		txtClientName = (TextView) findViewById(R.id.txtClientName);
		txtClientTypeName = (TextView) findViewById(R.id.txtClientTypeName);
		txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
		txtLPName = (TextView) findViewById(R.id.txtLPName);
		txtHXName = (TextView) findViewById(R.id.txtHXName);
		txtAreaJZ = (TextView) findViewById(R.id.txtAreaJZ);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtJFDate = (TextView) findViewById(R.id.txtJFDate);

		txtAddressBookName = (TextView) findViewById(R.id.txtAddressBookName);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtQQ = (TextView) findViewById(R.id.txtQQ);
		txtEMail = (TextView) findViewById(R.id.txtEMail);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		txtMero = (TextView) findViewById(R.id.txtMero);

		txtSYMgrUserName = (TextView) findViewById(R.id.txtSYMgrUserName);
		txtTywy = (TextView) findViewById(R.id.txtTywy);
		txtTsjs = (TextView) findViewById(R.id.txtTsjs);
		txtTysy = (TextView) findViewById(R.id.txtTysy);

		txtWriteUserName = (TextView) findViewById(R.id.txtWriteUserName);
		txtWriteTime = (TextView) findViewById(R.id.txtWriteTime);

		// 微信
		txtWXName = (TextView) findViewById(R.id.txtWXName);
		webWXView = (WebView) findViewById(R.id.webWXView);

		// 下次预约时间显示
		labNextTime = (TextView) findViewById(R.id.labNextTime);

		// 新增预约按钮
		btn_Add_YY = (ImageButton) findViewById(R.id.btn_Add_YY);

		// 获取ListView控件
		listView = (ListView) findViewById(R.id.listView1);

		// 预算
		labQuoteMsg = (TextView) findViewById(R.id.labQuoteMsg);
		listView_Quote = (ListView) findViewById(R.id.listView_Quote);

		// This must come before the thread start below, because runnable and the button handlers
		// all read the client id from this view.
		txtGID.setText(GID);

		/* 显示控件 */
		LoadInit();

		/* 获取数据 */
		tUtils.showWaiting_Query(CrmMyClientViewActivity.this);

		// The request runs off the main thread; onCreate returns at once, and the views fill in
		// when handler receives the result.
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The method returns true in both branches. super.onCreateOptionsMenu is called only when
		// the assign item is added.
		boolean ret = true;

		if (FromID == 2002) {
			// The assign item needs menu code 200205 plus at least one of these three role codes.
			boolean blnZPYW = login.chkMenuCode("20020502");
			boolean blnZPSJS = login.chkMenuCode("20020504");
			boolean blnZPYS = login.chkMenuCode("20020506");

			if (login.chkMenuCode("200205")
					&& (blnZPYW || blnZPSJS || blnZPYS)) {
				menu.add(0, Menu_ZP, 1, "指派").setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
				ret = super.onCreateOptionsMenu(menu);
			}
		} else {
			//////////////////////////////////////////////////////////////////
			// 客户
			//////////////////////////////////////////////////////////////////
			if (login.chkModuleCode("Module_CRM_Client_Edit")) {
				// In the my-client branch, the edit menu needs the Module_CRM_Client_Edit module
				// code.
				getMenuInflater().inflate(R.menu.menu_crm_my_client_view,
						menu);
			}
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		int id = item.getItemId();

		// Menu_ZP equals Menu.FIRST, the id given to the assign item in onCreateOptionsMenu.
		if (id == Menu_ZP)// 指派
		{
			f_do_client_zp();
			return ret;
		}

		if (id == R.id.menu_crm_my_client_view_action_edit) {
			/* 页面跳转 */
			Intent intent = new Intent(this,
					CrmMyClientInfoActivity.class);
			// Only the client id is passed. This screen is finished, so back from the edit screen
			// does not return to it.
			intent.putExtra("id", GID);
			startActivity(intent);
			this.finish();
			return ret;
		}

		// Up navigation starts the list screen that matches FromID instead of popping the back
		// stack, then finishes this screen.
		if (id == android.R.id.home) { // 返回
			// 页面跳转

			Intent intent = null;

			/////////////////////////////////////////////////////
			// 客户查询
			/////////////////////////////////////////////////////////////
			if (FromID == 2002) {
				intent = new Intent(this, CrmClientQueryActivity.class);
			} else {
				// 默认
				intent = new Intent(this, CrmMyClientActivity.class);
			}

			if (intent != null) {
				startActivity(intent);
				this.finish();
			}
			return ret;
		}

		ret = super.onOptionsItemSelected(item);

		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回事件按钮

		boolean ret = true;

		// Only the down event of the back key is handled. Returning true without calling super
		// keeps the default back handling from also running, and the same FromID rule as the Up
		// button picks the target.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			//////////////////////////////////////////////////////////////////////////////
			// 页面跳转

			Intent intent = null;

			/////////////////////////////////////////////////////
			// 客户查询
			/////////////////////////////////////////////////////////////
			if (FromID == 2002) {
				intent = new Intent(this, CrmClientQueryActivity.class);
			} else {
				// 默认
				intent = new Intent(this, CrmMyClientActivity.class);
			}

			if (intent != null) {
				startActivity(intent);
				this.finish();
			}

			//////////////////////////////////////////////////////////////////////////////
		} else {
			// Other keys and actions go to the default handling.
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * This must run after btn_Add_YY is looked up in onCreate, or setVisibility is called on a
	 * null reference. Both branches hide the button with INVISIBLE, so it keeps its space in the
	 * layout.
	 */
	private void LoadInit() {
		//////////////////////////////////////////////////////////////////////////
		// 按权限显示新增预约按钮
		//////////////////////////////////////////////////////////////////////////
		if (FromID != 2002) {
			if (login.chkModuleCode("Module_CRM_Client_YY_Add")) {
				btn_Add_YY.setVisibility(View.VISIBLE);
			} else {

				btn_Add_YY.setVisibility(View.INVISIBLE);
			}
		} else {
			if (login.chkMenuCode("200220")) {
				btn_Add_YY.setVisibility(View.VISIBLE);
			} else {
				btn_Add_YY.setVisibility(View.INVISIBLE);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 显示CRM预约
	///////////////////////////////////////////////////////////////////////////////////////////
	public boolean LoadDataContent(JSONArray _JsonData)
	{
		// Returns true only when at least one row was parsed and the adapter bound. Null, empty or
		// malformed input returns false and leaves the list as it was.
		boolean ret = false;

		try {
			// Null and empty input are handled together: the next-appointment label changes to the
			// no-record text, and the throw jumps to the silent catch.
			if ((_JsonData == null) || (_JsonData.length() <= 0)) {
				labNextTime.setText("[暂无联系记录]");

				throw new Exception("无数据。");
			}

			if (_JsonData.length() != 0) {
				// All eight arrays are reallocated to the row count before filling, so they stay
				// the same length as each other and as the adapter built from them. A row missing
				// any key throws mid-loop, leaving the arrays partly filled and no adapter bound.
				lstItemGID = new String[_JsonData.length()];
				lstItemMonth = new String[_JsonData.length()];
				lstItemDay = new String[_JsonData.length()];
				lstItemWeek = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemTxt = new String[_JsonData.length()];
				lstItemNextTime = new String[_JsonData.length()];
				lstItemNextType = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					lstItemGID[iRow] = objData.getString("GID").trim();
					// Year and Month are joined with a dash; for example, 2015 and 03 give
					// 2015-03.
					lstItemMonth[iRow] = objData.getString("Year").trim()
							+ "-" + objData.getString("Month").trim();
					lstItemDay[iRow] = objData.getString("Day").trim();
					lstItemWeek[iRow] = objData.getString("Week").trim();
					lstItemTitle[iRow] = objData.getString("Title").trim();
					lstItemTxt[iRow] = objData.getString("Txt").trim();
					// Time, Method and a fixed suffix form the next-contact line; for example,
					// 10:00 and 电话 give 10:00 电话联系.
					lstItemNextTime[iRow] = objData.getString("Time").trim()
							+ " " + objData.getString("Method").trim() + "联系";
					// This slot holds the record's UserName.
					lstItemNextType[iRow] = objData.getString("UserName")
							.trim();
				} // 循环
			}

			// 创建自定义Adapter对象
			ListViewAdapter adapter = new ListViewAdapter(lstItemGID,
					lstItemMonth, lstItemDay, lstItemWeek, lstItemTitle,
					lstItemTxt, lstItemNextTime, lstItemNextType);
			// ListView控件绑定Adapter
			listView.setAdapter(adapter);
			// 为ListView控件增加监听器
			listView.setOnItemClickListener(new ItemClickListener());

			//////////////////////////////////////////////////////////////////
			ret = true;
		} catch (Exception ex) {
		}

		return ret;
	}

	// 继承BaseAdapter创建自定义Adapter类
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds one pre-inflated row view per item, built in the constructor. It sets getCount and
		 * is what getItem returns, while getView builds its rows separately from the outer lstItem
		 * arrays.
		 */
		View[] itemViews;

		// 创建Adapter类的构造函数,itemViews用于存储ListView控件的数据项
		public ListViewAdapter(String[] itemGID, String[] itemMonth,
				String[] itemDay, String[] itemWeek, String[] itemTitle,
				String[] itemTxt, String[] itemNextTime, String[] itemNextType) {
			// The length comes from itemGID, so every other array passed in must be at least that
			// long.
			itemViews = new View[itemGID.length];

			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemMonth[i],
						itemDay[i], itemWeek[i], itemTitle[i], itemTxt[i],
						itemNextTime[i], itemNextType[i]);
			}
		}

		// 方法getCount()返回的是总的数据项个数，itemViews指的是数组的列表项的数量
		@Override
		public int getCount() {
			return itemViews.length;
		}

		// 方法getItem(position)返回加载到某项上的视图
		@Override
		public View getItem(int position) {
			// Returns the pre-built view, not a data object; an index outside 0 to count-1 throws
			// ArrayIndexOutOfBoundsException.
			return itemViews[position];
		}

		// 方法getItemId(position)用于获取在某一位置上的数据项的标识，此处位置索引就是itemId
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 方法makeItemView()用于创建列表项，inflate()说明如下：
		/*
		 * public View inflate (int resource, ViewGroup root, boolean
		 * attachToRoot) Inflate a new view hierarchy from the specified xml
		 * resource. Throws an InflateException if there is an error.
		 * Parameters: resource ID for an XML layout resource to load (e.g.,
		 * R.layout.main_page) root Optional view to be the parent of the
		 * generated hierarchy (if attachToRoot is tr ue), or else simply an
		 * object that provides a set of LayoutParams values for root of the
		 * returned hierarchy (if attachToRoot is false.) attachToRoot Whether
		 * the inflated hierarchy should be attached to the ro ot parameter? If
		 * false, root is only used to create the correct subclass of
		 * LayoutParams for the root vi ew in the XML.
		 */
		private View makeItemView(String strGID, String strMonth,
				String strDay, String strWeek,
				String strTitle, String strTxt, String strNextTime,
				String strNextType) {
			// The inflater comes from the outer activity's getSystemService, and the row is
			// inflated with a null parent.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.data_crm_yy_list_item,
					null);

			// 自定义控件itemView中自定义项中文本框(TextView)控件
			TextView txtGID = (TextView) itemView.findViewById(R.id.tv_gid);
			txtGID.setText(strGID);

			TextView txtMonth = (TextView) itemView.findViewById(R.id.tv_month);
			txtMonth.setText(strMonth);

			TextView txtDay = (TextView) itemView.findViewById(R.id.tv_day);
			txtDay.setText(strDay);

			TextView txtWeek = (TextView) itemView.findViewById(R.id.tv_week);
			txtWeek.setText(strWeek);

			TextView txtTitle = (TextView) itemView.findViewById(R.id.tv_title);
			txtTitle.setText(strTitle);

			TextView txtTxt = (TextView) itemView.findViewById(R.id.tv_txt);
			txtTxt.setText(strTxt);

			TextView txtNextTime = (TextView) itemView
					.findViewById(R.id.tv_next_time);
			txtNextTime.setText(strNextTime);

			TextView txtNextType = (TextView) itemView
					.findViewById(R.id.tv_next_type);
			txtNextType.setText(strNextType);

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are filled from the outer lstItem arrays by position, not from the constructor
			// arguments. Those arrays must therefore match getCount while this adapter is bound;
			// LoadDataContent keeps them in step by reassigning them before it creates the
			// adapter.
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// convertView为系统提供的页面参数缓冲
			// convertView为空需要创建用于显示的layout
			if (convertView == null) {
				// 自定义layout布局
				convertView = mInflater.inflate(R.layout.data_crm_yy_list_item,null);
				// A new row has its child views looked up once and stored as the tag; a recycled
				// row reuses that tag and skips findViewById.
				holder = new ViewHolder();

				holder.data_crm_yy_list_itemGID = (TextView) convertView.findViewById(R.id.tv_gid);

				holder.data_crm_yy_list_itemMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.data_crm_yy_list_itemDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.data_crm_yy_list_itemWeek = (TextView) convertView.findViewById(R.id.tv_week);
				holder.data_crm_yy_list_itemTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.data_crm_yy_list_itemTxt = (TextView) convertView.findViewById(R.id.tv_txt);
				holder.data_crm_yy_list_itemNextTime = (TextView) convertView.findViewById(R.id.tv_next_time);
				holder.data_crm_yy_list_itemNextType = (TextView) convertView.findViewById(R.id.tv_next_type);

				// 保存控件引用
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.data_crm_yy_list_itemGID.setText(lstItemGID[position]);
			holder.data_crm_yy_list_itemMonth.setText(lstItemMonth[position]);
			holder.data_crm_yy_list_itemDay.setText(lstItemDay[position]);
			holder.data_crm_yy_list_itemWeek.setText(lstItemWeek[position]);
			holder.data_crm_yy_list_itemTitle.setText(lstItemTitle[position]);
			holder.data_crm_yy_list_itemTxt.setText(lstItemTxt[position]);
			holder.data_crm_yy_list_itemNextTime.setText(lstItemNextTime[position]);

			holder.data_crm_yy_list_itemNextType.setText(lstItemNextType[position]);

			return convertView;
		}

		// 元素列表
		class ViewHolder {
			TextView data_crm_yy_list_itemGID; // 行GID
			TextView data_crm_yy_list_itemMonth;
			TextView data_crm_yy_list_itemDay;
			TextView data_crm_yy_list_itemWeek;
			TextView data_crm_yy_list_itemTitle;
			TextView data_crm_yy_list_itemTxt;
			TextView data_crm_yy_list_itemNextTime;
			TextView data_crm_yy_list_itemNextType;
		}
	}

	// 为ListView控件增加监听器，联系记录点击不做处理
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 预算列表
	//
	// //////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean LoadData_Quote(JSONArray _JsonData)
	{
		// Returns true whenever the adapter is bound, which includes the empty case; only null
		// input or a malformed row returns false.
		boolean ret = false;

		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}

			// An empty array becomes one row titled [暂无预算] with an empty GID.
			// ItemClickListener_Quote ignores rows whose GID is empty, so that row opens nothing.
			if (_JsonData.length() == 0) {
				lstItem_QuoteGID = new String[1];
				lstItem_QuoteTitle = new String[1];
				lstItem_QuoteText = new String[1];
				lstItem_QuoteText2 = new String[1];

				lstItem_QuoteZD = new String[1];
				lstItem_QuoteTip = new String[1];

				lstItem_QuoteGID[0] = "";
				lstItem_QuoteTitle[0] = "[暂无预算]";
				lstItem_QuoteText[0] = "";
				lstItem_QuoteText2[0] = "";

				lstItem_QuoteZD[0] = "";
				lstItem_QuoteTip[0] = "";
			} else {
				lstItem_QuoteGID = new String[_JsonData.length()];
				lstItem_QuoteTitle = new String[_JsonData.length()];
				lstItem_QuoteText = new String[_JsonData.length()];
				lstItem_QuoteText2 = new String[_JsonData.length()];
				lstItem_QuoteZD = new String[_JsonData.length()];
				lstItem_QuoteTip = new String[_JsonData.length()];

				// Title,标题，预算名称
				// Text,内容，预算金额
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					// 为数组赋值
					JSONObject objData = _JsonData.getJSONObject(iRow);

					String strDataGID = objData.getString("GID").trim();
					String strTitle = objData.getString("Name").trim();
					// SumPrice is kept as text and given a prefix; for example, 35000 becomes
					// 预算金额：35000.
					String strSumPrice = objData.getString("SumPrice").trim();

					String strText = "预算金额：" + strSumPrice;
					String strText2 = "";
					String strTip = "";

					// 赋值
					lstItem_QuoteGID[iRow] = strDataGID;
					lstItem_QuoteTitle[iRow] = strTitle;
					lstItem_QuoteText[iRow] = strText;
					lstItem_QuoteText2[iRow] = strText2;

					// ZD is always 0 and Tip always empty on this path, and the empty case sets
					// both to empty strings. As a result, every quote row gets the image named no
					// for both the star and the clock.
					lstItem_QuoteZD[iRow] = "0";
					lstItem_QuoteTip[iRow] = strTip;
				} // 循环
			}

			// 创建自定义Adapter对象
			ListViewAdapter_Quote adapter_Quote = new ListViewAdapter_Quote(
					lstItem_QuoteGID, lstItem_QuoteTitle, lstItem_QuoteText,
					lstItem_QuoteText2, lstItem_QuoteZD, lstItem_QuoteTip);

			// ListView控件绑定Adapter
			listView_Quote.setAdapter(adapter_Quote);

			// 为ListView控件增加监听器
			listView_Quote.setOnItemClickListener(new ItemClickListener_Quote());

			ret = true;
		} catch (Exception ex) {
		}

		return ret;
	}

	// 为ListView控件增加监听器
	class ItemClickListener_Quote implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			//
			// listView列表值
			//
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID); // listView_itemGID
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);

			// Values are read back from the clicked row's views, so they are what getView wrote
			// from the lstItem_Quote arrays.
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			// An empty GID marks the no-quote row, which does nothing on click.
			if (strGID.length() > 0) {
				// 页面跳转：预算明细
				Intent intent = new Intent(CrmMyClientViewActivity.this,
						CrmMyClientViewQuoteActivity.class);
				intent.putExtra("PrjGID", GID);
				// The quote list is bound only after the handler has set txtClientName, so this is
				// the loaded client name, passed as a CharSequence.
				intent.putExtra("PrjName", txtClientName.getText());
				intent.putExtra("PGID", strGID);
				intent.putExtra("PName", strTitle);

				intent.putExtra("FromID", FromID);

				// 3 is the index the 预算 tab gets in onCreate when it is added.
				intent.putExtra("TabIndex", 3);

				startActivity(intent);
				// This screen is finished after starting the quote screen, so it is not left on
				// the back stack behind it.
				finish();
			}
		}
	}

	// 继承BaseAdapter创建自定义Adapter类
	public class ListViewAdapter_Quote extends BaseAdapter {
		/**
		 * Works the same way as in ListViewAdapter: the pre-built views give the count and the
		 * getItem result, while getView fills rows from the outer lstItem_Quote arrays.
		 */
		View[] itemViews;

		// 创建Adapter类的构造函数,itemViews用于存储ListView控件的数据项

		public ListViewAdapter_Quote(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			itemViews = new View[itemGID.length];

			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]);
			}
		}

		// 方法getCount()返回的是总的数据项个数，itemViews指的是数组的列表项的数量
		@Override
		public int getCount() {
			return itemViews.length;
		}

		// 方法getItem(position)返回加载到某项上的视图
		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		// 方法getItemId(position)用于获取在某一位置上的数据项的标识，此处位置索引就是itemId
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 方法makeItemView()用于创建列表项，inflate()说明如下：
		/*
		 * public View inflate (int resource, ViewGroup root, boolean
		 * attachToRoot) Inflate a new view hierarchy from the specified xml
		 * resource. Throws an InflateException if there is an error.
		 * Parameters: resource ID for an XML layout resource to load (e.g.,
		 * R.layout.main_page) root Optional view to be the parent of the
		 * generated hierarchy (if attachToRoot is tr ue), or else simply an
		 * object that provides a set of LayoutParams values for root of the
		 * returned hierarchy (if attachToRoot is false.) attachToRoot Whether
		 * the inflated hierarchy should be attached to the ro ot parameter? If
		 * false, root is only used to create the correct subclass of
		 * LayoutParams for the root vi ew in the XML.
		 */
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);

			// 自定义控件itemView中自定义项中文本框(TextView)控件
			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			// 自定义控件itemView中自定义项中文本框(TextView)控件
			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 自定义控件itemView中自定义项中图片(ImageView)控件
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			// The icon rules match getView: a star only for ZD equal to 2, a clock only for Tip
			// equal to 1, and otherwise the image named no.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			// 自定义控件itemView中自定义项中图片(ImageView)控件
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Unlike ListViewAdapter.getView, the inflater comes from the activity's own
			// getSystemService rather than from context.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// convertView为系统提供的页面参数缓冲
			// convertView为空需要创建用于显示的layout
			if (convertView == null) {
				// 自定义layout布局
				convertView = mInflater.inflate(
						R.layout.activity_data_list_no_img, null);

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

				// 保存控件引用
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Text fields come from the outer quote arrays by position, and LoadData_Quote sizes
			// those arrays to match this adapter's count.
			holder.data_list_no_img_itemGID
					.setText(lstItem_QuoteGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItem_QuoteTitle[position]);
			holder.data_list_no_img_itemText
					.setText(lstItem_QuoteText[position]);
			holder.data_list_no_img_itemText2
					.setText(lstItem_QuoteText2[position]);

			// 星级图标
			if (lstItem_QuoteZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}

			// 提醒图标
			if (lstItem_QuoteTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("no"));
			}

			return convertView;
		}

		// 元素列表
		class ViewHolder {
			TextView data_list_no_img_itemGID; // 行GID

			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;

			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
		}
	}

	/**
	 * Asks for confirmation before calling the client's mobile number; any exception, including
	 * the empty-number case, ends in a dialog showing its message.
	 */
	public void btn_CallPhone_OnClick(View view) {
		try {
			// 获取用户手机
			String strPhone = txtMobile.getText().toString().trim();
			// An empty or whitespace-only number throws, and the catch shows 无手机号码 as the dialog
			// message.
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			String strClientName = txtClientName.getText().toString().trim();

			// 确定是否拨打电话
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The dialog shows the client name and number as they stand when the button is tapped.
			builder.setMessage(strClientName + " " + strPhone);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// 获取用户手机
					String strPhone = txtMobile.getText().toString().trim();

					tool_utils.Do_CallTel(context, strPhone);
				}
			});

			// 取消按钮
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		} catch (Exception ex) {
			String strExMsg = ex.getMessage();

			tUtils.showDialog(CrmMyClientViewActivity.this, strExMsg);
		}
	}

	public void btn_SendSms_OnClick(View view) {
		try {
			// 获取用户手机
			String strPhone = txtMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}

			// The body argument is empty; only the recipient number is supplied.
			tUtils.SendSms_System(context, strPhone, "");

		} catch (Exception ex) {
			String strExMsg = ex.getMessage();

			tUtils.showDialog(CrmMyClientViewActivity.this, strExMsg);
		}
	}

	public void btn_Add_YY_OnClick(View view) {
		try {
			// txtGID holds the id extra set in onCreate, so an empty value means the screen was
			// opened without an id.
			String strGID = txtGID.getText().toString().trim();
			String strClientName = txtClientName.getText().toString().trim();

			if (strGID.length() == 0) {
				throw new Exception("参数错误");
			}

			// 页面跳转：新增预约
			Intent intent = new Intent(CrmMyClientViewActivity.this,
					CrmMyClientAddYYActivity.class);
			intent.putExtra("id", strGID);
			intent.putExtra("FromID", FromID);
			// ClientName is whatever txtClientName shows, which is the loaded name only after the
			// handler has succeeded.
			intent.putExtra("ClientName", strClientName);

			startActivity(intent);
			// This screen is finished, so it is not left behind the new-appointment screen.
			finish();
		} catch (Exception ex) {
			String strExMsg = ex.getMessage();

			tUtils.showDialog(CrmMyClientViewActivity.this, strExMsg);
		}
	}


	public void f_do_client_zp() {
		try {
			// Called from the Menu_ZP item in onOptionsItemSelected, with the same id check as
			// btn_Add_YY_OnClick.
			String strGID = txtGID.getText().toString().trim();
			String strClientName = txtClientName.getText().toString().trim();

			if (strGID.length() == 0) {
				throw new Exception("参数错误");
			}

			// 页面跳转：指派
			Intent intent = new Intent(CrmMyClientViewActivity.this,
					CrmMyClientZPActivity.class);
			intent.putExtra("id", strGID);
			intent.putExtra("FromID", FromID);
			intent.putExtra("ClientName", strClientName);

			// The role GIDs are the ones saved by the handler and stay empty strings if the client
			// record never loaded. The names are taken from the displayed TextViews, trimmed.
			intent.putExtra("SYUserGID", strSYUserGID);
			intent.putExtra("YWUserGID", strYWUserGID);
			intent.putExtra("SJSUserGID", strSJSUserGID);
			intent.putExtra("YSUserGID", strYSUserGID);

			intent.putExtra("SYUserName", txtSYMgrUserName.getText().toString().trim());
			intent.putExtra("YWUserName", txtTywy.getText().toString().trim());
			intent.putExtra("SJSUserName", txtTsjs.getText().toString().trim());
			intent.putExtra("YSUserName", txtTysy.getText().toString().trim());

			startActivity(intent);
			finish();
		} catch (Exception ex) {
			String strExMsg = ex.getMessage();
			tUtils.showDialog(CrmMyClientViewActivity.this, strExMsg);
		}
	}

}
