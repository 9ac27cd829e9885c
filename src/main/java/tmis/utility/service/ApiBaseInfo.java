/*
 * Wraps lookup endpoints that return base data such as list items, leave types and project setup
 * values. Each static method builds a JSON object from the OrgGID, UserCode and UserPwd static
 * fields of login, adds its own arguments, posts the JSON text through HttpUtil.DoWebPost and
 * hands the returned string to the caller's ClientCallback. The callback runs on the calling
 * thread before the method returns, so login must be filled in before any call. An exception
 * thrown while building, posting or inside onSuccess itself goes to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiBaseInfo {
    public static final String UrlName =  "AppBaseInfo.asmx";

    public static final String message_error = "服务器连接有问题";

    //--------消息回调接口
    public interface ClientCallback {

        /**
         * Receives, typed as Object, the unparsed string that HttpUtil.DoWebPost returned.
         */
        public void onSuccess(Object response);

        public void onFailure(String error);

        /**
         * Gets any exception caught in a request method, including one thrown from onSuccess, so
         * one call can reach onSuccess and then onError.
         */
        public void onError(Exception e);

    }

    //--------获取基础清单，_ListTypeGID 类别
    public static void GetBaseList(Context _context, String _ListTypeGID, final ClientCallback callback) {
        try {

            String strURL = "api/app/BaseInfo/Get/BaseList_V1.ashx";

            JSONObject param = new JSONObject();
            // Credentials are read from login at the moment of the call rather than stored here,
            // so a change to login takes effect on the next request.
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            // A null _ListTypeGID makes JSONObject.put remove the ListTypeGID key, so the request
            // then has no such field at all rather than a null value.
            param.put("ListTypeGID", _ListTypeGID);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //-------获取请假类型
    public static void GetLeaveType(Context _context, final ClientCallback callback) {
        try {

            String strURL = "/api/app/oa/Get/wf_Leave_Init_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //-------获取领款单据初始化数据
    public static void GetLKMan(Context _context, final ClientCallback callback) {
        try {

            String strURL = "/api/app/oa/Get/wf_PrjGRLKBill_Init_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //---------得到支出类型
    public static void GetAcType(Context _context, final ClientCallback callback) {
        try {

            String strURL = "/api/app/prj/Get/PrjMyProjectLoadInit_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //--------得到生产工种材料
    public static void GetGZGR(Context _context,String _PrjGID, final ClientCallback callback) {
        try {

            String strURL = "/api/app/prj/ProjectWorkPG/Get/wf_Init_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            // onSuccess sits inside the try block, so an exception it throws is handed to onError
            // below as well.
            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }



}
