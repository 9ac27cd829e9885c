// Part of the ERP server stand-in: loans, expense claims, goods-approach records and work dispatch (issue 9).
package erpserver;

public class PrjBillModule {
    static void register(ErpServer server) {
    }
}
