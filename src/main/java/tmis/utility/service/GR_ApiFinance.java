/*
 * Calls for project bills: a filtered bill list, one bill's detail, a project list for a new bill,
 * and a save. Each method builds a JSONObject from the credentials in the static login fields plus
 * its arguments, posts it through HttpUtil.DoWebPost, and returns the raw response string through
 * ClientCallback.onSuccess. If anything fails, the exception goes to onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class GR_ApiFinance {
    public static final String message_error = "服务器连接有问题";

    /**
     * WfState is serialised as a JSON number and Key as a string. With a null Key or PrjGID,
     * JSONObject.put removes the entry, so the server receives no such field at all.
     */
    public static void GetPrjGRLKBillList(Context _context, String _PrjGID, int _WfState, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_gr/finance/Get/PrjGRLKBillList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);
            param.put("WfState", _WfState);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * BillGID and Key are the only per-call fields. The credentials are read from login when the
     * method runs, not when the callback is created.
     */
    public static void GetPrjGRLKBillInfo(Context _context, String _BillGID, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_gr/finance/Get/PrjGRLKBillInfo_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * Uses the same PrjGID and Key pair as the list call but posts to the new-bill project
     * endpoint.
     */
    public static void GetPrjGRLKBill_New_PrjList(Context _context, String _PrjGID, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_gr/finance/Get/PrjGRLKBill_New_PrjList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * SQMoney is put as a double. Android's JSONObject.put rejects NaN or infinite values with a
     * JSONException, which lands in onError before any request is sent.
     */
    public static void SavePrjGRLKBillInfo(Context _context, String _BillGID, String _PrjGID, double _SQMoney, String _Mero, final ClientCallback callback) {
        try {
            String strURL = "api/app_gr/finance/Save/PrjGRLKBill_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("PrjGID", _PrjGID);
            param.put("SQMoney", _SQMoney);
            param.put("Mero", _Mero);
            // IsSubmit is always 1. No argument lets a caller send a different value.
            param.put("IsSubmit", 1);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            // The callback fires only after DoWebPost returns. An exception thrown inside
            // onSuccess is caught by the same block and reported through onError.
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
