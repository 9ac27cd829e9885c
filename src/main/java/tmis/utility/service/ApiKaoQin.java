/*
 * Sends attendance requests: fetching startup messages, resolving a location, listing past
 * clock-ins and submitting a clock-in with up to six images. Each method places the login
 * credentials and its arguments in a JSON object, posts its text with HttpUtil.DoWebPost and gives
 * the reply string to the callback before returning; an exception from any step, including
 * onSuccess itself, goes to onError instead. Coordinates, dates and images travel as strings the
 * caller has already prepared, so no formatting or encoding happens here.
 */
package tmis.utility.service;

import android.content.Context;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.HttpUtil;

public class ApiKaoQin {
    public static final String UrlName =  "apputils.asmx";

    public static final String message_error = "服务器连接有问题";

    //--------消息回调接口
    public interface ClientCallback {

        /**
         * response carries the unparsed reply string from HttpUtil.DoWebPost.
         */
        public void onSuccess(Object response);

        public void onFailure(String error);

        public void onError(Exception e);

    }


    //---------打开应用获取 短信，审批
    public static void GetOneInfo(Context context, final ClientCallback callback) {

        try {

            String strURL = "/api/app/oa/Get/GetKQData_Msg_V1.ashx";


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

    //得到定位信息
    public static void GetInfoFromGPS(Context context,String X, String Y, final ClientCallback callback) {

        try {

            String strURL = "/api/app/oa/Get/GetKQData_Location_Msg_V1.ashx";



            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            // X goes out as map_baidu_lng and Y as map_baidu_lat, so X must be the longitude and Y
            // the latitude; passing them swapped still compiles and sends a different point.
            param.put("map_baidu_lng", X);
            param.put("map_baidu_lat", Y);

            String PostData = param.toString();


            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {

            callback.onError(ex);

        }


    }

    //得到打卡历史
    public static void GetKQHis(Context context,String tdate, final ClientCallback callback) {

        try {

            String strURL = "/api/app/oa/Get/GetKQData_QueryList_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            // tdate is sent unchanged under the lowercase key date, so its format is whatever the
            // caller supplies.
            param.put("date", tdate);

            String PostData = param.toString();


            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }

    }

    //---提交打卡
    public static void UpLoadDKInfo(Context context,String X, String Y,String adress,String Mero,String LocationClass,
                                    String PartGID,String ProjectGID,String LocationDistance,String deviceNb,String _Image01,String _Image02,
                                    String _Image03,String _Image04,String _Image05,String _Image06,
                                    String _ImageName01,String _ImageName02,String _ImageName03,String _ImageName04,
                                    String _ImageName05,String _ImageName06, final ClientCallback callback) {

        // Takes 21 string fields plus the callback; because all share one type, a swapped argument
        // compiles, so callers follow the declared order. The parameter adress becomes the key
        // address and deviceNb becomes DeviceSN.
        try {

            String strURL = "/api/app/oa/Save/AddKQData_APP_V1.ashx";

            JSONObject param = new JSONObject();
            param.put("OrgGID", login.OrgGID);
            param.put("Code", login.UserCode);
            param.put("Pwd", login.UserPwd);
            param.put("map_baidu_lng", X);
            param.put("map_baidu_lat", Y);
            param.put("address", adress);
            param.put("DeviceSN", deviceNb);

            param.put("Mero", Mero);            //备注
            param.put("LocationClass", LocationClass);       //打卡类型
            param.put("PartGID", PartGID);     //部门ID
            param.put("ProjectGID",ProjectGID);      //项目ID
            param.put("LocationDistance", LocationDistance);  //当前位置与工地距离

            // The six image slots are independent: ImageNameNN pairs with ImageNN by number, and a
            // null image or name removes only that key from the JSON, so unused slots are simply
            // absent from the request.
            param.put("Image01", _Image01);
            param.put("Image02", _Image02);
            param.put("Image03", _Image03);
            param.put("Image04", _Image04);
            param.put("Image05", _Image05);
            param.put("Image06", _Image06);

            param.put("ImageName01", _ImageName01);
            param.put("ImageName02", _ImageName02);
            param.put("ImageName03", _ImageName03);
            param.put("ImageName04", _ImageName04);
            param.put("ImageName05", _ImageName05);
            param.put("ImageName06", _ImageName06);

            String PostData = param.toString();

            String strData = HttpUtil.DoWebPost(context, strURL, PostData);

            callback.onSuccess(strData);

        } catch (Exception ex) {
            callback.onError(ex);
        }
    }


}
