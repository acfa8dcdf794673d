/*
 * Condition operators, each keyed by the symbol or keyword used as its code.
 */
package com.calnelor.ultraman.datarule.domain.enums;

/**
 * 字段条件操作符
 */
public enum OperatorType {
    EQUALS("="),
    NOT_EQUALS("!="),
    LIKE("like"),
    LESS_THAN("<"),
    GREATER_THAN(">"),
    MULTIPLE_EQUALS("in"),
    LESS_THAN_EQUALS("<="),
    GREATER_THAN_EQUALS(">="),
    EXISTS("exists"),
    NOT_IN("not in"),
    UNKNOWN("unknown");

    private final String code;

    OperatorType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Unlike the sibling enums, this never returns null: an unknown or null code yields UNKNOWN.
     * For example, IN gives UNKNOWN while in gives MULTIPLE_EQUALS.
     */
    public static OperatorType fromCode(String code) {
        for (OperatorType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
