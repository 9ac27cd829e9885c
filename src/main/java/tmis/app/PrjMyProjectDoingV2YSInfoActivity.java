/*
 * Records the result of one acceptance-form item: 合格, 不合格 or 不适用, a message, and a file type with
 * up to ten pictures. The item is sent with SavePrjMyProjectDoingV2YS_List_Chk, and the screen
 * then returns to PrjMyProjectDoingV2YSDoListActivity. onCreate shows the name and requirement
 * from the intent, then a background request refreshes them through the handler. ReadSave turns
 * the checked radio button into a state code and enforces the picture rule; SaveData sends that
 * code, and f_back hands the whole context back to the record list. When the item's ismustfile is
 * 1, at least one picture must be selected before submitting.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.king.photo.util.Bimp;
import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.service.ApiPrj;

/**
 * 验收表 验收项 - 验收
 * Records the result of one form item (合格 / 不合格 / 不适用, a message, file type and pictures,
 * a picture required where the item's ismustfile is 1) with SavePrjMyProjectDoingV2YS_List_Chk,
 * and returns to the item's record list, as PrjMyProjectDoingV2YSViewActivity does. Opened by the
 * record list's add button (YSListGID is the form item) or by a pending record (its GID).
 */
public class PrjMyProjectDoingV2YSInfoActivity extends PrjLogFormActivity {

    private String CheckGID;
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    private String DoingListGID;
    private String DoingListName;
    /**
     * The two module flags are only carried through to the record list by f_back.
     */
    private int iModuleIsCheck = 0;
    private int iModuleIsAddYSBill = 0;
    /**
     * 1 means at least one picture must be selected before submitting; any other value makes
     * pictures optional.
     */
    private int ismustfile = 0;
    private String YSGID;
    private String YSState;
    private String YSListGID;
    private String YSListName;
    private String YSListMero;
    private String PrjGID;
    private String PrjName;
    private String PGID;
    private String PName;
    private int FromID = 0;
    private String State;
    private String IsCheckState;
    private String strDoingMgrUserGID;

    private TextView txtTitle;// 验收项
    private TextView txtXJMero;// 验收要求
    private RadioGroup radChkState;// 验收结果
    private EditText txtChkMsg;// 验收说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CheckGID = intent.getStringExtra("CheckGID");
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsAddYSBill = intent.getIntExtra("ModuleIsAddYSBill", 0);
        ismustfile = intent.getIntExtra("ismustfile", 0);
        YSGID = intent.getStringExtra("YSGID");
        // 返回记录列表时必须有验收表状态
        YSState = intent.getStringExtra("YSState") == null ? "" : intent.getStringExtra("YSState");
        YSListGID = intent.getStringExtra("YSListGID");
        YSListName = intent.getStringExtra("YSListName");
        YSListMero = intent.getStringExtra("YSListMero");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");
        FromID = intent.getIntExtra("FromID", 0);
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        strDoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");
        setTitle(YSListName + " - 验收");

        SaveName = "提交";
        setForm(R.layout.activity_prj_my_project_doing_v2_ysinfo, R.menu.menu_prj_my_project_doing_v2_ysinfo);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtXJMero = (TextView) findViewById(R.id.txtXJMero);
        radChkState = (RadioGroup) findViewById(R.id.radChkState);
        txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);

        txtTitle.setText(YSListName);
        txtXJMero.setText(YSListMero);
        // Until the reply arrives, the name and requirement from the intent stay on screen.
        new Thread(runnable).start();
    }

    // 验收项名称、要求
    Handler handler = new ReplyHandler() {
        @Override
        protected void onReply(JSONObject person) throws Exception {
            YSListName = person.getString("Name");
            YSListMero = person.getString("Mero");
            setTitle(YSListName + " - 验收");
            txtTitle.setText(YSListName);
            txtXJMero.setText(YSListMero);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // YSListGID is the form item when opened from the add button, or a pending record's
            // GID otherwise.
            ApiPrj.GetPrjMyProjectDoingV2YSListInfo(context, YSGID, YSListGID, to(handler));
        }
    };

    /** 返回验收记录 */
    @Override
    protected void f_back() {
        Intent intent = new Intent(this, PrjMyProjectDoingV2YSDoListActivity.class);
        intent.putExtra("CheckGID", CheckGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        intent.putExtra("ModuleIsAddYSBill", iModuleIsAddYSBill);
        intent.putExtra("YSListGID", YSListGID);
        intent.putExtra("YSListName", YSListName);
        intent.putExtra("YSListMero", YSListMero);
        intent.putExtra("YSGID", YSGID);
        intent.putExtra("YSState", YSState);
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

    // 提交验收结果
    int iSaveChkState = 0;// 1=合格；2=不合格；3=不适用
    String strSaveChkMsg = "";

    @Override
    protected String ReadSave() throws Exception {
        // No selection, or any unrecognised button id, throws, so the state sent is only ever 1, 2
        // or 3.
        int iChecked = radChkState.getCheckedRadioButtonId();
        if (iChecked == R.id.radChkState_1) {
            iSaveChkState = 1;
        } else if (iChecked == R.id.radChkState_2) {
            iSaveChkState = 2;
        } else if (iChecked == R.id.radChkState_3) {
            iSaveChkState = 3;
        } else {
            throw new Exception("请选择验收结果：合格、不合格或不适用");
        }
        // The check reads the shared Bimp.tempSelectBitmap selection, not the photos arrays that
        // SaveData sends.
        if (ismustfile == 1 && Bimp.tempSelectBitmap.size() == 0) {
            throw new Exception("该验收项必须上传图片");
        }
        strSaveChkMsg = txtChkMsg.getText().toString().trim();
        // The state indexes the label array, so 2 gives "确认提交 <name>：不合格 吗？"; index 0 is never
        // reached because a missing selection has already thrown.
        return "确认提交 " + YSListName + "：" + new String[]{"", "合格", "不合格", "不适用"}[iSaveChkState] + " 吗？";
    }

    @Override
    protected void SaveData(ApiPrj.ClientCallback callback) {
        // Each array is read at indices 0 to 9, so each must hold at least ten entries.
        String[] img = photos.strImageBuffer;
        String[] name = photos.strSaveFileName;
        String[] yz = photos.strSaveYz;
        ApiPrj.SavePrjMyProjectDoingV2YS_List_Chk(context, YSGID, YSListGID, iSaveChkState, strSaveChkMsg,
                photos.strSaveFileTypeGID, photos.strSaveFileTypeName,
                img[0], img[1], img[2], img[3], img[4], img[5], img[6], img[7], img[8], img[9],
                name[0], name[1], name[2], name[3], name[4], name[5], name[6], name[7], name[8], name[9],
                yz[0], yz[1], yz[2], yz[3], yz[4], yz[5], yz[6], yz[7], yz[8], yz[9], callback);
    }
}
