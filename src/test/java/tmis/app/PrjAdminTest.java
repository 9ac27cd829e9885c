/*
 * Robolectric tests of the project-admin screens: each test signs in, walks menus and lists, then
 * checks both what the screens show and what the test server's data holds. They cover problem
 * bills (menu 3509), project files (2006), leave requests (013001), project assignment (3501), and
 * a report (8099052) that reaches problem bills. step goes from the main screen through the
 * workflow step list to the bill list of one step, and searchOpen checks a list's first row, a
 * search that finds nothing and a search whose first row is opened. column, html and chosen read
 * row texts, loaded web HTML and spinner choices, while fields and last read server records. Most
 * tests end by looking a record up in server.data by its GID, so the assertion checks what was
 * posted and not the toast alone.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmsg.app.R;

import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrjAdminTest extends ErpTestBase {
    /**
     * View ids of the title and the two text lines of each row in the lists these screens use;
     * column reads one of them across every row.
     */
    private static final int TITLE = R.id.data_list_no_img_itemTitle;
    private static final int TEXT = R.id.data_list_no_img_itemText;
    private static final int TEXT2 = R.id.data_list_no_img_itemText2;

    /** Signs in, opens the menu code and the step at that row of the step list. */
    private static <T extends Activity> T step(String user, String pwd, String code, int row) throws Exception {
        // signIn here yields tmis.app.MainActivity. The row picks a workflow step: with 3509, row
        // 0 is the fill-in step (its bill screen title ends in 问题填写) and row 1 is the 部门审核 check,
        // as the titles asserted below show.
        MainActivity main = signIn(user, pwd);
        tapMenu(main, code);
        TWFWorkFlowStepListActivity twf = next(main);
        tapRow(list(twf, R.id.listView1), row);
        return next(twf);
    }

    /** The list of the step shows first; a key that finds nothing shows 无数据; the key hit opens its row. */
    private static <T extends Activity> T searchOpen(Activity list, String first, String miss, String hit) throws Exception {
        // List.of(first) requires exactly one row before any search.
        assertEquals(List.of(first), column(list, R.id.listView1, TITLE));
        search(list, miss);
        assertEquals(List.of("无数据"), column(list, R.id.listView1, TITLE));
        search(list, hit);
        // The hit is expected at row 0 of the filtered list.
        return openRow(list, R.id.listView1, 0);
    }

    /** wang's new leave request. */
    private static PrjProjectLeaveEditActivity newLeave() throws Exception {
        PrjProjectLeaveListActivity list = step("wang", "888888", "013001", 0);
        // Row 0 of 013001 is the step whose list offers Menu_Add, and next then returns the editor
        // for a new request.
        clickMenu(list, PrjProjectLeaveListActivity.Menu_Add);
        return next(list);
    }

    /** The check screen of the leave request waiting at 部门审核. */
    private static PrjProjectLeaveWfCheckActivity leaveCheck() throws Exception {
        // Row 1 of 013001 is the step where the first bill waits; Menu_Chk on its view opens the
        // check screen.
        PrjProjectLeaveViewActivity view = openRow(step("admin", "123456", "013001", 1), R.id.listView1, 0);
        clickMenu(view, PrjProjectLeaveViewActivity.Menu_Chk);
        return next(view);
    }

    private static List<String> column(Activity activity, int list, int id) {
        return texts(list(activity, list), id);
    }

    private static String html(Activity activity, int id) {
        // Reads the HTML last passed to loadDataWithBaseURL, not a URL the view loaded, so it fits
        // views that render markup they build themselves.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static Object chosen(Activity activity, int spinner) {
        // Returns the selected adapter item itself; the string comparisons in the tests need the
        // items to equal the displayed strings.
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem();
    }

    private static String fields(JSONObject record, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            // One space goes between values and none before the first, and a missing key appends
            // the text null; keys WfStepGID and Name give, for example, S3509-2 主卧门框变形.
            out.append(out.length() == 0 ? "" : " ").append(record.getString(key));
        }
        return out.toString();
    }

    private static JSONObject last(JSONObject bill, String rows) {
        JSONArray list = bill.getJSONArray(rows);
        // The newest entry is taken as the one at the highest index; an empty array makes the
        // index -1, and the lookup throws.
        return list.getJSONObject(list.size() - 1);
    }

    @Test
    public void problemBillsOfAStepAreSearchedAndViewedAlsoFromTheReport() throws Exception {
        PrjProjectBugViewActivity view = searchOpen(step("admin", "123456", "3509", 1), "卫生间防水渗漏", "阳光城", "WT2026001");
        assertEquals("卫生间防水渗漏 - 部门审核", view.getTitle().toString());
        assertEquals("锦绣花园3栋1201室 王强 张明 施工质量", text(view, R.id.txtPrjAdd) + " " + text(view, R.id.txtMgrUserName)
                + " " + text(view, R.id.txtYSUserName) + " " + text(view, R.id.txtBugType));
        // The photo is placed as an img tag with an absolute address under server.url().
        // ImageIO.read proves that the address serves decodable image data, since it returns null
        // for bytes it cannot read.
        assertTrue(html(view, R.id.webFile).contains("<img src='" + server.url() + "upload/bug-001-1.jpg'"));
        assertNotNull(ImageIO.read(new URL(server.url() + "upload/bug-001-1.jpg")));
        assertEquals(List.of("已安排防水班组周五返工。"), column(view, R.id.listView_XJ, TEXT2));
        assertEquals(List.of("问题填写"), column(view, R.id.listView_Log, TITLE));

        // The report route takes two row-0 hops to reach the bill list, then row 1 opens a second
        // bill that sits at another step.
        ReportA8099PrjListActivity prjs = openMenu(signIn("admin", "123456"), "8099052");
        ReportA8099PrjListBillListActivity bills = openRow(openRow(prjs, R.id.listView1, 0), R.id.listView1, 0);
        view = openRow(bills, R.id.listView1, 1);
        assertEquals("客厅墙面开裂 财务审核", text(view, R.id.txtBugName) + " " + text(view, R.id.txtWfStepName));
        // Index 1 of the log is the second step the bill went through.
        assertEquals("部门审核", column(view, R.id.listView_Log, TITLE).get(1));
    }

    @Test
    public void theAddItemOfTheProblemListFollowsTheServersRight() throws Exception {
        signIn("admin", "123456");
        // The list is started directly with the extras of the fill-in step, skipping the menu;
        // signIn still runs first, so the list starts after a sign-in.
        Intent intent = new Intent().putExtra("MenuCode", "3509").putExtra("MenuName", "问题管理")
                .putExtra("WfStepGID", "S3509-1").putExtra("WfStepName", "问题填写");
        PrjProjectBugListActivity list = start(PrjProjectBugListActivity.class, intent);
        // Only the presence of the add item in the options menu is checked.
        assertNotNull(shadowOf(list).getOptionsMenu().findItem(PrjProjectBugListActivity.Menu_Add));
    }

    @Test
    public void problemBillIsWrittenForAPickedProjectWithAPhotoAndSubmitted() throws Exception {
        PrjProjectBugListActivity list = step("admin", "123456", "3509", 0);
        clickMenu(list, PrjProjectBugListActivity.Menu_Add);
        PrjProjectBugAddSelectPrjActivity select = next(list);
        search(select, "阳光");
        tapRow(list(select, R.id.listView1), 0);
        // Tapping a found project asks a question whose message is the project name; confirming
        // creates the bill and opens its editor.
        assertEquals("阳光城8号楼502", dialogMessage());
        confirm();
        assertEquals("工程问题单添加成功", toast());
        PrjProjectBugInfoActivity info = next(select);
        assertEquals("阳光城8号楼502 - 问题填写", info.getTitle().toString());
        assertEquals("阳光城8号楼502室 王强", text(info, R.id.txtPrjAdd) + " " + chosen(info, R.id.selMgrUser));
        type(info, R.id.txtBugName, "主卧门框变形");
        type(info, R.id.txtMero, "门框受潮变形，门关不严。");
        select(info, R.id.selBugType, 1);
        select(info, R.id.selYSUser, 1);
        // takePhoto attaches one image, which ends up as the single entry of Rows_File checked
        // below.
        takePhoto(info);
        clickMenu(info, R.id.action_save);
        // Saving asks whether to submit as well; confirming submits, which moves the bill from
        // S3509-1 to S3509-2.
        assertEquals("保存后是否提交？", dialogMessage());
        confirm();
        assertEquals("提交成功", toast());
        assertTrue(next(info) instanceof PrjProjectBugListActivity);
        // The new bill is found by PRJ-002, the project picked above; the manager left as shown
        // and the checker picked at index 1 both map to U02, and type index 1 is stored as 材料问题.
        JSONObject bug = server.data.select("ProjectBugs", b -> b.getString("PrjGID").equals("PRJ-002")).get(0);
        assertEquals("S3509-2 主卧门框变形 材料问题 U02 U02", fields(bug, "WfStepGID", "Name", "BugTypeName", "MgrUserGID", "YSUserGID"));
        assertEquals(1, bug.getJSONArray("Rows_File").size());
        // The last task-log entry records the submission.
        assertEquals("提交", last(bug, "Rows_TaskList").getString("DealStateName"));
    }

    @Test
    public void problemBillOfTheUsersStepIsSavedWithoutSubmittingAndDeleted() throws Exception {
        PrjProjectBugInfoActivity info = openRow(step("admin", "123456", "3509", 0), R.id.listView1, 0);
        assertEquals("吊顶石膏板不平 施工质量 张明 王强", text(info, R.id.txtBugName) + " " + chosen(info, R.id.selBugType)
                + " " + chosen(info, R.id.selMgrUser) + " " + chosen(info, R.id.selYSUser));
        // The check item is hidden on the fill-in step.
        assertFalse(shadowOf(info).getOptionsMenu().findItem(R.id.action_check).isVisible());
        type(info, R.id.txtBugName, "吊顶接缝开裂");
        clickMenu(info, R.id.action_save);
        // Answering no to the submit question only saves, so BUG-004 keeps step S3509-1 with the
        // new name.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("保存成功", toast());
        assertEquals("吊顶接缝开裂 S3509-1", fields(server.data.find("ProjectBugs", "BUG-004"), "Name", "WfStepGID"));

        // Going back to the list and reopening row 0 reaches the same bill again, this time to
        // delete it.
        info = openRow(next(info), R.id.listView1, 0);
        clickMenu(info, R.id.action_del);
        assertEquals("确认删除吗？", dialogMessage());
        confirm();
        assertEquals("删除成功", toast());
        assertNull(server.data.find("ProjectBugs", "BUG-004"));
    }

    @Test
    public void commentShowsOnTheViewsCommentTab() throws Exception {
        PrjProjectBugViewActivity view = openRow(step("admin", "123456", "3509", 1), R.id.listView1, 0);
        view.findViewById(R.id.btn_Add_XJ).performClick();
        PrjProjectBugCommentAddActivity add = next(view);
        assertEquals("卫生间防水渗漏 - 评论", add.getTitle().toString());
        type(add, R.id.txtChkMsg, "返工后请拍照确认");
        clickMenu(add, R.id.action_save);
        confirm();
        assertEquals("评论添加成功", toast());
        view = next(add);
        // After the comment is added, the view comes back on tab index 2 with the comment list
        // visible.
        assertEquals(2, ((TabHost) view.findViewById(R.id.tabHost)).getCurrentTab());
        assertEquals(View.VISIBLE, view.findViewById(R.id.listView_XJ).getVisibility());
        ListView comments = list(view, R.id.listView_XJ);
        // Row 1 is the new comment, after the one already there; TEXT holds the author and TEXT2
        // the message.
        assertEquals("张明 返工后请拍照确认", rowText(comments, 1, TEXT) + " " + rowText(comments, 1, TEXT2));
    }

    @Test
    public void aCommentWhoseQuestionWasDismissedIsSavedLater() throws Exception {
        PrjProjectBugViewActivity view = openRow(step("admin", "123456", "3509", 1), R.id.listView1, 0);
        view.findViewById(R.id.btn_Add_XJ).performClick();
        PrjProjectBugCommentAddActivity add = next(view);
        type(add, R.id.txtChkMsg, "返工后请拍照确认");
        clickMenu(add, R.id.action_save);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the question leaves the comment unsaved.
        question.cancel();
        settle();
        clickMenu(add, R.id.action_save);
        // A second save must raise a fresh dialog, so the cancelled one does not block later
        // saves.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != question);
        confirm();
        assertEquals("评论添加成功", toast());
    }

    @Test
    public void problemBillIsPassedOnWithAPhotoAndReturnedWithAnOpinion() throws Exception {
        PrjProjectBugViewActivity view = openRow(step("admin", "123456", "3509", 1), R.id.listView1, 0);
        clickMenu(view, PrjProjectBugViewActivity.Menu_Chk);
        PrjProjectBugInfoWfCheckActivity check = next(view);
        // At step row 1 the photo area is shown; at the row 2 check below it is hidden.
        assertEquals(View.VISIBLE, check.findViewById(R.id.relpic).getVisibility());
        select(check, R.id.selChkState, 1);
        takePhoto(check);
        clickMenu(check, R.id.action_save);
        assertEquals("确认审核通过吗？", dialogMessage());
        confirm();
        assertEquals("审核成功", toast());
        assertEquals(List.of("无数据"), column(next(check), R.id.listView1, TITLE));
        JSONObject bug = server.data.find("ProjectBugs", "BUG-001");
        // Passing moves BUG-001 to S3509-3, and afterwards Rows_File holds 2 entries, the photo
        // taken here among them.
        assertEquals("S3509-3 2", bug.getString("WfStepGID") + " " + bug.getJSONArray("Rows_File").size());

        view = openRow(step("admin", "123456", "3509", 2), R.id.listView1, 0);
        clickMenu(view, PrjProjectBugViewActivity.Menu_Chk);
        check = next(view);
        assertEquals(View.GONE, check.findViewById(R.id.relpic).getVisibility());
        // Result index 2 is the return; with an opinion typed, the bill goes back to S3509-2 and
        // the log records the return and its text.
        select(check, R.id.selChkState, 2);
        type(check, R.id.txtChkMsg, "请补充返工照片");
        clickMenu(check, R.id.action_save);
        confirm();
        bug = server.data.find("ProjectBugs", "BUG-001");
        assertEquals("S3509-2 退回 请补充返工照片", bug.getString("WfStepGID") + " "
                + fields(last(bug, "Rows_TaskList"), "DealStateName", "DealResult"));
    }

    @Test
    public void projectFilesOfTheDatesAreOpenedToTheOwner() throws Exception {
        PrjProjectFileMgrListActivity projects = openMenu(signIn("admin", "123456"), "2006");
        type(projects, R.id.txtDateStart, "2026-03-01");
        type(projects, R.id.txtDateEnd, "2026-03-31");
        // settle lets the list reload for the typed date range before it is read.
        settle();
        // The bracketed 2 in the title matches the two file rows of the next screen.
        assertEquals(List.of("刘芳[2]"), column(projects, R.id.listView1, TITLE));
        PrjProjectFileMgrPrjDataListActivity files = openRow(projects, R.id.listView1, 0);
        assertEquals("刘芳 - 附件", files.getTitle().toString());
        // Row texts end with a space, so the expected strings keep it.
        assertEquals(List.of("业主查看已开通 ", "业主查看关闭 "), column(files, R.id.listView1, TEXT2));
        PrjProjectFileMgrPrjDataInfoActivity file = openRow(files, R.id.listView1, 1);
        assertEquals("瓷砖进场验收单", text(file, R.id.txtTitle));
        assertEquals("<img src='" + server.url() + "upload/pf-002.jpg' />", html(file, R.id.txtMero));
        // A closed file offers 开通; after confirming, the refreshed list shows the second row as
        // opened too.
        assertEquals("开通", shadowOf(file).getOptionsMenu().findItem(PrjProjectFileMgrPrjDataInfoActivity.Menu_Open).getTitle());
        clickMenu(file, PrjProjectFileMgrPrjDataInfoActivity.Menu_Open);
        confirm();
        assertEquals("开通业主查看成功", toast());
        assertEquals(List.of("业主查看已开通 ", "业主查看已开通 "), column(next(file), R.id.listView1, TEXT2));
    }

    @Test
    public void leaveRequestsOfAStepAreSearchedAndViewed() throws Exception {
        PrjProjectLeaveViewActivity view = searchOpen(step("admin", "123456", "013001", 1), "王强[病假]1天", "张明", "病假");
        assertEquals("病假 发烧就医 部门审核", text(view, R.id.txtqjtype) + " " + text(view, R.id.txtMero) + " " + text(view, R.id.txtStatus));
        assertEquals(List.of("请假填写"), column(view, R.id.listView_Log, TITLE));
    }

    @Test
    public void leaveRequestIsWrittenAndSubmittedToTheCheck() throws Exception {
        PrjProjectLeaveEditActivity edit = newLeave();
        assertEquals("王强", text(edit, R.id.txtsqr));
        // Type index 2 gives 年假, which the list title later shows as [年假] together with the 3 days
        // typed.
        select(edit, R.id.txtqjtype, 2);
        type(edit, R.id.txtStart, "2026-12-21 09:00");
        type(edit, R.id.txtEndDate, "2026-12-23 18:00");
        type(edit, R.id.txtdays, "3");
        type(edit, R.id.txtMero, "回老家");
        type(edit, R.id.txtlxfs, "13800000002");
        clickMenu(edit, PrjProjectLeaveEditActivity.Menu_AddSubmit);
        assertEquals("是否保存并提交？", dialogMessage());
        confirm();
        assertEquals("保存提交成功", toast());
        assertTrue(next(edit) instanceof PrjProjectLeaveListActivity);
        // The list of the check step now holds the earlier request and this one, in that order.
        assertEquals(List.of("王强[病假]1天", "王强[年假]3天"), column(step("admin", "123456", "013001", 1), R.id.listView1, TITLE));
    }

    @Test
    public void leaveRequestWithoutAReasonIsRefused() throws Exception {
        PrjProjectLeaveEditActivity edit = newLeave();
        type(edit, R.id.txtStart, "2026-12-21 09:00");
        type(edit, R.id.txtEndDate, "2026-12-21 18:00");
        clickMenu(edit, PrjProjectLeaveEditActivity.Menu_AddSubmit);
        assertEquals("请输入事由", dialogMessage());
        // The count stays 4, so the refusal came before anything was posted.
        assertEquals(4, server.data.list("LeaveBills").size());
    }

    @Test
    public void returnedLeaveRequestIsResubmittedAndADraftDeleted() throws Exception {
        PrjProjectLeaveListActivity list = step("wang", "888888", "013001", 0);
        PrjProjectLeaveEditActivity edit = openRow(list, R.id.listView1, 1);
        assertEquals("周末加班调休", text(edit, R.id.txtMero));
        // Menu_Save_Del opens a popup whose del or save button picks the action.
        clickMenu(edit, PrjProjectLeaveEditActivity.Menu_Save_Del);
        tapPopup(R.id.del);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(server.data.find("LeaveBills", "LV-004"));

        edit = openRow(next(edit), R.id.listView1, 0);
        assertEquals("事假", chosen(edit, R.id.txtqjtype));
        // Log row 1 carries the opinion given when the request was returned.
        assertEquals("审批意见：请写明事由", column(edit, R.id.listView_Log, TEXT2).get(1));
        type(edit, R.id.txtMero, "家中老人住院");
        clickMenu(edit, PrjProjectLeaveEditActivity.Menu_Save_Del);
        tapPopup(R.id.save);
        confirm();
        assertEquals("保存提交成功", toast());
        // Saving through the popup also submits, moving LV-001 to S013001-2.
        assertEquals("S013001-2 家中老人住院", fields(server.data.find("LeaveBills", "LV-001"), "WfStepGID", "Mero"));
    }

    @Test
    public void leaveRequestIsPassedToTheNextCheck() throws Exception {
        PrjProjectLeaveWfCheckActivity check = leaveCheck();
        assertEquals("部门审核 - 审核", check.getTitle().toString());
        assertEquals("王强[病假]1天", text(check, R.id.txtName));
        select(check, R.id.selChkState, 1);
        clickMenu(check, R.id.action_save);
        assertEquals("确认审核通过吗？", dialogMessage());
        confirm();
        assertEquals("审核成功", toast());
        assertEquals(List.of("无数据"), column(next(check), R.id.listView1, TITLE));
        JSONObject leave = server.data.find("LeaveBills", "LV-002");
        // Passing moves LV-002 from S013001-2 to S013001-3 and logs a 通过 entry.
        assertEquals("S013001-3 通过", leave.getString("WfStepGID") + " " + last(leave, "Rows_TaskList").getString("DealStateName"));
    }

    @Test
    public void aReturnWithoutAnOpinionIsRefused() throws Exception {
        PrjProjectLeaveWfCheckActivity check = leaveCheck();
        select(check, R.id.selChkState, 2);
        clickMenu(check, R.id.action_save);
        // A return without an opinion is refused by a dialog, and the bill keeps its step.
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        assertEquals("S013001-2", server.data.find("LeaveBills", "LV-002").getString("WfStepGID"));
    }

    @Test
    public void projectsToAssignArePagedFilteredAndGivenTheirStaff() throws Exception {
        for (int i = 10; i < 20; i++) {
            // Adds ten projects, PRJ-010 to PRJ-019, so the list needs more than one page.
            server.data.list("Projects").add(new JSONObject().fluentPut("GID", "PRJ-0" + i)
                    .fluentPut("Name", "样板间" + i).fluentPut("Code", "P20269" + i).fluentPut("Add", "展厅" + i));
        }
        PrjProjectZPActivity zp = openMenu(signIn("admin", "123456"), "3501");
        // The first page holds 10 rows; one pull-up brings the remaining 3, giving 13.
        assertEquals(10, column(zp, R.id.listView1, TITLE).size());
        pullUp(zp, R.id.listView1);
        assertEquals(13, column(zp, R.id.listView1, TITLE).size());
        clickMenu(zp, PrjProjectZPActivity.Menu_Search);
        PrjProjectZPSearchBoxActivity box = next(zp);
        type(box, R.id.txtKey, "阳光");
        // State index 0 together with the key 阳光 leaves one project.
        select(box, R.id.selZPStateName, 0);
        box.findViewById(R.id.btnQuery).performClick();
        zp = next(box);
        assertEquals(List.of("阳光城8号楼502"), column(zp, R.id.listView1, TITLE));

        ListView rows = list(zp, R.id.listView1);
        // Rows are addressed after the header views, so the first project sits at position
        // getHeaderViewsCount().
        tapRow(rows, rows.getHeaderViewsCount());
        // Here the popup's del button opens the staff screen; its save button opens the department
        // screen in the last test.
        tapPopup(R.id.del);
        PrjProjectZPInfoActivity info = next(zp);
        assertEquals("阳光城8号楼502[人员指派]", info.getTitle().toString());
        assertEquals("王强", chosen(info, R.id.selMgrUser));
        // Manager index 2 is posted as U03.
        select(info, R.id.selMgrUser, 2);
        clickMenu(info, R.id.action_save);
        assertEquals("确定要指派吗？", dialogMessage());
        confirm();
        assertEquals("保存成功", toast());
        assertEquals("U03", server.data.find("Projects", "PRJ-002").getString("MgrUserGID"));
        // Row 1 of the refreshed list shows the new manager's name after its label.
        assertTrue(column(next(info), R.id.listView1, TEXT2).get(1).startsWith("项目经理：刘洋"));
    }

    @Test
    public void aNamesakeOfTheManagerIsAssignedAsPicked() throws Exception {
        JSONObject namesake = new JSONObject(true);
        namesake.putAll(server.data.userByGID("U07"));
        namesake.put("UserGID", "U08");
        namesake.put("UserName", "王强");
        // The added user copies U07 but gets GID U08 and the same name as the current manager, so
        // only the position tells the two apart in the spinner.
        server.data.list("Users").add(namesake);
        PrjProjectZPActivity zp = openMenu(signIn("admin", "123456"), "3501");
        ListView rows = list(zp, R.id.listView1);
        tapRow(rows, rows.getHeaderViewsCount());
        tapPopup(R.id.del);
        PrjProjectZPInfoActivity info = next(zp);
        // The last spinner item is the added user.
        select(info, R.id.selMgrUser, ((Spinner) info.findViewById(R.id.selMgrUser)).getCount() - 1);
        assertEquals("王强", chosen(info, R.id.selMgrUser));
        clickMenu(info, R.id.action_save);
        confirm();
        // The posted GID is U08, so the screen maps the choice by position and not by the shown
        // name.
        assertEquals("U08", server.data.find("Projects", "PRJ-001").getString("MgrUserGID"));
    }

    @Test
    public void projectIsAssignedItsEngineeringDepartment() throws Exception {
        PrjProjectZPActivity zp = openMenu(signIn("admin", "123456"), "3501");
        ListView rows = list(zp, R.id.listView1);
        tapRow(rows, rows.getHeaderViewsCount());
        tapPopup(R.id.save);
        PrjProjectZPPartInfoActivity part = next(zp);
        // Department index 2 is posted as P06.
        select(part, R.id.selMgrPart, 2);
        assertEquals("工程二组", chosen(part, R.id.selMgrPart));
        clickMenu(part, R.id.action_save);
        confirm();
        assertEquals("保存成功", toast());
        assertEquals("P06", server.data.find("Projects", "PRJ-001").getString("MgrPartGID"));
        // The refreshed list holds these two projects in this order.
        assertEquals(List.of("阳光城8号楼502", "翠湖天地2栋803"), column(next(part), R.id.listView1, TITLE));
    }
}
