/*
 * Kinds of entity operation, each with a lowercase code.
 */
package com.calnelor.ultraman.datarule.domain.enums;

/**
 * 实体操作类型
 */
public enum EntityActionType {
    QUERY("query"),
    UPDATE("update"),
    DELETE("delete");

    private final String code;

    EntityActionType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Exact match only: query gives QUERY, and anything else, null included, gives null.
     */
    public static EntityActionType fromCode(String code) {
        for (EntityActionType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
