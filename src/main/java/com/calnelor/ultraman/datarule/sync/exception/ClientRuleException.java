/*
 * Exception type that adds no fields or logic of its own: each constructor hands its arguments
 * unchanged to the DataCoreException constructor with the same parameter list. Callers pick an
 * overload by how they name the error, either a raw code string or an ErrorCode, and by which
 * extras they attach: a message, a cause, Params, or the suppression and stack-trace flags.
 */
package com.calnelor.ultraman.datarule.sync.exception;

import com.calnelor.ultraman.datarule.exception.DataCoreException;
import com.calnelor.ultraman.datarule.exception.ErrorCode;
import com.calnelor.ultraman.datarule.exception.Params;

public class ClientRuleException extends DataCoreException {

    public ClientRuleException(String code) {
        super(code);
    }

    public ClientRuleException(String code, String message) {
        super(code, message);
    }

    public ClientRuleException(ErrorCode errorCode) {
        super(errorCode);
    }

    public ClientRuleException(String code, String message, Params params) {
        super(code, message, params);
    }

    public ClientRuleException(ErrorCode errorCode, Params params) {
        super(errorCode, params);
    }

    public ClientRuleException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public ClientRuleException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public ClientRuleException(String code, String message, Throwable cause, Params params) {
        super(code, message, cause, params);
    }

    public ClientRuleException(ErrorCode errorCode, Throwable cause, Params params) {
        super(errorCode, cause, params);
    }

    /**
     * Takes a code and a cause with no message; a call with two Strings resolves to the
     * code-and-message overload instead, never to this one.
     */
    public ClientRuleException(String code, Throwable cause) {
        super(code, cause);
    }

    /**
     * The two boolean flags are forwarded as given, with no Params; the overload below adds
     * Params.
     */
    public ClientRuleException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(code, message, cause, enableSuppression, writableStackTrace);
    }

    public ClientRuleException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, Params params) {
        super(code, message, cause, enableSuppression, writableStackTrace, params);
    }

    public ClientRuleException(ErrorCode errorCode, Throwable cause, boolean enableSuppression, boolean writableStackTrace, Params params) {
        super(errorCode, cause, enableSuppression, writableStackTrace, params);
    }
}
