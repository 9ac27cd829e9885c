package tmis.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.king.photo.util.PublicWay;
import com.tmsg.app.R;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import tmis.utility.common.DateUtil;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

/*
 * 项目问题单：编辑。
 * Shows a problem bill of the user's step as PrjProjectBugViewActivity does (basics, attachments,
 * comments, approval log), with the name, description, required close date, type, the one
 * responsible and the acceptor editable; the type and user lists come with the bill (IsLoadInit
 * 1). Where the step takes files (ModuleIsFile 1) the attachments are a photo grid (PrjLogPhotos)
 * sent with the bill. 保存 asks 保存后是否提交？ and saves (SaveProjectBug_Edit, IsSubmit 1 or 0),
 * 删除 deletes (SaveProjectBug_Del); both, and Back, return to the bill list of the step. Where the
 * user checks at the step (ModuleIsCheck 1) only 审核 is offered, which opens the check screen.
 */
public class PrjProjectBugInfoActivity extends PrjBillActivity implements View.OnTouchListener {

	private View parentView;
	private TabHost mTabHost;
	private TextView txtGID, txtCode, txtPrjAdd, txtCloseDate, txtWriteUserName, txtWfStepName;
	private EditText txtBugName, txtMero, txtReqCloseDate;
	private Spinner selBugType, selMgrUser, selYSUser;
	private RelativeLayout relpic;
	private android.webkit.WebView webFile;
	private ListView listView_XJ, listView_Log;

	/** The pictures, where the step takes files; null otherwise. */
	private PrjLogPhotos photos;

	// 问题类型、人员：GID and name of each spinner entry, by position
	private String[][] lstDataType = {{""}, {""}};
	private String[][] lstDataUser = {{""}, {""}};

	// 讨论、审核信息：the rows of the comment list and of the approval log
	String[][] lstItem_XJ = {{""}, {""}, {""}, {""}};
	String[][] lstItem_Log = {{""}, {""}, {""}, {""}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parentView anchors the picture popup.
		parentView = getLayoutInflater().inflate(R.layout.activity_prj_project_bug_info, null);
		setContentView(parentView);

		readExtras();

		setTitle(DoingListName + " - " + WfStepName);

		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("讨论").setContent(R.id.tab3));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtPrjAdd = (TextView) findViewById(R.id.txtPrjAdd);
		txtBugName = (EditText) findViewById(R.id.txtBugName);
		txtMero = (EditText) findViewById(R.id.txtMero);
		txtReqCloseDate = (EditText) findViewById(R.id.txtReqCloseDate);
		txtCloseDate = (TextView) findViewById(R.id.txtCloseDate);
		selBugType = (Spinner) findViewById(R.id.selBugType);
		selMgrUser = (Spinner) findViewById(R.id.selMgrUser);
		selYSUser = (Spinner) findViewById(R.id.selYSUser);
		txtWriteUserName = (TextView) findViewById(R.id.txtWriteUserName);
		txtWfStepName = (TextView) findViewById(R.id.txtWfStepName);
		relpic = (RelativeLayout) findViewById(R.id.relpic);
		webFile = (android.webkit.WebView) findViewById(R.id.webFile);
		listView_XJ = (ListView) findViewById(R.id.listView_XJ);
		listView_Log = (ListView) findViewById(R.id.listView_Log);

		txtReqCloseDate.setOnTouchListener(this);

		// Pictures are edited only where the step takes files; elsewhere they are shown as the view
		// shows them.
		if (ModuleIsFile == 1) {
			PublicWay.num = 10;
			photos = new PrjLogPhotos(this, parentView, 10, false);
			webFile.setVisibility(View.GONE);
		} else {
			relpic.setVisibility(View.GONE);
		}

		// The load thread reads the id from txtGID.
		txtGID.setText(GID);
		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();
	}

	@Override
	protected void onRestart() {
		if (photos != null) photos.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (photos != null) photos.onActivityResult(requestCode, resultCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photos != null) photos.clear();
	}

	/** In approval mode only 审核 is offered; otherwise, where the user writes, 保存 and 删除. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_prj_project_bug_info, menu);
		menu.findItem(R.id.action_check).setVisible(iModuleIsCheck == 1);
		menu.findItem(R.id.action_save).setVisible(iModuleIsCheck != 1 && iModuleIsAdd == 1);
		menu.findItem(R.id.action_del).setVisible(iModuleIsCheck != 1 && iModuleIsAdd == 1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_check) {
			open(new Intent(this, PrjProjectBugInfoWfCheckActivity.class));
		} else if (id == R.id.action_save) {
			Save_Submit();
		} else if (id == R.id.action_del) {
			Save_Del();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/** The required close date is picked in a date dialog instead of typed. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.data_date_dialog, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);
			builder.setView(view);

			// "yyyy-MM-dd" is padded to a full time before parsing; an empty field starts at today.
			String strNow = txtReqCloseDate.getText().toString().trim();
			if (strNow.length() == 10) {
				strNow = strNow + " 00:00:01";
			}
			Calendar cal = DateUtil.getNow_Calendar(strNow, "");
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

			builder.setTitle("要求关闭日期");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					txtReqCloseDate.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					dialog.cancel();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	/** Loads the bill shown in txtGID with the type and user lists. */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strGID = txtGID.getText().toString();
			ApiPrj.GetProjectBugInfo(context, strGID, 1, to(handler));
		}
	};

	/** Fills the form, the lists, the attachments, the comments and the approval log from the bill. */
	Handler handler = new ReplyHandler(false) {
		@Override
		protected void onReply(JSONObject person) throws Exception {
			txtCode.setText(person.getString("Code"));
			txtPrjAdd.setText(person.getString("PrjAdd"));
			txtBugName.setText(person.getString("Name"));
			txtMero.setText(person.getString("Mero"));
			txtReqCloseDate.setText(person.getString("ReqCloseDate"));
			txtCloseDate.setText(person.getString("CloseDate"));
			txtWriteUserName.setText(person.getString("WriteUserName"));
			txtWfStepName.setText(person.getString("WfStepName"));

			lstDataType = LoadDataSpinner(selBugType, person.getJSONArray("Rows_TypeList"), person.getString("TypeListGID"));
			JSONArray jsonUsers = person.getJSONArray("Rows_UserList");
			lstDataUser = LoadDataSpinner(selMgrUser, jsonUsers, person.getString("MgrUserGID"));
			LoadDataSpinner(selYSUser, jsonUsers, person.getString("YSUserGID"));

			LoadData_Comment(person.getJSONArray("Rows_CommentList"));
			LoadData_Log(person.getJSONArray("Rows_TaskList"));

			// "Rows_File" may be absent; the rest of the bill still loads.
			JSONArray jsonFiles = person.optJSONArray("Rows_File");
			if (photos != null) {
				if (jsonFiles != null) photos.LoadData_File(jsonFiles);
			} else {
				webFile.loadDataWithBaseURL("about:blank", LoadData_File(jsonFiles), "text/html", "utf-8", null);
			}
		}
	};

	/**
	 * Fills a spinner with the rows' names and selects the row of _DefaultID (else the first);
	 * returns the rows' GIDs and names, which stand at the spinner's positions.
	 */
	private String[][] LoadDataSpinner(Spinner _Spinner, JSONArray _JsonData, String _DefaultID) throws Exception {
		String[] lstGID = new String[_JsonData.length()];
		String[] lstName = new String[_JsonData.length()];
		for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
			lstGID[iRow] = _JsonData.getJSONObject(iRow).getString("GID").trim();
			lstName[iRow] = _JsonData.getJSONObject(iRow).getString("Name").trim();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.client_spinner, lstName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_Spinner.setAdapter(adapter);
		int iIndex = tUtils.getArrayIndexID(lstGID, _DefaultID);
		if (iIndex >= 0) {
			_Spinner.setSelection(iIndex);
		}
		return new String[][]{lstGID, lstName};
	}

	/** The GID (0) or name (1) of the spinner's entry; "" when none is chosen. */
	private static String selected(Spinner _Spinner, String[][] _Data, int _Field) {
		int iIndex = _Spinner.getSelectedItemPosition();
		return iIndex >= 0 && iIndex < _Data[_Field].length ? _Data[_Field][iIndex] : "";
	}

	/** One <img> per attachment with an Url, under HttpUtil.BASE_URL; "" when there is none. */
	private String LoadData_File(JSONArray _JsonData) throws Exception {
		StringBuffer sbHtml = new StringBuffer();
		for (int iRow = 0; _JsonData != null && iRow < _JsonData.length(); iRow++) {
			String strDataUrl = _JsonData.getJSONObject(iRow).getString("Url").trim();
			if (strDataUrl.indexOf("/") == 0) {
				strDataUrl = strDataUrl.substring(1);
			}
			if (strDataUrl.length() > 0) {
				sbHtml.append("<br><img src='" + HttpUtil.BASE_URL + strDataUrl + "' style='max-width:300px;' /> ");
			}
		}
		return sbHtml.length() == 0 ? "" : "<br><b>附件：</b><br>" + sbHtml;
	}

	/** The comments: time, writer (回复 whom) and text; none gives one [暂无评论] row. */
	private void LoadData_Comment(JSONArray _JsonData) throws Exception {
		lstItem_XJ = rows(_JsonData.length(), "[暂无评论]");
		for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
			JSONObject objData = _JsonData.getJSONObject(iRow);
			String strText = objData.getString("WriteUserName").trim();
			String strCommentUserName = objData.getString("CommentUserName").trim();
			if (strCommentUserName.length() > 0) {
				strText += " 回复 " + strCommentUserName + " ";
			}
			lstItem_XJ[0][iRow] = objData.getString("GID").trim();
			lstItem_XJ[1][iRow] = objData.getString("WriteTimeView").trim();
			lstItem_XJ[2][iRow] = strText;
			lstItem_XJ[3][iRow] = objData.getString("Mero").trim();
		}
		listView_XJ.setAdapter(new ListViewAdapter_Rows(lstItem_XJ));
	}

	/** The approval log: step, time, user [state] and opinion; none gives one [暂无审批记录] row. */
	private void LoadData_Log(JSONArray _JsonData) throws Exception {
		lstItem_Log = rows(_JsonData.length(), "[暂无审批记录]");
		for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
			JSONObject objData = _JsonData.getJSONObject(iRow);
			String strDealStateName = objData.getString("DealStateName").trim();
			String strDealResult = objData.getString("DealResult").trim();
			String strText = objData.getString("DealTime").trim() + "  " + objData.getString("UserName").trim();
			if (strDealStateName.length() > 0) {
				strText = strText + " [" + strDealStateName + "]";
			}
			lstItem_Log[0][iRow] = objData.getString("GID").trim();
			lstItem_Log[1][iRow] = objData.getString("StepName").trim();
			lstItem_Log[2][iRow] = strText;
			lstItem_Log[3][iRow] = "审批意见：" + (strDealResult.length() == 0 ? "[无]" : strDealResult);
		}
		listView_Log.setAdapter(new ListViewAdapter_Rows(lstItem_Log));
	}

	/** GID, title, text and text2 of _Count rows, or of one row titled _Empty when there are none. */
	private static String[][] rows(int _Count, String _Empty) {
		String[][] lstItem = new String[4][Math.max(1, _Count)];
		for (String[] lstField : lstItem) {
			Arrays.fill(lstField, "");
		}
		if (_Count == 0) {
			lstItem[1][0] = _Empty;
		}
		return lstItem;
	}

	/** List rows (activity_data_list_no_img) bound from GID, title, text and text2 arrays. */
	public class ListViewAdapter_Rows extends BaseAdapter {
		private final String[][] lstItem;

		public ListViewAdapter_Rows(String[][] _lstItem) {
			lstItem = _lstItem;
		}

		public int getCount() {
			return lstItem[0].length;
		}

		public Object getItem(int position) {
			return lstItem[0][position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_data_list_no_img, null);
			}
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemGID)).setText(lstItem[0][position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle)).setText(lstItem[1][position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemText)).setText(lstItem[2][position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemText2)).setText(lstItem[3][position]);
			((ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar)).setImageResource(tUtils.getImageId("no"));
			((ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip)).setImageResource(tUtils.getImageId("no"));
			return convertView;
		}
	}

	/** 讨论：opens the comment screen for this bill, as the view does. */
	public void btn_Add_XJ_OnClick(View v) {
		// The comment screen is titled with the bill's name, as the view has it.
		DoingListName = txtBugName.getText().toString();
		open(new Intent(this, PrjProjectBugCommentAddActivity.class));
	}

	//保存--------------------------------------------
	String strSaveBugName = "";
	String strSaveMero = "";
	String strSaveReqCloseDate = "";
	String strSaveBugTypeGID = "";
	String strSaveBugTypeName = "";
	String strSaveMgrUserGID = "";
	String strSaveMgrUserName = "";
	String strSaveYSUserGID = "";
	String strSaveYSUserName = "";
	String[] strImageBuffer = new String[10];
	String[] strSaveFileName = new String[10];
	/** 0 = save only, 1 = submit: the answer to 保存后是否提交？ */
	int iSaveIsSubmit = 0;
	String strSaveDoneMsg = "";

	/**
	 * Reads the form and the pictures, then asks whether to submit after saving. blnSaving blocks
	 * a second tap until the reply arrives.
	 */
	private void Save_Submit() {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		}
		blnSaving = true;
		try {
			strSaveBugName = txtBugName.getText().toString().trim();
			strSaveMero = txtMero.getText().toString().trim();
			strSaveReqCloseDate = txtReqCloseDate.getText().toString().trim();
			strSaveBugTypeGID = selected(selBugType, lstDataType, 0);
			strSaveBugTypeName = selected(selBugType, lstDataType, 1);
			strSaveMgrUserGID = selected(selMgrUser, lstDataUser, 0);
			strSaveMgrUserName = selected(selMgrUser, lstDataUser, 1);
			strSaveYSUserGID = selected(selYSUser, lstDataUser, 0);
			strSaveYSUserName = selected(selYSUser, lstDataUser, 1);
			Arrays.fill(strImageBuffer, "");
			Arrays.fill(strSaveFileName, "");
			if (photos != null) {
				photos.ReadSaveFiles();
				strImageBuffer = photos.strImageBuffer.clone();
				strSaveFileName = photos.strSaveFileName.clone();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("保存后是否提交？");
			builder.setTitle("提示");
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					iSaveIsSubmit = 1;
					start("提交", SaveSubmit_Runnable);
				}
			});
			builder.setNegativeButton("不提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					iSaveIsSubmit = 0;
					start("保存", SaveSubmit_Runnable);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage());
			blnSaving = false;
		}
	}

	/** Sends a save or a delete off the main thread; _action names it in the messages. */
	private void start(String _action, Runnable _runnable) {
		strSaveDoneMsg = _action + "成功";
		tUtils.showWaiting(context, _action + "中...");
		new Thread(_runnable).start();
	}

	Runnable SaveSubmit_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBug_Edit(context, GID, strSaveBugName, strSaveMero, strSaveBugTypeGID, strSaveBugTypeName,
					strSaveReqCloseDate, strSaveMgrUserGID, strSaveMgrUserName, strSaveYSUserGID, strSaveYSUserName,
					strImageBuffer[0], strImageBuffer[1], strImageBuffer[2], strImageBuffer[3], strImageBuffer[4],
					strImageBuffer[5], strImageBuffer[6], strImageBuffer[7], strImageBuffer[8], strImageBuffer[9],
					strSaveFileName[0], strSaveFileName[1], strSaveFileName[2], strSaveFileName[3], strSaveFileName[4],
					strSaveFileName[5], strSaveFileName[6], strSaveFileName[7], strSaveFileName[8], strSaveFileName[9],
					iSaveIsSubmit, WfStepGID, to(Save_Handler));
		}
	};

	/** The reply to a save or a delete: State 1 or 2 shows strSaveDoneMsg and returns to the list. */
	Handler Save_Handler = new ReplyHandler(true) {
		@Override
		protected void onReply(JSONObject person) {
			tUtils.showWaiting(context, strSaveDoneMsg);
			f_back();
		}
	};

	//删除--------------------------------------------
	private void Save_Del() {
		if (blnSaving) {
			tUtils.showWaiting(context, "正在处理中，请稍后...");
			return;
		}
		blnSaving = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				start("删除", SaveDel_Runnable);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				blnSaving = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				blnSaving = false;
			}
		});
		builder.create().show();
	}

	Runnable SaveDel_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBug_Del(context, GID, WfStepGID, to(Save_Handler));
		}
	};

	@Override
	protected Class<?> listClass() {
		return PrjProjectBugListActivity.class;
	}
}
