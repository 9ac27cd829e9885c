/*
 * Drives the CRM screens through Robolectric against the ERP server that ErpTestBase resets before
 * each test. Each test signs in, opens a screen from the menu grid by its code, acts on its views,
 * then checks both what the screens show and what the server stored. Moving between screens always
 * goes through next(), which starts the screen the previous one launched, so a screen is inspected
 * only after next() has run for it. Tests set up unusual cases and confirm saves by reading or
 * changing records directly through server.data.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.tmsg.app.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Inherits the per-test server reset, so a test may change fixture records without affecting the
 * others.
 */
public class CrmTest extends ErpTestBase {
    /**
     * Adds the header count to the tap position so the first data row is hit. It then starts
     * whatever screen that tap launched. The cast to T is unchecked, so a wrong expected class
     * fails only at the caller's assignment.
     */
    private static <T extends Activity> T tapFirst(Activity activity, int listId) throws Exception {
        ListView list = list(activity, listId);
        tapRow(list, list.getHeaderViewsCount());
        return next(activity);
    }

    /** The action bar items the screen offers. */
    private static Menu menu(Activity activity) {
        // A fresh RoboMenu is filled by the screen's own onCreateOptionsMenu, so it holds exactly
        // the items the screen chose for its mode and the user's rights. Each call builds a new
        // menu.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Reads the record the server holds under that GID, so assertions see what a save actually
     * wrote rather than what the screen displays.
     */
    private static JSONObject client(String gid) {
        return server.data.get("CrmClients", gid);
    }

    /** Admin's first client, 刘芳, opened from 2001. */
    private static CrmMyClientViewActivity liuFang() throws Exception {
        return tapFirst(openMenu(signIn("admin", "123456"), "2001"), R.id.listView1);
    }

    /** A client opened in query mode from 2002. */
    private static CrmMyClientViewActivity queried(String key) throws Exception {
        CrmClientQueryActivity query = openMenu(signIn("admin", "123456"), "2002");
        type(query, R.id.searchView, key);
        // Waits for the search request and its reply; without it tapFirst would tap a row of the
        // unfiltered list.
        settle();
        return tapFirst(query, R.id.listView1);
    }

    @Test
    public void myClientsFollowTheKeyPageOnPullUpAndTakeTheSearchBoxFilters() throws Exception {
        CrmMyClientActivity clients = openMenu(signIn("admin", "123456"), "2001");
        ListView list = list(clients, R.id.listView1);
        // rowText takes raw adapter positions, which include any header views, while texts()
        // already skips headers and footers.
        assertEquals(10, texts(list, R.id.data_list_no_img_itemTitle).size());
        assertEquals("刘芳", rowText(list, 1, R.id.data_list_no_img_itemTitle));
        assertEquals("下次联系：2026-12-10 09:30", rowText(list, 1, R.id.data_list_no_img_itemText2));
        assertEquals(R.drawable.tmis_star_22x22_01, icon(list, 1, R.id.data_list_no_img_itemImgStar));
        pullUp(clients, R.id.listView1);
        // After the pull-up the second page is appended. Indices 8 and 9 are the end of the first
        // ten rows and 10 and 11 the start of the next page, so this checks that the pages were
        // joined in order rather than replaced.
        assertEquals(List.of("何静", "许晨", "韩梅", "杨帆"), texts(list(clients, R.id.listView1), R.id.data_list_no_img_itemTitle).subList(8, 12));

        // A number typed into the search box narrows the list to one client, so the filter matches
        // more than the name.
        type(clients, R.id.searchView, "13900000013");
        settle();
        assertEquals(List.of("赵敏"), texts(list(clients, R.id.listView1), R.id.data_list_no_img_itemTitle));

        // The search-box screen starts a new list screen instead of filtering in place, so clients
        // is reassigned from next(box). The key is cleared first so only the state and date
        // filters apply.
        clickMenu(clients, CrmMyClientActivity.Menu_Search);
        CrmMyClientSearchBoxActivity box = next(clients);
        type(box, R.id.txtKey, "");
        select(box, R.id.selProjectStateName, 3);
        type(box, R.id.txtWriteTimeStart, "2026-11-12");
        box.findViewById(R.id.btnQuery).performClick();
        clients = next(box);
        assertEquals(List.of("赵敏"), texts(list(clients, R.id.listView1), R.id.data_list_no_img_itemTitle));
        assertEquals("已签约   翠苑新村", rowText(list(clients, R.id.listView1), 1, R.id.data_list_no_img_itemText));
    }

    @Test
    public void theClientQueryFindsAnyClientAndOpensItInQueryMode() throws Exception {
        // Clients opened from menu 2002 come up in query mode: the assign item and tab5 are
        // offered, but not the edit item.
        CrmMyClientViewActivity view = queried("王宇");
        assertEquals("王宇", view.getTitle().toString());
        assertEquals("王强", text(view, R.id.txtTsjs));
        assertNotNull(menu(view).findItem(CrmMyClientViewActivity.Menu_ZP));
        assertNull(menu(view).findItem(R.id.menu_crm_my_client_view_action_edit));
        assertNotNull(shadowOf((TabHost) view.findViewById(R.id.tabHost)).getSpecByTag("tab5"));
    }

    @Test
    public void theViewShowsTheTabsAndHandsTheNumberToThePhoneAndSmsApps() throws Exception {
        CrmMyClientViewActivity view = liuFang();
        assertEquals("喜欢现代简约风格，预算30万", text(view, R.id.txtMero));
        assertEquals("刘芳 女士", text(view, R.id.txtAddressBookName));
        assertEquals(List.of("上门量房", "首次电话沟通"), texts(list(view, R.id.listView1), R.id.tv_title));
        assertEquals("10:00 上门拜访联系", rowText(list(view, R.id.listView1), 0, R.id.tv_next_time));
        assertEquals(List.of("预算金额：16450.00", "预算金额：5400.00"), texts(list(view, R.id.listView_Quote), R.id.data_list_no_img_itemText));

        // Grants CALL_PHONE before the tap so a permission check in the screen passes. The
        // confirmation dialog shows name and number, and answering it yes starts ACTION_CALL with
        // a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.btn_CallPhone).performClick();
        assertEquals("刘芳 13900000011", dialogMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());
        // The SMS button starts its intent without a dialog, so the next started activity is read
        // straight after the click.
        view.findViewById(R.id.btn_SendSms).performClick();
        assertEquals("smsto:13900000011", shadowOf(view).getNextStartedActivity().getDataString());
    }

    @Test
    public void aClientGoneFromTheServerIsAnsweredWithItsMessage() throws Exception {
        CrmMyClientActivity clients = openMenu(signIn("admin", "123456"), "2001");
        // Removes the client only after the list has loaded, so its row is still shown but the
        // record is gone. tapFirst still starts the view screen, and that screen's load brings up
        // the server's message in a dialog.
        server.data.list("CrmClients").remove(0);
        tapFirst(clients, R.id.listView1);
        assertEquals("记录不存在或已删除", dialogMessage());
    }

    @Test
    public void aClientIsAddedWithItsRequiredFieldsAndRightsHideWhatTheUserMayNotDo() throws Exception {
        CrmMyClientActivity clients = openMenu(signIn("wang", "888888"), "2001");
        // This user sees only two clients, so the list is limited to the signed-in user's scope.
        assertEquals(List.of("陈刚", "王宇"), texts(list(clients, R.id.listView1), R.id.data_list_no_img_itemTitle));
        clickMenu(clients, CrmMyClientActivity.Menu_ADD);
        CrmMyClientInfoActivity form = next(clients);
        // The business-user spinner is empty for this user.
        assertEquals(0, ((Spinner) form.findViewById(R.id.selYWUser)).getCount());
        clickMenu(form, R.id.menu_crm_my_client_info_action_save);
        // Saving with no name stops at the first required-field message, and the form stays open.
        assertEquals("请输入客户名称", dialogMessage());

        type(form, R.id.crm_my_client_info_txtClientName, "李雷");
        type(form, R.id.crm_my_client_info_txtMobile, "13700000001");
        select(form, R.id.crm_my_client_info_SelClientType, 1);
        clickMenu(form, R.id.menu_crm_my_client_info_action_save);
        CrmMyClientViewActivity view = next(form);
        // The new client is read at index 0 of the server list. ClientTypeGID CT02 comes from type
        // position 1, and WriteUserGID is the signed-in user's GID.
        JSONObject added = server.data.list("CrmClients").getJSONObject(0);
        assertEquals("李雷", added.getString("ClientName"));
        assertEquals("CT02", added.getString("ClientTypeGID"));
        assertEquals("U02", added.getString("WriteUserGID"));
        assertEquals("李雷", view.getTitle().toString());
        assertEquals("工装", text(view, R.id.txtClientTypeName));
        // Without edit rights, three controls are absent from the view: the edit item, the
        // add-contact button (left INVISIBLE) and tab5.
        assertNull(menu(view).findItem(R.id.menu_crm_my_client_view_action_edit));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btn_Add_YY).getVisibility());
        assertNull(shadowOf((TabHost) view.findViewById(R.id.tabHost)).getSpecByTag("tab5"));
    }

    @Test
    public void anEditedClientKeepsWhatWasNotChanged() throws Exception {
        CrmMyClientViewActivity view = liuFang();
        clickMenu(view, R.id.menu_crm_my_client_view_action_edit);
        CrmMyClientInfoActivity form = next(view);
        // The form is prefilled from the stored record, so the address shows its saved value
        // before it is changed.
        assertEquals("锦绣花园3栋1201室", text(form, R.id.crm_my_client_info_txtAdd));
        type(form, R.id.crm_my_client_info_txtAdd, "锦绣花园3栋1202室");
        select(form, R.id.selSJSUser, 1);
        clickMenu(form, R.id.menu_crm_my_client_info_action_save);
        view = next(form);
        assertEquals("锦绣花园3栋1202室", text(view, R.id.txtAdd));
        assertEquals("王强", text(view, R.id.txtTsjs));
        assertEquals("128.5", text(view, R.id.txtAreaJZ));
        // Source, sex and state were never touched on the form, so they must come back unchanged
        // from the server after the save.
        JSONObject saved = client("CRM-001");
        assertEquals("CF01", saved.getString("ClientFromGID"));
        assertEquals("SX02", saved.getString("SexGID"));
        assertEquals("CS02", saved.getString("ProjectStateGID"));
    }

    @Test
    public void aLoggedContactShowsInTheViewAndMovesTheContactTimes() throws Exception {
        CrmMyClientViewActivity view = liuFang();
        view.findViewById(R.id.btn_Add_YY).performClick();
        CrmMyClientAddYYActivity contact = next(view);
        // The contact time defaults to the current time as 16 characters, in the same layout as
        // the typed next time, e.g. 2027-01-08 10:00. The same string must later appear as the
        // client's LastTime.
        String now = text(contact, R.id.txtTime);
        assertEquals(16, now.length());
        type(contact, R.id.txtName, "方案沟通");
        type(contact, R.id.crm_my_client_add_yy_txtMero, "确认设计方案");
        select(contact, R.id.selMethod, 2);
        type(contact, R.id.txtNextTime, "2027-01-08 10:00");
        clickMenu(contact, R.id.action_save);
        // The save asks for confirmation first, since a logged contact cannot be changed
        // afterwards.
        assertEquals("保存后无法修改，确认保存吗？", dialogMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        view = next(contact);
        assertTrue(texts(list(view, R.id.listView1), R.id.tv_title).contains("方案沟通"));
        // The next-contact label of the view takes the time typed on the contact form.
        assertEquals("下次联系：2027-01-08 10:00", text(view, R.id.labNextTime));
        assertEquals(now, client("CRM-001").getString("LastTime"));
        // The new contact is read at index 2 of CrmContacts, and method position 2 is stored by
        // its name.
        assertEquals("微信", server.data.list("CrmContacts").getJSONObject(2).getString("MethodName"));
    }

    @Test
    public void reassignedStaffShowInTheView() throws Exception {
        CrmMyClientViewActivity view = queried("陈刚");
        clickMenu(view, CrmMyClientViewActivity.Menu_ZP);
        CrmMyClientZPActivity zp = next(view);
        // The same spinner position is picked for designer and budget user, so both fields of the
        // view show one person and the server stores U01 as designer.
        select(zp, R.id.selSJSUser, 1);
        select(zp, R.id.selYSUser, 1);
        clickMenu(zp, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        view = next(zp);
        assertEquals("张明", text(view, R.id.txtTsjs));
        assertEquals("张明", text(view, R.id.txtTysy));
        assertEquals("U01", client("CRM-002").getString("SJSUserGID"));
    }

    @Test
    public void aHolderOutsideTheRoleListStillLeavesEveryListedUserToPick() throws Exception {
        // Sets the budget holder to U02 before the screen opens. The spinner must still hold its
        // two listed users, so position 1 picks U01 rather than the injected holder.
        client("CRM-002").put("YSUserGID", "U02");
        CrmMyClientViewActivity view = queried("陈刚");
        clickMenu(view, CrmMyClientViewActivity.Menu_ZP);
        CrmMyClientZPActivity zp = next(view);
        assertEquals(2, ((Spinner) zp.findViewById(R.id.selYSUser)).getCount());
        select(zp, R.id.selYSUser, 1);
        clickMenu(zp, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        next(zp);
        assertEquals("U01", client("CRM-002").getString("YSUserGID"));
    }

    @Test
    public void aQuoteShowsItsLinesAndBackReturnsToTheQuoteTab() throws Exception {
        CrmMyClientViewActivity view = liuFang();
        tapRow(list(view, R.id.listView_Quote), 0);
        CrmMyClientViewQuoteActivity quote = next(view);
        assertEquals("基础装修报价 - 刘芳", quote.getTitle().toString());
        // Line amounts are quantity times price: 110 × 80 = 8800.00 and 300 × 25.5 = 7650.00.
        // Together they make the 16450.00 budget listed for this quote in the view.
        assertEquals(List.of("数量：110    单价：80    金额：8800.00", "数量：300    单价：25.5    金额：7650.00"),
                texts(list(quote, R.id.listView1), R.id.activity_oa_article_temple_itemText));
        pressBack(quote);
        view = next(quote);
        // Back from the quote restarts the view, which must come up on tab index 3, the quote tab,
        // not the first tab.
        assertEquals(3, ((TabHost) view.findViewById(R.id.tabHost)).getCurrentTab());
    }

    @Test
    public void anAnsweredQuestionShowsAsAnsweredAndOpensReadOnly() throws Exception {
        CrmQuestionActivity questions = openMenu(signIn("admin", "123456"), "4550");
        type(questions, R.id.searchView, "渗水");
        settle();
        // The title keeps its trailing spaces as the list renders it.
        assertEquals(List.of("卫生间渗水   "), texts(list(questions, R.id.listView1), R.id.data_list_no_img_itemTitle));
        type(questions, R.id.searchView, "");
        settle();
        // Clearing the key restores the first page of ten, and the pull-up adds the one remaining
        // question, giving eleven.
        assertEquals(10, texts(list(questions, R.id.listView1), R.id.data_list_no_img_itemTitle).size());
        pullUp(questions, R.id.listView1);
        assertEquals(11, texts(list(questions, R.id.listView1), R.id.data_list_no_img_itemTitle).size());
        // The clock icon marks an unanswered question. After the answer is saved the same row
        // shows R.drawable.no, and tapping it opens the read-only view rather than the answer
        // form.
        assertEquals(R.drawable.tmis_clock_36x36_01, icon(list(questions, R.id.listView1), 1, R.id.data_list_no_img_itemImgTip));

        CrmQuestionAnswerActivity answer = tapFirst(questions, R.id.listView1);
        assertEquals("有问必答 [WT2026011]", answer.getTitle().toString());
        type(answer, R.id.txtAnswer, "明天上午安排师傅重新铺贴");
        clickMenu(answer, R.id.action_save);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        questions = next(answer);
        assertEquals(R.drawable.no, icon(list(questions, R.id.listView1), 1, R.id.data_list_no_img_itemImgTip));
        CrmQuestionViewActivity read = tapFirst(questions, R.id.listView1);
        // Only the prefix of the answerer label is compared.
        assertTrue(text(read, R.id.labAnswerName).startsWith("张明  ("));
    }
}
