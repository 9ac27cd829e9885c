/*
 * Shows a searchable list of goods-plan records for one workflow step, fetched from the server
 * through ApiMaterial. onCreate reads the menu and step values from the launching Intent, wires up
 * the search box, shows a placeholder row and starts a background request. Every change to the
 * search text starts another request. Each reply is posted to the main-thread Handler, which drops
 * stale replies, stores the permission flags from the reply, rebuilds the menu and passes the rows
 * to LoadData. LoadData fills six parallel arrays that the adapter reads by position; tapping a
 * row or the Add item opens another screen with the same menu, step and flag values and finishes
 * this one.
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
import tmis.utility.service.ApiMaterial;

public class MatPrjGoodsPlanListActivity  extends ActionActivity{
	
	/**
	 * Menu id for the Add item; Menu.FIRST is the first id value an app may use for its own items.
	 */
	public static final int Menu_Add = (Menu.FIRST);
	
	private String MenuCode;
	private String MenuName;
	private String WfStepGID;
	private String WfStepName;
	/**
	 * The WfValue fields come from the launch Intent and are forwarded unchanged to the add and
	 * info screens; onCreate turns null extras into "", so the equals checks and putExtra calls
	 * never see null. WfValue01 equal to "1" also shows the Add item.
	 */
	private String WfValue01="";
	private String WfValue02="";
	private String WfValue03="";
	private String WfValue04="";
	private String WfValue05="";
	/**
	 * Permission flags stay 0 until the first successful reply fills them from its Module* fields.
	 * The add and info screens receive all ten, but this screen reads only iModuleIsAdd, for the
	 * Add item.
	 */
	private int iModuleIsAdd=0;
	private int iModuleIsCheck=0;
	private int iModuleIsPrint=0;
	private int iModuleIsQR=0;
	private int iModuleIsJK=0;
	private int iModuleIsCG=0;
	private int iModuleIsBXSQ=0;
	private int iModuleIsBXChk=0;
	private int iModuleIsFileUp=0;
	private int iModuleIsViewSalePrice=0;	
	ListView listView;
	/**
	 * Six parallel arrays of equal length, where index i describes list row i. The initial single
	 * row is a search hint with an empty GID, so tapping it does nothing. LoadData replaces all
	 * six together.
	 */
	String[] lstItemGID = new String[] { "" };
	String[] lstItemTitle = new String[] { "请输入关键字查询" };
	String[] lstItemText = new String[] { "可包含：单号、工程名称、工程地址" };
	String[] lstItemText2 = new String[] { "" };
	String[] lstItemZD = new String[] { "" };
	String[] lstItemTip = new String[] { "" };

	private SearchEditText mSearchView;
	/**
	 * Holds the current search text. It is volatile because request threads read it while the UI
	 * thread writes it, and the handler compares each reply's key against it.
	 */
	public volatile String strKey="";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mat_prj_goods_plan_list);
		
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
		if (WfValue01==null) WfValue01="";
		if (WfValue02==null) WfValue02="";
		if (WfValue03==null) WfValue03="";
		if (WfValue04==null) WfValue04="";
		if (WfValue05==null) WfValue05="";
		this.setTitle(WfStepName + " - " + MenuName);
		listView = (ListView) findViewById(R.id.listView1); 
		mSearchView = (SearchEditText) findViewById(R.id.searchView);
		// LoadInit must run after mSearchView has been found, because it attaches the text watcher
		// to that view.
		LoadInit();
		listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip)); //添加并且显示
        //添加点击
        listView.setOnItemClickListener(new ItemClickListener());
        // The first request runs with strKey still "", so it fetches the list with no keyword.
        new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean retValue = true;
        // On the first build iModuleIsAdd is still 0, because no reply has arrived yet, so only
        // WfValue01 equal to "1" shows the Add item; each list reply rebuilds the menu.
        if ((WfValue01!=null && WfValue01.equals("1")) || iModuleIsAdd==1)
        {
           //添加:
             menu.add(0, Menu_Add, 1, "添加").setShowAsAction(
                             MenuItem.SHOW_AS_ACTION_IF_ROOM);
             // The superclass result is returned only when the Add item was added; otherwise the
             // method returns true, so the menu is still shown.
             retValue = super.onCreateOptionsMenu(menu);        
        }
		return retValue;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean retValue = true;
		int itemID = item.getItemId();
		// The Add item can be visible because WfValue01 is "1" while the reply has not granted
		// add. In that case the tap shows a no-permission dialog instead of opening the add
		// screen.
		if (itemID == Menu_Add) {
            if (iModuleIsAdd == 1) 
            {
                f_add();
            } else {
                tUtils.showDialog(context, "无权限");
            }
		} else if (itemID == android.R.id.home) {
			//返回
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			// Only MenuCode and MenuName are passed back. The step list screen is started fresh
			// and this one is finished, so this screen leaves the back stack.
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();			
		} else {
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	//捕获返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// The back key is handled the same way as the home button; returning true consumes the
		// event, so the default back handling does not run as well.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			
			//返回
			Intent intent = new Intent(this, TWFWorkFlowStepListActivity.class);
			intent.putExtra("MenuCode", MenuCode);
			intent.putExtra("MenuName", MenuName);
			startActivity(intent);
			finish();
			retValue = true;
		}else{
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}
	
	
	
	
	//加载初始值
	private void LoadInit()
	{		
		mSearchView.setFocusable(true);
		mSearchView.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Every text change, including each single keystroke, starts its own request with
				// the current key. The handler drops replies made for a key that is no longer current.
				String key = s.toString();
				strKey=key;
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
	
	//异步线程
	
	//启动子线程：
	Runnable runnable = new Runnable() 
	{
	@Override  
	    public void run() 
	    { 	    	
	    	//多线程通讯（处理大数据列表 
			final String reqKey = strKey;
			ApiMaterial.GetMatPrjGoodsPlanList(context, MenuCode, WfStepGID, 0, reqKey, new ApiMaterial.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					
					//主线程通讯：
					String strData=(String)data;
					// The reply is moved into a Message because the handler was created on the
					// main thread with the no-argument constructor, so handleMessage runs there,
					// where views may be touched.
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("value", strData);
					b.putString("key", reqKey);
					msg.setData(b);
					handler.sendMessage(msg);					
				}
				@Override
				public void onFailure(String message) {
					//主线程通讯：
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					// Failure and error messages carry no "key", so the handler never drops them
					// as stale and shows the network dialog whichever request failed.
					b.putString("value", "-101");
					msg.setData(b);
					handler.sendMessage(msg);
				}
				@Override
				public void onError(Exception e) {
					//主线程通讯：
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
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
			
			String val = msg.getData().getString("value");
			String replyKey = msg.getData().getString("key");
			// A null key marks a failure message, which is always shown; a success reply whose key
			// differs from the current text is ignored.
			if (replyKey != null && !replyKey.equals(strKey)) return;
			try
			{
				if("-1".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置","数据请求失败");
				}
				else if("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context,"请检查网络设置");
				}
				else
				{
					JSONTokener jsonParser = new JSONTokener(val);  
					// The cast assumes the reply body is a JSON object; an array or plain value
					// throws ClassCastException, which the catch below reports as a parse failure.
					JSONObject person = (JSONObject) jsonParser.nextValue();  
					int State=person.getInt("State");
					String Msg=person.getString("Msg");
					if (State==1)//调用成功
					{
						// Flags are assigned one by one, so a missing key throws after the earlier
						// flags have already been updated. The catch then shows the parse dialog
						// and the list stays as it was.
						iModuleIsAdd=person.getInt("ModuleIsAdd");
						iModuleIsCheck=person.getInt("ModuleIsCheck");
						iModuleIsPrint=person.getInt("ModuleIsPrint");
						iModuleIsQR=person.getInt("ModuleIsQR");
						iModuleIsJK=person.getInt("ModuleIsJK");
						iModuleIsCG=person.getInt("ModuleIsCG");
						iModuleIsBXSQ=person.getInt("ModuleIsBXSQ");
						iModuleIsBXChk=person.getInt("ModuleIsBXChk");
						iModuleIsFileUp=person.getInt("ModuleIsFileUp");
						iModuleIsViewSalePrice=person.getInt("ModuleIsViewSalePrice");
						// Rebuilds the options menu so the Add item reflects the new iModuleIsAdd.
						invalidateOptionsMenu();
						JSONArray jsonData = person.getJSONArray("Rows");
						LoadData(jsonData);
					}
					else
					{
						tUtils.showDialog_Err(context, Msg);
					}										
				}
			}
			catch(Exception ex){
				tUtils.showDialog_Err(context,"数据解析失败。");
			}
		}
	};
	
	private boolean LoadData(JSONArray _JsonData)
	{
		boolean bln=false;
		int iRow;
		// The previous arrays are kept so that any exception below restores them, keeping the
		// arrays consistent with the adapter still attached to the list.
		String[] oldGID=lstItemGID, oldTitle=lstItemTitle, oldText=lstItemText, oldText2=lstItemText2, oldZD=lstItemZD, oldTip=lstItemTip;
		try
		{
			if (_JsonData==null)
			{
				throw new Exception("无数据。");
			}
			// An empty result shows one "无数据" row with an empty GID, which the click listener
			// ignores.
			if (_JsonData.length()==0)
			{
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
			else
			{
				lstItemGID = new String[_JsonData.length()];
				lstItemTitle = new String[_JsonData.length()];
				lstItemText = new String[_JsonData.length()];
				lstItemText2 = new String[_JsonData.length()];
				lstItemZD = new String[_JsonData.length()];
    			lstItemTip = new String[_JsonData.length()];
    			for(iRow=0;iRow<_JsonData.length();iRow++)
    			{
    				JSONObject objData=_JsonData.getJSONObject(iRow);
    				// getString throws when a field is missing, so every field read in this loop
    				// must be present in each row. One bad row aborts the whole load, and the
    				// catch restores the old arrays without a dialog, because the exception never
    				// reaches the handler.
    				String strDataGID=objData.getString("GID").trim();
    				String strDataTitle="";
    				String strDataTxt="";
    				String strDataTxt2="";
    				String strTip="";
    				String strCode=objData.getString("Code").trim();
    				String strDate=objData.getString("Date").trim();
    				String strProjectCode=objData.getString("ProjectCode").trim();
                    //标题
    				String strProjectName=objData.getString("ProjectName").trim();
    				String strProjectAdd=objData.getString("ProjectAdd").trim();
    				String strMgrUserName=objData.getString("MgrUserName").trim();
    				String strCLUserName=objData.getString("CLUserName").trim();
    				String strJLUserName=objData.getString("JLUserName").trim();
    				String strMero=objData.getString("Mero").trim();
    				String strStepName=objData.getString("StepName").trim();
                    
    				if (strProjectName.length()>0) 
    				{
    					strDataTitle += strProjectName;
    				}
                    //第1行
    				if (strCode.length()>0) 
    				{
    					// Example: Code "P7" with Date "D1" gives "单据号：P7    申请日期：D1", made of the
    					// two trailing spaces here plus the two leading ones below. With no Code,
    					// the line starts with two spaces.
    					strDataTxt += "单据号：" + strCode + "  ";
    				}
    				if (strDate.length()>0) 
    				{
    					strDataTxt += "  申请日期：" + strDate ;
    				}
                    //第2行
    				if (strMero.length()>0) 
    				{
    					strDataTxt2 += "备注：" + strMero;
    				}
    				//ZD
    				lstItemGID[iRow] = strDataGID;
    				lstItemTitle[iRow] = strDataTitle ;
    				lstItemText[iRow] = strDataTxt;
    				lstItemText2[iRow] = strDataTxt2;
    				// With ZD set to "0" and an empty tip, the adapter shows the "no" image for
    				// both the star and the clock on every loaded row.
    				lstItemZD[iRow] = "0";
					lstItemTip[iRow] = strTip;
    			}				
			}
		      // A new adapter is built on each load. Because getView reads the activity fields by
		      // position, the fields must be assigned before this call.
		      listView.setAdapter(new ListViewAdapter(lstItemGID,lstItemTitle,lstItemText,lstItemText2,lstItemZD,lstItemTip)); //添加并且显示
		      //添加点击
		      listView.setOnItemClickListener(new ItemClickListener());
		      bln=true;		      
		}
		catch(Exception ex)
		{
			lstItemGID=oldGID; lstItemTitle=oldTitle; lstItemText=oldText; lstItemText2=oldText2; lstItemZD=oldZD; lstItemTip=oldTip;
		}
		return bln;
	}	
	
	private void f_add() 
	{
		Intent intent = new Intent(this, MatPrjGoodsPlanAddSelectPrjActivity.class);
        intent.putExtra("id", ""); // "" 新增 否则 编辑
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
        intent.putExtra("ModuleIsPrint", iModuleIsPrint);
        intent.putExtra("ModuleIsQR", iModuleIsQR);
        intent.putExtra("ModuleIsJK", iModuleIsJK);
        intent.putExtra("ModuleIsCG", iModuleIsCG);
        intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
        intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
        intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
        intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice); // 是否显示销售价 0 不显示 1 显示
        startActivity(intent);
        // Finishing here means the list is reached again only through a new launch.
        this.finish();
	}

    class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        	TextView  txtGID = (TextView)arg1.findViewById(R.id.data_list_no_img_itemGID); 
        	TextView  txtTitle = (TextView)arg1.findViewById(R.id.data_list_no_img_itemTitle);
        	// The GID is read back from the row's text view, not from the arrays; placeholder rows
        	// hold "" there.
        	String strGID=txtGID.getText().toString();
        	String strTitle=txtTitle.getText().toString();
        	//防止外部数据未读入时导致 bug
        	if (strGID.length()>0)
        	{
        		Intent intent = new Intent(MatPrjGoodsPlanListActivity.this, MatPrjGoodsPlanInfoActivity.class);
        		intent.putExtra("id", strGID); // "" 新增 否则 编辑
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
        		// The row title is passed as DoingListName, while DoingListGID stays "".
        		intent.putExtra("DoingListName", strTitle);
        		intent.putExtra("ModuleIsAdd", iModuleIsAdd);
                intent.putExtra("ModuleIsCheck", iModuleIsCheck);
                intent.putExtra("ModuleIsPrint", iModuleIsPrint);
                intent.putExtra("ModuleIsQR", iModuleIsQR);
                intent.putExtra("ModuleIsJK", iModuleIsJK);
                intent.putExtra("ModuleIsCG", iModuleIsCG);
                intent.putExtra("ModuleIsBXSQ", iModuleIsBXSQ);
                intent.putExtra("ModuleIsBXChk", iModuleIsBXChk);
                intent.putExtra("ModuleIsFileUp", iModuleIsFileUp);
                intent.putExtra("ModuleIsViewSalePrice", iModuleIsViewSalePrice); // 是否显示销售价 0 不显示 1 显示
        		startActivity(intent);
        		MatPrjGoodsPlanListActivity.this.finish();
        	}
        }
    }

    
    /**
     * Adapter for the list rows. Its constructor builds one view per entry into itemViews, which
     * getCount and getItem use, while getView binds recycled views from the activity's arrays by
     * position. As the shown code creates it, both sources have the same length.
     */
    public class ListViewAdapter extends BaseAdapter {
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

        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle,
        		String[] itemText, String[] itemText2, String[] itemZD,
        		String[] itemTip) {
            // All six arrays must be at least as long as itemGID, or this loop throws.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i],itemText2[i],itemZD[i],itemTip[i]);
            }
        }

        private View makeItemView(String strGID,String strTitle, String strText, String strText2, String strZD, String strTip) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);
            
            TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
            txtGID.setText(strGID);
            
            TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
            text2.setText(strText2);
            
            ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
            // The star is shown only for ZD "2" and the clock only for tip "1"; any other value,
            // including "0" and "", gets the "no" image.
            if (strZD.equals("2"))
            {
                image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else
            {
            	image.setImageResource(tUtils.getImageId("no"));
            }
            
            ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
            if (strTip.equals("1"))
            {
            	imageTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else
            {
            	imageTip.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		// 将布局xml 变为 View，类型是View  
			LayoutInflater mInflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			ViewHolder holder;
			// A view is inflated only when there is none to recycle; the ViewHolder stored as the
			// tag saves the six lookups when a view is reused.
			if (convertView == null) 
	   		{
	   			convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
	   			//新建1个
	   			holder = new ViewHolder();
	   			holder.data_list_no_img_itemGID = (TextView)convertView.findViewById(R.id.data_list_no_img_itemGID);
	   			holder.data_list_no_img_itemTitle = (TextView)convertView.findViewById(R.id.data_list_no_img_itemTitle);
	   			holder.data_list_no_img_itemText = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText);
	   			holder.data_list_no_img_itemText2 = (TextView)convertView.findViewById(R.id.data_list_no_img_itemText2);	
	   			holder.data_list_no_img_itemImgStar = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgStar);
	   			holder.data_list_no_img_itemImgTip = (ImageView)convertView.findViewById(R.id.data_list_no_img_itemImgTip);	
	   			//设置控件集到convertView   
	   			convertView.setTag(holder);
	   		}
	   		else
	   		{
				holder = (ViewHolder)convertView.getTag();
	   		}
			// 设置文字和图片   			
   			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
   			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
   			holder.data_list_no_img_itemText.setText(lstItemText[position]);
   			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
            if (lstItemZD[position].equals("2"))
            {
            	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
            }
            else
            {
            	holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            if (lstItemTip[position].equals("1"))
            {
            	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("tmis_clock_36x36_01"));
            }
            else
            {
            	holder.data_list_no_img_itemImgTip.setImageResource(tUtils.getImageId("no"));
            } 				
	   		return convertView;
		}
		
		/**
		 * Holds the six child views of one row layout, so a recycled row can be rebound without
		 * calling findViewById again.
		 */
		class ViewHolder {
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
    }	
}
