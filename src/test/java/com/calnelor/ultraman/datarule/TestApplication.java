/*
 * Spring Boot configuration that hosts every test: it lazily starts one StandInServer on a free
 * port from a JSON data file, and gives its URL to the agent executor bean and to the property
 * sources of the test classes. The static login helper fills the user context the way an
 * authenticated request would, and the tests then read rules for that user. The two Supplier beans
 * hand fixed region values to the library. The server is started by whichever comes first, a
 * property source or the executor bean, and is reused after that.
 */
package com.calnelor.ultraman.datarule;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.AuthorizedUser;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.tenant.security.token.domain.TokenRole;
import com.calnelor.ultraman.datarule.stub.StandInServer;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.AgentExecutor;
import com.pelrirex.ultraman.api.management.restclient.agent.executor.RestAgentExecutor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * The host of the tests: the stand-in servers on a free port, and what an application gives the library.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class TestApplication {

    /**
     * Static, so one server serves every Spring context built in the same JVM; it is read and
     * written only inside the synchronized serverUrl.
     */
    private static StandInServer standIn;

    /**
     * Synchronized, so two contexts resolving the URL at once cannot both start a server; the
     * first call starts it and every later call only builds the URL.
     */
    public static synchronized String serverUrl() {
        if (null == standIn) {
            try {
                // Port 0 lets the operating system pick a free port, and getPort then reports the
                // chosen one; the data file path is resolved against the working directory.
                standIn = StandInServer.start(0, "src/test/resources/standin-test-data.json");
            } catch (IOException e) {
                // The checked exception is wrapped because serverUrl is also passed as a method
                // reference (TestApplication::serverUrl), and that reference cannot throw
                // IOException.
                throw new UncheckedIOException(e);
            }
        }
        return "http://127.0.0.1:" + standIn.getPort();
    }

    /**
     * Puts a user into the user context; roles as "id:code", none given leaves the roles out.
     */
    public static AuthorizedUser login(String loginId, Long userId, Long tenantId, String tenantCode, String... roles) {
        // Login id, login name and user name all take loginId, so a null loginId leaves all three
        // null; tests use this to make the library look the user up by id or code.
        AuthorizedUser user = new AuthorizedUser();
        user.setLoginId(loginId);
        user.setLoginName(loginId);
        user.setUserName(loginId);
        user.setId(userId);
        user.setTenantId(tenantId);
        user.setTenantCode(tenantCode);
        // With no role strings, setRoles is never called and the user keeps whatever roles
        // AuthorizedUser starts with.
        if (roles.length > 0) {
            // Each string is split on ':', so "1:sales" becomes TokenRole(1L, "sales"); a string
            // without ':' fails with ArrayIndexOutOfBoundsException, and a non-numeric id fails
            // with NumberFormatException.
            Set<IRole> roleSet = Arrays.stream(roles).map(role -> role.split(":"))
                    .map(role -> new TokenRole(Long.valueOf(role[0]), role[1])).collect(Collectors.toSet());
            user.setRoles(roleSet);
        }
        // Tests clear this again with UserInfoHolder.put(null) after each test.
        UserInfoHolder.put(user);
        return user;
    }

    /**
     * SyncTest also injects this RestTemplate to build its own GatewayTokenClient and
     * ClientDataRuleProviderImpl.
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean
    public AgentExecutor restAgentExecutor() {
        // Calling serverUrl here starts the server if no property source has started it yet.
        return new RestAgentExecutor(serverUrl());
    }

    @Bean
    public Supplier<List<String>> currentRegions() {
        // Tests expect exactly these two values, in this order, as the second condition of the
        // manager rule on entity 2002.
        return () -> Arrays.asList("east", "north");
    }

    @Bean
    public Supplier<String> currentRegion() {
        // A single value; the fourth condition of entity 2003 is expected to hold ["east"].
        return () -> "east";
    }
}
