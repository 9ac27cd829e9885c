/*
 * Shows one inspection record read-only. onCreate reads identifiers from the launching intent,
 * fixes the log type to inspection, sets the title and starts a background thread that asks ApiPrj
 * for the record. Each callback puts the response string, or "-101" on error or failure, into a
 * Message bundle under "value". The handler, built on the thread that created the activity, parses
 * the JSON and fills the title, content and review-state views plus a WebView with the review
 * message and attachment images. The toolbar home item and the back key both reopen the inspection
 * list with the same identifiers and a tab index, then finish this screen.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.service.ApiPrj;

/**
 * 巡检 查看
 */
public class PrjMyProjectLogXJViewActivity extends ActionActivity {

    /**
     * Filled from the intent in onCreate, where getStringExtra gives null for a missing extra.
     * They are passed back unchanged when returning to the list.
     */
    private String LogState = "";
    private String XJGID = "";
    private String XJName = "";
    private String PrjGID = "";
    private String PrjName = "";
    private String LogListGID = "";
    private String LogListName = "";
    /**
     * Defaults to 0 when the launching intent has no FromID extra.
     */
    private int FromID = 0;

    /**
     * 1 selects the construction-log label and tab 2, 2 selects the inspection label and tab 3.
     */
    private int LogTypeID = 0;
    private String LogTypeName = "";

    private TextView txtTitle;// 标题
    private TextView txtXJMero;// 巡检内容
    private TextView txtChkStateName;// 审核情况
    private WebView txtMero;// 附件内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_log_xjview);

        Intent intent = getIntent();

        LogState = intent.getStringExtra("LogState");
        LogListGID = intent.getStringExtra("LogListGID");
        LogListName = intent.getStringExtra("LogListName");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        XJGID = intent.getStringExtra("XJGID");
        XJName = intent.getStringExtra("XJName");
        FromID = intent.getIntExtra("FromID", 0);

        // Hard-set to 2, so the title gets the inspection label and both back paths send TabIndex
        // 3.
        LogTypeID = 2; // 设定为巡检
        if (LogTypeID == 1) {
            LogTypeName = "施工日志";
        } else if (LogTypeID == 2) {
            LogTypeName = "巡检记录";
        } else {
            LogTypeName = "";
        }
        // For example, list name "A" and project "B" give "A - 巡检记录 - B". A missing extra shows as
        // "null" through string concatenation.
        setTitle(LogListName + " - " + LogTypeName + " - " + PrjName);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtXJMero = (TextView) findViewById(R.id.txtXJMero);
        txtChkStateName = (TextView) findViewById(R.id.txtChkStateName);
        txtMero = (WebView) findViewById(R.id.webMero);

        // The request runs off the UI thread, so views are only touched later in handleMessage.
        Thread th = new Thread(runnable);
        th.start();
    }

    // 实例化Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try {
                // "-1" and "-101" are checked before parsing. Any other value is treated as a JSON
                // object.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // If the response is not an object, the cast throws and the outer catch shows
                    // the parse-failure dialog.
                    JSONObject obj = (JSONObject) jsonParser.nextValue();
                    // State and Msg are required. A missing key throws JSONException, which the
                    // outer catch handles.
                    int State = obj.getInt("State");
                    String Msg = obj.getString("Msg");
                    if (State == 1) {

                        JSONArray jsonData_File = null;

                        txtTitle.setText(obj.getString("Name"));
                        txtXJMero.setText(obj.getString("Mero"));
                        // 审核情况
                        int iChkState = obj.getInt("ChkState");
                        if (iChkState == 1) {
                            txtChkStateName.setText("通过");
                        } else if (iChkState == 2) {
                            txtChkStateName.setText("不通过");
                        } else {
                            txtChkStateName.setText("");
                        }

                        String strMero = "";

                        // Attachments are optional. A missing or bad Rows_File is swallowed here
                        // and leaves strMero empty, so the rest of the record still shows.
                        try {
                            jsonData_File = obj.getJSONArray("Rows_File");
                            strMero = LoadData_File(jsonData_File);
                        } catch (Exception e) {
                        }

                        // The review message is HTML-escaped and placed before the attachment
                        // block, so "a<b" becomes "a&lt;b". An empty message with no attachments
                        // leaves length 0 and gets the placeholder.
                        strMero = TextUtils.htmlEncode(obj.getString("ChkMsg")) + strMero;
                        if (strMero.length() == 0) {
                            strMero = "[无内容]";
                        }
                        // Image sources are already absolute because LoadData_File prefixes
                        // BASE_URL, so a blank base URL is enough.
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

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The three identifiers select the record. Results reach the UI only through handler
            // messages.
            ApiPrj.GetPrjMyProjectLogXJListInfo(context, LogListGID, PrjGID, XJGID, new ApiPrj.ClientCallback() {

                @Override
                public void onSuccess(Object values) {
                    String serviceUrl = (String) values;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", serviceUrl);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // Error and failure both become "-101", so the user sees the same network
                    // dialog and the exception or errorMsg is not shown.
                    data.putString("value", "-101");// 请求失败
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", "-101");// 请求失败
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated. Returning true just lets the empty menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // 返回健
        if (id == android.R.id.home) {
            // Starts a fresh list activity instead of returning to an earlier one, so every
            // identifier the list needs is passed again. finish() then drops this screen.
            Intent intent = new Intent(PrjMyProjectLogXJViewActivity.this, PrjMyProjectLogXJListActivity.class);
            intent.putExtra("XJGID", XJGID);
            intent.putExtra("XJName", XJName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("LogState", LogState);
            // With LogTypeID fixed at 2, TabIndex here is 3.
            if (LogTypeID == 1) {
                intent.putExtra("TabIndex", 2);
            } else if (LogTypeID == 2) {
                intent.putExtra("TabIndex", 3);
            }
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same navigation as the home item, so changes to the extras must be made in both places.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(PrjMyProjectLogXJViewActivity.this, PrjMyProjectLogXJListActivity.class);
            intent.putExtra("XJGID", XJGID);
            intent.putExtra("XJName", XJName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("LogState", LogState);
            if (LogTypeID == 1) {
                intent.putExtra("TabIndex", 2);
            } else if (LogTypeID == 2) {
                intent.putExtra("TabIndex", 3);
            }
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 加载附件
    private String LoadData_File(JSONArray _JsonData) {

        String strReturn = "";

        try {
            // A null or empty array jumps to the catch below, so the method returns "" and no
            // attachment heading appears.
            if (_JsonData == null || _JsonData.length() == 0) {
                throw new Exception("无数据。");
            }

            JSONObject objData = null;

            String strDataName = "";
            String strDataUrl = "";
            StringBuffer sbHtml = new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");
            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

                objData = _JsonData.getJSONObject(iRow);
                objData.getString("GID").trim();
                strDataName = objData.getString("Name").trim();
                strDataUrl = objData.getString("Url").trim();
                // 获取URL
                if (strDataUrl.length() > 0) {
                    // Drops one leading slash, so "/up/a.jpg" becomes BASE_URL + "up/a.jpg".
                    if (strDataUrl.indexOf("/") == 0) {
                        strDataUrl = strDataUrl.substring(1);
                    }
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;
                    // The URL is escaped before going into the single-quoted src attribute, and
                    // images are capped at 300px wide.
                    sbHtml.append("<br><img src='" + TextUtils.htmlEncode(strDataUrl) + "' style='max-width:300px;' /> ");
                    if (strDataName.length() > 0) {
                        sbHtml.append("<br>  " + TextUtils.htmlEncode(strDataName) + " <br>");
                    }

                } // if (Url)

            } // for

            // strReturn is set only after the loop, so a JSON error on any row discards all HTML
            // built so far.
            strReturn = sbHtml.toString();

        } catch (Exception ee) {
        }

        return strReturn;
    }

}
