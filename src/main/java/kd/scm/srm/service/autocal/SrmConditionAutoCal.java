package kd.scm.srm.service.autocal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

/**
 * 条件计算：each supplier gets the score of the first condition row that holds for its receipt sums.
 */
public class SrmConditionAutoCal extends AbstractSrmAutoCal {
    @Override
    protected Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, DynamicObject calFormulaDy) {
        Map<Long, BigDecimal> scores = new HashMap<>();
        // Receipt sums are queried again for each entry, even when two entries name the same
        // supplier. A later entry for the same supplier replaces the earlier score.
        for (SrmAutoFormulaReq.SrmAutoFormulaData data : req.getData()) {
            Map<String, Object> variables = getVariables(req.getOrgId(), data.getSupplierId());
            // Rows are tried in collection order, and a result that is false or not a Boolean
            // counts as not held. In the test, "untimelyreceiptqty == 0" gives 100 before the
            // catch-all "true" row gives 60. A supplier with no holding row stays out of the map,
            // so its report row keeps its old score.
            calFormulaDy.getDynamicObjectCollection("entryentity").stream()
                    .filter(row -> Boolean.TRUE.equals(evaluate(row.getString("condition"), variables)))
                    .findFirst()
                    .ifPresentOrElse(row -> scores.put(data.getSupplierId(), row.getBigDecimal("score")),
                            () -> LOG.info("未满足任何计算条件，不计分。indexId={},supplierId={}", data.getIndexId(), data.getSupplierId()));
        }
        return scores;
    }
}
