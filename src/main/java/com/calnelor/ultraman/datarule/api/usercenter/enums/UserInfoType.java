/*
 * Kinds of user data that the user-center client requests by type.
 */
package com.calnelor.ultraman.datarule.api.usercenter.enums;

/**
 * 用户中心的用户数据类型
 */
public enum UserInfoType {
    USER_ORG_ID,
    USER_ORG_CODE,
    USER_CPY_CODE,
    USER_CPY_TAX_NUM
}
