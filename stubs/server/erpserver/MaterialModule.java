// Part of the ERP server stand-in: goods arrival (3525) and goods plans (4003), with the goods
// catalogue in a category tree that the goods picker walks. Records: "MatInStockBills" (arrival
// bills with "Lines"; State 0 waits for inspection, 1 passed, 2 returned), "MatGoodsPlans" (plan
// bills at a 4003 workflow step with "Lines" and "Rows_TaskList"), "MatGoods" and "MatGoodsFL".
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the goods-arrival screens, the goods-plan screens and the goods picker from the
 * "MatInStockBills", "MatGoodsPlans", "MatGoods" and "MatGoodsFL" lists. Arrival lines can be
 * edited only while the bill's State is 0, and a check moves it once to 1 or 2. Plans are created
 * at the first step of the menu named in the request and get lines priced from the goods record.
 * They move through the 4003 workflow via Workflow.submit and Workflow.check, and line edits first
 * pass allow(), which throws unless the plan is still at that step and the user holds the right.
 * Screen rows are built on copies, so joined names are not written onto stored records. The picker
 * filters goods by keyword and by category, walking each category's parents up the tree.
 */
public class MaterialModule {
    private static final String ARRIVALS = "MatInStockBills";
    private static final String PLANS = "MatGoodsPlans";
    private static final String GOODS = "MatGoods";
    private static final String CATEGORIES = "MatGoodsFL";
    private static final String PLAN_MENU = "4003";
    /** The ModuleIs* rights of a plan step, each read from the step flag of that name. */
    private static final String[] RIGHTS = {"Add", "Check", "Print", "QR", "JK", "CG", "BXSQ", "BXChk", "FileUp", "ViewSalePrice"};

    static void register(ErpServer server) {
        String get = "api/app/material/Get/";
        String save = "api/app/material/Save/";
        Workflow.bind(server, PLAN_MENU, PLANS);
        server.post(get + "MatInStockPrjList_V1.ashx", MaterialModule::arrivalList);
        server.post(get + "MatInStockPrjInfo_V1.ashx", MaterialModule::arrivalInfo);
        server.post(get + "MatInStockPrjInfo_GoodsYS_V1.ashx", MaterialModule::arrivalLineInfo);
        server.post(save + "MatInStockPrjInfo_Edit_GoodsYS_V1.ashx", MaterialModule::arrivalLineSave);
        server.post(save + "MatInStockPrjInfo_Check_V1.ashx", MaterialModule::arrivalCheck);
        server.post(get + "MatPrjGoodsPlanList_V1.ashx", MaterialModule::planList);
        server.post(get + "MatPrjGoodsPlanAddSelectPrjList_V1.ashx", MaterialModule::planProjects);
        server.post(save + "MatPrjGoodsPlan_Add_V1.ashx", MaterialModule::planAdd);
        server.post(save + "MatPrjGoodsPlan_Del_V1.ashx", MaterialModule::planDelete);
        server.post(get + "MatPrjGoodsPlanInfo_V1.ashx", MaterialModule::planInfo);
        server.post(save + "MatPrjGoodsPlanWfStepCheck_V1.ashx", MaterialModule::planCheck);
        server.post(get + "MatPrjGoodsPlanInfo_GoodsInfo_V1.ashx", MaterialModule::planLineInfo);
        server.post(save + "MatPrjGoodsPlanInfo_AddGoods_V1.ashx", MaterialModule::planLineAdd);
        server.post(save + "MatPrjGoodsPlanInfo_EditGoodsBase_V1.ashx", MaterialModule::planLineSave);
        server.post(save + "MatPrjGoodsPlanInfo_EditGoodsAvgPrice_V1.ashx", MaterialModule::planLinePrice);
        server.post(save + "MatPrjGoodsPlanInfo_DelGoods_V1.ashx", MaterialModule::planLineDelete);
        server.post("api/app/select/Get/SelectGoodsList_V1.ashx", MaterialModule::goodsList);
        server.post("api/app/select/Get/SelectGoodsFLList_V1.ashx", MaterialModule::categoryList);
    }

    // ---- goods arrival ----

    static JSONObject arrivalList(Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bill : req.data.select(ARRIVALS, b -> req.num("IsQuery") == 1 || b.getIntValue("State") == 0)) {
            JSONObject row = arrival(req.data, bill);
            if (Lists.matches(row, req.str("Key"), "Code", "ProjectName", "OfferName")) {
                rows.add(row);
            }
        }
        return rows(Lists.pick(rows, "GID", "Code", "Date", "ProjectName", "OfferName", "WriteUserName", "TJTime", "Mero"));
    }

    static JSONObject arrivalInfo(Request req) {
        JSONObject bill = req.data.get(ARRIVALS, req.str("GID"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(arrival(req.data, bill), "Code", "ProjectName", "GID", "OfferName", "TJTime", "WriteUserName", "Mero"));
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < bill.getJSONArray("Lines").size(); i++) {
            lines.add(arrivalLine(req.data, bill.getJSONArray("Lines").getJSONObject(i)));
        }
        reply.put("Rows", Lists.pick(lines, "GID", "GoodsCode", "GoodsName", "GoodsSpec", "GoodsModel", "GoodsUnit",
                "YSTxt", "Mero", "decYJNumber", "decNumber"));
        return reply;
    }

    static JSONObject arrivalLineInfo(Request req) {
        JSONObject line = line(req.data.get(ARRIVALS, req.str("BillGID")), req.str("BillListGID"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(arrivalLine(req.data, line), "GoodsName", "GoodsSpec", "GoodsModel", "GoodsUnit", "YSTxt",
                "decYJNumber", "decNumber"));
        return reply;
    }

    static JSONObject arrivalLineSave(Request req) {
        JSONObject bill = req.data.get(ARRIVALS, req.str("BillGID"));
        JSONObject line = line(bill, req.str("BillListGID"));
        if (bill.getIntValue("State") != 0) {
            return Reply.fail("单据已审核，不能再验收");
        }
        if (req.num("YSNumber") <= 0) {
            return Reply.fail("请输入实收数量");
        }
        line.put("Number", req.num("YSNumber"));
        line.put("YSTxt", req.str("YSTxt"));
        return Reply.ok("保存成功");
    }

    static JSONObject arrivalCheck(Request req) {
        JSONObject bill = req.data.get(ARRIVALS, req.str("BillGID"));
        int dealState = (int) req.num("DealState");
        if (dealState != 1 && dealState != 2) {
            return Reply.fail("请选择审核结果");
        }
        if (bill.getIntValue("State") != 0) {
            return Reply.fail("单据已审核");
        }
        bill.put("State", dealState);
        bill.put("CheckUserGID", req.userGID());
        bill.put("CheckTime", Data.now());
        return Reply.ok("审核成功");
    }

    /** A copy of the arrival bill with the names of its project, supplier and writer. */
    private static JSONObject arrival(Data data, JSONObject bill) {
        JSONObject row = copy(bill);
        row.put("ProjectName", name(data, "Projects", bill.getString("ProjectGID")));
        row.put("OfferName", name(data, "Suppliers", bill.getString("OfferGID")));
        row.put("WriteUserName", data.userName(bill.getString("WriteUserGID")));
        return row;
    }

    private static JSONObject arrivalLine(Data data, JSONObject line) {
        JSONObject row = goodsLine(data, line);
        row.put("decYJNumber", line.getDoubleValue("YJNumber"));
        row.put("decNumber", line.getDoubleValue("Number"));
        return row;
    }

    // ---- goods plans ----

    static JSONObject planList(Request req) {
        JSONObject step = Workflow.step(req.data, PLAN_MENU, req.str("StepGID"));
        JSONObject reply = Reply.ok();
        for (String right : RIGHTS) {
            reply.put("ModuleIs" + right, Workflow.right(step, req.user, right.equals("FileUp") ? "File" : right));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bill : req.data.select(PLANS, b -> b.getString("WfStepGID").equals(req.str("StepGID")))) {
            JSONObject row = plan(req.data, bill);
            if (Lists.matches(row, req.str("Key"), "Code", "ProjectName", "ProjectAdd")) {
                rows.add(row);
            }
        }
        reply.put("Rows", Lists.pick(rows, "GID", "Code", "Date", "ProjectCode", "ProjectName", "ProjectAdd", "MgrUserName",
                "CLUserName", "JLUserName", "Mero", "StepName"));
        return reply;
    }

    /** The projects a plan can be written for, each with the plan it already has at the step. */
    static JSONObject planProjects(Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject project : req.data.select("Projects", p -> Lists.matches(p, req.str("Key"), "Code", "Name", "Add"))) {
            JSONObject row = copy(project);
            row.put("SJSUserName", req.data.userName(project.getString("SJSUserGID")));
            row.put("JLUserName", req.data.userName(project.getString("JLUserGID")));
            row.put("CLUserName", req.data.userName(project.getString("CLUserGID")));
            List<JSONObject> plans = req.data.select(PLANS, b -> b.getString("ProjectGID").equals(project.getString("GID"))
                    && b.getString("WfStepGID").equals(req.str("StepGID")));
            row.put("BillGID", plans.isEmpty() ? "" : plans.get(0).getString("GID"));
            rows.add(row);
        }
        return rows(Lists.pick(rows, "GID", "Code", "Name", "Add", "SJSUserName", "JLUserName", "CLUserName", "BillGID"));
    }

    static JSONObject planAdd(Request req) {
        String first = Workflow.firstStep(req.data, req.str("MenuCode"));
        JSONObject project = req.data.find("Projects", req.str("PrjGID"));
        String error = Workflow.right(Workflow.step(req.data, req.str("MenuCode"), first), req.user, "Add") == 0
                ? "您没有新增材料计划的权限" : project == null ? "请选择工程" : null;
        JSONObject reply = error == null ? Reply.ok("添加成功") : Reply.fail(error);
        reply.put("BillGID", error == null ? newPlan(req, project, first) : "");
        return reply;
    }

    /** A new plan of the project at the first step; returns its GID. */
    private static String newPlan(Request req, JSONObject project, String step) {
        JSONObject bill = new JSONObject(true);
        bill.put("GID", Data.newGID());
        bill.put("Code", planCode(req.data));
        bill.put("Date", Data.today());
        bill.put("ProjectGID", project.getString("GID"));
        bill.put("WfStepGID", step);
        bill.put("WriteUserGID", req.userGID());
        bill.put("Mero", "");
        bill.put("IsZJCG", 0);
        for (String money : new String[]{"SQJKMoney", "JKMoney", "SQBXMoney", "BXMoney"}) {
            bill.put(money, 0);
        }
        bill.put("Lines", new JSONArray());
        bill.put("Rows_TaskList", new JSONArray());
        req.data.list(PLANS).add(bill);
        return bill.getString("GID");
    }

    /** JH, the year and the next number of that year. */
    private static String planCode(Data data) {
        String prefix = "JH" + Data.today().substring(0, 4);
        int last = 0;
        for (JSONObject bill : data.select(PLANS, b -> b.getString("Code").startsWith(prefix))) {
            last = Math.max(last, Integer.parseInt(bill.getString("Code").substring(prefix.length())));
        }
        return prefix + String.format("%03d", last + 1);
    }

    static JSONObject planDelete(Request req) {
        JSONObject bill = req.data.get(PLANS, req.str("GID"));
        allow(req, bill, req.str("StepGID"), "Add");
        req.data.list(PLANS).remove(bill);
        return Reply.ok("删除成功");
    }

    static JSONObject planInfo(Request req) {
        JSONObject bill = req.data.get(PLANS, req.str("GID"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(plan(req.data, bill), "Code", "PrjAdd", "IsZJCG", "SQJKMoney", "JKMoney", "SQBXMoney", "BXMoney"));
        reply.put("SaleSumPrice", saleSum(req.data, bill));
        double prjSum = 0;
        for (JSONObject other : req.data.select(PLANS, b -> b.getString("ProjectGID").equals(bill.getString("ProjectGID")))) {
            prjSum += saleSum(req.data, other);
        }
        reply.put("PrjSaleSumPrice", prjSum);
        reply.put("Rows_TaskList", Lists.pick(bill.getJSONArray("Rows_TaskList").toJavaList(JSONObject.class),
                "GID", "DealTime", "StepName", "UserName", "DealResult", "DealStateName", "DealState"));
        reply.put("Rows_GoodsList", Lists.pick(planLines(req.data, bill), "GID", "GoodsCode", "GoodsName", "GoodsSpec",
                "GoodsModel", "GoodsUnit", "OfferName", "ReqDate", "Mero", "Number", "YSAvgPrice", "YSSumPrice",
                "SaleAvgPrice", "SaleSumPrice"));
        return reply;
    }

    /**
     * Submits (DealState 1 at a step where the user writes bills) or passes or returns the plan at
     * the step the screen shows; a checker's loan and reimbursement amounts are kept as sent.
     */
    static JSONObject planCheck(Request req) {
        JSONObject bill = req.data.get(PLANS, req.str("TaskBillGID"));
        if (!bill.getString("WfStepGID").equals(req.str("CurrentStepGID"))) {
            return Reply.fail("单据已不在当前步骤，请刷新后再试");
        }
        JSONObject step = Workflow.step(req.data, PLAN_MENU, bill.getString("WfStepGID"));
        if (Workflow.right(step, req.user, "Check") == 0 && Workflow.right(step, req.user, "Add") == 1 && req.num("DealState") == 1) {
            Workflow.submit(req.data, PLAN_MENU, bill, req.user);
            return Reply.ok("提交成功");
        }
        String error = Workflow.check(req.data, PLAN_MENU, bill, req.user, (int) req.num("DealState"), req.str("DealMsg"));
        if (error != null) {
            return Reply.fail(error);
        }
        if (Workflow.right(step, req.user, "QR") == 1) {
            bill.put("SQJKMoney", req.num("SQJKMoney"));
        }
        if (Workflow.right(step, req.user, "BXSQ") == 1) {
            bill.put("SQBXMoney", req.num("SQBXMoney"));
        }
        return Reply.ok("审核成功");
    }

    static JSONObject planLineInfo(Request req) {
        JSONObject bill = req.data.get(PLANS, req.str("BillGID"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(planLine(req.data, line(bill, req.str("GID"))), "GoodsGID", "GoodsName", "GoodsSpec",
                "GoodsModel", "GoodsUnit", "OfferName", "ReqDate", "Mero", "Number", "YSAvgPrice", "YSSumPrice",
                "SaleAvgPrice", "SaleSumPrice"));
        return reply;
    }

    static JSONObject planLineAdd(Request req) {
        JSONObject bill = req.data.get(PLANS, req.str("BillGID"));
        JSONObject goods = req.data.get(GOODS, req.str("GoodsGID"));
        allow(req, bill, bill.getString("WfStepGID"), "Add");
        if (req.num("Number") <= 0) {
            return Reply.fail("请输入数量");
        }
        JSONObject line = new JSONObject(true);
        line.put("GID", Data.newGID());
        line.put("GoodsGID", goods.getString("GID"));
        line.put("Number", req.num("Number"));
        line.put("ReqDate", "");
        line.put("Mero", "");
        line.put("YSAvgPrice", goods.getDoubleValue("Price"));
        line.put("SaleAvgPrice", goods.getDoubleValue("SalePrice"));
        bill.getJSONArray("Lines").add(line);
        return Reply.ok(line.getString("GID"));
    }

    static JSONObject planLineSave(Request req) {
        JSONObject line = changeableLine(req, "Add");
        if (req.num("Number") < 0) {
            return Reply.fail("请输入数量");
        }
        if (!req.str("ReqDate").matches("(\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?)?")) {
            return Reply.fail("需用时间格式不正确");
        }
        if (!req.str("GoodsGID").isEmpty()) {
            line.put("GoodsGID", req.data.get(GOODS, req.str("GoodsGID")).getString("GID"));
        }
        line.put("Number", req.num("Number"));
        line.put("ReqDate", req.str("ReqDate").isEmpty() ? "" : req.str("ReqDate").substring(0, 10));
        line.put("Mero", req.str("Mero"));
        return Reply.ok("保存成功");
    }

    static JSONObject planLinePrice(Request req) {
        JSONObject line = changeableLine(req, "QR");
        if (req.num("AvgPrice") < 0) {
            return Reply.fail("请输入价格");
        }
        line.put("YSAvgPrice", req.num("AvgPrice"));
        return Reply.ok("保存成功");
    }

    static JSONObject planLineDelete(Request req) {
        JSONObject line = changeableLine(req, "Add");
        req.data.get(PLANS, req.str("BillGID")).getJSONArray("Lines").remove(line);
        return Reply.ok("删除成功");
    }

    /** The line (BillGID, GID) of a plan the user may change with the right at the plan's step. */
    private static JSONObject changeableLine(Request req, String right) {
        JSONObject bill = req.data.get(PLANS, req.str("BillGID"));
        allow(req, bill, bill.getString("WfStepGID"), right);
        return line(bill, req.str("GID"));
    }

    /** Throws the message the app shows when the user may not change the plan at the step. */
    private static void allow(Request req, JSONObject bill, String stepGID, String right) {
        if (!bill.getString("WfStepGID").equals(stepGID)) {
            throw new IllegalArgumentException("单据已不在当前步骤，请刷新后再试");
        }
        if (Workflow.right(Workflow.step(req.data, PLAN_MENU, stepGID), req.user, right) == 0) {
            throw new IllegalArgumentException("您没有当前步骤的" + ("QR".equals(right) ? "单价确认" : "编辑") + "权限");
        }
    }

    /** A copy of the plan with its project's code, name, address and people, and its step's name. */
    private static JSONObject plan(Data data, JSONObject bill) {
        JSONObject row = copy(bill);
        JSONObject project = data.get("Projects", bill.getString("ProjectGID"));
        row.put("ProjectCode", project.getString("Code"));
        row.put("ProjectName", project.getString("Name"));
        row.put("ProjectAdd", project.getString("Add"));
        row.put("PrjAdd", project.getString("Add"));
        row.put("MgrUserName", data.userName(project.getString("MgrUserGID")));
        row.put("CLUserName", data.userName(project.getString("CLUserGID")));
        row.put("JLUserName", data.userName(project.getString("JLUserGID")));
        JSONObject step = Workflow.step(data, PLAN_MENU, bill.getString("WfStepGID"));
        row.put("StepName", step == null ? "" : step.getString("Name"));
        return row;
    }

    private static List<JSONObject> planLines(Data data, JSONObject bill) {
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < bill.getJSONArray("Lines").size(); i++) {
            lines.add(planLine(data, bill.getJSONArray("Lines").getJSONObject(i)));
        }
        return lines;
    }

    private static JSONObject planLine(Data data, JSONObject line) {
        JSONObject row = goodsLine(data, line);
        double number = line.getDoubleValue("Number");
        row.put("Number", number);
        row.put("YSAvgPrice", line.getDoubleValue("YSAvgPrice"));
        row.put("YSSumPrice", number * line.getDoubleValue("YSAvgPrice"));
        row.put("SaleAvgPrice", line.getDoubleValue("SaleAvgPrice"));
        row.put("SaleSumPrice", number * line.getDoubleValue("SaleAvgPrice"));
        return row;
    }

    private static double saleSum(Data data, JSONObject bill) {
        double sum = 0;
        for (JSONObject line : planLines(data, bill)) {
            sum += line.getDoubleValue("SaleSumPrice");
        }
        return sum;
    }

    // ---- the goods catalogue ----

    /** The goods of a category and the categories under it, after LastGIDValue, a page at a time. */
    static JSONObject goodsList(Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : req.data.select(GOODS, g -> Lists.matches(g, req.str("Key"), "Name", "Code", "Spec", "Model")
                && under(req.data, g.getString("FLGID"), req.str("FLGID")))) {
            JSONObject row = copy(goods);
            row.put("OfferName", name(req.data, "Suppliers", goods.getString("OfferGID")));
            row.put("Price", goods.getDoubleValue("SalePrice"));
            rows.add(row);
        }
        return rows(Lists.pick(Lists.page(rows, req.str("LastGIDValue"), Lists.PAGE_SIZE),
                "GID", "Code", "Name", "Unit", "Spec", "Model", "OfferName", "Price"));
    }

    /** The categories under PGID ("" for the top), with the name and the parent of PGID itself. */
    static JSONObject categoryList(Request req) {
        String gid = req.str("PGID");
        JSONObject self = gid.isEmpty() ? null : req.data.get(CATEGORIES, gid);
        JSONObject reply = Reply.ok();
        reply.put("PGID", self == null ? "" : self.getString("PGID"));
        reply.put("Name", self == null ? "" : self.getString("Name"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject category : req.data.select(CATEGORIES, c -> c.getString("PGID").equals(gid)
                && Lists.matches(c, req.str("Key"), "Code", "Name"))) {
            JSONObject row = Lists.pick(category, "GID", "Code", "Name");
            row.put("SubTotal", req.data.select(CATEGORIES, c -> c.getString("PGID").equals(category.getString("GID"))).size());
            rows.add(row);
        }
        reply.put("Rows", rows);
        return reply;
    }

    /** Whether the category is the ancestor one or lies under it; every category lies under "". */
    private static boolean under(Data data, String category, String ancestor) {
        if (ancestor.isEmpty()) {
            return true;
        }
        for (JSONObject c = data.find(CATEGORIES, category); c != null; c = data.find(CATEGORIES, c.getString("PGID"))) {
            if (c.getString("GID").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of a bill line with the code, name, spec, model, unit and supplier of its goods. */
    private static JSONObject goodsLine(Data data, JSONObject line) {
        JSONObject row = copy(line);
        JSONObject goods = data.get(GOODS, line.getString("GoodsGID"));
        for (String key : new String[]{"Code", "Name", "Spec", "Model", "Unit"}) {
            row.put("Goods" + key, goods.getString(key));
        }
        row.put("OfferName", name(data, "Suppliers", goods.getString("OfferGID")));
        return row;
    }

    private static JSONObject line(JSONObject bill, String gid) {
        JSONArray lines = bill.getJSONArray("Lines");
        for (int i = 0; i < lines.size(); i++) {
            if (lines.getJSONObject(i).getString("GID").equals(gid)) {
                return lines.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("记录不存在或已删除");
    }

    private static String name(Data data, String list, String gid) {
        JSONObject row = data.find(list, gid);
        return row == null ? "" : row.getString("Name");
    }

    private static JSONObject copy(JSONObject row) {
        JSONObject out = new JSONObject(true);
        out.putAll(row);
        return out;
    }

    private static JSONObject rows(JSONArray rows) {
        JSONObject reply = Reply.ok();
        reply.put("Rows", rows);
        return reply;
    }
}
