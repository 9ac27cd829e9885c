/*
 * Shows the items of one acceptance sheet as a searchable list and lets the user open an item or
 * mark the whole sheet as complete/passed. onCreate reads the navigation extras, hooks up the
 * search box and starts the first fetch on a background thread. Each fetch callback packs the raw
 * reply into a Message for handler_Load, which parses the JSON, updates the title and rebuilds six
 * parallel row arrays through LoadData. Saving runs from Save (a confirm dialog) to Save_Runnable
 * to Save_Handler, guarded by blnSaving, which also blocks back navigation while a save is
 * running. Both leaving by item click and leaving through f_back start another activity and finish
 * this one, forwarding the context extras they hold.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

/**
 <p>Title: 模块-质量工作验收列表 </p>
 <p>Description: 质量工作验收列表信息列表</p>
 */
public class PrjMyProjectDoingV2YSListActivity extends ActionActivity {
    /**
     * Context values received in onCreate and passed unchanged to whichever screen is opened next;
     * this class does not read most of them itself.
     */
    private String CheckGID; //质量工作检查表主表GID 
    private String MenuCode; //模块ID
    private String MenuName; //模块名称
    private String WfStepGID; //工作流工作步骤GID
    private String WfStepName; //工作流工作步骤名称
    private String DoingListGID; //质量工作表GID
    private String DoingListName; //质量工作顺序号

    /**
     * Forced to 0 in onCreate when FromID is above 0; otherwise forwarded as received to the item
     * screen and to the check-info screen.
     */
    private int iModuleIsCheck = 0; //项目计划任务模块权限是否检测该任务
    /**
     * Together with YSState equal to "1", decides whether onCreateOptionsMenu adds the save
     * action; it is also forwarded to later screens.
     */
    private int iModuleIsAddYSBill = 0; //项目计划任务模块权限是否增加验收
    private String YSGID; //质量工作验收表GID
    /**
     * Replaced in onCreate by the "YSState" extra; onCreateOptionsMenu compares it with "1".
     */
    private String YSState = ""; //验收单状态号
    /**
     * Starts empty and is replaced by the server's "Name" only when that name is non-empty, so an
     * empty name keeps the previous value in the title.
     */
    private String YSName = ""; // 质量工作名称

    private String PrjGID; //项目GID
    private String PrjName; //项目名称
    private String PGID; //项目上级GID
    private String PName; //项目上级名称
    /**
     * Any value above 0 strips both permission flags in onCreate and makes f_back return to the
     * info screen instead of the check-info screen.
     */
    private int FromID = 0; //来自与哪里

    /**
     * Six parallel arrays, where index i in every array describes row i, so all six must have the
     * same length. The initial single row is a search prompt shown until the first reply arrives.
     * An empty GID makes a row ignore clicks.
     */
    String[] lstItemGID = new String[]{""};
    String[] lstItemTitle = new String[]{"请输入关键字查询"};
    String[] lstItemText = new String[]{"可包含：巡检项名称"};
    String[] lstItemText2 = new String[]{""};
    /**
     * "2" shows the star icon on the row; set by LoadData when ChkState is 2.
     */
    String[] lstItemZD = new String[]{""};
    /**
     * "1" shows the clock icon on the row; set by LoadData for any ChkState other than 1, 2 or 3.
     */
    String[] lstItemTip = new String[]{""};

    ListView listView;
    //查询文本框
    public String strKey = "";
    private SearchEditText mSearchView;

    /**
     * Pass-through values forwarded to the item screen and the info screen; this class never
     * interprets them.
     */
    private String State = "0";
    private String IsCheckState = "0";
    private String strDoingMgrUserGID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_yslist);

        Intent intent = getIntent();
        CheckGID = intent.getStringExtra("CheckGID");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill = intent.getIntExtra("ModuleIsAddYSBill", 0);
        YSGID = intent.getStringExtra("YSGID");
        // A first title built from the work name; handler_Load replaces it with the sheet name
        // once a successful reply arrives.
        setTitle(DoingListName + " - 验收表 ");
        YSState = intent.getStringExtra("YSState"); // 状态号为1时，才显示完成/通过按钮

        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");
        FromID = intent.getIntExtra("FromID", 0);
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        strDoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");

        //来自与工作人返回的，则 项目计划任务模块权限 直接去掉验收、巡检 权限
        if (FromID > 0) {
            iModuleIsCheck = 0; //巡检
            iModuleIsAddYSBill = 0; //验收
        }

        listView = (ListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        // Only attaches the text watcher; the first fetch below runs with the empty strKey, so it
        // loads the unfiltered list.
        LoadInit();

        // Shows the placeholder prompt row from the field initialisers until handler_Load rebuilds
        // the adapter.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));

        // 选项列表单击事件监听器
        listView.setOnItemClickListener(new ItemClickListener());

        /** 获取数据  **/
        new Thread(runnable).start();
    }

    /**
     * Adds the save menu only when the add-acceptance flag is 1 and the sheet state is "1". For
     * example, a FromID of 3 zeroes the flag, so the menu stays empty. Returning true still shows
     * the (possibly empty) options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (iModuleIsAddYSBill == 1 && YSState.equals("1")) {
            getMenuInflater().inflate(R.menu.menu_prj_my_project_doing_v2_yslist, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save action opens the confirm dialog; the home action leaves the screen unless a
        // save is running.
        if (id == R.id.action_save) {
            Save();
        } else if (id == android.R.id.home) {
            // While a save is running, leaving would drop the handler's result, so only a waiting
            // message is shown.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在处理中，请稍后...");
            } else {
                f_back();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Consumes the back key and never calls super for it, so the default finish never happens;
     * leaving goes through f_back, which opens the parent screen explicitly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在处理中，请稍后...");
            } else {
                this.f_back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //列表加载初始化
    private void LoadInit() {

        //监听输入框输入事件
        mSearchView.setFocusable(true);//常见的用于search的TextView
        // Fires on every change, including deletions and clearing, with no delay, so each
        // keystroke costs one request. Clearing the box sets strKey to an empty string and reloads
        // the full list.
        mSearchView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new request thread, and replies may arrive in any order.
                // Successful replies for a key other than the current strKey are ignored.
                String key = s.toString();
                strKey = key;
                new Thread(runnable).start();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    //加载列表数据
    private boolean LoadData(JSONArray _JsonData) {
        // Returns true only when the arrays were rebuilt and a new adapter was set. Any JSON
        // error, such as a missing field, jumps to the empty catch and returns false without
        // changing the adapter.
        boolean bln = false;
        try {
            // A null or empty result becomes a single row reading "无数据" with an empty GID, so
            // clicking it does nothing.
            if (_JsonData == null || _JsonData.length() == 0) {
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
                // Each array is sized to the reply's row count so that indexes match across all
                // six.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                //具体解析每个JSON的元素
                String strDataGID ="";
                String strName = "";
                String strMero = "";
                int iChkState = 0;
                String strChkMsg = "";

                String strTip = "";
                String strZD= "";

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    //遍历JSONArray
                    JSONObject objData = (JSONObject) _JsonData
                            .getJSONObject(iRow);
                    // Every row must carry GID, Name, Mero, ChkState and ChkMsg. A missing key
                    // throws and aborts the whole load, not only that row.
                    strDataGID = objData.getString("GID").trim();
                    strName = objData.getString("Name").trim();
                    strMero = objData.getString("Mero").trim();
                    iChkState = objData.getInt("ChkState");
                    strChkMsg = objData.getString("ChkMsg").trim();

                    // Reset for each row so an icon flag from an earlier row does not carry over.
                    strTip = "";
                    strZD = "";
                    // Maps ChkState to a label prefix: 1 is pass, 2 is fail and also sets the star
                    // flag, and 3 is not applicable. Any other value, such as 0, replaces the
                    // message with the pending label and sets the clock flag. Example: ChkState 2
                    // with ChkMsg "x" gives text "[不合格] x", ZD "2" and Tip "".
                    if (iChkState == 1) {
                        strChkMsg = "[合格] "+strChkMsg;
                    }
                    else
                    if (iChkState == 2) {
                        strChkMsg = "[不合格] "+strChkMsg;
                        strZD = "2";
                    }
                    else
                    if (iChkState == 3) {
                        strChkMsg = "[不适用] "+strChkMsg;
                    }
                    else
                    {
                        strChkMsg = "[待处理]";
                        strTip = "1";
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] =  strName ;
                    lstItemText[iRow] =  strMero ;
                    lstItemText2[iRow] = strChkMsg;
                    lstItemZD[iRow] = strZD;
                    lstItemTip[iRow] = strTip;
                }
            }
            // A fresh adapter is built on every load because the row count can change between
            // searches.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception e) {

        }
        return bln;
    }

    // 加载列表数据次
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Snapshots the search text when the thread starts; the same value goes back as "key"
            // so the handler can tell whether the reply still matches the box.
            final String reqKey = strKey;
            // All three outcomes post to handler_Load, which was created with the activity and
            // handles messages on its thread, so views are only touched there.
            ApiPrj.GetPrjMyProjectDoingV2YSInfo(context, YSGID, reqKey, new ApiPrj.ClientCallback() {
                @SuppressWarnings("static-access")
                @Override
                public void onSuccess(Object data) {
                    String strData = (String)data;
                    // Success puts the raw response in "value" and the search key in "key";
                    // failures put "-101" in "value".
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", strData);
                    b.putString("key", reqKey);
                    msg.setData(b);
                    try
                    {
                        // If posting throws, the exception message is shown in a dialog instead of
                        // loading the list.
                        handler_Load.sendMessage(msg);
                    }
                    catch(Exception ex)
                    {
                        tUtils.showDialog(context, ex.getMessage().toString());
                    }
                }

                @SuppressWarnings("static-access")
                @Override
                public void onFailure(String message) {
                    // Failure messages carry no "key", so the stale check in the handler lets them
                    // through and an old failed request still shows the network dialog.
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler_Load.sendMessage(msg);
                }

                @SuppressWarnings("static-access")
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler_Load.sendMessage(msg);
                }
            });
        }
    };

    // 加载 处理Handle
    Handler handler_Load = new Handler() {
        // Runs on the thread handler_Load was created on. It discards stale replies, shows network
        // errors, and otherwise parses the reply into the title and rows.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            try {
                super.handleMessage(msg);
                String val = msg.getData().getString("value");
                String key = msg.getData().getString("key");
                // Example: typing "a" then "ab" starts two requests. If the "a" reply arrives
                // last, strKey is "ab", so the reply is dropped and the "ab" rows stay.
                if (key != null && !key.equals(strKey)) {
                    return;
                }
                // "-1" is reached only when a success reply's data is exactly that string; "-101"
                // is the marker set by the failure and error callbacks.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // The reply must be a JSON object with State and Msg. When State is 1 it also
                    // needs Name and Rows. Any parse or cast error ends in the generic
                    // parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        String strName = person.getString("Name");
                        // An empty server name keeps the earlier YSName, so with no name ever
                        // received the title reads " - 验收 ".
                        if (strName.length() > 0) {
                            YSName = strName;
                        }
                        setTitle(YSName + " - 验收 ");

                        JSONArray jsonData = person.getJSONArray("Rows");
                        // The result is not acted on; a failed load leaves the previous list on
                        // screen.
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

    // 列表单击事件
    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Reads the row's values back from its TextViews rather than from the arrays. Rows with an
         * empty GID, such as the prompt and "no data" rows, are ignored.
         */
        public void onItemClick(AdapterView<?> arg0,// The AdapterView
                // where the
                // click happened
                View arg1,// The view within the AdapterView that was clicked
                int arg2,// The position of the view in the adapter
                long arg3 // The row id of the item that was clicked
        ) {
            TextView txtGID = (TextView) arg1
                    .findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1
                    .findViewById(R.id.data_list_no_img_itemTitle);
            TextView txtText = (TextView) arg1
                    .findViewById(R.id.data_list_no_img_itemText);
            TextView txtText2 = (TextView) arg1
                    .findViewById(R.id.data_list_no_img_itemText2);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strText = txtText.getText().toString();
            txtText2.getText().toString();

            // Opens the item screen with this row's data plus every context extra, then finishes
            // this screen. Going back from the item screen therefore cannot return here through
            // the activity stack, and that screen must rebuild it from the forwarded extras.
            if (strGID.length() > 0) {
                // 实例化 Intent
                Intent intent = new Intent(PrjMyProjectDoingV2YSListActivity.this,
                        PrjMyProjectDoingV2YSDoListActivity.class);

                intent.putExtra("YSListGID", strGID);
                intent.putExtra("YSListName", strTitle);
                intent.putExtra("YSListMero", strText);
                intent.putExtra("CheckGID", CheckGID);
                intent.putExtra("MenuCode", MenuCode); //模块ID
                intent.putExtra("MenuName", MenuName); //模块名称
                intent.putExtra("WfStepGID", WfStepGID); //工作流工作步骤GID
                intent.putExtra("WfStepName", WfStepName); //工作流工作步骤名称
                intent.putExtra("DoingListGID", DoingListGID); //质量工作GID
                intent.putExtra("DoingListName", DoingListName); //质量工作顺序号
                intent.putExtra("ModuleIsCheck", iModuleIsCheck); //项目计划任务模块权限是否检测该任务
                intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill); //项目计划任务模块权限是否增加验收
                intent.putExtra("YSGID", YSGID); //质量工作验收表GID
                intent.putExtra("YSName", YSName); //质量工作验收表名称
                intent.putExtra("FromID", FromID);  //来自与哪里
                intent.putExtra("YSState", YSState); //验收单状态号

                intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID); //负责人
                intent.putExtra("PGID", PGID); //项目上级GID
                intent.putExtra("PName", PName);
                intent.putExtra("PrjGID", PrjGID);
                intent.putExtra("PrjName", PrjName);
                intent.putExtra("State", State);
                intent.putExtra("IsCheckState", IsCheckState);

                startActivity(intent);
                finish();
            }
        }
    }

    // 保存
    boolean blnSaving = false;

    /**
     * Sets blnSaving before showing the dialog so a second tap only shows a waiting message. The
     * cancel button, cancelling the dialog or an exception clears it. The confirm button leaves it
     * set until Save_Handler runs.
     */
    private void Save() {
        if (blnSaving) {
            tUtils.showWaiting(context, "正在处理中，请稍后...");
        } else {
            blnSaving = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定要完成/通过该验收单吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("完成/通过",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Dismissing does not trigger the cancel listener, so blnSaving
                                // stays true while the save request is in flight.
                                dialog.dismiss();
                                tUtils.showWaiting(context, "处理中...");
                                new Thread(Save_Runnable).start();
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                blnSaving = false;
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                builder.create().show();

            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * Sends the complete/pass request for this sheet's YSGID. Every outcome posts to Save_Handler
     * without a key, because saves are not filtered the way searches are.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiPrj.SavePrjMyProjectDoingV2YS_OK(context, YSGID, new ApiPrj.ClientCallback() {
                @SuppressWarnings("static-access")
                @Override
                public void onSuccess(Object data) {
                    String strData = (String)data;
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", strData);
                    msg.setData(b);
                    Save_Handler.sendMessage(msg);
                }

                @SuppressWarnings("static-access")
                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    Save_Handler.sendMessage(msg);
                }

                @SuppressWarnings("static-access")
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    Save_Handler.sendMessage(msg);
                }
            });
        }
    };

    // 保存 处理Handle
    Handler Save_Handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // Cleared before parsing so that any outcome, including a parse failure, allows
                // another attempt or leaving the screen.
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
                    // On State 1 the screen shows a success message and leaves through f_back. Any
                    // other state shows the server's Msg and stays, so the user can retry.
                    if (State == 1) {
                        tUtils.showWaiting(context, "处理成功");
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

    //返回操作
    private void f_back() {
        // A FromID above 0 goes back to the info screen opened on tab index 2 with the project
        // extras. Otherwise it goes to the check-info screen, which receives CheckGID under the
        // key "id". This screen finishes in both cases.
        if (FromID > 0) {
            //来自与工作人的，返回质量工作详情
            Intent intent = new Intent(this, PrjMyProjectDoingV2InfoActivity.class);

            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);
            intent.putExtra("PGID", PGID);
            intent.putExtra("PName", PName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("State", State);
            intent.putExtra("IsCheckState", IsCheckState);
            intent.putExtra("TabIndex", 2); //设置开始标签索引
            startActivity(intent);
            finish();
        } else {
            //否则返回质量工作检查详情
            Intent intent = new Intent(this, PrjMyProjectDoingV2DoCheckInfoActivity.class);

            intent.putExtra("id", CheckGID);
            intent.putExtra("MenuCode", MenuCode); //模块ID
            intent.putExtra("MenuName", MenuName); //模块名称
            intent.putExtra("WfStepGID", WfStepGID); //工作流工作步骤GID
            intent.putExtra("WfStepName", WfStepName); //工作流工作步骤名称
            intent.putExtra("DoingListGID", DoingListGID); //质量工作GID
            intent.putExtra("DoingListName", DoingListName); //质量工作顺序号
            intent.putExtra("ModuleIsCheck", iModuleIsCheck); //项目计划任务模块权限是否检测该任务
            intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill); //项目计划任务模块权限是否增加验收
            startActivity(intent);
            finish();
        }
    }

    //自定义 适配器
    public class ListViewAdapter extends BaseAdapter {
        /**
         * One view is prebuilt per row in the constructor. getCount and getItem use this array,
         * while getView binds fresh data from the activity's lst arrays.
         */
        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // The row count comes from the GID array, so the other five arrays must be at least
            // that long or the constructor throws.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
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
            // Uses the position as the id because rows have no numeric key; the GID lives in a
            // hidden TextView instead.
            return position;
        }

        //生成单行视图
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            // Inflated without a parent, so layout parameters from the root of the row layout are
            // not applied.
            View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = itemView
                    .findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = itemView
                    .findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = itemView
                    .findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            ImageView image = itemView
                    .findViewById(R.id.data_list_no_img_itemImgStar);
            // Star for failed rows and the "no" image otherwise. The else branch matters once
            // views are reused, because it clears an icon left from an earlier row.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = itemView
                    .findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * Reuses convertView when the list offers one, finding child views through the tagged
         * ViewHolder. It reads the activity's current arrays by position, so it relies on the
         * arrays and the adapter being replaced together in LoadData.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            // Every branch sets an image, so a recycled row never keeps a star or clock from the
            // row it showed before.
            if (lstItemZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItemTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the six child views of a row so reused rows skip findViewById; it is stored as
         * the row view's tag.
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
