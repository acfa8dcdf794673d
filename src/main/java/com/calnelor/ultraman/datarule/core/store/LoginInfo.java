/*
 * Holds who the current caller is (user, account, roles and tenant) as a serializable value. It is
 * filled either field by field through the setters or through the nested builder, whose build()
 * passes every collected value to the package-private constructor, so other packages create
 * instances through builder(). Nothing is checked or copied: any field may stay null, isLogin
 * starts as false, and the role sets are kept and returned as the very references passed in, so
 * later changes to such a set show through this object. Instances stay mutable after building.
 */
package com.calnelor.ultraman.datarule.core.store;

import java.io.Serializable;
import java.util.Set;

/**
 * 当前登录用户信息
 */
public class LoginInfo implements Serializable {

    /**
     * A fixed value keeps earlier serialized instances readable while it stays the same; changing
     * it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = -348892041425796891L;

    private Long userId;      //用户ID
    private String loginId;   //登录帐号
    private Set<Long> roleIds;      //角色ID
    private Set<String> roleCodes;      //角色code
    private Long tenantId;    //租户ID
    private String tenantCode;    //租户Code
    /**
     * With a boolean named this way the accessors are isLogin() and setLogin(), so bean-based
     * tools see a property called login rather than isLogin.
     */
    private boolean isLogin;    //是否登录用户（否则为task任务）
    private String userName;    //用户名


    /**
     * The parameters are assigned in the order given, and build() relies on that order; loginId,
     * tenantCode and userName are all Strings, so swapping two of them in either place would still
     * compile and silently mix the values.
     */
    LoginInfo(final Long userId, final String loginId, final Set<Long> roleIds,
        final Set<String> roleCodes, final Long tenantId, final String tenantCode,
        final boolean isLogin, final String userName) {
        this.userId = userId;
        this.loginId = loginId;
        this.roleIds = roleIds;
        this.roleCodes = roleCodes;
        this.tenantId = tenantId;
        this.tenantCode = tenantCode;
        this.isLogin = isLogin;
        this.userName = userName;
    }

    public static LoginInfoBuilder builder() {
        return new LoginInfoBuilder();
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setLoginId(final String loginId) {
        this.loginId = loginId;
    }

    public void setRoleIds(final Set<Long> roleIds) {
        this.roleIds = roleIds;
    }

    public void setRoleCodes(final Set<String> roleCodes) {
        this.roleCodes = roleCodes;
    }

    public void setTenantId(final Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantCode(final String tenantCode) {
        this.tenantCode = tenantCode;
    }

    /**
     * The name drops the is prefix to pair with the isLogin() getter under the bean naming rule.
     */
    public void setLogin(final boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public Set<Long> getRoleIds() {
        return this.roleIds;
    }

    public Set<String> getRoleCodes() {
        return this.roleCodes;
    }

    public Long getTenantId() {
        return this.tenantId;
    }

    public String getTenantCode() {
        return this.tenantCode;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Values are read through the getters, so a subclass overriding one changes this text; the
     * role sets print through their own toString.
     */
    public String toString() {
        return "LoginInfo(userId=" + this.getUserId() + ", loginId=" + this.getLoginId() + ", roleIds=" + this.getRoleIds() + ", roleCodes=" + this.getRoleCodes() + ", tenantId=" + this.getTenantId() + ", tenantCode=" + this.getTenantCode() + ", isLogin=" + this.isLogin() + ", userName=" + this.getUserName() + ")";
    }

    /**
     * Collects values in its own fields until build(); the same builder can be reused, and each
     * build() yields a new LoginInfo sharing any set references it holds.
     */
    public static class LoginInfoBuilder {
        private Long userId;
        private String loginId;
        private Set<Long> roleIds;
        private Set<String> roleCodes;
        private Long tenantId;
        private String tenantCode;
        private boolean isLogin;
        private String userName;

        LoginInfoBuilder() {
        }

        public LoginInfoBuilder userId(final Long userId) {
            this.userId = userId;
            return this;
        }

        public LoginInfoBuilder loginId(final String loginId) {
            this.loginId = loginId;
            return this;
        }

        public LoginInfoBuilder roleIds(final Set<Long> roleIds) {
            this.roleIds = roleIds;
            return this;
        }

        public LoginInfoBuilder roleCodes(final Set<String> roleCodes) {
            this.roleCodes = roleCodes;
            return this;
        }

        public LoginInfoBuilder tenantId(final Long tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public LoginInfoBuilder tenantCode(final String tenantCode) {
            this.tenantCode = tenantCode;
            return this;
        }

        public LoginInfoBuilder isLogin(final boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public LoginInfoBuilder userName(final String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Fields never set arrive as null, and isLogin as false, because the builder's fields keep
         * their defaults.
         */
        public LoginInfo build() {
            return new LoginInfo(this.userId, this.loginId, this.roleIds, this.roleCodes, this.tenantId, this.tenantCode, this.isLogin, this.userName);
        }

        /**
         * Reads the builder's own fields directly, so it shows values that have been set but not
         * yet built.
         */
        public String toString() {
            return "LoginInfo.LoginInfoBuilder(userId=" + this.userId + ", loginId=" + this.loginId + ", roleIds=" + this.roleIds + ", roleCodes=" + this.roleCodes + ", tenantId=" + this.tenantId + ", tenantCode=" + this.tenantCode + ", isLogin=" + this.isLogin + ", userName=" + this.userName + ")";
        }
    }
}
