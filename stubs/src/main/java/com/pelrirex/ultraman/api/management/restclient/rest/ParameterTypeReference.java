/*
 * Stand-in for the API management library's ParameterTypeReference: the type an answer is read into,
 * taken from the anonymous subclass.
 */
package com.pelrirex.ultraman.api.management.restclient.rest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ParameterTypeReference<T> {

    private final Type type;

    protected ParameterTypeReference() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
