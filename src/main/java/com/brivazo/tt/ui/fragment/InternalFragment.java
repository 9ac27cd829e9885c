/*
 * Builds a home screen of menu tiles, fetches a count badge for some of those tiles from the
 * server, and opens a screen for whichever tile is tapped. onCreateView inflates the layout once,
 * then fills the grid through LoadData, then calls LoadCountMenuCodeList. LoadCountMenuCodeList
 * joins the codes of the tiles that want a count into strCountMenuCodeList and starts a thread
 * that runs runnable_LoadTaskCount. That runnable's ApiOa callback posts the reply, or the
 * sentinel "-101", to handler_LoadTaskCount. The handler parses the JSON and passes the count list
 * to LoadCountMenuTipData, which pairs counts with codes by position, so strCountMenuCodeList must
 * not change between the request and the reply. Tile taps go through FigerData, which starts one
 * activity per menu code.
 */
package com.brivazo.tt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import com.brivazo.tt.R;
import tmis.zxerpapp.kaoqin;
import tmis.zxerpapp.workAdapter;
import com.brivazo.tt.ui.base.TTBaseFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.app.AppGR_Finance_PrjGRLKBillListActivity;
import tmis.app.AppOffer_Order_Bill_ListActivity;
import tmis.app.CrmClientQueryActivity;
import tmis.app.CrmMyClientActivity;
import tmis.app.CrmQuestionActivity;
import tmis.app.FinanceGRBillInOutLKActivity;
import tmis.app.FinanceMoneyDoingProjectSKActivity;
import tmis.app.FinanceOfferBillInOutFKActivity;
import tmis.app.MatInStockPrjListActivity;
import tmis.app.OaArticleActivity;
import tmis.app.OaSysMsgActivity;
import tmis.app.PrjMyProjectActivity;
import tmis.app.PrjMyProjectQueryActivity;
import tmis.app.PrjProjectFileMgrListActivity;
import tmis.app.ReportA8099001Activity;
import tmis.app.ReportA8099PrjListActivity;
import tmis.app.TWFWorkFlowStepListActivity;
import tmis.utility.ServiceEntity.login;
import tmis.utility.service.ApiOa;
import tmis.zxerpapp.MyGridAdapter;
import tmis.zxerpapp.MyListView;

public class InternalFragment extends TTBaseFragment {
    /**
     * Cached root view, so later onCreateView calls reuse the same inflated tree instead of
     * building the grid and starting a new count request each time.
     */
    private View curView = null;
    /**
     * Separator between the grid and the list, hidden together with the list when
     * login.AppListMenu is empty.
     */
    private View spliteView = null;
    private Context context = null;
    private MyListView internalListView;
    private workAdapter mAdapter;
    private StickyGridHeadersGridView gridview;
    private MyGridAdapter mgridviewAdpter;
    /**
     * 主界面滚动view
     */
    private ScrollView mainScroll;

    Menu menu;
    PopupMenu popupMenu;

    /**
     * Comma-joined codes of the count-enabled tiles, in grid order, e.g. "0101,2001". The server
     * reply is read back against this same order.
     */
    String strCountMenuCodeList = "";

   /**
    * A no-argument Handler binds to the looper of the thread that creates the fragment, so this
    * runs there and may touch the grid. The value "-1" or "-101" brings up a network dialog. Any
    * other value must be a JSON object whose State of 1 means Msg holds the comma-separated
    * counts; any other State shows Msg as an error.
    */
   Handler handler_LoadTaskCount = new Handler() {
       public void handleMessage(android.os.Message msg) {
           super.handleMessage(msg);
           String val = msg.getData().getString("value");
           try {
               if ("-1".equalsIgnoreCase(val)) {
                   tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
               } else if ("-101".equalsIgnoreCase(val)) {
                   tUtils.showDialog(context, "请检查网络设置");
               } else {
                   JSONTokener jsonParser = new JSONTokener(val);
                   // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                   JSONObject person = (JSONObject) jsonParser.nextValue();
                   int State = person.getInt("State");
                   String Msg = person.getString("Msg");
                   if (State == 1) {
                       // A false result means the counts could not be applied (length mismatch or
                       // a bad number), and no message is shown for it.
                       boolean blnResult = LoadCountMenuTipData(Msg);
                       if (blnResult == true) {
                       }
                   } else {
                       tUtils
                               .showDialog_Err(context, Msg);
                   }
               }
           } catch (Exception e) {
               tUtils
                       .showDialog_Err(context, "数据解析失败。");
           }
       }

   };

   /**
    * Runs on the worker thread started by LoadCountMenuCodeList. Each callback only wraps a string
    * in a Message for handler_LoadTaskCount, so all parsing and UI work happens on the handler's
    * thread.
    */
   Runnable runnable_LoadTaskCount = new Runnable() {
       @Override
       public void run() {
           ApiOa.GetTaskCount(getActivity(),
                   strCountMenuCodeList, "", new ApiOa.ClientCallback() {
                       @Override
                       public void onSuccess(Object data) {
                           // The success payload is treated as the raw reply text; a non-String
                           // payload would throw ClassCastException here.
                           String strData = (String) data;
                           Message msg = new Message();
                           Bundle dataBundle = new Bundle();
                           dataBundle.putString("value", strData);
                           msg.setData(dataBundle);
                           handler_LoadTaskCount.sendMessage(msg);
                       }

                       @Override
                       public void onFailure(String message) {
                           // Failure and error both post "-101", so the user sees the same network
                           // dialog for either case.
                           Message msg = new Message();
                           Bundle dataBundle = new Bundle();
                           dataBundle.putString("value", "-101");
                           msg.setData(dataBundle);
                           handler_LoadTaskCount.sendMessage(msg);
                       }

                       @Override
                       public void onError(Exception e) {
                           Message msg = new Message();
                           Bundle dataBundle = new Bundle();
                           dataBundle.putString("value", "-101");
                           msg.setData(dataBundle);
                           handler_LoadTaskCount.sendMessage(msg);
                       }
                   });
       }
   };

    /**
     * On the first call this inflates into topContentView and wires everything up. On later calls
     * it detaches the cached view from its old parent first, because Android refuses to add a view
     * that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (curView != null) {
            ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            context = getActivity();
            curView = inflater.inflate(R.layout.main_activity_main,
                    topContentView);
            gridview = (StickyGridHeadersGridView) curView
                    .findViewById(R.id.maingridview);
            spliteView = (View) curView.findViewById(R.id.idsplit);
            // LoadData must run before LoadCountMenuCodeList, because the code list is read from
            // the grid adapter that LoadData fills.
            LoadData();
            LoadCountMenuCodeList();
            // initRes assigns internalListView, so it has to run before the visibility branch
            // below dereferences it.
            initRes();
            // The lower list and its separator are shown only when login.AppListMenu is non-null
            // and has at least one entry.
            if (null == login.AppListMenu || login.AppListMenu.length() < 1) {
                spliteView.setVisibility(View.GONE);
                internalListView.setVisibility(View.GONE);
            } else {
                mAdapter = new workAdapter(getActivity());
                internalListView.setAdapter(mAdapter);
                mAdapter.update();
                spliteView.setVisibility(View.VISIBLE);
                internalListView.setVisibility(View.VISIBLE);
            }
        }
        return curView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Fills the grid adapter and wires taps. The listener looks up the item by its grid position
     * in the same adapter.
     */
    private void LoadData() {
        // Make and set adapter.
        mgridviewAdpter = new MyGridAdapter(getActivity());
        gridview.setAdapter(mgridviewAdpter);
        mgridviewAdpter.update();

        // Set listener.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                MyGridAdapter.mainWorkItem mwork = (MyGridAdapter.mainWorkItem) mgridviewAdpter
                        .getItem(arg2);
                String strItemCode = mwork.getItemCode();
                String strItemText = mwork.getItemText();
                // 打开并执行子程序
                if (!strItemText.equals("")) {
                    tUtils.showWaiting(getActivity());
                    FigerData(strItemCode, strItemText);
                }
            }
        });

    }

    /**
     * Example: the items (0101, count flag 1), (0104, flag 0) and (2001, flag 1) give "0101,2001".
     * With no flagged items the request still goes out with an empty string. The thread runs the
     * request off the UI thread.
     */
    private void LoadCountMenuCodeList() {
        // 加载模块提示符
        StringBuffer sbMenuCountList = new StringBuffer();
        for (int iRow = 0; iRow < mgridviewAdpter.getCount(); iRow++) {
            MyGridAdapter.mainWorkItem mwork = (MyGridAdapter.mainWorkItem) mgridviewAdpter
                    .getItem(iRow);
            int iIsNewCount = mwork.getIsNewCount();
            String strItemCode = mwork.getItemCode();
            if (iIsNewCount == 1) {
                if (sbMenuCountList.length() > 0) {
                    sbMenuCountList.append(",");
                }
                sbMenuCountList.append(strItemCode);
            }
        }
        strCountMenuCodeList = sbMenuCountList.toString();
        new Thread(runnable_LoadTaskCount).start();
    }

    /**
     * Splits the trimmed reply and the saved code list, and requires them to have the same length.
     * With codes "0101,2001" and reply "3,0", tile 0101 shows "3" and tile 2001 shows "0", both
     * with the message image. Any exception is swallowed and false is returned. Rows updated
     * before a failure keep their new values, but the grid is not notified.
     */
    private boolean LoadCountMenuTipData(String _Result) {
        boolean bln = false;
        try {
            // split drops trailing empty strings, so a reply "3," gives a single element, fails
            // the length check against two codes, and no badges change.
            String[] MenuResult = _Result.trim().split(",");
            String[] MenuCode = strCountMenuCodeList.split(",");
            if (MenuResult.length != MenuCode.length) {
                throw new Exception("数据不一致");
            }
            StringBuffer sbMenuCountList = new StringBuffer();
            for (int iRow = 0; iRow < mgridviewAdpter.getCount(); iRow++) {
                MyGridAdapter.mainWorkItem mwork = (MyGridAdapter.mainWorkItem) mgridviewAdpter
                        .getItem(iRow);
                int iIsNewCount = mwork.getIsNewCount();
                String strItemCode = mwork.getItemCode();

                // 加载模块提示符
                String strTipTxt = "";
                int iTipImgIndex = 0;

                if (iIsNewCount == 1) {
                    // 获取统计数量
                    for (int iRowCode = 0; iRowCode < MenuResult.length; iRowCode++) {
                        String strCount = MenuResult[iRowCode];
                        if (MenuCode[iRowCode].equalsIgnoreCase(strItemCode)) {
                            if (strCount != null && strCount.trim().length() > 0) {
                                // parseInt does not accept surrounding spaces, so an element like
                                // " 5" throws and aborts the whole update through the catch below.
                                int iNewCount = Integer.parseInt(strCount);
                                // A negative count, e.g. "-1", clears the badge instead of showing
                                // a number. Zero still shows "0".
                                if (iNewCount >= 0) {
                                    strTipTxt = iNewCount + "";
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
                    if (sbMenuCountList.length() > 0) {
                        sbMenuCountList.append(",");
                    }
                    sbMenuCountList.append(strItemCode);
                } else {
                    strTipTxt = "";
                    iTipImgIndex = tUtils.getImageId("no");
                }
                // Every row is written, so tiles without the count flag, or whose code has no
                // match, get cleared to the "no" image and empty text.
                mwork.setItemTipImage(iTipImgIndex);
                mwork.setItemTipTxt(strTipTxt);
                mgridviewAdpter.updateWork(iRow, mwork);
            }
            // Notified once after all rows are updated, so the grid redraws a single time.
            mgridviewAdpter.notifyDataSetChanged();
            bln = true;
        } catch (Exception ex) {
        }

        return bln;
    }

    /**
     * Maps a tile code, compared ignoring case, to the activity to open, passing the code and text
     * as MenuCode and MenuName extras. Empty text does nothing. Codes with no branch show a dialog
     * with the item text instead of opening anything.
     */
    public void FigerData(String strItemCode, String strItemText) {
        if (!strItemText.equals("")) {
            // The waiting indicator is shown before every branch, including the unknown-code
            // dialog.
            tUtils.showWaiting(getActivity());
            if (strItemCode.equalsIgnoreCase("0101") || strItemCode.equalsIgnoreCase("0102")) {
                Intent intent = new Intent(getActivity(),
                        OaArticleActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("0104")) {
                Intent intent = new Intent(getActivity(),
                        OaSysMsgActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("2001")) {
                Intent intent = new Intent(getActivity(),
                        CrmMyClientActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("2002")) {
                Intent intent = new Intent(getActivity(),
                        CrmClientQueryActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("2006")) {
                Intent intent = new Intent(getActivity(),
                        PrjProjectFileMgrListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("3505")) {
                Intent intent = new Intent(getActivity(),
                        PrjMyProjectActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("3520")) {
                Intent intent = new Intent(getActivity(),
                        PrjMyProjectQueryActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("3525")) {
                Intent intent = new Intent(getActivity(),
                        MatInStockPrjListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("4550")) {
                Intent intent = new Intent(getActivity(),
                        CrmQuestionActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("5008")) {
                Intent intent = new Intent(getActivity(),
                        FinanceMoneyDoingProjectSKActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("5009")) {
                Intent intent = new Intent(getActivity(),
                        FinanceOfferBillInOutFKActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("5013")) {
                Intent intent = new Intent(getActivity(),
                        FinanceGRBillInOutLKActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("6111")) {
                // Codes 6111, 6112 and 6113 open the same list activity and differ only by
                // StateTag: 6, 7 and 0.
                Intent intent = new Intent(getActivity(),
                        AppOffer_Order_Bill_ListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                intent.putExtra("StateTag", 6);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("6112")) {
                Intent intent = new Intent(getActivity(),
                        AppOffer_Order_Bill_ListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                intent.putExtra("StateTag", 7);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("6113")) {
                Intent intent = new Intent(getActivity(),
                        AppOffer_Order_Bill_ListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                intent.putExtra("StateTag", 0);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("7131105")) {
                Intent intent = new Intent(getActivity(),
                        AppGR_Finance_PrjGRLKBillListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("8099001")) {
                Intent intent = new Intent(getActivity(),
                        ReportA8099001Activity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            } else if (strItemCode.equalsIgnoreCase("8099052")) {
                Intent intent = new Intent(getActivity(),
                        ReportA8099PrjListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            }else if(strItemCode.equalsIgnoreCase("3503")
                    ||strItemCode.equalsIgnoreCase("4003")
                    ||strItemCode.equalsIgnoreCase("3509")
                    ||strItemCode.equalsIgnoreCase("013001")
                    ||strItemCode.equalsIgnoreCase("013005")
                    ||strItemCode.equalsIgnoreCase("013010")
                    ||strItemCode.equalsIgnoreCase("3515")
                    ||strItemCode.equalsIgnoreCase("013009")
                    ||strItemCode.equalsIgnoreCase("3507")
                    ||strItemCode.equalsIgnoreCase("013011")
                    ||strItemCode.equalsIgnoreCase("3526")){
                // This group of codes shares the workflow step list, which gets the code through
                // MenuCode to tell them apart.
                Intent intent = new Intent(getActivity(),
                        TWFWorkFlowStepListActivity.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            }else if(strItemCode.equalsIgnoreCase("0113")) {//考勤
                Intent intent = new Intent(getActivity(),
                        kaoqin.class);
                intent.putExtra("MenuCode", strItemCode);
                intent.putExtra("MenuName", strItemText);
                startActivity(intent);
            }else {
                // Reached for any code not listed above, e.g. "0103".
                tUtils.showDialog(getActivity(), "功能暂未开放",
                        strItemText);
            }
        }
    }

    /**
     * Sets the top-left title from login.OrgName and binds the lower list view. Taps on list rows
     * have no effect.
     */
    private void initRes() {
        this.setTopLeftText(login.OrgName);
        // 列表
        internalListView = (MyListView) curView
                .findViewById(R.id.internalListView);
        internalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initHandler() {

    }
}
