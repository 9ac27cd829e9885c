/*
 * Lists expense claims for one workflow step and lets the user search, open or add one. onCreate
 * reads the menu and step context from the launching Intent, shows a one-row prompt, and starts a
 * background thread running the runnable field. That runnable calls ApiPrj with the current
 * strKey; its callback posts the raw reply to the handler, which parses it on the UI thread. The
 * handler saves the add and check flags and hands the rows to LoadData, which rebuilds the six
 * parallel lst arrays and a new adapter. The flags decide whether taps open the edit or the view
 * screen and whether adding is allowed.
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

/**
 * Every screen opened from here gets the same menu, step and WfValue extras, and this activity
 * finishes itself after starting it.
 */
public class PrjPrjBaoXiaoListActivity extends ActionActivity {
	private String MenuCode; // 模块CODE
	private String MenuName; // 模块名称
	private String WfStepGID; // 步骤
	private String WfStepName; // 步骤名称
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	
	/**
	 * Only iModuleIsAdd and iModuleIsCheck are set, from the server reply; iModuleIsDo and
	 * iModuleIsYS keep 0 and are only forwarded by f_add.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;
	
	ListView listView;
	private SearchEditText mSearchView;

	/**
	 * Six parallel arrays, one entry per row, that must always have equal length because the
	 * adapter indexes them all by the same position; the first values form the search-hint row
	 * shown before any data arrives.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	public static final int Menu_Add = Menu.FIRST;
	MenuItem item1;

	/**
	 * Written by the text watcher on the UI thread and read by the runnable on a worker thread
	 * when it builds the request.
	 */
	public String strKey = ""; // 查询关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_baoxiao_list);
		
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

		// Missing extras become empty strings, so the Intents started later always carry a
		// non-null value for each WfValue.
		if (WfValue01 == null) {WfValue01 = "";}
		if (WfValue02 == null) {WfValue02 = "";}
		if (WfValue03 == null) {WfValue03 = "";}
		if (WfValue04 == null) {WfValue04 = "";}
		if (WfValue05 == null) {WfValue05 = "";}
		
		// 设置功能条标题，显示当前步骤
		this.setTitle(WfStepName + " - " + MenuName);

		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		// The watcher is attached before the first load, so typing during that load starts another
		// request.
		LoadInit();

		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());

		// 加载数据
		Thread t = new Thread(runnable);
		// Loads the list once with an empty keyword; the reply reaches the list only through the
		// handler.
		t.start();

	}

	/**
	 * 创建菜单选项
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		item1 = menu.add(0, Menu_Add, 1, "添加");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Hidden until a successful reply carries ModuleIsAdd equal to 1; that reply may come
		// before this menu is made.
		item1.setVisible(iModuleIsAdd == 1);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rtn = true;
		int id = item.getItemId();
		// The add item is only visible when the flag is 1, but the flag is checked again here and
		// a no-permission dialog is shown otherwise.
		if (id == Menu_Add) {
			if (iModuleIsAdd == 1) {
				f_add();
			}
			else {
				tUtils.showDialog(context, "无权限");
			}
		} else if (id == android.R.id.home) {
			// Up navigation returns to the step list with only MenuCode and MenuName, and finishes
			// this screen rather than popping the back stack.
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
		} else {
			rtn = super.onOptionsItemSelected(item);
		}

		return rtn;
	}
	
	// 返回健监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		
		// Back is replaced by the same explicit return to the step list; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
		
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		
		return rtn;
	}
	
	private void LoadInit() {
		// 输入框内容大小变化事件
		mSearchView.setFocusable(true);
		// Each text change starts its own thread and request, so several replies can arrive, and
		// the handler shows only a reply for the current keyword.
		mSearchView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				strKey = key;
				Thread t1 = new Thread(runnable);
				t1.start();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Returns false when the array is null or any row lacks a key read below, since getString then
	 * throws; in that case the adapter is not rebuilt.
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText;
		String[] oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;

		try {
			int iRow = 0;
			String strDataGID = "";
			String strDataTitle = "";
			String strDataTxt = "";
			String strDataTxt2 = "";

			// A null array counts as a failure, while an empty one is still shown as a single
			// "无数据" row.
			if (_JsonData == null) {
				throw new Exception("无数据。");
			} else if (_JsonData.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				// An empty GID marks the row as not clickable, as the item click listener checks.
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			} else {
				// All six arrays are sized to the row count, which keeps the parallel-length rule
				// the adapter depends on.
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				for (iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					
					String strTip = "";
					strDataGID = objData.getString("GID").trim();
					String billCode=objData.getString("Code").trim();
					String struser = objData.getString("UserName").trim();
					String money= objData.getString("Money").trim();
					String mero= objData.getString("Mero").trim();
					
					// For example UserName "Li" and Money "100" give the title "Li[100元]"; the
					// bill code and the reason go to the two text lines.
					strDataTitle = struser+"["+money+"元]";
					strDataTxt = "单号:" + billCode;
					strDataTxt2 = "事由:" + mero;
					
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// Every row gets ZD "0" and an empty tip, so the star and clock icons in the
					// adapter always show the "no" image for server rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}

			}

			// A new adapter is built after the arrays are replaced, because getView reads the
			// activity's arrays and getCount reads the size fixed when the adapter was built.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception ex) {
			lstItemGID = oldGID; lstItemTitle = oldTitle; lstItemText = oldText;
			lstItemText2 = oldText2; lstItemZD = oldZD; lstItemTip = oldTip;
			bln = false;
		}

		return bln;
	}

	// 获取调用返回后的数据
	Handler handler = new Handler() {
		// Created on the UI thread, so replies posted from the API callback are handled where
		// views may be changed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			String reqKey = msg.getData().getString("key");
			if (reqKey != null && !reqKey.equals(strKey)) {
				return;
			}
			try {
				// 返回值解析
				if ("-1".equalsIgnoreCase(val)) {
					// "-1" and "-101" are sentinel values; the callbacks in runnable send "-101"
					// on both failure and error.
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// 解析数据
					JSONTokener jsonParser = new JSONTokener(val);
					// The reply must be a JSON object with State and Msg; any other shape throws
					// and ends in the parse-failure dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// 取元素
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// Only State 1 updates the permission flags and the list; any other value
					// shows the server's Msg and leaves the current rows in place.
					if (State == 1) {
						
						iModuleIsAdd = person.getInt("ModuleIsAdd");
						iModuleIsCheck = person.getInt("ModuleIsCheck");
						
						// The add item's visibility follows the latest reply, so each search reply
						// can show or hide it again; a reply before onCreateOptionsMenu leaves it
						// to that method.
						if (item1 != null) {
							item1.setVisible(iModuleIsAdd == 1);
						}

						JSONArray jsonData = person.getJSONArray("Rows");
						// A false result from LoadData leaves the previous rows shown, and no
						// message is displayed.
						if (LoadData(jsonData)) {
						}
					} else {
						tUtils.showDialog_Err(context, Msg);
					}

				}

			} catch (Exception e) {
				// Also covers a missing ModuleIsAdd, ModuleIsCheck or Rows key, because the getInt
				// and getJSONArray calls throw.
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	// 加载报销列表
	Runnable runnable = new Runnable() {
		public void run() {

			// The keyword is read when the thread runs, not when it was started; the literal 0 is
			// passed unchanged on every call.
			final String reqKey = strKey;
			ApiPrj.GetProjectBaoXiaoList(context, MenuCode, WfStepGID, 0,
					reqKey, new ApiPrj.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							// The successful result is cast to String, so the handler always
							// receives the raw reply text under the key "value".
							String strData = (String) data;
							// 将服务器返回的结果msg
							Message msg = new Message();
							// 使用Bundle传值
							Bundle data1 = new Bundle();
							data1.putString("value", strData);
							data1.putString("key", reqKey);
							msg.setData(data1);
							// 发送服务器成功返回。
							handler.sendMessage(msg);

						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle data1 = new Bundle();
							data1.putString("value", "-101");
							msg.setData(data1);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle data1 = new Bundle();
							data1.putString("value", "-101");
							msg.setData(data1);
							handler.sendMessage(msg);
						}
					});
		}
	};

	// 列表项点击监听
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The GID is read back from the row's own TextView rather than from the arrays, so it
			// matches what the row displays.
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			// Skips the hint row and the "无数据" row, whose GID is empty.
			if (strGID.length() > 0) {
				Intent intent = null;
				// With ModuleIsAdd equal to 1 rows open in the edit screen; otherwise they open in
				// the read-only view screen.
				if (iModuleIsAdd == 1) {
					intent = new Intent(PrjPrjBaoXiaoListActivity.this, PrjPrjBaoXiaoEditActivity.class);
				}
				else {
					intent = new Intent(PrjPrjBaoXiaoListActivity.this, PrjPrjBaoXiaoViewActivity.class);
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
				// DoingListName carries the tapped row's title, for example "Li[100元]", while
				// DoingListGID is always empty from this screen.
				intent.putExtra("DoingListName", strTitle);
				
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Starts a new claim by going to project selection with an empty id, forwarding all four
	 * module flags, and finishes this list.
	 */
	private void f_add() {
		Intent intent = new Intent(this, PrjSelectActivity.class);
		intent.putExtra("id","");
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
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);
		
		startActivity(intent);
		finish();
	}
	
	// 自定义的Adapter
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Filled eagerly in the constructor with one inflated row per entry; only getItem and
		 * getCount use it, while getView binds its own recycled views.
		 */
		View[] itemViews;

		// 构造函数
		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {

			// The constructor's arrays must be at least as long as itemGID, because each index is
			// read from all six.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]);

			}
		}

		// 获取数据个数
		@Override
		public int getCount() {
			// The count comes from the arrays passed in at construction, so it must match the
			// activity's lst arrays that getView indexes.
			return itemViews.length;
		}

		// 获取数据项
		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		// 获取Item ID
		@Override
		public long getItemId(int position) {
			// The position itself serves as the id; rows have no other stable numeric id here.
			return position;
		}

		// 创建View方法
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD,
				String strTip) {
			// 装载布局
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			

			// 内容
			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 星级
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			// The star shows only for ZD "2" and the clock only for tip "1"; any other value gets
			// the "no" image.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			// 提示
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

		// 优化方法

		class ViewHolder {
			/**
			 * Holds the row's child views so a recycled row is rebound without looking them up
			 * again.
			 */
			public TextView data_list_no_img_itemGID;
			public TextView data_list_no_img_itemTitle;
			public TextView data_list_no_img_itemText;
			public TextView data_list_no_img_itemText2;
			public ImageView data_list_no_img_itemImgStar;
			public ImageView data_list_no_img_itemImgTip;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// A null convertView means the list has no row to reuse, so one is inflated and its
			// holder is stored as the view's tag.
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

			// Binds from the activity's current arrays by position, so they must not be replaced
			// with a different length while this adapter is still attached.
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			// 星级
			if (lstItemZD[position].equals("2")) {
				// Both branches set an image, so a recycled row never keeps the icon of the row it
				// showed before.
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils
						.getImageId("no"));
			}

			// 提示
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
