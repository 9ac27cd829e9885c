/*
 * Shows a searchable list of projects with their attachment counts, filtered by a keyword and an
 * upload date range, and opens a project's attachment list when a row is tapped. Every edit to the
 * keyword or either date field calls LoadQuery, which copies the inputs and bumps a sequence
 * number under a lock, then starts a worker thread. The worker calls ApiPrj and posts the raw
 * reply to the UI-thread handler, which drops any reply whose sequence is no longer current. Fresh
 * replies are parsed and passed to LoadData, which rebuilds the six parallel row arrays and
 * installs a new adapter.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

/**
 * 项目附件管理列表
 */
public class PrjProjectFileMgrListActivity extends ActionActivity implements View.OnTouchListener {
    // 定义变量
    String[] lstItemGID = {""};
    /**
     * Together with lstItemGID these six arrays are parallel: index i of each describes the same
     * list row, and they are always replaced together. The initial single row is a prompt whose
     * empty GID makes it unclickable.
     */
    String[] lstItemTitle = {"请输入关键字查询"};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemZD = {""};
    String[] lstItemTip = {""};
    ListView listView;
    private EditText txtDateStart;
    private EditText txtDateEnd;
    private EditText txtKey;
    /**
     * Snapshot of the inputs taken by the last LoadQuery. They are written under the activity lock
     * and also forwarded to the detail screen on item click.
     */
    public String strDateStart = "";
    public String strDateEnd = "";
    public String strKey = "";
    private String strMenuCode = "";
    private String strMenuName = "";
    /**
     * Incremented once per LoadQuery. It tags each request so the handler can discard replies that
     * belong to an older query.
     */
    private int iQuerySeq = 0;

    /**
     * The date fields are filled before any TextWatcher is attached. Otherwise each setText in
     * LoadInit would start an extra query. The one initial query runs at the end of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_file_mgr_list);
        Intent intent = getIntent();
        strMenuCode = intent.getStringExtra("MenuCode");
        strMenuName = intent.getStringExtra("MenuName");
        setTitle(strMenuName);

        // 绑定Layout里面的控件
        txtDateStart = (EditText) findViewById(R.id.txtDateStart);
        txtDateEnd = (EditText) findViewById(R.id.txtDateEnd);
        txtKey = (EditText) findViewById(R.id.txtKey);

        listView = (ListView) findViewById(R.id.listView1);

        LoadInit();

        txtDateStart.setOnTouchListener(this);
        txtDateEnd.setOnTouchListener(this);

        // Every character typed or deleted starts a new background query. Only the reply carrying
        // the latest sequence number is shown.
        txtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoadQuery();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoadQuery();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtDateEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoadQuery();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //绑定ListView所使用的Adapter
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));              // 绑定数据并显示ListView
        // Clicks on the initial prompt row do nothing because its GID is empty.
        listView.setOnItemClickListener(new PrjProjectFileMgrListActivity.ItemClickListener());         // 注册一个处理函数，当操作ListView会被触发

        //执行数据加载
        LoadQuery();
    }

    /**
     * Returns true without inflating any menu resource, so no items are added here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The home or up button closes this screen the same way the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes the activity as soon as the key goes down, before the default key-up handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Turns a touch on either date field into a date-picker dialog. Returning true consumes every
     * touch, so the field only sees the ACTION_DOWN that is re-dispatched below.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.data_date_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);
            builder.setView(view);

            if (v.getId() == R.id.txtDateStart) {
                String strNow = txtDateStart.getText().toString().trim();
                // Pads the field text out to a full date-time before parsing. A 10-character date
                // gains " 00:00:01" and a 16-character value gains ":01", giving 19 characters in
                // both cases. Any other length is passed through unchanged.
                if (strNow.length() == 10) {
                    strNow = strNow + " 00:00:01";
                } else if (strNow.length() == 16) {
                    strNow = strNow + ":01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                // Calendar.MONTH is zero-based, and so is the month argument of DatePicker.init,
                // so no adjustment is needed here.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                // Input type 0 is TYPE_NULL. Re-dispatching the touch while it is set lets the
                // field take focus and place its cursor without opening the soft keyboard. The
                // original type is then restored and the cursor moved to the end.
                int inType = txtDateStart.getInputType();
                txtDateStart.setInputType(0);
                txtDateStart.onTouchEvent(event);
                txtDateStart.setInputType(inType);
                txtDateStart.setSelection(txtDateStart.getText().length());

                builder.setTitle("附件上传开始日期");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // getMonth is zero-based, hence the +1. For example, month index 0 and day
                        // 7 produce "-01-07" after the year.
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        // Setting the text fires this field's TextWatcher, which starts a new
                        // query with the chosen date.
                        txtDateStart.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });

            } else if (v.getId() == R.id.txtDateEnd) {
                String strNow = txtDateEnd.getText().toString().trim();
                if (strNow.length() == 10) {
                    strNow = strNow + " 00:00:01";
                } else if (strNow.length() == 16) {
                    strNow = strNow + ":01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                int inType = txtDateEnd.getInputType();
                txtDateEnd.setInputType(0);
                txtDateEnd.onTouchEvent(event);
                txtDateEnd.setInputType(inType);
                txtDateEnd.setSelection(txtDateEnd.getText().length());

                // The end-date branch mirrors the start-date branch, including the padding, the
                // keyboard suppression and the query triggered through setText.
                builder.setTitle("附件上传结束日期");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        txtDateEnd.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            }

            // The dialog has only a positive button. Dismissing it any other way leaves the field
            // unchanged and starts no query.
            Dialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }


    /**
     * 初始化数据
     */
    private void LoadInit() {
        // Both dates are set before the first LoadQuery reads the fields.
        txtDateStart.setText(DateUtil.getDate( -30));
        txtDateEnd.setText(DateUtil.getDate());
    }

    /**
     * 加载数据
     */
    private boolean LoadData(JSONArray _JsonData) {
        // Returns true only when the rows were converted and a new adapter was installed. Any
        // exception, including a missing JSON key, yields false and leaves the current adapter in
        // place.
        boolean bolRet = false;
        try {
            // A null array goes to the catch block and returns false.
            if (_JsonData == null) {
                throw new Exception("无数据。");
            }

            // An empty result becomes one placeholder row with an empty GID, so tapping it is
            // ignored by ItemClickListener.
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
                // All six arrays get the JSON length so the adapter can index them with the same
                // position.
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];
                String strDataGID;
                String strClientName;
                String strAdd;
                String strProjectStateName;
                String strSJSUserName;
                String strMgrUserName;
                String strDataName;
                String strDataTxt;
                String strTip;
                int iFileCount;

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    //数据取得
                    strDataGID = objData.getString("GID").trim();
                    strClientName = objData.getString("ClientName").trim();
                    objData.getString("PrjName").trim();
                    strAdd = objData.getString("Add").trim();
                    strProjectStateName = objData.getString("ProjectStateName").trim();
                    strSJSUserName = objData.getString("SJSUserName").trim();
                    strMgrUserName = objData.getString("MgrUserName").trim();
                    iFileCount = objData.getInt("FileCount");

                    //数据拼装
                    strDataName = "";
                    // For example, state "A" and address "B" give "[A] 地址：B". If the state is
                    // empty, the result starts with a space.
                    if (strProjectStateName.length() > 0) {
                        strDataName = strDataName + "[" + strProjectStateName + "]";
                    }
                    if (strAdd.length() > 0) {
                        strDataName = strDataName + " 地址：" + strAdd;
                    }

                    strDataTxt = "";
                    // Each present name adds its label and two trailing spaces. If both names are
                    // empty, the second line is blank.
                    if (strSJSUserName.length() > 0) {
                        strDataTxt = strDataTxt + "设计师：" + strSJSUserName + "  ";
                    }
                    if (strMgrUserName.length() > 0) {
                        strDataTxt = strDataTxt + "项目经理：" + strMgrUserName + "  ";
                    }

                    strTip = "";

                    //项目标识
                    lstItemGID[iRow] = strDataGID;
                    //项目标签
                    lstItemTitle[iRow] = strClientName + "[" + iFileCount + "]";
                    //项目标描述
                    lstItemText[iRow] = strDataName;
                    //项目标描述2
                    lstItemText2[iRow] = strDataTxt;
                    //访问计数
                    lstItemZD[iRow] = "0";
                    //客户关注状态客户联系状态
                    lstItemTip[iRow] = strTip;
                }
            }

            // A fresh adapter is built on every load. Its constructor inflates one view per row up
            // front.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));              // 绑定数据并显示ListView
            listView.setOnItemClickListener(new ItemClickListener());         // 注册一个处理函数，当操作ListView会被触发

            bolRet = true;
        } catch (Exception ex) {
            bolRet = false;
        }

        return bolRet;
    }

    /**
     * Called from the UI thread on every input change. It may start several overlapping threads,
     * and the sequence number lets only the newest reply reach the list.
     */
    public void LoadQuery() {
        //输入框赋值，关键字，开始日期，结束日期
        synchronized (this) {
            strKey = txtKey.getText().toString().trim();
            strDateStart = txtDateStart.getText().toString().trim();
            strDateEnd = txtDateEnd.getText().toString().trim();
            iQuerySeq++;
        }
        new Thread(runnable).start();
    }

    /**
     * Created on the UI thread without an explicit Looper, so handleMessage runs on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the sequence number the worker read. Any reply older than the current
            // query is silently dropped.
            if (msg.arg1 != iQuerySeq) {
                return;
            }
            String val = msg.getData().getString("value");
            try {
                // The ApiPrj failure and error callbacks below both send "-101". "-1" is handled
                // only if the success payload itself equals it.
                if ("-1".equalsIgnoreCase(val)) {
                    //与服务器连接失败
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    //与服务器连接失败
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // The reply is expected to be a JSON object with State, Msg and, when State is
                    // 1, a Rows array. A missing key or a non-object reply falls to the catch
                    // block and shows the parse-failure dialog.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        JSONArray jsonData = person.getJSONArray("Rows");
                        // A false result from LoadData shows nothing, so a malformed row array
                        // leaves the old list on screen.
                        if (LoadData(jsonData)) {
                            //成功访问数据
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

    /**
     * A single shared Runnable; each LoadQuery starts a new Thread around it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            final int iSeq;
            final String strQKey;
            final String strQDateStart;
            final String strQDateEnd;
            // Copies the inputs and sequence number current when the thread runs. These are the
            // values sent to the server and tagged on the reply.
            synchronized (PrjProjectFileMgrListActivity.this) {
                iSeq = iQuerySeq;
                strQKey = strKey;
                strQDateStart = strDateStart;
                strQDateEnd = strDateEnd;
            }
            // 取得网络数据
            ApiPrj.GetPrjProjectFileMgrList(context, strQDateStart, strQDateEnd, 0, strQKey, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String. The handler parses it as JSON.
                    String strData = (String) data;
                    Message msg = new Message();
                    msg.arg1 = iSeq;
                    Bundle data2 = new Bundle();
                    data2.putString("value", strData);
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    msg.arg1 = iSeq;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    msg.arg1 = iSeq;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * 定义ListView选择时的处理函数
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The GID is read from the hidden TextView of the tapped row view, not from the arrays by
         * position.
         */
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            txtTitle.getText().toString();

            // Only real project rows have a non-empty GID. The prompt and "no data" rows are
            // ignored.
            if (strGID.length() > 0) {
                Intent intent = new Intent(PrjProjectFileMgrListActivity.this, PrjProjectFileMgrPrjDataListActivity.class);
                intent.putExtra("MenuCode", strMenuCode);
                intent.putExtra("MenuName", strMenuName);
                intent.putExtra("PrjGID", strGID);
                // Forwards the date range of the last query, which matches the fields because
                // every edit runs LoadQuery.
                intent.putExtra("DateStart", strDateStart);
                intent.putExtra("DateEnd", strDateEnd);
                startActivity(intent);
                // This list closes once the detail screen is started.
                finish();
            }
        }
    }

    /**
     * 定义ListView所使用的Adapter
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Views built eagerly in the constructor. getCount and getItem use them, but getView
         * renders from the activity's arrays instead.
         */
        View[] itemViews;

        public ListViewAdapter(String itemGID[],
                               String itemTitle[], String itemText[], String itemText2[], String itemZD[], String itemTip[]) {

            // Every other array must be at least as long as itemGID, or the loop throws
            // ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        public int getCount() {
            //返回的是ListView的Item条目数量
            return itemViews.length;
        }

        public View getItem(int position) {
            //返回的是ListView的Item View对象
            return itemViews[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates one row layout and fills it the same way getView does. This includes the "2"
         * test for the star and the "1" test for the clock.
         */
        private View makeItemView(String strGID, String strTitle,
                                  String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) PrjProjectFileMgrListActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //使用自己定义的listView界面
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // 读取代号
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 读取标题
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // 读取内容
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            // 读取内容
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            //星
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            //铃
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }


        /**
         * Reads the activity's current lstItem arrays rather than itemViews. It relies on those
         * fields still being the arrays this adapter was built from, which LoadData ensures by
         * installing a new adapter after each rebuild.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) PrjProjectFileMgrListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // A recycled view already carries its ViewHolder as a tag, so the findViewById lookups
            // run only once per inflated view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                //对viewHolder的属性进行赋值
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

            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            // Star image only for ZD "2". The "no" image is set otherwise so a recycled view never
            // keeps an old star.
            if (lstItemZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            // Clock image only for Tip "1", reset otherwise for the same recycling reason.
            if (lstItemTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the six child views of one row layout, stored in the row view's tag.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;//编号
            TextView data_list_no_img_itemTitle;//标题
            TextView data_list_no_img_itemText;//内容
            TextView data_list_no_img_itemText2;//内容2
            ImageView data_list_no_img_itemImgStar;//star
            ImageView data_list_no_img_itemImgTip;//tip
        }
    }
}
