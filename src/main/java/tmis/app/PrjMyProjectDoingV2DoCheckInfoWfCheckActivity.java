/*
 * Shows a check form for one workflow step of an install project and submits a pass or return
 * verdict to the server. onCreate reads the caller's intent extras and LoadInit fills the verdict
 * spinner. Save validates the input, asks for confirmation, and runs Save_Runnable on a background
 * thread. That thread calls ApiPrj and hands the reply string to Save_Handler, which parses it and
 * leaves the screen through f_back. The blnSaving flag is shared by the save path and both back
 * paths, so only one submission runs at a time and the user cannot leave mid-save.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

/**
 * 工作流审核
 */
public class PrjMyProjectDoingV2DoCheckInfoWfCheckActivity extends ActionActivity implements View.OnTouchListener {
    private String GID;//安装项目GID
    private TextView txtGID;//安装项目ID
    private TextView txtName;//安装项目名称
    private EditText txtChkMsg;//审核信息
    //选择审核结果
    private ArrayAdapter<String> adaChkState;//绑定数据源
    private Spinner selChkState;//控件
    /**
     * Parallel to lstDataChkState_Name: the same index gives a verdict's code and its label, and
     * Save relies on this pairing to turn the chosen label back into a code.
     */
    private String[] lstDataChkState_GID = new String[]{"0", "1", "2"};
    private String[] lstDataChkState_Name = new String[]{"[请选择]", "通过", "退回"};//审核结果名称
    private int iModuleIsCheck = 0;//模块是否启用审核
    private int iModuleIsAddYSBill = 0;//是否是添加验收表
    private int iCheckVersionListState = 0;//验收表状态
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    private String DoingListGID;
    private String DoingListName;
    private String YSGID;//验收GID
    private String YSName;//验收名称
    private String YSState = "";//验收状态
    private String YSListGID;//验收表GID
    private String YSListName;//验收表名称
    private String YSListMero;//验收表备注

    private int FromID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_do_check_info_wf_check);

        //获取传入参数
        Intent intent = this.getIntent();
        GID = intent.getStringExtra("id");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        // These three flags control which verdicts LoadInit offers and which verdicts Save
        // accepts. Missing extras default to 0.
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill = intent.getIntExtra("ModuleIsAddYSBill", 0);
        iCheckVersionListState = intent.getIntExtra("CheckVersionListState", 0);
        setTitle(WfStepName + " - 审核");
        //获取控件
        txtGID = (TextView) findViewById(R.id.txtGID);
        txtName = (TextView) findViewById(R.id.txtName);
        txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);
        selChkState = (Spinner) findViewById(R.id.selChkState);
        //初始化控件数据
        txtGID.setText(GID);
        txtName.setText(DoingListName);
        //初始化方法
        LoadInit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prj_my_project_doing_v2_do_check_info_wf_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bRet = true;
        int id = item.getItemId();
        // Returning true here also consumes the handled save and home items, so the default
        // handling does not run for them.
        if (id == R.id.action_save) {
            this.Save();
        } else if (id == android.R.id.home) {
            // While a save is pending, the home button only shows a waiting notice and the user
            // stays on the screen until Save_Handler clears the flag.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中，请稍后...");
            } else {
                f_back(0);
            }
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnRet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中，请稍后...");
            } else {
                //关闭当前界面
                f_back(0);
            }
        } else {
            blnRet = super.onKeyDown(keyCode, event);
        }
        return blnRet;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }


    /**
     * 初始化方法
     *
     * @return 布尔值
     */
    public boolean LoadInit() {

        boolean bln = false;
        try {
            String strDefaultID = "0";

            // When the acceptance bill module is on and the list state is 0 or 1, the spinner is
            // cut down to the single return choice. For example, state 1 leaves only code "2",
            // which sits at index 0 and is selected. In every other case the default code "0"
            // selects the "[请选择]" placeholder.
            if (iModuleIsAddYSBill == 1) {
                if (iCheckVersionListState == 0 || iCheckVersionListState == 1) {
                    lstDataChkState_GID = new String[]{"2"};
                    lstDataChkState_Name = new String[]{"退回"};
                    strDefaultID = "2";
                }
            }
            adaChkState = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lstDataChkState_Name);
            adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selChkState.setAdapter(adaChkState);
            if (strDefaultID != null && strDefaultID.trim().length() > 0) {
                // A negative index is treated as not found, and the selection is then left alone.
                int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, strDefaultID);
                if (iIndex >= 0) {
                    selChkState.setSelection(iIndex);
                }
            }
            bln = true;
        } catch (Exception e) {
            bln = false;
        }
        return bln;
    }

    //保存审核提交
    private void Save() {
        // Re-entry guard: a second tap while a save or its confirm dialog is pending only shows
        // the waiting notice.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        } else {
            blnSaving = true;
            try {
                iSaveChkState = 0;
                String strChkStateName = "";
                String strChkState = "";
                if (selChkState.getSelectedItem() != null) {
                    strChkStateName = selChkState.getSelectedItem().toString();
                }
                if (strChkStateName.length() == 0) {
                    throw new Exception("请选择审核结果");
                }

                // The chosen label is mapped back to its code through the parallel arrays. For
                // example, picking "通过" gives index 1, code "1", so iSaveChkState becomes 1. The
                // placeholder gives code "0", which the check just below rejects.
                int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
                if (iChkStateIndex >= 0 && iChkStateIndex < lstDataChkState_GID.length) {
                    strChkState = lstDataChkState_GID[iChkStateIndex];
                } else {
                    throw new Exception("审核结果错误");
                }
                iSaveChkState = tUtils.getStringToInt(strChkState, 0);
                if (iSaveChkState != 1 && iSaveChkState != 2) {
                    throw new Exception("请选择正确的审核结果");
                }
                // These fields are filled here, before the thread starts, because Save_Runnable
                // reads them from its own thread instead of receiving them as arguments.
                strSaveChkMsg = txtChkMsg.getText().toString().trim();
                if (iSaveChkState == 2) {
                    //退回
                    if (strSaveChkMsg.length() == 0) {
                        throw new Exception("审核【退回】，请输入审核意见");
                    }
                } else {
                    //通过
                    if (iModuleIsAddYSBill == 1) {
                        if (iCheckVersionListState == 0) {
                            throw new Exception("无验收表，只允许【退回】");
                        } else if (iCheckVersionListState == 1) {
                            throw new Exception("有未完成的验收表，只允许【退回】");
                        }
                    }
                }

                //弹出审核提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认审核提交吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("保存/提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context, "审核中...");
                        // blnSaving stays true from this point through the network call. Only
                        // Save_Handler resets it.
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling or dismissing the dialog must clear the flag, or every later
                        // save and back press would be blocked.
                        blnSaving = false;
                    }
                });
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

    /**
     * These fields hold the verdict code (1 pass, 2 return) and the trimmed opinion text that Save
     * captures for the background request. blnSaving is true from the start of Save until the
     * server reply is handled.
     */
    int iSaveChkState = 0;
    String strSaveChkMsg = "";
    boolean blnSaving = false;

    Runnable Save_Runnable = new Runnable() {

        @Override
        public void run() {
            // The callbacks may run off the main thread, so each one only packs a string into a
            // Message and lets Save_Handler do the UI work.
            ApiPrj.SavePrjMyProjectDoingV2WfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, new ApiPrj.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", strData);
                    msg.setData(data1);
                    Save_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String data) {
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    // Failures and exceptions are both reported as "-101", which the handler shows
                    // as a network problem.
                    data1.putString("value", "-101");
                    msg.setData(data1);
                    Save_Handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception ex) {
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", "-101");
                    msg.setData(data1);
                    Save_Handler.sendMessage(msg);
                }
            });
        }

    };

    //保存接口回调
    Handler Save_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");
            try {
                // The flag is cleared first, so every outcome below re-enables saving and leaving,
                // including a parse failure.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // Any other reply is expected to be a JSON object with State and Msg. A
                    // non-object value fails the cast, and a missing key makes getInt or getString
                    // throw. Both land in the parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 or 2 counts as success. Since f_back gets a non-zero state here, it
                    // goes to the check list screen rather than back to the info screen.
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context, "审核成功");
                        f_back(State);

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    private void f_back(int iState) {

        // A state of 0 means the user backed out, so the info screen is restarted with the
        // identifiers this screen received. It gets every received extra except
        // CheckVersionListState. Any other state comes from a successful save and opens the check
        // list screen with fewer extras. Both branches finish this activity, so it does not stay
        // on the back stack.
        if (iState == 0) {
            //返回审核信息界面
            Intent intent = new Intent(this, PrjMyProjectDoingV2DoCheckInfoActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID", WfStepGID);
            intent.putExtra("WfStepName", WfStepName);
            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingListName", DoingListName);
            intent.putExtra("ModuleIsCheck", iModuleIsCheck);
            intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
            startActivity(intent);
            this.finish();
        } else {

            Intent intent = new Intent(this, PrjMyProjectDoingV2DoCheckListActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("WfStepGID", WfStepGID);
            intent.putExtra("WfStepName", WfStepName);
            startActivity(intent);
            this.finish();
        }
    }
}
