/*
 * Signs a user in: restores the saved account and password from the Key_Config preferences, then
 * starts a background request, either at once when both are stored or from the login button. The
 * runnable reads the two fields and passes them to ApiUtils.login. Each callback outcome becomes a
 * Message whose "value" string is either the raw JSON reply or "-101", and this is posted to the
 * handler. The handler parses the reply, copies its fields into the static login holder, builds
 * the main menu adapter and opens MainActivity. The blnAutoLogin flag is set before each request
 * starts and decides whether a failure clears the stored password and whether a success rewrites
 * the preferences.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zxerp.im.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiUtils;

/**
 * 系统登录
 *
 */
public class LoginActivity extends ActionActivity {
    public static final int ABOUT      = 1;
    public static final int LOGOUT     = 2;
    public static final int ADVISE     = 3;
    public static final int UPDATE     = 4;
    public static final int SETTING    = 5;
    /**
     * Set true before an automatic request and false before a manual one. The handler reads it to
     * choose between clearing the stored password on failure and saving the checkbox choices on
     * success.
     */
    private boolean blnAutoLogin = false;                   //是否自动登录
    private EditText txtCode;                               //输入账号
    private EditText txtPwd;                                //输入密码
    private CheckBox chkSaveCode;                           //保存账号
    private CheckBox chkAutoLogin;                          //记住密码
    private ImageButton btnLogin;                           //登录
    /**
     * Status line, reset to the welcome text after every reply and after a rejected click.
     */
    private TextView labMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler and the callbacks use this field as their Context.
        context = this;

        setTitle("登录");

        txtCode = (EditText) findViewById(R.id.txtCode);
        txtPwd = (EditText) findViewById(R.id.txtPwd);
        chkSaveCode = (CheckBox) findViewById(R.id.chkSaveCode);
        chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
        btnLogin = (ImageButton) findViewById(R.id.btnLogin);
        labMsg = (TextView) findViewById(R.id.labMsg);

        labMsg.setText("欢迎您使用本系统，请登录！");

        //用户设置-已保存的账号、密码
        SharedPreferences Key_Config = getSharedPreferences("Key_Config", Context.MODE_PRIVATE);
        // Empty defaults mean nothing was saved, so the length checks below leave both boxes
        // unchecked and skip automatic login.
        txtCode.setText(Key_Config.getString("Config_UserCode", ""));   //当前用户
        txtPwd.setText(Key_Config.getString("Config_UserPwd", ""));

        // A stored password implies the auto-login box was ticked last time, because the success
        // path only stores a password when that box is checked.
        if (txtCode.getText().length() > 0) {
            chkSaveCode.setChecked(true);
        }
        if (txtPwd.getText().length() > 0) {
            chkAutoLogin.setChecked(true);
        }

        //自动登录
        if (txtCode.getText().length() > 0
                && txtPwd.getText().length() > 0) {
            String strMsg = "自动登录中，请稍后...";
            labMsg.setText(strMsg);
            tUtils.showWaiting(LoginActivity.this, strMsg);
            // Marks the request as automatic so that, if the server rejects it, the stored
            // password is cleared and the next start no longer logs in by itself.
            blnAutoLogin = true;
            new Thread(runnable).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //添加菜单
        menu.add(0, SETTING, 0, "系统设置");
        menu.add(0, LOGOUT, 1, "退出");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case SETTING: {
                // Opening settings finishes this screen. LoginSettingActivity starts a fresh
                // LoginActivity when it goes back, so onCreate reads the preferences again.
                Intent intent = new Intent(this, LoginSettingActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case LOGOUT:
                AppExit(this);
                break;
            case UPDATE: {
                tUtils.showDialog(this, "请直接与客服联系", "升级提示");
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 登录-单击事件
     *
     * @param view
     */
    public void btnLogin_OnClick(View view) {
        try {
            // Stays disabled until the handler has dealt with the reply, so a second click cannot
            // start a parallel request; the catch below re-enables it when validation fails.
            btnLogin.setEnabled(false);
            String strCode = txtCode.getText().toString().trim();
            // Unlike the account, the password is not trimmed, so leading and trailing spaces are
            // sent.
            String strPwd = txtPwd.getText().toString();

            if (strCode.length() == 0 || strPwd.length() == 0) {
                throw new Exception("请输入账号、密码");
            }

            String strMsg = "登录中，请稍后...";
            labMsg.setText(strMsg);
            tUtils.showWaiting(this, strMsg);

            // A manual login never clears the stored password on failure, and on success it
            // rewrites the preferences from the checkboxes.
            blnAutoLogin = false;

            new Thread(runnable).start();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage(), "登录失败");
            btnLogin.setEnabled(true);
            labMsg.setText("欢迎您使用本系统，请登录！");
        }
    }

    // 数据请求线程体
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The fields are read when the thread runs, not when it is started, so the request
            // carries whatever the boxes hold at that moment.
            String strCode = txtCode.getText().toString().trim();
            String strPwd = txtPwd.getText().toString();

            // Each of the three outcomes is packed into a Message and sent to handler. The reply
            // is therefore processed on the thread the handler was created on, the main thread
            // that initialises this activity's fields.
            ApiUtils.login(context, strCode, strPwd, new ApiUtils.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    //导出数据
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
                    // Failure and error are both reported as -101, which the handler shows as a
                    // network hint; neither the server message nor the exception is passed on.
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

    // 数据处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle msgBundle = msg.getData();
            // The value is -1, -101 or JSON text. Anything else goes to the parser, and a parse
            // error or a missing key falls through to the catch.
            String val = msgBundle.getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置","数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //解析数据包
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Any State other than 1 counts as a rejection, and Msg is shown as the
                    // reason.
                    if (State != 1) {
                        //登录失败
                        if (blnAutoLogin) {
                            // With the field and the stored password both empty, the next launch
                            // fills only the account and stays on the form.
                            txtPwd.setText("");                     //清空密码
                            getSharedPreferences("Key_Config", Context.MODE_PRIVATE).edit().putString("Config_UserPwd", "").commit();
                            tUtils.showDialog(context, Msg, "登录失败");
                        } else {
                            tUtils.showDialog(context, Msg, "登录失败");
                        }
                    } else {
                        // Each getString and getInt throws if its key is absent. A reply missing
                        // any field therefore ends in the parse-failure dialog, with login only
                        // partly filled.
                        login.State = person.getInt("State");
                        login.Msg = person.getString("Msg");
                        login.UserGID = person.getString("UserGID");
                        login.UserCode = person.getString("UserCode");
                        login.UserPwd = person.getString("UserPwd");
                        login.UserName = person.getString("UserName");
                        login.UserOrgGID = person.getString("UserOrgGID");
                        login.OrgGID = person.getString("OrgGID");
                        login.OrgCode = person.getString("OrgCode");
                        login.OrgName = person.getString("OrgName");
                        login.OrgAccountTypeID = person.getString("OrgAccountTypeID");
                        login.OrgSysState = person.getInt("OrgSysState");
                        login.UserOrgCount = person.getInt("UserOrgCount");
                        login.PartGID = person.getString("PartGID");
                        login.PartCode = person.getString("PartCode");
                        login.PartName = person.getString("PartName");
                        login.DutyGID = person.getString("DutyGID");
                        login.DutyCode = person.getString("DutyCode");
                        login.DutyName = person.getString("DutyName");
                        // Wrapping the list in commas puts every code, the first and last
                        // included, between two commas: "A01,B02" becomes ",A01,B02,".
                        login.OrgMenuCodeList = "," + person.getString("OrgMenuCodeList") + ",";
                        login.RoleTypeList = person.getString("RoleTypeList");
                        login.MenuCodeList = "," + person.getString("MenuCodeList") + ",";
                        login.ModuleCodeList = "," + person.getString("ModuleCodeList") + ",";
                        login.FGSGID = person.getString("FGSGID");
                        login.FGSCode = person.getString("FGSCode");
                        login.FGSName = person.getString("FGSName");
                        login.ShopGID = person.getString("ShopGID");
                        login.ShopCode = person.getString("ShopCode");
                        login.ShopName = person.getString("ShopName");
                        login.SysConfig_Client_YY_MaxDay = person.getInt("SysConfig_Client_YY_MaxDay");
                        login.IMDomain = person.getString("IMDomain");
                        login.IMCode = person.getString("IMCode");
                        login.IMPwd = person.getString("IMPwd");
                        // The menu array is kept here so LoginInitMainMenu can build the adapter
                        // from it straight after.
                        login.AppMainMenuAndroid = person.getJSONArray("AppMainMenuAndroid");

                        if (LoginInitMainMenu()){
                            // An automatic login does not rewrite the preferences, which already
                            // hold the credentials it used, and shows no welcome message.
                            if (!blnAutoLogin) {
                                //登录成功,保存用户信息
                                SharedPreferences Key_Config = getSharedPreferences("Key_Config", Context.MODE_PRIVATE);         //用户信息
                                SharedPreferences.Editor Key_Config_Editor = Key_Config.edit();
                                // Auto-login stores the account and password. Save-account alone
                                // stores the account and blanks the password, and with neither box
                                // ticked both are blanked. The stored values are the UserCode and
                                // UserPwd the server returned, not the typed text. Example: only
                                // save-account ticked for user u1 leaves Config_UserCode "u1" and
                                // Config_UserPwd "", so the next start fills the account but does
                                // not log in.
                                if (chkAutoLogin.isChecked()) {
                                    Key_Config_Editor.putString("Config_UserCode", login.UserCode);
                                    Key_Config_Editor.putString("Config_UserPwd", login.UserPwd);
                                } else {
                                    if (chkSaveCode.isChecked()) {
                                        Key_Config_Editor.putString("Config_UserCode", login.UserCode);
                                        Key_Config_Editor.putString("Config_UserPwd", "");
                                    } else {
                                        Key_Config_Editor.putString("Config_UserCode", "");
                                        Key_Config_Editor.putString("Config_UserPwd", "");
                                    }
                                }
                                Key_Config_Editor.commit();
                                tUtils.showWaiting(context, "欢迎您：" + login.UserName);
                            }

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so Back from the main screen
                            // does not return here.
                            finish();
                        }
                        else
                        {
                            tUtils.showDialog(context, "初始化主菜单失败");
                        }
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog(context, "数据解析失败。");
            }
            // Runs after every outcome, success included, because the catch handles any Exception
            // without rethrowing.
            btnLogin.setEnabled(true);
            labMsg.setText("欢迎您使用本系统，请登录！");
        }
    };


    /**
     * Turns login.AppMainMenuAndroid into a SimpleAdapter stored in login.MainMenuItems. It
     * returns true only when the array is non-empty and every entry has Code, Name, ImgIndex,
     * ImgName and IsNewCount of the right types; otherwise it returns false and the exception is
     * discarded.
     */
    private boolean LoginInitMainMenu() {
        boolean bln = false;
        try {
            if (login.AppMainMenuAndroid == null || login.AppMainMenuAndroid.length() <= 0){
                throw new Exception("无菜单。");
            }

            ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
            for(int iRow = 0; iRow < login.AppMainMenuAndroid.length(); iRow++){
                JSONObject objMainMenu = login.AppMainMenuAndroid.getJSONObject(iRow);
                String strMainMenuCode = objMainMenu.getString("Code");          //编码
                String strMainMenuName = objMainMenu.getString("Name");          //名称
                int iMainMenuImgIndex = objMainMenu.getInt("ImgIndex");         //图标
                String strMainMenuImgName = objMainMenu.getString("ImgName");   //图标名称
                int iIsNewCount = objMainMenu.getInt("IsNewCount");
                
                // A positive ImgIndex is used as given. Zero or less looks the image up by
                // ImgName, and an empty ImgName falls back to tmis_main_menu_button_00. Example:
                // ImgIndex 0 with ImgName "" gives the id of tmis_main_menu_button_00.
                if (iMainMenuImgIndex <= 0){
                    if (strMainMenuImgName.length() > 0) {
                        iMainMenuImgIndex = tUtils.getImageId(strMainMenuImgName);
                    } else {
                        iMainMenuImgIndex = tUtils.getImageId("tmis_main_menu_button_00");
                    }
                }

                String strTipTxt = "";
                // Every item starts with empty tip text and the image named "no".
                int iTipImgIndex = tUtils.getImageId("no");

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", iMainMenuImgIndex);
                map.put("ItemText", strMainMenuName);
                map.put("ItemCode", strMainMenuCode);
                map.put("ItemTipImage", iTipImgIndex);
                map.put("ItemTipTxt", strTipTxt);
                // IsNewCount goes into the map but is not among the keys bound by the adapter
                // below.
                map.put("IsNewCount", iIsNewCount);
                lstImageItem.add(map);
            }

            // The five keys map in order onto the five view ids, so both arrays must keep the same
            // length and order.
            SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
                    R.layout.activity_main,
                    new String[]{"ItemImage", "ItemText", "ItemCode", "ItemTipImage", "ItemTipTxt"},
                    new int[]{R.id.ItemImage, R.id.ItemText, R.id.ItemCode, R.id.ItemTipImage, R.id.ItemTipTxt});

            login.MainMenuItems = saImageItems;

            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

}
