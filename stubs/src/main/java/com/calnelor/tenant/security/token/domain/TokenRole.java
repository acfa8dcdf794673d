/*
 * Stand-in for the tenant security library's TokenRole.
 */
package com.calnelor.tenant.security.token.domain;

import java.io.Serializable;

public class TokenRole implements IRole, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String code;

    public TokenRole() {
    }

    public TokenRole(Long id, String code) {
        this.id = id;
        this.code = code;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
