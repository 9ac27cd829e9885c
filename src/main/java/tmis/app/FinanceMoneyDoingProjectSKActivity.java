/*
 * Shows a searchable list of project receivables and puts their total in the title. Each search
 * runs on a new worker thread that calls ApiFinance with the current keyword, and the callbacks
 * post the reply to a Handler on the UI thread. The Handler drops replies whose keyword is no
 * longer current, parses the JSON and hands its rows to LoadData. LoadData rebuilds six parallel
 * string arrays and attaches a new ListViewAdapter, which reads those same arrays when it draws
 * each row.
 */
package tmis.app;

import android.content.Context;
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
import tmis.utility.service.ApiFinance;

public class FinanceMoneyDoingProjectSKActivity extends ActionActivity {
	ListView listView;
	private SearchEditText mSearchView;

	private int FromID = 0;

	/**
	 * Index i of each of these six parallel arrays describes row i of the list, so they must
	 * always have equal length. They start as one placeholder row that prompts for a keyword.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：客户/工程名称、收款节点名称" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	/**
	 * Written on the UI thread by the text watcher and read by the request threads. The Handler
	 * compares each reply's keyword against it.
	 */
	public String strKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_money_doing_project_sk);
		this.setTitle("工程应收款");

		// The placeholder adapter is attached before the first request, so the prompt row is
		// visible until data arrives. That first request is sent with the empty keyword.
		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		LoadInit();

		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());
		// 开线程异步请求数据
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The add item gets the same default handling as any unmatched item. Only the home button
		// is consumed here.
		if (id == R.id.menu_crm_my_client_action_add) {
			return super.onOptionsItemSelected(item);
		}
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly on key down instead of passing the event on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void LoadInit() {

		mSearchView.setFocusable(true);
		// Every text change, including deleting characters, starts a new request thread with the
		// current text. Several requests can be in flight at once, and only a response for the
		// current text replaces the list when its message is handled.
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
	 * Created during construction on the UI thread, so it is bound to that thread's looper. Every
	 * list and title update therefore runs on the UI thread, even though replies arrive on worker
	 * threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String val = msg.getData().getString("value");
			String reqKey = msg.getData().getString("key");
			// Only success messages carry a keyword. Failure messages have a null key, so their
			// dialog is shown whatever the user has typed since.
			if (reqKey != null && !reqKey.equals(strKey)) {
				return;
			}
			try {

				// The failure and error callbacks below both send "-101". Any other value is
				// treated as a JSON reply.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					// Any missing field makes getInt, getString or getDouble throw, and the catch
					// shows the parse-failure dialog without changing the list.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {

						double dobMoney = person.getDouble("SumYSMoney");
						// A double is concatenated with its Java string form, so a total of 1500
						// shows as "工程应收款：1500.0".
						setTitle("工程应收款：" + dobMoney);

						// 列表模式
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

	// *********异步***********

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// The keyword is read once per request and sent back with the reply. A slow reply for
			// "ab" that arrives after the user has typed "abc" is then discarded by the Handler.
			final String key = strKey;
			ApiFinance.GetFinance_Money_Doing_ProjectSK(context, key,
					new ApiFinance.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;

							Message msg = new Message();
							Bundle data2 = new Bundle();
							data2.putString("value", strData);
							data2.putString("key", key);
							msg.setData(data2);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {

							Message msg = new Message();
							Bundle data2 = new Bundle();
							data2.putString("value", "-101");
							msg.setData(data2);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {

							Message msg = new Message();
							Bundle data2 = new Bundle();
							data2.putString("value", "-101");
							msg.setData(data2);
							handler.sendMessage(msg);
						}
					});

		}
	};

	/**
	 * Returns true only when the list was rebuilt. A null array, or any row that fails to parse,
	 * leaves the fields and the attached adapter as they were and returns false.
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		// Old references are saved because the arrays are replaced one by one below. A failure
		// partway through must not leave the fields out of step with the adapter still on screen.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText;
		String[] oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;

		try {

			if (_JsonData == null) {
				throw new Exception("无数据。");
			} else {

				int iState = 0;

				// 判断_JsonData长度

				if (_JsonData.length() == 0) {

					// An empty result is shown as a single "无数据" row, so the list never has zero
					// rows.
					lstItemGID = new String[1];
					lstItemTitle = new String[1];
					lstItemText = new String[1];
					lstItemText2 = new String[1];
					lstItemZD = new String[1];
					lstItemTip = new String[1];

					this.lstItemGID[iState] = "";
					this.lstItemTitle[iState] = "无数据";
					this.lstItemText[iState] = "请输入：客户/工程名称、收款节点名称 查询";
					this.lstItemText2[iState] = "";
					this.lstItemZD[iState] = "";
					this.lstItemTip[iState] = "";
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
						String strClientName = objData.getString("ClientName")
								.trim();
						objData.getString("ProjectName").trim();
						String strYSDate = objData.getString("YSDate").trim();
						String strYSName = objData.getString("YSName").trim();
						double dobMoney = objData.getDouble("YSMoney");

						int iZDState = 0;

						String strDataTitle = strClientName;

						String strDataName = "";

						String strDataTxt = ""; // 时间
						String strTip = "";

						// For YSMoney 2000 and YSName "首付" the line reads "金额：2000.0    [首付]". The
						// three spaces added here and the one before the bracket make four spaces.
						strDataName += "金额：" + dobMoney + "   ";

						if (strYSName.length() > 0) {
							strDataName += " [" + strYSName + "]";
						}

						// When YSDate is empty the second text line stays blank.
						if (strYSDate.length() > 0) {
							strDataTxt = strDataTxt + "时间：" + strYSDate;
						}

						// 赋值

						this.lstItemGID[iRow] = strDataGID;
						this.lstItemTitle[iRow] = strDataTitle;
						this.lstItemText[iRow] = strDataName;
						this.lstItemText2[iRow] = strDataTxt;
						this.lstItemZD[iRow] = "" + iZDState;
						this.lstItemTip[iRow] = strTip;
					}
				}

				// A new adapter is needed because its row count is fixed from the arrays' length
				// when it is constructed. Without it, a longer or shorter result would index past
				// the arrays in getView.
				listView.setAdapter(new ListViewAdapter(lstItemGID,
						lstItemTitle, lstItemText, lstItemText2, lstItemZD,
						lstItemTip));
				listView.setOnItemClickListener(new ItemClickListener());

				bln = true;
			}

		} catch (Exception ex) {
			// The restored arrays are the ones the current adapter was built with, so its count
			// again matches them.
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
		}

		return bln;

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	}

	/**
	 * The row count comes from the arrays passed to the constructor, but getView reads the
	 * activity's fields. The two stay the same length only because LoadData always installs a new
	 * adapter right after replacing the fields.
	 */
	public class ListViewAdapter extends BaseAdapter {

		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			// Every row view is inflated up front. getItem returns these views, while the list
			// itself draws rows through getView.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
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

		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			// The view is inflated with no parent, so it is built without layout parameters from
			// the list.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);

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

			// The star icon appears only when the value is "2", and the clock only when the tip is
			// "1". Otherwise the image resolved from "no" is used.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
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

		// 优化ListView内存占用

		class ViewHolder {

			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;

		}

		/**
		 * A recycled convertView keeps its ViewHolder in its tag, so findViewById runs only when a
		 * row view is first inflated. Every field is set again on each call, because a recycled
		 * view still shows its previous row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();

				/* 得到各个控件的对象 */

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

			// 设置资源

			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			// This is the same icon choice that makeItemView makes. Both places must change
			// together, or rows will differ depending on which path built them.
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
