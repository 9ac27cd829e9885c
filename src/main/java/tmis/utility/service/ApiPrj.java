/*
 * Builds and sends the app's requests for projects, inspection checklists, bugs and office
 * workflow bills. Each static method puts its arguments into a new JSONObject, together with the
 * organisation GID, user code and password read from the static login fields at call time. It
 * serializes the object and posts it to a fixed relative endpoint through HttpUtil.DoWebPost. The
 * reply string goes unchanged to the caller's ClientCallback.onSuccess on the calling thread, and
 * only after DoWebPost returns, so the caller waits for the whole round trip. Any exception from
 * building the JSON, from posting or from onSuccess itself goes to onError, and nothing here
 * parses or checks the reply.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

/**
 * The class has only static members, so callers write ApiPrj.SomeMethod(...) and never create an
 * instance. Every request method follows the same steps in the same order: build the payload, post
 * it, then report to the callback. The methods differ only in endpoint path, payload keys and
 * parameter order. Callback is non-null in every method. If it were null, the onSuccess call would
 * throw, and the onError call in the catch block would throw again, out of the method.
 */
public class ApiPrj {
	/**
	 * Because it is public static final and set from a string literal, this is a compile-time
	 * constant. Java copies its value into each class that reads ApiPrj.message_error, so changing
	 * the text means recompiling those classes as well.
	 */
	public final static String message_error = "服务器连接有问题";  /*主要用于其他页面引用此字符串*/
	
	/*设计编辑模块*/
	public static void GetPrjMyProject01(Context _context,String _Key, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProject01_V1.ashx";
        	// Each call builds a new JSONObject, so one request's keys never carry over into the
        	// next. OrgGID, Code and Pwd come first here and in every other payload in this class.
        	// Their values are whatever the login fields hold at the moment of the call.
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// Key holds the search text. JSONObject.put removes the mapping when the value is
			// null, so a null _Key leaves the Key field out of the body altogether instead of
			// sending it empty. The same applies to every String argument in this class.
			param.put("Key",_Key);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    // This line is reached only when DoWebPost returned without throwing. The raw string
		    // is handed over unparsed, so the callback has to decide whether the reply reports
		    // success.
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            // This block catches JSONException from put, anything DoWebPost throws, and anything
            // thrown inside callback.onSuccess. A callback whose success handler fails can
            // therefore receive onSuccess first and then onError for the same request.
            callback.onError(ex);
        }
    }
	
	/**
	 * The payload matches GetPrjMyProject01's plus LastGIDValue, taken from mLastGID and sent as
	 * given. GetPrjMyProject03, GetPrjMyProject04 and GetPrjMyProjectQuery send the same four
	 * non-credential keys to their own endpoints. A change to these shared keys has to be made in
	 * all four methods.
	 */
	public static void GetPrjMyProject02(Context _context,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProject02_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
    		param.put("Pwd", login.UserPwd);
    		param.put("Pwd", login.UserPwd);
    		// mLastGID is forwarded with no check or transformation. A null value leaves
    		// LastGIDValue out of the body, for the same reason a null Key is dropped.
    		param.put("LastGIDValue", mLastGID);
    		param.put("Key",_Key);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    // The reply arrives on the caller's thread once the POST has completed. Nothing is
		    // cached, so calling this twice with the same arguments sends two requests.
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * The payload is the same as GetPrjMyProject02's, only with Key put before LastGIDValue. That
	 * order change does not change the meaning, since a JSON object's members are unordered. The
	 * endpoint path is the only real difference.
	 */
	public static void GetPrjMyProject03(Context _context,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProject03_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key",_Key);
			param.put("LastGIDValue", mLastGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * The payload is identical to GetPrjMyProject03's, down to key order. The only difference is
	 * the endpoint path.
	 */
	public static void GetPrjMyProject04(Context _context,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProject04_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key",_Key);
			param.put("LastGIDValue", mLastGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * The same Key and LastGIDValue payload as the numbered list methods, posted to the Query
	 * endpoint.
	 */
	public static void GetPrjMyProjectQuery(Context _context,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectQuery_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key",_Key);
			param.put("LastGIDValue", mLastGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/**
	 * MenuCode joins the paged search fields here and is sent with Key and LastGIDValue. Unlike
	 * the methods above, the endpoint sits under api/app/select instead of api/app/prj.
	 */
	public static void GetPrjSelected(Context _context,String _MenuCode,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		
    		/**访问接口地址**/
			String strURL = "api/app/select/Get/SelectProjectList_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key",_Key);
			// MenuCode is passed through untouched. The meaning of the code is left to the server;
			// this method neither maps nor checks it.
			param.put("MenuCode",_MenuCode);
			param.put("LastGIDValue", mLastGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * Sends exactly the same six keys as GetPrjSelected, including MenuCode and LastGIDValue, to
	 * the offer selection endpoint. Its path string begins with a slash, and DoWebPost receives it
	 * exactly as written.
	 */
	public static void GetOfferSelected(Context _context,String _MenuCode,String _Key,String mLastGID, final ClientCallback callback){
		/**
		  * @Key 查询关键字
		 */
    	try {
    		
    		/**访问接口地址**/
			String strURL = "/api/app/select/Get/SelectOfferList_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key",_Key);
			param.put("MenuCode",_MenuCode);
			param.put("LastGIDValue", mLastGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*取消项目申请 提交*/
	public static void PrjMyProjectKG(Context _context,String _GID, final ClientCallback callback){
		/**
		  * @GID 项目GID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProject_KG_V1.ashx";
        	// The payload has only the three credentials and one identifier. The endpoint is a
        	// Save handler, so each call posts the action again.
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			
			// The caller's _GID goes under the key GID. Other project calls in this class use
			// PrjGID, so each method must keep the key name its own endpoint reads.
			param.put("GID",_GID);
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    // The reply of the save handler is passed on as a plain string, and the callback must
		    // decide whether the action took effect.
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*结构图*/
	public static void PrjMyProjectJG(Context _context,String _PrjGID, String _JGDate,String _ZBDate, final ClientCallback callback){
		/**
		  * @GID 项目GID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProject_JG_V1.ashx";
        	// The payload holds the project GID and two date strings next to the credentials.
        	// These are posted to the JG save endpoint.
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			
			// _JGDate and _ZBDate are sent exactly as given. There is no date parsing, formatting
			// or ordering check on the client, so callers must already hold them in the form the
			// endpoint expects.
			param.put("PrjGID",_PrjGID);
			param.put("JGDate",_JGDate);
			param.put("ZBDate",_ZBDate);
			
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*我的项目详细信息*/
	public static void GetPrjMyProjectInfo(Context _context,String _GID,int _IsLoadInit,int _IsQuery,final ClientCallback callback){
		/**
		 * @IsQuery 0表示非查询接口  1表示查询接口
		 */
    	try {
    		
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectInfo_V1.ashx";
        	// The payload depends on two flags and one login setting, shown step by step below.
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID",_GID);
			// IsLoadInit becomes a string by concatenation with an empty string: an argument of 1
			// is sent as "1". IsQuery further down is put as an int and serializes as the bare
			// number 1.
			param.put("IsLoadInit", ""+_IsLoadInit);
			// The quote sublist flag is added only when the caller asks for the query form and the
			// login setting is also 1. For example, _IsQuery 1 with
			// SysConfig_Quote_IsViewQuoteDetail 1 sends IsLoadQuoteSubList "1". _IsQuery 0, or a
			// setting of 0, leaves the key out entirely instead of sending "0".
			if(_IsQuery==1 && login.SysConfig_Quote_IsViewQuoteDetail==1){
				param.put("IsLoadQuoteSubList", "1");
			}
			// IsQuery is always sent, whatever its value. The existing Javadoc gives 0 as
			// non-query and 1 as query, and any other int is passed through unchanged as well.
			param.put("IsQuery", _IsQuery);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    // The detail reply is not interpreted here. Callers that asked for the quote sublist
		    // find it, if present, inside this same raw string.
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*保存跟进日志信息*/
	public static void SavePrjMyProjectLogInfo(Context _context,int _LogType,String _PrjGID,String _LogGID,String _Time,
			String _Name,String _UserList,String _Mero,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			String _y6,String _y7,String _y8,String _y9,String _y10,
			final ClientCallback callback){
    	// Forty String parameters map one to one onto JSON keys, and the calling code passes them
    	// by position. Swapping two String arguments at a call site still compiles and silently
    	// sends each value under the other's key.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectLogInfo_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// LogType is the only int in this payload, so it serializes as a JSON number while
			// every other field is a string. LogGID and PrjGID are passed through with no check.
			param.put("LogType", _LogType);
			param.put("PrjGID", _PrjGID);
			param.put("LogGID", _LogGID);
			param.put("Time", _Time);
			param.put("Name", _Name);
			param.put("UserList", _UserList);
			param.put("Mero", _Mero);
			param.put("FileTypeGID", _FileTypeGID);
			param.put("FileTypeName", _FileTypeName);
			// The nth attachment uses the keys ImageNN, ImageNameNN and OwnerViewNN, all with the
			// same two-digit suffix. A null argument for any slot leaves that key out of the body,
			// because JSONObject.put removes the mapping for null.
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			// The short parameters _y1 to _y10 are sent as OwnerView01 to OwnerView10. The
			// parameter number therefore matches the image suffix: _y3 sits beside Image03 and
			// ImageName03.
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			param.put("OwnerView06", _y6);
			param.put("OwnerView07", _y7);
			param.put("OwnerView08", _y8);
			param.put("OwnerView09", _y9);
			param.put("OwnerView10", _y10);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    // Serialization of a payload this large happens before the POST. If any put had
		    // thrown, the flow would have jumped to onError and no request would be sent.
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*获取项目初始数据*/
	public static void GetPrjMyProjectLoadInit(Context _context, final ClientCallback callback){
    	// The endpoint string ends with a rnd query parameter built from Math.random(), a double
    	// from 0 up to but excluding 1, such as 0.73, written in decimal form. Successive calls
    	// therefore post to URL strings that almost always differ.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectLoadInit_V1.ashx?rnd=" + Math.random();
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			
			// Beyond the three credentials, the body has no fields, so every call sends the same
			// content apart from the rnd value in the URL.
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*跟进日志详细*/
	public static void GetPrj_MyProjectLog_Info(Context _context,String _PrjGID,String _LogGID, final ClientCallback callback){
		/**
		  * @GID 日志GID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectLogInfo_V1.ashx";
        	// This is the read counterpart of SavePrjMyProjectLogInfo. Both endpoint files are
        	// named PrjMyProjectLogInfo_V1.ashx and differ only in the Get versus Save directory,
        	// so mixing the two paths would post this small read payload to the save handler.
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The project and the log identifier are both sent, as PrjGID and LogGID. Despite the
			// Javadoc naming a GID, there is no plain GID key in this payload.
			param.put("PrjGID",_PrjGID);
			param.put("LogGID",_LogGID);
			
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*操作*/
	public static void GetPrj_MyProjectDoingV2List(Context _context,String _PrjGID,String _PGID,int _IsQuery, final ClientCallback callback){
    	// Posts PrjGID, PGID and IsQuery to the DoingV2 list reader. Both identifiers come from
    	// the caller, and the two are not derived from each other here.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2List_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// PGID is sent as a separate key next to PrjGID. A null for either one drops that key
			// instead of sending an empty value.
			param.put("PrjGID",_PrjGID);
			param.put("PGID",_PGID);
			// IsQuery is an int, so it goes out as a JSON number, consistent with the other
			// DoingV2 readers that take it.
			param.put("IsQuery",_IsQuery);
			
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*操作*/
	public static void GetPrj_MyProjectDoingV2List_Info(Context _context,String _PrjGID,String _DoingListGID,int _IsQuery, final ClientCallback callback){
    	// This uses the same PrjGID and IsQuery fields as GetPrj_MyProjectDoingV2List, but puts
    	// DoingListGID where that method puts PGID. It posts to the List_Info endpoint.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2List_Info_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID",_PrjGID);
			// DoingListGID is the per-entry identifier. It is also the key the DoingV2 save and
			// check methods use, so a value read here can be sent to them under the same name.
			param.put("DoingListGID",_DoingListGID);
			param.put("IsQuery",_IsQuery);
			
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	
	
	/*保存待办流程条-圈钢 */
	public static void SavePrjMyProjectDoingV2_KG(Context _context,int _TypeID,String _PrjGID,String _DoingListGID,String _Time,
			String _MgrUserName,String _UserList,String _ClientAlertMsg,String _DoingMsg,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			String _y6,String _y7,String _y8,String _y9,String _y10,
			final ClientCallback callback){
    	// Uses the same ten-slot attachment layout as SavePrjMyProjectLogInfo. The log fields are
    	// replaced by TypeID, DoingListGID, Time, MgrUserName, UserList, ClientAlertMsg and
    	// DoingMsg.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProject_DoingV2_KG_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// TypeID is the only numeric field here. DoingListGID is put before PrjGID, the
			// reverse of the parameter order, which makes no difference to the JSON that is sent.
			param.put("TypeID", _TypeID);
			param.put("DoingListGID", _DoingListGID);
			param.put("PrjGID", _PrjGID);
			param.put("Time", _Time);
			param.put("MgrUserName", _MgrUserName);
			param.put("UserList", _UserList);
			// ClientAlertMsg and DoingMsg are two separate text fields sent side by side. A caller
			// that fills only one can pass null for the other, and that key is then left out of
			// the body.
			param.put("ClientAlertMsg", _ClientAlertMsg);
			param.put("DoingMsg", _DoingMsg);
			param.put("FileTypeGID", _FileTypeGID);
			param.put("FileTypeName", _FileTypeName);
			// Slots 01 to 10 have the same naming rule as in the log save: ImageNN with
			// ImageNameNN, and _yN sent as OwnerViewNN.
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			param.put("OwnerView06", _y6);
			param.put("OwnerView07", _y7);
			param.put("OwnerView08", _y8);
			param.put("OwnerView09", _y9);
			param.put("OwnerView10", _y10);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*保存待办流程条 -圈停*/
	public static void SavePrjMyProjectDoingV2_Stop(Context _context,int _TypeID,String _PrjGID,String _DoingListGID,String _Time,
			 String _ClientAlertMsg,String _DoingMsg,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			String _y6,String _y7,String _y8,String _y9,String _y10,
			final ClientCallback callback){
    	// Sends the same keys as SavePrjMyProjectDoingV2_KG except MgrUserName and UserList, which
    	// have no parameters here. All ten image, image-name and OwnerView slots are still sent.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProject_DoingV2_Stop_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TypeID", _TypeID);
			param.put("DoingListGID", _DoingListGID);
			param.put("PrjGID", _PrjGID);
			param.put("Time", _Time);
			// ClientAlertMsg and DoingMsg keep the same key names as in the KG save, so callers
			// can share their message-building code between the two.
			param.put("ClientAlertMsg", _ClientAlertMsg);
			param.put("DoingMsg", _DoingMsg);
			param.put("FileTypeGID", _FileTypeGID);
			param.put("FileTypeName", _FileTypeName);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			param.put("OwnerView06", _y6);
			param.put("OwnerView07", _y7);
			param.put("OwnerView08", _y8);
			param.put("OwnerView09", _y9);
			param.put("OwnerView10", _y10);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*执行*/
	public static void GetPrj_MyProjectDoingV2Do_Info(Context _context,String _PrjGID,String _DoingList_DoGID, final ClientCallback callback){
    	// Needs only PrjGID and DoingList_DoGID beyond the credentials. Unlike the DoingV2 list
    	// and list-info readers, it sends no IsQuery flag.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2DoInfo_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID",_PrjGID);
			// The do-record identifier has its own key, DoingList_DoGID, distinct from
			// DoingListGID. Callers must pass the do-record value here, not the list entry value.
			param.put("DoingList_DoGID",_DoingList_DoGID);
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*审核*/
	public static void GetPrj_MyProjectDoingV2Check_Info(Context _context,String _PrjGID,String _DoingListGID,String _DoingList_CheckGID,int _DoState,String _StepGID,String _Action, final ClientCallback callback){
    	// Sends six caller values: three identifiers (project, list entry and check record),
    	// DoState, StepGID and the free-text Action. All are passed through without checks.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2CheckInfo_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID",_PrjGID);
			param.put("DoingListGID",_DoingListGID);
			param.put("DoingList_CheckGID",_DoingList_CheckGID);
			// DoState goes out as a JSON number. StepGID and Action are strings, so an Action of
			// "1" would be sent quoted, not as a number.
			param.put("DoState",_DoState);
			param.put("StepGID",_StepGID);
			param.put("Action",_Action);
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*保存待办流程条 -审核*/
	public static void SavePrjMyProjectDoingV2_CheckInfo(Context _context,String _DoingList_CheckGID,int _DoState,String _StepGID,String _DoingMsg,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			final ClientCallback callback){
    	// This save has five attachment slots instead of ten. There are no parameters for Image06
    	// and beyond, so callers with more uploads have no way to pass them through this method.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProject_DoingV2_CheckInfo_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("DoingList_CheckGID", _DoingList_CheckGID);
			// DoState is numeric and StepGID a string. No PrjGID or DoingListGID is sent, so the
			// only record identifiers in the body are DoingList_CheckGID and StepGID.
			param.put("DoState", _DoState);
			param.put("StepGID", _StepGID);
			param.put("DoingMsg", _DoingMsg);
			param.put("FileTypeGID", _FileTypeGID);
			param.put("FileTypeName", _FileTypeName);
			// Image01 to Image05 pair with ImageName01 to ImageName05 and with _y1 to _y5 sent as
			// OwnerView01 to OwnerView05.
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*文件管理*/
	public static void GetPrjProjectFileMgrList(Context _context,String _Date1,String _Date2,int _FileClass,String _Key, final ClientCallback callback){
    	// Filters by two date strings, a numeric FileClass and the Key text. No project identifier
    	// is sent, unlike the PrjDataList reader that follows.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjProjectFileMgrList_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// _Date1 and _Date2 are sent as given, with no check that the first precedes the
			// second. A reversed range reaches the server unchanged.
			param.put("Date1", _Date1);
			param.put("Date2", _Date2);
	        // FileClass is an int and serializes as a number. Key stays a string even when it
	        // holds digits.
	        param.put("FileClass", _FileClass);
	        param.put("Key",_Key);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	public static void GetPrjProjectFileMgrPrjDataList(Context _context,String _PrjGID,String _Date1,String _Date2,int _FileClass,int _OwnerView,String _Key, final ClientCallback callback){
    	// Posts the file list filters plus PrjGID and an integer OwnerView to the PrjDataList
    	// endpoint. Date1, Date2, FileClass and Key are sent exactly as in
    	// GetPrjProjectFileMgrList.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjProjectFileMgr_PrjDataList_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			param.put("Date1", _Date1);
			param.put("Date2", _Date2);
	        param.put("FileClass", _FileClass);
	        // OwnerView goes out as a JSON number. The same key name appears as a string in the
	        // OwnerViewNN fields of the attachment saves, which hold one value per image instead.
	        param.put("OwnerView", _OwnerView);
	        param.put("Key", _Key);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	public static void SavePrjProjectFileMgr_OwnerView_Edit(Context _context,String _PrjGID,String _FileGID,int _OwnerView, final ClientCallback callback){
    	// Writes a single integer OwnerView for one file of one project. PrjGID and FileGID must
    	// both be supplied.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectFileMgr_OwnerView_Edit_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			param.put("FileGID", _FileGID);
			// The int is sent as given, with no range check on the client, so any value the caller
			// computes reaches the server.
			param.put("OwnerView", _OwnerView);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*获取日志模板*/
	public static void GetPrjMyProjectLogXJSelectTemplate(Context _context,String _Key, final ClientCallback callback){
    	// The only search field beyond the credentials is Key. No project identifier is part of
    	// this request.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectLogXJSelectTemplate_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// A null _Key drops the Key field, which differs from sending an empty string. Callers
			// wanting an explicit empty search must pass "" themselves.
			param.put("Key", _Key);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*应用检查模板*/
	public static void SavePrjMyProjectLogXJ_Add(Context _context,String _PrjGID,String _TemplateGID, final ClientCallback callback){
    	// Sends PrjGID and TemplateGID to the XJ add endpoint, linking the chosen template to the
    	// project in a single post.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectLogXJ_Add_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			// TemplateGID is passed through unchanged. No lookup or check against the template
			// list is made before posting.
			param.put("TemplateGID", _TemplateGID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*删除检查模板*/
	public static void SavePrjMyProjectLogXJ_Del(Context _context,String _PrjGID,String _GID, final ClientCallback callback){
    	// Deletion sends the record's GID together with PrjGID, so the caller must know both
    	// values.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectLogXJ_Del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			// The record key here is plain GID, while the add call above took TemplateGID. Callers
			// must pass the identifier of the added record, not of the template.
			param.put("GID", _GID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

	/*获取日志模板*/
	public static void GetPrjMyProjectLogXJInfo(Context _context,String _GID,String _PrjGID,String _Key, final ClientCallback callback){
    	// Sends three lookup values, GID, PrjGID and a Key search string, to the Get handler of
    	// the same XJ family as the add and delete calls.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectLogXJInfo_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// GID comes first in the parameter list and in the payload, ahead of PrjGID, so call
			// sites must keep that order.
			param.put("GID", _GID);
			param.put("PrjGID",_PrjGID);
			param.put("Key", _Key);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*提交检查项检查结果*/
	public static void SavePrjMyProjectLogXJ_List_Chk(Context _context,
			String _PrjGID,String _LogGID,String _LogListGID,int _ChkState,String _ChkMsg,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			String _y6,String _y7,String _y8,String _y9,String _y10,
			final ClientCallback callback){
    	// Posts one check result. ChkState is an int and ChkMsg free text. PrjGID, LogGID and
    	// LogListGID are all sent, followed by ten image, image-name and OwnerView slots.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectLogXJ_List_Chk_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID",_PrjGID);
			param.put("LogGID",_LogGID);
			param.put("LogListGID",_LogListGID);
			// ChkState serializes as a number. Its allowed values are not checked here, so
			// whatever int the caller holds is sent.
			param.put("ChkState",_ChkState);
			param.put("ChkMsg",_ChkMsg);
			param.put("FileTypeGID",_FileTypeGID);
			param.put("FileTypeName",_FileTypeName);
			// The attachment keys match those of SavePrjMyProjectLogInfo. The nth image, its name
			// and _yN, sent as OwnerViewNN, all share one suffix.
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			param.put("OwnerView06", _y6);
			param.put("OwnerView07", _y7);
			param.put("OwnerView08", _y8);
			param.put("OwnerView09", _y9);
			param.put("OwnerView10", _y10);
			String PostData = param.toString();			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*日志检查项 详细信息*/
	public static void GetPrjMyProjectLogXJListInfo(Context _context,String _GID,String _PrjGID,String _LogGID, final ClientCallback callback){
		/**
		  * @GID 日志明细GID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectLogXJListInfo_V1.ashx";
        	// Sends three identifiers. The first argument names the list item and the other two
        	// the project and the log.
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The method's _GID argument is sent under LogListGID, not GID. The first identifier a
			// caller passes is therefore the list item, and the project and log identifiers
			// follow.
			param.put("LogListGID", _GID);
			param.put("PrjGID",_PrjGID);
			param.put("LogGID",_LogGID);
			String PostData = param.toString();

        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * Only MenuCode, StepGID, IsQuery and Key come from the caller. Every other key in the payload
	 * has a fixed value.
	 */
	public static void GetMyProjectDoingV2DoCheckList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2DoCheckList_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        // GIDList, PartFiledList, UserFiledList and P01 to P10 are always sent as empty
	        // strings, so all these keys are present in every request.
	        param.put("GIDList", "");
	        param.put("PartFiledList", "");
			param.put("UserFiledList", "");
			// FiledListDefault is the int 0, written as a bare number, unlike the empty-string
			// fields around it.
			param.put("FiledListDefault", 0);
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * Sends only the GID, under the key GID, to the DoCheckInfo reader.
	 */
	public static void GetMyProjectDoingV2DoCheckInfo(Context _context,String _GID, final ClientCallback callback){
		/**
		  * @GID 巡检安排GID
		 */
    	try {
    		/**访问接口地址***/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2DoCheckInfo_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// A null _GID removes the key, so the body then holds only the three credentials.
			param.put("GID", _GID);
			String PostData = param.toString();

        	/**发送请求、接收返回结果*/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*获取巡检模板*/
	public static void GetPrjMyProjectDoingV2YSSelectTemplate(Context _context,String _GID,String _Key, final ClientCallback callback){
    	// Unlike the XJ template search, which sends only Key, this one also sends a GID next to
    	// Key.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2YSSelectTemplate_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// GID is passed first and Key second, matching the parameter order of the method.
			param.put("GID", _GID);
			param.put("Key", _Key);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*应用巡检模板*/
	public static void SavePrjMyProjectDoingV2YS_Add(Context _context,String _CheckGID,String _TemplateGID, final ClientCallback callback){
    	// Here the check record goes under CheckGID, not GID, next to TemplateGID.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectDoingV2YS_Add_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// Callers holding the record identifier from the DoCheck readers, which send it as
			// GID, pass the same value here under the new key name.
			param.put("CheckGID", _CheckGID);
			param.put("TemplateGID", _TemplateGID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * The delete here and the OK action below send identical payloads, just the GID. The endpoint
	 * path alone decides which action runs, so pointing one method at the other's URL would
	 * quietly perform the other action.
	 */
	public static void SavePrjMyProjectDoingV2YS_Del(Context _context,String _GID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectDoingV2YS_Del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果*/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/**
	 * The body is the same single GID as the delete above, posted to the YS_OK handler.
	 */
	public static void SavePrjMyProjectDoingV2YS_OK(Context _context,String _GID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectDoingV2YS_OK_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果*/
	    	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*获取巡检要点**/
	public static void GetPrjMyProjectDoingV2YSDoList(Context _context,String _GID, final ClientCallback callback){
		/**
		  * @GID 巡检安排GID
		 */
    	try {
    		/**访问接口地址***/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2YSDoList_V1.ashx";
        	// Sends the single GID to the YSDoList reader, the same payload shape as
        	// GetMyProjectDoingV2DoCheckInfo.
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The Javadoc above describes this GID as the inspection arrangement identifier, the
			// same kind of value the YS add call sends as CheckGID.
			param.put("GID", _GID);
			String PostData = param.toString();

        	/**发送请求、接收返回结果*/
	    	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*巡检安排要点详细信息*/
	public static void GetPrjMyProjectDoingV2YSInfo(Context _context,String _GID,String _Key, final ClientCallback callback){
		/**
		  * @GID 巡检安排GID
		 */
    	try {
    		/**访问接口地址***/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2YSInfo_V1.ashx";
        	// Adds Key to the GID before posting to the YSInfo reader.
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			// Key is sent as the caller's string. A null Key leaves only the GID as the lookup
			// value.
			param.put("Key", _Key);
			String PostData = param.toString();

        	/**发送请求、接收返回结果*/
    		String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*提交检查项检查结果*/
	public static void SavePrjMyProjectDoingV2YS_List_Chk(Context _context,
			String _YSGID,String _YSListGID,int _ChkState,String _ChkMsg,
			String _FileTypeGID,String _FileTypeName,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			String _y1,String _y2,String _y3,String _y4,String _y5,
			String _y6,String _y7,String _y8,String _y9,String _y10,
			final ClientCallback callback){
    	// Follows the layout of SavePrjMyProjectLogXJ_List_Chk, but YSGID and YSListGID take the
    	// place of PrjGID, LogGID and LogListGID. ChkState, ChkMsg and the ten attachment slots
    	// are sent the same way.
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjMyProjectDoingV2YS_List_Chk_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// No project identifier is sent here. The only record identifiers are YSGID and
			// YSListGID.
			param.put("YSGID",_YSGID);
			param.put("YSListGID",_YSListGID);
			param.put("ChkState",_ChkState);
			param.put("ChkMsg",_ChkMsg);
			param.put("FileTypeGID",_FileTypeGID);
			param.put("FileTypeName",_FileTypeName);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			param.put("OwnerView01", _y1);
			param.put("OwnerView02", _y2);
			param.put("OwnerView03", _y3);
			param.put("OwnerView04", _y4);
			param.put("OwnerView05", _y5);
			param.put("OwnerView06", _y6);
			param.put("OwnerView07", _y7);
			param.put("OwnerView08", _y8);
			param.put("OwnerView09", _y9);
			param.put("OwnerView10", _y10);
			String PostData = param.toString();			
			/**发送请求、接收返回结果*/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	
	/*巡检安排检查项详细信息*/
	public static void GetPrjMyProjectDoingV2YSListInfo(Context _context,String _YSGID,String _YSListGID, final ClientCallback callback){
		/**
		  * @YSGID 巡检安排GID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2YSListInfo_V1.ashx";
        	// Sends YSGID and YSListGID to the YSListInfo reader.
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The two identifiers keep the same names as in the YS list check save, so a value
			// read here can be passed back to it unchanged.
			param.put("YSGID", _YSGID);
			param.put("YSListGID", _YSListGID);
			String PostData = param.toString();
			
			/**发送请求、接收返回结果*/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*巡检安排要点项详细信息*/
	public static void GetPrjMyProjectDoingV2YSListDoInfo(Context _context,String _YSGID,String _YSListGID,String _YSListDoGID, final ClientCallback callback){
		/**
		  * @YSGID 巡检安排GID
		 */
    	try {
    		/**访问接口地址***/
			String strURL = "api/app/prj/Get/PrjMyProjectDoingV2YSListDoInfo_V1.ashx";
        	// Adds YSListDoGID to YSGID and YSListGID, going one level further than the list info
        	// reader.
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("YSGID", _YSGID);
			param.put("YSListGID", _YSListGID);
			// YSListDoGID is the only key that distinguishes this payload from the YSListInfo one.
			param.put("YSListDoGID",_YSListDoGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果*/
	    	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
	
	/*Wf 流程检查*/
    public static void SavePrjMyProjectDoingV2WfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,
    		String _DealMsg,int _DealState, final ClientCallback callback){
    	// Posts a workflow step decision: the task bill and current step identifiers, a message,
    	// and DealState. The leave, reimbursement, loan and other WfStepCheck methods further down
    	// reuse these four keys, each at its own endpoint.
    	try {
    		/**访问接口地址***/
			String strURL = "api/app/prj/Save/PrjMyProjectDoingV2WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID",_TaskBillGID);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("DealMsg",_DealMsg);
			// DealState is an int and goes out as a number. DealMsg is free text and may be null,
			// in which case the key is left out.
			param.put("DealState",_DealState);
			String PostData = param.toString();

        	/**发送请求、接收返回结果*/
	    	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * Sends StepGID and Key to the project list reader used when adding a bug.
     */
    public static void GetProjectBugAddSelectPrjList(Context _context,String _StepGID,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjProjectBugAddSelectPrjList_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// Both values are strings and are passed through unchanged. StepGID is not checked
			// against any workflow here.
			param.put("StepGID",_StepGID);
			param.put("Key",_Key);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends only PrjGID and MenuCode. The bug's name, description, users and images are not in
     * this payload; SaveProjectBug_Edit carries them, keyed by the bug GID.
     */
    public static void SaveProjectBug_Add(Context _context,String _PrjGID,String _MenuCode, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectBug_Add_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID",_PrjGID);
			// MenuCode is forwarded as given, just as in the list readers that also take it.
			param.put("MenuCode",_MenuCode);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Thirty-three String parameters and one int are sent by position. The bug details come first,
     * then ten image and ten image-name slots, then the workflow flag and step.
     */
    public static void SaveProjectBug_Edit(Context _context,String _GID,String _Name,String _Mero,String _BugTypeGID,String _BugTypeName,String _ReqCloseDate,
    		String _MgrUserGID,String _MgrUserName,String _YSUserGID,String _YSUserName,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		/**
		  * @GID BugGID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectBug_Edit_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("Name", _Name);
			param.put("Mero", _Mero);
	        // The bug type and the two responsible users are each sent as a GID with a matching
	        // display name. The server receives both halves, so the caller has to keep each pair
	        // consistent.
	        param.put("BugTypeGID",_BugTypeGID);
	        param.put("BugTypeName",_BugTypeName);
	        // ReqCloseDate is a plain string, with no parsing or format change on the client.
	        param.put("ReqCloseDate",_ReqCloseDate);
	        param.put("MgrUserGID",_MgrUserGID);
	        param.put("MgrUserName",_MgrUserName);
	        param.put("YSUserGID",_YSUserGID);
	        param.put("YSUserName",_YSUserName);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			// IsSubmit is an int and serializes as a number. CurrentStepGID is the last key added,
			// after all twenty image fields.
			param.put("IsSubmit", _IsSubmit);
			param.put("CurrentStepGID", _CurrentStepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Uses GID and StepGID as key names. The workflow bill delete methods that follow send the
     * same two kinds of values as TaskBillGID and CurrentStepGID.
     */
    public static void SaveProjectBug_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectBug_Del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The caller's _GID and _StepGID are sent unchanged under these two names.
			param.put("GID", _GID);
			param.put("StepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * _GID is sent as TaskBillGID and _StepGID as CurrentStepGID. SaveJCD_Del, SavePG_Del,
     * SaveJieKuan_Del, SaveLDHisDel, SaveOfferFK_Del, BaoXiaoDan_Del and DelMyLeave share this
     * exact payload and differ only in endpoint.
     */
    public static void SaveLK_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Save/wf_PrjGRLKBill_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// The renaming from _GID to TaskBillGID happens here, so callers pass the bill
			// identifier as the first String argument.
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared TaskBillGID and CurrentStepGID payload to the GoodsApproachRecord delete
     * handler. The same record family is saved by SaveJCDBill and read by GetJCDInfo.
     */
    public static void SaveJCD_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/GoodsApproachRecord/Save/wf_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared delete payload to the ProjectWorkPG handler, the family saved by SavePGBill
     * and read by GetGCPGInfo.
     */
    public static void SavePG_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/ProjectWorkPG/Save/wf_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared delete payload to the JieKuan delete handler, the family saved by
     * SaveJieKuanBill.
     */
    public static void SaveJieKuan_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Save/wf_JieKuan_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared delete payload to the MoneyLKRecord handler. The same family is listed by
     * GetProjectLKDHisList, read by GetLKDHisInfo and saved by SaveLKDHisBill.
     */
    public static void SaveLDHisDel(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/MoneyLKRecord/Save/wf_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared delete payload to the OfferRemit family, which is also served by
     * SaveOfferFKBill, GetOfferFuKuanList, GetOfferFKInfo and SaveOfferFKWfStepCheck.
     */
    public static void SaveOfferFK_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/OfferRemit/Save/wf_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * Saves a JieKuan bill with the amount, project, description and six image slots, along with
     * the workflow header described below.
     */
    public static void SaveJieKuanBill(Context _context, String _GID,String _CODE,String _Mero,String _RMB,String _PRJ,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_JieKuan_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			// TaskBillGID, TaskBillCode, CurrentStepGID and IsSubmit form the workflow header
			// shared by every bill save below. IsSubmit is an int, so it serializes as a number.
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        // The amount _RMB is sent under Money as the caller's string. It is not parsed, so
	        // "1200.50" reaches the server exactly as typed.
	        param.put("Money",_RMB);
	        param.put("PrjGID",_PRJ);
			param.put("Mero", _Mero);
			// This bill has six image slots and no OwnerView keys, unlike the project log and
			// checklist saves.
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    
    /**
     * Saves a MoneyLKRecord bill with the same workflow header and six image slots as the other
     * bill saves.
     */
    public static void SaveLKDHisBill(Context _context, String _GID,String _CODE,String _Mero,String _RMB,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/MoneyLKRecord/Save/wf_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        // UserGID and UserName come from the static login fields, not from parameters, so the
	        // bill always names the signed-in user. This payload has no PrjGID.
	        param.put("UserGID",login.UserGID);
	        param.put("UserName",login.UserName);
	        param.put("Money",_RMB);
			param.put("Mero", _Mero);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    
    /**
     * Saves an OfferRemit bill with the usual workflow header, Money, Mero and six image slots.
     */
    public static void SaveOfferFKBill(Context _context, String _GID,String _CODE,String _Mero,String _RMB,String _offergid,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/OfferRemit/Save/wf_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        param.put("Money",_RMB);
	        // _offergid is sent as OfferGID, in place of the PrjGID that the JieKuan and BaoXiao
	        // bills carry.
	        param.put("OfferGID",_offergid);
			param.put("Mero", _Mero);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    
    /**
     * Matches SaveJieKuanBill field for field, including Money and PrjGID, and differs only in
     * endpoint. A change to the shared keys should go into both methods.
     */
    public static void SaveBaoXiaoBill(Context _context, String _GID,String _CODE,String _Mero,String _RMB,String _PRJ,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_BaoXiao_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        param.put("Money",_RMB);
	        param.put("PrjGID",_PRJ);
			param.put("Mero", _Mero);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    
    /**
     * Saves a goods entry bill. Every goods field is a caller string except the total, which is
     * computed here before any request is sent.
     */
    public static void SaveJCDBill(Context _context, String _GID,String _CODE,String _Mero,String _typegid,String _typeName,
	    	String _PRJ,
			String _mGoods,String _mUnit,String _mSpec,String _mModule,String _mNumber,String _mPrice,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/GoodsApproachRecord/Save/wf_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
			// The file type GID and name come from _typegid and _typeName, the same key pair the
			// project log saves use for their attachment type.
			param.put("FileTypeGID", _typegid);
			param.put("FileTypeName", _typeName);
			// GoodsIsDiy and GoodsFromClass further down are fixed to the string "1" on every
			// call. Callers cannot set another value through this method.
			param.put("GoodsIsDiy", "1");
			param.put("GoodsName", _mGoods);
			param.put("GoodsUnit", _mUnit);
			param.put("GoodsSpec", _mSpec);
			param.put("GoodsModel", _mModule);
			// Number and AvgPrice are sent as the original strings. Only the derived SumPrice
			// below goes through number conversion.
			param.put("Number", _mNumber);
			param.put("AvgPrice", _mPrice);
			// SumPrice is computed on the client as Number times AvgPrice and turned back into a
			// string. For example, "4" and "2.5" give 10.0, sent as "10.0", while "0.1" and "3"
			// give "0.30000000000000004" because of binary floating point. A null or non-numeric
			// _mNumber or _mPrice throws here, so nothing is posted and the callback gets onError.
			param.put("SumPrice", Double.toString(Double.valueOf(_mNumber)*Double.valueOf(_mPrice)));
			param.put("Mero", _Mero);
			param.put("PrjGID", _PRJ);
			param.put("GoodsFromClass", "1");
			// StockUserGID and StockUserName are taken from login, as in SaveLKDHisBill, not from
			// the caller.
			param.put("StockUserGID", login.UserGID);
			param.put("StockUserName", login.UserName);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    /**
     * Saves a PrjGRLK bill with the usual workflow header, a worker, the amount, the project and
     * six image slots.
     */
    public static void SaveLKBill(Context _context, String _LKGID,String _LKNAME,String _GID,String _CODE,String _Mero,String _RMB,String _PRJ,
	    	String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			int _IsSubmit,String _CurrentStepGID,final ClientCallback callback){
		try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_PrjGRLKBill_Save_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        // The amount goes under SQMoney, not Money. SaveLKWfStepCheck sends its amount under
	        // this same key name.
	        param.put("SQMoney",_RMB);
	        param.put("PrjGID",_PRJ);
			param.put("Mero", _Mero);
			// The worker is named by the caller's _LKGID and _LKNAME, sent as GRUserGID and
			// GRUserName, not taken from login.
			param.put("GRUserGID", _LKGID);
	        param.put("GRUserName", _LKNAME);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			String PostData = param.toString();
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    
    /**
     * The parameter order differs from the other bill saves: _IsSubmit and _CurrentStepGID come
     * before the image arguments instead of after them. Calls copied from another bill save will
     * misplace arguments.
     */
    public static void SavePGBill(Context _context, String _GID,String _CODE,String _PrjGID,String _WorkTypeListGID,String _WorkTypeListName,
	    	String _GRUserGID,String _GRUserName,String _Mero,String _WorkDayPlan,String _WorkMoneyPlan,
			int _IsSubmit,String _CurrentStepGID,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,String _Image06,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,String _ImageName06,
			final ClientCallback callback){
		try {
			/**访问接口地址**/
			String strURL = "/api/app/prj/ProjectWorkPG/Save/wf_Save_V1.ashx";
			JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("TaskBillCode", _CODE);
			param.put("CurrentStepGID",_CurrentStepGID);
			param.put("IsSubmit",_IsSubmit);
	        param.put("PrjGID",_PrjGID);
	        // Date is always sent as an empty string, and no parameter can set it.
	        param.put("Date","");
	        param.put("WorkTypeListGID",_WorkTypeListGID);
	        param.put("WorkTypeListName",_WorkTypeListName);
	        param.put("GRUserGID",_GRUserGID);
	        param.put("GRUserName",_GRUserName);
			param.put("Mero", _Mero);
			// WorkDayPlan and WorkMoneyPlan are caller strings, sent without numeric conversion.
			param.put("WorkDayPlan", _WorkDayPlan);
			param.put("WorkMoneyPlan", _WorkMoneyPlan);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			// WorkDayChk and WorkMoneyChk get the same values as the plan fields. For example, a
			// plan of "5" days and "800" money sends Chk values of "5" and "800".
			// SavePGWfStepCheck later sends its own values under these two keys.
			param.put("WorkDayChk", _WorkDayPlan);
			param.put("WorkMoneyChk", _WorkMoneyPlan);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
	}
    
    /**
     * Posts the shared TaskBillGID and CurrentStepGID delete payload to the BaoXiao handler. The
     * same family is saved by SaveBaoXiaoBill.
     */
    public static void BaoXiaoDan_Del(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_BaoXiao_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Posts the shared delete payload to the Leave handler, whose records SaveLeaveEditSave writes
     * and GetLeaveInfo reads.
     */
    public static void DelMyLeave(Context _context,String _GID,String _StepGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_Leave_del_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _GID);
			param.put("CurrentStepGID", _StepGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * Posts a comment on a bug: the bug GID, the comment text under Mero, and BugCommentGID.
     */
    public static void SaveProjectBug_Comment_Add(Context _context,String _GID,String _Mero,String _BugCommentGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectBug_Comment_Add_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("Mero", _Mero);
			// BugCommentGID comes from the caller, and it is sent as given even when null, in
			// which case the key is left out.
			param.put("BugCommentGID", _BugCommentGID);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four workflow keys of SavePrjMyProjectDoingV2WfStepCheck plus ten image and ten
     * image-name slots, without OwnerView keys.
     */
    public static void SaveProjectBugWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState,
			String _Image01,String _Image02,String _Image03,String _Image04,String _Image05,
			String _Image06,String _Image07,String _Image08,String _Image09,String _Image10,
			String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,String _ImageName05,
			String _ImageName06,String _ImageName07,String _ImageName08,String _ImageName09,String _ImageName10,
			final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Save/PrjProjectBugWfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			// DealState serializes as a number, and the image fields follow it in suffix order 01
			// to 10.
			param.put("DealState", _DealState);
			param.put("Image01", _Image01);
			param.put("Image02", _Image02);
			param.put("Image03", _Image03);
			param.put("Image04", _Image04);
			param.put("Image05", _Image05);
			param.put("Image06", _Image06);
			param.put("Image07", _Image07);
			param.put("Image08", _Image08);
			param.put("Image09", _Image09);
			param.put("Image10", _Image10);
			param.put("ImageName01", _ImageName01);
			param.put("ImageName02", _ImageName02);
			param.put("ImageName03", _ImageName03);
			param.put("ImageName04", _ImageName04);
			param.put("ImageName05", _ImageName05);
			param.put("ImageName06", _ImageName06);
			param.put("ImageName07", _ImageName07);
			param.put("ImageName08", _ImageName08);
			param.put("ImageName09", _ImageName09);
			param.put("ImageName10", _ImageName10);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends only the four workflow keys to the Leave step check endpoint, with no attachments.
     */
    public static void SaveLeaveWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Save/wf_Leave_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Saves a leave bill. The workflow header is followed by the leave type pair, the date range,
     * the day count, contact numbers and a message.
     */
    public static void SaveLeaveEditSave(Context _context,String _TaskBillGID,String _TaskBillCode,String _CurrentStepGID,String _IsSubmit,
    		String _ListTypeGID,String _ListTypeName,String _DateStart,String _DateEnd,String _Day,String _Mobile,String _SOSName,String _SOSMobile
    		,String _DealMsg,final ClientCallback callback){
		/*提交待办*/
    	try {
    		/**访问接口地址***/
			String strURL = "/api/app/oa/Save/wf_Leave_Save_V1.ashx";
        	JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID",_TaskBillGID);
			param.put("TaskBillCode",_TaskBillCode);
			param.put("CurrentStepGID",_CurrentStepGID);
			// _IsSubmit is a String in this method, so it is sent as a JSON string such as "1".
			// The bill saves above take an int and send the bare number 1.
			param.put("IsSubmit",_IsSubmit);
			param.put("ListTypeGID", _ListTypeGID);
			param.put("ListTypeName", _ListTypeName);
			// DateStart, DateEnd and Day are the caller's strings. There is no check that DateEnd
			// follows DateStart or that Day matches the span.
			param.put("DateStart", _DateStart);
			param.put("DateEnd", _DateEnd);
			param.put("Day",_Day);
			param.put("Mobile",_Mobile);
			param.put("SOSName",_SOSName);
			param.put("SOSMobile",_SOSMobile);
			// The _DealMsg parameter is stored under Mero, the key the other save methods use for
			// their description text.
			param.put("Mero",_DealMsg);
			String PostData = param.toString();

        	/**发送请求、接收返回结果*/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four workflow keys to the BaoXiao step check endpoint. The payload is identical to
     * SaveLeaveWfStepCheck's.
     */
    public static void SaveBaoXiaoWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_BaoXiao_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the same four-key step check payload, posted to the JieKuan endpoint.
     */
    public static void SaveJieKuanWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_JieKuan_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four-key step check payload to the MoneyLKRecord handler.
     */
    public static void SaveLKDHisWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/MoneyLKRecord/Save/wf_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four-key step check payload to the OfferRemit handler.
     */
    public static void SaveOfferFKWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/OfferRemit/Save/wf_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Adds SQMoney to the four workflow keys. This is the key SaveLKBill uses for the requested
     * amount.
     */
    public static void SaveLKWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState,String SQMoney, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Save/wf_PrjGRLKBill_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			// The amount is the caller's string and is passed through without parsing.
			param.put("SQMoney",SQMoney);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four workflow keys plus an amount to the GoodsApproachRecord step check endpoint.
     */
    public static void SaveJCDWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState,String SQMoney, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/GoodsApproachRecord/Save/wf_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			// The argument named SQMoney is sent under LKMoney for this endpoint, so the parameter
			// name does not match the payload key.
			param.put("LKMoney",SQMoney);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends the four workflow keys plus two checked values to the ProjectWorkPG step check
     * endpoint.
     */
    public static void SavePGWfStepCheck(Context _context,String _TaskBillGID,String _CurrentStepGID,String _DealMsg,int _DealState, 
    		String _HSGR,String _HSRmb,
    		final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/ProjectWorkPG/Save/wf_WfStepCheck_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("TaskBillGID", _TaskBillGID);
			param.put("CurrentStepGID", _CurrentStepGID);
			param.put("DealMsg", _DealMsg);
			param.put("DealState", _DealState);
			// _HSGR and _HSRmb are sent as WorkDayChk and WorkMoneyChk, the two keys that
			// SavePGBill first fills with the plan values.
			param.put("WorkDayChk", _HSGR);
			param.put("WorkMoneyChk",_HSRmb);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * The list readers from here through GetProjectPrjPGBillList share one payload: the caller's
     * MenuCode, StepGID, IsQuery and Key. Only the endpoint changes between them.
     */
    public static void GetProjectBugList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjProjectBugList_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        // GIDList and P01 to P10 are always sent as empty strings. Unlike
	        // GetMyProjectDoingV2DoCheckList, these readers send no PartFiledList, UserFiledList
	        // or FiledListDefault.
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Leave list, with the shared list payload.
     */
    public static void GetProjectLeaveList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Get/wf_Leave_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * BaoXiao list, with the shared list payload.
     */
    public static void GetProjectBaoXiaoList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Get/wf_BaoXiao_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * JieKuan list, with the shared list payload.
     */
    public static void GetProjectJieKuanList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Get/wf_JieKuan_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * MoneyLKRecord list, with the shared list payload. Its path begins with a slash, as do the
     * other MoneyLKRecord calls here.
     */
    public static void GetProjectLKDHisList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/MoneyLKRecord/Get/wf_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * OfferRemit list, with the shared list payload.
     */
    public static void GetOfferFuKuanList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/OfferRemit/Get/wf_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * PrjGRLKBill list, with the shared list payload.
     */
    public static void GetProjectPrjGRLKBillList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/oa/Get/wf_PrjGRLKBill_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * GoodsApproachRecord list, with the shared list payload.
     */
    public static void GetProjectPrjJCBillList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/GoodsApproachRecord/Get/wf_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * ProjectWorkPG list, the last of the readers using the shared list payload.
     */
    public static void GetProjectPrjPGBillList(Context _context,String _MenuCode,String _StepGID,int _IsQuery,String _Key, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/ProjectWorkPG/Get/wf_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("MenuCode", _MenuCode);
			param.put("StepGID", _StepGID);
			param.put("IsQuery", _IsQuery);
	        param.put("Key",_Key);
	        param.put("GIDList", "");
			param.put("P01","");
			param.put("P02","");
			param.put("P03","");
			param.put("P04","");
			param.put("P05","");
			param.put("P06","");
			param.put("P07","");
			param.put("P08","");
			param.put("P09","");
			param.put("P10","");
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * Reads one bug by GID, with an IsLoadInit flag.
     */
    public static void GetProjectBugInfo(Context _context,String _GID,int _IsLoadInit, final ClientCallback callback){
		/**
		  * @GID bugGID
		 */
    	try {
    		/**访问接口地址**/
			String strURL = "api/app/prj/Get/PrjProjectBugInfo_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			// IsLoadInit is sent as a JSON number here, whereas GetPrjMyProjectInfo turns its
			// IsLoadInit into a string, such as "1".
			param.put("IsLoadInit", _IsLoadInit);
			String PostData = param.toString();
			
        	/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        	
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    /**
     * Sends GID, IsLoadInit and StepGID. The seven Info readers after this one send the same
     * payload and differ only in endpoint.
     */
    public static void GetLeaveInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Get/wf_Leave_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			// The _SetpGID parameter is sent under the key StepGID.
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * BaoXiao detail, with the shared GID, IsLoadInit and StepGID payload.
     */
    public static void GetBaoXiaoInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Get/wf_BaoXiao_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * JieKuan detail, with the shared Info payload.
     */
    public static void GetJieKuanInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Get/wf_JieKuan_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * MoneyLKRecord detail, with the shared Info payload.
     */
    public static void GetLKDHisInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/MoneyLKRecord/Get/wf_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * OfferRemit detail, with the shared Info payload.
     */
    public static void GetOfferFKInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/OfferRemit/Get/wf_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * PrjGRLKBill detail, with the shared Info payload.
     */
    public static void GetGRLKInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/oa/Get/wf_PrjGRLKBill_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * GoodsApproachRecord detail, with the shared Info payload.
     */
    public static void GetJCDInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/GoodsApproachRecord/Get/wf_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * ProjectWorkPG detail, the last reader using the shared Info payload.
     */
    public static void GetGCPGInfo(Context _context,String _GID,int _IsLoadInit,String _SetpGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/ProjectWorkPG/Get/wf_Info_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("GID", _GID);
			param.put("IsLoadInit", _IsLoadInit);
			param.put("StepGID", _SetpGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /*总工ZP*/
    public static void GetProjectZPList(Context _context,String _Key,String _LastGIDValue,int _ZPState,String _ZPList, final ClientCallback callback){
    	// Sends Key, LastGIDValue, an integer ZPState and a ZPList string to the Project_ZP list
    	// reader.
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/Project_ZP/Get/Project_ZP_List_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("Key", _Key);
			param.put("LastGIDValue", _LastGIDValue);
			// ZPState serializes as a number. ZPList is passed through as the caller's string,
			// with no splitting or checking.
			param.put("ZPState", _ZPState);
			param.put("ZPList", _ZPList);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /*获取项目信息*/
    public static void GetProjectZPUserData(String _PrjGID,Context _context, final ClientCallback callback){
    	// This method takes the project GID before the Context, the reverse of every other method
    	// here. Because the two types differ, a call with the arguments swapped does not compile.
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/Project_ZP/Get/Project_ZP_UserData_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /*获取项目信息*/
    public static void GetProjectZPPartData(String _PrjGID,Context _context, final ClientCallback callback){
    	// This method also takes PrjGID before Context. It sends the same body as
    	// GetProjectZPUserData, posted to the PartData reader.
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/Project_ZP/Get/Project_ZP_PartData_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends one project GID and four role assignments, MgrUserGID, JLUserGID, CLYUserGID and
     * ZLYUserGID, as GIDs only, with no names.
     */
    public static void SaveProjectZPList(Context _context,String _PrjGID,String _MgrUserGID,String _JLUserGID,String _CLYUserGID,String _ZLYUserGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/Project_ZP/Save/SaveProjectZP_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			// Each role value is sent exactly as given. A null for one role removes only that key.
			param.put("MgrUserGID", _MgrUserGID);
			param.put("JLUserGID", _JLUserGID);
			param.put("CLYUserGID", _CLYUserGID);
			param.put("ZLYUserGID", _ZLYUserGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    /**
     * Sends PrjGID and a single MgrPartGID to the ZP part save endpoint.
     */
    public static void SaveProjectZPPartList(Context _context,String _PrjGID,String _MgrPartGID, final ClientCallback callback){
    	try {
    		/**访问接口地址**/
			String strURL = "/api/app/prj/Project_ZP/Save/SaveProjectZP_Part_V1.ashx";
        	JSONObject param = new JSONObject();
			param.put("OrgGID", login.OrgGID);
			param.put("Code", login.UserCode);
			param.put("Pwd", login.UserPwd);
			param.put("PrjGID", _PrjGID);
			param.put("MgrPartGID", _MgrPartGID);
			String PostData = param.toString();
			/**发送请求、接收返回结果**/
        	String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
		    callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }
    
    
    
    /*************接口回调函数**************/
	public interface ClientCallback {

	    /**
	     * Receives the String that HttpUtil.DoWebPost returned, typed as Object, so
	     * implementations cast it or call toString before parsing.
	     */
	    void onSuccess(Object result);

	    void onFailure(String message);

	    /**
	     * Receives whatever was caught in a request method, including an exception thrown by the
	     * callback's own onSuccess. An onError call therefore does not always mean the request
	     * itself failed.
	     */
	    void onError(Exception ex);
	}
}
