/*
 * Stand-in for the API management library's AgentClient: one call to a server, built with AgentClientBuilder.
 */
package com.pelrirex.ultraman.api.management.restclient.dto;

import com.pelrirex.ultraman.api.management.pojo.enums.Method;
import com.pelrirex.ultraman.api.management.restclient.rest.ParameterTypeReference;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentClient {

    private AuthTemplate authTemplate;

    private String url;

    private Method method;

    private Map<String, Object> pathVariables;

    private Map<String, Object> parameters;

    private ParameterTypeReference<?> parameterTypeReference;

    public AuthTemplate getAuthTemplate() {
        return authTemplate;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, Object> getPathVariables() {
        return pathVariables;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public ParameterTypeReference<?> getParameterTypeReference() {
        return parameterTypeReference;
    }

    public static class AgentClientBuilder {

        private final AgentClient agentClient = new AgentClient();

        public AgentClientBuilder(AuthTemplate authTemplate, String url) {
            agentClient.authTemplate = authTemplate;
            agentClient.url = url;
            agentClient.pathVariables = new LinkedHashMap<>();
            agentClient.parameters = new LinkedHashMap<>();
        }

        public AgentClientBuilder method(Method method) {
            agentClient.method = method;
            return this;
        }

        public AgentClientBuilder pathVariables(String name, Object value) {
            agentClient.pathVariables.put(name, value);
            return this;
        }

        public AgentClientBuilder parameters(String name, Object value) {
            agentClient.parameters.put(name, value);
            return this;
        }

        public AgentClientBuilder parameterTypeReference(ParameterTypeReference<?> parameterTypeReference) {
            agentClient.parameterTypeReference = parameterTypeReference;
            return this;
        }

        public AgentClient builder() {
            return agentClient;
        }
    }
}
