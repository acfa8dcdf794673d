/*
 * Source of RuleDTO rules: all rules, rules filtered by Category and Status, and the rules that
 * apply to the current user.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.calnelor.tenant.data.auth.dto.Category;
import com.calnelor.tenant.data.auth.dto.RuleDTO;
import com.calnelor.tenant.data.auth.dto.Status;

import java.util.List;

public interface ClientDataRuleProvider {

    List<RuleDTO> getRules(Category category, Status status);

    List<RuleDTO> getRules();

    /***
     * 获取当前用户数据权限
     * @return List<RuleDTO>
     */
    List<RuleDTO> currentUserDataRules();

}
