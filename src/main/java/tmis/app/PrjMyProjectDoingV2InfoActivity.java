/*
 * Shows one progress item of a project across four tabs, filled from a single API reply, and
 * offers actions in the action bar that depend on the item's state. onCreate reads identifiers and
 * state codes from the launching Intent, builds the tabs and views, then starts a worker thread
 * whose runnable calls ApiPrj. The callbacks post either the raw reply or the marker -101 to
 * handler, which parses the JSON on the main thread and fills the header text views, the two list
 * views and the WebView. The list loaders replace the activity's parallel String arrays, which the
 * two adapters later read by position, so each array set is replaced before its adapter is
 * installed. Menu choices, row taps, the home button and the back key all start another activity
 * with the same identifiers, and all of them except a tap on an XJ row also finish this one.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

/**
 * Uses tUtils and context without declaring them, so both are inherited through ActionActivity;
 * they serve for dialogs, image lookups and the API call.
 */
public class PrjMyProjectDoingV2InfoActivity  extends ActionActivity {

    /**
     * These identifiers and names are copied from the launching Intent and forwarded unchanged to
     * every activity this screen starts; getStringExtra leaves any of them null when the extra is
     * absent.
     */
    private String DoingListGID;
    private String PGID;
    private String PName;
    private String PrjGID;
    private String PrjName;
    /**
     * A FromID of 3520 puts the screen into query mode in onCreate; any other value, including the
     * default 0 when the extra is missing, keeps the normal edit checks.
     */
    private int FromID;

    private TabHost mTabHost;

    private TextView txtGID;
    private TextView txtDoingName;
    private TextView txtDoStateName;
    private TextView txtPlanDate;
    private TextView txtDoingDate;
    private TextView txtDoingMgrName;
    private TextView txtMero;
    private TextView txtHouseName;
    /**
     * Holds either one user GID or a comma-separated list of them; onCreateOptionsMenu matches the
     * current login user against it, either exactly or as one whole list entry.
     */
    private String strDoingMgrUserGID="";
    /**
     * Sent to the API as its query flag; onCreate sets it to 1 only when FromID is 3520, otherwise
     * it stays 0.
     */
    private int iIsQuery = 0;

    /**
     * Holds the raw TabIndex extra, but onCreate only applies 1 or 2, so any other value leaves
     * the first tab current.
     */
    private int iCurrentTabIndex;

    /* tab1 过程列表 */
    ListView listView_Doing;
    /**
     * listView_Doing shows the rows built by LoadData_Doing and listView_YS shows the XJ rows
     * built by LoadData_XJ; both get a fresh adapter each time data is loaded.
     */
    ListView listView_YS;

    /**
     * Menu codes checked through login.chkMenuCode: the first gates editing at all, and when the
     * user also has the _My code, editing is narrowed to the users listed in strDoingMgrUserGID.
     */
    private String strMenuCodeMgr_DoingEdit = "350520";
    private String strMenuCodeMgr_DoingEdit_My = "35052001";
    private String strMenuCodeMgr_DoingEdit_Prj = "35052002";

    /**
     * Item ids for the actions added in onCreateOptionsMenu; offsets from Menu.FIRST keep all five
     * distinct, and onOptionsItemSelected dispatches on exactly these values.
     */
    public static final int Menu_KG = Menu.FIRST;
    public static final int Menu_Stop = Menu.FIRST + 1;
    public static final int Menu_FG = Menu.FIRST + 2;
    public static final int Menu_JG = Menu.FIRST + 3;
    public static final int Menu_SQYS = Menu.FIRST + 4;

    /**
     * Both are compared as string codes to choose which menu items appear, and both are passed on
     * to each follow-up activity.
     */
    private String State;
    private String IsCheckState;

    /**
     * Filled from ClientAlertKGMsg and ClientAlertJGMsg once a successful reply is parsed; until
     * then they are empty, so an early KG or JG tap sends an empty DefaultClientAlertMsg.
     */
    String strDefaultClientAlertKGMsg = "";
    String strDefaultClientAlertJGMsg = "";

    /**
     * Parallel arrays with one entry per Doing row, where index i of every array describes row i.
     * LoadData_Doing replaces all six together and ListViewAdapter_Doing.getView reads them by
     * position, so they must keep the same length.
     */
    String[] lstItem_DoingGID = {""};
    String[] lstItem_DoingTitle = {""};
    String[] lstItem_DoingText = {""};
    String[] lstItem_DoingText2 = {""};
    String[] lstItem_DoingZD = {""};
    String[] lstItem_DoingTip = {""};

    /**
     * Parallel arrays for XJ rows under the same rule as the Doing set; value_01 carries the
     * TemplateGID and value_02 the numeric YSState as text, both placed in hidden row views that
     * ItemClickListener_XJ reads back.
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
     * Shows the image HTML produced by LoadData_File, or a centred placeholder text when there is
     * none.
     */
    private WebView webgy = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_info);

        // getStringExtra returns null for any missing key, so every string field below may be
        // null; getIntExtra falls back to 0 for FromID.
        Intent intent = getIntent();
        this.DoingListGID = intent.getStringExtra("DoingListGID");
        this.PGID = intent.getStringExtra("PGID");
        this.PName = intent.getStringExtra("PName");
        this.PrjGID = intent.getStringExtra("PrjGID");
        this.PrjName = intent.getStringExtra("PrjName");
        this.strDoingMgrUserGID =intent.getStringExtra("DoingMgrUserGID");
        this.FromID = intent.getIntExtra("FromID",0);

        // Query mode swaps the edit code for a different one, so the first chkMenuCode test in
        // onCreateOptionsMenu checks that value instead, and the API request is sent with iIsQuery
        // set to 1.
        if(this.FromID==3520){
            this.strMenuCodeMgr_DoingEdit = "xxx";
            this.iIsQuery =1;
        }

        this.State = intent.getStringExtra("State");
        this.IsCheckState = intent.getStringExtra("IsCheckState");

        // The title joins PName, a fixed label and the project name; a missing extra appears as
        // the text null because Java string concatenation prints null that way.
        setTitle(PName+" 施工进度 - "+this.PrjName);


        this.mTabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() has to run before addTab because this TabHost comes from a layout instead of
        // being hosted by a TabActivity.
        this.mTabHost.setup();

        // Tabs are added in index order 0 to 3, and the TabIndex extra refers to those indexes;
        // only the first tab gets an icon.
        this.mTabHost.addTab(this.mTabHost.newTabSpec("tab1").setIndicator("进度基础信息", this.getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
        this.mTabHost.addTab(this.mTabHost.newTabSpec("tab2").setIndicator("施工详情").setContent(R.id.tab2));
        this.mTabHost.addTab(this.mTabHost.newTabSpec("tab3").setIndicator("验收表").setContent(R.id.tab3));
        this.mTabHost.addTab(this.mTabHost.newTabSpec("tab4").setIndicator("工艺图").setContent(R.id.tab4));

        try {
            // getIntExtra returns the default 0 instead of throwing when the key is absent; values
            // other than 1 or 2 are not applied, so tab 0 stays current.
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            if (iCurrentTabIndex == 1 || iCurrentTabIndex == 2) {
                this.mTabHost.setCurrentTab(iCurrentTabIndex);
            }
        } catch (Exception ex) {
            iCurrentTabIndex = 0;
        }


        /* tab1 过程列表 */
        listView_Doing = (ListView) findViewById(R.id.listView_Doing);
        listView_YS = (ListView) findViewById(R.id.listView_YS);

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtDoingName = (TextView) findViewById(R.id.txtDoingName);
        txtDoStateName = (TextView) findViewById(R.id.txtDoStateName);
        txtPlanDate = (TextView) findViewById(R.id.txtPlanDate);
        txtDoingDate = (TextView) findViewById(R.id.txtDoingDate);
        txtDoingMgrName = (TextView) findViewById(R.id.txtDoingMgrName);
        txtMero = (TextView) findViewById(R.id.txtMero);
        txtHouseName = (TextView) findViewById(R.id.txtHouseName);


        // The WebView is configured here, before any data arrives, so LoadData_GY can load HTML
        // into it straight from the handler.
        this.webgy = (WebView) findViewById(R.id.webgy);
        WebSettings ws =webgy.getSettings();
        ws.setJavaScriptEnabled(true);      //设置是否支持JS
        ws.setAllowFileAccess(true);        //设置是否允许访问文件数据
        ws.setBuiltInZoomControls(true);    //是否支持放大缩小
        ws.setSupportZoom(true);            //是否支持缩放

        // txtGID shows the identifier at once; the other header fields keep their layout text
        // until the handler fills them from the reply.
        this.txtGID.setText(this.DoingListGID);

        // api
        tUtils.showWaiting_Query(this);
        // The request runs off the main thread; its result comes back only through handler, which
        // performs every view update.
        new Thread(runnable).start();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Editing is allowed when the user has strMenuCodeMgr_DoingEdit and either lacks the _My
        // code or is one of the managers named in strDoingMgrUserGID.
        boolean blnDoingEdit = false;

        if (login.chkMenuCode(strMenuCodeMgr_DoingEdit)) {
            if (login.chkMenuCode(strMenuCodeMgr_DoingEdit_My)) {
                if (login.UserGID.equalsIgnoreCase(strDoingMgrUserGID)) {
                    blnDoingEdit = true;
                } else {
                    // Padding both sides with commas makes the search match whole entries only:
                    // with "a1,b2" and UserGID "b2" the text ",a1,b2," contains ",b2," and editing
                    // is allowed, while UserGID "b" finds no ",b," and is refused. Unlike the
                    // equalsIgnoreCase test above, this search is case-sensitive.
                    if (("," + strDoingMgrUserGID + ",").indexOf("," + login.UserGID + ",") >= 0) {
                        blnDoingEdit = true;
                    }
                }
            } else {
                blnDoingEdit = true;
            }
        }

        // 判断当前用户是否是项目负责人 或 有经理权限
        if (blnDoingEdit) {
            // blnShowMenu stays true only in the branches that add at least one item; every branch
            // that adds nothing sets it to false.
            boolean blnShowMenu = true;

            // State "0" offers only the KG action, with no IsCheckState test.
            if ("0".equals(this.State)) {
                MenuItem item1 = menu.add(Menu.NONE, Menu_KG, 1, "开工");
                item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if ("1".equals(this.State)) {
                // In states "1" and "2", an IsCheckState of "1" or "2" brings in SQYS: state 1
                // then gets Stop plus SQYS instead of Stop plus JG, and state 2 gets FG plus SQYS
                // instead of no items at all.
                if ("1".equals(this.IsCheckState) || "2".equals(this.IsCheckState)) {
                    MenuItem item1 = menu.add(Menu.NONE, Menu_Stop, 1, "暂停施工");
                    item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item2 = menu.add(Menu.NONE, Menu_SQYS, 1, "申请验收");
                    item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    MenuItem item1 = menu.add(Menu.NONE, Menu_Stop, 1, "暂停施工");
                    item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item2 = menu.add(Menu.NONE, Menu_JG, 1, "完工");
                    item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }

            } else if ("2".equals(this.State)) {
                if ("1".equals(this.IsCheckState) || "2".equals(this.IsCheckState)) {
                    MenuItem item1 = menu.add(Menu.NONE, Menu_FG, 1, "复工");
                    item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    MenuItem item2 = menu.add(Menu.NONE, Menu_SQYS, 1, "申请验收");
                    item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                } else {
                    blnShowMenu = false;
                }
            } else if ("3".equals(this.State)) {
                // State "3" offers FG alone, again without looking at IsCheckState.
                MenuItem item1 = menu.add(Menu.NONE, Menu_FG, 1, "复工");
                item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if ("6".equals(this.State)) {
                blnShowMenu = false;
            } else if ("7".equals(this.State)) {
                // State "7" offers JG alone.
                MenuItem item2 = menu.add(Menu.NONE, Menu_JG, 1, "完工");
                item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if ("9".equals(this.State)) {
                blnShowMenu = false;
            } else {
                blnShowMenu = false;
            }
            // The base class hook runs only when items were added; every other path skips it and
            // returns true directly.
            if (blnShowMenu) {
                return super.onCreateOptionsMenu(menu);
            }
        } else {
            if ("6".equals(this.State)) {
            }
        }

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // KG and JG both open PrjMyProjectDoingV2InfoKGActivity and differ only in TypeID (1 or 2)
        // and in which client alert message they pass; Stop and FG likewise share
        // PrjMyProjectDoingV2InfoStopActivity with TypeID 1 and 2 and an empty message.
        if (id == Menu_KG) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoKGActivity.class);
            intent.putExtra("DoingListGID", this.DoingListGID);
            // DoingListName is the CharSequence currently shown in txtDoingName, so if the reply
            // has not been parsed yet it is whatever the layout holds.
            intent.putExtra("DoingListName", this.txtDoingName.getText());
            intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("TypeID", 1);
            intent.putExtra("State", this.State);
            intent.putExtra("IsCheckState", this.IsCheckState);
            intent.putExtra("DefaultClientAlertMsg", this.strDefaultClientAlertKGMsg);
            startActivity(intent);
            // Each branch finishes this activity right after starting the next one, so this screen
            // is not left on the back stack.
            finish();
        }else if (id == Menu_Stop) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoStopActivity.class);
            intent.putExtra("DoingListGID", this.DoingListGID);
            intent.putExtra("DoingListName", this.txtDoingName.getText());
            intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("TypeID", 1);
            intent.putExtra("State", this.State);
            intent.putExtra("IsCheckState", this.IsCheckState);
            intent.putExtra("DefaultClientAlertMsg", "");
            startActivity(intent);
            finish();
        }else if (id == Menu_FG) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoStopActivity.class);
            intent.putExtra("DoingListGID", this.DoingListGID);
            intent.putExtra("DoingListName", this.txtDoingName.getText());
            intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("TypeID", 2);
            intent.putExtra("State", this.State);
            intent.putExtra("IsCheckState", this.IsCheckState);
            intent.putExtra("DefaultClientAlertMsg", "");
            startActivity(intent);
            finish();
        }else if (id == Menu_SQYS) {
            // SQYS opens PrjMyProjectDoingV2InfoCheckActivity with TypeID 1 and no alert message.
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoCheckActivity.class);
            intent.putExtra("DoingListGID", this.DoingListGID);
            intent.putExtra("DoingListName", this.txtDoingName.getText());
            intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("TypeID", 1);
            intent.putExtra("State", this.State);
            intent.putExtra("IsCheckState", this.IsCheckState);
            intent.putExtra("DefaultClientAlertMsg", "");
            startActivity(intent);
            finish();
        }else if (id == Menu_JG) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoKGActivity.class);
            intent.putExtra("DoingListGID", this.DoingListGID);
            intent.putExtra("DoingListName", this.txtDoingName.getText());
            intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            intent.putExtra("TypeID", 2);
            intent.putExtra("State", this.State);
            intent.putExtra("IsCheckState", this.IsCheckState);
            intent.putExtra("DefaultClientAlertMsg", this.strDefaultClientAlertJGMsg);
            startActivity(intent);
            finish();
        }
        else if (android.R.id.home == id) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2Activity.class);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            startActivity(intent);
            finish();
        }

        // true is returned for every item, including ids that none of the branches above handle.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted; returning true prevents the default back
        // handling, and every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this, PrjMyProjectDoingV2Activity.class);
            intent.putExtra("PGID", this.PGID);
            intent.putExtra("PName", this.PName);
            intent.putExtra("PrjGID", this.PrjGID);
            intent.putExtra("PrjName", this.PrjName);
            intent.putExtra("FromID", this.FromID);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds the HTML for the WebView from rows that carry GID, Name and Url. Null or empty input
     * is turned into a thrown exception, and that exception and any other failure, such as a row
     * missing one of those keys, are caught and give an empty string, so the whole gallery is
     * dropped instead of only the bad row.
     */
    private String LoadData_File(JSONArray _JsonData){
        String strReturn = "";
        StringBuffer sbHtml = null;

        try {
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            } else {
                sbHtml = new StringBuffer();
                sbHtml.append("<br><b>工艺图：</b><br>");

                // json 解析
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // getString throws when a key is missing, so every row needs GID, Name and
                    // Url; one missing key ends the loop and the result stays empty.
                    String strDataGID = objData.getString("GID").trim();
                    String strDataName = objData.getString("Name").trim();
                    String strDataUrl = objData.getString("Url").trim();

                    strDataUrl = strDataUrl.trim();
                    // Rows with an empty Url add nothing to the HTML, not even their Name.
                    if (strDataUrl.length() > 0) {
                        // A leading slash is removed before the server base is prefixed, so
                        // "/pic/a.jpg" and "pic/a.jpg" both become HttpUtil.BASE_URL followed by
                        // "pic/a.jpg".
                        if (strDataUrl.indexOf("/") == 0) {
                            strDataUrl = strDataUrl.substring(1);
                        }
                        strDataUrl = HttpUtil.BASE_URL + strDataUrl;

                        // The URL and the name are HTML-escaped before they go into the markup;
                        // the max-width style keeps each image at most 300 CSS pixels wide.
                        sbHtml.append("<br><img src='" + TextUtils.htmlEncode(strDataUrl) + "' style='max-width:300px;' /> ");
                        if (strDataName.length() > 0) {
                            sbHtml.append("<br>  " + TextUtils.htmlEncode(strDataName) + " <br>");
                        }
                    }
                }

                // This line is reached only when every row parsed, so a non-empty result always
                // begins with the heading.
                strReturn = sbHtml.toString();
            }
        } catch (Exception ex) {
        }

        return strReturn;
    }
    /**
     * Fills the WebView, showing a centred placeholder text when LoadData_File returns nothing.
     * Returns true once loadDataWithBaseURL has been called without throwing, and false otherwise.
     */
    private boolean LoadData_GY(JSONArray _JsonData) {
        boolean blnReturn = false;

        String strMero="<center>暂无数据</center>";
        try{
            // A non-empty result from LoadData_File replaces this default. An empty result keeps
            // the fallback text.
            String strFile =LoadData_File(_JsonData);
            if (strFile.length() > 0) {
                strMero = strFile;
            }
        }catch (Exception ex){
        }

        try{
            // With about:blank as the base URL, only the absolute image URLs built by
            // LoadData_File can be resolved; the content is loaded as UTF-8 HTML.
            this.webgy.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);
            blnReturn = true;
        }catch(Exception ex){}

        return blnReturn;
    }

    /**
     * Rebuilds the Doing arrays from Rows_Do and installs a fresh adapter and click listener on
     * listView_Doing. Returns false and shows an error dialog when a row cannot be read.
     */
    private boolean LoadData_Doing(JSONArray _JsonData) {
        boolean blnReturn = false;

        try {
            // Null or empty input yields one placeholder row with an empty GID;
            // ItemClickListener_Doing ignores rows whose GID is empty, so tapping the placeholder
            // does nothing.
            if (_JsonData == null || _JsonData.length() == 0) {
                lstItem_DoingGID = new String[1];
                lstItem_DoingTitle = new String[1];
                lstItem_DoingText = new String[1];
                lstItem_DoingText2 = new String[1];
                lstItem_DoingZD = new String[1];
                lstItem_DoingTip = new String[1];

                lstItem_DoingGID[0] = "";
                lstItem_DoingTitle[0] = "[暂无施工详情]";
                lstItem_DoingText[0] = "";
                lstItem_DoingText2[0] = "";
                lstItem_DoingZD[0] = "";
                lstItem_DoingTip[0] = "";
            } else {
                // New arrays sized to the reply replace the old ones; the adapter reads these
                // fields, so they are assigned before setAdapter runs below.
                lstItem_DoingGID = new String[_JsonData.length()];
                lstItem_DoingTitle = new String[_JsonData.length()];
                lstItem_DoingText = new String[_JsonData.length()];
                lstItem_DoingText2 = new String[_JsonData.length()];
                lstItem_DoingZD = new String[_JsonData.length()];
                lstItem_DoingTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("DoStateName").trim();
                    // The first text line joins DoDate and WriteUserName with two spaces, so "D1"
                    // and "U" give "D1  U"; DoMsg becomes the second line.
                    String strText = objData.getString("DoDate").trim() + "  " + objData.getString("WriteUserName").trim();
                    String strText2 = objData.getString("DoMsg").trim();
                    String strTip = "";

                    lstItem_DoingGID[iRow] = strDataGID;
                    lstItem_DoingTitle[iRow] = strTitle;
                    lstItem_DoingText[iRow] = strText;
                    lstItem_DoingText2[iRow] = strText2;
                    // ZD is always "0" and Tip always empty here, so each Doing row gets the image
                    // looked up for "no" in both icon slots.
                    lstItem_DoingZD[iRow] = "0";
                    lstItem_DoingTip[iRow] = strTip;
                }
            }

            // The adapter receives the same array references that its getView later reads through
            // the outer fields, and the listener is replaced along with it.
            listView_Doing.setAdapter(new ListViewAdapter_Doing(lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText, lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip));
            listView_Doing.setOnItemClickListener(new PrjMyProjectDoingV2InfoActivity.ItemClickListener_Doing());

            blnReturn = true;
        } catch (Exception ex) {
            tUtils.showDialog_Err(context, "数据解析失败。");
        }

        return blnReturn;
    }


    /**
     * Rebuilds the eleven XJ arrays from Rows_CheckVersionList and installs the adapter and
     * listener on listView_YS. Unlike LoadData_Doing, a failure here shows no dialog and only
     * returns false.
     */
    private boolean LoadData_XJ(JSONArray _JsonData) {
        boolean blnReturn = false;

        try {
            // The placeholder row has an empty GID, so ItemClickListener_XJ does not react when it
            // is tapped.
            if (_JsonData == null || _JsonData.length() == 0) {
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
                lstItem_XJTitle[0] = "[暂无验收表]";
                lstItem_XJText[0] = "";
                lstItem_XJText2[0] = "";
                lstItem_XJZD[0] = "";
                lstItem_XJTip[0] = "";

                lstItem_XJ_value_01[0] = "";
                lstItem_XJ_value_02[0] = "";
                lstItem_XJ_value_03[0] = "";
                lstItem_XJ_value_04[0] = "";
                lstItem_XJ_value_05[0] = "";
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
                    String strName = objData.getString("Name").trim();
                    String strYSState = objData.getString("YSStateName").trim();
                    // YSState is read as an int, so a non-numeric value throws and drops the whole
                    // list load.
                    int iYSState = objData.getInt("YSState");
                    String strWriteTimeView = objData.getString("WriteTimeView").trim();
                    String strOKTimeView = objData.getString("OKTimeView").trim();
                    String strWriteUserName = objData.getString("WriteUserName").trim();
                    String strBaseTemplateGID = objData.getString("TemplateGID").trim();
                    String strText = "";
                    String strText2 = "";
                    String strZD = "0";
                    String strTip = "";

                    // OKTimeView takes priority over WriteTimeView, and the user name is appended
                    // even when neither time is set. For example, an empty OKTimeView, a
                    // WriteTimeView of "T1" and a WriteUserName of "U" give the creation-time
                    // label with "T1", two spaces, then the acceptor label with "U".
                    if (strOKTimeView.length() > 0) {
                        strText = "验收时间：" + strOKTimeView;
                    } else if (strWriteTimeView.length() > 0) {
                        strText = "创建时间：" + strWriteTimeView;
                    }

                    if (strWriteUserName.length() > 0) {
                        strText += "  验收人：" + strWriteUserName;
                    }

                    // YSState 1 turns on the clock icon and adds a draft reminder, 2 adds a
                    // completed note, and any other value leaves both empty.
                    if (iYSState == 1) {
                        strTip = "1";
                        strText2 = " [草稿] 请尽快完成验收表单";
                    } else if (iYSState == 2) {
                        strText2 = " [验收表已完成]";
                    }

                    // The numeric state as text, so 2 becomes "2"; ItemClickListener_XJ reads it
                    // back from the hidden value_02 view and passes it on as YSState.
                    String strLogState = iYSState + "";

                    lstItem_XJGID[iRow] = strDataGID;
                    lstItem_XJTitle[iRow] = strName;
                    lstItem_XJText[iRow] = strText;
                    lstItem_XJText2[iRow] = strText2;
                    lstItem_XJZD[iRow] = strZD;
                    lstItem_XJTip[iRow] = strTip;

                    // value_01 holds the TemplateGID; value_03 to value_05 are always empty for XJ
                    // rows.
                    lstItem_XJ_value_01[iRow] = strBaseTemplateGID;
                    lstItem_XJ_value_02[iRow] = strLogState;
                    lstItem_XJ_value_03[iRow] = "";
                    lstItem_XJ_value_04[iRow] = "";
                    lstItem_XJ_value_05[iRow] = "";
                }
            }

            listView_YS.setAdapter(new ListViewAdapter_XJ(lstItem_XJGID,
                    lstItem_XJTitle,
                    lstItem_XJText,
                    lstItem_XJText2,
                    lstItem_XJZD,
                    lstItem_XJTip,
                    lstItem_XJ_value_01,
                    lstItem_XJ_value_02,
                    lstItem_XJ_value_03,
                    lstItem_XJ_value_04,
                    lstItem_XJ_value_05));
            listView_YS.setOnItemClickListener(new PrjMyProjectDoingV2InfoActivity.ItemClickListener_XJ());


            blnReturn = true;
        } catch (Exception ex) {

        }

        return blnReturn;
    }


    // 页面 Handle
    Handler handler = new Handler() {
        // Runs on the thread that created handler, the main thread, because the handler is built
        // during construction of the activity; that is why it may update views.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // The value is either the raw JSON reply or a negative marker string set by the
            // callbacks in runnable.
            String val = msg.getData().getString("value");

            try {
                // -1 and -101 both show a network dialog, -1 with an extra title; the callbacks in
                // runnable send -101 for a failure and for an error alike.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // json 解析
                    JSONTokener jsonParser = new JSONTokener(val);

                    // The cast assumes the reply is a JSON object; an array or a bare value throws
                    // ClassCastException, which the catch below reports as a parse error.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 means success; any other value shows the reply's Msg in an error
                    // dialog.
                    if (State == 1) {

                        // The header fields are set first; a missing key here throws and skips the
                        // lists and the alert messages.
                        txtDoingName.setText(person.getString("Name"));
                        txtDoStateName.setText(person.getString("DoStateName"));
                        txtPlanDate.setText(person.getString("PlanStartDate") + " - " + person.getString("PlanEndDate"));
                        txtDoingDate.setText(person.getString("StartDate") + " - " + person.getString("EndDate"));
                        txtDoingMgrName.setText(person.getString("DoingMgrName"));
                        txtMero.setText(person.getString("Mero"));
                        txtHouseName.setText(person.getString("ProjectQuoteV2ListTypeName"));

                        // Each section sits in its own try, so a missing array key leaves that
                        // list as it was without stopping the other two.
                        try{
                            JSONArray jsonData_Do = person.getJSONArray("Rows_Do");
                            LoadData_Doing(jsonData_Do);
                        }catch(Exception ex){
                        }

                        try {
                            JSONArray jsonData_CheckVersion = person.getJSONArray("Rows_CheckVersionList");
                            LoadData_XJ(jsonData_CheckVersion);
                        } catch (Exception ex) {}

                        try{
                            JSONArray jsonData_GY = person.getJSONArray("Rows_File");
                            LoadData_GY(jsonData_GY);
                        }catch(Exception ex){}

                        // These are read last: if either alert key is missing, the lists are
                        // already filled but the parse-error dialog still appears and both
                        // messages keep their earlier values.
                        strDefaultClientAlertKGMsg=person.getString("ClientAlertKGMsg");
                        strDefaultClientAlertJGMsg=person.getString("ClientAlertJGMsg");

                    } else {
                        // 异常
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };

    // runnable Api调用
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String _PrjGID = PrjMyProjectDoingV2InfoActivity.this.PrjGID;

            // Runs on the worker thread started in onCreate, which has already set PrjGID,
            // DoingListGID and iIsQuery before starting it.
            ApiPrj.GetPrj_MyProjectDoingV2List_Info(PrjMyProjectDoingV2InfoActivity.this.context,PrjMyProjectDoingV2InfoActivity.this.PrjGID,PrjMyProjectDoingV2InfoActivity.this.DoingListGID,iIsQuery ,

                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The success payload is cast to String; every outcome reaches the UI
                            // only as a Message whose Bundle holds the key "value".
                            String strData = (String) data;
                            // 请求成功逻辑
                            // 消息机制
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                            PrjMyProjectDoingV2InfoActivity.this.handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            // 请求到接口，但接口不成功
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            // Failure and error both post "-101", so the handler cannot tell them
                            // apart and shows the same network dialog for each.
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            PrjMyProjectDoingV2InfoActivity.this.handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception exception) {
                            // 无法请求到接口
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            PrjMyProjectDoingV2InfoActivity.this.handler.sendMessage(msg);
                        }
                    }
            );

        }
    };


    /**
     * Handles taps on XJ rows by reading the tapped row's own text views, not the arrays, so the
     * GID and the YSState come from what that view currently displays.
     */
    class ItemClickListener_XJ implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TextView txtGID;
            TextView txtTitle;
            TextView txtValue01;
            TextView txtValue02;

            txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);
            txtValue01 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_01);
            txtValue02 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_02);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strValue_01 = txtValue01.getText().toString();
            String strValue_02 = txtValue02.getText().toString();

            // Rows with an empty GID, such as the placeholder, are ignored; any other row opens
            // the YS list through f_DoingV2YSList with value_02 as the state.
            if (strGID.length() > 0) {
                PrjMyProjectDoingV2InfoActivity.this.f_DoingV2YSList(strGID, strValue_02);
            }

        }
    }

    /**
     * Adapter for listView_YS. The constructor builds one complete view per row with makeItemView,
     * and getCount and getItem use that prebuilt array, while getView inflates or recycles its own
     * view and fills it from the activity's lstItem_XJ arrays by position.
     */
    public class ListViewAdapter_XJ extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_XJ(String[] itemGID,
                                  String[] itemTitle,
                                  String[] itemText,
                                  String[] itemText2,
                                  String[] itemZD,
                                  String[] itemTip,
                                  String[] itemValue01,
                                  String[] itemValue02,
                                  String[] itemValue03,
                                  String[] itemValue04,
                                  String[] itemValue05) {
            // The row count comes from itemGID's length; every other array must be at least that
            // long or the indexing below throws.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i],
                        itemTitle[i],
                        itemText[i],
                        itemText2[i],
                        itemZD[i],
                        itemTip[i],
                        itemValue01[i],
                        itemValue02[i],
                        itemValue03[i],
                        itemValue04[i],
                        itemValue05[i]);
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
         * Inflates the shared row layout and sets the title, both text lines, the five hidden
         * values and the two icon slots for one row.
         */
        private View makeItemView(String strGID, String strTitle,
                                  String strText,
                                  String strText2,
                                  String strZD,
                                  String strTip,
                                  String strValue01,
                                  String strValue02,
                                  String strValue03,
                                  String strValue04,
                                  String strValue05) {
            LayoutInflater inflater = (LayoutInflater) PrjMyProjectDoingV2InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // itemGID
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // itemTitle
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // itemText
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            // itemText2
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // 隐藏字段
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

            // star
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // ZD "2" shows the star image and anything else the "no" image; the tip slot works the
            // same way with "1" and the clock image.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            // tip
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
            // A recycled convertView already carries its ViewHolder as its tag, so findViewById
            // runs only when a new row view has to be inflated.
            LayoutInflater mInflater = (LayoutInflater) PrjMyProjectDoingV2InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                // holder is an adapter field that is overwritten on every call; it is only used
                // within the current call.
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

                // 绑定到 covertView
                convertView.setTag(holder);
            } else {
                // 获取ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // 数据填充
            holder.data_list_no_img_itemGID.setText(lstItem_XJGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_XJTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);

            holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
            holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
            holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
            holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
            holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);

            // star
            if (lstItem_XJZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            // tip
            if (lstItem_XJTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that binding does not search the view tree on every
         * call.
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

        private ViewHolder holder;
    }



    /**
     * Handles Doing row taps: a row with a GID opens PrjMyProjectDoingV2InfoDoViewActivity with
     * that GID as "id" plus the usual identifiers and state codes, then finishes this screen.
     */
    class ItemClickListener_Doing implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TextView txtGID;
            TextView txtTitle;

            txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            Intent intent;
            // An empty GID marks the placeholder row, which opens nothing.
            if (strGID.length() > 0) {
                intent = new Intent(PrjMyProjectDoingV2InfoActivity.this, PrjMyProjectDoingV2InfoDoViewActivity.class);
                intent.putExtra("DoingListGID", PrjMyProjectDoingV2InfoActivity.this.DoingListGID);
                intent.putExtra("DoingListName", PrjMyProjectDoingV2InfoActivity.this.txtDoingName.getText());
                intent.putExtra("DoingMgrUserGID", PrjMyProjectDoingV2InfoActivity.this.strDoingMgrUserGID);
                intent.putExtra("PGID", PrjMyProjectDoingV2InfoActivity.this.PGID);
                intent.putExtra("PName", PrjMyProjectDoingV2InfoActivity.this.PName);
                intent.putExtra("PrjGID", PrjMyProjectDoingV2InfoActivity.this.PrjGID);
                intent.putExtra("PrjName", PrjMyProjectDoingV2InfoActivity.this.PrjName);
                intent.putExtra("FromID", PrjMyProjectDoingV2InfoActivity.this.FromID);

                intent.putExtra("State", PrjMyProjectDoingV2InfoActivity.this.State);
                intent.putExtra("IsCheckState", PrjMyProjectDoingV2InfoActivity.this.IsCheckState);

                intent.putExtra("id", strGID);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Adapter for listView_Doing, following the same pattern as ListViewAdapter_XJ but with six
     * fields and no hidden values; getView reads the lstItem_Doing arrays by position.
     */
    public class ListViewAdapter_Doing extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // The row count comes from itemGID's length, which LoadData_Doing keeps equal to the
            // other five arrays.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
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
         * Inflates the shared row layout for one Doing row and sets its texts and its two icon
         * slots.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) PrjMyProjectDoingV2InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // itemGID
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // itemTitle
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // itemText
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            // itemText2
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // star
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            // tip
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
            LayoutInflater mInflater = (LayoutInflater) PrjMyProjectDoingV2InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled view reuses the ViewHolder stored in its tag; only a newly inflated view
            // looks up its children.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                holder = new ViewHolder();

                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                // 绑定到 covertView
                convertView.setTag(holder);
            } else {
                // 获取ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // 数据填充
            holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);

            // star
            if (lstItem_DoingZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            // tip
            if (lstItem_DoingTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }

        /**
         * Caches the six child views of a Doing row; the hidden value views are not part of it
         * because Doing rows never fill them.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        private ViewHolder holder;
    }


    /**
     * Opens the YS list for one XJ row, passing its GID as YSGID and its state text as YSState
     * along with this screen's identifiers. Unlike the other navigation paths it does not call
     * finish, so this activity stays beneath the new one.
     */
    private void f_DoingV2YSList(String _GID,String _YSState){
        Intent intent;
        intent = new Intent(PrjMyProjectDoingV2InfoActivity.this, PrjMyProjectDoingV2YSListActivity.class);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("YSGID", _GID);
        intent.putExtra("YSState", _YSState);
        intent.putExtra("DoingListName", this.txtDoingName.getText());
        intent.putExtra("DoingMgrUserGID", this.strDoingMgrUserGID);
        intent.putExtra("PGID", PGID);
        intent.putExtra("PName", PName);
        intent.putExtra("PrjGID", this.PrjGID);
        intent.putExtra("PrjName", this.PrjName);
        intent.putExtra("FromID", this.FromID);
        intent.putExtra("State", this.State);
        intent.putExtra("IsCheckState", this.IsCheckState);

        startActivity(intent);
    }
}
