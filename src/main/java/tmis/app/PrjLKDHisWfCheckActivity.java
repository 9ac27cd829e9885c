/*
 * Lets a user record a pass-or-return decision and an optional comment for one workflow step, then
 * hands the result to a server call and returns to the list screen. onCreate reads the record and
 * step identifiers from the launching intent, fills the header, the result spinner and, when
 * ModuleIsFile is 1, a photo grid. The grid and the camera and album flows share the static Bimp
 * lists with other activities, and onDestroy empties them. Save checks the input, asks for
 * confirmation and runs Save_Runnable on a worker thread. Save_Handler then takes the reply on the
 * UI thread, parses it and calls f_back, while blnSaving blocks a second save and blocks leaving
 * mid-save.
 */
package tmis.app;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.ImageTools;
import tmis.utility.service.ApiPrj;

/**
 * The fields context and tUtils used below are not declared here, so they are inherited through
 * ActionActivity.
 */
public class PrjLKDHisWfCheckActivity 
		extends ActionActivity
		implements View.OnTouchListener
{
	/**
	 * Comes from the intent extra "id". It is shown in txtGID, sent as the record id when saving,
	 * and passed back to the list screen.
	 */
	private String GID = "";  //唯一GID--BugGID
	private String MenuCode = ""; //菜单代码
	private String MenuName = ""; //菜单名称
	/**
	 * Sent with the check result to ApiPrj.SaveLKDHisWfStepCheck and passed back unchanged by
	 * f_back.
	 */
	private String WfStepGID = ""; //审核流程当前步骤GID
	private String WfStepName = ""; //审核流程当前步骤名称
	/**
	 * The five WfValue fields become "" in onCreate when the extra is absent. They are only
	 * carried through to the list screen.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	private String DoingListGID = ""; //待办事项
	private String DoingListName = "";
	/**
	 * The four module flags default to 0 when the extra is missing. This class reads none of them;
	 * f_back(0) passes all four back.
	 */
	private int iModuleIsAdd = 0; //模块是否增加Bug
	private int iModuleIsCheck = 0; //模块是否审核流程
	private int iModuleIsDo = 0; //模块是否处理流程
	private int iModuleIsYS = 0; //模块是否验收流程
	/**
	 * Only the value 1 makes the photo area relpic visible; any other value hides it.
	 */
	private int ModuleIsFile = 0; //模块清单是否带文件上传
	private RelativeLayout relpic = null;
	/**
	 * Set by photo() before the camera screen opens and read back under TAKE_PICTURENEW. It is
	 * kept in the instance state so a recreated activity can still find the file.
	 */
	private String takepicpath = ""; //拍照图片路径
	private TextView txtGID = null; //编号
	private TextView txtName = null; //名称
	private EditText txtChkMsg = null; //审核意见
	private Spinner selChkState = null; //审核结果
	/**
	 * Parallel to lstDataChkState_Name: index i of one array matches index i of the other. Save
	 * maps the chosen name back to its code here, and code "0" (the placeholder) is rejected.
	 */
	private String[] lstDataChkState_GID = new String[] {"0","1","2"}; //审核结果
	private String[] lstDataChkState_Name = new String[] {"[请选择]","通过","退回"}; //审核结果名称
	private ArrayAdapter<String> adaChkState ; //审核结果
	/**
	 * Request codes that onActivityResult switches on; photo() and photo1() both use
	 * TAKE_PICTURENEW.
	 */
	private static final int TAKE_PICTURENEW = 2;
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURE = 0;
	private static final int TACKPIC = 5;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Decoded from the add-picture icon in onCreate and held in a public static field.
	 */
	public static Bitmap bimap ;
	
	/**
	 * Save fills slots 01 to 10 from Bimp.tempSelectBitmap positions 0 to 9. Each bitmap is
	 * compressed to Base64 within an 800 by 800 bound.
	 */
	String strImageBuffer01 = ""; //图片01-Base64字符串
	String strImageBuffer02 = ""; 
	String strImageBuffer03 = ""; 
	String strImageBuffer04 = ""; 
	String strImageBuffer05 = ""; 
	String strImageBuffer06 = ""; 
	String strImageBuffer07 = ""; 
	String strImageBuffer08 = ""; 
	String strImageBuffer09 = ""; 
	String strImageBuffer10 = ""; 
	
	String strSaveFileName01 = ""; //保存图片01-Name
	String strSaveFileName02 = ""; 
	String strSaveFileName03 = ""; 
	String strSaveFileName04 = ""; 
	String strSaveFileName05 = ""; 
	String strSaveFileName06 = ""; 
	String strSaveFileName07 = ""; 
	String strSaveFileName08 = ""; 
	String strSaveFileName09 = ""; 
	String strSaveFileName10 = ""; 
 
	/**
	 * Written by Save on the UI thread before the worker starts, then read by Save_Runnable on
	 * that thread.
	 */
	int iSaveChkState = 0; //审核结果
	String strSaveChkMsg = ""; //审核意见
	/**
	 * Becomes true when Save starts. It becomes false again on a validation error, on dialog
	 * cancel or "取消", or when Save_Handler receives any reply.
	 */
	boolean blnSaving = false; //是否在保存中
	
	/**
	 * Names the file from the current millisecond count, e.g. 123 gives "zxerp123.jpg" under the
	 * external storage root. It passes the full path, file name and folder to TakePic.
	 */
	public void photo(){		
		String fileName = String.valueOf(System.currentTimeMillis()); //以当前毫秒值生成一个唯一的字符串;
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp" + fileName + ".jpg";		
		takepicpath = tpath + "/" + tfile;
		Intent intent = new Intent(this, TakePic.class);
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
		startActivityForResult(intent, TAKE_PICTURENEW);
	}
	
	/**
	 * Uses the same path scheme but hands the file Uri to the system camera as EXTRA_OUTPUT. The
	 * result comes back under the same request code, so onActivityResult treats both alike.
	 */
	public void photo1() { 
		String fileName = String.valueOf(System.currentTimeMillis());  
		takepicpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zxerp" + fileName + ".jpg";
		File imageFile = new File(takepicpath);
		Uri imageFileUri = Uri.fromFile(imageFile);

		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(it, TAKE_PICTURENEW);
	}
	
	/**
	 * Builds the bottom popup (camera, album, cancel) and wires the photo grid. It must run after
	 * setContentView, because it looks up noScrollgridview, and after parentView is set, because
	 * the popup is anchored to it.
	 */
	public void Init() {  
		pop = new PopupWindow(PrjLKDHisWfCheckActivity.this); 
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);  
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable for outside touches to dismiss it, as
		// setOutsideTouchable asks.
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
		// Tapping the dimmed area around the buttons closes the popup like cancel.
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
		// Opens the album picker. The grid only shows its picks after onRestart calls
		// adapter.update() on return.
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				 
				Intent intent = new Intent(PrjLKDHisWfCheckActivity.this,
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
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setFocusableInTouchMode(true);
		noScrollgridview.setFocusable(true);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Position equal to the number of picks is the trailing add cell, so it opens the
				// popup. Any other cell opens GalleryActivity at that index.
				if (position == Bimp.tempSelectBitmap.size()) {  
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							PrjLKDHisWfCheckActivity.this,
							R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(PrjLKDHisWfCheckActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onRestart(){ 
		// Runs when returning from the album, gallery or camera screens, so the grid re-reads Bimp
		// before the screen shows again.
		adapter.update();
		super.onRestart();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending photo path, because the activity may be destroyed while the camera is
		// in front.
		outState.putString("takepicpath", takepicpath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A path already set in this instance takes priority; the saved one is used only when the
		// field is empty.
		if (TextUtils.isEmpty(takepicpath)) {
			takepicpath = savedInstanceState.getString("takepicpath");
		}
	}
	
	/**
	 * Shows one cell per picked image in Bimp.tempSelectBitmap plus a trailing add cell. Its data
	 * lives in the static Bimp lists, not in the adapter.
	 */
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

		public int getCount() {
			// Adds the add cell until ten images are picked. For example, 3 picks give 4 cells and
			// 10 picks give 10 cells with no add cell.
			if (Bimp.tempSelectBitmap.size() != 10){
				return Bimp.tempSelectBitmap.size() + 1;
			}else { 
				return Bimp.tempSelectBitmap.size();
			}
		}

		/**
		 * Items and ids are not used; click handling works on the position alone.
		 */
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
		 * Reuses a recycled cell through its ViewHolder tag and inflates only when no view is
		 * passed in.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell just past the last image shows the add icon instead of a picked bitmap.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
				if (position == 10) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created while the adapter is built on the UI thread, so message 1 from the loading
		 * thread refreshes the outer adapter on that thread.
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
		 * Rounds to the nearest pixel. At density 1.5, 10 dp gives 15 + 0.5 = 15.5, which
		 * truncates to 15.
		 */
		public int Dp2Px(Context context, float dp) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * Steps Bimp.max up one at a time until it reaches the number of picked images. Each step
		 * posts message 1 to refresh the grid.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Starting with max 0 and 3 picks, the loop raises max three times and
						// posts four refresh messages, the last one when max reaches 3. Bimp.max
						// is changed from this background thread.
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
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in parentView because the popup in Init is shown relative to this root view.
        parentView = getLayoutInflater().inflate(R.layout.activity_prj_project_lkdhis_wf_check, null); 
        setContentView(parentView); 
        Res.init(this);  
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
        Intent intent = getIntent();
        // getStringExtra gives null for absent extras; only the WfValue fields are replaced with
        // "" below.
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
        if (WfValue01 == null){ WfValue01 = ""; }
        if (WfValue02 == null){ WfValue02 = ""; }
        if (WfValue03 == null){ WfValue03 = ""; }
        if (WfValue04 == null){ WfValue04 = ""; }
        if (WfValue05 == null){ WfValue05 = ""; }

        DoingListGID = intent.getStringExtra("DoingListGID");
        DoingListName = intent.getStringExtra("DoingListName"); 
        iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
        iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
        iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
        iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0); 
        ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
 
        // The title joins the step name from the intent with the fixed suffix.
        setTitle(WfStepName + " - 审核");
        
        txtGID = (TextView)findViewById(R.id.txtGID); //编号
        txtName = (TextView)findViewById(R.id.txtName); //名称 
        relpic = (RelativeLayout)findViewById(R.id.relpic);
        txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);
        if (ModuleIsFile == 1){
        	relpic.setVisibility(View.VISIBLE); 
	    } else {
	    	relpic.setVisibility(View.GONE); 
	    } 
         
        selChkState = (Spinner)findViewById(R.id.selChkState); //审核结果
        
        txtGID.setText(GID);
        txtName.setText(DoingListName);         
        
		Res.init(this);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);
		// Init needs the views found above, and LoadInit needs selChkState to be set already.
		Init();
        LoadInit();
	}
	
    /**
     * Clears the shared static image selection and the counter, so the next screen starts with an
     * empty grid.
     */
    public void onDestroy(){
		super.onDestroy();
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectStr.clear(); 
		Bimp.tempYzChoice.clear();
		Bimp.max = 0;
		// Sends an app-defined broadcast action after the shared selection is cleared.
		Intent intent = new Intent("data.broadcast.action");
		sendBroadcast(intent);
		PublicWay.Clear();
	} 
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_prj_project_bug_info_wf_check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_save) {
			Save();  
		} else if (id == android.R.id.home) {
			// During a save the Home arrow only shows a wait notice. Otherwise it returns to the
			// list through f_back(0), which passes the full set of extras.
			if (blnSaving){
				tUtils.showWaiting(context, "正在保存中，请稍后...");
			} else{
				f_back(0);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}	
	
	//返回键
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean result = true;
	        // The Back key follows the same rule as the Home arrow and consumes the event in both
	        // cases.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	if (blnSaving){
					tUtils.showWaiting(context, "正在保存中，请稍后...");
				} else{
					f_back(0);
				}
	        } 
	        else{
	        	result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }
	  
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {  
		  // Returning true means any view given this listener consumes all of its touch events.
		  return true;
	  } 
	  
	  Bitmap bitmap;  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  // -1 is Activity.RESULT_OK; cancelled or failed results do nothing.
		  if(resultCode == -1){ 
				// Each result needs mounted external storage, because the photo files are written
				// there.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {				  
				}
				else {
					Log.v("TestFile",
							"SD card is not avaiable/writeable right now.");
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), "SD卡不可用",0).show();
					return;
				} 
				bitmap = null;
				switch (requestCode) {
				case CHOOSE_PICTURE: 
					// Decodes the picked image into the bitmap field through the content resolver;
					// read errors are only printed.
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();   
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri); 					
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}	
					break;
				case TAKE_PICTURENEW:
					// Adds the photo only while fewer than 10 are picked. It is halved in each
					// dimension, with sides of 1 px left unchanged, then rotated 90°. The three
					// Bimp lists get one entry each so their indexes stay aligned. Any failure
					// drops the photo with a notice.
					if (Bimp.tempSelectBitmap.size()<10 && !takepicpath.equals("")){ 
			        	 try{
			        		FileInputStream fis = new FileInputStream(takepicpath);
							Bitmap bm = BitmapFactory.decodeStream(fis);						
							fis.close();
							// For a 3000 by 4000 photo this gives 1500 by 2000, and after the 90°
							// turn below the bitmap is 2000 by 1500.
							bm = ImageTools.zoomBitmap(bm, (bm.getWidth()/2 > 0 ? bm.getWidth()/2 : bm.getWidth()), (bm.getHeight()/2 > 0 ? bm.getHeight()/2 : bm.getHeight()));
				        	Matrix m = new Matrix();
							// Rotating about the centre and then rebuilding with createBitmap
							// swaps width and height in the result.
							m.setRotate(90, (float) bm.getWidth() / 2,
									(float) bm.getHeight() / 2);
							bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
									bm.getHeight(), m, true);
			        		ImageItem takePhoto = new ImageItem();
							takePhoto.setBitmap(bm);
							Bimp.tempSelectBitmap.add(takePhoto);	
							// A taken photo has no saved name, so it gets "" here and "0" in the
							// third list.
							Bimp.tempSelectStr.add("");
							Bimp.tempYzChoice.add("0");
			        	 }catch(Exception er){
			        		 Toast.makeText(getApplicationContext(), "照片读取失败", Toast.LENGTH_SHORT).show();
			        	 }
			        	 } 
					break;
				case TACKPIC:
			        if (data != null) {
			            // Expects the "photo" extra to hold a file path; an empty string skips
			            // decoding.
			            String CurrentImg = data.getExtras().getString("photo");
			            if (!CurrentImg.equals("")){
			            	bitmap = getLoacalBitmap(CurrentImg);  
			            }
			        }  
					break;
				}  
		  }
	  }
	  
		/**
		 * Returns null only when the file cannot be opened; otherwise it returns whatever
		 * BitmapFactory decodes.
		 */
		public static Bitmap getLoacalBitmap(String url) { 
			Bitmap bitmap;
			try {
				FileInputStream fis = new FileInputStream(url); 
				bitmap = BitmapFactory.decodeStream(fis);  
			} catch (FileNotFoundException e) { 
				e.printStackTrace();
				return null;
			}    
			return bitmap;	
		}		
	
	/**
	 * Binds the spinner to the display names and preselects the item whose code equals "0", i.e.
	 * the placeholder. It returns true on success; any exception is swallowed and gives false.
	 */
	public boolean LoadInit() {
		boolean bln = false; 
		try {
			String strDefaultID = "0"; 
			adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name); 
			adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			selChkState.setAdapter(adaChkState);   
			if (strDefaultID != null && strDefaultID.trim().length()>0){
				// tUtils.getArrayIndexID returns the position of the code in the array; a negative
				// result leaves the spinner's default selection.
				int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, strDefaultID); 
				if (iIndex >= 0){
					selChkState.setSelection(iIndex); 
				}
			} 
			bln = true;
		} 
		catch (Exception e){
			
		}
		return bln;
	}  
	
	
	//保存
	private void Save() {
		// A second press while a save is pending only shows the wait notice.
		if (blnSaving){
			tUtils.showWaiting(context, "正在保存中，请稍后...");
		} else{
			blnSaving = true;
			try { 
				//#region 检查审核结果	
				iSaveChkState = 0;
				String strChkStateName = "";				
				if (selChkState.getSelectedItem() != null) {
					strChkStateName = selChkState.getSelectedItem().toString();
				}
				if (strChkStateName.length() == 0){
					throw new Exception("请选择审核结果"); 
				}
				// Maps the chosen name back to its code. For example "退回" is index 2, code "2" and
				// state 2, while "[请选择]" gives "0" and is rejected below.
				int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
				if (iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length) {
					throw new Exception("审核结果错误");
				}
				String strChkState = lstDataChkState_GID[iChkStateIndex];
				iSaveChkState = tUtils.getStringToInt(strChkState,0);
				if (iSaveChkState != 1  && iSaveChkState != 2) {
					throw new Exception("请选择正确的审核结果");
				}
				//#endregion
				
				//#region 审核意见
				strSaveChkMsg = txtChkMsg.getText().toString().trim();
				String strChkName = "";
				// A return needs a comment; a pass may be sent with an empty one.
				if (iSaveChkState == 2) { //退回
					if (strSaveChkMsg.length() == 0){
						throw new Exception("审核【退回】，请输入审核意见");
					}
					strChkName = "退回";
				} else if  (iSaveChkState == 1) { //通过
					strChkName = "通过";
				}
				//#endregion
								
				//#region 附件
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {   
			        if (i == 0) { 	
			        	strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);   
			        	strSaveFileName01 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 1) { 	
			        	strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);    
			        	strSaveFileName02 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 2) { 	
			        	strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);   
			        	strSaveFileName03 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 3) { 	
			        	strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);  
			        	strSaveFileName04 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 4) { 	
			        	strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);  
			        	strSaveFileName05 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 5) { 	
			        	strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);   
			        	strSaveFileName06 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 6) { 	
			        	strImageBuffer07 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);   
			        	strSaveFileName07 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 7) { 	
			        	strImageBuffer08 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);  
			        	strSaveFileName08 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 8) { 	
			        	strImageBuffer09 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800); 
			        	strSaveFileName09 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        } else if (i == 9) { 	
			        	strImageBuffer10 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);  
			        	strSaveFileName10 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
			        }
				}	
				//#endregion 
	    
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认审核" + strChkName + "吗？");
				builder.setTitle("提示");
				builder.setPositiveButton(strChkName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								tUtils.showWaiting(context, "审核中...");
								new Thread(Save_Runnable).start();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								blnSaving = false;
							}
						});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								blnSaving = false;
							}
						});
				builder.create().show();						
			}  catch (Exception ex) {
				// Every validation failure ends here with its message, and the flag is cleared so
				// the user can try again.
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving = false;
			}
		}
	}
	
	/**
	 * Runs off the UI thread. Every outcome becomes one message with a "value" string: the server
	 * data on success, or "-101" on failure or error.
	 */
	Runnable Save_Runnable = new Runnable(){
		@Override
		public void run() {  
			ApiPrj.SaveLKDHisWfStepCheck(context,GID, WfStepGID, strSaveChkMsg, iSaveChkState, new  ApiPrj.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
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
		
	//接收消息处理消息  
	Handler Save_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			try {
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置","数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {

					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// State 1 or 2 counts as success and is passed on to f_back. Any other State
					// shows the server's Msg, and bad JSON falls to the parse-error dialog.
					if (State == 1 || State == 2) {						
						tUtils.showWaiting(context, "审核成功");
						f_back(State);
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
	 * Both branches open PrjLKDHisListActivity and finish this screen. State 0 (leaving without
	 * saving) also passes the doing-list and module extras; a non-zero state from a successful
	 * save passes only the record, menu, step and WfValue extras.
	 */
	private void f_back(int iState){ 
		if(iState== 0){
			Intent intent = new Intent(PrjLKDHisWfCheckActivity.this, PrjLKDHisListActivity.class);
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
			startActivity(intent);    
			finish();
		}else{
			Intent intent = new Intent(PrjLKDHisWfCheckActivity.this, PrjLKDHisListActivity.class);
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
			startActivity(intent);
			finish();
		}
	}
}
