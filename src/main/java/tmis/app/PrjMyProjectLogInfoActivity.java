/*
 * Adds or edits one construction log (LogTypeID 1) or inspection record (2) of a project. onCreate
 * reads the project, origin screen, type and record id from the Intent, sets the title and binds
 * the fields. onLoadInit then puts the server reply's time into txtTime and, for an existing
 * record, starts a thread whose reply handler fills the fields and pictures from the stored
 * record. ReadSave copies the trimmed texts into the strSave fields, which SaveData sends with ten
 * picture slots from photos. f_back reopens the project view for FromID.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

/**
 * 施工日志、巡检记录 - 添加、修改
 * A new record comes with "GID" "" (from the project views and the template choice), an edited
 * one with its GID as "id" and "isupdate" 1 (from the log view). LogTypeID 1 is a log, 2 a
 * free-form inspection. Saving and Back return to the project view of FromID (3, 4, 3520) on the
 * 日志 or 巡检 tab, as the log view does.
 */
public class PrjMyProjectLogInfoActivity extends PrjLogFormActivity {

    private String PrjGID = "";
    private String PrjName = "";
    private String LogGID = "";
    private int FromID = 0;
    private int LogTypeID = 0;
    private String LogTypeName = "";

    private TextView txtPrjName;
    private EditText txtTime;
    private EditText txtName;
    private EditText txtUserList;
    private EditText txtMero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID", 0);
        LogTypeID = intent.getIntExtra("LogTypeID", 0);
        // 修改时为"id"（isupdate=1），添加时"GID"为空
        LogGID = intent.getStringExtra("id");
        // A missing "id" means a new record, so the "GID" extra is used instead. A missing "GID"
        // becomes "", so the LogGID.length() calls below never meet null.
        if (LogGID == null) {
            LogGID = intent.getStringExtra("GID") == null ? "" : intent.getStringExtra("GID");
        }
        if (LogTypeID == 1) {
            LogTypeName = "施工日志";
        } else if (LogTypeID == 2) {
            LogTypeName = "巡检记录";
        } else {
            // Only a dialog is shown and onCreate carries on, so LogTypeName stays "" and the
            // title becomes "添加 - " followed by the project name.
            tUtils.showDialog(context, "参数错误");
        }
        // For example, LogGID "" with LogTypeID 2 and PrjName "A" gives "添加巡检记录 - A".
        setTitle((LogGID.length() == 0 ? "添加" : "修改") + LogTypeName + " - " + PrjName);

        // 先加载服务器时间、附件分类，修改时再加载原记录
        setForm(R.layout.activity_prj_my_project_log_info, R.menu.menu_prj_my_project_log_info);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtTime = (EditText) findViewById(R.id.txtTime);
        txtName = (EditText) findViewById(R.id.txtName);
        txtUserList = (EditText) findViewById(R.id.txtUserList);
        txtMero = (EditText) findViewById(R.id.txtMero);

        txtPrjName.setText(PrjName);
        setDateField(txtTime);
    }

    /** 返回工程详情：日志(2) 或 巡检(3) 页签 */
    @Override
    protected void f_back() {
        Intent intent = null;
        // Any other FromID leaves intent null, so Back does nothing and this screen stays open.
        if (FromID == 3) {
            intent = new Intent(this, PrjMyProject03ViewActivity.class);
        } else if (FromID == 4) {
            intent = new Intent(this, PrjMyProject04ViewActivity.class);
        } else if (FromID == 3520) {
            intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
        }
        if (intent != null) {
            intent.putExtra("id", PrjGID);
            // An inspection (LogTypeID 2) opens tab index 3; every other type opens tab 2.
            intent.putExtra("TabIndex", LogTypeID == 2 ? 3 : 2);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onLoadInit(JSONObject reply) throws Exception {
        // For an existing record, the record's own Time later overwrites this server time once
        // handler receives the reply.
        txtTime.setText(DateUtil.getDate(reply.getString("Now")));
        if (LogGID.length() > 0) {
            tUtils.showWaiting_Query(context);
            // The fetch runs off the main thread, and its reply reaches handler through
            // to(handler).
            new Thread(runnable).start();
        }
    }

    // 修改：原记录
    Handler handler = new ReplyHandler() {
        @Override
        protected void onReply(JSONObject person) throws Exception {
            txtName.setText(person.getString("Name"));
            txtTime.setText(DateUtil.getDate(person.getString("Time")));
            txtUserList.setText(person.getString("UserList"));
            // 内容为HTML，编辑时显示为文字
            txtMero.setText(Html.fromHtml(person.getString("LogTxt")).toString().trim());
            // If Rows_File is missing or unreadable, only the attachments are skipped; the fields
            // set above keep their values.
            try {
                JSONArray jsonData_File = person.getJSONArray("Rows_File");
                photos.LoadData_File(jsonData_File);
            } catch (Exception e_reg) {
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiPrj.GetPrj_MyProjectLog_Info(context, PrjGID, LogGID, to(handler));
        }
    };

    // 保存
    String strSaveTime = "";
    String strSaveName = "";
    String strSaveUserList = "";
    String strSaveMero = "";

    @Override
    protected String ReadSave() throws Exception {
        // SaveData reads these snapshot fields, not the views, so it sends exactly what was
        // checked here.
        strSaveTime = txtTime.getText().toString().trim();
        strSaveName = txtName.getText().toString().trim();
        strSaveUserList = txtUserList.getText().toString().trim();
        strSaveMero = txtMero.getText().toString().trim();
        // Only the time is required; the name, user list and content may be empty.
        if (strSaveTime.length() == 0) {
            throw new Exception("请选择时间");
        }
        // The returned text is the confirmation question. For example, LogTypeID 1 gives
        // "确认保存施工日志吗？".
        return "确认保存" + LogTypeName + "吗？";
    }

    @Override
    protected void SaveData(ApiPrj.ClientCallback callback) {
        // Each of the three arrays is read at indexes 0 to 9, so photos must hold at least ten
        // entries in each, or this throws ArrayIndexOutOfBoundsException.
        String[] img = photos.strImageBuffer;
        String[] name = photos.strSaveFileName;
        String[] yz = photos.strSaveYz;
        // LogGID is sent as onCreate read it: empty for a new record, the record's GID for an
        // edit.
        ApiPrj.SavePrjMyProjectLogInfo(context, LogTypeID, PrjGID, LogGID, strSaveTime, strSaveName, strSaveUserList,
                strSaveMero, photos.strSaveFileTypeGID, photos.strSaveFileTypeName,
                img[0], img[1], img[2], img[3], img[4], img[5], img[6], img[7], img[8], img[9],
                name[0], name[1], name[2], name[3], name[4], name[5], name[6], name[7], name[8], name[9],
                yz[0], yz[1], yz[2], yz[3], yz[4], yz[5], yz[6], yz[7], yz[8], yz[9], callback);
    }
}
