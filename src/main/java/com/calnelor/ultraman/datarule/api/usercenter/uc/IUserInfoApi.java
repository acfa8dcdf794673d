/*
 * User-center lookups scoped by tenant: user info by id or by user code, and a user's organisation
 * or company data as a plain list or as an ApiSmartResult.
 */
package com.calnelor.ultraman.datarule.api.usercenter.uc;

import com.calnelor.ultraman.datarule.api.usercenter.dto.ApiSmartResult;
import com.calnelor.ultraman.datarule.api.usercenter.enums.UserInfoType;

import java.util.List;
import java.util.Map;

/**
 * 用户中心接口
 */
public interface IUserInfoApi {

    /**
     * @return 用户信息（userName、tenantId、tenantCode、roles），失败时 null
     */
    Map<String, Object> getUserInfo(Long tenantId, Long userId);

    /**
     * The default implementation returns null on failure.
     */
    Map<String, Object> getUserInfoByUserCode(Long tenantId, String userCode);

    List getUserData(Long tenantId, Long userId, UserInfoType userInfoType);

    <T> ApiSmartResult<T> getUserDataUsingResult(Long tenantId, Long userId, UserInfoType userInfoType);
}
