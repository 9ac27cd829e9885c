/*
 * A search-filter screen for the project assignment list. It reads the current assignment-state id
 * and keyword from the launching intent, fills a three-entry state spinner and a keyword box, and
 * on query or back starts PrjProjectZPActivity with the filter and finishes itself. Each network
 * call follows one pattern: a Runnable calls an ApiCrm method, and its callback packs the reply
 * text, or "-101" on failure or error, into a Message under "value". A Handler, bound to the
 * thread that constructs the activity, then parses that reply. Saving goes through a confirm
 * dialog guarded by blnSaving, then a CrmSaveClientZP request.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

public class PrjProjectZPSearchBoxActivity extends ActionActivity implements View.OnTouchListener {

    private Spinner selZPStateName;
    private ArrayAdapter<String> adaZPState;
    private Button btnQuery;
    private EditText txtKey;

    String[] lstItemMethod = new String[] {""};
    /**
     * The GID and Name arrays are parallel, so position i of one matches position i of the other;
     * btnQuery_OnClick maps a chosen name to its id through this. Both start with one empty entry
     * so they are never null before LoadDataZPState runs.
     */
    private String[] lstDataZPState_GID = new String[] {""};
    private String[] lstDataZPState_Name = new String[] {""};

    private String GID;
    private String ClientName;
    private int FromID=0;

    /**
     * These three fields are the filter that f_back hands to the list screen. Only
     * btnQuery_OnClick overwrites them, so leaving by back keeps the incoming values.
     */
    private String strZPStateGID = "";
    private String strZPStateName="";
    private String strKey="";

    Runnable LoadInit_User_Runnable = new Runnable(){
        public void run(){
            ApiCrm.GetCrmMyClientLoadInit(context, new ApiCrm.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    // A fresh Message and Bundle carry the raw reply text across threads to
                    // LoadInit_User_Handler.
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);

                    msg.setData(dataBundle);
                    LoadInit_User_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    // "-101" is the shared sentinel for both onFailure and onError; the handler
                    // shows the network-settings dialog for it.
                    dataBundle.putString("value", "-101");

                    msg.setData(dataBundle);
                    LoadInit_User_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    LoadInit_User_Handler.sendMessage(msg);
                }
            });
        }
    };
    Handler LoadInit_User_Handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // val is "-1", "-101" or JSON text; only the last reaches the parser.
            String val = msg.getData().getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                }else{
                    //解析返回状态
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the reply is not a JSON object, the cast throws, and the catch below
                    // reports it as a parse failure.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if(State == 1) {
                        // The array is read but not kept, so this only checks that it exists; if
                        // it is missing, getJSONArray throws into the parse-failure dialog.
                        person.getJSONArray("Rows_ZPState");
                    }
                    else
                        tUtils.showDialog_Err(context, Msg);
                }
            }catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prj_project_zp_search_box);

        Intent intent = getIntent();
        FromID = intent.getIntExtra("FromID", 0);
        strZPStateGID = intent.getStringExtra("ZPStateGID");
        strZPStateName=intent.getStringExtra("ZPStateName");
        strKey=intent.getStringExtra("key");

        // The displayed name is derived from the id alone and ignores the ZPStateName extra. For
        // example, "2" gives "已指派", while "0", null or any other value gives "全部".
        if("1".equals(strZPStateGID)){
            strZPStateName="未指派";
        }else if("2".equals(strZPStateGID)){
            strZPStateName="已指派";
        }else{
            strZPStateName="全部";
        }


        setTitle("工程查询");

        txtKey= (EditText) findViewById(R.id.txtKey);
        selZPStateName= (Spinner) findViewById(R.id.selZPStateName);
        btnQuery= (Button) findViewById(R.id.btnQuery);

        txtKey.setText(strKey);
        // The spinner selection changes only if this name is found in the list; otherwise the
        // spinner stays on its first entry.
        LoadDataZPState(strZPStateName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated. Returning true still lets the home arrow reach
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnDo = true;
        int id = item.getItemId();
        // Save is consumed here and returns true without doing anything.
        if (id == R.id.action_save) {
            // consumed without further action
        } else if (id == android.R.id.home){

            f_back();

        }
        else {
            blnDo = super.onOptionsItemSelected(item);
        }

        return blnDo;
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event){

        boolean blnRe;

        // Back leaves through f_back with the stored filter fields, not the spinner's current
        // selection or typed key, and returns true so the default finish does not also run.
        if (iKeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

            f_back();
            blnRe=true;

        }
        else{

            blnRe=super.onKeyDown(iKeyCode, event);

        }

        return blnRe;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch event passed to this listener.
        return true;
    }







    /**
     * Builds the fixed id/name pairs 0/1/2, binds them to the spinner and preselects _DefaultName.
     * It returns false only if a step throws, and the exception is swallowed.
     */
    public boolean LoadDataZPState(String _DefaultName){
        boolean bln=false;
        try{

            lstDataZPState_GID = new String[3];
            lstDataZPState_Name = new String[3];

            lstDataZPState_GID[0]="0";
            lstDataZPState_Name[0]="所有";
            lstDataZPState_GID[1]="1";
            lstDataZPState_Name[1]="未指派";
            lstDataZPState_GID[2]="2";
            lstDataZPState_Name[2]="已指派";

            // client_spinner draws the closed spinner; the platform layout set next draws the open
            // drop-down list.
            adaZPState= new ArrayAdapter<String>(this, R.layout.client_spinner,lstDataZPState_Name);
            adaZPState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selZPStateName.setAdapter(adaZPState);
            // A null or blank default skips the lookup, leaving the first entry selected.
            if(_DefaultName!=null && _DefaultName.trim().length() > 0){
                int iIndex=tUtils.getArrayIndexID(lstDataZPState_Name,_DefaultName);
                if(iIndex>=0) selZPStateName.setSelection(iIndex);
            }
            bln=true;
        }catch(Exception ex){}
        return bln;
    }

    /**
     * Takes a View parameter, the signature a layout onClick attribute needs. For example,
     * choosing "未指派" finds index 1 and so GID "1"; with no selection, the GID and name stay "".
     */
    public void btnQuery_OnClick(View view){

        try {

            strSaveZPStateGID = "";
            if (selZPStateName != null && selZPStateName.getSelectedItem() != null) {
                strSaveZPStateName = selZPStateName.getSelectedItem().toString();
            } else {
                strSaveZPStateName = "";
            }
            if (strSaveZPStateName.length() > 0) {

                int iMethodIndex = tUtils.getArrayIndexID(lstDataZPState_Name, strSaveZPStateName);
                if (iMethodIndex >= 0 && iMethodIndex < lstDataZPState_GID.length) {
                    strSaveZPStateGID = lstDataZPState_GID[iMethodIndex];
                    if (strSaveZPStateGID.length() == 0) {
                    }
                } else
                    throw new Exception("状态错误");
            }

            // The filter fields change only after the lookup succeeds, so a failed query leaves
            // the previous filter intact.
            strZPStateGID=strSaveZPStateGID;
            strZPStateName=strSaveZPStateName;
            strKey=txtKey.getText().toString();

            f_back();

        }catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    private void f_back(){
        try {
            // Starts a new list activity carrying the three extras instead of returning a result,
            // then finishes this one.
            Intent intent = new Intent(PrjProjectZPSearchBoxActivity.this, PrjProjectZPActivity.class);
            intent.putExtra("ZPStateGID", strZPStateGID);
            intent.putExtra("ZPStateName", strZPStateName);
            intent.putExtra("key", strKey);

            startActivity(intent);
            this.finish();
        }catch(Exception ex){
            tUtils.showDialog(this, ex.getMessage());
        }
    }



    /**
     * strSaveZPStateGID and strSaveZPStateName are scratch values for the query. The three user
     * GIDs are what Save_Runnable sends as the assignee ids.
     */
    String strSaveZPStateGID="";
    String strSaveZPStateName="";
    String strSaveYWUserGID = "";
    String strSaveYWUserName = "";
    String strSaveSJSUserGID = "";
    String strSaveSJSUserName = "";
    String strSaveYSUserGID = "";
    String strSaveYSUserName = "";


    /**
     * blnSaving is set true before the confirm dialog. It is reset on cancel, on a dialog
     * exception, and in Save_Handler when any reply arrives.
     */
    boolean blnSaving=false;
    private void Save(){
        // A repeated request while a save is pending only shows the waiting message and starts
        // nothing new.
        if(blnSaving==true)
        {
            tUtils.showWaiting(context, "正在保存中...");
        }
        else {
            blnSaving = true;
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定要指派吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "保存中...");
                        // The request runs on a new thread because the network call must stay off
                        // the UI thread; its reply comes back through Save_Handler.
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving=false;
                    }
                });
                builder.create().show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }

    }
    Runnable Save_Runnable = new Runnable(){
        public void run(){
            // Sends GID, an empty second argument and the three user GIDs; each callback path
            // forwards to Save_Handler with the same "value" key convention.
            ApiCrm.CrmSaveClientZP(context,GID,"",strSaveYWUserGID,strSaveSJSUserGID,strSaveYSUserGID, new ApiCrm.ClientCallback() {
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
    Handler Save_Handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");

            try {
                // Reset first, so every outcome, including a parse failure, allows another save.
                blnSaving=false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                }else{
                    //解析返回状态
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State = (int) person.getInt("State");
                    String Msg = person.getString("Msg");

                    // Comparing the string form is equivalent to State == 1.
                    if("1".equalsIgnoreCase(String.valueOf(State))) {
                        tUtils.showWaiting(context, "保存成功");
                        // On success it opens the client view for the same GID and finishes this
                        // screen.
                        Intent intent = new Intent(PrjProjectZPSearchBoxActivity.this, CrmMyClientViewActivity.class);
                        intent.putExtra("id", GID);

                        startActivity(intent);
                        finish();
                    }
                    else
                        tUtils.showDialog_Err(context, Msg);
                }
            }catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };




}
