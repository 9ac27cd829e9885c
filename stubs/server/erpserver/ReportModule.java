// Part of the ERP server stand-in: the finance summary and the project problem report (issue 4).
package erpserver;

public class ReportModule {
    static void register(ErpServer server) {
    }
}
