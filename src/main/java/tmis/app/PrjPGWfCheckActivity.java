/*
 * Records a review decision (pass or return) for one workflow step of a record, with optional
 * photos. onCreate reads the record ID, step and list context from the launching intent, prefills
 * the verified days and amount, and builds the photo grid and the decision spinner. Photos come
 * from a camera screen through onActivityResult, which scales, rotates and appends them to the
 * static Bimp lists, or from the album screen; the grid shows whatever those lists hold. Save
 * validates the input, asks for confirmation, then calls ApiPrj.SavePGWfStepCheck on a worker
 * thread whose callback reports back through Save_Handler. blnSaving blocks repeat saves and back
 * navigation until that result arrives, after which f_back relaunches PrjPGListActivity.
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
import android.text.InputType;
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

public class PrjPGWfCheckActivity extends ActionActivity implements View.OnTouchListener {

	
	//从首页传入的参数
	private String GID = "";// 主键ID
	/**
	 * Menu code and name are never shown here; f_back only passes them back to the list screen.
	 */
	private String MenuCode = "";
	private String MenuName = "";
	
	/**
	 * Workflow context copied from the intent. WfStepGID names the step sent to the server, and
	 * f_back forwards all of these to the list screen. onCreate turns null WfValue extras into
	 * empty strings.
	 */
	private String WfStepGID = "";
	private String WfStepName = "";
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	
	/**
	 * DoingListName is shown in txtName. f_back passes both values back only on a plain back
	 * (state 0).
	 */
	private String DoingListGID = "";
	private String DoingListName = "";
	
	/**
	 * Verified day count and amount. They start as the "hs_day" and "hs_rmb" extras, Save
	 * overwrites them with the edited text, and Save_Runnable sends them to the server.
	 */
	private String mhs_day = "";
	private String mhs_rmb = "";
	
	/**
	 * Module flags from the intent, each defaulting to 0. On this screen only ModuleIsFile changes
	 * the layout (1 shows the photo section). All five go back to the list screen in f_back(0).
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;
	
	private RelativeLayout relpic = null;
	
	private TextView txtGID;
	private TextView txtName;
	private TextView txtMero;
	private EditText txtChkMsg;
	private EditText txtchkrmb;
	private EditText txtchkday;
	
	private Spinner selChkState;
	private ArrayAdapter<String> adaChkState;
	/**
	 * Parallel arrays: the label at index i uses the code at the same index. Save maps the
	 * selected label to its index and then to its code, so both arrays must keep the same order
	 * and length.
	 */
	private String[] lstDataChkState_GID = { "0", "1", "2" };
	private String[] lstDataChkState_Name = { "[请选择]", "通过", "退回" };
	

    private GridView noScrollgridview;
    private GridAdapter adapter;
    private View parentView;
    /**
     * Bottom popup offering camera, album and cancel. Init builds it, and the grid's add tile
     * opens it.
     */
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    public static Bitmap bimap ;
    /**
     * Request codes. photo and photo1 both launch with TAKE_PICTURENEW; onActivityResult also
     * handles CHOOSE_PICTURE and TACKPIC.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int TAKE_PICTURENEW = 2;
    private static final int TACKPIC=5;
	
    Bitmap bitmap;
    Bitmap smallBitmap;
    Bitmap newBitmap;
    String uploadBuffer;
    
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

	String strSaveFileName01 = "";
	String strSaveFileName02 = "";
	String strSaveFileName03 = "";
	String strSaveFileName04 = "";
	String strSaveFileName05 = "";
	String strSaveFileName06 = "";
	String strSaveFileName07 = "";
	String strSaveFileName08 = "";
	String strSaveFileName09 = "";
	String strSaveFileName10 = "";
	
	
	//多图片
	public void photo() {// 拍照
		// The current time in milliseconds makes the name unique, so a clock value of 123 gives
		// "<external root>/zxerp123.jpg".
		String fileName = String.valueOf(System.currentTimeMillis());
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp" + fileName+ ".jpg";
		// Kept in a field because onActivityResult reads the finished file from this path after
		// the camera screen returns, and onSaveInstanceState keeps it if the activity is
		// recreated.
		takepicpath = tpath + "/" + tfile;
		// TakePic receives the full path plus the separate file name and directory.
		Intent intent = new Intent(PrjPGWfCheckActivity.this, TakePic.class);
		// 把拍照图片的地址传过去
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
		startActivityForResult(intent ,TAKE_PICTURENEW);
	}
    private String takepicpath = "";
    /**
     * Launches the system camera with EXTRA_OUTPUT, so the camera writes the full image to
     * takepicpath. It reuses TAKE_PICTURENEW, so onActivityResult handles the result exactly as it
     * does for photo().
     */
    public void photo1() {
		String fileName = String.valueOf(System.currentTimeMillis());
		takepicpath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/zxerp" + fileName + ".jpg";
    	File imageFile = new File(takepicpath);
		Uri imageFileUri = Uri.fromFile(imageFile);// 获取文件的Uri
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);// 告诉相机拍摄完毕输出图片到指定的Uri
		startActivityForResult(it, TAKE_PICTURENEW);
    }
    
    /**
     * Must run after setContentView, because it looks up noScrollgridview in the activity layout,
     * and parentView must already be set to anchor the popup.
     */
    public void Init() {
        pop = new PopupWindow(PrjPGWfCheckActivity.this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets setOutsideTouchable dismiss the popup when the user taps
        // outside it.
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
        // Every dismiss path also clears the slide-in animation started on ll_popup.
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
        // The album is started without requesting a result. When this screen comes back, onRestart
        // refreshes the grid.
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PrjPGWfCheckActivity.this,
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
        noScrollgridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View itemView,
                                            int position, long rowId) {
                        // GridAdapter puts the add tile at index size(), just after the selected
                        // images, so tapping it opens the popup. Any other index opens
                        // GalleryActivity on that image, passing "position" as "1" and the index
                        // as "ID".
                        if (position == Bimp.tempSelectBitmap.size()) {
                            ll_popup.startAnimation(AnimationUtils.loadAnimation(
                                    PrjPGWfCheckActivity.this,
                                    R.anim.activity_translate_in));
                            pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        } else {
                            Intent intent = new Intent(PrjPGWfCheckActivity.this,
                                    GalleryActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("ID", position);
                            startActivity(intent);
                        }
                    }
                });
    }
    @Override
    protected void onRestart() {
        // Refreshes the grid after returning from the album or gallery, where the selection may
        // have changed.
        adapter.update();
        super.onRestart();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending photo path so it survives recreation while the camera screen is in
		// front.
		outState.putString("takepicpath", takepicpath);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path only when it is empty, so a path already set in this instance is kept.
		if(TextUtils.isEmpty(takepicpath)){
			takepicpath = savedInstanceState.getString("takepicpath");
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into a field because the popup uses it as its anchor in showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_prj_project_pg_wf_check, null);
        setContentView(parentView);
        Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		
		Intent intent = getIntent();
		// The record key is shown in txtGID and sent with the save.
		GID = intent.getStringExtra("id");
		mhs_day = intent.getStringExtra("hs_day");
		mhs_rmb = intent.getStringExtra("hs_rmb");
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		// Only the WfValue extras are normalised; getStringExtra returns null for any missing
		// extra, so the other string fields can still be null.
		if (WfValue01 == null) WfValue01 = "";
		if (WfValue02 == null) WfValue02 = "";
		if (WfValue03 == null) WfValue03 = "";
		if (WfValue04 == null) WfValue04 = "";
		if (WfValue05 == null) WfValue05 = "";
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);
		
		// The same extras as mhs_day and mhs_rmb, read again to prefill the editable fields.
		String ths_day = intent.getStringExtra("hs_day");
		String ths_rmb = intent.getStringExtra("hs_rmb");
		
        setTitle(WfStepName + " - 审核"); //获取传过来的参数，显示在标题
        txtGID = (TextView)findViewById(R.id.txtGID);
        txtName = (TextView)findViewById(R.id.txtName);
        relpic = (RelativeLayout)findViewById(R.id.relpic);
        txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);
        txtchkrmb = (EditText)findViewById(R.id.txtchkrmb);
        txtchkday = (EditText)findViewById(R.id.txtchkday);
        txtchkday.setText(ths_day);
        txtchkrmb.setText(ths_rmb);
        // The photo section is visible only when ModuleIsFile is exactly 1; any other value hides
        // it.
        if (ModuleIsFile == 1){
        	relpic.setVisibility(View.VISIBLE);	
        }else {
        	relpic.setVisibility(View.GONE);
        }
        
        selChkState = (Spinner)findViewById(R.id.selChkState);
        txtGID.setText(GID);
        txtName.setText(DoingListName);//获取上页列表点击的上行
        Res.init(this);
        // A decimal number keyboard, but an empty value is still possible; Save checks for that.
        txtchkday.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtchkrmb.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Init needs parentView and the grid view, and LoadInit needs selChkState, so both run
        // after the view lookups above.
        Init();
        LoadInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prj_project_bug_info_wf_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            Save();
            return true;
        } else if (id == android.R.id.home) {
        	if (blnSaving) {
        		tUtils.showWaiting(context, "正在保存中，请稍后...");
        	} else {
        		f_back(0);	
        	}
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is always consumed on key-down, so the system never finishes this activity
        // directly; f_back starts the list screen instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {  
        	if (blnSaving) {
        		tUtils.showWaiting(context, "正在保存中，请稍后...");
        	} else {
                f_back(0);
        	}
            return true;  
        }
        return super.onKeyDown(keyCode, event);  
    }  
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any view using this listener consumes every touch event it receives.
		return true;
	}
	
    /**
     * 已选图片的网格适配器
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * Grid adapter that reads the static Bimp.tempSelectBitmap list directly rather than
         * holding its own copy.
         */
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

        /**
         * Refreshes by starting the background loop in loading, which posts notifyDataSetChanged
         * through the handler.
         */
        public void update() {
            loading();
        }
        public int getCount() {
            // Returns the image count plus one add tile, capped at 10. With 3 images the grid has
            // 4 cells; with 10 it has 10 cells and no add tile.
            if(Bimp.tempSelectBitmap.size() ==10){
                return 10;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder recycling: each cell is inflated once and its ImageView is cached in the
            // view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image =  (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Index size() is the add tile, whose icon is decoded again on each call. Lower
            // indices show the bitmap stored in the matching ImageItem.
            if (position ==Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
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
         * Created with the no-argument Handler constructor while the adapter is built in Init on
         * the main thread, so refresh messages run on that thread. Only what == 1 refreshes.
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

        public int Dp2Px(Context context, float dp) {
            // Scales dp by screen density and rounds to the nearest pixel: 11 dp at density 1.5
            // gives 16.5 + 0.5 = 17.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }

        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // Busy loop with no sleep: it raises the static Bimp.max one step at a time
                    // until it reaches tempSelectBitmap.size(), posting a refresh for every step.
                    while (true) {
                        // Example: with max 2 and size 4, the loop raises max to 3 and then to 4,
                        // sending a message each time, and then sends one final message: three
                        // refreshes in all.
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


	// 用户拍照
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
		 if (resultCode == -1) {
	        	 //如果有sd卡
	        	 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        		 bitmap=null;

	        		 switch (requestCode) {
			            case TAKE_PICTURENEW:
			            	// Stops at 10 images, matching the grid cap, and skips the step when
			            	// no photo path is known.
			            	if(Bimp.tempSelectBitmap.size() <10 && !takepicpath.equals("")){
			            		FileInputStream fis = null;
			            		try{
			        				fis = new FileInputStream(takepicpath);
			        				Bitmap bm = BitmapFactory
			        						.decodeStream(fis);
			                        // Halves each side unless half would be zero: 4000×3000
			                        // becomes 2000×1500, while a 1-pixel side stays 1. The 90°
			                        // rotation around the centre then gives a 1500×2000 result.
			                        bm = ImageTools.zoomBitmap(bm, bm.getWidth() / 2 > 0 ? bm.getWidth() / 2 : bm.getWidth(), bm.getHeight() / 2 > 0 ? bm.getHeight() / 2
			                                : bm.getHeight());
			        				Matrix m = new Matrix(); 
			        				m.setRotate(90,(float)bm.getWidth()/2,(float)bm.getHeight()/2);
			        				bm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),m,true);
			        				ImageItem takePhoto = new ImageItem();
			        				takePhoto.setBitmap(bm);
			        				// The three Bimp lists are appended together so that the same
			        				// index refers to the same photo in each list.
			        				Bimp.tempSelectBitmap.add(takePhoto);
			        				Bimp.tempSelectStr.add("");
			        				Bimp.tempYzChoice.add("0");
		        				}catch(Exception e){
		        					// This also catches a file that cannot be decoded:
		        					// decodeStream returns null, the following getWidth call
		        					// throws, and the user sees a toast.
		        					Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
		        				}finally{
		        					if(fis != null){
		        						try{ fis.close(); }catch(IOException e){}
		        					}
		        				}
			            	}
			                break;
			            case CHOOSE_PICTURE:
			                // The picked image is loaded into the bitmap field; read errors are
			                // only logged.
			                ContentResolver resolver = getContentResolver();
    		                //照片的原始资源地址 
                            Uri originalUri = data.getData();  
			                try {
			                    // 使用ContentProvider通过URI获取原始图片
				                bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
			                } catch (FileNotFoundException e) {
			                    e.printStackTrace();
			                } catch (IOException e) {
			                    e.printStackTrace();
			                }
			                break;
			            case TACKPIC:
			            	// Reads the path in the "photo" extra and decodes that file into the
			            	// bitmap field when the path is not empty.
			            	if (data!=null){
			            		String CurrentImg = data.getExtras().getString("photo");
			            		if(!CurrentImg.equals("")){
						            bitmap = getLoacalBitmap(CurrentImg);
			            		}
			            	}
			            	break;
			            }
			            
			            
	        	}else{
	        		Log.v("TestFile", "SD card is not avaiable/writeable right now.");
	                Toast.makeText(this.getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
	        	}
		 }
	}


   /**
    * 加载本地图片
    * @param url
    * @return
    */
	public static Bitmap getLoacalBitmap(String url) {
		 // Returns null when the file is missing or cannot be decoded; the stream is closed either
		 // way.
		 Bitmap bitmap = null;
		 FileInputStream fis = null;
		 try {   
		        fis = new FileInputStream(url);   
		        bitmap  = BitmapFactory.decodeStream(fis);  
		    } catch (FileNotFoundException e) {   
		        e.printStackTrace();   
		 } finally {
		        if (fis != null) {
		            try { fis.close(); } catch (IOException e) { }
		        }
		 }
		 return bitmap;
	}
	
    
	
	/**
	 * Returns true once the spinner is filled, or false if any step throws. The default code "0"
	 * selects the placeholder label, so the user has to choose pass or return explicitly.
	 */
	public boolean LoadInit () {
		/*
		 * 加载选项数据*/
		boolean bln = false;
		
		try {
			String strDefaultID = "0"; //默认选中项
			
			adaChkState = new ArrayAdapter<String>(this,
					R.layout.client_spinner, lstDataChkState_Name);
			adaChkState
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selChkState.setAdapter(adaChkState);
			if (strDefaultID != null && strDefaultID.trim().length() > 0) {
				// getArrayIndexID looks up the default code among the codes, and a negative result
				// leaves the spinner's own default selection in place.
				int iIndex = tUtils
						.getArrayIndexID(lstDataChkState_GID, strDefaultID);
				if (iIndex >= 0)
					selChkState.setSelection(iIndex);
			}
			
			bln = true;
		} catch (Exception e) {
			
		}
		return bln;
	}
	
	
	/*保存当前的审核结果到服务器*/
	boolean blnSaving = false;
	/**
	 * Stored in fields because Save_Runnable reads them on the worker thread after Save has
	 * returned. blnSaving is set at the start of Save and cleared on a validation error, a
	 * cancelled dialog, or when Save_Handler runs.
	 */
	int iSaveChkState = 0; //审核结果
	String strSaveChkMsg = "";
	private void Save() {
		if (blnSaving) {
    		tUtils.showWaiting(context, "正在保存中，请稍后...");
		} else {
			blnSaving = true;
			try {
				
				// Reset first so a failed validation never leaves an earlier decision behind.
				iSaveChkState = 0;
				String strChkStateName = "";
				if (selChkState.getSelectedItem() != null)
					strChkStateName = selChkState.getSelectedItem().toString();
				if (strChkStateName.length() == 0)
					throw new Exception("请选择审核结果");
				// Example: the label for pass is at index 1, so the code is "1" and iSaveChkState
				// becomes 1. The placeholder maps to 0 and is rejected below.
				int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
				if (iChkStateIndex < 0 || iChkStateIndex >= lstDataChkState_GID.length)
					throw new Exception("审核结果错误");
				String strChkState = lstDataChkState_GID[iChkStateIndex];
				iSaveChkState = tUtils.getStringToInt(strChkState, 0);
				if (iSaveChkState != 1 && iSaveChkState != 2)
					throw new Exception("请选择正确的审核结果");
				
				strSaveChkMsg = txtChkMsg.getText().toString().trim();
				// Edited values replace the intent values so the worker sends what the user typed.
				mhs_rmb = txtchkrmb.getText().toString().trim();
				mhs_day = txtchkday.getText().toString().trim();
				String strChkName = "";
				// A return needs a review message; a pass needs non-empty days and amount. Their
				// numeric format is not checked here.
				if (iSaveChkState == 2) {
					if (strSaveChkMsg.length() == 0)
						throw new Exception("审核【退回】，请输入审核意见");
					strChkName = "退回";
				} else if (iSaveChkState == 1) {
					if (mhs_day.length()==0)
						throw new Exception("审核【通过】，请输入核实天数");
					if (mhs_rmb.length()==0)
						throw new Exception("审核【通过】，请输入核实金额");
					strChkName = "通过";
				}
				
				// The confirm button carries the decision label. blnSaving stays true until
				// Save_Handler runs or the dialog is cancelled.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认审核"+strChkName+"吗？");
				builder.setTitle("提示");
				builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tUtils.showWaiting(context, "审核中...");
						// The server call runs off the main thread; its result comes back through
						// Save_Handler.
						new Thread(Save_Runnable).start();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						blnSaving = false;
					}
				});
				// Cancelling with Back or an outside tap clears the flag so the user can save
				// again.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						blnSaving = false;
					}
				});
				builder.create().show();
			} catch (Exception ex) {
				// Every exception thrown above carries its own message, which is shown as the
				// error.
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving = false;
			}
		}
	}
	/*实现审核保存的代理服务*/
	Runnable Save_Runnable = new Runnable(){
		public void run() {
			// Sends the key, step, message, decision, days and amount. Each callback path wraps
			// its result as the "value" string of a message for Save_Handler; failure and error
			// both send "-101".
			ApiPrj.SavePGWfStepCheck(
					context,   //系统变量 
					GID,       //主键ID
					WfStepGID, // 审核的工作流程节点ID
					strSaveChkMsg, //用户的审核意见
					iSaveChkState, //用户的审核结果
					mhs_day,
					mhs_rmb,
					new ApiPrj.ClientCallback(){
						public void onSuccess(Object o) {
							String strData = (String)o;
							Message msg = new Message();
						    Bundle b = new Bundle();
						    b.putString("value",strData);
						    msg.setData(b);  
						    Save_Handler.sendMessage(msg);
						}
						public void onFailure(String message) {
							Message msg = new Message();
						    Bundle b = new Bundle();
						    b.putString("value", "-101");
						    msg.setData(b);  
						    Save_Handler.sendMessage(msg);
						}
						public void onError(Exception e) {
							Message msg = new Message();
						    Bundle b = new Bundle();
						    b.putString("value", "-101");
						    msg.setData(b);  
						    Save_Handler.sendMessage(msg);
						}
					});
		}	
	};
	
	
	/*审核保存完成后的结果处理*/
	Handler Save_Handler = new Handler() {
    	// Built when the activity is constructed on the main thread, so the result is handled on
    	// the UI thread.
    	public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value"); //服务器返回数据
            try {
            	// The flag is cleared before the result is inspected, so every outcome, including
            	// a parse failure, allows another save.
            	blnSaving = false;
            	// "-1" and "-101" are error codes. Any other value is parsed as JSON with State
            	// and Msg; State 1 or 2 counts as success, any other State shows Msg, and JSON
            	// that cannot be parsed shows a generic error.
            	if ("-1".equalsIgnoreCase(val)) {
	    			tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
	    		} else if ("-101".equalsIgnoreCase(val)) {
	    			tUtils.showDialog(context, "请检查网络设置");
	    		} else {
	    			JSONTokener jsonParser = new JSONTokener(val);
	                JSONObject person = (JSONObject) jsonParser.nextValue();
	                int State = person.getInt("State");
	                String Msg  = person.getString("Msg");
	                
	                if (State == 1 || State == 2) {
	                	tUtils.showWaiting(context, "审核成功");
	                	f_back(State);
	                } else {
	                	tUtils.showDialog_Err(context, Msg);
	                }
	    		}
            } catch (Exception ez) {
            	tUtils.showDialog_Err(context, "数据解析失败。");
            }
    	}
	};
	
	
	/*返回前一界面*/
	private void f_back(int iState) {
		// State 0 (back without saving) returns the full context, including the list row and
		// module flags. A non-zero state (after a successful save) sends only the key, menu, step
		// and WfValue fields. Both paths start a new list screen and finish this one.
		if (iState == 0) {
			Intent intent = new Intent(PrjPGWfCheckActivity.this, PrjPGListActivity.class);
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
		} else {
			Intent intent = new Intent(PrjPGWfCheckActivity.this, PrjPGListActivity.class);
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
