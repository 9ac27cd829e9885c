// Part of the ERP server stand-in: the finance summary and the project problem report.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ReportModule {
    static void register(ErpServer server) {
        // the totals, in 万 yuan, of the account balances ("ReportAccounts"), the project receivables
        // ("ReportReceivables": Money due, GetMoney received) and the payables ("ReportPayables":
        // Money due, PayMoney paid, Type "Offer" to suppliers or "GRLK" to workers)
        server.post("api/app/report/a8099/Get/G8099001_Finance_V1.ashx", req -> {
            double account = sum(req.data, "ReportAccounts", "Money", null, null);
            double receivable = sum(req.data, "ReportReceivables", "Money", null, null);
            double unreceived = receivable - sum(req.data, "ReportReceivables", "GetMoney", null, null);
            double offer = sum(req.data, "ReportPayables", "Money", "PayMoney", "Offer");
            double worker = sum(req.data, "ReportPayables", "Money", "PayMoney", "GRLK");
            JSONObject reply = Reply.ok();
            reply.put("decAccountSumMoney", wan(account));
            reply.put("decWSSumMoney", wan(unreceived));
            reply.put("decYSSumMoney", wan(receivable));
            reply.put("decYFSumMoney", wan(offer + worker));
            reply.put("decYFMoneyOffer", wan(offer));
            reply.put("decYFMoneyGRLK", wan(worker));
            // the balance: money held and still to come in, less what is still to be paid
            reply.put("decJYSumMoney", wan(account + unreceived - offer - worker));
            return reply;
        });
        server.post("api/app/report/a8099/Get/G8099052_PrjList_V1.ashx", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject prj : req.data.select("Projects", p -> Lists.matches(p, req.str("Key"), "Name", "LPName", "Add"))) {
                JSONObject row = Lists.pick(prj, "GID", "PrjName", "LPName", "Add", "KGDate", "JGDatePlan");
                row.put("PrjName", prj.getString("Name"));
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        // the project's problem bills ("ProjectBugs", bill type G3502), searched by number or name
        server.post("api/app/report/a8099/Get/G8099052_Prj_Bill_List_V1.ashx", req -> {
            if (!"G3502".equalsIgnoreCase(req.str("BillTypeGID"))) {
                return Reply.fail("不支持的单据类型");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject bug : req.data.select("ProjectBugs",
                    b -> b.getString("PrjGID").equals(req.str("PrjGID")) && Lists.matches(b, req.str("Key"), "Code", "Name"))) {
                JSONObject row = new JSONObject(true);
                row.put("BillGID", bug.getString("GID"));
                row.put("BillName", bug.getString("Name"));
                row.put("BillMero", bug.getString("Mero"));
                row.put("MgrUserName", req.data.userName(bug.getString("MgrUserGID")));
                row.put("YSUserName", req.data.userName(bug.getString("YSUserGID")));
                row.put("Date2", bug.getString("ReqCloseDate"));
                row.put("BillWriteUserName", req.data.userName(bug.getString("WriteUserGID")));
                JSONObject step = Workflow.step(req.data, "3509", bug.getString("WfStepGID"));
                row.put("WfStepName", step == null ? "" : step.getString("Name"));
                row.put("iValue1", bug.getIntValue("BugState"));
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        // the badge of 问题反馈 counts the problem bills waiting at the user's check steps
        Workflow.bind(server, "3509", "ProjectBugs");
    }

    /** The sum of a field (less another field) over a list's records, of one Type when type is set. */
    private static double sum(Data data, String list, String field, String less, String type) {
        double total = 0;
        for (JSONObject row : data.select(list, r -> type == null || type.equals(r.getString("Type")))) {
            total += row.getDoubleValue(field) - (less == null ? 0 : row.getDoubleValue(less));
        }
        return total;
    }

    private static double wan(double yuan) {
        return BigDecimal.valueOf(yuan / 10000).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
