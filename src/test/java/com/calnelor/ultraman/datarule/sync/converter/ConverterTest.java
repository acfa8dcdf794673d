/*
 * Checks the conversion of field conditions and strings into the tenant rule types. A FieldCondDTO
 * becomes a SqlFieldConditionDTO, and ConverterUtil maps operator strings, value lists and
 * relation strings. Unknown operators and empty values throw, while unknown relations map to
 * UN_KNOWN.
 */
package com.calnelor.ultraman.datarule.sync.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnelor.tenant.data.auth.dto.SqlFieldConditionDTO;
import com.calnelor.tenant.data.auth.dto.Status;
import com.calnelor.tenant.data.domain.rule.RelationType;
import com.calnelor.tenant.data.domain.rule.RuleConditionOperation;
import com.calnelor.tenant.data.domain.rule.RuleConditionRelationship;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConverterTest {

    @Test
    void fieldConditionBecomesASqlFieldCondition() {
        FieldCondDTO cond = new FieldCondDTO();
        cond.setFieldId("3001");
        cond.setOperator("in");
        cond.setValue(Arrays.asList("a", "b"));
        cond.setNextRelation("or");

        // Field id "3001" becomes the Long 3001, "or" becomes OR, "in" becomes LIST, values ["a",
        // "b"] are joined as "a,b", and the status is VALID.
        SqlFieldConditionDTO sqlCond = new SqlFieldConditionDTOConverter().convert(cond);
        assertEquals(Status.VALID, sqlCond.getStatus());
        assertEquals(3001L, sqlCond.getSqlFieldId());
        assertEquals(RuleConditionRelationship.OR, sqlCond.getDataRelation());
        assertEquals(RuleConditionOperation.LIST, sqlCond.getDataOperation());
        assertEquals("a,b", sqlCond.getTargetValue());
    }

    @Test
    void eachOperatorHasItsOperationAndOthersFail() {
        // A LinkedHashMap keeps insertion order, so the operators are checked in the order listed.
        Map<String, RuleConditionOperation> operations = new LinkedHashMap<>();
        operations.put("=", RuleConditionOperation.EQUAL);
        operations.put("!=", RuleConditionOperation.NOT_EQUAL);
        operations.put("like", RuleConditionOperation.CONTAINS);
        operations.put("<", RuleConditionOperation.LESS);
        operations.put(">", RuleConditionOperation.GREATER);
        operations.put("in", RuleConditionOperation.LIST);
        operations.put("<=", RuleConditionOperation.LESS_EQUAL);
        operations.put(">=", RuleConditionOperation.GREATER_EQUAL);
        operations.forEach((operator, operation) -> assertEquals(operation, ConverterUtil.convertOperation(operator)));

        // Operators missing from the table throw; "exists" is one of them.
        assertThrows(IllegalArgumentException.class, () -> ConverterUtil.convertOperation("between"));
        assertThrows(IllegalArgumentException.class, () -> ConverterUtil.convertOperation("exists"));
    }

    @Test
    void aSingleValueTakesTheFirstAndNoValueFails() {
        // A single-value operation such as EQUAL takes the first value, "a", and ignores the rest;
        // an empty list throws.
        assertEquals("a", ConverterUtil.convertValue(RuleConditionOperation.EQUAL, Arrays.asList("a", "b")));
        assertThrows(IllegalArgumentException.class,
                () -> ConverterUtil.convertValue(RuleConditionOperation.EQUAL, Collections.emptyList()));
    }

    @Test
    void relations() {
        assertEquals(RuleConditionRelationship.AND, ConverterUtil.convertRuleCondRelation("and"));
        // Null and unknown relation strings give UN_KNOWN rather than an exception, unlike
        // convertOperation.
        assertEquals(RuleConditionRelationship.UN_KNOWN, ConverterUtil.convertRuleCondRelation(null));
        assertEquals(RuleConditionRelationship.UN_KNOWN, ConverterUtil.convertRuleCondRelation("xor"));
        assertEquals(RelationType.AND, ConverterUtil.convertRelation("and"));
        assertEquals(RelationType.OR, ConverterUtil.convertRelation("or"));
        // The empty string also gives UN_KNOWN for convertRelation.
        assertEquals(RelationType.UN_KNOWN, ConverterUtil.convertRelation(""));
        assertEquals(RelationType.UN_KNOWN, ConverterUtil.convertRelation("xor"));
    }
}
