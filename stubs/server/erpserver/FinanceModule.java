// Part of the ERP server stand-in: finance lists, wage requests, order bills and supplier payment requests.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FinanceModule {
    static final String FK_MENU = "013009";
    /** The step a submitted wage request waits at. */
    static final String GRLK_CHECK_STEP = "财务审核";

    static void register(ErpServer server) {
        Workflow.bind(server, FK_MENU, "OfferFKBills");
        // finance lists: totals of the rows the key leaves
        server.post("api/app/finance/Get/Finance_Money_Doing_ProjectSK_V1.ashx", FinanceModule::projectSK);
        server.post("api/app/finance/Get/Finance_Offer_BillInOut_FK_V1.ashx", req -> payables(req, "Offer", "SumYFMoney"));
        server.post("api/app/finance/Get/Finance_GR_BillInOut_LK_V1.ashx", req -> payables(req, "GRLK", "SumYLMoney"));
        // wage requests
        server.post("api/app_gr/finance/Get/PrjGRLKBillList_V1.ashx", FinanceModule::grlkList);
        server.post("api/app_gr/finance/Get/PrjGRLKBillInfo_V1.ashx", FinanceModule::grlkInfo);
        server.post("api/app_gr/finance/Get/PrjGRLKBill_New_PrjList_V1.ashx", FinanceModule::grlkProjects);
        server.post("api/app_gr/finance/Save/PrjGRLKBill_V1.ashx", FinanceModule::grlkSave);
        // order bills
        server.post("api/app_offer/order/Get/Offer_Order_Bill_List_V1.ashx", FinanceModule::orderList);
        server.post("api/app_offer/order/Get/Offer_Order_Bill_Info_V1.ashx", FinanceModule::orderInfo);
        server.post("api/app_offer/order/Get/Offer_Order_Bill_Info_Goods_V1.ashx", FinanceModule::orderGoods);
        server.post("api/app_offer/order/Save/Offer_Order_JS_Check_V1.ashx", req -> orderCheck(req, 6));
        server.post("api/app_offer/order/Save/Offer_Order_FH_Check_V1.ashx", req -> orderCheck(req, 7));
        // supplier payment requests
        server.post("api/app/oa/OfferRemit/Get/wf_List_V1.ashx", FinanceModule::fkList);
        server.post("api/app/oa/OfferRemit/Get/wf_Info_V1.ashx", FinanceModule::fkInfo);
        server.post("api/app/oa/OfferRemit/Save/wf_Save_V1.ashx", FinanceModule::fkSave);
        server.post("api/app/oa/OfferRemit/Save/wf_del_V1.ashx", FinanceModule::fkDelete);
        server.post("api/app/oa/OfferRemit/Save/wf_WfStepCheck_V1.ashx", FinanceModule::fkCheck);
        server.post("api/app/select/Get/SelectOfferList_V1.ashx", FinanceModule::selectOffers);
    }

    // ---- finance lists ----

    /** The receivable nodes of projects ("ReportReceivables"), each with what is still due; IsDSK "1" keeps those not fully collected. */
    static JSONObject projectSK(Request req) {
        double sum = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject node : req.data.select("ReportReceivables", n -> true)) {
            JSONObject prj = req.data.get("Projects", node.getString("PrjGID"));
            JSONObject row = Lists.pick(node, "GID", "ClientName", "ProjectName", "YSDate", "YSName", "YSMoney");
            row.put("ClientName", prj.getString("ClientName"));
            row.put("ProjectName", prj.getString("Name"));
            row.put("YSMoney", node.getDoubleValue("Money") - node.getDoubleValue("GetMoney"));
            if ((row.getDoubleValue("YSMoney") > 0 || !"1".equals(req.str("IsDSK"))) && Lists.matches(row, req.str("Key"), "ClientName", "ProjectName", "YSName")) {
                sum += row.getDoubleValue("YSMoney");
                rows.add(row);
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("SumYSMoney", sum);
        reply.put("Rows", rows);
        return reply;
    }

    /** What is still owed ("ReportPayables" of the type) per supplier or staff member; IsMoney "1" keeps those not settled. */
    static JSONObject payables(Request req, String type, String sumKey) {
        boolean supplier = type.equals("Offer");
        double sum = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject who : req.data.select(supplier ? "Suppliers" : "Users", r -> true)) {
            String gid = who.getString(supplier ? "GID" : "UserGID");
            double money = owed(req.data, type, gid);
            JSONObject row = new JSONObject(true);
            row.put("GID", gid);
            row.put("Name", who.getString(supplier ? "Name" : "UserName"));
            for (String key : supplier ? new String[]{"Add"} : new String[]{"PartName", "DutyName"}) {
                row.put(key, who.getString(key));
            }
            row.put("Money", money);
            if ((money != 0 || !"1".equals(req.str("IsMoney"))) && Lists.matches(row, req.str("Key"), "Name", "Add", "PartName", "DutyName")) {
                sum += money;
                rows.add(row);
            }
        }
        JSONObject reply = Reply.ok();
        reply.put(sumKey, sum);
        reply.put("Rows", rows);
        return reply;
    }

    static double owed(Data data, String type, String gid) {
        double money = 0;
        for (JSONObject r : data.select("ReportPayables", r -> type.equals(r.getString("Type")) && gid.equals(r.getString("ToGID")))) {
            money += r.getDoubleValue("Money") - r.getDoubleValue("PayMoney");
        }
        return money;
    }

    // ---- wage requests ----

    static JSONObject grlkList(Request req) {
        int wfState = (int) req.num("WfState");
        JSONArray rows = new JSONArray();
        for (JSONObject bill : req.data.select("GRLKBills", b -> b.getString("UserGID").equals(req.userGID())
                && (req.str("PrjGID").isEmpty() || req.str("PrjGID").equals(b.getString("PrjGID")))
                && (wfState == 9 || b.getIntValue("WFState") == wfState))) {
            JSONObject row = grlkRow(req.data, bill);
            if (Lists.matches(row, req.str("Key"), "Code", "ProjectInfoName", "Add")) {
                rows.add(Lists.pick(row, "GID", "Code", "SQMoney", "Money", "ProjectInfoName", "Add", "StepName", "WFState"));
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", rows);
        return reply;
    }

    /** A wage request with its project's fields. */
    static JSONObject grlkRow(Data data, JSONObject bill) {
        JSONObject row = (JSONObject) bill.clone();
        JSONObject prj = data.get("Projects", bill.getString("PrjGID"));
        row.putAll(projectFields(data, prj));
        row.put("ProjectInfoGID", prj.getString("GID"));
        row.put("ProjectInfoName", prj.getString("Name"));
        return row;
    }

    static JSONObject projectFields(Data data, JSONObject prj) {
        JSONObject out = Lists.pick(prj, "LPName", "Add");
        out.put("SJSUserName", data.userName(prj.getString("SJSUserGID")));
        out.put("MgrUserName", data.userName(prj.getString("MgrUserGID")));
        out.put("JLUserName", data.userName(prj.getString("JLUserGID")));
        return out;
    }

    static double sumOfProject(Data data, String prjGID, String key) {
        double sum = 0;
        for (JSONObject b : data.select("GRLKBills", b -> prjGID.equals(b.getString("PrjGID")))) {
            sum += b.getDoubleValue(key);
        }
        return sum;
    }

    static JSONObject grlkInfo(Request req) {
        JSONObject row = grlkRow(req.data, req.data.get("GRLKBills", req.str("BillGID")));
        row.put("ProjectSumSQMoney", sumOfProject(req.data, row.getString("PrjGID"), "SQMoney"));
        row.put("Rows_TaskList", Lists.pick(list(row.getJSONArray("Rows_TaskList")), "GID", "StepName", "DealStateName", "DealTime", "UserName", "DealResult"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(row, "Code", "StepName", "Money", "ProjectInfoGID", "ProjectInfoName", "LPName", "Add", "SJSUserName",
                "MgrUserName", "JLUserName", "ProjectSumSQMoney", "SQMoney", "Mero", "Rows_TaskList"));
        return reply;
    }

    /** Projects to request wages for; BillGID is the project's request not yet submitted. */
    static JSONObject grlkProjects(Request req) {
        JSONArray rows = new JSONArray();
        for (JSONObject prj : req.data.select("Projects", p -> req.str("PrjGID").isEmpty() || req.str("PrjGID").equals(p.getString("GID")))) {
            JSONObject row = Lists.pick(prj, "GID", "Code", "Name", "Add");
            row.putAll(projectFields(req.data, prj));
            row.put("SumMoney", sumOfProject(req.data, prj.getString("GID"), "Money"));
            row.put("SumSQMoney", sumOfProject(req.data, prj.getString("GID"), "SQMoney"));
            List<JSONObject> open = req.data.select("GRLKBills", b -> b.getString("PrjGID").equals(prj.getString("GID"))
                    && b.getString("UserGID").equals(req.userGID()) && b.getIntValue("WFState") == 0);
            row.put("BillGID", open.isEmpty() ? "" : open.get(0).getString("GID"));
            if (Lists.matches(row, req.str("Key"), "Name", "Add")) {
                rows.add(row);
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", rows);
        return reply;
    }

    static JSONObject grlkSave(Request req) {
        JSONObject bill;
        if (req.str("BillGID").isEmpty()) {
            req.data.get("Projects", req.str("PrjGID"));
            bill = new JSONObject(true);
            bill.put("GID", Data.newGID());
            bill.put("Code", "GZ" + Data.today().replace("-", "") + String.format("%03d", req.data.list("GRLKBills").size() + 1));
            bill.put("PrjGID", req.str("PrjGID"));
            bill.put("UserGID", req.userGID());
            bill.put("Money", 0);
            bill.put("WFState", 0);
            bill.put("StepName", "");
            bill.put("Rows_TaskList", new JSONArray());
        } else {
            bill = req.data.get("GRLKBills", req.str("BillGID"));
            if (bill.getIntValue("WFState") != 0) {
                return Reply.fail("单据已提交，不能修改");
            }
        }
        if (req.num("SQMoney") <= 0) {
            return Reply.fail("申请金额必须大于0");
        }
        bill.put("SQMoney", req.num("SQMoney"));
        bill.put("Mero", req.str("Mero"));
        if (!req.data.list("GRLKBills").contains(bill)) {
            req.data.list("GRLKBills").add(bill);
        }
        if (req.num("IsSubmit") == 1) {
            Workflow.log(bill, "工资申请", req.user, "提交", "");
            bill.put("WFState", 1);
            bill.put("StepName", GRLK_CHECK_STEP);
        }
        return Reply.ok(bill.getString("GID"));
    }

    // ---- order bills ----

    static List<JSONObject> lines(JSONObject order, int stateTag) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : list(order.getJSONArray("Lines"))) {
            if (stateTag == 0 || line.getIntValue("StateTag") == stateTag) {
                out.add(line);
            }
        }
        return out;
    }

    /** An order with its project's fields and the times and date its lines give it. */
    static JSONObject orderRow(Data data, JSONObject order) {
        JSONObject prj = data.get("Projects", order.getString("PrjGID"));
        JSONObject row = Lists.pick(order, "GID", "Code", "SubmitOfferTime", "OfferViewTime", "Mero");
        row.put("ClientName", prj.getString("ClientName"));
        row.put("ProjectName", prj.getString("Name"));
        row.put("Add", prj.getString("Add"));
        row.put("OfferJSTime", latest(order, "OfferJSTime", false));
        row.put("OfferFHTime", latest(order, "OfferFHTime", false));
        row.put("MinReqDate", latest(order, "ReqDate", true));
        return row;
    }

    static String latest(JSONObject order, String key, boolean earliest) {
        String out = "";
        for (JSONObject line : lines(order, 0)) {
            String v = line.getString(key) == null ? "" : line.getString(key);
            if (!v.isEmpty() && (out.isEmpty() || (earliest ? v.compareTo(out) < 0 : v.compareTo(out) > 0))) {
                out = v;
            }
        }
        return out;
    }

    static JSONObject orderList(Request req) {
        int stateTag = (int) req.num("StateTag");
        JSONArray rows = new JSONArray();
        for (JSONObject order : req.data.select("OfferOrders", o -> !lines(o, stateTag).isEmpty())) {
            JSONObject row = orderRow(req.data, order);
            if (Lists.matches(row, req.str("Key"), "Code", "ClientName", "ProjectName", "Add")) {
                rows.add(Lists.pick(row, "GID", "Code", "ClientName", "ProjectName", "Add", "SubmitOfferTime", "OfferViewTime",
                        "OfferJSTime", "OfferFHTime", "MinReqDate"));
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", rows);
        return reply;
    }

    static JSONObject goodsRow(JSONObject line) {
        JSONObject row = (JSONObject) line.clone();
        row.put("YSSumPrice", line.getDoubleValue("Number") * line.getDoubleValue("YSAvgPrice"));
        return row;
    }

    /** The order and its lines at the stage asked (all for 0). */
    static JSONObject orderInfo(Request req) {
        JSONObject order = req.data.get("OfferOrders", req.str("BillGID"));
        JSONArray rows = new JSONArray();
        for (JSONObject line : lines(order, (int) req.num("StateTag"))) {
            rows.add(Lists.pick(goodsRow(line), "GID", "GoodsCode", "GoodsName", "GoodsSpec", "GoodsModel", "GoodsUnit", "OfferJSTxt", "Mero",
                    "SubmitOfferTime", "OfferViewTime", "OfferJSTime", "OfferFHTime", "StateTag", "Number", "YSAvgPrice", "YSSumPrice"));
        }
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(orderRow(req.data, order), "GID", "Code", "ClientName", "Add", "SubmitOfferTime", "OfferViewTime",
                "OfferJSTime", "OfferFHTime", "MinReqDate", "ProjectName", "Mero"));
        reply.put("Rows", rows);
        return reply;
    }

    static JSONObject line(JSONObject order, String lineGID) {
        for (JSONObject line : lines(order, 0)) {
            if (line.getString("GID").equals(lineGID)) {
                return line;
            }
        }
        throw new IllegalArgumentException("记录不存在或已删除");
    }

    static JSONObject orderGoods(Request req) {
        JSONObject order = req.data.get("OfferOrders", req.str("BillGID"));
        JSONObject row = goodsRow(line(order, req.str("BillListGID")));
        JSONObject prj = req.data.get("Projects", order.getString("PrjGID"));
        JSONObject mgr = req.data.userByGID(prj.getString("MgrUserGID"));
        JSONObject jl = req.data.userByGID(prj.getString("JLUserGID"));
        row.put("SubmitOfferTime", order.getString("SubmitOfferTime"));
        row.put("ProjectMgrUserName", mgr == null ? "" : mgr.getString("UserName"));
        row.put("ProjectMgrUserMobile", mgr == null ? "" : mgr.getString("Mobile"));
        row.put("ProjectJLUserName", jl == null ? "" : jl.getString("UserName"));
        row.put("ProjectJLUserMobile", jl == null ? "" : jl.getString("Mobile"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(row, "GoodsName", "GoodsSpec", "GoodsModel", "GoodsUnit", "ReqDate", "Number", "YSAvgPrice", "YSSumPrice",
                "SubmitOfferTime", "ProjectMgrUserName", "ProjectJLUserName", "ProjectMgrUserMobile", "ProjectJLUserMobile", "Mero",
                "OfferJSTime", "StateTag", "OfferJSTxt", "OfferFHTime"));
        return reply;
    }

    /**
     * Receives (JSState 1: stage 6 to 7) or returns (2: to 5, sent back) lines waiting at stage 6,
     * or ships lines waiting at stage 7 (to 8). State 1 while lines of the bill still wait at that
     * stage, 2 when none do.
     */
    static JSONObject orderCheck(Request req, int stage) {
        JSONObject order = req.data.get("OfferOrders", req.str("BillGID"));
        int jsState = stage == 6 ? (int) req.num("JSState") : 1;
        if (jsState != 1 && jsState != 2) {
            return Reply.fail("请选择接收或退回");
        }
        if (jsState == 2 && req.str("JSTxt").isEmpty()) {
            return Reply.fail("退回时请填写退回意见");
        }
        List<JSONObject> picked = new ArrayList<>();
        for (String gid : req.str("BillListGIDList").split(",")) {
            JSONObject line = line(order, gid.trim());
            if (line.getIntValue("StateTag") != stage) {
                return Reply.fail(line.getString("GoodsName") + (stage == 6 ? " 不在待接收状态" : " 不在待发货状态"));
            }
            picked.add(line);
        }
        for (JSONObject line : picked) {
            if (stage == 6) {
                line.put("StateTag", jsState == 1 ? 7 : 5);
                line.put("OfferJSTime", Data.now());
                line.put("OfferJSTxt", req.str("JSTxt"));
            } else {
                line.put("StateTag", 8);
                line.put("OfferFHTime", Data.now());
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("State", lines(order, stage).isEmpty() ? 2 : 1);
        return reply;
    }

    // ---- supplier payment requests ----

    /** The 013009 step the user takes part in, or an error. */
    static JSONObject fkStep(Request req, String stepGID) {
        JSONObject step = Workflow.step(req.data, FK_MENU, stepGID);
        if (step == null || !Workflow.member(step, req.user)) {
            throw new IllegalArgumentException("您没有该步骤的权限");
        }
        return step;
    }

    static JSONObject fkRow(Data data, JSONObject bill) {
        JSONObject row = (JSONObject) bill.clone();
        JSONObject offer = data.get("Suppliers", bill.getString("OfferGID"));
        row.put("OfferName", offer.getString("Name"));
        row.put("OfferCode", offer.getString("Nb"));
        row.put("UserName", data.userName(bill.getString("UserGID")));
        return row;
    }

    /** The bills at the step; at a step where bills are written, the user's own. */
    static JSONObject fkList(Request req) {
        JSONObject step = fkStep(req, req.str("StepGID"));
        int add = Workflow.right(step, req.user, "Add");
        JSONArray rows = new JSONArray();
        for (JSONObject bill : req.data.select("OfferFKBills", b -> b.getString("WfStepGID").equals(step.getString("GID"))
                && (add == 0 || b.getString("UserGID").equals(req.userGID())))) {
            JSONObject row = fkRow(req.data, bill);
            if (Lists.matches(row, req.str("Key"), "Code", "OfferName", "Mero", "UserName")) {
                rows.add(Lists.pick(row, "GID", "Code", "OfferName", "Mero", "UserName", "Money"));
            }
        }
        JSONObject reply = Reply.ok();
        reply.put("ModuleIsAdd", add);
        reply.put("ModuleIsCheck", Workflow.right(step, req.user, "Check"));
        reply.put("Rows", rows);
        return reply;
    }

    static JSONObject fkInfo(Request req) {
        JSONObject row = fkRow(req.data, req.data.get("OfferFKBills", req.str("GID")));
        row.put("Rows_File", Lists.pick(list(row.getJSONArray("Rows_File")), "GID", "Name", "Url"));
        row.put("Rows_TaskList", Lists.pick(list(row.getJSONArray("Rows_TaskList")), "GID", "DealTime", "StepName", "UserName", "DealResult",
                "DealStateName", "DealState"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(row, "GID", "Code", "UserName", "Date", "Money", "OfferGID", "OfferName", "OfferCode", "Mero", "Rows_File", "Rows_TaskList"));
        return reply;
    }

    /** The bill when it waits at the step and the user may write there. */
    static JSONObject fkEditable(Request req, String billGID) {
        JSONObject bill = req.data.get("OfferFKBills", billGID);
        if (!bill.getString("WfStepGID").equals(req.str("CurrentStepGID"))) {
            throw new IllegalArgumentException("单据已不在当前步骤");
        }
        if (Workflow.right(fkStep(req, req.str("CurrentStepGID")), req.user, "Add") == 0) {
            throw new IllegalArgumentException("您没有当前步骤的填写权限");
        }
        return bill;
    }

    /** Creates or updates a request with the pictures sent (they replace the old ones); IsSubmit 1 sends it on. */
    static JSONObject fkSave(Request req) {
        JSONObject bill;
        if (req.str("TaskBillGID").isEmpty()) {
            if (Workflow.right(fkStep(req, req.str("CurrentStepGID")), req.user, "Add") == 0) {
                return Reply.fail("您没有当前步骤的填写权限");
            }
            bill = new JSONObject(true);
            bill.put("GID", Data.newGID());
            bill.put("Code", "FK" + Data.today().replace("-", "") + String.format("%03d", req.data.list("OfferFKBills").size() + 1));
            bill.put("UserGID", req.userGID());
            bill.put("Date", Data.today());
            bill.put("WfStepGID", req.str("CurrentStepGID"));
            bill.put("Rows_TaskList", new JSONArray());
        } else {
            bill = fkEditable(req, req.str("TaskBillGID"));
        }
        if (req.data.find("Suppliers", req.str("OfferGID")) == null) {
            return Reply.fail("请选择供应商");
        }
        if (req.num("Money") <= 0) {
            return Reply.fail("付款金额必须大于0");
        }
        bill.put("OfferGID", req.str("OfferGID"));
        bill.put("Money", req.num("Money"));
        bill.put("Mero", req.str("Mero"));
        JSONArray files = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            String url = req.server.uploads.store(req.str(String.format("Image%02d", i)));
            if (url != null) {
                String name = req.str(String.format("ImageName%02d", i));
                JSONObject file = new JSONObject(true);
                file.put("GID", Data.newGID());
                file.put("Name", name.isEmpty() ? url.substring(url.lastIndexOf('/') + 1) : name);
                file.put("Url", url);
                files.add(file);
            }
        }
        bill.put("Rows_File", files);
        if (!req.data.list("OfferFKBills").contains(bill)) {
            req.data.list("OfferFKBills").add(bill);
        }
        if (req.num("IsSubmit") == 1) {
            Workflow.submit(req.data, FK_MENU, bill, req.user);
        }
        return Reply.ok(bill.getString("GID"));
    }

    static JSONObject fkDelete(Request req) {
        req.data.list("OfferFKBills").remove(fkEditable(req, req.str("TaskBillGID")));
        return Reply.ok();
    }

    static JSONObject fkCheck(Request req) {
        JSONObject bill = req.data.get("OfferFKBills", req.str("TaskBillGID"));
        if (!bill.getString("WfStepGID").equals(req.str("CurrentStepGID"))) {
            return Reply.fail("单据已不在当前步骤");
        }
        int dealState = (int) req.num("DealState");
        String error = Workflow.check(req.data, FK_MENU, bill, req.user, dealState, req.str("DealMsg"));
        if (error != null) {
            return Reply.fail(error);
        }
        return Reply.ok();
    }

    /** Suppliers a page at a time, with what is owed to them less the requests already written. */
    static JSONObject selectOffers(Request req) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject offer : req.data.select("Suppliers", s -> Lists.matches(s, req.str("Key"), "Name", "Nb", "Add"))) {
            JSONObject row = Lists.pick(offer, "GID", "Name", "Nb", "Add");
            row.put("Code", row.remove("Nb"));
            double requested = 0;
            for (JSONObject b : req.data.select("OfferFKBills", b -> b.getString("OfferGID").equals(offer.getString("GID")))) {
                requested += b.getDoubleValue("Money");
            }
            row.put("WaitRemitMoney", owed(req.data, "Offer", offer.getString("GID")) - requested);
            all.add(row);
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", Lists.pick(Lists.page(all, req.str("LastGIDValue"), Lists.PAGE_SIZE), "GID", "Name", "Code", "Add", "WaitRemitMoney"));
        return reply;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }
}
