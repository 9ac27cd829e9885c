/*
 * Wraps two goods-selection web calls. Each method builds a JSON body from the static login
 * credentials and its own arguments, posts the text with HttpUtil.DoWebPost, and hands the
 * returned string to the caller's ClientCallback. Any exception raised while building the body or
 * posting goes to onError instead.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiSelect {
    public static final String message_error = "服务器连接有问题";

    /**
     * PGID and Key are sent unchanged. Android's JSONObject.put removes a key when its value is
     * null, so a null argument is left out of the body.
     */
    public static void GetSelectGoodsFLList(Context _context, String _PGID, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app/select/Get/SelectGoodsFLList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PGID", _PGID);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * mLastGID is sent under the key LastGIDValue, not under its parameter name. A null value
     * drops that key.
     */
    public static void GetSelectGoodsList(Context _context, String _FLGID, String _Key, String mLastGID, final ClientCallback callback) {
        try {
            String strURL = "api/app/select/Get/SelectGoodsList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("FLGID", _FLGID);
            param.put("Key", _Key);
            param.put("LastGIDValue", mLastGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            // onSuccess runs on the caller's thread after the post returns. Because it sits inside
            // the try, an exception thrown by the callback itself is also passed to onError.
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
