package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * 员工借款单: a new loan (id "", with the project PrjSelectActivity picked, or none) or one of the
 * list to edit, submit or delete; 审核 opens PrjJieKuanWfCheckActivity where the user checks.
 */
public class PrjJieKuanEditActivity extends PrjClaimEditActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_jiekuan_edit, R.menu.menu_prj_project_jiekuan_edit, R.id.txtjkrmb, "借款");
	}

	@Override
	protected Class<?> listClass() {
		return PrjJieKuanListActivity.class;
	}

	@Override
	protected Class<?> checkClass() {
		return PrjJieKuanWfCheckActivity.class;
	}

	@Override
	protected void LoadBill(ApiPrj.ClientCallback callback) {
		ApiPrj.GetJieKuanInfo(context, GID, 0, WfStepGID, callback);
	}

	@Override
	protected void SaveBill(ApiPrj.ClientCallback callback) {
		String[] img = photos.strImageBuffer;
		String[] name = photos.strSaveFileName;
		ApiPrj.SaveJieKuanBill(context, GID, mTaskBillCode, mMero, mMoney, PrjGID,
				img[0], img[1], img[2], img[3], img[4], img[5], name[0], name[1], name[2], name[3], name[4], name[5],
				iSaveIsSubmit, WfStepGID, callback);
	}

	@Override
	protected void DelBill(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveJieKuan_Del(context, GID, WfStepGID, callback);
	}
}
