package tmis.app;

import android.os.Bundle;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * 报销单: a new expense claim (id "", with the project PrjSelectActivity picked, or none) or one of
 * the list to edit, submit or delete; 审核 opens PrjPrjBaoXiaoWfCheckActivity where the user checks.
 */
public class PrjPrjBaoXiaoEditActivity extends PrjClaimEditActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_baoxiao_edit, R.menu.menu_prj_project_baoxiao_edit, R.id.txtrmb, "报销");
	}

	@Override
	protected Class<?> listClass() {
		return PrjPrjBaoXiaoListActivity.class;
	}

	@Override
	protected Class<?> checkClass() {
		return PrjPrjBaoXiaoWfCheckActivity.class;
	}

	@Override
	protected void LoadBill(ApiPrj.ClientCallback callback) {
		ApiPrj.GetBaoXiaoInfo(context, GID, 0, WfStepGID, callback);
	}

	@Override
	protected void SaveBill(ApiPrj.ClientCallback callback) {
		String[] img = photos.strImageBuffer;
		String[] name = photos.strSaveFileName;
		ApiPrj.SaveBaoXiaoBill(context, GID, mTaskBillCode, mMero, mMoney, PrjGID,
				img[0], img[1], img[2], img[3], img[4], img[5], name[0], name[1], name[2], name[3], name[4], name[5],
				iSaveIsSubmit, WfStepGID, callback);
	}

	@Override
	protected void DelBill(ApiPrj.ClientCallback callback) {
		ApiPrj.BaoXiaoDan_Del(context, GID, WfStepGID, callback);
	}
}
