/*
 * Lets the user record a pass-or-return result for an incoming-material bill and sends it to the
 * server. onCreate reads the bill identifiers from the launching Intent, shows them and fills the
 * result spinner through LoadInit. Save checks the chosen result, asks for confirmation and starts
 * Save_Runnable on a new thread. The reply from that callback reaches Save_Handler, which parses
 * the JSON and leaves through f_back. The blnSaving flag is shared by Save, the back and home
 * handlers and Save_Handler, so no second save and no exit starts while a request is open.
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

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

public class MatInStockPrjInfo_CheckActivity extends ActionActivity
        implements View.OnTouchListener  {

    /**
     * Taken from the "id" extra. It is shown in txtGID, sent as the record to check, and passed
     * back as "id" when returning to the detail screen.
     */
    private String GID="";//进场主单

    private String MenuCode;//菜单Code

    private String MenuName;//菜单名称

    private String DoingListGID;//代办事项GID

    private String DoingListName;//代办事项名称

    private String BillGID;//主单GID

    private String BillCode;//主单Code


    private TextView txtGID;//编号
    private TextView txtName;//名称
    private Spinner selChkState;//审核结果

    /**
     * Parallel arrays: the spinner shows lstDataChkState_Name, and Save maps the chosen entry to
     * the code at the same index, so both arrays must keep the same length and order. Code "0"
     * pairs with the placeholder entry and is never accepted for saving.
     */
    private String[] lstDataChkState_GID={
            "0","1","2"
    };
    private String[] lstDataChkState_Name={
            "[请选择]","通过","退回"
    };
    private ArrayAdapter<String> adaChkState;

    /**
     * Save sets this result code on the UI thread and Save_Runnable reads it on its worker thread.
     * Because the Thread.start call comes after the assignment, the value is visible to the
     * worker.
     */
    int iSaveChkState=0;
    boolean blnSaving=false;//是否保存中

    /**
     * Runs off the UI thread. Each callback outcome becomes a Message with a "value" string so
     * that Save_Handler can update views: the raw server reply on success, and "-101" on failure
     * or error.
     */
    Runnable Save_Runnable=new Runnable() {
        @Override
        public void run() {
            ApiMaterial.SaveMatInStockPrjInfo_Check_V1(context,GID, iSaveChkState, new ApiMaterial.ClientCallback() {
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

    //保存数据 Handler
    Handler Save_Handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // This handler is created while the activity is built on the UI thread, so it handles
            // messages there. blnSaving is cleared before anything else, so every outcome,
            // including a parse failure, unlocks save and back again.
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                blnSaving=false;
                if ("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 or 2 counts as success. Passing the nonzero State makes f_back open
                    // the list screen, while any other State shows the server's Msg and keeps the
                    // user here.
                    if (State==1 || State==2) {
                        tUtils.showWaiting(context,"审核成功");
                        f_back(State);
                    }else{
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_in_stock_prj_info__check);

        Intent intent=this.getIntent();
        GID =intent.getStringExtra("id");

        MenuCode=intent.getStringExtra("MenuCode");
        MenuName=intent.getStringExtra("MenuName");
        DoingListGID=intent.getStringExtra("DoingListGID");
        DoingListName=intent.getStringExtra("DoingListName");
        BillGID=intent.getStringExtra("BillGID");
        BillCode=intent.getStringExtra("BillCode");

        setTitle("货到现场审核 ");

        txtGID=(TextView)findViewById(R.id.txtGID);
        txtName=(TextView)findViewById(R.id.txtName);
        selChkState = (Spinner)findViewById(R.id.selChkState);

        txtGID.setText(GID);
        txtName.setText(BillCode);

        LoadInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mat_in_stock_prj_info__check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnMark=false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            Save();
            blnMark=true;
        }else if (id == android.R.id.home) {
            // While a request is pending, home only shows a wait notice and returns false without
            // reaching the superclass.
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
                return false;
            }else{
                f_back(0);
            }

        }
        return blnMark || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        boolean blnMark=false;
        // Back is consumed in both branches, so the system never finishes the activity by itself;
        // leaving happens only through f_back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else{
                f_back(0);
            }
            blnMark=true;
        } else {
            blnMark=super.onKeyDown(keyCode, event);
        }
        return blnMark;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

    /**
     * Binds the names to the spinner and preselects the entry whose code matches strDefaultID.
     * With "0" that is index 0, the placeholder, so the user has to pick a real result. Returns
     * true once setup finishes and false if any step throws.
     */
    public boolean LoadInit(){
        boolean bln=false;
        try{
            String strDefaultID="0";

            //	装载初始化
            adaChkState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstDataChkState_Name);
            adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selChkState.setAdapter(adaChkState);
            if(strDefaultID!=null && strDefaultID.trim().length()>0){
                //设置默认值
                int iIndex=tUtils.getArrayIndexID(lstDataChkState_GID,strDefaultID);
                if(iIndex>=0){
                    selChkState.setSelection(iIndex);
                }
            }

            bln=true;
        }catch (Exception ex){}
        return bln;
    }

    private void Save(){
        // The flag is raised before validation so that taps during the dialog are refused. Every
        // exit path below lowers it again except the confirmed one, which leaves that to
        // Save_Handler.
        if(blnSaving){
            tUtils.showWaiting(context,"正在保存中，请稍后...");
        }else {
            blnSaving=true;
            try{
                iSaveChkState=0;

                String strChkStateName = "";
                if (selChkState.getSelectedItem() != null) {
                    strChkStateName = selChkState.getSelectedItem().toString();
                }
                if(strChkStateName.length()==0){
                    throw new Exception("请选择审核结果");
                }

                // Maps the shown text back to its code. For example, choosing "退回" gives index 2
                // and code "2", so iSaveChkState becomes 2; the placeholder gives code "0" and is
                // rejected below.
                int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
                if (iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length) {
                    throw new Exception("审核结果错误");
                }

                String strChkState = lstDataChkState_GID[iChkStateIndex];

                iSaveChkState = tUtils.getStringToInt(strChkState, 0);
                // Only codes 1 and 2 reach the server. Anything else, including the placeholder's
                // 0, stops here with a message.
                if (iSaveChkState != 1 && iSaveChkState != 2) {
                    throw new Exception("请选择正确的审核结果");
                }

                String strChkName="";
                if(iSaveChkState==2){
                    strChkName="退回";
                }else if(iSaveChkState==1){
                    strChkName="通过";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认审核" + strChkName + "吗？");
                builder.setTitle("提示");
                builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"审核中...");
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;
                    }
                });
                //对话框被取消时同样结束保存状态
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                builder.create().show();
            }catch (Exception ex){
                // Validation failures are thrown as exceptions, and their message is shown to the
                // user. The flag is then lowered so the user can try again.
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * An iState of 0 (plain back) reopens the detail screen for the same record with all the
     * carried extras. Any other value, which here means a successful check, opens the list screen
     * with only the menu extras. Both paths finish this activity.
     */
    private void f_back(int iState){

        if(iState==0){
            //返回T页面
            Intent intent = new Intent(this, MatInStockPrjInfoActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("BillGID", BillGID);
            intent.putExtra("BillCode", BillCode);
            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingListName", DoingListName);

            startActivity(intent);
            finish();
        }else {
            //返回列表页面
            Intent intent = new Intent(this, MatInStockPrjListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);

            startActivity(intent);
            finish();
        }
    }
}
