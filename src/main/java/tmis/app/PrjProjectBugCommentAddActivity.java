/*
 * Lets the user add a comment to one bug record and then returns to that bug's view screen.
 * onCreate reads the record id and the surrounding workflow, module and project context from the
 * launching Intent. Save checks the input, asks for confirmation and starts Save_Runnable on a new
 * thread. The API callback posts its outcome to Save_Handler, which interprets it on the handler's
 * thread. The blnSaving flag is shared by these steps and the back-navigation handlers so that one
 * save runs at a time and the screen is not left mid-save. f_back hands the stored context back
 * unchanged.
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
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

public class PrjProjectBugCommentAddActivity extends ActionActivity {
    private TextView txtGID,txtName;
    private EditText txtChkMsg;
    /**
     * Context copied from the launching Intent so that f_back can pass the same values back to the
     * view screen.
     */
    private String GID,BillTypeGID,BillTypeName,PrjGID,PrjName,DoingListGID,DoingListName,WfStepGID,WfStepName,MenuCode,MenuName;
    private int iFromIndex = 0;
    private String WfValue01 = "",WfValue02 = "",WfValue03 = "",WfValue04 = "",WfValue05 = "";

    private int iModuleIsAdd = 0,iModuleIsCheck = 0, iModuleIsDo = 0, iModuleIsYS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_bug_comment_add);

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        iFromIndex = intent.getIntExtra("FromIndex", 0);
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // A missing extra becomes an empty string, so the view screen gets a non-null value for
        // each of these five keys.
        if(WfValue01 == null) WfValue01 = "";
        if(WfValue02 == null) WfValue02 = "";
        if(WfValue03 == null) WfValue03 = "";
        if(WfValue04 == null) WfValue04 = "";
        if(WfValue05 == null) WfValue05 = "";
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo",0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS",0);
        iFromIndex = intent.getIntExtra("FromIndex", 0);
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        BillTypeGID = intent.getStringExtra("BillTypeGID");
        BillTypeName = intent.getStringExtra("BillTypeName");

        // If the DoingListName extra was absent, string concatenation puts the literal "null" into
        // the title.
        setTitle(DoingListName + " - 评论");

        txtGID = (TextView)findViewById(R.id.txtGID);
        txtName = (TextView)findViewById(R.id.txtName);
        txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);

        txtGID.setText(GID);
        txtName.setText(DoingListName);

        LoadInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prj_project_bug_comment_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            Save();
        }else if(android.R.id.home == id) {
            // While a save is in flight, the Home button only shows the still-saving notice, so
            // the activity is not finished before Save_Handler runs.
            if(blnSaving) {
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else {
                f_back(0);
            }
        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, and it is handled like Home. Every other key
        // event, including Back's key-up, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中，请稍后...");
            } else {
                f_back(0);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public boolean LoadInit(){
        return true;
    }

    private void Save() {
        // A second tap while the flag is set shows the waiting notice instead of opening another
        // confirmation dialog.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        } else {
            // The flag is set before validation, so each exit path below must clear it again: the
            // empty-input exception, Cancel, dismissing the dialog, or Save_Handler after the
            // request.
            blnSaving = true;
            try {
                // The trimmed text is stored in a field because Save_Runnable reads it later on
                // the worker thread. Input of only spaces trims to length 0 and is rejected.
                strSaveChkMsg = txtChkMsg.getText().toString().trim();

                if (strSaveChkMsg.length() == 0) {
                    throw new Exception("请输入评论内容");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认要添加评论吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"保存中...");
                        // The network call runs on a new thread. blnSaving stays true until
                        // Save_Handler handles the result.
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                blnSaving = false;
                            }
                        });
                // Covers closing the dialog without pressing either button, for example with Back
                // or a tap outside it. Without this, blnSaving would stay true and block any
                // further save.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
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

    int iSaveChkState = 0;
    String strSaveChkMsg = "";
    boolean blnSaving = false;
    // Runs the save request off the UI thread; "-101" marks a failed request.
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiPrj.SaveProjectBug_Comment_Add(context,GID, strSaveChkMsg,"",new ApiPrj.ClientCallback(){
                @Override
                public void onSuccess(Object obj){
                    String strData = (String)obj;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String strMessage){
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception e){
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
     * The no-argument Handler is tied to the looper of the thread that runs the field
     * initializers, the UI thread here, so handleMessage can touch views and start activities.
     */
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONTokener jsonParser;
            JSONObject person ;
            String val = msg.getData().getString("value");
            try {
                // Cleared first, so every outcome below, including a parse exception, lets the
                // user try again.
                blnSaving = false;
                // "-1" and "-101" are sentinels checked before JSON parsing. "-101" comes from
                // this class's onFailure and onError callbacks. Any other value must be a JSON
                // object with "State" and "Msg".
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    jsonParser = new JSONTokener(val);
                    person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Example: the value {"State":1,"Msg":"ok"} gives State 1, so success is shown
                    // and f_back(1) returns to the view. With {"State":0,"Msg":"x"}, the dialog
                    // shows "x" and the user stays on this screen with the text kept.
                    if (1 == State || 2 == State) {
                        tUtils.showWaiting(context,"评论添加成功");
                        f_back(State);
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
     * Reopens the view activity with every context value received in onCreate and passes TabIndex
     * 2. finish() then removes this screen, so Back from the view does not return here.
     */
    private void f_back(int iState) {
        Intent intent = new Intent(this, PrjProjectBugViewActivity.class);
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
        intent.putExtra("DoingListName",DoingListName);
        intent.putExtra("ModuleIsAdd", iModuleIsAdd);
        intent.putExtra("ModuleIsCheck",iModuleIsCheck);
        intent.putExtra("ModuleIsDo",iModuleIsDo);
        intent.putExtra("ModuleIsYS",iModuleIsYS);
        intent.putExtra("TabIndex",2);
        intent.putExtra("FromIndex",iFromIndex);
        intent.putExtra("PrjGID",PrjGID);
        intent.putExtra("PrjName",PrjName);
        intent.putExtra("BillTypeGID",BillTypeGID);
        intent.putExtra("BillTypeName",BillTypeName);

        startActivity(intent);
        finish();
    }

}
