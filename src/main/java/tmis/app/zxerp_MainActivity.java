/*
 * Shows a grid of menu entries, opens a screen for the tapped entry, and refreshes a count badge
 * on entries flagged for counts. onCreateView inflates the layout once, binds MyGridAdapter
 * through LoadData and starts a count refresh, which also runs on resume and whenever the fragment
 * is shown again. A refresh joins the flagged item codes into strCountMenuCodeList, then runs
 * runnable_LoadTaskCount on a new thread; its ApiOa callback posts the reply string to
 * handler_LoadTaskCount, which parses the JSON and hands the counts to LoadCountMenuTipData. Taps
 * reach FigerData, which prefers a web URL from login.AppMainMenuAndroid and otherwise picks an
 * activity from a fixed code table. The public mainGUI field starts null and is used as the
 * context for dialogs, the count request and every intent.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.tmsg.app.R;
import com.tmsg.app.fx.MainActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;
import tmis.utility.common.Utils;
import tmis.utility.service.ApiOa;
import tmis.zxerpapp.MyGridAdapter;
import tmis.zxerpapp.MyListView;
import tmis.zxerpapp.kaoqin;
import tmis.zxerpapp.workAdapter;

public class zxerp_MainActivity extends Fragment {
	/**
	 * Helper used for dialogs, the waiting indicator, random GUIDs and resolving image ids by
	 * name.
	 */
	public Utils tUtils = new Utils();
	private StickyGridHeadersGridView gridview;
	public MainActivity mainGUI = null;
	/**
	 * Root view kept across onCreateView calls so the grid and its adapter are built only once.
	 */
	private View curView = null;
    /**
     * Last value passed to onHiddenChanged; it starts false, so onResume refreshes counts until
     * the fragment is hidden.
     */
    private boolean hidden;
	private MyListView internalListView;
	private workAdapter mAdapter;
	private ScrollView mainScroll;
	private View spliteView=null;
	private MyGridAdapter mgridviewAdpter;
	private Context context = null;
	Menu menu;
	PopupMenu popupMenu;
	/**
	 * Comma-joined codes sent with the latest count request; the reply is split against this field
	 * by position, so it must still hold the same list when the reply is handled.
	 */
	String strCountMenuCodeList="";
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there and can update dialogs and the grid rather than the worker thread.
	 */
	Handler handler_LoadTaskCount=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// "-101" is what the runnable sends on failure or error; "-1" is not produced by the
			// shown runnable but is handled the same way with an extra title.
			String val = msg.getData().getString("value");
			try{
				if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(mainGUI, "请检查网络设置", "数据请求失败");
				}else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(mainGUI, "请检查网络设置");
				}else{
					JSONTokener jsonParser = new JSONTokener(val);
					// The cast throws if the reply is not a JSON object, which lands in the catch
					// and shows the parse-failure dialog.
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State=person.getInt("State");
					String Msg=person.getString("Msg");
					// With State 1, Msg carries comma-separated counts; any other State shows Msg
					// itself as the error text.
					if(State==1)	{
						if(LoadCountMenuTipData(Msg)){
						}
					}else{
						tUtils.showDialog_Err(mainGUI, Msg);
					}
				}
			}catch(Exception er){
				tUtils.showDialog_Err(mainGUI,"数据解析失败。");
			}
		}
	};
	/**
	 * Runs on the worker thread started by LoadCountMenuCodeList; all three callbacks send one
	 * message with the result under the "value" key, failure and error both as "-101".
	 */
	Runnable runnable_LoadTaskCount=new Runnable(){
		@Override
		public void run() {
			// Reads strCountMenuCodeList at the moment the thread runs, with an empty string as
			// the second argument.
			ApiOa.GetTaskCount(mainGUI,strCountMenuCodeList,"",new ApiOa.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData=(String)data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value",strData);
					msg.setData(dataBundle);
					handler_LoadTaskCount.sendMessage(msg);
				}
				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value","-101");
					msg.setData(dataBundle);
					handler_LoadTaskCount.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value","-101");
					msg.setData(dataBundle);
					handler_LoadTaskCount.sendMessage(msg);
				}
			});
		}};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned again.
		if (curView != null) {
			((ViewGroup) curView.getParent()).removeView(curView);
		} else {
			context = getActivity();
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			curView = inflater.inflate(R.layout.zxerp_activity_main, container,false);
			gridview = (StickyGridHeadersGridView) curView.findViewById(R.id.maingridview);
			spliteView = curView.findViewById(R.id.idsplit);
			LoadData();
			LoadCountMenuCodeList();		
		}
		return curView;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Each time the fragment becomes visible again the badge counts are requested afresh.
		if(!hidden)
			LoadCountMenuCodeList();
	}

    @Override
    public void onResume() {
        super.onResume();
        if(!hidden)
            LoadCountMenuCodeList();
    }

	/**
	 * Finds the first entry whose Code matches case-insensitively and builds its URL; returns ""
	 * when no entry matches, its AppUrl is empty, or an exception occurs. Example: AppUrl
	 * "page.aspx", IsToken 1, code "0101" gives GetWebUrl's result plus
	 * "?code=0101&token=<AppWebToken>&rnd=<GUID>"; with IsToken 0 only "?rnd=<GUID>" is added.
	 */
	private String GetMenuUrlInit(String _MenuCode){
		String strUrl=null;
		try {
			strUrl = "";
			for (int iRow = 0; iRow < login.AppMainMenuAndroid.length(); iRow++) {
				JSONObject objMainMenu = login.AppMainMenuAndroid.getJSONObject(iRow);
				String strMainMenuCode=objMainMenu.getString("Code");
				if(strMainMenuCode.equalsIgnoreCase(_MenuCode)){
					String strAppUrl=objMainMenu.getString("AppUrl");
					int iIsToken= objMainMenu.getInt("IsToken");
					if(strAppUrl.length()>0){
						String strAddToken;
						if(iIsToken==1){
							// Uses "?" when the URL has no query yet and "&" otherwise, so
							// "a.aspx?x=1" becomes "a.aspx?x=1&code=...".
							if(strAppUrl.indexOf("?")<0)
								strAddToken="?code="+strMainMenuCode+"&token=" + login.AppWebToken+"&rnd="+tUtils.getGUID();
							else
								strAddToken="&code="+strMainMenuCode+"&token=" + login.AppWebToken+"&rnd="+tUtils.getGUID();
						}
						else
						{
							if(strAppUrl.indexOf("?")<0)
								strAddToken="?rnd="+tUtils.getGUID();
							else
								strAddToken="&rnd="+tUtils.getGUID();
						}
						// The suffix is appended to whatever GetWebUrl returns, so the separator
						// choice rests on AppUrl rather than on that result; a fresh GUID makes
						// every URL differ.
						strUrl= HttpUtil.GetWebUrl(mainGUI,strAppUrl)+strAddToken;
					}
					return strUrl;
				}
			}
			return strUrl;
		}catch(Exception er){

		}
		return strUrl;
	}
	/**
	 * Must run after gridview is found; update() fills the adapter, whose items later receive
	 * badge values in LoadCountMenuTipData.
	 */
	private void LoadData() {
		mgridviewAdpter = new MyGridAdapter(getActivity());
		gridview.setAdapter(mgridviewAdpter);
		mgridviewAdpter.update();
		gridview.setOnItemClickListener(new ItemClickListener());
	}
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
			MyGridAdapter.mainWorkItem mwork = (MyGridAdapter.mainWorkItem) mgridviewAdpter
					.getItem(arg2);
			String strItemCode = mwork.getItemCode();
			String strItemText = mwork.getItemText();
			// Items with empty text are not opened and show no waiting indicator.
			if (!strItemText.equals("")) {
				tUtils.showWaiting(mainGUI);
				FigerData(strItemCode, strItemText);

			}
		}
	}
	/**
	 * A configured web URL always wins, so a code present in both the menu config and the table
	 * below opens the web view. The web view receives url, MenuCode and TitleName; the other
	 * screens receive MenuCode and MenuName.
	 */
	public void FigerData(String strItemCode,String strItemText){
		if(strItemText.equals(""))
			return;
		tUtils.showWaiting(mainGUI);
		String	strUrl=GetMenuUrlInit(strItemCode);
		if(strUrl!=null&&strUrl.length()>0){
			final Intent intent = new Intent(mainGUI, zxerp_webview_activity.class);
			intent.putExtra("url", strUrl);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("TitleName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("0101")||strItemCode.equalsIgnoreCase("0102")) {
			final Intent intent = new Intent(mainGUI,OaArticleActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("0104")) {
			final Intent intent = new Intent(mainGUI,OaSysMsgActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}else if(strItemCode.equalsIgnoreCase("2001")) {
			final Intent intent = new Intent(mainGUI, CrmMyClientActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("2002")) {
			final Intent intent = new Intent(mainGUI, CrmClientQueryActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}else if(strItemCode.equalsIgnoreCase("2006")) {
			final Intent intent = new Intent(mainGUI, PrjProjectFileMgrListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}else if(strItemCode.equalsIgnoreCase("3505")) {
			final Intent intent = new Intent(mainGUI, PrjMyProjectActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("3520")) {
			final Intent intent = new Intent(mainGUI, PrjMyProjectQueryActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}else if(strItemCode.equalsIgnoreCase("3525")) {
			final Intent intent = new Intent(mainGUI, MatInStockPrjListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("4550")) {
			final Intent intent = new Intent(mainGUI, CrmQuestionActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("5008")) {
			final Intent intent = new Intent(mainGUI, FinanceMoneyDoingProjectSKActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("5009")) {
			final Intent intent = new Intent(mainGUI, FinanceOfferBillInOutFKActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		} else if(strItemCode.equalsIgnoreCase("5013")) {
			final Intent intent = new Intent(mainGUI, FinanceGRBillInOutLKActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("6111")) {
			// Codes 6111, 6112 and 6113 open the same list screen and differ only in StateTag (6,
			// 7 and 0 in the legend).
			final Intent intent = new Intent(mainGUI, AppOffer_Order_Bill_ListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			intent.putExtra("StateTag",6);//0报价、1合同或其它、2商务、3工程、4采购、5库存、6开票、7收款、8总利润
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("6112")) {
			final Intent intent = new Intent(mainGUI, AppOffer_Order_Bill_ListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			intent.putExtra("StateTag",7);//0报价、1合同或其它、2商务、3工程、4采购、5库存、6开票、7收款、8总利润
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("6113")) {
			final Intent intent = new Intent(mainGUI, AppOffer_Order_Bill_ListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			intent.putExtra("StateTag",0);//0报价、1合同或其它、2商务、3工程、4采购、5库存、6开票、7收款、8总利润
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("7131105")) {
			final Intent intent = new Intent(mainGUI, AppGR_Finance_PrjGRLKBillListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("8099001")) {
			final Intent intent = new Intent(mainGUI, ReportA8099001Activity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("8099052")) {
			final Intent intent = new Intent(mainGUI, ReportA8099PrjListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("3501")) {//我的招聘
			final Intent intent = new Intent(mainGUI, PrjProjectZPActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("3503")
				||strItemCode.equalsIgnoreCase("4003")
				||strItemCode.equalsIgnoreCase("3509")
				||strItemCode.equalsIgnoreCase("013001")
				||strItemCode.equalsIgnoreCase("013005")
				||strItemCode.equalsIgnoreCase("013010")
				||strItemCode.equalsIgnoreCase("3515")
				||strItemCode.equalsIgnoreCase("013009")
				||strItemCode.equalsIgnoreCase("3507")
				||strItemCode.equalsIgnoreCase("013011")
				||strItemCode.equalsIgnoreCase("3526")) {
			final Intent intent = new Intent(mainGUI, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else if(strItemCode.equalsIgnoreCase("0113")) {//签到
			final Intent intent = new Intent(mainGUI, kaoqin.class);
			intent.putExtra("MenuCode", strItemCode);
			intent.putExtra("MenuName",strItemText);
			startActivity(intent);
		}
		else{
			// Any other code without a web URL shows a dialog titled with the item text.
			tUtils.showDialog(mainGUI,"功能暂未开放",strItemText);
		}

	}

	/**
	 * Walks login.MainMenuItems rather than the grid adapter; each row needs an Integer IsNewCount
	 * and a String ItemCode. Codes with IsNewCount 1 are joined without a leading comma, e.g.
	 * flagged "0101" and "3503" give "0101,3503". No thread starts when nothing is flagged.
	 */
	private void LoadCountMenuCodeList(){
		SimpleAdapter adpMainMenu=login.MainMenuItems;
		StringBuffer sbMenuCountList=new StringBuffer();
		for(int iRow=0;iRow<adpMainMenu.getCount();iRow++){
			HashMap<String, Object> map =(HashMap<String, Object>)adpMainMenu.getItem(iRow);
			int iIsNewCount=(Integer) map.get("IsNewCount");
			String strItemCode=(String) map.get("ItemCode");
			if(iIsNewCount==1){
				if(sbMenuCountList.length()>0)
					sbMenuCountList.append(",");
				sbMenuCountList.append(strItemCode);
			}
		}
		strCountMenuCodeList=sbMenuCountList.toString();
		if(strCountMenuCodeList.length()>0){
			new Thread(runnable_LoadTaskCount).start();
		}

	}
	/**
	 * Pairs counts with codes by position and writes a badge into every grid item; returns false
	 * without notifying the adapter if the two lists differ in length or any exception occurs.
	 * Example: codes "0101,3503" and Msg "5,-1" give 0101 the text "5" with the message image and
	 * 3503 empty text with the "no" image.
	 */
	private boolean LoadCountMenuTipData(String _Result){
		boolean bln=false;
		try {
			String[] MenuResult = _Result.trim().split(",");
			String[] MenuCode = strCountMenuCodeList.split(",");
			if (MenuResult.length != MenuCode.length) {
				throw new Exception("数据不一致");
			}
			StringBuffer sbMenuCountList = new StringBuffer();
			for (int iRow = 0; iRow < mgridviewAdpter.getCount(); iRow++) {
				MyGridAdapter.mainWorkItem mwork = (MyGridAdapter.mainWorkItem) mgridviewAdpter.getItem(iRow);
				int iIsNewCount = mwork.getIsNewCount();
				String strItemCode = mwork.getItemCode();
				String strTipTxt = "";
				int iTipImgIndex = 0;
				// Items not flagged for counts always get empty text and the "no" image.
				if (iIsNewCount == 1) {
					for (int iRowCode = 0; iRowCode < MenuResult.length; iRowCode++) {
						// Matching ignores case and stops at the first equal code; a flagged item
						// absent from the list keeps empty text and image id 0.
						if (MenuCode[iRowCode].equalsIgnoreCase(strItemCode)) {
							if (MenuResult[iRowCode] != null && MenuResult[iRowCode].trim().length() > 0) {
								// A non-numeric entry throws here and ends the method through the
								// catch with false.
								int iNewCount = Integer.parseInt(MenuResult[iRowCode]);
								if (iNewCount >= 0){
									strTipTxt = iNewCount + "";
									iTipImgIndex = tUtils.getImageId("tmis_msg_20x18_01");
								}else{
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
				mwork.setItemTipImage(iTipImgIndex);
				mwork.setItemTipTxt(strTipTxt);
				// Each item is written back at its own index, and the single notifyDataSetChanged
				// after the loop redraws the grid once.
				mgridviewAdpter.updateWork(iRow, mwork);
			}
			mgridviewAdpter.notifyDataSetChanged();
			bln = true;
		}catch (Exception er){}
		return bln;
	}
	/**
	 * Applies the same position pairing as LoadCountMenuTipData but stores ItemTipImage and
	 * ItemTipTxt in the login.MainMenuItems row maps and notifies that adapter.
	 */
	private boolean LoadCountMenuTipData2(String _Result){
		boolean bln=false;
		try {
			String[] MenuResult = _Result.trim().split(",");
			String[] MenuCode = strCountMenuCodeList.split(",");
			if (MenuResult.length != MenuCode.length) {
				throw new Exception("数据不一致");
			}
			SimpleAdapter adpMainMenu = login.MainMenuItems;
			StringBuffer sbMenuCountList = new StringBuffer();
			for (int iRow = 0; iRow < adpMainMenu.getCount(); iRow++) {
				HashMap<String, Object> map = (HashMap<String, Object>) adpMainMenu.getItem(iRow);
				int iIsNewCount = (Integer) map.get("IsNewCount");
				String strItemCode = (String) map.get("ItemCode");
				String strTipTxt = "";
				int iTipImgIndex = 0;
				if (iIsNewCount == 1) {
					for (int iRowCode = 0; iRowCode < MenuResult.length; iRowCode++) {
						if (MenuCode[iRowCode].equalsIgnoreCase(strItemCode)) {
							if (MenuResult[iRowCode] != null && MenuResult[iRowCode].trim().length() > 0) {
								int iNewCount = Integer.parseInt(MenuResult[iRowCode]);
								if (iNewCount >= 0){
									strTipTxt = iNewCount + "";
									iTipImgIndex = tUtils.getImageId("tmis_msg_20x18_01");
								}else{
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
				map.put("ItemTipImage", iTipImgIndex);
				map.put("ItemTipTxt", strTipTxt);
			}
			adpMainMenu.notifyDataSetChanged();
			bln = true;
		}catch (Exception er){}
		return bln;
	}

    private String strXGDeviceSN="";
	public void Msg_XG_Login(){
	}

}
