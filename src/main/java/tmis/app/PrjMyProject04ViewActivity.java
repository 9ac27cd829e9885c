/*
 * Shows one project in a four-tab screen: a data tab with project, client and staff fields, plus
 * lists of progress items, logs and inspections. onCreate builds the tabs and puts the project GID
 * from the launching Intent into txtGID. It then starts a background thread whose runnable asks
 * ApiPrj for the project info, and each callback packs either the reply or the code "-101" into a
 * Message for handler. handler parses the JSON on the activity's thread, fills the text views and
 * hands the three row arrays to LoadData_Log, LoadData_XJ and LoadData_Doing, which rebuild the
 * shared parallel arrays and install a fresh adapter and click listener. A row click, the back key
 * or the home button starts another activity and finishes this one.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

/**
 * context and tUtils are used throughout but declared in neither this class nor its imports, so
 * they come from ActionActivity; every dialog, image lookup, call and SMS goes through them.
 */
public class PrjMyProject04ViewActivity extends ActionActivity {
    /**
     * Project GID from the "id" extra. It is passed on as PrjGID to every screen opened from a
     * row, while the fetch itself reads the copy that onCreate puts into txtGID.
     */
    private String GID;
    private TabHost mTabHost;
    /**
     * Tab shown first, from the "TabIndex" extra. Tabs are added in the order 资料, 进度, 日志, 巡检, so a
     * TabIndex of 2 opens the log tab and 0, the default, opens the data tab.
     */
    private int iCurrentTabIndex = 0;
    /**
     * Sent as the FromID extra, unchanged, to each detail screen started from a row click.
     */
    private int FromID = 4;
    private String strMenuCodeMgr_Doing = "350501";
    private String strMenuCodeMgr_DoingV2 = "3502";
    private String strMenuCodeMgr_Log = "350505";
    private String strMenuCodeMgr_XJ = "350510";
    private String strMenuCode_KG = "350515";
    private String strMenuCodeMgr_DoingEdit = "350520";
    /**
     * Holds the project GID for the runnable, which reads the GID back from this view rather than
     * from the GID field.
     */
    private TextView txtGID;
    private TextView txtPrjName;
    private TextView txtClientName;
    private TextView txtProjectStateName;
    private TextView txtLPName;
    private TextView txtKGDate;
    private TextView txtJGDate;
    /**
     * handleMessage fills the three staff name views with name and mobile joined by two spaces;
     * the matching *Mobile views further down get only the bare number, and that is what the call
     * and SMS handlers check and use.
     */
    private TextView txtMgrUserName;
    private TextView txtJLUserName;
    private TextView txtSJSUserName;
    /**
     * Contact name followed by the sex name; txtMobile beside it holds the number that the client
     * call and SMS buttons read.
     */
    private TextView txtAddressBookName;
    private TextView txtMobile;
    private TextView txtAdd;

    /**
     * Bare numbers only, so the empty check in each staff call or SMS handler tests the number
     * itself and not the combined name line.
     */
    private TextView txtMgrUserMobile;
    private TextView txtJLUserMobile;
    private TextView txtSJSUserMobile;

    /**
     * Parallel arrays for the progress list: index i of each array describes row i, so all six
     * must have the same length. The one-empty-element start values are replaced by
     * LoadData_Doing, and ListViewAdapter_Doing.getView reads these fields directly at bind time.
     */
    ListView listView_Doing;
    String[] lstItem_DoingGID = { "" };
    String[] lstItem_DoingTitle = { "" };
    String[] lstItem_DoingText = { "" };
    String[] lstItem_DoingText2 = { "" };
    /**
     * In the adapters ZD "2" selects the star image and Tip "1" selects the clock image; any other
     * value, empty included, shows the "no" image.
     */
    String[] lstItem_DoingZD = { "" };
    String[] lstItem_DoingTip = { "" };
    private TextView labDoingMsg;

    /**
     * Parallel arrays for the log list, rebuilt by LoadData_Log and read by
     * ListViewAdapter_Log.getView under the same equal-length rule as the progress arrays.
     */
    ListView listView_Log;
    String[] lstItem_LogGID = { "" };
    String[] lstItem_LogTitle = { "" };
    String[] lstItem_LogText = { "" };
    String[] lstItem_LogText2 = { "" };
    String[] lstItem_LogZD = { "" };
    String[] lstItem_LogTip = { "" };
    private TextView labLogMsg;

    /**
     * Parallel arrays for the inspection list. Besides the six display arrays, the five value
     * arrays travel into extra TextViews of each row so that ItemClickListener_XJ can read them
     * back from the clicked view.
     */
    ListView listView_XJ;
    String[] lstItem_XJGID = { "" };
    String[] lstItem_XJTitle = { "" };
    String[] lstItem_XJText = { "" };
    String[] lstItem_XJText2 = { "" };
    String[] lstItem_XJZD = { "" };
    String[] lstItem_XJTip = { "" };
    /**
     * ItemClickListener_XJ reads this value back from the row's value_01 view and uses whether it
     * is empty to choose which screen to open.
     */
    String[] lstItem_XJ_value_01 = { "" };      // 外部模板GID
    String[] lstItem_XJ_value_02 = { "" };      // 日志状态
    String[] lstItem_XJ_value_03 = { "" };
    String[] lstItem_XJ_value_04 = { "" };
    String[] lstItem_XJ_value_05 = { "" };
    private TextView labXJMsg;

    /**
     * Created in a field initializer during activity construction, so the no-argument Handler
     * binds to that thread's Looper. Every handleMessage call, and so every view update below,
     * runs there, whichever thread ApiPrj calls back on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message carries one String under "value": either an error code or the raw JSON
            // reply passed on by the runnable.
            String val = msg.getData().getString("value");
            try {
                // The runnable's failure and error callbacks both send "-101". Both codes only
                // show a network hint and leave every view as it was.
                if ( "-1".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if ( "-101".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else {
                    // nextValue yields a JSONObject only for a reply that starts with '{'; any
                    // other shape fails the cast and lands in the catch, which shows the
                    // parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getInt and getString throw when a key is missing, so a reply without State
                    // or Msg is also treated as a parse failure. Msg is read even when the call
                    // succeeded.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 counts as success; any other value shows Msg as an error and
                    // fills nothing.
                    if ( State == 1 ) {
                        // Replaces the fixed title set in onCreate with the project name from the
                        // reply.
                        setTitle(person.getString("Name"));
                        txtPrjName.setText(person.getString("Name"));
                        txtClientName.setText(person.getString("ClientName"));
                        txtProjectStateName.setText(person.getString("ProjectStateName"));
                        txtLPName.setText(person.getString("LPName"));
                        txtKGDate.setText(person.getString("KGDate"));
                        txtJGDate.setText(person.getString("JGDate"));
                        // Each staff line is name plus two spaces plus mobile. A missing key here
                        // throws before the later views are set, leaving the earlier ones already
                        // filled.
                        txtSJSUserName.setText(person.getString("SJSUserName") + "  " + person.getString("SJSUserMobile"));
                        txtMgrUserName.setText(person.getString("MgrUserName") + "  " + person.getString("MgrUserMobile"));
                        txtJLUserName.setText(person.getString("JLUserName") + "  " + person.getString("JLUserMobile"));

                        txtSJSUserMobile.setText(person.getString("SJSUserMobile"));
                        txtMgrUserMobile.setText(person.getString("MgrUserMobile"));
                        txtJLUserMobile.setText(person.getString("JLUserMobile"));

                        txtAddressBookName.setText(person.getString("AddressBookName") + " " + person.getString("SexName"));
                        txtMobile.setText(person.getString("Mobile"));
                        txtAdd.setText(person.getString("Add"));

                        // The three lists load in the order log, inspection, progress.
                        // getJSONArray throws when its key is missing, which skips the remaining
                        // lists and shows the parse-failure dialog even though the header views
                        // were already filled.
                        JSONArray jsonData_Log = person.getJSONArray("Rows_Log");
                        if (LoadData_Log(jsonData_Log)) {}

                        JSONArray jsonData_XJ = person.getJSONArray("Rows_XJ");
                        if (LoadData_XJ(jsonData_XJ)) {}

                        JSONArray jsonData_Doing = person.getJSONArray("Rows_Doing");
                        if ( LoadData_Doing(jsonData_Doing)) {}
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch (Exception e) {
                // Reached by any exception in parsing or filling, including the failed cast of a
                // non-object reply and any missing key; views filled before the failure keep their
                // new text.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Runs on the thread started at the end of onCreate and only starts the request; all results
     * come back through handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the GID from txtGID, which onCreate sets before it starts this thread.
            String strGID = txtGID.getText().toString();

            // The two trailing arguments are passed as 0 and 0. Each of the three callbacks below
            // posts exactly one Message to handler.
            ApiPrj.GetPrjMyProjectInfo(context, strGID, 0, 0, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String, so data of any other type throws
                    // ClassCastException inside this callback and never reaches handler.
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failure and error both map to "-101", so handleMessage cannot tell them
                    // apart; neither the failure text nor the exception is passed on.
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
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView must run before any findViewById, setup must run
        // before addTab, the tabs must exist before setCurrentTab, and txtGID must hold the GID
        // before the fetch thread starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project04_view);
        setTitle("竣工工程");

        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        // Tab indexes follow this add order: 0 data, 1 progress, 2 log, 3 inspection. Only the
        // first tab gets an icon.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("资料", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("进度").setContent(R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("日志").setContent(R.id.tab3));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("巡检").setContent(R.id.tab4));

        Intent intent = getIntent();
        // getStringExtra returns null when no "id" extra was sent. TextView shows a null text as
        // empty, so the runnable would then send an empty GID.
        GID = intent.getStringExtra("id");

        try {
            // getIntExtra falls back to 0 when the extra is absent; the catch keeps 0 for any
            // exception thrown while reading it.
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
        } catch (Exception e) {
            iCurrentTabIndex = 0;
        }
        mTabHost.setCurrentTab(iCurrentTabIndex);

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtClientName = (TextView) findViewById(R.id.txtClientName);
        txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
        txtLPName = (TextView) findViewById(R.id.txtLPName);

        txtKGDate = (TextView) findViewById(R.id.txtKGDate);
        txtJGDate = (TextView) findViewById(R.id.txtJGDate);

        txtMgrUserName = (TextView) findViewById(R.id.txtMgrUserName);
        txtJLUserName = (TextView) findViewById(R.id.txtJLUserName);
        txtSJSUserName = (TextView) findViewById(R.id.txtSJSUserName);

        txtAddressBookName = (TextView) findViewById(R.id.txtAddressBookName);
        txtMobile = (TextView) findViewById(R.id.txtMobile);
        txtAdd = (TextView) findViewById(R.id.txtAdd);

        txtMgrUserMobile = (TextView) findViewById(R.id.txtMgrUserMobile);
        txtJLUserMobile = (TextView) findViewById(R.id.txtJLUserMobile);
        txtSJSUserMobile = (TextView) findViewById(R.id.txtSJSUserMobile);

        labDoingMsg = (TextView) findViewById(R.id.labDoingMsg);
        labLogMsg = (TextView) findViewById(R.id.labLogMsg);
        labXJMsg = (TextView) findViewById(R.id.labXJMsg);

        listView_Doing = (ListView) findViewById(R.id.listView_Doing);
        listView_Log = (ListView) findViewById(R.id.listView_Log);
        listView_XJ = (ListView) findViewById(R.id.listView_XJ);

        // Must precede the thread start below, because the runnable reads the GID back from this
        // view.
        txtGID.setText(GID);

        LoadInit();

        tUtils.showWaiting_Query(this);

        // The network request runs off the activity's thread; nothing here waits for it, and the
        // views fill only when handler receives its message.
        new Thread(runnable).start();
    }

    /**
     * Returns true without inflating anything, so the options menu is allowed but this class adds
     * no items to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates explicitly to PrjMyProject04Activity and finishes this activity instead
        // of relying on the back stack. action_settings is consumed with true and nothing else
        // happens.
        boolean bln = true;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

        }
        else if (id == android.R.id.home) {
            Intent intent1 = new Intent(PrjMyProject04ViewActivity.this, PrjMyProject04Activity.class);
            startActivity(intent1);
            finish();
        }
        else {
            bln = super.onOptionsItemSelected(item);
        }
        return bln;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts only ACTION_DOWN of the back key: it starts PrjMyProject04Activity, finishes
        // this activity and returns true so the default back handling does not also run. Any other
        // key goes to the superclass.
        boolean bln = false;
        if (( keyCode == event.KEYCODE_BACK  ) && ( event.getAction() == event.ACTION_DOWN )) {
            Intent intent1= new Intent(PrjMyProject04ViewActivity.this, PrjMyProject04Activity.class);
            startActivity(intent1);

            finish();

            bln= true;
        }
        else{
            bln= super.onKeyDown(keyCode, event);
        }
        return bln;
    }

    private void LoadInit() {
    }

    /**********************************************************************************************
     * 施工进度
     */
    private boolean LoadData_Doing(JSONArray _JsonData) {
        // Turns the Rows_Doing array into the six progress arrays, then installs a new adapter and
        // click listener. Returns true once both are set and false on any exception, such as a
        // missing key or a non-numeric state in any row; in that case no new adapter is installed.
        boolean bln = false;
        try {
            // 为JSONArray对象
            if ( _JsonData == null ) {
                // A null array goes through the catch as a false return; no array or adapter is
                // touched.
                throw new Exception("无数据。");
            }

            // An empty array yields one placeholder row with an empty GID and a placeholder title.
            // ItemClickListener_Doing ignores rows whose GID is empty, so the placeholder cannot
            // be opened.
            if ( _JsonData.length() == 0 ) {
                lstItem_DoingGID = new String[1];
                lstItem_DoingTitle = new String[1];
                lstItem_DoingText = new String[1];
                lstItem_DoingText2 = new String[1];
                lstItem_DoingZD = new String[1];
                lstItem_DoingTip = new String[1];

                lstItem_DoingGID[0] = "";
                lstItem_DoingTitle[0] = "[暂无施工进度]";
                lstItem_DoingText[0] = "";
                lstItem_DoingText2[0] = "";
                lstItem_DoingZD[0] = "";
                lstItem_DoingTip[0] = "";
            }
            else {
                // Every array gets the row count, keeping the rule that index iRow addresses the
                // same item in all six.
                lstItem_DoingGID = new String[_JsonData.length()];
                lstItem_DoingTitle = new String[_JsonData.length()];
                lstItem_DoingText = new String[_JsonData.length()];
                lstItem_DoingText2 = new String[_JsonData.length()];
                lstItem_DoingZD = new String[_JsonData.length()];
                lstItem_DoingTip = new String[_JsonData.length()];

                String strDataGID;
                String strTitle;
                String strMgrUserName;
                String strText;
                String strText2;
                String strTip;

                String strPlanStartDate;
                String strPlanEndDate;
                String strStartDate;
                String strEndDate;
                String strFirstTaskName;

                int iFirstTaskState;
                int iDoState;
                String strDoStateName;

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // trim drops surrounding spaces, so the length checks below treat a blank
                    // value the same as an empty one.
                    strDataGID = objData.getString("GID").trim();
                    strTitle = objData.getString("Name").trim();
                    strMgrUserName = objData.getString("MgrUserName").trim();
                    strText = "";
                    strText2 = "";
                    strTip = "";

                    strPlanStartDate = objData.getString("PlanStartDate").trim();
                    strPlanEndDate = objData.getString("PlanEndDate").trim();
                    strStartDate = objData.getString("StartDate").trim();
                    strEndDate = objData.getString("EndDate").trim();
                    strFirstTaskName = objData.getString("FirstTaskName").trim();

                    // A non-numeric FirstTaskState or DoState throws and aborts the whole load
                    // through the outer catch.
                    iFirstTaskState = objData.getInt("FirstTaskState");
                    iDoState = objData.getInt("DoState");
                    strDoStateName = objData.getString("DoStateName").trim();

                    // Three bands by DoState: 0 or less uses the plan dates, 9 or more uses the
                    // actual start and end, and 1 to 8 uses the actual start with the planned end.
                    // For example DoState 9 with an empty DoStateName gets the name 完成 and the
                    // text 施工时间：start — end.
                    if ( iDoState <= 0 ) {           // 未开工
                        if ( strDoStateName.length() == 0 ) {
                            strDoStateName = "未开工";
                        }
                        strText = "计划施工时间：" + strPlanStartDate + " — " + strPlanEndDate;
                        strText2 = strText2 + "[" + strDoStateName + "] ";
                        if ( strMgrUserName.length() > 0 ) {
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
                        }

                        // The predecessor task name is appended only when present. Its state adds
                        // a suffix only for 1 or 2; any other value adds nothing.
                        if ( strFirstTaskName.length() > 0 ) {
                            strText2 = strText2 + "前置任务：" + strFirstTaskName;
                            if ( iFirstTaskState == 1 ) {
                                strText2 = strText2 + "[开工]";
                            }
                            else if ( iFirstTaskState == 2 ) {
                                strText2 = strText2 + "[完工]";
                            }
                        }

                        // Compares the string from DateUtil.getNow_View with the plan start as
                        // plain strings, so the order is lexicographic. A not-started item whose
                        // plan start is reached or passed gets Tip "1", which the adapter shows as
                        // the clock image. An empty plan start compares lowest and so always sets
                        // the tip.
                        if ( DateUtil.getNow_View().compareTo(strPlanStartDate) >= 0 ) {
                            strTip = "1";
                        }
                    }
                    else if ( iDoState >= 9 ) {     // 完工
                        if ( strDoStateName.length() == 0 ) {
                            strDoStateName = "完成";
                        }
                        strText = "施工时间：" + strStartDate + " — " + strEndDate;
                        strText2 = strText2 + "[" + strDoStateName + "] ";
                        if ( strMgrUserName.length() > 0 ) {
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
                        }
                    }
                    else {      // 开工
                        // In this band DoStateName is prefixed to the first line only when it is
                        // non-empty, and it is also bracketed at the start of the second line.
                        if ( strDoStateName.length() > 0 ) {
                            strText = "[" + strDoStateName + "] ";
                        }
                        strText = strText + "开工时间：" + strStartDate + "  计划完工：" + strPlanEndDate;
                        strText2 = strText2 + "[" + strDoStateName + "] ";
                        if ( strMgrUserName.length() > 0 ) {
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";
                        }
                    }

                    // 按施工状态给标题加前缀
                    {
                        // Adds a title prefix from the DoState text, apart from the band chosen
                        // above. Only 0, 1, 2, 3, 6, 7 and 9 get a prefix, so for example DoState
                        // 4 falls in the started band but keeps a bare title, and -1 falls in the
                        // not-started band with no prefix.
                        try {
                            // Read again as text; if getString fails on this value, the inner
                            // catch leaves the title without a prefix and the row still loads.
                            String strPrjStatus = objData.getString("DoState").trim();
                            if ( strPrjStatus.equals("0") ) {
                                strTitle = "[未开工]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("1") ) {
                                strTitle = "[已开工]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("2") ) {
                                strTitle = "[验收未通过]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("3") ) {
                                strTitle = "[暂停施工]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("6") ) {
                                strTitle = "[验收审核]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("7") ) {
                                strTitle = "[验收通过]" + strTitle;
                            }
                            else if ( strPrjStatus.equals("9") ) {
                                strTitle = "[完成]" + strTitle;
                            }
                        }
                        catch (Exception e) {
                        }
                    }

                    // All six arrays are written at the same index, keeping them aligned for the
                    // adapter constructor and for getView.
                    lstItem_DoingGID[iRow] = strDataGID;
                    lstItem_DoingTitle[iRow] = strTitle;
                    lstItem_DoingText[iRow] = strText;
                    lstItem_DoingText2[iRow] = strText2;
                    // With ZD fixed at "0", the adapter shows the "no" image in the star slot for
                    // every progress row.
                    lstItem_DoingZD[iRow] = "0";    // 简化处理
                    lstItem_DoingTip[iRow] = strTip;
                }
            }
            listView_Doing.setAdapter(new ListViewAdapter_Doing(lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText, lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip));
            // A new listener is set on every load. It reads the row's GID and title from the
            // clicked view, not from the arrays.
            listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());
            bln = true;
        }
        catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Opens PrjMyProjectDoingV2Activity for the clicked row and finishes this activity. Rows whose
     * GID view is empty, such as the placeholder, do nothing.
     */
    class ItemClickListener_Doing implements AdapterView.OnItemClickListener // 创建一个Item的监听
    {
        public void onItemClick(AdapterView<?> arg0,        // The AdapterView where the click happened
                                View arg1,                  // The view within the AdapterView that was clicked
                                int arg2,                   // The position of the view in the adapter
                                long arg3                   // The row id of the item that was clicked
        ) {//在本例中arg2=arg3
            //创建监听Item的事件类
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);//取得该Item中的GID
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);//取得该Item中的Title

            // Both values come from the row view's text, which getView filled from the current
            // arrays at this position.
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            if ( strGID.length() > 0 ) {
                Intent intent1 = new Intent(PrjMyProject04ViewActivity.this, PrjMyProjectDoingV2Activity.class);
                intent1.putExtra("PrjGID", GID);
                // PrjName is whatever the project-name view holds at click time, which is the
                // reply's Name once handleMessage has succeeded.
                intent1.putExtra("PrjName", txtPrjName.getText());
                intent1.putExtra("PGID", strGID);
                intent1.putExtra("PName", strTitle);
                intent1.putExtra("FromID", FromID);
                startActivity(intent1);
                // finish removes this screen, so it is not left on the back stack behind the
                // progress screen.
                finish();
            }
        }
    }

    /**
     * Builds one view per row in the constructor, but only getCount and getItem use those views.
     * The ListView gets its rows from getView, which inflates or recycles a view and fills it from
     * the activity's lstItem_Doing fields at that position. The constructor arrays and those
     * fields must therefore have the same length, which LoadData_Doing keeps by passing its own
     * fields.
     */
    public class ListViewAdapter_Doing extends BaseAdapter {
        View[] itemViews;

        // 构造函数
        public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // The count comes from the GID array; every other array passed in must be at least
            // that long or the loop throws ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        @Override
        public int getCount() {
            return itemViews.length;            // 返回ListView Item条目的总数
        }

        @Override
        public View getItem(int position) {     // 返回ListView Item条目代表的视图对象
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {   // 返回ListView Item的ID
            return position;
        }

        /**
         * Inflates a fresh row with no parent and sets its four texts and two images. ZD "2" picks
         * the star and Tip "1" the clock; anything else, including empty, picks the "no" image.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
            View itemView = (View) ((LayoutInflater)         // 获取LayoutInflater对象
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);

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
            }
            else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * Reuses convertView when the ListView supplies one and finds the child views only once,
         * keeping them in a ViewHolder tag. Every call rewrites all four texts and both images, so
         * a recycled row keeps nothing from the position it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            }
            else {
                holder = (ViewHolder) convertView.getTag();              // 取出ViewHolder对象
            }

            // Reads the activity's current fields, not the constructor arguments; position stays
            // below getCount, which is the length of the GID array passed to the constructor.
            holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);

            if (lstItem_DoingZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_DoingTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }

    /**********************************************************************************************
     * 施工日志
     */
    private boolean LoadData_Log(JSONArray _JsonData) {
        boolean bln = false;
        // Turns Rows_Log into the six log arrays and installs a new adapter and click listener.
        // Returns false on a null array or on any exception, such as a missing key in a row, and
        // in that case installs no new adapter.
        try {
            // 为JSONArray对象
            if ( _JsonData == null ) {
                throw new Exception("无数据。");
            }

            // An empty array gives one placeholder row with an empty GID, which
            // ItemClickListener_Log ignores.
            if ( _JsonData.length() == 0 ) {
                lstItem_LogGID = new String[1];
                lstItem_LogTitle = new String[1];
                lstItem_LogText = new String[1];
                lstItem_LogText2 = new String[1];
                lstItem_LogZD = new String[1];
                lstItem_LogTip = new String[1];

                lstItem_LogGID[0] = "";
                lstItem_LogTitle[0] = "[暂无施工日志]";
                lstItem_LogText[0] = "";
                lstItem_LogText2[0] = "";
                lstItem_LogZD[0] = "";
                lstItem_LogTip[0] = "";
            }
            else {
                lstItem_LogGID = new String[_JsonData.length()];
                lstItem_LogTitle = new String[_JsonData.length()];
                lstItem_LogText = new String[_JsonData.length()];
                lstItem_LogText2 = new String[_JsonData.length()];
                lstItem_LogZD = new String[_JsonData.length()];
                lstItem_LogTip = new String[_JsonData.length()];

                String strDataGID;
                String strTitle;
                String strUserList;

                String strUserName;
                String strYear;
                String strMonth;
                String strDay;
                String strTime;

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // GID, Title, UserList, UserName, Year, Month, Day and Time are all read with
                    // getString, so a row lacking any of them throws and aborts the load.
                    strDataGID = objData.getString("GID").trim();
                    strTitle = objData.getString("Title").trim();
                    strUserList = objData.getString("UserList").trim();

                    strUserName = objData.getString("UserName").trim();
                    strYear = objData.getString("Year").trim();
                    strMonth = objData.getString("Month").trim();
                    strDay = objData.getString("Day").trim();
                    strTime = objData.getString("Time").trim();

                    lstItem_LogGID[iRow] = strDataGID;
                    lstItem_LogTitle[iRow] = strTitle;
                    // The second line is the user name, two spaces, then Year-Month-Day exactly as
                    // sent; no padding is added, so a Month of "5" shows as 5, not 05.
                    lstItem_LogText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay;
                    lstItem_LogText2[iRow] = "相关人员：" + strUserList;
                    // ZD "0" and an empty Tip mean log rows never get the star or the clock image.
                    lstItem_LogZD[iRow] = "0";  // 简化处理
                    lstItem_LogTip[iRow] = "";
                }
            }
            listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip));
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());
            bln = true;
        }
        catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Opens PrjMyProjectLogViewActivity with LogTypeID 1 and the row GID as "id", then finishes
     * this activity; the placeholder row, with its empty GID, does nothing.
     */
    class ItemClickListener_Log implements AdapterView.OnItemClickListener // 创建一个Item的监听
    {
        public void onItemClick(AdapterView<?> arg0,        // The AdapterView where the click happened
                                View arg1,                  // The view within the AdapterView that was clicked
                                int arg2,                   // The position of the view in the adapter
                                long arg3                   // The row id of the item that was clicked
        ) {//在本例中arg2=arg3
            //创建监听Item的事件类
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);//取得该Item中的GID
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);//取得该Item中的Title

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            if ( strGID.length() > 0 ) {
                Intent intent1 = new Intent(PrjMyProject04ViewActivity.this, PrjMyProjectLogViewActivity.class);
                intent1.putExtra("PrjGID", GID);
                intent1.putExtra("PrjName", txtPrjName.getText());
                intent1.putExtra("FromID", FromID);
                intent1.putExtra("LogTypeID", 1);
                intent1.putExtra("id", strGID);
                startActivity(intent1);
                finish();
            }
        }
    }

    /**
     * Works like ListViewAdapter_Doing: the prebuilt views serve only getCount and getItem, and
     * getView fills each row from the activity's lstItem_Log fields.
     */
    public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;

        // 构造函数
        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip) {
            // The GID array's length sets the row count; the other five arrays must be at least as
            // long.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        @Override
        public int getCount() {
            return itemViews.length;            // 返回ListView Item条目的总数
        }

        @Override
        public View getItem(int position) {     // 返回ListView Item条目代表的视图对象
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {   // 返回ListView Item的ID
            return position;
        }

        /**
         * Builds one row from the given strings. With the values LoadData_Log stores, ZD is "0" or
         * empty and Tip is empty, so both images get "no".
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip) {
            View itemView = (View) ((LayoutInflater)         // 获取LayoutInflater对象
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);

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
            }
            else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * Recycles convertView through the ViewHolder tag and rewrites every field from the
         * current lstItem_Log arrays, so no text or image carries over from a previous position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            }
            else {
                holder = (ViewHolder) convertView.getTag();              // 取出ViewHolder对象
            }

            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

            if (lstItem_LogZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_LogTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Looked up once per inflated row and stored as that view's tag.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }

    /**********************************************************************************************
     * 巡检
     */
    private boolean LoadData_XJ(JSONArray _JsonData) {
        // Turns Rows_XJ into eleven parallel arrays. Besides the texts it stores BaseTemplateGID
        // and LogState per row, so the click listener can read them back from the row views.
        // Returns false and installs nothing on a null array or on any exception.
        boolean bln = false;
        try {
            // 为JSONArray对象
            if ( _JsonData == null ) {
                throw new Exception("无数据。");
            }

            // An empty array gives one placeholder row whose GID and value fields are all empty,
            // so a click on it does nothing.
            if ( _JsonData.length() == 0 ) {
                lstItem_XJGID = new String[1];
                lstItem_XJTitle = new String[1];
                lstItem_XJText = new String[1];
                lstItem_XJText2 = new String[1];
                lstItem_XJZD = new String[1];
                lstItem_XJTip = new String[1];
                lstItem_XJ_value_01 = new String[1];
                lstItem_XJ_value_02 = new String[1];
                lstItem_XJ_value_03 = new String[1];
                lstItem_XJ_value_04 = new String[1];
                lstItem_XJ_value_05 = new String[1];

                lstItem_XJGID[0] = "";
                lstItem_XJTitle[0] = "[暂无巡检记录]";
                lstItem_XJText[0] = "";
                lstItem_XJText2[0] = "";
                lstItem_XJZD[0] = "";
                lstItem_XJTip[0] = "";
                lstItem_XJ_value_01[0] = "";
                lstItem_XJ_value_02[0] = "";
                lstItem_XJ_value_03[0] = "";
                lstItem_XJ_value_04[0] = "";
                lstItem_XJ_value_05[0] = "";
            }
            else {
                // All eleven arrays share the row count, because getView indexes every one of them
                // by position.
                lstItem_XJGID = new String[_JsonData.length()];
                lstItem_XJTitle = new String[_JsonData.length()];
                lstItem_XJText = new String[_JsonData.length()];
                lstItem_XJText2 = new String[_JsonData.length()];
                lstItem_XJZD = new String[_JsonData.length()];
                lstItem_XJTip = new String[_JsonData.length()];
                lstItem_XJ_value_01 = new String[_JsonData.length()];
                lstItem_XJ_value_02 = new String[_JsonData.length()];
                lstItem_XJ_value_03 = new String[_JsonData.length()];
                lstItem_XJ_value_04 = new String[_JsonData.length()];
                lstItem_XJ_value_05 = new String[_JsonData.length()];

                String strDataGID;
                String strTitle;
                String strUserList;

                String strUserName;
                String strYear;
                String strMonth;
                String strDay;
                String strTime;

                String strBaseTemplateGID;
                String strLogState;
                String strText2;
                String strZD;
                String strTip;

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    strDataGID = objData.getString("GID").trim();
                    strTitle = objData.getString("Title").trim();
                    strUserList = objData.getString("UserList").trim();

                    strUserName = objData.getString("UserName").trim();
                    strYear = objData.getString("Year").trim();
                    strMonth = objData.getString("Month").trim();
                    strDay = objData.getString("Day").trim();
                    strTime = objData.getString("Time").trim();

                    // Whether BaseTemplateGID is empty decides both the second line here and,
                    // later, which screen ItemClickListener_XJ opens for the row.
                    strBaseTemplateGID = objData.getString("BaseTemplateGID").trim();
                    int iLogState = objData.getInt("LogState");

                    strText2 = "";
                    strZD = "0";        // 简化处理
                    strTip = "";    // 提醒
                    // With a template, LogState 1 sets the clock tip and a draft prompt, 2 adds a
                    // finished note, and any other state leaves the second line empty. Without a
                    // template the line lists the related users and LogState has no effect on it.
                    // Example: a non-empty template with LogState 1 gives Tip "1" and the draft
                    // text.
                    if ( strBaseTemplateGID.length() > 0 ) {
                        if ( iLogState == 1 ) {
                            strTip = "1";
                            strText2 = " [草稿] 请尽快完成巡检记录";
                        }
                        else if ( iLogState == 2 ) {
                            strText2 = " [巡检已完成]";
                        }
                    }
                    else {
                        strText2 = "相关人员：" + strUserList;
                    }

                    // Stored as text so it can travel through a TextView; LogState 2 becomes "2"
                    // and is later passed on as the LogState extra.
                    strLogState = "" + iLogState;

                    lstItem_XJGID[iRow] = strDataGID;
                    lstItem_XJTitle[iRow] = strTitle;
                    // Unlike the log list, this line appends Time after a space following the
                    // date.
                    lstItem_XJText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay + " " + strTime;
                    lstItem_XJText2[iRow] = strText2;
                    lstItem_XJZD[iRow] = strZD; // 简化处理
                    lstItem_XJTip[iRow] = strTip;
                    // value_01 holds the template GID and value_02 the state text; value_03 to
                    // value_05 are set to empty strings.
                    lstItem_XJ_value_01[iRow] = strBaseTemplateGID;
                    lstItem_XJ_value_02[iRow] = strLogState;
                    lstItem_XJ_value_03[iRow] = "";
                    lstItem_XJ_value_04[iRow] = "";
                    lstItem_XJ_value_05[iRow] = "";
                }
            }
            // Passes the eleven arrays in the order the adapter constructor declares them;
            // swapping two of them would show or route the wrong values without any error.
            listView_XJ.setAdapter(new ListViewAdapter_XJ(lstItem_XJGID, lstItem_XJTitle, lstItem_XJText, lstItem_XJText2, lstItem_XJZD, lstItem_XJTip, lstItem_XJ_value_01, lstItem_XJ_value_02, lstItem_XJ_value_03, lstItem_XJ_value_04, lstItem_XJ_value_05));
            listView_XJ.setOnItemClickListener(new PrjMyProject04ViewActivity.ItemClickListener_XJ());
            bln = true;
        }
        catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Reads GID, title, template GID and state from the clicked row's views, opens one of two
     * screens with LogTypeID 2 and finishes this activity; rows with an empty GID do nothing.
     */
    class ItemClickListener_XJ implements AdapterView.OnItemClickListener // 创建一个Item的监听
    {
        public void onItemClick(AdapterView<?> arg0,        // The AdapterView where the click happened
                                View arg1,                  // The view within the AdapterView that was clicked
                                int arg2,                   // The position of the view in the adapter
                                long arg3                   // The row id of the item that was clicked
        ) {//在本例中arg2=arg3
            //创建监听Item的事件类
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);//取得该Item中的GID
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);//取得该Item中的Title
            TextView txtValue01 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_01);        // 外部模板GID
            TextView txtValue02 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_02);        // 日志状态

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strValue01 = txtValue01.getText().toString();
            String strValue02 = txtValue02.getText().toString();
            if ( strGID.length() > 0 ) {
                // A non-empty template GID routes to PrjMyProjectLogXJListActivity with XJGID,
                // XJName and LogState; otherwise PrjMyProjectLogViewActivity gets the GID as "id",
                // the same way as the log list.
                if ( strValue01.length() > 0 ) {
                    // 表单记录
                    Intent intent1 = new Intent(PrjMyProject04ViewActivity.this, PrjMyProjectLogXJListActivity.class);
                    intent1.putExtra("PrjGID", GID);
                    intent1.putExtra("PrjName", txtPrjName.getText());
                    intent1.putExtra("FromID", FromID);
                    intent1.putExtra("LogTypeID", 2);
                    intent1.putExtra("XJGID", strGID);
                    intent1.putExtra("XJName", strTitle);
                    // LogState goes out as a String, because it was read from the row's TextView.
                    intent1.putExtra("LogState", strValue02);
                    startActivity(intent1);
                    finish();
                }
                else {
                    // 内嵌记录
                    Intent intent1 = new Intent(PrjMyProject04ViewActivity.this, PrjMyProjectLogViewActivity.class);
                    intent1.putExtra("PrjGID", GID);
                    intent1.putExtra("PrjName", txtPrjName.getText());
                    intent1.putExtra("FromID", FromID);
                    intent1.putExtra("LogTypeID", 2);
                    intent1.putExtra("id", strGID);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    }

    /**
     * Works like the other two adapters, but its rows also carry five value views. getView fills
     * them from the activity's lstItem_XJ_value fields, and the click listener depends on value_01
     * and value_02 being set there.
     */
    public class ListViewAdapter_XJ extends BaseAdapter {
        View[] itemViews;

        // 构造函数
        public ListViewAdapter_XJ(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                  String[] itemZD, String[] itemTip,
                                  String[] itemValue01, String[] itemValue02, String[] itemValue03, String[] itemValue04, String[] itemValue05
        ) {
            // The GID array sets the count; all ten other arrays must be at least as long.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i], itemValue01[i], itemValue02[i], itemValue03[i], itemValue04[i], itemValue05[i]);
            }
        }

        @Override
        public int getCount() {
            return itemViews.length;            // 返回ListView Item条目的总数
        }

        @Override
        public View getItem(int position) {     // 返回ListView Item条目代表的视图对象
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {   // 返回ListView Item的ID
            return position;
        }

        /**
         * Sets the five value views as well as the texts and images, so a prebuilt row carries the
         * same data the click listener reads.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,String strZD,String strTip,
                                  String strValue01,String strValue02,String strValue03,String strValue04,String strValue05) {
            View itemView = (View) ((LayoutInflater)         // 获取LayoutInflater对象
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);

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

            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // The value views are cached in the holder with the others, so they are rewritten on
            // recycled rows too.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
                holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
                holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
                holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
                holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

                convertView.setTag(holder);
            }
            else {
                // 取出ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItem_XJGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_XJTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);

            // Writing value_01 and value_02 on every bind makes the click listener route
            // correctly; otherwise a recycled row would keep the template GID and state of the row
            // it showed before.
            holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
            holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
            holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
            holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
            holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);

            if (lstItem_XJZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_XJTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Holds the six common row views plus the five value views that only the inspection rows
         * fill.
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
    }

    /**********************************************************************************************
     * 拨打电话与发送短信
     */
    public void btn_CallPhone_OnClick(View v) {
        // Public with a single View parameter, the shape an android:onClick layout attribute
        // needs. An empty client number throws, and the catch shows the exception message in a
        // dialog instead of the confirmation.
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            String strClientName = txtClientName.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The confirmation shows the text of txtClientName followed by the number, not the
            // contact name view.
            builder.setMessage(strClientName + " " + strPhone);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-reads the number when the user confirms rather than reusing the earlier
                    // value, so it dials whatever txtMobile holds at that moment.
                    String strPhone = txtMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same empty-number check as the call handler, then hands the number from txtMobile to
     * tUtils.SendSms_System with an empty string as the third argument.
     */
    public void btn_SendSms_OnClick(View v) {
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Checks the bare number in txtSJSUserMobile, while the confirmation message shows
     * txtSJSUserName, which already holds the name and number together.
     */
    public void btn_SJSUserName_CallPhone_OnClick(View v) {
        try {
            String strPhone = txtSJSUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            String strClientName = txtSJSUserName.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("" + strClientName);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-read at confirmation time, as in the client call handler.
                    String strPhone = txtSJSUserMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Sends to the bare number in txtSJSUserMobile; an empty number shows the error dialog
     * instead.
     */
    public void btn_SJSUserName_SendSms_OnClick(View v) {
        try {
            String strPhone = txtSJSUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same flow for the number in txtMgrUserMobile, with txtMgrUserName's combined name-and-number
     * text as the dialog message.
     */
    public void btn_MgrUserName_CallPhone_OnClick(View v) {
        try {
            String strPhone = txtMgrUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            String strClientName = txtMgrUserName.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("" + strClientName);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String strPhone = txtMgrUserMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Sends to the bare number in txtMgrUserMobile; an empty number shows the error dialog
     * instead.
     */
    public void btn_MgrUserName_SendSms_OnClick(View v) {
        try {
            String strPhone = txtMgrUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same flow for the number in txtJLUserMobile, with txtJLUserName's combined name-and-number
     * text as the dialog message.
     */
    public void btn_JLUserName_CallPhone_OnClick(View v) {
        try {
            String strPhone = txtJLUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            String strClientName = txtJLUserName.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("" + strClientName);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String strPhone = txtJLUserMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Sends to the bare number in txtJLUserMobile; an empty number shows the error dialog instead.
     */
    public void btn_JLUserName_SendSms_OnClick(View v) {
        try {
            String strPhone = txtJLUserMobile.getText().toString().trim();
            if ( strPhone.length() == 0 ) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }
}
