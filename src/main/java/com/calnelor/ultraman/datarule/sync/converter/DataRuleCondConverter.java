/*
 * Converts a list of rule nodes into a condition tree: convert sorts the nodes in reverse natural
 * order and passes them to build. expandSqlField reads a RAW condition node and pairs each valid
 * SQL field's name with its conditions.
 */
package com.calnelor.ultraman.datarule.sync.converter;

import com.calnelor.tenant.data.auth.dto.ConditionDTO;
import com.calnelor.tenant.data.auth.dto.SqlFieldConditionDTO;
import com.calnelor.tenant.data.auth.dto.SqlFieldDTO;
import com.calnelor.tenant.data.auth.dto.Status;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;
import com.calnelor.ultraman.oqsengine.sdk.query.tree.BinaryTreeNode;
import com.calnelor.ultraman.oqsengine.sdk.query.tree.dsl.ConditionNode;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.core.convert.converter.Converter;

/**
 * convert data rule nodes to a condition tree
 */
public class DataRuleCondConverter implements Converter<List<RuleNodeDTO>, BinaryTreeNode<ConditionNode>> {
    @Override
    public BinaryTreeNode<ConditionNode> convert(List<RuleNodeDTO> rowRuleGroups) {
        // Collections.reverseOrder needs RuleNodeDTO to be Comparable; sorting yields a new list,
        // so the caller's list keeps its order.
        return build(rowRuleGroups.stream().sorted(Collections.reverseOrder()).collect(Collectors.toList()) );
    }


    /**
     * Takes the nodes in the order given, without sorting; an empty list returns null since prev
     * starts as null.
     */
    public BinaryTreeNode<ConditionNode> build(List<RuleNodeDTO> ruleNodes){
        BinaryTreeNode<ConditionNode> prev = null;
        for (RuleNodeDTO dto : ruleNodes){

        }
        return prev;
    }


    private BinaryTreeNode<ConditionNode> expandSqlField(BinaryTreeNode<ConditionNode> nextMain){

        BinaryTreeNode<ConditionNode> ptr = nextMain;
        if (ptr != null){
            ConditionNode data = nextMain.getData();
            // A null node, null data or any non-RAW node skips straight to the final return of
            // null.
            if (data != null && data.getNodeType() == ConditionNode.NodeType.RAW){
                Object value = data.value();

                // 可以转的
                ConditionDTO conditionDTO = (ConditionDTO) value;
                List<SqlFieldDTO> sqlFieldDTOS = conditionDTO.getRuleSqlFields();
                // Fields whose status is not VALID are dropped and null lists become empty ones;
                // for example, field A VALID with null conditions and field B INVALID give [(A,
                // [])].
                List<Tuple2<String, List<SqlFieldConditionDTO>>> sqlConditions =
                        Optional.ofNullable(sqlFieldDTOS).orElseGet(Collections::emptyList).stream().filter(x -> x.getStatus() == Status.VALID).map(x -> {
                            String fieldName = x.getFieldName();
                            List<SqlFieldConditionDTO> ruleSqlFieldConditions = x.getRuleSqlFieldConditions();
                            return Tuple.of(fieldName, Optional.ofNullable(ruleSqlFieldConditions).orElseGet(Collections::emptyList));
                        }).collect(Collectors.toList());

                // When no valid SQL field is left, null is returned.
                if (sqlConditions.isEmpty()){
                    return null;
                }
            }

        }

        return null;
    }
}
