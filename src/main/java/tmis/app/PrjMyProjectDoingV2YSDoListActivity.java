/*
 * Shows the inspection (验收) records of one checklist item in a two-tab screen and lets the user
 * open, add or delete records. onCreate reads the identifiers passed in the Intent, shows a
 * placeholder list and starts a background thread whose ApiPrj call returns JSON. That JSON goes
 * through handler_Load, which fills the parallel lstItem* arrays, the record list, the add
 * button's visibility and a WebView of HTML image attachments. Every way out (back key, home, item
 * click, add button, delete) starts the next activity with the same identifiers copied into its
 * Intent and then finishes this one. A long press on an image in the WebView stores its URL in
 * imgurl, and SaveImage downloads that file to the Download folder.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjMyProjectDoingV2YSDoListActivity extends ActionActivity {

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Runs the base menu setup before adding anything, so the image item is added after any
        // items the superclass contributes.
        super.onCreateContextMenu(menu, v, menuInfo);

        // One listener serves the save item added below: on a match it starts a SaveImage task and
        // consumes the click; otherwise it returns false so the click goes on to other handlers.
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle() == "保存到手机") {
                    new SaveImage().execute();
                    return true;
                }
                return false;
            }
        };

        // Only WebView presses are handled; a null hit-test result or a press on a non-image
        // element adds no item, so the menu shows nothing extra.
        if (v instanceof WebView) {
            android.webkit.WebView.HitTestResult result = ((WebView) v)
                    .getHitTestResult();
            if (null == result)
                return;
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // 如果是图片类型或者是带有图片链接的类型
                // The image URL is kept in a field rather than passed to the task, so SaveImage
                // reads whichever image was pressed most recently.
                imgurl = result.getExtra();
                menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(
                        handler);
            }
        }

    }

    /**
     * Downloads the image at imgurl on a worker thread and returns a message text, which
     * onPostExecute shows on the UI thread; every failure is folded into that text instead of
     * being thrown.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // An empty URL is turned into an exception so it reaches the same failure message
                // as network and file errors.
                if (imgurl.equals("")) {
                    throw new Exception("图片地址为空");
                }
                String sdcard = Environment.getExternalStorageDirectory().toString();
                File file = new File(sdcard + "/Download");
                if (!file.exists()) {
                    // Creates the Download folder under external storage if missing; the result of
                    // mkdirs is not checked, so a failure shows up later when the file is opened.
                    file.mkdirs();
                }
                int idx = imgurl.lastIndexOf(".");
                String ext = imgurl.substring(idx);
                // Naming the file by the current millisecond count plus the extension, e.g.
                // "<millis>.jpg", keeps repeated saves of the same image from overwriting each
                // other.
                file = new File(sdcard + "/Download/" + new Date().getTime() + ext);
                InputStream inputStream = null;
                URL url = new URL(imgurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setRequestMethod("GET");
                    // Only connecting is limited to 20 seconds; no read timeout is set, so a stalled
                    // transfer waits on the worker thread.
                    conn.setConnectTimeout(20000);
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                    } else {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    FileOutputStream outStream = new FileOutputStream(file);
                    try {
                        // Copies in 4096-byte chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                    } finally {
                        outStream.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    conn.disconnect();
                }
                result = "图片已保存至：" + file.getAbsolutePath();
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so it can show the dialog with the
            // success path or the error text.
            tUtils.showDialog(context, result);
        }
    }

    /**
     * Written by onCreateContextMenu and read by SaveImage; it stays null until an image has been
     * long-pressed.
     */
    private String imgurl;

    /**
     * Both module flags come from the Intent and are forced to 0 in onCreate when FromID is
     * positive; iModuleIsAddYSBill decides, together with the server's YSState, whether the add
     * button appears.
     */
    private int iModuleIsCheck = 0;
    private int iModuleIsAddYSBill = 0;

    private String MenuCode;
    private String MenuName;
    private String CheckGID;
    private String WfStepGID;
    private String WfStepName;
    private String DoingListGID;
    private String DoingListName;
    private String YSListGID;
    private String YSListName;
    private String YSListMero;
    private WebView txtMero; // 验收内容描述

    private TextView txtYSListName;
    private TextView txtYSListMero;

    private ImageButton btn_Add_YS;

    /**
     * Identifies the record deleted by Save_Runnable and is passed on to every activity opened
     * from here.
     */
    private String YSGID; // 验收表GID
    private String YSState = ""; // 验收表状态
    private String YSName = ""; // 验收表名称

    private String PrjGID;
    private String PrjName;
    private String PGID;
    private String PName;
    private int FromID = 0;
    private String State = "0";
    private String IsCheckState = "0";
    private String strDoingMgrUserGID = "";

    /**
     * Shows the rows built from the lstItem* arrays; LoadData sets a new adapter after each load
     * instead of notifying the old one.
     */
    ListView listView;

    /**
     * Six parallel arrays, one entry per row, must always have equal lengths because the adapter
     * sizes itself from lstItemGID and indexes the others by the same position; the single
     * placeholder row has an empty GID, so clicking it does nothing.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"暂无记录"};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    public String strKey = "";

    /**
     * IsMustFile from the last successful load; it is only forwarded to the detail activity when a
     * record is added.
     */
    private int ismustfile = 0;

    private TabHost mTabHost;

    /**
     * 加载页面数据
     */
    Handler handler_Load = new Handler() {
        // Created as a field of the activity, so it is bound to the main looper and its messages
        // are handled on the UI thread, where the views can be changed.
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                String val = msg.getData().getString("value");
                // "-1" and "-101" are sentinel values and not JSON; runnable sends "-101" when the
                // request fails or errors, and anything else is parsed as the server's JSON.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 means success; the object must then hold YSState, IsMustFile and
                    // Rows, and a missing key throws into the outer catch, which shows the parse
                    // error.
                    if (State == 1) {
                        int iYSState = person.getInt("YSState");
                        // The add button is visible only when adding is allowed for this module
                        // and the record sheet is in progress (YSState 1); e.g. ModuleIsAddYSBill
                        // 1 with YSState 2 keeps it hidden.
                        if (iModuleIsAddYSBill == 1) {
                            if (iYSState == 1) {
                                //进行中，可以添加验收记录
                                btn_Add_YS.setVisibility(View.VISIBLE);
                            } else {
                                btn_Add_YS.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            btn_Add_YS.setVisibility(View.INVISIBLE);
                        }

                        ismustfile = person.getInt("IsMustFile");

                        JSONArray jsonData = person.getJSONArray("Rows");

                        String strMero = "";
                        // Rows_File may be absent; getJSONArray then throws, the empty catch
                        // swallows it and strMero stays "", so the WebView is cleared instead of
                        // the whole load failing.
                        try {
                            //判空，防止因为没有手机图片，取不到值，而报错
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strMero = LoadData_File(jsonData_File);
                        } catch (Exception e) {

                        }
                        // Loads the HTML as a string with "about:blank" as base, so the image URLs
                        // must be absolute, which LoadData_File ensures.
                        txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);

                        // The boolean result is not used; a failure inside LoadData leaves the
                        // list showing its previous rows.
                        if (LoadData(jsonData)) {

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
     * Started on a new Thread from onCreate; the network call runs off the UI thread and its
     * outcome is handed to handler_Load in a Bundle under the key "value".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiPrj.GetPrjMyProjectDoingV2YSDoList(context, YSListGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    try {
                        handler_Load.sendMessage(msg);
                    } catch (Exception ex) {
                        // If sendMessage throws, the dialog is shown from the callback's thread,
                        // not through the handler.
                        tUtils.showDialog(context, ex.getMessage().toString());
                    }
                }
                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler_Load.sendMessage(msg);
                }
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler_Load.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Guards against starting two deletions: Save sets it, and it is cleared on cancel, on a
     * dialog error, or when Save_Handler gets any reply.
     */
    boolean blnSaving = false;

    /**
     * 删除数据
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            // Deletes the record identified by YSGID and reports through Save_Handler, again with
            // "-101" on any failure or error.
            ApiPrj.SavePrjMyProjectDoingV2YS_Del(context, YSGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
            });
        }
    };


    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the same sentinel values and JSON fields (State, Msg) as handler_Load.
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // Cleared first so that a new delete may be tried after any outcome, including a
                // parse error.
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
                        tUtils.showWaiting(context, "删除成功");
                        // After a successful delete, this screen leaves for the list activity
                        // instead of reloading, because the shown record sheet was removed.
                        f_back();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and the TabHost needs setup() before tabs
        // can be added.
        setContentView(R.layout.activity_prj_my_project_doing_v2_ysdo_list);
        // CRM-我的项目-验收单记录
        //Do 验收记录的：验收表的审核

        // 初始化TabHost
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();

        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.crm_yssh_info_tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("验收参考图").setContent(R.id.crm_yssh_info_tab2));

        Intent intent = getIntent();


        CheckGID = intent.getStringExtra("CheckGID");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");

        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        // txtMero is looked up here because its settings and the context menu registration below
        // need it before the data arrives.
        txtMero = (WebView) findViewById(R.id.webMero);


        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");

        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill = intent.getIntExtra("ModuleIsAddYSBill", 0);
        YSGID = intent.getStringExtra("YSGID");

        setTitle(DoingListName + " - 验收表 ");
        YSState = intent.getStringExtra("YSState");

        WebSettings ws = txtMero.getSettings();
        // JavaScript and file access are enabled on the WebView that shows the server HTML; zoom
        // lets the user enlarge the attachment images, which are capped at 300px wide.
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);

        // Needed so a long press on the WebView calls onCreateContextMenu and can offer saving the
        // image.
        registerForContextMenu(txtMero);

        /*
          进行中状态 显示添加按钮，待提交，已提交通过 ，已提交不通过，待修改，已完成 不显示添加按钮
          进行中（YSState==1,可以添加验收记录）
		 */
        YSListGID = intent.getStringExtra("YSListGID");
        YSListName = intent.getStringExtra("YSListName");
        YSListMero = intent.getStringExtra("YSListMero");

        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");

        FromID = intent.getIntExtra("FromID", 0);
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        strDoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");

        // Must come after both flags are read from the Intent: a positive FromID opens the screen
        // read-only, so the add button stays hidden and the zeroed flags are passed on to later
        // screens.
        if (FromID > 0) {
            iModuleIsCheck = 0;
            iModuleIsAddYSBill = 0;
        }

        btn_Add_YS = (ImageButton) findViewById(R.id.btn_Add_YS);
        listView = (ListView) findViewById(R.id.listView1);

        txtYSListName = (TextView) findViewById(R.id.txtYSListName);
        txtYSListMero = (TextView) findViewById(R.id.txtYSListMero);

        txtYSListName.setText(YSListName);
        txtYSListMero.setText(YSListMero);

        // Hides the add button until handler_Load decides from the server's YSState.
        LoadInit();
        // Shows the one-row "暂无记录" placeholder from the field initializers until the fetch below
        // returns.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());

        // The fetch is started last, after every view that handler_Load touches has been found.
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        if (YSState.equals("1")) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnDo = true;
        // 处理工具栏和菜单项的点击事件
        int id = item.getItemId();
        // The action_save item starts the delete confirmation, not a save; home goes back the same
        // way as the back key.
        if (id == R.id.action_save) {
            Save();
        } else if (id == android.R.id.home) {
            f_back();
        } else {
            blnDo = super.onOptionsItemSelected(item);
        }
        return blnDo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by f_back, which starts the list activity
        // explicitly instead of relying on the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void LoadInit() {
        btn_Add_YS.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载验收记录数据
     */

    private boolean LoadData(JSONArray _JsonData) {
        // Rebuilds all six arrays together so they keep equal lengths, then sets a new adapter;
        // returns true only if every row was read without a JSON error.
        boolean bln = false;
        try {
            // A null or empty array gives one "无数据" row with an empty GID, which ItemClickListener
            // ignores.
            if (_JsonData == null || _JsonData.length() == 0) {
                // 如果没有记录，显示 无数据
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
                String[] itemGID = new String[_JsonData.length()];
                String[] itemTitle = new String[_JsonData.length()];
                String[] itemText = new String[_JsonData.length()];
                String[] itemText2 = new String[_JsonData.length()];
                String[] itemZD = new String[_JsonData.length()];
                String[] itemTip = new String[_JsonData.length()];

                // Each row needs GID, ChkTime, ChkUser, ChkState and ChkMsg; a missing key throws
                // and skips the adapter update below.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim(); //直接取表的GID
                    String strChkTime = objData.getString("ChkTime").trim(); //每次审核的记录
                    String strChkUser = objData.getString("ChkUser").trim(); //每次审核的人

                    int iChkState = objData.getInt("ChkState"); //每次审核的状态
                    String strChkMsg = objData.getString("ChkMsg").trim(); //每次审核的意见


                    // 根据审核状态处理信息
                    String strRowTitle = strChkTime;
                    String strTip = "";
                    String strZD = "";

                    // The title is the check time plus a status label: 1 adds "[合格]", 2 adds
                    // "[不合格]" and sets ZD to "1", 3 adds "[不适用]", and any other value adds "[待处理]"
                    // and sets Tip to "1", which shows the clock icon. For example ChkState 0 with
                    // ChkTime "T" gives "T [待处理] ".
                    if (iChkState == 1) {
                        strRowTitle += " [合格] ";
                    } else if (iChkState == 2) {
                        strRowTitle += " [不合格] ";
                        strZD = "1";
                    } else if (iChkState == 3) {
                        strRowTitle += " [不适用] ";
                    } else {
                        strRowTitle += " [待处理] ";
                        strTip = "1";
                    }
                    itemGID[iRow] = strDataGID;
                    itemTitle[iRow] = strRowTitle;
                    itemText[iRow] = "审核人：" + strChkUser;
                    // The second text line holds the check message, which ItemClickListener later
                    // reads back from the row view.
                    itemText2[iRow] = strChkMsg;
                    itemZD[iRow] = strZD;
                    itemTip[iRow] = strTip;

                }
                lstItemGID = itemGID;
                lstItemTitle = itemTitle;
                lstItemText = itemText;
                lstItemText2 = itemText2;
                lstItemZD = itemZD;
                lstItemTip = itemTip;

            }


            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception e) {
        }
        return bln;
    }


    /**
     * Builds the HTML for the attachment tab: a "附件" heading, then for each row with a URL an
     * image capped at 300px wide and an optional caption. It returns "" for null, empty or
     * malformed input because the exception is swallowed.
     */
    private String LoadData_File(JSONArray _JsonData) {
        String strReturn = "";

        try {
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            }

            StringBuffer sbHtml = new StringBuffer();

            sbHtml.append("<br><b>附件：</b><br>");

            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);

                objData.getString("GID").trim();
                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();


                if (strDataUrl.length() > 0) {
                    // One leading slash is removed before prefixing HttpUtil.BASE_URL, e.g.
                    // "/up/a.jpg" becomes BASE_URL + "up/a.jpg".
                    if (strDataUrl.indexOf("/") == 0) {
                        strDataUrl = strDataUrl.substring(1);
                    }
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;

                    // The URL and name are HTML-escaped before being placed in the markup, so
                    // quotes or angle brackets from the server cannot break the attribute or the
                    // tag.
                    sbHtml.append("<br><img src='" + TextUtils.htmlEncode(strDataUrl) + "' style='max-width:300px;' /> ");

                    if (strDataName.length() > 0) {
                        sbHtml.append("<br>  " + TextUtils.htmlEncode(strDataName) + " <br>");
                    }
                }

            }
            strReturn = sbHtml.toString();

        } catch (Exception e) {

        }

        return strReturn;
    }


    /**
     * Asks for confirmation before deleting; a second call while blnSaving is set only shows a
     * wait notice. The flag stays set from the first tap until the dialog is cancelled or
     * Save_Handler replies.
     */
    private void Save() {
        if (blnSaving) {
            tUtils.showWaiting(context, "正在删除中，请稍后...");
        } else {
            blnSaving = true;
            try {
                // 创建一个AlertDialog对象  
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // 设置对话框的标题  
                builder.setMessage("确定要删除吗？");
                builder.setTitle("提示");

                // 设置对话框的确定按钮  
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "删除中...");
                        // The delete request runs on a new thread; blnSaving is left set here and
                        // is cleared by Save_Handler.
                        new Thread(Save_Runnable).start();
                    }
                });

                // 设置对话框的取消按钮  
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling clears the flag so a later delete can be started.
                        blnSaving = false;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });

                // 创建并显示对话框  
                builder.create().show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * Returns to the checklist screen by passing every identifier this screen received, so that
     * screen can rebuild its own state; finish() removes this screen from the stack.
     */
    private void f_back() {
        Intent intent = new Intent(this, PrjMyProjectDoingV2YSListActivity.class);
        intent.putExtra("CheckGID", CheckGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);

        intent.putExtra("YSGID", YSGID);
        intent.putExtra("YSListGID", YSListGID);
        intent.putExtra("YSListName", YSListName);
        intent.putExtra("YSListMero", YSListMero);
        intent.putExtra("YSState", YSState);
        intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);

        intent.putExtra("PGID", PGID);
        intent.putExtra("PName", PName);
        intent.putExtra("PrjGID", PrjGID);
        intent.putExtra("PrjName", PrjName);

        intent.putExtra("FromID", FromID);
        intent.putExtra("State", State);
        intent.putExtra("IsCheckState", IsCheckState);

        startActivity(intent);
        this.finish();

    }


    /**
     * Opens the detail activity to add a new record for this checklist item, passing ismustfile
     * from the last load; this screen finishes, so coming back means a new instance and a fresh
     * load.
     */
    public void btn_Add_YS_OnClick(View view) {
        try {
            //进入到验收明细
            Intent intent = new Intent(PrjMyProjectDoingV2YSDoListActivity.this, PrjMyProjectDoingV2YSInfoActivity.class);
            intent.putExtra("YSListGID", YSListGID);
            intent.putExtra("YSListName", YSListName);
            intent.putExtra("YSListMero", YSListMero);

            intent.putExtra("CheckGID", CheckGID);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID", WfStepGID);
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingListName", DoingListName);

            intent.putExtra("ModuleIsCheck", iModuleIsCheck);
            intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
            intent.putExtra("ismustfile", ismustfile);

            intent.putExtra("YSGID", YSGID);
            intent.putExtra("YSName", YSName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("YSState", YSState);

            startActivity(intent);
            this.finish();


        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Reads the row's data back from its TextViews instead of from the arrays, so it depends on
     * the adapter having filled the GID and text fields of each row view.
     */
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);
            TextView txtText = (TextView) view.findViewById(R.id.data_list_no_img_itemText);
            TextView txtText2 = (TextView) view.findViewById(R.id.data_list_no_img_itemText2);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strText = txtText.getText().toString();
            String strText2 = txtText2.getText().toString();

            // An empty GID marks the placeholder row, so clicks on it are ignored.
            if (strGID.length() > 0) {
                // Opens the detail activity only when the screen is not read-only (FromID 0) and
                // the title carries "[待处理]"; every other case opens the read-only view activity.
                if (FromID == 0 && strTitle.contains("[待处理]")) {
                    //批阅的人审核
                    Intent intent = new Intent(PrjMyProjectDoingV2YSDoListActivity.this, PrjMyProjectDoingV2YSInfoActivity.class);
                    // On this branch the clicked record's GID, title and first text are passed
                    // under the YSList* keys.
                    intent.putExtra("YSListGID", strGID);
                    intent.putExtra("YSListName", strTitle);
                    intent.putExtra("YSListMero", strText);

                    intent.putExtra("CheckGID", CheckGID);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", WfStepGID);
                    intent.putExtra("WfStepName", WfStepName);
                    intent.putExtra("DoingListGID", DoingListGID);
                    intent.putExtra("DoingListName", DoingListName);

                    intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                    intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);

                    intent.putExtra("YSGID", YSGID);
                    intent.putExtra("YSName", YSName);
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("YSState", YSState);

                    startActivity(intent);

                    PrjMyProjectDoingV2YSDoListActivity.this.finish();
                } else {
                    //查看

                    Intent intent = new Intent(PrjMyProjectDoingV2YSDoListActivity.this, PrjMyProjectDoingV2YSViewActivity.class);
                    // The clicked record goes under the YSListDo* keys while the YSList* keys keep
                    // this screen's checklist item, so the view activity gets both.
                    intent.putExtra("YSListDoGID", strGID);
                    intent.putExtra("YSListDoName", strTitle);
                    intent.putExtra("YSListDoMero", strText);
                    //录入保存时使用这个比较好
                    intent.putExtra("YSListGID", YSListGID);
                    intent.putExtra("YSListName", YSListName);
                    intent.putExtra("YSListMero", YSListMero);

                    intent.putExtra("CheckGID", CheckGID);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", WfStepGID);
                    intent.putExtra("WfStepName", WfStepName);
                    intent.putExtra("DoingListGID", DoingListGID);
                    intent.putExtra("DoingListName", DoingListName);

                    intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                    intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);

                    intent.putExtra("YSGID", YSGID);
                    intent.putExtra("YSName", YSName);
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("YSState", YSState);

                    intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);

                    intent.putExtra("PGID", PGID);
                    intent.putExtra("PName", PName);
                    intent.putExtra("PrjGID", PrjGID);
                    intent.putExtra("PrjName", PrjName);

                    intent.putExtra("State", State);
                    intent.putExtra("IsCheckState", IsCheckState);
                    startActivity(intent);

                    PrjMyProjectDoingV2YSDoListActivity.this.finish();
                }

            }
        }
    }

    ///重写的ListViewAdapter
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Row views built in the constructor; they fix getCount and back getItem, while getView
         * creates its own recycled views.
         */
        View[] itemViews;

        /**
         * All six arrays must be at least as long as itemGID, because each index is read from
         * every array.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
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
         * Inflates one row and fills its four texts and two icons: a star when ZD is "2", and a
         * clock when Tip is "1"; otherwise the "no" image resource is used.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // 自定义控件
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

            // A new row is inflated only when no recycled view is given; its child views are
            // looked up once and stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                // 实例化ViewHolder
                holder = new ViewHolder();

                // 获取控件对象
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                convertView.setTag(holder);
            } else {
                // A recycled view already has its ViewHolder in the tag, so the lookups are
                // skipped.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);

            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);


            // Every row sets both icons, including the "no" image, so a recycled row never keeps
            // the icons from its previous position.
            if (lstItemZD[position].equals("1")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItemTip[position].equals("1")) {
                //提醒标志
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the six child views of a row so recycled rows skip findViewById.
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

}
