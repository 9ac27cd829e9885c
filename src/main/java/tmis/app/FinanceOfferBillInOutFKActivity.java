/*
 * Shows a searchable list of suppliers with the amount owed to each, loaded through ApiFinance.
 * onCreate shows a one-row placeholder and starts the query runnable on a new thread, and every
 * edit of the search box stores the text in strKey and starts another. The runnable sends the
 * keyword to the API and posts the reply, tagged with that keyword, to handler on the UI thread.
 * handler drops stale replies, sets the title to the total payable and passes the rows to
 * LoadData, which rebuilds the six shared lstItem arrays and installs a new adapter.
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

public class FinanceOfferBillInOutFKActivity extends ActionActivity {

	ListView listView;
	private SearchEditText mSearchView;

	private int FromID = 0;

	/**
	 * Six parallel arrays: index i of each describes list row i, so all six always have the same
	 * length. They start as a single prompt row asking for a search keyword.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：供货商名称、地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };

	/**
	 * Latest search text, written on the UI thread, read by the query runnable and compared by
	 * handler to discard outdated replies.
	 */
	public String strKey = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_finance_offer_bill_in_out_fk);

		setTitle("供货商应付款");

		this.listView = (ListView) this.findViewById(R.id.listView1);
		this.mSearchView = (SearchEditText) this.findViewById(R.id.searchView);

		LoadInit();
		this.listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip));
		this.listView.setOnItemClickListener(new ItemClickListener());

		// First query runs with an empty keyword, before the user types anything.
		new Thread(runnable).start(); // 启动加载

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added to the options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The action bar's home button closes the activity instead of navigating.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes the activity on key-down; all other keys keep the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 初始化参数
	private void LoadInit() {

		mSearchView.setFocusable(true);
		// Each text change starts a new query thread with the current text. The handler drops
		// responses whose keyword no longer matches the search box.
		mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				// strKey is set before the thread starts so the runnable reads this text.
				strKey = key;

				new Thread(runnable).start(); // 启动加载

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
	 * Returns true after replacing the row arrays and the adapter; returns false and changes
	 * nothing visible if _JsonData is null or any row fails to parse. getString and getDouble
	 * throw when a row lacks GID, Name, Add or Money, so one bad row rejects the whole batch.
	 */
	private boolean LoadData(JSONArray _JsonData) {

		boolean bln = false;
		// The fields are replaced before parsing finishes, so the old arrays are kept to put back
		// on failure. Without that, the current adapter, whose count comes from the old arrays,
		// would read half-filled arrays of a different length in getView.
		String[] oldGID = lstItemGID;
		String[] oldTitle = lstItemTitle;
		String[] oldText = lstItemText;
		String[] oldText2 = lstItemText2;
		String[] oldZD = lstItemZD;
		String[] oldTip = lstItemTip;
		try {
			if (_JsonData == null)
				throw new Exception("无数据。");
			// An empty result still produces one "no data" row, so the list is never blank.
			if (_JsonData.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：供货商名称、地址 查询";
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

					JSONObject objData = (JSONObject) _JsonData.getJSONObject(
							iRow);

					String strDataGID = "";
					String strDataTitle = "";
					String strDataName = "";
					String strDataTxt = "";
					int iZDState = 0;
					String strTip = "";

					// 1、主键
					strDataGID = objData.getString("GID");
					strDataGID = strDataGID.trim();

					// 2、标题
					String strName = objData.getString("Name");
					strName = strName.trim();
					strDataTitle = strName;

					// 3、地址与应付金额
					String strAdd = objData.getString("Add");
					strAdd = strAdd.trim();
					
					// The double is concatenated directly, so 1500 shows as "应付金额：1500.0" followed
					// by three spaces.
					double dobMoney= objData.getDouble("Money");
					strDataName += "应付金额：" + dobMoney + "   ";

					// 4、内容
					if (strAdd.length() > 0) {
						strDataTxt += "地　　址：" + strAdd;
					}

					// 5、彩色状态
					iZDState = 0;

					// 6、提示
					strTip = "";

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemZD[iRow] = iZDState + "";
					lstItemTip[iRow] = strTip;

				}
			}
			// The fields already hold the new arrays, which the adapter's getView reads, so count
			// and content agree.
			this.listView.setAdapter(new ListViewAdapter(lstItemGID,
					lstItemTitle, lstItemText, lstItemText2, lstItemZD,
					lstItemTip));
			this.listView.setOnItemClickListener(new ItemClickListener());
			bln = true;
		} catch (Exception ex) {

		}
		if (!bln) {
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
		}
		return bln;
	}

	// 点击触发事件
	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Clicking a row has no effect.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	}

	/**
	 * Item count comes from the arrays passed in, but getView binds text from the activity's
	 * lstItem fields, so both must be the same arrays. The constructor also builds a view per row
	 * through makeItemView, which only getItem returns.
	 */
	public class ListViewAdapter extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			// Length is taken from itemGID; the other five arrays must be at least as long.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]);
			}
		}

		public int getCount() {
			return itemViews.length;
		}

		public View getItem(int position) // 必须的方法
		{
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position; // 必须的方法
		}

		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.activity_data_list_no_img, null);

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

			// "2" shows the star icon and "1" in strTip shows the clock; any other value shows the
			// "no" image.
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			ImageView imageTip = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgTip);

			if (strTip.equals("1")) {
				imageTip.setImageResource(
						tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Recycles convertView: its child views are looked up once and cached in a ViewHolder
		 * stored as the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = (LayoutInflater) FinanceOfferBillInOutFKActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Reads the activity fields by position, not the arrays given to the constructor.
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(
						tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar
						.setImageResource(tUtils.getImageId("no"));
			}

			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(
						tUtils.getImageId("tmis_clock_36x36_01"));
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

	// /////////////////////////////////////////////////////
	// 数据处理区域: 查询
	// /////////////////////////////////////////////////////

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle data = msg.getData();
			// key is null on failure messages, so network errors are always shown. A reply whose
			// key differs from the current strKey is dropped: if "a" returns after the user typed
			// "ab", only the "ab" reply updates the list.
			String val = data.getString("value");
			String key = data.getString("key");
			if (key != null && !key.equals(strKey)) {
				return;
			}

			try {
				// The runnable posts "-101" for both failure and error; anything else is treated
				// as the JSON reply.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					// A reply that is not a JSON object throws here and ends in the parse-failure
					// dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// State 1 means success; any other value shows the server's Msg.
					if (State == 1) {

						// A total of 2300.5 gives the title "供货商应付款：2300.5".
						double dobMoney= person.getDouble("SumYFMoney");
						setTitle("供货商应付款：" + dobMoney);
						
						JSONArray jsonData = person.getJSONArray("Rows");

						// A false result is ignored: the title has already changed, while the list
						// keeps its previous rows and no dialog is shown.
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

	// 查询数据
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Captured once so the reply is tagged with the keyword actually sent, even if strKey
			// changes during the request.
			final String key = strKey;
			ApiFinance.GetFinance_Offer_BillInOut_FK(context, key,
					new ApiFinance.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;

							// The callback posts through handler so the list and dialogs are
							// updated on the UI thread.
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
							Bundle data = new Bundle();
							// No key is put here, so handler never discards this failure as stale.
							data.putString("value", "-101");
							msg.setData(data);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {

							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							msg.setData(data);
							handler.sendMessage(msg);
						}
					});

		}
	};

}
