/*
 * Stand-in for the API management library's AuthTemplateType.
 */
package com.pelrirex.ultraman.api.management.pojo.auth;

public enum AuthTemplateType {
    JWT_AUTH
}
