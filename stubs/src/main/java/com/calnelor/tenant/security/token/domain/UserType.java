/*
 * Stand-in for the tenant security library's UserType: the kinds of caller and the request headers that carry
 * their user info and token.
 */
package com.calnelor.tenant.security.token.domain;

public enum UserType {
    USER("xforce-saas-userinfo", "xforce-saas-user-token"),
    APPID("xforce-saas-appinfo", "xforce-saas-token");

    private final String userinfoKey;

    private final String tokenKey;

    UserType(String userinfoKey, String tokenKey) {
        this.userinfoKey = userinfoKey;
        this.tokenKey = tokenKey;
    }

    public String userinfoKey() {
        return userinfoKey;
    }

    public String tokenKey() {
        return tokenKey;
    }
}
