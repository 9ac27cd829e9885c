/*
 * Lets a user assign a client to four roles, labelled SY, YW, SJS and YS, each picked from its own
 * spinner. onCreate reads the client GID and each role's current holder from the Intent, checks
 * one menu code per role through login.chkMenuCode, and starts a background load of candidate
 * users. The reply goes to LoadInit_User_Handler, which fills each spinner in one of two ways:
 * from the server list when that role's menu check passed, or with the current holder alone when
 * it did not. Save() maps each chosen name back to a GID through parallel arrays, asks for
 * confirmation, and posts the four GIDs through Save_Runnable, whose reply goes to Save_Handler.
 * The blnSaving flag is shared by Save, Save_Handler and the back and home paths, and it blocks a
 * second save or leaving the screen while one is pending.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Arrays;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

/**
 * Implements View.OnTouchListener through onTouch below, which returns true for every event it
 * receives.
 */
public class CrmMyClientZPActivity extends ActionActivity implements View.OnTouchListener {

    /**
     * Client GID from the "id" extra, sent with the save request and passed back to the client
     * view screen. An empty value makes back and home open CrmMyClientActivity instead of the view
     * screen.
     */
    private String GID;
    private String ClientName;
    /**
     * One adapter per role, rebuilt each time that role's spinner is filled by LoadDataUser or
     * LoadDataUser_NoPopedom.
     */
    private ArrayAdapter<String> adaMethodSY;
    private ArrayAdapter<String> adaMethodYW;
    private ArrayAdapter<String> adaMethodSJS;
    private ArrayAdapter<String> adaMethodYS;
    private Spinner selSYUser;
    private Spinner selYWUser;
    private Spinner selSJSUser;
    private Spinner selYSUser;
    private TextView labYWUserName;
    private TextView labSJSUserName;
    private TextView labYSYUserName;
    String[] lstItemMethod = {""};
    /**
     * Parallel arrays per role: index i of the _Name array is the text the spinner shows at
     * position i, and index i of the _GID array is the id Save() sends for it. The one-element
     * defaults hold until the role is loaded and are then replaced, not edited in place.
     */
    private String[] lstDataSY_GID = {""};
    private String[] lstDataSY_Name = {""};

    private String[] lstDataYW_GID = {""};
    private String[] lstDataYW_Name = {""};


    private String[] lstDataSJS_GID = {""};
    private String[] lstDataSJS_Name = {""};

    private String[] lstDataYS_GID = {""};
    private String[] lstDataYS_Name = {""};
    /**
     * Taken from the "FromID" extra (0 when absent) and handed back unchanged to
     * CrmMyClientViewActivity when this screen closes.
     */
    private int FromID = 0;
    /**
     * Current holder of each role as given by the caller's extras. getStringExtra returns null for
     * a missing extra, and the loaders then throw at length() and leave that spinner unfilled.
     */
    private String strSYUserGID = "";
    private String strYWUserGID = "";
    private String strSJSUserGID = "";
    private String strYSUserGID = "";
    private String strSYUserName = "";
    private String strYWUserName = "";
    private String strSJSUserName = "";
    private String strYSUserName = "";
    /**
     * One flag per role, true when the user passed that role's menu check. The flag decides
     * whether the role gets the full server list or only its current holder.
     */
    private boolean blnZPSY = false;
    private boolean blnZPYW = false;
    private boolean blnZPSJS = false;
    private boolean blnZPYS = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those calls find no views.
        setContentView(R.layout.activity_crm_my_client_zp);

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        FromID = intent.getIntExtra("FromID", 0);
        ClientName = intent.getStringExtra("ClientName");

        strSYUserGID = intent.getStringExtra("SYUserGID");
        strYWUserGID = intent.getStringExtra("YWUserGID");
        strSJSUserGID = intent.getStringExtra("SJSUserGID");
        strYSUserGID = intent.getStringExtra("YSUserGID");
        strSYUserName = intent.getStringExtra("SYUserName");
        strYWUserName = intent.getStringExtra("YWUserName");
        strSJSUserName = intent.getStringExtra("SJSUserName");
        strYSUserName = intent.getStringExtra("YSUserName");

        // The title falls back to a fixed text when the client name is null, empty or only
        // whitespace.
        if (ClientName == null || ClientName.trim().length() == 0) {
            this.setTitle("客户指派");
        } else {
            this.setTitle(ClientName + "[指派]");
        }

        selSYUser = (Spinner) findViewById(R.id.selSYUser);
        selYWUser = (Spinner) findViewById(R.id.selYWUser);
        selSJSUser = (Spinner) findViewById(R.id.selSJSUser);
        selYSUser = (Spinner) findViewById(R.id.selYSUser);


        // These flags and the spinner fields are set before the load thread starts, so they are in
        // place when LoadInit_User_Handler reads them.
        blnZPSY = login.chkMenuCode("20020507");
        blnZPYW = login.chkMenuCode("20020502");
        blnZPSJS = login.chkMenuCode("20020504");
        blnZPYS = login.chkMenuCode("20020506");

        labYWUserName = (TextView) findViewById(R.id.labYWUserName);
        labSJSUserName = (TextView) findViewById(R.id.labSJSUserName);
        labYSYUserName = (TextView) findViewById(R.id.labYSYUserName);

        // The three role labels take their text from values held on login rather than from the
        // layout.
        labYWUserName.setText(login.SysConfig_Filed_Txt_PRJ_YWUserName);
        labSJSUserName.setText(login.SysConfig_Filed_Txt_PRJ_SJSUserName);
        labYSYUserName.setText(login.SysConfig_Filed_Txt_PRJ_YSYUserName);
        // The network call runs off the main thread. Its result comes back as a Message to
        // LoadInit_User_Handler, which is the only place the spinners are filled.
        new Thread(LoadInit_User_Runnable).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_my_client_zp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        boolean returnValue = true;
        int id = item.getItemId();
        // Save() only validates the choices and opens a confirmation dialog. The request itself
        // starts later from the dialog's confirm button.
        if (id == R.id.action_save) {
            Save();
            return true;
        } else if (id == android.R.id.home) {
            // While a save is pending, the home button shows a waiting notice and stays on this
            // screen instead of leaving.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中...");
            } else {
                // Goes back to the client view for a known client and to the client list
                // otherwise, then finishes so this screen is not left on the back stack.
                if (GID.length() == 0) {
                    intent = new Intent(this, CrmMyClientActivity.class);
                } else {
                    intent = new Intent(this, CrmMyClientViewActivity.class);
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("id", GID);
                }
                startActivity(intent);
                finish();
            }
            return true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        Intent intent;
        // Mirrors the home-button path. Only a back key press going down is handled here; a back
        // release and any other key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中...");
            } else {
                if (GID.length() == 0) {
                    intent = new Intent(this, CrmMyClientActivity.class);
                } else {
                    intent = new Intent(this, CrmMyClientViewActivity.class);
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("id", GID);
                }
                startActivity(intent);
                finish();
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports every touch as consumed, whatever its action, so a view this
        // listener is set on gets no further touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        }
        return true;
    }

    Runnable LoadInit_User_Runnable = new Runnable() {

        @Override
        public void run() {
            // The callback may run on another thread, so every outcome is turned into a Message
            // for the handler instead of touching views here.
            ApiCrm.GetCrmClientZPUserData(context, new ApiCrm.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String and passed on raw. Parsing and the
                    // State check happen in the handler.
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    LoadInit_User_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // Failure and error both report "-101", so the handler shows the same network
                    // message for both and cannot tell them apart.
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
     * A Handler built with no Looper argument binds to the thread that constructs the activity,
     * which is the main thread, so handleMessage may update the spinners.
     */
    Handler LoadInit_User_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");

            try {
                // Because both callback error paths map to "-101", "-1" can only arrive as the raw
                // success payload itself.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the reply is JSON but not an object, the cast throws. The catch below
                    // then reports it as a parse failure.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Each role is filled on its own. Its JSON array is read before LoadDataUser
                    // is called, so a missing array key throws into the outer catch, shows the
                    // parse failure and leaves this and all later roles unfilled. A bad or empty
                    // array inside LoadDataUser falls back to holder-only for that role alone.
                    if (State == 1) {
                        if (blnZPSY)
                            LoadDataUser(0, person.getJSONArray("RowsSYMgr"), strSYUserGID, strSYUserName);
                        else
                            LoadDataUser_NoPopedom(0, strSYUserGID, strSYUserName);

                        if (blnZPYW)
                            LoadDataUser(1, person.getJSONArray("RowsYWY"), strYWUserGID, strYWUserName);
                        else
                            LoadDataUser_NoPopedom(1, strYWUserGID, strYWUserName);

                        if (blnZPSJS)
                            LoadDataUser(2, person.getJSONArray("RowsSJS"), strSJSUserGID, strSJSUserName);
                        else
                            LoadDataUser_NoPopedom(2, strSJSUserGID, strSJSUserName);

                        if (blnZPYS)
                            LoadDataUser(3, person.getJSONArray("RowsYSY"), strYSUserGID, strYSUserName);
                        else
                            LoadDataUser_NoPopedom(3, strYSUserGID, strYSUserName);
                    } else {
                        // When State is not 1, the server's Msg text is shown and no spinner is
                        // filled.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                {
                    tUtils.showDialog_Err(context, "数据解析失败。");
                }
            }
        }
    };

    /**
     * Fills one role's spinner from the server list, with the client's current holder as the first
     * entry. _class picks the role: 0 for SY, 1 for YW, 2 for SJS and 3 for YS. Any other value
     * throws and is caught, so the method returns false and leaves the spinner unchanged. Null or
     * empty JSON also returns false, and the spinner then shows only the current holder. The GID
     * and name arrays are filled in parallel, so Save() can find a GID by the chosen position.
     */
    public boolean LoadDataUser(int _class, JSONArray _JsonData, String _DefaultUserGID, String _DefaultUserName) {
        // Stays true unless something in the try block throws. The catch then sets it to false and
        // fills the spinner with the holder alone.
        boolean bln = true;
        try {

            // Next free slot in the role's arrays. After the loop it equals the number of filled
            // entries and becomes the final array length.
            int iDataIndex = 0;
            if (_JsonData != null && _JsonData.length() > 0) {

                if (_class == 0) {
                    // If the role already has a holder, the arrays get one slot more than the
                    // list and slot 0 holds that holder. The row that matches the holder is
                    // skipped below, so the other rows fill the rest, and unused slots are cut off
                    // after the loop. Example: 3 rows with the holder among them gives length 3:
                    // the holder in slot 0, the other two in slots 1 and 2.
                    if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                        lstDataSY_GID = new String[_JsonData.length() + 1];
                        lstDataSY_Name = new String[_JsonData.length() + 1];
                        lstDataSY_GID[iDataIndex] = _DefaultUserGID;
                        lstDataSY_Name[iDataIndex] = _DefaultUserName;
                        iDataIndex++;
                    } else {
                        // When there is no current holder, slot 0 is still taken with the given
                        // empty values, so the spinner's first entry is blank. Example: holder ""
                        // and 3 rows, none with an empty GID, gives length 4: blank at 0 and the
                        // rows at 1 to 3. Leaving the spinner on that entry makes Save() send an
                        // empty GID for the role.
                        lstDataSY_GID = new String[_JsonData.length() + 1];
                        lstDataSY_Name = new String[_JsonData.length() + 1];
                        lstDataSY_GID[iDataIndex] = _DefaultUserGID;
                        lstDataSY_Name[iDataIndex] = _DefaultUserName;
                        iDataIndex++;
                    }
                } else if (_class == 1) {
                    if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                        lstDataYW_GID = new String[_JsonData.length() + 1];
                        lstDataYW_Name = new String[_JsonData.length() + 1];
                        lstDataYW_GID[iDataIndex] = _DefaultUserGID;
                        lstDataYW_Name[iDataIndex] = _DefaultUserName;
                        iDataIndex++;
                    } else {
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
                } else {
                    // An unknown _class lands in the catch, where LoadDataUser_NoPopedom throws
                    // for the same class. The method returns false and no spinner changes.
                    throw new Exception("参数错误");
                }

                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // The row GID is trimmed and compared without regard to case; the holder GID
                    // is not trimmed. Example: holder "a1" matches a row GID " A1 ", so that row
                    // is skipped.
                    if (!_DefaultUserGID.equalsIgnoreCase(objData.getString("GID").trim())) {
                        if (_class == 0) {
                            // The bound check keeps iDataIndex inside the array.
                            if (iDataIndex < lstDataSY_GID.length) {
                                lstDataSY_GID[iDataIndex] = objData.getString("GID").trim();
                                lstDataSY_Name[iDataIndex] = objData.getString("Name").trim();
                                iDataIndex++;
                            }
                        } else if (_class == 1) {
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
                        }
                    }
                }
            } else {
                // Null or empty JSON goes to the catch, which fills the role with its holder
                // alone.
                throw new Exception("无数据。");
            }
            // Trimming to iDataIndex removes unused trailing slots. Left in place, those slots
            // would be null name entries in the adapter, and the GID array would be longer than
            // the spinner's list, which is the length Save() checks positions against.
            if (_class == 0) {
                lstDataSY_GID = Arrays.copyOf(lstDataSY_GID, iDataIndex);
                lstDataSY_Name = Arrays.copyOf(lstDataSY_Name, iDataIndex);
            } else if (_class == 1) {
                lstDataYW_GID = Arrays.copyOf(lstDataYW_GID, iDataIndex);
                lstDataYW_Name = Arrays.copyOf(lstDataYW_Name, iDataIndex);
            } else if (_class == 2) {
                lstDataSJS_GID = Arrays.copyOf(lstDataSJS_GID, iDataIndex);
                lstDataSJS_Name = Arrays.copyOf(lstDataSJS_Name, iDataIndex);
            } else if (_class == 3) {
                lstDataYS_GID = Arrays.copyOf(lstDataYS_GID, iDataIndex);
                lstDataYS_Name = Arrays.copyOf(lstDataYS_Name, iDataIndex);
            }

            if (_class == 0) {
                // client_spinner draws the closed spinner and the platform's dropdown item layout
                // draws the open list. The adapter is built over the trimmed names array.
                adaMethodSY = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSY_Name);
                adaMethodSY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSYUser.setAdapter(adaMethodSY);
            } else if (_class == 1) {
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
            }
        } catch (Exception e) {
            bln = false;
            // Runs only on failure, so a role whose list fails to load still shows its current
            // holder when one exists.
            LoadDataUser_NoPopedom(_class, _DefaultUserGID, _DefaultUserName);
        }
        return bln;
    }

    /**
     * Gives a role only its current holder: an array of length 1 when both holder GID and name are
     * non-empty, and length 0 otherwise. With length 0 the spinner has no selected item, and
     * Save() leaves that role's GID empty. A null holder GID or name throws at length(), which
     * returns false and leaves the spinner as it was.
     */
    public boolean LoadDataUser_NoPopedom(int _class, String _DefaultUserGID, String _DefaultUserName) {
        boolean bln = true;
        try {
            int iDataIndex = 0;
            int iCount = 0;
            if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                iCount = 1;
            }
            // Allocating both arrays for every class keeps them the same length, and an unknown
            // class throws before any spinner is touched.
            if (_class == 0) {
                lstDataSY_GID = new String[iCount];
                lstDataSY_Name = new String[iCount];
            } else if (_class == 1) {
                lstDataYW_GID = new String[iCount];
                lstDataYW_Name = new String[iCount];
            } else if (_class == 2) {
                lstDataSJS_GID = new String[iCount];
                lstDataSJS_Name = new String[iCount];
            } else if (_class == 3) {
                lstDataYS_GID = new String[iCount];
                lstDataYS_Name = new String[iCount];
            } else {
                throw new Exception("参数错误");
            }
            // iDataIndex is never advanced here, so the holder always goes to slot 0.
            if (iCount > 0) {
                if (_class == 0) {
                    lstDataSY_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSY_Name[iDataIndex] = _DefaultUserName;
                } else if (_class == 1) {
                    lstDataYW_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYW_Name[iDataIndex] = _DefaultUserName;
                } else if (_class == 2) {
                    lstDataSJS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataSJS_Name[iDataIndex] = _DefaultUserName;
                } else if (_class == 3) {
                    lstDataYS_GID[iDataIndex] = _DefaultUserGID;
                    lstDataYS_Name[iDataIndex] = _DefaultUserName;
                }
            }

            if (_class == 0) {
                adaMethodSY = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataSY_Name);
                adaMethodSY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selSYUser.setAdapter(adaMethodSY);
            } else if (_class == 1) {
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
            }
        } catch (Exception e) {
            bln = false;
        }
        return bln;
    }


    /**
     * Written by Save() on the main thread and read by Save_Runnable on a worker thread. They are
     * set before the confirm button starts that thread and are not changed while blnSaving is
     * true.
     */
    String strSaveSYUserGID = "";
    String strSaveSYUserName = "";
    String strSaveYWUserGID = "";
    String strSaveYWUserName = "";
    String strSaveSJSUserGID = "";
    String strSaveSJSUserName = "";
    String strSaveYSUserGID = "";
    String strSaveYSUserName = "";
    boolean blnSaving = false;

    private void Save() {
        // blnSaving blocks a second save while the confirmation dialog is open or a request is
        // running. It is cleared on cancel, on backing out of the question, on a validation error
        // and when the reply arrives.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在保存中...");
            return;
        }
        blnSaving = true;
        try {


            // Each GID is reset first, so a role whose spinner shows nothing or a blank entry is
            // saved with an empty GID.
            strSaveYWUserGID = "";
            if (selYWUser != null && selYWUser.getSelectedItem() != null)
                strSaveYWUserName = selYWUser.getSelectedItem().toString();
            else
                strSaveYWUserName = "";
            strSaveSYUserGID = "";
            if (selSYUser != null && selSYUser.getSelectedItem() != null)
                strSaveSYUserName = selSYUser.getSelectedItem().toString();
            else
                strSaveSYUserName = "";
            strSaveSJSUserGID = "";
            if (selSJSUser != null && selSJSUser.getSelectedItem() != null)
                strSaveSJSUserName = selSJSUser.getSelectedItem().toString();
            else
                strSaveSJSUserName = "";
            strSaveYSUserGID = "";
            if (selYSUser != null && selYSUser.getSelectedItem() != null)
                strSaveYSUserName = selYSUser.getSelectedItem().toString();
            else
                strSaveYSUserName = "";


            if (strSaveSYUserName.length() > 0) {
                // The chosen entry is turned back into a GID through its position in the spinner.
                // This relies on the name and GID arrays having the same order and length. An
                // invalid position, or one past the GID array, stops the save with a message
                // for that role.
                int iMethodIndex = selSYUser.getSelectedItemPosition();
                if ((iMethodIndex < 0) || (iMethodIndex >= lstDataSY_GID.length))
                    throw new Exception("事业部经理错误");
                strSaveSYUserGID = lstDataSY_GID[iMethodIndex];
                if (strSaveSYUserGID.length() == 0) {
                }
            }

            if (strSaveYWUserName.length() > 0) {
                int iMethodIndex = selYWUser.getSelectedItemPosition();
                if ((iMethodIndex < 0) || (iMethodIndex >= lstDataYW_GID.length))
                    throw new Exception("业务员错误");
                strSaveYWUserGID = lstDataYW_GID[iMethodIndex];
                if (strSaveYWUserGID.length() == 0) {
                }
            }

            if (strSaveSJSUserName.length() > 0) {
                int iMethodIndex = selSJSUser.getSelectedItemPosition();
                if ((iMethodIndex < 0) || (iMethodIndex >= lstDataSJS_GID.length))
                    throw new Exception("设计师错误");
                strSaveSJSUserGID = lstDataSJS_GID[iMethodIndex];
                if (strSaveSJSUserGID.length() == 0) {
                }
            }

            if (strSaveYSUserName.length() > 0) {
                int iMethodIndex = selYSUser.getSelectedItemPosition();
                if ((iMethodIndex < 0) || (iMethodIndex >= lstDataYS_GID.length))
                    throw new Exception("预算员错误");
                strSaveYSUserGID = lstDataYS_GID[iMethodIndex];
                if (strSaveYSUserGID.length() == 0) {
                }
            }
            // The dialog is the only path to the request. blnSaving stays true from here until the
            // user cancels or Save_Handler gets a reply.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定要指派吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Once confirmed, the request runs off the main thread and its reply arrives
                    // at Save_Handler.
                    dialog.dismiss();
                    tUtils.showWaiting(context, "保存中...");
                    new Thread(Save_Runnable).start();

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    blnSaving = false;
                }
            });
            // Dismissing the dialog without choosing a button, for example with the back key,
            // clears the flag just as the cancel button does.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            // Shows the role message thrown above when a selected position cannot be mapped to a
            // GID, and allows another try.
            tUtils.showDialog(context, ex.getMessage().toString());
            blnSaving = false;
        }
    }

    Runnable Save_Runnable = new Runnable() {

        @Override
        public void run() {
            // Sends the client GID with the four role GIDs chosen in Save(). Any of the four may
            // be empty, as set in Save().
            ApiCrm.CrmSaveClientZP(context, GID, strSaveSYUserGID, strSaveYWUserGID, strSaveSJSUserGID, strSaveYSUserGID, new ApiCrm.ClientCallback() {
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
                    // As in the load path, failure and error both become "-101" for Save_Handler.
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


    /**
     * Built on the main thread like LoadInit_User_Handler, so it may show dialogs and start
     * activities.
     */
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");

            try {
                // The flag is cleared before parsing, so every reply, including an unreadable one,
                // allows another save.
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
                        // On success the screen opens the client view for this client with the
                        // same FromID and finishes, so back from the view does not return here.
                        tUtils.showWaiting(context, "保存成功");
                        Intent intent = new Intent(CrmMyClientZPActivity.this, CrmMyClientViewActivity.class);
                        intent.putExtra("FromID", FromID);
                        intent.putExtra("id", GID);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a State other than 1 the server message is shown and the screen stays
                        // open with the current choices, so the user can save again.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                {
                    tUtils.showDialog_Err(context, "数据解析失败。");
                }
            }
        }
    };
}
