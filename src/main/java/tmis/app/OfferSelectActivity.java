/*
 * Lets the user pick a supplier from a server-backed, searchable, page-by-page list, and for menu
 * code "013009" hands the pick to OfferFuKuanEditActivity. Typing in the search box or pulling up
 * at the list end starts a worker thread that runs `runnable`. That calls ApiPrj.GetOfferSelected
 * with the menu code, the keyword `strKey` and the paging cursor `mLastGID`, and posts the reply
 * to `handler` on the UI thread. The handler parses the JSON. An empty cursor means a fresh query,
 * so LoadData rebuilds the list. A set cursor means a further page, so LoadDataFY appends to
 * `itemViews`, the row list the adapter reads.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

public class OfferSelectActivity extends ActionActivity {

    /**
     * MenuCode picks the query sent to the server, sets whether the "不选择" item is shown and
     * decides whether a pick opens the edit screen. The other three values are only passed on to
     * that screen.
     */
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;


    // ---------------------------
    private String mLastGID = "";
    private String mKey = "";
    private SearchEditText mSearchView;
    /**
     * Six parallel arrays hold one row per index and always have equal lengths. They start with a
     * single prompt row whose empty GID makes it unclickable. The last GID entry is also read as
     * the paging cursor.
     */
    String[] lstItemGID = { "" };
    String[] lstItemTitle = { "请输入关键字查询" };
    String[] lstItemText = { "可包含：供货商名称" };
    String[] lstItemText2 = { "" };
    String[] lstItemZD = { "" };
    String[] lstItemTip = { "" };
    /**
     * Pull-to-refresh wrapper around the ListView. Its adapter is replaced on every fresh query.
     */
    PullToRefreshListView listView;
    /**
     * Created hidden in onCreateOptionsMenu. It is only made visible once a successful reply
     * arrives for a menu code other than "3515", "3507" or "013009".
     */
    MenuItem item1;
    // --------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_selected);

        setTitle("选择供应商");

        // 获得值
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
        WfValue05 = intent.getStringExtra("WfValue05");

        // Missing extras become empty strings, so the values passed on to the edit screen are
        // never null.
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

        // 初始视图
        listView = (PullToRefreshListView) this
                .findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
        // 初始事件
        LoadInit();

        // 自定义适配器---------------
        mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,
                lstItemText2, lstItemZD, lstItemTip);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // Only pull-up paging is enabled, so the empty pull-down handler never runs.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The paging cursor becomes the GID of the last row now loaded. A non-empty cursor
                // makes the handler append the reply through LoadDataFY. While only a placeholder
                // row is shown the cursor is "", and the reply instead replaces the list through
                // LoadData.
                OfferSelectActivity.this.mLastGID = OfferSelectActivity.this.mLastGID = OfferSelectActivity.this.lstItemGID[OfferSelectActivity.this.lstItemGID.length - 1];
                new Thread(runnable).start();
            }
        });
        // An empty cursor before the first fetch routes its reply through LoadData, which builds
        // the first adapter from real data.
        mLastGID = "";
        mKey = "";
        // 启动线程加载数据
        new Thread(runnable).start();

        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "不选择" lets the user continue without choosing a supplier. It uses id Menu.FIRST and
        // stays hidden until the handler decides from MenuCode.
        item1 = menu.add(Menu.NONE, Menu.FIRST + 0, 1, "不选择");
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item1.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        if (android.R.id.home == id) {
            finish();
            return true;
        }

        // The "不选择" item passes empty supplier values, so the next screen opens with no supplier.
        if (id == Menu.FIRST + 0) {
            opendlg("", "", "");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only menu code "013009" leads anywhere. It opens the payment edit screen with the chosen
     * supplier and all workflow values, then closes this picker. For any other code the call does
     * nothing.
     */
    public void opendlg(String _gid, String _name, String _nb) {

        if (this.MenuCode.equals("013009")) {
            Intent intent = new Intent(this, OfferFuKuanEditActivity.class);
            intent.putExtra("OfferGID", _gid);
            intent.putExtra("OfferName", _name);
            intent.putExtra("OfferNb", _nb);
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
            // Both module flags are never changed in this class, so 0 is always passed.
            intent.putExtra("ModuleIsAdd", iModuleIsAdd);
            intent.putExtra("ModuleIsCheck", iModuleIsCheck);
            startActivity(intent);
            // Finishing here means going back from the edit screen skips this picker.
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply closes the picker and returns nothing to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ***************************************************************************
    // 方法
    // ***************************************************************************

    public String strKey = "";

    /**
     * Every text change stores the new keyword, clears the paging cursor and starts a fetch
     * thread. Each keystroke's reply therefore rebuilds the list from page one.
     */
    private void LoadInit() {

        mSearchView.setFocusable(true);
        mSearchView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String key = s.toString();
                // strKey is written on the UI thread and read by the worker thread in `runnable`.
                strKey = key;
                // 重新获取key数据
                mLastGID = "";
                new Thread(runnable).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

    }

    // 自定义适配器
    private ListViewAdapter mAdapter;

    /**
     * Rebuilds the whole list from a fresh query and returns true on success. A null array throws
     * and is caught, so the method returns false and the list is left unchanged.
     */
    private boolean LoadData(JSONArray _JsonData) {

        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty result shows a single "无数据" row with an empty GID. Clicks on it are
            // ignored, and it sets a pull-up cursor of "", which is treated as a fresh query.
            if (_JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：供应商名称";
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
                // A row missing any of GID, Name, Code, Add or WaitRemitMoney makes getString
                // throw. The catch below then returns false and the old adapter stays.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strName = objData.getString("Name").trim();
                    String strBH = objData.getString("Code").trim();
                    String strAdd = objData.getString("Add").trim();
                    String sqRmb = objData.getString("WaitRemitMoney").trim();
                    String strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    // For example, Name "甲" with WaitRemitMoney "120.00" gives the title
                    // "甲[待申请：120.00元]". The whole title is later passed on as OfferName.
                    lstItemTitle[iRow] = strName + "[待申请：" + sqRmb + "元]";
                    lstItemText[iRow] = "编号:" + strBH;
                    lstItemText2[iRow] = "地址:" + strAdd;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;

                }
            }

            // The new adapter's constructor replaces `itemViews` with rows built from these
            // arrays. The click listener is attached again for the new adapter.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,
                    lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new ItemClickListener());

            bln = true;
        } catch (Exception e) {
        }
        return bln;
    }

    /**
     * Shared list of prebuilt row views. The adapter reads it for count and content, and
     * LoadDataFY appends to it directly.
     */
    private ArrayList<View> itemViews;

    /**
     * Appends one page to the current list. It does not call the server itself; it runs only from
     * the handler when the cursor is set.
     */
    private boolean LoadDataFY(JSONArray _JsonData) {

        boolean bln = false;
        try {

            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty page leaves the arrays and rows unchanged, but the refresh spinner is still
            // stopped below.
            if (_JsonData.length() != 0) {

                // The arrays hold only this page, so their last GID is the last row overall. For
                // example, a 20-row first page followed by a 15-row page leaves `itemViews` at 35
                // rows. lstItemGID then has 15 entries, and its last entry is the cursor for the
                // next pull.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strName = objData.getString("Name").trim();
                    String strBH = objData.getString("Code").trim();
                    String strAdd = objData.getString("Add").trim();
                    String sqRmb = objData.getString("WaitRemitMoney").trim();
                    String strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strName + "[待申请：" + sqRmb + "元]";
                    lstItemText[iRow] = "编号:" + strBH;
                    lstItemText2[iRow] = "地址:" + strAdd;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;

                    // New rows go straight into the adapter's list instead of into a new adapter,
                    // which keeps the already loaded pages.
                    itemViews.add(mAdapter.makeItemView(lstItemGID[iRow],
                            lstItemTitle[iRow], lstItemText[iRow], lstItemText2[iRow],
                            lstItemZD[iRow], lstItemTip[iRow]));

                }
            }

            // Tells the ListView that getCount has grown so the new rows are drawn.
            mAdapter.notifyDataSetChanged();
            bln = true;
        } catch (Exception e) {
        }
        // This runs after success, a null array or a parse failure alike, so the pull-up indicator
        // always ends.
        new FinishRefresh().execute();

        return bln;
    }

    /**
     * Does no background work. onPostExecute only calls onRefreshComplete on the UI thread after
     * the current dispatch returns.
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
     * Reads the supplier GID, title and code from the clicked row's text views rather than from
     * the arrays.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            TextView txtGID = (TextView) view
                    .findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view
                    .findViewById(R.id.data_list_no_img_itemTitle);
            TextView txtNb = (TextView) view
                    .findViewById(R.id.data_list_no_img_itemText);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            // The code row is shown as "编号:" plus the code, so the prefix is stripped to get the
            // bare code.
            String strnb = txtNb.getText().toString().replace("编号:", "");

            // Placeholder and "无数据" rows carry an empty GID, so clicking them does nothing.
            if (strGID.length() > 0) {

                opendlg(strGID, strTitle, strnb);
            }

        }
    }

    // ***************************************************************************
    // 自定义适配器
    // ***************************************************************************

    public class ListViewAdapter extends BaseAdapter {

        /**
         * Builds one row view per array index up front. getView later copies text out of these
         * views.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle,
                               String[] itemText, String[] itemText2, String[] itemZD,
                               String[] itemTip) {
            // This assigns the enclosing activity's `itemViews`, so each new adapter drops all
            // earlier rows, including appended pages.
            itemViews = new ArrayList<View>();

            for (int i = 0; i < itemGID.length; ++i) {

                itemViews.add(makeItemView(itemGID[i], itemTitle[i],
                        itemText[i], itemText2[i],
                        itemZD[i], itemTip[i]));
            }
        }

        @Override
        public int getCount() {
            // The count follows `itemViews`, so rows appended by LoadDataFY are counted once
            // notifyDataSetChanged runs.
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
         * Inflates a row and fills the GID, title and two text lines. Both marker images are
         * hidden; the ZD and tip values are accepted but not shown.
         */
        private View makeItemView(String strGID, String strTitle,
                                  String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) OfferSelectActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 标题文字
            TextView title = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // 信息文字
            TextView text = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            // 信息文字2
            TextView text2 = (TextView) itemView
                    .findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // 标识
            ImageView image = (ImageView) itemView
                    .findViewById(R.id.data_list_no_img_itemImgStar);
            image.setImageResource(tUtils.getImageId("no"));
            image.setVisibility(View.GONE);

            // 图片
            ImageView imageTip = (ImageView) itemView
                    .findViewById(R.id.data_list_no_img_itemImgTip);
            imageTip.setImageResource(tUtils.getImageId("no"));
            imageTip.setVisibility(View.GONE);

            return itemView;
        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, or inflates one and caches its child
         * views. It then copies the four texts from the prebuilt view at `position`.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) OfferSelectActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A null convertView means no row to recycle, so the views are looked up once and
            // stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();

                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(
                        R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(
                        R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView
                        .findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView
                        .findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(
                        R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(
                        R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The hidden GID text view is filled too, because ItemClickListener reads the GID back
            // from it.
            holder.data_list_no_img_itemGID
                    .setText(((TextView) itemViews.get(position).findViewById(
                            R.id.data_list_no_img_itemGID)).getText());
            holder.data_list_no_img_itemTitle
                    .setText(((TextView) itemViews.get(position).findViewById(
                            R.id.data_list_no_img_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText((((TextView) itemViews
                    .get(position).findViewById(R.id.data_list_no_img_itemText))
                    .getText()));
            holder.data_list_no_img_itemText2.setText((((TextView) itemViews
                    .get(position).findViewById(R.id.data_list_no_img_itemText2))
                    .getText()));
            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            holder.data_list_no_img_itemImgStar.setVisibility(View.GONE);
            holder.data_list_no_img_itemImgTip.setVisibility(View.GONE);

            return convertView;
        }
    }

    // ***************************************************************************
    // 处理事件
    // ***************************************************************************

    // Handler
    Handler handler = new Handler() {
        // Runs on the UI thread for every reply posted by `runnable`. "-1" and "-101" are error
        // markers; anything else is parsed as a JSON object with State, Msg and Rows.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");
            String reqGID = msg.getData().getString("lastGID");
            // Every reply ends a pending pull-up indicator, whatever path it takes below.
            new FinishRefresh().execute();

            try {

                // Only "-101" is posted by `runnable` below, on both onFailure and onError.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    return;
                } else if ("-101".equalsIgnoreCase(val)) {

                    tUtils.showDialog(context, "请检查网络设置");
                    return;
                } else {

                    // 解析数据
                    JSONTokener jsonParser = new JSONTokener(val);
                    // A reply that is not a JSON object, or lacks State or Msg, throws. It ends in
                    // the "数据解析失败。" dialog below.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // JSONArray是内嵌在JSONObject中的，所以我们要将他提取出来
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {

                        // The "不选择" item is hidden for these three menu codes and shown for all
                        // others.
                        // item1 is null while the options menu is not built yet; it is created hidden.
                        if (item1 != null) {
                            item1.setVisible(!(MenuCode.equals("3515") || MenuCode.equals("3507") || MenuCode.equals("013009")));
                        }

                        // 加载数据
                        JSONArray jsonData = person.getJSONArray("Rows");
                        // An empty request cursor means a fresh query (first load or new keyword)
                        // and replaces the list. Otherwise the page is appended only if it still
                        // follows the last loaded row.
                        if ("".equals(reqGID)) {
                            if (LoadData(jsonData)) {
                            }
                        } else if (reqGID != null && reqGID.equals(lstItemGID[lstItemGID.length - 1])) {
                            if (LoadDataFY(jsonData)) {
                            }
                        }
                        return;
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                        return;
                    }
                }

            } catch (Exception e) {
                // A missing Rows array also lands here after item1's visibility is already set.
                tUtils.showDialog_Err(context, "数据解析失败。");
                return;
            }
        }

    };

    // 操作动作处理
    Runnable runnable = new Runnable() {
        // Runs on a worker thread. It reads MenuCode, strKey and mLastGID at call time and hands
        // every outcome to `handler` as a Bundle string under "value".
        @Override
        public void run() {

            // The server gets the current keyword and the GID of the last loaded row. An empty
            // cursor asks for the first page.
            final String reqGID = mLastGID;
            ApiPrj.GetOfferSelected(context, MenuCode, strKey, reqGID, new ApiPrj.ClientCallback() {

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
                    // Failure and error both map to "-101", which shows the network-settings
                    // dialog.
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
     * Default to "" and are overwritten from the intent in onCreate, where null is turned back
     * into "".
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;

}
