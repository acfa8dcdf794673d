/*
 * Names a value action by its code; DataRuleActionExecutor uses that code as the Spring bean name
 * of a Supplier.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;

/**
 * 取值动作
 */
public class DataRuleActionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actionCode;    //动作编码

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }
}
