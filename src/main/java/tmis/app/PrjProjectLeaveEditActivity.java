/*
 * Lets the user create, edit, save-and-submit or delete one leave request, and shows that
 * request's approval history. onCreate reads routing extras from the Intent. It then starts a
 * worker thread that either fetches only the leave types (when GID is empty) or the full record
 * (when GID is set). Each API callback wraps the raw reply string, or "-101" on failure, in a
 * Message for a Handler. That Handler parses it on the main thread into the form fields, the type
 * spinner and the log list. Saving and deleting follow the same runnable-to-handler path, share
 * the blnSavingSubmit guard so only one runs at a time, and on success leave through f_back. The
 * two date fields open a date-time picker dialog on touch instead of the keyboard.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiBaseInfo;
import tmis.utility.service.ApiPrj;

/**
 * Implements OnTouchListener so txtStart and txtEndDate can send their touches to onTouch, which
 * opens the date-time picker instead of normal text editing.
 */
public class PrjProjectLeaveEditActivity extends ActionActivity  implements View.OnTouchListener {
    /**
     * Option-menu item ids, offset from Menu.FIRST so each one is distinct; onOptionsItemSelected
     * compares the tapped item against them, and onCreateOptionsMenu adds only Menu_Chk,
     * Menu_AddSubmit or Menu_Save_Del.
     */
    public static final int Menu_Chk = Menu.FIRST;
    public static final int Menu_AddSubmit = Menu.FIRST + 1;
    public static final int Menu_Del = Menu.FIRST + 2;
    public static final int Menu_Save =  Menu.FIRST + 3;
    public static final int Menu_Save_Del =  Menu.FIRST + 4;

    private TabHost mTabHost;
    /**
     * Record id from the "id" extra; an empty string means a new request, which decides the
     * initial load in onCreate and which menu item appears, and the value is sent with save and
     * delete calls.
     */
    private String GID;
    /**
     * Overwritten with the server's Code each time an existing record loads in handler.
     */
    private String BillCode = "";
    private String MenuCode;
    private String MenuName;
    private String PrjGID;
    private String PrjName;
    private String BillTypeGID;
    private String BillTypeName;
    /**
     * Current workflow step from the extras; it goes to GetLeaveInfo and DelMyLeave, is copied
     * into strCurrentStepGID for saving, and is forwarded to the next screens.
     */
    private String WfStepGID;
    private String WfStepName;
    /**
     * strTaskBillCode through strDealMsg are a snapshot of the form taken by Save_Submit before
     * SaveSubmit_Runnable runs, so the worker thread reads these fields and never the views.
     */
    private String strTaskBillCode = "";
    private String strCurrentStepGID = "";
    private String strIsSubmit = "";
    private String strListTypeGID = "";
    private String strListTypeName = "";
    private String strDateStart = "";
    private String strDateEnd = "";
    private String strDay = "";
    private String strMobile = "";
    private String strSOSName = "";
    private String strSOSMobile = "";
    private String strDealMsg = "";
    private String DoingListGID;
    private String DoingListName;
    /**
     * Caller marker from the "FromIndex" extra; the value 8099052 selects the title format in
     * onCreate and the return screen in f_back, any other value takes the list-screen path.
     */
    private int iFromIndex = 0;
    /**
     * Workflow values passed through unchanged between screens; onCreate replaces null extras with
     * empty strings.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    /**
     * Flags from the extras where 1 means set; iModuleIsCheck and iModuleIsAdd choose the menu,
     * and all of them are forwarded to the check and add screens.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsDo = 0;
    private int iModuleIsYS = 0;
    private int ModuleIsFile = 0;
    /**
     * txtGID holds GID for the loader; runnable reads the id from this view, so onCreate must set
     * it before the thread starts.
     */
    private TextView txtGID;
    private TextView txtCode,txtsqr;
    private Spinner txtqjtype;
    /**
     * txtStart and txtEndDate are filled through the picker in onTouch, txtdays is limited to
     * decimal numbers in onCreate, and txtMero carries the reason that Save_Submit requires.
     */
    private EditText txtStart,txtEndDate,txtMero,txtdays,txtlxfs,txtyjwtr,txtyjfs;
    private RelativeLayout panPrjAdd;
    /**
     * Parallel arrays where index i of lstDataType_GID and lstDataType_Name describe the same
     * leave type, which lets Save_Submit map the spinner's selected name back to its GID; both
     * start as one empty entry until LoadDataType fills them.
     */
    private String[] lstDataType_GID = {""};
    private String[] lstDataType_Name = {""};
    private ArrayAdapter<String> adaType;

    /**
     * Parallel arrays for the approval log, one entry per list row; LoadData_Log refills all six
     * together and ListViewAdapter_Log.getView reads them by position, so they must always have
     * equal length.
     */
    String[] lstItem_LogGID = {""};
    String[] lstItem_LogTitle = {""};
    String[] lstItem_LogText = {""};
    String[] lstItem_LogText2 = {""};
    String[] lstItem_LogZD = {""};
    String[] lstItem_LogTip = {""};
    String[] lstItem_XJGID = {""};
    String[] lstItem_XJTitle = {""};
    String[] lstItem_XJText = {""};
    String[] lstItem_XJText2 = {""};
    String[] lstItem_XJZD = {""};
    String[] lstItem_XJTip = {""};
    String[] lstItem_XJ_value_01 = {""};
    String[] lstItem_XJ_value_02 = {""};
    String[] lstItem_XJ_value_03 = {""};
    String[] lstItem_XJ_value_04 = {""};
    String[] lstItem_XJ_value_05 = {""};
    /**
     * Tab chosen by the "TabIndex" extra, reset to 0 if selecting it throws.
     */
    private int iCurrentTabIndex = 0;
    /**
     * Passed unchanged to ApiPrj.GetLeaveInfo on every record load.
     */
    private int iIsLoadInit = 1;
    /**
     * Bottom popup with save, delete and cancel for an existing record; initPopupWindow builds it
     * once and showPopupWnd anchors it to parentView.
     */
    private PopupWindow popupWindow;
    private View parentView;
    LinearLayout popuplp;
//当设别界面需要刷新的时候就必须启handler，（实时更新界面）
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                // "-101" is what runnable sends for both onFailure and onError; any other value is
                // treated as a JSON object carrying State and Msg.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 fills the form; every field is read with getString, so a
                    // missing key throws into the catch below and leaves any fields already set in
                    // place.
                    if (State == 1) {
                        BillCode = person.getString("Code");
                        String sGID = person.getString("GID");
                        String sCode=person.getString("Code");
                        String sSqr=person.getString("UserName");
                        String sType=person.getString("ListTypeGID");
                        String sStart=person.getString("DateStart");
                        String sEnd=person.getString("DateEnd");
                        String sMero=person.getString("Mero");
                        String sDay=person.getString("Day");
                        String sWfSteName=person.getString("WfStepName");
                        String slxfs=person.getString("Mobile");
                        String swtr=person.getString("SOSName");
                        String swtfs=person.getString("SOSMobile");

                        // The applicant name from the server replaces the logged-in user's name
                        // that onCreate put there.
                        txtCode.setText(sCode);
                        txtsqr.setText(sSqr);
                        JSONArray jsonData_Log;


                        // The type list is rebuilt here and LoadDataType selects the entry whose
                        // GID equals the record's ListTypeGID; an empty list makes it return false
                        // and the spinner keeps its previous adapter.
                        jsonData_Log = person.getJSONArray("Rows_ListType");
                        LoadDataType(jsonData_Log,sType);
                        txtdays.setText(sDay);
                        txtStart.setText(sStart);
                        txtEndDate.setText(sEnd);
                        txtMero.setText(sMero);
                        txtlxfs.setText(slxfs);
                        txtyjwtr.setText(swtr);
                        txtyjfs.setText(swtfs);
                        JSONArray jsonTask;
                        // Approval rows go to LoadData_Log, which shows a single placeholder row
                        // when the array is empty.
                        jsonTask = person.getJSONArray("Rows_TaskList");
                        if(LoadData_Log(jsonTask)){
                        }
                    } else {
                        // Any other State shows the server's Msg as an error.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception e){

                // Reached when the reply is not a JSON object (the cast fails), or when a key is
                // missing or has the wrong type.
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        };
    };
    /**
     * Handles the GetLeaveType reply for a new request; only the type list is loaded and no
     * default id is given, so the spinner starts on its first entry.
     */
    Handler handlertype = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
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
                        JSONArray jsonData_Log;
                        jsonData_Log = person.getJSONArray("Rows_ListType");
                        LoadDataType(jsonData_Log,"");
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }
            catch(Exception e){

                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        };
    };
    /**
     * Started from onCreate for an existing record and from Save_Add_Handler to reload. Every
     * outcome ends in handler, and because failure and error both become "-101" the user sees the
     * same network dialog for either.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Reads the id from txtGID, which onCreate sets to GID before starting this thread.
            String strGID= txtGID.getText().toString();
            ApiPrj.GetLeaveInfo(context,strGID,iIsLoadInit,WfStepGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();

                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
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
    /**
     * Used when GID is empty: fetches only the leave types and routes the result to handlertype.
     */
    Runnable runnable_add = new Runnable(){
            @Override
                public void run() {
                    String strGID = txtGID.getText().toString();
                    ApiBaseInfo.GetLeaveType(context, new ApiBaseInfo.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String strData = (String) data;
                        Message msg = new Message();

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("value", strData);
                        msg.setData(dataBundle);
                        handlertype.sendMessage(msg);
                    }
                    @Override
                    public void onFailure(String message) {
                        Message msg = new Message();

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("value", "-101");
                        msg.setData(dataBundle);
                        handlertype.sendMessage(msg);
                    }
                    @Override
                    public void onError(Exception e) {
                        Message msg = new Message();

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("value", "-101");
                        msg.setData(dataBundle);
                        handlertype.sendMessage(msg);
                    }

                });
            }
        };
    /**
     * Re-entry guard for Save_Add; Save_Add_Handler clears it when a reply arrives.
     */
    boolean blnSaving = false;
    Runnable Save_Add_Runnable = new Runnable() {
        public void run() {


        }
    };
    /**
     * On State 1 it shows a notice. If Msg is non-empty it passes Msg to f_DoListData as an id
     * with state "1"; otherwise it reloads the record through runnable.
     */
    Handler Save_Add_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                // Cleared before anything else so a new attempt is allowed whatever the outcome,
                // including a parse failure.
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
                        tUtils.showWaiting(context
                                , "验收表添加成功");
                        if (Msg.length() > 0) {
                            f_DoListData(Msg, "1");
                        } else {
                            new Thread(runnable).start();
                        }
                    } else {
                        tUtils.showDialog_Err(context, Msg);

                    }
                }
            } catch (Exception e) {

                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    int iSaveChkState = 0;
    String strSaveChkMsg = "";
    String strSaveBugName = "";
    String strSaveMero = "";
    String strSaveBugTypeGID = "";
    String strSaveBugTypeName = "";
    String strSaveReqCloseDate = "";
    String strSaveMgrUserGID = "";
    String strSaveMgrUserName = "";
    String strSaveYSUserGID = "";
    String strSaveYSUserName = "";
    String strSaveImage01 = "";
    String strSaveImage02 = "";
    String strSaveImage03 = "";
    String strSaveImage04 = "";
    String strSaveImage05 = "";
    String strSaveImage06 = "";
    String strSaveImage07 = "";
    String strSaveImage08 = "";
    String strSaveImage09 = "";
    String strSaveImage10 = "";
    String strSaveImageName01 = "";
    String strSaveImageName02 = "";
    String strSaveImageName03 = "";
    String strSaveImageName04 = "";
    String strSaveImageName05 = "";
    String strSaveImageName06 = "";
    String strSaveImageName07 = "";
    String strSaveImageName08 = "";
    String strSaveImageName09 = "";
    String strSaveImageName10 = "";
    int iSaveIsSubmit = 0;

    /**
     * Guard shared by Save_Submit and Save_Del, so a save and a delete are never in flight
     * together. It is cleared by a dialog's negative button, by a validation exception, or by
     * SaveSubmit_Handler or SaveDel_Handler when the reply arrives.
     */
    boolean blnSavingSubmit = false;
    int iArrayIndex = -1;
    /**
     * Sends the snapshot fields to ApiPrj.SaveLeaveEditSave. It must only start after Save_Submit
     * has filled them, because it reads no views itself.
     */
    Runnable SaveSubmit_Runnable = new Runnable() {
        public void run() {
            ApiPrj.SaveLeaveEditSave( context, GID, strTaskBillCode
                    , strCurrentStepGID, strIsSubmit, strListTypeGID, strListTypeName, strDateStart, strDateEnd, strDay, strMobile, strSOSName, strSOSMobile,strDealMsg, new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();

                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                            SaveSubmit_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();

                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            SaveSubmit_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();

                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            SaveSubmit_Handler.sendMessage(msg);
                        }

                    });
        }
    };
    /**
     * Clears blnSavingSubmit before looking at the reply. State 1 and State 2 both count as
     * success and leave through f_back; any other State shows Msg and keeps the form so the user
     * can try again.
     */
    Handler SaveSubmit_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                blnSavingSubmit =false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context,
                                "保存提交成功");
                        f_back();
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
     * Opens a date-time dialog on the down event of txtStart or txtEndDate. It always returns
     * true, consuming every event, so the EditText never runs its normal tap handling that would
     * raise the keyboard; only the down event is forwarded to it by hand below.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //加载布局
            View view = View.inflate(PrjProjectLeaveEditActivity.this, R.layout.data_date_time_dialog, null);
            //初始化控件
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_time_dialog_date_picker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.data_date_time_dialog_time_picker);

            builder.setView(view);
            //设置时间为24小时制
            timePicker.setIs24HourView(true);

            // The field text is padded to a full date-time string before parsing. A 10-character
            // date gets " 01:01:01" and a 16-character value with hours and minutes gets ":01", so
            // both reach 19 characters; other lengths are passed to DateUtil.getNow_Calendar
            // unchanged.
            if(v.getId()== R.id.txtStart){
                String strNow = txtStart.getText().toString().trim();
                if(strNow.length() == 10){
                    strNow = strNow + " 01:01:01";
                }else if(strNow.length() == 16){
                    strNow = strNow + ":01";
                }
                // The year, zero-based month and day from the parsed Calendar go straight into
                // datePicker.init, because DatePicker also counts months from 0; the hour and
                // minute preset the 24-hour time picker.
                Calendar cal = DateUtil.getNow_Calendar(strNow,"");
                //获取文本框中的日期
                //年
                int year = cal.get(Calendar.YEAR);
                //月
                int month = cal.get(Calendar.MONTH);
                //日
                int day = cal.get(Calendar.DAY_OF_MONTH);
                //给日期控件设置当前时间
                datePicker.init(year, month, day, null);
                //设置当前时间
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                // Setting TYPE_NULL for the duration of this one onTouchEvent lets the field take
                // focus and place its cursor without the soft keyboard opening.
                int inType = txtStart.getInputType();       // backup the input type
                txtStart.setInputType(InputType.TYPE_NULL); // disable soft input
                txtStart.onTouchEvent(event);               // let the EditText handle the touch
                txtStart.setInputType(inType);              // restore input type
                // Moves the cursor to the end after the forwarded touch may have placed it
                // mid-text.
                txtStart.setSelection(txtStart.getText().length());
                builder.setTitle("开始时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The date part is zero-padded with 1 added to the zero-based month, so
                        // month index 2 and day 7 give "-03-07". Hour and minute are appended
                        // unpadded, so 9 and 5 give "9:5", and that string goes through
                        // DateUtil.getNow_View before display.
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour())
                                .append(":").append(timePicker.getCurrentMinute());
                        //把选中的时间写入文本框
                        txtStart.setText(DateUtil.getNow_View(sb.toString()));
                        dialog.cancel();
                    }
                });

            }else if(v.getId()== R.id.txtEndDate){
                // Same padding and picker presetting as the start branch, applied to txtEndDate.
                String strNow = txtEndDate.getText().toString().trim();
                if(strNow.length() == 10){
                    strNow = strNow + " 01:01:01";
                }else if(strNow.length() == 16){
                    strNow = strNow + ":01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow,"");
                //获取文本框中的日期
                //年
                int year = cal.get(Calendar.YEAR);
                //月
                int month = cal.get(Calendar.MONTH);
                //日
                int day = cal.get(Calendar.DAY_OF_MONTH);
                //给日期控件设置当前时间
                datePicker.init(year, month, day, null);
                //设置当前时间
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                int inType = txtEndDate.getInputType();       // backup the input type
                txtEndDate.setInputType(InputType.TYPE_NULL); // disable soft input
                txtEndDate.onTouchEvent(event);               // let the EditText handle the touch
                txtEndDate.setInputType(inType);              // restore input type
                txtEndDate.setSelection(txtEndDate.getText().length());
                builder.setTitle("结束时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same formatting as the start dialog; the result goes to txtEndDate.
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour())
                                .append(":").append(timePicker.getCurrentMinute());
                        //把选中的时间写入文本框
                        txtEndDate.setText(DateUtil.getNow_View(sb.toString()));
                        dialog.cancel();
                    }
                });

            }
            // Only txtStart and txtEndDate register this listener, so one of the two branches
            // above has always set the title and the OK button.
            Dialog dialog = builder.create();
            dialog.show();

        }
        return true;
    }
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parentView is kept in a field because showPopupWnd anchors the popup to it.
        super.onCreate(savedInstanceState);
        parentView= getLayoutInflater().inflate(R.layout.activity_prj_project_leave_edit, null);
        setContentView(parentView);
        Intent intent = getIntent();
        // An "id" extra must be present: an empty string starts a new request, and GID.equals
        // below needs a non-null value.
        GID = intent.getStringExtra("id");
        iFromIndex = intent.getIntExtra("FromIndex",0);
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");

        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // Absent workflow values become empty strings, so onOptionsItemSelected, Save_Add and
        // f_back forward "" rather than null.
        if(WfValue01 == null){WfValue01="";}
        if(WfValue02 == null){WfValue02="";}
        if(WfValue03 == null){WfValue03="";}
        if(WfValue04 == null){WfValue04="";}
        if(WfValue05 == null){WfValue05="";}
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        BillTypeGID = intent.getStringExtra("BillTypeGID");
        BillTypeName = intent.getStringExtra("BillTypeName");
        // The caller marker picks the title: bill type, project and menu for 8099052, otherwise
        // the doing-list name and the step name.
        if(iFromIndex == 8099052){
            setTitle(BillTypeName + " - " + PrjName + " - " + MenuName);
        }else{
            setTitle(DoingListName + " - " + WfStepName);
        }
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        // The popup is built once here, before any menu item can ask showPopupWnd to display it.
        initPopupWindow();
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));

        // The try means a failing setCurrentTab leaves iCurrentTabIndex at 0.
        try{
            iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
            mTabHost.setCurrentTab(iCurrentTabIndex);
        }catch (Exception ex){
            iCurrentTabIndex  = 0;
        }
        txtGID = (TextView)findViewById(R.id.txtGID);
        txtCode= (TextView)findViewById(R.id.txtCode);
        txtsqr = (TextView)findViewById(R.id.txtsqr);
        // The applicant defaults to the logged-in user's name; for an existing record, handler
        // replaces it with the server's UserName.
        txtsqr.setText(login.UserName);
        txtqjtype = (Spinner)findViewById(R.id.txtqjtype);
        txtStart = (EditText)findViewById(R.id.txtStart);
        txtEndDate = (EditText)findViewById(R.id.txtEndDate);
        txtMero = (EditText)findViewById(R.id.txtMero);
        txtdays = (EditText)findViewById(R.id.txtdays);
        txtlxfs= (EditText)findViewById(R.id.txtlxfs);
        txtyjwtr= (EditText)findViewById(R.id.txtyjwtr);
        txtyjfs= (EditText)findViewById(R.id.txtyjfs);
        txtStart.setOnTouchListener(this);
        txtEndDate.setOnTouchListener(this);

        listView_Log = (ListView)findViewById(R.id.listView_Log);

        // Allows digits with a decimal point, so a day count such as 1.5 can be typed.
        txtdays.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtGID.setText(GID);
        tUtils.showWaiting_Query(PrjProjectLeaveEditActivity.this);
        // An empty GID loads only the leave types for a blank form; otherwise the whole record
        // with its approval log is fetched. Either reply lands in handlertype or handler on the
        // main thread.
        if(GID.equals("")){
            new Thread(runnable_add).start();
        }else {
            new Thread(runnable).start();
        }
    }

    ListView   listView_Log;
    ListView   listView_XJ;
    /**
     * Check permission takes precedence: with iModuleIsCheck 1 only the check item appears.
     * Otherwise add permission shows Save/Submit for a new record or Save/Delete, which opens the
     * popup, for an existing one. With neither flag no item is added and true is still returned.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean blnRet =true;
        if(this.iModuleIsCheck==1){
            MenuItem aMenuItem = menu.add(0,Menu_Chk,1, "审核");
            aMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            blnRet = super.onCreateOptionsMenu(menu);
        }
        else if(iModuleIsAdd ==1){
            if(GID.equals("")) {
                MenuItem aMenuItem = menu.add(0, Menu_AddSubmit, 1, "保存/提交");
                aMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }else{
                MenuItem aMenuItem = menu.add(0, Menu_Save_Del, 1, "保存/删除");
                aMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            blnRet = super.onCreateOptionsMenu(menu);
        }
        return blnRet;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnRet = true;
        try {
            int id = item.getItemId();
            // The check item hands all routing extras to PrjProjectLeaveWfCheckActivity and
            // finishes this screen, so this screen is removed from the back stack.
            if (id == Menu_Chk) {
                //转到审核页面
                Intent intent = new Intent(PrjProjectLeaveEditActivity.this, PrjProjectLeaveWfCheckActivity.class);
                intent.putExtra("id", GID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
                intent.putExtra("WfStepName", WfStepName);
                intent.putExtra("WfValue01", WfValue01);
                intent.putExtra("WfValue02", WfValue02);
                intent.putExtra("WfValue03", WfValue03);
                intent.putExtra("WfValue04", WfValue04);
                intent.putExtra("WfValue05", WfValue05);
                intent.putExtra("DoingListGID", DoingListGID);
                intent.putExtra("DoingListName", DoingListName);
                intent.putExtra("ModuleIsAdd", iModuleIsAdd);
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                intent.putExtra("ModuleIsDo", iModuleIsDo);
                intent.putExtra("ModuleIsYS", iModuleIsYS);
                intent.putExtra("ModuleIsFile", ModuleIsFile);
                startActivity(intent);
                PrjProjectLeaveEditActivity.this.finish();
            }
            else {
                // After Save_Submit or showPopupWnd, control still falls through to
                // super.onOptionsItemSelected and its result is returned; only the home button
                // returns early, after f_back unless a save or delete is pending.
                if(id==Menu_AddSubmit){
                         Save_Submit();
                }
                else if(id==Menu_Save_Del){
                    showPopupWnd();
                }
                else if (id == android.R.id.home) {
                    if(blnSavingSubmit){
                        tUtils.showWaiting(context, "正在处理中，请稍后...");
                    }else{
                        f_back();
                    }
                    return true;
                }
                blnRet = super.onOptionsItemSelected(item);
            }
        } catch (Exception ex) {
            // Any exception while handling an item is shown with its message, and blnRet stays
            // true.
            tUtils.showDialog_Err(context, ex.getMessage());
        }
        return blnRet;
    }

    /**
     * Plays the slide-in animation on the inner layout and shows the popup at the bottom of
     * parentView; initPopupWindow in onCreate has already created both.
     */
    protected void showPopupWnd() {
        popuplp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * A non-null background drawable together with focusable and outside-touchable lets a touch
     * outside the popup, or the back key, dismiss it. Every exit path (backdrop, save, delete,
     * cancel) dismisses and clears the animation so the next showPopupWnd starts it fresh.
     */
    protected void initPopupWindow() {
        popupWindow = new PopupWindow(this);
        final View viewop=getLayoutInflater().inflate(R.layout.popadddel,null);
        popuplp =(LinearLayout)viewop.findViewById(R.id.ll_popup);
        popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow .setFocusable(true);
        popupWindow .setOutsideTouchable(true);
        popupWindow .setContentView(viewop);
        RelativeLayout parent = (RelativeLayout) viewop.findViewById(R.id.parent);
        Button bt1 = (Button) viewop.findViewById(R.id.save);
        Button bt2 = (Button) viewop.findViewById(R.id.del);
        Button bt3 = (Button) viewop.findViewById(R.id.cancle);
        // The outer parent layout works as a tap-to-close backdrop around the buttons.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popuplp.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Save runs Save_Submit, which validates the form and asks for confirmation in its
                // own dialog while this popup closes.
                Save_Submit();
                popupWindow.dismiss();
                popuplp.clearAnimation();

            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete goes through the confirmation dialog in Save_Del before any request is
                // sent.
                Save_Del();
                popupWindow.dismiss();
                popuplp.clearAnimation();

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popuplp.clearAnimation();

            }
        });
    }

    /**
     * Sets the alpha of the whole window, from 0.0 to 1.0, to dim what lies behind a popup; 1
     * restores full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity through backgroundAlpha when the popup it is attached to is
     * dismissed.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Unless a save or delete is pending, the back key goes through f_back so the previous screen
     * is started again with its extras, instead of this one just finishing; other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean blnRet = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSavingSubmit){
                tUtils.showWaiting(context, "正在处理中，请稍后...");
            }else{
                f_back();
            }
            blnRet = true;
        }else{
            blnRet = super.onKeyDown(keyCode, event);
        }
        return blnRet;
    }

    /**
     * Fills the leave-type spinner from _JsonData and, when _DefaultID is non-blank, selects the
     * entry whose GID matches it. If the lookup gives a negative index, the new adapter's first
     * entry stays selected. A null or empty array throws internally and is caught, returning false
     * without touching the spinner or the type arrays; true means the adapter was set.
     */
    public boolean LoadDataType(JSONArray _JsonData,String _DefaultID) {
        boolean blnRet = false;
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }
            lstDataType_GID = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            lstDataType_Name = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");
            // The spinner shows names only; each name's GID stays at the same index in
            // lstDataType_GID.
            adaType = new ArrayAdapter<String>( PrjProjectLeaveEditActivity.this, R.layout.client_spinner, lstDataType_Name);
            adaType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txtqjtype.setAdapter(adaType);
            if(_DefaultID != null && _DefaultID.trim().length() > 0){
                int iIndex = tUtils.getArrayIndexID(lstDataType_GID,_DefaultID);
                if(iIndex >= 0){ txtqjtype.setSelection(iIndex); }
            }
            blnRet =true;
        }catch (Exception ex) {
        }
        return blnRet;
    }
    /**
     * Turns the approval-log rows into the six parallel lstItem_Log arrays and binds a new
     * ListViewAdapter_Log plus click listener to listView_Log. It returns false when a row lacks
     * any key read below, because getString or getInt throw, and in that case the adapter is not
     * replaced.
     */
    private boolean LoadData_Log(JSONArray  _JsonData){
        boolean blnRet = false;
        try{
            // An empty or null log still produces one row, so the list shows the no-records text
            // instead of staying blank.
            if(_JsonData == null || _JsonData.length() == 0){
                lstItem_LogGID = new String[1];
                lstItem_LogTitle= new String[1];
                lstItem_LogText= new String[1];
                lstItem_LogText2= new String[1];
                lstItem_LogZD= new String[1];
                lstItem_LogTip= new String[1];
                lstItem_LogGID[0]="";
                lstItem_LogTitle[0]="[暂无审批记录]";
                lstItem_LogText[0]="";
                lstItem_LogText2[0]="";
                lstItem_LogZD[0]="";
                lstItem_LogTip[0]="";
            }
            else{
                lstItem_LogGID = new String[_JsonData.length()];
                lstItem_LogTitle= new String[_JsonData.length()];
                lstItem_LogText= new String[_JsonData.length()];
                lstItem_LogText2= new String[_JsonData.length()];
                lstItem_LogZD= new String[_JsonData.length()];
                lstItem_LogTip= new String[_JsonData.length()];

                for(int iRow = 0; iRow < _JsonData.length(); iRow++){
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    String strDataGID =  objData.getString("GID").trim();
                    String strDealTime = objData.getString("DealTime").trim();
                    String strStepName = objData.getString("StepName").trim();
                    String strUserName =  objData.getString("UserName").trim();
                    String strDealResult =  objData.getString("DealResult").trim();
                    String strDealStateName =  objData.getString("DealStateName").trim();
                    int iDealState =  objData.getInt("DealState");

                    // Row layout example: DealTime T, UserName U, DealStateName S and an empty
                    // DealResult give the title StepName, the text "T  U [S]" and a second line of
                    // the opinion label followed by "[无]"; an empty state name drops the bracket
                    // part.
                    String strTitle = strStepName;
                    String strText = strDealTime + "  " + strUserName;
                    if(strDealStateName.length() > 0){ strText = strText + " [" + strDealStateName + "]"; }
                    if(strDealResult.length() == 0){strDealResult = "[无]";}
                    String strText2 = "审批意见：" + strDealResult;
                    lstItem_LogGID[iRow] =strDataGID;
                    lstItem_LogTitle[iRow] =strTitle;
                    lstItem_LogText[iRow] =strText;
                    lstItem_LogText2[iRow] =strText2;
                    // ZD "0" and an empty Tip mean that neither the star nor the clock icon
                    // appears on log rows.
                    lstItem_LogZD[iRow] ="0";
                    lstItem_LogTip[iRow] ="";
                }
            }

            // The adapter is created only after the arrays are filled, because getView draws rows
            // from these activity fields, not from its constructor arguments.
            listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip));
            listView_Log.setOnItemClickListener(new ItemClickListener_Log());
            blnRet = true;
        } catch (Exception e) {
        }
        return blnRet;
    }
    /**
     * Delegates to Save_Add and shows any exception's message in a dialog.
     */
    public void btn_Add_XJ_OnClick(View view){
        try {

            Save_Add();
        }catch (Exception ex){
            tUtils.showDialog(PrjProjectLeaveEditActivity.this, ex.getMessage());
        }
    }
    /**
     * Guarded by blnSaving, so a second call while it is set only shows a wait message. Otherwise
     * it opens PrjProjectBugCommentAddActivity with this record's id and all routing extras and
     * finishes this screen. blnSaving is reset only if starting that activity throws.
     */
    private void Save_Add(){
        if(blnSaving){
            tUtils.showWaiting(context, "正在添加中，请稍后...");
        }else{
            blnSaving = true;
            try {

                Intent intent = new Intent(PrjProjectLeaveEditActivity.this, PrjProjectBugCommentAddActivity.class);
                intent.putExtra("id", GID);
                intent.putExtra("MenuCode", MenuCode);
                intent.putExtra("MenuName", MenuName);
                intent.putExtra("WfStepGID", WfStepGID);
                intent.putExtra("WfStepName", WfStepName);
                intent.putExtra("WfValue01", WfValue01);
                intent.putExtra("WfValue02", WfValue02);
                intent.putExtra("WfValue03", WfValue03);
                intent.putExtra("WfValue04", WfValue04);
                intent.putExtra("WfValue05", WfValue05);
                intent.putExtra("DoingListGID", DoingListGID);
                intent.putExtra("DoingListName", DoingListName);
                intent.putExtra("ModuleIsAdd",iModuleIsAdd);
                intent.putExtra("ModuleIsCheck",iModuleIsCheck);
                intent.putExtra("ModuleIsDo",iModuleIsDo);
                intent.putExtra("ModuleIsYS",iModuleIsYS);
                intent.putExtra("FromIndex",iFromIndex);
                intent.putExtra("PrjGID", PrjGID);
                intent.putExtra("PrjName", PrjName);
                intent.putExtra("BillTypeGID", BillTypeGID);
                intent.putExtra("BillTypeName", BillTypeName);
                startActivity(intent);
                PrjProjectLeaveEditActivity.this.finish();
            }catch (Exception ex){
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving =false;
            }
        }
    }
    private void f_DoListData(String _GID,String _State){

    }


    /**
     * Validates and snapshots the form, then asks for confirmation; only the positive button
     * starts SaveSubmit_Runnable. blnSavingSubmit stays set from here until the reply handler, the
     * negative button, a cancel of the dialog or a validation exception clears it, so repeated taps
     * in between only show a wait message.
     */
    private void Save_Submit(){
        if(blnSavingSubmit){
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        }else{
            blnSavingSubmit = true;
            try {
                iSaveChkState = 0;
                    iSaveChkState = 1;
                    strSaveChkMsg ="";
                // The bill code and step are copied into the snapshot, and strIsSubmit is always
                // "1" on this path.
                strTaskBillCode = txtCode.getText().toString();
              strCurrentStepGID = WfStepGID;
              strIsSubmit="1";
                // The selected name is mapped back to its GID through the parallel type arrays.
                // For example, names [A, B] with GIDs [g1, g2] and B selected give index 1 and
                // strListTypeGID g2; an index below 0 or past the end throws the classification
                // message instead.
                if (txtqjtype.getSelectedItem() != null){
                    strListTypeName = txtqjtype.getSelectedItem().toString();}
                    if(strListTypeName.length() > 0){
                        int iFileTypeIndex = tUtils.getArrayIndexID(lstDataType_Name,strListTypeName);
                        if(iFileTypeIndex < 0 ||  iFileTypeIndex >= lstDataType_Name.length){
                            throw new Exception("请假分类");
                        }else{
                            strListTypeGID = lstDataType_GID[iFileTypeIndex];
                        }
                    }

                strDateStart=txtStart.getText().toString();
                strDateEnd=txtEndDate.getText().toString();
                strDay=txtdays.getText().toString();
                strMobile=txtlxfs.getText().toString();
                strSOSName=txtyjwtr.getText().toString();
                strSOSMobile=txtyjfs.getText().toString();
                strDealMsg=txtMero.getText().toString();
                // Checks run in this order and stop at the first failure: type, start time, end
                // time, reason from txtMero. The day count and contact fields may be empty, and
                // the exception's message becomes the dialog text in the catch below.
                if(strListTypeGID.length() == 0){
                    throw new Exception("请输入请假类型!");
                }
                if(strDateStart.length() == 0){
                    throw new Exception("请输入请假开始时间");
                }
                if(strDateEnd.length() == 0){
                    throw new Exception("请输入请假结束时间");
                }
                if(strDealMsg.length() == 0){
                    throw new Exception("请输入事由");
                }

                // Nothing is sent until the user confirms; answering "否" releases the guard
                // without a request.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否保存并提交？");
                builder.setTitle("提示");
                builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iSaveIsSubmit = 1;
                        tUtils.showWaiting(context, "保存提交中...");
                        // The worker reads the snapshot fields that were filled above before this
                        // dialog appeared.
                        new Thread(SaveSubmit_Runnable).start();
                    }
                });
                builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSavingSubmit =false;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSavingSubmit =false;
                    }
                });
                builder.create().show();

            }catch (Exception ex){
                // Validation messages and any other exception land here, and the guard is released
                // so the user can correct the form and retry.
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSavingSubmit =false;
            }
        }
    }

    /**
     * Shares blnSavingSubmit with Save_Submit, so a delete is refused while a save is pending and
     * vice versa. The request starts only from the dialog's delete button, and cancel releases the
     * guard.
     */
    private void Save_Del(){
        if(blnSavingSubmit){
            tUtils.showWaiting(context, "正在处理中，请稍后...");
        }else{
            blnSavingSubmit = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "删除中...");
                        new Thread(SaveDel_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSavingSubmit =false;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSavingSubmit =false;
                    }
                });
                builder.create().show();

            }catch (Exception ex){
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSavingSubmit =false;
            }
        }
    }
    /**
     * Calls ApiPrj.DelMyLeave with the record id and current step and sends every outcome to
     * SaveDel_Handler, with failure and error both passed as "-101".
     */
    Runnable SaveDel_Runnable = new Runnable() {
        public void run() {
            ApiPrj.DelMyLeave( context, GID,WfStepGID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();

                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    SaveDel_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();

                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    SaveDel_Handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();

                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    SaveDel_Handler.sendMessage(msg);
                }

            });
        }
    };
    /**
     * Releases the shared guard first, then treats State 1 or 2 as a completed delete and returns
     * through f_back; any other State shows Msg and keeps the screen open.
     */
    Handler SaveDel_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                blnSavingSubmit =false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context,
                                "删除成功");
                        f_back();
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
     * LoadData_Log attaches a new instance of this listener to listView_Log each time the list is
     * rebound.
     */
    class ItemClickListener_Log implements android.widget.AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0//The AdapterView where the click
                // happened
                , View arg1//The view within the AdapterView that was clicked
                , int arg2// The position of the view in the adapter
                , long arg3// The row id of the item that was clicked
        ){
        }
    }
    /**
     * Adapter for the approval log. getCount and getItem use itemViews, built in the constructor
     * with one view per entry of itemGID, while getView draws each row from the activity's
     * lstItem_Log arrays. LoadData_Log passes those same arrays, which keeps both sources the same
     * length.
     */
    public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;
        public ListViewAdapter_Log(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            // The other five arrays must be at least as long as itemGID, or reading their elements
            // for makeItemView throws ArrayIndexOutOfBoundsException.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }
        public int getCount() {
            return itemViews.length;
        }
        /**
         * Returns the view prebuilt for that position, not the one getView draws.
         */
        public View getItem(int position) {
            return itemViews[position];
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Inflates and fills one row. ZD "2" shows the star image and Tip "1" the clock image; any
         * other value uses the image looked up under "no".
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
            // 实例化自定义的布局，解析布局文件生成View

            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);
            // 获取该布局对象下的ImageView对象
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }
            // 获取该布局对象下的ImageView对象
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }
            return itemView;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list hands back a recycled row and keeps its child views
            // in a ViewHolder tag, so findViewById runs once per row view; the icons follow the
            // same ZD and Tip rules as makeItemView.
            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = mInflater.inflate( R.layout.activity_data_list_no_img, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
            if(lstItem_LogZD[position].equals("2")){
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }else{
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            if(lstItem_LogTip[position].equals("1")){
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }else{
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
            ImageView data_list_no_img_itemImgTip;
        }
    }
    /**
     * Builds an HTML fragment of attachment images: a bold heading, then one img tag for each row
     * with a non-empty Url. A null or empty array, or a row missing GID, Name or Url, makes it
     * return an empty string, because the result is assigned only after the loop finishes.
     */
    private String LoadData_File(JSONArray _JsonData){
        String strReturn = "";
        try {
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            }
            StringBuffer sbHtml = new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");
            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);
                String strDataGID = objData.getString("GID").trim();
                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();
                if (strDataUrl.length() > 0) {
                    // One leading slash is dropped before prefixing HttpUtil.BASE_URL, so
                    // "/files/a.png" becomes BASE_URL followed by "files/a.png".
                    if (strDataUrl.indexOf("/") == 0) {
                        strDataUrl = strDataUrl.substring(1);
                    }
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;
                    // Each image is capped at 300 pixels wide through an inline style.
                    sbHtml.append("<br><img src='" + strDataUrl + "' style='max-width:300px;' /> ");
                    if (strDataName.length() >0) {
                    }
                }
            }
            strReturn = sbHtml.toString();
        }catch (Exception e) {
        }
        return strReturn;
    }
    /**
     * Starts the screen this one came from and then finishes. iFromIndex 8099052 goes to
     * ReportA8099PrjListBillListActivity with the project and bill-type extras; any other value
     * goes to PrjProjectLeaveListActivity with the step and workflow extras. It is called on back,
     * on home, and after a successful save or delete.
     */
    private void f_back(){
        Intent intent;
        if(iFromIndex == 8099052){
            intent = new Intent(PrjProjectLeaveEditActivity.this, ReportA8099PrjListBillListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("BillTypeGID", BillTypeGID);
            intent.putExtra("BillTypeName", BillTypeName);
        }else{
            intent = new Intent(PrjProjectLeaveEditActivity.this, PrjProjectLeaveListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID", WfStepGID);
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("WfValue01", WfValue01);
            intent.putExtra("WfValue02", WfValue02);
            intent.putExtra("WfValue03", WfValue03);
            intent.putExtra("WfValue04", WfValue04);
            intent.putExtra("WfValue05", WfValue05);
        }
        startActivity(intent);
        PrjProjectLeaveEditActivity.this.finish();
    }
}
