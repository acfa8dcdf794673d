/*
 * Stand-in for the API management library's DefaultConvertWrapper: the library registers one; nothing here
 * calls a member of it.
 */
package com.pelrirex.ultraman.api.management.convertor.executor;

public class DefaultConvertWrapper {
}
