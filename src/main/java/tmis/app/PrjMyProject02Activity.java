/*
 * Shows a searchable, pageable list of project rows fetched through ApiPrj.GetPrjMyProject02, with
 * taps opening a detail screen. Start-up, each search-text change and each pull-up gesture run the
 * runnable on a new thread. The runnable captures the paging cursor and request number, calls the
 * API, and posts the reply as a Message to handler. handler drops replies from superseded
 * searches, then either rebuilds the list through LoadData or appends a page through LoadDataFY.
 * The activity fields itemViews, the parallel lstItem* arrays, mLastGID, mSeq and strKey are
 * shared by all of these and by ListViewAdapter.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

//未开工
public class PrjMyProject02Activity extends ActionActivity {
	/**
	 * Prebuilt row views, one per displayed row. The ListViewAdapter constructor replaces this
	 * list, LoadDataFY appends to it, and getView copies each row's content from it.
	 */
	private ArrayList<View> itemViews;
	/**
	 * Paging cursor: the GID of the last row of the most recent load. Empty means a fresh load.
	 * The runnable reads it when it starts.
	 */
	private String mLastGID = "";
	private String mKey = "";
	/**
	 * Request number, increased on each search-text change and sent back with each reply. It is
	 * volatile because worker threads read it.
	 */
	private volatile int mSeq = 0;
	PullToRefreshListView listView;
	/**
	 * Parallel arrays: index i in each array describes the same row. The initial single
	 * placeholder row has an empty GID, so a pull-up before any data arrives sends no request, and
	 * tapping the row does nothing.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：工程名称、楼盘、地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };
	private SearchEditText mSearchView;

	/**
	 * Search text sent with every request. It is written by the text watcher on the UI thread and
	 * read by the worker thread.
	 */
	public String strKey = "";
	private ListViewAdapter mAdapter;
	/**
	 * Menu values received in the Intent and passed back to PrjMyProjectActivity when leaving
	 * through home or back.
	 */
	private String MenuCode = "";
	private String MenuName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project02);
		setTitle("未开工");

		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
 		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		// LoadInit needs mSearchView, so it must be looked up first. The adapter is built from the
		// placeholder arrays, so the hint row shows until the first reply.
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		LoadInit();
 		mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,
				lstItemText2, lstItemZD, lstItemTip);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
		// Only the pull-from-end gesture is enabled, and it loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新不处理
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 以当前最后一条的GID作为分页起点
				mLastGID = lstItemGID[lstItemGID.length - 1];
				if (!"".equals(mLastGID)) {
					new Thread(runnable).start();
				} else {
					//结束刷新
					new FinishRefresh().execute();
				}
			}
		});
		// Initial load: empty cursor, empty strKey, and request number 0, which matches mSeq until
		// the first keystroke.
		mLastGID = "";
		mKey = "";
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent(this, PrjMyProjectActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled the same way as home, on the key-down event only.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, PrjMyProjectActivity.class);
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
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke resets the cursor and starts a new request. Replies to
				// requests sent before the latest keystroke are ignored.
				String key = s.toString();
				strKey = key;
				// An empty cursor makes the reply carry an empty gid, so handler routes it to
				// LoadData. The counter is increased before the thread starts, so the runnable
				// captures the new number.
				mLastGID = "";
				mSeq++;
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

    /// <summary>
    /// 填充数据列表
    /// </summary>
	private boolean LoadData(JSONArray _JsonData) {
		// Returns true only when the list was rebuilt. A null array, or a row missing GID,
		// PrjName, LPName, Add or KGDatePlan (getString throws JSONException), ends in the catch
		// with false. handler then returns without showing any dialog.
		boolean bln = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			if (_JsonData.length() == 0) {
				// An empty result becomes a single no-data row with an empty GID, so tapping it
				// and pulling up both do nothing.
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
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					
					String strDataTxt = "";
					String strPrjName = objData.getString("PrjName").trim();
					String strLPName = objData.getString("LPName").trim();
					String strAdd = objData.getString("Add").trim();
					String strKGDatePlan = objData.getString("KGDatePlan").trim();
					String strDataName = ""; 
					// PrjCode may be absent. In that case the code line is left out and the rest
					// of the text still builds.
					try{
						String strPrjCode = objData.getString("PrjCode").trim();
						strDataName = "工程编号:" + strPrjCode + "\r\n"; 
					}catch(Exception e){
						
					}
					if (strLPName.length() > 0) {
						strDataName += "[" + strLPName + "]";
					}
					if (strAdd.length() > 0) {
						strDataName += strAdd;
					}
					String strTip = "";
					// A plan value of "无" counts as no date. The clock flag is set when the
					// current date text is greater than or equal to the plan date text. This
					// comparison is by string, so it follows date order only when both strings
					// share the same fixed-width layout.
					if (strKGDatePlan.length() > 0 && !strKGDatePlan.equals("无")){
						strDataTxt = "签单开工时间：" + strKGDatePlan;
						if (DateUtil.getNow_View().compareTo(strKGDatePlan) >= 0) {
							strTip = "1";
						}
					}
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strPrjName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					// Every row gets "0", so the star branch in makeItemView, which needs "2", is
					// not taken for these rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}
			}

			// A new adapter's constructor replaces itemViews with views built from these arrays,
			// so no stale rows from an earlier search remain.
			mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new ItemClickListener());
			bln = true;
		} catch (Exception ex) {
		}
		return bln;
	}

	/// 为list赋值，分页用
	private boolean LoadDataFY(JSONArray _JsonData) {
		// Appends a page. The lstItem* arrays are replaced by the page's rows only, while
		// itemViews grows. For example, 20 shown rows plus a page of 10 gives 30 views and arrays
		// of length 10. An empty page leaves the arrays, and so the next cursor, unchanged.
		boolean bln = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			if (_JsonData.length() == 0) {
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
					String strDataTxt = "";
					String strPrjName = objData.getString("PrjName").trim();
					String strLPName = objData.getString("LPName").trim();
					String strAdd = objData.getString("Add").trim();
					String strKGDatePlan = objData.getString("KGDatePlan").trim();

					String strDataName = "";
					try{
						String strPrjCode = objData.getString("PrjCode").trim();
						strDataName = "工程编号:" + strPrjCode + "\r\n";
					}catch(Exception e){}
					if (strLPName.length() > 0) {
						strDataName += "[" + strLPName + "]";
					}
					if (strAdd.length() > 0) {
						strDataName += strAdd;
					}
					String strTip = "";
					if (strKGDatePlan.length() > 0 && !strKGDatePlan.equals("无")){
						strDataTxt = "签单开工时间：" + strKGDatePlan;
						if (DateUtil.getNow_View().compareTo(strKGDatePlan) >= 0) {
							strTip = "1";
						}
					}
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strPrjName;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
					// Uses mAdapter, which is set in onCreate and in LoadData, so a fresh load
					// must have run before any page is appended.
					itemViews.add(mAdapter.makeItemView(lstItemGID[iRow],
							lstItemTitle[iRow], lstItemText[iRow],
							lstItemText2[iRow], lstItemZD[iRow], lstItemTip[iRow]));

				}
			}
			// 通知Android更新UI，这里的mAdapter.notifyDataSetChanged相当于刷新了ListView
			mAdapter.notifyDataSetChanged();
			// The refresh indicator is stopped below on success and on failure, so handler does
			// not stop it for a page it passed here.
			bln = true;
		} catch (Exception ex) {
		}
		//结束刷新
		new FinishRefresh().execute();
		return bln;
	}
	
	//结束刷新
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

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The GID is read from the clicked row's own text view. Rows with an empty GID, the
			// placeholder and the no-data row, are ignored.
			final TextView txtGID = (TextView) view
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.data_list_no_img_itemTitle);
			final String strGID = txtGID.getText().toString();
			final String strName = txtTitle.getText().toString();
			if (strGID.length() > 0) {
				Intent intent = new Intent(PrjMyProject02Activity.this,
						PrjMyProject02ViewActivity.class);
				intent.putExtra("id", strGID);
				startActivity(intent);
				// Opens the detail screen with the GID as "id" and finishes this activity.
				PrjMyProject02Activity.this.finish();
			}
		}
	}

	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Rebuilds the activity-level itemViews from the arrays. Every array must be at least as
		 * long as itemGID, or indexing throws.
		 */
		public ListViewAdapter(String[] itemGID, String[] itemTitle,
				String[] itemText, String[] itemText2, String[] itemZD,
				String[] itemTip) {
			// 准备要添加的数据条目
			itemViews = new ArrayList<View>();
			for (int i = 0; i < itemGID.length; ++i) {
				itemViews.add(makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i]));
			}
		}

		// 决定ListView有几行记录
		public int getCount() {
			// Counts itemViews, so rows appended by LoadDataFY appear after notifyDataSetChanged
			// without a new adapter.
			return itemViews.size();
		}

		// 指定索引指向的数据项
		public View getItem(int position) {
			return itemViews.get(position);
		}

		// 指定索引指向的数据项ID
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		private View makeItemView(String strGID, String strTitle,
				String strText, String strText2, String strZD, String strTip) {
			// Inflates a standalone row with no parent. A ZD of "2" shows the star and a Tip of
			// "1" shows the clock; any other value uses the image named "no" from
			// tUtils.getImageId.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与data_list_no_img.xml文件组件联系
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);
			// 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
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

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView using the ViewHolder in its tag, then copies the texts and
			// drawables from the prebuilt view at this position. The same Drawable objects are
			// shared between the prebuilt and the displayed view.
			LayoutInflater _Inflater = (LayoutInflater) PrjMyProject02Activity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder _Holder = null;
			if (convertView == null) {
				convertView = _Inflater.inflate(
						R.layout.activity_data_list_no_img, null);
				_Holder = new ViewHolder();
				_Holder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);
				_Holder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);
				_Holder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);
				_Holder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);
				_Holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				_Holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(_Holder);
			} else {
				_Holder = (ViewHolder) convertView.getTag();
			}

			_Holder.data_list_no_img_itemGID
					.setText(((TextView) itemViews.get(position).findViewById(
							R.id.data_list_no_img_itemGID)).getText());
			_Holder.data_list_no_img_itemTitle
					.setText(((TextView) itemViews.get(position).findViewById(
							R.id.data_list_no_img_itemTitle)).getText());
			_Holder.data_list_no_img_itemText
					.setText(((TextView) itemViews.get(position).findViewById(
							R.id.data_list_no_img_itemText)).getText());
			_Holder.data_list_no_img_itemText2
					.setText(((TextView) itemViews.get(position).findViewById(
							R.id.data_list_no_img_itemText2)).getText());
			_Holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
			_Holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());
			return convertView;
		}

		class ViewHolder {
			/**
			 * Caches the six child views so that a recycled row skips findViewById.
			 */
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
	}

	/********************************************************************************
	 * 请求后端返回数据
	 * *******************************************************************************/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is constructed on the main thread, so this
			// runs on the main thread and may update views.
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			// Paging or fresh load is decided by the cursor the request was sent with, not by the
			// current mLastGID.
			boolean isPage = !"".equals(msg.getData().getString("gid"));
			// A reply from an older search is dropped. For example, after typing "a" (number 1)
			// and then "ab" (number 2), the reply tagged 1 is discarded. A dropped page request
			// still stops the refresh indicator.
			if (msg.getData().getInt("seq") != mSeq) {
				if (isPage)
					new FinishRefresh().execute();
				return;
			}
			try {
				// 返回提示信息
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					if (isPage)
						new FinishRefresh().execute();
					return;
				}
				// 如果网络访问有问题则提示
				else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					if (isPage)
						new FinishRefresh().execute();
					return;
				} else {
					// Expects a JSON object with State, Msg and Rows. A non-object value fails the
					// cast, and a missing key throws; both are caught below. Msg is required even
					// when State is 1.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {
						JSONArray jsonData = person.getJSONArray("Rows");
						// An empty request cursor marks a fresh load (start-up or changed search
						// text), which rebuilds the list. Any other cursor means a page is
						// appended to the rows already shown.
						if (!isPage) {
							// LoadData and LoadDataFY report failure only by returning false, so
							// these paths end with no message. LoadDataFY has already stopped the
							// refresh indicator itself.
							if (!LoadData(jsonData))
								return;
						} else {
							if (!LoadDataFY(jsonData))
								return;
						}
					} else {
						// Any State other than 1 shows the server's Msg text.
						tUtils.showDialog_Err(context, Msg);
						if (isPage)
							new FinishRefresh().execute();
					}
				}
			} catch (Exception ex) {
				// Parse failures show a generic error and still stop the indicator for page
				// requests.
				tUtils.showDialog_Err(context,
						"数据解析失败。");
				if (isPage)
					new FinishRefresh().execute();
			}
		}

	};

	Runnable runnable = new Runnable() {
		// Runs on its own Thread for each request.
		public void run() {
			// Captures the cursor and request number once, so the reply is tagged with the values
			// this request used even if the fields change before it returns.
			final String reqGID = mLastGID;
			final int reqSeq = mSeq;
			ApiPrj.GetPrjMyProject02(context, strKey, reqGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle data2 = new Bundle();
							data2.putString("value", strData);
							data2.putString("gid", reqGID);
							data2.putInt("seq", reqSeq);
							msg.setData(data2);
							// Whatever thread the callbacks run on, sending through handler moves
							// the processing to the main thread.
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle data = new Bundle();
							// Failures and errors both become "-101"; the failure message and
							// exception are not passed on.
							data.putString("value", "-101");
							data.putString("gid", reqGID);
							data.putInt("seq", reqSeq);
							msg.setData(data);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							data.putString("gid", reqGID);
							data.putInt("seq", reqSeq);
							msg.setData(data);
							handler.sendMessage(msg);
						}
					});
		}
	};

}
