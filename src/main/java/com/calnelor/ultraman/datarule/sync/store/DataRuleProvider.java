package com.calnelor.ultraman.datarule.sync.store;

import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;

import java.util.List;
import java.util.Map;

/**
 * 获取保存的行数据与列数据规则接口
 *
 */
public interface DataRuleProvider {

    /**
     * 获取当前用户的所有行级规则
     */
    Map<Long, List<RuleNodeDTO>> currentUserDataRules();

    /**
     * 获取某个实体的行级规则
     */
    List<RuleNodeDTO> currentUserDataRules(Long entityId);

    /**
     * 批量多个实体的行级规则
     */
    Map<Long, List<RuleNodeDTO>> currentUserDataRules(List<Long> entityIds);
}
