/*
 * Shows a searchable list of a project's file attachments, filtered by an upload date range and a
 * keyword. onCreate fills the date fields and attaches text watchers, so every edit of the keyword
 * or either date calls LoadQuery, including a date picked in the dialog that onTouch opens.
 * LoadQuery copies the filters into fields, bumps iQuerySeq and runs runnable on a new thread.
 * runnable calls ApiPrj and posts the reply to handler, which drops stale replies, parses the JSON
 * and hands the rows to LoadData. LoadData rebuilds the parallel lstItem arrays and installs a
 * fresh ListViewAdapter, whose getView reads those arrays by position; tapping a row opens the
 * detail activity and closes this one.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

public class PrjProjectFileMgrPrjDataListActivity extends ActionActivity implements View.OnTouchListener {

	// 列表
	String[] lstItemGID = { "" };
	/**
	 * These arrays, with lstItemGID above, hold one entry per list row, indexed by position. They
	 * start with one empty entry, so the first adapter shows one blank row. LoadData replaces all
	 * of them together, which keeps their lengths equal.
	 */
	String[] lstItemTitle = { "" };
	String[] lstItemText = { "" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };
	String[] lstItemFileUrl = { "" };

	// 查询条件控件
	public String strDateStart = "";
	public String strDateEnd = "";
	/**
	 * strDateStart, strDateEnd and strKey hold the filters last copied from the fields by
	 * LoadQuery. runnable reads them on the worker thread, and the item click passes the dates on
	 * to the detail screen.
	 */
	public String strKey = "";
	private EditText txtDateStart, txtDateEnd;
	private EditText txtKey;
	ListView listView;
	
	private String strMenuCode = "";
	private String strMenuName = "";
	private String strPrjGID = "";
	/**
	 * Number of the newest query. LoadQuery increments it on the UI thread, runnable copies it
	 * when the worker starts, and handler discards any reply whose number no longer matches.
	 * volatile makes the UI thread's increments visible to the worker.
	 */
	private volatile int iQuerySeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_file_mgr_prj_data_list);

		Intent intent = getIntent();
		strMenuCode = intent.getStringExtra("MenuCode");
		strMenuName = intent.getStringExtra("MenuName");
		strPrjGID = intent.getStringExtra("PrjGID");
		strDateStart = intent.getStringExtra("DateStart");
		strDateEnd = intent.getStringExtra("DateEnd");

		setTitle("附件");

		txtDateStart = (EditText)findViewById(R.id.txtDateStart);
		txtDateEnd = (EditText)findViewById(R.id.txtDateEnd);
		txtKey = (EditText)findViewById(R.id.txtKey);
		listView = (ListView)findViewById(R.id.listView1);
		
		// 初始化
		LoadInit();

		// 查询条件-点击
		txtDateStart.setOnTouchListener(this);
		// Touches on both date fields go to onTouch, which opens a date dialog instead of the soft
		// keyboard.
		txtDateEnd.setOnTouchListener(this);

		// 查询条件-改变
		txtKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change starts a new query thread, and earlier replies are dropped by the
				// sequence check in handler. LoadInit runs before these watchers are attached, so
				// its setText calls start no query; the explicit LoadQuery at the end of onCreate
				// runs the first one.
				LoadQuery();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtDateStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LoadQuery();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtDateEnd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LoadQuery();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 列表适配
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
				lstItemText, lstItemText2, lstItemZD, lstItemTip,lstItemFileUrl));

		// 列表点击
		listView.setOnItemClickListener(new ItemClickListener());

		// 执行
		LoadQuery();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated here; returning true still lets the menu be created, with
		// no items added by this method.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the action bar home button and the back key (see onKeyDown) reopen
		// PrjProjectFileMgrListActivity with the menu code and name and then finish this activity,
		// rather than relying on the back stack.
		int id = item.getItemId();
		boolean b = false;
		if(id == R.id.action_settings){
			b=true;
		}else if (id == android.R.id.home) {
			// 返回上一页
			Intent intent;
			intent = new Intent(this, PrjProjectFileMgrListActivity.class);
			intent.putExtra("MenuCode", strMenuCode);
			intent.putExtra("MenuName", strMenuName);
			startActivity(intent);
			finish();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the down event of the back key is handled here; other keys and actions fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent;
			intent = new Intent(this, PrjProjectFileMgrListActivity.class);
			intent.putExtra("MenuCode", strMenuCode);
			intent.putExtra("MenuName", strMenuName);
			startActivity(intent);
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Consumes every touch on the date fields by returning true, so the field's own touch handling
	 * runs only through the explicit onTouchEvent call below. On ACTION_DOWN it builds a dialog
	 * holding a DatePicker preset to the field's current date.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// 单击
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// 时间选择器设置
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View view = View.inflate(this, R.layout.data_date_dialog,
					null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.data_date_dialog_date_picker);
			builder.setView(view);

			// 事件 - 开始日期
			if (v.getId() == R.id.txtDateStart) {

				// 初始化参数
				// 格式："2009-09-22 16:17:18";
				String strNow = txtDateStart.getText().toString().trim();
				// DateUtil.getNow_Calendar is given a full date-time, so shorter text is padded. A
				// 10-character date gains " 00:00:01" and a 16-character date-time gains ":01";
				// both become 19 characters. Text of any other length is passed unchanged.
				if (strNow.length() == 10) {
					strNow = strNow + " 00:00:01";
				} else if (strNow.length() == 16) {
					strNow = strNow + ":01";
				}
				Calendar cal = DateUtil.getNow_Calendar(strNow, "");
				// Calendar.MONTH is zero-based, as DatePicker.init expects, so it is passed
				// without adjustment, and no change listener is set.
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);

				// 禁用软键盘
				// 取得默认属性
				int inType = txtDateStart.getInputType();
				// 无输入框模式
				txtDateStart.setInputType(InputType.TYPE_NULL);
				// 传递点击事件
				txtDateStart.onTouchEvent(event);
				// 恢复默认属性
				txtDateStart.setInputType(inType);

				// 光标置到末尾
				txtDateStart.setSelection(txtDateStart.getText().length());

				// The input type was TYPE_NULL only while the touch was forwarded above, so the
				// field takes focus and the cursor without opening the soft keyboard; the original
				// type is then restored.
				builder.setTitle("附件上传开始日期");

				// 确定
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// 设置选中日期
								StringBuffer sb = new StringBuffer();
								// DatePicker months are zero-based, so one is added: picking the
								// fifth month yields 5, formatted as "05" in the yyyy-MM-dd
								// string. Setting the field's text fires its TextWatcher, which
								// runs LoadQuery with the new date.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								txtDateStart
										.setText(DateUtil.getDate(sb.toString()));

								dialog.cancel();
							}
						});

			}
			// 事件 - 结束日期
			else if (v.getId() == R.id.txtDateEnd) {

				// 初始化参数
				// 格式："2009-09-22 16:17:18";
				String strNow = txtDateEnd.getText().toString().trim();
				// Same padding as for the start date: 10 characters become 19 by appending a time
				// of 00:00:01, and 16 become 19 by appending seconds.
				if (strNow.length() == 10) {
					strNow = strNow + " 00:00:01";
				} else if (strNow.length() == 16) {
					strNow = strNow + ":01";
				}
				Calendar cal = DateUtil.getNow_Calendar(strNow, "");
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);

				// 禁用软键盘
				// 取得默认属性
				int inType = txtDateEnd.getInputType();
				// 无输入框模式
				txtDateEnd.setInputType(InputType.TYPE_NULL);
				// 传递点击事件
				txtDateEnd.onTouchEvent(event);
				// 恢复默认属性
				txtDateEnd.setInputType(inType);

				// 光标置到末尾
				txtDateEnd.setSelection(txtDateEnd.getText().length());

				builder.setTitle("附件上传结束日期");

				// 确定
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// 设置选中日期
								StringBuffer sb = new StringBuffer();
								// Month is shifted from zero-based to one-based; the new text
								// triggers the end date's TextWatcher and so a new query.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								txtDateEnd
										.setText(DateUtil.getDate(sb.toString()));

								dialog.cancel();
							}
						});

			}

			// 显示
			Dialog dialog = builder.create();
			// The dialog has only a positive button; closing it any other way leaves the field and
			// the query unchanged.
			dialog.show();
		}

		return true;
	}

	// 初始化
	private void LoadInit() {
		// 变量初始化
		if (strDateStart.length() > 0) {
			// Dates passed by the launching intent take precedence; when empty, the fields fall
			// back to values from DateUtil.getDate.
			txtDateStart.setText(strDateStart);
		} else {
			txtDateStart.setText(DateUtil.getDate(-30));
		}

		if (strDateEnd.length() > 0) {
			txtDateEnd.setText(strDateEnd);
		} else {
			txtDateEnd.setText(DateUtil.getDate());
		}

	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and may touch views. The
	 * worker callbacks post the result string under "value" and the query number in arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies from superseded queries stop here. Example: typing two characters makes
			// queries 2 and 3 after the initial 1; if the reply tagged 2 arrives once iQuerySeq is
			// 3, it is ignored, so an older result cannot overwrite a newer one.
			if (msg.arg1 != iQuerySeq) {
				return;
			}

			// 根据消息，更新UI
			Bundle data = msg.getData();
			String val = data.getString("value");

			// 异常处理
			try {
				// "-101" is what the callbacks below post on failure or error; any other value is
				// treated as the JSON body.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {

					// 尝试解析 Json 数据
					JSONTokener jsonParser = new JSONTokener(val);
					// The body must be a JSON object with State and Msg. Msg is read before State
					// is tested, so it must exist even on success; with State 1, ClientName and
					// Rows are also required. A missing key, a non-object value or a null string
					// throws into the catch, which shows the parse-failure dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						setTitle(person.getString("ClientName") + " - 附件");
						// 读取数据
						JSONArray jsonData = person.getJSONArray("Rows");
						// LoadData's result is not used; on failure LoadData has already restored
						// the previous rows.
						if (LoadData(jsonData)) {
							
						}
					} else {
						// 没有数据，或者错误
						tUtils.showDialog_Err(context, Msg);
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
			// Taken once as the worker starts, so a reply is tagged with the query number current
			// at that moment, not necessarily the one that LoadQuery produced when it started this
			// thread.
			final int iSeq = iQuerySeq;

			// 查询数据
			ApiPrj.GetPrjProjectFileMgrPrjDataList(context, 
					 strPrjGID, strDateStart, strDateEnd,
					0, 0, strKey,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							msg.arg1 = iSeq;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String errorMessage) {
							// Failure and error both map to "-101", which handler reports as a
							// network problem.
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

	// 列表-点击
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			// Values are read back from the clicked row's views, which getView filled from the
			// lstItem arrays at that position.
			TextView txtGID = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTitle);
			TextView txtText = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemText);
			TextView txtText2 = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemText2);
			TextView txtTextFileUrl = (TextView) arg1
					.findViewById(R.id.data_list_no_img_itemTextFileUrl);
			
			
			// An empty GID marks the "无数据" placeholder row, so clicking that row does nothing.
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString().trim();
			String strText = txtText.getText().toString().trim();
			String strText2 = txtText2.getText().toString().trim();
			String strFileUrl = txtTextFileUrl.getText().toString();
			
			// 详情
			if (strGID.length() > 0) {

				// 查看
				Intent intent = new Intent(
						PrjProjectFileMgrPrjDataListActivity.this,
						PrjProjectFileMgrPrjDataInfoActivity.class);
				intent.putExtra("id", strGID);
				intent.putExtra("MenuCode", strMenuCode);
				intent.putExtra("MenuName", strMenuName);
				intent.putExtra("Title", getTitle());
				intent.putExtra("PrjGID", strPrjGID);
				intent.putExtra("DateStart", strDateStart);
				intent.putExtra("DateEnd", strDateEnd);
				
				intent.putExtra("NameTitle", strTitle);
				intent.putExtra("MsgLine1", strText);
				intent.putExtra("MsgLine2", strText2);
				// The second line is compared after trimming. LoadData writes "业主查看已开通 " with a
				// trailing space, so trimming makes it match and OwnerView becomes 2, the same
				// value IsOwnerView carries; any other text gives 0.
				if ( strText2.trim().equals("业主查看已开通")){
					intent.putExtra("OwnerView", 2);
				}else{
					intent.putExtra("OwnerView", 0);
				}
				
				intent.putExtra("FileUrl", strFileUrl );
				
				// The detail activity receives this screen's project and dates, and this activity
				// finishes after starting it.
				startActivity(intent);
				// 关闭当前页
				PrjProjectFileMgrPrjDataListActivity.this.finish();
			}
		} // onItemClick
	};

	/**
	 *  列表适配
	 **/
	// BaseAdapter, 在Android UI控件中，组装数据的主要结构
	// ListAdapter 由主要方法是 getCount 和 getView
	// ArrayAdapter, BaseAdapter 的通用实现类
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * The constructor prebuilds one view per entry via makeItemView, and getCount and getItem
		 * use those views. getView ignores them and rebinds from the activity's lstItem fields by
		 * position, so the arrays passed in must be the current fields; LoadData ensures this by
		 * building the adapter right after assigning them.
		 */
		View[] itemViews;

		public ListViewAdapter(String[] itemGID, String[] itemTitle, String itemText[], String itemText2[],
				String itemZD[], String itemTip[], String itemFileUrl[]) {
			itemViews = new View[itemGID.length];

			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i],
						itemText[i], itemText2[i], itemZD[i], itemTip[i], itemFileUrl[i]);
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
		 * 自定义样式
		 * 
		 * @param strGID
		 * @param strTitle
		 * @param strText
		 * @param strText2
		 * @param strZD
		 * @param strTip
		 * @param strFileUrl
		 * @return
		 */
		private View makeItemView(String strGID, String strTitle, String strText,
				String strText2, String strZD, String strTip,String strFileUrl) {

			// 自定义
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,
					null);

			TextView txtGID = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			
			// 名称
			TextView title = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 第1行
			TextView text = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			// 第2行
			TextView text2 = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
			
			// 链接
			TextView textFileUrl = (TextView) itemView
					.findViewById(R.id.data_list_no_img_itemTextFileUrl);
			textFileUrl.setText(strFileUrl);

			// 星标记
			ImageView image = (ImageView) itemView
					.findViewById(R.id.data_list_no_img_itemImgStar);
			// "2" is the IsOwnerView value that LoadData writes into ZD, so the star marks files
			// open to owner viewing. LoadData always writes an empty tip, so the clock shows only
			// for a tip of "1".
			if (strZD.equals("2")) {
				image.setImageResource(tUtils
						.getImageId("tmis_star_22x22_01"));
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

		/**
		 * ListView 原理 持有ViewHolder对象 ListView条目 对应一个 getView
		 * getView的内容-自定义Item样式
		 * LayoutInflater，动态加载文件对象， 持有 R.layout.item 布局文件 ViewHolder对象-持有 R.layout.item
		 * 布局文件 的对象 如果 contentView 为空，就给 布局文件item，附加 ViewHolder对象 非空操作，主要是 竖向滚动时，
		 * 重用item对象，替换现时显示的 条目对象 有系统进行重用。
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {

			// Recycles row views: a new row view is inflated and its child views cached in a
			// ViewHolder tag only when contentView is null; a reused view's holder is read back
			// from its tag.
			LayoutInflater _LayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder _ViewHolder;
			// 如果当前控件为空
			if (contentView == null) {
				// 动态加载 R.layout.item 布局文件的 Item界面
				contentView = _LayoutInflater.inflate(
						R.layout.activity_data_list_no_img, null);
				// 创建 ViewHolder对象
				_ViewHolder = new ViewHolder();
				// 给 ViewHolder对象 的相关属性，进行赋于
				_ViewHolder.data_list_no_img_itemGID = (TextView) contentView
						.findViewById(R.id.data_list_no_img_itemGID);
				_ViewHolder.data_list_no_img_itemTitle = (TextView) contentView
						.findViewById(R.id.data_list_no_img_itemTitle);
				_ViewHolder.data_list_no_img_itemText = (TextView) contentView
						.findViewById(R.id.data_list_no_img_itemText);
				_ViewHolder.data_list_no_img_itemText2 = (TextView) contentView
						.findViewById(R.id.data_list_no_img_itemText2);
				_ViewHolder.data_list_no_img_itemImgStar = (ImageView) contentView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				_ViewHolder.data_list_no_img_itemImgTip = (ImageView) contentView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				
				_ViewHolder.data_list_no_img_itemTextFileUrl = (TextView) contentView
						.findViewById(R.id.data_list_no_img_itemTextFileUrl);

				// contentView.setTag( _ViewHolder) 就是给原生态 listItem置一个标记，然后通过
				// contentView.getTag()，得到原生态 listItem
				// 再通过( ViewHolder ) contentView.getTag() 得到 拥有原生态 listItem的
				// _ViewHolder 对象
				contentView.setTag(_ViewHolder);
			} else {
				// 如果当前控件不为空，就从 contentView.getTag() 拿出来一个 别人的 拥有Item原生态视图的
				// _ViewHolder 对象
				_ViewHolder = (ViewHolder) contentView.getTag();
			}

			// GID
			_ViewHolder.data_list_no_img_itemGID.setText(lstItemGID[position]);

			// 获取控件 并填充数据
			// 名称
			_ViewHolder.data_list_no_img_itemTitle
					.setText(lstItemTitle[position]);
			// 第一行内容
			_ViewHolder.data_list_no_img_itemText
					.setText(lstItemText[position]);
			// 第二行内容
			_ViewHolder.data_list_no_img_itemText2
					.setText(lstItemText2[position]);

			// 星标记
			if (lstItemZD[position].equals("2")) {
				// position indexes the activity's arrays directly. It stays in range because
				// getCount returns the length of itemViews, which was built from arrays of the
				// same length.
				_ViewHolder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				_ViewHolder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			// 提醒
			if (lstItemTip[position].equals("1")) {
				_ViewHolder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				_ViewHolder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
			
			// 链接
			_ViewHolder.data_list_no_img_itemTextFileUrl.setText(lstItemFileUrl[position]);
			
			// 返回自定义的 listItem视图
			return contentView;
		}

		// 定义内部类
		class ViewHolder {
			// GID
			TextView data_list_no_img_itemGID;
			// 名称
			TextView data_list_no_img_itemTitle;
			// 第一行内容
			TextView data_list_no_img_itemText;
			// 第二行内容
			TextView data_list_no_img_itemText2;
			// 星标记
			ImageView data_list_no_img_itemImgStar;
			// 提醒
			ImageView data_list_no_img_itemImgTip;
			// 链接
			TextView data_list_no_img_itemTextFileUrl;
		}

	}
	public void LoadQuery() {
		// Must run on the UI thread, since it reads the edit texts and increments the number that
		// handler compares against. Each call starts a new thread that is never cancelled, so
		// stale replies are handled only by the sequence number.
		strKey = txtKey.getText().toString().trim();
		strDateStart = txtDateStart.getText().toString().trim();
		strDateEnd = txtDateEnd.getText().toString().trim();
		iQuerySeq++;

		// 执行
		new Thread(runnable).start();
	}
	// 加载数据
	private boolean LoadData(JSONArray _JsonData) {
		boolean bln = false;
		// The current arrays are saved so that a failure can restore them; getView reads these
		// fields, so leaving half-built arrays in place could break the list.
		String[] prevGID = lstItemGID;
		String[] prevTitle = lstItemTitle;
		String[] prevText = lstItemText;
		String[] prevText2 = lstItemText2;
		String[] prevZD = lstItemZD;
		String[] prevTip = lstItemTip;
		String[] prevFileUrl = lstItemFileUrl;
		try {
			// 数据检查
			if (_JsonData == null) {
				// A null Rows array counts as a failure: the catch restores the old rows and false
				// is returned.
				throw new Exception("无数据。");
			}
			// 没有数据，特殊显示一条
			if (_JsonData.length() == 0) {
				// 列表
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];
				lstItemFileUrl = new String[1];
				

				// An empty Rows array yields one placeholder row titled "无数据" with an empty GID,
				// which the click listener ignores.
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
				lstItemFileUrl[0]="";
			} else {
				// 列表
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];
				lstItemFileUrl = new String[_JsonData.length()];

				// 列表内容
				int iRow;
				JSONObject objData;
				String strDataGID;
				String strDataTitle;
				String strDataName;
				String strDataTxt;
				String strTip;
				for (iRow = 0; iRow < _JsonData.length(); iRow++) {
					objData = _JsonData.getJSONObject(iRow);

					// Each row needs GID, WriteTime, Url, FileName, ExtName, FileTypeGID and
					// LogName as strings and IsOwnerView and FileClass as ints. A missing or
					// mistyped key throws and aborts the whole load, so one bad row keeps the
					// previous list.
					strDataGID = objData.getString("GID").trim();
					strDataTitle = "";
					strDataName = "";
					strDataTxt = "";
					strTip = "";
					
					// 上传时间
					String strWriteTime = objData.getString("WriteTime").trim();

					String strUrl = objData.getString("Url").trim();
					String strFileName = objData.getString("FileName").trim();
					// 以下字段读取但未使用
					objData.getString("ExtName").trim();
					objData.getString("FileTypeGID").trim();
					objData.getString("LogName").trim();
					int iIsOwnerView = objData.getInt("IsOwnerView");
					objData.getInt("FileClass");
					
					// 名称
					if (strFileName.length() > 0) {
						// Example: FileName "a.pdf", a non-empty WriteTime and IsOwnerView 2 give
						// the title "a.pdf", a first line of "上传时间：" plus the time, a second line
						// of "业主查看已开通 ", ZD "2" and a star.
						strDataTitle = strDataTitle + strFileName;
					} else {
						strDataTitle = strDataTitle + "[无名称]";
					}

					// 日期
					if (strWriteTime.length() > 0) {
						strDataName = strDataName +  "上传时间：" + strWriteTime;
					}

					// 状态
					strDataTxt = "业主查看";
					if (iIsOwnerView == 2) {
						strDataTxt = strDataTxt + "已开通 ";
					} else {
						strDataTxt = strDataTxt + "关闭 ";
					}

					// 提醒
					strTip = "";

					// 列表
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataName;
					lstItemText2[iRow] = strDataTxt;
					// ZD holds IsOwnerView as text, which the adapter compares with "2".
					lstItemZD[iRow] = "" + iIsOwnerView;
					lstItemTip[iRow] = strTip;
					
					lstItemFileUrl[iRow]=strUrl;

				}

			}

			// 列表适配
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle,
					lstItemText, lstItemText2, lstItemZD, lstItemTip,lstItemFileUrl));

			// 列表点击
			listView.setOnItemClickListener(new ItemClickListener());

			// The adapter and the click listener were replaced together, so the list's count
			// matches the new arrays before success is reported.
			bln = true;

		} catch (Exception ex) {
			lstItemGID = prevGID;
			lstItemTitle = prevTitle;
			lstItemText = prevText;
			lstItemText2 = prevText2;
			lstItemZD = prevZD;
			lstItemTip = prevTip;
			lstItemFileUrl = prevFileUrl;
		}

		return bln;
	}//LoadData
}
