/*
 * Source of RuleNodeDTO lists in maps keyed by Long. Current-user rules can be fetched for one
 * entity id or for a list of them.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;

import java.util.List;
import java.util.Map;

public interface DataRuleProvider {

    Map<Long, List<RuleNodeDTO>> getRules();

    List<RuleNodeDTO> currentUserDataRules(Long entityId);

    Map<Long, List<RuleNodeDTO>> currentUserDataRules(List<Long> entityIds);

}
