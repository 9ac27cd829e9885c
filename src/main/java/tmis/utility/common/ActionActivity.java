package tmis.utility.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the screen itself as {@code context}, the shared dialog helpers as
 * {@code tUtils}, the Up arrow that the screens answer through android.R.id.home, and the
 * app's exit and hide actions.
 */
public class ActionActivity extends AppCompatActivity {
    public Context context = this;
    public Utils tUtils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 退出系统: closes every screen of the app's task.
     */
    public void AppExit(Context _context) {
        ((Activity) _context).finishAffinity();
    }

    /**
     * 回到桌面: sends the app to the background, as the home key does.
     */
    public void AppDesktop(Context _context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }
}
