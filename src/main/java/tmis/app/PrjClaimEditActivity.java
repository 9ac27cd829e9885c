package tmis.app;

import android.widget.EditText;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;

/**
 * What the loan (借款) and expense claim (报销) edit screens share: the applicant (the signed-in
 * user for a new bill), an optional project (PrjSelectActivity's 不选择 gives none), the amount and
 * the reason, both required.
 */
public abstract class PrjClaimEditActivity extends PrjBillEditActivity {
	private TextView txtspr; //申请人
	private EditText txtAmount; //金额
	private String What = ""; //借款、报销
	protected String mMoney = "";

	/** Shows the form with its amount field; _what names the bill in the messages. */
	protected void setForm(int layout, int menu, int amount, String _what) {
		setForm(layout, menu);
		What = _what;
		txtspr = (TextView) findViewById(R.id.txtspr);
		txtAmount = (EditText) findViewById(amount);
		numeric(txtAmount);
		txtspr.setText(login.UserName);
	}

	@Override
	protected void onBill(JSONObject person) throws Exception {
		PrjGID = person.getString("PrjGID");
		PrjName = person.getString("PrjName");
		txtspr.setText(person.getString("UserName"));
		txtAmount.setText(person.getString("Money"));
	}

	@Override
	protected void ReadSave() throws Exception {
		mMoney = txtAmount.getText().toString().trim();
		if (mMoney.length() == 0) {
			throw new Exception("请输入" + What + "金额");
		}
		if (mMero.length() == 0) {
			throw new Exception("请输入" + What + "事由");
		}
	}
}
