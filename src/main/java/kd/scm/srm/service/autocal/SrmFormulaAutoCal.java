/*
 * Evaluates the formula text once per request entry against that supplier's receipt sums and
 * stores the result as the supplier's score.
 */
package kd.scm.srm.service.autocal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

/**
 * 公式计算：each supplier's score is the formula on its receipt sums.
 */
public class SrmFormulaAutoCal extends AbstractSrmAutoCal {
    @Override
    protected Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, DynamicObject calFormulaDy) {
        Map<Long, BigDecimal> scores = new HashMap<>();
        for (SrmAutoFormulaReq.SrmAutoFormulaData data : req.getData()) {
            Object score = evaluate(calFormulaDy.getString("formula"), getVariables(req.getOrgId(), data.getSupplierId()));
            // The result is converted through its text, so integer, double and BigDecimal results
            // all work. A null result throws NullPointerException, and text such as NaN throws
            // NumberFormatException. A later entry for the same supplier replaces an earlier one.
            scores.put(data.getSupplierId(), new BigDecimal(score.toString()));
        }
        return scores;
    }
}
