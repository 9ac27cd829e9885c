/*
 * Shows a searchable list of rows fetched from ApiPrj for the project passed in the Intent, and
 * creates a record from the row the user taps. Typing in the search box sets strKey and starts a
 * background request on each change. Results come back through handler on the main thread, which
 * drops replies whose key no longer matches strKey and rebuilds the list in LoadData. A tap asks
 * for confirmation, then Save_Runnable posts to Save_Handler. That handler opens the list screen
 * with the returned id or goes back to the screen FromID names. The blnSaving flag blocks a second
 * save, and blocks back navigation, until a save finishes or is cancelled.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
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

public class PrjMyProjectLogXJSelectTemplateActivity extends ActionActivity {
	/**
	 * Project id from the Intent. It is sent with the save request and passed on to every screen
	 * this activity opens.
	 */
	private String PrjGID;
	private String PrjName;
	/**
	 * Only 3 and 3520 have a return screen in the back, home and save paths. Any other value
	 * leaves the activity open on back.
	 */
	private int FromID = 0; // 3=项目详情页面

	/**
	 * These six parallel arrays always have equal length and hold one row each per index. The
	 * starting single row is a prompt that shows until the first reply replaces it.
	 */
	String[] lstItemGID = new String[] { "" };
	String[] lstItemTitle = new String[] { "请输入关键字查询" };
	String[] lstItemText = new String[] { "可包含：模板名称" };
	String[] lstItemText2 = new String[] { "" };
	String[] lstItemZD = new String[] { "" };
	String[] lstItemTip = new String[] { "" };

	ListView listView;
	private SearchEditText mSearchView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project_log_xjselect_template);
		Intent intent = getIntent();
		PrjGID = intent.getStringExtra("PrjGID");
		PrjName = intent.getStringExtra("PrjName");
		this.FromID = intent.getIntExtra("FromID", 0);

		setTitle("巡检模板选择 - " + PrjName);

		listView = (ListView) findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		// The search listener must be attached before the first load starts, so that later edits
		// trigger fresh requests.
		LoadInit();
		listView.setAdapter(
				new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());

		// 加载数据
		Thread thread = new Thread(runnable);
		// The first load runs with strKey still at its initial empty value.
		thread.start();
	}

	/**
	 * The GID is read back from the row's own TextView. Prompt and "no data" rows carry an empty
	 * GID, so tapping them does nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();

			// 保存：参数 strGID
			if (strGID.length() > 0) {
				Save(strGID, strTitle);
			}
		}
	}

	/**
	 * Returns true without inflating anything, so the menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else {
			// The home arrow follows the same rules as the hardware back key in onKeyDown.
			if (id == android.R.id.home) { // 返回箭头
				if (this.FromID == 3) {
					if (blnSaving) {
						tUtils.showWaiting(context, "正在创建中，请稍后...");
					} else {
						Intent intent = new Intent(this, PrjMyProject03ViewActivity.class);
						intent.putExtra("id", PrjGID);
						intent.putExtra("TabIndex", 3);
						startActivity(intent);
						finish();
					}
				} 
				else if (this.FromID == 3520) {
					if (blnSaving) {
						tUtils.showWaiting(context, "正在创建中，请稍后...");
					} else {
						Intent intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
						intent.putExtra("id", PrjGID);
						intent.putExtra("TabIndex", 3);
						startActivity(intent);
						finish();
					}
				}
				// The event is consumed for every FromID, even when no branch above navigates.
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the newest search text. The request runnable snapshots it, and handler compares each
	 * reply against it.
	 */
	public String strKey = "";
	/**
	 * Created on the main thread, so it runs on the UI thread and may touch views and show
	 * dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String val;
			val = msg.getData().getString("value");
			String key = msg.getData().getString("key");
			// Failure messages carry no key, so a null key always passes this check. Example: text
			// goes "a" then "ab". The reply tagged "a" arrives after strKey became "ab", so it is
			// dropped.
			if (key != null && !key.equals(strKey)) {
				return;
			}
			try {
				// The value -101 comes from this activity's onFailure and onError callbacks. The
				// value -1 can only come from the success callback's payload.
				if ("-1".equalsIgnoreCase(val)) {
					// 网络异常
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					// 网络异常
					tUtils.showDialog(context, "请检查网络设置");
				} else {

					// A payload that is not a JSON object fails the cast or a getter here. That
					// falls through to the parse-error dialog.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// Rows is read only when State is 1. Otherwise the server's Msg is shown as
					// the error.
					if (State == 1) {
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
	Handler Save_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String val;
			val = msg.getData().getString("value");
			try {
				// The flag is cleared before any branch runs, so back navigation and new saves
				// work again even if parsing fails.
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					// 网络异常
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					// 网络异常
					tUtils.showDialog(context, "请检查网络设置");
				} else {

					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {
						tUtils.showWaiting(context, "巡检创建成功");
						// On success a non-empty Msg is treated as the new record's id and
						// forwarded as XJGID. An empty Msg instead returns to the origin screen.
						if (Msg.length() > 0) {
							Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this,
									PrjMyProjectLogXJListActivity.class);
							intent.putExtra("PrjGID", PrjGID);
							intent.putExtra("PrjName", PrjName);
							intent.putExtra("FromID", FromID);
							intent.putExtra("LogTypeID", 2);
							intent.putExtra("XJGID", Msg);
							intent.putExtra("XJName", strTemplageName);
							intent.putExtra("LogState", "1");
							startActivity(intent);
							finish();
						} else {
							// 跳到项目详情页
							if (FromID == 3) {
								Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this,
										PrjMyProject03ViewActivity.class);
								intent.putExtra("id", PrjGID);
								intent.putExtra("TabIndex", 3);
								startActivity(intent);
								finish();
							}

							else if (FromID == 3520) {
								Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this,
										PrjMyProjectQueryViewActivity.class);
								intent.putExtra("id", PrjGID);
								intent.putExtra("TabIndex", 3);
								startActivity(intent);
								finish();
							}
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

	/**
	 * Runs off the main thread. Every outcome is turned into a Message for handler rather than
	 * touching views directly.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			// The key is captured once, so the tag on the reply matches what was requested even if
			// strKey changes while the call is in flight.
			final String strReqKey = strKey;
			ApiPrj.GetPrjMyProjectLogXJSelectTemplate(context, strReqKey,
					new ApiPrj.ClientCallback() {
						// 请求回调接口（重写方法）
						public void onSuccess(Object objResult) {
							String strData = (String) objResult;
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", strData);
							data.putString("key", strReqKey);
							msg.setData(data);
							handler.sendMessage(msg);
						}

						// Both failure paths collapse to the -101 code and carry no key.
						public void onFailure(String objResult) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							msg.setData(data);
							handler.sendMessage(msg);
						}

						public void onError(Exception error) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							msg.setData(data);
							handler.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Set by Save before the request starts, then read later by Save_Runnable and Save_Handler.
	 */
	String strTemplageGID = "";
	String strTemplageName = "";

	/**
	 * Sends no key, so Save_Handler has no staleness check. Only the blnSaving flag limits it to
	 * one save at a time.
	 */
	Runnable Save_Runnable = new Runnable() {
		public void run() {
			ApiPrj.SavePrjMyProjectLogXJ_Add(context, PrjGID, strTemplageGID,
					new ApiPrj.ClientCallback() {
						// 请求回调接口（重写方法）
						public void onSuccess(Object objResult) {
							String strData = (String) objResult;
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", strData);
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}

						public void onFailure(String objResult) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}

						public void onError(Exception error) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101");
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Set to true in Save and cleared on cancel, on the negative button, on error, or when
	 * Save_Handler runs.
	 */
	boolean blnSaving = false;

	/**
	 * Wires the search box. With no debounce, each keystroke issues its own request.
	 */
	private void LoadInit() {
		/* 监听控件输入变化 */
		mSearchView.setFocusable(true);// 设置监听控件获取焦点
		mSearchView.addTextChangedListener(new TextWatcher() {

			/* 输入关键字变化时 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change starts a new request with no delay. The handler drops a reply
				// whose key is no longer the text in the box.
				String key = s.toString();
				strKey = key;
				// 加载数据
				Thread thread = new Thread(runnable);
				thread.start();
			}

			/* 输入关键字之前 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/* 输入关键字之后 */
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Replaces all six arrays and installs a new adapter. Returns false, leaving the list
	 * untouched, if anything throws.
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		try {
			if (_JsonData == null) {
				throw new Exception("无数据。");
			}
			// An empty result shows a placeholder row, then f_add_diy immediately leaves for the
			// info screen. This applies to a keyword search with no hits as well as the first
			// load.
			if (_JsonData.length() == 0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：模板名称 查询";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
				f_add_diy();
			} else {
				// This first pass only reads each field. A row missing GID, Name or Mero therefore
				// throws before any array is replaced, so the old list stays shown.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					objData.getString("GID");
					objData.getString("Name");
					objData.getString("Mero");
				}
				// All arrays share the reply's length. Example: 3 rows give 3-element arrays at
				// indexes 0 to 2.
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					String strName = objData.getString("Name").trim();
					String strMero = objData.getString("Mero").trim();
					// 加入属性
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strName;
					lstItemText[iRow] = strMero;
					lstItemText2[iRow] = "";
					// With ZD "0" and an empty Tip, loaded rows never show the star or clock
					// icons.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = "";
				}
			}

			// The adapter's getView reads the activity's array fields. It must be rebuilt whenever
			// LoadData reassigns them, so its count stays in step.
			listView.setAdapter(
					new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());

			bln = true;
		} catch (Exception ex) {
		}
		return bln;
	}

	/**
	 * Shows a confirmation dialog. The actual request starts only from its positive button.
	 */
	private void Save(String _TemplageGID, String _TemplageName) {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在创建中，请稍后...");
			return;
		}
		// The flag is raised before the dialog appears, so a second tap while it is open only
		// shows the waiting notice.
		blnSaving = true;
		try {
			strTemplageGID = _TemplageGID.trim();
			if (strTemplageGID.length() == 0) {
				throw new Exception("请选择巡检模板");
			}
			strTemplageName = _TemplageName;
			// The tapped row's title is shown as the dialog message.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(_TemplageName);
			builder.setTitle("确定创建巡检记录吗？");
			builder.setPositiveButton("创建", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					tUtils.showWaiting(context, "创建中...");
					Thread thread = new Thread(Save_Runnable);
					thread.start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Backing out through either the button or the cancel listener clears the
					// flag; otherwise back navigation would stay blocked.
					blnSaving = false;
				}
			});
			AlertDialog dlgConfirm = builder.create();
			dlgConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			dlgConfirm.show();
		} catch (Exception ex) {
			// 错误提示
			tUtils.showDialog(context, ex.getMessage().toString());
			// Reached when the trimmed id is empty. The exception text is shown, and the flag is
			// lowered so the user can pick again.
			blnSaving = false;
		}

	}

	// 自定义的按钮事件绑定
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event is handled. Returning true consumes back even when FromID
		// matches neither branch, so the activity then stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (this.FromID == 3) {
				if (blnSaving) {
					tUtils.showWaiting(context, "正在创建中，请稍后...");
				} else {
					Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this, PrjMyProject03ViewActivity.class);
					intent.putExtra("id", PrjGID);
					intent.putExtra("TabIndex", 3);
					startActivity(intent);
					finish();
				}
			} else if (this.FromID == 3520) {
				if (blnSaving) {
					tUtils.showWaiting(context, "正在创建中，请稍后...");
				} else {
					Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this, PrjMyProjectQueryViewActivity.class);
					intent.putExtra("id", PrjGID);
					intent.putExtra("TabIndex", 3);
					startActivity(intent);
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Opens the info screen with an empty GID and this project's ids, then finishes. Pressing back
	 * there does not return to this list.
	 */
	private void f_add_diy() {
		Intent intent = new Intent(PrjMyProjectLogXJSelectTemplateActivity.this, PrjMyProjectLogInfoActivity.class);
		intent.putExtra("PrjGID", PrjGID);
		intent.putExtra("FromID", FromID);
		intent.putExtra("LogTypeID", 2);
		intent.putExtra("GID", "");
		intent.putExtra("PrjName", PrjName);
		startActivity(intent);
		finish();
	}

	/**
	 * The constructor inflates one view per row up front. getItem returns these views, while
	 * getView builds recycled rows from the activity's arrays.
	 */
	public class ListViewAdapter extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip) {
			// The row count is fixed by the arrays passed in here, which LoadData sets to the same
			// arrays getView reads.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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
		 * Fills a freshly inflated row. ZD "2" shows the star, Tip "1" shows the clock, and any
		 * other value uses the image named "no".
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD,
				String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 使用View的对象itemView与activity_data_list_no_img.xml关联
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			// 获得itemTitle对象
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 获得itemText对象
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			// 获得itemText2对象
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 获得itemImgStar对象
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			// 获得itemImgTip对象
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Caches a row's child views in the view's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder { // 用来封装每一个item的所有的控件
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//convertView为null的时候初始化convertView。
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// A null convertView means no recycled row is available. Only then is the layout
			// inflated and a holder attached.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is rewritten on each call, so a recycled row never keeps text or icons
			// from its previous position.
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			// 获得itemImgTip对象
			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
			return convertView;
		}
	}
}
