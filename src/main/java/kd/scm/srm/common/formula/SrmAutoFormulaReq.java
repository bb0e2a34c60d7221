/*
 * Carries one automatic index calculation request: the evaluation plan, the organization and a
 * list of entries, each naming an index, a formula configuration and a supplier. It is plain
 * mutable data with no checks of its own. AbstractSrmAutoCal takes the index from the first entry
 * only, and the strategies read each entry's supplier.
 */
package kd.scm.srm.common.formula;

import java.util.List;

/**
 * 指标自动计算请求：评估计划、组织及各指标的计算数据
 */
public class SrmAutoFormulaReq {
    private Long evaplanId;
    private Long orgId;
    /**
     * Null until set. The calculators read get(0) of this list, so a request must hold at least
     * one entry.
     */
    private List<SrmAutoFormulaData> data;

    public Long getEvaplanId() {
        return evaplanId;
    }

    public void setEvaplanId(Long evaplanId) {
        this.evaplanId = evaplanId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public List<SrmAutoFormulaData> getData() {
        return data;
    }

    public void setData(List<SrmAutoFormulaData> data) {
        this.data = data;
    }

    /**
     * One entry of a request. The entries of one request should share one index, because only the
     * first entry's index selects the report rows that are written.
     */
    public static class SrmAutoFormulaData {
        private Long indexId;
        private Long formulaId;
        private Long supplierId;

        public Long getIndexId() {
            return indexId;
        }

        public void setIndexId(Long indexId) {
            this.indexId = indexId;
        }

        public Long getFormulaId() {
            return formulaId;
        }

        public void setFormulaId(Long formulaId) {
            this.formulaId = formulaId;
        }

        public Long getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(Long supplierId) {
            this.supplierId = supplierId;
        }
    }
}
