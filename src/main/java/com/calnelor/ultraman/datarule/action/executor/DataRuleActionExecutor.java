/*
 * Turns a rule action into a value: the action code names a Spring bean that must be a Supplier,
 * and that Supplier is called on every execute with no caching. getBean throws if no bean has that
 * name or if the bean is not a Supplier.
 */
package com.calnelor.ultraman.datarule.action.executor;

import com.calnelor.ultraman.datarule.domain.dto.DataRuleActionDTO;

import java.util.function.Supplier;

import org.springframework.context.ApplicationContext;

/**
 * 取值动作执行器：执行应用中以动作编码命名的 Supplier
 */
public class DataRuleActionExecutor {

    private ApplicationContext applicationContext;

    public DataRuleActionExecutor(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Object execute(DataRuleActionDTO action) {
        return applicationContext.getBean(action.getActionCode(), Supplier.class).get();
    }
}
