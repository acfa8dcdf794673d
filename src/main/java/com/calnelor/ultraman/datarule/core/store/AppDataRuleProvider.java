/*
 * Fetches an application's data rules for one environment from a remote rule server and turns the
 * JSON reply into an AppDataRuleDTO. getAppDataRule builds a GET request from the configured
 * server URL and an auth template that getAuthTemplate parses from configuration. It then runs the
 * request through the injected AgentExecutor. Failures reported by the server come back as null,
 * while thrown errors become DataRuleException.
 */
package com.calnelor.ultraman.datarule.core.store;

import com.alibaba.fastjson.JSON;
import com.calnelor.api.common.response.ResponseEntity;
import com.calnelor.ultraman.datarule.core.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.core.exception.DataRuleException;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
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
import org.springframework.util.StringUtils;

/**
 * 应用数据权限
 */
public class AppDataRuleProvider {
    private static final Logger log = LoggerFactory.getLogger(AppDataRuleProvider.class);
    private String appId;
    private String env;
    private AgentExecutor restAgentExecutor;
    private DataRuleProperties dataRuleProperties;

    public AppDataRuleProvider(String appId, String env, DataRuleProperties dataRuleProperties, AgentExecutor restAgentExecutor) {
        this.appId = appId;
        this.env = env;
        this.dataRuleProperties = dataRuleProperties;
        this.restAgentExecutor = restAgentExecutor;
    }

    /**
     * 获取应用数据权限
     *
     * @return AppDataRuleDTO
     */
    public AppDataRuleDTO getAppDataRule() {
        AppDataRuleDTO appDataRuleDTO = null;
        try {
            // The appId fills the URL path variable and env is sent as the envId query parameter.
            AgentClient agentClient = new AgentClient.AgentClientBuilder(getAuthTemplate(), dataRuleProperties.getServerUrl())
                    .method(Method.GET)
                    .pathVariables("appId", appId)
                    .parameters("envId", env)
                    .parameterTypeReference(new ParameterTypeReference<ResponseEntity>(){})
                    .builder();
            ResponseEntity resp = (ResponseEntity)restAgentExecutor.execute(agentClient);
            // Any response code other than "0" is logged and yields null rather than an exception.
            if(!"0".equals(resp.getCode())) {
                log.warn("get app datarule failed: {}", resp.getMessage());
                return appDataRuleDTO;
            }
            if(null == resp.getResult()) {
                return appDataRuleDTO;
            }
            // The result is cast to String and parsed as JSON, so a non-string result throws here
            // and is wrapped below.
            appDataRuleDTO = JSON.parseObject((String)resp.getResult(), AppDataRuleDTO.class);
            if(CollectionUtils.isEmpty(appDataRuleDTO.getEntityRowRules())) {
                return appDataRuleDTO;
            }
            return appDataRuleDTO;
        } catch(Exception e) {
            throw new DataRuleException(DataRuleErrorCode.REQUEST_RULE_API_FAILED, e);
        }
    }

    private AuthTemplate getAuthTemplate() {
        String authTpl = dataRuleProperties.getServerAuthTpl();
        if(StringUtils.isEmpty(authTpl)) {
            throw new DataRuleException(DataRuleErrorCode.NO_AUTH_TPL);
        }
        // String.split drops trailing empty parts: "abc:xyz" gives 2 parts and passes, "abc:"
        // gives 1 part and "a:b:c" gives 3, both rejected.
        String[] tplParams = authTpl.split(":");
        if(tplParams.length != 2) {
            throw new DataRuleException(DataRuleErrorCode.AUTH_TPL_ERROR);
        }
        // The second part goes first and the first part second into the AuthTemplate constructor,
        // with JWT_AUTH and LOCAl fixed.
        return new AuthTemplate(tplParams[1], tplParams[0], AuthTemplateType.JWT_AUTH, AuthContentPlaceType.LOCAl);
    }
}
