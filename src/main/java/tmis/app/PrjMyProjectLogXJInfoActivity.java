/*
 * Records the check result of one pending inspection checklist item. onCreate keeps the item,
 * inspection, project and origin extras from the Intent and shows the item's name and content.
 * ReadSave turns the chosen radio button into 1 or 2 and reads the message, and SaveData sends
 * both with ten picture slots from photos. f_back passes the same context extras back to the
 * checklist screen, so it reopens the same inspection.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * 巡检 检查项 - 检查
 * Records the result of one pending checklist item (通过 / 不通过, a message, file type and
 * pictures) and returns to the checklist, as PrjMyProjectLogXJViewActivity does.
 */
public class PrjMyProjectLogXJInfoActivity extends PrjLogFormActivity {

    private String LogState = "";
    private String XJGID = "";
    private String XJName = "";
    private String PrjGID = "";
    private String PrjName = "";
    private String LogListGID = "";
    private String LogListName = "";
    private int FromID = 0;

    private TextView txtTitle;// 检查项
    private TextView txtXJMero;// 巡检内容
    private RadioGroup radChkState;// 检查结果
    private EditText txtChkMsg;// 检查说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LogState = intent.getStringExtra("LogState");
        LogListGID = intent.getStringExtra("LogListGID");
        LogListName = intent.getStringExtra("LogListName");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        XJGID = intent.getStringExtra("XJGID");
        XJName = intent.getStringExtra("XJName");
        FromID = intent.getIntExtra("FromID", 0);
        // For example, LogListName "X" and PrjName "P" give "X - 巡检记录 - P".
        setTitle(LogListName + " - 巡检记录 - " + PrjName);

        SaveName = "提交";
        setForm(R.layout.activity_prj_my_project_log_xjinfo, R.menu.menu_prj_my_project_log_xjinfo);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtXJMero = (TextView) findViewById(R.id.txtXJMero);
        radChkState = (RadioGroup) findViewById(R.id.radChkState);
        txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);

        txtTitle.setText(LogListName);
        // The item content is shown straight from the Intent and not kept in a field, because
        // nothing here saves it.
        txtXJMero.setText(intent.getStringExtra("LogListMero"));
    }

    /** 返回巡检列表 */
    @Override
    protected void f_back() {
        // Every context extra read in onCreate except the item's own is handed back, and TabIndex
        // is always 3.
        Intent intent = new Intent(PrjMyProjectLogXJInfoActivity.this, PrjMyProjectLogXJListActivity.class);
        intent.putExtra("XJGID", XJGID);
        intent.putExtra("XJName", XJName);
        intent.putExtra("PrjGID", PrjGID);
        intent.putExtra("PrjName", PrjName);
        intent.putExtra("FromID", FromID);
        // LogState is only forwarded; this screen never reads or changes it.
        intent.putExtra("LogState", LogState);
        intent.putExtra("TabIndex", 3);
        startActivity(intent);
        finish();
    }

    // 提交检查结果
    int iSaveChkState = 0;// 1=通过；2=不通过
    String strSaveChkMsg = "";

    @Override
    protected String ReadSave() throws Exception {
        // getCheckedRadioButtonId returns -1 when no button is chosen, which leads to the else
        // branch and the error message.
        int iChecked = radChkState.getCheckedRadioButtonId();
        if (iChecked == R.id.radChkState_1) {
            iSaveChkState = 1;
        } else if (iChecked == R.id.radChkState_2) {
            iSaveChkState = 2;
        } else {
            throw new Exception("请选择检查结果：通过或不通过");
        }
        // The message may be empty; only the pass or fail choice is required.
        strSaveChkMsg = txtChkMsg.getText().toString().trim();
        // For example, LogListName "X" with 不通过 chosen gives "确认提交 X：不通过 吗？".
        return "确认提交 " + LogListName + "：" + (iSaveChkState == 1 ? "通过" : "不通过") + " 吗？";
    }

    @Override
    protected void SaveData(ApiPrj.ClientCallback callback) {
        // Indexes 0 to 9 of each array are passed one by one, so photos must hold at least ten
        // entries in each.
        String[] img = photos.strImageBuffer;
        String[] name = photos.strSaveFileName;
        String[] yz = photos.strSaveYz;
        // LogListGID identifies the checked item, and XJGID identifies the inspection it belongs
        // to.
        ApiPrj.SavePrjMyProjectLogXJ_List_Chk(context, PrjGID, XJGID, LogListGID, iSaveChkState, strSaveChkMsg,
                photos.strSaveFileTypeGID, photos.strSaveFileTypeName,
                img[0], img[1], img[2], img[3], img[4], img[5], img[6], img[7], img[8], img[9],
                name[0], name[1], name[2], name[3], name[4], name[5], name[6], name[7], name[8], name[9],
                yz[0], yz[1], yz[2], yz[3], yz[4], yz[5], yz[6], yz[7], yz[8], yz[9], callback);
    }
}
