/*
 * Automatic scoring entry that takes the request either as JSON text or as an object and replies
 * in the matching form.
 */
package kd.scm.srm.service;

import kd.scm.srm.common.formula.SrmAutoFormulaReq;
import kd.scm.srm.common.formula.SrmAutoFormulaResp;

/**
 * 指标自动计算服务
 */
public interface ISrmAutoCalService {
    String doAutoCal(String params);

    SrmAutoFormulaResp doAutoCal(SrmAutoFormulaReq req);
}
