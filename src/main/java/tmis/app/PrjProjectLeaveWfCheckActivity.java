package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a leave request (请假单): pass or return it (a return needs an
 * opinion), back to the leave list of the step.
 */
public class PrjProjectLeaveWfCheckActivity extends PrjBillWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_leave_wf_check, R.menu.menu_prj_project_leave_wf_check);
	}

	@Override
	protected Class<?> listClass() {
		return PrjProjectLeaveListActivity.class;
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveLeaveWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, callback);
	}
}
