package com.calnelor.ultraman.datarule.sync.converter;

import com.calnelor.tenant.data.domain.rule.Relation;
import com.calnelor.tenant.data.domain.rule.RelationType;
import com.calnelor.tenant.data.domain.rule.RuleConditionOperation;
import com.calnelor.tenant.data.domain.rule.RuleConditionRelationship;
import com.calnelor.ultraman.datarule.domain.enums.OperatorType;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 枚举类转换
 */
public class ConverterUtil {

    /**
     * convert json string from client to enum
     * @param op the relationship param from client, and, or etc
     * @return enum
     */
    public static RuleConditionRelationship convertRuleCondRelation(String op){
        // Null or empty input gives UN_KNOWN instead of an error. Matching is case-sensitive, so
        // "AND" also gives UN_KNOWN.
        if (StringUtils.isEmpty(op)){
            return RuleConditionRelationship.UN_KNOWN;
        }
        switch (op){
            case "and": return RuleConditionRelationship.AND;
            case "or" : return RuleConditionRelationship.OR;
            default   : return RuleConditionRelationship.UN_KNOWN;
        }
    }

    /**
     * convert and, or json string to enum
     * @param op report relation
     * @return report relation
     */
    public static Relation convertRelation(String op){
        // This applies the same matching rules as convertRuleCondRelation but returns RelationType
        // values, typed as Relation.
        if (StringUtils.isEmpty(op)){
            return RelationType.UN_KNOWN;
        }

        switch (op){
            case "and"  : return RelationType.AND;
            case "or"   : return RelationType.OR;
            default      : return RelationType.UN_KNOWN;
        }
    }


    /**
     * convert operation code from client to enum
     * @param operator the operation from client, like =, >=, like
     * @return enum
     */
    public static RuleConditionOperation convertOperation(String operator){
        // Unknown operator codes are rejected with IllegalArgumentException rather than passed on
        // as an unknown operation.
        OperatorType operatorType = OperatorType.fromCode(operator);
        if (OperatorType.UNKNOWN.equals(operatorType)){
            throw new IllegalArgumentException(String.format("操作符不存在: %s", operator));
        }

        switch (operatorType){
            case EQUALS:
                return RuleConditionOperation.EQUAL;
            case NOT_EQUALS:
                return RuleConditionOperation.NOT_EQUAL;
            case LIKE:
                return RuleConditionOperation.CONTAINS;
            case LESS_THAN:
                return RuleConditionOperation.LESS;
            case GREATER_THAN:
                return RuleConditionOperation.GREATER;
            case MULTIPLE_EQUALS:
                return RuleConditionOperation.LIST;
            case LESS_THAN_EQUALS:
                return RuleConditionOperation.LESS_EQUAL;
            case GREATER_THAN_EQUALS:
                return RuleConditionOperation.GREATER_EQUAL;
        }

        // This is reached by any OperatorType constant that has no case in the switch above.
        throw new IllegalArgumentException(String.format("操作符不存在: %s", operator));
    }

    /**
     * convert field condition value
     * @param operator operation
     * @param value value from client
     * @return converted value string
     */
    public static String convertValue(RuleConditionOperation operator, List<String> value){
        // A null or empty value list is rejected.
        if (CollectionUtils.isEmpty(value)){
            throw new IllegalArgumentException("条件值不存在");
        }

        // For LIST, all values are joined without escaping, so ["a","b"] becomes "a,b". Every
        // other operator uses only the first value and ignores the rest.
        if (RuleConditionOperation.LIST.equals(operator)){
            return value.stream().collect(Collectors.joining(","));
        }

        return value.get(0);
    }
}
