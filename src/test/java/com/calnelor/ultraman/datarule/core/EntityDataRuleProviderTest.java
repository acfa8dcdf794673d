/*
 * Checks IDataRuleProvider against the server data. Rules of several roles are joined by "or",
 * condition values are filled from the user, the user center, the context and the application
 * suppliers, and rules are chosen by entity, tenant and role. It also covers each switch that
 * skips rules, lookups for users known only by id or code, the error codes and cache reuse. Shared
 * property beans and system properties are changed inside a test and put back before it ends.
 */
package com.calnelor.ultraman.datarule.core;

import static com.calnelor.ultraman.datarule.TestApplication.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.AuthorizedUser;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;
import com.calnelor.ultraman.datarule.core.exception.DataRuleException;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.provider.IDataRuleProvider;
import com.calnelor.ultraman.datarule.core.store.DataRuleStore;
import com.calnelor.ultraman.datarule.core.store.LoginInfo;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class EntityDataRuleProviderTest extends CoreContextTest {

    @Autowired
    private IDataRuleProvider provider;

    @Autowired
    private DataRuleStore dataRuleStore;

    @Autowired
    private DataRuleProperties dataRuleProperties;

    /**
     * Reads the first condition's field of the first rule, so it throws on an empty list; tests
     * check empty results with isEmpty instead.
     */
    private String firstField(List<RuleNodeDTO> rules) {
        return rules.get(0).getConds().get(0).getFieldId();
    }

    @Test
    void rulesOfTheCurrentUserJoinItsRolesByOrWithTheirValuesFilled() {
        login("alice", 11L, 1L, "t1", "1:sales", "2:manager");
        List<RuleNodeDTO> rules = provider.currentUserDataRules(2002L);

        // One group per role; every group but the last carries "or" toward the next, and the last
        // has a null relation.
        assertEquals(2, rules.size());
        assertEquals("or", rules.get(0).getNextRelation());
        assertNull(rules.get(1).getNextRelation());
        // Expected as 11L because the filled user id is a Long, and a List of Integer 11 would not
        // be equal; the literal 103 in the next lines stays an Integer.
        assertEquals(Collections.singletonList(11L), rules.get(0).getNodes().get(0).getConds().get(0).getValue());
        List<FieldCondDTO> managerConds = rules.get(1).getNodes().get(0).getConds();
        assertEquals("not in", managerConds.get(0).getOperator());
        assertEquals(Collections.singletonList(103), managerConds.get(0).getValue());
        assertEquals(Arrays.asList("east", "north"), managerConds.get(1).getValue());

        // Entity 9999 has no rules, so it is left out of the map rather than mapped to an empty
        // list; keys are sorted because map order is not fixed.
        assertEquals(Arrays.asList(2001L, 2002L), provider.currentUserDataRules(Arrays.asList(2001L, 2002L, 9999L))
                .keySet().stream().sorted().collect(Collectors.toList()));
        // getRules covers every entity the current user has rules for, three in this data.
        assertEquals(3, provider.getRules().size());
    }

    @Test
    void columnsAreTheFieldsOfTheCurrentUserRules() {
        login("alice-columns", 11L, 1L, "t1", "1:sales", "2:manager");
        // Fields come back in rule order, with no duplicates for this data.
        assertEquals(Arrays.asList("3101", "3102", "3103"), provider.currentUserDataRuleColumns(2002L));

        Map<Long, List<String>> columns = provider.currentUserDataRuleColumns(Arrays.asList(2001L, 2002L));
        assertEquals(Collections.singletonList("3001"), columns.get(2001L));
        assertEquals(Arrays.asList("3101", "3102", "3103"), columns.get(2002L));
    }

    @Test
    void ruleChoiceByEntityTenantAndRole() {
        login("choice-sales", 12L, 1L, "t1", "1:sales");
        assertEquals("3001", firstField(provider.currentUserDataRules(2001L)));
        assertEquals("3101", firstField(provider.currentUserDataRules(2002L)));
        // An entity with no rules gives an empty list, not an exception.
        assertTrue(provider.currentUserDataRules(9999L).isEmpty());

        // no role rule of t1 matches: t1's own global rules apply
        login("choice-auditor", 13L, 1L, "t1", "9:auditor");
        // Field 3104 belongs to t1's global rule and to no role rule, so it shows the fallback was
        // taken.
        assertEquals("3104", firstField(provider.currentUserDataRules(2002L)));

        login("choice-t2", 21L, 2L, "t2", "3:clerk");
        // Field 3105 belongs only to t2's rule, so the tenant decides the rule even for the same
        // entity.
        assertEquals("3105", firstField(provider.currentUserDataRules(2002L)));
    }

    @Test
    void noUserFailsUnlessConfiguredToSkip() {
        // No user is logged in here, because the base class cleared it after the previous test.
        DataRuleException noLogin = assertThrows(DataRuleException.class, () -> provider.currentUserDataRules(2001L));
        assertEquals("CP002", noLogin.getCode());

        // The properties bean is shared by the whole context, so finally restores the flag even if
        // the assertion fails.
        dataRuleProperties.setSkipWhenNoUserContext(true);
        try {
            assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        } finally {
            dataRuleProperties.setSkipWhenNoUserContext(false);
        }
    }

    @Test
    void threadSwitchAllowListsAndOperationsListsSkipTheRules() {
        login("skip", 12L, 1L, "t1", "1:sales");
        // The thread switch is cleared right after use, and again by the base class after each
        // test.
        DataRuleThreadLocal.getInstance().setSkipDataRule(true);
        assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        DataRuleThreadLocal.getInstance().setSkipDataRule(false);

        // The account allow list matches the login id "skip"; each allow list is emptied before
        // the next case so only one switch is active at a time.
        dataRuleProperties.getAccountAllowList().add("skip");
        assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        dataRuleProperties.getAccountAllowList().clear();

        // The tenant allow list matches the tenant code.
        dataRuleProperties.getTenantAllowList().add("t1");
        assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        dataRuleProperties.getTenantAllowList().clear();

        // The system property is keyed by the app code "demo-app"; its comma list includes t1, so
        // the user is skipped.
        System.setProperty("ultraman.datarule.om.demo-app.tenants", "t0,t1");
        assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        System.clearProperty("ultraman.datarule.om.demo-app.tenants");

        // Matched by role code: "sales" is the user's only role.
        System.setProperty("ultraman.datarule.om.demo-app.roles", "sales");
        assertTrue(provider.currentUserDataRules(2001L).isEmpty());
        System.clearProperty("ultraman.datarule.om.demo-app.roles");

        // With every switch cleared the rule returns, which shows each empty answer above came
        // from its own switch.
        assertEquals("3001", firstField(provider.currentUserDataRules(2001L)));
    }

    @Test
    void loginInfoComesFromTheUserCenterWhenTheContextLacksTenantOrRoles() {
        // Only user id 12 and tenant id 1 are given; the provider fetches the rest from the user
        // center and writes the tenant code back into the context, as the next line checks.
        login(null, 12L, 1L, null);
        assertEquals("3101", firstField(provider.currentUserDataRules(2002L)));
        assertEquals("t1", UserInfoHolder.currentUser().getTenantCode());

        // Known by user code "carol" in tenant 2, so t2's rule (3105) applies.
        AuthorizedUser byCode = login(null, null, 2L, null);
        byCode.setUserCode("carol");
        assertEquals("3105", firstField(provider.currentUserDataRules(2002L)));

        // users known by code alone get rules of their own, with their ids filled in
        login(null, null, 1L, null).setUserCode("alice");
        assertEquals(2, provider.currentUserDataRules(2002L).size());
        login(null, null, 1L, null).setUserCode("bob");
        List<RuleNodeDTO> bobRules = provider.currentUserDataRules(2002L);
        assertEquals(1, bobRules.size());
        // Bob's id 12 is filled in as a Long even though the context held only his code.
        assertEquals(Collections.singletonList(12L), bobRules.get(0).getConds().get(0).getValue());

        login(null, 99L, 1L, null);
        // User 99 is unknown to the user center, which ends in CP005 instead of empty rules.
        DataRuleException failed = assertThrows(DataRuleException.class, () -> provider.currentUserDataRules(2002L));
        assertEquals("CP005", failed.getCode());
    }

    @Test
    void contextValuesAreFilledFromTheUserAndTheUserCenter() {
        login("context", 11L, 1L, "t1", "1:sales");
        // Entity 2003's conditions take tenant id 1L, tenant code "t1" and login id "context" from
        // the logged-in user.
        List<FieldCondDTO> conds = provider.currentUserDataRules(2003L).get(0).getConds();
        assertEquals(Collections.singletonList(1L), conds.get(0).getValue());
        assertEquals(Collections.singletonList("t1"), conds.get(1).getValue());
        assertEquals(Collections.singletonList("context"), conds.get(2).getValue());

        login("context-all-orgs", 12L, 1L, "t1", "2:manager");
        FieldCondDTO allOrgs = provider.currentUserDataRules(2002L).get(0).getConds().get(0);
        // With smart mode on, the manager's org condition becomes "exists" with no values; with it
        // off, below, it is "in" over orgs 101 and 102.
        assertEquals("exists", allOrgs.getOperator());
        assertTrue(allOrgs.getValue().isEmpty());

        dataRuleProperties.setApiSmartEnabled(false);
        try {
            login("context-plain", 11L, 1L, "t1", "2:manager");
            FieldCondDTO orgs = provider.currentUserDataRules(2002L).get(0).getConds().get(0);
            assertEquals("in", orgs.getOperator());
            assertEquals(Arrays.asList(101, 102), orgs.getValue());
        } finally {
            dataRuleProperties.setApiSmartEnabled(true);
        }

        login("context-unknown", 11L, 1L, "t9", "1:sales");
        // Tenant t9 has no context values to fill with, which ends in CP004.
        DataRuleException unknown = assertThrows(DataRuleException.class, () -> provider.currentUserDataRules(2003L));
        assertEquals("CP004", unknown.getCode());
    }

    @Test
    void actionValuesComeFromTheApplicationSuppliers() {
        login("action", 11L, 1L, "t1", "1:sales");
        // The fourth condition takes ["east"] from the single-value supplier bean.
        assertEquals(Collections.singletonList("east"), provider.currentUserDataRules(2003L).get(0).getConds().get(3).getValue());

        login("action-unknown", 11L, 1L, "t8", "1:sales");
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> provider.currentUserDataRules(2003L));
        // Tenant t8's rule names an action that no bean supplies; the message text is checked
        // exactly.
        assertEquals("action noSuchAction not found", unknown.getMessage());
    }

    @Test
    void aSecondCallIsServedFromTheCaches() {
        login("cache", 11L, 1L, "t1", "1:sales", "2:manager");
        List<RuleNodeDTO> rules = provider.currentUserDataRules(2002L);
        // The result is stored under login id, tenant code and entity id, and the same instance is
        // returned on the next call.
        assertSame(rules, dataRuleStore.getEntityDataRule("cache", "t1", 2002L));
        assertSame(rules, provider.currentUserDataRules(2002L));

        // user 98 is unknown to the user center: its cached login info is used without asking
        dataRuleStore.putLoginInfo(1L, "98", LoginInfo.builder().userId(98L).userName("cached")
                .tenantId(1L).tenantCode("t1").roleCodes(Collections.singleton("sales")).build());
        login(null, 98L, 1L, null);
        // The filled value 98L comes from the seeded login info.
        assertEquals(Collections.singletonList(98L), provider.currentUserDataRules(2002L).get(0).getConds().get(0).getValue());
    }
}
