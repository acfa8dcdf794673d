/*
 * Stand-in for the API management library's AuthTemplate: the auth template (code, env) a call is made with.
 */
package com.pelrirex.ultraman.api.management.restclient.dto;

import com.pelrirex.ultraman.api.management.pojo.auth.AuthContentPlaceType;
import com.pelrirex.ultraman.api.management.pojo.auth.AuthTemplateType;

public class AuthTemplate {

    private String env;

    private String templateCode;

    private AuthTemplateType authTemplateType;

    private AuthContentPlaceType authContentPlaceType;

    public AuthTemplate(String env, String templateCode, AuthTemplateType authTemplateType,
            AuthContentPlaceType authContentPlaceType) {
        this.env = env;
        this.templateCode = templateCode;
        this.authTemplateType = authTemplateType;
        this.authContentPlaceType = authContentPlaceType;
    }

    public String getEnv() {
        return env;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public AuthTemplateType getAuthTemplateType() {
        return authTemplateType;
    }

    public AuthContentPlaceType getAuthContentPlaceType() {
        return authContentPlaceType;
    }
}
