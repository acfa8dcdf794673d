package com.calnelor.ultraman.datarule.core.provider;

import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;

import java.util.List;
import java.util.Map;

/**
 * 当前用户的数据规则
 */
public interface IDataRuleProvider {

    /**
     * 当前用户所有实体的行级规则
     */
    Map<Long, List<RuleNodeDTO>> getRules();

    /**
     * 某个实体的行级规则
     */
    List<RuleNodeDTO> currentUserDataRules(Long entityId);

    /**
     * 多个实体的行级规则
     */
    Map<Long, List<RuleNodeDTO>> currentUserDataRules(List<Long> entityIds);

    /**
     * 某个实体的行级规则用到的字段
     */
    List<String> currentUserDataRuleColumns(Long entityId);

    /**
     * 多个实体的行级规则用到的字段
     */
    Map<Long, List<String>> currentUserDataRuleColumns(List<Long> entityIds);
}
