/*
 * Shows one leave record and its approval history on a two-tab screen. onCreate copies the
 * caller's extras into fields, puts the record id into txtGID and starts a thread whose runnable
 * asks ApiPrj.GetLeaveInfo for that id. Each ApiPrj callback packs its result under the key
 * "value" into a Message for a Handler, which was created on the main thread. That Handler parses
 * the JSON, fills the text views and passes Rows_TaskList to LoadData_Log, which builds the
 * approval list. Save, submit and delete use the same thread, callback and handler chain, with
 * boolean flags that block a second tap. Leaving the screen always goes through f_back, which
 * reopens a list screen chosen by FromIndex.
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
import android.widget.ImageButton;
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

/**
 * tUtils and context are not declared in this class, so they come from ActionActivity. Every
 * dialog, waiting message and image lookup below goes through them.
 */
public class PrjProjectLeaveViewActivity extends  ActionActivity
{
    /**
     * 声明变量
     */

    private TabHost mTabHost;
    /**
     * Index into the two tabs added in onCreate: 0 is 基础信息 and 1 is 审核信息. It is taken from the
     * "TabIndex" extra.
     */
    private int iCurrentTabIndex = 0;       //当前Tab页

    /**
     * The fetch thread reads the record id back from this view, not from GID, so the view must
     * hold the id before the thread starts.
     */
    private TextView txtGID;
    private TextView txtCode;
    private TextView txtsqr;
    private TextView txtqjtype;
    private TextView txtStart;
    private TextView txtEndDate;
    private TextView txtMero;
    private TextView txtdays;
    private TextView txtStatus;
    private ImageButton btn_Add_Log;
    private  TextView labLogMsg;
    private WebView webFile;

    /**
     * Filled from the "Code" field of a successful detail response. The view also shows the same
     * value through txtCode.
     */
    private String BillCode="";

    private RelativeLayout panPrjAdd;

//传来的参数
    private String GID;
    /**
     * 8099052 picks the report-style title in onCreate and makes f_back return to
     * ReportA8099PrjListBillListActivity. Any other value, including the default 0, returns to
     * PrjProjectLeaveListActivity.
     */
    private int iFromIndex = 0;               //调用来源
    private String MenuCode;        //带过来的菜单code
    private String MenuName;        //带过来的菜单名称

    private String PrjGID;          //项目GID
    private String PrjName;         //项目名称
    private String BillTypeGID;         //单据类型GID
    private String BillTypeName;         //单据类型名称

    private String WfStepGID;       //带过来的WfStepGID
    private String WfStepName;      //带过来的WfStepName
    /**
     * These start as "" and onCreate resets them to "" when an extra is missing, so they are never
     * null when forwarded to another screen.
     */
    private String WfValue01 = "";       //带过来的WfValue01
    private String WfValue02 = "";       //带过来的WfValue02
    private String WfValue03 = "";       //带过来的WfValue03
    private String WfValue04 = "";       //带过来的WfValue04
    private String WfValue05 = "";       //带过来的WfValue05

    /**
     * Flags passed in as ints, where 1 means on. iModuleIsCheck == 1 adds the 审核 menu item; all
     * five flags are forwarded unchanged to the next screen.
     */
    private int iModuleIsAdd = 0;       //带过来的iModuleIsAdd
    private int iModuleIsCheck = 0;     //带过来的iModuleIsCheck
    private int iModuleIsDo = 0;        //带过来的iModuleIsDo
    private int iModuleIsYS = 0;        //带过来的iModuleIsYS
    /**
     * Forwarded to the check screen in onOptionsItemSelected but not included in the intent built
     * by Save_Add.
     */
    private int ModuleIsFile = 0;       //带过来的iModuleIsFile

    private String DoingListGID;    //带过来的DoingListGID
    private String DoingListName;   //带过来的DoingListName
    private TextView txtWfStepName;

    private TextView txtyjwtr;
    private TextView txtyjfs;
    private TextView txtlxfs;

    private TextView txtBugType;
    private TextView txtCloseDate;
    private TextView txtMgrUserName;
    private TextView txtWriteUserName;
    private TextView txtYSUserName;


    /**
     * 界面启动
     *
     * @param savedInstanceState 上次存储的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The superclass must run first, and setContentView must come before any findViewById
        // below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_leave_view);    //装入layout中定义的界面
        /**
         * 获取intent传过来的参数
         */
        Intent intent = getIntent();
        // The record id arrives under the key "id". If that extra is missing, GID is null and so
        // is the text sent to the API.
        GID = intent.getStringExtra("id");

        // A missing extra defaults to 0, which selects the workflow title and the workflow list on
        // return.
        iFromIndex = intent.getIntExtra("FromIndex",0); //调用来源

        MenuCode = intent.getStringExtra("MenuCode");       //带过来的菜单code
        MenuName = intent.getStringExtra("MenuName");       //带过来的菜单名称
        WfStepGID = intent.getStringExtra("WfStepGID");     //带过来的WfStepGID
        WfStepName = intent.getStringExtra("WfStepName");   //带过来的WfStepName
        WfValue01 = intent.getStringExtra("WfValue01");     //带过来的WfValue01
        WfValue02 = intent.getStringExtra("WfValue02");     //带过来的WfValue02
        WfValue03 = intent.getStringExtra("WfValue03");     //带过来的WfValue03
        WfValue04 = intent.getStringExtra("WfValue04");     //带过来的WfValue04
        WfValue05 = intent.getStringExtra("WfValue05");     //带过来的WfValue05
        // Replaces missing extras with "" so the later putExtra calls and string uses never see
        // null.
        if (WfValue01 == null) WfValue01 = "";
        if (WfValue02 == null) WfValue02 = "";
        if (WfValue03 == null) WfValue03 = "";
        if (WfValue04 == null) WfValue04 = "";
        if (WfValue05 == null) WfValue05 = "";

        DoingListGID = intent.getStringExtra("DoingListGID");       //带过来的DoingListGID
        DoingListName = intent.getStringExtra("DoingListName");     //带过来的DoingListName

        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);         //带过来的iModuleIsAdd
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);     //带过来的iModuleIsCheck
        iModuleIsDo = intent.getIntExtra("ModuleIsDo",0);           //带过来的iModuleIsDo
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);           //带过来的iModuleIsYS
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);        //带过来的iModuleIsFile


        PrjGID = intent.getStringExtra("PrjGID");                   //项目GID
        PrjName = intent.getStringExtra("PrjName");                 //项目名称
        BillTypeGID = intent.getStringExtra("BillTypeGID");         //单据类型GID
        BillTypeName = intent.getStringExtra("BillTypeName");       //单据类型名称


        // For the report route the title joins bill type, project and menu names; otherwise it
        // joins the to-do list name and step name. A missing extra shows as "null" in the title
        // because Java string concatenation turns null into that text.
        if (iFromIndex == 8099052)
        {       //从报表明细列表进入
            setTitle( BillTypeName + " - " + PrjName + " - " + MenuName);
        }
        else {
            //显示标题内容
            setTitle(DoingListName + " - " + WfStepName);
        }

        //Tab的实例化
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        // A TabHost found by id must have setup() called before addTab, otherwise adding tabs
        // fails.
        mTabHost.setup();
        // Tab order sets the index: "tab1" is index 0 and "tab4" is index 1, which is what the
        // TabIndex extra selects.
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab4")
                .setIndicator("审核信息")
                .setContent(R.id.tab4));
        // If setting the tab throws, the field falls back to 0. The tab host itself is left on
        // whatever tab it already showed.
        try {
            iCurrentTabIndex = intent.getIntExtra("TabIndex",0);
            mTabHost.setCurrentTab(iCurrentTabIndex);
        } catch (Exception e) {
            iCurrentTabIndex = 0;
        }


        txtGID = (TextView) findViewById(R.id.txtGID);
        txtCode = (TextView) findViewById(R.id.txtCode);
        txtsqr = (TextView) findViewById(R.id.txtsqr);
        txtqjtype = (TextView) findViewById(R.id.txtqjtype);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtMero = (TextView) findViewById(R.id.txtMero);
        // Lets a long Mero text scroll inside its own view instead of being cut off.
        txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtdays = (TextView) findViewById(R.id.txtdays);
        txtStatus = (TextView) findViewById(R.id.txtStatus);





        // Must be looked up before the fetch thread starts, because the handler calls
        // LoadData_Log, which sets an adapter on this list.
        listView_Log = (ListView) this.findViewById(R.id.listView_Log);
        txtlxfs = (TextView) findViewById(R.id.txtlxfs);
        txtyjwtr = (TextView) findViewById(R.id.txtyjwtr);
        txtyjfs = (TextView) findViewById(R.id.txtyjfs);



        // Set before the thread starts because the runnable reads the id from this view.
        txtGID.setText(GID);

        // Shows the waiting state first so the user sees activity while the detail request runs in
        // the background.
        tUtils.showWaiting_Query(this);        //通知处理，开启查询状态
        //执行数据查询操作
        new Thread(runnable).start();           //查询详细信息
    }

    /**
     * Menu ids are offsets from Menu.FIRST. Only Menu_Chk is added in onCreateOptionsMenu; the
     * other three are matched in onOptionsItemSelected and passed to the superclass.
     */
    public  final static int Menu_Chk = Menu.FIRST;
    public  final static int Menu_AddSubmit = Menu.FIRST + 1;
    public  final static int Menu_Del = Menu.FIRST + 2;
    public  final static int Menu_Save = Menu.FIRST + 3;
    /**
     * 创建菜单，有审核权限时显示审核菜单
     *
     * @param menu  菜单
     * @return super  默认继承的值
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu shows. The superclass is asked only in the check branch, after
        // the item is added.
        boolean blnReturn = true;

        // With check rights, 审核 is added with order 1 and always shown in the action bar rather
        // than the overflow.
        if (iModuleIsCheck == 1)
        {
            menu.add(0, Menu_Chk,1, "审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            blnReturn = super.onCreateOptionsMenu(menu);
        }
        else {
            if (iModuleIsAdd == 1)
            {

            }
        }

        return blnReturn;
    }

    /**
     * 菜单栏选项点击事件
     *
     * @param item 选中的菜单栏对象
     * @return super  默认继承的值
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean blnReturn = true;
        try
        {
            // Dispatches on the menu id. Any exception from a branch becomes an error dialog and
            // the method still returns true.
            int iID = item.getItemId();
            if (iID == Menu_Chk ) {
                if (iModuleIsAdd == 1)
                {

                }


                // Opens the check screen with the same id, menu, workflow values and module flags.
                // FromIndex and the project and bill-type extras are not passed on.
                Intent intent = new Intent(this, PrjProjectLeaveWfCheckActivity.class);
                intent.putExtra("id", GID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
                intent.putExtra("WfStepName", WfStepName);
                intent.putExtra("WfValue01", WfValue01);
                intent.putExtra("WfValue02", WfValue02);
                intent.putExtra("WfValue03", WfValue03);
                intent.putExtra("WfValue04", WfValue04);
                intent.putExtra("WfValue05", WfValue05);
                intent.putExtra("DoingListGID", DoingListGID);
                intent.putExtra("DoingListName", DoingListName);
                intent.putExtra("ModuleIsAdd", iModuleIsAdd);
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                intent.putExtra("ModuleIsDo", iModuleIsDo);
                intent.putExtra("ModuleIsYS", iModuleIsYS);
                intent.putExtra("ModuleIsFile", ModuleIsFile);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the check screen
                // does not return here.
                finish();
            }
            else if (iID == Menu_Save) {
                blnReturn = super.onOptionsItemSelected(item);
            }
            else if (iID == Menu_AddSubmit) {
                blnReturn = super.onOptionsItemSelected(item);
            }
            else if (iID == Menu_Del) {
                blnReturn = super.onOptionsItemSelected(item);
            }
            else if (iID == android.R.id.home) {
                // The action-bar home button takes the same path as the hardware back key, so both
                // reopen the right list screen.
                f_back();
            }
            else
            {
                blnReturn = super.onOptionsItemSelected(item);
            }
        } catch (Exception ex) {
            // Errors are shown instead of thrown, so a failed menu action never closes the
            // activity.
            tUtils.showDialog_Err(context, ex.getMessage());
        }
        return blnReturn;
    }

    /**
     * 按键操作，capture back键
     *
     * @param keyCode 按键
     * @param event 事件类型
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key-down is consumed, so the default finish does not run and f_back decides
        // where to go. All other keys go to the superclass.
        boolean blnReturn = false;
        //获取按下的键值
        //capture back键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
                // f_back starts the list screen and then finishes this one.
                f_back();
                blnReturn = true;
        }
        else
        {
            blnReturn = super.onKeyDown(keyCode, event);
        }
        return blnReturn;
    }

    /**
     * 初期处理
     *
     */
    private void LoadInit()
    {
        // Chooses between hiding and showing btn_Add_XJ and sets iIsLoadInit, which the fetch
        // runnable sends to GetLeaveInfo. If setVisibility throws, the assignment after it is
        // skipped and the exception is swallowed.
        try
        {
            // When iModuleIsAdd is 1 the button is hidden and iIsLoadInit becomes 1; otherwise the
            // button is shown and iIsLoadInit becomes 0.
            if (iModuleIsAdd == 1)
            {
                btn_Add_XJ.setVisibility(View.INVISIBLE);

                iIsLoadInit = 1;
            }
            else {
                btn_Add_XJ.setVisibility(View.VISIBLE);

                iIsLoadInit = 0;
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Passed as the third argument to ApiPrj.GetLeaveInfo. It stays 0 unless LoadInit changes it.
     */
    private int iIsLoadInit = 0;                //是否为加载审核信息

    /**
     * 用于修改控件值的安全线程
     */
    Handler handler = new Handler() {
        //当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because this Handler was built there, so touching views here
            // is allowed even though the request ran on a worker thread.
            super.handleMessage(msg);
            //处理UI
            //在这里可以进行UI操作
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {

                // The sentinel strings are checked before parsing so they are never fed to the
                // JSON parser. The callbacks below send "-101" for both failure and error.
                if ("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置", "数据请求失败");
                    return;
                }
                else if ("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置");
                    return;
                }

                // nextValue reads the first JSON value. The cast fails for an array or plain
                // value, and the catch then shows 数据解析失败.
                JSONTokener jsonParser = new JSONTokener(val);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                JSONObject person = (JSONObject) jsonParser.nextValue();
                // getInt and getString throw when the key is missing, so a response without State
                // or Msg goes to the catch. Only State 1 counts as success.
                int State = person.getInt("State");
                String Msg = person.getString("Msg");


                if (State == 1) {
                    // The bill code is stored before the other reads, so it can be set even when a
                    // later key is missing.
                    PrjProjectLeaveViewActivity.this.BillCode = person.getString("Code");
                    // The GID value is discarded, but the call still throws if the key is missing,
                    // so the response must carry GID for the screen to fill.
                    person.getString("GID");
                    String sCode = person.getString("Code");
                    // All these reads happen before any view is touched. One missing key sends the
                    // handler to the catch and leaves every field blank. A JSON null value comes
                    // back as the text "null".
                    String sSqr = person.getString("UserName");
                    String sType = person.getString("ListTypeName");
                    String sStart = person.getString("DateStart");
                    String sEnd = person.getString("DateEnd");
                    String sMero= person.getString("Mero");
                    String sDay = person.getString("Day");
                    String sStepName = person.getString("WfStepName");
                    String slxfs = person.getString("Mobile");
                    String swtr = person.getString("SOSName");
                    String swtfs = person.getString("SOSMobile");

                    // Values go into the views in the same order as they were read. txtStatus
                    // shows the workflow step name rather than a separate status field.
                    txtCode.setText(sCode);
                    txtsqr.setText(sSqr);
                    txtqjtype.setText(sType);
                    txtStart.setText(sStart);
                    txtEndDate.setText(sEnd);
                    txtMero.setText(sMero);
                    txtdays.setText(sDay);
                    txtStatus.setText(sStepName);
                    txtlxfs.setText(slxfs);
                    txtyjwtr.setText(swtr);
                    txtyjfs.setText(swtfs);


                    // Rows_TaskList must be present, or getJSONArray throws and the parse-error
                    // dialog appears after the fields are already filled. The boolean result of
                    // LoadData_Log is not acted on.
                    JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
                    if (LoadData_Log(jsonData_Log)) {
                        ;
                    }

                    return;
                }
                else {
                    tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, Msg);
                    return;
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, "数据解析失败。");
            }
        }
    };

    /**
     * 数据联网的线程操作，访问API接口，获取List数据
     */
    Runnable runnable = new Runnable() {
        // Runs on the thread started in onCreate (and again from Save_Add_Handler), so it must not
        // update views directly; results go to handler.
        @Override
        public void run() {
            // Reads the id from the view filled in onCreate rather than from the GID field.
            String strGID = txtGID.getText().toString();
            //执行联网获取数据
            ApiPrj.GetLeaveInfo(PrjProjectLeaveViewActivity.this.context, strGID, iIsLoadInit,WfStepGID,new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    //联网接口访问成功，data为访问结果数据
                    String strData = (String) data;
                    // A fresh Message per reply, with the payload under "value", the key handler
                    // reads.
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    // sendMessage queues the message on the handler's main-thread looper, whatever
                    // thread calls this callback.
                    handler.sendMessage(msg);
                    // 在这里可以对联网获取的数据进行处理和显示
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    // Failure and error both map to "-101", so the user sees the same network
                    // dialog and the message or exception text is dropped.
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                    // 在这里可以处理请求失败的情况
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                    // 在这里可以处理发生异常的情况
                }
            });
        }
    };

    //处理记录
    ListView listView_Log;
    /**
     * Parallel arrays that hold one list row per index. Each starts with one "" so it is never
     * null before the first load; LoadData_Log replaces them all at once.
     */
    String[] lstItem_LogGID = {""};
    String[] lstItem_LogTitle = {""};
    String[] lstItem_LogText = {""};
    String[] lstItem_LogText2 = {""};
    String[] lstItem_LogZD = {""};
    String[] lstItem_LogTip = {""};
    /**
     * 处理记录
     * @param _JsonData
     * @return
     */
    private boolean LoadData_Log(JSONArray _JsonData)
    {
        // Returns true only after the adapter and click listener are set. Any exception leaves it
        // false and is swallowed.
        boolean bln = false;
        try {
            // A null or empty array becomes one placeholder row titled [暂无审批记录]. Its other fields
            // are "", so neither the star nor the clock image matches and both show "no".
            if (_JsonData == null || _JsonData.length() == 0)
            {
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
            }
            else {

                // All six arrays get the JSON length so they stay parallel, with row iRow of the
                // JSON filling index iRow of each.
                lstItem_LogGID = new String[_JsonData.length()];
                lstItem_LogTitle = new String[_JsonData.length()];
                lstItem_LogText = new String[_JsonData.length()];
                lstItem_LogText2 = new String[_JsonData.length()];
                lstItem_LogZD = new String[_JsonData.length()];
                lstItem_LogTip = new String[_JsonData.length()];
                int iRow = 0;
                for (iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // Every row must carry GID, DealTime, StepName, UserName, DealResult,
                    // DealStateName and a numeric DealState, or the read throws and the adapter is
                    // not replaced. Values are trimmed before use.
                    String strDataGID = objData.getString("GID").trim();
                    String strDealTime = objData.getString("DealTime").trim();
                    String strStepName = objData.getString("StepName").trim();
                    String strUserName = objData.getString("UserName").trim();
                    String strDealResult = objData.getString("DealResult").trim();
                    String strDealStateName = objData.getString("DealStateName").trim();
                    // DealState is read only to require that it exists and is numeric; its value
                    // is not kept.
                    objData.getInt("DealState");

                    String strTitle = strStepName;
                    // Example: DealTime "09:30", UserName "userA" and DealStateName "同意" give
                    // "09:30  userA [同意]". An empty state name leaves off the brackets.
                    String strText = strDealTime + "  " + strUserName;
                    if (strDealStateName.length() > 0)
                    {
                        strText += " [" + strDealStateName + "]";
                    }
                    // An empty result is shown as [无], so the second line reads 审批意见：[无].
                    if (strDealResult.length() == 0)strDealResult = "[无]";

                    lstItem_LogGID[iRow] = strDataGID;
                    lstItem_LogTitle[iRow] = strTitle;
                    lstItem_LogText[iRow] = strText;
                    lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
                    // Rows from the server always get "0" and "", so the star and clock images are
                    // always "no".
                    lstItem_LogZD[iRow] = "0";
                    lstItem_LogTip[iRow] = "";
                }
            }
            //使用自定义的适配器
            listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText,lstItem_LogText2,lstItem_LogZD, lstItem_LogTip));
            // The listener's onItemClick has an empty body, so tapping a row does nothing.
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());//注册一个单击监听器


            // Reached only when every row was read and the adapter was set.
            bln = true;
        } catch (Exception ex) {
        }
        return bln;
    }
    /**
     * 重载基础类
     *
     */
    public class ListViewAdapter_Log extends BaseAdapter
    {
        //声明根节点视图数组
        View[] itemViews;
        //通过构造函数完成数据初始化，同时完成根节点视图的初始化
        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText,String[] itemText2,String[] itemZD, String[] itemTip){
            // Builds one row view per entry up front through makeItemView. The row count comes
            // from itemGID, so the other five arrays must be at least that long or the loop
            // throws.
            itemViews = new View[itemGID.length];
            for(int i=0; i<itemViews.length; ++i){
                itemViews[i] = makeItemView(itemGID[i],itemTitle[i], itemText[i],itemText2[i],itemZD[i], itemTip[i]);
            }
        }
        //获取数据项的数量
        public int getCount() {
            // The count is the number of prebuilt views, which equals the length of the arrays
            // passed in.
            return itemViews.length;
        }
        //获取数据项
        public View getItem(int position) {
            // Returns the prebuilt view for the row. getView below builds its own views and does
            // not use these.
            return itemViews[position];
        }
        //获取数据项ID
        public long getItemId(int position) {
            // Uses the row position as the id, since rows carry no numeric key.
            return position;
        }
        //基础控件加载
        private View makeItemView(String strGID, String strTitle, String strText,String strText2, String strZD, String strTip)
        {
            //导入布局并实例化
            View itemView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_data_list_no_img, null);

            //GID
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            // Each of the four text slots in the row layout gets one of the prepared strings.
            txtGID.setText(strGID);

            //【标题】 审批步骤
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            //将标题数据填入
            title.setText(strTitle);


            //【处理时间】 【处理人】 【处理状态】
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            //将text数据填入
            text.setText(strText);

            //【审批意见】
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);


            //重要度
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // Only the value "2" shows the star. Anything else, including "" and "0", uses the
            // image named "no".
            if (strZD.equals("2"))
            {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                image.setImageResource(tUtils.getImageId("no"));
            }
            //提醒
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            // Only "1" shows the clock image; everything else uses "no".
            if (strTip.equals("1"))
            {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }
        //读写缓存
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Follows the view-holder pattern: a new row is inflated only when the list has no
            // recycled view, and its child views are cached in the tag.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // When the list passes no recycled view, a new row is inflated and its six child views
            // are looked up once.
            if(convertView == null) {
                //根据自定义的Item布局加载布局
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);

                holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                // Stores the holder on the row so a recycled row skips the findViewById calls.
                convertView.setTag(holder);
            }
            else
            {
                // A recycled row already carries its holder from an earlier inflate.
                holder = (ViewHolder)convertView.getTag();
            }
            // Binds from the activity's lstItem_Log arrays by position. LoadData_Log passes those
            // same arrays to the constructor, so the two stay in step.
            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            //将title与holder绑定
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            //将text与holder绑定
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            //将text2与holder绑定
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);


            //重要度
            if (lstItem_LogZD[position].equals("2"))
            {
                // Same star rule as makeItemView: "2" shows the star and anything else shows "no".
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            //提醒
            if (lstItem_LogTip[position].equals("1"))
            {
                // Same clock rule: "1" shows the clock and anything else shows "no".
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            // The recycled or newly inflated row is returned so the list can reuse it later.
            return convertView;
        }

        /**
         * Holds the six child views of one row so getView can fill a recycled row without
         * searching its layout again.
         */
        class ViewHolder
        {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;

            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }



    }
    /**
     * 事件类型
     *
     */
    class ItemClickListener_Log implements AdapterView.OnItemClickListener
    {
        /**
         * Tapping a log row has no effect.
         */
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
        {
        }
    }








    /**
     * 添加处理记录相关控件与列表数据
     */
    private ImageButton btn_Add_XJ;
    /**
     * LoadInit shows or hides btn_Add_XJ depending on iModuleIsAdd.
     */
    private TextView labXJMsg;
    ListView listView_XJ;
    String[] lstItem_XJGID = {""};
    String[] lstItem_XJTitle = {""};
    String[] lstItem_XJText = {""};
    String[] lstItem_XJText2 = {""};
    String[] lstItem_XJZD = {""};
    String[] lstItem_XJTip = {""};
    String[] lstItem_XJ_value_01 = {""};
    String[] lstItem_XJ_value_02 = {""};
    String[] lstItem_XJ_value_03 = {""};
    String[] lstItem_XJ_value_04 = {""};
    String[] lstItem_XJ_value_05 = {""};


    /**
     * 添加处理记录
     *
     * @param view 当前点击
     */
    public void btn_Add_XJ_OnClick(View view)
    {
        // Any exception from Save_Add is shown as a dialog instead of reaching the click dispatch.
        try {
            Save_Add();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }




    /**
     * 添加保存
     */
    boolean blnSaving = false;
    /**
     * The blnSaving flag is set before the intent is built. If startActivity succeeds, the screen
     * finishes without clearing the flag; only the catch clears it so a retry can run.
     */
    private void Save_Add()
    {
        // A second call while the flag is set only shows a waiting message and returns.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在添加中，请稍后...");
            return;
        }

        blnSaving = true;
        try
        {
            // Opens PrjProjectBugCommentAddActivity with the record id, the workflow values, the
            // module flags, FromIndex and the project and bill-type extras, so that screen has the
            // same context as this one.
            Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("MenuCode", MenuCode);      //带过来的菜单code
            intent.putExtra("MenuName", MenuName);      //带过来的菜单名称
            intent.putExtra("WfStepGID", WfStepGID);    //带过来的WfStepGID
            intent.putExtra("WfStepName", WfStepName);  //带过来的WfStepName
            intent.putExtra("WfValue01", WfValue01);    //带过来的WfValue01
            intent.putExtra("WfValue02", WfValue02);    //带过来的WfValue02
            intent.putExtra("WfValue03", WfValue03);    //带过来的WfValue03
            intent.putExtra("WfValue04", WfValue04);    //带过来的WfValue04
            intent.putExtra("WfValue05", WfValue05);    //带过来的WfValue05
            intent.putExtra("DoingListGID", DoingListGID);      //带过来的DoingListGID
            intent.putExtra("DoingListName", DoingListName);    //带过来的DoingListName
            intent.putExtra("ModuleIsAdd", iModuleIsAdd);       //带过来的iModuleIsAdd
            intent.putExtra("ModuleIsCheck", iModuleIsCheck);   //带过来的iModuleIsCheck
            intent.putExtra("ModuleIsDo", iModuleIsDo);         //带过来的iModuleIsDo
            intent.putExtra("ModuleIsYS", iModuleIsYS);         //带过来的iModuleIsYS

            intent.putExtra("FromIndex", iFromIndex);      //调用来源
            intent.putExtra("PrjGID", PrjGID);      //项目GID
            intent.putExtra("PrjName", PrjName);      //项目名称
            intent.putExtra("BillTypeGID", BillTypeGID);      //单据类型GID
            intent.putExtra("BillTypeName", BillTypeName);      //单据类型名称


            startActivity(intent);
            // This screen finishes right after starting the next one, so it is not kept under it.
            finish();

        } catch (Exception ex) {
            tUtils.showDialog(context, ex.getMessage().toString());
            // Clearing the flag after an error lets the next tap try again.
            blnSaving = false;
        }


    }








    private void f_DoListData(String _GID , String _State)
    {
    }

    /**
     * Save_Submit sets these, ending with iSaveChkState at 1 and strSaveChkMsg empty.
     */
    int iSaveChkState = 0;
    String strSaveChkMsg = "";

    /**
     * These are the arguments SaveSubmit_Runnable sends to ApiPrj.SaveProjectBug_Edit. Only
     * strSaveMero is filled in this class, in Save_Submit from txtMero; the rest keep their ""
     * defaults.
     */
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
     * Set by the button chosen in the Save_Submit dialog before the save thread starts, so the
     * runnable reads the chosen value.
     */
    int iSaveIsSubmit = 0;      //是否提交 1；提交，0；只保存。默认只保存
    /**
     * Shared by Save_Submit and Save_Del, so a running save blocks a delete and the reverse.
     * Either reply handler clears it on any answer.
     */
    boolean blnSavingSubmit = false;
    int iArrayIndex = -1;

    /**
     * 修改保存操作，为了防止重复操作，采用线程方式
     */
    Runnable SaveSubmit_Runnable = new Runnable() {
        // Runs on a worker thread and sends every strSave field, the record id, iSaveIsSubmit and
        // WfStepGID. Every outcome is forwarded to SaveSubmit_Handler.
        @Override
        public void run() {
            //执行联网获取数据
            ApiPrj.SaveProjectBug_Edit(PrjProjectLeaveViewActivity.this.context
                    ,GID
                    ,strSaveBugName
                    ,strSaveMero
                    ,strSaveBugTypeGID
                    ,strSaveBugTypeName
                    ,strSaveReqCloseDate
                    ,strSaveMgrUserGID
                    ,strSaveMgrUserName
                    ,strSaveYSUserGID
                    ,strSaveYSUserName
                    ,strSaveImage01
                    ,strSaveImage02
                    ,strSaveImage03
                    ,strSaveImage04
                    ,strSaveImage05
                    ,strSaveImage06
                    ,strSaveImage07
                    ,strSaveImage08
                    ,strSaveImage09
                    ,strSaveImage10
                    ,strSaveImageName01
                    ,strSaveImageName02
                    ,strSaveImageName03
                    ,strSaveImageName04
                    ,strSaveImageName05
                    ,strSaveImageName06
                    ,strSaveImageName07
                    ,strSaveImageName08
                    ,strSaveImageName09
                    ,strSaveImageName10
                    ,iSaveIsSubmit
                    ,WfStepGID
                    , new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    //联网接口访问成功，data为访问结果数据
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    // The raw server reply goes to the main-thread handler for parsing.
                    SaveSubmit_Handler.sendMessage(msg);
                    // 在这里可以对联网获取的数据进行处理和显示
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    // Failure and error both become "-101", which the handler turns into the
                    // network dialog.
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    SaveSubmit_Handler.sendMessage(msg);
                    // 在这里可以处理请求失败的情况
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    SaveSubmit_Handler.sendMessage(msg);
                    // 在这里可以处理发生异常的情况
                }
            });
        }
    };
    /**
     * 用于修改控件值的安全线程
     */
    Handler SaveSubmit_Handler = new Handler() {
        //当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            // Parses the save reply on the main thread, using the same sentinel and JSON rules as
            // the detail handler.
            super.handleMessage(msg);
            //处理UI
            //在这里可以进行UI操作
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                // The flag is cleared before anything else, so every reply, including a network
                // failure, allows another save or delete.
                blnSavingSubmit = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置", "数据请求失败");
                    return;
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                JSONObject person = (JSONObject) jsonParser.nextValue();
                int State = person.getInt("State");
                String Msg = person.getString("Msg");


                // States 1 and 2 both count as success. The success message is shown and f_back
                // leaves the screen. Any other state shows the server's Msg.
                if (State == 1 || State == 2) {
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "提交成功");
                    f_back();
                    return;
                } else {
                    tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, Msg);
                    return;
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, "数据解析失败。");
            }
        }
    };



    /**
     * 删除操作，为了防止重复操作，采用线程方式
     */
    Runnable SaveDel_Runnable = new Runnable() {
        // Sends only the record id and workflow step id to ApiPrj.SaveProjectBug_Del; replies go
        // to SaveDel_Handler.
        @Override
        public void run() {
            //执行联网获取数据
            ApiPrj.SaveProjectBug_Del(PrjProjectLeaveViewActivity.this.context
                    ,GID
                    ,WfStepGID,new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            //联网接口访问成功，data为访问结果数据
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                            // The raw delete reply goes to the main-thread handler for parsing.
                            SaveDel_Handler.sendMessage(msg);
                            // 在这里可以对联网获取的数据进行处理和显示
                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            SaveDel_Handler.sendMessage(msg);
                            // 在这里可以处理请求失败的情况
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            SaveDel_Handler.sendMessage(msg);
                            // 在这里可以处理发生异常的情况
                        }
                    });
        }
    };
    /**
     * 用于修改控件值的安全线程
     */
    Handler SaveDel_Handler = new Handler() {
        //当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            // Parses the delete reply with the same sentinel and JSON steps as the save handler.
            super.handleMessage(msg);
            //处理UI
            //在这里可以进行UI操作
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                // Clearing the shared flag on any reply lets a later save or delete start.
                blnSavingSubmit = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置", "数据请求失败");
                    return;
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                JSONObject person = (JSONObject) jsonParser.nextValue();
                int State = person.getInt("State");
                String Msg = person.getString("Msg");


                // States 1 and 2 mean the record was removed, so the screen returns to its list;
                // any other state shows Msg.
                if (State == 1 || State == 2) {
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "删除成功");
                    f_back();
                    return;
                } else {
                    tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, Msg);
                    return;
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, "数据解析失败。");
            }
        }
    };


    /**
     * 保存并选择是否提交
     */
    private void Save_Submit()
    {
        // Shares blnSavingSubmit with Save_Del. While either request is pending, this only shows a
        // waiting message.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
            return;
        }

        blnSavingSubmit = true;
        try
        {
            // The first assignment is overwritten at once, so the check state always ends at 1.
            iSaveChkState = 0;
            iSaveChkState = 1;
            strSaveChkMsg = "";
            // Mero is the only value taken from the screen for the save, trimmed of outer spaces.
            strSaveMero = txtMero.getText().toString().trim();

            // The choice is made in a dialog. Each button sets iSaveIsSubmit before starting the
            // thread, so the runnable sees the right value.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("保存后是否提交？");
            builder.setTitle("提示");
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 提交 sends 1, meaning save and submit.
                    iSaveIsSubmit = 1;
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "提交中...");
                    new Thread(SaveSubmit_Runnable).start();
                }
            });
            builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 不提交 sends 0, meaning save only. It uses the same runnable with a different
                    // waiting message.
                    iSaveIsSubmit = 0;
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "保存中...");
                    new Thread(SaveSubmit_Runnable).start();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(context, ex.getMessage().toString());
            // If the dialog cannot be built, the flag is cleared so the user can try again.
            blnSavingSubmit = false;
        }
    }

    /**
     * 删除确认
     */
    private void Save_Del()
    {
        // Uses the same flag as Save_Submit, so a pending save also blocks a delete.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在处理中，请稍后...");
            return;
        }

        blnSavingSubmit = true;
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确认删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "删除中...");
                    // The delete request runs on its own thread; SaveDel_Handler clears the flag
                    // when a reply arrives.
                    new Thread(SaveDel_Runnable).start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel clears the flag itself, because no request runs that would clear it.
                    blnSavingSubmit = false;
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(context, ex.getMessage().toString());
            blnSavingSubmit = false;
        }
    }



    /**
     * 添加操作线程
     */
    Runnable Save_Add_Runnable = new Runnable() {

        @Override
        public void run()
        {

        }

    };

    /**
     * 添加-保存
     */
    Handler Save_Add_Handler = new Handler() {
        //当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg)
        {
            // Parses a reply on the main thread with the same sentinel checks as the other
            // handlers, and clears blnSaving.
            super.handleMessage(msg);
            //处理UI
            //在这里可以进行UI操作
            Bundle data = msg.getData();
            String val = data.getString("value");
            try
            {
                // Cleared before parsing, so any reply lets Save_Add run again.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置", "数据请求失败");
                    return;
                }
                else if ("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(PrjProjectLeaveViewActivity.this.context, "请检查网络设置");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                JSONObject person = (JSONObject) jsonParser.nextValue();
                int State = person.getInt("State");
                String Msg = person.getString("Msg");

                // On State 1 a non-empty Msg is passed to f_DoListData with "1". An empty Msg
                // restarts the detail fetch so the screen shows the server's current data.
                if (State == 1)
                {
                    tUtils.showWaiting(PrjProjectLeaveViewActivity.this.context, "验收表添加成功");
                    if (Msg.length() > 0)
                    {
                        f_DoListData(Msg,"1");
                    }
                    else {
                        // Reuses the same runnable as onCreate, so the reply again goes through
                        // handler and refills every field.
                        new Thread(runnable).start();
                    }
                }
                else
                {
                    tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, Msg);
                }
            }
            catch (Exception ex)
            {
                tUtils.showDialog_Err(PrjProjectLeaveViewActivity.this.context, "数据解析失败。");
            }

        }
    };


    /**
     * 文件处理
     * @param _JsonData
     * @return
     */
    private String LoadData_File(JSONArray _JsonData)
    {
        // Builds an HTML fragment: a 附件 header, then one img tag for each row whose Url is not
        // empty. A null or empty array throws inside the try and returns "".
        String strReturn = "";
        try
        {
            if (_JsonData == null || _JsonData.length() == 0)
            {
                // Throwing here skips to the catch, so a record with no files returns "" rather
                // than a lone header.
                throw new Exception("无数据。");
            }

            StringBuffer sbHtml = new StringBuffer();

            sbHtml.append("<br><b>附件：</b><br>");
            int iRow = 0;
            for (iRow=0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);

                // GID is required in each row but not used. A missing GID, Name or Url throws, and
                // the whole result becomes "" because strReturn is assigned only after the loop.
                objData.getString("GID").trim();
                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();

                if (strDataUrl.length() > 0)
                {
                    // Drops one leading slash before joining with HttpUtil.BASE_URL; for example
                    // "/upload/a.jpg" becomes BASE_URL + "upload/a.jpg".
                    if (strDataUrl.indexOf("/") == 0)
                    {
                        strDataUrl = strDataUrl.substring(1);
                    }
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;

                    //拼接图片HTML
                    sbHtml.append("<br><img src='" + strDataUrl + "' style='max-width:300px;' /> ");

                    if (strDataName.length() > 0)
                    {

                    }
                }
            }

            // Assigned only after every row was added, so a failure partway through never returns
            // a partial fragment.
            strReturn = sbHtml.toString();

        } catch (Exception ex) {
        }
        return strReturn;
    }


    private void f_back()
    {
        Intent intent;
        // The report route returns to the report bill list with the menu, project and bill-type
        // extras. Every other route returns to the leave list with the menu and workflow extras.
        if (iFromIndex == 8099052)
        {       //从报表明细列表进入，返回报表明细列表
            // Carries the project and bill-type values back so the report list can reopen with the
            // same filter.
            intent = new Intent(PrjProjectLeaveViewActivity.this, ReportA8099PrjListBillListActivity.class);
            intent.putExtra("MenuCode", MenuCode);          //带过来的菜单code
            intent.putExtra("MenuName", MenuName);          //带过来的菜单名称
            intent.putExtra("PrjGID", PrjGID);              //项目GID
            intent.putExtra("PrjName", PrjName);            //项目名称
            intent.putExtra("BillTypeGID", BillTypeGID);    //单据类型GID
            intent.putExtra("BillTypeName", BillTypeName);  //单据类型名称
        }
        else
        {
            // Carries the menu and workflow step values back so the leave list can reopen the same
            // step.
            intent = new Intent( PrjProjectLeaveViewActivity.this, PrjProjectLeaveListActivity.class);
            intent.putExtra("MenuCode", MenuCode);      //带过来的菜单code
            intent.putExtra("MenuName", MenuName);      //带过来的菜单名称
            intent.putExtra("WfStepGID", WfStepGID);    //带过来的WfStepGID
            intent.putExtra("WfStepName", WfStepName);  //带过来的WfStepName
            intent.putExtra("WfValue01", WfValue01);    //带过来的WfValue01
            intent.putExtra("WfValue02", WfValue02);    //带过来的WfValue02
            intent.putExtra("WfValue03", WfValue03);    //带过来的WfValue03
            intent.putExtra("WfValue04", WfValue04);    //带过来的WfValue04
            intent.putExtra("WfValue05", WfValue05);    //带过来的WfValue05
        }

        startActivity(intent);
        // Finishing after starting the list keeps this screen out of the back stack, so back from
        // the list does not reopen it.
        finish();
    }

}
