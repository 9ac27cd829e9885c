/*
 * Shows one project's details, fetched by the id passed in the launching Intent, and lets the user
 * confirm starting work on it (开工). onCreate puts the id into txtGID and runs runnable on a new
 * thread. Its ApiPrj callback posts the reply string to handler, which parses the JSON on the main
 * thread and fills the TextViews. The start action runs f_Project_KG, then a confirm dialog, then
 * KG_Runnable, then KG_Handler. The blnSaving flag, shared by these methods and by the back and
 * home handlers, blocks repeat requests and leaving the screen while a start request is running.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

// 我的工程 - 开工
public class PrjMyProject02ViewActivity extends ActionActivity {
	/**
	 * Bound in onCreate. txtGID also holds the project id that both worker runnables read back as
	 * text.
	 */
	private TextView txtGID;
	private TextView txtPrjName;
	private TextView txtClientName;
	private TextView txtProjectStateName;
	private TextView txtLPName;
	private TextView txtKGDatePlan;
	private TextView txtAddressBookName;
	private TextView txtMero;
	private TextView txtMobile;
	private TextView txtTel;
	private TextView txtQQ;
	private TextView txtEMail;
	private TextView txtAdd;

	/**
	 * Set once from the "id" extra. It is passed on again when a successful start returns to the
	 * list screen.
	 */
	private String GID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project02_view);
		setTitle("工程开工");

		Intent intent = getIntent();
		GID = intent.getStringExtra("id");

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtPrjName = (TextView) findViewById(R.id.txtPrjName);
		txtClientName = (TextView) findViewById(R.id.txtClientName);
		txtProjectStateName = (TextView) findViewById(R.id.txtProjectStateName);
		txtLPName = (TextView) findViewById(R.id.txtLPName);
		txtKGDatePlan = (TextView) findViewById(R.id.txtKGDatePlan);
		txtAddressBookName = (TextView) findViewById(R.id.txtAddressBookName);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtQQ = (TextView) findViewById(R.id.txtQQ);
		txtEMail = (TextView) findViewById(R.id.txtEMail);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		// The fetch below reads the id back from this view, so this must run before the thread
		// starts.
		txtGID.setText(GID);
		LoadInit();

		// The waiting dialog is shown first. The network call then runs off the main thread and
		// answers through handler.
		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. The "value" string is either a sentinel ("-1" or "-101") or the raw JSON reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String val = bundle.getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				}
				if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}
				// A reply that is not a JSON object fails the cast, and a missing key makes getInt
				// or getString throw. Both land in the catch as a parse error, and any fields
				// already set stay filled.
				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();

				int State = person.getInt("State");
				String Msg = person.getString("Msg");
				// State 1 is success. Any other State shows the server's Msg as an error.
				if (State == 1) {
					setTitle(person.getString("Name"));
					txtPrjName.setText(person.getString("Name"));
					txtClientName.setText(person.getString("ClientName"));
					txtProjectStateName.setText(person
							.getString("ProjectStateName"));
					txtLPName.setText(person.getString("LPName"));
					txtKGDatePlan.setText(person.getString("KGDatePlan"));

					// Joins the contact name and SexName with one space, e.g. "A" and "B" show as
					// "A B".
					txtAddressBookName.setText(person
							.getString("AddressBookName") + " "+person.getString("SexName"));
					txtMobile.setText(person.getString("Mobile"));
					txtTel.setText(person.getString("Tel"));
					txtQQ.setText(person.getString("QQ"));
					txtEMail.setText(person.getString("EMail"));
					txtAdd.setText(person.getString("Add"));
				} else {
					tUtils.showDialog_Err(context, Msg);
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}

		}
	};

	/**
	 * Runs on a worker thread. All three callback paths post one Message to handler. Failure and
	 * error both map to "-101", and their message or exception is dropped.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String strGID = txtGID.getText().toString();
			ApiPrj.GetPrjMyProjectInfo(context, strGID, 0, 0,
					new ApiPrj.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {

							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
					});

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(
				R.menu.menu_prj_my_project02_view,
				menu);
		return true;
	}

	/**
	 * The start item goes to f_Project_KG. Home returns to the list screen unless a start request
	 * is in progress, in which case it only shows the waiting text. Other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent = null;
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.menu_prj_my_project02_view_action_kg) {
			f_Project_KG();
		} else {
			if (id == android.R.id.home) {
				if (blnSaving) {
					tUtils.showWaiting(context, "正在处理中...");
				} else {
					intent = new Intent(this, PrjMyProject02Activity.class);
					startActivity(intent);
					finish();
				}
			} else {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (blnSaving) {
				tUtils.showWaiting(context, "正在处理中...");
			} else {
				Intent intent = new Intent(this, PrjMyProject02Activity.class);
				startActivity(intent);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void LoadInit() {
	}

	/**
	 * Asks for confirmation before dialing. The number is read again when the button is clicked,
	 * and an empty or blank mobile number is reported through the catch.
	 */
	public void btn_CallPhone_OnClick(View view) {
		try {
			String strPhone = txtMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}
			String strClientName = txtClientName.getText().toString().trim();

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(strClientName + " " + strPhone);
			builder.setTitle("确定要拨打电话吗？");
			builder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String strPhone = txtMobile.getText().toString()
									.trim();
							tUtils.CallPhone_System(context, strPhone);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}
	}

	/**
	 * Opens the system SMS sender with an empty body. A blank mobile number is reported instead.
	 */
	public void btn_SendSms_OnClick(View view) {
		try {
			String strPhone = txtMobile.getText().toString().trim();
			if (strPhone.length() == 0) {
				throw new Exception("无手机号码");
			}
			tUtils.SendSms_System(context, strPhone, "");
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}
	}

	/**
	 * strKGGID is copied from txtGID when the confirm dialog opens, and KG_Runnable reads it.
	 * blnSaving is true from the start tap until the request's reply is handled or the dialog is
	 * dismissed.
	 */
	String strKGGID = "";
	boolean blnSaving = false;

	public void f_Project_KG() {
		if (blnSaving == true) {
			tUtils.showWaiting(context, "正在处理中...");
			return;
		}
		// Set before the dialog appears, so a second tap while the dialog is open only shows the
		// waiting text.
		blnSaving = true;
		try {
			strKGGID = txtGID.getText().toString().trim();
			String strPrjName = txtPrjName.getText().toString().trim();

			if (strKGGID.length() == 0) {
				throw new Exception("参数错误。");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(""+strPrjName);
			builder.setTitle("确定要开工吗？");
			builder.setPositiveButton("开工",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The positive button leaves blnSaving set. KG_Handler clears it when
							// the reply arrives.
							dialog.dismiss();

							tUtils.showWaiting(context, "开工中...");
							new Thread(KG_Runnable).start();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							blnSaving = false;
						}
					});
			// Covers dismissing the dialog without pressing a button, e.g. with back or an outside
			// touch. Without this, blnSaving would stay true and lock the screen.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
			// Clears the flag after a validation error, such as an empty id, so the action can be
			// tried again.
			blnSaving = false;
		}
	}

	/**
	 * Sends the start request for strKGGID on a worker thread. Every outcome is forwarded to
	 * KG_Handler, with failure and error mapped to "-101".
	 */
	Runnable KG_Runnable = new Runnable() {
		public void run() {

			ApiPrj.PrjMyProjectKG(context, strKGGID,
					new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							KG_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							KG_Handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							KG_Handler.sendMessage(msg);
						}
					});
		}
	};
	Handler KG_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String val = bundle.getString("value");
			try {
				// Cleared before any branch, so every outcome re-enables the actions, including a
				// network error or a parse failure.
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				}
				if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}

				JSONTokener jsonParser = new JSONTokener(val);
				JSONObject person = (JSONObject) jsonParser.nextValue();

				int State = person.getInt("State");
				String Msg = person.getString("Msg");

				// On success, goes back to the list screen with the same "id" extra and closes
				// this one, so pressing back does not return to a project that has already
				// started.
				if (State == 1) {
					tUtils.showWaiting(context, "开工成功");
					Intent intent = new Intent(PrjMyProject02ViewActivity.this,
							PrjMyProject02Activity.class);
					intent.putExtra("id", GID);
					startActivity(intent);
					finish();
				} else {
					tUtils.showDialog_Err(context, Msg);
				}

			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};
}
