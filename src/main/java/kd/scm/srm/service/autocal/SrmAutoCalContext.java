/*
 * Wraps one calculation strategy and forwards both calls to it unchanged. The caller sets the
 * parameters through initSrmContextParam before execCalFormula on the same instance.
 */
package kd.scm.srm.service.autocal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

/**
 * 计算策略上下文
 */
public class SrmAutoCalContext {
    private final AbstractSrmAutoCal autoCal;

    public SrmAutoCalContext(AbstractSrmAutoCal autoCal) {
        this.autoCal = autoCal;
    }

    public void initSrmContextParam(Boolean isBatch, Boolean isAlgox, Integer timeout) {
        autoCal.initParam(isBatch, isAlgox, timeout);
    }

    public void execCalFormula(SrmAutoFormulaReq req, DynamicObject calFormulaDy, Long formulaId) {
        autoCal.execCalFormula(req, calFormulaDy, formulaId);
    }
}
