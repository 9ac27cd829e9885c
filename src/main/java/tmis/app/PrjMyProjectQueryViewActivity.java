/*
 * Shows one project's details on a tabbed screen: an info tab plus progress, log and inspection
 * lists, with budget and payment tabs added only when login.chkMenuCode allows them. onCreate
 * builds the tabs, binds the views and starts a thread whose runnable asks ApiPrj for the project
 * whose id sits in txtGID. The callback posts the raw reply, or the code "-101", to handler.
 * handler parses the JSON on the thread that built the activity, fills the text fields and calls
 * the LoadData_* methods, which rebuild the lstItem_* arrays and attach a matching adapter and
 * click listener. Row clicks, add buttons, back and home open other activities and finish this
 * one.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;
import tmis.zxerpapp.MyListAdapter;

/**
 * The fields context and tUtils are used here without being declared, so they come through
 * ActionActivity; every dialog, phone call, SMS and image lookup in this class goes through them.
 */
public class PrjMyProjectQueryViewActivity extends ActionActivity {

    /**
     * Holds the four fixed tabs (tab1 to tab4) and, depending on menu codes, tab5 and tab6. The
     * tab ids given here are the strings onTabChanged compares against, so renaming a tab spec
     * means changing the listener too.
     */
    private TabHost mTabHost;

    /**
     * Each tab indicator is an inflated a_diy_label_01 holding a name label and an underline view.
     * The listener recolors both for every tab on each change, so each tab needs all three
     * references kept in fields.
     */
    View viewTab01;
    TextView labNameTab01;
    View labLineTab01;

    View viewTab02;
    TextView labNameTab02;
    View labLineTab02;

    View viewTab03;
    TextView labNameTab03;
    View labLineTab03;

    View viewTab04;
    TextView labNameTab04;
    View labLineTab04;
    /**
     * Position of the tab to open, read from the "TabIndex" extra. It counts tabs in the order
     * they were added, so when the budget tab is left out the payment tab sits at position 4
     * instead of 5.
     */
    private int iCurrentTabIndex = 0;

    /**
     * Passed unchanged as the "FromID" extra to every activity this screen opens from a row click
     * or an add button.
     */
    private int FromID = 3520;
    private String strMenuCodeMgr_Doing = "XXX";
    private String strMenuCodeMgr_DoingV2 = "XXX";
    /**
     * Menu code checked by LoadInit to decide whether btn_Add_Log is shown.
     */
    private String strMenuCodeMgr_Log = "XX";
    /**
     * Menu code checked in handler, only when the project has a start date but no finish date, to
     * decide whether btn_Add_XJ becomes visible.
     */
    private String strMenuCodeMgr_XJ = "352010";

    private String strMenuCode_KG = "xxx";
    private String strMenuCodeMgr_DoingEdit = "xxx";

    public static final int Menu_JG = 1;

    /**
     * Filled by handler from the project JSON. The three *UserName views show a name followed by
     * two spaces and the number, while the *UserMobile views hold the bare number that the call
     * and SMS buttons read back and trim.
     */
    private TextView txtGID;
    private TextView txtPrjName;
    private TextView txtClientName;
    private TextView txtProjectStateName;
    private TextView txtLPName;
    private TextView txtKGDate;
    private TextView txtJGDatePlan;
    private TextView txtMgrUserName;
    private TextView txtJLUserName;
    private TextView txtSJSUserName;
    private TextView txtAddressBookName;
    private TextView txtMobile;
    private TextView txtAdd;
    private TextView txtMgrUserMobile;
    private TextView txtJLUserMobile;
    private TextView txtSJSUserMobile;
    /**
     * Project id taken from the "id" extra. The fetch reads it back from txtGID, while the row
     * click listeners send this field as the "PrjGID" extra.
     */
    private String GID;
    private ImageButton btn_Add_Doing;
    private TextView labDoingMsg;
    private ImageButton btn_Add_Log;
    private TextView labLogMsg;
    private ImageButton btn_Add_XJ;
    private TextView labXJMsg;

    ListView listView_Doing;
    ListView listView_Log;
    private TextView labQuoteMsg;
    ListView listView_Quote;
    ListView listView_SK;
    ListView listView_XJ;

    /**
     * Parallel per-row arrays filled by LoadData_Group1 and handed to ListViewAdapter. Like the
     * other lstItem groups, they start as one-element arrays holding "" so any read of index 0
     * before loading stays in range.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {""};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};

    /**
     * Parallel per-row arrays for the progress list. LoadData_Doing replaces all six together, and
     * ListViewAdapter_Doing.getView indexes these fields directly by position, so all six must
     * keep the same length as the adapter built from them.
     */
    String[] lstItem_DoingGID = {""};
    String[] lstItem_DoingTitle = {""};
    String[] lstItem_DoingText = {""};
    String[] lstItem_DoingText2 = {""};
    String[] lstItem_DoingZD = {""};
    String[] lstItem_DoingTip = {""};

    /**
     * Parallel per-row arrays for the log list, rebuilt together by LoadData_Log and read by
     * position in ListViewAdapter_Log.getView.
     */
    String[] lstItem_LogGID = {""};
    String[] lstItem_LogTitle = {""};
    String[] lstItem_LogText = {""};
    String[] lstItem_LogText2 = {""};
    String[] lstItem_LogZD = {""};
    String[] lstItem_LogTip = {""};

    /**
     * Parallel per-row arrays for the inspection list. lstItem_XJ_value_01 holds the row's
     * BaseTemplateGID and lstItem_XJ_value_02 its LogState as text. Both are written into the
     * row's value TextViews, where ItemClickListener_XJ reads them back to choose which activity
     * to open.
     */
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
     * Parallel per-row arrays for the budget list, used when the detail-grid configuration is off.
     */
    String[] lstItem_QuoteGID = {""};
    String[] lstItem_QuoteTitle = {""};
    String[] lstItem_QuoteText = {""};
    String[] lstItem_QuoteText2 = {""};
    String[] lstItem_QuoteZD = {""};
    String[] lstItem_QuoteTip = {""};

    /**
     * Parallel per-row arrays for the payment list, filled from Rows_BillInOut_SK.
     */
    String[] lstItem_SKGID = {""};
    String[] lstItem_SKTitle = {""};
    String[] lstItem_SKText = {""};
    String[] lstItem_SKText2 = {""};
    String[] lstItem_SKZD = {""};
    String[] lstItem_SKTip = {""};

    /**
     * Set once in onCreate from login.chkMenuCode. blnViewQuote decides whether tab5 is added and
     * whether gridview is looked up. blnViewSK decides whether tab6 is added and whether handler
     * loads the payment rows.
     */
    private boolean blnViewQuote = false;
    private boolean blnViewSK = false;

    /**
     * Content containers for the two optional tabs. They exist in the layout either way, so
     * onCreate sets them GONE when their tab is not added.
     */
    LinearLayout tabQutoe = null;
    LinearLayout tabSK = null;
    /**
     * Indicator views for the optional tabs stay null unless that tab is added, which is why
     * onTabChanged checks labLineTab05 and labLineTab06 for null before recoloring.
     */
    View viewTab05 = null;
    View viewTab06 = null;
    TextView labNameTab05 = null;
    TextView labNameTab06 = null;
    View labLineTab05 = null;
    View labLineTab06 = null;

    /**
     * Assigned only when blnViewQuote is true. LoadData_Group and the detail branch in handler
     * dereference it, and handler reaches that branch only after the same menu-code check passes.
     */
    private StickyGridHeadersGridView gridview;
    private MyListAdapter mgridviewAdpter ;
    PullToRefreshListView listView;
    /**
     * Prebuilt row views for ListViewAdapter. Each new ListViewAdapter replaces this outer field
     * in its constructor, and its getView copies text and drawables out of it by position.
     */
    private ArrayList<View> itemViews;
    private ListViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission checks run before setContentView and the tab setup, because the code that
        // follows branches on both flags.
        if (login.chkMenuCode("352021")) {
            blnViewQuote = true;
        }
        if (login.chkMenuCode("352022")) {
            blnViewSK = true;
        }

        setContentView(R.layout.activity_prj_my_project_query_view_ys);

        this.setTitle("工程查询");

        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();

        // Tab 1 is colored as selected right away. With the default index 0 the tab shown first is
        // already tab1, so this initial coloring is what makes it appear selected.
        viewTab01 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
        labNameTab01 = (TextView) viewTab01.findViewById(R.id.labName);
        labLineTab01 = (View) viewTab01.findViewById(R.id.labLine);
        labNameTab01.setText("资料");
        labLineTab01.setBackgroundColor(Color.parseColor("#01aff4"));
        labNameTab01.setTextColor(Color.parseColor("#01aff4"));

        viewTab02 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
        labNameTab02 = (TextView) viewTab02.findViewById(R.id.labName);
        labLineTab02 = (View) viewTab02.findViewById(R.id.labLine);
        labNameTab02.setText("进度");

        viewTab03 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
        labNameTab03 = (TextView) viewTab03.findViewById(R.id.labName);
        labLineTab03 = (View) viewTab03.findViewById(R.id.labLine);
        labNameTab03.setText("日志");

        viewTab04 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
        labNameTab04 = (TextView) viewTab04.findViewById(R.id.labName);
        labLineTab04 = (View) viewTab04.findViewById(R.id.labLine);
        labNameTab04.setText("巡检");

        // The four fixed tabs are added first, so their positions 0 to 3 never depend on
        // permissions. The optional tabs follow in the order budget, then payment.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(viewTab01).setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(viewTab02).setContent(R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(viewTab03).setContent(R.id.tab3));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(viewTab04).setContent(R.id.tab4));

        tabQutoe = (LinearLayout) findViewById(R.id.tab5);
        tabSK = (LinearLayout) findViewById(R.id.tab6);
        // With neither permission, both optional containers are hidden. Otherwise each optional
        // tab is either added with its own indicator or has its container hidden, so only one of
        // the two may appear.
        if (!blnViewQuote && !blnViewSK) {
            tabQutoe.setVisibility(View.GONE);
            tabSK.setVisibility(View.GONE);
        } else {
            if (blnViewQuote) {
                viewTab05 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
                labNameTab05 = (TextView) viewTab05.findViewById(R.id.labName);
                labLineTab05 = (View) viewTab05.findViewById(R.id.labLine);
                labNameTab05.setText("预算");
                mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator(viewTab05).setContent(R.id.tab5));
                // The grid starts INVISIBLE. handler makes it VISIBLE only when the system setting
                // asks for budget detail; otherwise the plain budget list is shown instead.
                gridview = (StickyGridHeadersGridView) findViewById(R.id.maingridview);
                gridview.setVisibility(View.INVISIBLE);//4  在父容器中不可见，但它仍然占据着布局空间
            } else {
                tabQutoe.setVisibility(View.GONE);
            }

            if (blnViewSK) {
                viewTab06 = getLayoutInflater().inflate(R.layout.a_diy_label_01, null);
                labNameTab06 = (TextView) viewTab06.findViewById(R.id.labName);
                labLineTab06 = (View) viewTab06.findViewById(R.id.labLine);
                labNameTab06.setText("收款");
                mTabHost.addTab(mTabHost.newTabSpec("tab6").setIndicator(viewTab06).setContent(R.id.tab6));
            } else {
                tabSK.setVisibility(View.GONE);
            }
        }

        // Recolors the indicators whenever the selected tab changes: grey underline and black text
        // for all, then blue for the tab whose id matches.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Resetting every indicator first leaves exactly one tab highlighted, whatever the
                // previous selection was.
                labLineTab01.setBackgroundColor(Color.parseColor("#f1f0f6"));
                labLineTab02.setBackgroundColor(Color.parseColor("#f1f0f6"));
                labLineTab03.setBackgroundColor(Color.parseColor("#f1f0f6"));
                labLineTab04.setBackgroundColor(Color.parseColor("#f1f0f6"));

                labNameTab01.setTextColor(Color.parseColor("#000000"));
                labNameTab02.setTextColor(Color.parseColor("#000000"));
                labNameTab03.setTextColor(Color.parseColor("#000000"));
                labNameTab04.setTextColor(Color.parseColor("#000000"));

                if (labLineTab05 != null) {
                    labLineTab05.setBackgroundColor(Color.parseColor("#f1f0f6"));
                    labNameTab05.setTextColor(Color.parseColor("#000000"));
                }
                if (labLineTab06 != null) {
                    labLineTab06.setBackgroundColor(Color.parseColor("#f1f0f6"));
                    labNameTab06.setTextColor(Color.parseColor("#000000"));
                }


                // The matching uses the tab ids given to newTabSpec above. Ids tab5 and tab6 can
                // only arrive when those tabs were added, and the inner null checks repeat that
                // guard.
                if (tabId.equalsIgnoreCase("tab1")) {
                    labLineTab01.setBackgroundColor(Color.parseColor("#01aff4"));
                    labNameTab01.setTextColor(Color.parseColor("#01aff4"));
                } else if (tabId.equalsIgnoreCase("tab2")) {
                    labLineTab02.setBackgroundColor(Color.parseColor("#01aff4"));
                    labNameTab02.setTextColor(Color.parseColor("#01aff4"));
                } else if (tabId.equalsIgnoreCase("tab3")) {
                    labLineTab03.setBackgroundColor(Color.parseColor("#01aff4"));
                    labNameTab03.setTextColor(Color.parseColor("#01aff4"));
                } else if (tabId.equalsIgnoreCase("tab4")) {
                    labLineTab04.setBackgroundColor(Color.parseColor("#01aff4"));
                    labNameTab04.setTextColor(Color.parseColor("#01aff4"));
                } else if (tabId.equalsIgnoreCase("tab5")) {
                    if (labLineTab05 != null) {
                        labLineTab05.setBackgroundColor(Color.parseColor("#01aff4"));
                        labNameTab05.setTextColor(Color.parseColor("#01aff4"));
                    }
                } else if (tabId.equalsIgnoreCase("tab6")) {
                    if (labLineTab06 != null) {
                        labLineTab06.setBackgroundColor(Color.parseColor("#01aff4"));
                        labNameTab06.setTextColor(Color.parseColor("#01aff4"));
                    }
                }
            }
        });

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        // getIntExtra returns 0 when the extra is absent, so a caller that sends no "TabIndex"
        // opens the info tab.
        try {
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
        } catch (Exception ex) {
            iCurrentTabIndex = 0;
        }
        // This call comes after the listener is attached, so a non-zero index both selects that
        // tab and triggers the highlight for it.
        mTabHost.setCurrentTab(iCurrentTabIndex);

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtClientName = (TextView) findViewById(R.id.txtClientName);
        txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
        txtLPName = (TextView) findViewById(R.id.txtLPName);
        txtKGDate = (TextView) findViewById(R.id.txtKGDate);
        txtJGDatePlan = (TextView) findViewById(R.id.txtJGDatePlan);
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
        btn_Add_Doing = (ImageButton) findViewById(R.id.btn_Add_Doing);

        labLogMsg = (TextView) findViewById(R.id.labLogMsg);
        btn_Add_Log = (ImageButton) findViewById(R.id.btn_Add_Log);

        labXJMsg = (TextView) findViewById(R.id.labXJMsg);
        btn_Add_XJ = (ImageButton) findViewById(R.id.btn_Add_XJ);

        listView_Doing = (ListView) findViewById(R.id.listView_Doing);
        listView_Log = (ListView) findViewById(R.id.listView_Log);
        listView_XJ = (ListView) findViewById(R.id.listView_XJ);
        listView_Quote = (ListView) findViewById(R.id.listView_Quote);
        listView_SK = (ListView) findViewById(R.id.listView_SK);

        // The id must be in txtGID before the thread starts, because the runnable reads the
        // request key from this view and not from the GID field.
        txtGID.setText(GID);
        // The budget list starts hidden. handler later shows either it or the grid, depending on
        // login.SysConfig_Quote_IsViewQuoteDetail.
        if (listView_Quote != null) {
            listView_Quote.setVisibility(View.GONE);
        }
        if (!blnViewSK) {
            listView_SK.setVisibility(View.GONE);
        }

        // LoadInit sets button visibility, so it has to run after the buttons have been found
        // above.
        LoadInit();

        // The waiting indicator is shown before the request thread starts. The network call runs
        // off the activity's thread, and its result comes back through handler.
        tUtils.showWaiting_Query(PrjMyProjectQueryViewActivity.this);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Built in a field initializer while the activity is constructed, so its messages are handled
     * on that thread, which may touch views. Each message carries one string under the Bundle key
     * "value": either an error code or the raw JSON reply.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");

            try {
                // "-1" and "-101" are the error codes this handler recognizes, each shown as a
                // network-settings dialog. The callbacks below send "-101" for both failure and
                // error. Any other value is treated as JSON.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    /**
                     * 解析JSON字符串，并显示数据
                     */
                    JSONTokener jsonParser = new JSONTokener(val);
                    // nextValue returns whatever the text starts with. If the reply is not a JSON
                    // object, the cast throws and the outer catch shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue(); // 此时获得的是JSON对象
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 means success. Any other State shows the server's Msg and leaves
                    // every field as it was.
                    if (State == 1) {
                        PrjMyProjectQueryViewActivity.this.setTitle(person.getString("Name"));

                        txtPrjName.setText(person.getString("Name"));
                        txtClientName.setText(person.getString("ClientName"));
                        txtProjectStateName.setText(person.getString("ProjectStateName"));
                        txtLPName.setText(person.getString("LPName"));
                        // The planned range shows as "KGDatePlan 至 JGDatePlan". getString throws
                        // on a missing key, which jumps to the outer catch with the fields set so
                        // far left in place.
                        txtKGDate.setText(person.getString("KGDatePlan") + " 至 " + person.getString("JGDatePlan"));
                        // Actual dates pick one of three texts. With both dates present it shows
                        // "KGDate 至 JGDate". With only KGDate present it shows "KGDate 开工 " and
                        // reveals btn_Add_XJ when strMenuCodeMgr_XJ passes. With no start date it
                        // shows "[无]". This middle branch is the only place the inspection add
                        // button is made visible.
                        if (person.getString("KGDate").length() > 0 && person.getString("JGDate").length() > 0) {
                            txtJGDatePlan.setText(person.getString("KGDate") + " 至 " + person.getString("JGDate"));
                        } else if (person.getString("KGDate").length() > 0) {
                            txtJGDatePlan.setText(person.getString("KGDate") + " 开工 ");
                            if (login.chkMenuCode(strMenuCodeMgr_XJ)) {
                                btn_Add_XJ.setVisibility(View.VISIBLE);
                            } else {
                                btn_Add_XJ.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            txtJGDatePlan.setText("[无]");
                        }

                        // Each name line concatenates name, two spaces and number. For example,
                        // SJSUserName "A" and SJSUserMobile "139" show as "A  139".
                        txtSJSUserName.setText(person.getString("SJSUserName") + "  " + person.getString("SJSUserMobile"));
                        txtMgrUserName.setText(person.getString("MgrUserName") + "  " + person.getString("MgrUserMobile"));
                        txtJLUserName.setText(person.getString("JLUserName") + "  " + person.getString("JLUserMobile"));

                        // The bare numbers go into separate views because the call and SMS
                        // handlers read these views, not the combined name lines.
                        txtSJSUserMobile.setText(person.getString("SJSUserMobile"));
                        txtMgrUserMobile.setText(person.getString("MgrUserMobile"));
                        txtJLUserMobile.setText(person.getString("JLUserMobile"));

                        txtAddressBookName.setText(person.getString("AddressBookName") + " " + person.getString("SexName"));
                        txtMobile.setText(person.getString("Mobile"));
                        txtAdd.setText(person.getString("Add"));


                        // The lists load in the order log, inspection, progress, payment, budget.
                        // Each LoadData_* catches its own errors and returns false. A missing
                        // Rows_* key, however, makes getJSONArray throw here, outside those
                        // methods, which skips every later list.
                        JSONArray jsonData_Log = person.getJSONArray("Rows_Log");
                        if (LoadData_Log(jsonData_Log)) {

                        }

                        JSONArray jsonData_XJ = person.getJSONArray("Rows_XJ");
                        if (LoadData_XJ(jsonData_XJ)) {

                        }

                        JSONArray jsonData_Doing = person.getJSONArray("Rows_Doing");
                        if (LoadData_Doing(jsonData_Doing)) {

                        }

                        // The payment rows sit in their own try, so a reply without
                        // Rows_BillInOut_SK leaves the payment list unchanged instead of aborting
                        // the budget section.
                        if (blnViewSK) {
                            try {
                                JSONArray jsonData_SK = person.getJSONArray("Rows_BillInOut_SK");
                                if (LoadData_SK(jsonData_SK)) {

                                }
                            }catch (Exception ex){

                            }
                        }

                        // This repeats the budget menu-code check from onCreate, so gridview and
                        // listView_Quote, which were set up under that same check, are the views
                        // used here.
                        if (login.chkMenuCode("352021"))
                        {
                            JSONArray jsonData_Quote = person.getJSONArray("Rows_Quote");
                            // A setting of 1 shows the grouped grid through MyListAdapter. Any
                            // other value shows the flat budget list built by LoadData_Quote.
                            if(login.SysConfig_Quote_IsViewQuoteDetail==1)//判断系统参数是否进行预算明细查看
                            {
                                gridview.setVisibility(View.VISIBLE);//显示
                                if (LoadData_Group(jsonData_Quote)){
                                }
                            }
                            else
                            {
                                listView_Quote.setVisibility(View.VISIBLE);
                                if (LoadData_Quote(jsonData_Quote)) {
                                }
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
     * Runs on the background thread started in onCreate. It issues one request and turns each
     * callback outcome into a handler message.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The request key comes from txtGID's text, which onCreate filled from the "id" extra
            // before starting this thread.
            String strGID = txtGID.getText().toString();
            ApiPrj.GetPrjMyProjectInfo(context, strGID, 0, 1, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {

                    // A successful reply is expected to be a String. The JSON text is forwarded
                    // unparsed, so all parsing happens in handler.
                    String strData = (String) data;

                    // A fresh Message and Bundle are created for each callback. sendMessage queues
                    // the message on handler's thread, whatever thread the callback itself runs
                    // on.
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", strData);
                    msg.setData(data1);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failure and error both report "-101", so handler shows the same
                    // network-settings dialog for each.
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", "-101");
                    msg.setData(data1);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", "-101");
                    msg.setData(data1);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Shows budget rows as a grouped grid. The adapter is attached to the grid before update
     * receives the JSON rows. The method returns true whenever it completes, because it has no try
     * of its own, so anything update throws reaches handler's catch.
     */
    private boolean LoadData_Group( JSONArray _JsonData) {
        mgridviewAdpter = new MyListAdapter (context);
        gridview.setAdapter(mgridviewAdpter);
        mgridviewAdpter.update(_JsonData);

        // 设置点击某个子项时的响应类
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                // getItem is cast to MyListAdapter.mainWorkItem, and a tap shows that item's tip
                // text in a dialog. The position comes straight from the grid.
                MyListAdapter.mainWorkItem mwork = (MyListAdapter.mainWorkItem)mgridviewAdpter.getItem(arg2);
                String strItemText = mwork.getItemTipTxt();

                tUtils.showDialog(context, strItemText);
            }

        });
        return true;
    }

    // 以列表方式加载工程数据
    private boolean LoadData_Group1( JSONArray _JsonData) {
        // Same pattern as the other loaders. bln stays false unless the adapter and listener are
        // both installed, and any exception, including the null check below, is caught so the
        // caller only sees false.
        boolean bln = false;
        try {

            // A null array is turned into an exception, so it takes the catch path: no arrays are
            // replaced and false is returned.
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty array still produces one row, with an empty GID and the title "无数据".
            // Because the GID is empty, row click handlers that check GID length treat this row as
            // inert.
            if (_JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];

                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "";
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
                // One row per JSON object. Every getString here throws on a missing key, which
                // abandons the whole load, not just the one row.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strPrjName = objData.getString("PrjName").trim();
                    String strLPName = objData.getString("LPName").trim();
                    String strAdd = objData.getString("Add").trim();
                    String strKGDate = objData.getString("KGDate").trim();
                    String strJGDatePlan = objData.getString("JGDatePlan").trim();

                    String strDataName = "";
                    // PrjCode is optional. When the key is missing, the exception is swallowed and
                    // the second line simply starts without the "工程编号:" prefix.
                    try {
                        String strPrjCode = objData.getString("PrjCode").trim();
                        strDataName = "工程编号:" + strPrjCode + "\r\n";
                    } catch (Exception ex) {

                    }

                    // PrjSGState "0", "1" and "2" prefix the title with a status tag. For example,
                    // state "1" with PrjName "A" gives "[施工中]A". Other values, or a missing key,
                    // leave the name unchanged.
                    try {
                        String strPrjStatus = objData.getString("PrjSGState").trim();
                        if (strPrjStatus.equals("0")) //未开工
                        {
                            strPrjName = "[未开工]" + strPrjName;
                        } else if (strPrjStatus.equals("1"))//施工中
                        {
                            strPrjName = "[施工中]" + strPrjName;
                        } else if (strPrjStatus.equals("2"))//已完工
                        {
                            strPrjName = "[已完工]" + strPrjName;
                        }
                    } catch (Exception ex) {

                    }

                    // Builds the second line from code, building name and address. PrjCode "P1",
                    // LPName "L" and Add "R" give "工程编号:P1\r\n[L]R". Empty parts are skipped,
                    // along with their brackets.
                    if (strLPName.length() > 0) {
                        strDataName = strDataName + "[" + strLPName + "]";
                    }

                    if (strAdd.length() > 0) {
                        strDataName = strDataName + strAdd;
                    }

                    String strTip = "";

                    String strDataTxt = "";
                    if (strKGDate.length() > 0) {
                        strDataTxt = "开工时间：" + strKGDate + "  ";
                    }
                    if (strJGDatePlan.length() > 0) {
                        strDataTxt = strDataTxt + "签单竣工时间：" + strJGDatePlan;
                    }

                    // ZD "0" and an empty tip mean neither the star nor the clock icon is shown
                    // for these rows.
                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strPrjName;
                    lstItemText[iRow] = strDataName;
                    lstItemText2[iRow] = "";
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;

                }
            }
            // The adapter is built from the arrays just filled. ItemClickListener reads the GID
            // back from the clicked row's view.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * 根据子项计算gridview的高度
     *
     */
    public static void setListViewHeightBasedOnChildren(StickyGridHeadersGridView listView) {
        // Sets a grid's height to the sum of its items' heights, so that it can sit fully
        // expanded. The method does nothing when no adapter is attached yet.
        ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // col is the step through the items. At 1 every item is measured, so for three rows
        // measuring 40, 50 and 40 px the total is 130 px.
        int col = 1;
        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // listAdapter.getCount()返回数据项的数目

            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so each item reports its
            // natural size, free of the grid's constraints.
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The summed height replaces whatever height the layout params held before.
        params.height = totalHeight;

        // params.height最后得到整个列表完整显示需要的高度

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMargins(10, 10, 10, 10); // 四个int的单位默认为px 设置上下左右的间隔
        listView.setLayoutParams(params);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
            }

        }
    }

    /**
     * Adapter for LoadData_Group1's list. The constructor inflates and fills one view per row up
     * front. getView then copies each prebuilt row's text and drawables into a recycled row view.
     */
    public class ListViewAdapter extends BaseAdapter {

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                               String[] itemZD, String[] itemTip) {

            // This assigns the outer activity's itemViews field, so a newer ListViewAdapter
            // replaces the rows that an older one's getView would read.
            itemViews = new ArrayList<View>();

            // The loop length comes from itemGID alone. Every other array passed in must be at
            // least that long, or the index fails.
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]));
            }
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public View getItem(int position) {
            return itemViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Inflates one row and writes each value into its TextView. ZD "2" selects the star image
         * and Tip "1" the clock image; any other value selects the image named "no" through
         * tUtils.getImageId.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);//指向具体下标的title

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
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// 实现convertView的重用
            ViewHolder holder;
            // A new row view is inflated only when there is no view to recycle. Its child lookups
            // are cached in a ViewHolder stored as the view's tag, so reused rows skip
            // findViewById.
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
            //从position对应的预生成view中取值
            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());
            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            return convertView;
        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is reported as shown, but no items are added to it here.
        if (login.chkMenuCode(strMenuCode_KG)) {
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bln = true;
        int id = item.getItemId();
        switch (id) {
            // The action-bar home button opens the project query list explicitly and finishes this
            // screen, instead of popping back to whatever activity came before.
            case android.R.id.home:
                // 返回工程查询列表
                Intent intent = new Intent(this, PrjMyProjectQueryActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                // Every other item goes to the superclass, and its result decides whether the
                // event counts as handled.
                bln = super.onOptionsItemSelected(item);
                break;

        }
        return bln;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back on key down does the same as home: it starts PrjMyProjectQueryActivity and
        // finishes. Returning true consumes the key, so the default back handling never runs for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回工程查询列表
            Intent intent = new Intent(this, PrjMyProjectQueryActivity.class);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Sets the starting state of the three add buttons before any data arrives. The progress
     * button is hidden here, the log button depends on strMenuCodeMgr_Log, and the inspection
     * button stays hidden until handler sees a started, unfinished project.
     */
    private void LoadInit() {

        btn_Add_Doing.setVisibility(View.INVISIBLE);

        if (login.chkMenuCode(strMenuCodeMgr_Log)) {
            btn_Add_Log.setVisibility(View.VISIBLE);
        } else {
            btn_Add_Log.setVisibility(View.INVISIBLE);
        }
        btn_Add_XJ.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns Rows_Doing into the six lstItem_Doing arrays, attaches a new ListViewAdapter_Doing and
     * the progress click listener, and returns true. Any exception is swallowed and false is
     * returned, in which case no new adapter is attached.
     */
    private boolean LoadData_Doing(JSONArray _JsonData) {
        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty array becomes a single row titled "[暂无施工进度]" with an empty GID, which
            // ItemClickListener_Doing ignores because it requires a non-empty GID.
            if (_JsonData.length() == 0) {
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

            } else {
                lstItem_DoingGID = new String[_JsonData.length()];
                lstItem_DoingTitle = new String[_JsonData.length()];
                lstItem_DoingText = new String[_JsonData.length()];
                lstItem_DoingText2 = new String[_JsonData.length()];
                lstItem_DoingZD = new String[_JsonData.length()];
                lstItem_DoingTip = new String[_JsonData.length()];
                // All nine fields, including the two ints, must be present. getString or getInt
                // throws on a missing key, which ends the whole load, not just the current row.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("Name").trim();
                    String strMgrUserName = objData.getString("MgrUserName").trim();
                    String strPlanStartDate = objData.getString("PlanStartDate").trim();
                    String strPlanEndDate = objData.getString("PlanEndDate").trim();

                    String strStartDate = objData.getString("StartDate").trim();
                    String strEndDate = objData.getString("EndDate").trim();
                    String strFirstTaskName = objData.getString("FirstTaskName").trim();
                    int iFirstTaskState = objData.getInt("FirstTaskState");

                    int iDoState = objData.getInt("DoState");
                    String strDoStateName = objData.getString("DoStateName").trim();

                    String strText = "";
                    String strText2 = "";
                    String strTip = "";
                    // DoState zero or below counts as not started. The first line shows the
                    // planned range. The second line shows the manager, when known, and the
                    // predecessor task, with "[开工]" for state 1 or "[完工]" for state 2.
                    if (iDoState <= 0)//未开工
                    {
                        if (strDoStateName.length() == 0) {
                        }
                        strText = "计划施工时间：" + strPlanStartDate + " — " + strPlanEndDate;

                        if (strMgrUserName.length() > 0)
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";

                        if (strFirstTaskName.length() > 0) {
                            strText2 = strText2 + "前置任务：" + strFirstTaskName;
                            if (iFirstTaskState == 1)//开工
                            {
                                strText2 = strText2 + "[开工]";
                            } else if (iFirstTaskState == 2)//完工
                            {
                                strText2 = strText2 + "[完工]";
                            }
                        }

                        // The current date text from DateUtil.getNow_View is compared with the
                        // plan start as strings. Tip "1", the clock icon, is set once that
                        // comparison is zero or above, which is only meaningful when both strings
                        // share one fixed-width format.
                        if (DateUtil.getNow_View().compareTo(strPlanStartDate) >= 0) {//待开工，且到达开始时间
                            strTip = "1";
                        }

                    } else if (iDoState >= 9) {
                        if (strDoStateName.length() == 0) {
                            strDoStateName = "完成";
                        }
                        strText = "施工时间：" + strStartDate + " — " + strEndDate;
                        strText2 = strText2 + "[" + strDoStateName + "] ";

                        if (strMgrUserName.length() > 0)
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";

                    } else {
                        // Every state between 1 and 8 counts as in progress. With DoState 3,
                        // DoStateName "X", StartDate "S", PlanEndDate "P" and manager "M", the
                        // first line is "[X] 开工时间：S  计划完工：P" and the second line is "[X] 负责人：M
                        // ".
                        if (strDoStateName.length() > 0)
                            strText = "[" + strDoStateName + "] ";
                        strText = strText + "开工时间：" + strStartDate + "  计划完工：" + strPlanEndDate;
                        strText2 = strText2 + "[" + strDoStateName + "] ";

                        if (strMgrUserName.length() > 0)
                            strText2 = strText2 + "负责人：" + strMgrUserName + "   ";

                    }

                    // The title prefix comes from DoState read again as text. Values 0, 1, 2, 3,
                    // 6, 7 and 9 add a tag, so state 3 with Name "N" gives "[暂停施工]N". Any other
                    // value, such as 4, 5 or 8, leaves the title bare.
                    try {
                        String strPrjStatus = objData.getString("DoState").trim();
                        if (strPrjStatus.equals("0")) //未开工
                        {
                            strTitle = "[未开工]" + strTitle;
                        } else if (strPrjStatus.equals("1"))
                        {
                            strTitle = "[已开工]" + strTitle;
                        } else if (strPrjStatus.equals("2"))
                        {
                            strTitle = "[验收未通过]" + strTitle;
                        } else if (strPrjStatus.equals("3"))//暂停施工
                        {
                            strTitle = "[暂停施工]" + strTitle;
                        } else if (strPrjStatus.equals("6"))
                        {
                            strTitle = "[验收审核]" + strTitle;
                        } else if (strPrjStatus.equals("7"))
                        {
                            strTitle = "[验收通过]" + strTitle;
                        } else if (strPrjStatus.equals("9")) {
                            strTitle = "[完成]" + strTitle;
                        }
                    } catch (Exception ex) {

                    }

                    // ZD is "0" for every progress row, so the star image is not used. Only the
                    // tip set above can show the clock image.
                    lstItem_DoingGID[iRow] = strDataGID;
                    lstItem_DoingTitle[iRow] = strTitle;
                    lstItem_DoingText[iRow] = strText;
                    lstItem_DoingText2[iRow] = strText2;
                    lstItem_DoingZD[iRow] = "0";
                    lstItem_DoingTip[iRow] = strTip;

                }
            }

            // The adapter receives the same array fields its getView reads later, which keeps
            // getCount and the arrays in step for as long as no other load replaces them.
            ListViewAdapter_Doing adapter = new ListViewAdapter_Doing(lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText, lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip);
            listView_Doing.setAdapter(adapter);
            listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * Turns Rows_Log into the log arrays and attaches ListViewAdapter_Log with its click listener.
     * It follows the same null, empty and exception rules as LoadData_Doing, with "[暂无施工日志]" as
     * the placeholder title.
     */
    private boolean LoadData_Log(JSONArray _JsonData) {
        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() == 0) {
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

            } else {
                lstItem_LogGID = new String[_JsonData.length()];
                lstItem_LogTitle = new String[_JsonData.length()];
                lstItem_LogText = new String[_JsonData.length()];
                lstItem_LogText2 = new String[_JsonData.length()];
                lstItem_LogZD = new String[_JsonData.length()];
                lstItem_LogTip = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("Title").trim();
                    String strUserList = objData.getString("UserList").trim();
                    String strUserName = objData.getString("UserName").trim();//创建人
                    String strYear = objData.getString("Year").trim();
                    String strMonth = objData.getString("Month").trim();
                    String strDay = objData.getString("Day").trim();
                    String strTime = objData.getString("Time").trim();

                    lstItem_LogGID[iRow] = strDataGID;
                    lstItem_LogTitle[iRow] = strTitle;
                    // The second line of a row is the creator, two spaces, then Year-Month-Day
                    // joined by hyphens exactly as the server sent them, with no padding added.
                    // The third line lists the related people.
                    lstItem_LogText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay;
                    lstItem_LogText2[iRow] = "相关人员：" + strUserList;
                    lstItem_LogZD[iRow] = "0";
                    lstItem_LogTip[iRow] = "";

                }
            }


            PrjMyProjectQueryViewActivity.ListViewAdapter_Log adapter = new PrjMyProjectQueryViewActivity.ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip);
            listView_Log.setAdapter(adapter);
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * Turns Rows_XJ into the inspection arrays, including the five value arrays, and attaches
     * ListViewAdapter_XJ. The null, empty and exception rules match the other loaders, with
     * "[暂无巡检记录]" as the placeholder title.
     */
    private boolean LoadData_XJ(JSONArray _JsonData) {
        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() == 0) {
                lstItem_XJGID = new String[1];
                lstItem_XJTitle = new String[1];
                lstItem_XJText = new String[1];
                lstItem_XJText2 = new String[1];
                lstItem_XJZD = new String[1];
                lstItem_XJTip = new String[1];

                lstItem_XJGID[0] = "";
                lstItem_XJTitle[0] = "[暂无巡检记录]";
                lstItem_XJText[0] = "";
                lstItem_XJText2[0] = "";
                lstItem_XJZD[0] = "";
                lstItem_XJTip[0] = "";

                // The value arrays for the placeholder row are created with one element but no
                // value is assigned, unlike the text arrays above, which are filled with "".
                lstItem_XJ_value_01 = new String[1];
                lstItem_XJ_value_02 = new String[1];
                lstItem_XJ_value_03 = new String[1];
                lstItem_XJ_value_04 = new String[1];
                lstItem_XJ_value_05 = new String[1];

            } else {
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

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("Title").trim();
                    String strUserList = objData.getString("UserList").trim();
                    String strUserName = objData.getString("UserName").trim();//创建人
                    String strYear = objData.getString("Year").trim();
                    String strMonth = objData.getString("Month").trim();
                    String strDay = objData.getString("Day").trim();
                    String strTime = objData.getString("Time").trim();

                    String strBaseTemplateGID = objData.getString("BaseTemplateGID").trim();
                    int iLogState = objData.getInt("LogState");

                    String strText2 = "";
                    String strZD = "0";
                    String strTip = "";
                    // A row with a BaseTemplateGID is a template-based inspection. LogState 1 adds
                    // the clock tip and the draft prompt, LogState 2 adds the completed tag, and
                    // any other state leaves the line empty. A row without a template shows
                    // "相关人员：" followed by UserList.
                    if (strBaseTemplateGID.length() > 0) {
                        if (iLogState == 1) {
                            strTip = "1";
                            strText2 = " [草稿] 请尽快完成巡检记录";
                        } else if (iLogState == 2) {
                            strText2 = " [巡检已完成]";
                        }
                    } else {
                        strText2 = "相关人员：" + strUserList;
                    }

                    // LogState is stored as text, for example 1 becomes "1". It travels through
                    // the row's value_02 view to the "LogState" extra in ItemClickListener_XJ.
                    String strLogState = "" + iLogState;
                    lstItem_XJGID[iRow] = strDataGID;
                    lstItem_XJTitle[iRow] = strTitle;
                    // Unlike the log list, the time is appended after the day, separated by one
                    // space.
                    lstItem_XJText[iRow] = strUserName + "  " + strYear + "-" + strMonth + "-" + strDay + " " + strTime;
                    lstItem_XJText2[iRow] = strText2;
                    lstItem_XJZD[iRow] = strZD;
                    lstItem_XJTip[iRow] = strTip;
                    // value_01 holding the template id is what later decides whether a click opens
                    // the template list or the plain log view. value_03 to value_05 are always ""
                    // here.
                    lstItem_XJ_value_01[iRow] = strBaseTemplateGID;
                    lstItem_XJ_value_02[iRow] = strLogState;
                    lstItem_XJ_value_03[iRow] = "";
                    lstItem_XJ_value_04[iRow] = "";
                    lstItem_XJ_value_05[iRow] = "";
                }
            }

            ListViewAdapter_XJ adapter = new ListViewAdapter_XJ(lstItem_XJGID, lstItem_XJTitle, lstItem_XJText, lstItem_XJText2, lstItem_XJZD, lstItem_XJTip, lstItem_XJ_value_01, lstItem_XJ_value_02, lstItem_XJ_value_03, lstItem_XJ_value_04, lstItem_XJ_value_05);
            listView_XJ.setAdapter(adapter);
            listView_XJ.setOnItemClickListener(new ItemClickListener_XJ());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * Turns Rows_BillInOut_SK into payment rows and attaches ListViewAdapter_SK. handler calls it
     * only when blnViewSK is true. The placeholder title is "[暂无收款记录]".
     */
    private boolean LoadData_SK(JSONArray _JsonData) {
        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() == 0) {
                lstItem_SKGID = new String[1];
                lstItem_SKTitle = new String[1];
                lstItem_SKText = new String[1];
                lstItem_SKText2 = new String[1];
                lstItem_SKZD = new String[1];
                lstItem_SKTip = new String[1];

                lstItem_SKGID[0] = "";
                lstItem_SKTitle[0] = "[暂无收款记录]";
                lstItem_SKText[0] = "";
                lstItem_SKText2[0] = "";
                lstItem_SKZD[0] = "";
                lstItem_SKTip[0] = "";

            } else {
                lstItem_SKGID = new String[_JsonData.length()];
                lstItem_SKTitle = new String[_JsonData.length()];
                lstItem_SKText = new String[_JsonData.length()];
                lstItem_SKText2 = new String[_JsonData.length()];
                lstItem_SKZD = new String[_JsonData.length()];
                lstItem_SKTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strDate = objData.getString("Date").trim();
                    // The amount is read as a double, so string concatenation prints it in Java
                    // double form. For example, 1500 shows as "金额：1500.0元" and 1500.5 as
                    // "金额：1500.5元".
                    double dobMoney = objData.getDouble("Money");

                    String strText2 = "";
                    String strZD = "0";
                    String strTip = "";

                    lstItem_SKGID[iRow] = strDataGID;
                    lstItem_SKTitle[iRow] = "金额：" + dobMoney + "元";
                    lstItem_SKText[iRow] = "收款时间：" + strDate;
                    lstItem_SKText2[iRow] = strText2;
                    lstItem_SKZD[iRow] = strZD;
                    lstItem_SKTip[iRow] = strTip;

                }
            }

            ListViewAdapter_SK adapter = new ListViewAdapter_SK(lstItem_SKGID, lstItem_SKTitle, lstItem_SKText, lstItem_SKText2, lstItem_SKZD, lstItem_SKTip);
            listView_SK.setAdapter(adapter);
            listView_SK.setOnItemClickListener(new ItemClickListener_SK());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * Turns Rows_Quote into one row per budget, using only GID and Name. It attaches
     * ListViewAdapter_Quote and its click listener, with "[暂无预算]" as the placeholder.
     */
    private boolean LoadData_Quote(JSONArray _JsonData) {
        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() == 0) {
                lstItem_QuoteGID = new String[1];
                lstItem_QuoteTitle = new String[1];
                lstItem_QuoteText = new String[1];
                lstItem_QuoteText2 = new String[1];
                lstItem_QuoteZD = new String[1];
                lstItem_QuoteTip = new String[1];

                lstItem_QuoteGID[0] = "";
                lstItem_QuoteTitle[0] = "[暂无预算]";
                lstItem_QuoteText[0] = "";
                lstItem_QuoteText2[0] = "";
                lstItem_QuoteZD[0] = "";
                lstItem_QuoteTip[0] = "";

            } else {
                lstItem_QuoteGID = new String[_JsonData.length()];
                lstItem_QuoteTitle = new String[_JsonData.length()];
                lstItem_QuoteText = new String[_JsonData.length()];
                lstItem_QuoteText2 = new String[_JsonData.length()];
                lstItem_QuoteZD = new String[_JsonData.length()];
                lstItem_QuoteTip = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("Name").trim();
                    String strText = "";
                    String strText2 = "";
                    String strTip = "";

                    lstItem_QuoteGID[iRow] = strDataGID;
                    lstItem_QuoteTitle[iRow] = strTitle;
                    lstItem_QuoteText[iRow] = strText;
                    lstItem_QuoteText2[iRow] = strText2;
                    lstItem_QuoteZD[iRow] = "0";
                    lstItem_QuoteTip[iRow] = strTip;
                }
            }

            ListViewAdapter_Quote adapter = new ListViewAdapter_Quote(lstItem_QuoteGID,
                    lstItem_QuoteTitle, lstItem_QuoteText, lstItem_QuoteText2,
                    lstItem_QuoteZD, lstItem_QuoteTip);
            listView_Quote.setAdapter(adapter);
            listView_Quote.setOnItemClickListener(new ItemClickListener_Quote());
            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }


    /**
     * Asks for confirmation before calling the client number in txtMobile. An empty number throws,
     * and the catch shows the message "无手机号码" instead of the dialog.
     */
    public void btn_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }
            String strClientName = txtClientName.getText().toString().trim();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strClientName + " " + strPhone);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The number is read again when the button is pressed, so the call uses
                    // whatever txtMobile holds at that moment, not the value checked before the
                    // dialog opened.
                    String strPhone = txtMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
     * Opens an SMS to the client number with an empty body. An empty number is reported through
     * the same throw-and-catch path as the call button.
     */
    public void btn_SendSms_OnClick(View view) {
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * The confirmation shows txtSJSUserName, which already contains the name plus two spaces and
     * the number, while the call itself uses the bare number from txtSJSUserMobile.
     */
    public void btn_SJSUserName_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtSJSUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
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
                    String strPhone = txtSJSUserMobile.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
     * SMS to the number in txtSJSUserMobile, rejected with a dialog when that view is empty after
     * trimming.
     */
    public void btn_SJSUserName_SendSms_OnClick(View view) {
        try {
            String strPhone = txtSJSUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same confirm-then-call flow for the manager. The message comes from txtMgrUserName, and the
     * dialed number comes from txtMgrUserMobile, read again on confirm.
     */
    public void btn_MgrUserName_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtMgrUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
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
     * SMS to the manager's bare number, rejected with a dialog when empty.
     */
    public void btn_MgrUserName_SendSms_OnClick(View view) {
        try {
            String strPhone = txtMgrUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same confirm-then-call flow for the person shown in txtJLUserName, dialing the number in
     * txtJLUserMobile.
     */
    public void btn_JLUserName_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtJLUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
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
     * SMS to the number in txtJLUserMobile, rejected with a dialog when empty.
     */
    public void btn_JLUserName_SendSms_OnClick(View view) {
        try {
            String strPhone = txtJLUserMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }

            tUtils.SendSms_System(context, strPhone, "");

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Requires a non-empty project id in txtGID, otherwise it shows "参数错误". With an id present it
     * only shows a dialog and opens no other screen.
     */
    public void btn_Add_Doing_OnClick(View view) {
        try {
            String strGID = txtGID.getText().toString().trim();
            String strClientName = txtClientName.getText().toString().trim();
            if (strGID.length() == 0) {
                throw new Exception("参数错误");
            }
            tUtils.showDialog(context, "添加进度");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Opens the log editor with LogTypeID 1 and an empty "GID", passing the project id, FromID and
     * project name, then finishes this screen. An empty txtGID shows "参数错误" instead.
     */
    public void btn_Add_Log_OnClick(View view) {
        try {
            String strGID = txtGID.getText().toString().trim();
            String strPrjName = txtPrjName.getText().toString().trim();
            if (strGID.length() == 0) {
                throw new Exception("参数错误");
            }
            Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectLogInfoActivity.class);
            intent.putExtra("PrjGID", strGID);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("LogTypeID", 1);//1日志  2巡检
            intent.putExtra("GID", "");
            intent.putExtra("PrjName", strPrjName);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Opens the inspection template picker with LogTypeID 2 and an empty "GID", then finishes this
     * screen. It has the same id check as the log button.
     */
    public void btn_Add_XJ_OnClick(View view) {
        try {
            String strGID = txtGID.getText().toString().trim();
            String strPrjName = txtPrjName.getText().toString().trim();
            if (strGID.length() == 0) {
                throw new Exception("参数错误");
            }
            Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectLogXJSelectTemplateActivity.class);
            intent.putExtra("PrjGID", strGID);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("LogTypeID", 2);//1日志  2巡检
            intent.putExtra("GID", "");
            intent.putExtra("PrjName", strPrjName);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Adapter for the progress list. The constructor inflates one view per row into itemViews,
     * which getItem returns. getView, however, fills recycled rows straight from the lstItem_Doing
     * fields, so those fields must still match the arrays this adapter was built from.
     */
    public class ListViewAdapter_Doing extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                     String[] itemZD, String[] itemTip) {
            // This View[] belongs to the adapter itself and hides the outer ArrayList of the same
            // name. The row count is fixed at the GID array's length when the adapter is built.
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
         * Inflates and fills one row with the same rules as the other adapters: star for ZD "2",
         * clock for Tip "1", the image named "no" otherwise.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);//指向具体下标的title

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

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// 实现convertView的重用
            ViewHolder holder;
            // View recycling works as in the other adapters. The first use inflates a row and
            // caches its six children in a ViewHolder tag, and later uses read that tag back.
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
            //根据position填充数据
            holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);

            // These checks repeat the icon rules of makeItemView, so a recycled row never keeps
            // the star or clock image from its previous position.
            if (lstItem_DoingZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_DoingTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;

        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }

    /**
     * Adapter for the log list, built like the progress adapter. Its getView reads the lstItem_Log
     * fields by position.
     */
    public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                   String[] itemZD, String[] itemTip) {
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

        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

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

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// 实现convertView的重用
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
            //根据position填充数据
            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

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

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }

    /**
     * Adapter for the inspection list. It also writes the five value strings into each row's value
     * TextViews, where ItemClickListener_XJ reads the template id and log state back from the
     * clicked view.
     */
    public class ListViewAdapter_XJ extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_XJ(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                  String[] itemZD, String[] itemTip, String[] itemValue01,
                                  String[] itemValue02, String[] itemValue03, String[] itemValue04, String[] itemValue05) {
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i], itemValue01[i], itemValue02[i], itemValue03[i], itemValue04[i], itemValue05[i]);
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

        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip, String strValue01,
                                  String strValue02, String strValue03, String strValue04, String strValue05) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // These five values are written into the prebuilt rows as well as into the recycled
            // rows in getView, so both paths carry the template id and state.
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

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// 实现convertView的重用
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

                // The holder caches the five value views as well, because getView must overwrite
                // them on every reuse for the click listener to see the right row's data.
                holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
                holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
                holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
                holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
                holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //根据position填充数据
            holder.data_list_no_img_itemGID.setText(lstItem_XJGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_XJTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);

            // value_01 and value_02 come from the current lstItem_XJ_value fields, so the template
            // id and state match the row at this position even when the view is recycled.
            holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
            holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
            holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
            holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
            holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);

            if (lstItem_XJZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_XJTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;

        }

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

    /**
     * Adapter for the flat budget list, built the same way as the progress adapter. Its getView
     * reads the lstItem_Quote fields by position.
     */
    public class ListViewAdapter_Quote extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_Quote(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                     String[] itemZD, String[] itemTip) {
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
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

        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItem_QuoteGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_QuoteTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_QuoteText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_QuoteText2[position]);

            if (lstItem_QuoteZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_QuoteTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;

        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }

    /**
     * Adapter for the payment list. Its makeItemView takes the eleven-value form shared with the
     * inspection adapter, and the constructor passes "" for all five extra values.
     */
    public class ListViewAdapter_SK extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_SK(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
                                  String[] itemZD, String[] itemTip) {
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i], "", "", "", "", "");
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

        private View makeItemView(String strGID, String strTitle, String strText, String strText2,
                                  String strZD, String strTip, String strValue01,
                                  String strValue02, String strValue03, String strValue04, String strValue05) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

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

                holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
                holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
                holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
                holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
                holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //根据position填充数据
            holder.data_list_no_img_itemGID.setText(lstItem_SKGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_SKTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_SKText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_SKText2[position]);

            // The value views are blanked on each reuse, so a recycled row never shows a value
            // left over from the view's earlier use.
            holder.data_list_no_img_item_value_01.setText("");
            holder.data_list_no_img_item_value_02.setText("");
            holder.data_list_no_img_item_value_03.setText("");
            holder.data_list_no_img_item_value_04.setText("");
            holder.data_list_no_img_item_value_05.setText("");

            if (lstItem_SKZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItem_SKTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }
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

    /**
     * Opens the progress detail for the tapped row. The GID is read from the row view that getView
     * filled, so the placeholder row, whose GID is empty, does nothing.
     */
    class ItemClickListener_Doing implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
                //切换Activity
                Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectDoingV2Activity.class);
                // The project id comes from the activity's GID field and the task id from the row.
                // Extras are PrjGID, PrjName, PGID, PName and FromID, and this screen finishes
                // after starting the next one.
                intent.putExtra("PrjGID", GID);
                intent.putExtra("PrjName", txtPrjName.getText());
                intent.putExtra("PGID", strGID);
                intent.putExtra("PName", strTitle);
                intent.putExtra("FromID", FromID);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Opens a log entry in PrjMyProjectLogViewActivity with LogTypeID 1 and the row's GID as "id".
     * Placeholder rows are skipped by the GID length check.
     */
    class ItemClickListener_Log implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {

                Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectLogViewActivity.class);
                intent.putExtra("PrjGID", GID);
                intent.putExtra("PrjName", txtPrjName.getText());
                intent.putExtra("FromID", FromID);
                intent.putExtra("LogTypeID", 1);//1日志  2巡检
                intent.putExtra("id", strGID);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Chooses the target from the row's value_01. A non-empty template id opens
     * PrjMyProjectLogXJListActivity with XJGID, XJName and LogState. An empty one opens
     * PrjMyProjectLogViewActivity with LogTypeID 2, as a plain inspection log.
     */
    class ItemClickListener_XJ implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            TextView txtValue01 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_01);
            TextView txtValue02 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_02);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strValue01 = txtValue01.getText().toString();
            String strValue02 = txtValue02.getText().toString();

            if (strGID.length() > 0) {

                if (strValue01.length() > 0) {
                    Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectLogXJListActivity.class);
                    intent.putExtra("PrjGID", GID);
                    intent.putExtra("PrjName", txtPrjName.getText());
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("LogTypeID", 2);//1日志  2巡检
                    intent.putExtra("XJGID", strGID);
                    intent.putExtra("XJName", strTitle);
                    intent.putExtra("LogState", strValue02);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, PrjMyProjectLogViewActivity.class);
                    intent.putExtra("PrjGID", GID);
                    intent.putExtra("PrjName", txtPrjName.getText());
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("LogTypeID", 2);//1日志  2巡检
                    intent.putExtra("id", strGID);
                    startActivity(intent);
                    finish();
                }
            }

        }
    }

    /**
     * Opens the budget view for the tapped row. The "PrjName" extra carries txtClientName's text,
     * and the target receives "TabIndex" 4 and "fromwhere" set to "fromprjquery". This screen
     * finishes afterwards.
     */
    class ItemClickListener_Quote implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
                //切换Activity
                Intent intent = new Intent(PrjMyProjectQueryViewActivity.this, CrmMyClientViewQuoteActivity.class);
                intent.putExtra("PrjGID", GID);
                intent.putExtra("PrjName", txtClientName.getText());
                intent.putExtra("PGID", strGID);
                intent.putExtra("PName", strTitle);
                intent.putExtra("FromID", FromID);
                intent.putExtra("TabIndex", 4);
                intent.putExtra("fromwhere", "fromprjquery");
                startActivity(intent);
                finish();
            }

        }
    }

    class ItemClickListener_SK implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        }
    }
}
