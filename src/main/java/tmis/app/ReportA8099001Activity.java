/*
 * Shows a finance summary report. onCreate reads the menu name for the title, binds seven amount
 * TextViews and starts a worker thread that calls ApiReportA8099.G8099001_Finance. The callback
 * puts either the reply string or the marker "-101" into a Message under "value" and sends it to
 * handler. handler runs on the main thread, parses the JSON and writes each amount with a 万
 * suffix, or shows an error dialog.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiReportA8099;

public class ReportA8099001Activity extends ActionActivity {

	private String MenuCode = "";
	private String MenuName = "";
	private String GID = "";
	private String Title = "";
	
	private TextView txtAccountMoney;
	private TextView txtYSMoney;
	private TextView txtYFMoney;
	private TextView txtJYMoney;
	private TextView txtWSMoney;
	private TextView txtOfferYFMoney;
	private TextView txtGRYLMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_a8099001);
		
		Intent intent = getIntent();
    	// MenuCode and MenuName come from the launching Intent; only MenuName is used here, as the
    	// screen title.
    	MenuCode = intent.getStringExtra("MenuCode");
    	MenuName = intent.getStringExtra("MenuName");
    	setTitle(MenuName);	
    	
    	txtAccountMoney = (TextView)findViewById(R.id.txtAccountMoney);
    	txtYSMoney = (TextView)findViewById(R.id.txtYSMoney);
    	txtYFMoney = (TextView)findViewById(R.id.txtYFMoney);
    	txtJYMoney = (TextView)findViewById(R.id.txtJYMoney);
    	txtWSMoney = (TextView)findViewById(R.id.txtWSMoney);
    	txtOfferYFMoney = (TextView)findViewById(R.id.txtOfferYFMoney);
    	txtGRYLMoney = (TextView)findViewById(R.id.txtGRYLMoney);
    	
   	
		// The request runs off the main thread; the views are touched only later, inside handler.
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
			// The settings item is consumed without any action.
			return true;
		}else if(android.R.id.home == id)
		{
			finish() ; 
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press closes the activity directly instead of going through the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {	
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The Handler is created while the activity is being constructed, so handleMessage runs on the
	 * main looper and may update views. "-1" and "-101" are marker values; any other string is
	 * treated as a JSON reply.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String val = b.getString("value");
			try{
				if("-1".equalsIgnoreCase(val)){
					//请求失败
					tUtils.showDialog(context,"请检查网络设置", "数据请求失败");
				}else {
					// "-101" is what both onFailure and onError send.
					if("-101".equalsIgnoreCase(val)){
						//请求失败
						tUtils.showDialog(context,"请检查网络设置");
					}else{
						 // nextValue must yield an object. An array, or a missing State, Msg or
						 // amount field, throws and ends in the parse-failure dialog, and the
						 // earlier text stays on screen.
						 JSONTokener jsonParser = new JSONTokener(val);
						 JSONObject person = (JSONObject) jsonParser.nextValue();
						 int State = person.getInt("State");
						 String Msg = person.getString("Msg");
						 // Only State 1 counts as success; any other state shows the server's Msg.
						 if(State == 1){
							 double decAccountSumMoney = person.getDouble("decAccountSumMoney");
							 double decWSSumMoney = person.getDouble("decWSSumMoney");
							 double decYSSumMoney = person.getDouble("decYSSumMoney");
							 double decYFSumMoney = person.getDouble("decYFSumMoney");
							 double decYFMoneyOffer = person.getDouble("decYFMoneyOffer");
							 double decYFMoneyGRLK = person.getDouble("decYFMoneyGRLK");
							 double decJYSumMoney = person.getDouble("decJYSumMoney");
							 
							
							 
							 // Each value is the double's default string form plus " 万", e.g. 12.5
							 // gives "12.5 万" and 3 gives "3.0 万"; no rounding or grouping is
							 // applied.
							 txtAccountMoney.setText(decAccountSumMoney+" 万");
							 txtYSMoney.setText(decYSSumMoney+" 万");
							 txtYFMoney.setText(decYFSumMoney+" 万");
							 txtJYMoney.setText(decJYSumMoney+" 万");
							 txtWSMoney.setText(decWSSumMoney+" 万");
							 txtOfferYFMoney.setText(decYFMoneyOffer+" 万");
							 txtGRYLMoney.setText(decYFMoneyGRLK+" 万");
							 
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
	
	Runnable runnable = new Runnable() {
		public void run() {
			ApiReportA8099.G8099001_Finance(context, new ApiReportA8099.ClientCallback(){
				  @Override
					 public void onSuccess(Object data){
				   	  // The reply is cast to String here and parsed only in the handler.
				   	  String strData = (String) data;
				   	  Message msg = new Message();
					  Bundle b = new Bundle();
					  b.putString("value", strData);
					  msg.setData(b);
					  handler.sendMessage(msg);
				  }
				  
					 //请求被拒绝
					 @Override
					 public void onFailure(String message){
						 // The failure message is dropped; the handler only sees "-101".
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
}
