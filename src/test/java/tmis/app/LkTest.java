/*
 * Robolectric tests for two workflow menus: LK bills (code 3515) and payment records (code
 * 013011). Tests list and search finished items, open them with their log, and write new items
 * with a photo. They also delete old items and pass or return items at a check step. The helpers
 * chain screens the way a user would. step signs in, opens a menu code, taps a row of the step
 * list and returns the started screen, and openRow and searchDone build on it. Each test ends by
 * reading back the `server.data` records its actions changed.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import java.util.List;
import java.util.Map;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class LkTest extends ErpTestBase {
    /** Signs in, opens the menu code and the step at that row of the step list. */
    private static <T extends Activity> T step(String user, String pwd, String code, int row) throws Exception {
        // Signs in anew for each call, so each opened screen starts from a fresh main screen.
        MainActivity main = signIn(user, pwd);
        tapMenu(main, code);
        TWFWorkFlowStepListActivity twf = next(main);
        // The row is the step's position in the workflow list. Tests use 0 for filling in, 1 and 2
        // for checks, and 3 for finished items.
        tapRow(list(twf, R.id.listView1), row);
        // next returns whatever activity the tapped row started, cast to the caller's expected
        // type.
        return next(twf);
    }

    private static <T extends Activity> T openRow(Activity list, int row) throws Exception {
        tapRow(list(list, R.id.listView1), row);
        return next(list);
    }

    /**
     * Opens admin's 已完成 step of the code, whose first row has that title, searches for a key that
     * finds nothing and then for one that finds the row, and opens it.
     */
    private static <T extends Activity> T searchDone(String code, String first, String miss, String hit)
            throws Exception {
        Activity list = step("admin", "123456", code, 3);
        // Checked before any search, while the list still shows its first page.
        assertEquals(first, title(list, R.id.listView1, 0));
        search(list, miss);
        // A search with no hits leaves a single row titled "无数据" rather than an empty list.
        assertEquals("无数据", title(list, R.id.listView1, 0));
        search(list, hit);
        return openRow(list, 0);
    }

    private static String title(Activity activity, int list, int row) {
        // Reads the title view of the plain (no-image) row layout.
        return rowText(list(activity, list), row, R.id.data_list_no_img_itemTitle);
    }

    private static List<JSONObject> bills(String list, String stepGID) {
        // Keeps records whose WfStepGID equals stepGID, in the order the server list holds them.
        return server.data.select(list, b -> b.getString("WfStepGID").equals(stepGID));
    }

    /** Some fields of a record, joined by spaces. */
    private static String fields(JSONObject record, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            // A space goes only before every key after the first. For keys A and B with values x
            // and y the result is "x y", and a missing key adds the text "null".
            out.append(out.length() == 0 ? "" : " ").append(record.getString(key));
        }
        return out.toString();
    }

    /** The badge of a menu code on admin's grid. */
    private static Object badge(String code) throws Exception {
        // Signs in again on each call, so the badge reflects the server state at that moment.
        ListAdapter grid = ((GridView) signIn("admin", "123456").findViewById(R.id.gridView)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            // Grid items are maps. The first whose ItemCode matches gives its ItemTipTxt, and null
            // is returned when no item matches.
            if (code.equals(((Map<?, ?>) grid.getItem(i)).get("ItemCode"))) {
                return ((Map<?, ?>) grid.getItem(i)).get("ItemTipTxt");
            }
        }
        return null;
    }

    @Test
    public void lkBillsAreSearchedAndViewedWithTheirLogAndLedger() throws Exception {
        PrjLKViewActivity view = searchDone("3515", "P2026001[3000元]", "阳光城", "锦绣");
        assertEquals("LK20251220001", text(view, R.id.txtCode));
        assertEquals("锦绣花园3栋1201", text(view, R.id.txtprjName));
        assertEquals("财务审核", title(view, R.id.listView_Log, 2));
        ListView ledger = list(view, R.id.listView_Rec);
        // Row 1 of the ledger list: date followed by the entry type in brackets.
        assertEquals("2025-12-30[领用]", rowText(ledger, 1, R.id.data_list_no_img_itemTitle));
        assertTrue(rowText(ledger, 1, R.id.data_list_no_img_itemText2).endsWith("期末:1000.00"));
        // Back from the view returns to the bill list.
        pressBack(view);
        assertTrue(next(view) instanceof PrjLKListActivity);
    }

    @Test
    public void lkBillIsWrittenForAPickedProjectWithAPhotoAndAnOldOneDeleted() throws Exception {
        // Adds eight projects, PRJ-05 through PRJ-012, so the picker has more than one page.
        for (int i = 5; i <= 12; i++) {
            server.data.list("Projects").add(new JSONObject().fluentPut("GID", "PRJ-0" + i)
                    .fluentPut("Name", "样板间" + i).fluentPut("Code", "P20269" + i).fluentPut("Add", "展厅" + i));
        }
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = next(list);
        ListView projects = list(select, R.id.listView1);
        // The first page holds 10 projects plus two rows that are not projects.
        assertEquals(10 + 2, projects.getCount());
        pullUp(select, R.id.listView1);
        // Pulling up loads the rest, 12 projects in all.
        assertEquals(12 + 2, projects.getCount());
        search(select, "阳光");
        // Row 1 is the first project after the leading non-project row, here the only hit for the
        // search.
        tapRow(projects, 1);
        PrjLKEditActivity edit = next(select);
        assertEquals("阳光城8号楼502 - 领款填写", edit.getTitle().toString());
        // Spinner position 1 picks the payee whose name is checked below.
        select(edit, R.id.txtLKR, 1);
        type(edit, R.id.txtrmb, "2600");
        type(edit, R.id.txtMero, "瓦工工钱");
        takePhoto(edit);
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        assertEquals("是否保存并提交？", dialogMessage());
        confirm();
        assertEquals("提交成功", toast());
        // get(1): the second bill on step S3515-2 in server order, the one just created.
        JSONObject bill = bills("LKBills", "S3515-2").get(1);
        assertEquals("PRJ-002 赵瓦工 2600", fields(bill, "PrjGID", "GRUserName", "SQMoney"));

        // After submitting, the edit screen hands back to the list. Its row 0 is the older bill
        // whose payee is 李木工.
        list = next(edit);
        edit = openRow(list, 0);
        assertEquals("李木工", ((Spinner) edit.findViewById(R.id.txtLKR)).getSelectedItem());
        clickMenu(edit, PrjLKEditActivity.Menu_Save_Del);
        // Delete is reached through the popup of the save/delete menu item and then confirmed.
        tapPopup(R.id.del);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(server.data.find("LKBills", "LK-001"));

        PrjLKViewActivity view = openRow(step("admin", "123456", "3515", 1), 1);
        // The photo is shown as HTML in a WebView. The last HTML loaded must hold an img tag whose
        // src starts with the server address plus the file's stored Url.
        String html = shadowOf((WebView) view.findViewById(R.id.webFile)).getLastLoadDataWithBaseURL().data;
        String url = server.url() + bill.getJSONArray("Rows_File").getJSONObject(0).getString("Url");
        assertTrue(html, html.contains("<img src='" + url));
    }

    @Test
    public void projectPickerEndsAPullUpOnAnEmptySearch() throws Exception {
        // Runs AsyncTask work inline on the calling thread instead of on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // FinishRefresh within settle()
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = next(list);
        search(select, "无此工程");
        pullUp(select, R.id.listView1);
        // The pull-up must end its refresh state even though the search found nothing.
        assertFalse(((PullToRefreshListView) select.findViewById(R.id.listView1)).isRefreshing());
    }

    @Test
    public void lkBillIsSubmittedAfterItsFirstConfirmationWasCancelled() throws Exception {
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = next(list);
        tapRow(list(select, R.id.listView1), 1);
        PrjLKEditActivity edit = next(select);
        select(edit, R.id.txtLKR, 1);
        type(edit, R.id.txtrmb, "2600");
        type(edit, R.id.txtMero, "瓦工工钱");
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        // Back dismisses the first confirmation without submitting. The second click must raise it
        // again.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        settle();
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertEquals("提交成功", toast());
        // Three seeded bills plus the one submitted: four.
        assertEquals(4, server.data.list("LKBills").size());
    }

    @Test
    public void lkBillWithoutAProjectOrAPayeeIsRefused() throws Exception {
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = next(list);
        // Options item 1 is hidden when the picker opens.
        assertFalse(shadowOf(select).getOptionsMenu().findItem(1).isVisible());
        search(select, "无此工程");
        // With no hits, row 1 starts no screen.
        tapRow(list(select, R.id.listView1), 1);
        assertNull(shadowOf(select).getNextStartedActivity());

        // An empty search brings the full project list back.
        search(select, "");
        tapRow(list(select, R.id.listView1), 1);
        PrjLKEditActivity edit = next(select);
        // Spinner position 3 leaves no payee chosen, which the submit refuses.
        select(edit, R.id.txtLKR, 3);
        type(edit, R.id.txtrmb, "800");
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        assertEquals("请选择领款人!", dialogMessage());
        // Still only the three seeded bills.
        assertEquals(3, server.data.list("LKBills").size());
    }

    @Test
    public void lkBillIsPassedWithTheCheckedAmountUntilItEntersTheLedger() throws Exception {
        // One bill waits at a check before the loop.
        assertEquals("1", badge("3515"));
        // Step 1 and then step 2 each pass the bill. Step 1 shows the requested 2800, step 2 shows
        // the 2600 that step 1 set.
        for (int step = 1; step <= 2; step++) {
            PrjLKViewActivity view = openRow(step("admin", "123456", "3515", step), 0);
            clickMenu(view, PrjLKViewActivity.Menu_Chk);
            PrjLKWfCheckActivity check = next(view);
            assertEquals(step == 1 ? "2800" : "2600", text(check, R.id.txtchkrmb));
            select(check, R.id.selChkState, 1);
            type(check, R.id.txtchkrmb, "2600");
            clickMenu(check, R.id.action_save);
            assertEquals("确认审核通过吗？", dialogMessage());
            confirm();
            assertEquals("审核成功", toast());
            // After passing, that step's list is left with only the "无数据" row.
            assertEquals("无数据", title(next(check), R.id.listView1, 0));
        }
        JSONObject bill = server.data.find("LKBills", "LK-002");
        // Two passes move the bill from S3515-2 to S3515-4 with the checked 2600 kept.
        assertEquals("S3515-4 2600", fields(bill, "WfStepGID", "SQMoney"));
        assertEquals("通过", bill.getJSONArray("Rows_TaskList").getJSONObject(2).getString("DealStateName"));
        // The bill enters the ledger as an income line for payee GR-002, with the amount written
        // as a double.
        JSONObject entry = server.data.select("LKInOut", e -> e.getString("GRUserGID").equals("GR-002")).get(0);
        assertEquals("批准 LK20260105001 2600.0", fields(entry, "TypeName", "BillCode", "InMoney"));
        // No bill is left waiting, so the badge drops to "0".
        assertEquals("0", badge("3515"));
    }

    @Test
    public void aReturnWithoutAnOpinionIsRefused() throws Exception {
        PrjLKViewActivity view = openRow(step("admin", "123456", "3515", 1), 0);
        clickMenu(view, PrjLKViewActivity.Menu_Chk);
        PrjLKWfCheckActivity check = next(view);
        // State position 2 is a return, which needs an opinion.
        select(check, R.id.selChkState, 2);
        clickMenu(check, R.id.action_save);
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        // The refused return leaves the bill on its step.
        assertEquals("S3515-2", server.data.find("LKBills", "LK-002").getString("WfStepGID"));
    }

    @Test
    public void paymentRecordsAreSearchedAndViewed() throws Exception {
        PrjLKDHisViewActivity view = searchDone("013011", "张明[2000元]", "赵瓦工", "李木工");
        assertEquals("FK20251230001", text(view, R.id.txtCode));
        assertEquals("2000", text(view, R.id.txtlkhisrmb));
        assertEquals("部门审核", title(view, R.id.listView_Log, 1));
    }

    @Test
    public void paymentRecordIsWrittenWithAPhotoAndAnOldOneDeleted() throws Exception {
        PrjLKDHisListActivity list = step("admin", "123456", "013011", 0);
        clickMenu(list, PrjLKDHisListActivity.Menu_Add);
        PrjLKDHisEditActivity edit = next(list);
        assertEquals("张明", text(edit, R.id.txtspr));
        // The amount field accepts decimal numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) edit.findViewById(R.id.txtjkrmb)).getInputType());
        type(edit, R.id.txtjkrmb, "1200");
        type(edit, R.id.txtMero, "支付钱水电工");
        takePhoto(edit);
        clickMenu(edit, PrjLKDHisEditActivity.Menu_AddSubmit);
        confirm();
        assertEquals("提交成功", toast());
        // get(1): the new record after the one already on S013011-2.
        JSONObject record = bills("LKDHis", "S013011-2").get(1);
        assertEquals("张明 1200", fields(record, "UserName", "Money"));
        assertEquals(1, record.getJSONArray("Rows_File").size());

        // The screen after submit is the record list. Its row 0 is the older record of 2000, which
        // is then deleted.
        edit = openRow(next(edit), 0);
        assertEquals("2000", text(edit, R.id.txtjkrmb));
        clickMenu(edit, PrjLKDHisEditActivity.Menu_Save_Del);
        tapPopup(R.id.del);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(server.data.find("LKDHis", "FK-001"));
    }

    @Test
    public void paymentRecordIsReturnedWithAnOpinion() throws Exception {
        PrjLKDHisViewActivity view = openRow(step("admin", "123456", "013011", 1), 0);
        clickMenu(view, PrjLKDHisViewActivity.Menu_Chk);
        PrjLKDHisWfCheckActivity check = next(view);
        select(check, R.id.selChkState, 2);
        type(check, R.id.txtChkMsg, "金额有误");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        assertTrue(next(check) instanceof PrjLKDHisListActivity);
        JSONObject record = server.data.find("LKDHis", "FK-002");
        JSONObject entry = record.getJSONArray("Rows_TaskList").getJSONObject(1);
        // A return sends the record back to step S013011-1 and logs the opinion with it.
        assertEquals("S013011-1", record.getString("WfStepGID"));
        assertEquals("退回 金额有误", fields(entry, "DealStateName", "DealResult"));
    }
}
