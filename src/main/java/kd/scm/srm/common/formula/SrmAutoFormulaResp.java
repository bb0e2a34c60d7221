/*
 * Immutable reply of an automatic calculation call, carrying one message text fixed at
 * construction.
 */
package kd.scm.srm.common.formula;

/**
 * 指标自动计算响应
 */
public class SrmAutoFormulaResp {
    private final String message;

    public SrmAutoFormulaResp(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
