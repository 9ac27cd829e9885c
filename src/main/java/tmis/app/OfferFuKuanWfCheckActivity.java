/*
 * Records a check decision, either pass (通过) or return (退回), on a workflow step of a payment
 * record, optionally with up to ten attached photos. onCreate reads the record and step context
 * from the launching Intent, builds the photo grid and popup in Init, and fills the result spinner
 * in LoadInit. Photos live in Bimp's static lists, which are shared with the album and gallery
 * screens; the grid here re-reads them through GridAdapter. Save validates the input and asks for
 * confirmation, then Save_Runnable calls ApiPrj on a worker thread. Save_Handler receives the
 * reply on the main thread and navigates back through f_back, while the blnSaving flag blocks a
 * second save and leaving the screen in the meantime.
 */
package tmis.app;

import android.app.Activity;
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
 * Uses OnTouchListener only through onTouch below, which consumes every event it is handed.
 */
public class OfferFuKuanWfCheckActivity extends ActionActivity implements View.OnTouchListener
{
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;

	/**
	 * WfValue01 to WfValue05 come from the Intent, are turned into "" when absent, and are passed
	 * unchanged to the list screen in f_back.
	 */
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";

	/**
	 * The module flags are only read from the Intent and handed back by f_back(0). ModuleIsFile
	 * also decides in onCreate whether the photo area is shown.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;


	private TextView txtGID,txtName;
	private EditText txtChkMsg;
	private RelativeLayout relpic = null;

	private Spinner selChkState;

	private ArrayAdapter<String> adaChkState;

	/**
	 * GID is read from the "id" extra and is the record id sent to the server in Save_Runnable.
	 * WfStepGID names the step being checked.
	 */
	private String GID,MenuCode,MenuName,WfStepGID,WfStepName,DoingListGID,DoingListName;

	/**
	 * These two arrays run in parallel and are matched by index, so they must keep the same length
	 * and order. Index 0 is the placeholder "[请选择]" with id "0", index 1 is pass with id "1", and
	 * index 2 is return with id "2".
	 */
	private String[] lstDataChkState_GID = {"0", "1", "2"};
	private String[] lstDataChkState_Name = {"[请选择]", "通过", "退回"};

	private PopupWindow pop = null;
	private LinearLayout ll_popup;


	/**
	 * Re-runs the Bimp.max walk and grid refresh each time the screen comes back to the front, so
	 * the grid shows the current contents of Bimp's shared lists.
	 */
	protected void onRestart()
	{
		adapter.update();
		super.onRestart();
	}


	/**
	 * Keeps the planned camera file path across a save and restore of instance state, because
	 * onActivityResult needs it to find the photo after the camera returns.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//保存当前拍照文件路径
		outState.putString("takepicpath",this.takepicpath);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		//恢复当前拍照文件路径
		if (TextUtils.isEmpty(takepicpath)) {
			// A restored path is taken only if none is already set, so a path assigned in this
			// instance is not overwritten.
			this.takepicpath = savedInstanceState.getString("takepicpath");
		}
	}


	/**
	 * Builds a unique file name from the current time in milliseconds, as "<external storage
	 * root>/zxerp<millis>.jpg", and stores it in takepicpath before the camera screen is started.
	 */
	public void photo()
	{
		String fileName = String.valueOf(System.currentTimeMillis());
		//Environment.getExternalStorageDirectory()  获取外存目录
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp"+fileName+".jpg";
		takepicpath = tpath + "/" + tfile;

		// TakePic receives the full path and also its file and directory parts. Using request code
		// TAKE_PICTURENEW routes the result to the branch of onActivityResult that decodes
		// takepicpath.
		Intent intent = new Intent(this, TakePic.class);
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
		startActivityForResult(intent, TAKE_PICTURENEW);
	}

	/**
	 * Same path scheme as photo(), but it hands the file Uri to the system camera through
	 * EXTRA_OUTPUT, so the image is written straight to takepicpath.
	 */
	public void photo1()
	{
		String fileName = String.valueOf(System.currentTimeMillis());
		//Environment.getExternalStorageDirectory()  获取外存目录
		takepicpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxerp" + fileName + ".jpg";

		File imageFile = new File(takepicpath);
		Uri imageFileUri = Uri.fromFile(imageFile);
		//调用系统相机
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

		startActivityForResult(it, TAKE_PICTURENEW);
	}


	/**
	 * Must run after setContentView, because it looks up the grid in the current layout. The popup
	 * is later shown against parentView.
	 */
	public void Init()
	{
		pop = new PopupWindow(OfferFuKuanWfCheckActivity.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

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
		// Tapping the popup's background area closes it, just like the cancel button.
		parent.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Camera button: starts photo(), which sets takepicpath and launches the camera screen for
		// a result, and then closes the popup.
		bt1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				photo(); //调用相机
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Album button: opens the album screen without asking for a result. Any picks show up here
		// through Bimp's shared lists when the grid is refreshed.
		bt2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(OfferFuKuanWfCheckActivity.this,AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the background walk of Bimp.max so the grid draws the images already held in Bimp
		// before any user action.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setFocusableInTouchMode(true);
		noScrollgridview.setFocusable(true);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
					// The cell whose index equals the image count is the trailing "add" cell and
					// opens the photo popup. For example, with 3 images, cells 0 to 2 are photos
					// and cell 3 is the add cell.
					if (arg2 == Bimp.tempSelectBitmap.size())
					{
						ll_popup.startAnimation(AnimationUtils.loadAnimation(OfferFuKuanWfCheckActivity.this,
								R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
					else
					{
						// A photo cell opens the gallery preview. The clicked index is passed as
						// "ID" and position is given as the string "1".
						Intent intent = new Intent(OfferFuKuanWfCheckActivity.this,GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", arg2);
						startActivity(intent);
					}
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The inflated root is kept in parentView because the photo popup is anchored to it in
		// Init.
		this.parentView = getLayoutInflater().inflate(R.layout.activity_offer_fk_wf_check, null);
		setContentView(this.parentView);
		
		Res.init(this);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);

		Intent intent = getIntent();
		GID = intent.getStringExtra("id"); //父对象GID
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		// Null extras are replaced with "" so that f_back always passes non-null strings to the
		// list screen.
		if (WfValue01 == null) {
			WfValue01 = "";
		}
		if (WfValue02 == null) {
			WfValue02 = "";
		}
		if (WfValue03 == null) {
			WfValue03 = "";
		}
		if (WfValue04 == null) {
			WfValue04 = "";
		}
		if (WfValue05 == null) {
			WfValue05 = "";
		}
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS",0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile",0);

		// The title is built from the step name. If "WfStepName" is missing, the text starts with
		// "null".
		setTitle(WfStepName + " - 审核");

		txtGID = (TextView)findViewById(R.id.txtGID);
		txtName = (TextView)findViewById(R.id.txtName);
		relpic = (RelativeLayout)findViewById(R.id.relpic);

		txtChkMsg = (EditText)findViewById(R.id.txtChkMsg);
		// Only the value 1 shows the photo area. Any other value, including the default 0, hides
		// it.
		if(ModuleIsFile==1){
			relpic.setVisibility(View.VISIBLE);
		}else{
			relpic.setVisibility(View.GONE);
		}

		selChkState = (Spinner)findViewById(R.id.selChkState);

		txtGID.setText(GID);
		txtName.setText(DoingListName);

		Res.init(this);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);

		// Init comes before LoadInit. LoadInit needs selChkState, which is looked up just above.
		Init();

		LoadInit();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Empties Bimp's static lists and resets Bimp.max so the next screen that uses them starts
		// with no photos.
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectStr.clear();
		Bimp.tempYzChoice.clear();

		Bimp.max = 0;
		// Broadcasts "data.broadcast.action" with no extras before PublicWay.Clear() runs.
		Intent intent = new Intent("data.broadcast.action");
		sendBroadcast(intent);
		PublicWay.Clear();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_prj_project_bug_info_wf_check, menu);
		return true;
	}

	/**
	 * Handles three cases: the save item starts Save, the home button goes back with f_back(0)
	 * unless a save is pending, and all other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean blnRet = false;
		int id = item.getItemId();

		if (id == R.id.action_save) {
			Save();
			blnRet = true;
		}
		else if (id == android.R.id.home) {
			// While a save is pending, navigation is refused and a waiting message is shown, so
			// the server reply still arrives at this screen.
			if (blnSaving == true)
			{
				tUtils.showWaiting(context, "正在保存中，请稍后...");
				return true;
			}
			f_back(0);
			blnRet = true;
		}
		else
		{
			blnRet = super.onOptionsItemSelected(item);
		}
		return  blnRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean blnRet = false;
		// Applies the same rule as the home button: while blnSaving is set, the back key is
		// consumed and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (blnSaving == true)
			{
				tUtils.showWaiting(context, "正在保存中，请稍后...");
				return true;
			}

			f_back(0);
			blnRet = true;
		}
		else
		{
			blnRet = super.onKeyDown(keyCode,event);
		}
		return blnRet;
	}

	/**
	 * Returning true marks every touch given to this listener as handled, so the view gets no
	 * further handling of it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}


	/**
	 * Shows Bimp.tempSelectBitmap as a grid of thumbnails followed by one "add" cell. It reads
	 * those shared lists directly and keeps no copy of them.
	 */
	public class GridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		public GridAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape()
		{
			return shape;
		}

		public void setShape(boolean shape)
		{
			this.shape = shape;
		}
		public void update()
		{
			loading();
		}

		/**
		 * Allows one extra cell for "add" until the list holds 10 images, after which only the 10
		 * photos are shown. For example, 4 images give 5 cells and 10 images give 10 cells.
		 */
		public int getCount()
		{
			return (Bimp.tempSelectBitmap.size() == 10) ? 10:
					(Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public int getSelectedPosition()
		{
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */

		public View getView(int position, View convertView, ViewGroup parent)
		{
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
			// This cell index is the add cell, and the placeholder icon is decoded afresh each
			// time the cell is drawn. Every other index shows the stored bitmap for that position.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.drawable.icon_addpic_unfocused));
				if (position == 10) {
					holder.image.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}

		/**
		 * Converts dp to pixels and rounds to nearest by adding 0.5 before truncation. For
		 * example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		 */
		public int Dp2Px(Context context, float dp)
		{
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}
		public class ViewHolder
		{
			public ImageView image;
		}

		/**
		 * Created while the adapter is built in Init, so it runs on the main thread's looper. It
		 * refreshes the activity's adapter field, not the adapter that owns this handler.
		 */
		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what) {
					case 1:
						adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * Walks Bimp.max up by one per loop until it reaches the selected-image count, posting a
		 * refresh message at every step and once more at the end. The UI work happens in handler
		 * on the main thread, not on this worker thread.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while(true)
					{
						if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
						else
						{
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
	/**
	 * These are request codes for startActivityForResult. photo() and photo1() both use
	 * TAKE_PICTURENEW, and onActivityResult switches on all three codes.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURENEW = 2;
	private static final int TACKPIC = 5;
	public static Bitmap bimap ;

	private String takepicpath = "";   //拍照后返回的图片路径


	/**
	 * Acts only when the result is RESULT_OK and external storage is mounted. Otherwise it only
	 * shows a toast when storage is unavailable.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
				Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Clears the shared bitmap field so that the CHOOSE_PICTURE and TACKPIC branches
				// start from null.
				bitmap = null;
				switch(requestCode)
				{
				// Loads the picked image into the bitmap field through the content resolver. A
				// failure leaves the field null and prints the stack trace.
				case CHOOSE_PICTURE:
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();		            // 获得图片的uri
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);		// 显得到bitmap图片
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				case TAKE_PICTURENEW:
					// Adds a photo only while fewer than 10 are held, matching the grid limit, and
					// only if photo() or photo1() set a path.
					if (Bimp.tempSelectBitmap.size() < 10 && !takepicpath.equals(""))
					{
							try {
								FileInputStream fis = new FileInputStream(takepicpath);

								Bitmap bm;
								try {
									bm = BitmapFactory.decodeStream(fis); //宽高各缩小一半
								} finally {
									fis.close();
								}
								// Halves both sides, but keeps the original size of any side where
								// half would be 0. For example, 4000x3000 becomes 2000x1500, and a
								// 1-pixel side stays 1.
								bm = ImageTools.zoomBitmap(bm,
										bm.getWidth() / 2 > 0 ? bm.getWidth() / 2 : bm.getWidth(),
										bm.getHeight() / 2 > 0 ? bm.getHeight() / 2 : bm.getHeight());

								// Rotates 90 degrees about the centre, so the sides swap, and
								// 2000x1500 becomes 1500x2000.
								Matrix m = new Matrix();
								m.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
								bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

								ImageItem takePhoto = new ImageItem();
								takePhoto.setBitmap(bm);
								Bimp.tempSelectBitmap.add(takePhoto);
								// Appends an empty name and "0" so that tempSelectStr and
								// tempYzChoice stay index-aligned with tempSelectBitmap, because
								// Save reads name i for image i.
								Bimp.tempSelectStr.add("");
								Bimp.tempYzChoice.add("0");
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "照片读取失败", Toast.LENGTH_SHORT).show();
							}
					}
					break;

				// Reads the "photo" extra as a file path and loads it only when it is non-empty.
				case TACKPIC:
					if (data != null)
					{
						String CurrentImg = data.getExtras().getString("photo");
						if (!CurrentImg.equals(""))
						{
							bitmap = getLoacalBitmap(CurrentImg);
						}
					}
					break;
				}
			}
		}
	}


	/**
	 * Returns null when the file cannot be opened. Otherwise it returns whatever decodeStream
	 * gives, which is null for data that is not an image. A failure while closing is printed and
	 * does not change the result.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

/*
 * 获得选择项
 */

	public boolean LoadInit()
	{
		boolean bln = false;
		try {
			// The default id "0" is looked up in lstDataChkState_GID and selects index 0, the
			// placeholder, so the user must choose a result actively.
			String strChkState = "0";
			String strDefaultID = strChkState;
			adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name);
			adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selChkState.setAdapter(adaChkState);

			// The index is applied only when it is not negative. Any exception in the setup makes
			// the method return false and leaves the spinner as it was at that point.
			if (strDefaultID != null && strDefaultID.trim().length() > 0) {
				int iIndex = tUtils.getArrayIndexID(lstDataChkState_GID, strDefaultID);
				if (iIndex >= 0) {
					selChkState.setSelection(iIndex);
				}
			}
			bln = true;
		} catch (Exception ex) {
		}
		return bln;
	}

	/**
	 * Shared between the menu and key handlers, Save, and Save_Handler on the main thread.
	 */
	boolean blnSaving = false;
	/**
	 * Image slots 01 to 10 and their file names are filled in Save from Bimp indices 0 to 9.
	 */
	String strImageBuffer01 = "", strImageBuffer02 = "", strImageBuffer03 = "", strImageBuffer04 = "", strImageBuffer05 = "";
	String strImageBuffer06 = "", strImageBuffer07 = "", strImageBuffer08 = "", strImageBuffer09 = "", strImageBuffer10 = "";
	String strSaveFileName01 = "", strSaveFileName02 = "", strSaveFileName03 = "",
			strSaveFileName04 = "", strSaveFileName05 = "", strSaveFileName06 = "";
	String strSaveFileName07 = "", strSaveFileName08 = "", strSaveFileName09 = "", strSaveFileName10 = "";


	/**
	 * Set in Save before the confirmation dialog and read later by Save_Runnable on the worker
	 * thread.
	 */
	int iSaveChkState = 0;
	String strSaveChkMsg = "";

	String uploadBuffer;
	Bitmap bitmap,newBitmap;
	Bitmap smallBitmap;
	/**
	 * blnSaving blocks re-entry and the back key while a save is pending. It is cleared only by
	 * the cancel button, cancelling the dialog, a validation exception, or the result handler.
	 */
	private void Save()
	{
		// A second press while the flag is set only shows the waiting message and starts nothing.
		if (blnSaving == true)
		{
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		}
		blnSaving = true;
		try {
			int iLen = 0;

			// Reset so that a failed validation never leaves a result from an earlier attempt.
			iSaveChkState = 0;

			String strChkStateName = "";
			if (selChkState.getSelectedItem() != null) {
				strChkStateName = selChkState.getSelectedItem().toString();
			}

			iLen = strChkStateName.length();
			if (iLen == 0) {
				throw new Exception("请选择审核结果");
			}

			String strChkState = "";
			// Maps the shown name back to its id through the parallel arrays. For example,
			// choosing "退回" gives index 2, then id "2", then iSaveChkState 2. The placeholder
			// gives 0 and is rejected.
			int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
			if (iChkStateIndex >= 0 && iChkStateIndex < lstDataChkState_GID.length)
			{
				strChkState = lstDataChkState_GID[iChkStateIndex];

				iSaveChkState = tUtils.getStringToInt(strChkState, 0);
				if (iSaveChkState == 1 || iSaveChkState == 2) {
				} else {
					throw new Exception("请选择正确的审核结果");
				}
			}
			else{
				throw new Exception("审核结果错误");
			}

			//审核意见
			strSaveChkMsg = txtChkMsg.getText().toString().trim();
			// A return needs a non-empty trimmed comment, while a pass accepts an empty one.
			// strChkName becomes the label of the dialog's confirm button.
			String strChkName = "";
			if (iSaveChkState == 2) {
				if (strSaveChkMsg.length() == 0) {
					throw new Exception("审核【退回】，请输入审核意见");
				}
				strChkName = "退回";
			}
			else if (iSaveChkState == 1) {
				strChkName = "通过";
			}

			// Each image at index i is scaled with limits 800x800 and Base64-encoded into slot
			// i+1, with a null name stored as "". Indices past 9 are skipped, and slots with no
			// image keep the value an earlier call stored.
			for (int i=0;i<Bimp.tempSelectBitmap.size();i++)
			{
				if (i == 0)
				{
					strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName01 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 1)
				{
					strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName02 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 2)
				{
					strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName03 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 3)
				{
					strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName04 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 4)
				{
					strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName05 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 5)
				{
					strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName06 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 6)
				{
					strImageBuffer07 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName07 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 7)
				{
					strImageBuffer08 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName08 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 8)
				{
					strImageBuffer09 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName09 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
				else if (i == 9)
				{
					strImageBuffer10 = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
					strSaveFileName10 = (Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i));
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认审核" + strChkName + "吗？");
			builder.setTitle("提示");
			// Confirming keeps blnSaving set and runs the network call on a new thread. The flag
			// is cleared later by Save_Handler.
			builder.setPositiveButton(strChkName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							tUtils.showWaiting(context, "审核中...");
							new Thread(Save_Runnable).start();
						}
					}
			);
			// Both the cancel button and dismissing the dialog clear the flag, because no request
			// is sent in those cases.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					blnSaving = false;
				}
			});
			AlertDialog dlg = builder.create();
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					blnSaving = false;
				}
			});
			dlg.show();
		} catch (Exception ex) {
			// Validation failures come here with their message, and the flag is cleared so the
			// user can try again.
			tUtils.showDialog(context, ex.getMessage().toString());
			blnSaving = false;
		}
	}

	Runnable Save_Runnable = new Runnable() {
		@Override
		public void run() {
			// The record id, step id, comment and result code are sent. Each callback turns its
			// outcome into a single string and posts it to Save_Handler, so the reply is handled
			// on the main thread.
			ApiPrj.SaveOfferFKWfStepCheck(context, GID, WfStepGID, strSaveChkMsg, iSaveChkState, new ApiPrj.ClientCallback() {
				@Override
				public void onSuccess(Object result) {
					String strData = (String)result;
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("value", strData);
					msg.setData(b);
					Save_Handler.sendMessage(msg);
				}


				@Override
				public void onFailure(String res) {
					// Failure and error are both reported as the code "-101", so Save_Handler
					// treats them the same way.
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("value", "-101");
					msg.setData(b);
					Save_Handler.sendMessage(msg);
				}


				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("value", "-101");
					msg.setData(b);
					Save_Handler.sendMessage(msg);
				}
			});
		}
	};
	/**
	 * Created with the activity on the main thread, so it can update the UI and blnSaving.
	 */
	Handler Save_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String val = msg.getData().getString("value");

			try
			{
				// Cleared before any branch runs, so every reply, including one that cannot be
				// parsed, allows another save.
				blnSaving = false;
				// "-1" shows a network dialog with a title, and "-101" shows a network dialog
				// without one. Any other value is parsed as JSON.
				if("-1".equalsIgnoreCase(val))
				{
					//请求错误
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
					return;
				}
				else if("-101".equalsIgnoreCase(val)){
					//请求错误
					tUtils.showDialog(context, "请检查网络设置");
					return;
				}
				else
				{
					// Expects an object with an int "State" and a string "Msg". A reply that is
					// not a JSON object, or that lacks either key, throws and shows the
					// parse-failure dialog.
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State"); //1、2 审核成功
					String Msg = person.getString("Msg");

					// Only State 1 or 2 counts as success and passes State to f_back. For example,
					// {"State":2,"Msg":"..."} leads to f_back(2), while any other State shows Msg
					// as an error.
					if(State != 1 && State != 2){
						tUtils.showDialog_Err(context, Msg);
					}else{
						tUtils.showWaiting(context, "审核成功");
						f_back(State);
					}
				}
			}catch(Exception ex){
				tUtils.showDialog_Err( context, "数据解析失败。");
			}
		}
	};

	/**
	 * Opens OfferFuKuanListActivity and closes this screen. iState 0 is used for back navigation,
	 * and a non-zero value is used after a successful check.
	 */
	private void f_back(int iState)
	{
		// Plain back navigation passes the full context, including the DoingList values and all
		// five module flags.
		if (iState == 0) {
			Intent intent = new Intent(this, OfferFuKuanListActivity.class);
			intent.putExtra("id", GID); //父对像GID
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
			// After a successful check, only the record id, menu, step and WfValue extras are
			// passed. The DoingList values and module flags are not passed.
			Intent intent = new Intent(this, OfferFuKuanListActivity.class);
			intent.putExtra("id", GID); //父对像GID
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
