/*
 * Stand-in for the tenant data-auth library's Status.
 */
package com.calnelor.tenant.data.auth.dto;

public enum Status {
    VALID, INVALID
}
