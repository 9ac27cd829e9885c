/*
 * Robolectric tests drive the construction-progress screens against the test server from
 * ErpTestBase. Each test navigates by signing in, opening a grid code and following list rows into
 * detail screens. It then taps menu items and confirms dialogs, and checks both the shown views
 * and the records left in server.data. Every navigation helper signs in afresh: items, and item
 * through it, reach the progress list, while bill, and records through it, reach the workflow
 * bills and their form records. Row indexes and GIDs such as DL-004 or CHK-001 depend on the data
 * the server is seeded with.
 */
package tmis.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmsg.app.R;

import erpserver.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tmis.utility.common.HttpUtil;

public class ProgressTest extends ErpTestBase {
    /**
     * View ids used to read one text out of a list row: TITLE and TEXT2 in rows without an image,
     * ITEM in the rows of the progress-item list.
     */
    private static final int TITLE = R.id.data_list_no_img_itemTitle;
    private static final int TEXT2 = R.id.data_list_no_img_itemText2;
    private static final int ITEM = R.id.activity_oa_article_temple_itemTitle;

    /** The progress items of 水电施工 (锦绣花园3栋1201), from 我的项目 → 在建工程, or from 项目查询. */
    private static PrjMyProjectDoingV2Activity items(boolean query) throws Exception {
        // Every call signs in again, so each navigation starts from a fresh main screen.
        MainActivity main = signIn("admin", "123456");
        Activity view;
        if (query) {
            // Query path: grid code 3520, narrowed by a search so row 0 is the expected project.
            PrjMyProjectQueryActivity projects = openMenu(main, "3520");
            search(projects, "锦绣");
            view = openRow(projects, R.id.listView1, 0);
        } else {
            // Other path: grid code 3505, row 1 of its list, then the first project in it.
            view = openRow(openRow(openMenu(main, "3505"), R.id.listView1, 1), R.id.listView1, 0);
        }
        // Row 0 of the project's doing list opens the screen with the progress items.
        return openRow(view, R.id.listView_Doing, 0);
    }

    private static PrjMyProjectDoingV2InfoActivity item(int row) throws Exception {
        // Rows follow the order checked in the query test, 0 水电开槽 to 4 水电验收; for example, item(3)
        // is 弱电布线, still 未开工 in the seeded data.
        return openRow(items(false), R.id.listView1, row);
    }

    /** The titles of the screen's menu items, as the action bar builds them. */
    private static List<String> menu(Activity activity) {
        // A fresh RoboMenu is filled on each call, so the titles reflect the screen's state at
        // that moment; an empty list means the screen offers no actions.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static String web(Activity activity, int id) {
        // Returns the HTML the screen last passed to loadDataWithBaseURL on that WebView, as
        // recorded by the Robolectric shadow.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Lays the screen out on a phone (412×915 dp) and tells whether the photo grid's add cell shows on it. */
    private static boolean addCellShows(Activity screen) {
        ViewGroup page = (ViewGroup) screen.getWindow().getDecorView();
        // Robolectric does no real layout, so the decor view is measured and laid out by hand with
        // EXACTLY specs converted from dp to pixels; at density 1.0 the page is 412×915 px.
        float dp = screen.getResources().getDisplayMetrics().density;
        page.measure(View.MeasureSpec.makeMeasureSpec(Math.round(412 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(915 * dp), View.MeasureSpec.EXACTLY));
        page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        GridView grid = screen.findViewById(R.id.noScrollgridview);
        // The add cell is the adapter's last item; getChildAt takes a child index, so this relies
        // on the grid being unscrolled, and gives null when that cell has no laid-out child.
        View cell = grid.getChildAt(grid.getAdapter().getCount() - 1);
        if (cell == null) {
            return false;
        }
        Rect shown = new Rect(0, 0, cell.getWidth(), cell.getHeight());
        // Maps the cell's own bounds into page coordinates, so the bottom can be compared with the
        // page height; a cell pushed below the phone's bottom edge counts as not shown.
        page.offsetDescendantRectToMyCoords(cell, shown);
        return !shown.isEmpty() && shown.bottom <= page.getHeight();
    }

    /** Taps the first slot's 添加图片, picks 相册, and has the album hand back a JPEG. */
    private static void pickFromAlbum(Activity screen) throws Exception {
        // Set before the tap, so the picture flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.btn_Img_01_Add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets posted work run so the album request has been started before it is read back.
        settle();
        // The intent is kept because receiveResult must be given the same request it answers.
        Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40×30 bitmap compressed at quality 90 gives bytes the screen can decode as a
        // JPEG.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers the bytes under the content URI, so the screen's content resolver returns them
        // when it opens that URI.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    private static JSONObject doing(String gid) {
        // Reads the stored row from the server's in-memory table, i.e. the state after the app's
        // requests.
        return server.data.get("PrjDoingItems", gid);
    }

    /** The last construction record of a progress item. */
    private static JSONObject lastRecord(String gid) {
        // With an empty Dos array the index below is -1 and the lookup fails instead of returning
        // null.
        JSONArray records = doing(gid).getJSONArray("Dos");
        return records.getJSONObject(records.size() - 1);
    }

    /** A bill of the 部门审核 step of 3503 (0 水电验收, 1 卫生间防水), opened. */
    private static PrjMyProjectDoingV2DoCheckInfoActivity bill(int row) throws Exception {
        // Grid code 3503 opens the workflow step list; its row 1 is the step whose bills are
        // listed.
        TWFWorkFlowStepListActivity steps = openMenu(signIn("admin", "123456"), "3503");
        return openRow(openRow(steps, R.id.listView1, 1), R.id.listView1, row);
    }

    @Test
    public void progressItemsShowTheirStateRecordsFormsAndDrawingsReadOnlyInTheQuery() throws Exception {
        PrjMyProjectDoingV2Activity items = items(true);
        // The title carries the item's state in brackets before its name and the project.
        assertEquals("[已开工]水电施工 - 锦绣花园3栋1201", items.getTitle().toString());
        assertEquals(asList("水电开槽", "强电布线", "水管安装", "弱电布线", "水电验收"), texts(list(items, R.id.listView1), ITEM));
        // Row 3 joins state, owner, the predecessor task with its required state, and the spaces
        // on a second line.
        assertEquals("[未开工] 负责人：张明   前置任务：强电布线[开工]\n空间：客厅、卧室",
                rowText(list(items, R.id.listView1), 3, R.id.activity_oa_article_temple_itemText2));
        PrjMyProjectDoingV2InfoActivity info = openRow(items, R.id.listView1, 1);
        assertEquals("施工中", text(info, R.id.txtDoStateName));
        // Opened through the query, the detail has no menu, so nothing can be changed from there.
        assertEquals(asList(), menu(info));
        pressBack(info);
        // After going back, the item list is shown again and another row is opened from it.
        info = openRow(next(info), R.id.listView1, 3);
        // Drawing images are referenced by absolute URL built on HttpUtil.BASE_URL.
        assertTrue(web(info, R.id.webgy).contains("<img src='" + HttpUtil.BASE_URL + "drawing/DL-004-1.jpg'"));
        pressBack(info);

        info = openRow(next(info), R.id.listView1, 4);
        assertEquals(asList("水电验收表", "防水验收表"), texts(list(info, R.id.listView_YS), TITLE));
        // Row 1 of the construction records is the acceptance application, shown read-only with
        // its note in a WebView.
        PrjMyProjectDoingV2InfoDoViewActivity record = openRow(info, R.id.listView_Doing, 1);
        assertEquals("申请验收", text(record, R.id.txtTitle));
        assertTrue(web(record, R.id.webMero).contains("水电已完工，申请验收"));
    }

    @Test
    public void startingAndFinishingAnItemChangeItsStateAndMenu() throws Exception {
        PrjMyProjectDoingV2InfoActivity info = item(3);
        // An item not yet started offers only the start action.
        assertEquals(asList("开工"), menu(info));
        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_KG);
        PrjMyProjectDoingV2InfoKGActivity kg = next(info);
        assertEquals("开工 - 弱电布线", kg.getTitle().toString());
        // The start screen fills the date with today and a prefilled message to the client naming
        // project and item.
        assertEquals(Data.today(), text(kg, R.id.txtTime));
        assertEquals("您好，锦绣花园3栋1201 弱电布线今日开工，欢迎到现场查看。", text(kg, R.id.txtClientAlertMsg));
        type(kg, R.id.txtName, "李师傅");
        type(kg, R.id.txtMero, "弱电材料进场");
        // The photo grid's add cell must still fit on a phone-sized screen below the typed fields.
        assertTrue(addCellShows(kg));
        takePhoto(kg);
        clickMenu(kg, PrjMyProjectDoingV2InfoKGActivity.Menu_KG);
        assertEquals("确认开工吗？", dialogMessage());
        confirm();
        kg.onDestroy();
        info = next(kg);
        assertEquals("施工中", text(info, R.id.txtDoStateName));
        // Once started, the item offers pause and finish.
        assertEquals(asList("暂停施工", "完工"), menu(info));
        // The server row gets today's start date, and the new record keeps the typed manager name
        // and the one photo from takePhoto.
        assertEquals(Data.today(), doing("DL-004").getString("StartDate"));
        assertEquals("李师傅", lastRecord("DL-004").getString("MgrUserName"));
        assertEquals(1, lastRecord("DL-004").getJSONArray("Files").size());

        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_JG);
        kg = next(info);
        clickMenu(kg, PrjMyProjectDoingV2InfoKGActivity.Menu_JG);
        confirm();
        info = next(kg);
        assertEquals("完成", text(info, R.id.txtDoStateName));
        assertEquals(asList(), menu(info));
        // The finished state shown as 完成 is stored as DoState 9, after which the menu is empty.
        assertEquals(9, doing("DL-004").getIntValue("DoState"));
    }

    @Test
    public void pausingAndResumingAnItem() throws Exception {
        PrjMyProjectDoingV2InfoActivity info = item(1);
        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_Stop);
        PrjMyProjectDoingV2InfoStopActivity stop = next(info);
        assertEquals("暂停施工 - 强电布线", stop.getTitle().toString());
        assertEquals(Data.today(), text(stop, R.id.txtTime));
        // The pause screen's only menu entry is its save action, titled with the action's name.
        assertEquals(asList("暂停施工"), menu(stop));
        type(stop, R.id.txtMero, "等待电线到货");
        clickMenu(stop, R.id.action_save);
        assertEquals("确认暂停施工吗？", dialogMessage());
        confirm();
        info = next(stop);
        assertEquals("暂停施工", text(info, R.id.txtDoStateName));
        assertEquals(asList("复工"), menu(info));
        // A paused item is stored as DoState 3 and offers only resuming; the note becomes the last
        // record's DoMsg.
        assertEquals(3, doing("DL-002").getIntValue("DoState"));
        assertEquals("等待电线到货", lastRecord("DL-002").getString("DoMsg"));

        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_FG);
        stop = next(info);
        // Resuming reuses the pause screen class, now titled with the resume action.
        assertEquals("复工 - 强电布线", stop.getTitle().toString());
        clickMenu(stop, R.id.action_save);
        confirm();
        info = next(stop);
        assertEquals(asList("暂停施工", "完工"), menu(info));
        // Resuming stores DoState 1 and restores the pause and finish menu seen after starting.
        assertEquals(1, doing("DL-002").getIntValue("DoState"));
    }

    @Test
    public void applyingForAcceptanceSendsTheItemToCheckingWithItsForms() throws Exception {
        PrjMyProjectDoingV2InfoActivity info = item(2);
        // An item in progress here offers the acceptance application instead of finishing.
        assertEquals(asList("暂停施工", "申请验收"), menu(info));
        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_SQYS);
        PrjMyProjectDoingV2InfoCheckActivity check = next(info);
        assertEquals("申请验收 - 水管安装", check.getTitle().toString());
        // The date field shows the item's start date from the seeded data, not today.
        assertEquals("2026-03-08", text(check, R.id.txtDoingDate));
        type(check, R.id.txtMero, "水管安装完毕，打压合格");
        assertTrue(addCellShows(check));
        clickMenu(check, PrjMyProjectDoingV2InfoCheckActivity.Menu_Yssq);
        assertEquals("确认申请验收吗？", dialogMessage());
        confirm();
        info = next(check);
        assertEquals("验收中", text(info, R.id.txtDoStateName));
        assertEquals(asList(), menu(info));
        // The application links only the 水电验收表 form, while item 4 in the query test lists two
        // forms.
        assertEquals(asList("水电验收表"), texts(list(info, R.id.listView_YS), TITLE));
        // The bill created for DL-003 waits at step S3503-2, the step the seeded bills CHK-001 and
        // CHK-002 sit at in the later tests.
        JSONObject bill = server.data.select("PrjDoingChecks", b -> b.getString("DoingListGID").equals("DL-003")).get(0);
        assertEquals("S3503-2", bill.getString("WfStepGID"));
    }

    @Test
    public void aPictureFromTheAlbumIsSentWithTheStartAndWithTheApplication() throws Exception {
        PrjMyProjectDoingV2InfoActivity info = item(3);
        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_KG);
        PrjMyProjectDoingV2InfoKGActivity kg = next(info);
        pickFromAlbum(kg);
        clickMenu(kg, PrjMyProjectDoingV2InfoKGActivity.Menu_KG);
        confirm();
        kg.onDestroy();
        // An album picture counts as one attached file, the same as a taken photo.
        assertEquals(1, lastRecord("DL-004").getJSONArray("Files").size());

        info = item(2);
        clickMenu(info, PrjMyProjectDoingV2InfoActivity.Menu_SQYS);
        PrjMyProjectDoingV2InfoCheckActivity check = next(info);
        pickFromAlbum(check);
        clickMenu(check, PrjMyProjectDoingV2InfoCheckActivity.Menu_Yssq);
        confirm();
        // The application stores its picture on the last record of DL-003, just as the start does
        // for DL-004.
        assertEquals(1, lastRecord("DL-003").getJSONArray("Files").size());
    }

    @Test
    public void anAcceptanceFormListsItsItemsTheirRecordsAndReferencePictures() throws Exception {
        PrjMyProjectDoingV2InfoActivity info = item(4);
        tapRow(list(info, R.id.listView_YS), 0);
        PrjMyProjectDoingV2YSListActivity form = next(info);
        // The title ends with a space after 验收.
        assertEquals("水电验收表 - 验收 ", form.getTitle().toString());
        // TEXT2 shows each form item's state in brackets, then its note; pending items have no
        // note.
        assertEquals(asList("[合格] 符合要求", "[不合格] 压降0.1MPa，需整改", "[不适用] 本户无地暖", "[待处理]", "[待处理]"),
                texts(list(form, R.id.listView1), TEXT2));
        // Reached from the project, the form is read-only: no menu here, and no add button on its
        // records below.
        assertEquals(asList(), menu(form));
        search(form, "水管");
        // The search narrows the five items to the one whose title contains 水管.
        assertEquals(asList("水管打压"), texts(list(form, R.id.listView1), TITLE));
        PrjMyProjectDoingV2YSDoListActivity records = openRow(form, R.id.listView1, 0);
        // A record row shows its time and its result in brackets, followed by a trailing space.
        assertEquals("2026-03-16 09:20 [不合格] ", rowText(list(records, R.id.listView1), 0, TITLE));
        // The record list shows the item's reference drawing from the server.
        assertTrue(web(records, R.id.webMero).contains(HttpUtil.BASE_URL + "drawing/YT-01-2.jpg"));
        assertEquals(View.INVISIBLE, records.findViewById(R.id.btn_Add_YS).getVisibility());
        PrjMyProjectDoingV2YSViewActivity record = openRow(records, R.id.listView1, 0);
        assertEquals("不通过", text(record, R.id.txtChkStateName));
        assertTrue(web(record, R.id.webMero).contains("压降0.1MPa"));
    }

    @Test
    public void theWorkflowStepListsItsBillsWhoseDetailOpensItsForms() throws Exception {
        TWFWorkFlowStepListActivity steps = openMenu(signIn("admin", "123456"), "3503");
        PrjMyProjectDoingV2DoCheckListActivity bills = openRow(steps, R.id.listView1, 1);
        // Bill titles join the item name with the project in brackets.
        assertEquals(asList("水电验收 [锦绣花园3栋1201]", "卫生间防水 [锦绣花园3栋1201]"), texts(list(bills, R.id.listView1), TITLE));
        search(bills, "防水");
        PrjMyProjectDoingV2DoCheckInfoActivity bill = openRow(bills, R.id.listView1, 0);
        assertEquals("卫生间防水 [锦绣花园3栋1201] - 部门审核", bill.getTitle().toString());
        assertEquals("防水完成，申请验收", text(bill, R.id.txtChkMero));
        assertEquals(asList("施工验收填写"), texts(list(bill, R.id.listView_Log), TITLE));
        // Row 0 is the finished 水电验收表 of the waterproofing bill, marked after a leading space.
        assertEquals(" [验收表已完成]", rowText(list(bill, R.id.listView_XJ), 0, TEXT2));
        tapRow(list(bill, R.id.listView_XJ), 0);
        PrjMyProjectDoingV2YSListActivity form = next(bill);
        // Tapping the form row opens the form list for that bill's own items.
        assertEquals(asList("闭水试验", "防水涂刷高度"), texts(list(form, R.id.listView1), TITLE));
    }

    @Test
    public void passingTheStepMovesTheBillOn() throws Exception {
        PrjMyProjectDoingV2DoCheckInfoActivity bill = bill(1);
        clickMenu(bill, PrjMyProjectDoingV2DoCheckInfoActivity.Menu_Chk);
        PrjMyProjectDoingV2DoCheckInfoWfCheckActivity check = next(bill);
        // Index 1 of the result spinner is chosen here; a bill whose form is still open offers
        // only 退回, as the next test shows.
        select(check, R.id.selChkState, 1);
        type(check, R.id.txtChkMsg, "同意");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        PrjMyProjectDoingV2DoCheckListActivity bills = next(check);
        // The passed bill leaves this step's list, and its GID moves from S3503-2 to S3503-3.
        assertEquals(asList("水电验收 [锦绣花园3栋1201]"), texts(list(bills, R.id.listView1), TITLE));
        assertEquals("S3503-3", server.data.get("PrjDoingChecks", "CHK-002").getString("WfStepGID"));
    }

    @Test
    public void aReturnWithoutAnOpinionIsRefusedAndAnOpenFormAllowsOnlyReturn() throws Exception {
        PrjMyProjectDoingV2DoCheckInfoActivity bill = bill(0);
        clickMenu(bill, PrjMyProjectDoingV2DoCheckInfoActivity.Menu_Chk);
        PrjMyProjectDoingV2DoCheckInfoWfCheckActivity check = next(bill);
        Spinner result = check.findViewById(R.id.selChkState);
        // Bill 0 still has an open form, so 退回 is the spinner's only choice.
        assertEquals(1, result.getCount());
        assertEquals("退回", result.getSelectedItem());
        clickMenu(check, R.id.action_save);
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
        // The refused save leaves the bill at its step.
        assertEquals("S3503-2", server.data.get("PrjDoingChecks", "CHK-001").getString("WfStepGID"));
    }

    @Test
    public void aBillWithAnOpenFormIsReturnedWithAnOpinion() throws Exception {
        PrjMyProjectDoingV2DoCheckInfoActivity bill = bill(0);
        clickMenu(bill, PrjMyProjectDoingV2DoCheckInfoActivity.Menu_Chk);
        PrjMyProjectDoingV2DoCheckInfoWfCheckActivity check = next(bill);
        type(check, R.id.txtChkMsg, "验收表未填完");
        clickMenu(check, R.id.action_save);
        confirm();
        assertEquals("审核成功", toast());
        // A return with an opinion moves the bill back from S3503-2 to S3503-1.
        assertEquals("S3503-1", server.data.get("PrjDoingChecks", "CHK-001").getString("WfStepGID"));
    }

    @Test
    public void completingAFormReturnsToTheDetail() throws Exception {
        PrjMyProjectDoingV2DoCheckInfoActivity bill = bill(0);
        // Row 1 is the unfinished form YS-002, completed from its list's save action.
        tapRow(list(bill, R.id.listView_XJ), 1);
        PrjMyProjectDoingV2YSListActivity form = next(bill);
        clickMenu(form, R.id.action_save);
        assertEquals("确定要完成/通过该验收单吗？", dialogMessage());
        confirm();
        assertEquals("处理成功", toast());
        bill = next(form);
        assertEquals(" [验收表已完成]", rowText(list(bill, R.id.listView_XJ), 1, TEXT2));
        // Completing the form stores YSState 2 and the detail's form row shows it as finished.
        assertEquals(2, server.data.get("PrjYSForms", "YS-002").getIntValue("YSState"));
    }

    /** The record list of a form item of the first form of the 水电验收 bill. */
    private static PrjMyProjectDoingV2YSDoListActivity records(int row) throws Exception {
        PrjMyProjectDoingV2DoCheckInfoActivity bill = bill(0);
        // Row 0 of the bill's form list is form YS-001, whose item rows are then opened.
        tapRow(list(bill, R.id.listView_XJ), 0);
        return openRow(next(bill), R.id.listView1, row);
    }

    @Test
    public void aPendingRecordOpensTheCheckScreenWhoseResultTheRecordListShows() throws Exception {
        PrjMyProjectDoingV2YSDoListActivity records = records(4);
        // Reached through a bill, the record list shows the add button that the project path
        // hides.
        assertEquals(View.VISIBLE, records.findViewById(R.id.btn_Add_YS).getVisibility());
        // Item 4 has no records yet, so its row 0 is the pending record that opens the check
        // screen.
        PrjMyProjectDoingV2YSInfoActivity check = openRow(records, R.id.listView1, 0);
        assertEquals("开关位置 - 验收", check.getTitle().toString());
        assertEquals("开关距地1.3m，距门框15cm", text(check, R.id.txtXJMero));
        ((RadioButton) check.findViewById(R.id.radChkState_1)).setChecked(true);
        type(check, R.id.txtChkMsg, "位置正确");
        clickMenu(check, R.id.action_save);
        // The confirmation names the item and the chosen result, here radChkState_1, 合格.
        assertEquals("确认提交 开关位置：合格 吗？", dialogMessage());
        confirm();
        records = next(check);
        assertTrue(rowText(list(records, R.id.listView1), 0, TITLE).endsWith(" [合格] "));
        assertEquals("位置正确", rowText(list(records, R.id.listView1), 0, TEXT2));
        // Item index 4 in the stored form matches the opened row 4; the one new record keeps
        // ChkState 1 for 合格.
        JSONArray filled = server.data.get("PrjYSForms", "YS-001").getJSONArray("Items").getJSONObject(4).getJSONArray("Dos");
        assertEquals(1, filled.size());
        assertEquals(1, filled.getJSONObject(0).getIntValue("ChkState"));
    }

    @Test
    public void aResultWithoutAPictureIsRefusedWhereTheItemNeedsOne() throws Exception {
        PrjMyProjectDoingV2YSDoListActivity records = records(3);
        // The add button opens the check screen directly, without a record row.
        records.findViewById(R.id.btn_Add_YS).performClick();
        PrjMyProjectDoingV2YSInfoActivity check = next(records);
        assertEquals("插座高度 - 验收", check.getTitle().toString());
        ((RadioButton) check.findViewById(R.id.radChkState_1)).setChecked(true);
        clickMenu(check, R.id.action_save);
        assertEquals("该验收项必须上传图片", dialogMessage());
        // Item 3 needs a picture, so the refused result adds nothing to its Dos.
        assertEquals(0, server.data.get("PrjYSForms", "YS-001").getJSONArray("Items").getJSONObject(3).getJSONArray("Dos").size());
    }
}
