/*
 * Drives the screen for creating or editing one payment-claim bill for a project, with a payee
 * spinner, an amount, a memo, up to six photo attachments, an approval log tab and a claim-history
 * tab. onCreate reads the intent extras and then picks a loader thread. An empty id runs
 * runnable_add, which fetches only the payee list for handlertype; any other id runs runnable,
 * whose reply reaches handler, which fills the form, the spinner and both lists and starts a
 * download thread for the attachments. Attachments live in the static Bimp lists shared with the
 * album and gallery screens; GridAdapter draws them and onDestroy empties them. Submit and delete
 * each pass through a confirmation dialog, a worker thread calling ApiPrj and a main-thread
 * handler, all guarded by blnSavingSubmit; on State 1 or 2 the handler calls f_back, which opens
 * the list screen and finishes.
 */
package tmis.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.common.ImageTools;
import tmis.utility.service.ApiBaseInfo;
import tmis.utility.service.ApiPrj;

//领款明细
public class PrjLKEditActivity extends ActionActivity {

	/**
	 * runnable reads the bill id back out of txtGID, so onCreate must set it before starting that
	 * thread. The other views are filled from the server reply and read again by Save_Submit.
	 */
	private TextView txtGID,txtCode,txtprjName;
	private EditText txtrmb,txtMero;
	private Spinner txtLKR;

	private RelativeLayout panPrjAdd;
	ListView listView_XJ,listView_Log,listView_Rec;



	/**
	 * An empty GID means a new bill, and that one test chooses both the loader thread in onCreate
	 * and the menu in onCreateOptionsMenu. onCreate calls GID.equals, so the "id" extra must be
	 * present.
	 */
	private String GID;
	/**
	 * f_back chooses its target from this value: 8099052 opens ReportA8099PrjListBillListActivity
	 * and any other value opens PrjLKListActivity.
	 */
	private int iFromIndex = 0;
	private String MenuCode,MenuName,WfStepGID,WfStepName,DoingListGID,DoingListName;
	/**
	 * onCreate sets this to 1 whatever the extras say, so the non-check branch of
	 * onCreateOptionsMenu always offers save actions.
	 */
	private int iModuleIsAdd = 0; //是否可使用新建功能
	/**
	 * When it is 1 the menu offers only the audit item, which hands the bill to
	 * PrjLKWfCheckActivity instead of editing it here.
	 */
	private int iModuleIsCheck = 0; //是否可使用审批功能
	private int iModuleIsDo = 0; //是否待办清单
	private int iModuleIsYS = 0; //是否启用验收人
	private int ModuleIsFile = 0; //是否出现附件
	private String PrjGID;
	private String PrjName;
	private String BillTypeGID;
	private String BillTypeName;

	Bitmap bitmap;  
    Bitmap newBitmap;
    Bitmap smallBitmap;
    String uploadBuffer;
    private TabHost mTabHost; 
    
    /**
     * onOptionsItemSelected switches on these ids, so they must stay distinct from each other and
     * from android.R.id.home. onCreateOptionsMenu adds only Menu_Chk, Menu_AddSubmit and
     * Menu_Save_Del.
     */
    public static final int Menu_Chk = Menu.FIRST ;//审批
	public static final int Menu_AddSubmit = Menu.FIRST + 1;
	public static final int Menu_Del = Menu.FIRST + 2;
	public static final int Menu_Save = Menu.FIRST + 3;
	public static final int Menu_Save_Del = Menu.FIRST + 4;
	
	//调用摄像头
	private GridAdapter adapter;
	private View parentView;  
	/**
	 * onCreate sets this to the add-picture icon. Because it is static, the bitmap outlives any
	 * single instance of the screen.
	 */
	public static Bitmap bimap ; 

    private GridView noScrollgridview;
	/**
	 * onActivityResult handles only this request code; both photo and photo1 start their camera
	 * screens with it.
	 */
	private static final int TAKE_PICTURENEW = 0x000002;     
	/**
	 * photo and photo1 store the target file path here before launching a camera, and
	 * onActivityResult reads the picture back from it. An empty value means no capture was
	 * started, and the result is then skipped.
	 */
	private String takepicpath = "";
	/**
	 * pop is the camera, album and cancel chooser built by Init. It opens when the add tile of the
	 * grid is tapped.
	 */
	private PopupWindow pop = null;    
	private LinearLayout ll_popup;
	//摄像头 [结束]
	
	private PopupWindow popupWindow;
	LinearLayout popuplp; 
	
	private String BillCode = "";
	/**
	 * Save_Submit copies the form into these fields before the confirmation dialog appears, and
	 * SaveSubmit_Runnable reads them on its worker thread. They must therefore hold the current
	 * values before that thread starts.
	 */
	private String mGRUserGID,mGRUserName;
	private String mSQMoney;
	private String mMero;
	private String mTaskBillGID, mTaskBillCode;
	/**
	 * handler stores the Rows_File array here just before starting networkTaskReadPic, which reads
	 * it on another thread.
	 */
	private JSONArray mjsonData_File;

	/**
	 * These workflow values pass through unchanged to the check, comment and list screens.
	 * onCreate turns null extras into "".
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	
	//领款人列表
	private String[] lstDataType_GID = {""};
	private String[] lstDataType_Name = {""};
	private ArrayAdapter<String> adaType;
	
	//附件（新）
    String strImageBuffer01 = "";
    String strImageBuffer02 = "";
    String strImageBuffer03 = "";
    String strImageBuffer04 = "";
    String strImageBuffer05 = "";
    String strImageBuffer06 = "";
    String strSaveFileName01 = "";
    String strSaveFileName02 = "";
    String strSaveFileName03 = "";
    String strSaveFileName04 = "";
    String strSaveFileName05 = "";
    String strSaveFileName06 = "";
	
	//审批人意见
	String[] lstItem_LogGID = {""};
	String[] lstItem_LogTitle = {""};
	String[] lstItem_LogText = {""};
	String[] lstItem_LogText2 = {""};
	String[] lstItem_LogZD = {""};
	String[] lstItem_LogTip = {""};
	//领款记录
	String[] lstItem_LKGID = {""};
	String[] lstItem_LKTitle = {""};
	String[] lstItem_LKText = {""};
	String[] lstItem_LKText2 = {""};
	String[] lstItem_LKZD = {""};
	String[] lstItem_LKTip = {""};

	//子版块清单
	String[] lstItem_XJGID = {""};
	String[] lstItem_XJTitle = {""};
	String[] lstItem_XJText = {""};
	String[] lstItem_XJText2 = {""};
	String[] lstItem_XJZD = {""};
	String[] lstItem_XJTip = {""};
	String[] lstItem_XJ_value_01 = {""};
	String[] lstItem_XJ_value_02 = {""};
	String[] lstItem_XJ_value_03 = {""};
	String[] lstItem_XJ_value_04 = {""};
	String[] lstItem_XJ_value_05 = {""};

	/**
	 * Taken from the "TabIndex" extra. If selecting that tab throws, the index falls back to 0.
	 */
	private int iCurrentTabIndex = 0; //当前tab索引
	/**
	 * Passed unchanged to ApiPrj.GetGRLKInfo on every load; nothing in this screen changes it.
	 */
	private int iIsLoadInit = 1;
	
	/**
	 * Builds an external-storage path named "zxerp" plus the current milliseconds plus ".jpg" and
	 * records it in takepicpath. It then starts TakePic with the full path, the bare file name and
	 * the directory. The result comes back through onActivityResult under TAKE_PICTURENEW. The
	 * camera button in Init calls this method.
	 */
	public void photo() {
		String fileName = String.valueOf(System.currentTimeMillis());    
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp"+ fileName + ".jpg";
		takepicpath = tpath+"/"+tfile;
		Intent intent = new Intent(PrjLKEditActivity.this,TakePic.class);
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
	    startActivityForResult(intent, TAKE_PICTURENEW);     
	}
	
	//拍照
	public void photo1() {
	      //使用intent调用系统提供的相机
		String fileName = String.valueOf(System.currentTimeMillis());    
        takepicpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zxerp"+fileName+".jpg";
	    File imageFile= new File(takepicpath); 
        Uri imageFileUri = Uri.fromFile(imageFile);  
        
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);  
        
	    startActivityForResult(it, TAKE_PICTURENEW);     
	}
	
	/**
	 * Builds the attachment chooser popup and wires the picture grid. It looks up noScrollgridview
	 * in the activity layout and shows the popup at parentView, so onCreate must set the content
	 * view and parentView first. Camera calls photo, album opens AlbumActivity, and cancel or a
	 * tap on the popup's outer layout only dismisses it.
	 */
	public void Init(){
	      pop = new PopupWindow(this);    
	      View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
	      ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);  
	      // A non-null background drawable is what lets the focusable, outside-touchable popup
	      // close when the user taps outside it.
	      android.graphics.drawable.Drawable backgroundDrawable = new android.graphics.drawable.BitmapDrawable();
	      
	      pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	      pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
	      pop.setBackgroundDrawable(backgroundDrawable);  
	      pop.setFocusable(true);  
	      pop.setOutsideTouchable(true);    
	      pop.setContentView(view);    
	      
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
	      bt1.setOnClickListener(new View.OnClickListener() {    
	          public void onClick(View v) {    
	        	  photo();
	        	  pop.dismiss();    
	        	  ll_popup.clearAnimation();  
	          }    
	      });  
	      bt2.setOnClickListener(new View.OnClickListener() {    
	          public void onClick(View v) {    
	              Intent intent = new Intent(PrjLKEditActivity.this,    
	                      AlbumActivity.class);    
	              startActivity(intent);    
	              overridePendingTransition(R.anim.activity_translate_in,   
	        	        R.anim.activity_translate_out);  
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
	      noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	      
		  // update starts the loading thread, which raises Bimp.max to the current picture count
		  // and redraws the grid.
		  adapter = new GridAdapter(this);
		  adapter.update();
	      noScrollgridview.setAdapter(adapter);  
	      noScrollgridview.setFocusableInTouchMode(true);
	      noScrollgridview.setFocusable(true);
	      noScrollgridview.setOnItemClickListener(new OnItemClickListener() { 
	    	    public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
	    	    	// The cell at index equal to the picture count is the add tile. With 2
	    	    	// pictures, cells 0 and 1 open GalleryActivity with that index as "ID", and
	    	    	// cell 2 slides the chooser in.
	    	    	if (arg2 == Bimp.tempSelectBitmap.size()) {
	    	        	ll_popup.startAnimation(AnimationUtils.loadAnimation(PrjLKEditActivity.this, R.anim.activity_translate_in));  
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					} else {
						Intent intent = new Intent(PrjLKEditActivity.this,
								GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", arg2);
						startActivity(intent);
					}
	    	    }
	    	});
	} 
	 /**
	  * The Bimp lists are static and shared with the album and gallery screens. On return to this
	  * screen the grid re-syncs Bimp.max and redraws before the restart completes.
	  */
	 @Override  
	    protected void onRestart() {  
	        adapter.update();
	        super.onRestart();  
	} 	
	 /**
	  * Empties the three parallel Bimp lists and resets Bimp.max so the next screen that uses them
	  * starts with no pictures. It then sends the "data.broadcast.action" broadcast and clears
	  * PublicWay.
	  */
	 public void onDestroy() {   
	       super.onDestroy();  
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectStr.clear();  
			Bimp.tempYzChoice.clear(); 
			Bimp.max = 0;
			
			Intent intent = new Intent("data.broadcast.action");        
	        sendBroadcast(intent);
	        
	        PublicWay.Clear();
	 }  
	
	/**
	 * resultCode -1 is Activity.RESULT_OK, so cancelled captures are ignored. If external storage
	 * is not mounted, a toast is shown and the picture is not read. Request codes other than
	 * TAKE_PICTURENEW fall through the switch without effect.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
    		 if (!Environment.getExternalStorageState().equals(
 					Environment.MEDIA_MOUNTED)) {  
				Log.v("TestFile",  
						"SD card is not avaiable/writeable right now."); 
				Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();  
				return;  
			}  
			// The shared bitmap field is reset on every accepted result; the new picture is
			// decoded into the local bm.
			bitmap = null;  
			switch (requestCode) {  
			case TAKE_PICTURENEW:
				// The cap of 6 matches PublicWay.num in onCreate and the six-cell limit in
				// GridAdapter. A capture that would be the seventh picture is silently dropped.
				if (Bimp.tempSelectBitmap.size() < 6) {
					 if (!takepicpath.equals("")) {
						 try {    
								FileInputStream fis = new FileInputStream(takepicpath);
								Bitmap bm = BitmapFactory.decodeStream(fis); 
								fis.close();
								// Halves each side, for example 3000x4000 becomes 1500x2000. A
								// side of 1 pixel halves to 0, so the ternary keeps it at 1.
								bm = ImageTools.zoomBitmap(bm, //压缩图片的大小
										bm.getWidth()/2>0?bm.getWidth()/2:bm.getWidth(), 
										bm.getHeight()/2>0?bm.getHeight()/2:bm.getHeight());
							    
								// Rotates 90 degrees about the centre and rebuilds the bitmap, so
								// 1500x2000 becomes 2000x1500. Every capture is turned this way
								// whatever its orientation.
								Matrix m = new Matrix();  
							    m.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);  
							    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
							    
								ImageItem takePhoto = new ImageItem();
								takePhoto.setBitmap(bm);
								
								// The three Bimp lists must grow together, because Save_Submit
								// reads tempSelectStr at the same index as tempSelectBitmap. A
								// camera shot gets an empty name and the flag "0".
								Bimp.tempSelectBitmap.add(takePhoto);
								Bimp.tempSelectStr.add("");
								Bimp.tempYzChoice.add("0");
	
						 } catch (Exception e) {
							 // Any failure reading, scaling or rotating the file ends here. Before
							 // a successful add, none of the three lists has been changed.
							 Toast.makeText(getApplicationContext(), "照片读取失败", Toast.LENGTH_SHORT).show();
						 }
					 }
				 }
				 break;
				}
			}
	}
	  //制造bitmap
	  public static Bitmap getLoacalBitmap(String url) {  
		  // Returns the decoded image, or null when the file cannot be opened. BitmapFactory also
		  // yields null for data it cannot decode. The finally block closes the stream and ignores
		  // any error on close.
		  Bitmap bitmap = null;
		  
		  try {    
			  FileInputStream fis = new FileInputStream(url);
			  try {
				  bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
			  } finally {
				  try { fis.close(); } catch (IOException e) { }
			  }
		  } catch (FileNotFoundException e) {    
		  	e.printStackTrace();
		  	bitmap = null;
	      }
			   
		  return bitmap;
	  }
	
	/**
	 * Renders the shared Bimp pictures plus one add tile. Its own handler posts redraws from the
	 * loading thread back to the thread that created the adapter.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {    
		private LayoutInflater inflater;  
		private int selectedPosition = -1; 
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

		@Override
		public int getCount() {
			// Below six pictures the grid shows one extra cell for the add tile: 3 pictures give 4
			// cells. At exactly six the count is Bimp.max, which loading raises to 6.
			return (Bimp.tempSelectBitmap.size() == 6)?Bimp.max:(Bimp.tempSelectBitmap.size() + 1);
		}    
		
		@Override
		public Object getItem(int arg0) { 
			return null;  
		}    
		
		@Override
		public long getItemId(int arg0) {    
			return 0;    
		}    
		
		public void setSelectedPosition(int position) {    
			selectedPosition = position;  
		}  
		
		public int getSelectedPosition() {    
			return selectedPosition;    
		}
		
		public class ViewHolder {  
			public ImageView image;  
		}
		
		  
		@Override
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
			
			// The add tile sits at the index equal to the picture count. When that index is 6, the
			// tile is hidden.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(    
			        getResources(), R.drawable.icon_addpic_unfocused));      
				if (position == 6) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());    
			}    
		
			return convertView;    
		}
		  
		//计算Dp转换成Px值  
		public int Dp2Px(Context context, float dp)
		{
			float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}
		
		/**
		 * A Handler built without a Looper binds to the thread that constructs it, here the main
		 * thread during Init. The worker in loading can therefore ask for a redraw, and it calls
		 * notifyDataSetChanged on the activity's adapter field.
		 */
		Handler handler = new Handler() {    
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
		 * Runs on a new thread and locks on PrjLKEditActivity.class, so two loaders cannot step
		 * Bimp.max at the same time. Each pass raises Bimp.max by one and sends a redraw until it
		 * equals the picture count, then sends a final redraw. Starting at 0 with 3 pictures gives
		 * 4 messages.
		 */
		public void loading() {    
			new Thread(new Runnable() {    
				public void run() {    
					synchronized (PrjLKEditActivity.class) {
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
	/**
	 * Sets the window's alpha, from 0.0 (transparent) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha)  
	{  
	    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.alpha = bgAlpha;  //0.0-1.0
	    getWindow().setAttributes(lp);  
	}  
	  
	/**
	 * Returns the window to full opacity when the popup it listens to is dismissed.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener{  
	  
	    public void onDismiss() {  
	    	backgroundAlpha(1f);  
	    }  
	      
	}

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// parentView must exist and be the content view before Init runs, because Init finds the
		// grid in this layout and anchors its popup to parentView.
		parentView = getLayoutInflater().inflate(R.layout.activity_prj_project_lk_edit, null);  
	    setContentView(parentView);
	    Res.init(this);  
        bimap = BitmapFactory.decodeResource(  
                getResources(),  
                R.drawable.icon_addpic_unfocused);  
        // Sets the picture limit in PublicWay to 6, the same limit this screen applies in
        // onActivityResult and GridAdapter.
        PublicWay.num = 6;
	    Init();
	    
		Intent intent = getIntent();
        
        GID = intent.getStringExtra("id"); 
        iFromIndex = intent.getIntExtra("FromIndex", 0);
        MenuCode = intent.getStringExtra("MenuCode"); 
        MenuName = intent.getStringExtra("MenuName"); 
        WfStepGID = intent.getStringExtra("WfStepGID"); 
        WfStepName = intent.getStringExtra("WfStepName");
        WfValue01 = intent.getStringExtra("WfValue01");
        WfValue02 = intent.getStringExtra("WfValue02");
        WfValue03 = intent.getStringExtra("WfValue03");
        WfValue04 = intent.getStringExtra("WfValue04");
        WfValue05 = intent.getStringExtra("WfValue05");
        // These values are forwarded in later intents, so nulls are normalised to "" once here.
        if (WfValue01 == null) WfValue01 = "";
        if (WfValue02 == null) WfValue02 = "";
        if (WfValue03 == null) WfValue03 = "";
        if (WfValue04 == null) WfValue04 = "";
        if (WfValue05 == null) WfValue05 = "";
        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName");
        iModuleIsAdd = 1;
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
        PrjGID = intent.getStringExtra("PrjGID"); 
        PrjName = intent.getStringExtra("PrjName"); 
        BillTypeGID = intent.getStringExtra("BillTypeGID"); 
        BillTypeName = intent.getStringExtra("BillTypeName");
        // Only PrjName is defaulted, so a missing project name shows as an empty prefix in the
        // title rather than as the text "null".
        if (PrjName == null) PrjName = "";

        setTitle(PrjName+" - "+WfStepName); 
        
        // Without a TabActivity, TabHost.setup must run before addTab. The four tabs get indices 0
        // to 3, and "TabIndex" selects one of them.
        mTabHost = (TabHost)findViewById(R.id.tabHost);

	      //调用setup方法初始化
	      mTabHost.setup();
	      //添加tab
	      mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息",getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
	      mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
	      mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));
	      mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator("领款记录").setContent(R.id.tab5));
	      try {
		      iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
		      mTabHost.setCurrentTab(iCurrentTabIndex);
	      } catch (Exception ex) {
	    	  iCurrentTabIndex = 0;
	      }

        txtGID = (TextView)findViewById(R.id.txtGID);
        txtCode =  (TextView) findViewById(R.id.txtCode);
        txtprjName =  (TextView)findViewById(R.id.txtprjName);
        txtLKR = (Spinner) findViewById(R.id.txtLKR);
        txtrmb = (EditText)findViewById(R.id.txtrmb);
        txtMero = (EditText)findViewById(R.id.txtMero);
        txtprjName.setText(PrjName);
        
        listView_Log = (ListView) findViewById(R.id.listView_Log);
        listView_Rec = (ListView) findViewById(R.id.listView_Rec);

		// Limits the amount field to digits with a decimal point. Save_Submit checks only that the
		// field is not empty.
		txtrmb.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtGID.setText(GID);
		tUtils.showWaiting_Query(this);
        txtGID.setText(GID);
		tUtils.showWaiting_Query(this);
		
        // A new bill needs only the payee list; an existing bill loads its full detail, which also
        // carries the payee list.
        if (GID.equals("")) {
        	new Thread(runnable_add).start();
        } else {
        	new Thread(runnable).start();
        }
        
	}
	
	//下载领款人
    Runnable runnable_add = new Runnable() {
		@Override
		public void run() {
			ApiBaseInfo.GetLKMan(context, new ApiBaseInfo.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handlertype.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
					handlertype.sendMessage(msg);
				}
				
				@Override
				public void onError(Exception e) {
                    Message msg = new Message();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("value", "-101");
                    msg.setData(dataBundle);
					handlertype.sendMessage(msg);
				}
			});
		}
	}; 
    
    /**
     * Fills the payee spinner from _JsonData and, when _DefaultID is non-blank and found, selects
     * that payee. A null or empty array throws inside the try, so the method returns false and the
     * spinner keeps its previous adapter. Any other exception also returns false.
     */
    public boolean LoadDataType(JSONArray _JsonData,String _DefaultID){
		boolean bln = false;
		
		try {
			if(_JsonData == null || _JsonData.length() <=0){
				throw new Exception("无数据。");
			}

			lstDataType_GID = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
			lstDataType_Name = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");
			
			adaType = new ArrayAdapter<String>(this , R.layout.client_spinner,lstDataType_Name);//创建适配器
	        adaType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//为适配器设置下拉列表下拉样式
	        txtLKR.setAdapter(adaType);  
	        
	        // A blank default leaves the spinner on its first entry. An id not found in
	        // lstDataType_GID does the same, because only a non-negative index is applied.
	        if (_DefaultID != null && _DefaultID.trim().length() > 0) {
		        int iIndex = tUtils.getArrayIndexID(lstDataType_GID, _DefaultID);
		        if (iIndex >= 0) txtLKR.setSelection(iIndex);
	        }
			
			bln = true;
		} catch (Exception ex) { 
		}
		
		return bln;
	}
	
	/**
	 * In check mode the only item is 审核. Otherwise a new bill gets 保存/提交, which submits directly,
	 * and an existing bill gets 保存/删除, which opens the chooser. super is called only in check
	 * mode; the other branch returns true so the items are shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = true;
		
		if (iModuleIsCheck == 1) { //审批
        	MenuItem item1 = menu.add(Menu.NONE, Menu_Chk, 1, "审核");
        	item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	result =  super.onCreateOptionsMenu(menu);
		} else {
			if (iModuleIsAdd == 1) {
				if (GID.equals("")) {
					MenuItem item1 = menu.add(Menu.NONE, Menu_AddSubmit, 1, "保存/提交");
					item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					MenuItem item1 = menu.add(Menu.NONE, Menu_Save_Del, 1, "保存/删除");
					item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Menu_Chk forwards the workflow context and the typed amount to PrjLKWfCheckActivity and
	 * closes this screen. The two save items start the flows described at Save_Submit and
	 * showPopupWnd. Any exception thrown here is shown in an error dialog instead of propagating.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		
		try {
			switch (item.getItemId()) {
			    case Menu_Chk: //审批
						Intent intent = new Intent(this, PrjLKWfCheckActivity.class);
						intent.putExtra("id", GID); 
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
						intent.putExtra("ModuleIsDo", iModuleIsDo);
						intent.putExtra("ModuleIsYS", iModuleIsYS);
						intent.putExtra("ModuleIsFile", ModuleIsFile);
						// getText returns an Editable, so putExtra stores a CharSequence extra
						// here rather than a String.
						intent.putExtra("SQRMB", txtrmb.getText());
						
						startActivity(intent);
						// Finishing means Back from the check screen does not return to this form.
						finish();
			        return result;
			    
			    case Menu_AddSubmit: //保存/提交
					Save_Submit();
			        break; 
			
			    case Menu_Save_Del: //保存/删除
			    	showPopupWnd();
			        break; 
			        
				case Menu_Del: //删除
				    break;
				
				case Menu_Save: //保存
				    break;
					   
				// Up and Back both go through f_back, which starts the list screen explicitly
				// instead of popping the stack, unless a submit or delete is pending.
				case android.R.id.home:
					if(blnSavingSubmit){
						tUtils.showWaiting(context, "正在处理中，请稍后...");
					}else{
						f_back();
					}
					return result;
					
		        default:
		            break;
			}
			
			result =  super.onOptionsItemSelected(item);
		} catch (Exception ex) {
			 tUtils.showDialog_Err(context, ex.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Builds the chooser on first use and slides its panel in from the bottom of parentView.
	 */
	protected void showPopupWnd() {  
		if (popupWindow == null) initPopupWindow();
	    popuplp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));  
	    popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);  
	}  
  
  
	  
	/**
	 * Save runs Save_Submit and delete runs Save_Del. Each dismisses the popup as soon as that
	 * method returns, while its confirmation dialog is still open. Cancel, or a tap on the outer
	 * layout, only dismisses.
	 */
	protected void initPopupWindow() {  
	    popupWindow = new PopupWindow(this);  
	    View viewop = getLayoutInflater().inflate(R.layout.popadddel, null);  
	    popuplp=(LinearLayout)viewop.findViewById(R.id.ll_popup); 
	    
	    popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);  
	    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  

	    //设置背景 不然点击空白处不会消失  
	    android.graphics.drawable.Drawable backgroundDrawable = new android.graphics.drawable.BitmapDrawable();  
	    popupWindow.setBackgroundDrawable(backgroundDrawable);  
	    //设置焦点  
	    popupWindow.setFocusable(true);  
	    //设置点击外部消失  
	    popupWindow.setOutsideTouchable(true);   
	    popupWindow.setContentView(viewop);
	    
	    RelativeLayout parent = (RelativeLayout) viewop.findViewById(R.id.parent);  
	    Button bt1 = (Button) viewop.findViewById(R.id.save);  
	    Button bt2 = (Button) viewop.findViewById(R.id.del);     
	    Button bt3 = (Button) viewop.findViewById(R.id.cancle);  
	    parent.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {  
	          popupWindow.dismiss();  
	          popuplp.clearAnimation();
	        }  
	    });  
	    bt1.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	            Save_Submit();    
	            popupWindow.dismiss();  
	            popuplp.clearAnimation();  
	        }  
	    });  
	    bt2.setOnClickListener(new View.OnClickListener() {    
	    	public void onClick(View v) {    
	    		Save_Del();
	    		popupWindow.dismiss();  
        	    popuplp.clearAnimation();  
	    	}    
	    });
	    
	    bt3.setOnClickListener(new View.OnClickListener() {    
            public void onClick(View v) {    
            	popupWindow.dismiss();  
        	    popuplp.clearAnimation();  
            }    
        });  
	}  
	
	/**
	 * A back press is consumed. While a submit or delete is pending it only shows the waiting
	 * message; otherwise it goes through f_back, so the default finish never runs. Other keys go
	 * to super.
	 */
	@Override
	//监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		
	    if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
	    	if(blnSavingSubmit){
	    		tUtils.showWaiting(context, "正在处理中，请稍后...");
	    	}else{
	    		f_back();
	    	}
	    }else{
			if(result)result =  super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
	}
	
	/**
	 * Parses the payee-list reply. "-1" and "-101" become network dialogs. State 1 loads
	 * Rows_GRUserList with no default payee, and any other State shows Msg. JSON errors end in the
	 * parse-failure dialog.
	 */
	Handler handlertype = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value"); 

			try {
			    if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
			    } else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
			    } else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if(State == 1){
						JSONArray jsonData_Log = person.getJSONArray("Rows_GRUserList");
						LoadDataType(jsonData_Log,"");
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
	 * Reads the bill id from txtGID and requests the bill detail with iIsLoadInit and WfStepGID.
	 * The reply, or "-101" on failure, goes to handler.
	 */
	Runnable runnable = new Runnable() { 	
		@Override 
		public void run() { 
			String strGID = txtGID.getText().toString();
			
			ApiPrj.GetGRLKInfo(context,strGID,iIsLoadInit,WfStepGID,new ApiPrj.ClientCallback() {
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
	
	/**
	 * When the download thread finishes it sends this message. Its earlier post calls went to the
	 * same queue first, so every downloaded picture is already in Bimp before update redraws the
	 * grid.
	 */
	Handler handlerReadPic = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			
			adapter.update();
		}
	};
	
	/**
	 * Downloads the attachments off the main thread and then signals handlerReadPic. The bundle
	 * value is never read.
	 */
	Runnable networkTaskReadPic = new Runnable() { 
		@Override 
		public void run() {
			LoadData_File(mjsonData_File);

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
			handlerReadPic.sendMessage(msg);
		}
	};
	
	/**
	 * For each row with a non-empty Url, downloads the image and queues it onto the Bimp lists on
	 * the main thread under its Name. A bad URL, a failed request or an undecodable image skips
	 * only that row. An empty or null array ends the method at once. It always returns "".
	 */
	private String LoadData_File(JSONArray _JsonData) {
		String strReturn = "";

		try {
			if(_JsonData == null || _JsonData.length() == 0){
				throw new Exception("无数据。");
			}

			String strDataName = "";
			String strDataUrl = "";
			Bitmap bm;
			for(int iRow = 0; iRow < _JsonData.length(); iRow++){
				JSONObject objData = _JsonData.getJSONObject(iRow);
				
				strDataName = objData.getString("Name").trim();
				strDataUrl = objData.getString("Url").trim();
				
				if (strDataUrl.length() > 0) {
					// One leading slash is stripped before the base is prefixed, so "/files/a.jpg"
					// and "files/a.jpg" both become HttpUtil.BASE_URL followed by "files/a.jpg".
					if (strDataUrl.indexOf("/") == 0) strDataUrl = strDataUrl.substring(1);
					strDataUrl = HttpUtil.BASE_URL + strDataUrl;
					
					URL myFileUrl;
					try {
						myFileUrl = new URL(strDataUrl);
					}
					catch (Exception e) {
						continue;
					}
					
					HttpURLConnection conn = null;
					HttpURLConnection conn1 = null;
					try {
						conn = (HttpURLConnection) myFileUrl.openConnection();
						// Only connecting is limited to 10 seconds; no read timeout is set.
						conn.setConnectTimeout(10000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						
						// A 200 is decoded directly. Any other code is treated as a redirect and
						// followed once through the Location header.
						if (conn.getResponseCode() == 200) {
							is = conn.getInputStream();
							bm = BitmapFactory.decodeStream(is);
							is.close();
						} else {
							is.close();
							//按重定向地址重新请求
							String newurl = conn.getHeaderField("Location");
							// Resolving Location against the original URL lets a relative redirect
							// target work as well as an absolute one.
							URL myFileUrl_aly = new URL(myFileUrl, newurl);
							
							conn1 = (HttpURLConnection) myFileUrl_aly.openConnection();
							conn1.setConnectTimeout(10000);
							conn1.setRequestMethod("GET");
							conn1.setDoInput(true);
							conn1.connect();
							InputStream is1 = conn1.getInputStream();

							bm = BitmapFactory.decodeStream(is1);
							is1.close();
						}
						
						// decodeStream returns null for data that is not an image; such rows add
						// nothing.
						if (bm == null) continue;
						final ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bm);
						final String strItemName = strDataName;
						// The Bimp lists are changed only on the main thread, where the grid reads
						// them, so the add is posted rather than done here.
						handlerReadPic.post(new Runnable() {
							public void run() {
								if (isFinishing()) return;  // closed: onDestroy empties the lists
								Bimp.tempSelectBitmap.add(takePhoto);
								Bimp.tempSelectStr.add(strItemName);
								Bimp.tempYzChoice.add("0");
							}
						});
					} catch (Exception ex) {
					} finally {
						// Both connections are closed whether the row succeeded, failed or was
						// skipped.
						if (conn != null) conn.disconnect();
						if (conn1 != null) conn1.disconnect();
					}
				}
			}
		} catch (Exception ex) {
		}

		return strReturn;
	}
	
	/**
	 * Parses the bill-detail reply. On State 1 it fills the code, project, amount and memo, loads
	 * the payee spinner with the bill's payee selected, starts the attachment download, and fills
	 * the approval-log and claim-record lists, in that order. A missing key after the attachment
	 * step still shows the parse-failure dialog, but the download thread is already running.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			
			String val = data.getString("value"); 
			try {
			    if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
			    } else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
			    } else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if(State == 1){
						JSONArray jsonData_Log ;
						BillCode = person.getString("Code");
					    // Each discarded read still throws if its key is missing, which sends the
					    // whole reply to the parse-failure dialog.
					    person.getString("GID");
						String sCode = person.getString("Code");
						String sLKRGID = person.getString("GRUserGID");
					    person.getString("GRUserName");
					    String sPrjGID = person.getString("PrjGID");
					    String sPrjName = person.getString("PrjName");
					    String sRmb = person.getString("SQMoney");
					    String sMero = person.getString("Mero");
					    // The server's project id and name replace the ones from the intent, so
					    // saving and f_back use the bill's own project.
					    PrjGID = sPrjGID;
					    PrjName = sPrjName;

					    txtCode.setText(sCode);
					    
					    txtprjName.setText(sPrjName);
					    txtrmb.setText(sRmb);
					    txtMero.setText(sMero);
					    
					    jsonData_Log = person.getJSONArray("Rows_GRUserList");
						LoadDataType(jsonData_Log,sLKRGID);
					    
					    // The nested try means a reply without Rows_File only skips the
					    // attachments; the remaining lists still load.
					    try {
						    mjsonData_File = person.getJSONArray("Rows_File");
						    new Thread(networkTaskReadPic).start();
					    } catch (Exception ex) {
					    }
					    
					    jsonData_Log = person.getJSONArray("Rows_TaskList");
					    if (LoadData_Log(jsonData_Log)) {
					    }
					    
					    jsonData_Log = person.getJSONArray("Rows_LKInOut");
					    if (LoadData_LK(jsonData_Log)) {
					    }
				    } else {
						tUtils.showDialog_Err(context, Msg);
				    }
			    }
				
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		};
	};
	
	/**
	 * Rebuilds the approval-log arrays and sets a new adapter. An empty or null array yields one
	 * placeholder row, [暂无审批记录]. Every row gets ZD "0" and Tip "", so the star and clock icons
	 * never show here. A JSON error returns false and leaves the previous list on screen.
	 */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean bln = false;
		
		try {
			if(_JsonData == null || _JsonData.length() == 0){
				
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];

				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[暂无审批记录]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
				lstItem_LogZD[0] = "";
				lstItem_LogTip[0] = "";
			} else {
				
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];
				
				for(int iRow = 0; iRow < _JsonData.length(); iRow++){
					JSONObject objData = _JsonData.getJSONObject(iRow);
					
					String strDataGID = objData.getString("GID").trim();
					
			        String strDealTime = objData.getString("DealTime").trim();
			        String strStepName = objData.getString("StepName").trim();
			        String strUserName = objData.getString("UserName").trim();
			        String strDealResult = objData.getString("DealResult").trim();
			        String strDealStateName = objData.getString("DealStateName").trim();
			        // The value is discarded, but a missing or non-integer DealState throws and
			        // aborts the whole list.
			        objData.getInt("DealState");
			        
			        String strTitle = strStepName;
			        // With DealTime "T", UserName "U" and DealStateName "S" the line reads "T  U
			        // [S]". An empty state name drops the bracketed part.
			        String strText = strDealTime + "  " + strUserName;
			        if (strDealStateName.length() > 0) {
			        	strText = strText + " [" + strDealStateName + "]";
			        }
			        
			        // An empty opinion is shown as [无], so the second line always reads 审批意见：
			        // followed by some text.
			        if (strDealResult.length() == 0) strDealResult = "[无]";
			        
			        lstItem_LogGID[iRow] = strDataGID;
			        lstItem_LogTitle[iRow] = strTitle;
			        lstItem_LogText[iRow] = strText;
			        lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
			        lstItem_LogZD[iRow] = "0";
			        lstItem_LogTip[iRow] = "";
				}
			}
			
			listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip)); 
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			bln = true;
		} catch (Exception ex) {
		}
		
		return bln;
	}
	
	/**
	 * Rebuilds the claim-record arrays the same way as LoadData_Log. The placeholder row reads
	 * [暂无领款记录]. Each real row shows date and type as its title, the bill number, and four
	 * CRLF-separated lines of opening, approved, taken and closing amounts.
	 */
	private boolean LoadData_LK(JSONArray _JsonData) {
		boolean bln = false;
		
		try {
			if(_JsonData == null || _JsonData.length() == 0){
				
				lstItem_LKGID = new String[1];
				lstItem_LKTitle = new String[1];
				lstItem_LKText = new String[1];
				lstItem_LKText2 = new String[1];
				lstItem_LKZD = new String[1];
				lstItem_LKTip = new String[1];

				lstItem_LKGID[0] = "";
				lstItem_LKTitle[0] = "[暂无领款记录]";
				lstItem_LKText[0] = "";
				lstItem_LKText2[0] = "";
				lstItem_LKZD[0] = "";
				lstItem_LKTip[0] = "";
			} else {
				
				lstItem_LKGID = new String[_JsonData.length()];
				lstItem_LKTitle = new String[_JsonData.length()];
				lstItem_LKText = new String[_JsonData.length()];
				lstItem_LKText2 = new String[_JsonData.length()];
				lstItem_LKZD = new String[_JsonData.length()];
				lstItem_LKTip = new String[_JsonData.length()];
				
				for(int iRow = 0; iRow < _JsonData.length(); iRow++){
					JSONObject objData = _JsonData.getJSONObject(iRow);
					
					String strDataGID = objData.getString("GID").trim();
					
			        String sDate = objData.getString("Date").trim();
			        String TypeName = objData.getString("TypeName").trim();
			        // This local variable shadows the activity's BillCode field, so building the
			        // list leaves the field set by handler unchanged.
			        String BillCode = objData.getString("BillCode").trim();
			        String BeforeMoney = objData.getString("BeforeMoney").trim();
			        String InMoney = objData.getString("InMoney").trim();
			        String OutMoney = objData.getString("OutMoney").trim();
			        String SinceMoney = objData.getString("SinceMoney").trim();
			        
			        // With Date "D" and TypeName "X" the title reads "D[X]".
			        String strTitle = sDate+"["+TypeName+"]";
			        String strText = "单号:"+BillCode;
			        String strDealResult = "期初:"+BeforeMoney+"\r\n";
			        strDealResult = strDealResult+"批准:"+InMoney+"\r\n";
			        strDealResult =strDealResult+"领用:"+OutMoney+"\r\n";
			        strDealResult =strDealResult+ "期末:"+SinceMoney;
			        
			        lstItem_LKGID[iRow] = strDataGID;
			        lstItem_LKTitle[iRow] = strTitle;
			        lstItem_LKText[iRow] = strText;
			        lstItem_LKText2[iRow] = strDealResult;
			        lstItem_LKZD[iRow] = "0";
			        lstItem_LKTip[iRow] = "";
				}
			}
			
			listView_Rec.setAdapter(new ListViewAdapter_Rec(lstItem_LKGID,lstItem_LKTitle,lstItem_LKText,lstItem_LKText2,lstItem_LKZD,lstItem_LKTip)); 
			listView_Rec.setOnItemClickListener(new ItemClickListener_Rec());
			
			bln = true;
		} catch (Exception ex) {
		}
		
		return bln;
	}
	
	/**
	 * The constructor pre-inflates one view per entry, and getItem returns those views. getView,
	 * however, inflates or recycles its own views and reads the activity's lstItem_Log fields.
	 * getCount comes from the constructor arrays, so they must be the same length as those fields,
	 * which holds because LoadData_Log passes the fields themselves.
	 */
	public class ListViewAdapter_Log extends BaseAdapter {
        View[] itemViews;  
      
        /** 
         * 构造函数 
         */  
        public ListViewAdapter_Log(String itemGID[], String itemTitle[], String itemText[], String itemText2[], String itemZD[], String itemTip[]) {  
            itemViews = new View[itemGID.length];  
            for (int i = 0; i < itemViews.length; ++i) {  
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i] ,itemZD[i] ,itemTip[i]);  
            }  
        }  
      
        @Override  
        public int getCount() {  
            return itemViews.length;  
        }  
      
        @Override  
        public View getItem(int i) {  
            return itemViews[i];  
        }

        @Override  
        public long getItemId(int i) {  
            return i;  
        }  
        
        //使用LayoutInflater为列表项导入xml布局并设置数据
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {  
            LayoutInflater inflater = (LayoutInflater) PrjLKEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);  

            TextView txtGID  = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemTitle);  
            title.setText(strTitle);
            
            TextView text = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);  
            
            TextView text2 = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemText2);  
            text2.setText(strText2);
            
            ImageView image = (ImageView) itemView  
                    .findViewById(R.id.data_list_no_img_itemImgStar);
            // "2" shows the star icon and any other value shows the icon named "no". The same rule
            // applies to Tip "1" and the clock icon.
            if (strZD.equals("2")) {
            	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
            	image.setImageResource(tUtils.getImageId("no"));
            }
            
            ImageView imageTip = (ImageView) itemView  
                    .findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
            	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
            	imageTip.setImageResource(tUtils.getImageId("no"));
            }
      
            return itemView;  
        }
        
	    /**
	     * Caches the six child views of a row so a recycled row skips the findViewById lookups.
	     */
	    class ViewHolder {
	        TextView data_list_no_img_itemGID;
	        TextView data_list_no_img_itemTitle;
	        TextView data_list_no_img_itemText;
	        TextView data_list_no_img_itemText2;
	        ImageView data_list_no_img_itemImgStar;
	        ImageView data_list_no_img_itemImgTip;
        }
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {
        	  ViewHolder holder = null;
        	  LayoutInflater mInflater = (LayoutInflater) PrjLKEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	  // A null convertView means the list has no row to recycle, so one is inflated and
        	  // its holder is attached as the tag.
        	  if (convertView == null) {
        		  convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                  
        		  holder = new ViewHolder();
        		  holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
        		  holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
        		  holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
        		  holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
        		  holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
        		  holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
        		  
        		  convertView.setTag(holder);
                }
              else 
              {
            	holder = (ViewHolder) convertView.getTag();  
              }
            
              holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]); 
              holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]); 
              holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);  
              holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);  
              
              if (lstItem_LogZD[position].equals("2")) {
              	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
              } else {
              	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
              } 
              if (lstItem_LogTip[position].equals("1")) {
              	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
              } else {
              	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
              }
              return convertView;  
        }  
    }
    
	class ItemClickListener_Log implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened 
		            View arg1,//The view within the AdapterView that was clicked 
		            int position,//The position of the view in the adapter
				long arg3)//The row id of the item that was clicked  
			{
			}
	}
	
	/**
	 * Works exactly like ListViewAdapter_Log, but getView reads the lstItem_LK fields, which
	 * LoadData_LK passes in as the constructor arrays.
	 */
	public class ListViewAdapter_Rec extends BaseAdapter {
        View[] itemViews;  
      
        /** 
         * 构造函数 
         */  
        public ListViewAdapter_Rec(String itemGID[], String itemTitle[], String itemText[], String itemText2[], String itemZD[], String itemTip[]) {  
            itemViews = new View[itemGID.length];  
            for (int i = 0; i < itemViews.length; ++i) {  
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i] ,itemZD[i] ,itemTip[i]);  
            }  
        }  
      
        @Override  
        public int getCount() {  
            return itemViews.length;  
        }  
      
        @Override  
        public View getItem(int i) {  
            return itemViews[i];  
        }

        @Override  
        public long getItemId(int i) {  
            return i;  
        }  
        
        //使用LayoutInflater为列表项导入xml布局并设置数据
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip) {  
            LayoutInflater inflater = (LayoutInflater) PrjLKEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);  

            TextView txtGID  = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemTitle);  
            title.setText(strTitle);
            
            TextView text = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);  
            
            TextView text2 = (TextView) itemView  
                    .findViewById(R.id.data_list_no_img_itemText2);  
            text2.setText(strText2);
            
            ImageView image = (ImageView) itemView  
                    .findViewById(R.id.data_list_no_img_itemImgStar);
            if (strZD.equals("2")) {
            	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            } else {
            	image.setImageResource(tUtils.getImageId("no"));
            }
            
            ImageView imageTip = (ImageView) itemView  
                    .findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1")) {
            	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            } else {
            	imageTip.setImageResource(tUtils.getImageId("no"));
            }
            
            return itemView;  
        }
        
	    class ViewHolder {
	        TextView data_list_no_img_itemGID;
	        TextView data_list_no_img_itemTitle;
	        TextView data_list_no_img_itemText;
	        TextView data_list_no_img_itemText2;
	        ImageView data_list_no_img_itemImgStar;
	        ImageView data_list_no_img_itemImgTip;
        }
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {
        	  ViewHolder holder = null;
        	  LayoutInflater mInflater = (LayoutInflater) PrjLKEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	  if (convertView == null) {
        		  convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
                  
        		  holder = new ViewHolder();
        		  holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
        		  holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
        		  holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
        		  holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
        		  holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
        		  holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
        		  
        		  convertView.setTag(holder);
                }
              else 
              {
            	holder = (ViewHolder) convertView.getTag();  
              }
            
              holder.data_list_no_img_itemGID.setText(lstItem_LKGID[position]); 
              holder.data_list_no_img_itemTitle.setText(lstItem_LKTitle[position]); 
              holder.data_list_no_img_itemText.setText(lstItem_LKText[position]);  
              holder.data_list_no_img_itemText2.setText(lstItem_LKText2[position]);  
              
              if (lstItem_LKZD[position].equals("2")) {
              	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
              } else {
              	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
              } 
              if (lstItem_LKTip[position].equals("1")) {
              	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
              } else {
              	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
              }
              return convertView;  
        }  
    }
    
	class ItemClickListener_Rec implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened 
		            View arg1,//The view within the AdapterView that was clicked 
		            int position,//The position of the view in the adapter
				long arg3)//The row id of the item that was clicked  
			{
			}
	}
	
	//保存--------------------------------------------
	Runnable Save_Add_Runnable = new Runnable() { 	
			@Override 
			public void run() {
			} 
		}; 

	/**
	 * Clears blnSaving first, so any reply unlocks Save_Add. On State 1 a non-empty Msg is passed
	 * to f_DoListData with "1"; an empty Msg reloads the bill through runnable.
	 */
	Handler Save_Add_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value"); 

			try {
				blnSaving = false;
				
			    if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
			    } else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
			    } else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if(State == 1){
						tUtils.showWaiting(context,"验收表添加成功");
						if (Msg.length() > 0) {
							f_DoListData(Msg,"1");
						} else { //刷新本界面
							new Thread(runnable).start(); 
						}
				    } else {
						tUtils.showDialog_Err(context, Msg);
				    }
			    }
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		};
	};

	//保存--------------------------------------------
	int iSaveChkState = 0;
	String strSaveChkMsg = "";
	
	String strSaveBugName = "";
	String strSaveMero = "";
	String strSaveBugTypeGID = "";
	String strSaveBugTypeName = "";
	String strSaveReqCloseDate = "";
	
	String strSaveMgrUserGID = "";
	String strSaveMgrUserName = "";
	String strSaveYSUserGID = "";
	String strSaveYSUserName = "";
	
	String strSaveImage01 = "";
	String strSaveImage02 = "";
	String strSaveImage03 = "";
	String strSaveImage04 = "";
	String strSaveImage05 = "";
	String strSaveImage06 = "";
	String strSaveImage07 = "";
	String strSaveImage08 = "";
	String strSaveImage09 = "";
	String strSaveImage10 = "";	
	String strSaveImageName01 = "";
	String strSaveImageName02 = "";
	String strSaveImageName03 = "";
	String strSaveImageName04 = "";
	String strSaveImageName05 = "";
	String strSaveImageName06 = "";
	String strSaveImageName07 = "";
	String strSaveImageName08 = "";
	String strSaveImageName09 = "";
	String strSaveImageName10 = "";

	/**
	 * Save_Submit sets this to 1 when the user confirms, and SaveSubmit_Runnable sends it to
	 * ApiPrj.SaveLKBill.
	 */
	int iSaveIsSubmit = 0; // 0 = 保存 / 1=提交
	/**
	 * Guards Save_Add. It is separate from blnSavingSubmit, which guards submit and delete.
	 */
	boolean blnSaving = false;
	
	/**
	 * Has the public void method(View) shape that Android's XML onClick binding expects, and shows
	 * any error from Save_Add in a dialog.
	 */
	public void btn_Add_XJ_OnClick(View view) {
		try {
			Save_Add();
		} catch (Exception ex) {
			tUtils.showDialog(this, ex.getMessage());
		}
	}
	
	/**
	 * Opens PrjProjectBugCommentAddActivity with the full workflow and project context, then
	 * finishes. blnSaving is reset only when starting that screen fails, since on success this
	 * screen closes.
	 */
	private void Save_Add() {
		if(blnSaving){
			tUtils.showWaiting(context, "正在添加中，请稍后...");
			return;
		}else{
			blnSaving = true;
		} 
		
		try {
			Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
			intent.putExtra("id", GID);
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
			intent.putExtra("ModuleIsDo", iModuleIsDo);
			intent.putExtra("ModuleIsYS", iModuleIsYS);
			intent.putExtra("FromIndex", iFromIndex);
			intent.putExtra("PrjGID", PrjGID);
			intent.putExtra("PrjName", PrjName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);
			startActivity(intent);
			finish();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSaving = false;
		}
	}
	
	/**
	 * Validates the form, packs up to six images, then asks for confirmation. blnSavingSubmit
	 * blocks re-entry. It is cleared when the user answers "否" or cancels the dialog, on a validation or packing error,
	 * or when SaveSubmit_Handler receives the server reply.
	 */
	private void Save_Submit() {
		if(blnSavingSubmit){
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		}else{
			blnSavingSubmit = true;
		} 
		
		try {
			// The value left for the rest of the method is 1.
			iSaveChkState = 0;
			iSaveChkState = 1;
		    
			// The bill id and code captured here are what SaveSubmit_Runnable sends. An empty GID
			// goes out for a new bill.
			mTaskBillGID = GID;
			mTaskBillCode = txtCode.getText().toString();
			
			mSQMoney = txtrmb.getText().toString();
			mMero = txtMero.getText().toString();
			strSaveMero = txtMero.getText().toString().trim();

			// Cleared on each attempt: the spinner's trailing blank entry skips the lookup below,
			// and must then be refused as no payee, not a null or an earlier payee.
			mGRUserGID = "";
			if(txtLKR.getSelectedItem() != null) {
					mGRUserName = txtLKR.getSelectedItem().toString();
				}
				if (mGRUserName.length() > 0) {
					// The selected display name is matched by position in lstDataType_Name. For
					// example, names [A, B] with B selected give index 1 and lstDataType_GID[1]. A
					// name not found there is refused with 请选择领款人.
					int iFileTypeIndex = tUtils.getArrayIndexID(lstDataType_Name, mGRUserName);
					if (iFileTypeIndex >= 0 && iFileTypeIndex < lstDataType_Name.length) {
						mGRUserGID = lstDataType_GID[iFileTypeIndex];
					} else {
						throw new Exception("请选择领款人");
					}
				}
				
				if (mGRUserGID.length() == 0) {
					throw new Exception("请选择领款人!");
				}
				if (mSQMoney.length() == 0) {
					throw new Exception("请输入领款金额");
				}
			
			// All six slots are cleared first, so a submit with fewer pictures never resends
			// images or names from an earlier attempt.
			strImageBuffer06 = ""; strImageBuffer05 = ""; strImageBuffer04 = ""; strImageBuffer03 = "";
			strImageBuffer02 = ""; strImageBuffer01 = "";
			strSaveFileName06 = "";strSaveFileName05 = "";strSaveFileName04 = "";strSaveFileName03 = "";
			strSaveFileName02 = "";strSaveFileName01 = "";
			
			// Picture i goes into slot i+1 after ImageTools.ZipZoomBitmap_Base64 with the limits
			// 800 and 800; indexes from 6 on are ignored. A null name becomes "", and camera shots
			// already carry "".
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				if (i == 0) {
					strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName01 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				} else if (i == 1) {
					strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName02 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				} else if (i == 2) {
					strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName03 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				} else if (i == 3) {
					strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName04 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				} else if (i == 4) {
					strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName05 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				} else if (i == 5) {
					strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(),800,800);
					strSaveFileName06 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				}
			}
			
			// blnSavingSubmit stays set while the dialog is open. 是 keeps it set and starts the
			// request; 否 or cancelling the dialog clears it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);    
	        builder.setMessage("是否保存并提交？");
	        builder.setTitle("提示");
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	public void onCancel(DialogInterface dialog) {
	        		blnSavingSubmit = false;
	        	}
	        });
	        
	        builder.setPositiveButton("是",   
	                new DialogInterface.OnClickListener() {    
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	dialog.dismiss();
	                    	
	                    	iSaveIsSubmit = 1;
	                    	tUtils.showWaiting(context,"提交中...");

	                    	new Thread(SaveSubmit_Runnable).start();
	                    }    
	                });  
	        
	        builder.setNegativeButton("否",   
	                new DialogInterface.OnClickListener() {    
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	dialog.dismiss();
	                    	blnSavingSubmit = false;
	                    }    
	                });  
	     
	        builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}
	} 
	
	int iArrayIndex = -1; //图片序号
	private void f_DoListData(String _GID,String _State){
	}
	
	
	/**
	 * Runs on a worker thread. It sends the fields that Save_Submit prepared, and sends the reply,
	 * or "-101" on failure or error, to SaveSubmit_Handler.
	 */
	Runnable SaveSubmit_Runnable = new Runnable() { 	
		@Override 
		public void run() {
			ApiPrj.SaveLKBill(context,
					mGRUserGID,
					mGRUserName,
					GID,
					mTaskBillCode,
					mMero,
					mSQMoney,
					PrjGID,
					strImageBuffer01,strImageBuffer02,strImageBuffer03,strImageBuffer04,strImageBuffer05,strImageBuffer06,
					strSaveFileName01,strSaveFileName02,strSaveFileName03,strSaveFileName04,strSaveFileName05,strSaveFileName06,
					iSaveIsSubmit,
					WfStepGID, new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					SaveSubmit_Handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					SaveSubmit_Handler.sendMessage(msg);
				}
				
				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					SaveSubmit_Handler.sendMessage(msg);
				}
			});
		} 
	};
	
	//提交--------------------------------------------
	
	boolean blnSavingSubmit = false;
	/**
	 * Clears blnSavingSubmit before anything else, so every outcome, including a parse failure,
	 * unlocks the screen. State 1 or 2 counts as success and leaves through f_back; any other
	 * State shows Msg.
	 */
	Handler SaveSubmit_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value"); 

			try {
				blnSavingSubmit = false;
				
			    if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
			    } else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
			    } else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if(State == 1 || State == 2){
						tUtils.showWaiting(context,"提交成功");
						f_back();
					} else {
						tUtils.showDialog_Err(context, Msg);
				    }
			    }
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		};
	};
	
	//删除--------------------------------------------
	private void Save_Del() {
		if(blnSavingSubmit){
			tUtils.showWaiting(context, "正在处理中，请稍后...");
			return;
		}else{
			blnSavingSubmit = true;
		} 
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);    
	        builder.setMessage("确认删除吗？");
	        builder.setTitle("提示");
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	public void onCancel(DialogInterface dialog) {
	        		blnSavingSubmit = false;
	        	}
	        });
	        
	        builder.setPositiveButton("删除",   
	                new DialogInterface.OnClickListener() {    
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	dialog.dismiss();
	                    	tUtils.showWaiting(context,"删除中...");

	                    	new Thread(SaveDel_Runnable).start();
	                    }    
	                });  
	        
	        builder.setNegativeButton("取消",   
	                new DialogInterface.OnClickListener() {    
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	dialog.dismiss();
	                    	blnSavingSubmit = false;
	                    }    
	                });  
	     
	        builder.create().show();
		} catch (Exception ex) {
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSavingSubmit = false;
		}
	}
	
	/**
	 * Asks the server to delete the bill by GID within WfStepGID. The reply, or "-101", goes to
	 * SaveDel_Handler.
	 */
	Runnable SaveDel_Runnable = new Runnable() { 	
		@Override 
		public void run() {
			ApiPrj.SaveLK_Del(context, GID, WfStepGID, new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					SaveDel_Handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					SaveDel_Handler.sendMessage(msg);
				}
				
				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					SaveDel_Handler.sendMessage(msg);
				}
			});
		} 
	}; 
	/**
	 * Follows the same rules as SaveSubmit_Handler: it unlocks first, treats State 1 or 2 as
	 * success and returns to the list, and otherwise shows Msg.
	 */
	Handler SaveDel_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value"); 

			try {
				blnSavingSubmit = false;
				
			    if("-1".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
			    } else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
			    } else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if(State == 1 || State == 2){
						tUtils.showWaiting(context,"删除成功");
						f_back();
					} else {
						tUtils.showDialog_Err(context, Msg);
				    }
			    }
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		};
	};
	
	/**
	 * Always opens a fresh target screen with the context it needs, then finishes this one. From
	 * the report list (8099052) it passes project and bill-type extras; otherwise it passes the
	 * workflow extras to PrjLKListActivity. Finishing then triggers onDestroy, which empties the
	 * shared Bimp lists.
	 */
	private void f_back() {
		Intent intent;
		
		if (iFromIndex == 8099052) {
			intent = new Intent(this, ReportA8099PrjListBillListActivity.class); 

			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("PrjGID", PrjGID);
			intent.putExtra("PrjName", PrjName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);
		} else {
			intent = new Intent(this, PrjLKListActivity.class); 
			
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("WfStepGID", WfStepGID);
			intent.putExtra("WfStepName", WfStepName);
			intent.putExtra("WfValue01", WfValue01);
			intent.putExtra("WfValue02", WfValue02);
			intent.putExtra("WfValue03", WfValue03);
			intent.putExtra("WfValue04", WfValue04);
			intent.putExtra("WfValue05", WfValue05);
		}
		
		startActivity(intent);
		finish();
	}

}
