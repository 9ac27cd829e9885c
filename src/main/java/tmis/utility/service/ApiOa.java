/*
 * Sends article, system-message and task-count requests to the oa endpoints. Each static method
 * adds its own fields to login.OrgGID, login.UserCode and login.UserPwd and posts the JSON through
 * HttpUtil.DoWebPost. The reply String goes to callback.onSuccess, and any exception, including
 * one thrown by onSuccess itself, goes to callback.onError. ClientCallback here is its own nested
 * type, so an implementation of another Api class's ClientCallback cannot be passed to these
 * methods.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiOa {
    public static final String UrlName = "AppOa.asmx";

    public static final String message_error = "服务器连接有问题";

    /**
     * The caller's LastGID is sent under the key LastGIDValue, so the parameter and key names
     * differ. It is forwarded unchanged, and a null value drops the key from the JSON.
     */
    public static void GetOA_Article_List(Context _context, String _MenuCode, String LastGID, ClientCallback callback) {
        try {
            String strURL = "api/app/oa/Get/OA_Article_List_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("MenuCode", _MenuCode);
            param.put("LastGIDValue", LastGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * The only key sent besides the login values is ArticleGID.
     */
    public static void GetOA_Article_Info(Context _context, String _ArticleGID, ClientCallback callback) {
        try {
            String strURL = "api/app/oa/Get/OA_Article_Info_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("ArticleGID", _ArticleGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Takes LastGIDValue like the article list, but sends no menu code.
     */
    public static void GetOA_SysMsg_List(Context _context, String LastGIDValue, ClientCallback callback) {
        try {
            String strURL = "api/app/oa/Get/OA_SysMsg_List_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("LastGIDValue", LastGIDValue);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    public static void GetOA_SysMsg_Info(Context _context, String _GID, ClientCallback callback) {
        try {
            String strURL = "api/app/oa/Get/OA_SysMsg_Info_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }


    /**
     * _MenuCodeList and _ParamList are each sent as a single string. Nothing here splits, builds
     * or checks their contents.
     */
    public static void GetTaskCount(Context _context, String _MenuCodeList, String _ParamList, ClientCallback callback) {
        try {
            String strURL = "api/app/oa/Get/TaskCount_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("MenuCodeList", _MenuCodeList);
            param.put("ParamList", _ParamList);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * onSuccess receives the reply String typed as Object, and onError receives any exception
     * caught in the methods above.
     */
    public static interface ClientCallback {
        public void onSuccess(Object data);

        public void onFailure(String message);

        public void onError(Exception ex);
    }

}
