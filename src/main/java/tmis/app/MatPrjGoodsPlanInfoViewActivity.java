/*
 * Shows one goods line of a material plan bill, read-only. onCreate reads the goods and bill ids,
 * workflow context and module flags from the launching intent, binds the views, then starts a
 * background thread whose runnable asks ApiMaterial for the goods info. The API callbacks put the
 * JSON text, or the code "-101" on failure or error, into a Message for the handler, which fills
 * the views or shows a dialog. Back, by key or home button, reopens MatPrjGoodsPlanInfoActivity
 * for the parent bill with the context carried forward, then finishes this screen.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

public class MatPrjGoodsPlanInfoViewActivity extends ActionActivity {

    /**
     * Id of the goods line to show, from the "id" extra; sent with BillGID to the goods-info
     * request.
     */
    private String GID = "";
    private String MenuCode;
    private String MenuName;
    private String WfStepGID;
    private String WfStepName;
    /**
     * The five workflow values start as empty strings and are reset to "" in onCreate when the
     * intent lacks them, so f_back never forwards null for these keys.
     */
    private String WfValue01 = "";
    private String WfValue02 = "";
    private String WfValue03 = "";
    private String WfValue04 = "";
    private String WfValue05 = "";
    private String DoingListGID;
    private String DoingListName;
    /**
     * Parent bill id; used in the request and passed back as "id" when returning to the bill
     * screen.
     */
    private String BillGID;
    private String BillCode;

    private TextView txtTitle;
    private TextView txtSpec;
    private TextView txtModel;
    private TextView txtUnit;
    private TextView txtOfferName;
    private TextView txtNumber;
    private TextView txtReqDate;
    private TextView txtAvgPrice;
    private TextView txtSumPrice;
    private TextView labAvgPrice;
    private TextView labSumPrice;
    private WebView txtMero;

    /**
     * Module permission flags copied from the intent with default 0 and forwarded unchanged by
     * f_back.
     */
    private int iModuleIsAdd = 0;
    private int iModuleIsCheck = 0;
    private int iModuleIsPrint = 0;
    private int iModuleIsQR = 0;
    private int iModuleIsJK = 0;
    private int iModuleIsCG = 0;
    private int iModuleIsBXSQ = 0;
    private int iModuleIsBXChk = 0;
    private int iModuleIsFileUp = 0;
    private int iModuleIsViewSalePrice = 0;
    private int iIsZJCG = 0;

    /**
     * Built during field initialisation on the main thread, so with the no-argument constructor
     * handleMessage runs on that thread's looper and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                // The value is either a sentinel code or the raw JSON reply; sentinels are checked
                // first so they are never parsed as JSON.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    JSONTokener jsonParser = new JSONTokener(val);
                    // nextValue returns an Object; the cast assumes the reply is a JSON object,
                    // and any other shape throws and falls into the catch below.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // State 1 means success; any other value shows the server's Msg text as an
                    // error instead of filling the fields.
                    if (State == 1) {
                        txtTitle.setText(person.getString("GoodsName"));
                        txtTitle.setText(person.getString("GoodsName"));
                        txtSpec.setText(person.getString("GoodsSpec"));
                        txtModel.setText(person.getString("GoodsModel"));
                        txtUnit.setText(person.getString("GoodsUnit"));
                        txtOfferName.setText(person.getString("OfferName"));
                        // Numbers are read as doubles and turned to text by concatenation, so a
                        // quantity of 12 displays as "12.0".
                        txtNumber.setText(""+person.getDouble("Number"));
                        txtAvgPrice.setText(""+person.getDouble("SaleAvgPrice"));
                        txtSumPrice.setText(""+person.getDouble("SaleSumPrice"));
                        txtReqDate.setText(person.getString("ReqDate"));
                        String strMero = person.getString("Mero");
                        // An empty Mero is replaced with one full-width space so the WebView is
                        // always given non-empty content.
                        if(strMero.length() == 0 ) {
                            strMero = "　";
                        }
                        // Mero is rendered as HTML rather than plain text, so markup in the remark
                        // is shown formatted.
                        txtMero.loadDataWithBaseURL("about:blank", strMero, "text/html", "utf-8", null);
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };
    /**
     * Runs off the main thread; results go back only through handler messages, never by touching
     * views here.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The request is keyed by both the bill and the goods-line id; each outcome sends
            // exactly one message to the handler.
            ApiMaterial.GetMatPrjGoodsPlanInfo_GoodsInfo(context, BillGID, GID, new ApiMaterial.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    Message msg = new Message();
                    Bundle map = new Bundle();
                    String strData = (String) data;
                    map.putString("value", strData);
                    msg.setData(map);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle map = new Bundle();
                    map.putString("value", "-101");
                    msg.setData(map);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle map = new Bundle();
                    map.putString("value", "-101");
                    msg.setData(map);
                    handler.sendMessage(msg);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_mat_prj_goods_plan_info_view);
        Intent intent = this.getIntent();

        GID = intent.getStringExtra("id");

        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        WfStepGID = intent.getStringExtra("WfStepGID");
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        if(WfValue01 == null) WfValue01 = "";
        if(WfValue02 == null) WfValue02 = "";
        if(WfValue03 == null) WfValue03 = "";
        if(WfValue04 == null) WfValue04 = "";
        if(WfValue05 == null) WfValue05 = "";
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        BillGID = intent.getStringExtra("BillGID");
        BillCode = intent.getStringExtra("BillCode");

        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsPrint = intent.getIntExtra("ModuleIsPrint", 0);
        iModuleIsQR = intent.getIntExtra("ModuleIsQR", 0);
        iModuleIsJK = intent.getIntExtra("ModuleIsJK", 0);
        iModuleIsCG = intent.getIntExtra("ModuleIsCG", 0);
        iModuleIsBXSQ = intent.getIntExtra("ModuleIsBXSQ", 0);
        iModuleIsBXChk = intent.getIntExtra("ModuleIsBXChk", 0);
        iModuleIsFileUp = intent.getIntExtra("ModuleIsFileUp", 0);
        iModuleIsViewSalePrice = intent.getIntExtra("ModuleIsViewSalePrice", 0);
        iIsZJCG = intent.getIntExtra("IsZJCG", 0);
        // Title shows the bill code followed by a fixed label; a missing BillCode extra appears as
        // "null" in the text.
        this.setTitle(BillCode + " - 材料查看 ");

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtSpec = (TextView) findViewById(R.id.txtSpec);
        txtModel = (TextView) findViewById(R.id.txtModel);
        txtUnit = (TextView) findViewById(R.id.txtUnit);
        txtOfferName = (TextView) findViewById(R.id.txtOfferName);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtAvgPrice = (TextView) findViewById(R.id.txtAvgPrice);
        txtSumPrice = (TextView) findViewById(R.id.txtSumPrice);
        labAvgPrice = (TextView) findViewById(R.id.labAvgPrice);
        labSumPrice = (TextView) findViewById(R.id.labSumPrice);
        txtReqDate = (TextView) findViewById(R.id.txtReqDate);
        txtMero = (WebView) findViewById(R.id.webMero);

        // The fetch starts after all views are bound, so a quick reply cannot reach unassigned
        // fields.
        new Thread(runnable).start();

        // Price labels and values appear only when the flag equals 1; the default 0 or any other
        // value hides them with GONE, so they take no space.
        if(iModuleIsViewSalePrice == 1){
            labAvgPrice.setVisibility(View.VISIBLE);
            labSumPrice.setVisibility(View.VISIBLE);
            txtAvgPrice.setVisibility(View.VISIBLE);
            txtSumPrice.setVisibility(View.VISIBLE);
        }
        else {
            labAvgPrice.setVisibility(View.GONE);
            labSumPrice.setVisibility(View.GONE);
            txtAvgPrice.setVisibility(View.GONE);
            txtSumPrice.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == android.R.id.home){
            f_back();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handling the back key-down here and returning true stops the default back behaviour, so
     * leaving always goes through f_back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.f_back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the bill screen with the parent bill id as "id" and the same workflow context and
     * module flags this screen received, then finishes so this view is not left on the back stack.
     */
    private void f_back() {
        Intent intent = new Intent(this, MatPrjGoodsPlanInfoActivity.class);
        intent.putExtra("id", BillGID);
        intent.putExtra("MenuCode", MenuCode);
        intent.putExtra("MenuName", MenuName);
        intent.putExtra("WfStepGID", WfStepGID);
        intent.putExtra("WfStepName", WfStepName);
        intent.putExtra("WfValue01", WfValue01);
        intent.putExtra("WfValue02", WfValue02);
        intent.putExtra("WfValue03", WfValue03);
        intent.putExtra("WfValue04", WfValue04);
        intent.putExtra("WfValue05", WfValue05);
        intent.putExtra("DoingListGID", DoingListGID);
        intent.putExtra("DoingListName", DoingListName);

        intent.putExtra("ModuleIsAdd", iModuleIsAdd);
        intent.putExtra("ModuleIsCheck", iModuleIsCheck);
        intent.putExtra("ModuleIsPrint", iModuleIsPrint);
        intent.putExtra("ModuleIsQR", iModuleIsQR);
        intent.putExtra("ModuleIsJK", iModuleIsJK);
        intent.putExtra("ModuleIsCG", iModuleIsCG);
        intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
        intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
        intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
        intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice);
        // The new screen is started before finish so the bill view is shown in place of this one.
        startActivity(intent);
        finish();
    }
}
