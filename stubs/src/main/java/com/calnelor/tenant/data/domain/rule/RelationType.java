/*
 * Stand-in for the tenant data library's RelationType.
 */
package com.calnelor.tenant.data.domain.rule;

public enum RelationType implements Relation {
    AND, OR, UN_KNOWN
}
