/*
 * Shows one goods line of a material plan bill and lets the user change its average unit price.
 * onCreate copies the launching intent's bill, goods, workflow, to-do and module extras into
 * fields, then starts a worker thread whose runnable asks ApiMaterial for the goods record. The
 * reply string travels in a Message to handler, which fills the views on the main thread. Saving
 * follows the same pattern: Save parses and confirms the price, Save_Runnable sends it, and
 * Save_Handler reads the result. The blnSaving flag is shared by the save path and both back
 * paths, and f_back reopens the bill screen with the context extras.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

public class MatPrjGoodsPlanInfoEditAvgPriceActivity extends ActionActivity {
    /**
     * Id of this goods line, read from the "id" extra; it is sent together with BillGID in both
     * the load and the save request.
     */
    private String GID = "";

    /**
     * Id of the owning bill; f_back passes it back as "id" so the bill screen reopens on the same
     * bill.
     */
    private String BillGID;
    private String BillCode;
    //菜单编号
    private String MenuCode;
    //菜单名称
    private String MenuName;
    //当前的流程步骤
    private String WfStepGID;
    private String WfStepName;
    // 流程步骤
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    //待办清单
    private String DoingListGID;
    private String DoingListName;

    //【添加】
    private int iModuleIsAdd = 0;
    //【审核】
    private int iModuleIsCheck = 0;
    //【打印】
    private int iModuleIsPrint = 0;
    //【扫一扫】
    private int iModuleIsQR = 0;
    //【监控】
    private int iModuleIsJK = 0;
    //【采购】
    private int iModuleIsCG = 0;
    //【报修申请】
    private int iModuleIsBXSQ = 0;
    //【报修审核】
    private int iModuleIsBXChk = 0;
    //【文件上传】
    private int iModuleIsFileUp = 0;
    //【浏览销售单价】
    private int iModuleIsViewSalePrice = 0;
    //自购还是直购 1          0自购  1直购
    private int iIsZJCG = 0;
    private TextView txtTitle;
    private TextView txtSpec;
    private TextView txtModel;
    private TextView txtUnit;
    private TextView txtNumber;
    private EditText txtAvgPrice;
    private TextView txtSumPrice;
    private TextView txtReqDate;
    private WebView txtMero_WEB;

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread constructing the
     * activity (the main thread), which is why handleMessage may touch views. The "value" string
     * is either a sentinel ("-1" or "-101") or the raw JSON reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {

                    // 获取json对象
                    JSONTokener jsonParser = new JSONTokener(val);
                    // A reply whose top level is not a JSON object makes this cast throw, and a
                    // missing key makes the getters below throw; both land in the catch as the
                    // parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    // Only State 1 fills the screen; any other state shows the server's Msg text
                    // instead.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        txtTitle.setText(person.getString("GoodsName")); // 名称
                        txtTitle.setText(person.getString("GoodsName")); // 名称
                        txtSpec.setText(person.getString("GoodsSpec")); // 规格
                        txtModel.setText(person.getString("GoodsModel")); // 型号
                        txtUnit.setText(person.getString("GoodsUnit")); // 单位
                        // Numbers are shown by concatenating a double with "", so a quantity of 3
                        // appears as "3.0" and 12.5 as "12.5". The price field is prefilled the
                        // same way, and that text is what Save later parses.
                        txtNumber.setText(person.getDouble("Number") + ""); // 数量
                        txtAvgPrice.setText(person.getDouble("YSAvgPrice") + ""); // 单价
                        txtSumPrice.setText(person.getDouble("YSSumPrice") + ""); // 合计

                        txtReqDate.setText(person.getString("ReqDate"));

                        String strMero = person.getString("Mero");
                        // An empty memo is replaced by a single full-width space before it is
                        // loaded.
                        if (strMero.length() == 0) {
                            strMero = "　";
                        }
                        // The memo is loaded as HTML markup, not plain text, so any tags it
                        // contains are rendered by the WebView.
                        txtMero_WEB.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);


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
     * Runs on the background thread started in onCreate. Each callback outcome becomes one
     * Message, so all UI work stays on handler's thread. onFailure and onError both map to "-101",
     * so the user sees the same network dialog for either; only onSuccess passes the body through.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiMaterial.GetMatPrjGoodsPlanInfo_GoodsInfo(context, BillGID, GID, new ApiMaterial.ClientCallback() {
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
     * The views are bound before the request thread is started, so the fields handler writes to
     * are set when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_prj_goods_plan_info_edit_avg_price);
        Intent intent= getIntent();
        GID = intent.getStringExtra("id");

        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");

        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // Normalising to "" keeps f_back from forwarding null workflow values.
        if (WfValue01 == null) {
            WfValue01 = "";
        }
        if (WfValue02 == null) {
            WfValue02 = "";
        }
        if (WfValue03 == null) {
            WfValue03 = "";
        }
        if (WfValue04 == null) {
            WfValue04 = "";
        }
        if (WfValue05 == null) {
            WfValue05 = "";
        }
        //待办清单
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");

        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        //【添加】
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd",0);
        //【审核】
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck",0);
        //【打印】
        iModuleIsPrint = intent.getIntExtra("ModuleIsPrint",0);
        //【扫一扫】
        iModuleIsQR = intent.getIntExtra("ModuleIsQR",0);
        //【监控】
        iModuleIsJK = intent.getIntExtra("ModuleIsJK",0);
        //【采购】
        iModuleIsCG = intent.getIntExtra("ModuleIsCG",0);
        //【报修申请】
        iModuleIsBXSQ = intent.getIntExtra("ModuleIsBXSQ",0);
        //【报修审核】
        iModuleIsBXChk = intent.getIntExtra("ModuleIsBXChk",0);
        //【文件上传】
        iModuleIsFileUp = intent.getIntExtra("ModuleIsFileUp",0);
        //【浏览销售单价】
        iModuleIsViewSalePrice = intent.getIntExtra("ModuleIsViewSalePrice",0);
        //自购还是直购 1          0自购  1直购
        iIsZJCG = intent.getIntExtra("IsZJCG",0);


        // String concatenation turns a missing BillCode into the text "null" in the title.
        setTitle(BillCode+" - 材料查看 ");


        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtSpec = (TextView) findViewById(R.id.txtSpec);
        txtModel = (TextView) findViewById(R.id.txtModel);
        txtUnit = (TextView) findViewById(R.id.txtUnit);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtAvgPrice = (EditText) findViewById(R.id.txtAvgPrice);
        txtSumPrice = (TextView)findViewById(R.id.txtSumPrice);
        txtReqDate = (TextView) findViewById(R.id.txtReqDate);
        txtMero_WEB = (WebView) findViewById(R.id.webMero);

        // Started last, after all fields and views are ready, because the reply may be handled at
        // any point after this.
        new Thread(runnable).start();
    }

    /**
     * The inflated menu supplies the action_save item that onOptionsItemSelected routes to Save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mat_prj_goods_plan_info_edit_avg_price, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            Save();
            return true;
        }  else if (id == android.R.id.home) {
            // While a save is pending the home button only shows a waiting notice, so the screen
            // is not left before Save_Handler clears the flag.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中，请稍后...");
            } else {
                f_back();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * Handles the back key on ACTION_DOWN and returns true, which keeps the default back handling
     * from running, so only f_back decides the next screen, under the same saving guard as the
     * home button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在保存中，请稍后...");
            } else {
                f_back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sets blnSaving before the confirm dialog opens, so a second save tap during the dialog or
     * the request only shows the waiting notice. The flag is cleared by the negative button, by
     * cancelling the dialog, by the catch below, or by Save_Handler.
     */
    private void Save() {
        if (blnSaving) {
            tUtils.showWaiting(context, "正在保存中，请稍后...");
        } else {
            blnSaving = true;
            try {

                // Parses the edited text, with 0 as the second argument; for example "12.5" gives
                // 12.5, and the dialog then reads "单价：12.5".
                dobAvgPrice = tUtils.getStringToDouble(txtAvgPrice.getText().toString(), 0);


                if (dobAvgPrice < 0) {
                    throw new Exception("请输入价格");
                }

                // Builder创建对象
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // 设置相关属性
                builder.setMessage("单价：" + dobAvgPrice);
                builder.setTitle("确认修改单价吗？");
                // Confirming shows a waiting notice and starts Save_Runnable; blnSaving stays true
                // until Save_Handler runs.
                builder.setPositiveButton("保存/修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tUtils.showWaiting(context,"修改中...");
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
                // Covers dismissal by the back key or by a touch outside the dialog; without it
                // the flag would stay set and block both saving and leaving the screen.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                // 构建弹出窗口
                builder.create().show();

            } catch (Exception ex) {
                // Shows the message of the exception thrown by the price check above.
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }


    /**
     * Written on the main thread in Save before Save_Runnable's thread is started; Thread.start
     * makes that write visible to the worker, which sends it as the new price.
     */
    double dobAvgPrice = 0;

    boolean blnSaving = false;
    /**
     * Mirrors runnable but posts to Save_Handler; failures and errors again become "-101".
     */
    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            ApiMaterial.SaveMatPrjGoodsPlanInfo_EditGoodsAvgPrice(context, BillGID, GID, dobAvgPrice, new ApiMaterial.ClientCallback() {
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
    /**
     * Clears blnSaving before any branch, so every outcome, including a parse failure, allows
     * saving and leaving again.
     */
    Handler Save_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                blnSaving = false;

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置","数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // 获取json对象

                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Both State 1 and State 2 count as a successful save and lead straight back
                    // to the bill screen.
                    if (State == 1 || State == 2) {


                        tUtils.showWaiting(context,"保存成功");
                        f_back();

                    } else {
                        tUtils.showDialog_Err(context,  Msg);
                    }
                }

            } catch (Exception e) {
                tUtils.showDialog_Err(context,  "数据解析失败。");
            }
        }
    };


    /**
     * Opens the bill activity with BillGID as its "id" (the bill, not this goods line), together
     * with the workflow, to-do and module extras received in onCreate. finish then removes this
     * screen from the back stack, so going back from the bill screen does not return here.
     */
    private void f_back() {
        Intent intent = new Intent(this, MatPrjGoodsPlanInfoActivity.class);
        intent.putExtra("id", BillGID);

        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("WfValue01", WfValue01);
        intent.putExtra("WfValue02", WfValue02);
        intent.putExtra("WfValue03", WfValue03);
        intent.putExtra("WfValue04", WfValue04);
        intent.putExtra("WfValue05", WfValue05);
        //待办清单
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);
        //【添加】
        intent.putExtra("ModuleIsAdd", iModuleIsAdd);
        //【审核】
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        //【打印】
        intent.putExtra("ModuleIsPrint", iModuleIsPrint);
        //【扫一扫】
        intent.putExtra("ModuleIsQR", iModuleIsQR);
        //【监控】
        intent.putExtra("ModuleIsJK", iModuleIsJK);
        //【采购】
        intent.putExtra("ModuleIsCG", iModuleIsCG);
        //【报修申请】
        intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
        //【报修审核】
        intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
        //【文件上传】
        intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
        intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);

        startActivity(intent);
        finish();
    }
}
