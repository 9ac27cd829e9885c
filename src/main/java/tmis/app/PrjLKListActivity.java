/*
 * Shows a searchable list of bills for one workflow step, fetched through
 * ApiPrj.GetProjectPrjGRLKBillList, and lets the user open a bill or start a new one. onCreate
 * reads the Intent extras, shows a one-row hint list and starts runnable on a new thread. runnable
 * forwards the reply string, or a "-101" sentinel on failure, to handler. handler parses the JSON,
 * applies the permission flags and calls LoadData, which rebuilds six parallel row arrays and
 * installs a fresh ListViewAdapter. Each search-text change stores strKey and repeats the request,
 * and every way off this screen starts another activity and finishes this one.
 */
package tmis.app;

import android.content.Context;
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
 * Row data lives in six parallel String arrays indexed by list position, and
 * ListViewAdapter.getView reads them directly.
 */
public class PrjLKListActivity extends ActionActivity {
    /**
     * Extras from the launching Intent; MenuCode and MenuName are sent back to
     * TWFWorkFlowStepListActivity on exit, and all four go on to the edit, view and select
     * screens.
     */
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * Replaced by the extra in onCreate and reset to "" there when the extra is missing, so they
     * are always forwarded as strings, never null.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    /**
     * iModuleIsAdd and iModuleIsCheck change only from a State 1 reply in handler; iModuleIsDo and
     * iModuleIsYS stay 0 in this class and are only forwarded by f_add.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsDo = 0;
    private int iModuleIsYS = 0;
    private int ModuleIsFile = 0;
    ListView listView;
    private SearchEditText mSearchView;
    /**
     * Add action, created in onCreateOptionsMenu and shown only after a reply sets ModuleIsAdd to
     * 1.
     */
    MenuItem item1;
    /**
     * Used as the item id of the Add action, matched in onOptionsItemSelected.
     */
    public static final int Menu_Add = Menu.FIRST;
    /**
     * Starting content is a single hint row with an empty GID, so clicking it does nothing. All
     * six arrays must keep the same length, because the adapter sizes itself from the GID array
     * but reads every array at the same position.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：单号、工程名称、工程地址"};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    /**
     * Search text sent with every request; written by the TextWatcher and read by the worker
     * thread when runnable runs.
     */
    public String strKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_lk_list);
        Intent intent = getIntent();
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // Only the five WfValue extras get this default; MenuCode, MenuName, WfStepGID and
        // WfStepName stay null if absent.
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
        setTitle(WfStepName + " - " + MenuName);
        listView = (ListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
        // Attaches the search listener; attaching it does not fire a text change, so the first
        // fetch comes only from the thread started below.
        LoadInit();
        // Shows the hint row until the first reply replaces it.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());
        // First load, sent with strKey still "", so the request is unfiltered; the result arrives
        // through handler.
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载应用程序上面的菜单
        item1 = menu.add(0, Menu_Add, 1, "添加");
        // Shown only once a reply has granted ModuleIsAdd; that reply may come before this menu is made.
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item1.setVisible(iModuleIsAdd == 1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理应用程序中菜单点击事件
        boolean rInt = false;
        int id = item.getItemId();
        if (id == Menu_Add) {
            // Permission is checked again at tap time; any value other than 1 shows a dialog
            // instead of opening the add flow.
            if (iModuleIsAdd == 1) {
                f_add();
            } else {
                tUtils.showDialog(context, "无权限");
            }
            rInt = true;
        } else if (id == android.R.id.home) {
            // Up goes back to the step list, passing only MenuCode and MenuName, and finishes this
            // screen so it does not stay on the back stack.
            Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            startActivity(intent);
            this.finish();
            rInt = true;
        } else {
            // 不处理的消息，回调给基类
            rInt = super.onOptionsItemSelected(item);
        }
        return rInt;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the Up button instead of the default finish, so the step list is
        // always restarted.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            startActivity(intent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on that thread's looper and may touch views; the worker thread reaches the UI only through
     * it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // "value" holds either the raw reply or a sentinel; runnable only ever sends "-101",
            // and "-1" is also handled here.
            String val = msg.getData().getString("value");
            String reqKey = msg.getData().getString("key");
            if (reqKey != null && !reqKey.equals(strKey)) {
                return;
            }
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    // 如果此时的读取的json文本是以"["开始，那么此处就是获得一个JSONArray对象。
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // State 1 means success and any other value shows Msg; a missing key makes
                    // getInt or getString throw, which also ends in the catch.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        iModuleIsAdd = person.getInt("ModuleIsAdd");
                        iModuleIsCheck = person.getInt("ModuleIsCheck");
                        // Re-evaluated on every reply, so a search result can show or hide Add; a
                        // reply before onCreateOptionsMenu leaves it to that method.
                        if (item1 != null) {
                            item1.setVisible(iModuleIsAdd == 1);
                        }
                        JSONArray jsonData = person.getJSONArray("Rows");
                        // LoadData's result is not acted on; on false the previous list stays on
                        // screen.
                        if (LoadData(jsonData)) {

                        } else {

                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                // Catches JSON errors, cast failures and any throw from the permission or list
                // update, with a single generic message.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Started on a new Thread for each request; it only issues the call and packs the outcome into
     * a Message, leaving all view work to handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // strKey is read when run starts, so text typed after that point goes out with the
            // next request.
            final String reqKey = strKey;
            ApiPrj.GetProjectPrjGRLKBillList(context, MenuCode, WfStepGID, 0, reqKey, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // A successful reply is passed on as a String under the same "value" key that
                    // handler reads.
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    dataBundle.putString("key", reqKey);
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String error) {
                    // Failure and error both become "-101", so handler shows the same network
                    // dialog; the error text and the exception are dropped.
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

    private void LoadInit() {
        mSearchView.setFocusable(true);
        // Every change, including deleting back to empty, sets strKey and starts a fresh request;
        // typing "abc" sends three requests, with keys "a", "ab" and "abc".
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                strKey =  key;
                new Thread(runnable).start();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the six row arrays from Rows and installs a new adapter, returning true only when
     * that adapter was set. A null array throws, is swallowed, and the method returns false
     * without touching the list.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;
        String[] oldItemGID = lstItemGID;
        String[] oldItemTitle = lstItemTitle;
        String[] oldItemText = lstItemText;
        String[] oldItemText2 = lstItemText2;
        String[] oldItemZD = lstItemZD;
        String[] oldItemTip = lstItemTip;
        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty reply becomes one "无数据" row whose GID is empty, so ItemClickListener
            // ignores taps on it.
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
                // Arrays are sized to the reply, so the new adapter's row count equals the number
                // of rows in the reply.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    // Every field is required; a missing key throws, and the method returns false
                    // before any adapter is set.
                    String strDataGID = objData.getString("GID").trim();
                    String billCode = objData.getString("Code").trim();
                    String struser = objData.getString("GRUserName").trim();
                    String money = objData.getString("SQMoney").trim();
                    String PrjCode = objData.getString("PrjCode").trim();
                    String PrjName = objData.getString("PrjName").trim();
                    String PrjAdd = objData.getString("PrjAdd").trim();
                    String strTip = "";
                    // The title joins project code and amount; PrjCode "P01" and SQMoney "1500"
                    // give "P01[1500元]".
                    String strDataTitle = PrjCode + "[" + money + "元]";
                    String strDataTxt = "单        号:" + billCode;
                    // The second text block spans three lines joined with \r\n: person, project
                    // name and address.
                    String strDataTxt2 = "领  款  人:" + struser + "\r\n";
                    strDataTxt2 += "工程名称:" + PrjName + "\r\n";
                    strDataTxt2 += "工程地址:" + PrjAdd;
                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataTxt;
                    lstItemText2[iRow] = strDataTxt2;
                    // ZD is always "0" and Tip is always "" here, so neither the star nor the
                    // clock image is shown for these rows.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;
                }
            }
            // A new adapter is needed because the old one's prebuilt views and count belong to the
            // previous arrays; the listener is re-attached with it.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception e) {
            lstItemGID = oldItemGID;
            lstItemTitle = oldItemTitle;
            lstItemText = oldItemText;
            lstItemText2 = oldItemText2;
            lstItemZD = oldItemZD;
            lstItemTip = oldItemTip;
        }
        return bln;
    }

    /**
     * Reads the GID and title back from the clicked row's TextViews rather than from the arrays.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            // An empty GID marks the hint row or the "无数据" row, so those clicks are ignored.
            if (strGID.length() > 0) {
                Intent intent;
                // iModuleIsAdd decides the target: 1 opens PrjLKEditActivity, and any other value
                // opens PrjLKViewActivity.
                if (iModuleIsAdd == 1 ) {
                    intent = new Intent(PrjLKListActivity.this, PrjLKEditActivity.class);
                } else {
                    intent = new Intent(PrjLKListActivity.this, PrjLKViewActivity.class);
                }
                intent.putExtra("id", strGID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
                intent.putExtra("WfStepName", WfStepName);
                intent.putExtra("WfValue01", WfValue01);
                intent.putExtra("WfValue02", WfValue02);
                intent.putExtra("WfValue03", WfValue03);
                intent.putExtra("WfValue04", WfValue04);
                intent.putExtra("WfValue05", WfValue05);

                // DoingListGID is sent empty, and DoingListName carries the row title, for example
                // "P01[1500元]".
                intent.putExtra("DoingListGID", "");
                intent.putExtra("DoingListName", strTitle);

                intent.putExtra("ModuleIsAdd", iModuleIsAdd);
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                startActivity(intent);
                // Finishes this list, so coming back means it is created again and reloaded.
                finish();

            }
        }
    }

    /**
     * The constructor inflates one view per row up front, and getCount and getItem use those
     * views, while getView binds fresh or recycled views from the activity's arrays. Both places
     * where it is built pass the activity's own arrays, which keeps the two sources the same
     * length.
     */
    public class ListViewAdapter extends BaseAdapter {
        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // Eager: a reply with n rows costs n inflations before anything is displayed.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        //得到列表的条目数量
        public int getCount() {
            return itemViews.length;
        }

        //得到列表项的视图
        public View getItem(int position) {
            // Returns the prebuilt view, not the one getView put on screen.
            return itemViews[position];
        }

        //得到列表项的ID（即位置）
        public long getItemId(int position) {
            // The id is the position itself, so onItemClick's arg3 always equals arg2.
            return position;
        }

        //单项数据视图
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
            LayoutInflater inflater = (LayoutInflater) PrjLKListActivity.this
                    //使用getSystemService获得系统已经存在的服务，返回一个LayoutInflater对象
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //把一个xml文件解析为一个View
            //例如在OnCreate()中使用 setContentView(R.layout.main);就把main.xml解析为一个View了。
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // 通过布局view查找使用
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            // 通过布局view查找使用
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);
            // 通过布局view查找使用
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);
            // 通过布局view查找使用
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);
            // 通过布局view查找控件
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // Only ZD "2" shows the star; any other value sets the "no" image so the view never
            // keeps a previous icon.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01")); // set image in java code
            } else {
                image.setImageResource(tUtils.getImageId("no")); // set image in java code
            }
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            // Only Tip "1" shows the clock; anything else sets the "no" image.
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01")); // set image in java code
            } else {
                imageTip.setImageResource(tUtils.getImageId("no")); // set image in java code
            }

            return itemView;
        }

        //使用ViewHolder，提高listview加载数据时的效率
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) PrjLKListActivity.this
                    //使用getSystemService获得系统已经存在的服务，返回一个LayoutInflater对象
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means no recycled row exists, so one is inflated and its holder
            // is stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                //把一个xml文件解析为一个View
                //例如在OnCreate()中使用 setContentView(R.layout.main);就把main.xml解析为一个View了。
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                //绑定ListView布局
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                convertView.setTag(holder);
            } else {
                // Get holder back...much faster than inflate
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the fields by position, which stays in range while the fields and itemViews
            // have the same length.
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
            // Same image rules as makeItemView, applied again because a recycled view may still
            // show another row's icons.
            if (lstItemZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01")); // set image in java code
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no")); // set image in java code
            }
            if (lstItemTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01")); // set image in java code
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no")); // set image in java code
            }
            return convertView;
        }
    }

    /**
     * Opens PrjSelectActivity with an empty id and empty DoingList values plus all four permission
     * flags, then finishes this list.
     */
    private void f_add() {
        Intent intent = new Intent(this, PrjSelectActivity.class);
        intent.putExtra("id", "");
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("WfValue01", WfValue01);
        intent.putExtra("WfValue02", WfValue02);
        intent.putExtra("WfValue03", WfValue03);
        intent.putExtra("WfValue04", WfValue04);
        intent.putExtra("WfValue05", WfValue05);
        intent.putExtra("DoingListGID", "");
        intent.putExtra("DoingListName", "");

        intent.putExtra("ModuleIsAdd", iModuleIsAdd);
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        intent.putExtra("ModuleIsDo", iModuleIsDo);
        intent.putExtra("ModuleIsYS", iModuleIsYS);
        startActivity(intent);
        finish();
    }

}
