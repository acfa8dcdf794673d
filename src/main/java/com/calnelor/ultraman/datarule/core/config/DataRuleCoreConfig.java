/*
 * Wires the data-rule module when ultraman.datarule.enabled is present and not false. The rule
 * store reads through an AppDataRuleProvider and caches with a JetCache CacheManager.
 * EntityDataRuleProviderImpl combines the store, the user-center client and the action executor
 * with the properties. The two controllers then serve through that provider, and the helper
 * controller also uses the store. The host must supply CacheManager and AgentExecutor beans and
 * both xplat auth properties.
 */
package com.calnelor.ultraman.datarule.core.config;

import com.alicp.jetcache.CacheManager;
import com.calnelor.ultraman.datarule.action.executor.DataRuleActionExecutor;
import com.calnelor.ultraman.datarule.api.usercenter.uc.DefaultUserInfoApiImpl;
import com.calnelor.ultraman.datarule.api.usercenter.uc.IUserInfoApi;
import com.calnelor.ultraman.datarule.core.controller.DataRuleHelperController;
import com.calnelor.ultraman.datarule.core.controller.DataRuleViewController;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.provider.EntityDataRuleProviderImpl;
import com.calnelor.ultraman.datarule.core.provider.IDataRuleProvider;
import com.calnelor.ultraman.datarule.core.store.AppDataRuleProvider;
import com.calnelor.ultraman.datarule.core.store.DataRuleStore;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 数据规则配置：规则存储、用户中心、取值动作、规则提供者与 /ult-datarules 接口
 */
@Configuration
@ConditionalOnProperty(name = "ultraman.datarule.enabled")
@EnableConfigurationProperties(DataRuleProperties.class)
public class DataRuleCoreConfig {

    /**
     * This has no default, so a missing app id stops startup. It is shared by the store and its
     * provider.
     */
    @Value("${xplat.oqsengine.sdk.auth.app-id}")
    private String appId;

    /**
     * Also passed to the user-center client as the auth template env.
     */
    @Value("${xplat.oqsengine.sdk.auth.env}")
    private String env;

    @Bean
    public DataRuleStore dataRuleStore(DataRuleProperties dataRuleProperties, CacheManager cacheManager,
            AgentExecutor restAgentExecutor) {
        // The store and its provider receive the same appId, env and properties, so both are built
        // for one application and environment.
        return new DataRuleStore(appId, env, dataRuleProperties, cacheManager,
                new AppDataRuleProvider(appId, env, dataRuleProperties, restAgentExecutor));
    }

    @Bean
    public IUserInfoApi userInfoApi(AgentExecutor restAgentExecutor) {
        return new DefaultUserInfoApiImpl(env, restAgentExecutor);
    }

    @Bean
    public DataRuleActionExecutor dataRuleActionExecutor(ApplicationContext applicationContext) {
        return new DataRuleActionExecutor(applicationContext);
    }

    @Bean
    public IDataRuleProvider dataRuleProvider(DataRuleProperties dataRuleProperties, DataRuleStore dataRuleStore,
            IUserInfoApi userInfoApi, DataRuleActionExecutor dataRuleActionExecutor) {
        return new EntityDataRuleProviderImpl(dataRuleProperties, dataRuleStore, userInfoApi, dataRuleActionExecutor);
    }

    @Bean
    public DataRuleHelperController dataRuleHelperController(DataRuleStore dataRuleStore,
            IDataRuleProvider dataRuleProvider, DataRuleProperties dataRuleProperties) {
        return new DataRuleHelperController(dataRuleStore, dataRuleProvider, dataRuleProperties);
    }

    @Bean
    public DataRuleViewController dataRuleViewController(IDataRuleProvider dataRuleProvider) {
        return new DataRuleViewController(dataRuleProvider);
    }
}
