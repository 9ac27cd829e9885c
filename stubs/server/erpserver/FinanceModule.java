// Part of the ERP server stand-in: finance lists, wage requests, order bills and supplier payment requests (issue 6).
package erpserver;

public class FinanceModule {
    static void register(ErpServer server) {
    }
}
