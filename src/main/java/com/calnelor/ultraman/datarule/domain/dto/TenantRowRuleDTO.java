/*
 * Rules for one tenant, stored under its tenant code in EntityRowRuleDTO: tenant-wide rule nodes
 * plus role rules, each of which pairs role codes with their own rule nodes.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 租户行规则
 */
public class TenantRowRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RuleNodeDTO> globalRules;    //租户全局规则
    private List<RoleRowRuleDTO> roleRules;    //角色规则

    public List<RuleNodeDTO> getGlobalRules() {
        return globalRules;
    }

    public void setGlobalRules(List<RuleNodeDTO> globalRules) {
        this.globalRules = globalRules;
    }

    public List<RoleRowRuleDTO> getRoleRules() {
        return roleRules;
    }

    public void setRoleRules(List<RoleRowRuleDTO> roleRules) {
        this.roleRules = roleRules;
    }
}
