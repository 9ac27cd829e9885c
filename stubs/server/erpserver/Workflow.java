// Part of the ERP server stand-in: the workflow steps of each menu code ("WorkFlows" in the data
// file) and the bills that move between them. A step may have Add (bills are written there),
// Check (bills are passed or returned there) and File (attachments) set; its Users see it and
// act at it.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Workflow {
    /** The list of records that holds each menu code's bills. */
    private static final Map<String, String> billLists = new HashMap<>();

    /** Names the list holding the menu code's bills; its badge counts the bills waiting for the user. */
    public static void bind(ErpServer server, String menuCode, String billList) {
        billLists.put(menuCode, billList);
        server.counter(menuCode, user -> waiting(server.data, menuCode, user));
    }

    public static JSONArray steps(Data data, String menuCode) {
        JSONObject flows = data.root.getJSONObject("WorkFlows");
        JSONArray steps = flows == null ? null : flows.getJSONArray(menuCode);
        return steps == null ? new JSONArray() : steps;
    }

    public static int index(Data data, String menuCode, String stepGID) {
        JSONArray steps = steps(data, menuCode);
        for (int i = 0; i < steps.size(); i++) {
            if (steps.getJSONObject(i).getString("GID").equals(stepGID)) {
                return i;
            }
        }
        return -1;
    }

    public static JSONObject step(Data data, String menuCode, String stepGID) {
        int i = index(data, menuCode, stepGID);
        return i < 0 ? null : steps(data, menuCode).getJSONObject(i);
    }

    public static boolean member(JSONObject step, JSONObject user) {
        JSONArray users = step.getJSONArray("Users");
        return users != null && users.contains(user.getString("UserGID"));
    }

    /** The steps of the menu code the user takes part in. */
    public static List<JSONObject> visibleSteps(Data data, String menuCode, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < steps(data, menuCode).size(); i++) {
            JSONObject step = steps(data, menuCode).getJSONObject(i);
            if (member(step, user)) {
                out.add(step);
            }
        }
        return out;
    }

    /** What the user may do at the step: 1 or 0 for Add, Check and File. */
    public static int right(JSONObject step, JSONObject user, String what) {
        return step != null && member(step, user) && step.getIntValue(what) == 1 ? 1 : 0;
    }

    /** The first step of the menu code, where new bills start. */
    public static String firstStep(Data data, String menuCode) {
        return steps(data, menuCode).getJSONObject(0).getString("GID");
    }

    /** Adds an entry to the bill's approval log. */
    public static void log(JSONObject bill, String stepName, JSONObject user, String dealStateName, String msg) {
        JSONArray log = bill.getJSONArray("Rows_TaskList");
        if (log == null) {
            log = new JSONArray();
            bill.put("Rows_TaskList", log);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("GID", Data.newGID());
        entry.put("DealTime", Data.now());
        entry.put("StepName", stepName);
        entry.put("UserName", user.getString("UserName"));
        entry.put("DealResult", msg);
        entry.put("DealStateName", dealStateName);
        entry.put("DealState", "退回".equals(dealStateName) ? 2 : 1);
        log.add(entry);
    }

    /** Sends a bill of the Add step on to the next step. */
    public static void submit(Data data, String menuCode, JSONObject bill, JSONObject user) {
        int i = index(data, menuCode, bill.getString("WfStepGID"));
        JSONObject step = steps(data, menuCode).getJSONObject(i);
        log(bill, step.getString("Name"), user, "提交", "");
        bill.put("WfStepGID", steps(data, menuCode).getJSONObject(i + 1).getString("GID"));
    }

    /**
     * Passes (dealState 1) a bill on to the next step or returns it (2) to the one before, when the
     * user may check at its step; returns the message to show when not.
     */
    public static String check(Data data, String menuCode, JSONObject bill, JSONObject user, int dealState, String msg) {
        int i = index(data, menuCode, bill.getString("WfStepGID"));
        JSONObject step = i < 0 ? null : steps(data, menuCode).getJSONObject(i);
        if (right(step, user, "Check") == 0) {
            return "您没有当前步骤的审核权限";
        }
        if (dealState != 1 && dealState != 2) {
            return "请选择审核结果";
        }
        if (dealState == 2 && msg.trim().isEmpty()) {
            return "退回时请填写审核意见";
        }
        log(bill, step.getString("Name"), user, dealState == 1 ? "通过" : "退回", msg);
        bill.put("WfStepGID", steps(data, menuCode).getJSONObject(dealState == 1 ? i + 1 : i - 1).getString("GID"));
        return null;
    }

    /** How many bills wait at the steps where the user checks. */
    public static int waiting(Data data, String menuCode, JSONObject user) {
        String list = billLists.get(menuCode);
        return data.select(list, bill -> right(step(data, menuCode, bill.getString("WfStepGID")), user, "Check") == 1).size();
    }
}
