/*
 * Stand-in for the tenant data-auth library's SqlFieldConditionDTO: one condition on a sql field.
 */
package com.calnelor.tenant.data.auth.dto;

import com.calnelor.tenant.data.domain.rule.RuleConditionOperation;
import com.calnelor.tenant.data.domain.rule.RuleConditionRelationship;

public class SqlFieldConditionDTO {

    private Status status;

    private Long sqlFieldId;

    private RuleConditionRelationship dataRelation;

    private RuleConditionOperation dataOperation;

    private String targetValue;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getSqlFieldId() {
        return sqlFieldId;
    }

    public void setSqlFieldId(Long sqlFieldId) {
        this.sqlFieldId = sqlFieldId;
    }

    public RuleConditionRelationship getDataRelation() {
        return dataRelation;
    }

    public void setDataRelation(RuleConditionRelationship dataRelation) {
        this.dataRelation = dataRelation;
    }

    public RuleConditionOperation getDataOperation() {
        return dataOperation;
    }

    public void setDataOperation(RuleConditionOperation dataOperation) {
        this.dataOperation = dataOperation;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
