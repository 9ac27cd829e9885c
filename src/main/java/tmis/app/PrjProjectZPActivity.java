/*
 * Shows a paged, searchable list of projects and sends the chosen project to a department- or
 * staff-assignment screen. runnable requests one page from ApiPrj on a background thread, using
 * the current key and cursor (mLastGID, empty for page one). It posts the reply, tagged with that
 * key and cursor, to handler on the UI thread. handler drops stale replies, records the assignment
 * rights the reply carries, and either rebuilds the list with LoadData or appends a page with
 * LoadDataFY. Six parallel String arrays hold the newest rows, and their last GID is the next
 * cursor. A row click picks the next screen from IsZPPart and IsZPUser, through a bottom popup
 * when both are set.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;
import tmis.utility.service.ApiPrj.ClientCallback;

public class PrjProjectZPActivity extends ActionActivity {
	private View MainView;

	private PopupWindow popupWindow;
	LinearLayout popuplp;

	PullToRefreshListView listView;

	/**
	 * Current adapter. LoadData replaces it, while LoadDataFY keeps it and uses its makeItemView
	 * to build the appended rows.
	 */
	private ListViewAdapter mAdapter;

	/**
	 * Paging cursor: the GID of the last row already shown. Empty asks for the first page, and
	 * handler compares it with the cursor a reply was requested with to spot stale replies.
	 */
	private String mLastGID = "";

	private String mKey = "";

	/**
	 * Six parallel arrays, one entry per row at the same index. They start as one prompt row with
	 * an empty GID, so pull-up paging and row clicks do nothing until real rows arrive. LoadDataFY
	 * overwrites them with only the newest page.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：工程名称、楼盘、地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	public String strKey = ""; // 查询关键字
	/**
	 * Assignment-state filter, passed to the filter screen and to the list request. It defaults to
	 * "1" when the launching Intent gives none.
	 */
	public String strZPState = "1";

	private String MenuCode = "";
	private String MenuName = "";

	private SearchEditText mSearchView;
	public final static int Menu_Search = Menu.FIRST + 1;


	// 是否可指派
	public int IsZPPart = 0;
	/**
	 * Rights read from each successful reply: IsZPPart allows department assignment and IsZPUser
	 * allows staff assignment. Nothing in this class sets them back to 0, so once raised they stay
	 * for this activity's life.
	 */
	public int IsZPUser = 0;

	// 选中项目
	private String strSelectPrjGID = "";
	/**
	 * Set by ItemClickListener before an assignment screen opens, and passed to that screen as the
	 * "id" and "TitleName" extras.
	 */
	private String strSelectPrjName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainView = getLayoutInflater().inflate(R.layout.activity_prj_project_zp,
				null);
		setContentView(MainView);
		setTitle("工程指派");

		// Any of these extras may be absent, leaving the field null. Only the state gets a
		// default, and sameText handles a null strKey.
		Intent intent = this.getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		strZPState = intent.getStringExtra("ZPStateGID");
		strKey = intent.getStringExtra("key");
		if (strZPState == null || strZPState.length() == 0) {
			strZPState = "1";
		}

		listView = (PullToRefreshListView) this.findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		initPopupWindow();

		LoadInit();

		mAdapter = new ListViewAdapter(this.lstItemGID, this.lstItemTitle,
				this.lstItemText, this.lstItemText2, this.lstItemZD,
				this.lstItemTip);

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());

		// Only pull-up is enabled. The empty onPullDownToRefresh exists because the listener
		// interface requires it.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The last GID of the newest rows is the cursor for the next page. An empty GID
				// means only the prompt or "无数据" row is shown, so there is nothing to page past
				// and the pull is simply ended.
				mLastGID = lstItemGID[lstItemGID.length - 1];
				if (!"".equals(mLastGID)) {
					new Thread(runnable).start();
				} else {
					new FinishRefresh().execute();
				}
			}
		});
		// First load: an empty cursor asks for page one, filtered by the strKey taken from the
		// Intent.
		mLastGID = "";
		mKey = "";
		new Thread(runnable).start();
	}

	// 设置windown样式
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Slides the button panel in and shows the popup along the bottom edge of MainView.
	 * initPopupWindow must have run first, because popupWindow and popuplp both come from it.
	 */
	protected void showPopupWnd() {

		popuplp.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));

		popupWindow.showAtLocation(MainView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the assignment chooser once from popadddel. The background drawable, focusable and
	 * outside-touchable settings together let a tap outside or Back close it. Every action
	 * dismisses it and clears the panel animation, so the next showPopupWnd starts the animation
	 * fresh.
	 */
	protected void initPopupWindow() {
		popupWindow = new PopupWindow(PrjProjectZPActivity.this);
		View viewop = getLayoutInflater().inflate(R.layout.popadddel,
				null);
		popuplp = (LinearLayout) viewop.findViewById(R.id.ll_popup);

		// 尺寸按绑定的矩形显示,具体可参照api
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚焦
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(viewop);

		//绑定布局中的按钮
		RelativeLayout parent = (RelativeLayout)viewop.findViewById(R.id.parent);
		Button bt1 = (Button) viewop.findViewById(R.id.save);
		Button bt2 = (Button) viewop.findViewById(R.id.del);
		Button bt3 = (Button) viewop.findViewById(R.id.cancle);

		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popuplp.clearAnimation();
			}
		});

		// 事件监听
		bt1.setText("工程部指派");
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				f_do_zp_part();
				popupWindow.dismiss();
				popuplp.clearAnimation();
			}
		});

		bt2.setText("人员指派");
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				f_do_zp_user();
				popupWindow.dismiss();
				popuplp.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popuplp.clearAnimation();
			}
		});
	}

	// 绑定右上角搜索按钮
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the filter action to the action bar; onOptionsItemSelected matches it by
		// Menu_Search.
		MenuItem item2 = menu.add(0, Menu_Search, 1, "筛选");
		item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean doit = true;
		int id = item.getItemId();
		if (id == Menu_Search) {
			// Hands the current state and key to the filter screen and then finishes this list, so
			// this instance is gone once the filter screen opens.
			Intent intent = new Intent(this,
					PrjProjectZPSearchBoxActivity.class);
			intent.putExtra("ZPStateGID", this.strZPState);
			intent.putExtra("ZPStateName", "");
			intent.putExtra("key", strKey);
			startActivity(intent);
			finish();
		}

		else if (id == R.id.action_settings) {
		} else if (id == android.R.id.home) {
			finish();
		} else {
			doit = super.onOptionsItemSelected(item);
		}
		return doit;
	}

	/**
	 * Back on key-down finishes the activity directly; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish(); // finish当前activity
			bln = true;
		} else {
			// 调用父类
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}

	private void LoadInit() {
		// 搜索文本框获取焦点
		mSearchView.setFocusable(true);
		// Only onTextChanged does any work, so a search starts on every edit rather than on
		// submit.
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				// Every keystroke clears the cursor and starts a fresh request for page one with
				// the new key; a reply whose key or cursor no longer matches is dropped on arrival.
				strKey = key;
				mLastGID = "";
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

	/**
	 * Built on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch the list. Each message carries the result in "value" plus the key and cursor it
	 * was requested with. A mismatch with the current strKey or mLastGID means a newer request has
	 * replaced it.
	 */
	Handler handler = new Handler() { // handler就是接收子线程发送Message的引用，在主线程执行UI变更
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 得到Bundle对象
			Bundle bundle = msg.getData();
			// 获取存放的数据
			String val = bundle.getString("value");
			String reqLastGID = bundle.getString("lastGID");
			if (!sameText(bundle.getString("key"), strKey)
					|| !sameText(reqLastGID, mLastGID)) {
				// A reply for an older key or cursor is dropped; a dropped page still ends its pull.
				if (!"".equals(reqLastGID)) {
					new FinishRefresh().execute();
				}
				return;
			}
			// A parse error or a missing JSON field in the reply falls to the catch, which ends
			// any pull and reports a parse failure.
			try {
				// 通过子线程发消息通知此回调函数执行后续操作
				if ("-1".equalsIgnoreCase(val)) {
					// "-1" and "-101" are failure markers, not JSON; runnable posts "-101" from
					// both onFailure and onError.
					new FinishRefresh().execute();
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					new FinishRefresh().execute();
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					// 错误信息
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// State 1 is success; any other State shows the server's Msg. Example:
					// ModuleIsMgrPart 1 with the other four flags 0 sets IsZPPart to 1 and leaves
					// IsZPUser unchanged, so a row click then opens department assignment
					// directly.
					if (State == 1) {
						int ModuleIsMgrPart = person.getInt("ModuleIsMgrPart");
						int ModuleIsMgr = person.getInt("ModuleIsMgr");
						int ModuleIsJL = person.getInt("ModuleIsJL");
						int ModuleIsCLY = person.getInt("ModuleIsCLY");
						int ModuleIsZLY = person.getInt("ModuleIsZLY");
						if (ModuleIsMgrPart == 1) {
							IsZPPart = 1;
						}
						if (ModuleIsMgr == 1 || ModuleIsJL == 1
								|| ModuleIsCLY == 1 || ModuleIsZLY == 1) {
							IsZPUser = 1;
						}

						// 回调数据
						JSONArray jsonData = person.getJSONArray("Rows");
						// An empty cursor marks this reply as page one, which replaces the list;
						// otherwise it is a further page appended to it. The false that the
						// loaders return on failure is not acted on here.
						if (mLastGID.equals("")) {
							if (false == LoadData(jsonData)) {

							}
						} else {
							if (false == LoadDataFY(jsonData)) {

							}
						}
					} else {
						new FinishRefresh().execute();
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				new FinishRefresh().execute();
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		};
	};

	/**
	 * Each request runs on a new Thread. The key and cursor are copied before the call, so the
	 * reply can be matched against them even if typing or paging changes the fields meanwhile.
	 * Each callback posts one message.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			int iZPState = 0;
			iZPState = tUtils.getStringToInt(strZPState, 0);
			final String reqKey = strKey;
			final String reqLastGID = mLastGID;

			ApiPrj.GetProjectZPList(context, reqKey, reqLastGID, iZPState, "",
					new ClientCallback() {

						public void onSuccess(Object data) {
							// 获取访问成功后的数据
							String strData = (String) data;

							// 得到（子线程）UI线程对象Message返回给主线程,通知回调函数执行后续操作
							Message msg = new Message();
							// 使用Bundle传值，传string，int，各种类型
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);// 存放字符串
							dataBundle.putString("key", reqKey);
							dataBundle.putString("lastGID", reqLastGID);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							dataBundle.putString("key", reqKey);
							dataBundle.putString("lastGID", reqLastGID);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						public void onError(Exception e) {
							// 获取错误数据
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							dataBundle.putString("key", reqKey);
							dataBundle.putString("lastGID", reqLastGID);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Opens staff assignment for the selected project and finishes this list.
	 */
	private void f_do_zp_user() {
		// 指派
		Intent intent = new Intent(this, PrjProjectZPInfoActivity.class);
		intent.putExtra("id", strSelectPrjGID);
		intent.putExtra("TitleName", strSelectPrjName);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens department assignment for the selected project and finishes this list.
	 */
	private void f_do_zp_part() {
		// 指派
		Intent intent = new Intent(this, PrjProjectZPPartInfoActivity.class);
		intent.putExtra("id", strSelectPrjGID);
		intent.putExtra("TitleName", strSelectPrjName);
		startActivity(intent);
		finish();
	}

	/**
	 * Null-tolerant equality: two nulls match, and null never matches a string. It is needed
	 * because strKey is null when the Intent had no "key" extra.
	 */
	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	// 加载数据
	private boolean LoadData(JSONArray _JsonData) {
		// Rebuilds the whole list from page one's Rows. A null array throws into the local catch
		// and returns false, leaving the list unchanged. An empty array becomes a single "无数据" row
		// with an empty GID. The row text holds the optional project code, then [LPName], then the
		// address. text2 lists whichever of the department, manager and supervisor names are
		// non-empty.
		boolean bln = false;
		try {

			if (_JsonData == null) {
				throw new Exception("无数据。");
			}

			if (_JsonData.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：工程名称、楼盘、地址 查询";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			} else {
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				// 数据
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					// 行数据
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// 元数据
					String strDataGID = objData.getString("GID").trim();
					String strPrjName = objData.getString("PrjName").trim();
					String strLPName = objData.getString("LPName").trim();
					String strAdd = objData.getString("Add").trim();
					String strKGDatePlan = objData.getString("KGDatePlan")
							.trim();
					String MgrPartName = objData.getString("MgrPartName")
							.trim();
					String MgrUserName = objData.getString("MgrListUserName")
							.trim();
					String JLUserName = objData.getString("JLListUserName")
							.trim();

					// Example: MgrPartName "A", an empty MgrListUserName and JLListUserName "B"
					// give "工程部：A\r\n监理：B  ".
					String strRYInfo = "";
					if (!MgrPartName.equals("")) {
						strRYInfo = strRYInfo + "工程部：" + MgrPartName + "\r\n";
					}
					if (!MgrUserName.equals("")) {
						strRYInfo = strRYInfo + "项目经理：" + MgrUserName + "\r\n";
					}
					if (!JLUserName.equals("")) {
						strRYInfo = strRYInfo + "监理：" + JLUserName + "  ";
					}

					String strDataName = "";
					String strPrjCode = "";
					// 判断能否加载
					try {
						// getString throws when PrjCode is missing; the empty catch then leaves
						// out the code line instead of failing the whole row.
						strPrjCode = objData.getString("PrjCode").trim();
						strDataName = "工程编号：" + strPrjCode + "\r\n";
					} catch (Exception e) {
					}
					if (strLPName.length() > 0) {
						strDataName = strDataName + "[" + strLPName + "]";
					}
					if (strAdd.length() > 0) {
						strDataName = strDataName + strAdd;
					}

					String strTip = "";

					// The clock tip is set when a plan date is present and not "无", and
					// DateUtil.getNow_View() compares as equal to it or greater by plain string
					// ordering. That ordering follows date order only when both strings share one
					// fixed-width format.
					if (strKGDatePlan.length() > 0
							&& !strKGDatePlan.equals("无")) {
						String strTipView = "签单开工时间：" + strKGDatePlan;
						if (DateUtil.getNow_View().compareTo(strKGDatePlan) >= 0) {
							strTip = "1";
						}
					}

					// 添加行
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strPrjName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strRYInfo;
					// ZD is always "0" here, so makeItemView never shows the star for these rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;

				}
			}

			// Setting a new adapter, rather than notifying the old one, is what resets itemViews
			// to exactly these rows.
			mAdapter = new ListViewAdapter(this.lstItemGID, this.lstItemTitle,
					this.lstItemText, lstItemText2, this.lstItemZD,
					this.lstItemTip);
			listView.setAdapter(mAdapter);
			// 绑定行点击事件
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception e) {
			return bln;
		}
		return bln;
	}

	// 加载数据
	private boolean LoadDataFY(JSONArray _JsonData) {
		// Appends a further page. The arrays are overwritten with only this page's rows, so their
		// last GID becomes the next cursor, while the row views are added to itemViews. Unlike
		// LoadData, text2 here is the plan start-date line rather than staff names, and no project
		// code is shown. An empty page changes nothing and keeps the cursor.
		boolean bln = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}

			if (_JsonData.length() != 0) {
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				// 数据
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					// 行数据
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// 元数据
					String strDataGID = objData.getString("GID").trim();
					String strDataTxt = "";
					String strPrjName = objData.getString("PrjName").trim();
					String strLPName = objData.getString("LPName").trim();
					String strAdd = objData.getString("Add").trim();
					String strKGDatePlan = objData.getString("KGDatePlan")
							.trim();

					String strDataName = "";

					if (strLPName.length() > 0) {
						strDataName = strDataName + "[" + strLPName + "]";
					}

					if (strAdd.length() > 0) {
						strDataName = strDataName + strAdd;
					}

					String strTip = "";

					// 显示提示
					if (strKGDatePlan.length() > 0
							&& !strKGDatePlan.equals("无")) {
						strDataTxt = "签单开工时间：" + strKGDatePlan;
						if (DateUtil.getNow_View().compareTo(strKGDatePlan) >= 0) {
							strTip = "1";
						}
					}

					// 添加行
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strPrjName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;

					itemViews.add(mAdapter.makeItemView(lstItemGID[iRow],
							lstItemTitle[iRow], lstItemText[iRow],
							lstItemText2[iRow], lstItemZD[iRow],
							lstItemTip[iRow]));
				}
			}
			mAdapter.notifyDataSetChanged();
			bln = true;
		} catch (Exception e) {

		}
		// Ends the pull whether or not the page loaded, because LoadDataFY runs only for requests
		// started by a pull-up.
		new FinishRefresh().execute();
		return bln;
	}

	/**
	 * The background step does nothing, so the task only serves to run onRefreshComplete from
	 * onPostExecute on the UI thread in a later pass of the message loop.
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

	// 绑定选项
	private ArrayList<View> itemViews;

	/**
	 * Reads the GID and title from the clicked row's own TextViews rather than from the arrays,
	 * which after paging hold only the newest page and do not line up with list positions. A row
	 * with an empty GID is ignored. With both rights set a popup offers the choice, with one the
	 * matching screen opens directly, and with neither nothing happens.
	 */
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			if (strGID.length() > 0) {
				strSelectPrjGID = strGID;
				strSelectPrjName = strTitle;

				if (IsZPPart == 1 && IsZPUser == 1) {
					showPopupWnd();
				} else if (IsZPPart == 1) {
					f_do_zp_part();
				} else if (IsZPUser == 1) {
					f_do_zp_user();
				}
			}
		}
	}

	/**
	 * Restores full window opacity when a popup closes.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Builds one complete row View per entry up front and stores them in the activity's itemViews,
	 * which getCount, getItem and LoadDataFY all use. Each array must be at least as long as
	 * itemGID. getView never returns these stored views; it copies their texts and images into a
	 * recycled row.
	 */
	public class ListViewAdapter extends BaseAdapter {

		// 填充数据的list
		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			itemViews = new ArrayList<View>();
			for (int i = 0; i < itemGID.length; ++i) {
				itemViews.add(makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]));
			}
		}

		@Override
		public int getCount() {
			return itemViews.size();
		}

		@Override
		public View getItem(int position) {
			return (View) itemViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 绘制Item的函数
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			// Inflates a fresh row and fills it. ZD "2" shows the star and Tip "1" shows the
			// clock; any other value shows the "no" image. The GID is kept in the row so a click
			// can read it back.
			LayoutInflater inflater = (LayoutInflater) PrjProjectZPActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 使用View的对象itemView与activity_data_list_no_img.xml关联
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);

			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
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
				imageTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Reuses convertView through a ViewHolder tagged on first inflate, then copies the texts
		 * and drawables of the stored view at this position into it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) PrjProjectZPActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 初始化一个自定义view 从传递参数mInflater中获取布局
			ViewHolder holder = null;
			if (convertView == null) {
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.data_list_no_img_itemGID
					.setText(((TextView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemGID))
							.getText());
			holder.data_list_no_img_itemTitle
					.setText(((TextView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemTitle))
							.getText());
			holder.data_list_no_img_itemText
					.setText(((TextView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemText))
							.getText());
			holder.data_list_no_img_itemText2
					.setText(((TextView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemText2))
							.getText());
			holder.data_list_no_img_itemImgStar
					.setImageDrawable(((ImageView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemImgStar))
							.getDrawable());
			holder.data_list_no_img_itemImgTip
					.setImageDrawable(((ImageView) ((View) itemViews.get(position))
							.findViewById(R.id.data_list_no_img_itemImgTip))
							.getDrawable());

			return convertView;
		}

		/**
		 * Caches the six child views of a recycled row, so getView does not call findViewById on
		 * it again.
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
}
