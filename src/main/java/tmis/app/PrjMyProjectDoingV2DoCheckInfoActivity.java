/*
 * Shows one check record for a doing item in a two-tab screen. It fetches the record through
 * ApiPrj on a background thread and hands the raw JSON string to a Handler, which fills the
 * base-info text views and builds two lists: the approval log and the check-version list. Each
 * list row is spread across parallel string arrays that the two adapters read by position. The
 * intent extras received at start are passed on to whichever screen comes next: the check workflow
 * screen from the menu, the check list on back or home, or a check-version's list when one of its
 * rows is tapped.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

public class PrjMyProjectDoingV2DoCheckInfoActivity extends ActionActivity {
	
	/**
	 * Record keys and labels come in as intent extras in onCreate and are forwarded unchanged in
	 * every outgoing intent; DoingListGID is later overwritten by the server's DoingGID once the
	 * detail response arrives.
	 */
	private String GID;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    private String DoingListGID;
    private String DoingListName;
	
    /**
     * Flags read from the "ModuleIsCheck" and "ModuleIsAddYSBill" extras, defaulting to 0;
     * iModuleIsCheck decides whether the check menu item exists.
     */
    private int iModuleIsCheck=0;
	private int iModuleIsAddYSBill=0;
    /**
     * Stays 0 until the detail response sets it from CheckVersionListState; it is then forwarded
     * to the check workflow and check-version list screens.
     */
    private int iCheckVersionListState=0;
    
	private String strMenuCodeMgr_Doing="350501";
	private String strMenuCodeMgr_DoingV2="3502";
	private String strMenuCodeMgr_Log="350505";
	private String strMenuCodeMgr_XJ="350510";
	private String strMenuCode_KG="350515";
	private String strMenuCodeMgr_DoingEdit="350520";
	
    private TextView txtGID;
    private TextView txtPlanDoingDate;
	private TextView txtDoingDate;
    private TextView txtChkMero;
    private TextView txtHouseName;

    private TextView labLogMsg;
	private TextView labXJMsg;

    private TabHost  mTabHost;

    ListView listView_Log;
    ListView listView_XJ;

    private ImageButton btn_Add_Log;
	private ImageButton btn_Add_XJ;

	public static final int Menu_Chk = Menu.FIRST;

	/**
	 * Parallel arrays for the approval log list: index i of each array describes row i, so all six
	 * must always have the same length. They start as one empty string each and are replaced as a
	 * set by LoadData_Log.
	 */
	String lstItem_LogGID[] = { "" };
	String lstItem_LogTitle[] = { "" };
	String lstItem_LogText[] = { "" };
	String lstItem_LogText2[] = { "" };
	String lstItem_LogZD[] = { "" };
	String lstItem_LogTip[] = { "" };

	/**
	 * Parallel arrays for the check-version list, replaced as a set by LoadData_XJ; the five value
	 * arrays below hold hidden per-row data at the same indexes.
	 */
	String lstItem_XJGID[] = { "" };
	String lstItem_XJTitle[] = { "" };
	String lstItem_XJText[] = { "" };
	String lstItem_XJText2[] = { "" };
	String lstItem_XJZD[] = { "" };
	String lstItem_XJTip[] = { "" };

	/**
	 * Hidden per-row values: value_01 gets the row's TemplateGID and value_02 its YSState as text,
	 * which the row click reads back; value_03 to value_05 are always filled with empty strings.
	 */
	String lstItem_XJ_value_01[] = { "" };
	String lstItem_XJ_value_02[] = { "" };
	String lstItem_XJ_value_03[] = { "" };
	String lstItem_XJ_value_04[] = { "" };
	String lstItem_XJ_value_05[] = { "" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project_doing_v2_do_check_info);

		Intent intent = getIntent();

		// Any missing extra is null here; GID is the record whose details are loaded and whose key
		// is later sent as "id" or "CheckGID".
		GID = intent.getStringExtra("id");
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");

		// Missing int extras default to 0, which hides the check menu item.
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
		iModuleIsAddYSBill= intent.getIntExtra("ModuleIsAddYSBill",0);

		// If either extra is missing, the title contains the text "null", since string
		// concatenation prints null that way.
		setTitle(DoingListName +" - " + WfStepName);

		//选项卡
		mTabHost = (TabHost)findViewById(R.id.tabHost);
		// setup() must run before addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity; tab1 holds the base fields and tab2 the check lists.
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator("审核信息")
				.setContent(R.id.tab2));
		
		txtGID= (TextView) findViewById(R.id.txtGID);
		txtPlanDoingDate= (TextView) findViewById(R.id.txtPlanDoingDate);
		txtDoingDate= (TextView) findViewById(R.id.txtDoingDate);
		txtChkMero= (TextView) findViewById(R.id.txtChkMero);
		txtHouseName= (TextView) findViewById(R.id.txtHouseName);

		labLogMsg = (TextView)findViewById(R.id.labLogMsg);
		labXJMsg= (TextView) findViewById(R.id.labXJMsg);

		btn_Add_XJ = (ImageButton)findViewById(R.id.btn_Add_XJ);

		listView_Log= (ListView) findViewById(R.id.listView_Log);
		listView_XJ= (ListView) findViewById(R.id.listView_XJ);

		// This must come before the thread starts below, because the runnable reads the record key
		// back from txtGID rather than from the GID field.
		txtGID.setText(GID);

		// Runs before the fetch so the add button's visibility is set before any data shows.
		LoadInit();//初始化界面

		// The waiting indicator is shown on the UI thread, then the fetch runs off it; the handler
		// fills the views when the callback posts its result.
		tUtils.showWaiting_Query(PrjMyProjectDoingV2DoCheckInfoActivity.this);
		new Thread(runnable).start();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When iModuleIsCheck is not 1, no item is added and true is returned without calling
		// super, so the menu shows empty.
		boolean blnReturn = true;

		if (iModuleIsCheck==1){
			// Menu_Chk is Menu.FIRST, the id that onOptionsItemSelected compares against.
			MenuItem add = menu.add(Menu.NONE, Menu_Chk, 1, "审核");
			add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			blnReturn = super.onCreateOptionsMenu(menu);
		}
		
		return blnReturn;
	}
	
	//选择菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnReturn = true;
		Intent intent;
		
		try {
			// The check item and the home button each start a new screen and then call finish(),
			// so this screen leaves the back stack; any other id goes to super.
			int id = item.getItemId();
			
	        if (id == Menu_Chk) {
				if (iModuleIsAddYSBill==1)
				{
					if (iCheckVersionListState!=0)
					{
						if (iCheckVersionListState==1)
						{
						}
					}
				}

				//转向审核
                intent = new Intent(this, PrjMyProjectDoingV2DoCheckInfoWfCheckActivity.class); // Intent 是 Android 程序中各组件之间进行交互的一种重要方式，有显式的 intent 和隐式的
                // The workflow screen gets every received extra plus the latest
                // CheckVersionListState, which is 0 if the detail response has not arrived yet.
                intent.putExtra("id", GID);
                intent.putExtra("MenuCode",MenuCode);
                intent.putExtra("MenuName",MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("DoingListGID", DoingListGID);
				intent.putExtra("DoingListName", DoingListName);
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
				intent.putExtra("CheckVersionListState", iCheckVersionListState);
                startActivity(intent);
                finish();
	        } else if (android.R.id.home==id){
	        	//转向返回目标界面
                intent = new Intent(this, PrjMyProjectDoingV2DoCheckListActivity.class); // Intent 是 Android 程序中各组件之间进行交互的一种重要方式，有显式的 intent 和隐式的
                // Going back sends only the menu and workflow-step extras, which is all the list
                // screen is given here.
                intent.putExtra("MenuCode",MenuCode);
                intent.putExtra("MenuName",MenuName);
	        	intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
                startActivity(intent);
                finish();
	        } else {
				blnReturn = super.onOptionsItemSelected(item);
	        }
		} catch (Exception e) {
			// Any exception from building or starting the intent shows its message in an error
			// dialog and the method still returns true.
			tUtils.showDialog_Err(context, e.getMessage());
		}
    
	    return blnReturn;
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean blnReturn = true;  
        Intent intent;
        // Only the key-down of the back key is handled, in the same way as the home button; other
        // keys fall through to super.
        if (keyCode==KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_DOWN) {  

        	//转向返回目标界面
            intent = new Intent(this, PrjMyProjectDoingV2DoCheckListActivity.class); // Intent 是 Android 程序中各组件之间进行交互的一种重要方式，有显式的 intent 和隐式的
            intent.putExtra("MenuCode",MenuCode);
            intent.putExtra("MenuName",MenuName);
        	intent.putExtra("WfStepGID", WfStepGID);
			intent.putExtra("WfStepName", WfStepName);
            startActivity(intent);
            finish();
               
        } else {  
        	 blnReturn = super.onKeyDown(keyCode, event);
        }  
  
        // True consumes the back press, so the default back handling does not also finish the
        // screen.
        return blnReturn;  
    } 
	
	private void LoadInit() {
		try {
			// Both branches set INVISIBLE, so btn_Add_XJ starts hidden whatever the flag is;
			// exceptions here are swallowed.
			if (iModuleIsAddYSBill==1)
			{
				btn_Add_XJ.setVisibility(View.INVISIBLE);
			} else {
				btn_Add_XJ.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns the Rows_TaskList array into the log arrays, then installs a fresh adapter. It returns
	 * false if any row lacks a key or has the wrong type, because getString and getInt throw in
	 * that case; the adapter is then not replaced.
	 */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean  blnReturn = false;
		
		try {
			
			// With null or an empty array, the list shows one placeholder row whose GID is empty
			// and whose title reads "[暂无审批记录]".
			if (_JsonData==null || _JsonData.length()==0)
			{
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD= new String[1];
				lstItem_LogTip= new String[1];
				
				lstItem_LogGID[0]="";
				lstItem_LogTitle[0]="[暂无审批记录]";
				lstItem_LogText[0]="";
				lstItem_LogText2[0]="";
				lstItem_LogZD[0]="";
				lstItem_LogTip[0]="";
			} else {
				// Each array is sized to the JSON length, so every row index from the loop has a
				// slot in all six arrays.
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD= new String[_JsonData.length()];
				lstItem_LogTip= new String[_JsonData.length()];
				
				for(int iRow=0; iRow<_JsonData.length(); iRow++)
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// The trim() calls remove surrounding spaces so the length checks below treat
					// whitespace-only values as empty.
					String strDataGID=(objData.getString("GID")).trim();

					String strDealTime=(objData.getString("DealTime")).trim();
					String strStepName=(objData.getString("StepName")).trim();
					String strUserName=(objData.getString("UserName")).trim();
					String strDealResult=(objData.getString("DealResult")).trim();
					String strDealStateName=(objData.getString("DealStateName")).trim();
					int iDealState=objData.getInt("DealState");

					String strTitle="";
					String strText="";

					// Example: StepName "S", DealTime "T", UserName "U", DealStateName "Done" and
					// an empty DealResult give title "S", text "T  U [Done]" and second line
					// "审批意见：[无]".
					strTitle=strStepName;
					strText=strDealTime + "  " + strUserName;
					if (strDealStateName.length()>0)
					{
						strText=strText + " [" + strDealStateName + "]";
					}

					// An empty result is shown as "[无]" so the opinion line never ends with a bare
					// label.
					if (strDealResult.length()==0)
					{
						strDealResult="[无]";
					}

					lstItem_LogGID[iRow]=strDataGID;
					lstItem_LogTitle[iRow]=strTitle;
					lstItem_LogText[iRow]=strText;
					lstItem_LogText2[iRow]="审批意见：" + strDealResult;
					// ZD is "0" and Tip is empty for every log row, so the adapter shows the "no"
					// image for both the star and the clock.
					lstItem_LogZD[iRow]="0";
					lstItem_LogTip[iRow]="";
				}
			}

			//处理列表
			listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip));
			// The listener is set again with each load; log row clicks do nothing.
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			blnReturn = true;
		} catch(Exception e) {
			blnReturn = false;
		}
		
		return blnReturn;
	}
	
	/**
	 * Turns the Rows_CheckVersionList array into the eleven parallel arrays and installs a new
	 * adapter and click listener. It returns false, without replacing the adapter, when a row
	 * lacks a key or has the wrong type.
	 */
	private boolean LoadData_XJ(JSONArray _JsonData) {
		boolean  blnReturn = false;

		try {

			// The placeholder row has an empty GID, which the row click handler checks, so tapping
			// "[暂无验收表]" opens nothing.
			if (_JsonData==null || _JsonData.length()==0)
			{
				lstItem_XJGID = new String[1];
				lstItem_XJTitle = new String[1];
				lstItem_XJText = new String[1];
				lstItem_XJText2 = new String[1];
				lstItem_XJZD= new String[1];
				lstItem_XJTip= new String[1];

				lstItem_XJ_value_01 = new String[1];
				lstItem_XJ_value_02 = new String[1];
				lstItem_XJ_value_03 = new String[1];
				lstItem_XJ_value_04 = new String[1];
				lstItem_XJ_value_05 = new String[1];

				lstItem_XJGID[0]="";
				lstItem_XJTitle[0]="[暂无验收表]";
				lstItem_XJText[0]="";
				lstItem_XJText2[0]="";
				lstItem_XJZD[0]="";
				lstItem_XJTip[0]="";

				lstItem_XJ_value_01[0]="";
				lstItem_XJ_value_02[0]="";
				lstItem_XJ_value_03[0]="";
				lstItem_XJ_value_04[0]="";
				lstItem_XJ_value_05[0]="";
			} else {
				lstItem_XJGID = new String[_JsonData.length()];
				lstItem_XJTitle = new String[_JsonData.length()];
				lstItem_XJText = new String[_JsonData.length()];
				lstItem_XJText2 = new String[_JsonData.length()];
				lstItem_XJZD= new String[_JsonData.length()];
				lstItem_XJTip= new String[_JsonData.length()];

				lstItem_XJ_value_01 = new String[_JsonData.length()];
				lstItem_XJ_value_02 = new String[_JsonData.length()];
				lstItem_XJ_value_03 = new String[_JsonData.length()];
				lstItem_XJ_value_04 = new String[_JsonData.length()];
				lstItem_XJ_value_05 = new String[_JsonData.length()];

				for(int iRow=0; iRow<_JsonData.length(); iRow++)
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);

					// TemplateGID is kept as hidden value_01; YSState is read as an int and drives
					// the tip icon, the second line and value_02.
					String strDataGID=(objData.getString("GID")).trim();
					String strName=(objData.getString("Name")).trim();
					String strYSStateName=(objData.getString("YSStateName")).trim();
					int iYSState=objData.getInt("YSState");
					String strWriteTimeView=(objData.getString("WriteTimeView")).trim();
					String strOKTimeView=(objData.getString("OKTimeView")).trim();
					String strWriteUserName=(objData.getString("WriteUserName")).trim();
					String strBaseTemplateGID=(objData.getString("TemplateGID")).trim();

					String strTitle="";
					String strText="";
					String strText2="";
					String strZD="0";
					String strTip="";
					String strLogState;

					strTitle=strName;
					strText="";
					strText2="";

					strZD="0";
					strTip="";

					// A non-empty OKTimeView takes priority over WriteTimeView; when both are
					// empty the text starts empty and may hold only the user part.
					if (strOKTimeView.length()>0)
					{
						strText="验收时间：" + strOKTimeView;
					} else if (strWriteTimeView.length()  > 0)
					{
						strText="创建时间：" + strWriteTimeView;
					}

					// Example: OKTimeView empty, WriteTimeView "W" and WriteUserName "U" give
					// "创建时间：W  验收人：U".
					if (strWriteUserName.length() > 0)
					{
						strText=strText + "  验收人：" + strWriteUserName;
					}

					// State 1 sets Tip to "1", so the adapter shows the clock icon with the draft
					// reminder; state 2 gets the completed note; any other state leaves both
					// empty.
					if (iYSState==1)
					{
						strTip="1";
						strText2=" [草稿] 请尽快完成验收表单";
					} else if (iYSState==2)
					{
						strText2=" [验收表已完成]";
					}

					// The state is stored as text, so YSState 2 becomes "2", which the row click
					// later passes on as "YSState".
					strLogState=iYSState + "";

					lstItem_XJGID[iRow]=strDataGID;
					lstItem_XJTitle[iRow]=strTitle;
					lstItem_XJText[iRow]=strText;
					lstItem_XJText2[iRow]=strText2;
					lstItem_XJZD[iRow]=strZD;
					lstItem_XJTip[iRow]=strTip;

					lstItem_XJ_value_01[iRow]=strBaseTemplateGID;
					lstItem_XJ_value_02[iRow]=strLogState;
					// value_03 to value_05 are always empty strings; they are kept only so the
					// adapter's eleven arrays have matching lengths.
					lstItem_XJ_value_03[iRow]="";
					lstItem_XJ_value_04[iRow]="";
					lstItem_XJ_value_05[iRow]="";
				}
			}

			//处理列表
			listView_XJ.setAdapter(new ListViewAdapter_XJ(lstItem_XJGID,lstItem_XJTitle,lstItem_XJText,lstItem_XJText2,lstItem_XJZD,lstItem_XJTip,lstItem_XJ_value_01
					,lstItem_XJ_value_02,lstItem_XJ_value_03,lstItem_XJ_value_04,lstItem_XJ_value_05));
			listView_XJ.setOnItemClickListener(new ItemClickListener_XJ());

			blnReturn = true;
		} catch(Exception e) {
			blnReturn = false;
		}

		return blnReturn;
	}
	
	/**
	 * Runs on the thread started in onCreate or by Save_Add_Handler. Every callback turns its
	 * outcome into a Message whose "value" is either the response string or "-101", and the
	 * handler parses it.
	 */
	Runnable runnable = new Runnable() {
        @Override
		public void run() {
        	String strGID="";

        	// The key is read from txtGID, which onCreate fills before starting this thread.
        	strGID=txtGID.getText().toString();
        	
        	ApiPrj.GetMyProjectDoingV2DoCheckInfo(PrjMyProjectDoingV2DoCheckInfoActivity.this.context,strGID,new ApiPrj.ClientCallback() {
                    @Override
					public void onSuccess(Object data) {
                    	String strData="";

                    	// The success payload is cast to String; a payload of any other type
                    	// throws ClassCastException here and no message is sent.
                    	strData=(String)data;

                    	Message msg = new Message();
						Bundle data2 = new Bundle();
						data2.putString("value",strData);
						msg.setData(data2);
						handler.sendMessage(msg);
                    }
                    @Override
					public void onFailure(String message) {
						Message msg = new Message();
						Bundle data = new Bundle();
						// Failure and error both post "-101", so the handler shows the same
						// network dialog for either.
						data.putString("value","-101");
						msg.setData(data);
						handler.sendMessage(msg);
                    }
                    @Override
					public void onError(Exception e) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("value","-101");
						msg.setData(data);
						handler.sendMessage(msg);
                    }
            });
        }
    };
    
    /**
     * Created as a field while the activity is built, so it uses that thread's looper and
     * handleMessage runs there, where the views may be touched. A response is read as a JSON
     * object with State and Msg; any parse error or missing key shows "数据解析失败。".
     */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		String strReturnMsg="";

    		Bundle data = msg.getData();
    		String val = data.getString("value");

    		try {
    			// Besides the two error codes, any other value is taken to be the JSON response
    			// body.
    			if ("-1".equalsIgnoreCase(val)) {
    				tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
    			} else if ("-101".equalsIgnoreCase(val)){
    				tUtils.showDialog(context,"请检查网络设置");
    			} else {
    				JSONTokener jsonParser = new JSONTokener(val);  //把一个JSON格式的字符串传送给JSONTokener对象，创建JSONObject对象
    				// The cast assumes the top-level JSON value is an object; an array or plain
    				// value throws ClassCastException, which the catch reports as a parse failure.
    				JSONObject person = (JSONObject) jsonParser.nextValue(); //解析来自服务端的返回
    				int State = person.getInt("State");

    				//获取消息
					strReturnMsg=person.getString("Msg");

    				// State 1 fills the views; any other State shows Msg as an error dialog.
    				if (State == 1) {
    					// Replacing DoingListGID here means every later intent carries the
    					// server's DoingGID rather than the extra received at start.
    					DoingListGID=person.getString("DoingGID");
    					// The planned range is shown as start and end joined by " ～ ", for example
    					// "A ～ B".
    					txtPlanDoingDate.setText(person.getString("DoingPlanStartDate") + " ～ " + person.getString("DoingPlanEndDate"));
						txtDoingDate.setText(person.getString("DoingStartDate") + " 开工");
    					txtChkMero.setText(person.getString("DoingCheckMero"));
    					txtHouseName.setText(person.getString("ProjectQuoteV2ListTypeName"));

						// This must be read before the lists load, so menu and row navigation
						// forward the server's value.
						iCheckVersionListState=person.getInt("CheckVersionListState");

    					// getJSONArray throws if the key is missing, which skips the version list
    					// below and shows the parse-failure dialog.
    					JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
						if(LoadData_Log(jsonData_Log)){}

						JSONArray jsonData_XJ = person.getJSONArray("Rows_CheckVersionList");
						if(LoadData_XJ(jsonData_XJ)){}
   					} else {
   						tUtils.showDialog_Err(context,strReturnMsg);
    				}
    			}
       		} catch(Exception e) {
       			tUtils.showDialog_Err(context, "数据解析失败。");
    		}
    	};
    };

	/**
	 * Set when Save_Add starts the template-selection screen so that a second tap only shows a
	 * waiting message. It is cleared on a launch exception or when Save_Add_Handler receives a
	 * message.
	 */
	boolean blnSaving=false;

	/**
	 * Click handler for btn_Add_XJ; any exception from Save_Add is shown in a dialog.
	 */
	public void btn_Add_XJ_OnClick(View view) {
		try {
			Save_Add();
		} catch (Exception err) {
			tUtils.showDialog(this, err.getMessage());
		}
	}

	private void Save_Add() {
		// A second tap while blnSaving is set shows the waiting message instead of starting
		// another screen.
		if (blnSaving) {
			tUtils.showWaiting(context, "正在创建中，请稍后...");
		} else {
			// The flag is set before the intent is built, so a failure during launch must clear it
			// again in the catch below.
			blnSaving = true;
			try {
				Intent intent = new Intent(PrjMyProjectDoingV2DoCheckInfoActivity.this, PrjMyProjectDoingV2YSSelectTemplateActivity.class); // Intent 是 Android 程序中各组件之间进行交互的一种重要方式，有显式的 intent 和隐式的
				intent.putExtra("CheckGID", GID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("DoingListGID", DoingListGID);
				intent.putExtra("DoingListName", DoingListName);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
				startActivity(intent);
				// This screen finishes after starting template selection, so a new check-version
				// is picked there instead of here.
				finish();
			} catch (Exception err) {
				tUtils.showDialog(context, err.getMessage().toString());
				// Clearing the flag after a failed launch lets the user tap add again.
				blnSaving = false;
			}
		}
	}

	Runnable Save_Add_Runnable = new Runnable() {
		@Override
		public void run() {

		}
	};

	/**
	 * Handles the reply of an add request in the same format as handler: "-1" or "-101" for
	 * network errors, otherwise JSON with State and Msg.
	 */
	Handler Save_Add_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String strReturnMsg = "";

			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				// Cleared before parsing so that a failed or bad reply still lets the user try
				// adding again.
				blnSaving = false;

				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);  //把一个JSON格式的字符串传送给JSONTokener对象，创建JSONObject对象
					JSONObject person = (JSONObject) jsonParser.nextValue(); //解析来自服务端的返回
					int State = person.getInt("State");

					strReturnMsg = person.getString("Msg");

					if (State == 1) {
						tUtils.showWaiting(context, "验收表添加成功");

						// On success a non-empty Msg is taken as the new check-version key and
						// opened with state "1"; an empty Msg instead reloads this screen's data
						// on a new thread.
						if (strReturnMsg.length() > 0) {
							f_DoingV2YSList(strReturnMsg, "1");
						} else {
							new Thread(runnable).start();
						}
					} else {
						tUtils.showDialog_Err(context, strReturnMsg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}

		;
	};

	/**
	 * Log rows have no click action.
	 */
	class ItemClickListener_Log implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
		}

	}

	/**
	 * Reads the clicked row's key and state back from its hidden text views rather than from the
	 * arrays, then opens that check-version's list.
	 */
	class ItemClickListener_XJ implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			// These ids come from the activity_data_list_no_img row layout that both the adapters
			// inflate.
			TextView txtGID=(TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle=(TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			TextView txtValue01=(TextView) arg1.findViewById(R.id.data_list_no_img_item_value_01);
			TextView txtValue02=(TextView) arg1.findViewById(R.id.data_list_no_img_item_value_02);


			String strGID="";
			String strTitle="";
			String strValue01="";
			String strValue02="";

			strGID= txtGID.getText().toString();
			strTitle= txtTitle.getText().toString();
			strValue01=txtValue01.getText().toString();
			strValue02=txtValue02.getText().toString();

			// An empty key means the placeholder row, which opens nothing.
			if (strGID.length()>0) {
				f_DoingV2YSList(strGID,strValue02);
			}
		}

	}

	/**
	 * Opens the list screen for one check-version without calling finish(), unlike the other
	 * navigations, so this screen stays on the back stack. CheckGID is this screen's record key,
	 * YSGID the chosen row's key, and YSState its state text such as "1".
	 */
	private void f_DoingV2YSList(String _GID,String _YSState) {
		Intent intent = new Intent(this, PrjMyProjectDoingV2YSListActivity.class); // Intent 是 Android 程序中各组件之间进行交互的一种重要方式，有显式的 intent 和隐式的
		intent.putExtra("CheckGID", GID);
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("DoingListGID", DoingListGID);
		intent.putExtra("DoingListName", DoingListName);
		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
		intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
		intent.putExtra("CheckVersionListState", iCheckVersionListState);
		intent.putExtra("YSGID", _GID);
		intent.putExtra("YSState", _YSState);
		startActivity(intent);
	}

	/**
	 * Adapter for the log list. getView fills rows from the outer lstItem_Log arrays, not from its
	 * constructor arguments, so the two agree only because LoadData_Log passes those same arrays;
	 * getCount uses the constructor's length.
	 */
	public class ListViewAdapter_Log extends BaseAdapter  {
		View[] itemViews;
		
		public ListViewAdapter_Log(String[] itemGID,String[] itemTitle,
				String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip) {
			// Builds one view per row up front; these are returned only by getItem, while the list
			// itself draws rows through getView.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i)
				itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemZD[i],itemTip[i]);
		}

		public int getCount() {
			return itemViews.length;
		}

		/**
		 * Returns the prebuilt view for the row, not the recycled one the list shows.
		 */
		public View getItem(int i) {
			return itemViews[i];
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates one row and fills its texts and icons; a star is shown only when ZD is "2" and
		 * a clock only when Tip is "1".
		 */
		private View makeItemView(String strGID,String strTitle,String strText,String strText2,String strZD,String strTip) {

	        LayoutInflater inflater = (LayoutInflater) PrjMyProjectDoingV2DoCheckInfoActivity.this
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflating with a null parent means the row's root layout parameters from the XML are
	        // not applied.
	        View itemView = inflater.inflate(R.layout.activity_data_list_no_img,null);
	 
	         TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
	        txtGID.setText(strGID);
	        
	        TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
	        title.setText(strTitle);
	         
	        TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
	        text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			//设置标注样式: 黄星
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
	        if (strZD.equals("2")) {
	        	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	        } else {
	        	image.setImageResource(tUtils.getImageId("no"));
	        }

			//设置标注样式: 时钟
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
	    }

		/**
		 * Caches the row's child views in the view tag so recycled rows skip findViewById.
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
		public View getView(int position, View convertView, ViewGroup parent)
		{

			LayoutInflater mInflater=(LayoutInflater)PrjMyProjectDoingV2DoCheckInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// A null convertView means no recycled row is available, so one is inflated and its
			// holder is stored with setTag; otherwise the stored holder is reused.
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder=new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID); //GID

				holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle); //标题
				holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText); //行1
				holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2); //行2

				holder.data_list_no_img_itemImgStar =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar); //标志位
				holder.data_list_no_img_itemImgTip =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip); //标志位

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			// Every field is set on each call, because a recycled row still shows the texts and
			// icons of the row it last displayed.
			holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

			//设置标注样式: 黄星
			if (lstItem_LogZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			//设置标注样式: 时钟
			if (lstItem_LogTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}

			return convertView;
		}
	};

	/**
	 * Adapter for the check-version list, built in the same way as the log adapter but also
	 * carrying the five hidden value fields. getView reads the outer lstItem_XJ arrays by
	 * position, so they must have the length that the constructor received.
	 */
	public class ListViewAdapter_XJ extends BaseAdapter  {
		View[] itemViews;

		public ListViewAdapter_XJ(String[] itemGID,String[] itemTitle,
								  String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip,
								  String[] itemValue01,String[] itemValue02,String[] itemValue03,String[] itemValue04,String[] itemValue05) {
			// Every one of the eleven arrays is indexed up to the GID array's length, so a shorter
			// one throws ArrayIndexOutOfBoundsException here.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i)
				itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemZD[i],itemTip[i]
						,itemValue01[i],itemValue02[i],itemValue03[i],itemValue04[i],itemValue05[i]);
		}

		public int getCount() {
			return itemViews.length;
		}

		public View getItem(int i) {
			return itemViews[i];
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Like the log version, but it also writes the five hidden values that the row click reads
		 * back, value_02 being the state text.
		 */
		private View makeItemView(String strGID,String strTitle,String strText,String strText2,String strZD,String strTip
				,String strValue01,String strValue02,String strValue03,String strValue04,String strValue05) {

			LayoutInflater inflater = (LayoutInflater) PrjMyProjectDoingV2DoCheckInfoActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img,null);

			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			TextView txtValue01 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_01);
			txtValue01.setText(strValue01);

			TextView txtValue02 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_02);
			txtValue02.setText(strValue02);

			TextView txtValue03 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_03);
			txtValue03.setText(strValue03);

			TextView txtValue04 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_04);
			txtValue04.setText(strValue04);

			TextView txtValue05 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_05);
			txtValue05.setText(strValue05);

			//设置标注样式: 黄星
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			//设置标注样式: 时钟
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		/**
		 * Holder with the extra value views, so recycled rows can refill the hidden fields without
		 * looking them up again.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
			TextView data_list_no_img_item_value_01;
			TextView data_list_no_img_item_value_02;
			TextView data_list_no_img_item_value_03;
			TextView data_list_no_img_item_value_04;
			TextView data_list_no_img_item_value_05;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// Recycles rows in the same way as the log adapter's getView, reading the outer XJ
			// arrays at the given position.
			LayoutInflater mInflater=(LayoutInflater)PrjMyProjectDoingV2DoCheckInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder=new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID); //GID

				holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle); //标题
				holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText); //行1
				holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2); //行2

				holder.data_list_no_img_itemImgStar =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar); //标志位
				holder.data_list_no_img_itemImgTip =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip); //标志位

				holder.data_list_no_img_item_value_01 = (TextView)convertView.findViewById(R.id.data_list_no_img_item_value_01); //值1
				holder.data_list_no_img_item_value_02 = (TextView)convertView.findViewById(R.id.data_list_no_img_item_value_02); //值2
				holder.data_list_no_img_item_value_03 = (TextView)convertView.findViewById(R.id.data_list_no_img_item_value_03); //值3
				holder.data_list_no_img_item_value_04 = (TextView)convertView.findViewById(R.id.data_list_no_img_item_value_04); //值4
				holder.data_list_no_img_item_value_05 = (TextView)convertView.findViewById(R.id.data_list_no_img_item_value_05); //值5

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			holder.data_list_no_img_itemGID.setText(lstItem_XJGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_XJTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);

			// The hidden values are rewritten for each position, so a recycled row never keeps
			// another row's key or state when it is clicked.
			holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
			holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
			holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
			holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
			holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);

			//设置标注样式: 黄星
			if (lstItem_XJZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			//设置标注样式: 时钟
			if (lstItem_XJTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			} else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}

			return convertView;

		}
	};
	
}
