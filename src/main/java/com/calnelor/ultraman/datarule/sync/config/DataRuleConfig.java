/*
 * Spring configuration that is active only when ultraman.datarule.enable is set to true, since a
 * missing property leaves it off. It turns on JetCache method caching for the sync package and
 * wires three beans in a chain. The app rule provider is built from the app id, the environment
 * and the REST agent executor. The store wraps that provider with the cache manager. The entity
 * rule provider takes the tenant allowlist and the store.
 */
package com.calnelor.ultraman.datarule.sync.config;

import com.alicp.jetcache.CacheManager;
import com.alicp.jetcache.anno.config.EnableMethodCache;
import com.calnelor.ultraman.datarule.sync.store.AppDataRuleProvider;
import com.calnelor.ultraman.datarule.sync.store.AppDataRuleStore;
import com.calnelor.ultraman.datarule.sync.store.DataRuleProvider;
import com.calnelor.ultraman.datarule.sync.store.EntityDataRuleProviderImpl;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 行数据权限 继承的相关配置
 */
@Configuration
@ConditionalOnProperty(name= "ultraman.datarule.enable", matchIfMissing = false)
@EnableMethodCache(basePackages = "com.calnelor.ultraman.datarule.sync")
public class DataRuleConfig {

    /**
     * No default is given here, so startup fails if this property is unresolved; the same holds
     * for the env property below.
     */
    @Value("${xplat.oqsengine.sdk.auth.app-id}")
    private String appId;

    @Value("${xplat.oqsengine.sdk.auth.env}")
    private String env;


    /** tenant code 白名单 */
    @Value("#{'${ultraman.datarule.tenant.code.allowlist:}'.empty ? null : '${ultraman.datarule.tenant.code.allowlist:}'.split(',')}")
    private List<String> allowlist;


    @Bean
    public AppDataRuleProvider appDataRuleProvider(AgentExecutor restAgentExecutor){
        // Each of the three bean methods receives its dependency as a parameter, so Spring creates
        // the provider, then the store, then the entity provider.
        return new AppDataRuleProvider(appId, env, restAgentExecutor);
    }

    @Bean
    public AppDataRuleStore appDataRuleStore(AppDataRuleProvider appDataRuleProvider, CacheManager cacheManager){
        return new AppDataRuleStore(cacheManager, appDataRuleProvider);
    }

    @Bean
    public DataRuleProvider entityDataRuleProvider(AppDataRuleStore appDataRuleStore){
        // The allowlist is null when the property is absent or empty; otherwise it is split on
        // commas, so "t1,t2" gives [t1, t2] with no trimming of spaces.
        return new EntityDataRuleProviderImpl(allowlist, appDataRuleStore);
    }



}
