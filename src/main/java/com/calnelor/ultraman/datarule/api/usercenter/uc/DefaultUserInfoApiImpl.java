/*
 * Calls the user center with HTTP GET through an AgentExecutor, using a JWT auth template named
 * usercenter for the configured env. Each public method starts from newBuilder, adds a userId path
 * variable or query parameters, and passes the builder to request together with the expected
 * response type. request unwraps the common ResponseEntity: any code other than 0 is logged at
 * warn level and becomes null, so callers get null instead of an exception for a rejected call.
 */
package com.calnelor.ultraman.datarule.api.usercenter.uc;

import com.calnelor.api.common.response.ResponseEntity;
import com.calnelor.ultraman.datarule.api.usercenter.dto.ApiSmartResult;
import com.calnelor.ultraman.datarule.api.usercenter.enums.UserInfoType;
import com.pelrirex.ultraman.api.management.pojo.auth.AuthContentPlaceType;
import com.pelrirex.ultraman.api.management.pojo.auth.AuthTemplateType;
import com.pelrirex.ultraman.api.management.pojo.enums.Method;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;
import com.pelrirex.ultraman.api.management.restclient.dto.AgentClient;
import com.pelrirex.ultraman.api.management.restclient.dto.AuthTemplate;
import com.pelrirex.ultraman.api.management.restclient.rest.ParameterTypeReference;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户中心接口：用户信息、用户的组织与公司数据
 */
public class DefaultUserInfoApiImpl implements IUserInfoApi {
    private static final Logger log = LoggerFactory.getLogger(DefaultUserInfoApiImpl.class);

    /**
     * 用户中心模版
     */
    public static final String USER_CENTER_TPL = "usercenter";

    /**
     * tenantId is always filled in newBuilder; userId is filled by the calling method.
     */
    public static final String USER_INFO_PATH = "/api/{tenantId}/users/{userId}";

    /**
     * Looked up with userCode as a request parameter, not as a path segment.
     */
    public static final String USERS_PATH = "/api/{tenantId}/users";

    public static final String USER_DATA_PATH = "/api/{tenantId}/users/{userId}/data";

    public static final String USER_SMART_DATA_PATH = "/api/{tenantId}/users/{userId}/data/smart";

    private String env;

    private AgentExecutor restAgentExecutor;

    public DefaultUserInfoApiImpl(String env, AgentExecutor restAgentExecutor) {
        this.env = env;
        this.restAgentExecutor = restAgentExecutor;
    }

    @Override
    public Map<String, Object> getUserInfo(Long tenantId, Long userId) {
        return request(newBuilder(USER_INFO_PATH, tenantId).pathVariables("userId", userId),
                new ParameterTypeReference<ResponseEntity<Map<String, Object>>>() {});
    }

    @Override
    public Map<String, Object> getUserInfoByUserCode(Long tenantId, String userCode) {
        return request(newBuilder(USERS_PATH, tenantId).parameters("userCode", userCode),
                new ParameterTypeReference<ResponseEntity<Map<String, Object>>>() {});
    }

    @Override
    public List getUserData(Long tenantId, Long userId, UserInfoType userInfoType) {
        // The enum goes in the type parameter; the elements of the raw List are whatever the
        // response deserializes to.
        return request(newBuilder(USER_DATA_PATH, tenantId).pathVariables("userId", userId)
                        .parameters("type", userInfoType),
                new ParameterTypeReference<ResponseEntity<List>>() {});
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ApiSmartResult<T> getUserDataUsingResult(Long tenantId, Long userId, UserInfoType userInfoType) {
        // The response is deserialized as ApiSmartResult<Object> and cast to T unchecked, so the
        // element type is never verified.
        return (ApiSmartResult<T>) request(newBuilder(USER_SMART_DATA_PATH, tenantId).pathVariables("userId", userId)
                        .parameters("type", userInfoType),
                new ParameterTypeReference<ResponseEntity<ApiSmartResult<Object>>>() {});
    }

    private AgentClient.AgentClientBuilder newBuilder(String path, Long tenantId) {
        // A new template is built for each request, but all calls share the template name, env and
        // JWT type.
        AuthTemplate authTemplate = new AuthTemplate(env, USER_CENTER_TPL, AuthTemplateType.JWT_AUTH, AuthContentPlaceType.LOCAl);
        return new AgentClient.AgentClientBuilder(authTemplate, path)
                .method(Method.GET)
                .pathVariables("tenantId", tenantId);
    }

    /**
     * @return 用户中心返回的结果，失败时 null
     */
    private <T> T request(AgentClient.AgentClientBuilder builder, ParameterTypeReference<ResponseEntity<T>> typeReference) {
        ResponseEntity<T> resp = restAgentExecutor.execute(builder.parameterTypeReference(typeReference).builder());
        // Only the string code 0 counts as success; for any other code the message is logged and
        // the result is dropped.
        if (!"0".equals(resp.getCode())) {
            log.warn("request user center failed: {}", resp.getMessage());
            return null;
        }
        return resp.getResult();
    }
}
