/*
 * Shows one system message in full. onCreate reads the GID and title passed by the list screen,
 * then a worker thread fetches the message with ApiOa.GetOA_SysMsg_Info and hands the reply string
 * to handler. The handler fills the name, time and sender fields and renders Mero as HTML in a
 * WebView. Leaving by Back or the home button reopens OaSysMsgActivity with the same MenuCode and
 * MenuName, because the list screen finishes itself when it opens this one.
 */
package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiOa;

public class OaSysMsgViewActivity extends ActionActivity {

	private String MenuCode="";
	private String MenuName="";	
	private String GID="";
	private String Title="";
	
	private TextView txtTitle;
	private TextView txtTypeName;
	private TextView txtTime;
	private WebView txtMero;

	/**
	 * Runs on the UI thread. "-1" and "-101" show network dialogs. Any other value is parsed as
	 * JSON, and only State 1 fills the views; otherwise Msg is shown as an error. A missing key or
	 * a reply that is not an object lands in the catch and shows a parse error.
	 */
	Handler handler = new Handler(){
	    @Override
		public void handleMessage(Message msg) 
		{
	        super.handleMessage( msg ) ;
	        String val=msg.getData().getString("value");
	        
	        try
	        {
	        	if ("-1".equalsIgnoreCase(val))
	        	{
	        		tUtils.showDialog(context,"请检查网络设置","数据请求失败");
	        	}
	        	else if ("-101".equalsIgnoreCase(val))
	        	{
	        		tUtils.showDialog(context,"请检查网络设置");
	        	}
	        	else{
		        	JSONTokener jsonParser = new JSONTokener(val);
		        	JSONObject person = (JSONObject) jsonParser.nextValue();
		
		        	int State=person.getInt("State");
		        	String Msg=person.getString("Msg");
	        	
		        	if(State==1)
		        	{		
		        		txtTitle.setText(person.getString("Name"));
		        		txtTime.setText(person.getString("Time"));
		        		// The sender name goes into txtTypeName.
		        		txtTypeName.setText(person.getString("SendUserName"));
		        		
		        		// Mero is loaded as an HTML document in UTF-8 with "about:blank" as the
		        		// base URL and no history URL.
		        		txtMero.loadDataWithBaseURL("about:blank", person.getString("Mero"), "text/html", "utf-8", null);
		        	}
		        	else{
		        		tUtils.showDialog_Err(context,Msg);
		        	}
	        	} 
	        }
	        catch(Exception e)
	        {
	        	tUtils.showDialog_Err(context,"数据解析失败。");
	        }     
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_sys_msg_view);
		
		Intent intent = this.getIntent();
		MenuCode = intent.getStringExtra("MenuCode");
		MenuName = intent.getStringExtra("MenuName");
		// The "id" extra is the GID sent later to GetOA_SysMsg_Info.
		GID = intent.getStringExtra("id");
		Title = intent.getStringExtra("Title");
		this.setTitle(Title);
		
		txtTitle = (TextView)findViewById(R.id.oa_sys_msg_view_txtTitle);
		txtTypeName = (TextView)findViewById(R.id.oa_sys_msg_view_txtTypeName);
		txtTime = (TextView)findViewById(R.id.oa_sys_msg_view_txtTime);
		txtMero = (WebView)findViewById(R.id.oa_sys_msg_view_txtMero);		
		
		new Thread(runnable).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) 
        {
			// Passing MenuCode and MenuName lets OaSysMsgActivity set its title again and reload
			// from the first page.
			Intent it=new Intent();
        	it.putExtra("MenuCode", MenuCode);
        	it.putExtra("MenuName", MenuName);
        	it.setClass(OaSysMsgViewActivity.this, OaSysMsgActivity.class);
        	startActivity(it);            
        	finish();
            return true;
        }
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK 
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back does the same as the home button: it relaunches the list, finishes this screen
			// and consumes the key.
			Intent it=new Intent();
        	it.putExtra("MenuCode", MenuCode);
        	it.putExtra("MenuName", MenuName);
        	it.setClass(OaSysMsgViewActivity.this, OaSysMsgActivity.class);
        	startActivity(it);            
        	finish();
	        return true;
	    }
	        
	    return super.onKeyDown(keyCode, event);
	}		
	
	/**
	 * Each outcome becomes one handler message under key "value": the reply on success, "-101" on
	 * failure or error.
	 */
	Runnable runnable = new Runnable()  {  	        
        @Override  
        public void run() {  
        	 ApiOa.GetOA_SysMsg_Info(context,GID, new ApiOa.ClientCallback() { 
             @Override
             public void onSuccess(Object data) {            	
            	 String strData = (String)data;
            	 
            	 Message msg = new Message();        
            	 Bundle data2 = new Bundle();        
            	 data2.putString("value",strData);        
            	 msg.setData(data2);
            	 handler.sendMessage(msg);
             }
  
             @Override
             public void onFailure(String message) {
            	 Message msg = new Message();        
            	 Bundle data = new Bundle();        
            	 data.putString("value","-101");        
            	 msg.setData(data);
            	 handler.sendMessage(msg);
             }
             
             @Override
             public void onError(Exception e) {
            	 Message msg = new Message();        
            	 Bundle data = new Bundle();        
            	 data.putString("value","-101");        
            	 msg.setData(data);
            	 handler.sendMessage(msg);
             }
             }); 
            	
        }  
    };  
	
}
