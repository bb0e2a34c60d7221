/*
 * Each subclass turns a request into a map from supplier id to score in calculate, reading receipt
 * sums through getVariables and evaluating JEXL text through evaluate. execCalFormula then writes
 * those scores into the plan's srm_scorerpt reports under a per-plan lock. initParam has to run
 * before execCalFormula when a subclass reads isBatch, isAlgox or timeout, as the plugin strategy
 * does, because otherwise they stay null. The JEXL engine is shared by all instances and threads,
 * while the three parameters belong to each instance.
 */
package kd.scm.srm.service.autocal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

/**
 * Strategy base: a subclass computes supplier scores for one index's entries, and the base writes
 * them into the plan's evaluation reports.
 */
public abstract class AbstractSrmAutoCal {
    protected static final Log LOG = LogFactory.getLog(AbstractSrmAutoCal.class);

    /**
     * Receipt entry fields summed per supplier. Each one becomes a variable of the same name in
     * formulas and conditions, so renaming a field breaks the formulas that use it.
     */
    private static final String[] RECEIPT_FIELDS = {"receiptqty", "timelyreceiptqty", "untimelyreceiptqty",
            "receiptreturnqty", "orderqty", "loctaxamount"};

    // Formulas and conditions are evaluated once per supplier; the cache parses each text once.
    private static final JexlEngine JEXL = new JexlBuilder().cache(64).create();

    /**
     * These three stay null until initParam runs.
     */
    protected Boolean isBatch;
    protected Boolean isAlgox;
    protected Integer timeout;

    public void initParam(Boolean isBatch, Boolean isAlgox, Integer timeout) {
        this.isBatch = isBatch;
        this.isAlgox = isAlgox;
        this.timeout = timeout;
    }

    /**
     * Returns supplier id to score. An empty map makes execCalFormula skip the lock and the write
     * entirely.
     */
    protected abstract Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, DynamicObject calFormulaDy);

    public void execCalFormula(SrmAutoFormulaReq req, DynamicObject calFormulaDy, Long formulaId) {
        Long evaplanId = req.getEvaplanId();
        // Only the first entry's index is used, so one call must cover a single index. An empty
        // data list throws IndexOutOfBoundsException here, before any calculation.
        Long indexId = req.getData().get(0).getIndexId();
        Map<Long, BigDecimal> scores = calculate(req, calFormulaDy);
        LOG.info("指标计算结果：evaplanId={},indexId={},formulaId={},scores={}", evaplanId, indexId, formulaId, scores);
        // For example, when no condition row held for any supplier, nothing is loaded or saved.
        if (scores.isEmpty()) {
            return;
        }
        // Reports hold the rows of every index, so writes of one plan wait for each other.
        DLock lock = DLock.create("/scm/srm/scorerpt/" + evaplanId);
        try {
            lock.lock();
            // Loads only this plan's reports whose supplier got a score. A scored supplier with no
            // report is dropped without notice.
            QFilter[] qFilters = new QFilter[]{new QFilter("taskbillid", "=", evaplanId),
                    new QFilter("supplier", "in", scores.keySet())};
            DynamicObject[] reports = BusinessDataServiceHelper.load("srm_scorerpt",
                    "id,taskbillid,supplier,entryentity.index,entryentity.score", qFilters);
            for (DynamicObject report : reports) {
                for (DynamicObject entry : report.getDynamicObjectCollection("entryentity")) {
                    // getLong returns a primitive long, so the comparison unboxes indexId and
                    // compares by value, not by reference.
                    if (entry.getLong("index") == indexId) {
                        // Every row of this index in the report is overwritten. Rows of other
                        // indexes and reports of suppliers without a score are left as they were.
                        entry.set("score", scores.get(report.getLong("supplier")));
                    }
                }
            }
            // One update covers all loaded reports. It runs inside the lock, so another index's
            // write for the same plan cannot slip in between this load and this save.
            SaveServiceHelper.update(reports);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sums of the supplier's synchronized receipt entries in the org, each under its field name.
     */
    protected Map<String, Object> getVariables(Long orgId, Long supplierId) {
        // Only records with status true count. In the scoring test, supplier 1's status-false
        // receipt is left out, which gives receiptqty 10, timelyreceiptqty 10 and
        // untimelyreceiptqty 0 in org 100.
        QFilter[] qFilters = new QFilter[]{new QFilter("org", "=", orgId), new QFilter("supplier", "=", supplierId),
                new QFilter("status", "=", true)};
        DynamicObjectCollection rows = QueryServiceHelper.query("srm_receipt_sync",
                "entryentity." + String.join(",entryentity.", RECEIPT_FIELDS), qFilters);
        Map<String, Object> variables = new HashMap<>();
        for (String field : RECEIPT_FIELDS) {
            // Each field is summed over all returned rows starting from zero, so a supplier
            // without matching receipts gets zero for every variable.
            variables.put(field, rows.stream().map(row -> row.getBigDecimal("entryentity." + field))
                    .reduce(BigDecimal.ZERO, BigDecimal::add));
        }
        return variables;
    }

    protected Object evaluate(String expression, Map<String, Object> variables) {
        // Parses through the shared caching engine and evaluates against a fresh context over the
        // variables map. The result type follows the expression: a Boolean for a condition, a
        // number for a formula.
        return JEXL.createExpression(expression).evaluate(new MapContext(variables));
    }
}
