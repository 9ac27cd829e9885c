/*
 * Client calls for workflow steps: listing a menu's steps, saving a step decision and fetching
 * users. Each method reads OrgGID, UserCode and UserPwd from the static login fields when it is
 * called, so those fields must already be filled. It then adds its own arguments to a JSONObject,
 * posts the JSON text with HttpUtil.DoWebPost and passes the raw response string to
 * ClientCallback.onSuccess. Exceptions go to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiTWF {
    public static final String message_error = "服务器连接有问题";

    /**
     * The five slots P01 to P05 are sent as given under their own names. Any slot that is null is
     * dropped from the body by JSONObject.put.
     */
    public static void GetMenuWorkFlowStepList(Context _context, String _MenuCode, String _P01, String _P02, String _P03, String _P04, String _P05, final ClientCallback callback) {
        try {
            String strURL = "api/app/twf/Get/MenuWorkFlowStepList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("MenuCode", _MenuCode);
            param.put("P01", _P01);
            param.put("P02", _P02);
            param.put("P03", _P03);
            param.put("P04", _P04);
            param.put("P05", _P05);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * DealState is put as a JSON number, while the two GIDs and DealMsg go out as strings. A null
     * DealMsg removes that key entirely.
     */
    public static void SaveWfStepCheck(Context _context, String _TaskBillGID, String _CurrentStepGID, String _DealMsg, int _DealState, final ClientCallback callback) {
        try {
            String strURL = "api/app/twf/Save/WfStepCheck_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            param.put("TaskBillGID", _TaskBillGID);
            param.put("CurrentStepGID", _CurrentStepGID);
            param.put("DealMsg", _DealMsg);

            param.put("DealState", _DealState);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * UpdateTime is always sent as an empty string, so the body never carries an update time from
     * the caller.
     */
    public static void GetUserList_V1(Context _context, final ClientCallback callback) {
        try {
            String strURL = "api/app/twf/Get/GetUserList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("UpdateTime", "");

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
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
        /**
         * data is the String that DoWebPost returned, typed as Object, so a handler must cast it
         * back before parsing.
         */
        void onSuccess(Object data);

        void onError(Exception e);

        void onFailure(String data);
    }

}
