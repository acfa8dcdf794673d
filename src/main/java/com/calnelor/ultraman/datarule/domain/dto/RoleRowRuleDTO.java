/*
 * Pairs a list of role codes with rule node trees; it is one entry of a tenant's role rules in
 * TenantRowRuleDTO.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 角色行规则
 */
public class RoleRowRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are codes, not role ids.
     */
    private List<String> roleCodes;    //角色code
    private List<RuleNodeDTO> rules;    //规则

    public List<String> getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(List<String> roleCodes) {
        this.roleCodes = roleCodes;
    }

    public List<RuleNodeDTO> getRules() {
        return rules;
    }

    public void setRules(List<RuleNodeDTO> rules) {
        this.rules = rules;
    }
}
