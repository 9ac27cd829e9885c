/*
 * Shows a workflow review screen for the item whose id arrives in the launching intent: the user
 * picks pass or return, types a message, may attach up to ten photos, and submits. onCreate copies
 * the intent extras, then Init builds the photo popup and grid and LoadInit fills the result
 * spinner. Photos live in the shared static Bimp lists, which the camera result appends to, the
 * grid reads, Save encodes, and onDestroy clears. Save validates the input and asks for
 * confirmation, then Save_Runnable calls ApiPrj on a worker thread. Its callbacks post to
 * Save_Handler, which parses the reply and leaves through f_back; blnSaving blocks a second save
 * and blocks leaving until that reply.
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

/*
 * 项目问题信息：工作流审核
 */
public class PrjProjectBugInfoWfCheckActivity extends ActionActivity implements View.OnTouchListener {

	private TextView txtGID;
	private TextView txtName;
	private EditText txtChkMsg;
	private Spinner selChkState;

	private ArrayAdapter<String> adaChkState;

	/**
	 * Launch context copied from the intent in onCreate and handed on unchanged by f_back to
	 * whichever screen it opens next.
	 */
	private String WfStepGID, WfStepName, GID, MenuCode, MenuName;
	/**
	 * These start empty here and are set back to empty in onCreate, because getStringExtra returns
	 * null for a missing extra.
	 */
	private String WfValue01 = "", WfValue02 = "", WfValue03 = "", WfValue04 = "", WfValue05 = "";
	private String DoingListGID, DoingListName;
	/**
	 * Module flags from the intent default to 0 when absent. On this screen only ModuleIsFile
	 * changes anything; the others are just forwarded by f_back when it returns with state 0.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;

	/**
	 * Container for the photo grid, made visible in onCreate only when ModuleIsFile is 1.
	 */
	private RelativeLayout relpic = null;

	String uploadBuffer;
	/**
	 * Absolute path the camera is asked to write to. It is set before launching, read in
	 * onActivityResult, and kept through onSaveInstanceState in case the activity is recreated
	 * while the camera is in front.
	 */
	private String takepicpath = "";
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	Bitmap bitmap, newBitmap, smallBitmap;
	/**
	 * Add-picture placeholder decoded in onCreate. It is public static, so it can be reached
	 * without an instance of this activity.
	 */
	public static Bitmap bimap;

	/**
	 * Request codes for startActivityForResult. onActivityResult handles CHOOSE_PICTURE,
	 * TAKE_PICTURENEW and TACKPIC, and both photo methods launch with TAKE_PICTURENEW.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURENEW = 2;
	private static final int TACKPIC = 5;

	/**
	 * Builds a file name from the current time in milliseconds plus .jpg under the external
	 * storage root and records the full path in takepicpath. It then starts TakePic with the full
	 * path, the bare file name and the folder as extras; the result comes back to onActivityResult
	 * as TAKE_PICTURENEW.
	 */
	public void photo() {
		String fileName = String.valueOf(System.currentTimeMillis());// 获得当前时间
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp" + fileName + ".jpg";
		takepicpath = tpath + "/" + tfile;
		Intent intent = new Intent(PrjProjectBugInfoWfCheckActivity.this, TakePic.class);
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
		startActivityForResult(intent, TAKE_PICTURENEW);
	}

	/**
	 * Uses the same path scheme as photo, but hands a file Uri to the system camera through
	 * EXTRA_OUTPUT, so the picture is written straight to takepicpath.
	 */
	public void photo1() {
		String fileName = String.valueOf(System.currentTimeMillis());// 获得当前时间
		takepicpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zxerp"
				+ fileName + ".jpg";

		File imageFile = new File(takepicpath);
		Uri imageFileUri = Uri.fromFile(imageFile);// 获取文件的Uri
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");// 跳转到相机Activity
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);// 告诉相机拍摄完毕输出图片到指定的Uri
		startActivityForResult(it, TAKE_PICTURENEW);
	}

	/**
	 * Builds the bottom popup with camera, album and cancel actions and wires up the photo grid.
	 * It must run after setContentView, since it looks up noScrollgridview in the content view,
	 * and before onRestart, which uses adapter.
	 */
	public void Init() {
		pop = new PopupWindow(PrjProjectBugInfoWfCheckActivity.this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On many platform versions a PopupWindow only dismisses on an outside touch or the back
		// key when it has a background, hence the empty BitmapDrawable.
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
		// Tapping the area around the buttons closes the popup the same way cancel does, also
		// stopping the slide-in animation.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// The album is started without a request code, so its picks never reach onActivityResult.
		// The grid picks them up through onRestart when this screen comes back.
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrjProjectBugInfoWfCheckActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(PrjProjectBugInfoWfCheckActivity.this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setFocusableInTouchMode(true);
		noScrollgridview.setFocusable(true);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The cell whose index equals the picture count is the trailing add cell, so it
				// opens the popup; any other cell opens the gallery at that index. With 3
				// pictures, cells 0 to 2 open the gallery and cell 3 opens the popup.
				if (position == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							PrjProjectBugInfoWfCheckActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(PrjProjectBugInfoWfCheckActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Refreshes the grid on return from the album, gallery or camera, so changes made to the
	 * shared Bimp lists while away show up.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	/**
	 * Saves the pending capture path. Without it, a recreated activity would hold an empty
	 * takepicpath, and onActivityResult would drop the photo.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("takepicpath", takepicpath);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only while the field is still empty, so a path already set in this instance is
		// not overwritten.
		if (TextUtils.isEmpty(takepicpath)) {
			takepicpath = savedInstanceState.getString("takepicpath");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parentView = getLayoutInflater().inflate(

		R.layout.activity_prj_project_bug_info_wf_check, null);
		setContentView(parentView);

		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);

		Intent intent = getIntent();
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
		// Missing workflow values become empty strings, so f_back never forwards null for them.
		if (WfValue01 == null)
			WfValue01 = "";
		if (WfValue02 == null)
			WfValue02 = "";
		if (WfValue03 == null)
			WfValue03 = "";
		if (WfValue04 == null)
			WfValue04 = "";
		if (WfValue05 == null)
			WfValue05 = "";
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		iModuleIsAdd = intent.getIntExtra("ModuleIsAdd", 0);
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		iModuleIsDo = intent.getIntExtra("ModuleIsDo", 0);
		iModuleIsYS = intent.getIntExtra("ModuleIsYS", 0);
		ModuleIsFile = intent.getIntExtra("ModuleIsFile", 0);

		setTitle(WfStepName + " - 审核");

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtName = (TextView) findViewById(R.id.txtName);
		relpic = (RelativeLayout) findViewById(R.id.relpic);
		txtChkMsg = (EditText) findViewById(R.id.txtChkMsg);

		// The photo section is shown only when the flag is exactly 1; any other value hides it and
		// its space.
		if (ModuleIsFile == 1) {
			relpic.setVisibility(View.VISIBLE);
		} else {
			relpic.setVisibility(View.GONE);
		}

		selChkState = (Spinner) findViewById(R.id.selChkState);

		txtGID.setText(GID);
		txtName.setText(DoingListName);

		Res.init(PrjProjectBugInfoWfCheckActivity.this);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);

		// Init must come before LoadInit here. The grid and popup are built first, then the
		// spinner gets its choices, with the please-choose entry preselected.
		Init();
		LoadInit();
	}

	/**
	 * Empties all three shared picture lists and resets Bimp.max to 0, so the next screen using
	 * them starts from nothing. It then sends the data.broadcast.action broadcast and calls
	 * PublicWay.Clear.
	 */
	@Override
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_prj_project_bug_info_wf_check, menu);
		return true;
	}

	/**
	 * The save item starts the review. Home goes back with state 0, to the view screen, unless a
	 * save is running; in that case only a waiting notice appears.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = true;
		int id = item.getItemId();
		if (id == R.id.action_save) {
			Save();
		} else if (id == android.R.id.home) {
			if (blnSaving) {
				tUtils.showWaiting(this.context, "正在保存中，请稍后...");
			} else {
				f_back(0);
			}
		} else {
			bln = super.onOptionsItemSelected(item);
		}
		return bln;
	}

	/**
	 * A back key-down is consumed by returning true in both branches, so the default finish never
	 * runs and leaving always goes through f_back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bln = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (blnSaving) {
				tUtils.showWaiting(this.context, "正在保存中，请稍后...");
			} else {
				f_back(0);
			}
		} else {
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}

	/**
	 * Consumes every touch it receives by returning true, so any view it is set on gets no further
	 * touch handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean bln = true;
		return bln;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK (-1), and only while external storage is mounted. Otherwise a
		// toast reports that the card is unavailable.
		if (resultCode == -1) {
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				Toast.makeText(this.getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT)
						.show();
			} else {
				bitmap = null;
				switch (requestCode) {
				// Loads the picked image into the bitmap field only; it is not added to the Bimp
				// lists the grid shows.
				case CHOOSE_PICTURE:

					ContentResolver resolver = getContentResolver();

					Uri originalUri = data.getData(); // 获得图片的uri

					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;
				case TAKE_PICTURENEW:
					// Adds the photo only while fewer than 10 are held and a capture path exists.
					// The file is halved in each dimension and rotated 90 degrees about its
					// centre; a side of 1 stays 1, since 1/2 is 0. For example, 4000 by 3000
					// becomes 2000 by 1500, then 1500 by 2000.
					if (Bimp.tempSelectBitmap.size() < 10 && !takepicpath.equals("")) {
						try {
							FileInputStream fis = new FileInputStream(
									takepicpath);
							Bitmap bm;
							try {
								bm = BitmapFactory.decodeStream(fis);
							} finally {
								fis.close();
							}
							bm = ImageTools.zoomBitmap(bm, bm.getWidth() / 2 > 0 ? bm
									.getWidth() / 2 : bm.getWidth(), bm
									.getHeight() / 2 > 0 ? bm.getHeight() / 2
									: bm.getHeight());
							Matrix m = new Matrix();
							m.setRotate(90, (float) bm.getWidth() / 2,
									(float) bm.getHeight() / 2);
							bm = Bitmap.createBitmap(bm, 0, 0,
									bm.getWidth(),
									bm.getHeight(), m, true);
							ImageItem takePhoto = new ImageItem();
							takePhoto.setBitmap(bm);
							Bimp.tempSelectBitmap.add(takePhoto);
							// All three Bimp lists get one entry per photo, so their indexes line
							// up for Save: an empty saved name, and choice "0".
							Bimp.tempSelectStr.add("");
							Bimp.tempYzChoice.add("0");
						} catch (Exception e) {
						}
					}
					break;
				// Reads the "photo" extra as a file path and decodes that file into the bitmap
				// field.
				case TACKPIC:
					if (data != null) {
						String CurrentImg = data.getExtras().getString("photo");
						if (!CurrentImg.equals("")) {
							bitmap = getLoacalBitmap(CurrentImg); // 解释图片
						}
					}
					break;
				}
				return;
			}
		}
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file is missing or when BitmapFactory cannot decode it. A failure
		// to close the stream is ignored once decoding is done.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Shows the shared Bimp.tempSelectBitmap list as a grid, plus one trailing add cell while
	 * fewer than 10 pictures are held.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1; // 选中的位置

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
		 * 更新
		 */
		public void update() {
			loading();
		}

		public int getCount() {
			// With 3 pictures there are 4 cells, the last being the add cell. With 10 pictures
			// there are exactly 10, so the add cell disappears.
			if (Bimp.tempSelectBitmap.size() == 10) {
				return 10;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		/**
		 * getView reads pictures straight from Bimp by position, so getItem and getItemId just
		 * return fixed values.
		 */
		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		/**
		 * 设置选中的position为哪个
		 * 
		 * @param position
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. It shows the placeholder for the cell at
		 * the picture count and the stored bitmap for every other cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 10) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created while the adapter is built in Init on the main thread, so notifyDataSetChanged
		 * runs where views may be touched. Only what == 1 is handled.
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
		 * 描述：将dp转成px.
		 * 
		 * @param context
		 * @param dp
		 * @return a int value to present the pixels.
		 */
		public int Dp2Px(Context context, float dp) {
			// For example, 10 dp at density 1.5 gives 10*1.5+0.5 = 15.5, cast to 15; adding 0.5
			// before the cast rounds to the nearest pixel.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * A background loop raises Bimp.max one step at a time until it reaches the picture count,
		 * posting a refresh each time. The handler then redraws the grid on the main thread.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Bimp.max is shared static state that onDestroy resets. Starting at max 0
					// with 3 pictures, the loop posts after max reaches 1, 2 and 3, then posts
					// once more and stops, four refreshes in all.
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

	/**
	 * Fills the spinner from two parallel arrays: codes 0, 1 and 2, and labels please-choose, pass
	 * and return. It preselects the entry whose code is the default "0". Save maps the chosen
	 * label back to its code by index, so both arrays must keep the same order and length. Returns
	 * false only if an exception was swallowed.
	 */
	public boolean LoadInit() {
		boolean bln = false;
		try {
			String strDefaultID = "0";

			lstDataChkState_GID = new String[] { "0", "1", "2" };
			lstDataChkState_Name = new String[] { "[请选择]", "通过", "退回" };

			adaChkState = new ArrayAdapter<String>(this, R.layout.client_spinner, lstDataChkState_Name);
			adaChkState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selChkState.setAdapter(adaChkState);
			if ((strDefaultID) != null && (strDefaultID).trim().length() > 0) {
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
	 * Ten fixed slots for Base64 photo data and the matching saved names. Save fills slot n+1 from
	 * picture n, and Save_Runnable sends all ten, with unused slots as empty strings.
	 */
	String strImageBuffer01 = "", strImageBuffer02 = "", strImageBuffer03 = "",
			strImageBuffer04 = "", strImageBuffer05 = "", strImageBuffer06 = "",
			strImageBuffer07 = "", strImageBuffer08 = "", strImageBuffer09 = "",
			strImageBuffer10 = "";
	String strSaveFileName01 = "", strSaveFileName02 = "", strSaveFileName03 = "",
			strSaveFileName04 = "", strSaveFileName05 = "", strSaveFileName06 = "",
			strSaveFileName07 = "", strSaveFileName08 = "", strSaveFileName09 = "",
			strSaveFileName10 = "";
	/**
	 * The decision and message are captured by Save on the main thread, so the worker thread never
	 * reads views.
	 */
	int iSaveChkState = 0;
	String strSaveChkMsg = "";
	/**
	 * True from the start of Save until the dialog is declined, validation fails, or Save_Handler
	 * gets a reply. While true it blocks a second save and blocks leaving.
	 */
	boolean blnSaving = false;

	private String[] lstDataChkState_GID;
	private String[] lstDataChkState_Name;

	/**
	 * Validates the chosen result, requires a message for a return, encodes the photos and asks
	 * for confirmation. Only the confirm button starts the upload thread; every other exit clears
	 * blnSaving.
	 */
	private void Save() {
		if (blnSaving) {
			tUtils.showWaiting(this.context, "正在保存中，请稍后...");
		} else {
			blnSaving = true;

			try {
				iSaveChkState = 0;
				String strChkStateName;
				String strChkStateGID;
				String strChkState = "";
				strChkStateName = "";
				if (selChkState.getSelectedItem() != null) {
					strChkStateName = (selChkState.getSelectedItem()).toString();
				}
				if (strChkStateName.length() == 0) {
					throw new Exception("请选择审核结果");
				} else {
					// Maps the selected label to its code through the parallel arrays. For
					// example, the pass label sits at index 1, which gives code "1".
					int iChkStateIndex = tUtils.getArrayIndexID(lstDataChkState_Name, strChkStateName);
					if (iChkStateIndex >= 0 && iChkStateIndex < lstDataChkState_GID.length) {
						strChkStateGID = lstDataChkState_GID[iChkStateIndex];
						strChkState = strChkStateGID;
					} else {
						throw new Exception("审核结果错误");
					}
				}
				iSaveChkState = tUtils.getStringToInt(strChkState, 0);
				// Only 1 (pass) and 2 (return) are accepted, so leaving the default code 0
				// selected ends here with an error dialog.
				if (iSaveChkState != 1 && iSaveChkState != 2) {
					throw new Exception("请选择正确的审核结果");
				}

				strSaveChkMsg = txtChkMsg.getText().toString().trim();
				String strChkName = "";
				// A return needs a non-empty trimmed message; a pass may be sent with an empty
				// one.
				if (iSaveChkState == 2) {
					if (strSaveChkMsg.length() == 0) {
						throw new Exception("审核【退回】，请输入审核意见");
					}
					strChkName = "退回";
				} else if (iSaveChkState == 1) {
					strChkName = "通过";
				}

				// Every slot is cleared first, so photos from an earlier attempt with more
				// pictures are not sent again.
				strImageBuffer01 = strImageBuffer02 = strImageBuffer03 = strImageBuffer04 = strImageBuffer05 = "";
				strImageBuffer06 = strImageBuffer07 = strImageBuffer08 = strImageBuffer09 = strImageBuffer10 = "";
				strSaveFileName01 = strSaveFileName02 = strSaveFileName03 = strSaveFileName04 = strSaveFileName05 = "";
				strSaveFileName06 = strSaveFileName07 = strSaveFileName08 = strSaveFileName09 = strSaveFileName10 = "";
				// The encoding runs here on the main thread before the dialog opens. Pictures past
				// the tenth fall through the index checks and are skipped, and a null saved name
				// becomes an empty string.
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					if (i == 0) {
						strImageBuffer01 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName01 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 1) {
						strImageBuffer02 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName02 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 2) {
						strImageBuffer03 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName03 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 3) {
						strImageBuffer04 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName04 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 4) {
						strImageBuffer05 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName05 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 5) {
						strImageBuffer06 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName06 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 6) {
						strImageBuffer07 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName07 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 7) {
						strImageBuffer08 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName08 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 8) {
						strImageBuffer09 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName09 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					} else if (i == 9) {
						strImageBuffer10 = ImageTools.ZipZoomBitmap_Base64(
								Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
						strSaveFileName10 = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr
								.get(i);
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setMessage("确认审核" + strChkName + "吗？");
				builder.setTitle("提示");
				// Confirming shows a waiting notice and starts Save_Runnable on a new thread.
				// blnSaving stays true until Save_Handler runs.
				builder.setPositiveButton(strChkName,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								tUtils.showWaiting(PrjProjectBugInfoWfCheckActivity.this.context,
										"审核中...");
								new Thread(Save_Runnable).start();
							}
						});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						blnSaving = false;
					}
				});
				// Dismissing the dialog with back or an outside touch also allows saving again.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						blnSaving = false;
					}
				});
				builder.create().show();
			} catch (Exception ex) {
				// Validation problems are thrown with their own message and shown here as a
				// dialog.
				tUtils.showDialog(this.context, "" + ex.getMessage().toString());
				blnSaving = false;
			}
		}
	}

	// runnable
	Runnable Save_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveProjectBugWfStepCheck(PrjProjectBugInfoWfCheckActivity.this.context, GID,
					WfStepGID, strSaveChkMsg, iSaveChkState, strImageBuffer01, strImageBuffer02,
					strImageBuffer03, strImageBuffer04, strImageBuffer05, strImageBuffer06,
					strImageBuffer07, strImageBuffer08, strImageBuffer09, strImageBuffer10,
					strSaveFileName01, strSaveFileName02, strSaveFileName03, strSaveFileName04,
					strSaveFileName05, strSaveFileName06, strSaveFileName07, strSaveFileName08,
					strSaveFileName09, strSaveFileName10, new ApiPrj.ClientCallback() {
						@Override
						public void onSuccess(Object result) {
							String strData = (String) result;
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", strData);
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String errMsg) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101"); // 请求异常
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", "-101"); // 请求异常
							msg.setData(data);
							Save_Handler.sendMessage(msg);
						}
					});
		}
	};

	Handler Save_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				blnSaving = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(PrjProjectBugInfoWfCheckActivity.this.context,
							"请检查网络设置", "数据请求失败");
					return;
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(PrjProjectBugInfoWfCheckActivity.this.context,
							"请检查网络设置");
					return;
				} else {
					JSONTokener jsonParser = new JSONTokener(val);

					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1 || State == 2) {
						tUtils.showWaiting(PrjProjectBugInfoWfCheckActivity.this.context, "审核成功");
						f_back(State);
					} else {
						tUtils.showDialog_Err(PrjProjectBugInfoWfCheckActivity.this.context, Msg);
					}
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(PrjProjectBugInfoWfCheckActivity.this.context, "数据解析失败。");
			}
		}
	};

	/**
	 * State 0 (back or home) reopens the view screen with every launch extra, module flags
	 * included. State 1 or 2, after a successful review, opens the list screen with only the menu
	 * and workflow extras. In both cases this activity finishes.
	 */
	private void f_back(int iState) {
		if (iState == 0) {
			Intent intent = new Intent(this, PrjProjectBugViewActivity.class);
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
			Intent intent = new Intent(this, PrjProjectBugListActivity.class);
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
