/*
 * Tests cover sign-in, the server address setting, the credentials kept in the Key_Config
 * preferences, and the main grid of function codes. Each test starts LoginActivity or signs in
 * through the ErpTestBase helpers, then checks dialogs, toasts, started activities and the stored
 * preferences. The saved password is compared with Data.token of the typed one, the form the app
 * stores when asked to remember it.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zxerp.im.R;

import erpserver.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends ErpTestBase {
    /**
     * The same preferences file the app writes; the tests read Config_WebUrl, Config_UserCode and
     * Config_UserPwd from it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Key_Config", Context.MODE_PRIVATE);
    }

    /**
     * Grid items are maps; their ItemCode values are returned in display order.
     */
    private static List<String> gridCodes(MainActivity main) {
        ListAdapter adapter = ((GridView) main.findViewById(R.id.gridView)).getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add((String) ((Map<?, ?>) adapter.getItem(i)).get("ItemCode"));
        }
        return codes;
    }

    @Test
    public void settingTheServerAddressIsUsedByTheNextSignIn() throws Exception {
        // Port 1 on localhost is unreachable, so the app starts pointed at a dead address until
        // the setting changes it.
        pointAt("http://127.0.0.1:1/");
        LoginActivity login = start(LoginActivity.class, new Intent());
        shadowOf(login).clickMenuItem(LoginActivity.SETTING);
        LoginSettingActivity setting = next(login);
        assertEquals("http://127.0.0.1:1/", text(setting, R.id.txtWebUrl));
        type(setting, R.id.txtWebUrl, server.url());
        shadowOf(setting).clickMenuItem(R.id.action_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(server.url(), prefs().getString("Config_WebUrl", ""));
        // Saving the address returns to the login screen, and the next sign-in reaches the test
        // server.
        assertTrue(next(setting) instanceof LoginActivity);
        MainActivity main = signIn("wang", "888888");
        assertEquals("天明装饰工程有限公司", main.getTitle().toString());
    }

    @Test
    public void signInShowsTheUsersMenuAndStoresWhatIsTicked() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtCode, "wang");
        type(login, R.id.txtPwd, "888888");
        ((CheckBox) login.findViewById(R.id.chkSaveCode)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("欢迎您：王强", toast());
        assertEquals("wang", prefs().getString("Config_UserCode", null));
        // With only the save-code box ticked, the code is kept and the password is stored as an
        // empty string.
        assertEquals("", prefs().getString("Config_UserPwd", null));
        MainActivity main = next(login);
        // A plain user's grid holds only the codes granted to that user.
        assertEquals(List.of("0101", "0104", "2001", "3505", "3515", "013001"), gridCodes(main));
        assertEquals("系统消息", ((Map<?, ?>) ((GridView) main.findViewById(R.id.gridView)).getAdapter().getItem(1)).get("ItemText"));

        login = start(LoginActivity.class, new Intent());
        // The code field is left untyped; the code saved by the previous sign-in is used.
        type(login, R.id.txtPwd, "888888");
        ((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        // With auto-login ticked, the password is stored as its Data.token value rather than as
        // typed.
        assertEquals(Data.token("888888"), prefs().getString("Config_UserPwd", null));
    }

    @Test
    public void signInErrorsShowTheirDialogs() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入账号、密码", dialogMessage());

        type(login, R.id.txtCode, "wang");
        type(login, R.id.txtPwd, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("账号或密码错误", dialogMessage());
        // After a refused sign-in, the button is enabled again so the user can retry.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        pointAt("http://127.0.0.1:1/");
        type(login, R.id.txtPwd, "888888");
        login.findViewById(R.id.btnLogin).performClick();
        // The request runs off the main thread, so the test waits for the dead port to fail before
        // settling.
        Thread.sleep(300);
        settle();
        assertEquals("请检查网络设置", dialogMessage());
    }

    @Test
    public void savedCodeAndPasswordSignInAtStartAndARefusedOneIsCleared() throws Exception {
        prefs().edit().putString("Config_UserCode", "wang").putString("Config_UserPwd", Data.token("888888")).commit();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // A saved code and token sign in at start without any typing.
        assertTrue(next(login) instanceof MainActivity);

        prefs().edit().putString("Config_UserPwd", Data.token("old")).commit();
        login = start(LoginActivity.class, new Intent());
        // A refused saved token empties the password field and shows the sign-in error.
        assertEquals("", text(login, R.id.txtPwd));
        assertEquals("账号或密码错误", dialogMessage());
    }

    @Test
    public void aRefusedSavedPasswordIsForgottenAndTheNextSignInRemembersTheNewOne() throws Exception {
        prefs().edit().putString("Config_UserCode", "wang").putString("Config_UserPwd", Data.token("old")).commit();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The refused token is also removed from the preferences, leaving an empty string.
        assertEquals("", prefs().getString("Config_UserPwd", null));
        type(login, R.id.txtPwd, "888888");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals(Data.token("888888"), prefs().getString("Config_UserPwd", null));
    }

    @Test
    public void theGridShowsRightsAndBadgesAndOpensTheScreenOfACode() throws Exception {
        MainActivity main = signIn("admin", "123456");
        List<String> codes = gridCodes(main);
        assertTrue(codes.contains("2002") && codes.contains("3501") && codes.contains("013009"));
        Map<?, ?> messages = (Map<?, ?>) ((GridView) main.findViewById(R.id.gridView)).getAdapter().getItem(codes.indexOf("0104"));
        // The badge text is the count as a string; items without a count have an empty badge.
        assertEquals("2", messages.get("ItemTipTxt"));
        assertEquals("", ((Map<?, ?>) ((GridView) main.findViewById(R.id.gridView)).getAdapter().getItem(0)).get("ItemTipTxt"));

        assertTrue(openMenu(main, "3501") instanceof PrjProjectZPActivity);
        // openMenu has left the grid, so a new sign-in gives a fresh main screen.
        main = signIn("admin", "123456");
        assertTrue(openMenu(main, "3515") instanceof TWFWorkFlowStepListActivity);

        main = signIn("admin", "123456");
        tapMenu(main, "0113");
        assertEquals("功能暂未开放", dialogMessage());
        // A function not yet available shows a dialog and starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logOutExitAndBackOnTheGrid() throws Exception {
        prefs().edit().putString("Config_UserCode", "wang").putString("Config_UserPwd", Data.token("888888")).commit();
        MainActivity main = next(start(LoginActivity.class, new Intent()));
        shadowOf(main).clickMenuItem(R.id.main_menu_app_logout);
        // Logging out forgets the saved password, starts the login screen and finishes the grid.
        assertEquals("", prefs().getString("Config_UserPwd", null));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        assertTrue(main.isFinishing());

        main = signIn("wang", "888888");
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        // Back on the grid sends the home intent instead of finishing, so the session stays.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.main_menu_app_exit);
        assertTrue(main.isFinishing());
    }
}
