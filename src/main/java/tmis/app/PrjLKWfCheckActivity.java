package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.tmsg.app.R;

import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a worker payment bill (领款单): the user picks pass or return,
 * checks the requested amount, may add a comment, confirms, and the result is posted in the
 * background (PrjWfCheckActivity). The screen then goes back to the bill list.
 */
public class PrjLKWfCheckActivity extends PrjWfCheckActivity {
	private String mSQMoney = ""; //领款金额
	private EditText txtchkrmb = null; //领款金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_lk_wf_check, R.menu.menu_prj_project_lk_wf_check);
		Intent intent = getIntent();
		// The view passes the amount TextView's text and the edit screen its Editable, so it is
		// read as a CharSequence; getStringExtra would give null for the Editable.
		CharSequence sqrmb = intent.getCharSequenceExtra("SQRMB");
		mSQMoney = (sqrmb == null ? "" : sqrmb.toString());

		txtchkrmb = (EditText)findViewById(R.id.txtchkrmb); //领款金额
		txtchkrmb.setText(mSQMoney);
		// The amount accepts decimal numbers, as the edit screen's amount does.
		txtchkrmb.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/** A pass (1) requires the amount. */
	@Override
	protected void ReadCheck() throws Exception {
		mSQMoney = txtchkrmb.getText().toString().trim();
		if (iSaveChkState == 1 && mSQMoney.length() == 0){
			throw new Exception("审核【通过】，请输入领款金额");
		}
	}

	@Override
	protected void SaveCheck(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveLKWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, mSQMoney, callback);
	}

	@Override
	protected Class<?> ListClass() {
		return PrjLKListActivity.class;
	}
}
