/*
 * Activity for entering one contact record, called a 预约 here, for a client. It shows a form with a
 * time, subject, content and contact method, plus an optional next contact time and method. On
 * start it runs two background threads: one fetches the server's current time, and the other
 * fetches the list of contact methods. Each background callback puts its raw result string into a
 * Message Bundle under "value" and posts it to a Handler. Failures and errors become "-101", and a
 * reply is otherwise parsed as a JSON object with State and Msg. Save checks the form and copies
 * it into the strSave fields, then asks for confirmation, and Save_Runnable sends those copies
 * through ApiCrm. While a save is running, blnSaving blocks a second save and both ways of
 * navigating back.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiBaseInfo;
import tmis.utility.service.ApiCrm;
import tmis.utility.service.ApiUtils;

/**
 * Implements View.OnTouchListener so that touching either time field opens a combined date and
 * time picker dialog instead of editing the text directly.
 */
public class CrmMyClientAddYYActivity extends ActionActivity implements View.OnTouchListener{

    /**
     * Both spinners are given the same adapter in LoadDataMethod, so their selected items are
     * method names, not GIDs.
     */
    private Spinner selMethod;
    private Spinner selNextMethod;
    private EditText txtTime;       // 时间
    private EditText txtName;       // 主题
    /**
     * Only read and validated by Save when chkNextYY is checked; otherwise it is sent as an empty
     * string.
     */
    private EditText txtNextTime;   // 下次时间
    private EditText txtMero;       // 内容
    private CheckBox chkNextYY;     // 是否下次预约


    /**
     * Client id taken from the "id" extra; it is passed to ApiCrm.CrmAddYY and back to the view
     * activity, and an empty value makes back navigation open the client list instead.
     */
    private String GID;
    private String ClientName;
    /**
     * Passed through unchanged to CrmMyClientViewActivity under the same "FromID" key; defaults to
     * 0 when the extra is absent.
     */
    private int FromID = 0;

    String[] lstItemMethod = {""};
    private ArrayAdapter<String> adaMethod;
    /**
     * List type code sent to ApiBaseInfo.GetBaseList to request the contact method list.
     */
    private String strListTypeGID_Method = "G0004";

    /**
     * The three arrays are index-aligned, one entry per row from the server. Until LoadDataMethod
     * runs they each hold one empty string, and Save relies on index i of the name array matching
     * index i of the GID array.
     */
    private String[] lstDataMethod_GID = {""};
    private String[] lstDataMethod_Name = {""};
    private String[] lstDataMethod_PGID = {""};

    /**
     * Set to the server time string when the date request succeeds.
     */
    private String strNowView = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_my_client_add_yy);
        Intent intent = getIntent();
        this.GID = intent.getStringExtra("id");
        this.FromID = intent.getIntExtra("FromID", 0);

        this.ClientName = intent.getStringExtra("ClientName");
        // A null or all-blank client name falls back to the generic title; otherwise the name is
        // shown with a "[预约]" suffix.
        if (this.ClientName == null || this.ClientName.trim().length() == 0){
            setTitle("客户预约");
        }else{
            setTitle(this.ClientName+"[预约]");
        }
        this.txtTime = (EditText)findViewById(R.id.txtTime);    // 时间
        this.txtName = (EditText)findViewById(R.id.txtName);    // 主题
        this.txtMero = (EditText)findViewById(R.id.crm_my_client_add_yy_txtMero);    // 内容
        this.txtNextTime = (EditText)findViewById(R.id.txtNextTime);    // 下次联系时间
        this.selMethod = (Spinner)findViewById(R.id.selMethod);
        this.selNextMethod = (Spinner)findViewById(R.id.selNextMethod);
        // 是否下次预约
        this.chkNextYY = (CheckBox)findViewById(R.id.chkNextYY);
        // 添加监听
        this.txtTime.setOnTouchListener(this);
        // Both time fields route their touches to onTouch, which tells them apart by view id.
        this.txtNextTime.setOnTouchListener(this);

        // 加载初始化
        LoadInit_ChkNextYY();
        this.chkNextYY.setChecked(true);
        // 加载服务器时间
        new Thread(this.LoadInit_Date_Runnable).start();
        // 加载联系方式
        new Thread(this.LoadInit_Method_Runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_my_client_add_yy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean RefBln = false;
        int id = item.getItemId();

        // Save itself guards against a second run through blnSaving, so repeated taps only show
        // the waiting message.
        if (id == R.id.action_save) {
            Save();
            RefBln = true;
        }else if (id == android.R.id.home){
            // While a save request is in flight, leaving the screen is refused and a waiting
            // message is shown instead.
            if (blnSaving){
                tUtils.showWaiting(context, "正在保存中...");
            }else{
                Intent intent = null;
                // An empty GID means no specific client, so the list activity opens. Otherwise the
                // view activity for that client is reopened with the same id and FromID, and this
                // activity finishes.
                if (this.GID.length()==0){
                    intent = new Intent(this, CrmMyClientActivity.class);
                }else{
                    intent = new Intent(this, CrmMyClientViewActivity.class);
                    intent.putExtra("FromID", this.FromID);
                    intent.putExtra("id", this.GID);
                }
                startActivity(intent);
                finish();
            }
            RefBln = true;
        }else{
            RefBln = super.onOptionsItemSelected(item);
        }

        return RefBln;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean RefBln = false;
        // The hardware back key follows exactly the same rules as the home button above, and the
        // key is consumed in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (blnSaving){
                tUtils.showWaiting(context, "正在保存中...");
            }else{
                Intent intent = null;
                if (this.GID.length()==0){
                    intent = new Intent(this, CrmMyClientActivity.class);
                }else{
                    intent = new Intent(this, CrmMyClientViewActivity.class);
                    intent.putExtra("FromID", this.FromID);
                    intent.putExtra("id", this.GID);
                }
                startActivity(intent);
                finish();
            }
            RefBln = true;
        }else{
            RefBln = super.onKeyDown(keyCode, event);
        }

        return RefBln;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog. Returning true for every action consumes all touches,
        // so the fields never handle them on their own.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.data_date_time_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_time_dialog_date_picker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.data_date_time_dialog_time_picker);
            builder.setView(view);
            timePicker.setIs24HourView(true);

            // The picker is seeded from the field's current text so that reopening it shows the
            // previously chosen value.
            if (v.getId() == R.id.txtTime) {
                String strNow = this.txtTime.getText().toString().trim();
                // A value of the form yyyy-MM-dd HH:mm is exactly 16 characters; ":01" adds a
                // seconds part before the string is handed to DateUtil.getNow_Calendar.
                if (strNow.length()==16) {
                    // yyyy-MM-dd HH:mm
                    strNow = strNow+":01";
                }

                java.util.Calendar cal = DateUtil.getNow_Calendar(strNow,"");
                // Calendar.MONTH is zero-based, like DatePicker's month argument, so it is passed
                // without adjustment.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                // The field briefly gets input type TYPE_NULL so it reacts to the touch while
                // accepting no text input. The original type is restored afterwards, and the
                // cursor is moved to the end.
                int inType = this.txtTime.getInputType();
                this.txtTime.setInputType(InputType.TYPE_NULL);
                this.txtTime.onTouchEvent(event);
                this.txtTime.setInputType(inType);
                this.txtTime.setSelection(this.txtTime.getText().length());

                builder.setTitle("联系时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // getMonth() is zero-based, so 1 is added, and %02d pads month and day.
                        // For example, month index 2 and day 5 give "-03-05".
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        // Hour and minute are appended as plain integers; the assembled string
                        // goes through DateUtil.getNow_View before it is displayed.
                        sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                        CrmMyClientAddYYActivity.this.txtTime.setText(DateUtil.getNow_View(sb.toString()));
                        dialog.cancel();
                    }
                });
            }else if (v.getId() == R.id.txtNextTime) {
                String strNow = this.txtNextTime.getText().toString().trim();
                // When no next time has been chosen yet, the picker opens at the contact time
                // instead.
                if (strNow.length()==0){
                    strNow = this.txtTime.getText().toString().trim();
                }
                if (strNow.length()==16) {
                    // yyyy-MM-dd HH:mm
                    strNow = strNow+":01";
                }
                java.util.Calendar cal = DateUtil.getNow_Calendar(strNow,"");
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                int inType = this.txtNextTime.getInputType();
                this.txtNextTime.setInputType(InputType.TYPE_NULL);
                this.txtNextTime.onTouchEvent(event);
                this.txtNextTime.setInputType(inType);
                this.txtNextTime.setSelection(this.txtNextTime.getText().length());

                builder.setTitle("下次联系时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                        CrmMyClientAddYYActivity.this.txtNextTime.setText(DateUtil.getNow_View(sb.toString()));
                        dialog.cancel();
                    }
                });
            }

            // Only txtTime and txtNextTime register this listener, so one of the two branches
            // above has already set the title and positive button.
            Dialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }
    /**
     * Wires the checkbox so that checking it enables the next-contact spinner and time field and
     * unchecking disables them; any exception while attaching is shown in a dialog.
     */
    public void LoadInit_ChkNextYY(){
        try{
            this.chkNextYY.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    selNextMethod.setEnabled(true);
                    txtNextTime.setEnabled(true);
                }else{
                    selNextMethod.setEnabled(false);
                    txtNextTime.setEnabled(false);
                }
                }
            });
        }catch (Exception ex){
            tUtils.showDialog(this,ex.getMessage());
        }
    }

    /**
     * Runs on a worker thread. Success forwards the raw response, while failure and error both
     * forward "-101", so the handler only ever sees a string under "value".
     */
    Runnable LoadInit_Date_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiUtils.GetNow_View(context, new ApiUtils.ClientCallback() {
                @Override
                public void onSuccess(Object _Value) {
                    String strData = (String)_Value;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Date_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String _Message) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Date_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception _Err) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Date_Handler.sendMessage(msg);
                }
            });
        }
    };
    /**
     * "-1" and "-101" show a network hint. Anything else must parse as a JSON object with an
     * integer State and a string Msg, and State 1 means Msg is the time text to prefill.
     */
    Handler LoadInit_Date_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try
            {

                if ("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置","数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {

                    JSONTokener jsonParser = new JSONTokener(val);
                    // A reply whose top level is not an object fails this cast; that failure, like
                    // a missing key, lands in the catch and shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State  = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1)
                    {
                        strNowView = Msg;
                        // The server time becomes the default contact time, and the next-time
                        // picker falls back to it.
                        txtTime.setText(Msg);

                    }
                    else
                    {
                        // Any State other than 1 shows the server's Msg as an error.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch (Exception e)
            {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Same message pattern as the date runnable, but for the base list of type
     * strListTypeGID_Method, with results going to LoadInit_Method_Handler.
     */
    Runnable LoadInit_Method_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiBaseInfo.GetBaseList(context,strListTypeGID_Method, new ApiBaseInfo.ClientCallback() {
                @Override
                public void onSuccess(Object _Value) {
                    String strData = (String)_Value;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Method_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String _Message) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Method_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception _Err) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    LoadInit_Method_Handler.sendMessage(msg);
                }
            });
        }
    };
    /**
     * Same error and JSON handling as the date handler; on State 1 the "Rows" array is handed to
     * LoadDataMethod, and a false result is reported as a parse failure.
     */
    Handler LoadInit_Method_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try
            {

                if ("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置","数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {

                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State  = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1)
                    {
                        JSONArray _JsonArray = person.getJSONArray("Rows");
                        if (!LoadDataMethod(_JsonArray)) tUtils.showDialog_Err(context, "数据解析失败。");
                    }
                    else
                    {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch (Exception e)
            {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    /**
     * Returns true after filling the three parallel arrays and binding the adapter. A null or
     * empty array throws straight into the catch and returns false without touching the arrays.
     */
    public boolean LoadDataMethod(JSONArray _JsonData)
    {
        boolean RefBln = false;
        try
        {
            if (_JsonData == null || _JsonData.length() <= 0) throw new Exception("无数据。");



            // The arrays are replaced before the loop, so if a row lacks GID, Name or PGID, the
            // new arrays stay partly null and no adapter is set.
            lstDataMethod_GID = new String[_JsonData.length()];
            lstDataMethod_Name = new String[_JsonData.length()];
            lstDataMethod_PGID = new String[_JsonData.length()];


            for (int iRow=0;iRow<_JsonData.length();iRow++){
                JSONObject objData = _JsonData.getJSONObject(iRow);

                // Values are trimmed so that Save's name lookup compares against the same text the
                // spinner shows.
                lstDataMethod_GID[iRow] = objData.getString("GID").trim();
                lstDataMethod_Name[iRow] = objData.getString("Name").trim();
                lstDataMethod_PGID[iRow] = objData.getString("PGID").trim();

            }

            // One adapter backs both spinners; the custom layout is used for the closed view and
            // the platform dropdown layout for the list.
            adaMethod = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataMethod_Name);
            adaMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.selMethod.setAdapter(adaMethod);
            this.selNextMethod.setAdapter(adaMethod);

            RefBln = true;
        }
        catch (Exception ex)
        {
            RefBln = false;
        }

        return RefBln;
    }

    /**
     * Written by Save on the UI thread and read by Save_Runnable on its worker thread; they hold
     * the values of the last validated form.
     */
    String strSaveTime = "";
    String strSaveName = "";
    String strSaveMero = "";
    String strSaveNextTime = "";
    String strSaveMethodGID = "";
    String strSaveMethodName = "";
    String strSaveNextMethodGID = "";
    String strSaveNextMethodName = "";
    int iSaveIsNextContact = 0;
    /**
     * Set when Save starts. It is cleared by a validation error, by cancelling or declining the
     * confirmation, or by Save_Handler when the request returns.
     */
    boolean blnSaving = false;
    /**
     * Validates the form in a fixed order: time, subject, method, content, then the next-contact
     * fields. The first failed check throws, and its message is shown by the catch.
     */
    private void Save(){
        if (this.blnSaving == true) {
            tUtils.showWaiting(this.context, "正在保存中...");
        }else{
            this.blnSaving = true;
            try {

                this.strSaveTime = this.txtTime.getText().toString().trim();    // 时间
                this.strSaveName = this.txtName.getText().toString().trim();    // 主题
                this.strSaveMero = this.txtMero.getText().toString().trim();    // 内容
                this.strSaveNextTime = this.txtNextTime.getText().toString().trim();    // 下次时间
                // The GIDs are reset before lookup so a value from an earlier attempt never
                // survives a failed one.
                this.strSaveMethodGID = "";
                this.strSaveMethodName = this.selMethod.getSelectedItem().toString();
                this.strSaveNextMethodGID = "";
                this.strSaveNextMethodName = this.selNextMethod.getSelectedItem().toString();

                // 判断
                if (this.strSaveTime.length() == 0) throw new Exception("请选择联系时间");
                if (this.strSaveName.length() == 0) throw new Exception("请输入主题");

                if (this.strSaveMethodName.length() == 0) throw new Exception("请选择联系方式");
                // The selected name is mapped back to its GID through the parallel arrays; the
                // returned index is checked against the GID array's bounds before it is used.
                int iMethodIndex = tUtils.getArrayIndexID(this.lstDataMethod_Name, this.strSaveMethodName);
                if (iMethodIndex<0 || iMethodIndex>=this.lstDataMethod_GID.length) throw new Exception("联系方式错误");
                this.strSaveMethodGID = this.lstDataMethod_GID[iMethodIndex];
                // Rejects a matched entry whose GID is empty, such as the single placeholder entry
                // the arrays start with.
                if (this.strSaveMethodGID.length() == 0) throw new Exception("请选择正确的联系方式");

                if (this.strSaveMero.length() == 0) throw new Exception("请输入内容");

                // Checked means the next-contact flag is 1 and both the next time and next method
                // are required; unchecked sends 0 with all next fields blanked.
                if (this.chkNextYY.isChecked() == true){
                    this.iSaveIsNextContact = 1;
                    if (this.strSaveNextTime.length() == 0) throw new Exception("请选择下次联系时间");
                    if (this.strSaveNextMethodName.length() == 0) throw new Exception("请选择下次联系方式");
                    // The next method uses the same name-to-GID lookup and checks as the main
                    // method.
                    iMethodIndex = tUtils.getArrayIndexID(this.lstDataMethod_Name, this.strSaveNextMethodName);
                    if (iMethodIndex<0 || iMethodIndex>=this.lstDataMethod_GID.length) throw new Exception("下次联系方式错误");
                    this.strSaveNextMethodGID = this.lstDataMethod_GID[iMethodIndex];
                    if (this.strSaveNextMethodGID.length() == 0) throw new Exception("请选择正确的下次联系方式");
                }else{
                    this.iSaveIsNextContact = 0;
                    this.strSaveNextTime = "";
                    this.strSaveNextMethodGID = "";
                    this.strSaveNextMethodName = "";
                }

                //提示信息
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                // Confirmation is required because the message says a saved record cannot be
                // edited. Only the positive button starts the request, and blnSaving stays true
                // until Save_Handler runs.
                builder.setMessage("保存后无法修改，确认保存吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "保存中...");
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;
                    }
                });
                // Covers dismissing the dialog by back key or outside touch, which would otherwise
                // leave blnSaving stuck at true.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                builder.create().show();

            } catch (Exception ex) {
                // Shows the validation message and releases the guard so the user can correct the
                // form and save again.
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }
    /**
     * Sends the snapshot taken by Save together with GID. Its callbacks follow the same "value"
     * and "-101" convention as the load runnables, posting to Save_Handler.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {

            ApiCrm.CrmAddYY(context, GID,
                    strSaveName,
                    strSaveMero,
                    strSaveTime,
                    strSaveMethodGID,
                    strSaveMethodName,
                    iSaveIsNextContact,
                    strSaveNextTime,
                    strSaveNextMethodGID,
                    strSaveNextMethodName, new ApiCrm.ClientCallback() {
                @Override
                public void onSuccess(Object _Value) {
                    String strData = (String)_Value;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String _Message) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception _Err) {
                    String strData = "-101";
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value",strData);
                    msg.setData(dataBundle);
                    Save_Handler.sendMessage(msg);
                }
            });

        }
    };
    /**
     * Receives the save result on the UI thread.
     */
    Handler Save_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try
            {
                // The guard is cleared first, whatever the outcome, so that after an error the
                // form can be saved again or left.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置","数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val))
                {
                    tUtils.showDialog(context, "请检查网络设置");
                }
                else
                {

                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State  = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // On success it shows a brief message, opens the client's view activity with
                    // the same id and FromID, and closes this form.
                    if (State == 1)
                    {
                        tUtils.showWaiting(context, "保存成功");

                        Intent intent = new Intent(CrmMyClientAddYYActivity.this, CrmMyClientViewActivity.class);
                        intent.putExtra("FromID", FromID);
                        intent.putExtra("id", GID);
                        CrmMyClientAddYYActivity.this.startActivity(intent);
                        CrmMyClientAddYYActivity.this.finish();

                    }
                    else
                    {
                        // A State other than 1 keeps the form open with the server's Msg shown;
                        // the entered values are not cleared.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch (Exception e)
            {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
}
