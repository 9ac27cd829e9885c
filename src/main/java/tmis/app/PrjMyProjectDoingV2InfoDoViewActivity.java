/*
 * Shows the details of one construction-progress record. onCreate reads identifiers from the
 * launching Intent and starts a background thread. That thread asks ApiPrj for the record by
 * PrjGID and GID, and every callback result is posted as a "value" string to the handler.
 * handleMessage parses the JSON, fills three text views, and renders the message plus image
 * attachments as HTML in a WebView. The home button and the back key both reopen
 * PrjMyProjectDoingV2InfoActivity with the received extras plus TabIndex 1, then finish this
 * screen.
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
 * 施工进度详情
 */
public class PrjMyProjectDoingV2InfoDoViewActivity extends ActionActivity {

    /**
     * DoingListGID, DoingListName, PGID, PName, FromID, State and IsCheckState are not used for
     * loading; the navigation methods pass all of these except DoingListName back to the parent
     * activity.
     */
    private String DoingListGID;
    private String DoingListName;

    private String PrjGID;
    private String PrjName;
    private String PGID;
    private String PName;
    private int FromID = 0;
    private String State = "0";
    private String IsCheckState = "0";


    private String strDoingMgrUserGID = "";

    private TextView txtTitle;
    private TextView txtTime;
    private TextView txtUserList;
    private WebView txtMero;
    /**
     * Record id, read from the "id" extra and sent with PrjGID in the detail request.
     */
    private String GID = "";

    private int LogTypeID = 0;
    private String LogTypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_my_project_doing_v2_info_do_view);

        // 获取传递数据
        Intent intent = this.getIntent();
        this.DoingListGID = intent.getStringExtra("DoingListGID");
        this.DoingListName = intent.getStringExtra("DoingListName");
        this.PrjGID = intent.getStringExtra("PrjGID");
        this.PrjName = intent.getStringExtra("PrjName");
        this.PGID = intent.getStringExtra("PGID");
        this.PName = intent.getStringExtra("PName");
        // Falls back to 0 when the extra is absent.
        FromID = intent.getIntExtra("FromID", 0);
        // getStringExtra returns null for a missing extra, so the "0" initial values of State and
        // IsCheckState are replaced by null in that case.
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");
        this.strDoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");
        // Taken from the extra named "id", not "GID".
        this.GID = intent.getStringExtra("id");

        setTitle("施工详情 - " + PrjName);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtUserList = (TextView) findViewById(R.id.txtUserList);
        txtMero = (WebView) findViewById(R.id.webMero);


        //开始后台线程来加载数据
        new Thread(runnable).start();
    }


    /*
     *使用hanlder+Runnable来实现界面的更新
     */
    Handler handler = new Handler() {
        // Runs on the thread that created the handler. The views are only updated here, never
        // inside the API callbacks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value is the raw response body from onSuccess, or "-101" from onFailure and
            // onError.
            String val = msg.getData().getString("value");
            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // Assumes the top-level value is a JSON object. Malformed text or an array
                    // throws, and the outer catch shows the parse-failure dialog.
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    // This local State shadows the field. 1 means success; any other value shows
                    // Msg as an error.
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        txtTitle.setText(person.getString("DoStateName"));
                        txtTime.setText(person.getString("DoDate"));
                        txtUserList.setText(person.getString("WriteUserName"));

                        String strMero = "";

                        // A missing or non-array Rows_File throws here and is swallowed, so the
                        // record still shows with no attachment section.
                        try {
                            JSONArray jsonData_File = person.getJSONArray("Rows_File");
                            strMero = LoadData_File(jsonData_File);
                        } catch (Exception ex) {
                        }
                        // DoMsg always comes first, followed by the attachment HTML, which may be
                        // empty.
                        strMero = person.getString("DoMsg") + "<br>" + strMero;

                        // The base URL is about:blank because the image sources are already
                        // absolute, built with HttpUtil.BASE_URL in LoadData_File.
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
     * Field initializers run before onCreate, so runnable and handler both exist by the time the
     * thread starts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //进行后台服务器的访问得到json数据返回底层
            ApiPrj.GetPrj_MyProjectDoingV2Do_Info(context, PrjGID, GID, new ApiPrj.ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    //返回消息给handler
                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", strData);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // Failure and error both post "-101", so both show the same network-settings
                    // dialog.
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "-101");
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            });
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (android.R.id.home == id) {
            // Instead of simply finishing, this reopens the parent screen with the same context
            // extras and TabIndex 1, then closes this one. The back key does the same.
            Intent intent = new Intent();
            intent.setClass(PrjMyProjectDoingV2InfoDoViewActivity.this, PrjMyProjectDoingV2InfoActivity.class);

            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);
            intent.putExtra("PGID", PGID);
            intent.putExtra("PName", PName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("State", State);
            intent.putExtra("IsCheckState", IsCheckState);
            intent.putExtra("TabIndex", 1);

            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent();

            intent.setClass(PrjMyProjectDoingV2InfoDoViewActivity.this, PrjMyProjectDoingV2InfoActivity.class);

            intent.putExtra("DoingListGID", DoingListGID);
            intent.putExtra("DoingMgrUserGID", strDoingMgrUserGID);
            intent.putExtra("PGID", PGID);
            intent.putExtra("PName", PName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            intent.putExtra("FromID", FromID);
            intent.putExtra("State", State);
            intent.putExtra("IsCheckState", IsCheckState);
            intent.putExtra("TabIndex", 1);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /*
     * 加载附件数据，生成图片 HTML
     */
    private String LoadData_File(JSONArray _JsonData) {

        // Returns "" when the array is null or empty, and also when any row lacks GID, Name or
        // Url. Either case throws inside the try and is swallowed. Because strReturn is assigned
        // only after the loop, a failure on a later row discards the rows already built.
        String strReturn = "";

        try {
            if (_JsonData == null || _JsonData.length() == 0) throw new Exception("无数据。");

            StringBuffer sbHtml = new StringBuffer();
            sbHtml.append("<br><b>附件：</b><br>");

            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);

                // The value is discarded, but getString still throws if GID is missing, which
                // aborts the whole list.
                objData.getString("GID").trim();
                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();


                // Rows with a blank Url are skipped and add nothing, not even their caption.
                if (strDataUrl.length() == 0) continue;


                // One leading slash is removed before prefixing. For example, "/up/a.jpg" becomes
                // BASE_URL + "up/a.jpg".
                if (strDataUrl.indexOf("/") == 0) strDataUrl = strDataUrl.substring(1);
                strDataUrl = HttpUtil.BASE_URL + strDataUrl;


                // htmlEncode escapes quotes so the URL stays inside the single-quoted src
                // attribute; displayed width is capped at 300px.
                sbHtml.append("<br><img src='" + TextUtils.htmlEncode(strDataUrl) + "' style='max-width:300px;' /> ");


                // A caption line is added only when the name is non-blank, and it is HTML-escaped
                // the same way.
                if (strDataName.length() > 0) sbHtml.append("<br>  " + TextUtils.htmlEncode(strDataName) + " <br>");

            }

            strReturn = sbHtml.toString();


        } catch (Exception ex) {
        }

        return strReturn;
    }
}
