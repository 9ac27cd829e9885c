/*
 * Robolectric tests that drive the Login screen and the grid of com.tmsg.app.fx.MainActivity
 * against the test server held in server. pressLogin starts a fresh sign-in screen, fills in code
 * and password and clicks the button. tapCell finds a grid cell by its menu code, clicks it and
 * returns whatever screen next hands back. The tests cover pointing the app at the server through
 * the settings dialog, a refused password, cells that open native screens or a web page, and the
 * push popup with the heartbeat receiver.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.daltetec.app.main.Login;
import com.lib.PopupPushActivity;
import com.tmsg.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import anet.channel.heartbeat.HeartbeatManager;
import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;
import tmis.zxerpapp.MyGridAdapter;
import tmis.zxerpapp.kaoqin;

public class OtherVersionTest extends ErpTestBase {
    private static Login pressLogin(String code, String pwd) throws Exception {
        Login screen = start(Login.class, new Intent());
        type(screen, R.id.txtUserCode, code);
        type(screen, R.id.txtPwd, pwd);
        screen.findViewById(R.id.btnLogin).performClick();
        // settle runs the work pending after the click, so the sign-in reply and any screen it
        // starts exist before the caller looks.
        settle();
        return screen;
    }

    /** Taps the cell of a menu code in the second grid and returns the screen it opens. */
    private static <T extends android.app.Activity> T tapCell(com.tmsg.app.fx.MainActivity main, String code) throws Exception {
        AdapterView<?> grid = main.findViewById(R.id.maingridview);
        ListAdapter cells = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            Object cell = cells.getItem(i);
            // Items of other types are passed over and the first matching cell wins;
            // performItemClick gets a null view and the position as both position and id.
            if (cell instanceof MyGridAdapter.mainWorkItem && code.equals(((MyGridAdapter.mainWorkItem) cell).getItemCode())) {
                grid.performItemClick(null, i, i);
                settle();
                return next(main);
            }
        }
        // Reached only when no cell carries the code, so a missing menu code fails with that code
        // in the message.
        throw new AssertionError("no cell " + code);
    }

    @Test
    public void signInThroughTheSettingDialogOpensTheSecondGrid() throws Exception {
        // The app first points at another address, so the later GetWebUrl check holds only if the
        // dialog stored server.url().
        pointAt("http://127.0.0.1:1/");
        Login screen = start(Login.class, new Intent());
        screen.findViewById(R.id.labSysConfig).performClick();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog is walked by child index: the first child of the content holds the rows,
        // child 0 of those is the address field, and child 1 of the second row is the control
        // whose click stores the address.
        ViewGroup fields = (ViewGroup) dialog.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(server.url());
        ((ViewGroup) fields.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(server.url(), HttpUtil.GetWebUrl(screen));

        screen = pressLogin("admin", "123456");
        com.tmsg.app.fx.MainActivity main = next(screen);
        assertEquals(server.url(), HttpUtil.BASE_URL);
        assertTrue(login.AppWebToken.length() > 0);
        ListAdapter cells = (ListAdapter) ((AdapterView<?>) main.findViewById(R.id.maingridview)).getAdapter();
        MyGridAdapter.mainWorkItem first = null, messages = null;
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) instanceof MyGridAdapter.mainWorkItem) {
                MyGridAdapter.mainWorkItem cell = (MyGridAdapter.mainWorkItem) cells.getItem(i);
                // first keeps the earliest work cell and messages keeps the last one with code
                // 0104; if either stays null, the assertions below fail with a
                // NullPointerException.
                first = first == null ? cell : first;
                messages = "0104".equals(cell.getItemCode()) ? cell : messages;
            }
        }
        assertEquals("办公", first.getGroupName());
        assertEquals("2", messages.getItemTipTxt());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Login screen = pressLogin("admin", "000000");
        assertEquals("账号或密码错误", dialogMessage());
        assertTrue(screen.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void cellsOpenTheirScreensAndWebItemsTheirPage() throws Exception {
        com.tmsg.app.fx.MainActivity main = next(pressLogin("admin", "123456"));
        assertTrue(tapCell(main, "0101") instanceof OaArticleActivity);
        assertTrue(tapCell(main, "0113") instanceof kaoqin);
        zxerp_webview_activity web = tapCell(main, "0120");
        assertEquals("企业门户", web.getTitle().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The rnd parameter ends the checked prefix, so its value is not compared.
        assertTrue(url, url.startsWith(server.url() + "system_wx/app/portal.aspx?code=0120&token=" + login.AppWebToken + "&rnd="));
    }

    @Test
    public void thePushPopupAndTheHeartbeatReceiverRunWhenStarted() throws Exception {
        PopupPushActivity popup = start(PopupPushActivity.class, new Intent().putExtra("title", "通知").putExtra("ext", "{\"id\":\"1\"}"));
        // The window title differs from the title extra, so that extra does not set it.
        assertEquals("ERP移动办公", popup.getTitle().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("anetwork.channel.intent.action.COMMAND")
                .setClass(RuntimeEnvironment.getApplication(), HeartbeatManager.Receiver.class).putExtra("command", 1));
        settle();
        // The second line logged under tag anet must be the ping for command 1.
        assertEquals("heartbeat ping 1", ShadowLog.getLogsForTag("anet").get(1).msg);
    }
}
