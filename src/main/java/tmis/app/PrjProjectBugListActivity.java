/*
 * Shows a searchable list of bug reports for one workflow step, fetched from the server and drawn
 * through a custom adapter. onCreate reads the menu and workflow extras, shows a one-row hint, and
 * starts a background request; every search text change starts another request with the current
 * key. Replies reach the Handler, which drops replies for stale keys, stores the module permission
 * flags, rebuilds the options menu and hands the rows to LoadData, which replaces six parallel
 * arrays and installs a new adapter. The flags decide whether adding is allowed and whether a row
 * opens the edit or the read-only screen.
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

/*
 * 报错管理列表。
 * WfValue01 为 "1" 或允许新增时显示添加菜单。
 * */
public class PrjProjectBugListActivity extends ActionActivity {
	/**
	 * Item id given to the add entry in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int Menu_Add = Menu.FIRST;

	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * Overwritten in onCreate with the intent extras, turned into "" when absent, and forwarded
	 * unchanged to the add and detail screens.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	
	/**
	 * Permission flags stay 0 until a reply with State 1 sets them; 1 means allowed for the add
	 * flag as it is tested here.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile=0;
	
	ListView listView;
	
	private SearchEditText mSearchView;
	
	/**
	 * Parallel arrays: index i of each one describes list row i. The initial single hint row has
	 * an empty GID, so tapping it opens nothing.
	 */
	String[] lstItemGID={""};
	String[] lstItemTitle = {"请输入关键字查询"};
	String[] lstItemText = {"可包含：单号、工程名称、工程地址"};
	String[] lstItemText2 = {""};
	String[] lstItemZD = {""};
	String[] lstItemTip = {""};
	/**
	 * Written on the main thread by the text watcher, read by each request thread when it starts,
	 * and compared against reply keys in the Handler.
	 */
	public String strKey="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_bug_list);
		
		Intent it = getIntent();
		MenuCode = it.getStringExtra("MenuCode");
		MenuName = it.getStringExtra("MenuName");
		WfStepGID = it.getStringExtra("WfStepGID");
		WfStepName = it.getStringExtra("WfStepName");
		
		WfValue01 = it.getStringExtra("WfValue01");
		WfValue02 = it.getStringExtra("WfValue02");
		WfValue03 = it.getStringExtra("WfValue03");
		WfValue04 = it.getStringExtra("WfValue04");
		WfValue05 = it.getStringExtra("WfValue05");
		
		// Normalising to "" lets later equals checks and putExtra calls never see null.
		if(WfValue01==null) {WfValue01 = "";};
		if(WfValue02==null) {WfValue02 = "";};
		if(WfValue03==null) {WfValue03 = "";};
		if(WfValue04==null) {WfValue04 = "";};
		if(WfValue05==null) {WfValue05 = "";};
		
		// A missing MenuName or WfStepName extra is concatenated as the text "null".
		setTitle(WfStepName + " - " + MenuName);

		listView = (ListView) findViewById(R.id.listView1);
		mSearchView=findViewById(R.id.searchView);
		
		// The watcher is registered before the first request, so typing during that request
		// triggers its own reload.
		LoadInit();
		// Shows the hint row until the first reply replaces the arrays and the adapter.
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
		listView.setOnItemClickListener(new ItemClickListener());

		// First load runs with strKey still "", so the server filter starts empty.
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isOk = true;
		// On the first build iModuleIsAdd is still 0, because no response has arrived yet, so
		// only WfValue01 == "1" can show the add item; each list reply rebuilds the menu.
		if((WfValue01!=null && WfValue01.equals("1")) || iModuleIsAdd==1) {
			// super is only called when the add item is added; otherwise true is returned without
			// it.
			menu.add(0, Menu_Add, 1, "添加").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);;
			isOk = super.onCreateOptionsMenu(menu);
		}

		return isOk;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isOk = true;
		int itemId = item.getItemId();

		if (itemId == Menu_Add) {
			// Visibility can come from WfValue01 alone, but the action needs the server flag: with
			// WfValue01 "1" and ModuleIsAdd 0 the item shows yet tapping it gives the
			// no-permission dialog.
			if(iModuleIsAdd==1) {
				f_add();
			}else {
				tUtils.showDialog(context, "无权限");
			}
		} else if (itemId == android.R.id.home) {
			// Same target and extras as the back key handler, so both exits land on the step list
			// for this menu.
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
		} else {
			isOk = super.onOptionsItemSelected(item);
		}

		return isOk;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回时，回到流程步骤列表并关闭当前页
		boolean isOk = true;
		// Only the press of the back key is handled; its release and every other key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
		} else {
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;
	}
	
	/**
	 * 功能：初始化，输入关键字时重新查询
	 * */
	private void LoadInit() {
		// Search box setup; each keystroke becomes a new query.
		mSearchView.setFocusable(true);
        // Each text change starts a new request thread with no cancelling; the Handler ignores a
        // reply sent for a key other than the current text.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// The key is stored before the thread starts, because the runnable reads strKey as
            	// its first step.
            	String key = s.toString();
            	strKey = key;
        		new Thread(runnable).start();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}
	
	/**
	 * 功能：处理请求结果
	 * */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The no-argument Handler binds to the looper of the thread that builds the activity,
			// the main thread, so this method may touch views.
			Bundle data = msg.getData();
			String val = data.getString("value");
			String reqKey = data.getString("key");
			// Example: typing "a" then "ab" sends two requests; a reply for "a" arriving after
			// strKey became "ab" is dropped. Failure messages carry no key, so reqKey is null and
			// their dialog is always shown.
			if (reqKey != null && !reqKey.equals(strKey)) {
				return;
			}
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					// "-101" is what both onFailure and onError put in the bundle.
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// Expects an object with State and Msg, plus the five module flags and Rows
					// when State is 1; a missing key or a non-object value throws and ends in the
					// parse-failure dialog.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {
						iModuleIsAdd = person.getInt("ModuleIsAdd");
						iModuleIsCheck = person.getInt("ModuleIsCheck");
						iModuleIsDo = person.getInt("ModuleIsDo");
						iModuleIsYS = person.getInt("ModuleIsYS");
						ModuleIsFile=person.getInt("ModuleIsFile");
						// Rebuilds the menu so the add item follows the new ModuleIsAdd value.
						invalidateOptionsMenu();
						
				        JSONArray jsonData = person.getJSONArray("Rows");
				        // The result is ignored: when LoadData fails, the previous rows stay on
				        // screen and no message is shown.
				        if(LoadData(jsonData)) {};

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
	 * 功能：数据请求
	 * */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Captured once so the reply is tagged with the key this request actually sent, even
			// if strKey changes during the call.
			final String reqKey = strKey;
			ApiPrj.GetProjectBugList(context, MenuCode, WfStepGID, 0,reqKey,new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", strData);
					bundle.putString("key", reqKey);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					// No key is set here, so the Handler's stale-reply check never filters this
					// message.
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", "-101");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", "-101");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			});
		}
	};
	
	/***
	 * 功能：数据加载
	 */
	private boolean LoadData(JSONArray _JsonData) {
		boolean isOK = false;
		// Snapshot of the current arrays so a reply that fails halfway can be rolled back in the
		// catch block.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText;
		String[] oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;

		try {
			// A null array goes straight to the catch block, which restores the snapshot.
			if (_JsonData == null){
				throw new Exception("无数据。");
			}else if(_JsonData.length()==0){
				// An empty reply becomes one "无数据" row whose empty GID keeps it from being opened.
				lstItemGID=new String[1];
				lstItemTitle = new String[1];
				lstItemText=new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];
				lstItemGID[0]="";
				lstItemTitle[0]="无数据";
				lstItemText[0]="";
				lstItemText2[0]="";
				lstItemZD[0]="";
				lstItemTip[0]="";
			}else{
				lstItemGID=new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText=new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];
					
				// Each row must contain every key read below; getString throws on a missing one,
				// so one bad row discards the whole reply.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);
					
					//数据抽取（其余字段只校验是否存在）
					String strDataGID=objData.getString("GID").trim();
					String strDataTitle = "";
					String strName=objData.getString("Name").trim();
					String strCode=objData.getString("Code").trim();
					// These values are read only to require their presence; they are not shown.
					objData.getString("Date").trim();
					
					objData.getString("ProjectCode").trim();
					String strProjectName=objData.getString("ProjectName").trim();
					objData.getString("ProjectAdd").trim();
					objData.getString("MgrUserName").trim();
					objData.getString("YSUserName").trim();
					String strReqCloseDate=objData.getString("ReqCloseDate").trim();
					objData.getString("TypeListName").trim();
					String strMero=objData.getString("Mero").trim();
					objData.getString("StepName").trim();
					
					//显示的标题
					if(strName.length()>0) {
						strDataTitle = strDataTitle + strName;
					}else if(strProjectName.length()>0) {
						strDataTitle = "工程：" + strProjectName;
					}
					
					//Tip
					String strTip = "";
					//Text
					String strDataTxt = "";
					// Example: Code "B01" and ReqCloseDate "X" give "单据号：B01    要求关闭：X", the
					// two-space tail of the first part plus the leading spaces of the second.
					if(strCode.length()>0) {
						strDataTxt = "单据号："+ strCode + "  ";
					}
					if(strReqCloseDate.length()>0){
						strDataTxt = strDataTxt + "  要求关闭：" + strReqCloseDate;
					}
					
					//Text2
					String strDataTxt2 = "";
					if(strMero.length()>0) {
						strDataTxt2 = strDataTxt2 + strMero;
					}
					
					
					//赋值
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// ZD is always "0" and Tip always "", so every row gets the "no" image for
					// both icons.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
				}
			}
			// getView reads the lstItem fields directly, so the adapter must be replaced whenever
			// those arrays are, or counts and contents disagree.
			listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
			listView.setOnItemClickListener(new ItemClickListener());
			//正常结束
			isOK = true;
		} catch (Exception e) {
			// Puts back the arrays matching the adapter still on screen.
			lstItemGID = oldGID; lstItemTitle = oldTitle; lstItemText = oldText;
			lstItemText2 = oldText2; lstItemZD = oldZD; lstItemTip = oldTip;
		}
		return isOK;
	}
	
	/**
	 * 功能：添加
	 * */
	private void f_add() {
		// Empty id and DoingListGID tell the next screen that a new record starts; all permission
		// values travel with it.
		Intent intent = new Intent(this, PrjProjectBugAddSelectPrjActivity.class);
		intent.putExtra("id", "");
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		//权限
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
		intent.putExtra("ModuleIsFile", ModuleIsFile);
		startActivity(intent);
		// This page finishes after opening the add screen.
		finish();
	}
	
	/**
	 * 功能：单击事件
	 * */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The GID is taken from the row's own TextView, filled by getView from lstItemGID.
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			
			String strGID = (String) txtGID.getText().toString();
			String strTitle = (String) txtTitle.getText().toString();
			
			if (strGID.length()>0) {
				Intent intent;
				// The add flag alone chooses the target: 1 opens the edit screen, anything else
				// the read-only view.
				if(iModuleIsAdd==1) {
					intent = new Intent(PrjProjectBugListActivity.this, PrjProjectBugInfoActivity.class);
				}else {
					intent = new Intent(PrjProjectBugListActivity.this, PrjProjectBugViewActivity.class);
				}
				
				intent.putExtra("id", strGID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				//权限
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);
				intent.putExtra("DoingListGID", "");
				// The tapped row's title is passed as DoingListName, while the GID goes in "id".
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsDo", iModuleIsDo);
				intent.putExtra("ModuleIsYS", iModuleIsYS);
				intent.putExtra("ModuleIsFile",ModuleIsFile);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 功能：自定义Adapter
	 * */
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Views built eagerly in the constructor; getCount and getItem use them, while getView
		 * fills its own recycled views from the activity's arrays.
		 */
		View[] itemViews;

		public ListViewAdapter(String itemGID[], String itemTitle[], String itemText[], String itemText2[], String itemZD[], String itemTip[]) {
			// The length of itemGID sets the row count; the other five arrays must be at least as
			// long or the loop throws.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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

		/**
		 * Inflates and fills one row exactly the way getView does, including the icon rules.
		 */
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			//使用自定义的布局文件
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// 自动填值
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);
			
			// 自动填值
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 自动填值
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
			
			// 自动填值
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
			
			//赋值图标
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// Only ZD "2" shows the star; any other value, including "0" from LoadData, shows the
			// "no" image.
			if(strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}else {
				image.setImageResource(tUtils.getImageId("no"));
			}
			
			//赋值图标
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			// Only Tip "1" shows the clock image.
			if(strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}
			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// A new row view is inflated and its child views cached in a ViewHolder tag; recycled
			// views reuse the cached lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				holder.data_list_no_img_itemGID=(TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip=(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Values come from the current lstItem arrays by position, so a recycled view is fully
			// overwritten.
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			
			//赋值图标
			if(lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			
			//赋值图标
			if(lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
			
			return convertView;
		}

		/**
		 * Cache of one row's child views, stored as the view tag to avoid repeated findViewById
		 * calls.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;//主键ID
			TextView data_list_no_img_itemTitle;//标题
			TextView data_list_no_img_itemText;//文本
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
	}
}
