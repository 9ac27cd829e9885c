/*
 * Shows one project inbound-stock bill on two tabs: header fields on the first and a list of goods
 * lines on the second, loaded through ApiMaterial on a background thread. onCreate reads the bill
 * id and menu context from the launching intent, writes the id into txtGID and starts runnable,
 * which reads that id back and sends the API reply string to handler. handler runs on the main
 * thread, fills the header views and BillCode, and passes the Rows array to LoadData_Log, which
 * fills six parallel arrays that ListViewAdapter_Log reads by position. Unless IsQuery is 1, the
 * Menu_Chk item and row clicks open follow-up screens; back always returns to the project list in
 * query mode.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiMaterial;

public class MatInStockPrjInfoActivity extends ActionActivity {

	/**
	 * Menu.FIRST is 1; onOptionsItemSelected compares item ids against this value.
	 */
	public static final int Menu_Chk = Menu.FIRST;
	
	private String MenuCode;
	private String MenuName;
	private String GID;
	/**
	 * Stays empty until a reply with State 1 arrives, so choosing Menu_Chk before then passes an
	 * empty BillCode.
	 */
	private String BillCode ="";
	private TextView txtGID;
	private TextView txtCode;
	private TextView txtPrjName;
	private TextView txtOfferName;
	private TextView txtTJTime;
	private TextView txtMero;
	
	private String DoingListGID;
	 private String DoingListName;
	private TabHost mTabHost;
	/**
	 * Tab to select on entry, taken from the TabIndex extra; 0 is the first tab.
	 */
	private int iCurrentTabIndex = 0;
	private TextView labLogMsg;
	private ImageButton btn_Add_Log;
    ListView listView_Log;
	/**
	 * 1 means read-only: no Menu_Chk item is added and row clicks do nothing. The value is also
	 * passed to the API request.
	 */
	private int iIsQuery = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mat_in_stock_prj_info);

		Intent intent = this.getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		GID = intent.getStringExtra("id");		
		
		// getIntExtra returns the default 0 when the extra is absent, so the catch covers only
		// other exceptions.
		try{
			iIsQuery = intent.getIntExtra("IsQuery", 0);
		}catch(Exception ex){
			iIsQuery = 0;
		}

		DoingListGID = intent.getStringExtra("DoingListGID");
		DoingListName = intent.getStringExtra("DoingListName");
		
		this.setTitle(DoingListName + " - " + MenuName);

		mTabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() must run before addTab because the TabHost was looked up by id rather than
		// hosted by a TabActivity.
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator("基础信息", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.tab1)
				);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("材料信息")
				.setContent(R.id.tab2)
				);

		try{
			iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);
		}catch(Exception ex){
			iCurrentTabIndex = 0;
		}
		mTabHost.setCurrentTab(iCurrentTabIndex);
		
		txtGID = (TextView) this.findViewById(R.id.txtGID);
		txtCode = (TextView) this.findViewById(R.id.txtCode);
		txtPrjName = (TextView) this.findViewById(R.id.txtPrjName);
		txtOfferName = (TextView) this.findViewById(R.id.txtOfferName);
		txtTJTime = (TextView) this.findViewById(R.id.txtTJTime);
		txtMero = (TextView) this.findViewById(R.id.txtMero);
		labLogMsg = (TextView) this.findViewById(R.id.labLogMsg);
		listView_Log = (ListView) this.findViewById(R.id.listView_Log);
		
		// runnable reads the bill id back from this view, so it has to be set before the thread
		// below starts.
		txtGID.setText(GID);

		LoadInit();
		
		// The waiting indicator is shown first; the reply arrives later through handler on the
		// main thread.
		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		boolean bln = true;
		// In query mode nothing is added and true is returned without calling super.
		if(iIsQuery == 1){
			
		}else{
			menu.add(0,Menu_Chk, 1,"审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			bln = super.onCreateOptionsMenu(menu);
		}
		
		return bln;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bln = true;
		try {
			final int id = item.getItemId();

			if (id == Menu_Chk) {				
				
				Intent intent = new Intent(this, MatInStockPrjInfo_CheckActivity.class);
				intent.putExtra("id", GID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);	
				intent.putExtra("DoingListGID", DoingListGID);
				intent.putExtra("DoingListName", DoingListName);	
				// BillCode is only filled after a successful load; BillGID and id both carry the
				// same bill id.
				intent.putExtra("BillCode", BillCode);	
				intent.putExtra("BillGID", GID);					
				this.startActivity(intent);
				
				// Closing this screen keeps it off the back stack beneath the check screen.
				this.finish();

			} else if (id == android.R.id.home) {
				
				f_back();
				
			} else {
				bln = super.onOptionsItemSelected(item);
			}

		} catch (Exception ex) {
			tUtils.showDialog_Err(context, ex.getMessage());
		}
		return bln;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bln = true;

		// The back key is consumed here and returns true, so f_back replaces the default finish
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			f_back();
		} else {
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}
	

	private void LoadInit() {
	}
	
	/**
	 * Each array starts with one empty entry so that all six have equal length before the first
	 * load.
	 */
	String[] lstItem_LogGID = {""};
	String[] lstItem_LogTitle = {""};
	String[] lstItem_LogText = {""};
	String[] lstItem_LogText2 = {""};
	String[] lstItem_LogZD = {""};
	String[] lstItem_LogTip = {""};	

	/**
	 * Rebuilds the six parallel arrays from the reply rows and binds a new adapter; all six always
	 * have the same length, since getView indexes each by the same position. Returns false only if
	 * an exception occurs, which is reported in an error dialog.
	 */
	private boolean LoadData_Log(JSONArray _JsonData) {
		boolean bln = false;

		try {
			// A null or empty Rows array still yields one row: a placeholder title with every
			// other field empty.
			if (_JsonData == null ||_JsonData.length() == 0) {
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];
				lstItem_LogZD = new String[1];
				lstItem_LogTip = new String[1];

				lstItem_LogGID[0]="";
				// The placeholder's GID is empty, which makes ItemClickListener_Log ignore clicks
				// on it.
				lstItem_LogTitle[0]="[无材料信息]";
				lstItem_LogText[0]="";
				lstItem_LogText2[0]="";
				lstItem_LogZD[0]="";
				lstItem_LogTip[0]="";
			}else{
				lstItem_LogGID = new String[_JsonData.length()];
				lstItem_LogTitle = new String[_JsonData.length()];
				lstItem_LogText = new String[_JsonData.length()];
				lstItem_LogText2 = new String[_JsonData.length()];
				lstItem_LogZD = new String[_JsonData.length()];
				lstItem_LogTip = new String[_JsonData.length()];
				
				for (int iRow = 0; iRow <_JsonData.length(); iRow++) {
					
					JSONObject objData = _JsonData.getJSONObject(iRow);
								
					// getString and getDouble throw when a key is missing or not convertible; the
					// catch then shows the error dialog and no new adapter is bound.
					String strDataGID = objData.getString("GID").trim();
					String strGoodsCode = objData.getString("GoodsCode").trim();
					String strGoodsName = objData.getString("GoodsName").trim();
					String strGoodsSpec = objData.getString("GoodsSpec").trim();
					String strGoodsModel = objData.getString("GoodsModel").trim();
					String strGoodsUnit = objData.getString("GoodsUnit").trim();
					String strYSTxt = objData.getString("YSTxt").trim();
					String strMero = objData.getString("Mero").trim();
					double dobYJNumber = objData.getDouble("decYJNumber");
					double dobNumber = objData.getDouble("decNumber");
					

					String strTitle = strGoodsName;
					String strText = "";
					
					// Each part is added only if non-empty and ends with a space; with spec "A",
					// no model and unit "kg" the text is "规格：A 单位：kg ".
					if(strGoodsSpec.length() > 0){
						strText = strText  + "规格：" + strGoodsSpec + " ";
					}
					if(strGoodsModel.length() > 0){
						strText = strText  + "型号：" + strGoodsModel + " ";
					}				
					if(strGoodsUnit.length() > 0){
						strText = strText  + "单位：" + strGoodsUnit + " ";
					}	
					
					String strText2 = "";
					// Doubles print with a decimal point, so quantities 5 and 0 give "数量：5.0
					// 实收数量：0.0".
					strText2 = strText2 + "数量：" + dobYJNumber;
					strText2 = strText2 + "  实收数量：" + dobNumber;
					
					String strTip = "0";
					// A received quantity of zero or less marks the row with "1", which shows the
					// clock icon.
					if(dobNumber <= 0){
						strTip = "1";
					}
					
					lstItem_LogGID[iRow] = strDataGID;
					lstItem_LogTitle[iRow] = strTitle;
					lstItem_LogText[iRow] = strText;
					lstItem_LogText2[iRow] = strText2;
					// ZD is always "0" here, so the star branch, which needs "2", takes the "no"
					// image.
					lstItem_LogZD[iRow] = "0";
					lstItem_LogTip[iRow] = strTip;
				}				
			}
			
			// A new adapter is built on each load, after all six arrays have been replaced.
			ListViewAdapter_Log adapter = new ListViewAdapter_Log(lstItem_LogGID, lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,lstItem_LogZD,lstItem_LogTip);
			listView_Log.setAdapter(adapter);	
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			bln = true;
		} catch (Exception e) {
			tUtils.showDialog_Err(context,"数据解析失败。");
		}
		return bln;
	}

	public class ListViewAdapter_Log extends BaseAdapter{			
		View[] itemViews;

		public ListViewAdapter_Log(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip){
			// One view is built per entry; this array's length is what getCount reports.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemZD[i],itemTip[i]);
			}
		}
		@Override
		public int getCount() {
			// Equals the array lengths at construction; getView reads the outer arrays, which are
			// only replaced just before a new adapter is created.
			return itemViews.length;
		}
		@Override
		public View getItem(int position) {
			return itemViews[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Called only from the constructor; it fills the same fields and icons as getView.
		 */
		private View makeItemView(String strGID,String strTitle,String strText,String strText2,String strZD,String strTip) {
			LayoutInflater inflater = (LayoutInflater) MatInStockPrjInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 加载列表项布局
			View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

			// 取得列表项内各组件并赋值
			TextView txtGID =(TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);			

			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
			
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if(strZD.equals("2")){
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}else{
				image.setImageResource(tUtils.getImageId("no"));
			}
			
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if(strTip.equals("1")){
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}else{
				imageTip.setImageResource(tUtils.getImageId("no"));
			}			

			return itemView;
		}
		
		/**
		 * Caches the six child views on a row so findViewById runs once per inflated row.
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
			LayoutInflater mInflater = (LayoutInflater) MatInStockPrjInfoActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null convertView means no recycled row is available, so one is inflated and its
			// holder stored as the tag; reused rows read the holder back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();

				holder.data_list_no_img_itemGID = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemGID);
				
				holder.data_list_no_img_itemTitle = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemTitle);

				holder.data_list_no_img_itemText = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText);
				
				holder.data_list_no_img_itemText2 = (TextView) convertView
						.findViewById(R.id.data_list_no_img_itemText2);
				
				holder.data_list_no_img_itemImgStar = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgStar);
				
				holder.data_list_no_img_itemImgTip = (ImageView) convertView
						.findViewById(R.id.data_list_no_img_itemImgTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values come from the activity's arrays by position, not from itemViews.
			holder.data_list_no_img_itemGID.setText(lstItem_LogGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_LogTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_LogText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_LogText2[position]);
			if(lstItem_LogZD[position].equals("2")){
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}else{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			
			if(lstItem_LogTip[position].equals("1")){
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}else{
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}			
			return convertView;
		}

	}	
	
	class ItemClickListener_Log implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// In query mode clicks are ignored.
			if(iIsQuery == 1){
				
			}else{
			
				// The GID and title are read from the clicked row's own views rather than from the
				// arrays.
				TextView txtGID = (TextView) view.findViewById(R.id.data_list_no_img_itemGID);
				TextView txtTitle = (TextView) view.findViewById(R.id.data_list_no_img_itemTitle);

				String strGID = txtGID.getText().toString();
				String strTitle = txtTitle.getText().toString();

				// Only real rows navigate; the placeholder row has an empty GID.
				if(strGID.length() > 0){
					Intent intent = new Intent(MatInStockPrjInfoActivity.this, MatInStockPrjInfo_GoodsYSActivity.class);
					intent.putExtra("BillGID", GID);
					// Passes the bill code shown in txtCode, which handler sets on a successful
					// load.
					intent.putExtra("BillCode", txtCode.getText());
					intent.putExtra("MenuCode", MenuCode);
					intent.putExtra("MenuName", MenuName);
					intent.putExtra("DoingListGID", DoingListGID);
					intent.putExtra("DoingListName", DoingListName);
					intent.putExtra("id", strGID);
					MatInStockPrjInfoActivity.this.startActivity(intent);
					
					// This screen is closed, so returning means reopening it through the started
					// activity.
					MatInStockPrjInfoActivity.this.finish();
				}
			}
		}
		
	}

	/**
	 * Returns to the project list in query mode and closes this screen, so the list is not stacked
	 * under it.
	 */
	private void f_back(){
			
		Intent intent = new Intent(this, MatInStockPrjListActivity.class);
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("IsQuery", 1);
		this.startActivity(intent);
		
		this.finish();
	}


	/**
	 * A Handler built without a Looper binds to the thread that creates this activity, the main
	 * thread, so handleMessage may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String val = data.getString("value");

			try {
				
				// "-1" and "-101" are status values rather than JSON; the callbacks below send
				// "-101" on failure or error.
				if("-1".equalsIgnoreCase(val)){
					
					tUtils.showDialog(context,
							"请检查网络设置", "数据请求失败");
					
				}else if("-101".equalsIgnoreCase(val)){
					tUtils.showDialog(context, "请检查网络设置");
					
				}else{
					
					JSONTokener jsonParser = new JSONTokener(val);
					// If the reply's top-level value is not a JSON object, the cast throws and the
					// catch below shows the parse error.
					JSONObject person = (JSONObject) jsonParser.nextValue();
	
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
	
					// State 1 means the bill was found; any other value shows the server's Msg in
					// an error dialog.
					if (State == 1) {
	
						BillCode = person.getString("Code");
						txtCode.setText(BillCode);
						txtPrjName.setText(person.getString("ProjectName"));
						txtGID.setText(person.getString("GID"));
						txtOfferName.setText(person.getString("OfferName"));
						// Shows the time followed by the writer in brackets, for example "TJTime
						// [WriteUserName]".
						txtTJTime.setText(person.getString("TJTime") + " [" + person.getString("WriteUserName") + "]");
						txtMero.setText(person.getString("Mero"));
						
						JSONArray jsonData_Log = person.getJSONArray("Rows");
						// LoadData_Log shows its own error dialog, so its result needs no handling
						// here.
						if(LoadData_Log(jsonData_Log) == true){
							
						}	
					} else {
	
						tUtils.showDialog_Err(context,Msg);
					}
				}
			} catch (Exception e){
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {			
			
			// Runs off the main thread and reads the id that onCreate put into txtGID.
			String strGID = txtGID.getText().toString();
			// 数据请求
			ApiMaterial.GetMatInStockPrjInfo_V1(MatInStockPrjInfoActivity.this.context,strGID,iIsQuery,new ApiMaterial.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					// The reply goes through handler so that parsing and view updates happen on
					// the main thread whatever thread the callback uses.
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					// Failure and error both map to "-101", which handler shows as a
					// network-settings message.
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

}
