// Part of the ERP server stand-in: progress items and acceptance checks (issue 12).
package erpserver;

public class ProgressModule {
    static void register(ErpServer server) {
    }
}
