/*
 * Login and lookup calls. login, GetPartAndUser and GetUserInfo take the organisation and
 * credentials as arguments, so they do not depend on the static login fields. GetNow and
 * GetNow_View read those fields at call time, like the other service classes. Every method posts a
 * JSON body through HttpUtil.DoWebPost and reports the raw response, or the caught exception,
 * through ClientCallback.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiUtils {
    public static final String UrlName = "apputils.asmx";
    public static final String message_error = "服务器连接有问题";

    /**
     * Only Code and Pwd come from the caller. Device_uuid is always empty, and VersionIndex and
     * Version are fixed string literals, so changing the reported client version means editing
     * them here. The method name login does not clash with the imported login class used below,
     * because Java keeps method and type names apart.
     */
    public static void login(Context _context, String _Code, String _Pwd, final ClientCallback callback) {
        try {
            String strURL = "api/app/Utils/Login/Login_Android_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("Code", _Code);
            param.put("Pwd", _Pwd);
            param.put("Device_uuid", "");
            param.put("VersionIndex", "181202");
            param.put("Version", "2");

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * The organisation, user code and password are passed in explicitly rather than read from the
     * static login fields. PartGID is the only lookup key sent.
     */
    public static void GetPartAndUser(Context _context, String _Orgid, String _Code, String _Pwd, String _PartGID, final ClientCallback callback) {
        try {
            String strURL = "api/app/twf/Get/GetPartInfo_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", _Orgid);
            param.put("Code", _Code);
            param.put("Pwd", _Pwd);
            param.put("PartGID", _PartGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * IMID is sent under the key IMUserID rather than its own name. Class and UserGID keep their
     * names, and any null argument drops its key.
     */
    public static void GetUserInfo(Context _context, String _Orgid, String _Code, String _Pwd, String _Class, String _UserGID, String _IMID, final ClientCallback callback) {
        try {
            String strURL = "api/app/twf/Get/GetUserInfo_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", _Orgid);
            param.put("Code", _Code);
            param.put("Pwd", _Pwd);
            param.put("Class", _Class);
            param.put("UserGID", _UserGID);
            param.put("IMUserID", _IMID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL,  PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

        /**
         * Format is passed through to the time endpoint as given. The reply reaches the callback
         * as the raw response string, unparsed.
         */
        public static void GetNow(Context _context,String _Format, final ClientCallback callback) {
            try {
                String strURL = "api/app/Utils/GetNow/GetNow_V1.ashx";
                JSONObject param = new JSONObject();
                param.put("OrgGID", login.OrgGID);
                param.put("Code", login.UserCode);
                param.put("Pwd", login.UserPwd);
                param.put("Format", _Format);

                String PostData = param.toString();
                String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
                callback.onSuccess(strData);
            } catch (Exception ex) {
                callback.onError(ex);
            }
        }

    /**
     * Calls the same GetNow endpoint family as GetNow but sends no Format key, only the three
     * credential fields.
     */
    public static void GetNow_View(Context _context, final ClientCallback callback) {
        try {
            String strURL = "api/app/Utils/GetNow/GetNow_View_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context,strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /*
    *   call web success callback present
    * instead of 'return Object' in callback
    */
    public interface ClientCallback {
        void onSuccess(Object data);

        void onError(Exception e);

        void onFailure(String data);
    }
}
