/*
 * Stand-in for the tenant data library's Relation: how a report joins its parts.
 */
package com.calnelor.tenant.data.domain.rule;

public interface Relation {
}
