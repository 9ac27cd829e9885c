/*
 * Shows the details of one record: it fetches them on a worker thread and shows them on three
 * tabs, a base-information tab, an attachment tab and an approval-log tab. onCreate stores the
 * launch extras in fields and writes the record id into txtGID, then starts runnable. runnable
 * calls ApiPrj.GetOfferFKInfo and hands the reply string, or the "-101" marker on failure, to
 * handler as a Message. handler parses the JSON, fills the text views, renders the attachment
 * images as HTML in webFile and rebuilds the log arrays that ListViewAdapter_Log reads. Outgoing
 * intents to the check screen, the add screen and the list screens forward the stored extras, and
 * each one is followed by finish(). The save and delete paths repeat the same pattern: a runnable
 * on its own thread calls ApiPrj, and a Handler reacts to the reply.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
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
 * The activity keeps every navigation extra in a field because each screen it opens next (the
 * check screen, the add screen or a list page) is rebuilt from these fields rather than from the
 * original Intent.
 */
public class OfferFuKuanViewActivity extends ActionActivity {

    /**
     * Item ids are offsets from Menu.FIRST so they stay distinct. Only Menu_Chk is ever added to
     * the menu; the other three ids fall through to super in onOptionsItemSelected.
     */
    public static final int Menu_Chk = Menu.FIRST; //审核
    public static final int Menu_AddSubmit = Menu.FIRST + 1; //再次提交
    public static final int Menu_Del = Menu.FIRST + 2; //删除
    public static final int Menu_Save = Menu.FIRST + 3; //保存

    /**
     * Holds three tabs in the order they are added in onCreate, so tab index 0, 1 and 2 match the
     * meanings listed at iCurrentTabIndex.
     */
    private TabHost mTabHost;

    /**
     * The record id is written here in onCreate before the loader thread starts, and runnable
     * reads it back from this view rather than from the GID field.
     */
    private TextView txtGID;
    private TextView txtCode;
    private TextView txtsqr;
    private TextView txtsqdate;
    private TextView txtfkrmb;
    private TextView txtOffer;
    private TextView txtOfferNb;
    private TextView labLogMsg;
    private TextView txtdays;
    private TextView txtBugType;
    private TextView labXJMsg;
    private TextView txtMero;
    private TextView txtMgrUserName;
    private TextView txtStatus;
    private TextView txtWfStepName;
    private TextView txtWriteUserName;
    private TextView txtYSUserName;
    private ImageButton btn_Add_Log;
    private ImageButton btn_Add_XJ;
    private RelativeLayout panPrjAdd;
    /**
     * Receives the HTML string built by LoadData_File. An empty string gives a blank page.
     */
    private WebView webFile;
    /**
     * Overwritten with the "Code" value of each successful detail reply.
     */
    private String BillCode = "";
    /**
     * Read from the "id" extra. It is sent to every ApiPrj call (load, edit, delete) and forwarded
     * as "id" to the next screens.
     */
    private String GID;

    /**
     * These workflow and menu values come unchanged from the launching Intent and are passed on to
     * whichever activity this screen opens next.
     */
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    private String DoingListGID;
    private String DoingListName;

    /**
     * Each module flag is 0 or 1 and defaults to 0 when the extra is missing. iModuleIsCheck == 1
     * is the only one that changes what this screen shows, because it adds the check menu item.
     */
    private int iModuleIsAdd = 0;//是否添加模块（填报列表）
    private int iModuleIsCheck = 0;//是否审核模块
    private int iModuleIsDo = 0;//是否处理模块（审核列表）
    private int iModuleIsYS = 0;//是否验收模块
    private int ModuleIsFile = 0;//是否附件模块
    /**
     * Sent to GetOfferFKInfo as is. LoadInit sets it to 1 when iModuleIsAdd is 1, otherwise to 0.
     */
    private int iIsLoadInit = 0;//是否加载基础数据

    private String PrjGID;
    private String PrjName;
    private String BillTypeGID;
    private String BillTypeName;
    /**
     * Picks the window title in onCreate and the list page that f_back returns to. The value
     * 8099052 selects the report list; any other value, including the default 0, selects
     * OfferFuKuanListActivity.
     */
    private int iFromIndex = 0;

    /**
     * Start as "" and are reset to "" in onCreate when the extra is absent, so the intents built
     * later never carry null for these keys.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";

    ListView listView_Log;
    ListView listView_XJ;

    /**
     * Six parallel arrays, one entry per log row. LoadData_Log replaces all six together with
     * equal lengths, and ListViewAdapter_Log.getView indexes them by row position. They must
     * therefore stay the same length as the adapter's count.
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
     * Starts from the "TabIndex" extra; onCreate falls back to 0 if selecting that tab throws.
     */
    private int iCurrentTabIndex = 0; //0-基础信息，1-附件，2-审核信息

    /**
     * Reads the extras, builds the tabs, binds the views and then starts the detail load. The
     * order matters: txtGID must hold the id before the thread starts, because runnable reads the
     * id from that view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_fukuan_view);

        //从上一页面获取参数
        Intent intent = getIntent();
        // getStringExtra returns null when the key is absent; GID keeps that null and passes it on
        // to txtGID and the later intents.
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
        // These five checks turn a missing extra into "", so later putExtra calls and the API
        // never see null for WfValue01–05.
        if (WfValue01 == null) {
            WfValue01 = "";
        }
        if (WfValue02 == null) {
            WfValue02 = "";
        }
        if (WfValue03 == null) {
            WfValue03 = "";
        }
        if (WfValue04 == null) {
            WfValue04 = "";
        }
        if (WfValue05 == null) {
            WfValue05 = "";
        }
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

        // With FromIndex 8099052 the title is "<BillTypeName> - <PrjName> - <MenuName>". Any other
        // value gives "<DoingListName> - <WfStepName>".
        if (iFromIndex == 8099052) {
            this.setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
        } else {
            this.setTitle(DoingListName + " - " + WfStepName);
        }
        //选项卡
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must be called before addTab on a TabHost obtained through findViewById; without
        // it addTab fails.
        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));
        // setCurrentTab uses the "TabIndex" extra, default 0. If it throws, the stored index is
        // reset to 0 and the tab host stays on its default tab.
        try {
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            mTabHost.setCurrentTab(iCurrentTabIndex);//设置当前选项卡索引
        } catch (Exception ex) {
            iCurrentTabIndex = 0;
        }

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtCode = (TextView) findViewById(R.id.txtCode);
        txtsqr = (TextView) findViewById(R.id.txtspr);
        txtsqdate = (TextView) findViewById(R.id.txtsqdate);
        txtfkrmb= (TextView) findViewById(R.id.txtsqrmb);
        txtOffer = (TextView) findViewById(R.id.txtOffer);
        txtOfferNb = (TextView) findViewById(R.id.txtOfferNb);
        txtMero = (TextView) findViewById(R.id.txtMero);
        // Lets a long Mero text scroll inside its TextView instead of being cut off.
        txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());

        listView_Log = (ListView) findViewById(R.id.listView_Log);
        webFile = (WebView) findViewById(R.id.webFile);
        txtGID.setText(GID);
        // Shows the waiting indicator before the background request starts.
        tUtils.showWaiting_Query(this);
        // The result comes back asynchronously through handler; onCreate does not wait for it.
        new Thread(runnable).start();//执行子线程
    }


    /**
     * The check item is added, shown as an action, only when iModuleIsCheck is 1, and only then is
     * super consulted. Otherwise the menu stays empty and true is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean blnReturn = true;
        int iIndex = 0, iOrder = 1;
        if (iModuleIsCheck == 1) {
            menu.add(iIndex, Menu_Chk, iOrder, "审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            blnReturn = super.onCreateOptionsMenu(menu);
        } else {
            if (iModuleIsAdd == 1) {
            }
        }

        return blnReturn;
    }


    /**
     * Check opens the check screen and finishes this one, home runs f_back, and every other id
     * goes to super. Any exception is shown in an error dialog and the method still returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnReturn = true;
        try {
            int itemId = item.getItemId();
            if (itemId == Menu_Chk) {
                if (iModuleIsAdd == 1) {
                }
                // Carries the workflow and module extras, but not FromIndex or the project and
                // bill-type extras that Save_Add forwards.
                Intent intent = new Intent(this, OfferFuKuanWfCheckActivity.class);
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
                // Closing this screen means the check screen takes its place; back from there does
                // not return here.
                finish();
            } else if (itemId == Menu_Save) {
                blnReturn = super.onOptionsItemSelected(item);
            } else if (itemId == Menu_AddSubmit) {
                blnReturn = super.onOptionsItemSelected(item);
            } else if (itemId == Menu_Del) {
                blnReturn = super.onOptionsItemSelected(item);
            } else if (itemId == android.R.id.home) {
                f_back();
            } else {
                blnReturn = super.onOptionsItemSelected(item);
            }
        } catch (Exception ex) {
            tUtils.showDialog_Err(context, ex.getMessage());
        }
        return blnReturn;
    }


    /**
     * Only a back key on ACTION_DOWN is intercepted. f_back opens the list page and finishes, and
     * returning true consumes the event so the default handling does not also close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnReturn = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //系统默认会退出该页。屏蔽，避免退出程序。
            f_back();
            blnReturn = true;
        } else {
            blnReturn = super.onKeyDown(keyCode, event);
        }
        return blnReturn;
    }


    //后台运行，子线程
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strGID = txtGID.getText().toString();
            ApiPrj.GetOfferFKInfo(OfferFuKuanViewActivity.this.context, strGID, OfferFuKuanViewActivity.this.iIsLoadInit,
                    OfferFuKuanViewActivity.this.WfStepGID, new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // onSuccess must deliver a String; any other type throws
                            // ClassCastException here, before a message is sent.
                            String strData = (String) data;
                            //成功回调结果，返回数据，在消息中显示，线程不同步问题，可以放在消息通知中显示。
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

    //数据处理
    Handler handler = new Handler() {
        // Created with the no-argument constructor while the activity is being built, so it
        // handles messages on the main thread's Looper and may touch the views.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // "-1" and "-101" are treated as markers; the callbacks above only ever send
                // "-101". Any other value must be a JSON object text.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // A reply that is valid JSON but not an object fails this cast. The catch
                    // turns that into the "数据解析失败。" dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    //定义变量，接收Action返回的执行结果
                    int State = person.getInt("State"); //0Or1
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        // All seven getString calls run before any setText. If one key is missing,
                        // say "Money", JSONException is thrown and no text view changes; only
                        // BillCode may already hold the new code.
                        BillCode = person.getString("Code");
                        // This local GID hides the field of the same name, so the field keeps the
                        // value from the Intent.
                        String GID=person.getString("GID");
                        String sCode = person.getString("Code");
                        String sSqr = person.getString("UserName");
                        String sdate = person.getString("Date");
                        String je = person.getString("Money");
                        String offername = person.getString("OfferName");
                        String offernb = person.getString("OfferCode");
                        String sMero = person.getString("Mero");

                        txtCode.setText(sCode);
                        txtsqr.setText(sSqr);
                        txtsqdate.setText(sdate);
                        txtfkrmb.setText(je);
                        txtOffer.setText(offername);
                        txtOfferNb.setText(offernb);
                        txtMero.setText(sMero);

                        // Attachments are optional. A missing "Rows_File" is caught here, and an
                        // empty array makes LoadData_File return "". Either way strWebFile stays
                        // "" and the WebView shows an empty page.
                        String strWebFile = "";
                        try {
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strWebFile = LoadData_File(jsonData_File);
                        } catch (Exception ex) {
                        }
                        if (strWebFile.length() == 0) {
                        }
                        //要加载的html
                        String html = strWebFile;
                        // The base URL is about:blank, so the image src values must be absolute;
                        // LoadData_File makes them absolute by prefixing HttpUtil.BASE_URL.
                        webFile.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);

                        // Unlike Rows_File, "Rows_TaskList" is required. If it is missing,
                        // getJSONArray throws after the text views are already filled, and the
                        // outer catch shows the parse-failure dialog.
                        JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
                        boolean bln = LoadData_Log(jsonData_Log);
                    } else {
                        tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, "数据解析失败。");
            }
        }
    };


    private void LoadInit() {
        // If iModuleIsAdd is 1 the add button is hidden and the next load asks for init data
        // (iIsLoadInit 1); otherwise the button shows and iIsLoadInit is 0. Any exception is
        // swallowed, and if it comes from setVisibility, iIsLoadInit keeps its old value.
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


    private boolean LoadData_Log(JSONArray _JsonData) {
        // Returns true only after the adapter and click listener are set. Any JSON error, such as
        // a row without "UserName", returns false. In that case the arrays may be half rebuilt
        // while the list keeps its previous adapter.
        boolean blnReturn = false;
        try {
            // A null or empty array still gives one row, titled "[暂无审批记录]" with empty text, so the
            // list never shows blank.
            if (_JsonData == null || _JsonData.length() == 0) {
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

                //采用for循环来读取JSONArray中的数据
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strDealTime = objData.getString("DealTime").trim();
                    String strStepName = objData.getString("StepName").trim();
                    String strUserName = objData.getString("UserName").trim();
                    String strDealResult = objData.getString("DealResult").trim();
                    String strDealStateName = objData.getString("DealStateName").trim();
                    // getInt throws if "DealState" is missing or not numeric, and that aborts the
                    // whole log load through the catch below.
                    int iDealState = objData.getInt("DealState");
                    String strTitle = strStepName;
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
                    // ZD "0" and Tip "" make the adapter pick the "no" image for both icons on
                    // every log row.
                    lstItem_LogZD[iRow] = "0";
                    lstItem_LogTip[iRow] = "";
                }
            }
            // A new adapter is built for each load. Its constructor receives the arrays just
            // built, which are the same arrays its getView reads later through the activity
            // fields.
            listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText, lstItem_LogText2, lstItem_LogZD, lstItem_LogTip));
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());
            blnReturn = true;
        } catch (Exception ex) {
        }
        return blnReturn;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    //审批记录列表
    public class ListViewAdapter_Log extends BaseAdapter {
        /**
         * Sized from itemGID and filled eagerly in the constructor. getCount and getItem use it,
         * but getView builds its rows from the activity's lstItem_Log arrays.
         */
        View[] itemViews;

        /**
         * Inflates one view per row up front. Every array passed in must be at least as long as
         * itemGID, or the loop throws ArrayIndexOutOfBoundsException.
         */
        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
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
            // Returns the view built up front in the constructor, not the row view that getView
            // gives the ListView.
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one inflated row. The star shows only when strZD is exactly "2" and the clock only
         * when strTip is exactly "1"; any other value sets the image resolved from "no". A null
         * strZD or strTip would throw at equals.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) OfferFuKuanViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 使用View的对象itemView与R.layout.activity_data_list_no_img关联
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
            LayoutInflater mInflater = (LayoutInflater) OfferFuKuanViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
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
            // Reads the activity's current arrays rather than values saved by the constructor. The
            // arrays must therefore not shrink below getCount() while this adapter is attached.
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

        /**
         * Caches the six child views of a row so that recycled rows skip findViewById.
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


    //审批记录列表点击
    class ItemClickListener_Log implements ListView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    //添加
    public void btn_Add_XJ_OnClick(View view) {
        // Exceptions from Save_Add are shown in a plain dialog with their message instead of being
        // propagated.
        try {
            Save_Add();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Re-entry guard for Save_Add. It is cleared when Save_Add's launch throws or when
     * Save_Add_Handler receives a reply.
     */
    boolean blnSaving = false;

    Runnable Save_Add_Runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    Handler Save_Add_Handler = new Handler() {
        // Uses the same "-1" and "-101" markers and JSON format as handler. On State 1 it shows a
        // confirmation, then passes a non-empty Msg to f_DoListData with state "1"; an empty Msg
        // restarts runnable to reload the details.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // Cleared before parsing, so a reply that fails to parse still allows another
                // attempt.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置");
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
                        tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, "数据解析失败。");
            }
        }
    };

    private void Save_Add() {
        // A second call while blnSaving is true only shows a wait notice. Otherwise it opens
        // PrjProjectBugCommentAddActivity with the workflow, module, FromIndex, project and
        // bill-type extras, but not ModuleIsFile, and finishes this screen. After a successful
        // launch the flag stays true, but the activity is finishing.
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
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }


    //待办
    private void f_DoListData(String _GID, String _State) {
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    //保存
    int iSaveChkState = 0;
    /**
     * Values sent by SaveSubmit_Runnable on its worker thread. Save_Submit fills strSaveMero from
     * txtMero; the other strSave fields keep "" unless changed elsewhere.
     */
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
     * 0 means save only and 1 means save and submit. The dialog button sets it just before it
     * starts SaveSubmit_Runnable, which sends it to SaveProjectBug_Edit.
     */
    int iSaveIsSubmit = 0;
    /**
     * One guard shared by Save_Submit and Save_Del, so only one save or delete request is in
     * flight at a time. It is cleared by SaveSubmit_Handler, by SaveDel_Handler, by the delete
     * dialog's cancel button, or when building a dialog throws.
     */
    boolean blnSavingSubmit = false;

    private void Save_Submit() {
        // A second call while a save is pending only shows a wait notice. Otherwise the Mero text
        // is captured and a dialog asks whether to submit. Both buttons start the same runnable
        // and differ only in iSaveIsSubmit.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        } else {
            blnSavingSubmit = true;
            try {
                iSaveChkState = 0;
                iSaveChkState = 1;
                strSaveChkMsg = "";
                strSaveMero = txtMero.getText().toString().trim();//描述
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("保存后是否提交？");
                builder.setTitle("提示");
                builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iSaveIsSubmit = 1;//0不提交，1提交
                        tUtils.showWaiting(context, "提交中...");
                        new Thread(SaveSubmit_Runnable).start();
                    }
                });
                builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iSaveIsSubmit = 0;//0不提交，1提交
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

    //删除
    private void Save_Del() {
        // Shares blnSavingSubmit with Save_Submit. Confirming shows "删除中..." and starts
        // SaveDel_Runnable; cancelling clears the flag so the action can be tried again.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context, "正在处理中，请稍后...");
        } else {
            blnSavingSubmit = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "删除中...");
                        new Thread(SaveDel_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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


    //==========================================================================
    //保存-后台运行，子线程
    int iArrayIndex = -1;

    Runnable SaveSubmit_Runnable = new Runnable() {
        @Override
        public void run() {
            // Sends GID, the strSave fields, iSaveIsSubmit and WfStepGID to SaveProjectBug_Edit.
            // As in runnable, the reply or "-101" goes under "value" to SaveSubmit_Handler on the
            // main thread.
            ApiPrj.SaveProjectBug_Edit(OfferFuKuanViewActivity.this.context, OfferFuKuanViewActivity.this.GID,
                    OfferFuKuanViewActivity.this.strSaveBugName,
                    OfferFuKuanViewActivity.this.strSaveMero,
                    OfferFuKuanViewActivity.this.strSaveBugTypeGID,
                    OfferFuKuanViewActivity.this.strSaveBugTypeName,
                    OfferFuKuanViewActivity.this.strSaveReqCloseDate,
                    OfferFuKuanViewActivity.this.strSaveMgrUserGID,
                    OfferFuKuanViewActivity.this.strSaveMgrUserName,
                    OfferFuKuanViewActivity.this.strSaveYSUserGID,
                    OfferFuKuanViewActivity.this.strSaveYSUserName,
                    OfferFuKuanViewActivity.this.strSaveImage01,
                    OfferFuKuanViewActivity.this.strSaveImage02,
                    OfferFuKuanViewActivity.this.strSaveImage03,
                    OfferFuKuanViewActivity.this.strSaveImage04,
                    OfferFuKuanViewActivity.this.strSaveImage05,
                    OfferFuKuanViewActivity.this.strSaveImage06,
                    OfferFuKuanViewActivity.this.strSaveImage07,
                    OfferFuKuanViewActivity.this.strSaveImage08,
                    OfferFuKuanViewActivity.this.strSaveImage09,
                    OfferFuKuanViewActivity.this.strSaveImage10,
                    OfferFuKuanViewActivity.this.strSaveImageName01,
                    OfferFuKuanViewActivity.this.strSaveImageName02,
                    OfferFuKuanViewActivity.this.strSaveImageName03,
                    OfferFuKuanViewActivity.this.strSaveImageName04,
                    OfferFuKuanViewActivity.this.strSaveImageName05,
                    OfferFuKuanViewActivity.this.strSaveImageName06,
                    OfferFuKuanViewActivity.this.strSaveImageName07,
                    OfferFuKuanViewActivity.this.strSaveImageName08,
                    OfferFuKuanViewActivity.this.strSaveImageName09,
                    OfferFuKuanViewActivity.this.strSaveImageName10,
                    OfferFuKuanViewActivity.this.iSaveIsSubmit,
                    OfferFuKuanViewActivity.this.WfStepGID,
                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            //成功回调结果，返回数据，在消息中显示，线程不同步问题，可以放在消息通知中显示。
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

    //保存-数据处理
    Handler SaveSubmit_Handler = new Handler() {
        // Clears the guard first. States 1 and 2 both count as success and lead back to the list
        // through f_back; any other State shows the server's Msg.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                blnSavingSubmit = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    //定义变量，接收Action返回的执行结果
                    int State = person.getInt("State"); //0Or1 or 2
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context, "提交成功");
                        f_back();
                    } else {
                        tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, "数据解析失败。");
            }
        }
    };

    //删除-后台运行，子线程

    Runnable SaveDel_Runnable = new Runnable() {
        @Override
        public void run() {
            // Sends only GID and WfStepGID; the reply, or "-101" on failure or error, goes to
            // SaveDel_Handler.
            ApiPrj.SaveProjectBug_Del(OfferFuKuanViewActivity.this.context, OfferFuKuanViewActivity.this.GID, OfferFuKuanViewActivity.this.WfStepGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    //成功回调结果，返回数据，在消息中显示，线程不同步问题，可以放在消息通知中显示。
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

    //删除-数据处理
    Handler SaveDel_Handler = new Handler() {
        // Same reply handling as SaveSubmit_Handler: the guard is cleared, State 1 or 2 shows
        // "删除成功" and returns through f_back, and anything else shows Msg.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                blnSavingSubmit = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(OfferFuKuanViewActivity.this.context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    //定义变量，接收Action返回的执行结果
                    int State = person.getInt("State"); //0Or1 or 2
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context, "删除成功");
                        f_back();
                    } else {
                        tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(OfferFuKuanViewActivity.this.context, "数据解析失败。");
            }
        }
    };


    //读取附件列表
    private String LoadData_File(JSONArray _JsonData) {
        // Returns "" for a null or empty array, because the internal exception is caught, and also
        // for any row missing GID, Name or Url, because strReturn is only assigned after the loop.
        // Otherwise it returns the "附件" header plus one img tag for each row with a non-empty Url.
        // If every Url is empty, only the header remains.
        String strReturn = "";
        try {
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            } else {
                StringBuffer sbHtml = new StringBuffer();
                sbHtml.append("<br><b>附件：</b><br>");

                //采用for循环来读取JSONArray中的数据
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strDataName = objData.getString("Name").trim();
                    String strDataUrl = objData.getString("Url").trim();
                    if (strDataUrl.length() > 0) {
                        // Only one leading slash is removed. "/upload/a.jpg" becomes
                        // HttpUtil.BASE_URL followed by "upload/a.jpg", while "//x" keeps its
                        // second slash.
                        if (strDataUrl.indexOf("/") == 0) {
                            strDataUrl = strDataUrl.substring(1);
                        }
                        strDataUrl = HttpUtil.BASE_URL + strDataUrl;
                        // max-width keeps wide images at or below 300 CSS pixels inside the
                        // WebView. The row's Name does not appear in the HTML.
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


    //返回列表页面
    private void f_back() {
        // With FromIndex 8099052 it opens ReportA8099PrjListBillListActivity with the menu,
        // project and bill-type extras. Otherwise it opens OfferFuKuanListActivity with the menu,
        // workflow step and WfValue extras. Either way this activity is finished, so back
        // navigation, the home item and successful save or delete all end on a freshly started
        // list page.
        Intent intent = null;
        if (iFromIndex == 8099052) {
            intent = new Intent(this, ReportA8099PrjListBillListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("BillTypeGID", BillTypeGID);
            intent.putExtra("BillTypeName", BillTypeName);
        } else {
            intent = new Intent(this, OfferFuKuanListActivity.class);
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

}
