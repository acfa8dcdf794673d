/*
 * Fetches one application's data rules from a remote service through the AgentExecutor passed in
 * at construction. getAppDataRule builds a GET to the datarules path, with appId as the path
 * variable and env as the envId query parameter, signed with the auth template from
 * getAuthTemplate. It then decodes the response's string result as JSON into AppDataRuleDTO. It
 * returns null when the response code is not "0" or the result is null, and wraps any failure in a
 * RuntimeException.
 */
package com.calnelor.ultraman.datarule.sync.store;

import com.alibaba.fastjson.JSON;
import com.calnelor.api.common.response.ResponseEntity;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;
import com.pelrirex.ultraman.api.management.pojo.auth.AuthContentPlaceType;
import com.pelrirex.ultraman.api.management.pojo.auth.AuthTemplateType;
import com.pelrirex.ultraman.api.management.pojo.enums.Method;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;
import com.pelrirex.ultraman.api.management.restclient.dto.AgentClient;
import com.pelrirex.ultraman.api.management.restclient.dto.AuthTemplate;
import com.pelrirex.ultraman.api.management.restclient.rest.ParameterTypeReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class AppDataRuleProvider {
    private static final Logger log = LoggerFactory.getLogger(AppDataRuleProvider.class);

    /**
     * 用户中心模版
     */
    public static final String USER_CENTER_TPL = "usercenter";

    public static final String USER_CENTER_SIT_ENV = "sit";

    public static final String APP_DATARULE_PATH = "/apps/{appId}/datarules";

    /**
     * Fixed at construction, so one provider always asks for the same app and environment.
     */
    private String appId;
    private String env;

    private AgentExecutor restAgentExecutor;

    public AppDataRuleProvider(String appId, String env, AgentExecutor restAgentExecutor) {
        this.appId = appId;
        this.env = env;
        this.restAgentExecutor = restAgentExecutor;
    }

    public AppDataRuleDTO getAppDataRule() {
        AppDataRuleDTO appDataRuleDTO = null;
        try {
            AgentClient agentClient = new AgentClient.AgentClientBuilder(
                    getAuthTemplate(), APP_DATARULE_PATH
            ).method(Method.GET)
                    .pathVariables("appId", appId)
                    .parameters("envId", env)
                    .parameterTypeReference(new ParameterTypeReference<ResponseEntity>() {})
                    .builder();

            // The cast matches the ParameterTypeReference given above; any other return type
            // throws ClassCastException, which the catch below wraps.
            ResponseEntity resp = (ResponseEntity) restAgentExecutor.execute(agentClient);

            if (!"0".equals(resp.getCode())) {
                log.warn("get app datarule failed: {}", resp.getMessage());
                return appDataRuleDTO;
            }

            if(null == resp.getResult()) {
                return appDataRuleDTO;
            }

            // The result is expected to be a JSON string; a non-String result or malformed JSON
            // throws and ends in the catch.
            appDataRuleDTO = JSON.parseObject((String) resp.getResult(), AppDataRuleDTO.class);

            if(CollectionUtils.isEmpty(appDataRuleDTO.getEntityRowRules())) {
                return appDataRuleDTO;
            }

            return appDataRuleDTO;

        } catch (Exception e) {
            // Every failure, including request, cast and parse errors, surfaces as this one
            // unchecked exception with the original as its cause.
            throw new RuntimeException("request bocp for datarule failed", e);
        }

    }

    /**
     * Built fresh on each call from the class constants, so every request uses the same JWT
     * template settings.
     */
    private AuthTemplate getAuthTemplate() {
        return new AuthTemplate(USER_CENTER_SIT_ENV, USER_CENTER_TPL, AuthTemplateType.JWT_AUTH, AuthContentPlaceType.LOCAl);
    }

}
