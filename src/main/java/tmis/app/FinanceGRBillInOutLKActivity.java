/*
 * Shows a searchable list of staff rows, each with a name, an amount, and a department and
 * position line, and puts the reply's total amount in the title. Each search runs the shared
 * runnable on a new thread: it reads strKey, calls ApiFinance and posts the reply with its key to
 * the handler. The handler drops replies whose key no longer matches strKey, parses the JSON and
 * passes the Rows array to LoadData. LoadData rebuilds six parallel string arrays and installs a
 * fresh adapter, whose getView reads those same arrays.
 */
package tmis.app;

import android.content.Context;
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
import tmis.utility.service.ApiFinance;

/**
 * The six lstItem arrays must always have equal length and match the current adapter's item count,
 * because getView indexes all of them by position.
 */
public class FinanceGRBillInOutLKActivity extends ActionActivity
{
    //======私有变量=============================================================================
    //视图列表
    ListView listView;

    //搜索框
    private SearchEditText mSearchView;

    private int FromID = 0;
    /**
     * Until the first successful reply, the list shows this one placeholder row with a search hint
     * and no icons.
     */
    String[] lstItemGID = { "" };
    String[] lstItemTitle = {"请输入关键字查询" };
    String[] lstItemText = { "可包含：姓名、部门、职位" };
    String[] lstItemText2 = { "" };
    String[] lstItemZD = { "" };
    String[] lstItemTip = { "" };

    //======事件处理==============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_grbill_in_out_lk);

        //设置标题
        setTitle("职员应领款");

        //视图初始化处理
        listView = (ListView)findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);
        // Adds the text listener before the first adapter is set. The adapter built here renders
        // the placeholder arrays.
        LoadInit();
        //刷新列表数据
        listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());
        // Starts the first load with strKey still empty, so the list fills before the user types
        // anything.
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true with nothing added lets the menu be created with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The action bar's home button closes the screen instead of navigating up.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bln = false;
        // A back key-down is consumed by finishing here, so the superclass never handles that
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            bln = true;
        }
        else {
            bln = super.onKeyDown(keyCode, event);
        }
        return bln;
    }

    //======事件处理===============================================================================

    private void LoadInit()
    {
        //开启输入
        mSearchView.setFocusable(true);
        //文本监听：每次输入变化都重新查询
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text in the box at this moment becomes the search key, including an empty
                // string after the box is cleared.
                String key = s.toString();

                // Every keystroke starts a new background request with the current key. Replies
                // can arrive out of order, so a reply for a key other than the current one is
                // ignored.
                strKey = key;
                new Thread(runnable).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加载数据
     */
    private boolean LoadData(JSONArray _JsonData)
    {
        boolean bln = false;
        // Keeps references to the current arrays so a failed load can restore them, leaving the
        // old adapter and its data in step.
        String[] oldGID = lstItemGID;
        String[] oldTitle = lstItemTitle;
        String[] oldText = lstItemText;
        String[] oldText2 = lstItemText2;
        String[] oldZD = lstItemZD;
        String[] oldTip = lstItemTip;

        try
        {
            // A null array goes to the catch through this exception, so the previous list stays
            // and the method returns false.
            if(_JsonData == null){
                throw new Exception("无数据。");
            }
            // An empty result still produces one row, a "no data" entry with a hint, so the list
            // never becomes blank.
            if (_JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];

                lstItemGID[0] ="";
                lstItemTitle[0] = "无数据";
                lstItemText[0] = "请输入：姓名、部门、职位 查询";
                lstItemText2[0] = "";
                lstItemZD[0] = "";
                lstItemTip[0] = "";
            }
            else
            {
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemZD = new String[_JsonData.length()];
                lstItemTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

                    // getJSONObject throws if an element is not an object. That is handled the
                    // same way as a missing key.
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // getString and getDouble throw when a key is missing, and the first bad row
                    // abandons the whole load. The arrays are already replaced by then, so the
                    // catch puts the previous arrays back behind the old adapter.
                    String strDataGID = objData.getString("GID").trim();
                    String strName = objData.getString("Name").trim();
                    String strPartName = objData.getString("PartName").trim();
                    String strDutyName = objData.getString("DutyName").trim();
                    // Concatenating a double always adds a decimal part. For example, a Money of
                    // 1200 shows as "应领金额：1200.0".
                    double dobMoney = objData.getDouble("Money");

                    int iZDState = 0;

                    String strDataTitle = strName;
                    String strDataName = "应领金额：" + dobMoney;
                    String strDataTxt = "";
                    // Department and position are joined with three spaces. With PartName "Sales"
                    // and DutyName empty, the line is "Sales   ", trailing spaces included.
                    if (strPartName.length() > 0) {
                        strDataTxt += strPartName + "   ";
                    }
                    if (strDutyName.length() > 0) {
                        strDataTxt += strDutyName;
                    }
                    String strTip = "";

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strDataTitle;
                    lstItemText[iRow] = strDataName;
                    lstItemText2[iRow] = strDataTxt;
                    // Rows built here always get "0" for ZD and "" for Tip, so both icon slots
                    // take the "no" image.
                    lstItemZD[iRow] = iZDState + "";
                    lstItemTip[iRow] = strTip;

                }
            }
            //刷新列表数据
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip));
            // A new adapter is needed because the old one sized its item count from the old
            // arrays.
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;

        }
        catch (Exception ex)
        {
            // The restore runs for any exception, whether raised by a null input or by a bad row
            // partway through filling.
            lstItemGID = oldGID;
            lstItemTitle = oldTitle;
            lstItemText = oldText;
            lstItemText2 = oldText2;
            lstItemZD = oldZD;
            lstItemTip = oldTip;
        }
        return bln;

    }

    //======事件处理==============================================================================

    //处理后台返回数据
    Handler handler = new Handler() {
        // The Handler was created with no Looper while the activity was being constructed, so
        // these messages run on the main thread. That is where LoadData may touch the ListView.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String val = data.getString("value");
            String key = data.getString("key");
            // Failure messages from the runnable carry no key, so a null key passes this check and
            // the network dialog shows whatever search is current.
            if (key != null && !key.equals(strKey)) {
                return;
            }
            try{

                // A value of "-101" comes from onFailure or onError. Anything else is treated as a
                // JSON reply body.
                if ("-1".equalsIgnoreCase(val)) {
                    //错误
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val)) {
                    //错误。请求失败
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else
                {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the reply is not a JSON object, the cast throws, and the catch below
                    // shows the parse-failure dialog.
                    JSONObject response = (JSONObject) jsonParser.nextValue();

                    // 获取返回状态
                    int State = response.getInt("State");
                    String Msg = response.getString("Msg");

                    // Only State 1 reads SumYLMoney and Rows. Any other state shows the server's
                    // Msg, and the list is left unchanged.
                    if (State == 1)
                    {
                        //初始化字符数据
                        double dobMoney =  response.getDouble("SumYLMoney");
                        // The total is appended as a double. For example, a SumYLMoney of 350
                        // gives the title "职员应领款：350.0".
                        setTitle("职员应领款："+dobMoney);

                        //初始化列表
                        JSONArray jsonData = response.getJSONArray("Rows");
                        // A false result means LoadData already restored the previous arrays, so
                        // nothing more is done here.
                        if(LoadData(jsonData)){

                        }
                    }
                    else
                    {
                        //返回状态 State != 1
                        tUtils.showDialog_Err(context, Msg);
                    }

                }
            }
            catch (Exception ex)
            {
                //数据解析失败
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    /**
     * Written on the main thread by the text listener and read on worker threads by the runnable.
     * volatile makes each worker see the latest key.
     */
    public volatile String strKey = "";

    //加载后台数据
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The key is captured once when the request is sent, so the reply is tagged with the
            // key it answers even if strKey changes during the call.
            final String key = strKey;
            ApiFinance.GetFinance_GR_BillInOut_LK(context, key,new ApiFinance.ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String. The handler then sends it to
                    // JSONTokener unchanged.
                    String strData = (String) data;

                    // A fresh Message carries a Bundle with "value" and "key". The handler reads
                    // exactly those two entries.
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    dataBundle.putString("key", key);
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    // "-101" is the sentinel the handler maps to the network-settings dialog. No
                    // key is added here.
                    dataBundle.putString("value","-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value","-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }
            });
        }
    };


    //ListView点击事件
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {

        }
    }

    //视图列表适配器
    public class ListViewAdapter extends BaseAdapter
    {
        View[] itemViews;
        public ListViewAdapter(String[] itemGID,String[] itemTitle, String[] itemText, String[] itemText2,String[] itemZD,String[] itemTip)
        {
            // Inflates one view per row up front. getCount and getItem use these views, but
            // getView builds rows from the activity's arrays instead.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i)
            {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i],itemZD[i],itemTip[i]);
            }
        }

        public int getCount()
        {
            // The count comes from the arrays this adapter was built with. That only matches
            // getView's arrays because LoadData always replaces the arrays and the adapter
            // together.
            return itemViews.length;
        }

        public View getItem(int position)
        {
            return itemViews[position];
        }

        public long getItemId(int position)
        {
            // The row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        private View makeItemView(String strGID,String strTitle,String strText,String strText2,String strZD,String strTip)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters of the row root come from the
            // ListView when the row is attached.
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            // 第一行 GID
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 第一行 标题
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            // 第二行 正文
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            // 第一行 标识
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // The star is shown only for ZD exactly "2". Any other value, including "0", gets the
            // "no" image.
            if(strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }else{
                image.setImageResource(tUtils.getImageId("no"));
            }

            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            // The clock icon is shown only for Tip exactly "1". An empty Tip gets the "no" image.
            if(strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }else{
                imageTip.setImageResource(tUtils.getImageId("no"));
            }
            return itemView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            ViewHolder holder;

            // The inflater is looked up on every call, even when an existing row view is reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a newly inflated row pays for the findViewById lookups. The holder stored in
            // the tag serves every later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_data_list_no_img, null);

                holder = new ViewHolder();

                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);
            }
            else {
                // A recycled row keeps the views it was inflated with. Every field is reset below
                // so no text or icon from its previous position remains.
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the activity's current arrays rather than this adapter's constructor
            // arguments, so position i must be within their length.
            holder.data_list_no_img_itemGID.setText(lstItemGID[i]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[i]);
            holder.data_list_no_img_itemText.setText(lstItemText[i]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[i]);

            // Uses the same icon rules as makeItemView, so pre-built views and recycled views look
            // the same for a given row.
            if(lstItemZD[i].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }else{
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            if(lstItemTip[i].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }else{
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Caches the six child views of one row layout so rebinding a recycled row needs no
         * lookups.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;

            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }

    }

}
