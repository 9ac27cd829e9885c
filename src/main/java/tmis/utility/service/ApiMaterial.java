/*
 * Wraps each material purchase-plan and intake endpoint as a static method that posts a JSON body
 * and passes back the raw reply. Every method follows the same path. It builds a JSONObject from
 * login.OrgGID, login.UserCode and login.UserPwd and adds its own arguments. It serialises the
 * object, sends it with HttpUtil.DoWebPost and hands the returned String to callback.onSuccess.
 * Any exception thrown while building or posting goes to callback.onError, so the caller parses
 * and checks the server's reply itself. The login fields must be set before any call, and the
 * method returns only after DoWebPost has returned.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiMaterial {
    /**
     * Public fixed message text for callers to show. The methods below report failures with the
     * caught exception rather than with this string.
     */
    public static final String message_error = "服务器连接有问题";

    // <editor-fold desc="项目物料采购情况">
    public static void GetMatPrjGoodsPlanAddSelectPrjList_V1(Context _context, String _StepGID, String _Key, ClientCallback callback) {
        // Sends StepGID and Key with the login values. A null _StepGID or _Key leaves that key out
        // of the JSON, because org.json's put removes the mapping when given null.
        try {
            // The path is relative and goes unchanged to HttpUtil.DoWebPost together with the
            // Context.
            String strURL = "api/app/material/Get/MatPrjGoodsPlanAddSelectPrjList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("StepGID", _StepGID);
            param.put("Key", _Key);
            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            // onSuccess runs inside the try. If the callback's own onSuccess throws, the catch
            // below reports that exception through onError, so one request can reach both
            // callbacks.
            callback.onSuccess(strData);
        } catch (Exception ex) {
            // Catches JSONException from put and any exception from DoWebPost alike. The callback
            // must be non-null, or this line throws a NullPointerException out of the method.
            callback.onError((ex));
        }
    }

    /**
     * Sends _PrjGID and _MenuCode to the save-add endpoint. The reply String is passed through
     * without inspection, so the caller reads success or refusal from it.
     */
    public static void SaveMatPrjGoodsPlan_Add_V1(Context _context, String _PrjGID, String _MenuCode, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlan_Add_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);
            param.put("MenuCode", _MenuCode);
            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Same request shape as the add call, but the record is named by _GID within step _StepGID.
     */
    public static void SaveMatPrjGoodsPlan_Del_V1(Context _context, String _GID, String _StepGID, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlan_Del_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            param.put("StepGID", _StepGID);
            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }


    /**
     * Builds the largest request in this class. With no null values it has 21 keys: 3 login keys,
     * 4 caller arguments, 4 list keys and P01 to P10.
     */
    public static void GetMatPrjGoodsPlanList(Context _context, String _MenuCode, String _StepGID, int _IsQuery, String _Key, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Get/MatPrjGoodsPlanList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("MenuCode", _MenuCode);
            param.put("StepGID", _StepGID);
            // _IsQuery goes out as a JSON number, not a string; for example 1 serialises as
            // "IsQuery":1.
            param.put("IsQuery", _IsQuery);
            param.put("Key", _Key);

            // The list keys and P01 to P10 are always sent as empty strings and FiledListDefault
            // as 1. Callers cannot vary them through this method, so changing them means editing
            // these lines.
            param.put("GIDList", "");
            param.put("PartFiledList", "");
            param.put("UserFiledList", "");
            param.put("FiledListDefault", 1);
            param.put("P01", "");
            param.put("P02", "");
            param.put("P03", "");
            param.put("P04", "");
            param.put("P05", "");
            param.put("P06", "");
            param.put("P07", "");
            param.put("P08", "");
            param.put("P09", "");
            param.put("P10", "");
            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Besides the three login keys, the only key sent is _GID.
     */
    public static void GetMatPrjGoodsPlanInfo(Context _context, String _GID, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Get/MatPrjGoodsPlanInfo_V1.ashx";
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
     * _BillGID and _GID are sent together to address one goods line within a bill.
     */
    public static void GetMatPrjGoodsPlanInfo_GoodsInfo(Context _context, String _BillGID, String _GID, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Get/MatPrjGoodsPlanInfo_GoodsInfo_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("GID", _GID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Sends _BillGID, _GoodsGID and _Number to the add-goods endpoint.
     */
    public static void SaveMatPrjGoodsPlanInfo_AddGoods(Context _context, String _BillGID, String _GoodsGID, double _Number, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlanInfo_AddGoods_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("GoodsGID", _GoodsGID);
            // _Number is sent as a JSON number. org.json rejects NaN and infinite doubles with
            // JSONException, so such a value ends in onError and nothing is posted.
            param.put("Number", _Number);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Uses the same BillGID and GID key pair as GetMatPrjGoodsPlanInfo_GoodsInfo, but posts to the
     * delete-goods endpoint.
     */
    public static void SaveMatPrjGoodsPlanInfo_DelGoods(Context _context, String _BillGID, String _GID, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlanInfo_DelGoods_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("GID", _GID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    public static void SaveMatPrjGoodsPlanInfo_EditGoodsAvgPrice(Context _context, String _BillGID, String _GID, double _AvgPrice, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlanInfo_EditGoodsAvgPrice_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("GID", _GID);
            // _AvgPrice follows the same rule as other doubles: NaN or infinity fails in put and
            // reaches onError before DoWebPost runs.
            param.put("AvgPrice", _AvgPrice);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Sends GoodsGID, Number, ReqDate and Mero together in one request. _ReqDate is forwarded as a
     * plain string with no format check on the client.
     */
    public static void SaveMatPrjGoodsPlanInfo_EditGoodsBase(Context _context, String _BillGID, String _GID, String _GoodsGID, double _Number, String _ReqDate, String _Mero, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlanInfo_EditGoodsBase_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("GID", _GID);
            param.put("GoodsGID", _GoodsGID);
            param.put("Number", _Number);
            param.put("ReqDate", _ReqDate);
            param.put("Mero", _Mero);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * _DealState goes out as an integer and the two money values as JSON numbers. A NaN or
     * infinite amount therefore ends in onError before anything is posted.
     */
    public static void SaveMatPrjGoodsPlanWfStepCheck(Context _context, String _TaskBillGID, String _CurrentStepGID, String _DealMsg, int _DealState, double _SQJKMoney, double _SQBXMoney, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatPrjGoodsPlanWfStepCheck_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("TaskBillGID", _TaskBillGID);
            param.put("CurrentStepGID", _CurrentStepGID);
            param.put("DealMsg", _DealMsg);
            param.put("DealState", _DealState);
            param.put("SQJKMoney", _SQJKMoney);
            param.put("SQBXMoney", _SQBXMoney);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }
    // </editor-fold>


    // <editor-fold desc="物料进场验收">

    public static void GetMatInStockPrjList_V1(Context _context, String _Key, int _IsQuery, ClientCallback callback) {
        // Takes the same Key and IsQuery pair as GetMatPrjGoodsPlanList, without the menu or step
        // keys or any of the fixed filler keys.
        try {
            String strURL = "api/app/material/Get/MatInStockPrjList_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("Key", _Key);
            param.put("IsQuery", _IsQuery);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Sends _GID with the caller's _IsQuery, forwarded as an integer.
     */
    public static void GetMatInStockPrjInfo_V1(Context _context, String _GID, int _IsQuery, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Get/MatInStockPrjInfo_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            param.put("IsQuery", _IsQuery);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Addresses one line by the bill's _BillGID and the line's _BillListGID.
     */
    public static void GetMatInStockPrjInfo_GoodsYS_V1(Context _context, String _BillGID, String _BillListGID, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Get/MatInStockPrjInfo_GoodsYS_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("BillListGID", _BillListGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * Posts only the bill id and an integer DealState. Nothing here checks which state values are
     * allowed.
     */
    public static void SaveMatInStockPrjInfo_Check_V1(Context _context, String _BillGID, int _DealState, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatInStockPrjInfo_Check_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("DealState", _DealState);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }

    /**
     * _YSNumber is subject to the same NaN and infinity rejection as other doubles, and _YSTxt is
     * dropped from the JSON when null.
     */
    public static void SaveMatInStockPrjInfo_Edit_GoodsYS_V1(Context _context, String _BillGID, String _BillListGID, double _YSNumber, String _YSTxt, ClientCallback callback) {
        try {
            String strURL = "api/app/material/Save/MatInStockPrjInfo_Edit_GoodsYS_V1.ashx";
            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("BillGID", _BillGID);
            param.put("BillListGID", _BillListGID);
            param.put("YSNumber", _YSNumber);
            param.put("YSTxt", _YSTxt);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);
        } catch (Exception ex) {
            callback.onError((ex));
        }
    }
    // </editor-fold>


    public static interface ClientCallback {
        /**
         * Receives the String returned by DoWebPost, typed as Object, so implementations cast it
         * before parsing. This interface is separate from the identically shaped ClientCallback
         * types in the other Api classes.
         */
        public void onSuccess(Object data);

        public void onFailure(String message);

        /**
         * Receives whatever was thrown while building the JSON, posting, or running onSuccess,
         * without any wrapping.
         */
        public void onError(Exception ex);
    }
}
