/*
 * Checks that updateOrderInfos fills each listed receipt sync record from the order sync entry
 * matched by pobillid and poentryid, and sets the record's status to true. The fixture has one
 * order, po1/e1, due on DUE, and three receipts. One is received on DUE, one a day later with a
 * negative quantity, and one points at entry e9, for which there is no order.
 */
package kd.scm.srm.service.autocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class SrmTimelyReceiptSyncServiceImplTest {
    private static final Date DUE = Date.valueOf("2026-12-10");

    @BeforeEach
    void fill() {
        SaveServiceHelper.clear();
        SaveServiceHelper.save(new DynamicObject[]{
                new DynamicObject("srm_order_sync", "id", 1L, "loccurr", 7L, "entryentity", rows(new DynamicObject("entryentity",
                        "pobillid", "po1", "poentryid", "e1", "basicqty", 100, "loctaxamount", 113, "delidate", DUE))),
                receipt(10L, "2026-12-10", "e1", 8), receipt(11L, "2026-12-11", "e1", -5), receipt(12L, "2026-12-01", "e9", 3)});
        // All three ids go through one call, so each test reads the results of the same update.
        new SrmTimelyReceiptSyncServiceImpl().updateOrderInfos(List.of(10L, 11L, 12L));
    }

    private static DynamicObjectCollection rows(DynamicObject row) {
        return new DynamicObjectCollection(row);
    }

    private static DynamicObject receipt(Long id, String billdate, String poentryid, int qty) {
        // Every receipt starts with status false and orderqty 4, so a changed status or orderqty
        // shows that the update reached it.
        return new DynamicObject("srm_receipt_sync", "id", id, "status", false, "billdate", Date.valueOf(billdate), "entryentity",
                rows(new DynamicObject("entryentity", "pobillid", "po1", "poentryid", poentryid, "receiptqty", qty, "orderqty", 4)));
    }

    private static DynamicObject entry(Long id) {
        // Besides finding the record, this asserts that the update set its status to true.
        DynamicObject receipt = SaveServiceHelper.stored("srm_receipt_sync").stream().filter(r -> r.get("id").equals(id)).findFirst().get();
        assertEquals(true, receipt.get("status"));
        return receipt.getDynamicObjectCollection("entryentity").get(0);
    }

    @Test
    void updateOrderInfosFillsEntriesFromTheirOrder() {
        DynamicObject entry = entry(10L);
        // Received on DUE, so the whole 8 is expected as timely, with no untimely quantity.
        // orderqty, loctaxamount, loccurr and delidate are expected to come from the order.
        assertEquals("8", entry.getString("timelyreceiptqty"));
        assertNull(entry.get("untimelyreceiptqty"));
        assertEquals("100", entry.getString("orderqty"));
        assertEquals("113", entry.getString("loctaxamount"));
        assertEquals(7L, entry.get("loccurr"));
        assertEquals(DUE, entry.get("delidate"));
    }

    @Test
    void lateAndNegativeAndUnmatchedEntries() {
        DynamicObject late = entry(11L);
        // A day after DUE, the -5 counts as untimely, and because it is negative it is also
        // expected as receiptreturnqty.
        assertEquals("-5", late.getString("untimelyreceiptqty"));
        assertEquals("-5", late.getString("receiptreturnqty"));
        assertNull(late.get("timelyreceiptqty"));
        DynamicObject unmatched = entry(12L);
        // With no order for entry e9, orderqty keeps its own 4 and no timely quantity or delidate
        // is set, though entry still finds the status set to true.
        assertEquals("4", unmatched.getString("orderqty"));
        assertNull(unmatched.get("timelyreceiptqty"));
        assertNull(unmatched.get("delidate"));
    }
}
