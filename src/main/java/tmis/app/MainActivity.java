/*
 * Shows the home screen as a grid of menu tiles taken from the shared adapter in
 * login.MainMenuItems, and opens another activity for each tapped tile according to its ItemCode,
 * passing the code and label along. On creation it collects the codes of tiles flagged with
 * IsNewCount. A worker thread fetches their counts through ApiOa.GetTaskCount, and a Handler on
 * the main thread writes each count back into the tile maps as a badge. The options menu either
 * clears the saved password and returns to login or calls AppExit, and the back key is passed to
 * AppDesktop instead of closing the screen. A second runnable and handler pair sends a push device
 * number through ApiPush in the same message-passing way.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zxerp.im.R;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiOa;
import tmis.utility.service.ApiPush;

public class MainActivity extends ActionActivity {

	GridView gridview;

	// 退出时间
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// context must be set before LoadCountMenuCodeList starts the worker thread, because the
		// runnable and both handlers pass it to ApiOa, ApiPush and tUtils.
		this.context = MainActivity.this;

		this.setTitle(login.OrgName);
		// Must follow setContentView, since findViewById searches the layout that call inflated.
		this.gridview = (GridView) findViewById(R.id.gridView);

		this.LoadData();
		this.LoadCountMenuCodeList();
		this.Msg_XG_Login();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_menu_app_logout: // 注销
			// Only the Config_UserPwd entry is overwritten, with an empty string; commit writes it
			// synchronously before the login screen is started.
			SharedPreferences Key_Config = this.getSharedPreferences(
					"Key_Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor Key_Config_Editor = Key_Config.edit();
			Key_Config_Editor.putString("Config_UserPwd", "");
			Key_Config_Editor.commit();

			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);

			// Finishing here keeps this screen from staying under the login screen on the back
			// stack.
			this.finish();
			break;
		case R.id.main_menu_app_exit: // 退出
			AppExit(this);
			break;
		default:
			break;
		}
		// Both handled cases still fall through to the superclass result rather than returning
		// true themselves.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当前activity 按一下后退，程序隐藏到后台运行——点击事件
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Only the ACTION_DOWN of the back key is taken; returning true stops the default back
			// handling, which would finish the activity.
			AppDesktop(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 数据初始化
	private void LoadData() {
		// The grid uses the same adapter object as login.MainMenuItems, so later edits to its item
		// maps plus notifyDataSetChanged are drawn here.
		this.gridview.setAdapter(login.MainMenuItems);
		this.gridview.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Its order fixes which returned count belongs to which code, because LoadCountMenuTipData
	 * splits it again and pairs the two lists by position.
	 */
	String strCountMenuCodeList = ""; // 需要统计消息数的菜单编码，逗号分隔
	private void LoadCountMenuCodeList() {
		SimpleAdapter adpMainMenu = login.MainMenuItems;
		StringBuffer sbMenuCountList = new StringBuffer();

		// Example: tiles 0101 (IsNewCount 1), 2001 (0) and 0104 (1) give "0101,0104"; a comma is
		// added only once something is already in the buffer.
		for (int iRow = 0; iRow < adpMainMenu.getCount(); iRow++) {
			HashMap<String, Object> map = (HashMap<String, Object>) adpMainMenu
					.getItem(iRow);
			// Every item map must hold IsNewCount as an Integer; if the key is missing, unboxing
			// null throws a NullPointerException.
			int iIsNewCount = (Integer) map.get("IsNewCount");
			String strItemCode = (String) map.get("ItemCode");

			if (iIsNewCount == 1) {
				if (sbMenuCountList.length() > 0)
					sbMenuCountList.append(",");
				sbMenuCountList.append(strItemCode);
			}
		}
		// The string is stored before the thread starts, so the worker and the later reply parsing
		// both read the finished list.
		this.strCountMenuCodeList = sbMenuCountList.toString();

		// -- 创建新线程执行 [获取消息数] 操作 ===============
		new Thread(this.runnable_LoadTaskCount).start();

	}

	/**
	 * Created during activity construction, so handleMessage runs on the main thread's Looper,
	 * where showing dialogs and touching the adapter is allowed.
	 */
	Handler handler_LoadTaskCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				// "-1" and "-101" are plain string markers, not JSON; "-101" is what the
				// runnable's onFailure and onError send.
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// With State 1, Msg holds the comma-separated counts; any other State has its
					// Msg shown as an error.
					if (State == 1)
					{
						boolean blnRet = LoadCountMenuTipData(Msg);
						if (blnRet) {
						}
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception e) {
				// Catches a reply that is not a JSON object, a missing State or Msg, and the
				// ClassCastException from nextValue returning a non-object.
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/** 新线程中获取各菜单的消息数 */
	Runnable runnable_LoadTaskCount = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; each callback only packs its outcome into a Message, and
			// sendMessage hands it to the main-thread handler.
			ApiOa.GetTaskCount(context, strCountMenuCodeList, "",
					new ApiOa.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler_LoadTaskCount.sendMessage(msg);
						}

						@Override
						public void onFailure(String strEx) {
							// Failure and error both become "-101", so the handler shows the same
							// network dialog for either.
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_LoadTaskCount.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_LoadTaskCount.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Sets ItemTipTxt and ItemTipImage on every tile. It pairs the i-th count in _Result with the
	 * i-th code in strCountMenuCodeList, then redraws the grid. Returns true only if every step
	 * finished.
	 */
	private boolean LoadCountMenuTipData(String _Result) {
		boolean bln = false;
		try {
			// Only the whole string is trimmed; an empty string splits into one empty element, as
			// does an empty code list.
			String[] MenuResult = _Result.trim().split(",");
			String[] MenuCode = this.strCountMenuCodeList.split(",");
			// A count mismatch throws before any tile is touched, so the method returns false and
			// the badges stay as they were.
			if (MenuResult.length != MenuCode.length)
				throw new Exception("数据不一致");

			SimpleAdapter adpMainMenu = login.MainMenuItems;
			StringBuffer sbMenuCountList = new StringBuffer();

			for (int iRow = 0; iRow < adpMainMenu.getCount(); iRow++) {
				HashMap<String, Object> map = (HashMap<String, Object>) adpMainMenu
						.getItem(iRow);
				int iIsNewCount = (Integer) map.get("IsNewCount");
				String strItemCode = (String) map.get("ItemCode");

				String strTipTxt = "";
				// A flagged tile whose code is not found in MenuCode keeps an empty text and image
				// index 0.
				int iTipImgIndex = 0;

				if (iIsNewCount == 1) {
					// Pairing is by index, and the break takes the first match, so a code listed
					// twice only ever reads its first count.
					for (int iRowCode = 0; iRowCode < MenuResult.length; iRowCode++) {
						if (MenuCode[iRowCode]
								.equalsIgnoreCase(strItemCode)) {
							if (MenuResult[iRowCode] != null
									&& MenuResult[iRowCode].trim().length() > 0) {
								// Each entry is parsed untrimmed, so a value such as " 3" throws
								// NumberFormatException and the catch returns false.
								int iNewCount = Integer
										.parseInt(MenuResult[iRowCode]);

								// Example: codes "0101,0104" with reply "3,-1" give tile 0101 the
								// text "3" with tmis_msg_20x18_01, and tile 0104 an empty text
								// with the "no" image.
								if (iNewCount >= 0) {
									strTipTxt = "" + iNewCount;
									iTipImgIndex = tUtils
											.getImageId("tmis_msg_20x18_01");
								} else {
									strTipTxt = "";
									iTipImgIndex = tUtils.getImageId("no");
								}
							} else {
								strTipTxt = "";
								iTipImgIndex = tUtils.getImageId("no");
							}
							break;
						}
					}

					if (sbMenuCountList.length() > 0)
						sbMenuCountList.append(",");
					sbMenuCountList.append(strItemCode);
				} else {
					strTipTxt = "";
					iTipImgIndex = tUtils.getImageId("no");
				}

				// The maps come straight from the adapter's data, so these puts change the shared
				// items in place.
				map.put("ItemTipImage", iTipImgIndex);
				map.put("ItemTipTxt", strTipTxt);
			}

			// Without this call the grid would keep drawing the old badge values.
			adpMainMenu.notifyDataSetChanged();

			bln = true;
		} catch (Exception ex) {
			// If a later row throws, rows already updated keep their new values, but
			// notifyDataSetChanged is skipped.
			bln = false;
		}

		return bln;
	}

	// 菜单选择
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is the same HashMap the adapter holds, read by position from the grid.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);

			String strItemCode = (String) item.get("ItemCode"); // 获取选项值
			String strItemText = (String) item.get("ItemText");

			// The waiting indicator is shown before the code is checked, so it also appears for
			// codes that open nothing.
			tUtils.showWaiting(MainActivity.this.context);

			// Every matched branch starts its activity with MenuCode and MenuName extras and then
			// finishes this screen, so returning requires that activity to start MainActivity
			// again.
			if (strItemCode.equalsIgnoreCase("0101")
					|| strItemCode.equalsIgnoreCase("0102")) // 公司公文
			{
				Intent intent = new Intent(MainActivity.this,
						OaArticleActivity.class);
				intent.putExtra("MenuCode", strItemCode);
				intent.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			} else if (strItemCode.equalsIgnoreCase("0104")) // 系统消息
			{
				Intent intent = new Intent(MainActivity.this,
						OaSysMsgActivity.class);
				intent.putExtra("MenuCode", strItemCode);
				intent.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("2001")) // CRM我的客户
			{
				Intent intent = new Intent(MainActivity.this,
						CrmMyClientActivity.class);
				intent.putExtra("MenuCode", strItemCode);
				intent.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("2002")) // CRM客户查询
			{
				Intent intent = new Intent(MainActivity.this,
						CrmClientQueryActivity.class);
				intent.putExtra("MenuCode", strItemCode);
				intent.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("2006")) // CRM项目文件管理
			{
				Intent intent = new Intent(MainActivity.this,
						PrjProjectFileMgrListActivity.class);
				intent.putExtra("MenuCode", strItemCode);
				intent.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("3505")) // 我的项目
			{
				Intent intent2 = new Intent(MainActivity.this,
						PrjMyProjectActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("3520")) // 项目查询
			{
				Intent intent2 = new Intent(MainActivity.this,
						PrjMyProjectQueryActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("3525")) // 项目材料入库
			{
				Intent intent2 = new Intent(MainActivity.this,
						MatInStockPrjListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("4550")) // 设备问题反馈
			{
				Intent intent2 = new Intent(MainActivity.this,
						CrmQuestionActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("5008")) // 销售合同收款
			{
				Intent intent2 = new Intent(MainActivity.this,
						FinanceMoneyDoingProjectSKActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("5009")) // 采购报账
			{
				Intent intent2 = new Intent(MainActivity.this,
						FinanceOfferBillInOutFKActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("5013")) // 平账
			{
				Intent intent2 = new Intent(MainActivity.this,
						FinanceGRBillInOutLKActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("6111")) // 待审批询单
			{
				Intent intent2 = new Intent(MainActivity.this,
						AppOffer_Order_Bill_ListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				// 6111, 6112 and 6113 open the same list activity and differ only in StateTag: 6,
				// 7 and 0 respectively.
				intent2.putExtra("StateTag", 6);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("6112")) // 询单反审批
			{
				Intent intent2 = new Intent(MainActivity.this,
						AppOffer_Order_Bill_ListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				intent2.putExtra("StateTag", 7);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("6113")) // 询单查询
			{
				Intent intent2 = new Intent(MainActivity.this,
						AppOffer_Order_Bill_ListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				intent2.putExtra("StateTag", 0);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("7131105")) // 平账
			{
				Intent intent2 = new Intent(MainActivity.this,
						AppGR_Finance_PrjGRLKBillListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("8099001")) // 项目经理施工日志
			{
				Intent intent2 = new Intent(MainActivity.this,
						ReportA8099001Activity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("8099052")) // 已开工项目施工日志
			{
				Intent intent2 = new Intent(MainActivity.this,
						ReportA8099PrjListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("3501")) // 工程指派
			{
				Intent intent2 = new Intent(MainActivity.this,
						PrjProjectZPActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else if (strItemCode.equalsIgnoreCase("3503")
					|| strItemCode.equalsIgnoreCase("4003")
					|| strItemCode.equalsIgnoreCase("3509")
					|| strItemCode.equalsIgnoreCase("013001")
					|| strItemCode.equalsIgnoreCase("013005")
					|| strItemCode.equalsIgnoreCase("013010")
					|| strItemCode.equalsIgnoreCase("3515")
					|| strItemCode.equalsIgnoreCase("013011")
					|| strItemCode.equalsIgnoreCase("3526")
					|| strItemCode.equalsIgnoreCase("3507")
					|| strItemCode.equalsIgnoreCase("013009")) // 技术问题反馈、合同审批、工程变更申请
			{
				// These eleven codes share one workflow step list, which receives the code itself
				// as MenuCode.
				Intent intent2 = new Intent(MainActivity.this,
						TWFWorkFlowStepListActivity.class);
				intent2.putExtra("MenuCode", strItemCode);
				intent2.putExtra("MenuName", strItemText);
				MainActivity.this.startActivity(intent2);
				MainActivity.this.finish();
			}

			else {
				// Any code not matched above stays on this screen and only shows a dialog with the
				// tile's label.
				tUtils.showDialog(context, "功能暂未开放", strItemText);
			}

		}
	}

	// 推送信息注册
	private String strXGDeviceSN = ""; // 信鸽设备号，根据每次登录生成的设备序号

	public void Msg_XG_Login() {
		try {
			this.getApplicationContext();
		} catch (Exception ex) {
		}
	}

	/** 新线程中更新推送设备信息 */
	Runnable runnable_Msg_XG_Login = new Runnable() {
		@Override
		public void run() {
			// Sends strXGDeviceSN, the field's current value, and follows the same pattern as the
			// task-count runnable: outcomes go to handler_Msg_XG_Login, with failure and error
			// sent as "-101".
			ApiPush.Update_Push_XG_AppDevice_Android(context,
					strXGDeviceSN, new ApiPush.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler_Msg_XG_Login.sendMessage(msg);
						}

						@Override
						public void onFailure(String strEx) {
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_Msg_XG_Login.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message(); // 创建Message 对象
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler_Msg_XG_Login.sendMessage(msg);
						}
					});
		}
	};

	Handler handler_Msg_XG_Login = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// The values are discarded; these calls only check that State and Msg are
					// present, since a missing key throws a JSONException that shows the
					// parse-error dialog.
					person.getInt("State");
					person.getString("Msg");
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

}
