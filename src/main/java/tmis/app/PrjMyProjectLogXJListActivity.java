/*
 * Shows the inspection items of one project log and lets the user search them, open one, or send a
 * delete request for the inspection. onCreate reads the log, project and inspection values from
 * the launching intent, shows a one-row prompt list and starts a background fetch. Each change to
 * the search box stores the new key in strKey and starts another fetch. Fetch replies go through
 * handler, which drops replies for an outdated key, updates the title and passes the rows to
 * LoadData, which rebuilds six parallel arrays and a new adapter. The save menu item, inflated
 * only when LogState is "1", runs a confirm-then-delete flow guarded by blnSaving. f_back picks
 * the screen to return to from FromID.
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

public class PrjMyProjectLogXJListActivity extends ActionActivity {

    /**
     * LogState, FromID and the GIDs come from the intent in onCreate and are passed on unchanged
     * to the item screens. XJName and PrjName may later be replaced by the names in a fetch reply.
     */
    private String LogState = "";
    private String PrjGID;
    private String PrjName;
    private int FromID = 0;
    private String XJGID;
    private String XJName;

    ListView listView;
    private SearchEditText mSearchView;

    /**
     * The six arrays are parallel: index i of each describes row i, so all must have the same
     * length. The starting row has an empty GID, so ItemClickListener ignores clicks on it until
     * data arrives. LoadData replaces the arrays whole rather than editing them, because
     * ListViewAdapter.getView reads these fields directly.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
	String[] lstItemText = {"可包含：巡检项名称"};
	String[] lstItemText2 = {""};
	String[] lstItemZD = {""};
	String[] lstItemTip = {""};

	/**
	 * volatile because the text watcher writes it on the main thread while fetch threads read it
	 * in runnable.run.
	 */
	public volatile String strKey = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_log_xjlist);

        Intent intent = getIntent();
        LogState = intent.getStringExtra("LogState");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID", 0);
        XJGID = intent.getStringExtra("XJGID");
        XJName = intent.getStringExtra("XJName");

        // handler rebuilds the title the same way once a reply carries non-empty names.
        this.setTitle(XJName + " - 巡检" + " - " + PrjName);

        listView = (ListView) findViewById(R.id.listView1);

	    mSearchView = (SearchEditText) findViewById(R.id.searchView);

        // After this call every later edit of the search box also starts a fetch. The first fetch,
        // started below, sends the empty initial key.
        LoadInit();

		// 列表
		// 自定义适配器
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());
    
 		// 加载数据
		Thread thread=new Thread(runnable);
		thread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		if( LogState.equals("1"))
		{
            // Only an exact "1" LogState gets the menu holding the save action. Otherwise nothing
            // is inflated and the action bar shows no items.
            getMenuInflater().inflate(R.menu.menu_prj_my_project_log_xjlist, menu);
		}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnGo = true;
        int id = item.getItemId();

        // The save item does not save anything here; it opens the delete confirmation in Save.
        if (id == R.id.action_save) {
			Save();
        }
		else if (id == android.R.id.home) {
			// While a delete is in flight, the up button only shows the waiting notice, so the
			// user cannot leave before Save_Handler resets blnSaving.
			if (blnSaving) {
				tUtils.showWaiting(context, "正在删除中，请稍后...");
			} else {
				f_back();
			}
		}
        else
		{
			blnGo = super.onOptionsItemSelected(item);
		}

        return blnGo;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnGo = true;
		// Back is always taken over, by f_back unless a delete is pending, so the system default
		// of finishing never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (blnSaving) {
				tUtils.showWaiting(context, "正在删除中，请稍后...");
			} else {
				f_back();
			}
		}
		else
		{
			blnGo = super.onKeyDown(keyCode, event);
		}

		return blnGo;
	}

    private void LoadInit()
	{
		mSearchView.setFocusable(true);

		// onTextChanged fires on every edit, so typing a word starts one fetch thread per
		// character. The key check in handler keeps only the reply for the newest text.
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String key = s.toString();
				// The fetch thread takes a copy of this field when it runs and returns it with the
				// reply, so a reply for an older key is dropped.
				strKey = key;

				// 加载数据
				Thread thread = new Thread(runnable);
				thread.start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


	}

	private boolean LoadData(JSONArray _JsonData)
	{
		// Returns true only when the rows were turned into arrays and installed in a new adapter.
		// It returns false when the array is null or any row cannot be read.
		boolean blnReturn = false;
		// The old arrays are kept so a failure partway through can put them back. The adapter on
		// screen still reads these fields, so without the restore it would index new, half-filled
		// arrays of a different length. For example, if rows 0 and 1 parse but row 2 has no
		// ChkState, getInt throws, the new arrays are dropped, and the list keeps showing the
		// previous rows.
		String[] oldGID = lstItemGID;
		String[] oldTitle = lstItemTitle;
		String[] oldText = lstItemText;
		String[] oldText2 = lstItemText2;
		String[] oldZD = lstItemZD;
		String[] oldTip = lstItemTip;

		try {
			// 准备数据
			if( _JsonData == null )
			{
				// A null array counts as a failure, so handler shows the parse-error dialog
				// instead of an empty list.
				throw new Exception("无数据。");
			}
			else if( _JsonData.length() == 0 )
			{
				// An empty array gives one prompt row with an empty GID, which a click ignores.
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];

				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "请输入：巡检项名称 查询";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			}
			else
			{
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					// Each row must have GID, Name, Mero, ChkState and ChkMsg. A missing key or a
					// row that is not an object throws, which triggers the rollback in the catch.
					JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);

					String strDataGID = objData.getString("GID").trim();
					String strName = objData.getString("Name").trim();
					String strMero = objData.getString("Mero").trim();
					int iChkState = objData.getInt("ChkState");
					String strChkMsg = objData.getString("ChkMsg").trim();

					String strTip = "";
					// ChkState 1 and 2 prefix the message with a pass or fail tag. Any other
					// value, for example 0, replaces the message with the pending marker and sets
					// tip "1" for the clock icon. ItemClickListener compares against this exact
					// marker to choose the edit screen.
					if (iChkState == 1) {
						strChkMsg = "[通过] " + strChkMsg;
					} else if (iChkState == 2) {
						strChkMsg = "[不通过] " + strChkMsg;
					} else {
						strChkMsg = "[待处理]";
						strTip = "1";
					}

					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strName;
					lstItemText[iRow] = strMero;
					lstItemText2[iRow] = strChkMsg;
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}
			}

			// A new adapter is needed each time because ListViewAdapter takes its row count from
			// its constructor arguments.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());

			blnReturn = true;
		}
		catch (Exception ex)
		{
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
		}

		return  blnReturn;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Values are read back from the clicked row's TextViews, including the GID view, rather
		 * than from the arrays.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			TextView txtGID = arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = arg1.findViewById(R.id.data_list_no_img_itemTitle);
			TextView txtText = arg1.findViewById(R.id.data_list_no_img_itemText);
			TextView txtText2 = arg1.findViewById(R.id.data_list_no_img_itemText2);

			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			String strText = txtText.getText().toString();
			String strText2 = txtText2.getText().toString();

			// Prompt rows have an empty GID and do nothing when clicked.
			if( strGID.length()>0 )
			{
				// Pending rows open the info screen and all others open the view screen. Both get
				// the same extras, including FromID and LogState, and this list is finished rather
				// than left behind them.
				if( strText2.equals("[待处理]") )
				{
					// 子表 编辑

					Intent intent = new Intent(PrjMyProjectLogXJListActivity.this, PrjMyProjectLogXJInfoActivity.class);
					intent.putExtra("LogListGID", strGID);
					intent.putExtra("LogListName", strTitle);
					intent.putExtra("LogListMero", strText);
					intent.putExtra("XJGID", XJGID);
					intent.putExtra("XJName", XJName);
					intent.putExtra("PrjGID", PrjGID);
					intent.putExtra("PrjName", PrjName);

					intent.putExtra("FromID", FromID);
					intent.putExtra("LogState", LogState);
					PrjMyProjectLogXJListActivity.this.startActivity(intent);
					PrjMyProjectLogXJListActivity.this.finish();
				}
				else {
					// 子表 查看

					Intent intent = new Intent(PrjMyProjectLogXJListActivity.this, PrjMyProjectLogXJViewActivity.class);
					intent.putExtra("LogListGID", strGID);
					intent.putExtra("LogListName", strTitle);
					intent.putExtra("LogListMero", strText);
					intent.putExtra("XJGID", XJGID);
					intent.putExtra("XJName", XJName);
					intent.putExtra("PrjGID", PrjGID);
					intent.putExtra("PrjName", PrjName);

					intent.putExtra("FromID", FromID);
					intent.putExtra("LogState", LogState);
					PrjMyProjectLogXJListActivity.this.startActivity(intent);
					PrjMyProjectLogXJListActivity.this.finish();
				}
			}
		}

    }

    // 自定义适配器
    public  class ListViewAdapter extends BaseAdapter {

        View[] itemViews;

        /**
         * Every row view is inflated up front into itemViews, which sets getCount and getItem.
         * getView does not use these views or the arguments; it binds from the activity's lstItem
         * fields. Callers must therefore pass those same arrays, as onCreate and LoadData do, and
         * every array must be at least as long as itemGID.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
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

        //自定义视图
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {

            // Builds a standalone row with the same bindings as getView: ZD "2" shows the star,
            // tip "1" shows the clock, and any other value shows the "no" image.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 使用View的对象itemView与data_list_no_img关联
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
            TextView title = itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            ImageView image = itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if(strZD.equals("2"))
            {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));

            }
            else {
                image.setImageResource(tUtils.getImageId("no"));

            }

			ImageView imageTip = itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if(strTip.equals("1"))
			{
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));

			}
			else {
				imageTip.setImageResource(tUtils.getImageId("no"));

			}

            return itemView;
        }

        //ViewHolder类
        class ViewHolder
        {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated, and its child lookups cached in a ViewHolder tag, only when
            // the list has no view to reuse.
            if (convertView == null)
            {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                /**得到各个控件的对象*/
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);

				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);//绑定ViewHolder对象
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
            }
            /**设置TextView显示的内容，即我们存放在动态数组中的数据*/
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

			if(lstItemZD[position].equals("2"))
			{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));

			}
			else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));

			}

			if(lstItemTip[position].equals("1"))
			{
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));

			}
			else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));

			}

            return convertView;
        }
    }

	// 加载数据
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so replies posted from
		// fetch threads are handled there, where views, title and dialogs can be changed.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			String key = msg.getData().getString("key");
			// Success replies carry the key they were fetched with. For example, a reply for "ab"
			// arriving after the text became "abc" is dropped. Failure replies carry no key, so
			// they are always shown.
			if (key != null && !key.equals(strKey)) {
				return;
			}

			try {
				// "-101" is what onFailure and onError send. "-1" is matched as a literal reply
				// string. Anything else is parsed as a JSON object with State and Msg.
				if ("-1".equalsIgnoreCase(val))
				{
					// 请求数据出错
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					// 网络错误
					tUtils.showDialog(context,"请检查网络设置");
				}
				else
				{
					JSONTokener jsonParser = new JSONTokener(val);
					// A reply that is not a JSON object fails here or at the cast, and ends in the
					// parse-error dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {
						// 获得巡检项名称
						String strName = person.getString("Name");
						String strPrjName = person.getString("PrjName");

						// An empty name leaves the current value, first taken from the intent, in
						// place.
						if (strName.length() > 0) {
							XJName = strName;
						}

						if (strPrjName.length() > 0) {
							PrjName = strPrjName;
						}

						setTitle(XJName + " - 巡检" + " - " + PrjName);


						JSONArray jsonData = person.getJSONArray("Rows");
						// When LoadData returns false, its rollback has left the previous rows on
						// screen.
						if (!LoadData(jsonData)) {
							tUtils.showDialog_Err(context, "数据解析失败。");
						}
					}
					else
					{
						// 请求数据出错
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The key is read once, so the request and the reply tag use the same value even while
			// the user keeps typing.
			final String key = strKey;
			ApiPrj.GetPrjMyProjectLogXJInfo(context, XJGID, PrjGID, key, new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object data)
				{
					String strData = (String) data;

					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value",strData);
					data2.putString("key", key);
					msg.setData(data2);
					handler.sendMessage(msg);
				}

				// The failure message and the exception are not passed on. Both cases are reported
				// as "-101" with no key.
				@Override
				public void onFailure(String message)
				{
					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value","-101");
					msg.setData(data2);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e)
				{
					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value","-101");
					msg.setData(data2);
					handler.sendMessage(msg);
				}
			});
		}
	};

    /**
     * blnSaving is only touched from Save, the dialog listeners, Save_Handler and the back and up
     * paths, all of which run on the main thread.
     */
    boolean blnSaving = false;
	/**
	 * blnSaving stops a second confirm dialog or delete request while one is pending. It is
	 * cleared on cancel, on backing out of the dialog, on a dialog error, or when the reply is
	 * handled.
	 */
	private void Save()
	{
		if( blnSaving )
		{
			tUtils.showWaiting(context, "正在删除中，请稍后...");
		}
		else
		{

			blnSaving = true;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定要删除吗？");
				builder.setTitle("提示");

				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						tUtils.showWaiting(context, "删除中...");
						// blnSaving stays true after this dialog closes; only Save_Handler clears
						// it, once the delete reply is handled.
						new Thread(Save_Runnable).start();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						blnSaving = false;
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						blnSaving = false;
					}
				});

				builder.create().show();
			} catch (Exception ex) {
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving = false;
			}
		}
	}
	Runnable Save_Runnable = new Runnable()
	{
		// Passes PrjGID and then XJGID, the reverse of the order the fetch call uses, and no
		// search key. Replies go to Save_Handler, and both failure callbacks report "-101".
		@Override
		public void run()
		{

			// 删除操作
			ApiPrj.SavePrjMyProjectLogXJ_Del(context, PrjGID, XJGID, new ApiPrj.ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					String strData = (String) data;

					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value",strData);
					msg.setData(data2);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message)
				{
					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value","-101");
					msg.setData(data2);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e)
				{
					//发送信息
					Message msg=new Message();
					Bundle data2=new Bundle();//存放数据
					data2.putString("value","-101");
					msg.setData(data2);
					Save_Handler.sendMessage(msg);
				}
			});
		}
	};
	Handler Save_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String val = msg.getData().getString("value");

			try {
				// Cleared before any parsing, so every outcome, a parse error included, allows
				// another delete attempt.
				blnSaving = false;

				if ("-1".equalsIgnoreCase(val))
				{
					// 请求数据出错
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					// 网络错误
					tUtils.showDialog(context,"请检查网络设置");
				}
				else
				{
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// On State 1 a notice is shown and f_back leaves for the project screen
					// matching FromID. Any other State shows the server's Msg and keeps the list
					// open.
					if (State == 1) {
						// 成功
						tUtils.showWaiting(context, "删除成功");
						f_back();
					}
					else
					{
						// 请求数据出错
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

    /**
     * FromID 3, 4 and 3520 open their project view on tab 3. Any other value, including the
     * default 0, leaves the activity open, so back and a successful delete do nothing there.
     */
    private void f_back()
	{
		if (FromID == 3) {
			Intent intent = new Intent(PrjMyProjectLogXJListActivity.this, PrjMyProject03ViewActivity.class);
			intent.putExtra("id", PrjGID);
			// All three targets receive the project GID under "id" and tab index 3.
			intent.putExtra("TabIndex", 3);
			startActivity(intent);
			PrjMyProjectLogXJListActivity.this.finish();
		}
		else if (FromID == 4) {
			Intent intent = new Intent(PrjMyProjectLogXJListActivity.this, PrjMyProject04ViewActivity.class);
			intent.putExtra("id", PrjGID);
			intent.putExtra("TabIndex", 3);
			startActivity(intent);
			PrjMyProjectLogXJListActivity.this.finish();
		}
		else if (FromID == 3520) {
			Intent intent = new Intent(PrjMyProjectLogXJListActivity.this, PrjMyProjectQueryViewActivity.class);

			intent.putExtra("id", PrjGID);
			intent.putExtra("TabIndex", 3);
			startActivity(intent);

			PrjMyProjectLogXJListActivity.this.finish();
		}

	}

}
