/*
 * Resolves the row-level data rules that apply to the current user for each entity, and lists the
 * columns those rules refer to. The public methods first apply the skip checks, then build a
 * LoginInfo, either from the security context or from the user-info API with a per-user cache. For
 * each entity, getEntityDataRule chooses global, tenant or role rules from a deep copy of the app
 * rules held in DataRuleStore. It then rewrites context and action conditions into concrete values
 * and caches the result per user, tenant and entity. UserInfoHolder is shared thread state:
 * getLoginInfoByApi can replace the user in it, and the context resolvers read from it later.
 */
package com.calnelor.ultraman.datarule.core.provider;

import com.google.common.collect.Lists;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.AuthorizedUser;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.ultraman.datarule.action.executor.DataRuleActionExecutor;
import com.calnelor.ultraman.datarule.api.usercenter.dto.ApiSmartResult;
import com.calnelor.ultraman.datarule.api.usercenter.enums.UserInfoType;
import com.calnelor.ultraman.datarule.api.usercenter.uc.IUserInfoApi;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;
import com.calnelor.ultraman.datarule.core.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.core.exception.DataRuleException;
import com.calnelor.ultraman.datarule.core.om.util.OmUtil;
import com.calnelor.ultraman.datarule.core.property.DataRuleProperties;
import com.calnelor.ultraman.datarule.core.store.DataRuleStore;
import com.calnelor.ultraman.datarule.core.store.LoginInfo;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.DataRuleActionDTO;
import com.calnelor.ultraman.datarule.domain.dto.EntityRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;
import com.calnelor.ultraman.datarule.domain.dto.RoleRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;
import com.calnelor.ultraman.datarule.domain.dto.TenantRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.enums.CondValueType;
import com.calnelor.ultraman.datarule.domain.enums.ContextInfoType;
import com.calnelor.ultraman.datarule.domain.enums.OperatorType;
import com.calnelor.ultraman.datarule.domain.enums.RelationType;
import com.calnelor.ultraman.datarule.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据用户、租户、角色信息拼装查询规则
 *
 */
public class EntityDataRuleProviderImpl implements IDataRuleProvider {

    private static final Logger log = LoggerFactory.getLogger(EntityDataRuleProviderImpl.class);

    /**
     * Supplies the skip switches, the account and tenant allow lists, and whether the smart
     * user-data API is used for org and company conditions.
     */
    private DataRuleProperties dataRuleProperties;

    /**
     * Holds the app-wide rule definitions and the caches for resolved per-user rules and API-built
     * login info.
     */
    private DataRuleStore dataRuleStore;

    /**
     * Remote user-info API, used both to build a LoginInfo when the context lacks tenant or roles
     * and to fetch org and company values for conditions.
     */
    private IUserInfoApi ucApi;

    private DataRuleActionExecutor actionExecutor;

    public EntityDataRuleProviderImpl(DataRuleProperties dataRuleProperties,
            DataRuleStore dataRuleStore, IUserInfoApi ucApi, DataRuleActionExecutor dataRuleActionExecutor) {
        this.dataRuleProperties = dataRuleProperties;
        this.dataRuleStore = dataRuleStore;
        this.ucApi = ucApi;
        this.actionExecutor = dataRuleActionExecutor;
    }

    /**
     * Builds rules for every entity in the app rules without applying either skip check. It still
     * needs a user in UserInfoHolder, because getLoginInfo throws NO_LOGIN when there is none.
     */
    @Override
    public Map<Long, List<RuleNodeDTO>> getRules() {
        AppDataRuleDTO appDataRule = dataRuleStore.getAppDataRule();
        if (null == appDataRule || null == appDataRule.getEntityRowRules()) {
            return new HashMap<>();
        }
        LoginInfo loginInfo = getLoginInfo();
        // Collectors.toMap throws IllegalStateException on duplicate keys, so entity ids must be
        // unique within getEntityRowRules().
        return appDataRule.getEntityRowRules().stream()
                .collect(Collectors.toMap(e -> Long.valueOf(e.getEntityId()), e -> getEntityDataRule(appDataRule, Long.valueOf(e.getEntityId()), loginInfo)));
    }

    /**
     * An entity that is skipped or has no row rule yields an empty list rather than null.
     */
    @Override
    public List<RuleNodeDTO> currentUserDataRules(Long entityId) {
        Map<Long, List<RuleNodeDTO>> result = currentUserDataRules(Arrays.asList(entityId));
        return result.containsKey(entityId) ? result.get(entityId) : new ArrayList<>();
    }

    /**
     * The steps run from cheapest to dearest. The context and property skips come first, then the
     * app-rule lookup and entity filter, and only then getLoginInfo, which may call the remote
     * API. The app, tenant and role skip from OmUtil needs that LoginInfo, so it runs last.
     */
    @Override
    public Map<Long, List<RuleNodeDTO>> currentUserDataRules(List<Long> entityIds) {
        // 满足跳过条件时不处理
        if (skipAuth()) {
            return new HashMap<>();
        }
        AppDataRuleDTO appDataRule = dataRuleStore.getAppDataRule();
        if (null == appDataRule || null == appDataRule.getEntityRowRules()) {
            return new HashMap<>();
        }
        // Ids in entityIds that have no row rule simply drop out, so they are absent from the
        // returned map.
        List<EntityRowRuleDTO> entityRowRuleDTOS = appDataRule.getEntityRowRules().stream()
                .filter(entityRowRuleDTO -> entityIds.contains(Long.valueOf(entityRowRuleDTO.getEntityId())))
                .collect(Collectors.toList());
        // Returning here avoids building login info, and avoids its NO_LOGIN or API failures, when
        // none of the requested entities has rules.
        if (entityRowRuleDTOS.isEmpty()) {
            return new HashMap<>();
        }
        LoginInfo loginInfo = getLoginInfo();
        // 满足应用、租户、角色的跳过条件时不处理
        if (skipAuth(appDataRule, loginInfo)) {
            return new HashMap<>();
        }
        return entityRowRuleDTOS.stream()
                .collect(Collectors.toMap(e -> Long.valueOf(e.getEntityId()), e -> getEntityDataRule(appDataRule, Long.valueOf(e.getEntityId()), loginInfo)));
    }

    @Override
    public List<String> currentUserDataRuleColumns(Long entityId) {
        return getRuleColumns(currentUserDataRules(entityId));
    }

    /**
     * Skipped or rule-less entities are absent from the map rather than mapped to an empty list.
     */
    @Override
    public Map<Long, List<String>> currentUserDataRuleColumns(List<Long> entityIds) {
        return currentUserDataRules(entityIds).entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> getRuleColumns(e.getValue())));
    }

    /**
     * 规则用到的字段，按出现顺序去重
     */
    private List<String> getRuleColumns(List<RuleNodeDTO> ruleNodes) {
        Set<String> columns = new LinkedHashSet<>();
        collectRuleColumns(ruleNodes, columns);
        return new ArrayList<>(columns);
    }

    /**
     * Relies on getIsLeaf being non-null on every node; parseValueType defaults a null flag to
     * false on freshly resolved rules.
     */
    private void collectRuleColumns(List<RuleNodeDTO> ruleNodes, Set<String> columns) {
        ruleNodes.forEach(ruleNodeDTO -> {
            if (ruleNodeDTO.getIsLeaf()) {
                ruleNodeDTO.getConds().forEach(fieldCondDTO -> columns.add(fieldCondDTO.getFieldId()));
            } else {
                collectRuleColumns(ruleNodeDTO.getNodes(), columns);
            }
        });
    }

    /**
     * 获取实体的查询规则信息
     *
     * @return 查询规则信息
     */
    private List<RuleNodeDTO> getEntityDataRule(AppDataRuleDTO appDataRule, Long entityId, LoginInfo loginInfo) {
        // The cache key follows the LoginInfo source. Context users are keyed by loginId, and
        // API-built users by userId, in a separate task cache; both keys also include the tenant
        // code and entity id.
        long startTime = System.currentTimeMillis();
        // 从缓存中获取查询规则
        List<RuleNodeDTO> result = loginInfo.isLogin() ? dataRuleStore.getEntityDataRule(loginInfo.getLoginId(), loginInfo.getTenantCode(),
                entityId) : dataRuleStore.getTaskEntityDataRule(loginInfo.getUserId(), loginInfo.getTenantCode(), entityId);
        // A cached value already has its context and action values filled in. Later changes to the
        // user's context are therefore not seen until the cache entry is gone.
        if (null == result) {

            log.debug("dont find datarule in cache，start to get datarule from sync setting");
            //筛选entity规则
            Optional<EntityRowRuleDTO> entityRowRuleOptl = appDataRule.getEntityRowRules().stream().filter(entityRowRuleDTO -> entityRowRuleDTO.getEntityId()
                    .equals(String.valueOf(entityId)))
                    .findAny();
            //SerializationUtils.clone 深拷贝避免脏读
            EntityRowRuleDTO entityRowRuleDTO = SerializationUtils.clone(entityRowRuleOptl.get());
            // Priority is: entity global rules when the tenant has no entry, then tenant global
            // rules when no role rules exist or none match, then the matched role rules.
            if (null == entityRowRuleDTO.getTenantRules() || entityRowRuleDTO.getTenantRules().isEmpty()
                    || !entityRowRuleDTO.getTenantRules().containsKey(loginInfo.getTenantCode())) {
                result = entityRowRuleDTO.getGlobalRules();
            } else {
                TenantRowRuleDTO tenantRowRuleDTO = entityRowRuleDTO.getTenantRules().get(loginInfo.getTenantCode());
                if (CollectionUtils.isEmpty(tenantRowRuleDTO.getRoleRules())) {
                    result = tenantRowRuleDTO.getGlobalRules();
                } else {
                    //筛选当前规则
                    List<RoleRowRuleDTO> roleRowRules = tenantRowRuleDTO.getRoleRules().stream()
                            .filter(roleRowRuleDTO -> {
                                // A role rule applies when it shares at least one role code with
                                // the user. Example: user roles {A,B} against role rules
                                // [{A},{C},{B,D}] keeps the first and third.
                                Collection intersections = CollectionUtils.intersection(loginInfo.getRoleCodes(),
                                        roleRowRuleDTO.getRoleCodes());
                                return !intersections.isEmpty();
                            }).collect(Collectors.toList());
                    result = CollectionUtils.isEmpty(roleRowRules) ? tenantRowRuleDTO.getGlobalRules()
                            : buildMultiRoleRules(roleRowRules);
                }

            }
            // An empty list is cached rather than null, so a tenant with no rules counts as a
            // cache hit next time and skips this resolution.
            if (CollectionUtils.isEmpty(result)) {
                result = new ArrayList<>();
            } else {
                parseValueType(result, appDataRule);
            }
            //更新缓存数据
            if (loginInfo.isLogin()) {
                dataRuleStore.putEntityDataRule(loginInfo.getLoginId(), loginInfo.getTenantCode(), entityId, result);
            } else {
                dataRuleStore.putTaskEntityDataRule(loginInfo.getUserId(), loginInfo.getTenantCode(), entityId, result);
            }
        }
        log.debug("get entity data rule execution time: {}", (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }


    /**
     * 是否跳过权限检查
     *
     * @return
     */
    private boolean skipAuth() {
        // 如果配置为没有上下文自动跳过，并且当前没有登录用户，跳过权限控制
        if (dataRuleProperties.isSkipWhenNoUserContext() && null == UserInfoHolder.get()) {
            return true;
        }
        // 线程级别配置跳过权限控制时跳过
        if (DataRuleThreadLocal.getInstance().isSkipDataRule()) {
            return true;
        }
        // 账户在白名单中跳过
        if (null != dataRuleProperties.getAccountAllowList() && !dataRuleProperties.getAccountAllowList()
                .isEmpty()) {
            IAuthorizedUser user = UserInfoHolder.get();
            if (null != user && dataRuleProperties.getAccountAllowList().contains(user.getLoginName())) {
                return true;
            }
        }
        // 租户在白名单中跳过
        if (null != dataRuleProperties.getTenantAllowList() && !dataRuleProperties.getTenantAllowList()
                .isEmpty()) {
            IAuthorizedUser user = UserInfoHolder.get();
            if (null != user && dataRuleProperties.getTenantAllowList().contains(user.getTenantCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否跳过权限检查
     *
     * @return
     */
    private boolean skipAuth(AppDataRuleDTO appDataRule, LoginInfo loginInfo) {
        // Decided by OmUtil from the app code, tenant code and role codes, so it can only run
        // after LoginInfo exists.
        return OmUtil.skip(appDataRule.getAppCode(), loginInfo.getTenantCode(), loginInfo.getRoleCodes());
    }

    /**
     * 获取当前用户的登录信息(含角色编码列表，缓存登录用户信息)
     * 数据来源：
     * 1、用户权限在上下文中，直接获取
     * 2、从缓存中获取
     * 3、通过用户接口获取
     *
     * @return 登录信息
     */
    private LoginInfo getLoginInfo() {
        //获取当前登录用户角色
        IAuthorizedUser user = UserInfoHolder.get();
        if (null == user) {
            throw new DataRuleException(DataRuleErrorCode.NO_LOGIN);
        }
        // The context user is enough only when it has both a non-empty tenant code and a roles
        // set; otherwise the API path fills in the missing data.
        if (!StringUtils.isEmpty(user.getTenantCode()) && null != user.getRoles()) {
            Set<IRole> roles = Optional.ofNullable(user.getRoles()).orElse(new HashSet<>());
            Set<String> roleCodes = roles.stream().map(role -> role.getCode())
                    .collect(Collectors.toSet());
            // Marked isLogin true, which makes getEntityDataRule use the loginId-keyed rule cache.
            return LoginInfo.builder().isLogin(true)
                    .loginId(user.getLoginId())
                    .userId(user.getId()).userName(user.getUserName())
                    .tenantId(user.getTenantId()).tenantCode(user.getTenantCode())
                    .roleCodes(roleCodes).build();
        }
        return getLoginInfoByApi(user);
    }

    private LoginInfo getLoginInfoByApi(IAuthorizedUser user) {
        // The numeric id is preferred as the cache key, with userCode used only when there is no
        // id. The same choice decides which API lookup runs below.
        String userKey = null != user.getId() ? String.valueOf(user.getId()) : user.getUserCode();
        LoginInfo loginInfo = dataRuleStore.getLoginInfo(user.getTenantId(), userKey);
        if (null == loginInfo) {
            Map<String, Object> userInfo = null;
            if (null != user.getId()) {
                userInfo = ucApi.getUserInfo(user.getTenantId(), user.getId());
            } else if (StringUtils.isNotEmpty(user.getUserCode())) {
                userInfo = ucApi.getUserInfoByUserCode(user.getTenantId(), user.getUserCode());
            }
            // Also reached when the user has neither an id nor a non-empty userCode, since no
            // lookup is made then.
            if (null == userInfo) {
                throw new DataRuleException(DataRuleErrorCode.USER_INFO_REQUEST_FAIL);
            }
            // Roles arrive as maps whose code entry is collected; a missing roles entry gives an
            // empty role set rather than an error.
            List<Map> roles = Optional
                    .ofNullable((List<Map>) userInfo.get("roles")).orElse(new ArrayList<>());
            Set<String> roleCodes = (Set) roles.stream().map(role -> role.get("code"))
                    .collect(Collectors.toSet());
            // The id and tenantId entries are cast to String before parsing, so the API must
            // return them as strings. A non-string value throws ClassCastException, and a
            // non-numeric one throws NumberFormatException.
            loginInfo = LoginInfo.builder().isLogin(false)
                    .userId(null != user.getId() ? user.getId() : Long.valueOf((String) userInfo.get("id")))
                    .userName(String.valueOf(userInfo.get("userName")))
                    .tenantId(Long.valueOf((String) userInfo.get("tenantId")))
                    .tenantCode(String.valueOf(userInfo.get("tenantCode")))
                    .roleCodes(roleCodes).build();
            // Cached under the caller's tenantId and userKey, so later calls for this user skip
            // the remote API.
            dataRuleStore.putLoginInfo(user.getTenantId(), userKey, loginInfo);
        }
        // 更新当前用户信息
        AuthorizedUser authorizedUser = new AuthorizedUser();
        authorizedUser.setId(loginInfo.getUserId());
        authorizedUser.setUserName(loginInfo.getUserName());
        authorizedUser.setTenantId(loginInfo.getTenantId());
        authorizedUser.setTenantCode(loginInfo.getTenantCode());
        UserInfoHolder.put(authorizedUser);
        return loginInfo;
    }


    /**
     * 构造多角色 查询规则
     *
     * @param roleRowRules
     * @return
     */
    private List<RuleNodeDTO> buildMultiRoleRules(List<RoleRowRuleDTO> roleRowRules) {
        // A single matched role needs no wrapping, so its rule list is returned as is.
        if (CollectionUtils.isNotEmpty(roleRowRules) && roleRowRules.size() == 1) {
            return roleRowRules.get(0).getRules();
        }
        List<RuleNodeDTO> ruleNodeDTOs = new ArrayList<>();
        // Each role's rules become one group node, joined to the next by OR and with no relation
        // after the last. Example: roles R1 and R2 give [group(R1) OR, group(R2) null], meaning
        // (R1 rules) OR (R2 rules).
        for (int i = 0; i < roleRowRules.size(); i++) {
            RoleRowRuleDTO roleRowRuleDTO = roleRowRules.get(i);
            RuleNodeDTO ruleNodeDTO = new RuleNodeDTO();
            ruleNodeDTO.setIsLeaf(false);
            ruleNodeDTO.setNodes(roleRowRuleDTO.getRules());
            if ((i + 1) == roleRowRules.size()) {
                ruleNodeDTO.setNextRelation(null);
            } else {
                ruleNodeDTO.setNextRelation(RelationType.OR.code());
            }
            ruleNodeDTOs.add(ruleNodeDTO);
        }
        return ruleNodeDTOs;
    }

    /**
     * 解析查询规则中值类型的规则
     *
     * @param ruleNodes
     */
    private void parseValueType(List<RuleNodeDTO> ruleNodes, AppDataRuleDTO appDataRule) {
        ruleNodes.forEach(ruleNodeDTO -> {
            // A node with no isLeaf flag is treated as a group, and the flag is written back so
            // later readers such as collectRuleColumns can unbox it.
            if (null == ruleNodeDTO.getIsLeaf()) {
                ruleNodeDTO.setIsLeaf(false);
            }
            if (ruleNodeDTO.getIsLeaf()) {
                // Literal VALUE conditions are left untouched. Any other value type not matched
                // below also stays unchanged.
                ruleNodeDTO.getConds().stream()
                        .filter(fieldCondDTO -> !CondValueType.VALUE.code().equals(fieldCondDTO.getValueType()))
                        .forEach(fieldCondDTO -> {
                            if (CondValueType.CONTEXT.code().equals(fieldCondDTO.getValueType())) {
                                // 上下文值类型
                                parseContextValueType(fieldCondDTO);
                            } else if (CondValueType.API.code().equals(fieldCondDTO.getValueType())) {
                                // Api值类型
                                parseApiValueType(fieldCondDTO);
                            } else if (CondValueType.ACTION.code().equals(fieldCondDTO.getValueType())) {
                                // Action值类型
                                parseActionValueType(fieldCondDTO, appDataRule.getActions());
                            }
                        });
            } else {
                parseValueType(ruleNodeDTO.getNodes(), appDataRule);
            }
        });
    }

    /**
     * 上下文值类型处理
     *
     * @param fieldCondDTO
     */
    private void parseContextValueType(FieldCondDTO fieldCondDTO) {
        // A context condition stores the context code as the first element of its value list, so
        // an empty list counts as a malformed rule.
        if (CollectionUtils.isEmpty(fieldCondDTO.getValue())) {
            throw new DataRuleException(DataRuleErrorCode.RULE_ERROR);
        }
        ContextInfoType contextInfoType = ContextInfoType.fromCode(String.valueOf(fieldCondDTO.getValue().get(0)));
        if (null == contextInfoType) {
            throw new DataRuleException(DataRuleErrorCode.RULE_ERROR);
        }
        // The code is replaced by the real value from the current context user, always as a list;
        // for the simple cases that list has one element.
        switch (contextInfoType) {
            case CURRENT_USER_ID:
                fieldCondDTO.setValue(Arrays.asList(UserInfoHolder.currentUser().getId()));
                break;
            case CURRENT_USER_NAME:
                fieldCondDTO.setValue(Arrays.asList(UserInfoHolder.currentUser().getUserName()));
                break;
            case CURRENT_TENANT_ID:
                fieldCondDTO.setValue(Arrays.asList(UserInfoHolder.currentUser().getTenantId()));
                break;
            case CURRENT_TENANT_CODE:
                fieldCondDTO.setValue(Arrays.asList(UserInfoHolder.currentUser().getTenantCode()));
                break;
            case CURRENT_ORG_IDS:
                parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_ORG_ID);
                break;
            case CURRENT_ORG_CODES:
                parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_ORG_CODE);
                break;
            case CURRENT_CPY_CODES:
                parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_CPY_CODE);
                break;
            case CURRENT_CPY_TAXNOS:
                parseOrgOrCpyContextCond(fieldCondDTO, UserInfoType.USER_CPY_TAX_NUM);
                break;
            default:
                break;
        }
    }

    /**
     * Api值类型规则处理(暂不支持)
     *
     * @param fieldCondDTO
     */
    private void parseApiValueType(FieldCondDTO fieldCondDTO) {
        // Any API-typed condition makes the whole rule resolution for that entity throw, and
        // nothing is cached for it.
        throw new UnsupportedOperationException();
    }

    /**
     * Action值类型规则处理
     *
     * @param fieldCondDTO
     */
    private void parseActionValueType(FieldCondDTO fieldCondDTO, List<DataRuleActionDTO> actions) {
        // The first value element is the action code. It is matched by exact equality against the
        // app's action list, and an empty or missing action list is an error.
        if (null != actions && !actions.isEmpty()) {
            String actionCode = String.valueOf(fieldCondDTO.getValue().get(0));
            Optional<DataRuleActionDTO> dataRuleActionOptl = actions.stream().filter(
                    dataRuleActionDTO -> dataRuleActionDTO.getActionCode().equals(actionCode))
                    .findAny();
            if (!dataRuleActionOptl.isPresent()) {
                throw new RuntimeException(String.format("action %s not found", actionCode));
            }
            Object obj = actionExecutor.execute(dataRuleActionOptl.get());
            // A null result becomes an empty value list. A result that ReflectUtil reports as an
            // array type is cast to List and used directly, and anything else is wrapped as a
            // single element.
            if (null == obj) {
                fieldCondDTO.setValue(Lists.newArrayList());
            } else {
                if (ReflectUtil.isArrayType(obj.getClass())) {
                    fieldCondDTO.setValue((List) obj);
                } else {
                    fieldCondDTO.setValue(Arrays.asList(obj));
                }
            }
        } else {
            throw new RuntimeException("actions list is empty");
        }
    }


    /**
     * 处理机构、公司上下文
     *
     * @param fieldCondDTO 条件
     */
    private void parseOrgOrCpyContextCond(FieldCondDTO fieldCondDTO, UserInfoType userInfoType) {
        // With the smart API, an "all" result turns the condition into EXISTS with no values. A
        // useNotIn result switches to NOT_IN over the returned data, and otherwise the original
        // operator is kept with the returned data.
        if (dataRuleProperties.isApiSmartEnabled()) {
            ApiSmartResult<Long> result = ucApi
                    .getUserDataUsingResult(UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId(),
                            userInfoType);
            if (result.isAll()) {
                fieldCondDTO.setOperator(OperatorType.EXISTS.code());
                fieldCondDTO.setValue(new ArrayList<>());
            } else {
                if (result.isUseNotIn()) {
                    fieldCondDTO.setOperator(OperatorType.NOT_IN.code());
                }
                fieldCondDTO.setValue(result.getData());
            }
        } else {
            // Without the smart API, the condition keeps its operator and takes the user's data
            // list as its value.
            fieldCondDTO.setValue(
                    ucApi.getUserData(UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId(),
                            userInfoType));
        }
    }
}
