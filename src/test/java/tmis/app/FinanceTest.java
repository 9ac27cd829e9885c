/*
 * Exercises the finance summary, wage-request, order-bill and supplier-payment screens against the
 * ERP server that ErpTestBase resets before each test, always signed in as admin. The helpers
 * shorten the usual path: open signs in and taps a menu code, tap opens a data row, and record
 * reads what a save left on the server. Tests follow each action through its confirmation dialog
 * and next() to the screen it returns to. They then check both that screen's refreshed list and
 * the stored record.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FinanceTest extends ErpTestBase {
    /**
     * Every list check in this class reads this row view.
     */
    private static final int TITLE = R.id.data_list_no_img_itemTitle;

    /**
     * Signs in afresh on each call, so every screen opened this way starts from its own main menu.
     */
    private static <T extends Activity> T open(String code) throws Exception {
        return openMenu(signIn("admin", "123456"), code);
    }

    /**
     * pos counts data rows only. The header count is added before tapping, so pos 0 is the first
     * data row whatever headers the list carries.
     */
    private static <T extends Activity> T tap(Activity activity, int listId, int pos) throws Exception {
        ListView list = list(activity, listId);
        tapRow(list, list.getHeaderViewsCount() + pos);
        return next(activity);
    }

    /**
     * Compares the tip icon of a row with the clock drawable. The position goes straight to the
     * adapter without the header offset that tap adds.
     */
    private static boolean clock(Activity activity, int pos) {
        return icon(list(activity, R.id.listView1), pos, R.id.data_list_no_img_itemImgTip) == R.drawable.tmis_clock_36x36_01;
    }

    /**
     * The delete test expects null here once a record has been removed.
     */
    private static JSONObject record(String list, String gid) {
        return server.data.find(list, gid);
    }

    /** The payment request list of 013009 at the step of that position in the step list. */
    private static OfferFuKuanListActivity fkStep(int step) throws Exception {
        // The position selects a step of menu 013009: 0 is where bills are written and 1 the
        // department check, as the list titles in the tests show.
        return tap(open("013009"), R.id.listView1, step);
    }

    /**
     * Checks a summary list whose title carries the total of the rows shown. After a search the
     * title must drop to the one remaining row's total, e.g. 5008 goes from 198000.0 over three
     * rows to 48000.0 for one.
     */
    private static void checkFinanceList(String code, String title, int rows, String key, String keyTitle) throws Exception {
        Activity list = open(code);
        assertEquals(title, list.getTitle().toString());
        assertEquals(rows, texts(list(list, R.id.listView1), TITLE).size());
        search(list, key);
        assertEquals(keyTitle, list.getTitle().toString());
        assertEquals(1, texts(list(list, R.id.listView1), TITLE).size());
    }

    @Test
    public void projectReceivablesShowTheTotalAndFilterByKey() throws Exception {
        checkFinanceList("5008", "工程应收款：198000.0", 3, "陈刚", "工程应收款：48000.0");
    }

    @Test
    public void supplierPayablesShowTheTotalAndFilterByKey() throws Exception {
        checkFinanceList("5009", "供货商应付款：70000.0", 2, "大自然", "供货商应付款：40000.0");
    }

    @Test
    public void staffAmountsShowTheTotalAndFilterByKey() throws Exception {
        checkFinanceList("5013", "职员应领款：20000.0", 2, "工程部", "职员应领款：12000.0");
    }

    @Test
    public void aSubmittedWageRequestShowsItsHeaderAndApprovalLog() throws Exception {
        Activity list = open("7131105");
        assertEquals(List.of("GZ20260401001 [已完成]", "GZ20260502002"), texts(list(list, R.id.listView1), TITLE));
        // Only one of the two requests carries the clock icon, the one without a finished state in
        // its title.
        assertTrue(clock(list, 1) && !clock(list, 0));
        AppGR_Finance_PrjGRLKBillViewActivity view = tap(list, R.id.listView1, 0);
        // The view puts two spaces before the state where the list title has one.
        assertEquals("GZ20260401001  [已完成]", text(view, R.id.txtCode));
        assertEquals("锦绣花园3栋1201", text(view, R.id.txtPrjName));
        assertEquals(List.of("工资申请 [提交]", "财务审核 [通过]"), texts(list(view, R.id.listView_Doing), TITLE));
    }

    @Test
    public void aNewWageRequestNeedsAnAmountAndIsSubmitted() throws Exception {
        Activity list = open("7131105");
        clickMenu(list, R.id.add);
        AppGR_Finance_PrjGRLKBill_New_PrjListActivity projects = next(list);
        assertTrue(clock(projects, 1) && !clock(projects, 0));
        AppGR_Finance_PrjGRLKBillInfoActivity info = tap(projects, R.id.listView1, 0);
        assertEquals("添加 - 领款申请", info.getTitle().toString());
        assertEquals("王强", text(info, R.id.txtMgrUserName));
        // An amount of 0 counts as missing, so the save stops at the amount message. 3000 then
        // passes.
        type(info, R.id.txtSQMoney, "0");
        clickMenu(info, R.id.add);
        assertEquals("请输入申请金额", dialogMessage());
        type(info, R.id.txtSQMoney, "3000");
        type(info, R.id.txtMero, "油漆班组工资");
        clickMenu(info, R.id.add);
        confirm();
        // The toast is read before next() starts the list the save returned to.
        assertEquals("保存/提交成功", toast());
        list = next(info);
        // The new request is the third row, now waiting at the finance check shown as its suffix.
        assertTrue(texts(list(list, R.id.listView1), TITLE).get(2).endsWith(" [财务审核]"));
        JSONObject saved = server.data.list("GRLKBills").getJSONObject(2);
        // SQMoney comes back as 3000.0, so the typed amount is stored as a number.
        assertEquals("PRJ-001 3000.0 油漆班组工资", saved.getString("PrjGID") + " " + saved.getString("SQMoney") + " " + saved.getString("Mero"));
    }

    @Test
    public void anUnsubmittedWageRequestIsEditedAndResubmitted() throws Exception {
        // The unsubmitted request opens the info form in edit mode with its stored amount, not the
        // read-only view.
        AppGR_Finance_PrjGRLKBillInfoActivity info = tap(open("7131105"), R.id.listView1, 1);
        assertEquals("修改 - 领款申请", info.getTitle().toString());
        assertEquals("4500", text(info, R.id.txtSQMoney));
        type(info, R.id.txtSQMoney, "5000");
        clickMenu(info, R.id.add);
        confirm();
        Activity list = next(info);
        assertEquals("GZ20260502002 [财务审核]", texts(list(list, R.id.listView1), TITLE).get(1));
        // The zero delta means the stored amount must be exactly 5000.
        assertEquals(5000.0, record("GRLKBills", "GZ-002").getDoubleValue("SQMoney"), 0);
    }

    @Test
    public void orderBillsAreListedByStageAndAGoodsLineIsViewed() throws Exception {
        // Each of the menu codes 6111, 6112 and 6113 lists orders at its own stage; 6113 shows
        // both orders.
        assertEquals(List.of("DD20260506001"), texts(list(open("6111"), R.id.listView1), TITLE));
        assertEquals(List.of("DD20260506001"), texts(list(open("6112"), R.id.listView1), TITLE));
        Activity list = open("6113");
        assertEquals(List.of("DD20260506001", "DD20260508002"), texts(list(list, R.id.listView1), TITLE));
        AppOffer_Order_Bill_InfoActivity info = tap(list, R.id.listView1, 0);
        assertEquals("锦绣花园3栋1201室", text(info, R.id.txtPrjAdd));
        assertEquals(List.of("水泥 [待接收]", "河沙 [待接收]", "红砖 [待发货]"), texts(list(info, R.id.listView_Log), TITLE));
        // Position 2 is the line waiting for shipment, and it opens the read-only goods view.
        AppOffer_Order_Bill_Info_Goods_ViewActivity goods = tap(info, R.id.listView_Log, 2);
        assertEquals("DD20260506001 - 订单查询", goods.getTitle().toString());
        assertEquals("待发货 已备货 1200.0", text(goods, R.id.txtStateTagName) + " " + text(goods, R.id.txtJSTxt) + " " + text(goods, R.id.txtYSSumPrice));
        goods.findViewById(R.id.btn_CallPhone).performClick();
        // The call dialog and the SMS intent use different numbers, so each button reads its own
        // contact.
        assertEquals("王强 13800000002", dialogMessage());
        goods.findViewById(R.id.btn_SendSms1).performClick();
        assertEquals("smsto:13800000001", shadowOf(goods).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGoodsLineIsReceivedAndAReturnNeedsAnOpinion() throws Exception {
        AppOffer_Order_Bill_InfoActivity info = tap(open("6111"), R.id.listView1, 0);
        assertEquals(List.of("水泥 [待接收]", "河沙 [待接收]"), texts(list(info, R.id.listView_Log), TITLE));
        AppOffer_Order_Bill_Info_Goods_JSActivity js = tap(info, R.id.listView_Log, 0);
        assertEquals("水泥", text(js, R.id.txtTitle));
        // Check-state position 2 without an opinion stops the save at a dialog. Position 1 then
        // saves after confirmation.
        select(js, R.id.selChkState, 2);
        clickMenu(js, R.id.action_save);
        assertEquals("\u5ba1\u6838\u3010\u9000\u56de\u3011\uff0c\u8bf7\u8f93\u5165\u9000\u56de\u610f\u89c1", dialogMessage());
        select(js, R.id.selChkState, 1);
        clickMenu(js, R.id.action_save);
        confirm();
        info = next(js);
        assertEquals(List.of("河沙 [待接收]"), texts(list(info, R.id.listView_Log), TITLE));
        assertEquals(7, server.data.get("OfferOrders", "DD-001").getJSONArray("Lines").getJSONObject(0).getIntValue("StateTag"));
    }

    @Test
    public void theShipmentOfAGoodsLineIsConfirmed() throws Exception {
        AppOffer_Order_Bill_InfoActivity info = tap(open("6112"), R.id.listView1, 0);
        AppOffer_Order_Bill_Info_Goods_FHActivity fh = tap(info, R.id.listView_Log, 0);
        assertEquals("红砖", text(fh, R.id.txtTitle));
        clickMenu(fh, R.id.action_save);
        confirm();
        Activity list = next(fh);
        assertTrue(list instanceof AppOffer_Order_Bill_ListActivity);
        assertEquals(List.of("无数据"), texts(list(list, R.id.listView1), TITLE));
        assertEquals(8, server.data.get("OfferOrders", "DD-001").getJSONArray("Lines").getJSONObject(2).getIntValue("StateTag"));
    }

    @Test
    public void paymentRequestsAreListedByStepAndAddIsShownWhereBillsAreWritten() throws Exception {
        OfferFuKuanListActivity check = fkStep(1);
        assertEquals("部门审核 - 供应商付款申请", check.getTitle().toString());
        assertEquals(List.of("张明[5000元]"), texts(list(check, R.id.listView1), TITLE));
        // Menu.FIRST is the add item: hidden at the check step and visible at the writing step,
        // where it opens the supplier list.
        assertFalse(shadowOf(check).getOptionsMenu().findItem(Menu.FIRST).isVisible());
        OfferFuKuanListActivity write = fkStep(0);
        assertEquals(List.of("张明[1200元]"), texts(list(write, R.id.listView1), TITLE));
        assertTrue(shadowOf(write).getOptionsMenu().findItem(Menu.FIRST).isVisible());
    }

    @Test
    public void aPaymentRequestShowsItsFieldsAttachmentsAndLog() throws Exception {
        // Stores an upload and adds it to the bill's files first. The view's WebView must then
        // render it as an img whose src is the server address joined to the stored path.
        String url = server.uploads.store("AAAA");
        JSONObject file = new JSONObject();
        file.put("GID", "F1");
        file.put("Name", "发票.jpg");
        file.put("Url", url);
        record("OfferFKBills", "FK-001").getJSONArray("Rows_File").add(file);
        OfferFuKuanViewActivity view = tap(fkStep(1), R.id.listView1, 0);
        assertEquals("FK20260510001 华美建材有限公司 GYS001", text(view, R.id.txtCode) + " " + text(view, R.id.txtOffer) + " " + text(view, R.id.txtOfferNb));
        WebView web = view.findViewById(R.id.webFile);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src='" + server.url() + url + "'"));
        // The first log entry is the writing step.
        assertEquals("付款申请填写", texts(list(view, R.id.listView_Log), TITLE).get(0));
    }

    @Test
    public void aPaymentRequestIsPassedOnAndAReturnNeedsAnOpinion() throws Exception {
        OfferFuKuanViewActivity view = tap(fkStep(1), R.id.listView1, 0);
        clickMenu(view, Menu.FIRST);
        OfferFuKuanWfCheckActivity check = next(view);
        select(check, R.id.selChkState, 2);
        clickMenu(check, R.id.action_save);
        // Returning the bill without an opinion stops the save at a dialog; passing it with one
        // saves after confirmation.
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        select(check, R.id.selChkState, 1);
        type(check, R.id.txtChkMsg, "同意");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        // The passed bill leaves the department check list, which then shows only the empty row.
        assertEquals(List.of("无数据"), texts(list(next(check), R.id.listView1), TITLE));
        JSONObject bill = record("OfferFKBills", "FK-001");
        // The bill moves to step S013009-3, and the second task entry records this check with its
        // result and opinion.
        assertEquals("S013009-3", bill.getString("WfStepGID"));
        JSONObject log = bill.getJSONArray("Rows_TaskList").getJSONObject(1);
        assertEquals("部门审核 通过 同意", log.getString("StepName") + " " + log.getString("DealStateName") + " " + log.getString("DealResult"));
    }

    @Test
    public void aPullUpOnASupplierSearchWithoutHitsEnds() throws Exception {
        OfferFuKuanListActivity write = fkStep(0);
        clickMenu(write, Menu.FIRST);
        OfferSelectActivity select = next(write);
        search(select, "无此供应商");
        // The refresh indicator must be off after a pull-up on an empty search, and the list still
        // shows only the empty row.
        pullUp(select, R.id.listView1);
        assertFalse(((PullToRefreshListView) select.findViewById(R.id.listView1)).isRefreshing());
        assertEquals(List.of("无数据"), texts(list(select, R.id.listView1), TITLE));
    }

    @Test
    public void aPaymentRequestIsWrittenWithAPhotoSubmittedAndAReturnedOneDeleted() throws Exception {
        OfferFuKuanListActivity write = fkStep(0);
        clickMenu(write, Menu.FIRST);
        OfferSelectActivity select = next(write);
        // Suppliers come ten to a page, and the pull-up adds the one remaining, giving eleven.
        assertEquals(10, texts(list(select, R.id.listView1), TITLE).size());
        pullUp(select, R.id.listView1);
        assertEquals(11, texts(list(select, R.id.listView1), TITLE).size());
        OfferFuKuanEditActivity edit = tap(select, R.id.listView1, 0);
        assertEquals("华美建材有限公司[待申请：25000.0元]", text(edit, R.id.txtOffer));
        // takePhoto attaches one picture, which the stored bill counts as one file.
        takePhoto(edit);
        type(edit, R.id.txtrmb, "800");
        type(edit, R.id.txtMero, "六月水泥货款");
        clickMenu(edit, R.id.action_submit);
        confirm();
        write = next(edit);
        JSONObject bill = server.data.list("OfferFKBills").getJSONObject(2);
        // The submitted bill is read at index 2 with its supplier, amount, step S013009-2 and one
        // file.
        assertEquals("OFF-001 800.0 S013009-2 1", bill.getString("OfferGID") + " " + bill.getString("Money") + " "
                + bill.getString("WfStepGID") + " " + bill.getJSONArray("Rows_File").size());

        // Row 0 of the writing list is a returned bill with amount 1200. Deleting it goes through
        // the action popup and then a confirmation.
        edit = tap(write, R.id.listView1, 0);
        assertEquals("1200", text(edit, R.id.txtrmb));
        clickMenu(edit, R.id.action_save_del);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del).performClick();
        confirm();
        // The record is gone from the server, and the writing list shows only the empty row.
        assertNull(record("OfferFKBills", "FK-002"));
        assertEquals(List.of("无数据"), texts(list(next(edit), R.id.listView1), TITLE));
    }

}
