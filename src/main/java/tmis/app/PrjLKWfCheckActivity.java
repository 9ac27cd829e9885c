package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a worker payment bill (领款单): pass it with the paid amount
 * (prefilled with the requested sum it is given as SQRMB, editable) or return it, back to the bill
 * list.
 */
public class PrjLKWfCheckActivity extends PrjBillWfCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_lk_wf_check, R.menu.menu_prj_project_lk_wf_check);
	}

	@Override
	protected Class<?> listClass() {
		return PrjLKListActivity.class;
	}

	@Override
	protected String amountName() {
		return "领款金额";
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveLKWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, mSQMoney, callback);
	}
}
