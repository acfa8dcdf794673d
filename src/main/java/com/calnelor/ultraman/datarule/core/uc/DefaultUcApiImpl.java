/*
 * Resolves the signed-in user's organization and company identifiers by querying a user-center API
 * for the current tenant and user. Each public method builds an auth template from a fixed
 * template code and the environment given at construction. It then fetches org or company records
 * as maps and pulls one field from each.
 */
package com.calnelor.ultraman.datarule.core.uc;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.ultraman.datarule.api.usercenter.api.IUserCenterEnvApi;
import com.calnelor.ultraman.datarule.api.usercenter.vo.AuthTplVo;
import com.calnelor.ultraman.datarule.domain.enums.AppEnvType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefaultUcApiImpl implements IUcApi {

    private static final String TEMPLATE_CODE = "usercenter";

    /**
     * Environment code supplied at construction; it is translated before use in each request.
     */
    private String env;

    private IUserCenterEnvApi userCenterEnvApi;

    public DefaultUcApiImpl(IUserCenterEnvApi userCenterEnvApi,String env) {
        this.userCenterEnvApi = userCenterEnvApi;
        this.env = env;
    }

    @Override
    public List<Long> getCurrentUserOrgIds() {
        List<Map> orgs = userCenterEnvApi.getUserTenantOrgs(getAuthTpl(),UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId());
        // The value is joined with an empty string and then parsed, so a numeric or string orgId
        // both work; a missing key becomes "null" and fails parsing.
        return orgs.stream().map(m-> Long.valueOf(m.get("orgId")+"")).collect(Collectors.toList());
    }

    @Override
    public List<String> getCurrentUserOrgCodes() {
        List<Map> orgs = userCenterEnvApi.getUserTenantOrgs(getAuthTpl(),UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId());
        // A missing orgCode yields a null list entry.
        return orgs.stream().map(m-> (String)m.get("orgCode")).collect(Collectors.toList());
    }

    @Override
    public List<String> getCurrentUserCpyCodes() {
        List<Map> cpys = userCenterEnvApi.getUserTenantCpys(getAuthTpl(),UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId());
        return cpys.stream().map(m-> (String)m.get("companyCode")).collect(Collectors.toList());
    }

    @Override
    public List<String> getCurrentUserCpyTaxNums() {
        List<Map> cpys = userCenterEnvApi.getUserTenantCpys(getAuthTpl(),UserInfoHolder.currentUser().getTenantId(), UserInfoHolder.currentUser().getId());
        return cpys.stream().map(m-> (String)m.get("taxNum")).collect(Collectors.toList());
    }

    /**
     * A new template is built on every call.
     */
    private AuthTplVo getAuthTpl(){
        return AuthTplVo.builder()
                .templateCode(TEMPLATE_CODE)
                .env(getEnvCode(env))
                .build();
    }

    /**
     * The configured code is mapped through AppEnvType, and the request carries its description
     * rather than the raw code.
     */
    private String getEnvCode(String env) {
        AppEnvType appEnvType = AppEnvType.fromCode(env);
        return appEnvType.desc();
    }
}
