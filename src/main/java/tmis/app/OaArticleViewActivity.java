/*
 * Shows one OA article chosen from the list. onCreate reads MenuCode, MenuName, id and Title from
 * the intent, finds the header TextViews and a WebView, and starts runnable on a new thread.
 * runnable asks ApiOa for the article with that id and posts the reply, or "-101" on failure, to
 * handler, which fills the views on the main thread. The list finished itself when it opened this
 * screen, so the Up button and the back key both start a new OaArticleActivity with the saved
 * MenuCode and MenuName and then finish this screen.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiOa;

public class OaArticleViewActivity extends ActionActivity {

    private TextView txtTitle;
    private TextView txtTypeName;
    private TextView txtTime;
    private TextView txtReadCount;
    private WebView txtMero;

    /**
     * Used here only to be passed back to OaArticleActivity on exit, so the list reloads the same
     * menu.
     */
    private String MenuCode = "";//菜单标识
    private String MenuName = "";//菜单名称
    /**
     * The list row's GID, sent to ApiOa to select the article.
     */
    private String GID = "";//Article标识
    private String Title = "";//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An exception during setup is only printed and the activity stays open. If it happens
        // before the thread starts, no fetch runs.
        try {
            setContentView(R.layout.activity_oa_article_view);

            Intent intent = getIntent(); //获取传值intent
            this.MenuCode = intent.getStringExtra("MenuCode");
            this.MenuName = intent.getStringExtra("MenuName");
            this.GID = intent.getStringExtra("id");
            this.Title = intent.getStringExtra("Title");

            // The title bar shows the list row's title. txtTitle is filled later from the reply's
            // Name.
            setTitle(this.Title);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
            }

            this.txtTitle = (TextView) findViewById(R.id.oa_article_view_txtTitle);
            this.txtTypeName = (TextView) findViewById(R.id.oa_article_view_txtTypeName);
            this.txtTime = (TextView) findViewById(R.id.oa_article_view_txtTime);
            this.txtReadCount = (TextView) findViewById(R.id.oa_article_view_txtReadCount);
            this.txtMero = (WebView) findViewById(R.id.oa_article_view_txtMero);

            new Thread(runnable).start();
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
    }

    /**
     * Uses the same reply markers as the list screen. A State 1 reply is a single object whose
     * fields fill the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if("-101".equalsIgnoreCase(val)){
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");        // 状态代码
                    String Msg = person.getString("Msg");// 提示信息

                    if (State == 1) {
                        txtTitle.setText(person.getString("Name")); // 标题
                        txtReadCount.setText(person.getString("ReadCount")); // 阅读次数
                        txtTime.setText(person.getString("Time")); // 时间
                        txtTypeName.setText(person.getString("ListTypeName")); // 类型
                        // Mero is rendered as HTML with about:blank as its base URL, so relative
                        // links and image paths in it have no server to resolve against.
                        txtMero.loadDataWithBaseURL("about:blank", person.getString("Mero"), "text/html", "utf-8", null); // 内容
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }

    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Each of the three callback outcomes reaches handler as a message carrying a "value"
            // string.
            ApiOa.GetOA_Article_Info(context, GID, new ApiOa.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;

                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //return to the previous page
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Starts the list again from its first page, since its onCreate begins with an empty
            // cursor.
            Intent intent = new Intent(this, OaArticleActivity.class);
            intent.putExtra("MenuCode", this.MenuCode);
            intent.putExtra("MenuName", this.MenuName);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled the same way as Up, so both exits rebuild the list for the same menu.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this, OaArticleActivity.class);
            intent.putExtra("MenuCode", this.MenuCode);
            intent.putExtra("MenuName", this.MenuName);
            startActivity(intent);
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
