package kd.scm.srm.common.formula.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

public class AutoFormulaUtils {

    /**
     * The srm_calformula configuration with this id when it is audited and enabled, else null.
     */
    public static DynamicObject getCalFormulaById(Long formulaId) {
        QFilter[] qFilters = new QFilter[]{new QFilter("id", "=", formulaId), new QFilter("billstatus", "=", "C"),
                new QFilter("enable", "=", "1")};
        DynamicObject[] loads = BusinessDataServiceHelper.load("srm_calformula",
                "id,calmethod,formula,plugin,entryentity.condition,entryentity.score", qFilters);
        return loads.length == 0 ? null : loads[0];
    }

    /**
     * Calmethods A and C compute per supplier, so they need the org and every entry's supplier.
     */
    public static void checkAutoFormulaReq(SrmAutoFormulaReq req, String calmethod) {
        if (!"A".equals(calmethod) && !"C".equals(calmethod)) {
            return;
        }
        if (req.getOrgId() == null) {
            throw new KDBizException(ResManager.loadKDString("计算参数组织不能为空", "AutoFormulaUtils_0", "scm-srm-common"));
        }
        for (SrmAutoFormulaReq.SrmAutoFormulaData data : req.getData()) {
            if (data.getSupplierId() == null) {
                throw new KDBizException(ResManager.loadKDString("计算参数供应商不能为空", "AutoFormulaUtils_1", "scm-srm-common"));
            }
        }
    }
}
