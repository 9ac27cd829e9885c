/*
 * Shows a searchable list of leave records for one workflow step and opens a record for editing or
 * viewing. onCreate reads the menu and step values from the launching Intent, shows a placeholder
 * row and starts a background request through ApiPrj. Each change in the search box starts another
 * request with the current text in strKey. The request callback hands the raw reply to handler
 * inside a Bundle; handler parses it, sets the permission flags and the add item's visibility, and
 * passes the rows to LoadData. LoadData refills the six parallel lstItem arrays and installs a new
 * ListViewAdapter, and a row click or the add item opens the next screen and finishes this one.
 */
package tmis.app;

import android.content.Context;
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

public class PrjProjectLeaveListActivity extends ActionActivity {

	/**
	 * Item id of the "添加" action created in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	public static final int Menu_Add = Menu.FIRST;

	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * Defaults are overwritten in onCreate by getStringExtra, which returns null for a missing
	 * extra, so onCreate resets each null back to "".
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";

	/**
	 * Permission flags; iModuleIsAdd and iModuleIsCheck are set from each successful reply in
	 * handler and forwarded to the next screen.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;

	/**
	 * Six parallel arrays, one entry per list row, that must always share the same length because
	 * the adapter indexes all of them by position. The starting single row is a search prompt
	 * whose GID is empty, so clicking it opens nothing.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	ListView listView;
	private SearchEditText mSearchView;
	/**
	 * Search text read by runnable on its worker thread; it starts empty, so the first request
	 * loads the unfiltered list.
	 */
	public String strKey = "";

	MenuItem item1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_leave_list);

		// 读取传递参数
		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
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
		// Title reads as "<step name> - <menu name>".
		setTitle(WfStepName + " - " + MenuName);

		// 初始化CONTROL
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		// The text watcher is attached before the first request starts.
		LoadInit();

		// 初始化DATASET;
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		// 监听ITEM
		listView.setOnItemClickListener(new ItemClickListener());

		// Initial load; every later load is started by the text watcher.
		new Thread(runnable).start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		item1 = menu.add(0, Menu_Add, 1, "添加");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Shown only once a reply has granted ModuleIsAdd; that reply may come before this menu is made.
		item1.setVisible(iModuleIsAdd == 1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == Menu_Add) {
			// Checked again here because the add item is only shown, not enabled, by the reply.
			if (iModuleIsAdd == 1) {
				f_add();
			} else {
				tUtils.showDialog(context, "无权限");
			}
			return true;
		}

		// The action bar's up button goes back to the workflow step list, passing only MenuCode
		// and MenuName, the same as the back key in onKeyDown.
		if (id == android.R.id.home) {
			Intent intent = new Intent(PrjProjectLeaveListActivity.this,
					TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			PrjProjectLeaveListActivity.this.startActivity(intent);
			PrjProjectLeaveListActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key is taken over; other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(PrjProjectLeaveListActivity.this,
					TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			PrjProjectLeaveListActivity.this.startActivity(intent);
			PrjProjectLeaveListActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void LoadInit() {
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke starts a new request, so several may be in flight; handler
				// drops any reply whose search text is no longer the current one.
				String key = s.toString();
				strKey = key;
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
	 * Receives every reply as the "value" string in the message's Bundle and updates the
	 * permission flags, the menu and the list from it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			String key = data.getString("key");
			if (key != null && !key.equals(strKey)) {
				return;
			}

			try {

				// "-101" is what the failure and error callbacks in runnable send; any other value
				// is parsed as a JSON object.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();// 此时的是json对象
					// A reply needs State, Msg, ModuleIsAdd, ModuleIsCheck and Rows; a missing key
					// throws and ends in the "数据解析失败。" dialog.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// Any State other than 1 shows the server's Msg and leaves the list and flags
					// as they were.
					if (State != 1) {
						tUtils.showDialog_Err(context, Msg);
					} else {
						iModuleIsAdd = person.getInt("ModuleIsAdd");
						iModuleIsCheck = person.getInt("ModuleIsCheck");

						// item1 is the menu item created in onCreateOptionsMenu; a reply before that
						// method leaves it to the method.
						if (item1 != null) {
							item1.setVisible(iModuleIsAdd == 1);
						}

						JSONArray jsonData = person.getJSONArray("Rows");
						// LoadData reports failure by returning false; nothing here acts on that
						// result.
						if (LoadData(jsonData)) {

						}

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
			// Sends the menu code, step GID, 0 and the current search text to ApiPrj; all three
			// callbacks reduce the outcome to one string and post it to handler.
			final String key = strKey;
			ApiPrj.GetProjectLeaveList(context, MenuCode, WfStepGID,
					0, key,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// 发送消息
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							dataBundle.putString("key", key);
							msg.setData(dataBundle);
							// Parsing and UI updates happen in handler's handleMessage rather than
							// inside this callback.
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							// 发送消息
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							// Failure and error send the same "-101" code, so both show the
							// network-settings dialog.
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							// 发送消息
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
	 * Rebuilds the parallel arrays from the Rows array, then installs a fresh adapter and click
	 * listener. Returns true on success; on any exception it returns false and leaves the current
	 * adapter in place.
	 */
	private boolean LoadData(JSONArray rows) {
		boolean blnFlag = false;
		String[] oldGID = lstItemGID;
		String[] oldTitle = lstItemTitle;
		String[] oldText = lstItemText;
		String[] oldText2 = lstItemText2;
		String[] oldZD = lstItemZD;
		String[] oldTip = lstItemTip;

		try {
			if (rows == null) {
				throw new Exception("无数据。");
			}

			// An empty result becomes a single "无数据" row with an empty GID, which the click
			// listener ignores.
			if (rows.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			} else {
				lstItemGID = new String[rows.length()];
				lstItemTitle = new String[rows.length()];
				lstItemText = new String[rows.length()];
				lstItemText2 = new String[rows.length()];
				lstItemZD = new String[rows.length()];
				lstItemTip = new String[rows.length()];

				// Each row object needs GID, Code, UserName, Day, ListTypeName, DateStart and
				// DateEnd; all are trimmed before use.
				for (int iRow = 0; iRow < rows.length(); iRow++) {
					JSONObject objData = rows.getJSONObject(iRow);
					String strDataGID;
					String strDataTitle;
					String strDataTxt;
					String strDataTxt2;

					String struser;
					String strdays;
					String strtype;
					String billCode;
					String startdate;
					String enddate;

					String strTip;

					// id
					strDataGID = objData.getString("GID");
					strDataGID = strDataGID.trim();

					billCode = objData.getString("Code").trim();
					struser = objData.getString("UserName").trim();
					strdays = objData.getString("Day").trim();
					strtype = objData.getString("ListTypeName").trim();
					startdate = objData.getString("DateStart").trim();
					enddate = objData.getString("DateEnd").trim();

					strTip = "";

					// For example UserName "A", ListTypeName "T" and Day "3" give the title
					// "A[T]3天", and Code "X1" gives the text "单号:X1".
					strDataTitle = struser + "[" + strtype + "]" + strdays
							+ "天";
					strDataTxt = "单号:" + billCode;
					strDataTxt2 = "时间：" + startdate + "到" + enddate;

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// ZD "0" and an empty tip mean the star and clock images show the "no" image
					// for every loaded row.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;

				}

			}

			// 初始化DATASET;
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip));
			// 监听ITEM
			listView.setOnItemClickListener(new ItemClickListener());

			blnFlag = true;
		} catch (Exception ex) {
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
			tUtils.showDialog_Err(context, "数据解析失败。");
		}
		return blnFlag;
	}

	/**
	 * Opens the clicked record. The GID and title are read back from the row's hidden GID and
	 * title TextViews rather than from the arrays.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView txtGID = (TextView) view
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = (String) txtGID.getText().toString();
			String strTitle = (String) txtTitle.getText().toString();

			// An empty GID marks the prompt or "无数据" row, so the click does nothing.
			if (strGID.length() > 0) {
				Intent intent;
				// Users with add permission get the edit screen; all others get the read-only view
				// screen.
				if (iModuleIsAdd == 1) {
					intent = new Intent(PrjProjectLeaveListActivity.this,
							PrjProjectLeaveEditActivity.class);
				} else {
					intent = new Intent(PrjProjectLeaveListActivity.this,
							PrjProjectLeaveViewActivity.class);
				}

				intent.putExtra("id", strGID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);
				intent.putExtra("DoingListGID", "");
				// The clicked row's title, such as "A[T]3天", is passed as DoingListName.
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);

				PrjProjectLeaveListActivity.this.startActivity(intent);
				// This list is finished, so it is not left under the opened screen.
				PrjProjectLeaveListActivity.this.finish();

			}
		}
	}

	/**
	 * Adapter over the parallel arrays. The constructor also prebuilds one view per row, while
	 * getView binds reused views from the activity's arrays by position.
	 */
	public class ListViewAdapter extends BaseAdapter {

		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemTxt, String[] itemTxt2, String[] itemZD,
				String[] itemTip) {
			// The row count comes from the length of the GID array passed in, which is what
			// getCount returns.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemTxt[i], itemTxt2[i], itemZD[i], itemTip[i]);
			}
		}

		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the prebuilt view for the row, not the view that getView binds.
		 */
		public View getItem(int position) {
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates one row layout and fills it the same way getView does: the star shows only for
		 * ZD "2" and the clock only for tip "1".
		 */
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) PrjProjectLeaveListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.activity_data_list_no_img, null);

			// id
			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			// 标题
			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 内容
			TextView text = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			// 内容2
			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 星标
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			// Tip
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
			// Standard ViewHolder reuse: a fresh row layout gets its child views looked up once
			// and stored as its tag, and a recycled convertView takes them back from that tag.
			LayoutInflater mInflater = (LayoutInflater) PrjProjectLeaveListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_data_list_no_img, null);
				viewHolder = new ViewHolder();

				viewHolder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);
				viewHolder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);
				viewHolder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);
				viewHolder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);
				viewHolder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				viewHolder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);

				// 数据绑定
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the activity's current arrays, which LoadData replaced just before building
			// this adapter, so their length matches getCount.
			viewHolder.data_list_no_img_itemGID
					.setText(lstItemGID[position]);
			viewHolder.data_list_no_img_itemTitle
					.setText(lstItemTitle[position]);
			viewHolder.data_list_no_img_itemText
					.setText(lstItemText[position]);
			viewHolder.data_list_no_img_itemText2
					.setText(lstItemText2[position]);
			// 标签
			if (lstItemZD[position].equals("2")) {
				viewHolder.data_list_no_img_itemImgStar
						.setImageResource(tUtils
								.getImageId("tmis_star_22x22_01"));
			} else {
				viewHolder.data_list_no_img_itemImgStar
						.setImageResource(tUtils.getImageId("no"));
			}
			// 提醒
			if (lstItemTip[position].equals("1")) {
				viewHolder.data_list_no_img_itemImgTip
						.setImageResource(tUtils
								.getImageId("tmis_clock_36x36_01"));
			} else {
				viewHolder.data_list_no_img_itemImgTip
						.setImageResource(tUtils.getImageId("no"));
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
	 * Opens the edit screen for a new record. The empty id and empty DoingListName tell it that no
	 * existing record is being opened, and it receives the same workflow values as a row click.
	 */
	private void f_add() {

		// 新增
		Intent intent = new Intent(PrjProjectLeaveListActivity.this,
				PrjProjectLeaveEditActivity.class);
		intent.putExtra("id", "");
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("WfValue01", WfValue01);
		intent.putExtra("WfValue02", WfValue02);
		intent.putExtra("WfValue03", WfValue03);
		intent.putExtra("WfValue04", WfValue04);
		intent.putExtra("WfValue05", WfValue05);
		intent.putExtra("DoingListGID", "");
		intent.putExtra("DoingListName", "");
		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
		// ModuleIsDo and ModuleIsYS are passed only on this path; a row click does not send them.
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);

		startActivity(intent);
		// This list is finished after starting the edit screen, just as after a row click.
		this.finish();
	}

}
