/*
 * Shows a searchable list of bills for one project and one bill type, both received through the
 * launching Intent. onCreate and every edit of the search box start the shared runnable on a new
 * thread. That runnable calls ApiReportA8099.G8099052_Prj_Bill_List with the current key and posts
 * the raw reply, tagged with that key, to handler. The handler drops replies whose key no longer
 * equals strKey, shows a dialog for either failure code, and passes the Rows array to LoadData.
 * LoadData rebuilds six parallel String arrays and installs a new ListViewAdapter. Tapping a row
 * may open a detail screen, and Back or Up returns to the bill-type screen.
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
import tmis.utility.common.DateUtil;
import tmis.utility.service.ApiReportA8099;

public class ReportA8099PrjListBillListActivity extends ActionActivity {

	/**
	 * Filled in onCreate from the Intent extras. PrjGID and BillTypeGID are the query parameters,
	 * and the navigation code forwards these values to the next screen.
	 */
	private String MenuCode;
	private String MenuName;
	private String PrjGID = "";
	private String PrjName = "";
	private String BillTypeGID;
	private String BillTypeName;

	ListView listView;
	private SearchEditText mSearchView;
    /**
     * Six parallel arrays, one entry per list row, always reassigned together so that index i in
     * each describes the same bill. The initial single entry is a prompt row with an empty GID,
     * which the click listener ignores.
     */
    String[]  lstItemGID =  new String[] {""};
    String[]  lstItemTitle = new String[] {"\u8bf7\u8f93\u5165\u5173\u952e\u5b57\u67e5\u8be2"}; 
    String[]  lstItemText = new String[] {"\u53ef\u5305\u542b\uff1a\u5355\u53f7"};
    String[]  lstItemText2 = new String[] {""};
    String[]  lstItemZD = new String[] {""};
    String[]  lstItemTip = new String[] {""};
	
    
    /**
     * Current search text, written by the TextWatcher and compared by handler against each reply's
     * key, so only the newest query's result is shown.
     */
    public String strKey = "";
    
    /**
     * Created while the activity is constructed, so messages are handled on that thread and
     * LoadData may touch the ListView here.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String val = b.getString("value");
			// A reply for an older key is dropped. Typing starts several requests that may finish
			// out of order; for example, a reply for "a" that arrives after "ab" was typed is
			// ignored.
			if (!strKey.equals(b.getString("key"))) {
				return;
			}
			
			try {

				// 解析数据
				if ("-1".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
				} else if ("-101".equalsIgnoreCase(val)) {
					tUtils.showDialog(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
				} else {

					// Any value other than the two failure codes is parsed as a JSON object.
					// Non-object text, or a missing State or Msg field, throws and lands in the
					// catch.
					JSONTokener jsonParser = new JSONTokener(val);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					int State = person.getInt("State");
					String Msg = person.getString("Msg");
					// Only State 1 is read for Rows; any other state shows the server's Msg
					// instead.
					if (State == 1) {
						JSONArray jsonData = person.getJSONArray("Rows");

						if (LoadData(jsonData)) {
						}
				  } 
				  else {
					tUtils.showDialog_Err(context, Msg);				  
				  }
				}

			} catch (Exception e) {
				tUtils.showDialog_Err(context, "\u6570\u636e\u89e3\u6790\u5931\u8d25\u3002");				
			}

		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			// 获取当前业务数据方法
			final String strQueryKey = strKey;
			ApiReportA8099.G8099052_Prj_Bill_List(context, PrjGID, BillTypeGID,  strQueryKey,
					new ApiReportA8099.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							String strData = (String) data;
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", strData);
							dataBundle.putString("key", strQueryKey);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							// Failure and error both post -101, so the handler shows the same
							// network dialog for either.
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							dataBundle.putString("key", strQueryKey);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							Message msg = new Message();
							Bundle dataBundle = new Bundle();
							dataBundle.putString("value", "-101");
							dataBundle.putString("key", strQueryKey);
							msg.setData(dataBundle);
							handler.sendMessage(msg);
						}
					});
			
		}
	};	    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_report_a8099_prj_list_bill_list );
		
		Intent intent = getIntent();
		this.MenuCode = intent.getStringExtra("MenuCode");
		this.MenuName = intent.getStringExtra("MenuName");

		this.PrjGID = intent.getStringExtra("PrjGID");
		this.PrjName = intent.getStringExtra("PrjName");
		
		this.BillTypeGID = intent.getStringExtra("BillTypeGID");
		this.BillTypeName = intent.getStringExtra("BillTypeName");
		
		// The title joins bill type, project and menu names; a missing extra appears as "null" in
		// the text.
		this.setTitle( this.BillTypeName + " - " + this.PrjName + " - " + this.MenuName);

        listView = (ListView) this.findViewById(R.id.listView1);
		mSearchView = (SearchEditText) findViewById(R.id.searchView);

		// Must run after mSearchView is looked up, since it attaches the listener to that view.
		LoadInit();

        // Shows the prompt row until the first reply replaces the adapter.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip));
        listView.setOnItemClickListener(new ItemClickListener());
        
        // First query, sent while strKey is still empty.
        new Thread(runnable).start();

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
        } 
        else if (id == android.R.id.home) {
        	// Up starts the bill-type screen again with only menu and project extras, then
        	// finishes this screen.
        	Intent intent = new Intent(this, ReportA8099PrjListBillActivity.class);
        	intent.putExtra("MenuCode", this.MenuCode); 
        	intent.putExtra("MenuName", this.MenuName); 
        	intent.putExtra("PrjGID", this.PrjGID ); 
        	intent.putExtra("PrjName", this.PrjName ); 
        	startActivity(intent);
        	this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }    
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
       // Back on key down does the same as Up, so both paths leave this screen the same way.
       if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction()==KeyEvent.ACTION_DOWN) { 
       	  Intent intent = new Intent(this, ReportA8099PrjListBillActivity.class);
       	  intent.putExtra("MenuCode", this.MenuCode); 
       	  intent.putExtra("MenuName", this.MenuName); 
       	  intent.putExtra("PrjGID", this.PrjGID ); 
       	  intent.putExtra("PrjName", this.PrjName ); 
       	  startActivity(intent);
       	  finish(); 
          return true; 
        }else{ 
          return super.onKeyDown(keyCode, event); 
        }
    }

	private void LoadInit() {


		mSearchView.setFocusable(true);
		// Every change, including deletions, starts a new thread with the shared runnable. Nothing
		// limits how often it fires, so the key check in handler is what keeps the list matched to
		// the box.
		mSearchView.addTextChangedListener(new TextWatcher() { 

			  public void onTextChanged(CharSequence s, int start, int before, int count) {

					String key = s.toString();
					strKey = key;
					
					//执行异步线程查询
					Thread thread = new Thread(runnable);
					thread.start();

			  } 

			  public void beforeTextChanged(CharSequence s, int start, int count,int after) { 
			  } 

			  public void afterTextChanged(Editable s) { 
			  } 

		 }); 
	}

    private boolean LoadData(JSONArray _JsonData )
	{

		boolean bln = false;
		// Snapshot of the current arrays. The fields are reassigned before any row is parsed, so a
		// throw mid-loop would leave getView reading half-filled arrays unless the catch restores
		// these.
		String[][] oldLists = { lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemZD, lstItemTip };
		try {

			// Throwing here falls into the catch below, so a null Rows array leaves the
			// previous list on screen, shows an error and LoadData returns false.
			if ( _JsonData == null )
			{
				throw new Exception("\u65e0\u6570\u636e\u3002"); 
			} else if (_JsonData.length() == 0)
			{
				// An empty result becomes one row with a fixed title and an empty GID, so it shows
				// as text but tapping it does nothing.
				this.lstItemGID = new String[1];
				this.lstItemTitle = new String[1];
				this.lstItemText = new String[1];
		    	this.lstItemText2 = new String[1];
				this.lstItemZD = new String[1];
				this.lstItemTip = new String[1];
				
				this.lstItemGID[0] = "";
				this.lstItemTitle[0] = "\u65e0\u6570\u636e";
				this.lstItemText[0] = "";
				this.lstItemText2[0] = "";
				this.lstItemZD[0] = "";
				this.lstItemTip[0] = "";
				
			}
			else
			{
				this.lstItemGID = new String[_JsonData.length()];
				this.lstItemTitle = new String[_JsonData.length()];
				this.lstItemText = new String[_JsonData.length()];
				this.lstItemText2 = new String[_JsonData.length()];
				this.lstItemZD = new String[_JsonData.length()];
				this.lstItemTip = new String[_JsonData.length()];
				
				//声明明细数据
				JSONObject objData = null;
				
		    	for (int iRow = 0 ; iRow < _JsonData.length() ; iRow++)
		    	{
		    		objData = _JsonData.getJSONObject(iRow);
	    		
			    	//循环解析数据
					String strDataGID = objData.getString("BillGID").trim();
					String strDataTitle = "";
					String strDataTxt = "";
					String strDataTxt2 = "";
					String strTip = "";
					String strZDState = "";

					// Only bill type G3502 fills display text. For any other type, each row keeps
					// its GID but has an empty title, text and flag.
					if ( BillTypeGID.equalsIgnoreCase("G3502") )
					{
						String strName = objData.getString("BillName").trim();
						String strBillMero = objData.getString("BillMero").trim();
						String strMgrUserName = objData.getString("MgrUserName").trim();
						String strYSUserName = objData.getString("YSUserName").trim();
						String strReqCloseDate = objData.getString("Date2").trim();
						String strWriteUserName = objData.getString("BillWriteUserName").trim();
						String strWfStepName = objData.getString("WfStepName").trim();
	
						int iBugState = objData.getInt("iValue1");
						
						strDataTitle = "";
						// The workflow step, when present, is shown in brackets before the bill
						// name.
						if ( strWfStepName.length() > 0 )
						{
							strDataTitle += "[" + strWfStepName + "]";
						}
						strDataTitle += strName;
	
						strDataTxt = "";
						strDataTxt +=  "\u63d0\u4ea4\u4eba\uff1a" + strWriteUserName + "\u3000\u3000";
						if ( strReqCloseDate.length() > 0 )
						{
							strDataTxt +=  "\u8981\u6c42\u5173\u95ed\u65f6\u95f4\uff1a" + strReqCloseDate;
						}
						strDataTxt += "\n";
						
						if ( strMgrUserName.length() > 0 )
						{
							strDataTxt +=  "\u8d23\u4efb\u4eba\uff1a" + strMgrUserName + " ";
						}
						if ( strYSUserName.length() > 0 )
						{
							strDataTxt +=  "\u3000\u3000\u9a8c\u6536\u4eba\uff1a" + strYSUserName + " ";
						}
						
						strDataTxt2 = "";
						if ( strBillMero.length() > 0 )
						{
							strDataTxt2 +=  "\u63cf\u8ff0\uff1a" + tUtils.GetSubString(strBillMero,20) ;
						} 
						
						// The dates are compared as strings, not parsed, so the check relies on
						// both sides sharing one sortable format. A row gets the star flag "2"
						// when iValue1 is not 2 and the current date is on or after Date2. With an
						// empty Date2, any non-empty date string compares greater, so the star is
						// set.
						if ( iBugState != 2 && DateUtil.getDate().compareTo(strReqCloseDate) >= 0)
						{
							strZDState = "2";
						} 
						
					}
					
					// Each index is written within its own iteration, so all six arrays end up
					// fully filled to the length of Rows.
					this.lstItemGID[iRow] = strDataGID;
					this.lstItemTitle[iRow] = strDataTitle;
					this.lstItemText[iRow] = strDataTxt;
					this.lstItemText2[iRow] = strDataTxt2;
					this.lstItemZD[iRow] = strZDState;
					this.lstItemTip[iRow] = strTip;
		    	} 
			}

	        // A new adapter is created rather than refreshing the old one, because the array
	        // fields themselves were replaced.
	        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText,lstItemText2,lstItemZD,lstItemTip));
	        listView.setOnItemClickListener(new ItemClickListener());      		
	        
			bln = true;

		} catch (Exception e) {
			// Puts back the arrays from before the call so the fields match the adapter still on
			// screen.
			this.lstItemGID = oldLists[0];
			this.lstItemTitle = oldLists[1];
			this.lstItemText = oldLists[2];
			this.lstItemText2 = oldLists[3];
			this.lstItemZD = oldLists[4];
			this.lstItemTip = oldLists[5];
			tUtils.showDialog_Err(context, "\u6570\u636e\u89e3\u6790\u5931\u8d25\u3002");
		}

		return bln;

	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
		      // The GID is read from the tapped row's view rather than the arrays, so it is the
		      // value that was rendered.
		      TextView txtGID = (TextView) arg1.findViewById(R.id.data_list_no_img_itemGID);
		      TextView txtTitle = (TextView) arg1.findViewById(R.id.data_list_no_img_itemTitle);
		      String strGID = txtGID.getText().toString();
		      String strTitle = txtTitle.getText().toString();
		      
		      // An empty GID marks the prompt and no-data rows, which do nothing when tapped.
		      if ( strGID.length() > 0 )
		      {
		    	  Intent intent = null;
		    	  
					// Only G3502 maps to a detail screen; for other types intent stays null and
					// the tap does nothing.
					if ( BillTypeGID.equalsIgnoreCase("G3502") )
					{
			  			intent = new Intent(ReportA8099PrjListBillListActivity.this, PrjProjectBugViewActivity.class);
					} 
		    	  
					if ( intent != null )
					{
						intent.putExtra("id", strGID ); 
						intent.putExtra("MenuCode", ReportA8099PrjListBillListActivity.this.MenuCode ); 
	  	     		 	intent.putExtra("MenuName", ReportA8099PrjListBillListActivity.this.MenuName ); 
	  	     		 	intent.putExtra("PrjGID", ReportA8099PrjListBillListActivity.this.PrjGID ); 
	  	     		 	intent.putExtra("PrjName", ReportA8099PrjListBillListActivity.this.PrjName ); 
	  	     		 	intent.putExtra("BillTypeGID", ReportA8099PrjListBillListActivity.this.BillTypeGID ); 
	  	     		 	intent.putExtra("BillTypeName", ReportA8099PrjListBillListActivity.this.BillTypeName ); 
						// Passes the full menu, project and bill-type context plus a fixed
						// FromIndex, then finishes this screen so it is not left beneath the
						// detail screen.
						intent.putExtra("FromIndex", 8099052 );
	  	     		 	startActivity( intent );
	  	     		 	
	  	     		 	ReportA8099PrjListBillListActivity.this.finish();
					}
		      }
		      
		}
	}
	
 	public class ListViewAdapter extends BaseAdapter {

	 	/**
	 	 * Built eagerly from the constructor arguments. Its length sets getCount and getItem
	 	 * returns these views, while getView renders from the activity's fields.
	 	 */
	 	View[] itemViews;

	 	public ListViewAdapter(String[] itemGID,String[] itemTitle, String[] itemText,
	 			String[] itemText2, String[] itemZD,String[] itemTip) {

	 		// All six arrays must be at least as long as itemGID, or the loop throws
	 		// ArrayIndexOutOfBoundsException.
	 		itemViews = new View[itemGID.length];

	 		for (int i = 0; i < itemViews.length; ++i) {

	 			itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i],itemText2[i],
	 					itemZD[i],itemTip[i]);
	 		}

	 	}

	 	public int getCount() {
	 		return itemViews.length;
	 	}

	 	public View getItem(int position) {
	 		return itemViews[position];
	 	}

	 	public long getItemId(int position) {
	 		return position;
	 	}

	 	/**
	 	 * Inflates a fresh row with no parent and fills it. The star image appears when strZD is
	 	 * "2" and the clock when strTip is "1"; otherwise the "no" image is used.
	 	 */
	 	private View makeItemView(String strGID,String strTitle, String strText, String strText2, String strZD, String strTip) {

	       LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View itemView = inflater.inflate(R.layout.activity_data_list_no_img, null);

	 		// 设置 GID
		    TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
		    txtGID.setText(strGID);

	 		// 设置标题
	 		TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
	 		title.setText(strTitle);

	 		// 设置信息
	 		TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
	 		text.setText(strText);
	 		
	 		TextView txt2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
	 		txt2.setText(strText2);

	 		// 设置图标状态
	 		ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
	 		if ( strZD.equals("2") )
	 		{
	 			image.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("tmis_star_22x22_01") );
	 		}
	 		else
	 		{
	 			image.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("no") );
	 		}	 		

	 		ImageView imageTip = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgTip);
	 		if ( strTip.equals("1") )
	 		{
	 			imageTip.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("tmis_clock_36x36_01") );
	 		}
	 		else
	 		{
	 			imageTip.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("no") );
	 		}	 		

	 		return itemView;
	 	}
	 	
	 	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater mInflater = (LayoutInflater) ReportA8099PrjListBillListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    ViewHolder holder;
		    //convertView为null的时候初始化convertView。
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.activity_data_list_no_img, null);
		        holder = new ViewHolder();
			    holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.data_list_no_img_itemGID);
			    holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.data_list_no_img_itemTitle);
			    holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText);
			    holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.data_list_no_img_itemText2);
			    holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgStar);
			    holder.data_list_no_img_itemImgTip = (ImageView) convertView.findViewById(R.id.data_list_no_img_itemImgTip);
		        convertView.setTag(holder);
		    }
		    else
		    {
		        holder = (ViewHolder) convertView.getTag();
		    }

		    holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
		    holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
		    holder.data_list_no_img_itemText.setText(lstItemText[position]);
		    holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
	 		// Both images are set on every call, because a recycled view may still show the
	 		// previous row's icons.
	 		if ( lstItemZD[position].equals("2") )
	 		{
		        holder.data_list_no_img_itemImgStar.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("tmis_star_22x22_01") );
	 		}
	 		else
	 		{
		        holder.data_list_no_img_itemImgStar.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("no") );
	 		}	 		

	 		if ( lstItemTip[position].equals("1") )
	 		{
		        holder.data_list_no_img_itemImgTip.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("tmis_clock_36x36_01") );
	 		}
	 		else
	 		{
		        holder.data_list_no_img_itemImgTip.setImageResource( ReportA8099PrjListBillListActivity.this.tUtils.getImageId("no") );
	 		}	 		
	 		

		    return convertView;
		}
	 	
		/**
		 * Holds one row's child views so recycled rows skip repeated findViewById lookups.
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
