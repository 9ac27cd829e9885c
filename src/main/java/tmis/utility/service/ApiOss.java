/*
 * Posts login.OrgGID, login.UserCode and login.UserPwd to a single getsts endpoint. It passes the
 * reply String to the callback, or any exception to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiOss {
    public static final String UrlName = "AppOa.asmx";

    public static final String message_error = "服务器连接有问题";

    public static void GetOSS_Sts(Context _context, ClientCallback callback) {
        try {
            // Unlike the relative paths in the other Api classes, this is a full https address,
            // handed to DoWebPost as is.
            String strURL = "https://test.vendor.example/api/oss/server/getsts.ashx";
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

    public static interface ClientCallback {
        public void onSuccess(Object data);

        public void onFailure(String message);

        public void onError(Exception ex);
    }
}
