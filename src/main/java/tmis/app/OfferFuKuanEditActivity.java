/*
 * Edit screen for a supplier payment bill, built on PrjBillEditActivity's hooks. onCreate takes
 * the supplier from the extras. LoadBill and onBill fill the supplier and amount of an existing
 * bill. ReadSave validates before SaveBill sends the amount, the supplier and six image slots.
 * DelBill removes the bill. listClass and checkClass name the screens the base class opens.
 */
package tmis.app;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.service.ApiPrj;

/**
 * 供应商付款申请: a new payment request (id "", for the supplier OfferSelectActivity passes in
 * OfferGID / OfferName / OfferNb) or one of the list to edit, submit or delete: the amount, the
 * note and up to six pictures; 审核 opens OfferFuKuanWfCheckActivity where the user checks.
 */
public class OfferFuKuanEditActivity extends PrjBillEditActivity {
	private TextView txtOffer, txtOfferNb; //供应商、供应商编号
	private EditText txtrmb; //付款金额
	/**
	 * Nulls from missing extras become "", so the length check in ReadSave works for a bill
	 * started without a supplier.
	 */
	private String OfferGID, OfferName, OfferNb;
	private String mSQMoney = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_offer_fukuan_edit, R.menu.menu_offer_fukuan_edit);
		OfferGID = getIntent().getStringExtra("OfferGID");
		OfferName = getIntent().getStringExtra("OfferName");
		OfferNb = getIntent().getStringExtra("OfferNb");
		if (OfferGID == null) OfferGID = "";
		if (OfferName == null) OfferName = "";
		if (OfferNb == null) OfferNb = "";
		// A new bill (GID "") shows the supplier name; an existing one shows the to-do item name.
		setTitle((GID.equals("") ? OfferName : DoingListName) + " - " + WfStepName);
		txtOffer = (TextView) findViewById(R.id.txtOffer);
		txtOfferNb = (TextView) findViewById(R.id.txtOfferNb);
		txtrmb = (EditText) findViewById(R.id.txtrmb);
		txtOffer.setText(OfferName);
		txtOfferNb.setText(OfferNb);
	}

	@Override
	protected Class<?> listClass() {
		return OfferFuKuanListActivity.class;
	}

	@Override
	protected Class<?> checkClass() {
		return OfferFuKuanWfCheckActivity.class;
	}

	@Override
	protected void LoadBill(ApiPrj.ClientCallback callback) {
		ApiPrj.GetOfferFKInfo(context, GID, 0, WfStepGID, callback);
	}

	@Override
	protected void onBill(JSONObject person) throws Exception {
		// Replaces the supplier key from the reply, so a later save keeps the loaded bill's
		// supplier.
		OfferGID = person.getString("OfferGID");
		txtOffer.setText(person.getString("OfferName"));
		txtOfferNb.setText(person.getString("OfferCode"));
		txtrmb.setText(person.getString("Money"));
	}

	@Override
	protected void ReadSave() throws Exception {
		mSQMoney = txtrmb.getText().toString().trim();
		// The supplier is checked first. If both are missing, the user sees only the supplier
		// message.
		if (OfferGID.length() == 0) {
			throw new Exception("请选择供应商");
		}
		// An amount such as "0" or "-5" yields 0 or less and is refused; "12.5" passes.
		if (tUtils.getStringToDouble(mSQMoney, 0) <= 0) {
			throw new Exception("请输入付款金额");
		}
	}

	@Override
	protected void SaveBill(ApiPrj.ClientCallback callback) {
		// Indices 0 to 5 are read, so both photo arrays must hold at least six entries, empty or
		// not.
		String[] img = photos.strImageBuffer;
		String[] name = photos.strSaveFileName;
		ApiPrj.SaveOfferFKBill(context, GID, mTaskBillCode, mMero, mSQMoney, OfferGID,
				img[0], img[1], img[2], img[3], img[4], img[5], name[0], name[1], name[2], name[3], name[4], name[5],
				iSaveIsSubmit, WfStepGID, callback);
	}

	@Override
	protected void DelBill(ApiPrj.ClientCallback callback) {
		// Only the bill key and workflow step are sent; no form values are read.
		ApiPrj.SaveOfferFK_Del(context, GID, WfStepGID, callback);
	}
}
