/*
 * Records a pause (TypeID 1) or a resumption (TypeID 2) of one construction progress item, then
 * reopens that item on PrjMyProjectDoingV2InfoActivity. onCreate reads the item and the return
 * context from the intent, names the action from TypeID, and builds the date, message and note
 * form through setForm. ReadSave checks the form and stores the trimmed values that SaveData later
 * sends, so it has to run first. onSaved moves State to the new value before f_back passes the
 * context back; Back keeps the State that came in.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiPrj;

/**
 * 施工进度 - 暂停施工(TypeID 1) / 复工(TypeID 2)
 * The twin of PrjMyProjectDoingV2InfoKGActivity without the person field: date, client message,
 * note, file type and pictures, saved with SavePrjMyProjectDoingV2_Stop by users with 350520.
 * Saving reopens the progress item with state 3 (paused) or 1 (under construction); Back and Up
 * reopen it with the state it had.
 */
public class PrjMyProjectDoingV2InfoStopActivity extends PrjLogFormActivity {

    /**
     * Menu code checked in onCreateOptionsMenu; users without it get no save action.
     */
    private String strMenuCodeMgr_DoingEdit = "350520";

    private String DoingListGID;
    private String DoingListName;
    private String strDoingMgrUserGID;
    private String PGID;
    private String PName;
    private String PrjGID;
    private String PrjName;
    private int FromID = 0;
    /**
     * State and IsCheckState only travel back to the info screen; State changes only in onSaved.
     */
    private String State = "0";
    private String IsCheckState = "0";
    private int TypeID = 0;
    private String TypeName = "";

    private TextView txtPrjName;
    private TextView txtDoingListName;
    private EditText txtTime;
    private EditText txtClientAlertMsg;
    private EditText txtMero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        strDoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID", 0);
        TypeID = intent.getIntExtra("TypeID", 0);
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        // An empty id or an unknown TypeID only shows a dialog and onCreate carries on; an unknown
        // TypeID leaves TypeName "", so the title reads " - " plus the item name.
        if (DoingListGID.length() == 0) {
            tUtils.showDialog(context, "参数错误");
        }
        if (TypeID == 1) {
            TypeName = "暂停施工";
        } else if (TypeID == 2) {
            TypeName = "复工";
        } else {
            tUtils.showDialog(context, "参数错误");
        }
        setTitle(TypeName + " - " + DoingListName);

        // The save label is the action name, for example 暂停施工 for TypeID 1.
        SaveName = TypeName;
        setForm(R.layout.activity_prj_my_project_doing_v2_info_stop, R.menu.menu_prj_my_project_doing_v2_info_stop);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtDoingListName = (TextView) findViewById(R.id.txtDoingListName);
        txtTime = (EditText) findViewById(R.id.txtTime);
        txtClientAlertMsg = (EditText) findViewById(R.id.txtClientAlertMsg);
        txtMero = (EditText) findViewById(R.id.txtMero);

        txtPrjName.setText(PrjName);
        txtDoingListName.setText(DoingListName);
        txtClientAlertMsg.setText(intent.getStringExtra("DefaultClientAlertMsg"));
        setDateField(txtTime);
    }

    /**
     * When the permission check fails, super is not called, so no menu items are added; returning
     * true still shows the empty menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 有权限才显示 暂停施工/复工
        if (login.chkMenuCode(strMenuCodeMgr_DoingEdit)) {
            super.onCreateOptionsMenu(menu);
            menu.findItem(R.id.action_save).setTitle(TypeName);
        }
        return true;
    }

    @Override
    protected void onLoadInit(JSONObject reply) throws Exception {
        // Replaces the date field with the server's Now, reduced by DateUtil.getDate.
        txtTime.setText(DateUtil.getDate(reply.getString("Now")));
    }

    /** 返回施工进度（State 为原状态，保存后为新状态） */
    @Override
    protected void f_back() {
        Intent intent = new Intent(PrjMyProjectDoingV2InfoStopActivity.this, PrjMyProjectDoingV2InfoActivity.class);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);
        intent.putExtra("PGID", PGID);
        intent.putExtra("PName", PName);
        intent.putExtra("PrjGID", PrjGID);
        intent.putExtra("PrjName", PrjName);
        intent.putExtra("FromID", FromID);
        intent.putExtra("State", State);
        intent.putExtra("IsCheckState", IsCheckState);
        startActivity(intent);
        finish();
    }

    /** 暂停后为暂停状态(3)，复工后为施工中(1) */
    @Override
    protected void onSaved() {
        // TypeID 1 gives "3" (paused); every other TypeID, 2 included, gives "1" (under
        // construction).
        State = TypeID == 1 ? "3" : "1";
        f_back();
    }

    // 保存
    String strSaveTime = "";
    String strSaveClientAlertMsg = "";
    String strSaveMero = "";

    @Override
    protected String ReadSave() throws Exception {
        strSaveTime = txtTime.getText().toString().trim();
        strSaveClientAlertMsg = txtClientAlertMsg.getText().toString().trim();
        strSaveMero = txtMero.getText().toString().trim();
        // Only the time is required; the client message and the note may be empty.
        if (strSaveTime.length() == 0) {
            throw new Exception("请选择时间");
        }
        // The confirmation names the action, for example 确认复工吗？ for TypeID 2.
        return "确认" + TypeName + "吗？";
    }

    @Override
    protected void SaveData(ApiPrj.ClientCallback callback) {
        // Each of the three arrays is read at indices 0 to 9, so each must hold at least ten
        // entries.
        String[] img = photos.strImageBuffer;
        String[] name = photos.strSaveFileName;
        String[] yz = photos.strSaveYz;
        ApiPrj.SavePrjMyProjectDoingV2_Stop(context, TypeID, PrjGID, DoingListGID, strSaveTime, strSaveClientAlertMsg,
                strSaveMero, photos.strSaveFileTypeGID, photos.strSaveFileTypeName,
                img[0], img[1], img[2], img[3], img[4], img[5], img[6], img[7], img[8], img[9],
                name[0], name[1], name[2], name[3], name[4], name[5], name[6], name[7], name[8], name[9],
                yz[0], yz[1], yz[2], yz[3], yz[4], yz[5], yz[6], yz[7], yz[8], yz[9], callback);
    }
}
