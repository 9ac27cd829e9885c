/*
 * Lists projects that match a search text and opens the bill screen for a chosen one. Six parallel
 * String arrays hold the rows the list shows; they start as one hint row and are replaced by
 * LoadData. Each search-text change stores strKey and starts runnable on a new thread. runnable
 * calls ApiReportA8099.GetG8099052_PrjList and sends the reply, tagged with the key it used, to
 * handler on the main thread. handler drops replies for an outdated key, parses the JSON and
 * passes Rows to LoadData, which rebuilds the arrays and sets a new ListViewAdapter.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tt.ui.widget.SearchEditText;
import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiReportA8099;

public class ReportA8099PrjListActivity  extends ActionActivity {
	private String MenuCode = "";
	private String MenuName = "";
	private SearchEditText mSearchView;
	ListView listView;
	/**
	 * The six arrays are parallel: index i in each describes row i, so they must be replaced
	 * together with equal lengths. The placeholder row has an empty GID, which makes
	 * ItemClickListener ignore taps on it.
	 */
	String[] lstItemGID = {""};
	String[] lstItemTitle ={"请输入关键字查询"};
	String[] lstItemText ={"可包含：工程名称、楼盘、地址"};
	String[] lstItemText2 ={""};
	String[] lstItemZD = {""};
	String[] lstItemTip = {""};
	/**
	 * Holds the latest search text. The text watcher writes it on the main thread, and each
	 * request thread reads it when it starts; an empty string means the first, unfiltered load.
	 */
	public String strKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_a8099_prj_list);
			
		Intent intent = getIntent();
    	MenuCode = intent.getStringExtra("MenuCode");
    	MenuName = intent.getStringExtra("MenuName");
    	setTitle(MenuName);					
     	
    	listView = (ListView)findViewById(R.id.listView1);
    	mSearchView = (SearchEditText)findViewById(R.id.searchView);
    	
    	//监听搜索框输入
    	this.LoadInit();
    
    	// Shows the placeholder hint row until the first reply arrives.
    	listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip)); 
    	listView.setOnItemClickListener(new ItemClickListener());
  
    	// The first load runs with strKey still empty. Its reply carries key "" and passes the
    	// handler's filter unless the user has already typed.
    	Thread t1 = new Thread(runnable);		
		t1.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}else if(id == android.R.id.home)
		{
			// The toolbar home button closes this screen.
			finish() ; 
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {	
			// The back press closes the screen directly instead of going through the default
			// handling.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void LoadInit(){
		mSearchView.setFocusable(true);
		// Every text change starts its own request thread. Replies are not ordered or cancelled;
		// a reply whose key no longer matches the current search text is ignored.
		mSearchView.addTextChangedListener(new TextWatcher() {  
			 

            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Fires for every edit, including deletions back to an empty box, so clearing the
            	// text also reloads the unfiltered list.
            	String key = s.toString();
            	strKey = key;
            	Thread t1 = new Thread(runnable);		
        		t1.start();	
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
        }); 
	}
	
	Runnable runnable = new Runnable() {
		public void run() {
			// strKey is read once, so the request and its echoed key agree even if the user keeps
			// typing while the call is in flight.
			final String reqKey = strKey;
			ApiReportA8099.GetG8099052_PrjList(context, reqKey, new ApiReportA8099.ClientCallback(){
				  @Override
					 public void onSuccess(Object data){
				   	  String strData = (String) data;
				   	  Message msg = new Message();
					  Bundle b = new Bundle();
					  b.putString("value", strData);
					  // The echoed key lets the handler tell whether this reply is still current.
					  b.putString("key", reqKey);
					  msg.setData(b);
					  handler.sendMessage(msg);
				  }
				  
					 //请求被拒绝
					 @Override
					 public void onFailure(String message){
						 // Failure and error messages carry no "key", so the handler never
						 // discards them as outdated.
						 Message msg = new Message();
						 Bundle b = new Bundle();
						 b.putString("value", "-101");
						 msg.setData(b);
						 handler.sendMessage(msg);
					 }
					 
					 //请求异常
					 @Override
					 public void onError(Exception e){
						 Message msg = new Message();
						 Bundle b = new Bundle();
						 b.putString("value", "-101");
						 msg.setData(b);
						 handler.sendMessage(msg);
					 }
					
			});
		}
	};
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String val = b.getString("value");
			String reqKey = b.getString("key");
			// A success reply is used only if its key equals the current strKey. For example,
			// typing "ab" quickly starts requests for "a" and "ab"; if the "a" reply arrives after
			// strKey became "ab", it is dropped. A null key, from a failure or error, always
			// passes.
			if(reqKey != null && !reqKey.equals(strKey)) return;
			try{
				if("-1".equalsIgnoreCase(val)){
					//请求失败
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
				}else {
					if("-101".equalsIgnoreCase(val)){
						//请求失败
						tUtils.showDialog(context,"请检查网络设置");
					}else{
						 // A top-level value that is not an object, or a missing State, Msg or
						 // Rows, throws and shows the parse-failure dialog.
						 JSONTokener jsonParser = new JSONTokener(val);
						 JSONObject person = (JSONObject) jsonParser.nextValue();
						 int State = person.getInt("State");
						 String Msg = person.getString("Msg");
						 // Only State 1 is success; any other state shows the server's Msg.
						 if(State == 1){							 
							 JSONArray jsonData = person.getJSONArray("Rows");
							 LoadData(jsonData);
						 }else{
							 tUtils.showDialog_Err(context,Msg);
						 }
					}					
				}
			}catch(Exception e){
				tUtils.showDialog_Err(context,"数据解析失败。");
			}			
		}
	};
	
	//绑数据
	private boolean LoadData(JSONArray _JsonData){
		// Returns true only when a non-null array was turned into rows and set on the list; the
		// handler ignores the return value.
		boolean bln = false;
		// The current arrays are kept so that a failure while reading a row can restore them.
		// getView reads these fields, so half-filled arrays must not be left in place.
		String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		try{
    		if(_JsonData != null){				
				// An empty result becomes a single "无数据" row with an empty GID, so it is shown but
				// cannot be opened.
				if(_JsonData.length() == 0){
					//定义行
					lstItemGID = new String[1];
					lstItemTitle = new String[1];
					lstItemText = new String[1];
					lstItemText2 = new String[1];
					lstItemZD= new String[1];
					lstItemTip= new String[1];
					
					lstItemGID[0] = "";
					lstItemTitle[0] = "无数据";
					lstItemText[0] = "请输入：工程名称、楼盘、地址 查询";
					lstItemText2[0] = "";
					lstItemZD[0] = "";
					lstItemTip[0] = "";
		        }else{
		        	//定义行
					lstItemGID = new String[_JsonData.length()];
					lstItemTitle = new String[_JsonData.length()];
					lstItemText = new String[_JsonData.length()];
					lstItemText2 = new String[_JsonData.length()];
					lstItemZD= new String[_JsonData.length()];
					lstItemTip= new String[_JsonData.length()];
					
					//遍历Json数组
					for(int iRow = 0;iRow<_JsonData.length();iRow++){
		        		//获取单条Json
						JSONObject objData = _JsonData.getJSONObject(iRow);
						//取字段
						String strDataGID  = objData.getString("GID").trim();
						String strPrjName = objData.getString("PrjName").trim();//工程名称
						String strLPName = objData.getString("LPName").trim();//楼盘
						String strAdd = objData.getString("Add").trim();//地址
						String strKGDate = objData.getString("KGDate").trim();//开工时间
						String strJGDatePlan = objData.getString("JGDatePlan").trim();//计划竣工时间
						//组合数据显示内容	
						String strDataName = "";
						// The location line is LPName in brackets followed by the address. For
						// example, LPName "East" and Add "No. 5" give "[East]No. 5"; with no
						// LPName only the address is shown, and both empty give "".
						if(strLPName.length() > 0)          strDataName = strDataName + "[" + strLPName + "]";
						if(strAdd.length() > 0)             strDataName = strDataName + strAdd;
						
						String strTip = "";
						String strDataTxt = "";
						// The date line is the start date followed by two spaces, then the planned
						// finish date. If only the planned date exists, the line starts with its
						// label.
						if(strKGDate.length() > 0)          strDataTxt = "开工时间：" + strKGDate +"  ";
						if(strJGDatePlan.length() > 0)      strDataTxt = strDataTxt + "签单竣工时间：" + strJGDatePlan;
						
						lstItemGID[iRow] = strDataGID;
						lstItemTitle[iRow] = strPrjName;
						lstItemText[iRow] = strDataName;
						lstItemText2[iRow] = strDataTxt;
						// Every row from the server gets ZD "0" and an empty Tip, so neither the
						// star icon nor the clock icon appears for these rows.
						lstItemZD[iRow] = "0";
						lstItemTip[iRow] = strTip;							
		        	}
		        }
				
				// A fresh adapter is built for each reply, and the click listener is attached
				// again.
				listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip)); 
    	    	listView.setOnItemClickListener(new ItemClickListener());  				
				bln = true;
    		}
		}catch(Exception ex){
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
			tUtils.showDialog_Err(context,"数据解析失败。");
		}	
		return bln;		
	}
	
	//点击事件
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			//获取视图单元内控件
			TextView txtGID = (TextView)view.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView)view.findViewById(R.id.data_list_no_img_itemTitle);
			//获取值
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			//容错
			if(strGID.length()>0){
				//进入下个页面
				Intent intent = new Intent(ReportA8099PrjListActivity.this, ReportA8099PrjListBillActivity.class);
				intent.putExtra("MenuCode", MenuCode);
		    	intent.putExtra("MenuName", MenuName);
		    	intent.putExtra("PrjGID", strGID);
		    	intent.putExtra("PrjName", strTitle);
            	startActivity(intent);
            	// Finishing here removes this list from the back stack once a project is opened.
            	finish();
			}
		}		
	}
	
	 //适配器
	 public class ListViewAdapter extends BaseAdapter{
		 
		 /**
		  * Holds one eagerly built view per row; getCount uses its length, and getItem returns
		  * these views.
		  */
		 View[] itemViews;
		 
		 public ListViewAdapter(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip){
			 // The row count comes from the GID array; the other five arrays must be at least as
			 // long, or construction throws.
			 itemViews = new View[itemGID.length];
			 for(int i=0;i<itemViews.length;i++){
				 itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemZD[i],itemTip[i]);
			 }
		 }
		 
		 @Override
		 public int getCount() {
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

		 //绘制Item布局
		 private View makeItemView(String strGID,String strTitle, String strText,String strText2,String strZD,String strTip) {
		  	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		  	//使用View的对象itemView与activity_data_list_no_img关联
		  	View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);   		
		  	
		  	//操作布局中的界面元素
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);  //Item中的GID
			txtGID.setText(strGID);

		  	TextView title = (TextView)itemView.findViewById(R.id.data_list_no_img_itemTitle);  //Item中的内容
		  	title.setText(strTitle);
		  	
		  	TextView text = (TextView)itemView.findViewById(R.id.data_list_no_img_itemText);  //Item中的内容
		  	text.setText(strText);
		  		  	
		  	TextView text2 = (TextView)itemView.findViewById(R.id.data_list_no_img_itemText2);  //Item中的内容
		  	text2.setText(strText2);
		  		  	
		  	ImageView image = (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgStar);  //Item中的图标
		  	if(strZD.equals("2")){
		  		image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
		  	}else{
		  		image.setImageResource(tUtils.getImageId("no"));
		  	}
		  	ImageView imageTip = (ImageView)itemView.findViewById(R.id.data_list_no_img_itemImgTip);  //Item中的图标	
		  	if(strTip.equals("1")){
		  		imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
		  	}else{
		  		imageTip.setImageResource(tUtils.getImageId("no"));
		  	}
		  	return itemView;
		 }  

		 /**
		  * Reuses recycled row views through a ViewHolder stored as the view's tag. It fills them
		  * from the activity's current lstItem arrays, not from itemViews or the constructor
		  * arguments, so position must stay within the arrays LoadData last set.
		  */
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		 
		  	//把XML文件转换成视图对象
		 	LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 	ViewHolder holder;
		 	//保持之前生成的View，便于以后使用
		 	if (convertView == null) {
						convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);  
						holder = new ViewHolder();
						holder.data_list_no_img_itemGID=(TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
						holder.data_list_no_img_itemTitle=(TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
						holder.data_list_no_img_itemText=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
						holder.data_list_no_img_itemText2=(TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
						holder.data_list_no_img_itemImgStar=(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
						holder.data_list_no_img_itemImgTip=(ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
						convertView.setTag(holder);       
		 	}else {
						holder = (ViewHolder) convertView.getTag();
		 	}

		 	holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
		 	holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
		 	holder.data_list_no_img_itemText.setText(lstItemText[position]);
		 	holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
		 	if(lstItemZD[position].equals("2")){
		 		holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
		 	}else{
		 		holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
		 	}
		 	
		 	if(lstItemTip[position].equals("1")){
		 		holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
		 	}else{
		 		holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
		 	}
		  	return convertView;
		 }
		 
		 //使用ViewHolder，让convertView和字段的联系不再混乱。
		 class ViewHolder{
			 /**
			  * Caches the child views of one row, so findViewById runs only once per inflated
			  * view.
			  */
			 TextView data_list_no_img_itemGID;
			 TextView data_list_no_img_itemTitle;
			 TextView data_list_no_img_itemText;
			 TextView data_list_no_img_itemText2;
			 ImageView data_list_no_img_itemImgStar;
			 ImageView data_list_no_img_itemImgTip;
		}
	}
}
