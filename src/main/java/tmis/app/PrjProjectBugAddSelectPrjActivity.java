/*
 * Lets the user search for a project, confirm it, and submit a request through ApiPrj to add a
 * problem bill (工程问题单) for that project. onCreate reads the menu and workflow extras, sets up the
 * search box and starts a background fetch. Each keystroke starts another fetch tagged with a
 * sequence number, so handler can drop stale replies before LoadData rebuilds six parallel row
 * arrays and the adapter. Tapping a row runs Save, which shows a confirm dialog and then runs
 * Save_Runnable; Save_Handler either opens PrjProjectBugInfoActivity for the new bill or returns
 * to the list. The shared blnSaving flag blocks back navigation and second taps while a save is
 * pending.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class PrjProjectBugAddSelectPrjActivity extends ActionActivity {

	/**
	 * Menu and workflow values come from the launching intent and are passed on unchanged when
	 * this screen opens the info screen or returns to the list.
	 */
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID;
	private String DoingListName;
    /**
     * Module flags are read in onCreate with a default of 0 and forwarded only to
     * PrjProjectBugInfoActivity.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsDo = 0;
    private int iModuleIsYS = 0;
    private int ModuleIsFile = 0;
    private String BillCode;
    private String BillGID;
    private int iIsZJCG = 0;
    private int FromID = 0;

	/**
	 * Six parallel arrays, one entry per list row and indexed by position. The initial single
	 * entry is a hint row whose empty GID makes it ignore taps.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：工程名称" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	ListView listView;
	private SearchEditText mSearchView;

	/**
	 * strKey is written on the UI thread and read on the fetch thread, hence volatile. iSearchSeq
	 * counts searches so that replies can be matched to the latest one.
	 */
	public volatile String strKey = "";
	private volatile int iSearchSeq = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops replies from superseded searches. For example, typing "a" then "ab" starts
			// fetches tagged 1 and 2. If reply 1 arrives after the counter has reached 2, it is
			// ignored. The first fetch from onCreate is tagged 0, so its reply is also dropped if
			// the user types first.
			if (msg.arg1 != iSearchSeq) {
				return;
			}

			String val = msg.getData().getString("value");
			try {
				// Both callbacks below send "-101" on failure or error. Any other string is parsed
				// as a JSON object carrying State, Msg and, on success, Rows.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					// If the reply is not a JSON object, the cast or the getters throw, and the
					// catch below shows the parse-failure dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						// 加载数据
						JSONArray jsonData = person.getJSONArray("Rows");
						if (LoadData(jsonData)) {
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
	Runnable runnable = new Runnable() {
		// The sequence is captured when the thread starts. The text watcher increments iSearchSeq
		// before starting the thread, so the reply carries the number of the keystroke that caused
		// it.
		@Override		public void run() {			final int iSeq = iSearchSeq;
			ApiPrj.GetProjectBugAddSelectPrjList(context, WfStepGID, strKey,

					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							msg.arg1 = iSeq;
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							// handler was created with the no-argument constructor during activity
							// construction, so it runs handleMessage on the UI thread. That lets
							// the callback safely touch views.
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							msg.arg1 = iSeq;
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);

						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.arg1 = iSeq;
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);

						}

					});

		}
	};
	/**
	 * Set by Save before the confirm dialog appears. Read later by Save_Runnable for the request
	 * and by Save_Handler for the name it passes on.
	 */
	String strPrjGID = "";
	String strPrjName = "";
	/**
	 * True from the start of Save until the dialog is cancelled or Save_Handler receives a reply.
	 */
	boolean blnSaving = false;
	Runnable Save_Runnable = new Runnable() {
		// Sends the chosen project GID and MenuCode. Replies carry no sequence tag, because
		// blnSaving allows only one save at a time.
		@Override		public void run() {			ApiPrj.SaveProjectBug_Add(context, strPrjGID, MenuCode,

					new ApiPrj.ClientCallback() {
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

			String val = msg.getData().getString("value");
			try {
				// Cleared before any parsing, so every outcome, including the parse-failure catch,
				// allows another save attempt.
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
					// BillGID is read only when State is 1, so an error reply may omit it.
					if (State == 1) {
						String strBillGID = person.getString("BillGID");
						tUtils.showWaiting(context, "工程问题单添加成功");
						// A success reply with an empty BillGID returns to the list instead of
						// opening the new bill.
						if (strBillGID.length() > 0) {
							Intent intent = new Intent(PrjProjectBugAddSelectPrjActivity.this,
									PrjProjectBugInfoActivity.class);
							intent.putExtra("id", strBillGID);
							intent.putExtra("MenuCode", MenuCode);
							intent.putExtra("MenuName", MenuName);
							intent.putExtra("WfStepGID", WfStepGID);
							intent.putExtra("WfStepName", WfStepName);
							intent.putExtra("WfValue01", WfValue01);
							intent.putExtra("WfValue02", WfValue02);
							intent.putExtra("WfValue03", WfValue03);
							intent.putExtra("WfValue04", WfValue04);
							intent.putExtra("WfValue05", WfValue05);
                            // The info screen gets an empty DoingListGID and the chosen project's
                            // name as DoingListName, not the values this activity received.
                            intent.putExtra("DoingListGID", "");
	                        intent.putExtra("DoingListName", strPrjName);
	                        intent.putExtra("ModuleIsAdd", iModuleIsAdd);
	                        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
	                        intent.putExtra("ModuleIsDo", iModuleIsDo);
	                        intent.putExtra("ModuleIsYS", iModuleIsYS);
	                        intent.putExtra("ModuleIsFile", ModuleIsFile);
							startActivity(intent);
							// Finishing here means Back from the info screen does not return to
							// the project picker.
							finish();
						} else {
							f_back();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_bug_add_select_prj);

		// 获取参数
		Intent intent = this.getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		// The five workflow values are defaulted to "" because every outgoing intent forwards
		// them. The other string extras may remain null.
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
        // Missing integer extras fall back to 0.
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		
		this.setTitle("选择工程 - " + WfStepName);

		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		// 初始化
		LoadInit();

		// 列表
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD,
				lstItemTip));
		// The first adapter shows only the placeholder hint row from the array initializers. It is
		// replaced once LoadData succeeds.
		listView.setOnItemClickListener(new ItemClickListener());

		// 加载数据
		new Thread(runnable).start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			if (blnSaving) {
				tUtils.showWaiting(context, "正在添加中，请稍后...");
			} else {
				f_back();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default finish does not run. f_back starts the
		// list screen and finishes this one itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (blnSaving) {
				tUtils.showWaiting(context, "正在添加中，请稍后...");
			} else {
				f_back();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void LoadInit() {
		// 搜索框：每次输入变化时重新查询
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = s.toString();
				// strKey is read by the runnable on its own thread. Each keystroke starts a
				// separate request, and handler ignores replies to all but the latest one.
				strKey = key;
				// The increment happens on the UI thread before the thread starts, so the new
				// request's captured sequence is always the newest.
				iSearchSeq++;
				new Thread(runnable).start();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * Replaces all six arrays and installs a fresh adapter. Returns false if any step throws, for
	 * example null input, a missing key or a non-object row.
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result becomes one "无数据" (no data) row with an empty GID, which
			// ItemClickListener ignores.
			if (_JsonData.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：工程名称 查询";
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
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					// These values are discarded, but getString still throws if the key is absent,
					// so every row must carry all nine keys for the load to succeed.
					objData.getString("Code").trim();
					String strName = objData.getString("Name").trim();
					String strAdd = objData.getString("Add").trim();
					String strSJSUserName = objData.getString("SJSUserName").trim();
					objData.getString("JLUserName").trim();
					String strMgrUserName = objData.getString("MgrUserName").trim();
					objData.getString("CLUserName").trim();
					objData.getString("BillGID").trim();

					String strDataTitle = strName;
					String strDataText = "工程地址：" + strAdd;
					String strDataText2 = "";
					// Only non-empty names are added, each with a trailing space. For example,
					// SJSUserName "A" and an empty MgrUserName give "设计师：A ".
					if (strSJSUserName.length() > 0) {
						strDataText2 = strDataText2 + "设计师：" + strSJSUserName + " ";
					}
					if (strMgrUserName.length() > 0) {
						strDataText2 = strDataText2 + "项目经理：" + strMgrUserName + " ";
					}

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataText;
					lstItemText2[iRow] = strDataText2;
					// "0" and "" match neither "2" nor "1" in the adapter, so loaded rows show
					// neither the star nor the clock icon.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = "";
				}
			}
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD,
					lstItemTip));
			// The listener is attached again together with each new adapter.
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception ex) {
		}
		return bln;
	}

	/**
	 * Reads the project GID and name from the tapped row's TextViews, not from the position.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
							// (this
							// will be a view provided by the adapter)
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			// 获取选择列

			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			// 保存
			if (strGID.length() > 0) {
				Save(strGID, strTitle);
			}
		}
	}

	private void Save(String _PrjGID, String _PrjName) {
		// Guards against a second tap while the confirm dialog is open or a save request is in
		// flight. The flag is reset by the cancel button, backing out of the dialog, the
		// exception path below and Save_Handler.
		if (blnSaving) {
			// Shown instead of a second dialog when a tap arrives while a dialog is open or a
			// request is pending.
			tUtils.showWaiting(context, "正在添加中，请稍后...");
			return;
		}

		blnSaving = true;
		try {
			strPrjGID = _PrjGID.trim();
			if (_PrjGID.length() == 0) {
				// The message is shown by the catch below, which also clears blnSaving.
				throw new Exception("请选择工程");
			}
			strPrjName = _PrjName;

			// Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(strPrjName);
			builder.setTitle("确定添加工程问题单吗？");
			builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					tUtils.showWaiting(context, "添加中...");
					// blnSaving stays true while the request runs, and Save_Handler clears it when
					// any reply arrives.
					new Thread(Save_Runnable).start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					blnSaving = false;
				}
			});
			// Runs when the dialog is dismissed by Back or an outside touch, paths the Cancel
			// button does not cover.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSaving = false;
		}
	}

	/**
	 * Opens PrjProjectBugListActivity with the menu and workflow extras and finishes this screen.
	 * Module flags and DoingList values are not forwarded.
	 */
	private void f_back() {
		// 返回
		Intent intent = new Intent(this, PrjProjectBugListActivity.class);
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("WfValue01", WfValue01);
		intent.putExtra("WfValue02", WfValue02);
		intent.putExtra("WfValue03", WfValue03);
		intent.putExtra("WfValue04", WfValue04);
		intent.putExtra("WfValue05", WfValue05);
		startActivity(intent);
		finish();
	}

	/**
	 * The constructor inflates a view for every row up front, and getItem returns those views.
	 * getView builds or recycles separate row views from the activity's lstItem arrays, which
	 * match the constructor's arguments because LoadData assigns the arrays before creating the
	 * adapter.
	 */
	public class ListViewAdapter extends BaseAdapter {

		View[] itemViews;

		public ListViewAdapter(String[] itemGID, // 主键
				String[] itemTitle, // 第1行上
				String[] itemText, // 第2行左
				String[] itemText2, // 第2行右
				String[] itemZD, // 是否置顶
				String[] itemTip) // 提示
		{
			// All six arrays must be at least as long as itemGID, or the loop throws
			// ArrayIndexOutOfBoundsException.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i],
						itemTip[i]);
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
			// The row id is just the position, since rows have no numeric key.
			return position;
		}

		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			// 使用View的对象itemView与R.layout.activity_data_list_no_img关联
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// A flag of "2" shows the star and anything else shows the "no" image. The tip flag
			// works the same way, with "1" showing the clock.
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

			LayoutInflater mInflater = (LayoutInflater) PrjProjectBugAddSelectPrjActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewHolder mViewHolder = null;

			// A recycled convertView already holds its ViewHolder in its tag, so findViewById runs
			// only once per inflated row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				mViewHolder = new ViewHolder();
				mViewHolder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);
				mViewHolder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);
				mViewHolder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);
				mViewHolder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);
				mViewHolder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				mViewHolder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(mViewHolder);
			} else {
				// 取出保存的listitem，并设置控件的属性值
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Every field is rewritten on each call, so a recycled view never keeps text or icons
			// from its previous row.
			mViewHolder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			mViewHolder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			mViewHolder.data_list_no_img_itemText.setText(lstItemText[position]);
			mViewHolder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			if (lstItemZD[position].equals("2")) {
				mViewHolder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				mViewHolder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			if (lstItemTip[position].equals("1")) {
				mViewHolder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				mViewHolder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}

			return convertView;
		}

		// 将显示的控件封装到一个类中
		class ViewHolder {
			/**
			 * Holds the child views looked up once in getView, saved in the row view's tag for
			 * reuse.
			 */
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
	}

}
