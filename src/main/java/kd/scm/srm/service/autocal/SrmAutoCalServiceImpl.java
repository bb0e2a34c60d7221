/*
 * Runs automatic formula calculations for a request without waiting for them to finish. The
 * request's entries are grouped by index id, and each group goes to a shared worker pool. Each
 * pool task works on its own JSON copy of the request and may swap in a group organization
 * returned by an extension plugin. It then holds a DLock named after the index while the
 * calmethod-chosen strategy runs. The batch, AlgoX and timeout settings are loaded into instance
 * fields at the start of every call, and the tasks read them later.
 */
package kd.scm.srm.service.autocal;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.bos.util.CollectionUtils;
import kd.scm.srm.common.formula.SrmAutoFormulaReq;
import kd.scm.srm.common.formula.SrmAutoFormulaResp;
import kd.scm.srm.common.formula.utils.AutoFormulaUtils;
import kd.scm.srm.common.formula.utils.ScDataHandleLogInfoUtils;
import kd.scm.srm.common.formula.utils.UpdateParamConfigUtils;
import kd.scm.srm.common.sdk.SrmAutoCalGroupOrgService;
import kd.scm.srm.service.ISrmAutoCalService;
import kd.sdk.scm.srm.extpoint.ISrmAutoCalGroupOrgService;

public class SrmAutoCalServiceImpl implements ISrmAutoCalService {
    /**
     * Prefix of the lock key; execute appends the index id, so every run for index 1001, from any
     * call, waits on the lock named by this prefix followed by 1001.
     */
    private static final String SCM_SRM_SERIVCE_SRMAUTOCALSERVICE ="/scm/srm/serivce/srmautocalservice/";

    private static final Log LOG = LogFactory.getLog(SrmAutoCalServiceImpl.class);

    /**
     * Defaults only; initParam overwrites these fields on every doAutoCal call before tasks are
     * queued, and tasks read them when they reach execCalFormula.
     */
    private Boolean isBatch = false;
    private Boolean isAlgox = false;

    private Integer timeout = 30;

    private static final ThreadPool threadPool;

    static {
        // The property value "8" gives a limit of 8, while "0", "-3", text that is not a number or
        // a missing property fall back to 32; Integer.parseInt throws on null.
        int count;
        try {
            count = Integer.parseInt(System.getProperty("SCM_SRM_AUTO_SCORE_TASK_THREADS"));
            if (count <= 0) {
                count = 32;
            }
        } catch (Exception e) {
            LOG.error("获取系统参数失败：" + e.getMessage());
            count = 32;
        }
        threadPool = ThreadPools.newCachedThreadPool("SCM_SRM_AUTO_SCORE_TASK_WORKER", 0, count);
    }

    @Override
    public String doAutoCal(String params) {
        LOG.info("SrmAutoCalServiceImpl doAutoCal param:{} ", params);
        SrmAutoFormulaReq req = JSON.parseObject(params, SrmAutoFormulaReq.class);
        SrmAutoFormulaResp resp = doAutoCal(req);
        return JSON.toJSONString(resp);
    }

    private void initParam() {
        isBatch = UpdateParamConfigUtils.isBatch();
        isAlgox = UpdateParamConfigUtils.isAlgoX();
        timeout = UpdateParamConfigUtils.getTimeOut();
    }

    /**
     * Returns as soon as the tasks are queued, so the success message means only that the work was
     * submitted. The catch covers parameter loading, grouping and queuing in this thread: it logs,
     * records through ScDataHandleLogInfoUtils and returns the exception message. Failures inside
     * pool tasks happen outside this catch.
     */
    @Override
    public SrmAutoFormulaResp doAutoCal(SrmAutoFormulaReq req) {

        Long evaplanId=req.getEvaplanId();
        try (TraceSpan create = Tracer.create("SrmAutoCalServiceImpl.doAutoCal",evaplanId.toString())) {
            LOG.info("开始计算，evaplanId={}", evaplanId);

            initParam();
            doAudoCal(req);
            LOG.info("结束计算，evaplanId={}", evaplanId);
        } catch (Throwable e) {
            LOG.error("调用计算异常 exception=.", e);
            ScDataHandleLogInfoUtils.error(req, "",e);
            return new SrmAutoFormulaResp(e.getMessage());
        } finally {
            LOG.info("计算结束...");
        }
        return new SrmAutoFormulaResp(ResManager.loadKDString("调用成功,正在计算中，请等待。","SrmAutoCalServiceImpl_1",  "scm-srm-mservice"));
    }

    /**
     * Entries with index ids 1, 1, 2 give two tasks, one holding two entries and one holding one.
     * A null index id makes groupingBy throw NullPointerException before any task is queued.
     */
    private void doAudoCal(SrmAutoFormulaReq srmAutoFormulaReq){
        // Serialized once so each task can parse its own copy and change orgId and data without
        // touching the shared request or the other tasks.
        final String jsonStr= JSON.toJSONString(srmAutoFormulaReq);
        LOG.info("开始计算参数为={}", jsonStr);

        final Long evaplanId = srmAutoFormulaReq.getEvaplanId();

        List<SrmAutoFormulaReq.SrmAutoFormulaData> datas = srmAutoFormulaReq.getData();

        Map<Long, List<SrmAutoFormulaReq.SrmAutoFormulaData>> map = datas.stream().collect(Collectors.groupingBy(SrmAutoFormulaReq.SrmAutoFormulaData::getIndexId));

        // 判断集团指标
        PluginProxy<ISrmAutoCalGroupOrgService> pluginProxy = PluginProxy.create(new SrmAutoCalGroupOrgService(), ISrmAutoCalGroupOrgService.class, "SCM_SRM_AUTOCALGROUPORG_EXT", null);

        for(Map.Entry<Long, List<SrmAutoFormulaReq.SrmAutoFormulaData>> entry:map.entrySet()){
            threadPool.execute(()->{
                final Long indexId= entry.getKey();
                final List<SrmAutoFormulaReq.SrmAutoFormulaData> value=entry.getValue();

                final SrmAutoFormulaReq srmAutoFormulaReqCopy=JSON.parseObject(jsonStr,SrmAutoFormulaReq.class);
                final Long orgId = srmAutoFormulaReq.getOrgId();

                // The lookup always starts from the original request's org. A null or 0 result
                // keeps that org, and any other id replaces the copy's org so this index is
                // calculated under the group organization. The lambda's null return is ignored.
                pluginProxy.callReplaceIfPresent(o -> {
                    final Long groupOrgId = o.getGroupOrg(indexId, orgId);
                    if(groupOrgId != null && groupOrgId != 0L){
                        srmAutoFormulaReqCopy.setOrgId(groupOrgId);
                        LOG.info("当前指标为集团评估指标:indexId={},orgId={},groupOrgId={}",indexId,orgId,groupOrgId);
                    }
                    return null;
                });

                srmAutoFormulaReqCopy.setData(value);
                execute(srmAutoFormulaReqCopy,evaplanId,indexId);
            });
        }
    }


    private void execute(SrmAutoFormulaReq srmAutoFormulaReq, Long evaplanId, Long indexId) {
        String mutexId = indexId.toString();
        List<SrmAutoFormulaReq.SrmAutoFormulaData> data = srmAutoFormulaReq.getData();

        if (CollectionUtils.isEmpty(data)) {
            LOG.info("未查询到。evaplanId={},indexId={}", evaplanId, indexId);
            return;
        }

        //获取一个公式的配置
        Long formulaId = data.get(0).getFormulaId();

        // Only the first entry's formula id is used, so the whole group runs with one
        // configuration. A null result means no usable configuration, and the group is skipped
        // after a log line.
        DynamicObject calFormulaDy = AutoFormulaUtils.getCalFormulaById(formulaId);

        if (calFormulaDy == null) {
            LOG.info("未查询到已审核通过并且可用的计算模型配置，请检查。evaplanId={},formulaId={}", evaplanId, formulaId);
            return;
        }

        String calmethod =calFormulaDy.getString("calmethod");
        AutoFormulaUtils.checkAutoFormulaReq(srmAutoFormulaReq,calmethod);

        String lockKey = SCM_SRM_SERIVCE_SRMAUTOCALSERVICE + mutexId;

        LOG.info("当前执行指标锁为：evaplanId={},indexId={}", evaplanId, indexId);
        DLock lock = DLock.create(lockKey);

        try {
            lock.lock();
            LOG.info("当前执行指标为：evaplanId={},indexId={}", evaplanId, indexId);

            execCalFormula(srmAutoFormulaReq, formulaId, calFormulaDy, calmethod);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Calmethod A selects the formula strategy, B the plugin strategy and C the condition
     * strategy; any other value returns without calculating. The strategy gets the instance field
     * values current when this runs.
     */
    private void execCalFormula(SrmAutoFormulaReq srmAutoFormulaReq, Long formulaId, DynamicObject calFormulaDy, String calmethod) {

        SrmAutoCalContext context=null;
        switch (calmethod) {
            case "A":
                context = new SrmAutoCalContext(new SrmFormulaAutoCal());
                break;
            case "B":
                context = new SrmAutoCalContext(new SrmPluginAutoCal());
                break;
            case "C":
                context = new SrmAutoCalContext(new SrmConditionAutoCal());
                break;
            default:
                break;
        }

        if(context == null){
            return;
        }

        context.initSrmContextParam(isBatch, isAlgox, timeout);
        context.execCalFormula(srmAutoFormulaReq, calFormulaDy, formulaId);

    }
}
