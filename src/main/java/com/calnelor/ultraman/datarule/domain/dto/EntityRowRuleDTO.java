/*
 * Row rules for one entity, as a tree of transfer objects: global rule nodes, plus a map from
 * tenant code to TenantRowRuleDTO, which splits into tenant-wide rules and per-role rules.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 实体行规则
 */
public class EntityRowRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;    //实体ID
    private List<RuleNodeDTO> globalRules;    //全局规则
    /**
     * Keyed by tenant code, not by tenant id.
     */
    private Map<String, TenantRowRuleDTO> tenantRules;    //租户编码 => 租户规则

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<RuleNodeDTO> getGlobalRules() {
        return globalRules;
    }

    public void setGlobalRules(List<RuleNodeDTO> globalRules) {
        this.globalRules = globalRules;
    }

    public Map<String, TenantRowRuleDTO> getTenantRules() {
        return tenantRules;
    }

    public void setTenantRules(Map<String, TenantRowRuleDTO> tenantRules) {
        this.tenantRules = tenantRules;
    }
}
