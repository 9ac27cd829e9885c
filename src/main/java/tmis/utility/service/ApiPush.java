/*
 * Registers and unregisters this Android device with push endpoints.
 * Update_Push_XG_AppDevice_Android uses the usual request built from the login values and posted
 * through HttpUtil.DoWebPost. The login and logout calls instead send user and IM identifiers
 * without the user code or password, and post through HttpUtil.DoPushPost. All three hand the
 * reply String to onSuccess and any exception to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiPush {
    public static final String UrlName = "AppPush.asmx";

    public static final String message_error = "服务器连接有问题";

    /**
     * Sends only _DeviceSN beyond the three login keys.
     */
    public static void Update_Push_XG_AppDevice_Android(Context _context, String _DeviceSN, ClientCallback callback) {
        try {
            String strURL = "api/app/push/Update_Push_XG/AppDevice_Android_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("DeviceSN", _DeviceSN);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {

            callback.onError((ex));
        }
    }

    /**
     * The path starts with a slash and goes through DoPushPost rather than DoWebPost. Every fixed
     * field is a string; for example DeviceType is "1", not the number 1.
     */
    public static void Login_Push_ALY_AppDevice_Android(Context _context, String PushSN, ClientCallback callback) {
        try {
            String strURL = "/api/push/login_v1.ashx";
            JSONObject param = new JSONObject();
            param.put("TokenCode", "12345");
            param.put("DeviceType", "1");
            param.put("DeviceSN", "");
            param.put("PushTypeID", "2");
            param.put("PushSN", PushSN);
            param.put("OrgGID", login.OrgGID);
            // OrgID and UserID are "0" here but "-1" in the logout request. OrgGID and UserGID
            // come from login in both.
            param.put("OrgID", "0");
            param.put("UserGID", login.UserGID);
            param.put("UserID", "0");
            // IMPartID and IMUserID come from the shared login fields; a null in either drops that
            // key from the JSON.
            param.put("IMPartID", login.IMPartID);
            param.put("IMUserID", login.IMUserID);

            String PostData = param.toString();
            String strData = HttpUtil.DoPushPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {

            callback.onError((ex));
        }
    }

    /**
     * Builds the same fields as the login request, except that OrgID and UserID are "-1" and
     * IMPartID and IMUserID are not sent.
     */
    public static void LogOut_Push_ALY_AppDevice_Android(Context _context, String PushSN, ClientCallback callback) {
        try {
            String strURL = "/api/push/logout_v1.ashx";
            JSONObject param = new JSONObject();
            param.put("TokenCode", "12345");
            param.put("DeviceType", "1");
            param.put("DeviceSN", "");
            param.put("PushTypeID", "2");
            param.put("PushSN", PushSN);
            param.put("OrgGID", login.OrgGID);
            param.put("OrgID", "-1");
            param.put("UserGID", login.UserGID);
            param.put("UserID", "-1");


            String PostData = param.toString();
            String strData = HttpUtil.DoPushPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }


    public static interface ClientCallback {
        public void onSuccess(Object data);

        public void onFailure(String message);

        public void onError(Exception ex);
    }
}
