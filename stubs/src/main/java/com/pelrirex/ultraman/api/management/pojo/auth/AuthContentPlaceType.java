/*
 * Stand-in for the API management library's AuthContentPlaceType: where an auth template's content is kept.
 */
package com.pelrirex.ultraman.api.management.pojo.auth;

public enum AuthContentPlaceType {
    LOCAl
}
