/*
 * Screen for marking one project as completed (竣工). It loads the project's details by the "id"
 * intent extra on a background thread and shows them. It lets the user pick a completion date and
 * a warranty date from date-picker dialogs, then asks for confirmation and submits both dates
 * through ApiPrj on a second background thread. Each API callback packs either the raw response
 * string or the sentinel "-101" under the key "value" into a Message for a Handler. That Handler
 * parses a JSON object whose "State" of 1 means success and whose "Msg" holds the error text. The
 * shared flag blnSaving blocks a repeat submit and back navigation from the moment a submit starts
 * until it is cancelled, fails validation, or gets any server result.
 */
package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

public class PrjMyProjectJGActivity extends ActionActivity implements View.OnTouchListener {
    /**
     * Project id taken from the intent extra "id". It is also returned as "id" when navigating
     * away, but both queries read txtGID's text rather than this field.
     */
    private String GID;
    private TextView txtGID;
    private TextView txtPrjName;
    private TextView txtClientName;
    private TextView txtProjectStateName;
    private TextView txtLPName;
    private TextView txtKGDatePlan;
    private TextView txtKGDate;
    /**
     * Completion date field, prefilled from the server's "Now" value and changed only through the
     * picker dialog opened in onTouch.
     */
    private EditText txtJGDate;
    /**
     * Warranty date field, left empty by the load and required before submit.
     */
    private EditText txtZBDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_jg);
        this.setTitle("工程竣工");

        GID = getIntent().getStringExtra("id");

        txtGID = (TextView) findViewById(R.id.txtGID);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtClientName = (TextView) findViewById(R.id.txtClientName);
        txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
        txtLPName = (TextView) findViewById(R.id.txtLPName);
        txtKGDatePlan = (TextView) findViewById(R.id.txtKGDatePlan);
        txtKGDate = (TextView) findViewById(R.id.txtKGDate);
        txtJGDate = (EditText) findViewById(R.id.txtJGDate);
        txtZBDate = (EditText) findViewById(R.id.txtZBDate);

        // Must be filled before the query thread starts, because runnable reads the id back from
        // this view.
        txtGID.setText(GID);

        // 绑定监听器:
        txtJGDate.setOnTouchListener(this);
        // Both date fields share this activity's onTouch, which opens a date dialog instead of
        // normal text entry.
        txtZBDate.setOnTouchListener(this);

        LoadInit();

        // 查询：
        // 创建一个显示对话框：
        tUtils.showWaiting_Query(this);
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prj_my_project_jg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = true;
        int id = item.getItemId();

        if (id == R.id.menu_prj_my_project_jg_action_jg) {
            f_Project_JG();
        } else if (id == android.R.id.home) {
            // While a submit is in flight, leaving is refused and only a waiting notice is shown.
            if (blnSaving) {
                tUtils.showWaiting(context, "正在处理中...");
            } else {
                // 返回按钮。
                Intent intent = new Intent(this, PrjMyProject03ViewActivity.class);
                intent.putExtra("id", GID);
                startActivity(intent);
                this.finish();
            }
        } else
            rtn = super.onOptionsItemSelected(item);

        return rtn;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean rtn = true;
        // Only a back key-down is consumed here, which replaces the default back behaviour; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (blnSaving) {
                tUtils.showWaiting(context, "正在处理中...");
            } else {
                // 返回按钮。
                Intent intent = new Intent(this, PrjMyProject03ViewActivity.class);
                intent.putExtra("id", GID);
                startActivity(intent);
                this.finish();
            }
        } else rtn = super.onKeyDown(keyCode, event);

        return rtn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog. The method returns true for every event, so later move
        // or up events never reach the EditText's own handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.txtZBDate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.data_date_dialog, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);
                builder.setView(view);
                String strNow = txtZBDate.getText().toString().trim();
                // The field text is padded to a full timestamp for DateUtil.getNow_Calendar: a
                // 10-character "%d-%02d-%02d" date gets " 01:01:01", and a 16-character
                // date-plus-minutes value gets ":01". Any other length, including empty, is passed
                // unchanged.
                if (strNow.length() == 10) {
                    strNow = strNow + " 01:01:01";
                } else if (strNow.length() == 16) {
                    strNow = strNow + ":01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                // Calendar.MONTH and DatePicker both count months from 0, so no shift is needed
                // here; the +1 is applied only when formatting the picked date back.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                /* 解决输入时不弹出软键盘问题 */
                int inType = txtZBDate.getInputType();
                // The input type is switched to TYPE_NULL while the touch is forwarded, so the
                // field takes focus without raising the soft keyboard. The original type is then
                // restored and the cursor moved to the end.
                txtZBDate.setInputType(InputType.TYPE_NULL);
                txtZBDate.onTouchEvent(event);
                txtZBDate.setInputType(inType);
                txtZBDate.setSelection(txtZBDate.getText().length());

                builder.setTitle("质保时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // A month index of 0 is written as "01" and day 5 as "05", giving a
                        // 10-character date that DateUtil.getDate normalizes before display.
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        txtZBDate.setText(DateUtil.getDate(sb.toString()));// 将选择的日期赋给TextView
                        // There is no negative button, so closing the dialog any other way leaves
                        // the field unchanged.
                        dialog.cancel();

                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            } else if (v.getId() == R.id.txtJGDate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.data_date_dialog, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);
                builder.setView(view);
                String strNow = txtJGDate.getText().toString().trim();
                if (strNow.length() == 10) {
                    strNow = strNow + " 01:01:01";
                } else if (strNow.length() == 16) {
                    strNow = strNow + ":01";
                }
                Calendar cal = DateUtil.getNow_Calendar(strNow, "");
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                /* 解决输入时不弹出软键盘问题 */
                int inType = txtJGDate.getInputType();
                txtJGDate.setInputType(InputType.TYPE_NULL);
                txtJGDate.onTouchEvent(event);
                txtJGDate.setInputType(inType);
                txtJGDate.setSelection(txtJGDate.getText().length());

                builder.setTitle("竣工时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        txtJGDate.setText(DateUtil.getDate(sb.toString()));// 将选择的日期赋给TextView
                        dialog.cancel();

                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
        return true;
    }


    private  void LoadInit(){

    }

    // 创建匿名类Runnable:
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strGID = txtGID.getText().toString();
            ApiPrj.GetPrjMyProjectInfo(context, strGID, 0, 0,new ApiPrj.ClientCallback(){

                @Override
                public void onSuccess(Object data) {
                    // 在对象中保存一个String，这个String就记载返回的Json数据
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);

                    // 发送消息:
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // 消息传值：
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    // "-101" is the sentinel the handler treats as a connection failure.
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);

                    // 发送消息:
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    // 消息传值：
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);

                    // 发送消息:
                    handler.sendMessage(msg);
                }

            });
        }
    };

    // 创建自己的Handler ，用这个变量handler 来引用
    Handler handler = new Handler() {
        // 接受信息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for each result of runnable. The sentinels "-1" and "-101" show network
            // dialogs, and anything else is parsed as JSON. A non-object top-level value (failed
            // cast), a missing key or a null val all end in the generic parse-failure dialog.
            String val = null;
            // 获取"value"中的String, 这样就得到服务端传过来的数据, 由onSuccess所保存到Message中。
            val = msg.getData().getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    // 返回数据，但未返回到数据。
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    // 数据搜索时出现连接错误,
                    tUtils.showDialog(context,"请检查网络设置");
                } else {

                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    JSONObject person = (JSONObject) jsonParser.nextValue();  // 接下来的就是Json格式的key-value对。
                    // 检查是否回传错误
                    int State = person.getInt("State");
                    // Msg is read before State is checked, so a reply without "Msg" counts as a
                    // parse failure even when State is 1.
                    String Msg = person.getString("Msg");
                    if (State == 1) {
                        // 服务器返回成功。
                        setTitle(person.getString("Name"));
                        txtPrjName.setText(person.getString("Name"));
                        txtClientName.setText(person.getString("ClientName"));
                        txtProjectStateName.setText(person.getString("ProjectStateName"));
                        txtLPName.setText(person.getString("LPName"));
                        // Planned start and planned end are shown together, joined by " ～ ".
                        txtKGDatePlan.setText(person.getString("KGDatePlan") + " ～ " + person.getString("JGDatePlan"));
                        txtKGDate.setText(person.getString("KGDate"));

                        String strNow = person.getString("Now");
                        // Only the completion date is prefilled; the warranty date stays for the
                        // user to choose.
                        strNow = DateUtil.getDate(strNow);
                        txtJGDate.setText(strNow);

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };



    //region 正式提交

    // 竣工保存变量
    String strJGGID = "";
    /**
     * These fields are copied from the views on the main thread in f_Project_JG, so KG_Runnable
     * sends exactly the values that passed validation, not whatever the fields hold later.
     */
    String strJGDate = "";
    String strZBDate = "";
    /**
     * True from the start of f_Project_JG until the confirm dialog is cancelled, validation
     * throws, or KG_Handler receives any result.
     */
    boolean blnSaving = false;

    /**
     * Validates the id and both dates, then shows a confirm dialog. The submit thread starts only
     * from its positive button.
     */
    public void f_Project_JG() {
        if (blnSaving) {
            //blnSaving  == true 则退出，不执行下面的数据库操作。
            tUtils.showWaiting(context, "正在处理中...");
            return;
        }
        // Set before validation. Every exit below resets it except the positive button, which
        // leaves it set until KG_Handler runs.
        blnSaving = true;
        try {
            //region 数据检查
            strJGGID = txtGID.getText().toString().trim();
            strZBDate = txtZBDate.getText().toString().trim();
            strJGDate = txtJGDate.getText().toString().trim();
            String strPrjName = txtPrjName.getText().toString().trim();

            // 若选择为空，则显示错误。

            if (strJGGID.length() == 0) {
                throw new Exception("参数错误。");
            } else if (strJGDate.length() == 0) {
                throw new Exception("请选择竣工时间。");
            } else if (strZBDate.length() == 0) {
                throw new Exception("请选择质保时间。");
            }

            //endregion

            // 创建对话框，提示。
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("" + strPrjName);
            builder.setTitle("确定要竣工吗？");
            builder.setPositiveButton("竣工", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 确定。
                    dialog.dismiss();

                    // 创建一个显示对话框：
                    tUtils.showWaiting(context, "竣工中...");
                    new Thread(KG_Runnable).start();

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The negative button clears the flag so the user can submit again or leave.
                    blnSaving = false;
                }
            });
            // Covers closing the confirm dialog with the back key or an outside touch, which do
            // not go through the negative button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    blnSaving = false;
                }
            });
            builder.create().show();

        } catch (Exception ex) {
            // 显示。
            tUtils.showDialog(this, ex.getMessage());
            blnSaving = false;
        }
    }


    // 创建匿名类Runnable:
    Runnable KG_Runnable = new Runnable() {
        @Override
        public void run() {

            // Sends the snapshot values saved by f_Project_JG. Success forwards the response
            // string, and failure or error forward "-101".
            ApiPrj.PrjMyProjectJG(context, strJGGID, strJGDate, strZBDate, new ApiPrj.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    // 在对象中保存一个String，这个String就记载返回的Json数据
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);

                    // 发送消息:
                    KG_Handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    // 消息传值：
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);

                    // 发送消息:
                    KG_Handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    // 消息传值：
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);

                    // 发送消息:
                    KG_Handler.sendMessage(msg);
                }
            });
        }
    };

    // 创建Handler ，用这个变量 KG_Handler 来引用
    Handler KG_Handler = new Handler() {
        // 接受信息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = null;
            // 获取"value"中的String, 这样就得到服务端传过来的数据, 由onSuccess所保存到Message中。
            val = msg.getData().getString("value");
            try {
                // Cleared first on every result, including errors and parse failures, so the user
                // can retry or leave afterwards.
                blnSaving = false;
                if ("-1".equalsIgnoreCase(val)) {
                    // 返回数据，但未返回到数据。
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    // 数据搜索时出现连接错误,
                    tUtils.showDialog(context,"请检查网络设置");
                } else {

                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    JSONObject person = (JSONObject) jsonParser.nextValue();  // 接下来的就是Json格式的key-value对。
                    // 检查是否回传错误
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // On State 1, the success notice is shown and the app moves to
                    // PrjMyProject03Activity with the same id. This is a different screen from the
                    // one the back action opens.
                    if (State == 1) {
                        // 服务器返回成功。
                        tUtils.showWaiting(context, "竣工成功");

                        //跳转回上页
                        Intent intent = new Intent(PrjMyProjectJGActivity.this, PrjMyProject03Activity.class);
                        intent.putExtra("id", GID);
                        startActivity(intent);
                        finish();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }
    };

    //endregion
}
