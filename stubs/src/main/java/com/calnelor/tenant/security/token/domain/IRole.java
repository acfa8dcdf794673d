/*
 * Stand-in for the tenant security library's IRole: a role of the user.
 */
package com.calnelor.tenant.security.token.domain;

public interface IRole {

    Long getId();

    String getCode();
}
