/*
 * Shows the details of one goods line on an order bill and lets the user text or call the two
 * contacts listed for it. onCreate reads the bill identifiers from the launching Intent, binds the
 * views, shows a waiting indicator and starts a worker thread that runs runnable. runnable asks
 * Offer_ApiOrder for the goods line, and its callback posts the reply string, or "-101" on failure
 * or error, to handler under the bundle key "value". handler runs on the main thread, parses the
 * JSON and fills the views. The contact buttons read the phone numbers that handler wrote into the
 * views. Back navigation reopens the bill info screen and finishes this one.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.Offer_ApiOrder;

public class AppOffer_Order_Bill_Info_Goods_ViewActivity extends ActionActivity {

    /**
     * MenuCode, MenuName, BillGID and StateTag come from the launching Intent and are passed back
     * unchanged by f_back so the bill info screen can rebuild its state.
     */
    private String MenuCode;
    private String MenuName;
    private String BillGID;
    private String BillCode="";
    private String BillListGID;
    /**
     * Defaults to -1 when the launching Intent has no "StateTag" extra, and is sent as is to the
     * API and to the parent screen.
     */
    private int StateTag;
    private TextView txtTitle;
    private TextView txtSpec;
    private TextView txtModel;
    private TextView txtReqDate;
    private TextView txtUnit;
    private TextView txtGID;
    private TextView txtNumber;
    private TextView txtYSAvgPrice;
    private TextView txtYSSumPrice;
    private TextView txtTJTime;
    private TextView txtJSTime;
    private TextView txtFHTime;
    private TextView txtPrjLeader;
    private TextView txtJL;
    private TextView txtPrjTel;
    private TextView txtJLTel;
    private TextView txtJSTxt;
    /**
     * A WebView rather than a TextView, so the remark can be shown as HTML with a bold heading.
     */
    private WebView txtMero;
    private TextView txtStateTagName;
    /**
     * Both phone rows are only made visible by handler, and only when the matching number came
     * back non-empty.
     */
    RelativeLayout RJLTel;
    RelativeLayout RPrjTel;

    /**
     * Texts the project manager number shown in txtPrjTel. An empty number, including a tap before
     * the data has loaded, throws and is caught, so the user gets a message dialog instead of an
     * empty SMS screen.
     */
    public void btn_SendSms_OnClick(View view) {
        try {
            String strPhone = txtPrjTel.getText().toString().trim();
            if(strPhone.length()==0){
                throw new Exception("无手机号码");
            }
            // The empty third argument leaves the message body blank.
            tUtils.SendSms_System(context,strPhone,"");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    public void btn_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtPrjTel.getText().toString().trim();
            if(strPhone.length()==0){
                throw new Exception("无手机号码");
            }
            String strClientName = txtPrjLeader.getText().toString().trim();

            // Asks for confirmation first, showing the contact's name and number, and only dials
            // if the positive button is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strClientName+" "+strPhone);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The number is read again from the view when the button is tapped, not taken
                    // from the outer local.
                    String strPhone = txtPrjTel.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same as btn_SendSms_OnClick, but for the second contact's number in txtJLTel.
     */
    public void btn_SendSms_OnClick1(View view) {
        try {
            String strPhone = txtJLTel.getText().toString().trim();
            if(strPhone.length()==0){
                throw new Exception("无手机号码");
            }
            tUtils.SendSms_System(context,strPhone,"");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Same confirm-then-dial flow as btn_CallPhone_OnClick, using the second contact's name and
     * number from txtJL and txtJLTel.
     */
    public void btn_CallPhone_OnClick1(View view) {
        try {
            String strPhone = txtJLTel.getText().toString().trim();
            if(strPhone.length()==0){
                throw new Exception("无手机号码");
            }
            String strClientName = txtJL.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strClientName+" "+strPhone);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String strPhone = txtJLTel.getText().toString().trim();
                    tUtils.CallPhone_System(context, strPhone);
                }
            });
            builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_offer__order__bill__info__goods__view);
        Intent intent = getIntent();
        StateTag = intent.getIntExtra("StateTag", -1);
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        BillGID = intent.getStringExtra("BillGID");
        BillCode= intent.getStringExtra("BillCode");
        BillListGID= intent.getStringExtra("BillListGID");

        setTitle(BillCode + " - " + MenuName);

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtSpec = (TextView) findViewById(R.id.txtSpec);
        txtModel = (TextView) findViewById(R.id.txtModel);
        txtReqDate = (TextView) findViewById(R.id.txtReqDate);
        txtUnit = (TextView) findViewById(R.id.txtUnit);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtYSAvgPrice = (TextView) findViewById(R.id.txtYSAvgPrice);
        txtYSSumPrice = (TextView) findViewById(R.id.txtYSSumPrice);
        txtStateTagName = (TextView) findViewById(R.id.txtStateTagName);
        txtTJTime = (TextView) findViewById(R.id.txtTJTime);
        txtJSTime = (TextView) findViewById(R.id.txtJSTime);
        txtFHTime = (TextView) findViewById(R.id.txtFHTime);
        RJLTel = (RelativeLayout) findViewById(R.id.RJLTel);
        RPrjTel = (RelativeLayout) findViewById(R.id.RPrjTel);
        txtJSTxt = (TextView) findViewById(R.id.txtJSTxt);
        txtMero = (WebView) findViewById(R.id.webMero);

        // BillListGID is written into txtGID before the worker thread starts, so the view already
        // holds the id when runnable reads it.
        txtGID.setText(BillListGID);
        txtPrjLeader = (TextView) findViewById(R.id.txtPrjLeader);
        txtJL = (TextView) findViewById(R.id.txtJLUser);
        txtPrjTel = (TextView) findViewById(R.id.txtPrjTel);
        txtJLTel = (TextView) findViewById(R.id.txtJLTel);

        LoadInit();

        // The indicator is shown before the thread starts, so it is on screen while the request is
        // made.
        tUtils.showWaiting_Query(this);

        // The request runs off the main thread, and its result returns through handler.
        Thread m_thread = new Thread(runnable);
        m_thread.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item and the home button are reported as handled; any other item goes to
        // the superclass.
        boolean isReturn = true;

        int id = item.getItemId();

        if (id == R.id.action_settings) {
        } else if (id == android.R.id.home) {
            f_back();
        } else {
            isReturn = super.onOptionsItemSelected(item);
        }
        return isReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = true;
        // Back is handled on key down by f_back, so the default back behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            f_back();
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }

        return isReturn;
    }

    private void LoadInit() {
    }

    private void f_back() {
        // Opens the bill info screen explicitly with BillGID under "id" and TabIndex 1, then
        // finishes, so this screen is removed from the back stack.
        Intent intent = new Intent(this, AppOffer_Order_Bill_InfoActivity.class);
        intent.putExtra("id", BillGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("StateTag", StateTag);
        intent.putExtra("TabIndex", 1);

        startActivity(intent);
        finish();
    }

    /**
     * Built when the activity object is created, so it is bound to that thread's looper, the main
     * thread for activities, which makes it safe to touch views in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String val = bundle.getString("value");

            try {
                // The callback in runnable sends "-101" on both failure and error, so that branch
                // shows the network dialog. Any other value is treated as a JSON reply.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // A reply that is not a JSON object throws on the cast or on parsing, and the
                    // catch shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getInt and getString throw on a missing key. Views filled before the missing
                    // key keep their new text, and the rest stay as they were.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 fills the screen. Any other value shows the server's Msg as an
                    // error.
                    if (State == 1) {
                        txtTitle.setText(person.getString("GoodsName"));
                        txtSpec.setText(person.getString("GoodsSpec"));
                        txtModel.setText(person.getString("GoodsModel"));
                        txtUnit.setText(person.getString("GoodsUnit"));
                        txtReqDate.setText(person.getString("ReqDate"));
                        // Numbers are formatted by string concatenation of a double, so a value of
                        // 5 is shown as "5.0".
                        txtNumber.setText(person.getDouble("Number")+"");
                        txtYSAvgPrice.setText(person.getDouble("YSAvgPrice")+"");
                        txtYSSumPrice.setText(person.getDouble("YSSumPrice")+"");
                        txtTJTime.setText(person.getString("SubmitOfferTime"));
                        txtJSTime.setText(person.getString("OfferJSTime"));
                        txtFHTime.setText(person.getString("OfferFHTime"));
                        txtPrjLeader.setText(person.getString("ProjectMgrUserName"));
                        txtJL.setText(person.getString("ProjectJLUserName"));
                        txtPrjTel.setText(person.getString("ProjectMgrUserMobile"));
                        txtJLTel.setText(person.getString("ProjectJLUserMobile"));

                        if(txtPrjTel.getText().length()>0){
                            RPrjTel.setVisibility(View.VISIBLE);
                        }
                        if(txtJLTel.getText().length()>0){
                            RJLTel.setVisibility(View.VISIBLE);
                        }

                        // 6, 7, and 8 or 9 each set a label. Any other value leaves
                        // txtStateTagName as it was.
                        int iStateTag = person.getInt("StateTag");
                        if(iStateTag==6){
                            txtStateTagName.setText("待接收");
                        }else if(iStateTag==7){
                            txtStateTagName.setText("待发货");
                        }else  if(iStateTag==8||iStateTag==9){
                            txtStateTagName.setText("已发货");
                        }

                        txtJSTxt.setText(person.getString("OfferJSTxt"));
                        String strMero = person.getString("Mero");
                        // A non-empty remark gets a bold heading and a line break in front. An
                        // empty one is replaced by a fixed placeholder, so the WebView is never
                        // blank.
                        if(strMero.length()>0){
                            strMero="<b>备注：</b><br>"+strMero;
                        }else{
                            strMero="[无备注说明]";
                        }
                        // about:blank serves as the base URL, and "utf-8" is given so the
                        // non-ASCII text is decoded correctly.
                        txtMero.loadDataWithBaseURL("about:blank",strMero, "text/html", "utf-8", null);

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                // Catches parsing errors, missing keys and wrong types alike, so any of them
                // produces this one message.
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Runs on the worker thread and touches no views itself. Each result is wrapped in a Message
     * and handed to handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strGoodsGID = txtGID.getText().toString();
            Offer_ApiOrder.ClientCallback callBack = new Offer_ApiOrder.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String, the raw JSON text that handler
                    // parses.
                    String strData = (String)data;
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
            };

            // BillListGID picks the goods line within bill BillGID, and StateTag is passed through
            // from the Intent.
            Offer_ApiOrder.GetOffer_Order_Bill_Info_Goods(context, BillGID, BillListGID, StateTag,"", callBack);
        }
    };
}
