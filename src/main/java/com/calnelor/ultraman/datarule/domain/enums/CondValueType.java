/*
 * Sources a condition value can come from, each with a lowercase string code. Unlike the other
 * enums, it has no fromCode.
 */
package com.calnelor.ultraman.datarule.domain.enums;

/**
 * 字段条件值类型
 */
public enum CondValueType {
    VALUE("value"),    //固定值
    CONTEXT("context"),    //上下文
    API("api"),    //接口
    ACTION("action");    //取值动作

    private final String code;

    CondValueType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
