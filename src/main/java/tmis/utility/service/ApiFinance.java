/*
 * Queries money owed and awaited: receivables and payables, amounts still to be collected, and
 * amounts still to be paid. Each method sends the login credentials, a fixed flag and the caller's
 * search key as JSON through HttpUtil.DoWebPost and passes the reply string to the callback, or
 * any exception to onError. The flags are constant strings, so each method always runs the same
 * kind of query and only the key varies.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiFinance {
    public static final String UrlName = "AppCrm.asmx";

    public static final String message_error = "服务器连接有问题";

    //--------消息回调接口
    public interface ClientCallback {

        /**
         * response is the reply string returned by HttpUtil.DoWebPost, not parsed here.
         */
        public void onSuccess(Object response);

        public void onFailure(String error);

        public void onError(Exception e);

    }
    //--------应收应付款
    public static void GetFinance_GR_BillInOut_LK(Context _context,String _Key, final ClientCallback callback) {
        // A null _Key removes the Key entry, since JSONObject.put drops keys given null, so an
        // unset search sends no Key at all.
        try {

            String strURL = "api/app/finance/Get/Finance_GR_BillInOut_LK_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("IsMoney", "1");     //--1 查询应收应付
            param.put("Key", _Key);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //根据关键字或者客户名称查询待收
    public static void GetFinance_Money_Doing_ProjectSK(Context _context,String _Key, final ClientCallback callback) {
        try {

            String strURL = "api/app/finance/Get/Finance_Money_Doing_ProjectSK_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            // Unlike the other two methods, this one flags its query with IsDSK instead of
            // IsMoney.
            param.put("IsDSK", "1");     //--1 查询
            param.put("Key", _Key);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //-----待付查询
    public static void GetFinance_Offer_BillInOut_FK(Context _context,String _Key, final ClientCallback callback) {
        try {

            String strURL = "api/app/finance/Get/Finance_Offer_BillInOut_FK_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("IsMoney", "1");     //--1 查询
            param.put("Key", _Key);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }


}
