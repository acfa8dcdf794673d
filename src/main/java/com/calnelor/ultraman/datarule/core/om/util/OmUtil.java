/*
 * Decides whether a tenant or any of its roles is on an allow list, re-read from system properties
 * on every call. The tenant is checked first, and null roleCodes gives false unless the tenant
 * matched.
 */
package com.calnelor.ultraman.datarule.core.om.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 运维白名单：系统属性 ultraman.datarule.om.{appCode}.tenants / .roles（逗号分隔）中的租户、角色跳过数据规则
 */
public class OmUtil {

    private static final String OM_KEY = "ultraman.datarule.om.%s.%s";

    public static boolean skip(String appCode, String tenantCode, Collection<String> roleCodes) {
        if (allowList(appCode, "tenants").contains(tenantCode)) {
            return true;
        }
        List<String> roles = allowList(appCode, "roles");
        return null != roleCodes && roleCodes.stream().anyMatch(roles::contains);
    }

    private static List<String> allowList(String appCode, String kind) {
        String value = System.getProperty(String.format(OM_KEY, appCode, kind));
        // Adjacent commas collapse and items are not trimmed, so t1,,t2 gives t1 and t2. An unset
        // property gives an empty list.
        return Arrays.asList(StringUtils.split(StringUtils.defaultString(value), ','));
    }
}
