/*
 * Shows the recorded result of one acceptance item, read-only, and returns to the acceptance item
 * list when the user leaves. onCreate copies identifiers from the launching Intent into fields and
 * starts a worker thread that runs runnable. runnable asks ApiPrj for the item's check record, and
 * every callback path posts a single string under the key "value" to handler. handler runs on the
 * UI thread, parses that string and fills the state label and the WebView. f_back sends the stored
 * fields back to the list activity in a new Intent and closes this screen.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

/**
 * Each field is filled once in onCreate. Apart from the three YS lookup keys, the fields are only
 * displayed or passed back through f_back.
 */
public class PrjMyProjectDoingV2YSViewActivity extends ActionActivity {

    //我的项目任务
    private String CheckGID = "";
    private String MenuCode = "";
    private String MenuName = "";
    private String WfStepGID = "";
    private String WfStepName = "";
    private String DoingListGID = "";
    private String DoingListName = "";

    /**
     * These are 1/0 style flags from the caller. They are forced to 0 when FromID is positive and
     * are not used for display here.
     */
    private int iModuleIsCheck=0;
    private int iModuleIsAddYSBill=0;

    //验收单据
    private String YSState="";
    private String YSGID="";
    private String YSName="";
    //验收项
    private String YSListDoGID="";
    private String YSListDoName="";
    //验收项单据
    private String YSListGID="";
    private String YSListName="";
    private String YSListMero="";

    //项目、项目计划：用来数据重新加载
    private String PrjGID = "";
    private String PrjName = "";
    private String PGID = "";
    private String PName = "";

    /**
     * A positive value means the screen was opened from an entry point other than the normal item
     * list.
     */
    private int FromID = 0;

    /**
     * The "0" defaults only hold until onCreate. getStringExtra replaces them, with null when the
     * extra is absent, and that value is forwarded unchanged by f_back.
     */
    private String State="0";
    private String IsCheckState="0";
    private String strDoingMgrUserGID="";

    private TextView txtTitle,txtXJMero,txtChkStateName;
    private WebView txtMero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_ysview);

        Intent intent = getIntent();
        CheckGID = intent.getStringExtra("CheckGID");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");

        iModuleIsCheck=intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill=intent.getIntExtra("ModuleIsAddYSBill", 0);
        //验收单据
        YSGID = intent.getStringExtra("YSGID");
        YSState = intent.getStringExtra("YSState");
        //验收项
        YSListDoGID = intent.getStringExtra("YSListDoGID");
        YSListDoName = intent.getStringExtra("YSListDoName");
        //验收项单据
        YSListGID = intent.getStringExtra("YSListGID");
        YSListName = intent.getStringExtra("YSListName");
        YSListMero = intent.getStringExtra("YSListMero");

        // Java string concatenation turns a missing YSListName into the text "null" in the title.
        this.setTitle(YSListName + " - " + "验收");
        //---------------------------------------------------------
        //项目、项目计划：用来数据重新加载
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");

        FromID = intent.getIntExtra("FromID", 0);

        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        strDoingMgrUserGID=intent.getStringExtra("DoingMgrUserGID");

        //从其他入口进入时，关闭审核和新增验收单功能
        if (FromID > 0) {
            iModuleIsCheck=0;
            iModuleIsAddYSBill=0;
        }

        //--------------------------------------------------------------------------------------
        //控件
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtXJMero = (TextView) findViewById(R.id.txtXJMero);
        txtChkStateName = (TextView) findViewById(R.id.txtChkStateName);
        txtMero = (WebView) findViewById(R.id.webMero);

        txtTitle.setText(YSListName);
        txtXJMero.setText(YSListMero);

        //--------------------------------------------------------------------------------------
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu resource leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing.
            return true;
        }

        // The action-bar Up button takes the same route as the hardware back key.
        if (id == android.R.id.home) {
            f_back();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only the back key's ACTION_DOWN is consumed and turned into f_back. All other keys and
        // actions go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /*********************************************************************************************************************************/

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String strResult = data.getString("value");

            try {
                // "-1" and "-101" are sentinel strings, and "-101" is what runnable posts on
                // failure or error. Any other value is treated as a JSON object.
                if ("-1".equalsIgnoreCase(strResult)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }else if ("-101".equalsIgnoreCase(strResult)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //--------------------------------------------------------
                    JSONTokener jsonParser = new JSONTokener(strResult);
                    // If the text is not a JSON object, the cast or parse throws, and the outer
                    // catch shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue(); //此时获得的是json对象

                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // State 1 marks success. Any other value shows the server's Msg in an error
                    // dialog.
                    if (State == 1) {
                        // ChkState maps 1 to pass, 2 to fail and 3 to not applicable. Any other
                        // number clears the label.
                        int iChkState=person.getInt("ChkState");
                        if(iChkState==1){
                            txtChkStateName.setText("通过");
                        }else if(iChkState==2) {
                            txtChkStateName.setText("不通过");
                        }else if(iChkState==3) {
                            txtChkStateName.setText("不适用");
                        }else{
                            txtChkStateName.setText("");
                        }
                        //审核内容及附件
                        String strMero="";
                        // A missing Rows_File array throws and is swallowed here, which leaves
                        // strMero empty so only ChkMsg is shown.
                        try {
                            //多文件
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strMero=LoadData_File(jsonData_File);
                        }catch (Exception ex){}

                        // The check message comes first and the attachment HTML follows. A missing
                        // ChkMsg key throws to the outer catch.
                        strMero=person.getString("ChkMsg")+strMero;
                        // For example, an empty ChkMsg with no attachments gives length 0, so the
                        // placeholder text is shown.
                        if(strMero.length()==0){
                            strMero="[无审核内容]";
                        }

                        // The about:blank base URL is enough because LoadData_File writes absolute
                        // image URLs.
                        txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);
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
            //提交获取信息请求
            ApiPrj.GetPrjMyProjectDoingV2YSListDoInfo(context, YSGID,YSListGID,YSListDoGID,new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The raw response text is passed on without parsing, and handler does the
                    // parsing.
                    String strResult = (String) data;
                    Message msg = new Message();
                    Bundle m = new Bundle();
                    m.putString("value", strResult);
                    msg.setData(m);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle m = new Bundle();
                    // Failure and error both post "-101", so both show the same network dialog.
                    m.putString("value", "-101");//请求失败
                    msg.setData(m);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle m = new Bundle();
                    m.putString("value", "-101");//请求失败
                    msg.setData(m);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /*********************************************************************************************************************************/
    private String LoadData_File(JSONArray _JsonData) {
        String strReturn="";
        try {
            if(_JsonData==null || _JsonData.length()==0){
                throw new Exception("无数据。");
            }

            StringBuffer sbHtml=new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");

            for(int iRow=0;iRow<_JsonData.length();iRow++){
                JSONObject objData = _JsonData.getJSONObject(iRow);
                // A row without a GID key throws here, and that aborts the whole attachment list.
                objData.getString("GID").trim();
                String _Name = objData.getString("Name").trim();
                String _Url = objData.getString("Url").trim();

                // A row with an empty Url is skipped entirely, including its Name.
                if(_Url.length()>0){
                    // For example, "/upload/a.jpg" becomes "upload/a.jpg" and then BASE_URL +
                    // "upload/a.jpg". This avoids a double slash if BASE_URL ends with one.
                    if(_Url.indexOf("/")==0){
                        _Url=_Url.substring(1);
                    }
                    _Url= HttpUtil.BASE_URL+_Url;
                    sbHtml.append("<br><img src='"+_Url+"' style='max-width:300px;' /> ");
                    if(_Name.length()>0) {
                        sbHtml.append("<br>  " + _Name + " <br>");
                    }
                }
            }
            strReturn=sbHtml.toString();
        } catch (Exception ex) {
        }

        return strReturn;
    }

    //返回验收项列表
    private void f_back() {
        // The list activity is rebuilt from the same extra keys this screen received. The YSListDo
        // item fields are not sent back.
        Intent intent=new Intent(this, PrjMyProjectDoingV2YSDoListActivity.class);
        intent.putExtra("CheckGID",CheckGID);
        intent.putExtra("MenuCode",MenuCode);
        intent.putExtra("MenuName",MenuName);
        intent.putExtra("WfStepGID",WfStepGID);
        intent.putExtra("WfStepName",WfStepName);
        intent.putExtra("DoingListGID",DoingListGID);
        intent.putExtra("DoingListName",DoingListName);
        intent.putExtra("ModuleIsCheck",iModuleIsCheck);
        intent.putExtra("ModuleIsAddYSBill",iModuleIsAddYSBill);
        //--------------------------------------------------
        intent.putExtra("YSListGID",YSListGID);
        intent.putExtra("YSListName",YSListName);
        intent.putExtra("YSListMero",YSListMero);
        //--------------------------------------------------
        intent.putExtra("YSGID",YSGID);
        intent.putExtra("YSState",YSState);
        //--------------------------------------------------
        intent.putExtra("DoingMgrUserGID",strDoingMgrUserGID);
        //---------------------------------------------------------
        //PrjGID,PrjName,PGID,PName重新加载
        intent.putExtra("PGID", PGID);
        intent.putExtra("PName", PName);
        intent.putExtra("PrjGID", PrjGID);
        intent.putExtra("PrjName", PrjName);
        intent.putExtra("FromID", FromID);
        //------------------------------------------
        intent.putExtra("State",State);
        intent.putExtra("IsCheckState",IsCheckState);

        // finish follows startActivity so that this view does not stay on the back stack under the
        // list.
        startActivity(intent);
        finish();
    }

}
