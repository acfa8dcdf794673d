/*
 * Stand-in for the common API library's ResponseEntity: the body of a server answer.
 */
package com.calnelor.api.common.response;

public class ResponseEntity<T> {

    private String code;

    private String message;

    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
