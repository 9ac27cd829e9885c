/*
 * Edits an existing CRM client record, or creates a new one, on a three-tab form and saves it
 * through ApiCrm. onCreate reads the client id from the launching intent. With an id it starts
 * runnable_LoadData to fetch the stored record; without one it starts runnable_LoadInit to fetch
 * only the choice lists. Each runnable makes its network call on a worker thread and hands the raw
 * reply string to its Handler, which parses the JSON on the main thread and fills the text fields
 * and spinners through the LoadData* methods. Each spinner keeps its display names and GIDs in
 * parallel arrays, and Save maps the user's selections back to GIDs, validates them and starts
 * Save_Runnable, whose Handler opens the client view on success.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiCrm;

/**
 * Acts as its own touch listener, so that a touch on either of the two date fields opens a date
 * dialog and does not raise the keyboard.
 */
public class CrmMyClientInfoActivity extends ActionActivity implements View.OnTouchListener {
    private TabHost mTabHost;
    /**
     * Client id from the launching intent's "id" extra. Null or empty means a new client: that
     * selects the add-mode load and makes the client list the back target. The value is passed
     * unchanged to CrmSaveClient.
     */
    private String GID;

    /**
     * These two labels turn dark red in onCreate when the configuration makes their fields
     * required; Save enforces the same two config checks.
     */
    private TextView labAdd;
    private TextView labClientFrom;
    /**
     * The three role labels take their text from login configuration in onCreate, and the same
     * configured names appear in Save's assignee error messages.
     */
    private TextView labYWUserName;
    private TextView labSJSUserName;
    private TextView labYSYUserName;

    /**
     * Holds the client id so runnable_LoadData can read it on the worker thread; onCreate fills it
     * before starting that thread.
     */
    private TextView txtGID;
    private EditText txtClientName;
    private EditText txtLPName;
    private EditText txtHXName;
    private EditText txtAreaJZ;
    private EditText txtArea;
    private EditText txtJFDate;
    private EditText txtAddressBookName;
    private EditText txtMobile;
    private EditText txtTel;
    private EditText txtQQ;
    private EditText txtEMail;
    private EditText txtAdd;
    private EditText txtClientFromTxt;
    private EditText txtClientFromKeyWord;
    private EditText txtMero;
    private EditText txtGetInfoDate;
    private EditText txtBiddingCompany;

    /**
     * Category spinners: Save maps each selection back to a GID by looking up the selected display
     * name in the matching Name array.
     */
    private Spinner selClientType;
    private Spinner selProjectState;
    private Spinner selClientFrom;
    private Spinner selSex;

    /**
     * Assignee spinners for four roles: Save maps each selection back to a GID by the selected
     * position, not by name.
     */
    private Spinner selSYMgrUser;
    private Spinner selYWUser;
    private Spinner selSJSUser;
    private Spinner selYSUser;

    private ArrayAdapter<String> adaClientType;
    private ArrayAdapter<String> adaProjectState;
    private ArrayAdapter<String> adaClientFrom;
    private ArrayAdapter<String> adaSex;

    private ArrayAdapter<String> adaMethodSYMgr;
    private ArrayAdapter<String> adaMethodYW;
    private ArrayAdapter<String> adaMethodSJS;
    private ArrayAdapter<String> adaMethodYS;

    /**
     * Each list pairs a _GID array with a _Name array of the same length. The Name array is what
     * the spinner shows, and the GID at the same index is what gets saved. Both start as a single
     * empty entry, so Save's lookups have an array to search before any list has loaded.
     */
    private String[] lstDataClientType_GID = {""};
    private String[] lstDataClientType_Name = {""};
    private String[] lstDataProjectState_GID = {""};
    private String[] lstDataProjectState_Name = {""};
    private String[] lstDataClientFrom_GID = {""};
    private String[] lstDataClientFrom_Name = {""};
    private String[] lstDataSex_GID = {""};
    private String[] lstDataSex_Name = {""};
    /**
     * Assignee arrays, chosen in LoadDataUser and LoadDataUser_NoPopedom by class code: 4 is
     * SYMgr, 1 is YW, 2 is SJS and 3 is YS.
     */
    private String[] lstDataSYMgr_GID = {""};
    private String[] lstDataSYMgr_Name = {""};
    private String[] lstDataYW_GID = {""};
    private String[] lstDataYW_Name = {""};
    private String[] lstDataSJS_GID = {""};
    private String[] lstDataSJS_Name = {""};
    private String[] lstDataYS_GID = {""};
    private String[] lstDataYS_Name = {""};

    /**
     * Current assignee GIDs for the four roles. In edit mode they are filled from the server
     * reply. In add mode they stay empty unless the login user is made the default. Each becomes
     * entry 0 of its assignee list.
     */
    private String strSYMgrUserGID = "";
    private String strYWUserGID = "";
    private String strSJSUserGID = "";
    private String strYSUserGID = "";

    /**
     * Display names paired with the assignee GIDs above; a default is placed only when both its
     * GID and its name are non-empty.
     */
    private String strSYMgrUserName = "";
    private String strYWUserName = "";
    private String strSJSUserName = "";
    private String strYSUserName = "";

    /**
     * Module permissions, read in onCreate before either load thread starts. True gives the role's
     * spinner the full candidate list from the reply. False limits it to the current assignee, so
     * the user cannot pick anyone else.
     */
    private boolean blnZPSYMgr = false;
    private boolean blnZPYW = false;
    private boolean blnZPSJS = false;
    private boolean blnZPYS = false;


    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to the main thread's looper and handleMessage runs where views may be changed.
     * It receives the GetCrmMyClientInfo reply under the "value" key. "-1" and "-101" each show a
     * network-settings dialog; any other value is parsed as JSON.
     */
    Handler handler_LoadData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String val = bundle.getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);//接收网页上json语句
                    // The cast fails if the reply is not a JSON object. That failure, like any
                    // missing key below, falls into the catch and shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 means success; any other state shows Msg as the error. Fields are
                    // filled in order, so a key missing partway through leaves the earlier fields
                    // filled and the later ones untouched.
                    if (State == 1) {
                        txtClientName.setText(person.getString("ClientName"));
                        txtLPName.setText(person.getString("LPName"));
                        txtHXName.setText(person.getString("HXName"));
                        // getDouble plus the empty string renders the number in Java's default
                        // double form, so an area of 120 shows as "120.0".
                        txtAreaJZ.setText(person.getDouble("AreaJZ") + "");
                        txtArea.setText(person.getDouble("Area") + "");
                        txtJFDate.setText(person.getString("JFDate"));
                        txtAddressBookName.setText(person.getString("AddressBookName"));
                        txtMobile.setText(person.getString("Mobile"));
                        txtTel.setText(person.getString("Tel"));
                        txtQQ.setText(person.getString("QQ"));
                        txtEMail.setText(person.getString("EMail"));
                        txtAdd.setText(person.getString("Add"));
                        txtClientFromTxt.setText(person.getString("ClientFromTxt"));
                        txtClientFromKeyWord.setText(person.getString("ClientFromKeyWord"));
                        txtGetInfoDate.setText(person.getString("GetInfoDate"));
                        txtBiddingCompany.setText(person.getString("BiddingCompany"));
                        txtMero.setText(person.getString("Mero"));

                        // All four list arrays are required in this reply; a missing one stops the
                        // load at this point with the parse-failure dialog.
                        JSONArray jsonData_ProjectState = person.getJSONArray("Rows_ProjectState");
                        JSONArray jsonData_ClientType = person.getJSONArray("Rows_ClientType");
                        JSONArray jsonData_ClientFrom = person.getJSONArray("Rows_ClientFrom");
                        JSONArray jsonData_Sex = person.getJSONArray("Rows_Sex");

                        // Project state is preselected by its display name, while the other three
                        // lists are preselected by GID, to match how each LoadData method looks up
                        // its default.
                        String strProjectStateName = person.getString("ProjectStateName");
                        String strClientTypeGID = person.getString("ClientTypeGID");
                        String strClientFromGID = person.getString("ClientFromGID");
                        String strSexGID = person.getString("SexGID");

                        LoadDataProjectState(jsonData_ProjectState, strProjectStateName);
                        LoadDataClientType(jsonData_ClientType, strClientTypeGID);
                        LoadDataClientFrom(jsonData_ClientFrom, strClientFromGID);
                        LoadDataSex(jsonData_Sex, strSexGID);

                        // Stored in fields as the defaults for the assignee lists. Each becomes
                        // entry 0 of its spinner, so the saved assignee is already selected when
                        // the form opens.
                        strSYMgrUserGID = person.getString("SYUserGID");
                        strYWUserGID = person.getString("YWUserGID");
                        strSJSUserGID = person.getString("SJSUserGID");
                        strYSUserGID = person.getString("YSUserGID");

                        strSYMgrUserName = person.getString("SYUserName");
                        strYWUserName = person.getString("YWUserName");
                        strSJSUserName = person.getString("SJSUserName");
                        strYSUserName = person.getString("YSUserName");

                        // With the permission, the full candidate array from the reply is loaded
                        // with the current assignee first. Without it, the spinner holds only that
                        // assignee, or nothing when none is set. The first argument selects the
                        // role's arrays and spinner.
                        if (blnZPSYMgr) {
                            LoadDataUser(4, person.getJSONArray("RowsSYMgr"), strSYMgrUserGID, strSYMgrUserName);
                        } else {
                            LoadDataUser_NoPopedom(4, strSYMgrUserGID, strSYMgrUserName);
                        }
                        if (blnZPYW) {
                            LoadDataUser(1, person.getJSONArray("RowsYWY"), strYWUserGID, strYWUserName);
                        } else {
                            LoadDataUser_NoPopedom(1, strYWUserGID, strYWUserName);
                        }
                        if (blnZPSJS) {
                            LoadDataUser(2, person.getJSONArray("RowsSJS"), strSJSUserGID, strSJSUserName);
                        } else {
                            LoadDataUser_NoPopedom(2, strSJSUserGID, strSJSUserName);
                        }
                        if (blnZPYS) {
                            LoadDataUser(3, person.getJSONArray("RowsYSY"), strYSUserGID, strYSUserName);
                        } else {
                            LoadDataUser_NoPopedom(3, strYSUserGID, strYSUserName);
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

    /**
     * Runs on the thread onCreate starts in edit mode. It reads the client id from txtGID and
     * requests the record. Every outcome becomes a Message carrying one "value" string, so
     * handler_LoadData can act on it on the main thread.
     */
    Runnable runnable_LoadData = new Runnable() {
        @Override
        public void run() {

            String strGID = txtGID.getText().toString();
            ApiCrm.GetCrmMyClientInfo(context, strGID, 1, new ApiCrm.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String; a non-string payload would throw here
                    // and never reach the handler.
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    handler_LoadData.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failure and error both report "-101". The handler therefore shows the same
                    // network-settings dialog for either, and the message or exception detail is
                    // not passed on.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler_LoadData.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler_LoadData.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Add-mode counterpart of handler_LoadData, for the GetCrmMyClientLoadInit reply. The first
     * try block only validates the reply and returns on any problem. That lets the second block
     * rely on person being an object whose State was 1.
     */
    Handler handler_LoadInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String val = bundle.getString("value");
            // Declared outside both try blocks so the second block can use it. Every path that
            // does not assign it returns first, which keeps it definitely assigned.
            JSONObject person;

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    return;
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    return;
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);//接收网页上json语句
                    person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State != 1) {
                        tUtils.showDialog_Err(context, Msg);
                        return;
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
                return;

            }

            try {
                JSONArray jsonData_ProjectState = null;
                // The project-state list is optional in this reply. A missing key leaves the array
                // null, so LoadDataProjectState returns false without touching its spinner and
                // loading carries on. The other three lists are required; a missing one aborts the
                // rest with the parse-failure dialog.
                try {
                    jsonData_ProjectState = person.getJSONArray("Rows_ProjectState");
                } catch (Exception ex) {
                }
                JSONArray jsonData_ClientType = person.getJSONArray("Rows_ClientType");
                JSONArray jsonData_ClientFrom = person.getJSONArray("Rows_ClientFrom");
                JSONArray jsonData_Sex = person.getJSONArray("Rows_Sex");

                // Empty defaults, so none of the four category lists preselects an entry for a new
                // client.
                String strProjectStateName = "";
                String strClientTypeGID = "";
                String strClientFromGID = "";
                String strSexGID = "";
                LoadDataProjectState(jsonData_ProjectState, strProjectStateName);
                LoadDataClientType(jsonData_ClientType, strClientTypeGID);
                LoadDataClientFrom(jsonData_ClientFrom, strClientFromGID);
                LoadDataSex(jsonData_Sex, strSexGID);

                // Default self-assignment: the user has the assign permission, the configuration
                // turns default assignment on, the user holds the role code checked here, and no
                // assignee is set yet. For example, with IsDefault 1 and that role held,
                // strYWUserGID becomes login.UserGID and the user's name is listed first. The same
                // pattern repeats below for the other three roles, each with its own role code.
                if (blnZPYW) {
                    if (login.SysConfig_Client_ZP_IsDefault == 1) {
                        if (login.chkUserRoleType("02")) {
                            if (strYWUserGID.length() == 0) {
                                strYWUserGID = login.UserGID;
                                strYWUserName = login.UserName;
                            }
                        }
                    }
                    LoadDataUser(1, person.getJSONArray("RowsYWY"), strYWUserGID, strYWUserName);
                } else {
                    // In add mode the default here is normally empty, so the spinner ends up with
                    // no entries and Save sends an empty GID for the role.
                    LoadDataUser_NoPopedom(1, strYWUserGID, strYWUserName);
                }
                if (blnZPSJS) {
                    if (login.SysConfig_Client_ZP_IsDefault == 1) {
                        if (login.chkUserRoleType("03")) {
                            if (strSJSUserGID.length() == 0) {
                                strSJSUserGID = login.UserGID;
                                strSJSUserName = login.UserName;
                            }
                        }
                    }
                    LoadDataUser(2, person.getJSONArray("RowsSJS"), strSJSUserGID, strSJSUserName);
                } else {
                    LoadDataUser_NoPopedom(2, strSJSUserGID, strSJSUserName);
                }
                if (blnZPYS) {
                    if (login.SysConfig_Client_ZP_IsDefault == 1) {
                        if (login.chkUserRoleType("06")) {
                            if (strYSUserGID.length() == 0) {
                                strYSUserGID = login.UserGID;
                                strYSUserName = login.UserName;
                            }
                        }
                    }
                    LoadDataUser(3, person.getJSONArray("RowsYSY"), strYSUserGID, strYSUserName);
                } else {
                    LoadDataUser_NoPopedom(3, strYSUserGID, strYSUserName);
                }
                if (blnZPSYMgr) {
                    if (login.SysConfig_Client_ZP_IsDefault == 1) {
                        if (login.chkUserRoleType("13")) {
                            if (strSYMgrUserGID.length() == 0) {
                                strSYMgrUserGID = login.UserGID;
                                strSYMgrUserName = login.UserName;
                            }
                        }
                    }
                    LoadDataUser(4, person.getJSONArray("RowsSYMgr"), strSYMgrUserGID, strSYMgrUserName);
                } else {
                    LoadDataUser_NoPopedom(4, strSYMgrUserGID, strSYMgrUserName);
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };

    /**
     * Runs on the worker thread started in add mode. It requests only the lists a blank form needs
     * and passes the reply to handler_LoadInit, using the same "value" convention as
     * runnable_LoadData.
     */
    Runnable runnable_LoadInit = new Runnable() {
        @Override
        public void run() {

            txtGID.getText().toString();
            ApiCrm.GetCrmMyClientLoadInit(context, new ApiCrm.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    handler_LoadInit.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler_LoadInit.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler_LoadInit.sendMessage(msg);
                }
            });
        }
    };

    /**
     * True while a save is being validated or sent. During that time Save turns away a second
     * request, and the back key and home button show the waiting notice instead of leaving.
     * Cleared when Save fails validation or when Save_Handler receives any reply.
     */
    boolean blnSaving = false;
    /**
     * GIDs that Save resolves on the main thread before starting Save_Runnable, which reads them
     * on the worker thread. The assignee names are recorded as well, but CrmSaveClient receives
     * the GIDs.
     */
    String strSaveClientTypeGID = "";
    String strSaveProjectStateGID = "";
    String strSaveSexGID = "";
    String strSaveClientFromGID = "";
    String strSaveSYMgrUserGID = "";
    String strSaveSYMgrUserName = "";
    String strSaveYWUserGID = "";
    String strSaveYWUserName = "";
    String strSaveSJSUserGID = "";
    String strSaveSJSUserName = "";
    String strSaveYSUserGID = "";
    String strSaveYSUserName = "";
    /**
     * Scratch index reused by Save for each name-to-GID lookup.
     */
    int iArrayIndex = -1;
    /**
     * Sends every form value to CrmSaveClient, with GID as the record id. Text fields are read as
     * they currently stand, and each list contributes the GID that Save resolved for it. The reply
     * reaches Save_Handler under the same "value" key, with "-101" for failure or error.
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {

            ApiCrm.CrmSaveClient(context, GID,
                    txtClientName.getText().toString(),
                    strSaveClientTypeGID,
                    strSaveProjectStateGID,
                    txtAddressBookName.getText().toString(),
                    strSaveSexGID,
                    txtMobile.getText().toString(),
                    txtTel.getText().toString(),
                    txtQQ.getText().toString(),
                    txtEMail.getText().toString(),
                    txtLPName.getText().toString(),
                    txtHXName.getText().toString(),
                    txtAreaJZ.getText().toString(),
                    txtArea.getText().toString(),
                    txtJFDate.getText().toString(),
                    strSaveClientFromGID,
                    txtClientFromTxt.getText().toString(),
                    txtClientFromKeyWord.getText().toString(),
                    txtGetInfoDate.getText().toString(),
                    txtBiddingCompany.getText().toString(),
                    txtAdd.getText().toString(),
                    txtMero.getText().toString(),
                    strSaveSYMgrUserGID, strSaveYWUserGID, strSaveSJSUserGID, strSaveYSUserGID,
                    new ApiCrm.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", strData);
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", "-101");
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", "-101");
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);
                        }
                    });
        }
    };

    /**
     * Clears blnSaving before looking at the reply, so whatever the outcome the user can save
     * again or leave. Any other state, or a parse failure, keeps the form open with its values for
     * another attempt.
     */
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String val = bundle.getString("value");

            blnSaving = false;
            try {
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);//接收网页上json语句
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        tUtils.showWaiting(context, "保存成功");
                        Intent intent = new Intent(CrmMyClientInfoActivity.this, CrmMyClientViewActivity.class);
                        // On success the reply's Msg is used as the saved client's id. The view
                        // activity opens with it and this form finishes, so back does not return
                        // to the edit form.
                        intent.putExtra("id", Msg);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                        return;
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
                return;
            }

        }
    };

    /**
     * Sets up the three tabs and every view, then reads configuration and permissions from login,
     * and only then starts a load thread. The permission flags must be set before the thread
     * starts, because the load handlers branch on them when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_my_client_info);
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();

        // Each tab's content is a section of the layout, identified by its resource id, so all
        // fields exist from the start regardless of which tab is showing.
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(R.id.crm_my_client_info_tab1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("其他信息")
                .setContent(R.id.crm_my_client_info_tab2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("备注")
                .setContent(R.id.crm_my_client_info_tab3));

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");

        labAdd = findViewById(R.id.crm_my_client_info_labAdd);
        labClientFrom = findViewById(R.id.crm_my_client_info_labClientFromName);
        labYWUserName = findViewById(R.id.crm_my_client_info_labYWUserName);
        labSJSUserName = findViewById(R.id.crm_my_client_info_labSJSUserName);
        labYSYUserName = findViewById(R.id.crm_my_client_info_labYSYUserName);

        // Role captions come from configuration, so the labels match the role names used in Save's
        // error messages.
        labYWUserName.setText(login.SysConfig_Filed_Txt_PRJ_YWUserName);
        labSJSUserName.setText(login.SysConfig_Filed_Txt_PRJ_SJSUserName);
        labYSYUserName.setText(login.SysConfig_Filed_Txt_PRJ_YSYUserName);

        txtGID = findViewById(R.id.crm_my_client_info_txtGID);
        txtClientName = findViewById(R.id.crm_my_client_info_txtClientName);
        txtLPName = findViewById(R.id.crm_my_client_info_txtLPName);
        txtHXName = findViewById(R.id.crm_my_client_info_txtHXName);
        txtAreaJZ = findViewById(R.id.txtAreaJZ);
        txtArea = findViewById(R.id.txtArea);
        txtJFDate = findViewById(R.id.crm_my_client_info_txtJFDate);
        txtAddressBookName = findViewById(R.id.crm_my_client_info_txtAddressBookName);
        txtMobile = findViewById(R.id.crm_my_client_info_txtMobile);
        txtTel = findViewById(R.id.crm_my_client_info_txtTel);
        txtQQ = findViewById(R.id.crm_my_client_info_txtQQ);
        txtEMail = findViewById(R.id.crm_my_client_info_txtEMail);
        txtAdd = findViewById(R.id.crm_my_client_info_txtAdd);
        txtClientFromTxt = findViewById(R.id.crm_my_client_info_txtClientFromTxt);
        txtClientFromKeyWord = findViewById(R.id.crm_my_client_info_txtClientFromKeyWord);
        txtGetInfoDate = findViewById(R.id.crm_my_client_info_txtGetInfoDate);
        txtBiddingCompany = findViewById(R.id.crm_my_client_info_txtBiddingCompany);
        txtMero = findViewById(R.id.crm_my_client_info_txtMero);

        selClientType = findViewById(R.id.crm_my_client_info_SelClientType);
        selProjectState = findViewById(R.id.crm_my_client_info_SelProjectState);
        selClientFrom = findViewById(R.id.crm_my_client_info_SelClientFrom);
        selSex = findViewById(R.id.crm_my_client_info_SelSex);

        selSYMgrUser = findViewById(R.id.selSYMgrUser);
        selYWUser = findViewById(R.id.selYWUser);
        selSJSUser = findViewById(R.id.selSJSUser);
        selYSUser = findViewById(R.id.selYSUser);

        // These checks decide, per role, between LoadDataUser with the full list and
        // LoadDataUser_NoPopedom with the current assignee only.
        blnZPSYMgr = login.chkModuleCode("Module_CRM_Client_ZP_SYMgr_User");
        blnZPYW = login.chkModuleCode("Module_CRM_Client_ZP_YW_User");
        blnZPSJS = login.chkModuleCode("Module_CRM_Client_ZP_SJ_User");
        blnZPYS = login.chkModuleCode("Module_CRM_Client_ZP_YS_User");

        // Only the two date fields get this activity as their touch listener, and onTouch handles
        // exactly these two.
        txtJFDate.setOnTouchListener(this);
        txtGetInfoDate.setOnTouchListener(this);

        // Filled before the load thread starts, because runnable_LoadData reads the id from this
        // view.
        txtGID.setText(GID);

        // A value of 1 makes the field required: its label turns dark red here, and Save rejects
        // an empty value under the same config check.
        if (login.SysConfig_CRM_FClientFrom == 1) {
            labClientFrom.setTextColor(Color.parseColor("#990000"));
        }
        if (login.SysConfig_PRJ_FAdd == 1) {
            labAdd.setTextColor(Color.parseColor("#990000"));
        }

        // An id selects edit mode, which shows a waiting indicator and loads the record. No id
        // selects add mode, which loads only the lists and shows no waiting indicator.
        if (GID != null && GID.length() > 0) {
            setTitle("修改客户");
            tUtils.showWaiting_Query(this);
            new Thread(runnable_LoadData).start();
        } else {
            setTitle("添加客户");
            new Thread(runnable_LoadInit).start();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crm_my_client_info, menu);
        return true;
    }


    /**
     * The save item runs Save. The home button leaves the form the same way as the back key: to
     * the client view for an existing client, or to the client list for a new one, but not while a
     * save is in flight. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnThis = true;

        int id = item.getItemId();

        if (id == R.id.menu_crm_my_client_info_action_save) {
            Save();
        } else if (id == android.R.id.home) {
            // During a save, leaving is refused with the waiting notice, so the pending reply
            // still finds this activity to update.
            if (blnSaving) {
                tUtils.showWaiting_Save(context);
            } else {
                Intent intent;
                if (GID == null || GID.length() == 0) {
                    intent = new Intent(CrmMyClientInfoActivity.this, CrmMyClientActivity.class);
                } else {
                    intent = new Intent(CrmMyClientInfoActivity.this, CrmMyClientViewActivity.class);
                    intent.putExtra("id", GID);
                }
                startActivity(intent);
                finish();
            }
        } else {
            returnThis = super.onOptionsItemSelected(item);
        }

        return returnThis;
    }

    /**
     * Back is handled here rather than by the default behaviour, so it opens the same target as
     * the home button and is blocked while saving. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnThis = true;

        // Only the back key's key-down is acted on; other keys and actions go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (blnSaving) {
                tUtils.showWaiting_Save(context);
            } else {
                Intent intent;
                if (GID == null || GID.length() == 0) {
                    intent = new Intent(CrmMyClientInfoActivity.this, CrmMyClientActivity.class);
                } else {
                    intent = new Intent(CrmMyClientInfoActivity.this, CrmMyClientViewActivity.class);
                    intent.putExtra("id", GID);
                }
                startActivity(intent);
                finish();
            }
        } else {
            returnThis = super.onKeyDown(keyCode, event);
        }

        return returnThis;
    }

    /**
     * On touch-down in either date field, opens a date-picker dialog preset to the field's current
     * date and writes the chosen date back on confirm. Returning true consumes every touch on
     * these fields, including moves and releases.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this); //自定义AlertDialog
            View view = View.inflate(CrmMyClientInfoActivity.this, R.layout.data_date_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);

            builder.setView(view);
            Calendar cal;

            if (v.getId() == R.id.crm_my_client_info_txtJFDate) {
                String strNow = txtJFDate.getText().toString().trim();
                // A plain yyyy-MM-dd value is ten characters long. A fixed time is appended to
                // give the date-time form handed to DateUtil.getNow_Calendar; values of any other
                // length are passed as they are.
                if (strNow.length() == 10) {
                    strNow += " 01:01:01";
                }
                cal = DateUtil.getNow_Calendar(strNow, "");
                // Calendar and DatePicker both count months from zero, so the month passes through
                // unchanged. The null listener means the picker is only read when the button is
                // pressed.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                // The input type is switched off while the touch is forwarded to the field. The
                // field then takes focus and places its cursor without raising the soft keyboard.
                // The input type is restored so the field stays editable, and the cursor moves to
                // the end.
                int inType = txtJFDate.getInputType();
                txtJFDate.setInputType(InputType.TYPE_NULL);
                txtJFDate.onTouchEvent(event);
                txtJFDate.setInputType(inType);
                txtJFDate.setSelection(txtJFDate.getText().length());
                builder.setTitle("交房时间");

                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // The month is shifted back to one-based and padded to two digits. For
                        // example, year Y, month index 4 and day 7 give "Y-05-07", which
                        // DateUtil.getDate then formats for the field.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        txtJFDate.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            } else if (v.getId() == R.id.crm_my_client_info_txtGetInfoDate) {
                // Same steps as for the hand-over date, applied to the information-date field.
                String strNow = txtGetInfoDate.getText().toString().trim();
                if (strNow.length() == 10) {
                    strNow += " 01:01:01";
                }
                cal = DateUtil.getNow_Calendar(strNow, "");
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                int inType = txtGetInfoDate.getInputType();
                txtGetInfoDate.setInputType(InputType.TYPE_NULL);
                txtGetInfoDate.onTouchEvent(event);
                txtGetInfoDate.setInputType(inType);
                txtGetInfoDate.setSelection(txtGetInfoDate.getText().length());
                builder.setTitle("信息日期");

                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        txtGetInfoDate.setText(DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            }

            // The dialog is shown for either field. It has only a confirm button, so dismissing it
            // in any other way leaves the field unchanged.
            Dialog dialog = builder.create();
            dialog.show();
        }
        return (true);
    }
    /**
     * Fills one role's assignee spinner from a candidate array, puts the default assignee first
     * and drops the default's own row. Returns true on success. A null or empty array, or a class
     * outside 1 to 4, returns false before any array is replaced. A later failure, such as a row
     * without GID or Name, also returns false; the arrays already replaced then keep the slots
     * filled so far.
     */
    public boolean LoadDataUser(int _class, JSONArray _JsonData,
                                String _DefaultUserGID, String _DefaultUserName) {
        boolean bln = false;

        try {
            // Thrown only to reach the catch, so the method returns false and the spinner keeps
            // its current list.
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }

            JSONObject objData;
            int iDataIndex = 0;

            if (_class == 1) {
                // With a known default, the default fills slot 0 in place of its own row. One
                // extra slot covers a default that is not among the rows; unused slots are trimmed
                // after the loop. For example, 5 rows with the default among them give 5 entries:
                // the default, then the other 4.
                if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                    lstDataYW_GID = new String[_JsonData.length() + 1];
                    lstDataYW_Name = new String[_JsonData.length() + 1];
                    lstDataYW_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYW_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                } else {
                    // With no default, the same layout is used. Slot 0 holds the empty GID and
                    // name, so the spinner opens on a blank entry, and choosing it makes Save send
                    // an empty GID for the role. The comparison below then also skips any row
                    // whose trimmed GID is empty.
                    lstDataYW_GID = new String[_JsonData.length() + 1];
                    lstDataYW_Name = new String[_JsonData.length() + 1];
                    lstDataYW_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYW_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                }
            } else if (_class == 2) {
                if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                    lstDataSJS_GID = new String[_JsonData.length() + 1];
                    lstDataSJS_Name = new String[_JsonData.length() + 1];
                    lstDataSJS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSJS_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                } else {
                    lstDataSJS_GID = new String[_JsonData.length() + 1];
                    lstDataSJS_Name = new String[_JsonData.length() + 1];
                    lstDataSJS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSJS_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                }
            } else if (_class == 3) {
                if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                    lstDataYS_GID = new String[_JsonData.length() + 1];
                    lstDataYS_Name = new String[_JsonData.length() + 1];
                    lstDataYS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYS_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                } else {
                    lstDataYS_GID = new String[_JsonData.length() + 1];
                    lstDataYS_Name = new String[_JsonData.length() + 1];
                    lstDataYS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYS_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                }
            } else if (_class == 4) {
                if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                    lstDataSYMgr_GID = new String[_JsonData.length() + 1];
                    lstDataSYMgr_Name = new String[_JsonData.length() + 1];
                    lstDataSYMgr_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSYMgr_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                } else {
                    lstDataSYMgr_GID = new String[_JsonData.length() + 1];
                    lstDataSYMgr_Name = new String[_JsonData.length() + 1];
                    lstDataSYMgr_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSYMgr_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                }
            } else {
                // Reached for any class other than 1 to 4; caught below and returned as false.
                throw new Exception("参数错误");
            }

            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                objData = _JsonData.getJSONObject(iRow);
                // Case and surrounding spaces in the row's GID are ignored, so the row matching
                // the default is left out, because the default already sits in slot 0. Every other
                // row is copied in order.
                if (_DefaultUserGID.equalsIgnoreCase(objData.getString("GID").trim()) == false) {
                    if (_class == 1) {
                        // This bound keeps writes inside the array sized above.
                        if (iDataIndex < lstDataYW_GID.length) {
                            lstDataYW_GID[iDataIndex] = objData.getString("GID").trim();
                            lstDataYW_Name[iDataIndex] = objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    } else if (_class == 2) {
                        if (iDataIndex < lstDataSJS_GID.length) {
                            lstDataSJS_GID[iDataIndex] = objData.getString("GID").trim();
                            lstDataSJS_Name[iDataIndex] = objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    } else if (_class == 3) {
                        if (iDataIndex < lstDataYS_GID.length) {
                            lstDataYS_GID[iDataIndex] = objData.getString("GID").trim();
                            lstDataYS_Name[iDataIndex] = objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    } else if (_class == 4) {
                        if (iDataIndex < lstDataSYMgr_GID.length) {
                            lstDataSYMgr_GID[iDataIndex] = objData.getString("GID").trim();
                            lstDataSYMgr_Name[iDataIndex] = objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    }
                }
            }

            // Trims each array to the entries actually written. With 5 rows and a default that is
            // not among them, all 6 slots are used. With an empty default and no empty-GID row,
            // the blank first entry plus 5 rows also gives 6.
            if (_class == 1) {
                lstDataYW_GID = Arrays.copyOf(lstDataYW_GID, iDataIndex);
                lstDataYW_Name = Arrays.copyOf(lstDataYW_Name, iDataIndex);
            } else if (_class == 2) {
                lstDataSJS_GID = Arrays.copyOf(lstDataSJS_GID, iDataIndex);
                lstDataSJS_Name = Arrays.copyOf(lstDataSJS_Name, iDataIndex);
            } else if (_class == 3) {
                lstDataYS_GID = Arrays.copyOf(lstDataYS_GID, iDataIndex);
                lstDataYS_Name = Arrays.copyOf(lstDataYS_Name, iDataIndex);
            } else if (_class == 4) {
                lstDataSYMgr_GID = Arrays.copyOf(lstDataSYMgr_GID, iDataIndex);
                lstDataSYMgr_Name = Arrays.copyOf(lstDataSYMgr_Name, iDataIndex);
            }

            // A new adapter over the trimmed Name array replaces the spinner's adapter, so
            // position 0 is the default. Save later reads the GID at the selected position from
            // the GID array built alongside it.
            if (_class == 1) {
                adaMethodYW = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataYW_Name);
                adaMethodYW.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selYWUser.setAdapter(adaMethodYW);
            } else if (_class == 2) {
                adaMethodSJS = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSJS_Name);
                adaMethodSJS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSJSUser.setAdapter(adaMethodSJS);
            } else if (_class == 3) {
                adaMethodYS = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataYS_Name);
                adaMethodYS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selYSUser.setAdapter(adaMethodYS);
            } else if (_class == 4) {
                adaMethodSYMgr = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSYMgr_Name);
                adaMethodSYMgr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSYMgrUser.setAdapter(adaMethodSYMgr);
            }

            bln = true;
        } catch (Exception ex) {
        }

        return bln;
    }

    /**
     * Used when the user may not assign this role. The list holds just the current assignee, or
     * nothing when either the GID or the name is empty. An empty spinner has no selected item, and
     * Save treats that as no assignee and sends an empty GID. Returns false for a class outside 1
     * to 4 or on any exception.
     */
    public boolean LoadDataUser_NoPopedom(int _class, String _DefaultUserGID, String _DefaultUserName) {
        boolean bln = false;
        try {
            int iCount = 0;

            if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                iCount = 1;
            }

            if (_class == 1) {
                lstDataYW_GID = new String[iCount];
                lstDataYW_Name = new String[iCount];
            } else if (_class == 2) {
                lstDataSJS_GID = new String[iCount];
                lstDataSJS_Name = new String[iCount];
            } else if (_class == 3) {
                lstDataYS_GID = new String[iCount];
                lstDataYS_Name = new String[iCount];
            } else if (_class == 4) {
                lstDataSYMgr_GID = new String[iCount];
                lstDataSYMgr_Name = new String[iCount];
            } else {
                throw new Exception("参数错误");
            }

            // Arrays of length zero are left empty, so the adapter below shows no entries.
            if (iCount > 0) {
                if (_class == 1) {
                    lstDataYW_GID[0] = _DefaultUserGID;
                    lstDataYW_Name[0] = _DefaultUserName;
                } else if (_class == 2) {
                    lstDataSJS_GID[0] = _DefaultUserGID;
                    lstDataSJS_Name[0] = _DefaultUserName;
                } else if (_class == 3) {
                    lstDataYS_GID[0] = _DefaultUserGID;
                    lstDataYS_Name[0] = _DefaultUserName;
                } else if (_class == 4) {
                    lstDataSYMgr_GID[0] = _DefaultUserGID;
                    lstDataSYMgr_Name[0] = _DefaultUserName;
                }
            }

            if (_class == 1) {
                adaMethodYW = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataYW_Name);
                adaMethodYW.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selYWUser.setAdapter(adaMethodYW);
            } else if (_class == 2) {
                adaMethodSJS = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSJS_Name);
                adaMethodSJS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSJSUser.setAdapter(adaMethodSJS);
            } else if (_class == 3) {
                adaMethodYS = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataYS_Name);
                adaMethodYS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selYSUser.setAdapter(adaMethodYS);
            } else if (_class == 4) {
                adaMethodSYMgr = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSYMgr_Name);
                adaMethodSYMgr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSYMgrUser.setAdapter(adaMethodSYMgr);
            }

            bln = true;
        } catch (Exception ex) {
        }

        return bln;
    }






    /**
     * Builds the project-state arrays directly from each row's trimmed GID and Name, in row order,
     * with no placeholder entry. The default is matched against the names, not the GIDs; an empty
     * default, or one that is not found, leaves the spinner's initial selection. Null or empty
     * input returns false without touching the arrays or the spinner.
     */
    public boolean LoadDataProjectState(JSONArray _JsonData, String _DefaultName) {
        boolean bln = false;
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }

            JSONObject objData;

            lstDataProjectState_GID = new String[_JsonData.length()];
            lstDataProjectState_Name = new String[_JsonData.length()];

            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                objData = _JsonData.getJSONObject(iRow);
                lstDataProjectState_GID[iRow] = objData.getString("GID").trim();
                lstDataProjectState_Name[iRow] = objData.getString("Name").trim();
            }

            adaProjectState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataProjectState_Name);
            adaProjectState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selProjectState.setAdapter(adaProjectState);

            if (_DefaultName != null && _DefaultName.trim().length() > 0) {
                int iIndex = tUtils.getArrayIndexID(lstDataProjectState_Name, _DefaultName);
                if (iIndex >= 0) {
                    selProjectState.setSelection(iIndex);
                }
            }

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /**
     * The GID and Name arrays come from two tUtils.getArrayListData calls over the same rows. They
     * must come out in the same order and length for Save's name-to-GID lookup to pair them. The
     * default is matched against the GID array, and a miss leaves the initial selection.
     */
    public boolean LoadDataClientType(JSONArray _JsonData, String _DefaultID) {
        boolean bln = false;
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }

            lstDataClientType_GID = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            lstDataClientType_Name = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");

            adaClientType = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataClientType_Name);
            adaClientType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selClientType.setAdapter(adaClientType);

            if (_DefaultID != null && _DefaultID.trim().length() > 0) {
                int iIndex = tUtils.getArrayIndexID(lstDataClientType_GID, _DefaultID);
                if (iIndex >= 0) {
                    selClientType.setSelection(iIndex);
                }
            }

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /**
     * Puts a "[请选择]" entry with an empty GID in front and shifts each fetched entry up by one.
     * With 3 sources, for example, the arrays hold 4 entries and entry i maps to source i - 1. If
     * the placeholder stays selected, Save resolves an empty GID, which it rejects only when the
     * configuration makes the source required.
     */
    public boolean LoadDataClientFrom(JSONArray _JsonData, String _DefaultID) {
        boolean bln = false;
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }

            String[] lstDataClientFrom_GID_Tmp = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            String[] lstDataClientFrom_Name_Tmp = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");

            if (lstDataClientFrom_GID_Tmp != null) {
                lstDataClientFrom_GID = new String[lstDataClientFrom_GID_Tmp.length + 1];
                lstDataClientFrom_Name = new String[lstDataClientFrom_Name_Tmp.length + 1];

                lstDataClientFrom_GID[0] = "";
                lstDataClientFrom_Name[0] = "[请选择]";

                // Runs from 1 because slot 0 already holds the placeholder.
                for (int iRow = 1; iRow < lstDataClientFrom_GID.length; iRow++) {
                    lstDataClientFrom_GID[iRow] = lstDataClientFrom_GID_Tmp[iRow - 1];
                    lstDataClientFrom_Name[iRow] = lstDataClientFrom_Name_Tmp[iRow - 1];
                }
            } else {
                lstDataClientFrom_GID = null;
                lstDataClientFrom_Name = null;
            }

            adaClientFrom = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataClientFrom_Name);
            adaClientFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selClientFrom.setAdapter(adaClientFrom);

            // The default is matched against the shifted GID array, so a found source lands on its
            // own entry and not on the placeholder.
            if (_DefaultID != null && _DefaultID.trim().length() > 0) {
                int iIndex = tUtils.getArrayIndexID(lstDataClientFrom_GID, _DefaultID);
                if (iIndex >= 0) {
                    selClientFrom.setSelection(iIndex);
                }
            }

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /**
     * Same layout as LoadDataClientFrom, with a "[称呼]" placeholder first. An untouched form
     * therefore sends an empty salutation GID, which Save does not require.
     */
    public boolean LoadDataSex(JSONArray _JsonData, String _DefaultID) {
        boolean bln = false;
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }

            String[] lstData_GID_Tmp = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            String[] lstData_Name_Tmp = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");

            if (lstData_GID_Tmp != null) {
                lstDataSex_GID = new String[lstData_GID_Tmp.length + 1];
                lstDataSex_Name = new String[lstData_Name_Tmp.length + 1];

                lstDataSex_GID[0] = "";
                lstDataSex_Name[0] = "[称呼]";

                for (int iRow = 1; iRow < lstDataSex_GID.length; iRow++) {
                    lstDataSex_GID[iRow] = lstData_GID_Tmp[iRow - 1];
                    lstDataSex_Name[iRow] = lstData_Name_Tmp[iRow - 1];
                }
            } else {
                lstDataSex_GID = null;
                lstDataSex_Name = null;
            }

            adaSex = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSex_Name);
            adaSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selSex.setAdapter(adaSex);

            if (_DefaultID != null && _DefaultID.trim().length() > 0) {
                int iIndex = tUtils.getArrayIndexID(lstDataSex_GID, _DefaultID);
                if (iIndex >= 0) {
                    selSex.setSelection(iIndex);
                }
            }

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /**
     * Validates the form on the main thread and, if it passes, starts Save_Runnable in the
     * background. Each validation failure is thrown as an Exception whose message is the text
     * shown to the user. The catch shows it under a save-failed title and clears blnSaving, so the
     * user can correct the form and try again.
     */
    private void Save(){
        try{
            if(blnSaving){
                tUtils.showWaiting_Save(context);
                return;
            }

            // Set before validation, so a second tap during validation or during the request is
            // turned away. Every exit either clears it in the catch or leaves it for Save_Handler
            // to clear.
            blnSaving = true;

            // The trimmed text is written back, so the emptiness checks below and the values
            // Save_Runnable later reads both see trimmed text.
            txtClientName.setText(txtClientName.getText().toString().trim());
            txtAddressBookName.setText(txtAddressBookName.getText().toString().trim());
            txtAdd.setText(txtAdd.getText().toString().trim());

            //客户分类
            iArrayIndex = tUtils.getArrayIndexID(lstDataClientType_Name, selClientType.getSelectedItem().toString());
            // The selected display name is looked up in the Name array, and the index is checked
            // against the GID array before use; a miss gives an empty GID. The same steps resolve
            // state, source and salutation below, where a placeholder at index 0 resolves to its
            // empty GID.
            if(iArrayIndex >= 0 && iArrayIndex < lstDataClientType_GID.length)
                strSaveClientTypeGID = lstDataClientType_GID[iArrayIndex];
            else
                strSaveClientTypeGID = "";
            //客户状态
            iArrayIndex = tUtils.getArrayIndexID(lstDataProjectState_Name, selProjectState.getSelectedItem().toString());
            if(iArrayIndex >= 0 && iArrayIndex < lstDataProjectState_GID.length)
                strSaveProjectStateGID = lstDataProjectState_GID[iArrayIndex];
            else
                strSaveProjectStateGID = "";
            //客户来源
            iArrayIndex = tUtils.getArrayIndexID(lstDataClientFrom_Name, selClientFrom.getSelectedItem().toString());
            if(iArrayIndex >= 0 && iArrayIndex < lstDataClientFrom_GID.length)
                strSaveClientFromGID = lstDataClientFrom_GID[iArrayIndex];
            else
                strSaveClientFromGID = "";
            //称谓
            iArrayIndex = tUtils.getArrayIndexID(lstDataSex_Name, selSex.getSelectedItem().toString());
            if(iArrayIndex >= 0 && iArrayIndex < lstDataSex_GID.length)
                strSaveSexGID = lstDataSex_GID[iArrayIndex];
            else
                strSaveSexGID = "";

            // 验证
            if(txtClientName.getText().toString().length() == 0) throw new Exception("请输入客户名称");
            if(strSaveClientTypeGID.length() == 0) throw new Exception("请选择客户分类");
            if(strSaveProjectStateGID.length() == 0) throw new Exception("请选择客户状态");
            // An empty contact name is filled from the client name rather than rejected.
            if(txtAddressBookName.getText().toString().length() == 0)
                txtAddressBookName.setText(txtClientName.getText().toString());

            // Source and address are required only when their config value is 1, the same
            // condition that colours their labels in onCreate.
            if(login.SysConfig_CRM_FClientFrom == 1){
                if(strSaveClientFromGID.length() == 0) throw new Exception("请选择来源途径");
            }

            if(login.SysConfig_PRJ_FAdd == 1){
                if(txtAdd.getText().toString().length() == 0) throw new Exception("请输入工程地址");
            }

            // Each GID is reset first, so a previous attempt's value never carries into this one.
            // The name is the spinner's selected text, or empty when the spinner has no item, as
            // after LoadDataUser_NoPopedom with no assignee.
            strSaveSYMgrUserGID = "";
            if(selSYMgrUser != null && selSYMgrUser.getSelectedItem() != null)
                strSaveSYMgrUserName = selSYMgrUser.getSelectedItem().toString();
            else
                strSaveSYMgrUserName = "";

            strSaveYWUserGID = "";
            if(selYWUser != null && selYWUser.getSelectedItem() != null)
                strSaveYWUserName = selYWUser.getSelectedItem().toString();
            else
                strSaveYWUserName = "";

            strSaveSJSUserGID = "";
            if(selSJSUser != null && selSJSUser.getSelectedItem() != null)
                strSaveSJSUserName = selSJSUser.getSelectedItem().toString();
            else
                strSaveSJSUserName = "";

            strSaveYSUserGID = "";
            if(selYSUser != null && selYSUser.getSelectedItem() != null)
                strSaveYSUserName = selYSUser.getSelectedItem().toString();
            else
                strSaveYSUserName = "";

            // Assignee spinners hold display names only, so the GID is recovered at the spinner's
            // selected position in the parallel GID array. The GID and Name arrays for each role
            // must stay index-aligned, which is why the Load* methods always build them together.
            if(strSaveSYMgrUserName.length() > 0){
                int iMethodIndex = selSYMgrUser.getSelectedItemPosition();
                // A position outside the GID array means the spinner and its arrays no longer
                // match; the role's message is thrown as a validation failure.
                if(iMethodIndex < 0 || iMethodIndex >= lstDataSYMgr_GID.length)
                    throw new Exception("事业部经理错误");
                else {
                    strSaveSYMgrUserGID = lstDataSYMgr_GID[iMethodIndex];
                    if(strSaveSYMgrUserGID.length() == 0){}
                }
            }
            if(strSaveYWUserName.length() > 0){
                int iMethodIndex = selYWUser.getSelectedItemPosition();
                if(iMethodIndex < 0 || iMethodIndex >= lstDataYW_GID.length)
                    throw new Exception(login.SysConfig_Filed_Txt_PRJ_YWUserName + "错误");
                else {
                    strSaveYWUserGID = lstDataYW_GID[iMethodIndex];
                    if(strSaveYWUserGID.length() == 0){}
                }
            }
            if(strSaveSJSUserName.length() > 0){
                int iMethodIndex = selSJSUser.getSelectedItemPosition();
                if(iMethodIndex < 0 || iMethodIndex >= lstDataSJS_GID.length)
                    throw new Exception(login.SysConfig_Filed_Txt_PRJ_SJSUserName + "错误");
                else {
                    strSaveSJSUserGID = lstDataSJS_GID[iMethodIndex];
                    if(strSaveSJSUserGID.length() == 0){}
                }
            }
            if(strSaveYSUserName.length() > 0){
                int iMethodIndex = selYSUser.getSelectedItemPosition();
                if(iMethodIndex < 0 || iMethodIndex >= lstDataYS_GID.length)
                    throw new Exception(login.SysConfig_Filed_Txt_PRJ_YSYUserName + "错误");
                else {
                    strSaveYSUserGID = lstDataYS_GID[iMethodIndex];
                    if(strSaveYSUserGID.length() == 0){}
                }
            }

            // Validation passed: the saving indicator is shown and the request is sent in the
            // background, while blnSaving stays true until Save_Handler runs.
            tUtils.showWaiting_Save(context);
            new Thread(Save_Runnable).start();
        }catch (Exception ex){
            // Clears the flag set above so a rejected form can be submitted again; nothing was
            // sent in this case.
            blnSaving = false;
            tUtils.showDialog(context, "" + ex.getMessage(), "保存失败");
        }
    }
}
