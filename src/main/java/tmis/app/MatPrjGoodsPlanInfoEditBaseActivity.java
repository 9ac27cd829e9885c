/*
 * Loads one material line of a bill from the server, shows it for editing, and lets the user save
 * the quantity, required date and remark, or delete the line. onCreate reads the workflow context
 * from the launching Intent, then starts a background thread whose API callback posts a string to
 * a Handler. That Handler parses the JSON on the main thread and fills the views. Save and Del
 * follow the same thread, callback and handler pattern, and share the blnSaving flag so only one
 * write runs at a time. Every exit goes through f_back, which reopens the parent bill screen with
 * the same extras and finishes this one.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiMaterial;

/**
 * The activity is its own OnTouchListener, so touches on the date field come back to onTouch
 * instead of opening the keyboard.
 */
public class MatPrjGoodsPlanInfoEditBaseActivity extends ActionActivity implements View.OnTouchListener {

    /**
     * Menu.FIRST is 1, so save has id 1 and delete has id 2; onOptionsItemSelected matches on
     * these ids.
     */
    public static final int Menu_Save = Menu.FIRST;
    public static final int Menu_Del = Menu.FIRST+1;


    /**
     * GID names the line being edited and BillGID its parent; both go to all three API calls, and
     * BillGID is sent back as "id" when returning to the parent.
     */
    private String GID = "";
    private String MenuCode,MenuName;
    private String WfStepGID,WfStepName;
    /**
     * These defaults are overwritten by intent extras in onCreate, where null is reset to ""
     * again, so f_back always forwards non-null strings for these five.
     */
    private String WfValue01 = "",  WfValue02 = "", WfValue03 = "", WfValue04 = "", WfValue05 = "";
    private String DoingListGID,DoingListName;
    private String BillGID,BillCode;

    /**
     * txtGoodsGID is filled from the load reply, and Save reads the goods id back from this view
     * rather than from a field.
     */
    private TextView txtTitle,txtSpec,txtModel,txtUnit,txtOfferName;
    private TextView txtAvgPrice,txtSumPrice,labAvgPrice,labSumPrice;
    private TextView txtGoodsGID;
    private EditText txtNumber,txtReqDate,txtMero;

    /**
     * All flags come from int extras with default 0; only iModuleIsViewSalePrice changes this
     * screen, and f_back forwards the ModuleIs flags unchanged.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mat_prj_goods_plan_info_edit_base);

        // Any string extra the caller did not supply stays null here; only the five WfValue fields
        // are normalised below.
        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        MenuCode = intent.getStringExtra("MenuCode");//当前作业的编码
        MenuName = intent.getStringExtra("MenuName");//当前作业的名称
        WfStepGID = intent.getStringExtra("WfStepGID");//当前作业的关键字
        WfStepName = intent.getStringExtra("WfStepName");//当前作业的名称
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        if(WfValue01==null){WfValue01="";}
        if(WfValue02==null){WfValue02="";}
        if(WfValue03==null){WfValue03="";}
        if(WfValue04==null){WfValue04="";}
        if(WfValue05==null){WfValue05="";}
        DoingListGID = intent.getStringExtra("DoingListGID");//当前待办事项关键字
        DoingListName = intent.getStringExtra("DoingListName");//当前待办事项名称
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
        iModuleIsPrint = intent.getIntExtra("ModuleIsPrint",0);
        iModuleIsQR = intent.getIntExtra("ModuleIsQR",0);
        iModuleIsJK = intent.getIntExtra("ModuleIsJK",0);
        iModuleIsCG = intent.getIntExtra("ModuleIsCG",0);
        iModuleIsBXSQ = intent.getIntExtra("ModuleIsBXSQ",0);
        iModuleIsBXChk = intent.getIntExtra("ModuleIsBXChk",0);
        iModuleIsFileUp = intent.getIntExtra("ModuleIsFileUp",0);
        iModuleIsViewSalePrice = intent.getIntExtra("ModuleIsViewSalePrice",0);
        iIsZJCG = intent.getIntExtra("IsZJCG",0);

        setTitle(BillCode + " - 材料修改 ");

        txtGoodsGID = (TextView) findViewById(R.id.txtGoodsGID);
        txtTitle =(TextView)  findViewById(R.id.txtTitle);
        txtSpec =(TextView)  findViewById(R.id.txtSpec);
        txtModel =(TextView)  findViewById(R.id.txtModel);
        txtUnit =(TextView)  findViewById(R.id.txtUnit);
        txtOfferName =(TextView)  findViewById(R.id.txtOfferName);
        txtNumber =(EditText) findViewById(R.id.txtNumber);
        txtAvgPrice =(TextView)  findViewById(R.id.txtAvgPrice);
        txtSumPrice =(TextView)  findViewById(R.id.txtSumPrice);
        labAvgPrice=(TextView) findViewById(R.id.labAvgPrice);
        labSumPrice=(TextView) findViewById(R.id.labSumPrice);
        txtReqDate =(EditText) findViewById(R.id.txtReqDate);
        txtMero =(EditText) findViewById(R.id.txtMero);

        // Only txtReqDate gets the listener, so onTouch runs only for touches on that field.
        txtReqDate.setOnTouchListener(this);

        // Prices are shown only when the flag is exactly 1; a missing extra gives 0 and hides them
        // with GONE, so the hidden views also take no layout space.
        if(iModuleIsViewSalePrice==1) {
            labAvgPrice.setVisibility(View.VISIBLE);
            labSumPrice.setVisibility(View.VISIBLE);
            txtAvgPrice.setVisibility(View.VISIBLE);
            txtSumPrice.setVisibility(View.VISIBLE);
        }else{
            labAvgPrice.setVisibility(View.GONE);
            labSumPrice.setVisibility(View.GONE);
            txtAvgPrice.setVisibility(View.GONE);
            txtSumPrice.setVisibility(View.GONE);
        }

        // Loading runs off the main thread, so the views stay empty until handler receives the
        // reply message.
        new Thread(runnable).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem menuItem1 = menu.add(Menu.NONE, Menu_Save, Menu.FIRST, "保存");
        menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem menuItem2 = menu.add(Menu.NONE, Menu_Del, Menu.FIRST, "删除");
        menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save, delete and home are consumed with true; home goes through f_back instead of the
        // default up behaviour, so the parent is restarted with its extras.
        boolean onOptionsItemSelected = true;
        int action = item.getItemId();
        if (action == Menu_Save) {
            Save();
        } else if (action == Menu_Del) {
            Del();
        } else if (action == android.R.id.home) {
            if(blnSaving){
                tUtils.showWaiting(context,"正在操作中，请稍后...");
            }else{
                f_back();
            }
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }

        return onOptionsItemSelected;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean blnKeyDown = true;

        // The back key is consumed on ACTION_DOWN and routed to f_back; all other keys fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if(blnSaving){
                tUtils.showWaiting(context,"正在操作中，请稍后...");
            }else{
                f_back();
            }

        } else {
            blnKeyDown = super.onKeyDown(keyCode, event);
        }

        return blnKeyDown;

    }

    /**
     * The Handler is built while the activity is constructed and binds to that thread's looper, so
     * handleMessage runs where the views may be updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The callbacks put either the raw reply or the code "-101" under "value"; any value
            // other than the two codes is parsed as a JSON object.
            String val = msg.getData().getString("value");

            try {

                if ( "-1".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
                } else if ( "-101".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置");
                } else {
                    // nextValue returns whatever JSON value the text starts with; if that is not
                    // an object, the cast throws and the catch below reports a parse failure.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // For the load, only State 1 fills the form; any other state shows the
                    // server's Msg and leaves the fields as they are.
                    if (State == 1) {

                        txtGoodsGID.setText(person.getString("GoodsGID"));
                        txtTitle.setText(person.getString("GoodsName"));
                        txtSpec.setText(person.getString("GoodsSpec"));
                        txtModel.setText(person.getString("GoodsModel"));
                        txtUnit.setText(person.getString("GoodsUnit"));
                        txtOfferName.setText(person.getString("OfferName"));

                        // A quantity of 0 leaves the field empty for fresh input; any other value
                        // is shown through double concatenation, so 5 appears as "5.0".
                        if(person.getDouble("Number")!=0) {
                            txtNumber.setText("" + person.getDouble("Number"));
                        }else{
                            txtNumber.setText("");
                        }

                        // Prices are written even when their views are hidden, so switching
                        // visibility would need no reload.
                        txtAvgPrice.setText(""+person.getDouble("SaleAvgPrice"));
                        txtSumPrice.setText( "" + person.getDouble("SaleSumPrice"));

                        txtReqDate.setText(person.getString("ReqDate"));
                        txtMero.setText(person.getString("Mero"));

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                // A missing key makes getString, getInt or getDouble throw JSONException, which
                // also lands here with the generic parse message.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }

    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 加载材料信息，结果交给 handler 处理
            ApiMaterial.GetMatPrjGoodsPlanInfo_GoodsInfo(context, BillGID,GID,new ApiMaterial.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    // The Bundle key "value" is the contract that handleMessage reads; the raw
                    // reply string is passed through untouched.
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }



                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value","-101");
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value","-101");
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }

            });
        }

    };

    /**
     * Form values are copied here on the main thread before Save_Runnable starts, so the
     * background call uses the values as they were at tap time. blnSaving guards both save and
     * delete.
     */
    double dobNumber=0;
    String strSaveGoodsGID="",strSaveReqDate="",strSaveMero="";
    boolean blnSaving=false;

    private void Save()
    {
        // A second tap while a request is pending only shows a waiting note and sends nothing.
        if ( blnSaving ) {
            tUtils.showWaiting(context,"正在保存中，请稍后...");
        } else {
            blnSaving = true;
            try {
                strSaveGoodsGID = txtGoodsGID.getText().toString().trim();
                dobNumber = tUtils.getStringToDouble(txtNumber.getText().toString(),0);
                strSaveReqDate = txtReqDate.getText().toString().trim();
                strSaveMero = txtMero.getText().toString().trim();

                // Only a negative quantity is rejected, so 0 passes and is sent. Throwing routes
                // the message to the catch, which shows it and clears blnSaving so the user can
                // retry.
                if(dobNumber<0){throw new Exception("请输入数量");}

                tUtils.showWaiting(context,"修改中...");
                // blnSaving stays true until Save_Handler receives a reply.
                new Thread(Save_Runnable).start();

            }catch(Exception ex){
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSaving=false;
            }
        }

    }

    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {

            // The reply goes to Save_Handler rather than handler, so load and save replies are
            // handled by different code.
            ApiMaterial.SaveMatPrjGoodsPlanInfo_EditGoodsBase(context,BillGID,GID,
                    strSaveGoodsGID,dobNumber,strSaveReqDate,strSaveMero,new ApiMaterial.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value",strData);
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);

                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value","-101");
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);

                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value","-101");
                            msg.setData(bundle);
                            Save_Handler.sendMessage(msg);

                        }

                    });
        }

    };

    Handler Save_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");

            try {
                // The flag is cleared before any parsing, so every outcome, including a parse
                // failure, lets the user try again.
                blnSaving = false;

                if ( "-1".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
                } else if ( "-101".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // For a save, both State 1 and State 2 count as success and leave the screen;
                    // any other state keeps the form open and shows Msg.
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context,"保存成功");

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

    private void Del()
    {
        // Sharing blnSaving with Save means a delete cannot start during a save, and a save cannot
        // start during a delete.
        if ( blnSaving ) {
            tUtils.showWaiting(context,"正在操作中，请稍后...");
        } else {
            blnSaving = true;
            try {

                // The flag is already set while the confirmation is open; only the two button
                // handlers and the cancel listener below affect it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(""+txtTitle.getText());
                builder.setTitle("确定要删除材料吗？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"删除中...");
                        // On confirm, the delete thread starts and the flag stays set until
                        // Del_Handler runs.
                        new Thread(Del_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel clears the flag; without this, later save and delete taps would
                        // only show the waiting note.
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

            }catch(Exception ex){
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSaving=false;
            }
        }

    }

    Runnable Del_Runnable = new Runnable() {
        @Override
        public void run() {

            // Only the bill and line ids are sent, and the reply is routed to Del_Handler.
            ApiMaterial.SaveMatPrjGoodsPlanInfo_DelGoods(context, BillGID,GID,new ApiMaterial.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value",strData);
                            msg.setData(bundle);
                            Del_Handler.sendMessage(msg);

                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value","-101");
                            msg.setData(bundle);
                            Del_Handler.sendMessage(msg);

                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value","-101");
                            msg.setData(bundle);
                            Del_Handler.sendMessage(msg);

                        }

                    });
        }

    };

    Handler Del_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String val = msg.getData().getString("value");

            try {
                // Cleared first for the same reason as in Save_Handler.
                blnSaving = false;

                if ( "-1".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
                } else if ( "-101".equalsIgnoreCase(val) ) {
                    tUtils.showDialog(context,"请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // State 1 or 2 counts as a successful delete and returns to the parent; other
                    // states show Msg.
                    if (State == 1 || State == 2) {
                        tUtils.showWaiting(context,"删除成功");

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



    private void f_back()
    {

        // Rebuilds the parent screen's intent from the context this screen received, passing
        // BillGID as "id" so the parent opens the same bill.
        Intent intent;
        intent = new Intent(MatPrjGoodsPlanInfoEditBaseActivity.this, MatPrjGoodsPlanInfoActivity.class);//跳转到具体的页面
        intent.putExtra("id", BillGID);
        intent.putExtra("MenuCode",MenuCode);
        intent.putExtra("MenuName",MenuName);
        intent.putExtra("WfStepGID",WfStepGID);
        intent.putExtra("WfStepName",WfStepName);
        intent.putExtra("WfValue01",WfValue01);
        intent.putExtra("WfValue02",WfValue02);
        intent.putExtra("WfValue03",WfValue03);
        intent.putExtra("WfValue04",WfValue04);
        intent.putExtra("WfValue05",WfValue05);
        intent.putExtra("DoingListGID",DoingListGID);
        intent.putExtra("DoingListName",DoingListName);
        intent.putExtra("ModuleIsAdd",iModuleIsAdd);
        intent.putExtra("ModuleIsCheck",iModuleIsCheck);
        intent.putExtra("ModuleIsPrint",iModuleIsPrint);
        intent.putExtra("ModuleIsQR",iModuleIsQR);
        intent.putExtra("ModuleIsJK",iModuleIsJK);
        intent.putExtra("ModuleIsCG",iModuleIsCG);
        intent.putExtra("ModuleIsBXSQ",iModuleIsBXSQ);
        intent.putExtra("ModuleIsBXChk",iModuleIsBXChk);
        intent.putExtra("ModuleIsFileUp",iModuleIsFileUp);
        intent.putExtra("ModuleIsViewSalePrice",iModuleIsViewSalePrice);
        startActivity(intent);
        // finish ends this screen, so it is not left underneath the newly started parent.
        this.finish();//关闭当前页面
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The dialog opens only on ACTION_DOWN, and every event is consumed by the return below,
        // so the field's own handling only sees the down event passed on explicitly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.data_date_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);

            builder.setView(view);

            // The builder is created for any touched view, but only txtReqDate gets an initial
            // date, a title and a confirm button.
            if(v.getId() == R.id.txtReqDate) {
                String strNow = txtReqDate.getText().toString().trim();
                // A value of exactly 10 characters gets a fixed time part appended before it is
                // passed to DateUtil.getNow_Calendar.
                if(strNow.length()==10){strNow = strNow + " 01:01:01";}
                Calendar cal = tmis.utility.common.DateUtil.getNow_Calendar(strNow,"");
                // Calendar.MONTH and DatePicker months are both zero-based, so no adjustment is
                // needed here; no change listener is attached.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                // The input type is set to TYPE_NULL while the down event is passed to the field,
                // so the field gets focus and cursor with no text input type set. The original
                // type is then restored and the cursor moved to the end.
                int inType = txtReqDate.getInputType();
                txtReqDate.setInputType(InputType.TYPE_NULL);
                txtReqDate.onTouchEvent(event);
                txtReqDate.setInputType(inType);
                txtReqDate.setSelection(txtReqDate.getText().length());
                builder.setTitle("需用时间");

                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // Adds 1 to DatePicker's zero-based month and zero-pads month and day, so
                        // month index 0 with day 7 becomes 01 and 07.
                        sb.append(String.format("%d-%02d-%02d",datePicker.getYear(),datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        // The formatted text goes through DateUtil.getDate before it is shown;
                        // nothing is sent to the server until Save.
                        txtReqDate.setText(tmis.utility.common.DateUtil.getDate(sb.toString()));
                        dialog.cancel();
                    }
                });
            }

            // Cancelling the dialog leaves the field unchanged, because only the confirm button
            // writes to it.
            Dialog dialog = builder.create();
            dialog.show();
        }
        // Returns true for every action, so no touch on the field reaches its default handling.
        return true;
    }

}
