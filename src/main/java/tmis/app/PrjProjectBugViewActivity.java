/*
 * Displays one project bug record across four tabs and lets the user go on to the check,
 * comment-add or list screens. onCreate reads the caller's intent extras into fields, builds the
 * tabs, binds the views and starts `runnable` on a background thread. That thread fetches the
 * record through ApiPrj and posts the reply string to `handler`, which parses the JSON on the main
 * thread. The handler then fills the labels, rebuilds the log and comment lists through their
 * parallel string arrays and adapters, and renders attachment images as HTML in a WebView. The
 * save, submit and delete paths follow the same thread-callback-Handler pattern, and a boolean
 * flag blocks a second request while one is pending. Navigation away forwards the same extras so
 * the next screen can rebuild its context.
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
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

/**
 * Most intent extras read in onCreate are kept as fields, because every outgoing screen (check,
 * comment add, list, report list) needs them forwarded unchanged.
 */
public class PrjProjectBugViewActivity extends ActionActivity {

    /**
     * Menu item ids begin at Menu.FIRST; onCreateOptionsMenu adds only Menu_Chk, and
     * onOptionsItemSelected handles only Menu_Chk and the home button.
     */
    public static final int Menu_Chk = Menu.FIRST;
    public static final int Menu_AddSubmit = Menu.FIRST + 1;
    public static final int Menu_Del = Menu.FIRST + 2;
    public static final int Menu_Save = Menu.FIRST + 3;

    /**
     * Record id from the "id" extra; onCreate also writes it into txtGID, and the loader thread
     * reads the id back from that view.
     */
    private String GID ;
    private String MenuCode;
    private String MenuName;

    /**
     * Workflow step id: forwarded to the check and list screens and sent to the edit and delete
     * API calls.
     */
    private String WfStepGID;
    private String WfStepName;
    /**
     * These default to "", and onCreate turns null extras back into "", so the forwarded WfValue
     * extras hold "" rather than null.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";

    /**
     * DoingListName makes up part of the title when the screen is not opened with FromIndex
     * 8099052.
     */
    private String DoingListGID;
    private String DoingListName;

    /**
     * Compared with 8099052 in onCreate and f_back to choose the title format and the screen to
     * return to.
     */
    private int iFromIndex=0;//从哪里进入的
    /**
     * Module flags from the intent, expected as 0 or 1: iModuleIsCheck decides whether the check
     * menu item appears, and iModuleIsAdd decides comment-button visibility and the load flag.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsDo = 0;
    private int iModuleIsYS = 0;
    private int ModuleIsFile = 0;

    /**
     * Project and bill-type context: used in the title and in f_back when FromIndex is 8099052,
     * and forwarded to the comment-add screen.
     */
    private String PrjGID ;
    private String PrjName ;
    private String BillTypeGID;
    private String BillTypeName;
    /**
     * Set from the "Code" field of the loaded record and shown in txtCode.
     */
    private String BillCode = "";

    private TabHost mTabHost;

    /**
     * Holds the record id; the loader reads it from this view instead of from GID.
     */
    private android.widget.TextView txtGID;

    private android.widget.TextView txtPrjAdd;
    private android.widget.TextView txtCode;
    private android.widget.TextView txtBugName;
    private android.widget.TextView txtMero;
    private android.widget.TextView txtReqCloseDate;
    private android.widget.TextView txtCloseDate;
    private android.widget.TextView txtBugType;

    private android.widget.TextView txtMgrUserName;
    private android.widget.TextView txtYSUserName;
    private android.widget.TextView txtWriteUserName;
    private android.widget.TextView txtWfStepName;

    private android.widget.RelativeLayout  panPrjAdd;

    /**
     * Shows the attachment HTML produced by LoadData_File.
     */
    private android.webkit.WebView webFile;
    private android.widget.TextView labLogMsg;
    private android.widget.TextView labXJMsg;

    private android.widget.ImageButton btn_Add_XJ;
    private android.widget.ImageButton btn_Add_Log;

    /**
     * listView_Log shows the workflow log rows and listView_XJ shows the comment rows.
     */
    ListView listView_Log;
    ListView listView_XJ;


    /**
     * Parallel arrays: index i in each array describes log row i, so all six must have the same
     * length. They start with one empty element and are replaced whole by LoadData_Log.
     */
    String[] lstItem_LogGID = {""};
    String[] lstItem_LogTitle = {""};
    String[] lstItem_LogText = {""};
    String[] lstItem_LogText2 = {""};
    String[] lstItem_LogZD = {""};
    String[] lstItem_LogTip = {""};

    /**
     * Parallel arrays for the comment rows, replaced whole by LoadData_Comment. The value_01 to
     * value_05 entries go into extra text views in each row, and ItemClickListener_XJ reads
     * value_01 and value_02 back from there.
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
     * Tab shown first, taken from the "TabIndex" extra; indices 0 to 3 match the order in which
     * the tabs are added.
     */
    private int iCurrentTabIndex = 0;
    /**
     * Sent to GetProjectBugInfo; LoadInit sets it to 1 when iModuleIsAdd is 1 and to 0 otherwise.
     */
    private int iIsLoadInit=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: extras are read before the title is set, views are bound before
        // LoadInit touches btn_Add_XJ, and txtGID is filled before the loader thread starts,
        // because that thread reads the id from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_bug_view);

        Intent intent = getIntent();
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

        // Replacing null with "" means later string use and the forwarded extras see an empty
        // value rather than null.
        if (WfValue01 == null) WfValue01 ="";
        if (WfValue02 == null) WfValue02 ="";
        if (WfValue03 == null) WfValue03 ="";
        if (WfValue04 == null) WfValue04 ="";
        if (WfValue05 == null) WfValue05 ="";

        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");

        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo",0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS",0);
        ModuleIsFile = intent.getIntExtra("ModuleIsFile",0);

        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        BillTypeGID = intent.getStringExtra("BillTypeGID");
        BillTypeName = intent.getStringExtra("BillTypeName");

        // With FromIndex 8099052 the title is BillTypeName, PrjName and MenuName joined by " - "
        // (for example "B - P - M"). Otherwise it is "DoingListName - WfStepName". A missing extra
        // appears as the text "null" because of string concatenation.
        if (iFromIndex==8099052){
            setTitle(BillTypeName + " - " + PrjName + " - " +  MenuName );
        }else {
            setTitle(DoingListName + " - " + WfStepName);
        }

        //加载Tab
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();        //记得要加，否则老是报错
        // Tabs are added in the order basic info, attachments ("附件"), discussion ("讨论") and review
        // info ("审核信息"), which gives them indices 0 to 3.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources()
                .getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
        // 如果没有Drawable 可以直接用 setIndicator 指定标题名称
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(
                R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("讨论").setContent(
                R.id.tab3));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(
                R.id.tab4));

        // Selects the tab requested by the caller; if anything here throws, the stored index falls
        // back to 0 and the default tab stays selected.
        try {
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            mTabHost.setCurrentTab(iCurrentTabIndex);
        } catch (Exception ex) {
            iCurrentTabIndex = 0;
        }



        txtGID = (android.widget.TextView) findViewById(R.id.txtGID);
        txtCode = (android.widget.TextView) findViewById(R.id.txtCode);
        txtPrjAdd = (android.widget.TextView) findViewById(R.id.txtPrjAdd);
        txtBugName = (android.widget.TextView) findViewById(R.id.txtBugName);
        txtMero = (android.widget.TextView) findViewById(R.id.txtMero);
        // Lets a long description scroll inside its own TextView instead of growing the layout.
        txtMero.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtReqCloseDate = (android.widget.TextView) findViewById(R.id.txtReqCloseDate);
        txtCloseDate = (android.widget.TextView) findViewById(R.id.txtCloseDate);
        txtBugType = (android.widget.TextView) findViewById(R.id.txtBugType);

        txtMgrUserName = (android.widget.TextView) findViewById(R.id.txtMgrUserName);
        txtYSUserName = (android.widget.TextView) findViewById(R.id.txtYSUserName);
        txtWriteUserName = (android.widget.TextView) findViewById(R.id.txtWriteUserName);
        txtWfStepName = (android.widget.TextView) findViewById(R.id.txtWfStepName);
        labLogMsg = (android.widget.TextView) findViewById(R.id.labLogMsg);
        labXJMsg = (android.widget.TextView) findViewById(R.id.labXJMsg);
        btn_Add_XJ =(android.widget.ImageButton)findViewById(R.id.btn_Add_XJ);
        listView_Log = (ListView) findViewById(R.id.listView_Log);
        listView_XJ =(ListView) findViewById(R.id.listView_XJ);
        panPrjAdd =(android.widget.RelativeLayout)findViewById(R.id.panPrjAdd);


        // Must come before the thread starts, because the runnable reads the id from this view.
        txtGID.setText(GID);
        webFile = (android.webkit.WebView) findViewById(R.id.webFile);
        // Must run before the loader thread starts, because it sets iIsLoadInit, which the thread
        // sends with the request.
        LoadInit();
        // Shows a waiting indicator while the record request is in flight.
        tUtils.showWaiting_Query(this);
        // The record is fetched off the main thread; the result comes back through `handler`.
        new Thread(runnable).start();

    }


    /**
     * When iModuleIsCheck is 1, adds a check action ("审核") pinned to the action bar and lets the
     * superclass add its items. Otherwise nothing is added and true is returned without calling
     * the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b=true;
        if (iModuleIsCheck==1)
        {
            menu.add(Menu.NONE, Menu_Chk, 1, "审核").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
            b=super.onCreateOptionsMenu(menu);
        }
        else if (iModuleIsAdd==1 )
        {
        }

        return b;
    }

    /**
     * Menu_Chk opens the workflow check screen for this record, and the home button goes through
     * f_back. Any other item goes to the superclass. An exception is shown in an error dialog and
     * the method still returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b=true;
        try
        {
            switch (item.getItemId())
            {

                case Menu_Chk:
                    if (iModuleIsAdd==1) {
                    }
                    // Forwards the id, menu, workflow and module extras so the check screen can
                    // act on the same record and step.
                    Intent intent = new Intent(PrjProjectBugViewActivity.this, PrjProjectBugInfoWfCheckActivity.class);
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
                    // Closing this screen keeps it off the back stack while the check screen is
                    // open.
                    finish();
                    break;

                // The action-bar home button returns by the same route as the hardware back key.
                case android.R.id.home:
                    f_back();
                    break;

                default:
                    b=super.onOptionsItemSelected(item);
                    break;
            }
        }
        catch (Exception ex)
        {
            tUtils.showDialog_Err(context, ex.getMessage());
        }
        return b;
    }

    /**
     * A back key on its down event is consumed and sent to f_back, which opens a list screen
     * explicitly rather than popping the stack. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    //region 初始化
    private void LoadInit()
    {
        // In add mode (iModuleIsAdd 1), the comment button is hidden with INVISIBLE, which keeps
        // its layout space, and the load flag is 1; otherwise the button shows and the flag is 0.
        // If this throws, the exception is swallowed and iIsLoadInit keeps its earlier value, 0 on
        // first run.
        try
        {
            if (iModuleIsAdd==1)
            {
                btn_Add_XJ.setVisibility(android.widget.ImageButton.INVISIBLE);
                iIsLoadInit=1;
            }
            else
            {
                btn_Add_XJ.setVisibility(android.widget.ImageButton.VISIBLE);
                iIsLoadInit=0;
            }
        }
        catch (Exception ex)
        {
        }
    }
    //endregion 初始化



//region 加载数据
    private boolean LoadData_Log(JSONArray _JsonData) {
        // Rebuilds the log arrays from the "Rows_TaskList" JSON and installs a new adapter. It
        // returns true only when the adapter was set; on an exception it returns false and the
        // list keeps its old adapter.
        boolean bln=false;
        try {
            // Null or empty input gives one placeholder row titled "[暂无审批记录]" ("no approval
            // records yet") with blank fields, so the list never shows as empty.
            if (_JsonData==null||_JsonData.length()==0) {
                lstItem_LogGID=new String[1];
                lstItem_LogTitle=new String[1];
                lstItem_LogText=new String[1];
                lstItem_LogText2=new String[1];
                lstItem_LogZD=new String[1];
                lstItem_LogTip=new String[1];
                lstItem_LogGID[0]="";
                lstItem_LogTitle[0]="[暂无审批记录]";
                lstItem_LogText[0]="";
                lstItem_LogText2[0]="";
                lstItem_LogZD[0]="";
                lstItem_LogTip[0]="";
            }
            else{
                // All six arrays are sized from the same length, which keeps the parallel-array
                // rule.
                lstItem_LogGID=new String[_JsonData.length()];
                lstItem_LogTitle=new String[_JsonData.length()];
                lstItem_LogText=new String[_JsonData.length()];
                lstItem_LogText2=new String[_JsonData.length()];
                lstItem_LogZD=new String[_JsonData.length()];
                lstItem_LogTip=new String[_JsonData.length()];
                for (int iRow=0;iRow<_JsonData.length();iRow++) {
                    //取得数据对象
                    JSONObject objData=_JsonData.getJSONObject(iRow);
                    // Each entry must contain GID, DealTime, StepName, UserName, DealResult,
                    // DealStateName and an integer DealState. getString and getInt throw on a
                    // missing key, which ends the rebuild through the catch.
                    String strDataGID=objData.getString("GID").trim();

                    String strDealTime=objData.getString("DealTime").trim();
                    String strStepName=objData.getString("StepName").trim();
                    String strUserName=objData.getString("UserName").trim();
                    String strDealResult=objData.getString("DealResult").trim();
                    String strDealStateName=objData.getString("DealStateName").trim();
                    int iDealState=objData.getInt("DealState");


                    String strTitle=strStepName;
                    // Example: DealTime "T1", UserName "U1" and DealStateName "Done" give the text
                    // "T1  U1 [Done]"; an empty state name leaves "T1  U1".
                    String strText=strDealTime+"  "+strUserName;
                    if ( strDealStateName.length()>0){
                        strText+=" [" + strDealStateName + "]";
                    }
                    // An empty result is shown as "[无]" ("none"), so the line reads "审批意见：[无]"
                    // rather than ending after the label.
                    if ( strDealResult.length()==0){
                        strDealResult ="[无]";
                    }
                    lstItem_LogGID[iRow]=strDataGID;
                    lstItem_LogTitle[iRow]=strTitle;
                    lstItem_LogText[iRow]=strText;
                    lstItem_LogText2[iRow]="审批意见：" +strDealResult;
                    // ZD "0" and an empty Tip mean log rows show the "no" image in both icon
                    // slots.
                    lstItem_LogZD[iRow]="0";
                    lstItem_LogTip[iRow]="";



                }

            }

            // The adapter receives the same arrays that getView later reads from the activity
            // fields, so both stay in step.
            ListViewAdapter_Log Adapter=new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip);
            listView_Log.setAdapter(Adapter);
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());
            bln=true;
        }
        catch (Exception ex) {
        }
        return bln;
    }

    /**
     * The handler body is empty, so tapping a log row does nothing.
     */
    class ItemClickListener_Log implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {
        }
    }

    /**
     * The constructor inflates one view per row into itemViews, which getCount and getItem use.
     * getView instead inflates or recycles views and fills them from the activity's lstItem_Log
     * arrays, so those arrays must be the ones passed to the constructor.
     */
    public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip) {
            // The row count comes from itemGID; each other array must be at least as long, or the
            // loop throws ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i],itemTitle[i], itemText[i], itemText2[i],itemZD[i], itemTip[i]);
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
            // The row id is simply the position.
            return position;
        }



        /**
         * Inflates the no-image list row with no parent and fills its four text fields. The star
         * icon is used when ZD is "2" and the clock icon when Tip is "1"; otherwise the image
         * named "no" is used. A null ZD or Tip would throw NullPointerException at equals.
         */
        private View makeItemView(String strGID, String strTitle, String strText,String strText2,String strZD,String strTip) {
            View itemView = ((LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);


            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 设置图标和文本
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            ImageView image = (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgStar);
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
         * Caches the child views of a row in the row's tag, so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        /**
         * Reuses convertView when given one. Every row created here gets a ViewHolder tag, so the
         * cast on the recycled path holds for rows made by this method.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip  = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Data comes from the activity fields, not from itemViews, so replacing those arrays
            // without a new adapter would change what is shown.
            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);

            // Same icon rule as makeItemView: "2" shows the star and "1" shows the clock.
            if(lstItem_LogZD[position].equals("2"))
            {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else
            {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));

            }

            if(lstItem_LogTip[position].equals("1"))
            {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else
            {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));

            }

            return convertView;
        }
    }



    /**
     * Rebuilds the eleven comment arrays from "Rows_CommentList" and installs a new adapter. It
     * returns false if parsing throws, and the list then keeps its previous adapter.
     */
    private boolean LoadData_Comment(JSONArray _JsonData) {
        boolean bln=false;
        try {
            // Null or empty input gives one placeholder row titled "[暂无评论]" ("no comments yet")
            // with an empty GID, which the click listener treats as nothing to open.
            if (_JsonData==null||_JsonData.length()==0) {
                lstItem_XJGID=new String[1];
                lstItem_XJTitle=new String[1];
                lstItem_XJText=new String[1];
                lstItem_XJText2=new String[1];
                lstItem_XJZD=new String[1];
                lstItem_XJTip=new String[1];
                lstItem_XJ_value_01=new String[1];
                lstItem_XJ_value_02=new String[1];
                lstItem_XJ_value_03=new String[1];
                lstItem_XJ_value_04=new String[1];
                lstItem_XJ_value_05=new String[1];
                lstItem_XJGID[0]="";
                lstItem_XJTitle[0]="[暂无评论]";
                lstItem_XJText[0]="";
                lstItem_XJText2[0]="";
                lstItem_XJZD[0]="";
                lstItem_XJTip[0]="";
                lstItem_XJ_value_01[0]="";
                lstItem_XJ_value_02[0]="";
                lstItem_XJ_value_03[0]="";
                lstItem_XJ_value_04[0]="";
                lstItem_XJ_value_05[0]="";
            }
            else{
                lstItem_XJGID=new String[_JsonData.length()];
                lstItem_XJTitle=new String[_JsonData.length()];
                lstItem_XJText=new String[_JsonData.length()];
                lstItem_XJText2=new String[_JsonData.length()];
                lstItem_XJZD=new String[_JsonData.length()];
                lstItem_XJTip=new String[_JsonData.length()];

                lstItem_XJ_value_01=new String[_JsonData.length()];
                lstItem_XJ_value_02=new String[_JsonData.length()];
                lstItem_XJ_value_03=new String[_JsonData.length()];
                lstItem_XJ_value_04=new String[_JsonData.length()];
                lstItem_XJ_value_05=new String[_JsonData.length()];
                for (int iRow=0;iRow<_JsonData.length();iRow++) {
                    //取得数据对象
                    JSONObject objData=_JsonData.getJSONObject(iRow);
                    // Each entry must have GID, Mero, WriteTimeView, WriteUserName and
                    // CommentUserName, because getString throws when a key is missing.
                    String strDataGID=objData.getString("GID").trim();
                    String strZD="0";
                    String strTip="";


                    String strMero=objData.getString("Mero").trim();
                    String strWriteTimeView=objData.getString("WriteTimeView").trim();
                    String strWriteUserName=objData.getString("WriteUserName").trim();
                    String strCommentUserName=objData.getString("CommentUserName").trim();




                    // The row title is the write time, the second line is the author (and reply
                    // target), and the third line is the comment text.
                    String strTitle=strWriteTimeView;
                    String strText=strWriteUserName;
                    // Example: WriteUserName "A" and CommentUserName "B" give "A 回复 B " ("A
                    // replies to B"), with a trailing space; an empty CommentUserName leaves just
                    // "A".
                    if ( strCommentUserName.length()>0){
                        strText+= " 回复 " + strCommentUserName + " " ;
                    }
                    String strText2="" ;
                    strText2 = strMero;
                    lstItem_XJGID[iRow]=strDataGID;
                    lstItem_XJTitle[iRow]=strTitle;
                    lstItem_XJText[iRow]=strText;
                    lstItem_XJText2[iRow]=strText2;
                    // ZD "0" and Tip "" mean comment rows show the "no" image in both icon slots.
                    lstItem_XJZD[iRow]=strZD;
                    lstItem_XJTip[iRow]=strTip;

                    // All hidden values are blank, so the click listener reads "" for the
                    // result-info GID and the comment type.
                    lstItem_XJ_value_01[iRow]="";
                    lstItem_XJ_value_02[iRow]="";
                    lstItem_XJ_value_03[iRow]="";
                    lstItem_XJ_value_04[iRow]="";
                    lstItem_XJ_value_05[iRow]="";

                }

            }

            // Passes the same arrays that ListViewAdapter_XJ.getView reads from the activity
            // fields.
            ListViewAdapter_XJ Adapter=new ListViewAdapter_XJ(lstItem_XJGID,lstItem_XJTitle,lstItem_XJText,lstItem_XJText2,lstItem_XJZD,lstItem_XJTip,lstItem_XJ_value_01,lstItem_XJ_value_02,lstItem_XJ_value_03,lstItem_XJ_value_04,lstItem_XJ_value_05);
            listView_XJ.setAdapter(Adapter);
            listView_XJ.setOnItemClickListener(new ItemClickListener_XJ());
            bln=true;
        }
        catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Reads the hidden GID and the first two hidden values from the tapped row's view rather than
     * from the arrays. It calls f_DoListData only when the GID is non-empty, which skips the
     * placeholder row.
     */
    class ItemClickListener_XJ implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {

            //在本例中arg2=arg3
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);

            TextView txtValue01 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_01);
            TextView txtValue02 = (TextView) arg1.findViewById(R.id.data_list_no_img_item_value_02);
            String strGID=txtGID.getText().toString();
            String strTitle=txtTitle.getText().toString();
            String strResultInfoGID=txtValue01.getText().toString();
            String strCommentType=txtValue02.getText().toString();

            // The comment type read from value_02 is passed as the second argument of
            // f_DoListData.
            if (strGID.length() > 0) {
                f_DoListData(strGID,strCommentType );
            }
        }
    }


    /**
     * Same design as ListViewAdapter_Log, with five extra hidden text fields per row: the
     * constructor prebuilds views for getItem, and getView fills rows from the activity's
     * lstItem_XJ arrays.
     */
    public class ListViewAdapter_XJ extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter_XJ(String[] itemGID, String[] itemTitle, String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip,String[] itemValue01,String[] itemValue02,String[] itemValue03,String[] itemValue04,String[] itemValue05) {
            // The row count comes from itemGID; the other ten arrays must be at least as long.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i],itemTitle[i], itemText[i], itemText2[i],itemZD[i], itemTip[i],itemValue01[i],itemValue02[i],itemValue03[i],itemValue04[i],itemValue05[i]);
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
         * Same as the log row builder, plus writing the five hidden values into their text views
         * so click handling can read them back.
         */
        private View makeItemView(String strGID, String strTitle, String strText,String strText2,String strZD,String strTip,String strValue01,String strValue02,String strValue03,String strValue04,String strValue05) {
            View itemView = ((LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);


            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 设置图标和文本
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

            ImageView image = (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgStar);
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
         * Holds the six standard row views and the five hidden value views, so a recycled row
         * needs no lookups.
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

        /**
         * Binds all eleven fields for the position from the lstItem_XJ arrays, which
         * LoadData_Comment keeps the same length.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip  = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
                holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
                holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
                holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
                holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItem_XJGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_XJTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_XJText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_XJText2[position]);
            holder.data_list_no_img_item_value_01.setText(lstItem_XJ_value_01[position]);
            holder.data_list_no_img_item_value_02.setText(lstItem_XJ_value_02[position]);
            holder.data_list_no_img_item_value_03.setText(lstItem_XJ_value_03[position]);
            holder.data_list_no_img_item_value_04.setText(lstItem_XJ_value_04[position]);
            holder.data_list_no_img_item_value_05.setText(lstItem_XJ_value_05[position]);


            // Same icon rule as the log list: "2" shows the star and "1" shows the clock.
            if(lstItem_XJZD[position].equals("2"))
            {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else
            {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));

            }

            if(lstItem_XJTip[position].equals("1"))
            {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else
            {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));

            }


            return convertView;
        }
    }


    /**
     * Starts the comment-add flow through Save_Add and shows any exception message in a dialog.
     */
    public void btn_Add_XJ_OnClick(View v) {
        try
        {
            Save_Add();
        }
        catch(Exception ex)
        {
            tUtils.showDialog(PrjProjectBugViewActivity.this,  ex.getMessage());
        }
    }

    //endregion 加载数据

//region 保存

    boolean blnSaving=false;

    Runnable Save_Add_Runnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    /**
     * Reply handler for an add request. It clears blnSaving before anything else so a new add can
     * start. "-1" and "-101" show network dialogs; any other value is parsed as JSON with State
     * and Msg. When State is 1, a non-empty Msg is passed to f_DoListData with "1", and an empty
     * Msg reruns the loader thread to refresh the record; any other State shows Msg as an error.
     */
    Handler Save_Add_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val=msg.getData().getString("value");
            try{
                blnSaving=false;
                if("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1)
                    {
                        tUtils.showWaiting(context,    "验收表添加成功"   );
                        if (Msg.length() > 0) {
                            f_DoListData(Msg, "1");
                        } else {
                            new Thread(runnable).start();
                        }
                    }
                    else
                    {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception ex)
            {
                // Also catches a reply that is not a JSON object, because the cast of nextValue()
                // to JSONObject would throw.
                tUtils.showDialog_Err(context,  "数据解析失败。");
            }

        }
    };

    //region Save_Add
    private void Save_Add() {
        // blnSaving blocks a second launch while one is in progress. It is set before the intent
        // is built and reset only on failure, because success closes this screen.
        if (blnSaving) {
            tUtils.showWaiting(context,  "正在添加中，请稍后...");
            return;
        }
        blnSaving=true;
        try {
            // Passes the record, menu, workflow, module and project context so the add screen can
            // return to an equivalent view.
            Intent intent = new Intent(PrjProjectBugViewActivity.this,PrjProjectBugCommentAddActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("MenuCode",MenuCode );
            intent.putExtra("MenuName",MenuName );
            intent.putExtra("WfStepGID",WfStepGID  );
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("WfValue01",WfValue01 );
            intent.putExtra("WfValue02",WfValue02  );
            intent.putExtra("WfValue03",WfValue03  );
            intent.putExtra("WfValue04",WfValue04  );
            intent.putExtra("WfValue05",WfValue05 );
            intent.putExtra("DoingListGID",DoingListGID );
            intent.putExtra("DoingListName", DoingListName);
            intent.putExtra("ModuleIsAdd", iModuleIsAdd);
            intent.putExtra("ModuleIsCheck",iModuleIsCheck  );
            intent.putExtra("ModuleIsDo",iModuleIsDo );
            intent.putExtra("ModuleIsYS",iModuleIsYS );
            // This second "DoingListName" extra replaces the earlier one, so the add screen
            // receives the bug name currently shown in txtBugName.
            intent.putExtra("DoingListName", txtBugName.getText().toString() );
            intent.putExtra("FromIndex", iFromIndex);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("BillTypeGID", BillTypeGID);
            intent.putExtra("BillTypeName", BillTypeName);
            // The add screen replaces this one; this screen is finished instead of staying on the
            // stack.
            startActivity(intent);
            finish();
        }
        catch(Exception ex)
        {
            tUtils.showDialog(context,  ex.getMessage().toString());
            blnSaving=false;
        }
    }
    //endregion Save_Add


    private void f_DoListData(String _GID,String _State) {
    }

    /**
     * Values sent by SaveSubmit_Runnable. In this class only Save_Submit assigns any of them, and
     * only the name, description and required close date, so the type, user and image fields go
     * out as "".
     */
    int iSaveChkState=0;
    String strSaveChkMsg="";
    String strSaveBugName="";
    String strSaveMero="";
    String strSaveBugTypeGID="";
    String strSaveBugTypeName="";
    String strSaveReqCloseDate="";
    String strSaveMgrUserGID="";
    String strSaveMgrUserName="";
    String strSaveYSUserGID="";
    String strSaveYSUserName="";
    String strSaveImage01="";
    String strSaveImage02="";
    String strSaveImage03="";
    String strSaveImage04="";
    String strSaveImage05="";
    String strSaveImage06="";
    String strSaveImage07="";
    String strSaveImage08="";
    String strSaveImage09="";
    String strSaveImage10="";
    String strSaveImageName01="";
    String strSaveImageName02="";
    String strSaveImageName03="";
    String strSaveImageName04="";
    String strSaveImageName05="";
    String strSaveImageName06="";
    String strSaveImageName07="";
    String strSaveImageName08="";
    String strSaveImageName09="";
    String strSaveImageName10="";

    /**
     * iSaveIsSubmit is 1 for "save and submit" and 0 for "save only". blnSavingSubmit is shared by
     * Save_Submit and Save_Del, so only one of those requests can be pending at a time.
     */
    int iSaveIsSubmit=0;
    boolean blnSavingSubmit=false;
    int iArrayIndex=-1;


    private void Save_Submit() {
        // Rejects a second save or delete while blnSavingSubmit is set and shows a "please wait"
        // message instead.
        if (blnSavingSubmit) {
            tUtils.showWaiting(context,  "正在保存中，请稍后...");
            return;
        }
        blnSavingSubmit=true;
        try {

            iSaveChkState =0;
            //检查
            iSaveChkState=1;
            strSaveChkMsg="";
            // The text is captured on the main thread before the worker starts, because the worker
            // reads only these fields.
            strSaveBugName= txtBugName.getText().toString().trim();
            strSaveMero=txtMero.getText().toString().trim();
            strSaveReqCloseDate=txtReqCloseDate.getText().toString().trim();


            // Asks whether to submit after saving ("保存后是否提交？"). Both buttons start the same
            // runnable and differ only in iSaveIsSubmit.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("保存后是否提交？");
            builder.setTitle("提示");
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Set before the thread starts, so the runnable sees the choice.
                    iSaveIsSubmit=1;
                    tUtils.showWaiting(context,    "提交中..."   );
                    new Thread(SaveSubmit_Runnable).start();
                }
            });
            builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    iSaveIsSubmit=0;
                    tUtils.showWaiting(context,    "保存中..."   );
                    new Thread(SaveSubmit_Runnable).start();
                }
            });
            builder.create().show();
        }
        catch(Exception ex) {
            // On an exception the flag is cleared so the user can try again.
            tUtils.showDialog(context,   ex.getMessage().toString());
            blnSavingSubmit=false;
        }
    }


    /**
     * Runs on a worker thread. It sends the captured fields, the submit flag and the workflow step
     * to ApiPrj.SaveProjectBug_Edit. Success forwards the raw result string to SaveSubmit_Handler;
     * a failure or error forwards "-101" instead.
     */
    Runnable SaveSubmit_Runnable = new Runnable() {

        @Override
        public void run() {
            ApiPrj.SaveProjectBug_Edit(context,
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
                        public void onSuccess(Object result) {
                            String strData = (String)result;
                            // The reply is wrapped in a Message under the key "value", the key the
                            // handler reads. The Handler was created on the main thread, so the
                            // handler code runs there.
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value", strData);
                            msgMessage.setData(myBundle);
                            SaveSubmit_Handler.sendMessage(msgMessage);
                        }

                        @Override
                        public void onFailure(String error) {
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value", "-101");
                            msgMessage.setData(myBundle);
                            SaveSubmit_Handler.sendMessage(msgMessage);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value","-101");
                            msgMessage.setData(myBundle);
                            SaveSubmit_Handler.sendMessage(msgMessage);
                        }
                    });
        }
    };

    /**
     * Clears blnSavingSubmit first so another save can start. Network codes show dialogs;
     * otherwise State 1 or 2 counts as success ("提交成功"), and the screen then returns to its list
     * through f_back. Any other State shows the server's Msg.
     */
    Handler SaveSubmit_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val=msg.getData().getString("value");
            try{
                blnSavingSubmit=false;
                if("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2)
                    {
                        tUtils.showWaiting(context,    "提交成功"   );
                        f_back();
                    }
                    else
                    {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception ex)
            {
                tUtils.showDialog_Err(context,  "数据解析失败。");
            }

        }
    };

    /**
     * Uses the same blnSavingSubmit guard as Save_Submit. The flag stays set while the confirm
     * dialog is open; it is cleared by Cancel, by an exception, or by SaveDel_Handler once the
     * request finishes.
     */
    private void Save_Del(){
        if (blnSavingSubmit) {
            tUtils.showWaiting(context,  "正在处理中，请稍后...");
            return;
        }
        blnSavingSubmit=true;
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Asks for confirmation ("确认删除吗？"); only the "删除" (delete) button starts the worker.
            builder.setMessage("确认删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    tUtils.showWaiting(context,    "删除中..."   );
                    new Thread(SaveDel_Runnable).start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    blnSavingSubmit=false;
                }
            });
            builder.create().show();

        }
        catch(Exception ex) {
            tUtils.showDialog(context,   ex.getMessage().toString());
            blnSavingSubmit=false;
        }
    }


    /**
     * Worker that asks ApiPrj.SaveProjectBug_Del to delete this record at the current step. It
     * posts the raw result, or "-101" on failure or error, to SaveDel_Handler.
     */
    Runnable SaveDel_Runnable = new Runnable() {

        @Override
        public void run() {
            ApiPrj.SaveProjectBug_Del(context,
                    GID,
                    WfStepGID,
                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            String strData = (String)result;
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value", strData);
                            msgMessage.setData(myBundle);
                            SaveDel_Handler.sendMessage(msgMessage);
                        }

                        @Override
                        public void onFailure(String error) {
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value", "-101");
                            msgMessage.setData(myBundle);
                            SaveDel_Handler.sendMessage(msgMessage);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msgMessage=new Message();
                            Bundle myBundle=new Bundle();
                            myBundle.putString("value","-101");
                            msgMessage.setData(myBundle);
                            SaveDel_Handler.sendMessage(msgMessage);
                        }
                    });
        }
    };

    /**
     * Clears the busy flag, then handles the delete reply the same way as the save reply: State 1
     * or 2 shows "删除成功" ("deleted") and returns to the list, and any other State shows Msg.
     */
    Handler SaveDel_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val=msg.getData().getString("value");
            try{
                blnSavingSubmit=false;
                if("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2)
                    {
                        tUtils.showWaiting(context,    "删除成功"   );
                        f_back();
                    }
                    else
                    {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception ex)
            {
                tUtils.showDialog_Err(context,  "数据解析失败。");
            }

        }
    };

//endregion 保存



    Handler handler = new Handler() {
        // Main-thread handler for the record request. "-1" and "-101" show network dialogs.
        // Otherwise the reply must be a JSON object with State and Msg, and State 1 carries the
        // record; any other State shows Msg.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val=msg.getData().getString("value");

            try{
                if("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1)
                    {
                        // Every key read below is required, because getString, getInt and
                        // getJSONArray throw when a key is missing. One missing key sends control
                        // to the catch, with "数据解析失败。" ("data parse failed"), after any labels
                        // already set here.
                        BillCode=person.getString("Code");
                        txtCode.setText(BillCode);

                        txtPrjAdd.setText(person.getString("PrjAdd"));

                        String strTypeListGID = person.getString("TypeListGID");
                        String strTypeListName = person.getString("TypeListName");
                        String strName = person.getString("Name");
                        String strMero = person.getString("Mero");
                        String strDate = person.getString("Date");
                        String strReqCloseDate = person.getString("ReqCloseDate");
                        String strCloseDate = person.getString("CloseDate");
                        String strMgrUserGID = person.getString("MgrUserGID");
                        String strMgrUserName = person.getString("MgrUserName");
                        String strYSUserGID = person.getString("YSUserGID");
                        String strYSUserName = person.getString("YSUserName");
                        String strMgrDoUserName = person.getString("MgrDoUserName");
                        String strMgrDoTime = person.getString("MgrDoTime");
                        String strMgrDoTxt = person.getString("MgrDoTxt");
                        String strYSDoUserName = person.getString("YSDoUserName");
                        String strYSDoTime = person.getString("YSDoTime");
                        String strYSDoTxt = person.getString("YSDoTxt");

                        String strWriteUserName = person.getString("WriteUserName");



                        String strWfStepName=person.getString("WfStepName");
                        int iDoing=person.getInt("Doing");
                        int iWFState=person.getInt("WFState");
                        int iBugState=person.getInt("BugState");

                        // The labels are filled only after all fields have been read, so a missing
                        // key stops parsing before these are set.
                        txtBugName.setText(strName);
                        txtMero.setText(strMero);
                        txtReqCloseDate.setText(strReqCloseDate);
                        txtCloseDate.setText(strCloseDate);
                        txtBugType.setText(strTypeListName);
                        txtMgrUserName.setText(strMgrUserName);
                        txtYSUserName.setText(strYSUserName);
                        txtWriteUserName.setText(strWriteUserName);
                        txtWfStepName.setText(strWfStepName);

                        //设置明细数据
                        JSONArray jsonData_Log = person.getJSONArray("Rows_TaskList");
                        if (LoadData_Log(jsonData_Log)) {
                        }

                        JSONArray jsonData_CommentList = person.getJSONArray("Rows_CommentList");
                        if (LoadData_Comment(jsonData_CommentList)) {
                        }


                        //加载附件
                        String strRow_File = "";
                        // Rows_File is optional: if it is missing or fails, the catch leaves
                        // strRow_File as "", and the web view loads an empty page.
                        try {
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strRow_File = LoadData_File(jsonData_File);

                        } catch (Exception ex) {

                        }
                        if (strRow_File.length() == 0) {

                        }


                        // The base URL is "about:blank"; the image sources are built as absolute
                        // URLs in LoadData_File.
                        webFile.loadDataWithBaseURL("about:blank", strRow_File, "text/html", "utf-8", null);
                    }
                    else
                    {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception ex)
            {
                tUtils.showDialog_Err(context,  "数据解析失败。");
            }



        }
    };

    /**
     * Builds an HTML fragment with an "附件" ("attachments") heading and one image per entry that
     * has a non-empty Url. A null or empty array throws on purpose, which gives "". Because
     * strReturn is set only after the loop, any bad entry also yields "" rather than partial HTML.
     */
    private String LoadData_File(JSONArray _JsonData){
        String strReturn="";
        try{
            if (_JsonData==null||_JsonData.length()==0) {
                throw new Exception("无数据。");
            }
            StringBuffer sbHtml=new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");
            for (int iRow=0;iRow<_JsonData.length();iRow++) {
                //取得数据对象
                JSONObject objData=_JsonData.getJSONObject(iRow);
                String strDataGID=objData.getString("GID").trim();

                String strDataName=objData.getString("Name").trim();
                String strDataUrl=objData.getString("Url").trim();
                if (strDataUrl.length()>0) {
                    // A leading slash is removed before HttpUtil.BASE_URL is prepended; for
                    // example "/files/a.png" becomes BASE_URL followed by "files/a.png".
                    if (strDataUrl.indexOf("/")==0){
                        strDataUrl=strDataUrl.substring(1);
                    }
                    strDataUrl= HttpUtil.BASE_URL+strDataUrl;
                    // Each image is capped at 300px wide by an inline style, so wide pictures fit
                    // the tab.
                    sbHtml.append("<br><img src='"+strDataUrl+"' style='max-width:300px;' /> ");
                    if (strDataName.length()>0){
                    }
                }

            }
            strReturn=sbHtml.toString();
        }
        catch(Exception ex){

        }
        return strReturn;
    }


    /**
     * Returns by opening a list screen explicitly and finishing this one. FromIndex 8099052 leads
     * to the report bill list, with menu, project and bill-type extras. Any other value leads to
     * the bug list, with menu and workflow extras. The extras let the target rebuild the same
     * filter it showed before.
     */
    private void f_back() {
        Intent intent;
        if (iFromIndex==8099052) {
            intent = new Intent(PrjProjectBugViewActivity.this, ReportA8099PrjListBillListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("BillTypeGID", BillTypeGID);
            intent.putExtra("BillTypeName", BillTypeName);
        }
        else{
            intent = new Intent(PrjProjectBugViewActivity.this, PrjProjectBugListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID",WfStepGID  );
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("WfValue01", WfValue01);
            intent.putExtra("WfValue02", WfValue02);
            intent.putExtra("WfValue03", WfValue03);
            intent.putExtra("WfValue04",WfValue04  );
            intent.putExtra("WfValue05",WfValue05  );
        }
        startActivity(intent);
        finish();
    }



    /**
     * Background loader, started from onCreate and again by Save_Add_Handler to refresh. It reads
     * the record id from txtGID, then passes it with iIsLoadInit to ApiPrj.GetProjectBugInfo. The
     * callbacks post the raw reply, or "-101" on failure or error, under "value" to `handler`,
     * which updates the views on the main thread.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //实现网络数据的异步读取
            String strGID = txtGID.getText().toString();
            ApiPrj.GetProjectBugInfo(context, strGID,iIsLoadInit, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object result) {
                    String strData = (String)result;
                    Message msgMessage=new Message();
                    Bundle myBundle=new Bundle();
                    myBundle.putString("value", strData);
                    msgMessage.setData(myBundle);
                    handler.sendMessage(msgMessage);
                }

                @Override
                public void onFailure(String error) {
                    Message msgMessage=new Message();
                    Bundle myBundle=new Bundle();
                    myBundle.putString("value", "-101");
                    msgMessage.setData(myBundle);
                    handler.sendMessage(msgMessage);
                }

                @Override
                public void onError(Exception e) {
                    Message msgMessage=new Message();
                    Bundle myBundle=new Bundle();
                    myBundle.putString("value","-101");
                    msgMessage.setData(myBundle);
                    handler.sendMessage(msgMessage);
                }
            });

        }
    };
}
