/*
 * Shows a searchable list of bills fetched from the server for one menu code and workflow step,
 * and opens an add, edit or view screen from it. onCreate reads the launch extras, wires up the
 * search box and list, and starts a background thread running runnable. Every text change in the
 * search box starts another such thread. runnable calls ApiPrj with the current strKey and posts
 * the reply string to handler on the main thread. handler parses the JSON, stores the module
 * flags, toggles the add menu item and rebuilds the adapter through LoadData. The six parallel
 * lstItem arrays hold the shared list state: LoadData replaces them, and the adapter reads them by
 * position.
 */
package tmis.app;

import android.annotation.SuppressLint;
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

public class PrjJCListActivity extends ActionActivity {
	/**
	 * MenuCode and WfStepGID are sent with the server query; all of these extras are passed
	 * unchanged to every screen this activity opens.
	 */
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * These defaults are overwritten by the extras in onCreate, which then turns any missing
	 * (null) extra back into an empty string so forwarded values are never null.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";

	/**
	 * Permission flags from the last successful reply, with 1 meaning allowed. They stay 0 until
	 * handler parses a reply with State 1, so before then the add action shows the no-permission
	 * dialog and item clicks open the view screen.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsInOut = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;

	/**
	 * Parallel per-row arrays, always replaced together so they share one length. The initial
	 * single row is a search hint with an empty GID, which the click listener ignores.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	ListView listView;

	public static final int Menu_Add = Menu.FIRST;

	/**
	 * Current search text: it is written on the main thread by the text watcher and read by
	 * runnable when the query is built. It is empty for the first load.
	 */
	public volatile String strKey = "";
	private SearchEditText mSearchView; // 搜索输入框

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_jcd_list);

		Intent intent = getIntent();
		this.MenuCode = intent.getStringExtra("MenuCode");
		this.MenuName = intent.getStringExtra("MenuName");
		this.WfStepGID = intent.getStringExtra("WfStepGID");
		this.WfStepName = intent.getStringExtra("WfStepName");
		this.WfValue01 = intent.getStringExtra("WfValue01");
		this.WfValue02 = intent.getStringExtra("WfValue02");
		this.WfValue03 = intent.getStringExtra("WfValue03");
		this.WfValue04 = intent.getStringExtra("WfValue04");
		this.WfValue05 = intent.getStringExtra("WfValue05");

		if (this.WfValue01 == null) {
			this.WfValue01 = "";
		}
		if (this.WfValue02 == null) {
			this.WfValue02 = "";
		}
		if (this.WfValue03 == null) {
			this.WfValue03 = "";
		}
		if (this.WfValue04 == null) {
			this.WfValue04 = "";
		}
		if (this.WfValue05 == null) {
			this.WfValue05 = "";
		}

		// For example, step name "A" and menu name "B" give the title "A - B".
		this.setTitle(this.WfStepName + " - " + this.MenuName);

		// 注册列表项击事件
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		// The watcher is attached before the adapter is set, and the placeholder row stays visible
		// until the first server reply replaces it.
		LoadInit();

		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());

		// 加载服务器数据
		new Thread(runnable).start();
	}

	/**
	 * Opens the selection screen with empty id and DoingList values, forwards the context and
	 * flags, and finishes this activity so it is no longer on the back stack. It is only reached
	 * when iModuleIsAdd is 1.
	 */
	private void f_add() {
		Intent intent = new Intent(this, PrjSelectActivity.class);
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
		intent.putExtra("ModuleIsAdd", this.iModuleIsAdd);
		intent.putExtra("ModuleIsCheck", this.iModuleIsCheck);
		intent.putExtra("ModuleIsInOut", this.iModuleIsInOut);
		intent.putExtra("ModuleIsDo", this.iModuleIsDo);
		intent.putExtra("ModuleIsYS", this.iModuleIsYS);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is kept in a field so that handler can show it later; it is hidden until a
		// reply arrives with ModuleIsAdd equal to 1, which may come before this menu is made.
		item1 = menu.add(0, Menu_Add, 1, "添加");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item1.setVisible(iModuleIsAdd == 1);
		return super.onCreateOptionsMenu(menu);
	}

	MenuItem item1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnReturn = true;
		int id = item.getItemId();
		if (id == Menu_Add) {
			// The flag is checked again here, so the action is refused whenever the flag is not 1,
			// even if the item is showing.
			if (this.iModuleIsAdd == 1) {
				f_add();
			} else {
				this.tUtils.showDialog(this.context, "无权限");
			}
		} else if (id == android.R.id.home) {
			// Home goes back to the step list, passing only MenuCode and MenuName, and finishes
			// this screen.
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", this.MenuCode);
			intent.putExtra("MenuName", this.MenuName);
			startActivity(intent);
			finish();
		} else {
			blnReturn = super.onOptionsItemSelected(item);
		}

		return blnReturn;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnOk = true;
		// Back is handled on ACTION_DOWN in the same way as home; returning true consumes the key,
		// so the default back behaviour does not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && KeyEvent.ACTION_DOWN == event.getAction()) {
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", this.MenuCode);
			intent.putExtra("MenuName", this.MenuName);
			startActivity(intent);
			finish();
		} else {
			blnOk = super.onKeyDown(keyCode, event);
		}

		return blnOk;
	}

	// 初始化控件
	private void LoadInit() {
		mSearchView.setFocusable(true);
		// Each change stores the full text and starts a new load. For example, typing "ab" sends
		// two requests, first with "a" and then with "ab".
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				strKey = key;
				// 加载服务器数据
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

	// ###############################################################################
	// 加载服务器数据
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// val is either the raw server JSON or a status code. runnable only ever sends "-101",
			// for both onFailure and onError, and both cases show the network dialog.
			String val = msg.getData().getString("value"); // 结果代码，生成值
			String reqKey = msg.getData().getString("key");
			if (reqKey != null && !reqKey.equals(strKey)) {
				return;
			}
			try {
				if ("-1".equalsIgnoreCase(val)) { // 错误
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) { // 无网络
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// The reply must be a JSON object with State and Msg, plus ModuleIsAdd,
					// ModuleIsCheck, ModuleIsInOut and Rows when State is 1. A missing key or a
					// non-object value throws, and the catch then shows the parse-failure dialog.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) { // 成功
						iModuleIsAdd = person.getInt("ModuleIsAdd");
						iModuleIsCheck = person.getInt("ModuleIsCheck");
						iModuleIsInOut = person.getInt("ModuleIsInOut");

						// A reply before onCreateOptionsMenu leaves the item to that method.
						if (item1 != null) {
							item1.setVisible(iModuleIsAdd == 1);
						}

						JSONArray jsonData = person.getJSONArray("Rows");
						// The result is ignored; any failure inside LoadData is swallowed there
						// and leaves the current adapter in place.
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

	// 加载数据
	private boolean LoadData(JSONArray _JsonData) {
		// Rebuilds the row arrays from the Rows array and installs a fresh adapter. It returns
		// true only when every step succeeds. A null array or any JSON error returns false without
		// setting a new adapter.
		boolean blnOk = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result becomes one row titled "无数据" with an empty GID, so tapping it does
			// nothing.
			if (_JsonData.length() == 0) {
				this.lstItemGID = new String[1];
				this.lstItemTitle = new String[1];
				this.lstItemText = new String[1];
				this.lstItemText2 = new String[1];
				this.lstItemZD = new String[1];
				this.lstItemTip = new String[1];

				this.lstItemGID[0] = "";
				this.lstItemTitle[0] = "无数据";
				this.lstItemText[0] = "";
				this.lstItemText2[0] = "";
				this.lstItemZD[0] = "";
				this.lstItemTip[0] = "";
			} else {
				// Each JSON row maps to one list row. For example, Code "B01", GoodsName "Pipe"
				// and PrjName "X" give the title "Pipe", the text "单        号:B01" and the text2
				// "工程名称:X\r\n".
				String[] newGID = new String[_JsonData.length()];
				String[] newTitle = new String[_JsonData.length()];
				String[] newText = new String[_JsonData.length()];
				String[] newText2 = new String[_JsonData.length()];
				String[] newZD = new String[_JsonData.length()];
				String[] newTip = new String[_JsonData.length()];

				String strDataGID;
				String strDataTitle;
				String strDataTxt;
				String strDataTxt2 = "";
				String strTip;
				String billCode;
				String strgoodsName;
				String PrjName;

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// getString throws if a key is missing, which aborts the whole load; values
					// are trimmed before display.
					strDataGID = objData.getString("GID").trim();
					strDataTxt2 = "";

					billCode = objData.getString("Code").trim();
					strgoodsName = objData.getString("GoodsName").trim();
					PrjName = objData.getString("PrjName").trim();

					strTip = "";

					strDataTitle = strgoodsName;
					strDataTxt = "单        号:" + billCode;
					strDataTxt2 = strDataTxt2 + "工程名称:" + PrjName + "\r\n";

					newGID[iRow] = strDataGID;
					newTitle[iRow] = strDataTitle;
					newText[iRow] = strDataTxt;
					newText2[iRow] = strDataTxt2;
					// ZD is always "0" and Tip is always empty for server rows, so both icons get
					// the "no" image.
					newZD[iRow] = "0";
					newTip[iRow] = strTip;
				}
				this.lstItemGID = newGID;
				this.lstItemTitle = newTitle;
				this.lstItemText = newText;
				this.lstItemText2 = newText2;
				this.lstItemZD = newZD;
				this.lstItemTip = newTip;
			}

			// A new adapter is built from the new arrays each time, so getView's position-based
			// reads match the adapter's count.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());
			blnOk = true;
		} catch (Exception ex) {

		}
		return blnOk;
	}

	// 客户端进程，从服务器端获取数据
	Runnable runnable = new Runnable() {
		public void run() {
			final String key = strKey;

			// This runs off the main thread. Each callback wraps its result in a Message bundle
			// under the key "value" and hands it to handler, which runs on the main thread.
			ApiPrj.GetProjectPrjJCBillList(context, MenuCode, WfStepGID, 0,
					key, new ApiPrj.ClientCallback() {
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message(); // 创建一个Message对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							dataBundle.putString("key", key);
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 发送这个Message

						}

						public void onFailure(String message) {
							Message msg = new Message(); // 创建一个Message对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 发送这个Message
						}

						public void onError(Exception e) {
							Message msg = new Message(); // 创建一个Message对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 发送这个Message
						}
					}

			);
		}
	};

	// ###############################################################################
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The GID and title are read back from the tapped row's own text views rather than
			// from the arrays.
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			// An empty GID marks the hint or no-data row, and such rows are not opened.
			if (strGID.length() > 0) {
				Intent intent;
				// With the add permission the edit screen opens; without it the read-only view
				// screen opens.
				if (iModuleIsAdd == 1) {
					intent = new Intent(PrjJCListActivity.this,
							PrjJCEditActivity.class);
				} else {
					intent = new Intent(PrjJCListActivity.this,
							PrjJCViewActivity.class);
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
				// The tapped row's title is passed on as DoingListName.
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsInOut", iModuleIsInOut);
				PrjJCListActivity.this.startActivity(intent);
				PrjJCListActivity.this.finish();
			}
		}
	}

	@SuppressLint("NewApi")
	public class ListViewAdapter extends BaseAdapter {

		/**
		 * Views built up front, one per row, in the constructor; getCount returns their number and
		 * getItem returns them.
		 */
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			// Every argument array must be at least as long as itemGID, or the loop throws.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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

		/**
		 * Inflates one row and fills it. ZD "2" shows the star image and Tip "1" shows the clock
		 * image; any other value uses the "no" image.
		 */
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) PrjJCListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID); // 得到控件TextView实例
			txtGID.setText(strGID);

			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle); // 得到控件TextView实例
			title.setText(strTitle);
			TextView text = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText); // 得到控件TextView实例
			text.setText(strText);

			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2); // 修改文本值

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

			return itemView; // 返回view对象
		}

		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}

		/**
		 * Reuses convertView through the ViewHolder stored in its tag, so each recycled row is
		 * inflated only once. It fills the row from the activity's current lstItem arrays by
		 * position, not from itemViews.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) PrjJCListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

				// 将设置好的属性保存到view中
				convertView.setTag(holder);
			} else {
				// 从view中获取属性
				holder = (ViewHolder) convertView.getTag();
			}

			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);

			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			// Same icon rules as makeItemView: ZD "2" shows the star and Tip "1" shows the clock.
			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}

			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils
						.getImageId("no"));
			}
			return convertView;
		}
	}
}
