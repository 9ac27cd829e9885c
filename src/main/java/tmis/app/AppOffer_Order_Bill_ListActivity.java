/*
 * Shows a searchable list of order bills fetched from a remote API and opens the detail screen for
 * a tapped row. onCreate shows a one-row prompt and starts a first request. Each edit in the
 * search box stores the text in strKey and starts another request on a new thread. Offer_ApiOrder
 * callbacks pack the JSON reply or an error code into a Message. The Handler drops replies for
 * outdated keys, checks State, and passes Rows to LoadData, which rebuilds six parallel string
 * arrays and installs a new ListViewAdapter whose getView reads those same fields by row position.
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
import tmis.utility.service.Offer_ApiOrder;

public class AppOffer_Order_Bill_ListActivity extends ActionActivity {

    private SearchEditText mSearchView;
    /**
     * MenuCode and MenuName come from the launching intent; MenuName becomes the title and both
     * are passed on to the detail activity when a row is tapped.
     */
    private String MenuCode;
    private String MenuName;
    /**
     * StateTag defaults to -1 when the extra is absent; it is sent with every list request and
     * forwarded on item clicks.
     */
    private int StateTag;
    ListView listView;

            /**
             * Six parallel arrays describe the rows, where index i in each array is one row. The
             * starting single row is a search prompt with an empty GID, so tapping it opens
             * nothing.
             */
            String[] lstItemGID= new String[]{""};
            String[] lstItemTitle= new String[]{"请输入关键字查询"};
            String[] lstItemText= new String[]{"可包含：单号、工程地址"};
            String[] lstItemText2= new String[]{""};
            String[] lstItemZD = new String[]{""};
            String[] lstItemTip = new String[]{""};

    /**
     * Latest search text. The text watcher writes it on the UI thread, each request thread copies
     * it when it starts, and the handler compares it with the echoed key to discard outdated
     * replies.
     */
    public String strKey ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_offer__order__bill__list);

        Intent intent = this.getIntent();
        MenuCode=intent.getStringExtra("MenuCode");
        MenuName=intent.getStringExtra("MenuName");
        StateTag=intent.getIntExtra("StateTag",-1);

        setTitle(MenuName);

        listView = (ListView) findViewById(R.id.listView1);
        mSearchView = (SearchEditText) findViewById(R.id.searchView);

        LoadInit();

        // Placeholder adapter built from the prompt arrays, so the list shows the hint until the
        // first reply arrives.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());
        // The first request runs while strKey is still empty; network work stays off the UI thread
        // and results come back through handler.
        new Thread(runnable).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the (empty) options menu be created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back-key press, so the hardware back button does not close this screen;
        // it is left through the Up button or an item tap.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void LoadInit(){
        mSearchView.setFocusable(true);
        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String key=s.toString();
                strKey=key;

                // Every text change starts a separate request thread using the latest strKey.
                // Responses can arrive in any order, and the handler ignores any response whose
                // key is no longer the current strKey.
                new Thread(runnable).start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and may update the list. Success replies carry the request key. Failure messages
     * carry none, so their reqKey is null and they are never treated as outdated.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以更新UI
            Bundle b = msg.getData();
            String val = b.getString("value");
            String reqKey = b.getString("key");
            // If the user types "A" then "AB", a late reply tagged "A" that arrives while strKey
            // is "AB" is dropped here.
            if (reqKey != null && !reqKey.equals(strKey)) {
                return;
            }
            try{
                //数据请求错误
                if ("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }
                else if  ("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else{
                    // The body must be a JSON object with State and Msg. State 1 means success and
                    // Rows holds the data; any other State shows Msg. A body that is not an object
                    // fails the cast and lands in the catch.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if(State==1){
                        JSONArray jsonData= person.getJSONArray("Rows");
                        // LoadData catches its own errors and returns false, so a bad Rows array
                        // leaves the current list unchanged and no dialog is shown here.
                        if(LoadData(jsonData)){

                        }
                    }else{
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }catch(Exception e){
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Snapshot of strKey taken when this thread starts. It is sent back with the reply so
            // the handler can tell whether the text changed in the meantime.
            final String reqKey = strKey;
            Offer_ApiOrder.GetOffer_Order_Bill_List(context,StateTag, reqKey, new Offer_ApiOrder.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", strData);
                    b.putString("key", reqKey);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failures map to "-101" with no key, so the network dialog shows even if the
                    // search text has changed since.
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    //------------------------------------------------------------------------------------------------------------------

    private boolean LoadData(JSONArray _JsonData) {
        // Returns true once the list has been rebuilt from the array, and false on any error. A
        // null array throws straight into the catch, so nothing is changed.
        boolean bln = false;
        try {
            if (null==_JsonData) {
                throw new Exception("无数据。");
            } else if (_JsonData.length()==0) {
                // An empty array becomes one "无数据" row with an empty GID, which the click listener
                // ignores.
                lstItemGID= new String[1];
                lstItemTitle= new String[1];
                lstItemText= new String[1];
                lstItemText2= new String[1];
                lstItemZD = new String[1];
                lstItemTip = new String[1];
                lstItemGID[0] ="";
                lstItemTitle[0] ="无数据";
                lstItemText[0] ="";
                lstItemText2[0] ="";
                lstItemZD[0] ="";
                lstItemTip[0] ="";
            } else {
                // New rows are built in local arrays and swapped into the fields only after every
                // row parses. A row missing any key read below makes getString throw, and the
                // previous list stays intact.
                String[] newGID = new String[_JsonData.length()];
                String[] newTitle = new String[_JsonData.length()];
                String[] newText = new String[_JsonData.length()];
                String[] newText2 = new String[_JsonData.length()];
                String[] newZD = new String[_JsonData.length()];
                String[] newTip = new String[_JsonData.length()];

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    String strDataGID = objData.getString("GID").trim();
                    String strDataTxt2 ="";

                    String strTip = "";

                    String strCode = objData.getString("Code").trim();
                    String strClientName = objData.getString("ClientName").trim();
                    String strProjectName = objData.getString("ProjectName").trim();
                    String strAdd = objData.getString("Add").trim();
                    String strSubmitOfferTime = objData.getString("SubmitOfferTime").trim();
                    String strOfferViewTime = objData.getString("OfferViewTime").trim();
                    String strOfferJSTime = objData.getString("OfferJSTime").trim();
                    String strOfferFHTime = objData.getString("OfferFHTime").trim();
                    String strMinReqDate = objData.getString("MinReqDate").trim();

                    String strDataTxt = "";
                    String strDataTitle = "" + strCode;

                    strDataTxt +="客户：" + strClientName +"　　";
                    if (strProjectName.length()>0) strDataTxt +="\n业主：" + strProjectName;

                    strDataTxt2 += "送货地址：" + strAdd;
                    if (strSubmitOfferTime.length()>0) strDataTxt2 += "\n提交时间：" + strSubmitOfferTime;

                    newGID[iRow] = strDataGID;
                    newTitle[iRow] = strDataTitle;
                    newText[iRow] = strDataTxt;
                    newText2[iRow] = strDataTxt2;
                    // ZD is always "0" and Tip always empty here, so neither the star nor the
                    // clock icon shows for loaded rows.
                    newZD[iRow] = "0";
                    newTip[iRow] = strTip;
                }
                lstItemGID = newGID;
                lstItemTitle = newTitle;
                lstItemText = newText;
                lstItemText2 = newText2;
                lstItemZD = newZD;
                lstItemTip = newTip;
            }
            // A new adapter is needed because the adapter's count is fixed when it is built. The
            // fields are assigned first so that getView reads the same data.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip));//这里记得把setAdapter重新设置一遍
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        } catch (Exception e) {
        }
        return bln;
    }

    //------------------------------------------------------------------------------------------------------------------

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, android.view.View arg1, int arg2,
                                long arg3) {
            // GID and title are read back from the tapped row's views, not from the arrays. An
            // empty GID marks the prompt or no-data row, so nothing opens.
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();
            if (strGID.length()>0) {
                Intent intent = new Intent(AppOffer_Order_Bill_ListActivity.this, AppOffer_Order_Bill_InfoActivity.class);
                intent.putExtra("id", strGID);
                intent.putExtra("StateTag",StateTag);
                intent.putExtra("MenuCode",MenuCode);
                intent.putExtra("MenuName",MenuName);
                intent.putExtra("DoingListName", strTitle);
                startActivity(intent);
                // This screen finishes when the detail screen opens, so it does not stay on the
                // back stack.
                finish();
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public class ListViewAdapter extends BaseAdapter {
        /**
         * One view per entry, prebuilt in the constructor. Only getCount and getItem use them;
         * getView inflates or reuses its own views.
         */
        View[] itemViews;
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText,String[] itemText2
                ,String[] itemZD,String[] itemTip) {
            // All six arrays must be at least as long as itemGID, or the loop throws
            // ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i],itemText2[i],itemZD[i],itemTip[i]);
            }
        }

        @Override
        public int getCount() {
            return itemViews.length;
        }

        @Override
        public android.view.View getItem(int position) {
            // Returns the prebuilt view, which is not the view that getView puts on screen.
            return itemViews[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a standalone row with no parent and fills the same six children that getView
         * does.
         */
        private View makeItemView(String strGID, String strTitle, String strText,String strText2,String strZD,String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 使用View的对象itemView与R.layout.activity_data_list_no_img关联
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            // 通过findViewById()方法实例R.layout.activity_data_list_no_img里面的各个组件
            TextView title 	= (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text 	= (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 	= (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            ImageView image= (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // The star shows only for ZD "2" and the clock only for Tip "1"; any other value sets
            // the "no" image.
            if (strZD.equals("2"))
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            else
                image.setImageResource(tUtils.getImageId("no"));

            ImageView imageTip= (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1"))
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            else
                imageTip.setImageResource(tUtils.getImageId("no"));

            return itemView;
        }

        //------------------------------------------------------------------------------------------------------------------
        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {

            // ViewHolder pattern: a recycled convertView keeps its looked-up children in its tag,
            // so findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows read the outer lstItem fields by position, not the constructor arguments. This
            // matches only because LoadData assigns the fields before building each adapter.
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            // Both branches set an image because a recycled row still holds the icon of the row it
            // showed before.
            if ( lstItemZD[position].equals("2"))
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            else
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));

            if (lstItemTip[position].equals("1"))
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            else
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));

            return convertView;
        }

        /**
         * Caches the six child views of one row layout.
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
