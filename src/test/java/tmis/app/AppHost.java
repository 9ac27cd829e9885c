/*
 * Starts the ErpServer on a port, points the app's server setting at it, and launches the
 * manifest's launcher activity in Robolectric. It then prints the screen's class, its title and
 * every visible text, hint or content description. It exits the JVM directly afterwards.
 */
package tmis.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import erpserver.ErpServer;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the ERP stand-in server on 127.0.0.1:${port} (or the one already
 * running there), the server setting pointing at it, and the manifest's launcher screen started in
 * Robolectric with its title and texts printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        // The port comes from the "port" system property, for example -Dport=9090, and defaults to
        // 8080.
        int port = Integer.getInteger("port", 8080);
        try {
            ErpServer.start(port);
        } catch (BindException ex) {
            // A taken port is accepted, and the run goes on against whatever server is already
            // listening there.
            System.out.println("using the server already on port " + port);
        }
        Context app = RuntimeEnvironment.getApplication();
        // These are the preference file and key HttpUtil.GetWebUrl reads, given with the trailing
        // slash it would otherwise add.
        app.getSharedPreferences("Key_Config", Context.MODE_PRIVATE).edit()
                .putString("Config_WebUrl", "http://127.0.0.1:" + port + "/").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is found from the manifest's launch intent, so no screen class is
        // named here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the tasks still queued on the main looper, so work posted during startup shows up
        // before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + cls.getName());
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // This ends the JVM directly, so the runner's reporting is skipped and any threads started
        // here stop with it.
        System.exit(0);
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shown text wins; an empty field shows its hint in brackets; with neither, nothing is
            // printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
