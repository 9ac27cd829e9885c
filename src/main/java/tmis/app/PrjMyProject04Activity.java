/*
 * Shows a searchable, page-by-page list of completed projects, fetched through
 * ApiPrj.GetPrjMyProject04 with the search text and the GID of the last row seen. Opening the
 * screen, editing the search box and pulling up at the list end each start a thread that runs the
 * shared runnable. The runnable hands its reply to the handler as a Message stamped with that
 * request's sequence number. The handler parses the JSON and either rebuilds the list (LoadData,
 * when mLastGID is empty) or appends a page (LoadDataFY), and both then end the pull-to-refresh
 * through FinishRefresh. Rows live in six parallel string arrays plus a list of prebuilt item
 * views that the adapter copies into recycled views.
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

public class PrjMyProject04Activity extends ActionActivity {

    /**
     * Paging key sent with each request; empty means a first-page request, and the handler uses
     * the same test to pick LoadData over LoadDataFY.
     */
    private String mLastGID = "";
    private String mKey = "";
    /**
     * Request generation, bumped before each new search or page so that replies to older requests
     * fail the handler's check.
     */
    private int mSeq = 0;

    PullToRefreshListView listView;  //采用PulltoRefreshListView作为容器
    /**
     * Replaced on every first-page load; LoadDataFY builds its new views through whichever adapter
     * is current.
     */
    private ListViewAdapter mAdapter; //自定义适配器

    /**
     * Parallel arrays in which one index is one row, and all six always have the same length. The
     * single starting entry is the prompt row shown until the first reply arrives.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {"可包含：工程名称、楼盘、地址"};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};

    private SearchEditText mSearchView;
    public String strKey = "";

    /**
     * Taken from the starting intent and handed back to PrjMyProjectActivity when leaving by back
     * or home.
     */
    private String MenuCode = "";
    private String MenuName = "";

    /**
     * Created as an activity field, so it is bound to the main looper, and parsing and all view
     * updates in handleMessage run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            // Responses to a request that a newer request has replaced are ignored.
            if (data.getInt("seq") != mSeq) {
                return;
            }
            try {
                // "-101" is the value the runnable sends from onFailure and onError, and only that
                // branch ends the refresh here. Any value other than "-1" or "-101" is treated as
                // the JSON reply body.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    new FinishRefresh().execute();
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // The cast fails if the reply is not a JSON object, and that failure lands in
                    // the parse-failure catch below.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // State 1 marks success, and the Rows array is then loaded. Any other state
                    // shows the reply's own Msg as the error.
                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");

                        if (mLastGID.equals("")) {
                            if (LoadData(jsonData)) {

                            }
                        } else {
                            if (LoadDataFY(jsonData)) {

                            }
                        }

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }

            } catch (Exception ex) {
                // Missing keys, wrong types or invalid JSON in the reply itself end here. Errors
                // inside the row parsing are caught by LoadData and LoadDataFY themselves.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Shared by all three triggers. It reads strKey and mLastGID when it runs, so callers set both
     * before starting the thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Read once so that every callback tags its message with the same generation, even if
            // mSeq moves on while the request is in flight.
            final int seq = mSeq;
            ApiPrj.GetPrjMyProject04(context, strKey, mLastGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object result) {
                    String strData = (String) result;
                    // Result data travels in a Bundle under "value", with "seq" alongside, which
                    // are the two keys handleMessage reads.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", strData);
                    data.putInt("seq", seq);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String strData) {
                    // Failure and error both map to "-101", so the user sees the same network
                    // dialog for either.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    data.putInt("seq", seq);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception er) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    data.putInt("seq", seq);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project04);
        setTitle("竣工工程");
        Intent intent = getIntent();

        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");

        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        // LoadInit uses mSearchView, so it has to follow the findViewById call above.
        LoadInit();

        // The first adapter shows the one-row prompt from the initial arrays.
        mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener());

        // Only pulling from the end is enabled, and the pull-down callback is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The key is the last GID in the current arrays. After LoadDataFY these hold only
                // the latest page, so the key is that page's last GID. If the list shows the
                // empty-result placeholder, the key is "" and the reply is handled as a first
                // page.
                mLastGID = lstItemGID[lstItemGID.length - 1];
                // Bumping mSeq makes the handler drop any reply still pending from an earlier
                // request.
                mSeq++;
                Thread loadingThread = new Thread(runnable);
                loadingThread.start();
            }
        });

        // Initial load: an empty paging key and the default empty strKey fetch the first page.
        mLastGID = "";
        mKey = "";
        Thread loadingThread = new Thread(runnable);
        loadingThread.start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added to the menu; returning true keeps the menu enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Home goes back to PrjMyProjectActivity explicitly, passing back the menu extras
            // received in onCreate, the same way the back key does below.
            Intent intent = new Intent(PrjMyProject04Activity.this, PrjMyProjectActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            startActivity(intent);

            // 结束当前activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 重写系统方法，监听返回按键，做销毁activity的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is consumed here; other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(PrjMyProject04Activity.this, PrjMyProjectActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            startActivity(intent);

            // 结束当前activity
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载 基础设置
     */
    private void LoadInit() {
        mSearchView.setFocusable(true);
        mSearchView.addTextChangedListener(new TextWatcher() {

            // Each change, including clearing the box, starts a new first-page search using the
            // whole current text as the key.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();

                strKey = key;
                // Clearing the paging key sends the reply to LoadData, which rebuilds the list
                // instead of appending to it.
                mLastGID = "";
                mSeq++;
                Thread loadingThread = new Thread(runnable);
                loadingThread.start();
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
     * 加载数据 PrjMyProject04
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;
        // The previous GID array is kept so it can be put back if parsing fails.
        String[] oldItemGID = lstItemGID;

        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty result becomes one placeholder row with an empty GID, and the click
            // listener ignores that row.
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

                // Example: PrjName "N", PrjCode "A1", LPName "X", Add "Y", JGDate "D" and
                // PrjSGState "1" give the title "[施工中]N", the text "工程编号:A1\r\n[X]Y" and text2
                // "竣工时间：D".
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // GID, PrjName, LPName, Add and JGDate are required. getString throws when any
                    // of them is missing, which sends the whole page to the catch below.
                    String strDataGID = objData.getString("GID").trim();
                    String strDataTxt = "";
                    String strPrjName = objData.getString("PrjName").trim();
                    String strLPName = objData.getString("LPName").trim();
                    String strAdd = objData.getString("Add").trim();
                    String strJGDate = objData.getString("JGDate").trim();

                    String strDataName = "";
                    // PrjCode is optional; without it the text starts directly with the bracketed
                    // building name or the address.
                    try {
                        String strPrjCode = objData.getString("PrjCode").trim();
                        strDataName = "工程编号:" + strPrjCode + "\r\n";
                    } catch (Exception ep) {
                    }

                    if (strLPName.length() > 0) {
                        strDataName += "[" + strLPName + "]";
                    }

                    if (strAdd.length() > 0) {
                        strDataName += strAdd;
                    }

                    String strTip = "";

                    if (strJGDate.length() > 0) {
                        strDataTxt = "竣工时间：" + strJGDate;
                    }

                    // PrjSGState is optional, and values other than "0", "1" or "2" leave the
                    // title without a prefix.
                    try {
                        String strPrjStatus = objData.getString("PrjSGState").trim();
                        if (strPrjStatus.equals("0")) {
                            strPrjName = "[未开工]" + strPrjName;
                        } else if (strPrjStatus.equals("1")) {
                            strPrjName = "[施工中]" + strPrjName;
                        } else if (strPrjStatus.equals("2")) {
                            strPrjName = "[已完工]" + strPrjName;
                        }
                    } catch (Exception ep) {
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strPrjName;
                    lstItemText[iRow] = strDataName;
                    lstItemText2[iRow] = strDataTxt;
                    // Every parsed row gets "0" and an empty tip, so makeItemView picks the image
                    // named "no" for both icons.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;
                }
            }

            // A fresh adapter rebuilds itemViews from these arrays only, which drops any views
            // appended by earlier pages.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception ep) {
            // Only the GID array is restored, so the next pull-up takes its key from the rows that
            // were showing before.
            lstItemGID = oldItemGID;
            tUtils.showDialog_Err(context, "数据解析失败。");
            bln = false;
        }

        // Runs after success and failure alike, so the refresh indicator stops whenever a reply
        // reaches this method.
        new FinishRefresh().execute();
        return bln;
    }

    /**
     * This appends a following page. The arrays are replaced by this page alone, while the views
     * are added to the existing itemViews, so the list keeps every earlier row.
     */
    private boolean LoadDataFY(JSONArray _JsonData) {
        boolean bln = false;
        String[] oldItemGID = lstItemGID;

        try {
            //如果数据为空的处理
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty page leaves the arrays and the item views as they were, so the next pull-up
            // asks again with the same last GID.
            if (_JsonData.length() != 0) {
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strDataTxt = "";
                    String strPrjName = objData.getString("PrjName").trim();
                    String strLPName = objData.getString("LPName").trim();
                    String strAdd = objData.getString("Add").trim();
                    String strJGDate = objData.getString("JGDate").trim();

                    String strDataName = "";
                    try {
                        String strPrjCode = objData.getString("PrjCode").trim();
                        strDataName = "工程编号:" + strPrjCode + "\r\n";
                    } catch (Exception ep) {
                    }

                    if (strLPName.length() > 0) {
                        strDataName += "[" + strLPName + "]";
                    }

                    if (strAdd.length() > 0) {
                        strDataName += strAdd;
                    }

                    String strTip = "";

                    if (strJGDate.length() > 0) {
                        strDataTxt = "竣工时间：" + strJGDate;
                    }

                    try {
                        String strPrjStatus = objData.getString("PrjSGState").trim();
                        if (strPrjStatus.equals("0")) {
                            strPrjName = "[未开工]" + strPrjName;
                        } else if (strPrjStatus.equals("1")) {
                            strPrjName = "[施工中]" + strPrjName;
                        } else if (strPrjStatus.equals("2")) {
                            strPrjName = "[已完工]" + strPrjName;
                        }
                    } catch (Exception ep) {
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strPrjName;
                    lstItemText[iRow] = strDataName;
                    lstItemText2[iRow] = strDataTxt;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;

                    // The new view goes into the shared itemViews list, and getCount reads that
                    // list. The notify call after the loop is what makes the ListView show the
                    // added rows.
                    itemViews.add(mAdapter.makeItemView(lstItemGID[iRow], lstItemTitle[iRow], lstItemText[iRow], lstItemText2[iRow], lstItemZD[iRow], lstItemTip[iRow]));
                }
            }

            //通知数据已经改变，更新UI
            mAdapter.notifyDataSetChanged();
            bln = true;

        } catch (Exception ep) {
            // As in LoadData, only the GID array is rolled back, which keeps the paging key from
            // the previous page.
            lstItemGID = oldItemGID;
            tUtils.showDialog_Err(context, "数据解析失败。");
            bln = false;
        }

        //通知ListView，数据加载完毕。
        new FinishRefresh().execute();
        return bln;
    }

    /**
     * One prebuilt view per displayed row, in display order, shared by the adapter and LoadDataFY.
     * Each new ListViewAdapter replaces the whole list.
     */
    private ArrayList<View> itemViews; //用来加载数据的布局

    /**
     * 列表Item点击事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The GID is read from the clicked row's view rather than from the arrays, because
            // after paging the arrays hold only the last page while positions count every row.
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            // An empty GID belongs to the prompt or placeholder row and opens nothing. Otherwise
            // the detail screen gets the GID as "id", and this activity finishes.
            if (strGID.length() > 0) {
                Intent intent = new Intent(PrjMyProject04Activity.this,
                        PrjMyProject04ViewActivity.class);
                intent.putExtra("id", strGID);
                startActivity(intent);

                // 结束当前activity
                finish();
            }
        }
    }

    /**
     * 自定义ListViewAdapter
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * Builds every row view up front by indexing all six arrays with itemGID's length, so the
         * arrays must match in length.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle,
                               String[] itemText, String[] itemText2,
                               String[] itemZD, String[] itemTip) {
            itemViews = new ArrayList<View>();
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]));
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
            // The position doubles as the id, so ids change when the list is rebuilt.
            return position;
        }

        private View makeItemView(String strGID, String strTitle, String strText,
                                  String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 标题文本
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            //内容文本
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            //内容文本2
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            //星标图标
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // The star shows only for ZD "2" and the clock only for tip "1"; in every other case
            // the image named "no" is set.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            //提示图标
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }


        /**
         * Caches the six child views of a recycled row, so getView looks them up only when it
         * inflates a new one.
         */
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
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);

                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                // The tag carries the holder to later calls that receive this view back as
                // convertView.
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }


            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position)
                    .findViewById(R.id.data_list_no_img_itemGID)).getText());

            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position)
                    .findViewById(R.id.data_list_no_img_itemTitle)).getText());

            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position)
                    .findViewById(R.id.data_list_no_img_itemText)).getText());

            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position)
                    .findViewById(R.id.data_list_no_img_itemText2)).getText());

            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());

            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            return convertView;
        }
    }

    /**
     * The background step is empty; the task exists so that onRefreshComplete runs on the UI
     * thread after the current handler message has finished.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Ends the pull-up animation so the list can be pulled again for the next page.
            listView.onRefreshComplete();
        }
    }

}
