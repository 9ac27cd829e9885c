/*
 * Shows the review screen for one workflow step of a goods plan record, where the user picks pass
 * or return, writes a review message and, in some modes, edits two money amounts. onCreate reads
 * the record id, step, workflow values, module flags and amounts from the launching intent, then
 * LoadInit decides which amount fields are visible and fills the result spinner. Save validates
 * the input, asks for confirmation and runs Save_Runnable on a new thread; the API callback posts
 * a raw result or "-101" to Save_Handler, which parses it on the UI thread. The blnSaving flag is
 * shared by Save, the dialog listeners, Save_Handler and the back handlers, so a second save and
 * leaving the screen are both blocked while a request is in flight. f_back returns to the detail
 * screen when its state is 0, or to the list screen after a successful review.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

/**
 * tmis.app:工作流审核页面
 */

public class MatPrjGoodsPlanInfoWfCheckActivity extends ActionActivity implements View.OnTouchListener {

    /**
     * Record id from the "id" extra; it is shown in txtGID, sent with the review and forwarded by
     * f_back.
     */
    private String GID;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * These defaults are overwritten in onCreate, which then turns null extras back into "", so
     * after onCreate none of the five values is null.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    private String DoingListGID;
    private String DoingListName;
    /**
     * Module flags come from the intent with default 0, and only the value 1 turns a behaviour on:
     * iIsZJCG gates the money panel, iModuleIsQR and iModuleIsBXSQ pick the editable amount
     * fields, and the rest are only forwarded by f_back.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsPrint = 0;
    private int iModuleIsQR = 0;
    private int iModuleIsJK = 0;
    private int iModuleIsCG = 0;
    private int iModuleIsBXSQ = 0;
    private int iModuleIsBXChk = 0;
    private int iModuleIsFileUp = 0;
    private int iModuleIsViewSalePrice = 0;
    private int iIsZJCG = 0;

    private TextView txtGID;
    private TextView txtName;
    private EditText txtChkMsg;
    private Spinner selChkState;

    /**
     * Each amount has a read-only label and text pair and an editable label and text pair;
     * LoadInit shows one pair of each, and Save must read from the pair that is visible.
     */
    private RelativeLayout panSQMoney;
    private View lineSQMoney;
    private TextView labSQJKMoney;
    private TextView labSQJKMoney_Edit;
    private TextView txtSQJKMoney;
    private EditText txtSQJKMoney_Edit;
    private TextView labSQBXMoney;
    private TextView labSQBXMoney_Edit;
    private TextView txtSQBXMoney;
    private EditText txtSQBXMoney_Edit;


    private ArrayAdapter<String> adaChkState;
    /**
     * Parallel arrays: the name at index i maps to the code at index i, so "[请选择]" is 0, "通过" is 1
     * and "退回" is 2; reorder both or neither.
     */
    private String[]  lstDataChkState_GID = { "0","1","2" };
    private String[]  lstDataChkState_Name = { "[请选择]","通过","退回" };

    /**
     * Save fills these on the UI thread before it starts the worker thread, and Save_Runnable
     * reads them there, so they must be set before the thread starts.
     */
    int iSaveChkState =0;
    String strSaveChkMsg ="";

    double dobSQJKMoney = 0;
    double dobSQBXMoney = 0;

    /**
     * Set to true when Save begins, and back to false when validation fails, the confirmation is
     * cancelled, or Save_Handler receives any result.
     */
    boolean blnSaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_prj_goods_plan_info_wf_check);
        //接收上一个页面的值
        Intent intent = getIntent();
        this.GID = intent.getStringExtra("id");
        this.MenuCode = intent.getStringExtra("MenuCode");
        this.MenuName=intent.getStringExtra("MenuName");

        this.WfStepGID = intent.getStringExtra("WfStepGID");
        this.WfStepName = intent.getStringExtra("WfStepName");
        this.WfValue01 = intent.getStringExtra("WfValue01");
        this.WfValue02 = intent.getStringExtra("WfValue02");
        this.WfValue03 = intent.getStringExtra("WfValue03");
        this.WfValue04 = intent.getStringExtra("WfValue04");
        this.WfValue05 = intent.getStringExtra("WfValue05");

        // Replacing null with "" means f_back forwards empty strings instead of nulls to the next
        // screen.
        if(WfValue01 == null) { WfValue01=""; }
        if(WfValue02 == null) { WfValue02=""; }
        if(WfValue03 == null) { WfValue03=""; }
        if(WfValue04 == null) { WfValue04=""; }
        if(WfValue05 == null) { WfValue05=""; }

        this.DoingListGID = intent.getStringExtra("DoingListGID");
        this.DoingListName = intent.getStringExtra("DoingListName");

        this.iModuleIsAdd =intent.getIntExtra("ModuleIsAdd",0);
        this.iModuleIsCheck =intent.getIntExtra("ModuleIsCheck",0);
        this.iModuleIsPrint =intent.getIntExtra("ModuleIsPrint",0);
        this.iModuleIsQR =intent.getIntExtra("ModuleIsQR",0);
        this.iModuleIsJK =intent.getIntExtra("ModuleIsJK",0);
        this.iModuleIsCG =intent.getIntExtra("ModuleIsCG",0);
        this.iModuleIsBXSQ =intent.getIntExtra("ModuleIsBXSQ",0);
        this.iModuleIsBXChk =intent.getIntExtra("ModuleIsBXChk",0);
        this.iModuleIsFileUp =intent.getIntExtra("ModuleIsFileUp",0);
        this.iModuleIsViewSalePrice =intent.getIntExtra("ModuleIsViewSalePrice",0);
        this.iIsZJCG =intent.getIntExtra("IsZJCG",0);

        // If the WfStepName extra is missing, string concatenation gives "null - 审核" as the title.
        setTitle(this.WfStepName + " - 审核");

        //获取控件
        txtGID = (TextView) findViewById(R.id.txtGID);
        txtName = (TextView) findViewById(R.id.txtName);
        txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);
        selChkState = (Spinner) findViewById(R.id.selChkState);

        // 显示信息到控件上
        txtGID.setText(GID);
        txtName.setText(DoingListName);

        panSQMoney = (RelativeLayout) findViewById(R.id.panSQMoney);
        lineSQMoney = (View) findViewById(R.id.lineSQMoney);

        labSQJKMoney = (TextView) findViewById(R.id.labSQJKMoney);
        labSQJKMoney_Edit = (TextView) findViewById(R.id.labSQJKMoney_Edit);
        txtSQJKMoney = (TextView) findViewById(R.id.txtSQJKMoney);
        txtSQJKMoney_Edit = (EditText) findViewById(R.id.txtSQJKMoney_Edit);

        labSQBXMoney = (TextView) findViewById(R.id.labSQBXMoney);
        labSQBXMoney_Edit = (TextView) findViewById(R.id.labSQBXMoney_Edit);
        txtSQBXMoney = (TextView) findViewById(R.id.txtSQBXMoney);
        txtSQBXMoney_Edit = (EditText) findViewById(R.id.txtSQBXMoney_Edit);

        txtSQJKMoney.setText(intent.getStringExtra("SQJKMoney"));
        txtSQBXMoney.setText(intent.getStringExtra("SQBXMoney"));
        // The editable copies start with the passed text, so an edit field left unchanged saves
        // the same amount that was passed in.
        txtSQJKMoney_Edit.setText(txtSQJKMoney.getText().toString());
        txtSQBXMoney_Edit.setText(txtSQBXMoney.getText().toString());

        // LoadInit must run after every findViewById above, because it changes the visibility of
        // those views and attaches the spinner adapter.
        LoadInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mat_prj_goods_plan_info_wf_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_save)
        {
            Save();
            return true;
        }
        else if (id == android.R.id.home)
        {
            // While a request is in flight, the home button is consumed and only shows a waiting
            // message, so the response still reaches this screen.
            if(blnSaving) {
                tUtils.showWaiting(this.context, "正在保存中，请稍后...");
                return true;
            } else {
                // f_back(0) opens the detail screen and finishes this activity before the
                // superclass also handles the item.
                f_back(0);
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so the default finish never runs and f_back alone
        // decides where the user goes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSaving) {
                tUtils.showWaiting(this.context, "正在保存中，请稍后...");
            } else {
                f_back(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true marks every touch event delivered to this listener as consumed.
     */
    @Override // 实现OnTouchListener接口
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 初始化
     */
    public boolean LoadInit()
    {
        boolean bln = false;
        try
        {
            // The panel shows only when iIsZJCG is 1 and at least one of the check, QR, JK, BXSQ
            // or BXChk flags is 1. For example, IsZJCG=1 and ModuleIsJK=1 show both amounts
            // read-only. INVISIBLE keeps the layout space, unlike GONE.
            if(iIsZJCG == 1) {
                if(iModuleIsCheck == 1 || iModuleIsQR == 1 || iModuleIsJK == 1 || iModuleIsBXSQ == 1 || iModuleIsBXChk == 1) {
                    panSQMoney.setVisibility(View.VISIBLE);
                    lineSQMoney.setVisibility(View.VISIBLE);
                } else {
                    panSQMoney.setVisibility(View.INVISIBLE);
                    lineSQMoney.setVisibility(View.INVISIBLE);
                }
                // QR mode makes the loan amount editable; Save tests the same flag to pick its
                // source field, so the two conditions must stay matched.
                if(iModuleIsQR == 1) {
                    labSQJKMoney.setVisibility(View.INVISIBLE);
                    txtSQJKMoney.setVisibility(View.INVISIBLE);
                    labSQJKMoney_Edit.setVisibility(View.VISIBLE);
                    txtSQJKMoney_Edit.setVisibility(View.VISIBLE);
                } else {
                    labSQJKMoney.setVisibility(View.VISIBLE);
                    txtSQJKMoney.setVisibility(View.VISIBLE);
                    labSQJKMoney_Edit.setVisibility(View.INVISIBLE);
                    txtSQJKMoney_Edit.setVisibility(View.INVISIBLE);
                }
                // BXSQ mode does the same for the reimbursement amount, and Save mirrors this test
                // as well.
                if(iModuleIsBXSQ == 1) {
                    labSQBXMoney.setVisibility(View.INVISIBLE);
                    txtSQBXMoney.setVisibility(View.INVISIBLE);
                    labSQBXMoney_Edit.setVisibility(View.VISIBLE);
                    txtSQBXMoney_Edit.setVisibility(View.VISIBLE);
                } else {
                    labSQBXMoney.setVisibility(View.VISIBLE);
                    txtSQBXMoney.setVisibility(View.VISIBLE);
                    labSQBXMoney_Edit.setVisibility(View.INVISIBLE);
                    txtSQBXMoney_Edit.setVisibility(View.INVISIBLE);
                }
            } else {
                panSQMoney.setVisibility(View.INVISIBLE);
                lineSQMoney.setVisibility(View.INVISIBLE);
            }

            // Code "0" maps to index 0, "[请选择]", so the spinner starts on the placeholder, which
            // Save rejects until the user picks a real result.
            String strDefaultID = "0";

            adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name);
            adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selChkState.setAdapter(adaChkState);

            // The null and empty branches never run while strDefaultID is this constant, but they
            // guard the lookup if it comes from elsewhere.
            if(strDefaultID == null) {
            } else if(strDefaultID.trim().length()<=0) {
            } else {
                int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, strDefaultID);
                if(iIndex>=0){
                    selChkState.setSelection(iIndex);
                }
            }
            // Reached only when no step threw; any exception is swallowed and leaves false, and
            // onCreate ignores the return value.
            bln = true;
        } catch (Exception ex) {
        }
        return bln;
    }

    Runnable Save_Runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs on the worker thread started from Save's confirm button. The callbacks never
            // touch views; each one puts its result into a Message bundle under "value" for
            // Save_Handler.
            ApiMaterial.SaveMatPrjGoodsPlanWfStepCheck(MatPrjGoodsPlanInfoWfCheckActivity.this.context
                , GID,WfStepGID,strSaveChkMsg,iSaveChkState,dobSQJKMoney,dobSQBXMoney
                , new ApiMaterial.ClientCallback() {
                    // 请求成功,返回数据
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
                        // Failure and error both send "-101", so Save_Handler shows the same
                        // network dialog for either.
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
     * Created during field initialisation with the no-argument constructor, so it binds to the
     * looper of the thread that builds the activity, and handleMessage runs there.
     */
    Handler Save_Handler = new Handler()
    {  // 创建消息处理器对象
        @Override
        public void handleMessage(Message msg)
        {  //在这里可以进行UI操作
            super.handleMessage(msg);

            Bundle b = msg.getData();
            String val = b.getString("value");

            try{
                // The flag is cleared before parsing, so every outcome, including a parse
                // exception, lets the user save again or leave.
                blnSaving = false;
                // "-1" can arrive only if onSuccess passes that exact string, because the failure
                // paths send "-101".
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // Expects a JSON object with an int "State" and a string "Msg"; a non-object
                    // or missing key throws and is reported as a parse failure.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();  // JSONObject数据
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // States 1 and 2 count as success and are passed to f_back; because both are
                    // nonzero, the user goes to the list screen. Any other state shows the
                    // server's Msg and stays here.
                    if (State==1 || State==2)
                    {
                        tUtils.showWaiting( context,"审核成功");
                        f_back(State);
                    } else {
                        tUtils.showDialog_Err( context, Msg);
                        return;
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err( context, "数据解析失败。");
            }
        }
    };

    private void Save()
    {
        // Guards against a second tap while the confirmation dialog is open or a request is
        // running.
        if(blnSaving) {
            tUtils.showWaiting( this.context, "正在保存中，请稍后...");
        }else {
            blnSaving = true;
            try {
                // Reset first so a failed validation cannot leave the previous result in the field
                // that Save_Runnable reads.
                iSaveChkState = 0;

                String strChkStateName = "";
                if (selChkState.getSelectedItem() != null) {
                    strChkStateName = selChkState.getSelectedItem().toString();
                }
                // The selected item is null only when the adapter is empty, and that case is
                // reported as "please choose".
                if (strChkStateName.length() == 0){
                    throw new Exception("请选择审核结果");
                }
                // Maps name to index to code; for example, "退回" gives index 2, then "2", then 2.
                // The placeholder gives 0, which the next check rejects.
                int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
                if (iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length){
                    throw new Exception("审核结果错误");
                }
                String strChkState = lstDataChkState_GID[iChkStateIndex];
                iSaveChkState = tUtils.getStringToInt(strChkState, 0);
                if(iSaveChkState!=1 && iSaveChkState!=2) {
                    throw new Exception("请选择正确的审核结果");
                }

                strSaveChkMsg = txtChkMsg.getText().toString().trim();

                String strChkName = "";
                // A return requires a non-empty trimmed message, while a pass accepts an empty
                // one.
                if(iSaveChkState==2) {
                    // 2. 退回
                    if (strSaveChkMsg.length() == 0) {
                        throw new Exception("审核【退回】，请输入审核意见");
                    }
                    strChkName = "退回";
                } else if(iSaveChkState==1) {
                    // 1. 通过
                    strChkName = "通过";
                }

                // Amounts are parsed even when the panel is hidden, from the same field LoadInit
                // made visible for each mode, with 0 given as the default argument.
                double dobDefalutValue = 0;
                if(iModuleIsQR == 1) {
                    dobSQJKMoney = tUtils.getStringToDouble(txtSQJKMoney_Edit.getText().toString(), dobDefalutValue);
                } else {
                    dobSQJKMoney = tUtils.getStringToDouble(txtSQJKMoney.getText().toString(), dobDefalutValue);
                }
                if(iModuleIsBXSQ == 1) {
                    dobSQBXMoney = tUtils.getStringToDouble(txtSQBXMoney_Edit.getText().toString(), dobDefalutValue);
                } else {
                    dobSQBXMoney = tUtils.getStringToDouble(txtSQBXMoney.getText().toString(), dobDefalutValue);
                }
                // blnSaving stays true while this dialog is open. The positive button, labelled
                // with the chosen action, starts the request; the negative button and cancel both
                // clear the flag.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认审核" + strChkName + "吗？");
                builder.setTitle("提示");
                builder.setPositiveButton(strChkName, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"审核中...");
                        // Each confirmation starts a new thread, but blnSaving stays true until
                        // Save_Handler runs, so only one request is in flight at a time.
                        new Thread (Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;
                    }
                });
                AlertDialog dlgConfirm = builder.create();
                dlgConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                dlgConfirm.show();
            }catch (Exception ex) {
                // Shows the validation message thrown above, then clears the flag so the user can
                // correct the input and try again.
                tUtils.showDialog( context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * 返回
     */
    private void f_back(int iState) {
        // State 0 means the user is leaving without a completed review, so every extra is sent
        // back for the detail screen to reload the same record and step. Nonzero states go to the
        // list screen, without the DoingList values or module flags. Both branches finish this
        // activity.
        if(iState==0) {
            Intent intent = new Intent(MatPrjGoodsPlanInfoWfCheckActivity.this, MatPrjGoodsPlanInfoActivity.class);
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
            intent.putExtra("ModuleIsPrint", iModuleIsPrint);
            intent.putExtra("ModuleIsQR", iModuleIsQR);
            intent.putExtra("ModuleIsJK", iModuleIsJK);
            intent.putExtra("ModuleIsCG", iModuleIsCG);
            intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
            intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
            intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
            intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);

            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(MatPrjGoodsPlanInfoWfCheckActivity.this, MatPrjGoodsPlanListActivity.class);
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

            startActivity(intent);
            finish();
        }
    }
}
