/*
 * Lets the user walk down a tree of material categories and send the chosen category back to the
 * goods selection screen. Each level is fetched on a new worker thread through
 * ApiSelect.GetSelectGoodsFLList, using strFLGID as the category to load. The JSON reply goes to
 * handler, which runs on the UI thread: it records the parent id in strFLPGID, sets the title, and
 * has LoadData rebuild the row arrays and a new ListViewAdapter. Tapping a row that has
 * sub-categories loads that row; tapping one without sub-categories calls f_back. Back and home
 * climb to strFLPGID until it is empty. f_back reopens the selection activity with every extra it
 * received plus the current strFLGID, then closes this one.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiSelect;

public class MatPrjGoodsPlanInfoSelectGoodsSearchBoxActivity extends ActionActivity {


    /**
     * Values received from the launching intent; this screen only reads them, to rebuild the
     * intent in f_back, and may pass them on as null if an extra was absent.
     */
    private String BillGID;
    private String BillCode;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;

    /**
     * These initial values are overwritten by getStringExtra in onCreate, so onCreate maps null
     * back to "" afterwards.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";

    private String DoingListGID;
    private String DoingListName;
    /**
     * Each flag defaults to 0 through the getIntExtra default when the launching intent lacks the
     * extra, and is passed back unchanged by f_back.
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

    private String mLastGID = "";
    private String mKey = "";

    /**
     * Parallel arrays where index i in every array describes list row i. They start as one empty
     * row, so before the first reply the list shows a blank placeholder whose empty GID makes a
     * tap on it do nothing.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {""};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};


    public String strKey = "";
    /**
     * Category the next request will load. The UI thread writes it before starting runnable, and
     * runnable reads it on the worker thread when it runs.
     */
    public String strFLGID = "";
    /**
     * Parent of the category shown last, taken from the reply's PGID. An empty value means the top
     * level, so back and home leave the screen instead of climbing.
     */
    public String strFLPGID = "";


    /**
     * Id of the "查询" action item; onOptionsItemSelected compares the selected id against it.
     */
    public static final int Menu_Search = Menu.FIRST;

    private ListViewAdapter mAdapter;
    PullToRefreshListView listView;
    /**
     * Filled by each ListViewAdapter constructor, so it always holds the rows of the most recently
     * built adapter.
     */
    private ArrayList<View> itemViews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_prj_goods_plan_info_select_goods_search_box);

        // 获取 Intent 对象
        Intent intent = this.getIntent();
        // 获取传递的数据
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");

        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // An absent extra comes back as null, which would replace the "" defaults; this restores
        // them before f_back passes them on.
        if(WfValue01==null){WfValue01="";}
        if(WfValue02==null){WfValue02="";}
        if(WfValue03==null){WfValue03="";}
        if(WfValue04==null){WfValue04="";}
        if(WfValue05==null){WfValue05="";}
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

        // The first request sends this category id; if the extra is missing it stays null.
        strFLGID = intent.getStringExtra("FLGID");

        String strTitle = "材料分类";
        setTitle(strTitle);

        {

            listView = (PullToRefreshListView) findViewById(R.id.listView1);

            LoadInit();

            //===========================================================================
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            // Until the first reply arrives, the list shows the placeholder arrays from the field
            // initializers.
            listView.setAdapter(mAdapter);
            //绑定单击事件
            listView.setOnItemClickListener(new ItemClickListener());
            //===========================================================================

        }

        mLastGID = "";
        mKey = "";
        // Starts the first load off the UI thread; the list is replaced only when handler receives
        // the reply.
        new Thread(runnable).start();

    }

    /**
     * 绑定菜单
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int tmpGroupId = 0;
        int tmpItemId = Menu_Search;   //item id
        int tmpOrder = Menu_Search;    //排序号
        // SHOW_AS_ACTION_ALWAYS keeps "查询" in the action bar rather than the overflow menu.
        menu.add(tmpGroupId, tmpItemId, tmpOrder, "查询").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Menu_Search) {
            // Leaves with whatever category is currently loaded in strFLGID, without picking a
            // row.
            f_back();
            return true;
        }
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {

            // Climbs one level by reloading the parent. The call still falls through to the
            // superclass afterwards.
            if (strFLPGID.length() > 0) {
                strFLGID = strFLPGID;
                new Thread(runnable).start();
            } else {
                f_back();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bln = false;
        // Same climb-or-leave rule as home. Because the back key is always consumed here (bln
        // true, super not called), default back handling never closes this screen; only f_back
        // does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 有上级分类时返回上级分类，否则返回选择页面
            if (strFLPGID.length() > 0) {
                strFLGID = strFLPGID;
                new Thread(runnable).start();
            } else {
                f_back();
            }
            bln = true;
        } else {
            bln = super.onKeyDown(keyCode, event);
        }
        return bln;
    }

    //Handle构造器
    Handler handler = new Handler() {
        //实现handleMessage方法，用于接收消息，并处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);//这句话不要也可以，就是调用了父类的方法
            //读取接收的消息
            String val = msg.getData().getString("value");
            try {

                // Sentinel strings are checked before parsing; runnable sends "-101" for both
                // failure and error, and either sentinel returns without changing the list.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    return;
                }
                if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    return;
                }

                // A reply is expected to be a JSON object with State and Msg, and, when State is
                // 1, also PGID, Name and Rows. A non-object or a missing key throws and ends in
                // the catch below.
                JSONTokener jsonParser = new JSONTokener(val);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                int State = person.getInt("State");
                String Msg = person.getString("Msg");

                if (State == 1) {

                    // Stored before Rows is examined, so back and home climb relative to the
                    // category just answered.
                    strFLPGID = person.getString("PGID");
                    String strName = person.getString("Name");
                    if (strName != null && strName.length() > 0) {
                        setTitle(strName);
                    } else {
                        setTitle("材料分类");
                    }

                    JSONArray jsonData = person.getJSONArray("Rows");
                    // A category with no rows but a known parent jumps straight to the parent, and
                    // the old list stays visible until that reply arrives. With no parent, nothing
                    // changes. With this example, category A, whose parent is P and which has no
                    // rows, triggers a load of P.
                    if (jsonData == null || jsonData.length() == 0) {
                        if (strFLPGID != null && strFLPGID.length() > 0) {

                            strFLGID = strFLPGID;
                            new Thread(runnable).start();
                        }
                    } else {
                        // The boolean is ignored; if LoadData fails, the previous list stays on
                        // screen.
                        if (LoadData(jsonData)) {
                        }
                    }

                } else {
                    tUtils.showDialog_Err(context, Msg);
                }


            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
                return;
            }

        }
    };

    //Runnable接口
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The second argument is always passed as an empty string.
            ApiSelect.GetSelectGoodsFLList(context, strFLGID, "", new ApiSelect.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    //不能在这里ui，需要使用Handler，ui的代码放到UIhandle里面执行
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle data2 = new Bundle();
                    data2.putString("value", strData);
                    msg.setData(data2);
                    //发送消息
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // A failure and an exception are reported to handler in the same way, so the
                    // user sees the same network dialog for both.
                    String strData = (String) "-101";
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", strData);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    String strData = (String) "-101";
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", strData);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Does nothing; the initial list content comes from the array field initializers.
     */
    private void LoadInit() {
    }

    /**
     * Replaces all six arrays from the rows, then installs a fresh adapter and click listener.
     * Returns true only when the adapter was installed; any exception is swallowed and leaves
     * false, with the old adapter still on the list.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;
        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // Builds a single "无数据" row with an empty GID, so tapping it is ignored. handler
            // itself only calls this method with a non-empty array.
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

                // New arrays sized exactly to the row count; the old arrays are replaced, not
                // resized.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strCode = objData.getString("Code").trim();
                    String strName = objData.getString("Name").trim();
                    // getInt throws if SubTotal is missing or not numeric. The new arrays are then
                    // left partly filled, and the list keeps its previous adapter.
                    Integer iSubTotal = objData.getInt("SubTotal");

                    String strDataText = "";
                    // The sub-category count travels as text. For example, SubTotal 3 becomes "3"
                    // in Text2, which getView hides but ItemClickListener reads back to decide
                    // whether to descend.
                    String strDataText2 = iSubTotal + "";
                    String strDataTitle = strName;
                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataText;
                    lstItemText2[iRow] = strDataText2;
                    // Always "0" and "", so makeItemView picks the "no" image for both the star
                    // and the tip.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = "";

                }

            }

            //===========================================================================
            mAdapter = new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip);
            listView.setAdapter(mAdapter);
            //绑定单击事件
            listView.setOnItemClickListener(new ItemClickListener());
            //===========================================================================
            bln = true;
        } catch (Exception ee) {

        }
        return bln;

    }


    /**
     * Inflates every row view up front in its constructor into the activity's itemViews. getView
     * then copies text from those prebuilt views into recycled list views.
     */
    public class ListViewAdapter extends BaseAdapter {


        /**
         * Every array must be at least as long as strID1, otherwise indexing them throws; LoadData
         * always builds them with equal lengths.
         */
        public ListViewAdapter(String[] strID1, String[] strName1, String[] strText1, String[] strText2, String[] strZD, String[] strTip) {

            itemViews = new ArrayList<View>();
            for (int i = 0; i < strID1.length; ++i) {
                itemViews.add(makeItemView(strID1[i], strName1[i], strText1[i], strText2[i], strZD[i], strTip[i]));
            }

        }

        @Override
        public int getCount() {
            // Equal to the length of the arrays given to the constructor, since one view is built
            // per index.
            return itemViews.size();
        }

        @Override
        public View getItem(int position) {
            // Returns the prebuilt view for the position, not the view currently on screen.
            return itemViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The star image is set only when ZD is "2" and the clock only when Tip is "1"; every
         * other value gets the "no" image. The layout is inflated with no parent.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 使用View的对象itemView与R.layout.activity_data_list_no_img关联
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

            // Uses a view holder: the child lookups are done once, when a row view is first
            // inflated, and are kept in its tag for reuse.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text is copied from the prebuilt view at the same position, so a reused row view
            // always shows that position's GID, title and texts.
            holder.data_list_no_img_itemGID.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemGID)).getText());
            holder.data_list_no_img_itemTitle.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemTitle)).getText());
            holder.data_list_no_img_itemText.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText)).getText());
            holder.data_list_no_img_itemText2.setText(((TextView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemText2)).getText());

            holder.data_list_no_img_itemImgStar.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgStar)).getDrawable());
            holder.data_list_no_img_itemImgTip.setImageDrawable(((ImageView) itemViews.get(position).findViewById(R.id.data_list_no_img_itemImgTip)).getDrawable());

            // Text, Text2 and both icons are hidden, but Text2 still holds the SubTotal text for
            // the click handler.
            holder.data_list_no_img_itemText.setVisibility(View.GONE);
            holder.data_list_no_img_itemText2.setVisibility(View.GONE);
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
     * Reads GID, title and Text2 from the tapped view itself rather than looking them up by
     * position.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, // The AdapterView where the click happened或者是ListView
                                View arg1,   // The view within the AdapterView that was clicked(this will be a view provided by the adapter)
                                int arg2,    // The position of the view in the adapter
                                long arg3    // The row id of the item that was clicked
        ) {
            // 在本例中arg2=arg3
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            TextView text2 = (TextView) arg1.findViewById(R.id.data_list_no_img_itemText2);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strText2 = text2.getText().toString();

            // Placeholder and "无数据" rows have an empty GID, so tapping them does nothing.
            if (strGID.length() > 0) {

                // Set before the branch, so both the reload and f_back use the tapped row's GID.
                strFLGID = strGID;
                int iSubTotal = 0;
                if (strText2.length() > 0) {
                    // With Text2 "3", iSubTotal is 3, so the category is loaded as the next level.
                    // With Text2 "0", f_back returns that row's GID as the chosen leaf category.
                    iSubTotal = tUtils.getStringToInt(strText2, 0);
                }
                // 有下级分类时继续加载，否则返回选择页面
                if (iSubTotal > 0) {
                    new Thread(runnable).start();
                } else {
                    f_back();
                }
            }
        }

    }

    /**
     * Starts MatPrjGoodsPlanInfoSelectGoodsActivity with every extra received in onCreate under
     * the same keys, plus the selected category, then finishes this activity.
     */
    private void f_back() {

        Intent it = new Intent(this, MatPrjGoodsPlanInfoSelectGoodsActivity.class);

        it.putExtra("BillGID", BillGID); //传送数据
        it.putExtra("BillCode", BillCode); //传送数据
        it.putExtra("MenuCode", MenuCode); //传送数据
        it.putExtra("MenuName", MenuName); //传送数据
        it.putExtra("WfStepGID", WfStepGID); //传送数据
        it.putExtra("WfStepName", WfStepName); //传送数据
        it.putExtra("WfValue01", WfValue01); //传送数据
        it.putExtra("WfValue02", WfValue02); //传送数据
        it.putExtra("WfValue03", WfValue03); //传送数据
        it.putExtra("WfValue04", WfValue04); //传送数据
        it.putExtra("WfValue05", WfValue05); //传送数据
        it.putExtra("DoingListGID", DoingListGID); //传送数据
        it.putExtra("DoingListName", DoingListName); //传送数据
        it.putExtra("ModuleIsAdd", iModuleIsAdd); //传送数据
        it.putExtra("ModuleIsCheck", iModuleIsCheck); //传送数据
        it.putExtra("ModuleIsPrint", iModuleIsPrint); //传送数据
        it.putExtra("ModuleIsQR", iModuleIsQR); //传送数据
        it.putExtra("ModuleIsJK", iModuleIsJK); //传送数据
        it.putExtra("ModuleIsCG", iModuleIsCG); //传送数据

        it.putExtra("ModuleIsBXSQ", iModuleIsBXSQ); //传送数据
        it.putExtra("ModuleIsBXChk", iModuleIsBXChk); //传送数据
        it.putExtra("ModuleIsFileUp", iModuleIsFileUp); //传送数据
        it.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice); //传送数据
        it.putExtra("IsZJCG", iIsZJCG); //传送数据

        // The tapped leaf category, or the currently loaded one when leaving through "查询", back or
        // home.
        it.putExtra("FLGID", strFLGID); //传送数据

        this.startActivity(it);
        // Finishing removes this screen from the back stack, so backing out of the target activity
        // does not return here.
        this.finish(); // 结束本Activity
    }

    /**
     * Does nothing in the background step; onPostExecute then stops the pull-to-refresh indicator
     * on the UI thread.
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


}
