/*
 * Shows one project log entry. onCreate reads the project and entry ids from the launching intent
 * and fetches the entry on a worker thread through ApiPrj. The reply is posted as a string to a
 * main-thread Handler, which fills the title, time and user list and renders the body as HTML in a
 * WebView. The edit menu item is shown only when the entry's writer id matches the logged-in user;
 * the fetch and menu creation can finish in either order, so both the handler and
 * onCreateOptionsMenu apply that check through the shared writeGID and mmenu fields. Long-pressing
 * an image offers to save it, which records its URL in imgurl and downloads it with an AsyncTask.
 * Back and Home both return to the screen chosen by FromID.
 */
package tmis.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

public class PrjMyProjectLogViewActivity extends ActionActivity {

    /**
     * PrjGID and GID come from intent extras; both are sent to the API and passed on to the edit
     * and return screens.
     */
    private String PrjGID = "";
    private String PrjName = "";
    private String GID = "";
    /**
     * FromID picks the return screen: 3, 4 or 3520.
     */
    private int FromID = 0;
    /**
     * LogTypeID 1 or 2 selects both the title prefix and the tab index passed back on return.
     */
    private int LogTypeID = 0;
    private String LogTypeName = "";

    private TextView txtTitle;
    private TextView txtTime;
    private TextView txtUserList;
    private WebView txtMero;
    /**
     * Stays null until onCreateOptionsMenu runs, so the handler checks for null before touching
     * it.
     */
    private Menu mmenu;

    /**
     * Empty until a successful fetch; while empty, onCreateOptionsMenu leaves the edit item in its
     * default state.
     */
    String writeGID = "";

    /**
     * Set when an image is long-pressed and read later by SaveImage.
     */
    private String imgurl;

    /**
     * Built during field initialisation on the main thread, so messages from the worker thread are
     * handled where views may be updated. The "value" string is either a sentinel code or a JSON
     * object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");

            try {
                // Sentinel codes are checked first so they never reach the JSON parser.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");

                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");

                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the payload is not a JSON object, the cast throws and the outer catch
                    // shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // Only State 1 fills the views; any other state shows the server's Msg.
                    if(State == 1) {
                        txtTitle.setText(person.getString("Name"));
                        txtTime.setText(person.getString("Time"));
                        txtUserList.setText(person.getString("UserList"));
                        String strMero = "";
                        // A missing or malformed Rows_File is swallowed, so the log text still
                        // shows without attachments.
                        try {
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strMero = LoadData_File(jsonData_File);
                        } catch (Exception e_reg) {
                        }
                        // Attachment HTML goes after LogTxt. LogTxt is inserted as-is, while
                        // attachment names and URLs are HTML-encoded.
                        strMero = person.getString("LogTxt") + strMero;
                        writeGID = person.getString("WriteUserGID");
                        // If the menu does not exist yet, onCreateOptionsMenu applies the same
                        // writer check once it is created.
                        if(mmenu != null) {
                            if (writeGID.equals(login.UserGID)) {
                                mmenu.getItem(0).setVisible(true);
                                mmenu.getItem(0).setEnabled(true);
                            } else {
                                mmenu.getItem(0).setVisible(false);
                                mmenu.getItem(0).setEnabled(false);
                            }
                        }

                        // Images load from the absolute URLs built in LoadData_File, so the
                        // about:blank base URL is not needed to resolve them.
                        txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception ex) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    /**
     * Both failure callbacks send "-101", so any API failure shows the network-settings dialog.
     * The callbacks post to the handler instead of touching views directly.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            ApiPrj.GetPrj_MyProjectLog_Info(PrjMyProjectLogViewActivity.this.context,
                    PrjGID, GID, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle data_Bundle = new Bundle();
                    data_Bundle.putString("value", strData);
                    msg.setData(data_Bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle data_Bundle = new Bundle();
                    data_Bundle.putString("value", "-101");
                    msg.setData(data_Bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle data_Bundle = new Bundle();
                    data_Bundle.putString("value", "-101");
                    msg.setData(data_Bundle);
                    handler.sendMessage(msg);
                }
            });

        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // This local listener shadows the Handler field of the same name inside this method.
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the save entry starts a download; other items are left to default handling.
                if (item.getTitle() == "保存到手机") {
                    new SaveImage().execute();
                    return true;
                } else {
                    return false;
                }
            }
        };

        if (v instanceof WebView) {
            // The hit test describes the most recent touch on the WebView; for image types,
            // getExtra returns the image URL.
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result) {
                return;
            }
            int type = result.getType();
            // Only images offer the "save to phone" entry
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    // Overwritten on each image long-press, so SaveImage always downloads the last
                    // image pressed.
                    imgurl = result.getExtra();
                    menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(handler);
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_log_view);

        Intent intent = getIntent();
        PrjGID = intent.getStringExtra("PrjGID");
        GID = intent.getStringExtra("id");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID", 0);
        LogTypeID = intent.getIntExtra("LogTypeID", 0);
        // For example, LogTypeID 2 with PrjName "A" gives the title "巡检记录A"; other type ids give
        // just the project name.
        if(LogTypeID == 1) {
            LogTypeName = "施工日志";
        } else  if(LogTypeID == 2) {
            LogTypeName = "巡检记录";
        } else {
            LogTypeName = "";
        }
        setTitle(LogTypeName + PrjName);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtUserList = (TextView) findViewById(R.id.txtUserList);
        txtMero = (WebView) findViewById(R.id.webMero);

        WebSettings ws = txtMero.getSettings();
        // The content is server HTML, so scripts and file access are turned off while zoom stays
        // available.
        ws.setJavaScriptEnabled(false);
        ws.setAllowFileAccess(false);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);

        // The fetch starts before the options menu exists, so the handler or onCreateOptionsMenu
        // may run first.
        new Thread(runnable).start();
        registerForContextMenu(txtMero);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        mmenu = menu;
        // Item 0 of this menu resource is the edit item whose visibility depends on the writer.
        getMenuInflater().inflate(R.menu.menu_prj_my_project_log_update, menu);

        // Before the fetch completes, writeGID is empty and the item keeps the visibility set in
        // the resource until the handler applies the check.
        if(!writeGID.equals("")) {
            if (writeGID.equals(login.UserGID)) {
                mmenu.getItem(0).setVisible(true);
                mmenu.getItem(0).setEnabled(true);
            } else {
                mmenu.getItem(0).setVisible(false);
                mmenu.getItem(0).setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_update) {
            // Opens the log editor in update mode with the same ids, and finishes this screen so
            // it is not left behind the editor.
            Intent intent = new Intent(this, PrjMyProjectLogInfoActivity.class);
            intent.putExtra("id", GID);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("LogTypeID", LogTypeID);
            intent.putExtra("isupdate", 1);
            startActivity(intent);
            finish();

        } else if (id == android.R.id.home) {
            // Home maps FromID to its screen and passes TabIndex 2 for log type 1 or 3 for log
            // type 2; other log types send no tab index.
            Intent intent = null;
            if(FromID == 3) {
                intent = new Intent(this, PrjMyProject03ViewActivity.class);
            } else if(FromID == 4) {
                intent = new Intent(this, PrjMyProject04ViewActivity.class);
            } else if(FromID == 3520) {
                intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
            }
            if (intent != null) {
                intent.putExtra("id", PrjGID);
                if(LogTypeID == 1) {
                    intent.putExtra("TabIndex", 2);
                } else if(LogTypeID == 2) {
                    intent.putExtra("TabIndex", 3);
                }
                startActivity(intent);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back follows the same mapping as Home, and the key event is reported as handled whether
        // or not a target was found.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = null;
            if(FromID == 3) {
                intent = new Intent(this, PrjMyProject03ViewActivity.class);
            } else if(FromID == 4) {
                intent = new Intent(this, PrjMyProject04ViewActivity.class);
            } else if(FromID == 3520) {
                intent = new Intent(this, PrjMyProjectQueryViewActivity.class);
            }
            if (intent != null) {
                intent.putExtra("id", PrjGID);
                if(LogTypeID == 1) {
                    intent.putExtra("TabIndex", 2);
                } else if(LogTypeID == 2) {
                    intent.putExtra("TabIndex", 3);
                }
                startActivity(intent);
                finish();
            }
            return true;
        }
        else
            return super.onKeyDown(keyCode,event);
    }

    // Builds the HTML listing of the attached images
    private String LoadData_File(JSONArray _JsonData)
    {
        // Null or empty input throws into the local catch, so the method returns "" and nothing is
        // appended after the log text.
        String strReturn = "";
        try {
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            }
            StringBuffer sbHtml = new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");
            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);
                // Each row must have GID, Name and Url keys; a missing key throws and drops the
                // whole attachment list.
                objData.getString("GID").trim();
                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();

                // Rows with an empty Url are skipped, even if they have a Name.
                if(strDataUrl.length() > 0) {
                    // A leading slash is removed before prefixing, so "/upload/a.jpg" becomes
                    // HttpUtil.BASE_URL followed by "upload/a.jpg".
                    if(strDataUrl.indexOf("/") == 0) {
                        strDataUrl = strDataUrl.substring(1);
                    }
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;
                    sbHtml.append("<br><img src='" + TextUtils.htmlEncode(strDataUrl) + "' style='max-width:300px;' /> ");
                    if(strDataName.length() > 0) {
                        sbHtml.append("<br>  "+ TextUtils.htmlEncode(strDataName) + " <br>");
                    }
                }
            }
            strReturn = sbHtml.toString();
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * Downloads imgurl into the Download folder of external storage and reports the result in a
     * dialog.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            HttpURLConnection conn = null;
            try {
                // A null imgurl throws here as well, and the catch below turns it into the failure
                // message.
                if(imgurl.equals("")) {
                    throw new Exception("图片地址为空");
                }
                String sdcard = Environment.getExternalStorageDirectory()
                        .toString();
                File file = new File(sdcard + "/Download");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The extension runs from the last dot of the whole URL, so ".../p.png" gives
                // ".png". A URL with no dot makes substring(-1) throw and is reported as a
                // failure. The file is named by the current time in milliseconds.
                int idx = imgurl.lastIndexOf(".");
                String ext = imgurl.substring(idx);
                file = new File(sdcard + "/Download/" + new Date().getTime()
                        + ext);
                URL url = new URL(imgurl);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                // Any status other than 200 aborts with the code as the message, for example
                // "保存失败！404".
                if (conn.getResponseCode() != 200) {
                    throw new Exception(String.valueOf(conn.getResponseCode()));
                }
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[4096];
                int len = 0;
                outStream = new FileOutputStream(file);
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                // Closed here so that a close error is reported as a failure; the second close in
                // finally does nothing.
                outStream.close();
                result = "图片已保存至：" + file.getAbsolutePath();
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            } finally {
                closeQuietly(outStream);
                closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and shows either the saved path or the failure text.
            tUtils.showDialog(context, result);
        }
    }

}
