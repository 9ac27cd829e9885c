/*
 * Shows one CRM question and its answer without any editing. onCreate reads the "id" and "code"
 * extras, binds the views and starts a worker thread that calls ApiCrm.GetCrmQuestionInfo. Its
 * callbacks forward the reply, or "-101" on failure, to handler, which parses the JSON on the UI
 * thread and fills both the question and answer parts. Back and Up both open CrmQuestionActivity
 * and finish this activity.
 */
package tmis.app;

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
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

public class CrmQuestionViewActivity extends ActionActivity
        implements View.OnTouchListener {
    /**
     * Question id from the "id" extra; sent to the API and shown in txtGID.
     */
    private String GID;
    private String Code;

    private TextView txtGID;

    private TextView labTxtTime;
    private TextView labTxtClientName;
    private TextView labTxtName;
    private WebView viewQuestionTxt;

    private TextView labAnswerName;
    private WebView viewAnswerTxt;

    /**
     * Only chooses which title the handler sets; nothing here can change the answer.
     */
    private int IsAnswer=0;

    //构建Handler对象接收消息
    Handler handler = new Handler(){
        // Created during construction without a Looper, so it runs on the UI thread and may update
        // views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // The two sentinel values are checked before parsing; anything else is parsed as a
                // JSON object, and a bad shape or a missing key ends in the parse-failure dialog.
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
                        labTxtTime.setText(person.getString("WriteTime"));
                        labTxtClientName.setText(person.getString("ClientName"));

                        String strLXMobile=person.getString("LXMobile");
                        if (strLXMobile.length()>0){
                            labTxtName.setText(person.getString("Name") + " ["+ strLXMobile +"]");
                        }else{
                            labTxtName.setText(person.getString("Name"));
                        }

                        String strQuestionTxt=person.getString("QuestionTxt");
                        if (strQuestionTxt.length()==0){
                            strQuestionTxt="[无内容]";
                        }
                        viewQuestionTxt.loadDataWithBaseURL("about:blank", strQuestionTxt, "text/html", "utf-8", null);

                        String strAnswerUserName=person.getString("AnswerUserName");
                        String strAnswerTime=person.getString("AnswerTime");
                        // Answerer "X" with AnswerTime "T" shows "X  (T)" with two spaces; an
                        // empty time shows just "X".
                        if (strAnswerTime.length()>0){
                            strAnswerUserName=strAnswerUserName + "  (" + strAnswerTime +")";
                        }
                        labAnswerName.setText(strAnswerUserName);

                        String strAnswerTxt=person.getString("AnswerTxt");
                        // An empty answer gets the same placeholder as an empty question, so
                        // neither WebView is left blank.
                        if (strAnswerTxt.length()==0){
                            strAnswerTxt="[无内容]";
                        }
                        viewAnswerTxt.loadDataWithBaseURL("about:blank", strAnswerTxt, "text/html", "utf-8", null);

                        // Answered questions keep the view suffix in the title; unanswered ones
                        // lose it.
                        IsAnswer=person.getInt("IsAnswer");
                        if (IsAnswer==1){
                            setTitle("有问必答 [" + person.getString("Code") + "]查看");
                        }else{
                            setTitle("有问必答 [" + person.getString("Code") + "]");
                        }

                    }else{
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
            // Runs on the worker thread; the callbacks only post Messages and never touch views.
            ApiCrm.GetCrmQuestionInfo(context,GID,0, new ApiCrm.ClientCallback(){
                @Override
                public void onSuccess(Object data) {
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
                    // Failure and error both map to "-101", giving the same network dialog.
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
        setContentView(R.layout.activity_crm_question_view);

        Intent intent = getIntent();
        GID = intent.getStringExtra("id");
        Code=intent.getStringExtra("code");
        // The first title already carries the view suffix; handler replaces it once data arrives.
        setTitle("有问必答 [" + Code + "]查看");

        txtGID=findViewById(R.id.txtGID);
        labTxtTime=findViewById(R.id.labTxtTime);
        labTxtClientName=findViewById(R.id.labTxtClientName);
        labTxtName=findViewById(R.id.labTxtName);

        labAnswerName=findViewById(R.id.labAnswerName);
        viewQuestionTxt=findViewById(R.id.viewQuestionTxt);
        viewAnswerTxt=findViewById(R.id.viewAnswerTxt);

        txtGID.setText(GID);

        //启动线程处理网络请求，避免阻塞UI
        Thread thread =new Thread(runnable);
        // Started after all views are bound, since handler writes to them.
        thread.start();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save is consumed without doing anything; Up leaves for the list.
        boolean blnReturn=true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // view mode: nothing to save
        }
        else if (id == android.R.id.home) {
            Intent intent = new Intent(this, CrmQuestionActivity.class);
            startActivity(intent);
            finish();
        }
        else{
            blnReturn=super.onOptionsItemSelected(item);
        }
        return blnReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blnReturn =true;
        // Back is consumed and leaves for the list the same way as Up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this, CrmQuestionActivity.class);
            startActivity(intent);
            finish();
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
        // Consumes every touch event passed to it; the ACTION_DOWN branch is empty.
        return true;
    }


}
