/*
 * Lists the projects that a new material-requirement plan can be raised against, filters them by
 * keyword, and creates the plan for the tapped project. Both the list fetch and the save run their
 * API call on a new worker thread and post the reply as a string in a Message to a Handler on the
 * UI thread, which parses the JSON. Search replies carry a sequence number so that only the reply
 * for the latest keyword updates the list. The save goes through a confirm dialog guarded by
 * blnSaving. On success it opens the plan detail screen, and on leaving it returns to the plan
 * list, both times passing the menu and workflow extras on.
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
import tmis.utility.service.ApiMaterial;

/**
 * Most fields are copied from the launching Intent in onCreate and are only forwarded to the next
 * screen, either on a successful save or by f_back.
 */
public class MatPrjGoodsPlanAddSelectPrjActivity extends ActionActivity {

    ListView listView;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * These default to "" here, and onCreate also maps a null extra back to "", so they never
     * reach the forwarded Intents as null.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    private String DoingListGID;
    private String DoingListName;
    private String BillGID;
    private String BillCode;
    /**
     * The ModuleIs flags are read from the Intent with a default of 0 and are forwarded only when
     * the plan detail screen is opened, not by f_back.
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
    private int FromID = 0;
    private SearchEditText mSearchView;
    /**
     * The six arrays are parallel: index i of each one describes list row i. They start as a
     * single prompt row whose GID is "", so tapping it does nothing.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：工程名称"};
    String[] lstItemText2 = {""}; //第三行
    String[] lstItemZD = {""};  //置顶
    String[] lstItemTip = {""};  //超时

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_prj_goods_plan_add_select_prj);

        Intent intent = getIntent();
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        //扩展
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // getStringExtra returns null for an absent extra, and these values are later put back
        // into Intents for other screens.
        if (WfValue01 == null) WfValue01 = "";
        if (WfValue02 == null) WfValue02 = "";
        if (WfValue03 == null) WfValue03 = "";
        if (WfValue04 == null) WfValue04 = "";
        if (WfValue05 == null) WfValue05 = "";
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

        // WfStepName is concatenated as it is, so an absent extra shows as the text "null" in the
        // title.
        setTitle("选择工程 - " + WfStepName);

        //check view and load
        listView = (ListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        //加载初始数据
        LoadInit();
        // The list first shows the placeholder prompt row. The worker thread started after this
        // line then fetches the list with strKey still "" and iSearchSeq still 0.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));

        //加载配置
        listView.setOnItemClickListener(new ItemClickListener());

        //开启子线程去加载数据
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added to the menu, so only the home button can reach onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        // While a confirm dialog or save is pending, the home button only repeats the waiting
        // message instead of leaving the screen.
        if (id == android.R.id.home) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在添加中，请稍后...");
            } else {
                f_back();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the ACTION_DOWN of the back key is consumed. It is held back while saving, the same
        // way as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在添加中，请稍后...");
            } else {
                f_back();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void LoadInit(){
        //关键字查找
        mSearchView.setFocusable(true);
        // Each text change starts its own fetch thread, with no delay or merging. Typing "ab"
        // therefore sends two requests, with sequence numbers 1 and 2.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                // strKey is written here on the UI thread and read by the runnable on the worker
                // thread when the request is built.
                strKey = key;
                // iSearchSeq is incremented before the thread starts, so the runnable reads the
                // new number and tags its reply with it.
                iSearchSeq++;
                //直接再次加载数据
                new Thread(runnable).start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Row count and getItem come from itemViews, which is sized from the arrays passed to the
     * constructor. getView instead reads the activity's lstItem fields. These fields must
     * therefore have the same length as the arrays the current adapter was built from, which
     * LoadData keeps true by passing the fields themselves.
     */
    public class ListViewAdapter extends BaseAdapter {

        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // One row view is inflated per item as soon as the adapter is built. These views are
            // returned only by getItem; the list draws its rows through getView.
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
         * Fills the same row layout that getView uses, from one item's strings.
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
            // A value of "2" shows the star image; anything else shows the image looked up by the
            // name "no".
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);

            // A value of "1" shows the clock image; any other value shows the "no" image.
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;  
        }

        /**
         * Reuses convertView when the list offers one. The ViewHolder stored in its tag saves
         * repeating the findViewById lookups for each row that is drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
                // 将holder与convertView关联  
                convertView.setTag(holder);
            } else {
                // 从converView中获取holder  
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The text comes from the activity's current arrays at this position, not from the
            // prebuilt itemViews.
            holder.data_list_no_img_itemGID.setText((String) lstItemGID[position]);

            holder.data_list_no_img_itemTitle.setText((String) lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText((String) lstItemText[position]);
            holder.data_list_no_img_itemText2.setText((String) lstItemText2[position]);
            if (lstItemZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            if (lstItemTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }else {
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
     * new Handler() binds to the looper of the thread that creates it. This field is set up while
     * the activity is constructed, so handleMessage runs on the UI thread, where changing the list
     * is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Out-of-date replies are dropped here. If the reply for "a" (sequence 1) arrives
            // after "ab" has been typed (sequence 2), then 1 != 2 and the list keeps waiting for
            // the newer reply.
            if (msg.arg1 != iSearchSeq) return;

            String val = msg.getData().getString("value");
            //解析数据
            try {
                // Sentinel strings are checked before any parsing. The runnable's failure and
                // error callbacks both send "-101".
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //可以继续解析
                    JSONTokener jsonParser = new JSONTokener(val);
                    //此时还是Object类型
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    // getInt and getString throw if the key is absent. A non-object reply makes
                    // the cast above throw as well. The catch below turns all of these into the
                    // parse-failure dialog.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {

                        // Rows is read only when State is 1. For any other State the server's Msg
                        // is shown and the current list stays as it is.
                        JSONArray jsonData = person.getJSONArray("Rows");

                        // If LoadData fails it has already put the previous rows back and returns
                        // false, so nothing more is done here.
                        if (LoadData(jsonData)) {

                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                // Catches every exception from the parsing above and from LoadData's callers, and
                // shows one generic message.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    public String strKey ="";
    volatile int iSearchSeq = 0;
    /**
     * Runs on a new thread each time, both at start-up and on every keystroke, so several searches
     * can be in flight at once. Each reply carries the search sequence read with its request, and
     * the handler ignores any reply that is not for the latest key.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The sequence is captured before the request is sent, so a later keystroke that bumps
            // iSearchSeq does not relabel this reply.
            final int iSeq = iSearchSeq;
            ApiMaterial.GetMatPrjGoodsPlanAddSelectPrjList_V1(context, WfStepGID, strKey, new ApiMaterial.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;//正常
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    // arg1 carries the captured sequence to the check at the top of handleMessage.
                    msg.arg1 = iSeq;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    //错误类型，无网络
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // A failure and an error both post the same "-101" sentinel, so the user sees
                    // the same network message for either.
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    msg.arg1 = iSeq;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    //错误，程序错误
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    msg.arg1 = iSeq;
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Rebuilds the parallel arrays from the server rows and replaces the adapter. It returns true
     * on success, and on any exception it restores the previous arrays and returns false.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean b = false;
        // The old array references are kept so that a failure partway through filling the new
        // arrays can undo the partial change.
        String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText;
        String[] oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;

        try {
            // A null array is turned into an exception so that it takes the same rollback path as
            // a bad row.
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty result becomes a single "no data" row. Its GID is "", so the click listener
            // will not start a save from it.
            if (_JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];

                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：工程名称 查询";
                lstItemText2[0] = "";
                lstItemZD[0] = "";
                lstItemTip[0] = "";
            } else {
                //新建数组
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                //赋值
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

                    // getJSONObject and getString throw if a row is not an object or lacks any of
                    // the eight keys, including ones not shown in the row. One bad row rolls back
                    // the whole reload.
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strCode = objData.getString("Code").trim();
                    String strName = objData.getString("Name").trim();
                    String strAdd = objData.getString("Add").trim();
                    String strSJSUserName = objData.getString("SJSUserName").trim(); //设计师
                    String strJLUserName = objData.getString("JLUserName").trim();
                    String strCLUserName = objData.getString("CLUserName").trim(); //材料员
                    String strBillGID = objData.getString("BillGID").trim();

                    // Each row shows the project name as its title, with the address on the second
                    // line.
                    String strDataTitle = strName;
                    String strDataText = "工程地址：" + strAdd;
                    String strDataText2 =  "";
                    // The third line lists only the names that are non-empty, each followed by a
                    // space. For example, designer "X" and material clerk "Y" give "设计师：X 材料员：Y ".
                    // With both empty, the line is "".
                    if (strSJSUserName.length() > 0) {
                        strDataText2 = strDataText2 + "设计师：" + strSJSUserName  + " ";
                    }
                    if (strCLUserName.length() > 0) {
                        strDataText2 = strDataText2 + "材料员：" + strCLUserName  + " ";
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataText;
                    lstItemText2[iRow] = strDataText2;
                    // Rows from the server always get "0" and "", so neither the star nor the
                    // clock image is shown for them.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = "";
                }
            }
            //设定数据源
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());

            b = true;
        } catch (Exception e) {
            // Because the old references are put back, the current adapter's count and the fields
            // stay the same length.
            lstItemGID = oldGID; lstItemTitle = oldTitle; lstItemText = oldText;
            lstItemText2 = oldText2; lstItemZD = oldZD; lstItemTip = oldTip;
        }
        return b;
    }

    /**
     * These are fields rather than locals because Save_Runnable reads the GID on the worker
     * thread, and Save_Handler reuses the name for the detail screen.
     */
    String strPrjGID = "";
    String strPrjName = "";
    boolean blnSaving = false;
    /**
     * blnSaving guards against a second tap while a confirm dialog or save request is pending.
     * Every exit path must clear it: Cancel, backing out of the dialog, a validation throw, and
     * Save_Handler on any reply. If one path is missed, further taps only show the waiting message.
     */
    private void Save(String _PrjGID, String _PrjName) {
        // Sets the guard before anything else, so a second tap arriving before the dialog appears
        // is also turned away.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在添加中，请稍后...");
            return;
        } else {
            blnSaving = true;
        }
        try {
            //检查是否选择工程
            strPrjGID = _PrjGID.trim();
            if (_PrjGID.length() == 0) {
                throw new Exception("请选择工程");
            }

            strPrjName = _PrjName;

            // The confirm dialog shows the project name as its message.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strPrjName);
            builder.setTitle("确定添加材料需求计划吗？");
            //设置按钮
            builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
                // The Add button does not clear blnSaving; it stays set until Save_Handler
                // receives a reply.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //弹出框取消自动关闭，再手动关闭。
                    dialog.dismiss();
                    //保证数据提交
                    tUtils.showWaiting(context, "添加中...");
                    // The save request runs on its own thread, and its reply comes back through
                    // Save_Handler.
                    new Thread(Save_Runnable).start();
                }
            });
            //设置按钮
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //弹出框取消自动关闭，再手动关闭。
                    dialog.dismiss();
                    blnSaving = false;
                }
            });
            // Runs when the dialog is dismissed with back or by touching outside it. Without this,
            // the guard would stay set and every later tap would only show the waiting message.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });

            builder.create().show();

        } catch (Exception ex) {
            // Any exception thrown before the dialog is shown, such as an empty GID, releases the
            // guard and shows the exception's message.
            tUtils.showDialog(context, ex.getMessage().toString());
            blnSaving = false;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The GID and title are read from the tapped row's own TextViews rather than from the
            // arrays by position.
            TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            // Placeholder rows carry an empty GID, so tapping them starts no save.
            if (strGID.length() > 0) {
                MatPrjGoodsPlanAddSelectPrjActivity.this.Save(strGID, strTitle);
            }
        }
    }

    /**
     * Sends the chosen project GID and the menu code. Like the search, it sends "-101" on failure
     * or error, but it attaches no sequence number, because blnSaving allows only one save to be
     * pending at a time.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiMaterial.SaveMatPrjGoodsPlan_Add_V1(context, strPrjGID, MenuCode, new ApiMaterial.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;//正常
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    Save_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    //错误类型，无网络
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    Save_Handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    //错误，程序错误
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    Save_Handler.sendMessage(msg);
                }
            });
        }
    };
    /**
     * Handles the save reply on the UI thread, also through a Handler bound while the activity is
     * constructed.
     */
    Handler Save_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");
            //解析数据
            try {
                // The guard is cleared before parsing, so a parse failure, a network failure or a
                // State other than 1 all let the user try again.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //可以继续解析
                    JSONTokener jsonParser = new JSONTokener(val);
                    //此时还是Object类型
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        // BillGID is read only when State is 1, so other replies show the server Msg.
                        String strBillGID = person.getString("BillGID");
                        // The success notice is shown before the screen changes, whether or not a
                        // BillGID came back.
                        tUtils.showWaiting(context, "材料计划添加成功");
                        // With a BillGID the new plan opens in the detail screen. With an empty
                        // one the user goes back to the plan list.
                        if (strBillGID.length() > 0) {

                            Intent intent = new Intent(MatPrjGoodsPlanAddSelectPrjActivity.this, MatPrjGoodsPlanInfoActivity.class);
                            intent.putExtra("id", strBillGID);
                            //返回必带
                            intent.putExtra("MenuCode", MenuCode);
                            intent.putExtra("MenuName", MenuName);
                            intent.putExtra("WfStepGID", WfStepGID);
                            intent.putExtra("WfStepName", WfStepName);
                            intent.putExtra("WfValue01", WfValue01);
                            intent.putExtra("WfValue02", WfValue02);
                            intent.putExtra("WfValue03", WfValue03);
                            intent.putExtra("WfValue04", WfValue04);
                            intent.putExtra("WfValue05", WfValue05);
                            // The detail screen gets no DoingListGID, and the chosen project's
                            // name is passed as DoingListName.
                            intent.putExtra("DoingListGID", "");
                            intent.putExtra("DoingListName", strPrjName);
                            intent.putExtra("ModuleIsAdd", iModuleIsAdd);
                            intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                            intent.putExtra("ModuleIsPrint", iModuleIsPrint);
                            intent.putExtra("ModuleIsQR", iModuleIsQR);
                            intent.putExtra("ModuleIsJK", iModuleIsJK);
                            intent.putExtra("ModuleIsCG", iModuleIsCG);
                            intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
                            intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
                            intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
                            intent.putExtra("ModuleIsViewSalePrice",iModuleIsViewSalePrice);
                            startActivity(intent);

                            // This screen is finished after starting the detail screen, so going
                            // back from there does not return to the project picker.
                            MatPrjGoodsPlanAddSelectPrjActivity.this.finish();
                        } else {
                            MatPrjGoodsPlanAddSelectPrjActivity.this.f_back();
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
     * Always starts the plan list screen with the menu and workflow extras, then finishes this
     * screen instead of simply popping back to the previous one.
     */
    private void f_back() {
        //从此转出要重新指定起始列表
        Intent intent = new Intent(MatPrjGoodsPlanAddSelectPrjActivity.this, MatPrjGoodsPlanListActivity.class);
        //返回必带
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("WfValue01", WfValue01);
        intent.putExtra("WfValue02", WfValue02);
        intent.putExtra("WfValue03", WfValue03);
        intent.putExtra("WfValue04", WfValue04);
        intent.putExtra("WfValue05", WfValue05);
        startActivity(intent);
        MatPrjGoodsPlanAddSelectPrjActivity.this.finish();
    }

}
