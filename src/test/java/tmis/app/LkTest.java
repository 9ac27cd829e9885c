package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.util.Bimp;
import com.tmsg.app.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class LkTest extends ErpTestBase {
    /**
     * The first connection of a test JVM loads the HTTP classes, which can outlast settle()'s wait;
     * FileProvider keeps the external storage root of the test that used it first; the pictures
     * picked stay in Bimp until a screen is destroyed, which finish() does not do here.
     */
    @Before
    public void prepareHost() throws Exception {
        ((HttpURLConnection) new URL(server.url()).openConnection()).getResponseCode();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectStr.clear();
        Bimp.tempYzChoice.clear();
        Bimp.max = 0;
    }

    /**
     * Waits for a request sent after the server had answered that many: a busy machine may start
     * the app's worker thread later than settle() waits.
     */
    private static void answered(int served) throws InterruptedException {
        for (int i = 0; i < 100 && server.awaitQuiet(0) == served; i++) {
            Thread.sleep(20);
        }
        settle();
    }

    /** The screen the activity started, once its first request is answered. */
    private static <T extends Activity> T nextLoaded(Activity from) throws Exception {
        int served = server.awaitQuiet(0);
        T next = next(from);
        answered(served);
        return next;
    }

    private static void search(Activity activity, String key) throws InterruptedException {
        int served = server.awaitQuiet(0);
        type(activity, R.id.searchView, key);
        answered(served);
    }

    /** Says yes to the confirmation, which sends the save. */
    private static void confirm() throws InterruptedException {
        int served = server.awaitQuiet(0);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        answered(served);
    }

    /** Signs in, opens the menu code and the step at that row of the step list. */
    private static <T extends Activity> T step(String user, String pwd, String code, int row) throws Exception {
        MainActivity main = signIn(user, pwd);
        tapMenu(main, code);
        TWFWorkFlowStepListActivity twf = nextLoaded(main);
        tapRow(list(twf, R.id.listView1), row);
        return nextLoaded(twf);
    }

    private static <T extends Activity> T openRow(Activity list, int row) throws Exception {
        tapRow(list(list, R.id.listView1), row);
        return nextLoaded(list);
    }

    /**
     * Opens admin's 已完成 step of the code, whose first row has that title, searches for a key that
     * finds nothing and then for one that finds the row, and opens it.
     */
    private static <T extends Activity> T searchDone(String code, String first, String miss, String hit)
            throws Exception {
        Activity list = step("admin", "123456", code, 3);
        assertEquals(first, title(list, R.id.listView1, 0));
        search(list, miss);
        assertEquals("无数据", title(list, R.id.listView1, 0));
        search(list, hit);
        return openRow(list, 0);
    }

    private static String title(Activity activity, int list, int row) {
        return rowText(list(activity, list), row, R.id.data_list_no_img_itemTitle);
    }

    /**
     * Pulls the picker's list up as a finger does: this version of the library calls the refresh
     * listener only when a pull is released, not on setRefreshing (ErpTestBase.pullUp).
     */
    @SuppressWarnings("unchecked")
    private static void pullUpForMore(Activity activity) throws Exception {
        PullToRefreshListView view = activity.findViewById(R.id.listView1);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        int served = server.awaitQuiet(0);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
        answered(served);
    }

    /** Taps a button of the popup the screen showed last. */
    private static void tapPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    /** Taps the add cell of the photo grid, 拍照, and has the camera deliver a JPEG. */
    private static void takePhoto(Activity edit) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = edit.findViewById(R.id.noScrollgridview);
        tapRow(grid, grid.getAdapter().getCount() - 1);
        tapPopup(R.id.item_popupwindows_camera);
        Intent toTakePic = shadowOf(edit).peekNextStartedActivityForResult().intent;
        TakePic takePic = next(edit);
        File picpath = new File(toTakePic.getStringExtra("picpath"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picpath);
        shadowOf(takePic).receiveResult(shadowOf(takePic).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(edit).receiveResult(toTakePic, shadowOf(takePic).getResultCode(), null);
    }

    private static List<JSONObject> bills(String list, String stepGID) {
        return server.data.select(list, b -> b.getString("WfStepGID").equals(stepGID));
    }

    /** Some fields of a record, joined by spaces. */
    private static String fields(JSONObject record, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() == 0 ? "" : " ").append(record.getString(key));
        }
        return out.toString();
    }

    /** The badge of a menu code on admin's grid. */
    private static Object badge(String code) throws Exception {
        ListAdapter grid = ((GridView) signIn("admin", "123456").findViewById(R.id.gridView)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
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
        assertEquals("2025-12-30[领用]", rowText(ledger, 1, R.id.data_list_no_img_itemTitle));
        assertTrue(rowText(ledger, 1, R.id.data_list_no_img_itemText2).endsWith("期末:1000.00"));
        pressBack(view);
        assertTrue(nextLoaded(view) instanceof PrjLKListActivity);
    }

    @Test
    public void lkBillIsWrittenForAPickedProjectWithAPhotoAndAnOldOneDeleted() throws Exception {
        for (int i = 5; i <= 12; i++) {
            server.data.list("Projects").add(new JSONObject().fluentPut("GID", "PRJ-0" + i)
                    .fluentPut("Name", "样板间" + i).fluentPut("Code", "P20269" + i).fluentPut("Add", "展厅" + i));
        }
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = nextLoaded(list);
        ListView projects = list(select, R.id.listView1);
        assertEquals(10 + 2, projects.getCount());
        pullUpForMore(select);
        assertEquals(12 + 2, projects.getCount());
        search(select, "阳光");
        tapRow(projects, 1);
        PrjLKEditActivity edit = nextLoaded(select);
        assertEquals("阳光城8号楼502 - 领款填写", edit.getTitle().toString());
        select(edit, R.id.txtLKR, 1);
        type(edit, R.id.txtrmb, "2600");
        type(edit, R.id.txtMero, "瓦工工钱");
        takePhoto(edit);
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        assertEquals("是否保存并提交？", dialogMessage());
        confirm();
        assertEquals("提交成功", toast());
        JSONObject bill = bills("LKBills", "S3515-2").get(1);
        assertEquals("PRJ-002 赵瓦工 2600", fields(bill, "PrjGID", "GRUserName", "SQMoney"));

        list = nextLoaded(edit);
        edit = openRow(list, 0);
        assertEquals("李木工", ((Spinner) edit.findViewById(R.id.txtLKR)).getSelectedItem());
        clickMenu(edit, PrjLKEditActivity.Menu_Save_Del);
        tapPopup(R.id.del);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(server.data.find("LKBills", "LK-001"));

        PrjLKViewActivity view = openRow(step("admin", "123456", "3515", 1), 1);
        String html = shadowOf((WebView) view.findViewById(R.id.webFile)).getLastLoadDataWithBaseURL().data;
        String url = server.url() + bill.getJSONArray("Rows_File").getJSONObject(0).getString("Url");
        assertTrue(html, html.contains("<img src='" + url));
    }

    @Test
    public void lkBillWithoutAProjectOrAPayeeIsRefused() throws Exception {
        PrjLKListActivity list = step("wang", "888888", "3515", 0);
        clickMenu(list, PrjLKListActivity.Menu_Add);
        PrjSelectActivity select = nextLoaded(list);
        assertFalse(shadowOf(select).getOptionsMenu().findItem(1).isVisible());
        search(select, "无此工程");
        tapRow(list(select, R.id.listView1), 1);
        assertNull(shadowOf(select).getNextStartedActivity());

        search(select, "");
        tapRow(list(select, R.id.listView1), 1);
        PrjLKEditActivity edit = nextLoaded(select);
        select(edit, R.id.txtLKR, 3);
        type(edit, R.id.txtrmb, "800");
        clickMenu(edit, PrjLKEditActivity.Menu_AddSubmit);
        assertEquals("请选择领款人!", dialogMessage());
        assertEquals(3, server.data.list("LKBills").size());
    }

    @Test
    public void lkBillIsPassedWithTheCheckedAmountUntilItEntersTheLedger() throws Exception {
        assertEquals("1", badge("3515"));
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
            assertEquals("无数据", title(nextLoaded(check), R.id.listView1, 0));
        }
        JSONObject bill = server.data.find("LKBills", "LK-002");
        assertEquals("S3515-4 2600", fields(bill, "WfStepGID", "SQMoney"));
        assertEquals("通过", bill.getJSONArray("Rows_TaskList").getJSONObject(2).getString("DealStateName"));
        JSONObject entry = server.data.select("LKInOut", e -> e.getString("GRUserGID").equals("GR-002")).get(0);
        assertEquals("批准 LK20260105001 2600.0", fields(entry, "TypeName", "BillCode", "InMoney"));
        assertEquals("0", badge("3515"));
    }

    @Test
    public void aReturnWithoutAnOpinionIsRefused() throws Exception {
        PrjLKViewActivity view = openRow(step("admin", "123456", "3515", 1), 0);
        clickMenu(view, PrjLKViewActivity.Menu_Chk);
        PrjLKWfCheckActivity check = next(view);
        select(check, R.id.selChkState, 2);
        clickMenu(check, R.id.action_save);
        assertEquals("审核【退回】，请输入审核意见", dialogMessage());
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
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) edit.findViewById(R.id.txtjkrmb)).getInputType());
        type(edit, R.id.txtjkrmb, "1200");
        type(edit, R.id.txtMero, "支付钱水电工");
        takePhoto(edit);
        clickMenu(edit, PrjLKDHisEditActivity.Menu_AddSubmit);
        confirm();
        assertEquals("提交成功", toast());
        JSONObject record = bills("LKDHis", "S013011-2").get(1);
        assertEquals("张明 1200", fields(record, "UserName", "Money"));
        assertEquals(1, record.getJSONArray("Rows_File").size());

        edit = openRow(nextLoaded(edit), 0);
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
        assertEquals("S013011-1", record.getString("WfStepGID"));
        assertEquals("退回 金额有误", fields(entry, "DealStateName", "DealResult"));
    }
}
