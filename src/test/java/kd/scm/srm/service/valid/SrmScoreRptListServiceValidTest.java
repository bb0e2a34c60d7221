/*
 * Tests which score reports SrmScoreRptListServiceValid.valid accepts for each operation key,
 * reading its result as text where empty means accepted. By these expectations, tblreview needs
 * status B, tblapprove needs C, and directapprove accepts B or C and skips the same-plan check.
 * The in-process message comes before any status message.
 */
package kd.scm.srm.service.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

class SrmScoreRptListServiceValidTest {
    private final SrmScoreRptListServiceValid valid = new SrmScoreRptListServiceValid();

    @BeforeEach
    void fill() {
        SaveServiceHelper.clear();
        // Reports 1 to 3 belong to plan 5 and reports 4 and 5 to plan 6. Report 4 is marked as in
        // a workflow by its id as text.
        SaveServiceHelper.save(new DynamicObject[]{report(1L, "B", 5L), report(2L, "C", 5L), report(3L, "A", 5L),
                report(4L, "A", 6L), report(5L, "B", 6L)});
        WorkflowServiceHelper.setInProcess("4");
    }

    private static DynamicObject report(Long id, String bizstatus, Long taskbillid) {
        return new DynamicObject("srm_scorerpt", "id", id, "billno", "R" + id, "bizstatus", bizstatus, "taskbillid", taskbillid);
    }

    private String check(String opKey, Object... ids) {
        return valid.valid(ids, opKey).toString();
    }

    @Test
    void validPassesScoredReportsOfOnePlan() {
        assertEquals("", check("tblreview", 1L));
        assertEquals("", check("tblapprove", 2L));
    }

    @Test
    void inProcessMessageComesFirst() {
        // Report 3 also has status A, yet only report 4's workflow message is expected.
        assertEquals("评估报告 R4 已进入审批流程，请联系当前处理人完成审批。\t\n", check("tblreview", 3L, 4L));
    }

    @Test
    void statusRuleOfEachOpKey() {
        assertEquals("评估报告 R2 评估状态不是“已评分”\t\n", check("tblreview", 1L, 2L));
        assertEquals("评估报告 R1 评估状态不是“初审通过”\t\n", check("tblapprove", 1L, 2L));
        assertEquals("", check("directapprove", 1L, 2L));
        assertEquals("评估报告 R3 评估状态不是“已评分”或“已初审”\t\n", check("directapprove", 3L));
    }

    @Test
    void samePlanCheckSkippedForDirectapprove() {
        // Reports 1 and 5 both have status B but different plans, 5 and 6, so only the plan rule
        // fails. This message has no trailing tab and newline.
        assertEquals("只能对来源于同一评估计划的报告进行批量操作", check("tblreview", 1L, 5L));
        assertEquals("", check("directapprove", 1L, 5L));
    }
}
