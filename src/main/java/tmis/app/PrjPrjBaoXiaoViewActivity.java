/*
 * Shows one record fetched by its GID, across three tabs: basic fields, a web page of attachments,
 * and a list of approval log entries. onCreate copies the intent extras into fields, builds the
 * tabs and WebView, writes GID into txtGID and starts runnable on a new thread. Runnable calls
 * ApiPrj.GetBaoXiaoInfo and passes the JSON text, or the code "-101" on failure, through a Bundle
 * to handler, which fills the views on the handler's thread. The save, submit and delete paths
 * follow the same pattern: a Runnable calls ApiPrj, and a matching Handler parses the State and
 * Msg fields. The copied extras are forwarded to whichever activity is opened next, and f_back
 * picks the list screen to return to from iFromIndex.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjPrjBaoXiaoViewActivity extends ActionActivity {

    /**
     * Menu item ids offset from Menu.FIRST. onCreateOptionsMenu adds only Menu_Chk; selecting any
     * of the other three just passes the item to the superclass.
     */
    public static final int Menu_Chk = Menu.FIRST;
    public static final int Menu_AddSubmit = Menu.FIRST + 1;
    public static final int Menu_Del = Menu.FIRST + 2;
    public static final int Menu_Save = Menu.FIRST + 3;

    //region Generated Fields

    private String GID;
    /**
     * Overwritten with the response's "Code" field each time handler processes a State 1 reply.
     */
    private String BillCode = "";
    /**
     * From the "FromIndex" extra, default 0. The value 8099052 selects the project/bill-type title
     * in onCreate and the ReportA8099PrjListBillListActivity target in f_back; any other value
     * uses the workflow title and the PrjPrjBaoXiaoListActivity target.
     */
    private int iFromIndex = 0;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * onCreate resets these five to "" when the extra is absent, so the intents built later never
     * carry null for them.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    private String DoingListGID;
    private String DoingListName;
    /**
     * Flags read as ints from the intent, defaulting to 0. A value of 1 switches behaviour:
     * iModuleIsCheck == 1 adds the check menu item, and iModuleIsAdd == 1 makes LoadInit set
     * iIsLoadInit to 1.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsDo = 0;
    private int iModuleIsYS = 0;
    private int ModuleIsFile = 0;

    /**
     * Holds three tabs added in onCreate in this order: tab1, tab2, tab4, so tab indices 0, 1 and
     * 2 map to them.
     */
    private TabHost mTabHost;
    ListView listView_Log;
    ListView listView_XJ;
    private WebView webFile;

    private String PrjGID;
    private String PrjName;
    private String BillTypeGID;
    private String BillTypeName;

    private ImageButton btn_Add_Log;
    private ImageButton btn_Add_XJ;

    private RelativeLayout panPrjAdd;

    private TextView labLogMsg, labXJMsg;


    /**
     * Six parallel arrays for the log list: index i across all six describes one row. LoadData_Log
     * replaces them together so their lengths always match, and each starts as a single empty
     * element.
     */
    String[] lstItem_LogGID = {""};
    String[] lstItem_LogTitle = {""};
    String[] lstItem_LogText = {""};
    String[] lstItem_LogText2 = {""};
    String[] lstItem_LogZD = {""};
    String[] lstItem_LogTip = {""};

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
     * Taken from the "TabIndex" extra, so a caller passing 2 opens the third tab (tab4).
     */
    private int iCurrentTabIndex = 0;

    /**
     * Sent to GetBaoXiaoInfo on every load. LoadInit sets it to 1 when iModuleIsAdd is 1 and to 0
     * otherwise; without LoadInit it stays 0.
     */
    private int iIsLoadInit = 0;

    private TextView txtGID, txtBugType, txtPrjNb, txtMero,
            txtCode, txtsqr, txtMgrUserName, txtsqdate, txtYSUserName, txtrmb,
            txtWriteUserName, txtStatus, txtdays, txtRelationMan, txtWfStepName;

    //endregion

    //region Handler脚本 -> 事件
    Handler handler = new Handler() {
        // Runs on the thread whose looper the Handler was bound to when the activity instance was
        // created, so the view updates below happen there, whichever thread the ApiPrj callback
        // arrived on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // <-- 要返回的数据
            Bundle data = msg.getData();
            // Either a sentinel code or the raw JSON text. "-101" is what runnable sends from
            // onFailure and onError.
            String val = data.getString("value");

            try {

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // nextValue is cast to JSONObject. A reply that is a JSON array or a bare
                    // value throws ClassCastException, which the outer catch turns into the
                    // parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getInt and getString throw when a key is missing, so a reply without State
                    // or Msg also ends in the parse-failure dialog.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // Only State 1 fills the views. Any other State shows the server's Msg as an
                    // error.
                    if (State == 1) {
                        BillCode = person.getString("Code");
                        // The value is discarded, but the call still requires a GID key: without
                        // one, getString throws and nothing below is shown.
                        person.getString("GID");
                        String sCode = person.getString("Code");
                        String sSqr = person.getString("UserName");
                        String sdate = person.getString("Date");
                        String srmb = person.getString("Money");
                        String sman = person.getString("ClientName");
                        String sprj = person.getString("PrjCode");
                        String sMero = person.getString("Mero");

                        txtCode.setText(sCode);
                        txtsqr.setText(sSqr);
                        txtsqdate.setText(sdate);
                        txtrmb.setText(srmb);
                        txtRelationMan.setText(sman);
                        txtPrjNb.setText(sprj);
                        // SPANNABLE buffer type, together with the ScrollingMovementMethod set in
                        // onCreate, lets long remarks scroll inside the TextView.
                        txtMero.setText(sMero, TextView.BufferType.SPANNABLE);

                        //region 预览处理
                        String strWebFile = "";
                        // A missing or malformed Rows_File array is swallowed here and leaves
                        // strWebFile as "", so attachment problems never block the rest of the
                        // display.
                        try {
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strWebFile = LoadData_File(jsonData_File);
                        } catch (Exception ex) {

                        }
                        //region 预览
                        if (strWebFile.length() == 0) {
                        }
                        // The attachment tab always loads this server page, built from
                        // HttpUtil.BASE_URL, the login token and the GID that came in the intent's
                        // "id" extra, not from the response.
                        String strDataUrl = HttpUtil.BASE_URL + "system_wx/v2/system_app/oa/baoxiao/app_file_view.aspx?token=" + login.AppWebToken + "&m=G013005&id=" + GID;
                        webFile.loadUrl(strDataUrl);
                        //endregion

                        //region 审批信息
                        JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
                        // Rows_TaskList is read with getJSONArray just above, so a missing key
                        // throws into the outer catch after the text fields are already filled.
                        // LoadData_Log itself swallows its errors and reports them only through
                        // its boolean.
                        if (LoadData_Log(jsonData_Log)) {
                        }
                        //endregion

                    } else {
                        // The server's Msg is shown as the error text, so an empty Msg gives an
                        // empty error dialog.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }//标准提示块

            } catch (Exception ex) {
                // Catches JSON errors, the cast failure and any null view, all under one message.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Runs on a plain background thread started by onCreate and by Save_Add_Handler. It takes the
     * record id from txtGID, so the id must be written there before the thread starts.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 要做的事情
            String strGID = txtGID.getText().toString();
            // Passes iIsLoadInit and WfStepGID through unchanged. Every callback reply is routed
            // to handler rather than touching views directly.
            ApiPrj.GetBaoXiaoInfo(context, strGID, iIsLoadInit, WfStepGID,
                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Assumes the success payload is a String; any other type throws
                            // ClassCastException on the callback's thread, before handler is
                            // reached.
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            // Failure and error both collapse to "-101", so handler shows the same
                            // network-settings dialog and the message or exception detail is not
                            // kept.
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            handler.sendMessage(msg);
                        }
                    }
            );
        }
    };

    /**
     * Guards Save_Add against repeated taps. It is set there, and cleared by Save_Add_Handler or
     * by Save_Add's catch block.
     */
    boolean blnSaving = false;

    Runnable Save_Add_Runnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    /**
     * Processes a Save_Add_Runnable reply. On State 1, a non-empty Msg is treated as a returned
     * GID and handed to f_DoListData with state "1"; an empty Msg reloads the record by starting
     * runnable again.
     */
    Handler Save_Add_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // <-- 要返回的数据
            Bundle data = msg.getData();
            String val = data.getString("value");

            try {

                // Cleared before parsing, so a later attempt is allowed even when the reply turns
                // out to be unparsable.
                blnSaving = false;

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        tUtils.showWaiting(context, "验收表添加成功");

                        if (Msg.length() > 0) {
                            f_DoListData(Msg, "1");
                        } else {
                            new Thread(runnable).start();
                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }//标准提示块

            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    //endregion

    //region 提交审批
    int iSaveChkState = 0;
    String strSaveChkMsg = "";
    String strSaveBugName = "";
    /**
     * Filled from txtMero, trimmed, in Save_Submit just before the confirmation dialog appears.
     */
    String strSaveMero = "";
    String strSaveBugTypeGID = "";
    String strSaveBugTypeName = "";
    String strSaveReqCloseDate = "";
    String strSaveMgrUserGID = "";
    String strSaveMgrUserName = "";
    String strSaveYSUserGID = "";
    String strSaveYSUserName = "";
    /**
     * Ten image slots, followed by ten matching name slots, passed to SaveProjectBug_Edit in order
     * 01 to 10, each image before its name.
     */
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
     * Set to 1 by the dialog's submit button and to 0 by its save-only button. It is read by
     * SaveSubmit_Runnable when the thread runs, so it must be set before the thread starts.
     */
    int iSaveIsSubmit = 0;
    /**
     * One flag shared by Save_Submit and Save_Del: while either operation is pending, the other
     * refuses to start. SaveSubmit_Handler, SaveDel_Handler, the delete dialog's cancel button and
     * both catch blocks clear it.
     */
    boolean blnSavingSubmit = false;
    int iArrayIndex = -1;


    /**
     * Sends the record GID, every strSave* field, iSaveIsSubmit and WfStepGID in one call. Every
     * callback outcome is routed to SaveSubmit_Handler, with failures mapped to "-101".
     */
    Runnable SaveSubmit_Runnable = new Runnable() {
        @Override
        public void run() {

            ApiPrj.SaveProjectBug_Edit(context, GID, strSaveBugName, strSaveMero, strSaveBugTypeGID, strSaveBugTypeName, strSaveReqCloseDate, strSaveMgrUserGID, strSaveMgrUserName, strSaveYSUserGID, strSaveYSUserName, strSaveImage01, strSaveImage02, strSaveImage03, strSaveImage04, strSaveImage05, strSaveImage06, strSaveImage07, strSaveImage08, strSaveImage09, strSaveImage10, strSaveImageName01, strSaveImageName02, strSaveImageName03, strSaveImageName04, strSaveImageName05, strSaveImageName06, strSaveImageName07, strSaveImageName08, strSaveImageName09, strSaveImageName10, iSaveIsSubmit, WfStepGID,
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
                    }
            );
        }
    };

    /**
     * Treats State 1 and State 2 both as success: it shows a notice and leaves through f_back. Any
     * other State shows Msg and keeps the screen open.
     */
    Handler SaveSubmit_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // <-- 要返回的数据
            Bundle data = msg.getData();
            String val = data.getString("value");

            try {

                blnSavingSubmit = false;

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // Example: a reply of {"State":2,"Msg":""} still counts as success and
                    // navigates back, while State 0 shows the empty Msg as an error.
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context, "提交成功");
                        f_back();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }//标准提示块

            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    //endregion

    //region 删除
    Runnable SaveDel_Runnable = new Runnable() {
        // Asks ApiPrj to delete the record identified by GID and WfStepGID. The result arrives at
        // SaveDel_Handler on the same "-101" failure convention.
        @Override
        public void run() {

            ApiPrj.SaveProjectBug_Del(context, GID, WfStepGID,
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
                    }
            );
        }
    };

    /**
     * Follows the same State 1 or 2 success rule as SaveSubmit_Handler, then leaves through
     * f_back.
     */
    Handler SaveDel_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // <-- 要返回的数据
            Bundle data = msg.getData();
            String val = data.getString("value");

            try {

                // Clears the flag shared with Save_Submit, so a failed delete allows either action
                // again.
                blnSavingSubmit = false;

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context, "删除成功");
                        f_back();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }//标准提示块

            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    //endregion

    //region 视图初始化脚本
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each field below must be assigned before the load thread starts at the end of this
        // method, because the handler and the menu code read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_baoxiao_view);

        Intent intent = getIntent();
        // The record id. It may be null if the caller omits "id"; it is copied into txtGID and
        // reused in every save, delete and forward intent.
        GID = intent.getStringExtra("id");
        iFromIndex = intent.getIntExtra("FromIndex", 0);
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");

        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        if (WfValue01 == null) { WfValue01 = ""; }
        if (WfValue02 == null) { WfValue02 = ""; }
        if (WfValue03 == null) { WfValue03 = ""; }
        if (WfValue04 == null) { WfValue04 = ""; }
        if (WfValue05 == null) { WfValue05 = ""; }

        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");

        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);

        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        BillTypeGID = intent.getStringExtra("BillTypeGID");
        BillTypeName = intent.getStringExtra("BillTypeName");

        // 8099052 takes the bill-type/project/menu title; any other value takes the workflow
        // title. A missing extra reads as null and appears as the text "null" in the title.
        if (iFromIndex == 8099052) {
            this.setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
        } else {
            this.setTitle(DoingListName + " - " + WfStepName);
        }

        // setup() must run before addTab because this TabHost is found by id rather than hosted by
        // a TabActivity.
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));

        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));

        try {
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            // Applies the requested start tab. Index 0 is tab1, 1 is tab2 (the attachments) and 2
            // is tab4 (the approval log).
            mTabHost.setCurrentTab(iCurrentTabIndex);
        } catch (Exception ex) {
            iCurrentTabIndex = 0;
        }

        //region tab1
        txtGID = (TextView) findViewById(R.id.txtGID);

        txtCode = (TextView) findViewById(R.id.txtCode);
        txtsqr = (TextView) findViewById(R.id.txtspr);
        txtsqdate = (TextView) findViewById(R.id.txtsqdate);
        txtrmb = (TextView) findViewById(R.id.txtrmb);
        txtRelationMan = (TextView) findViewById(R.id.txtRelationMan);
        txtPrjNb = (TextView) findViewById(R.id.txtPrjNb);
        txtMero = (TextView) findViewById(R.id.txtMero);
        // Lets the remarks field scroll within its own bounds instead of growing.
        txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());

        //endregion

        //region tab1
        listView_Log = (ListView) findViewById(R.id.listView_Log);
        //endregion

        //region tab2
        webFile = (WebView) findViewById(R.id.webFile);
        // JavaScript must be on for the attachment page. With a plain WebViewClient set, link
        // navigation stays inside this WebView instead of opening an external browser.
        webFile.getSettings().setJavaScriptEnabled(true);
        webFile.setWebViewClient(new WebViewClient());
        webFile.setWebChromeClient(new WebChromeClient());

        WebSettings mWebSettings = webFile.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
         /*设置此属性，页面的大小随着屏幕的大小改变 */
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);//设置为false为可自动播放多媒体
        // Software rendering, together with the transparent background set next (colour value 0),
        // lets the tab's background show through the page.
        webFile.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webFile.setBackgroundColor(0);//背景色

        //endregion

        txtGID.setText(GID);
        // The waiting indicator is shown before the thread starts. handler gives no explicit
        // dismissal, so closing it is left to the dialog calls it makes.
        tUtils.showWaiting_Query(this);
        new Thread(runnable).start();
    }
    //endregion

    //region 扩展点
    private int getTextViewHeight(TextView pTextView) {

        // getLayout returns null before the view has been laid out, so this may only be called
        // after layout. Otherwise the next line throws NullPointerException.
        Layout layout = pTextView.getLayout();

        // getLineTop of the line count gives the bottom of the last line. For example, 3 lines of
        // 20px give 60, and 8px top and bottom compound padding makes the result 76.
        int desired = layout.getLineTop(pTextView.getLineCount());

        int padding = pTextView.getCompoundPaddingTop()
                + pTextView.getCompoundPaddingBottom();
        return desired + padding;
    }
    //endregion

    //region Option -> 事件
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built once from the intent flags. When iModuleIsCheck is not 1, the method
        // returns true without calling super, so no superclass items are added.
        boolean blnReturn = true;

        if (iModuleIsCheck == 1) {
            menu.add(Menu.NONE, Menu_Chk, 1, "审核").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
            blnReturn = super.onCreateOptionsMenu(menu);
        } else if (iModuleIsAdd == 1) {
        }
        return blnReturn;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnReturn = true;

        try {
            int id = item.getItemId();
            // Opens the check screen with the workflow context, then finishes this activity, so
            // returning from that screen does not come back here.
            if (id == Menu_Chk) {

                if (iModuleIsAdd == 1) {
                }

                Intent intent = new Intent(this, PrjPrjBaoXiaoWfCheckActivity.class);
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

                finish();
            } else if (id == Menu_Save || id == Menu_AddSubmit || id == Menu_Del) {
                // These ids are never added by this class, so selecting them is left entirely to
                // the superclass.
                blnReturn = super.onOptionsItemSelected(item);
            } else if (id == android.R.id.home) {
                // The toolbar home button and the hardware back key both go through f_back, so
                // both return to the same list screen.
                f_back();
            } else {
                blnReturn = super.onOptionsItemSelected(item);
            }

        } catch (Exception ex) {
            // Any exception from building or starting the intent is shown as its message, and the
            // method still returns true.
            tUtils.showDialog_Err(context, ex.getMessage());
        }

        return blnReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnReturn = false;

        // Consumes the back key and runs f_back instead of the default finish, so the list
        // activity is recreated with this screen's context.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            f_back();

            blnReturn = true;
        } else {
            blnReturn = super.onKeyDown(keyCode, event);
        }

        return blnReturn;
    }
    //endregion

    //region 加载方法
    private void LoadInit() {

        // The visibility call comes first. If it throws, iIsLoadInit keeps its previous value,
        // because the exception is swallowed before the assignment runs.
        try {

            if (iModuleIsAdd == 1) {
                btn_Add_XJ.setVisibility(View.INVISIBLE);
                iIsLoadInit = 1;
            } else {
                btn_Add_XJ.setVisibility(View.VISIBLE);
                iIsLoadInit = 0;
            }

        } catch (Exception ex) {

        }

    }


    /**
     * Rebuilds all six log arrays from Rows_TaskList, then binds a new adapter. It returns true
     * only when the adapter was set; any JSON error returns false and leaves the arrays partly
     * filled and the old adapter in place.
     */
    private boolean LoadData_Log(JSONArray _JsonData) {
        boolean bln = false;

        try {
            // 空数据处理
            if (_JsonData == null || _JsonData.length() == 0) {
                // An empty or null array becomes one placeholder row. The list therefore never
                // shows zero rows, and getCount returns 1 in that case.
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
            } else {


                lstItem_LogGID = new String[_JsonData.length()];
                lstItem_LogTitle = new String[_JsonData.length()];
                lstItem_LogText = new String[_JsonData.length()];
                lstItem_LogText2 = new String[_JsonData.length()];
                lstItem_LogZD = new String[_JsonData.length()];
                lstItem_LogTip = new String[_JsonData.length()];

                // Every row needs GID, DealTime, StepName, UserName, DealResult, DealStateName and
                // a numeric DealState. One bad row aborts the whole list.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strDealTime = objData.getString("DealTime").trim();
                    String strStepName = objData.getString("StepName").trim();
                    String strUserName = objData.getString("UserName").trim();
                    String strDealResult = objData.getString("DealResult").trim();
                    String strDealStateName = objData.getString("DealStateName").trim();
                    // The result is discarded, but a missing or non-numeric DealState throws,
                    // which makes the method return false.
                    objData.getInt("DealState");

                    String strTitle = strStepName;
                    // Example: DealTime "10:00", UserName "Li" and DealStateName "OK" give "10:00
                    // Li [OK]". An empty state name drops the bracket part.
                    String strText = strDealTime + "  " + strUserName;
                    if (strDealStateName.length() > 0) {
                        strText = strText + " [" + strDealStateName + "]";
                    }
                    if (strDealResult.length() == 0) {

                        strDealResult = "[无]";
                    }

                    lstItem_LogGID[iRow] = strDataGID;
                    lstItem_LogTitle[iRow] = strTitle;
                    lstItem_LogText[iRow] = strText;
                    lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
                    // The constant "0" and "" mean the adapter always chooses the "no" image for
                    // both the star and the clock in these rows.
                    lstItem_LogZD[iRow] = "0";
                    lstItem_LogTip[iRow] = "";
                }
            }

            // The adapter takes these arrays for its count, and getView reads the same fields
            // again. Both agree only because the fields are reassigned before this line and not
            // changed afterwards.
            listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip));
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());

            bln = true;

        } catch (Exception ex) {
            bln = false;
        }

        return bln;
    }
    //endregion

    //region lab -> 事件
    public void btn_Add_XJ_OnClick(View view) {

        // Has the public void (View) signature required of a handler named in a layout's onClick
        // attribute. Any exception from Save_Add is shown as a dialog.
        try {
            Save_Add();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }

    }
    //endregion

    //region Log、XJ ListView定义
    class ItemClickListener_Log implements AdapterView.OnItemClickListener {
        /**
         * A tap on a log row has no effect.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    }

    /**
     * Builds one view per row up front, for getItem. The list itself renders through getView,
     * which inflates or recycles views and reads the activity's lstItem_Log arrays.
     */
    public class ListViewAdapter_Log extends BaseAdapter {

        View[] itemViews;

        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // The row count comes from itemGID. The other five arrays must be at least as long, or
            // the constructor throws ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        @Override
        public int getCount() {
            // Based on the constructor's array. It matches the outer arrays read by getView only
            // while LoadData_Log keeps the two in step.
            return itemViews.length;
        }

        @Override
        public View getItem(int position) {
            // Returns the prebuilt view, which is a different instance from what getView shows at
            // the same position.
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates with a null parent, so the root's layout parameters from the XML are not
         * applied. A ZD of "2" picks the star image and a Tip of "1" picks the clock; every other
         * value picks "no".
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //如果缓存convertView为空，则需要创建View
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Holder pattern: the six child lookups happen once per inflated view, and recycled
            // views reuse them through the tag.
            ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                holder = new ViewHolder();

                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the activity's current arrays by position, not the constructor's arguments.
            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

            // Same image rules as makeItemView: the star only for ZD "2", the clock only for Tip
            // "1".
            if (lstItem_LogZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            if (lstItem_LogTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * 存放列表项控件句柄
         */
        class ViewHolder {
            /**
             * Cached child views of one list row, filled once when the row is inflated.
             */
            public TextView data_list_no_img_itemGID;
            public TextView data_list_no_img_itemTitle;
            public TextView data_list_no_img_itemText;
            public TextView data_list_no_img_itemText2;
            public ImageView data_list_no_img_itemImgStar;
            public ImageView data_list_no_img_itemImgTip;
        }

    }
    //endregion

    //region f_DoListData(提交后处理)
    private void f_DoListData(String _GID_ReturnGID, String _State_ReturnGIDType) {
    }
    //endregion

    //region 提交审批
    private void Save_Add() {
        // When a request is already pending, only a notice is shown. Otherwise the comment-add
        // screen opens with the full context, including FromIndex and the project and bill-type
        // fields, and this activity finishes.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在添加中，请稍后...");
        } else {
            blnSaving = true;
            try {

                Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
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

                intent.putExtra("FromIndex", iFromIndex);
                intent.putExtra("PrjGID", PrjGID);
                intent.putExtra("PrjName", PrjName);
                intent.putExtra("BillTypeGID", BillTypeGID);
                intent.putExtra("BillTypeName", BillTypeName);

                startActivity(intent);

                finish();

            } catch (Exception ex) {
                // On failure the flag is cleared, so the user can tap again.
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }

    }
    //endregion

    //region SaveDel
    private void Save_Submit() {
        // Checks the shared flag, captures the trimmed remarks, then asks whether to submit. Both
        // dialog buttons start SaveSubmit_Runnable and differ only in the iSaveIsSubmit value they
        // set first.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        } else {
            blnSavingSubmit = true;
            try {

                iSaveChkState = 0;

                // The check state ends at 1 with an empty message before the dialog opens.
                iSaveChkState = 1;
                strSaveChkMsg = "";

                strSaveMero = txtMero.getText().toString().trim();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("保存后是否提交？");
                builder.setTitle("提示");

                builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        iSaveIsSubmit = 1;

                        tUtils.showWaiting(context, "提交中...");

                        // Each button press starts its own thread. The flag set above stays true
                        // until SaveSubmit_Handler clears it.
                        new Thread(SaveSubmit_Runnable).start();
                    }
                });

                builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        iSaveIsSubmit = 0;

                        tUtils.showWaiting(context, "保存中...");

                        new Thread(SaveSubmit_Runnable).start();
                    }
                });

                builder.create().show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSavingSubmit = false;
            }
        }
    }

    /**
     * Uses the same flag as Save_Submit. Confirming starts SaveDel_Runnable; cancelling clears the
     * flag without any server call.
     */
    private void Save_Del() {
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在处理中，请稍后...");
        } else {
            blnSavingSubmit = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");

                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        tUtils.showWaiting(context, "删除中...");

                        new Thread(SaveDel_Runnable).start();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Without this reset, the flag would stay set after cancelling and block
                        // both save and delete.
                        blnSavingSubmit = false;
                    }
                });

                builder.create().show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSavingSubmit = false;
            }
        }
    }
    //endregion

    //region 预览处理
    private String LoadData_File(JSONArray _JsonData) {
        // Returns an HTML fragment with an img tag for each attachment row that has a URL. A null
        // or empty array throws inside the try and yields "", and so does any malformed row,
        // because the catch keeps the initial value.
        String strReturn = "";

        try {
            // 空数据处理
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            } else {

                StringBuffer sbHtml = new StringBuffer();
                sbHtml.append("<br><b>附件：</b><br>");

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // The value is discarded, but every row must carry a GID or the whole result
                    // becomes "".
                    objData.getString("GID").trim();
                    String strDataName = objData.getString("Name").trim();
                    String strDataUrl = objData.getString("Url").trim();

                    if (strDataUrl.length() > 0) {
                        // Removes one leading slash before prefixing the base URL. For example,
                        // "/up/a.jpg" becomes HttpUtil.BASE_URL followed by "up/a.jpg".
                        if (strDataUrl.indexOf("/") == 0) {
                            strDataUrl = strDataUrl.substring(1);
                        }
                        strDataUrl = HttpUtil.BASE_URL + strDataUrl;
                        // Each image is capped at 300px wide. Rows with an empty Url add nothing.
                        sbHtml.append("<br><img src='" + strDataUrl + "' style='max-width:300px;' /> ");
                        if (strDataName.length() > 0) {
                        }
                    }
                }

                strReturn = sbHtml.toString();

            }
        } catch (Exception ex) {

        }

        return strReturn;
    }
    //endregion

    //region f_back

    /**
     * 返回前页
     */
    private void f_back() {

        // Rebuilds the list screen the user came from rather than popping back, then finishes this
        // one. The 8099052 branch forwards project and bill-type extras; the other branch forwards
        // the workflow step and the five WfValue extras.
        Intent intent;

        if (iFromIndex == 8099052) {
            intent = new Intent(this, ReportA8099PrjListBillListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);

            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("BillTypeGID", BillTypeGID);
            intent.putExtra("BillTypeName", BillTypeName);
        } else {
            intent = new Intent(this, PrjPrjBaoXiaoListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID", WfStepGID);
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("WfValue01", WfValue01);
            intent.putExtra("WfValue02", WfValue02);
            intent.putExtra("WfValue03", WfValue03);
            intent.putExtra("WfValue04", WfValue04);
            intent.putExtra("WfValue05", WfValue05);
        }

        startActivity(intent);

        finish();
    }
    //endregion


}
