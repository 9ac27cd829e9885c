/*
 * Robolectric tests of four billing flows, all run as admin, each driven through screens and then
 * checked against the record the screen posted to server.data. step opens the step list of a menu
 * code and then the bill list of one step. add, check, submit and saveOrDelete wrap the menu
 * clicks and dialog answers that every flow repeats, and searchDone checks a list's first row, a
 * failed search and an opened hit. shown, fields and lastStep turn screens and server records into
 * space-joined strings, so one assertion compares several values.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmsg.app.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import tmis.utility.ServiceEntity.login;

/** Loans (013010), expense claims (013005), goods-approach records (3526) and work dispatch (3507). */
public class PrjBillTest extends ErpTestBase {
    /** admin's list at the step of that row of the code's step list. */
    private static <T extends Activity> T step(String code, int row) throws Exception {
        // Row 0 is the fill-in step whose list has the add item, rows 1 and 2 are the check steps
        // the loan test walks in turn, and row 3 is the list searchDone uses.
        TWFWorkFlowStepListActivity twf = openMenu(signIn("admin", "123456"), code);
        tapRow(list(twf, R.id.listView1), row);
        return next(twf);
    }

    /** The 已完成 list of the code, whose first row has that title, searched for a miss and a hit; the hit opened. */
    private static <T extends Activity> T searchDone(String code, String first, String miss, String hit) throws Exception {
        Activity list = step(code, 3);
        assertEquals(first, title(list, R.id.listView1, 0));
        search(list, miss);
        assertEquals("无数据", title(list, R.id.listView1, 0));
        search(list, hit);
        return openRow(list, R.id.listView1, 0);
    }

    /** 添加 on the code's first list, then the project the key finds in the picker, or 不选择 for none. */
    private static <T extends Activity> T add(String code, String key) throws Exception {
        Activity list = step(code, 0);
        // The add item of these lists has id Menu.FIRST and opens the project picker.
        clickMenu(list, Menu.FIRST);
        PrjSelectActivity select = next(list);
        if (key == null) {
            // Item 1 of the picker's menu is the choice for no project.
            clickMenu(select, 1);
        } else {
            search(select, key);
            // The searched project is tapped at position 1 of the picker list.
            tapRow(list(select, R.id.listView1), 1);
        }
        return next(select);
    }

    /** 审核 on the screen: picks the result, types the opinion (if any) and saves; returns the check screen. */
    private static <T extends Activity> T check(Activity screen, int result, String opinion) throws Exception {
        // On a bill view, Menu.FIRST is the check item.
        clickMenu(screen, Menu.FIRST);
        T check = next(screen);
        select(check, R.id.selChkState, result);
        if (opinion != null) {
            type(check, R.id.txtChkMsg, opinion);
        }
        // Returns without answering the dialog that the save raises, so the caller either confirms
        // or reads the refusal message.
        clickMenu(check, R.id.action_save);
        return check;
    }

    /** 保存/提交 of a new bill, confirmed. */
    private static void submit(Activity edit) throws Exception {
        clickMenu(edit, R.id.action_submit);
        assertEquals("是否保存并提交？", dialogMessage());
        confirm();
        assertEquals("提交成功", toast());
    }

    /** 保存/删除 of an existing bill, then the popup's button, confirmed. */
    private static void saveOrDelete(Activity edit, int button) throws Exception {
        clickMenu(edit, R.id.action_save_del);
        tapPopup(button);
        confirm();
    }

    private static String title(Activity activity, int list, int row) {
        return rowText(list(activity, list), row, R.id.data_list_no_img_itemTitle);
    }

    /** The texts of the screen's views, joined by spaces. */
    private static String shown(Activity screen, int... ids) {
        // Each id is read with text; the loan's amount ids, for example, give 8000 7600.
        return IntStream.of(ids).mapToObj(id -> text(screen, id)).collect(Collectors.joining(" "));
    }

    /** Some fields of a record, joined by spaces. */
    private static String fields(JSONObject record, String... keys) {
        // An empty value still adds its separator, which is why the loan without a project starts
        // with a space.
        return Stream.of(keys).map(record::getString).collect(Collectors.joining(" "));
    }

    private static List<JSONObject> bills(String list, String stepGID) {
        // Filters one server list by the workflow step GID of each bill.
        return server.data.select(list, b -> b.getString("WfStepGID").equals(stepGID));
    }

    /** The bill's step and some fields of its last log entry. */
    private static String lastStep(JSONObject bill, String... keys) {
        JSONArray log = bill.getJSONArray("Rows_TaskList");
        // For a loan that passed its last check this gives, for example, S013010-4 财务审核 通过.
        return bill.getString("WfStepGID") + " " + fields(log.getJSONObject(log.size() - 1), keys);
    }

    private static String chosen(Activity screen, int spinner) {
        // String.valueOf turns a null selection into the text null instead of throwing.
        return String.valueOf(((Spinner) screen.findViewById(spinner)).getSelectedItem());
    }

    /** The attachment page of a claim, as the stand-in serves it. */
    private static String page(String url) throws Exception {
        // Reads the whole response and decodes it as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The address combines the server base, the sign-in token, module G013005 and the claim GID.
     */
    private static String pageUrl(String claimGID) {
        return server.url() + "system_wx/v2/system_app/oa/baoxiao/app_file_view.aspx?token=" + login.AppWebToken
                + "&m=G013005&id=" + claimGID;
    }

    @Test
    public void loansAreSearchedAndViewed() throws Exception {
        PrjJieKuanViewActivity view = searchDone("013010", "张明[8000元]", "无此借款", "材料");
        assertEquals("JK20251215001 8000 7600 赵敏 P2025017",
                shown(view, R.id.txtCode, R.id.txtjkrmb, R.id.txtbxrmb, R.id.txtReClient, R.id.txtPrjNb));
        // Log row 2 is the finance check step.
        assertEquals("财务审核", title(view, R.id.listView_Log, 2));
        pressBack(view);
        // Back from the view returns to the loan list.
        assertTrue(next(view) instanceof PrjJieKuanListActivity);
    }

    @Test
    public void loanIsWrittenWithoutAProjectAndAnOldOneDeleted() throws Exception {
        PrjJieKuanEditActivity edit = add("013010", null);
        assertEquals("借款填写 张明", edit.getTitle() + " " + text(edit, R.id.txtspr));
        type(edit, R.id.txtjkrmb, "1500");
        type(edit, R.id.txtMero, "差旅借款");
        takePhoto(edit);
        submit(edit);
        // Another loan already waits at S013010-2 (JK-002 in the later tests), so the new one is
        // taken as the second match.
        JSONObject bill = bills("JieKuanBills", "S013010-2").get(1);
        // PrjGID is empty for a loan without a project, and BXMoney starts at 0.
        assertEquals(" 1500 差旅借款 张明 0", fields(bill, "PrjGID", "Money", "Mero", "UserName", "BXMoney"));
        assertEquals(1, bill.getJSONArray("Rows_File").size());

        edit = openRow(next(edit), R.id.listView1, 0);
        // Row 0 of the fill-in list is JK-001, which is then deleted.
        assertEquals("5000 锦绣花园3栋1201", shown(edit, R.id.txtjkrmb, R.id.txtprjName));
        saveOrDelete(edit, R.id.del);
        assertEquals("删除成功", toast());
        assertNull(server.data.find("JieKuanBills", "JK-001"));
    }

    @Test
    public void loanIsPassedUntilDone() throws Exception {
        // The badge reads 1 before the checks; once the bill passes the two check steps at rows 1
        // and 2, it moves from S013010-2 to S013010-4 and the badge reads 0.
        assertEquals("1", badge("013010"));
        for (int row = 1; row <= 2; row++) {
            PrjJieKuanWfCheckActivity check = check(openRow(step("013010", row), R.id.listView1, 0), 1, null);
            assertEquals("确认审核通过吗？", dialogMessage());
            confirm();
            assertEquals("审核成功", toast());
            // Each pass empties the list of that step.
            assertEquals("无数据", title(next(check), R.id.listView1, 0));
        }
        JSONObject bill = server.data.find("JieKuanBills", "JK-002");
        assertEquals("S013010-4 财务审核 通过", lastStep(bill, "StepName", "DealStateName"));
        assertEquals("0", badge("013010"));
    }

    @Test
    public void claimsAreViewedWithTheirAttachmentPage() throws Exception {
        PrjPrjBaoXiaoViewActivity view = searchDone("013005", "王强[1280元]", "无此报销", "餐费");
        assertEquals("BX20251218001 1280 客户接待餐费", shown(view, R.id.txtCode, R.id.txtrmb, R.id.txtMero));
        // The view loads the attachment page by URL; the page for an unknown GID carries a
        // not-found text.
        assertEquals(pageUrl("BX-003"), shadowOf((WebView) view.findViewById(R.id.webFile)).getLastLoadedUrl());
        assertTrue(page(pageUrl("BX-003")).contains("暂无附件"));
        assertTrue(page(pageUrl("BX-009")).contains("记录不存在或已删除"));
    }

    @Test
    public void claimIsWrittenForAProjectAndAnOldOneResubmitted() throws Exception {
        PrjPrjBaoXiaoEditActivity edit = add("013005", "翠湖");
        assertEquals("翠湖天地2栋803 - 报销填写", edit.getTitle().toString());
        type(edit, R.id.txtrmb, "450");
        type(edit, R.id.txtMero, "材料运输费");
        takePhoto(edit);
        submit(edit);
        JSONObject bill = bills("BaoXiaoBills", "S013005-2").get(1);
        assertEquals("PRJ-004 450 材料运输费", fields(bill, "PrjGID", "Money", "Mero"));
        String url = bill.getJSONArray("Rows_File").getJSONObject(0).getString("Url");
        // The image tag's source is the stored file Url with a slash in front.
        assertTrue(page(pageUrl(bill.getString("GID"))).contains("<img src='/" + url));

        edit = openRow(next(edit), R.id.listView1, 0);
        assertEquals("320", text(edit, R.id.txtrmb));
        type(edit, R.id.txtrmb, "300");
        saveOrDelete(edit, R.id.save);
        assertEquals("提交成功", toast());
        // BX-001 is resubmitted at S013005-2 with the changed amount.
        assertEquals("S013005-2 300", fields(server.data.find("BaoXiaoBills", "BX-001"), "WfStepGID", "Money"));
    }

    @Test
    public void claimIsReturnedWithAnOpinion() throws Exception {
        // Result 2 with an opinion is a return, and the claim goes back to S013005-1, the fill-in
        // step.
        PrjPrjBaoXiaoWfCheckActivity check = check(openRow(step("013005", 1), R.id.listView1, 0), 2, "发票不全");
        confirm();
        assertEquals("审核成功", toast());
        assertTrue(next(check) instanceof PrjPrjBaoXiaoListActivity);
        JSONObject bill = server.data.find("BaoXiaoBills", "BX-002");
        assertEquals("S013005-1 退回 发票不全", lastStep(bill, "DealStateName", "DealResult"));
    }

    @Test
    public void goodsRecordsAreSearchedAndViewed() throws Exception {
        PrjJCViewActivity view = searchDone("3526", "乳胶漆", "无此材料", "滨江");
        // SumPrice 4800 is 10 × 480 as shown.
        assertEquals("JC20251210001 张明 滨江壹号别墅A区 乳胶漆 10 480 4800 4600",
                shown(view, R.id.txtCode, R.id.txtjsrman, R.id.txtprjName, R.id.txtgoodsname, R.id.txtgoodsnumber,
                        R.id.txtgoodsprice, R.id.txtSumPrice, R.id.txtPZSumPrice));
    }

    @Test
    public void goodsRecordIsWrittenAndAnOldOneDeleted() throws Exception {
        PrjJCEditActivity edit = add("3526", "锦绣");
        select(edit, R.id.selType, 1);
        type(edit, R.id.txtgoodsname, "防水涂料");
        type(edit, R.id.txtgoodsunit, "桶");
        type(edit, R.id.txtgoodsnumber, "12");
        type(edit, R.id.txtgoodsprice, "35.5");
        submit(edit);
        // The record's SumPrice 426.0 is 12 × 35.5, and type index 1 is stored as 验收资料.
        JSONObject bill = bills("JCBills", "S3526-2").get(1);
        assertEquals("PRJ-001 验收资料 防水涂料 桶 12 35.5 426.0 张明",
                fields(bill, "PrjGID", "FileTypeName", "GoodsName", "GoodsUnit", "Number", "AvgPrice", "SumPrice",
                        "WriteUserName"));

        edit = openRow(next(edit), R.id.listView1, 0);
        // The reopened row 0 is JC-001, which is deleted next.
        assertEquals("现场照片 木工板", chosen(edit, R.id.selType) + " " + text(edit, R.id.txtgoodsname));
        saveOrDelete(edit, R.id.del);
        assertEquals("删除成功", toast());
        assertNull(server.data.find("JCBills", "JC-001"));
    }

    @Test
    public void goodsRecordIsPassedWithTheApprovedAmount() throws Exception {
        PrjJCViewActivity view = openRow(step("3526", 1), R.id.listView1, 0);
        clickMenu(view, PrjJCViewActivity.Menu_Chk);
        PrjJCWfCheckActivity check = next(view);
        // The check screen prefills the approved amount; the edited 3500 is what LKMoney stores.
        assertEquals("3600", text(check, R.id.txtchkrmb));
        select(check, R.id.selChkState, 1);
        type(check, R.id.txtchkrmb, "3500");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        assertEquals("S3526-3 3500", fields(server.data.find("JCBills", "JC-002"), "WfStepGID", "LKMoney"));
    }

    @Test
    public void dispatchesAreSearchedAndViewed() throws Exception {
        PrjPGViewActivity view = searchDone("3507", "P2025017[申请：900元]", "无此派工", "水电");
        assertEquals("PG20251205001 滨江壹号别墅A区 水电工 钱水电工 3 900",
                shown(view, R.id.txtCode, R.id.txtprj, R.id.txtgz, R.id.txtgr, R.id.txtneed_date, R.id.txtRmb));
    }

    @Test
    public void dispatchIsWrittenAndAnOldOneResubmitted() throws Exception {
        PrjPGEditActivity edit = add("3507", "翠湖");
        // Trade index 3 and worker index 2 are stored as the names in the assertion below.
        select(edit, R.id.selgz, 3);
        select(edit, R.id.selgr, 2);
        type(edit, R.id.txtneed_date, "4");
        type(edit, R.id.txtRmb, "1200");
        submit(edit);
        JSONObject bill = bills("PGBills", "S3507-2").get(1);
        assertEquals("PRJ-004 油漆工 钱水电工 4 1200",
                fields(bill, "PrjGID", "WorkTypeListName", "GRUserName", "WorkDayPlan", "WorkMoneyPlan"));

        edit = openRow(next(edit), R.id.listView1, 0);
        assertEquals("木工 李木工", chosen(edit, R.id.selgz) + " " + chosen(edit, R.id.selgr));
        assertEquals("5", text(edit, R.id.txtneed_date));
        type(edit, R.id.txtneed_date, "4");
        saveOrDelete(edit, R.id.save);
        JSONObject old = server.data.find("PGBills", "PG-001");
        // Only the days were typed; the stored amount 1500 is what the form carried.
        assertEquals("S3507-2 4 1500", fields(old, "WfStepGID", "WorkDayPlan", "WorkMoneyPlan"));
    }

    @Test
    public void dispatchIsPassedWithVerifiedDaysAndAmount() throws Exception {
        PrjPGViewActivity view = openRow(step("3507", 1), R.id.listView1, 0);
        clickMenu(view, PrjPGViewActivity.Menu_Chk);
        PrjPGWfCheckActivity check = next(view);
        // Runs the restart path; the verified days and amount must still show 8 and 2400
        // afterwards.
        new Instrumentation().callActivityOnRestart(check);
        assertEquals("8 2400", shown(check, R.id.txtchkday, R.id.txtchkrmb));
        select(check, R.id.selChkState, 1);
        type(check, R.id.txtchkday, "7");
        type(check, R.id.txtchkrmb, "2100");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        assertEquals("S3507-3 7 2100", fields(server.data.find("PGBills", "PG-002"), "WfStepGID", "WorkDayChk", "WorkMoneyChk"));
    }

    @Test
    public void aLoanWithoutItsAmountIsRefused() throws Exception {
        PrjJieKuanEditActivity edit = add("013010", null);
        type(edit, R.id.txtMero, "差旅借款");
        clickMenu(edit, R.id.action_submit);
        assertEquals("请输入借款金额", dialogMessage());
        // The count stays 3, so nothing was posted.
        assertEquals(3, server.data.list("JieKuanBills").size());
    }

    @Test
    public void aReturnWithoutAnOpinionIsRefused() throws Exception {
        check(openRow(step("013010", 1), R.id.listView1, 0), 2, null);
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        assertEquals("S013010-2", server.data.find("JieKuanBills", "JK-002").getString("WfStepGID"));
    }

    @Test
    public void aCheckWhoseConfirmIsBackedOutOfCanStillBeSaved() throws Exception {
        PrjJieKuanWfCheckActivity check = check(openRow(step("013010", 1), R.id.listView1, 0), 1, null);
        // Backing out of the confirm dialog leaves the loan unchanged; the second save must show a
        // dialog again, and confirming it moves JK-002 to S013010-3.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        settle();
        clickMenu(check, R.id.action_save);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertEquals("审核成功", toast());
        assertEquals("S013010-3", server.data.find("JieKuanBills", "JK-002").getString("WfStepGID"));
    }

    /** The badge of a menu code on admin's grid. */
    private static Object badge(String code) throws Exception {
        // Signs in again on each call, so the badge reflects the records at that moment. Grid
        // items are maps keyed by ItemCode and ItemTipTxt, and a code with no item makes get()
        // throw.
        ListAdapter grid = ((GridView) signIn("admin", "123456").findViewById(R.id.gridView)).getAdapter();
        return IntStream.range(0, grid.getCount()).mapToObj(i -> (Map<?, ?>) grid.getItem(i))
                .filter(item -> code.equals(item.get("ItemCode"))).findFirst().get().get("ItemTipTxt");
    }
}
