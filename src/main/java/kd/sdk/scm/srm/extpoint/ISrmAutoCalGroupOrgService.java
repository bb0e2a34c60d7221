package kd.sdk.scm.srm.extpoint;

/**
 * 扩展点：指标的集团评估组织
 */
public interface ISrmAutoCalGroupOrgService {
    /**
     * The group organization under which this index is calculated; null or 0 keeps orgId.
     */
    Long getGroupOrg(Long indexId, Long orgId);
}
