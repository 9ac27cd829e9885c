package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

/**
 * Screen for one review step of a worker payment bill (领款单): the user picks pass or return,
 * checks the requested amount, may add a comment, confirms, and the result is posted in the
 * background. The screen then goes back to the bill list.
 */
public class PrjLKWfCheckActivity extends ActionActivity {
	private String GID = "";  //领款单GID
	private String MenuCode = ""; //菜单代码
	private String MenuName = ""; //菜单名称
	private String WfStepGID = ""; //审核流程当前步骤GID
	private String WfStepName = ""; //审核流程当前步骤名称
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID = ""; //待办事项
	private String DoingListName = "";
	private int iModuleIsAdd = 0; //模块是否增加
	private int iModuleIsCheck = 0; //模块是否审核流程
	private int iModuleIsDo = 0; //模块是否处理流程
	private int iModuleIsYS = 0; //模块是否验收流程
	private int ModuleIsFile = 0; //模块清单是否带文件上传
	private String mSQMoney = ""; //领款金额
	private TextView txtGID = null; //编号
	private TextView txtName = null; //名称
	private EditText txtchkrmb = null; //领款金额
	private EditText txtChkMsg = null; //审核意见
	private Spinner selChkState = null; //审核结果
	private String[] lstDataChkState_GID = new String[] {"0","1","2"}; //审核结果
	private String[] lstDataChkState_Name = new String[] {"[请选择]","通过","退回"}; //审核结果名称
	private ArrayAdapter<String> adaChkState; //审核结果

	int iSaveChkState = 0; //审核结果
	String strSaveChkMsg = ""; //审核意见
	boolean blnSaving = false; //是否在保存中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_lk_wf_check);
		Intent intent = getIntent();
		GID = intent.getStringExtra("id");
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		// These values are passed back in f_back, so null is normalised to empty here.
		if (WfValue01 == null){ WfValue01 = ""; }
		if (WfValue02 == null){ WfValue02 = ""; }
		if (WfValue03 == null){ WfValue03 = ""; }
		if (WfValue04 == null){ WfValue04 = ""; }
		if (WfValue05 == null){ WfValue05 = ""; }

		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		// The view passes the amount TextView's text and the edit screen its Editable, so it is
		// read as a CharSequence; getStringExtra would give null for the Editable.
		CharSequence sqrmb = intent.getCharSequenceExtra("SQRMB");
		mSQMoney = (sqrmb == null ? "" : sqrmb.toString());

		setTitle(WfStepName + " - 审核");

		txtGID = (TextView)findViewById(R.id.txtGID); //编号
		txtName = (TextView)findViewById(R.id.txtName); //名称
		txtchkrmb = (EditText)findViewById(R.id.txtchkrmb); //领款金额
		txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);
		selChkState = (Spinner)findViewById(R.id.selChkState); //审核结果

		txtGID.setText(GID);
		txtName.setText(DoingListName);
		txtchkrmb.setText(mSQMoney);
		// The amount accepts decimal numbers, as the edit screen's amount does.
		txtchkrmb.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		LoadInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_prj_project_lk_wf_check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_save) {
			Save();
		} else if (id == android.R.id.home) {
			// Leaving is blocked while a save is pending, so the result handler never runs for a
			// finished screen.
			if (blnSaving){
				tUtils.showWaiting(context, "正在保存中，请稍后...");
			} else{
				f_back(0);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Same guard as the action-bar home button. Other keys keep the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (blnSaving){
				tUtils.showWaiting(context, "正在保存中，请稍后...");
			} else{
				f_back(0);
			}
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Fills the result spinner and selects the placeholder "[请选择]", so the user has to choose
	 * explicitly.
	 */
	public boolean LoadInit() {
		boolean bln = false;
		try {
			adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name);
			adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selChkState.setAdapter(adaChkState);
			int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, "0");
			if (iIndex >= 0){
				selChkState.setSelection(iIndex);
			}
			bln = true;
		}
		catch (Exception e){
		}
		return bln;
	}

	//保存
	private void Save() {
		if (blnSaving){
			tUtils.showWaiting(context, "正在保存中，请稍后...");
		} else{
			blnSaving = true;
			try {
				//#region 检查审核结果
				iSaveChkState = 0;
				String strChkStateName = "";
				if (selChkState.getSelectedItem() != null) {
					strChkStateName = selChkState.getSelectedItem().toString();
				}
				if (strChkStateName.length() == 0){
					throw new Exception("请选择审核结果");
				}
				// The selected label is mapped back to its code by position in the parallel
				// arrays; "[请选择]" gives 0, which is rejected.
				int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
				if (iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length) {
					throw new Exception("审核结果错误");
				}
				iSaveChkState = tUtils.getStringToInt(lstDataChkState_GID[iChkStateIndex], 0);
				if (iSaveChkState != 1  && iSaveChkState != 2) {
					throw new Exception("请选择正确的审核结果");
				}
				//#endregion

				//#region 审核意见、领款金额
				strSaveChkMsg = txtChkMsg.getText().toString().trim();
				mSQMoney = txtchkrmb.getText().toString().trim();
				String strChkName = "";
				// A return (2) requires a comment; a pass (1) requires the amount.
				if (iSaveChkState == 2) { //退回
					if (strSaveChkMsg.length() == 0){
						throw new Exception("审核【退回】，请输入审核意见");
					}
					strChkName = "退回";
				} else if  (iSaveChkState == 1) { //通过
					if (mSQMoney.length() == 0){
						throw new Exception("审核【通过】，请输入领款金额");
					}
					strChkName = "通过";
				}
				//#endregion

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认审核" + strChkName + "吗？");
				builder.setTitle("提示");
				builder.setPositiveButton(strChkName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								tUtils.showWaiting(context, "审核中...");
								new Thread(Save_Runnable).start();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								blnSaving = false;
							}
						});
				builder.create().show();
			}  catch (Exception ex) {
				// Validation failures are thrown with a user-facing message; the guard is
				// released so the user can try again.
				tUtils.showDialog(context, ex.getMessage());
				blnSaving = false;
			}
		}
	}

	/**
	 * Runs on a worker thread and posts the reply, or "-101" on a failure, to Save_Handler.
	 */
	Runnable Save_Runnable = new Runnable(){
		@Override
		public void run() {
			ApiPrj.SaveLKWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, mSQMoney, new ApiPrj.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					Save_Handler.sendMessage(msg);
				}
			});
		}
	};

	//接收消息处理消息
	Handler Save_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				// Cleared first, so a result of any kind lets the user save or leave again.
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置","数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// State 1 or 2 counts as success.
					if (State == 1 || State == 2) {
						tUtils.showWaiting(context, "审核成功");
						f_back(State);
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/**
	 * 0 means leaving without saving: all incoming extras are passed back to the list screen. A
	 * non-zero value means a successful save: only the list's menu and step extras are passed.
	 */
	private void f_back(int iState){
		Intent intent = new Intent(PrjLKWfCheckActivity.this, PrjLKListActivity.class);
		intent.putExtra("id", GID);
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("WfValue01", WfValue01);
		intent.putExtra("WfValue02", WfValue02);
		intent.putExtra("WfValue03", WfValue03);
		intent.putExtra("WfValue04", WfValue04);
		intent.putExtra("WfValue05", WfValue05);
		if (iState == 0){
			intent.putExtra("DoingListGID", DoingListGID);
			intent.putExtra("DoingListName", DoingListName);
			intent.putExtra("ModuleIsAdd", iModuleIsAdd);
			intent.putExtra("ModuleIsCheck", iModuleIsCheck);
			intent.putExtra("ModuleIsDo", iModuleIsDo);
			intent.putExtra("ModuleIsYS", iModuleIsYS);
			intent.putExtra("ModuleIsFile", ModuleIsFile);
		}
		startActivity(intent);
		finish();
	}
}
