/*
 * Checks evaluation reports before a batch workflow operation and reports failures as text in a
 * StringBuilder, where an empty builder means the check passed. valid loads the reports once
 * through queryScoreReportByIds and runs the checks in a fixed order: the in-process check first,
 * then a status check chosen by opKey, then the same-plan check. It returns at the first check
 * whose message is not empty. Each per-report check adds one localized line ending in "\t\n" for
 * each failing report, named by its billno.
 */
package kd.scm.srm.service.valid;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.scm.common.enums.SrmScoreStatusEnum;

public class SrmScoreRptListServiceValid {

    /**
     * Asks the workflow service, report by report, whether its id is in an approval process; every
     * report that is gets its own line, so three blocked reports give three lines.
     */
    public StringBuilder validbizInProcess(DynamicObjectCollection reportDy) {
        // 节点不允许有单据在审批中
        StringBuilder message = new StringBuilder(16);
        for (DynamicObject dynamicObject : reportDy) {
            // 校验单据是否在流程中
            if (WorkflowServiceHelper.inProcess(dynamicObject.get("id").toString())) {
                String billno = dynamicObject.getString("billno");
                message.append(
                        ResManager.loadResFormat(ResManager.loadKDString("评估报告 %1 已进入审批流程，请联系当前处理人完成审批。", "SrmScoreRptListServiceValid_0",
                                "scm-srm-mservice"), "SrmScoreRptListServiceValid_0",
                                "scm-srm-mservice", billno));
                message.append("\t\n");
            }
        }
        return message;
    }

    public DynamicObjectCollection queryScoreReportByIds(Object[] billIds) {
        // 先查询得到单据内码：
        QFilter[] qFilters = new QFilter[]{new QFilter("id", "in", billIds)};
        // Loads only the fields the checks read; ids with no matching report produce no row and so
        // no message.
        return QueryServiceHelper.query("srm_scorerpt", "id,billno,bizstatus,taskbillid", qFilters);
    }

    /**
     * Used for tblreview: any bizstatus other than SCORED fails.
     */
    public StringBuilder validbizScoredStatus(DynamicObjectCollection reportDy) {
        // 节点提交是判断状态是否为已评分
        StringBuilder message = new StringBuilder(16);
        for (DynamicObject dynamicObject : reportDy) {
            String bizstatus = dynamicObject.getString("bizstatus");
            String billno = dynamicObject.getString("billno");
            // Calling equals on the enum value means a null bizstatus counts as a mismatch instead
            // of throwing.
            if (!SrmScoreStatusEnum.SCORED.getValue().equals(bizstatus)) {
                message.append(
                        ResManager.loadResFormat(ResManager.loadKDString("评估报告 %1 评估状态不是“已评分”", "SrmScoreRptListServiceValid_5",
                                "scm-srm-mservice"), "SrmScoreRptListServiceValid_1",
                                "scm-srm-mservice", billno));
                message.append("\t\n");
            }
        }
        return message;
    }

    /**
     * Used for directapprove, which accepts either SCORED or TRIALED.
     */
    public StringBuilder validbizDirectApproveScoredStatus(DynamicObjectCollection reportDy) {
        // 节点提交是判断状态是否为已评分或已初审
        StringBuilder message = new StringBuilder(16);
        for (DynamicObject dynamicObject : reportDy) {
            String bizstatus = dynamicObject.getString("bizstatus");
            String billno = dynamicObject.getString("billno");
            if (!(SrmScoreStatusEnum.SCORED.getValue().equals(bizstatus) || SrmScoreStatusEnum.TRIALED.getValue().equals(bizstatus))) {
                message.append(
                        ResManager.loadResFormat(ResManager.loadKDString("评估报告 %1 评估状态不是“已评分”或“已初审”", "SrmScoreRptListServiceValid_4",
                                "scm-srm-mservice"), "SrmScoreRptListServiceValid_4",
                                "scm-srm-mservice", billno));
                message.append("\t\n");
            }
        }
        return message;
    }

    /**
     * Used for tblapprove: only TRIALED passes, so a report that is merely SCORED fails.
     */
    public StringBuilder validbizIsTraledStatus(DynamicObjectCollection reportDy) {
        // 节点提交是判断状态是否为初审通过
        StringBuilder message = new StringBuilder(16);
        for (DynamicObject dynamicObject : reportDy) {
            String bizstatus = dynamicObject.getString("bizstatus");
            String billno = dynamicObject.getString("billno");
            if (!SrmScoreStatusEnum.TRIALED.getValue().equals(bizstatus)) {
                message.append(
                        ResManager.loadResFormat(ResManager.loadKDString("评估报告 %1 评估状态不是“初审通过”", "SrmScoreRptListServiceValid_6",
                                "scm-srm-mservice"), "SrmScoreRptListServiceValid_2",
                                "scm-srm-mservice", billno));
                message.append("\t\n");
            }
        }
        return message;
    }

    /**
     * Gathers the distinct taskbillid values; reports from plans 5, 5 and 7 give a set of size 2
     * and a single message. That message has no trailing "\t\n".
     */
    public StringBuilder validTaskId(DynamicObjectCollection reportDy) {
        // 必须是同一计划的,才能在单据头里面进行审批
        StringBuilder message = new StringBuilder(16);
        //来源评估计划ID
        HashSet<Long> taskId = new HashSet<Long>();
        for (DynamicObject dynamicObject : reportDy) {
            // 单据ID
            long taskbillid = dynamicObject.getLong("taskbillid");
            taskId.add(taskbillid);
        }
        // 来源评估计划必须是同一条记录,不然不允许审批
        if (taskId.size() > 1) {
            message.append(
                    ResManager.loadResFormat(ResManager.loadKDString("只能对来源于同一评估计划的报告进行批量操作", "SrmScoreRptListServiceValid_3",
                            "scm-srm-mservice"), "SrmScoreRptListServiceValid_3",
                            "scm-srm-mservice"));
        }
        return message;
    }

    /**
     * Returns the first non-empty message, so the caller sees one category of failure at a time.
     * An empty billIds array yields no rows, so every check passes. An opKey other than the three
     * named skips the status check but still gets the plan check.
     */
    public StringBuilder valid(Object[] billIds, String opKey) {
        StringBuilder message = new StringBuilder(16);
        DynamicObjectCollection reportDys = this.queryScoreReportByIds(billIds);
        // 单据有在流程中时就不允许
        StringBuilder validbizInProcess = this.validbizInProcess(reportDys);
        if (validbizInProcess.length() > 0) {
            return validbizInProcess;
        }
        // 在进行提交时必须是已评分状态
        if ("tblreview".equals(opKey)) {
            StringBuilder validbizStatus = this.validbizScoredStatus(reportDys);
            if (validbizStatus.length() > 0) {
                return validbizStatus;
            }
        } else if ("tblapprove".equals(opKey)) {
            StringBuilder traledStatus = this.validbizIsTraledStatus(reportDys);
            if (traledStatus.length() > 0) {
                return traledStatus;
            }
        } else if ("directapprove".equals(opKey)) {
            StringBuilder traledStatus = this.validbizDirectApproveScoredStatus(reportDys);
            if (traledStatus.length() > 0) {
                return traledStatus;
            }
        }
        // 必须是同一计划的,才能在单据头里面进行审批
        if (!"directapprove".equals(opKey)) {
            StringBuilder validTaskId = this.validTaskId(reportDys);
            if (validTaskId.length() > 0) {
                return validTaskId;
            }
        }
        return message;
    }

}
