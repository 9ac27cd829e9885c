package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/** Screen for one review step of an expense claim (报销单): pass or return it, back to the claim list. */
public class PrjPrjBaoXiaoWfCheckActivity extends PrjBillWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_baoxiao_wf_check, R.menu.menu_prj_project_baoxiao_wf_check);
	}

	@Override
	protected Class<?> listClass() {
		return PrjPrjBaoXiaoListActivity.class;
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveBaoXiaoWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, callback);
	}
}
