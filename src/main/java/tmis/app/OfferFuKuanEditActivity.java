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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.king.photo.util.Res;
import com.tmsg.app.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.common.HttpUtil;
import tmis.utility.common.ImageTools;
import tmis.utility.service.ApiPrj;

//供应商付款申请：新建（id 为 ""，供应商由 OfferSelectActivity 传入）或修改、提交、删除
public class OfferFuKuanEditActivity extends ActionActivity {

	private TextView txtGID, txtCode, txtOffer, txtOfferNb;
	private EditText txtrmb, txtMero;
	ListView listView_Log;

	private String GID;
	private String MenuCode, MenuName, WfStepGID, WfStepName, DoingListGID, DoingListName;
	private String OfferGID, OfferName, OfferNb;
	private int iModuleIsAdd = 0; //是否可使用新建功能
	private int iModuleIsCheck = 0; //是否可使用审批功能

	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";

	private TabHost mTabHost;

	//调用摄像头
	private GridAdapter adapter;
	private View parentView;
	private GridView noScrollgridview;
	private static final int TAKE_PICTURENEW = 0x000002;
	private String takepicpath = "";
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	//摄像头 [结束]

	private PopupWindow popupWindow;
	LinearLayout popuplp;

	private JSONArray mjsonData_File;

	//附件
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

	/**
	 * Has TakePic write a timestamped JPEG under external storage; onActivityResult reads it back
	 * from takepicpath.
	 */
	public void photo() {
		String fileName = String.valueOf(System.currentTimeMillis());
		String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String tfile = "zxerp" + fileName + ".jpg";
		takepicpath = tpath + "/" + tfile;
		Intent intent = new Intent(OfferFuKuanEditActivity.this, TakePic.class);
		intent.putExtra("picpath", takepicpath);
		intent.putExtra("file", tfile);
		intent.putExtra("path", tpath);
		startActivityForResult(intent, TAKE_PICTURENEW);
	}

	/**
	 * Builds the camera / album popup and the thumbnail grid over the shared Bimp selection. It
	 * must run after setContentView.
	 */
	public void Init() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop = bottomPopup(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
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
				Intent intent = new Intent(OfferFuKuanEditActivity.this, AlbumActivity.class);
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
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setFocusableInTouchMode(true);
		noScrollgridview.setFocusable(true);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tile after the last image opens the picker popup; an image opens the gallery.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(OfferFuKuanEditActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(OfferFuKuanEditActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	/** A full-width popup showing the view, closed by a tap outside it. */
	private PopupWindow bottomPopup(View _view) {
		PopupWindow popup = new PopupWindow(this);
		popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置背景 不然点击空白处不会消失
		popup.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(_view);
		return popup;
	}

	/** The album and gallery change the Bimp lists while this screen is stopped. */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	/** Clears the static Bimp selection so the next photo screen starts empty. */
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
	 * Adds the photo TakePic wrote (halved and turned upright), while fewer than six are held.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TAKE_PICTURENEW) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				tUtils.showWaiting(context, "SD卡不可用");
				return;
			}
			if (Bimp.tempSelectBitmap.size() < 6 && !takepicpath.equals("")) {
				try {
					FileInputStream fis = new FileInputStream(takepicpath);
					Bitmap bm = BitmapFactory.decodeStream(fis);
					bm = ImageTools.zoomBitmap(bm,
							bm.getWidth() / 2 > 0 ? bm.getWidth() / 2 : bm.getWidth(),
							bm.getHeight() / 2 > 0 ? bm.getHeight() / 2 : bm.getHeight());
					Matrix m = new Matrix();
					m.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					// A new photo has no server file name yet.
					Bimp.tempSelectBitmap.add(takePhoto);
					Bimp.tempSelectStr.add("");
					Bimp.tempYzChoice.add("0");
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Thumbnails of the Bimp selection plus a trailing "add" tile while fewer than six. */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			return (Bimp.tempSelectBitmap.size() == 6) ? Bimp.max : (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public class ViewHolder {
			public ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 6) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}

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

		/** Steps Bimp.max up to the selection size, refreshing the grid at each step. */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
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
			}).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parentView anchors both bottom popups.
		parentView = getLayoutInflater().inflate(R.layout.activity_offer_fukuan_edit, null);
		setContentView(parentView);
		Res.init(this);
		PublicWay.num = 6;
		Init();

		Intent intent = getIntent();
		// "" means a new bill for the supplier passed in OfferGID / OfferName / OfferNb.
		GID = intent.getStringExtra("id");
		if (GID == null) GID = "";
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		if (WfValue01 == null) WfValue01 = "";
		if (WfValue02 == null) WfValue02 = "";
		if (WfValue03 == null) WfValue03 = "";
		if (WfValue04 == null) WfValue04 = "";
		if (WfValue05 == null) WfValue05 = "";
		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		// Creation is always enabled on this screen, as on its siblings.
		iModuleIsAdd = 1;
		iModuleIsCheck = intent.getIntExtra("ModuleIsCheck", 0);
		OfferGID = intent.getStringExtra("OfferGID");
		OfferName = intent.getStringExtra("OfferName");
		OfferNb = intent.getStringExtra("OfferNb");
		if (OfferGID == null) OfferGID = "";
		if (OfferName == null) OfferName = "";
		if (OfferNb == null) OfferNb = "";

		setTitle((GID.equals("") ? OfferName : DoingListName) + " - " + WfStepName);

		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("附件").setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("审核信息").setContent(R.id.tab4));

		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtOffer = (TextView) findViewById(R.id.txtOffer);
		txtOfferNb = (TextView) findViewById(R.id.txtOfferNb);
		txtrmb = (EditText) findViewById(R.id.txtrmb);
		txtMero = (EditText) findViewById(R.id.txtMero);
		listView_Log = (ListView) findViewById(R.id.listView_Log);

		txtOffer.setText(OfferName);
		txtOfferNb.setText(OfferNb);
		txtGID.setText(GID);

		// A new bill has nothing to load.
		if (!GID.equals("")) {
			tUtils.showWaiting_Query(this);
			new Thread(runnable).start();
		}
	}

	/**
	 * In approval mode only 审核 is offered. Otherwise a new bill gets 保存/提交 and an existing
	 * one 保存/删除.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_offer_fukuan_edit, menu);
		menu.findItem(R.id.action_check).setVisible(iModuleIsCheck == 1);
		menu.findItem(R.id.action_submit).setVisible(iModuleIsCheck != 1 && iModuleIsAdd == 1 && GID.equals(""));
		menu.findItem(R.id.action_save_del).setVisible(iModuleIsCheck != 1 && iModuleIsAdd == 1 && !GID.equals(""));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_check) {
			Intent intent = new Intent(this, OfferFuKuanWfCheckActivity.class);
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
			startActivity(intent);
			finish();
		} else if (id == R.id.action_submit) {
			Save_Submit();
		} else if (id == R.id.action_save_del) {
			showPopupWnd();
		} else if (id == android.R.id.home) {
			f_back();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/** The save/delete popup, built on first use. */
	protected void showPopupWnd() {
		if (popupWindow == null) initPopupWindow();
		popuplp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	protected void initPopupWindow() {
		View viewop = getLayoutInflater().inflate(R.layout.popadddel, null);
		popuplp = (LinearLayout) viewop.findViewById(R.id.ll_popup);
		popupWindow = bottomPopup(viewop);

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

	/** Back returns to the list, as Up does. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			f_back();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** Loads the bill shown in txtGID. */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String strGID = txtGID.getText().toString();
			ApiPrj.GetOfferFKInfo(context, strGID, 0, WfStepGID, replyTo(handler));
		}
	};

	/** Refreshes the grid once the attachments are downloaded. */
	Handler handlerReadPic = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.update();
		}
	};

	/** Downloads the attachments off the UI thread. */
	Runnable networkTaskReadPic = new Runnable() {
		@Override
		public void run() {
			LoadData_File(mjsonData_File);
			post(handlerReadPic, "请求结果");
		}
	};

	/**
	 * Adds each attachment's picture (BASE_URL + Url) to the Bimp lists with its Name; pictures
	 * that fail to download are skipped.
	 */
	private void LoadData_File(JSONArray _JsonData) {
		try {
			if (_JsonData == null || _JsonData.length() == 0) {
				throw new Exception("无数据。");
			}
			for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
				JSONObject objData = _JsonData.getJSONObject(iRow);
				String strDataName = objData.getString("Name").trim();
				String strDataUrl = objData.getString("Url").trim();
				if (strDataUrl.length() > 0) {
					if (strDataUrl.indexOf("/") == 0) strDataUrl = strDataUrl.substring(1);
					strDataUrl = HttpUtil.BASE_URL + strDataUrl;
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(strDataUrl).openConnection();
						conn.setConnectTimeout(10000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();

						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bm);
						Bimp.tempSelectBitmap.add(takePhoto);
						Bimp.tempSelectStr.add(strDataName);
						Bimp.tempYzChoice.add("0");
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/** Fills the form, the attachments and the approval log from the bill. */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					if (State == 1) {
						OfferGID = person.getString("OfferGID");
						txtCode.setText(person.getString("Code"));
						txtOffer.setText(person.getString("OfferName"));
						txtOfferNb.setText(person.getString("OfferCode"));
						txtrmb.setText(person.getString("Money"));
						txtMero.setText(person.getString("Mero"));

						// "Rows_File" may be absent; the rest of the bill still loads.
						try {
							mjsonData_File = person.getJSONArray("Rows_File");
							new Thread(networkTaskReadPic).start();
						} catch (Exception ex) {
						}

						LoadData_Log(person.getJSONArray("Rows_TaskList"));
					} else {
						tUtils.showDialog_Err(context, Msg);
					}
				}
			} catch (Exception ex) {
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/** Rebuilds the approval log; none gives one placeholder row. */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean bln = false;
		try {
			if (_JsonData == null || _JsonData.length() == 0) {
				lstItem_LogGID = new String[]{""};
				lstItem_LogTitle = new String[]{"[暂无审批记录]"};
				lstItem_LogText = new String[]{""};
				lstItem_LogText2 = new String[]{""};
				lstItem_LogZD = new String[]{""};
				lstItem_LogTip = new String[]{""};
			} else {
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];

				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDealStateName = objData.getString("DealStateName").trim();
					String strDealResult = objData.getString("DealResult").trim();
					String strText = objData.getString("DealTime").trim() + "  " + objData.getString("UserName").trim();
					if (strDealStateName.length() > 0) {
						strText = strText + " [" + strDealStateName + "]";
					}
					if (strDealResult.length() == 0) strDealResult = "[无]";

					lstItem_LogGID[iRow] = objData.getString("GID").trim();
					lstItem_LogTitle[iRow] = objData.getString("StepName").trim();
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = "审批意见：" + strDealResult;
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = "";
				}
			}
			listView_Log.setAdapter(new ListViewAdapter_Log());
			bln = true;
		} catch (Exception ex) {
		}
		return bln;
	}

	/** Approval log rows, bound from the lstItem_Log* arrays. */
	public class ListViewAdapter_Log extends BaseAdapter {
		@Override
		public int getCount() {
			return lstItem_LogGID.length;
		}

		@Override
		public Object getItem(int i) {
			return lstItem_LogGID[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_data_list_no_img, null);
			}
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemGID)).setText(lstItem_LogGID[position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle)).setText(lstItem_LogTitle[position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemText)).setText(lstItem_LogText[position]);
			((TextView) convertView.findViewById(R.id.data_list_no_img_itemText2)).setText(lstItem_LogText2[position]);
			((ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar)).setImageResource(tUtils.getImageId(lstItem_LogZD[position].equals("2") ? "tmis_star_22x22_01" : "no"));
			((ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip)).setImageResource(tUtils.getImageId(lstItem_LogTip[position].equals("1") ? "tmis_clock_36x36_01" : "no"));
			return convertView;
		}
	}

	//保存--------------------------------------------
	String mSQMoney = "";
	String mMero = "";
	String mTaskBillCode = "";
	/**
	 * 0 = save only, 1 = submit. The confirmation in Save_Submit sets it to 1.
	 */
	int iSaveIsSubmit = 0;
	boolean blnSavingSubmit = false;
	String strSaveDoneMsg = "";

	/**
	 * Checks the form, packs up to six pictures, then asks to save and submit. blnSavingSubmit
	 * blocks a second tap until the user answers 否 or the reply arrives.
	 */
	private void Save_Submit() {
		if (blnSavingSubmit) {
			tUtils.showWaiting(context, "正在保存中，请稍后...");
			return;
		} else {
			blnSavingSubmit = true;
		}

		try {
			mTaskBillCode = txtCode.getText().toString();
			mSQMoney = txtrmb.getText().toString().trim();
			mMero = txtMero.getText().toString().trim();

			if (OfferGID.length() == 0) {
				throw new Exception("请选择供应商");
			}
			if (tUtils.getStringToDouble(mSQMoney, 0) <= 0) {
				throw new Exception("请输入付款金额");
			}

			strImageBuffer06 = ""; strImageBuffer05 = ""; strImageBuffer04 = ""; strImageBuffer03 = "";
			strImageBuffer02 = ""; strImageBuffer01 = "";
			strSaveFileName06 = ""; strSaveFileName05 = ""; strSaveFileName04 = ""; strSaveFileName03 = "";
			strSaveFileName02 = ""; strSaveFileName01 = "";

			// Picture i goes to slot i+1, compressed to 800x800 at most.
			for (int i = 0; i < Bimp.tempSelectBitmap.size() && i < 6; i++) {
				String strBuffer = ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800);
				String strName = Bimp.tempSelectStr.get(i) == null ? "" : Bimp.tempSelectStr.get(i);
				if (i == 0) { strImageBuffer01 = strBuffer; strSaveFileName01 = strName; }
				else if (i == 1) { strImageBuffer02 = strBuffer; strSaveFileName02 = strName; }
				else if (i == 2) { strImageBuffer03 = strBuffer; strSaveFileName03 = strName; }
				else if (i == 3) { strImageBuffer04 = strBuffer; strSaveFileName04 = strName; }
				else if (i == 4) { strImageBuffer05 = strBuffer; strSaveFileName05 = strName; }
				else { strImageBuffer06 = strBuffer; strSaveFileName06 = strName; }
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("是否保存并提交？");
			builder.setTitle("提示");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					iSaveIsSubmit = 1;
					strSaveDoneMsg = "提交成功";
					tUtils.showWaiting(context, "提交中...");
					new Thread(SaveSubmit_Runnable).start();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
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

	Runnable SaveSubmit_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveOfferFKBill(context, GID, mTaskBillCode, mMero, mSQMoney, OfferGID,
					strImageBuffer01, strImageBuffer02, strImageBuffer03, strImageBuffer04, strImageBuffer05, strImageBuffer06,
					strSaveFileName01, strSaveFileName02, strSaveFileName03, strSaveFileName04, strSaveFileName05, strSaveFileName06,
					iSaveIsSubmit, WfStepGID, replyTo(Save_Handler));
		}
	};

	/** The reply to a save or a delete: State 1 or 2 shows strSaveDoneMsg and returns to the list. */
	Handler Save_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			try {
				blnSavingSubmit = false;
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "请检查网络设置");
				} else {
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					if (State == 1 || State == 2) {
						tUtils.showWaiting(context, strSaveDoneMsg);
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

	//删除--------------------------------------------
	private void Save_Del() {
		if (blnSavingSubmit) {
			tUtils.showWaiting(context, "正在处理中，请稍后...");
			return;
		} else {
			blnSavingSubmit = true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				strSaveDoneMsg = "删除成功";
				tUtils.showWaiting(context, "删除中...");
				new Thread(SaveDel_Runnable).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				blnSavingSubmit = false;
			}
		});
		builder.create().show();
	}

	Runnable SaveDel_Runnable = new Runnable() {
		@Override
		public void run() {
			ApiPrj.SaveOfferFK_Del(context, GID, WfStepGID, replyTo(Save_Handler));
		}
	};

	/** Hands the reply, or "-101" when the request failed, to the handler under "value". */
	private ApiPrj.ClientCallback replyTo(final Handler _handler) {
		return new ApiPrj.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				post(_handler, (String) data);
			}

			@Override
			public void onFailure(String message) {
				post(_handler, "-101");
			}

			@Override
			public void onError(Exception e) {
				post(_handler, "-101");
			}
		};
	}

	private static void post(Handler _handler, String _value) {
		Message msg = new Message();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("value", _value);
		msg.setData(dataBundle);
		_handler.sendMessage(msg);
	}

	/** Back to the payment list of this step. */
	private void f_back() {
		Intent intent = new Intent(this, OfferFuKuanListActivity.class);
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
