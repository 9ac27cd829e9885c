package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a leave request (请假单): the user picks pass or return, may add an
 * opinion (a return needs one), confirms, and the result is posted in the background
 * (PrjWfCheckActivity). The screen then goes back to the leave list of the step.
 */
public class PrjProjectLeaveWfCheckActivity extends PrjWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_leave_wf_check, R.menu.menu_prj_project_leave_wf_check);
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveLeaveWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, callback);
	}

	@Override
	protected Class<?> ListClass() {
		return PrjProjectLeaveListActivity.class;
	}
}
