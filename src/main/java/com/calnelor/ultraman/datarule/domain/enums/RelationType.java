/*
 * How adjacent nodes or conditions are joined; the codes are the lowercase words.
 */
package com.calnelor.ultraman.datarule.domain.enums;

/**
 * 节点、条件间的关系
 */
public enum RelationType {
    AND("and"),
    OR("or");

    private final String code;

    RelationType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
