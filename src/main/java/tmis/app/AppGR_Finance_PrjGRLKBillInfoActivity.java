/*
 * Shows and submits one payment request (领款申请) for a project. It loads either an existing bill by
 * its GID or, for a new bill, the project summary by PrjGID, fills the form and the
 * approval-history tab, and posts the entered amount and memo back. Each network call runs a
 * Runnable on a new Thread. The GR_ApiFinance callback puts the response string, or "-101" on
 * failure or error, into a Message bundle under "value", and the matching Handler parses the JSON
 * and updates the views. blnSaving blocks resubmitting and leaving the screen while a save is in
 * progress.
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
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.GR_ApiFinance;

public class AppGR_Finance_PrjGRLKBillInfoActivity extends ActionActivity {

	private TabHost     mTabHost;
	/**
	 * Bill id from the "id" extra; an empty value means a new bill, and it is sent unchanged to
	 * the save call.
	 */
	private String      GID;
	/**
	 * Project id, first from the "PrjGID" extra and then overwritten by the ProjectInfoGID that
	 * the bill query returns, so a save uses the server's project.
	 */
	private String      PrjGID;

	// 记录当前操作的tab的index
	private int     iCurrentTabIndex = 0;
	/**
	 * Screen mode from the "Action" extra: 1 add, 2 edit, 3 view, anything else generic. Only the
	 * title and the back target (1 goes to the project picker) depend on it.
	 */
	private int     iAction = 0;

	private TextView        txtGID;
	private TextView        txtPrjGID;
	private TextView        txtPrjName;
	private TextView        txtLPName;
	private TextView        txtAdd;
	private TextView        txtMgrUserName;
	private TextView        txtJLUserName;
	private TextView        txtSJSUserName;
	private TextView        txtYSQMoney;
	private EditText        txtSQMoney;
	private EditText        txtMero;

	ListView                listView_Doing;
	/**
	 * Six parallel row arrays for the approval list, kept the same length;
	 * ListViewAdapter_Doing.getView indexes all of them by position.
	 */
	String[] lstItem_DoingGID   = new String[]{""};
	String[] lstItem_DoingTitle = new String[]{""};
	String[] lstItem_DoingText  = new String[]{""};
	String[] lstItem_DoingText2 = new String[]{""};
	String[] lstItem_DoingZD    = new String[]{""};
	String[] lstItem_DoingTip   = new String[]{""};

	/**
	 * Handler created while the activity is constructed, so it is bound to the main thread's
	 * looper and can safely touch views with the bill-query result.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				// "-1" and "-101" are sentinel strings, not JSON; anything else is parsed as an
				// object with State and Msg.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener   jsonParser  = new JSONTokener(val);
					JSONObject    person      = (JSONObject) jsonParser.nextValue();
					//获取字段值
					int     State = person.getInt("State");
					String  Msg   = person.getString("Msg");

					// State 1 is success; any other state shows the server's Msg instead of
					// filling the form.
					if (State==1) {
						txtPrjGID.setText(person.getString("ProjectInfoGID"));
						// Read back from the view rather than from the JSON, so PrjGID matches
						// exactly what is displayed.
						PrjGID = txtPrjGID.getText().toString();
						txtPrjName.setText(person.getString("ProjectInfoName"));
						txtLPName.setText(person.getString("LPName"));
						txtAdd.setText(person.getString("Add"));
						txtSJSUserName.setText(person.getString("SJSUserName"));
						txtMgrUserName.setText(person.getString("MgrUserName"));
						txtJLUserName.setText(person.getString("JLUserName"));
						txtYSQMoney.setText(person.getString("ProjectSumSQMoney"));
						txtSQMoney.setText(person.getString("SQMoney"));
						txtMero.setText(person.getString("Mero"));

						// A missing or malformed Rows_TaskList is ignored here, so the form stays
						// filled and only the approval list keeps its previous content.
						try {
							JSONArray jsonData_Doing = person.getJSONArray("Rows_TaskList");
							LoadData_Doing(jsonData_Doing);
						} catch (Exception ex) {}
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strGID = txtGID.getText().toString();
			// Runs on a worker thread; the bill id is read from txtGID, which onCreate filled from
			// GID, and an empty string goes as the third argument.
			GR_ApiFinance.GetPrjGRLKBillInfo(context, strGID, "", new GR_ApiFinance.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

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

	/**
	 * Handles the project-summary response used when creating a new bill, when only PrjGID is
	 * known.
	 */
	Handler handler_prj = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener   jsonParser  = new JSONTokener(val);
					JSONObject    person      = (JSONObject) jsonParser.nextValue();
					//获取字段值
					int     State = person.getInt("State");
					String  Msg   = person.getString("Msg");

					if (State==1) {
						// Amount and memo are cleared because a new bill starts without them,
						// unlike the edit path that loads SQMoney and Mero.
						txtSQMoney.setText("");
						txtMero.setText("");

						try {
							JSONArray jsonData = person.getJSONArray("Rows");

							// Only the first row of Rows is used; an empty array leaves the
							// project fields as they were, and any parse error in the row is
							// swallowed.
							if (jsonData!=null) {
								if (jsonData.length() > 0) {
									JSONObject     obj = jsonData.getJSONObject(0);
									obj.getString("GID").trim();

									txtPrjName.setText(obj.getString("Name").trim());
									txtLPName.setText(obj.getString("LPName").trim());
									txtAdd.setText(obj.getString("Add").trim());
									txtSJSUserName.setText(obj.getString("SJSUserName").trim());
									txtMgrUserName.setText(obj.getString("MgrUserName").trim());
									txtJLUserName.setText(obj.getString("JLUserName").trim());

									// Shown via double-to-string concatenation, so a value of 1500
									// appears as "1500.0".
									txtYSQMoney.setText(obj.getDouble("SumSQMoney")+"");
								}
							}
						} catch (Exception ex) {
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

	Runnable runnable_prj = new Runnable() {
		@Override
		public void run() {
			String strPrjGID = txtPrjGID.getText().toString();
			// Same message pattern as runnable, but the reply goes to handler_prj and the key is
			// the project id.
			GR_ApiFinance.GetPrjGRLKBill_New_PrjList(context, strPrjGID, "", new GR_ApiFinance.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler_prj.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler_prj.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler_prj.sendMessage(msg);
				}
			});
		}
	};

	/**
	 * Snapshot of the form values taken in Save() before the dialog, so Save_Runnable posts what
	 * was validated even if the fields change afterwards.
	 */
	String              strSaveMero     = "";
	double              dobSaveSQMoney  = 0;
	/**
	 * True from the moment Save() starts until the user cancels the dialog or Save_Handler
	 * receives any reply. It blocks a second submission and blocks leaving through back or home.
	 */
	boolean             blnSaving       = false;

	Runnable Save_Runnable = new Runnable() {
		@Override
		public void run() {
			// Sends GID, which is empty for a new bill, along with PrjGID and the snapshot amount
			// and memo.
			GR_ApiFinance.SavePrjGRLKBillInfo(context, GID, PrjGID, dobSaveSQMoney, strSaveMero, new GR_ApiFinance.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}
			});
		}
	};

	Handler Save_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				// Cleared before any branch, so a network error, a server rejection or a parse
				// failure all let the user try again.
				blnSaving = false;

				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener   jsonParser  = new JSONTokener(val);
					JSONObject    person      = (JSONObject) jsonParser.nextValue();
					int           State       = person.getInt("State");
					String        Msg         = person.getString("Msg");

					// State 1 means saved and submitted; 2 means saved but submit failed. Both
					// count as a stored bill, so both leave for the list screen, while other
					// states stay on the form with Msg.
					if (State==1 || State==2) {
						if (State==1) {
							tUtils.showWaiting(context, "保存/提交成功");
						} else {
							tUtils.showWaiting(context, "保存成功，提交失败。");
						}

						// The list activity is started explicitly and this one finished, rather
						// than relying on the back stack.
						Intent intent = new Intent(AppGR_Finance_PrjGRLKBillInfoActivity.this, AppGR_Finance_PrjGRLKBillListActivity.class);
						startActivity(intent);
						finish();
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_gr__finance__prj_grlkbill_info);

		mTabHost = (TabHost)findViewById(R.id.tabHost);
		mTabHost.setup();
		// Tab 1 holds the request form and tab 2 the approval records that LoadData_Doing fills.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("领款申请", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("审批记录").setContent(R.id.tab2));

		Intent intent = getIntent();
		GID     = intent.getStringExtra("id");
		PrjGID  = intent.getStringExtra("PrjGID");

		try {
			// A missing or non-numeric Action extra falls back to 0, giving the plain title.
			iAction = tUtils.getStringToInt(intent.getStringExtra("Action"), 0);
		} catch (Exception ex) {
			iAction = 0;
		}
		if (iAction==1) {
			setTitle("添加 - 领款申请");
		} else if (iAction==2)  {
			setTitle("修改 - 领款申请");
		} else if (iAction==3)  {
			setTitle("查看 - 领款申请");
		} else {
			setTitle("领款申请");
		}

		// All views must be found before LoadInit and the setText calls below, which dereference
		// them.
		txtGID          = (TextView)findViewById(R.id.txtGID);
		txtPrjGID       = (TextView)findViewById(R.id.txtPrjGID);
		txtPrjName      = (TextView)findViewById(R.id.txtPrjName);
		txtLPName       = (TextView)findViewById(R.id.txtLPName);
		txtAdd          = (TextView)findViewById(R.id.txtAdd);
		txtMgrUserName  = (TextView)findViewById(R.id.txtMgrUserName);
		txtJLUserName   = (TextView)findViewById(R.id.txtJLUserName);
		txtSJSUserName  = (TextView)findViewById(R.id.txtSJSUserName);
		txtYSQMoney     = (TextView)findViewById(R.id.txtYSQMoney);
		txtSQMoney      = (EditText)findViewById(R.id.txtSQMoney);
		txtMero         = (EditText)findViewById(R.id.txtMero);
		labDoingMsg     = (TextView)findViewById(R.id.labDoingMsg);
		btn_Add_Doing   = (ImageButton)findViewById(R.id.btn_Add_Doing);
		listView_Doing  = (ListView)findViewById(R.id.listView_Doing);

		// The extras are copied into hidden text views because the query runnables read their keys
		// from these views.
		txtGID.setText(GID);
		txtPrjGID.setText(PrjGID);

		LoadInit();

		// A bill id takes priority; for example, id "" with PrjGID "P1" goes to the project query,
		// and both empty shows "参数错误" in the name field with no request.
		if (txtGID.getText().length()>0) {
			tUtils.showWaiting_Query(this);
			new Thread(runnable).start();
		} else if (txtPrjGID.getText().length()>0) {
			tUtils.showWaiting_Query(this);
			new Thread(runnable_prj).start();
		} else {
			txtPrjName.setText("参数错误");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_app_gr__finance__prj_grlkbill_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean t = true;
		int id = item.getItemId();
		// The add menu item triggers the save flow instead of creating anything new.
		if (id == R.id.add) {
			Save();
		}
		else if (id==android.R.id.home) {
			// While a save is running, leaving is refused with a notice so the save result still
			// has this activity to return to.
			if (blnSaving) {
				tUtils.showWaiting(context, "正在保存/提交中...");
			} else {
				// In add mode the user came from the project picker, so home returns there; edit
				// and view return to the bill list.
				if (iAction==1) {
					Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBill_New_PrjListActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBillListActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
		else
		{
			t = super.onOptionsItemSelected(item);
		}
		return t;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = true;
		// Same rule as the home button: the back key is consumed (returns true) either way, and
		// only other keys reach the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (blnSaving) {
				tUtils.showWaiting(context, "正在保存/提交中...");
			} else {
				if (iAction==1) {
					Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBill_New_PrjListActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBillListActivity.class);
					startActivity(intent);
					finish();
				}
			}
		} else {
			t = super.onKeyDown(keyCode, event);
		}
		return t;
	}

	private TextView        labDoingMsg;
	private ImageButton     btn_Add_Doing;
	/**
	 * Hides the add button on the approval tab, leaving the list read-only.
	 */
	private void LoadInit() {
		btn_Add_Doing.setVisibility(View.INVISIBLE);
	}

	/**
	 * Rebuilds the six parallel row arrays, which must stay the same length because the adapter
	 * indexes them together. Returns false and shows the parse-failure message if any row fails to
	 * parse, leaving the arrays possibly partly filled and the old adapter in place.
	 */
	private boolean LoadData_Doing(JSONArray _JsonData) {
		boolean   bln         = false;

		try {
			if (_JsonData==null || _JsonData.length()==0) {
				// An empty or missing task list becomes one placeholder row so the list shows
				// "[暂无审批信息]" instead of nothing.
				lstItem_DoingGID    = new String[1];
				lstItem_DoingTitle  = new String[1];
				lstItem_DoingText   = new String[1];
				lstItem_DoingText2  = new String[1];
				lstItem_DoingZD     = new String[1];
				lstItem_DoingTip    = new String[1];

				lstItem_DoingGID[0]   = "";
				lstItem_DoingTitle[0] = "[暂无审批信息]";
				lstItem_DoingText[0]  = "";
				lstItem_DoingText2[0] = "";
				lstItem_DoingZD[0]    = "";
				lstItem_DoingTip[0]   = "";
			} else {
				lstItem_DoingGID    = new String[_JsonData.length()];
				lstItem_DoingTitle  = new String[_JsonData.length()];
				lstItem_DoingText   = new String[_JsonData.length()];
				lstItem_DoingText2  = new String[_JsonData.length()];
				lstItem_DoingZD     = new String[_JsonData.length()];
				lstItem_DoingTip    = new String[_JsonData.length()];

				for (int iRow=0; iRow<_JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					String  strDataGID    = objData.getString("GID").trim();
					// Title combines step and state, e.g. StepName "初审" and DealStateName "通过"
					// give "初审 [通过]".
					String  strTitle      = objData.getString("StepName").trim() + " [" + objData.getString("DealStateName").trim() + "]";
					String  strText       = objData.getString("DealTime").trim()+"  "+objData.getString("UserName").trim();
					String  strText2      = objData.getString("DealResult").trim();
					String  strTip        = "";

					lstItem_DoingGID[iRow]    = strDataGID;
					lstItem_DoingTitle[iRow]  = strTitle;
					lstItem_DoingText[iRow]   = strText;
					lstItem_DoingText2[iRow]  = strText2;
					// Every row gets ZD "0" and an empty tip, so the adapter always shows the "no"
					// image for the star and the clock.
					lstItem_DoingZD[iRow]     = "0";
					lstItem_DoingTip[iRow]    = strTip;
				}
			}

			// A new adapter is built from the freshly assigned arrays; getView reads the same
			// activity fields, so the arrays and adapter must be replaced together.
			listView_Doing.setAdapter(new ListViewAdapter_Doing(
					lstItem_DoingGID,
					lstItem_DoingTitle,
					lstItem_DoingText,
					lstItem_DoingText2,
					lstItem_DoingZD,
					lstItem_DoingTip
			));
			listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());

			bln = true;
		} catch (Exception ex) {
			tUtils.showDialog_Err(context, "数据解析失败。");
		}

		return bln;
	}

	class ItemClickListener_Doing implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * Adapter over the approval rows. It builds one view per row up front for getItem, while
	 * getView binds recycled views from the activity's row arrays.
	 */
	public class ListViewAdapter_Doing extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter_Doing(
				String[] itemGID,
				String[] itemTitle,
				String[] itemText,
				String[] itemText2,
				String[] itemZD,
				String[] itemTip
		) {

			// The count is fixed here from itemGID's length; the other five arrays must be at
			// least this long or the loop throws.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(
						itemGID[i],
						itemTitle[i],
						itemText[i],
						itemText2[i],
						itemZD[i],
						itemTip[i]
				);
			}
		}

		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the prebuilt view, not row data, and throws for a position outside the
		 * constructor arrays.
		 */
		public View getItem(int position) {
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and fills a standalone row view without a parent; only the constructor uses it,
		 * for getItem.
		 */
		private View makeItemView(
				String  strGID,
				String  strTitle,
				String  strText,
				String  strText2,
				String  strZD,
				String  strTip
		) {
			//获取布局渲染器
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// GID
			TextView textGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			textGID.setText(strGID);

			// 标题
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 信息1
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			// 信息2
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 置顶
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// Only ZD "2" shows the star; the loader only ever sets "0".
			if (strZD.equals("2"))
			{
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			// 提醒
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1"))
			{
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// Inflates and caches the child views once per recycled row; later calls reuse them
			// through the tag.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();

				// GID
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				// 标题
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				// 信息1
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				// 信息2
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				// 置顶
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				// 提醒
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// GID
			holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
			// 标题
			holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
			// 信息1
			holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
			// 信息2
			holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);

			// 置顶
			if (lstItem_DoingZD[position].equals("2"))
			{
				// Each branch sets an image explicitly, so a recycled row never keeps the previous
				// row's icon.
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			// 提醒
			if (lstItem_DoingTip[position].equals("1"))
			{
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}

			return convertView;
		}

		class ViewHolder {
			// GID
			TextView data_list_no_img_itemGID;
			// 标题
			TextView data_list_no_img_itemTitle;
			// 信息1
			TextView data_list_no_img_itemText;
			// 信息2
			TextView data_list_no_img_itemText2;
			// 置顶
			ImageView data_list_no_img_itemImgStar;
			// 提醒
			ImageView data_list_no_img_itemImgTip;
		}
	}

	private void Save() {
		// Re-entry guard: a second tap while the dialog or the request is pending only shows the
		// notice.
		if (blnSaving) {
			tUtils.showWaiting(context, "正在保存/提交中...");
		} else {
			// Set before validation so every path below must clear it again: the catch block,
			// cancel, negative button or Save_Handler.
			blnSaving = true;

			try {
				strSaveMero = txtMero.getText().toString().trim();
				// The amount is parsed with 0 as the second argument, so blank or unparsable input
				// must not pass the check below.
				dobSaveSQMoney = tUtils.getStringToDouble(txtSQMoney.getText().toString(), 0);

				// Zero or negative amounts, e.g. "0" or "-5", are rejected by throwing, which the
				// catch turns into a dialog with this message.
				if (dobSaveSQMoney<=0) {
					throw new Exception("请输入申请金额");
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认保存/提交申请吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("保存/提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						tUtils.showWaiting(context, "保存提交中...");
						// blnSaving stays true here; only Save_Handler clears it once the worker's
						// reply arrives.
						new Thread(Save_Runnable).start();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining the confirmation re-enables saving without sending anything.
						blnSaving = false;
					}
				});

				AlertDialog dialogSave = builder.create();
				// Covers dismissing the dialog with back or by tapping outside, which does not
				// fire the negative button.
				dialogSave.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						blnSaving = false;
					}
				});
				dialogSave.show();

			} catch (Exception ex) {
				// Shows the validation or parse message and releases the guard so the user can
				// correct the input.
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving = false;
			}
		}
	}
}
