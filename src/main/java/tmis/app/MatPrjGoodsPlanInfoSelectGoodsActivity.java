/*
 * Lets the user pick a material for a bill from a server list and add it with a typed quantity.
 * onCreate reads the bill and workflow context from the launching Intent and loads the first page.
 * Typing in the search box and pulling up at the list end both start worker threads, which call
 * ApiSelect and pass the raw reply to the handler field on the UI thread. The handler either
 * replaces the rows (LoadData) or appends a page (LoadDataFY), chosen by the cursor mLastGID
 * had when the request was sent. Tapping a row opens a quantity dialog, and Save_Runnable and Save_Handler post the
 * item through ApiMaterial. Every exit goes through f_back, which restarts the bill screen with
 * the same context extras.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;
import tmis.utility.service.ApiSelect;

public class MatPrjGoodsPlanInfoSelectGoodsActivity extends ActionActivity {

    /**
     * Item id given to the "筛选" menu entry in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected; it must not clash with R.id.action_settings or android.R.id.home.
     */
    public static final int Menu_Search = 1;
    private String BillGID;
    private String BillCode;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * The five workflow values start as "" and onCreate turns them back to "" when the Intent
     * lacks them, so they are never null when forwarded.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    /**
     * Module flags arrive as ints defaulting to 0. Of these, only iModuleIsViewSalePrice changes
     * what this screen shows (the price line in LoadData); the others are just forwarded in the
     * outgoing Intents.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsPrint = 0;
    private int iModuleIsQR = 0;
    private int iModuleIsJK = 0;
    private int iModuleIsCG = 0;
    private int iModuleIsBXSQ = 0;
    private int iModuleIsBXChk = 0;
    private int iModuleIsFileUp = 0;
    private int iModuleIsViewSalePrice = 0;
    private int iIsZJCG = 0;
    private String DoingListGID;
    private String DoingListName;
    private int FromID = 0;
    /**
     * Paging cursor shared by the request thread and the handler: "" asks for a first page and
     * makes the reply replace the list, while a GID asks for rows after that item and makes the
     * reply be appended.
     */
    private String mLastGID = "";
    private String mKey = "";
    private ListViewAdapter mAdapter;
    /**
     * 搜索框
     */
    private SearchEditText mSearchView;

    /**
     * Six parallel arrays where one index describes one row: GID, title, two text lines, star flag
     * and tip flag. The initial single row is a prompt with an empty GID, so tapping it does
     * nothing. After LoadDataFY they hold only the latest page, not every row on screen.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：材料名称"};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    /**
     * Prebuilt row views behind the adapter. Each ListViewAdapter constructor replaces this list,
     * getCount and getView read it, and LoadDataFY appends to it.
     */
    private ArrayList<View> itemViews;

    /**
     * Keyword sent with every list request; the search box's text watcher updates it on each
     * change.
     */
    public String strKey = "";
    /**
     * Category GID from the Intent's "FLGID" extra; it is passed unchanged to the list API and to
     * the search screen, and is null if the extra is missing.
     */
    public String strFLGID = "";
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_prj_goods_plan_info_select_goods);
        Intent intent = getIntent();
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        // getStringExtra gives null for an absent key, so the five workflow values are normalised
        // just below; the other string extras can stay null.
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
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
        iModuleIsPrint = intent.getIntExtra("ModuleIsPrint", 0);
        iModuleIsQR = intent.getIntExtra("ModuleIsQR", 0);
        iModuleIsJK = intent.getIntExtra("ModuleIsJK", 0);
        iModuleIsCG = intent.getIntExtra("ModuleIsCG", 0);
        iModuleIsBXSQ = intent.getIntExtra("ModuleIsBXSQ", 0);
        iModuleIsBXChk = intent.getIntExtra("ModuleIsBXChk", 0);
        iModuleIsFileUp = intent.getIntExtra("ModuleIsFileUp", 0);
        iModuleIsViewSalePrice = intent.getIntExtra("ModuleIsViewSalePrice", 0);
        iIsZJCG = intent.getIntExtra("IsZJCG", 0);
        strFLGID = intent.getStringExtra("FLGID");
        // The title joins the bill code with a fixed suffix, and shows "null" when no BillCode was
        // passed.
        setTitle(BillCode + " - 材料选择 ");

        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
        LoadInit();
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
        mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
        // mAdapter must be the adapter that is actually attached, because LoadDataFY calls
        // makeItemView and notifyDataSetChanged on it to append pages.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new MatPrjGoodsPlanInfoSelectGoodsActivity.ItemClickListener());

        // 上拉加载
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor becomes the last GID in lstItemGID, which is the last row of the most
                // recently loaded page. If the list shows the "无数据" placeholder, this is "", and
                // the reply is then handled as a fresh first page instead of an appended one.
                mLastGID = mLastGID = lstItemGID[lstItemGID.length - 1];
                new Thread(runnable).start();
            }
        });

        // The first load uses an empty cursor and the empty default keyword, so the server's
        // unfiltered first page replaces the prompt row.
        mLastGID = "";
        mKey = "";
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // SHOW_AS_ACTION_ALWAYS keeps the filter entry in the action bar instead of the overflow
        // menu.
        menu.add(Menu.NONE, Menu_Search, 1, "筛选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == Menu_Search) {
            // Every context extra, including FLGID, is forwarded so the search screen can build
            // its own request and return. finish() then removes this screen, so the search screen
            // replaces it instead of stacking on top.
            Intent intent = new Intent(this, MatPrjGoodsPlanInfoSelectGoodsSearchBoxActivity.class);        //新建一个显式意图，第一个参数为当前Activity类对象，第二个参数为你要打开的Activity类
            intent.putExtra("BillGID", BillGID);//用Intent传递参数
            intent.putExtra("BillCode", BillCode);//用Intent传递参数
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
            intent.putExtra("ModuleIsPrint", iModuleIsPrint);
            intent.putExtra("ModuleIsQR", iModuleIsQR);
            intent.putExtra("ModuleIsJK", iModuleIsJK);
            intent.putExtra("ModuleIsCG", iModuleIsCG);
            intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
            intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
            intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
            intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);
            intent.putExtra("IsZJCG", iIsZJCG);
            intent.putExtra("FLGID", strFLGID);
            startActivity(intent);                 //执行意图
            finish();
            return true;
        } else if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            f_back();
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over on key-down so that leaving this screen always reopens the
        // bill screen with its context, instead of only finishing this Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void LoadInit() {
        mSearchView.setFocusable(true);
        //键盘监听事件，实时查询
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();

                strKey = key;
                mLastGID = "";
                new Thread(runnable).start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 编辑框的内容发生改变之后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Created in a field initializer while the Activity is built on the main thread, so
     * handleMessage runs on the UI thread. The worker sends "-1" or "-101" as error markers, and
     * anything else is the raw JSON reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            String reqGID = msg.getData().getString("lastGID");
            // Every reply ends a pending pull-up indicator, whatever path it takes below.
            new MatPrjGoodsPlanInfoSelectGoodsActivity.FinishRefresh().execute();
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    //api连接错误
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    //请求失败
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // The reply must be a JSON object with "State", "Msg" and, when State is 1,
                    // "Rows". A non-object top level causes a ClassCastException and a missing key
                    // causes a JSONException; both end in the parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");
                        // An empty request cursor replaces the list. Otherwise the page is
                        // appended only if it still follows the last loaded row.
                        if ("".equals(reqGID)) {
                            if(LoadData(jsonData)){
                            }
                        } else if (reqGID != null && reqGID.equals(lstItemGID[lstItemGID.length - 1])) {
                            if (LoadDataFY(jsonData)) {
                            }
                        }
                    } else {
                        // Any State other than 1 shows the server's Msg text as an error.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Runs on a new Thread each time and reads the shared strFLGID, strKey and mLastGID fields.
     * Every callback result is wrapped in a Message under the key "value", so only the handler
     * touches views.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final String reqGID = mLastGID;
            ApiSelect.GetSelectGoodsList(context, strFLGID, strKey, reqGID, new ApiSelect.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    dataBundle.putString("lastGID", reqGID);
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

    /**
     * Replaces the whole list with one batch of rows and returns true, or returns false and leaves
     * the list unchanged if anything throws. Example: Code "ABC", price view off, no supplier
     * gives title = Name and text "编码：ABC".
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;
        try {
            String strDataGID = "";
            String strDataTitle = "";
            String strDataText = "";
            String strDataText2 = "";

            // A null array throws into the catch below, so the method returns false and the
            // previous list stays on screen.
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty result becomes a single "无数据" row with an empty GID. Clicks on it are
            // ignored, and a later pull-up sends an empty cursor.
            if (_JsonData.length() == 0) {
                //无数据
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：材料名称 查询";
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

                //录入数据
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    // getString throws if any of these keys is missing, and getDouble does the
                    // same for Price. One bad row therefore aborts the whole batch.
                    strDataGID = objData.getString("GID").trim();
                    String strCode = objData.getString("Code").trim();
                    String strName = objData.getString("Name").trim();
                    String strUnit = objData.getString("Unit").trim();
                    String strSpec = objData.getString("Spec").trim();
                    String strModel = objData.getString("Model").trim();
                    String strOfferName = objData.getString("OfferName").trim();
                    double decPrice = objData.getDouble("Price");

                    strDataTitle = strName;
                    // Codes longer than 22 characters are cut to their first 20 plus "...". A
                    // 25-character code shows as 23 characters, while a 22-character code is shown
                    // whole.
                    if (strCode.length() > 22) {
                        strDataText = "编码：" + strCode.substring(0, 20) + "...";
                    } else {
                        strDataText = "编码：" + strCode;
                    }


                    if (iModuleIsViewSalePrice == 1) {
                        // strDataText always starts with "编码：" at this point, so the price always
                        // goes on its own line.
                        if (strDataText.length() > 0) {
                            strDataText = strDataText + "\r\n";
                        }
                        strDataText = strDataText + "价格：" + decPrice + " ";
                    }
                    if (strOfferName.length() > 0) {
                        if (strDataText.length() > 0) {
                            strDataText = strDataText + "\r\n";
                        }
                        strDataText = strDataText + "供货商：" + strOfferName + " ";
                    }


                    // Unit, spec and model each get their own line when non-empty. Example: unit
                    // "个", empty spec, model "M1" gives "单位：个 \r\n型号：M1 ".
                    strDataText2 = "";
                    if (strUnit.length() > 0) {
                        strDataText2 = strDataText2 + "单位：" + strUnit + " ";
                    }
                    if (strSpec.length() > 0) {
                        if (strDataText2.length() > 0) {
                            strDataText2 = strDataText2 + "\r\n";
                        }
                        strDataText2 = strDataText2 + "规格：" + strSpec + " ";
                    }
                    if (strModel.length() > 0) {
                        if (strDataText2.length() > 0) {
                            strDataText2 = strDataText2 + "\r\n";
                        }
                        strDataText2 = strDataText2 + "型号：" + strModel + " ";
                    }
                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataText;
                    lstItemText2[iRow] = strDataText2;
                    // ZD is always "0" and Tip is always "", so makeItemView never shows the star
                    // or clock icon for these rows.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = "";
                }
            }

            // A new adapter rebuilds itemViews from the arrays alone, so any rows appended earlier
            // are dropped and the list shows exactly this batch.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new MatPrjGoodsPlanInfoSelectGoodsActivity.ItemClickListener());
            bln = true;
        } catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Appends one page to the rows on screen and always ends the pull-up indicator, even when the
     * page cannot be parsed. Rows here show unit and spec on the first text line and model on the
     * second, with no code, price or supplier.
     */
    private boolean LoadDataFY(JSONArray _JsonData) {
        boolean bln = false;
        try {
            String strDataGID = "";
            String strDataTitle = "";
            String strDataText = "";
            String strDataText2 = "";

            if (_JsonData == null) {
                //无数据
                throw new Exception("无数据。");
            }

            // An empty page leaves the arrays untouched, so the next pull-up sends the same cursor
            // again.
            if (_JsonData.length() == 0) {
                //无数据
            } else {

                // The arrays are resized to this page alone. That is what lets onPullUpToRefresh
                // find the newest last GID at the end of lstItemGID.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                //录入数据
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    strDataGID = objData.getString("GID").trim();
                    // The value is discarded, but a row without "Code" still throws and aborts the
                    // page.
                    objData.getString("Code").trim();
                    String strName = objData.getString("Name").trim();
                    String strUnit = objData.getString("Unit").trim();
                    String strSpec = objData.getString("Spec").trim();
                    String strModel = objData.getString("Model").trim();

                    strDataTitle = strName;
                    // Unit and spec share one line with no separator between them. Example: unit
                    // "个", spec "10mm" gives "单位：个 规格：10mm ".
                    strDataText = "";
                    if (strUnit.length() > 0) {
                        strDataText = strDataText + "单位：" + strUnit + " ";
                    }
                    if (strSpec.length() > 0) {
                        strDataText = strDataText + "规格：" + strSpec + " ";
                    }
                    strDataText2 = "";
                    if (strModel.length() > 0) {
                        strDataText2 = strDataText2 + "型号：" + strModel + " ";
                    }
                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataText;
                    lstItemText2[iRow] = strDataText2;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = "";

                    // New row views are appended to the list held by mAdapter; views already on
                    // screen are never rebuilt.
                    itemViews.add(mAdapter.makeItemView(lstItemGID[iRow], lstItemTitle[iRow], lstItemText[iRow], lstItemText2[iRow], lstItemZD[iRow], lstItemTip[iRow]));// 添加一项
                }
            }
            // This tells the ListView that getCount, which reads itemViews.size(), has grown.
            mAdapter.notifyDataSetChanged();
            bln = true;
        } catch (Exception ex) {
        }

        // Runs outside the try, so the pull-up indicator is released whether or not the page
        // loaded.
        new MatPrjGoodsPlanInfoSelectGoodsActivity.FinishRefresh().execute();
        return bln;
    }


    /**
     * Reads the GID and title from the clicked row's own TextViews instead of indexing the arrays
     * by arg2. The arrays may hold only the latest page while the list shows every page.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            // Placeholder rows have an empty GID and never open the add dialog.
            if (strGID.length() > 0) {
                Save(strGID,strTitle);
            }
        }
    }

    /**
     * The background step does nothing. The task only moves onRefreshComplete into onPostExecute,
     * which runs on the UI thread in a later message after the current handler call has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }
    }
    /**
     * Keeps one prebuilt View per row in the outer itemViews list and copies its texts into
     * recycled views in getView.
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * Every array must be at least as long as itemGID, or the loop throws
         * ArrayIndexOutOfBoundsException.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            itemViews = new ArrayList<View>();
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]));// 添加多项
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
         * Inflates one detached row. The GID goes into a TextView so the click listener can read
         * it back, and the icons are chosen from string flags: "2" shows the star and "1" shows
         * the clock, while any other value loads the "no" image.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            //自定义视图
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 动态获得控件TextView1,设置数据
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // 动态获得控件TextView2,设置数据
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);


            // 动态获得控件TextView3,设置数据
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

        /**
         * Recycles convertView through a ViewHolder stored as its tag, so each recycled view is
         * inflated and searched only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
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
            // Row text is copied from the prebuilt view at this position; the data arrays are not
            // read here.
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

    /**
     * State shared by Save, the quantity dialog, Save_Runnable and Save_Handler; each Save call
     * overwrites all of it.
     */
    String strGoodsGID = "";
    String strGoodsName = "";
    String strGoodsNumber = "";
    /**
     * True from the moment the add dialog opens until Save_Handler receives a reply, the user
     * cancels, or validation fails.
     */
    boolean blnSaving = false;
    private void Save(String _GoodsGID, String _GoodsName) {
        // A second tap while an add is pending only shows a waiting notice and returns, so at most
        // one add request is started at a time.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在添加中，请稍后...");
            return;
        } else {
            blnSaving = true;
        }
        try {
            strGoodsGID = _GoodsGID.trim();
            // An empty or all-space GID is rejected through the catch below, which shows the
            // message and clears the busy flag.
            if (strGoodsGID.length() == 0) {
                throw new Exception("请选择材料");
            }
            strGoodsName = _GoodsName;
            strGoodsNumber = "0";

            final EditText inputServer = new EditText(MatPrjGoodsPlanInfoSelectGoodsActivity.this);
            String mPlaceholder = "请输入数量";//提示内容
            // The decimal flag lets the user type a fraction; no signed flag is set, so a minus
            // sign cannot be typed.
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputServer.setHint(mPlaceholder);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strGoodsName);
            builder.setTitle("确定添加材料吗？");
            builder.setView(inputServer);
            // Add the buttons
            builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // The quantity is read only when "添加" is pressed. An empty field leaves "",
                    // which Save_Runnable turns into 0.
                    strGoodsNumber = inputServer.getText().toString();
                    tUtils.showWaiting(context, "添加中...");
                    new Thread(Save_Runnable).start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Cancelling clears the busy flag so another row can be chosen.
                    blnSaving = false;
                }
            });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });
            dialog.show();

        } catch (Exception ecp) {
            // Only exceptions raised while building the dialog land here; the network call runs
            // later on its own thread.
            tUtils.showDialog(context, ecp.getMessage().toString());
            blnSaving = false;
        }
    }
    /**
     * Converts the typed quantity to a double on a worker thread and posts the material GID and
     * quantity for BillGID. Every outcome reaches Save_Handler as a "value" string, mirroring the
     * list request.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            double decNumber = 0;
            // A null or empty quantity skips conversion and sends 0.
            if (strGoodsNumber != null && strGoodsNumber.length() > 0) {
                decNumber = tUtils.getStringToDouble(strGoodsNumber, 0);
            }

            ApiMaterial.SaveMatPrjGoodsPlanInfo_AddGoods(context, BillGID, strGoodsGID, decNumber, new ApiMaterial.ClientCallback() {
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

    /**
     * Clears the busy flag first, so every outcome, including a parse failure, lets the user add
     * again. Success offers to keep choosing or to go back to the bill.
     */
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");

            try {
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    //api连接错误
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    //请求失败
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        // The success notice appears together with the follow-up dialog; "继续选择"
                        // only closes the dialog and keeps the current list.
                        tUtils.showWaiting(context, "材料添加成功");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // 设置内容和标题
                        builder.setMessage("是否继续选择材料？");
                        builder.setTitle("材料添加成功");

                        // 设置按钮
                        builder.setPositiveButton("继续选择", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // "返回" goes back through f_back, so the bill screen is restarted
                                // with the same context as the back key.
                                f_back();
                            }
                        });


                        // 显示Dialog
                        final AlertDialog dialog = builder.create();
                        dialog.show();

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
     * Starts the bill screen, passing BillGID under the key "id" along with the menu, workflow and
     * module extras, then finishes this Activity. It is the single exit used by the back key, the
     * up button and the post-save dialog.
     */
    private void f_back() {
        Intent intent = new Intent(MatPrjGoodsPlanInfoSelectGoodsActivity.this, MatPrjGoodsPlanInfoActivity.class);        //新建一个显式意图，第一个参数为当前Activity类对象，第二个参数为你要打开的Activity类
        intent.putExtra("id", BillGID);//用Intent传递参数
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
        intent.putExtra("ModuleIsPrint", iModuleIsPrint);
        intent.putExtra("ModuleIsQR", iModuleIsQR);
        intent.putExtra("ModuleIsJK", iModuleIsJK);
        intent.putExtra("ModuleIsCG", iModuleIsCG);
        intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
        intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
        intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
        intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);

        startActivity(intent);                 //执行意图
        finish();

    }


}
