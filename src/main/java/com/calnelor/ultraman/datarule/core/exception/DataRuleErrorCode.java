/*
 * Defines the error codes raised by the data-rule layer, each pairing a short code string with a
 * message, which callers read through the ErrorCode contract's code() and message() methods.
 */
package com.calnelor.ultraman.datarule.core.exception;

import com.calnelor.ultraman.datarule.exception.ErrorCode;

public enum DataRuleErrorCode implements ErrorCode {
    /**
     * NO_AUTH_TPL, AUTH_TPL_ERROR and REQUEST_RULE_API_FAILED share code CP001, so only their
     * message tells them apart.
     */
    NO_AUTH_TPL("CP001", "server auth tpl required"),
    AUTH_TPL_ERROR("CP001", "server auth tpl is wrong"),
    REQUEST_RULE_API_FAILED("CP001", "request rule api failed"),
    NO_LOGIN("CP002", "login required!"),
    /**
     * The ${username} and ${id} markers are stored as literal text inside the message.
     */
    ROLE_IS_EMPTY("CP003", "The username:${username},id:${id}user has no role configured!"),
    RULE_ERROR("CP004", "error retrieving role rules:"),
    USER_INFO_REQUEST_FAIL("CP005", "request user info failed");
    private String code;

    private String message;

    DataRuleErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String code() {
        return this.code;
    }

    @Override
    public String message() {
        return this.message;
    }
}
