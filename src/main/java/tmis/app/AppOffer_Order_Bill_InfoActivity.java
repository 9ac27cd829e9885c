/*
 * Shows one offer order bill in two tabs, a header tab and a materials tab, and loads its data
 * once when the screen opens. onCreate reads the bill id and menu context from the launching
 * Intent and writes the id into txtGID. It then starts a thread running runnable, which reads that
 * id back and queries Offer_ApiOrder. Each callback posts a Message whose "value" string goes to
 * handler on the main thread, which parses the JSON, fills the header views and calls LoadData_Log
 * to build the material list. Row clicks and the back key both leave by starting another activity
 * and finishing this one.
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
import tmis.utility.service.Offer_ApiOrder;

public class AppOffer_Order_Bill_InfoActivity extends ActionActivity {
	
	/**
	 * Comes from the "StateTag" extra, or -1 when it is absent; it is sent with the query, chooses
	 * the target screen on row click and is returned to the list screen in f_back.
	 */
	private int StateTag;		 //状态分类
	private String MenuCode;	
	private String MenuName;	
	
	/**
	 * Taken from the "id" extra; the query reads the id back from txtGID rather than from this
	 * field.
	 */
	private String GID;				//单据编号
	private String BillCode = "";	//单据编码
	
	private TextView txtGID;
	private TextView txtCode;
	private TextView txtPrjAdd;
	private TextView txtPrjName;

	private TextView txtClientName;
    private TextView txtTJTime;
    private TextView txtMero;
    
	
    private TextView labLogMsg;
    private ImageButton btn_Add_Log;
    ListView listView_Log;
    private TabHost mTabHost; 
   
    // 标签控件
  	private int iCurrentTabIndex = 0;

	// 定义List组件
  	String[] lstItem_LogGID = {""};		// GID数组
  	/**
  	 * Parallel arrays, one entry per list row; every index must exist in all six, because the
  	 * adapter constructor and getView index them together by position.
  	 */
  	String[] lstItem_LogTitle = {""};	// 标题数组
  	String[] lstItem_LogText = {""};	// 内容数组
  	String[] lstItem_LogText2 = {""};	// 内容数组
  	String[] lstItem_LogZD = {""};		// 置顶标志数组
  	String[] lstItem_LogTip = {""};		// 提醒标志数组
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_offer__order__bill__info);
		
		Intent intent = getIntent();  
		// The same key is sent back by f_back and by row clicks, so the list screen keeps its
		// state filter across visits.
		StateTag = intent.getIntExtra("StateTag",-1);  
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		GID = intent.getStringExtra("id");
		  
        this.setTitle(MenuName);
        
        mTabHost = (TabHost)findViewById(R.id.tabHost);   
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("基础信息", 
				this.getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1)); 
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("材料信息").setContent(R.id.tab2));
        
		// getIntExtra already falls back to 0 when "TabIndex" is missing.
		try{
			iCurrentTabIndex = intent.getIntExtra("TabIndex",0);
		}catch(Exception ex){
			iCurrentTabIndex = 0;
		}
        mTabHost.setCurrentTab(iCurrentTabIndex);  // 默认为0
		
		// 获取控件
		txtGID = (TextView) findViewById(R.id.txtGID);
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtPrjAdd = (TextView) findViewById(R.id.txtPrjAdd);
		txtPrjName = (TextView) findViewById(R.id.txtPrjName);
		txtClientName = (TextView) findViewById(R.id.txtClientName);
		txtTJTime = (TextView) findViewById(R.id.txtTJTime);
		txtMero = (TextView) findViewById(R.id.txtMero);

		labLogMsg = (TextView) findViewById(R.id.labLogMsg);
		listView_Log = (ListView) findViewById(R.id.listView_Log);
		
		// Must run before the thread starts, because runnable takes the bill id from this view's
		// text, not from GID.
		txtGID.setText(GID);
		
		LoadInit();
		// The waiting indicator is shown before the request starts on a separate thread, since the
		// network call must stay off the main thread.
		tUtils.showWaiting_Query(this);
		new Thread(runnable).start();		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating a menu resource, so no option items are added here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		//返回按钮
		if (id == android.R.id.home) {
			// The action bar home button goes through the same path as the hardware back key.
			f_back();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**拦截返回键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of BACK is consumed and sent to f_back; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction()==KeyEvent.ACTION_DOWN) {
			f_back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void LoadInit(){	
		
	}
	
   	/**生成数据列表**/
	private boolean LoadData_Log(JSONArray _JsonData){
		// Returns true once the arrays, adapter and click listener are set. Any JSONException,
		// such as a missing key, leaves bln false, and handler then shows a parse-failure dialog.
		boolean bln = false;
		
		try{
			// 判断是否有行
			if(_JsonData == null || _JsonData.length() == 0){
				
				// An empty or null array yields a single placeholder row whose GID is "", so the
				// click listener ignores it.
				lstItem_LogGID = new String[1];
				lstItem_LogTitle = new String[1];	
				lstItem_LogText = new String[1];
				lstItem_LogText2 = new String[1];	
		    	lstItem_LogZD = new String[1];			
		    	lstItem_LogTip = new String[1];	
				lstItem_LogGID[0] = "";
				lstItem_LogTitle[0] = "[无材料信息]";
				lstItem_LogText[0] = "";
				lstItem_LogText2[0] = "";
		    	lstItem_LogZD[0] = "";
		    	lstItem_LogTip[0] = "";
		    	
			}else{
				// 重新生成数组
				lstItem_LogGID = new String[_JsonData.length()];
				// All six arrays are sized to the row count before the loop, so row iRow always
				// writes into slot iRow.
				lstItem_LogTitle = new String[_JsonData.length()];	
				lstItem_LogText = new String[_JsonData.length()];	
				lstItem_LogText2 = new String[_JsonData.length()];	
		    	lstItem_LogZD = new String[_JsonData.length()];			
		    	lstItem_LogTip = new String[_JsonData.length()];				    	
			    
				// 循环生成数据
				String strDataGID = "";
				String strGoodsName = "";
				String strGoodsSpec = "";
				String strGoodsModel = "";
				String strGoodsUnit = "";
				double dobNumber = 0;
				double dobYSAvgPrice = 0;
				double dobYSSumPrice = 0;
				// This local shadows the StateTag field. The per-row state only labels the title,
				// while row clicks use the field's value.
				int StateTag = 0;
				String strStateTagName = "";
				
				
				String strTitle = "";
				String strText = "";
				String strText2 = "";
				String strTip = "0";
				for(int iRow = 0; iRow < _JsonData.length(); iRow ++)
				{
					 // 根据表头字段得到行数据
					 JSONObject objData = _JsonData.getJSONObject(iRow);
					 // getString throws when a key is absent. The reads below whose results are
					 // not kept still require those keys, and a missing one fails the whole load.
					 strDataGID = objData.getString("GID").trim();
					 objData.getString("GoodsCode").trim();
					 strGoodsName = objData.getString("GoodsName").trim();
					 strGoodsSpec = objData.getString("GoodsSpec").trim();
					 strGoodsModel = objData.getString("GoodsModel").trim();
					 strGoodsUnit = objData.getString("GoodsUnit").trim();
					 objData.getString("OfferJSTxt").trim();
					 objData.getString("Mero").trim();
					 objData.getString("SubmitOfferTime").trim();
					 objData.getString("OfferViewTime").trim();
					 objData.getString("OfferJSTime").trim();
					 objData.getString("OfferFHTime").trim();
					 
					 // getInt and getDouble also throw on a missing or non-numeric value, which
					 // aborts the whole list rather than skipping the row.
					 StateTag = objData.getInt("StateTag");
					 dobNumber = objData.getDouble("Number");
					 dobYSAvgPrice = objData.getDouble("YSAvgPrice");
					 dobYSSumPrice = objData.getDouble("YSSumPrice");
					 
					 strStateTagName = "";
					 // Maps the row state to a title suffix: 6 gives " [待接收]", 7 gives " [待发货]",
					 // and 8 or 9 gives " [已发货]". Any other value leaves the suffix empty, so the
					 // title is just the goods name.
					 if (StateTag == 6) {
						 // 待接收
						 strStateTagName = " [待接收]";
					 } else if (StateTag == 7) {
						 // 待发货
						 strStateTagName = " [待发货]";
					 } else if (StateTag == 8 || StateTag == 9) {
						 strStateTagName = " [已发货]";
					 }
					 
					 // ListView信息
					 strTitle = strGoodsName + strStateTagName;
					 
					 // Empty parts are skipped, and each part keeps a trailing space. For example,
					 // spec "A", model "" and unit "kg" give "规格：A 单位：kg ".
					 strText = "";
					 if (strGoodsSpec.length() > 0) strText += "规格：" + strGoodsSpec + " ";
					 if (strGoodsModel.length() > 0) strText += "型号：" + strGoodsModel + " ";
					 if (strGoodsUnit.length() > 0) strText += "单位：" + strGoodsUnit + " ";
					 
					 strText2 = "";
					 // Doubles are concatenated with Java's default formatting. Number 3,
					 // YSAvgPrice 12.5 and YSSumPrice 37.5 give "数量：3.0  预算单价：12.5  总价：37.5".
					 strText2 += "数量：" + dobNumber;
					 strText2 += "  预算单价：" + dobYSAvgPrice;
					 strText2 += "  总价：" + dobYSSumPrice;
					 
					 strTip = "0";
										 
					 lstItem_LogGID[iRow] = strDataGID;					 
					 lstItem_LogTitle[iRow] = strTitle;
					 lstItem_LogText[iRow] = strText;
					 lstItem_LogText2[iRow] = strText2;
					 
					 // ZD is always "0" and Tip always "0" here. The adapter only shows the star
					 // for "2" and the clock for "1", so each row shows the "no" image in both
					 // places.
					 lstItem_LogZD[iRow] = "0";		/*置顶标志*/
					 lstItem_LogTip[iRow] = strTip;		/*提醒标志*/
				}// ~循环输入行
			}// ~是否有数据
			
			// 加载ListView
			final ListViewAdapter_Log listItemAdapter;
			// The adapter is built from the arrays just assigned. getView reads the outer fields
			// directly, so counts and contents agree only while those fields are not reassigned
			// after this adapter is made.
			listItemAdapter = new ListViewAdapter_Log(lstItem_LogGID,lstItem_LogTitle,lstItem_LogText,lstItem_LogText2,
					lstItem_LogZD,lstItem_LogTip
					);
			listView_Log.setAdapter(listItemAdapter);		// 重置ListView数据
			// A new listener is attached each time the list is loaded, replacing the previous one.
			listView_Log.setOnItemClickListener(new ItemClickListener_Log());
			
			bln = true;
		}catch (Exception e) {
			bln = false;
		}
		
	    // 结束数据加载
		return bln;
	}
	
	/***返回列表画面并关闭当前画面***/
	private void f_back(){		
		// Returns to the list screen with the menu code, name and state filter it was opened with.
		// finish then removes this screen from the back stack.
		Intent intent = new Intent(this,AppOffer_Order_Bill_ListActivity.class);	
		intent.putExtra("MenuCode", MenuCode);
 	    intent.putExtra("MenuName", MenuName);	
 	    intent.putExtra("StateTag", StateTag);	
		startActivity(intent);
		AppOffer_Order_Bill_InfoActivity.this.finish();
	}
	

	// ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝材料明细点击＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	class ItemClickListener_Log implements AdapterView.OnItemClickListener {
		/**
		 * Reads the bill-list GID from the clicked row's own TextView instead of from the arrays,
		 * then opens a goods screen chosen by the activity-level StateTag.
		 */
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			txtTitle.getText().toString();
			
			// 加载界面
			if (strGID.length() > 0) {
				Intent intent = null;
				// State 6 opens the JS goods screen and 7 opens the FH goods screen. Every other
				// value, including the default -1, opens the view-only goods screen.
				if (StateTag == 6) {
					intent = new Intent(AppOffer_Order_Bill_InfoActivity.this,AppOffer_Order_Bill_Info_Goods_JSActivity.class);	
				} else if (StateTag == 7) {
					intent = new Intent(AppOffer_Order_Bill_InfoActivity.this,AppOffer_Order_Bill_Info_Goods_FHActivity.class);	
				} else {
					intent = new Intent(AppOffer_Order_Bill_InfoActivity.this,AppOffer_Order_Bill_Info_Goods_ViewActivity.class);	
				}

			    if (intent != null) {
					intent.putExtra("BillGID", GID);	
					// The value from txtCode.getText() is stored as a CharSequence extra, not a
					// String.
					intent.putExtra("BillCode", txtCode.getText());	
				    intent.putExtra("MenuCode", MenuCode);
		 	 	    intent.putExtra("MenuName", MenuName);	
		 	 	    intent.putExtra("StateTag", StateTag);	
				    intent.putExtra("BillListGID", strGID);							
				    startActivity(intent);
					// This screen finishes after starting the goods screen, so returning to it
					// means relaunching it, which repeats the query.
					AppOffer_Order_Bill_InfoActivity.this.finish();
				}
			}
		}
	}

	
	  // 显示数据列表项
	  public class ListViewAdapter_Log extends BaseAdapter{
		  /**
		   * One inflated view per row is created up front. getCount takes its length, and getItem
		   * returns these views, but getView builds or reuses its own views.
		   */
		  View[] itemViews;
		  
		    /**构造列表项(生成View对象)**/
		    public ListViewAdapter_Log(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,
		    		String[] itemZD,String[] itemTip) {
		    	// 循环行数据
		    	itemViews = new View[itemGID.length];
		        for(int i = 0;i < itemViews.length;i ++){
		            // All six arrays are read at index i, so each must be at least as long as
		            // itemGID.
		            itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],
		            		itemZD[i],itemTip[i]);
		        }
		    }
		   
		    @Override
		    public int getCount() {
		        // Equals the row count of the arrays passed to the constructor, which LoadData_Log
		        // builds at a single shared length.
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
			 
			private View makeItemView(String strGID,String strTitle,String strText,String strText2,
		    		String strZD,String strTip) {
					 
				// 加载行布局文件
		        LayoutInflater inflater = (LayoutInflater) AppOffer_Order_Bill_InfoActivity.this
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflated with a null parent, so the row is not attached here; the ListView
	            // attaches whatever getView returns.
	            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
	            
	            // GID
	            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
	            txtGID.setText(strGID);		
	            
	            // 标题
	            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
	            title.setText(strTitle);			
	
	            // 内容
	            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
	            text.setText(strText);
	            
	            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
	            text2.setText(strText2);
	            
	            // 置顶标志
	            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
	            // The star image is used only when the flag equals "2", and the clock image below
	            // only when the flag equals "1". Any other value, including "", gets the "no"
	            // image.
	            if(strZD.equals("2")){
	            	image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
	            }else{
	            	image.setImageResource(tUtils.getImageId("no"));
	            }
	           
	            // 提醒时间标志
	            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
	            if(strTip.equals("1")){
	            	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
	            }else{
	            	imageTip.setImageResource(tUtils.getImageId("no"));
	            }
	
	            return itemView;
		    }

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A recycled convertView is reused with the tag set on first inflation, so
				// findViewById runs only once per row view.
				LayoutInflater mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(convertView == null){
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();
				
	            holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
	            holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);		
	            holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
	            holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);

	            holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
	            holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
				
				convertView.setTag(holder);
				}else {
				holder = (ViewHolder) convertView.getTag();
				}
				
				// Content comes from the outer lstItem_Log* fields at this position, not from
				// itemViews.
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
			class ViewHolder{
				TextView data_list_no_img_itemGID;
				TextView data_list_no_img_itemTitle;
				TextView data_list_no_img_itemText;
				TextView data_list_no_img_itemText2;
				ImageView data_list_no_img_itemImgStar;
				ImageView data_list_no_img_itemImgTip;
			
			}
	  }

	// 接受从Web服务返回的消息，初始Handler用于接收Runnable返回的消息
	Handler handler = new Handler() {
		// Runs on the thread that created the Handler, here the activity's main thread, so it can
		// touch views. "value" is either a JSON payload or one of the error codes "-1" or "-101".
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");

			try {				
				// The callbacks in runnable send "-101" on failure or error. "-1" arrives only
				// when the success payload itself is that string.
				if ("-1".equalsIgnoreCase(val)) {
					// 服务器访问失败
					tUtils.showDialog(context,"请检查网络设置","数据请求失败");
					
				}else if ("-101".equalsIgnoreCase(val)) {
					// 服务器访问失败
					tUtils.showDialog(context,"请检查网络设置");
							
				}else{					
					// 解析JSON对象
					JSONTokener jsonParser = new JSONTokener(val);
	
					// The cast assumes the payload's top-level value is a JSON object; any other
					// shape throws and ends in the catch below.
					JSONObject person = (JSONObject) jsonParser.nextValue();
	
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					// State 1 means success, and only then are header fields and Rows read. Any
					// other state shows the server's Msg in an error dialog.
					if (State == 1) {
						// 读取数据GID
						txtGID.setText(person.getString("GID"));
						// 读取数据Code
						BillCode = person.getString("Code");
						txtCode.setText(BillCode);
						
						// 读取数据
						String strClientName = person.getString("ClientName");
						String strAdd = person.getString("Add");
						String strSubmitOfferTime = person.getString("SubmitOfferTime");
						person.getString("OfferViewTime");
						person.getString("OfferJSTime");
						person.getString("OfferFHTime");
						person.getString("MinReqDate");						
						String strProjectName = person.getString("ProjectName");	
						
						txtClientName.setText(strClientName);
						txtPrjName.setText(strProjectName);
						txtPrjAdd.setText(strAdd);						
						txtTJTime.setText(strSubmitOfferTime);
						txtMero.setText(person.getString("Mero"));
						
						
						// 读取数据
						JSONArray jsonData_Log = person.getJSONArray("Rows");
						// A missing "Rows" key throws before this call and reaches the outer
						// catch. A present but empty array still loads the placeholder row.
						if (!LoadData_Log(jsonData_Log)) {
							tUtils.showDialog_Err(context, "数据解析失败。");
						}		
					} else {
						tUtils.showDialog_Err(context, Msg);						
					}				
				}
			} catch (Exception e) {
				
				tUtils.showDialog_Err(context, "数据解析失败。");						
			
			}
		}
	};

	// 需要某个操作的实现，就需要定义一个Runnable对象，这个对象会在Thread中运行。
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads the id that onCreate put into txtGID just before starting this thread.
			final String strGID = txtGID.getText().toString();	

			// The state filter from the Intent is sent with the request, along with an empty
			// string in the fourth argument.
			Offer_ApiOrder.GetOffer_Order_Bill_Info(context,strGID,
					StateTag,"",new Offer_ApiOrder.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							
							// The success payload is cast to String and forwarded unparsed;
							// parsing happens on the handler side.
							String strData = (String)data;
							Message msg = new Message();
	
							// 为了传递data，需要利用Bundle进行传入
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 用于向Handler发消息
							
						}
	
						@Override
						public void onFailure(String message) {
							Message msg = new Message();
	
							// 为了传递data，需要利用Bundle进行传入
							Bundle dataBundle = new Bundle();
							// Failure and error are handled alike: both send "-101", so the user
							// sees the same network-settings dialog either way.
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 用于向Handler发消息
						}
	
						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							
							// 为了传递data，需要利用Bundle进行传入
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							msg.setData(dataBundle);
							handler.sendMessage(msg); // 用于向Handler发消息
						}
			});
		}
	};
	
}
