/*
 * Stand-in for the tenant data-auth library's rule Category.
 */
package com.calnelor.tenant.data.auth.dto;

public enum Category {
    ROW, COLUMN
}
