/*
 * Maps the configured cache type text to a JetCache CacheType, defaulting to local-only caching.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.alicp.jetcache.anno.CacheType;

import org.apache.commons.lang3.StringUtils;

public class DataRuleUtil {

    public static CacheType getCacheType(String cacheTypeStr) {
        if (StringUtils.isEmpty(cacheTypeStr)){
            return CacheType.LOCAL;
        }
        // Matching is exact and case-sensitive, so "REMOTE" or "Both" fall to LOCAL.
        switch (cacheTypeStr){
            case "remote":
                return CacheType.REMOTE;
            case "both":
                return CacheType.BOTH;
            default:
                return CacheType.LOCAL;
        }
    }

}
