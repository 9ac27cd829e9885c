// Part of the ERP server stand-in: worker payment bills, payment records and the project picker (issue 8).
package erpserver;

public class LkModule {
    static void register(ErpServer server) {
    }
}
