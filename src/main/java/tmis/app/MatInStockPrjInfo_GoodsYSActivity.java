/*
 * Shows one goods line of a bill and lets the user set its accepted quantity and acceptance note.
 * onCreate reads the identifiers from the launching Intent and starts runnable on a new thread;
 * the reply reaches handler, which fills the display fields and the two editable ones. Save
 * validates the quantity, stores it and the note in fields, asks for confirmation and starts
 * Save_Runnable. Save_Handler parses the reply and, on success, returns through f_back. blnSaving
 * locks save and back while the dialog or the request is open.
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
import tmis.utility.service.ApiMaterial;

public class MatInStockPrjInfo_GoodsYSActivity extends ActionActivity {

    /**
     * Filled from the "id" extra and sent together with BillGID on both the load request and the
     * save request. f_back returns with BillGID instead.
     */
    private String GID="";//进场主单

    private String MenuCode;//菜单Code

    private String MenuName;//菜单名称

    private String DoingListGID;//代办事项GID

    private String DoingListName;//代办事项名称

    private String BillGID;//主单GID

    private String BillCode;//主单Code

    private TextView txtTitle;
    private TextView txtSpec;
    private TextView txtModel;
    private TextView txtUnit;
    private TextView txtYJNumber;
    private EditText txtNumber;//实际数量
    private EditText txtYSTxt;//验收备注

    Handler handler=new Handler(){
        // Built on the UI thread, so the load reply is applied to views there. Only State 1 fills
        // the screen and any other State shows Msg. A reply that is not a JSON object, or that
        // lacks a key, ends up in the catch.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val= msg.getData().getString("value");

            try{
                if ("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State=person.getInt("State");
                    String Msg=person.getString("Msg");
                    if(State==1) {
                        txtTitle.setText(person.getString("GoodsName"));
                        txtSpec.setText(person.getString("GoodsSpec"));
                        txtModel.setText(person.getString("GoodsModel"));
                        txtUnit.setText(person.getString("GoodsUnit"));
                        // Numbers are shown through Java's double-to-text conversion, so 5 appears
                        // as "5.0". txtNumber is prefilled this way, and Save later parses that
                        // same text.
                        txtYJNumber.setText(""+person.getDouble("decYJNumber"));
                        txtNumber.setText(""+person.getDouble("decNumber"));
                        txtYSTxt.setText(""+person.getString("YSTxt"));
                    }else{
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    /*刷新加载*/
    Runnable runnable=new Runnable() {
        // Load request, run once from onCreate on a worker thread. It posts the raw reply, or
        // "-101" on failure or error, to handler.
        @Override
        public void run() {
            ApiMaterial.GetMatInStockPrjInfo_GoodsYS_V1(context,BillGID,GID, new ApiMaterial.ClientCallback() {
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
     * Save writes these values on the UI thread and Save_Runnable reads them. They are set before
     * the thread is started, which makes them visible to it.
     */
    double dobNumber=0;
    String strYSTxt="";
    boolean blnSaving=false;//是否保存中

    Runnable Save_Runnable=new Runnable() {
        // Uses the same message shape as the load. The reply, or "-101", goes to Save_Handler
        // rather than handler, so load replies and save replies are handled separately.
        @Override
        public void run() {
            ApiMaterial.SaveMatInStockPrjInfo_Edit_GoodsYS_V1(context,BillGID,GID, dobNumber, strYSTxt, new ApiMaterial.ClientCallback() {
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
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // Cleared before anything else, so every reply, even one that cannot be parsed,
                // unlocks save and back.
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

                    // State 1 or 2 counts as saved and leaves for the bill screen. On any other
                    // State the user stays on this screen with the entered values.
                    if (State==1 || State==2) {
                        tUtils.showWaiting(context,"保存成功");
                        f_back();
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
        setContentView(R.layout.activity_mat_in_stock_prj_info__goods_ys);

        Intent intent=this.getIntent();
        GID =intent.getStringExtra("id");

        MenuCode=intent.getStringExtra("MenuCode");
        MenuName=intent.getStringExtra("MenuName");
        DoingListGID=intent.getStringExtra("DoingListGID");
        DoingListName=intent.getStringExtra("DoingListName");
        BillGID=intent.getStringExtra("BillGID");
        BillCode=intent.getStringExtra("BillCode");

        setTitle(BillCode + " - 材料验收 ");

        txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtSpec=(TextView)findViewById(R.id.txtSpec);
        txtModel=(TextView)findViewById(R.id.txtModel);
        txtUnit=(TextView)findViewById(R.id.txtUnit);
        txtYJNumber=(TextView)findViewById(R.id.txtYJNumber);
        txtNumber=(EditText)findViewById(R.id.txtNumber);//实际数量
        txtYSTxt=(EditText)findViewById(R.id.txtYSTxt);//验收备注

        // The load starts only after the views are bound, because handler writes into them.
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mat_in_stock_prj_info__goods_y, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so save and home are always reported as handled, including home while a
        // save is pending. Only other items go to the superclass.
        boolean blnMark=true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            Save();
        }else if (id == android.R.id.home) {
            // As on the check screen, back and home wait while a save request is pending, because
            // its reply returns to the bill itself.
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else{
                f_back();
            }
        }else{
            blnMark=super.onOptionsItemSelected(item);
        }
        return blnMark;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        boolean blnMark=false;
        // Back is always consumed, so the system never closes this screen by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else{
                f_back();
            }
            blnMark=true;
        } else {
            blnMark=super.onKeyDown(keyCode, event);
        }
        return blnMark;
    }

    private void Save(){
        if(blnSaving){
            tUtils.showWaiting(context,"正在保存中，请稍后...");
        }else {
            // Set before validation so that repeated taps are refused while the dialog is up.
            // Cancelling, dismissing or a validation error lowers it here; after confirmation only
            // Save_Handler lowers it.
            blnSaving=true;
            try{
                // Any quantity of 0 or less is refused. For example, "12.5" is kept as 12.5 and
                // the dialog reads "实收数量：12.5", while "-3" stops here with a message.
                dobNumber = tUtils.getStringToDouble(txtNumber.getText().toString(), 0);
                if(dobNumber<=0){
                    throw new Exception("请输入实收数量");
                }
                strYSTxt = txtYSTxt.getText().toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("实收数量：" + dobNumber);
                builder.setTitle("确认数量吗？");
                builder.setPositiveButton("保存/修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"修改中...");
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
                // Shows the thrown validation message and lowers the flag so the user can save
                // again.
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }

    /**
     * Opens the detail screen for the bill, passing BillGID as its "id" and TabIndex 1, and
     * carries on the menu and to-do extras, then finishes this activity.
     */
    private void f_back(){

        //返回T页面
        Intent intent = new Intent(this, MatInStockPrjInfoActivity.class);
        intent.putExtra("id", BillGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);
        intent.putExtra("TabIndex",1);

        startActivity(intent);
        finish();
    }

}
