/*
 * Values taken from the current user context, each named by a camel-case code.
 */
package com.calnelor.ultraman.datarule.domain.enums;

/**
 * 上下文值
 */
public enum ContextInfoType {
    CURRENT_USER_ID("currentUserId"),
    CURRENT_USER_NAME("currentUserName"),
    CURRENT_TENANT_ID("currentTenantId"),
    CURRENT_TENANT_CODE("currentTenantCode"),
    CURRENT_ORG_IDS("currentOrgIds"),
    CURRENT_ORG_CODES("currentOrgCodes"),
    CURRENT_CPY_CODES("currentCpyCodes"),
    CURRENT_CPY_TAXNOS("currentCpyTaxNos");

    private final String code;

    ContextInfoType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * A linear, case-sensitive scan of the codes. An unknown or null code gives null, so callers
     * must check the result.
     */
    public static ContextInfoType fromCode(String code) {
        for (ContextInfoType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
