package com.calnelor.ultraman.datarule.sync.store;

import com.calnelor.tenant.data.auth.dto.Category;
import com.calnelor.tenant.data.auth.dto.RuleDTO;
import com.calnelor.tenant.data.auth.dto.Status;

import java.util.List;

/**
 * 获取保存的规则接口
 *
 */
public interface ClientDataRuleProvider {

    /**
     * 按category和status查询
     */
    List<RuleDTO> getRules(Category category, Status status);

    /**
     * 查询所有
     */
    List<RuleDTO> getRules();

    /**
     * 查询当前用户的所有规则
     */
    List<RuleDTO> currentUserDataRules();
}
