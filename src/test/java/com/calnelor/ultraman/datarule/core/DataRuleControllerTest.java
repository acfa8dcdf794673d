/*
 * Drives the /ult-datarules endpoints through MockMvc. It checks the rule and rule-field views for
 * one or several business objects per action type, rejects bad action types and missing ids, and
 * covers the helper endpoints that show configuration, read cached entries and reset each cache.
 * Expected ids and values come from the data file the server loads, and the store is read directly
 * to see which entries each request adds or removes.
 */
package com.calnelor.ultraman.datarule.core;

import static com.calnelor.ultraman.datarule.TestApplication.login;
import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.calnelor.ultraman.datarule.core.store.DataRuleStore;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

class DataRuleControllerTest extends CoreContextTest {

    private static final String URL = "/ult-datarules";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private DataRuleStore dataRuleStore;

    @Test
    void viewShowsTheCurrentUserRulesAndColumns() throws Exception {
        // User 11 of tenant 1 with roles sales and manager; two roles give two rule groups on
        // entity 2002.
        login("view", 11L, 1L, "t1", "1:sales", "2:manager");
        // $[0] is the sales group, with user id 11 filled into its first condition; $[1] is the
        // manager group, with its second condition filled with east and north.
        mvc.perform(get(URL + "/bos/2002").param("actionType", "query"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[0].nextRelation").value("or"))
                .andExpect(jsonPath("$[0].nodes[0].conds[0].value[0]").value(11))
                .andExpect(jsonPath("$[1].nodes[0].conds[1].value", contains("east", "north")));
        // The multi-entity form answers with a map keyed by bo id: 2001's rules are flat
        // conditions, while 2002's groups nest nodes, so the paths differ.
        mvc.perform(get(URL + "/bos").param("boIds", "2001,2002").param("actionType", "update"))
                .andExpect(jsonPath("$.2001[0].conds[0].fieldId").value("3001"))
                .andExpect(jsonPath("$.2002[1].nodes[0].conds[0].operator").value("not in"));
        // Strict mode (true) makes the array match exactly, same order and no extra fields.
        mvc.perform(get(URL + "/bos/2002/fields").param("actionType", "delete"))
                .andExpect(content().json("[\"3101\",\"3102\",\"3103\"]", true));
        mvc.perform(get(URL + "/bos/fields").param("boIds", "2001,2002").param("actionType", "query"))
                .andExpect(content().json("{\"2001\":[\"3001\"],\"2002\":[\"3101\",\"3102\",\"3103\"]}", true));
    }

    @Test
    void anUnknownActionTypeOrAMissingBoIdIsABadRequest() throws Exception {
        login("bad-action", 11L, 1L, "t1", "1:sales");
        // The cache and reset endpoints take login id, tenant code, bo id and action type as
        // parameters instead of reading the user context.
        String entity = "loginId=bad-action&tenantCode=t1&boId=2001&actionType=copy";
        mvc.perform(get(URL + "/bos/2001?actionType=copy")).andExpect(status().isBadRequest());
        mvc.perform(get(URL + "/bos?boIds=2001&actionType=copy")).andExpect(status().isBadRequest());
        mvc.perform(get(URL + "/bos/2001/fields?actionType=copy")).andExpect(status().isBadRequest());
        mvc.perform(get(URL + "/bos/fields?boIds=2001&actionType=copy")).andExpect(status().isBadRequest());
        // Every endpoint rejects the action type "copy"; the next call shows that leaving out boId
        // is rejected as well.
        mvc.perform(get(URL + "/entitydatarule?boId=2001&actionType=copy")).andExpect(status().isBadRequest());
        mvc.perform(get(URL + "/entitydatarule?actionType=query")).andExpect(status().isBadRequest());
        mvc.perform(get(URL + "/cache/entitydatarule?" + entity)).andExpect(status().isBadRequest());
        mvc.perform(post(URL + "/entitys/reset?" + entity)).andExpect(status().isBadRequest());
        // The task reset takes a user key (here 11) in place of a login id.
        mvc.perform(post(URL + "/tasks/entitys/reset?userKey=11&tenantCode=t1&boId=2001&actionType=copy"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void helperShowsTheRulesAndResetsEachCache() throws Exception {
        // These endpoints need no logged-in user; serverUrl comes back with its {appId}
        // placeholder unresolved.
        mvc.perform(get(URL + "/dataruleproperties"))
                .andExpect(jsonPath("$.serverUrl").value("/oqssdks/{appId}/datarules"))
                .andExpect(jsonPath("$.serverAuthTpl").value("bocp:prod"));
        mvc.perform(get(URL + "/appdatarule")).andExpect(jsonPath("$.appCode").value("demo-app"));

        login("helper", 11L, 1L, "t1", "1:sales");
        // The entity rule endpoint answers with a map keyed by bo id, here "2002".
        mvc.perform(get(URL + "/entitydatarule?boId=2002&actionType=query"))
                .andExpect(jsonPath("$.2002[0].conds[0].fieldId").value("3101"));
        String cached = "loginId=helper&tenantCode=t1&boId=2002&actionType=query";
        // This finds the entry because the request above stored the helper's rules for 2002 under
        // these same keys.
        mvc.perform(get(URL + "/cache/entitydatarule?" + cached))
                .andExpect(jsonPath("$[0].conds[0].value[0]").value(11));
        mvc.perform(post(URL + "/entitys/reset?" + cached)).andExpect(status().isOk());
        // After the reset the entry is gone, and the endpoint answers with an empty body rather
        // than an error.
        mvc.perform(get(URL + "/cache/entitydatarule?" + cached)).andExpect(content().string(""));

        // With no login id and no tenant code, only user id 12 and tenant id 1 identify the user;
        // the request then stores login info under (1, "12") and rules under user key 12.
        login(null, 12L, 1L, null);
        mvc.perform(get(URL + "/bos/2002?actionType=query")).andExpect(status().isOk());
        assertNotNull(dataRuleStore.getTaskEntityDataRule(12L, "t1", 2002L));
        assertNotNull(dataRuleStore.getLoginInfo(1L, "12"));
        // The task reset removes only the entry keyed by user 12, tenant t1 and bo 2002.
        mvc.perform(post(URL + "/tasks/entitys/reset?userKey=12&tenantCode=t1&boId=2002&actionType=query"))
                .andExpect(status().isOk());
        assertNull(dataRuleStore.getTaskEntityDataRule(12L, "t1", 2002L));
        // Login info is reset by user key and tenant id, matching the (1, "12") key read below.
        mvc.perform(post(URL + "/logininfo/reset?userKey=12&tenantId=1")).andExpect(status().isOk());
        assertNull(dataRuleStore.getLoginInfo(1L, "12"));

        // The old reference is kept so that assertNotSame can show the reset made the store load a
        // new app rule object rather than hand back the cached one.
        AppDataRuleDTO appDataRule = dataRuleStore.getAppDataRule();
        mvc.perform(post(URL + "/apps/reset")).andExpect(status().isOk());
        assertNotSame(appDataRule, dataRuleStore.getAppDataRule());
    }
}
