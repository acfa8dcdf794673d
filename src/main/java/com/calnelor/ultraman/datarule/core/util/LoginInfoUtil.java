/*
 * Builds a LoginInfo snapshot of the current user from UserInfoHolder, turns raw role maps into
 * TokenRole objects, and provides the same two skipAuth checks found in DataRuleGetUtil.
 * buildLoginInfoByUserContext reads the holder on every call and flattens the user's roles,
 * current orgs and companies into sets of codes and ids. A collection the user returns as null
 * stays null in LoginInfo, while an empty one becomes an empty set, so callers can tell "not
 * provided" from "none". The skipAuth pair reads the same configuration, thread-local flag and
 * OmUtil rule as its counterpart.
 */
package com.calnelor.ultraman.datarule.core.util;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.core.domain.ICompany;
import com.calnelor.tenant.security.core.domain.IOrg;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.tenant.security.token.domain.TokenRole;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;
import com.calnelor.ultraman.datarule.core.om.util.OmUtil;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.domain.dto.v2.AppDataRuleV2DTO;
import com.calnelor.ultraman.datarule.domain.pojo.LoginInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 帮助类获取登录信息.
 */
public class LoginInfoUtil {
    //轻量级 不做缓存

    /**
     * 获取上下文用户信息.
     * @return LoginInfo
     */
    public static LoginInfo buildLoginInfoByUserContext() {
        IAuthorizedUser user = UserInfoHolder.get();
        // When there is no user in context, only isLogin=false is set on the result; every other
        // field is left to the builder.
        if (null == user) {
            return LoginInfo.builder().isLogin(false).build();
        }

        // A null role set is replaced by an empty one so the stream cannot fail. Null codes are
        // dropped, and duplicate codes collapse into one set entry.
        Set<IRole> roles = Optional.ofNullable(user.getRoles()).orElse(new HashSet<>());
        Set<String> roleCodes = roles.stream().map(IRole::getCode).filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<IOrg> orgs = Optional.ofNullable(user.getCurrentOrgs()).orElse(new HashSet<>());
        Set<String> orgCodes = orgs.stream().map(IOrg::getOrgCode).filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Ids and codes are collected separately from the same orgs, so an org with a null code
        // still contributes its id, and an org with a null id still contributes its code.
        Set<Long> orgIds = orgs.stream().map(IOrg::getOrgId)
                .filter(Objects::nonNull).collect(Collectors.toSet());

        Set<ICompany> cpys = Optional.ofNullable(user.getCompanies()).orElse(new HashSet<>());
        Set<String> cpyCodes = cpys.stream().map(ICompany::getCompanyCode).filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Tax numbers come from the same companies as the company codes, with nulls dropped
        // independently of them.
        Set<String> taxNums = cpys.stream().map(ICompany::getTaxNum).filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // isLogin depends only on loginId being non-empty. A user who is present but has a null or
        // empty loginId gets isLogin false, while every other field is still filled.
        return LoginInfo.builder()
                .isLogin(StringUtils.isNotEmpty(user.getLoginId()))
                .loginId(user.getLoginId())
                .userId(user.getId())
                .userCode(user.getUserCode())
                .userName(user.getUserName())
                .tenantId(user.getTenantId())
                .tenantCode(user.getTenantCode())
                .roleCodes(null == user.getRoles() ? null : roleCodes)
                .orgIds(null == user.getCurrentOrgs() ? null : orgIds)
                .orgCodes(null == user.getCurrentOrgs() ? null : orgCodes)
                .cpyCodes(null == user.getCompanies() ? null : cpyCodes)
                .taxNums(null == user.getCompanies() ? null : taxNums)
                .build();
    }

    /**
     * roles解析.
     * @param roles roles List<Map>
     * @return rls Map -&gt; Role
     */
    public static Set<TokenRole> buildTokenRoles(List<Map> roles) {
        // A null list yields an empty set. Each map's id must be a String holding a long: a
        // non-String value throws ClassCastException, and a missing or non-numeric id throws
        // NumberFormatException from Long.valueOf.
        return null == roles ? new HashSet<>() : roles.stream().map(r -> {
            TokenRole role = new TokenRole();
            role.setId(Long.valueOf((String) r.get("id")));
            role.setCode((String) r.get("code"));
            role.setName((String) r.get("name"));
            return role;
        }).collect(Collectors.toSet());
    }

        /**
         * 通过userContext判断是否跳过权限控制.
         *
         * @param dataRuleProperties DataRuleProperties
         * @return boolean
         */
        public static boolean skipAuth(DataRuleProperties dataRuleProperties) {
            // Applies the same ordered checks as DataRuleGetUtil.skipAuth: missing context when
            // configured, then the thread-local flag, then the login-name allow list, then the
            // tenant allow list.
            if (dataRuleProperties.isSkipWhenNoUserContext()
                    && null == UserInfoHolder.get()) {
                return true;
            }

            //跳过权限控制开关
            if (DataRuleThreadLocal.getInstance().isSkipDataRule()) {
                return true;
            }

            // Null or empty lists are ignored, and a null user never matches.
            if (null != dataRuleProperties.getAccountAllowList()
                    && !dataRuleProperties.getAccountAllowList().isEmpty()) {
                IAuthorizedUser user = UserInfoHolder.get();
                if (null != user && dataRuleProperties.getAccountAllowList().contains(user.getLoginName())) {
                    return true;
                }
            }

            if (null != dataRuleProperties.getTenantAllowList()
                    && !dataRuleProperties.getTenantAllowList().isEmpty()) {
                IAuthorizedUser user = UserInfoHolder.get();
                if (null != user && dataRuleProperties.getTenantAllowList().contains(user.getTenantCode())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * 通过规则判断是否跳过权限.
         *
         * @param appDataRule 诸如名单 appCode, appTenants, allowRoles
         * @param loginInfo 登录信息的封装
         * @return boolean 是否跳过权限控制
         */
        public static boolean skipAuth(AppDataRuleV2DTO appDataRule, LoginInfo loginInfo) {
            // Delegates to OmUtil.skip with the rule's app code and the login's tenant and role
            // codes; both arguments must be non-null.
            return OmUtil.skip(appDataRule.getAppCode(),
                    loginInfo.getTenantCode(),
                    loginInfo.getRoleCodes());
        }
}
