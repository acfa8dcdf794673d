/*
 * Stand-in for the tenant data library's RuleConditionOperation.
 */
package com.calnelor.tenant.data.domain.rule;

public enum RuleConditionOperation {
    EQUAL, NOT_EQUAL, CONTAINS, LESS, GREATER, LIST, LESS_EQUAL, GREATER_EQUAL
}
