/*
 * Shows a paged list of OA articles for one menu and opens the article that is tapped. onCreate
 * reads MenuCode and MenuName from the intent, shows a one-row placeholder, and starts runnable on
 * a new thread. runnable asks ApiOa for the page after mLastGID and posts the raw reply, or "-101"
 * on failure, to handler on the main thread. handler parses the JSON: while mLastGID is empty it
 * rebuilds the list through LoadData, and otherwise LoadDataFY adds the page's rows to the list.
 * Pulling up at the end of the list sets mLastGID to the last row's GID before the next fetch, so
 * mLastGID both picks the server page and tells handler which path to take.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiOa;

public class OaArticleActivity extends ActionActivity {

    /**
     * Rebuilt by LoadData on each first-page load. LoadDataFY calls its makeItemView and
     * notifyDataSetChanged, so it must exist before any later page arrives.
     */
    private ListViewAdapter mAdapter; // 适配器
    /**
     * Shared by the adapter and LoadDataFY. Each adapter constructor assigns a fresh list, and
     * LoadDataFY adds to it, so getCount follows this list's size and not the length of the
     * lstItem arrays.
     */
    private ArrayList<View> itemViews; // 存放列表项View的数组
    PullToRefreshListView listView;

    private String MenuCode = "";// 菜单标识
    private String MenuName = "";// 菜单名称

    /**
     * Empty means the next reply is treated as a first page. Otherwise it holds the GID of the
     * last row and is sent to the server as the paging cursor.
     */
    private String mLastGID = "";//最后一条数据标识
    private String mKey = "";//关键字

    /**
     * Five parallel arrays indexed by row: element i of each describes the same row. They start as
     * one placeholder row whose empty GID makes it unclickable and stops pull-up paging.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"数据加载中..."};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemImg = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_article);

        Intent intent = getIntent();
        this.MenuCode = intent.getStringExtra("MenuCode");
        this.MenuName = intent.getStringExtra("MenuName");
        setTitle(this.MenuName);

        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        LoadInit();

        // Built before the first fetch, so the placeholder row shows while the request runs.
        mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener());

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只能上拉加载
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After LoadDataFY the arrays hold only the newest page, so this is the last row
                // of that page and also the last row shown.
                mLastGID = lstItemGID[lstItemGID.length - 1];
                // An empty GID means no real data is shown, so the spinner is simply stopped.
                if (!"".equals(mLastGID)) {
                    new Thread(runnable).start();
                } else {
                    new FinishRefresh().execute();
                }
            }
        });

        // Clearing the cursor before the first fetch makes handler treat the reply as a first page
        // and rebuild the list through LoadData.
        this.mLastGID = "";
        this.mKey = "";
        new Thread(runnable).start();
    }

    /**
     * Reads the GID and title back from the tapped row's own TextViews rather than from the
     * arrays, so rows added by either loader work. A row with an empty GID, such as the
     * placeholder or the [暂无数据] row, does nothing.
     */
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // 获取被点击listView的组件
            TextView txtGID = (TextView) arg1.findViewById(R.id.activity_oa_article_temple_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.activity_oa_article_temple_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
                Intent intent = new Intent(OaArticleActivity.this, OaArticleViewActivity.class);
                intent.putExtra("id", strGID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("Title", strTitle);
                startActivity(intent);
                // The list finishes itself. OaArticleViewActivity starts a new list with the same
                // MenuCode and MenuName when it is left, and that list loads again from the first
                // page.
                finish();
            }
        }
    }

    /**
     * Runs on the main thread, so it may touch views. "-1" and "-101" are error markers. Any other
     * value must be a JSON object with State and Msg, plus a Rows array when State is 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    // Only a pull-up fetch has a spinner running. A first-page fetch (empty
                    // mLastGID) has no spinner to stop.
                    if (!mLastGID.equals("")) {
                        new FinishRefresh().execute();
                    }
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    if (!mLastGID.equals("")) {
                        new FinishRefresh().execute();
                    }
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State"); // 状态代码
                    String Msg = person.getString("Msg"); // 提示信息

                    // State 1 means success. For any other State, Msg is shown as an error.
                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");
                        // The same empty-cursor test that chose the fetch now chooses between a
                        // full rebuild and adding rows.
                        if (mLastGID.equals("")) {
                            if (LoadData(jsonData)) {
                            }
                        } else {
                            // LoadDataFY stops the spinner itself, so no FinishRefresh is needed
                            // on this path.
                            LoadDataFY(jsonData);
                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                        if (!mLastGID.equals("")) {
                            new FinishRefresh().execute();
                        }
                    }
                }
            } catch (Exception e) {
                // A reply that is not a JSON object fails the cast, and a missing key makes the
                // JSON getters throw; both end here.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    /**
     * Started on a plain Thread. Callback results are forwarded through handler instead of
     * updating views directly. onFailure and onError both send "-101", so handler shows the same
     * network dialog for either. MenuCode and mLastGID are read when run executes, not when the
     * thread is created.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiOa.GetOA_Article_List(context, MenuCode, mLastGID, new ApiOa.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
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
     * Does no background work. It defers onRefreshComplete to onPostExecute on the main thread,
     * which runs after the current callback, such as onPullUpToRefresh, has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();// 停止刷新
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no menu items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // return to the previous page
        if (id == R.id.action_settings) {
            // action_settings is consumed with no effect.
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of the back key is handled. This list simply finishes,
        // whereas the article view reopens the list.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // return to the previous page
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The data initialization
     */
    private void LoadInit() {}
    /**
     * Replaces all five arrays with the rows of a first-page reply and rebuilds the adapter. It
     * returns true on success. A null array or any JSON error is swallowed and returns false, and
     * the adapter already shown stays unchanged. An empty Rows array gives one [暂无数据] row with an
     * empty GID, so that row can't be opened and pull-up won't fetch.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;

        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() == 0) {
                this.lstItemGID = new String[1];
                this.lstItemTitle = new String[1];
                this.lstItemText = new String[1];
                this.lstItemText2 = new String[1];
                this.lstItemImg = new String[1];
                this.lstItemGID[0] = "";
                this.lstItemTitle[0] = "[暂无数据]";
                this.lstItemText[0] = "";
                this.lstItemText2[0] = "";
                this.lstItemImg[0] = "";
            } else {
                this.lstItemGID = new String[_JsonData.length()];
                this.lstItemTitle = new String[_JsonData.length()];
                this.lstItemText = new String[_JsonData.length()];
                this.lstItemText2 = new String[_JsonData.length()];
                this.lstItemImg = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = "";
                    String strListTypeName = objData.getString("ListTypeName").trim();
                    String strName = objData.getString("Name").trim();
                    String strTime = objData.getString("Time").trim();
                    String strReview = objData.getString("Review").trim();
                    int iReadCount = objData.getInt("ReadCount");

                    // Example: ListTypeName "A" and Name "B" give the title "[A] B". An empty
                    // ListTypeName gives just "B".
                    if (strListTypeName.length() > 0) {
                        strTitle = strTitle + "[" + strListTypeName + "] ";
                    }
                    strTitle = strTitle + strName;

                    // Time "T" with ReadCount 5 gives "T  阅读次数：5", with two spaces after the time.
                    String strTxt = strTime + "  阅读次数：" + iReadCount;
                    String strTxt2 = strReview;

                    this.lstItemGID[iRow] = strDataGID;
                    this.lstItemTitle[iRow] = strTitle;
                    this.lstItemText[iRow] = strTxt;
                    this.lstItemText2[iRow] = strTxt2;
                    // No image flag is read from the reply, so each row gets "" and makeItemView
                    // shows the "no" image.
                    this.lstItemImg[iRow] = "";
                }
            }

            // A new adapter is set because the existing one only copies the arrays when it is
            // built.
            // It is kept in mAdapter, which LoadDataFY notifies after appending a page.
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new ItemClickListener());

            bln = true;
        } catch (Exception ex) {
        }

        return bln;
    }
    /**
     * Handles a later page. The five arrays are replaced by this page's rows only, while one view
     * per row is added to itemViews, so the visible list grows and the arrays then hold just the
     * newest page. An empty page leaves the arrays and the list as they are. It returns true only
     * if no exception occurred, and in every case it ends by stopping the refresh spinner.
     */
    private boolean LoadDataFY(JSONArray _JsonData) {
        boolean bln = false;

        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            if (_JsonData.length() != 0) {
                this.lstItemGID = new String[_JsonData.length()];
                this.lstItemTitle = new String[_JsonData.length()];
                this.lstItemText = new String[_JsonData.length()];
                this.lstItemText2 = new String[_JsonData.length()];
                this.lstItemImg = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = "";
                    String strListTypeName = objData.getString("ListTypeName").trim();
                    String strName = objData.getString("Name").trim();
                    String strTime = objData.getString("Time").trim();
                    String strReview = objData.getString("Review").trim();
                    int iReadCount = objData.getInt("ReadCount");

                    if (strListTypeName.length() > 0) {
                        strTitle = strTitle + "[" + strListTypeName + "] ";
                    }
                    strTitle = strTitle + strName;

                    String strTxt = strTime + "  阅读次数：" + iReadCount;
                    String strTxt2 = strReview;

                    int i = this.lstItemGID.length - 1;

                    this.lstItemGID[iRow] = strDataGID;
                    this.lstItemTitle[iRow] = strTitle;
                    this.lstItemText[iRow] = strTxt;
                    this.lstItemText2[iRow] = strTxt2;
                    this.lstItemImg[iRow] = "";

                    // Adds to the list that getCount and getView read. Changing the arrays alone
                    // would not change what is shown.
                    itemViews.add(mAdapter.makeItemView(this.lstItemGID[iRow], this.lstItemTitle[iRow], this.lstItemText[iRow], this.lstItemText2[iRow], this.lstItemImg[iRow]));
                }
            }

            // Also runs for an empty page, where the rows stay the same.
            mAdapter.notifyDataSetChanged();

            bln = true;
        } catch (Exception ex) {
        }

        // Placed outside the try, so the spinner stops even when the page fails to parse.
        new FinishRefresh().execute();

        return bln;
    }

    /**
     * Keeps one prebuilt View per row in the activity's itemViews list, and getView copies that
     * view's texts and drawable into recycled row views. A list position maps directly to an index
     * in itemViews.
     */
    public class ListViewAdapter extends BaseAdapter {

        /**
         * ListViewAdapter
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemImg) {
            // Assigns a fresh list to the activity field, so rows added by LoadDataFY are dropped
            // when LoadData builds a new adapter. The other four arrays must be at least as long
            // as itemGID, or this loop throws.
            itemViews = new ArrayList<View>();
            for (int i = 0; i < itemGID.length; ++i) {
                itemViews.add(makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemImg[i]));
            }
        }

        /**
         * getCount() BaseAdapter自带
         */
        @Override
        public int getCount() {
            return itemViews.size();
        }

        /**
         * getItem() BaseAdapter自带
         */
        @Override
        public View getItem(int position) {
            return itemViews.get(position);
        }

        /**
         * getItemId() BaseAdapter自带
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 将数据封装成所需的View
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strImg) {

            // Inflates a standalone row View that only stores the row's values; getView copies
            // from it.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 使用View的对象itemView与R.layout.activity_oa_article_temple关联
            View itemView = inflater.inflate(R.layout.activity_oa_article_temple, null);

            // 通过findViewById()方法实例R.layout.activity_oa_article_temple
            // 内各个组件，并为其赋值
            TextView txtGID = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
            txtGID.setText(strGID);

            // 组件itemTitle
            TextView title = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemTitle);
            title.setText(strTitle);

            // 组件itemText
            TextView text = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText);
            text.setText(strText);

            // 组件itemText2
            TextView text2 = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText2);
            text2.setText(strText2);

            // 组件itemImage
            ImageView image = (ImageView) itemView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
            // strImg "2" shows the star image. Any other value shows the image named "no".
            if (strImg.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            // 返回总布局
            return itemView;
        }

        /**
         * 获得某一位置的数据
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Reuses convertView when one is given, taking its ViewHolder from the tag, so
            // findViewById runs once per recycled view. Values come from the prebuilt view at the
            // same position in itemViews, not from the arrays, which LoadDataFY overwrites with
            // each page.
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // 通过LayoutInflater实例化布局
                convertView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
                // 实例化ViewHolder
                holder = new ViewHolder();
                // 实例化布局中的控件对象
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
                // 把ViewHolder存到View中
                convertView.setTag(holder);
            } else {
                // 从View中获取ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            // 给控件设值
            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.activity_oa_article_temple_itemGID)).getText());
            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.activity_oa_article_temple_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.activity_oa_article_temple_itemText)).getText());
            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.activity_oa_article_temple_itemText2)).getText());
            // Passes the stored view's Drawable instance itself, so both views refer to the same
            // object.
            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.activity_oa_article_temple_itemImgStar)).getDrawable());

            return convertView;
        }

        // ViewHolder类
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
        }
    }
}
