/*
 * An Android screen that records the start (TypeID 1, "开工") or the finish (TypeID 2, "完工") of a
 * project work item, with a time, a name, a client message, a note, a file type and up to ten
 * photos. onCreate reads the caller's extras and starts a worker thread that fetches the server
 * time and the file-type list; handler_LoadInit puts them into the form on the main thread. Photos
 * are held in the static Bimp lists, which the camera, album and picker results append to and
 * GridAdapter displays. Save snapshots the form into the strSave fields, encodes each photo as
 * Base64 and asks for confirmation. It then runs Save_Runnable off the main thread, and
 * Save_Handler either reopens the work-item screen or shows the server message, while blnSaving
 * blocks a second save or leaving mid-save.
 */
package tmis.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.common.DateUtil;
import tmis.utility.common.ImageTools;
import tmis.utility.common.SdcardHelper;
import tmis.utility.service.ApiPrj;

/**
 * Implements OnTouchListener only so that touching txtTime opens a date picker dialog in onTouch
 * instead of the soft keyboard.
 */
public class PrjMyProjectDoingV2InfoKGActivity extends ActionActivity   implements View.OnTouchListener {	 	
	
	/**
	 * Both menu ids lead to the same Save call; the id only decides which label the single menu
	 * item shows.
	 */
	public static final int Menu_KG = 1;
	public static final int Menu_JG = 2;
	/**
	 * Static, so every instance of this screen shares it; onCreate reassigns it from the
	 * add-picture icon each time the screen is created.
	 */
	public static Bitmap bimap;
	
	/**
	 * Permission code checked with login.chkMenuCode; if the check fails, onCreateOptionsMenu adds
	 * no save item and the screen cannot submit.
	 */
	private String strMenuCodeMgr_DoingEdit="350520";
	
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private PopupWindow pop=null;
	private LinearLayout ll_popup;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them. TAKE_PICTURE is
     * only handled by onActivityResult_bak.
     */
    private final static int TAKE_PICTURE = 0;
    private final static int CHOOSE_PICTURE = 1;
    /**
     * Used by both photo() and photo1(); the result handler decodes the file at takepicpath, not
     * anything in the result intent.
     */
    private static final int TAKE_PICTURENEW = 2;
    private final static int TACKPIC=5;	
    /**
     * Set by photo()/photo1() before the camera starts and read again in onActivityResult; while
     * it is still "" the TAKE_PICTURENEW branch adds nothing.
     */
    private String takepicpath="";//拍照用图片路径
	
	private String DoingListGID ;
	private String DoingListName ;	
	private String DoingMgrUserGID ;
	private String PName;
	private String PGID;	
	private String PrjGID ;
	private String PrjName ;	
	/**
	 * FromID, State and IsCheckState are not used by this screen except to be passed back
	 * unchanged when returning to PrjMyProjectDoingV2InfoActivity.
	 */
	private int FromID=0 ;
	private String State="0" ;
	private String IsCheckState="0" ;
    /**
     * Mode selector from the intent: 1 gives TypeName "开工", 2 gives "完工"; TypeName then appears in
     * the title, the confirm dialog and the waiting messages.
     */
    private int TypeID=0;	
    private String TypeName="";
    
    private TextView txtGID;    
    private TextView txtPrjName;
    private TextView txtDoingListName;
    private EditText txtTime ; 
    private EditText txtName ; 
    private EditText txtClientAlertMsg; 
    private EditText txtMero ;
    
    private Spinner selFileType;
    private ArrayAdapter<String> adaFileType;    
    
    
	/**
	 * Ten fixed image slots numbered 1..10; each ImageView pairs with the strImageBufferNN field
	 * of the same number.
	 */
	private ImageView iv_image_01 = null;
	private ImageView iv_image_02 = null;
	private ImageView iv_image_03 = null;
	private ImageView iv_image_04 = null;
	private ImageView iv_image_05 = null;
	private ImageView iv_image_06 = null;
	private ImageView iv_image_07 = null;
	private ImageView iv_image_08 = null;
	private ImageView iv_image_09 = null;
	private ImageView iv_image_10 = null;	
	/**
	 * Base64 text per slot. Save clears all ten and refills them from the Bimp list, so values
	 * written by onActivityResult_bak do not survive into a save.
	 */
	String strImageBuffer01 = "";
	String strImageBuffer02 = "";
	String strImageBuffer03 = "";
	String strImageBuffer04 = "";
	String strImageBuffer05 = "";
	String strImageBuffer06 = "";
	String strImageBuffer07 = "";
	String strImageBuffer08 = "";
	String strImageBuffer09 = "";
	String strImageBuffer10 = "";
	/**
	 * Slot number (1..10) that ClaerImg and onActivityResult_bak act on; it must be set right
	 * before those calls, as the button handlers and ClaerImg_All do.
	 */
	int iImageIndex=0;	  
    
    private EditText txtFile01 ; 
    private EditText txtFile02 ;
    private EditText txtFile03 ;
    private EditText txtFile04 ;
    private EditText txtFile05 ;
    private EditText txtFile06 ; 
    private EditText txtFile07 ;
    private EditText txtFile08 ;
    private EditText txtFile09 ;
    private EditText txtFile10 ;    
    
	/**
	 * Parallel arrays: Name[i] is shown in the spinner and GID[i] is the id sent to the server.
	 * They hold one empty string until LoadDataFileType replaces both.
	 */
	private String lstDataFileType_GID[] = { "" };
	private String lstDataFileType_Name[] = { "" };	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. The "value" string is either the sentinel "-1" or "-101", or a JSON
	 * object carrying State, Msg, Now and Rows_FileType.
	 */
	Handler handler_LoadInit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			Bundle data = msg.getData();
			String val = data.getString("value");					
			try {	
		        // Sentinels come from runnable_LoadInit's failure callbacks and are checked before
		        // any JSON parsing, so a failed request never reaches the parser.
		        if(     "-1".equalsIgnoreCase(val) )
		        {
		            tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
		        }
		        else if(   "-101".equalsIgnoreCase(val) )
		        {
		            tUtils.showDialog(context,"请检查网络设置");
		        }				    
		        else
		        {       			        	
		            JSONTokener jsonParser = new JSONTokener(val); 
		            JSONObject person = (JSONObject) jsonParser.nextValue();  
		            // State 1 means success; any other value shows the server's Msg and leaves the
		            // form empty.
		            int State = person.getInt("State");
		            String Msg=person.getString("Msg");	           
		            if(State==1)
		            {
		            	String strNow = person.getString("Now");
		            	// The server's Now value passes through DateUtil.getDate before it becomes
		            	// the default time; Save later rejects an empty time field.
		            	strNow = DateUtil.getDate(strNow);	            	
		            	txtTime.setText(strNow);
			            
		            	// Nested try so that a missing or malformed Rows_FileType shows its own
		            	// message while the time already set above stays in place.
		            	try{
			            	JSONArray jsonData_FileType = person.getJSONArray("Rows_FileType");
			            	// An empty default id makes LoadDataFileType skip preselection, so the
			            	// spinner keeps its first entry.
			            	String strFileTypeGID = "";
		            		if(!LoadDataFileType(jsonData_FileType,strFileTypeGID))
		            		{
		            			tUtils.showDialog_Err(context,"未加载附件分类");
		            		}
		            	}
		            	catch(Exception exT)
		            	{
		            		tUtils.showDialog_Err(context,"未加载附件分类");
		            	}
		            }
		            else
		            {
		            	tUtils.showDialog_Err(context,Msg);
		            }
		        }       		
			}
			catch(Exception ex)
			{
				// Reached for a non-object body, missing State/Msg/Now keys or any error thrown
				// above that the inner try does not catch.
				tUtils.showDialog_Err(context,"数据解析失败。");
			}			
		}
	};	
	/**
	 * Runs on the thread started at the end of onCreate. Every callback wraps its outcome in a
	 * Message under "value"; both onFailure and onError send "-101", so the handler shows the same
	 * network hint for either.
	 */
	Runnable runnable_LoadInit = new Runnable(){
		@Override
		public void run() {
			String GID=txtGID.getText().toString();
			ApiPrj.GetPrjMyProjectLoadInit(context, new ApiPrj.ClientCallback() {  
                @Override  
                public void onSuccess(Object data) {
                    // 这里可以处理成功返回的数据  
					String strData=(String)data;
			  		Message msg = new Message();
			    	Bundle data2 = new Bundle();
			    	data2.putString("value", strData);
			    	msg.setData(data2);	    					    		
		        	handler_LoadInit.sendMessage(msg);
                }  
  
                @Override  
                public void onFailure(String message) {
                    // 这里可以处理连接失败的情况  
					String strData="-101";
			  		Message msg = new Message();
			    	Bundle data2 = new Bundle();
			    	data2.putString("value", strData);
			    	msg.setData(data2);	    					    		
		        	handler_LoadInit.sendMessage(msg);
                }  
  
                @Override  
                public void onError(Exception e) {
                    // 这里可以处理请求错误的异常  
					String strData="-101";
			  		Message msg = new Message();
			    	Bundle data2 = new Bundle();
			    	data2.putString("value", strData);
			    	msg.setData(data2);	    					    		
		        	handler_LoadInit.sendMessage(msg);
                }  
            });	    
		}
	};	

    /**
     * Snapshot of the form taken on the main thread in Save before Save_Runnable starts, so the
     * worker thread reads these strings and never the views.
     */
    String strSaveTime="";
    String strSaveName="";
    String strSaveUserList="";
    String strSaveMero="";
    String strSaveClientAlertMsg="";
    String strSaveFileTypeGID="";
    String strSaveFileTypeName="";
    String strSaveFileName01="";
    String strSaveFileName02="";
    String strSaveFileName03="";
    String strSaveFileName04="";
    String strSaveFileName05="";
    String strSaveFileName06="";
    String strSaveFileName07="";
    String strSaveFileName08="";
    String strSaveFileName09="";
    String strSaveFileName10="";    
    
    /**
     * Per-slot values sent with each image: taken from Bimp.tempYzChoice for filled slots ("0" for
     * photos added here) and forced to "1" for empty slots.
     */
    String strSaveYz01="";
    String strSaveYz02="";
    String strSaveYz03="";
    String strSaveYz04="";
    String strSaveYz05="";
    String strSaveYz06="";
    String strSaveYz07="";
    String strSaveYz08="";
    String strSaveYz09="";
    String strSaveYz10="";    
    /**
     * True from the moment Save starts until the confirm dialog is cancelled, validation fails or
     * Save_Handler receives the result; while true, Save, back and home only show a waiting
     * message.
     */
    boolean blnSaving=false;
    /**
     * Sends the strSave snapshot and the ten image buffers in one call; each callback posts to
     * Save_Handler, with "-101" for both failure kinds.
     */
    Runnable Save_Runnable = new Runnable(){
		@Override
		public void run() {
			//保存
    		ApiPrj.SavePrjMyProjectDoingV2_KG(context,TypeID,PrjGID,DoingListGID,strSaveTime,strSaveName,strSaveUserList,strSaveClientAlertMsg,strSaveMero,strSaveFileTypeGID,strSaveFileTypeName,
    				strImageBuffer01,strImageBuffer02,strImageBuffer03,strImageBuffer04,strImageBuffer05,strImageBuffer06,strImageBuffer07,strImageBuffer08,strImageBuffer09,strImageBuffer10
			    	,strSaveFileName01,strSaveFileName02,strSaveFileName03,strSaveFileName04,strSaveFileName05
			    	,strSaveFileName06,strSaveFileName07,strSaveFileName08,strSaveFileName09,strSaveFileName10
		            ,strSaveYz01,strSaveYz02,strSaveYz03,strSaveYz04,strSaveYz05
		            ,strSaveYz06,strSaveYz07,strSaveYz08,strSaveYz09,strSaveYz10,new ApiPrj.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
		                    String strData=(String)data;
				    		Message msg = new Message();
				        	Bundle data2 = new Bundle();
				        	data2.putString("value", strData);
				        	msg.setData(data2);	    					    		
			            	Save_Handler.sendMessage(msg);
		                }  
		  
		                @Override  
		                public void onFailure(String message) {
		                    // 这里可以处理连接失败的情况   
			                String strData="-101";
				    		Message msg = new Message();
				        	Bundle data2 = new Bundle();
				        	data2.putString("value", strData);
				        	msg.setData(data2);	    					    		
			            	Save_Handler.sendMessage(msg);
		                }  
		  
		                @Override  
		                public void onError(Exception e) {
		                    // 这里可以处理请求错误的异常  
			                String strData="-101";
				    		Message msg = new Message();
				        	Bundle data2 = new Bundle();
				        	data2.putString("value", strData);
				        	msg.setData(data2);	    					    		
			            	Save_Handler.sendMessage(msg);
		                }  		
					});
		}
    };  
		
	/**
	 * Clears blnSaving before looking at the result, so every outcome, including a parse failure,
	 * allows another save attempt.
	 */
	Handler Save_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blnSaving=false;
			Bundle data = msg.getData();
			String val = data.getString("value");				
			try {   			
		        if(     "-1".equalsIgnoreCase(val) )
		        {
		            tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
		        }
		        else if(   "-101".equalsIgnoreCase(val) )
		        {
		            tUtils.showDialog(context,"请检查网络设置");
		        }
		        else
		        {       	
			        JSONTokener jsonParser = new JSONTokener(val); 
		            JSONObject person = (JSONObject) jsonParser.nextValue();  
		            int State = person.getInt("State");
		            String Msg=person.getString("Msg");
		            // On success the slots are cleared and the work-item screen reopens with State
		            // "1" after a start or "9" after a finish; for any other TypeID no State extra
		            // is added.
		            if(State==1)
		            {  		            
		            	tUtils.showWaiting(context, TypeName + "成功");
		            	
		            	ClaerImg_All();
		            	Intent intent = new Intent(PrjMyProjectDoingV2InfoKGActivity.this,PrjMyProjectDoingV2InfoActivity.class);
		    			intent.putExtra("DoingListGID", DoingListGID);
		    			intent.putExtra("DoingMgrUserGID", DoingMgrUserGID);
		    			intent.putExtra("PGID", PGID);
		    			intent.putExtra("PName", PName);		    			
		    			intent.putExtra("PrjGID", PrjGID);
		    			intent.putExtra("PrjName", PrjName);		    			
		    			intent.putExtra("FromID", FromID);	
				    	if(TypeID==1)
				    	{
				    		intent.putExtra("State", "1");
				    	}
				    	else if(TypeID==2)
				    	{
				    		//完工后，跳转到完工状态(9)
				    		intent.putExtra("State", "9");
				    	}		    			
		    			intent.putExtra("IsCheckState", IsCheckState);	    			
		    			startActivity(intent);
		    			// finish() removes this screen so back from the reopened screen does not
		    			// return to a submitted form.
		    			finish();
		            }
		            else
		            {
		            	tUtils.showDialog_Err(context,Msg);
		            }
		        }     		
			}
			catch(Exception ex)
			{
				tUtils.showDialog_Err(context,"数据解析失败。");
			}      		
		}
	};
    
    /**
     * Builds a unique path under the external storage root from the current time, e.g. millis 123
     * gives "zxerp123.jpg", and hands path, file name and folder to TakePic. The TAKE_PICTURENEW
     * result then reads that same file.
     */
    public void photo() {
    	String fileName = String.valueOf(System.currentTimeMillis());		
    	String tpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String tfile = "zxerp" + fileName + ".jpg";
    	takepicpath=tpath + "/" +tfile;
    	Intent intent=new Intent(PrjMyProjectDoingV2InfoKGActivity.this,TakePic.class);
    	intent.putExtra("picpath", takepicpath);
    	intent.putExtra("file", tfile);
    	intent.putExtra("path", tpath);
    	startActivityForResult(intent, TAKE_PICTURENEW);
    	return;  	
    }
    
    /**
     * Same path scheme as photo(), but uses the system camera with EXTRA_OUTPUT as a file Uri, so
     * the picture is written straight to takepicpath.
     */
    public void photo1() {
    	String fileName = String.valueOf(System.currentTimeMillis());
    	takepicpath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxerp" + fileName + ".jpg";
		File imageFile = new File(takepicpath);
		Uri imageFileUri = Uri.fromFile(imageFile);		
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(it, TAKE_PICTURENEW);
    	return;  	
    }    

    /**
     * Builds the bottom popup (camera, album, cancel, and tapping outside its panel) and wires the
     * photo grid. Tapping the trailing add cell, whose position equals the list size, opens the
     * popup; tapping a photo opens GalleryActivity at that index.
     */
    public void  Init() { 
    	pop = new PopupWindow(PrjMyProjectDoingV2InfoKGActivity.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable is set together with outside-touchable so that touches
		// outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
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
				// AlbumActivity is started without a result; photos chosen there appear here when
				// onRestart refreshes the grid.
				Intent intent = new Intent(PrjMyProjectDoingV2InfoKGActivity.this,AlbumActivity.class);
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
		 noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 adapter = new GridAdapter(this);
		 // update() starts the loading thread that posts refresh messages until Bimp.max catches
		 // up with the list size.
		 adapter.update();
		 noScrollgridview.setAdapter(adapter);
		 noScrollgridview.setFocusableInTouchMode(true);
		 noScrollgridview.setFocusable(true);
		 noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				 // With ten photos getCount returns 10 and no position equals the size, so a full
				 // grid never opens the popup.
				 if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(PrjMyProjectDoingV2InfoKGActivity.this,R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				 }
				 else {
					// Passes the clicked index as "ID" plus the fixed flags "position" "1" and
					// "yzview" "yes".
					Intent intent = new Intent(PrjMyProjectDoingV2InfoKGActivity.this,GalleryActivity.class);
					intent.putExtra("position", "1");					
					intent.putExtra("yzview", "yes");										
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			 }
		 });
    }
    
	/**
	 * Runs when returning from the album, gallery or camera screens, which may have changed the
	 * shared Bimp lists, so the grid is refreshed before the screen shows again.
	 */
	@Override
	protected void onRestart() {	
		adapter.update();
		super.onRestart();
	}	
	
    
    /**
     * Order matters: parentView must exist before Init, because the popup is shown anchored to it,
     * and Init must run before the extras are read only in that nothing in Init needs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_prj_my_project_doing_v2_info_kg, null);
		setContentView(parentView);		
		Res.init(this);
		bimap = BitmapFactory.decodeResource(
		getResources(), 
		R.drawable.icon_addpic_unfocused);
				
        Init();	
		Intent intent = getIntent();			
		DoingListGID = intent.getStringExtra("DoingListGID");   
		DoingListName = intent.getStringExtra("DoingListName");
		DoingMgrUserGID = intent.getStringExtra("DoingMgrUserGID");
		PrjGID= intent.getStringExtra("PrjGID");
		PrjName= intent.getStringExtra("PrjName");
		PGID=intent.getStringExtra("PGID");
		PName=intent.getStringExtra("PName");
		
		TypeID = intent.getIntExtra("TypeID", 0);
		FromID = intent.getIntExtra("FromID", 0);
		State=intent.getStringExtra("State");
		IsCheckState=intent.getStringExtra("IsCheckState");
		// An empty id only shows a dialog; the screen still loads, and the id is shown in txtGID.
		if(DoingListGID.length()==0)
		{
			tUtils.showDialog(context, "参数错误");
		}		
    	// Any TypeID other than 1 or 2 leaves TypeName "" and also adds no menu item in
    	// onCreateOptionsMenu, so such a screen cannot save.
    	if(TypeID==1)
    	{
    		TypeName="开工";
    	}
    	else if(TypeID==2)
    	{
    		TypeName="完工";
    	}
    	else
    	{
    		tUtils.showDialog(context, "参数错误");
    	}		
				
		setTitle(TypeName + " - " + DoingListName);
		
		txtGID= (TextView) findViewById(R.id.txtGID);
		txtPrjName= (TextView) findViewById(R.id.txtPrjName);		
		txtDoingListName= (TextView) findViewById(R.id.txtDoingListName);
		txtTime= (EditText) findViewById(R.id.txtTime);
		txtName= (EditText) findViewById(R.id.txtName);
		txtClientAlertMsg= (EditText) findViewById(R.id.txtClientAlertMsg);
		txtMero= (EditText) findViewById(R.id.txtMero);
		selFileType = (Spinner) findViewById(R.id.selFileType);	
		
		iv_image_01 = (ImageView) findViewById(R.id.imageView01);
		iv_image_02 = (ImageView) findViewById(R.id.imageView02);
		iv_image_03 = (ImageView) findViewById(R.id.imageView03);
		iv_image_04 = (ImageView) findViewById(R.id.imageView04);
		iv_image_05 = (ImageView) findViewById(R.id.imageView05);
		iv_image_06 = (ImageView) findViewById(R.id.imageView06);
		iv_image_07 = (ImageView) findViewById(R.id.imageView07);
		iv_image_08 = (ImageView) findViewById(R.id.imageView08);
		iv_image_09 = (ImageView) findViewById(R.id.imageView09);
		iv_image_10 = (ImageView) findViewById(R.id.imageView10);		
		
		txtFile01 = (EditText) findViewById(R.id.txtFile01);
		txtFile02 = (EditText) findViewById(R.id.txtFile02);
		txtFile03 = (EditText) findViewById(R.id.txtFile03);
		txtFile04 = (EditText) findViewById(R.id.txtFile04);
		txtFile05 = (EditText) findViewById(R.id.txtFile05);
		txtFile06 = (EditText) findViewById(R.id.txtFile06);
		txtFile07 = (EditText) findViewById(R.id.txtFile07);
		txtFile08 = (EditText) findViewById(R.id.txtFile08);
		txtFile09 = (EditText) findViewById(R.id.txtFile09);
		txtFile10 = (EditText) findViewById(R.id.txtFile10);
		

    	// Routes touches on txtTime to onTouch, which opens the date dialog.
    	txtTime.setOnTouchListener(this);	
    	
		txtGID.setText(DoingListGID);  
		txtPrjName.setText(PrjName);
		txtDoingListName.setText(DoingListName);		
		// The caller may preset the client message; a missing extra gives null and the field shows
		// empty.
		txtClientAlertMsg.setText(intent.getStringExtra("DefaultClientAlertMsg"));

		// Loading runs off the main thread; its result comes back through handler_LoadInit.
		new Thread(runnable_LoadInit).start();	        
		
    }
    
    
    /**
     * Clears the static photo lists and resets Bimp.max so the next screen that uses them starts
     * empty, then sends the "data.broadcast.action" broadcast and calls PublicWay.Clear().
     */
    public void onDestroy() {
    	super.onDestroy();
    	Bimp.tempSelectBitmap.clear();
    	Bimp.tempSelectStr.clear();
    	Bimp.tempYzChoice.clear();    	  
    	Bimp.max = 0;
    	//清除
    	Intent intent = new Intent("data.broadcast.action");  
		sendBroadcast(intent);//发送广播		    			    	
		PublicWay.Clear();
    }    
    
	/**
	 * Adds one always-visible item whose label and id follow TypeID, but only when the permission
	 * check passes; with no item it returns true without calling super.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        boolean blnShowMenu=false;
        if(login.chkMenuCode(strMenuCodeMgr_DoingEdit))
        {        
	    	if(TypeID==1)
	    	{
		    	MenuItem item1 = menu.add(0, Menu_KG, 1, "开工"); //添加一个菜单条目
			    item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); //让这个条目总是出现在ActionBar上
			    blnShowMenu=true;
	    	}
	    	else if(TypeID==2)
	    	{
	    		MenuItem item2 = menu.add(0, Menu_JG, 1, "完工"); //添加一个菜单条目
			    item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); //让这个条目总是出现在ActionBar上
			    blnShowMenu=true;
	    	}	
        }
    	if(blnShowMenu)
    	{
    		return super.onCreateOptionsMenu(menu);
    	}
    	else
    	{
    		return true;//屏蔽菜单
    	}		
	}  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		int id =item.getItemId();//获得菜单项ID
		// Both menu ids call Save, which itself ignores the call while a save is running.
		if(id==Menu_KG||id==Menu_JG)
		{
			Save();			
		}
		else if(android.R.id.home==id)
		{
        	if(blnSaving)
        	{
        		tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
        	}
        	else
        	{   
        		
        		ClaerImg_All();
        		Intent intent = new Intent(PrjMyProjectDoingV2InfoKGActivity.this,PrjMyProjectDoingV2InfoActivity.class);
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
    			finish();
        	}			
		}
		else
		{
			return super.onOptionsItemSelected(item);//交给ActionBar处理
		}	
		
	    return true;			
	}  
	
    /**
     * Back is consumed (returns true) on ACTION_DOWN either way; other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
            	if(blnSaving)
            	{
            		tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
            	}
            	else
            	{    
            		ClaerImg_All();
            		Intent intent = new Intent(PrjMyProjectDoingV2InfoKGActivity.this,PrjMyProjectDoingV2InfoActivity.class);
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
        			finish();
            	}
            } else {
                    return super.onKeyDown(keyCode, event);
            }
		      return true;             
    }	    
	
	
    /**
     * On each ACTION_DOWN builds a date dialog. For txtTime it preloads the current field value
     * and writes the chosen date back; the event is always consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {  
               AlertDialog.Builder builder = new AlertDialog.Builder(this);  
              View view = View.inflate(this,R.layout.data_date_dialog, null);    
             final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data_date_dialog_date_picker);  
             builder.setView(view);  
                if(v.getId() ==R.id.txtTime){  
                        String strNow = txtTime.getText().toString().trim();
        				// Pads the text to a full date-time for DateUtil.getNow_Calendar: a
        				// 10-character "yyyy-MM-dd" gets " 01:01:01", a 16-character "yyyy-MM-dd
        				// HH:mm" gets ":01", other lengths pass as they are.
        				if(strNow.length()==10)
        				{
        					strNow = strNow + " 01:01:01"; //设置默认时/分/秒    					
        				}
        				else if(strNow.length()==16)
        				{
        					strNow = strNow + ":01"; //设置默认秒    					
        				}        				
        				Calendar cal = DateUtil.getNow_Calendar(strNow, "");                                     	
                    int year = cal.get(Calendar.YEAR);    
                    // Calendar.MONTH is zero-based and is passed as is, because DatePicker.init
                    // uses the same zero-based month.
                    int month = cal.get(Calendar.MONTH);    
                    int day = cal.get(Calendar.DAY_OF_MONTH);  
                    datePicker.init(year,month,day,null);  
                     //保存输入类型  
                     int inType =  txtTime.getInputType();  
                     //默认设置为不可用  
                     txtTime.setInputType(InputType.TYPE_NULL);  
                     //EditText调用onTouch事件  
                     txtTime.onTouchEvent(event);  
                     //还原输入类型  
                     txtTime.setInputType(inType);  
                     //把光标设定在文字末尾  
                     txtTime.setSelection(txtTime.getText().length());  
                     builder.setTitle("时间");  
                            builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {  
                                   @Override  
                                   public void onClick(DialogInterface dialog,int which) {  
                                           StringBuffer sb = new StringBuffer();    
                                      // Adds 1 back to the zero-based month and zero-pads, e.g.
                                      // month index 4 and day 7 give "-05-07", before
                                      // DateUtil.getDate formats the text.
                                      sb.append(String.format("%d-%02d-%02d",  
                                             datePicker.getYear(),  
                                              datePicker.getMonth() + 1,  
                                              datePicker.getDayOfMonth()));     
                                      txtTime.setText(DateUtil.getDate(sb.toString()));  
                                      dialog.cancel();  
                                   }  
                           });  
                }  

                // Shown for any view passed here; only txtTime gets an initialised picker and an
                // OK button.
                Dialog dialog = builder.create();  
                dialog.show();     
            }  
            return true;  
    }
    
    /**
     * Each Add handler first stores its slot number in iImageIndex and then opens the picker; the
     * pattern repeats for slots 2 to 10.
     */
    public void btn_Img_01_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=1;
    		showPicturePicker(context);    	
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    /**
     * Each Del handler sets the slot and calls ClaerImg, which empties that slot's buffer and
     * ImageView and recycles its bitmap.
     */
    public void btn_Img_01_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=1;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }       
    
    /**
     * Slot 2 add; same shape as slot 1, with the slot number being the only difference.
     */
    public void btn_Img_02_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=2;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_02_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=2;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }  
    
    public void btn_Img_03_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=3;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_03_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=3;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }      
    
    public void btn_Img_04_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=4;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    /**
     * Slot 4 delete; any exception is shown in a dialog with its message.
     */
    public void btn_Img_04_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=4;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }                           
    
    public void btn_Img_05_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=5;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_05_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=5;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }          
    
    public void btn_Img_06_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=6;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_06_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=6;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }      
    
    public void btn_Img_07_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=7;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_07_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=7;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }              

    
    /**
     * Slot 8 add; iImageIndex stays 8 after the picker opens, until another handler changes it.
     */
    public void btn_Img_08_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=8;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_08_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=8;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }                  
            
    
    public void btn_Img_09_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=9;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    public void btn_Img_09_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=9;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }                  
    
    
    public void btn_Img_10_Add_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=10;
    		showPicturePicker(context);
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }
    /**
     * Slot 10 delete; ClaerImg_All leaves iImageIndex at this same value after its loop.
     */
    public void btn_Img_10_Del_OnClick(View view){    	
    	try
    	{	
    		iImageIndex=10;
    		ClaerImg();
    	}
    	catch(Exception ex)
    	{
			tUtils.showDialog(this, ex.getMessage()); 		
    	}
    }        
    
    /**
     * Fills the two parallel file-type arrays from the JSON rows, binds the spinner and, if a
     * default GID is given and found, selects it. Returns false for null or empty input or any
     * error, because the thrown exception is caught here and only the flag reports it.
     */
    public boolean LoadDataFileType(JSONArray _JsonData,String _DefaultID)
    {
    	boolean bln=false;
    	try
    	{
    		if (_JsonData == null || _JsonData.length() <= 0)
    		{
    			throw new Exception("无数据。");
    		}	
    		// GID and Name lists are built from the same rows, which keeps index i of each array
    		// pointing at the same row.
    		lstDataFileType_GID=tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
    		lstDataFileType_Name=tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");
  		  	//绑定列表项    		  
    		adaFileType = new ArrayAdapter<String>(this,R.layout.client_spinner,lstDataFileType_Name); 
    		adaFileType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		selFileType.setAdapter(adaFileType);

    		if(!(_DefaultID==null||_DefaultID.trim().length()<=0))
    		{	    			
    			// A negative index means the default id is not in the list; the spinner then keeps
    			// position 0.
    			int iIndex=tUtils.getArrayIndexID(lstDataFileType_GID, _DefaultID);
    			if(iIndex >= 0)
    			{
    				selFileType.setSelection(iIndex);
    			}
    		}
        	bln=true;    	    	
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	return bln;
    }
    

    /**
     * Validates and snapshots the form, then asks for confirmation before starting Save_Runnable
     * on a new thread. Every path that does not start the thread resets blnSaving.
     */
    private void Save()
    {
    	if(blnSaving)
    	{
    		//提示正在保存
    		tUtils.showWaiting(context, "正在" + TypeName + "中，请稍后...");
    	}
    	else
    	{          		
            // Set before validation, so a second tap during the confirm dialog only shows the
            // waiting message.
            blnSaving=true;//避免重复保存
		    try {
		    	strSaveUserList="";
		    	strSaveTime=txtTime.getText().toString().trim();
				strSaveName=txtName.getText().toString().trim();
				strSaveClientAlertMsg=txtClientAlertMsg.getText().toString().trim();
				strSaveMero=txtMero.getText().toString().trim();
				strSaveFileName01=txtFile01.getText().toString().trim();
				strSaveFileName02=txtFile02.getText().toString().trim();
				strSaveFileName03=txtFile03.getText().toString().trim();
				strSaveFileName04=txtFile04.getText().toString().trim();
				strSaveFileName05=txtFile05.getText().toString().trim();
				strSaveFileName06=txtFile06.getText().toString().trim();
				strSaveFileName07=txtFile07.getText().toString().trim();
				strSaveFileName08=txtFile08.getText().toString().trim();
				strSaveFileName09=txtFile09.getText().toString().trim();
				strSaveFileName10=txtFile10.getText().toString().trim();				
				// Time is the only required text field; the thrown message is shown by the catch
				// below.
				if(strSaveTime.length()==0)
				{
					throw new Exception("请选择时间");
				}
				// All ten buffers are cleared first, so slots beyond the current photo count go
				// out empty.
				strImageBuffer01="";strImageBuffer02="";strImageBuffer03="";strImageBuffer04="";strImageBuffer05="";
				strImageBuffer06="";strImageBuffer07="";strImageBuffer08="";strImageBuffer09="";strImageBuffer10="";
				// List position i fills slot i+1, e.g. three photos fill slots 1 to 3. The three
				// Bimp lists are read at the same index, which relies on them growing together, as
				// the adders in onActivityResult do.
				for(int i=0;i<Bimp.tempSelectBitmap.size();i++)
				{
					if(i==0)
					{
						// Each photo is passed through ZipZoomBitmap_Base64 with 800 by 800 and
						// stored as text, so the upload carries image text, not files.
						strImageBuffer01=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						// For a filled slot the name comes from Bimp.tempSelectStr rather than
						// from txtFileNN; photos added on this screen store "", so their slot name
						// becomes "".
						strSaveFileName01=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz01=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==1)
					{
						strImageBuffer02=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName02=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz02=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==2)
					{
						strImageBuffer03=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName03=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz03=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==3)
					{
						strImageBuffer04=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName04=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz04=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==4)
					{
						strImageBuffer05=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName05=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz05=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==5)
					{
						strImageBuffer06=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName06=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz06=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==6)
					{
						strImageBuffer07=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName07=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz07=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
					else if(i==7)
					{
						strImageBuffer08=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName08=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz08=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}		
					else if(i==8)
					{
						strImageBuffer09=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName09=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);
						strSaveYz09=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}				
					else if(i==9)
					{
						strImageBuffer10=ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);	
						strSaveFileName10=Bimp.tempSelectStr.get(i)==null?"":Bimp.tempSelectStr.get(i);	
						strSaveYz10=Bimp.tempYzChoice.get(i)==null?"":Bimp.tempYzChoice.get(i);
					}
				}
				strSaveFileTypeGID="";
				strSaveFileTypeName="";
	            // The spinner gives back the name; its GID is found by looking the name up in the
	            // Name array, e.g. a selected name at index 1 sends GID[1].
	            if(selFileType.getSelectedItem()!=null){strSaveFileTypeName=selFileType.getSelectedItem().toString();}
	            if(strSaveFileTypeName.length()>0)
	            {
	            	int iFileTypeIndex=tUtils.getArrayIndexID(lstDataFileType_Name, strSaveFileTypeName);
	            	// Index checked against the GID array too, because the two arrays are used as
	            	// a pair.
	            	if(iFileTypeIndex>=0 && iFileTypeIndex<lstDataFileType_GID.length )
	            	{
	            		strSaveFileTypeGID=lstDataFileType_GID[iFileTypeIndex];
	            	}
	            	else
	            	{
	            		throw new Exception("附件分类错误");
	            	}	            	
	            }
	            // A file type is required only when at least one image is attached; a save with no
	            // photos may leave it empty.
	            if((strImageBuffer01.length()>0||strImageBuffer02.length()>0||strImageBuffer03.length()>0||strImageBuffer04.length()>0||strImageBuffer05.length()>0
						||strImageBuffer06.length()>0||strImageBuffer07.length()>0||strImageBuffer08.length()>0||strImageBuffer09.length()>0||strImageBuffer10.length()>0) 
	            		&& (strSaveFileTypeGID.length()==0||strSaveFileTypeName.length()==0) )
	            {
	            	throw new Exception("请选择附件分类");
	            }
	            
	            
				// Empty slots send name "" and the value "1".
				if(strImageBuffer01.length()==0){strSaveFileName01="";strSaveYz01="1";}
				if(strImageBuffer02.length()==0){strSaveFileName02="";strSaveYz02="1";}
				if(strImageBuffer03.length()==0){strSaveFileName03="";strSaveYz03="1";}
				if(strImageBuffer04.length()==0){strSaveFileName04="";strSaveYz04="1";}
				if(strImageBuffer05.length()==0){strSaveFileName05="";strSaveYz05="1";}
				if(strImageBuffer06.length()==0){strSaveFileName06="";strSaveYz06="1";}
				if(strImageBuffer07.length()==0){strSaveFileName07="";strSaveYz07="1";}
				if(strImageBuffer08.length()==0){strSaveFileName08="";strSaveYz08="1";}		
				if(strImageBuffer09.length()==0){strSaveFileName09="";strSaveYz09="1";}				
				if(strImageBuffer10.length()==0){strSaveFileName10="";strSaveYz10="1";}				
	        	// The positive button is labelled with TypeName, e.g. "开工", and only it starts the
	        	// upload; cancel and dismissal just reset blnSaving.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认" + TypeName + "吗？");
				builder.setTitle("提示");
				builder.setPositiveButton(TypeName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	 
				    	//生成中提示
				        tUtils.showWaiting(context, TypeName + "中...");
		            	new Thread(Save_Runnable).start();           	
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
			            blnSaving=false;
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
			            blnSaving=false;
					}
				});
				builder.create().show();            	
            					
			} catch (Exception ex) {
				// Shows the message of the exceptions thrown above, such as a missing time or file
				// type.
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving = false;
			}
    	}        		
    }    
    
    /**
     * Clears slots 1 to 10 through the shared iImageIndex; the index ends at 10.
     */
    private void ClaerImg_All()
    {
        for (int iRow=1;iRow<=10;iRow++)
        {
    		iImageIndex=iRow;
    		ClaerImg();            
        }        
    }
    /**
     * Empties the slot chosen by iImageIndex: clears its Base64 buffer, detaches its drawable from
     * the ImageView and recycles that bitmap. Any error is ignored, and an index outside 1..10
     * changes nothing.
     */
    private void ClaerImg()
    {
    	try
    	{
	        Drawable d = null;
	        if(iImageIndex==1)
	        {
	        	strImageBuffer01 = "";
	         	d = iv_image_01.getDrawable();
	         	// The view lets go of the drawable before the bitmap is recycled below, so it is
	         	// not asked to draw a recycled bitmap.
	         	iv_image_01.setImageBitmap(null);
	        }
	        else if(iImageIndex==2)
	        {
	        	strImageBuffer02 = "";
	         	d = iv_image_02.getDrawable();
	         	iv_image_02.setImageBitmap(null);
	        }
	        else if(iImageIndex==3)
	        {
	        	strImageBuffer03 = "";
	         	d = iv_image_03.getDrawable();
	         	iv_image_03.setImageBitmap(null);
	        }
	        else if(iImageIndex==4)
	        {
	        	strImageBuffer04 = "";
	         	d = iv_image_04.getDrawable();
	         	iv_image_04.setImageBitmap(null);
	        }			
	        else if(iImageIndex==5)
	        {
	        	strImageBuffer05 = "";
	         	d = iv_image_05.getDrawable();
	         	iv_image_05.setImageBitmap(null);
	        }
	        else if(iImageIndex==6)
	        {
	        	strImageBuffer06 = "";
	         	d = iv_image_06.getDrawable();
	         	iv_image_06.setImageBitmap(null);
	        }
	        else if(iImageIndex==7)
	        {
	        	strImageBuffer07 = "";
	         	d = iv_image_07.getDrawable();
	         	iv_image_07.setImageBitmap(null);
	        }	      
	        else if(iImageIndex==8)
	        {
	        	strImageBuffer08 = "";
	         	d = iv_image_08.getDrawable();
	         	iv_image_08.setImageBitmap(null);
	        }
	        else if(iImageIndex==9)
	        {
	        	strImageBuffer09 = "";
	         	d = iv_image_09.getDrawable();
	         	iv_image_09.setImageBitmap(null);
	        }
	        else if(iImageIndex==10)
	        {
	        	strImageBuffer10 = "";
	         	d = iv_image_10.getDrawable();
	         	iv_image_10.setImageBitmap(null);
	        }                  
	        
	        if(d!=null)
	        {
	        
		        if (d != null && d instanceof BitmapDrawable) {
		            BitmapDrawable bd = (BitmapDrawable) d;
		            Bitmap bmp = bd.getBitmap();
		            // Frees the bitmap's pixel memory now rather than waiting for garbage
		            // collection.
		            bmp.recycle();
		            bmp = null;
		        }
		        if (d != null) {
		            d.setCallback(null);
		            d = null;
		        }
	        }
        
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    /**
     * Gets a new "zxerp_<GUID>.jpg" name each time the picker opens; onActivityResult_bak's
     * TAKE_PICTURE branch reads the file of that name in the default image folder.
     */
    public String strSaveImageName = "";    
    private void showPicturePicker(Context _context) {
		strSaveImageName= "zxerp_" + tUtils.getGUID() + ".jpg";
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// The list holds a single entry, so `which` is 0 and the system content picker opens for
		// images; its result is handled as CHOOSE_PICTURE.
		builder.setItems(new String[] {"相册" },new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				Intent openCameraIntent = new Intent(Intent.ACTION_GET_CONTENT);	
				openCameraIntent.setType("image/*");	
				startActivityForResult(openCameraIntent, CHOOSE_PICTURE);
			break;
			case 1:
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);	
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
	 * Scratch bitmap fields shared between the result handlers.
	 */
	Bitmap bitmap;
	Bitmap newBitmap;
	Bitmap smallBitmap;
	String uploadBuffer;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			
            
			// The storage check comes before every request code, so a picker result is also
			// dropped when external storage is not mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
				Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
				return;
			} else {
				bitmap = null; 
				
				switch (requestCode) {
					// Reads the file path from the "photo" extra and decodes it into the bitmap
					// field; this branch does not add to the photo list.
					case TACKPIC:
						if (data != null) {
							String CurrentImg = data.getExtras().getString("photo");
							if (!CurrentImg.equals("")) {
								bitmap = getLoacalBitmap(CurrentImg); // 图片路径
							}
						}
						break;
					case TAKE_PICTURENEW:
						// The limit of ten matches GridAdapter and the ten upload slots in Save.
						if (Bimp.tempSelectBitmap.size() < 10
						 && takepicpath.equals("") == false) {		
							try {								
								FileInputStream fis;
								fis = new FileInputStream(takepicpath);
								Bitmap bm;
								try {
									bm = BitmapFactory.decodeStream(fis);
								} finally {
									fis.close();
								}
								// Halves each side unless half would be 0, e.g. 4000x3000 becomes
								// 2000x1500 while a 1-pixel side stays 1.
								bm = ImageTools.zoomBitmap(bm,bm.getWidth() / 2 > 0 ? bm.getWidth() / 2	: bm.getWidth(),
								bm.getHeight() / 2 > 0 ? bm.getHeight() / 2: bm.getHeight());
								Matrix m = new Matrix();
								// Rotates 90 degrees about the centre; the new bitmap swaps the
								// sides, so 2000x1500 becomes 1500x2000.
								m.setRotate(90, (float) bm.getWidth() / 2,(float) bm.getHeight() / 2);// 旋转90度
								bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m,true);
								
								ImageItem takePhoto = new ImageItem();
								takePhoto.setBitmap(bm);
								// All three lists get one entry each, "" for the name and "0" for
								// the per-photo value, keeping the index alignment that Save
								// depends on.
								Bimp.tempSelectBitmap.add(takePhoto);
								Bimp.tempSelectStr.add("");
								Bimp.tempYzChoice.add("0");
							}
							catch (Exception ex) {
								tUtils.showDialog_Err(context, "照片处理失败");
							}
							catch (OutOfMemoryError err) {
								tUtils.showDialog_Err(context, "照片处理失败");
							}
						}
						break;
					case CHOOSE_PICTURE:// 直接从本地选择图片
						ContentResolver resolver = getContentResolver();
						// The result intent's data is read without a null check here. The picked
						// picture joins the grid that Save uploads, as a taken photo does.
						Uri originalUri = data.getData();
						// The picked image is added only if it decodes and fewer than ten photos
						// are present; read errors are only printed, so the user gets no message.
						try {
							bitmap = MediaStore.Images.Media.getBitmap(resolver,originalUri);
							if (bitmap != null && Bimp.tempSelectBitmap.size() < 10) {
								ImageItem pickPhoto = new ImageItem();
								pickPhoto.setBitmap(bitmap);
								Bimp.tempSelectBitmap.add(pickPhoto);
								Bimp.tempSelectStr.add("");
								Bimp.tempYzChoice.add("0");
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	}
			
	/**
	 * Decodes an image file at the given path. Returns null if the file cannot be opened or
	 * decoded; the stream is closed in finally and close errors are ignored.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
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
	 * Slot-based result handling: decodes the taken or picked image, shows a 100x100 thumbnail in
	 * the ImageView for iImageIndex, stores the Base64 text at 800 by 800 in that slot's buffer,
	 * then recycles the source bitmap.
	 */
	protected void onActivityResult_bak(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
				Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
				return;
			} else {
				bitmap = null;
				switch (requestCode) {
				case TAKE_PICTURE:
					try {
						// Reads the file named by strSaveImageName, which showPicturePicker set
						// before the chooser opened.
						bitmap = BitmapFactory.decodeFile(SdcardHelper.GetImageDir_Default() + strSaveImageName);
					}
					catch (Exception exT) {
						tUtils.showDialog_Err(context, exT.getMessage());
						exT.printStackTrace();
					}
				break;
				case CHOOSE_PICTURE:// 直接从本地选择图片
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,originalUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				break;
				}
				if (bitmap!=null) {
					if(iImageIndex==1)
					{					
						iv_image_01.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer01= ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==2)
					{					
						iv_image_02.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==3)
					{					
						iv_image_03.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==4)
					{					
						iv_image_04.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==5)
					{					
						iv_image_05.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==6)
					{					
						iv_image_06.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==7)
					{					
						iv_image_07.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer07 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}	
					else if(iImageIndex==8)
					{					
						iv_image_08.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer08 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}
					else if(iImageIndex==9)
					{					
						iv_image_09.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer09 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}												
					else if(iImageIndex==10)
					{					
						iv_image_10.setImageBitmap(ImageTools.zoomBitmap(bitmap, 100, 100));
						strImageBuffer10 = ImageTools.ZipZoomBitmap_Base64(bitmap, 800, 800);
					}															
					// Recycled after the thumbnail and Base64 copies are made, so neither of them
					// refers to it.
					bitmap.recycle();
				}
			}
		}
	}	
	
	
	
	
	
	/**
	 * Shows the shared photo list with one trailing add cell: the count is size + 1, e.g. 3 photos
	 * give 4 cells, and exactly 10 when the list is full so no add cell is shown.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Held through its setter and getter only; getView does not read it.
		 */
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
		public int getCount() {
			if(Bimp.tempSelectBitmap.size() == 10){
				return 10;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}
		/**
		 * Reuses convertView through the ViewHolder tag. The cell at index == size shows the add
		 * icon, decoded fresh on each call; every other index shows that photo's bitmap.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position ==Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
				if (position == 10) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}
		/**
		 * Caches the cell's ImageView so recycled cells skip findViewById.
		 */
		public class ViewHolder {
			public ImageView image;
		}
		/**
		 * Created on the main thread with the adapter, so what == 1 refreshes the grid there no
		 * matter which thread sent it.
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
		 * Converts dp to pixels with rounding, e.g. 48dp at density 1.5 gives 72 + 0.5, truncated
		 * to 72.
		 */
		public int Dp2Px(Context context, float dp) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}
		/**
		 * A worker thread raises Bimp.max one step at a time up to the list size and posts a
		 * refresh per step plus one at the end, e.g. max 0 and 3 photos give 4 refreshes;
		 * onDestroy resets max so the next screen counts from 0 again.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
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
			}).start();
		}
	}
}
