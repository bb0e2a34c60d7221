/*
 * Reads the automatic-scoring settings from JVM system properties on every call, with no caching.
 * Both flags are false unless their property is "true" in any letter case. The timeout is in
 * seconds.
 */
package kd.scm.srm.common.formula.utils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 自动计算参数：系统参数 SCM_SRM_AUTO_SCORE_BATCH、SCM_SRM_AUTO_SCORE_ALGOX、SCM_SRM_AUTO_SCORE_TIMEOUT
 */
public class UpdateParamConfigUtils {
    private static final Log LOG = LogFactory.getLog(UpdateParamConfigUtils.class);

    public static Boolean isBatch() {
        return Boolean.parseBoolean(System.getProperty("SCM_SRM_AUTO_SCORE_BATCH"));
    }

    public static Boolean isAlgoX() {
        return Boolean.parseBoolean(System.getProperty("SCM_SRM_AUTO_SCORE_ALGOX"));
    }

    /**
     * Seconds; "0", "-3", text that is not a number or a missing property fall back to 30.
     */
    public static Integer getTimeOut() {
        int timeout;
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing property also
            // lands in the catch, where it is logged before the fallback.
            timeout = Integer.parseInt(System.getProperty("SCM_SRM_AUTO_SCORE_TIMEOUT"));
            if (timeout <= 0) {
                timeout = 30;
            }
        } catch (Exception e) {
            LOG.error("获取系统参数失败：" + e.getMessage());
            timeout = 30;
        }
        return timeout;
    }
}
