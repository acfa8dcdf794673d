/*
 * Transfer object holding one application's data rules: row rules for each entity and the value
 * actions.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 应用数据规则
 */
public class AppDataRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appCode;    //应用编码
    private List<EntityRowRuleDTO> entityRowRules;    //实体行规则
    /**
     * DataRuleActionExecutor resolves each action by its code to a Supplier bean of that name.
     */
    private List<DataRuleActionDTO> actions;    //取值动作

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public List<EntityRowRuleDTO> getEntityRowRules() {
        return entityRowRules;
    }

    public void setEntityRowRules(List<EntityRowRuleDTO> entityRowRules) {
        this.entityRowRules = entityRowRules;
    }

    public List<DataRuleActionDTO> getActions() {
        return actions;
    }

    public void setActions(List<DataRuleActionDTO> actions) {
        this.actions = actions;
    }
}
