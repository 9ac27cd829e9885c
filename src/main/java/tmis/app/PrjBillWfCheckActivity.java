package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.service.ApiPrj;

/**
 * What the check screens of loans, expense claims and goods-approach records share, as
 * PrjLKDHisWfCheckActivity and PrjLKWfCheckActivity have it: the user picks pass or return, may
 * add an opinion (a return needs one) and, where the layout has txtchkrmb, checks the amount it is
 * given (SQRMB; a pass needs one), confirms, and the result is posted in the background. The
 * screen then goes back to the bill list.
 */
public abstract class PrjBillWfCheckActivity extends PrjBillActivity {
	private TextView txtGID; //编号
	private TextView txtName; //名称
	private EditText txtchkrmb; //审批金额
	private EditText txtChkMsg; //审核意见
	private Spinner selChkState; //审核结果
	private String[] lstDataChkState_GID = new String[] {"0","1","2"}; //审核结果
	private String[] lstDataChkState_Name = new String[] {"[请选择]","通过","退回"}; //审核结果名称
	private int MenuID;

	protected int iSaveChkState = 0; //审核结果
	protected String strSaveChkMsg = ""; //审核意见
	protected String mSQMoney = ""; //审批金额

	/** Posts the check with the kind's Save…WfStepCheck call. */
	protected abstract void SaveCheck(ApiPrj.ClientCallback callback);

	/** The amount's name in the message a pass without one gets. */
	protected String amountName() {
		return "审批金额";
	}

	/** Shows the form's layout and menu with the bill and its amount. */
	protected void setForm(int layout, int menu) {
		MenuID = menu;
		setContentView(layout);
		readExtras();
		// The view passes the amount as a String, an edit screen might pass an Editable.
		CharSequence sqrmb = getIntent().getCharSequenceExtra("SQRMB");
		mSQMoney = (sqrmb == null ? "" : sqrmb.toString());
		setTitle(WfStepName + " - 审核");

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtName = (TextView) findViewById(R.id.txtName);
		txtchkrmb = (EditText) findViewById(R.id.txtchkrmb);
		txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);
		selChkState = (Spinner) findViewById(R.id.selChkState);
		txtGID.setText(GID);
		txtName.setText(DoingListName);
		if (txtchkrmb != null) {
			txtchkrmb.setText(mSQMoney);
			txtchkrmb.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		// "[请选择]" stays selected, so the user has to choose explicitly.
		ArrayAdapter<String> adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name);
		adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selChkState.setAdapter(adaChkState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuID, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			Save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//保存
	private void Save() {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		}
		blnSaving = true;
		try {
			// The chosen label is mapped back to its code; "[请选择]" gives 0, which is refused.
			String strChkStateName = selChkState.getSelectedItem() == null ? "" : selChkState.getSelectedItem().toString();
			int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
			iSaveChkState = iChkStateIndex < 0 ? 0 : tUtils.getStringToInt(lstDataChkState_GID[iChkStateIndex], 0);
			if (iSaveChkState != 1 && iSaveChkState != 2) {
				throw new Exception("请选择审核结果");
			}
			strSaveChkMsg = txtChkMsg.getText().toString().trim();
			if (txtchkrmb != null) {
				mSQMoney = txtchkrmb.getText().toString().trim();
			}
			String strChkName = lstDataChkState_Name[iChkStateIndex];
			if (iSaveChkState == 2 && strSaveChkMsg.length() == 0) {
				throw new Exception("审核【退回】，请输入审核意见");
			}
			if (iSaveChkState == 1 && txtchkrmb != null && mSQMoney.length() == 0) {
				throw new Exception("审核【通过】，请输入" + amountName());
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认审核" + strChkName + "吗？");
			builder.setTitle("提示");
			builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					tUtils.showWaiting(context, "审核中...");
					new Thread(Save_Runnable).start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					blnSaving = false;
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			builder.create().show();
		} catch (Exception ex) {
			// Checks fail with a message for the user; the guard is released so they can try again.
			tUtils.showDialog(context, ex.getMessage());
			blnSaving = false;
		}
	}

	Runnable Save_Runnable = new Runnable() {
		@Override
		public void run() {
			SaveCheck(to(Save_Handler));
		}
	};

	Handler Save_Handler = new ReplyHandler(true) {
		@Override
		protected void onReply(JSONObject person) {
			tUtils.showWaiting(context, "审核成功");
			f_back();
		}
	};
}
