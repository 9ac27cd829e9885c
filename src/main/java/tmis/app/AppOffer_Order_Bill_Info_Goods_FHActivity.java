/*
 * Shows the goods details of one order line and lets the user confirm shipment of it. onCreate
 * reads the bill and line identifiers from the launching Intent, binds the views, then starts a
 * background thread that runs runnable. Its API callback wraps the reply string in a Message under
 * the key "value" and hands it to handler, which parses the JSON and fills the views. The save
 * menu item opens a confirmation dialog whose positive button starts Save_Runnable on another
 * thread, and Save_Handler parses that reply and calls f_back to leave the screen. The blnSaving
 * flag, shared by Save, Save_Handler, the home button and the back key, blocks a second save and
 * blocks leaving while a save is running.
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

//采购订单明细界面发货
public class AppOffer_Order_Bill_Info_Goods_FHActivity extends ActionActivity {
    /**
     * Status code passed in by the caller, -1 when the extra is absent; it is sent with the load
     * request and forwarded again when going back.
     */
    private int StateTag;
    private String MenuCode;
    private String MenuName;
    private String BillCode = "";
    /**
     * Identifiers of the bill and of its line; both are sent with the load and save requests, and
     * BillGID is passed back as the "id" extra.
     */
    private String BillGID, BillListGID;
    private TextView txtTitle, txtSpec, txtModel, txtReqDate, txtUnit, txtNumber, txtYSAvgPrice;
    private TextView txtYSSumPrice, txtPrjLeader, txtJL, txtTJTime, txtJSTime, txtGID;
    private TextView txtPrjTel, txtJLTel, txtStateTagName, txtJSTxt;
    /**
     * Rows holding the two phone numbers; the handler only ever makes them visible, and only when
     * the matching number text is non-empty.
     */
    RelativeLayout RPrjTel,RJLTel;
    /**
     * Despite its txt prefix this is a WebView, because the note is shown as HTML with a bold
     * heading.
     */
    private WebView txtMero;
    //处理请求的Handler
    Handler handler = new Handler(){
        // Runs on the thread that created the Handler, which is the main thread since the field is
        // built along with the activity, so it may touch views. The value is "-1" or "-101" for
        // the two network error cases and otherwise a JSON object. Any parse problem, such as a
        // reply that is not an object (class cast) or a missing key, ends in the parse-failure
        // dialog, and views filled before the missing key keep their new text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //获取网络访问返回的数据
            String val = msg.getData().getString("value");
            try{
                //请求失败，弹出以下提示框
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    //请求异常，弹出以下提示框
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    //请求获取数据成功
                }else {
                    //构建JSON对象
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 fills the screen; any other State shows the server's Msg text
                    // as an error.
                    if (State == 1) {
                        txtTitle.setText(person.getString("GoodsName"));
                        txtSpec.setText(person.getString("GoodsSpec"));
                        txtModel.setText(person.getString("GoodsModel"));
                        txtUnit.setText(person.getString("GoodsUnit"));
                        txtReqDate.setText(person.getString("ReqDate"));
                        // Numeric fields are read as doubles and shown through string
                        // concatenation, so a quantity of 5 appears as "5.0".
                        txtNumber.setText(person.getDouble("Number")+"");
                        txtYSAvgPrice.setText(person.getDouble("YSAvgPrice")+"");
                        txtYSSumPrice.setText(person.getDouble("YSSumPrice")+"");
                        txtTJTime.setText(person.getString("SubmitOfferTime"));
                        txtJSTime.setText(person.getString("OfferJSTime"));
                        txtPrjLeader.setText(person.getString("ProjectMgrUserName"));
                        txtJL.setText(person.getString("ProjectJLUserName"));
                        txtPrjTel.setText(person.getString("ProjectMgrUserMobile"));
                        txtJLTel.setText(person.getString("ProjectJLUserMobile"));

                        // Checks the text just set rather than the JSON, so an empty mobile string
                        // leaves its row in its current visibility.
                        if(txtPrjTel.getText().length()>0){
                            RPrjTel.setVisibility(View.VISIBLE);
                        }
                        if(txtJLTel.getText().length()>0){
                            RJLTel.setVisibility(View.VISIBLE);
                        }

                        //获取数据
                        int iStateTag=person.getInt("StateTag");
                        // Maps the state code to a label: 6 gives the to-be-received label, 7 the
                        // to-be-shipped label, 8 or 9 the shipped label; any other code leaves the
                        // label untouched.
                        if(iStateTag==6){
                            txtStateTagName.setText("待接收");
                        }else if(iStateTag==7){
                            txtStateTagName.setText("待发货");
                        }else if(iStateTag==8||iStateTag==9){
                            txtStateTagName.setText("已发货");
                        }
                        txtJSTxt.setText(person.getString("OfferJSTxt"));
                        //显示备注
                        String strMero=person.getString("Mero");
                        // An empty note becomes a placeholder; otherwise the note is prefixed with
                        // a bold label and a line break, so "abc" is shown under the bold heading
                        // on its own line.
                        if(strMero.length()>0){
                            strMero="<b>备注：</b><br>"+strMero;
                        }else{
                            strMero="[无备注说明]";
                        }
                        // Loaded as text/html in UTF-8 with about:blank as base, so any markup
                        // inside the note itself is rendered rather than shown as text.
                        txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    //发送请求及其他业务逻辑放在这个方法中运行
    Runnable runnable = new Runnable() {
        // Runs off the main thread; each of the three callback outcomes only posts a Message,
        // leaving all view work to handler. Failure and error both collapse to "-101", so the user
        // sees the same network dialog for either.
        @Override
        public void run() {
            txtGID.getText().toString();
            Offer_ApiOrder.GetOffer_Order_Bill_Info_Goods(context,BillGID,BillListGID,StateTag,"",
                    new Offer_ApiOrder.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    //将结果发送给Handler
                    String strData = (String)data;
                    //创建消息
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String message) {
                    //异常
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * The Intent extras must be read before the title is set and before the load thread starts,
     * since both use them; views are bound before the thread starts because handler writes to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_offer__order__bill__info__goods__fh);
        //接收Intent传进来的参数
        Intent intent = getIntent();
        StateTag = intent.getIntExtra("StateTag", -1);
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        BillListGID = intent.getStringExtra("BillListGID");
        // The title joins the bill code and the menu name, so code B01 and menu Orders give "B01 -
        // Orders".
        this.setTitle(BillCode + " - "+MenuName);
        //初始化控件
        txtGID = (TextView)findViewById(R.id.txtGID);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtSpec = (TextView)findViewById(R.id.txtSpec);
        txtModel = (TextView)findViewById(R.id.txtModel);
        txtReqDate = (TextView)findViewById(R.id.txtReqDate);
        txtUnit = (TextView)findViewById(R.id.txtUnit);
        txtNumber = (TextView)findViewById(R.id.txtNumber);
        txtYSAvgPrice = (TextView)findViewById(R.id.txtYSAvgPrice);
        txtYSSumPrice = (TextView)findViewById(R.id.txtYSSumPrice);
        txtStateTagName = (TextView)findViewById(R.id.txtStateTagName);
        txtPrjLeader = (TextView)findViewById(R.id.txtPrjLeader);
        txtJL = (TextView)findViewById(R.id.txtJLUser);
        txtPrjTel = (TextView)findViewById(R.id.txtPrjTel);
        txtJLTel = (TextView)findViewById(R.id.txtJLTel);
        txtTJTime = (TextView)findViewById(R.id.txtTJTime);
        txtJSTime = (TextView)findViewById(R.id.txtJSTime);
        RJLTel = (RelativeLayout)findViewById(R.id.RJLTel);
        RPrjTel = (RelativeLayout)findViewById(R.id.RPrjTel);
        txtJSTxt= (TextView)findViewById(R.id.txtJSTxt);
        txtMero= (WebView)findViewById(R.id.webMero);
        txtGID.setText(BillListGID);
        LoadInit();
        //加载数据
        tUtils.showWaiting_Query(this);
        //开启线程，并传入Handler
        new Thread(runnable).start();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //绑定上面的菜单
        getMenuInflater().inflate(R.menu.menu_app_offer__order__bill__info__goods__fh, menu);
        return true;
    }
    /**
     * Save and the toolbar home button are consumed here and return true; any other item is left
     * to the base class. Home is refused with a waiting notice while a save is running, otherwise
     * it goes back to the bill detail screen through f_back(0).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //操作
        if(id==R.id.action_save){
            //保存
            Save();
        }else if(id==android.R.id.home){
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else{
                f_back(0);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is intercepted, with the same rule as the home button; the
        // event is consumed in both branches so the default handling does not also close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSaving){
                tUtils.showWaiting(context,"正在保存中，请稍后...");
            }else{
                f_back(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //界面初始化等操作
    private void LoadInit(){
    }
    //返回前一个页面
    private void f_back(int _State){
        //返回前一个页面
        Intent newIntent;
        // Picks the screen to return to from the save result: 2 opens the bill list, while 0 (back
        // key or home) and 1 open the bill detail. Either way the same extras are sent, with
        // TabIndex fixed at 1, and this activity is finished so it does not stay on the back
        // stack.
        if(_State==2){
            newIntent = new Intent(this, AppOffer_Order_Bill_ListActivity.class);
        }else{
            newIntent = new Intent(this, AppOffer_Order_Bill_InfoActivity.class);
        }
        newIntent.putExtra("id",BillGID);
        newIntent.putExtra("MenuCode", MenuCode);
        newIntent.putExtra("MenuName", MenuName);
        newIntent.putExtra("StateTag",StateTag);
        newIntent.putExtra("TabIndex",1);
        startActivity(newIntent);
        this.finish();
    }
    int iSaveChkState=0;String strSaveChkMsg="";
    /**
     * blnSaving is true from the moment Save passes its guard until the confirmation is declined
     * or cancelled, or until Save_Handler receives the save reply.
     */
    double dobSQJKMoney=0.0;double dobSQBXMoney=0.0;boolean blnSaving=false;
    /**
     * Sets the flag before the dialog is shown so a second tap while the dialog is open is
     * rejected. The negative button and the cancel listener each clear it, since neither starts
     * the request; the positive button leaves it set and starts Save_Runnable after showing a
     * processing notice.
     */
    private void Save(){
        //保存操作
        if(blnSaving){
            tUtils.showWaiting(context,"正在保存中，请稍后...");return;
        }
        blnSaving=true;
        //需要弹出提示框
        try {
            iSaveChkState=0;
            final String strChkName="发货";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确认"+strChkName+"吗？");
            builder.setTitle("提示");
            builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();tUtils.showWaiting(context,"处理中...");
                    new Thread(Save_Runnable).start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    blnSaving=false;//取消后允许再次点击
                    return;
                }
            });
            // Covers closing the dialog by the back key or a touch outside it, which does not go
            // through the negative button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    blnSaving=false;
                }
            });
            builder.create().show();
        }catch(Exception ex){
            tUtils.showDialog(context,ex.getMessage().toString());
            blnSaving=false;//出错后允许再次点击
        }
    }
    //发送请求及其他业务逻辑放在这个方法中运行
    Runnable Save_Runnable = new Runnable() {
        // Same pattern as runnable, but posts to Save_Handler; failure and error are both reported
        // as "-101".
        @Override
        public void run() {
            Offer_ApiOrder.SaveOffer_Order_FH_Check(context, BillGID,BillListGID,new Offer_ApiOrder.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    //将结果发送给Handler
                    String strData = (String)data;
                    //创建消息
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onFailure(String message) {
                    //异常
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    Save_Handler.sendMessage(msg);
                }
                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    //绑定Message
                    msg.setData(dataBundle);
                    //发送消息
                    Save_Handler.sendMessage(msg);
                }
            });
        }
    };
    //处理请求的Handler
    Handler Save_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //获取网络访问返回的数据
            String val = msg.getData().getString("value");
            try{
                // Cleared first, before any branch, so every reply, including network errors and
                // parse failures, lets the user save again.
                blnSaving=false;
                //请求失败，弹出以下提示框
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    //请求异常，弹出以下提示框
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    //请求获取数据成功
                }else {
                    //构建JSON对象
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Both 1 and 2 count as success, and State is handed to f_back, so 2 returns
                    // to the bill list and 1 to the bill detail. Any other State shows Msg and
                    // stays on this screen.
                    if (State==1 || State==2) {
                        tUtils.showWaiting(context,"审核成功");
                        f_back(State);
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
}
