package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/** Screen for one review step of a staff loan (借款单): pass or return it, back to the loan list. */
public class PrjJieKuanWfCheckActivity extends PrjBillWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_jiekuan_wf_check, R.menu.menu_prj_project_jiekuan_wf_check);
	}

	@Override
	protected Class<?> listClass() {
		return PrjJieKuanListActivity.class;
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveJieKuanWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, callback);
	}
}
