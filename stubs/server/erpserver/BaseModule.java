// Part of the ERP server stand-in: sign-in and the menu badges.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaseModule {
    static void register(ErpServer server) {
        for (JSONObject menu : server.data.select("Menus", m -> m.getString("AppUrl") != null)) {
            server.page(menu.getString("AppUrl"), (path, query) -> portal(server.data, query));
        }
        server.postOpen("api/app/Utils/Login/Login_Android_V1.ashx", BaseModule::login);
        server.post("api/app/oa/Get/TaskCount_V1.ashx", req -> {
            List<String> counts = new ArrayList<>();
            for (String code : req.str("MenuCodeList").split(",")) {
                ErpServer.Counter counter = server.counters.get(code.trim());
                counts.add(String.valueOf(counter == null ? 0 : counter.count(req.user)));
            }
            return Reply.ok(String.join(",", counts));
        });
        // the steps of a menu code the user takes part in; Value01 "1" where bills are written
        server.post("api/app/twf/Get/MenuWorkFlowStepList_V1.ashx", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject step : Workflow.visibleSteps(req.data, req.str("MenuCode"), req.user)) {
                JSONObject row = Lists.pick(step, "GID", "Name", "Value01", "Value02", "Value03", "Value04", "Value05");
                row.put("Value01", step.getIntValue("Add") == 1 ? "1" : "0");
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
    }

    /** The page of a web menu item: its name and the user its token stands for. */
    static Object[] portal(Data data, Map<String, String> query) {
        JSONObject user = null;
        for (JSONObject u : data.select("Users", u -> true)) {
            String token = Data.token(u.getString("UserGID") + Data.token(u.getString("Password")));
            if (token.equals(query.get("token"))) {
                user = u;
            }
        }
        List<JSONObject> menus = data.select("Menus", m -> m.getString("Code").equals(query.get("code")));
        String title = menus.isEmpty() ? "" : menus.get(0).getString("Name");
        String body = user == null ? "登录已失效，请重新登录" : user.getString("UserName") + "，您好！";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
        return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    static JSONObject login(Request req) {
        JSONObject user = req.data.user(req.str("Code"), req.body.getString("Pwd"));
        if (user == null) {
            return Reply.fail("账号或密码错误");
        }
        JSONObject org = req.data.root.getJSONObject("Org");
        JSONObject reply = Reply.ok("登录成功");
        for (String key : new String[]{"UserGID", "UserCode", "UserName", "PartGID", "PartCode", "PartName",
                "DutyGID", "DutyCode", "DutyName", "RoleTypeList", "MenuCodeList", "ModuleCodeList", "IMCode", "IMPwd"}) {
            reply.put(key, user.getString(key));
        }
        reply.put("UserPwd", Data.token(user.getString("Password")));
        reply.put("UserOrgGID", org.getString("OrgGID"));
        for (String key : new String[]{"OrgGID", "OrgCode", "OrgName", "OrgAccountTypeID", "FGSGID", "FGSCode",
                "FGSName", "ShopGID", "ShopCode", "ShopName", "IMDomain"}) {
            reply.put(key, org.getString(key));
        }
        reply.put("OrgSysState", org.getIntValue("OrgSysState"));
        reply.put("UserOrgCount", 1);
        reply.put("SysConfig_Client_YY_MaxDay", org.getIntValue("SysConfig_Client_YY_MaxDay"));
        JSONArray menus = new JSONArray();
        List<String> userCodes = Arrays.asList(user.getString("MenuCodeList").split(","));
        for (JSONObject menu : req.data.select("Menus", m -> true)) {
            if (userCodes.contains(menu.getString("Code"))) {
                JSONObject item = Lists.pick(menu, "Code", "Name", "ImgIndex", "ImgName", "IsNewCount", "AppUrl", "IsToken");
                item.put("ImgIndex", 0);
                item.put("IsNewCount", menu.getIntValue("IsNewCount"));
                item.put("IsToken", menu.getIntValue("IsToken"));
                menus.add(item);
            }
        }
        // the org's codes: its menu items and the rights (sub-codes) the screens check
        reply.put("OrgMenuCodeList", org.getString("MenuCodeList"));
        reply.put("AppMainMenuAndroid", menus);
        // read by the other version's sign-in screen
        reply.put("UserMobile", user.getString("Mobile"));
        reply.put("PhotoURL", "");
        reply.put("SysConfig_Quote_IsViewQuoteDetail", org.getIntValue("SysConfig_Quote_IsViewQuoteDetail"));
        reply.put("SysConfig_IsIM", org.getIntValue("SysConfig_IsIM"));
        reply.put("IMServerIP", org.getString("IMServerIP"));
        reply.put("IMServerPort", org.getIntValue("IMServerPort"));
        reply.put("AppWebToken", Data.token(user.getString("UserGID") + reply.getString("UserPwd")));
        JSONArray groups = new JSONArray();
        for (JSONObject group : req.data.select("MenuGroups", g -> true)) {
            List<String> codes = new ArrayList<>();
            for (String code : group.getString("CodeList").split(",")) {
                if (userCodes.contains(code)) {
                    codes.add(code);
                }
            }
            if (!codes.isEmpty()) {
                JSONObject row = new JSONObject(true);
                row.put("Name", group.getString("Name"));
                row.put("CodeList", String.join(",", codes));
                row.put("CodeCount", codes.size());
                groups.add(row);
            }
        }
        reply.put("AppMainMenuAndroid_Group", groups);
        return reply;
    }
}
