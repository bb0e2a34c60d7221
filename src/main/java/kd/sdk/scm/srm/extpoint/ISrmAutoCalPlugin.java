package kd.sdk.scm.srm.extpoint;

import java.math.BigDecimal;
import java.util.Map;

import kd.scm.srm.common.formula.SrmAutoFormulaReq;

/**
 * 扩展点：插件方式计算指标得分
 */
public interface ISrmAutoCalPlugin {
    /**
     * Supplier id to score.
     */
    Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, Boolean isBatch, Boolean isAlgox);
}
