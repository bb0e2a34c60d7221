/*
 * Drives SrmAutoCalServiceImpl.doAutoCal through its JSON entry for plan 5 and org 100, then
 * checks the scores found in the stored srm_scorerpt reports. assertScore polls because a score
 * may be written after doAutoCal has returned. The fixture holds receipts for suppliers 1 and 2,
 * one report per supplier with rows for indexes 1 to 3, and formulas 31 to 33 in billstatus C, one
 * per calculation method, plus formula 34 in billstatus A.
 */
package kd.scm.srm.service.autocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.SrmExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class SrmAutoCalServiceImplTest {

    @BeforeEach
    void fill() {
        SaveServiceHelper.clear();
        // Counting status-true receipts only, supplier 1 in org 100 sums to receiptqty 10, timely
        // 10, untimely 0. Supplier 2 sums to 4, 3, 1 in org 100 and to 2, 2, 0 in org 200, and its
        // org 300 receipt holds zeros.
        SaveServiceHelper.save(new DynamicObject[]{receipt(1L, 100L, true, 10, 0), receipt(1L, 100L, false, 0, 10),
                receipt(2L, 100L, true, 3, 1), receipt(2L, 200L, true, 2, 0), receipt(2L, 300L, true, 0, 0), report(1L), report(2L),
                formula(31L, "C", "A", "formula", "timelyreceiptqty / receiptqty * 100"),
                formula(32L, "C", "B", "plugin", SrmExample.ScorePlugin.class.getName()),
                formula(33L, "C", "C", "entryentity", new DynamicObjectCollection(
                        new DynamicObject("entryentity", "condition", "untimelyreceiptqty == 0", "score", 100),
                        new DynamicObject("entryentity", "condition", "true", "score", 60))),
                formula(34L, "A", "A", "formula", "100")});
    }

    private static DynamicObject receipt(Long supplier, Long org, boolean status, int timely, int untimely) {
        // receiptqty is timely plus untimely, and the other receipt fields are left unset.
        return new DynamicObject("srm_receipt_sync", "supplier", supplier, "org", org, "status", status, "entryentity",
                new DynamicObjectCollection(new DynamicObject("entryentity", "receiptqty", timely + untimely,
                        "timelyreceiptqty", timely, "untimelyreceiptqty", untimely)));
    }

    private static DynamicObject report(Long supplier) {
        // Rows are added in index order 1, 2, 3, which score relies on when it reads the row at
        // position index minus 1.
        return new DynamicObject("srm_scorerpt", "taskbillid", 5L, "supplier", supplier, "entryentity", new DynamicObjectCollection(
                new DynamicObject("entryentity", "index", 1L), new DynamicObject("entryentity", "index", 2L),
                new DynamicObject("entryentity", "index", 3L)));
    }

    private static DynamicObject formula(Long id, String billstatus, String calmethod, String name, Object value) {
        // name and value fill the one field the calculation method reads: the formula text, the
        // plugin class name or the condition rows.
        return new DynamicObject("srm_calformula", "id", id, "billstatus", billstatus, "enable", "1", "calmethod", calmethod, name, value);
    }

    /** Entries as index, formula, supplier triples. */
    private static String run(Object evaplanId, long... entries) {
        // Puts a comma before every object but the first. evaplanId is spliced in as text, so a
        // null gives a JSON null.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < entries.length; i += 3) {
            data.append(String.format("%s{\"indexId\":%d,\"formulaId\":%d,\"supplierId\":%d}", i > 0 ? "," : "",
                    entries[i], entries[i + 1], entries[i + 2]));
        }
        return new SrmAutoCalServiceImpl().doAutoCal("{\"evaplanId\":" + evaplanId + ",\"orgId\":100,\"data\":[" + data + "]}");
    }

    private static Object score(long supplier, long index) {
        // Takes the first stored report of the supplier and reads the row by position, not by its
        // index field.
        return SaveServiceHelper.stored("srm_scorerpt").stream().filter(r -> r.getLong("supplier") == supplier)
                .findFirst().get().getDynamicObjectCollection("entryentity").get((int) index - 1).get("score");
    }

    private static void assertScore(String expected, long supplier, long index) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, until the row has a score.
        for (int i = 0; i < 100 && score(supplier, index) == null; i++) {
            Thread.sleep(100);
        }
        // compareTo ignores scale, so 75 matches 75.00. A score still null after polling fails
        // here with NullPointerException.
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) score(supplier, index)));
    }

    @Test
    void doAutoCalWritesFormulaAndConditionScoresFromSyncedReceipts() throws Exception {
        // Index 1 uses formula 31: supplier 1 gets 10 / 10 * 100 = 100 and supplier 2 gets 3 / 4 *
        // 100 = 75. Index 2 uses condition formula 33: supplier 1 has untimely 0 and takes the
        // first row, 100, while supplier 2 has untimely 1 and falls to the "true" row, 60.
        assertEquals("{\"message\":\"调用成功,正在计算中，请等待。\"}", run(5, 1, 31, 1, 1, 31, 2, 2, 33, 1, 2, 33, 2));
        assertScore("100", 1, 1);
        assertScore("75", 2, 1);
        assertScore("100", 1, 2);
        assertScore("60", 2, 2);
    }

    @Test
    void pluginStrategyWritesThePluginScores() throws Exception {
        // Formula 32 names SrmExample.ScorePlugin, which scores 50 plus 10 per stored receipt of
        // the supplier, whatever its org or status. Supplier 1 has 2 receipts and gets 70;
        // supplier 2 has 3 and gets 80.
        run(5, 1, 32, 1, 1, 32, 2);
        assertScore("70", 1, 1);
        assertScore("80", 2, 1);
    }

    @Test
    void groupOrgReplacesTheOrgForItsIndexOnly() throws Exception {
        // The test expects this property to name the group org class. GroupOrgPlugin maps index 3
        // to org 200 and every other index to null. The property is cleared in finally so later
        // tests see the default.
        System.setProperty("SCM_SRM_AUTOCALGROUPORG_EXT", SrmExample.GroupOrgPlugin.class.getName());
        try {
            run(5, 1, 31, 2, 3, 31, 2);
        } finally {
            System.clearProperty("SCM_SRM_AUTOCALGROUPORG_EXT");
        }
        // Index 1 stays on org 100: 3 / 4 * 100 = 75. Index 3 reads supplier 2's org 200 receipt:
        // 2 / 2 * 100 = 100.
        assertScore("75", 2, 1);
        assertScore("100", 2, 3);
    }

    @Test
    void unauditedFormulaLeavesTheScoreUnwritten() throws Exception {
        // Unlike formulas 31 to 33, formula 34 is not in billstatus C, so getCalFormulaById's
        // filter rejects it. The test waits a fixed second and expects the row to stay unscored.
        run(5, 1, 34, 1);
        Thread.sleep(1000);
        assertNull(score(1, 1));
    }

    @Test
    void nullPlanIdReturnsTheErrorAndLogsIt() {
        // The reply is expected to name evaplanId, and exactly one sc_datahandlelog record is
        // expected to hold the request JSON, formulaId included.
        assertTrue(run(null, 1, 31, 1).contains("evaplanId"));
        List<DynamicObject> logs = SaveServiceHelper.stored("sc_datahandlelog");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).getString("params").contains("\"formulaId\":31"));
    }
}
