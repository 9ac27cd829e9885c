package tmis.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tmsg.app.R;

import erpserver.ErpServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens against the ERP stand-in server, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ErpTestBase {
    protected static ErpServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ErpServer.start(0);
        }
        server.data.reset();
        pointAt(server.url());
    }

    /** Sets the server address as LoginSettingActivity stores it. */
    protected static void pointAt(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Key_Config", Context.MODE_PRIVATE)
                .edit().putString("Config_WebUrl", url).commit();
    }

    /** Lets the worker threads finish their requests and the main thread handle the replies. */
    protected static void settle() throws InterruptedException {
        int served = -1;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.awaitQuiet(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (now == served) {
                return;
            }
            served = now;
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, started in its turn. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Signs in from the launcher screen and returns the menu grid. */
    protected static MainActivity signIn(String code, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, com.zxerp.im.R.id.txtCode, code);
        type(login, com.zxerp.im.R.id.txtPwd, pwd);
        login.findViewById(com.zxerp.im.R.id.btnLogin).performClick();
        settle();
        return next(login);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the grid cell of a menu code. */
    protected static void tapMenu(MainActivity main, String code) throws Exception {
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (code.equals(((Map<?, ?>) adapter.getItem(i)).get("ItemCode"))) {
                tapRow(grid, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + code);
    }

    /** Taps the grid cell of a menu code and returns the screen it opens. */
    protected static <T extends Activity> T openMenu(MainActivity main, String code) throws Exception {
        tapMenu(main, code);
        return next(main);
    }

    /** Taps a row of a list and lets the screen react. */
    protected static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        settle();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of a screen, also where it is a pull-to-refresh list. */
    protected static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /** The text of a view of a list row, as the list shows it. */
    protected static String rowText(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls a pull-to-refresh list up for its next page, as the user's pull calls its listener. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(Activity activity, int id) throws Exception {
        PullToRefreshListView view = activity.findViewById(id);
        view.setRefreshing(false);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
        settle();
    }

    /** Picks a menu item of the screen's action bar. */
    protected static void clickMenu(Activity activity, int id) throws InterruptedException {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    /** Presses a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE or _NEGATIVE). */
    protected static void answerDialog(int which) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    /** Presses Back on the screen, as the screen handles it. */
    protected static void pressBack(Activity activity) throws InterruptedException {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, down)) {
            activity.onBackPressed();
        }
        settle();
    }

    /** Picks an entry of a spinner. */
    protected static void select(Activity activity, int id, int position) throws InterruptedException {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        settle();
    }
}
