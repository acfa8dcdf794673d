/*
 * Resolves the dynamic values in a data-rule condition tree in place before the rule is used.
 * parseValueType walks the nodes recursively and looks at the conditions of leaf nodes only. Any
 * condition whose value type is not VALUE has its value list replaced. A CONTEXT condition takes
 * its value from the login info or a user-center lookup, an API condition from a configured API
 * call, and an ACTION condition from a configured action. Callers see the results only through the
 * mutated FieldCondDTO objects, and some org and company lookups also change the condition's
 * operator.
 */
package com.calnelor.ultraman.datarule.core.executor;

import com.google.common.collect.Lists;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.ultraman.datarule.action.executor.DataRuleActionExecutor;
import com.calnelor.ultraman.datarule.api.executor.DataRuleApiExecutor;
import com.calnelor.ultraman.datarule.api.usercenter.dto.ApiSmartResult;
import com.calnelor.ultraman.datarule.api.usercenter.enums.UserInfoType;
import com.calnelor.ultraman.datarule.api.usercenter.uc.IUserInfoApi;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.util.DataRuleGetUtil;
import com.calnelor.ultraman.datarule.domain.dto.DataRuleActionDTO;
import com.calnelor.ultraman.datarule.domain.dto.DataRuleApiAuthTemplateDTO;
import com.calnelor.ultraman.datarule.domain.dto.DataRuleApiDTO;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;
import com.calnelor.ultraman.datarule.domain.dto.v2.AppDataRuleV2DTO;
import com.calnelor.ultraman.datarule.domain.enums.CondValueType;
import com.calnelor.ultraman.datarule.domain.enums.ContextInfoType;
import com.calnelor.ultraman.datarule.domain.enums.OperatorType;
import com.calnelor.ultraman.datarule.domain.pojo.LoginInfo;
import com.calnelor.ultraman.datarule.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.exception.DataRuleException;
import com.calnelor.ultraman.datarule.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 解析实体行级条件值类型
 *
 * @description: 解析实体行级条件值类型
 **/
public class EntityRowRuleParseExecutor {

    /**
     * Read only to decide whether the smart user-center API is used for org and company lookups.
     */
    private DataRuleProperties dataRuleProperties;
    private IUserInfoApi ucApi;
    private DataRuleActionExecutor actionExecutor;
    private DataRuleApiExecutor apiExecutor;

    public EntityRowRuleParseExecutor(
            DataRuleProperties dataRuleProperties,
            IUserInfoApi ucApi,
            DataRuleActionExecutor dataRuleActionExecutor,
            DataRuleApiExecutor apiExecutor){
        this.dataRuleProperties = dataRuleProperties;
        this.ucApi = ucApi;
        this.actionExecutor = dataRuleActionExecutor;
        this.apiExecutor = apiExecutor;
    }

    /**
     * Mutates ruleNodes and their conditions directly and returns nothing; the AppDataRuleV2DTO
     * supplies the API, auth-template and action definitions used for lookup.
     */
    public void parseValueType(List<RuleNodeDTO> ruleNodes, AppDataRuleV2DTO appDataRule, LoginInfo loginInfo) {
        ruleNodes.forEach(ruleNodeDTO -> {
            // A null isLeaf is written back as false, so the node is treated as a branch and its
            // child nodes are walked; this also keeps the unboxing on the next line from throwing.
            if(null == ruleNodeDTO.getIsLeaf()) {
                ruleNodeDTO.setIsLeaf(false);
            }
            if(ruleNodeDTO.getIsLeaf()) {
                // VALUE conditions already hold literal values and are skipped; a value type other
                // than CONTEXT, API or ACTION also passes through unchanged.
                ruleNodeDTO.getConds().stream().filter(fieldCondDTO ->
                        !CondValueType.VALUE.code().equals(fieldCondDTO.getValueType())
                ).forEach(fieldCondDTO -> {
                    if(CondValueType.CONTEXT.code().equals(fieldCondDTO.getValueType())) {
                        parseContextValueType(fieldCondDTO, loginInfo);
                    }
                    else if(CondValueType.API.code().equals(fieldCondDTO.getValueType())) {
                        parseApiValueType(fieldCondDTO,
                                appDataRule.getApis(),
                                appDataRule.getApiAuthTemplates());
                    }
                    else if(CondValueType.ACTION.code().equals(fieldCondDTO.getValueType())) {
                        parseActionValueType(fieldCondDTO, appDataRule.getActions());
                    }
                });
            }
            else {
                // Recursion goes as deep as the nesting of nodes.
                parseValueType(ruleNodeDTO.getNodes(), appDataRule, loginInfo);
            }
        });
    }

    /**
     * The condition's first value is a context code, and on success the value list is replaced by
     * the resolved value or values.
     */
    private void parseContextValueType(FieldCondDTO fieldCondDTO, LoginInfo loginInfo) {

        if(CollectionUtils.isEmpty(fieldCondDTO.getValue())) {
            throw new DataRuleException(DataRuleErrorCode.RULE_ERROR);
        }

        // String.valueOf lets a non-string code still be matched against the enum codes.
        ContextInfoType contextInfoType = ContextInfoType.fromCode(String.valueOf(fieldCondDTO.getValue().get(0)));

        if(null == contextInfoType) {
            throw new DataRuleException(DataRuleErrorCode.RULE_ERROR);
        }

        // There is no default branch, so a ContextInfoType constant not listed here leaves the
        // code in place as the value.
        switch (contextInfoType) {
            case CURRENT_USER_ID:
                if(null == loginInfo.getUserId()){
                    throw new DataRuleException(DataRuleErrorCode.NO_USER_CONTEXT.code(),
                            "no user context:userId");
                }
                // A scalar context value becomes a one-element list, so every resolved condition
                // holds a list.
                fieldCondDTO.setValue(Arrays.asList(loginInfo.getUserId()));
                break;
            case CURRENT_USER_NAME:
                if(StringUtils.isEmpty(loginInfo.getUserName())){
                    throw new DataRuleException(DataRuleErrorCode.NO_USER_CONTEXT.code(),
                            "no user context:userName");
                }
                fieldCondDTO.setValue(Arrays.asList(loginInfo.getUserName()));
                break;
            case CURRENT_TENANT_ID:
                if(null == loginInfo.getTenantId()){
                    throw new DataRuleException(DataRuleErrorCode.NO_USER_CONTEXT.code(),
                            "no user context:tenantId");
                }
                fieldCondDTO.setValue(Arrays.asList(loginInfo.getTenantId()));
                break;
            case CURRENT_TENANT_CODE:
                if(StringUtils.isEmpty(loginInfo.getTenantCode())){
                    throw new DataRuleException(DataRuleErrorCode.NO_USER_CONTEXT.code(),
                            "no user context:tenantCode");
                }
                fieldCondDTO.setValue(Arrays.asList(loginInfo.getTenantCode()));
                break;
            case CURRENT_ORG_IDS:
                // The login info's own list is preferred; only when it is null or empty does the
                // lookup fall back to the user center.
                if(CollectionUtils.isNotEmpty(loginInfo.getOrgIds())){
                    // toArray followed by Arrays.asList produces a fixed-size List of Object.
                    fieldCondDTO.setValue(Arrays.asList(loginInfo.getOrgIds().toArray()));
                }
                else {
                    parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_ORG_ID);
                }
                break;
            case CURRENT_ORG_CODES:
                if(CollectionUtils.isNotEmpty(loginInfo.getOrgCodes())){
                    fieldCondDTO.setValue(Arrays.asList(loginInfo.getOrgCodes().toArray()));
                }
                else {
                    parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_ORG_CODE);
                }
                break;
            case CURRENT_CPY_CODES:
                if(CollectionUtils.isNotEmpty(loginInfo.getCpyCodes())){
                    fieldCondDTO.setValue(Arrays.asList(loginInfo.getCpyCodes().toArray()));
                }
                else {
                    parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_CPY_CODE);
                }
                break;
            case CURRENT_CPY_TAXNOS:
                if(CollectionUtils.isNotEmpty(loginInfo.getTaxNums())){
                    fieldCondDTO.setValue(Arrays.asList(loginInfo.getTaxNums().toArray()));
                }
                else {
                    parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_CPY_TAX_NUM);
                }
                break;
        }

    }

    /**
     * The value must be of the form serviceCode.apiCode. For example, "crm.listOrgs" gives service
     * "crm" and API "listOrgs".
     */
    private void parseApiValueType(FieldCondDTO fieldCondDTO,
                                          List<DataRuleApiDTO> apis,
                                          List<DataRuleApiAuthTemplateDTO> authTpls) {
        if(null == apis || apis.isEmpty()) {
            throw new RuntimeException("apis list is empty");
        }
        String dataRuleValue = (String) fieldCondDTO.getValue().get(0);
        // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
        // "crm." yields one part and "a.b.c" yields three, and both are rejected below.
        String[] valueParts = dataRuleValue.split("\\.");
        if (valueParts.length != 2) {
            throw new RuntimeException(String.format("api Data Rule's Value is illegal: %s", dataRuleValue));
        }
        final String apiServiceCode = valueParts[0];
        final String apiCode = valueParts[1];

        // If several APIs share the same service and API code, findAny may return any one of them.
        Optional<DataRuleApiDTO> dataRuleApiOptl = apis.stream().filter(api ->
                apiServiceCode.equals(api.getApiServiceCode()) && apiCode.equals(api.getApiCode())).findAny();
        if (!dataRuleApiOptl.isPresent()) {
            throw new RuntimeException(
                    String.format("api not found by apiServiceCode: %s, apiCode: %s", apiServiceCode, apiCode));
        }

        // The auth template is found by the template code of the matched API, so an API whose
        // template is not in authTpls fails here.
        Optional<DataRuleApiAuthTemplateDTO> dataRuleApiAuthTplOptl = authTpls.stream().filter(tpl ->
                tpl.getAuthTemplateCode().equals(dataRuleApiOptl.get().getTemplateCode())).findAny();
        if(!dataRuleApiAuthTplOptl.isPresent()) {
            throw new RuntimeException(
                    String.format("api auth template not found by templateCode: %s", dataRuleApiOptl.get().getTemplateCode()));
        }

        List dynamicValue = apiExecutor.execute(dataRuleApiOptl.get(), dataRuleApiAuthTplOptl.get());
        // A null result becomes an empty list, so the condition always carries a list.
        if(null == dynamicValue) {
            fieldCondDTO.setValue(Lists.newArrayList());
        }
        else {
            fieldCondDTO.setValue(dynamicValue);
        }
    }

    private void parseActionValueType(FieldCondDTO fieldCondDTO,
                                             List<DataRuleActionDTO> actions) {
        if(null == actions || actions.isEmpty()) {
            throw new RuntimeException("actions list is empty");
        }

        // The first value is taken as the action code and matched exactly against each action's
        // code.
        String actionCode = String.valueOf(fieldCondDTO.getValue().get(0));

        Optional<DataRuleActionDTO> dataRuleActionOptl = actions.stream().filter(actionDTO ->
                actionDTO.getActionCode().equals(actionCode)).findAny();

        if(!dataRuleActionOptl.isPresent()) {
            throw new RuntimeException(String.format("action %s not found", actionCode));
        }

        Object dynamicValue = actionExecutor.execute(dataRuleActionOptl.get());
        if(null == dynamicValue) {
            fieldCondDTO.setValue(Lists.newArrayList());
        }
        else if(ReflectUtil.isArrayType(dynamicValue.getClass())) {
            fieldCondDTO.setValue((List) dynamicValue);
        }
        else {
            fieldCondDTO.setValue(Arrays.asList(dynamicValue));
        }
    }

    /**
     * Identifies the user through UserInfoHolder.currentUser() rather than the LoginInfo passed to
     * parseValueType.
     */
    private void parseOrgOrCpyContextCond(FieldCondDTO fieldCondDTO, UserInfoType userInfoType) {
        if(DataRuleGetUtil.enableSmartApi(dataRuleProperties)) {
            ApiSmartResult<Long> result = ucApi.getUserDataUsingResult(
                    UserInfoHolder.currentUser().getTenantId(),
                    UserInfoHolder.currentUser().getId(),
                    userInfoType);
            // When the user center reports access to all values, the operator becomes EXISTS with
            // an empty value list instead of listing every id.
            if(result.isAll()) {
                fieldCondDTO.setOperator(OperatorType.EXISTS.code());
                fieldCondDTO.setValue(new ArrayList());
            }
            else {
                // With useNotIn, the returned data is matched with NOT_IN. Otherwise the condition
                // keeps its existing operator with the returned data.
                if(result.isUseNotIn()) {
                    fieldCondDTO.setOperator(OperatorType.NOT_IN.code());
                }
                fieldCondDTO.setValue(result.getData());
            }
        }
        else {
            // Without the smart API only the value list is replaced, and the operator stays as
            // configured.
            fieldCondDTO.setValue(ucApi.getUserData(
                    UserInfoHolder.currentUser().getTenantId(),
                    UserInfoHolder.currentUser().getId(),
                    userInfoType));
        }
    }

}
