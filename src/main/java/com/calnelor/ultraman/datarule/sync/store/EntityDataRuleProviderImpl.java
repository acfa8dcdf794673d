/*
 * Resolves row-level data rules per entity for the current user from an app-wide rule set supplied
 * by AppDataRuleStore. For each entity, getEntityDataRule picks one list of rule nodes, first by
 * the user's tenant code and then by the user's role codes, which getLoginInfo reads from
 * UserInfoHolder. The single-entity and entity-list methods first return an empty result when a
 * thread-local skip flag is set or the tenant is missing from an optional allowlist, while the
 * no-argument method resolves every entity without these checks. Only the single-entity path walks
 * the chosen nodes through parseValueType.
 */
package com.calnelor.ultraman.datarule.sync.store;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.calnelor.tenant.data.auth.dto.RuleDTO;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.ultraman.datarule.core.aop.DataRuleThreadLocal;
import com.calnelor.ultraman.datarule.core.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.core.exception.DataRuleException;
import com.calnelor.ultraman.datarule.core.store.LoginInfo;
import com.calnelor.ultraman.datarule.domain.dto.AppDataRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.EntityRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;
import com.calnelor.ultraman.datarule.domain.dto.RoleRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.dto.RuleNodeDTO;
import com.calnelor.ultraman.datarule.domain.dto.TenantRowRuleDTO;
import com.calnelor.ultraman.datarule.domain.enums.CondValueType;
import com.calnelor.ultraman.datarule.exception.Params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityDataRuleProviderImpl implements DataRuleProvider {
  private static final Logger log = LoggerFactory.getLogger(EntityDataRuleProviderImpl.class);

  private Cache<String, List<RuleDTO>> cache =
      CacheBuilder.newBuilder().maximumSize(100).expireAfterWrite(10, TimeUnit.MINUTES).build();

  /**
   * A null allowlist lets every tenant through; otherwise only tenant codes equal to an entry get
   * rules.
   */
  private List<String> allowlist;

  private AppDataRuleStore appDataRuleStore;

  public EntityDataRuleProviderImpl(
      List<String> allowlist, AppDataRuleStore appDataRuleStore) {
    this.allowlist = allowlist;
    this.appDataRuleStore = appDataRuleStore;
  }

  @Override
  public Map<Long, List<RuleNodeDTO>> currentUserDataRules() {
    AppDataRuleDTO appDataRule = appDataRuleStore.getAppDataRule();
    // Maps every entity with a row rule to its resolved nodes; Collectors.toMap throws
    // IllegalStateException when two entries share an entity id, and Long.valueOf throws
    // NumberFormatException for a non-numeric id.
    return appDataRule.getEntityRowRules().stream()
        .collect(
            Collectors.toMap(
                e -> Long.valueOf(e.getEntityId()),
                e -> getEntityDataRule(appDataRule, Long.valueOf(e.getEntityId()))));
  }

  @Override
  public List<RuleNodeDTO> currentUserDataRules(Long entityId) {

    // The skip flag is checked before the user, so a skipped call needs no logged-in user and
    // returns a new empty list.
    if (DataRuleThreadLocal.getInstance().isSkipDataRule()) {
      return new ArrayList<>();
    }

    LoginInfo loginInfo = getLoginInfo();

    if (null != allowlist
        && allowlist.stream()
            .noneMatch(item -> loginInfo.getTenantCode().equals(item))) {
      return new ArrayList<>();
    }

    AppDataRuleDTO appDataRule = appDataRuleStore.getAppDataRule();

    List<RuleNodeDTO> ruleNodes = getEntityDataRule(appDataRule, entityId);
    // Walks the chosen node tree in place before it is returned.
    parseValueType(ruleNodes);
    return ruleNodes;
  }

  @Override
  public Map<Long, List<RuleNodeDTO>> currentUserDataRules(List<Long> entityIds) {

    if (DataRuleThreadLocal.getInstance().isSkipDataRule()) {
      return new HashMap<>();
    }

    LoginInfo loginInfo = getLoginInfo();

    if (null != allowlist
        && allowlist.stream()
            .noneMatch(item -> loginInfo.getTenantCode().equals(item))) {
      return new HashMap<>();
    }

    AppDataRuleDTO appDataRule = appDataRuleStore.getAppDataRule();

    // Only entities that have a row rule in the store appear in the map, so a requested id with no
    // entry is absent rather than mapped to an empty list.
    return appDataRule.getEntityRowRules().stream()
        .filter(entityRowRuleDTO -> entityIds.contains(Long.valueOf(entityRowRuleDTO.getEntityId())))
        .collect(
            Collectors.toMap(
                e -> Long.valueOf(e.getEntityId()),
                e -> getEntityDataRule(appDataRule, Long.valueOf(e.getEntityId()))));
  }

  /**
   * Entity ids are stored as strings and matched against String.valueOf(entityId), so an entry
   * stored as "007" does not match 7. Without an entry the result is a new empty list, and a
   * tenant code not among the tenant rules gets the entity's global rules.
   */
  private List<RuleNodeDTO> getEntityDataRule(AppDataRuleDTO appDataRule, Long entityId) {
    LoginInfo loginInfo = getLoginInfo();
    Optional<EntityRowRuleDTO> entityRowRuleOptl =
        appDataRule.getEntityRowRules().stream()
            .filter(entityRowRuleDTO -> entityRowRuleDTO.getEntityId().equals(String.valueOf(entityId)))
            .findAny();
    if (!entityRowRuleOptl.isPresent()) {
      return Lists.newArrayList();
    }
    if (!entityRowRuleOptl.get().getTenantRules().containsKey(loginInfo.getTenantCode())) {
      return entityRowRuleOptl.get().getGlobalRules();
    } else {
      TenantRowRuleDTO tenantRowRuleDTO =
          entityRowRuleOptl.get().getTenantRules().get(loginInfo.getTenantCode());
      // A tenant entry without role rules falls back to the tenant's global rules.
      if (tenantRowRuleDTO.getRoleRules().isEmpty()) {
        return tenantRowRuleDTO.getGlobalRules();
      }
      List<RoleRowRuleDTO> roleRowRules =
          tenantRowRuleDTO.getRoleRules().stream()
              .filter(
                  roleRowRuleDTO -> {
                    // A role rule matches when it shares at least one role code with the user.
                    Collection<?> intersections =
                        CollectionUtils.intersection(
                            loginInfo.getRoleCodes(), roleRowRuleDTO.getRoleCodes());
                    return !intersections.isEmpty();
                  })
              .collect(Collectors.toList());
      // Only the first match in list order counts: with user roles {A, B} and role rules [{C},
      // {B}, {A}], the second entry's rules are returned; no match falls back to the tenant's
      // global rules.
      return roleRowRules.isEmpty()
          ? tenantRowRuleDTO.getGlobalRules()
          : roleRowRules.get(0).getRules();
    }
  }

  /**
   * Same checks as the client provider, but it also collects role codes, which getEntityDataRule
   * uses for role matching.
   */
  protected LoginInfo getLoginInfo() {
    IAuthorizedUser user = UserInfoHolder.get();
    if (null == user) {
      throw new DataRuleException(DataRuleErrorCode.NO_LOGIN);
    }
    Set<IRole> roles = user.getRoles();
    Set<Long> roleIds = roles.stream().map(IRole::getId).collect(Collectors.toSet());
    Set<String> roleCodes = roles.stream().map(IRole::getCode).collect(Collectors.toSet());
    if (CollectionUtils.isEmpty(roleIds)) {
      throw new DataRuleException(
          DataRuleErrorCode.ROLE_IS_EMPTY,
          Params.builder().param("username", user.getUsername()).param("id", user.getId()).build());
    }
    return LoginInfo.builder()
        .loginId(user.getLoginId())
        .userId(user.getId())
        .roleIds(roleIds)
        .roleCodes(roleCodes)
        .tenantId(user.getTenantId())
        .tenantCode(user.getTenantCode())
        .build();
  }

  /**
   * Recurses through non-leaf nodes into their children; on a leaf, each condition whose value
   * type is not VALUE is dispatched by its code to the CONTEXT, API or ACTION handler, and a code
   * matching none of these is left as it is.
   */
  private void parseValueType(List<RuleNodeDTO> ruleNodes) {

    ruleNodes.forEach(
        ruleNodeDTO -> {
          if (!ruleNodeDTO.getIsLeaf()) {
            parseValueType(ruleNodeDTO.getNodes());
          } else {
            ruleNodeDTO.getConds().stream()
                .filter(
                    fieldCondDTO ->
                        !CondValueType.VALUE.code().equals(fieldCondDTO.getValueType()))
                .forEach(
                    fieldCondDTO -> {
                      if (CondValueType.CONTEXT.code().equals(fieldCondDTO.getValueType())) {
                        parseContextValueType(fieldCondDTO);
                      } else if (CondValueType.API.code().equals(fieldCondDTO.getValueType())) {
                        parseApiValueType(fieldCondDTO);
                      } else if (CondValueType.ACTION.code().equals(fieldCondDTO.getValueType())) {
                        parseActionValueType(fieldCondDTO);
                      }
                    });
          }
        });
  }

  /**
   * 解析上下文类型的规则
   *
   * @param fieldCondDTO 字段条件规则
   */
  private void parseContextValueType(FieldCondDTO fieldCondDTO) {
    throw new UnsupportedOperationException();
  }

  /**
   * 解析Api类型的规则
   *
   * @param fieldCondDTO 字段条件规则
   */
  private void parseApiValueType(FieldCondDTO fieldCondDTO) {
    throw new UnsupportedOperationException();
  }

  /**
   * 解析取值规则
   *
   * @param fieldCondDTO 字段条件规则
   */
  private void parseActionValueType(FieldCondDTO fieldCondDTO) {
    throw new UnsupportedOperationException();
  }
}
