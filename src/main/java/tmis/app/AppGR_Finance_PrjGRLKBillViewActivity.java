/*
 * Displays one bill, fetched by the id passed in the launching Intent, on a two-tab screen: the
 * first tab shows the bill's fields and the second its approval records. onCreate binds the views
 * and, when an id is present, starts a thread whose runnable calls
 * GR_ApiFinance.GetPrjGRLKBillInfo. Each callback outcome is packed into a Message under the key
 * "value" and sent to handler. handler parses the JSON reply, fills the text views and passes
 * Rows_TaskList to LoadData_Doing, which fills six parallel string arrays and installs
 * ListViewAdapter_Doing over them. Back and the Up button both reopen the bill list activity and
 * finish this one.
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
import tmis.utility.service.GR_ApiFinance;

public class AppGR_Finance_PrjGRLKBillViewActivity extends ActionActivity
{
	private TabHost mTabHost;   
	/**
	 * Project id: first taken from the Intent's PrjGID extra, then overwritten with ProjectInfoGID
	 * from a successful reply.
	 */
	private String PrjGID;

	private TextView labDoingMsg;
	private ImageButton btn_Add_Doing;
	ListView listView_Doing;
	/**
	 * Six parallel arrays with one approval row per index. LoadData_Doing replaces them together,
	 * and until then each holds a single empty string.
	 */
	String[] lstItem_DoingGID = { "" };
	String[] lstItem_DoingTitle = { "" };
	String[] lstItem_DoingText = { "" };
	String[] lstItem_DoingText2 = { "" };
	String[] lstItem_DoingZD = { "" };
	String[] lstItem_DoingTip = { "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_gr__finance__prj_grlkbill_view);
		
        mTabHost = (TabHost) findViewById(R.id.tabHost);   
        // setup() must run before addTab because this TabHost is taken from the layout rather than
        // hosted by a TabActivity.
        mTabHost.setup();   

        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("领款查看", getResources().getDrawable(R.drawable.ic_launcher)).setContent(R.id.tab1));  
        
        mTabHost.addTab(mTabHost.newTabSpec("tab2")   
                .setIndicator("审批记录").setContent(R.id.tab2)); 
        
		Intent intent = getIntent();
		// The id extra drives the fetch: when it is absent, txtGID stays empty and no request is
		// made.
		GID = intent.getStringExtra("id");
		PrjGID = intent.getStringExtra("PrjGID");
		
		setTitle("领款查看");
		
		txtGID = (TextView) findViewById(R.id.txtGID);
		txtPrjGID = (TextView) findViewById(R.id.txtPrjGID);
		
		txtCode = (TextView) findViewById(R.id.txtCode);
		txtMoney = (TextView) findViewById(R.id.txtMoney);
		txtPrjName = (TextView) findViewById(R.id.txtPrjName);
		txtLPName = (TextView) findViewById(R.id.txtLPName);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		txtMgrUserName = (TextView) findViewById(R.id.txtMgrUserName);
		txtJLUserName = (TextView) findViewById(R.id.txtJLUserName);
		txtSJSUserName = (TextView) findViewById(R.id.txtSJSUserName);
		txtYSQMoney = (TextView) findViewById(R.id.txtYSQMoney);
		txtSQMoney = (TextView) findViewById(R.id.txtSQMoney);
		txtMero = (TextView) findViewById(R.id.txtMero);

		labDoingMsg = (TextView) findViewById(R.id.labDoingMsg);
		btn_Add_Doing = (ImageButton) findViewById(R.id.btn_Add_Doing);
		listView_Doing = (ListView) findViewById(R.id.listView_Doing);

		// The id is copied into txtGID because the runnable reads it back from this view, not from
		// GID.
		txtGID.setText(GID);
		txtPrjGID.setText(PrjGID);
		
		LoadInit();

		// Load the bill details in the background when an id was passed in
		if (txtGID.getText().length() > 0)
		{
			// The request runs on a new thread so onCreate returns at once; its results reach the
			// views only through handler.
			tUtils.showWaiting_Query(this);
			new Thread(runnable).start();
		}
		else
		{
			// With no id, the project name field carries the error text and nothing is fetched.
			txtPrjName.setText("参数错误");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bln = true;
		// Handle item selection
		int id = item.getItemId();
		// Settings is consumed with no action.
		if (id == R.id.action_settings)
		{
			bln = true;
		}
		else
		{
			// Up starts the list activity explicitly and finishes this one, the same as the back
			// key below.
			if (id == android.R.id.home)
			{
				Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBillListActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				bln = super.onOptionsItemSelected(item);
			}			
		}
		return bln;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean bln = true;
		// Only the back key's down event is handled here, and returning true consumes it; every
		// other key goes to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN)
		{
			Intent intent = new Intent(this, AppGR_Finance_PrjGRLKBillListActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			bln = super.onKeyDown(keyCode, event);
		}		
		return bln;
	}

	/**
	 * Bill id from the Intent's id extra; it is used only to seed txtGID.
	 */
	private String GID;

	private TextView txtGID;
	private TextView txtPrjGID;
	
	private TextView txtCode;
	private TextView txtMoney;
	
	private TextView txtPrjName;
	private TextView txtLPName;
	private TextView txtAdd;
	
	private TextView txtMgrUserName;
	private TextView txtSJSUserName;
	private TextView txtJLUserName;

	private TextView txtYSQMoney;
	private TextView txtSQMoney;
	
	private TextView txtMero;
	
	private void LoadInit()
	{
		// INVISIBLE hides the button but keeps its space in the layout.
		btn_Add_Doing.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Created with the default constructor while the activity is built on the main thread, so it
	 * is bound to that Looper and handleMessage may touch views. The payload is the string under
	 * "value": either the server reply or a failure code.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String val = msg.getData().getString("value");
			try
			{
				// -101 is the code the runnable sends from both onFailure and onError.
				if ("-1".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
				}
				else if ("-101".equalsIgnoreCase(val))
				{
					tUtils.showDialog(context, "请检查网络设置");
				}
				else
				{
					// The reply must be a JSON object. If nextValue returns another type, the cast
					// throws and the outer catch reports a parse failure.
					JSONTokener jsonParser = new JSONTokener(val);	
					JSONObject person = (JSONObject) jsonParser.nextValue(); // 此时获得的是根目录的JSONObject对象
					
					// getInt and getString throw when a key is missing, which also lands in the
					// outer catch, so one absent bill field stops the rest of the fill.
					int State = person.getInt("State");
					String Msg = person.getString("Msg");

					// Only State 1 counts as success; any other value shows Msg.
					if (State == 1)
					{
						txtPrjGID.setText(person.getString("ProjectInfoGID"));
						PrjGID = txtPrjGID.getText().toString();
						
						// Example: Code A1 with StepName S gives "A1  [S]", while an empty
						// StepName leaves just "A1".
						if (person.getString("StepName").length() > 0)
						{
							txtCode.setText(person.getString("Code") + "  [" + person.getString("StepName") + "]");							
						}
						else
						{
							txtCode.setText(person.getString("Code"));
						}
						
						txtPrjName.setText(person.getString("ProjectInfoName"));
						txtLPName.setText(person.getString("LPName"));
						txtAdd.setText(person.getString("Add"));
						
						txtSJSUserName.setText(person.getString("SJSUserName"));
						txtMgrUserName.setText(person.getString("MgrUserName"));
						txtJLUserName.setText(person.getString("JLUserName"));
						
						txtYSQMoney.setText(person.getString("ProjectSumSQMoney"));
						txtMoney.setText(person.getString("Money"));
						txtSQMoney.setText(person.getString("SQMoney"));
						
						txtMero.setText(person.getString("Mero"));
						
						// A missing or malformed Rows_TaskList is swallowed here so the bill
						// fields already set stay shown; the approval list then gets no adapter.
						try
						{
							JSONArray jsonData_Doing = person.getJSONArray("Rows_TaskList");
							LoadData_Doing(jsonData_Doing);
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						tUtils.showDialog_Err(context, Msg);
					}
				}
			}
			catch (Exception e)
			{
				tUtils.showDialog_Err(context, "数据解析失败。");
			}
		}
	};

	/**
	 * Runs on the worker thread started in onCreate, reads the id from txtGID and passes an empty
	 * string as the third argument. Each callback wraps its result in a new Message, so handler
	 * always receives the same shape.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			String strGID = txtGID.getText().toString();
			GR_ApiFinance.GetPrjGRLKBillInfo(context, strGID, "", new GR_ApiFinance.ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					// The success payload is cast to String, so any other type throws inside the
					// callback.
					String strData = (String) data;
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", strData);
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message)
				{
					// Failure and error both map to -101, so the user sees the same network
					// message for either.
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e)
				{
					Message msg = new Message();
					Bundle dataBundle = new Bundle();
					dataBundle.putString("value", "-101");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
			});
		}
	};

	/**
	 * Rebuilds the six arrays from the JSON rows, then installs a new adapter and click listener.
	 * Returns true once the list is set, or false after showing the parse-failure dialog when a
	 * row cannot be read.
	 */
	private boolean LoadData_Doing(JSONArray _JsonData)
	{
		boolean bln = false;
		try {
			// A null or empty array yields one placeholder row carrying only a title, so the list
			// is not blank.
			if (_JsonData == null || _JsonData.length() == 0)
			{
				lstItem_DoingGID = new String[1];
				lstItem_DoingTitle = new String[1];
				lstItem_DoingText = new String[1];
				lstItem_DoingText2 = new String[1];
				lstItem_DoingZD = new String[1];
				lstItem_DoingTip = new String[1];

				lstItem_DoingGID[0] = "";
				lstItem_DoingTitle[0] = "[暂无审批信息]";
				lstItem_DoingText[0] = "";
				lstItem_DoingText2[0] = "";
				lstItem_DoingZD[0] = "";
				lstItem_DoingTip[0] = "";
			}
			else
			{
				lstItem_DoingGID = new String[_JsonData.length()];
				lstItem_DoingTitle = new String[_JsonData.length()];
				lstItem_DoingText = new String[_JsonData.length()];
				lstItem_DoingText2 = new String[_JsonData.length()];
				lstItem_DoingZD = new String[_JsonData.length()];
				lstItem_DoingTip = new String[_JsonData.length()];
				// All arrays are sized to the row count first, so each iRow fills the same
				// position in every array.
				for (int iRow = 0; iRow < _JsonData.length(); iRow++)
				{
					JSONObject objData = _JsonData.getJSONObject(iRow);
					String strDataGID = objData.getString("GID").trim();
					// Example: StepName Check and DealStateName Passed give "Check [Passed]";
					// DealTime and UserName are joined with two spaces to form the text line.
					String strTitle = objData.getString("StepName").trim() + " [" + objData.getString("DealStateName").trim() + "]";
					String strText = objData.getString("DealTime").trim() + "  " + objData.getString("UserName").trim();
					String strText2 = objData.getString("DealResult").trim();
					String strTip = "";
					lstItem_DoingGID[iRow] = strDataGID;
					lstItem_DoingTitle[iRow] = strTitle;
					lstItem_DoingText[iRow] = strText;
					lstItem_DoingText2[iRow] = strText2;
					// ZD is always "0" and Tip always "" here, so rows loaded by this method show
					// neither the star nor the clock.
					lstItem_DoingZD[iRow] = "0";
					lstItem_DoingTip[iRow] = strTip;
				}
			}
			// The adapter receives the same arrays now held in the fields, which getView also
			// reads, so its count and the bound rows agree.
			listView_Doing.setAdapter(new ListViewAdapter_Doing(lstItem_DoingGID, lstItem_DoingTitle, lstItem_DoingText,
					lstItem_DoingText2, lstItem_DoingZD, lstItem_DoingTip));
			listView_Doing.setOnItemClickListener(new ItemClickListener_Doing());
			bln = true;
		} 
		catch (Exception e) {
			// Any row read that fails skips the adapter update and makes the method return false.
			tUtils.showDialog_Err(context, "数据解析失败。");
		}
		return bln;
	}

	// 相应ListView按键事件
	class ItemClickListener_Doing implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)// ListView的点击响应
		{
		}
	}

	/**
	 * Its count comes from the GID array passed in, so the other five arrays must be at least that
	 * long.
	 */
	public class ListViewAdapter_Doing extends BaseAdapter
	{
		View[] itemViews;

		public ListViewAdapter_Doing(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2,
				String[] itemZD, String[] itemTip)
		{
			// One inflated view per row is built up front; getItem hands these back, while getView
			// inflates or recycles its own rows.
			itemViews = new View[itemGID.length];

			for (int i = 0; i < itemViews.length; ++i)
			{
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemZD[i], itemTip[i]);
			}

		}

		public int getCount()
		{
			return itemViews.length;
		}

		public View getItem(int position)
		{
			return itemViews[position];
		}

		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strZD, String strTip)
		{
			View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_data_list_no_img, null);

			// 项目GID
			TextView txtGID = (TextView) itemView.findViewById(R.id.data_list_no_img_itemGID);
			txtGID.setText(strGID);

			// 项目标题
			TextView title = (TextView) itemView.findViewById(R.id.data_list_no_img_itemTitle);
			title.setText(strTitle);

			// 项目内容
			TextView text = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText);
			text.setText(strText);

			// 项目内容2
			TextView text2 = (TextView) itemView.findViewById(R.id.data_list_no_img_itemText2);
			text2.setText(strText2);

			// 项目星号
			ImageView image = (ImageView) itemView.findViewById(R.id.data_list_no_img_itemImgStar);
			// The star shows only for ZD "2" and the clock below only for Tip "1"; otherwise each
			// gets the image named no.
			if (strZD.equals("2"))
			{
				image.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}
			else
			{
				image.setImageResource(tUtils.getImageId("no"));
			}

			// 待办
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

		// 优化
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated and its six child views cached in a ViewHolder stored as the
			// tag; a recycled convertView reuses that tag, so the lookups run once per row view.
			// Data is read by position from the activity's arrays.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			if (convertView == null)
			{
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

			holder.data_list_no_img_itemGID.setText(lstItem_DoingGID[position]);
			holder.data_list_no_img_itemTitle.setText(lstItem_DoingTitle[position]);
			holder.data_list_no_img_itemText.setText(lstItem_DoingText[position]);
			holder.data_list_no_img_itemText2.setText(lstItem_DoingText2[position]);
			// Same image rules as makeItemView: star for ZD "2", clock for Tip "1", otherwise the
			// image named no.
			if (lstItem_DoingZD[position].equals("2"))
			{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_star_22x22_01"));
			}
			else
			{
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			// 待办
			if (lstItem_DoingTip[position].equals("1"))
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
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			TextView data_list_no_img_itemGID;
			TextView data_list_no_img_itemTitle;
			TextView data_list_no_img_itemText;
			TextView data_list_no_img_itemText2;
			ImageView data_list_no_img_itemImgStar;
			ImageView data_list_no_img_itemImgTip;
		}
	}
}
