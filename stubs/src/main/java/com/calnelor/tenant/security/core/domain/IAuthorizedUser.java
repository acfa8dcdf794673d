/*
 * Stand-in for the tenant security library's IAuthorizedUser: the logged-in user.
 */
package com.calnelor.tenant.security.core.domain;

import com.calnelor.tenant.security.token.domain.IRole;

import java.util.Set;

public interface IAuthorizedUser {

    Long getId();

    String getLoginId();

    String getLoginName();

    String getUserCode();

    String getUserName();

    String getUsername();

    Long getTenantId();

    String getTenantCode();

    Set<IRole> getRoles();
}
