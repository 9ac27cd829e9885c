/*
 * Shows one goods line of a bill for review and lets the user accept or return it with a note.
 * onCreate reads the bill identifiers from the launching intent, fills a three-entry state spinner
 * and starts a background thread whose API callback posts the JSON reply to handler, which fills
 * the text views and a WebView note on the main thread. Save checks the chosen state and note,
 * asks for confirmation, then submits on another thread whose reply goes to Save_Handler. The
 * blnSaving flag, shared by Save, the back key, the home button and Save_Handler, blocks leaving
 * or resubmitting while a save is pending. Every exit, by back key, home or a successful save,
 * goes through f_back, which opens a bill page and finishes this activity.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.Offer_ApiOrder;

public class AppOffer_Order_Bill_Info_Goods_JSActivity extends ActionActivity {

    /**
     * Read from the intent with -1 when absent; sent unchanged to the detail request and passed on
     * again by f_back.
     */
    private int StateTag;
    private String MenuCode;
    private String MenuName;
    private String BillGID;
    private String BillCode = "";
    /**
     * Identifies the bill line shown here; sent with BillGID to both the load and the save
     * requests.
     */
    private String BillListGID;

    private TextView txtGID;
    private TextView txtTitle;
    private TextView txtSpec;
    private TextView txtModel;
    private TextView txtReqDate;
    private TextView txtUnit;
    private TextView txtJL;
    private TextView txtPrjLeader;
    private TextView txtJLTel;
    private TextView txtPrjTel;
    private TextView txtNumber;
    private TextView txtYSAvgPrice;
    private TextView txtYSSumPrice;
    private TextView txtTJTime;
    private EditText txtChkMsg;

    private WebView txtMero;

    /**
     * Containers for the two phone numbers; handler makes each visible only when its number is
     * non-empty, otherwise they keep the visibility the layout gives them.
     */
    RelativeLayout RJLTel;
    RelativeLayout RPrjTel;

    private Spinner selChkState;
    private ArrayAdapter<String> adaChkState;
    /**
     * Parallel to lstDataChkState_Name: the name at index i maps to the id at index i, so both
     * arrays must keep the same order and length. Save accepts only ids 1 and 2, so the first
     * entry works as an unselectable placeholder.
     */
    private String[] lstDataChkState_GID = {"0", "1", "2"};
    private String[] lstDataChkState_Name = {"[\u8bf7\u9009\u62e9]", "\u63a5\u6536", "\u9000\u56de"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_offer__order__bill__info__goods__js);

        Intent intent = getIntent();
        // All extras are read before setTitle and the views are set up, because the title, txtGID
        // and the background request depend on them.
        StateTag = intent.getIntExtra("StateTag", -1);
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");
        BillListGID = intent.getStringExtra("BillListGID");

        this.setTitle(BillCode + " - " + MenuName);

        txtGID = (TextView) this.findViewById(R.id.txtGID);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        txtSpec = (TextView) this.findViewById(R.id.txtSpec);
        txtModel = (TextView) this.findViewById(R.id.txtModel);
        txtReqDate = (TextView) this.findViewById(R.id.txtReqDate);
        txtUnit = (TextView) this.findViewById(R.id.txtUnit);
        txtPrjLeader = (TextView) this.findViewById(R.id.txtPrjLeader);
        txtJL = (TextView) this.findViewById(R.id.txtJLUser);
        txtPrjTel = (TextView) this.findViewById(R.id.txtPrjTel);
        txtJLTel = (TextView) this.findViewById(R.id.txtJLTel);
        txtNumber = (TextView) this.findViewById(R.id.txtNumber);
        txtYSAvgPrice = (TextView) this.findViewById(R.id.txtYSAvgPrice);
        txtYSSumPrice = (TextView) this.findViewById(R.id.txtYSSumPrice);
        txtTJTime = (TextView) this.findViewById(R.id.txtTJTime);
        RJLTel = (RelativeLayout) this.findViewById(R.id.RJLTel);
        RPrjTel = (RelativeLayout) this.findViewById(R.id.RPrjTel);

        txtChkMsg = (EditText)this.findViewById(R.id.txtChkMsg);
        txtMero = (WebView) findViewById(R.id.webMero);
        selChkState = (Spinner) this.findViewById(R.id.selChkState);
        // txtGID is filled with the line id before the thread starts, so the runnable can read it
        // from the view.
        txtGID.setText(BillListGID);

        // The spinner must have its adapter before Save can read a selected item.
        LoadInit();

        tUtils.showWaiting_Query(this);
        // Network work runs off the main thread; its result comes back through handler, not
        // through this method.
        new Thread(runnable).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_offer__order__bill__info__goods__j, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save only starts validation; the actual request starts later from the confirmation
        // dialog.
        if (id == R.id.action_save) {
            Save();
            return true;
        }else if(id == android.R.id.home){
            if(blnSaving){
                tUtils.showWaiting(context, "\u6b63\u5728\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
            }else{
                f_back(0);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is consumed; while saving it shows a wait
        // message instead of leaving, so the pending save reply still finds the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(blnSaving){
                tUtils.showWaiting(context, "\u6b63\u5728\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
            }else{
                f_back(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created as an instance field on the main thread, so its messages run there and may touch
     * views posted from the worker thread's callback.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b= msg.getData();
            String val=b.getString("value");
            try{
                // "-1" and "-101" are status codes in the message, not JSON; they must be tested
                // before parsing or the tokenizer would be fed them.
                if("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                    return;
                }
                if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                // A reply that is not a JSON object, or lacks any key read below, throws and ends
                // in the parse-failure dialog in the catch block.
                JSONObject person = (JSONObject) jsonParser.nextValue();

                int State = person.getInt("State");
                String Msg = person.getString("Msg");
                if(State == 1){

                    txtTitle.setText(person.getString("GoodsName"));
                    txtSpec.setText(person.getString("GoodsSpec"));
                    txtModel.setText(person.getString("GoodsModel"));
                    txtUnit.setText(person.getString("GoodsUnit"));
                    txtReqDate.setText(person.getString("ReqDate"));
                    // getDouble plus "" shows the Java double form, for example a quantity of 12
                    // appears as 12.0.
                    txtNumber.setText(person.getDouble("Number") + "");
                    txtYSAvgPrice.setText(person.getDouble("YSAvgPrice") + "");
                    txtYSSumPrice.setText(person.getDouble("YSSumPrice") + "");
                    txtTJTime.setText(person.getString("SubmitOfferTime"));
                    txtPrjLeader.setText(person.getString("ProjectMgrUserName"));
                    txtJL.setText(person.getString("ProjectJLUserName"));
                    txtPrjTel.setText(person.getString("ProjectMgrUserMobile"));
                    txtJLTel.setText(person.getString("ProjectJLUserMobile"));
                    if(txtPrjTel.getText().length() > 0){
                        RPrjTel.setVisibility(View.VISIBLE);
                    }
                    if(txtJLTel.getText().length() > 0){
                        RJLTel.setVisibility(View.VISIBLE);
                    }
                    String strMero = person.getString("Mero");
                    // A non-empty note gets a bold label and a line break in front; an empty one
                    // is replaced by a bracketed placeholder, so the WebView is never loaded with
                    // an empty page.
                    if(strMero.length() > 0){
                        strMero = "<b>\u5907\u6ce8\uff1a</b><br>" + strMero;
                    }else{
                        strMero = "[\u65e0\u5907\u6ce8\u8bf4\u660e]";
                    }
                    // Loaded as HTML with an about:blank base, so tags in the note from the server
                    // are rendered, not shown as text.
                    txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);

                }else{
                    tUtils.showDialog_Err(context,Msg);
                }

            }catch(Exception e){
                tUtils.showDialog_Err(context,"\u6570\u636e\u89e3\u6790\u5931\u8d25\u3002");
            }
        }

    };

    /**
     * Run on a new thread from onCreate; every callback path sends exactly one message to handler.
     */
    Runnable runnable=new Runnable(){

        @Override
        public void run() {
            String GoodsGID = txtGID.getText().toString();
            Offer_ApiOrder.GetOffer_Order_Bill_Info_Goods(
                    context,
                    BillGID, BillListGID,
                    StateTag, "",
                    new Offer_ApiOrder.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String)data;
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("value", strData);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("value", "-101");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });

        }
    };

    /**
     * Builds the spinner from the name array and selects the entry whose id equals strDefaultID;
     * with "0" that is index 0, the placeholder. Any exception here is swallowed, leaving the
     * spinner as far as it got.
     */
    private void LoadInit(){
        try{
            String strDefaultID = "0";

            adaChkState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstDataChkState_Name);
            adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selChkState.setAdapter(adaChkState);
            if(strDefaultID != null && strDefaultID.trim().length() > 0){
                int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, strDefaultID);
                if(iIndex >= 0){
                    selChkState.setSelection(iIndex);
                }
            }


        }catch (Exception ex){
        }
    }

    /**
     * Written by Save and read by Save_Runnable on the worker thread, which is why the checked
     * state and note are kept in fields rather than locals.
     */
    int iSaveChkState = 0;
    String strSaveChkMsg = "";
    double dobSQJKMoney = 0D;
    double dobSQBXMoney = 0D;
    boolean blnSaving = false;
    private void Save(){
        // Guards against a second submit while the confirm dialog is open or the save request is
        // running; the flag is cleared by the cancel button, by cancelling the dialog, by a
        // validation exception, or when Save_Handler gets any reply.
        if(blnSaving){
            tUtils.showWaiting(context, "\u6b63\u5728\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
            return;
        }

        blnSaving = true;
        try {
            // Reset first so a failed validation never leaves the previous choice in place.
            iSaveChkState = 0;
            String strChkStateName = "";
            if(selChkState.getSelectedItem() != null){
                strChkStateName = selChkState.getSelectedItem().toString();
            }
            if(strChkStateName.length() == 0){
                throw new Exception("\u8bf7\u9009\u62e9\u72b6\u6001");
            }
            // The state id is found by looking up the selected display text in the name array; for
            // example picking the second entry gives index 1, id "1", and iSaveChkState 1, while
            // the placeholder gives id "0" and is rejected below.
            int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name,strChkStateName);
            if(iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length){
                throw new Exception("\u72b6\u6001\u9519\u8bef");
            }
            String strChkState = lstDataChkState_GID[iChkStateIndex];
            iSaveChkState = tUtils.getStringToInt(strChkState, 0);

            // Only ids 1 and 2 can be submitted; 0 from the placeholder, or the fallback 0 from a
            // failed integer parse, throws here.
            if(iSaveChkState != 1 && iSaveChkState != 2 ){
                throw new Exception("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u72b6\u6001");
            }
            strSaveChkMsg = txtChkMsg.getText().toString().trim();
            String strChkName = "";
            // Returning the line requires a non-empty trimmed note; accepting does not.
            if(iSaveChkState == 2){
                if(strSaveChkMsg.length() == 0){
                    throw new Exception("\u5ba1\u6838\u3010\u9000\u56de\u3011\uff0c\u8bf7\u8f93\u5165\u9000\u56de\u610f\u89c1");
                }
                strChkName = "\u9000\u56de";
            }else if (iSaveChkState == 1){
                strChkName = "\u63a5\u6536";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("\u786e\u8ba4" + strChkName + "\u5417\uff1f");
            builder.setTitle("\u63d0\u793a");

            // The confirm button is labelled with the chosen action; only this button starts the
            // request, and blnSaving stays true until Save_Handler runs.
            builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tUtils.showWaiting(context, "\u5904\u7406\u4e2d...");
                    new Thread(Save_Runnable).start();
                }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    blnSaving = false;
                }
            });

            // Covers dismissing the dialog with the back key or an outside touch, which never
            // reaches the negative button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception ex) {
            // Every validation failure above is a thrown Exception whose message is shown to the
            // user before the flag is cleared.
            tUtils.showDialog(context,ex.getMessage().toString());
            blnSaving = false;
        }
    }
    Runnable Save_Runnable = new Runnable(){

        @Override
        public void run() {

            // Sends the state and note captured by Save; the reply or the "-101" code goes to
            // Save_Handler.
            Offer_ApiOrder.SaveOffer_Order_JS_Check(
                    context,
                    BillGID, BillListGID,
                    iSaveChkState, strSaveChkMsg,
                    new Offer_ApiOrder.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String)data;
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", strData);
                            msg.setData(b);
                            AppOffer_Order_Bill_Info_Goods_JSActivity.this.Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            msg.setData(b);
                            AppOffer_Order_Bill_Info_Goods_JSActivity.this.Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            msg.setData(b);
                            AppOffer_Order_Bill_Info_Goods_JSActivity.this.Save_Handler.sendMessage(msg);
                        }
                    });

        }
    };
    Handler Save_Handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b= msg.getData();
            String val=b.getString("value");
            try{
                // Cleared before any branch, so every reply, including network failures and parse
                // errors, lets the user save again.
                blnSaving = false;
                if("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                    return;
                }
                if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(val);
                JSONObject person = (JSONObject) jsonParser.nextValue();

                int State = person.getInt("State");
                String Msg = person.getString("Msg");
                // States 1 and 2 both count as success and are passed to f_back, which chooses the
                // next page from them.
                if(State == 1 || State == 2){
                    tUtils.showWaiting(context, "\u5904\u7406\u6210\u529f");
                    f_back(State);
                }else{
                    tUtils.showDialog_Err(context, Msg);
                }

            }catch(Exception e){
                tUtils.showDialog_Err(context,"\u6570\u636e\u89e3\u6790\u5931\u8d25\u3002");
            }

        }
    };


    // State 2 returns to the bill list, anything else to the bill info page
    private void f_back(int _State){
        Intent intent;
        if(_State == 2) {
            intent = new Intent(AppOffer_Order_Bill_Info_Goods_JSActivity.this, AppOffer_Order_Bill_ListActivity.class);
        }else{
            intent = new Intent(AppOffer_Order_Bill_Info_Goods_JSActivity.this, AppOffer_Order_Bill_InfoActivity.class);
        }
        // The bill id travels under the key "id", and TabIndex is always 1, whichever page is
        // opened.
        intent.putExtra("id", BillGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("StateTag", StateTag);
        intent.putExtra("TabIndex", 1);
        startActivity(intent);
        // Finishing removes this page from the back stack, so returning from the opened page does
        // not show it again.
        finish();
    }
}
