/*
 * Abstract base for tests that run the core against the server through a full Spring context: data
 * rules enabled under both property spellings, app id and environment set, and local jetcache
 * caches. The gateway URL is supplied only once the server is running, and after each test the
 * thread's user and skip switch are cleared, so no login or skip leaks into the next test. MockMvc
 * is configured here for the controller test.
 */
package com.calnelor.ultraman.datarule.core;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.ultraman.datarule.TestApplication;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;

import org.junit.jupiter.api.AfterEach;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The library started as an application starts it, with the core on, against the stand-in servers.
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "ultraman.datarule.enable=true",
        "ultraman.datarule.enabled=true",
        "xplat.oqsengine.sdk.auth.app-id=1001",
        "xplat.oqsengine.sdk.auth.env=1",
        "jetcache.local.default.type=linkedhashmap",
        "jetcache.local.default.keyConvertor=fastjson"})
@AutoConfigureMockMvc
public abstract class CoreContextTest {

    // Spring resolves these suppliers before the context starts, so the method reference starts
    // the server on first use.
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("ultraman.datarule.gateway.url", TestApplication::serverUrl);
    }

    @AfterEach
    void logout() {
        // Tests such as noUserFailsUnlessConfiguredToSkip rely on starting with no user, which
        // holds only if the previous test's login is removed here.
        UserInfoHolder.put(null);
        // Resets the switch even when a test failed between setting and clearing it, so later
        // tests do not get empty rule lists.
        DataRuleThreadLocal.getInstance().setSkipDataRule(false);
    }
}
