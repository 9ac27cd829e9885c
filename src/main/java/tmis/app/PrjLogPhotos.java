package tmis.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.tmsg.app.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import tmis.utility.common.HttpUtil;
import tmis.utility.common.ImageTools;
import tmis.utility.common.Utils;

/**
 * 附件图片: the photo grid (noScrollgridview), the file type list (selFileType) and the upload
 * fields that the log screen and the checklist item screen share, as
 * PrjMyProjectDoingV2InfoKGActivity has them: up to ten pictures picked into Bimp by the camera
 * (TakePic) or the album, sent as Image01..10 with their names and owner-view choices. The project
 * bill screens (PrjBillEditActivity) use it for their six pictures, with neither file type nor
 * owner view, as PrjLKEditActivity has them.
 */
class PrjLogPhotos {
    static final int TAKE_PICTURENEW = 2;

    private final Activity activity;
    private final View parentView;
    private final Utils tUtils = new Utils();
    private final GridAdapter adapter = new GridAdapter();
    private final Spinner selFileType;
    private final int max;
    private final boolean blnYz;
    private PopupWindow pop;
    private LinearLayout ll_popup;
    private String takepicpath = "";

    private String[] lstDataFileType_GID = {""};
    private String[] lstDataFileType_Name = {""};

    // 要保存的附件：图片、名称、业主可见，附件分类
    String[] strImageBuffer = new String[10];
    String[] strSaveFileName = new String[10];
    String[] strSaveYz = new String[10];
    String strSaveFileTypeGID = "";
    String strSaveFileTypeName = "";

    PrjLogPhotos(Activity _activity, View _parentView) {
        this(_activity, _parentView, 10, true);
    }

    /** _max pictures at the most; _yz: the gallery sets the owner view; a layout may have no selFileType. */
    PrjLogPhotos(Activity _activity, View _parentView, int _max, boolean _yz) {
        activity = _activity;
        parentView = _parentView;
        max = _max;
        blnYz = _yz;
        selFileType = (Spinner) activity.findViewById(R.id.selFileType);

        pop = new PopupWindow(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                if (v.getId() == R.id.item_popupwindows_camera) {
                    photo();
                } else if (v.getId() == R.id.item_popupwindows_Photo) {
                    activity.startActivity(new Intent(activity, AlbumActivity.class));
                    activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                }
            }
        };
        view.findViewById(R.id.parent).setOnClickListener(close);
        ((Button) view.findViewById(R.id.item_popupwindows_camera)).setOnClickListener(close);
        ((Button) view.findViewById(R.id.item_popupwindows_Photo)).setOnClickListener(close);
        ((Button) view.findViewById(R.id.item_popupwindows_cancel)).setOnClickListener(close);

        GridView noScrollgridview = (GridView) activity.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 最后一格添加图片，其余查看图片（可删除、设置业主可见）
                if (arg2 == Bimp.tempSelectBitmap.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    if (blnYz) {
                        intent.putExtra("yzview", "yes");
                    }
                    intent.putExtra("ID", arg2);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /** 拍照：TakePic writes the picture to takepicpath. */
    private void photo() {
        String tpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String tfile = "zxerp" + System.currentTimeMillis() + ".jpg";
        takepicpath = tpath + "/" + tfile;
        Intent intent = new Intent(activity, TakePic.class);
        intent.putExtra("picpath", takepicpath);
        intent.putExtra("file", tfile);
        intent.putExtra("path", tpath);
        activity.startActivityForResult(intent, TAKE_PICTURENEW);
    }

    /** 拍照返回：the picture is halved, turned upright and added to Bimp, max at the most. */
    void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURENEW
                && Bimp.tempSelectBitmap.size() < max && takepicpath.length() > 0) {
            try {
                FileInputStream fis = new FileInputStream(takepicpath);
                Bitmap bm = BitmapFactory.decodeStream(fis);
                fis.close();
                bm = ImageTools.zoomBitmap(bm, Math.max(1, bm.getWidth() / 2), Math.max(1, bm.getHeight() / 2));
                Matrix m = new Matrix();
                m.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                Bimp.add(takePhoto, "");
            } catch (Exception ex) {
                Toast.makeText(activity, "拍照图片读取失败", Toast.LENGTH_SHORT).show();
            }
            update();
        }
    }

    /** 刷新图片列表 */
    void update() {
        Bimp.max = Bimp.tempSelectBitmap.size();
        adapter.notifyDataSetChanged();
    }

    /** 页面结束：the picked pictures are shared with the picker screens, so they are cleared. */
    void clear() {
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectStr.clear();
        Bimp.tempYzChoice.clear();
        Bimp.max = 0;
        activity.sendBroadcast(new Intent("data.broadcast.action"));
        PublicWay.Clear();
    }

    /** 加载附件分类 */
    boolean LoadDataFileType(JSONArray _JsonData) {
        try {
            if (_JsonData == null || _JsonData.length() <= 0) {
                throw new Exception("无数据。");
            }
            lstDataFileType_GID = tUtils.getArrayListData(_JsonData, "GID", "Rows", 0, "");
            lstDataFileType_Name = tUtils.getArrayListData(_JsonData, "Name", "Rows", 1, "");
            ArrayAdapter<String> adaFileType = new ArrayAdapter<String>(activity, R.layout.client_spinner, lstDataFileType_Name);
            adaFileType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selFileType.setAdapter(adaFileType);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** 加载已有附件：downloads the files (GID, Name, Url) into Bimp off the main thread. */
    void LoadData_File(final JSONArray _JsonData) {
        final Handler handlerReadPic = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                update();
            }
        };
        new Thread(new Runnable() {
            public void run() {
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    HttpURLConnection conn = null;
                    try {
                        JSONObject objData = _JsonData.getJSONObject(iRow);
                        String strDataUrl = objData.getString("Url").trim();
                        if (strDataUrl.indexOf("/") == 0) {
                            strDataUrl = strDataUrl.substring(1);
                        }
                        conn = (HttpURLConnection) new URL(HttpUtil.BASE_URL + strDataUrl).openConnection();
                        conn.setConnectTimeout(10000);
                        InputStream is = conn.getInputStream();
                        Bitmap bm;
                        try {
                            bm = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        if (bm != null) {
                            final ImageItem item = new ImageItem();
                            item.setBitmap(bm);
                            final String strName = objData.getString("Name").trim();
                            handlerReadPic.post(new Runnable() {
                                public void run() {
                                    if (activity.isFinishing()) return;  // closed: onDestroy empties the lists
                                    Bimp.add(item, strName);
                                }
                            });
                        }
                    } catch (Exception ex) {
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                handlerReadPic.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 读取要保存的附件：the pictures as Base64 within 800x800 with their names and owner-view
     * choices, and the chosen file type, which pictures need where the layout has one.
     */
    void ReadSaveFiles() throws Exception {
        for (int i = 0; i < 10; i++) {
            boolean blnImage = i < Bimp.tempSelectBitmap.size();
            strImageBuffer[i] = blnImage ? ImageTools.ZipZoomBitmap_Base64(Bimp.tempSelectBitmap.get(i).getBitmap(), 800, 800) : "";
            strSaveFileName[i] = blnImage && Bimp.tempSelectStr.get(i) != null ? Bimp.tempSelectStr.get(i) : "";
            strSaveYz[i] = !blnImage ? "1" : Bimp.tempYzChoice.get(i) == null ? "" : Bimp.tempYzChoice.get(i);
        }
        strSaveFileTypeGID = "";
        strSaveFileTypeName = "";
        if (selFileType == null) {
            return;
        }
        if (selFileType.getSelectedItem() != null) {
            strSaveFileTypeName = selFileType.getSelectedItem().toString();
        }
        if (strSaveFileTypeName.length() > 0) {
            int iFileTypeIndex = tUtils.getArrayIndexID(lstDataFileType_Name, strSaveFileTypeName);
            if (iFileTypeIndex < 0 || iFileTypeIndex >= lstDataFileType_GID.length) {
                throw new Exception("附件分类错误");
            }
            strSaveFileTypeGID = lstDataFileType_GID[iFileTypeIndex];
        }
        if (Bimp.tempSelectBitmap.size() > 0 && (strSaveFileTypeGID.length() == 0 || strSaveFileTypeName.length() == 0)) {
            throw new Exception("请选择附件分类");
        }
    }

    /** 图片列表：the picked pictures and, below max, the add tile. */
    private class GridAdapter extends BaseAdapter {
        public int getCount() {
            return Math.min(max, Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            if (position == Bimp.tempSelectBitmap.size()) {
                image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }
            return convertView;
        }
    }
}
