/*
 * Holds the signed-in session as static fields that every part of the process shares: user,
 * organization, department, duty, IM and server settings, menu JSON and adapters, and configurable
 * role labels. Nothing here fills or resets them, so each keeps its initial value until other code
 * assigns it. chkUserRoleType reads RoleTypeList, chkModuleCode reads ModuleCodeList and
 * chkMenuCode reads MenuCodeList, and the last two also require OrgMenuCodeList. Until those
 * strings are assigned, every check answers false. Each check is synchronized on the class and
 * turns any exception into false.
 */
package tmis.utility.ServiceEntity;

import android.widget.SimpleAdapter;

import org.json.JSONArray;

public class login {

    public static String PushTokenCode = "";
    public static int PushIsLogin = 0;

    /*
	 * 登录返回提示
	 */
    public static int State = 0;
    public static String Msg = "";
    public static String UserGID = "";
    public static String UserCode = "";
    public static String UserPwd = "";
    public static String UserName = "";
    public static String UserMobile = "";
    public static String UserOrgGID = "";                // 登录成功后当前用户所属组织

    public static String OrgGID = "";                // 登录成功后当前用户所属组织
    public static String OrgCode = "";
    public static String OrgName = "";
    public static String OrgAccountTypeID = "";
    public static int OrgSysState = 0;                    // 登陆单位状态

    public static int UserOrgCount = 0;                // 当前用户在已登录组织的数量

    public static String TopPartGID = "";
    public static String TopPartCode = "";
    public static String TopPartName = "";

    /**
     * Default display labels for the six project roles. They are plain mutable statics, so
     * configured wording can replace them at runtime.
     */
    public static String SysConfig_Filed_Txt_PRJ_YWUserName = "业务员";
    public static String SysConfig_Filed_Txt_PRJ_SJSUserName = "设计师";
    public static String SysConfig_Filed_Txt_PRJ_YSYUserName = "预算员";
    public static String SysConfig_Filed_Txt_PRJ_MgrUserName = "项目经理";
    public static String SysConfig_Filed_Txt_PRJ_JLUserName = "监理";
    public static String SysConfig_Filed_Txt_PRJ_ZLYUserName = "资料员";

    public static int SysConfig_CRM_SYB = 0;

    public static String PhotoURL = "";

    public static String IMDomain = "";
    public static String IMCode = "";
    public static String IMPwd = "";
    /**
     * Both IM ids start at -1, unlike the other int fields here, which start at 0.
     */
    public static int IMUserID = -1;
    public static int IMPartID = -1;
    public static String IMDeviceNb = "";

    public static String PartGID = "";
    public static String PartCode = "";
    public static String PartName = "";

    public static String DutyGID = "";
    public static String DutyCode = "";
    public static String DutyName = "";

    public static String OrgMenuCodeList = "";
    public static String RoleTypeList = "";
    public static String MenuCodeList = "";

    // 后台配置菜单模块参数
    public static String ModuleCodeList;

    // 系统版本
    public static String VersionName = "";
    public static int VersionInt = 0;

    public static String GPSX = "";
    public static String GPSY = "";
    public static String Address = "";

    public static String diyLoginErr = "";

    public static boolean imvalid = false;

    public static SimpleAdapter MainMenuItems;
    public static SimpleAdapter MainMenuItemsShort;

    //分公司
    public static String FGSGID = "";
    public static String FGSCode = "";
    public static String FGSName = "";

    public static String ShopGID = "";
    public static String ShopCode = "";
    public static String ShopName = "";

    public static int SysConfig_Client_YY_MaxDay = 0;
    public static int SysConfig_Quote_IsViewQuoteDetail = 0;

    public static JSONArray jsonPart = null;
    public static JSONArray jsonUser = null;

    ////////////////客户端可以访问菜单模块////////////////
    public static JSONArray AppMainMenuAndroid = null;
    public static JSONArray AppGridMenu = null;
    public static JSONArray AppListMenu = null;
    public static JSONArray AppMainMenuAndroid_Group = null;

    //附件可查看类型参数
    public static String SysConfig_Base_IsUploadFileClientView = "";
    public static int SysConfig_IsIM = 0;
    public static String IMServerIP = "";
    public static int IMServerPort = 0;

    public static int SysConfig_CRM_FClientFrom = 0;
    public static int SysConfig_PRJ_FAdd = 0;
    public static int SysConfig_Client_ZP_IsDefault = 0;    //招聘类型默认值

    public static String AppWebToken = "";
    public static String AppConfig_BaseUrl = "";

    // 判断用户角色
    public static synchronized boolean chkUserRoleType(String _RoleTypeCode) {
        boolean bln = false;
        try {

            if (_RoleTypeCode != null) {
                if (_RoleTypeCode.length() > 0) {
                    if (RoleTypeList != null) {
                        // Lists of two characters or fewer count as empty, so a list holding a
                        // single two-character code never matches.
                        if (RoleTypeList.length() > 2) {

                            // Wrapping both the code and the list in commas limits matches to
                            // whole entries. With RoleTypeList "01,05", code "05" becomes ",05,",
                            // which is inside ",01,05,", so the result is true. Code "5" becomes
                            // ",5,", which is not found, so the result is false.
                            String s = "," + _RoleTypeCode + ",";
                            String strRoleTypeList = "," + RoleTypeList + ",";
                            if (strRoleTypeList.indexOf(s) >= 0) {
                                bln = true;
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            bln = false;
        }

        return bln;

    }

    // 判断模块权限
    public static synchronized boolean chkModuleCode(String _ModuleCode) {
        boolean bln = false;
        try {
            if (_ModuleCode != null) {
                if (_ModuleCode.length() > 0) {
                    if (ModuleCodeList != null) {
                        if (ModuleCodeList.length() > 2) {
                            if (OrgMenuCodeList != null) {
                                if (OrgMenuCodeList.length() > 2) {
                                    String s = "," + _ModuleCode + ",";

                                    // Only ModuleCodeList is searched, and no commas are added
                                    // around it, so an entry is found only when the stored text
                                    // already has a comma on each side of it, e.g. ",A01,B02,".
                                    // OrgMenuCodeList only has to be longer than two characters.
                                    if (ModuleCodeList.indexOf(s) >= 0) {
                                        bln = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            bln = false;
        }
        return bln;
    }


    //判断菜单权限
    public static synchronized boolean chkMenuCode(String _MenuCode) {
        boolean bln = false;
        try {
            if (_MenuCode != null) {
                if (_MenuCode.length() > 0) {
                    if (MenuCodeList != null) {
                        if (MenuCodeList.length() > 2) {
                            if (OrgMenuCodeList != null) {
                                if (OrgMenuCodeList.length() > 2) {
                                    String s = "," + _MenuCode + ",";

                                    // A menu code passes only when it appears, comma-bounded as
                                    // stored, in both the user's list and the organization's list.
                                    if (MenuCodeList.indexOf(s) >= 0 && OrgMenuCodeList.indexOf(s) >= 0) {
                                        bln = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            bln = false;
        }

        return bln;

    }
}
