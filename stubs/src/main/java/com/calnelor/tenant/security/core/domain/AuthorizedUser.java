/*
 * Stand-in for the tenant security library's AuthorizedUser.
 */
package com.calnelor.tenant.security.core.domain;

import com.calnelor.tenant.security.token.domain.IRole;

import java.io.Serializable;
import java.util.Set;

public class AuthorizedUser implements IAuthorizedUser, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String loginId;
    private String loginName;
    private String userCode;
    private String userName;
    private Long tenantId;
    private String tenantCode;
    private Set<IRole> roles;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUsername() {
        return userName;
    }

    @Override
    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    @Override
    public Set<IRole> getRoles() {
        return roles;
    }

    public void setRoles(Set<IRole> roles) {
        this.roles = roles;
    }
}
