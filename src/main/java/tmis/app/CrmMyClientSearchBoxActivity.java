/*
 * Lets the user set client search filters (a keyword, a project state picked from a spinner, and a
 * start and end date picked through date dialogs) and hands them back to the screen that opened
 * it. onCreate reads the current filters from the launching intent, fills the fields, and starts a
 * worker thread that fetches the project-state list. A main-thread Handler parses that reply and
 * fills the spinner through LoadDataProjectState. The query button maps the chosen state name to
 * its GID and copies every filter into the str fields, then f_back starts the caller chosen by
 * FromID with those fields as extras and finishes. Save, Save_Runnable and Save_Handler form a
 * separate confirm-then-post flow guarded by blnSaving.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiCrm;

/**
 * The activity is the touch listener of both date fields, so onTouch gets touches from either one
 * and tells them apart by view id.
 */
public class CrmMyClientSearchBoxActivity extends ActionActivity implements View.OnTouchListener {
    private String ClientName;
    private String GID;
    private EditText txtKey;
    private Spinner selProjectStateName;
    private ArrayAdapter<String> adaProjectState;
    private EditText txtWriteTimeStart;
    private EditText txtWriteTimeEnd;
    private Button btnQuery;

    String[] lstItemMethod = {""};
    /**
     * These are parallel arrays: the name at an index in lstDataProjectState_Name belongs to the
     * GID at the same index here. Both start as one empty entry, so lookups made before the state
     * list loads still have an array to search.
     */
    private String[] lstDataProjectState_GID = {""};
    private String[] lstDataProjectState_Name = {""};

    /**
     * Picks the return screen in f_back: 1 and any unknown value go to CrmMyClientActivity, and 2
     * goes to CrmClientQueryActivity.
     */
    private int FromID=0;
    /**
     * These hold the current filter values. They start as the launch extras and are overwritten
     * only by btnQuery_OnClick, so leaving with the back key hands the filters back unchanged.
     */
    private String strProjectStateGID = "";
    private String strProjectStateName = "";
    private String strKey = "";
    private String strDateStart = "";
    private String strDateEnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_my_client_search_box);

        // getStringExtra returns null when the caller left out that extra. Such nulls stay in the
        // fields, and f_back forwards them again unless a query replaces them.
        Intent intent = getIntent();
        FromID=intent.getIntExtra("FromID", 0);
        strProjectStateGID = intent.getStringExtra("ProjectStateGID");
        strProjectStateName = intent.getStringExtra("ProjectStateName");
        strKey = intent.getStringExtra("key");
        strDateStart = intent.getStringExtra("DateStart");
        strDateEnd = intent.getStringExtra("DateEnd");

        setTitle("客户查询");

        txtKey = (EditText) findViewById(R.id.txtKey);
        selProjectStateName = (Spinner) findViewById(R.id.selProjectStateName);
        txtWriteTimeStart = (EditText) findViewById(R.id.txtWriteTimeStart);
        txtWriteTimeEnd = (EditText) findViewById(R.id.txtWriteTimeEnd);

        btnQuery = (Button) findViewById(R.id.btnQuery);

        txtWriteTimeStart.setOnTouchListener(this);
        txtWriteTimeEnd.setOnTouchListener(this);

        txtKey.setText(strKey);
        txtWriteTimeStart.setText(strDateStart);
        txtWriteTimeEnd.setText(strDateEnd);

        // The state list is fetched off the main thread, and the spinner stays empty until
        // LoadInit_User_Handler fills it. At that point the strProjectStateName read above
        // restores the earlier selection.
        new Thread(LoadInit_User_Runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no menu entries come from here; the home arrow
        // is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult = true;

        // Handle item selection
        int id = item.getItemId();
        // action_save is consumed and does nothing. Home goes through f_back, so the caller is
        // started again with the current filters, and any other id falls through to the
        // superclass.
        if (id == R.id.action_save) {
        }else if (id == android.R.id.home) {
            f_back();
        } else {
            returnResult = super.onOptionsItemSelected(item);
        }
        return returnResult;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted and sent through f_back, so the calling screen is started again with
        // the stored filters instead of this activity simply finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down action opens a dialog. Every touch event, down or not, is reported as
        // consumed by returning true.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.data_date_dialog, null);
            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.data_date_dialog_date_picker);
            builder.setView(view);
            // The picker starts at the date already in the field. A 10-character yyyy-MM-dd value
            // gets a fixed time appended so DateUtil.getNow_Calendar receives a date-time string;
            // text of any other length is passed as it is.
            if( v.getId() == R.id.txtWriteTimeStart) {
                String strNow = txtWriteTimeStart.getText().toString().trim();
                if(strNow.length()==10){
                    strNow=strNow + " 01:01:01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                // Calendar.MONTH is zero-based, which is what DatePicker.init expects, so no
                // adjustment is needed here.
                datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),null);
                int inType =txtWriteTimeStart.getInputType();
                // The touch is forwarded while the input type is TYPE_NULL, so the field takes
                // focus and the caret without opening the soft keyboard. The original input type
                // is restored right after, and the caret moves to the end of the text.
                txtWriteTimeStart.setInputType(InputType.TYPE_NULL);
                txtWriteTimeStart.onTouchEvent(event);
                txtWriteTimeStart.setInputType(inType);
                txtWriteTimeStart.setSelection(txtWriteTimeStart.getText().length());

                builder.setTitle("录入开始时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, so 1 is added: month index 0 with day
                        // 5 formats as year-01-05. The result goes through DateUtil.getDate before
                        // it is shown.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        txtWriteTimeStart.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            }else if( v.getId() == R.id.txtWriteTimeEnd) {
                // These are the same steps as for the start field, applied to the end field with
                // its own dialog title and confirm button.
                String strNow = txtWriteTimeEnd.getText().toString().trim();
                if(strNow.length()==10){
                    strNow=strNow + " 01:01:01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),null);
                int inType =txtWriteTimeEnd.getInputType();
                txtWriteTimeEnd.setInputType(InputType.TYPE_NULL);
                txtWriteTimeEnd.onTouchEvent(event);
                txtWriteTimeEnd.setInputType(inType);
                txtWriteTimeEnd.setSelection(txtWriteTimeEnd.getText().length());

                builder.setTitle("录入结束时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        txtWriteTimeEnd.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            }
            // A new picker dialog is built on each down touch, so nothing carries over between
            // touches.
            Dialog dialog =builder.create();
            dialog.show();
        }
        return true;
    }

    /**
     * Runs on a worker thread and turns every callback into a message for LoadInit_User_Handler.
     * Success passes the raw response text, while failure and error both pass the code "-101".
     */
    Runnable LoadInit_User_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiCrm.GetCrmMyClientLoadInit(
                    context,
                    new ApiCrm.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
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
    /**
     * The Handler is created during construction on the main thread, so it is bound to the main
     * looper and handleMessage can safely touch views.
     */
    Handler LoadInit_User_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // The "-1" branch is reached only if the server text itself is "-1". "-101" is the
                // code the runnable sends for both failures and errors.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // Any other text must be a JSON object with State and Msg. A non-object value
                    // fails the cast and a missing key throws; both end in the parse-error dialog
                    // below.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        JSONArray jsonData_ProjectState = person.getJSONArray("Rows_ProjectState");
                        // The earlier state name is passed as the default, so the spinner reopens
                        // on the caller's selection.
                        LoadDataProjectState(jsonData_ProjectState, strProjectStateName);
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * These are scratch values filled by btnQuery_OnClick before they are copied into the
     * strProjectState fields.
     */
    String strSaveProjectStateGID = "";
    String strSaveProjectStateName = "";
    /**
     * Builds the spinner list from the rows, with an extra index 0 whose GID is empty, so picking
     * it gives no state filter. For three rows both arrays get length 4, and row i lands at index
     * i+1. Returns false on a null or empty array or on any exception, which is swallowed. In that
     * case no new adapter is set, though the arrays may already have been replaced.
     */
    public boolean LoadDataProjectState(JSONArray _JsonData,String _DefaultName){
        boolean bln = false;
        try{
            if (_JsonData == null || _JsonData.length() <= 0){
                throw new Exception("无数据。");
            }else{
                lstDataProjectState_GID = new String[_JsonData.length()+1];
                lstDataProjectState_Name = new String[_JsonData.length()+1];

                lstDataProjectState_GID[0] = "";
                lstDataProjectState_Name[0] = "[所有]";

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);
                    lstDataProjectState_GID[iRow+1] = objData.getString("GID").trim();
                    lstDataProjectState_Name[iRow+1] = objData.getString("Name").trim();
                }

                adaProjectState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataProjectState_Name);
                adaProjectState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selProjectStateName.setAdapter(adaProjectState);

                // A null or blank default, or a name not found (index below 0), leaves the spinner
                // at the adapter's first entry, index 0.
                if (_DefaultName != null && _DefaultName.trim().length() > 0) {
                    int iIndex = tUtils.getArrayIndexID(lstDataProjectState_Name, _DefaultName);
                    if (iIndex >= 0) {
                        selProjectStateName.setSelection(iIndex);
                    }
                }
            }
            bln = true;
        }catch (Exception on){
        }

        return bln;
    }

    /**
     * Returns true only when the array is non-null and non-empty; the other parameters are not
     * read.
     */
    public boolean LoadDataUser(int _class, JSONArray _JsonData,String _DefaultUserGID,String _DefaultUserName){
        boolean bln = false;
        try{
            if (_JsonData == null || _JsonData.length() <= 0){
                throw new Exception("无数据。");
            }else{

            }
            bln = true;
        }catch (Exception on){
        }
        return bln;
    }

    /**
     * Reads the name the spinner shows and maps it back to a GID through the parallel arrays. With
     * no adapter yet, getSelectedItem is null, the name is empty and the GID stays empty. A name
     * that cannot be found raises an exception whose message is shown, and the screen stays open.
     */
    public void btnQuery_OnClick(View view){
        try{
            strSaveProjectStateGID = "";
            if (selProjectStateName != null && selProjectStateName.getSelectedItem() != null) {
                strSaveProjectStateName = selProjectStateName.getSelectedItem().toString();
            } else {
                strSaveProjectStateName = "";
            }

            if (strSaveProjectStateName.length() > 0) {
                int iMethodIndex = tUtils.getArrayIndexID(lstDataProjectState_Name, strSaveProjectStateName);
                if (iMethodIndex >= 0 && iMethodIndex < lstDataProjectState_GID.length){
                    strSaveProjectStateGID = lstDataProjectState_GID[iMethodIndex];
                }else{
                    throw new Exception("状态错误");
                }
                if (strSaveProjectStateGID.length() == 0) {
                }
            }

            // The fields are set before f_back is called, because f_back reads them to build the
            // return extras.
            strProjectStateGID=strSaveProjectStateGID;
            strProjectStateName=strSaveProjectStateName;
            // The date and keyword texts are taken as typed or picked, with no trimming or
            // checking.
            strDateStart=txtWriteTimeStart.getText().toString();
            strDateEnd=txtWriteTimeEnd.getText().toString();
            strKey=txtKey.getText().toString();
            f_back();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }
    /**
     * Starts the caller as a new activity and finishes this one, so the filters travel back only
     * as extras.
     */
    private void f_back(){
        try {
            Intent intent;
            if(FromID==1){
                intent = new Intent(this, CrmMyClientActivity.class);
            }else if(FromID==2){
                intent = new Intent(this, CrmClientQueryActivity.class);
            }else{
                intent=new Intent(this,CrmMyClientActivity.class);
            }

            // The extra keys are the same ones onCreate reads.
            intent.putExtra("ProjectStateGID",strProjectStateGID);
            intent.putExtra("ProjectStateName",strProjectStateName);
            intent.putExtra("key",strKey);
            intent.putExtra("DateStart",strDateStart);
            intent.putExtra("DateEnd",strDateEnd);
            startActivity(intent);
            finish();
        }catch (Exception ex){
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * These are per-role user GIDs; in this file they are read only by Save_Runnable.
     */
    String strSaveYWUserGID = "";
    String strSaveYWUserName="";
    String strSaveSJSUserGID = "";
    String strSaveSJSUserName="";
    String strSaveYSUserGID = "";
    String strSaveYSUserName="";
    /**
     * Stays true from the first Save call until the user cancels, an exception occurs, or
     * Save_Handler handles the reply. A second Save during that time only shows a waiting notice.
     */
    boolean blnSaving = false;
    private void Save() {
        if (blnSaving) {
            tUtils.showWaiting(context, "正在保存中...");
        } else {
            blnSaving = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定要指派吗？");
                builder.setTitle("提示");

                // blnSaving is left true on confirm and cleared only when Save_Handler runs, which
                // blocks repeated submissions while the request is in flight.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "保存中...");
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                blnSaving = false;
                            }
                        });
                builder.create().show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }
    /**
     * Passes GID, an empty second argument and the three role GIDs. The callbacks map to
     * Save_Handler messages the same way as in LoadInit_User_Runnable.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiCrm.CrmSaveClientZP(
                    context,
                    GID,
                    "",
                    strSaveYWUserGID,
                    strSaveSJSUserGID,
                    strSaveYSUserGID,
                    new ApiCrm.ClientCallback() {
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
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // The flag is cleared before any outcome branch, so every reply, including one
                // that fails to parse, allows another Save.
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
                    if (State == 1) {
                        // On State 1 it opens CrmMyClientViewActivity for the same GID and closes
                        // this screen.
                        tUtils.showWaiting(context, "保存成功");
                        Intent intent = new Intent(CrmMyClientSearchBoxActivity.this, CrmMyClientViewActivity.class);
                        intent.putExtra("id", GID);
                        startActivity(intent);
                        finish();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

}
