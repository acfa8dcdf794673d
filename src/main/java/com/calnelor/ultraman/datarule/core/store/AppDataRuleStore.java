/*
 * Keeps a single AppDataRuleDTO in a local JetCache cache under one fixed key and loads it from
 * AppDataRuleProvider. init creates the cache, so it must run before getAppDataRule is called.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.alicp.jetcache.Cache;
import com.alicp.jetcache.CacheManager;
import com.alicp.jetcache.RefreshPolicy;
import com.alicp.jetcache.anno.CacheType;
import com.alicp.jetcache.template.QuickConfig;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

public class AppDataRuleStore {

  /**
   * Serves as both the cache name and the only key used; the loader ignores the key.
   */
  public static final String APP_DATA_RULE = "appDataRule";

  private CacheManager cacheManager;

  private Cache<String, AppDataRuleDTO> appDataRuleCache;

  private AppDataRuleProvider appDataRuleProvider;

  public AppDataRuleStore(CacheManager cacheManager, AppDataRuleProvider appDataRuleProvider) {
    this.appDataRuleProvider = appDataRuleProvider;
    this.cacheManager = cacheManager;
  }

  @PostConstruct
  public void init(){
    // The cached entry expires after 10 minutes and is refreshed every 10 minutes. Refreshing
    // stops once it has gone 30 minutes without a read, and penetration protection lets only one
    // caller load a missing entry at a time.
    QuickConfig qc =
            QuickConfig.newBuilder(APP_DATA_RULE)
                    .cacheType(CacheType.LOCAL)
                    .expire(Duration.ofMinutes(10))
                    .loader(key -> appDataRuleProvider.getAppDataRule())
                    .refreshPolicy(RefreshPolicy.newPolicy(10, TimeUnit.MINUTES)
                            .stopRefreshAfterLastAccess(30, TimeUnit.MINUTES))
                    .penetrationProtect(true)
                    .build();
    appDataRuleCache = cacheManager.getOrCreateCache(qc);
    // Loads the entry once at startup so the provider is called here rather than on the first
    // request.
    appDataRuleCache.get(APP_DATA_RULE);
  }

  public AppDataRuleDTO getAppDataRule(){
    return appDataRuleCache.get(APP_DATA_RULE);
  }

}
