/*
 * Shows one CRM question fetched by its id and lets the user send a single answer to it. onCreate
 * reads the "id" and "code" extras, binds the views, then starts a worker thread that calls
 * ApiCrm.GetCrmQuestionInfo. Its callbacks pack the reply, or "-101" on failure, into a Message
 * for handler, which parses the JSON on the UI thread, fills the views and sets IsAnswer. Saving
 * runs Save, then a confirmation dialog, then Save_Runnable on a new thread, then Save_Handler.
 * blnSaving is shared along that chain to block a second save and to block leaving while a request
 * is pending.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

public class CrmQuestionAnswerActivity extends ActionActivity
        implements View.OnTouchListener {
    /**
     * Question id from the "id" extra; sent to both API calls and shown in txtGID.
     */
    private String GID;
    /**
     * Used only for the first title; handler later rebuilds the title from the "Code" in the
     * reply.
     */
    private String Code;

    private TextView txtGID;
    private TextView labTxtTime;
    private TextView labTxtClientName;
    private TextView labTxtName;
    private WebView viewQuestionTxt;
    private EditText txtAnswer;

    /**
     * Stays 0 until a reply with State 1 arrives, so until then Save's answered check does not
     * block.
     */
    private int IsAnswer=0;

    //构建Handler对象接收消息
    Handler handler = new Handler(){
        // Created without a Looper while the activity is being constructed, so messages are
        // handled on the UI thread and may touch views; the payload is the "value" string set by
        // the callbacks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // "-1" and "-101" are compared before any parsing; every other value is treated as
                // JSON text.
                if ("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the reply is not a JSON object, the cast throws, and so does any missing
                    // key read with getInt or getString; the catch turns all of these into the
                    // parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State=person.getInt("State");
                    // Msg is read before State is checked, so a reply without "Msg" is reported as
                    // a parse failure even when State is 1.
                    String Msg=person.getString("Msg");

                    if (State==1){
                        labTxtTime.setText(person.getString("WriteTime"));
                        labTxtClientName.setText(person.getString("ClientName"));
                        txtAnswer.setText(person.getString("AnswerTxt"));

                        String strLXMobile=person.getString("LXMobile");
                        // Name "A" with LXMobile "123" shows "A [123]"; an empty LXMobile shows
                        // just "A".
                        if (strLXMobile.length()>0){
                            labTxtName.setText(person.getString("Name") + " ["+ strLXMobile +"]");
                        }else{
                            labTxtName.setText(person.getString("Name"));
                        }

                        String strQuestionTxt=person.getString("QuestionTxt");
                        // An empty question becomes a placeholder so the WebView is not left
                        // blank.
                        if (strQuestionTxt.length()==0){
                            strQuestionTxt="[无内容]";
                        }
                        // The text is loaded as HTML with base about:blank, so any markup in it
                        // renders rather than showing as text.
                        viewQuestionTxt.loadDataWithBaseURL("about:blank", strQuestionTxt, "text/html", "utf-8", null);

                        // IsAnswer drives both the title shown here and the guard at the top of
                        // Save.
                        IsAnswer=person.getInt("IsAnswer");
                        if (IsAnswer==1){
                            setTitle("已回复 [" + person.getString("Code") + "]");
                        }else{
                            setTitle("有问必答 [" + person.getString("Code") + "]");
                        }

                    }else{
                        // Any State other than 1 shows the server's own Msg.
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread; each callback only posts a Message to handler and never
            // touches views itself.
            ApiCrm.GetCrmQuestionInfo(context,GID,0, new ApiCrm.ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    // Assumes the success payload is a String; any other type throws here, before
                    // a message is sent.
                    String strData=(String)data;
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
                    // Failure and error both collapse to "-101", so the user sees the same network
                    // dialog and the callback's message or exception is not shown.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls that follow, or they return null.
        setContentView(R.layout.activity_crm_question_answer);

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        Code=intent.getStringExtra("code");
        setTitle("有问必答 [" + Code + "]");

        txtGID=findViewById(R.id.txtGID);
        labTxtTime=findViewById(R.id.labTxtTime);
        labTxtClientName=findViewById(R.id.labTxtClientName);
        labTxtName=findViewById(R.id.labTxtName);
        viewQuestionTxt=findViewById(R.id.viewQuestionTxt);
        txtAnswer=findViewById(R.id.txtAnswer);

        txtGID.setText(GID);

        //启动线程处理网络请求，避免阻塞UI
        Thread thread =new Thread(runnable);
        // Started only after every view is bound, because handler writes to them as soon as a
        // reply arrives.
        thread.start();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_question_answer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnReturn=true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            Save();
        }
        else if (id == android.R.id.home) {
            // While a save is pending, Up does not leave; it only shows the waiting notice.
            if (blnSaving) {
                tUtils.showWaiting(context,"正在保存中...");
            }
            else {
                // Opens the list activity explicitly and finishes this one instead of relying on
                // the back stack.
                Intent intent = new Intent(this, CrmQuestionActivity.class);
                startActivity(intent);
                finish();
            }
        }
        else{
            blnReturn=super.onOptionsItemSelected(item);
        }
        return blnReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnReturn=true;
        // Back is handled the same way as Up; returning true consumes it, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context,"正在保存中...");
            }
            else {
                Intent intent = new Intent(this, CrmQuestionActivity.class);
                startActivity(intent);
                finish();
            }
        }
        else{
            blnReturn=super.onKeyDown(keyCode, event);
        }
        return blnReturn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        // Returns true for every event, consuming it; the ACTION_DOWN branch does nothing.
        return true;
    }

    /////////////////////////////// 保存操作 /////////////////////////////////////////////////
    boolean blnSaving=false;
    Runnable Save_Runnable=new Runnable() {
        @Override
        public void run() {
            // strSaveAnswerTxt is read from the field, so Save must set it before this thread
            // starts.
            ApiCrm.SaveQuestion_Answer(context,GID,strSaveAnswerTxt, new ApiCrm.ClientCallback(){
                @Override
                public void onSuccess(Object data) {
                    String strData=(String)data;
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
                    // As with loading, failure and error both report "-101".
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
    //构建Handler对象接收消息
    Handler Save_Handler = new Handler(){
        // Runs on the UI thread with the save reply posted by Save_Runnable.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // Cleared before branching, so every reply, including an unparsable one,
                // re-enables saving and leaving.
                blnSaving=false;
                if ("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }
                else if ("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State=person.getInt("State");
                    String Msg=person.getString("Msg");

                    if (State==1){
                        // On State 1 it shows the success notice, opens the list activity and
                        // finishes this one.
                        tUtils.showWaiting(context,"回复成功");

                        Intent intent = new Intent(CrmQuestionAnswerActivity.this, CrmQuestionActivity.class);
                        startActivity(intent);

                        finish();
                    }else{
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }catch (Exception e){
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };
    /**
     * Shared between Save, which fills it, and Save_Runnable, which sends it.
     */
    String strSaveAnswerTxt="";
    /**
     * Validates the answer, asks for confirmation, and only then starts the save thread; blnSaving
     * stays true from here until a reply or a cancel.
     */
    private void Save(){

        // Repeated taps while a save is pending only show the waiting notice.
        if (blnSaving) {
            tUtils.showWaiting(context,"正在保存中...");
        }
        else {
            // Set before validation; each exit that does not start the request clears it again:
            // the catch, the cancel button, and cancelling the dialog.
            blnSaving = true;
            try {
                if (IsAnswer==1){
                    // Throwing routes into the catch, which shows the message and clears
                    // blnSaving.
                    throw new Exception("已回复，不允许重新回复");
                }

                strSaveAnswerTxt =txtAnswer.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input counts as empty.
                if (strSaveAnswerTxt.length()==0){
                    throw new Exception("请输入回复内容");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("回复后无法修改，确认回复吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // blnSaving is left true here; only Save_Handler clears it once the
                        // request answers.
                        tUtils.showWaiting(context, "回复中...");
                        Thread thread = new Thread(Save_Runnable);
                        thread.start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Covers closing the dialog with back or by touching outside it, which the cancel
                // button's listener does not catch.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                alertDialog.show();
            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }
}
