/*
 * Unchecked exception carrying an error code and optional Params. Every constructor ends in one of
 * two base constructors, which compute the message once through format. When an ErrorCode is
 * given, the code and message are taken from it.
 */
package com.calnelor.ultraman.datarule.exception;

import java.util.Map;

/**
 * 数据规则异常基类：错误码与消息参数，消息中的 ${name} 以参数替换
 */
public class DataCoreException extends RuntimeException {

    private final String code;

    private final Params params;

    /**
     * The cast picks the (String, String) constructor; a bare null would be ambiguous with
     * (String, Throwable).
     */
    public DataCoreException(String code) {
        this(code, (String) null);
    }

    public DataCoreException(String code, String message) {
        // Casting to Params separates this call from the (String, String, Throwable) overload.
        this(code, message, (Params) null);
    }

    public DataCoreException(ErrorCode errorCode) {
        this(errorCode, (Params) null);
    }

    public DataCoreException(String code, String message, Params params) {
        this(code, message, null, params);
    }

    public DataCoreException(ErrorCode errorCode, Params params) {
        this(errorCode, null, params);
    }

    public DataCoreException(String code, String message, Throwable cause) {
        this(code, message, cause, (Params) null);
    }

    public DataCoreException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public DataCoreException(String code, String message, Throwable cause, Params params) {
        // The message is formatted once here, so later changes to the params map do not alter
        // getMessage.
        super(format(message, params), cause);
        this.code = code;
        this.params = params;
    }

    public DataCoreException(ErrorCode errorCode, Throwable cause, Params params) {
        this(errorCode.code(), errorCode.message(), cause, params);
    }

    public DataCoreException(String code, Throwable cause) {
        this(code, null, cause);
    }

    public DataCoreException(String code, String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        this(code, message, cause, enableSuppression, writableStackTrace, null);
    }

    public DataCoreException(String code, String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace, Params params) {
        super(format(message, params), cause, enableSuppression, writableStackTrace);
        this.code = code;
        this.params = params;
    }

    public DataCoreException(ErrorCode errorCode, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace, Params params) {
        this(errorCode.code(), errorCode.message(), cause, enableSuppression, writableStackTrace, params);
    }

    public String getCode() {
        return code;
    }

    public Params getParams() {
        return params;
    }

    private static String format(String message, Params params) {
        // If either argument is null, the message is returned unchanged, including a null message.
        if (null == message || null == params) {
            return message;
        }
        String result = message;
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            // For example, the message Rule ${id} missing with id=5 gives Rule 5 missing. A null
            // value prints as null, and placeholders with no matching param stay as written.
            result = result.replace("${" + param.getKey() + "}", String.valueOf(param.getValue()));
        }
        return result;
    }
}
