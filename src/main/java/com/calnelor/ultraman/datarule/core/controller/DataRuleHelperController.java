/*
 * Exposes HTTP endpoints under /ult-datarules for reading and resetting data rule state. The read
 * endpoints return the configured properties, the app-level rule, and entity rules. Entity rules
 * come either from the store's cache or fresh from the provider for the current user. The reset
 * endpoints ask the store to drop cached app rules, entity rules, task entity rules or login info.
 * The store, provider and properties come in through the constructor, and no endpoint keeps state
 * of its own. Endpoints taking an action code reject a code that does not resolve with 400 before
 * touching the store or provider.
 */
package com.calnelor.ultraman.datarule.core.controller;

import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.provider.IDataRuleProvider;
import com.calnelor.ultraman.datarule.domain.enums.EntityActionType;
import com.calnelor.ultraman.datarule.core.store.DataRuleStore;

import java.util.Collections;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据规则帮助Controller
 *
 * @description: 数据规则帮助Controller
 **/
@ResponseBody
@RequestMapping("/ult-datarules")
public class DataRuleHelperController {

    private DataRuleStore dataRuleStore;

    private DataRuleProperties dataRuleProperties;

    private IDataRuleProvider dataRuleProvider;

    /**
     * Each dependency is assigned once here; handlers only read these fields and none reassigns
     * them.
     */
    public DataRuleHelperController(
            DataRuleStore dataRuleStore,
            IDataRuleProvider dataRuleProvider,
            DataRuleProperties dataRuleProperties) {
        this.dataRuleStore = dataRuleStore;
        this.dataRuleProvider = dataRuleProvider;
        this.dataRuleProperties = dataRuleProperties;
    }

    /**
     * Returns the properties object as the body, so the response shows whatever fields its JSON
     * serializer writes.
     */
    @GetMapping("/dataruleproperties")
    public ResponseEntity getDataRuleProperties() {
        return ResponseEntity.ok(dataRuleProperties);
    }

    @GetMapping("/appdatarule")
    public ResponseEntity getAppDataRule() {
        return ResponseEntity.ok(dataRuleStore.getAppDataRule());
    }

    /**
     * Reads from the store's cache keyed by login id, tenant code and business object id;
     * actionType is only checked, so any two valid codes give the same result.
     */
    @GetMapping("/cache/entitydatarule")
    public ResponseEntity getEntityDataRuleCache(@RequestParam String loginId,
                                                        @RequestParam String tenantCode,
                                                        @RequestParam Long boId,
                                                        @RequestParam String actionType) {
        // A null result ends the request with 400 and an empty body.
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleStore.getEntityDataRule(
                        loginId,
                        tenantCode,
                        boId));
    }

    /**
     * Unlike the cache endpoint, the user comes from the provider's current-user lookup rather
     * than from request parameters; the single boId is wrapped in a one-element list to fit its
     * list-based method.
     */
    @GetMapping("/entitydatarule")
    public ResponseEntity getEntityDataRule(@RequestParam Long boId,
                                                   @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleProvider.currentUserDataRules(
                        Collections.singletonList(boId)));
    }


    /**
     * Takes no parameters, so it clears the app-level rule cache as a whole rather than per user
     * or tenant.
     */
    @PostMapping(value = "/apps/reset", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity resetAppDataRule() {
        dataRuleStore.clearAppDataRuleCache();
        return ResponseEntity.ok().build();
    }

    @PostMapping(value = "/entitys/reset", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity resetEntityDataRule(@RequestParam String loginId,
                                                     @RequestParam String tenantCode,
                                                     @RequestParam Long boId,
                                                     @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            // Here an unresolved code gets 400 with a text message body, while the GET endpoints
            // return an empty 400.
            return ResponseEntity.badRequest().body("entityActionType 错误");
        }
        dataRuleStore.clearEntityDataRuleCache(
                loginId,
                tenantCode,
                boId);
        return ResponseEntity.ok().build();
    }

    /**
     * Works like the entity reset, but is keyed by userKey instead of loginId and goes to the
     * store's task entity cache.
     */
    @PostMapping(value = "/tasks/entitys/reset", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity resetTaskEntityDataRule(@RequestParam String userKey,
                                                     @RequestParam String tenantCode,
                                                     @RequestParam Long boId,
                                                     @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().body("entityActionType 错误");
        }
        dataRuleStore.clearTaskEntityDataRuleCache(
                userKey,
                tenantCode,
                boId);
        return ResponseEntity.ok().build();
    }

    /**
     * Keyed by userKey and a numeric tenantId rather than the tenant code the other resets use; no
     * action code is involved.
     */
    @PostMapping(value = "/logininfo/reset", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity clearLoginInfo(@RequestParam String userKey,
                                               @RequestParam Long tenantId) {
        dataRuleStore.clearLoginInfo(userKey, tenantId);
        return ResponseEntity.ok().build();
    }

}
