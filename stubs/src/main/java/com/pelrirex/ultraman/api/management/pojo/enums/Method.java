/*
 * Stand-in for the API management library's HTTP Method.
 */
package com.pelrirex.ultraman.api.management.pojo.enums;

public enum Method {
    GET
}
