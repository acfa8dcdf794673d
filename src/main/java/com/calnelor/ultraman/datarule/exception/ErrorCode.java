package com.calnelor.ultraman.datarule.exception;

/**
 * 错误码
 */
public interface ErrorCode {

    String code();

    /**
     * @return 消息，可含 ${name} 参数
     */
    String message();
}
