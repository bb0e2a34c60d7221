/*
 * Creates the class named in the formula's plugin field through its no-argument constructor and
 * runs its calculate asynchronously, waiting at most timeout seconds for the score map.
 */
package kd.scm.srm.service.autocal;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;
import kd.sdk.scm.srm.extpoint.ISrmAutoCalPlugin;

/**
 * 插件计算：the class named in plugin computes the scores, waited for at most timeout seconds.
 */
public class SrmPluginAutoCal extends AbstractSrmAutoCal {
    @Override
    protected Map<Long, BigDecimal> calculate(SrmAutoFormulaReq req, DynamicObject calFormulaDy) {
        String plugin = calFormulaDy.getString("plugin");
        try {
            ISrmAutoCalPlugin calPlugin = (ISrmAutoCalPlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
            // timeout comes from initParam; if it is null, unboxing throws and the catch reports
            // it like any other failure. On a timeout, get gives up waiting, but the plugin task
            // is not cancelled.
            return CompletableFuture.supplyAsync(() -> calPlugin.calculate(req, isBatch, isAlgox)).get(timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure becomes one KDBizException naming the plugin and the cause. This covers
            // a missing class, a class that is not an ISrmAutoCalPlugin, the timeout and an
            // exception thrown by the plugin itself.
            throw new KDBizException(ResManager.loadResFormat(ResManager.loadKDString("插件 %1 计算失败：%2", "SrmPluginAutoCal_0",
                    "scm-srm-mservice"), "SrmPluginAutoCal_0", "scm-srm-mservice", plugin, e));
        }
    }
}
