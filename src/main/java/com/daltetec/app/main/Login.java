/*
 * Signs a user in, copies the server's session profile into the static fields of `login`, builds
 * the home menu adapter and opens MainActivity. A button tap, or an automatic attempt with
 * remembered credentials, starts `runnable` on a worker thread; the ApiUtils.login callbacks post
 * either the raw response or "-101" through `handler` to the UI thread, where the JSON is parsed.
 * After LoginInitMainMenu succeeds, the handler either goes straight to MainActivity or enters the
 * IM chain: doLogin sets the UDP server, doLoginImpl registers onLoginSucessObserver and sends the
 * login, and on code 0 the observer saves local user info and fetches contacts through
 * runnable_GetContactList and handler_GetContactList. initForLogin must run before doLoginImpl,
 * and the shared flag blnAutoLogin tells the handler whether to save credentials or clear the
 * stored password.
 */
package com.daltetec.app.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.easemob.util.HanziToPinyin;
import com.lib.im.MobileIMSDK.IMClientManager;
import com.lib.im.YunMsgIM.db.imDaoContact;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_contact;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tmsg.app.DemoApplication;
import com.tmsg.app.R;
import com.tmsg.app.fx.MainActivity;
import com.tmsg.app.fx.others.LocalUserInfo;
import com.daltetec.app.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;
import tmis.utility.common.Utils;
import tmis.utility.service.ApiTWF;
import tmis.utility.service.ApiUtils;

public class Login extends BaseFragmentActivity {
	@Override
	protected int getContextViewId() {
		// Reports the login layout's root view id to the base activity.
		return R.id.daltetec_main_login;
	}

	TextView labTitle, labSysConfig;
	EditText txtUserCode, txtPwd;
	QMUIRoundButton btnLogin;
	/**
	 * Only read in saveMyInfo's error path, where it is dismissed if it is set.
	 */
	ProgressDialog dialog;

	/**
	 * Anonymous listeners, runnables and handlers use this field for the activity, because inside
	 * them `this` means the anonymous object.
	 */
	public Context context = this;
	/**
	 * One helper shared by every path here to show, relabel and close the waiting progress and to
	 * show message dialogs.
	 */
	public Utils tUtils = new Utils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All setup runs only on a fresh start; when the activity is recreated with saved state,
		// no views are bound and no login is attempted.
		if (savedInstanceState == null) {
			setContentView(R.layout.daltetec_main_login);

			// 检查访问存储权限
			if (Build.VERSION.SDK_INT >= 23) {

				String[] PERMISSIONS_STORAGE = {
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE" };

				// The request code is the array length, so 2.
				int REQUEST_EXTERNAL_STORAGE = PERMISSIONS_STORAGE.length;

				int permission = ActivityCompat
						.checkSelfPermission(this,
								"android.permission.WRITE_EXTERNAL_STORAGE");

				int permission_READ_EXTERNAL_STORAGE = ActivityCompat
						.checkSelfPermission(this,
								"android.permission.READ_EXTERNAL_STORAGE");

				// Both storage permissions are requested together if either is missing; the login
				// flow carries on without waiting for the answer.
				if (permission != PackageManager.PERMISSION_GRANTED
						|| permission_READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
					// We don't have permission so prompt the user
					ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
							REQUEST_EXTERNAL_STORAGE);
				}
			}

			if (!isTaskRoot()) {
				// 解决多启动app问题
				Intent intent = getIntent();
				String intentAction = intent.getAction();
				// A launcher MAIN intent reaching a Login that is not the task root means the app
				// was launched again over an existing task, so this copy closes and returns before
				// any view binding or login.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& intentAction != null
						&& intentAction.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}

			// ------------------------------------------
			labTitle = findViewById(R.id.labTitle);
			txtUserCode = findViewById(R.id.txtUserCode);
			txtPwd = findViewById(R.id.txtPwd);
			btnLogin = findViewById(R.id.btnLogin);
			labSysConfig = findViewById(R.id.labSysConfig);

			// ------------------------------------------
			labTitle.setText("系统登录");
			labSysConfig.setText("系统设置");
			// ------------------------------------------
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Disabled first so repeated taps cannot start a second login thread; it
						// is re-enabled in the catch below or at the end of the handler.
						btnLogin.setEnabled(false);

						String strCode = txtUserCode.getText().toString()
								.trim();
						// The account is trimmed but the password is taken exactly as typed, so a
						// password made only of spaces still counts as entered.
						String strPwd = txtPwd.getText().toString();
						// An empty field is reported through the same catch that shows
						// network-independent errors, titled as a login failure.
						if (strCode.length() == 0 || strPwd.length() == 0) {
							throw new Exception("请输入账号、密码");
						}

						String strMsg = "登录中，请稍后...";
						tUtils.showWaitingProgress(context, strMsg);

						// Marks this as a manual login so that, on success, the handler writes the
						// returned credentials back to Key_Config.
						blnAutoLogin = false;
						// The network call runs off the UI thread; its result comes back only
						// through `handler`.
						new Thread(runnable).start();
					} catch (Exception ex) {
						tUtils.closeWaitingProgress();
						tUtils.showDialog(context, ex.getMessage(), "登录失败");
						btnLogin.setEnabled(true);
					}
				}
			});
			labSysConfig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					f_sysconfig();
				}
			});

			// 初始化消息服务
			IMClientManager.getInstance(this).initMobileIMSDK();
			// Creates the IM login observer now, before any login can reach doLoginImpl, which
			// registers whatever this field holds.
			initForLogin();
			btnLogin.setBackgroundColor(Color.parseColor("#31BDF3"));
			btnLogin.setTextColor(Color.parseColor("#ffffff"));
			// ---------------------Default Config Values-----------------------------
			SharedPreferences Key_Config = getSharedPreferences("Key_Config",
					MODE_PRIVATE);
			// Prefills the boxes from the last saved manual login; with nothing stored, both boxes
			// stay empty and f_auto_login does nothing.
			txtUserCode.setText(Key_Config.getString("Config_UserCode", ""));
			txtPwd.setText(Key_Config.getString("Config_UserPwd", ""));
			// ------------------------------------------
			login.VersionInt = UpdateManager.getVersionCode(this);
			login.VersionName = UpdateManager.getVersionName(this);
			// "#" means no update address is configured; only then is the auto-login started
			// directly from here.
			if (!HttpUtil.UPDATE_ADDRESS.equals("#")) {
				UpdateManager manager = new UpdateManager(this);
				manager.checkUpdate(HttpUtil.UPDATE_ADDRESS);
			} else {
				f_auto_login();
			}
		}

	}

	// ---------------------------------------------
	// ---------------------------------------------
	private boolean blnAutoLogin = false;

	/**
	 * Starts a login from the prefilled boxes only when both are non-empty; setting blnAutoLogin
	 * to true keeps the stored credentials unchanged on success and makes a rejection clear the
	 * stored password.
	 */
	private void f_auto_login() {
		// ---------------------自动登录------------------------------
		if (txtUserCode.getText().length() > 0
				&& txtPwd.getText().length() > 0) {
			try {
				btnLogin.setEnabled(false);

				String strMsg = "自动登录中，请稍后...";
				tUtils.showWaitingProgress(context, strMsg);

				blnAutoLogin = true;
				new Thread(runnable).start();
			} catch (Exception ex) {
				tUtils.closeWaitingProgress();
				btnLogin.setEnabled(true);
			}
		}
	}

	/**
	 * Reads the text boxes when the thread runs, not when it was started; success posts the raw
	 * response string, while failure and error both post "-101", so the handler cannot tell them
	 * apart.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strCode = txtUserCode.getText().toString().trim();
			String strPwd = txtPwd.getText().toString();

			ApiUtils.login(context, strCode, strPwd,
					new ApiUtils.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// The success data is assumed to be a String; any other type throws
							// here on the worker thread.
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

	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * thread are handled on the UI thread, where dialogs and views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				// Both sentinel values close the progress and show a network prompt; only "-1"
				// gets a title.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.closeWaitingProgress();
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.closeWaitingProgress();
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// 将得到的值解析成JSONObject对象
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					//
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// State 1 is success; any other state shows the server's Msg.
					if (State == 1) {
						// ------------------------------------------------------
						login.AppConfig_BaseUrl = HttpUtil
								.GetWebUrl(context);
						HttpUtil.BASE_URL = login.AppConfig_BaseUrl;
						// ------------------------------------------------------
						login.State = person.getInt("State");
						login.Msg = person.getString("Msg");
						// ------------------------------------------------------
						login.UserGID = person.getString("UserGID");
						login.UserCode = person.getString("UserCode");
						login.UserPwd = person.getString("UserPwd");
						login.UserName = person.getString("UserName");
						login.UserMobile = person.getString("UserMobile");
						login.UserOrgGID = person.getString("UserOrgGID");
						login.OrgGID = person.getString("OrgGID");
						login.OrgCode = person.getString("OrgCode");
						login.OrgName = person.getString("OrgName");
						login.OrgAccountTypeID = person
								.getString("OrgAccountTypeID");
						login.OrgSysState = person.getInt("OrgSysState");
						login.UserOrgCount = person.getInt("UserOrgCount");
						// ------------------------------------------------------
						login.PartGID = person.getString("PartGID");
						login.PartCode = person.getString("PartCode");
						login.PartName = person.getString("PartName");
						login.DutyGID = person.getString("DutyGID");
						login.DutyCode = person.getString("DutyCode");
						login.DutyName = person.getString("DutyName");
						// ------------------------------------------------------
						login.OrgMenuCodeList = ","
								+ person.getString("OrgMenuCodeList") + ",";
						login.RoleTypeList = person.getString("RoleTypeList");
						login.MenuCodeList = "," + person.getString("MenuCodeList")
								+ ",";
						//
						login.ModuleCodeList = ","
								+ person.getString("ModuleCodeList") + ",";
						// ------------------------------------------------------
						login.FGSGID = person.getString("FGSGID");
						login.FGSCode = person.getString("FGSCode");
						login.FGSName = person.getString("FGSName");
						// ------------------------------------------------------
						login.ShopGID = person.getString("ShopGID");
						login.ShopCode = person.getString("ShopCode");
						login.ShopName = person.getString("ShopName");
						// ------------------------------------------------------
						if (person.getString("PhotoURL") != null
								&& person.getString("PhotoURL").length() > 0) {
							login.PhotoURL = person.getString("PhotoURL");
						} else
							login.PhotoURL = "";
						// ------------------------------------------------------
						login.SysConfig_Client_YY_MaxDay = person
								.getInt("SysConfig_Client_YY_MaxDay");
						// optInt makes this key optional, defaulting to 0, unlike the getInt reads
						// around it.
						login.SysConfig_Client_ZP_IsDefault = person
								.optInt("SysConfig_Client_ZP_IsDefault", 0);
						// ------------------------------------------------------
						login.SysConfig_Quote_IsViewQuoteDetail = person
								.getInt("SysConfig_Quote_IsViewQuoteDetail");
						login.SysConfig_Quote_IsViewQuoteDetail = 0;
						// ------------------------------------------------------
						login.SysConfig_IsIM = person.getInt("SysConfig_IsIM");
						login.IMServerIP = person.getString("IMServerIP");
						login.IMServerPort = person.getInt("IMServerPort");
						login.IMDomain = person.getString("IMDomain");
						login.IMCode = person.getString("IMCode");
						login.IMPwd = person.getString("IMPwd");
						// ------------------------------------------------------
						login.AppWebToken = person.getString("AppWebToken");
						// The main menu array is required, while the group array below falls back
						// to null when it is absent or not an array.
						login.AppMainMenuAndroid = person
								.getJSONArray("AppMainMenuAndroid");

						// AppMainMenuAndroid_Group（组信息）
						try {
							login.AppMainMenuAndroid_Group = person.getJSONArray("AppMainMenuAndroid_Group");
						} catch (Exception ex) {
							login.AppMainMenuAndroid_Group = null;
						}

						// ------------------------------------------------------
						try {
							// The role label names are optional as a group: the first missing key
							// skips every later read in this block, SysConfig_CRM_SYB included,
							// and those fields keep their earlier values.
							login.SysConfig_Filed_Txt_PRJ_YWUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_YWUserName");
							// 设计师 预算员 项目经理 监理 资料员
							login.SysConfig_Filed_Txt_PRJ_SJSUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_SJSUserName");
							login.SysConfig_Filed_Txt_PRJ_YSYUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_YSYUserName");
							login.SysConfig_Filed_Txt_PRJ_MgrUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_MgrUserName");
							login.SysConfig_Filed_Txt_PRJ_JLUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_JLUserName");
							login.SysConfig_Filed_Txt_PRJ_ZLYUserName = person
									.getString("SysConfig_Filed_Txt_PRJ_ZLYUserName");

							// SysConfig_CRM_SYB
							login.SysConfig_CRM_SYB = person.getInt("SysConfig_CRM_SYB");
						} catch (Exception ex) {

						}

						try {
							// A separate block, so a missing FClientFrom skips FAdd but does not
							// undo the label reads above.
							login.SysConfig_CRM_FClientFrom = person.getInt("SysConfig_CRM_FClientFrom");
							//
							login.SysConfig_PRJ_FAdd = person.getInt("SysConfig_PRJ_FAdd");
						} catch (Exception ex) {

						}

						// //////////////////////////////////////////////////
						if (login.SysConfig_Filed_Txt_PRJ_YWUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_YWUserName = "业务员";
						}
						if (login.SysConfig_Filed_Txt_PRJ_SJSUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_SJSUserName = "设计师";
						}
						if (login.SysConfig_Filed_Txt_PRJ_YSYUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_YSYUserName = "预算员";
						}
						if (login.SysConfig_Filed_Txt_PRJ_MgrUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_MgrUserName = "项目经理";
						}
						if (login.SysConfig_Filed_Txt_PRJ_JLUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_JLUserName = "监理";
						}
						if (login.SysConfig_Filed_Txt_PRJ_ZLYUserName.length() == 0) {
							login.SysConfig_Filed_Txt_PRJ_ZLYUserName = "资料员";
						}
						// ------------------------------------------------------
						tUtils.showWaitingProgress_SetMsg("正在处理数据");
						// A false result leaves the user on this screen with a menu error; the
						// worker and IM steps run only after the menu adapter is built.
						if (LoginInitMainMenu()) {
							// Only manual logins write credentials, and they store the UserCode
							// and UserPwd returned by the server, not the typed text.
							if (!blnAutoLogin) {
								SharedPreferences Key_Config = getSharedPreferences(
										"Key_Config", MODE_PRIVATE);
								SharedPreferences.Editor Key_Config_Editor = Key_Config
										.edit();
								Key_Config_Editor.putString("Config_UserCode",
										login.UserCode);
								Key_Config_Editor.putString("Config_UserPwd",
										login.UserPwd);
								Key_Config_Editor.commit();
							}

							// ------------------------ IM加载 ------------------------
							login.SysConfig_IsIM = 0;
							// The IM route needs flag 1, a non-empty IP and a positive port;
							// otherwise the progress closes and MainActivity replaces this
							// activity.
							if (login.SysConfig_IsIM == 1
									&& login.IMServerIP.length() > 0
									&& login.IMServerPort > 0) {
								tUtils.showWaitingProgress_SetMsg("正在连接消息服务器...");
								// Continues asynchronously; the progress stays open until the
								// observer, the contact handler or a send failure closes it.
								doLogin();
							} else {
								// 不启用消息服务
								// 系统登录
								login.SysConfig_IsIM = 0;
								tUtils.closeWaitingProgress();
								startActivity(new Intent(Login.this, MainActivity.class));
								// Finishing removes the login screen from the back stack.
								finish();
							}
						} else {
							tUtils.closeWaitingProgress();
							tUtils.showDialog(context, "初始化主菜单失败");
						}
					} else {
						tUtils.closeWaitingProgress();

						// A rejected auto-login clears the password in both the box and
						// Key_Config, so the next start does not retry it; the account code stays.
						if (blnAutoLogin == true) {
							txtPwd.setText("");
							getSharedPreferences("Key_Config", MODE_PRIVATE).edit()
									.putString("Config_UserPwd", "").commit();
							tUtils.showDialog(context, Msg, "登录失败");
						} else
							tUtils.showDialog(context, Msg, "登录失败");
					}
				}
			} catch (Exception e) {
				// Catches JSON errors, a failed cast and any runtime error from the success path,
				// all reported as a parse failure.
				tUtils.closeWaitingProgress();
				tUtils.showDialog(context, "数据解析失败。");
			}
			// Runs after every outcome, including success, so the button is usable again if this
			// screen stays.
			btnLogin.setEnabled(true);
		}
	};

	// ---------------------------------------------
	Runnable runnable_GetContactList = new Runnable() {
		@Override
		public void run() {
			ApiTWF.GetUserList_V1(context,
					new ApiTWF.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler_GetContactList.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_GetContactList.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_GetContactList.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Network sentinels keep the user here with a prompt; any parsed response opens MainActivity,
	 * with contacts stored only when State is 1, and the boolean returned by LoadDataContact is
	 * not checked.
	 */
	Handler handler_GetContactList = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.closeWaitingProgress();
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.closeWaitingProgress();
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					// 将得到的值解析成JSONObject对象
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					//
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {
						JSONArray jsonData = person.getJSONArray("Rows");
						LoadDataContact(jsonData, "");
					} else {
						tUtils.closeWaitingProgress();
					}

					tUtils.closeWaitingProgress();
					startActivity(new Intent(Login.this, MainActivity.class));
					finish();
				}
			} catch (Exception e) {
				tUtils.closeWaitingProgress();
				tUtils.showDialog(context, "数据解析失败。");
			}
			btnLogin.setEnabled(true);
		}
	};
	// ---------------------------------------------

	private void f_sysconfig() {
		// 设置
		final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(
				Login.this);
		// The current address is only a placeholder hint, so the box starts empty; pressing
		// confirm with an empty box does nothing and leaves the dialog open.
		String strUrl = HttpUtil.GetWebUrl(context);
		builder.setTitle("服务器访问地址").setPlaceholder(strUrl)
				.setInputType(InputType.TYPE_CLASS_TEXT)
				.addAction("取消", new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						dialog.dismiss();
					}
				})
				.addAction("确定", new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						CharSequence text = builder.getEditText().getText();
						if (text != null && text.length() > 0) {
							// Stored for later use; the next successful login copies it into
							// HttpUtil.BASE_URL.
							HttpUtil.SetWebUrl(context, text.toString());
							dialog.dismiss();
						}
					}
				}).show();

	}

	private void initTopBar() {

	}

	// ---------------------------------------------
	// 登录初始化主菜单
	// ---------------------------------------------
	private boolean LoginInitMainMenu() {
		// Returns true only if the menu array is non-empty and every row has all five keys; the
		// "无菜单" throw and any read error both end in the catch that returns false.
		boolean bln = false;
		try {
			if (login.AppMainMenuAndroid != null
					&& login.AppMainMenuAndroid.length() > 0) {
				// 生成动态数组，加入数据
				ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
				for (int iRow = 0; iRow < login.AppMainMenuAndroid.length(); iRow++) {
					JSONObject objMainMenu = login.AppMainMenuAndroid
							.getJSONObject(iRow);
					String strMainMenuCode = objMainMenu.getString("Code");
					String strMainMenuName = objMainMenu.getString("Name");
					int iMainMenuImgIndex = objMainMenu.getInt("ImgIndex");
					String strMainMenuImgName = objMainMenu.getString("ImgName");
					int iIsNewCount = objMainMenu.getInt("IsNewCount");

					// A non-positive ImgIndex means the image is looked up by ImgName, or the
					// default "tmis_main_menu_button_00" when ImgName is empty; for example
					// ImgIndex 0 with ImgName "" gets the default image.
					if (iMainMenuImgIndex <= 0) {
						if (strMainMenuImgName.length() > 0) {
							iMainMenuImgIndex = tUtils
									.getImageId(strMainMenuImgName);
						} else {
							iMainMenuImgIndex = tUtils
									.getImageId("tmis_main_menu_button_00");
						}
					}
					String strTipTxt = "";
					// Every item starts with the "no" tip image and empty tip text.
					int iTipImgIndex = tUtils.getImageId("no");
					//
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", iMainMenuImgIndex); // 添加图像资源的ID
					map.put("ItemText", strMainMenuName); // 菜单名称
					map.put("ItemCode", strMainMenuCode); // 菜单编码
					map.put("ItemTipImage", iTipImgIndex);
					map.put("ItemTipTxt", strTipTxt);
					// IsNewCount is kept in the row map but is not in the adapter's from list, so
					// it is not bound to any view.
					map.put("IsNewCount", iIsNewCount);
					lstImageItem.add(map);
				}
				// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应

				SimpleAdapter saImageItems = new SimpleAdapter(this,
						lstImageItem, // 数据来源
						R.layout.activity_login_main, // 列表项布局
						// 动态数组与ImageItem对应的子项
						new String[] { "ItemImage", "ItemText", "ItemCode",
								"ItemTipImage", "ItemTipTxt" },
						// 列表项布局中对应的控件ID
						new int[] { R.id.ItemImage, R.id.ItemText,
								R.id.ItemCode, R.id.ItemTipImage,
								R.id.ItemTipTxt });
				// The adapter is built with this activity as context and kept in a static field;
				// AppGridMenu refers to the same JSONArray as AppMainMenuAndroid.
				login.MainMenuItems = saImageItems;
				login.AppGridMenu = login.AppMainMenuAndroid;
				// ------------------------------------------------------
				bln = true;
			} else {
				throw new Exception("无菜单。");
			}
		} catch (Exception ex) {
			bln = false;
		}
		return bln;
	}

	// ---------------------------------------------
	private void initForLogin() {
		// 登录结果监听
		onLoginSucessObserver = new Observer() {
			// Code 0 means the IM login was accepted: the profile is saved locally and contacts
			// are fetched on a new thread; any other code closes the progress and shows that code.
			@Override
			public void update(Observable o, Object code) {
				int intCode = (Integer) code;
				if (intCode == 0) {
					saveMyInfo();
					tUtils.showWaitingProgress_SetMsg("正在获取联系人信息...");
					new Thread(runnable_GetContactList).start();
				} else {
					tUtils.closeWaitingProgress();
					tUtils.showDialog(Login.this, "消息服务器验证失败（" + intCode + "）");
				}
			}
		};
	}

	/**
	 * Null until initForLogin runs.
	 */
	private Observer onLoginSucessObserver = null;

	/**
	 * A blank IP or a non-positive port closes the progress and shows a toast, leaving the user on
	 * this screen.
	 */
	private void doLogin() {
		// 服务器地址和端口是必须的哦
		if (login.IMServerIP.trim().length() <= 0
				|| login.IMServerPort <= 0) {
			tUtils.closeWaitingProgress();
			Toast.makeText(getApplicationContext(), "未获取消息服务器地址", Toast.LENGTH_SHORT).show();
		} else {
			// 首先关闭之前可能已打开的Socket
			LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
			// The old socket is closed before the server IP and port are replaced, and only then
			// is the login sent.
			ConfigEntity.serverIP = login.IMServerIP.trim();
			ConfigEntity.serverUDPPort = login.IMServerPort;
			doLoginImpl();
		}
	}

	private void doLoginImpl() {
		// The observer is registered before the send, so a fast reply already finds it.
		IMClientManager.getInstance(this).getBaseEventListener()
				.setLoginOkForLaunchObserver(onLoginSucessObserver);
		String lns = login.UserName + "_" + login.PushTokenCode;
		// Logs in with UserGID as the id and UserPwd as the password; fireAfterSendLogin reports
		// only the send result, so a zero code means waiting for the observer, and any other code
		// closes the progress with a toast.
		new LocalUDPDataSender.SendLoginDataAsync(this, login.UserGID, login.UserPwd) {
			@Override
			protected void fireAfterSendLogin(int code) {
				if (code != 0) {
					tUtils.closeWaitingProgress();
					Toast.makeText(getApplicationContext(), "登录消息服务器失败（" + code + "）", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Writes the signed-in profile to LocalUserInfo; the sign is PartName with DutyName in
	 * full-width brackets when DutyName is set, for example "Sales（Lead）", otherwise just
	 * PartName.
	 */
	private void saveMyInfo() {
		try {
			LocalUserInfo.getInstance(this).setUserInfo("password",
					login.UserPwd);
			LocalUserInfo.getInstance(this).setUserInfo("hxid", login.UserGID);
			LocalUserInfo.getInstance(this).setUserInfo("fxid", login.UserGID);
			LocalUserInfo.getInstance(this).setUserInfo("nick", login.UserName);
			LocalUserInfo.getInstance(this).setUserInfo("avatar",
					login.PhotoURL);
			LocalUserInfo.getInstance(this).setUserInfo("sex", "0");
			LocalUserInfo.getInstance(this).setUserInfo("region", "");
			if (login.DutyName != null && login.DutyName.length() > 0)
				LocalUserInfo.getInstance(this).setUserInfo("sign",
						login.PartName + "（" + login.DutyName + "）");
			else
				LocalUserInfo.getInstance(this).setUserInfo("sign",
						login.PartName);

			LocalUserInfo.getInstance(this).setUserInfo("tel", login.UserMobile);
		} catch (JSONException e) {
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}
	}

	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, im_yunmsg_tbl_contact user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getF_user_name())) {
			headerName = user.getF_user_name();
		} else {
			headerName = user.getF_user_nickname();
		}
		headerName = headerName.trim();
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (headerName.length() == 0
				|| Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Any initial outside a to z, after lower-casing, falls back to "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	// -----------------------------------------
	public boolean LoadDataContact(JSONArray _JsonData, String _DefaultID) {
		// Builds contacts from the rows, skipping the signed-in user by a case-insensitive UserGID
		// match and any row with a missing key; rows are keyed by UserGID, so a repeated id keeps
		// the later row. The map, empty if there are no rows, replaces the application contact
		// list and is saved to the database. Returns false only if that storing throws.
		boolean bln = false;
		try {
			// 需排除自己
			Map<String, im_yunmsg_tbl_contact> map = new HashMap<String, im_yunmsg_tbl_contact>();
			if (_JsonData != null && _JsonData.length() > 0) {
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					try {
						JSONObject objData = _JsonData.getJSONObject(iRow);
						String f_user_gid = objData.getString("UserGID");
						if (!f_user_gid.equalsIgnoreCase(login.UserGID)) {
							String f_user_code = objData.getString("Code");
							String f_user_name = objData.getString("Name");
							// F_User_NameCode
							String f_user_namecode = "";
							// Nickname is set to the same Name, the name code is empty, and type
							// and group count are 0 for every contact.
							String f_user_photo_url = objData.getString("PhotoURL");
							String f_user_mobile = objData.getString("Mobile");
							//
							String f_user_PartGID = objData.getString("PartGID");
							String f_user_PartName = objData.getString("PartName");
							String f_user_DutyName = objData.getString("DutyName");
							String f_user_EMail = objData.getString("Email");
							String f_user_QQ = objData.getString("QQ");
							//
							String f_user_Sex = objData.getString("Sex");
							//
							long f_createtime = Utils.GetNowTick();

							int f_contact_type_id = 0;
							int f_group_user_count = 0;
							im_yunmsg_tbl_contact user = new im_yunmsg_tbl_contact();
							user.setF_user_gid(f_user_gid);
							user.setF_user_code(f_user_code);
							user.setF_user_name(f_user_name);
							user.setF_user_namecode(f_user_namecode);
							user.setF_user_nickname(f_user_name);
							user.setF_user_photo_url(f_user_photo_url);
							user.setF_user_mobile(f_user_mobile);
							user.setF_user_sex(f_user_Sex);
							//
							user.setF_partgid(f_user_PartGID);
							user.setF_partname(f_user_PartName);
							user.setF_dutyname(f_user_DutyName);
							user.setF_qq(f_user_QQ);
							user.setF_email(f_user_EMail);
							//
							user.setF_createtime(f_createtime);
							user.setF_updatetime(f_createtime);
							//
							user.setF_contact_type_id(f_contact_type_id);
							user.setF_group_user_count(f_group_user_count);
							setUserHearder(f_user_gid, user);
							map.put(f_user_gid, user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			DemoApplication.getInstance().setContactList(map);
			imDaoContact dao = new imDaoContact(this);
			List<im_yunmsg_tbl_contact> users=new ArrayList<>(map.values());
			dao.saveContactList(users);
			bln = true;
		} catch (Exception ex) {
			bln = false;
		}
		return bln;
	}
}
