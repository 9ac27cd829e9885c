/*
 * Shows one bill record (code, applicant, amount, remark) with up to six photos and its approval
 * log, and lets the user save and submit it, delete it, or open the check screen. onCreate reads
 * the workflow extras and, when GID is not empty, fetches the record through ApiPrj.GetLKDHisInfo
 * on a worker thread; handler then fills the fields, starts the attachment download and builds the
 * log list. Photos live in the static Bimp lists, kept index-aligned: camera results and
 * downloaded attachments feed them, GridAdapter draws them, and Save_Submit encodes them. Each
 * network call runs on a plain thread and reports back to a Handler as a Bundle "value" string,
 * where "-1" and "-101" mark failures. f_back picks the screen to return to, and onDestroy empties
 * the shared photo state.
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
import android.text.InputType;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import tmis.utility.service.ApiPrj;

/**
 * The fields below hold the intent extras read in onCreate, which are forwarded unchanged to the
 * check, add and list screens.
 */
public class PrjLKDHisEditActivity extends ActionActivity{

		private static final int TAKE_PICTURE = 0x000000;//上传照片
		private static final int CHOOSE_PICTURE = 1;//从图库上传照片
		/**
		 * Request code used by both photo and photo1; it is the only code that onActivityResult
		 * acts on.
		 */
		private static final int TAKE_PICTURENEW = 2;
		private static final int TACKPIC = 5;
		/**
		 * Absolute path of the pending camera file, set by photo or photo1 before the capture
		 * starts; onActivityResult skips decoding while it is still empty.
		 */
		private String takepicpath="";
		private GridView noScrollgridview;
		private GridAdapter adapter;
		/**
		 * Root view inflated in onCreate; both popups anchor to it with showAtLocation, so it must
		 * exist before either popup is shown.
		 */
		private View parentView;
		private PopupWindow pop = null;
		private LinearLayout ll_popup;
		private PopupWindow popupWindow;
		private EditText txtjkrmb;
		private EditText txtMero;
		LinearLayout popuplp;
		private RelativeLayout panPrjAdd;
		private TextView txtCode;
		private TextView txtGID;
		private TextView txtsqr;
		//自定义Intent传参数
		private String BillCode="";
		private String GID;
		private String MenuCode;
		private String MenuName;
		private String WfStepGID;
		private String WfStepName;
		private String DoingListGID;
		private String DoingListName;
		/**
		 * Comes from the FromIndex extra; f_back compares it with 8099052 to choose the return
		 * screen, and Save_Add forwards it.
		 */
		private int iFromIndex=0;
		private String BillTypeGID;
		private String BillTypeName;
		private String WfValue01="";
		private String WfValue02="";
		private String WfValue03="";
		private String WfValue04="";
		private String WfValue05="";
		private TabHost mTabHost;
		/**
		 * onCreate forces this to 1 whatever the caller sent, so onCreateOptionsMenu offers the
		 * save entries whenever the check flag is not 1.
		 */
		private int iModuleIsAdd=0;
		private int iModuleIsCheck=0;
		private int iModuleIsDo=0;
		private int iModuleIsYS=0;
		private int ModuleIsFile=0;
		/**
		 * Rows_File array from the load reply; networkTaskReadPic hands it to LoadData_File on a
		 * worker thread.
		 */
		private JSONArray mjsonData_File;
		
		//菜单
		public static final int Menu_Chk = Menu.FIRST;
		/**
		 * onCreateOptionsMenu adds items as Menu.FIRST plus an offset, and onOptionsItemSelected
		 * switches on these same values; Menu_Del and Menu_Save only fall through to the
		 * superclass.
		 */
		public static final int Menu_AddSubmit = Menu.FIRST + 1;//添加任务并转审核
		public static final int Menu_Del = Menu.FIRST + 2;
		public static final int Menu_Save = Menu.FIRST + 3;//保存当前任务进度
		public static final int Menu_Save_Del = Menu.FIRST + 4;//保存并删除任务记录
		
		
	    Bitmap bitmap;
	    /**
	     * The add-photo icon, decoded in onCreate; being static, it is shared by every instance of
	     * this class.
	     */
	    public static Bitmap bimap ;
	    
		/**
		 * Opens TakePic under TAKE_PICTURENEW with the full target path plus its directory and
		 * file name as separate extras. The name comes from the current time in milliseconds, so a
		 * time of 123 gives zxerp123.jpg in the external storage root.
		 */
		public void photo(){
	        //利用当前系统时间的long类型值为照片命名 
	    	String fileName = String.valueOf(System.currentTimeMillis()); 
	    	
	    	//照片放在外部存储中 
	    	String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	String tfile = "zxerp"+fileName+".jpg";
	    	
	    	// Kept in the field so onActivityResult can open this same file after the camera
	    	// screen returns.
	    	takepicpath = tpath+"/"+tfile;
	    	
	    	//调用相机拍照 
	    	Intent intent = new Intent(this,TakePic.class);
	    	intent.putExtra("picpath", takepicpath);
	    	intent.putExtra("file", tfile);
	    	intent.putExtra("path", tpath);
	    	startActivityForResult(intent, TAKE_PICTURENEW); 
		}
		
	    /**
	     * Names the file the same way as photo, but hands a file Uri to the system camera through
	     * EXTRA_OUTPUT so the image is written to takepicpath; the result arrives under the same
	     * request code.
	     */
	    public void photo1() {
	    	//利用当前系统时间的long类型值为照片命名
			String fileName = String.valueOf(System.currentTimeMillis());
			takepicpath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+"/zxerp"+fileName+".jpg";
			File imageFile = new File(takepicpath);
			Uri imageFileUri = Uri.fromFile(imageFile);
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//拍照后保存到指定路径
			it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(it, TAKE_PICTURENEW);  
	    }    
	    
	    /**
	     * Builds the photo-source popup and the photo grid. setContentView must run first, because
	     * the grid is looked up in the activity layout.
	     */
	    public void Init() { 
		    //照相
			pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
			ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup); 
			 
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the popup dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable()) ;
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(view);
			
			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// Tapping the backdrop or the cancel button only closes the popup; the camera and
			// album buttons also close it after starting their screen.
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
					// Started without a result code; when this screen returns to the front,
					// onRestart calls adapter.update to redraw the grid from the Bimp lists.
					Intent intent = new Intent(PrjLKDHisEditActivity.this,AlbumActivity.class);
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
			// update starts the background thread that steps Bimp.max and requests redraws of the
			// grid.
			adapter.update();
			noScrollgridview.setAdapter(adapter);
			noScrollgridview.setFocusableInTouchMode(true);
			noScrollgridview.setFocusable(true);
			
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					//判断大小等于添加按钮的位置，然后才可以添加
					if (arg2 == Bimp.tempSelectBitmap.size()) {
						ll_popup.startAnimation(
								AnimationUtils.loadAnimation(PrjLKDHisEditActivity.this,R.anim.activity_translate_in)
								);
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					} else {
						Intent intent = new Intent(PrjLKDHisEditActivity.this,GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", arg2);
	                    startActivity(intent);
					}
				}
			});
	
	
		}
	    
	    /**
	     * Grid of the Bimp photos plus one trailing add tile. It reads the static lists directly,
	     * so any change to them shows after notifyDataSetChanged.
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
	
			public int getCount() {
	            // With fewer than six photos the count is the size plus one for the add tile, so 3
	            // photos give 4 tiles; at exactly six it returns Bimp.max instead.
	            return  (Bimp.tempSelectBitmap.size() == 6) ? Bimp.max:Bimp.tempSelectBitmap.size()+1;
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
				
	            // An index equal to the list size draws the add icon, which is hidden when it
	            // would be the seventh tile (index 6).
	            if (position ==Bimp.tempSelectBitmap.size()) {
	            	holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_addpic_unfocused));
					if (position == 6) {
						holder.image.setVisibility(View.GONE);
					}
				}else {
					holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				}
	
				return convertView;
			}
	
			public class ViewHolder {
				public ImageView image;
			}
	
			/**
			 * Created on the main thread through Init, so the redraw requests sent by the loading
			 * thread run where views may be touched.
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
			 * Rounds dp times the screen density to the nearest pixel; for example, 10 dp at
			 * density 2.75 gives 27.5 + 0.5 = 28.
			 */
			public int Dp2Px(Context context, float dp) {
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dp * scale + 0.5f);
			}
	
			/**
			 * On a new thread, each pass either stops when Bimp.max equals the photo count or adds
			 * one to Bimp.max. Both kinds of pass send a what==1 message that redraws the grid.
			 */
			public void loading() {
				new Thread(new Runnable() {
					public void run() {
						// Locking on the activity class makes overlapping update calls, from Init,
						// onRestart and handlerReadPic, run their loops one at a time.
						synchronized (PrjLKDHisEditActivity.class) {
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
		 * Redraws the grid from the current Bimp lists when the album or gallery screen opened by
		 * Init closes.
		 */
		protected void onRestart() {
			adapter.update();
			super.onRestart();
		}
	
		@Override
		public void onDestroy() {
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
	 * Only a RESULT_OK (-1) reply is handled. If external storage is not mounted, a toast is shown
	 * and the photo is dropped.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
		 //将保存在本地的图片取出并缩小后显示在界面上
		if (resultCode==-1){
			//判断sdcard是否存在
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				//如果不存在提示用户
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
			    Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show(); 			    
			} else {
				
				
				 //everything is ok
			 	 bitmap = null;             
			 	 switch (requestCode) {
				 case TAKE_PICTURENEW:{
			        // A photo is accepted only while fewer than six are held; a seventh capture is
			        // ignored without a message.
			        if(Bimp.tempSelectBitmap.size()<6){
			        	if (takepicpath.equals("")){
			        		break;
			        	}	
		        		
		        		try {
		        			FileInputStream fis = new FileInputStream(takepicpath);
							Bitmap bm = BitmapFactory.decodeStream(fis); 
							fis.close();
							
					        //图片按比例大小压缩方法
					        bm = ImageTools.zoomBitmap(bm, bm.getWidth()/2>0? bm.getWidth()/2:bm.getWidth(), bm.getHeight()/2>0? bm.getHeight()/2:bm.getHeight());
					        
					        Matrix m = new Matrix();
					        // Turns the image 90 degrees about its centre; createBitmap with this
					        // matrix then returns a bitmap with width and height swapped, so
					        // 1500x2000 becomes 2000x1500.
					        m.setRotate(90, (float) bm.getWidth()/2, (float) bm.getHeight()/2);

					        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					        
		        			ImageItem takePhoto = new ImageItem();
		        			takePhoto.setBitmap(bm);
		        			// All three Bimp lists grow together so that index i means the same
		        			// photo in each. Save_Submit reads the name list by photo index, and a
		        			// camera photo has an empty name.
		        			Bimp.tempSelectBitmap.add(takePhoto);
		        			Bimp.tempSelectStr.add("");
		        			Bimp.tempYzChoice.add("0");
		        			
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "照片读取失败", Toast.LENGTH_SHORT).show();
						}
			        }
				 }
				 break;
				 
				 default: 
					 break;
				 }
			 	 
		 	}
		}	     
	}

	//打开图片
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened; a file that opens but does not decode also
		// yields null from decodeStream.
		Bitmap bitmap ;
		try {
			 FileInputStream fis = new FileInputStream(url);
			 bitmap  = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	         return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}	
		
		
		
		Bitmap newBitmap,smallBitmap;  
		
		String uploadBuffer; 
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);		
			
			// The root is inflated by hand and kept in parentView so that both popups have an
			// anchor.
			parentView = getLayoutInflater().inflate(R.layout.activity_prj_project_lkdhis_edit, null);
			
			setContentView(parentView);
			Res.init(this);
	    	// PublicWay.num is set to 6, the same limit as the six-photo checks in
	    	// onActivityResult and Save_Submit.
	    	bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	    	PublicWay.num = 6;
			Init();
			initPopupWindow();
	        
		   //获取传参Intent
		   Intent intent  =getIntent();
		  //GID
			GID =intent.getStringExtra("id");
			iFromIndex=intent.getIntExtra("FromIndex", 0);
							
		   MenuCode = intent.getStringExtra("MenuCode");
		   MenuName = intent.getStringExtra("MenuName");
		   WfStepGID = intent.getStringExtra("WfStepGID"); 
		   WfStepName = intent.getStringExtra("WfStepName");
		      
		   
		   // Missing workflow values become empty strings, so the extras forwarded by the check
		   // menu, Save_Add and f_back are never null.
		   WfValue01 = intent.getStringExtra("WfValue01"); if (WfValue01==null){WfValue01="";}
		   WfValue02 = intent.getStringExtra("WfValue02"); if (WfValue02==null){WfValue02="";}
		   WfValue03 = intent.getStringExtra("WfValue03"); if (WfValue03==null){WfValue03="";}
		   WfValue04 = intent.getStringExtra("WfValue04"); if (WfValue04==null){WfValue04="";}
		   WfValue05 = intent.getStringExtra("WfValue05"); if (WfValue05==null){WfValue05="";}				
		   DoingListGID = intent.getStringExtra("DoingListGID");
		   DoingListName = intent.getStringExtra("DoingListName");
		   // Set to 1 unconditionally; the ModuleIsAdd extra sent by callers is not read here.
		   iModuleIsAdd=1;
		   iModuleIsCheck=intent.getIntExtra("ModuleIsCheck",0);
		   iModuleIsDo=intent.getIntExtra("ModuleIsDo",0);
		   iModuleIsYS=intent.getIntExtra("ModuleIsYS",0);
		   //附件功能
		   ModuleIsFile =intent.getIntExtra("ModuleIsFile",0);
		   BillTypeGID = intent.getStringExtra("BillTypeGID");
		   BillTypeName = intent.getStringExtra("BillTypeName");
		   setTitle(WfStepName);
			//tabHost(选项卡)
			mTabHost = (TabHost) findViewById(R.id.tabHost);
			mTabHost.setup();
			//添加第一个标签页
			mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息",getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
			//第二个标签页
			mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
			
			//第四个标签页
			mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));
			
			try {
				// The TabIndex extra picks the opening tab among the three added: 0 basic
				// information, 1 attachments, 2 approval log. The catch falls back to 0.
				iCurrentTabIndex=intent.getIntExtra("TabIndex", 0);
				mTabHost.setCurrentTab(iCurrentTabIndex);
			} catch (Exception ex) {
				iCurrentTabIndex = 0;
			}
			
			//对控件实例化
			txtGID=(TextView) findViewById(R.id.txtGID);//实例   的GID
			txtCode=(TextView) findViewById(R.id.txtCode);//申请单的    单据号  
			txtsqr=(TextView) findViewById(R.id.txtspr);//申请人的   姓名	
			txtjkrmb=(EditText) findViewById(R.id.txtjkrmb);//金额
			txtMero=(EditText) findViewById(R.id.txtMero);//备注
			    
			// Shows the logged-in user's name until a loaded record replaces it with its own
			// UserName.
			txtsqr.setText(login.UserName);
				
				
			listView_Log = (ListView) findViewById(R.id.listView_Log);	
			 
			//数字(可带小数)输入
			txtjkrmb.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			
				// The load runnable reads GID back from txtGID, so this text must be set before
				// the thread starts.
				txtGID.setText(GID);
				tUtils.showWaiting_Query(this);
				if (!GID.equals("")){
					new Thread(runnable).start();
				}
		}
		
//加载字段        
		Handler handler = new Handler() {
			// Parses the load reply on the main thread. "-1" and "-101" are transport failures;
			// anything else must be a JSON object whose State is 1 for success, and any other
			// State shows Msg.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle _bl = msg.getData();
				String val = _bl.getString("value");
				try {
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context, "请检查网络设置");
					} else {					
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State"); // 是否加载成功
						String Msg = person.getString("Msg");

						if (State == 1) { //成功
							//获取实例GID与单据号
							BillCode=person.getString("Code");
							person.getString("GID");
							String sCode =person.getString("Code");
						    
							String sSqr=person.getString("UserName");
							
							String jkrmb=person.getString("Money");
							
							String sMero=person.getString("Mero");
						
							txtCode.setText(sCode);
							txtsqr.setText(sSqr);
							txtjkrmb.setText(jkrmb);
							txtMero.setText(sMero);
							
							//登记附件可用             
							try					
							     {
								
								     // A missing Rows_File only skips the attachment download; its
								     // exception is caught here, so the approval log below still
								     // loads.
								     mjsonData_File = person.getJSONArray("Rows_File");
										
								     new Thread(networkTaskReadPic).start();
								} 
							    catch (Exception ex) {
								
							    }
							
							//审核信息
							JSONArray	jsonData_Log = person.getJSONArray("Rows_TaskList");
							// A missing Rows_TaskList throws on the line above and reaches the
							// outer catch; a false result from LoadData_Log changes nothing here.
							if (LoadData_Log(jsonData_Log)) {
								
							}
							
						} 
						else 
						{
							tUtils.showDialog_Err(context, Msg);
						}
					}
				}
				catch (Exception ex) {
					tUtils.showDialog_Err(context, "数据解析失败。");
				}
			}
		};
		
		               
		   
		
	//图片
		//加载图片         
		Handler handlerReadPic = new Handler() {
			// LoadData_File posts each photo addition to this same handler before sending its
			// final message, so every addition is queued ahead of this call and update sees the
			// full lists.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				msg.getData();
				
				adapter.update();
				
			}
		};

	
		
		/**
		 * Runs LoadData_File off the main thread, since it opens HTTP connections. It then posts a
		 * message whose "value" the receiver does not read.
		 */
		Runnable networkTaskReadPic = new Runnable() {
			
			public void run() {
				LoadData_File(mjsonData_File);
				
				// 在run中调用UI主线程，代码会自动放入消息队列中。
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", "请求结果");
				msg.setData(data);
				handlerReadPic.sendMessage(msg);
			}
		};
		
		
		
	//关联实例数据    
		Runnable runnable = new Runnable() {

			// Fetches the record for the GID shown in txtGID, passing iIsLoadInit and WfStepGID.
			// Every outcome reaches handler as a "value" string: the reply text on success and
			// "-101" on both failure paths.
			public void run() {
				String strGID = txtGID.getText().toString();	
				ApiPrj.GetLKDHisInfo(context, strGID,iIsLoadInit,WfStepGID, new ApiPrj.ClientCallback() {
					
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
		//菜单
	    private int iCurrentTabIndex =0;        
	    private int iIsLoadInit = 0;
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			
			// Adds only one action item. The check flag wins; otherwise an empty GID gives
			// save/submit (Menu.FIRST+1, Menu_AddSubmit) and a loaded record gives the save/delete
			// popup (Menu.FIRST+4, Menu_Save_Del). Only the check branch calls the superclass.
			boolean blnReturn=true;
			if (iModuleIsCheck == 1) {
				MenuItem item1 = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "审核");
				item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				blnReturn = super.onCreateOptionsMenu(menu);
			} else if (iModuleIsAdd == 1) {				
				if (GID.equals("")){
					MenuItem item1 = menu.add(Menu.NONE, Menu.FIRST + 1,Menu.FIRST, "保存/提交");
					item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					MenuItem item2 = menu.add(Menu.NONE, Menu.FIRST + 4,Menu.FIRST, "保存/删除");
					item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}

			return blnReturn;

		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// An exception thrown by any action is shown in an error dialog, and the item still
			// counts as handled.
			boolean blnReturn = true;

			try {

				switch (item.getItemId()) {
				case Menu_Chk:
					// Hands every workflow extra to the check screen and closes this one, so going
					// back from there does not land here.
					Intent intent = new Intent(this, PrjLKDHisWfCheckActivity.class );					
					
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
					intent.putExtra("ModuleIsAdd", iModuleIsAdd );
					intent.putExtra("ModuleIsCheck", iModuleIsCheck );
					intent.putExtra("ModuleIsDo", iModuleIsDo );
					intent.putExtra("ModuleIsYS", iModuleIsYS);
					//附件功能
					intent.putExtra("ModuleIsFile", ModuleIsFile);
					
					startActivity(intent);
					finish();
					break;		
				case Menu_Save_Del:
					// Opens the save/delete popup built by initPopupWindow rather than acting at
					// once.
					showPopupWnd();
					blnReturn = super.onOptionsItemSelected(item);
					break;
				
				case Menu_AddSubmit:						
					Save_Submit();						
					blnReturn = super.onOptionsItemSelected(item);
					break;	
				case Menu_Del:						
					blnReturn = super.onOptionsItemSelected(item);
					break;
				// The up arrow uses the same return path as the back key.
				case android.R.id.home:
					//返回
					f_back();				
					break;
				case Menu_Save:						
					blnReturn = super.onOptionsItemSelected(item);
					break;
				default:
					blnReturn = super.onOptionsItemSelected(item);
					break;
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, ex.getMessage());
			}
			
			return blnReturn;
		}
		
		
		/**
		 * Sets the alpha of the whole window, for example 0.5 for a dimmed backdrop;
		 * popupDismissListener sets it back to 1.
		 */
		public void backgroundAlpha(float bgAlpha) {
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = bgAlpha;
	        getWindow().setAttributes(lp);
	    }
		
		/**
		 * 显示PopupWindow菜单
		 */
		protected void showPopupWnd() {
			// initPopupWindow must have run first, since it creates popupWindow and popuplp;
			// onCreate calls it.
			popuplp.startAnimation(
					AnimationUtils.loadAnimation(this,R.anim.activity_translate_in)
					);
			popupWindow.showAtLocation(parentView,Gravity.BOTTOM, 0, 0);
		}
		/**
		 * 初始化PopupWindow菜单
		 */
		protected void initPopupWindow() {
			// Builds the save/delete popup from popadddel, with the same width, background and
			// outside-touch setup as the photo-source popup.
			popupWindow = new PopupWindow(this);
			View viewop = getLayoutInflater().inflate(R.layout.popadddel,null);
			
			popuplp = (LinearLayout) viewop.findViewById(R.id.ll_popup);

			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(viewop);

			// 设置popupWindow其他属性实现popupWindow的正常使用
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
			// Save runs the same flow as the save/submit menu entry; delete asks for confirmation
			// inside Save_Del.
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
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			
			boolean blnReturn=false;
			// The back key goes through f_back, so the user returns to the chosen list screen with
			// its extras instead of simply closing this one.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
				//返回
				f_back();
				blnReturn = true;
			}
			else{
				blnReturn = super.onKeyDown(keyCode, event);
			}
			return blnReturn;
		}
		
		
	//Function    
		private String LoadData_File(JSONArray _JsonData){
			// Runs on the networkTaskReadPic thread. It downloads the image of each attachment row
			// and posts its addition to the Bimp lists onto the main thread. Rows with an empty
			// Url are skipped; a null or empty array throws into the outer catch; the result is ""
			// in every path.
			String strReturn="";
			try {
				
				if (_JsonData == null ||_JsonData.length() == 0) {
					throw new Exception("无数据。");
				}

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataName = objData.getString("Name").trim();
					String strDataUrl = objData.getString("Url").trim();

					if (strDataUrl.length() > 0) {
						//读取图片
												
						if (strDataUrl.indexOf("/")==0){strDataUrl=strDataUrl.substring(1);}
						strDataUrl=HttpUtil.BASE_URL+strDataUrl;
						try
							{
							  URL myFileUrl=null; 
							  myFileUrl = new URL(strDataUrl); 
							
				               HttpURLConnection conn=null, conn1=null;
				               try { 
								conn=(HttpURLConnection)myFileUrl.openConnection();
								// A connection attempt gives up after 10000 ms; the row's
								// exception is then swallowed and the loop moves to the next row.
								conn.setConnectTimeout(10000);
								conn.setRequestMethod("GET");
								conn.setDoInput(true); 
								conn.connect(); 
								conn.getInputStream();
								
								
								Bitmap bm;
								// On a non-200 reply (a redirect that was not followed) the file is
								// fetched again from the address in its Location header.
								if (conn.getResponseCode()==200){
									
									InputStream inputStream = conn.getInputStream(); 
									  
									bm = BitmapFactory.decodeStream(inputStream); 
									  
									inputStream.close(); 
								}else{
									//非200时按重定向地址重新请求
									String newurl = conn.getHeaderField("Location");
									// The Location value is resolved against the first URL, so a
									// relative value such as "/x/a.jpg" keeps the original scheme
									// and host.
									URL myFileUrl_aly = new URL(myFileUrl, newurl);
									 
									
									conn1=(HttpURLConnection)myFileUrl_aly.openConnection();
									conn1.setConnectTimeout(10000);
									conn1.setRequestMethod("GET");
									conn1.setDoInput(true); 
									conn1.connect(); 
									InputStream inputStream = conn1.getInputStream();
									  
									bm = BitmapFactory.decodeStream(inputStream); 
									  
									inputStream.close(); 
								}
								
			        			// Every row that downloads is added, with no check against the
			        			// six-photo cap, on the main thread that reads the lists.
			        			if (bm == null) continue;
			        			final ImageItem takePhoto = new ImageItem();
			        			takePhoto.setBitmap(bm);
			        			// Copied into a final local so the posted runnable can capture the
			        			// name.
			        			final String strItemName = strDataName;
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
								// Both connections are closed whatever happened, including on the
								// redirect path.
								if (conn != null) conn.disconnect();
								if (conn1 != null) conn1.disconnect();
							}
							  
							
													
							}
							catch(Exception e){
				             } 
							
						
						
						
						if (strDataName.length() > 0) {
							
						}
					}
					
				}
				
			} catch (Exception ex) {
			}
			return strReturn;
		}
		
		//加载审核信息
		String[] lstItem_LogGID = { "" };
		/**
		 * Parallel arrays for the approval log, indexed by row. LoadData_Log replaces all of them
		 * at the same length, and the log adapter's getView reads them by position.
		 */
		String[] lstItem_LogTitle = { "" };
		String[] lstItem_LogText = { "" };
		String[] lstItem_LogText2 = { "" };
		String[] lstItem_LogZD = { "" };
		String[] lstItem_LogTip = { "" };

		String[] lstItem_XJGID = { "" };
		String[] lstItem_XJTitle = { "" };
		String[] lstItem_XJText = { "" };
		String[] lstItem_XJText2 = { "" };
		String[] lstItem_XJZD = { "" };
		String[] lstItem_XJTip = { "" };
		String[] lstItem_XJ_value_01 = { "" };
		String[] lstItem_XJ_value_02 = { "" };
		String[] lstItem_XJ_value_03 = { "" };
		String[] lstItem_XJ_value_04 = { "" };
		String[] lstItem_XJ_value_05 = { "" };

		ListView listView_Log;
		ListView listView_XJ;

		/**
		 * Fills the log arrays from Rows_TaskList and attaches a new adapter and click listener to
		 * listView_Log. It returns true once the adapter is set; any JSON error leaves the list as
		 * it was and returns false.
		 */
		private boolean LoadData_Log(JSONArray _JsonData) {
			boolean bln = false;
			try {
				
				
				
				// A null or empty array gives a single placeholder row with the title "[暂无审批记录]"
				// and blank other fields.
				if (_JsonData == null || _JsonData.length() == 0) {
					lstItem_LogGID = new String[1];
					lstItem_LogTitle = new String[1];
					lstItem_LogText = new String[1];		    
					lstItem_LogText2 = new String[1];
					lstItem_LogZD = new String[1];		    
					lstItem_LogTip = new String[1];
					
					lstItem_LogGID[0]="";
					lstItem_LogTitle[0]="[暂无审批记录]";
					lstItem_LogText[0]="";
					lstItem_LogText2[0]="";		    
					lstItem_LogZD[0]="";		    
					lstItem_LogTip[0]="";
				} else {
					lstItem_LogGID = new String[_JsonData.length()];
					lstItem_LogTitle = new String[_JsonData.length()];
					lstItem_LogText = new String[_JsonData.length()];		    
					lstItem_LogText2 = new String[_JsonData.length()];
					lstItem_LogZD = new String[_JsonData.length()];		    
					lstItem_LogTip = new String[_JsonData.length()];
					
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					
					String strDealTime = objData.getString("DealTime").trim();
					String strStepName = objData.getString("StepName").trim();
					String strUserName = objData.getString("UserName").trim();
					String strDealResult = objData.getString("DealResult").trim();
					String strDealStateName = objData.getString("DealStateName").trim();
					// Only checked for presence: a missing DealState throws, so no adapter is set
					// and false is returned.
					objData.getInt("DealState");

					String strTitle = strStepName;					
					// For example, with DealTime "T", UserName "U" and DealStateName "S", the text
					// is "T  U [S]"; with an empty state name it stays "T  U".
					String strText = strDealTime + "  " + strUserName;
					if (strDealStateName.length()>0){
						strText=strText+" ["+strDealStateName+"]";
					}
					// An empty result is shown as "[无]", so the second line reads "审批意见：[无]".
					if (strDealResult.length()==0){strDealResult="[无]";}
					
					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见："+strDealResult;
					// ZD is always "0" and Tip always "", so the adapter shows neither the star
					// nor the clock for these rows.
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";
					
					}
				}
				listView_Log.setAdapter(new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle, lstItem_LogText,lstItem_LogText2, lstItem_LogZD,lstItem_LogTip));
				listView_Log.setOnItemClickListener(new ItemClickListener_Log());

				bln = true;

				
			} catch (Exception ex) {
				
			}

			return bln;
		}

			
		/**
		 * 扩展BaseAdapter
		 * 
		 */
		public class ListViewAdapter_Log extends BaseAdapter {

			/**
			 * One view per row, prebuilt by the constructor. Their count sets getCount, while
			 * getView builds its rows from the activity's lstItem_Log arrays.
			 */
			View[] itemViews;

			public ListViewAdapter_Log(String[] itemGID, String[] itemTitle,String[] itemText, String[] itemText2, String[] itemZD, String[] itemTip) {
				
				// The row count comes from itemGID, so every other array passed in must be at
				// least as long.
				itemViews = new View[itemGID.length];
				for (int i = 0; i < itemViews.length; ++i) {
					itemViews[i] = makeItemView(itemGID[i], itemTitle[i],itemText[i], itemText2[i], itemZD[i], itemTip[i]);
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
			 * Inflates one log row and fills its texts. The star shows only for ZD "2" and the
			 * clock only for Tip "1"; otherwise both take the "no" image id from tUtils.
			 */
			private View makeItemView(String strGID, String strTitle,String strText, String strText2, String strZD, String strTip) {
				LayoutInflater inflater = (LayoutInflater) PrjLKDHisEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

				// GID
				TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
				txtGID.setText(strGID);
				// 标题
				TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
				title.setText(strTitle);
				// 详细
				TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
				text.setText(strText);
				// 详细2
				TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
				text2.setText(strText2);
				// 重点
				ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
				// 重点
				if (strZD.equals("2")) {
					image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				} else {
					image.setImageResource(tUtils.getImageId("no"));
				}
				// 提醒
				ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
				// 提醒
				if (strTip.equals("1")) {
					imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				} else {
					imageTip.setImageResource(tUtils.getImageId("no"));
				}

				
				return itemView;
			}

			/**
			 * Reuses the row through ViewHolder when convertView is given. Texts and icons come
			 * from the activity's lstItem_Log fields at this position, with the same star and
			 * clock rules as makeItemView.
			 */
			public View getView(int position, View convertView,ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) PrjLKDHisEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.activity_data_list_no_img, null);
					holder = new ViewHolder();
					holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
					holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
					holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
					holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
					holder.data_list_no_img_itemImgStar =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);		
					holder.data_list_no_img_itemImgTip =(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);		

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
				holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
				holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
				holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
				// 重点
				if (lstItem_LogZD[position].equals("2")) {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
				} else {
					holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
				}
				// 提醒
				if (lstItem_LogTip[position].equals("1")) {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
				} else {
					holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
				}

				

				return convertView;
			}

			class ViewHolder {
				TextView data_list_no_img_itemGID;
				TextView data_list_no_img_itemTitle;
				TextView data_list_no_img_itemText;
				TextView data_list_no_img_itemText2;
				ImageView data_list_no_img_itemImgStar;
				ImageView data_list_no_img_itemImgTip;
			}

		}

		/**
		 * Clicks on log rows are accepted and do nothing.
		 */
		class ItemClickListener_Log implements AdapterView.OnItemClickListener {
			public void onItemClick(AdapterView<?> arg0, // The AdapterView
														// where the
														// click happened
					View view, // The view within the AdapterView that was
								// clicked
					int position, // The position of the view in the adapter
					long arg3 // The row id of the item that was clicked
			) {
				
			}

		}

		
		/**
		 * Public with a single View parameter, the signature a layout onClick attribute needs. It
		 * runs Save_Add and shows any exception message in a dialog.
		 */
		public void btn_Add_XJ_OnClick(View view) {
			try {
				Save_Add();
			} catch (Exception ex) {
				tUtils.showDialog(this, ex.getMessage());
			}
			
		}
		
		/**
		 * Blocks a second Save_Add while the first is running; Save_Add_Handler clears it, and so
		 * does a failure inside Save_Add.
		 */
		boolean blnSaving = false;

		Runnable Save_Add_Runnable = new Runnable() {
			public void run() {
			}
		};

		/**
		 * Parses a JSON reply the way the load handler does. On State 1, a non-empty Msg is passed
		 * to f_DoListData as a GID with state "1", and an empty Msg reloads the record through
		 * runnable.
		 */
		Handler Save_Add_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle _bl = msg.getData();
				String val = _bl.getString("value");
				try {
					
					blnSaving = false;
					
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State"); // 是否添加成功
						String Msg = person.getString("Msg");
						if (State == 1) { 
							tUtils.showWaiting(context, "验收表添加成功");
							if (Msg.length() > 0) {
								f_DoListData(Msg, "1");
							} else {
								new Thread(runnable).start();
							}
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
		 * Opens PrjProjectBugCommentAddActivity with this record's GID and workflow extras, then
		 * closes this screen. The blnSaving check turns a repeated tap into a waiting notice.
		 */
		private void Save_Add() {		
			if (blnSaving) {
				tUtils.showWaiting(context, "正在添加中，请稍后...");
				return;
			}
			blnSaving=true;
			try {
				
				Intent intent = new Intent(this, PrjProjectBugCommentAddActivity.class);
				intent.putExtra("id", GID);
				intent.putExtra("MenuCode", MenuCode );
				intent.putExtra("MenuName", MenuName );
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
				intent.putExtra("BillTypeGID", BillTypeGID);
				intent.putExtra("BillTypeName", BillTypeName);
				
				startActivity(intent);
				// finish follows the start, so the flag is only cleared on the exception path.
				finish();
			
			} catch (Exception ex) {
				tUtils.showDialog(context, ex.getMessage().toString());
				blnSaving=false;
			}
		}		
		
		private void f_DoListData(String _GID, String _State) {		

		}

		
		
	/**
	 * Collects the amount, remark, bill code and up to six encoded photos into fields, checks the
	 * two required inputs, and asks for confirmation before starting SaveSubmit_Runnable.
	 * blnSavingSubmit stays set until the dialog is declined or SaveSubmit_Handler runs.
	 */
	private void Save_Submit(){
			
			
			if (blnSavingSubmit){
				tUtils.showWaiting(context, "正在保存中，请稍后...");
			}else{
				blnSavingSubmit=true;
				try {
										
					//备注校验

					iSaveChkState=0;
					iSaveChkState=1;
		
					strSaveChkMsg="";
					
					// Copied into fields because SaveSubmit_Runnable reads them later on its
					// worker thread.
					mMero =txtMero.getText().toString().trim();
				    mMoney =txtjkrmb.getText().toString();
				    mTaskBillCode=txtCode.getText().toString();
					
					strImageBuffer01="";strImageBuffer02="";strImageBuffer03="";strImageBuffer04="";strImageBuffer05="";strImageBuffer06="";
			        strSaveFileName01=""; strSaveFileName02=""; strSaveFileName03=""; strSaveFileName04 ="";strSaveFileName05 =""; strSaveFileName06=""; 
					// Photo i fills buffer and name i+1. For example, 3 photos fill 01 to 03,
					// while 04 to 06 keep the "" set just above; indexes 6 and up match no branch.
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
		    			   if (i == 0) {
		    				   // Each bitmap goes through ImageTools.ZipZoomBitmap_Base64 with
		    				   // bounds 800 and 800; a null name becomes "".
		    				   strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
		    				   strSaveFileName01=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   } else if (i == 1) {
		    				   strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
		    				   strSaveFileName02=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   } else if (i == 2) {
		    				   strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
		    				   strSaveFileName03=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   } else if (i == 3) {
		    				   strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);		    				   
		    				   strSaveFileName04=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   } else if (i == 4) {
		    				   strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
		    				   strSaveFileName05=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   } else if (i == 5) {
		    				   strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
		    				   strSaveFileName06=(Bimp.tempSelectStr.get(i)==null ? "" :Bimp.tempSelectStr.get(i));
		    			   }
				   }
					 // These checks run after the photos are encoded. A failure throws into the
					 // catch below, which shows the message and clears blnSavingSubmit.
					 if (mMoney.length()==0){
						 throw new Exception("请输入领款金额");
					}   
				    if (mMero.length()==0){
						 throw new Exception("请输入备注");
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("是否保存并提交？");
					builder.setTitle("提示");
					builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {						
							dialog.dismiss();	
							// Marks the request as a submit before the worker thread reads the
							// value.
							iSaveIsSubmit=1;
							//提交过程动画
							tUtils.showWaiting(context, "提交中...");                                  
							new Thread(SaveSubmit_Runnable).start();							
						}								
				});
					
					builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// Declining or cancelling the dialog clears the guard; after "是" it
							// stays set until SaveSubmit_Handler runs.
							blnSavingSubmit=false;
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							blnSavingSubmit=false;
						}
					});
					builder.create().show();
							
				} catch (Exception ex) {
					tUtils.showDialog(context, ex.getMessage().toString());
					blnSavingSubmit = false;
				}
			}
		}
		
		/**
		 * Sends the fields prepared by Save_Submit to ApiPrj.SaveLKDHisBill. As with the load, the
		 * reply text or "-101" reaches SaveSubmit_Handler in the "value" entry.
		 */
		Runnable SaveSubmit_Runnable = new Runnable() {
			public void run() {
				//提交审核
			
				 ApiPrj.SaveLKDHisBill( context, GID, mTaskBillCode,
							mMero, mMoney, strImageBuffer01, strImageBuffer02,strImageBuffer03, strImageBuffer04, strImageBuffer05,strImageBuffer06,strSaveFileName01,strSaveFileName02,strSaveFileName03,strSaveFileName04,strSaveFileName05,strSaveFileName06,iSaveIsSubmit, WfStepGID, new ApiPrj.ClientCallback() {
					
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
		
		
		
		/**
		 * Clears the guard before parsing, so any outcome allows another try. State 1 and State 2
		 * both count as success and return to the list through f_back; other states show Msg.
		 */
		Handler SaveSubmit_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle _bl = msg.getData();
				String val = _bl.getString("value");
				try {
					
					blnSavingSubmit = false;
					
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State"); // 是否验证成功
						String Msg = person.getString("Msg");
						if (State == 1 || State == 2) { 
							tUtils.showWaiting(context, "提交成功");
						     f_back();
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
	 * Uses the same blnSavingSubmit guard as Save_Submit, so a delete cannot start while a save is
	 * pending, and the reverse.
	 */
	private void Save_Del(){
			
			
			if (blnSavingSubmit){
				tUtils.showWaiting(context, "正在处理中，请稍后...");
			}else{
				blnSavingSubmit=true;
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							//删除操作
							dialog.dismiss();					
							tUtils.showWaiting(context, "删除中...");                                  
							new Thread(SaveDel_Runnable).start();
							
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							blnSavingSubmit=false;
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							blnSavingSubmit=false;
						}
					});

					builder.create().show();		
				} catch (Exception ex) {
					tUtils.showDialog(context, ex.getMessage().toString());
					blnSavingSubmit = false;
				}
			}
		}
		
		/**
		 * Deletes the record by GID and workflow step through ApiPrj.SaveLDHisDel; its outcomes
		 * reach SaveDel_Handler in the same form as for the save.
		 */
		Runnable SaveDel_Runnable = new Runnable() {
			public void run() {
				//删除
				ApiPrj.SaveLDHisDel(context, GID, WfStepGID, new ApiPrj.ClientCallback() {
					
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
		 * Same parsing as SaveSubmit_Handler: the guard is cleared first, and State 1 or 2 shows a
		 * notice and goes back through f_back.
		 */
		Handler SaveDel_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle _bl = msg.getData();
				String val = _bl.getString("value");
				try {				
					blnSavingSubmit = false;
					
					if ("-1".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
					} else if ("-101".equalsIgnoreCase(val)) {
						tUtils.showDialog(context,"请检查网络设置");
					} else {
						JSONTokener jsonParser = new JSONTokener(val);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						int State = person.getInt("State"); // 是否验证成功
						String Msg = person.getString("Msg");
						if (State == 1 || State == 2) { 
							tUtils.showWaiting(context, "删除成功");
						     f_back();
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
	 * When the FromIndex extra equals 8099052, it returns to ReportA8099PrjListBillListActivity
	 * with menu and bill-type extras; otherwise it returns to PrjLKDHisListActivity with menu,
	 * step and WfValue extras.
	 */
	private void f_back(){		
		Intent intent;
		if (iFromIndex==8099052){
			intent = new Intent(this, ReportA8099PrjListBillListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("BillTypeGID", BillTypeGID);
			intent.putExtra("BillTypeName", BillTypeName);
		}else{
			intent = new Intent(this, PrjLKDHisListActivity.class);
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
		// Closing this screen keeps it from staying under the list that was just started.
		finish();
		
	}	
	
	/**
	 * Shared guard for Save_Submit and Save_Del; it is true from the start of either until its
	 * dialog is declined or its reply handler runs.
	 */
	boolean blnSavingSubmit = false;
	int iArrayIndex = -1;
	
	int iSaveChkState=0;
	String strSaveChkMsg="";
	
	String strSaveBugName="";
	String strSaveMero="";
	String strSaveBugTypeGID="";
	String strSaveBugTypeName="";
	String strSaveReqCloseDate="";
	String strSaveMgrUserGID="";
	String strSaveMgrUserName="";
	String strSaveYSUserGID="";
	String strSaveYSUserName="";
	
	String strSaveImage01="";
	String strSaveImage02="";
	String strSaveImage03="";
	String strSaveImage04="";
	String strSaveImage05="";
	String strSaveImage06="";
	String strSaveImage07="";
	String strSaveImage08="";
	String strSaveImage09="";
	String strSaveImage10="";
	
	String strSaveImageName01="";
	String strSaveImageName02="";
	String strSaveImageName03="";
	String strSaveImageName04="";
	String strSaveImageName05="";
	String strSaveImageName06="";
	String strSaveImageName07="";
	String strSaveImageName08="";
	String strSaveImageName09="";
	String strSaveImageName10="";

	/**
	 * Encoded photos and their names, filled by Save_Submit and read by SaveSubmit_Runnable on the
	 * worker thread; an unused slot is sent as "".
	 */
	String strImageBuffer01="";
	String strImageBuffer02="";
	String strImageBuffer03="";
	String strImageBuffer04="";
	String strImageBuffer05="";
	String strImageBuffer06="";

	String strSaveFileName01="";
	String strSaveFileName02="";
	String strSaveFileName03="";
	String strSaveFileName04="";
	String strSaveFileName05="";
	String strSaveFileName06="";
	/**
	 * Remark, amount and bill code as captured by Save_Submit; they are null until the first save
	 * attempt.
	 */
	String mMero;
	String mMoney;
	
	String  mTaskBillCode;
	/**
	 * Sent to SaveLKDHisBill; it is 0 until the confirm button of Save_Submit sets it to 1.
	 */
	int iSaveIsSubmit=0;
	 
	 /**
	  * Restores full window opacity when the popup it is attached to closes, undoing
	  * backgroundAlpha.
	  */
	 class popupDismissListener implements PopupWindow.OnDismissListener{

	        public void onDismiss()
	        {
	            backgroundAlpha(1f);
	        }       
	    }
	 
}
