/*
 * Shows a searchable list of records for the workflow step passed in by the launching Intent. A
 * background Runnable calls ApiPrj.GetProjectJieKuanList, and its callbacks post either the raw
 * response string or the code "-101" to the Handler. The Handler parses the JSON, stores the
 * ModuleIsAdd and ModuleIsCheck flags, shows or hides the add menu item, and passes the Rows array
 * to LoadData. LoadData rebuilds six parallel arrays, one slot per row, and installs a new
 * ListViewAdapter that reads them. Typing in the search box sets strKey and restarts the request;
 * Back, Home, the add item and row taps each start another activity and finish this one.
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
import tmis.utility.service.ApiPrj;

public class PrjJieKuanListActivity extends ActionActivity {
	ListView listView;
	private SearchEditText mSearchView;
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	private String WfValue01 = "";
	private String WfValue02 = "";
	private String WfValue03 = "";
	private String WfValue04 = "";
	private String WfValue05 = "";
	MenuItem item1;
	/**
	 * Permission flags, 1 meaning allowed, all 0 until a response with State 1 arrives; only
	 * iModuleIsAdd and iModuleIsCheck are set from the response, the others are only forwarded.
	 */
	private int iModuleIsAdd = 0;
	private int iModuleIsCheck = 0;
	private int iModuleIsDo = 0;
	private int iModuleIsYS = 0;
	private int ModuleIsFile = 0;
	public static final int Menu_Add = Menu.FIRST + 0;
	/**
	 * Six parallel arrays where index i in every array describes row i, so all six must always
	 * have the same length; the initial single row is a prompt ("enter a keyword to search", "may
	 * include: bill number, project name, project address") with an empty GID so tapping it does
	 * nothing.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "请输入关键字查询" };
	String[] lstItemText = { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = { "" };
	String[] lstItemZD = { "" };
	String[] lstItemTip = { "" };
	/**
	 * Written on the main thread by the text watcher and read by the runnable when each request
	 * starts, so a request sends whatever text the box held at that moment.
	 */
	public String strKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_project_jiekuan_list);
		// 获取前一次传递过来的值
		Intent intent = getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		WfStepGID = intent.getStringExtra("WfStepGID");
		WfStepName = intent.getStringExtra("WfStepName");
		WfValue01 = intent.getStringExtra("WfValue01");
		WfValue02 = intent.getStringExtra("WfValue02");
		WfValue03 = intent.getStringExtra("WfValue03");
		WfValue04 = intent.getStringExtra("WfValue04");
		WfValue05 = intent.getStringExtra("WfValue05");
		// getStringExtra returns null when an extra is absent, so these lines reset the values to
		// "" and f_add and the click listener never forward null for them.
		if(WfValue01 == null){WfValue01 = "";}
		if(WfValue02 == null){WfValue02 = "";}
		if(WfValue03 == null){WfValue03 = "";}
		if(WfValue04 == null){WfValue04 = "";}
		if(WfValue05 == null){WfValue05 = "";}
		
    		setTitle(WfStepName + " - " + MenuName);
		listView = (ListView) this.findViewById(R.id.listView1);
		mSearchView=(SearchEditText) this.findViewById(R.id.searchView);
		/* 装入数据 */
		LoadInit();
		listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));/* 为ListView设置Adapter */
		/* 注册监听 */
		listView.setOnItemClickListener(new ItemClickListener());
		// First fetch, with strKey still "", so the list is loaded before anything is typed.
		new Thread(runnable).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shown only once a response has reported ModuleIsAdd as 1; that response may come before
		// this menu is made.
		item1 = menu.add(0, Menu_Add, 1, "添加");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item1.setVisible(iModuleIsAdd == 1);
		

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean bln = true;
		int id = item.getItemId();
		// The flag is checked again here, so the add screen opens only with permission even if the
		// item is shown.
		if (id == Menu_Add) {
			if (iModuleIsAdd==1){
				f_add();
			}else{
				tUtils.showDialog(context, "无权限");
			}
		}  
		else if (id == android.R.id.home) {
			/* 打开工作流 */
			Intent intent;
			intent = new Intent(this,TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
		}
		else {
			bln = super.onOptionsItemSelected(item);
		}
		return bln;
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Returning true consumes the key so the default back handling does not also run.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
			  /* 打开工作流 */
			Intent intent;
			intent = new Intent(this,TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
			return true; 
		} 
		return super.onKeyDown(keyCode, event);  
	 }		
	
	/**
	 * Each text change, even one character, starts a new thread running the same runnable, so
	 * several requests can be in flight; the Handler ignores successful responses sent for a key
	 * other than the current text.
	 */
	private void LoadInit() {
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				strKey = key;
				new Thread(runnable).start();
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
	
	/**
	 * Returns true only after a new adapter is installed; a null array throws before any field
	 * changes, and any JSONException from a missing key is caught, giving false with no new
	 * adapter.
	 */
	private boolean LoadData(JSONArray _JsonData) {
        boolean bln = false;
        String[] oldGID = lstItemGID, oldTitle = lstItemTitle, oldText = lstItemText, oldText2 = lstItemText2, oldZD = lstItemZD, oldTip = lstItemTip;
		try {
	        if (_JsonData==null) {throw new Exception("无数据。");}
			// An empty Rows array becomes a single "no data" row whose empty GID makes the click
			// listener ignore it.
			if (_JsonData.length()==0) {
				lstItemGID = new String[1];
				lstItemTitle = new String[1];
				lstItemText = new String[1];
				lstItemText2 = new String[1];
				lstItemZD = new String[1];
				lstItemTip = new String[1];
				lstItemGID[0] = "";
				lstItemTitle[0] = "无数据";
				lstItemText[0] = "";
				lstItemText2[0] = "";
				lstItemZD[0] = "";
				lstItemTip[0] = "";
			}
			else {
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
				lstItemTip = new String[_JsonData.length()];
	            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
	            	JSONObject objData = _JsonData.getJSONObject(iRow);
	            	String strDataGID = objData.getString("GID").trim();
	            	String billCode = objData.getString("Code").trim();										///单号
	            	String struser = objData.getString("UserName").trim();	
	            	String money= objData.getString("Money").trim();	
	            	String cl = objData.getString("ClientName").trim();	
	            	String mero = objData.getString("Mero").trim();	
	            	String strTip = "";
	            	// Example: UserName "U1", Money "500", Code "A1", ClientName "C", Mero "M"
	            	// give title "U1[500元]", text "单号:A1" and text2 "客户:C" plus a line break and
	            	// "事由:M".
	            	String strDataTitle = struser + "[" + money + "元]";								///标题
	            	String strDataTxt = "单号:" + billCode;						///内容
	            	String strDataTxt2 = "客户:" + cl + "\r\n";	//内容2
	            	strDataTxt2 = strDataTxt2 + "事由:" + mero;
					lstItemGID[iRow] = strDataGID;
					lstItemTitle[iRow] = strDataTitle;
					lstItemText[iRow] = strDataTxt;
					lstItemText2[iRow] = strDataTxt2;
					// ZD "0" and an empty Tip mean the adapter always shows the "no" image for
					// both the star and the clock on these rows.
					lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip ;
	            }
			}
			// A new adapter is needed on each load because getCount uses the length captured when
			// the adapter is built, while getView reads the activity arrays by position.
			listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip));/* 为ListView设置Adapter */
			/* 注册监听 */
			listView.setOnItemClickListener(new ItemClickListener());
			bln = true;
		}catch (Exception e) {
			lstItemGID = oldGID;
			lstItemTitle = oldTitle;
			lstItemText = oldText;
			lstItemText2 = oldText2;
			lstItemZD = oldZD;
			lstItemTip = oldTip;
		}
        return bln;
	}	
	
	/**
	 * Opens PrjSelectActivity with empty id and DoingListGID, forwarding the workflow values and
	 * all four permission flags, then finishes this screen.
	 */
	private void f_add() {
		/* 添加 */
		Intent intent=new Intent(this,PrjSelectActivity.class);
		intent.putExtra("id", "");
		intent.putExtra("MenuCode", MenuCode);
		intent.putExtra("MenuName", MenuName);
		intent.putExtra("WfStepGID", WfStepGID);
		intent.putExtra("WfStepName", WfStepName);
		intent.putExtra("WfValue01", WfValue01);
		intent.putExtra("WfValue02", WfValue02);
		intent.putExtra("WfValue03", WfValue03);
		intent.putExtra("WfValue04", WfValue04);
		intent.putExtra("WfValue05", WfValue05);
		intent.putExtra("DoingListGID", "");
		intent.putExtra("DoingListName", "");
		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
		intent.putExtra("ModuleIsCheck", iModuleIsCheck);
		intent.putExtra("ModuleIsDo", iModuleIsDo);
		intent.putExtra("ModuleIsYS", iModuleIsYS);
		startActivity(intent);
		finish();		
	}	
	
	/* ListView单击响应事件 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
				View arg1,//The view within the AdapterView that was clicked
				int arg2,//The position of the view in the adapter
				long arg3//The row id of the item that was clicked
				) {
			TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
			String strGID = txtGID.getText().toString();
			String strTitle = txtTitle.getText().toString();
			// An empty GID marks the prompt or "no data" row, which opens nothing.
			if (strGID.length()>0) {
	            Intent intent; 
	            // Users with add permission open the edit screen; all others open the view screen.
	            if (iModuleIsAdd == 1){
 		            intent = new Intent(PrjJieKuanListActivity.this,PrjJieKuanEditActivity.class);	 
	            }else{
	            	intent = new Intent(PrjJieKuanListActivity.this,PrjJieKuanViewActivity.class);	
	            }
				intent.putExtra("id", strGID);
				intent.putExtra("MenuCode", MenuCode);
				intent.putExtra("MenuName", MenuName);
				intent.putExtra("WfStepGID", WfStepGID);
				intent.putExtra("WfStepName", WfStepName);
				intent.putExtra("WfValue01", WfValue01);
				intent.putExtra("WfValue02", WfValue02);
				intent.putExtra("WfValue03", WfValue03);
				intent.putExtra("WfValue04", WfValue04);
				intent.putExtra("WfValue05", WfValue05);
				intent.putExtra("DoingListGID", "");
				intent.putExtra("DoingListName", strTitle);
				intent.putExtra("ModuleIsAdd", iModuleIsAdd);
				intent.putExtra("ModuleIsCheck", iModuleIsCheck);
				startActivity(intent);
				finish();	
			}
		}
	}		
	
	
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. "-1" and "-101"
     * show network messages; any other value must be a JSON object with State and Msg, plus
     * ModuleIsAdd, ModuleIsCheck and Rows when State is 1. Any parse failure or missing key ends
     * in the "data parse failed" dialog.
     */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//挂载这个bundler  
			String val = msg.getData().getString("value");
			String reqKey = msg.getData().getString("key");
			if (reqKey != null && !reqKey.equals(strKey)) {return;}
			 
			try {
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context,"请检查网络设置","数据请求失败");
				}else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context,"请检查网络设置");
				}else{
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					
					if (State == 1) {
				        // Refreshed on every successful response, so later taps and the add item
				        // use the latest permissions.
				        iModuleIsAdd = person.getInt("ModuleIsAdd");
				        iModuleIsCheck = person.getInt("ModuleIsCheck");
						// A response before onCreateOptionsMenu leaves the item to that method.
						if (item1 != null){
							item1.setVisible(iModuleIsAdd == 1);
			    		}
						
			            JSONArray jsonData = person.getJSONArray("Rows");
			            // The result is not used; when LoadData fails the previous list simply
			            // stays on screen.
			            if (LoadData(jsonData)) { 
			    		}
					}
					else {
						tUtils.showDialog_Err(context,Msg);
					}
				}
			} catch (Exception e) {
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
    	}
    };	
    
    /**
     * Runs on a worker thread. All three callbacks wrap their result in a Bundle under "value" and
     * send it to the Handler, so views are only changed in handleMessage, whatever thread the
     * callbacks use.
     */
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			/* 函数调用 */
			final String reqKey = strKey;
			ApiPrj.GetProjectJieKuanList(context,MenuCode,WfStepGID, 0, reqKey,new ApiPrj.ClientCallback() { 
				@Override
				public void onSuccess(Object data) {
					// onSuccess data is cast to String; any other type would throw
					// ClassCastException here instead of reaching the Handler.
					String strData = (String)data;
	            	 Message msg = new Message();
	            	 
	            	 // 创建Bundler  
	            	Bundle data1 = new Bundle();  
		              data1.putString("value",strData);
		              data1.putString("key",reqKey);
		              msg.setData(data1);
		              handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String s) {
					Message msg = new Message();
					Bundle data1 = new Bundle();  
	              // onFailure and onError both send "-101", so the user sees the same network
	              // message for either case.
	              data1.putString("value","-101");
					msg.setData(data1);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					Bundle data1 = new Bundle();  
	              data1.putString("value","-101");
					msg.setData(data1);
					handler.sendMessage(msg);
					
				}

			});				 
		}
    };	
   
    /**
     * The constructor inflates one view per row into itemViews, which getCount and getItem use;
     * getView builds its own recycled rows from the activity's arrays instead.
     */
    public class ListViewAdapter extends BaseAdapter {//自定义Adapter，BaseAdapter的子类
		View[] itemViews;
		public ListViewAdapter(String[] itemGID,String[] itemTitle,String[] itemText,String[] itemText2,String[] itemZD,String[] itemTip) {//构造器
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(itemGID[i],itemTitle[i],itemText[i],itemText2[i],itemZD[i],itemTip[i]);//调用makeItemView
			}
		}
		public int getCount() {/* 得到项目数 */
		return itemViews.length;
		}
		public View getItem(int position) {/* 得到项目 */
			return itemViews[position];
		}
		/**
		 * The position is used as the id, so the row id passed to a click equals the position.
		 */
		public long getItemId(int position) {/*得到项目的id*/
			return position;
		}
		/*取得每一条的视图*/
		private View makeItemView(String strGID,String strTitle,String strText,String strText2,String strZD,String strTip) {
			//使用View的对象itemView与activity_data_list_no_img XML文件关联
			View itemView = ((LayoutInflater)PrjJieKuanListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_data_list_no_img, null);
	     // 取得Gid视图并显示项目数据
			TextView txtGId = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGId.setText(strGID);
            // 取得标题视图并显示项目数据
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);
            // 取得内容视图并显示项目数据
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);
            // 取得内容视图并显示项目数据
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);
            // 取得重点视图并显示项目数据
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			if (strZD.equals("2")) {
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}
			else {
				image.setImageResource(tUtils.getImageId("no"));
			}	
            // 取得提醒视图并显示项目数据
			ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
			if (strTip.equals("1")) {
				imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}
			else {
				imageTip.setImageResource(tUtils.getImageId("no"));
			}				
			return itemView;
		}
		/**
		 * Inflates a row only when convertView is null and keeps the view lookups in a ViewHolder
		 * stored as the tag. Every field is set on each call because a recycled view still shows
		 * an earlier row's content.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)PrjJieKuanListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ViewHolder holder = null;  
	        
			if (convertView == null) {
				/*载入View布局*/
				convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
				holder = new ViewHolder();  
	           
				holder.data_list_no_img_itemGID   =  (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
				holder.data_list_no_img_itemTitle =  (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
				holder.data_list_no_img_itemText  =  (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
				holder.data_list_no_img_itemText2  =  (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);
	            holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
	            holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);
	            convertView.setTag(holder);
	        }  
	        else{  
	            holder = (ViewHolder)convertView.getTag();  
	        }  
	        
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			if (lstItemZD[position].equals("2")) {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}
			else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}
			if (lstItemTip[position].equals("1")) {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
			}
			else {
				holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
			}
			return convertView;
		}
		/**
		 * Holds the six child views of one row so recycled rows skip repeated findViewById calls.
		 */
		class ViewHolder{
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
    }
   
}
