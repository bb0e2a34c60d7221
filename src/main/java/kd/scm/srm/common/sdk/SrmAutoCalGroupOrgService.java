package kd.scm.srm.common.sdk;

import kd.sdk.scm.srm.extpoint.ISrmAutoCalGroupOrgService;

/**
 * Default of the extension point: no group organization, so the request's org is kept.
 */
public class SrmAutoCalGroupOrgService implements ISrmAutoCalGroupOrgService {
    @Override
    public Long getGroupOrg(Long indexId, Long orgId) {
        return null;
    }
}
