package tmis.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.util.Bimp;
import com.tmsg.app.R;

import erpserver.ErpServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
        // what a new app process starts without: FileProvider's storage roots of the last test
        // and the pictures an edit screen picked (cleared when it is destroyed, which finish()
        // does not do here)
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectStr.clear();
        Bimp.tempYzChoice.clear();
        Bimp.max = 0;
    }

    /** Sets the server address as LoginSettingActivity stores it. */
    protected static void pointAt(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Key_Config", Context.MODE_PRIVATE)
                .edit().putString("Config_WebUrl", url).commit();
    }

    /** Lets the worker threads finish their requests and the main thread handle the replies. */
    protected static void settle() throws InterruptedException {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            long deadline = System.currentTimeMillis() + 30000;
            while (workerBusy() && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
            server.awaitQuiet(20);
        } while (workerBusy() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Whether a thread the screens started ("Thread-n") is working, not just sleeping. */
    private static boolean workerBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            if (thread.getKey().getName().matches("Thread-\\d+") && thread.getKey().isAlive()
                    && !(stack.length > 0 && stack[0].getMethodName().startsWith("sleep"))) {
                return true;
            }
        }
        return false;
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

    /** The drawable an icon of a list row shows. */
    protected static int icon(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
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

    /** The texts of a view in each data row of a list (a pull-to-refresh list's loading rows left out). */
    protected static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(rowText(list, i, id));
        }
        return out;
    }

    /** Taps a data row of a list and returns the screen it opens. */
    protected static <T extends Activity> T openRow(Activity activity, int listId, int row) throws Exception {
        ListView list = list(activity, listId);
        tapRow(list, list.getHeaderViewsCount() + row);
        return next(activity);
    }

    /** Types a key into the screen's search box. */
    protected static void search(Activity activity, String key) throws InterruptedException {
        type(activity, R.id.searchView, key);
        settle();
    }

    protected static void confirm() throws InterruptedException {
        answerDialog(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a button of the popup the screen showed last. */
    protected static void tapPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    /** Taps the add cell of the screen's photo grid, 拍照, and has the camera deliver a JPEG. */
    protected static void takePhoto(Activity screen) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = screen.findViewById(R.id.noScrollgridview);
        tapRow(grid, grid.getAdapter().getCount() - 1);
        tapPopup(R.id.item_popupwindows_camera);
        Intent toTakePic = shadowOf(screen).peekNextStartedActivityForResult().intent;
        TakePic takePic = next(screen);
        try (FileOutputStream out = new FileOutputStream(toTakePic.getStringExtra("picpath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(takePic).receiveResult(shadowOf(takePic).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(toTakePic, shadowOf(takePic).getResultCode(), null);
        settle();
    }
}
