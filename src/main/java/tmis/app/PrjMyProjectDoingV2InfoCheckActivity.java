/*
 * Shows one task step's acceptance form, lets the user attach up to five images and submit the
 * request, or only view it when TypeID is 2. onCreate binds the views and starts runnable_LoadInit
 * on a worker thread. Its reply reaches handler_LoadInit on the main thread, which fills the
 * fields, the attachment-type spinner and the approval-history list, then starts
 * networkTaskReadPic to download the stored attachments. Picked, taken and downloaded images all
 * live in the static Bimp lists, which the grid shows, Save uploads and onDestroy empties. The
 * blnSaving flag blocks a second save, and leaving the screen, until Save_Handler has the server's
 * answer.
 */
package tmis.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.king.photo.util.Res;
import com.tmsg.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.common.ImageTools;
import tmis.utility.common.SdcardHelper;
import tmis.utility.service.ApiPrj;

/**
 * Every server reply is handed to a Handler created on the main thread before any view is touched;
 * the worker threads only call ApiPrj or download images.
 */
public class PrjMyProjectDoingV2InfoCheckActivity extends ActionActivity {

    /**
     * Item id of the submit action added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected; the item exists only when TypeID is 1 and the edit menu code passes.
     */
    public static final int Menu_Yssq = 1;  //提交申请菜单ID

    /**
     * Taken from the intent and only passed back to PrjMyProjectDoingV2InfoActivity when this
     * screen is left.
     */
    private String PGID, PName;
    /**
     * PrjGID is sent with the load request; PrjName is shown in txtPrjName, and both are handed
     * back on leaving.
     */
    private String PrjGID, PrjName;
    private String DoingListGID, DoingListName;  //当前步骤表GID、名称
    private String DoingMgrUserGID;  //任务负责人

    //权限菜单编号
    private String strMenuCodeMgr_DoingEdit = "350520";

    /**
     * FromID, State and IsCheckState come from the intent and are returned unchanged on back or
     * home; after a successful save, the server's Msg takes State's place in the extras.
     */
    private int FromID = 0;
    private String State = "0";
    private String IsCheckState = "0";  //审批步骤情况 1=审批前一步  0=审批步骤
    /**
     * Both start empty and are filled from the load reply (DoingListCheckGID, DoingListStepGID);
     * Save_Runnable sends them, so the save targets the record the server named.
     */
    private String DoingList_CheckGID = "";  //审批步骤表GID
    /**
     * Derived from State in onCreate with 1 as the fallback, e.g. State "2" gives 2; sent to the
     * server with both the load and the save request.
     */
    private int DoState = 1; //审批结果：1=通过；2=退回
    private String StepGID = "";  //要退回到的步骤节点
    /**
     * Never reassigned here, so every load request carries "edit".
     */
    private String strAction = "edit";  //状态：edit,view
    /**
     * 1 shows the submit action and the "申请验收" caption, 2 the "查看" caption; any other value leaves
     * TypeName empty after the parameter error dialog.
     */
    private int TypeID = 0;
    private String TypeName = "";

    private TabHost mTabHost;  //选项卡

    private TextView txtGID;
    private TextView txtPrjName;
    private TextView txtDoingListName;
    private TextView txtPlanDate;   //计划日期 - YYYY-MM-DD hh:mm:ss ~ YYYY-MM-DD hh:mm:ss
    private TextView txtDoingDate;  //验收日期 - YYYY-MM-DD
    private EditText txtMero;  //验收说明、审批建议


    private Spinner selFileType;
    private ArrayAdapter<String> adaFileType;


    //附件类型相关变量
    private String[] lstDataFileType_GID = { "" };  //附件分类GID
    /**
     * Both start with one blank entry so lookups made before the server data arrives still have an
     * array; LoadDataFileType replaces them as a pair with matching indices.
     */
    private String[] lstDataFileType_Name = { "" };   //附件分类名称

    //审批步骤变量
    String[] lstItem_DoingGID = { "" };
    /**
     * The six history arrays are parallel, one slot per approval-history row; LoadData_Doing
     * rebuilds them together, and ListViewAdapter_Doing.getView reads them by position, so they
     * must keep equal lengths.
     */
    String[] lstItem_DoingTitle = { "" };
    String[] lstItem_DoingText = { "" };
    String[] lstItem_DoingText2 = { "" };
    String[] lstItem_DoingZD = { "" };
    String[] lstItem_DoingTip = { "" };
    ListView listView_Doing; //可滚动数据列表控件


    /**----------------------
     * 侧滑样式相关变量
     -----------------------*/
    public static Bitmap bimap ;
    /**
     * Kept as the anchor view that pop.showAtLocation needs when the grid's add tile is tapped.
     */
    private View parentView;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    /**
     * Request codes matched in onActivityResult to tell which launched screen is returning.
     */
    private static final int TAKE_PICTURENEW = 2;
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int TACKPIC = 5;
    /**
     * Absolute path the camera screen is asked to write; set in photo before launching and read
     * back when TAKE_PICTURENEW returns.
     */
    private String takepicpath="";

    private GridView noScrollgridview;
    private GridAdapter adapter;


    //附件相关组件变量
    private EditText txtFile01;
    private EditText txtFile02;
    private EditText txtFile03;
    private EditText txtFile04;
    private EditText txtFile05;

    /**
     * The five thumbnail views pair by number with strImageBuffer01 to 05; ClaerImg clears one
     * pair at a time, chosen by iImageIndex.
     */
    private ImageView iv_image_01 = null;
    private ImageView iv_image_02 = null;
    private ImageView iv_image_03 = null;
    private ImageView iv_image_04 = null;
    private ImageView iv_image_05 = null;

    /**
     * Base64 of each image sent on save; Save refills them from the Bimp grid, so slot n holds the
     * nth grid image or stays empty.
     */
    String strImageBuffer01 = "";
    String strImageBuffer02 = "";
    String strImageBuffer03 = "";
    String strImageBuffer04 = "";
    String strImageBuffer05 = "";

    /**
     * Slot number, 1 to 5, that ClaerImg acts on; callers set it right before calling, and any
     * other value makes ClaerImg clear nothing.
     */
    int iImageIndex = 0;

    Bitmap bitmap;
    Bitmap newBitmap;
    Bitmap smallBitmap;
    String uploadBuffer;

    private TextView labMero;

    /**
     * Rows_File array kept from the load reply so networkTaskReadPic, on its own thread, can read
     * it after the handler has returned.
     */
    private JSONArray mjsonData_File;   //附件JSON数据

    /**
     * Launches TakePic with a new file under the external storage root, e.g. millis 12345 gives
     * <root>/zxerp12345.jpg, passing the full path and its two parts. The result returns as
     * TAKE_PICTURENEW and is read from takepicpath, not from the returned intent.
     */
    public void photo(){
        String filename= String.valueOf(System.currentTimeMillis());
        String tpath= Environment.getExternalStorageDirectory().getAbsolutePath();
        String tfile="zxerp"+filename+".jpg";
        takepicpath=tpath+"/"+tfile;
        Intent intent=new Intent(PrjMyProjectDoingV2InfoCheckActivity.this,TakePic.class);
        intent.putExtra("picpath", takepicpath);
        intent.putExtra("file", tfile);
        intent.putExtra("path", tpath);
        startActivityForResult(intent, TAKE_PICTURENEW);
    }
    public void photo1(){
        String filename= String.valueOf(System.currentTimeMillis());
        takepicpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zxerp"+filename+".jpg";
        File imageFile=new File(takepicpath);
        Uri imageFileUri=Uri.fromFile(imageFile);
        Intent it=new Intent("android.media.action.IMAGE_CAPTURE");
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(it, TAKE_PICTURENEW);
    }
    /**
     * Builds the bottom popup with camera, album and cancel choices, then binds the image grid to
     * a GridAdapter over Bimp.tempSelectBitmap. It must run after setContentView, because the grid
     * is looked up in the activity's layout, and before any load reply, whose handlers call
     * adapter.update.
     */
    public void Init() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is given a background and made focusable and outside-touchable, so a touch
        // outside it or the back key can close it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // Tapping the area around the buttons dismisses the popup like cancel; each choice also
        // clears the slide-in animation that the grid click started.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Camera choice: photo() starts TakePic, and the picture joins the grid in
        // onActivityResult.
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //调用相机
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Album choice opens AlbumActivity with plain startActivity, so no result comes back here;
        // onRestart refreshes the grid when this screen returns.
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PrjMyProjectDoingV2InfoCheckActivity.this,
                        AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector hides the default highlight on tapped cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // update runs GridAdapter.loading, which brings Bimp.max up to the list size and redraws
        // the grid.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setFocusableInTouchMode(true);
        noScrollgridview.setFocusable(true);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The position equal to the list size is the trailing add tile, e.g. with 2 images
                // the tile is position 2, and it opens the source popup at the bottom of
                // parentView. Any other position opens that image in GalleryActivity by its index.
                if (arg2 == Bimp.tempSelectBitmap.size()) {

                    ll_popup.startAnimation(AnimationUtils.loadAnimation(PrjMyProjectDoingV2InfoCheckActivity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(PrjMyProjectDoingV2InfoCheckActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("yzview", "yes");
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Re-syncs the grid with the shared Bimp lists each time the activity comes back to the
        // foreground, such as after AlbumActivity or GalleryActivity closes.
        adapter.update();
        super.onRestart();
    }


    /**
     * 初始化页面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_prj_my_project_doing_v2_info_check, null);
        setContentView(parentView);
        // Res.init runs, and the static add-picture icon is decoded, before Init builds the grid.
        Res.init(this);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);

        // getStringExtra returns null for a missing key, so a caller must supply DoingListGID,
        // whose length is read right after.
        Intent intent = getIntent();
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        DoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");
        TypeID = intent.getIntExtra("TypeID", 0);
        FromID = intent.getIntExtra("FromID", 0);
        State = intent.getStringExtra("State");
        IsCheckState = intent.getStringExtra("IsCheckState");

        if (DoingListGID.length() == 0) {
            tUtils.showDialog(context, "参数错误");
        }

        // Converts the received State into the outcome code that the load and save requests send.
        DoState = tUtils.getStringToInt(State, 1);

        labMero = (TextView) findViewById(R.id.labMero);

        // Init needs the content view set above and must come before the load thread, whose
        // handlers use adapter.
        Init();

        // TypeName also feeds the title, the save confirmation and the waiting and success
        // messages, e.g. TypeID 1 gives the title "申请验收 - " followed by the step name.
        if (TypeID == 1) {
            TypeName = "申请验收";
        } else if (TypeID == 2) {
            TypeName = "查看";
        } else {
            tUtils.showDialog(context, "参数错误"); //1=申请验收，2=查看
        }

        //设置标题
        setTitle(TypeName + " - " + DoingListName);

        //加载选项卡tabhost
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();  //初始化TabHost容器

        // Tab one holds the acceptance form and attachments, tab two the approval-history list;
        // both content ids must exist in the inflated layout.
        mTabHost.addTab(mTabHost.newTabSpec("tab1")  //创建标签一，传入标签的id
                .setIndicator("验收申请", getResources().getDrawable(R.drawable.ic_launcher))  //定义标签的按钮，显示名称和图标
                .setContent(R.id.tab1));  //设置单击Tab时显示的内容

        mTabHost.addTab(mTabHost.newTabSpec("tab2")  //创建标签二，传入标签的id
                .setIndicator("审批流程")
                .setContent(R.id.tab2));  //设置单击Tab时显示的内容


        //列表变量
        listView_Doing = (ListView) findViewById(R.id.listView_Doing);


        //加载文本框变量
        txtGID = (TextView) findViewById(R.id.txtGID);
        txtPrjName = (TextView) findViewById(R.id.txtPrjName);
        txtDoingListName = (TextView) findViewById(R.id.txtDoingListName);
        txtPlanDate = (TextView) findViewById(R.id.txtPlanDate);
        txtDoingDate = (TextView) findViewById(R.id.txtDoingDate);
        txtMero = (EditText) findViewById(R.id.txtMero);
        selFileType = (Spinner) findViewById(R.id.selFileType);


        //加载图片变量
        iv_image_01 = (ImageView) findViewById(R.id.imageView01);
        iv_image_02 = (ImageView) findViewById(R.id.imageView02);
        iv_image_03 = (ImageView) findViewById(R.id.imageView03);
        iv_image_04 = (ImageView) findViewById(R.id.imageView04);
        iv_image_05 = (ImageView) findViewById(R.id.imageView05);

        //附件说明
        txtFile01 = (EditText) findViewById(R.id.txtFile01);
        txtFile02 = (EditText) findViewById(R.id.txtFile02);
        txtFile03 = (EditText) findViewById(R.id.txtFile03);
        txtFile04 = (EditText) findViewById(R.id.txtFile04);
        txtFile05 = (EditText) findViewById(R.id.txtFile05);

        //赋初始值
        txtGID.setText(DoingListGID);
        txtPrjName.setText(PrjName);
        txtDoingListName.setText(DoingListName);

        // Started last, after every view is bound, because handler_LoadInit writes the reply into
        // these views.
        new Thread(runnable_LoadInit).start();
    }


    /**
     * 页面结束事件，清除资源
     */
    public void onDestroy(){
        // Bimp's lists and max are static and outlive this activity, so they are emptied here, or
        // the next screen using Bimp would start with these images. Late posts from LoadData_File
        // check isFinishing, so they do not refill the lists.
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectStr.clear();
        Bimp.tempYzChoice.clear();
        Bimp.max=0;
        Intent intent = new Intent("data.broadcast.action");
        sendBroadcast(intent);
        PublicWay.Clear();
    }


    /**
     * 加载菜单
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //先验证是否有权限，权限验证没问题后，显示对应的按钮
        boolean blnPower = true;

        // With no permission for the edit menu code, the method returns true with an empty menu.
        // With it, TypeID 1 adds the always-visible submit action and returns the superclass
        // result, TypeID 2 adds nothing and returns the superclass result, and any other TypeID
        // falls through to return true.
        if (login.chkMenuCode(strMenuCodeMgr_DoingEdit)) {
            boolean blnShowMenu = false;

            if (TypeID == 1) {
                blnShowMenu = true;

                //若是申请验收状态，显示对应的菜单
                MenuItem item1 = menu.add(Menu.NONE, Menu_Yssq, 1, "提交申请");
                item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);  //将该item放置到actionbar的窗口中
            } else if (TypeID == 2) {
                blnShowMenu = true;
            }

            if (blnShowMenu) {
                return super.onCreateOptionsMenu(menu);
            }
        }

        return blnPower;
    }


    /**
     * 处理菜单事件
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnResult = true;

        //获取点击的菜单项Id
        int id = item.getItemId();

        // Submit runs Save, which validates and asks for confirmation before any upload. Home
        // follows the same rule as back: while blnSaving is set only a waiting notice shows;
        // otherwise the thumbnails are released and the detail screen is reopened with the
        // received extras before this activity finishes.
        if (id == Menu_Yssq) {
            Save();
        } else {
            int idHome = android.R.id.home;
            if (idHome == id) {
                if (blnSaving) {
                    tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
                } else {
                    ClaerImg_All();

                    //跳转到任务详情
                    Intent intent = new Intent(PrjMyProjectDoingV2InfoCheckActivity.this, PrjMyProjectDoingV2InfoActivity.class);
                    intent.putExtra("DoingListGID", DoingListGID);
                    intent.putExtra("DoingMgrUserGID", DoingMgrUserGID);
                    intent.putExtra("PGID", PGID);
                    intent.putExtra("PName", PName);
                    intent.putExtra("PrjGID", PrjGID);
                    intent.putExtra("PrjName", PrjName);
                    intent.putExtra("FromID", FromID);
                    intent.putExtra("State", State);
                    intent.putExtra("IsCheckState", IsCheckState);
                    startActivity(intent);

                    PrjMyProjectDoingV2InfoCheckActivity.this.finish();
                }
            } else {
                blnResult = super.onOptionsItemSelected(item);
            }
        }

        return blnResult;
    }


    /**
     * 监听返回按钮事件
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕获返回事件
        boolean blnResult = true;

        // Only back presses are handled here; returning true without calling super keeps the
        // default back handling from running, so leaving always goes through the detail-screen
        // path below. Other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (blnSaving) {
                tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
            } else {
                ClaerImg_All();

                //跳转到任务详情
                Intent intent = new Intent(PrjMyProjectDoingV2InfoCheckActivity.this, PrjMyProjectDoingV2InfoActivity.class);
                intent.putExtra("DoingListGID", DoingListGID);
                intent.putExtra("DoingMgrUserGID", DoingMgrUserGID);
                intent.putExtra("PGID", PGID);
                intent.putExtra("PName", PName);
                intent.putExtra("PrjGID", PrjGID);
                intent.putExtra("PrjName", PrjName);
                intent.putExtra("FromID", FromID);
                intent.putExtra("State", State);
                intent.putExtra("IsCheckState", IsCheckState);
                startActivity(intent);

                PrjMyProjectDoingV2InfoCheckActivity.this.finish();
            }
        } else {
            blnResult = super.onKeyDown(keyCode, event);
        }

        return blnResult;
    }


    /**
     * 选择或拍摄图片 - 1
     */
    public void btn_Img_01_Add_OnClick(View view) {
        // The five add handlers differ only in the slot number stored before the source dialog
        // opens; a picked image is added to the Bimp grid in onActivityResult, not to that slot.
        try {
            iImageIndex = 1;
            showPicturePicker(context);
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 删除图片 - 1
     */
    public void btn_Img_01_Del_OnClick(View view) {
        // Each delete handler sets its slot and calls ClaerImg, which empties that slot's Base64
        // buffer and recycles its thumbnail bitmap; the Bimp grid is left unchanged.
        try {
            iImageIndex = 1;
            ClaerImg();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 选择或拍摄图片 - 2
     */
    public void btn_Img_02_Add_OnClick(View view) {
        try {
            iImageIndex = 2;
            showPicturePicker(context);
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 删除图片 - 2
     */
    public void btn_Img_02_Del_OnClick(View view) {
        try {
            iImageIndex = 2;
            ClaerImg();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 选择或拍摄图片 - 3
     */
    public void btn_Img_03_Add_OnClick(View view) {
        try {
            iImageIndex = 3;
            showPicturePicker(context);
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 删除图片 - 3
     */
    public void btn_Img_03_Del_OnClick(View view) {
        try {
            iImageIndex = 3;
            ClaerImg();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 选择或拍摄图片 - 4
     */
    public void btn_Img_04_Add_OnClick(View view) {
        try {
            iImageIndex = 4;
            showPicturePicker(context);
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 删除图片 - 4
     */
    public void btn_Img_04_Del_OnClick(View view) {
        try {
            iImageIndex = 4;
            ClaerImg();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 选择或拍摄图片 - 5
     */
    public void btn_Img_05_Add_OnClick(View view) {
        try {
            iImageIndex = 5;
            showPicturePicker(context);
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 删除图片 - 5
     */
    public void btn_Img_05_Del_OnClick(View view) {
        try {
            iImageIndex = 5;
            ClaerImg();
        } catch (Exception ex) {
            tUtils.showDialog(this, ex.getMessage());
        }
    }

    /**
     * 读取网络图片 - 完成加载网络图片方法
     * @param _JsonData - JSONArray： 图片数据
     * @return String
     */
    private String LoadData_File(JSONArray _JsonData) {
        // Runs on the networkTaskReadPic thread, and its return value is ignored by that caller. A
        // null or empty array ends the method at once. Each row's Url is made absolute against
        // HttpUtil.BASE_URL after one leading slash is dropped, e.g. "/files/a.jpg" becomes
        // BASE_URL + "files/a.jpg"; rows with an empty Url are skipped.
        String strReturn = "";

        try {
            if ((_JsonData == null) || (_JsonData.length() == 0)) throw new Exception("无数据。");

            // A network or decode failure on one row is caught by the inner handlers, so the loop
            // moves on to the next row; a JSON error reading the row itself aborts all remaining
            // rows.
            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {

                JSONObject objData = _JsonData.getJSONObject(iRow);

                String strDataName = objData.getString("Name").trim();
                String strDataUrl = objData.getString("Url").trim();

                if (strDataUrl.length() > 0) {

                    if (strDataUrl.indexOf("/") == 0) strDataUrl = strDataUrl.substring(1);
                    strDataUrl = HttpUtil.BASE_URL + strDataUrl;

                    try {
                        URL myFileUrl = new URL(strDataUrl);

                        java.net.HttpURLConnection conn = null;
                        HttpURLConnection conn1 = null;
                        try {
                            conn = (java.net.HttpURLConnection) myFileUrl.openConnection();

                            // Connect timeout of 10000 ms, i.e. 10 seconds, used for both the
                            // first request and the redirected one.
                            conn.setConnectTimeout(10000);
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();

                            Bitmap bm;
                            // With a 200 the body is decoded directly. For any other code (a
                            // redirect that was not followed), the Location it names is requested
                            // and decoded from there.
                            if (conn.getResponseCode() == 200){
                                InputStream tempInput = conn.getInputStream();
                                bm = BitmapFactory.decodeStream(tempInput);
                                tempInput.close();

                            }else{
                                String newurl= conn.getHeaderField("Location");
                                // Location is resolved against the original URL, so both absolute
                                // and relative values work; only this one extra hop is followed.
                                URL myFileUrl_aly = new URL(myFileUrl, newurl);
                                conn1 = (HttpURLConnection) myFileUrl_aly.openConnection();
                                conn1.setConnectTimeout(10000);
                                conn1.setRequestMethod("GET");
                                conn1.setDoInput(true);
                                conn1.connect();
                                InputStream tempInput = conn1.getInputStream();
                                bm = BitmapFactory.decodeStream(tempInput);
                                tempInput.close();
                            }

                            // An undecodable body gives a null bitmap and is skipped; continue
                            // still passes through finally, so both connections are disconnected.
                            if (bm == null) continue;
                            final ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            // Downloaded files join the same Bimp lists as local picks, with their
                            // server name and Yz "0", on the main thread that reads the lists.
                            // Save therefore uploads them like new photos.
                            final String strItemName = strDataName;
                            handlerReadPic.post(new Runnable() {
                                public void run() {
                                    if (isFinishing()) return;  // closed: onDestroy empties the lists
                                    Bimp.tempSelectBitmap.add(takePhoto);
                                    Bimp.tempSelectStr.add(strItemName);
                                    Bimp.tempYzChoice.add("0");
                                }
                            });
                        }
                        catch (Exception exb) {
                        } finally {
                            if (conn != null) conn.disconnect();
                            if (conn1 != null) conn1.disconnect();
                        }

                    } catch (Exception exc)
                    {
                    }


                    if (strDataName.length() > 0){}
                }
            }
        } catch (Exception ex) {

        }

        return strReturn;
    }

    /**
     * 加载附件分类
     * @param _JsonData - JSONArray： 参考数据GID、数据名称
     * @param _DefaultID - String： 要默认选择的数据GID
     * @return boolean
     */
    public boolean LoadDataFileType(JSONArray _JsonData, String _DefaultID) {
        // Fills the spinner from Rows_FileType and returns true, or returns false, leaving the
        // arrays and spinner untouched, when the input is null or empty or the building fails. The
        // GID and Name arrays are built from the same JSON, and Save relies on their matching
        // order to map the selected name back to its GID by index.
        boolean bln = false;

        try {
            if ((_JsonData == null) || (_JsonData.length() <= 0)) throw new Exception("无数据。");

            lstDataFileType_GID = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            lstDataFileType_Name = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");

            adaFileType = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataFileType_Name);
            adaFileType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            selFileType.setAdapter(adaFileType);

            // The only caller passes an empty default, so the spinner keeps the adapter's first
            // item; an id not found in lstDataFileType_GID also leaves the selection unchanged.
            if ((_DefaultID != null) && (_DefaultID.trim().length() > 0)) {
                int iIndex = tUtils.getArrayIndexID(lstDataFileType_GID, _DefaultID);

                if (iIndex >= 0) {
                    selFileType.setSelection(iIndex);
                }
            }

            bln = true;

        } catch (Exception ex) {
        }

        return bln;
    }

    /**
     * 保存数据
     */
    private void Save() {
        // Runs on the main thread. blnSaving is set before validation, so a second tap only shows
        // the waiting notice, and every exit that does not start the upload clears it again: the
        // cancel button, a dismissed dialog or the catch block.
        if (blnSaving) {
            tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
        } else {
            blnSaving = true;  //设置保存标记

            try {
                strSaveMero = txtMero.getText().toString().trim();  //获取备注

                strSaveFileName01 = txtFile01.getText().toString().trim();
                strSaveFileName02 = txtFile02.getText().toString().trim();
                strSaveFileName03 = txtFile03.getText().toString().trim();
                strSaveFileName04 = txtFile04.getText().toString().trim();
                strSaveFileName05 = txtFile05.getText().toString().trim();

                strImageBuffer01 = "";strImageBuffer02 = "";strImageBuffer03 = "";strImageBuffer04 = "";strImageBuffer05 = "";
                // Copies the first five grid images into slots 1 to 5 as Base64 from
                // ZipZoomBitmap_Base64 with limits of 800 by 800, together with their name and Yz
                // entries. The three Bimp lists must be equally long. A grid image's name replaces
                // what was typed in the matching txtFile field; downloaded images carry their
                // server name, new picks an empty one.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (i == 0) {
                        strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
                        strSaveFileName01 = (Bimp.tempSelectStr.get(i) == null) ? "" : Bimp.tempSelectStr.get(i);
                        strSaveYz01 = (Bimp.tempYzChoice.get(i) == null) ? "" : Bimp.tempYzChoice.get(i);
                    }
                    else if (i == 1) {
                        strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
                        strSaveFileName02 = (Bimp.tempSelectStr.get(i) == null) ? "" : Bimp.tempSelectStr.get(i);
                        strSaveYz02 = (Bimp.tempYzChoice.get(i) == null) ? "" : Bimp.tempYzChoice.get(i);
                    }
                    else if (i == 2) {
                        strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
                        strSaveFileName03 = (Bimp.tempSelectStr.get(i) == null) ? "" : Bimp.tempSelectStr.get(i);
                        strSaveYz03 = (Bimp.tempYzChoice.get(i) == null) ? "" : Bimp.tempYzChoice.get(i);
                    }
                    else if (i == 3) {
                        strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
                        strSaveFileName04 = (Bimp.tempSelectStr.get(i) == null) ? "" : Bimp.tempSelectStr.get(i);
                        strSaveYz04 = (Bimp.tempYzChoice.get(i) == null) ? "" : Bimp.tempYzChoice.get(i);
                    }
                    else if (i == 4) {
                        strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
                        strSaveFileName05 = (Bimp.tempSelectStr.get(i) == null) ? "" : Bimp.tempSelectStr.get(i);
                        strSaveYz05 = (Bimp.tempYzChoice.get(i) == null) ? "" : Bimp.tempYzChoice.get(i);
                    }
                }

                if (TypeID == 1) {
                    if (strSaveMero.length() == 0) {
                        //流程验收备注信息允许为空
                    }
                }



                strSaveFileTypeGID = "";
                strSaveFileTypeName = "";

                // The selected caption is mapped back to its GID through the name array; a name
                // missing from the array raises the error that the catch block shows.
                if (selFileType.getSelectedItem() != null) {
                    strSaveFileTypeName = selFileType.getSelectedItem().toString();
                }

                if (strSaveFileTypeName.length() > 0) {
                    //读取对应的id
                    int iFileTypeIndex = tUtils.getArrayIndexID(lstDataFileType_Name, strSaveFileTypeName);

                    if ((iFileTypeIndex < 0) || (iFileTypeIndex >= lstDataFileType_GID.length)) {
                        throw new Exception("附件分类错误");
                    }

                    //读取附件分类id
                    strSaveFileTypeGID = lstDataFileType_GID[iFileTypeIndex];
                }


                // Any non-empty image buffer requires an attachment type with both a GID and a
                // name.
                if ((strImageBuffer01.length() > 0) || (strImageBuffer02.length() > 0) || (strImageBuffer03.length() > 0) || (strImageBuffer04.length() > 0) || (strImageBuffer05.length() > 0)) {
                    //若上传图片，则必须选择具体的附件分类
                    if ((strSaveFileTypeGID.length() == 0) || (strSaveFileTypeName.length() == 0))
                    {
                        throw new Exception("请选择附件分类");
                    }
                }

                // Slots without an image send an empty name and Yz "1"; e.g. with two grid images,
                // slots 1 and 2 keep their Bimp values and slots 3 to 5 become "" and "1".
                if (strImageBuffer01.length() == 0) {
                    strSaveFileName01 = "";
                    strSaveYz01 = "1";
                }

                if (strImageBuffer02.length() == 0) {
                    strSaveFileName02 = "";
                    strSaveYz02 = "1";
                }

                if (strImageBuffer03.length() == 0) {
                    strSaveFileName03 = "";
                    strSaveYz03 = "1";
                }

                if (strImageBuffer04.length() == 0) {
                    strSaveFileName04 = "";
                    strSaveYz04 = "1";
                }

                if (strImageBuffer05.length() == 0) {
                    strSaveFileName05 = "";
                    strSaveYz05 = "1";
                }

                // Nothing is sent until the user confirms; the positive button starts
                // Save_Runnable on a new thread and leaves blnSaving set until Save_Handler clears
                // it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认" + TypeName + "吗？");
                builder.setTitle("提示");
                builder.setPositiveButton(TypeName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        tUtils.showWaiting(context, TypeName + "中...");

                        // 绑定Handler事件处理线程
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;  //设置保存标记
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;  //设置保存标记
                    }
                });

                builder.create().show();

            } catch (Exception ex) {
                tUtils.showDialog(context, ex.getMessage().toString());
                blnSaving = false;  //设置保存标记
            }
        }

    }

    /**
     * 清空并释放所有图片资源
     */
    private void ClaerImg_All() {
        // Clears all five slots in turn by stepping iImageIndex from 1 to 5, leaving it at 5
        // afterwards.
        for (int iRow = 1; iRow <= 5; iRow++) {
            iImageIndex = iRow;
            ClaerImg();
        }
    }

    /**
     * 清空并释放图片资源
     */
    private void ClaerImg() {
        // The slot's drawable is taken before it is removed from the ImageView, so its bitmap can
        // be recycled once nothing draws it, and its callback is then detached. Any exception is
        // caught here, so callers such as ClaerImg_All go on to the next slot.
        try {
            Drawable d = null;

            if (iImageIndex == 1) {
                strImageBuffer01 = "";
                d = iv_image_01.getDrawable();
                iv_image_01.setImageBitmap(null);
            } else if (iImageIndex == 2) {
                strImageBuffer02 = "";
                d = iv_image_02.getDrawable();
                iv_image_02.setImageBitmap(null);
            } else if (iImageIndex == 3) {
                strImageBuffer03 = "";
                d = iv_image_03.getDrawable();
                iv_image_03.setImageBitmap(null);
            } else if (iImageIndex == 4) {
                strImageBuffer04 = "";
                d = iv_image_04.getDrawable();
                iv_image_04.setImageBitmap(null);
            } else if (iImageIndex == 5) {
                strImageBuffer05 = "";
                d = iv_image_05.getDrawable();
                iv_image_05.setImageBitmap(null);
            }

            if (d != null) {
                if (d != null && d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();

                    // Recycling frees the pixel memory at once, so the bitmap must not be drawn
                    // anywhere else afterwards.
                    bmp.recycle();
                }

                if (d != null) {
                    d.setCallback(null);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 选择图片来源
     * @param _context
     */
    private void showPicturePicker(Context _context) {
        // Records a fresh name, "zxerp_" plus a GUID plus ".jpg", then offers the list of sources.
        // The shown list has one entry, the album, which opens a system content picker for any
        // image type whose result returns under CHOOSE_PICTURE.
        strSaveImageName = "zxerp_" + tUtils.getGUID() + ".jpg";  //记录要保存的图片名称

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        //动态显示可选的图片来源
        builder.setItems(new String[] {"相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:  //打开相册
                        Intent openCameraIntent = new Intent(Intent.ACTION_GET_CONTENT);

                        /*设置文件类型*/
                        openCameraIntent.setType("image/*");
                        startActivityForResult(openCameraIntent, CHOOSE_PICTURE);
                        break;

                    case 1:  //打开相册
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);

                        /*设置文件类型*/
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;

                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * 选择或拍摄图片返回事件
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored. For RESULT_OK, mounted external storage is also
        // required, even for a gallery pick; otherwise the method only logs and shows an SD-card
        // toast.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == android.app.Activity.RESULT_OK) {
            //判断SD卡是否可用
            String storageState = Environment.getExternalStorageState();

            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                bitmap = null;

                switch (requestCode) {
                    case TACKPIC: // 直接调用相機
                        if (data != null) {
                            String CurrentImg = data.getExtras().getString("photo");

                            if (!CurrentImg.equals("")) {
                                bitmap = getLoacalBitmap(CurrentImg);
                            }
                        }

                        break;

                    case CHOOSE_PICTURE:
                        // Reads the picked image through the content resolver and adds it to the
                        // grid that Save uploads, as a camera photo is. A missing or unreadable
                        // source leaves bitmap null and adds nothing.
                        ContentResolver resolver = getContentResolver();

                        //照片的原始资源地址
                        Uri originalUri = data.getData();

                        try {
                            //使用ContentProvider通过URI获取原始图片
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            // Same five-image cap as the camera path; the empty name and Yz "0"
                            // mark the image as a new pick for Save.
                            if (bitmap != null && Bimp.tempSelectBitmap.size() < 5) {
                                ImageItem pickPhoto = new ImageItem();
                                pickPhoto.setBitmap(bitmap);
                                Bimp.tempSelectBitmap.add(pickPhoto);
                                Bimp.tempSelectStr.add("");
                                Bimp.tempYzChoice.add("0");
                            }
                            break;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    case TAKE_PICTURENEW:
                        // At most five images are kept, matching the grid's largest cell count; a
                        // result arriving when five are held is dropped without notice.
                        if(Bimp.tempSelectBitmap.size()<5){
                            if (!takepicpath.equals("")){
                            try{
                                    FileInputStream fis = new FileInputStream(takepicpath);
                                    Bitmap bm = BitmapFactory.decodeStream(fis);
                                    fis.close();
                                    // Each side is asked to halve, with a side of 1 kept as is
                                    // because 1/2 is 0, e.g. 3000 by 4000 goes to 1500 by 2000.
                                    // The 90-degree rotation about the centre then swaps the
                                    // sides, since createBitmap fits the rotated result.
                                    bm = ImageTools.zoomBitmap(bm,bm.getWidth()/2>0?bm.getWidth()/2:bm.getWidth() ,bm.getHeight()/2>0?bm.getHeight()/2:bm.getHeight());
                                    Matrix m=new Matrix();
                                    m.setRotate(90,(float)bm.getWidth()/2,(float)bm.getHeight()/2);
                                    bm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),m,true);
                                    ImageItem takePhoto = new ImageItem();
                                    takePhoto.setBitmap(bm);
                                    Bimp.tempSelectBitmap.add(takePhoto);
                                    Bimp.tempSelectStr.add("");
                                    Bimp.tempYzChoice.add("0");
                            }catch (Exception ex){
                                Toast.makeText(getApplicationContext(), "照片读取失败", Toast.LENGTH_SHORT).show();
                            }

                            }
                        }
                        break;

                    default:
                        break;
                }
            } else {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
                Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Decodes a file path into a bitmap, returning null when the file cannot be opened or its data
     * cannot be decoded; the stream is closed in both cases.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            } finally {
                try { fis.close(); } catch (IOException e) { }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap=null;
        }

        return bitmap;
    }
    protected void onActivityResult_bak(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == android.app.Activity.RESULT_OK) {
            //判断SD卡是否可用
            String storageState = Environment.getExternalStorageState();

            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                bitmap = null;

                switch (requestCode) {
                    case TAKE_PICTURE:
                        try {
                            bitmap = BitmapFactory.decodeFile(SdcardHelper.GetImageDir_Default() + strSaveImageName);
                        } catch (Exception exT) {
                            tUtils.showDialog_Err(context, exT.getMessage());
                            exT.printStackTrace();
                        }

                        break;

                    case CHOOSE_PICTURE:
                        ContentResolver resolver = getContentResolver();

                        //照片的原始资源地址
                        Uri originalUri = data.getData();

                        try {
                            //使用ContentProvider通过URI获取原始图片
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            break;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    default:
                        break;
                }

                if (bitmap != null) {
                    if (iImageIndex == 1) {
                        iv_image_01.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
                        strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(bitmap,800,800);
                    } else if (iImageIndex == 2) {
                        iv_image_02.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
                        strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(bitmap,800,800);
                    } else if (iImageIndex == 3) {
                        iv_image_03.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
                        strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(bitmap,800,800);
                    } else if (iImageIndex == 4) {
                        iv_image_04.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
                        strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(bitmap,800,800);
                    } else if (iImageIndex == 5) {
                        iv_image_05.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
                        strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(bitmap,800,800);
                    }


                    bitmap.recycle();  //回收图片所占的内存
                }
            } else {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
                Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*****
     * 加载流程详情列表
     * @param _JsonData
     * @return
     */
    private boolean LoadData_Doing(JSONArray _JsonData) {
        // Rebuilds the six history arrays and sets a new adapter on listView_Doing, returning true
        // once it is set. A null or empty array yields one placeholder row titled "[暂无审批信息]", so
        // the list never appears blank.
        boolean bln = false;

        try {
            if ((_JsonData == null) || (_JsonData.length() == 0)) {
                lstItem_DoingGID = new String[1];
                lstItem_DoingTitle = new String[1];
                lstItem_DoingText = new String[1];
                lstItem_DoingText2 = new String[1];
                lstItem_DoingZD = new String[1];
                lstItem_DoingTip = new String[1];

                lstItem_DoingGID[0] = "";
                lstItem_DoingTitle[0] = "[暂无审批信息]";
                lstItem_DoingText[0] = "";
                lstItem_DoingText2[0] = "";
                lstItem_DoingZD[0] = "";
                lstItem_DoingTip[0] = "";
            } else {
                lstItem_DoingGID = new String[_JsonData.length()];
                lstItem_DoingTitle = new String[_JsonData.length()];
                lstItem_DoingText = new String[_JsonData.length()];
                lstItem_DoingText2 = new String[_JsonData.length()];
                lstItem_DoingZD = new String[_JsonData.length()];
                lstItem_DoingTip = new String[_JsonData.length()];

                // The title is StepName followed by DealStateName in brackets, e.g. "Review" and
                // "Passed" give "Review [Passed]"; the first text line is DealTime, two spaces and
                // UserName, and the second is DealResult.
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // A missing key throws here, which skips setting the adapter and returns
                    // false, although the arrays have already been replaced.
                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("StepName").trim() + " [" + objData.getString("DealStateName").trim() + "]";
                    String strText = objData.getString("DealTime").trim() + "  " + objData.getString("UserName").trim();  //处理时间、处理人
                    String strText2 = objData.getString("DealResult").trim();  //处理结果
                    String strTip = "";

                    lstItem_DoingGID[iRow] = strDataGID;
                    lstItem_DoingTitle[iRow] = strTitle;
                    lstItem_DoingText[iRow] = strText;
                    lstItem_DoingText2[iRow] = strText2;
                    // ZD is always "0" and Tip always "", so neither the star nor the clock icon
                    // shows for these rows.
                    lstItem_DoingZD[iRow] = "0";
                    lstItem_DoingTip[iRow] = strTip;
                }
            }

            //加载审批流程列表
            listView_Doing.setAdapter(new ListViewAdapter_Doing(
                    lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText, lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip));

            listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());

            bln = true;
        } catch (Exception ex) {

        }

        return bln;
    }

    /**
     * 审批流程列表的单击事件
     */
    class ItemClickListener_Doing implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            //获取点击的项目信息
            TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
            TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            if (strGID.length() > 0) {
            }
        }

    }

    /*** 自定义审批流程列表 Adp ***/
    public class ListViewAdapter_Doing extends BaseAdapter {
        /**
         * One prebuilt row view per entry, made in the constructor; getCount and getItem read this
         * array, while getView builds rows from the activity's lstItem arrays, so both must
         * describe the same rows.
         */
        View[] itemViews;

        /**
         * Each array must be at least as long as itemGID, whose length fixes the row count.
         */
        public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
            itemViews = new View[itemGID.length];

            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
            }
        }

        public int getCount() {
            return itemViews.length;
        }

        public View getItem(int position) {
            return itemViews[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * 动态加载列表项目布局
         * @param strGID - 项目GID
         * @param strTitle - 标题
         * @param strText - 说明1
         * @param strText2 - 说明2
         * @param strZD - 重点标记
         * @param strTip - 到期提醒标记
         * @return
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {
            // ZD "2" shows the star image and Tip "1" the clock; any other value gets the image id
            // that tUtils.getImageId returns for "no".
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //使用activity_data_list_no_img布局文件作为项目的布局
            View itemView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

            //添加项目GID到项目GID文本（不显示）
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            //添加项目名称到TextView
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            //添加说明1到TextView
            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            //添加说明2到TextView
            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);

            //重点标记
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            //到期提醒
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
                imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
                imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one, with its six child views kept in
            // a ViewHolder tag so findViewById runs once per row view; the values always come from
            // the activity's arrays at this position.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);

                holder = new ViewHolder();

                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
                holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
            holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);

            if (lstItem_DoingZD[position].equals("2")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));  //重点事项
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));   //不处理
            }

            if (lstItem_DoingTip[position].equals("1")) {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));  //设置到期提醒
            } else {
                holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));   //不处理
            }

            return convertView;
        }

        class ViewHolder {
            TextView data_list_no_img_itemGID;  //项目GID
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;  //重点事项
            ImageView data_list_no_img_itemImgTip;  //到期提醒
        }
    }

    /*****
     * 获取审批信息，包含：任务办理详情、附件类型、流程详情列表 - 初始化加载
     *-
     */
    Handler handler_LoadInit = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // This handler is created in a field initializer while the activity is built on the
            // main thread, so it runs there. "-101" is what runnable_LoadInit sends on failure or
            // error; any other value is parsed as a JSON object, and a parse failure shows
            // "数据解析失败。".
            Bundle bund = msg.getData();

            String val = bund.getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //数据解析
                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    // 接下来的就是JSON对象的操作了
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    if (State == 1) {
                        String Now = person.getString("Now");  //服务器时间：YYYY-M-D HH:NN:SS

                        txtPlanDate.setText(person.getString("DoingPlanDateStart") + " ～ " + person.getString("DoingPlanDateEnd"));
                        txtDoingDate.setText(person.getString("DoingKGDate"));
                        txtMero.setText(person.getString("DoMsg"));
                        // Both ids are kept for Save_Runnable, which sends them with the save.
                        DoingList_CheckGID = person.getString("DoingListCheckGID");  //审批信息表GID
                        StepGID = person.getString("DoingListStepGID");  //要退回的步骤GID

                        /***** 加载附件信息 *****/
                        try {
                            //读取附件分类数据
                            JSONArray jsonData_FileType = person.getJSONArray("Rows_FileType");
                            // The empty default keeps the spinner on its first entry. Each part of
                            // the reply loads in its own try, so a missing Rows_FileType,
                            // Rows_TaskList or Rows_File array skips only that part.
                            String strFileTypeGID = "";
                            LoadDataFileType(jsonData_FileType, strFileTypeGID);
                        } catch (Exception exF) {
                        }


                        /***** 加载审批流程列表数据 *****/
                        try {
                            //加载任务列表数据
                            JSONArray jsonData_Doing = person.getJSONArray("Rows_TaskList");

                            LoadData_Doing(jsonData_Doing);
                        } catch (Exception exTD) {
                        }

                        //读取附件数据
                        try {
                            // Stored in the field before the download thread starts, because that
                            // thread reads the field rather than receiving the array.
                            mjsonData_File = person.getJSONArray("Rows_File");
                            new Thread(networkTaskReadPic).start();
                        } catch (Exception exF) {
                        }

                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }

            } catch (Exception ex) {
                //数据解析失败
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }

    };

    /*
       网络读图片数据
    */
    Runnable networkTaskReadPic = new Runnable() {

        @Override
        public void run() {
            // Downloads on this worker thread, then sends a message whose content is ignored.
            // LoadData_File has already posted its additions to the same handlerReadPic queue, so
            // they all run before this message, and the grid refresh sees every downloaded image.
            LoadData_File(mjsonData_File);

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
            handlerReadPic.sendMessage(msg);

        }
    };

    /**
     * 网络图片读取完成后刷新图片列表
     */
    Handler handlerReadPic = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bund = msg.getData();


            // update starts GridAdapter.loading, which raises Bimp.max to the new list size and
            // redraws the grid.
            adapter.update();
        }
    };

    /**
     * 获取审批信息 - 开始加载
     *-
     */
    Runnable runnable_LoadInit = new Runnable() {
        @Override
        public void run() {
            String strGID = txtGID.getText().toString();

            // On this first load DoingList_CheckGID and StepGID are still empty, and the reply
            // supplies them. Failure and error both map to "-101", which handler_LoadInit shows as
            // a network-settings hint.
            ApiPrj.GetPrj_MyProjectDoingV2Check_Info(context, PrjGID, DoingListGID, DoingList_CheckGID, DoState, StepGID, strAction, new ApiPrj.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    String strData = (String)data;

                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", strData);
                    msg.setData(dataBundle);
                    handler_LoadInit.sendMessage(msg);
                }

                @Override
                public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler_LoadInit.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
                    handler_LoadInit.sendMessage(msg);
                }
            });
        }
    };

    /*****
     * 提前参数，保存审批提交数据，进行独立线程保存
     *-
     */

    boolean blnSaving = false;  //保存状态：false=未保存；true=正在保存中

    /**
     * Snapshot taken by Save on the main thread and read by Save_Runnable on its worker thread; a
     * second Save cannot overwrite it while blnSaving is set, because Save returns early.
     */
    String strSaveMero = "";  //要保存的验收说明
    String strSaveFileTypeGID = "";  //要保存的附件分类GID
    String strSaveFileTypeName = "";  //要保存的附件分类名称

    String strSaveFileName01 = "";  //要保存的附件说明01
    String strSaveFileName02 = "";  //要保存的附件说明02
    String strSaveFileName03 = "";  //要保存的附件说明03
    String strSaveFileName04 = "";  //要保存的附件说明04
    String strSaveFileName05 = "";  //要保存的附件说明05

    /**
     * Per-slot Yz flag: "0" for each grid image added here, the server name's entry for downloads,
     * and "1" for an empty slot, as Save assigns them.
     */
    String strSaveYz01="";
    String strSaveYz02="";
    String strSaveYz03="";
    String strSaveYz04="";
    String strSaveYz05="";

    Runnable Save_Runnable = new Runnable() {
        @Override
        public void run() {
            // Sends the check record, outcome, return step, remarks, attachment type and the five
            // image slots with their names and Yz flags in one request; every outcome reaches
            // Save_Handler, with failure and error both as "-101".
            ApiPrj.SavePrjMyProjectDoingV2_CheckInfo(
                    context, DoingList_CheckGID, DoState, StepGID, strSaveMero, strSaveFileTypeGID, strSaveFileTypeName,
                    strImageBuffer01, strImageBuffer02, strImageBuffer03, strImageBuffer04, strImageBuffer05,
                    strSaveFileName01, strSaveFileName02, strSaveFileName03, strSaveFileName04, strSaveFileName05,
                    strSaveYz01, strSaveYz02, strSaveYz03, strSaveYz04, strSaveYz05,
                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String)data;

                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }
                    });
        }
    };

    Handler Save_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bund = msg.getData();

            String val = bund.getString("value");

            try {
                // Cleared before the reply is examined, so after any answer, success or not, the
                // user can save again or leave.
                blnSaving = false;  //设置保存标记

                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                } else {
                    //数据解析
                    JSONTokener jsonParser = new JSONTokener(val);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象
                    JSONObject person = (JSONObject) jsonParser.nextValue();

                    // 接下来的就是JSON对象的操作了
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // On success the thumbnails are released and the detail screen is reopened
                    // with the reply's Msg as its State extra, in place of the received State,
                    // before this activity finishes.
                    if (State == 1) {
                        tUtils.showWaiting(context, TypeName + "成功");
                        ClaerImg_All();

                        //跳转到任务详情
                        Intent intent = new Intent(PrjMyProjectDoingV2InfoCheckActivity.this, PrjMyProjectDoingV2InfoActivity.class);
                        intent.putExtra("DoingListGID", DoingListGID);
                        intent.putExtra("DoingMgrUserGID", DoingMgrUserGID);
                        intent.putExtra("PGID", PGID);
                        intent.putExtra("PName", PName);
                        intent.putExtra("PrjGID", PrjGID);
                        intent.putExtra("PrjName", PrjName);
                        intent.putExtra("FromID", FromID);
                        intent.putExtra("State", Msg);
                        intent.putExtra("IsCheckState", IsCheckState);
                        startActivity(intent);

                        PrjMyProjectDoingV2InfoCheckActivity.this.finish();
                    } else {
                        tUtils.showDialog_Err(context, Msg);
                    }
                }

            } catch (Exception ex) {
                //数据解析失败
                tUtils.showDialog_Err(context, "数据解析失败。");
            }

        }

    };

    /**
     * Holds "zxerp_" plus a GUID plus ".jpg", set anew by showPicturePicker each time the source
     * dialog opens.
     */
    public String strSaveImageName = "";  //保存要存储到本地的图片名称

    /*****
     * 侧滑相关
     *-
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        /**
         * Grid over the static Bimp.tempSelectBitmap list with one trailing add tile; it keeps no
         * copy of its own, so it shows the list as it is at each redraw.
         */
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {

            loading();
        }

        public int getCount() {
            // One cell per image plus the add tile, capped at five: 3 images give 4 cells with the
            // tile last, and 5 images give 5 cells with no tile.
            if (Bimp.tempSelectBitmap.size() == 5) {
                return 5;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }
        private int selectedPosition = -1;// 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last image is the add tile, the same position that Init's
            // click listener treats as add; every other position draws the image at that index.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(
                        position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Bound to the main thread because the adapter is built in Init; each message with what 1
         * redraws the grid.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Rounds dp times density to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5, plus 0.5
         * is 5.0, cast to 5.
         */
        public int Dp2Px(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }

        /**
         * On a new thread, holding the class lock so two loads do not step Bimp.max at once, it
         * raises Bimp.max one by one until it equals the list size, sending a redraw message at
         * each step and once more at the end. E.g. max 2 and size 4 give increments to 3 and 4 and
         * three messages.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (PrjMyProjectDoingV2InfoCheckActivity.class) {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                    }
                }
            }).start();
        }
    }
}
