/*
 * One field condition inside a leaf RuleNodeDTO: a field, an operator, a value source with its
 * values, and the link to the next condition. operator, valueType and nextRelation are plain
 * strings, so nothing here checks them against the OperatorType, CondValueType or RelationType
 * codes.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 字段条件
 */
public class FieldCondDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;    //字段ID
    private String operator;    //操作符
    private String valueType;    //值类型
    /**
     * A raw List, so nothing fixes the element type.
     */
    private List value;    //值
    private String nextRelation;    //与下一条件的关系

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public List getValue() {
        return value;
    }

    public void setValue(List value) {
        this.value = value;
    }

    public String getNextRelation() {
        return nextRelation;
    }

    public void setNextRelation(String nextRelation) {
        this.nextRelation = nextRelation;
    }
}
