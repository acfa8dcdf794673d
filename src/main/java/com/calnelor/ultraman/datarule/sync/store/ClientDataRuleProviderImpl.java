/*
 * Fetches the current user's data-permission rules from a remote rule server over HTTP POST and
 * caches full rule sets per login. Each lookup first turns the thread's authorized user into
 * LoginInfo. getRequestInfo then builds a JSON body and auth headers from it, and sendRequest
 * posts that body and parses the "result" array. The no-argument lookups return an empty list for
 * tenants outside an optional allowlist. currentUserDataRules reads a Guava cache, and sendRequest
 * fills it only from valid, category-free responses.
 */
package com.calnelor.ultraman.datarule.sync.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calnelor.tenant.data.auth.dto.Category;
import com.calnelor.tenant.data.auth.dto.RuleDTO;
import com.calnelor.tenant.data.auth.dto.Status;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.core.utils.CompressionUtils;
import com.calnelor.tenant.security.token.domain.IRole;
import com.calnelor.tenant.security.token.domain.UserType;
import com.calnelor.tenant.security.token.domain.view.TokenView;
import com.calnelor.ultraman.datarule.core.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.core.store.LoginInfo;
import com.calnelor.ultraman.datarule.exception.Params;
import com.calnelor.ultraman.datarule.sync.client.GatewayTokenClient;
import com.calnelor.ultraman.datarule.sync.config.ServerConfig;
import com.calnelor.ultraman.datarule.sync.exception.DataRuleException;

import io.tordenor.web.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

@Component(value = "clientDataRuleProvider")
@ConditionalOnProperty(
        name = "ultraman.datarule.server.url",
        matchIfMissing = true
)
public class ClientDataRuleProviderImpl implements ClientDataRuleProvider {

    private static final Logger log = LoggerFactory.getLogger(ClientDataRuleProviderImpl.class);

    @Value("${xplat.oqsengine.sdk.auth.app-id}")
    private String appId;

    @Value("${xplat.oqsengine.sdk.auth.env}")
    private String env;

    public static final String APP_DATA_RULES = "app-datarules";

    public static final String XFORCE_SAAS_TOKEN = "xforce-saas-token";

    /**
     *保存当前用户的数据权限信息
     * loginId => List<RuleDTO>
     */
    private Cache<String, List<RuleDTO>> cache = CacheBuilder.newBuilder().maximumSize(100).expireAfterWrite(10, TimeUnit.MINUTES).build();

    /**
     * 配置 租户（集团）白名单，只有在白名单内的租户才调用租户中心
     */
    @Value("#{'${ultraman.datarule.tenant.code.allowlist:}'.empty ? null : '${ultraman.datarule.tenant.code.allowlist:}'.split(',')}")
    private List<String> allowlist;

    private final ServerConfig serverConfig;
    private final RestTemplate restTemplate;
    private final GatewayTokenClient gatewayClient;

    public ClientDataRuleProviderImpl(ServerConfig serverConfig, RestTemplate restTemplate, GatewayTokenClient gatewayClient) {
        this.serverConfig = serverConfig;
        this.restTemplate = restTemplate;
        this.gatewayClient = gatewayClient;
    }

    /**
     * Posts with the given filters and skips both the allowlist check and the cache read. A null
     * category with Status.VALID still fills the cache.
     */
    @Override
    public List<RuleDTO> getRules(Category category, Status status) {
        LoginInfo loginInfo = getLoginInfo();
        HttpEntity httpEntity = getRequestInfo(loginInfo, category, status);
        return sendRequest(loginInfo, httpEntity);
    }

    /**
     * 通过http请求获取数据权限
     */
    protected List<RuleDTO> sendRequest(LoginInfo loginInfo, HttpEntity httpEntity) {
        // Stays null when the body is empty or has no "result" array, so callers can get null
        // rather than an empty list.
        List<RuleDTO> rules = null;
        try {
            // Posts to the URL from ServerConfig and reads the body as raw text for fastjson to
            // parse.
            ResponseEntity<String> resp = restTemplate.exchange(serverConfig.getRequestUrl(), HttpMethod.POST, httpEntity,
                    String.class);
            if (null != resp.getBody()) {
                JSONObject respJson = JSON.parseObject(resp.getBody());
                JSONArray resultJson = respJson.getJSONArray("result");
                if (null != resultJson) {
                    rules = resultJson.toJavaList(RuleDTO.class);
                    // The body is the JSONObject built by getRequestInfo, so this cast reads back
                    // the filters that were actually sent.
                    JSONObject request = (JSONObject) httpEntity.getBody();
                    // Caches only a non-empty list fetched with no category and Status.VALID,
                    // which is the shape getRules() and currentUserDataRules send. A
                    // category-filtered result is never stored, so it cannot stand in for the full
                    // set.
                    if (!CollectionUtils.isEmpty(rules) && null == request.get("category") && Status.VALID == request.get("status")) {
                        this.cache.put(loginInfo.getLoginId(), rules);
                    }
                }
            }
            return rules;
        } catch (Exception e) {
            // Transport errors, JSON parsing errors and a failed cast all reach the caller as
            // DataRuleException with RULE_ERROR.
            throw new DataRuleException(DataRuleErrorCode.RULE_ERROR, e);
        }


    }

    /**
     * 此处采用全量接口
     */
    @Override
    public List<RuleDTO> getRules() {

        LoginInfo loginInfo = getLoginInfo();

        // A null allowlist means the property was empty, and then every tenant is queried.
        // Otherwise the tenant code must exactly equal one comma-split, untrimmed entry. For
        // example, with "T1,T2" tenant T3 gets an empty list and no request is sent.
        if(null != allowlist){
            if(allowlist.stream().noneMatch(item -> loginInfo.getTenantCode().equals(item))) {
                return new ArrayList<>();
            }
        }
        // Asks for valid rules with no category, so sendRequest caches a non-empty answer under
        // this login.
        HttpEntity httpEntity = getRequestInfo(loginInfo, null, Status.VALID);
        return sendRequest(loginInfo, httpEntity);
    }

    /**
     * 1.附带http header
     * 2.存存缓存
     */
    @Override
    public List<RuleDTO> currentUserDataRules() {

        LoginInfo loginInfo = getLoginInfo();
        // Applies the same allowlist rule as getRules() before the cache is read, so this method
        // returns no rules at all to a tenant outside the list.
        if(null != allowlist){
            if(allowlist.stream().noneMatch(item -> loginInfo.getTenantCode().equals(item))) {
                return new ArrayList<>();
            }
        }

        String loginId = loginInfo.getLoginId();
        // Cached entries are keyed by login ID, capped at 100 logins and expire 10 minutes after
        // writing. An absent or empty entry falls through to a remote call.
        List<RuleDTO> rules = cache.getIfPresent(loginId);
        if (!CollectionUtils.isEmpty(rules)) {
            return rules;
        }
        // Uses the same request shape as getRules(), so a non-empty result is stored for calls
        // within the next 10 minutes.
        HttpEntity httpEntity = getRequestInfo(loginInfo, null, Status.VALID);
        return sendRequest(loginInfo, httpEntity);
    }

    /**
     * Throws NO_LOGIN when no user is bound to the holder. Throws ROLE_IS_EMPTY, carrying the
     * username and id, when the user yields no role IDs.
     */
    protected LoginInfo getLoginInfo() {
        IAuthorizedUser user = UserInfoHolder.get();
        if(null == user) {
            throw new DataRuleException(DataRuleErrorCode.NO_LOGIN);
        }

        Set<IRole> roles = user.getRoles();
        // Collecting into a set merges roles that share an ID.
        Set<Long> roleIds = roles.stream().map(IRole::getId).collect(Collectors.toSet());
        if(CollectionUtils.isEmpty(roleIds)) {
            throw new DataRuleException(DataRuleErrorCode.ROLE_IS_EMPTY, Params.builder().param("username", user.getUsername())
                    .param("id", user.getId())
                    .build());
        }
        return LoginInfo.builder().loginId(user.getLoginId())
                .userId(user.getId())
                .roleIds(roleIds)
                .tenantId(user.getTenantId())
                .tenantCode(user.getTenantCode())
                .build();
    }

    /**
     * Adds the category and status keys only when they are non-null. sendRequest depends on a
     * missing "category" key when deciding whether to cache.
     */
    protected HttpEntity getRequestInfo(LoginInfo loginInfo, Category category, Status status) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roleIds", loginInfo.getRoleIds());
        jsonObject.put("loginId", loginInfo.getLoginId());
        jsonObject.put("userId", loginInfo.getUserId());
        if(null != category) {
            jsonObject.put("category", category);
        }
        if(null != status) {
            jsonObject.put("status", status);
        }

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // Reads the user again from the holder rather than using loginInfo. With no user bound,
        // the request carries only the JSON content-type header.
        IAuthorizedUser user = UserInfoHolder.get();
        if(null != user) {
            try {
                // Serializes the user through the TokenView JSON view and encodes it with
                // CompressionUtils for the user-info header. An app token is fetched from the
                // gateway client for every request.
                String value = CompressionUtils.encode(
                        JsonUtils.toJson(user, TokenView.class));
                headers.add(UserType.USER.userinfoKey(), value);
                headers.add(UserType.APPID.tokenKey(), gatewayClient.getToken());
            } catch (Exception e) {
                // Serialization or token failures are logged and rethrown as RULE_ERROR, so no
                // request goes out without these headers.
                log.error(e.getMessage(), e);
                throw new DataRuleException(DataRuleErrorCode.RULE_ERROR, e);
            }
        }

        return new HttpEntity<>(jsonObject, headers);
    }

}
