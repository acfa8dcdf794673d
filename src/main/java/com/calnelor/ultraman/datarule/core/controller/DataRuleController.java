/*
 * Exposes the data-rule settings and cached rules over HTTP under /ult-datarules. Read endpoints
 * wrap whatever DataRuleStore or DataRuleProperties returns in a 200 response. Reset endpoints ask
 * the store to drop one cached entry or the app-level cache, then answer 200 with an empty body.
 */
package com.calnelor.ultraman.datarule.core.controller;

import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.store.DataRuleStore;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

@ResponseBody
@RequestMapping("/ult-datarules")
public class DataRuleController {


    private DataRuleStore dataRuleStore;

    private DataRuleProperties dataRuleProperties;

    /**
     * Both collaborators arrive through the constructor and are never reassigned, so every request
     * shares the same store and settings instance.
     */
    public DataRuleController(DataRuleStore dataRuleStore, DataRuleProperties dataRuleProperties) {
        this.dataRuleStore = dataRuleStore;
        this.dataRuleProperties = dataRuleProperties;
    }

    @GetMapping("/dataruleproperties")
    public ResponseEntity getDataRuleProperties() {
        // Serializes the bound settings object itself, so each field with a getter appears in the
        // response.
        return ResponseEntity.ok(dataRuleProperties);
    }

    @GetMapping("/appdatarule")
    public ResponseEntity getAppDataRule() {
        return ResponseEntity.ok(dataRuleStore.getAppDataRule());
    }

    /**
     * All three query parameters are required by default, so Spring rejects a request missing any
     * of them before the store is called.
     */
    @GetMapping("/entitydatarule")
    public ResponseEntity getEntityDataRule(@RequestParam String loginId, @RequestParam String tenantCode, @RequestParam Long entityId) {
        return ResponseEntity.ok(dataRuleStore.getEntityDataRule(loginId, tenantCode, entityId));
    }

    /**
     * The JSON produces value only affects content negotiation, since the body is empty.
     */
    @PostMapping(value = "/apps/reset", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity resetAppDataRule() {
        dataRuleStore.clearAppDataRuleCache();
        return ResponseEntity.ok().build();
    }

    @PostMapping(value = "/entitys/reset", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity resetEntityDataRule(@RequestParam String loginId, @RequestParam String tenantCode, @RequestParam Long entityId) {
        dataRuleStore.clearEntityDataRuleCache(loginId, tenantCode, entityId);
        return ResponseEntity.ok().build();
    }

    /**
     * Unlike /entitys/reset, the user is named by userKey rather than loginId, while tenantCode
     * and entityId match.
     */
    @PostMapping(value = "/tasks/entitys/reset", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity resetTaskEntityDataRule(@RequestParam String userKey, @RequestParam String tenantCode, @RequestParam Long entityId) {
        dataRuleStore.clearTaskEntityDataRuleCache(userKey, tenantCode, entityId);
        return ResponseEntity.ok().build();
    }

    /**
     * The tenant is identified by numeric tenantId here, not by the tenantCode the other endpoints
     * take.
     */
    @PostMapping(value = "/logininfo/reset", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity clearLoginInfo(@RequestParam String userKey, @RequestParam Long tenantId) {
        dataRuleStore.clearLoginInfo(userKey, tenantId);
        return ResponseEntity.ok().build();
    }

}
