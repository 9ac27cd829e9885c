/*
 * Keeps temporary OSS credentials in static fields that the getters hand out only within 30
 * minutes of being stored. LoadOssSts saves the context and starts a background thread that calls
 * ApiOss.GetOSS_Sts. Each callback packs either the raw response or "-101" into a Message and
 * posts it to handler_oss_sts. The handler parses the JSON and, when StatusCode is 200, stores the
 * three keys through setOssKey.
 */
package com.daltetec.sys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lib.util.common.tool_utils;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.service.ApiOss;

public class config_oss {

	public static String BaseFilePath = "/sdcard/zxerp/"; //文时件的所在目录

    private static String ossAccessKeyId = "";
    private static String ossSecretKeyId = "";
    private static String ossSecurityToken = "";
    /**
     * Expiry tick compared against tool_utils.GetNowTick() by each getter.
     */
    private static long ossExpireTime = 0;

    public static void setOssKey(String ossAccessKeyId, String ossSecretKeyId, String ossSecurityToken) {
    	config_oss.ossAccessKeyId = ossAccessKeyId;
    	config_oss.ossSecretKeyId = ossSecretKeyId;
    	config_oss.ossSecurityToken = ossSecurityToken;
    	// Expiry is measured from when the keys are stored, not from any server value, so each
    	// successful load restarts the window.
    	ossExpireTime =  tool_utils.GetNowTick_AddMinute(30); //当前后延30分钟
    }
    
    public static String getOssAccessKeyId() {
    	// Strict less-than, so the key is still returned at exactly the expiry tick.
    	if (ossExpireTime < tool_utils.GetNowTick()) return ""; //表示超过过期时间, 返回为一个空的值
    	return ossAccessKeyId;
    }
    public static String getOssSecretKeyId() {
    	if (ossExpireTime < tool_utils.GetNowTick()) return ""; //表示超过过期时间, 返回为一个空的值
    	return ossSecretKeyId;
    }
    public static String getOssSecurityToken() {
    	if (ossExpireTime < tool_utils.GetNowTick()) return ""; //表示超过过期时间, 返回为一个空的值
    	return ossSecurityToken;
    }
    public static long getOssExpireTime() {
    	return ossExpireTime;
    }

    /**
     * Static, so it is shared by all instances; the latest LoadOssSts call decides which context
     * the worker thread uses.
     */
    private static Context context = null;

    public void LoadOssSts(Context _context) {
    	context = _context;
    	
        // The network request runs off the calling thread; results come back only through
        // handler_oss_sts.
        Thread t = new Thread(runnable_oss_sts);
        t.start();
    }

    Runnable runnable_oss_sts = new Runnable() {
        @Override
        public void run() {
        	if(context!=null){
	            ApiOss.GetOSS_Sts(context, new ApiOss.ClientCallback() {
	             @Override
	             public void onSuccess(Object object) {
	               String response = (String) object;
	               
	                 // 创建Message 对象
                     Message msg = new Message();
                     Bundle data = new Bundle();
                     data.putString("value", response);
                     msg.setData(data);

	                 // 无论如何，Android要求UI更新在主线程操作，此处将数据回调给主线程处理
	                 handler_oss_sts.sendMessage(msg);
	             }

	             @Override
	             public void onFailure(String errorMsg) {
                 Message msg = new Message();
                 Bundle data = new Bundle();
                 // Failure and error both send "-101", which the handler skips, so previously
                 // stored keys stay as they were.
                 data.putString("value", "-101");
                 msg.setData(data);

                 // 无论如何，Android要求UI更新在主线程操作，此处将数据回调给主线程处理
                 handler_oss_sts.sendMessage(msg);
	             }

	             @Override
	             public void onError(Exception e) {
                 Message msg = new Message();
                 Bundle data = new Bundle();
                 data.putString("value", "-101");
                 msg.setData(data);

                 // 无论如何，Android要求UI更新在主线程操作，此处将数据回调给主线程处理
                 handler_oss_sts.sendMessage(msg);
	             }
	           });
        	}
        }
    };

    
    
    /**
     * A no-argument Handler binds to the Looper of the thread constructing config_oss, so the
     * instance must be created on a Looper thread, and handleMessage runs there.
     */
    Handler handler_oss_sts = new Handler() {
        @Override
        // 当有消息发送出来的时候就执行Handler的这个方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            Bundle data = msg.getData();
            String val = data.getString("value");
            try {
                if (!"-1".equalsIgnoreCase(val) && !"-101".equalsIgnoreCase(val)) {
	            	JSONTokener jsonParser = new JSONTokener(val);
		            // A non-object response makes this cast throw, which the catch below swallows.
		            JSONObject person = (JSONObject) jsonParser.nextValue();
		            if (person.getInt("StatusCode")==200) {
		            	String accessKeyId = person.getString("AccessKeyId");
		            	String secretKeyId = person.getString("AccessKeySecret");
		            	String securityToken = person.getString("SecurityToken");
		            	
		            	// A missing field throws before this call, so the three keys are only ever
		            	// replaced together.
		            	config_oss.setOssKey(accessKeyId, secretKeyId, securityToken);
		            }
                }
            } catch (Exception ignored) {
            }
        }

    };

}
