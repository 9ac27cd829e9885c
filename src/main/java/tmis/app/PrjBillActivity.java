package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

/**
 * What the edit and check screens of the loan, expense claim, goods-approach and work dispatch
 * workflows share, as PrjLKEditActivity and PrjLKWfCheckActivity have it: the workflow extras they
 * are started with and pass on, Back and Up to their bill list, and the replies of their worker
 * threads.
 */
public abstract class PrjBillActivity extends ActionActivity {
	protected String GID = ""; //单据GID，""为新单据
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
	protected String PrjGID = ""; //工程，从工程选择传入
	protected String PrjName = "";
	/** A save runs: leaving is refused, so its reply still finds the screen. */
	boolean blnSaving = false;

	/** The bill list of the workflow, which Back, Up and a done save return to. */
	protected abstract Class<?> listClass();

	/** Reads the extras the list, the view or the project picker started the screen with. */
	protected void readExtras() {
		Intent intent = getIntent();
		GID = intent.getStringExtra("id");
		if (GID == null) GID = "";
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		// These values are passed back in f_back, so null is normalised to empty here.
		WfValue01 = intent.getStringExtra("WfValue01"); if (WfValue01 == null) WfValue01 = "";
		WfValue02 = intent.getStringExtra("WfValue02"); if (WfValue02 == null) WfValue02 = "";
		WfValue03 = intent.getStringExtra("WfValue03"); if (WfValue03 == null) WfValue03 = "";
		WfValue04 = intent.getStringExtra("WfValue04"); if (WfValue04 == null) WfValue04 = "";
		WfValue05 = intent.getStringExtra("WfValue05"); if (WfValue05 == null) WfValue05 = "";
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		PrjGID = intent.getStringExtra("PrjGID");
		PrjName = intent.getStringExtra("PrjName");
		if (PrjGID == null) PrjGID = "";
		if (PrjName == null) PrjName = "";
	}

	/** Starts the screen with this one's workflow extras and closes this one. */
	protected void open(Intent intent) {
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
		intent.putExtra("DoingListGID", DoingListGID);
		intent.putExtra("DoingListName", DoingListName);
		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);
		intent.putExtra("ModuleIsFile", ModuleIsFile);
		startActivity(intent);
		finish();
	}

	/** Back to the bill list of the step. */
	protected void f_back() {
		Intent intent = new Intent(this, listClass());
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("WfValue01", WfValue01);
		intent.putExtra("WfValue02", WfValue02);
		intent.putExtra("WfValue03", WfValue03);
		intent.putExtra("WfValue04", WfValue04);
		intent.putExtra("WfValue05", WfValue05);
		startActivity(intent);
		finish();
	}

	/** 返回；保存中不能离开 */
	private void back() {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
		} else {
			f_back();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			back();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The request callback that hands the reply, or "-101" when it failed, to the handler. */
	protected ApiPrj.ClientCallback to(final Handler _handler) {
		return new ApiPrj.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				send(_handler, (String) data);
			}

			@Override
			public void onFailure(String message) {
				send(_handler, "-101");
			}

			@Override
			public void onError(Exception e) {
				send(_handler, "-101");
			}
		};
	}

	static void send(Handler _handler, String _value) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value", _value);
		msg.setData(data);
		_handler.sendMessage(msg);
	}

	/**
	 * A reply handler: State 1 goes to onReply (or, for a save, also 2, which counts as success);
	 * anything else shows its Msg, a failed request the network message.
	 */
	protected abstract class ReplyHandler extends Handler {
		private final boolean blnSave;

		protected ReplyHandler(boolean _blnSave) {
			blnSave = _blnSave;
		}

		protected abstract void onReply(JSONObject person) throws Exception;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				// Cleared first, so a result of any kind lets the user save or leave again.
				if (blnSave) {
					blnSaving = false;
				}
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1 || (blnSave && State == 2)) {
						onReply(person);
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	}
}
