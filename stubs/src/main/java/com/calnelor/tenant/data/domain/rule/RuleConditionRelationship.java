/*
 * Stand-in for the tenant data library's RuleConditionRelationship.
 */
package com.calnelor.tenant.data.domain.rule;

public enum RuleConditionRelationship {
    AND, OR, UN_KNOWN
}
