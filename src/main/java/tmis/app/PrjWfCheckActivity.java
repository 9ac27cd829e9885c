package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
 * What the check screens of a workflow bill share (PrjLKWfCheckActivity,
 * PrjProjectLeaveWfCheckActivity): the user picks pass or return, may add an opinion (a return
 * needs one), confirms, and the result is posted in the background. The screen then goes back to
 * the bill list of the step. A screen shows its layout and menu with setForm, reads what else it
 * sends in ReadCheck and sends the check in SaveCheck.
 */
public abstract class PrjWfCheckActivity extends ActionActivity {
	protected String GID = "";  //单据GID
	protected String MenuCode = ""; //菜单代码
	protected String MenuName = ""; //菜单名称
	protected String WfStepGID = ""; //审核流程当前步骤GID
	protected String WfStepName = ""; //审核流程当前步骤名称
	protected String WfValue01 = "";
	protected String WfValue02 = "";
	protected String WfValue03 = "";
	protected String WfValue04 = "";
	protected String WfValue05 = "";
	protected String DoingListGID = ""; //待办事项
	protected String DoingListName = "";
	protected int iModuleIsAdd = 0; //模块是否增加
	protected int iModuleIsCheck = 0; //模块是否审核流程
	protected int iModuleIsDo = 0; //模块是否处理流程
	protected int iModuleIsYS = 0; //模块是否验收流程
	protected int ModuleIsFile = 0; //模块清单是否带文件上传
	private TextView txtGID = null; //编号
	private TextView txtName = null; //名称
	private EditText txtChkMsg = null; //审核意见
	private Spinner selChkState = null; //审核结果
	private String[] lstDataChkState_GID = new String[] {"0","1","2"}; //审核结果
	private String[] lstDataChkState_Name = new String[] {"[请选择]","通过","退回"}; //审核结果名称
	private ArrayAdapter<String> adaChkState; //审核结果
	private int MenuID;

	protected int iSaveChkState = 0; //审核结果
	protected String strSaveChkMsg = ""; //审核意见
	boolean blnSaving = false; //是否在保存中

	/** Checks and reads what the screen sends besides the result and the opinion; throws the message to show. */
	protected void ReadCheck() throws Exception {
	}

	/** Sends the check (runs off the main thread). */
	protected abstract void SaveCheck(ApiPrj.ClientCallback callback);

	/** The bill list of the step, where the screen returns. */
	protected abstract Class<?> ListClass();

	/** Shows the screen's layout and menu and the bill the extras name. */
	protected void setForm(int layout, int menu) {
		MenuID = menu;
		setContentView(layout);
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

		setTitle(WfStepName + " - 审核");

		txtGID = (TextView)findViewById(R.id.txtGID); //编号
		txtName = (TextView)findViewById(R.id.txtName); //名称
		txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);
		selChkState = (Spinner)findViewById(R.id.selChkState); //审核结果

		txtGID.setText(GID);
		txtName.setText(DoingListName);
		LoadInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuID, menu);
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

				//#region 审核意见
				strSaveChkMsg = txtChkMsg.getText().toString().trim();
				// A return (2) requires an opinion.
				if (iSaveChkState == 2 && strSaveChkMsg.length() == 0) {
					throw new Exception("审核【退回】，请输入审核意见");
				}
				ReadCheck();
				String strChkName = iSaveChkState == 2 ? "退回" : "通过";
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
			SaveCheck(Replies.to(Save_Handler));
		}
	};

	//接收消息处理消息
	Handler Save_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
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
		Intent intent = new Intent(this, ListClass());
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
