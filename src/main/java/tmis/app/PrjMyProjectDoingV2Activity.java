/*
 * Shows the work items of one project as a list and opens a detail screen for the item tapped.
 * onCreate reads the parent and project identifiers from the launching intent, shows a one-row
 * loading placeholder, and starts a worker thread that asks ApiPrj for the list. Each callback
 * outcome is turned into a string and posted to the handler, which runs on the main thread, parses
 * the reply and passes its Rows array to LoadData. LoadData rebuilds five parallel string arrays,
 * one entry per row, and installs a fresh adapter over them. FromID, supplied by the caller, sets
 * both the query flag sent to the API and the screen that back and home return to.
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
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

public class PrjMyProjectDoingV2Activity extends ActionActivity {
    /**
     * Caller code from the intent: 3, 4 and 3520 each pick a return screen, and 3520 also switches
     * iIsQuery to 1; any other value leaves back and home doing nothing.
     */
    private int FromID=0;
    private String PrjGID="";
    private String PrjName="";
    /**
     * Query flag passed to the list request; it stays 0 unless FromID is 3520.
     */
    private int iIsQuery=0;    private String PGID=""; //父组织GID
    private String PName=""; //【父】组织名称
    ListView listView;
    /**
     * Five parallel arrays where index i of each describes row i, so they must always have equal
     * lengths. getCount uses the arrays the adapter was built from, but getView reads these fields
     * directly, so the fields are only replaced together with a new adapter. They start as a
     * single loading row.
     */
    String[] lstItemGID = new String[]{""};
    String[] lstItemTitle = new String[]{"数据加载中..."};
    String[] lstItemText = new String[]{""};
    String[] lstItemText2 = new String[]{""};
    String[] lstItemImg = new String[]{""};

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main looper and handleMessage may touch views. Every message carries its payload under the
     * key "value".
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try{
                // "-101" is what both failure callbacks below send; "-1" gets the same hint plus a
                // title.
                if ("-1".equalsIgnoreCase(val))
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                else if ("-101".equalsIgnoreCase(val))
                    tUtils.showDialog(context,"请检查网络设置");
                else{
                    // The reply must be a JSON object with an integer State and a string Msg, both
                    // read even on success. A non-object reply fails the cast, and a missing key
                    // throws; either case lands in the catch below.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject)jsonParser.nextValue();
                    int State= person.getInt("State");
                    String Msg=person.getString("Msg");
                    if(State==1){
                        // Rows is optional. If it is absent or not an array, jsonData stays null
                        // and LoadData shows the "[暂无数据]" row instead of an error.
                        JSONArray jsonData=null;
                        try{
                            jsonData=person.getJSONArray("Rows");
                        }catch(Exception e){
                        }
                        if(LoadData(jsonData)){

                        }
                    }else
                        tUtils.showDialog_Err(context,Msg);
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    /**
     * Runs on the thread started in onCreate and never touches views itself; every result is
     * forwarded as a Message so the UI work happens in the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiPrj.GetPrj_MyProjectDoingV2List(context, PrjGID,PGID, iIsQuery, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData=(String)data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String message) {
                    // Failure and error are not told apart: both become "-101", which the handler
                    // shows as a network hint.
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2);
        Intent intent = getIntent();
        // A missing extra comes back as null, and the string concatenation for the title then
        // shows the text "null".
        PGID=intent.getStringExtra("PGID");
        PName=intent.getStringExtra("PName");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID",0);
        if(FromID==3520) iIsQuery=1;
        this.setTitle(PName+" - "+PrjName);
        listView = (ListView) findViewById(R.id.listView1);
        LoadInit();
        // Shows the loading placeholder until a reply arrives. The thread is started afterwards,
        // so the handler's LoadData always replaces this adapter.
        listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemImg));
        listView.setOnItemClickListener(new ItemClickListener());
        //执行
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {            return true;
        }else if (id == android.R.id.home) {
            // Returns by starting the caller screen explicitly with the project id and tab 1, then
            // finishing, rather than relying on the back stack. The item is reported handled even
            // when no FromID matches and nothing happens.
            Intent intent = null;
            if(FromID==3) {
                intent = new Intent(this, PrjMyProject03ViewActivity.class);
            }else if(FromID==4) {
                intent = new Intent(this, PrjMyProject04ViewActivity.class);
            }else if(FromID==3520) {//项目查询
                intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
            }
            if(intent != null){
                intent.putExtra("id",PrjGID);
                intent.putExtra("TabIndex",1);
                startActivity(intent);
                // 结束掉当前Activity//
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Mirrors the home action. The back key is consumed for every FromID, so with an unmatched
        // value the screen stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){            Intent intent = null;
            if(FromID==3){
                intent = new Intent(this, PrjMyProject03ViewActivity.class);
            }else if(FromID==4) {
                intent = new Intent(this, PrjMyProject04ViewActivity.class);
            }else if(FromID==3520) {//项目查询
                intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
            }
            if(intent != null){
                intent.putExtra("id",PrjGID);
                intent.putExtra("TabIndex",1);
                startActivity(intent);
                // 结束掉当前Activity//
                finish();
            }
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }


    private void LoadInit() {
    }

    /**
     * Rebuilds the row arrays from the Rows array and installs a new adapter, returning true on
     * success. Any exception restores the previous arrays so they keep matching the adapter still
     * on screen, and the method returns false.
     */
    private boolean LoadData(JSONArray _JsonData){
        boolean bln = false;
        // Snapshot of the current arrays, restored by the catch block.
        String[][] prevItems = {lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg};
        try{
            // A null or empty result becomes one placeholder row. Its empty GID makes the click
            // handler ignore it.
            if(_JsonData==null||_JsonData.length()==0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemImg = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "[暂无数据]";
                lstItemText[0] = "";
                lstItemText2[0] = "";
                lstItemImg[0] = "";
            }else{
                lstItemGID = new String[_JsonData.length()];
                lstItemTitle = new String[_JsonData.length()];
                lstItemText = new String[_JsonData.length()];
                lstItemText2 = new String[_JsonData.length()];
                lstItemImg = new String[_JsonData.length()];
                // A row missing any of the keys read below makes getString or getInt throw, which
                // abandons the whole load; no partial list is shown.
                for(int iRow=0;iRow<_JsonData.length();iRow++){
                    JSONObject objData=_JsonData.getJSONObject(iRow);
                    int iDoState = objData.getInt("DoState");
                    int iIsCheckState = objData.getInt("IsCheckState");
                    String strTitle = objData.getString("Name").trim();
                    String strMgrUserGID = objData.getString("MgrUserGID").trim();
                    String strMgrUserName = objData.getString("MgrUserName").trim();
                    // Packs the values the detail screen needs into the hidden GID text, for
                    // example "g1{|}5{|}0{|}u7". The click handler splits them apart again.
                    String strDataGID = objData.getString("GID").trim()+"{|}"+iDoState+"{|}"+iIsCheckState+"{|}"+strMgrUserGID;//GID{|}状态{|}审核状态{|}负责人GID
                    String strPlanStartDate = objData.getString("PlanStartDate").trim();
                    String strPlanEndDate = objData.getString("PlanEndDate").trim();
                    String strStartDate = objData.getString("StartDate").trim();
                    String strEndDate = objData.getString("EndDate").trim();
                    String strFirstTaskName = objData.getString("FirstTaskName").trim();
                    int iFirstTaskState = objData.getInt("FirstTaskState");
                    String strDoStateName = objData.getString("DoStateName").trim();
                    String strHouseName = objData.getString("ProjectQuoteV2ListTypeName").trim();
                    String strText = "";
                    String strText2 = "";

                    // Not started (DoState 0 or below): shows the planned date range. A missing
                    // state name defaults to "未开工", followed by the manager and any predecessor
                    // task.
                    if(iDoState<=0) {//未开工
                        if(strDoStateName.length()==0) strDoStateName="未开工";
                        strText= strText + "计划施工时间：" + strPlanStartDate + " — " + strPlanEndDate;
                        strText2= strText2 + "[" + strDoStateName +"] ";
                        if(strMgrUserName.length()>0){
                            strText2= strText2 + "负责人："+strMgrUserName+"   ";
                        }
                        if(strFirstTaskName.length()>0){
                            strText2= strText2 + "前置任务：" + strFirstTaskName;
                            // Predecessor state 1 adds "[开工]" and 2 adds "[完工]"; any other value
                            // adds no suffix.
                            if(iFirstTaskState==1){
                                strText2 = strText2 + "[开工]";
                            }else if(iFirstTaskState==2){
                                strText2 = strText2 + "[完工]";
                            }
                        }
                        if(DateUtil.getNow_View().compareTo(strPlanStartDate)>=0){
                        }
                    }else  if(iDoState>=9) {//已完工
                        if(strDoStateName.length()==0) strDoStateName="完成";
                        strText= strText + "施工时间：" + strStartDate + " — " + strEndDate;
                        strText2= strText2 + "[" + strDoStateName +"] ";
                        if(strMgrUserName.length()>0){
                            strText2= strText2 + "负责人："+strMgrUserName+"   ";
                        }
                    }else{ //施工中
                        // In progress (DoState 1 to 8): for example, DoState 5 gives
                        // "开工时间：<StartDate>  计划完工：<PlanEndDate>". Here the state tag is shown only
                        // when the server sends a name, with no default.
                        strText= strText + "开工时间：" + strStartDate + "  计划完工：" + strPlanEndDate;
                        if(strDoStateName.length()>0)
                            strText2= "[" + strDoStateName +"] ";
                        if(strMgrUserName.length()>0){
                            strText2= strText2 + "负责人："+strMgrUserName+"   ";
                        }
                    }
                    // Added for every state, on its own line under the status line.
                    if(strHouseName.length()>0){
                        strText2= strText2 + "\n空间："+strHouseName;
                    }

                    lstItemGID[iRow] = strDataGID;
                    lstItemTitle[iRow] = strTitle;
                    lstItemText[iRow] = strText;
                    lstItemText2[iRow] = strText2;
                    // Always "0", so every row shows the "no" image rather than the highlight
                    // image.
                    lstItemImg[iRow] = "0";
                }
            }
            // A new adapter is required because the fields now point to new arrays. The click
            // listener is attached again with it.
            listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemImg));
            listView.setOnItemClickListener(new ItemClickListener());
            bln = true;
        }catch(Exception ex){
            lstItemGID = prevItems[0];
            lstItemTitle = prevItems[1];
            lstItemText = prevItems[2];
            lstItemText2 = prevItems[3];
            lstItemImg = prevItems[4];

        }
        return bln;
    }


    /**
     * Opens the detail screen for the tapped row, reading the packed key from the row's hidden GID
     * view rather than from the arrays.
     */
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView txtGID = (TextView) arg1.findViewById(R.id.activity_oa_article_temple_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.activity_oa_article_temple_itemTitle);
            String strDataGIDList = txtGID.getText().toString();
            String strTitle=txtTitle.getText().toString();
            // Loading and empty placeholder rows have an empty GID, so taps on them do nothing.
            if(strDataGIDList.length()>0){
                // The braces and pipe are escaped because split takes a regex. split drops
                // trailing empty strings, so an empty manager GID ("g1{|}5{|}0{|}") yields 3
                // parts, which is why 3 parts are accepted.
                String[] DataGID=strDataGIDList.split("\\{\\|\\}");
                if(DataGID!=null&&(DataGID.length==3||DataGID.length==4)){
                    final String strGID=DataGID[0];
                    final String strState=DataGID[1];
                    final String strIsCheckState=DataGID[2];
                    String strDoingMgrUserGID = "";
                    if(DataGID.length>=4) strDoingMgrUserGID=DataGID[3];
                    Intent intent = new Intent(PrjMyProjectDoingV2Activity.this, PrjMyProjectDoingV2InfoActivity.class);
                    intent.putExtra("DoingListGID", strGID);
                    intent.putExtra("PGID", PGID);
                    intent.putExtra("PName", PName);
                    intent.putExtra("PrjGID", PrjGID);
                    intent.putExtra("PrjName", PrjName);
                    intent.putExtra("DoingMgrUserGID",strDoingMgrUserGID); //任务负责人
                    intent.putExtra("FromID",FromID);
                    intent.putExtra("State",strState);
                    intent.putExtra("IsCheckState",strIsCheckState);
                    startActivity(intent);
                    // This screen is finished after the detail screen starts, so getting back here
                    // means creating it again.
                    finish();
                }
            }
        }
    }

    /**
     * Row adapter over the five arrays. The constructor's arrays decide the row count, while
     * getView reads the activity's fields.
     */
    public class ListViewAdapter extends BaseAdapter {
        View[] itemViews;
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemImg) {
            // Inflates and fills one view per row up front. These views only back getCount and
            // getItem; the list draws rows through getView.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemImg[i]);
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
        public long getItemId(int position) {            return position;
        }

        /**
         * Inflates one row layout and fills its four text views and icon from the given values.
         */
        private View makeItemView(String strGID,String strTitle, String strText,String strText2, String strImg) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_oa_article_temple, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText2);
            text2.setText(strText2);

            ImageView image = (ImageView) itemView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
            // "1" selects the highlight image; any other value, including "0", selects "no".
            if(strImg.equals("1"))
                image.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            else
                image.setImageResource(tUtils.getImageId("no"));
            return itemView;
        }

        /**
         * Looks up by position in the activity's current arrays, so those arrays must be at least
         * as long as getCount.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //重用Holder模式刷新
            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // With no view to recycle, this inflates a row and caches its child views in a
            // ViewHolder tag. A recycled view reuses the cached holder, so findViewById runs once
            // per created view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemGID);
                holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemTitle);
                holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemText);
                holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.activity_oa_article_temple_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
            if(lstItemImg[position].equals("1"))
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            else
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            return convertView;
        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
        }

    }

}
