/*
 * Stand-in for the API management library's RestAgentExecutor: calls base URL + path ({vars} filled, query
 * parameters added) over HTTP and reads the body into the client's reference type with fastjson. The auth
 * template is not sent: the stand-in servers need none.
 */
package com.pelrirex.ultraman.api.management.restclient.agent.executor;

import com.alibaba.fastjson.JSON;
import com.pelrirex.ultraman.api.management.restclient.dto.AgentClient;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.URI;

public class RestAgentExecutor implements AgentExecutor {

    private final String baseUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    public RestAgentExecutor(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public <T> T execute(AgentClient agentClient) {
        MultiValueMap<String, String> query = new LinkedMultiValueMap<>();
        agentClient.getParameters().forEach((name, value) -> query.add(name, String.valueOf(value)));
        URI uri = UriComponentsBuilder.fromHttpUrl(baseUrl + agentClient.getUrl())
                .queryParams(query)
                .buildAndExpand(agentClient.getPathVariables())
                .encode()
                .toUri();
        String body = restTemplate.exchange(uri, HttpMethod.valueOf(agentClient.getMethod().name()), null, String.class)
                .getBody();
        return JSON.parseObject(body, agentClient.getParameterTypeReference().getType());
    }
}
