/*
 * Shows a searchable list of records for one workflow step and lets the user open a record or add
 * a new one. onCreate reads the menu and step identifiers from the launching Intent, shows a
 * one-row prompt, and starts a background fetch. Every change to the search box starts another
 * fetch with the current keyword. Each fetch result goes through the Handler to the main thread,
 * which updates the add/check permissions, shows or hides the add menu item, and rebuilds the list
 * through LoadData. Tapping a row, adding, or going back starts another activity and finishes this
 * one.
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

public class PrjLKDHisListActivity extends ActionActivity {
	/**
	 * Item id for the add action; onOptionsItemSelected compares against it.
	 */
	public static final int Menu_Add = Menu.FIRST;
	ListView listView;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * The five WfValue fields are never null after onCreate, so they are always passed on as
	 * strings.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	/**
	 * Permission flags; the Handler sets only iModuleIsAdd and iModuleIsCheck from the response,
	 * and nothing in this class changes the others from 0.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;
	/**
	 * The six lstItem arrays are parallel, one entry per row, and always the same length. They
	 * start as a single prompt row with an empty GID, so tapping it does nothing.
	 */
	String[] lstItemGID = new String[]{""};
	String[] lstItemTitle = new String[]{"请输入关键字查询"};
	String[] lstItemText = new String[]{"可包含：单号、工程名称、工程地址"};
	String[] lstItemText2 = new String[]{""};
	String[] lstItemZD = new String[]{""};
	String[] lstItemTip = new String[]{""};
	// Menu
	MenuItem item1;
	private SearchEditText mSearchView;
	/**
	 * Read by the fetch Runnable when each request starts, so a request uses the keyword in effect
	 * at that moment.
	 */
	public volatile String strKey = "";// 搜索关键字
	/**
	 * Raised on the main thread before each keyword fetch; replies tagged with an older value are
	 * ignored by the Handler.
	 */
	private volatile int iFetchSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_lkdhis_list);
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
		setTitle(WfStepName + " - " + MenuName);
		listView = (ListView) this.findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		// The search listener is attached before the first fetch starts, so every later keyword
		// change also triggers a fetch.
		LoadInit();
		// 显示信息
		ListViewAdapter adapter = new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		// 获得列表数据
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add(int groupId, int itemId, int order, CharSequence title)
		item1 = menu.add(0, Menu_Add, 1, "添加");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Stays hidden until a server response reports ModuleIsAdd == 1, which may come before this
		// menu is made.
		item1.setVisible(iModuleIsAdd == 1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == Menu_Add) {
			// The item is only visible when permission exists, but the flag is checked again here
			// before opening the add screen.
			if (iModuleIsAdd == 1) {
				f_add();
			} else {
				tUtils.showDialog(context, "无权限");
			}
		} else if (id == android.R.id.home) {
			// Up navigation goes to the step list with the same menu code and name, not back
			// through the task stack, and closes this screen.
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			this.finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the home button, so both routes lead to the step list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void LoadInit() {
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String key = s.toString();
				strKey = key;
				iFetchSeq++;
				// Each keystroke starts its own request; only the reply to the latest request is
				// shown.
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
	 * Rebuilds the parallel arrays from the server rows and attaches a new adapter. It returns
	 * true on success. A null array, or a row missing any of the GID, Code, UserName, Money or
	 * Mero keys, throws inside the try; the old arrays are restored, the parse-failure message is
	 * shown, false is returned, and no new adapter is attached.
	 */
	private boolean LoadData(final JSONArray _JsonData) {
		boolean bln = false;
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result becomes one placeholder row with an empty GID, which the click
			// listener ignores.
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
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String strDataTitle = "";
					String strDataTxt = "";
					String strDataTxt2 = "";
					String strTip = "";

					String billCode = objData.getString("Code").trim();
					String struser = objData.getString("UserName").trim();
					String money = objData.getString("Money").trim();
					String mero = objData.getString("Mero").trim();


					// For example, UserName "user" and Money "120" give the title "user[120元]";
					// the code and Mero text go into the two text lines.
					strDataTitle = struser + "[" + money + "元]";
					strDataTxt = "单号:" + billCode;
					strDataTxt2 += "事由:" + mero;

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// The star only appears for "2" and the clock only for "1", so rows built here
					// never show either icon.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}
			}
			// 显示信息
			ListViewAdapter adapter = new ListViewAdapter(lstItemGID,
					lstItemTitle, lstItemText, lstItemText2, lstItemZD,
					lstItemTip);
			// A new adapter and listener are attached on each load instead of updating the old
			// adapter. The adapter reads the lstItem fields, which now hold the new data.
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener());
			bln = true;
		} catch (Exception e) {
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
			tUtils.showDialog_Err(context, "数据解析失败。");
		}
		return bln;
	}

	/**
	 * Opens the edit screen with an empty id, which marks a new record. It forwards the step
	 * context and the permission flags, with ModuleIsCheck 0 so the new record can be saved, then
	 * finishes the list.
	 */
	private void f_add() {
		Intent intent = new Intent(this, PrjLKDHisEditActivity.class);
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
		intent.putExtra("ModuleIsCheck", 0);
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);
		startActivity(intent);
		this.finish();
	}

	/**
	 * The row's GID is read back from the TextView the adapter filled, not from the arrays by
	 * position.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long id) {
			TextView txtGID = (TextView) view
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			// Prompt and placeholder rows have an empty GID, so taps on them are ignored.
			if (strGID.length() > 0) {
				Intent intent = null;
				// Users with add permission open the edit screen; everyone else opens the
				// read-only view screen.
				if (iModuleIsAdd == 1) {
					intent = new Intent(PrjLKDHisListActivity.this,
							PrjLKDHisEditActivity.class);
				} else {
					intent = new Intent(PrjLKDHisListActivity.this,
							PrjLKDHisViewActivity.class);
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
				// The row title is passed as DoingListName. Unlike f_add, only the add and check
				// flags are forwarded.
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				startActivity(intent);
				PrjLKDHisListActivity.this.finish();
			}
		}
	}

	/**
	 * Adapter over the activity's parallel arrays. The constructor prebuilds one view per row, and
	 * getItem returns those views. getView instead reads the lstItem fields by position, so those
	 * fields must hold at least as many entries as the arrays given to the constructor.
	 */
	public class ListViewAdapter extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
							   String[] itemText, String[] itemText2,
							   String[] itemZD, String[] itemTip) {
			// The item count comes from the GID array, so the other five arrays must be at least
			// this long.
			itemViews = new View[itemGID.length];

			for (int i = 0; i < itemViews.length; ++i) {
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

		// 绘制Item的函数
		private View makeItemView(String strGID, String strTitle,
								  String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与列表项布局关联
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);
			// GID
			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			// 标题
			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);
			// 内容1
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
				// Setting the "no" image in the else branch keeps a row without the flag from
				// showing another row's icon.
				image.setImageResource(tUtils.getImageId("no"));
			}
			// 提醒
			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}
			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder pattern. Recycled rows reuse the child views cached in the tag,
			// and new rows are inflated and cached once.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder;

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
					.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle
					.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			// Both icon branches always set an image, because a recycled view may still show the
			// previous row's icon.
			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar
						.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar
						.setImageResource(tUtils.getImageId("no"));
			}
			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip
						.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip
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
	 * Created on the main thread when the activity is constructed, so handleMessage runs there and
	 * can touch views. It receives either a sentinel code or the raw JSON response under the key
	 * "value".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != iFetchSeq) {
				return;
			}
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				// "-1" and "-101" are sentinel values, not JSON. Anything else is parsed as an
				// object with State, Msg, ModuleIsAdd, ModuleIsCheck and Rows.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg"); // 提示信息
					// State 1 means success. Any other state shows the server's Msg as an error.
					if (State == 1) {
						iModuleIsAdd = person.getInt("ModuleIsAdd"); // 新增权限
						iModuleIsCheck = person.getInt("ModuleIsCheck"); // 确认权限
						// item1 is set in onCreateOptionsMenu; a reply before it leaves Add to that
						// method.
						if (item1 != null) {
							item1.setVisible(iModuleIsAdd == 1);
						}
						JSONArray jsonData = person.getJSONArray("Rows");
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
	/**
	 * Runs on a fresh thread for each fetch. It requests the list for the current MenuCode,
	 * WfStepGID and strKey, and always posts the outcome to the Handler rather than updating views
	 * directly.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			final int seq = iFetchSeq;
			final String key = strKey;
			// The literal 0 is passed as the fourth argument for every request.
			ApiPrj.GetProjectLKDHisList(context, MenuCode, WfStepGID, 0, key,new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							msg.arg1 = seq;
							Bundle data1 = new Bundle();
							data1.putString("value", strData);
							msg.setData(data1);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							msg.arg1 = seq;
							Bundle data1 = new Bundle();
							data1.putString("value", "-101");
							msg.setData(data1);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							msg.arg1 = seq;
							Bundle data1 = new Bundle();
							data1.putString("value", "-101");
							msg.setData(data1);
							handler.sendMessage(msg);
						}
					});
		}
	};
}
