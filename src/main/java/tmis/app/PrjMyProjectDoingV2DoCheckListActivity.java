/*
 * Shows a searchable list of project items for one workflow step and opens the chosen item's check
 * screen. The launching intent supplies the menu and step identifiers; each search-box edit stores
 * the text in strKey and starts a worker thread that calls ApiPrj with it. The callback posts the
 * raw response and its search key to the main-thread handler, which drops out-of-date replies,
 * parses the JSON and rebuilds the six parallel row arrays in LoadData. A new ListViewAdapter is
 * then built from those arrays, and tapping a row with a non-empty GID starts the detail activity
 * and finishes this one.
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

public class PrjMyProjectDoingV2DoCheckListActivity extends ActionActivity {
    /**
     * Copied once from the launching intent in onCreate, then passed on unchanged to the API call,
     * the back-navigation intent and the detail intent.
     */
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * Module flags taken from the last response whose State was 1; they stay 0 until such a
     * response arrives and are forwarded as extras when a row is tapped.
     */
    private int iModuleIsCheck = 0;
    private int iModuleIsAddYSBill=0;

    /**
     * Six parallel arrays where index i in every array describes row i. The starting single row is
     * a search hint with an empty GID, so tapping it opens nothing.
     */
    String[] lstItemGID = { "" };
    String[] lstItemTitle = { "请输入关键字查询" };
    String[] lstItemText = { "可包含：施工名称、工程名称、工程地址" };
    String[] lstItemText2 = { "" };
    String[] lstItemZD = { "" };
    String[] lstItemTip = { "" };

    /**
     * Written by the text watcher on the main thread and read by each worker thread when it starts
     * and by the handler, which uses it to tell the latest search from older ones.
     */
    public String strKey = "";
    ListView listView;
    private SearchEditText mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_do_check_list);

        // The step and menu extras must be present before the first request, because the runnable
        // started at the end of onCreate reads MenuCode and WfStepGID.
        Intent intent = this.getIntent();
        this.MenuCode = intent.getStringExtra("MenuCode");
        this.MenuName = intent.getStringExtra("MenuName");
        this.WfStepGID = intent.getStringExtra("WfStepGID");
        this.WfStepName = intent.getStringExtra("WfStepName");

        this.setTitle(this.WfStepName + " - " + this.MenuName);         //设置页面title
        listView = (ListView) findViewById(R.id.listView1);

        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        // The watcher is attached before the first fetch, so each later edit starts its own
        // request in addition to the initial one that uses the empty key.
        LoadInit();

        //字符串数组转adapter 映射到listview
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));

        //注册监听(在onCreate()中)
        listView.setOnItemClickListener(new ItemClickListener());


        //打开线程
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the toolbar home button and the hardware back key open the workflow step list with
        // only the menu extras and finish this screen, rather than popping the back stack.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {   //判断返回按钮
            Intent intent = new Intent(PrjMyProjectDoingV2DoCheckListActivity.this, TWFWorkFlowStepListActivity.class);
            intent.putExtra("MenuCode", this.MenuCode);
            intent.putExtra("MenuName", this.MenuName);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the key-down event for BACK is consumed here, and each other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent(PrjMyProjectDoingV2DoCheckListActivity.this, TWFWorkFlowStepListActivity.class);
            intent.putExtra("MenuCode", this.MenuCode);
            intent.putExtra("MenuName", this.MenuName);
            startActivity(intent);
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void LoadInit() {
        mSearchView.setFocusable(true);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each character change starts a separate request thread, so typing "ab" issues
                // requests for "a" and then "ab", and their replies may arrive in either order.
                String key = s.toString();
                strKey = key;
                new Thread(runnable).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * handleMessage runs there and may touch the list view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String val = bundle.getString("value");
            String reqKey = bundle.getString("key");
            // Stale replies are dropped: if the reply for "a" arrives after strKey has become
            // "ab", it returns here. Failure messages carry no key, so reqKey is null and they
            // always get through.
            if (reqKey != null && !reqKey.equals(strKey)) {
                return;
            }

            // Any exception in parsing, such as a missing State, Msg, ModuleIsCheck,
            // ModuleIsAddYSBill or Rows key or a reply that is not a JSON object, ends in the
            // parse-failure dialog below.
            try {

                //数据请求失败
                if ("-1".equalsIgnoreCase(val)) {
                    // In the runnable, onFailure and onError both send "-101", so this branch runs
                    // only if onSuccess delivers the exact string "-1".
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                //网络失败
                else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //初始化JSON解释器
                    JSONTokener jsonParser = new JSONTokener(val);
                    //数据状态
                    JSONObject result = (JSONObject) jsonParser.nextValue();
                    // Msg is read before State is tested, so a successful reply without Msg is
                    // still reported as a parse failure.
                    int state = result.getInt("State");
                    String message = result.getString("Msg");

                    if (state == 1) {
                        iModuleIsCheck = result.getInt("ModuleIsCheck");
                        iModuleIsAddYSBill=result.getInt("ModuleIsAddYSBill");
                        JSONArray jsonData = result.getJSONArray("Rows");

                        LoadData(jsonData);
                    } else {
                        tUtils.showDialog_Err(context, message);
                    }

                }
            } catch (Exception ex) {

                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Shared by onCreate and the text watcher, so each start runs on a fresh thread. The snapshot
     * of strKey taken at the start travels with the reply so that the handler can match it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The key is copied before the call because strKey may change while the request is
            // running, and the callback must report the key that was actually sent.
            final String key = strKey;
            ApiPrj.GetMyProjectDoingV2DoCheckList(context, MenuCode, WfStepGID, 0, key,
                    new ApiPrj.ClientCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            final String strData = (String) data;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", strData);
                            bundle.putString("key", key);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        // Failure and error are both reduced to "-101" with no key attached, which
                        // makes the handler show the network dialog whatever search is current.
                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", "-101");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception error) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", "-101");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    });

        }
    };

    /*加载数据*/
    private boolean LoadData(JSONArray jsonData) {
        // Returns true only if the new adapter was installed. When any exception is caught, the
        // list keeps its previous adapter and false is returned.
        boolean bln = false;

        try {
            // A null array is turned into an exception so that it takes the same silent-failure
            // path as malformed row data.
            if (jsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty result becomes one "无数据" row with an empty GID, so the list is never empty
            // and the click listener ignores that row.
            if (jsonData.length() == 0) {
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
                // The fields are replaced before the loop runs because getView reads these fields
                // directly, not the arrays passed to the adapter.
                lstItemGID = new String[jsonData.length()];
                lstItemTitle = new String[jsonData.length()];
                lstItemText = new String[jsonData.length()];
                lstItemText2 = new String[jsonData.length()];
                lstItemZD = new String[jsonData.length()];
                lstItemTip = new String[jsonData.length()];

                for (int iRow = 0; iRow < jsonData.length(); iRow++) {
                    JSONObject objData = jsonData.getJSONObject(iRow);

                    String strDataGID = objData.getString("GID").trim();
                    String strPrjName = objData.getString("PrjName").trim();
                    String strPrjAdd = objData.getString("PrjAdd").trim();
                    String strDoingName = objData.getString("DoingName").trim();
                    String strStartDate = objData.getString("StartDate").trim();
                    String strPlanEndDate = objData.getString("PlanEndDate").trim();

                    // The title is DoingName, with the project name in brackets if there is one:
                    // DoingName "Wall" and PrjName "A" give "Wall [A]", and an empty PrjName gives
                    // just "Wall".
                    String strDataName = strDoingName;
                    if (strPrjName.length() > 0) {
                        strDataName = strDataName + " [" + strPrjName + "]";
                    }

                    // The second text line joins whichever dates are present. Start S and end E
                    // give "开工时间：S  计划完工时间：E", a missing start leaves only the end part, and two
                    // empty dates leave an empty line.
                    String strDataTxt = "";
                    String strTip = "";
                    if (strStartDate.length() > 0) {
                        strDataTxt = "开工时间：" + strStartDate + "  ";
                    }
                    if (strPlanEndDate.length() > 0) {
                        strDataTxt = strDataTxt + "计划完工时间：" + strPlanEndDate;
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataName;
                    lstItemText[iRow] = strPrjAdd;
                    lstItemText2[iRow] = strDataTxt;
                    // Every loaded row gets "0" and an empty tip, so the star and clock checks in
                    // the adapter pick the "no" image for these rows.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = strTip;
                }

            }

            // The listener is set again along with the new adapter, so that click handling stays
            // in place after each reload.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /*ListView 单击响应函数*/
    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The GID and title are read back from the tapped row's text views, not from the arrays,
         * so they match what the row currently shows.
         */
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long id) {

            TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            // Hint rows and "无数据" rows have an empty GID and are not clickable. Real rows open the
            // detail screen, and this list finishes.
            if (strGID.length() > 0) {
                Intent intent = new Intent(PrjMyProjectDoingV2DoCheckListActivity.this, PrjMyProjectDoingV2DoCheckInfoActivity.class);
                intent.putExtra("id", strGID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
                intent.putExtra("WfStepName", WfStepName);
                intent.putExtra("DoingListGID", "");
                intent.putExtra("DoingListName", strTitle);
                // These values come from the most recent successful reply and may still be 0 if a
                // row is tapped before any such reply arrives.
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                intent.putExtra("ModuleIsAddYSBill",iModuleIsAddYSBill);

                startActivity(intent);
                finish();
            }

        }

    }


    /**
     * 子列表 Listview 适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * One prebuilt view per row. Its length sets getCount, and getItem returns these views,
         * while the rows actually drawn come from getView.
         */
        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] strItemText2, String[] itemZD, String[] itemTip) {
            // Each row is inflated here when the adapter is built, so a result of 3 rows costs 3
            // inflations before the list draws anything.
            itemViews = new View[itemGID.length];

            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], strItemText2[i], itemZD[i], itemTip[i]);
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
         * Builds one standalone row from the given strings. The star shows only when strZD is "2"
         * and the clock only when strTip is "1"; any other value sets the image named "no".
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );

            //使用View的对象itemView与activity_data_list_no_img.xml关联
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            //通过findViewById()方法实例R.layout.activity_data_list_no_img内各组件
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // String.equals is called on strZD, so this array entry must not be null; LoadData
            // always fills it with a string.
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
         * Caches the six child views of a row layout in the view's tag, so recycled rows skip the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        /**
         * Binds a recycled or newly inflated row from the activity's lst* fields by position,
         * which relies on those fields having the same length as itemViews.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );
            ViewHolder holder = null;
            // A null convertView means there is no recycled row to reuse, so a row is inflated and
            // its holder is stored in the tag. Otherwise the stored holder is fetched back.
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

            // All six views are set on every call because a recycled row still shows the values of
            // the row it last displayed.
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            // The icon rules match makeItemView: "2" shows the star and "1" shows the clock, and
            // every other value clears each icon to "no".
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
    }

}
