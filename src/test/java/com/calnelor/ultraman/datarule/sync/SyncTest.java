/*
 * Starts the sync part with data rules on, t1 in the tenant code allow list and gateway client
 * credentials. The gateway and the rule server both point at the one server. It checks entity
 * rules read from the cached app rule, client rules cached per login and filtered on request, the
 * errors for no login or no role, how the request URL is joined, and gateway token reuse and
 * refusal. Without a valid gateway token no client rule request is sent. This class has its own
 * after-each cleanup because it does not extend CoreContextTest.
 */
package com.calnelor.ultraman.datarule.sync;

import static com.calnelor.ultraman.datarule.TestApplication.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.tenant.data.auth.dto.Category;
import com.calnelor.tenant.data.auth.dto.RuleDTO;
import com.calnelor.tenant.data.auth.dto.Status;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.ultraman.datarule.TestApplication;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;
import com.calnelor.ultraman.datarule.exception.DataCoreException;
import com.calnelor.ultraman.datarule.sync.client.GatewayTokenClient;
import com.calnelor.ultraman.datarule.sync.config.ServerConfig;
import com.calnelor.ultraman.datarule.sync.store.AppDataRuleStore;
import com.calnelor.ultraman.datarule.sync.store.ClientDataRuleProvider;
import com.calnelor.ultraman.datarule.sync.store.ClientDataRuleProviderImpl;
import com.calnelor.ultraman.datarule.sync.store.DataRuleProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestTemplate;

/**
 * The sync start: app rule store and entity rules of DataRuleConfig, client rules from the tenant rule server.
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "ultraman.datarule.enable=true",
        "ultraman.datarule.tenant.code.allowlist=t1",
        "ultraman.datarule.gateway.clientId=demo-client",
        "ultraman.datarule.gateway.secret=demo-secret",
        "xplat.oqsengine.sdk.auth.app-id=1001",
        "xplat.oqsengine.sdk.auth.env=1",
        "jetcache.local.default.type=linkedhashmap",
        "jetcache.local.default.keyConvertor=fastjson"})
class SyncTest {

    // Both URLs resolve to the same server, started on first use.
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("ultraman.datarule.gateway.url", TestApplication::serverUrl);
        registry.add("ultraman.datarule.server.url", TestApplication::serverUrl);
    }

    @Autowired
    private AppDataRuleStore appDataRuleStore;

    @Autowired
    private DataRuleProvider entityDataRuleProvider;

    @Autowired
    private ClientDataRuleProvider clientDataRuleProvider;

    @Autowired
    private GatewayTokenClient gatewayTokenClient;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private RestTemplate restTemplate;

    @AfterEach
    void logout() {
        UserInfoHolder.put(null);
    }

    private static String firstField(List<RuleNodeDTO> rules) {
        return rules.get(0).getConds().get(0).getFieldId();
    }

    // Keeps rule ids in list order, so the tests also check the order rules come back in.
    private static List<Long> ids(List<RuleDTO> rules) {
        return rules.stream().map(RuleDTO::getId).collect(Collectors.toList());
    }

    @Test
    void entityRulesOfTheCachedAppRule() {
        assertEquals("demo-app", appDataRuleStore.getAppDataRule().getAppCode());

        login("sync-manager", 11L, 1L, "t1", "2:manager");
        // For 2001 this provider gives field 3001 to a manager-only user.
        assertEquals("3001", firstField(entityDataRuleProvider.currentUserDataRules(2001L)));
        // The list form answers with a map keyed by entity id.
        assertEquals("3102", firstField(entityDataRuleProvider.currentUserDataRules(Arrays.asList(2002L)).get(2002L)));
        // The no-argument form covers all three entities.
        assertEquals(3, entityDataRuleProvider.currentUserDataRules().size());

        login("sync-auditor", 13L, 1L, "t1", "9:auditor");
        assertEquals("3104", firstField(entityDataRuleProvider.currentUserDataRules(2002L)));

        login("sync-t2", 21L, 2L, "t2", "3:clerk");
        // A t2 user gets empty results from both forms, while t1 users above get rules.
        assertTrue(entityDataRuleProvider.currentUserDataRules(2001L).isEmpty());
        assertTrue(entityDataRuleProvider.currentUserDataRules(Arrays.asList(2001L)).isEmpty());
    }

    @Test
    void clientRulesOfTheCurrentUserAreCachedPerLogin() {
        login("client", 11L, 1L, "t1", "1:sales", "2:manager");
        List<RuleDTO> rules = clientDataRuleProvider.currentUserDataRules();
        // Both roles together give rules 1 and 2, in that order.
        assertEquals(Arrays.asList(1L, 2L), ids(rules));
        // The same instance on the second call shows the list is cached for this login.
        assertSame(rules, clientDataRuleProvider.currentUserDataRules());
        assertEquals(Arrays.asList(1L, 2L), ids(clientDataRuleProvider.getRules()));
        // Filtering by ROW and VALID leaves only rule 1.
        assertEquals(Collections.singletonList(1L), ids(clientDataRuleProvider.getRules(Category.ROW, Status.VALID)));

        // a filtered answer is not kept as the user's rules
        login("client-filtered", 11L, 1L, "t1", "1:sales", "2:manager");
        // The filtered call is made first for a new login; the next line still gets both rules, so
        // the filtered list was not cached.
        assertEquals(Collections.singletonList(1L), ids(clientDataRuleProvider.getRules(Category.ROW, Status.VALID)));
        assertEquals(Arrays.asList(1L, 2L), ids(clientDataRuleProvider.currentUserDataRules()));
    }

    @Test
    void clientRulesNeedAnAllowedTenantALoginAndRoles() {
        login("client-t2", 21L, 2L, "t2", "3:clerk");
        // A t2 user gets empty lists with no exception from both calls.
        assertTrue(clientDataRuleProvider.currentUserDataRules().isEmpty());
        assertTrue(clientDataRuleProvider.getRules().isEmpty());

        UserInfoHolder.put(null);
        // With no user at all, the provider fails with CP002 instead of answering empty.
        DataCoreException noLogin = assertThrows(DataCoreException.class, clientDataRuleProvider::currentUserDataRules);
        assertEquals("CP002", noLogin.getCode());

        // An empty role set fails with CP003, and the message carries the login id and id 13.
        login("client-no-role", 13L, 1L, "t1").setRoles(new HashSet<>());
        DataCoreException noRole = assertThrows(DataCoreException.class, clientDataRuleProvider::currentUserDataRules);
        assertEquals("CP003", noRole.getCode());
        assertEquals("The username:client-no-role,id:13user has no role configured!", noRole.getMessage());
    }

    @Test
    void requestUrlPutsOneSlashBetweenUrlAndPath() {
        ServerConfig config = new ServerConfig();
        config.setUrl("http://rules.example");
        config.setPath("oqssdk/appdatarules/");
        // The url without a trailing slash and the path without a leading one are joined with one
        // slash, and the path's trailing slash is kept.
        assertEquals("http://rules.example/oqssdk/appdatarules/", config.getRequestUrl());
    }

    @Test
    void gatewayTokenIsReusedAndARefusedLoginFails() {
        // assertEquals, not assertSame, checks that two calls give equal tokens.
        assertEquals(gatewayTokenClient.getToken(), gatewayTokenClient.getToken());

        // The wrong secret makes the gateway refuse the login, so getToken throws.
        GatewayTokenClient refused = new GatewayTokenClient(TestApplication.serverUrl(), "demo-client", "wrong", restTemplate);
        assertThrows(RuntimeException.class, refused::getToken);

        // no rule request goes out without the gateway token
        login("client-refused", 11L, 1L, "t1", "1:sales");
        ClientDataRuleProvider withoutToken = new ClientDataRuleProviderImpl(serverConfig, restTemplate, refused);
        DataCoreException noToken = assertThrows(DataCoreException.class, withoutToken::getRules);
        // The cause's message carries the gateway's "invalid client" text.
        assertTrue(noToken.getCause().getMessage().contains("invalid client"));
    }
}
