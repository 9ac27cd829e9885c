/*
 * Shows one project file's details (a title, two message lines and the file drawn as an image in a
 * WebView) and lets a user with the project-file module switch owner viewing on or off. A menu
 * choice sets iSaveOwnerView and calls Save, which asks for confirmation and then runs
 * Save_Runnable on a background thread. Its callback posts a Message to Save_Handler, which parses
 * the reply and returns to the list. blnSaving spans the dialog and the request, so back, home and
 * repeat taps only show a waiting notice while it is set.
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
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjProjectFileMgrPrjDataInfoActivity  extends ActionActivity {

    /**
     * Menu item ids; Menu_Close is shown when viewing is already open and Menu_Open otherwise.
     */
    public static final int Menu_Close = 0;
    public static final int Menu_Open = 2;

    private String MenuCode = "";
    private String MenuName = "";
    private String GID="";
    private String Title = "";
    private String strPrjGID = "";
    private String strDateStart = "";
    private String strDateEnd = "";

    private String strNameTitle = "";
    private String strMsgLine1 = "";
    private String strMsgLine2 = "";
    private String strFileUrl = "";
    /**
     * Current owner-view state passed in by the caller; 2 means open, and an absent extra reads as
     * 0.
     */
    private int iOwnerView = 0;
    /**
     * Target state sent to the server: 2 opens owner viewing, 0 closes it.
     */
    int iSaveOwnerView = 0;

    private TextView txtTitle;
    private TextView txtMsgLine1;
    private TextView txtMsgLine2;
    private WebView txtMero;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prj_project_file_mgr_prj_data_info);

        Intent intent = getIntent();
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        GID = intent.getStringExtra("id");
        Title = intent.getStringExtra("Title");
        strPrjGID = intent.getStringExtra("PrjGID");
        strDateStart = intent.getStringExtra("DateStart");
        strDateEnd = intent.getStringExtra("DateEnd");

        strNameTitle = intent.getStringExtra("NameTitle");
        strMsgLine1 = intent.getStringExtra("MsgLine1");
        strMsgLine2 = intent.getStringExtra("MsgLine2");
        strFileUrl = intent.getStringExtra("FileUrl");
        iOwnerView = intent.getIntExtra("OwnerView", 0);

        setTitle(Title);

        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtMsgLine1 = (TextView)findViewById(R.id.txtMsgLine1);
        txtMsgLine2 = (TextView)findViewById(R.id.txtMsgLine2);
        txtMero = (WebView)findViewById(R.id.txtMero);

        txtTitle.setText(strNameTitle);
        txtMsgLine1.setText(strMsgLine1);
        txtMsgLine2.setText(strMsgLine2);

        // 文件地址为相对路径，拼接服务器地址后以图片形式显示
        String strDateMero = "";
        // An empty URL leaves the WebView blank; a relative path such as "/f/a.jpg" becomes
        // BASE_URL + "/f/a.jpg" inside an img tag.
        if(strFileUrl.length()>0){
            strFileUrl = HttpUtil.BASE_URL + strFileUrl;
            strDateMero = "<img src='" + strFileUrl + "' />";
        }

        // The img src is already absolute, so about:blank serves only as a neutral base for the
        // inline HTML.
        txtMero.loadDataWithBaseURL("about:blank", strDateMero, "text/html", "utf-8", null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retval = true;
        // Without this module permission no items are added and true is still returned, so the bar
        // has no actions.
        if(login.chkModuleCode("Module_PRJ_Project_File_Mgr")){
            // State 2 offers only closing; 0 or any other value offers only opening.
            if(iOwnerView==2){
                MenuItem item1=menu.add(0, Menu_Close, 1, "关闭");
                item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }else{
                MenuItem item2=menu.add(0, Menu_Open,1,"开通");
                item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            }

            retval = super.onCreateOptionsMenu(menu);
        }
        return retval;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int id = item.getItemId();
        // Each menu item only sets the target state; Save derives its wording from that value.
        if (id == Menu_Open) {
            iSaveOwnerView = 2;
            Save();
        }else  if (id == Menu_Close) {
            iSaveOwnerView = 0;
            Save();
        }else if (id == android.R.id.home) {
            // 点击ActionBar上的返回箭头
            if(blnSaving){
                tUtils.showWaiting(context, "正在" + TypeName+"，请稍后...");
            }else{
                GoBack();
            }
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;

        // Only the press (ACTION_DOWN) of the back key is handled here; every other key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(blnSaving){
                tUtils.showWaiting(context, "正在" + TypeName+"，请稍后...");
            }else{
                GoBack();
            }
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    /**
     * Starts a fresh list screen and carries over the project id and date range, so the list
     * reloads the same filter; finish removes this screen from the stack.
     */
    private void GoBack(){
        Intent intent = new Intent(PrjProjectFileMgrPrjDataInfoActivity.this,PrjProjectFileMgrPrjDataListActivity.class);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("PrjGID", strPrjGID);
        intent.putExtra("DateStart", strDateStart);
        intent.putExtra("DateEnd", strDateEnd);
        startActivity(intent);
        finish();
    }


     /**
      * Set when the confirm dialog opens and cleared on cancel, on a dialog error, or when
      * Save_Handler receives any result, so a failed save can be retried.
      */
     boolean blnSaving = false;
     /**
      * Verb phrase reused in the dialog title button, the confirm text, the waiting notice and the
      * success notice.
      */
     String TypeName = "";
    private void Save() {
        if (iSaveOwnerView == 2){
            TypeName = "开通业主查看";
        }else {
            TypeName = "关闭业主查看";
        }
       // A second tap while a dialog or request is pending only repeats the waiting notice.
       if(blnSaving){
           tUtils.showWaiting(context, "正在" + TypeName+"，请稍后...");
       }else{
           blnSaving = true;
           try{
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setMessage("确认"+TypeName+"吗？");
               builder.setTitle("提示");
               builder.setPositiveButton(TypeName, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       tUtils.showWaiting(context, TypeName+"中...");
                       // The network call runs off the main thread; its outcome returns only
                       // through Save_Handler.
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
               // Dismissing by back or outside touch clears the flag the same way as the cancel
               // button.
               builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                   @Override
                   public void onCancel(DialogInterface dialog) {
                       blnSaving = false;
                   }
               });
               builder.create().show();
           }catch (Exception ex){
               tUtils.showDialog(context, ex.getMessage().toString());
               blnSaving = false;
           }
       }
    }

    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {

        // Sends the project id, this file's id and the target state; each of the three callbacks
        // posts exactly one message.
        ApiPrj.SavePrjProjectFileMgr_OwnerView_Edit(context, strPrjGID,GID, iSaveOwnerView, new ApiPrj.ClientCallback() {
            @Override
            public void onSuccess(Object object) {

                // The success payload is passed on unchanged as the JSON text that Save_Handler
                // parses.
                String strData = (String) object;
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("value", strData);
                msg.setData(data);
                 Save_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // Failure and error both map to "-101", so both show the same network prompt.
                data.putString("value", "-101");
                msg.setData(data);
                 Save_Handler.sendMessage(msg);
            }

            @Override
            public void onError(Exception e) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("value", "-101");
                msg.setData(data);
                 Save_Handler.sendMessage(msg);
            }
        });
        }
    };

    // "-1"/"-101" 表示请求失败，其余为服务器返回的JSON结果
    Handler Save_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);


            Bundle data = msg.getData();
            String val = data.getString("value");

            try {
                // Cleared before any branch, so every outcome, including a parse failure,
                // re-enables saving.
                blnSaving = false;

                if("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                }else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // Expects an object with State and Msg; for example {"State":0,"Msg":"x"}
                    // shows "x" as an error, while a missing field or a non-object reply lands in
                    // the parse-failure dialog.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        tUtils.showWaiting(context, TypeName + "成功");
                        // After a successful change the list is rebuilt so it reflects the new
                        // owner-view state.
                        GoBack();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

}
