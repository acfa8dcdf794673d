/*
 * Keeps four JetCache caches for data rules: the application rule set, which is loaded on demand
 * and refreshed on a schedule; per-user entity rule lists for normal requests and for tasks; and
 * login information. Each cache name and each key is built by formatting a fixed template with the
 * environment id and the caller's identifiers, so a put and a later get or clear meet only when
 * they pass the same identifiers. init must run after construction and before any other method,
 * because it creates every cache, taking the shared cache type from the properties through
 * DataRuleUtil.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.alicp.jetcache.Cache;
import com.alicp.jetcache.CacheManager;
import com.alicp.jetcache.RefreshPolicy;
import com.alicp.jetcache.anno.CacheType;
import com.alicp.jetcache.template.QuickConfig;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

/**
 * 数据权限缓存存储
 */
public class DataRuleStore {

    public final Integer APP_DATA_RULE_CACHE_LOCAL_LIMIT = 5;

    public final Integer TASK_LOGIN_INFO_CACHE_LOCAL_LIMIT = 100;

    /**
     * Minutes without a read after which the application rule cache stops its scheduled refresh.
     */
    private final Integer STOP_REFRESH_AFTER_LAST_ACCESS = 60;

    public final String APP_DATA_RULE = "appDataRule-env%s";

    private final String APP_RULE_CACHE_KEY = "appDataRule-env%s-app%s";

    public final String ENTITY_DATA_RULE = "entityDataRule-env%s";

    private final String ENTITY_RULE_CACHE_KEY = "entityDataRule-env%s-user%s-tenant%s-entity%s";

    public final String TASK_ENTITY_DATA_RULE = "taskEntityDataRule-env%s";

    private final String TASK_ENTITY_RULE_CACHE_KEY = "taskEntityDataRule-env%s-user%s-tenant%s-entity%s";

    public final String LOGIN_INFO_STORE_KEY = "loginInfoStore-env%s";

    public final String LOGIN_INFO_KEY = "loginInfoStore-env%s-user%s-tenant%s";

    private String appId;

    private String envId;

    private DataRuleProperties dataRuleProperties;

    private String appDataRuleKey;

    private CacheManager cacheManager;

    private AppDataRuleProvider appDataRuleProvider;

    /**
     * 应用数据权限
     */
    private Cache<String, AppDataRuleDTO> appDataRuleCache;

    /**
     * 实体数据权限
     */
    private Cache<String, List<RuleNodeDTO>> entityDataRuleCache;

    /**
     * task任务用的实体权限
     */
    private Cache<String, List<RuleNodeDTO>> taskEntityDataRuleCache;

    /**
     * 登录信息
     */
    private Cache<String, LoginInfo> loginInfoCache;

    public DataRuleStore(String appId, String env, DataRuleProperties dataRuleProperties, CacheManager cacheManager, AppDataRuleProvider appDataRuleProvider) {
        this.appId = appId;
        this.envId = env;
        this.dataRuleProperties = dataRuleProperties;
        this.appDataRuleProvider = appDataRuleProvider;
        this.cacheManager = cacheManager;
        // Built once per store. For example, env "dev" and app "7" give "appDataRule-envdev-app7",
        // the only key this store reads or removes in the application rule cache.
        this.appDataRuleKey = String.format(APP_RULE_CACHE_KEY, envId, appId);
    }

    @PostConstruct
    public void init() {
        // Empty or unrecognised type text falls back to local-only caching for all four caches.
        CacheType cacheType = DataRuleUtil.getCacheType(dataRuleProperties.getCacheType());
        // Only this cache has a loader, and the loader ignores the key. A miss calls the provider,
        // and the value is reloaded every cacheRefreshTime minutes until it has gone 60 minutes
        // unread. penetrationProtect lets one load per key run while other threads that missed the
        // same key wait for it.
        QuickConfig appDataRuleQC = QuickConfig.newBuilder(String.format(APP_DATA_RULE, envId))
                .cacheType(cacheType)
                .localLimit(APP_DATA_RULE_CACHE_LOCAL_LIMIT)
                .loader(key -> appDataRuleProvider.getAppDataRule())
                .refreshPolicy(RefreshPolicy.newPolicy(dataRuleProperties.getCacheRefreshTime(), TimeUnit.MINUTES)
                        .stopRefreshAfterLastAccess(STOP_REFRESH_AFTER_LAST_ACCESS, TimeUnit.MINUTES))
                .penetrationProtect(true)
                .build();
        // getOrCreateCache returns the cache already registered under this name, so stores built
        // for the same env share it and are told apart by the appId in the key.
        this.appDataRuleCache = cacheManager.getOrCreateCache(appDataRuleQC);

        // This cache has no loader, so a get before a matching put, or after expiry, returns null.
        // Entries expire cacheExpireTime minutes after they are written.
        QuickConfig entityQC = QuickConfig.newBuilder(String.format(ENTITY_DATA_RULE, envId))
                .cacheType(cacheType)
                .expire(Duration.ofMinutes(dataRuleProperties.getCacheExpireTime()))
                .penetrationProtect(true)
                .build();
        this.entityDataRuleCache = cacheManager.getOrCreateCache(entityQC);

        // Kept apart from the entity cache, so task rules and request rules for the same user,
        // tenant and entity never overwrite each other.
        QuickConfig taskEntityQC = QuickConfig.newBuilder(String.format(TASK_ENTITY_DATA_RULE, envId))
                .cacheType(cacheType)
                .expire(Duration.ofMinutes(dataRuleProperties.getCacheExpireTime()))
                .penetrationProtect(true)
                .build();
        this.taskEntityDataRuleCache = cacheManager.getOrCreateCache(taskEntityQC);

        // The local tier holds at most 100 entries. Entries expire like those in the entity
        // caches.
        QuickConfig loginInfoQC = QuickConfig.newBuilder(String.format(LOGIN_INFO_STORE_KEY, envId))
                .cacheType(cacheType)
                .localLimit(TASK_LOGIN_INFO_CACHE_LOCAL_LIMIT)
                .expire(Duration.ofMinutes(dataRuleProperties.getCacheExpireTime()))
                .penetrationProtect(true)
                .build();
        this.loginInfoCache = cacheManager.getOrCreateCache(loginInfoQC);
    }

    /**
     * After clearAppDataRuleCache, the next call reloads the value through the provider loader.
     */
    public AppDataRuleDTO getAppDataRule() {
        return appDataRuleCache.get(appDataRuleKey);
    }

    public void putEntityDataRule(String loginId, String tenantCode, Long entityId, List<RuleNodeDTO> ruleNodeDTOS) {
        // For example, env "dev", loginId "u1", tenant "t1" and entity 42 give
        // "entityDataRule-envdev-useru1-tenantt1-entity42".
        String entityRuleKey = String.format(ENTITY_RULE_CACHE_KEY, envId, loginId, tenantCode, entityId);
        entityDataRuleCache.put(entityRuleKey, ruleNodeDTOS);
    }

    public List<RuleNodeDTO> getEntityDataRule(String loginId, String tenantCode, Long entityId) {
        String entityRuleKey = String.format(ENTITY_RULE_CACHE_KEY, envId, loginId, tenantCode, entityId);
        return entityDataRuleCache.get(entityRuleKey);
    }

    public void putTaskEntityDataRule(Long userId, String tenantCode, Long entityId, List<RuleNodeDTO> ruleNodeDTOS) {
        String entityRuleKey = String.format(TASK_ENTITY_RULE_CACHE_KEY, envId, userId, tenantCode, entityId);
        taskEntityDataRuleCache.put(entityRuleKey, ruleNodeDTOS);
    }

    public List<RuleNodeDTO> getTaskEntityDataRule(Long userId, String tenantCode, Long entityId) {
        String entityRuleKey = String.format(TASK_ENTITY_RULE_CACHE_KEY, envId, userId, tenantCode, entityId);
        return taskEntityDataRuleCache.get(entityRuleKey);
    }

    public void putLoginInfo(Long tenantId, String userKey, LoginInfo loginInfo){
        // The arguments come tenant first, but the key places userKey before tenantId.
        // getLoginInfo and clearLoginInfo build the same layout.
        String loginInfoKey = String.format(LOGIN_INFO_KEY, envId, userKey, tenantId);
        loginInfoCache.put(loginInfoKey, loginInfo);
    }

    public LoginInfo getLoginInfo(Long tenantId, String userKey){
        String loginInfoKey = String.format(LOGIN_INFO_KEY, envId, userKey, tenantId);
        return loginInfoCache.get(loginInfoKey);
    }

    public void clearAppDataRuleCache() {
        appDataRuleCache.remove(appDataRuleKey);
    }

    public void clearEntityDataRuleCache(String loginId, String tenantCode, Long entityId) {
        String entityRuleKey = String.format(ENTITY_RULE_CACHE_KEY, envId, loginId, tenantCode, entityId);
        entityDataRuleCache.remove(entityRuleKey);
    }

    public void clearTaskEntityDataRuleCache(String userKey, String tenantCode, Long entityId) {
        // userKey is formatted with %s, so it removes an entry stored under a Long userId only
        // when it holds that number's decimal text, such as "15" for 15L.
        String entityRuleKey = String.format(TASK_ENTITY_RULE_CACHE_KEY, envId, userKey, tenantCode, entityId);
        taskEntityDataRuleCache.remove(entityRuleKey);
    }

    public void clearLoginInfo(String userKey, Long tenantId) {
        String loginInfoKey = String.format(LOGIN_INFO_KEY, envId, userKey, tenantId);
        loginInfoCache.remove(loginInfoKey);
    }

}
