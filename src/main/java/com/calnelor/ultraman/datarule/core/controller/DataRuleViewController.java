/*
 * Exposes four read-only GET endpoints under /ult-datarules that return the current user's data
 * rules, or their rule columns, for one business object id or a list of them. Each endpoint first
 * parses the actionType request parameter through EntityActionType.fromCode and answers 400 Bad
 * Request with an empty body when the code is not recognised. Otherwise it delegates to the
 * injected IDataRuleProvider and wraps the result in a 200 response.
 */
package com.calnelor.ultraman.datarule.core.controller;

import com.calnelor.ultraman.datarule.core.provider.IDataRuleProvider;
import com.calnelor.ultraman.datarule.domain.enums.EntityActionType;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据规则查询Controller
 *
 * @description: 数据规则查询Controller
 **/
@ResponseBody
@RequestMapping("/ult-datarules")
public class DataRuleViewController {

    /**
     * Provider that supplies the rule and column data; set once through the constructor.
     */
    private IDataRuleProvider dataRuleProvider;

    public DataRuleViewController(IDataRuleProvider dataRuleProvider) {
        this.dataRuleProvider = dataRuleProvider;
    }

    /**
     * Single-object variant that takes the id from the path, as in
     * /ult-datarules/bos/42?actionType=...; it shares its name with the list variant below and
     * differs only in parameter types.
     */
    @GetMapping("/bos/{boId}")
    public ResponseEntity getDataRules(@PathVariable Long boId,
                                              @RequestParam String actionType) {
        // A null from fromCode means an unknown code, so the request is rejected before the
        // provider is called.
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleProvider.currentUserDataRules(
                        boId));
    }

    /**
     * Spring binds boIds from repeated or comma-separated query values, for example boIds=1,2,3.
     */
    @GetMapping("/bos")
    public ResponseEntity getDataRules(
            @RequestParam List<Long> boIds,
            @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleProvider.currentUserDataRules(
                        boIds));
    }

    /**
     * Same validation as the rule endpoints, but returns the rule columns (fields) for a single
     * object id.
     */
    @GetMapping("/bos/{boId}/fields")
    public ResponseEntity getDataRuleColumns(
            @PathVariable Long boId,
            @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleProvider.currentUserDataRuleColumns(
                        boId));
    }
    /**
     * List variant of the column lookup, with ids taken from the boIds query parameter.
     */
    @GetMapping("/bos/fields")
    public ResponseEntity getDataRuleColumns(
            @RequestParam List<Long> boIds,
            @RequestParam String actionType) {
        EntityActionType entityActionType = EntityActionType.fromCode(actionType);
        if(null == entityActionType) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(
                dataRuleProvider.currentUserDataRuleColumns(
                        boIds));
    }
}
