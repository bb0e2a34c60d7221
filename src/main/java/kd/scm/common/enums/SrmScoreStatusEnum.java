/*
 * Codes the two evaluation states of a report as stored string values: scored as "B" and trialed
 * as "C".
 */
package kd.scm.common.enums;

/**
 * 评估报告评估状态
 */
public enum SrmScoreStatusEnum {
    /** 已评分 */
    SCORED("B"),
    /** 已初审 */
    TRIALED("C");

    private final String value;

    SrmScoreStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
