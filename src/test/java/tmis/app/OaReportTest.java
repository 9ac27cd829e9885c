/*
 * Checks the office and report screens through Robolectric against the seeded server data:
 * articles, system messages, the finance summary, the problem report drill-down, workflow step
 * lists and the main grid's badges. Each test signs in and opens a menu code from the main screen.
 * It then reads list rows, titles, text views and WebView HTML, and follows taps through next or
 * the intent the screen started. Reading changes later screens: an article's read count rises and
 * the unread message badge drops.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import java.util.Map;

import org.junit.Test;

public class OaReportTest extends ErpTestBase {
    /**
     * Scans the main grid's adapter, whose items are maps, for the entry whose ItemCode matches,
     * and returns its ItemTipTxt badge text; an unknown code fails the test rather than returning
     * null.
     */
    private static String badge(MainActivity main, String code) {
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            if (code.equals(item.get("ItemCode"))) {
                return (String) item.get("ItemTipTxt");
            }
        }
        throw new AssertionError("no menu item " + code);
    }

    /** The rows the list view counts, without the pull-to-refresh header and footer. */
    private static int rows(ListView list) {
        // E.g. 12 counted with one header and one footer gives 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Releases a pull past the end of the list: the list refreshes and calls its listener. */
    @SuppressWarnings("unchecked")
    private static String html(Activity activity, int id) {
        // Returns the HTML last loaded through loadDataWithBaseURL into the WebView with this id,
        // as Robolectric's shadow records it.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articlesListOpenWithTheirBodyAndCountTheReading() throws Exception {
        OaArticleActivity news = openMenu(signIn("admin", "123456"), "0102");
        ListView list = list(news, R.id.listView1);
        // rowText gets list positions that include the header, so position 1 is the first article.
        assertEquals("[公司新闻] 公司荣获2025年度优秀装饰企业称号", rowText(list, 1, R.id.activity_oa_article_temple_itemTitle));
        assertEquals("2026-03-20 10:30  阅读次数：21", rowText(list, 2, R.id.activity_oa_article_temple_itemText));
        tapRow(list, 2);
        OaArticleViewActivity view = next(news);
        assertEquals("阳光城样板间开放", view.getTitle().toString());
        // The list showed 21 readings and the view shows 22, so opening the article counts a
        // reading; back on the list the row shows 22 as well.
        assertEquals("22", text(view, R.id.oa_article_view_txtReadCount));
        assertEquals("2026-03-20 10:30", text(view, R.id.oa_article_view_txtTime));
        assertEquals("<p>阳光城8号楼样板间本周六对外开放。</p>", html(view, R.id.oa_article_view_txtMero));

        pressBack(view);
        OaArticleActivity again = next(view);
        assertEquals("公司新闻", again.getTitle().toString());
        assertEquals("2026-03-20 10:30  阅读次数：22", rowText(list(again, R.id.listView1), 2, R.id.activity_oa_article_temple_itemText));
    }

    @Test
    public void pullingUpTheArticlesAppendsTheNextPage() throws Exception {
        OaArticleActivity docs = openMenu(signIn("admin", "123456"), "0101");
        ListView list = list(docs, R.id.listView1);
        assertEquals(10, rows(list));
        pullUp(docs, R.id.listView1);
        // Pull-up appends two more articles, and position 12 is the last of the 12 rows because
        // the header takes position 0.
        assertEquals(12, rows(list));
        assertEquals("[制度] 工地用电安全管理规定", rowText(list, 12, R.id.activity_oa_article_temple_itemTitle));
    }

    @Test
    public void systemMessagesOpenWithSenderAndBody() throws Exception {
        OaSysMsgActivity msgs = openMenu(signIn("admin", "123456"), "0104");
        ListView list = list(msgs, R.id.listView1);
        assertEquals(3, rows(list));
        assertEquals("2026-03-26 11:05  来自王强", rowText(list, 2, R.id.activity_oa_article_temple_itemText));
        tapRow(list, 2);
        OaSysMsgViewActivity view = next(msgs);
        // The view's title is the message title after two spaces, while txtTitle holds it without
        // them.
        assertEquals("  问题反馈待处理", view.getTitle().toString());
        assertEquals("问题反馈待处理", text(view, R.id.oa_sys_msg_view_txtTitle));
        assertEquals("王强", text(view, R.id.oa_sys_msg_view_txtTypeName));
        assertEquals("<p>卫生间防水渗漏问题已提交。</p>", html(view, R.id.oa_sys_msg_view_txtMero));
    }

    @Test
    public void anOpenedMessageIsNoLongerUnread() throws Exception {
        MainActivity main = signIn("admin", "123456");
        // Admin starts with badge 2 for 0104. Opening message row 1 turns its icon from sys_msg to
        // no, and a fresh sign-in shows badge 1.
        assertEquals("2", badge(main, "0104"));
        OaSysMsgActivity msgs = openMenu(main, "0104");
        assertEquals(R.drawable.sys_msg, icon(list(msgs, R.id.listView1), 1, R.id.activity_oa_article_temple_itemImgStar));
        tapRow(list(msgs, R.id.listView1), 1);
        OaSysMsgViewActivity view = next(msgs);
        pressBack(view);
        msgs = next(view);
        assertEquals(R.drawable.no, icon(list(msgs, R.id.listView1), 1, R.id.activity_oa_article_temple_itemImgStar));
        assertEquals("1", badge(signIn("admin", "123456"), "0104"));
    }

    @Test
    public void financeSummaryShowsTheTotalsOfTheBooks() throws Exception {
        ReportA8099001Activity report = openMenu(signIn("admin", "123456"), "8099001");
        assertEquals("财务汇总", report.getTitle().toString());
        // Each book total is shown in units of 万 with one decimal.
        assertEquals("50.0 万", text(report, R.id.txtAccountMoney));
        assertEquals("84.6 万", text(report, R.id.txtYSMoney));
        assertEquals("19.8 万", text(report, R.id.txtWSMoney));
        assertEquals("9.0 万", text(report, R.id.txtYFMoney));
        assertEquals("7.0 万", text(report, R.id.txtOfferYFMoney));
        assertEquals("2.0 万", text(report, R.id.txtGRYLMoney));
        assertEquals("60.8 万", text(report, R.id.txtJYMoney));
    }

    @Test
    public void problemReportLeadsFromProjectToItsBillsAndBack() throws Exception {
        ReportA8099PrjListActivity prjs = openMenu(signIn("admin", "123456"), "8099052");
        assertEquals(4, list(prjs, R.id.listView1).getAdapter().getCount());
        type(prjs, R.id.searchView, "锦绣");
        // settle runs the pending work after typing, so the adapter is read after the search has
        // filtered it.
        settle();
        ListView list = list(prjs, R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[锦绣花园]锦绣花园3栋1201室", rowText(list, 0, R.id.data_list_no_img_itemText));
        assertEquals("开工时间：2026-03-02  签单竣工时间：2026-07-31", rowText(list, 0, R.id.data_list_no_img_itemText2));
        tapRow(list, 0);
        ReportA8099PrjListBillActivity types = next(prjs);
        tapRow(list(types, R.id.listView1), 0);
        ReportA8099PrjListBillListActivity bills = next(types);
        assertEquals("工程问题清单 - 锦绣花园3栋1201 - 项目问题统计", bills.getTitle().toString());
        list = list(bills, R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("[部门审核]卫生间防水渗漏", rowText(list, 0, R.id.data_list_no_img_itemTitle));
        assertEquals("提交人：张明\u3000\u3000要求关闭时间：2025-12-20\n责任人：王强 \u3000\u3000验收人：张明 ", rowText(list, 0, R.id.data_list_no_img_itemText));

        type(bills, R.id.searchView, "WT2026002");
        settle();
        tapRow(list(bills, R.id.listView1), 0);
        // The bill found by WT2026002 opens with id BUG-002 and FromIndex 8099052. Starting the
        // bug view with that intent gives it the report's title, and back returns to the bills
        // list with all 3 bills.
        Intent opened = shadowOf(bills).getNextStartedActivity();
        assertEquals("BUG-002", opened.getStringExtra("id"));
        assertEquals(8099052, opened.getIntExtra("FromIndex", 0));
        PrjProjectBugViewActivity bug = start(PrjProjectBugViewActivity.class, opened);
        assertEquals("工程问题清单 - 锦绣花园3栋1201 - 项目问题统计", bug.getTitle().toString());
        pressBack(bug);
        bills = next(bug);
        assertEquals(3, list(bills, R.id.listView1).getAdapter().getCount());
    }

    @Test
    public void aSearchFindingNothingShowsTheNoDataRow() throws Exception {
        ReportA8099PrjListActivity prjs = openMenu(signIn("admin", "123456"), "8099052");
        // A search with no match leaves one 无数据 placeholder row, and tapping it starts nothing.
        type(prjs, R.id.searchView, "没有这个工程");
        settle();
        ListView list = list(prjs, R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("无数据", rowText(list, 0, R.id.data_list_no_img_itemTitle));
        tapRow(list, 0);
        assertNull(shadowOf(prjs).getNextStartedActivity());
    }

    @Test
    public void aWorkflowStepOpensTheListOfItsCode() throws Exception {
        MainActivity main = signIn("admin", "123456");
        // Pairs each workflow menu code with the list activity that the first of its steps must
        // open.
        Object[][] routes = {{"3503", PrjMyProjectDoingV2DoCheckListActivity.class}, {"4003", MatPrjGoodsPlanListActivity.class},
            {"3509", PrjProjectBugListActivity.class}, {"013001", PrjProjectLeaveListActivity.class},
            {"013005", PrjPrjBaoXiaoListActivity.class}, {"013010", PrjJieKuanListActivity.class},
            {"3515", PrjLKListActivity.class}, {"013011", PrjLKDHisListActivity.class}, {"3526", PrjJCListActivity.class},
            {"3507", PrjPGListActivity.class}, {"013009", OfferFuKuanListActivity.class}};
        for (Object[] route : routes) {
            String code = (String) route[0];
            TWFWorkFlowStepListActivity steps = openMenu(main, code);
            assertEquals(4, list(steps, R.id.listView1).getAdapter().getCount());
            tapRow(list(steps, R.id.listView1), 0);
            Intent intent = shadowOf(steps).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            // The step GIDs are S plus the code plus -1, e.g. S4003-1 for the first step of 4003.
            assertEquals("S" + code + "-1", intent.getStringExtra("WfStepGID"));
            assertEquals(rowText(list(steps, R.id.listView1), 0, R.id.data_list_no_img_itemTitle), intent.getStringExtra("WfStepName"));
            // the 3503 list is not given Value01
            assertEquals("3503".equals(code) ? null : "1", intent.getStringExtra("WfValue01"));
        }
    }

    @Test
    public void gridBadgesCountUnreadMessagesAndBillsWaitingAtTheUsersSteps() throws Exception {
        MainActivity admin = signIn("admin", "123456");
        assertEquals("2", badge(admin, "0104"));
        // Besides unread messages, badge 3509 counts bills waiting at admin's steps; wang's unread
        // count is 1, unlike admin's 2.
        assertEquals("2", badge(admin, "3509"));
        assertEquals("1", badge(signIn("wang", "888888"), "0104"));
    }
}
