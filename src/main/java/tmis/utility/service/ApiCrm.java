/*
 * Sends client-relationship requests: searching and paging clients, loading a client's details and
 * quotes, loading form and staff-assignment data, saving clients, contact records and staff
 * changes, and listing and answering consultation questions. Every method follows one pattern: a
 * JSON object starts with the OrgGID, UserCode and UserPwd static fields of login, receives the
 * method's arguments under fixed keys, is serialised and posted with HttpUtil.DoWebPost to a path
 * of its own, and the reply string goes to ClientCallback.onSuccess before the method returns. No
 * state is kept between calls, so any paging position comes only from the arguments the caller
 * passes.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiCrm {
    public static final String UrlName = "AppCrm.asmx";

    public static final String message_error = "服务器连接有问题";

    //--------消息回调接口
    public interface ClientCallback {

        /**
         * response is the unparsed reply string. This interface is a separate type from the
         * ClientCallback nested in the other Api classes, so an implementation of one of those
         * cannot be passed here.
         */
        public void onSuccess(Object response);

        public void onFailure(String error);

        /**
         * Receives any exception from building the JSON, posting it or running onSuccess, so
         * onSuccess followed by onError is possible for a single call.
         */
        public void onError(Exception e);

    }

    //-----客户
    //------客户查询
    public static void GetCrmClientQuery(Context _context, String _Key, String LastGID, int IsLoadInit, String WriteTimeStart, String WriteTimeEnd, String ClientState,
                                         final ClientCallback callback) {
        // Null strings among the arguments, for example an unset WriteTimeStart, are left out of
        // the JSON because JSONObject.put removes a key when given null.
        try {

            String strURL = "api/app/crm/Get/CrmClientQuery_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("Class", "0");
            // LastGID is sent under the key LastGIDValue, the same key GetCrmMyClient uses for its
            // LastGIDValue parameter.
            param.put("LastGIDValue", LastGID);
            param.put("Key", _Key);
            // IsLoadInit is put as an int, so the JSON carries a number such as 1, whereas
            // GetCrmMyClientInfo and GetCrmQuestionInfo append "" and send the string "1"; each
            // endpoint's form is kept when changing these.
            param.put("IsLoadInit", IsLoadInit); //-0(首次加载)，1（分頁加載）
            param.put("WriteTimeStart", WriteTimeStart);
            param.put("WriteTimeEnd", WriteTimeEnd);
            param.put("ClientState", ClientState);


            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //------获取我的客户
    public static void GetCrmMyClient(Context _context, String _Key, String LastGIDValue, int IsLoadInit, String WriteTimeStart, String WriteTimeEnd, String ClientState,
                                      final ClientCallback callback) {
        // Builds the same set of keys and values as GetCrmClientQuery, with Class again fixed at
        // "0", but posts to the CrmMyClient path; the different order of the put calls does not
        // matter because JSON object members are unordered.
        try {

            String strURL = "api/app/crm/Get/CrmMyClient_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("Class", "0");
            param.put("Key", _Key);
            param.put("LastGIDValue", LastGIDValue);
            param.put("IsLoadInit", IsLoadInit); //-0(首次加载)，1（分頁加載）
            param.put("WriteTimeStart", WriteTimeStart);
            param.put("WriteTimeEnd", WriteTimeEnd);
            param.put("ClientState", ClientState);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //-------客户详情
    public static void GetCrmMyClientInfo(Context _context, String _GID, int _IsLoadInit, final ClientCallback callback) {
        try {

            String strURL = "api/app/crm/Get/CrmMyClientInfo_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            // Concatenating with "" turns the int into text, so 0 goes out as the string "0"
            // rather than the number 0.
            param.put("IsLoadInit", _IsLoadInit + "");  //--- 0 第一次加载，IsLoadInit为0  1 分页加载，IsLoadInit为1

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(_context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    //---------客户报价详情
    public static void GetCrmMyClientQuoteInfo(Context context, String _GID, String _QuoteGID, String _QuoteListPGID, final ClientCallback callback) {
        // The three ids are copied unchanged into the JSON; a null one is removed from the object
        // rather than sent as null.
        try {

            String strURL = "api/app/crm/Get/CrmMyClientQuoteInfo_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            param.put("QuoteGID", _QuoteGID);
            param.put("QuoteListPGID", _QuoteListPGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {

            callback.onError(ex);
        }

    }

    //---------加载界面数据
    public static void GetCrmMyClientLoadInit(Context context,  final ClientCallback callback) {
        // The request body holds only the three credential fields, so repeated calls under the
        // same login send identical data.
        try {

            String strURL = "api/app/crm/Get/CrmMyClientLoadInit_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //客户指派人员数据
    public static void GetCrmClientZPUserData(Context context,  final ClientCallback callback) {
        // Like GetCrmMyClientLoadInit, this sends only the credentials and differs only in the
        // path it posts to.
        try {

            String strURL = "api/app/crm/Get/CrmClientZPUserData_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {

            callback.onError(ex);
        }

    }

    //客户联系记录录入
    public static void CrmAddYY(Context context,String _PrjGID,String _Name,String _Mero,String _Time,String _MethodGID,String _MethodName,int _IsNextContact,String _NextTime,String _NextMethodGID,String _NextMethodName, final ClientCallback callback) {
        // _IsNextContact is an int turned into text by appending "", so 1 is sent as "1"; NextTime
        // and the next-method fields are sent whatever that flag holds, and a null among them is
        // dropped from the JSON.
        try {

            String strURL = "api/app/crm/Save/AddYY_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);
            param.put("Name", _Name);
            param.put("Mero", _Mero);
            param.put("Time", _Time);
            param.put("MethodGID", _MethodGID);
            param.put("MethodName", _MethodName);
            param.put("IsNextContact", _IsNextContact+"");
            param.put("NextTime", _NextTime);
            param.put("NextMethodGID", _NextMethodGID);
            param.put("NextMethodName", _NextMethodName);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {

            callback.onError(ex);
        }

    }

    //客户保存
    public static void CrmSaveClient(Context context, String _PrjGID, String _ClientName, String _ClientTypeGID, String _ProjectStateGID, String _AddressBookName
            , String _SexGID, String _Mobile, String _Tel, String _QQ, String _EMail,
                                     String _LPName, String _HXName, String _AreaJZ, String _Area, String _JFDate,
                                     String _ClientFromGID, String _ClientFromTxt, String _ClientFromKeyWord,
                                     String _GetInfoDate, String _BiddingCompany, String _PrjAdd, String _Mero,
                                     String _SYMgrUserGID,  String _YWUserGID, String _SJSUserGID, String _YSUserGID, final ClientCallback callback) {
        // Takes 26 string field values plus the callback and copies each into the JSON under a
        // fixed key; since every parameter has the same type, swapping two arguments at a call
        // site still compiles and silently sends values under the wrong keys.
        try {

            String strURL = "api/app/crm/Save/SaveClient_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);

            param.put("PrjGID", _PrjGID);
            param.put("ClientName", _ClientName);                  //客户名称
            param.put("ClientTypeGID", _ClientTypeGID);            //-客户类型 ID
            param.put("ProjectStateGID", _ProjectStateGID);       //-客户状态 ID
            param.put("AddressBookName", _AddressBookName);       //--联系人
            param.put("SexGID", _SexGID);                         //--性别

            param.put("Mobile", _Mobile);     //-联系人手机
            param.put("Tel", _Tel);           //-联系人电话
            param.put("QQ", _QQ);             //-联系人QQ
            param.put("EMail", _EMail);       //-联系人邮箱
            param.put("LPName", _LPName);
            param.put("HXName", _HXName);
            param.put("AreaJZ", _AreaJZ);     //--建筑面积
            param.put("Area", _Area);         //--面积
            param.put("JFDate", _JFDate);
            param.put("ClientFromGID", _ClientFromGID);  //---客户来源GID
            param.put("ClientFromTxt", _ClientFromTxt);  //---客户来源
            param.put("ClientFromKeyWord", _ClientFromKeyWord);  //客户来源关键字
            param.put("GetInfoDate", _GetInfoDate);         //-得到信息时间
            param.put("BiddingCompany", _BiddingCompany);
            param.put("PrjAdd", _PrjAdd);                 //-工程地址
            param.put("Mero", _Mero);                 //备注

            // The parameter _SYMgrUserGID is sent under the key SYUserGID, the same mapping
            // CrmSaveClientZP uses.
            param.put("SYUserGID", _SYMgrUserGID);
            param.put("YWUserGID", _YWUserGID);      //责任业务员ID
            param.put("SJSUserGID", _SJSUserGID);    //责任设计师ID
            param.put("YSUserGID", _YSUserGID);


            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //-----客户人员变更保存
    public static void CrmSaveClientZP(Context context, String _PrjGID, String _SYMgrUserGID, String _YWUserGID, String _SJSUserGID, String _YSUserGID, final ClientCallback callback) {
        // Sends only the project id and the four staff ids, under the same keys CrmSaveClient uses
        // for them, so the staff assignment can be changed without resending the other client
        // fields.
        try {

            String strURL = "api/app/crm/Save/SaveClientZP_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("PrjGID", _PrjGID);

            param.put("SYUserGID", _SYMgrUserGID);
            param.put("YWUserGID", _YWUserGID);
            param.put("SJSUserGID", _SJSUserGID);
            param.put("YSUserGID", _YSUserGID);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //---------微咨询
    //------获取微咨询
    public static void GetCrmQuestion(Context context, String _Key, String LastGID, final ClientCallback callback) {
        try {

            String strURL = "api/app/crm/Get/CrmQuestion_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            // IsAnswer is always the string "9" here; the method has no parameter to change it.
            param.put("IsAnswer", "9");
            param.put("Key", _Key);
            param.put("LastGIDValue", LastGID);  //分页加载必传GID

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //-----获取咨询详情
    public static void GetCrmQuestionInfo(Context context, String _GID, int _IsLoadInit, final ClientCallback callback) {
        try {

            String strURL = "api/app/crm/Get/CrmQuestionInfo_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            // Appending "" sends the flag as a string, unlike the numeric IsLoadInit of the two
            // client list queries.
            param.put("IsLoadInit", _IsLoadInit + ""); //-- 0,1

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //提交回答
    public static void SaveQuestion_Answer(Context context, String _GID, String _AnswerTxt, final ClientCallback callback) {
        // The answer text is placed unchanged into the JSON; JSONObject.toString escapes quotes
        // and control characters, so the body stays valid JSON whatever the text holds.
        try {

            String strURL = "api/app/crm/Save/SaveQuestion_Answer_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("GID", _GID);
            param.put("AnswerTxt", _AnswerTxt);

            String PostData = param.toString();
            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }


    }

}
