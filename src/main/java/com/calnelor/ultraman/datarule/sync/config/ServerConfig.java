/*
 * Holds the rule server's base url and path, bound from ultraman.datarule.server properties with
 * built-in defaults, and joins them into the request url; the remaining constants name request
 * parameters.
 */
package com.calnelor.ultraman.datarule.sync.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Rest Server Configuration
 */
@Configuration
@ConditionalOnProperty(name= "ultraman.datarule.server.url", matchIfMissing = true)
@ConfigurationProperties(prefix = "ultraman.datarule.server")
public class ServerConfig {
    //=======================================
    // default
    //=======================================
    public static final String DEFAULT_URL   = "https://rule-server.example";
    public static final String DEFAULT_PATH  = "oqssdk/appdatarules";

    //=======================================
    // parameter nodes
    //=======================================
    public static final String STATUS = "status";
    public static final String CATEGORY = "category";
    public static final String ROLE_IDS = "roleIds";
    public static final String LOGIN_ID = "loginId";
    public static final String USER_ID = "userId";


    private String url = DEFAULT_URL;

    private String path = DEFAULT_PATH;


    /**
     * Adds a slash only when neither side has one; when url ends with one and path also starts
     * with one, both are kept, so "a/" and "/b" give "a//b".
     */
    public String getRequestUrl(){
        if (StringUtils.endsWith(url, "/") || StringUtils.startsWith(path, "/")){
            return url + path;
        } else {
            return url + "/" + path;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}
