/*
 * A check-in screen: it shows a live clock and finds the device position with the Baidu location
 * client. It then asks the server to classify that position, lets the user attach up to six
 * photos, and uploads position, note and photos as one record, while a collapsible calendar marks
 * dates that have records and a second panel lists a chosen day's records. Each server call runs
 * on its own thread, and its callbacks post a Message to mHandler whose what code (0 clock tick, 1
 * summary, 2 position info, 3 upload, 4 day history) decides how the main thread updates the
 * views. Photos live in the shared static Bimp lists: the grid adapter reads them, and they are
 * emptied after a successful upload and in onDestroy. onCreateView must run its init steps in
 * order because later steps use views that initRes looks up, and the dking flag blocks a second
 * upload while one is pending.
 */
package tmis.zxerpapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.quavalor.widget.calendar.CollapseCalendarView;
import com.quavalor.widget.calendar.manager.CalendarManager;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.king.photo.util.Res;
import com.brivazo.tt.ui.widget.SortSideBar;
import com.tmsg.app.R;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.app.TakePic;
import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ImageTools;
import tmis.utility.service.ApiKaoQin;

/**
 * The two listener interfaces are implemented with empty bodies; the clicks that matter are wired
 * per view in initRes and Init.
 */
public class KaoQinFragment extends MainFragment implements View.OnClickListener,
        SortSideBar.OnTouchingLetterChangedListener
{
    /**
     * Root returned by onCreateView; once non-null, the view tree and every lookup in initRes
     * already exist, so onCreateView hands this back instead of building again.
     */
    private View curView = null;
    /**
     * dk_his and dk_layout are the history and punch panels that message 17 toggles; one is shown
     * while the other is GONE.
     */
    private RelativeLayout dk_his = null;
    private RelativeLayout dk_layout = null;
    private boolean isfisrt = true;

    private TextView localTime = null;
    private TextView serverTips = null;
    private TextView dktips = null;

    /**
     * Full path that photo() hands to TakePic; onActivityResult reads the file back from it, and
     * while it is empty no file is read.
     */
    private String takepicpath = "";
    private GridView noScrollgridview;
    private GridAdapter adapter;

    /**
     * Static so getHandler can give other classes a way to post codes 17 and 18 to this screen;
     * initHandler replaces it each time the view is built.
     */
    private static Handler uiHandler = null;

    Context m_ctx;

    /**
     * Set in onCreateView to the decoded add-picture icon.
     */
    public static Bitmap bimap;
    Bitmap bitmap;
    Bitmap newBitmap;
    Bitmap smallBitmap;

    String uploadBuffer;

    /**
     * Base64 photo payloads for upload slots one to six; the punch click handler clears all six
     * and then fills slot i+1 from photo i, so a smaller photo set never resends an older image.
     */
    String strImageBuffer01 = "";
    String strImageBuffer02 = "";
    String strImageBuffer03 = "";
    String strImageBuffer04 = "";
    String strImageBuffer05 = "";
    String strImageBuffer06 = "";

    /**
     * File names paired with the buffers above, taken from Bimp.tempSelectStr at the same index,
     * with null stored as an empty string.
     */
    String strSaveFileName01 = "";
    String strSaveFileName02 = "";
    String strSaveFileName03 = "";
    String strSaveFileName04 = "";
    String strSaveFileName05 = "";
    String strSaveFileName06 = "";
    /**
     * Panel index taken from message 17: 0 means the punch panel and any other value means the
     * history panel.
     */
    private int curTabIndex = 0;

    private static final int CHOOSE_PICTURE = 1;
    /**
     * Request code that photo() passes to startActivityForResult; onActivityResult acts only on
     * this code.
     */
    private static final int TAKE_PICTURENEW = 2;
    private static final int TACKPIC = 5;

    private ImageView imgGPS = null;
    private TextView txtAddress = null;
    private ImageView imgFresh = null;

    private Button mydk_btn = null;

    /**
     * Rows of the summary response (message 1); their Date values become the marked calendar days.
     */
    private JSONArray kqrecord = null;
    private JSONArray mjsonData_File;
    private EditText txtMero = null;
    /**
     * Gathers everything the upload sends: coordinates and address from GetCurrentGPS, class,
     * part, project and distance from message 2, and the note from txtMero at click time.
     */
    private dkclass dkinfo = new dkclass();
    private ProgressBar progressBarCtr = null;

    /**
     * Last fix delivered by the listener; GetCurrentGPS reads its coordinates and address.
     */
    BDLocation m_location = null;
    /**
     * yyyy-MM-dd date for history queries; it stays empty until a calendar day is picked, and
     * GetKQHIS fills it with today when it is empty.
     */
    private String selCurDate = "";

    public MyLocationListenner myListener = new MyLocationListenner();
    ArrayList<HashMap<String, String>> list = null;
    HashMap<String, String> map = null;
    /**
     * SimpleAdapter binds map key from[i] to view to[i] in each history row, so the two arrays
     * must keep the same length and order.
     */
    String[] from = { "kqDate", "kqAddress" };
    int[] to = { R.id.kqDate, R.id.kqAddress };
    private ProgressDialog progressDialog = null;

    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private InfoWindow mInfoWindow;

    MapView mMapView;
    BaiduMap mBaiduMap;
    boolean isFirstLoc = true;
    boolean blmaker = true;
    BitmapDescriptor mCurrentMarker;
    PopupWindow window = null;
    /**
     * True while a punch is being prepared or sent; the click handler ignores taps while it is
     * set, and the handler's failure branches and each upload callback set it back to false.
     */
    boolean dking = false;
    /**
     * Maps each date string to an object with an empty list and is passed to the calendar; it is
     * rebuilt from scratch on each summary response.
     */
    JSONObject json = null;

    private boolean show = false;
    /**
     * Last index seen by measureDirection, starting at 498; a higher new index gives RIGHT and a
     * lower one LEFT.
     */
    private int mCurrentIndex = 498;
    /**
     * Time of the last location fix, or of view creation before any fix; the punch click measures
     * staleness against it.
     */
    Date curDate = null;
    TimeThread timeThread;

    /**
     * Receives fixes from mLocClient on every scan while it runs; when a fix reaches the address
     * branch it updates state and stops the client, so a new fix needs the refresh icon.
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Null fixes, and fixes that arrive before the map view exists, are dropped.
            if (location == null || mMapView == null)
                return;
            m_location = location;
            // The heading is a fixed 100 degrees and is not taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // Recenters the map on each fix while keeping the zoom level set in initBaiDuMap.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

            if (location.getAddrStr() != "")
            {
                // GetCurrentGPS publishes the coordinates and starts the server lookup; resetting
                // curDate opens a new five-minute window for the punch button; stopping the client
                // ends the one-second scanning.
                GetCurrentGPS();
                curDate = GetCurrentDate();
                mLocClient.stop();
            }

        }

        public void onReceivePoi(BDLocation poiLocation)
        {
        }
    }

    /**
     * Plain holder of strings that stay null until set; the click handler treats null or empty
     * coordinates as having no fix.
     */
    public class dkclass
    {
        public String map_baidu_lng;
        public String map_baidu_lat;
        public String address;
        public String LocationClass;
        public String PartGID;
        public String LocationDistance;
        public String ProjectGID;
        public String Mero;
    }

    /**
     * Current device time as a Date, used both to stamp fixes and to measure their age at punch
     * time.
     */
    private Date GetCurrentDate()
    {
        Calendar Cal = Calendar.getInstance();
        Date mDate = Cal.getTime();
        return mDate;
    }

    /**
     * Takes the photo made by TakePic; work is done only for RESULT_OK with mounted external
     * storage, and a non-OK result is ignored without logging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                bitmap = null;
                switch (requestCode)
                {
                case TAKE_PICTURENEW:
                    // The photo is added only while fewer than six are held and photo() has set a
                    // path.
                    if (Bimp.tempSelectBitmap.size() < 6 && !takepicpath.equals(""))
                    {
                        try
                        {
                            FileInputStream fis = new FileInputStream(
                                    takepicpath);
                            Bitmap bm = BitmapFactory.decodeStream(fis);
                            // Halves each side, keeping a side whole when its half would be zero:
                            // 3000x4000 becomes 1500x2000, and a width of 1 stays 1.
                            int bw = bm.getWidth() / 2 > 0 ? bm.getWidth() / 2
                                    : bm.getWidth();
                            int bh = bm.getHeight() / 2 > 0 ? bm.getHeight() / 2
                                    : bm.getHeight();
                            bm = ImageTools.zoomBitmap(bm, bw, bh);

                            // Rotates a quarter turn about the centre; createBitmap then sizes the
                            // result to the rotated bounds, so the 1500x2000 example becomes
                            // 2000x1500.
                            Matrix m = new Matrix();
                            m.setRotate(90, (float) bm.getWidth() / 2,
                                    (float) bm.getHeight() / 2);
                            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                                    bm.getHeight(), m, true);

                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            // The three Bimp lists are kept index-aligned: each photo adds a
                            // bitmap, an empty file name and a "0" choice, and the upload reads
                            // the bitmap and the name by the same index.
                            Bimp.tempSelectBitmap.add(takePhoto);
                            Bimp.tempSelectStr.add("");
                            Bimp.tempYzChoice.add("0");
                            fis.close();
                        }
                        catch (Exception e)
                        {
                        }
                        // The refresh also runs when decoding threw, so the grid always matches
                        // the lists' current size.
                        adapter.update();
                    }
                    break;
                }
            }
            else
            {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
            }
        }
    }

    /**
     * This thread posts tick 0 once a second until it is interrupted, which onDestroy does.
     */
    public class TimeThread extends Thread
    {

        /**
         * Each loop iteration sends code 0 before sleeping, so the clock shows at once and then
         * updates about once per second.
         */
        @Override
        public void run()
        {
            do
            {
                try
                {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
            while (true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hosting activity is captured once here and is used by the API calls, dialogs and
        // adapters in this class.
        this.m_ctx = getActivity();
    }

    /**
     * Builds a file name from the current milliseconds (1234 gives zxerp1234.jpg under the
     * external storage root), keeps the full path for onActivityResult, and passes path, file name
     * and folder to TakePic as separate extras.
     */
    public void photo()
    {
        String fileName = String.valueOf(System.currentTimeMillis());
        String tpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String tfile = "zxerp" + fileName + ".jpg";
        takepicpath = tpath + "/" + tfile;
        Intent intent = new Intent(m_ctx, TakePic.class);
        intent.putExtra("picpath", takepicpath);
        intent.putExtra("file", tfile);
        intent.putExtra("path", tpath);
        startActivityForResult(intent, TAKE_PICTURENEW);
    }

    /**
     * Sets up the photo grid; it must run after initRes has found noScrollgridview.
     */
    public void Init()
    {
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(m_ctx);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setFocusableInTouchMode(true);
        noScrollgridview.setFocusable(true);
        noScrollgridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3)
                    {
                        // While fewer than six photos exist, the last cell is the add tile, so a
                        // tap at the index equal to the photo count opens the camera; any other
                        // cell opens the gallery at that index.
                        if (arg2 == Bimp.tempSelectBitmap.size())
                        {
                            photo();
                        }
                        else
                        {
                            Intent intent = new Intent(getActivity(),
                                    GalleryActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("ID", arg2);
                            intent.putExtra("daka", "yes");
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Shows the photos in Bimp.tempSelectBitmap plus one add tile; it keeps no list of its own, so
     * a change to Bimp appears only after update() or a refresh.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter
    {

        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape()
        {
            return shape;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        private LayoutInflater inflater;

        @SuppressWarnings("static-access")
        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public void update()
        {
            loading();
        }

        /**
         * With six photos this returns Bimp.max, which loading() has raised to at least six, so
         * the add tile drops out; below six it is the photo count plus one, so two photos give
         * three cells.
         */
        public int getCount()
        {
            if (Bimp.tempSelectBitmap.size() == 6)
            {
                return Bimp.max;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        /**
         * No item object or id is used; getView reads each cell straight from Bimp by position.
         */
        public Object getItem(int arg0)
        {

            return null;
        }

        public long getItemId(int arg0)
        {
            return 0;
        }

        /**
         * Only stored for callers; getView does not read the selected position.
         */
        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The holder kept in the view tag means findViewById runs only when a new cell view is
            // inflated.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(
                        R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The index equal to the photo count is the add tile; it is hidden at index 6, the
            // slot after a sixth photo.
            if (position == Bimp.tempSelectBitmap.size())
            {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 6)
                {
                    holder.image.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
                        .getBitmap());
            }

            return convertView;
        }

        /**
         * Adds 0.5 before truncating, which rounds to the nearest pixel: 15 dp at density 1.5
         * gives 22.5 + 0.5 = 23 px.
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
         * Runs on the main thread; each code 1 from loading() calls notifyDataSetChanged on the
         * fragment's adapter field, which refers to this adapter once Init has run.
         */
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * A background thread raises Bimp.max one step at a time until it reaches the photo count,
         * posting a refresh for each step.
         */
        public void loading()
        {
            // Example: with Bimp.max at 0 and two photos, max goes to 1 and then 2 before the loop
            // ends, which sends three refreshes; max is never lowered here, only reset to 0 in
            // onDestroy and after an upload.
            new Thread(new Runnable()
            {
                public void run()
                {
                    while (true)
                    {
                        if (Bimp.max >= Bimp.tempSelectBitmap.size())
                        {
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
     * Left empty; buttons get their own listeners in initRes and Init.
     */
    @Override
    public void onClick(View arg0)
    {}

    /**
     * Slide direction set by measureDirection; it stays NO_SILDE until the index first changes.
     */
    enum SildeDirection
    {
        RIGHT, LEFT, NO_SILDE;
    }

    private SildeDirection mDirection = SildeDirection.NO_SILDE;

    @Override
    public void onTouchingLetterChanged(String s)
    {}

    /**
     * An index equal to the current one keeps the previous direction and still stores the index.
     */
    private void measureDirection(int arg0)
    {

        if (arg0 > mCurrentIndex)
        {
            // 表示向右滑
            mDirection = SildeDirection.RIGHT;

        }
        else if (arg0 < mCurrentIndex)
        {
            // 表示向左滑
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = arg0;
    }

    private FrameLayout flay = null;

    private CalendarManager mManager;
    private CollapseCalendarView calendarView;
    private SimpleDateFormat sdf;

    private TextView monthText;

    /**
     * Maps a Joda day-of-week, where 1 is Monday and 7 is Sunday, to its Chinese character;
     * Wednesday gives 3 and the character for three, and any other value gives an empty string.
     */
    private String CBIG(int week)
    {

        String s = "";
        switch (week)
        {
        case 1:
            s = "一";
            break;
        case 2:
            s = "二";
            break;
        case 3:
            s = "三";
            break;
        case 4:
            s = "四";
            break;
        case 5:
            s = "五";
            break;
        case 6:
            s = "六";
            break;
        case 7:
            s = "日";
            break;
        }
        return s;
    }

    // 关联控件
    private void initCalend()
    {

        // This must run after initRes, because the date listener writes to dktips.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendarView = (CollapseCalendarView) curView
                .findViewById(R.id.calendar);

        // add event manager
        mManager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate
                .now().withYear(100), LocalDate.now().plusYears(100));
        // set calendar manager monthChange listener
        mManager.setMonthChangeListener(new CalendarManager.OnMonthChangeListener()
        {
            // Toasts the month label when months are paged; the manager built above opens in month
            // view and spans from the same day in year 100 to a hundred years after today.
            @Override
            public void monthChange(String month, LocalDate mSelected)
            {
                Toast.makeText(m_ctx, month, Toast.LENGTH_SHORT).show();

            }
        });
        calendarView.setDateSelectListener(new CollapseCalendarView.OnDateSelect()
        {
            // Date selected
            @Override
            public void onDateSelected(LocalDate date)
            {
                // Shows the picked day as MM-dd plus its weekday, keeps the date in ISO yyyy-MM-dd
                // form for GetKQHIS, and fetches that day's records on a new thread.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                dktips.setText(format.format(date.toDate()) + " 星期"
                        + CBIG(date.getDayOfWeek()));
                selCurDate = date.toString();
                new Thread(GetKQHIS).start();
            }
        });
        calendarView.setTitleClickListener(new CollapseCalendarView.OnTitleClickListener()
        {
            // title aciton
            @Override
            public void onTitleClick()
            {

            }
        });
        // Lunar day labels and the header are turned off before init binds the manager to the
        // view.
        calendarView.showChinaDay(false);
        calendarView.hideHeader();
        calendarView.init(mManager);

    }

    /**
     * Does nothing until both a fix and the map exist.
     */
    private void GetCurrentGPS()
    {
        if (m_location != null && mMapView != null)
        {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(m_location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(m_location.getLatitude())
                    .longitude(m_location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Longitude goes into login.GPSY and latitude into login.GPSX as strings; dkinfo then
            // copies the shared login values together with the address.
            login.GPSY = (String.valueOf(m_location.getLongitude()));
            login.GPSX = (String.valueOf(m_location.getLatitude()));
            login.Address = m_location.getAddrStr();

            dkinfo.map_baidu_lng = login.GPSX;
            dkinfo.map_baidu_lat = login.GPSY;
            dkinfo.address = login.Address;

            // This placeholder stays until message 2 replaces it with the part name, the project
            // name or the address from the fix.
            txtAddress.setText("正在定位...");
            new Thread(GetAddressRunnable).start();
        }
    }

    /**
     * Builds the static handler that other classes reach through getHandler: code 17 switches
     * panels and code 18 closes the host activity.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void initHandler()
    {
        /**
         * UI handler 让子线程可以么操作主线程来更新界面
         */
        uiHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {

                case 17:
                    // 处理 header 切换
                    if (msg.obj != null)
                    {
                        // msg.obj must be an Integer; 0 shows the punch panel, and any other value
                        // shows history and reloads the selected day.
                        curTabIndex = (Integer) msg.obj;
                        if (curTabIndex == 0)
                        {
                            dk_his.setVisibility(View.GONE);
                            dk_layout.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            dk_layout.setVisibility(View.GONE);
                            dk_his.setVisibility(View.VISIBLE);
                            new Thread(GetKQHIS).start();
                        }

                    }
                    break;
                case 18:
                    getActivity().finish();
                    break;

                default:
                    break;

                }

            }
        };
    }

    /**
     * Needs curView and progressBarCtr from initRes; it starts location scanning every 1000 ms in
     * bd09ll coordinates, and the listener stops it after a usable fix.
     */
    private void initBaiDuMap()
    {
        // 地图初始化
        mMapView = (MapView) curView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Opens at zoom level 18 before any fix arrives.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(18).build()));
        // 定位初始化
        mLocClient = new LocationClient(m_ctx);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The progress bar is hidden as soon as location starts; it does not wait for the first
        // fix.
        progressBarCtr.setVisibility(View.GONE);

    }

    /**
     * Empties the shared photo lists and resets Bimp.max so the next use starts with no photos,
     * then stops the clock thread and location client that onCreateView set up.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectStr.clear();
        Bimp.tempYzChoice.clear();
        Bimp.max = 0;
        PublicWay.Clear();
        // The clock and the location client stop with the screen.
        timeThread.interrupt();
        mLocClient.stop();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Refreshing the grid here picks up changes to the Bimp lists made while another screen was on
     * top.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        adapter.update();
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Builds the view once; a later call detaches the kept view from its old parent, because a
     * view can have only one parent, and returns it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        if (curView != null)
        {
            ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }
        else
        {
            try
            {
                // When topContentView is non-null, inflate attaches the layout to it and returns
                // that container, so curView is the container itself.
                curView = inflater.inflate(R.layout.tt_fragment_kaoqin,
                        topContentView);
            }
            catch (Exception e)
            {
            }
            // Order matters: initRes finds the views and starts the clock, initCalend and
            // initBaiDuMap use those views, and Init needs the grid view; the first server request
            // starts last.
            dking = false;
            initRes();
            initCalend();
            initHandler();
            initBaiDuMap();
            hideProgressBar();

            // Starts the staleness window, so a tap before any fix is measured from view creation.
            curDate = GetCurrentDate();

            bimap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_addpic_unfocused);
            // 6 matches the photo cap used by the grid and by onActivityResult.
            PublicWay.num = 6;
            Res.init(m_ctx);


            Init();
            topBar.setVisibility(View.GONE);
            topTitleTxt.setVisibility(View.GONE);
            dk_his.setVisibility(View.GONE);
            dk_layout.setVisibility(View.VISIBLE);
            new Thread(KaoQinRunnable).start();

            return curView;
        }
    }

    private void initRes()
    {
        // After the base class init, this finds each view, sets the starting texts and icons,
        // starts the clock thread and wires the refresh and punch buttons.
        super.init(curView);
        dk_layout = (RelativeLayout) curView.findViewById(R.id.dk_layout);
        dk_his = (RelativeLayout) curView.findViewById(R.id.dk_his);
        progressBarCtr = (ProgressBar) curView.findViewById(R.id.progress_bar);
        dktips = (TextView) curView.findViewById(R.id.txtkq_date_tips);
        localTime = (TextView) curView.findViewById(R.id.localTime);
        serverTips = (TextView) curView.findViewById(R.id.serverTips);
        imgGPS = (ImageView) curView.findViewById(R.id.imgGPS);
        txtAddress = (TextView) curView.findViewById(R.id.txtAddress);
        imgFresh = (ImageView) curView.findViewById(R.id.imgFresh);
        listView = (ListView) curView.findViewById(R.id.listView1);
        mydk_btn = (Button) curView.findViewById(R.id.mydk_btn);
        noScrollgridview = (GridView) curView
                .findViewById(R.id.noScrollgridview);
        serverTips.setText("00:00");

        // This second call replaces the 00:00 text, so the label starts as the not-yet-punched
        // text until the summary's Msg arrives.
        serverTips.setText("未打卡");

        imgGPS.setImageResource(R.drawable.tmis_img_map_marker_31x41_01);
        txtAddress.setText("");
        imgFresh.setImageResource(R.drawable.tmis_img_refresh_42x42_01);

        txtMero = (EditText) curView.findViewById(R.id.txtMero);

        // Started here, so the clock ticks from view creation until onDestroy interrupts it.
        timeThread = new TimeThread();
        timeThread.start();

        imgFresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Restarts scanning; the listener stops it again after the next usable fix, which
                // refreshes the coordinates, address and curDate.
                mLocClient.start();
            }

        });

        mydk_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Taps are ignored while an earlier punch is still being prepared or sent.
                if (!dking)
                {
                    dking = true;
                    try
                    {
                        Date mDate = GetCurrentDate();
                        long nm = 1000 * 60;// 一分钟的毫秒数
                        // 获得两个时间的毫秒时间差异
                        long diff = mDate.getTime() - curDate.getTime();
                        // Whole minutes since the last fix, by integer division: 4 min 59 s gives
                        // 299000 / 60000 = 4 and is accepted, while 5 min gives 5 and forces a new
                        // fix.
                        long min = (diff / nm);
                        if (min >= 5)
                        {// 时间差超过5分钟就重新定位
                            // Clearing the coordinates makes later taps fail the fix check until
                            // the listener supplies a new fix.
                            dkinfo.map_baidu_lat = "";
                            dkinfo.map_baidu_lng = "";
                            mLocClient.start();
                            tUtils.showDialog(m_ctx, "超时，正在重新定位！");
                            dking = false;
                        }
                        else
                        {
                            // Both coordinates must be non-null and non-empty; otherwise the user
                            // is told there is no position yet.
                            if (dkinfo.map_baidu_lat != null && !dkinfo.map_baidu_lat.equals("")
                                    && dkinfo.map_baidu_lng != null && !dkinfo.map_baidu_lng.equals(""))
                            {
                                dkinfo.Mero = txtMero.getText().toString();

                                // All slots are cleared first, so slots beyond the current photo
                                // count are sent empty.
                                strImageBuffer06 = "";
                                strImageBuffer05 = "";
                                strImageBuffer04 = "";
                                strImageBuffer03 = "";
                                strImageBuffer02 = "";
                                strImageBuffer01 = "";

                                strSaveFileName06 = "";
                                strSaveFileName05 = "";
                                strSaveFileName04 = "";
                                strSaveFileName03 = "";
                                strSaveFileName02 = "";
                                strSaveFileName01 = "";

                                // Photo i goes to slot i+1, compressed and Base64-encoded by
                                // ImageTools with 800 and 100; indexes past 5 match no branch, so
                                // at most six photos are sent.
                                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++)
                                {
                                    if (i == 0)
                                    {
                                        strImageBuffer01 = ImageTools
                                                .ZipZoomBitmap_Base64(
                                                        Bimp.tempSelectBitmap
                                                                .get(i)
                                                                .getBitmap(),
                                                        800, 100);
                                        strSaveFileName01 = Bimp.tempSelectStr
                                                .get(i) == null ? ""
                                                : Bimp.tempSelectStr.get(i);
                                    }
                                    else
                                    {
                                        if (i == 1)
                                        {
                                            strImageBuffer02 = ImageTools
                                                    .ZipZoomBitmap_Base64(
                                                            Bimp.tempSelectBitmap
                                                                    .get(i)
                                                                    .getBitmap(),
                                                            800, 100);
                                            strSaveFileName02 = Bimp.tempSelectStr
                                                    .get(i) == null ? ""
                                                    : Bimp.tempSelectStr.get(i);
                                        }
                                        else
                                        {
                                            if (i == 2)
                                            {
                                                strImageBuffer03 = ImageTools
                                                        .ZipZoomBitmap_Base64(
                                                                Bimp.tempSelectBitmap
                                                                        .get(i)
                                                                        .getBitmap(),
                                                                800, 100);
                                                strSaveFileName03 = Bimp.tempSelectStr
                                                        .get(i) == null ? ""
                                                        : Bimp.tempSelectStr
                                                                .get(i);
                                            }
                                            else
                                            {
                                                if (i == 3)
                                                {
                                                    strImageBuffer04 = ImageTools
                                                            .ZipZoomBitmap_Base64(
                                                                    Bimp.tempSelectBitmap
                                                                            .get(i)
                                                                            .getBitmap(),
                                                                    800, 100);
                                                    strSaveFileName04 = Bimp.tempSelectStr
                                                            .get(i) == null ? ""
                                                            : Bimp.tempSelectStr
                                                                    .get(i);
                                                }
                                                else
                                                {
                                                    if (i == 4)
                                                    {
                                                        strImageBuffer05 = ImageTools
                                                                .ZipZoomBitmap_Base64(
                                                                        Bimp.tempSelectBitmap
                                                                                .get(i)
                                                                                .getBitmap(),
                                                                        800, 100);
                                                        strSaveFileName05 = Bimp.tempSelectStr
                                                                .get(i) == null ? ""
                                                                : Bimp.tempSelectStr
                                                                        .get(i);
                                                    }
                                                    else
                                                    {
                                                        if (i == 5)
                                                        {
                                                            strImageBuffer06 = ImageTools
                                                                    .ZipZoomBitmap_Base64(
                                                                            Bimp.tempSelectBitmap
                                                                                    .get(i)
                                                                                    .getBitmap(),
                                                                            800, 100);
                                                            strSaveFileName06 = Bimp.tempSelectStr
                                                                    .get(i) == null ? ""
                                                                    : Bimp.tempSelectStr
                                                                            .get(i);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The encoding above runs on the main thread; only the network
                                // call moves to a new thread, and it reads the slot fields filled
                                // just before.
                                new Thread(DKRunnable).start();
                            }
                            else
                            {
                                tUtils.showDialog(m_ctx, "还未定位，不能打卡，请检查网络");
                                dking = false;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any exception while preparing shows the same no-position message and
                        // frees the button.
                        tUtils.showDialog(m_ctx, "还未定位，不能打卡，请检查网络");
                        dking = false;
                    }
                }
            }
        });

    }

    /**
     * Sends the collected punch data, the device number from login and the six photo slots in one
     * call; all three callback outcomes post code 3, carrying either the server reply or "-101",
     * and clear dking.
     */
    Runnable DKRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ApiKaoQin.UpLoadDKInfo(m_ctx, dkinfo.map_baidu_lat,
                    dkinfo.map_baidu_lng, dkinfo.address, dkinfo.Mero,
                    dkinfo.LocationClass, dkinfo.PartGID, dkinfo.ProjectGID,
                    dkinfo.LocationDistance, login.IMDeviceNb,
                    strImageBuffer01, strImageBuffer02, strImageBuffer03,
                    strImageBuffer04, strImageBuffer05, strImageBuffer06,
                    strSaveFileName01, strSaveFileName02, strSaveFileName03,
                    strSaveFileName04, strSaveFileName05, strSaveFileName06,

                    new ApiKaoQin.ClientCallback()
                    {
                        @Override
                        public void onSuccess(Object data)
                        {

                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle data1 = new Bundle();
                            data1.putString("value", strData);
                            msg.setData(data1);
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                            dking = false;
                        }

                        @Override
                        public void onFailure(String message)
                        {
                            Message msg = new Message();
                            msg.what = 3;
                            Bundle data = new Bundle();
                            data.putString("value", "-101");
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            dking = false;
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            Message msg = new Message();
                            msg.what = 3;
                            Bundle data = new Bundle();
                            data.putString("value", "-101");
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            dking = false;
                        }
                    });
        }
    };

    /**
     * Asks the server to classify the current coordinates; every outcome posts code 2, whose
     * branch stores class, part, project and distance and picks the address text.
     */
    Runnable GetAddressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ApiKaoQin.GetInfoFromGPS(m_ctx, dkinfo.map_baidu_lat,
                    dkinfo.map_baidu_lng, new ApiKaoQin.ClientCallback()
                    {

                        @Override
                        public void onSuccess(Object data)
                        {

                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle data1 = new Bundle();
                            data1.putString("value", strData);
                            msg.setData(data1);
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String message)
                        {
                            Message msg = new Message();
                            msg.what = 2;
                            Bundle data = new Bundle();
                            data.putString("value", "-101");
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            Message msg = new Message();
                            msg.what = 2;
                            Bundle data = new Bundle();
                            data.putString("value", "-101");
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }
                    });
        }
    };

    /**
     * Loads the records for selCurDate and posts code 4 with the reply or "-101".
     */
    Runnable GetKQHIS = new Runnable()
    {
        @Override
        public void run()
        {
            // An empty date means no calendar day has been picked yet, so today's device-local
            // date is used and kept for later calls.
            if (selCurDate.equals(""))
            {
                long sysTime = System.currentTimeMillis();
                CharSequence sysTimeStr = DateFormat.format("yyyy-MM-dd",
                        sysTime);
                selCurDate = sysTimeStr.toString();
            }
            ApiKaoQin.GetKQHis(m_ctx, selCurDate, new ApiKaoQin.ClientCallback()
            {

                @Override
                public void onSuccess(Object data)
                {

                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", strData);
                    msg.setData(data1);
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message)
                {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e)
                {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * History list filled by code 4; initRes looks it up.
     */
    ListView listView;

    /**
     * Fetches the summary text for serverTips and the dates to mark; it runs at view creation and
     * again after each successful upload.
     */
    Runnable KaoQinRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ApiKaoQin.GetOneInfo(m_ctx, new ApiKaoQin.ClientCallback()
            {

                @Override
                public void onSuccess(Object data)
                {

                    String strData = (String) data;
                    Message msg = new Message();
                    Bundle data1 = new Bundle();
                    data1.putString("value", strData);
                    msg.setData(data1);
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(String message)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("value", "-101");
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
        }

    };


    /**
     * Main-thread sink for the clock and all four request types: msg.what picks the branch, and
     * the "value" string carries the raw server text or a failure marker.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String val = msg.getData().getString("value"); // 取得bundle里面的字符串

            // Code 0 carries no bundle value, so it is handled before any parsing.
            if (msg.what == 0)
            {
                Calendar cal = Calendar.getInstance();
                // Formats the time in fixed GMT+8 whatever the device zone; HOUR runs 0 to 11, so
                // adding 12 in the afternoon gives 24-hour form, and 3:05:07 PM becomes 15:05:07.
                cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                String hour;
                if (cal.get(Calendar.AM_PM) == 0)
                {
                    hour = String.valueOf(cal.get(Calendar.HOUR));
                }
                else
                {
                    hour = String.valueOf(cal.get(Calendar.HOUR) + 12);
                }
                String minute = String.valueOf(cal.get(Calendar.MINUTE));
                String second = String.valueOf(cal.get(Calendar.SECOND));

                if (hour.length() < 2)
                {
                    hour = "0" + hour;
                }
                if (minute.length() < 2)
                {
                    minute = "0" + minute;
                }
                if (second.length() < 2)
                {
                    second = "0" + second;
                }

                String my_time_1 = hour + ":" + minute + ":" + second;
                localTime.setText(my_time_1);
            }
            else
            {
                try
                {
                    // -1 and -101 are failure markers, with -101 coming from the callbacks above;
                    // anything else must be a JSON object holding State and Msg.
                    if ("-1".equalsIgnoreCase(val))
                    {
                        tUtils.showDialog(m_ctx, "请检查网络设置", "数据请求失败");
                    }
                    else if ("-101".equalsIgnoreCase(val))
                    {
                        tUtils.showDialog(m_ctx, "请检查网络设置");
                    }
                    else
                    {
                        JSONTokener jsonParser = new JSONTokener(val);
                        JSONObject person = (JSONObject) jsonParser
                                .nextValue();

                        int State = person.getInt("State");
                        String Msg = person.getString("Msg");

                        // A State other than 1 shows Msg as an error and skips the per-code
                        // update, so a rejected upload leaves the photos in place.
                        if (State != 1)
                        {
                            tUtils.showDialog_Err(m_ctx, Msg);
                        }
                        else
                        {
                            switch (msg.what)
                            {
                            case 1:
                                serverTips.setText(Msg);
                                try
                                {
                                    // Duplicate dates collapse into one key; each value is an
                                    // object with an empty list, which only marks the day.
                                    kqrecord = person.getJSONArray("Rows");

                                    // 在日历上标记有考勤记录的日期
                                    json = new JSONObject();
                                    for (int i = 0; i < kqrecord.length(); i++)
                                    {
                                        JSONObject jsonObject2 = new JSONObject();
                                        String tdate = kqrecord
                                                .getJSONObject(i)
                                                .getString("Date");
                                        jsonObject2.put("list", new JSONArray());
                                        json.put(tdate, jsonObject2);
                                    }
                                    calendarView.setArrayData(json);
                                    calendarView.populateLayout();
                                }
                                catch (Exception ex)
                                {
                                }
                                break;

                            case 2:
                                dkinfo.LocationClass = person
                                        .getString("LocationClass");
                                dkinfo.PartGID = person.getString("PartGID");
                                dkinfo.LocationDistance = person
                                        .getString("LocationDistance");
                                dkinfo.ProjectGID = person
                                        .getString("ProjectGID");

                                // LocationClass 1, 2 or 3 shows PartName, 5 shows ProjectName, and
                                // any other value, such as 4, falls back to the address from the
                                // fix.
                                if (dkinfo.LocationClass.equals("1")
                                        || dkinfo.LocationClass.equals("2")
                                        || dkinfo.LocationClass.equals("3"))
                                {
                                    txtAddress.setText(person
                                            .getString("PartName"));
                                }
                                else
                                {
                                    if (dkinfo.LocationClass.equals("5"))
                                    {
                                        txtAddress.setText(person
                                                .getString("ProjectName"));
                                    }
                                    else
                                    {
                                        txtAddress.setText(dkinfo.address);
                                    }
                                }

                                break;
                            case 3:
                                tUtils.showDialog(m_ctx, Msg);
                                dking = false;
                                // After a successful upload, the photo state is wiped the same way
                                // as in onDestroy, the grid is refreshed, and the summary is
                                // reloaded so the calendar marks the new record.
                                Bimp.tempSelectBitmap.clear();
                                Bimp.tempSelectStr.clear();
                                Bimp.tempYzChoice.clear();
                                Bimp.max = 0;
                                PublicWay.Clear();
                                adapter.update();
                                new Thread(KaoQinRunnable).start();
                                break;
                            case 4:
                                try
                                {
                                    JSONArray kqhis = person.getJSONArray("Rows");
                                    // The row list is reused between queries and cleared, so a new
                                    // day replaces the old rows instead of adding to them.
                                    if (list == null)
                                    {
                                        list = new ArrayList<HashMap<String, String>>();
                                    }
                                    else
                                    {
                                        list.clear();
                                    }
                                    if (kqhis.length() > 0)
                                    {
                                        for (int i = 0; i < kqhis.length(); i++)
                                        {
                                            map = new HashMap<String, String>();
                                            map.put("kqDate", kqhis
                                                    .getJSONObject(i)
                                                    .getString("Time"));
                                            map.put("kqAddress", kqhis
                                                    .getJSONObject(i)
                                                    .getString("Address"));
                                            list.add(map);
                                        }
                                    }
                                    else
                                    {
                                        // An empty day still gets one row, with an empty time and
                                        // a no-records text.
                                        map = new HashMap<String, String>();
                                        map.put("kqDate", "");
                                        map.put("kqAddress", "暂无考勤记录...");
                                        list.add(map);
                                    }

                                    // This local adapter hides the photo-grid field of the same
                                    // name within this block.
                                    SimpleAdapter adapter = new SimpleAdapter(
                                            m_ctx, list,
                                            R.layout.tt_item_kqinfo, from,
                                            to);
                                    listView.setAdapter(adapter);
                                }
                                catch (Exception ex)
                                {
                                }

                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any failure not caught inside a case, such as non-JSON text or a missing
                    // State, shows a parse-failed dialog.
                    tUtils.showDialog_Err(m_ctx, "数据解析失败。");
                }

            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns null for every tab index.
     */
    private ListView getCurListView()
    {
        if (curTabIndex == 0)
        {
        }
        else if (curTabIndex == 1)
        {

        }
        else
        {

        }

        return null;
    }

    /**
     * Returns null until initHandler has run for the first time.
     */
    public static Handler getHandler()
    {
        return uiHandler;
    }

}
