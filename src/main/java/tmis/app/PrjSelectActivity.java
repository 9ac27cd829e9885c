/*
 * Lets the user pick a project before opening one of several edit screens chosen by MenuCode.
 * Typing in the search box or pulling up the list starts a worker thread that calls
 * ApiPrj.GetPrjSelected with the current key and mLastGID. Its callback posts the raw reply to a
 * Handler, which parses it on the main thread. An empty mLastGID means a fresh query, and LoadData
 * rebuilds the adapter; otherwise LoadDataFY appends a page to the shared itemViews list. Tapping
 * a row with a non-empty GID, or the menu item, calls opendlg, which forwards the workflow extras
 * received in onCreate to the chosen editor and closes this screen.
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

public class PrjSelectActivity extends ActionActivity {
    //region 数据定义

    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * These defaults are overwritten in onCreate by the intent extras; null extras are turned back
     * into "" there, so opendlg always forwards non-null strings.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";

    //endregion

    MenuItem item1;
    /** Whether "不选择" is offered, known from the first successful reply. */
    private boolean blnShowSkip = false;

    /**
     * Copies the caller's extras and shows a one-row placeholder prompt. It then wires search and
     * pull-up paging and fires the first query with an empty key and an empty cursor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_selected);

        setTitle("选择工程");

        Intent intent = getIntent();
        // MenuCode must be present, because opendlg calls equals on it without a null check.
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
        // Normalising to "" keeps every forwarded WfValue non-null for the editor screens.
        if (WfValue01 == null) WfValue01 = "";
        if (WfValue02 == null) WfValue02 = "";
        if (WfValue03 == null) WfValue03 = "";
        if (WfValue04 == null) WfValue04 = "";
        if (WfValue05 == null) WfValue05 = "";

        //region PullToRefreshListView 基本使用、下拉不刷新
        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        // LoadInit attaches a listener to mSearchView, so it has to run after the findViewById
        // above.
        LoadInit();

        // The first adapter shows the placeholder field arrays: one row with an empty GID, which
        // ItemClickListener ignores.
        mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // Only pulling from the end triggers a refresh, so paging runs through onPullUpToRefresh
        // and the pull-down handler is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last GID of the most recent page is the paging cursor. LoadDataFY replaces
                // lstItemGID with only the newest page, so after pages ending g20 and then g40 the
                // next request sends g40. While only the placeholder is shown, the cursor is ""
                // and the Handler treats the reply as a fresh query.
                mLastGID = mLastGID = lstItemGID[lstItemGID.length - 1];
                new Thread(runnable).start();
            }
        });
        //endregion

        //获取当前MenuCode下的工程，并在界面中显示
        mLastGID = "";
        mKey = "";
        new Thread(runnable).start();
    }

    PullToRefreshListView listView;
    private ListViewAdapter mAdapter;
    /**
     * Row views built by ListViewAdapter's constructor and extended by LoadDataFY; getView copies
     * its text from here, so this list decides what each position shows.
     */
    private ArrayList<View> itemViews;
    private SearchEditText mSearchView;
    /**
     * Paging cursor sent to the server; empty means a new search.
     */
    private String mLastGID = "";
    private String mKey = "";
    /**
     * Number of the latest search; replies from older searches are ignored.
     */
    private volatile int mReqSeq = 0;
    /**
     * Parallel arrays with one entry per row. They must all be as long as lstItemGID, because the
     * adapter constructor indexes every array with the same index.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：工程名称、楼盘、地址"};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};

    //region 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched by case 1 in onOptionsItemSelected.
        int groupId = 0, id = 1, order = 1;
        final String titleName;
        titleName = "不选择";
        item1 = menu.add(groupId, id, order, titleName);
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Hidden until the Handler gets a successful reply, which may come before this menu is
        // made, and it stays hidden for MenuCodes 3515, 3507 and 3526.
        item1.setVisible(blnShowSkip);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                finish();
                return true;
            // The "不选择" item opens the editor with an empty project GID and name; after opendlg it
            // breaks to the super call instead of returning true.
            case 1:
                opendlg("", "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //模块是否增加
    private int iModuleIsAdd = 0;
    //模块是否查看
    private int iModuleIsCheck = 0;

    //打开相关活动
    public void opendlg(String _gid, String _name) {
        // Each branch sends the same set of extras to a different editor activity. A MenuCode that
        // matches none of them does nothing and leaves the picker open. id, DoingListGID and
        // DoingListName are always empty, and ModuleIsAdd and ModuleIsCheck come from fields that
        // stay 0 in this class. finish() after startActivity means that pressing back in the
        // editor skips this picker.
        if (MenuCode.equals("013010")) {
            Intent intent = new Intent(PrjSelectActivity.this, PrjJieKuanEditActivity.class);
            intent.putExtra("PrjGID", _gid);
            intent.putExtra("PrjName", _name);
            intent.putExtra("id", "");//主键
            //统一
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
            startActivity(intent);
            finish();
        } else if (MenuCode.equals("013005")) {
            Intent intent = new Intent(PrjSelectActivity.this, PrjPrjBaoXiaoEditActivity.class);

            intent.putExtra("PrjGID", _gid);
            intent.putExtra("PrjName", _name);
            intent.putExtra("id", "");//主键
            //统一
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
            startActivity(intent);
            finish();
        } else if (MenuCode.equals("3515")) {
            Intent intent = new Intent(PrjSelectActivity.this, PrjLKEditActivity.class);

            intent.putExtra("PrjGID", _gid);
            intent.putExtra("PrjName", _name);
            intent.putExtra("id", "");//主键
            //统一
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
            startActivity(intent);
            finish();
        } else if (MenuCode.equals("3507")) {//项目拼柜
            Intent intent = new Intent(PrjSelectActivity.this, PrjPGEditActivity.class);

            intent.putExtra("PrjGID", _gid);
            intent.putExtra("PrjName", _name);
            intent.putExtra("id", "");//主键
            //统一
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
            startActivity(intent);
            finish();
        } else if (MenuCode.equals("3526")) {//工程借出归还
            Intent intent = new Intent(PrjSelectActivity.this, PrjJCEditActivity.class);

            intent.putExtra("PrjGID", _gid);
            intent.putExtra("PrjName", _name);
            intent.putExtra("id", "");//主键
            //统一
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
            startActivity(intent);
            finish();
        }
    }

    //region [返回上界面]

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press-down closes the picker directly; every other key event goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    //endregion

    /**
     * 加载列表，初始化
     **/
    private void LoadInit() {
        mSearchView.setFocusable(true);
        // Every text change starts a new search: strKey takes the box text and the cursor is
        // cleared, so the reply replaces the list.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                strKey = key;
                // Clearing the cursor here is what makes the next reply go to LoadData instead of
                // LoadDataFY.
                mLastGID = "";
                //开始检索
                mReqSeq++;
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
     * Rows are built up front into the activity's itemViews list. getCount and getItem read that
     * list, not the arrays passed in, so rows appended later appear after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter {

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            itemViews = new ArrayList<View>();
            // itemGID sets the loop length, so a shorter sibling array throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]));
            }
        }

        public int getCount() {
            return itemViews.size();
        }

        public View getItem(int position) {
            return itemViews.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates one row and fills its four text views. Both image views are set to GONE, so the
         * rows show text only.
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
            image.setImageResource(tUtils.getImageId("no"));
            image.setVisibility(View.GONE);
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            imageTip.setImageResource(tUtils.getImageId("no"));
            imageTip.setVisibility(View.GONE);

            return itemView;
        }

        /**
         * Recycles convertView through a ViewHolder kept in its tag, then copies the text of the
         * prebuilt row at this position into it. The prebuilt views in itemViews act as data
         * holders and are not what this method returns.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());
            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            holder.data_list_no_img_itemImgStar.setVisibility(View.GONE);
            holder.data_list_no_img_itemImgTip.setVisibility(View.GONE);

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
     * Reads the GID and title from the clicked row's own views rather than from position, so the
     * lookup does not depend on how list positions map onto the arrays. An empty GID marks a
     * placeholder row and is ignored.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView txtGID = ((TextView) view.findViewById(R.id.data_list_no_img_itemGID));
            TextView txtTitle = ((TextView) view.findViewById(R.id.data_list_no_img_itemTitle));

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
                opendlg(strGID, strTitle);
            }
        }
    }

    /**
     * Search text that the worker thread reads when it sends the request; the search box listener
     * sets it.
     */
    public String strKey = "";

    /*
     * 使用Handler 更新界面
     * */
    Handler handler = new Handler() {

        // Runs on the main thread that created the activity, so views can be changed here. The
        // value is either "-101" from the failure callbacks or the raw reply, which is expected to
        // be a JSON object with State, Msg and Rows. A missing key, a non-object value or any
        // other exception ends in the parse-failure dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 != mReqSeq) return;
            String val = msg.getData().getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本直接读取为JSONObject对象
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // 接下来的就是JSON对象的操作了
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");

                        // Once data arrives, the skip item becomes available except for these
                        // three codes, which keep it hidden.
                        blnShowSkip = !((MenuCode.equals("3515")) || (MenuCode.equals("3507")) || (MenuCode.equals("3526")));
                        if (item1 != null) {
                            item1.setVisible(blnShowSkip);
                        }

                        // The cursor sent with the request decides whether to rebuild or append.
                        // For example, a request sent after a pull-up set mLastGID to g20 has its
                        // rows go to LoadDataFY.
                        if ("".equals(msg.getData().getString("lastGID"))) {//新查询
                            if (LoadData(jsonData)) {

                            }
                        } else {//分页
                            if (LoadDataFY(jsonData)) {

                            }
                        }
                    } else {
                        // Any State other than 1 shows the server's Msg as an error.
                        tUtils.showDialog_Err(context, Msg);
                    }

                }

            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
            new FinishRefresh().execute();

        }

    };

    /*
     * 创建一个子线程， 额外的再开启一个线程，用于远程访问和传回数据
     * */
    Runnable runnable = new Runnable() {

        // Runs on a new Thread for each request and reads strKey and mLastGID when it executes, so
        // both must be set before start(). Every outcome reaches the UI only through handler
        // messages that carry a "value" string.
        @Override
        public void run() { // run()在新的线程中运行
            final int seq = mReqSeq;
            final String lastGID = mLastGID;

            ApiPrj.GetPrjSelected(context,
                    MenuCode,
                    strKey,
                    lastGID,
                    new ApiPrj.ClientCallback() { // 重写ClientCallback 的方法
                        @Override
                        public void onSuccess(final Object data) {

                            // data is cast to String, so any other type throws ClassCastException
                            // on the callback's thread.
                            String strData = (String) data;

                            // 发送到主线程
                            Message msg = new Message();
                            Bundle b = new Bundle(); // 存放数据
                            b.putString("value", strData);
                            b.putString("lastGID", lastGID);
                            msg.setData(b);
                            msg.arg1 = seq;

                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) { // 连接服务器失败
                            // Failure and error both post "-101", which the Handler shows as a
                            // network-settings dialog.
                            Message msg = new Message();
                            msg.arg1 = seq;
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            msg.setData(b);

                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) { // 抛出异常
                            Message msg = new Message();
                            msg.arg1 = seq;
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            msg.setData(b);

                            handler.sendMessage(msg);
                        }

                    });

        }

    }; // 子线程的匿名内部类

    /**
     * Does no background work. Its effect is to call onRefreshComplete from onPostExecute on the
     * main thread after the current message has finished, which ends the pull-up refresh state.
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
     * Replaces all six arrays and builds a new adapter, which discards earlier pages. It returns
     * false on a null array or any JSON error and leaves the old list in place. Unlike LoadDataFY,
     * it does not queue FinishRefresh.
     */
    private boolean LoadData(JSONArray _JsonData) {
        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            // An empty result shows one row with an empty GID, so tapping it does nothing.
            if (_JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：工程名称、楼盘、地址 查询";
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

                String strDataGID = "";
                String strPrjName = "";
                String strBH = "";
                String strAdd = "";
                String strTip = "";

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // getString throws if GID, Name, Code or Add is missing, and that stops the
                    // whole load.
                    strDataGID = objData.getString("GID").trim();
                    strPrjName = objData.getString("Name").trim();
                    strBH = objData.getString("Code").trim();
                    strAdd = objData.getString("Add").trim();
                    strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strPrjName;
                    // Fresh results label the code and the address inside the row text.
                    lstItemText[iRow] = "工程编号:" + strBH;
                    lstItemText2[iRow] = "工程地址:" + strAdd;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;
                }
            }

            // This constructor also replaces itemViews, so later pages are appended to this new
            // list.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new ItemClickListener());
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Appends one page. The six arrays are overwritten with only this page, which keeps their last
     * GID usable as the next cursor, while the rows are added to itemViews. An empty page leaves
     * both unchanged, so the next pull-up sends the same cursor again.
     */
    private boolean LoadDataFY(JSONArray _JsonData) {
        boolean bln = false;
        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() != 0) {
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                String strDataGID = "";
                String strPrjName = "";
                String strBH = "";
                String strAdd = "";
                String strTip = "";

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    strDataGID = objData.getString("GID").trim();
                    strPrjName = objData.getString("Name").trim();
                    strBH = objData.getString("Code").trim();
                    strAdd = objData.getString("Add").trim();
                    strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strPrjName;
                    // Appended rows carry the bare code and address, without the labels that
                    // LoadData adds.
                    lstItemText[iRow] = strBH;
                    lstItemText2[iRow] = strAdd;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;

                    // Rows are built through the current mAdapter, which onCreate or the latest
                    // LoadData created, so they land in that adapter's itemViews.
                    itemViews.add(mAdapter.makeItemView(lstItemGID[iRow], lstItemTitle[iRow], lstItemText[iRow], lstItemText2[iRow], lstItemZD[iRow], lstItemTip[iRow]));
                }
            }

            // Makes getCount pick up the new itemViews size so the appended rows are drawn.
            mAdapter.notifyDataSetChanged();
            bln = true;
        } catch (Exception e) {

        }

        // 无论成功与否都结束上拉刷新状态
        new FinishRefresh().execute();

        // Returns true only if the page was appended without an exception; the refresh state ends
        // either way.
        return bln;
    }
}
