/*
 * Shows a spinner of engineering departments for one project record, lets the user pick one, sends
 * that choice to the server and then returns to PrjProjectZPActivity. onCreate reads the record id
 * from the intent and starts a background thread that calls ApiPrj.GetProjectZPPartData. Its
 * callback posts the raw reply to LoadInit_User_Handler, which parses it on the UI thread and
 * fills the spinner through LoadDataUser. Save checks the selection, asks for confirmation and
 * starts Save_Runnable, whose reply reaches Save_Handler the same way. The blnSaving flag is
 * shared by Save, the back and up handlers and Save_Handler, and blocks leaving the screen or
 * saving twice while a save is pending.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Arrays;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

public class PrjProjectZPPartInfoActivity extends ActionActivity  implements View.OnTouchListener
{

    private Spinner selMgrPart;
    private ArrayAdapter<String> adaMethodMgrPart;
    private RelativeLayout layMgrPart;

    String[] lstItemMethod = new String[]{""};
    /**
     * Parallel to lstDataMgrPart_Name: the GID at index i belongs to the name shown at spinner
     * position i. Both start as one empty string and are replaced whenever a Load method gets far
     * enough to rebuild them.
     */
    private String[] lstDataMgrPart_GID = new String[]{""};
    private String[] lstDataMgrPart_Name = new String[]{""};

    /**
     * Record id from the intent extra "id". It is sent to both API calls and passed back when
     * returning to the list screen.
     */
    private String GID;
    /**
     * Passed back unchanged to PrjProjectZPActivity. It is 0 when the intent carries no FromID
     * extra.
     */
    private int FromID = 0;
    private String TitleName;
    @Override
    protected  void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_zp_part_info);

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        FromID = intent.getIntExtra("FromID", 0);
        TitleName = intent.getStringExtra("TitleName");
        // An absent or blank TitleName gives the plain title; otherwise TitleName is put in front
        // of the bracketed label.
        if (TitleName == null ||  TitleName.trim().length() == 0)
        {
            this.setTitle("工程部指派");
        }
        else
        {
            this.setTitle(TitleName+ "[工程部指派]");
        }

        layMgrPart = (RelativeLayout) findViewById(R.id.layMgrPart);
        selMgrPart = (Spinner) findViewById(R.id.selMgrPart);

        // The network call runs off the UI thread, and the spinner stays unfilled until
        // LoadInit_User_Handler receives the reply.
        new Thread(LoadInit_User_Runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_my_client_zp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_save)
        {
            Save();
            return true;
        }
        else if (id == android.R.id.home)
        {
            // While a save is pending, the up button only shows the waiting notice and keeps this
            // screen open until Save_Handler clears blnSaving.
            if(blnSaving)
            {
                tUtils.showWaiting(context,"正在保存中...");
            }
            else
            {
                // Returns to the list screen with the same FromID and id this screen was opened
                // with, then finishes this activity.
                Intent intent = new Intent(this, PrjProjectZPActivity.class);
                intent.putExtra("FromID",FromID);
                intent.putExtra("id",GID);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnSuper = false;
        // The back key starts the list screen with FromID and id extras and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context,"正在保存中...");
            }
            else {
                Intent intent = new Intent(this, PrjProjectZPActivity.class);
                intent.putExtra("FromID",FromID);
                intent.putExtra("id",GID);
                startActivity(intent);
                finish();
            }
            // Reporting the event as handled means super.onKeyDown is not called, so the default
            // back behaviour cannot close the activity while a save runs.
            blnSuper = true;
        }
        else {
            blnSuper = super.onKeyDown(keyCode, event);
        }
        return blnSuper;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The ACTION_DOWN branch is empty; returning true consumes every touch event passed to
        // this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return true;
    }

    /**
     * Each callback path posts exactly one message: the reply string on success, or the marker
     * "-101" on failure or error. The handler then decides what to show on the UI thread.
     */
    Runnable LoadInit_User_Runnable = new Runnable() {
        public void run() {
            ApiPrj.GetProjectZPPartData(GID,context, new ApiPrj.ClientCallback() {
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
     * Default department read from the load reply; LoadDataUser places it first in the spinner.
     */
    private String strMgrPartGID = "";
    private String strMgrPartName = "";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    Handler LoadInit_User_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");
            try
            {

                // The load callbacks only produce "-101" themselves; "-1" matches only when the
                // server reply itself is that text.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // The cast fails if the reply is not a JSON object. That failure, or any
                    // missing key, falls to the catch below and shows the parse-error dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        // MgrPartGID and MgrPartName are read only when State is 1, so a response
                        // with another State need not carry them.
                        strMgrPartGID = person.getString("MgrPartGID");
                        strMgrPartName = person.getString("MgrPartName");
                        LoadDataUser(0,person.getJSONArray("RowsPartMgr"),strMgrPartGID,strMgrPartName);
                    } else {
                        tUtils.showDialog_Err(context,Msg);
                    }

                }
            }
            catch (Exception ex)
            {
                tUtils.showDialog_Err(context,"数据解析失败。");
            }

        }
    };

    /**
     * Rebuilds the parallel GID and name arrays from the rows, with the default first, and binds
     * the names to selMgrPart. It returns true on success. A null or empty array, a _class other
     * than 0, a null default or a row lacking GID or Name ends in the empty catch and returns
     * false. In those cases the spinner keeps its previous adapter, even if the arrays were
     * already replaced.
     */
    public boolean LoadDataUser(int _class,JSONArray _JsonData,String _DefaultUserGID,String _DefaultUserName)
    {
        boolean bln = false;
        try
        {
            if(_JsonData==null || _JsonData.length()<=0)
            {
                throw new Exception("无数据。");
            }

            int iDataIndex = 0;
            if(_class==0)
            {
                // Both branches size the arrays one larger than the row count and put the given
                // default in slot 0, even when it is empty. An empty default then shows as a blank
                // first entry, which Save rejects.
                if (_DefaultUserGID.length() > 0 && _DefaultUserName.length() > 0) {
                    // When a default is given, one extra slot is kept in case it is not among the
                    // rows; unused slots are trimmed after the loop.
                    lstDataMgrPart_GID = new String[_JsonData.length() + 1];
                    lstDataMgrPart_Name = new String[_JsonData.length() + 1];

                    lstDataMgrPart_GID[iDataIndex] = _DefaultUserGID;
                    lstDataMgrPart_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                } else {
                    lstDataMgrPart_GID = new String[_JsonData.length() + 1];
                    lstDataMgrPart_Name = new String[_JsonData.length() + 1];

                    lstDataMgrPart_GID[iDataIndex] = _DefaultUserGID;
                    lstDataMgrPart_Name[iDataIndex] = _DefaultUserName;
                    iDataIndex++;
                }
            }
            else
            {
                throw new Exception("参数错误");
            }
            // The default entry is already first, so skip it in the rows
            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);

                // Rows whose trimmed GID matches the default, ignoring case, are skipped. With an
                // empty default this also drops rows whose GID is blank.
                if(_DefaultUserGID.equalsIgnoreCase(objData.getString("GID").trim())) continue;
                if(_class==0)
                {
                    // Keeps the index inside the arrays. Every row has a slot, whether or not the
                    // default GID is among the rows.
                    if(iDataIndex<lstDataMgrPart_GID.length) {
                        lstDataMgrPart_GID[iDataIndex] = objData.getString("GID").trim();
                        lstDataMgrPart_Name[iDataIndex] = objData.getString("Name").trim();
                        iDataIndex++;
                    }
                }
            }
            ;
            // Example: three rows, with the default as the second row, give arrays of four. They
            // are filled up to index 3 with the default, row one and row three, so both arrays are
            // cut to three. If the default is not among the rows, all four slots fill and nothing
            // is cut.
            if (iDataIndex < lstDataMgrPart_GID.length) {
                lstDataMgrPart_GID = Arrays.copyOf(lstDataMgrPart_GID, iDataIndex);
                lstDataMgrPart_Name = Arrays.copyOf(lstDataMgrPart_Name, iDataIndex);
            }


            if(_class==0)
            {
                // The adapter takes the names array, so the GID array must keep the same order for
                // Save to map a spinner position to a GID.
                adaMethodMgrPart = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataMgrPart_Name);
                adaMethodMgrPart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selMgrPart.setAdapter(adaMethodMgrPart);
            }
            bln = true;
        }
        catch(Exception ex)
        {
        }
        return bln;
    }
    /**
     * Builds a spinner that holds only the given default, with no server rows. It holds nothing
     * when either the GID or the name is empty. Like LoadDataUser, it accepts only _class 0,
     * swallows errors and returns false on any of them.
     */
    public boolean LoadDataUser_NoPopedom(int _class,String _DefaultUserGID,String _DefaultUserName)
    {
        boolean bln = false;
        try
        {
            int iCount = 0;
            if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0) {
                iCount = 1;
            }

            if(_class!=0)
            {
                throw new Exception("参数错误");
            }

            lstDataMgrPart_GID = new String[iCount];
            lstDataMgrPart_Name = new String[iCount];

            if(iCount>0) {
                if (_class == 0) {
                    lstDataMgrPart_GID[0] = _DefaultUserGID;
                    lstDataMgrPart_Name[0] = _DefaultUserName;
                }
            }

            if(_class==0)
            {
                adaMethodMgrPart = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataMgrPart_Name);
                adaMethodMgrPart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selMgrPart.setAdapter(adaMethodMgrPart);
            }

            bln = true;
        }
        catch(Exception ex)
        {
        }
        return bln;
    }
    /**
     * Set by Save before the confirm dialog. It is cleared on cancel, on a failed check, or when
     * Save_Handler receives the reply.
     */
    boolean blnSaving = false;
    private void Save()
    {
        if(blnSaving)
        {
            tUtils.showWaiting(context,"正在保存中...");
        }
        else
        {
            // Set before any check, so a second tap during validation or while the dialog is open
            // only shows the waiting notice.
            blnSaving = true;
            try {
                strSaveMgrPartGID = "";
                if (selMgrPart != null && selMgrPart.getSelectedItem() != null) {
                    strSaveMgrPartName = selMgrPart.getSelectedItem().toString();
                } else {
                    strSaveMgrPartName = "";
                }
                // A missing selection and a blank first entry both fail here with the same
                // message.
                if (strSaveMgrPartName.length() <= 0) {
                    throw new Exception("请选择工程部");
                }

                // Takes the GID at the spinner's selected position. The arrays must stay parallel
                // to the adapter's names for this to hold.
                int iMethodIndex = selMgrPart.getSelectedItemPosition();
                if (iMethodIndex < 0 || iMethodIndex >= lstDataMgrPart_GID.length) {
                    throw new Exception("请选择工程部");
                } else {
                    strSaveMgrPartGID = lstDataMgrPart_GID[iMethodIndex];
                    // Only the bounds of the position are checked; an empty GID still goes on to
                    // the dialog.
                    if (strSaveMgrPartGID.length() == 0) {
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage("确定要指派吗？");
                builder.setTitle("提示");

                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                    tUtils.showWaiting(context, "保存中...");
                                // blnSaving stays true while the request runs; Save_Handler clears
                                // it when the reply arrives.
                                new Thread(Save_Runnable).start();
                             }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                blnSaving = false;
                            }
                        });
                // Closing the dialog with back or an outside tap comes here instead of the
                // negative button, so both routes reset blnSaving.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });

                builder.create().show();
            }
            catch(Exception ex)
            {
                // Each exception thrown above carries a message. It is shown and the flag is
                // cleared so the user can try again.
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * Written by Save before Save_Runnable starts and read on that thread. Thread.start makes the
     * earlier write visible to the new thread.
     */
    String strSaveMgrPartGID = "";
    String strSaveMgrPartName = "";
    Runnable Save_Runnable = new Runnable() {
        public void run() {
            // Sends the record id and the chosen GID. Replies go to Save_Handler with the same
            // "-101" marker the load path uses.
            ApiPrj.SaveProjectZPPartList(context,GID,strSaveMgrPartGID, new ApiPrj.ClientCallback() {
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
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");
            try
            {
                // Cleared first, so every outcome, including a parse failure, lets the user save
                // again.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                        tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                            tUtils.showDialog(context,"请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                            // On success the waiting notice shows the saved text, and the activity
                            // returns to the list screen with the same extras the back key uses.
                            tUtils.showWaiting(context,"保存成功");
                            Intent intent = new Intent(PrjProjectZPPartInfoActivity.this, PrjProjectZPActivity.class);
                            intent.putExtra("FromID", FromID);
                            intent.putExtra("id",GID);
                            startActivity(intent);
                            finish();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }

                }
            }
            catch (Exception ex)
            {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };
}
