/*
 * Static checks that decide whether data-rule filtering is bypassed for the current call, and
 * whether the smart API path is enabled for the current tenant. The property-based skipAuth
 * combines configuration from DataRuleProperties, the user from UserInfoHolder and a per-thread
 * flag from DataRuleThreadLocal. The rule-based skipAuth passes app code, tenant code and role
 * codes to OmUtil.skip. enableSmartApi combines a global switch with optional tenant enable and
 * disable lists.
 */
package com.calnelor.ultraman.datarule.core.util;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;
import com.calnelor.ultraman.datarule.core.om.util.OmUtil;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.domain.dto.v2.AppDataRuleV2DTO;
import com.calnelor.ultraman.datarule.domain.pojo.LoginInfo;

import org.apache.commons.collections.CollectionUtils;

/**
 * 权限过滤帮助类 简化权限过滤帮助类.
 */

public class DataRuleGetUtil {

    /**
     * 通过userContext判断是否跳过权限控制.
     *
     * @param dataRuleProperties DataRuleProperties
     * @return boolean
     */
    public static boolean skipAuth(DataRuleProperties dataRuleProperties) {
        // Checks run in a fixed order and the first match returns true. A missing user only
        // triggers a skip when this option is set; otherwise a null user falls through, and the
        // later allow-list checks guard against null so the result is false.
        if (dataRuleProperties.isSkipWhenNoUserContext()
                && null == UserInfoHolder.get()) {
            return true;
        }

        //跳过权限控制开关
        if (DataRuleThreadLocal.getInstance().isSkipDataRule()) {
            return true;
        }

        // A null or empty account list grants no bypass. Matching is by login name, so a list of
        // [admin] with login name admin returns true.
        if (null != dataRuleProperties.getAccountAllowList()
                && !dataRuleProperties.getAccountAllowList().isEmpty()) {
            IAuthorizedUser user = UserInfoHolder.get();
            if (null != user && dataRuleProperties.getAccountAllowList().contains(user.getLoginName())) {
                return true;
            }
        }

        // Works like the account check, but matches the user's tenant code against the tenant
        // list.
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
        // Only app code, tenant code and role codes reach OmUtil.skip, so other fields of either
        // object have no effect here. Both arguments are dereferenced directly and must not be
        // null.
        return OmUtil.skip(appDataRule.getAppCode(),
                loginInfo.getTenantCode(),
                loginInfo.getRoleCodes());
    }

    //orm层决定是否要启动smart
    public static Boolean enableSmartApi(DataRuleProperties dataRuleProperties) {
        // With the switch off the method returns false whatever the lists hold; the tenant is
        // looked up only in branches that have a non-empty list.
        if (dataRuleProperties.isApiSmartEnabled()) {
            if (CollectionUtils.isEmpty(dataRuleProperties.getSmartApiTenantEnableList()) && CollectionUtils
                    .isEmpty(dataRuleProperties.getSmartApiTenantDisableList())) {
                return true; // 配置项为空，在smart开关开启的情况下，所有租户都启用
            } else if (CollectionUtils.isNotEmpty(dataRuleProperties.getSmartApiTenantEnableList()) && CollectionUtils
                    .isEmpty(dataRuleProperties.getSmartApiTenantDisableList())) {
                // With only an enable list, a tenant gets smart only if it is listed; an unlisted
                // tenant falls through to false.
                if (dataRuleProperties.getSmartApiTenantEnableList()
                        .contains(UserInfoHolder.currentUser().getTenantCode())) {
                    return true; // 禁用名单为空，启用名单不为空，判断是否在启用名单中
                }
            } else if (CollectionUtils.isEmpty(dataRuleProperties.getSmartApiTenantEnableList()) && CollectionUtils
                    .isNotEmpty(dataRuleProperties.getSmartApiTenantDisableList())) {
                // With only a disable list, every tenant not listed is enabled.
                if (!dataRuleProperties.getSmartApiTenantDisableList()
                        .contains(UserInfoHolder.currentUser().getTenantCode())) {
                    return true; // 启用名单为空，禁用名单不为空，判断不在禁用名单中
                }
            } else {
                // With both lists set, the tenant must be in the enable list and absent from the
                // disable list. For example, enable [t1, t2] and disable [t2] gives true for t1,
                // and false for t2 and t3.
                if (dataRuleProperties.getSmartApiTenantEnableList()
                        .contains(UserInfoHolder.currentUser().getTenantCode())
                        && !dataRuleProperties.getSmartApiTenantDisableList()
                        .contains(UserInfoHolder.currentUser().getTenantCode())) {
                    return true; // 启用名单不为空，禁用名单不为空，判断在启用名单中同时不在禁用名单中
                }
            }
        }
        return false;
    }
}
