// Part of the ERP server stand-in: sign-in and the menu badges.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseModule {
    static void register(ErpServer server) {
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
                JSONObject item = Lists.pick(menu, "Code", "Name", "ImgIndex", "ImgName", "IsNewCount");
                item.put("ImgIndex", 0);
                item.put("IsNewCount", menu.getIntValue("IsNewCount"));
                menus.add(item);
            }
        }
        reply.put("OrgMenuCodeList", org.getString("MenuCodeList"));
        reply.put("AppMainMenuAndroid", menus);
        return reply;
    }
}
