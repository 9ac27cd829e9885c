/*
 * Fetches data from the report a8099 endpoints: a project list filtered by key, the bill list for
 * one project and bill type, and a finance request. Each method sends login.OrgGID, login.UserCode
 * and login.UserPwd plus its own arguments through HttpUtil.DoWebPost. The reply String goes to
 * onSuccess, and any exception goes to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiReportA8099 {

    public static final String message_error = "服务器连接有问题";

    public static void GetG8099052_PrjList(Context _context, String _Key, ClientCallback callback) {
        try {
            String strURL = "api/app/report/a8099/Get/G8099052_PrjList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * _PrjGID and _BillTypeGID narrow the list. A null for either drops that key rather than
     * sending a JSON null.
     */
    public static void G8099052_Prj_Bill_List(Context _context, String _PrjGID, String _BillTypeGID, String _Key, ClientCallback callback) {
        try {
            String strURL = "api/app/report/a8099/Get/G8099052_Prj_Bill_List_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);
            param.put("BillTypeGID", _BillTypeGID);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * The request carries nothing but the three login keys.
     */
    public static void G8099001_Finance(Context _context, ClientCallback callback) {
        try {
            String strURL = "api/app/report/a8099/Get/G8099001_Finance_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }


    /**
     * Separate from the identically shaped ClientCallback types in the other Api classes, so
     * implementations are not interchangeable between them.
     */
    public static interface ClientCallback {
        public void onSuccess(Object data);

        public void onFailure(String message);

        public void onError(Exception ex);
    }
}
