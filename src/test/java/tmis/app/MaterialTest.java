/*
 * Robolectric tests for material arrival bills (menu 3525) and goods plans (menu 4003). The bills
 * are listed on a pending tab and a query tab, and their lines are received and checked. Plans are
 * created for a project, filled with goods from a category tree, edited, priced, viewed,
 * submitted, passed or returned. Helpers open each screen from a fresh sign-in, and rows and at
 * correct for the loading views a pull-to-refresh list adds. Confirmation dialogs are answered
 * with answerDialog, and the results are checked both on screen and in `server.data`.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MaterialTest extends ErpTestBase {
    /**
     * Resource ids of the plain row layout's title and two text lines.
     */
    private static final int TITLE = R.id.data_list_no_img_itemTitle;
    private static final int TEXT = R.id.data_list_no_img_itemText;
    private static final int TEXT2 = R.id.data_list_no_img_itemText2;
    /**
     * The positive button of a confirmation dialog.
     */
    private static final int OK = AlertDialog.BUTTON_POSITIVE;

    /** The arrival bill of a row of the 待验收 tab, opened. */
    private static MatInStockPrjInfoActivity arrival(int row) throws Exception {
        // Menu 3525 opens its bill list directly, without a step list in between.
        MatInStockPrjListActivity list = openMenu(signIn("admin", "123456"), "3525");
        tapRow(list(list, R.id.listView1), row);
        return next(list);
    }

    /** The plan list of a 4003 workflow step. */
    private static MatPrjGoodsPlanListActivity plans(int step) throws Exception {
        TWFWorkFlowStepListActivity steps = openMenu(signIn("admin", "123456"), "4003");
        tapRow(list(steps, R.id.listView1), step);
        return next(steps);
    }

    private static MatPrjGoodsPlanInfoActivity plan(int step, int row) throws Exception {
        MatPrjGoodsPlanListActivity list = plans(step);
        tapRow(list(list, R.id.listView1), row);
        return next(list);
    }

    /** The goods picker of the first plan of the first step, opened by its + button. */
    private static MatPrjGoodsPlanInfoSelectGoodsActivity goodsPicker() throws Exception {
        // First plan of the first step, which can still be edited.
        MatPrjGoodsPlanInfoActivity info = plan(0, 0);
        info.findViewById(R.id.btn_Add_XJ).performClick();
        return next(info);
    }

    /** The screen a goods line of the plan opens. */
    private static <T extends Activity> T planLine(int step, int row, int line) throws Exception {
        MatPrjGoodsPlanInfoActivity info = plan(step, row);
        tapRow(list(info, R.id.listView_XJ), line);
        return next(info);
    }

    private static JSONObject bill(String list, String gid) {
        // Finds a record of the named server list by its GID.
        return server.data.find(list, gid);
    }

    /** The rows of a list, without the loading views a pull-to-refresh list adds. */
    private static int rows(Activity activity, int id) {
        ListView list = list(activity, id);
        // The adapter count includes header and footer views. One header, ten rows and one footer
        // give 12 − 1 − 1 = 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The position of a row of a pull-to-refresh list, after its loading view. */
    private static int at(Activity activity, int row) {
        // With one loading header, row 0 of the data is list position 1.
        return list(activity, R.id.listView1).getHeaderViewsCount() + row;
    }

    @Test
    public void arrivalBillsListOnTwoTabsWithTheirOwnSearchAndOpenWithTheirLines() throws Exception {
        MatInStockPrjListActivity list = openMenu(signIn("admin", "123456"), "3525");
        ListView pending = list(list, R.id.listView1);
        // The pending list has no loading views: its raw count here and rows() below both give 2.
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("阳光城8号楼502", rowText(pending, 1, TITLE));
        assertEquals("单号：RK2026002　　", rowText(pending, 1, TEXT));
        assertEquals("供货商：大自然木业\n提交人：张明", rowText(pending, 1, TEXT2));
        // The query tab starts with three bills.
        assertEquals(3, rows(list, R.id.listView1_Search));
        type(list, R.id.searchView_Search, "RK2026003");
        // Lets the search reply be handled before the list is read.
        settle();
        assertEquals("滨江壹号别墅A区", rowText(list(list, R.id.listView1_Search), 0, TITLE));
        assertEquals(1, rows(list, R.id.listView1_Search));
        // The query search leaves the pending tab untouched.
        assertEquals(2, rows(list, R.id.listView1));

        tapRow(pending, 0);
        MatInStockPrjInfoActivity info = next(list);
        assertEquals("RK2026001", text(info, R.id.txtCode));
        assertEquals("华美建材有限公司", text(info, R.id.txtOfferName));
        assertEquals("2026-02-10 09:30:00 [王强]", text(info, R.id.txtTJTime));
        assertEquals("仿古砖", rowText(list(info, R.id.listView_Log), 1, TITLE));
        // A line not yet received shows a received quantity of 0.0.
        assertEquals("数量：80.0  实收数量：0.0", rowText(list(info, R.id.listView_Log), 1, TEXT2));
    }

    @Test
    public void theReceivedQuantityAndNoteOfALineAreSavedAndAZeroIsRefused() throws Exception {
        MatInStockPrjInfoActivity info = arrival(0);
        tapRow(list(info, R.id.listView_Log), 0);
        MatInStockPrjInfo_GoodsYSActivity ys = next(info);
        // The title carries a trailing space.
        assertEquals("RK2026001 - 材料验收 ", ys.getTitle().toString());
        assertEquals("120.0", text(ys, R.id.txtYJNumber));
        // A received quantity of 0 is refused with a message.
        type(ys, R.id.txtNumber, "0");
        clickMenu(ys, R.id.action_save);
        assertEquals("请输入实收数量", dialogMessage());

        type(ys, R.id.txtNumber, "118");
        type(ys, R.id.txtYSTxt, "破损2片");
        clickMenu(ys, R.id.action_save);
        answerDialog(OK);
        info = next(ys);
        // Saving returns to the bill on tab index 1 with the new received quantity.
        assertEquals(1, ((TabHost) info.findViewById(R.id.tabHost)).getCurrentTab());
        assertEquals("数量：120.0  实收数量：118.0", rowText(list(info, R.id.listView_Log), 0, TEXT2));
        assertEquals("破损2片", bill("MatInStockBills", "MIS-001").getJSONArray("Lines").getJSONObject(0).getString("YSTxt"));
    }

    @Test
    public void backWhileALineIsSavingReturnsToTheBillOnlyOnce() throws Exception {
        MatInStockPrjInfoActivity info = arrival(0);
        tapRow(list(info, R.id.listView_Log), 0);
        MatInStockPrjInfo_GoodsYSActivity ys = next(info);
        type(ys, R.id.txtNumber, "118");
        clickMenu(ys, R.id.action_save);
        // The button is clicked directly, with no settle, so the save reply can be held back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(OK).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the save is sent, its reply not yet handled
        // Back arrives while the save reply is still queued.
        ys.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // getNextStartedActivity consumes what it returns. A first non-null and a second null mean
        // exactly one screen was started.
        assertNotNull(shadowOf(ys).getNextStartedActivity());
        assertNull(shadowOf(ys).getNextStartedActivity());
    }

    @Test
    public void aPassedArrivalBillLeavesThePendingTabAndShowsInTheQuery() throws Exception {
        MatInStockPrjInfoActivity info = arrival(0);
        clickMenu(info, MatInStockPrjInfoActivity.Menu_Chk);
        MatInStockPrjInfo_CheckActivity check = next(info);
        assertEquals("RK2026001", text(check, R.id.txtName));
        // State position 1 passes the bill.
        select(check, R.id.selChkState, 1);
        clickMenu(check, R.id.action_save);
        answerDialog(OK);
        MatInStockPrjListActivity list = next(check);
        // The passed bill leaves the pending tab, which keeps one bill.
        assertEquals(1, rows(list, R.id.listView1));
        assertEquals("阳光城8号楼502", rowText(list(list, R.id.listView1), 0, TITLE));
        type(list, R.id.searchView_Search, "RK2026001");
        settle();
        assertEquals("锦绣花园3栋1201", rowText(list(list, R.id.listView1_Search), 0, TITLE));
        // The passed bill's State becomes 1.
        assertEquals(1, bill("MatInStockBills", "MIS-001").getIntValue("State"));
    }

    @Test
    public void plansOfAStepListAndOpenWithLinesAndLog() throws Exception {
        MainActivity main = signIn("admin", "123456");
        GridView grid = main.findViewById(R.id.gridView);
        // Asserts only on the grid item whose ItemCode is 4003: its badge reads "2".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            if ("4003".equals(item.get("ItemCode"))) {
                assertEquals("2", item.get("ItemTipTxt"));
            }
        }
        MatPrjGoodsPlanListActivity list = plans(1);
        // Step 1's list title is the step name followed by the menu name.
        assertEquals("部门审核 - 材料计划", list.getTitle().toString());
        assertEquals("单据号：JH2026002    申请日期：2026-02-08", rowText(list(list, R.id.listView1), 0, TEXT));
        tapRow(list(list, R.id.listView1), 0);
        MatPrjGoodsPlanInfoActivity info = next(list);
        assertEquals("JH2026002", text(info, R.id.txtCode));
        assertEquals("阳光城8号楼502室", text(info, R.id.txtPrjAdd));
        assertEquals("实木地板", rowText(list(info, R.id.listView_XJ), 0, TITLE));
        // Each detail line ends with a space and the lines are joined by newlines.
        assertEquals("规格：910x125x18 \n型号：DZR-S18 \n供货商：大自然木业 ", rowText(list(info, R.id.listView_XJ), 0, TEXT2));
        assertEquals("材料计划填写", rowText(list(info, R.id.listView_Log), 0, TITLE));
        assertEquals("2026-02-08 10:00:00  张明 [提交]", rowText(list(info, R.id.listView_Log), 0, TEXT));
    }

    @Test
    public void aNewPlanIsCreatedForAPickedProjectAndOpens() throws Exception {
        MatPrjGoodsPlanListActivity list = plans(0);
        clickMenu(list, MatPrjGoodsPlanListActivity.Menu_Add);
        MatPrjGoodsPlanAddSelectPrjActivity pick = next(list);
        type(pick, R.id.searchView, "翠湖");
        settle();
        // The search narrows the projects to one.
        assertEquals(1, rows(pick, R.id.listView1));
        assertEquals("工程地址：翠湖天地2栋803室", rowText(list(pick, R.id.listView1), 0, TEXT));
        tapRow(list(pick, R.id.listView1), 0);
        answerDialog(OK);
        MatPrjGoodsPlanInfoActivity info = next(pick);
        // get(1): the second plan for PRJ-004, the one just created on the first step.
        JSONObject plan = server.data.select("MatGoodsPlans", b -> b.getString("ProjectGID").equals("PRJ-004")).get(1);
        assertEquals("S4003-1", plan.getString("WfStepGID"));
        assertEquals(plan.getString("Code"), text(info, R.id.txtCode));
        // A new plan has no lines and shows a placeholder row.
        assertEquals("[暂无材料清单]", rowText(list(info, R.id.listView_XJ), 0, TITLE));
    }

    @Test
    public void goodsPickedThroughTheCategoryTreeAreAddedToThePlan() throws Exception {
        MatPrjGoodsPlanInfoSelectGoodsActivity goods = goodsPicker();
        clickMenu(goods, MatPrjGoodsPlanInfoSelectGoodsActivity.Menu_Search);
        MatPrjGoodsPlanInfoSelectGoodsSearchBoxActivity box = next(goods);
        // The search box opens on the top categories, behind one loading header.
        assertEquals("五金配件", rowText(list(box, R.id.listView1), at(box, 2), TITLE));
        tapRow(list(box, R.id.listView1), at(box, 0));
        // Tapping a category with children drills down in the same screen and retitles it.
        assertEquals("装饰主材", box.getTitle().toString());
        tapRow(list(box, R.id.listView1), at(box, 0));
        // Tapping a leaf category opens the goods list.
        goods = next(box);
        assertEquals(3, rows(goods, R.id.listView1));
        type(goods, R.id.searchView, "仿古");
        settle();
        assertEquals(1, rows(goods, R.id.listView1));
        tapRow(list(goods, R.id.listView1), at(goods, 0));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("30");
        answerDialog(OK);
        assertEquals("是否继续选择材料？", dialogMessage());
        // Declining to pick more ends picking and returns to the plan.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        MatPrjGoodsPlanInfoActivity info = next(goods);
        // The picked goods become the plan's third line, index 2.
        assertEquals("仿古砖", rowText(list(info, R.id.listView_XJ), 2, TITLE));
        assertEquals("数量：30.0 \n单位：片 ", rowText(list(info, R.id.listView_XJ), 2, TEXT));
    }

    @Test
    public void aSecondPageOfGoodsAppendsRows() throws Exception {
        MatPrjGoodsPlanInfoSelectGoodsActivity goods = goodsPicker();
        // The first page shows ten goods.
        assertEquals(10, rows(goods, R.id.listView1));
        pullUp(goods, R.id.listView1);
        // Pulling up appends three more, 13 in all, and leaves the first row in place.
        assertEquals(13, rows(goods, R.id.listView1));
        assertEquals("抛光砖", rowText(list(goods, R.id.listView1), at(goods, 0), TITLE));
        assertEquals("室内门锁", rowText(list(goods, R.id.listView1), at(goods, 12), TITLE));
    }

    @Test
    public void aLineIsEditedWithItsDateNeededAndDeleted() throws Exception {
        MatPrjGoodsPlanInfoEditBaseActivity edit = planLine(0, 0, 1);
        assertEquals("铜芯电线", text(edit, R.id.txtTitle));
        type(edit, R.id.txtNumber, "8");
        type(edit, R.id.txtMero, "厨房");
        // The date dialog opens on a touch-down, so a touch event is sent instead of a click.
        edit.findViewById(R.id.txtReqDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()
                .findViewById(R.id.data_date_dialog_date_picker)).updateDate(2026, 2, 15);
        answerDialog(OK);
        clickMenu(edit, MatPrjGoodsPlanInfoEditBaseActivity.Menu_Save);
        MatPrjGoodsPlanInfoActivity info = next(edit);
        assertEquals("数量：8.0 \n需用时间：2026-03-15 \n单位：卷 ", rowText(list(info, R.id.listView_XJ), 1, TEXT));
        // The note is saved on the plan's second line.
        assertEquals("厨房", bill("MatGoodsPlans", "PLN-001").getJSONArray("Lines").getJSONObject(1).getString("Mero"));

        tapRow(list(info, R.id.listView_XJ), 0);
        edit = next(info);
        clickMenu(edit, MatPrjGoodsPlanInfoEditBaseActivity.Menu_Del);
        answerDialog(OK);
        info = next(edit);
        assertEquals(1, rows(info, R.id.listView_XJ));
        assertEquals("铜芯电线", rowText(list(info, R.id.listView_XJ), 0, TITLE));
    }

    @Test
    public void aLinesUnitPriceIsSet() throws Exception {
        // On step 1 a plan line opens the unit-price screen.
        MatPrjGoodsPlanInfoEditAvgPriceActivity price = planLine(1, 0, 0);
        assertEquals("260.0", text(price, R.id.txtAvgPrice));
        assertEquals("15600.0", text(price, R.id.txtSumPrice));
        type(price, R.id.txtAvgPrice, "250");
        clickMenu(price, R.id.action_save);
        answerDialog(OK);
        assertTrue(next(price) instanceof MatPrjGoodsPlanInfoActivity);
        // Delta 0: the saved price must be exactly 250.0.
        assertEquals(250.0, bill("MatGoodsPlans", "PLN-002").getJSONArray("Lines").getJSONObject(0).getDoubleValue("YSAvgPrice"), 0);
    }

    @Test
    public void aLineIsViewedReadOnlyWithItsSalePrice() throws Exception {
        // On step 2 a plan line opens a read-only view.
        MatPrjGoodsPlanInfoViewActivity view = planLine(2, 0, 0);
        assertEquals("不锈钢合页", text(view, R.id.txtTitle));
        assertEquals("永信五金批发部", text(view, R.id.txtOfferName));
        assertEquals("20.0", text(view, R.id.txtNumber));
        assertEquals("300.0", text(view, R.id.txtSumPrice));
        // The sum price is visible on this screen.
        assertTrue(view.findViewById(R.id.txtSumPrice).isShown());
        pressBack(view);
        assertTrue(next(view) instanceof MatPrjGoodsPlanInfoActivity);
    }

    @Test
    public void aPlanIsSubmittedToTheNextStepOrDeleted() throws Exception {
        MatPrjGoodsPlanInfoActivity info = plan(0, 0);
        clickMenu(info, MatPrjGoodsPlanInfoActivity.Menu_AddSubmit);
        answerDialog(OK);
        MatPrjGoodsPlanListActivity list = next(info);
        assertEquals(1, rows(list, R.id.listView1));
        // Submitting moves PLN-001 from step S4003-1 to S4003-2 and leaves one plan on the list.
        assertEquals("S4003-2", bill("MatGoodsPlans", "PLN-001").getString("WfStepGID"));

        // The remaining plan is PLN-004, which is then deleted.
        tapRow(list(list, R.id.listView1), 0);
        info = next(list);
        clickMenu(info, MatPrjGoodsPlanInfoActivity.Menu_Del);
        answerDialog(OK);
        list = next(info);
        // The empty list shows the "无数据" row.
        assertEquals("无数据", rowText(list(list, R.id.listView1), 0, TITLE));
        assertEquals(null, bill("MatGoodsPlans", "PLN-004"));
    }

    @Test
    public void aPassedPlanMovesOnWithItsLoanAmountAndLogsTheOpinion() throws Exception {
        MatPrjGoodsPlanInfoActivity info = plan(1, 0);
        clickMenu(info, MatPrjGoodsPlanInfoActivity.Menu_Chk);
        MatPrjGoodsPlanInfoWfCheckActivity check = next(info);
        type(check, R.id.txtSQJKMoney_Edit, "4800");
        type(check, R.id.txtChkMsg, "同意采购");
        select(check, R.id.selChkState, 1);
        clickMenu(check, R.id.action_save);
        answerDialog(OK);
        MatPrjGoodsPlanListActivity list = next(check);
        assertEquals("无数据", rowText(list(list, R.id.listView1), 0, TITLE));
        // The loan amount typed at the check is stored on the plan.
        assertEquals(4800.0, bill("MatGoodsPlans", "PLN-002").getDoubleValue("SQJKMoney"), 0);

        // Back goes to the step list, and row 2 is the step the passed plan reached.
        pressBack(list);
        TWFWorkFlowStepListActivity steps = next(list);
        tapRow(list(steps, R.id.listView1), 2);
        list = next(steps);
        tapRow(list(list, R.id.listView1), 0);
        info = next(list);
        assertEquals("JH2026002", text(info, R.id.txtCode));
        assertEquals("部门审核", rowText(list(info, R.id.listView_Log), 1, TITLE));
        // Row 1 of the log holds the check step with its opinion.
        assertEquals("审批意见：同意采购", rowText(list(info, R.id.listView_Log), 1, TEXT2));
    }

    @Test
    public void aCheckConfirmationClosedByBackCanBeAskedAgain() throws Exception {
        MatPrjGoodsPlanInfoActivity info = plan(1, 0);
        clickMenu(info, MatPrjGoodsPlanInfoActivity.Menu_Chk);
        MatPrjGoodsPlanInfoWfCheckActivity check = next(info);
        select(check, R.id.selChkState, 1);
        clickMenu(check, R.id.action_save);
        // The first confirmation is cancelled and nothing is saved.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        clickMenu(check, R.id.action_save);
        // A second save must raise the confirmation again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answerDialog(OK);
        assertTrue(next(check) instanceof MatPrjGoodsPlanListActivity);
    }

    @Test
    public void aReturnNeedsAnOpinionAndSendsThePlanBack() throws Exception {
        MatPrjGoodsPlanInfoActivity info = plan(1, 0);
        clickMenu(info, MatPrjGoodsPlanInfoActivity.Menu_Chk);
        MatPrjGoodsPlanInfoWfCheckActivity check = next(info);
        select(check, R.id.selChkState, 2);
        clickMenu(check, R.id.action_save);
        // A return without an opinion is refused before any dialog asks for confirmation.
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        type(check, R.id.txtChkMsg, "数量偏多");
        clickMenu(check, R.id.action_save);
        answerDialog(OK);
        assertTrue(next(check) instanceof MatPrjGoodsPlanListActivity);
        JSONObject plan = bill("MatGoodsPlans", "PLN-002");
        // The returned plan goes back to step S4003-1 and its task list logs the return.
        assertEquals("S4003-1", plan.getString("WfStepGID"));
        assertEquals("退回", plan.getJSONArray("Rows_TaskList").getJSONObject(1).getString("DealStateName"));
    }
}
