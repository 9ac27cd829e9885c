/*
 * Drives the project screens through Robolectric against the test server's data (server.data).
 * Each test signs in and walks from the menu into a list, a project view or a form. It then acts
 * with taps, typing, menu items and dialog answers, and checks both what the next screen shows and
 * what changed in server.data. The private helpers shorten that walk: myProjects, open and tap
 * each tap a row and return the activity the tap started through next. The at and size helpers
 * correct list positions and counts for the pull-to-refresh header and footer. Tests that page a
 * list first call addProjects so there are more projects than fit on one page.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.tmsg.app.R;

import erpserver.Data;


import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import tmis.utility.common.HttpUtil;

public class MyProjectTest extends ErpTestBase {
    /**
     * Row view ids that the list layouts here share: TITLE is a row's title line and TEXT2 its
     * second text line.
     */
    private static final int TITLE = R.id.data_list_no_img_itemTitle;
    private static final int TEXT2 = R.id.data_list_no_img_itemText2;

    /** Signs in as admin and opens a row of 我的项目: 0 未开工, 1 在建工程, 2 竣工工程. */
    private static <T extends Activity> T myProjects(int row) throws Exception {
        // The sign-in result goes to openMenu with menu code 3505, and open taps the requested row
        // there. The generic return lets each caller name the screen it expects, e.g.
        // myProjects(1) assigned to PrjMyProject03Activity; a wrong type fails with a
        // ClassCastException at the assignment.
        return open(openMenu(signIn("admin", "123456"), "3505"), row);
    }

    /** The position of a row in a list, past a pull-to-refresh header. */
    private static int at(ListView list, int row) {
        // Data rows come after the header views, so a list with one header view gives row 0 the
        // position 1.
        return list.getHeaderViewsCount() + row;
    }

    /** How many rows a list shows, headers and footers left out. */
    private static int size(ListView list) {
        // getCount includes header and footer views, so subtracting both leaves the data rows;
        // e.g. 12 counted with one header and one footer gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row's text in the list (listView1) of a list screen. */
    private static String row(Activity activity, int row, int id) {
        ListView list = list(activity, R.id.listView1);
        // Passing the row through at makes row 0 the first data row rather than the header.
        return rowText(list, at(list, row), id);
    }

    /** Opens a row of the list (listView1) of a screen. */
    private static <T extends Activity> T open(Activity activity, int row) throws Exception {
        ListView list = list(activity, R.id.listView1);
        tapRow(list, at(list, row));
        // next(activity) yields the screen started from this one, typed as the caller assigns it.
        return next(activity);
    }

    /** Taps a row of a list of a screen and returns the screen it opens. */
    private static <T extends Activity> T tap(Activity activity, int listId, int row) throws Exception {
        // Unlike open, the row is not passed through at, so callers give the list position as it
        // stands.
        tapRow(list(activity, listId), row);
        return next(activity);
    }

    /** Adds not-started projects of admin's, so that a list has more than one page. */
    private static void addProjects(int count) {
        for (int i = 0; i < count; i++) {
            // new JSONObject(true) keeps keys in insertion order, so the copied fields keep
            // PRJ-002's order.
            JSONObject p = new JSONObject(true);
            // Every field of the seeded PRJ-002 is copied first, so each new project keeps
            // whatever places PRJ-002 in admin's not-started list; only the fields set below
            // differ.
            p.putAll(server.data.get("Projects", "PRJ-002"));
            // With count 10 the GIDs run PRJ-10 to PRJ-19, so each copy has its own key next to
            // PRJ-002.
            p.put("GID", "PRJ-1" + i);
            p.put("Name", "新楼盘" + i + "号");
            p.put("LPName", "新楼盘");
            p.put("Add", "新楼盘" + i + "号");
            server.data.list("Projects").add(p);
        }
    }

    private static String web(Activity activity) {
        // Returns the HTML last passed to loadDataWithBaseURL on the webMero view, as
        // Robolectric's WebView shadow records it; tests look for text or an img tag in it.
        return shadowOf((WebView) activity.findViewById(R.id.webMero)).getLastLoadDataWithBaseURL().data;
    }

    /** Whether the log view's menu, built as the action bar builds it, shows 修改. */
    private static boolean updateShown(PrjMyProjectLogViewActivity logView) {
        RoboMenu menu = new RoboMenu(logView);
        // The activity sets the item's visibility while it builds the menu, so calling
        // onCreateOptionsMenu by hand lets the test read it without an action bar.
        logView.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_update).isVisible();
    }

    /** Whether the screen has a tab at the index: picking it shows it. */
    private static boolean showsTab(Activity activity, int index) {
        TabHost tabs = activity.findViewById(R.id.tabHost);
        // TabHost ignores an index outside its tab specs and keeps the current tab, so comparing
        // after setCurrentTab tells whether that tab exists.
        tabs.setCurrentTab(index);
        return tabs.getCurrentTab() == index;
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity also takes the intent off the shadow's queue, so a second call
        // sees the next one started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notStartedProjectsSearchPageAndShowTheirContact() throws Exception {
        // Ten added projects plus the seeded one make 11: the first page shows 10, pulling up
        // loads the eleventh, and searching 阳光城 narrows the list to one.
        addProjects(10);
        PrjMyProject02Activity projects = myProjects(0);
        ListView rows = list(projects, R.id.listView1);
        assertEquals(10, size(rows));
        pullUp(projects, R.id.listView1);
        assertEquals(11, size(rows));
        search(projects, "阳光城");
        assertEquals(1, size(rows));
        assertEquals("签单开工时间：2026-06-01", row(projects, 0, TEXT2));
        assertEquals(R.drawable.tmis_clock_36x36_01, icon(rows, at(rows, 0), R.id.data_list_no_img_itemImgTip));

        PrjMyProject02ViewActivity view = open(projects, 0);
        assertEquals("阳光城8号楼502", view.getTitle().toString());
        assertEquals("未开工", text(view, R.id.txtProjectStateName));
        assertEquals("陈刚 男", text(view, R.id.txtAddressBookName));
        assertEquals("0571-88000002", text(view, R.id.txtTel));
        // The call button only shows a dialog with the contact's name and mobile, while the SMS
        // button starts an intent whose smsto: URI carries the same mobile.
        view.findViewById(R.id.btn_CallPhone).performClick();
        assertEquals("陈刚 13900000002", dialogMessage());
        view.findViewById(R.id.btn_SendSms).performClick();
        assertEquals("smsto:13900000002", shadowOf(view).getNextStartedActivity().getDataString());
    }

    @Test
    public void startingAProjectMovesItUnderConstruction() throws Exception {
        PrjMyProject02ViewActivity view = open(myProjects(0), 0);
        // Starting work goes through a confirm dialog that names the project, then a toast. The
        // view then returns to the not-started list, which shows its 无数据 placeholder because
        // PRJ-002 was its only project.
        clickMenu(view, R.id.menu_prj_my_project02_view_action_kg);
        assertEquals("阳光城8号楼502", dialogMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("开工成功", toast());
        PrjMyProject02Activity projects = next(view);
        assertEquals("无数据", row(projects, 0, TITLE));
        JSONObject p = server.data.get("Projects", "PRJ-002");
        // Starting sets State to 2 and KGDate to today's date as Data.today() formats it.
        assertEquals(2, p.getIntValue("State"));
        assertEquals(Data.today(), p.getString("KGDate"));
        // Back leads to the 我的项目 menu list, whose row 1 opens the under-construction list; the
        // started project is second there.
        pressBack(projects);
        PrjMyProject03Activity building = open(next(projects), 1);
        assertEquals("[施工中]阳光城8号楼502", row(building, 1, TITLE));
    }

    @Test
    public void aProjectUnderConstructionShowsItsTabs() throws Exception {
        PrjMyProject03Activity projects = myProjects(1);
        assertEquals("[施工中]锦绣花园3栋1201", row(projects, 0, TITLE));
        PrjMyProject03ViewActivity view = open(projects, 0);
        assertEquals("施工中", text(view, R.id.txtProjectStateName));
        assertEquals("王强  13800000002", text(view, R.id.txtMgrUserName));
        // The project's tabs hold separate lists: work items (listView_Doing), logs (listView_Log)
        // and inspections (listView_XJ), read here by list position as it stands.
        assertEquals("[已开工]水电施工", rowText(list(view, R.id.listView_Doing), 0, TITLE));
        assertEquals("[未开工]泥瓦施工", rowText(list(view, R.id.listView_Doing), 1, TITLE));
        assertEquals("王强  2026-3-5", rowText(list(view, R.id.listView_Log), 0, R.id.data_list_no_img_itemText));
        assertEquals(" [草稿] 请尽快完成巡检记录", rowText(list(view, R.id.listView_XJ), 0, TEXT2));
        assertEquals("相关人员：张明", rowText(list(view, R.id.listView_XJ), 1, TEXT2));
        // Tapping the first work item starts PrjMyProjectDoingV2Activity with PGID DO-001.
        tapRow(list(view, R.id.listView_Doing), 0);
        Intent doing = shadowOf(view).getNextStartedActivity();
        assertEquals(PrjMyProjectDoingV2Activity.class.getName(), doing.getComponent().getClassName());
        assertEquals("DO-001", doing.getStringExtra("PGID"));
    }

    /** Opens 竣工 of admin's second project under construction (PRJ-004) and sets the warranty date. */
    private static PrjMyProjectJGActivity completion() throws Exception {
        PrjMyProject03ViewActivity view = open(myProjects(1), 1);
        clickMenu(view, PrjMyProject03ViewActivity.Menu_JG);
        PrjMyProjectJGActivity jg = next(view);
        // The tests that save check this date as ZBDate in the stored project.
        type(jg, R.id.txtZBDate, "2028-05-01");
        return jg;
    }

    @Test
    public void completingAProjectMovesItToCompleted() throws Exception {
        PrjMyProjectJGActivity jg = completion();
        // The completion date arrives prefilled with today, so completing needs only the
        // confirmation.
        assertEquals(Data.today(), text(jg, R.id.txtJGDate));
        clickMenu(jg, R.id.menu_prj_my_project_jg_action_jg);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("竣工成功", toast());
        assertTrue(next(jg) instanceof PrjMyProject03Activity);
        JSONObject p = server.data.get("Projects", "PRJ-004");
        // Completion moves State from 2 to 3 and stores the typed warranty date.
        assertEquals(3, p.getIntValue("State"));
        assertEquals("2028-05-01", p.getString("ZBDate"));
    }

    @Test
    public void aCompletionQuestionDismissedWithBackIsAskedAgain() throws Exception {
        PrjMyProjectJGActivity jg = completion();
        clickMenu(jg, R.id.menu_prj_my_project_jg_action_jg);
        // Cancelling the confirm dialog, as the back key does, must not block later asks: after
        // settle, the same menu item shows a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        clickMenu(jg, R.id.menu_prj_my_project_jg_action_jg);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void completingWithoutACompletionDateIsRefused() throws Exception {
        PrjMyProjectJGActivity jg = completion();
        // Clearing the prefilled date makes the menu item refuse with a message dialog, and the
        // project keeps State 2.
        type(jg, R.id.txtJGDate, "");
        clickMenu(jg, R.id.menu_prj_my_project_jg_action_jg);
        assertEquals("请选择竣工时间。", dialogMessage());
        assertEquals(2, server.data.get("Projects", "PRJ-004").getIntValue("State"));
    }

    @Test
    public void completedProjectsShowReadOnlyTabs() throws Exception {
        PrjMyProject04Activity projects = myProjects(2);
        // Completed projects put their completion date in the row's second line and the view's
        // txtJGDate.
        assertEquals("竣工时间：2025-12-20", row(projects, 0, TEXT2));
        PrjMyProject04ViewActivity view = open(projects, 0);
        assertEquals("2025-12-20", text(view, R.id.txtJGDate));
        assertEquals("[完成]全屋施工", rowText(list(view, R.id.listView_Doing), 0, TITLE));
        assertEquals("竣工保洁", rowText(list(view, R.id.listView_Log), 0, TITLE));
        PrjMyProjectLogXJListActivity checklist = tap(view, R.id.listView_XJ, 0);
        pressBack(checklist);
        view = next(checklist);
        // Returning from an inspection checklist reopens the view on tab 3, the inspection tab,
        // not the first tab.
        assertEquals(3, ((TabHost) view.findViewById(R.id.tabHost)).getCurrentTab());
    }

    @Test
    public void aLogShowsItsTextAndOnlyItsWriterMayEditIt() throws Exception {
        PrjMyProject03ViewActivity view = open(myProjects(1), 0);
        PrjMyProjectLogViewActivity log = tap(view, R.id.listView_Log, 1);
        assertEquals("瓷砖进场", text(log, R.id.txtTitle));
        assertEquals("张明", text(log, R.id.txtUserList));
        assertTrue(web(log).contains("厨卫瓷砖进场验收"));
        // The edit item shows for log row 1 and is hidden for log row 0 of the same project.
        assertTrue(updateShown(log));
        pressBack(log);
        // pressBack finishes the log view, and next(log) gives the project view again so the other
        // log can be tapped.
        log = tap(next(log), R.id.listView_Log, 0);
        assertEquals("水电开槽", text(log, R.id.txtTitle));
        assertFalse(updateShown(log));
    }

    @Test
    public void writingEditingAndAFreeInspectionShowInTheProject() throws Exception {
        PrjMyProject03ViewActivity view = open(myProjects(1), 0);
        view.findViewById(R.id.btn_Add_Log).performClick();
        PrjMyProjectLogInfoActivity info = next(view);
        assertEquals(Data.today(), text(info, R.id.txtTime));
        type(info, R.id.txtName, "吊顶龙骨");
        type(info, R.id.txtMero, "主卧吊顶龙骨安装完成");
        ImageItem picture = new ImageItem();
        picture.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // An 8x8 bitmap put into Bimp under the name 吊顶 becomes an attachment of the saved log; it
        // comes back as the first entry of the log's Files.
        Bimp.add(picture, "吊顶");
        clickMenu(info, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        info.onDestroy();
        view = next(info);
        // After saving, the view opens on tab 2, the logs, and the new log is their third row.
        assertEquals(2, ((TabHost) view.findViewById(R.id.tabHost)).getCurrentTab());
        assertEquals("吊顶龙骨", rowText(list(view, R.id.listView_Log), 2, TITLE));

        PrjMyProjectLogViewActivity log = tap(view, R.id.listView_Log, 2);
        // The uploaded picture shows in the log's HTML as an img tag under BASE_URL's upload/
        // path.
        assertTrue(web(log).contains("<img src='" + HttpUtil.BASE_URL + "upload/"));
        // Editing reopens the info form with the saved text, and the renamed log keeps position 2.
        clickMenu(log, R.id.action_update);
        info = next(log);
        assertEquals("主卧吊顶龙骨安装完成", text(info, R.id.txtMero));
        type(info, R.id.txtName, "吊顶龙骨验收");
        clickMenu(info, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        info.onDestroy();
        view = next(info);
        assertEquals("吊顶龙骨验收", rowText(list(view, R.id.listView_Log), 2, TITLE));
        // select returns every log with the new name, and the first is taken to read its files.
        JSONObject saved = server.data.select("PrjLogs", l -> "吊顶龙骨验收".equals(l.getString("Name"))).get(0);
        assertEquals("吊顶", saved.getJSONArray("Files").getJSONObject(0).getString("Name"));

        view.findViewById(R.id.btn_Add_XJ).performClick();
        PrjMyProjectLogXJSelectTemplateActivity templates = next(view);
        // Searching the templates for 消防 leads straight to an info form; once saved, the view
        // returns on tab 3 with the inspection as the third row.
        search(templates, "消防");
        info = next(templates);
        type(info, R.id.txtName, "消防通道检查");
        clickMenu(info, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        view = next(info);
        assertEquals(3, ((TabHost) view.findViewById(R.id.tabHost)).getCurrentTab());
        assertEquals("消防通道检查", rowText(list(view, R.id.listView_XJ), 2, TITLE));
    }

    @Test
    public void aTemplateInspectionOpensItsNewChecklist() throws Exception {
        PrjMyProject03ViewActivity view = open(myProjects(1), 0);
        view.findViewById(R.id.btn_Add_XJ).performClick();
        PrjMyProjectLogXJSelectTemplateActivity templates = next(view);
        // Tapping template row 1 asks to confirm with the template's name. The new checklist's
        // title joins template, type and project names, and its first item waits as [待处理].
        tapRow(list(templates, R.id.listView1), 1);
        assertEquals("防水巡检", dialogMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("巡检创建成功", toast());
        PrjMyProjectLogXJListActivity checklist = next(templates);
        assertEquals("防水巡检 - 巡检 - 锦绣花园3栋1201", checklist.getTitle().toString());
        assertEquals("闭水试验", row(checklist, 0, TITLE));
        assertEquals("[待处理]", row(checklist, 0, TEXT2));
    }

    @Test
    public void checkingAnItemShowsItsResultAndACheckedItemOpensItsView() throws Exception {
        PrjMyProjectLogXJListActivity checklist = tap(open(myProjects(1), 0), R.id.listView_XJ, 0);
        PrjMyProjectLogXJInfoActivity item = tap(checklist, R.id.listView1, 1);
        assertEquals("水管打压", text(item, R.id.txtTitle));
        ((RadioButton) item.findViewById(R.id.radChkState_2)).setChecked(true);
        type(item, R.id.txtChkMsg, "压力下降0.1MPa");
        clickMenu(item, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        checklist = next(item);
        assertEquals("[不通过] 压力下降0.1MPa", row(checklist, 1, TEXT2));
        assertEquals(2, server.data.get("PrjLogs", "XJ-001").getIntValue("LogState"));

        // Row 0 is already checked, so it opens the read-only view with its result and HTML text,
        // not the edit form.
        PrjMyProjectLogXJViewActivity checked = tap(checklist, R.id.listView1, 0);
        assertEquals("通过", text(checked, R.id.txtChkStateName));
        assertTrue(web(checked).contains("间距符合要求"));
    }

    @Test
    public void anItemSavedWithoutPassOrFailIsRefused() throws Exception {
        PrjMyProjectLogXJListActivity checklist = tap(open(myProjects(1), 0), R.id.listView_XJ, 0);
        PrjMyProjectLogXJInfoActivity item = tap(checklist, R.id.listView1, 1);
        type(item, R.id.txtChkMsg, "待复查");
        // Saving without a chosen radio button is refused by a message dialog: no screen starts
        // and LogState stays 1.
        clickMenu(item, R.id.action_save);
        assertEquals("请选择检查结果：通过或不通过", dialogMessage());
        assertNull(shadowOf(item).getNextStartedActivity());
        assertEquals(1, server.data.get("PrjLogs", "XJ-001").getIntValue("LogState"));
    }

    @Test
    public void deletingADraftInspectionOfACompletedProjectReturnsToIt() throws Exception {
        PrjMyProject04ViewActivity view = open(myProjects(2), 0);
        PrjMyProjectLogXJListActivity checklist = tap(view, R.id.listView_XJ, 0);
        // On this checklist the action_save item asks to delete. Confirming removes draft XJ-003
        // and returns to the completed view, whose inspection list is left with its placeholder
        // row.
        clickMenu(checklist, R.id.action_save);
        assertEquals("确定要删除吗？", dialogMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功", toast());
        view = next(checklist);
        assertNull(server.data.find("PrjLogs", "XJ-003"));
        assertEquals("[暂无巡检记录]", rowText(list(view, R.id.listView_XJ), 0, TITLE));
    }

    @Test
    public void projectQueryPagesAndShowsBudgetAndReceiptsByRights() throws Exception {
        // With the ten added projects the query holds 14 in all, 10 of them on the first page.
        addProjects(10);
        PrjMyProjectQueryActivity query = openMenu(signIn("admin", "123456"), "3520");
        ListView rows = list(query, R.id.listView1);
        assertEquals(10, size(rows));
        pullUp(query, R.id.listView1);
        assertEquals(14, size(rows));
        search(query, "锦绣");
        PrjMyProjectQueryViewActivity view = open(query, 0);
        // For admin the budget and receipts tabs exist, and tapping a budget row starts the client
        // quote screen.
        assertTrue(showsTab(view, 5));
        assertEquals("金额：30000.0元", rowText(list(view, R.id.listView_SK), 0, TITLE));
        assertEquals("收款时间：2026-02-20", rowText(list(view, R.id.listView_SK), 0, R.id.data_list_no_img_itemText));
        assertEquals("主材预算", rowText(list(view, R.id.listView_Quote), 1, TITLE));
        tapRow(list(view, R.id.listView_Quote), 0);
        assertEquals(CrmMyClientViewQuoteActivity.class.getName(), startedClass(view));

        JSONObject wang = server.data.userByGID("U02");
        // MenuCodeList is comma-separated, so appending ,3520 lets wang open the query; even so,
        // tab5 and tab6 stay GONE for him.
        wang.put("MenuCodeList", wang.getString("MenuCodeList") + ",3520");
        query = openMenu(signIn("wang", "888888"), "3520");
        search(query, "锦绣");
        view = open(query, 0);
        assertEquals(View.GONE, view.findViewById(R.id.tab5).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tab6).getVisibility());
    }
}
