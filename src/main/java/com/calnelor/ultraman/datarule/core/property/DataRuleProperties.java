/*
 * Holds the data-rule module's settings: an on/off switch, the server URL and auth template,
 * account and tenant allow lists, cache type and timings, and limits for the smart API mode. Four
 * fields (enabled, both allow lists, skipWhenNoUserContext) carry no @Value and rely on
 * @ConfigurationProperties binding under ultraman.datarule. The rest carry @Value keys with
 * built-in defaults. Every field is read and written through a plain getter/setter pair, which
 * binding uses.
 */
package com.calnelor.ultraman.datarule.core.property;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ultraman.datarule")
public class DataRuleProperties {

    private boolean enabled;

    /**
     * The {appId} segment is not a ${} placeholder, so it survives property resolution as literal
     * text in the default.
     */
    @Value("${ultraman.datarule.server.url:/oqssdks/{appId}/datarules}")
    private String serverUrl;

    @Value("${ultraman.datarule.server.authTpl:bocp:prod}")
    private String serverAuthTpl;

    /**
     * Both lists start empty, so their getters return an empty list rather than null unless a
     * setter is handed null.
     */
    private List<String> accountAllowList = new ArrayList<>();
    private List<String> tenantAllowList = new ArrayList<>();

    /**
     * This stays false unless it is configured.
     */
    private boolean skipWhenNoUserContext;

    @Value("${ultraman.datarule.cache.type:local}")
    private String cacheType;
    /**
     * The default refresh of 5 is below the expire default of 10, and the unit depends on whatever
     * cache reads these values.
     */
    @Value("${ultraman.datarule.cache.refreshTime:5}")
    private Long cacheRefreshTime;
    @Value("${ultraman.datarule.cache.expireTime:10}")
    private Long cacheExpireTime;

    /**
     * Task entries get a much longer default than the general cache: 120 against 10.
     */
    @Value("${ultraman.datarule.cache.taskExpireTime:120}")
    private Long taskCacheExpireTime;

    @Value("${ultraman.datarule.api.smart.enabled:true}")
    private boolean apiSmartEnabled;

    /**
     * The boxed Integer and Long fields can be set to null through their setters, unlike the
     * primitive booleans.
     */
    @Value("${ultraman.datarule.api.smart.inListComputeLimit:100}")
    private Integer inListComputeLimit;
    @Value("${ultraman.datarule.api.smart.notInListComputeLimit:10}")
    private Integer notInListComputeLimit;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerAuthTpl() {
        return serverAuthTpl;
    }

    public void setServerAuthTpl(String serverAuthTpl) {
        this.serverAuthTpl = serverAuthTpl;
    }

    public List<String> getAccountAllowList() {
        return accountAllowList;
    }

    public void setAccountAllowList(List<String> accountAllowList) {
        this.accountAllowList = accountAllowList;
    }

    public List<String> getTenantAllowList() {
        return tenantAllowList;
    }

    public void setTenantAllowList(List<String> tenantAllowList) {
        this.tenantAllowList = tenantAllowList;
    }

    public boolean isSkipWhenNoUserContext() {
        return skipWhenNoUserContext;
    }

    public void setSkipWhenNoUserContext(boolean skipWhenNoUserContext) {
        this.skipWhenNoUserContext = skipWhenNoUserContext;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public Long getCacheRefreshTime() {
        return cacheRefreshTime;
    }

    public void setCacheRefreshTime(Long cacheRefreshTime) {
        this.cacheRefreshTime = cacheRefreshTime;
    }

    public Long getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheExpireTime(Long cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }


    public Long getTaskCacheExpireTime() {
        return taskCacheExpireTime;
    }

    public void setTaskCacheExpireTime(Long taskCacheExpireTime) {
        this.taskCacheExpireTime = taskCacheExpireTime;
    }

    public boolean isApiSmartEnabled() {
        return apiSmartEnabled;
    }

    public void setApiSmartEnabled(boolean apiSmartEnabled) {
        this.apiSmartEnabled = apiSmartEnabled;
    }

    public Integer getInListComputeLimit() {
        return inListComputeLimit;
    }

    public void setInListComputeLimit(Integer inListComputeLimit) {
        this.inListComputeLimit = inListComputeLimit;
    }

    public Integer getNotInListComputeLimit() {
        return notInListComputeLimit;
    }

    public void setNotInListComputeLimit(Integer notInListComputeLimit) {
        this.notInListComputeLimit = notInListComputeLimit;
    }
}
