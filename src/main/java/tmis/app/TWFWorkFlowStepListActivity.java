/*
 * Shows a list of workflow steps for the menu passed in by intent, and opens a follow-up screen
 * for the tapped step. onCreate shows a one-row loading list, picks a filter value from the menu
 * code, and starts a thread whose ApiTWF request reports back through a Handler as one string in a
 * Message bundle. The handler checks the error sentinels and the State field, then LoadData
 * rebuilds the eleven parallel arrays shared with the adapter and installs a fresh adapter and
 * click listener. A tap reads the row's GID, title and Value01 back from its views and, by menu
 * code, starts a list screen and finishes this one.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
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

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiTWF;

public class TWFWorkFlowStepListActivity extends ActionActivity {

    ListView listView;
    /**
     * MenuCode and MenuName come from the launching intent; MenuCode picks both the request filter
     * and the tap target, and MenuName becomes the title and is forwarded to the next screen.
     */
    private String MenuCode;
    private String MenuName;
    /**
     * Five request parameters sent to ApiTWF; only strP01 is ever assigned here, so strP02 to
     * strP05 always go out as empty strings.
     */
    private String strP01 = "";
    private String strP02 = "";
    private String strP03 = "";
    private String strP04 = "";
    private String strP05 = "";

    /**
     * Eleven parallel arrays with one entry per list row; LoadData always replaces all of them
     * with arrays of equal length, and getView indexes each by the same position. The initial
     * single row has an empty GID, so the loading placeholder cannot be tapped.
     */
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"加载中..."};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    String[] lstItemValue01 = {""};
    String[] lstItemValue02 = {""};
    String[] lstItemValue03 = {""};
    String[] lstItemValue04 = {""};
    String[] lstItemValue05 = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twfwork_flow_step_list);

        Intent intent = getIntent();
        // MenuCode must be present in the extras: it is dereferenced below and in the click
        // listener without a null check.
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        setTitle(MenuName);

        listView = (ListView) findViewById(R.id.listView1);
        // Shows the one-row loading placeholder until the reply arrives and LoadData installs a
        // new adapter.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip, lstItemValue01, lstItemValue02, lstItemValue03, lstItemValue04, lstItemValue05));
        listView.setOnItemClickListener(new ItemClickListener());

        // Sets the filter before the thread starts, because the runnable reads strP01 when it
        // runs; e.g. code 4003 sends G00025, 3509 sends G00091, and every other code, 3503
        // included, sends an empty string.
        if (MenuCode.equalsIgnoreCase("3503")) {
            //空缺

        } else if (MenuCode.equalsIgnoreCase("4003")) {
            //材供部
            strP01 = "G00025";

        } else if (MenuCode.equalsIgnoreCase("3509")) {
            //QA
            strP01 = "G00091";

        }

        // The request runs off the main thread; the callbacks below never touch views and only
        // post a Message to handler.
        final Thread uiThread = new Thread(runnable);
        uiThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action, and the home (up) button simply closes
        // this screen rather than navigating to a parent activity.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            this.finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and reports the key as handled, so the superclass
        // never receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs where views may be changed. The "value" string carries either an error
     * sentinel or the raw JSON reply body.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            JSONArray jsonData = null;
            JSONObject person = null;
            String val = msg.getData().getString("value");
            int State = -1;
            String Msg = "";

            try {
                // 请检查网络设置
                if ("-1".equalsIgnoreCase(val)) {
                    // "-1" gets the same network message with an added title; none of the
                    // callbacks below post "-1" themselves, so it would have to arrive as the
                    // success body.
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    return;
                }

                // onFailure and onError both post "-101", so every request failure ends here with
                // a dialog and the list keeps its current rows.
                if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                // The body must be a JSON object: any other top-level value fails the cast, and a
                // missing State or Msg throws; either case lands in the outer catch with a
                // parse-error dialog.
                person = (JSONObject) jsonParser.nextValue();
                State = person.getInt("State");
                Msg = person.getString("Msg");
                // Any State other than 1 shows the server's Msg and leaves the list untouched,
                // e.g. still the loading row if this is the first reply.
                if(State!=1) {
                    tUtils.showDialog_Err(context, Msg);
                    return;
                }

                try {
                    // A missing or non-array Rows field is swallowed and leaves jsonData null,
                    // which LoadData treats like an empty array and shows a single 无数据 row.
                    jsonData = person.getJSONArray("Rows");
                } catch (Exception error) {

                }

                // The result is ignored. If parsing fails above, the current list stays on
                // screen and an error dialog is shown; if a row fails in LoadData, it shows the
                // "无数据" row.
                if(LoadData(jsonData)) {

                }
            } catch (Exception e) {
                // Only envelope parsing errors reach this catch; LoadData catches its own
                // exceptions and shows its fallback row instead.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };

    /**
     * Passes MenuCode and the five parameters to ApiTWF; each of the three callbacks wraps one
     * string under the key "value" and posts it, so handler sees every outcome in one format.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            //请求网络返回值
            ApiTWF.GetMenuWorkFlowStepList(context, MenuCode, strP01, strP02, strP03, strP04, strP05, new ApiTWF.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String before posting, so handler always
                    // receives the body as text to parse.
                    String strData = (String) data;
                    Message msg=new Message();
                    Bundle data2=new Bundle();
                    data2.putString("value",strData);
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failure and exception outcomes carry no detail forward; both become the same
                    // "-101" sentinel that handler turns into a network dialog.
                    Message msg=new Message();
                    Bundle data2=new Bundle();
                    data2.putString("value","-101");
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg=new Message();
                    Bundle data2=new Bundle();
                    data2.putString("value","-101");
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }

            });
            //end 请求网络返回值
        }
    };

    /**
     * Rebuilds every row array from the Rows array and installs a new adapter and listener;
     * returns true when the rows were shown and false when the fallback row was shown. It calls
     * setAdapter, so it must run on the main thread, as it does from handler.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;

        try {
            // Null and empty input both yield the same one-row placeholder with an empty GID, so
            // the click listener ignores it.
            if (_JsonData == null || _JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemValue01 = new String[1];
                lstItemValue02 = new String[1];
                lstItemValue03 = new String[1];
                lstItemValue04 = new String[1];
                lstItemValue05 = new String[1];

                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "";
                lstItemText2[0] = "";
                lstItemZD[0] = "";
                lstItemTip[0] = "";
                lstItemValue01[0] = "";
                lstItemValue02[0] = "";
                lstItemValue03[0] = "";
                lstItemValue04[0] = "";
                lstItemValue05[0] = "";
            } else {
                // All eleven arrays are sized to the row count, keeping them parallel; e.g. three
                // rows give three entries in each, indexes 0 to 2, and the adapter then reports a
                // count of 3.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                lstItemValue01 = new String[_JsonData.length()];
                lstItemValue02 = new String[_JsonData.length()];
                lstItemValue03 = new String[_JsonData.length()];
                lstItemValue04 = new String[_JsonData.length()];
                lstItemValue05 = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    // A row that is not a JSON object throws here and, like a missing key, sends
                    // the whole load to the fallback rather than skipping that one row.
                    JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);

                    // getString throws if "GID", "Name" or any "ValueNN" key is missing. The catch
                    // below then shows the "无数据" row and returns false. Values are trimmed, so a
                    // GID of only spaces becomes empty and that row cannot be tapped.
                    String strDataGID = objData.getString("GID").trim();
                    String strDataName = objData.getString("Name").trim();
                    // Text, Text2 and Tip are always empty and ZD is always "0", so rows built
                    // here never show the star or clock icon in the adapter.
                    String strDataTxt = "";
                    String strDataTxt2 = "";
                    String strValue01 = objData.getString("Value01").trim();
                    String strValue02 = objData.getString("Value02").trim();
                    String strValue03 = objData.getString("Value03").trim();
                    String strValue04 = objData.getString("Value04").trim();
                    String strValue05 = objData.getString("Value05").trim();
                    String strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataName;
                    lstItemText[iRow] = strDataTxt;
                    lstItemText2[iRow] = strDataTxt2;
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;
                    lstItemValue01[iRow] = strValue01;
                    lstItemValue02[iRow] = strValue02;
                    lstItemValue03[iRow] = strValue03;
                    lstItemValue04[iRow] = strValue04;
                    lstItemValue05[iRow] = strValue05;
                }

            }

            //数据载入
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip, lstItemValue01, lstItemValue02, lstItemValue03, lstItemValue04, lstItemValue05));
            // A fresh listener is attached with each adapter; it holds no state of its own,
            // reading everything from the tapped view and MenuCode.
            listView.setOnItemClickListener(new ItemClickListener());

            bln = true;
        } catch (Exception e) {
            // The fallback call takes the null branch, which reads no JSON, so this recursion goes
            // only one level deep; any rows already copied into the new arrays are replaced by the
            // placeholder.
            LoadData(null);
            bln = false;
        }

        return bln;
    }

    /**
     * Reads the row's GID, title and Value01 back from the item view's TextViews rather than from
     * the arrays, so the tapped view must use the activity_data_list_no_img layout that holds
     * these ids.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        //点击事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);
            TextView txtValue01 = (TextView) view.findViewById(R.id.data_list_no_img_item_value_01);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            String strValue01 = txtValue01.getText().toString();

            // Rows with an empty GID, which are the loading and 无数据 placeholders, do nothing when
            // tapped.
            if (strGID.length() > 0) {
                //空缺
                if (MenuCode.equalsIgnoreCase("3503")) {
                    // Code 3503 forwards the step GID and name but no WfValue01, unlike every
                    // other branch below.
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjMyProjectDoingV2DoCheckListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    // Each branch finishes this screen right after starting the next one, so
                    // pressing back in the target does not return to this step list.
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("4003")) {
                    //材供部
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, MatPrjGoodsPlanListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("3509")) {
                    //QA
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjProjectBugListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("013001")) {
                    //请假单
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjProjectLeaveListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("013005")) {
                    //报销单
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjPrjBaoXiaoListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("013010")) {
                    //员工借款单
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjJieKuanListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("3515")) {
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjLKListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("013011")) {
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjLKDHisListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("3526")) {
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjJCListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("3507")) {
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, PrjPGListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else if (MenuCode.equalsIgnoreCase("013009")) {
                    //付款申请单
                    Intent intent = new Intent(TWFWorkFlowStepListActivity.this, OfferFuKuanListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("WfStepGID", strGID);
                    intent.putExtra("WfStepName", strTitle);
                    intent.putExtra("WfValue01", strValue01);
                    startActivity(intent);

                    //销毁
                    TWFWorkFlowStepListActivity.this.finish();

                } else {
                    // Any menu code not matched above shows a 功能暂未开放 dialog titled with MenuName
                    // and stays on this screen; the tap branches cover eleven codes, while only
                    // 3503, 4003 and 3509 have a request filter mapping in onCreate.
                    tUtils.showDialog(context, "功能暂未开放", MenuName);
                }
            }
        }
    }

    //自定义适配器
    public class ListViewAdapter extends BaseAdapter {

        /**
         * One view per row, built eagerly in the constructor; used for getCount and getItem, while
         * getView renders the rows the list actually displays.
         */
        View[] itemViews;

        public ListViewAdapter(String[] itemGID,
                               String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip, String[] itemValue01, String[] itemValue02, String[] itemValue03, String[] itemValue04, String[] itemValue05) {
            // Row count comes from the GID array; every other array passed in must be at least
            // that long or the loop throws.
            itemViews = new View[itemGID.length];

            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i],
                        itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i], itemValue01[i], itemValue02[i], itemValue03[i], itemValue04[i], itemValue05[i]);
            }
        }

        @Override
        public int getCount() {
            return itemViews.length;
        }

        @Override
        public View getItem(int position) {
            // Returns the eagerly built view, not the recycled view produced by getView.
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a row only until LoadData installs a new
            // adapter with new arrays.
            return position;
        }

        private View makeItemView(String strGID, String strTitle,
                                  String strText, String strText2, String strZD, String strTip, String _Value01, String _Value02, String _Value03, String _Value04, String _Value05) {
            // Inflates one full row with a null parent and fills every field; the ZD and Tip
            // checks below mirror those in getView.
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

            TextView textValue01 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_01);
            textValue01.setText(_Value01);
            TextView textValue02 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_02);
            textValue02.setText(_Value02);
            TextView textValue03 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_03);
            textValue03.setText(_Value03);
            TextView textValue04 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_04);
            textValue04.setText(_Value04);
            TextView textValue05 = (TextView) itemView.findViewById(R.id.data_list_no_img_item_value_05);
            textValue05.setText(_Value05);

            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // Star only when ZD is exactly "2"; any other value, including the "0" that LoadData
            // writes, shows the "no" image.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            // Clock only when Tip is exactly "1"; the empty Tip from LoadData shows the "no"
            // image.
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * Binds from the activity's current lst arrays rather than from the constructor's
         * arguments; LoadData reassigns those arrays before creating the new adapter, so both hold
         * the same rows, and the count still comes from itemViews.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            // Inflates a row and caches its child views in a ViewHolder on first use; a recycled
            // convertView reuses the cached lookups through its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                holder.data_list_no_img_item_value_01 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_01);
                holder.data_list_no_img_item_value_02 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_02);
                holder.data_list_no_img_item_value_03 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_03);
                holder.data_list_no_img_item_value_04 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_04);
                holder.data_list_no_img_item_value_05 = (TextView) convertView.findViewById(R.id.data_list_no_img_item_value_05);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            holder.data_list_no_img_item_value_01.setText(lstItemValue01[position]);
            holder.data_list_no_img_item_value_02.setText(lstItemValue02[position]);
            holder.data_list_no_img_item_value_03.setText(lstItemValue03[position]);
            holder.data_list_no_img_item_value_04.setText(lstItemValue04[position]);
            holder.data_list_no_img_item_value_05.setText(lstItemValue05[position]);

            // Both images are reset on every bind, so a recycled row cannot keep a star or clock
            // from the row it showed before.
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
         * Caches the child views of one row layout so findViewById runs once per inflated row
         * instead of on every bind.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
            TextView data_list_no_img_item_value_01;
            TextView data_list_no_img_item_value_02;
            TextView data_list_no_img_item_value_03;
            TextView data_list_no_img_item_value_04;
            TextView data_list_no_img_item_value_05;
        }

    }
}
