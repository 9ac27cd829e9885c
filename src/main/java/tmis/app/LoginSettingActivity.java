/*
 * Lets the user edit the server address, stored as Config_WebUrl in the Key_Config preferences.
 * The field is filled from the stored value on create, and the save action asks for confirmation
 * before writing the trimmed text. Every way out, whether a confirmed save, the home button or the
 * Back key, goes through f_back, which starts a new LoginActivity and closes this screen.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.zxerp.im.R;

import tmis.utility.common.ActionActivity;

/**
 * 系统登录设置
 *
 */
public class LoginSettingActivity extends ActionActivity {
    private EditText txtWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);
        getIntent();

        setTitle("系统设置");

        txtWebUrl = (EditText) findViewById(R.id.txtWebUrl);

        LoadInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();
        // Save only opens a confirmation dialog; the screen stays open unless the user confirms.
        if (id == R.id.action_save) {
            Save();
        } else if (id == android.R.id.home) {
            //支持去返回
            f_back();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back press is taken. Returning true stops the default handling, so the login
        // screen is restarted instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //支持去返回
            f_back();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化数据
     */
    public boolean LoadInit() {
        // Returns false only if reading the preferences or setting the text throws; an address
        // that was never set shows as an empty field.
        boolean bln = false;
        try {
            //用户设置-当前选择服务器
            SharedPreferences Key_Config = getSharedPreferences("Key_Config", Context.MODE_PRIVATE);
            txtWebUrl.setText(Key_Config.getString("Config_WebUrl", ""));

            bln = true;
        } catch (Exception ex) {

        }
        return bln;
    }

    /**
     * 保存
     */
    private void Save() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确认修改设置吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Trimmed before storing, and an empty result is stored as it is.
                    String strWebUrl = txtWebUrl.getText().toString().trim();

                    tUtils.showWaiting(context, "保存中...");

                    SharedPreferences Key_Config = getSharedPreferences("Key_Config", Context.MODE_PRIVATE);         //用户信息
                    SharedPreferences.Editor Key_Config_Editor = Key_Config.edit();
                    Key_Config_Editor.putString("Config_WebUrl", strWebUrl);
                    // commit writes synchronously, so the value is saved before f_back leaves this
                    // screen.
                    Key_Config_Editor.commit();

                    f_back();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(context, ex.getMessage().toString());
        }
    }

    /**
     * 返回登录
     */
    private void f_back() {
        // A new LoginActivity is started because the login screen finishes itself when it opens
        // this one.
        Intent intent = new Intent(LoginSettingActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


}
