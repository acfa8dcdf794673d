/*
 * Stand-in for the tenant security library's UserInfoHolder: the user of the current thread.
 */
package com.calnelor.tenant.security.core.context;

import com.calnelor.tenant.security.core.domain.IAuthorizedUser;

public class UserInfoHolder {

    private static final ThreadLocal<IAuthorizedUser> USER = new ThreadLocal<>();

    public static IAuthorizedUser get() {
        return USER.get();
    }

    public static IAuthorizedUser currentUser() {
        return USER.get();
    }

    /**
     * @param user the current thread's user; null clears it
     */
    public static void put(IAuthorizedUser user) {
        if (null == user) {
            USER.remove();
        } else {
            USER.set(user);
        }
    }
}
