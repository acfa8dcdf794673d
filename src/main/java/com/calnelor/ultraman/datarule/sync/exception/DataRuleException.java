/*
 * Exception type with no state or behaviour beyond its superclass: every constructor forwards its
 * arguments as they are to the matching DataCoreException constructor. The overloads cover the
 * same combinations as the other exception in this package: an error identified by a code string
 * or an ErrorCode, optionally with a message, cause, Params and the suppression and stack-trace
 * flags. Callers can therefore switch between the two types without changing their arguments.
 */
package com.calnelor.ultraman.datarule.sync.exception;

import com.calnelor.ultraman.datarule.exception.DataCoreException;
import com.calnelor.ultraman.datarule.exception.ErrorCode;
import com.calnelor.ultraman.datarule.exception.Params;

public class DataRuleException extends DataCoreException {
    public DataRuleException(String code) {
        super(code);
    }

    public DataRuleException(String code, String message) {
        super(code, message);
    }

    /**
     * The ErrorCode overloads take no message string, unlike their code-string counterparts.
     */
    public DataRuleException(ErrorCode errorCode) {
        super(errorCode);
    }

    public DataRuleException(String code, String message, Params params) {
        super(code, message, params);
    }

    public DataRuleException(ErrorCode errorCode, Params params) {
        super(errorCode, params);
    }

    public DataRuleException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public DataRuleException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public DataRuleException(String code, String message, Throwable cause, Params params) {
        super(code, message, cause, params);
    }

    public DataRuleException(ErrorCode errorCode, Throwable cause, Params params) {
        super(errorCode, cause, params);
    }

    public DataRuleException(String code, Throwable cause) {
        super(code, cause);
    }

    public DataRuleException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(code, message, cause, enableSuppression, writableStackTrace);
    }

    public DataRuleException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, Params params) {
        super(code, message, cause, enableSuppression, writableStackTrace, params);
    }

    /**
     * This is the only ErrorCode overload that also takes the suppression and stack-trace flags,
     * and it requires Params too.
     */
    public DataRuleException(ErrorCode errorCode, Throwable cause, boolean enableSuppression, boolean writableStackTrace, Params params) {
        super(errorCode, cause, enableSuppression, writableStackTrace, params);
    }
}
