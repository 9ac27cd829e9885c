/*
 * Shows a searchable list of payment records for one workflow step and opens the add, edit or view
 * screen for them. A background Runnable asks ApiPrj.GetOfferFuKuanList for rows matching strKey,
 * and its callbacks post the reply text to handler under the key "value". On the main thread the
 * handler reads State, the module permission flags and Rows, then LoadData rebuilds the six
 * parallel lstItem arrays and sets a fresh ListViewAdapter. Each change in the search box sets
 * strKey and starts another fetch. The permission flags decide whether the add menu shows and
 * whether a row click opens the edit or the view screen.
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

public class OfferFuKuanListActivity extends ActionActivity {

	/* 业务相关变量 */
	private String MenuCode, MenuName ,WfStepGID , WfStepName;
	/**
	 * Start as empty strings so they are never null when passed on in Intent extras; onCreate
	 * enforces the same rule for values read from the launching Intent.
	 */
	private String WfValue01 = "" , WfValue02 = "" , WfValue03 = "" , WfValue04 = "" , WfValue05 = "" ;
	/* 权限值 */
	private int iModuleIsAdd = 0;
	/**
	 * Stay 0 until a reply with State 1 arrives, so before the first response the add action shows
	 * "无权限" and row clicks open the read-only view screen.
	 */
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	/**
	 * iModuleIsDo, iModuleIsYS and ModuleIsFile are never assigned here; f_add passes the first
	 * two on as 0.
	 */
	private int ModuleIsFile = 0;
	/* UI */
	ListView listView;
	MenuItem item1;
	/**
	 * Item id for the add action; onOptionsItemSelected matches on it.
	 */
	public final static int Menu_Add = Menu.FIRST;
	/* 搜索 */
	private SearchEditText mSearchView;
	// 列表
	String[] lstItemGID = { "" };
	/**
	 * Together these parallel arrays hold one placeholder row that prompts for a keyword before
	 * the first load; its empty GID makes clicks on it do nothing.
	 */
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	/**
	 * Search text read by runnable when it runs; the TextWatcher writes it before starting each
	 * fetch.
	 */
	public String strKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_fukuan_list);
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
		// getStringExtra returns null for a missing extra, so each value is replaced with "" to
		// keep later Intents and string use free of null.
		if(WfValue01 == null){ WfValue01 = ""; }
		if(WfValue02 == null){ WfValue02 = ""; }
		if(WfValue03 == null){ WfValue03 = ""; }
		if(WfValue04 == null){ WfValue04 = ""; }
		if(WfValue05 == null){ WfValue05 = ""; }
		// For example, step "S" and menu "M" give the title "S - M".
		this.setTitle(WfStepName + " - " + MenuName);
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		// Must run after mSearchView is found, because LoadInit attaches the text listener to it.
		LoadInit();

		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());

		// First fetch, run with the empty strKey; the network call is kept off the main thread.
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		item1 = menu.add(Menu.NONE, Menu_Add, Menu.FIRST, "添加"); // 根据module权限设置是否显示
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Hidden until a reply from the server says iModuleIsAdd is 1.
		item1.setVisible(iModuleIsAdd == 1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = false;
		switch (item.getItemId()) {
		case Menu_Add:
			// iModuleIsAdd is 1 only after a successful reply, so a tap before that shows the
			// no-permission dialog.
			if (iModuleIsAdd == 1) {
				f_add();
			} else {
				tUtils.showDialog(context, "无权限");
			}
			bln = true;
			break;
		// 标题栏返回按钮
		case android.R.id.home:
			// 返回单据流程界面
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);

			// Finishing keeps the back stack to the step list screen that was just started, rather
			// than this list.
			this.finish();
			bln = true;
			break;
		}
		if (!bln) {
			bln = super.onOptionsItemSelected(item);
		}
		return bln;
	}

	// 键盘响应事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln = false;
		// Only the DOWN action of the back key is handled; every other key and action goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回单据流程界面
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			this.finish();
			bln = true;
		}
		if (!bln) {
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}

	/* 事件響應 */
	// 添加
	private void f_add() {
		// Empty "id" and "DoingListGID" mark a new record; the selection screen also receives the
		// whole workflow context and all four permission values.
		Intent intent = new Intent(OfferFuKuanListActivity.this, OfferSelectActivity.class);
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
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);
		startActivity(intent);
		this.finish();
		
	}

	/* 数据处理 */
	private void LoadInit() {
		// 文本框灰光闪烁
		mSearchView.setFocusable(true);
		// Fires on every character change, and each change starts its own request thread using the
		// text at that moment.
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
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
	 * Returns true only when the new adapter was set; a null array, a missing key or a non-object
	 * row throws and is caught, returning false without setting an adapter.
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		String[] oGID = lstItemGID, oTitle = lstItemTitle, oText = lstItemText,
				oText2 = lstItemText2, oZD = lstItemZD, oTip = lstItemTip;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result becomes one "无数据" row whose GID is empty, so ItemClickListener
			// ignores taps on it.
			if (_JsonData.length() == 0) {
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
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				// Rows map by index, so row iRow of the JSON fills index iRow of every array.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					// 获取数据
					String strDataGID = objData.getString("GID").trim();
					String billCode = objData.getString("Code").trim();
					String OfferName = objData.getString("OfferName").trim();
					String mero = objData.getString("Mero").trim();
					String sqr = objData.getString("UserName").trim();
					String rmb = objData.getString("Money").trim();
					String strTip = "";

					String strDataTxt = "单号:" + billCode;
					String strDataTxt2 = "供应商:" + OfferName + "\r\n";
					strDataTxt2 += "事由:" + mero;

					// For example, UserName "A" and Money "100" give the title "A[100元]".
					String strDataTitle = sqr + "[" + rmb + "元]";

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// ZD is always "0" and Tip always "", so the star and clock icons never show
					// for loaded rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}
			}

			// A new adapter is needed because the arrays were replaced with new objects of a new
			// length.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception ex) {
			lstItemGID = oGID;
			lstItemTitle = oTitle;
			lstItemText = oText;
			lstItemText2 = oText2;
			lstItemZD = oZD;
			lstItemTip = oTip;
		}
		return bln;
	}

	// 供listView 使用的适配器
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Views prebuilt by the constructor; getCount and getItem read these, while getView builds
		 * its own rows.
		 */
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			// The GID array sets the count, so every other array must be at least as long.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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

		// 生成项视图的方法
		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) OfferFuKuanListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.activity_data_list_no_img, null);

			// 数据键値
			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			// 标题
			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);
			// 信息
			TextView text = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
			// 信息
			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
			// 紧急
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			// "2" shows the star image and any other value the "no" image; a null value would
			// throw here.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			// 提醒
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

		// 通过项视图是否为空或标记确定是否需要重新布局，提高效率
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getView reads the activity's current lstItem fields by position, not the arrays
			// given to the constructor.
			ViewHolder holder;
			LayoutInflater mInflater = (LayoutInflater) OfferFuKuanListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
			// happen only on first inflation.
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

			// Every field is reset on each call because a recycled view still shows the previous
			// row's values.
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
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

		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The GID is read from the clicked row's own hidden text view rather than from the
			// arrays.
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			// Empty GIDs belong to the placeholder and "无数据" rows, so those taps do nothing.
			if (strGID.length() > 0) {
				Intent intent;
				// Users with add permission get the edit screen; everyone else gets the view
				// screen.
				if (iModuleIsAdd == 1) {
					intent = new Intent(OfferFuKuanListActivity.this, OfferFuKuanEditActivity.class);
				}else{
					intent = new Intent(OfferFuKuanListActivity.this, OfferFuKuanViewActivity.class);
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
				// The row title, such as "A[100元]", is passed on as DoingListName.
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				startActivity(intent);
				OfferFuKuanListActivity.this.finish();
			}
		}
	}

	/* handler */
	Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs there and may
		// update views and the menu.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			JSONTokener jsonParser;
			JSONObject person;
			try {
				// "-101" is what the runnable's failure and error callbacks send; either marker
				// only shows a dialog and leaves the list unchanged.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// A reply for a search text other than the current one is dropped.
					if (!strKey.equals(msg.getData().getString("key"))) {
						return;
					}
					jsonParser = new JSONTokener(val);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// Only State 1 updates permissions and rows; any other state shows the
					// server's Msg text.
					if (State == 1) {
						iModuleIsAdd = person.getInt("ModuleIsAdd");
						iModuleIsCheck = person.getInt("ModuleIsCheck");

						// item1 is created in onCreateOptionsMenu, which may run after this reply
						// and then reads iModuleIsAdd itself.
						if (item1 != null) {
							item1.setVisible(iModuleIsAdd == 1);
						}
						
						// 条目数据
						JSONArray jsonData = person.getJSONArray("Rows");
						// A false result is ignored here, so a malformed Rows array leaves the
						// earlier list on screen with no dialog.
						if (LoadData(jsonData)) {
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

	/* 线程 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread and reads the current strKey; the result comes back only
			// through the callbacks below.
			final String key = strKey;
			ApiPrj.GetOfferFuKuanList(context, MenuCode, WfStepGID, 0, key,
					new ApiPrj.ClientCallback() {
						// 当 client 返回数据成功
						@Override
						public void onSuccess(Object data) {
							// The reply is passed through unchanged as text; parsing happens later
							// on the main thread in handler.
							String strData = (String) data;

							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							dataBundle.putString("key", key);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						// 当 http 访问失败
						@Override
						public void onFailure(String message) {
							// Failure and error both send the same "-101" marker, so the handler
							// shows the same network dialog for either.
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						// 当 异常发生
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

}
