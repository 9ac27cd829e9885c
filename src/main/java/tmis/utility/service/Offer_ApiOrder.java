/*
 * Calls for order bills: a list, bill detail, goods-line detail, and two save actions over
 * selected lines. Every method reads OrgGID, UserCode and UserPwd from the static login fields
 * when called, adds its arguments to a JSONObject, sends the text with HttpUtil.DoWebPost and
 * passes the response string to ClientCallback.onSuccess. A failure anywhere in the try, including
 * inside onSuccess, reaches onError.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class Offer_ApiOrder {
    public static final String message_error = "服务器连接有问题";

    /**
     * StateTag is an int, so it is serialised as a JSON number, while Key stays a string. A null
     * Key drops the key from the body.
     */
    public static void GetOffer_Order_Bill_List(Context _context, int _StateTag, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_offer/order/Get/Offer_Order_Bill_List_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("StateTag", _StateTag);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * BillGID, StateTag and Key are each sent under their own names alongside the credentials.
     */
    public static void GetOffer_Order_Bill_Info(Context _context, String _BillGID, int _StateTag, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_offer/order/Get/Offer_Order_Bill_Info_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("StateTag", _StateTag);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * Sends BillListGID on top of the keys that GetOffer_Order_Bill_Info sends, and posts to a
     * separate goods endpoint.
     */
    public static void GetOffer_Order_Bill_Info_Goods(Context _context, String _BillGID, String _BillListGID, int _StateTag, String _Key, final ClientCallback callback) {
        try {
            String strURL = "api/app_offer/order/Get/Offer_Order_Bill_Info_Goods_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("BillListGID", _BillListGID);
            param.put("StateTag", _StateTag);
            param.put("Key", _Key);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * BillListGIDList is a single string, not a JSON array. It is sent untouched, so the caller
     * must already have joined the line IDs in the form the server expects. JSState goes out as a
     * number and JSTxt as text.
     */
    public static void SaveOffer_Order_JS_Check(Context _context, String _BillGID, String _BillListGIDList, int _JSState, String _JSTxt, final ClientCallback callback) {
        try {
            String strURL = "api/app_offer/order/Save/Offer_Order_JS_Check_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("BillListGIDList", _BillListGIDList);
            param.put("JSState", _JSState);
            param.put("JSTxt", _JSTxt);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);
            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * Takes the same bill and line-list strings as SaveOffer_Order_JS_Check but sends no state or
     * text fields.
     */
    public static void SaveOffer_Order_FH_Check(Context _context, String _BillGID, String _BillListGIDList,final ClientCallback callback) {
        try {
            String strURL = "api/app_offer/order/Save/Offer_Order_FH_Check_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("BillListGIDList", _BillListGIDList);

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
         * Receives the DoWebPost result unparsed, typed as Object. Callers cast it to String and
         * decode the JSON themselves.
         */
        void onSuccess(Object data);

        void onError(Exception e);

        void onFailure(String data);
    }
}
