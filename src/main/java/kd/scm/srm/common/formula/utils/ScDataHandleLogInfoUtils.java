/*
 * Records a failed calculation request as one new sc_datahandlelog record and saves it at once.
 * The record holds the plan id, the message, the throwable's text and the whole request as JSON.
 */
package kd.scm.srm.common.formula.utils;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;

public class ScDataHandleLogInfoUtils {

    /**
     * Saves one sc_datahandlelog record of a failed calculation request.
     */
    public static void error(SrmAutoFormulaReq req, String msg, Throwable throwable) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("sc_datahandlelog");
        log.set("evaplanid", req.getEvaplanId());
        log.set("message", msg);
        // String.valueOf turns a null throwable into the text "null" instead of throwing.
        log.set("exception", String.valueOf(throwable));
        // The full request is kept as JSON so the failed call can be read back. The null-plan test
        // finds "formulaId":31 in this text.
        log.set("params", JSON.toJSONString(req));
        SaveServiceHelper.save(new DynamicObject[]{log});
    }
}
