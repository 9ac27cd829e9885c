package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a goods-approach record (材料进场): pass it with the approved amount
 * (prefilled with the sum it is given as SQRMB, editable, posted as LKMoney) or return it, back to
 * the record list.
 */
public class PrjJCWfCheckActivity extends PrjBillWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_jcd_wf_check, R.menu.menu_prj_project_jcd_wf_check);
	}

	@Override
	protected Class<?> listClass() {
		return PrjJCListActivity.class;
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveJCDWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, mSQMoney, callback);
	}
}
