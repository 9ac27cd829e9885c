/*
 * Drives the contacts department browser against the test server after signing in. It checks the
 * sub-department and people lists and the crumb strip on entry, and after tapping into a
 * sub-department. It then checks going back up by a crumb and by Back, opening a person's details,
 * and the dialogs shown when a fetch cannot connect or the department is unknown.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tt.R;
import com.brivazo.tt.ui.activity.PartUserActivity;
import com.brivazo.tt.ui.activity.UserInfoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import tmis.utility.ServiceEntity.login;

public class ContactsTest extends ErpTestBase {
    /** The department browser on a department, as the contacts tab opens it on a touch screen. */
    private static PartUserActivity browse(String partGID) throws Exception {
        // Touch mode is set before launch, because it decides which view has focus when back()
        // dispatches the key.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The "PARTNB" extra gives the department the browser opens on.
        return start(PartUserActivity.class, new Intent().putExtra("PARTNB", partGID));
    }

    /** The names a list of the browser shows, comma-joined. */
    private static String names(Activity screen, int id) {
        ListView list = list(screen, id);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row titles are read in adapter order and joined with commas.
            names.append(i > 0 ? "," : "").append(rowText(list, i, R.id.tt_internal_item_title));
        }
        return names.toString();
    }

    private static String crumbs(Activity screen) {
        ViewGroup strip = screen.findViewById(R.id.linScroll);
        StringBuilder crumbs = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Each crumb's text is trimmed and appended, giving strings such as ">工程部>工程一组".
            crumbs.append(((TextView) strip.getChildAt(i)).getText().toString().trim());
        }
        return crumbs.toString();
    }

    /** Presses Back as the window delivers it: to the view that has the focus first. */
    private static void back(Activity screen) throws InterruptedException {
        // Only the key-down event is sent, and settle() then lets the screen's reaction finish.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void browseDepartmentsIntoAndUpByCrumbAndBack() throws Exception {
        signIn("wang", "888888");
        PartUserActivity screen = browse(login.PartGID);
        assertEquals("工程一组,工程二组", names(screen, R.id.mypart));
        assertEquals("王强,刘洋", names(screen, R.id.myuser));
        assertEquals(">工程部", crumbs(screen));

        // The first sub-department has no sub-departments, so its department list is hidden and
        // only its one member is listed.
        tapRow(list(screen, R.id.mypart), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.mypart).getVisibility());
        assertEquals("赵伟", names(screen, R.id.myuser));
        assertEquals(">工程部>工程一组", crumbs(screen));

        ((ViewGroup) screen.findViewById(R.id.linScroll)).getChildAt(1).performClick();
        settle();
        assertEquals("工程一组,工程二组", names(screen, R.id.mypart));
        assertEquals(">工程部", crumbs(screen));

        // The first Back climbs above the start department to the four top-level departments.
        back(screen);
        assertEquals("总经办,工程部,设计部,财务部", names(screen, R.id.mypart));
        // The cached department data in login.jsonPart gives its second entry a UserCount of 4.
        assertEquals(4, login.jsonPart.getJSONObject(1).getInt("UserCount"));
        // At the top level, Back closes the browser.
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapPersonOpensTheirDetails() throws Exception {
        signIn("wang", "888888");
        PartUserActivity screen = browse(login.PartGID);
        // Row 1 of the people list opens that person's details screen.
        tapRow(list(screen, R.id.myuser), 1);
        UserInfoActivity info = next(screen);
        assertEquals("刘洋", text(info, R.id.txtName));
        assertEquals("工程部", text(info, R.id.txtPartName));
        assertEquals("施工员", text(info, R.id.txtDutyName));
        assertEquals("13800000003", text(info, R.id.txtMobile));
        assertEquals("liuyang@tm.local", text(info, R.id.txtEmail));
    }

    @Test
    public void aDepartmentThatCannotBeFetchedShowsTheNetworkMessage() throws Exception {
        signIn("wang", "888888");
        PartUserActivity screen = browse(login.PartGID);
        // The address is changed after the screen has loaded, so the next department fetch cannot
        // connect.
        pointAt("http://127.0.0.1:1/");
        tapRow(list(screen, R.id.mypart), 0);
        assertEquals("请检查网络设置", dialogMessage());
    }

    @Test
    public void unknownDepartmentShowsTheScreensMessage() throws Exception {
        signIn("wang", "888888");
        // An unknown department gid opens the screen with the data parse failure message.
        browse("P99");
        assertEquals("数据解析失败。", dialogMessage());
    }
}
