/*
 * Boots a Spring application that supplies beans for the data-rule module: an AgentExecutor
 * pointed at the configured server, a Supplier used as a value action, and a per-request filter.
 * The filter builds an AuthorizedUser from request headers and puts it in UserInfoHolder before
 * the rest of the chain runs. It resets the holder afterwards. Requests without x-user-id pass
 * through without a user being put.
 */
package com.calnelor.ultraman.datarule.example;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.AuthorizedUser;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.tenant.security.token.domain.TokenRole;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.RestAgentExecutor;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * An application using the data rules: it names the servers, puts the request's user into the user context and
 * offers the value of the "currentRegions" action.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    /**
     * DataRuleCoreConfig injects this AgentExecutor into the rule store and the user-center
     * client. The placeholder has no default, so startup fails if example.server.url is unset.
     */
    @Bean
    public AgentExecutor restAgentExecutor(@Value("${example.server.url}") String serverUrl) {
        return new RestAgentExecutor(serverUrl);
    }

    /**
     * The bean name comes from the method name, so an action coded currentRegions resolves to this
     * Supplier, which yields [east, north].
     */
    @Bean
    public Supplier<List<String>> currentRegions() {
        return () -> Arrays.asList("east", "north");
    }

    /**
     * The request's user from the headers x-login-id, x-user-id, x-tenant-id, x-tenant-code and x-roles
     * (id:code,id:code); without x-roles the user's roles are looked up in the user center.
     */
    @Bean
    public OncePerRequestFilter userContextFilter() {
        return new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                    throws ServletException, IOException {
                // With x-user-id present, x-tenant-id must also be present and numeric, or
                // Long.valueOf throws and the request fails before the chain runs.
                String userId = request.getHeader("x-user-id");
                if (null != userId) {
                    AuthorizedUser user = new AuthorizedUser();
                    user.setId(Long.valueOf(userId));
                    user.setLoginId(request.getHeader("x-login-id"));
                    user.setLoginName(request.getHeader("x-login-id"));
                    user.setTenantId(Long.valueOf(request.getHeader("x-tenant-id")));
                    user.setTenantCode(request.getHeader("x-tenant-code"));
                    String roles = request.getHeader("x-roles");
                    if (null != roles) {
                        // An x-roles value of 1:admin,2:audit gives TokenRole(1, admin) and
                        // TokenRole(2, audit). An entry without a colon fails on role[1]. Without
                        // the header, no roles are set here.
                        Set<IRole> roleSet = Arrays.stream(roles.split(","))
                                .map(role -> role.split(":"))
                                .map(role -> new TokenRole(Long.valueOf(role[0]), role[1]))
                                .collect(Collectors.toSet());
                        user.setRoles(roleSet);
                    }
                    UserInfoHolder.put(user);
                }
                // The finally block clears the holder whether the chain returns or throws.
                try {
                    chain.doFilter(request, response);
                } finally {
                    UserInfoHolder.put(null);
                }
            }
        };
    }
}
