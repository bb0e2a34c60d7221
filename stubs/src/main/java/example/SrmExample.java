// The example plays the platform's part: it fills the stand-in store, calls the services and
// prints what they did.
package example;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;
import kd.scm.srm.service.autocal.SrmAutoCalServiceImpl;
import kd.scm.srm.service.autocal.SrmTimelyReceiptSyncServiceImpl;
import kd.scm.srm.service.kdtx.SupplierStatusService;
import kd.scm.srm.service.valid.SrmScoreRptListServiceValid;
import kd.sdk.scm.srm.extpoint.ISrmAutoCalGroupOrgService;
import kd.sdk.scm.srm.extpoint.ISrmAutoCalPlugin;

public class SrmExample {

    public static void main(String[] args) throws Exception {
        // Receipt sync: supplier 1 receives on time, supplier 2 late, once with a negative quantity.
        save(order(1L, "po1", "e1", "2026-12-10"), order(2L, "po2", "e2", "2026-12-05"),
                receipt(10L, 1L, "2026-12-05", entry("po1", "e1", 80)),
                receipt(11L, 2L, "2026-12-08", entry("po2", "e2", 40), entry("po2", "e2", -10)));
        new SrmTimelyReceiptSyncServiceImpl().updateOrderInfos(Arrays.asList(10L, 11L));
        SaveServiceHelper.stored("srm_receipt_sync").forEach(r -> System.out.println("receipt " + r));

        // Score-report checks: 21 is scored, 22 trialed, 23 of another plan, 24 in a process.
        save(report(21L, 1L, "B", 5L), report(22L, 2L, "C", 5L), report(23L, 3L, "B", 6L), report(24L, 4L, "B", 5L));
        WorkflowServiceHelper.setInProcess("24");
        SrmScoreRptListServiceValid valid = new SrmScoreRptListServiceValid();
        for (String opKey : new String[]{"tblreview", "tblapprove", "directapprove"}) {
            System.out.println(opKey + " 21,22: [" + valid.valid(new Object[]{21L, 22L}, opKey) + "] 21,23: ["
                    + valid.valid(new Object[]{21L, 23L}, opKey) + "] 24: [" + valid.valid(new Object[]{24L}, opKey) + "]");
        }

        // kdtx businesskeys.
        CommonParam param = new CommonParam();
        param.put("businesskeys", Arrays.asList("12", " ", null));
        System.out.println("businesskeys: " + new StatusService().ids(param));

        // Automatic scores of plan 5 for suppliers 1 and 2: index 1 by formula, 2 by plugin, 3 by
        // condition, index 3 under group org 200, where there are no receipts.
        save(formula(31L, "A", "formula", "timelyreceiptqty / receiptqty * 100"),
                formula(32L, "B", "plugin", ScorePlugin.class.getName()),
                formula(33L, "C", "entryentity", new DynamicObjectCollection(
                        new DynamicObject("entryentity", "condition", "untimelyreceiptqty == 0", "score", 100),
                        new DynamicObject("entryentity", "condition", "true", "score", 60))));
        System.setProperty("SCM_SRM_AUTOCALGROUPORG_EXT", GroupOrgPlugin.class.getName());
        StringBuilder data = new StringBuilder();
        for (long supplier = 1; supplier <= 2; supplier++) {
            for (long index = 1; index <= 3; index++) {
                data.append(String.format("%s{\"indexId\":%d,\"formulaId\":%d,\"supplierId\":%d}", data.length() > 0 ? "," : "", index, 30 + index, supplier));
            }
        }
        System.out.println(new SrmAutoCalServiceImpl().doAutoCal("{\"evaplanId\":5,\"orgId\":100,\"data\":[" + data + "]}"));
        QFilter[] scored = {new QFilter("id", "in", new Long[]{21L, 22L})};
        for (int i = 0; i < 100 && Arrays.stream(BusinessDataServiceHelper.load("srm_scorerpt", "id", scored))
                .flatMap(r -> r.getDynamicObjectCollection("entryentity").stream()).anyMatch(e -> e.get("score") == null); i++) {
            Thread.sleep(100);
        }
        for (DynamicObject report : BusinessDataServiceHelper.load("srm_scorerpt", "id", scored)) {
            System.out.println("report " + report);
        }
    }

    private static void save(DynamicObject... objects) {
        SaveServiceHelper.save(objects);
    }

    private static DynamicObject order(Long id, String pobillid, String poentryid, String delidate) {
        return new DynamicObject("srm_order_sync", "id", id, "loccurr", 1L, "entryentity", new DynamicObjectCollection(
                new DynamicObject("entryentity", "basicqty", 100, "loctaxamount", 1130, "delidate", Date.valueOf(delidate),
                        "pobillid", pobillid, "poentryid", poentryid)));
    }

    private static DynamicObject entry(String pobillid, String poentryid, int receiptqty) {
        return new DynamicObject("entryentity", "pobillid", pobillid, "poentryid", poentryid, "receiptqty", receiptqty);
    }

    private static DynamicObject receipt(Long id, Long supplier, String billdate, DynamicObject... entries) {
        return new DynamicObject("srm_receipt_sync", "id", id, "org", 100L, "supplier", supplier, "status", false,
                "billdate", Date.valueOf(billdate), "entryentity", new DynamicObjectCollection(entries));
    }

    private static DynamicObject report(Long id, Long supplier, String bizstatus, Long taskbillid) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (long index = 1; index <= 3; index++) {
            entries.add(new DynamicObject("entryentity", "index", index));
        }
        return new DynamicObject("srm_scorerpt", "id", id, "billno", "RPT-" + id, "bizstatus", bizstatus,
                "taskbillid", taskbillid, "supplier", supplier, "entryentity", entries);
    }

    private static DynamicObject formula(Long id, String calmethod, String name, Object value) {
        return new DynamicObject("srm_calformula", "id", id, "billstatus", "C", "enable", "1", "calmethod", calmethod, name, value);
    }

    static class StatusService extends SupplierStatusService {
        List<Long> ids(Object commonParam) {
            return getRequestParams(commonParam);
        }
    }

    /** Scores a supplier 50 and 10 more for each of its receipts. */
    public static class ScorePlugin implements ISrmAutoCalPlugin {
        @Override
        public Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, Boolean isBatch, Boolean isAlgox) {
            Map<Long, BigDecimal> scores = new HashMap<>();
            for (SrmAutoFormulaReq.SrmAutoFormulaData data : req.getData()) {
                int receipts = BusinessDataServiceHelper.load("srm_receipt_sync", "id",
                        new QFilter[]{new QFilter("supplier", "=", data.getSupplierId())}).length;
                scores.put(data.getSupplierId(), BigDecimal.valueOf(50 + 10L * receipts));
            }
            return scores;
        }
    }

    /** Index 3 is a group index, calculated under org 200. */
    public static class GroupOrgPlugin implements ISrmAutoCalGroupOrgService {
        @Override
        public Long getGroupOrg(Long indexId, Long orgId) {
            return indexId == 3L ? 200L : null;
        }
    }
}
