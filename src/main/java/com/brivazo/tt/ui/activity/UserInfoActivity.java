/*
 * Shows one contact's profile, chosen by the IM user id passed in key_peerid. onCreate shows a
 * waiting indicator and starts a worker thread that asks ApiUtils.GetUserInfo for that person. The
 * callback's outcome goes through send() as a string to the Handler, which runs on the main thread
 * and either fills the five text views from the JSON answer or shows an error dialog. The call and
 * SMS buttons then read the mobile number from the text view the Handler filled.
 */
package com.brivazo.tt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivazo.tt.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiUtils;

/**
 * 个人信息: one person of the contacts, opened with their IM user id in key_peerid. The person is
 * loaded on a worker thread; the call and SMS buttons use their mobile number.
 */
public class UserInfoActivity extends ActionActivity {
    private int PeerID;
    private TextView txtName;
    private TextView txtPartName;
    private TextView txtDutyName;
    private TextView txtMobile;
    private TextView txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle("个人信息");
        // -1 is used when the extra is absent; it is still sent to the server as the string "-1".
        PeerID = getIntent().getIntExtra("key_peerid", -1);

        txtName = (TextView) findViewById(R.id.txtName);
        txtPartName = (TextView) findViewById(R.id.txtPartName);
        txtDutyName = (TextView) findViewById(R.id.txtDutyName);
        txtMobile = (TextView) findViewById(R.id.txtMobile);
        txtEmail = (TextView) findViewById(R.id.txtEmail);

        // The waiting indicator goes up before the thread starts, so it is already showing when
        // the answer arrives.
        tUtils.showWaiting_Query(this);
        new Thread(runnable).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the department list, as Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty mobile field, either before the load finishes or when the person has none, is
     * raised as an exception so the catch shows its text "无手机号码" as a dialog; no call is offered.
     */
    public void btn_CallPhone_OnClick(View view) {
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }
            String strName = txtName.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strName + " " + strPhone);
            builder.setTitle("确定要拨打电话吗？");
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The number is read again at click time rather than captured, so the dialog
                    // dials whatever the field holds when the user confirms.
                    tUtils.CallPhone_System(context, txtMobile.getText().toString().trim());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    public void btn_SendSms_OnClick(View view) {
        try {
            String strPhone = txtMobile.getText().toString().trim();
            if (strPhone.length() == 0) {
                throw new Exception("无手机号码");
            }
            // The empty string is passed as the message body, so only the recipient is filled in.
            tUtils.SendSms_System(context, strPhone, "");
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * Created with no looper argument while the activity is being constructed, so it is bound to
     * the main thread and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value is either one of the codes "-1" or "-101", or the raw JSON body of the
            // answer.
            String val = msg.getData().getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    // Any failure from here on (text that is not a JSON object, making the cast
                    // fail, or a missing key such as Email) lands in the catch and shows "数据解析失败。"
                    // instead.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 fills the views; any other State shows the server's Msg as an
                    // error.
                    if (State == 1) {
                        txtName.setText(person.getString("Name"));
                        txtPartName.setText(person.getString("PartName"));
                        txtDutyName.setText(person.getString("DutyName"));
                        txtMobile.setText(person.getString("Mobile"));
                        txtEmail.setText(person.getString("Email"));
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread. PeerID is sent as text, e.g. 1234 becomes "1234"; the
            // login credentials come from the static login fields.
            ApiUtils.GetUserInfo(context, login.OrgGID, login.UserCode, login.UserPwd, "", "",
                    String.valueOf(PeerID), new ApiUtils.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Success is expected to carry the JSON body as a String; the Handler
                            // parses it.
                            send((String) data);
                        }

                        @Override
                        public void onFailure(String message) {
                            // Both failure and error are reported with the same "-101" code, which
                            // the Handler shows as a network-settings hint.
                            send("-101");
                        }

                        @Override
                        public void onError(Exception e) {
                            send("-101");
                        }
                    });
        }
    };

    /**
     * Hands the value to the main thread under the key "value", which handleMessage reads back.
     */
    private void send(String value) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("value", value);
        msg.setData(dataBundle);
        handler.sendMessage(msg);
    }
}
