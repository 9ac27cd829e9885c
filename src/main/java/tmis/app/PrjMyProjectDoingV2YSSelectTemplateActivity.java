/*
 * Lets the user search acceptance-form templates for one doing-list item and create an acceptance
 * record from the chosen template. Each search-box change stores the keyword in strKey and starts
 * runnable, which calls ApiPrj and posts the reply, tagged with its keyword, to handler on the
 * main thread. handler drops replies whose keyword is out of date and passes the rows to LoadData,
 * which rebuilds the six parallel arrays and the adapter. Tapping a row with a GID runs Save, then
 * Save_Runnable and Save_Handler. blnSaving, shared by those steps and both back paths, allows one
 * create at a time and blocks leaving while it runs.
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
import tmis.utility.service.ApiPrj;

public class PrjMyProjectDoingV2YSSelectTemplateActivity extends ActionActivity {

    /**
     * Search box whose text changes trigger a fresh template query through the watcher set up in
     * LoadInit.
     */
    private SearchEditText mSearchView;
    /**
     * GID of the check record this screen works on; it is sent to the create call and forwarded as
     * "id" to the details screen and as "CheckGID" to the list screen.
     */
    private String CheckGID;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * Used as the filter for the template query, and its name feeds the screen title.
     */
    private String DoingListGID;
    private String DoingListName;
    /**
     * Read from the intent with default 0 and only passed on unchanged to the next screen.
     */
    private int iModuleIsCheck = 0;
    private int iModuleIsAddYSBill = 0;
    /**
     * Passed to the acceptance list screen under the "FromID" extra.
     */
    private int FromID = 0;

    /**
     * Rebuilt with a new adapter each time LoadData succeeds.
     */
    ListView listView;

    /**
     * 清单绑定数据
     */
    String[] lstItemGID = new String[]{""};
    /**
     * Six parallel arrays where index i of each describes row i; LoadData always replaces all six
     * together so their lengths stay equal. The initial single row has an empty GID, so it only
     * shows a search hint and tapping it does nothing.
     */
    String[] lstItemTitle = new String[]{"请输入关键字查询"};
    String[] lstItemText = new String[]{"可包含：模板名称"};
    String[] lstItemText2 = new String[]{""};
    String[] lstItemZD = new String[]{""};
    String[] lstItemTip = new String[]{""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_ysselect_template);

        //参数
        Intent intent = getIntent();
        // Missing string extras come back as null; a null DoingListName makes the title read "null
        // - 验收表" through string concatenation.
        CheckGID = intent.getStringExtra("CheckGID");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill = intent.getIntExtra("ModuleIsAddYSBill", 0);
        setTitle(DoingListName + " - 验收表 ");

        listView = (ListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
        // Must run after mSearchView is looked up, because it registers the text watcher on that
        // view.
        LoadInit();
        // Shows the hint row until the first server reply replaces it.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());
        // First load uses the initial empty strKey, so the query is sent with an empty keyword.
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here; the method only reports that the menu may be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // The Up button follows the same rule as the hardware back key: it is blocked with a
            // waiting notice while a create is pending.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在创建中，请稍后...");
            } else {
                f_back();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled on ACTION_DOWN and goes through f_back unless a create is pending. Leaving
        // this screen therefore restarts the check details screen instead of popping the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在创建中，请稍后...");
            } else {
                f_back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化
     */
    private void LoadInit() {
        // Each keystroke starts its own request thread, so several queries can be in flight at
        // once; handler discards replies that no longer match the current keyword.
        mSearchView.setFocusable(true);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                // strKey is updated before the thread starts, so the runnable captures this exact
                // keyword as its request tag.
                strKey = key;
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
     * 加载数据
     */
    private boolean LoadData(JSONArray _JsonData) {
        // Returns false only when an exception is thrown; a null array is turned into an exception
        // so it takes the same rollback path.
        boolean blnReturn = false;
        String strDataGID = "";
        // Keeps references to the current arrays so a failed parse can put them back, leaving the
        // displayed list matching its data.
        String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
        try {
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }
            //如果无数据
            if (_JsonData.length() == 0) {
                // An empty result yields a single "no data" row with an empty GID, so the row is
                // shown but cannot be clicked into a create.
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：模板名称 查询";
                lstItemText2[0] = "";
                lstItemZD[0] = "";
                lstItemTip[0] = "";
            } else {
                // One slot per JSON row, e.g. three rows in Rows give arrays of length 3.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    //解析数据
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    // getString throws when a key is missing, which aborts the whole load; the old
                    // arrays are restored and the previous adapter stays attached.
                    strDataGID = objData.getString("GID").trim();
                    String strName = objData.getString("Name").trim();
                    String strMero = objData.getString("Mero").trim();

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strName;
                    lstItemText[iRow] = strMero;
                    lstItemText2[iRow] = "";
                    // Loaded rows get ZD "0" and an empty Tip, so neither the star nor the clock
                    // icon is shown for them.
                    lstItemZD[iRow] = "0";
                    lstItemTip[iRow] = "";
                }
            }
            //绑定数据
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            listView.setOnItemClickListener(new ItemClickListener());
            blnReturn = true;
        } catch (Exception ex) {
            // Restoring all six arrays keeps them consistent with the adapter that is still on
            // screen.
            lstItemGID = oldGID;
            lstItemTitle = oldTitle;
            lstItemText = oldText;
            lstItemText2 = oldText2;
            lstItemZD = oldZD;
            lstItemTip = oldTip;
        }
        return blnReturn;
    }

    /**
     * 适配器
     */
    public class ListViewAdapter extends BaseAdapter {

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

        /**
         * Prebuilds one view per row; only the length of itemViews is used by getCount, while
         * getView binds from the activity's arrays.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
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
         * Inflates a row layout and fills the GID, title and two text lines; the GID text view is
         * how the click listener later recovers the row's template GID.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            View itemView = ((LayoutInflater) PrjMyProjectDoingV2YSSelectTemplateActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_data_list_no_img, null);
            // TextView
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);
            //图片
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // ZD value "2" shows the star; any other value, including "0", shows the "no" image.
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }
            //图片
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            // Tip value "1" shows the clock icon; anything else shows the "no" image.
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }
            return itemView;
        }

        /**
         * Binds from lstItemGID and the other activity arrays by position; these are the same
         * arrays this adapter was built from, because LoadData assigns them just before creating
         * it and restores old ones only when it keeps the old adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) PrjMyProjectDoingV2YSSelectTemplateActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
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
            // Every field is set on each call, including both images, so a recycled row never
            // keeps values from its previous position.
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
            //标记
            if (lstItemZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            //图片
            if (lstItemTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }

        private View[] itemViews;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {
            //选中模板后创建
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            // Rows with an empty GID, such as the hint or "no data" row, are ignored.
            if (strGID.length() > 0) {
                Save(strGID, strTitle);
            }
        }
    }

    /**
     * 返回操作
     */
    private void f_back() {
        // Returns by explicitly starting the check details screen and finishing this one; CheckGID
        // is sent under "id", unlike the "CheckGID" key this screen itself reads.
        Intent intent = new Intent(PrjMyProjectDoingV2YSSelectTemplateActivity.this,
                PrjMyProjectDoingV2DoCheckInfoActivity.class);
        intent.putExtra("id", CheckGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
        startActivity(intent);
        finish();
    }

    /**
     * Latest search keyword; written by the text watcher and compared by handler to drop replies
     * from older queries.
     */
    public String strKey = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the list view and dialogs.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bData = msg.getData();
            String val = bData.getString("value");
            // Drops stale replies: if "a" and then "ab" are typed, a late reply tagged "a" is
            // ignored once strKey is "ab". Failure messages carry no key, so the default strKey
            // makes the check pass and errors are always shown.
            if (!strKey.equals(bData.getString("key", strKey))) {
                return;
            }
            try {
                // "-101" is the value the failure and error callbacks post; "-1" shows a
                // request-failed dialog instead.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // The reply must be a JSON object with State, Msg and Rows; State 1 loads
                    // Rows, other states show Msg, and any missing key or non-object reply lands
                    // in the catch as a parse error.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    //如果OK
                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");
                        if (!LoadData(jsonData)) {
                            tUtils.showDialog_Err(context, "数据解析失败。");
                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The keyword is captured before the async call so the reply is tagged with the query
            // it answers, even if strKey changes meanwhile.
            final String reqKey = strKey;
            ApiPrj.GetPrjMyProjectDoingV2YSSelectTemplate(context, DoingListGID, reqKey, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    dataBundle.putString("key", reqKey);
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

    /*******************************************************************
     * 保存
     **************************************************/
    String strTemplageGID = "";
    String strTemplageName = "";
    boolean blnSaving = false;

    /**
     * Asks for confirmation before creating a record from the chosen template; blnSaving stays
     * true from here until the dialog is dismissed or Save_Handler receives the result.
     */
    private void Save(String _TemplageGID, String _TemplageName) {
        // A second tap while a create is pending or the dialog is open only shows a waiting
        // notice.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在创建中，请稍后...");
            return;
        }
        blnSaving = true;
        try {
            // Stored in a field because Save_Runnable reads strTemplageGID when the user confirms.
            strTemplageGID = _TemplageGID.trim();
            if (strTemplageGID.length() == 0) {
                // A GID of only spaces, e.g. " ", trims to empty and ends up here, showing this
                // message and clearing blnSaving.
                throw new Exception("请选择巡检模板");
            }
            strTemplageName = _TemplageName;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(_TemplageName);
            builder.setTitle("确定创建巡检记录吗？");
            builder.setPositiveButton("创建",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            tUtils.showWaiting(context, "创建中...");
                            // blnSaving is not cleared here; Save_Handler clears it when the
                            // server answers.
                            new Thread(Save_Runnable).start();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Cancelling releases the guard so another template can be chosen.
                            blnSaving = false;
                        }
                    });
            // Covers dismissing the dialog by back key or outside touch, which does not call the
            // negative button handler.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(context, ex.getMessage().toString());
            blnSaving = false;
        }
    }

    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            // Sends the check record GID and the template chosen in Save; the callback posts its
            // result to Save_Handler.
            ApiPrj.SavePrjMyProjectDoingV2YS_Add(context, CheckGID, strTemplageGID, new ApiPrj.ClientCallback() {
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
                    // Failures and errors both post "-101", which Save_Handler shows as a
                    // network-settings dialog.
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
     * Created on the main thread like handler, so it may start activities and show dialogs.
     */
    Handler Save_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bData = msg.getData();
            String val = bData.getString("value");
            try {
                // Cleared before any parsing so every outcome, including a parse error, releases
                // the create guard.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    //如果OK
                    if (State == 1) {
                        tUtils.showWaiting(context, "验收表创建成功");
                        if (Msg.length() > 0) {
                            Intent intent = new Intent(PrjMyProjectDoingV2YSSelectTemplateActivity.this,
                                    PrjMyProjectDoingV2YSListActivity.class);
                            intent.putExtra("CheckGID", CheckGID);
                            intent.putExtra("MenuCode", MenuCode);
                            intent.putExtra("MenuName", MenuName);
                            intent.putExtra("WfStepGID", WfStepGID);
                            intent.putExtra("WfStepName", WfStepName);
                            intent.putExtra("DoingListGID", DoingListGID);
                            intent.putExtra("DoingListName", DoingListName);
                            intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                            intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
                            // The list screen gets the same context extras as this screen plus the
                            // new record's GID as YSGID and fixed states 1 and "1".
                            intent.putExtra("CheckVersionListState", 1);
                            intent.putExtra("YSGID", Msg);
                            intent.putExtra("YSState", "1");
                            intent.putExtra("FromID", FromID);
                            startActivity(intent);
                            finish();
                        } else {
                            //返回检查详情
                            f_back();
                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

}
