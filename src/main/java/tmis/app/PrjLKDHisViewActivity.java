/*
 * Shows one record's details, loaded by its GID, in three tabs: basic fields, attachment images
 * rendered as HTML in a WebView, and an approval-log list. onCreate copies the launching intent's
 * extras into fields, builds the tabs and starts a worker thread running runnable. That thread
 * calls ApiPrj.GetLKDHisInfo, and every callback posts a string to handler, which parses the JSON
 * reply on the main thread and fills the views. Save, submit and delete requests follow the same
 * worker, callback and Handler pattern, guarded by busy flags. Back, home and successful saves all
 * go through f_back, which opens one of two list screens depending on iFromIndex.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjLKDHisViewActivity extends ActionActivity {

	private TabHost mTabHost;

	/**
	 * Menu, workflow, project and bill-type context taken from the launching intent; the
	 * navigation methods forward these values as extras to the next screen.
	 */
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * onCreate overwrites these initial values from the intent and then resets any null back to
	 * "", so forwarded WfValue extras are never null.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID;
	private String DoingListName;
	private String PrjGID;
	private String PrjName;
	private String GID;
	private String BillCode ="";
	private String BillTypeGID;
	private String BillTypeName;

	/**
	 * Only the value 8099052 is tested. Any other value, including the default 0, selects the
	 * workflow title and PrjLKDHisListActivity when going back.
	 */
	private int iFromIndex = 0; //8099052：从项目单据列表进入，返回时回到该列表

	/**
	 * Each flag defaults to 0 when the extra is absent, and only the value 1 enables anything:
	 * iModuleIsCheck == 1 adds the check menu item, and iModuleIsAdd == 1 makes LoadInit set
	 * iIsLoadInit to 1.
	 */
	private int iModuleIsAdd=0;     //是否可以新增单据
	private int iModuleIsCheck=0;   //是否可以使用审核功能
	private int iModuleIsDo=0;      //是否可以使用处理功能
	private int iModuleIsYS=0;      //是否可以使用验收功能
	private int ModuleIsFile=0;     //是否可以上传附件

	private TextView txtGID;
	private TextView txtCode;
	private TextView txtsqr;
	private TextView txtsqdate;
	private TextView txtlkhisrmb;
	private TextView txtMero;

	ListView listView_Log;
	ListView listView_XJ;

	private WebView webFile;



	/**
	 * Parallel arrays: index i of each array describes the same log row. They start as one empty
	 * string each, so all six lengths match before any data arrives, and LoadData_Log replaces all
	 * six with arrays of one common length.
	 */
	String[] lstItem_LogGID = new String[]{""};
	String[] lstItem_LogTitle = new String[]{""};
	String[] lstItem_LogText = new String[]{""};
	String[] lstItem_LogText2 = new String[]{""};
	String[] lstItem_LogZD = new String[]{""};
	String[] lstItem_LogTip = new String[]{""};

	String[] lstItem_XJGID = new String[]{""};
	String[] lstItem_XJTitle = new String[]{""};
	String[] lstItem_XJText = new String[]{""};
	String[] lstItem_XJText2 = new String[]{""};
	String[] lstItem_XJZD = new String[]{""};
	String[] lstItem_XJTip = new String[]{""};

	String[] lstItem_XJ_value_01 = new String[]{""};
	String[] lstItem_XJ_value_02 = new String[]{""};
	String[] lstItem_XJ_value_03 = new String[]{""};
	String[] lstItem_XJ_value_04 = new String[]{""};
	String[] lstItem_XJ_value_05 = new String[]{""};



	private RelativeLayout panPrjAdd;

	private TextView txtBugType;
	private TextView txtWriteUserName;
	private TextView txtMgrUserName;
	private TextView txtYSUserName;
	private TextView txtWfStepName;

	private int iCurrentTabIndex = 0; //当前TAB的索引，默认是0

	/**
	 * Sent to GetLKDHisInfo by runnable. LoadInit is the only method that changes it, so it stays
	 * 0 until LoadInit has run.
	 */
	private int iIsLoadInit =0; //1加载 0不加载

	/**
	 * Menu ids start at Menu.FIRST and are distinct; of these, onCreateOptionsMenu adds only
	 * Menu_Chk.
	 */
	public static final int Menu_Chk = Menu.FIRST;		//审批
	public static final int Menu_AddSubmit = Menu.FIRST + 1;	//提交
	public static final int Menu_Del = Menu.FIRST + 2;			//删除
	public static final int Menu_Save = Menu.FIRST + 3;	//保存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_lkdhis_view);

		// Missing string extras come back as null, and missing int extras fall back to the given
		// default of 0.
		Intent intent = getIntent();
		this.GID = intent.getStringExtra("id");
		this.iFromIndex = intent.getIntExtra("FromIndex",0);

		this.MenuCode = intent.getStringExtra("MenuCode");
		this.MenuName = intent.getStringExtra("MenuName");
		this.WfStepGID = intent.getStringExtra("WfStepGID");
		this.WfStepName = intent.getStringExtra("WfStepName");
		this.WfValue01 = intent.getStringExtra("WfValue01");
		this.WfValue02 = intent.getStringExtra("WfValue02");
		this.WfValue03 = intent.getStringExtra("WfValue03");
		this.WfValue04 = intent.getStringExtra("WfValue04");
		this.WfValue05 = intent.getStringExtra("WfValue05");
		// WfValue01..05 are normalized here because every outgoing intent forwards them.
		if (WfValue01==null){ WfValue01 = "";}
		if (WfValue02==null){ WfValue02 = "";}
		if (WfValue03==null){ WfValue03 = "";}
		if (WfValue04==null){ WfValue04 = "";}
		if (WfValue05==null){ WfValue05 = "";}

		this.DoingListGID = intent.getStringExtra("DoingListGID");
		this.DoingListName = intent.getStringExtra("DoingListName");
		this.iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);
		this.iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
		this.iModuleIsDo = intent.getIntExtra("ModuleIsDo",0);
		this.iModuleIsYS = intent.getIntExtra("ModuleIsYS",0);
		this.ModuleIsFile = intent.getIntExtra("ModuleIsFile",0);

		this.PrjGID = intent.getStringExtra("PrjGID");
		this.PrjName = intent.getStringExtra("PrjName");

		this.BillTypeGID = intent.getStringExtra("BillTypeGID");
		this.BillTypeName = intent.getStringExtra("BillTypeName");


		//如果不是Workflow功能，单据类型显示为功能模块名字
		if (this.iFromIndex == 8099052){
			// Example: BillTypeName "A", PrjName "B", MenuName "C" gives the title "A - B - C". A
			// missing extra appears as the text "null" through string concatenation.
			this.setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
		}else {
			this.setTitle(DoingListName + " - " + WfStepName);
		}

		// setup() must run before addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity.
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup() ;

		// The tabs are added in order, so their positions are 0 basic info, 1 attachments and 2
		// approval log, whatever their tags say.
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator("基础信息",getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1)) ;

		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator("附件")
				.setContent(R.id.tab2)) ;

		mTabHost.addTab(mTabHost.newTabSpec("tab4")
				.setIndicator("审核信息")
				.setContent(R.id.tab4)) ;

		//设置默认选中的TAB
		try{
			// TabIndex is a position among the three tabs added above. If selecting the tab
			// throws, only the stored index is reset to 0.
			this.iCurrentTabIndex = intent.getIntExtra("TabIndex",0);
			mTabHost.setCurrentTab(this.iCurrentTabIndex);
		}catch (Exception ex){
			this.iCurrentTabIndex = 0;
		}

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtsqr = (TextView) findViewById(R.id.txtspr);
		txtsqdate = (TextView) findViewById(R.id.txtsqdate);
		txtlkhisrmb = (TextView) findViewById(R.id.txtlkhisrmb);

		txtMero = (TextView) findViewById(R.id.txtMero);
		txtMero.setMovementMethod(ScrollingMovementMethod.getInstance()); //使用滚动条

		listView_Log = (ListView) findViewById(R.id.listView_Log);
		webFile = (WebView) findViewById(R.id.webFile);


		// runnable reads the GID back from this view, so it must be set before the load thread
		// starts.
		this.txtGID.setText(this.GID);
		//加载数据
		tUtils.showWaiting_Query(this);
		// The thread only issues the request; its result reaches the views through handler on the
		// main thread.
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The check action appears as an always-visible action button, and only when
		// iModuleIsCheck is 1. In every other case the method returns true, so an empty menu is
		// still shown.
		if ( this.iModuleIsCheck == 1)
		{
			menu.add(Menu.NONE, Menu_Chk, 1, "审核").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			return super.onCreateOptionsMenu(menu);
		}else if ( this.iModuleIsAdd == 1 )
		{
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();

			if (id == Menu_Chk) {
				if (this.iModuleIsAdd == 1) {
				}
				//WorkFlow审批
				Intent intent =new Intent(this, PrjLKDHisWfCheckActivity.class);
				// Only the workflow context and module flags are forwarded. FromIndex and the
				// project and bill-type extras are not passed on to the check screen.
				intent.putExtra("id",GID);
				intent.putExtra("MenuCode",MenuCode);
				intent.putExtra("MenuName",MenuName);
				intent.putExtra("WfStepGID",WfStepGID);
				intent.putExtra("WfStepName",WfStepName);
				intent.putExtra("WfValue01",WfValue01);
				intent.putExtra("WfValue02",WfValue02);
				intent.putExtra("WfValue03",WfValue03);
				intent.putExtra("WfValue04",WfValue04);
				intent.putExtra("WfValue05",WfValue05);
				intent.putExtra("DoingListGID",DoingListGID);
				intent.putExtra("DoingListName",DoingListName);
				intent.putExtra("ModuleIsAdd",iModuleIsAdd);
				intent.putExtra("ModuleIsCheck",iModuleIsCheck);
				intent.putExtra("ModuleIsDo",iModuleIsDo);
				intent.putExtra("ModuleIsYS",iModuleIsYS);
				intent.putExtra("ModuleIsFile",ModuleIsFile);
				startActivity(intent);

				// Finishing removes this view from the back stack, so leaving the check screen
				// does not come back here.
				this.finish();

			}
			else if (id == android.R.id.home) {
				//返回DoList列表
				this.f_back();
			}
			else {
				// Ids not handled here go to the base class, and its return value is passed
				// through.
				return super.onOptionsItemSelected(item);
			}
		} catch (Exception ex) {
			// Any exception while building or starting the intent is shown as an error dialog, and
			// the item still counts as handled.
			tUtils.showDialog_Err(context,ex.getMessage());
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed on ACTION_DOWN and routed through f_back, so the user lands on
		// the list screen chosen by iFromIndex instead of whatever the back stack holds.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.f_back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's Looper, and handleMessage may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try
			{
				// "-1" and "-101" are sentinel strings checked before parsing; the callbacks in
				// runnable send "-101" for both failure and error.
				if ("-1".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置","数据请求失败");
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
				}
				else {
					// If the reply is not a JSON object, the cast throws. A missing key makes
					// getInt or getString throw. Both cases reach the catch below and show
					// "数据解析失败。".
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {

						// All six keys are read before any setText, so a reply missing any one of
						// them, including GID, leaves every text view unchanged.
						BillCode = person.getString("Code");
						// The value is discarded; the call only makes a reply without GID fail.
						person.getString("GID");
						String sCode = person.getString("Code");
						String sSqr = person.getString("UserName");
						String sdate = person.getString("Date");
						String lkrmb = person.getString("Money");
						String sMero = person.getString("Mero");

						txtCode.setText(sCode);
						txtsqr.setText(sSqr);
						txtsqdate.setText(sdate);
						txtlkhisrmb.setText(lkrmb);
						txtMero.setText(sMero);

						// Attachments are optional. A missing Rows_File, a parse error, or an
						// empty list leaves strWebFile as "", and the WebView then loads an empty
						// page.
						String strWebFile = "";
						try{
							JSONArray jsonData_file = person.getJSONArray("Rows_File");
							strWebFile = LoadData_File(jsonData_file);
						}catch (Exception ex2){}
						if (strWebFile.length()==0) {

						}
						// The img tags carry absolute URLs built by LoadData_File, so the
						// about:blank base URL does not affect them.
						webFile.loadDataWithBaseURL("about:blank", strWebFile, "text/html", "utf-8",null);

						// Rows_TaskList, unlike Rows_File, is required. If it is missing, the
						// exception lands in the outer catch after the text fields and WebView
						// have already been filled.
						JSONArray jsonTaskList = person.getJSONArray("Rows_TaskList");
						LoadData_Log(jsonTaskList);


					} else {
						// Any State other than 1 shows the server's Msg as an error.
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}
			catch(Exception ex)
			{
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};


	/**
	 * Runs on the worker thread started in onCreate and in Save_Add_Handler. It only issues the
	 * request; the reply is handed to handler as a string under the key "value".
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			final String strGID = txtGID.getText().toString();

			ApiPrj.GetLKDHisInfo( context,
					strGID,
					iIsLoadInit,
					WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// The cast assumes the API delivers the reply body as a String.
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							// The failure message is dropped; handler only sees the sentinel
							// "-101".
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							// Exceptions are reported with the same "-101" sentinel as failures,
							// so the user sees one network-settings dialog for both.
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
					});

		}
	};

	/**
	 * Maps the add permission onto the load flag: iIsLoadInit becomes 1 only when iModuleIsAdd is
	 * exactly 1. It must run before runnable for the request to carry that value.
	 */
	private void LoadInit() {
		try {

			if (iModuleIsAdd == 1) {
				iIsLoadInit = 1;
			} else {
				iIsLoadInit = 0;
			}

		} catch (Exception ex) {
		}
	}


	/**
	 * Rebuilds the six log arrays from Rows_TaskList, then installs a new adapter and click
	 * listener. Returns true on success. If any row lacks a key, or DealState is not an integer,
	 * it returns false, and the fields are left partly rebuilt while the list keeps its previous
	 * adapter.
	 */
	private boolean LoadData_Log(JSONArray _JsonData)
	{
		boolean bln = false;
		try{
			String strDataGID = "";
			String strDealTime = "";
			String strStepName = "";
			String strUserName = "";
			String strDealResult = "";
			String strDealStateName = "";

			if (_JsonData == null || _JsonData.length()==0) {
				// An empty or null array still yields one placeholder row, so the list shows
				// "[暂无审批记录]" instead of nothing.
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];

				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无审批记录]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
				lstItem_LogZD[0] = "";
				lstItem_LogTip[0] = "";
			}else {

				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];

				// Example: DealTime "T", UserName "U" and DealStateName "Passed" give the text "T
				// U [Passed]". An empty DealResult makes the second line "审批意见：[无]". The title is
				// the trimmed StepName.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					strDataGID = objData.getString("GID").trim();
					strDealTime = objData.getString("DealTime").trim();
					strStepName = objData.getString("StepName").trim();
					strUserName = objData.getString("UserName").trim();
					strDealResult = objData.getString("DealResult").trim();
					strDealStateName = objData.getString("DealStateName").trim();
					// The value is discarded; getInt only makes a row whose DealState is missing
					// or not numeric fail.
					objData.getInt("DealState");

					String strTitle = strStepName;
					String strText = strDealTime + "  " + strUserName;
					if (strDealStateName.length() > 0) {
						strText += " [" + strDealStateName + "]";
					}
					if (strDealResult.length() == 0) {
						strDealResult = "[无]";
					}

					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
					// ZD "0" and Tip "" mean the adapter shows the "no" image in both image slots.
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";

				}
			}
			// getView reads the lstItem_Log fields directly, so these fields and the arrays passed
			// here must be the same objects; replacing the fields requires setting a new adapter.
			listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,
					lstItem_LogText2,lstItem_LogZD,lstItem_LogTip));
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());

			bln = true;
		}catch (Exception ex){

		}
		return bln;
	}
	class ItemClickListener_Log implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
		}

	}
	/**
	 * The constructor pre-builds one row view per entry for getItem. getView ignores those views
	 * and binds recycled rows from the activity's lstItem_Log fields instead.
	 */
	public class ListViewAdapter_Log extends BaseAdapter{
		View[] itemViews;

		public ListViewAdapter_Log(String[] itemGID,String[] itemTitle, String[] itemText,String[] itemText2,
								   String[] itemZD,String[] itemTip) {
			// The row count is taken from itemGID, so every other array must be at least as long,
			// or the loop throws ArrayIndexOutOfBoundsException.
			itemViews = new View[itemGID.length];
			for(int i=0;i<itemViews.length;i++){
				itemViews[i] = makeItemView(itemGID[i],itemTitle[i], itemText[i],itemText2[i],itemZD[i],itemTip[i]);
			}
		}


		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the pre-built row view, not the row's data.
		 */
		public View getItem(int position) {
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates the row layout without a parent. ZD "2" shows the star image and Tip "1" shows
		 * the clock image; any other value uses the image resource named "no", looked up by name
		 * through tUtils.getImageId.
		 */
		private View makeItemView(String strGID,String strTitle, String strText,String strText2,
								  String strZD,String strTip) {
			LayoutInflater inflater = (LayoutInflater)
					getSystemService(LAYOUT_INFLATER_SERVICE);

			View itemView = inflater.inflate
					(R.layout.activity_data_list_no_img, null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Caches the row's child views in the view's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			LayoutInflater mInflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;
			// A new row is inflated only when the ListView offers no recycled view.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder.data_list_no_img_itemGID = (TextView)view.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle = (TextView)view.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText = (TextView)view.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2 = (TextView)view.findViewById(R.id.data_list_no_img_itemText2);
				holder.data_list_no_img_itemImgStar = (ImageView)view.findViewById(R.id.data_list_no_img_itemImgStar);
				holder.data_list_no_img_itemImgTip = (ImageView)view.findViewById(R.id.data_list_no_img_itemImgTip);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}



			// Every field, both images included, is rebound on each call, so a recycled row never
			// keeps the previous row's text or icons.
			holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

			if (lstItem_LogZD[position].equals("2")){ holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));}
			else {holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));}
			if (lstItem_LogTip[position].equals("1")){ holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));}
			else {holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));}


			return view;
		}
	}

	/**
	 * The public signature taking a View is what a layout's android:onClick attribute requires.
	 * Any exception from Save_Add is shown in a dialog.
	 */
	public void btn_Add_XJ_OnClick(View view)
	{
		try {
			this.Save_Add();
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}
	}

	/**
	 * Guards against double taps. It is set before navigating and cleared only by an exception in
	 * Save_Add or by Save_Add_Handler.
	 */
	boolean blnSaving = false;
	/**
	 * Opens PrjProjectBugCommentAddActivity with the workflow, project and bill-type context plus
	 * FromIndex, then finishes this view.
	 */
	private void Save_Add(){
		if (blnSaving){
			tUtils.showWaiting(context,"正在添加中，请稍后...");
			return;
		}
		blnSaving = true;
		try {

			Intent intent =new Intent(PrjLKDHisViewActivity.this, PrjProjectBugCommentAddActivity.class);
			intent.putExtra("id",GID);
			intent.putExtra("MenuCode",MenuCode);
			intent.putExtra("MenuName",MenuName);
			intent.putExtra("WfStepGID",WfStepGID);
			intent.putExtra("WfStepName",WfStepName);
			intent.putExtra("WfValue01",WfValue01);
			intent.putExtra("WfValue02",WfValue02);
			intent.putExtra("WfValue03",WfValue03);
			intent.putExtra("WfValue04",WfValue04);
			intent.putExtra("WfValue05",WfValue05);
			intent.putExtra("DoingListGID",DoingListGID);
			intent.putExtra("DoingListName",DoingListName);
			intent.putExtra("ModuleIsAdd",iModuleIsAdd);
			intent.putExtra("ModuleIsCheck",iModuleIsCheck);
			intent.putExtra("ModuleIsDo",iModuleIsDo);
			intent.putExtra("ModuleIsYS",iModuleIsYS);
			intent.putExtra("FromIndex",iFromIndex);

			intent.putExtra("PrjGID",PrjGID);
			intent.putExtra("PrjName",PrjName);

			intent.putExtra("BillTypeGID",BillTypeGID);
			intent.putExtra("BillTypeName",BillTypeName);

			startActivity(intent);
			PrjLKDHisViewActivity.this.finish();

		} catch (Exception ex) {
			tUtils.showDialog(context,ex.getMessage().toString());
			blnSaving = false;
		}
	}


	Runnable Save_Add_Runnable = new Runnable() {
		@Override
		public void run() {

		}
	};



	/**
	 * blnSaving is cleared first, so any reply, even one that fails to parse, re-enables adding.
	 */
	Handler Save_Add_Handler = new Handler() {
		public void handleMessage(Message msg) { //线程处理方法
			super.handleMessage(msg);
			String val = msg.getData().getString("value");  //通过getData方法获取Bundle中存放的数据
			try
			{
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败" );
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
				}
				else {

					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1) {

						tUtils.showWaiting(context,"验收表添加成功");

						// A non-empty Msg on success is passed to f_DoListData as a GID with state
						// "1". Otherwise the load thread is started again to refresh the view.
						if (Msg.length()>0){
							f_DoListData(Msg,"1");
						}
						else{

							//刷新界面
							new Thread(runnable).start();
						}

					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}
			catch(Exception ex)
			{
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};

	private void f_DoListData(String _GID,String _State){
	}

	/**
	 * Values sent by SaveSubmit_Runnable. Save_Submit fills strSaveMero from txtMero; the other
	 * fields are sent with whatever they hold, initially "".
	 */
	int iSaveChkState = 0;
	String strSaveChkMsg = "";

	String strSaveBugName = "";
	String strSaveMero = "";
	String strSaveBugTypeGID = "";
	String strSaveBugTypeName = "";
	String strSaveReqCloseDate = "";
	String strSaveMgrUserGID = "";
	String strSaveMgrUserName = "";
	String strSaveYSUserGID = "";
	String strSaveYSUserName = "";
	String strSaveImage01 = "";
	String strSaveImage02 = "";
	String strSaveImage03 = "";
	String strSaveImage04 = "";
	String strSaveImage05 = "";
	String strSaveImage06 = "";
	String strSaveImage07 = "";
	String strSaveImage08 = "";
	String strSaveImage09 = "";
	String strSaveImage10 = "";
	String strSaveImageName01 = "";
	String strSaveImageName02 = "";
	String strSaveImageName03 = "";
	String strSaveImageName04 = "";
	String strSaveImageName05 = "";
	String strSaveImageName06 = "";
	String strSaveImageName07 = "";
	String strSaveImageName08 = "";
	String strSaveImageName09 = "";
	String strSaveImageName10 = "";

	/**
	 * 1 means save and submit, 0 means save only. It is set by the dialog button before the worker
	 * starts.
	 */
	int iSaveIsSubmit = 0;

	/**
	 * Shows a confirmation dialog whose two buttons both start SaveSubmit_Runnable and differ only
	 * in iSaveIsSubmit. blnSavingSubmit stays set until SaveSubmit_Handler receives the reply.
	 */
	private void Save_Submit(){
		if (blnSavingSubmit){
			tUtils.showWaiting(context,"正在保存中，请稍后...");
			return;
		}
		blnSavingSubmit = true;
		try {

			this.iSaveChkState = 0;
			iSaveChkState = 1;
			this.strSaveChkMsg = "";

			// The remark is read here on the main thread, so the worker thread only reads the
			// string field.
			this.strSaveMero = this.txtMero.getText().toString().trim();

			//选择是否提交
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setMessage("保存后是否提交？"); //内容
			builder.setTitle("提示"); //设置标题
			
			//确定按钮
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					iSaveIsSubmit = 1;
					tUtils.showWaiting(context,"提交中...");
					new Thread(SaveSubmit_Runnable).start();
				}
			});
			
			//取消
			builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					iSaveIsSubmit = 0;
					tUtils.showWaiting(context,"保存中...");
					new Thread(SaveSubmit_Runnable).start();
				}
			});
			
			AlertDialog alertDialog2 = builder.create(); //获取dialog
			alertDialog2.show(); //显示对话框

		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}
	}

	/**
	 * Shared by Save_Submit and Save_Del, so only one save or delete can be in progress at a time.
	 * It is cleared by their handlers, by the delete dialog's cancel button, or by an exception
	 * while building a dialog.
	 */
	boolean blnSavingSubmit = false;

	int iArrayIndex = -1;

	/**
	 * Sends the record GID, the save fields, iSaveIsSubmit and WfStepGID. Success passes the raw
	 * reply to SaveSubmit_Handler; failure and error both pass "-101".
	 */
	Runnable SaveSubmit_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBug_Edit( context,
					GID,
					strSaveBugName,
					strSaveMero,
					strSaveBugTypeGID,
					strSaveBugTypeName,
					strSaveReqCloseDate,
					strSaveMgrUserGID,
					strSaveMgrUserName,
					strSaveYSUserGID,
					strSaveYSUserName,
					strSaveImage01,
					strSaveImage02,
					strSaveImage03,
					strSaveImage04,
					strSaveImage05,
					strSaveImage06,
					strSaveImage07,
					strSaveImage08,
					strSaveImage09,
					strSaveImage10,
					strSaveImageName01,
					strSaveImageName02,
					strSaveImageName03,
					strSaveImageName04,
					strSaveImageName05,
					strSaveImageName06,
					strSaveImageName07,
					strSaveImageName08,
					strSaveImageName09,
					strSaveImageName10,
					iSaveIsSubmit,
					WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveSubmit_Handler.sendMessage(msg);
						}
					});
		}
	};

	Handler SaveSubmit_Handler = new Handler() {
		public void handleMessage(Message msg) { //线程处理方法
			super.handleMessage(msg);
			String val = msg.getData().getString("value");  //通过getData方法获取Bundle中存放的数据
			try
			{
				// Cleared before any check, so later taps are accepted again whatever the outcome.
				blnSavingSubmit = false;

				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败" );
					return;
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
					return;
				}
				else {
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// States 1 and 2 both count as success and leave the screen through f_back.
					// Any other state shows Msg and stays on this screen.
					if (State == 1 || State ==2 ) {

						tUtils.showWaiting(context,"提交成功");

						f_back();

					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}
			catch(Exception ex)
			{
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};


	/**
	 * A confirmation dialog stands between the tap and the request. The positive button starts
	 * SaveDel_Runnable and keeps the busy flag set until SaveDel_Handler replies; the negative
	 * button clears the flag.
	 */
	private void Save_Del(){


		if (blnSavingSubmit){
			tUtils.showWaiting(context,"正在处理中，请稍后...");
			return;
		}
		blnSavingSubmit = true;

		try{

			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setMessage("确认删除吗？"); //内容
			builder.setTitle("提示"); //设置标题
			//确定
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();

					tUtils.showWaiting(context,"删除中...");
					new Thread(SaveDel_Runnable).start();
				}
			});

			//取消
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					blnSavingSubmit = false;
				}
			});

			AlertDialog alertDialog2 = builder.create(); //获取dialog
			alertDialog2.show(); //显示对话框


		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}

	}
	/**
	 * Sends only the record GID and WfStepGID. The reply goes to SaveDel_Handler, with "-101" for
	 * failure or error.
	 */
	Runnable SaveDel_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBug_Del( context,
					GID,
					WfStepGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							SaveDel_Handler.sendMessage(msg);
						}
					});
		}
	};

	Handler SaveDel_Handler = new Handler() {
		public void handleMessage(Message msg) { //线程处理方法
			super.handleMessage(msg);
			String val = msg.getData().getString("value");  //通过getData方法获取Bundle中存放的数据
			try
			{
				// Same reply handling as SaveSubmit_Handler: the flag is cleared first, and State
				// 1 or 2 navigates back.
				blnSavingSubmit = false;

				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败" );
					return;
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
					return;
				}
				else {
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1 || State ==2 ) {

						tUtils.showWaiting(context,"删除成功");

						f_back();

					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}
			catch(Exception ex)
			{
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};


	/**
	 * Builds the attachment HTML: a heading, then one img tag per row whose Url is non-empty.
	 * Example: Url "/upload/a.jpg" becomes HttpUtil.BASE_URL + "upload/a.jpg". Rows with an empty
	 * Url add nothing. A null or empty array, or any row missing GID, Name or Url, makes the whole
	 * result "".
	 */
	private String LoadData_File(JSONArray _JsonData){
		String strReturn = "";
		try {
			if ((_JsonData == null) || (_JsonData.length() == 0)) {
				throw new Exception("无数据。");
			}

			StringBuffer sbHtml = new StringBuffer();
			sbHtml.append("<br><b>附件：</b><br>");

			for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
				JSONObject objData = _JsonData.getJSONObject(iRow);
				// The value is discarded; the call only makes a row without GID fail.
				objData.getString("GID").trim();
				String strDataName = objData.getString("Name").trim();
				String strDataUrl = objData.getString("Url").trim();

				if (strDataUrl.length() > 0) {
					// Only one leading slash is removed, so "//x" becomes "/x" before the base URL
					// is prefixed.
					if (strDataUrl.indexOf("/") == 0) {
						strDataUrl = strDataUrl.substring(1);
					}
					strDataUrl = HttpUtil.BASE_URL + strDataUrl;
					// The inline max-width keeps each image at most 300 CSS pixels wide inside the
					// WebView.
					sbHtml.append("<br><img src='" + strDataUrl + "' style='max-width:300px;' /> ");
					if (strDataName.length() > 0) {
					}
				}

			}

			strReturn = sbHtml.toString();

		} catch (Exception ex) {

		}
		return strReturn;
	}



	/**
	 * Used by the back key, the home button and successful save or delete. It builds a fresh
	 * intent for the list screen rather than relying on the back stack, then finishes this view.
	 */
	private void f_back(){
		Intent intent;
		// 8099052 returns to ReportA8099PrjListBillListActivity with the project and bill-type
		// context. Any other value returns to PrjLKDHisListActivity with the workflow context.
		if (this.iFromIndex == 8099052 ){
			intent =new Intent(PrjLKDHisViewActivity.this, ReportA8099PrjListBillListActivity.class);
			intent.putExtra("MenuCode",MenuCode);
			intent.putExtra("MenuName",MenuName);
			intent.putExtra("PrjGID",PrjGID);
			intent.putExtra("PrjName",PrjName);
			intent.putExtra("BillTypeGID",BillTypeGID);
			intent.putExtra("BillTypeName",BillTypeName);

		}else{
			intent =new Intent(PrjLKDHisViewActivity.this, PrjLKDHisListActivity.class);
			intent.putExtra("MenuCode",MenuCode);
			intent.putExtra("MenuName",MenuName);
			intent.putExtra("WfStepGID",WfStepGID);
			intent.putExtra("WfStepName",WfStepName);
			intent.putExtra("WfValue01",WfValue01);
			intent.putExtra("WfValue02",WfValue02);
			intent.putExtra("WfValue03",WfValue03);
			intent.putExtra("WfValue04",WfValue04);
			intent.putExtra("WfValue05",WfValue05);
		}

		startActivity(intent);
		this.finish();
	}



}
