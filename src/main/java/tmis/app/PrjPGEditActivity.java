/*
 * Fills in the hooks of a generic bill edit screen for one work dispatch: work type, worker,
 * planned days and planned amount. LoadBill fetches an existing dispatch, and onBill takes its
 * project, field values and the saved type and worker GIDs as the choices' defaults. LoadInit
 * fetches the type and worker lists for PrjGID on a thread and loads them into the two choices.
 * ReadSave checks the fields and keeps them for SaveBill, which sends them with six picture slots.
 * DelBill deletes by GID and step, and listClass and checkClass name the list and check screens.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.service.ApiBaseInfo;
import tmis.utility.service.ApiPrj;

/**
 * 工程派工: a new work dispatch (id "", for the project PrjSelectActivity picked) or one of the list to
 * edit, submit or delete: work type and worker (GetGZGR's lists for the project), planned days and
 * amount; 审核 opens PrjPGWfCheckActivity with the planned days and amount where the user checks.
 */
public class PrjPGEditActivity extends PrjBillEditActivity {
	private Choice selgz; //工种
	private Choice selgr; //工人
	private EditText txtneed_date; //计划工日
	private EditText txtRmb; //计划金额
	private String mWorkTypeGID, mWorkTypeName, mGRUserGID, mGRUserName, mWorkDay, mWorkMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_pg_edit, R.menu.menu_prj_project_pg_edit);
		selgz = new Choice(R.id.selgz);
		selgr = new Choice(R.id.selgr);
		txtneed_date = (EditText) findViewById(R.id.txtneed_date);
		txtRmb = (EditText) findViewById(R.id.txtRmb);
		numeric(txtneed_date);
		numeric(txtRmb);
	}

	@Override
	protected Class<?> listClass() {
		return PrjPGListActivity.class;
	}

	@Override
	protected Class<?> checkClass() {
		return PrjPGWfCheckActivity.class;
	}

	/** The check screen reads the days and amount as Strings (getStringExtra). */
	@Override
	protected void putCheckExtras(Intent intent) {
		// The raw, untrimmed text is passed here, unlike ReadSave, which trims it.
		intent.putExtra("hs_day", txtneed_date.getText().toString());
		intent.putExtra("hs_rmb", txtRmb.getText().toString());
	}

	@Override
	protected void LoadBill(ApiPrj.ClientCallback callback) {
		ApiPrj.GetGCPGInfo(context, GID, 0, WfStepGID, callback);
	}

	@Override
	protected void onBill(JSONObject person) throws Exception {
		// For an existing dispatch, this sets the PrjGID that LoadInit later uses to fetch the
		// lists.
		PrjGID = person.getString("PrjGID");
		PrjName = person.getString("PrjName");
		// Only the default GIDs are stored here; the choice lists themselves arrive separately in
		// handler_Init.
		selgz.mDefaultGID = person.getString("WorkTypeListGID");
		selgr.mDefaultGID = person.getString("GRUserGID");
		txtneed_date.setText(person.getString("WorkDayPlan"));
		txtRmb.setText(person.getString("WorkMoneyPlan"));
	}

	//工种、工人
	@Override
	protected void LoadInit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The lists depend on the project, so PrjGID must already be set when this thread
				// runs.
				ApiBaseInfo.GetGZGR(context, PrjGID, toInit(handler_Init));
			}
		}).start();
	}

	Handler handler_Init = new ReplyHandler(false) {
		@Override
		protected void onReply(JSONObject person) throws Exception {
			selgz.load(person.getJSONArray("Rows_WorkTypeList"));
			selgr.load(person.getJSONArray("Rows_GRUserList"));
		}
	};

	@Override
	protected void ReadSave() throws Exception {
		mWorkTypeGID = selgz.gid("请选择工种");
		mWorkTypeName = selgz.name();
		mGRUserGID = selgr.gid("请选择工人");
		mGRUserName = selgr.name();
		mWorkDay = txtneed_date.getText().toString().trim();
		mWorkMoney = txtRmb.getText().toString().trim();
		// Only emptiness is checked here; the days and amount are sent as the typed strings.
		if (mWorkDay.length() == 0) {
			throw new Exception("请输入计划工日");
		}
		if (mWorkMoney.length() == 0) {
			throw new Exception("请输入计划金额");
		}
	}

	@Override
	protected void SaveBill(ApiPrj.ClientCallback callback) {
		// Only indexes 0 to 5 are sent, so six picture slots reach the server, unlike the ten on
		// the log screens.
		String[] img = photos.strImageBuffer;
		String[] name = photos.strSaveFileName;
		ApiPrj.SavePGBill(context, GID, mTaskBillCode, PrjGID, mWorkTypeGID, mWorkTypeName,
				mGRUserGID, mGRUserName, mMero, mWorkDay, mWorkMoney, iSaveIsSubmit, WfStepGID,
				img[0], img[1], img[2], img[3], img[4], img[5], name[0], name[1], name[2], name[3], name[4], name[5],
				callback);
	}

	@Override
	protected void DelBill(ApiPrj.ClientCallback callback) {
		// Deletion needs only the dispatch GID and the current step; the form fields are not read.
		ApiPrj.SavePG_Del(context, GID, WfStepGID, callback);
	}
}
